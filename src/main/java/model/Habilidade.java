/*
 * Holds the attributes of a skill: numeric references, cost, level, value and timing, plus three
 * enums that classify it by type, targeting mode and area shape. It is a plain bean with getters
 * and setters, but the three enum getters fill in a default the first time they see null, so
 * reading a fresh instance already changes its state.
 */
package model;

public class Habilidade extends Base {

	public enum tipos {
		atacar, suporte
	}

	public enum modosAtaque {
		pessoal, alvo, selecionar
	}

	public enum formasAtaque {
		centro, linha1, linha2, linha3, quadrado1, quadrado2, cruz1, cruz2, cruz3, xis1
	}

	private int id;
	private String descricao;
	private int idEstilo;
	private int idEfeito;
	private int idSom;
	private float tempo;
	private int level;
	private long mp;
	private long valor;
	private tipos tipo;
	private modosAtaque modoAtaque;
	private formasAtaque formaAtaque;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public int getIdEstilo() {
		return idEstilo;
	}

	public void setIdEstilo(int idEstilo) {
		this.idEstilo = idEstilo;
	}

	public int getIdEfeito() {
		return idEfeito;
	}

	public void setIdEfeito(int idEfeito) {
		this.idEfeito = idEfeito;
	}

	public int getIdSom() {
		return idSom;
	}

	public void setIdSom(int idSom) {
		this.idSom = idSom;
	}

	public float getTempo() {
		return tempo;
	}

	public void setTempo(float tempo) {
		this.tempo = tempo;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public long getMp() {
		return mp;
	}

	public void setMp(long mp) {
		this.mp = mp;
	}

	public long getValor() {
		return valor;
	}

	public void setValor(long valor) {
		this.valor = valor;
	}

	/**
	 * Returns atacar when unset and stores it, so a null passed to setTipo is replaced on the next
	 * read.
	 */
	public tipos getTipo() {
		if (tipo == null)
			setTipo(tipos.atacar);
		return tipo;
	}

	public void setTipo(tipos tipo) {
		this.tipo = tipo;
	}

	/**
	 * The lazy default is pessoal, stored in the field the same way getTipo does.
	 */
	public modosAtaque getModoAtaque() {
		if (modoAtaque == null)
			setModoAtaque(modosAtaque.pessoal);
		return modoAtaque;
	}

	public void setModoAtaque(modosAtaque modoAtaque) {
		this.modoAtaque = modoAtaque;
	}

	/**
	 * The lazy default is centro, the first constant of formasAtaque, and it is written back to
	 * the field.
	 */
	public formasAtaque getFormaAtaque() {
		if (formaAtaque == null)
			setFormaAtaque(formasAtaque.centro);
		return formaAtaque;
	}

	public void setFormaAtaque(formasAtaque formaAtaque) {
		this.formaAtaque = formaAtaque;
	}

}
