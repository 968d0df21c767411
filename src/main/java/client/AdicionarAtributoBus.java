/*
 * Applies a server's attribute-point result to the matching on-screen player. It calls incrementar
 * only when the result reports success, then shows a toast: a gold "+" and the attribute if the
 * increment happened, or a dark red "N/A" otherwise.
 */
package client;

import actions.player.AdicionarAtributo;

import common.Common;
import common.TelsatraColor;

import model.UiJogador;

public class AdicionarAtributoBus {

    public void iniciar(AdicionarAtributo addAtributo) {
        boolean incrementou = false;
        UiJogador jogador = Common.buscarUiJogadorPorId(addAtributo.getIdJogador());
        if (addAtributo.isSucesso()) {
            incrementou = addAtributo.incrementar(jogador);
        }
        Common.mostrarToastJogador(jogador, incrementou ? ("+" + addAtributo.getAtributo().toString()) : "N/A", incrementou ? TelsatraColor.GOLD : TelsatraColor.DARK_RED, 1.5f, 1);
    }
}
