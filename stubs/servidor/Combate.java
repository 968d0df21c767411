/*
 * Stand-in for the game's server, not part of the game: only what the client needs.
 */
package servidor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import actions.account.DeletarPersonagem;
import actions.account.Logar;
import actions.player.AtacarRequest;
import actions.player.AtacarResponse;
import actions.player.DroparItensResponse;
import client.SocketClient;
import model.Base;
import model.Habilidade;
import model.Item;
import model.Jogador;
import model.Mapa;
import model.Mensagens;
import model.Monstro;
import model.UiMapa;

/**
 * Attacks and skills (AtacarRequest), of players and of monsters: damage from the attacker's and
 * the target's stats (0 a miss), experience and level-ups, drops held for the killer, monster
 * respawn, death of players (a hardcore one is deleted). Errors go back to the sender only, with
 * the texts of Mensagens.back; a success goes to everyone in the game.
 */
public class Combate {

	/** Reach in tiles of a melee hit, a ranged weapon or a monster of modoAtaque longe, and a skill. */
	static final int ALCANCE_PERTO = 1, ALCANCE_LONGE = 4, ALCANCE_HABILIDADE = 5;
	/** How long a killed monster stays away. */
	public static long renascerMonstroMs = 15000;

	static Random sorte = new Random();
	static final Timer relogio = new Timer("servidor-combate", true);

	/** The maps with the client's block rules, by id. */
	private static final Map<Long, UiMapa> uiMapas = new HashMap<Long, UiMapa>();

	public static void registrar(ServidorStandIn servidor) {
		servidor.registrar(AtacarRequest.class, Combate::atacar);
		Monstros.iniciar(servidor);
	}

	static void atacar(Conexao conexao, String json) {
		AtacarRequest pedido = ServidorStandIn.ler(AtacarRequest.class, json);
		ServidorStandIn servidor = conexao.getServidor();
		Mundo mundo = conexao.getMundo();
		AtacarResponse resposta = new AtacarResponse(conexao.getIdJogador(), AtacarRequest.tipos.jogador, pedido.getIdHabilidade());
		synchronized (mundo) {
			Jogador jogador = conexao.getJogador();
			if (jogador == null || !jogador.isOnline()) {
				resposta.setMensagem(Mensagens.back.PLAYER_IS_OFFLINE.getValue());
			} else {
				resposta.setMensagem(atacarJogador(servidor, jogador, pedido, resposta));
				if (resposta.getMensagem() == null) {
					ArrayList<Monstro> mortos = mortos(mundo, resposta);
					if (!mortos.isEmpty())
						ganharExperiencia(jogador, mortos, resposta);
					servidor.enviarATodos(resposta);
					for (Monstro monstro : mortos) {
						soltarDrops(servidor, jogador, monstro);
						renascer(servidor, monstro);
					}
					morreram(servidor, resposta);
					return;
				}
			}
		}
		conexao.enviar(resposta);
	}

