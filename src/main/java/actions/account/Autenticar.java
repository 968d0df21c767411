/*
 * Carries a login both ways. The three-argument constructor fills the request, and the answer side
 * sets idConta and fills the two lists through their getters, which create them on first call.
 * Only idConta has a setter, so Base.copyProperties moves no other field of this class.
 */
package actions.account;

import java.util.ArrayList;

import model.Base;

/**
 * Login request and its answer: the account id (or an error code), its characters and the
 * classes a new character can take.
 */
public class Autenticar extends Base {

    private String usuario;
    private String senha;
    private String versao;
    /**
     * Holds the account id on success; ContasTest expects -99 here when the client version is
     * refused.
     */
    private long idConta;
    private String mensagem;
    private ArrayList<Jogador> meusJogadores;
    private ArrayList<Classe> classes;


    public Autenticar() {
    }

    /**
     * Used on the request side only; idConta stays 0 and the lists stay null until the answer
     * fills them.
     */
    public Autenticar(String usuario, String senha, String versao) {
        this.usuario = usuario;
        this.senha = senha;
        this.versao = versao;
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

    public long getIdConta() {
        return idConta;
    }

    public void setIdConta(long idConta) {
        this.idConta = idConta;
    }

    public String getMensagem() {
        return mensagem;
    }

    /**
     * Never returns null: a missing list is created and kept, so items added to the returned list
     * stay in this message.
     */
    public ArrayList<Jogador> getMeusJogadores() {
        if (meusJogadores == null)
            meusJogadores = new ArrayList<Jogador>();
        return meusJogadores;
    }

    public ArrayList<Classe> getClasses() {
        if (classes == null)
            classes = new ArrayList<Classe>();
        return classes;
    }


    /**
     * One character row of the answer. It has only getters, so its values are fixed once it is
     * built.
     */
    public static class Jogador {

        private long id;
        private int level;
        private String nome;
        private Classe classe;
        private boolean banido;
        private boolean online;
        private boolean versaoGratis;
        private boolean hardcore;

        public Jogador() {
        }

        public Jogador(long id, int level, String nome, Classe classe, boolean banido, boolean online, boolean versaoGratis, boolean hardcore) {
            this.id = id;
            this.level = level;
            this.nome = nome;
            this.classe = classe;
            this.banido = banido;
            this.online = online;
            this.versaoGratis = versaoGratis;
            this.hardcore = hardcore;
        }

        public long getId() {
            return id;
        }

        public int getLevel() {
            return level;
        }

        public String getNome() {
            return nome;
        }

        public Classe getClasse() {
            return classe;
        }

        public boolean isBanido() {
            return banido;
        }

        public boolean isOnline() {
            return online;
        }

        public boolean isVersaoGratis() {
            return versaoGratis;
        }

        public boolean isHardcore() {
            return hardcore;
        }
    }

    /**
     * Id and name of a class offered for a new character; unlike model.Classe, it carries no skill
     * ids.
     */
    public static class Classe {

        private int id;
        private String nome;

        public Classe() {
        }

        public Classe(int id, String nome) {
            this.id = id;
            this.nome = nome;
        }

        public int getId() {
            return id;
        }

        public String getNome() {
            return nome;
        }
    }

}
