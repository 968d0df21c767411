/*
 * Applies the server's reply to a player's NPC interaction. An error reply only alerts the player
 * it is addressed to. Otherwise the player and NPC are looked up and the returned status is
 * applied by NPC type: the hotel refills HP and MP, the clothing shop unlocks a style, the bank
 * updates carried and deposited coins, the shop buys or sells into an item slot, and the warehouse
 * moves a slot between inventory and storage. When the player is the local one, the bag is then
 * flagged for redraw.
 */
package client;

import actions.events.NPCResponse;

import common.Common;
import common.TelsatraColor;
import common.TelsatraToast;

import model.NPC;
import model.UiJogador;
import model.UiNPC;

import states.base.State;

public class NPCBus {

	public void iniciar(NPCResponse response) {
		// Both ids must be positive, or the reply is ignored entirely.
		if (response != null && response.getIdJogador() > 0 && response.getIdNPC() > 0) {
			if (response.getMensagemErro() != null && !response.getMensagemErro().trim().isEmpty()) {
				if (response.getIdJogador() == Common.getMeuJogador().getId()) {
					TelsatraToast.mostrarToastAlerta(response.getMensagemErro());
				}
			} else {
				UiJogador jogador = Common.buscarUiJogadorPorId(response.getIdJogador());
				UiNPC npc = Common.buscarUiNPCPorId(response.getIdNPC());

				if (jogador != null && npc != null && response.getStatusJogador() != null) {

					if (npc.getTipo().equals(NPC.tipos.hotel)) {

						// Gains are taken before the values are overwritten, so the toast shows
						// the amount restored; e.g. HP 40 with max 100 shows "+60", and a full bar
						// shows nothing.
						long hpAdicionado = response.getStatusJogador().getMaxHp() - jogador.getHp();
						long mpAdicionado = response.getStatusJogador().getMaxMp() - jogador.getMp();

						jogador.setMoedas(response.getStatusJogador().getMoedas());
						jogador.setHp(response.getStatusJogador().getMaxHp());
						jogador.setMaxHp(response.getStatusJogador().getMaxHp());
						jogador.setMp(response.getStatusJogador().getMaxMp());
						jogador.setMaxMp(response.getStatusJogador().getMaxMp());

						Common.mostrarEfeitoTela(jogador.getImagem(), jogador.getIdMapa(),
								State.getCurrentState().getTelsatraAssetManager().getTexturaEfeito(0),
								false);

						if (mpAdicionado > 0)
							Common.mostrarToastJogador(jogador, "+" + mpAdicionado, TelsatraColor.BLUE, 1.5F, 1);

						if (hpAdicionado > 0)
							Common.mostrarToastJogador(jogador, "+" + hpAdicionado, TelsatraColor.GREEN, 1.5F, 1);

					} else if (npc.getTipo().equals(NPC.tipos.roupas)) {

						jogador.setMoedas(response.getStatusJogador().getMoedas());
						jogador.getEstilosLiberados().add(response.getStatusJogador().getIdEstilo());

						Common.mostrarToastJogador(jogador, "$$$$$", TelsatraColor.GOLD, 1.5F, 1);

					} else if (npc.getTipo().equals(NPC.tipos.banco)) {

						jogador.setMoedas(response.getStatusJogador().getMoedas());
						jogador.setMoedasDepositadas(response.getStatusJogador().getMoedasDepositadas());

						Common.mostrarToastJogador(jogador, "$$$", TelsatraColor.GOLD, 1.5F, 1);

					} else if (npc.getTipo().equals(NPC.tipos.loja)) {

						// A purchase is inferred from the coin total dropping, e.g. 500 to 350. An
						// equal or higher total is treated as a sale.
						boolean comprar = (jogador.getMoedas() > response.getStatusJogador().getMoedas());
						jogador.setMoedas(response.getStatusJogador().getMoedas());

						// The inventory is touched only when the reply carries a slot with a
						// positive sequence; otherwise only the coins change.
						if (response.getStatusJogador().getEspaco() != null
								&& response.getStatusJogador().getEspaco().getSequencia() > 0) {

							if (comprar) {

								boolean achou = false;
								// On a purchase, the slot with the same sequence takes the new
								// quantity; if none exists, a new slot is appended.
								for (UiJogador.UiEspaco espaco : jogador.getUiEspacos()) {
									if (espaco.getSequencia() == response.getStatusJogador().getEspaco().getSequencia()) {
										espaco.setQuantidade(response.getStatusJogador().getEspaco().getQuantidade());

										achou = true;
										break;
									}
								}

								if (!achou) {
									jogador.getUiEspacos()
											.add(new UiJogador.UiEspaco(response.getStatusJogador().getEspaco().getSequencia(),
													response.getStatusJogador().getEspaco().getIdItem(),
													response.getStatusJogador().getEspaco().getQuantidade()));
								}
							} else {

								// On a sale, the matching slot takes the new quantity and is
								// removed at zero or below. The break right after the removal
								// stops the for-each before it would iterate a modified list.
								for (UiJogador.UiEspaco espaco : jogador.getUiEspacos()) {
									if (espaco.getSequencia() == response.getStatusJogador().getEspaco().getSequencia()) {
										espaco.setQuantidade(response.getStatusJogador().getEspaco().getQuantidade());

										if (espaco.getQuantidade() <= 0) {
											jogador.getUiEspacos().remove(espaco);
										}
										break;
									}
								}
							}
						}

						Common.mostrarToastJogador(jogador, (comprar ? "-" : "+") + "$$$", TelsatraColor.GOLD, 1.5F, 1);
					} else if (npc.getTipo().equals(NPC.tipos.armazem)) {

						if (response.getStatusJogador().getEspaco() != null) {

							// The sign of the item id encodes direction: positive means deposit
							// and negative means withdrawal. The id is then made positive, e.g. -7
							// becomes 7, for matching.
							boolean depositar = (response.getStatusJogador().getEspaco().getIdItem() > 0);

							int idItem = response.getStatusJogador().getEspaco().getIdItem() > 0
									? response.getStatusJogador().getEspaco().getIdItem()
									: response.getStatusJogador().getEspaco().getIdItem() * -1;

							if (depositar) {
								// A deposit needs an inventory slot matching sequence, item and
								// exact quantity. It moves to storage with sequence 0.
								for (UiJogador.UiEspaco espaco : jogador.getUiEspacos()) {
									if (espaco.getSequencia() == response.getStatusJogador().getEspaco().getSequencia()
											&& espaco.getIdItem() == idItem && espaco
													.getQuantidade() == response.getStatusJogador().getEspaco().getQuantidade()) {

										jogador.getUiEspacos().remove(espaco);

										jogador.getUiEspacosDepositados()
												.add(new UiJogador.UiEspaco(0, espaco.getIdItem(), espaco.getQuantidade()));
										break;
									}
								}
							} else {
								// Stored entries always have sequence 0, so a withdrawal matches
								// on item and quantity and returns the entry to the inventory at
								// the sequence given in the reply.
								for (UiJogador.UiEspaco espaco : jogador.getUiEspacosDepositados()) {
									if (espaco.getSequencia() == 0 && espaco.getIdItem() == idItem && espaco
											.getQuantidade() == response.getStatusJogador().getEspaco().getQuantidade()) {

										jogador.getUiEspacosDepositados().remove(espaco);

										jogador.getUiEspacos()
												.add(new UiJogador.UiEspaco(response.getStatusJogador().getEspaco().getSequencia(),
														espaco.getIdItem(), espaco.getQuantidade()));
										break;
									}
								}
							}
						}
					}

					// Only the local player's bag view is flagged for refresh.
					if (Common.getMeuJogador().getId() == jogador.getId()) {
						jogador.setAtualizarBag(true);
					}
				}
			}
		}
	}
}
