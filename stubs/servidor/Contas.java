/*
 * Stand-in for the game's server, not part of the game: only what the client needs.
 */
package servidor;

import actions.account.Autenticar;
import actions.account.CarregarDados;
import actions.account.CriarConta;
import actions.account.CriarPersonagem;
import actions.account.DeletarPersonagem;
import actions.account.Deslogar;
import actions.account.Logar;
import model.Classe;
import model.Habilidade;
import model.Item;
import model.Jogador;
import model.Mapa;
import model.Monstro;
import model.NPC;

/**
 * Accounts and characters: create account, login, create and delete a character, enter and
 * leave the game. The codes are those client.SocketClient reads.
 */
public class Contas {

	public static void registrar(ServidorStandIn servidor) {
		servidor.registrar(CriarConta.class, Contas::criarConta);
		servidor.registrar(Autenticar.class, Contas::autenticar);
		servidor.registrar(CriarPersonagem.class, Contas::criarPersonagem);
		servidor.registrar(DeletarPersonagem.class, Contas::deletarPersonagem);
		servidor.registrar(CarregarDados.class, Contas::carregarDados);
		servidor.registrar(Deslogar.class, Contas::deslogar);
	}

	/**
	 * id > 0 the new account; -1 the user exists; -99 another client version.
	 */
	static void criarConta(Conexao conexao, String json) {
		CriarConta pedido = ServidorStandIn.ler(CriarConta.class, json);
		Mundo mundo = conexao.getMundo();
		long id;
		synchronized (mundo) {
			if (!mundo.getVersao().equals(pedido.getVersao())) {
				id = -99;
			} else if (mundo.buscarConta(pedido.getUsuario()) != null) {
				id = -1;
			} else {
				id = 0;
				for (Mundo.Conta conta : mundo.getContas())
					id = Math.max(id, conta.getId());
				id++;
				mundo.getContas().add(new Mundo.Conta(id, pedido.getUsuario(), pedido.getSenha()));
			}
		}
		conexao.enviar(new CriarConta(id, pedido.getUsuario(), null, pedido.getVersao()));
	}

	/**
	 * idConta > 0 with the account's characters and the classes; -99 another client version; -1
	 * no such user; 0 a wrong password.
	 */
	static void autenticar(Conexao conexao, String json) {
		Autenticar pedido = ServidorStandIn.ler(Autenticar.class, json);
		Mundo mundo = conexao.getMundo();
		Autenticar resposta = new Autenticar(pedido.getUsuario(), null, pedido.getVersao());
		synchronized (mundo) {
			Mundo.Conta conta = mundo.buscarConta(pedido.getUsuario());
			if (!mundo.getVersao().equals(pedido.getVersao())) {
				resposta.setIdConta(-99);
			} else if (conta == null) {
				resposta.setIdConta(-1);
			} else if (!conta.getSenha().equals(pedido.getSenha())) {
				resposta.setIdConta(0);
			} else {
				resposta.setIdConta(conta.getId());
				for (Jogador jogador : mundo.getJogadores()) {
					if (jogador.getIdConta() == conta.getId()) {
						Classe classe = mundo.buscarClasse(jogador.getIdClasse());
						resposta.getMeusJogadores().add(new Autenticar.Jogador(jogador.getId(), jogador.getLevel(), jogador.getNome(),
								new Autenticar.Classe(classe.getId(), classe.getNome()), conta.isBanido(jogador.getId()), jogador.isOnline(),
								jogador.isVersaoGratis(), jogador.isHardcore()));
					}
				}
				for (Classe classe : mundo.getClasses())
					resposta.getClasses().add(new Autenticar.Classe(classe.getId(), classe.getNome()));
			}
		}
		conexao.enviar(resposta);
	}

