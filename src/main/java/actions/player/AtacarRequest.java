/*
 * Describes an attack by a player or monster using a skill id, with a pk flag. The three
 * constructors choose the target form: no target, a single opponent given by id and type, or a
 * point given as Coordenadas. Fields for the forms not chosen are left at 0 or null.
 */
package actions.player;

import model.Base;

public class AtacarRequest extends Base {

    private boolean pk;
    private long idAtacante;
    private tipos tipoAtacante;
    private int idHabilidade;
    private Coordenadas coordenadas;
    private long idOponente;
    private tipos tipoOponente;


    public AtacarRequest() {
    }

    /**
     * Untargeted form; idOponente stays 0 and both tipoOponente and coordenadas stay null.
     */
    public AtacarRequest(boolean pk, long idAtacante, tipos tipoAtacante, int idHabilidade) {
        this.pk = pk;
        this.idAtacante = idAtacante;
        this.tipoAtacante = tipoAtacante;
        this.idHabilidade = idHabilidade;
    }

    public AtacarRequest(boolean pk, long idAtacante, tipos tipoAtacante, long idOponente, tipos tipoOponente, int idHabilidade) {
        this.pk = pk;
        this.idAtacante = idAtacante;
        this.tipoAtacante = tipoAtacante;
        this.idOponente = idOponente;
        this.tipoOponente = tipoOponente;
        this.idHabilidade = idHabilidade;
    }

    /**
     * Point form; unlike the opponent form, it leaves idOponente at 0 and tipoOponente null.
     */
    public AtacarRequest(boolean pk, long idAtacante, tipos tipoAtacante, int idHabilidade, Coordenadas coordenadas) {
        this.pk = pk;
        this.idAtacante = idAtacante;
        this.tipoAtacante = tipoAtacante;
        this.idHabilidade = idHabilidade;
        this.coordenadas = coordenadas;
    }

    public long getIdAtacante() {
        return idAtacante;
    }

    public void setIdAtacante(long idAtacante) {
        this.idAtacante = idAtacante;
    }

    /**
     * Defaults to jogador and stores that value when unset. getTipoOponente has no such default
     * and returns null unless the opponent constructor or setTipoOponente set it.
     */
    public tipos getTipoAtacante() {
        if (this.tipoAtacante == null) {
            setTipoAtacante(tipos.jogador);
        }
        return tipoAtacante;
    }

    public void setTipoAtacante(tipos tipoAtacante) {
        this.tipoAtacante = tipoAtacante;
    }

    public int getIdHabilidade() {
        return idHabilidade;
    }

    public void setIdHabilidade(int idHabilidade) {
        this.idHabilidade = idHabilidade;
    }

    public Coordenadas getCoordenadas() {
        return coordenadas;
    }

    public void setCoordenadas(Coordenadas coordenadas) {
        this.coordenadas = coordenadas;
    }

    public long getIdOponente() {
        return idOponente;
    }

    public void setIdOponente(long idOponente) {
        this.idOponente = idOponente;
    }

    public tipos getTipoOponente() {
        return tipoOponente;
    }

    public void setTipoOponente(tipos tipoOponente) {
        this.tipoOponente = tipoOponente;
    }

    public boolean isPk() {
        return pk;
    }

    public void setPk(boolean pk) {
        this.pk = pk;
    }


    /**
     * A plain x/y/z triple; the no-argument form gives 0, 0, 0.
     */
    public static class Coordenadas {

        private int x;
        private int y;
        private int z;


        public Coordenadas() {
        }

        public Coordenadas(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }

        public int getX() {
            return x;
        }

        public void setX(int x) {
            this.x = x;
        }

        public int getY() {
            return y;
        }

        public void setY(int y) {
            this.y = y;
        }

        public int getZ() {
            return z;
        }

        public void setZ(int z) {
            this.z = z;
        }

    }


    /**
     * Also used by AtacarResponse for attacker and opponent types, so the two classes share this
     * enum.
     */
    public enum tipos {
        jogador,
        monstro
    }

}
