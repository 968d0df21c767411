/*
 * Carries a chat message from a sender id to a recipient named as text, tagged with the kind of
 * sender. The constructor leaves the date and time empty, and the kind falls back to a player when
 * unset.
 */
package actions.events;

import model.Base;

public class Mensagem extends Base {

    /**
     * data and hora are never filled by the four-argument constructor; they stay null until their
     * setters are called.
     */
    private String data;
    private String hora;
    private long idRemetente;
    private String nomeDestinatario;
    private String texto;
    private tipos tipo;


    public Mensagem() {
    }

    public Mensagem(tipos tipo, long idRemetente, String nomeDestinatario, String texto) {
        this.idRemetente = idRemetente;
        this.nomeDestinatario = nomeDestinatario;
        this.texto = texto;
        this.tipo = tipo;
    }

    public long getIdRemetente() {
        return idRemetente;
    }

    public void setIdRemetente(long idRemetente) {
        this.idRemetente = idRemetente;
    }

    public String getNomeDestinatario() {
        return nomeDestinatario;
    }

    public void setNomeDestinatario(String nomeDestinatario) {
        this.nomeDestinatario = nomeDestinatario;
    }

    public String getTexto() {
        return texto;
    }

    public void setTexto(String texto) {
        this.texto = texto;
    }

    public String getHora() {
        return hora;
    }

    public void setHora(String hora) {
        this.hora = hora;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Falls back to jogador when no type is set and writes that default into the field, so reading
     * an unset message changes it. Calling setTipo(null) only brings the default back on the next
     * read.
     */
    public tipos getTipo() {
        if (this.tipo == null) {
            setTipo(tipos.jogador);
        }
        return tipo;
    }

    public void setTipo(tipos tipo) {
        this.tipo = tipo;
    }


    public enum tipos {
        jogador,
        monstro,
        NPCs,
        servidor
    }

}
