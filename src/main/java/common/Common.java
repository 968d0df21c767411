/*
 * Holds the client's shared game data in static lists (maps, classes, skills, items, NPCs,
 * players, monsters) and offers linear lookups over them by id, coordinates, name or selection.
 * The local player is tracked by its id and cached on first lookup, and getMeuMapa builds on that.
 * carregarDados copies network, sound and language settings from the configuration and measures
 * the life/power bar frames, which retornarTextureRegionBarraVidaOuPoder needs to cut the right
 * frame. The toast and effect helpers queue their stage work with Gdx.app.postRunnable and send
 * failures to tratarErro. limparListas resets every list and the cached player.
 */
package common;

import client.SocketClient;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import files.Configurador;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

import model.UiClasse;
import model.UiHabilidade;
import model.UiItem;
import model.UiJogador;
import model.UiMapa;
import model.UiMensagens;
import model.UiMonstro;
import model.UiNPC;

import states.base.State;

public abstract class Common {

	/**
	 * Id of the local player. Zero or a negative value means there is none, and getMeuJogador then
	 * returns null.
	 */
	private static long IdMeuJogador;
	/**
	 * Pads numbers to five digits, e.g. 42 formats as 00042.
	 */
	public static NumberFormat formatoNumero = new DecimalFormat("00000");
	/**
	 * Filled lazily by getMeuJogador. It is cleared by limparListas or when the id is not
	 * positive.
	 */
	private static UiJogador MeuJogador;
	private static boolean playMusicAndSound = true;
	/**
	 * Pixel size of one bar frame, set by carregarDados. Both stay 0 until then, so any region cut
	 * before that is empty.
	 */
	private static int heightBarraVidaOuPoder = 0;
	private static int widthBarraVidaOuPoder = 0;
	
	//Listas
	public static ArrayList<UiMapa> Mapas;
	/**
	 * Each list may be null; every lookup below checks for that and returns null.
	 */
	public static ArrayList<UiClasse> Classes;
	public static ArrayList<UiHabilidade> Habilidades;
	public static ArrayList<UiItem> Itens;
	public static ArrayList<UiNPC> NPCs;
	public static ArrayList<UiJogador> Jogadores;
	public static ArrayList<UiMonstro> Monstros;
	
	//Carrega dados
	public static void carregarDados(){
		//Config
		Configurador config = new Configurador();

		//Host e port
		SocketClient.HOST = config.getHost();
		SocketClient.PORT = config.getPort();
		
		//Musica e som
		Common.setPlayMusicAndSound(config.isPlayMusicAndSound());		
	
		//Idioma
		UiMensagens.setLanguage(config.getLanguage());

		//Dimensoes da barra Vida/ou/Poder
		// Needs a current state with an asset manager, or this texture read fails.
		Texture txv = State.getCurrentState().getTelsatraAssetManager().getTextureBarraVidaOuPoder();
		// The texture is treated as a grid of ten columns by two rows, so a 500x40 texture gives
		// 50x20 frames. Integer division drops any remainder.
		if (txv != null) {
			Common.widthBarraVidaOuPoder = txv.getWidth() / 10;
			Common.heightBarraVidaOuPoder = txv.getHeight() / 2;
		}

	}

	//Limpar listas (carga de dados)
	public static void limparListas(){
		// With the id back at 0, getMeuJogador returns null until a new id is set.
		IdMeuJogador = 0;
		MeuJogador = null;
		Mapas = null;
		Itens = null;
		Habilidades = null;
		Classes = null;
		NPCs = null;
		Jogadores = null;
		Monstros = null;	
	}

	// Retornar Meu Jogador
	public static UiJogador getMeuJogador() {
		// A non-positive id also drops the cache, so clearing the id is enough to forget the
		// player.
		if (getIdMeuJogador() <= 0) {
			MeuJogador = null;
		}
		else if (MeuJogador == null) {
			// Resolved once. If the player is not yet in Jogadores, the result is null and the
			// search repeats on the next call.
			MeuJogador = Common.buscarUiJogadorPorId(IdMeuJogador);
		}
		return MeuJogador;
	}
	
