/*
 * Answers an NPC request for a given player and NPC. It pairs an error message with a
 * StatusJogador snapshot holding values such as coins, deposited coins, max HP and MP, a style id
 * and a Jogador.Espaco. Each StatusJogador constructor fills a different subset and leaves the
 * rest at 0 or null, so a reader has to know which one built the snapshot.
 */
package actions.events;

import model.Base;
import model.Jogador;

public class NPCResponse extends Base {

    /**
     * Null unless setMensagemErro is called, since neither constructor sets it.
     */
    private String mensagemErro;
    private StatusJogador statusJogador;
    private long idJogador;
    private long idNPC;


    public NPCResponse() {
    }

    public NPCResponse(long idJogador, long idNPC) {
        this.idJogador = idJogador;
        this.idNPC = idNPC;
    }

    public long getIdJogador() {
        return idJogador;
    }

    public void setIdJogador(long idJogador) {
        this.idJogador = idJogador;
    }

    public String getMensagemErro() {
        return mensagemErro;
    }

    public void setMensagemErro(String mensagemErro) {
        this.mensagemErro = mensagemErro;
    }

    public StatusJogador getStatusJogador() {
        return statusJogador;
    }

    public void setStatusJogador(StatusJogador statusJogador) {
        this.statusJogador = statusJogador;
    }

    public long getIdNPC() {
        return idNPC;
    }

    public void setIdNPC(long idNPC) {
        this.idNPC = idNPC;
    }


    /**
     * Fields not passed to the chosen constructor remain 0, or null in the case of espaco.
     */
    public static class StatusJogador {

        private long moedas;
        private int idEstilo;
        private long moedasDepositadas;
        private long maxHp;
        private long maxMp;
        private Jogador.Espaco espaco;


        public StatusJogador() {
        }

        public StatusJogador(Jogador.Espaco espaco) {
            this.espaco = espaco;
        }

        public StatusJogador(long moedas, Jogador.Espaco espaco) {
            this.moedas = moedas;
            this.espaco = espaco;
        }

        public StatusJogador(long moedas, long maxHp, long maxMp) {
            this.moedas = moedas;
            this.maxHp = maxHp;
            this.maxMp = maxMp;
        }

        /**
         * Overloads with the (long, int) form below. new StatusJogador(100, 5), with two int
         * literals, picks the (long, int) form because it is more specific, and sets idEstilo to
         * 5. A long second argument such as 5L picks this form and sets moedasDepositadas instead.
         */
        public StatusJogador(long moedas, long moedasDepositadas) {
            this.moedas = moedas;
            this.moedasDepositadas = moedasDepositadas;
        }

        /**
         * Chosen whenever the second argument is an int; see the note on the (long, long) overload
         * above.
         */
        public StatusJogador(long moedas, int idEstilo) {
            this.moedas = moedas;
            this.idEstilo = idEstilo;
        }

        public long getMoedas() {
            return moedas;
        }

        public void setMoedas(long moedas) {
            this.moedas = moedas;
        }
        
        public long getMaxHp() {
            return maxHp;
        }

        public void setMaxHp(long maxHp) {
            this.maxHp = maxHp;
        }
        
        public long getMaxMp() {
            return maxMp;
        }

        public void setMaxMp(long maxMp) {
            this.maxMp = maxMp;
        }
        
        public long getMoedasDepositadas() {
            return moedasDepositadas;
        }

        public void setMoedasDepositadas(long moedasDepositadas) {
            this.moedasDepositadas = moedasDepositadas;
        }

        public Jogador.Espaco getEspaco() {
            return espaco;
        }

        public void setEspaco(Jogador.Espaco espaco) {
            this.espaco = espaco;
        }
        
        public int getIdEstilo() {
            return idEstilo;
        }

        public void setIdEstilo(int idEstilo) {
            this.idEstilo = idEstilo;
        }

    }

}
