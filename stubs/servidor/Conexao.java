/*
 * Stand-in for the game's server, not part of the game: only what the client needs.
 */
package servidor;

import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;

import model.Base;
import model.Jogador;

/**
 * One client socket. idJogador is the character that entered the game through it (0 before
 * CarregarDados and after Deslogar).
 */
public class Conexao {

	private final ServidorStandIn servidor;
	private final Socket socket;
	private final PrintStream saida;
	private long idJogador;

	public Conexao(ServidorStandIn servidor, Socket socket) throws IOException {
		this.servidor = servidor;
		this.socket = socket;
		this.saida = new PrintStream(socket.getOutputStream(), true, "UTF-8");
	}

	public ServidorStandIn getServidor() {
		return servidor;
	}

	public Mundo getMundo() {
		return servidor.getMundo();
	}

	public long getIdJogador() {
		return idJogador;
	}

	public void setIdJogador(long idJogador) {
		this.idJogador = idJogador;
	}

	/**
	 * The character of this connection, or null while none has entered the game.
	 */
	public Jogador getJogador() {
		return idJogador == 0 ? null : getMundo().buscarJogador(idJogador);
	}

	/**
	 * Sends one message as one line.
	 */
	public void enviar(Base mensagem) {
		String linha = ServidorStandIn.codificar(mensagem);
		synchronized (saida) {
			saida.println(linha);
		}
	}

	public void fechar() {
		try {
			socket.close();
		} catch (IOException ignored) {
		}
	}
}
