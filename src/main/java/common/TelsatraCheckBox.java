/*
 * A skinned check box that plays the select sound each time it is pressed.
 */
package common;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.telsatra.game.Main;

import states.base.State;

public class TelsatraCheckBox extends CheckBox{
    public TelsatraCheckBox(String text, boolean checked){
        super(" " + text, Main.SKINDEFAULT);
        setChecked(checked);
        // Cell 0 holds the box image, so this fixes the box at 25 by 25 whatever size the skin
        // uses.
        getCells().get(0).size(25, 25);
        try{
            // Read once here: if audio is off at construction the sound is null and no listener is
            // added, so this box stays silent.
            final Sound sound = State.getCurrentState().getTelsatraAssetManager().getSomBtnSelect();
            if(sound != null){
                addListener(new ClickListener(){
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        sound.play();
                        return true;
                    }
                });
            }
        }catch (Exception ex){Common.tratarErro(ex);}
    }
}
