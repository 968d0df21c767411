/*
 * Image button that plays the current state's button-select sound on each press and tints itself
 * grey and translucent while pressed or disabled. Every constructor builds the drawable,
 * optionally places and sizes the button, then calls adicionarEventos to attach the press
 * listener. The pressed tint and the disabled tint are the same colour (0.4, 0.4, 0.4, 0.6).
 * Release and setDisabled(false) both restore TelsatraColor.ORIGINAL.
 */
package common;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import states.base.State;

public class TelsatraImageButton extends ImageButton
{
    public TelsatraImageButton(Image img){
        super(img.getDrawable());
        adicionarEventos();
    }

    public TelsatraImageButton(Texture texture)
    {
        super(new TextureRegionDrawable(new TextureRegion(texture)));
        adicionarEventos();
    }

    public TelsatraImageButton(Texture texture, int x, int y)
    {
        super(new TextureRegionDrawable(new TextureRegion(texture)));
        this.setPosition(x,y);
        adicionarEventos();
    }

    public TelsatraImageButton(Texture texture, int x, int y, float width, float height)
    {
        super(new TextureRegionDrawable(new TextureRegion(texture)));
        this.setPosition(x,y);
        // The size is applied only when both values are positive. Passing 0 for either keeps the
        // size set by the super constructor.
        if(width > 0 && height > 0)
        {
            this.setSize(width,height);
        }
        adicionarEventos();
    }

    private void adicionarEventos()
    {
        this.addListener(new ClickListener()
        {
            @Override
            public boolean touchDown(final InputEvent event, final float x, final float y, final int pointer, final int button)
            {

                // Lookup and playback errors go to Common.tratarErro, so a failing state or asset
                // manager still lets the tint and the return below run.
                try
                {
                    final Sound sound = State.getCurrentState().getTelsatraAssetManager().getSomBtnSelect();
                    if(sound != null)
                    {
                        sound.play();
                    }
                }
                catch(Exception ex)
                {
                    Common.tratarErro(ex);
                }
                // A disabled button already carries this tint from setDisabled, so it is left
                // alone.
                if(!isDisabled())
                {
                    setColor(new Color(0.4f, 0.4f, 0.4f, 0.6f));
                }
                // Returning true claims the touch, so touchUp is delivered to this listener for
                // the same pointer.
                return true;
            }

            @Override
            public void touchUp(final InputEvent event, final float x, final float y, final int pointer, final int button)
            {
                // Only enabled buttons are restored, so a button disabled during the press stays
                // dimmed after release.
                if(!isDisabled())
                {
                    setColor(TelsatraColor.ORIGINAL);
                }
            }
        });
    }

    @Override
    public void setDisabled(boolean isDisabled)
    {
        // The tint is set before super.setDisabled, so the colour matches the new state on the
        // next draw.
        if(isDisabled)
        {
            setColor(new Color(0.4f, 0.4f, 0.4f, 0.6f));
        }
        else
        {
            setColor(TelsatraColor.ORIGINAL);
        }
        super.setDisabled(isDisabled);
    }

}