	/**
	 * Works the attack out into resposta; returns the error text, or null on success.
	 */
	static String atacarJogador(ServidorStandIn servidor, Jogador jogador, AtacarRequest pedido, AtacarResponse resposta) {
		Mundo mundo = servidor.getMundo();
		Mapa mapa = mundo.buscarMapa(jogador.getIdMapa());
		Habilidade habilidade = null;
		if (pedido.getIdHabilidade() > 0) {
			habilidade = mundo.buscarHabilidade(pedido.getIdHabilidade());
			if (habilidade == null)
				return Mensagens.back.SKILL_DOES_NOT_EXIST.getValue();
			if (!jogador.isGod() && jogador.getMp() < habilidade.getMp())
				return Mensagens.back.NOT_ENOUGH_MP.getValue();
		}
		// the target: a monster or a player, by id
		Monstro monstro = null;
		Jogador outro = null;
		if (pedido.getIdOponente() != 0 && pedido.getTipoOponente() == AtacarRequest.tipos.monstro) {
			monstro = mundo.buscarMonstro(pedido.getIdOponente());
			if (monstro == null || !monstro.isOnline() || monstro.getIdMapa() != jogador.getIdMapa())
				return Mensagens.back.TARGET_NOT_FOUND.getValue();
		} else if (pedido.getIdOponente() != 0 && pedido.getTipoOponente() == AtacarRequest.tipos.jogador) {
			outro = mundo.buscarJogador(pedido.getIdOponente());
			if (outro == null || !outro.isOnline() || outro.getIdMapa() != jogador.getIdMapa() || outro.getId() == jogador.getId())
				return Mensagens.back.TARGET_NOT_FOUND.getValue();
			if (!pedido.isPk() || !mapa.isPk())
				return Mensagens.back.YOU_ARE_NOT_A_KILLER.getValue();
		}
		int xAlvo = monstro != null ? monstro.getX() : outro != null ? outro.getX() : jogador.getX();
		int yAlvo = monstro != null ? monstro.getY() : outro != null ? outro.getY() : jogador.getY();
		int zAlvo = monstro != null ? monstro.getZ() : outro != null ? outro.getZ() : jogador.getZ();

		if (habilidade == null) {
			if (monstro == null && outro == null)
				return Mensagens.back.TARGET_NOT_FOUND.getValue();
			Jogador.Espaco espacoArma = Itens.buscarEquipamento(mundo, jogador, Item.tipos.arma);
			Item arma = espacoArma == null ? null : mundo.buscarItem(espacoArma.getIdItem());
			boolean longe = arma != null && arma.isAtaqueLonge();
			// out of reach the auto-attack waits: an empty answer, nothing shown
			if (distancia(jogador.getX(), jogador.getY(), xAlvo, yAlvo) > (longe ? ALCANCE_LONGE : ALCANCE_PERTO))
				return null;
			if (longe && !arma.getIdMunicoes().isEmpty()) {
				Jogador.Espaco municao = null;
				for (Jogador.Espaco espaco : jogador.getEspacos())
					if (espaco.getSequencia() == 0 && arma.getIdMunicoes().contains(espaco.getIdItem()))
						municao = espaco;
				if (municao == null)
					return Mensagens.back.NOT_ENOUGH_AMMO.getValue();
				municao.setQuantidade(municao.getQuantidade() - 1);
				if (municao.getQuantidade() <= 0)
					jogador.getEspacos().remove(municao);
				resposta.setIdItemConsumivel(municao.getIdItem());
			}
			boolean[] extra = new boolean[1];
			long[] meus = status(mundo, jogador);
			long[] deles = monstro != null ? status(monstro) : status(mundo, outro);
			long dano = calcularDano(meus[0], meus[4], deles[1], deles[5], extra);
			if (monstro != null)
				ferirMonstro(resposta, monstro, jogador, dano, extra[0]);
			else
				ferirJogador(resposta, outro, dano, extra[0]);
			return null;
		}

		// a skill: its centre, then the blocks of its form around it
		if (habilidade.getModoAtaque() == Habilidade.modosAtaque.alvo && monstro == null && outro == null)
			return Mensagens.back.TARGET_NOT_FOUND.getValue();
		if (habilidade.getModoAtaque() == Habilidade.modosAtaque.selecionar) {
			if (pedido.getCoordenadas() == null)
				return Mensagens.back.COORDINATES_NOT_FOUND.getValue();
			xAlvo = pedido.getCoordenadas().getX();
			yAlvo = pedido.getCoordenadas().getY();
			zAlvo = pedido.getCoordenadas().getZ();
			if (uiMapa(mapa).buscarUiBlocoPorCoordenadas(xAlvo, yAlvo, zAlvo) == null)
				return Mensagens.back.TILE_DOES_NOT_EXIST.getValue();
		} else if (habilidade.getModoAtaque() == Habilidade.modosAtaque.pessoal) {
			xAlvo = jogador.getX();
			yAlvo = jogador.getY();
			zAlvo = jogador.getZ();
		}
		if (distancia(jogador.getX(), jogador.getY(), xAlvo, yAlvo) > ALCANCE_HABILIDADE)
			return Mensagens.back.TOO_FAR_AWAY.getValue();
		resposta.setMapa(area(mapa, habilidade.getFormaAtaque(), jogador.getX(), jogador.getY(), xAlvo, yAlvo, zAlvo));
		if (resposta.getMapa().getBlocos().isEmpty())
			return Mensagens.back.THERE_ARE_NO_TILES.getValue();

		long[] meus = status(mundo, jogador);
		boolean suporte = habilidade.getTipo() == Habilidade.tipos.suporte;
		for (AtacarResponse.Mapa.Bloco bloco : resposta.getMapa().getBlocos()) {
			if (suporte) {
				for (Jogador alvo : mundo.getJogadores())
					if (alvo.isOnline() && alvo.getIdMapa() == mapa.getId() && alvo.getX() == bloco.getX() && alvo.getY() == bloco.getY())
						ferirJogador(resposta, alvo, -habilidade.getValor(), false);
				continue;
			}
			for (Monstro alvo : mundo.getMonstros())
				if (alvo.isOnline() && alvo.getIdMapa() == mapa.getId() && alvo.getX() == bloco.getX() && alvo.getY() == bloco.getY())
					ferirMonstro(resposta, alvo, jogador, Math.max(1, habilidade.getValor() + meus[2] - status(alvo)[3] / 2), false);
			for (Jogador alvo : mundo.getJogadores())
				if (alvo.isOnline() && alvo.getId() != jogador.getId() && pedido.isPk() && mapa.isPk() && alvo.getIdMapa() == mapa.getId()
						&& alvo.getX() == bloco.getX() && alvo.getY() == bloco.getY())
					ferirJogador(resposta, alvo, Math.max(1, habilidade.getValor() + meus[2] - status(mundo, alvo)[3] / 2), false);
		}
		if (!jogador.isGod())
			jogador.setMp(jogador.getMp() - habilidade.getMp());
		return null;
	}

