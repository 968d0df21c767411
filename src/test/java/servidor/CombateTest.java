package servidor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.telsatra.game.Main;

import actions.player.AtacarRequest;
import client.SocketClient;
import common.Common;
import common.TelsatraLabel;
import model.Item;
import model.Jogador;
import testes.TesteGdx;

/**
 * The combat jobs through SocketClient and AtacarBus/LogarBus against the stand-in.
 */
public class CombateTest extends TesteGdx {

	private ServidorStandIn servidor;
	private SocketClient cliente;

	@Before
	public void iniciar() throws Exception {
		Monstros.intervaloMs = 3600000;
		Combate.renascerMonstroMs = 500;
		Combate.sorte = new Random(7);
		servidor = ServidorStandIn.iniciar(0, ServidorStandIn.ARQUIVO_MUNDO);
		Main.carregouDados = false;
		noLaco(() -> new Main("1.0.0", null).create());
		SocketClient.HOST = "localhost";
		SocketClient.PORT = servidor.getPorta();
		cliente = new SocketClient();
		assertTrue(cliente.connect(3, "Heroi Comum"));
	}

	@After
	public void parar() {
		SocketClient.exitServer();
		cliente.dispose();
		servidor.parar();
		Common.limparListas();
		Monstros.intervaloMs = 1000;
		Combate.renascerMonstroMs = 15000;
		Combate.sorte = new Random();
	}

	private void atacar(AtacarRequest pedido) throws InterruptedException {
		for (int i = 0; i < 50 && !cliente.mandarObjetoAoServidor(pedido); i++)
			Thread.sleep(20);
		Thread.sleep(150);
		noLaco(() -> {
		});
	}

	@Test
	public void arcoMataOSlimeGanhaExperienciaGastaFlechasEOSlimeVolta() throws Exception {
		long flechas = Common.getMeuJogador().getEspacoEquipamento(Item.tipos.escudo).getQuantidade();
		int tiros = 0;
		while (Common.buscarUiMonstroPorId(1).isOnline() && tiros < 60) {
			atacar(new AtacarRequest(true, 3, AtacarRequest.tipos.jogador, 1, AtacarRequest.tipos.monstro, 0));
			tiros++;
		}
		assertFalse(Common.buscarUiMonstroPorId(1).isOnline());
		assertEquals(30, Common.getMeuJogador().getCurExp());
		synchronized (servidor.getMundo()) {
			long restam = Common.getMeuJogador().getEspacoEquipamento(Item.tipos.escudo).getQuantidade();
			assertTrue(restam < flechas);
			assertEquals(servidor.getMundo().buscarJogador(3).getEspacos().get(1).getQuantidade(), restam);
			assertEquals(30, servidor.getMundo().buscarJogador(3).getCurExp());
			assertFalse(servidor.getMundo().buscarMonstro(1).isOnline());
		}
		Thread.sleep(800);
		assertTrue(Common.buscarUiMonstroPorId(1).isOnline());
		assertEquals(40, Common.buscarUiMonstroPorId(1).getHp());
	}

	/** The texts shown over the characters (on the menu's stage here, as no game state runs). */
	private String sobre() {
		String textos = "";
		for (Actor ator : atores())
			if (ator instanceof TelsatraLabel)
				textos += ((TelsatraLabel) ator).getText() + ";";
		return textos;
	}

	@Test
	public void habilidadeDeAreaAtingeOSlimeEErrosVoltamSobreOJogador() throws Exception {
		Jogador heroi = servidor.getMundo().buscarJogador(3);
		synchronized (servidor.getMundo()) {
			heroi.setX(7);
			heroi.setY(0);
		}
		atacar(new AtacarRequest(true, 3, AtacarRequest.tipos.jogador, 4, new AtacarRequest.Coordenadas(0, 7, 0)));
		atacar(new AtacarRequest(true, 3, AtacarRequest.tipos.jogador, 5));
		assertTrue(sobre(), sobre().contains("TOO FAR AWAY;TARGET NOT FOUND;"));
		synchronized (servidor.getMundo()) {
			heroi.setX(4);
			heroi.setY(2);
		}
		// Chuva de Flechas (cruz1) on the slime's tile: the area comes back and the slime is struck
		atacar(new AtacarRequest(true, 3, AtacarRequest.tipos.jogador, 4, new AtacarRequest.Coordenadas(5, 1, 0)));
		assertTrue(sobre(), Common.buscarUiMonstroPorId(1).getHp() < 40 || sobre().contains("MISSED"));
	}
}
