/*
 * Text buttons on Main.SKINDEFAULT whose label fills the button. Each plays the current state's
 * button-select sound on press. Every constructor applies the optional position and size, attaches
 * the sound listener, and then adds the caller's ChangeListener, so the sound listener is
 * registered first.
 */
package common;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.telsatra.game.Main;

import states.base.State;

public class TelsatraTextButton extends TextButton
{

    public TelsatraTextButton(final String text, final ChangeListener onChangeListener)
    {
        super(text, Main.SKINDEFAULT);
        // Filling the parent lets the label span the button's whole bounds, so the text centres in
        // any size set later.
        this.getLabel().setFillParent(true);
        loadSound();
        // libGDX rejects a null listener, so onChangeListener must not be null.
        this.addListener(onChangeListener);
    }

    public TelsatraTextButton(final String text, final int x, final int y, final ChangeListener onChangeListener)
    {
        super(text, Main.SKINDEFAULT);
        this.getLabel().setFillParent(true);
        this.setPosition(x, y);
        loadSound();
        this.addListener(onChangeListener);
    }

    public TelsatraTextButton(final String text, final int x, final int y, final float width, final float height, final ChangeListener onChangeListener)
    {
        super(text, Main.SKINDEFAULT);
        this.getLabel().setFillParent(true);
        this.setPosition(x, y);
        // The size is applied as given, with no positive check as in TelsatraImageButton.
        this.setSize(width, height);
        loadSound();
        this.addListener(onChangeListener);
    }

    private void loadSound()
    {
        this.addListener(new ClickListener()
        {
            @Override
            public boolean touchDown(final InputEvent event, final float x, final float y, final int pointer, final int button)
            {
                try
                {
                    // Lookup and playback errors go to Common.tratarErro, so a failing state or
                    // asset manager does not stop the touch from being claimed.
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
                // Returning true claims the touch for this listener.
                return true;
            }
        });
    }
}
