package actions.account;

import model.Base;

/**
 * Request to delete a character. The answer carries -100 in idJogador when it was deleted, or an
 * error code; pushed in game, it names a character that is gone.
 */
public class DeletarPersonagem extends Base {

    private long idConta;
    private long idJogador;
    private String nome;


    public DeletarPersonagem() {
    }

    public DeletarPersonagem(long idConta, long idJogador, String nome) {
        this.idConta = idConta;
        this.idJogador = idJogador;
        this.nome = nome;
    }

    public long getIdConta() {
        return idConta;
    }

    public long getIdJogador() {
        return idJogador;
    }

    public void setIdJogador(long idJogador) {
        this.idJogador = idJogador;
    }

}