	/**
	 * A monster strikes the player (a plain hit, or one of its skills on the player's tile); the
	 * answer goes to everyone in the game.
	 */
	static void atacarMonstro(ServidorStandIn servidor, Monstro monstro, Jogador alvo, Habilidade habilidade) {
		Mundo mundo = servidor.getMundo();
		AtacarResponse resposta = new AtacarResponse(monstro.getId(), AtacarRequest.tipos.monstro, habilidade == null ? 0 : habilidade.getId());
		long[] deles = status(monstro);
		if (habilidade == null) {
			boolean[] extra = new boolean[1];
			long[] meus = status(mundo, alvo);
			ferirJogador(resposta, alvo, calcularDano(deles[0], deles[4], meus[1], meus[5], extra), extra[0]);
		} else {
			resposta.setMapa(area(mundo.buscarMapa(monstro.getIdMapa()), habilidade.getFormaAtaque(), monstro.getX(), monstro.getY(), alvo.getX(), alvo.getY(), alvo.getZ()));
			for (AtacarResponse.Mapa.Bloco bloco : resposta.getMapa().getBlocos())
				for (Jogador jogador : mundo.getJogadores())
					if (jogador.isOnline() && jogador.getIdMapa() == monstro.getIdMapa() && jogador.getX() == bloco.getX() && jogador.getY() == bloco.getY())
						ferirJogador(resposta, jogador, Math.max(1, habilidade.getValor() + deles[2] - status(mundo, jogador)[3] / 2), false);
		}
		servidor.enviarATodos(resposta);
		morreram(servidor, resposta);
	}

	/**
	 * 0 a miss: the hit lands with chance (acc + 1) / (acc + eva + 2), kept within 10% and 95%.
	 * Then atk less half the def, at least 1, from 90% to 110%; one hit in ten is an extra one, doubled.
	 */
	static long calcularDano(long atk, long acc, long def, long eva, boolean[] extra) {
		double chance = Math.min(0.95, Math.max(0.1, (acc + 1.0) / (acc + eva + 2.0)));
		if (sorte.nextDouble() >= chance)
			return 0;
		long dano = Math.max(1, (Math.max(1, atk - def / 2) * (90 + sorte.nextInt(21))) / 100);
		extra[0] = sorte.nextInt(10) == 0;
		return extra[0] ? dano * 2 : dano;
	}

	/** The tiles apart, diagonals counting one. */
	static int distancia(int x1, int y1, int x2, int y2) {
		return Math.max(Math.abs(x1 - x2), Math.abs(y1 - y2));
	}

