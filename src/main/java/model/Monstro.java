/*
 * Holds a monster's combat stats, current and spawn positions, drop table and behaviour settings.
 * setHp enforces the health rules: it clamps to the range 0 to getMaxHp, marks the monster offline
 * at 0 and clears the attacker list at full health. getMaxHp triples the stored maximum for a
 * giant, so every clamp and reviver depend on the gigante flag at the time of the call. Enum
 * fields and lists get defaults on first read rather than in a constructor. reviver restores full
 * health and the spawn position before setting the monster online.
 */
package model;

import java.util.ArrayList;

public class Monstro extends Base {

	/***
	 * Atributos
	 ***/
	private long id;
	private int idSom;
	private String nome;
	private int x;
	private int y;
	private int z;
	private long idMapa;
	/**
	 * The born fields are the spawn point that reviver copies back into x, y, z and idMapa.
	 */
	private int bornX;
	private int bornY;
	private int bornZ;
	private long bornIdMapa;
	private long hp;
	private long maxHp;
	private long atk;
	private long def;
	private long magAtk;
	private long magDef;
	private long acc;
	private long eva;
	private float spd;
	private long exp;
	private ArrayList<Drop> drops;
	private direcoes direcao;
	private ArrayList<String> mensagens;
	private comportamentos comportamento;
	/**
	 * Ids of attackers, created empty on first read and emptied by setHp whenever health reaches
	 * the maximum.
	 */
	private ArrayList<Long> idAtacantes;
	private int idEstilo;
	private int idAtaque;
	private boolean online;
	private modosAtaque modoAtaque;
	private ArrayList<Integer> idHabilidades;
	/**
	 * When true, getMaxHp returns three times maxHp; the current hp is not rescaled when this flag
	 * changes, only clamped on the next setHp.
	 */
	private boolean gigante;
	private String corVerde;
	private String corVermelho;
	private String corAzul;

	/***
	 * Getters and Setters
	 ***/
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getIdSom() {
		return idSom;
	}

	public void setIdSom(int idSom) {
		this.idSom = idSom;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;

	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;

	}

	public int getZ() {
		return z;
	}

	public void setZ(int z) {
		this.z = z;

	}

	public long getIdMapa() {
		return idMapa;
	}

	public void setIdMapa(long idMapa) {
		this.idMapa = idMapa;
	}

	public int getBornX() {
		return bornX;
	}

	public void setBornX(int bornX) {
		this.bornX = bornX;
	}

	public int getBornY() {
		return bornY;
	}

	public void setBornY(int bornY) {
		this.bornY = bornY;
	}

	public int getBornZ() {
		return bornZ;
	}

	public void setBornZ(int bornZ) {
		this.bornZ = bornZ;
	}

	public long getBornIdMapa() {
		return bornIdMapa;
	}

	public void setBornIdMapa(long bornIdMapa) {
		this.bornIdMapa = bornIdMapa;
	}

	public ArrayList<Long> getIdAtacantes() {
		if (idAtacantes == null)
			this.setIdAtacantes(new ArrayList<Long>());
		return idAtacantes;
	}

	public void setIdAtacantes(ArrayList<Long> idAtacantes) {
		this.idAtacantes = idAtacantes;
	}

	public ArrayList<String> getMensagens() {
		if (mensagens == null)
			this.setMensagens(new ArrayList<String>());
		return mensagens;
	}

	public void setMensagens(ArrayList<String> mensagens) {
		this.mensagens = mensagens;
	}

	public long getHp() {
		return hp;
	}

	/**
	 * Stores the value first, then corrects it. With maxHp 100 and no giant flag, setHp(-5) stores
	 * 0 and sets online false, setHp(150) stores 100 and clears idAtacantes, and setHp(40) keeps
	 * 40. A value exactly equal to the maximum also clears the attackers.
	 */
	public void setHp(long hp) {
		this.hp = hp;

		if (getHp() <= 0) {
			this.hp = 0;
			this.setOnline(false);
		} else if (getHp() >= getMaxHp()) {
			this.hp = getMaxHp();
			this.getIdAtacantes().clear();
		}
	}

	/**
	 * Computed on each call, so a giant with maxHp 100 reports 300; setMaxHp stores the base
	 * value, not the tripled one.
	 */
	public long getMaxHp() {
		return isGigante() ? maxHp * 3 : maxHp;
	}

