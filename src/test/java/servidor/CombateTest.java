package servidor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.telsatra.game.Main;

import actions.player.AtacarRequest;
import actions.player.AtacarResponse;
import client.SocketClient;
import common.Common;
import model.Habilidade;
import model.Item;
import model.Jogador;
import model.Mensagens;
import model.Monstro;
import testes.TesteGdx;

/**
 * The combat jobs through SocketClient and AtacarBus/LogarBus against the stand-in, and the rules
 * its answers rest on.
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

	@Test
	public void alvoLongeOuAusente() throws Exception {
		Mundo mundo = servidor.getMundo();
		Jogador heroi = mundo.buscarJogador(3);
		AtacarResponse resposta = new AtacarResponse();
		synchronized (mundo) {
			heroi.setX(7);
			heroi.setY(0);
			assertEquals(Mensagens.back.TOO_FAR_AWAY.getValue(), Combate.atacarJogador(servidor, heroi,
					new AtacarRequest(true, 3, AtacarRequest.tipos.jogador, 4, new AtacarRequest.Coordenadas(0, 7, 0)), resposta));
			assertEquals(Mensagens.back.TARGET_NOT_FOUND.getValue(), Combate.atacarJogador(servidor, heroi,
					new AtacarRequest(true, 3, AtacarRequest.tipos.jogador, 5), resposta));
		}
	}

	@Test
	public void formasDasHabilidadesEDano() {
		model.Mapa campo = servidor.getMundo().buscarMapa(2);
		assertEquals(9, Combate.area(campo, Habilidade.formasAtaque.quadrado1, 0, 0, 2, 2, 0).getBlocos().size());
		assertEquals(5, Combate.area(campo, Habilidade.formasAtaque.cruz1, 0, 0, 2, 2, 0).getBlocos().size());
		// a line goes on from the caster: (1,2) (2,2) (3,2) when cast from (0,2) on (1,2)
		assertEquals(3, Combate.area(campo, Habilidade.formasAtaque.linha2, 0, 2, 1, 2, 0).getBlocos().size());
		assertEquals(1, Combate.area(campo, Habilidade.formasAtaque.quadrado1, 0, 0, 0, 0, 0).getBlocos().stream().filter(b -> b.isCentro()).count());
		Combate.sorte = new Random(1);
		boolean[] extra = new boolean[1];
		int erros = 0;
		for (int i = 0; i < 200; i++) {
			long dano = Combate.calcularDano(20, 1, 10, 100, extra);
			if (dano == 0)
				erros++;
			else
				assertTrue(dano >= 13 && dano <= 33);
		}
		assertTrue(erros > 150);
		Monstro lobo = servidor.getMundo().buscarMonstro(2);
		Jogador heroi = servidor.getMundo().buscarJogador(3);
		heroi.setOnline(true);
		heroi.setIdMapa(2);
		heroi.setX(4);
		heroi.setY(5);
		assertEquals(heroi, Monstros.escolherAlvo(servidor.getMundo(), lobo));
		assertEquals(null, Monstros.escolherAlvo(servidor.getMundo(), servidor.getMundo().buscarMonstro(1)));
	}
}
