/*
 * Shows a monster on the game map with libGDX scene2d. To the inherited monster data it adds an
 * image, a name label and a life bar that follow the image. The image is cut from a sprite sheet
 * of five columns and two rows, chosen by style id, facing direction and current frame, and the
 * sheet is recoloured when colour codes are set. A move starts a timed move action and the moving
 * state. Each later update, called with the elapsed time, steps through the five walking frames
 * and then returns the monster to the normal state. Selecting tints the image and clears other
 * selections.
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
import common.TelsatraLabel;
import common.TelsatraPixmap;

import states.base.State;

public class UiMonstro extends Monstro {

    private TextureRegion textureRegion;
    private TextureRegion textureRegionHp;
    /**
     * Column of the sprite sheet currently shown, from 0 to 4; update advances it only while the
     * monster is moving.
     */
    private int quadroAtual;
    /**
     * Whole sprite sheet for this monster. It is fetched once, then swapped for its recoloured
     * copy when a colour is set.
     */
    private Texture texturaCompleta;
    private estados estado;
    private Image imagem;
    private TelsatraLabel telsatraLabelNome;
    private Image lifeBar;
    /**
     * Seconds left before the next walking frame; update counts it down and refills it from the
     * speed.
     */
    private float intervalToShowFrames = 0;
    private boolean andou = false;
    /**
     * Unscaled image size, recorded when the image is first built, so validarTamanho always scales
     * from it and the giant factor never compounds.
     */
    private float originalWidth = 0;
    private float originalHeight = 0;
    private boolean selected;

    /**
     * Builds the image on first call from the current frame, so members that reach the image
     * through here never see null.
     */
    public Image getImagem() {
        if (imagem == null)
            setImagem(new Image(capturarTexturaMonstro()));
        return imagem;
    }

    /**
     * Converts map coordinates to a screen position through UiMapa, passing the image's current,
     * possibly tripled width as a whole number. When walking, the image glides there over speed
     * minus 0.1 seconds (0.4 s for speed 0.5), and the moving state starts the frame cycle in
     * update. Otherwise it jumps there and redraws the current frame at once.
     */
    public void atualizarCoordenadasImagemMonstro(boolean andando) {
        long widthImagem = (long) getImagem().getWidth();
        if (andando) {
            getImagem().addAction(Actions.moveTo(UiMapa.retornarImagemX(getX(), getY(), widthImagem), UiMapa.retornarImagemY(getX(), getY(), getZ(), true, isGigante()), getSpd() - 0.1f));
            setEstado(estados.movendo);
            setAndou(true);
        } else {
            getImagem().setPosition(UiMapa.retornarImagemX(getX(), getY(), widthImagem), UiMapa.retornarImagemY(getX(), getY(), getZ(), true, isGigante()));
            trocarImagem();
        }
    }

    private TextureRegion capturarTexturaMonstro() {
        int largura, altura;
        // The sheet is fetched only on the first call; style 0 is used when the monster's style id
        // yields no texture.
        if (texturaCompleta == null) {
            //Getting texture
            texturaCompleta = State.getCurrentState().getTelsatraAssetManager().getTexturaJogadorMonstroNPC(getIdEstilo());
            if (texturaCompleta == null) {
                texturaCompleta = State.getCurrentState().getTelsatraAssetManager().getTexturaJogadorMonstroNPC(0);
            }
            // && binds tighter than ||, so recolouring is scheduled when at least one of the three
            // colour codes is non-blank.
            if (getCorVermelho() != null && !getCorVermelho().trim().isEmpty()
                    || getCorVerde() != null && !getCorVerde().trim().isEmpty()
                    || getCorAzul() != null && !getCorAzul().trim().isEmpty()) {
                // The recolouring is posted to run later on the render thread. Until it runs, the
                // region below uses the uncoloured texture, and the texture check below picks up the
                // recoloured one on a later call.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        texturaCompleta = TelsatraPixmap.ChangeColor(texturaCompleta, TelsatraColor.getColorByHexadecimalCode(getCorVermelho()), TelsatraColor.getColorByHexadecimalCode(getCorVerde()), TelsatraColor.getColorByHexadecimalCode(getCorAzul()));
                    }
                });
            }
        }

        // The region is reused across calls. When the sheet has been swapped for its recoloured
        // copy, the region is pointed at the new texture instead of being rebuilt.
        if (textureRegion == null) {
            textureRegion = new TextureRegion(texturaCompleta);
        } else if (!textureRegion.getTexture().equals(texturaCompleta)) {
            textureRegion.setTexture(texturaCompleta);
        }

        //frame size: 5 columns, 2 rows
        largura = texturaCompleta.getWidth() / 5;
        // For example, a 320x128 sheet gives 64x64 frames, so frame 3 starts at x = 192. Left and
        // up both use the lower row, with up mirrored. Right uses the upper row mirrored, and any
        // other direction uses the upper row as is. setRegion clears any earlier flip, so each
        // call flips at most once.
        altura = texturaCompleta.getHeight() / 2;
        //determining texture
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

    private void trocarImagem() {
        // Redraws the image with the frame for the current direction and frame index.
        getImagem().setDrawable(new SpriteDrawable(new Sprite(capturarTexturaMonstro())));
    }

    /**
     * Records the size the Image took from the unscaled frame, then applies the giant factor to
     * it.
     */
    private void setImagem(Image imagem) {
        this.imagem = imagem;
        //keep the original size for scaling
        setOriginalWidth(this.imagem.getWidth());
        setOriginalHeight(this.imagem.getHeight());
        validarTamanho();
    }

    /**
     * Defaults to normal, so a monster that has never moved reports normal rather than null.
     */
    public estados getEstado() {
        if (estado == null)
            setEstado(estados.normal);
        return estado;
    }

    public void setEstado(estados estado) {
        this.estado = estado;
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

    /**
     * First clears the first selected player found in the shared player list. Selecting a monster
     * that is already selected becomes a deselect, so repeated selects toggle. Otherwise green and
     * blue shift by 0.6: white (1,1,1,1) becomes (1,0.4,0.4,1) on select and returns on deselect,
     * and selecting also deselects every other monster by id. When both the request and the
     * current state are false, nothing changes, so the tint is never added back twice.
     */
    public void setSelected(boolean valor) {
        if (Common.Jogadores != null) {
            for (UiJogador jogador : Common.Jogadores) {
                if (jogador.isSelected()) {
                    jogador.setSelected(false);
                    break;
                }
            }
        }
        if (valor && selected) {
            setSelected(false);
        } else if (valor || selected) {
            float variacaoCor = 0.6f;
            Color cor = getImagem().getColor();
            if (selected && !valor) {
                getImagem().setColor(cor.r, cor.g + variacaoCor, cor.b + variacaoCor, cor.a);
            } else if (!selected && valor) {
                getImagem().setColor(cor.r, cor.g - variacaoCor, cor.b - variacaoCor, cor.a);
                for (UiMonstro uiMonstro : Common.Monstros) {
                    if (uiMonstro.getId() != getId()) {
                        uiMonstro.setSelected(false);
                    }
                }
            }
            this.selected = valor;
        }
    }

    private float getOriginalWidth() {
        return originalWidth;
    }

    private void setOriginalWidth(float originalWidth) {
        this.originalWidth = originalWidth;
    }

    private float getOriginalHeight() {
        return originalHeight;
    }

    private void setOriginalHeight(float originalHeight) {
        this.originalHeight = originalHeight;
    }

    private boolean mostrarDetalhes() {
        return isOnline() && getImagem().isVisible();
    }

    public void update(float fator) {
        //update monster on screen
        getImagem().setVisible(isOnline() && getIdMapa() == Common.getMeuJogador().getIdMapa() && !Common.getMeuJogador().isAlterouMapa());//validar se está no mapa do meu jogador

        getTelsatraLabelNome().setVisible(mostrarDetalhes());
        getLifeBar().setVisible(mostrarDetalhes());
        intervalToShowFrames -= fator;
        if (intervalToShowFrames < 0) {
            // Refills the timer with one fifth of the move duration, so five frames fill one step;
            // speed 0.6 gives 0.1 s per frame.
            intervalToShowFrames = (getSpd() - 0.1f) / 5f;
            if (getEstado().equals(estados.movendo)) {
                // While moving, the shown frames run 1, 2, 3, 4, then wrap to 0, and the wrap also
                // ends the moving state.
                quadroAtual++;
                //change motion
                if (quadroAtual > 4) {
                    quadroAtual = 0;
                    setEstado(estados.normal);
                }
                trocarImagem();
            }
        }
    }

    public void validarTamanho() {
        // Scales from the recorded original size, so calling it again after the giant flag changes
        // gives exactly 3x or 1x. For example, a 64x64 frame becomes 192x192 for a giant.
        getImagem().setSize(getOriginalWidth() * (isGigante() ? 3 : 1), getOriginalHeight() * (isGigante() ? 3 : 1));
    }

    /**
     * Repositions the label on every call, centred on the image and just above the life bar. For
     * example, an image at x 100 and width 64 with a label width of 40 puts the label at x = 112.
     */
    public TelsatraLabel getTelsatraLabelNome() {
        if (telsatraLabelNome == null)
            setTelsatraLabelNome(new TelsatraLabel(getNome()));
        telsatraLabelNome.setX(getImagem().getX() + getImagem().getWidth() / 2f - (telsatraLabelNome.getWidth() / 2f));
        telsatraLabelNome.setY(getImagem().getY() + getImagem().getHeight() + getLifeBar().getHeight());
        return telsatraLabelNome;
    }

    public void setTelsatraLabelNome(TelsatraLabel telsatraLabelNome) {
        this.telsatraLabelNome = telsatraLabelNome;
    }

    public enum estados {
        normal,
        movendo,
    }

    /**
     * The bar's texture region is created once, but its drawable is rebuilt from current and
     * maximum hp on every call and then centred on the image's top edge. getTelsatraLabelNome
     * calls this too, so reading the label also refreshes the bar.
     */
    public Image getLifeBar() {
        if (textureRegionHp == null) {
            textureRegionHp = new TextureRegion(State.getCurrentState().getTelsatraAssetManager().getTextureBarraVidaOuPoder());
        }
        if (lifeBar == null) {
            setLifeBar(new Image(Common.retornarTextureRegionBarraVidaOuPoder(textureRegionHp, getHp(), getMaxHp(), true)));
        } else {
            lifeBar.setDrawable(new SpriteDrawable(new Sprite(Common.retornarTextureRegionBarraVidaOuPoder(textureRegionHp, getHp(), getMaxHp(), true))));
        }
        lifeBar.setX(getImagem().getX() + getImagem().getWidth() / 2f - (lifeBar.getWidth() / 2f));
        lifeBar.setY(getImagem().getY() + getImagem().getHeight());
        return lifeBar;
    }

    public void setLifeBar(Image lifeBar) {
        this.lifeBar = lifeBar;
    }

    @Override
    public void setDirecao(direcoes direcao) {
        // Redraws immediately, so a turn shows without waiting for the next frame step.
        super.setDirecao(direcao);
        trocarImagem();
    }

    @Override
    public void setHp(long hp) {
        // A monster whose hp falls to zero or below loses its selection and its tint.
        super.setHp(hp);
        if (getHp() <= 0 && isSelected())
            setSelected(false);
    }
}