	/**
	 * The blocks of a skill's form around its centre (x, y, z), each the one a player would stand
	 * on there (UiMapa.buscarUiBlocoValidoJogador): centro the centre alone; linhaN the centre and
	 * N more tiles on from the caster; quadradoN the square of N around; cruzN the cross of N; xis1
	 * the centre and its four diagonals.
	 */
	static AtacarResponse.Mapa area(Mapa mapa, Habilidade.formasAtaque forma, int xOrigem, int yOrigem, int x, int y, int z) {
		AtacarResponse.Mapa area = new AtacarResponse.Mapa(mapa.getId());
		String nome = forma == null ? "centro" : forma.name();
		int n = nome.equals("centro") ? 0 : Integer.parseInt(nome.replaceAll("\\D", ""));
		int passoX = Integer.signum(x - xOrigem), passoY = Integer.signum(y - yOrigem);
		if (Math.abs(x - xOrigem) >= Math.abs(y - yOrigem))
			passoY = 0;
		else
			passoX = 0;
		if (passoX == 0 && passoY == 0)
			passoY = -1;
		for (int dx = -n; dx <= n; dx++) {
			for (int dy = -n; dy <= n; dy++) {
				boolean dentro = nome.startsWith("quadrado") || (nome.startsWith("cruz") && (dx == 0 || dy == 0))
						|| (nome.startsWith("xis") && Math.abs(dx) == Math.abs(dy)) || (dx == 0 && dy == 0);
				if (nome.startsWith("linha"))
					dentro = dx * passoY == dy * passoX && dx * passoX + dy * passoY >= 0;
				UiMapa.UiBloco bloco = dentro ? uiMapa(mapa).buscarUiBlocoValidoJogador(x + dx, y + dy, z) : null;
				if (bloco != null)
					area.getBlocos().add(new AtacarResponse.Mapa.Bloco(bloco.getX(), bloco.getY(), bloco.getZ(), dx == 0 && dy == 0));
			}
		}
		return area;
	}

	private static void ferirMonstro(AtacarResponse resposta, Monstro monstro, Jogador atacante, long dano, boolean extra) {
		if (!monstro.getIdAtacantes().contains(atacante.getId()))
			monstro.getIdAtacantes().add(atacante.getId());
		monstro.setHp(monstro.getHp() - dano);
		resposta.getOponentes().add(new AtacarResponse.Oponente(monstro.getId(), AtacarRequest.tipos.monstro, dano, 0, extra));
	}

	private static void ferirJogador(AtacarResponse resposta, Jogador jogador, long dano, boolean extra) {
		jogador.setHp(jogador.getHp() - dano);
		resposta.getOponentes().add(new AtacarResponse.Oponente(jogador.getId(), AtacarRequest.tipos.jogador, dano, jogador.getCurExp(), extra));
	}

	/** The monsters the attack killed, each once. */
	static ArrayList<Monstro> mortos(Mundo mundo, AtacarResponse resposta) {
		ArrayList<Monstro> mortos = new ArrayList<Monstro>();
		for (AtacarResponse.Oponente oponente : resposta.getOponentes()) {
			Monstro monstro = oponente.getTipo() == AtacarRequest.tipos.monstro ? mundo.buscarMonstro(oponente.getId()) : null;
			if (monstro != null && !monstro.isOnline() && !monstro.getIdAtacantes().isEmpty()) {
				monstro.getIdAtacantes().clear();
				mortos.add(monstro);
			}
		}
		return mortos;
	}

	/** The players the attack killed. */
	static void morreram(ServidorStandIn servidor, AtacarResponse resposta) {
		for (AtacarResponse.Oponente oponente : resposta.getOponentes()) {
			Jogador jogador = oponente.getTipo() == AtacarRequest.tipos.jogador ? servidor.getMundo().buscarJogador(oponente.getId()) : null;
			if (jogador != null && jogador.getHp() <= 0)
				morrer(servidor, jogador);
		}
	}

	/**
	 * curExp grows by the monsters' experience; at totExp the player goes up a level: the rest
	 * carries over, totExp grows by a quarter, 3 status points, +10 maxHp, +5 maxMp and +1 to every
	 * other stat, hp and mp full. The new figures go in statusJogadores.
	 */
	static void ganharExperiencia(Jogador jogador, ArrayList<Monstro> mortos, AtacarResponse resposta) {
		AtacarResponse.StatusJogador status = new AtacarResponse.StatusJogador();
		for (Monstro monstro : mortos)
			jogador.setCurExp(jogador.getCurExp() + monstro.getExp());
		while (jogador.getCurExp() >= jogador.getTotExp()) {
			jogador.setCurExp(jogador.getCurExp() - jogador.getTotExp());
			jogador.setTotExp(jogador.getTotExp() + Math.max(1, jogador.getTotExp() / 4));
			jogador.setLevel(jogador.getLevel() + 1);
			jogador.setStatusPoints(jogador.getStatusPoints() + 3);
			jogador.setMaxHp(jogador.getMaxHp() + 10);
			jogador.setMaxMp(jogador.getMaxMp() + 5);
			jogador.setAtk(jogador.getAtk() + 1);
			jogador.setDef(jogador.getDef() + 1);
			jogador.setMagAtk(jogador.getMagAtk() + 1);
			jogador.setMagDef(jogador.getMagDef() + 1);
			jogador.setAcc(jogador.getAcc() + 1);
			jogador.setEva(jogador.getEva() + 1);
			jogador.setHp(jogador.getMaxHp());
			jogador.setMp(jogador.getMaxMp());
			status.setUpou(true);
		}
		Base.copyProperties(jogador, status);
		resposta.getStatusJogadores().add(status);
	}

