package client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.telsatra.game.Main;

import actions.account.CarregarDados;
import actions.events.Mensagem;
import actions.player.Andar;
import actions.player.AtacarRequest;
import common.Common;
import common.TelsatraColor;
import common.TelsatraDialog;
import common.TelsatraImageButton;
import common.TelsatraScrollPane;
import common.TelsatraTextField;
import model.Item;
import model.Jogador;
import model.Monstro;
import model.UiHabilidade;
import model.UiMapa;
import model.UiJogador;
import model.UiMonstro;
import servidor.Combate;
import servidor.ServidorStandIn;
import states.MenuState;
import states.PlayState;
import states.base.State;
import testes.TesteGdx;

/**
 * Playing the game, combat included: the god (or Heroi Comum) enters through the menu and plays through PlayState and SocketClient;
 * Heroi Comum is a second player on a plain socket, to see what the others get.
 */
public class JogoTest extends TesteGdx {

	private ServidorStandIn servidor;
	private Main main;
	private Socket outro;
	private PrintStream outroEnvia;
	private String usuario = "mestre";
	private final LinkedBlockingQueue<String> recebidas = new LinkedBlockingQueue<String>();
	/** Every line Heroi Comum got, kept for what a wait above may have passed over. */
	private final java.util.List<String> todas = java.util.Collections.synchronizedList(new java.util.ArrayList<String>());

	@Before
	public void iniciar() throws Exception {
		servidor = ServidorStandIn.iniciar(0, ServidorStandIn.ARQUIVO_MUNDO);
		Main.carregouDados = false;
		main = new Main("1.0.0", null);
		noLaco(() -> main.create());
		SocketClient.HOST = "localhost";
		SocketClient.PORT = servidor.getPorta();
	}

	@After
	public void parar() throws Exception {
		if (State.getCurrentState() instanceof PlayState)
			SocketClient.exitServer();
		servidor.parar();
		if (outro != null)
			outro.close();
		quadros(3);
		Common.limparListas();
	}

	/** Heroi Comum enters on his own socket; what he gets is queued. */
	private void outroEntra() throws Exception {
		outro = new Socket("localhost", servidor.getPorta());
		outroEnvia = new PrintStream(outro.getOutputStream(), true);
		outroEnvia.println(ServidorStandIn.codificar(new CarregarDados(3, "Heroi Comum", false)));
		BufferedReader entrada = new BufferedReader(new InputStreamReader(outro.getInputStream()));
		new Thread(() -> {
			try {
				String linha;
				while ((linha = entrada.readLine()) != null) {
					todas.add(ServidorStandIn.decodificar(linha));
					recebidas.add(ServidorStandIn.decodificar(linha));
				}
			} catch (Exception fim) {
			}
		}).start();
		outroRecebe("\"sucesso\":true");
	}

	/** Heroi Comum enters on (2,1) of Campo Sangrento, too strong to die there. */
	private void outroEntraNoCampoSangrento() throws Exception {
		Jogador heroi = servidor.getMundo().buscarJogador(3);
		heroi.setIdMapa(2);
		heroi.setX(2);
		heroi.setY(1);
		heroi.setMaxHp(100000);
		heroi.setHp(100000);
		outroEntra();
	}

	/** The god on (1,1) of Campo Sangrento, with the giant away. */
	private void deusNoCampoSangrentoSemOLobo() {
		servidor.getMundo().buscarMonstro(2).setOnline(false);
		copiaDoServidor().setIdMapa(2);
		copiaDoServidor().setX(1);
		copiaDoServidor().setY(1);
	}

