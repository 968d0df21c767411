/*
 * Holds the client-side drawing state of a player: it wraps Jogador with a lazily built scene2d
 * Image, a name label, HP and MP bars and a speech balloon, all positioned relative to that image.
 * update(dt) is meant to run once per frame: it sets visibility, counts the balloon timer down and
 * steps the five-frame walk animation while the state is movendo. Movement goes through
 * atualizarCoordenadasImagemPersonagem, whose duration comes from getSpd, which equipped boots
 * lower. Inventory and deposit slots are held as UiEspaco lists in place of the base class lists.
 * Selecting a player deselects every other player in Common.Jogadores and clears a selected
 * monster.
 */
package model;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;

import common.Common;
import common.TelsatraColor;
import common.TelsatraImage;
import common.TelsatraLabel;
import common.TelsatraPixmap;

import java.util.ArrayList;

import states.base.State;

public class UiJogador extends Jogador implements Comparable<UiJogador> {

	/**
	 * Read through getEstado, which defaults it to normal; update sets it back to normal after the
	 * fifth walk frame and setHp sets morto.
	 */
	private UiJogador.estados estado;

	/**
	 * Sprite sheet of the player's style, replaced by a recolored copy once trocarTextura's
	 * recolor runs.
	 */
	private Texture texturaCompleta;

	private TextureRegion textureRegion;
	private TextureRegion textureRegionHp;
	private TextureRegion textureRegionMp;

	private Image lifeBar;
	private Image powerBar;
	/**
	 * Seconds left before the next animation frame; update subtracts dt and resets it to
	 * getSpd()/5.
	 */
	private float intervalToShowFrames = 0;
	/**
	 * Column 0 to 4 of the sprite sheet currently drawn.
	 */
	private int quadroAtual;
	private boolean alterouMapa = false;
	private boolean andou = false;
	private boolean selected;

	private TelsatraImage telsatraImageBalao;

	private TelsatraLabel telsatraLabelBalao;
	private TelsatraLabel telsatraLabelNome;

	private boolean blockDrop = false;

	private boolean atualizarBag = false;

	private Image imagem;

	private ArrayList<UiEspaco> espacos;
	private ArrayList<UiEspaco> espacosDepositados;

	/**
	 * Balloon countdown; update subtracts 5 per call and shows the balloon while it is above zero.
	 */
	private int tempoBalao = 0;

	/**
	 * @deprecated Nao utilizar este metodo na classe derivada.
	 */
	@Deprecated
	@SuppressWarnings("unused")
	@Override
	public ArrayList<Espaco> getEspacos() {
		// The UiEspaco lists below replace the base list, so this override always returns null.
		return null;
	}

	public ArrayList<UiEspaco> getUiEspacos() {
		if (espacos == null) {
			espacos = new ArrayList<>();
		}
		return espacos;
	}

	@Override
	public void setEspacos(ArrayList<Espaco> espacos) {
		// Each element must be a UiEspaco or the cast throws ClassCastException; elements are
		// appended to the existing list, which is not cleared first, and a null argument changes
		// nothing.
		if (espacos != null) {
			for (Espaco espaco : espacos) {
				getUiEspacos().add((UiEspaco) espaco);
			}
		} else {
			return;
		}
	}

	/**
	 * @deprecated Nao utilizar este metodo na classe derivada.
	 */
	@Deprecated
	@SuppressWarnings("unused")
	@Override
	public ArrayList<Espaco> getEspacosDepositados() {
		return null;
	}

	public ArrayList<UiEspaco> getUiEspacosDepositados() {
		if (espacosDepositados == null) {
			espacosDepositados = new ArrayList<>();
		}
		return espacosDepositados;
	}

	@Override
	public void setEspacosDepositados(ArrayList<Espaco> espacosDepositados) {
		// Same rules as setEspacos: every element must be a UiEspaco and is appended to the
		// existing list.
		if (espacosDepositados != null) {
			for (Espaco espaco : espacosDepositados) {
				getUiEspacosDepositados().add((UiEspaco) espaco);
			}
		} else {
			return;
		}
	}

	public Image getImagem() {
		if (imagem == null) {
			setImagem(new Image(capturarTexturaPersonagem()));
		}
		// Alpha is reapplied on every call: a tiny value when the player is both god and
		// invisible, otherwise fully opaque; the name label and both bars copy this alpha.
		imagem.getColor().a = (this.isGod() && this.isInvisivel() ? 0.01562f : 1);
		return imagem;
	}

