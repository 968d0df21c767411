/*
 * Applies a DroparItensResponse to the client in two stages once the response carries no error.
 * First it changes the item stacks on a map block for drops and pickups. Then it updates the
 * acting player's inventory, coins, hp and mp, playing feedback toasts, sounds and effects. Redraw
 * flags on the map and the player are set at the end of each stage rather than drawing directly.
 * An error message is routed either to a toast over the player or to an alert for the local player
 * alone.
 */
package client;

import actions.player.DroparItensResponse;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;

import common.Common;
import common.TelsatraAudio;
import common.TelsatraColor;
import common.TelsatraToast;

import model.Jogador;
import model.Mensagens;
import model.UiItem;
import model.UiJogador;
import model.UiMapa;

import states.base.State;

public class DroparItensBus {

    public void iniciar(DroparItensResponse droparItens) {
        // sem mensagem de erro
        if (droparItens.getMensagem() == null || droparItens.getMensagem().trim().isEmpty()) {
            // atualiza mapa
            if (droparItens.getMapa() != null && (droparItens.getTipo().equals(DroparItensResponse.tipos.dropar) || droparItens.getTipo().equals(DroparItensResponse.tipos.recolher))) {
                UiMapa mapa = Common.buscarUiMapaPorId(droparItens.getMapa().getIdMapa());
                if (mapa != null) {
                    UiMapa.UiBloco uiBloco = mapa.buscarUiBlocoPorCoordenadas(droparItens.getMapa().getX(), droparItens.getMapa().getY(), droparItens.getMapa().getZ());
                    if (uiBloco != null) {
                        if (droparItens.getTipo().equals(DroparItensResponse.tipos.dropar)) {
                            int idItem = droparItens.getMapa().getIdItem();
                            // The id is stored negated when the item is reserved for another
                            // player and the local player is on this map. For example, item 12
                            // reserved for player 7, seen by player 3 here, is stored as -12.
                            if (droparItens.getIdJogadorBloqueio() != 0 && Common.getMeuJogador().getId() != droparItens.getIdJogadorBloqueio() && Common.getMeuJogador().getIdMapa() == mapa.getId()) {
                                idItem = (idItem * -1);
                            }
                            // Ground stacks use sequencia 0; only quantidadeAlterada is kept as
                            // the count.
                            final UiJogador.UiEspaco uiEspacoItemDropado = new UiJogador.UiEspaco(0, idItem, droparItens.getMapa().getQuantidadeAlterada());
                            uiBloco.getUiEspacos().add(uiEspacoItemDropado);
                            if (uiEspacoItemDropado.getIdItem() < 0) {
                                // A background thread restores the stack's positive id after 30
                                // seconds. Any exception, including an interrupt, is swallowed,
                                // and the id then stays negative.
                                Runnable runnable = new Runnable() {
                                    public void run() {
                                        try {
                                            Thread.sleep(30 * 1000); // 30 segundos
                                            if (uiEspacoItemDropado != null) {
                                                uiEspacoItemDropado.setIdItem(uiEspacoItemDropado.getIdItem() > 0 ? uiEspacoItemDropado.getIdItem() : (uiEspacoItemDropado.getIdItem() * -1));
                                            }
                                        } catch (Exception e) {
                                            // nao faz nada
                                        }
                                    }
                                };
                                new Thread(runnable).start();
                            }
                        } else if (droparItens.getTipo().equals(DroparItensResponse.tipos.recolher)) {
                            for (UiJogador.UiEspaco espaco : uiBloco.getUiEspacos()) {
                                // The match uses the absolute id, so a stack still hidden with a
                                // negated id is found too. The count must equal
                                // quantidadeOriginal, and only the first such stack changes.
                                if ((espaco.getIdItem() > 0 ? espaco.getIdItem() : (espaco.getIdItem() * -1)) == droparItens.getMapa().getIdItem() && espaco.getQuantidade() == droparItens.getMapa().getQuantidadeOriginal()) {
                                    espaco.setQuantidade(droparItens.getMapa().getQuantidadeAlterada());
                                    if (espaco.getQuantidade() <= 0L) {
                                        // The break right after this removal ends the for-each
                                        // loop, so it never advances over the changed list.
                                        uiBloco.getUiEspacos().remove(espaco);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    // atualiza itens na tela
                    if (mapa.getId() == Common.getMeuMapa().getId()) {
                        mapa.setAtualizarItens(true);
                    }
                }
            }
            // atualiza jogador
            if (droparItens.getIdJogador() > 0 && droparItens.getInventario() != null) {
                UiJogador jogador = Common.buscarUiJogadorPorId(droparItens.getIdJogador());
                if (jogador != null) {
                    if (jogador.getId() == Common.getMeuJogador().getId()) {
                        // Only the acting client hears the sound. Any failure goes to tratarErro
                        // so the inventory update still runs.
                        try {
                            Sound selectSound = State.getCurrentState().getTelsatraAssetManager().getSomBtnSelect();
                            TelsatraAudio.tocarSom(selectSound, jogador.getIdMapa(), jogador.isOnline());
                        } catch (Exception e) {
                            Common.tratarErro(e);
                        }
                    }
                    if (droparItens.getTipo().equals(DroparItensResponse.tipos.recolher) || droparItens.getTipo().equals(DroparItensResponse.tipos.dropar)) {
                        UiItem item = Common.buscarUiItemPorId(droparItens.getMapa() == null ? 0 : droparItens.getMapa().getIdItem());
                        if (item != null) {
                            // recolher shows the amount taken, original minus altered, so 10 going
                            // to 4 gives "+ 6". dropar shows "- " and the original count. A
                            // missing Mapa never reaches here because the item lookup for id 0
                            // precedes it.
                            final String quantidadeTexto = droparItens.getMapa() == null ? "+ 0" : (droparItens.getTipo().equals(DroparItensResponse.tipos.recolher) ? ("+ " + (droparItens.getMapa().getQuantidadeOriginal() - droparItens.getMapa().getQuantidadeAlterada())) : ("- " + droparItens.getMapa().getQuantidadeOriginal())); // + ou -
                            Common.mostrarToastJogador(jogador, quantidadeTexto + " " + item.getDescricao() + "(s)", TelsatraColor.LIGHT_GRAY, 1.5f, 1);
                        }
                    }
                    // A negative coin value marks a slot update; the coins themselves stay
                    // unchanged in this branch.
                    if (droparItens.getInventario().getMoedas() < 0) { // moedas negativas: atualiza os espacos
                        boolean mostrarEfeitoItemConsumido = false;
                        if (droparItens.getDadosJogador() != null) {
                            // effects
                            long hpAdicionado = droparItens.getDadosJogador().getHp() - jogador.getHp();
                            long mpAdicionado = droparItens.getDadosJogador().getMp() - jogador.getMp();
                            // save
                            jogador.setHp(droparItens.getDadosJogador().getHp());
                            jogador.setMp(droparItens.getDadosJogador().getMp());
                            // show
                            if (hpAdicionado > 0) {
                                Common.mostrarToastJogador(jogador, "+" + hpAdicionado, TelsatraColor.GREEN, 1.5f, 1);
                            }
                            if (mpAdicionado > 0) {
                                Common.mostrarToastJogador(jogador, "+" + mpAdicionado, TelsatraColor.BLUE, 1.5f, 1);
                            }
                            if (hpAdicionado == 0 && mpAdicionado == 0) {
                                mostrarEfeitoItemConsumido = true;
                            }
                        }
                        int idItemUtilizado = 0;
                        // Walking the slots backwards lets remove(i) delete a slot without
                        // shifting the ones not yet visited. Slots match by both idItem and
                        // sequencia.
                        for (int i = jogador.getUiEspacos().size() - 1; i >= 0; i--) {
                            boolean achou = false;
                            for (Jogador.Espaco espacoDto : droparItens.getInventario().getEspacos()) {
                                if (espacoDto.getIdItem() == jogador.getUiEspacos().get(i).getIdItem() && espacoDto.getSequencia() == jogador.getUiEspacos().get(i).getSequencia()) {
                                    if (jogador.getUiEspacos().get(i).getQuantidade() != espacoDto.getQuantidade()) {
                                        idItemUtilizado = espacoDto.getIdItem();
                                    }
                                    jogador.getUiEspacos().get(i).setQuantidade(espacoDto.getQuantidade());
                                    // A matched entry is removed from the response list, so
                                    // whatever remains after the loop is a slot the player does
                                    // not have yet. The break that follows is what keeps the
                                    // for-each loop valid after this removal.
                                    droparItens.getInventario().getEspacos().remove(espacoDto);
                                    achou = true;
                                    break;
                                }
                            }
                            // A slot missing from the response, or left with zero or less, is
                            // deleted and counts as the item used.
                            if (!achou || jogador.getUiEspacos().get(i).getQuantidade() <= 0L) {
                                idItemUtilizado = jogador.getUiEspacos().get(i).getIdItem();
                                jogador.getUiEspacos().remove(i);
                            }
                        }
                        // Each new slot overwrites idItemUtilizado, so the item used is the last
                        // one changed, removed or added, in that order.
                        for (Jogador.Espaco espacoDto : droparItens.getInventario().getEspacos()) {
                            idItemUtilizado = espacoDto.getIdItem();
                            jogador.getUiEspacos().add(new UiJogador.UiEspaco(espacoDto.getSequencia(), espacoDto.getIdItem(), espacoDto.getQuantidade()));
                        }
                        if (idItemUtilizado > 0) {
                            UiItem item = Common.buscarUiItemPorId(idItemUtilizado);
                            if (item != null) {
                                // The effect and sound play only for usar with no hp or mp gain.
                                // If the item has no effect texture, effect 0 is used instead.
                                if (droparItens.getTipo().equals(DroparItensResponse.tipos.usar) && mostrarEfeitoItemConsumido) {
                                    Texture textureEfeito = State.getCurrentState().getTelsatraAssetManager().getTexturaEfeito(item.getIdEfeito());
                                    if (textureEfeito == null) {
                                        textureEfeito = State.getCurrentState().getTelsatraAssetManager().getTexturaEfeito(0);
                                    }
                                    Common.mostrarEfeitoTela(jogador.getImagem(), jogador.getIdMapa(), textureEfeito, false);
                                    TelsatraAudio.tocarSom(item.getIdSom(), jogador.getIdMapa(), jogador.isOnline());
                                }
                            }
                        }
                    } else {
                        // atualiza as moedas
                        jogador.setMoedas(droparItens.getInventario().getMoedas());
                    }
                    // Only the local player's bag is redrawn. A drop or pickup also sets andou on
                    // that player.
                    if (Common.getMeuJogador().getId() == jogador.getId()) {
                        jogador.setAtualizarBag(true);
                        if (droparItens.getTipo().equals(DroparItensResponse.tipos.dropar) || droparItens.getTipo().equals(DroparItensResponse.tipos.recolher)) {
                            jogador.setAndou(true);
                        }
                    }
                }
            }
        } else {
            // mostra a mensagem
            if (Mensagens.possuiMsg(droparItens.getMensagem()) && (droparItens.getMensagem().equals(Mensagens.back.FULL_HP.getValue()) || droparItens.getMensagem().equals(Mensagens.back.FULL_MP.getValue()) || droparItens.getMensagem().equals(Mensagens.back.FULL_HP_AND_FULL_MP.getValue()) || droparItens.getMensagem().equals(Mensagens.back.ITEM_IS_NOT_CONSUMABLE.getValue()))) {
                UiJogador jogador = Common.buscarUiJogadorPorId(droparItens.getIdJogador());
                Common.mostrarToastJogador(jogador, droparItens.getMensagem(), TelsatraColor.DARK_RED, 1.5f, 3);
            } else if (droparItens.getIdJogador() == Common.getMeuJogador().getId()) {
                TelsatraToast.mostrarToastAlerta(droparItens.getMensagem());
            }
        }
    }
}
