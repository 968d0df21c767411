/*
 * Names a player and an NPC for a request between them, with an optional valor and quantidade. The
 * three constructors are nested by how much they fill: the two ids, then valor, then quantidade.
 * Any field a constructor skips stays 0, so 0 is what a reader sees for an omitted amount.
 */
package actions.events;

import model.Base;

public class NPCRequest extends Base {

    private long idJogador;
    private long idNPC;
    private long valor;
    private long quantidade;


    public NPCRequest() {
    }

    public NPCRequest(long idJogador, long idNPC) {
        this.idJogador = idJogador;
        this.idNPC = idNPC;
    }

    public NPCRequest(long idJogador, long idNPC, long valor) {
        this.idJogador = idJogador;
        this.idNPC = idNPC;
        this.valor = valor;
    }
    
    /**
     * Only this form sets both amounts. For example, new NPCRequest(7, 3, 50) gives valor 50 but
     * leaves quantidade at 0.
     */
    public NPCRequest(long idJogador, long idNPC, long valor, long quantidade) {
        this.idJogador = idJogador;
        this.idNPC = idNPC;
        this.valor = valor;
        this.quantidade = quantidade;
    }

    public long getIdJogador() {
        return idJogador;
    }

    public void setIdJogador(long idJogador) {
        this.idJogador = idJogador;
    }

    public long getIdNPC() {
        return idNPC;
    }

    public void setIdNPC(long idNPC) {
        this.idNPC = idNPC;
    }

    public long getValor() {
        return valor;
    }
    
    public void setValor(long valor) {
        this.valor = valor;
    }

    public long getQuantidade() {
        return quantidade;
    }
    
    public void setQuantidade(long quantidade) {
        this.quantidade = quantidade;
    }

}
