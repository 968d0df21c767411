/*
 * Represents a player character: identity and account flags, appearance strings, position and
 * spawn point, stats, inventory and stored slots, coins and a timestamped history. Most members
 * are plain accessors, but several setters enforce rules: hp and mp are clamped between 0 and
 * their maximums, coins and penalty hours are bounded, and speed is floored and rounded. A drop of
 * hp to zero takes the player offline and, when hardcore, marks them deleted. reviver works
 * through those setters to return a dead player to the spawn point, and the list getters create
 * empty lists on first use.
 */
package model;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class Jogador extends Base {

	public enum direcoes {
		cima, baixo, esquerda, direita
	}

	/**
	 * Nested value type for one inventory slot: a position number, an item id and a count. It is
	 * used for both espacos and espacosDepositados, and nothing here checks ranges or duplicate
	 * sequence numbers.
	 */
	public static class Espaco {

		private int sequencia;
		private int idItem;
		private long quantidade;

		public Espaco() {
		}

		public Espaco(int sequencia, int idItem, long quantidade) {
			setSequencia(sequencia);
			setIdItem(idItem);
			setQuantidade(quantidade);
		}

		public int getIdItem() {
			return idItem;
		}

		public void setIdItem(int idItem) {
			this.idItem = idItem;
		}

		public int getSequencia() {
			return sequencia;
		}

		public void setSequencia(int sequencia) {
			this.sequencia = sequencia;
		}

		public long getQuantidade() {
			return quantidade;
		}

		public void setQuantidade(long quantidade) {
			this.quantidade = quantidade;
		}

	}

	private long id;
	private long idConta;
	private boolean invisivel;
	private boolean hardcore;
	private ArrayList<Integer> estilosLiberados;
	private String nome;
	private String corVerde;
	private String corVermelho;
	private String corAzul;
	private boolean versaoGratis;
	/**
	 * Holds text in the yyyy-MM-dd HH:mm:ss pattern when written by atualizarUltimoLogin, though
	 * setDataUltimoLogin accepts any string.
	 */
	private String dataUltimoLogin;
	private int level;
	private long curExp;
	private long totExp;
	private int x;
	private int y;
	private int z;
	private long idMapa;
	private int nascerX;
	private int nascerY;
	private int nascerZ;
	private long nascerIdMapa;
	private long hp;
	private long mp;
	private long atk;
	private long def;
	private long magAtk;
	private long magDef;
	private long acc;
	private long eva;
	private float spd;
	private int idEstilo;
	private direcoes direcao;
	private boolean online;
	private int idClasse;
	private boolean god;
	private boolean deletado;
	private long maxHp;
	private long maxMp;
	private int statusPoints;
	private int qtdSTR;
	private int qtdVIT;
	private int qtdINT;
	private int qtdWIL;
	private int qtdAGI;
	private long moedas;
	private long moedasDepositadas;
	private ArrayList<String> historico;
	private ArrayList<Espaco> espacos;
	private ArrayList<Espaco> espacosDepositados;
	private int horasPenalidade;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getIdConta() {
		return idConta;
	}

	public void setIdConta(long idConta) {
		this.idConta = idConta;
	}

	public boolean isInvisivel() {
		return invisivel;
	}

	public void setInvisivel(boolean invisivel) {
		this.invisivel = invisivel;
	}

	public boolean isHardcore() {
		return hardcore;
	}

	public void setHardcore(boolean hardcore) {
		this.hardcore = hardcore;
	}

	public ArrayList<Integer> getEstilosLiberados() {
		if (estilosLiberados == null)
			setEstilosLiberados(new ArrayList<Integer>());
		return estilosLiberados;
	}

	public void setEstilosLiberados(ArrayList<Integer> estilosLiberados) {
		this.estilosLiberados = estilosLiberados;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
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

	public boolean isVersaoGratis() {
		return versaoGratis;
	}

	public void setVersaoGratis(boolean versaoGratis) {
		this.versaoGratis = versaoGratis;
	}

	public String getDataUltimoLogin() {
		return dataUltimoLogin;
	}

	public void setDataUltimoLogin(String dataUltimoLogin) {
		this.dataUltimoLogin = dataUltimoLogin;
	}

	public void atualizarUltimoLogin() {
		// Calendar.getInstance uses the JVM's default time zone, and a new SimpleDateFormat is
		// built on each call.
		setDataUltimoLogin(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime()));
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public long getCurExp() {
		return curExp;
	}

	public void setCurExp(long curExp) {
		this.curExp = curExp;
		// Negative experience is stored as 0, so subtracting more than the current amount empties
		// it instead of going below zero.
		if (this.getCurExp() < 0L)
			this.curExp = 0L;
	}

	public long getTotExp() {
		return totExp;
	}

	public void setTotExp(long totExp) {
		this.totExp = totExp;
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

	public int getNascerX() {
		return nascerX;
	}

	public void setNascerX(int nascerX) {
		this.nascerX = nascerX;
	}

	public int getNascerY() {
		return nascerY;
	}

	public void setNascerY(int nascerY) {
		this.nascerY = nascerY;
	}

	public int getNascerZ() {
		return nascerZ;
	}

	public void setNascerZ(int nascerZ) {
		this.nascerZ = nascerZ;
	}

	public long getNascerIdMapa() {
		return nascerIdMapa;
	}

	public void setNascerIdMapa(long nascerIdMapa) {
		this.nascerIdMapa = nascerIdMapa;
	}

	public long getHp() {
		return hp;
	}

	public void setHp(long hp) {
		this.hp = hp;
		// Order matters: maxHp must be set before hp, because the cap below compares against the
		// current maxHp. With maxHp still 0, setHp(50) stores 0 but leaves online unchanged, since
		// only this first branch changes it.
		if (this.getHp() <= 0) {
			this.hp = 0L;
			setOnline(false);
			// For hardcore characters, reaching 0 hp also sets deletado, in addition to the
			// offline flag set just above.
			if (isHardcore())
				setDeletado(true);
		} else if (this.getHp() > this.getMaxHp())
			this.hp = this.maxHp;
	}

	/**
	 * Always sets online, even for a living player, in which case nothing else changes. A dead
	 * player is moved to the nascer coordinates and map and refilled to maxHp and maxMp. Because
	 * the refill goes through setHp, a maxHp of 0 sends hp back to 0 and online back to false.
	 */
	public void reviver() {
		setOnline(true);
		if (getHp() <= 0) {
			setX(getNascerX());
			setY(getNascerY());
			setZ(getNascerZ());
			setIdMapa(getNascerIdMapa());
			setHp(getMaxHp());
			setMp(getMaxMp());
		}
	}

	public long getMp() {
		return mp;
	}

	public void setMp(long mp) {
		this.mp = mp;
		// Same clamp as setHp, without the offline side effect: with maxMp 100, setMp(-5) stores 0
		// and setMp(130) stores 100, so maxMp must be set first.
		if (this.getMp() <= 0)
			this.mp = 0L;
		else if (this.getMp() > this.getMaxMp())
			this.mp = this.maxMp;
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
		// The 0.15 floor also applies on read, so a spd left at its default 0 becomes 0.15 and is
		// written back to the field by this getter.
		if (spd < 0.15f)
			spd = 0.15f;
		return spd;
	}

	public void setSpd(float spd) {
		if (spd < 0.15f)
			spd = 0.15f;
		// Rounds to four decimals through DecimalFormat, whose default rounding is half-even. The
		// comma replacement covers default locales that print a comma as the decimal separator,
		// which Float.parseFloat would reject. Example: 1.23456 formats to 1.2346; 0.1 is first
		// raised to 0.15 and formats as .1500, without a leading zero, which parseFloat still
		// accepts.
		this.spd = Float.parseFloat(new DecimalFormat("#.0000").format(spd).replace(',', '.'));
	}

	public int getIdEstilo() {
		return idEstilo;
	}

	public void setIdEstilo(int idEstilo) {
		this.idEstilo = idEstilo;
	}

	public direcoes getDirecao() {
		// An unset direction defaults to baixo and is stored.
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

	public int getIdClasse() {
		return idClasse;
	}

	public void setIdClasse(int idClasse) {
		this.idClasse = idClasse;
	}

	public boolean isGod() {
		return god;
	}

	public void setGod(boolean god) {
		this.god = god;
	}

	public boolean isDeletado() {
		return deletado;
	}

	public void setDeletado(boolean deletado) {
		this.deletado = deletado;
	}

	public long getMaxHp() {
		return maxHp;
	}

	public void setMaxHp(long maxHp) {
		this.maxHp = maxHp;
	}

	public long getMaxMp() {
		return maxMp;
	}

	public void setMaxMp(long maxMp) {
		this.maxMp = maxMp;
	}

	public int getStatusPoints() {
		return statusPoints;
	}

	public void setStatusPoints(int statusPoints) {
		this.statusPoints = statusPoints;
	}

	public int getQtdSTR() {
		return qtdSTR;
	}

	public void setQtdSTR(int qtdSTR) {
		this.qtdSTR = qtdSTR;
	}

	public int getQtdVIT() {
		return qtdVIT;
	}

	public void setQtdVIT(int qtdVIT) {
		this.qtdVIT = qtdVIT;
	}

	public int getQtdINT() {
		return qtdINT;
	}

	public void setQtdINT(int qtdINT) {
		this.qtdINT = qtdINT;
	}

	public int getQtdWIL() {
		return qtdWIL;
	}

	public void setQtdWIL(int qtdWIL) {
		this.qtdWIL = qtdWIL;
	}

	public int getQtdAGI() {
		return qtdAGI;
	}

	public void setQtdAGI(int qtdAGI) {
		this.qtdAGI = qtdAGI;
	}

	public long getMoedas() {
		return moedas;
	}

	public void setMoedas(long moedas) {
		// Coins are kept within 0 to 999999999: setMoedas(1500000000) stores 999999999 and
		// setMoedas(-10) stores 0, so additions past the cap lose the excess without any signal.
		if (moedas < 0)
			moedas = 0;
		else if (moedas > 999999999L)
			moedas = 999999999L;
		this.moedas = moedas;
	}

	public long getMoedasDepositadas() {
		return moedasDepositadas;
	}

	public void setMoedasDepositadas(long moedasDepositadas) {
		// Same bounds as setMoedas, applied to the deposited balance on its own, so the two
		// balances together may exceed that cap.
		if (moedasDepositadas < 0)
			moedasDepositadas = 0;
		else if (moedasDepositadas > 999999999L)
			moedasDepositadas = 999999999L;
		this.moedasDepositadas = moedasDepositadas;
	}

	public ArrayList<String> getHistorico() {
		if (historico == null)
			setHistorico(new ArrayList<String>());
		return historico;
	}

	public void setHistorico(ArrayList<String> historico) {
		this.historico = historico;
	}

	/**
	 * Each entry is the current timestamp in yyyy-MM-dd HH:mm:ss form, a space-colon-space
	 * separator and the text; the list grows without any limit.
	 */
	public void addHistorico(String texto) {
		String hora = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
		getHistorico().add(hora + " : " + texto);
	}

	/**
	 * Returns the live list, so adding or removing slots on the result changes the player
	 * directly, and a null from setEspacos is replaced by an empty list here.
	 */
	public ArrayList<Espaco> getEspacos() {
		if (espacos == null)
			setEspacos(new ArrayList<Espaco>());
		return espacos;
	}

	public void setEspacos(ArrayList<Espaco> espacos) {
		this.espacos = espacos;
	}

	public ArrayList<Espaco> getEspacosDepositados() {
		if (espacosDepositados == null)
			setEspacosDepositados(new ArrayList<Espaco>());
		return espacosDepositados;
	}

	public void setEspacosDepositados(ArrayList<Espaco> espacosDepositados) {
		this.espacosDepositados = espacosDepositados;
	}

	public int getHorasPenalidade() {
		return horasPenalidade;
	}

	public void setHorasPenalidade(int horasPenalidade) {
		// Negative penalties are stored as 0, and there is no upper bound.
		if (horasPenalidade < 0)
			horasPenalidade = 0;
		this.horasPenalidade = horasPenalidade;
	}

}
