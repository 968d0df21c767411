/*
 * Spends one status point on a player's attribute. incrementar reads the chosen atributo and
 * changes the given Jogador in place: it raises the stats tied to that attribute, bumps the
 * attribute's counter and takes one point away. incrementar never writes the sucesso field.
 */
package actions.player;

import model.Base;
import model.Jogador;

public class AdicionarAtributo extends Base {

    private boolean sucesso;
    private long idJogador;
    private atributos atributo;


    public AdicionarAtributo() {
    }

    public AdicionarAtributo(long idJogador, atributos atributo) {
        this.idJogador = idJogador;
        this.atributo = atributo;
    }

    public long getIdJogador() {
        return idJogador;
    }

    public void setIdJogador(long idJogador) {
        this.idJogador = idJogador;
    }

    public atributos getAtributo() {
        return atributo;
    }

    public void setAtributo(atributos atributo) {
        this.atributo = atributo;
    }

    public boolean isSucesso() {
        return sucesso;
    }

    public void setSucesso(boolean sucesso) {
        this.sucesso = sucesso;
    }

    /**
     * Needs a non-null player and attribute, an online player and at least one status point;
     * otherwise it returns false and changes nothing. Example: STR on a player with atk 10, def 5
     * and 2 points leaves atk 13, def 7, qtdSTR one higher and 1 point, and returns true.
     */
    public boolean incrementar(Jogador jogador) {
        if (jogador != null && getAtributo() != null) {
            if (jogador.isOnline() && jogador.getStatusPoints() > 0) {
                if (getAtributo().equals(atributos.STR)) {
                    jogador.setAtk(jogador.getAtk() + 3);
                    jogador.setDef(jogador.getDef() + 2);
                    jogador.setQtdSTR(jogador.getQtdSTR() + 1);
                    jogador.setStatusPoints(jogador.getStatusPoints() - 1);
                    return true;
                } else if (getAtributo().equals(atributos.VIT)) {
                    jogador.setMaxHp(jogador.getMaxHp() + 10);
                    jogador.setQtdVIT(jogador.getQtdVIT() + 1);
                    jogador.setStatusPoints(jogador.getStatusPoints() - 1);
                    return true;
                } else if (getAtributo().equals(atributos.INT)) {
                    jogador.setMagAtk(jogador.getMagAtk() + 3);
                    jogador.setMagDef(jogador.getMagDef() + 2);
                    jogador.setQtdINT(jogador.getQtdINT() + 1);
                    jogador.setStatusPoints(jogador.getStatusPoints() - 1);
                    return true;
                } else if (getAtributo().equals(atributos.WIL)) {
                    jogador.setMaxMp(jogador.getMaxMp() + 10);
                    jogador.setQtdWIL(jogador.getQtdWIL() + 1);
                    jogador.setStatusPoints(jogador.getStatusPoints() - 1);
                    return true;
                } else if (getAtributo().equals(atributos.AGI)) {
                    jogador.setAcc(jogador.getAcc() + 3);
                    jogador.setEva(jogador.getEva() + 2);
                    // AGI is the only branch that lowers a stat: spd drops by 0.005 per point,
                    // computed in float.
                    jogador.setSpd(jogador.getSpd() - 0.005F);
                    jogador.setQtdAGI(jogador.getQtdAGI() + 1);
                    jogador.setStatusPoints(jogador.getStatusPoints() - 1);
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Each value has its own branch in incrementar. A value added here without a matching branch
     * would make incrementar return false.
     */
    public enum atributos {
        STR,
        VIT,
        INT,
        WIL,
        AGI
    }

}