	/**
	 * false drops a running move, snaps the image into place and redraws the frame, except while changing map. true
	 * animates over getSpd() seconds and starts the walking animation.
	 */
	public void atualizarCoordenadasImagemPersonagem(boolean mover) {
		long imgWidth = (long) getImagem().getWidth();
		if (!mover) {
			// Dropping pending actions keeps a running moveTo from pulling the image away from the
			// snapped position.
			getImagem().clearActions();
			getImagem().setPosition(UiMapa.retornarImagemX(getX(), getY(), imgWidth),
					UiMapa.retornarImagemY(getX(), getY(), getZ(), true));
			if (!this.isAlterouMapa()) {
				trocarImagem();
			}
		} else {
			// moveTo takes getSpd() as its duration in seconds, so a lower value means a faster
			// move; update plays five frames over that same span.
			getImagem().addAction(Actions.moveTo(UiMapa.retornarImagemX(getX(), getY(), imgWidth),
					UiMapa.retornarImagemY(getX(), getY(), getZ(), true), getSpd()));
			setEstado(estados.movendo);
			setAndou(true);
		}
	}

	@Override
	public float getSpd() {
		// Boots subtract their own spd from the base duration, floored at 0.12 s. Example: base
		// 0.5 with boots 0.2 gives 0.3; boots 0.45 would give 0.05, raised to 0.12.
		float speed = super.getSpd();
		Item bota = getItemEquipamento(Item.tipos.botas);
		if (bota != null) {
			speed = (speed - bota.getSpd());
		}
		if (speed <= 0.12f) {
			speed = 0.12f;
		}
		return speed;
	}

	public void setImagem(Image img) {
		this.imagem = img;
	}

	public boolean isBlockDrop() {
		return blockDrop;
	}

	public void setBlockDrop(boolean blockDrop) {
		this.blockDrop = blockDrop;
	}

	public boolean isAtualizarBag() {
		return atualizarBag;
	}

	public void setAtualizarBag(boolean atualizarBag) {
		this.atualizarBag = atualizarBag;
	}

	private TextureRegion capturarTexturaPersonagem() {
		if (texturaCompleta == null) {
			// First use loads the sheet with the recolor deferred, so the first frames can show
			// the uncolored sheet.
			trocarTextura(false);
		}
		if (textureRegion == null) {
			textureRegion = new TextureRegion(texturaCompleta);
		} else if (!textureRegion.getTexture().equals(texturaCompleta)) {
			textureRegion.setTexture(texturaCompleta);
		}

		// A textura tem 5 quadros por linha e 2 linhas
		int largura = texturaCompleta.getWidth() / 5;
		int altura = texturaCompleta.getHeight() / 2;

		// setRegion recomputes the coordinates on each call, so the flips below apply afresh and
		// do not build up. Example: a 320x128 sheet gives 64x64 frames, and frame 3 facing left is
		// the region at (192, 64). Left and up share the second row, up mirrored; right and the
		// default share the first row, right mirrored.
		if (getDirecao().equals(direcoes.esquerda)) {
			textureRegion.setRegion(quadroAtual * largura, altura, largura, altura);
		} else if (getDirecao().equals(direcoes.cima)) {
			textureRegion.setRegion(quadroAtual * largura, altura, largura, altura);
			textureRegion.flip(true, false);
		} else if (getDirecao().equals(direcoes.direita)) {
			textureRegion.setRegion(quadroAtual * largura, 0, largura, altura);
			textureRegion.flip(true, false);
		} else {
			textureRegion.setRegion(quadroAtual * largura, 0, largura, altura);
		}

		return textureRegion;
	}

