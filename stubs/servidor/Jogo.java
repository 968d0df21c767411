/*
 * Stand-in for the game's server, not part of the game: only what the client needs.
 */
package servidor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import actions.account.CarregarDados;
import actions.events.Mensagem;
import actions.events.Regeneracao;
import actions.player.AdicionarAtributo;
import actions.player.Andar;
import actions.player.TrocarEstilo;
import model.Jogador;
import model.Mapa;
import model.Mensagens;
import model.Monstro;
import model.NPC;

/**
 * In the game: walking and teleports, chat, status points, style and colour, regeneration, and the
 * greeting of a player who enters. Every request is answered to its sender.
 */
public class Jogo {

	/**
	 * Seconds between two regenerations.
	 */
	public static final int INTERVALO_REGENERACAO = 5;

	/**
	 * Milliseconds from the answer to CarregarDados to the greeting.
	 */
	public static final long ATRASO_BOAS_VINDAS = 2500;

	private static final Random SORTEIO = new Random();

	public static void registrar(final ServidorStandIn servidor) {
		servidor.registrar(Andar.class, Jogo::andar);
		servidor.registrar(Mensagem.class, Jogo::mensagem);
		servidor.registrar(AdicionarAtributo.class, Jogo::adicionarAtributo);
		servidor.registrar(TrocarEstilo.class, Jogo::trocarEstilo);

		final Timer relogio = new Timer("servidor-jogo", true);

		// The greeting follows the account handler's answer, once the client shows the game (its
		// own toast of the map would cover an earlier one).
		final Tratador carregarDados = servidor.getTratador(CarregarDados.class);
		servidor.registrar(CarregarDados.class, (conexao, json) -> {
			carregarDados.tratar(conexao, json);
			final Jogador jogador = conexao.getJogador();
			if (jogador != null) {
				relogio.schedule(new TimerTask() {
					@Override
					public void run() {
						if (conexao.getIdJogador() == jogador.getId()) {
							Mensagem boasVindas = new Mensagem(Mensagem.tipos.servidor, 0, jogador.getNome(), "WELCOME, " + jogador.getNome() + "!");
							carimbar(boasVindas);
							conexao.enviar(boasVindas);
						}
					}
				}, ATRASO_BOAS_VINDAS);
			}
		});

		relogio.schedule(new TimerTask() {
			@Override
			public void run() {
				regenerar(servidor);
			}
		}, INTERVALO_REGENERACAO * 1000L, INTERVALO_REGENERACAO * 1000L);
	}

	/**
	 * A direction other than the one faced turns the player in place; the one faced steps onto the
	 * next tile when it is free, and through its teleport if it has one. Everyone in the game gets
	 * the move; a refused step goes back to the sender with its error text.
	 */
	static void andar(Conexao conexao, String json) {
		Andar pedido = ServidorStandIn.ler(Andar.class, json);
		Mundo mundo = conexao.getMundo();
		Andar resposta;
		synchronized (mundo) {
			Jogador jogador = conexao.getJogador();
			if (jogador == null)
				return;
			String erro = null;
			if (!pedido.getDirecao().name().equals(jogador.getDirecao().name())) {
				jogador.setDirecao(Jogador.direcoes.valueOf(pedido.getDirecao().name()));
			} else {
				int x = jogador.getX(), y = jogador.getY();
				if (pedido.getDirecao() == Andar.direcoes.cima)
					y++;
				else if (pedido.getDirecao() == Andar.direcoes.baixo)
					y--;
				else if (pedido.getDirecao() == Andar.direcoes.direita)
					x++;
				else
					x--;
				Mapa mapa = mundo.buscarMapa(jogador.getIdMapa());
				Mapa.Bloco bloco = mapa == null ? null : Combate.uiMapa(mapa).retornarDisponibilidadeBloco(x, y, jogador.getZ());
				if (bloco == null) {
					erro = Mensagens.back.TILE_DOES_NOT_EXIST.getValue();
				} else if (!livre(mundo, mapa, bloco)) {
					erro = Mensagens.back.INVALID_REQUEST_DATA.getValue();
				} else if (bloco.getTeletransporte() != null && mundo.buscarMapa(bloco.getTeletransporte().getIdMapa()) != null) {
					Mapa.Bloco.Teletransporte destino = bloco.getTeletransporte();
					jogador.setIdMapa(destino.getIdMapa());
					jogador.setX(destino.getX());
					jogador.setY(destino.getY());
					jogador.setZ(destino.getZ());
				} else {
					jogador.setX(bloco.getX());
					jogador.setY(bloco.getY());
					jogador.setZ(bloco.getZ());
				}
			}
			resposta = new Andar(jogador.getId(), pedido.getDirecao(), Andar.tipos.jogador, jogador.getIdMapa(), jogador.getX(), jogador.getY(),
					jogador.getZ(), erro);
			if (erro != null) {
				conexao.enviar(resposta);
				return;
			}
		}
		conexao.getServidor().enviarATodos(resposta);
	}

	/**
	 * A block (plain, as UiMapa.retornarDisponibilidadeBloco gives it) with no object, NPC,
	 * monster or online player on it.
	 */
	static boolean livre(Mundo mundo, Mapa mapa, Mapa.Bloco bloco) {
		int x = bloco.getX(), y = bloco.getY(), z = bloco.getZ();
		for (Mapa.Objeto objeto : mapa.getObjetos()) {
			if (objeto.getX() == x && objeto.getY() == y && objeto.getZ() == z)
				return false;
		}
		for (NPC npc : mundo.getNpcs()) {
			if (npc.getIdMapa() == mapa.getId() && npc.getX() == x && npc.getY() == y && npc.getZ() == z)
				return false;
		}
		for (Monstro monstro : mundo.getMonstros()) {
			if (monstro.isOnline() && monstro.getIdMapa() == mapa.getId() && monstro.getX() == x && monstro.getY() == y && monstro.getZ() == z)
				return false;
		}
		for (Jogador jogador : mundo.getJogadores()) {
			if (jogador.isOnline() && jogador.getIdMapa() == mapa.getId() && jogador.getX() == x && jogador.getY() == y && jogador.getZ() == z)
				return false;
		}
		return true;
	}