	// Retorna Meu Mapa
	public static UiMapa getMeuMapa() {
		if (Common.getMeuJogador() == null)
			return null;
		// The map comes from the player's current map id on each call, so a map change is picked
		// up without extra caching.
		return Common.buscarUiMapaPorId(Common.getMeuJogador().getIdMapa());
	}
	
	// Retorna Id Meu Jogador
	public static long getIdMeuJogador() {
		return IdMeuJogador;
	}
	
	//Seta Id Meu Jogador
	public static void setIdMeuJogador(long idMeuJogador) {
		IdMeuJogador = idMeuJogador;
	}
	
	//Limpar Tudo
	public static void limparTudo(){
		// Delegates to limparListas. Main.dispose calls this on shutdown.
		Common.limparListas();
	}
	
	//Retorna jogador pelo ID
	public static UiJogador buscarUiJogadorPorId(long idJogador) {
		if (Common.Jogadores == null)
			return null;
		// Linear scan where the first match wins, so a duplicate id hides any later entry.
		for (UiJogador jogador : Common.Jogadores)
			if (jogador.getId() == idJogador)
				return jogador;
		return null;
	}

	//Retorna o monstro selecionado
	public static UiMonstro buscarUiMonstroSelecionado() {
		if (Common.Monstros == null)
			return null;
		// Returns only the first selected monster; any later selected ones are not reached.
		for (UiMonstro monstro : Common.Monstros)
			if (monstro.isSelected())
				return monstro;
		return null;
	}
	
	//Retorna o jogador selecionado
	public static UiJogador buscarUiJogadorSelecionado(){
		if (Common.Jogadores == null)
			return null;
		for (UiJogador jogador : Common.Jogadores)
			if (jogador.isSelected())
				return jogador;
		return null;
	}
	
	//Retorna monstro pela coordenada
	public static UiMonstro buscarUiMonstroPorCoordenadas(long idMapa, UiMapa.UiBloco bloco) {
		if (Common.Monstros == null)
			return null;
		// Only online monsters count; bloco and its coordinates must not be null.
		for (UiMonstro monstro : Common.Monstros)
			if (monstro.isOnline() && monstro.getIdMapa() == idMapa && monstro.getX() == bloco.getX() && monstro.getY() == bloco.getY() && monstro.getZ() == bloco.getZ())
				return monstro;
		return null;
	}
	
	//Retorna jogador pela coordenada
	public static UiJogador buscarUiJogadorPorCoordenadas(long idMapa, UiMapa.UiBloco bloco) {
		if (Common.Jogadores == null)
			return null;
		// Same rule as the monster search: only an online player on the given map at the block's
		// x, y and z matches.
		for (UiJogador jogador : Common.Jogadores)
			if (jogador.isOnline() && jogador.getIdMapa() == idMapa && jogador.getX() == bloco.getX() && jogador.getY() == bloco.getY() && jogador.getZ() == bloco.getZ())
				return jogador;
		return null;
	}
	
	//Retorna jogador pelo nome
	public static UiJogador buscarUiJogadorPorNome(String nomeJogador) {
		if (Common.Jogadores == null || nomeJogador == null)
			return null;
		// Case and surrounding spaces are ignored on both sides, so " ana " matches "ANA".
		for (UiJogador jogador : Common.Jogadores)
			if (jogador.getNome().toUpperCase().trim().equals(nomeJogador.toUpperCase().trim()))
				return jogador;
		return null;
	}
	
	//Retorna monstro pelo Id
	public static UiMonstro buscarUiMonstroPorId(long idMonstro) {
		if (Common.Monstros == null)
			return null;
		for (UiMonstro monstro : Common.Monstros)
			if (monstro.getId() == idMonstro)
				return monstro;
		return null;
	}
	
