/*
 * A modal, movable dialog that wraps a message, a table or a scroll pane, each with a fixed size.
 * All three constructors hand off to carregar, which adds either confirm and cancel buttons or one
 * close button, sizes and places the dialog, and plays the button sounds on touches in the button
 * strip. It also creates a dimming backdrop that remove() later detaches, disposing its texture.
 */
package common;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.telsatra.game.Main;

import model.UiMensagens;

import states.base.State;

public class TelsatraDialog extends Dialog {
    /**
     * Null while audio is off, which is why every play call below checks it first.
     */
    private Sound acceptSound;
    private Sound cancelSound;

    /**
     * Full-screen dimming image created in carregar; this dialog owns its texture.
     */
    private Image stageBackground;

    public TelsatraDialog(String title, String msg, boolean twoButtons){
        // The title is upper-cased and prefixed with two spaces; a null title throws here.
        super("  " + title.toUpperCase(), Main.SKINDEFAULT);
        Label label = new Label(msg, Main.SKINDEFAULT);
        label.setWrap(true);
        carregar(label, twoButtons, 426, 240, false);
    }
    public TelsatraDialog(String title, TelsatraTable table, boolean twoButtons, boolean mostrarTecladoCelular){
        super("  " + title.toUpperCase(), Main.SKINDEFAULT);
        // The table and scroll-pane forms can show the on-screen keyboard; a touch in the button
        // strip hides it again.
        Common.setarVisibilidadeTecladoCelular(mostrarTecladoCelular);
        carregar(table, twoButtons, 426, 360, false);
    }
    public TelsatraDialog(String title, TelsatraScrollPane telsatraScrollPane, boolean twoButtons, boolean mostrarTecladoCelular, boolean firstButtonIsChange){
        super("  " + title.toUpperCase(), Main.SKINDEFAULT);
        Common.setarVisibilidadeTecladoCelular(mostrarTecladoCelular);
        carregar(telsatraScrollPane, twoButtons, 526, 620, firstButtonIsChange);
    }

    /**
     * Shared setup for all three constructors. setSize must run before the content is added and
     * before setPosition, because both read getWidth and getHeight.
     */
    private void carregar(Actor actor, boolean twoButtons, float width, float height, boolean firstButtonIsChange){
        try {
            acceptSound = State.getCurrentState().getTelsatraAssetManager().getSomBtnAccept();
            cancelSound = State.getCurrentState().getTelsatraAssetManager().getSomBtnCancel();
        } catch (Exception ex) {
            Common.tratarErro(ex);
        }
        getTitleTable().setBackground(Main.SKINDEFAULT.newDrawable("background", TelsatraColor.DARK_SLATE_GRAY));
        if(twoButtons){
            TextButton.TextButtonStyle tbsConfirmar = new TextButton.TextButtonStyle(Main.SKINDEFAULT.getTextButtonStyle());
            tbsConfirmar.up = Main.SKINDEFAULT.retornarCorFundo(firstButtonIsChange?TelsatraColor.STEEL_BLUE : TelsatraColor.LIME_GREEN);
            // The values true and false reach Dialog.result, which lets a subclass tell confirm
            // from cancel.
            button(firstButtonIsChange?UiMensagens.front.CHANGE.getValue():UiMensagens.front.CONFIRM.getValue(), true, tbsConfirmar);
            TextButton.TextButtonStyle tbsCancelar = new TextButton.TextButtonStyle(Main.SKINDEFAULT.getTextButtonStyle());
            tbsCancelar.up = Main.SKINDEFAULT.retornarCorFundo(TelsatraColor.DARK_RED);
            button(UiMensagens.front.CANCEL.getValue(), false, tbsCancelar);
        }else{
            TextButton.TextButtonStyle tbsOK = new TextButton.TextButtonStyle(Main.SKINDEFAULT.getTextButtonStyle());
            tbsOK.up = Main.SKINDEFAULT.retornarCorFundo(TelsatraColor.STEEL_BLUE);
            button(UiMensagens.front.CLOSE.getValue(), true, tbsOK);
        }
        padTop(30);
        padLeft(5);
        padRight(5);
        padBottom(5);
        setModal(true);
        setMovable(true);
        setResizable(false);
        setSize(width, height);
        // Content width is 25 less than the dialog width: 401 for the 426-wide forms.
        getContentTable().add(actor).prefWidth(getWidth() - 25);
        if(Common.isAndroid()){
            // On Android the dialog sits 50 units below the top of Main.HEIGHT. Elsewhere it is
            // centred around (640, 360), so a 426 by 240 dialog lands at (427, 240).
            setPosition(640 - getWidth()/2, Main.HEIGHT - getHeight() - 50);
        }else {
            setPosition(640 - getWidth()/2, 360 - getHeight()/2);
        }
        addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button){
                // a touch on the button row closes the dialog and plays the matching sound
                if(x >= 0 && x <= getWidth() && y >= 0 && y <= 55){
                    cancel();
                    Common.setarVisibilidadeTecladoCelular(false);
                    // The left half plays the accept sound and the right half the cancel sound, in
                    // the order the two buttons were added.
                    if(twoButtons){
                        if(x <= (getWidth()/2)){
                            if(acceptSound != null){acceptSound.play();}
                        }else {
                            if(cancelSound != null){cancelSound.play();}
                        }
                    }else {
                        // With a single button, only the middle half of the strip plays the sound:
                        // for width 426, x from 106.5 to 319.5.
                        float paddingLeftAndRight = (getWidth()/2)/2;
                        if(x >= paddingLeftAndRight && x <= getWidth()-paddingLeftAndRight){if(cancelSound != null){cancelSound.play();}}
                    }
                }
                return true;
            }
        });
        // Black backdrop at 80% alpha.
        setStageBackground(TelsatraImage.createStageBackground(TelsatraColor.BLACK));
    }

    public Image getStageBackground() {
        return stageBackground;
    }

    public void setStageBackground(Image stageBackground) {
        this.stageBackground = stageBackground;
    }

    @Override
    public boolean remove() {
        // Removes the backdrop first so it does not stay on the stage after the dialog is gone, and
        // frees its texture.
        if(getStageBackground() != null){getStageBackground().remove(); ((TextureRegionDrawable) getStageBackground().getDrawable()).getRegion().getTexture().dispose();}
        return super.remove();
    }
}