	/**
	 * idJogador > 0 the new character, on the first map with the novato's coins and items; -1 the
	 * name is taken; -2 no such account or class.
	 */
	static void criarPersonagem(Conexao conexao, String json) {
		CriarPersonagem pedido = ServidorStandIn.ler(CriarPersonagem.class, json);
		Mundo mundo = conexao.getMundo();
		synchronized (mundo) {
			if (mundo.buscarJogador(pedido.getNome()) != null) {
				pedido.setIdJogador(-1);
			} else if (mundo.buscarConta(pedido.getIdConta()) == null || mundo.buscarClasse(pedido.getIdClasse()) == null) {
				pedido.setIdJogador(-2);
			} else {
				Jogador novo = ServidorStandIn.copiar(mundo.getNovato());
				Mapa primeiro = mundo.getMapas().get(0);
				novo.setId(mundo.proximoIdJogador());
				novo.setIdConta(pedido.getIdConta());
				novo.setNome(pedido.getNome());
				novo.setIdClasse(pedido.getIdClasse());
				novo.setHardcore(pedido.isHardcore());
				novo.setVersaoGratis(pedido.isVersaoGratis());
				novo.setIdMapa(primeiro.getId());
				novo.setNascerIdMapa(primeiro.getId());
				mundo.getJogadores().add(novo);
				pedido.setIdJogador(novo.getId());
			}
		}
		conexao.enviar(pedido);
	}

	/**
	 * idJogador -100 deleted; -1 no such character on the account; -2 it is in the game.
	 */
	static void deletarPersonagem(Conexao conexao, String json) {
		DeletarPersonagem pedido = ServidorStandIn.ler(DeletarPersonagem.class, json);
		Mundo mundo = conexao.getMundo();
		synchronized (mundo) {
			Jogador jogador = mundo.buscarJogador(pedido.getIdJogador());
			if (jogador == null || jogador.getIdConta() != pedido.getIdConta()) {
				pedido.setIdJogador(-1);
			} else if (jogador.isOnline()) {
				pedido.setIdJogador(-2);
			} else {
				mundo.getJogadores().remove(jogador);
				pedido.setIdJogador(-100);
			}
		}
		conexao.enviar(pedido);
	}

	/**
	 * Pushes the world, then CarregarDados with sucesso; the others in the game get a Logar. A
	 * character that does not exist, is banned or is already in the game gets sucesso false.
	 */
	static void carregarDados(Conexao conexao, String json) {
		CarregarDados pedido = ServidorStandIn.ler(CarregarDados.class, json);
		Mundo mundo = conexao.getMundo();
		Jogador jogador;
		synchronized (mundo) {
			jogador = mundo.buscarJogador(pedido.getIdJogador());
			Mundo.Conta conta = jogador == null ? null : mundo.buscarConta(jogador.getIdConta());
			if (jogador == null || !jogador.getNome().equals(pedido.getNome()) || conta.isBanido(jogador.getId())
					|| jogador.isOnline() || conexao.getIdJogador() != 0) {
				conexao.enviar(pedido);
				return;
			}
			jogador.reviver();
			jogador.atualizarUltimoLogin();
			conexao.setIdJogador(jogador.getId());

			for (Mapa mapa : mundo.getMapas())
				conexao.enviar(mapa);
			for (Item item : mundo.getItens())
				conexao.enviar(item);
			for (Habilidade habilidade : mundo.getHabilidades())
				conexao.enviar(habilidade);
			for (Classe classe : mundo.getClasses())
				conexao.enviar(classe);
			for (NPC npc : mundo.getNpcs())
				conexao.enviar(npc);
			for (Jogador outro : mundo.getJogadores())
				conexao.enviar(outro);
			for (Monstro monstro : mundo.getMonstros())
				conexao.enviar(monstro);
		}
		pedido.setSucesso(true);
		conexao.enviar(pedido);

		Logar logar = new Logar(jogador.getId(), jogador.getNome(), Logar.tipos.jogador, false);
		for (Conexao outra : conexao.getServidor().getConexoes()) {
			if (outra != conexao && outra.getIdJogador() != 0)
				outra.enviar(logar);
		}
	}

	/**
	 * The connection's character leaves the game (also run when a connection ends with it still
	 * in). No answer to him; the others get his Deslogar.
	 */
	static void deslogar(Conexao conexao, String json) {
		Mundo mundo = conexao.getMundo();
		Jogador jogador;
		synchronized (mundo) {
			jogador = conexao.getJogador();
			if (jogador != null)
				jogador.setOnline(false);
			conexao.setIdJogador(0);
		}
		// The others in the game see him leave.
		if (jogador != null)
			conexao.getServidor().enviarATodos(new Deslogar(jogador.getId()));
	}
}
