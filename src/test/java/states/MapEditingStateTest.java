/*
 * Drives the map editor through the input processor it registers. Gdx.input is a mock that
 * captures that processor and answers key queries from a shared set, and Gdx.graphics is a spy
 * pinned to Main.WIDTH by Main.HEIGHT, so fixed screen points hit the same controls on every run.
 * Main starts once per class and its asset manager is reused, while each test gets a new
 * MapEditingState on its own GameStateManager. Helpers turn map cells into screen points, fill and
 * confirm dialogs, read the last toast, and write and reread map files in a temporary folder
 * through the JSON path the client uses.
 */
package states;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mockito.Mockito;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.telsatra.game.Main;

import client.SocketClient;
import common.TelsatraAssetManager;
import common.TelsatraDialog;
import common.TelsatraJSON;
import common.TelsatraTexture;
import common.TelsatraToast;
import model.UiMapa;
import states.base.GameStateManager;
import states.base.State;
import testes.TesteGdx;

/**
 * The map editor driven through its input processor as a user would: clicks, Ctrl, the wheel and the arrows.
 */
public class MapEditingStateTest extends TesteGdx {

	/**
	 * Keys the mocked input reports as pressed. The field is static because the mock's answer,
	 * built once in iniciar, reads it, and tests add and remove keys around single actions.
	 */
	private static final Set<Integer> teclas = new HashSet<>();
	/**
	 * Filled whenever code calls Gdx.input.setInputProcessor, so after the editor is built it
	 * holds the editor's processor, and touch and scroll events are sent to it directly.
	 */
	private static InputProcessor processador;
	private static Input entradaOriginal;
	private static Graphics graficosOriginais;
	/**
	 * Taken from the state that Main.create leaves current, and shared by every editor this class
	 * builds.
	 */
	private static TelsatraAssetManager kam;
	private MapEditingState editor;

	@Rule
	public TemporaryFolder pasta = new TemporaryFolder();

	@BeforeClass
	public static void iniciar() {
		noLaco(() -> {
			graficosOriginais = Gdx.graphics;
			// The spy keeps the real graphics behaviour but returns the design size for width and
			// height, so stage-to-screen conversions do not depend on the real window.
			Gdx.graphics = Mockito.spy(Gdx.graphics);
			Mockito.doReturn(Main.WIDTH).when(Gdx.graphics).getWidth();
			Mockito.doReturn(Main.HEIGHT).when(Gdx.graphics).getHeight();
			new Main("1", null).create();
			kam = State.getCurrentState().getTelsatraAssetManager();
			entradaOriginal = Gdx.input;
			// Only setInputProcessor and the two key queries are handled specially. Every other
			// call gets Mockito's default answer, for example false, zero or null.
			Gdx.input = Mockito.mock(Input.class, inv -> {
				String nome = inv.getMethod().getName();
				if (nome.equals("setInputProcessor"))
					processador = inv.getArgument(0);
				if (nome.equals("isKeyPressed") || nome.equals("isKeyJustPressed"))
					return teclas.contains(inv.getArgument(0));
				return Mockito.RETURNS_DEFAULTS.answer(inv);
			});
		});
	}

	@AfterClass
	public static void terminar() {
		// Restores the globals only once iniciar has got as far as replacing the input.
		if (entradaOriginal != null) {
			Gdx.input = entradaOriginal;
			Gdx.graphics = graficosOriginais;
		}
	}

	@Before
	public void abrirEditor() {
		// Keys left in the static set by an earlier test would otherwise still count as held.
		teclas.clear();
		noLaco(() -> {
			GameStateManager gsm = new GameStateManager();
			editor = new MapEditingState(gsm, kam);
			gsm.push(editor);
			// One update with zero elapsed time is run before any click reaches the editor.
			editor.update(0);
		});
	}

	/**
	 * A press and release at the same point, with pointer 0, is what the helpers treat as one
	 * click. Fractional coordinates are truncated to int.
	 */
	private void tocar(float x, float y, int botao) {
		processador.touchDown((int) x, (int) y, 0, botao);
		processador.touchUp((int) x, (int) y, 0, botao);
	}

