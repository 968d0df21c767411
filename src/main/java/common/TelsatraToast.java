/*
 * Shows a one-line colored banner across the top of the screen. Each toast window starts just
 * above the visible area, slides down in 0.3 seconds, stays five seconds, slides back up over one
 * second and removes itself. Static helpers choose the color through a private type, put a
 * localized label in front of alerts and errors, and queue the toast on the current state's HUD
 * stage. When there is no current state or no HUD stage, the message is dropped without any
 * notice. The private-message helper also tries to play a notification sound first.
 */
package common;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.telsatra.game.Main;

import model.UiMensagens;

import states.base.State;

public class TelsatraToast extends Window {

    public TelsatraToast(String label, NotificationType type) {
        super("", Main.SKINDEFAULT);
        setSize(Main.WIDTH, 36);
        // Starts at HEIGHT plus its own 36 pixels, above the screen, so it stays hidden until the
        // entry move runs.
        setPosition(0, Main.HEIGHT + getHeight());
        Label labelMensagem = new Label(label, Main.SKINDEFAULT);
        // A type without a branch keeps the label's skin color; every current enum value has one.
        if (type == NotificationType.FAIL) {
            labelMensagem.setColor(Color.RED);
        } else if (type == NotificationType.SUCCESS) {
            labelMensagem.setColor(Color.GREEN);
        } else if (type == NotificationType.ALERT) {
            labelMensagem.setColor(Color.YELLOW);
        } else if (type == NotificationType.PRIVATE_MESSAGE) {
            labelMensagem.setColor(Color.TEAL);
        } else if (type == NotificationType.NOTIFICATION) {
            labelMensagem.setColor(Color.ORANGE);
        }
        add(labelMensagem);
        // Lets the window stay outside the stage bounds, which both the hidden start and the exit
        // position need.
        setKeepWithinStage(false);
        show();
    }

    /**
     * Apresentar a notificação em animação em tela
     */
    private void show() {
        // MoveToAction entrada
        MoveToAction moveTo = new MoveToAction();
        // Stops with its top edge at the screen top: for a screen 720 high the window rests at y
        // 684.
        moveTo.setPosition(getX(), Main.HEIGHT - getHeight());
        moveTo.setDuration(0.3f);
        // MoveToAction saida
        MoveToAction moveBack = new MoveToAction();
        moveBack.setPosition(getX(), Main.HEIGHT + getHeight());
        moveBack.setDuration(1f);
        // Inicia as animações em sequência
        SequenceAction action = new SequenceAction(moveTo, Actions.delay(5f), moveBack, Actions.removeActor());
        addAction(action);
    }

    public static void mostrarToastAlerta(String msg) {
        if (State.getCurrentState() != null && State.getCurrentState().getHudStage() != null) {
            // The same null check on the current state and its HUD stage guards every helper.
            State.getCurrentState().getHudStage().addActorPostRunnable(new TelsatraToast(UiMensagens.front.ALERT.getValue() + ": " + msg, NotificationType.ALERT));
        }
    }

    public static void mostrarToastSucesso(String msg) {
        if (State.getCurrentState() != null && State.getCurrentState().getHudStage() != null) {
            State.getCurrentState().getHudStage().addActorPostRunnable(new TelsatraToast(msg, NotificationType.SUCCESS));
        }
    }

    public static void mostrarToastNotificacao(String msg) {
        if (State.getCurrentState() != null && State.getCurrentState().getHudStage() != null) {
            State.getCurrentState().getHudStage().addActorPostRunnable(new TelsatraToast(msg, NotificationType.NOTIFICATION));
        }
    }

    public static void mostrarToastErro(String msg) {
        if (State.getCurrentState() != null && State.getCurrentState().getHudStage() != null) {
            State.getCurrentState().getHudStage().addActorPostRunnable(new TelsatraToast(UiMensagens.front.ERROR.getValue() + ": " + msg, NotificationType.FAIL));
        }
    }

    public static void mostrarToastMensagemPrivada(String msg) {
        if (State.getCurrentState() != null && State.getCurrentState().getHudStage() != null) {
            // Any failure getting or playing the sound is swallowed, so the toast is still shown.
            try {
                Sound messageSound = State.getCurrentState().getTelsatraAssetManager().getSomNotificationMessage();
                if (messageSound != null) {
                    messageSound.play();
                }
            } catch (Exception ignored) {
            }
            State.getCurrentState().getHudStage().addActorPostRunnable(new TelsatraToast(msg, NotificationType.PRIVATE_MESSAGE));
        }
    }

    private enum NotificationType {SUCCESS, FAIL, ALERT, PRIVATE_MESSAGE, NOTIFICATION}
}
