/*
 * Carries the inputs for creating a character on an account: the account id, a name, a class id
 * and two flags, plus a player id. The five-argument constructor fills every field except
 * idJogador, which stays 0 until setIdJogador is called.
 */
package actions.account;

import model.Base;

public class CriarPersonagem extends Base {

    private long idJogador;
    private long idConta;
    private String nome;
    private int idClasse;
    private boolean hardcore;
    private boolean versaoGratis;


    /**
     * Leaves every field at its default: a null name, zero ids and false for both flags.
     */
    public CriarPersonagem() {
    }

    public CriarPersonagem(long idConta, String nome, int idClasse, boolean hardcore, boolean versaoGratis) {
        this.idConta = idConta;
        this.nome = nome;
        this.idClasse = idClasse;
        this.hardcore = hardcore;
        this.versaoGratis = versaoGratis;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public long getIdConta() {
        return idConta;
    }

    public void setIdConta(long idConta) {
        this.idConta = idConta;
    }

    public long getIdJogador() {
        return idJogador;
    }

    public void setIdJogador(long idJogador) {
        this.idJogador = idJogador;
    }

    public int getIdClasse() {
        return idClasse;
    }

    public void setIdClasse(int idClasse) {
        this.idClasse = idClasse;
    }

    public boolean isHardcore() {
        return hardcore;
    }

    public void setHardcore(boolean hardcore) {
        this.hardcore = hardcore;
    }

    public boolean isVersaoGratis() {
        return versaoGratis;
    }

    public void setVersaoGratis(boolean versaoGratis) {
        this.versaoGratis = versaoGratis;
    }

}
