/*
 * Carries the result of an item action from the server to DroparItensBus. That result can hold a
 * ground change in Mapa, a new inventory state in Inventario, new hp and mp in DadosJogador, or an
 * error mensagem. The bus reads mensagem first: an empty or blank one means success, and only then
 * are the nested parts applied. The nested parts are optional, so a null Mapa, Inventario or
 * DadosJogador just skips that step in the bus.
 */
package actions.player;

import java.util.ArrayList;

import model.Base;
import model.Jogador;

public class DroparItensResponse extends Base {

    private long idJogador;
    /**
     * When non-zero, DroparItensBus stores a dropped item with a negated id for every other player
     * on the same map. For 30 seconds only this player sees it normally.
     */
    private long idJogadorBloqueio;
    private tipos tipo;
    private String mensagem;
    private Inventario inventario;
    private Mapa mapa;
    private DadosJogador dadosJogador;

    public DroparItensResponse() {
    }

    public DroparItensResponse(long idJogador, tipos tipo) {
        this.idJogador = idJogador;
        this.tipo = tipo;
    }

    /**
     * Shorthand for a drop: it sets tipo to dropar and builds the Mapa part, but leaves
     * inventario, dadosJogador and mensagem null.
     */
    public DroparItensResponse(long idJogador, long idMapa, int x, int y, int z, int idItem, long quantidadeOriginal, long quantidadeAlterada) {
        this.idJogador = idJogador;
        this.tipo = tipos.dropar;
        this.mapa = new Mapa(x, y, z, idMapa, idItem, quantidadeOriginal, quantidadeAlterada);
    }

    public long getIdJogador() {
        return idJogador;
    }

    public void setIdJogador(long idJogador) {
        this.idJogador = idJogador;
    }

    public long getIdJogadorBloqueio() {
        return idJogadorBloqueio;
    }

    public void setIdJogadorBloqueio(long idJogadorBloqueio) {
        this.idJogadorBloqueio = idJogadorBloqueio;
    }

    public tipos getTipo() {
        return tipo;
    }

    public void setTipo(tipos tipo) {
        this.tipo = tipo;
    }

    public String getMensagem() {
        return mensagem;
    }

    public void setMensagem(String mensagem) {
        this.mensagem = mensagem;
    }

    public Mapa getMapa() {
        return mapa;
    }

    public void setMapa(Mapa mapa) {
        this.mapa = mapa;
    }

    public Inventario getInventario() {
        return inventario;
    }

    public void setInventario(Inventario inventario) {
        this.inventario = inventario;
    }

    public DadosJogador getDadosJogador() {
        return dadosJogador;
    }

    public void setDadosJogador(DadosJogador dadosJogador) {
        this.dadosJogador = dadosJogador;
    }

    /**
     * The player's hp and mp after the action. The bus subtracts the current values from these to
     * toast any gain; for example, 80 going to 100 shows a green "+20".
     */
    public static class DadosJogador {

        private long hp;
        private long mp;

        public DadosJogador() {
        }

        public DadosJogador(long hp, long mp) {
            this.hp = hp;
            this.mp = mp;
        }

        public long getHp() {
            return hp;
        }

        public void setHp(long hp) {
            this.hp = hp;
        }

        public long getMp() {
            return mp;
        }

        public void setMp(long mp) {
            this.mp = mp;
        }

    }

    /**
     * One stack on the ground at block x,y,z of map idMapa. The bus shows quantidadeOriginal minus
     * quantidadeAlterada as the amount picked up, so 10 going to 4 gives "+ 6". For recolher it
     * also finds the ground stack whose count equals quantidadeOriginal and sets that count to
     * quantidadeAlterada.
     */
    public static class Mapa {

        private int x;
        private int y;
        private int z;
        private long idMapa;
        private int idItem;
        private long quantidadeOriginal;
        private long quantidadeAlterada;

        public Mapa() {
        }

        public Mapa(int x, int y, int z, long idMapa, int idItem, long quantidadeOriginal, long quantidadeAlterada) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.idMapa = idMapa;
            this.idItem = idItem;
            this.quantidadeOriginal = quantidadeOriginal;
            this.quantidadeAlterada = quantidadeAlterada;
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

        public int getIdItem() {
            return idItem;
        }

        public void setIdItem(int idItem) {
            this.idItem = idItem;
        }

        public long getQuantidadeOriginal() {
            return quantidadeOriginal;
        }

        public void setQuantidadeOriginal(long quantidadeOriginal) {
            this.quantidadeOriginal = quantidadeOriginal;
        }

        public long getQuantidadeAlterada() {
            return quantidadeAlterada;
        }

        public void setQuantidadeAlterada(long quantidadeAlterada) {
            this.quantidadeAlterada = quantidadeAlterada;
        }

    }

    /**
     * A negative moedas tells the bus to rebuild the slot list from espacos. Zero or a positive
     * value instead replaces the player's coins, so one response never updates both.
     */
    public static class Inventario {

        private ArrayList<Jogador.Espaco> espacos;
        private long moedas;

        public long getMoedas() {
            return moedas;
        }

        public void setMoedas(long moedas) {
            this.moedas = moedas;
        }

        /**
         * Creates an empty list on first access, so callers never get null here. The bus removes
         * each matched entry from this list while it reconciles slots, which leaves this
         * response's list changed afterwards.
         */
        public ArrayList<Jogador.Espaco> getEspacos() {
            if (this.espacos == null) {
                this.setEspacos(new ArrayList<Jogador.Espaco>());
            }
            return espacos;
        }

        public void setEspacos(ArrayList<Jogador.Espaco> espacos) {
            this.espacos = espacos;
        }
    }

    /**
     * Separate from DroparItensRequest.tipos; values cross between the two types only by matching
     * names.
     */
    public enum tipos {
        equipar, desequipar, dropar, recolher, usar;
    }
}
