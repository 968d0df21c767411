/*
 * Describes one map: a few scalar settings plus two lists of placed entries, blocks and objects,
 * each with integer x, y and z coordinates. The list getters create an empty list on first access,
 * so callers can add to them without a null check, and the bound scans always have a list to walk.
 * The getMenor and getMaior methods work out the map's extent on each call by scanning every
 * block, starting from 99 for minimums and -99 for maximums. Nothing is cached, so adding or
 * moving a block changes the next result.
 */
package model;

import java.util.ArrayList;

public class Mapa extends Base {

	/***
	 * Atributos
	 ***/
	private long id;
	private String descricao;
	/**
	 * Null until getBlocos or setBlocos runs; read it through getBlocos so the lazy creation
	 * applies.
	 */
	private ArrayList<Bloco> blocos;
	private ArrayList<Objeto> objetos;
	private boolean pk;
	private int idFundo;
	private int idClima;
	private int idMusica;
	private int level;
	private boolean versaoPro;

	/***
	 * Getters and Setters
	 ***/
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	/**
	 * Replaces a null list with a new empty one via setBlocos and returns the stored list itself,
	 * so blocks the caller adds are seen by the bound scans.
	 */
	public ArrayList<Bloco> getBlocos() {
		if (blocos == null)
			this.setBlocos(new ArrayList<Bloco>());
		return blocos;
	}

	public void setBlocos(ArrayList<Bloco> blocos) {
		this.blocos = blocos;
	}

	public ArrayList<Objeto> getObjetos() {
		if (objetos == null)
			this.setObjetos(new ArrayList<Objeto>());
		return objetos;
	}

	public void setObjetos(ArrayList<Objeto> objetos) {
		this.objetos = objetos;
	}

	public boolean isPk() {
		return pk;
	}

	public void setPk(boolean pk) {
		this.pk = pk;
	}

	public int getIdFundo() {
		return idFundo;
	}

	public void setIdFundo(int idFundo) {
		this.idFundo = idFundo;
	}

	public int getIdClima() {
		return idClima;
	}

