/*
 * Marks the player whose character was deleted as offline on screen, if that player is loaded
 * locally; otherwise it does nothing.
 */
package client;

import actions.account.DeletarPersonagem;

import common.Common;

import model.UiJogador;

public class DeletarPersonagemBus {

    public void iniciar(DeletarPersonagem deletarPersonagem) {
        UiJogador jogador = Common.buscarUiJogadorPorId(deletarPersonagem.getIdJogador());
        if (jogador != null) {
            jogador.setOnline(false);
        }
    }
}
