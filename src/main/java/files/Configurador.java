/*
 * Keeps client settings: host, port, sound, fullscreen, language and, on Android only, a saved
 * login. On Android each setter writes to the "config" preferences and flushes at once, and the
 * getters fall back to defaults. On desktop the settings live in a Properties object loaded from
 * config.ini, first under ./src and then from the working location. Desktop setters only change
 * memory until saveChanges writes the file back. Desktop getters have no defaults, so a missing
 * key gives null, false or, for the port, an exception.
 */
package files;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;

import common.Common;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Properties;

public class Configurador {

    private final String fileName = "config.ini";
    /**
     * Only prefs is set on Android and only properties on desktop. Every accessor checks the
     * platform before touching either one.
     */
    private Preferences prefs;
    private Properties properties;

    public Configurador() {
        if (Common.isAndroid()) {
            prefs = Gdx.app.getPreferences("config");
        } else if (Common.isDesktop()) {
            properties = new Properties();
            FileHandle fileHandle;
            try {
                //DESENVOLVIMENTO
                fileHandle = Gdx.files.internal("./src/" + fileName);
                // If the ./src file is missing, read throws GdxRuntimeException and the second
                // location is tried. Any other failure is only reported, and properties stays
                // empty.
                try (InputStream entrada = fileHandle.read()) { properties.load(entrada); }
            } catch (GdxRuntimeException e) {
                try {
                    //EXECUTAVEL
                    fileHandle = Gdx.files.internal(fileName);
                    try (InputStream entrada = fileHandle.read()) { properties.load(entrada); }
                } catch (Exception ex2) {
                    Common.tratarErro(ex2);
                }
            } catch (Exception ex) {
                Common.tratarErro(ex);
            }
        }
    }

    private String getProperty(String key) {
        return properties.getProperty(key);
    }

    private void setProperty(String key, String value) {
        properties.setProperty(key, value);
    }

    public void setHost(String host) {
        if (Common.isAndroid()) {
            prefs.putString("host", host);
            prefs.flush();
        } else if (Common.isDesktop()) {
            setProperty("host", host);
        }
    }

    public String getDefaultHost() {
        return "203.0.113.10";
    }

    public String getHost() {
        // On Android a host that was never saved gives getDefaultHost. On desktop the value comes
        // from the file and may be null, and other platforms always get null.
        return Common.isAndroid() ? prefs.getString("host", getDefaultHost()) : Common.isDesktop() ? getProperty("host") : null;
    }

    public void setPort(int port) {
        if (Common.isAndroid()) {
            prefs.putInteger("port", port);
            prefs.flush();
        } else if (Common.isDesktop()) {
            setProperty("port", String.valueOf(port));
        }
    }

    public int getDefaultPort() {
        return 12245;
    }

    public int getPort() {
        // On desktop the port must be present and numeric in the file, or parseInt throws.
        return Common.isAndroid() ? prefs.getInteger("port", getDefaultPort()) : Common.isDesktop() ? Integer.parseInt(getProperty("port")) : 0;
    }

    public boolean isPlayMusicAndSound() {
        return Common.isAndroid() ? prefs.getBoolean("playmusic", true) : Common.isDesktop() ? Boolean.parseBoolean(getProperty("playmusic")) : false;
    }

    public void setPlayMusicAndSound(boolean playMusic) {
        if (Common.isAndroid()) {
            prefs.putBoolean("playmusic", playMusic);
            prefs.flush();
        } else if (Common.isDesktop()) {
            setProperty("playmusic", String.valueOf(playMusic));
        }
    }

    public boolean isRememberPassword() {
        // True only on Android, and only when both stored strings are non-empty. libGDX returns ""
        // for a missing key read without a default.
        return Common.isAndroid() && !getUser().isEmpty() && !getPassword().isEmpty();
    }

    public boolean isFullscreen() {
        return Common.isDesktop() ? Boolean.parseBoolean(getProperty("fullscreen")) : false;
    }

    public void setFullscreen(boolean valor) {
        if (Common.isDesktop()) {
            setProperty("fullscreen", String.valueOf(valor));
        }
    }

    /**
     * Desktop ignores credentials, which is why getUser and getPassword return "" there.
     */
    public void setCredentials(String user, String password) {
        if (Common.isAndroid()) {
            prefs.putString("user", user);
            prefs.flush();
            prefs.putString("password", password);
            prefs.flush();
        }
    }

    public String getUser() {
        return Common.isAndroid() ? prefs.getString("user") : "";
    }

    public String getPassword() {
        return Common.isAndroid() ? prefs.getString("password") : "";
    }

    public void setLanguage(String language) {
        if (Common.isAndroid()) {
            prefs.putString("language", language);
            prefs.flush();
        } else if (Common.isDesktop()) {
            setProperty("language", language);
        }
    }

    public String getDefaultLanguage() {
        return "en-us";
    }


    public String getLanguage() {
        return Common.isAndroid() ? prefs.getString("language", getDefaultLanguage()) : Common.isDesktop() ? getProperty("language") : null;
    }

    /**
     * Only desktop writes anything here. Android returns true at once because its setters already
     * flushed. false comes back only when an exception escapes the inner handling.
     */
    public boolean saveChanges() {
        try {
            if (Common.isDesktop()) {
                FileHandle fileHandle = null;
                try {
                    //DESENVOLVIMENTO
                    fileHandle = Gdx.files.internal("./src/" + fileName);
                    // An internal handle is made whether or not the file is there, so a missing
                    // one is thrown as the constructor's read does.
                    if (!fileHandle.exists()) throw new GdxRuntimeException(fileName);
                } catch (GdxRuntimeException e) {
                    try {
                        //EXECUTAVEL
                        fileHandle = Gdx.files.internal(fileName);
                    } catch (Exception ex2) {
                        Common.tratarErro(ex2);
                    }
                } catch (Exception ex) {
                    Common.tratarErro(ex);
                }
                // When neither location had the file, the handle for the working location is used,
                // and FileOutputStream creates the file there.
                if (fileHandle != null) {
                    // store rewrites every property under a header comment and does not keep the
                    // file's original key order or comments.
                    try (FileOutputStream fos = new FileOutputStream(fileHandle.file())) { properties.store(fos, "EL KENDON RPG Configuration"); }
                }
            }
        } catch (Exception ex) {
            Common.tratarErro(ex);
            return false;
        }
        return true;
    }
}
