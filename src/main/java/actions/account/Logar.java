/*
 * Describes an entity logging in by id, name, kind (player or monster) and a gigante flag. Fields
 * are plain, with no checks or defaults, so getTipo returns null when no type was set.
 */
package actions.account;

import model.Base;

public class Logar extends Base {

    private long id;
    private String nome;
    private tipos tipo;
    private boolean gigante;


    public Logar() {
    }

    public Logar(long id, String nome, tipos tipo, boolean gigante) {
        this.id = id;
        this.nome = nome;
        this.tipo = tipo;
        this.gigante = gigante;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public tipos getTipo() {
        return tipo;
    }

    public void setTipo(tipos tipo) {
        this.tipo = tipo;
    }

    public boolean isGigante() {
        return gigante;
    }

    public void setGigante(boolean gigante) {
        this.gigante = gigante;
    }


    /**
     * Its own enum, separate from the same-named enums in the other classes here, so their values
     * are not interchangeable.
     */
    public enum tipos {
        jogador,
        monstro
    }

}
