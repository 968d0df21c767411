/*
 * Marks the logged-out player as offline on screen when that player is loaded locally.
 */
package client;

import actions.account.Deslogar;

import common.Common;

import model.UiJogador;

public class DeslogarBus {

    public void iniciar(Deslogar deslogar) {
        UiJogador jogador = Common.buscarUiJogadorPorId(deslogar.getIdJogador());
        if (jogador != null) {
            jogador.setOnline(false);
        }
    }
}
