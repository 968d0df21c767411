/*
 * Handles one incoming chat message by its type. Server notices become notification toasts, and a
 * notice mentioning a ban closes the connection when it names the local player. Monster and NPC
 * lines float over the sender only when it is on the local player's map. Player messages are
 * treated three ways, by recipient: a god's global broadcast, a private message or public speech.
 * Players, monsters and NPCs are looked up through Common, and chat-log lines go through
 * PlayState.sendMsgToClient.
 */
package client;

import actions.events.Mensagem;

import common.Common;
import common.TelsatraColor;
import common.TelsatraToast;

import model.Jogador;
import model.NPC;
import model.UiJogador;
import model.UiMensagens;
import model.UiMonstro;
import model.UiNPC;

import states.PlayState;

public class MensagemBus {

	public void iniciar(Mensagem msg) {
		if (msg.getTipo().equals(Mensagem.tipos.servidor)) {
			TelsatraToast.mostrarToastNotificacao("[SERVER] " + msg.getTexto());

			// The match ignores case and can fall anywhere in the text, but the disconnect only
			// happens when the recipient name resolves to the local player's id.
			if (msg.getTexto().toUpperCase().contains("BANNED")) {
				Jogador jogadorDestinatario = Common.buscarUiJogadorPorNome(msg.getNomeDestinatario());

				if (jogadorDestinatario != null && Common.getMeuJogador().getId() == jogadorDestinatario.getId()) {
					SocketClient.exitServer();
				}
			}
		} else if (msg.getTipo().equals(Mensagem.tipos.monstro)) {
			UiMonstro monstro = Common.buscarUiMonstroPorId(msg.getIdRemetente());

			if (monstro != null && Common.getMeuJogador().getIdMapa() == monstro.getIdMapa()) {
				Common.mostrarToastMonstro(monstro, msg.getTexto(), TelsatraColor.DARK_RED, 1.5F, 3.0F);
			}
		} else if (msg.getTipo().equals(Mensagem.tipos.NPCs)) {
			UiNPC npc = Common.buscarUiNPCPorId(msg.getIdRemetente());

			if (npc != null && Common.getMeuJogador().getIdMapa() == npc.getIdMapa()) {

				// A leading direction tag turns the NPC. The bracketed word of the first
				// space-separated token is taken as the NPC.direcoes constant name, e.g. "[cima]
				// Olá" gives cima.
				if (msg.getTexto().startsWith("[baixo]") || msg.getTexto().startsWith("[cima]")
						|| msg.getTexto().startsWith("[direita]") || msg.getTexto().startsWith("[esquerda]")) {

					npc.setDirecao(NPC.direcoes
							.valueOf(msg.getTexto().trim().split(" ")[0].replace("[", "").replace("]", "")));
					npc.trocarImagem();
				}

				// Strips the tag of the NPC's current direction before showing the text, so
				// "[cima] Olá" is shown as "Olá".
				Common.mostrarToastNPC(npc, msg.getTexto().replace("[" + npc.getDirecao().toString() + "]", "").trim(),
						TelsatraColor.ORANGE, 1.5F, 3.0F);
			}
		} else if (msg.getTipo().equals(Mensagem.tipos.jogador)) {
			UiJogador jogadorRemetente = Common.buscarUiJogadorPorId(msg.getIdRemetente());

			if (jogadorRemetente != null) {

				UiJogador jogadorDestinatario = null;

				// A non-blank recipient name means a global or private message; a blank or null
				// name falls through to public speech below.
				if (msg.getNomeDestinatario() != null && !msg.getNomeDestinatario().trim().isEmpty()) {
					// "all", in any case, from a god sender is a global broadcast. It is logged
					// and toasted on every client, and the return skips the private-message
					// handling.
					if (msg.getNomeDestinatario().toUpperCase().trim().equals("ALL") && jogadorRemetente.isGod()) {
						// Drops the last three characters of the time, so a value such as
						// "14:05:33" becomes "14:05".
						PlayState.sendMsgToClient("["
								+ msg.getHora().substring(0, msg.getHora().length() - 3)
								+ " @global] [GOD] " + jogadorRemetente.getNome() + " "
								+ UiMensagens.front.SAYS.getValue().toLowerCase() + ": " + msg.getTexto());

						TelsatraToast.mostrarToastNotificacao("[GOD] " + jogadorRemetente.getNome() + " "
								+ UiMensagens.front.SAYS.getValue().toLowerCase() + ": " + msg.getTexto());
						return;
					}

					jogadorDestinatario = Common.buscarUiJogadorPorNome(msg.getNomeDestinatario());
				}

				if (msg.getNomeDestinatario() != null && !msg.getNomeDestinatario().trim().isEmpty()) {

					// An unknown recipient raises a warning only on the sender's own client.
					if (jogadorDestinatario == null && jogadorRemetente.getId() == Common.getMeuJogador().getId()) {
						TelsatraToast.mostrarToastAlerta(UiMensagens.front.PLAYER_DOES_NOT_EXIST.getValue());
					} else if (Common.getMeuJogador() != null && jogadorDestinatario != null
							&& jogadorRemetente.getId() != jogadorDestinatario.getId()
							&& (msg.getIdRemetente() == Common.getMeuJogador().getId()
									|| msg.getNomeDestinatario().toUpperCase().trim()
											.equals(Common.getMeuJogador().getNome().toUpperCase().trim()))) {

						// Reached only when sender and recipient differ and the local player is
						// one of them; every other client ignores the message.
						if (!jogadorDestinatario.isOnline()) {
							TelsatraToast.mostrarToastAlerta(UiMensagens.front.PLAYER_IS_OFFLINE.getValue());
						} else {

							PlayState.sendMsgToClient(
									"[" + msg.getHora().substring(0, msg.getHora().length() - 3) + " @private] "
											+ jogadorRemetente.getNome() + " "
											+ UiMensagens.front.SAYS.getValue().toLowerCase() + " "
											+ UiMensagens.front.TO.getValue().toLowerCase() + " "
											+ jogadorDestinatario.getNome() + ": " + msg.getTexto());

							// Only the recipient also gets a toast; the sender sees just the log
							// line.
							if (Common.getMeuJogador().getNome().toUpperCase().trim()
									.equals((jogadorDestinatario.getNome().toUpperCase().trim()))) {

								TelsatraToast.mostrarToastMensagemPrivada(jogadorRemetente.getNome() + " "
										+ UiMensagens.front.SAYS.getValue().toLowerCase() + ": " + msg.getTexto());
							}
						}
					}
				} else {
					// Public speech is logged and shown in a speech balloon only for clients on
					// the sender's map.
					if (jogadorRemetente.getIdMapa() == Common.getMeuJogador().getIdMapa()) {
						PlayState.sendMsgToClient("["
								+ msg.getHora().substring(0, msg.getHora().length() - 3)
								+ " @public] " + jogadorRemetente.getNome() + " "
								+ UiMensagens.front.SAYS.getValue().toLowerCase() + ": " + msg.getTexto());

						// Builds the balloon text. At every character index that is a positive
						// multiple of 25 a new line starts: a space there becomes the line break,
						// and any other character gets a hyphen and a break before it. At index
						// 120 the text is cut with "...". So a 30-character text gives qtdLinhas 2
						// and a balloon height of 2*25+15=65, and a cut text has at most 5 lines
						// (height 140).
						String msgTexto = "";
						int qtdLinhas = 1;
						int cont = 0;
						for (char c : msg.getTexto().toCharArray()) {
							if (cont > 0 && cont % 25 == 0) {
								if (c == ' ') {
									msgTexto += "\r\n";
								} else {
									msgTexto += "-\r\n" + c;
								}
								qtdLinhas++;
							} else {
								if (cont >= 120) {
									msgTexto += "...";
									break;
								}
								msgTexto += c;
							}
							cont++;
						}

						jogadorRemetente.getTelsatraLabelBalao().setText(msgTexto);
						jogadorRemetente.getTelsatraImageBalao().setHeight(qtdLinhas * 25 + 15);

						// The balloon is kept for 1250 ms.
						jogadorRemetente.setTempoBalao((int) (1.25 * 1000));
					}

					// Public speech from a god can carry commands. A "#d…" text from the local
					// player marks it as moved, and "#invisible"/"#visible" set the sender's
					// invisibility on every client that receives it.
					if (jogadorRemetente.isGod()) {

						if (msg.getTexto().trim().startsWith("#d")
								&& jogadorRemetente.getId() == Common.getMeuJogador().getId()) {
							jogadorRemetente.setAndou(true);
						} else if (msg.getTexto().trim().equals("#invisible")) {

							jogadorRemetente.setInvisivel(true);
						} else if (msg.getTexto().trim().equals("#visible")) {

							jogadorRemetente.setInvisivel(false);
						}
					}
				}
			}
		}
	}
}