	public void setMaxHp(long maxHp) {
		this.maxHp = maxHp;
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

	/**
	 * Raises a stored speed below 0.15 to 0.15 and writes it back before returning it, so a field
	 * left at the default 0 reads as 0.15.
	 */
	public float getSpd() {
		if (spd < 0.15F)
			spd = 0.15F;
		return spd;
	}

	/**
	 * Applies the same 0.15 floor on write: setSpd(0.05F) stores 0.15.
	 */
	public void setSpd(float spd) {
		this.spd = spd < 0.15F ? 0.15F : spd;
	}

	/**
	 * A null direction becomes baixo on first read and is stored.
	 */
	public direcoes getDirecao() {
		if (direcao == null)
			setDirecao(direcoes.baixo);
		return direcao;
	}

	public void setDirecao(direcoes direcao) {
		this.direcao = direcao;
	}

	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	/**
	 * Defaults to passivo on first read when unset, and keeps that value afterwards.
	 */
	public comportamentos getComportamento() {
		if (comportamento == null)
			setComportamento(comportamentos.passivo);
		return comportamento;
	}

	public void setComportamento(comportamentos comportamento) {
		this.comportamento = comportamento;
	}

	/**
	 * Defaults to perto on first read when unset, and keeps that value afterwards.
	 */
	public modosAtaque getModoAtaque() {
		if (modoAtaque == null)
			setModoAtaque(modosAtaque.perto);
		return modoAtaque;
	}

	public void setModoAtaque(modosAtaque modoAtaque) {
		this.modoAtaque = modoAtaque;
	}

	public int getIdEstilo() {
		return idEstilo;
	}

	public void setIdEstilo(int idEstilo) {
		this.idEstilo = idEstilo;
	}

	public int getIdAtaque() {
		return idAtaque;
	}

	public void setIdAtaque(int idAtaque) {
		this.idAtaque = idAtaque;
	}

	public long getExp() {
		return exp;
	}

	public void setExp(long exp) {
		this.exp = exp;
	}

	public ArrayList<Drop> getDrops() {
		if (drops == null)
			this.setDrops(new ArrayList<Drop>());
		return drops;
	}

	public void setDrops(ArrayList<Drop> drops) {
		this.drops = drops;
	}

	public ArrayList<Integer> getIdHabilidades() {
		if (idHabilidades == null)
			this.setIdHabilidades(new ArrayList<Integer>());
		return idHabilidades;
	}

	public void setIdHabilidades(ArrayList<Integer> idHabilidades) {
		this.idHabilidades = idHabilidades;
	}

	public boolean isGigante() {
		return gigante;
	}

	public void setGigante(boolean gigante) {
		this.gigante = gigante;
	}

	 /***
	 * Métodos uteis
	 ***/
	public void reviver() {
		// Goes through setHp so the attacker list is cleared at full health. setOnline(true) comes
		// last because setHp marks the monster offline when the maximum is 0, and this line would
		// otherwise be undone.
		setHp(getMaxHp());
		x = bornX;
		y = bornY;
		z = bornZ;
		idMapa = bornIdMapa;
		setOnline(true);
	}

	public String getCorVerde() {
		return corVerde;
	}

	public void setCorVerde(String corVerde) {
		this.corVerde = corVerde;
	}

	public String getCorVermelho() {
		return corVermelho;
	}

	public void setCorVermelho(String corVermelho) {
		this.corVermelho = corVermelho;
	}

	public String getCorAzul() {
		return corAzul;
	}

	public void setCorAzul(String corAzul) {
		this.corAzul = corAzul;
	}

	/***
	 * Enumeradores
	 ***/
	public enum modosAtaque {
		perto, longe
	}

	public enum comportamentos {
		passivo, ativo
	}

	public enum direcoes {
		cima, baixo, esquerda, direita
	}

	/***
	 * Classes internas
	 ***/
	public static class Drop {

		/**
		 * A drop entry: an item id, a quantity range from qtdMin to qtdMax and a percentual value,
		 * stored as given with no range checks.
		 */
		private int idItem;
		private int qtdMin;
		private int qtdMax;
		private float percentual;

		/**
		 * Leaves every field at zero for the setters to fill in.
		 */
		public Drop() {
		}

		public Drop(int idItem, int qtdMin, int qtdMax, float percentual) {
			this.idItem = idItem;
			this.qtdMin = qtdMin;
			this.qtdMax = qtdMax;
			this.percentual = percentual;
		}

		public int getIdItem() {
			return idItem;
		}

		public void setIdItem(int idItem) {
			this.idItem = idItem;
		}

		public int getQtdMin() {
			return qtdMin;
		}

		public void setQtdMin(int qtdMin) {
			this.qtdMin = qtdMin;
		}

		public int getQtdMax() {
			return qtdMax;
		}

		public void setQtdMax(int qtdMax) {
			this.qtdMax = qtdMax;
		}

		public float getPercentual() {
			return percentual;
		}

		public void setPercentual(float percentual) {
			this.percentual = percentual;
		}

	}
	
}
