/*
 * Shows an NPC on the map as a scene2d Image with a name label above it, both built lazily on
 * first access. The sprite sheet comes from the current State's asset manager by style id and is
 * tinted once with the NPC's red, green and blue hex codes. A single cached region is then pointed
 * at one frame for the facing direction. Setting a direction swaps the drawable, and update hides
 * both actors unless the local player is on the same map.
 */
package model;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;

import common.Common;
import common.TelsatraColor;
import common.TelsatraLabel;
import common.TelsatraPixmap;

import states.base.State;

public class UiNPC extends NPC {

    private Image imagem;
    private TelsatraLabel telsatraLabelNome;

    public Image getImagem() {
        if (imagem == null) {
            setImagem(new Image(capturarTexturaNPC()));
        }

        return imagem;
    }

    private Texture texturaCompleta;
    private TextureRegion textureRegion;

    /**
     * The sheet is cut into 5 columns by 2 rows and only column 0 is used; a 320x128 sheet gives
     * 64x64 frames. Left takes the second row, up the same row mirrored, right the first row
     * mirrored, and any other direction the first row.
     */
    private TextureRegion capturarTexturaNPC() {
        // Loading and tinting run once per instance, and later calls reuse the tinted texture.
        if (texturaCompleta == null) {
            texturaCompleta = State.getCurrentState().getTelsatraAssetManager().getTexturaJogadorMonstroNPC(getIdEstilo());

            // Falls back to style 0 when the style id has no texture.
            if (texturaCompleta == null) {
                texturaCompleta = State.getCurrentState().getTelsatraAssetManager().getTexturaJogadorMonstroNPC(0);
            }

            texturaCompleta = TelsatraPixmap.ChangeColor(
                    texturaCompleta,
                    TelsatraColor.getColorByHexadecimalCode(getCorVermelho()),
                    TelsatraColor.getColorByHexadecimalCode(getCorVerde()),
                    TelsatraColor.getColorByHexadecimalCode(getCorAzul())
            );
        }

        if (textureRegion == null) {
            textureRegion = new TextureRegion(texturaCompleta);
        } else if (!textureRegion.getTexture().equals(texturaCompleta)) {
            textureRegion.setTexture(texturaCompleta);
        }

        int largura = texturaCompleta.getWidth() / 5;
        int altura = texturaCompleta.getHeight() / 2;

        if (getDirecao().equals(direcoes.esquerda)) {
            textureRegion.setRegion((largura * 0), altura, largura, altura);
        } else if (getDirecao().equals(direcoes.cima)) {
            textureRegion.setRegion((largura * 0), altura, largura, altura);
            textureRegion.flip(true, false);
        } else if (getDirecao().equals(direcoes.direita)) {
            textureRegion.setRegion((largura * 0), 0, largura, altura);
            textureRegion.flip(true, false);
        } else {
            textureRegion.setRegion((largura * 0), 0, largura, altura);
        }

        return textureRegion;
    }

    public void trocarImagem() {
        getImagem().setDrawable(new SpriteDrawable(new Sprite(capturarTexturaNPC())));
    }

    private void setImagem(Image img) {
        // The position comes from map coordinates only here, when the image is first created.
        img.setX(UiMapa.retornarImagemX(getX(), getY(), (long) img.getWidth()));
        img.setY(UiMapa.retornarImagemY(getX(), getY(), getZ(), true));

        this.imagem = img;
    }

    public TelsatraLabel getTelsatraLabelNome() {
        if (telsatraLabelNome == null)
            setTelsatraLabelNome(new TelsatraLabel("[NPC] " + getNome()));

        // Recomputed on every call, so the label stays centred horizontally on the image and sits
        // on its top edge.
        telsatraLabelNome.setX(getImagem().getX() + (getImagem().getWidth() / 2) - (telsatraLabelNome.getWidth() / 2));
        telsatraLabelNome.setY(getImagem().getY() + getImagem().getHeight());
        return telsatraLabelNome;
    }

    public void setTelsatraLabelNome(TelsatraLabel telsatraLabelNome) {
        this.telsatraLabelNome = telsatraLabelNome;
    }

    public void update(float dt) {
        // Hidden while the local player is changing maps, even if the map ids match; the label
        // follows the image.
        getImagem().setVisible(getIdMapa() == Common.getMeuJogador().getIdMapa() && !Common.getMeuJogador().isAlterouMapa());
        getTelsatraLabelNome().setVisible(getImagem().isVisible());
    }

    @Override
    public void setDirecao(direcoes direcao) {
        super.setDirecao(direcao);

        // Redraws after the parent stores the direction, so the frame matches the new facing; this
        // also creates the image if needed.
        trocarImagem();
    }
}
