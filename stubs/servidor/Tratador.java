/*
 * Stand-in for the game's server, not part of the game: only what the client needs.
 */
package servidor;

/**
 * Answers one kind of message. json is the whole decoded line, "CLASS" included; read it with
 * ServidorStandIn.ler. Registered under the message's class name with ServidorStandIn.registrar.
 */
public interface Tratador {

	void tratar(Conexao conexao, String json) throws Exception;
}
