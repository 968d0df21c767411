/*
 * Applies a server attack result to the client's local model and screen. `iniciar` first works out
 * the attacker, which is a player or a monster. From it, it picks the attack effect texture,
 * decides whether the attack is ranged, uses up ammunition and subtracts MP. It then draws skill
 * effects on the affected map blocks, and for each opponent it shows the hit, shows damage text
 * and subtracts HP. Last, it applies experience and level-up stats. The texture, the ranged flag,
 * the consumable item and the skill are all set in the first phase and read later, so the steps
 * must stay in this order. Scene and skill-bar changes go through `Gdx.app.postRunnable`, so they
 * run on a later render pass.
 */
package client;

import actions.player.AtacarRequest;
import actions.player.AtacarResponse;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;

import common.Common;
import common.TelsatraAudio;
import common.TelsatraColor;
import common.TelsatraImage;
import common.TelsatraToast;

import model.Habilidade;
import model.Item;
import model.Mensagens;
import model.Monstro;
import model.UiHabilidade;
import model.UiItem;
import model.UiJogador;
import model.UiMapa;
import model.UiMensagens;
import model.UiMonstro;

import states.PlayState;
import states.base.State;

/**
 * Holds no fields, so one instance can handle any number of responses in sequence; all shared
 * state is reached through the static `Common`, `State` and `PlayState` helpers.
 */
public class AtacarBus {