	public void setIdClima(int idClima) {
		this.idClima = idClima;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getIdMusica() {
		return idMusica;
	}

	public void setIdMusica(int idMusica) {
		this.idMusica = idMusica;
	}

	public boolean isVersaoPro() {
		return versaoPro;
	}

	public void setVersaoPro(boolean versaoPro) {
		this.versaoPro = versaoPro;
	}

	public void setMenorZ(int z) {
	}

	public void setMaiorZ(int z) {
	}

	public void setMenorX(int x) {
	}

	public void setMaiorX(int x) {
	}

	public void setMenorY(int y) {
	}

	public void setMaiorY(int y) {
	}

	/***
	 * Métodos uteis
	 ***/
	public int getMenorZ() {
		// Starts at 99, so with no blocks the result is 99; with blocks at z 3, 1 and 4 the loop
		// lowers it to 3, then 1, and returns 1.
		int menorZ = 99;

		if (getBlocos() != null) {
			for (Bloco bloco : getBlocos())
				if (bloco.getZ() < menorZ)
					menorZ = bloco.getZ();

			return menorZ;
		}

		return menorZ;
	}

	public int getMaiorZ() {
		// Mirror of getMenorZ starting from -99: an empty map returns -99, and blocks at z 3, 1
		// and 4 give 4.
		int maiorZ = -99;

		if (getBlocos() != null) {
			for (Bloco bloco : getBlocos())
				if (bloco.getZ() > maiorZ)
					maiorZ = bloco.getZ();

			return maiorZ;
		}

		return maiorZ;
	}

	/**
	 * Same scan as getMenorZ on the y coordinate, with the same result of 99 for an empty list.
	 */
	public int getMenorY() {
		int menorY = 99;

		if (getBlocos() != null) {
			for (Bloco bloco : getBlocos())
				if (bloco.getY() < menorY)
					menorY = bloco.getY();

			return menorY;
		}

		return menorY;
	}

	public int getMaiorY() {
		int maiorY = -99;

		if (getBlocos() != null) {
			for (Bloco bloco : getBlocos())
				if (bloco.getY() > maiorY)
					maiorY = bloco.getY();

			return maiorY;
		}

		return maiorY;
	}

	public int getMenorX() {
		int menorX = 99;

		if (getBlocos() != null) {
			for (Bloco bloco : getBlocos())
				if (bloco.getX() < menorX)
					menorX = bloco.getX();

			return menorX;
		}

		return menorX;
	}

	/**
	 * Same scan on x as getMaiorZ; for an empty map getMenorX and getMaiorX return 99 and -99, so
	 * the minimum comes out above the maximum.
	 */
	public int getMaiorX() {
		int maiorX = -99;

		if (getBlocos() != null) {
			for (Bloco bloco : getBlocos())
				if (bloco.getX() > maiorX)
					maiorX = bloco.getX();

			return maiorX;
		}

		return maiorX;
	}

	/***
	 * Classes internas
	 ***/
	public static class Bloco {

		private long id;
		/**
		 * Coordinates are boxed Integer values defaulting to 0; a setter given null stores it, and
		 * the map's bound scans then throw when they unbox that value in the comparison.
		 */
		private Integer x = 0;
		private Integer y = 0;
		private Integer z = 0;
		private int tipo;
		private long idMonstro;
		private long idNPC;
		/**
		 * Has no default and stays null unless set, so getTeletransporte returns null for a block
		 * without one.
		 */
		private Teletransporte teletransporte;
		/**
		 * Created empty on the first getEspacos call, like the map's own lists.
		 */
		private ArrayList<Jogador.Espaco> espacos;

		public long getId() {
			return id;
		}

		public void setId(long id) {
			this.id = id;
		}

		public Integer getX() {
			return x;
		}

		public void setX(Integer x) {
			this.x = x;
		}

		public Integer getY() {
			return y;
		}

		public void setY(Integer y) {
			this.y = y;
		}

		public Integer getZ() {
			return z;
		}

		public void setZ(Integer z) {
			this.z = z;
		}

		public int getTipo() {
			return tipo;
		}

		public void setTipo(int tipo) {
			this.tipo = tipo;
		}

		public Teletransporte getTeletransporte() {
			return teletransporte;
		}

		public void setTeletransporte(Teletransporte teletransporte) {
			this.teletransporte = teletransporte;
		}

		public long getIdMonstro() {
			return idMonstro;
		}

		public void setIdMonstro(long idMonstro) {
			this.idMonstro = idMonstro;
		}

		public ArrayList<Jogador.Espaco> getEspacos() {
			if (espacos == null)
				this.setEspacos(new ArrayList<Jogador.Espaco>());
			return espacos;
		}

		public void setEspacos(ArrayList<Jogador.Espaco> espacos) {
			this.espacos = espacos;
		}

		public long getIdNPC() {
			return idNPC;
		}

		public void setIdNPC(long idNPC) {
			this.idNPC = idNPC;
		}

		/**
		 * Destination of a block's teleport: a map id and a coordinate triple, all zero when built
		 * with the no-argument constructor.
		 */
		public static class Teletransporte {

			private long idMapa;
			private Integer x;
			private Integer y;
			private Integer z;

			public Teletransporte() {
				this.idMapa = 0;
				this.x = 0;
				this.y = 0;
				this.z = 0;
			}

			public Teletransporte(long idMapa, int x, int y, int z) {
				this.idMapa = idMapa;
				this.x = x;
				this.y = y;
				this.z = z;
			}

			public long getIdMapa() {
				return idMapa;
			}

			public void setIdMapa(long idMapa) {
				this.idMapa = idMapa;
			}

			public Integer getX() {
				return x;
			}

			public void setX(Integer x) {
				this.x = x;
			}

			public Integer getY() {
				return y;
			}

			public void setY(Integer y) {
				this.y = y;
			}

			public Integer getZ() {
				return z;
			}

			public void setZ(Integer z) {
				this.z = z;
			}

		}

		
	}

	/**
	 * Uses the same id and zero-default boxed coordinates as Bloco, without the block's type,
	 * links or teleport.
	 */
	public static class Objeto {

		private long id;
		private Integer x = 0;
		private Integer y = 0;
		private Integer z = 0;

		public long getId() {
			return id;
		}

		public void setId(long id) {
			this.id = id;
		}

		public Integer getX() {
			return x;
		}

		public void setX(Integer x) {
			this.x = x;
		}

		public Integer getY() {
			return y;
		}

		public void setY(Integer y) {
			this.y = y;
		}

		public Integer getZ() {
			return z;
		}

		public void setZ(Integer z) {
			this.z = z;
		}

		
	}

	
}
