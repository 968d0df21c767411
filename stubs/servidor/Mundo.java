/*
 * Stand-in for the game's server, not part of the game: only what the client needs.
 */
package servidor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import files.Armazenamento;
import model.Classe;
import model.Habilidade;
import model.Item;
import model.Jogador;
import model.Mapa;
import model.Monstro;
import model.NPC;

/**
 * The stand-in's whole state, in memory: read from mundo.json (libGDX Json, field names as
 * below) and from the map files it lists, which are model.Mapa as the map editor saves them.
 * Nothing is written back. Lock it (synchronized on the Mundo) to read or change it.
 */
public class Mundo {

	/**
	 * The client version accepted (DesktopLauncher.VERSAO).
	 */
	private String versao;
	/**
	 * Map files, relative to the folder of mundo.json.
	 */
	private ArrayList<String> arquivosMapas;
	private ArrayList<Item> itens;
	private ArrayList<Habilidade> habilidades;
	private ArrayList<Classe> classes;
	private ArrayList<NPC> npcs;
	private ArrayList<Monstro> monstros;
	private ArrayList<Conta> contas;
	private ArrayList<Jogador> jogadores;
	/**
	 * What a new character starts with: copied, then given its id, account, name, class and the
	 * first map.
	 */
	private Jogador novato;

	private transient ArrayList<Mapa> mapas = new ArrayList<Mapa>();
	private transient long ultimoIdJogador;

	public static Mundo carregar(String arquivo) throws IOException {
		String json = Armazenamento.carregarArquivoJson(arquivo);
		if (json == null)
			throw new IOException("world file not found: " + arquivo);
		Mundo mundo = ServidorStandIn.ler(Mundo.class, json);
		File pasta = new File(arquivo).getAbsoluteFile().getParentFile();
		for (String arquivoMapa : mundo.arquivosMapas) {
			String jsonMapa = Armazenamento.carregarArquivoJson(new File(pasta, arquivoMapa).getPath());
			if (jsonMapa == null)
				throw new IOException("map file not found: " + arquivoMapa);
			mundo.mapas.add(ServidorStandIn.ler(Mapa.class, jsonMapa));
		}
		for (Jogador jogador : mundo.jogadores) {
			mundo.ultimoIdJogador = Math.max(mundo.ultimoIdJogador, jogador.getId());
		}
		return mundo;
	}

	public String getVersao() {
		return versao;
	}

	public ArrayList<Mapa> getMapas() {
		return mapas;
	}

	public ArrayList<Item> getItens() {
		return itens;
	}

	public ArrayList<Habilidade> getHabilidades() {
		return habilidades;
	}

	public ArrayList<Classe> getClasses() {
		return classes;
	}

	public ArrayList<NPC> getNpcs() {
		return npcs;
	}

	public ArrayList<Monstro> getMonstros() {
		return monstros;
	}

	public ArrayList<Conta> getContas() {
		return contas;
	}

	public ArrayList<Jogador> getJogadores() {
		return jogadores;
	}

	public Jogador getNovato() {
		return novato;
	}

	public long proximoIdJogador() {
		return ++ultimoIdJogador;
	}

	public Conta buscarConta(String usuario) {
		for (Conta conta : contas) {
			if (conta.getUsuario().equalsIgnoreCase(usuario))
				return conta;
		}
		return null;
	}

	public Conta buscarConta(long id) {
		for (Conta conta : contas) {
			if (conta.getId() == id)
				return conta;
		}
		return null;
	}

	public Jogador buscarJogador(long id) {
		for (Jogador jogador : jogadores) {
			if (jogador.getId() == id)
				return jogador;
		}
		return null;
	}

	public Jogador buscarJogador(String nome) {
		for (Jogador jogador : jogadores) {
			if (jogador.getNome().equalsIgnoreCase(nome))
				return jogador;
		}
		return null;
	}

	public Mapa buscarMapa(long id) {
		for (Mapa mapa : mapas) {
			if (mapa.getId() == id)
				return mapa;
		}
		return null;
	}

	public Item buscarItem(int id) {
		for (Item item : itens) {
			if (item.getId() == id)
				return item;
		}
		return null;
	}

	public Habilidade buscarHabilidade(int id) {
		for (Habilidade habilidade : habilidades) {
			if (habilidade.getId() == id)
				return habilidade;
		}
		return null;
	}

	public Classe buscarClasse(int id) {
		for (Classe classe : classes) {
			if (classe.getId() == id)
				return classe;
		}
		return null;
	}

	public NPC buscarNPC(long id) {
		for (NPC npc : npcs) {
			if (npc.getId() == id)
				return npc;
		}
		return null;
	}

	public Monstro buscarMonstro(long id) {
		for (Monstro monstro : monstros) {
			if (monstro.getId() == id)
				return monstro;
		}
		return null;
	}

	/**
	 * An account. Which of its characters are banned is kept here: idJogadoresBanidos.
	 */
	public static class Conta {

		private long id;
		private String usuario;
		private String senha;
		private ArrayList<Long> idJogadoresBanidos;

		public Conta() {
		}

		public Conta(long id, String usuario, String senha) {
			this.id = id;
			this.usuario = usuario;
			this.senha = senha;
		}

		public long getId() {
			return id;
		}

		public String getUsuario() {
			return usuario;
		}

		public String getSenha() {
			return senha;
		}

		public ArrayList<Long> getIdJogadoresBanidos() {
			if (idJogadoresBanidos == null)
				idJogadoresBanidos = new ArrayList<Long>();
			return idJogadoresBanidos;
		}

		public boolean isBanido(long idJogador) {
			return getIdJogadoresBanidos().contains(idJogador);
		}
	}
}
