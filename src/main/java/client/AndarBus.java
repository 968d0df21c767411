/*
 * Applies one movement message to the local scene, either to a player or to a monster found by id.
 * Players get a direction or position update, with special handling when the map changes. Monsters
 * have their direction and position updated separately. If no entity has the id, the message is
 * ignored.
 */
package client;

import actions.player.Andar;

import common.Common;
import common.TelsatraToast;

import model.Jogador;
import model.Monstro;
import model.UiJogador;
import model.UiMonstro;

public class AndarBus {

    public void iniciar(Andar andar) {
        if (andar.getTipo().equals(Andar.tipos.jogador)) {
            // jogador
            if (andar.getMensagemErro() != null && !andar.getMensagemErro().trim().isEmpty()) {
                // An error only produces an alert on the client of the player who tried to move.
                // Other clients drop the message without touching any entity.
                if (andar.getId() == Common.getMeuJogador().getId()) {
                    TelsatraToast.mostrarToastAlerta(andar.getMensagemErro());
                }
            } else {
                UiJogador jogador = Common.buscarUiJogadorPorId(andar.getId());
                if (jogador != null) {
                    // Same cell and same map means a turn in place, so only the direction changes
                    // and the image is not repositioned. A move takes the direction too.
                    if (jogador.getX() == andar.getX() && jogador.getY() == andar.getY() && jogador.getZ() == andar.getZ() && jogador.getIdMapa() == andar.getIdMapa()) {
                        // Directions are compared by name because Andar, Jogador and Monstro each
                        // declare their own direction enum, and valueOf converts between them by
                        // name.
                        if (!andar.getDirecao().name().equals(jogador.getDirecao().name())) {
                            jogador.setDirecao(Jogador.direcoes.valueOf(andar.getDirecao().name()));
                        }
                    } else {
                        jogador.setDirecao(Jogador.direcoes.valueOf(andar.getDirecao().name()));
                        jogador.setX(andar.getX());
                        jogador.setY(andar.getY());
                        jogador.setZ(andar.getZ());
                        // On a map change, the local player only raises alterouMapa, so the map
                        // switch can reposition it later. Other players are repositioned at once,
                        // passing false.
                        if (jogador.getIdMapa() != andar.getIdMapa()) {
                            jogador.setIdMapa(andar.getIdMapa());
                            if (jogador.getId() == Common.getMeuJogador().getId()) {
                                jogador.setAlterouMapa(true);
                            } else {
                                jogador.atualizarCoordenadasImagemPersonagem(false);
                            }
                        } else {
                            // The flag is passed in negated, so after a pending map switch the
                            // local player is repositioned with false rather than true.
                            jogador.atualizarCoordenadasImagemPersonagem(!jogador.isAlterouMapa());
                        }
                    }
                }
            }
        } else if (andar.getTipo().equals(Andar.tipos.monstro)) {
            UiMonstro monstro = Common.buscarUiMonstroPorId(andar.getId());
            if (monstro != null) {
                if (!andar.getDirecao().name().equals(monstro.getDirecao().name())) {
                    monstro.setDirecao(Monstro.direcoes.valueOf(andar.getDirecao().name()));
                }
                // A monster's map is never compared, only x, y and z. The image moves only when
                // one of those changed.
                if (monstro.getX() != andar.getX() || monstro.getY() != andar.getY() || monstro.getZ() != andar.getZ()) {
                    monstro.setX(andar.getX());
                    monstro.setY(andar.getY());
                    monstro.setZ(andar.getZ());
                    monstro.atualizarCoordenadasImagemMonstro(true);
                }
            }
        }
    }
}
