/*
 * Stand-in for the game's server, not part of the game: only what the client needs.
 */
package servidor;

import java.util.ArrayList;

import actions.player.DroparItensRequest;
import actions.player.DroparItensResponse;
import model.Item;
import model.Jogador;
import model.Mapa;
import model.Mensagens;

/**
 * The bag and the items on the ground: equip, unequip, drop, pick up and use, answered with
 * DroparItensResponse as client.DroparItensBus reads it. Bag slots are numbered 1 to 40, equipped
 * items have slot 0, coins (item 1000) are the player's moedas. Ground stacks are kept in the
 * world's map blocks (Mapa.Bloco.espacos, slot 0), so a character entering the game gets them too.
 */
public class Itens {

	public static final int ID_MOEDAS = 1000;
	public static final int MAX_ESPACOS = 40;

	public static void registrar(ServidorStandIn servidor) {
		servidor.registrar(DroparItensRequest.class, Itens::droparItens);
	}

	/**
	 * An error goes to the sender only; a success goes to every character in the game, whose
	 * clients keep every map and every player's slots.
	 */
	static void droparItens(Conexao conexao, String json) {
		DroparItensRequest pedido = ServidorStandIn.ler(DroparItensRequest.class, json);
		Mundo mundo = conexao.getMundo();
		DroparItensResponse resposta = new DroparItensResponse(pedido.getIdJogador(), DroparItensResponse.tipos.valueOf(pedido.getTipo().name()));
		Mensagens.back erro;
		synchronized (mundo) {
			Jogador jogador = conexao.getJogador();
			Item item = mundo.buscarItem(pedido.getIdItem());
			if (jogador == null || jogador.getId() != pedido.getIdJogador()) {
				erro = Mensagens.back.PLAYER_DOES_NOT_EXIST;
			} else if (item == null) {
				erro = Mensagens.back.ITEM_DOES_NOT_EXIST;
			} else if (pedido.getTipo() == DroparItensRequest.tipos.equipar) {
				erro = equipar(mundo, jogador, item, pedido.getSequencia());
			} else if (pedido.getTipo() == DroparItensRequest.tipos.desequipar) {
				erro = desequipar(jogador, item);
			} else if (pedido.getTipo() == DroparItensRequest.tipos.usar) {
				erro = usar(jogador, item, pedido.getSequencia(), resposta);
			} else if (pedido.getTipo() == DroparItensRequest.tipos.dropar) {
				erro = dropar(mundo, jogador, item, pedido.getSequencia(), pedido.getQuantidade(), resposta);
			} else {
				erro = recolher(mundo, jogador, item, pedido.getQuantidade(), resposta);
			}
			if (erro == null) {
				DroparItensResponse.Inventario inventario = new DroparItensResponse.Inventario();
				if (item.getId() == ID_MOEDAS) {
					inventario.setMoedas(jogador.getMoedas());
				} else {
					// negative coins: the bus takes the slots instead
					inventario.setMoedas(-1);
					for (Jogador.Espaco espaco : jogador.getEspacos())
						inventario.getEspacos().add(new Jogador.Espaco(espaco.getSequencia(), espaco.getIdItem(), espaco.getQuantidade()));
				}
				resposta.setInventario(inventario);
			}
		}
		if (erro != null) {
			resposta.setMensagem(erro.getValue());
			conexao.enviar(resposta);
		} else {
			conexao.getServidor().enviarATodos(resposta);
		}
	}

	/**
	 * A bag item to the equipment row; an item of the same kind already worn takes its bag slot.
	 */
	static Mensagens.back equipar(Mundo mundo, Jogador jogador, Item item, int sequencia) {
		Jogador.Espaco espaco = buscarEspaco(jogador, item.getId(), sequencia);
		if (sequencia <= 0 || espaco == null)
			return Mensagens.back.INVALID_SEQUENCE;
		if (item.getTipo() == Item.tipos.normal || item.getTipo() == Item.tipos.elixir)
			return Mensagens.back.ITEM_CAN_NOT_BE_EQUIPPED;
		if (item.getLevel() > jogador.getLevel())
			return Mensagens.back.LEVEL_REQUIRED;
		if (!item.getIdClasses().isEmpty() && !item.getIdClasses().contains(jogador.getIdClasse()))
			return Mensagens.back.INVALID_VOCATION;
		Jogador.Espaco escudo = buscarEquipamento(mundo, jogador, Item.tipos.escudo);
		Jogador.Espaco arma = buscarEquipamento(mundo, jogador, Item.tipos.arma);
		if (item.getTipo() == Item.tipos.arma && item.isDuasMaos() && escudo != null)
			return Mensagens.back.IT_IS_A_TWO_HANDED_ITEM;
		if (item.getTipo() == Item.tipos.escudo && arma != null && mundo.buscarItem(arma.getIdItem()).isDuasMaos())
			return Mensagens.back.YOU_ARE_USING_A_TWO_HANDED_ITEM;
		Jogador.Espaco usado = buscarEquipamento(mundo, jogador, item.getTipo());
		if (usado != null)
			usado.setSequencia(sequencia);
		espaco.setSequencia(0);
		return null;
	}

