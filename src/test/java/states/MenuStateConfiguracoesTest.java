/*
 * Exercises the settings screen reached through the menu's SETTINGS button. It covers saving host
 * and port to config.ini, writing to the config next to the program when internal files resolve in
 * another folder, the alerts for empty fields, the default values, and a language change that only
 * takes effect on the next start. Each test keeps the text of src/config.ini and writes it back
 * afterwards, and resets the language to en-us, so no change carries over to the next test.
 */
package states;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.mockito.Mockito;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.telsatra.game.Main;

import client.SocketClient;
import common.TelsatraCheckBox;
import common.TelsatraList;
import common.TelsatraTextField;
import files.Configurador;
import model.UiMensagens;
import testes.TesteGdx;

public class MenuStateConfiguracoesTest extends TesteGdx {

	/**
	 * A relative path, so it resolves against the working directory the tests run in.
	 */
	private static final String CONFIG = "src/config.ini";
	private String original;

	@Before
	public void abrirConfiguracoes() throws Exception {
		// Kept both for restoring and for the unchanged-file check in the empty-field test.
		original = new String(Files.readAllBytes(Paths.get(CONFIG)));
		Main.carregouDados = false;
		noLaco(() -> new Main("1.0.0", null).create());
		toasts();
		clicar("SETTINGS");
	}

	@After
	public void restaurar() throws Exception {
		// Runs after each test whether or not it passed.
		Files.write(Paths.get(CONFIG), original.getBytes());
		UiMensagens.setLanguage("en-us");
	}

	/**
	 * Index 0 is the host field and index 1 the port field, as the tests use them.
	 */
	private ArrayList<TelsatraTextField> campos() {
		ArrayList<TelsatraTextField> campos = new ArrayList<TelsatraTextField>();
		for (Actor ator : atores())
			if (ator instanceof TelsatraTextField)
				campos.add((TelsatraTextField) ator);
		return campos;
	}

	/**
	 * Returns the first actor of the type, or null when there is none.
	 */
	private <T> T um(Class<T> tipo) {
		for (Actor ator : atores())
			if (tipo.isInstance(ator))
				return tipo.cast(ator);
		return null;
	}

	@Test
	public void salvarGravaOHostEAPortaNoArquivo() throws Exception {
		noLaco(() -> campos().get(1).setText("23456"));
		clicar("CONFIRM");
		assertEquals("[SETTINGS CHANGED SUCCESSFULLY]", toasts().toString());
		String gravado = new String(Files.readAllBytes(Paths.get(CONFIG)));
		// Only the port was typed, so host=localhost must come from the value the screen already
		// loaded.
		assertTrue(gravado, gravado.contains("port=23456") && gravado.contains("host=localhost"));
		// The new port also takes effect in memory, not only in the file.
		assertEquals(23456, SocketClient.PORT);
	}

	@Test
	public void semPastaSrcGravaNoConfigAoLadoDoPrograma() throws Exception {
		File pasta = Files.createTempDirectory("jogo").toFile();
		Files.write(new File(pasta, "config.ini").toPath(), original.getBytes());
		com.badlogic.gdx.Files arquivos = Gdx.files;
		// internal files are looked up in pasta, as the jar started there does
		Gdx.files = Mockito.mock(com.badlogic.gdx.Files.class, inv -> inv.getMethod().getName().equals("internal")
				? arquivos.absolute(new File(pasta, (String) inv.getArgument(0)).getPath()) : inv.getMethod().invoke(arquivos, inv.getArguments()));
		try {
			noLaco(() -> campos().get(1).setText("23456"));
			clicar("CONFIRM");
		} finally {
			// Restored in finally so that a failure here still leaves the real Files for the tests
			// that follow.
			Gdx.files = arquivos;
		}
		assertEquals("[SETTINGS CHANGED SUCCESSFULLY]", toasts().toString());
		assertTrue(new String(Files.readAllBytes(new File(pasta, "config.ini").toPath())).contains("port=23456"));
	}

	@Test
	public void hostOuPortaVaziosMostramSeuAlertaENaoGravam() throws Exception {
		// A host of a single space counts as empty. Each of the two confirms raises one alert, and
		// the file must still match the copy taken in abrirConfiguracoes.
		noLaco(() -> campos().get(0).setText(" "));
		clicar("CONFIRM");
		noLaco(() -> {
			campos().get(0).setText("localhost");
			campos().get(1).setText("");
		});
		clicar("CONFIRM");
		assertEquals("[ALERT: EMPTY HOST, ALERT: EMPTY PORT]", toasts().toString());
		assertEquals(original, new String(Files.readAllBytes(Paths.get(CONFIG))));
	}

	@Test
	public void padroesPreenchemOsCampos() {
		// The port is set to 1 first, so the defaults are seen to overwrite a typed value.
		noLaco(() -> campos().get(1).setText("1"));
		clicar("DEFAULT SETTINGS");
		noLaco(() -> {
			assertEquals("203.0.113.10", campos().get(0).getText());
			assertEquals("12245", campos().get(1).getText());
			assertEquals("en-us", um(TelsatraList.class).getSelected());
			assertTrue(um(TelsatraCheckBox.class).isChecked());
		});
	}

	@Test
	public void outroIdiomaPedeReinicioEFicaParaOProximoInicio() {
		// Index 1 of the language list is pt-br, which is what Configurador reads back from the
		// saved file.
		noLaco(() -> um(TelsatraList.class).setSelectedIndex(1));
		clicar("CONFIRM");
		assertEquals("[ALERT: SETTINGS CHANGED SUCCESSFULLY! PLEASE RESTART THE GAME.]", toasts().toString());
		// The texts are fixed for the life of the JVM, so the next start is the one that reads this.
		noLaco(() -> assertEquals("pt-br", new Configurador().getLanguage()));
	}
}
