package actions.account;

import model.Base;

/**
 * Request to create an account. The answer carries the new id, or an error code in id.
 */
public class CriarConta extends Base {

    private long id;
    private String usuario;
    private String senha;
    private String versao;


    public CriarConta() {
    }

    public CriarConta(long id, String usuario, String senha, String versao) {
        this.id = id;
        this.usuario = usuario;
        this.senha = senha;
        this.versao = versao;
    }

    public long getId() {
        return id;
    }

    public String getUsuario() {
        return usuario;
    }

    public String getSenha() {
        return senha;
    }

    public String getVersao() {
        return versao;
    }

}
