/*
 * Plays a sound only for the local player. The id overload fetches the sound without playing it,
 * and the Sound overload plays it only when the requester is online and on the player's current
 * map; a null sound, as returned while audio is off, does nothing.
 */
package common;

import com.badlogic.gdx.audio.Sound;

import states.base.State;

public class TelsatraAudio {
    public static void tocarSom(int idSom, long idMapaSolicitante, boolean solicitanteOnline){
        try {
            tocarSom(State.getCurrentState().getTelsatraAssetManager().getSom(idSom, false), idMapaSolicitante, solicitanteOnline);
        } catch (Exception ex) {
            Common.tratarErro(ex);
        }
    }
    public static void tocarSom(Sound sound, long idMapaSolicitante, boolean solicitanteOnline){
        if(sound != null && Common.getMeuJogador() != null && Common.getMeuJogador().getIdMapa() == idMapaSolicitante && solicitanteOnline){
            sound.play();
        }
    }
}
