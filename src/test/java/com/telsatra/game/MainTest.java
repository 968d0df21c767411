/*
 * Checks the game's start-up: building Main with a version and calling create leaves a MenuState
 * current, with its title label, six enabled buttons and a welcome toast that carries that
 * version. A second case gives the menu an asset manager that has no block textures and expects a
 * tiles error and a disabled START button.
 */
package com.telsatra.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import com.badlogic.gdx.graphics.Texture;

import common.TelsatraAssetManager;
import states.MenuState;
import states.base.GameStateManager;
import states.base.State;
import testes.TesteGdx;

public class MainTest extends TesteGdx {

	@Test
	public void aPartidaAbreOMenuComOsBotoesEAsBoasVindas() {
		// The flag is static, so it is cleared before create to stop an earlier test's start from
		// changing what this one sees.
		Main.carregouDados = false;
		noLaco(() -> new Main("9.8.7", null).create());
		assertTrue(State.getCurrentState() instanceof MenuState);
		ArrayList<String> textos = new ArrayList<String>();
		for (Actor ator : State.getCurrentState().getHudStage().getActors()) {
			if (ator instanceof TextButton) {
				textos.add(((TextButton) ator).getText().toString());
				assertFalse(((TextButton) ator).isDisabled());
			} else if (ator instanceof Label)
				textos.add(((Label) ator).getText().toString());
		}
		// Labels and buttons are collected in HUD stage order and any other actor type is skipped,
		// so this string fixes both which texts appear and their order.
		assertEquals("[EL KENDON RPG, START, CREATE ACCOUNT, SETTINGS, ABOUT, EXIT, MAP EDITOR]", textos.toString());
		// The version passed to the constructor, 9.8.7, comes back inside the welcome text.
		assertEquals("[WELCOME TO EL KENDON RPG VERSION 9.8.7]", toasts().toString());
		assertFalse(Main.VERSAOFREE);
	}

	@Test
	public void umaArteQueFaltaDeixaOStartDesligadoEDizQual() {
		noLaco(() -> new Main("1.0.0", null).create());
		// The welcome toast from the start above is read and dropped here, so the assertion below
		// lists only what the new MenuState shows.
		toasts();
		Main.carregouDados = false;
		// The anonymous asset manager returns null for every block id, which stands for missing
		// tile art.
		noLaco(() -> new MenuState(new GameStateManager(), new TelsatraAssetManager() {
			@Override
			public Texture getTexturaBloco(long id) {
				return null;
			}
		}));
		assertEquals("[ERROR: FAILED TO LOAD TILES]", toasts().toString());
		// The check only runs on a button whose text is exactly START.
		for (Actor ator : State.getCurrentState().getHudStage().getActors())
			if (ator instanceof TextButton && ((TextButton) ator).getText().toString().equals("START"))
				assertTrue(((TextButton) ator).isDisabled());
	}
}