	private void clicar(float x, float y, int botao) {
		noLaco(() -> tocar(x, y, botao));
	}

	private void clicar(Actor ator) {
		clicar(ator, 0.5f);
	}

	/** Clicks an actor at mid width and the given fraction of its height, once a frame has laid it out. */
	private void clicar(Actor ator, float altura) {
		noLaco(() -> {
			editor.render();
			Vector2 v = ator.getStage().stageToScreenCoordinates(ator.localToStageCoordinates(new Vector2(ator.getWidth() / 2, ator.getHeight() * altura)));
			tocar(v.x, v.y, Buttons.LEFT);
		});
	}

	private void clicarBloco(int x, int y, int z, int botao, boolean ctrl) {
		// The point is the value from retornarImagemX and retornarImagemY, plus the offsets 55 and
		// 64, taken in back-stage coordinates and converted to screen coordinates.
		Vector2 v = editor.getBackStage().stageToScreenCoordinates(new Vector2(UiMapa.retornarImagemX(x, y, 111) + 55, UiMapa.retornarImagemY(x, y, z, false) + 64));
		// Ctrl is held only for this one click and removed afterwards, so the next click is a
		// plain one.
		if (ctrl)
			teclas.add(Keys.CONTROL_LEFT);
		clicar(v.x, v.y, botao);
		teclas.remove(Keys.CONTROL_LEFT);
	}

	private <T extends Actor> ArrayList<T> atores(Class<T> tipo) {
		return atores(editor.getHudStage().getRoot(), tipo, new ArrayList<T>());
	}

	private TelsatraDialog dialogo() {
		ArrayList<TelsatraDialog> dialogos = atores(TelsatraDialog.class);
		// The last dialog in actor order is treated as the open one. A null result is how the
		// tests check that every dialog has closed.
		return dialogos.isEmpty() ? null : dialogos.get(dialogos.size() - 1);
	}

	/** Fills the open dialog's text fields in order, then presses its first button. */
	private void preencherEConfirmar(String... textos) {
		noLaco(() -> {
			// Fields are filled in the order the search returns them. Fields past the given texts
			// keep their contents, so with no texts this just presses the button. More texts than
			// fields would throw IndexOutOfBoundsException.
			ArrayList<TextField> campos = atores(dialogo(), TextField.class, new ArrayList<TextField>());
			for (int i = 0; i < textos.length; i++)
				campos.get(i).setText(textos[i]);
		});
		clicar(atores(dialogo().getButtonTable(), TextButton.class, new ArrayList<TextButton>()).get(0));
	}

	private String ultimoAviso() {
		// A one-element array carries the result out of the lambda. Each toast overwrites it, so
		// the last one in actor order wins, and the result is null when there is none.
		String[] texto = new String[1];
		noLaco(() -> atores(TelsatraToast.class).forEach(t -> texto[0] = ((Label) t.getChildren().peek()).getText().toString()));
		return texto[0];
	}

	private File abrir(String json) throws Exception {
		// The file is created as 00003.json, its path is typed into the first HUD text field, and
		// the screen point (1155, 695) is clicked to load it.
		File arquivo = pasta.newFile("00003.json");
		Files.write(arquivo.toPath(), json.getBytes("UTF-8"));
		atores(TextField.class).get(0).setText(arquivo.getPath());
		clicar(1155, 695, Buttons.LEFT);
		return arquivo;
	}

	private void salvar() {
		// The click at (1105, 695) opens a dialog that is confirmed without typing anything.
		clicar(1105, 695, Buttons.LEFT);
		preencherEConfirmar();
	}

	/** Reads a map file the way SocketClient reads a model.Mapa from the server. */
	private UiMapa ler(File arquivo) throws Exception {
		String json = new String(Files.readAllBytes(arquivo.toPath()), "UTF-8");
		UiMapa[] mapa = new UiMapa[1];
		noLaco(() -> {
			// The CLASS value read from the JSON is passed with the text to
			// SocketClient.RetirarClasseJson before parsing. load() is then called so the blocks
			// are built as they are in play.
			mapa[0] = TelsatraJSON.getJSONObject(UiMapa.class, SocketClient.RetirarClasseJson(json, TelsatraJSON.getObject(json).getString("CLASS")));
			mapa[0].load();
		});
		return mapa[0];
	}