	/** The first line Heroi Comum gets that holds all the parts. */
	private String outroRecebe(String... partes) throws InterruptedException {
		String linha;
		long fim = System.currentTimeMillis() + 10000;
		while ((linha = recebidas.poll(fim - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null) {
			boolean contemTodas = true;
			for (String parte : partes)
				contemTodas &= linha.contains(parte);
			if (contemTodas)
				return linha;
		}
		throw new AssertionError("not received: " + String.join(" ", partes));
	}

	/** The god (or usuario's first character) enters through the menu: START, login, his character, CONFIRM. */
	private void entrar() {
		clicar("START");
		noLaco(() -> {
			TelsatraDialog login = (TelsatraDialog) ultimo(TelsatraDialog.class);
			int i = 0;
			for (Actor ator : atores())
				if (ator instanceof TextField)
					((TextField) ator).setText(i++ == 0 ? usuario : "senha123");
			login.cancel();
		});
		clicar("CONFIRM");
		noLaco(() -> {
			((List<?>) ultimo(List.class)).setSelectedIndex(0);
			((TelsatraDialog) ultimo(TelsatraDialog.class)).cancel();
		});
		clicar("CONFIRM");
		assertTrue(State.getCurrentState() instanceof PlayState);
		quadros(10);
	}

	private static Actor ultimo(Class<?> classe) {
		Actor achado = null;
		for (Actor ator : atores())
			if (classe.isInstance(ator))
				achado = ator;
		return achado;
	}

	private void quadros(int n) {
		for (int i = 0; i < n; i++) {
			noLaco(() -> main.render());
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
			}
		}
	}

	/** Waits for the answer to the last request, as SocketClient does. */
	private void resposta() throws InterruptedException {
		for (int i = 0; i < 100 && SocketClient.block; i++)
			Thread.sleep(50);
		assertFalse(SocketClient.block);
		quadros(2);
	}

	/** A press on the on-screen pad button at x, y. */
	private void pad(int x, int y) throws InterruptedException {
		for (Actor ator : atores())
			if (ator instanceof TelsatraImageButton && ator.getX() == x && ator.getY() == y)
				noLaco(() -> {
					InputEvent toque = new InputEvent();
					toque.setType(InputEvent.Type.touchDown);
					ator.fire(toque);
				});
		resposta();
	}

	/** Presses the button whose text starts so. */
	private void botao(String inicio) throws InterruptedException {
		for (Actor ator : atores())
			if (ator instanceof TextButton && ((TextButton) ator).getText().toString().startsWith(inicio))
				clicar(((TextButton) ator).getText().toString());
		resposta();
	}

	private void falar(String texto) throws InterruptedException {
		noLaco(() -> ((TextField) ultimo(TelsatraTextField.class)).setText(texto));
		clicar("SEND");
		resposta();
	}

	private String chat() {
		String[] texto = new String[1];
		noLaco(() -> texto[0] = ((TextField) ((TelsatraScrollPane) ultimo(TelsatraScrollPane.class)).getWidget()).getText());
		return texto[0];
	}

	private Jogador copiaDoServidor() {
		synchronized (servidor.getMundo()) {
			return servidor.getMundo().buscarJogador(1);
		}
	}

	@Test
	public void andarPeloPadTrocarDeMapaEOOutroVe() throws Exception {
		copiaDoServidor().setX(7);
		copiaDoServidor().setY(5);
		copiaDoServidor().setDirecao(Jogador.direcoes.cima);
		outroEntraNoCampoSangrento();
		entrar();
		outroRecebe("actions.account.Logar", "\"id\":1");
		UiJogador eu = Common.getMeuJogador();
		UiMonstro lobo = Common.buscarUiMonstroPorId(2);
		assertEquals(lobo.getMaxHp(), lobo.getHp());

		pad(384, 192); // direita: turns in place
		assertEquals("direita 7 5", eu.getDirecao() + " " + eu.getX() + " " + eu.getY());
		pad(384, 192); // no tile beyond the edge
		assertTrue(toasts().contains("ALERT: TILE DOES NOT EXIST"));
		pad(256, 64); // baixo: turns
		pad(256, 64); // (7,4) is free
		assertEquals(4, eu.getY());
		outroRecebe("actions.player.Andar", "\"y\":4");

		// meanwhile Heroi Comum steps to (3,1) and shoots the giant
		for (int i = 0; i < 2; i++)
			outroEnvia.println(ServidorStandIn.codificar(new Andar(3, Andar.direcoes.direita, Andar.tipos.jogador, 2, 2, 1, 0, null)));
		outroRecebe("actions.player.Andar", "\"id\":3", "\"x\":3");
		Monstro loboNoServidor = servidor.getMundo().buscarMonstro(2);
		for (int i = 0; i < 20 && loboNoServidor.getHp() == lobo.getMaxHp(); i++)
			outroAtaca(2, AtacarRequest.tipos.monstro);

		pad(256, 320); // cima: turns
		pad(256, 320);
		pad(256, 320);
		pad(256, 320); // (7,5), (7,6), then the teleport of (7,7)
		assertEquals("2 1 1", eu.getIdMapa() + " " + eu.getX() + " " + eu.getY());
		outroRecebe("actions.player.Andar", "\"idMapa\":2");
		quadros(5);
		assertFalse(eu.isAlterouMapa());
		assertEquals(2, copiaDoServidor().getIdMapa());
		// the last step's move was still running: once it would be over, the sprite stands on (1,1)
		quadros(20);
		assertEquals(UiMapa.retornarImagemX(1, 1, (long) eu.getImagem().getWidth()) + " " + UiMapa.retornarImagemY(1, 1, 0, true),
				(long) eu.getImagem().getX() + " " + (long) eu.getImagem().getY());
		// what happened here while away: Heroi Comum on his tile, the giant as hurt as it is
		assertEquals(loboNoServidor.getHp(), lobo.getHp());
		assertTrue(lobo.getHp() < lobo.getMaxHp());
		tocar(3, 1, Buttons.RIGHT);
		assertTrue(Common.buscarUiJogadorPorId(3).isSelected());
	}

	/** A press of the mouse button on the tile at x, y (z 0), as the map's listener takes it. */
	private void tocar(int x, int y, int botao) {
		noLaco(() -> {
			UiMapa.UiBloco bloco = Common.getMeuMapa().buscarUiBlocoPorCoordenadas(x, y, 0);
			InputEvent toque = new InputEvent();
			toque.setType(InputEvent.Type.touchDown);
			toque.setStageX(bloco.getImagem().getX() + UiMapa.UiBloco.getLargura() / 2);
			toque.setStageY(bloco.getImagem().getY() + UiMapa.UiBloco.getAltura() - 33);
			toque.setButton(botao);
			State.getCurrentState().getBackStage().getRoot().fire(toque);
		});
	}

	/** A press on the image of the item's bag slot, a drag to y and the release there. */
	private void arrastar(int idItem, float y) throws InterruptedException {
		noLaco(() -> {
			// found before the release, whose answer changes the slots
			UiJogador.UiEspaco espaco = Common.getMeuJogador().getUiEspacos().stream().filter(e -> e.getIdItem() == idItem).findFirst().get();
			for (InputEvent.Type tipo : new InputEvent.Type[] { InputEvent.Type.touchDown, InputEvent.Type.touchUp }) {
				InputEvent toque = new InputEvent();
				toque.setType(tipo);
				espaco.getImagem().setY(tipo == InputEvent.Type.touchUp ? y : espaco.getImagem().getY());
				espaco.getImagem().fire(toque);
			}
		});
		resposta();
	}

	@Test
	public void bolsaSegueUsavelDepoisDeQuinzeVoltasDeEquiparEDesequipar() throws Exception {
		entrar();
		UiJogador eu = Common.getMeuJogador();
		for (int volta = 0; volta < 15; volta++) {
			arrastar(5, 600); // Botas Leves into the equipment band
			assertTrue(eu.getItemEquipamento(Item.tipos.botas) != null);
			arrastar(5, 100); // and back into the bag
			assertEquals(null, eu.getItemEquipamento(Item.tipos.botas));
		}
		assertFalse(eu.isBlockDrop());
	}

	@Test
	public void renascerNoSacerdoteValeDepoisDaMorte() throws Exception {
		copiaDoServidor().setMaxHp(1);
		copiaDoServidor().setHp(1);
		Monstro slime = servidor.getMundo().buscarMonstro(1);
		slime.setComportamento(Monstro.comportamentos.ativo);
		slime.setAtk(100000);
		slime.setAcc(100000);
		entrar();
		toasts();
		tocar(6, 5, Buttons.RIGHT);
		clicar("CONFIRM");
		resposta();
		assertEquals("[]", toasts().toString());
		// the slime comes and strikes
		for (int i = 0; i < 300 && Common.getMeuJogador().getHp() > 0; i++)
			quadros(1);
		quadros(2);
		clicar("CLOSE");
		entrar();
		UiJogador eu = Common.getMeuJogador();
		assertEquals("1 5 5", eu.getIdMapa() + " " + eu.getX() + " " + eu.getY());
	}

	@Test
	public void habilidadeDeAreaNoBlocoTocado() throws Exception {
		usuario = "jogador";
		entrar();
		usarHabilidade(4); // Chuva de Flechas waits for its tile
		tocar(5, 1, Buttons.LEFT); // the slime's
		resposta();
		assertTrue(Common.buscarUiMonstroPorId(1).getHp() < 40);
	}

	@Test
	public void conversarSussurrarEComandosDoDeus() throws Exception {
		outroEntra();
		entrar();
		// past the greeting, so that only the alerts below are among the toasts
		Thread.sleep(3000);
		quadros(3);
		toasts();

		falar("ola a todos");
		assertTrue(outroRecebe("actions.events.Mensagem", "ola a todos").matches(".*\"hora\":\"\\d\\d:\\d\\d:\\d\\d\".*"));
		falar("@ninguem( oi");
		falar("@heroi_comum psiu");
		outroRecebe("psiu", "HEROI COMUM");
		falar("@all atencao");
		outroRecebe("atencao", "ALL");
		falar("#invisible");
		outroRecebe("#invisible");
		quadros(2);
		assertTrue(Common.getMeuJogador().isInvisivel());
		assertTrue(chat(), chat().contains("@public] Deus Supremo says: ola a todos"));
		assertTrue(chat(), chat().contains("@private] Deus Supremo says to Heroi Comum: psiu"));
		assertTrue(chat(), chat().contains("@global] [GOD] Deus Supremo says: atencao"));

		outro.close(); // Heroi Comum leaves
		for (int i = 0; i < 100 && Common.buscarUiJogadorPorId(3).isOnline(); i++)
			Thread.sleep(50);
		falar("@heroi_comum ainda ai?");
		quadros(2);
		assertEquals("[ALERT: PLAYER DOES NOT EXIST, [GOD] Deus Supremo says: atencao, ALERT: PLAYER IS OFFLINE]", toasts().toString());
	}

	@Test
	public void pontosDeStatusEstiloERegeneracao() throws Exception {
		entrar();
		for (int i = 0; i < 5; i++)
			botao("+STR");
		botao("+VIT");
		quadros(2);
		UiJogador eu = Common.getMeuJogador();
		assertEquals("0 25 20 75", eu.getStatusPoints() + " " + eu.getQtdSTR() + " " + eu.getQtdVIT() + " " + eu.getAtk());
		assertEquals("0 25 75", copiaDoServidor().getStatusPoints() + " " + copiaDoServidor().getQtdSTR() + " " + copiaDoServidor().getAtk());
		String[] rotulos = new String[1];
		noLaco(() -> {
			rotulos[0] = "";
			for (Actor ator : State.getCurrentState().getBackStage().getActors())
				if (ator instanceof Label)
					rotulos[0] += ((Label) ator).getText() + ";";
		});
		assertTrue(rotulos[0], rotulos[0].contains("+STR;") && rotulos[0].contains("N/A;"));

		botao("CHANGE\nSKIN");
		assertEquals(1, eu.getIdEstilo());
		botao("CHANGE\nCOLOR");
		assertEquals(copiaDoServidor().getCorVermelho() + copiaDoServidor().getCorVerde(), eu.getCorVermelho() + eu.getCorVerde());

		for (int i = 0; i < 160 && eu.getHp() == 900; i++)
			Thread.sleep(50);
		assertEquals("950 475", eu.getHp() + " " + eu.getMp());
	}

	@Test
	public void listaZoomCorrerSairEServidorQueCai() throws Exception {
		outroEntra();
		entrar();
		noLaco(() -> {
			for (Actor ator : atores())
				if (ator instanceof TelsatraImageButton && ator.getX() == 0 && ator.getY() == 208)
					((TelsatraImageButton) ator).toggle();
			State.getCurrentState().getBackStage().scrolled(1);
			State.getCurrentState().getBackStage().scrolled(1);
			State.getCurrentState().getBackStage().scrolled(-1);
			for (Actor ator : atores())
				if (ator instanceof TelsatraImageButton && ator.getX() == 1216 && ator.getY() == 0)
					((TelsatraImageButton) ator).toggle();
		});
		quadros(2);
		String lista = "";
		for (Actor ator : atores())
			if (ator instanceof Label)
				lista += ((Label) ator).getText() + ";";
		assertTrue(lista, lista.contains("Deus Supremo LV50 (Guerreiro);;;;ONLINE;Banido Malvado LV7 (Mago);;;;OFFLINE;Heroi Comum LV5 (Arqueiro);;;;ONLINE"));
		noLaco(() -> assertEquals(1.25f, ((OrthographicCamera) State.getCurrentState().getBackStage().getCamera()).zoom, 0));
		noLaco(() -> {
			for (Actor ator : atores())
				if (ator instanceof TelsatraImageButton && ator.getX() == 1216 && ator.getY() == 0)
					assertEquals(TelsatraColor.DISABLED, ((TelsatraImageButton) ator).getImage().getColor());
		});

		noLaco(() -> {
			for (Actor ator : atores())
				if (ator instanceof TelsatraImageButton && ator.getX() == 1152 && ator.getY() == 592)
					((TelsatraImageButton) ator).toggle();
			// Heroi Comum speaks just before the god leaves, so his words are handled after the leaving
			outroEnvia.println(ServidorStandIn.codificar(new Mensagem(Mensagem.tipos.jogador, 3, null, "tchau")));
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			clicar("CONFIRM");
		});
		quadros(2);
		assertTrue(State.getCurrentState() instanceof MenuState);
		outroRecebe("actions.account.Deslogar", "\"idJogador\":1");
		assertFalse(copiaDoServidor().isOnline());

		entrar();
		outroRecebe("actions.account.Logar", "\"id\":1");
		servidor.parar();
		for (int i = 0; i < 100 && State.getCurrentState() instanceof PlayState; i++)
			quadros(1);
		assertTrue(State.getCurrentState() instanceof MenuState);
		assertTrue(toasts().contains("ALERT: YOU HAVE BEEN DISCONNECTED"));
	}

	/** The texts shown over the characters on the map. */
	private String sobre() {
		String[] texto = { "" };
		noLaco(() -> {
			for (Actor ator : State.getCurrentState().getBackStage().getActors())
				if (ator instanceof Label)
					texto[0] += ((Label) ator).getText() + ";";
		});
		return texto[0];
	}

	/** Heroi Comum's attack, with the answer. */
	private String outroAtaca(long idOponente, AtacarRequest.tipos tipo) throws InterruptedException {
		outroEnvia.println(ServidorStandIn.codificar(new AtacarRequest(true, 3, AtacarRequest.tipos.jogador, idOponente, tipo, 0)));
		return outroRecebe("AtacarResponse", "\"idAtacante\":3");
	}

	private void usarHabilidade(int id) throws InterruptedException {
		UiHabilidade habilidade = Common.buscarUiHabilidadePorId(id);
		noLaco(() -> habilidade.getImageButton().fire(new ChangeListener.ChangeEvent()));
		resposta();
	}

	@Test
	public void dropsGuardadosParaQuemMatouEOutroSobeDeNivel() throws Exception {
		Combate.renascerMonstroMs = 300;
		copiaDoServidor().setX(5);
		copiaDoServidor().setY(2);
		copiaDoServidor().setCurExp(99995);
		servidor.getMundo().buscarMonstro(1).getDrops().get(0).setPercentual(100);
		outroEntra();
		entrar();
		// Heroi Comum shoots the slime dead: its coins fall held for him, not for the god
		for (int i = 0; i < 60 && servidor.getMundo().buscarMonstro(1).isOnline(); i++)
			outroAtaca(1, AtacarRequest.tipos.monstro);
		quadros(3);
		String noChao = "";
		for (UiMapa.UiBloco bloco : Common.buscarUiMapaPorId(1).getUiBlocos())
			for (UiJogador.UiEspaco espaco : bloco.getUiEspacos())
				noChao += espaco.getIdItem() + " ";
		assertTrue(noChao, noChao.contains("-1000 "));

		// back after renascerMonstroMs, the god kills it and goes up a level
		for (int i = 0; i < 100 && !Common.buscarUiMonstroPorId(1).isOnline(); i++)
			Thread.sleep(50);
		noLaco(() -> Common.buscarUiMonstroPorId(1).setSelected(true));
		UiJogador eu = Common.getMeuJogador();
		for (int i = 0; i < 100 && eu.getLevel() == 50; i++)
			quadros(1);
		assertEquals(51, eu.getLevel());
		assertTrue(sobre(), sobre().contains("+LEVEL;"));
	}

	@Test
	public void pkNoCampoSangrentoEMorteDoHardcore() throws Exception {
		deusNoCampoSangrentoSemOLobo();
		copiaDoServidor().setHardcore(true);
		copiaDoServidor().setMaxHp(1);
		copiaDoServidor().setHp(1);
		outroEntraNoCampoSangrento();
		entrar();
		TelsatraImageButton pk = null;
		for (Actor ator : atores())
			if (ator instanceof TelsatraImageButton && ator.getX() == 1152 && ator.getY() == 0)
				pk = (TelsatraImageButton) ator;
		assertTrue(pk.isVisible());

		// PK on: the god's auto-attack strikes the selected player
		noLaco(() -> Common.buscarUiJogadorPorId(3).setSelected(true));
		outroRecebe("AtacarResponse", "\"idAtacante\":1", "\"oponentes\":[{");
		// PK off: a skill on him is refused
		TelsatraImageButton botao = pk;
		noLaco(() -> botao.fire(new ChangeListener.ChangeEvent()));
		resposta();
		for (int i = 0; i < 20 && !sobre().contains("YOU ARE NOT A KILLER"); i++)
			usarHabilidade(1);
		assertTrue(sobre(), sobre().contains("YOU ARE NOT A KILLER;"));

		// Heroi Comum kills the hardcore god: the death dialog, back to the menu, the character gone
		for (int i = 0; i < 60 && copiaDoServidor() != null; i++)
			outroAtaca(1, AtacarRequest.tipos.jogador);
		// the last attack's wait may pass over it, so every line he got is searched
		boolean deletado = false;
		for (int i = 0; i < 100 && !deletado; i++, Thread.sleep(100))
			for (String linha : todas.toArray(new String[0]))
				deletado |= linha.contains("actions.account.DeletarPersonagem") && linha.contains("\"idJogador\":1");
		assertTrue(deletado);
		for (int i = 0; i < 100 && Common.getMeuJogador().getHp() > 0; i++)
			quadros(1);
		quadros(2);
		clicar("CLOSE");
		assertTrue(State.getCurrentState() instanceof MenuState);
		assertEquals(null, servidor.getMundo().buscarJogador(1));
	}

	@Test
	public void regeneracaoDepoisDeUmGolpeAindaNaFila() throws Exception {
		deusNoCampoSangrentoSemOLobo();
		copiaDoServidor().setHp(copiaDoServidor().getMaxHp());
		outroEntraNoCampoSangrento();
		entrar();
		// the render loop held: Heroi Comum strikes the god, then a regeneration holding the strike comes
		noLaco(() -> {
			try {
				for (int i = 0; i < 60 && copiaDoServidor().getHp() == copiaDoServidor().getMaxHp(); i++)
					outroAtaca(1, AtacarRequest.tipos.jogador);
				outroRecebe("actions.events.Regeneracao", "\"id\":1,");
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		});
		quadros(2);
		assertEquals(copiaDoServidor().getHp(), Common.getMeuJogador().getHp());
	}

	@Test
	public void semFlechasESemMp() throws Exception {
		usuario = "jogador";
		Jogador heroi = servidor.getMundo().buscarJogador(3);
		heroi.getEspacos().get(1).setQuantidade(1);
		heroi.setMp(8);
		heroi.setMaxMp(8);
		// a slime the shots cannot kill, so it stays the target
		servidor.getMundo().buscarMonstro(1).setMaxHp(100000);
		servidor.getMundo().buscarMonstro(1).setHp(100000);
		entrar();
		UiJogador eu = Common.getMeuJogador();
		// arrows and bow off, then both on again
		arrastar(10, 100);
		arrastar(9, 100);
		arrastar(9, 600);
		arrastar(10, 600);
		assertEquals("9 10", eu.getItemEquipamento(Item.tipos.arma).getId() + " " + eu.getItemEquipamento(Item.tipos.escudo).getId());
		// the last arrow, then none
		noLaco(() -> Common.buscarUiMonstroPorId(1).setSelected(true));
		for (int i = 0; i < 100 && !sobre().contains("NOT ENOUGH AMMO"); i++)
			quadros(1);
		assertTrue(eu.getUiEspacos().stream().noneMatch(espaco -> espaco.getIdItem() == 10));
		assertTrue(heroi.getEspacos().stream().noneMatch(espaco -> espaco.getIdItem() == 10));
		// Tiro Certeiro costs 6 of the 8 mp; once its wait is over, the mp is short
		for (int i = 0; i < 20 && eu.getMp() == 8; i++)
			usarHabilidade(5);
		assertTrue(eu.getMp() < 6);
		for (int i = 0; i < 200 && Common.buscarUiHabilidadePorId(5).getImageButton().isDisabled(); i++)
			quadros(1);
		for (int i = 0; i < 20 && !sobre().contains("NOT ENOUGH MP"); i++)
			usarHabilidade(5);
		assertTrue(sobre(), sobre().contains("NOT ENOUGH MP;"));
	}
}