	/**
	 * Each drop falls by its percentual, qtdMin to qtdMax of it, on the monster's block, held for
	 * the killer (the clients on the map keep it from the others).
	 */
	static void soltarDrops(ServidorStandIn servidor, Jogador jogador, Monstro monstro) {
		Mapa mapa = servidor.getMundo().buscarMapa(monstro.getIdMapa());
		UiMapa.UiBloco uiBloco = uiMapa(mapa).buscarUiBlocoValidoJogador(monstro.getX(), monstro.getY(), monstro.getZ());
		for (Monstro.Drop drop : monstro.getDrops()) {
			if (uiBloco == null || sorte.nextFloat() * 100 >= drop.getPercentual())
				continue;
			long quantidade = drop.getQtdMin() + sorte.nextInt(Math.max(1, drop.getQtdMax() - drop.getQtdMin() + 1));
			Itens.buscarBloco(mapa, uiBloco.getX(), uiBloco.getY(), uiBloco.getZ()).getEspacos().add(new Jogador.Espaco(0, drop.getIdItem(), quantidade));
			DroparItensResponse resposta = new DroparItensResponse(0, mapa.getId(), uiBloco.getX(), uiBloco.getY(), uiBloco.getZ(), drop.getIdItem(), quantidade, quantidade);
			resposta.setIdJogadorBloqueio(jogador.getId());
			servidor.enviarATodos(resposta);
		}
	}

	private static void renascer(final ServidorStandIn servidor, final Monstro monstro) {
		relogio.schedule(new TimerTask() {
			@Override
			public void run() {
				synchronized (servidor.getMundo()) {
					monstro.reviver();
				}
				servidor.enviarATodos(new Logar(monstro.getId(), monstro.getNome(), Logar.tipos.monstro, monstro.isGigante()));
			}
		}, renascerMonstroMs);
	}

	/**
	 * setHp put the player offline (and marked a hardcore one deletado): monsters forget him, and a
	 * hardcore one leaves his account, the others told with DeletarPersonagem.
	 */
	static void morrer(ServidorStandIn servidor, Jogador jogador) {
		Mundo mundo = servidor.getMundo();
		for (Monstro monstro : mundo.getMonstros())
			monstro.getIdAtacantes().remove(jogador.getId());
		if (jogador.isDeletado()) {
			mundo.getJogadores().remove(jogador);
			DeletarPersonagem deletar = new DeletarPersonagem(jogador.getIdConta(), jogador.getId(), jogador.getNome());
			for (Conexao conexao : servidor.getConexoes())
				if (conexao.getIdJogador() != 0 && conexao.getIdJogador() != jogador.getId())
					conexao.enviar(deletar);
		}
	}

	/** The map with the client's own block rules (UiMapa), built once from the world's map. */
	static UiMapa uiMapa(Mapa mapa) {
		UiMapa uiMapa = uiMapas.get(mapa.getId());
		if (uiMapa == null) {
			String json = SocketClient.RetirarClasseJson(ServidorStandIn.escrever(mapa), Mapa.class.getName());
			uiMapa = ServidorStandIn.ler(UiMapa.class, json);
			uiMapas.put(mapa.getId(), uiMapa);
		}
		return uiMapa;
	}

	/** atk, def, magAtk, magDef, acc, eva of a player with what he has equipped (sequencia 0). */
	static long[] status(Mundo mundo, Jogador jogador) {
		long[] status = { jogador.getAtk(), jogador.getDef(), jogador.getMagAtk(), jogador.getMagDef(), jogador.getAcc(), jogador.getEva() };
		for (Jogador.Espaco espaco : jogador.getEspacos()) {
			Item item = mundo.buscarItem(espaco.getIdItem());
			if (espaco.getSequencia() == 0 && item != null) {
				long[] doItem = { item.getAtk(), item.getDef(), item.getMagAtk(), item.getMagDef(), item.getAcc(), item.getEva() };
				for (int i = 0; i < status.length; i++)
					status[i] += doItem[i];
			}
		}
		return status;
	}

	static long[] status(Monstro monstro) {
		return new long[] { monstro.getAtk(), monstro.getDef(), monstro.getMagAtk(), monstro.getMagDef(), monstro.getAcc(), monstro.getEva() };
	}
}
