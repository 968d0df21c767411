package com.telsatra.game;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;

import common.Common;
import common.TelsatraAssetManager;
import common.TelsatraJSON;
import common.TelsatraSkin;

import states.MenuState;
import states.base.GameStateManager;

/**
 * Most settings are static, so they outlive an instance and are shared by every state.
 */
public class Main implements ApplicationListener {

    public final static int WIDTH = 1280;
    public final static int HEIGHT = 720;
    public static String VERSAOJOGO = "?";
    public final static String URLSITE = "unknown site";
    public static boolean VERSAOFREE = false;
    public static AdHandler AdHandler;
    public static TelsatraSkin SKINDEFAULT = null;
    public static boolean carregouDados = false;
    private GameStateManager gsm;

    /**
     * Leaves VERSAOJOGO, VERSAOFREE and AdHandler as any earlier construction set them.
     */
    public Main(){
    }

    /* Construtor */
    public Main(String versao, AdHandler adh) {

        // Versao do jogo
        if (versao != null && !versao.trim().isEmpty())
            VERSAOJOGO = versao;

        // Versao Free
        if (adh != null) {
            // The free flag always follows the handler: set only when one is given, cleared
            // otherwise.
            VERSAOFREE = true;
            AdHandler = adh;
        } else {
            VERSAOFREE = false;
            AdHandler = null;
        }

    }

    /* Acao ao iniciar */
    @Override
    public void create() {
        
    	//carrega cor background 
    	Gdx.gl.glClearColor(0, 0, 0, 1f);
        
        // Carrega skin padrao
        Main.SKINDEFAULT = new TelsatraSkin();

        // Catch back key
        Gdx.input.setCatchBackKey(true);

        // Inicia estado de jogo
        gsm = new GameStateManager();
        // The menu is the first state. gsm is created only here, so the other callbacks depend on
        // create having run first.
        gsm.push(new MenuState(gsm, new TelsatraAssetManager()));
    }

    /* Acao durante execucao */
    @Override
    public void render() {
    	//limpa tela com a renderizacao nova
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Carrega e renderiza estado de jogo
        gsm.update(Gdx.graphics.getDeltaTime());
        // Update comes before render, so each drawn frame already reflects this frame's delta.
        gsm.render();
    }

    /* Acao ao redimesionar a tela */
    @Override
    public void resize(int width, int height) {
        gsm.resize(width, height);
    }

    /* Acao ao pausar o jogo*/
    @Override
    public void pause() {
        gsm.pause();
    }

    /* Acao ao continuar o jogo */
    @Override
    public void resume() {
        gsm.resume();
    }

    /* Acao ao fechar o jogo */
    @Override
    public void dispose() {
        // The skin is null if create never ran. Resetting it lets a later create start fresh.
        if (Main.SKINDEFAULT != null)
            Main.SKINDEFAULT.dispose();
        Main.SKINDEFAULT = null;
        Main.AdHandler = null;
        TelsatraJSON.dispose();
        // Also drops every shared list and the id of the local player.
        Common.limparTudo();
    }
}
