/*
 * Holds a non-player character's identity, placement, item lists and player spawn settings, with
 * its role given by the tipos enum. Getters for the role, facing direction and the message and
 * item lists create a default the first time they are read (normal, baixo or an empty list), so
 * callers never receive null from them. Item pairs an item id with a long value and a versaoPro
 * flag and fills the compras, vendas and estilos lists.
 */
package model;

import java.util.ArrayList;

public class NPC extends Base {

	/***
	 * Atributos
	 ***/
	private long id;
	private String nome;
	private int idEstilo;
	private long idMapa;
	private int x;
	private int y;
	private int z;
	/**
	 * Null until it is set or first read through getTipo, which stores normal.
	 */
	private tipos tipo;
	private direcoes direcao;
	private ArrayList<String> mensagens;
	private ArrayList<Item> compras;
	private ArrayList<Item> vendas;
	private ArrayList<Item> estilos;
	/**
	 * A coordinate triple plus a map id, kept separate from the character's own position in
	 * idMapa, x, y and z.
	 */
	private int nascerJogadorX;
	private int nascerJogadorY;
	private int nascerJogadorZ;
	private long nascerJogadorIdMapa;
	private String corVerde;
	private String corVermelho;
	private String corAzul;
	/**
	 * A plain flag with no default logic; false unless set.
	 */
	private boolean mudarDirecao;

	/***
	 * Getters and Setters
	 ***/
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public int getIdEstilo() {
		return idEstilo;
	}

	public void setIdEstilo(int idEstilo) {
		this.idEstilo = idEstilo;
	}

	public long getIdMapa() {
		return idMapa;
	}

	public void setIdMapa(long idMapa) {
		this.idMapa = idMapa;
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

	public tipos getTipo() {
		if (tipo == null)
			setTipo(tipos.normal);
		return tipo;
	}

	public void setTipo(tipos tipo) {
		this.tipo = tipo;
	}

	public direcoes getDirecao() {
		if (direcao == null)
			setDirecao(direcoes.baixo);
		return direcao;
	}

	public void setDirecao(direcoes direcao) {
		this.direcao = direcao;
	}

	public ArrayList<String> getMensagens() {
		if (mensagens == null)
			setMensagens(new ArrayList<String>());
		return mensagens;
	}

	public void setMensagens(ArrayList<String> mensagens) {
		this.mensagens = mensagens;
	}

	/**
	 * Returns the stored list, creating an empty one on the first call, so items added to it are
	 * kept; getVendas and getEstilos follow the same pattern.
	 */
	public ArrayList<Item> getCompras() {
		if (compras == null)
			setCompras(new ArrayList<Item>());
		return compras;
	}

	public void setCompras(ArrayList<Item> compras) {
		this.compras = compras;
	}

	public ArrayList<Item> getVendas() {
		if (vendas == null)
			setVendas(new ArrayList<Item>());
		return vendas;
	}

	public void setVendas(ArrayList<Item> vendas) {
		this.vendas = vendas;
	}

	public ArrayList<Item> getEstilos() {
		if (estilos == null)
			setEstilos(new ArrayList<Item>());
		return estilos;
	}

	public void setEstilos(ArrayList<Item> estilos) {
		this.estilos = estilos;
	}

	public int getNascerJogadorX() {
		return nascerJogadorX;
	}

	public void setNascerJogadorX(int nascerJogadorX) {
		this.nascerJogadorX = nascerJogadorX;
	}

	public int getNascerJogadorY() {
		return nascerJogadorY;
	}

	public void setNascerJogadorY(int nascerJogadorY) {
		this.nascerJogadorY = nascerJogadorY;
	}

	public int getNascerJogadorZ() {
		return nascerJogadorZ;
	}

	public void setNascerJogadorZ(int nascerJogadorZ) {
		this.nascerJogadorZ = nascerJogadorZ;
	}

	public long getNascerJogadorIdMapa() {
		return nascerJogadorIdMapa;
	}

	public void setNascerJogadorIdMapa(long nascerJogadorIdMapa) {
		this.nascerJogadorIdMapa = nascerJogadorIdMapa;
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
	
	public boolean isMudarDirecao() {
		return mudarDirecao;
	}

	public void setMudarDirecao(boolean mudarDirecao) {
		this.mudarDirecao = mudarDirecao;
	}

	/***
	 * Enumeradores
	 ***/
	public enum direcoes {
		/**
		 * Declared separately from Monstro.direcoes, so values of the two enums are different
		 * types and cannot be assigned to each other.
		 */
		cima, baixo, esquerda, direita
	}

	public enum tipos {
		/**
		 * Role of the character; getTipo returns normal when none is set.
		 */
		normal, banco, loja, hotel, armazem, renascer, roupas
	}

	/***
	 * Classes internas
	 ***/
	public static class Item {

		private int id;
		private long valor;
		private boolean versaoPro;
		
		public Item() {
		}

		/**
		 * Leaves versaoPro false; call setVersaoPro to mark the item.
		 */
		public Item(int id, long valor) {
			this.id = id;
			this.valor = valor;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public long getValor() {
			return valor;
		}

		public void setValor(long valor) {
			this.valor = valor;
		}

		public boolean isVersaoPro() {
			return versaoPro;
		}

		public void setVersaoPro(boolean versaoPro) {
			this.versaoPro = versaoPro;
		}

	}
		
}
