/*
 * Applies a batch of HP and MP values sent by the server to each player known on this client,
 * showing any rise as floating green or blue numbers over that player.
 */
package client;

import actions.events.Regeneracao;

import common.Common;
import common.TelsatraColor;

import model.UiJogador;

public class RegeneracaoBus {

	public void iniciar(Regeneracao reg) {
		if (reg != null && reg.getJogadores().size() > 0) {

			for (Regeneracao.Jogador regJogador : reg.getJogadores()) {
				UiJogador jogador = Common.buscarUiJogadorPorId(regJogador.getId());

				if (jogador != null) {
					// Differences are computed before the overwrite, so only gains show; e.g. HP
					// 80 to 95 shows "+15", and a drop shows nothing.
					long hpAdicionado = regJogador.getHp() - jogador.getHp();
					long mpAdicionado = regJogador.getMp() - jogador.getMp();

					jogador.setHp(regJogador.getHp());
					jogador.setMp(regJogador.getMp());

					if (mpAdicionado > 0)
						Common.mostrarToastJogador(jogador, "+" + mpAdicionado, TelsatraColor.BLUE, 1.5F, 1);

					if (hpAdicionado > 0)
						Common.mostrarToastJogador(jogador, "+" + hpAdicionado, TelsatraColor.GREEN, 1.5F, 1);
				}
			}

		}
	}
}
