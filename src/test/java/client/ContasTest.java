/*
 * Runs account and character flows end to end. Before each test a server starts with the world
 * file, a fresh Main is created, and SocketClient is pointed at the server's actual port. Some
 * tests call SocketClient directly and check its return values; others click through the menu
 * dialogs. Alerts are read with toasts and compared as whole lists.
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

import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;
import com.telsatra.game.Main;

import actions.account.CarregarDados;
import common.Common;
import common.TelsatraDialog;
import common.TelsatraList;
import servidor.ServidorStandIn;
import states.base.State;
import testes.TesteGdx;

/**
 * Accounts, characters and entering the game through SocketClient and the menu, against the
 * stand-in server on a free port.
 */
public class ContasTest extends TesteGdx {

	private ServidorStandIn servidor;

	@Before
	public void iniciar() throws Exception {
		// Port 0 lets any free port be taken; getPorta then gives the one in use for
		// SocketClient.PORT.
		servidor = ServidorStandIn.iniciar(0, ServidorStandIn.ARQUIVO_MUNDO);
		// The flag is static, so it is reset before each new Main is created.
		Main.carregouDados = false;
		noLaco(() -> new Main("1.0.0", null).create());
		// after the menu, which takes them from the settings
		SocketClient.HOST = "localhost";
		SocketClient.PORT = servidor.getPorta();
		// Drains the startup alerts so the exact-list assertions see only their own test's alerts.
		toasts();
	}

	@After
	public void parar() {
		servidor.parar();
	}

	@Test
	public void criarContaDaUmIdEAvisaNomeRepetidoEVersaoErrada() {
		SocketClient cliente = new SocketClient();
		assertTrue(cliente.createAccount("novaconta", "senha123"));
		// The name differs only in letter case and is still refused as a duplicate.
		assertFalse(cliente.createAccount("NovaConta", "outra123"));
		// VERSAOJOGO is static. With it changed, both creating and authenticating fail, and
		// authenticate answers -99 instead of an id.
		Main.VERSAOJOGO = "0.9.9";
		assertFalse(cliente.createAccount("outraconta", "senha123"));
		assertEquals(-99, cliente.authenticate("mestre", "senha123").getIdConta());
		// Three alerts in request order: the duplicate name, then the version for the creation and
		// again for the login.
		assertEquals("[ALERT: ACCOUNT ALREADY EXISTS, ALERT: INVALID VERSION. UPDATE YOUR APPLICATION!, ALERT: INVALID VERSION. UPDATE YOUR APPLICATION!]",
				toasts().toString());
		Main.VERSAOJOGO = "1.0.0";
		assertTrue(cliente.authenticate("novaconta", "senha123").getIdConta() > 1);
	}

	/** Types into the menu's login dialog and confirms it. */
	private void login(String usuario, String senha) {
		noLaco(() -> {
			// Takes the first dialog on the HUD, which must be the login one; its first text field
			// is the user and the second the password.
			TelsatraDialog login = atores(State.getCurrentState().getHudStage().getRoot(), TelsatraDialog.class, new ArrayList<TelsatraDialog>()).get(0);
			ArrayList<TextField> campos = atores(login, TextField.class, new ArrayList<TextField>());
			campos.get(0).setText(usuario);
			campos.get(1).setText(senha);
			// as a click on CONFIRM: the dialog's touch handler cancels the hiding first
			login.cancel();
			for (TextButton botao : atores(login, TextButton.class, new ArrayList<TextButton>()))
				if (botao.getText().toString().equals("CONFIRM"))
					botao.fire(new ChangeEvent());
		});
	}

	@Test
	public void entrarPeloMenuListaOsPersonagensComMarcasEOsErrosViramAlertas() {
		clicar("START");
		String[][] tentativas = { { "ninguem", "senha123" }, { "mestre", "errada" }, { "mestre", "senha123" } };
		// The two failing logins each leave an alert and the login dialog open, so the next call
		// finds it again; the third login succeeds.
		for (String[] tentativa : tentativas)
			login(tentativa[0], tentativa[1]);
		assertEquals("[ALERT: ACCOUNT DOES NOT EXIST, ALERT: AUTHENTICATION FAILED]", toasts().toString());
		noLaco(() -> {
			ArrayList<TelsatraDialog> janelas = atores(State.getCurrentState().getHudStage().getRoot(), TelsatraDialog.class, new ArrayList<TelsatraDialog>());
			assertEquals(1, janelas.size());
			assertEquals("[ [P] Deus Supremo LV50 (Guerreiro) ,  [P] [BAN] Banido Malvado LV7 (Mago) ]",
					atores(janelas.get(0), List.class, new ArrayList<List>()).get(0).getItems().toString());
		});
	}

