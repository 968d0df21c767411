/*
 * Labels on Main.SKINDEFAULT. The shorter constructors only set text, position and an optional
 * colour. The longest constructor also left-aligns and scales the font, can shift x to centre the
 * text on it, and, given a positive duration, floats the label up and removes it from its parent.
 */
package common;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.telsatra.game.Main;

public class TelsatraLabel extends Label
{
    public TelsatraLabel()
    {
        super("", Main.SKINDEFAULT);
    }

    public TelsatraLabel(final CharSequence texto)
    {
        super(texto, Main.SKINDEFAULT);
    }

    public TelsatraLabel(final CharSequence texto, final float x, final float y)
    {
        super(texto, Main.SKINDEFAULT);
        this.setPosition(x, y);
    }

    public TelsatraLabel(final CharSequence texto, final float x, final float y, final Color cor)
    {
        super(texto, Main.SKINDEFAULT);
        this.setPosition(x, y);
        // A null colour keeps the colour from the skin's label style.
        if(cor != null)
        {
            this.setColor(cor);
        }
    }

    public TelsatraLabel(final CharSequence texto, float x, final float y, final float tamanhoFonte, final Color cor, final float duracaoAnim, final boolean centralizar)
    {
        super(texto, Main.SKINDEFAULT);
        if(cor != null)
        {
            this.setColor(cor);
        }
        this.setAlignment(Align.left);
        this.setFontScale(tamanhoFonte);
        if(centralizar)
        {
            // The width was measured before scaling, so it is multiplied by the scale. For
            // example, a scale of 2 and a width of 30 move x left by 30.
            x -= (this.getFontScaleX() * this.getWidth() / 2);
        }
        this.setX(x);
        this.setY(y);
        if(duracaoAnim > 0)
        {
            // The label rises 25 units over duracaoAnim, waits 0.5 s, and then removes itself.
            this.addAction(new SequenceAction(Actions.moveTo(x, 25 + y, duracaoAnim), Actions.delay(0.5f), Actions.removeActor()));
        }
    }
}