	private void escolherNoPainel(long id) {
		// Looks for a side-panel image whose region texture is a TelsatraTexture with the wanted
		// id. It clicks the first match, and reaching the end with no match fails the test.
		for (Image imagem : atores(Image.class))
			if (imagem.getDrawable() instanceof TextureRegionDrawable && ((TextureRegionDrawable) imagem.getDrawable()).getRegion().getTexture() instanceof TelsatraTexture
					&& ((TelsatraTexture) ((TextureRegionDrawable) imagem.getDrawable()).getRegion().getTexture()).getId() == id) {
				clicar(imagem);
				return;
			}
		throw new AssertionError("no image " + id + " in the side panel");
	}

	@Test
	public void adicionarMapaAvisaIdPastaEDescricaoVazios() {
		clicar(1205, 695, Buttons.LEFT);
		// The four fields are id, folder, description and background id. Each try leaves one of
		// them empty, and a folder of a single space counts as empty.
		preencherEConfirmar("", pasta.getRoot().getPath(), "Novo", "0");
		assertEquals("ALERT: EMPTY MAP ID", ultimoAviso());
		preencherEConfirmar("7", " ", "Novo", "0");
		assertEquals("ALERT: EMPTY FOLDER DIRECTORY", ultimoAviso());
		preencherEConfirmar("7", pasta.getRoot().getPath(), "", "0");
		assertEquals("ALERT: EMPTY DESCRIPTION", ultimoAviso());
		// None of the three rejected tries may write a file.
		assertEquals(0, pasta.getRoot().list().length);
	}

	@Test
	public void adicionarMapaGravaOFundoEOPkEAbreOMapa() throws Exception {
		clicar(1205, 695, Buttons.LEFT);
		ArrayList<Label> rotulos = atores(dialogo(), Label.class, new ArrayList<Label>());
		assertTrue(rotulos.stream().anyMatch(r -> r.getText().toString().equals("BACKGROUND ID:")));
		// The first checkbox is ticked here and read back below as isPk true.
		clicar(atores(dialogo(), com.badlogic.gdx.scenes.scene2d.ui.CheckBox.class, new ArrayList<>()).get(0));
		preencherEConfirmar("7", pasta.getRoot().getPath(), "Campo", "1");
		// The file name is the id padded to five digits: 7 gives 00007.json, just as 3 gives
		// 00003.json in abrir.
		UiMapa mapa = ler(new File(pasta.getRoot(), "00007.json"));
		assertEquals(7, mapa.getId());
		assertEquals("Campo", mapa.getDescricao());
		assertEquals(1, mapa.getIdFundo());
		assertTrue(mapa.isPk());
		assertEquals(1, mapa.getUiBlocos().size());
		assertEquals("MAP LOADED SUCCESSFULLY! [ 7 - Campo ]", ultimoAviso());
		assertNull(dialogo());
	}

	@Test
	public void abreOMapaPeloCaminhoESalvaDeVolta() throws Exception {
		File arquivo = abrir("{\"CLASS\":\"model.Mapa\",\"id\":3,\"descricao\":\"Vila\",\"blocos\":[{\"id\":2,\"x\":1,\"z\":1}],\"idMusica\":4}");
		assertEquals("MAP LOADED SUCCESSFULLY! [ 3 - Vila ]", ultimoAviso());
		// The file is emptied before saving, so everything read back afterwards comes from the
		// save alone.
		Files.write(arquivo.toPath(), new byte[0]);
		salvar();
		assertEquals("MAP SAVED SUCCESSFULLY", ultimoAviso());
		String json = new String(Files.readAllBytes(arquivo.toPath()), "UTF-8");
		assertTrue(json, json.startsWith("{\"CLASS\":\"model.Mapa\","));
		UiMapa mapa = ler(arquivo);
		assertEquals("Vila", mapa.getDescricao());
		assertEquals(4, mapa.getIdMusica());
		assertEquals(1, mapa.getUiBlocos().size());
		assertEquals(2, mapa.getUiBlocos().get(0).getId());
		assertEquals(1, (int) mapa.getUiBlocos().get(0).getZ());
	}

