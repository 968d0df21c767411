package actions.account;

import model.Base;

/**
 * Asks the server for the game data of a character; the server ends its push with this message
 * and sucesso set.
 */
public class CarregarDados extends Base {

    private long idJogador;
    private String nome;
    private boolean versaoGratis;
    private boolean sucesso;


    public CarregarDados() {
    }

    public CarregarDados(long idJogador, String nome, boolean versaoGratis) {
        this.idJogador = idJogador;
        this.nome = nome;
        this.versaoGratis = versaoGratis;
    }

    public long getIdJogador() {
        return idJogador;
    }

    public String getNome() {
        return nome;
    }

    public boolean isSucesso() {
        return sucesso;
    }

    public void setSucesso(boolean sucesso) {
        this.sucesso = sucesso;
    }

}
