/*
 * Stand-in for the game's server, not part of the game: only what the client needs.
 */
package servidor;

import actions.events.NPCRequest;
import actions.events.NPCResponse;
import model.Item;
import model.Jogador;
import model.Mensagens;
import model.NPC;

/**
 * The NPCs of the world: shop, bank, hotel, warehouse, clothes and rebirth, answered to the sender
 * with NPCResponse as client.NPCBus reads it. valor and quantidade mean what states.PlayState sends:
 * the item id (negative to sell), the coins (negative to withdraw), the style id, or the item id
 * (negative to withdraw) with the stack's amount.
 */
public class Npcs {

	/**
	 * What the hotel costs: the amount PlayState asks the player to have.
	 */
	public static final long PRECO_HOTEL = 100;
	/**
	 * How far a player may stand from the NPC, as PlayState.validarNPC measures it.
	 */
	public static final int RAIO = 5;

	public static void registrar(ServidorStandIn servidor) {
		servidor.registrar(NPCRequest.class, Npcs::npc);
	}

	static void npc(Conexao conexao, String json) {
		NPCRequest pedido = ServidorStandIn.ler(NPCRequest.class, json);
		Mundo mundo = conexao.getMundo();
		NPCResponse resposta = new NPCResponse(pedido.getIdJogador(), pedido.getIdNPC());
		Mensagens.back erro;
		synchronized (mundo) {
			Jogador jogador = conexao.getJogador();
			NPC npc = mundo.buscarNPC(pedido.getIdNPC());
			if (jogador == null || jogador.getId() != pedido.getIdJogador()) {
				erro = Mensagens.back.PLAYER_DOES_NOT_EXIST;
			} else if (npc == null) {
				erro = Mensagens.back.INVALID_REQUEST_DATA;
			} else if (npc.getIdMapa() != jogador.getIdMapa() || Math.abs(npc.getX() - jogador.getX()) > RAIO
					|| Math.abs(npc.getY() - jogador.getY()) > RAIO || Math.abs(npc.getZ() - jogador.getZ()) > 1) {
				erro = Mensagens.back.TOO_FAR_AWAY;
			} else if (npc.getTipo() == NPC.tipos.loja) {
				erro = loja(mundo, jogador, npc, pedido.getValor(), resposta);
			} else if (npc.getTipo() == NPC.tipos.banco) {
				erro = banco(jogador, pedido.getValor(), resposta);
			} else if (npc.getTipo() == NPC.tipos.hotel) {
				erro = hotel(jogador, resposta);
			} else if (npc.getTipo() == NPC.tipos.armazem) {
				erro = armazem(jogador, (int) pedido.getValor(), pedido.getQuantidade(), resposta);
			} else if (npc.getTipo() == NPC.tipos.roupas) {
				erro = roupas(jogador, npc, (int) pedido.getValor(), resposta);
			} else if (npc.getTipo() == NPC.tipos.renascer) {
				jogador.setNascerIdMapa(npc.getNascerJogadorIdMapa());
				jogador.setNascerX(npc.getNascerJogadorX());
				jogador.setNascerY(npc.getNascerJogadorY());
				jogador.setNascerZ(npc.getNascerJogadorZ());
				erro = null;
			} else {
				erro = Mensagens.back.INVALID_REQUEST_DATA;
			}
		}
		if (erro != null)
			resposta.setMensagemErro(erro.getValue());
		conexao.enviar(resposta);
	}

	/**
	 * valor > 0 buys one of the item from compras, valor < 0 sells one from a bag slot at its
	 * vendas price. The answer carries the coins and the changed slot.
	 */
	static Mensagens.back loja(Mundo mundo, Jogador jogador, NPC npc, long valor, NPCResponse resposta) {
		int idItem = (int) Math.abs(valor);
		NPC.Item oferta = null;
		for (NPC.Item entrada : valor > 0 ? npc.getCompras() : npc.getVendas()) {
			if (entrada.getId() == idItem)
				oferta = entrada;
		}
		Item item = mundo.buscarItem(idItem);
		if (oferta == null || item == null)
			return Mensagens.back.INVALID_ITEM;
		Jogador.Espaco espaco = null;
		if (valor > 0) {
			if (oferta.isVersaoPro() && jogador.isVersaoGratis())
				return Mensagens.back.YOU_DO_NOT_HAVE_A_PREMIUM_ACCOUNT;
			int livre = Itens.sequenciaLivre(jogador);
			for (Jogador.Espaco outro : jogador.getEspacos()) {
				if (outro.getSequencia() > 0 && outro.getIdItem() == idItem && outro.getQuantidade() < item.getMaxEstoque()) {
					espaco = outro;
					break;
				}
			}
			if (espaco == null && livre == 0)
				return Mensagens.back.FULL_INVENTORY;
			if (espaco == null) {
				espaco = new Jogador.Espaco(livre, idItem, 0);
				jogador.getEspacos().add(espaco);
			}
			espaco.setQuantidade(espaco.getQuantidade() + 1);
			jogador.setMoedas(jogador.getMoedas() - oferta.getValor());
		} else {
			for (Jogador.Espaco outro : jogador.getEspacos()) {
				if (outro.getSequencia() > 0 && outro.getIdItem() == idItem) {
					espaco = outro;
					break;
				}
			}
			if (espaco == null)
				return Mensagens.back.NOT_ENOUGH_QUANTITY;
			Itens.tirar(jogador, espaco, 1);
			jogador.setMoedas(jogador.getMoedas() + oferta.getValor());
		}
		resposta.setStatusJogador(new NPCResponse.StatusJogador(jogador.getMoedas(),
				new Jogador.Espaco(espaco.getSequencia(), espaco.getIdItem(), espaco.getQuantidade())));
		return null;
	}

