/*
 * Stand-in for the game's server, not part of the game: only what the client needs.
 * Answers the client's protocol (client/SocketClient.java) from its requests and from the world
 * in stubs/servidor/mundo.json, held in memory. Start it from the project root with
 *   java -cp target/telsatra.jar servidor.ServidorStandIn [port] [world file]
 * (the port defaults to the one in src/config.ini).
 */
package servidor;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.JsonReader;

import actions.account.Deslogar;
import common.TelsatraJSON;
import model.Base;
import model.CryptoDecrypto;

/**
 * One thread accepts, one thread per connection reads its lines and hands each message to the
 * Tratador registered under the message's CLASS. Handlers lock the world (synchronized on
 * getMundo()) while they read or change it.
 */
public class ServidorStandIn {

	public static final String ARQUIVO_MUNDO = "stubs/servidor/mundo.json";

	private final Map<String, Tratador> tratadores = new ConcurrentHashMap<String, Tratador>();
	private final CopyOnWriteArrayList<Conexao> conexoes = new CopyOnWriteArrayList<Conexao>();
	private final Mundo mundo;
	private final ServerSocket serverSocket;

	public ServidorStandIn(int porta, String arquivoMundo) throws IOException {
		mundo = Mundo.carregar(arquivoMundo);

		// One registration call per area. Registering a message class again replaces its handler.
		Contas.registrar(this);
		Jogo.registrar(this);
		Combate.registrar(this);
		Itens.registrar(this);
		Npcs.registrar(this);

		serverSocket = new ServerSocket(porta, 50, InetAddress.getLoopbackAddress());
	}

	public static void main(String[] args) throws IOException {
		int porta;
		if (args.length > 0) {
			porta = Integer.parseInt(args[0]);
		} else {
			Properties config = new Properties();
			try (FileInputStream arquivo = new FileInputStream("src/config.ini")) {
				config.load(arquivo);
			}
			porta = Integer.parseInt(config.getProperty("port").trim());
		}
		final ServidorStandIn servidor = iniciar(porta, args.length > 1 ? args[1] : ARQUIVO_MUNDO);
		// Stopped (Ctrl+C), it still tells the players in the game.
		Runtime.getRuntime().addShutdownHook(new Thread(servidor::parar));
		System.out.println("stand-in server listening on localhost:" + servidor.getPorta());
	}

	/**
	 * Starts a server on the port (0 takes a free one, see getPorta) and returns at once.
	 */
	public static ServidorStandIn iniciar(int porta, String arquivoMundo) throws IOException {
		final ServidorStandIn servidor = new ServidorStandIn(porta, arquivoMundo);
		Thread aceitar = new Thread(new Runnable() {
			@Override
			public void run() {
				servidor.aceitar();
			}
		}, "servidor-aceitar");
		aceitar.start();
		return servidor;
	}

	public void parar() {
		try {
			serverSocket.close();
		} catch (IOException ignored) {
		}
		for (Conexao conexao : conexoes) {
			// The player's own Deslogar sends his client back to the menu.
			if (conexao.getIdJogador() != 0)
				conexao.enviar(new Deslogar(conexao.getIdJogador()));
			conexao.fechar();
		}
	}

	public int getPorta() {
		return serverSocket.getLocalPort();
	}

	public Mundo getMundo() {
		return mundo;
	}

	/**
	 * Registers (or replaces) the handler of the message class.
	 */
	public void registrar(Class<? extends Base> classe, Tratador tratador) {
		tratadores.put(classe.getName(), tratador);
	}

	public Tratador getTratador(Class<? extends Base> classe) {
		return tratadores.get(classe.getName());
	}

	/**
	 * The connections whose character is in the game.
	 */
	public CopyOnWriteArrayList<Conexao> getConexoes() {
		return conexoes;
	}

	public Conexao buscarConexao(long idJogador) {
		for (Conexao conexao : conexoes) {
			if (conexao.getIdJogador() == idJogador)
				return conexao;
		}
		return null;
	}

	/**
	 * To every character in the game.
	 */
	public void enviarATodos(Base mensagem) {
		for (Conexao conexao : conexoes) {
			if (conexao.getIdJogador() != 0)
				conexao.enviar(mensagem);
		}
	}

	/**
	 * One message to one line: the project's own framing. TelsatraJSON shares one Json, so every
	 * use here is under its lock.
	 */
	public static String codificar(Base mensagem) {
		synchronized (TelsatraJSON.class) {
			return CryptoDecrypto.CRYPTO(new String(Base64Coder.encode(TelsatraJSON.getJSON(mensagem).getBytes())));
		}
	}

	public static String escrever(Base mensagem) {
		synchronized (TelsatraJSON.class) {
			return TelsatraJSON.getJSON(mensagem);
		}
	}

	/**
	 * The decoded JSON of a line.
	 */
	public static String decodificar(String linha) {
		return new String(Base64Coder.decode(CryptoDecrypto.DECRYPTO(linha)));
	}

	public static <T> T ler(Class<T> classe, String json) {
		synchronized (TelsatraJSON.class) {
			return TelsatraJSON.getJSONObject(classe, json);
		}
	}

	/**
	 * A deep copy through JSON.
	 */
	public static <T extends Base> T copiar(T objeto) {
		synchronized (TelsatraJSON.class) {
			return TelsatraJSON.getJSONObject(objeto.getClass(), TelsatraJSON.getJSON(objeto));
		}
	}

	private void aceitar() {
		while (!serverSocket.isClosed()) {
			try {
				final Socket socket = serverSocket.accept();
				new Thread(new Runnable() {
					@Override
					public void run() {
						atender(socket);
					}
				}, "servidor-conexao").start();
			} catch (IOException ex) {
				if (!serverSocket.isClosed())
					ex.printStackTrace();
			}
		}
	}

	private void atender(Socket socket) {
		Conexao conexao = null;
		try {
			conexao = new Conexao(this, socket);
			conexoes.add(conexao);
			BufferedReader entrada = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			String linha;
			while ((linha = entrada.readLine()) != null) {
				if (linha.trim().isEmpty())
					continue;
				String json = decodificar(linha);
				// A reader of its own: TelsatraJSON's shared one is the client's too when both run in one
				// JVM, as in the tests.
				String classe = new JsonReader().parse(json).getString("CLASS");
				Tratador tratador = tratadores.get(classe);
				if (tratador == null) {
					System.out.println("stand-in server: no handler for " + classe);
					continue;
				}
				try {
					tratador.tratar(conexao, json);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		} catch (IOException ignored) {
			// closed by the client or by parar
		} finally {
			if (conexao != null) {
				conexoes.remove(conexao);
				// A connection that ends with its character still in the game leaves it.
				if (conexao.getIdJogador() != 0) {
					try {
						getTratador(Deslogar.class).tratar(conexao, escrever(new Deslogar(conexao.getIdJogador())));
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				conexao.fechar();
			}
		}
	}
}
