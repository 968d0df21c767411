/*
 * Stand-in for the game's server, not part of the game: only what the client needs.
 */
package servidor;

import java.util.TimerTask;

import actions.events.Mensagem;
import actions.player.Andar;
import model.Habilidade;
import model.Jogador;
import model.Mapa;
import model.Monstro;
import model.NPC;
import model.UiMapa;

/**
 * What monsters and NPCs do by themselves, once every intervaloMs: a monster with a target
 * strikes it when in reach (perto 1 tile, longe Combate.ALCANCE_LONGE), now and then with one of
 * its skills, or steps towards it. Its target is the nearest player in sight (VISAO tiles) on its map: any one
 * for an ativo monster, one who hit it for a passivo one. Monsters and NPCs now and then say one
 * of their mensagens.
 */
public class Monstros {

	static final int VISAO = 5;
	public static long intervaloMs = 1000;

	static void iniciar(final ServidorStandIn servidor) {
		Combate.relogio.schedule(new TimerTask() {
			@Override
			public void run() {
				try {
					agir(servidor);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}, intervaloMs, intervaloMs);
	}

	static void agir(ServidorStandIn servidor) {
		Mundo mundo = servidor.getMundo();
		// no one to see it (nor a server that has stopped)
		if (servidor.getConexoes().isEmpty())
			return;
		synchronized (mundo) {
			for (Monstro monstro : mundo.getMonstros()) {
				if (!monstro.isOnline())
					continue;
				Jogador alvo = escolherAlvo(mundo, monstro);
				int alcance = monstro.getModoAtaque() == Monstro.modosAtaque.longe ? Combate.ALCANCE_LONGE : Combate.ALCANCE_PERTO;
				if (alvo != null && Combate.distancia(monstro.getX(), monstro.getY(), alvo.getX(), alvo.getY()) <= alcance) {
					Habilidade habilidade = null;
					if (!monstro.getIdHabilidades().isEmpty() && Combate.sorte.nextInt(4) == 0)
						habilidade = mundo.buscarHabilidade(monstro.getIdHabilidades().get(Combate.sorte.nextInt(monstro.getIdHabilidades().size())));
					Combate.atacarMonstro(servidor, monstro, alvo, habilidade);
				} else if (alvo != null) {
					andar(servidor, monstro, Integer.signum(alvo.getX() - monstro.getX()), Integer.signum(alvo.getY() - monstro.getY()));
				}
				if (!monstro.getMensagens().isEmpty() && Combate.sorte.nextInt(20) == 0)
					servidor.enviarATodos(new Mensagem(Mensagem.tipos.monstro, monstro.getId(), null,
							monstro.getMensagens().get(Combate.sorte.nextInt(monstro.getMensagens().size()))));
			}
			for (NPC npc : mundo.getNpcs()) {
				if (npc.getMensagens() != null && !npc.getMensagens().isEmpty() && Combate.sorte.nextInt(60) == 0)
					servidor.enviarATodos(new Mensagem(Mensagem.tipos.NPCs, npc.getId(), null,
							npc.getMensagens().get(Combate.sorte.nextInt(npc.getMensagens().size()))));
			}
		}
	}

	static Jogador escolherAlvo(Mundo mundo, Monstro monstro) {
		Jogador alvo = null;
		for (Jogador jogador : mundo.getJogadores()) {
			int distancia = Combate.distancia(monstro.getX(), monstro.getY(), jogador.getX(), jogador.getY());
			if (jogador.isOnline() && jogador.getIdMapa() == monstro.getIdMapa() && distancia <= VISAO
					&& (monstro.getComportamento() == Monstro.comportamentos.ativo || monstro.getIdAtacantes().contains(jogador.getId()))
					&& (alvo == null || distancia < Combate.distancia(monstro.getX(), monstro.getY(), alvo.getX(), alvo.getY())))
				alvo = jogador;
		}
		return alvo;
	}

	/**
	 * One step along x (or along y when dx is 0) onto a block free by the client's own rule
	 * (UiMapa.retornarDisponibilidadeBloco), with no one on it and no teleport; everyone in the game
	 * sees an Andar of tipo monstro.
	 */
	static void andar(ServidorStandIn servidor, Monstro monstro, int dx, int dy) {
		if (dx != 0)
			dy = 0;
		if (dx == 0 && dy == 0)
			return;
		Mundo mundo = servidor.getMundo();
		int x = monstro.getX() + dx, y = monstro.getY() + dy;
		Mapa mapa = mundo.buscarMapa(monstro.getIdMapa());
		UiMapa.UiBloco bloco = Combate.uiMapa(mapa).retornarDisponibilidadeBloco(x, y, monstro.getZ());
		if (bloco == null || bloco.getTeletransporte() != null)
			return;
		for (Jogador jogador : mundo.getJogadores())
			if (jogador.isOnline() && jogador.getIdMapa() == mapa.getId() && jogador.getX() == x && jogador.getY() == y)
				return;
		for (Monstro outro : mundo.getMonstros())
			if (outro.isOnline() && outro.getIdMapa() == mapa.getId() && outro.getX() == x && outro.getY() == y)
				return;
		for (NPC npc : mundo.getNpcs())
			if (npc.getIdMapa() == mapa.getId() && npc.getX() == x && npc.getY() == y)
				return;
		Andar.direcoes direcao = dx > 0 ? Andar.direcoes.direita : dx < 0 ? Andar.direcoes.esquerda : dy > 0 ? Andar.direcoes.cima : Andar.direcoes.baixo;
		monstro.setX(x);
		monstro.setY(y);
		monstro.setZ(bloco.getZ());
		monstro.setDirecao(Monstro.direcoes.valueOf(direcao.name()));
		servidor.enviarATodos(new Andar(monstro.getId(), direcao, Andar.tipos.monstro, mapa.getId(), x, y, bloco.getZ(), null));
	}
}
