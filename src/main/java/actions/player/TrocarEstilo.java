/*
 * Carries a player's style change in one of two forms, each built by its own constructor. One form
 * sets only the trocarEstilo flag. The other sets a style id and three color strings but leaves
 * the flag false. Fields a constructor does not set keep Java defaults: false, 0 or null.
 */
package actions.player;

import model.Base;

public class TrocarEstilo extends Base {

    private long idJogador;
    private boolean trocarEstilo;

    private int idEstilo;
    /**
     * The three colors are kept as free strings; nothing here checks their format or range.
     */
    private String corVermelho;
    private String corVerde;
    private String corAzul;

    public TrocarEstilo() {
    }

    public TrocarEstilo(long idJogador, boolean trocarEstilo) {
        this.idJogador = idJogador;
        this.trocarEstilo = trocarEstilo;
    }

    public TrocarEstilo(long idJogador, int idEstilo, String corVermelho, String corVerde, String corAzul) {
        this.idJogador = idJogador;
        this.idEstilo = idEstilo;
        this.corVermelho = corVermelho;
        this.corVerde = corVerde;
        this.corAzul = corAzul;
    }

    public long getIdJogador() {
        return idJogador;
    }

    public void setIdJogador(long idJogador) {
        this.idJogador = idJogador;
    }

    public boolean isTrocarEstilo() {
        return trocarEstilo;
    }

    public void setTrocarEstilo(boolean trocarEstilo) {
        this.trocarEstilo = trocarEstilo;
    }

    public int getIdEstilo() {
        return idEstilo;
    }

    public void setIdEstilo(int idEstilo) {
        this.idEstilo = idEstilo;
    }

    public String getCorVermelho() {
        return corVermelho;
    }

    public void setCorVermelho(String corVermelho) {
        this.corVermelho = corVermelho;
    }

    public String getCorVerde() {
        return corVerde;
    }

    public void setCorVerde(String corVerde) {
        this.corVerde = corVerde;
    }

    public String getCorAzul() {
        return corAzul;
    }

    public void setCorAzul(String corAzul) {
        this.corAzul = corAzul;
    }

}
