/*
 * Scroll panes on Main.SKINDEFAULT that keep their scroll bars visible and allow flick scrolling.
 * The TelsatraTextArea constructor serves a log-style pane. SetAdditionalText appends a line to
 * that area, grows its rows, and calls scrollDown. The Actor constructor sizes the pane only for
 * positive dimensions and permits vertical scrolling only.
 */
package common;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.telsatra.game.Main;

public class TelsatraScrollPane extends ScrollPane
{
    public TelsatraScrollPane(final TelsatraTextArea actor, int x, int y, int width, int height)
    {
        super(actor, Main.SKINDEFAULT);
        this.setBounds(0,20, 1280, 300);
        this.setPosition(x, y);
        this.setSize(width, height);
        this.setFadeScrollBars(false);
        // Flick scrolling lets touch drags scroll the content.
        this.setFlickScroll(true);
    }

    public void scrollDown()
    {
        // The 0.05 s delay lets the appended text reach the widget before layout recalculates the
        // content size.
        this.addAction(Actions.sequence(Actions.delay(0.05f), new Action()
        {
            @Override
            public boolean act(final float delta)
            {
                TelsatraScrollPane.this.layout();
                // scrollTo(0, 0, 0, 0) targets the content's origin, which is its bottom edge in
                // scene2d's y-up coordinates.
                TelsatraScrollPane.this.scrollTo(0, 0, 0, 0);
                // Returning true ends the action after this single run.
                return true;
            }
        }));
    }

    public void SetAdditionalText(final String texto) {
        // Appends only when the widget's class is exactly TelsatraTextArea, since subclasses fail
        // the name comparison. The pane scrolls down in every case.
        if (this.getWidget() != null && this.getWidget().getClass().getName().equals(TelsatraTextArea.class.getName()))
        {
            ((TelsatraTextArea) this.getWidget()).setText(((TelsatraTextArea) this.getWidget()).getText() + texto + "\n");
            ((TelsatraTextArea) this.getWidget()).setPrefRows(((TelsatraTextArea) this.getWidget()).getPrefHeight());
        }
        this.scrollDown();
    }

    public TelsatraScrollPane(Actor actor, float x, float y, float width, float height)
    {
        super(actor, Main.SKINDEFAULT);
        this.setPosition(x, y);
        // If either dimension is 0, the pane keeps the size set by the super constructor.
        if(width > 0 && height > 0)
        {
            this.setSize(width, height);
        }
        this.setFadeScrollBars(false);
        this.setFlickScroll(true);
        // The first flag disables horizontal scrolling and the second leaves vertical scrolling
        // enabled.
        this.setScrollingDisabled(true, false);
    }

}
