/*
 * Text area on Main.SKINDEFAULT that is disabled when not editable. Its preferred height grows
 * with the line count, so a TelsatraScrollPane can scroll through appended text.
 */
package common;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.telsatra.game.Main;

public class TelsatraTextArea extends TextArea
{
    public TelsatraTextArea(final String text, final Color cor, final boolean isEditable)
    {
        super(text, Main.SKINDEFAULT);
        // The colour is applied as the actor's tint over the skin's style.
        this.setColor(cor);
        // Non-editable areas are disabled.
        this.setDisabled(!isEditable);
    }

    public TelsatraTextArea(final String text, final int x, final int y, final int width, final int height, final boolean isEditable)
    {
        super(text, Main.SKINDEFAULT);
        this.setPosition(x, y);
        this.setSize(width, height);
        this.setDisabled(!isEditable);
    }

    @Override
    public float getPrefHeight()
    {
        // Height is line count × font line height, for example 5 lines × 20 = 100.
        // TelsatraScrollPane reads this after appending text.
        return getLines() * getStyle().font.getLineHeight();
    }
}
