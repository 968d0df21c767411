/*
 * Opens the game in an LWJGL desktop window sized by Main.WIDTH and Main.HEIGHT, passing VERSAO
 * and null to Main.
 */
package com.telsatra.game.desktop;

import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;
import com.telsatra.game.Main;

public class DesktopLauncher {

    public final static String VERSAO = "1.0.0";

    public static void main(String[] args) {
        LwjglApplicationConfiguration config = new LwjglApplicationConfiguration();
        config.title = "EL KENDON RPG";
        config.width = Main.WIDTH;
        config.height = Main.HEIGHT;
        new LwjglApplication(new Main(VERSAO, null), config);
    }
}
