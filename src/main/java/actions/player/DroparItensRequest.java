/*
 * Carries one player's request to act on an item: the item id, the inventory slot's sequencia, a
 * quantity and one of the five tipos values. It only holds data. The full constructor takes
 * quantidade before tipo, so callers must pass arguments in that order.
 */
package actions.player;

import model.Base;

public class DroparItensRequest extends Base {

    private long idJogador;
    private int idItem;
    private int sequencia;
    private tipos tipo;
    private long quantidade;

    public DroparItensRequest() {
    }

    public DroparItensRequest(long idJogador, int idItem, int sequencia, long quantidade, tipos tipo) {
        this.idJogador = idJogador;
        this.idItem = idItem;
        this.sequencia = sequencia;
        this.tipo = tipo;
        this.quantidade = quantidade;
    }

    public long getIdJogador() {
        return idJogador;
    }

    public void setIdJogador(long idJogador) {
        this.idJogador = idJogador;
    }

    public int getSequencia() {
        return sequencia;
    }

    public void setSequencia(int sequencia) {
        this.sequencia = sequencia;
    }

    public tipos getTipo() {
        return tipo;
    }

    public void setTipo(tipos tipo) {
        this.tipo = tipo;
    }

    public long getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(long quantidade) {
        this.quantidade = quantidade;
    }

    public int getIdItem() {
        return idItem;
    }

    public void setIdItem(int idItem) {
        this.idItem = idItem;
    }

    /**
     * This enum is its own type, separate from DroparItensResponse.tipos even though the constants
     * match, so code moving a value between the two must convert by name.
     */
    public enum tipos {
        equipar, desequipar, dropar, recolher, usar;
    }
}