	//Retorna NPC pelo Id
	public static UiNPC buscarUiNPCPorId(long idNPC) {
		if (Common.NPCs == null)
			return null;
		for (UiNPC npc : Common.NPCs)
			if (npc.getId() == idNPC)
				return npc;
		return null;
	}
	
	//Retornar mapa pelo id
	public static UiMapa buscarUiMapaPorId(long idMapa) {
		if (Common.Mapas == null)
			return null;
		// Same first-match scan as the other id lookups.
		for (UiMapa mapa : Common.Mapas)
			if (mapa.getId() == idMapa)
				return mapa;
		return null;
	}

	//Retorna Item pelo Id 
	public static UiItem buscarUiItemPorId(int idItem) {
		// Items, skills and classes are looked up by int ids, the other lists by long ids.
		if (Common.Itens == null)
			return null;
		for (UiItem item : Common.Itens)
			if (item.getId() == idItem)
				return item;
		return null;
	}
	
	//Retorna Habilidade pelo Id 
	public static UiHabilidade buscarUiHabilidadePorId(int idHabilidade) {
		if (Common.Habilidades == null)
			return null;
		for (UiHabilidade habilidade : Common.Habilidades)
			if (habilidade.getId() == idHabilidade)
				return habilidade;
		return null;
	}

	//Retorna classe pelo Id
	public static UiClasse buscarUiClassePorId(int idClasse) {
		if (Common.Classes == null)
			return null;
		for (UiClasse classe : Common.Classes)
			if (classe.getId() == idClasse)
				return classe;
		return null;
	}
	
	//Veririca se é Android
	public static boolean isAndroid() {
		// Reads Gdx.app, which libGDX sets once the application is running.
		return Gdx.app.getType() == Application.ApplicationType.Android;
	}
	
	//Verifica se é Desktop
	public static boolean isDesktop() {
		return Gdx.app.getType() == Application.ApplicationType.Desktop;
	}
	
	//Setar visibilidade do teclado do celular 	
	public static void setarVisibilidadeTecladoCelular(boolean visivel) {
		// Does nothing on other platforms.
		if (isAndroid())
			Gdx.input.setOnscreenKeyboardVisible(visivel);
	}
	
	//Tratar erro
	public static void tratarErro(Exception ex) {
		ex.printStackTrace();
		// The toast needs an active state. Without one, only the console output below is produced.
		if (State.getCurrentState() != null) {
			//Pegar dados do erro
			String msgErro = "?";
			// Index 0 is getStackTrace itself and index 1 is tratarErro. Index 2 is therefore the
			// method that called tratarErro, not the line that threw.
			StackTraceElement[] elements = Thread.currentThread().getStackTrace();
			if (elements != null && elements.length >= 3)
				msgErro = "class " + elements[2].getFileName() + ", method " + elements[2].getMethodName() + " [" + elements[2].getLineNumber() + "]";
			
			//Mostra erro
			TelsatraToast.mostrarToastErro("Erro inesperado (" + msgErro + ", " + ex.getClass().getSimpleName() + "): " + ex.getMessage());
		}
		//Print no console
		if (ex.getStackTrace() == null)
			return;
		String texto = "";
		// Walks the frames from outermost to innermost, so the text reads from the entry point
		// down to the throwing line.
		for (int iE = ex.getStackTrace().length - 1; iE >= 0; iE--)
			texto += " -> class " + ex.getStackTrace()[iE].getFileName() + ", method " + ex.getStackTrace()[iE].getMethodName() + ", line " + ex.getStackTrace()[iE].getLineNumber() + ";\n";
		// An exception with no recorded frames gives an empty text, and nothing is printed.
		if (!texto.isEmpty())
			System.out.println("\nErro inesperado:\n" + texto + " Message: " + ex.getMessage() + "\n");
	}
	
