/*
 * Describes an item definition: its kind, stat bonuses, level, stack limit and flags, plus lists
 * of class ids and munition ids. It extends Base and exposes plain getters and setters, except
 * that getTipo defaults to normal and the two list getters create an empty ArrayList on first
 * access. Because those getters return the stored list itself, callers can add ids to it directly
 * and the item sees the change.
 */
package model;

import java.util.ArrayList;

public class Item extends Base {

	public enum tipos {
		normal, elixir, capacete, armadura, calca, botas, escudo, arma
	}

	private int id;
	private int idEfeito;
	private int idSom;
	private String descricao;
	private tipos tipo;
	private int idEstilo;
	private long hp;
	private long mp;
	/**
	 * Null until the first call to getIdClasses; the getter hands out this same list, not a copy.
	 */
	private ArrayList<Integer> idClasses;
	private long atk;
	private long def;
	private long magAtk;
	private long magDef;
	private long acc;
	private long eva;
	private float spd;
	private boolean ataqueLonge;
	private int level;
	private long maxEstoque;
	private boolean duasMaos;
	/**
	 * Created lazily in the same way as idClasses; after setIdMunicoes(null), the next
	 * getIdMunicoes call supplies a fresh empty list.
	 */
	private ArrayList<Integer> idMunicoes;
	private boolean consumivel;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	/**
	 * Defaults to normal, the first enum constant, and writes that default into the field so later
	 * reads see it directly.
	 */
	public tipos getTipo() {
		if (tipo == null)
			setTipo(tipos.normal);
		return tipo;
	}

	public void setTipo(tipos tipo) {
		this.tipo = tipo;
	}

	public int getIdEstilo() {
		return idEstilo;
	}

	public void setIdEstilo(int idEstilo) {
		this.idEstilo = idEstilo;
	}

	public long getHp() {
		return hp;
	}

	public void setHp(long hp) {
		this.hp = hp;
	}

	public long getMp() {
		return mp;
	}

	public void setMp(long mp) {
		this.mp = mp;
	}

	/**
	 * Creating the list here means callers never receive null and may call add directly on the
	 * result.
	 */
	public ArrayList<Integer> getIdClasses() {
		if (idClasses == null)
			setIdClasses(new ArrayList<Integer>());
		return idClasses;
	}

	public void setIdClasses(ArrayList<Integer> idClasses) {
		this.idClasses = idClasses;
	}

	public long getAtk() {
		return atk;
	}

	public void setAtk(long atk) {
		this.atk = atk;
	}

	public long getDef() {
		return def;
	}

	public void setDef(long def) {
		this.def = def;
	}

	public long getMagAtk() {
		return magAtk;
	}

	public void setMagAtk(long magAtk) {
		this.magAtk = magAtk;
	}

	public long getMagDef() {
		return magDef;
	}

	public void setMagDef(long magDef) {
		this.magDef = magDef;
	}

	public long getAcc() {
		return acc;
	}

	public void setAcc(long acc) {
		this.acc = acc;
	}

	public long getEva() {
		return eva;
	}

	public void setEva(long eva) {
		this.eva = eva;
	}

	public float getSpd() {
		return spd;
	}

	public void setSpd(float spd) {
		this.spd = spd;
	}

	public boolean isAtaqueLonge() {
		return ataqueLonge;
	}

	public void setAtaqueLonge(boolean ataqueLonge) {
		this.ataqueLonge = ataqueLonge;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public long getMaxEstoque() {
		return maxEstoque;
	}

	public void setMaxEstoque(long maxEstoque) {
		this.maxEstoque = maxEstoque;
	}

	public boolean isDuasMaos() {
		return duasMaos;
	}

	public void setDuasMaos(boolean duasMaos) {
		this.duasMaos = duasMaos;
	}

	/**
	 * Like getIdClasses, returns the live list, so removing an id from the result removes it from
	 * the item.
	 */
	public ArrayList<Integer> getIdMunicoes() {
		if (idMunicoes == null)
			setIdMunicoes(new ArrayList<Integer>());
		return idMunicoes;
	}

	public void setIdMunicoes(ArrayList<Integer> idMunicoes) {
		this.idMunicoes = idMunicoes;
	}

	public boolean isConsumivel() {
		return consumivel;
	}

	public void setConsumivel(boolean consumivel) {
		this.consumivel = consumivel;
	}

}
