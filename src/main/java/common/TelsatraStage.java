/*
 * Stage whose StretchViewport maps a Main.WIDTH × Main.HEIGHT world onto the whole window,
 * distorting it if the aspect ratio differs. addActor places a TelsatraDialog's stage background
 * beneath the dialog. addActorPostRunnable defers adding an actor to the application's main loop.
 * setKeyboardFocus moves a newly focused TelsatraTextField's cursor to the end of its text.
 */
package common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.telsatra.game.Main;

public class TelsatraStage extends Stage
{
    public TelsatraStage()
    {
        super(new StretchViewport(Main.WIDTH, Main.HEIGHT));
    }

    @Override
    public void addActor(final Actor actor)
    {
        if(actor!= null)
        {
            // A TelsatraDialog's stage background is added first so it is drawn beneath the dialog.
            if(actor instanceof TelsatraDialog)
            {
                if(((TelsatraDialog) actor).getStageBackground() != null)
                {
                    super.addActor(((TelsatraDialog) actor).getStageBackground());
                }
            }
        }
        // A null actor is still passed on to Stage.addActor.
        super.addActor(actor);
    }

    public void addActorPostRunnable(final Actor actor)
    {
        // The runnable runs on the main loop before the next frame, so code off the render thread
        // can add actors.
        Gdx.app.postRunnable(new Runnable()
        {
            @Override
            public void run()
            {
                TelsatraStage.this.addActor(actor);
            }
        });
    }

    @Override
    public void setKeyboardFocus(final Actor actor)
    {
        // This is read before super changes the focus, so it tells whether the field was already
        // focused.
        final boolean sameFocus = this.getKeyboardFocus() == actor;
        super.setKeyboardFocus(actor);
        if(actor instanceof TelsatraTextField)
        {
            // For example, a field holding "abc" with its cursor at 0 gets its cursor moved to 3.
            // Refocusing the same field leaves its cursor where it is.
            if(((TelsatraTextField) actor).getCursorPosition() == 0 && !sameFocus)
            {
                ((TelsatraTextField) actor).setCursorPosition(((TelsatraTextField) actor).getText().length());
            }
        }
    }

}