	@Test
	public void camadaMaisFundaDeUmMapaAltoNaoFicaPreta() throws Exception {
		File arquivo = pasta.newFile("00004.json");
		// Two blocks: id 1 at the origin, and one at x 1 with z 20. The check is that after load
		// the origin block's image has a red channel above zero.
		Files.write(arquivo.toPath(), "{\"CLASS\":\"model.Mapa\",\"id\":4,\"blocos\":[{\"id\":1},{\"id\":1,\"x\":1,\"z\":20}]}".getBytes("UTF-8"));
		assertTrue(ler(arquivo).buscarUiBlocoPorCoordenadas(0, 0, 0).getImagem().getColor().r > 0);
	}

	@Test
	public void arquivoAusenteOuVazioFalhaAoCarregar() throws Exception {
		// 00009.json is never created and 00008.json is created empty. Both must give the same
		// alert, and the file name is the assertion message.
		for (String nome : new String[] { "00009.json", "00008.json" }) {
			File arquivo = new File(pasta.getRoot(), nome);
			if (!nome.startsWith("00009"))
				Files.write(arquivo.toPath(), new byte[0]);
			atores(TextField.class).get(0).setText(arquivo.getPath());
			clicar(1155, 695, Buttons.LEFT);
			assertEquals(nome, "ALERT: FAILED TO LOAD MAP", ultimoAviso());
		}
	}

	@Test
	public void cliqueColocaEDireitoTiraBlocosEObjetos() throws Exception {
		File arquivo = abrir("{\"CLASS\":\"model.Mapa\",\"id\":3,\"descricao\":\"Vila\",\"blocos\":[{\"id\":1}]}");
		// Panel item 3 is placed at cell (1, 0, 0). After the click at screen (75, 25), item 2
		// clicked onto the origin comes back as object 2 there, with the origin block at tipo 1.
		escolherNoPainel(3);
		clicarBloco(1, 0, 0, Buttons.LEFT, false);
		clicar(75, 25, Buttons.LEFT);
		escolherNoPainel(2);
		clicarBloco(0, 0, 0, Buttons.LEFT, false);
		salvar();
		UiMapa mapa = ler(arquivo);
		assertEquals(3, mapa.buscarUiBlocoPorCoordenadas(1, 0, 0).getId());
		assertEquals(1, mapa.buscarUiBlocoPorCoordenadas(0, 0, 0).getTipo());
		assertEquals(2, mapa.buscarUiObjetoPorCoordenadas(0, 0, 0).getId());

		// The right clicks remove the object at the origin and then, after the click at (75, 25)
		// again, the block at (1, 0, 0). One block of tipo 0 is left, with no objects.
		clicarBloco(0, 0, 0, Buttons.RIGHT, false);
		clicar(75, 25, Buttons.LEFT);
		clicarBloco(1, 0, 0, Buttons.RIGHT, false);
		salvar();
		mapa = ler(arquivo);
		assertEquals(1, mapa.getUiBlocos().size());
		assertEquals(0, mapa.getUiBlocos().get(0).getTipo());
		assertTrue(mapa.getUiObjetos().isEmpty());
	}

