/*
 * Each test starts a server on a free port, connects SocketClient as character 1, and keeps
 * noServidor, that character's server-side object, to set up states without requests. Requests go
 * through pedir, which sends and waits for SocketClient.block to clear. bolsa, sobre and toasts
 * read back the bag, the floating texts and the alerts. After each test, the connection, Common's
 * lists, the server and the monster interval are undone in that order.
 */
package client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.Socket;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.telsatra.game.Main;

import actions.account.CarregarDados;
import actions.events.NPCRequest;
import actions.player.DroparItensRequest;
import actions.player.DroparItensRequest.tipos;
import common.Common;
import common.TelsatraLabel;
import model.Base;
import model.Item;
import model.Jogador;
import model.UiJogador;
import servidor.Itens;
import servidor.Monstros;
import servidor.ServidorStandIn;
import states.base.State;
import testes.TesteGdx;

/**
 * The bag, the ground and the NPCs: the requests PlayState sends, through SocketClient to the stand-in
 * server and back through DroparItensBus and NPCBus, as the god character (see mundo.json).
 */
public class ItensNpcsTest extends TesteGdx {

	private ServidorStandIn servidor;
	private SocketClient cliente;
	private Jogador noServidor;

	@Before
	public void iniciar() throws Exception {
		// no chatter of monsters and NPCs among the texts looked at
		Monstros.intervaloMs = 3600000;
		servidor = ServidorStandIn.iniciar(0, ServidorStandIn.ARQUIVO_MUNDO);
		Main.carregouDados = false;
		noLaco(() -> new Main("1.0.0", null).create());
		SocketClient.HOST = "localhost";
		SocketClient.PORT = servidor.getPorta();
		cliente = new SocketClient();
		assertTrue(cliente.connect(1, "Deus Supremo"));
		// Changes made to this object act on the server directly, without any request.
		noServidor = servidor.getMundo().buscarJogador(1);
		toasts();
		sobre();
	}

	@After
	public void parar() {
		SocketClient.exitServer();
		cliente.dispose();
		Common.limparListas();
		servidor.parar();
		// The interval is static, so it goes back to 1000 for the other tests.
		Monstros.intervaloMs = 1000;
	}

	/** Sends as PlayState does and waits for the answer to release the client. */
	private void pedir(Base pedido) throws InterruptedException {
		assertTrue(cliente.mandarObjetoAoServidor(pedido));
		// Polls at most 100 times at 50 ms, about 5 seconds, while SocketClient.block marks an
		// answer still awaited.
		for (int i = 0; i < 100 && SocketClient.block; i++)
			Thread.sleep(50);
		assertFalse(SocketClient.block);
		noLaco(() -> {
		});
	}

	private void item(int idItem, int sequencia, long quantidade, tipos tipo) throws InterruptedException {
		pedir(new DroparItensRequest(1, idItem, sequencia, quantidade, tipo));
	}

	/** Texts shown over the characters since the last call. */
	private static ArrayList<String> sobre() {
		ArrayList<String> textos = new ArrayList<String>();
		noLaco(() -> {
			// Iterates a copy from toArray because remove() changes the stage's actor list;
			// removing the labels makes the next call return only newer texts.
			for (Actor ator : State.getCurrentState().getBackStage().getActors().toArray())
				if (ator instanceof TelsatraLabel) {
					textos.add(((TelsatraLabel) ator).getText().toString());
					ator.remove();
				}
		});
		return textos;
	}

	private static String bolsa() {
		// Lists the slots in order as sequencia:idItem x quantidade, so 3:10x200 is 200 of item 10
		// in slot 3.
		String texto = "";
		for (UiJogador.UiEspaco espaco : Common.getMeuJogador().getUiEspacos())
			texto += " " + espaco.getSequencia() + ":" + espaco.getIdItem() + "x" + espaco.getQuantidade();
		return texto.trim();
	}

	/** The stand-in's bag filled up to 40 slots with single elixirs. */
	private void encherBolsa() {
		int livre;
		// Adds one of item 1 at each free slot that sequenciaLivre gives, until it gives 0 or
		// less; only the server's bag changes.
		while ((livre = Itens.sequenciaLivre(noServidor)) > 0)
			noServidor.getEspacos().add(new Jogador.Espaco(livre, 1, 1));
	}

	@Test
	public void bolsaEquipaDesequipaUsaEDropa() throws Exception {
		item(5, 4, 1, tipos.equipar);
		assertEquals(Item.tipos.botas, Common.getMeuJogador().getItemEquipamento(Item.tipos.botas).getTipo());
		item(5, 0, 1, tipos.desequipar);
		// Item 6 is refused while a two-handed item is equipped.
		item(6, 5, 1, tipos.equipar);
		assertEquals("[ALERT: YOU'RE USING A TWO-HANDED ITEM]", toasts().toString());
		// The unequipped boots come back last in the list but keep slot 4.
		assertEquals("0:8x1 0:3x1 1:1x20 2:9x1 3:10x200 5:6x1 4:5x1", bolsa());

		item(1, 1, 1, tipos.usar);
		item(10, 3, 1, tipos.usar);
		// Using item 1 shows +50 and takes one from its stack, 1x20 to 1x19; item 10 is refused.
		assertEquals("[+50, ITEM IS NOT CONSUMABLE]", sobre().toString());

		item(10, 3, 50, tipos.dropar);
		item(1000, 0, 300, tipos.dropar);
		// Dropping 50 of item 10 leaves 150 of 200, and dropping 300 coins leaves 49700, so the
		// god had 50000.
		assertEquals("0:8x1 0:3x1 1:1x19 2:9x1 3:10x150 5:6x1 4:5x1", bolsa());
		assertEquals(49700, Common.getMeuJogador().getMoedas());
		assertEquals("[- 50 Flechas(s), - 300 Moedas(s)]", sobre().toString());
		assertEquals(2, Common.buscarUiMapaPorId(1).buscarUiBlocoPorCoordenadas(3, 3, 0).getUiEspacos().size());
	}

