/*
 * Single-choice string list wrapped in its own TelsatraScrollPane, which getActor returns for
 * placing on a stage. Items are stored padded with spaces. getSelected trims that padding, and
 * indexOf matches ignoring case and surrounding spaces.
 */
package common;

import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.telsatra.game.Main;

import java.util.ArrayList;

public class TelsatraList extends List<String>
{
    private TelsatraScrollPane telsatraScrollPane;

    public TelsatraList(final ArrayList<String> itens)
    {
        super(Main.SKINDEFAULT);
        final String[] itensArr = new String[itens.size()];
        for(int i = 0; i < itens.size(); i++)
        {
            // For example, "Sword" is stored as " Sword ".
            itensArr[i] = " " + itens.get(i) + " ";
        }
        super.setItems(itensArr);
        this.getSelection().setMultiple(false);
        // With a required selection, the user cannot deselect everything by clicking.
        this.getSelection().setRequired(true);
        // The pane takes the list's size at this moment. Its Actor constructor disables horizontal
        // scrolling.
        telsatraScrollPane = new TelsatraScrollPane(this, 0f, 0f, this.getWidth(), this.getHeight());
    }

    public TelsatraScrollPane getActor()
    {
        return telsatraScrollPane;
    }

    public void dispose()
    {
        // Only the reference is cleared. The pane is not removed from any stage here.
        telsatraScrollPane = null;
    }

    @Override
    public String getSelected()
    {
        return super.getSelected().trim();
    }

    public int indexOf(final String valor)
    {
        // The result stays -1 for a null value or no match. Otherwise it is the first matching
        // position.
        int index = -1;
        if(valor != null)
        {
            for(final String item : this.getItems())
            {
                if(item.toUpperCase().trim().equals(valor.toUpperCase().trim()))
                {
                    index = this.getItems().indexOf(item, false);
                    break;
                }
            }
        }
        return index;
    }

}