	static Mensagens.back desequipar(Jogador jogador, Item item) {
		Jogador.Espaco espaco = buscarEspaco(jogador, item.getId(), 0);
		if (espaco == null)
			return Mensagens.back.INVALID_ITEM;
		int livre = sequenciaLivre(jogador);
		if (livre == 0)
			return Mensagens.back.FULL_INVENTORY;
		espaco.setSequencia(livre);
		return null;
	}

	/**
	 * One unit of a consumable: its hp and mp are added (Jogador caps them at the maximum). A
	 * consumable that would raise nothing is refused, one with no hp or mp at all is spent.
	 */
	static Mensagens.back usar(Jogador jogador, Item item, int sequencia, DroparItensResponse resposta) {
		Jogador.Espaco espaco = buscarEspaco(jogador, item.getId(), sequencia);
		if (espaco == null)
			return Mensagens.back.INVALID_SEQUENCE;
		if (!item.isConsumivel())
			return Mensagens.back.ITEM_IS_NOT_CONSUMABLE;
		boolean sobeHp = item.getHp() > 0 && jogador.getHp() < jogador.getMaxHp();
		boolean sobeMp = item.getMp() > 0 && jogador.getMp() < jogador.getMaxMp();
		if (!sobeHp && !sobeMp && item.getHp() > 0 && item.getMp() > 0)
			return Mensagens.back.FULL_HP_AND_FULL_MP;
		if (!sobeHp && !sobeMp && item.getHp() > 0)
			return Mensagens.back.FULL_HP;
		if (!sobeHp && !sobeMp && item.getMp() > 0)
			return Mensagens.back.FULL_MP;
		tirar(jogador, espaco, 1);
		jogador.setHp(jogador.getHp() + item.getHp());
		jogador.setMp(jogador.getMp() + item.getMp());
		resposta.setDadosJogador(new DroparItensResponse.DadosJogador(jogador.getHp(), jogador.getMp()));
		return null;
	}

	/**
	 * Part or all of a slot (or of the coins) becomes a new stack on the block the player stands on.
	 */
	static Mensagens.back dropar(Mundo mundo, Jogador jogador, Item item, int sequencia, long quantidade, DroparItensResponse resposta) {
		Mapa.Bloco bloco = buscarBloco(mundo.buscarMapa(jogador.getIdMapa()), jogador.getX(), jogador.getY(), jogador.getZ());
		if (bloco == null)
			return Mensagens.back.TILE_DOES_NOT_EXIST;
		if (item.getId() == ID_MOEDAS) {
			jogador.setMoedas(jogador.getMoedas() - quantidade);
		} else {
			Jogador.Espaco espaco = buscarEspaco(jogador, item.getId(), sequencia);
			if (espaco == null)
				return Mensagens.back.INVALID_SEQUENCE;
			tirar(jogador, espaco, quantidade);
		}
		bloco.getEspacos().add(new Jogador.Espaco(0, item.getId(), quantidade));
		resposta.setMapa(new DroparItensResponse.Mapa(jogador.getX(), jogador.getY(), jogador.getZ(), jogador.getIdMapa(), item.getId(), quantidade, quantidade));
		return null;
	}