	@Test
	public void chaoMostraAPilhaATodosERecolheInteiraOuEmParte() throws Exception {
		// another player on the map, on a socket of its own
		Socket outro = new Socket("localhost", servidor.getPorta());
		try {
			new PrintStream(outro.getOutputStream(), true).println(ServidorStandIn.codificar(new CarregarDados(3, "Heroi Comum", false)));
			BufferedReader entrada = new BufferedReader(new InputStreamReader(outro.getInputStream()));
			while (!ServidorStandIn.decodificar(entrada.readLine()).contains(CarregarDados.class.getName()))
				;
			item(10, 3, 50, tipos.dropar);
			item(1000, 0, 300, tipos.dropar);
			String linha;
			while (!(linha = ServidorStandIn.decodificar(entrada.readLine())).contains("DroparItensResponse"))
				;
			// The other player's socket gets the arrow drop with its tile and amount, so drops are
			// sent to others on the map.
			assertTrue(linha, linha.contains("\"x\":3,\"y\":3") && linha.contains("\"quantidadeAlterada\":50"));

			sobre();
			item(10, 0, 50, tipos.recolher);
			assertEquals("[+ 50 Flechas(s)]", sobre().toString());
			noServidor.setMoedas(999999990);
			// Coins stop at 999999999, so of the 300 only 9 are taken and 291 stay on the ground.
			item(1000, 0, 300, tipos.recolher);
			assertEquals(291, Common.buscarUiMapaPorId(1).buscarUiBlocoPorCoordenadas(3, 3, 0).getUiEspacos().get(0).getQuantidade());
			assertEquals(999999999, Common.getMeuJogador().getMoedas());
			item(1000, 0, 300, tipos.recolher);
			item(10, 3, 50, tipos.dropar);
			encherBolsa();
			Itens.buscarEspaco(noServidor, 10, 3).setQuantidade(500);
			// With every slot used and the arrow slot at 500, this pickup is refused with FULL
			// INVENTORY.
			item(10, 0, 50, tipos.recolher);
			assertEquals("[ALERT: ITEM HAS ALREADY BEEN TAKEN, ALERT: FULL INVENTORY]", toasts().toString());
		} finally {
			outro.close();
		}
	}

	@Test
	public void npcsLojaBancoHotelArmazemERoupas() throws Exception {
		pedir(new NPCRequest(1, 3, 2));
		// The purchase costs 100, from 50000 to 49900, and puts one of item 2 in new slot 6.
		assertEquals("49900 0:8x1 0:3x1 1:1x20 2:9x1 3:10x200 4:5x1 5:6x1 6:2x1", Common.getMeuJogador().getMoedas() + " " + bolsa());
		pedir(new NPCRequest(1, 3, -2));
		pedir(new NPCRequest(1, 2, 50));
		pedir(new NPCRequest(1, 2, -500));
		assertEquals("50400 550 0:8x1 0:3x1 1:1x20 2:9x1 3:10x200 4:5x1 5:6x1",
				Common.getMeuJogador().getMoedas() + " " + Common.getMeuJogador().getMoedasDepositadas() + " " + bolsa());
		// This request costs 100, from 50400 to 50300, and leaves hp at 1000 and mp at 500.
		pedir(new NPCRequest(1, 4));
		assertEquals("50300 1000 500", Common.getMeuJogador().getMoedas() + " " + Common.getMeuJogador().getHp() + " " + Common.getMeuJogador().getMp());
		pedir(new NPCRequest(1, 5, 10, 200));
		pedir(new NPCRequest(1, 5, -2, 1));
		assertEquals("0:8x1 0:3x1 1:1x20 2:9x1 4:5x1 5:6x1 3:2x1 / 10x200", bolsa() + " / "
				+ Common.getMeuJogador().getUiEspacosDepositados().get(0).getIdItem() + "x" + Common.getMeuJogador().getUiEspacosDepositados().get(0).getQuantidade());
		pedir(new NPCRequest(1, 7, 2));
		assertEquals("50200 [0, 1, 2]", Common.getMeuJogador().getMoedas() + " " + Common.getMeuJogador().getEstilosLiberados());
		assertEquals("[]", toasts().toString());

		encherBolsa();
		pedir(new NPCRequest(1, 3, 2));
		assertEquals("[ALERT: FULL INVENTORY]", toasts().toString());
	}
}
