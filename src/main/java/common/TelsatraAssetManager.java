/*
 * Builds one asset registry for the whole game. The constructor asks Armazenamento which numbered
 * audio and image files each folder holds, queues each one as a libGDX load along with fixed UI
 * files, and blocks in finishLoading until all of them are in memory. The getters rebuild the same
 * path from a folder and a five-digit zero-padded id, so a lookup succeeds only for ids found and
 * queued at startup. Music and sound getters return null while Common reports audio off. Numbered
 * texture getters report a failed lookup through Common.tratarErro and return null, while the
 * fixed-name getters let get throw.
 */
package common;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;

import files.Armazenamento;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public class TelsatraAssetManager extends AssetManager {
    /**
     * Pads every id to at least five digits so paths match file names on disk: id 7 becomes
     * "00007", giving "img/items/00007.png". A negative id keeps its sign, as "-00003".
     */
    private final NumberFormat decimalFormat;
    /**
     * Weather animations come from Armazenamento.carregarGifs and not from this manager's queue,
     * so finishLoading does not cover them and getClima searches this list directly. It stays null
     * if an exception is thrown before its assignment.
     */
    private ArrayList<TelsatraAnimation> telsatraAnimationClimas;

    public TelsatraAssetManager() {
        // Must be set before anything else in the constructor, because every load path below and
        // every getter path is built with it.
        decimalFormat = new DecimalFormat("00000");

        try {
            // Each folder listing returns ids or null. A null list only means nothing from that
            // folder is queued; the fixed files further down are still queued.
            ArrayList<Integer> sons = Armazenamento.carregarAudios("audio/sound/");
            if(sons != null){
                for (Integer id : sons) {
                    // load only queues the file; nothing is read from disk until finishLoading in
                    // the finally block.
                    load("audio/sound/" + decimalFormat.format(id) + ".mp3", Sound.class);
                }
            }
            // Button and notification sounds have fixed names and are queued whatever the folder
            // listing returned.
            load("audio/others/btn-accept.mp3", Sound.class);
            load("audio/others/btn-cancel.mp3", Sound.class);
            load("audio/others/btn-select.mp3", Sound.class);
            load("audio/others/notification-alert.mp3", Sound.class);
            load("audio/others/notification-message.mp3", Sound.class);
            load("audio/others/notification-success.mp3", Sound.class);

            ArrayList<Integer> musicas = Armazenamento.carregarAudios("audio/music/");
            if(musicas != null){
                for (Integer id : musicas) {
                    load("audio/music/" + decimalFormat.format(id) + ".mp3", Music.class);
                }
            }

            // Images are listed as TelsatraTexture entries, but only their ids are used here, to
            // build the same paths the getters rebuild later.
            ArrayList<TelsatraTexture> texturaJogadoresMonstrosNPCs = Armazenamento.carregarImagens("img/characters/");
            if(texturaJogadoresMonstrosNPCs != null){
                for (TelsatraTexture kt : texturaJogadoresMonstrosNPCs) {
                    load("img/characters/" + decimalFormat.format(kt.getId()) + ".png", Texture.class);
                }
            }

            ArrayList<TelsatraTexture> texturaBlocos = Armazenamento.carregarImagens("img/map/tiles/");
            if(texturaBlocos != null){
                for (TelsatraTexture kt : texturaBlocos) {
                    // Tiles with a negative id are not queued, so getTexturaBloco for such an id
                    // fails inside get and returns null.
                    if(kt.getId() >= 0) {
                        load("img/map/tiles/" + decimalFormat.format(kt.getId()) + ".png", Texture.class);
                    }
                }
            }
            ArrayList<TelsatraTexture> texturaObjetos = Armazenamento.carregarImagens("img/map/objects/");
            if(texturaObjetos != null){
                for (TelsatraTexture kt : texturaObjetos) {
                    load("img/map/objects/" + decimalFormat.format(kt.getId()) + ".png", Texture.class);
                }
            }
            ArrayList<TelsatraTexture> texturaBackgrounds = Armazenamento.carregarImagens("img/backgrounds/");
            if(texturaBackgrounds != null){
                for (TelsatraTexture kt : texturaBackgrounds) {
                    load("img/backgrounds/" + decimalFormat.format(kt.getId()) + ".png", Texture.class);
                }
            }
            ArrayList<TelsatraTexture> texturaItens = Armazenamento.carregarImagens("img/items/");
            if(texturaItens != null){
                for (TelsatraTexture kt : texturaItens) {
                    load("img/items/" + decimalFormat.format(kt.getId()) + ".png", Texture.class);
                }
            }
            ArrayList<TelsatraTexture> texturaEfeitos = Armazenamento.carregarImagens("img/effects/");
            if(texturaEfeitos != null){
                for (TelsatraTexture kt : texturaEfeitos) {
                    load("img/effects/" + decimalFormat.format(kt.getId()) + ".png", Texture.class);
                }
            }
            ArrayList<TelsatraTexture> texturaHabilidades = Armazenamento.carregarImagens("img/skills/");
            if(texturaHabilidades != null){
                for (TelsatraTexture kt : texturaHabilidades) {
                    load("img/skills/" + decimalFormat.format(kt.getId()) + ".png", Texture.class);
                }
            }

            telsatraAnimationClimas = Armazenamento.carregarGifs("img/weather/");

            load("img/others/balloon.png", Texture.class);
            load("img/others/bar-of-life-and-magic.png", Texture.class);
            load("img/map/tiles/tile-base.png", Texture.class);
            load("img/hud/pnl-bag.png", Texture.class);
            load("img/hud/btn-pk.png", Texture.class);

            load("img/hud/btn-exit.png", Texture.class);
            load("img/hud/btn-zoom-in.png", Texture.class);
            load("img/hud/btn-zoom-out.png", Texture.class);
            load("img/hud/btn-chat.png", Texture.class);
            load("img/hud/btn-person.png", Texture.class);
            load("img/hud/btn-bag.png", Texture.class);
            load("img/hud/btn-all-players.png", Texture.class);
            load("img/hud/btn-run.png", Texture.class);
            load("img/hud/btn-joystick.png", Texture.class);

            load("img/hud/btn-up.png", Texture.class);
            load("img/hud/btn-right.png", Texture.class);
            load("img/hud/btn-down.png", Texture.class);
            load("img/hud/btn-left.png", Texture.class);

            // Editor tiles and buttons are queued only on desktop. On other platforms the matching
            // getters at the end of the class throw from get, because those files were never
            // loaded.
            if (Common.isDesktop()) {
                load("img/map/tiles/tile-new.png", Texture.class);
                load("img/map/tiles/tile-helper.png", Texture.class);

                load("img/hud/btn-add.png", Texture.class);
                load("img/hud/btn-open.png", Texture.class);
                load("img/hud/btn-save.png", Texture.class);
                load("img/hud/btn-question.png", Texture.class);
            }
        } catch (Exception ex) {
            // A failure stops any further queueing, but files queued before it are still loaded by
            // the finally block.
            Common.tratarErro(ex);
        }finally {
            // Blocks until every queued asset is loaded, so each getter can call get right after
            // construction without waiting.
            finishLoading();
        }
    }
    /**
     * Returns the shared Music instance for the id and turns looping on at every call; with play
     * true it also starts it. Returns null while audio is off, or when the id was never loaded,
     * since get then throws and the error goes to Common.tratarErro.
     */
    public Music getMusica(int id, boolean play){
        if(!Common.isPlayMusicAndSound()){
            return null;
        }
        try {
            Music music = get("audio/music/" + decimalFormat.format(id) + ".mp3", Music.class);
            music.setLooping(true);
            if(play){
                music.play();
            }
            return music;
        } catch (Exception ex) {
            Common.tratarErro(ex);
            return null;
        }
    }
    /**
     * Same lookup for sound effects under audio/sound/. The same Sound object comes back on every
     * call, and each play starts another playback of it.
     */
    public Sound getSom(int id, boolean play){
        if(!Common.isPlayMusicAndSound()){
            return null;
        }
        try {
            Sound sound = get("audio/sound/" + decimalFormat.format(id) + ".mp3", Sound.class);
            if(play){sound.play();}
            return sound;
        } catch (Exception ex) {
            Common.tratarErro(ex);
            return null;
        }
    }
    /**
     * These six return null while audio is off, so callers must check before calling play. They
     * rely on the constructor having queued these fixed files unconditionally.
     */
    public Sound getSomBtnAccept(){
        return !Common.isPlayMusicAndSound() ? null : get("audio/others/btn-accept.mp3", Sound.class);
    }
    public Sound getSomBtnCancel(){
        return !Common.isPlayMusicAndSound() ? null : get("audio/others/btn-cancel.mp3", Sound.class);
    }
    public Sound getSomBtnSelect(){
        return !Common.isPlayMusicAndSound() ? null : get("audio/others/btn-select.mp3", Sound.class);
    }
    public Sound getSomNotificationAlert(){
        return !Common.isPlayMusicAndSound() ? null : get("audio/others/notification-alert.mp3", Sound.class);
    }
    public Sound getSomNotificationMessage(){
        return !Common.isPlayMusicAndSound() ? null : get("audio/others/notification-message.mp3", Sound.class);
    }
    public Sound getSomNotificationSuccess(){
        return !Common.isPlayMusicAndSound() ? null : get("audio/others/notification-success.mp3", Sound.class);
    }

    /**
     * Linear search that returns the first animation whose id matches, or null when none matches
     * or the list was never filled.
     */
    public TelsatraAnimation getClima(int id){
        if(telsatraAnimationClimas != null){
            for (TelsatraAnimation ka : telsatraAnimationClimas) {
                if(ka.getId() == id){
                    return ka;
                }
            }
        }
        return null;
    }
    /**
     * Numbered texture getters share one shape: build the padded path in the folder the
     * constructor scanned, and turn a missing asset into null after reporting it.
     */
    public Texture getTexturaJogadorMonstroNPC(int id){
        try {
            return get("img/characters/" + decimalFormat.format(id) + ".png", Texture.class);
        } catch (Exception ex) {
            Common.tratarErro(ex);
            return null;
        }
    }

    /**
     * Takes a long id, which the formatter pads the same way: 42 becomes "00042".
     */
    public Texture getTexturaBloco(long id){
        try {
            return get("img/map/tiles/" + decimalFormat.format(id) + ".png", Texture.class);
        } catch (Exception ex) {
            Common.tratarErro(ex);
            return null;
        }
    }
    public Texture getTexturaObjeto(long id){
        try {
            return get("img/map/objects/" + decimalFormat.format(id) + ".png", Texture.class);
        } catch (Exception ex) {
            Common.tratarErro(ex);
            return null;
        }
    }
    public Texture getTexturaBackground(int id){
        try {
            return get("img/backgrounds/" + decimalFormat.format(id) + ".png", Texture.class);
        } catch (Exception ex) {
            Common.tratarErro(ex);
            return null;
        }
    }
    public Texture getTexturaItem(int id){
        try {
            return get("img/items/" + decimalFormat.format(id) + ".png", Texture.class);
        } catch (Exception ex) {
            Common.tratarErro(ex);
            return null;
        }
    }
    public Texture getTexturaEfeito(int id){
        try {
            return get("img/effects/" + decimalFormat.format(id) + ".png", Texture.class);
        } catch (Exception ex) {
            Common.tratarErro(ex);
            return null;
        }
    }
    public Texture getTexturaHabilidade(int id){
        try {
            return get("img/skills/" + decimalFormat.format(id) + ".png", Texture.class);
        } catch (Exception ex) {
            Common.tratarErro(ex);
            return null;
        }
    }

    /**
     * Fixed-name getters have no try block, so get throws straight to the caller if the file is
     * not loaded.
     */
    public Texture getTextureBalaoFala(){return get("img/others/balloon.png", Texture.class);}
    public Texture getTextureBarraVidaOuPoder(){return get("img/others/bar-of-life-and-magic.png", Texture.class);}
    public Texture getTextureBlocoSeletorAzulejos(){
        return get("img/map/tiles/tile-base.png", Texture.class);
    }
    public Texture getTexturePanelBag(){
        return get("img/hud/pnl-bag.png", Texture.class);
    }
    public Texture getTexturePk(){
        return get("img/hud/btn-pk.png", Texture.class);
    }

    public Texture getTextureExit(){
        return get("img/hud/btn-exit.png", Texture.class);
    }
    public Texture getTextureZoomIn(){
        return get("img/hud/btn-zoom-in.png", Texture.class);
    }
    public Texture getTextureZoomOut(){
        return get("img/hud/btn-zoom-out.png", Texture.class);
    }

    public Texture getTextureBtnUp(){
        return get("img/hud/btn-up.png", Texture.class);
    }
    public Texture getTextureBtnRight(){
        return get("img/hud/btn-right.png", Texture.class);
    }
    public Texture getTextureBtnDown(){
        return get("img/hud/btn-down.png", Texture.class);
    }
    public Texture getTextureBtnLeft(){
        return get("img/hud/btn-left.png", Texture.class);
    }
    public Texture getTextureJoystick(){
        return get("img/hud/btn-joystick.png", Texture.class);
    }
    public Texture getTextureChat(){
        return get("img/hud/btn-chat.png", Texture.class);
    }
    public Texture getTexturePerson(){
        return get("img/hud/btn-person.png", Texture.class);
    }
    public Texture getTextureBag(){
        return get("img/hud/btn-bag.png", Texture.class);
    }
    public Texture getTextureRun(){
        return get("img/hud/btn-run.png", Texture.class);
    }
    public Texture getTextureAllPlayers(){
        return get("img/hud/btn-all-players.png", Texture.class);
    }

    /**
     * This getter and the next five are loaded only on desktop; elsewhere get throws.
     */
    public Texture getTextureNovoBloco(){
        return get("img/map/tiles/tile-new.png", Texture.class);
    }
    public Texture getTextureTileHelper(){
        return get("img/map/tiles/tile-helper.png", Texture.class);
    }
    public Texture getTextureBtnAdd(){
        return get("img/hud/btn-add.png", Texture.class);
    }
    public Texture getTextureBtnOpen(){
        return get("img/hud/btn-open.png", Texture.class);
    }
    public Texture getTextureBtnSave(){
        return get("img/hud/btn-save.png", Texture.class);
    }
    public Texture getTextureBtnQuestion(){
        return get("img/hud/btn-question.png", Texture.class);
    }
}