	/**
	 * The first stack of the item with the amount the client saw, on the player's block: as much
	 * of it as the coins or the bag take, the rest stays on the ground.
	 */
	static Mensagens.back recolher(Mundo mundo, Jogador jogador, Item item, long quantidade, DroparItensResponse resposta) {
		Mapa.Bloco bloco = buscarBloco(mundo.buscarMapa(jogador.getIdMapa()), jogador.getX(), jogador.getY(), jogador.getZ());
		Jogador.Espaco noChao = null;
		for (Jogador.Espaco espaco : bloco == null ? new ArrayList<Jogador.Espaco>() : bloco.getEspacos()) {
			if (espaco.getIdItem() == item.getId() && espaco.getQuantidade() == quantidade) {
				noChao = espaco;
				break;
			}
		}
		if (noChao == null)
			return Mensagens.back.ITEM_HAS_ALREADY_BEEN_TAKEN;
		long guardado;
		if (item.getId() == ID_MOEDAS) {
			long antes = jogador.getMoedas();
			jogador.setMoedas(antes + quantidade);
			guardado = jogador.getMoedas() - antes;
		} else {
			guardado = guardar(jogador, item, quantidade);
		}
		if (guardado <= 0)
			return Mensagens.back.FULL_INVENTORY;
		noChao.setQuantidade(quantidade - guardado);
		if (noChao.getQuantidade() <= 0)
			bloco.getEspacos().remove(noChao);
		resposta.setMapa(new DroparItensResponse.Mapa(bloco.getX(), bloco.getY(), bloco.getZ(), jogador.getIdMapa(), item.getId(), quantidade, quantidade - guardado));
		return null;
	}

	/**
	 * Puts up to quantidade of the item into the bag: first onto its stacks below maxEstoque, then
	 * into free slots. Returns how much went in.
	 */
	public static long guardar(Jogador jogador, Item item, long quantidade) {
		long resta = quantidade;
		for (Jogador.Espaco espaco : jogador.getEspacos()) {
			if (resta > 0 && espaco.getSequencia() > 0 && espaco.getIdItem() == item.getId() && espaco.getQuantidade() < item.getMaxEstoque()) {
				long cabe = Math.min(resta, item.getMaxEstoque() - espaco.getQuantidade());
				espaco.setQuantidade(espaco.getQuantidade() + cabe);
				resta -= cabe;
			}
		}
		int livre;
		while (resta > 0 && (livre = sequenciaLivre(jogador)) > 0) {
			long cabe = Math.min(resta, Math.max(1, item.getMaxEstoque()));
			jogador.getEspacos().add(new Jogador.Espaco(livre, item.getId(), cabe));
			resta -= cabe;
		}
		return quantidade - resta;
	}

	/**
	 * Takes quantidade off the slot; an emptied slot is removed.
	 */
	public static void tirar(Jogador jogador, Jogador.Espaco espaco, long quantidade) {
		espaco.setQuantidade(espaco.getQuantidade() - quantidade);
		if (espaco.getQuantidade() <= 0)
			jogador.getEspacos().remove(espaco);
	}

	public static Jogador.Espaco buscarEspaco(Jogador jogador, int idItem, int sequencia) {
		for (Jogador.Espaco espaco : jogador.getEspacos()) {
			if (espaco.getIdItem() == idItem && espaco.getSequencia() == sequencia)
				return espaco;
		}
		return null;
	}

	/**
	 * The lowest bag slot (1 to 40) not in use, 0 when the bag is full.
	 */
	public static int sequenciaLivre(Jogador jogador) {
		for (int sequencia = 1; sequencia <= MAX_ESPACOS; sequencia++) {
			if (buscarEspaco(jogador, sequencia) == null)
				return sequencia;
		}
		return 0;
	}

	private static Jogador.Espaco buscarEspaco(Jogador jogador, int sequencia) {
		for (Jogador.Espaco espaco : jogador.getEspacos()) {
			if (espaco.getSequencia() == sequencia)
				return espaco;
		}
		return null;
	}

	/**
	 * The worn item of the kind, as UiJogador.getEspacoEquipamento finds it on the client.
	 */
	static Jogador.Espaco buscarEquipamento(Mundo mundo, Jogador jogador, Item.tipos tipo) {
		for (Jogador.Espaco espaco : jogador.getEspacos()) {
			Item item = mundo.buscarItem(espaco.getIdItem());
			if (espaco.getSequencia() == 0 && item != null && item.getTipo() == tipo)
				return espaco;
		}
		return null;
	}

	static Mapa.Bloco buscarBloco(Mapa mapa, int x, int y, int z) {
		for (Mapa.Bloco bloco : mapa == null ? new ArrayList<Mapa.Bloco>() : mapa.getBlocos()) {
			if (bloco.getX() == x && bloco.getY() == y && bloco.getZ() == z)
				return bloco;
		}
		return null;
	}
}
