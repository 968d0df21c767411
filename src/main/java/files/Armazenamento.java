/*
 * Loads and saves data files and scans asset folders. The JSON helpers read a whole file into one
 * string or write a Base object's JSON to a path. The audio, image and gif loaders list a folder,
 * through the internal file list on Android or the desktop helper elsewhere, and turn each
 * matching file into an id, a texture or an animation. If any step throws, the loader returns null
 * instead of a partial list. On desktop the helper reads entry names from the jar on the class
 * path when run from one, or lists the folder under ./src.
 */
package files;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.Animation;

import common.Common;
import common.GifDecoder;
import common.TelsatraAnimation;
import common.TelsatraJSON;
import common.TelsatraTexture;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import model.Base;

public abstract class Armazenamento {

    /**
     * Returns null unless path is an existing file whose name ends in .json, case-insensitively.
     * Lines are joined with no line breaks. A read error after opening returns the text read so
     * far, not null.
     */
    public static String carregarArquivoJson(String path) {
        String jsonRetorno = null;
        File arquivoJson = new File(path);
        if (arquivoJson.isFile() && arquivoJson.getName().toUpperCase().endsWith(".JSON")) {
            String json = "";
            BufferedReader bReader = null;
            try {
                bReader = new BufferedReader(new FileReader(arquivoJson));
                String text = null;
                while ((text = bReader.readLine()) != null) {
                    // Concatenation builds a new string for every line, so the cost grows with the
                    // square of the line count.
                    json += text;
                }
            } catch (FileNotFoundException ignored) {
            } catch (Exception ex) {
                Common.tratarErro(ex);
            } finally {
                if (bReader != null) {
                    try {
                        bReader.close();
                    } catch (Exception ignored) {
                    }
                }

            }
            jsonRetorno = json;
        }
        return jsonRetorno;
    }

    /**
     * Returns true only when getJSON and write finish without an exception. The writers are closed
     * in finally, where any exception is ignored, so the result does not depend on the close.
     */
    public static boolean salvarArquivoJson(Base object, String pathname) {
        FileWriter fWrite = null;
        BufferedWriter bWrite = null;
        try {
            File arquivoJson = new File(pathname);
            fWrite = new FileWriter(arquivoJson);
            bWrite = new BufferedWriter(fWrite);
            String json = TelsatraJSON.getJSON(object);
            bWrite.write(json);
            return true;
        } catch (FileNotFoundException ignored) {
        } catch (Exception ex) {
            Common.tratarErro(ex);
        } finally {
            try {
                if (bWrite != null) {
                    bWrite.close();
                }
                if (fWrite != null) {
                    fWrite.close();
                }
            } catch (Exception ignored) {
            }
        }
        return false;
    }

    public static ArrayList<Integer> carregarAudios(String folderPath) {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        try {
            FileHandle[] files;
            // When neither platform check holds, the desktop helper returns null and the loop
            // throws, so the method returns null.
            if (Common.isAndroid()) {
                files = Gdx.files.internal(folderPath).list();
            } else {
                files = carregarArquivosDesktop(folderPath, ".mp3");
            }
            for (FileHandle entry : files) {
                String caminho = entry.file().getPath();
                // Matches ".MP3" anywhere in the path, then cuts the last four chars: "7.mp3"
                // yields id 7, and names that are not numeric are skipped.
                if (caminho.toUpperCase().contains(".MP3")) {
                    String nome = entry.file().getName();
                    nome = nome.substring(0, nome.length() - 4);
                    if (nome.matches("[0-9]+")) ids.add(Integer.parseInt(nome));
                }
            }
        } catch (Exception e) {
            Common.tratarErro(e);
            return null;
        }
        return ids;
    }

    public static ArrayList<TelsatraTexture> carregarImagens(String folderPath) {
        ArrayList<TelsatraTexture> texturas = new ArrayList<TelsatraTexture>();
        try {
            FileHandle[] files;
            if (Common.isAndroid()) {
                files = Gdx.files.internal(folderPath).list();
            } else {
                files = carregarArquivosDesktop(folderPath, ".png");
            }
            for (FileHandle entry : files) {
                String caminho = entry.file().getPath();
                if (caminho.toUpperCase().contains(".PNG")) {
                    // A name without a dot makes the texture constructor throw, and the whole load
                    // then returns null.
                    TelsatraTexture texture = new TelsatraTexture(caminho, entry.file().getName());
                    texturas.add(texture);
                }
            }
        } catch (Exception e) {
            Common.tratarErro(e);
            return null;
        }
        return texturas;
    }

    public static ArrayList<TelsatraAnimation> carregarGifs(String folderPath) {
        ArrayList<TelsatraAnimation> gifs = new ArrayList<TelsatraAnimation>();
        try {
            FileHandle[] files;
            if (Common.isAndroid()) {
                files = Gdx.files.internal(folderPath).list();
            } else {
                files = carregarArquivosDesktop(folderPath, ".gif");
            }
            for (FileHandle entry : files) {
                String caminho = entry.file().getPath();
                if (caminho.toUpperCase().contains(".GIF")) {
                    // Unlike the audio loader, a gif whose name is not a number throws
                    // NumberFormatException, and the whole list becomes null.
                    gifs.add(new TelsatraAnimation(Integer.parseInt(entry.file().getName().substring(0, entry.file().getName().length() - 4)), GifDecoder.loadGIFAnimation(Animation.PlayMode.LOOP, entry.read())));
                }
            }
        } catch (Exception e) {
            Common.tratarErro(e);
            return null;
        }
        return gifs;
    }

    private static FileHandle[] carregarArquivosDesktop(String path, String extension) throws Exception {
        FileHandle[] list = null;
        if (Common.isDesktop()) {
            // The class path is a single file only when the game runs from one jar. A directory or
            // a list of entries fails isFile, so the ./src folder is listed instead.
            File jarFile = new File(System.getProperty("java.class.path"));
            if (jarFile.isFile()) {
                JarFile jar = new JarFile(jarFile);
                Enumeration<JarEntry> entries = jar.entries();
                ArrayList<String> names = new ArrayList<String>();
                while (entries.hasMoreElements()) {
                    String name = entries.nextElement().getName();
                    // Jar entry names are compared with a plain prefix test, so path must be
                    // written the way the jar stores it. The extension test ignores case.
                    if (name.startsWith(path) && name.toUpperCase().endsWith(extension.toUpperCase())) {
                        names.add(name);
                    }
                }
                jar.close();
                list = new FileHandle[names.size()];
                for (int i = 0; i < names.size(); i++) {
                    list[i] = Gdx.files.internal(names.get(i));
                }
            } else {
                list = Gdx.files.internal("./src/" + path).list();
            }
        }
        return list;
    }
}
