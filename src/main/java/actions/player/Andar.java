/*
 * Describes one step by a player or monster in a direction and also carries the outcome: a map id,
 * an x/y/z position and an error message. The three-argument constructor builds just the request,
 * and the eight-argument one fills the result fields too. Direction and kind fall back to baixo
 * and jogador when unset.
 */
package actions.player;

import model.Base;

public class Andar extends Base {

    private long id;
    private direcoes direcao;
    private tipos tipo;
    private long idMapa;
    private int x;
    private int y;
    private int z;
    /**
     * Null unless the eight-argument constructor or setMensagemErro supplies one.
     */
    private String mensagemErro;


    public Andar() {
    }

    public Andar(long id, direcoes direcao, tipos tipo) {
        this.id = id;
        this.direcao = direcao;
        this.tipo = tipo;
    }

    /**
     * Copies every field as given, with no checks; a null direcao or tipo is later replaced by its
     * getter's default.
     */
    public Andar(long id, direcoes direcao, tipos tipo, long idMapa, int x, int y, int z, String mensagemErro) {
        this.id = id;
        this.direcao = direcao;
        this.tipo = tipo;
        this.idMapa = idMapa;
        this.x = x;
        this.y = y;
        this.z = z;
        this.mensagemErro = mensagemErro;
    }

    /**
     * Defaults to baixo when unset and stores that value, so the first read changes an unset
     * instance.
     */
    public direcoes getDirecao() {
        if (this.direcao == null) {
            setDirecao(direcoes.baixo);
        }
        return direcao;
    }

    public void setDirecao(direcoes direcao) {
        this.direcao = direcao;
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

    public long getIdMapa() {
        return idMapa;
    }

    public void setIdMapa(long idMapa) {
        this.idMapa = idMapa;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Same lazy default as getDirecao, here jogador, stored on first read.
     */
    public tipos getTipo() {
        if (this.tipo == null) {
            setTipo(tipos.jogador);
        }
        return tipo;
    }

    public void setTipo(tipos tipo) {
        this.tipo = tipo;
    }

    public String getMensagemErro() {
        return mensagemErro;
    }

    public void setMensagemErro(String mensagemErro) {
        this.mensagemErro = mensagemErro;
    }


    /**
     * Only four planar directions; z is carried in the result but no direction changes it.
     */
    public enum direcoes {
        cima,
        baixo,
        esquerda,
        direita
    }

    public enum tipos {
        jogador,
        monstro
    }

}