	/** The characters listed in the menu's selection dialog. */
	private String personagens() {
		String[] lista = new String[1];
		// A one-element array lets the lambda hand the text out, since a lambda cannot assign a
		// local variable.
		noLaco(() -> lista[0] = atores(State.getCurrentState().getHudStage().getRoot(), List.class, new ArrayList<List>()).get(0).getItems().toString());
		return lista[0];
	}

	@Test
	public void criarEApagarPersonagemPelasJanelasDoMenu() {
		clicar("START");
		login("jogador", "senha123");
		// The second name differs only in case and is refused with PLAYER ALREADY EXISTS.
		for (String nome : new String[] { "Nova Maga", "nova maga" }) {
			clicar("CREATE CHARACTER");
			noLaco(() -> {
				ArrayList<TelsatraDialog> janelas = atores(State.getCurrentState().getHudStage().getRoot(), TelsatraDialog.class, new ArrayList<TelsatraDialog>());
				TelsatraDialog criar = janelas.get(janelas.size() - 1);
				atores(criar, TextField.class, new ArrayList<TextField>()).get(0).setText(nome);
				TelsatraList classes = atores(criar, TelsatraList.class, new ArrayList<TelsatraList>()).get(0);
				// Picks Mago by its text, so the class order in the list does not matter.
				classes.setSelectedIndex(classes.indexOf("Mago"));
				// Ticking the box is what adds the [H] mark to the created character in the list
				// below.
				atores(criar, CheckBox.class, new ArrayList<CheckBox>()).get(0).setChecked(true);
				criar.cancel();
			});
			clicar("CONFIRM");
		}
		clicar("CANCEL");
		assertEquals("[CHARACTER CREATED SUCCESSFULLY, ALERT: PLAYER ALREADY EXISTS]", toasts().toString());
		assertEquals("[ [P] Heroi Comum LV5 (Arqueiro) ,  [P] [H] Nova Maga LV1 (Mago) ]", personagens());

		noLaco(() -> atores(State.getCurrentState().getHudStage().getRoot(), List.class, new ArrayList<List>()).get(0).setSelectedIndex(1));
		clicar("DELETE CHARACTER");
		clicar("CONFIRM");
		assertEquals("[CHARACTER DELETED SUCCESSFULLY]", toasts().toString());
		assertEquals("[ [P] Heroi Comum LV5 (Arqueiro) ]", personagens());
	}

	@Test
	public void entrarNoJogoCarregaOMundoEAvisaQuemJaEsta() throws Exception {
		SocketClient cliente = new SocketClient();
		long novo = cliente.createPlayer(2, "Recem Chegado", 3, false);
		assertFalse(cliente.connect(2, "Banido Malvado"));

		// another player already in the game, on a socket of its own
		Socket outro = new Socket("localhost", servidor.getPorta());
		PrintStream saida = new PrintStream(outro.getOutputStream(), true);
		BufferedReader entrada = new BufferedReader(new InputStreamReader(outro.getInputStream()));
		// Logs Heroi Comum in by sending CarregarDados for character 3 as an encoded line.
		saida.println(ServidorStandIn.codificar(new CarregarDados(3, "Heroi Comum", false)));
		String linha;
		// Skips the data lines before the CarregarDados answer; only that answer's sucesso is
		// checked.
		while (!(linha = ServidorStandIn.decodificar(entrada.readLine())).contains(CarregarDados.class.getName()))
			;
		assertTrue(linha.contains("\"sucesso\":true"));
		// Heroi Comum is now online, so deleting him fails with PLAYER IS ONLINE.
		assertFalse(cliente.deletePlayer(2, 3, "Heroi Comum"));
		assertEquals("[ALERT: PLAYER IS ONLINE]", toasts().toString());

		try {
			assertTrue(cliente.connect(novo, "Recem Chegado"));
			assertEquals(2, Common.Mapas.size());
			assertEquals(7, Common.NPCs.size());
			assertEquals(2, Common.Monstros.size());
			assertEquals(3, Common.Classes.size());
			assertEquals(5, Common.Habilidades.size());
			assertEquals(11, Common.Itens.size());
			assertEquals(4, Common.Jogadores.size());
			// Reads as name, online, map id, coins, bag slot count and current/total exp of the
			// new character.
			assertEquals("Recem Chegado true 1 100 1 0/100", Common.getMeuJogador().getNome() + " " + Common.getMeuJogador().isOnline() + " "
					+ Common.getMeuJogador().getIdMapa() + " " + Common.getMeuJogador().getMoedas() + " " + Common.getMeuJogador().getUiEspacos().size()
					+ " " + Common.getMeuJogador().getCurExp() + "/" + Common.getMeuJogador().getTotExp());
			assertTrue(Common.buscarUiJogadorPorId(3).isOnline());
			assertFalse(Common.buscarUiJogadorPorId(1).isOnline());
		} finally {
			SocketClient.exitServer();
			cliente.dispose();
			outro.close();
			Common.limparListas();
		}
	}
}
