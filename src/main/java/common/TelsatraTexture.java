/*
 * Loads a texture from a path and splits the given file name into a base name and a four-character
 * extension. A purely numeric base name becomes the id; any other name leaves the id at -1.
 */
package common;

import com.badlogic.gdx.graphics.Texture;

import model.UiMensagens;

public class TelsatraTexture extends Texture {
    private int id;
    private String nome;
    private String formato;

    public TelsatraTexture(String path, String nome) throws Exception {
        super(path);
        // super(path) has already loaded the image by the time a name without a dot is rejected
        // with an exception.
        if (!nome.contains(".")) {
            throw new Exception(UiMensagens.front.UNEXPECTED_ERROR.getValue() + " -> TelsatraTexture -> path: " + path + " / nome: " + nome);
        }
        // Assumes a three-letter extension plus its dot: "12.png" gives nome "12", formato ".png"
        // and id 12, while "hero.png" keeps id -1.
        setNome(nome.substring(0, nome.length() - 4));
        setFormato(nome.substring(nome.length() - 4));
        setId(-1);
        if (getNome().matches("[0-9]+")) setId(Integer.parseInt(getNome()));
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getFormato() {
        return formato;
    }

    public void setFormato(String formato) {
        this.formato = formato;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