    /**
     * A null response is ignored. A response with a non-blank message is a rejected attack and
     * only produces feedback text; the success path is taken only when the message is null, empty
     * or whitespace.
     */
    public void iniciar(final AtacarResponse response) {
        if (response != null) {
            if (response.getMensagem() == null || response.getMensagem().trim().isEmpty()) {
                Texture telsatraTextureEfeitoAtaque = null;
                // The death effect is fetched up front because any opponent in the loop below can
                // reach zero HP, whatever kind of attack hit it.
                Texture telsatraTextureEfeitoMorte = State.getCurrentState().getTelsatraAssetManager().getTexturaEfeito(0);
                // A skill id above zero marks a skill attack. Zero or a negative id means a plain
                // weapon or monster attack, and that path uses weapon MP costs and per-target
                // effects instead of block effects.
                final boolean isMagia = (response.getIdHabilidade() > 0);
                boolean ataqueLonge = false;
                UiHabilidade habilidade = null;
                UiItem itemConsumivel = null;
                if (isMagia) {
                    // Posted rather than called directly, so the skill is switched off on a later
                    // render pass, after `iniciar` has already returned.
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            PlayState.desativarMagia(response.getIdHabilidade());
                        }
                    });
                    // This can be null when the skill is unknown locally; `isMagia` still stays
                    // true, so the per-target visuals are skipped while the skill visuals below
                    // are skipped too.
                    habilidade = Common.buscarUiHabilidadePorId(response.getIdHabilidade());
                }
                if (response.getTipoAtacante().equals(AtacarRequest.tipos.jogador)) {
                    UiJogador jogadorAtacante = Common.buscarUiJogadorPorId(response.getIdAtacante());
                    if (jogadorAtacante != null) {
                        // The weapon is read before any ammunition is taken away, so its range, MP
                        // cost, effect and sound below come from the weapon the attack was made
                        // with.
                        UiItem itemArma = jogadorAtacante.getItemEquipamento(Item.tipos.arma);
                        // The consumable is looked for in the weapon slot first and then in the
                        // shield slot. For example, if the weapon slot holds item 7 and the
                        // response names item 12, the shield slot is tried; if it does not hold 12
                        // either, nothing is consumed.
                        if (response.getIdItemConsumivel() > 0) {
                            UiJogador.UiEspaco espaco = jogadorAtacante.getEspacoEquipamento(Item.tipos.arma);
                            if (espaco == null || espaco.getIdItem() != response.getIdItemConsumivel()) {
                                espaco = jogadorAtacante.getEspacoEquipamento(Item.tipos.escudo);
                            }
                            if (espaco != null && espaco.getIdItem() == response.getIdItemConsumivel()) {
                                // One unit is used up per attack. The slot is removed once its
                                // count reaches zero or below, so a stack of 1 disappears after
                                // this shot.
                                espaco.setQuantidade(espaco.getQuantidade() - 1);
                                if (espaco.getQuantidade() <= 0) {
                                    jogadorAtacante.getUiEspacos().remove(espaco);
                                }
                                // Only the local player's bag is marked for refresh, because other
                                // players' bags are not shown.
                                if (Common.getMeuJogador().getId() == jogadorAtacante.getId()) {
                                    jogadorAtacante.setAtualizarBag(true);
                                }
                                // The consumable's style texture becomes the projectile image. A
                                // skill found below replaces it, and in that case the flip in
                                // `validarTexturaItemConsumivel` is applied to the skill texture
                                // instead.
                                itemConsumivel = Common.buscarUiItemPorId(espaco.getIdItem());
                                if (itemConsumivel != null) {
                                    telsatraTextureEfeitoAtaque = State.getCurrentState().getTelsatraAssetManager().getTexturaItem(itemConsumivel.getIdEstilo());
                                }
                            }
                        }
                        if (habilidade != null) {
                            // MP for a skill is subtracted on the client right away unless the
                            // attacker is in god mode; the level-up branch below can later reset
                            // MP to its maximum.
                            Common.mostrarToastJogador(jogadorAtacante, habilidade.getDescricao(), TelsatraColor.STEEL_BLUE, 1.5f, 1.0f);
                            telsatraTextureEfeitoAtaque = State.getCurrentState().getTelsatraAssetManager().getTexturaEfeito(habilidade.getIdEfeito());
                            if (!jogadorAtacante.isGod()) {
                                jogadorAtacante.setMp(jogadorAtacante.getMp() - habilidade.getMp());
                            }
                        } else {
                            // The weapon effect is a fallback used only when no consumable texture
                            // was found. An unarmed attacker uses effect 1.
                            if (telsatraTextureEfeitoAtaque == null) {
                                telsatraTextureEfeitoAtaque = State.getCurrentState().getTelsatraAssetManager().getTexturaEfeito((itemArma == null ? 1 : itemArma.getIdEfeito()));
                            }
                        }
                        if (itemArma != null) {
                            if (itemArma.isAtaqueLonge()) {
                                ataqueLonge = true;
                            }
                            // The weapon's MP cost is charged only for non-skill attacks, so a
                            // skill used while holding an MP-costing weapon charges only the
                            // skill's MP.
                            if (itemArma.getMp() > 0 && !jogadorAtacante.isGod() && !isMagia) {
                                jogadorAtacante.setMp(jogadorAtacante.getMp() - itemArma.getMp());
                            }
                        }
                        // The weapon sound plays only for plain attacks with at least one opponent
                        // in the response; the skill sound is played separately in the skill block
                        // below.
                        if (!isMagia) {
                            if (!response.getOponentes().isEmpty()) {
                                TelsatraAudio.tocarSom(itemArma == null ? 0 : itemArma.getIdSom(), jogadorAtacante.getIdMapa(), jogadorAtacante.isOnline());
                            }
                        }
                    }
                } else {
                    if (response.getTipoAtacante().equals(AtacarRequest.tipos.monstro)) {
                        UiMonstro monstroAtacante = Common.buscarUiMonstroPorId(response.getIdAtacante());
                        if (monstroAtacante != null) {
                            if (habilidade != null) {
                                Common.mostrarToastMonstro(monstroAtacante, habilidade.getDescricao(), TelsatraColor.STEEL_BLUE, 1.5f, 1.0f);
                                telsatraTextureEfeitoAtaque = State.getCurrentState().getTelsatraAssetManager().getTexturaEfeito(habilidade.getIdEfeito());
                            } else {
                                // Without a skill, a monster's own attack id chooses its effect
                                // texture, so each monster type can have a distinct hit graphic.
                                telsatraTextureEfeitoAtaque = State.getCurrentState().getTelsatraAssetManager().getTexturaEfeito(monstroAtacante.getIdAtaque());
                            }
                            if (monstroAtacante.getModoAtaque().equals(Monstro.modosAtaque.longe)) {
                                ataqueLonge = true;
                            }
                            if (!isMagia) {
                                if (!response.getOponentes().isEmpty()) {
                                    TelsatraAudio.tocarSom(monstroAtacante.getIdSom(), monstroAtacante.getIdMapa(), monstroAtacante.isOnline());
                                }
                            }
                        }
                    }
                }
                // Skill visuals are drawn only when the skill's map is the local player's map, the
                // skill is found locally and an effect texture was found.
                if (isMagia) {
                    // Skill visuals depend on the map carried in the response, not on the
                    // attacker's map, so a skill cast elsewhere draws nothing here.
                    if (Common.getMeuJogador() != null && Common.getMeuJogador().getIdMapa() == response.getMapa().getId()) {
                        UiMapa mapa = Common.buscarUiMapaPorId(Common.getMeuJogador().getIdMapa());
                        if (mapa != null) {
                            if (habilidade != null && telsatraTextureEfeitoAtaque != null) {
                                // The `true` passed here differs from the per-attacker sounds
                                // above, which pass the attacker's online flag.
                                TelsatraAudio.tocarSom(habilidade.getIdSom(), response.getMapa().getId(), true);
                                for (AtacarResponse.Mapa.Bloco bloco : response.getMapa().getBlocos()) {
                                    final UiMapa.UiBloco blocoMagia = mapa.buscarUiBlocoPorCoordenadas(bloco.getX(), bloco.getY(), bloco.getZ());
                                    // Only the centre block gets a projectile flying from the
                                    // attacker, and only when the skill is not personal and the
                                    // block exists locally. Every block that exists locally gets
                                    // the area effect.
                                    if (bloco.isCentro() && blocoMagia != null && !habilidade.getModoAtaque().equals(Habilidade.modosAtaque.pessoal)) {
                                        // The projectile starts centred on the attacker. The
                                        // image's x is cut to an int before half its width is
                                        // added and half the effect's width is taken off: with x
                                        // 100.7, width 32 and effect width 48, the start is 100 +
                                        // 16 − 24 = 92. If the attacker is not found locally, it
                                        // keeps the image's default position.
                                        final TelsatraImage telsatraImageEfeito = new TelsatraImage(telsatraTextureEfeitoAtaque);
                                        if (response.getTipoAtacante().equals(AtacarRequest.tipos.monstro)) {
                                            UiMonstro monstroAtacante = Common.buscarUiMonstroPorId(response.getIdAtacante());
                                            if (monstroAtacante != null) {
                                                telsatraImageEfeito.setX(((int) monstroAtacante.getImagem().getX() + monstroAtacante.getImagem().getWidth() / 2.0f) - telsatraImageEfeito.getWidth() / 2.0f);
                                                telsatraImageEfeito.setY(((int) monstroAtacante.getImagem().getY() + monstroAtacante.getImagem().getHeight() / 2.0f) - telsatraImageEfeito.getHeight() / 2.0f);
                                            }
                                        } else {
                                            if (response.getTipoAtacante().equals(AtacarRequest.tipos.jogador)) {
                                                UiJogador jogadorAtacante = Common.buscarUiJogadorPorId(response.getIdAtacante());
                                                if (jogadorAtacante != null) {
                                                    telsatraImageEfeito.setX(((int) jogadorAtacante.getImagem().getX() + jogadorAtacante.getImagem().getWidth() / 2.0f) - telsatraImageEfeito.getWidth() / 2.0f);
                                                    telsatraImageEfeito.setY(((int) jogadorAtacante.getImagem().getY() + jogadorAtacante.getImagem().getHeight() / 2.0f) - telsatraImageEfeito.getHeight() / 2.0f);
                                                }
                                            }
                                        }
                                        // Actor changes are posted to the render thread. The
                                        // sequence fades in over 0.025s, moves over 0.2s, fades
                                        // out over 0.025s and then removes the actor, so each
                                        // projectile lives about 0.25s and does not build up on
                                        // the stage.
                                        Gdx.app.postRunnable(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    State.getCurrentState().getBackStage().addActor(telsatraImageEfeito);
                                                    // The target is the centre of the centre block,
                                                    // raised by a third of the block height, so the
                                                    // projectile lands above the tile rather than on its
                                                    // centre.
                                                    telsatraImageEfeito.addAction(new SequenceAction(Actions.fadeIn(0.025f),
                                                            Actions.moveTo(((int) blocoMagia.getImagem().getX() + blocoMagia.getImagem().getWidth() / 2.0f) - telsatraImageEfeito.getWidth() / 2.0f,
                                                                    (((int) blocoMagia.getImagem().getY() + blocoMagia.getImagem().getHeight() / 2.0f) - telsatraImageEfeito.getHeight() / 2.0f) + UiMapa.UiBloco.getAltura() / 3, 0.2f),
                                                            Actions.fadeOut(0.025f), Actions.removeActor()
                                                    ));
                                                } catch (Exception ex) {
                                                    // A failure while animating is passed to the shared
                                                    // error handler, so one broken effect does not stop
                                                    // the rest of the response from being applied.
                                                    Common.tratarErro(ex);
                                                }
                                            }
                                        });
                                    }
                                    // `true` is passed here, while the per-target hit effects
                                    // below pass `false`.
                                    if (blocoMagia != null) {
                                        Common.mostrarEfeitoTela(blocoMagia.getImagem(), mapa.getId(), telsatraTextureEfeitoAtaque, true);
                                    }
                                }
                            }
                        }
                    }
                }
                // Each opponent is handled separately: facing, visuals, damage text, then the HP
                // and experience update.
                if (!response.getOponentes().isEmpty()) {
                    for (AtacarResponse.Oponente oponente : response.getOponentes()) {
                        if (oponente.getTipo().equals(AtacarRequest.tipos.jogador)) {
                            final UiJogador jogadorOponente = Common.buscarUiJogadorPorId(oponente.getId());
                            if (response.getTipoAtacante().equals(AtacarRequest.tipos.monstro)) {
                                UiMonstro monstroAtacante = Common.buscarUiMonstroPorId(response.getIdAtacante());
                                if (monstroAtacante != null && jogadorOponente != null) {
                                    // A monster turns toward a player it attacks, and horizontal
                                    // distance decides first. A monster at (5,5) hitting a player
                                    // at (5,7) has equal x and larger y, so it faces `cima`. At
                                    // the same position, its direction is left as it was.
                                    if (jogadorOponente.getX() > monstroAtacante.getX()) {
                                        monstroAtacante.setDirecao(Monstro.direcoes.direita);
                                    } else {
                                        if (jogadorOponente.getX() < monstroAtacante.getX()) {
                                            monstroAtacante.setDirecao(Monstro.direcoes.esquerda);
                                        } else {
                                            if (jogadorOponente.getY() > monstroAtacante.getY()) {
                                                monstroAtacante.setDirecao(Monstro.direcoes.cima);
                                            } else {
                                                if (jogadorOponente.getY() < monstroAtacante.getY()) {
                                                    monstroAtacante.setDirecao(Monstro.direcoes.baixo);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // Hit visuals and damage text are shown only when a stage exists and
                            // the target is on the local player's map; the HP update below runs
                            // whatever the map.
                            if (State.getCurrentState().getBackStage() != null && jogadorOponente != null) {
                                if (jogadorOponente.getIdMapa() == Common.getMeuJogador().getIdMapa()) {
                                    // Skill attacks draw no per-target effect, because the block
                                    // loop above has already drawn them.
                                    if (!isMagia) {
                                        if (telsatraTextureEfeitoAtaque != null) {
                                            // Melee attacks play the effect on the target itself.
                                            // Ranged attacks send a projectile from the attacker
                                            // to the target.
                                            if (!ataqueLonge) {
                                                Common.mostrarEfeitoTela(jogadorOponente.getImagem(), jogadorOponente.getIdMapa(), telsatraTextureEfeitoAtaque, false);
                                            } else {
                                                final TelsatraImage telsatraImageEfeito = new TelsatraImage(telsatraTextureEfeitoAtaque);
                                                if (response.getTipoAtacante().equals(AtacarRequest.tipos.monstro)) {
                                                    UiMonstro monstroAtacante = Common.buscarUiMonstroPorId(response.getIdAtacante());
                                                    if (monstroAtacante != null) {
                                                        telsatraImageEfeito.setX(((int) monstroAtacante.getImagem().getX() + monstroAtacante.getImagem().getWidth() / 2.0f) - telsatraImageEfeito.getWidth() / 2.0f);
                                                        telsatraImageEfeito.setY(((int) monstroAtacante.getImagem().getY() + monstroAtacante.getImagem().getHeight() / 2.0f) - telsatraImageEfeito.getHeight() / 2.0f);
                                                    }
                                                    // Only consumable projectiles, such as ammunition,
                                                    // are flipped toward the target; other ranged
                                                    // effects keep their texture as it is.
                                                    if (itemConsumivel != null) {
                                                        validarTexturaItemConsumivel(telsatraImageEfeito, telsatraTextureEfeitoAtaque, monstroAtacante.getX(), monstroAtacante.getY(), jogadorOponente.getX(), jogadorOponente.getY());
                                                    }
                                                } else {
                                                    if (response.getTipoAtacante().equals(AtacarRequest.tipos.jogador)) {
                                                        UiJogador jogadorAtacante = Common.buscarUiJogadorPorId(response.getIdAtacante());
                                                        if (jogadorAtacante != null) {
                                                            telsatraImageEfeito.setX(((int) jogadorAtacante.getImagem().getX() + jogadorAtacante.getImagem().getWidth() / 2.0f) - telsatraImageEfeito.getWidth() / 2.0f);
                                                            telsatraImageEfeito.setY(((int) jogadorAtacante.getImagem().getY() + jogadorAtacante.getImagem().getHeight() / 2.0f) - telsatraImageEfeito.getHeight() / 2.0f);
                                                        }
                                                        if (itemConsumivel != null) {
                                                            validarTexturaItemConsumivel(telsatraImageEfeito, telsatraTextureEfeitoAtaque, jogadorAtacante.getX(), jogadorAtacante.getY(), jogadorOponente.getX(), jogadorOponente.getY());
                                                        }
                                                    }
                                                }
                                                // The projectile's z-index is set one above the
                                                // target image's z-index.
                                                telsatraImageEfeito.setZIndex(jogadorOponente.getImagem().getZIndex() + 1);
                                                Gdx.app.postRunnable(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            State.getCurrentState().getBackStage().addActor(telsatraImageEfeito);
                                                            // The move goes to the centre of the target's image
                                                            // as it is when the action is built, on the render
                                                            // thread, not as it was when the response arrived.
                                                            telsatraImageEfeito.addAction(new SequenceAction(Actions.fadeIn(0.025f),
                                                                    Actions.moveTo(((int) jogadorOponente.getImagem().getX() + jogadorOponente.getImagem().getWidth() / 2.0f) - telsatraImageEfeito.getWidth() / 2.0f,
                                                                            ((int) jogadorOponente.getImagem().getY() + jogadorOponente.getImagem().getHeight() / 2.0f) - telsatraImageEfeito.getHeight() / 2.0f, 0.2f),
                                                                    Actions.fadeOut(0.025f), Actions.removeActor()));
                                                        } catch (Exception ex) {
                                                            Common.tratarErro(ex);
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    }
                                    // Negative damage is healing and is shown green as its
                                    // absolute value (−30 shows "30"). Zero shows the MISSED text.
                                    // Extra damage uses orange-red and 7.5 instead of 2.5 in the
                                    // size argument.
                                    if (oponente.getDano() < 0L) {
                                        Common.mostrarToastJogador(jogadorOponente, String.valueOf((oponente.getDano()*-1L)), TelsatraColor.GREEN, 2.5f, 1.0f);
                                    } else {
                                        Common.mostrarToastJogador(jogadorOponente, (oponente.getDano() == 0L ? UiMensagens.front.MISSED.getValue() : String.valueOf(oponente.getDano())),
                                                (oponente.isDanoExtra() ? TelsatraColor.ORANGE_RED : TelsatraColor.DARK_RED), (oponente.isDanoExtra() ? 7.5f : 2.5f), 1.0f);
                                    }
                                }
                            }
                            if (jogadorOponente != null) {
                                // HP is reduced by the damage, so healing raises it: HP 100 with
                                // damage −30 becomes 130. Experience is replaced with the server's
                                // value rather than added to.
                                jogadorOponente.setHp(jogadorOponente.getHp() - oponente.getDano());
                                jogadorOponente.setCurExp(oponente.getExpAtual());
                                // At zero or below, the death effect and alert sound play only if
                                // the target is on the local player's map.
                                if (jogadorOponente.getHp() <= 0L) {
                                    if (Common.getMeuJogador().getIdMapa() == jogadorOponente.getIdMapa()) {
                                        Common.mostrarEfeitoTela(jogadorOponente.getImagem(), jogadorOponente.getIdMapa(), telsatraTextureEfeitoMorte, false);
                                        try {
                                            Sound morreuSound = State.getCurrentState().getTelsatraAssetManager().getSomNotificationAlert();
                                            TelsatraAudio.tocarSom(morreuSound, jogadorOponente.getIdMapa(), jogadorOponente.isOnline());
                                        } catch (Exception ex) {
                                            Common.tratarErro(ex);
                                        }
                                    }
                                }
                            }
                        } else {
                            if (oponente.getTipo().equals(AtacarRequest.tipos.monstro)) {
                                // Unlike the player branch, the stage and map checks here are
                                // nested around the monster lookup, but the effect and toast rules
                                // are the same.
                                final UiMonstro monstroOponente = Common.buscarUiMonstroPorId(oponente.getId());
                                if (State.getCurrentState().getBackStage() != null) {
                                    if (monstroOponente != null) {
                                        if (monstroOponente.getIdMapa() == Common.getMeuJogador().getIdMapa()) {
                                            if (!isMagia) {
                                                if (telsatraTextureEfeitoAtaque != null) {
                                                    if (!ataqueLonge) {
                                                        Common.mostrarEfeitoTela(monstroOponente.getImagem(), monstroOponente.getIdMapa(), telsatraTextureEfeitoAtaque, false);
                                                    } else {
                                                        final TelsatraImage telsatraImageEfeito = new TelsatraImage(telsatraTextureEfeitoAtaque);
                                                        // The projectile's start is found by looking up the
                                                        // attacker as a player, and the response's attacker
                                                        // id is used for that lookup.
                                                        UiJogador jogadorAtacante = Common.buscarUiJogadorPorId(response.getIdAtacante());
                                                        if (jogadorAtacante != null) {
                                                            telsatraImageEfeito.setX(((int) jogadorAtacante.getImagem().getX() + jogadorAtacante.getImagem().getWidth() / 2.0f) - telsatraImageEfeito.getWidth() / 2.0f);
                                                            telsatraImageEfeito.setY(((int) jogadorAtacante.getImagem().getY() + jogadorAtacante.getImagem().getHeight() / 2.0f) - telsatraImageEfeito.getHeight() / 2.0f);
                                                        }
                                                        if (itemConsumivel != null) {
                                                            validarTexturaItemConsumivel(telsatraImageEfeito, telsatraTextureEfeitoAtaque, jogadorAtacante.getX(), jogadorAtacante.getY(), monstroOponente.getX(), monstroOponente.getY());
                                                        }
                                                        telsatraImageEfeito.setZIndex(monstroOponente.getImagem().getZIndex() + 1);
                                                        Gdx.app.postRunnable(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                try {
                                                                    State.getCurrentState().getBackStage().addActor(telsatraImageEfeito);
                                                                    telsatraImageEfeito.addAction(new SequenceAction(Actions.fadeIn(0.025f),
                                                                            Actions.moveTo(((int) monstroOponente.getImagem().getX() + monstroOponente.getImagem().getWidth() / 2.0f) - telsatraImageEfeito.getWidth() / 2.0f,
                                                                                    ((int) monstroOponente.getImagem().getY() + monstroOponente.getImagem().getHeight() / 2.0f) - telsatraImageEfeito.getHeight() / 2.0f, 0.2f),
                                                                            Actions.fadeOut(0.025f), Actions.removeActor()));
                                                                } catch (Exception ex) {
                                                                    Common.tratarErro(ex);
                                                                }
                                                            }
                                                        });
                                                    }
                                                }
                                            }
                                            if (oponente.getDano() < 0L) {
                                                Common.mostrarToastMonstro(monstroOponente, String.valueOf((oponente.getDano()*-1L)), TelsatraColor.GREEN, 2.5f, 1.0f);
                                            } else {
                                                Common.mostrarToastMonstro(monstroOponente, (oponente.getDano() == 0L ? UiMensagens.front.MISSED.getValue() : String.valueOf(oponente.getDano())),
                                                        (oponente.isDanoExtra() ? TelsatraColor.ORANGE_RED : TelsatraColor.DARK_RED), (oponente.isDanoExtra() ? 7.5f : 2.5f), 1.0f);
                                            }
                                        }
                                    }
                                }
                                // Monster HP is updated even when the monster is on another map.
                                // The death effect call passes the monster's own map id, and its
                                // display is left to `mostrarEfeitoTela`.
                                if (monstroOponente != null) {
                                    monstroOponente.setHp(monstroOponente.getHp() - oponente.getDano());
                                    if (monstroOponente.getHp() <= 0L) {
                                        Common.mostrarEfeitoTela(monstroOponente.getImagem(), monstroOponente.getIdMapa(), telsatraTextureEfeitoMorte, false);
                                    }
                                }
                            }
                        }
                    }
                }
                // Status entries carry the server's experience and, after a level up, the new
                // stats for the players involved, often the attacker who earned experience.
                if (!response.getStatusJogadores().isEmpty()) {
                    for (AtacarResponse.StatusJogador statusJogador : response.getStatusJogadores()) {
                        UiJogador jogadorAtacante = Common.buscarUiJogadorPorId(statusJogador.getId());
                        if (jogadorAtacante != null) {
                            if (!statusJogador.isUpou()) {
                                // The gain is computed before `setCurExp` below overwrites the old
                                // value. Going from 1200 to 1350 shows "+150EXP". A drop or no
                                // change shows nothing, and a level up shows the level text
                                // instead.
                                if (statusJogador.getCurExp() - jogadorAtacante.getCurExp() > 0L) {
                                    Common.mostrarToastJogador(jogadorAtacante, "+" + (statusJogador.getCurExp() - jogadorAtacante.getCurExp()) + "EXP", TelsatraColor.LIGHT_GRAY, 1.5f, 1.0f);
                                }
                            }
                            // This runs on both paths, so current experience always matches the
                            // server after each attack.
                            jogadorAtacante.setCurExp(statusJogador.getCurExp());
                            if (statusJogador.isUpou()) {
                                // This toast uses 3.0 in the last argument where the other toasts
                                // use 1.0.
                                Common.mostrarToastJogador(jogadorAtacante, "+" + UiMensagens.front.LEVEL.getValue(), TelsatraColor.GOLDEN_ROD, 2.5f, 3.0f);
                                try {
                                    Sound upouSound = State.getCurrentState().getTelsatraAssetManager().getSomNotificationSuccess();
                                    TelsatraAudio.tocarSom(upouSound, jogadorAtacante.getIdMapa(), jogadorAtacante.isOnline());
                                } catch (Exception ex) {
                                    Common.tratarErro(ex);
                                }
                                // Every stat comes from the server. `setMaxHp` and `setMaxMp` must
                                // run before HP and MP are refilled from `getMaxHp` and
                                // `getMaxMp`, or the refill would use the old maximum.
                                jogadorAtacante.setLevel(statusJogador.getLevel());
                                jogadorAtacante.setTotExp(statusJogador.getTotExp());
                                jogadorAtacante.setStatusPoints(statusJogador.getStatusPoints());
                                jogadorAtacante.setAtk(statusJogador.getAtk());
                                jogadorAtacante.setMagAtk(statusJogador.getMagAtk());
                                jogadorAtacante.setDef(statusJogador.getDef());
                                jogadorAtacante.setMagDef(statusJogador.getMagDef());
                                jogadorAtacante.setMaxHp(statusJogador.getMaxHp());
                                jogadorAtacante.setHp(jogadorAtacante.getMaxHp());
                                jogadorAtacante.setMaxMp(statusJogador.getMaxMp());
                                jogadorAtacante.setMp(jogadorAtacante.getMaxMp());
                                jogadorAtacante.setAcc(statusJogador.getAcc());
                                jogadorAtacante.setEva(statusJogador.getEva());
                                jogadorAtacante.setSpd(statusJogador.getSpd());
                                // This is posted after the new level is stored, so the skill check
                                // on the render thread sees the updated level.
                                Gdx.app.postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        PlayState.validarLevelMagias();
                                    }
                                });
                            }
                        }
                    }
                }
            } else {
                // Rejections are shown only for player attackers with a positive id; monster
                // attacks and unknown attackers produce no feedback.
                if (response.getTipoAtacante().equals(AtacarRequest.tipos.jogador)) {
                    if (response.getIdAtacante() > 0) {
                        // Known rejection texts float over the attacker so every nearby client
                        // sees them. Any other message is shown as an alert, and only to the
                        // player who made the attack.
                        if (Mensagens.possuiMsg(response.getMensagem()) &&
                                (response.getMensagem().equals(Mensagens.back.NOT_ENOUGH_MP.getValue()) ||
                                        response.getMensagem().equals(Mensagens.back.COORDINATES_NOT_FOUND.getValue()) ||
                                        response.getMensagem().equals(Mensagens.back.TOO_FAR_AWAY.getValue()) ||
                                        response.getMensagem().equals(Mensagens.back.TARGET_NOT_FOUND.getValue()) ||
                                        response.getMensagem().equals(Mensagens.back.YOU_ARE_NOT_A_KILLER.getValue()) ||
                                        response.getMensagem().equals(Mensagens.back.NOT_ENOUGH_AMMO.getValue()))) {
                            Common.mostrarToastJogador(Common.buscarUiJogadorPorId(response.getIdAtacante()), response.getMensagem(), TelsatraColor.DARK_RED, 1.5f, 3.0f);
                        } else {
                            if (response.getIdAtacante() == Common.getMeuJogador().getId()) {
                                TelsatraToast.mostrarToastAlerta(response.getMensagem());
                            }
                        }
                    }
                }
            }
        }
    }

    // Flips the projectile texture so it faces from the attacker towards the target.
    private void validarTexturaItemConsumivel(TelsatraImage telsatraImageItem, Texture texturaEfeito, int xAtacante, int yAtacante, int xOponente, int yOponente) {
        // With no image or no texture, nothing changes and the projectile keeps its current
        // drawable.
        if (telsatraImageItem != null && texturaEfeito != null) {
            // A new region is made each call, so flipping changes only this projectile's view of
            // the texture and not the texture or other images that use it.
            TextureRegion tr = new TextureRegion(texturaEfeito);
            // A target at or below the attacker's y is flipped vertically, and a target to the
            // left of the attacker is flipped horizontally. An attacker at (10,10) and a target at
            // (8,12) give larger y and smaller x, so the result is `flip(true, false)`.
            if (yOponente <= yAtacante) {
                if (xOponente >= xAtacante) {
                    tr.flip(false, true);
                } else {
                    tr.flip(true, true);
                }
            } else {
                if (xOponente >= xAtacante) {
                    tr.flip(false, false);
                } else {
                    tr.flip(true, false);
                }
            }
            // The image's drawable is replaced with a sprite built from the flipped region, so the
            // flip appears when the posted action adds the image to the stage.
            telsatraImageItem.setDrawable(new SpriteDrawable(new Sprite(tr)));
        }
    }

}
