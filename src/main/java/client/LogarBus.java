/*
 * Brings an entity back on screen when it logs in, found by id as a player or a monster. A player
 * is always revived, reset to normal state, repositioned and flagged as moved. A monster gets the
 * same only when it is currently offline, and its giant flag is applied first.
 */
package client;

import actions.account.Logar;

import common.Common;

import model.UiJogador;
import model.UiMonstro;

public class LogarBus {

    public void iniciar(Logar logar) {
        if (logar.getTipo().equals(Logar.tipos.jogador)) {
            final UiJogador jogador = Common.buscarUiJogadorPorId(logar.getId());
            if (jogador != null) {
                jogador.reviver();
                jogador.setEstado(UiJogador.estados.normal);
                jogador.atualizarCoordenadasImagemPersonagem(false);
                jogador.setAndou(true);
            }
        } else {
            final UiMonstro monstro = Common.buscarUiMonstroPorId(logar.getId());
            if (monstro != null && !monstro.isOnline()) {
                monstro.setGigante(logar.isGigante());
                // The size check runs after setGigante so it sees the new giant flag.
                monstro.validarTamanho();
                monstro.reviver();
                monstro.setEstado(UiMonstro.estados.normal);
                monstro.atualizarCoordenadasImagemMonstro(false);
                monstro.setAndou(true);
            }
        }
    }
}