	/**
	 * Public text (a god's "#invisible" and "#visible" among it) and a god's "@ALL text" go to
	 * everyone; "@name text" to the named player when online, and always back to the sender (whose
	 * client alerts an unknown or offline name).
	 */
	static void mensagem(Conexao conexao, String json) {
		Mensagem pedido = ServidorStandIn.ler(Mensagem.class, json);
		Mundo mundo = conexao.getMundo();
		ServidorStandIn servidor = conexao.getServidor();
		Jogador remetente;
		Conexao destino = null;
		boolean todos = false;
		synchronized (mundo) {
			remetente = conexao.getJogador();
			if (remetente == null || pedido.getTexto() == null)
				return;
			pedido.setTipo(Mensagem.tipos.jogador);
			pedido.setIdRemetente(remetente.getId());
			carimbar(pedido);
			String nome = pedido.getNomeDestinatario();
			String texto = pedido.getTexto().trim();
			if (nome == null || nome.trim().isEmpty()) {
				todos = true;
				if (remetente.isGod() && (texto.equals("#invisible") || texto.equals("#visible"))) {
					remetente.setInvisivel(texto.equals("#invisible"));
				}
			} else if (nome.trim().equalsIgnoreCase("ALL") && remetente.isGod()) {
				todos = true;
			} else {
				Jogador destinatario = mundo.buscarJogador(nome.trim());
				if (destinatario != null && destinatario.isOnline() && destinatario != remetente)
					destino = servidor.buscarConexao(destinatario.getId());
			}
		}
		if (todos) {
			servidor.enviarATodos(pedido);
		} else {
			conexao.enviar(pedido);
			if (destino != null)
				destino.enviar(pedido);
		}
	}

	/**
	 * The date and the time (HH:mm:ss) of a message.
	 */
	private static void carimbar(Mensagem mensagem) {
		Date agora = new Date();
		mensagem.setData(new SimpleDateFormat("dd/MM/yyyy").format(agora));
		mensagem.setHora(new SimpleDateFormat("HH:mm:ss").format(agora));
	}

	/**
	 * The project's own rule applied to the stand-in's copy of the player; sucesso tells the client
	 * whether a point was spent.
	 */
	static void adicionarAtributo(Conexao conexao, String json) {
		AdicionarAtributo pedido = ServidorStandIn.ler(AdicionarAtributo.class, json);
		synchronized (conexao.getMundo()) {
			Jogador jogador = conexao.getJogador();
			if (jogador == null)
				return;
			pedido.setIdJogador(jogador.getId());
			pedido.setSucesso(pedido.incrementar(jogador));
		}
		conexao.enviar(pedido);
	}

	/**
	 * trocarEstilo: the next unlocked style after the current one (style 0 cannot be carried: the
	 * client reads 0 as "no style"); otherwise three new colours. Everyone in the game gets the change.
	 */
	static void trocarEstilo(Conexao conexao, String json) {
		TrocarEstilo pedido = ServidorStandIn.ler(TrocarEstilo.class, json);
		TrocarEstilo resposta;
		synchronized (conexao.getMundo()) {
			Jogador jogador = conexao.getJogador();
			if (jogador == null)
				return;
			if (pedido.isTrocarEstilo()) {
				ArrayList<Integer> estilos = new ArrayList<Integer>();
				for (Integer estilo : jogador.getEstilosLiberados()) {
					if (estilo > 0)
						estilos.add(estilo);
				}
				if (!estilos.isEmpty())
					jogador.setIdEstilo(estilos.get((estilos.indexOf(jogador.getIdEstilo()) + 1) % estilos.size()));
			} else {
				jogador.setCorVermelho(sortearCor());
				jogador.setCorVerde(sortearCor());
				jogador.setCorAzul(sortearCor());
			}
			resposta = new TrocarEstilo(jogador.getId(), jogador.getIdEstilo(), jogador.getCorVermelho(), jogador.getCorVerde(), jogador.getCorAzul());
		}
		conexao.getServidor().enviarATodos(resposta);
	}

	private static String sortearCor() {
		return String.format("%06X", SORTEIO.nextInt(0x1000000));
	}

	/**
	 * Every online player in the game below his maximum gets a twentieth of it (at least 1) of hp
	 * and of mp; everyone in the game is told.
	 */
	static void regenerar(ServidorStandIn servidor) {
		Regeneracao regeneracao = new Regeneracao();
		synchronized (servidor.getMundo()) {
			for (Conexao conexao : servidor.getConexoes()) {
				Jogador jogador = conexao.getJogador();
				if (jogador == null || !jogador.isOnline() || jogador.getHp() <= 0
						|| (jogador.getHp() >= jogador.getMaxHp() && jogador.getMp() >= jogador.getMaxMp()))
					continue;
				jogador.setHp(jogador.getHp() + Math.max(1, jogador.getMaxHp() / 20));
				jogador.setMp(jogador.getMp() + Math.max(1, jogador.getMaxMp() / 20));
				regeneracao.getJogadores().add(new Regeneracao.Jogador(jogador.getId(), jogador.getHp(), jogador.getMp()));
			}
			if (!regeneracao.getJogadores().isEmpty())
				servidor.enviarATodos(regeneracao);
		}
	}
}