	/**
	 * valor > 0 deposits that many coins, valor < 0 withdraws them.
	 */
	static Mensagens.back banco(Jogador jogador, long valor, NPCResponse resposta) {
		jogador.setMoedas(jogador.getMoedas() - valor);
		jogador.setMoedasDepositadas(jogador.getMoedasDepositadas() + valor);
		resposta.setStatusJogador(new NPCResponse.StatusJogador(jogador.getMoedas(), jogador.getMoedasDepositadas()));
		return null;
	}

	static Mensagens.back hotel(Jogador jogador, NPCResponse resposta) {
		if (jogador.getMoedas() < PRECO_HOTEL)
			return Mensagens.back.NOT_ENOUGH_MONEY;
		jogador.setMoedas(jogador.getMoedas() - PRECO_HOTEL);
		jogador.setHp(jogador.getMaxHp());
		jogador.setMp(jogador.getMaxMp());
		resposta.setStatusJogador(new NPCResponse.StatusJogador(jogador.getMoedas(), jogador.getMaxHp(), jogador.getMaxMp()));
		return null;
	}

	/**
	 * idItem > 0 stores the first bag stack of that item and amount, idItem < 0 gives the stored
	 * one back into a free slot. The answer's slot carries the signed id, as the bus reads it.
	 */
	static Mensagens.back armazem(Jogador jogador, int idItem, long quantidade, NPCResponse resposta) {
		if (idItem > 0) {
			for (Jogador.Espaco espaco : jogador.getEspacos()) {
				if (espaco.getSequencia() > 0 && espaco.getIdItem() == idItem && espaco.getQuantidade() == quantidade) {
					jogador.getEspacos().remove(espaco);
					jogador.getEspacosDepositados().add(new Jogador.Espaco(0, idItem, quantidade));
					resposta.setStatusJogador(new NPCResponse.StatusJogador(new Jogador.Espaco(espaco.getSequencia(), idItem, quantidade)));
					return null;
				}
			}
		} else {
			for (Jogador.Espaco espaco : jogador.getEspacosDepositados()) {
				if (espaco.getIdItem() == -idItem && espaco.getQuantidade() == quantidade) {
					int livre = Itens.sequenciaLivre(jogador);
					jogador.getEspacosDepositados().remove(espaco);
					jogador.getEspacos().add(new Jogador.Espaco(livre, -idItem, quantidade));
					resposta.setStatusJogador(new NPCResponse.StatusJogador(new Jogador.Espaco(livre, idItem, quantidade)));
					return null;
				}
			}
		}
		return Mensagens.back.INVALID_ITEM;
	}

	static Mensagens.back roupas(Jogador jogador, NPC npc, int idEstilo, NPCResponse resposta) {
		NPC.Item estilo = null;
		for (NPC.Item entrada : npc.getEstilos()) {
			if (entrada.getId() == idEstilo)
				estilo = entrada;
		}
		if (estilo == null)
			return Mensagens.back.INVALID_REQUEST_DATA;
		if (estilo.isVersaoPro() && jogador.isVersaoGratis())
			return Mensagens.back.YOU_DO_NOT_HAVE_A_PREMIUM_ACCOUNT;
		jogador.setMoedas(jogador.getMoedas() - estilo.getValor());
		jogador.getEstilosLiberados().add(idEstilo);
		resposta.setStatusJogador(new NPCResponse.StatusJogador(jogador.getMoedas(), idEstilo));
		return null;
	}
}