	//Retornar texture region da barra de vida ou de poder
	public static TextureRegion retornarTextureRegionBarraVidaOuPoder(TextureRegion trBarraVidaOuPoder, long quantAtual, long quantMaxima, boolean isBarraVida) {
		if (trBarraVidaOuPoder == null)
			return null;
		// Percentual atual
		int porcentagem = 100;
		// A zero maximum, or a value equal to the maximum, counts as 100%, which also avoids
		// dividing by zero. For example, 37 of 120 gives (int) 30.8 = 30.
		if (quantMaxima != 0 && quantAtual != quantMaxima)
			porcentagem = (int) (100.0 * quantAtual / quantMaxima);
		// Index X
		int indexX = 0;
		// Maps the percentage to one of ten frames: 30 falls in the <=40 band (frame 4) and 96 in
		// frame 9. A value above 100 matches no band and stays at frame 0, while a negative one
		// lands in frame 1.
		if (porcentagem == 0)
			indexX = 0;
		else if (porcentagem <= 5)
			indexX = 1;
		else if (porcentagem <= 10)
			indexX = 2;
		else if (porcentagem <= 20)
			indexX = 3;
		else if (porcentagem <= 40)
			indexX = 4;
		else if (porcentagem <= 60)
			indexX = 5;
		else if (porcentagem <= 80)
			indexX = 6;
		else if (porcentagem <= 90)
			indexX = 7;
		else if (porcentagem <= 95)
			indexX = 8;
		else if (porcentagem <= 100)
			indexX = 9;
		// Turns the frame number into a pixel offset: frame 4 with 50-pixel frames starts at
		// x=200.
		indexX *= Common.widthBarraVidaOuPoder;
		// Index Y
		int indexY = 0;
		// Row 0 is cut for the life bar and row 1 for the power bar.
		if (!isBarraVida)
			indexY = 1;
		indexY *= Common.heightBarraVidaOuPoder;
		// The caller's region is changed in place, and the same object is returned.
		trBarraVidaOuPoder.setRegion(indexX, indexY, Common.widthBarraVidaOuPoder, Common.heightBarraVidaOuPoder);	
		return trBarraVidaOuPoder;
	}

	public static boolean isPlayMusicAndSound() {
		return playMusicAndSound;
	}

	/**
	 * Set from the configuration in carregarDados; it starts as true.
	 */
	public static void setPlayMusicAndSound(boolean playMusicAndSound) {
		Common.playMusicAndSound = playMusicAndSound;
	}
	
	//Mostrar Toast Jogador
	public static void mostrarToastJogador(final UiJogador uiJogador, final String texto, final Color cor, final float tamanhoFonte, final float duracao) {
		// Shown only for an online player on the local player's map. It is skipped when there is
		// no local player, the text is blank, or the size or duration is not positive.
		if (Common.getMeuJogador() == null ||  uiJogador == null || texto == null || texto.trim().isEmpty() || tamanhoFonte <= 0 || duracao <= 0 || Common.getMeuJogador().getIdMapa() != uiJogador.getIdMapa() || !uiJogador.isOnline())
    		return;
		// The outer try covers the posting, the inner one errors raised later inside run.
		try {
			// postRunnable queues run for the render loop, so the label is added to the stage
			// there rather than on the calling thread.
			Gdx.app.postRunnable(new Runnable() {
	    		@Override
	    		public void run() {
	    			try {
	    				// The label is centered horizontally on the image and placed 10 pixels
	    				// above its top.
	    				State.getCurrentState().getBackStage().addActor(
	    				new TelsatraLabel(texto, uiJogador.getImagem().getX() + (uiJogador.getImagem().getWidth() / 2), uiJogador.getImagem().getY() + uiJogador.getImagem().getHeight() + 10, tamanhoFonte, cor, duracao, true)
					);
	    			} catch (Exception ex) {
	    				Common.tratarErro(ex);
	    			}
	    		}
			});
		} catch (Exception ex) {
        	Common.tratarErro(ex);
        }
	}
	