	public void trocarTextura(boolean trocarImagem) {
		texturaCompleta = State.getCurrentState().getTelsatraAssetManager().getTexturaJogadorMonstroNPC(getIdEstilo());
		// Falls back to style 0 when the player's style has no texture.
		if (texturaCompleta == null) {
			texturaCompleta = State.getCurrentState().getTelsatraAssetManager().getTexturaJogadorMonstroNPC(0);
		}
		if (trocarImagem) {
			// Recolors at once with the three hex colors, redraws the current frame and sizes the
			// image to one frame, a fifth of the sheet's width and half its height.
			texturaCompleta = TelsatraPixmap.ChangeColor(texturaCompleta,
					TelsatraColor.getColorByHexadecimalCode(getCorVermelho()),
					TelsatraColor.getColorByHexadecimalCode(getCorVerde()),
					TelsatraColor.getColorByHexadecimalCode(getCorAzul()));
			trocarImagem();

			int largura = texturaCompleta.getWidth() / 5;
			int altura = texturaCompleta.getHeight() / 2;

			getImagem().setSize(largura, altura);
		} else {
			// Otherwise the recolor is posted with postRunnable to run later on the application
			// thread; the image keeps the uncolored frame until a later trocarImagem picks up the
			// new sheet.
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					texturaCompleta = TelsatraPixmap.ChangeColor(texturaCompleta,
							TelsatraColor.getColorByHexadecimalCode(getCorVermelho()),
							TelsatraColor.getColorByHexadecimalCode(getCorVerde()),
							TelsatraColor.getColorByHexadecimalCode(getCorAzul()));
				}
			});
		}
	}

	private void trocarImagem() {
		getImagem().setDrawable(new SpriteDrawable(new Sprite(capturarTexturaPersonagem())));
	}

	public boolean isAndou() {
		return andou;
	}

	public void setAndou(boolean andou) {
		this.andou = andou;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean valor) {
		// Clears at most one monster, the first selected one found, before the player's own
		// selection changes.
		if (Common.Monstros != null) {
			for (UiMonstro monstro : Common.Monstros) {
				if (monstro.isSelected()) {
					monstro.setSelected(false);
					break;
				}
			}
		}

		if (valor && selected) {// Selecionar de novo desmarca o jogador.
			setSelected(false);
		} else if (!valor && !selected) {
			// Deselecting an unselected player returns here, which ends the calls made on other
			// players below.
			return;
		} else {
			// The red tint takes 0.6 from green and blue and deselecting adds it back: white (1,
			// 1, 1) becomes (1, 0.4, 0.4) and then white again.
			float varianteCor = 0.6f;
			Color cor = getImagem().getColor();
			if (selected && !valor) {// Se desmarcado remove o destaque de cor da imagem.
				getImagem().setColor(cor.r, cor.g + varianteCor, cor.b + varianteCor, cor.a);
			} else if (!selected && valor) {// Se selecionado destaca a imagem do jogador em vermelho.
				getImagem().setColor(cor.r, cor.g - varianteCor, cor.b - varianteCor, cor.a);

				// Every other player, matched by id, is deselected so only one player stays
				// selected.
				for (UiJogador uiJogador : Common.Jogadores) {
					if (uiJogador.getId() != this.getId()) {
						uiJogador.setSelected(false);
					}
				}

			}

			// Set last because the tint branches above compare against the old value.
			selected = valor;
		}
	}

	private boolean mostrarDetalhes() {
		// Relies on update having set the image's visibility just before it is called.
		return isOnline() && getImagem().isVisible();
	}

	public TelsatraImage getTelsatraImageBalao() {
		if (telsatraImageBalao == null) {
			this.setTelsatraImageBalao(new TelsatraImage(State.getCurrentState().getTelsatraAssetManager().getTextureBalaoFala()));
			telsatraImageBalao.getColor().a = 0.8f;
			telsatraImageBalao.setVisible(false);
		}
		// Centered over the image and 4 pixels above its top; it is repositioned on every call so
		// it follows the sprite.
		telsatraImageBalao.setPosition((int) (getImagem().getX() + (getImagem().getWidth() / 2) - (int) (telsatraImageBalao.getWidth() / 2)), (int) (getImagem().getY() + getImagem().getHeight() + 4));
		return telsatraImageBalao;
	}

	private void setTelsatraImageBalao(TelsatraImage telsatraImageBalao) {
		this.telsatraImageBalao = telsatraImageBalao;
	}

	public TelsatraLabel getTelsatraLabelBalao() {
		if (telsatraLabelBalao == null) {
			this.setTelsatraLabelBalao(new TelsatraLabel("1234567890123456789012345", 0, 0, 1, Color.BLACK, 0, false));
			telsatraLabelBalao.setVisible(false);
		}
		// Reads telsatraImageBalao, so getTelsatraImageBalao must run first, as in update. Two text
		// lines sit 28 pixels above the balloon's y.
		telsatraLabelBalao.setPosition((int) (getImagem().getX() + (getImagem().getWidth() / 2) - (int) (telsatraLabelBalao.getWidth() / 2)),
				(int) (telsatraImageBalao.getY() + (telsatraLabelBalao.getText().toString().split("\n").length * 14)));
		return telsatraLabelBalao;
	}

	private void setTelsatraLabelBalao(TelsatraLabel telsatraLabelBalao) {
		this.telsatraLabelBalao = telsatraLabelBalao;
	}

	public int getTempoBalao() {
		return tempoBalao;
	}

	public void setTempoBalao(int tempoBalao) {
		this.tempoBalao = tempoBalao;
	}

	public void update(float dt) {
		// The player is drawn only when online, on the local player's map and while the local
		// player is not changing map.
		getImagem().setVisible(isOnline() && (getIdMapa() == Common.getMeuJogador().getIdMapa()) && !Common.getMeuJogador().isAlterouMapa());
		getTelsatraLabelNome().setVisible(mostrarDetalhes());
		// getLifeBar runs before getPowerBar, which reads the lifeBar field for its offset.
		getLifeBar().setVisible(mostrarDetalhes());
		if (Common.getMeuJogador().getId() == getId()) {
			// Only the local player's MP bar is made visible here.
			getPowerBar().setVisible(mostrarDetalhes());
		}
		// The countdown is per call, not per second, and can end a little below zero.
		tempoBalao -= (tempoBalao > 0 ? 5 : 0);
		getTelsatraImageBalao().setVisible(tempoBalao > 0);
		getTelsatraLabelBalao().setVisible(tempoBalao > 0);

		// Example: getSpd() of 0.5 gives a frame every 0.1 s, so five frames span one 0.5 s move;
		// after frame 4 the counter wraps to 0 and the state returns to normal.
		intervalToShowFrames -= dt;
		if (intervalToShowFrames < 0) {
			intervalToShowFrames = getSpd() / 5;
			if (getEstado().equals(estados.movendo)) {
				quadroAtual++;
				if (quadroAtual > 4) {
					quadroAtual = 0;
					setEstado(estados.normal);
				}
				trocarImagem();
			}
		}
	}

	public boolean isAlterouMapa() {
		return alterouMapa;
	}

	public void setAlterouMapa(boolean alterouMapa) {
		this.alterouMapa = alterouMapa;
		// Starting a map change clears every monster's selection.
		if (isAlterouMapa() && Common.Monstros != null) {
			for (UiMonstro monstro : Common.Monstros) {
				monstro.setSelected(false);
			}
		}
	}

	public TelsatraLabel getTelsatraLabelNome() {
		if (telsatraLabelNome == null) {
			// The text is fixed at creation, with " [H]" added for hardcore players.
			setTelsatraLabelNome(new TelsatraLabel(getNome() + (isHardcore() ? " [H]" : "")));
		}
		telsatraLabelNome.setX(getImagem().getX() + (getImagem().getWidth() / 2) - (telsatraLabelNome.getWidth() / 2));
		// Placed above the life bar, which sits on the image's top edge.
		telsatraLabelNome.setY(getImagem().getY() + getImagem().getHeight() + getLifeBar().getHeight());
		telsatraLabelNome.getColor().a = getImagem().getColor().a;
		return telsatraLabelNome;
	}

	public void setTelsatraLabelNome(TelsatraLabel telsatraLabelNome) {
		this.telsatraLabelNome = telsatraLabelNome;
	}

	public Image getLifeBar() {
		if (textureRegionHp == null) {
			// The HP and MP bars each build their own region from the shared bar texture, once.
			textureRegionHp = new TextureRegion(State.getCurrentState().getTelsatraAssetManager().getTextureBarraVidaOuPoder());
		}
		if (lifeBar == null) {
			setLifeBar(new Image(Common.retornarTextureRegionBarraVidaOuPoder(textureRegionHp, getHp(), getMaxHp(), true)));
		} else {
			// Each call rebuilds the drawable from the current and maximum HP, so the bar shows
			// the latest values.
			lifeBar.setDrawable(new SpriteDrawable(new Sprite(Common.retornarTextureRegionBarraVidaOuPoder(textureRegionHp, getHp(), getMaxHp(), true))));
		}
		lifeBar.setX(getImagem().getX() + (getImagem().getWidth() / 2) - (lifeBar.getWidth() / 2));
		lifeBar.setY(getImagem().getY() + getImagem().getHeight());
		lifeBar.getColor().a = getImagem().getColor().a;
		return lifeBar;
	}

	public void setLifeBar(Image lifeBar) {
		this.lifeBar = lifeBar;
	}

	public Image getPowerBar() {
		if (textureRegionMp == null) {
			textureRegionMp = new TextureRegion(State.getCurrentState().getTelsatraAssetManager().getTextureBarraVidaOuPoder());
		}
		if (powerBar == null) {
			setPowerBar(new Image(Common.retornarTextureRegionBarraVidaOuPoder(textureRegionMp, getMp(), getMaxMp(), false)));
		} else {
			powerBar.setDrawable(new SpriteDrawable(new Sprite(Common.retornarTextureRegionBarraVidaOuPoder(textureRegionMp, getMp(), getMaxMp(), false))));
		}
		powerBar.setX(getImagem().getX() + (getImagem().getWidth() / 2) - (powerBar.getWidth() / 2));
		// Placed one life-bar height below the image top; it reads the lifeBar field, so
		// getLifeBar must have run first.
		powerBar.setY(getImagem().getY() + getImagem().getHeight() - lifeBar.getHeight());
		powerBar.getColor().a = getImagem().getColor().a;
		return powerBar;
	}

	public void setPowerBar(Image powerBar) {
		this.powerBar = powerBar;
	}

	public estados getEstado() {
		if (estado == null) {
			setEstado(estados.normal);
		}
		return estado;
	}

	public void setEstado(estados estado) {
		this.estado = estado;
	}

	public UiEspaco getEspacoEquipamento(Item.tipos tipo) {
		for (UiEspaco espaco : getUiEspacos()) {
			// Only slots with sequence 0 are searched as equipped; the first whose item has the
			// given type is returned, and null means none matched.
			if (espaco.getSequencia() != 0) {
				continue;
			} else {
				Item item = Common.buscarUiItemPorId(espaco.getIdItem());
				if (item != null && item.getTipo().equals(tipo)) {
					return espaco;
				}
			}
		}
		return null;
	}

	public UiItem getItemEquipamento(Item.tipos tipo) {
		UiEspaco espaco = getEspacoEquipamento(tipo);
		// The item is looked up again by the found slot's id.
		return espaco != null ? Common.buscarUiItemPorId(espaco.getIdItem()) : null;
	}

	@Override
	public void setHp(long hp) {
		super.setHp(hp);
		// At zero or below the player is deselected and marked morto.
		if (getHp() <= 0) {
			if (isSelected()) {
				setSelected(false);
			}
			setEstado(estados.morto);
		}
	}

	@Override
	public void setDirecao(direcoes direcao) {
		super.setDirecao(direcao);
		// Redraws at once so the sprite faces the new way without waiting for the next animation
		// step.
		trocarImagem();
	}

	public long retornarTempoVelocidade() {
		// Converte a velocidade em segundos (duas casas) para milissegundos
		String strNumber = String.format("%.2f", getSpd()).replace(',', '.');
		int segundosInteiros = Integer.parseInt(strNumber.substring(0, strNumber.indexOf('.')));
		int centesimos = Integer.parseInt(strNumber.substring(strNumber.indexOf('.') + 1, strNumber.length()));
		return segundosInteiros * 1000 + centesimos * 10;
	}

	@Override
	public int compareTo(UiJogador outro) {
		int result = Integer.compare(getX() - outro.getX(), getY() - outro.getY());
		if (result == 0) {
			result = Integer.compare(getZ(), outro.getZ());
		}
		return result;
	}

	/**
	 * Inventory slot that also caches its item's icon image.
	 */
	public static class UiEspaco extends Jogador.Espaco {

		private Image imagem;

		public UiEspaco() {
			super();
		}

		public UiEspaco(int sequencia, int idItem, long quantidade) {
			super.setSequencia(sequencia);
			super.setIdItem(idItem);
			super.setQuantidade(quantidade);
		}

		public Image getImagem() {
			if (imagem == null) {
				// Negative item ids are looked up by their absolute value; the icon uses style 0
				// as a fallback, is sized 64x64, and stays null to be retried if the item or
				// texture is missing.
				Item item = Common.buscarUiItemPorId(getIdItem() > 0 ? getIdItem() : getIdItem() * -1);
				if (item != null) {
					Texture texturaCompleta = State.getCurrentState().getTelsatraAssetManager().getTexturaItem(item.getIdEstilo());
					if (texturaCompleta == null) {
						texturaCompleta = State.getCurrentState().getTelsatraAssetManager().getTexturaItem(0);
					}

					if (texturaCompleta != null) {
						setImagem(new Image(texturaCompleta));
						getImagem().setSize(64f, 64f);
					}
				}
			}
			return imagem;
		}

		public void setImagem(Image imagem) {
			this.imagem = imagem;
		}

	}

	/**
	 * normal and movendo drive the walk animation in update; morto is set by setHp.
	 */
	public enum estados {
		normal, movendo, morto
	}

}