	@Test
	public void ctrlCliquePoeETiraTeletransporteMonstroENPCESobreviveAoSalvar() throws Exception {
		File arquivo = abrir("{\"CLASS\":\"model.Mapa\",\"id\":3,\"descricao\":\"Vila\",\"blocos\":[{},{\"id\":1,\"x\":1},{\"id\":1,\"y\":1}]}");
		// The Ctrl-click dialog on the origin takes four values, and a map id of 0 is refused with
		// INVALID ID. The next fill goes to the dialog that is still open, and 2 3 4 1 is read
		// back below as the teleport.
		clicarBloco(0, 0, 0, Buttons.LEFT, true);
		preencherEConfirmar("0", "3", "4", "1");
		assertEquals("ALERT: INVALID ID", ultimoAviso());
		preencherEConfirmar("2", "3", "4", "1");
		// The dialog for (1, 0, 0) takes one value, and 12 becomes that block's monster id while
		// its NPC id stays 0.
		clicarBloco(1, 0, 0, Buttons.LEFT, true);
		preencherEConfirmar("12");
		clicarBloco(0, 1, 0, Buttons.LEFT, true);
		// The dialog for (0, 1, 0) has a List. Picking the entry a quarter of the way up, then
		// entering 5, gives NPC id 5.
		clicar(atores(dialogo(), List.class, new ArrayList<List>()).get(0), 0.25f);
		preencherEConfirmar("5");
		assertNull(dialogo());
		salvar();
		UiMapa mapa = ler(arquivo);
		UiMapa.UiBloco teletransporte = mapa.buscarUiBlocoPorCoordenadas(0, 0, 0);
		assertEquals("2 3 4 1", teletransporte.getTeletransporte().getIdMapa() + " " + teletransporte.getTeletransporte().getX() + " " + teletransporte.getTeletransporte().getY() + " "
				+ teletransporte.getTeletransporte().getZ());
		assertEquals(12, mapa.buscarUiBlocoPorCoordenadas(1, 0, 0).getIdMonstro());
		assertEquals(0, mapa.buscarUiBlocoPorCoordenadas(1, 0, 0).getIdNPC());
		assertEquals(5, mapa.buscarUiBlocoPorCoordenadas(0, 1, 0).getIdNPC());

		// Ctrl with the right button clears the teleport, the monster and the NPC again.
		clicarBloco(0, 0, 0, Buttons.RIGHT, true);
		clicarBloco(1, 0, 0, Buttons.RIGHT, true);
		clicarBloco(0, 1, 0, Buttons.RIGHT, true);
		salvar();
		mapa = ler(arquivo);
		assertNull(mapa.buscarUiBlocoPorCoordenadas(0, 0, 0).getTeletransporte());
		assertEquals(0, mapa.buscarUiBlocoPorCoordenadas(1, 0, 0).getIdMonstro());
		assertEquals(0, mapa.buscarUiBlocoPorCoordenadas(0, 1, 0).getIdNPC());
	}

	@Test
	public void rodaAproximaCtrlRodaMudaONivelESetasMovemAVista() throws Exception {
		abrir("{\"CLASS\":\"model.Mapa\",\"id\":3,\"descricao\":\"Vila\",\"blocos\":[{\"id\":1}]}");
		OrthographicCamera camera = (OrthographicCamera) editor.getBackStage().getCamera();
		noLaco(() -> processador.scrolled(1));
		// Each wheel step changes the zoom by 0.5: 1 goes to 1.5 and back to 1.
		assertEquals(1.5f, camera.zoom, 0);
		noLaco(() -> processador.scrolled(-1));
		assertEquals(1f, camera.zoom, 0);
		teclas.add(Keys.CONTROL_LEFT);
		// With Ctrl held, the wheel changes the level label instead of the zoom, here to Z: 1.
		noLaco(() -> processador.scrolled(-1));
		assertTrue(atores(Label.class).stream().anyMatch(r -> r.getText().toString().equals("Z: 1")));
		teclas.clear();
		teclas.add(Keys.RIGHT);
		// One zero-delta update with RIGHT, then one with UP, leave the camera at (111, 96).
		noLaco(() -> editor.update(0));
		teclas.clear();
		teclas.add(Keys.UP);
		noLaco(() -> editor.update(0));
		assertEquals(111f, camera.position.x, 0);
		assertEquals(96f, camera.position.y, 0);
	}

	@Test
	public void ajudaMostraOsAtalhos() {
		// The click at (1255, 695) opens the help dialog, which lists the shortcuts.
		clicar(1255, 695, Buttons.LEFT);
		assertTrue(atores(dialogo(), Label.class, new ArrayList<Label>()).stream().anyMatch(r -> r.getText().toString().startsWith("Lista de Atalhos:")));
	}

	@Test
	public void sairVoltaAoMenu() {
		// The click at (1184, 96) opens a dialog, and confirming it with no input makes a new
		// MenuState current, not the editor.
		clicar(1184, 96, Buttons.LEFT);
		preencherEConfirmar();
		assertTrue(State.getCurrentState() instanceof MenuState);
		assertFalse(State.getCurrentState() == editor);
	}
}