	//Mostrar Toast Monstro
	public static void mostrarToastMonstro(final UiMonstro uiMonstro, final String texto, final Color cor, final float tamanhoFonte, final float duracao) {
		// Same checks as for players; here only errors raised inside run are caught.
		if (Common.getMeuJogador() == null ||  uiMonstro == null || texto == null || texto.trim().isEmpty() || tamanhoFonte <= 0 || duracao <= 0 || Common.getMeuJogador().getIdMapa() != uiMonstro.getIdMapa() || !uiMonstro.isOnline())
    		return;
		Gdx.app.postRunnable(new Runnable() {
    		@Override
    		public void run() {
    			try {
    				State.getCurrentState().getBackStage().addActor(
    				new TelsatraLabel(texto, uiMonstro.getImagem().getX() + (uiMonstro.getImagem().getWidth() / 2), uiMonstro.getImagem().getY() + uiMonstro.getImagem().getHeight() + 10, tamanhoFonte, cor, duracao, true)
				);
				} catch (Exception ex) {
		        	Common.tratarErro(ex);
		        }
    		}
		});
	}
	
	//Mostrar Toast NPC
	public static void mostrarToastNPC(final UiNPC uiNPC, final String texto, final Color cor, final float tamanhoFonte, final float duracao) {
		// NPCs are checked only for sharing the local player's map, not for being online.
		if (Common.getMeuJogador() == null ||  uiNPC == null || texto == null || texto.trim().isEmpty() || tamanhoFonte <= 0 || duracao <= 0 || Common.getMeuJogador().getIdMapa() != uiNPC.getIdMapa())
    		return;
		Gdx.app.postRunnable(new Runnable() {
    		@Override
    		public void run() {
    			try {
    				State.getCurrentState().getBackStage().addActor(
    				new TelsatraLabel(texto, uiNPC.getImagem().getX() + (uiNPC.getImagem().getWidth() / 2), uiNPC.getImagem().getY() + uiNPC.getImagem().getHeight() + 10, tamanhoFonte, cor, duracao, true)
				);
				} catch (Exception ex) {
		        	Common.tratarErro(ex);
		        }
    		}
		});
	}
	
	//Mostrar efeito na tela
	public static void mostrarEfeitoTela(Image img, long idMapa, Texture texturaEfeito, boolean isBloco) {
		if (Common.getMeuJogador() == null || img == null || texturaEfeito == null || Common.getMeuJogador().getIdMapa() != idMapa)
    		return;
		try {
    		// An offline local player sees no effect.
    		if (!Common.getMeuJogador().isOnline())
    			return;
        	final TelsatraImage telsatraImageEfeito = new TelsatraImage(texturaEfeito);
    		// Centers the effect on img; the (int) cast truncates only img's x before the half
    		// widths are applied.
    		telsatraImageEfeito.setX(((int) img.getX() + (img.getWidth() / 2)) - (telsatraImageEfeito.getWidth() / 2));
        	// For a block target, the effect is raised by a third of the block height.
        	telsatraImageEfeito.setY(((int) img.getY() + (img.getHeight() / 2)) - (telsatraImageEfeito.getHeight() / 2) + (isBloco ? (UiMapa.UiBloco.getAltura() / 3) : 0));   	
        	telsatraImageEfeito.setZIndex(img.getZIndex() + 1);
        	Gdx.app.postRunnable(new Runnable() {
	    		@Override
	    		public void run() {
	    			try {
		    			//Adicionar imagem do efeito
		    			State.getCurrentState().getBackStage().addActor(telsatraImageEfeito);
		    			// Fades in for 0.25 s, fades out for 0.25 s, then removes itself, so each
		    			// effect lasts half a second.
		    			telsatraImageEfeito.addAction(new SequenceAction(Actions.fadeIn(0.25f), Actions.fadeOut(0.25f), Actions.removeActor()));
		    		}
			    	catch (Exception ex) {
			        	Common.tratarErro(ex);
			        }
	    		}
			});
    	}
    	catch (Exception ex) {
        	// Catches failures while building and placing the image; failures inside run are
        	// handled there.
        	Common.tratarErro(ex);
        }
	}
	
}
