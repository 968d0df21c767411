/*
 * Holds only the id of the player being logged out; the no-argument constructor leaves that id at
 * 0 until setIdJogador is called.
 */
package actions.account;

import model.Base;

public class Deslogar extends Base {

    private long idJogador;


    public Deslogar() {
    }

    public Deslogar(long idJogador) {
        this.idJogador = idJogador;
    }

    public long getIdJogador() {
        return idJogador;
    }

    public void setIdJogador(long idJogador) {
        this.idJogador = idJogador;
    }

}
