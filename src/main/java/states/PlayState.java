/*
 * Runs the in-game screen of a networked tile game on libGDX. Three stages are drawn back to
 * front: a background landscape, the world map with its blocks, characters and floor items, and a
 * HUD with buttons, panels and dialogs. Player input on these stages becomes request objects sent
 * through a shared SocketClient. Each frame, update() reads flags that other code sets on the own
 * player and map (bag changed, floor items changed, map changed, died, went offline), rebuilds the
 * matching UI, reorders z-indices and recentres the camera, and render() then draws and acts the
 * stages. Two worker threads started by the constructor, MotorDeAtaque and MotorDeViagem, send
 * periodic attack requests for the selected target and step the player toward the tapped tile or
 * chased target; they share the static fields pk, run, socketClient and blocoSeletorAzulejos with
 * the render thread, which is why those fields and the helpers they call are static.
 */
package states;

import actions.events.Mensagem;
import actions.events.NPCRequest;
import actions.player.AdicionarAtributo;
import actions.player.Andar;
import actions.player.AtacarRequest;
import actions.player.DroparItensRequest;
import actions.player.TrocarEstilo;

import client.SocketClient;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.telsatra.game.Main;

import common.Common;
import common.TelsatraAnimation;
import common.TelsatraAssetManager;
import common.TelsatraColor;
import common.TelsatraDialog;
import common.TelsatraImage;
import common.TelsatraImageButton;
import common.TelsatraLabel;
import common.TelsatraScrollPane;
import common.TelsatraStage;
import common.TelsatraTable;
import common.TelsatraTextArea;
import common.TelsatraTextButton;
import common.TelsatraTextField;
import common.TelsatraToast;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.regex.Pattern;

import model.Habilidade;
import model.Item;
import model.Jogador;
import model.NPC;
import model.UiClasse;
import model.UiHabilidade;
import model.UiItem;
import model.UiJogador;
import model.UiMapa;
import model.UiMensagens;
import model.UiMonstro;
import model.UiNPC;

import states.base.GameStateManager;
import states.base.State;

public class PlayState extends State {

    /**
     * World stage holding blocks, characters, names, bars and floor items. Its camera follows the
     * own player each frame and is zoomed in 0.25 steps between 1 and 2.5 by the mouse wheel or
     * the Android zoom buttons.
     */
    private TelsatraStage backStage;
    /**
     * Screen-fixed UI stage. It is the first processor in the input multiplexer, so buttons,
     * panels and dialogs get a touch before the map does, and its batch also draws the weather
     * animation.
     */
    private TelsatraStage hudStage;
    /**
     * Holds only the map's background image; carregarMapa clears and refills it, and render draws
     * it first, beneath everything else.
     */
    private TelsatraStage landscapeStage;
    /**
     * Static so the static helpers and the two worker threads can send requests; each new
     * PlayState replaces it and dispose sets it to null.
     */
    private static SocketClient socketClient;
    /**
     * Set before the death dialog is added, so update(), which runs every frame, shows that dialog
     * and calls exitServer just once.
     */
    private boolean mostrarTelsatraDialogMorte = false;
    /**
     * Set only when the bag slide animation finishes; carregarItensJogador reads it to decide
     * whether freshly built bag actors start shifted off-screen.
     */
    private boolean painelBagAberto = false;
    /**
     * True while the Android direction pad is shown; the map touch handler then does not start a
     * walk to the touched tile.
     */
    private boolean exibirDirecionais = false;
    /**
     * When true, attack requests carry the PK flag and MotorDeAtaque may attack a selected player.
     * carregarHudStage resets it to true and the PK button flips it.
     */
    private static boolean pk;
    /**
     * Lets MotorDeViagem chase the selected monster or player. carregarHudStage resets it to true,
     * its button flips it, and it is cleared when the player walks by hand while a target is
     * selected.
     */
    private static boolean run;
    /**
     * Red-tinted copy of the selector image. It is moved to the tile chosen for an area skill and
     * flashed once when the request is sent.
     */
    private TelsatraImage blocoIndicadorMagia;
    /**
     * Id of the NPC whose dialog is open, 0 when none. The store and skin tables look the NPC up
     * by it, and warehouse requests send it.
     */
    private long idNpcAtual = 0L;
    /**
     * When false, the store table is filled from the NPC's getCompras with buy buttons; when true,
     * from getVendas with sell buttons. The store dialog's extra button flips it.
     */
    private boolean venderItensLoja = false;
    //ITENS/MAGIAS
    private TelsatraTextButton telsatraButtonAdicionarSTR;
    private TelsatraTextButton telsatraButtonAdicionarVIT;
    private TelsatraTextButton telsatraButtonAdicionarINT;
    private TelsatraTextButton telsatraButtonAdicionarWIL;
    private TelsatraTextButton telsatraButtonAdicionarAGI;
    private TelsatraImageButton telsatraImageButtonPK;
    private TelsatraImageButton telsatraImageButtonRun;
    /**
     * Chat log pane. It is static so sendMsgToClient can append to it from any thread by posting
     * to the render thread; it is null before the HUD is built and after dispose.
     */
    private static TelsatraScrollPane telsatraScrollPane;
    private TelsatraTextField telsatraTextFieldMsg;
    private TelsatraTextArea telsatraTextAreaStatus;
    /**
     * Wrappers for every block, character and object image that carregarMapa puts on the back
     * stage. They are used to sort the images into z-order and to remove them when the next map
     * loads.
     */
    private ArrayList<TelsatraImage> arrayListTelsatraImageOrdenacao;
    /**
     * Selector tile. Its map x, y and z hold the tapped block, and while its image is visible
     * MotorDeViagem walks toward it; hiding the image ends that walk.
     */
    private static UiMapa.UiBloco blocoSeletorAzulejos;
    /**
     * HUD group for the coin button, the item description label, and the bag and equipment images
     * with their count labels; carregarItensJogador clears and refills it.
     */
    private Group groupItensJogador;
    /**
     * Floor item images currently on the back stage; they are removed from the stage before
     * carregarItensMapa places the new set.
     */
    private ArrayList<Image> arrayListItensMapa;
    /**
     * Id of the area skill waiting for a target tile, 0 when none. It is static so desativarMagia
     * can clear it when that skill goes on cooldown.
     */
    private static int idHabilidadeSelecionada = 0;
    /**
     * Arrow beside the skill column. update() shows it exactly while idHabilidadeSelecionada is
     * above 0, and choosing an area skill moves it to that skill's row.
     */
    private TelsatraLabel telsatraLabelHabilidadeSelecionada;
    /**
     * The store, warehouse and skin tables are created once, then cleared and refilled on each
     * load, so an open dialog that holds one shows the refreshed rows.
     */
    private TelsatraTable telsatraTableItensLoja;
    private TelsatraTable telsatraTableItensArmazem;
    private TelsatraTable telsatraTableRoupas;
    /**
     * Bank dialog labels, kept as fields so carregarDadosBanco can refresh the coin counts while
     * the dialog is open.
     */
    private TelsatraLabel telsatraLabelMoedasJogador;
    private TelsatraLabel telsatraLabelMoedasDepositadas;
    //SONS E EFEITOS
    private Sound selectSound;
    /**
     * Stopped and replaced on every map load, and stopped in dispose.
     */
    private Music musicaAtual;
    /**
     * Seconds elapsed in the weather animation. render advances it by the frame delta and resets
     * it to 0 while there is no weather.
     */
    private float frameCounterClima = 0;
    private TelsatraAnimation telsatraAnimationClima;
    /**
     * Asset manager passed in by the caller and handed on to MenuState when play ends.
     */
    private TelsatraAssetManager kam;

    /**
     * Sounds and stages are built before the two worker threads start, so the selector tile and
     * HUD exist when the threads first read them. Each thread keeps running until the own player
     * is missing or offline.
     */
    public PlayState(GameStateManager gsm, SocketClient socket, TelsatraAssetManager kam) {
        super(gsm);
        this.kam = kam;
        // On Android with Main.VERSAOFREE set, ads are hidden while playing.
        if (Common.isAndroid() && Main.VERSAOFREE) {
            Main.AdHandler.hideAds();
        }
        // Assigned before the threads start, since both of them read this static field to send
        // requests.
        socketClient = socket;
        carregarSounds();
        carregarStages();
        new Thread(new MotorDeAtaque()).start();
        new Thread(new MotorDeViagem()).start();
    }

    /**
     * Loads the button select sound. On failure the error is reported and selectSound stays null,
     * which validarNPC checks before playing.
     */
    private void carregarSounds() {
        try {
            selectSound = kam.getSomBtnSelect();
        } catch (Exception ex) {
            Common.tratarErro(ex);
        }

    }

    /**
     * Creates the three stages, then builds the HUD, then the world, then the input routing. The
     * listener in setarEventosInputProcessor needs backStage and the selector made by
     * carregarBackStage, and carregarMagias needs hudStage to be non-null. Any exception goes to
     * Common.tratarErro and leaves the screen partly built.
     */
    private void carregarStages() {
        try {
            backStage = new TelsatraStage() {
                @Override
                public boolean scrolled(int amount) {
                    // Wheel up (-1) zooms in and wheel down (1) zooms out, in 0.25 steps kept
                    // between 1 and 2.5. Other amounts are ignored but still reported as handled.
                    // Starting from zoom 1, six wheel-down steps reach 2.5, after which the < 2.5f
                    // test stops further zooming out.
                    if (amount == -1) {
                        if (((OrthographicCamera) backStage.getViewport().getCamera()).zoom > 1) {
                            OrthographicCamera camera = (OrthographicCamera) backStage.getViewport().getCamera();
                            camera.zoom -= 0.25;
                        }
                    } else if (amount == 1) {
                        if (((OrthographicCamera) backStage.getViewport().getCamera()).zoom < 2.5f) {
                            OrthographicCamera camera = (OrthographicCamera) backStage.getViewport().getCamera();
                            camera.zoom += 0.25;
                        }
                    }
                    return true;
                }
            };
            hudStage = new TelsatraStage();
            landscapeStage = new TelsatraStage();
            carregarHudStage();
            carregarBackStage();
            setarEventosInputProcessor();
        } catch (Exception ex) {
            Common.tratarErro(ex);
        }
    }

    /**
     * Routes input through a multiplexer of the hud, back and landscape stages, in that order. It
     * also adds a touch listener to the back stage that turns a touch into one of four things: a
     * target tile for the selected area skill, a walk destination, a selected monster or player,
     * or an opened NPC dialog.
     */
    private void setarEventosInputProcessor() {
        InputListener inputListener = new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                UiMapa mapa = Common.getMeuMapa();
                boolean achou = false;
                int meuZ = Common.getMeuJogador().getZ();
                AtacarRequest.Coordenadas coordenadasHabilidade = null;
                // Layers are scanned from the highest z down, and only layers within two of the
                // own player's z count; at z 3, only layers 1 to 5 are tested. The first layer
                // holding a hit block decides the outcome, and lower layers are not examined.
                for (int z = mapa.getMaiorZ(); z >= mapa.getMenorZ(); z--) {
                    for (UiMapa.UiBloco bloco : mapa.getUiBlocos()) {
                        if (bloco.getZ() == z) {
                            if (z >= meuZ - 2 && z <= meuZ + 2) {
                                // Hit test: x must fall within the block image's width and y
                                // within the top 66 pixels of its height. The image must also be
                                // more than a quarter opaque, and the touched pixel, in the
                                // image's local coordinates, must not be transparent.
                                if (x >= bloco.getImagem().getX() && x <= bloco.getImagem().getX() + UiMapa.UiBloco.getLargura()) {
                                    if (y >= bloco.getImagem().getY() + UiMapa.UiBloco.getAltura() - 66
                                            && y <= bloco.getImagem().getY() + UiMapa.UiBloco.getAltura()) {
                                        if (bloco.getImagem().getColor().a > 0.25f) {
                                            Vector2 realCoordinates = bloco.getImagem().stageToLocalCoordinates(new Vector2(x, y));
                                            if (!UiMapa.UiBloco.isPixelTransparente((int) realCoordinates.x, (int) realCoordinates.y)) {
                                                // A block only counts if nothing sits on top of it
                                                // at z + 1 and its type is 0. Within one layer, a
                                                // later matching block overwrites an earlier one.
                                                UiMapa.UiBloco outroBloco = mapa.buscarUiBlocoPorCoordenadas(bloco.getX(), bloco.getY(), bloco.getZ() + 1);
                                                if (outroBloco == null && bloco.getTipo() == 0) {
                                                    // With an area skill pending, the block becomes the
                                                    // skill target and the red indicator is moved there.
                                                    // Otherwise the selector tile takes the block's map
                                                    // coordinates, screen position and tint, and is
                                                    // raised to the front.
                                                    if (idHabilidadeSelecionada > 0) {
                                                        coordenadasHabilidade = new AtacarRequest.Coordenadas(bloco.getX(), bloco.getY(), bloco.getZ());
                                                        if (blocoIndicadorMagia != null) {
                                                            blocoIndicadorMagia.setX(bloco.getImagem().getX());
                                                            blocoIndicadorMagia.setY(bloco.getImagem().getY());
                                                            blocoIndicadorMagia.toFront();
                                                        }
                                                    } else {
                                                        blocoSeletorAzulejos.setX(bloco.getX());
                                                        blocoSeletorAzulejos.setY(bloco.getY());
                                                        blocoSeletorAzulejos.setZ(bloco.getZ());
                                                        blocoSeletorAzulejos.getImagem().setX(bloco.getImagem().getX());
                                                        blocoSeletorAzulejos.getImagem().setY(bloco.getImagem().getY());
                                                        blocoSeletorAzulejos.getImagem().setColor(bloco.getImagem().getColor());
                                                        blocoSeletorAzulejos.getImagem().toFront();
                                                    }
                                                    achou = true;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // With no hit in this layer, the scan moves to the next lower one. A skill
                    // target ends the scan at once, so the monster, NPC and player checks below
                    // are skipped.
                    if (!achou) {
                        continue;
                    } else if (coordenadasHabilidade != null) {
                        break;
                    }
                    // A desktop right click, or a touch while the Android pad is shown, keeps the
                    // selector hidden so no walk starts; targets on the tile are still checked.
                    if ((Common.isDesktop() && button == Input.Buttons.RIGHT) || (Common.isAndroid() && exibirDirecionais)) {
                        achou = false;
                    }
                    // A monster, NPC or player on the selector tile hides the selector instead of
                    // walking there. Monsters are selected on Android or by a desktop right click,
                    // an NPC opens its dialog through validarNPC, and another player is selected
                    // only on a PK map and never the own player.
                    UiMonstro monstro = mapa.buscarUiMonstroPorCoordenadas(blocoSeletorAzulejos.getX(), blocoSeletorAzulejos.getY(), blocoSeletorAzulejos.getZ());
                    if (monstro != null) {
                        achou = false;
                        if (Common.isAndroid() || (Common.isDesktop() && button == Input.Buttons.RIGHT)) {
                            monstro.setSelected(true);
                        }
                    } else {
                        UiNPC npc = mapa.buscarUiNPCPorCoordenadas(blocoSeletorAzulejos.getX(), blocoSeletorAzulejos.getY(), blocoSeletorAzulejos.getZ());
                        if (npc != null) {
                            achou = false;
                            validarNPC(npc);
                        } else {
                            UiJogador jogador = mapa.buscarUiJogadorPorCoordenadas(blocoSeletorAzulejos.getX(), blocoSeletorAzulejos.getY(), blocoSeletorAzulejos.getZ());
                            if (jogador != null) {
                                achou = false;
                                if (mapa.isPk()) {
                                    if (jogador.getId() != Common.getMeuJogador().getId()) {
                                        if (Common.isAndroid() || (Common.isDesktop() && button == Input.Buttons.RIGHT)) {
                                            jogador.setSelected(true);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Walking to a plain tile while a target is selected turns chasing off, so
                    // once the tile is reached MotorDeViagem does not resume following the target.
                    if (achou) {
                        if (run) {
                            if (Common.buscarUiJogadorSelecionado() != null || Common.buscarUiMonstroSelecionado() != null) {
                                run = false;
                            }
                        }
                    }
                    // Whatever the outcome, only this first layer with a hit is used.
                    break;
                }
                // An area skill is sent with the chosen coordinates and the PK flag, and the
                // indicator flashes for 0.25 s in and 0.25 s out. The pending skill is cleared
                // even when no socket is set.
                if (coordenadasHabilidade != null) {
                    if (socketClient != null) {
                        if (blocoIndicadorMagia != null) {
                            blocoIndicadorMagia.addAction(new SequenceAction(Actions.fadeIn(0.25f), Actions.fadeOut(0.25f)));
                        }
                        socketClient.mandarObjetoAoServidor(new AtacarRequest(pk, Common.getMeuJogador().getId(), AtacarRequest.tipos.jogador, idHabilidadeSelecionada, coordenadasHabilidade));
                    }
                    idHabilidadeSelecionada = 0;
                } else {
                    // Otherwise the selector is shown only for a plain walk destination. A touch
                    // that hit nothing hides it, which also stops MotorDeViagem's walk to the
                    // previous tile.
                    blocoSeletorAzulejos.getImagem().setVisible(achou);
                }
                return true;
            }
        };
        backStage.addListener(inputListener);
        // The HUD stage comes first, so a touch that a HUD actor handles does not reach the map.
        // Touches that pass through go to the back stage, then to the landscape stage.
        InputMultiplexer multiplexer = new InputMultiplexer();
        multiplexer.addProcessor(hudStage);
        multiplexer.addProcessor(backStage);
        multiplexer.addProcessor(landscapeStage);
        Gdx.input.setInputProcessor(multiplexer);
    }

    /**
     * Sets up the world stage: the selector tile and the skill indicator are added, and the map
     * itself is loaded by a stage action rather than directly.
     */
    private void carregarBackStage() {
        // The world camera shows Main.WIDTH by Main.HEIGHT units, the same size the background
        // image uses in this file.
        backStage.getViewport().setCamera(new OrthographicCamera(Main.WIDTH, Main.HEIGHT));
        // The selector starts hidden and is added before the map, so it exists for the input
        // listener and for MotorDeViagem; carregarMapa later hides it again.
        blocoSeletorAzulejos = new UiMapa.UiBloco(new Image(kam.getTextureBlocoSeletorAzulejos()));
        blocoSeletorAzulejos.getImagem().setVisible(false);
        backStage.addActor(blocoSeletorAzulejos.getImagem());
        // The root fades out in 0.01 s, the map is then loaded inside a stage action on the render
        // thread, and a 0.49 s fade-in follows. The first map therefore appears with a fade
        // instead of popping in.
        backStage.getRoot().addAction(Actions.sequence(Actions.fadeOut(0.01f), Actions.run(new Runnable() {
            public void run() {
                carregarMapa();
                backStage.getRoot().addAction(Actions.fadeIn(0.49f));
            }
        })));
        // The indicator reuses the selector's drawable with a red tint and starts faded out. It
        // only becomes visible during the flash added when an area skill is sent.
        blocoIndicadorMagia = new TelsatraImage(blocoSeletorAzulejos.getImagem().getDrawable(), 0, 0, 0, 0);
        blocoIndicadorMagia.setColor(new Color(1, 0.4f, 0.4f, 1));
        blocoIndicadorMagia.addAction(Actions.fadeOut(0.01f));
        backStage.addActor(blocoIndicadorMagia);
    }

    /**
     * Builds every HUD widget and wires its listener: skill buttons, PK and run toggles, exit,
     * Android zoom and direction pad, player list, chat panel, status panel with attribute
     * buttons, and the bag panel with its items. Panels start off-screen at negative x and slide
     * in and out with 0.25 s moveTo actions.
     */
    private void carregarHudStage() {
        carregarMagias();
        // pk and run are static, so they are reset here for every new play state.
        pk = true;
        run = true;
        // The PK button stays hidden until carregarMapa shows it on PK maps. On Android the PK and
        // run buttons sit one row higher, at y 64, because the zoom buttons take y 0 at x 1152 and
        // 1216.
        telsatraImageButtonPK = new TelsatraImageButton(kam.getTexturePk(), 1152, Common.isAndroid() ? 64 : 0, 64, 64);
        telsatraImageButtonPK.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // The tint records the new state: the icon is dimmed when pk is about to become
                // false and restored otherwise.
                if (pk) {
                    telsatraImageButtonPK.getImage().setColor(TelsatraColor.DISABLED);
                } else {
                    telsatraImageButtonPK.getImage().setColor(TelsatraColor.ORIGINAL);
                }
                pk = !pk;
            }
        });
        telsatraImageButtonPK.setVisible(false);
        hudStage.addActor(telsatraImageButtonPK);
        telsatraImageButtonRun = new TelsatraImageButton(kam.getTextureRun(), 1216, Common.isAndroid() ? 64 : 0, 64, 64);
        telsatraImageButtonRun.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Only the flag is flipped here. update() syncs the button tint every frame,
                // because other code also clears run.
                run = !run;
            }
        });
        hudStage.addActor(telsatraImageButtonRun);
        TelsatraImageButton telsatraImageButtonSair = new TelsatraImageButton(kam.getTextureExit(), 1152, 592);
        telsatraImageButtonSair.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Exit asks for confirmation. A true result leaves through sair(), which
                // disconnects and returns to the menu; any other result just closes the dialog.
                hudStage.addActor(new TelsatraDialog(UiMensagens.front.EXIT.getValue(), UiMensagens.front.ARE_YOU_SURE_QUESTION.getValue(), true) {
                    public void result(Object obj) {
                        if (obj == Boolean.valueOf(true)) {
                            sair();
                            remove();
                        } else {
                            remove();
                        }
                    }
                });
            }
        });
        hudStage.addActor(telsatraImageButtonSair);
        if (Common.isAndroid()) {
            // The Android zoom buttons apply the same 0.25 steps and 1 to 2.5 limits as the mouse
            // wheel on the back stage.
            TelsatraImageButton telsatraImageButtonAumentarZoom = new TelsatraImageButton(kam.getTextureZoomIn(), 1216, 0, 64, 64);
            telsatraImageButtonAumentarZoom.addListener(new ClickListener() {
                public void clicked(InputEvent event, float x, float y) {
                    if (((OrthographicCamera) backStage.getViewport().getCamera()).zoom > 1) {
                        OrthographicCamera camera = (OrthographicCamera) backStage.getViewport().getCamera();
                        camera.zoom -= 0.25;
                    }
                }
            });
            hudStage.addActor(telsatraImageButtonAumentarZoom);
            TelsatraImageButton telsatraImageButtonDiminuirZoom = new TelsatraImageButton(kam.getTextureZoomOut(), 1152, 0, 64, 64);
            telsatraImageButtonDiminuirZoom.addListener(new ClickListener() {
                public void clicked(InputEvent event, float x, float y) {
                    if (((OrthographicCamera) backStage.getViewport().getCamera()).zoom < 2.5f) {
                        OrthographicCamera camera = (OrthographicCamera) backStage.getViewport().getCamera();
                        camera.zoom += 0.25;
                    }
                }
            });
            hudStage.addActor(telsatraImageButtonDiminuirZoom);
        }
        // The four direction buttons form a cross around (256, 192): up at y 320, down at y 64,
        // left at x 128, right at x 384. They act on touchDown, so a step is sent on press, and
        // they pass true, so a manual step hides the selector and may stop chasing. They start
        // visible only on Android.
        final TelsatraImageButton telsatraImageButtonDirecionalCima = new TelsatraImageButton(kam.getTextureBtnUp(), 256, 320);
        telsatraImageButtonDirecionalCima.addListener(new ClickListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                meuJogadorAndar(Common.getMeuJogador(), Andar.direcoes.cima, true);
                return true;
            }
        });
        telsatraImageButtonDirecionalCima.setVisible(Common.isAndroid());
        hudStage.addActor(telsatraImageButtonDirecionalCima);
        final TelsatraImageButton telsatraImageButtonDirecionalEsquerda = new TelsatraImageButton(kam.getTextureBtnLeft(), 128, 192);
        telsatraImageButtonDirecionalEsquerda.addListener(new ClickListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                meuJogadorAndar(Common.getMeuJogador(), Andar.direcoes.esquerda, true);
                return true;
            }
        });
        telsatraImageButtonDirecionalEsquerda.setVisible(Common.isAndroid());
        hudStage.addActor(telsatraImageButtonDirecionalEsquerda);
        final TelsatraImageButton telsatraImageButtonDirecionalDireita = new TelsatraImageButton(kam.getTextureBtnRight(), 384, 192);
        telsatraImageButtonDirecionalDireita.addListener(new ClickListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                meuJogadorAndar(Common.getMeuJogador(), Andar.direcoes.direita, true);
                return true;
            }
        });
        telsatraImageButtonDirecionalDireita.setVisible(Common.isAndroid());
        hudStage.addActor(telsatraImageButtonDirecionalDireita);
        final TelsatraImageButton telsatraImageButtonDirecionalBaixo = new TelsatraImageButton(kam.getTextureBtnDown(), 256, 64);
        telsatraImageButtonDirecionalBaixo.addListener(new ClickListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                meuJogadorAndar(Common.getMeuJogador(), Andar.direcoes.baixo, true);
                return true;
            }
        });
        telsatraImageButtonDirecionalBaixo.setVisible(Common.isAndroid());
        hudStage.addActor(telsatraImageButtonDirecionalBaixo);
        // The joystick toggles the direction pad. mostrar starts false while the pad starts
        // visible, so the first click takes the hide branch. podeAtuar ignores further clicks
        // until the down button's runnable sets it back to true.
        TelsatraImageButton telsatraImageJoystick = new TelsatraImageButton(kam.getTextureJoystick(), 0, 0);
        telsatraImageJoystick.addListener(new ClickListener() {
            boolean mostrar = false;
            boolean podeAtuar = true;

            public void clicked(InputEvent event, float x, float y) {
                if (podeAtuar) {
                    podeAtuar = false;
                    // Show: each button is made visible first, then slides from its folded spot
                    // back to its cross position while fading in. The down button's runnable, at
                    // the start of its sequence, re-allows clicks.
                    if (mostrar) {
                        telsatraImageButtonDirecionalCima.addAction(new SequenceAction(Actions.run(new Runnable() {
                            public void run() {
                                telsatraImageButtonDirecionalCima.setVisible(true);
                            }
                        }), Actions.parallel(Actions.moveTo(256, 320, 0.25f), Actions.fadeIn(0.25f))));
                        telsatraImageButtonDirecionalEsquerda.addAction(new SequenceAction(Actions.run(new Runnable() {
                            public void run() {
                                telsatraImageButtonDirecionalEsquerda.setVisible(true);
                            }
                        }), Actions.parallel(Actions.moveTo(128, 192, 0.25f), Actions.fadeIn(0.25f))));
                        telsatraImageButtonDirecionalDireita.addAction(new SequenceAction(Actions.run(new Runnable() {
                            public void run() {
                                telsatraImageButtonDirecionalDireita.setVisible(true);
                            }
                        }), Actions.parallel(Actions.moveTo(384, 192, 0.25f), Actions.fadeIn(0.25f))));
                        telsatraImageButtonDirecionalBaixo.addAction(new SequenceAction(Actions.run(new Runnable() {
                            public void run() {
                                telsatraImageButtonDirecionalBaixo.setVisible(true);
                                podeAtuar = true;
                            }
                        }), Actions.parallel(Actions.moveTo(256, 64, 0.25f), Actions.fadeIn(0.25f))));
                        // exibirDirecionais changes as soon as the click is handled, not when the
                        // slide ends.
                        exibirDirecionais = true;
                    } else {
                        // Hide: each button slides to (0, 0) while fading out and is then made
                        // invisible, so it stops catching touches. The down button's runnable,
                        // after its 0.25 s slide, re-allows clicks.
                        telsatraImageButtonDirecionalCima.addAction(new SequenceAction(Actions.parallel(Actions.moveTo(0, 0, 0.25f), Actions.fadeOut(0.25f)), Actions.run(new Runnable() {
                            public void run() {
                                telsatraImageButtonDirecionalCima.setVisible(false);
                            }
                        })));
                        telsatraImageButtonDirecionalEsquerda.addAction(new SequenceAction(Actions.parallel(Actions.moveTo(0, 0, 0.25f), Actions.fadeOut(0.25f)), Actions.run(new Runnable() {
                            public void run() {
                                telsatraImageButtonDirecionalEsquerda.setVisible(false);
                            }
                        })));
                        telsatraImageButtonDirecionalDireita.addAction(new SequenceAction(Actions.parallel(Actions.moveTo(0, 0, 0.25f), Actions.fadeOut(0.25f)), Actions.run(new Runnable() {
                            public void run() {
                                telsatraImageButtonDirecionalDireita.setVisible(false);
                            }
                        })));
                        telsatraImageButtonDirecionalBaixo.addAction(new SequenceAction(Actions.parallel(Actions.moveTo(0, 0, 0.25f), Actions.fadeOut(0.25f)), Actions.run(new Runnable() {
                            public void run() {
                                telsatraImageButtonDirecionalBaixo.setVisible(false);
                                podeAtuar = true;
                            }
                        })));
                        exibirDirecionais = false;
                    }
                    mostrar = !mostrar;
                }
            }
        });
        telsatraImageJoystick.setVisible(Common.isAndroid());
        hudStage.addActor(telsatraImageJoystick);
        // Matches the pad's starting visibility: shown on Android, absent on desktop.
        exibirDirecionais = Common.isAndroid();
        TelsatraImageButton telsatraImageButtonChat = new TelsatraImageButton(kam.getTextureChat(), 0, 592);
        hudStage.addActor(telsatraImageButtonChat);
        TelsatraImageButton telsatraImageButtonPerson = new TelsatraImageButton(kam.getTexturePerson(), 0, 464);
        hudStage.addActor(telsatraImageButtonPerson);
        TelsatraImageButton telsatraImageButtonBackpack = new TelsatraImageButton(kam.getTextureBag(), 0, 336);
        hudStage.addActor(telsatraImageButtonBackpack);
        // Player list button: 96 by 96 at (16, 224) on Android, 128 by 128 at (0, 208) on desktop.
        TelsatraImageButton telsatraImageButtonAllPlayers = new TelsatraImageButton(kam.getTextureAllPlayers(), Common.isAndroid() ? 16 : 0, (Common.isAndroid() ? 16 : 0) + 208, Common.isAndroid() ? 96 : 128, Common.isAndroid() ? 96 : 128);
        telsatraImageButtonAllPlayers.addListener(new ChangeListener() {
            public void changed(ChangeEvent event, Actor actor) {
                // Builds a fresh five-column table on each click. It holds a header with the
                // player count and STATUS, then one row per known player, or a single NO_PLAYERS
                // row when the list is null or empty.
                TelsatraTable telsatraTableAllPlayers = new TelsatraTable();
                if (Common.Jogadores == null || Common.Jogadores.isEmpty()) {
                    telsatraTableAllPlayers.addLinha(new TelsatraTable.Linha(new TelsatraLabel(UiMensagens.front.NO_PLAYERS.getValue())));
                } else {
                    telsatraTableAllPlayers.addLinha(new TelsatraTable.Linha(new TelsatraLabel(UiMensagens.front.PLAYERS.getValue() + " [" + Common.Jogadores.size() + "]"),
                            new TelsatraLabel(), new TelsatraLabel(), new TelsatraLabel(), new TelsatraLabel(UiMensagens.front.STATUS.getValue())));
                    // The players are copied into a local list, so sorting does not reorder
                    // Common.Jogadores.
                    ArrayList<UiJogador> jogadores = new ArrayList<UiJogador>();
                    for (UiJogador jogador : Common.Jogadores) {
                        jogadores.add(jogador);
                    }
                    // Sorted by level, highest first. Comparing a level 10 player with a level 25
                    // player returns 25 compared to 10, which is positive, so the level 25 player
                    // comes first.
                    Collections.sort(jogadores, new Comparator<UiJogador>() {
                        @Override
                        public int compare(UiJogador j1, UiJogador j2) {
                            if (j1.equals(j2)) {
                                return 0;
                            } else {
                                return Integer.valueOf(j2.getLevel()).compareTo(j1.getLevel());
                            }
                        }
                    });
                    for (UiJogador jogador : jogadores) {
                        UiClasse classe = Common.buscarUiClassePorId(jogador.getIdClasse());
                        // Each row shows the name, the level and the class name (or N/A when the
                        // class id is unknown), then three empty spacer labels that line up with
                        // the header, then ONLINE in green or OFFLINE in red.
                        telsatraTableAllPlayers.addLinha(new TelsatraTable.Linha(new TelsatraLabel(jogador.getNome() + " LV" + jogador.getLevel() + " " + (classe == null ? "N/A" : "(" + classe.getNome() + ")")), new TelsatraLabel(), new TelsatraLabel(), new TelsatraLabel(),
                                new TelsatraLabel((jogador.isOnline() ? "ONLINE" : "OFFLINE"), 0, 0, jogador.isOnline() ? Color.GREEN : Color.RED)));
                    }
                }
                hudStage.addActor(new TelsatraDialog(UiMensagens.front.PLAYER_LIST.getValue(), new TelsatraScrollPane(telsatraTableAllPlayers, 0, 0, 64, 620), false, false, false) {
                    public void result(Object obj) {
                        remove();
                    }
                });
            }
        });
        hudStage.addActor(telsatraImageButtonAllPlayers);
        // The chat widgets start hidden left of the screen. The log pane is at x -640 and 640
        // wide, the text field at (-640, 680) and 540 wide, and the send button sits right after
        // the field at x -100, so its right edge is at 0.
        telsatraScrollPane = new TelsatraScrollPane(new TelsatraTextArea("", Color.GRAY, false), -640, 0, 640, 680);
        hudStage.addActor(telsatraScrollPane);
        telsatraTextFieldMsg = new TelsatraTextField("", -640, 680, 540, 40, 255, new TextField.TextFieldListener() {
            public void keyTyped(TextField textField, char key) {
                // Enter sends whether the platform reports it as carriage return (13) or as
                // newline.
                if (key == 13 || key == '\n') {
                    mandarMensagem();
                }
            }
        });
        telsatraTextFieldMsg.setColor(Color.LIGHT_GRAY);
        hudStage.addActor(telsatraTextFieldMsg);
        final TelsatraTextButton telsatraButtonMandarMsg = new TelsatraTextButton(UiMensagens.front.SEND.getValue(), (int) (telsatraTextFieldMsg.getX() + telsatraTextFieldMsg.getWidth()), (int) telsatraTextFieldMsg.getY(), 100, 40, new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                mandarMensagem();
            }
        });
        hudStage.addActor(telsatraButtonMandarMsg);
        // The chat button's x tells whether the panel is open. At 0 the panel is closed, and
        // opening slides the pane to 0, the field to 0, the send button to 540 and the chat button
        // to 640, then focuses the field and shows the phone keyboard. Any other x, including one
        // reached mid-slide, takes the closing branch back to the negative positions.
        telsatraImageButtonChat.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                if (telsatraImageButtonChat.getX() == 0) {
                    telsatraImageButtonChat.addAction(Actions.moveTo(telsatraScrollPane.getWidth(), telsatraImageButtonChat.getY(), 0.25f));
                    telsatraScrollPane.addAction(Actions.moveTo(0, telsatraScrollPane.getY(), 0.25f));
                    telsatraTextFieldMsg.addAction(Actions.moveTo(0, telsatraTextFieldMsg.getY(), 0.25f));
                    telsatraButtonMandarMsg.addAction(Actions.moveTo(telsatraTextFieldMsg.getWidth(), telsatraButtonMandarMsg.getY(), 0.25f));
                    telsatraTextFieldMsg.selectAll();
                    hudStage.setKeyboardFocus(telsatraTextFieldMsg);
                    Common.setarVisibilidadeTecladoCelular(true);
                } else {
                    Common.setarVisibilidadeTecladoCelular(false);
                    telsatraImageButtonChat.addAction(Actions.moveTo(0, telsatraImageButtonChat.getY(), 0.25f));
                    telsatraScrollPane.addAction(Actions.moveTo(-telsatraScrollPane.getWidth(), telsatraScrollPane.getY(), 0.25f));
                    telsatraTextFieldMsg.addAction(Actions.moveTo(-telsatraTextFieldMsg.getWidth() - telsatraButtonMandarMsg.getWidth(), telsatraTextFieldMsg.getY(), 0.25f));
                    telsatraButtonMandarMsg.addAction(Actions.moveTo(-telsatraButtonMandarMsg.getWidth(), telsatraButtonMandarMsg.getY(), 0.25f));
                }
            }
        });
        // Status text panel, hidden at x -320 and 320 wide; update() rewrites its text every
        // frame.
        telsatraTextAreaStatus = new TelsatraTextArea("?", -320, 0, 320, 720, false);
        telsatraTextAreaStatus.setColor(Color.GRAY);
        hudStage.addActor(telsatraTextAreaStatus);
        // Attribute buttons are a third of the panel width, 320 / 3 = 106 after int truncation.
        // That gives columns at 0, 106 and 212 when the panel is open, and at -320, -214 and -108
        // when it is hidden.
        int larguraBotoesAtributos = (int) (telsatraTextAreaStatus.getWidth() / 3);
        // Each attribute button sends an AdicionarAtributo for its stat, and getStatusJogador
        // replaces the ? in its label every frame with the player's current amount. STR, VIT and
        // INT form the upper row at y 100; WIL and AGI the lower row at y 0.
        telsatraButtonAdicionarSTR = new TelsatraTextButton("+STR (?)", -(int) telsatraTextAreaStatus.getWidth(), 100, larguraBotoesAtributos, 100, new ChangeListener() {
            public void changed(ChangeEvent event, Actor actor) {
                socketClient.mandarObjetoAoServidor(new AdicionarAtributo(Common.getMeuJogador().getId(), AdicionarAtributo.atributos.STR));
            }
        });
        hudStage.addActor(telsatraButtonAdicionarSTR);
        telsatraButtonAdicionarVIT = new TelsatraTextButton("+VIT (?)", larguraBotoesAtributos - (int) telsatraTextAreaStatus.getWidth(), 100, larguraBotoesAtributos, 100, new ChangeListener() {
            public void changed(ChangeEvent event, Actor actor) {
                socketClient.mandarObjetoAoServidor(new AdicionarAtributo(Common.getMeuJogador().getId(), AdicionarAtributo.atributos.VIT));
            }
        });
        hudStage.addActor(telsatraButtonAdicionarVIT);
        telsatraButtonAdicionarINT = new TelsatraTextButton("+INT (?)", larguraBotoesAtributos * 2 - (int) telsatraTextAreaStatus.getWidth(), 100, larguraBotoesAtributos, 100, new ChangeListener() {
            public void changed(ChangeEvent event, Actor actor) {
                socketClient.mandarObjetoAoServidor(new AdicionarAtributo(Common.getMeuJogador().getId(), AdicionarAtributo.atributos.INT));
            }
        });
        hudStage.addActor(telsatraButtonAdicionarINT);
        telsatraButtonAdicionarWIL = new TelsatraTextButton("+WIL (?)", -(int) telsatraTextAreaStatus.getWidth(), 0, larguraBotoesAtributos, 100, new ChangeListener() {
            public void changed(ChangeEvent event, Actor actor) {
                socketClient.mandarObjetoAoServidor(new AdicionarAtributo(Common.getMeuJogador().getId(), AdicionarAtributo.atributos.WIL));
            }
        });
        hudStage.addActor(telsatraButtonAdicionarWIL);
        telsatraButtonAdicionarAGI = new TelsatraTextButton("+AGI (?)", larguraBotoesAtributos - (int) telsatraTextAreaStatus.getWidth(), 0, larguraBotoesAtributos, 100, new ChangeListener() {
            public void changed(ChangeEvent event, Actor actor) {
                socketClient.mandarObjetoAoServidor(new AdicionarAtributo(Common.getMeuJogador().getId(), AdicionarAtributo.atributos.AGI));
            }
        });
        hudStage.addActor(telsatraButtonAdicionarAGI);
        // Two half-height buttons fill the third column of the lower row: change skin at y 50
        // sends TrocarEstilo with true, and change color at y 0 sends it with false. Spaces in
        // their captions become line breaks so the text fits the narrow buttons.
        final TelsatraTextButton ktbTrocarEstilo = new TelsatraTextButton(UiMensagens.front.CHANGE_SKIN.getValue().replace(" ", "\n"), larguraBotoesAtributos * 2 - (int) telsatraTextAreaStatus.getWidth(), 50, larguraBotoesAtributos, 50, new ChangeListener() {
            public void changed(ChangeEvent event, Actor actor) {
                socketClient.mandarObjetoAoServidor(new TrocarEstilo(Common.getMeuJogador().getId(), true));
            }
        });
        hudStage.addActor(ktbTrocarEstilo);
        final TelsatraTextButton ktbTrocarCor = new TelsatraTextButton(UiMensagens.front.CHANGE_COLOR.getValue().replace(" ", "\n"), larguraBotoesAtributos * 2 - (int) telsatraTextAreaStatus.getWidth(), 0, larguraBotoesAtributos, 50, new ChangeListener() {
            public void changed(ChangeEvent event, Actor actor) {
                socketClient.mandarObjetoAoServidor(new TrocarEstilo(Common.getMeuJogador().getId(), false));
            }
        });
        hudStage.addActor(ktbTrocarCor);
        // Same open test as the chat button. At x 0, the status panel and its seven buttons slide
        // to their open columns and the person button moves to x 320; otherwise they all slide
        // back to the hidden positions.
        telsatraImageButtonPerson.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                if (telsatraImageButtonPerson.getX() == 0) {
                    telsatraImageButtonPerson.addAction(Actions.moveTo(telsatraTextAreaStatus.getWidth(), telsatraImageButtonPerson.getY(), 0.25f));
                    telsatraTextAreaStatus.addAction(Actions.moveTo(0, telsatraTextAreaStatus.getY(), 0.25f));
                    if (telsatraButtonAdicionarSTR != null) {
                        telsatraButtonAdicionarSTR.addAction(Actions.moveTo(0, telsatraButtonAdicionarSTR.getY(), 0.25f));
                    }
                    if (telsatraButtonAdicionarVIT != null) {
                        telsatraButtonAdicionarVIT.addAction(Actions.moveTo(larguraBotoesAtributos, telsatraButtonAdicionarVIT.getY(), 0.25f));
                    }
                    if (telsatraButtonAdicionarINT != null) {
                        telsatraButtonAdicionarINT.addAction(Actions.moveTo(larguraBotoesAtributos * 2, telsatraButtonAdicionarINT.getY(), 0.25f));
                    }
                    if (telsatraButtonAdicionarWIL != null) {
                        telsatraButtonAdicionarWIL.addAction(Actions.moveTo(0, telsatraButtonAdicionarWIL.getY(), 0.25f));
                    }
                    if (telsatraButtonAdicionarAGI != null) {
                        telsatraButtonAdicionarAGI.addAction(Actions.moveTo(larguraBotoesAtributos, telsatraButtonAdicionarAGI.getY(), 0.25f));
                    }
                    if (ktbTrocarEstilo != null) {
                        ktbTrocarEstilo.addAction(Actions.moveTo(larguraBotoesAtributos * 2, ktbTrocarEstilo.getY(), 0.25f));
                    }
                    if (ktbTrocarCor != null) {
                        ktbTrocarCor.addAction(Actions.moveTo(larguraBotoesAtributos * 2, ktbTrocarCor.getY(), 0.25f));
                    }
                } else {
                    telsatraImageButtonPerson.addAction(Actions.moveTo(0, telsatraImageButtonPerson.getY(), 0.25f));
                    telsatraTextAreaStatus.addAction(Actions.moveTo(-320, telsatraTextAreaStatus.getY(), 0.25f));
                    if (telsatraButtonAdicionarSTR != null) {
                        telsatraButtonAdicionarSTR.addAction(Actions.moveTo(-(int) telsatraTextAreaStatus.getWidth(), telsatraButtonAdicionarSTR.getY(), 0.25f));
                    }
                    if (telsatraButtonAdicionarVIT != null) {
                        telsatraButtonAdicionarVIT.addAction(Actions.moveTo(larguraBotoesAtributos - (int) telsatraTextAreaStatus.getWidth(), telsatraButtonAdicionarVIT.getY(), 0.25f));
                    }
                    if (telsatraButtonAdicionarINT != null) {
                        telsatraButtonAdicionarINT.addAction(Actions.moveTo(larguraBotoesAtributos * 2 - (int) telsatraTextAreaStatus.getWidth(), telsatraButtonAdicionarINT.getY(), 0.25f));
                    }
                    if (telsatraButtonAdicionarWIL != null) {
                        telsatraButtonAdicionarWIL.addAction(Actions.moveTo(-(int) telsatraTextAreaStatus.getWidth(), telsatraButtonAdicionarWIL.getY(), 0.25f));
                    }
                    if (telsatraButtonAdicionarAGI != null) {
                        telsatraButtonAdicionarAGI.addAction(Actions.moveTo(larguraBotoesAtributos - (int) telsatraTextAreaStatus.getWidth(), telsatraButtonAdicionarAGI.getY(), 0.25f));
                    }
                    if (ktbTrocarEstilo != null) {
                        ktbTrocarEstilo.addAction(Actions.moveTo(larguraBotoesAtributos * 2 - (int) telsatraTextAreaStatus.getWidth(), ktbTrocarEstilo.getY(), 0.25f));
                    }
                    if (ktbTrocarCor != null) {
                        ktbTrocarCor.addAction(Actions.moveTo(larguraBotoesAtributos * 2 - (int) telsatraTextAreaStatus.getWidth(), ktbTrocarCor.getY(), 0.25f));
                    }
                }
            }
        });
        // The bag panel image starts just off the left edge, one panel width to the left.
        final TelsatraImage telsatraImagePainelBag = new TelsatraImage(kam.getTexturePanelBag());
        telsatraImagePainelBag.setPosition(-telsatraImagePainelBag.getWidth(), 0);
        // An empty ClickListener still handles touchDown, so touches on the panel are consumed by
        // the HUD stage and do not fall through to the map.
        telsatraImagePainelBag.addListener(new ClickListener() {
        });
        hudStage.addActor(telsatraImagePainelBag);
        // Called after the panel is added, so the item group is drawn above the panel.
        carregarItensJogador();
        // Bag toggle: podeClicar ignores clicks until the button's slide finishes, and
        // painelBagAberto changes only at that point. The panel and every actor in the item group
        // slide by the panel's width, right to open and left to close.
        telsatraImageButtonBackpack.addListener(new ClickListener() {
            boolean podeClicar = true;

            public void clicked(InputEvent event, float x, float y) {
                if (podeClicar) {
                    podeClicar = false;
                    if (telsatraImageButtonBackpack.getX() == 0) {
                        telsatraImageButtonBackpack.addAction(Actions.sequence(Actions.moveTo(telsatraImagePainelBag.getWidth(), telsatraImageButtonBackpack.getY(), 0.25f), Actions.run(new Runnable() {
                            public void run() {
                                podeClicar = true;
                                painelBagAberto = true;
                            }
                        })));
                        telsatraImagePainelBag.addAction(Actions.moveTo(0, telsatraImagePainelBag.getY(), 0.25f));
                        for (Actor actor : groupItensJogador.getChildren()) {
                            actor.addAction(Actions.moveTo(actor.getX() + telsatraImagePainelBag.getWidth(), actor.getY(), 0.25f));
                        }
                    } else {
                        telsatraImageButtonBackpack.addAction(Actions.sequence(Actions.moveTo(0, telsatraImageButtonBackpack.getY(), 0.25f), Actions.run(new Runnable() {
                            public void run() {
                                podeClicar = true;
                                painelBagAberto = false;
                            }
                        })));
                        telsatraImagePainelBag.addAction(Actions.moveTo(-telsatraImagePainelBag.getWidth(), telsatraImagePainelBag.getY(), 0.25f));
                        for (Actor actor : groupItensJogador.getChildren()) {
                            actor.addAction(Actions.moveTo(actor.getX() - telsatraImagePainelBag.getWidth(), actor.getY(), 0.25f));
                        }
                    }
                }
            }
        });
    }

    /**
     * Resets any pending skill, creates the selection arrow, and places a button for each skill of
     * the player's class down the right edge, wiring each one to its attack mode.
     */
    private void carregarMagias() {
        idHabilidadeSelecionada = 0;
        // Without the HUD or the own player nothing is built, and the arrow stays null, which
        // update() checks. Without a known class, the arrow exists but no skill buttons are added.
        if (hudStage == null || Common.getMeuJogador() == null) {
            return;
        }
        telsatraLabelHabilidadeSelecionada = new TelsatraLabel("-->", 1184, 0, 2, TelsatraColor.BLACK, 0, true);
        telsatraLabelHabilidadeSelecionada.setSize(64, 64);
        telsatraLabelHabilidadeSelecionada.setVisible(false);
        hudStage.addActor(telsatraLabelHabilidadeSelecionada);
        UiClasse classe = Common.buscarUiClassePorId(Common.getMeuJogador().getIdClasse());
        if (classe == null) {
            return;
        }
        // Skill buttons stack downward from y 464 in 64-pixel steps at x 1216, so the third skill
        // found sits at y 336. Ids with no known skill are skipped without leaving a gap.
        int positionY = 464;
        for (final int idHabilidade : classe.getIdHabilidades()) {
            final UiHabilidade habilidade = Common.buscarUiHabilidadePorId(idHabilidade);
            if (habilidade == null) {
                continue;
            }
            habilidade.getImageButton().setSize(64, 64);
            habilidade.getImageButton().setPosition(1216, positionY);
            habilidade.getImageButton().addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    // pessoal sends the skill at once with no target. alvo aims at the first
                    // selected monster, else the first selected player, else shows a toast.
                    // selecionar waits for a tile chosen on the map, and pressing the same skill
                    // again cancels it.
                    if (habilidade.getModoAtaque().equals(Habilidade.modosAtaque.pessoal)) {
                        idHabilidadeSelecionada = 0;
                        if (socketClient != null) {
                            socketClient.mandarObjetoAoServidor(new AtacarRequest(pk, Common.getMeuJogador().getId(), AtacarRequest.tipos.jogador, habilidade.getId()));
                        }
                    } else if (habilidade.getModoAtaque().equals(Habilidade.modosAtaque.alvo)) {
                        idHabilidadeSelecionada = 0;
                        boolean achouAdversario = false;
                        if (Common.Monstros != null) {
                            for (UiMonstro monstro : Common.Monstros) {
                                if (monstro.isSelected()) {
                                    if (socketClient != null) {
                                        socketClient.mandarObjetoAoServidor(new AtacarRequest(pk, Common.getMeuJogador().getId(), AtacarRequest.tipos.jogador, monstro.getId(), AtacarRequest.tipos.monstro, habilidade.getId()));
                                    }
                                    achouAdversario = true;
                                    break;
                                }
                            }
                        }
                        if (!achouAdversario) {
                            if (Common.Jogadores != null) {
                                for (UiJogador jogador : Common.Jogadores) {
                                    if (jogador.isSelected()) {
                                        if (socketClient != null) {
                                            socketClient.mandarObjetoAoServidor(new AtacarRequest(pk, Common.getMeuJogador().getId(), AtacarRequest.tipos.jogador, jogador.getId(), AtacarRequest.tipos.jogador, habilidade.getId()));
                                        }
                                        achouAdversario = true;
                                        break;
                                    }
                                }
                            }
                        }
                        if (!achouAdversario) {
                            Common.mostrarToastJogador(Common.getMeuJogador(), UiMensagens.front.TARGET_NOT_FOUND.getValue(), TelsatraColor.DARK_RED, 1.5f, 3);
                        }
                    } else if (habilidade.getModoAtaque().equals(Habilidade.modosAtaque.selecionar)) {
                        if (habilidade.getId() == idHabilidadeSelecionada) {
                            idHabilidadeSelecionada = 0;
                            Common.mostrarToastJogador(Common.getMeuJogador(), UiMensagens.front.ACTION_CANCELED.getValue(), TelsatraColor.DARK_RED, 1.5f, 3);
                        } else {
                            idHabilidadeSelecionada = habilidade.getId();
                            // The arrow moves to this skill's row, and update() makes it visible
                            // because the id is now above 0.
                            telsatraLabelHabilidadeSelecionada.setY(habilidade.getImageButton().getY());
                            Common.mostrarToastJogador(Common.getMeuJogador(), UiMensagens.front.SELECT_THE_REGION_TO_PERFORM_THIS_ACTION.getValue(), TelsatraColor.ORANGE_RED, 1.5f, 3);
                        }
                    }
                }
            });
            hudStage.addActor(habilidade.getImageButton());
            // The cooldown and level label sits 5 pixels inside the button's lower-left corner.
            habilidade.getTelsatraLabel().setPosition(habilidade.getImageButton().getX() + 5, habilidade.getImageButton().getY() + 5);
            hudStage.addActor(habilidade.getTelsatraLabel());
            positionY -= 64;
        }
        // Finally disables the buttons of skills above the player's level.
        validarLevelMagias();
    }

    /**
     * Starts the cooldown of a skill: the button is disabled, its label is shown, and a thread
     * counts the skill's time down in the label before re-enabling it. Invalid ids, a missing
     * skill list or an unknown skill do nothing, and a pending selection of this skill is cleared.
     */
    public static void desativarMagia(final int idHabilidade) {
        if (idHabilidade <= 0 || Common.Habilidades == null) {
            return;
        }
        final UiHabilidade habilidade = Common.buscarUiHabilidadePorId(idHabilidade);
        if (habilidade == null) {
            return;
        }
        if (idHabilidade == idHabilidadeSelecionada) {
            idHabilidadeSelecionada = 0;
        }
        // The countdown runs on its own thread so its sleeps do not block rendering. The button and
        // label are changed on the render thread, where this is called, and the countdown posts
        // its changes there.
        habilidade.getImageButton().setDisabled(true);
        habilidade.getTelsatraLabel().setVisible(true);
        new Thread(new Runnable() {
            public void run() {
                try {
                    // The time is formatted with two decimals, a locale comma is turned into a
                    // dot, and whole seconds and hundredths are read separately. For example, 2.5
                    // becomes 2.50, read as 2 and 50, so the time is 2000 + 500 = 2500 ms.
                    String strNumber = String.format("%.2f", habilidade.getTempo()).replace(',', '.');
                    int segundosInteiros = Integer.parseInt(strNumber.substring(0, strNumber.indexOf('.')));
                    int centesimos = Integer.parseInt(strNumber.substring(strNumber.indexOf('.') + 1, strNumber.length()));
                    long tempo = segundosInteiros * 1000 + centesimos * 10;
                    // Counts down in 500 ms steps, showing whole seconds left. For 2500 ms the
                    // label reads 2s, 2s, 1s, 1s, 0s over about 2.5 s.
                    while (tempo > 0) {
                        // If other code, such as validarLevelMagias, hides the label or enables
                        // the button, the countdown ends early.
                        if (habilidade.getTelsatraLabel().isVisible() && habilidade.getImageButton().isDisabled()) {
                            final String segundos = tempo / 1000 + "s";
                            Gdx.app.postRunnable(new Runnable() {
                                public void run() {
                                    habilidade.getTelsatraLabel().setText(segundos);
                                }
                            });
                            Thread.sleep(500);
                            tempo -= 500;
                        } else {
                            break;
                        }
                    }
                } catch (Exception ex) {
                    // a habilidade é reativada no finally
                } finally {
                    // Runs after a normal end, an early end or an exception, and re-enables the
                    // button and hides the label on the render thread.
                    Gdx.app.postRunnable(new Runnable() {
                        public void run() {
                            habilidade.getImageButton().setDisabled(false);
                            habilidade.getTelsatraLabel().setVisible(false);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Disables every skill of the player's class whose level is above the player's, and shows its
     * label exactly while it is disabled; a level 12 skill is disabled for a level 10 player. Does
     * nothing without the player or a known class.
     */
    public static void validarLevelMagias() {
        if (Common.getMeuJogador() == null) {
            return;
        }
        UiClasse classe = Common.buscarUiClassePorId(Common.getMeuJogador().getIdClasse());
        if (classe == null) {
            return;
        }
        for (int idHabilidade : classe.getIdHabilidades()) {
            UiHabilidade habilidade = Common.buscarUiHabilidadePorId(idHabilidade);
            if (habilidade != null) {
                habilidade.getImageButton().setDisabled(habilidade.getLevel() > Common.getMeuJogador().getLevel());
                habilidade.getTelsatraLabel().setVisible(habilidade.getImageButton().isDisabled());
            }
        }
    }

    /**
     * Opens the dialog for the NPC's type when the player is close enough; out of range the touch
     * does nothing.
     */
    private void validarNPC(final UiNPC npc) {
        if (npc == null) {
            return;
        }
        final UiJogador meuJogador = Common.getMeuJogador();
        // The player must be within 5 tiles on both x and y and within one level on z. At (10, 10,
        // 2), an NPC at (14, 7, 3) is reachable and one at (16, 10, 2) is not.
        int raio = 5;
        if (meuJogador != null && meuJogador.getX() >= npc.getX() - raio && meuJogador.getX() <= npc.getX() + raio &&
                meuJogador.getY() >= npc.getY() - raio && meuJogador.getY() <= npc.getY() + raio &&
                (meuJogador.getZ() == npc.getZ() - 1 || meuJogador.getZ() == npc.getZ() || meuJogador.getZ() == npc.getZ() + 1)) {
            if (selectSound != null) {
                selectSound.play();
            }
            // Set before the tables are built, because the store and skin loaders look the NPC up
            // by this id; each dialog resets it to 0 when closed.
            idNpcAtual = npc.getId();
            // A normal NPC only plays the select sound; no dialog opens.
            if (npc.getTipo().equals(NPC.tipos.normal)) {
                idNpcAtual = 0;
                return;
            } else if (npc.getTipo().equals(NPC.tipos.loja)) {
                // The store always opens on the buy list. The dialog's true result toggles to the
                // other list and rebuilds the same table in place, while false closes the dialog.
                venderItensLoja = false;
                carregarItensLoja();
                TelsatraDialog telsatraDialog = new TelsatraDialog(UiMensagens.front.STORE.getValue(), new TelsatraScrollPane(telsatraTableItensLoja, 0, 0, 64, 620), true, false, true) {
                    public void result(Object obj) {
                        if (obj == Boolean.valueOf(false)) {
                            idNpcAtual = 0;
                            this.remove();
                        } else {
                            venderItensLoja = !venderItensLoja;
                            carregarItensLoja();
                        }
                    }
                };
                hudStage.addActor(telsatraDialog);
            } else if (npc.getTipo().equals(NPC.tipos.hotel)) {
                // The hotel first checks locally that the player has at least 100 coins and that
                // HP or MP is below maximum, then sends the request. On a failed check a toast
                // appears and the dialog stays open.
                hudStage.addActor(new TelsatraDialog(UiMensagens.front.HOTEL.getValue(), UiMensagens.front.HOTEL_MESSAGE.getValue(), true) {
                    public void result(Object obj) {
                        if (obj == Boolean.valueOf(false)) {
                            idNpcAtual = 0;
                            this.remove();
                        } else {
                            if (meuJogador.getMoedas() < 100) {
                                TelsatraToast.mostrarToastAlerta(UiMensagens.front.NOT_ENOUGH_MONEY.getValue());
                            } else if (meuJogador.getHp() == meuJogador.getMaxHp() && meuJogador.getMp() == meuJogador.getMaxMp()) {
                                TelsatraToast.mostrarToastAlerta(UiMensagens.front.FULL_HP_AND_FULL_MP.getValue());
                            } else {
                                socketClient.mandarObjetoAoServidor(new NPCRequest(Common.getMeuJogador().getId(), npc.getId()));
                                idNpcAtual = 0;
                                this.remove();
                            }
                        }
                    }
                });
            } else if (npc.getTipo().equals(NPC.tipos.renascer)) {
                // Rebirth closes the dialog whatever the answer and sends the request only on a
                // true answer.
                hudStage.addActor(new TelsatraDialog(UiMensagens.front.REBORN.getValue(), UiMensagens.front.REBORN_MESSAGE.getValue(), true) {
                    public void result(Object obj) {
                        idNpcAtual = 0;
                        this.remove();
                        if (obj == Boolean.valueOf(true)) {
                            socketClient.mandarObjetoAoServidor(new NPCRequest(Common.getMeuJogador().getId(), npc.getId()));
                        }
                    }
                });
            } else if (npc.getTipo().equals(NPC.tipos.banco)) {
                // Bank dialog: the shared coin labels, then a digits-only quantity field of up to
                // 10 characters prefilled with the carried coins. A row of deposit and withdraw
                // buttons is added after the dialog is on stage.
                ArrayList<TelsatraTable.Linha> linhas = new ArrayList<TelsatraTable.Linha>();
                linhas.add(new TelsatraTable.Linha(new TelsatraLabel(UiMensagens.front.MY_GOLDS.getValue()), telsatraLabelMoedasJogador));
                linhas.add(new TelsatraTable.Linha(new TelsatraLabel(UiMensagens.front.DEPOSITED_GOLDS.getValue()), telsatraLabelMoedasDepositadas));
                final TelsatraTextField telsatraTextFieldQuantidade = new TelsatraTextField(String.valueOf(meuJogador.getMoedas()), TelsatraTextField.TypeChars.ONLY_NUMBERS, 10);
                linhas.add(new TelsatraTable.Linha(new TelsatraLabel(UiMensagens.front.QUANTITY.getValue()), telsatraTextFieldQuantidade));
                TelsatraTable ktable = new TelsatraTable(linhas);
                TelsatraDialog telsatraDialog = new TelsatraDialog(UiMensagens.front.BANK.getValue(), ktable, false, true) {
                    public void result(Object obj) {
                        idNpcAtual = 0;
                        this.remove();
                    }
                };
                hudStage.addActor(telsatraDialog);
                hudStage.setKeyboardFocus(telsatraTextFieldQuantidade);
                ktable.addLinha(new TelsatraTable.Linha(new TelsatraTextButton(UiMensagens.front.DEPOSIT.getValue(), new ChangeListener() {
                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        // Deposit requires a non-blank amount above 0 and no more than the carried
                        // coins, then sends it as a positive quantity and clears the field. A
                        // parse failure is reported and leaves the amount at 0, so the empty
                        // quantity toast follows.
                        if (telsatraTextFieldQuantidade.getText() != null && !telsatraTextFieldQuantidade.getText().trim().isEmpty()) {
                            long quantidade = 0;
                            try {
                                quantidade = Long.parseLong(telsatraTextFieldQuantidade.getText());
                            } catch (Exception ex) {
                                Common.tratarErro(ex);
                            }
                            if (quantidade <= 0) {
                                TelsatraToast.mostrarToastAlerta(UiMensagens.front.EMPTY_QUANTITY.getValue());
                            } else if (quantidade > meuJogador.getMoedas()) {
                                TelsatraToast.mostrarToastAlerta(UiMensagens.front.NOT_ENOUGH_MONEY.getValue());
                            } else {
                                socketClient.mandarObjetoAoServidor(new NPCRequest(Common.getMeuJogador().getId(), npc.getId(), quantidade));
                                telsatraTextFieldQuantidade.setText("");
                            }
                        } else {
                            TelsatraToast.mostrarToastAlerta(UiMensagens.front.EMPTY_QUANTITY.getValue());
                        }
                    }
                }), new TelsatraTextButton(UiMensagens.front.WITHDRAW.getValue(), new ChangeListener() {
                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        if (telsatraTextFieldQuantidade.getText() != null && !telsatraTextFieldQuantidade.getText().trim().isEmpty()) {
                            long quantidade = 0;
                            try {
                                quantidade = Long.parseLong(telsatraTextFieldQuantidade.getText());
                            } catch (Exception ex) {
                                Common.tratarErro(ex);
                            }
                            if (quantidade <= 0) {
                                TelsatraToast.mostrarToastAlerta(UiMensagens.front.EMPTY_QUANTITY.getValue());
                            } else if (quantidade > meuJogador.getMoedasDepositadas()) {
                                TelsatraToast.mostrarToastAlerta(UiMensagens.front.NOT_ENOUGH_MONEY.getValue());
                            } else {
                                // Withdraw checks the amount against the deposited coins and sends
                                // it negated through the same request type; withdrawing 250 sends
                                // -250.
                                socketClient.mandarObjetoAoServidor(new NPCRequest(Common.getMeuJogador().getId(), npc.getId(), -1 * quantidade));
                                telsatraTextFieldQuantidade.setText("");
                            }
                        } else {
                            TelsatraToast.mostrarToastAlerta(UiMensagens.front.EMPTY_QUANTITY.getValue());
                        }
                    }
                })));
            } else if (npc.getTipo().equals(NPC.tipos.armazem)) {
                // The warehouse table is not rebuilt here; it holds whatever carregarItensJogador
                // built at the last bag refresh.
                TelsatraDialog telsatraDialog = new TelsatraDialog(UiMensagens.front.WAREHOUSE.getValue(), new TelsatraScrollPane(telsatraTableItensArmazem, 0, 0, 64, 620), false, false, false) {
                    public void result(Object obj) {
                        idNpcAtual = 0;
                        this.remove();
                    }
                };
                hudStage.addActor(telsatraDialog);
            } else if (npc.getTipo().equals(NPC.tipos.roupas)) {
                // Unlike the warehouse, the skin table is rebuilt now, because it depends on
                // idNpcAtual.
                carregarLojaEstilosNPC();
                TelsatraDialog telsatraDialog = new TelsatraDialog(UiMensagens.front.SKINS.getValue(), new TelsatraScrollPane(telsatraTableRoupas, 0, 0, 64, 620), false, false, false) {
                    public void result(Object obj) {
                        idNpcAtual = 0;
                        this.remove();
                    }
                };
                hudStage.addActor(telsatraDialog);
            }
        }
    }

    /**
     * Draws and then acts the stages back to front: landscape, world, HUD. Because acting follows
     * drawing, changes made by actions show on the next frame. The asset manager's update runs
     * first on each frame.
     */
    @Override
    public void render() {
        kam.update();
        landscapeStage.getBatch().begin();
        landscapeStage.getBatch().end();
        landscapeStage.draw();
        landscapeStage.act();
        backStage.getBatch().begin();
        backStage.getBatch().end();
        backStage.draw();
        backStage.act();
        hudStage.getBatch().begin();
        // The weather animation is drawn with the HUD batch over the full Main.WIDTH by
        // Main.HEIGHT screen, before the HUD actors, so it covers the world but not the HUD. It
        // loops on the accumulated frame time.
        if (telsatraAnimationClima == null) {
            frameCounterClima = 0;
        } else {
            frameCounterClima += Gdx.graphics.getDeltaTime();
            hudStage.getBatch().draw(telsatraAnimationClima.getKeyFrame(frameCounterClima, true), 0, 0, Main.WIDTH, Main.HEIGHT);
        }
        hudStage.getBatch().end();
        hudStage.draw();
        hudStage.act();
    }

    /**
     * Reorders only characters flagged as having moved, then clears the flag, so each move is
     * reordered once. For the own player it also dims floor items on its tile, restores those on
     * the four valid neighbour tiles, and makes map objects in front of it see-through.
     */
    private void atualizarZIndex() {
        UiMapa mapa = Common.getMeuMapa();
        UiJogador meuJogador = Common.getMeuJogador();
        for (UiJogador jogador : Common.Jogadores) {
            if (jogador.getIdMapa() == mapa.getId() && jogador.isAndou()) {
                // A player who joined after the map loaded is not yet on a stage and is added
                // here.
                if (jogador.getImagem().getStage() == null) {
                    backStage.addActor(jogador.getImagem());
                }
                jogador.getImagem().setZIndex(mapa.atualizarZIndexImagem(jogador.getX(), jogador.getY(), jogador.getZ()));
                if (jogador.getId() == meuJogador.getId()) {
                    // Items on the player's own tile are greyed to 60 percent alpha and brought to
                    // the front.
                    UiMapa.UiBloco blocoCentro = mapa.buscarUiBlocoPorCoordenadas(jogador.getX(), jogador.getY(), jogador.getZ());
                    if (blocoCentro != null) {
                        for (UiJogador.UiEspaco espaco : blocoCentro.getUiEspacos()) {
                            espaco.getImagem().setColor(new Color(0.4f, 0.4f, 0.4f, 0.6f));
                            espaco.getImagem().toFront();
                        }
                    }
                    // Items on each neighbour tile that buscarUiBlocoValidoJogador returns are
                    // restored to their original colour and placed at the z-index of their tile.
                    UiMapa.UiBloco blocoDireitaValido = mapa.buscarUiBlocoValidoJogador(jogador.getX() + 1, jogador.getY(), jogador.getZ());
                    UiMapa.UiBloco blocoBaixoValido = mapa.buscarUiBlocoValidoJogador(jogador.getX(), jogador.getY() - 1, jogador.getZ());
                    UiMapa.UiBloco blocoEsquerdaValido = mapa.buscarUiBlocoValidoJogador(jogador.getX() - 1, jogador.getY(), jogador.getZ());
                    UiMapa.UiBloco blocoCimaValido = mapa.buscarUiBlocoValidoJogador(jogador.getX(), jogador.getY() + 1, jogador.getZ());
                    if (blocoDireitaValido != null) {
                        for (UiJogador.UiEspaco espaco : blocoDireitaValido.getUiEspacos()) {
                            espaco.getImagem().setColor(TelsatraColor.ORIGINAL);
                            espaco.getImagem().setZIndex(mapa.atualizarZIndexImagem(blocoDireitaValido.getX(), blocoDireitaValido.getY(), blocoDireitaValido.getZ()));
                        }
                    }
                    if (blocoBaixoValido != null) {
                        for (UiJogador.UiEspaco espaco : blocoBaixoValido.getUiEspacos()) {
                            espaco.getImagem().setColor(TelsatraColor.ORIGINAL);
                            espaco.getImagem().setZIndex(mapa.atualizarZIndexImagem(blocoBaixoValido.getX(), blocoBaixoValido.getY(), blocoBaixoValido.getZ()));
                        }
                    }
                    if (blocoEsquerdaValido != null) {
                        for (UiJogador.UiEspaco espaco : blocoEsquerdaValido.getUiEspacos()) {
                            espaco.getImagem().setColor(TelsatraColor.ORIGINAL);
                            espaco.getImagem().setZIndex(mapa.atualizarZIndexImagem(blocoEsquerdaValido.getX(), blocoEsquerdaValido.getY(), blocoEsquerdaValido.getZ()));
                        }
                    }
                    if (blocoCimaValido != null) {
                        for (UiJogador.UiEspaco espaco : blocoCimaValido.getUiEspacos()) {
                            espaco.getImagem().setColor(TelsatraColor.ORIGINAL);
                            espaco.getImagem().setZIndex(mapa.atualizarZIndexImagem(blocoCimaValido.getX(), blocoCimaValido.getY(), blocoCimaValido.getZ()));
                        }
                    }
                    // Each object is made fully opaque, then any object at or above the player's
                    // z-index is set to 75 percent alpha so the player stays visible behind it.
                    for (UiMapa.UiObjeto uiObjeto : mapa.getUiObjetos()) {
                        uiObjeto.getImagem().setColor(uiObjeto.getImagem().getColor().r, uiObjeto.getImagem().getColor().g, uiObjeto.getImagem().getColor().b, 1);
                        if (uiObjeto.getImagem().getZIndex() >= meuJogador.getImagem().getZIndex()) {
                            uiObjeto.getImagem().setColor(uiObjeto.getImagem().getColor().r, uiObjeto.getImagem().getColor().g, uiObjeto.getImagem().getColor().b, 0.75f);
                        }
                    }
                }
                jogador.setAndou(false);
            }
        }
        if (Common.Monstros == null) {
            return;
        }
        // A moved monster is placed one above its own tile, then raised above the tile below it (y
        // - 1) and the tile to its right (x + 1); each of those is looked up one z lower when
        // missing at the monster's z. With its tile at index 40 and the tile below at 55, the
        // monster ends at 56.
        for (UiMonstro monstro : Common.Monstros) {
            if (monstro.getIdMapa() == mapa.getId() && monstro.isAndou()) {
                UiMapa.UiBloco blocoCentro = mapa.buscarUiBlocoPorCoordenadas(monstro.getX(), monstro.getY(), monstro.getZ());
                if (blocoCentro != null) {
                    monstro.getImagem().setZIndex(blocoCentro.getImagem().getZIndex() + 1);
                }
                UiMapa.UiBloco blocoDown = mapa.buscarUiBlocoPorCoordenadas(monstro.getX(), monstro.getY() - 1, monstro.getZ());
                if (blocoDown == null) {
                    blocoDown = mapa.buscarUiBlocoPorCoordenadas(monstro.getX(), monstro.getY() - 1, monstro.getZ() - 1);
                }
                if (blocoDown != null) {
                    if (monstro.getImagem().getZIndex() <= blocoDown.getImagem().getZIndex()) {
                        monstro.getImagem().setZIndex(blocoDown.getImagem().getZIndex() + 1);
                    }
                }
                UiMapa.UiBloco blocoRight = mapa.buscarUiBlocoPorCoordenadas(monstro.getX() + 1, monstro.getY(), monstro.getZ());
                if (blocoRight == null) {
                    blocoRight = mapa.buscarUiBlocoPorCoordenadas(monstro.getX() + 1, monstro.getY(), monstro.getZ() - 1);
                }
                if (blocoRight != null) {
                    if (monstro.getImagem().getZIndex() <= blocoRight.getImagem().getZIndex()) {
                        monstro.getImagem().setZIndex(blocoRight.getImagem().getZIndex() + 1);
                    }
                }
                monstro.setAndou(false);
            }
        }
    }

    /**
     * Centres the world camera on the own player's image position; called each frame at the end of
     * update.
     */
    private void atualizarCamera() {
        backStage.getViewport().getCamera().position.set(Common.getMeuJogador().getImagem().getX(), Common.getMeuJogador().getImagem().getY(), 0);
        backStage.getViewport().getCamera().update();
    }

    /**
     * Per-frame logic inside one try block, so any exception is reported and the rest of this
     * frame's update is skipped.
     */
    @Override
    public void update(float dt) {
        try {
            if (telsatraImageButtonRun != null) {
                // Keeps the run button's tint in step with run, which other code also clears; only
                // the two tint constants are compared.
                if (telsatraImageButtonRun.getImage().getColor().equals(TelsatraColor.ORIGINAL) && !run) {
                    telsatraImageButtonRun.getImage().setColor(TelsatraColor.DISABLED);
                } else if (telsatraImageButtonRun.getImage().getColor().equals(TelsatraColor.DISABLED) && run) {
                    telsatraImageButtonRun.getImage().setColor(TelsatraColor.ORIGINAL);
                }
            }
            if (telsatraLabelHabilidadeSelecionada != null) {
                telsatraLabelHabilidadeSelecionada.setVisible(idHabilidadeSelecionada > 0);
            }
            // An offline player who is not dead is sent back to the menu with a disconnection
            // toast. The return keeps the remaining steps away from the disposed stages. A dead
            // player is handled by the death dialog further down.
            if (!Common.getMeuJogador().isOnline() && !Common.getMeuJogador().getEstado().equals(UiJogador.estados.morto)) {
                gsm.set(new MenuState(gsm, kam));
                dispose();
                TelsatraToast.mostrarToastAlerta(UiMensagens.front.YOU_HAVE_BEEN_DISCONNECTED.getValue());
                return;
            }
            // The flag is cleared before rebuilding, so if it is set again during the rebuild,
            // another rebuild happens next frame.
            if (Common.getMeuJogador().isAtualizarBag()) {
                Common.getMeuJogador().setAtualizarBag(false);
                carregarItensJogador();
            }
            // Same clear-then-rebuild pattern for floor items.
            if (Common.getMeuMapa().isAtualizarItens()) {
                Common.getMeuMapa().setAtualizarItens(false);
                carregarItensMapa();
            }
            if (telsatraTextAreaStatus != null) {
                // getStatusJogador also refreshes the attribute button labels, so they update
                // every frame too.
                telsatraTextAreaStatus.setText(getStatusJogador());
            }
            // Map change: fade the world out, load the new map and clear the flag, wait 0.24 s on
            // Android or 0.04 s elsewhere, place the player's image for the new map, then fade in
            // over 0.15 s. meuJogadorAndar refuses steps while the flag is set.
            if (Common.getMeuJogador().isAlterouMapa()) {
                backStage.getRoot().addAction(Actions.sequence(Actions.fadeOut(0.01f), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        carregarMapa();
                        Common.getMeuJogador().setAlterouMapa(false);
                    }
                }), Actions.delay(Common.isAndroid() ? 0.24f : 0.04f), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        Common.getMeuJogador().atualizarCoordenadasImagemPersonagem(false);
                    }
                }), Actions.fadeIn(0.15f)));
            }
            atualizarZIndex();
            // Desktop arrow keys send one step per key press, checked in the order left, down, up,
            // right. Holding a key does not repeat, and at most one direction is taken per frame.
            if (Common.isDesktop()) {
                if (Gdx.input.isKeyJustPressed(Input.Keys.LEFT)) {
                    meuJogadorAndar(Common.getMeuJogador(), Andar.direcoes.esquerda, true);
                } else if (Gdx.input.isKeyJustPressed(Input.Keys.DOWN)) {
                    meuJogadorAndar(Common.getMeuJogador(), Andar.direcoes.baixo, true);
                } else if (Gdx.input.isKeyJustPressed(Input.Keys.UP)) {
                    meuJogadorAndar(Common.getMeuJogador(), Andar.direcoes.cima, true);
                } else if (Gdx.input.isKeyJustPressed(Input.Keys.RIGHT)) {
                    meuJogadorAndar(Common.getMeuJogador(), Andar.direcoes.direita, true);
                }
            }
            // Every player, NPC and monster is advanced by the frame delta before the camera
            // follows the own player.
            for (UiJogador jogador : Common.Jogadores) {
                jogador.update(dt);
            }
            if (Common.NPCs != null) {
                for (UiNPC npc : Common.NPCs) {
                    npc.update(dt);
                }
            }
            if (Common.Monstros != null) {
                for (UiMonstro monstro : Common.Monstros) {
                    monstro.update(dt);
                }
            }
            atualizarCamera();
            // On death, SocketClient.exitServer closes the connection at once and a warning dialog
            // appears. Any result from that dialog returns to the menu and disposes this state.
            if (Common.getMeuJogador().getEstado().equals(UiJogador.estados.morto) && !mostrarTelsatraDialogMorte) {
                mostrarTelsatraDialogMorte = true;
                SocketClient.exitServer();
                hudStage.addActor(new TelsatraDialog(UiMensagens.front.WARNING.getValue(), UiMensagens.front.PLAYER_DEATH.getValue(), false) {
                    public void result(Object obj) {
                        PlayState.this.gsm.set(new MenuState(PlayState.this.gsm, kam));
                        PlayState.this.dispose();
                        remove();
                    }
                });
            }
        } catch (Exception ex) {
            Common.tratarErro(ex);
        }
    }

    /**
     * Disposes the three stages and the socket, stops the music and nulls the UI references.
     * Static fields are cleared too: the chat pane, so later sendMsgToClient calls are dropped,
     * the selector, which MotorDeViagem checks for null, and the pending skill id. pk and run are
     * left for the next carregarHudStage to reset.
     */
    @Override
    public void dispose() {
        if (backStage != null) {
            backStage.dispose();
        }
        backStage = null;
        if (hudStage != null) {
            hudStage.dispose();
        }
        hudStage = null;
        if (landscapeStage != null) {
            landscapeStage.dispose();
        }
        landscapeStage = null;
        if (socketClient != null) {
            socketClient.dispose();
        }
        socketClient = null;
        telsatraScrollPane = null;
        telsatraTextFieldMsg = null;
        telsatraTextAreaStatus = null;
        telsatraButtonAdicionarSTR = null;
        telsatraButtonAdicionarVIT = null;
        telsatraButtonAdicionarINT = null;
        telsatraButtonAdicionarWIL = null;
        telsatraButtonAdicionarAGI = null;
        arrayListTelsatraImageOrdenacao = null;
        blocoSeletorAzulejos = null;
        groupItensJogador = null;
        arrayListItensMapa = null;
        idHabilidadeSelecionada = 0;
        telsatraLabelHabilidadeSelecionada = null;
        telsatraTableItensLoja = null;
        telsatraTableItensArmazem = null;
        telsatraTableRoupas = null;
        telsatraLabelMoedasJogador = null;
        telsatraLabelMoedasDepositadas = null;
        selectSound = null;
        if (musicaAtual != null) {
            musicaAtual.stop();
        }
        musicaAtual = null;
        telsatraAnimationClima = null;
    }

    /**
     * Passes the new window size to each viewport as its screen size.
     */
    @Override
    public void resize(int width, int height) {
        backStage.getViewport().setScreenSize(width, height);
        hudStage.getViewport().setScreenSize(width, height);
        landscapeStage.getViewport().setScreenSize(width, height);
    }

    /**
     * On Android, pausing the app leaves the game through sair; on desktop nothing happens.
     */
    @Override
    public void pause() {
        if (Common.isAndroid()) {
            sair();
        }
    }

    @Override
    public void resume() {
    }

    /**
     * Leaves play: closes the server connection, switches to the menu with the same asset manager,
     * then disposes this state.
     */
    private void sair() {
        SocketClient.exitServer();
        gsm.set(new MenuState(gsm, kam));
        dispose();
    }

    @Override
    public TelsatraStage getHudStage() {
        return hudStage;
    }

    @Override
    public TelsatraStage getBackStage() {
        return backStage;
    }

    /**
     * Appends a chat line from any thread by posting to the render thread. Blank or null messages,
     * and any that arrive while the chat pane is null, are dropped.
     */
    public static void sendMsgToClient(final String msg) {
        Gdx.app.postRunnable(new Runnable() {
            public void run() {
                try {
                    if (msg == null || msg.trim().isEmpty() || telsatraScrollPane == null) {
                        return;
                    }
                    telsatraScrollPane.SetAdditionalText(msg);
                } catch (Exception ex) {
                    Common.tratarErro(ex);
                }
            }
        });
    }

    /**
     * Sends the typed text as a chat message and always clears the field afterwards.
     */
    private void mandarMensagem() {
        String msg = telsatraTextFieldMsg.getText().trim();
        // NFD splits each accented letter into a base letter plus a combining mark, and removing
        // non-ASCII characters then keeps only the base letters, so accented words reach the
        // server without accents.
        msg = Normalizer.normalize(msg, Normalizer.Form.NFD);
        msg = msg.replaceAll("[^\\p{ASCII}]", "");
        if (!msg.isEmpty()) {
            // A leading @ makes a private message: the first word without the @ is the recipient,
            // uppercased with underscores turned into spaces, and the trimmed rest is the body.
            // @some_name hi goes to SOME NAME with body hi; an @name with no body is not sent.
            if (msg.charAt(0) == '@') {
                String nome = msg.split(" ")[0].replaceFirst("@", "");
                if (!msg.replaceFirst(Pattern.quote("@" + nome), "").trim().isEmpty()) {
                    socketClient.mandarObjetoAoServidor(new Mensagem(Mensagem.tipos.jogador, Common.getMeuJogador().getId(), nome.toUpperCase().replaceAll("_", " "), msg.replaceFirst(Pattern.quote("@" + nome), "").trim()));
                }
            } else {
                // Any other text goes out with a null recipient.
                socketClient.mandarObjetoAoServidor(new Mensagem(Mensagem.tipos.jogador, Common.getMeuJogador().getId(), null, msg));
            }
        }
        telsatraTextFieldMsg.setText("");
    }

    /**
     * Builds the status panel text, or returns ? when there is no own player. As a side effect, it
     * sets each attribute button's label to the player's current amount of that attribute.
     */
    private String getStatusJogador() {
        UiJogador jogador = Common.getMeuJogador();
        String status = "?";
        if (jogador != null) {
            UiClasse classe = Common.buscarUiClassePorId(jogador.getIdClasse());
            status = "";
            status += "\n--- " + UiMensagens.front.PLAYER_STATUS.getValue() + (jogador.isHardcore() ? " (HARDCORE)" : "") + " ---";
            status += "\n";
            status += "\n" + UiMensagens.front.NAME.getValue() + ": " + jogador.getNome();
            status += "\n" + UiMensagens.front.VOCATION.getValue() + ": " + (classe == null ? "?" : classe.getNome());
            status += "\n";
            status += "\n" + UiMensagens.front.LEVEL.getValue() + ": " + jogador.getLevel();
            status += "\nEXP: " + jogador.getCurExp() + " / " + jogador.getTotExp();
            status += "\n";
            status += "\nHP: " + jogador.getHp() + " / " + jogador.getMaxHp();
            status += "\nMP: " + jogador.getMp() + " / " + jogador.getMaxMp();
            status += "\n";
            status += "\nATK: " + jogador.getAtk();
            status += "\nDEF: " + jogador.getDef();
            status += "\n";
            status += "\nMAG ATK: " + jogador.getMagAtk();
            status += "\nMAG DEF: " + jogador.getMagDef();
            status += "\n";
            status += "\nACC: " + jogador.getAcc();
            status += "\nEVA: " + jogador.getEva();
            status += "\n";
            status += "\n" + UiMensagens.front.MAP.getValue() + ": [" + jogador.getIdMapa() + "] " + Common.getMeuMapa().getDescricao().toUpperCase();
            status += "\n[ X : " + jogador.getX() + " | Y : " + jogador.getY() + " | Z : " + jogador.getZ() + " ]";
            //STATUS POINTS
            status += "\n";
            status += "\n" + UiMensagens.front.STATUS_POINTS.getValue() + ": " + jogador.getStatusPoints();
            if (telsatraButtonAdicionarSTR != null) {
                telsatraButtonAdicionarSTR.setText("+STR (" + jogador.getQtdSTR() + ")");
            }
            if (telsatraButtonAdicionarVIT != null) {
                telsatraButtonAdicionarVIT.setText("+VIT (" + jogador.getQtdVIT() + ")");
            }
            if (telsatraButtonAdicionarINT != null) {
                telsatraButtonAdicionarINT.setText("+INT (" + jogador.getQtdINT() + ")");
            }
            if (telsatraButtonAdicionarWIL != null) {
                telsatraButtonAdicionarWIL.setText("+WIL (" + jogador.getQtdWIL() + ")");
            }
            if (telsatraButtonAdicionarAGI != null) {
                telsatraButtonAdicionarAGI.setText("+AGI (" + jogador.getQtdAGI() + ")");
            }
        }
        return status;
    }

    /**
     * Sends one step request; nothing here moves the player locally. The call is ignored when the
     * player is missing, offline or changing maps.
     */
    private static void meuJogadorAndar(UiJogador meuJogador, Andar.direcoes direcao, boolean interromperCaminhadaAutomatica) {
        if (meuJogador == null || !meuJogador.isOnline() || meuJogador.isAlterouMapa()) {
            return;
        }
        socketClient.mandarObjetoAoServidor(new Andar(Common.getMeuJogador().getId(), direcao, Andar.tipos.jogador));
        // Manual steps pass true: they hide the selector so MotorDeViagem stops walking to a tile,
        // and they turn chasing off when a target is selected. MotorDeViagem passes false so its
        // own steps do not cancel its walk.
        if (interromperCaminhadaAutomatica) {
            blocoSeletorAzulejos.getImagem().setVisible(false);
            if (run) {
                if (Common.buscarUiJogadorSelecionado() != null || Common.buscarUiMonstroSelecionado() != null) {
                    run = false;
                }
            }
        }
    }

    /**
     * Lists the names of the classes that may use the item. With class ids 1 and 2 named A and B,
     * the text grows from [ to [ A, to [ A, B, and at the last id the trailing comma is cut and a
     * closing ] appended, giving [ A, B ]. Unknown class ids add no name, an empty list gives an
     * empty string, and a null item gives null.
     */
    private String retornarClassesItem(UiItem item) {
        if (item == null) {
            return null;
        }
        String strClasses = "";
        for (int idClasse : item.getIdClasses()) {
            if (strClasses.isEmpty()) {
                strClasses = "[";
            }
            UiClasse classe = Common.buscarUiClassePorId(idClasse);
            if (classe != null) {
                strClasses += " " + classe.getNome() + ",";
            }
            if (item.getIdClasses().indexOf(idClasse) == item.getIdClasses().size() - 1) {
                if (strClasses.endsWith(",")) {
                    strClasses = strClasses.substring(0, strClasses.length() - 1);
                }
                strClasses += " ]";
            }
        }
        return strClasses;
    }

    /**
     * Returns a click listener that opens an item information dialog, or null for a null item. The
     * dialog shows the description, the item id for god players, the level when above 0, each
     * positive stat on its own line (or N/A when all nine stats are 0), and the class list. MP is
     * shown with a minus sign for weapons and a plus sign otherwise.
     */
    private ClickListener retornarStatusItem(final UiItem item) {
        return item == null ? null : new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hudStage.addActor(new TelsatraDialog(UiMensagens.front.ITEM_INFORMATION.getValue(), item.getDescricao() + (Common.getMeuJogador() != null && Common.getMeuJogador().isGod() ? " (" + item.getId() + ")" : "") + (item.getLevel() <= 0 ? "" : " [" + UiMensagens.front.LEVEL.getValue() + " " + item.getLevel() + "]") + "\n" +
                        (item.getAtk() == 0 && item.getDef() == 0 && item.getMagAtk() == 0 && item.getMagDef() == 0 && item.getAcc() == 0 && item.getEva() == 0 && item.getSpd() == 0 && item.getHp() == 0 && item.getMp() == 0 ? "N/A" + " \n" :
                                (item.getAtk() <= 0 ? "" : "Atk +" + item.getAtk() + "\n") +
                                        (item.getDef() <= 0 ? "" : "Def +" + item.getDef() + "\n") +
                                        (item.getMagAtk() <= 0 ? "" : "MagAtk +" + item.getMagAtk() + "\n") +
                                        (item.getMagDef() <= 0 ? "" : "MagDef +" + item.getMagDef() + "\n") +
                                        (item.getAcc() <= 0 ? "" : "Acc +" + item.getAcc() + "\n") +
                                        (item.getEva() <= 0 ? "" : "Eva +" + item.getEva() + "\n") +
                                        (item.getSpd() <= 0 ? "" : "Spd +" + item.getSpd() + "\n") +
                                        (item.getHp() <= 0 ? "" : "Hp +" + item.getHp() + "\n") +
                                        (item.getMp() <= 0 ? "" : "Mp " + (item.getTipo().equals(Item.tipos.arma) ? "-" : "+") + item.getMp() + "\n")) + retornarClassesItem(item), false) {
                    public void result(Object obj) {
                        remove();
                    }
                });
            }
        };
    }

    /**
     * Fills the store table for the open store NPC from its buy or sell list. It leaves the table
     * empty when no store NPC is open or there is no player.
     */
    private void carregarItensLoja() {
        if (telsatraTableItensLoja == null) {
            telsatraTableItensLoja = new TelsatraTable();
        }
        telsatraTableItensLoja.clear();
        final NPC npc = idNpcAtual == 0 ? null : Common.buscarUiNPCPorId(idNpcAtual);
        if (npc == null || !npc.getTipo().equals(NPC.tipos.loja) || Common.getMeuJogador() == null) {
            return;
        }
        TelsatraTable.Linha ktLinha = new TelsatraTable.Linha();
        final ArrayList<NPC.Item> itens;
        if (!venderItensLoja) {
            itens = npc.getCompras();
        } else {
            itens = npc.getVendas();
        }
        // An empty list gives a single row saying there is nothing to buy or nothing to sell.
        if (itens.isEmpty()) {
            telsatraTableItensLoja.addLinha(new TelsatraTable.Linha(new TelsatraLabel(UiMensagens.front.NOTHING.getValue() + " " + UiMensagens.front.TO.getValue() + " " + (!venderItensLoja ? UiMensagens.front.BUY.getValue() : UiMensagens.front.SELL.getValue()))));
            return;
        }
        for (final NPC.Item item : itens) {
            // Buy buttons show a [P] prefix for items flagged isVersaoPro, plus the price. A click
            // sends the item id, positive for a buy (after a local coin check) and negated for a
            // sale, so selling item 42 sends -42.
            TelsatraTextButton ktb = new TelsatraTextButton((!venderItensLoja ? (item.isVersaoPro() ? "[P] " : "") + UiMensagens.front.BUY.getValue() : UiMensagens.front.SELL.getValue()) +
                    ("\n(" + item.getValor() + " KC)"), new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    if (!venderItensLoja && Common.getMeuJogador().getMoedas() < item.getValor()) {
                        TelsatraToast.mostrarToastAlerta(UiMensagens.front.NOT_ENOUGH_MONEY.getValue());
                    } else {
                        socketClient.mandarObjetoAoServidor(new NPCRequest(Common.getMeuJogador().getId(), npc.getId(), (!venderItensLoja ? 1 : -1) * item.getId()));
                    }
                }
            });
            // The picture comes from the item's style texture, falling back to texture 0 when the
            // item or its texture is unknown, and opens the item information dialog when clicked.
            UiItem itemRaiz = Common.buscarUiItemPorId(item.getId());
            Texture textura = kam.getTexturaItem(itemRaiz == null ? 0 : itemRaiz.getIdEstilo());
            if (textura == null) {
                textura = kam.getTexturaItem(0);
            }
            TelsatraImageButton telsatraImg = new TelsatraImageButton(textura);
            telsatraImg.addListener(retornarStatusItem(itemRaiz));
            ktLinha.getActors().add(telsatraImg);
            // Selling is enabled only if some bag slot with sequence 1 or more holds the item;
            // buying is disabled when the price exceeds the carried coins.
            if (venderItensLoja) {
                boolean achou = false;
                for (UiJogador.UiEspaco espaco : Common.getMeuJogador().getUiEspacos()) {
                    if (espaco.getSequencia() >= 1 && espaco.getIdItem() == item.getId()) {
                        achou = true;
                        break;
                    }
                }
                ktb.setDisabled(!achou);
            } else {
                ktb.setDisabled(Common.getMeuJogador().getMoedas() < item.getValor());
            }
            ktLinha.getActors().add(ktb);
            // Actors are collected as picture and button pairs. A row is added once it holds four
            // actors (two items) or at the last item, and a lone last item is padded with two
            // empty labels; three items give one full row and one padded row.
            if (ktLinha.getActors().size() == 4 || itens.indexOf(item) == itens.size() - 1) {
                if (ktLinha.getActors().size() == 2) {
                    ktLinha.getActors().add(new TelsatraLabel());
                    ktLinha.getActors().add(new TelsatraLabel());
                }
                telsatraTableItensLoja.addLinha(ktLinha);
                ktLinha.getActors().clear();
            }
        }
    }

    /**
     * Fills the skin table for the open skin NPC the same way as the store: picture and button
     * pairs, two skins per row.
     */
    private void carregarLojaEstilosNPC() {
        if (telsatraTableRoupas == null) {
            telsatraTableRoupas = new TelsatraTable();
        }
        telsatraTableRoupas.clear();
        final NPC npc = idNpcAtual == 0 ? null : Common.buscarUiNPCPorId(idNpcAtual);
        if (npc == null || !npc.getTipo().equals(NPC.tipos.roupas) || Common.getMeuJogador() == null) {
            return;
        }
        TelsatraTable.Linha ktLinha = new TelsatraTable.Linha();
        final ArrayList<NPC.Item> estilos = npc.getEstilos();
        if (estilos.isEmpty()) {
            telsatraTableRoupas.addLinha(new TelsatraTable.Linha(new TelsatraLabel(UiMensagens.front.NOTHING.getValue() + " " + UiMensagens.front.TO.getValue() + " " + UiMensagens.front.BUY.getValue())));
            return;
        }
        for (final NPC.Item estilo : estilos) {
            boolean possuiEstilo = false;
            // A skin already in the player's unlocked list gets a disabled N/A button whose
            // handler only shows a toast.
            for (Integer idEstiloLiberado : Common.getMeuJogador().getEstilosLiberados()) {
                if (idEstiloLiberado.equals(estilo.getId())) {
                    possuiEstilo = true;
                    break;
                }
            }
            TelsatraTextButton ktb;
            if (possuiEstilo) {
                ktb = new TelsatraTextButton("N/A", new ChangeListener() {
                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        TelsatraToast.mostrarToastAlerta(UiMensagens.front.YOU_ALREADY_HAVE_THIS_SKIN.getValue());
                    }
                });
            } else {
                // An unowned skin's button buys it after a local coin check by sending the skin
                // id.
                ktb = new TelsatraTextButton((estilo.isVersaoPro() ? "[P] " : "") + UiMensagens.front.BUY.getValue() + "\n(" + estilo.getValor() + " KC)", new ChangeListener() {
                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        if (Common.getMeuJogador().getMoedas() < estilo.getValor()) {
                            TelsatraToast.mostrarToastAlerta(UiMensagens.front.NOT_ENOUGH_MONEY.getValue());
                        } else {
                            socketClient.mandarObjetoAoServidor(new NPCRequest(Common.getMeuJogador().getId(), npc.getId(), estilo.getId()));
                        }
                    }
                });
            }
            Texture textura = kam.getTexturaJogadorMonstroNPC(estilo.getId());
            if (textura == null) {
                textura = kam.getTexturaJogadorMonstroNPC(0);
            }
            // The preview is the top-left cell of the sprite sheet, cut as a fifth of its width
            // and half its height; a 320 by 128 texture gives a 64 by 64 picture.
            TextureRegion tr = new TextureRegion(textura, 0, 0, textura.getWidth() / 5, textura.getHeight() / 2);
            TelsatraImageButton telsatraImg = new TelsatraImageButton(new Image(tr));
            ktLinha.getActors().add(telsatraImg);
            // Disabled when the skin is owned or when its price exceeds the carried coins.
            ktb.setDisabled(possuiEstilo || Common.getMeuJogador().getMoedas() < estilo.getValor());
            ktLinha.getActors().add(ktb);
            if (ktLinha.getActors().size() == 4 || estilos.indexOf(estilo) == estilos.size() - 1) {
                if (ktLinha.getActors().size() == 2) {
                    ktLinha.getActors().add(new TelsatraLabel());
                    ktLinha.getActors().add(new TelsatraLabel());
                }
                telsatraTableRoupas.addLinha(ktLinha);
                ktLinha.getActors().clear();
            }
        }
    }

    /**
     * Builds the warehouse table with bag items on the left and deposited items on the right, each
     * with a deposit or withdraw button for the whole stack. Only bag slots with a sequence above
     * 0 count, and a single IS_EMPTY row appears when both sides are empty.
     */
    private void carregarItensArmazem() {
        if (telsatraTableItensArmazem == null) {
            telsatraTableItensArmazem = new TelsatraTable();
        }
        telsatraTableItensArmazem.clear();
        final ArrayList<UiJogador.UiEspaco> espacosBagValidos = new ArrayList<UiJogador.UiEspaco>();
        for (UiJogador.UiEspaco espaco : Common.getMeuJogador().getUiEspacos()) {
            if (espaco.getSequencia() > 0) {
                espacosBagValidos.add(espaco);
            }
        }
        if (espacosBagValidos.isEmpty() && Common.getMeuJogador().getUiEspacosDepositados().isEmpty()) {
            telsatraTableItensArmazem.addLinha(new TelsatraTable.Linha(new TelsatraLabel(UiMensagens.front.IS_EMPTY.getValue())));
        } else {
            // One row is built per index up to the length of the longer list, and the shorter side
            // is padded with empty labels. With 3 bag items and 5 deposited, there are 5 rows, and
            // the last two have empty left cells.
            int maxSize = espacosBagValidos.size();
            if (Common.getMeuJogador().getUiEspacosDepositados().size() > maxSize) {
                maxSize = Common.getMeuJogador().getUiEspacosDepositados().size();
            }
            for (int i = 0; i < maxSize; i++) {
                TelsatraTable.Linha ktLinha = new TelsatraTable.Linha();
                if (i < espacosBagValidos.size()) {
                    final UiJogador.UiEspaco uiEspacoBagFinal = espacosBagValidos.get(i);
                    TelsatraImageButton telsatraImg = new TelsatraImageButton(uiEspacoBagFinal.getImagem());
                    telsatraImg.addListener(retornarStatusItem(Common.buscarUiItemPorId(uiEspacoBagFinal.getIdItem())));
                    ktLinha.getActors().add(telsatraImg);
                    ktLinha.getActors().add(new TelsatraTextButton(UiMensagens.front.DEPOSIT.getValue() + "\n(" + uiEspacoBagFinal.getQuantidade() + ")", new ChangeListener() {
                        @Override
                        public void changed(ChangeEvent event, Actor actor) {
                            // Deposit is refused locally once 20 slots are deposited. Otherwise it
                            // sends the item id and the whole stack quantity, with the open NPC id
                            // read at click time.
                            if (Common.getMeuJogador().getUiEspacosDepositados().size() >= 20) {
                                TelsatraToast.mostrarToastAlerta(UiMensagens.front.WAREHOUSE_IS_FULL.getValue());
                            } else if (uiEspacoBagFinal != null) {
                                socketClient.mandarObjetoAoServidor(new NPCRequest(Common.getMeuJogador().getId(), idNpcAtual, uiEspacoBagFinal.getIdItem(), uiEspacoBagFinal.getQuantidade()));
                            }
                        }
                    }));
                } else {
                    ktLinha.getActors().add(new TelsatraLabel());
                    ktLinha.getActors().add(new TelsatraLabel());
                }
                if (i < Common.getMeuJogador().getUiEspacosDepositados().size()) {
                    final UiJogador.UiEspaco uiEspacoDepositadoFinal = Common.getMeuJogador().getUiEspacosDepositados().get(i);
                    TelsatraImageButton telsatraImg = new TelsatraImageButton(uiEspacoDepositadoFinal.getImagem());
                    telsatraImg.addListener(retornarStatusItem(Common.buscarUiItemPorId(uiEspacoDepositadoFinal.getIdItem())));
                    ktLinha.getActors().add(telsatraImg);
                    ktLinha.getActors().add(new TelsatraTextButton(UiMensagens.front.WITHDRAW.getValue() + "\n(" + uiEspacoDepositadoFinal.getQuantidade() + ")", new ChangeListener() {
                        @Override
                        public void changed(ChangeEvent event, Actor actor) {
                            // Withdraw is refused when the bag count taken at build time is 40 or
                            // more; otherwise it sends the item id negated to mark a withdrawal.
                            if (espacosBagValidos.size() >= 40) {
                                TelsatraToast.mostrarToastAlerta(UiMensagens.front.YOUR_BAG_IS_FULL.getValue());
                            } else if (uiEspacoDepositadoFinal != null) {
                                socketClient.mandarObjetoAoServidor(new NPCRequest(Common.getMeuJogador().getId(), idNpcAtual, uiEspacoDepositadoFinal.getIdItem() * -1, uiEspacoDepositadoFinal.getQuantidade()));
                            }
                        }
                    }));
                } else {
                    ktLinha.getActors().add(new TelsatraLabel());
                    ktLinha.getActors().add(new TelsatraLabel());
                }
                telsatraTableItensArmazem.addLinha(ktLinha);
            }
        }
    }

    /**
     * A bag request locks further bag actions, before it leaves, until blockDrop is cleared; one
     * that was not sent frees them again.
     */
    private void mandarPedidoDaBolsa(DroparItensRequest pedido) {
        // The bag slot listeners below read this lock: while it is set, touchDown returns false,
        // and drags, drops and double taps are ignored.
        Common.getMeuJogador().setBlockDrop(true);
        if (!socketClient.mandarObjetoAoServidor(pedido)) {
            Common.getMeuJogador().setBlockDrop(false);
        }
    }

    /**
     * Rebuilds everything that depends on the player's bag and coins: the store, warehouse and
     * skin tables, the bank labels, and then the bag panel group. Called from carregarHudStage and
     * whenever update() sees the bag flag.
     */
    private void carregarItensJogador() {
        carregarItensLoja();
        carregarItensArmazem();
        carregarDadosBanco();
        carregarLojaEstilosNPC();
        if (groupItensJogador == null) {
            groupItensJogador = new Group();
            hudStage.addActor(groupItensJogador);
        }
        groupItensJogador.clear();
        // Coin icon (item texture 1000) at (288, 688), with the coin count at (195, 698).
        TelsatraImageButton imageButtonMoedas = new TelsatraImageButton(kam.getTexturaItem(1000), 288, 688, 32, 32);
        groupItensJogador.addActor(imageButtonMoedas);
        TelsatraLabel telsatraLabelMoedas = new TelsatraLabel(String.valueOf(Common.getMeuJogador().getMoedas()), 195, 698);
        groupItensJogador.addActor(telsatraLabelMoedas);
        // Touching the coins opens a drop dialog unless the player has none. The amount must be
        // above 0 and no more than the carried coins, and is sent as a drop of item 1000 from
        // sequence 0.
        imageButtonMoedas.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (Common.getMeuJogador().getMoedas() <= 0) {
                    TelsatraToast.mostrarToastAlerta(UiMensagens.front.NOT_ENOUGH_MONEY.getValue());
                    return true;
                }
                final TelsatraTextField telsatraTextFieldQtdMoedas = new TelsatraTextField("", TelsatraTextField.TypeChars.ONLY_NUMBERS, 10);
                ArrayList<TelsatraTable.Linha> linhas = new ArrayList<TelsatraTable.Linha>();
                linhas.add(new TelsatraTable.Linha(new TelsatraLabel(UiMensagens.front.QUANTITY.getValue()), telsatraTextFieldQtdMoedas));
                TelsatraTable telsatraTable = new TelsatraTable(linhas);
                hudStage.setKeyboardFocus(telsatraTextFieldQtdMoedas);
                hudStage.addActor(new TelsatraDialog(UiMensagens.front.DROP_GOLDS.getValue(), telsatraTable, true, true) {
                    public void result(Object obj) {
                        if (obj == Boolean.valueOf(false)) {
                            this.remove();
                        } else if (telsatraTextFieldQtdMoedas.getText().isEmpty() || Long.parseLong(telsatraTextFieldQtdMoedas.getText()) <= 0) {
                            TelsatraToast.mostrarToastAlerta(UiMensagens.front.EMPTY_QUANTITY.getValue());
                        } else {
                            if (Long.parseLong(telsatraTextFieldQtdMoedas.getText()) > Common.getMeuJogador().getMoedas()) {
                                TelsatraToast.mostrarToastAlerta(UiMensagens.front.NOT_ENOUGH_MONEY.getValue());
                                return;
                            }
                            socketClient.mandarObjetoAoServidor(new DroparItensRequest(Common.getMeuJogador().getId(), 1000, 0, Integer.parseInt(telsatraTextFieldQtdMoedas.getText()), DroparItensRequest.tipos.dropar));
                            this.remove();
                        }
                    }
                });
                return true;
            }
        });
        // Shows the touched item's description and stats while the press lasts; cleared on
        // release.
        final TelsatraLabel telsatraLabelDescricaoItem = new TelsatraLabel("", 2, 531);
        groupItensJogador.addActor(telsatraLabelDescricaoItem);
        for (final UiJogador.UiEspaco espaco : Common.getMeuJogador().getUiEspacos()) {
            int x = 0;
            int y = 0;
            final UiItem item = Common.buscarUiItemPorId(espaco.getIdItem());
            // Bag slots 1 to 40 lay out in a 5-column grid from the bottom-left. The column is the
            // sequence mod 5 minus 1, with 0 meaning the fifth column; the row is the number of
            // full groups of five before the slot. Slot 7 lands at (64, 64), slot 5 at (256, 0)
            // and slot 40 at (256, 448). A sequence above 40 shows a toast but is still placed.
            if (espaco.getSequencia() > 0) {
                if (espaco.getSequencia() > 40) {
                    TelsatraToast.mostrarToastAlerta(UiMensagens.front.INVALID_SQUARE.getValue() + ": " + espaco.getIdItem());
                }
                x = espaco.getSequencia() % 5 - 1;
                if (x == -1) {
                    x = 4;
                }
                for (int j = 0; j < 40; j += 5) {
                    if (espaco.getSequencia() >= j + 1 && espaco.getSequencia() <= j + 5) {
                        break;
                    }
                    y++;
                }
                x *= 64;
                y *= 64;
            } else if (item.getTipo().equals(Item.tipos.capacete)) {
                x = 128;
                y = 656;
            } else if (item.getTipo().equals(Item.tipos.armadura)) {
                x = 128;
                y = 592;
            } else if (item.getTipo().equals(Item.tipos.calca)) {
                x = 128;
                y = 528;
            } else if (item.getTipo().equals(Item.tipos.botas)) {
                x = 192;
                y = 528;
            } else if (item.getTipo().equals(Item.tipos.arma)) {
                x = 64;
                y = 592;
            } else if (item.getTipo().equals(Item.tipos.escudo)) {
                x = 192;
                y = 592;
            }
            espaco.getImagem().setPosition(x, y);
            espaco.getImagem().addListener(new ClickListener() {
                private float xOriginal = 0, yOriginal = 0;
                private boolean desequipar;
                // Main.HEIGHT - 210 = 510. An image whose y is above 510 is on the body equipment area;
                // below that it is in the bag grid.
                private int alturaEquipamentosCorpo = 210;
                private boolean podeMoverImagem = false;

                // Hover halves the image's alpha, and leaving restores it.
                public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                    espaco.getImagem().getColor().a = 0.5f;
                }

                public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                    espaco.getImagem().getColor().a = 1;
                }

                // Records the start position and shows the stats line. When the bag is locked it
                // returns false, so no drag or release follows for this press. desequipar marks a
                // drag that started in the body area, above Main.HEIGHT - alturaEquipamentosCorpo.
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    String strStatusItem = "( ";
                    strStatusItem += (item.getAtk() == 0 && item.getDef() == 0 && item.getMagAtk() == 0 && item.getMagDef() == 0 && item.getAcc() == 0 && item.getEva() == 0 && item.getSpd() == 0 && item.getHp() == 0 && item.getMp() == 0 ? "N/A" + " " :
                            (item.getAtk() <= 0 ? "" : "Atk+" + item.getAtk() + " ") +
                                    (item.getDef() <= 0 ? "" : "Def+" + item.getDef() + " ") +
                                    (item.getMagAtk() <= 0 ? "" : "MagAtk+" + item.getMagAtk() + " ") +
                                    (item.getMagDef() <= 0 ? "" : "MagDef+" + item.getMagDef() + " ") +
                                    (item.getAcc() <= 0 ? "" : "Acc+" + item.getAcc() + " ") +
                                    (item.getEva() <= 0 ? "" : "Eva+" + item.getEva() + " ") +
                                    (item.getSpd() <= 0 ? "" : "Spd+" + item.getSpd() + " ") +
                                    (item.getHp() <= 0 ? "" : "Hp+" + item.getHp() + " ") +
                                    (item.getMp() <= 0 ? "" : "Mp" + (item.getTipo().equals(Item.tipos.arma) ? "-" : "+") + item.getMp() + " "));
                    strStatusItem += ")";
                    telsatraLabelDescricaoItem.setText(item.getDescricao() + (Common.getMeuJogador().isGod() ? " (" + item.getId() + ")" : "") + "\n" + strStatusItem);
                    podeMoverImagem = false;
                    xOriginal = espaco.getImagem().getX();
                    yOriginal = espaco.getImagem().getY();
                    if (Common.getMeuJogador().isBlockDrop()) {
                        return false;
                    } else {
                        podeMoverImagem = true;
                        desequipar = false;
                        if (yOriginal > Main.HEIGHT - alturaEquipamentosCorpo) {
                            desequipar = true;
                        }
                        return true;
                    }
                }

                public void touchDragged(InputEvent event, float x, float y, int pointer) {
                    if (!Common.getMeuJogador().isBlockDrop() && podeMoverImagem) {
                        // x and y are local to the image, so moving by them minus half the image
                        // size keeps the image centred on the pointer.
                        espaco.getImagem().moveBy(x - espaco.getImagem().getWidth() / 2, y - espaco.getImagem().getHeight() / 2);
                    }
                }

                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    telsatraLabelDescricaoItem.setText("");
                    podeMoverImagem = false;
                    if (!Common.getMeuJogador().isBlockDrop()) {
                        // Release picks the action from where the drag started and ended. From the
                        // panel (x 320 or less) to past x 320 drops to the floor; from the bag to
                        // y 510 or more equips; from the body area to below 510 unequips. A bag
                        // item released at y 560 therefore equips.
                        if (xOriginal <= 320 && espaco.getImagem().getX() > 320) {
                            // A single item drops at once. A stack asks for a quantity, prefilled
                            // with the whole stack and limited to 5 digits, which must be above 0
                            // and no more than the stack.
                            if (espaco.getQuantidade() == 1) {
                                mandarPedidoDaBolsa(new DroparItensRequest(Common.getMeuJogador().getId(), espaco.getIdItem(), espaco.getSequencia(), espaco.getQuantidade(), DroparItensRequest.tipos.dropar));
                            } else {
                                final TelsatraTextField telsatraTextFieldQtdItem = new TelsatraTextField(String.valueOf(espaco.getQuantidade()), TelsatraTextField.TypeChars.ONLY_NUMBERS, 5);
                                ArrayList<TelsatraTable.Linha> linhas = new ArrayList<TelsatraTable.Linha>();
                                linhas.add(new TelsatraTable.Linha(new TelsatraLabel(UiMensagens.front.QUANTITY.getValue()), telsatraTextFieldQtdItem));
                                TelsatraTable telsatraTable = new TelsatraTable(linhas);
                                hudStage.setKeyboardFocus(telsatraTextFieldQtdItem);
                                hudStage.addActor(new TelsatraDialog(UiMensagens.front.DROP_ITEM.getValue(), telsatraTable, true, true) {
                                    public void result(Object obj) {
                                        if (obj == Boolean.valueOf(false)) {
                                            this.remove();
                                        } else if (telsatraTextFieldQtdItem.getText().isEmpty() || Long.parseLong(telsatraTextFieldQtdItem.getText()) <= 0) {
                                            TelsatraToast.mostrarToastAlerta(UiMensagens.front.EMPTY_QUANTITY.getValue());
                                        } else {
                                            if (Long.parseLong(telsatraTextFieldQtdItem.getText()) > espaco.getQuantidade()) {
                                                TelsatraToast.mostrarToastAlerta(UiMensagens.front.NOT_ENOUGH_QUANTITY.getValue());
                                                return;
                                            }
                                            mandarPedidoDaBolsa(new DroparItensRequest(Common.getMeuJogador().getId(), espaco.getIdItem(), espaco.getSequencia(), Integer.parseInt(telsatraTextFieldQtdItem.getText()), DroparItensRequest.tipos.dropar));
                                            this.remove();
                                        }
                                    }
                                });
                            }
                        } else if (xOriginal <= 320 && !desequipar && espaco.getImagem().getY() >= Main.HEIGHT - alturaEquipamentosCorpo) {
                            mandarPedidoDaBolsa(new DroparItensRequest(Common.getMeuJogador().getId(), espaco.getIdItem(), espaco.getSequencia(), espaco.getQuantidade(), DroparItensRequest.tipos.equipar));
                        } else if (xOriginal <= 320 && desequipar && espaco.getImagem().getY() < Main.HEIGHT - alturaEquipamentosCorpo) {
                            mandarPedidoDaBolsa(new DroparItensRequest(Common.getMeuJogador().getId(), espaco.getIdItem(), espaco.getSequencia(), espaco.getQuantidade(), DroparItensRequest.tipos.desequipar));
                        }
                        // The image always snaps back to where it started; its new place comes
                        // from the next bag rebuild.
                        espaco.getImagem().setX(xOriginal);
                        espaco.getImagem().setY(yOriginal);
                    }
                }
            });
            espaco.getImagem().addListener(new ActorGestureListener() {
                @Override
                public void tap(InputEvent event, float x, float y, int count, int button) {
                    if (!Common.getMeuJogador().isBlockDrop()) {
                        if (count == 2) {
                            mandarPedidoDaBolsa(new DroparItensRequest(Common.getMeuJogador().getId(), espaco.getIdItem(), espaco.getSequencia(), 1L, DroparItensRequest.tipos.usar));
                        }
                    }
                }
            });
            groupItensJogador.addActor(espaco.getImagem());
            // Each slot's quantity is drawn 3 pixels right of and 1 pixel above the slot's corner.
            groupItensJogador.addActor(new TelsatraLabel(String.valueOf(espaco.getQuantidade()), x + 3, y + 1));
        }
        // While the panel is closed, every freshly built actor is shifted 320 to the left so it
        // stays hidden with the panel; opening the bag slides them back.
        if (!painelBagAberto) {
            for (Actor actor : groupItensJogador.getChildren()) {
                actor.setX(actor.getX() - 320);
            }
        }
    }

    /**
     * The labels are created once and only their text is set, so an open bank dialog shows the new
     * carried and deposited coins after a refresh. Both read 0 when there is no player.
     */
    private void carregarDadosBanco() {
        UiJogador meuJogador = Common.getMeuJogador();
        if (telsatraLabelMoedasJogador == null) {
            telsatraLabelMoedasJogador = new TelsatraLabel();
        }
        telsatraLabelMoedasJogador.setText(String.valueOf(meuJogador == null ? 0L : meuJogador.getMoedas()));
        if (telsatraLabelMoedasDepositadas == null) {
            telsatraLabelMoedasDepositadas = new TelsatraLabel();
        }
        telsatraLabelMoedasDepositadas.setText(String.valueOf(meuJogador == null ? 0L : meuJogador.getMoedasDepositadas()));
    }

    /**
     * Replaces the floor item images. The previous set is removed from the stage, then each item
     * slot of each block is placed at its tile's screen position, given a pickup listener, added
     * to the back stage and given its tile's z-index.
     */
    private void carregarItensMapa() {
        if (arrayListItensMapa != null) {
            for (Image img : arrayListItensMapa) {
                img.remove();
            }
            arrayListItensMapa.clear();
        } else {
            arrayListItensMapa = new ArrayList<Image>();
        }
        UiMapa mapa = Common.getMeuMapa();
        if (mapa != null) {
            for (final UiMapa.UiBloco bloco : mapa.getUiBlocos()) {
                for (final UiJogador.UiEspaco espaco : bloco.getUiEspacos()) {
                    espaco.getImagem().setX((int) UiMapa.retornarImagemX(bloco.getX(), bloco.getY(), 64L));
                    espaco.getImagem().setY((int) UiMapa.retornarImagemY(bloco.getX(), bloco.getY(), bloco.getZ(), true));
                    espaco.getImagem().addListener(new ClickListener() {
                        @Override
                        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                            boolean permitido = false;
                            // Pickup works only when the player stands on exactly that block. A
                            // negative item id shows a not-yours toast and 0 shows an invalid-item
                            // toast; a positive id sends a pickup of the whole quantity, and only
                            // then does the listener report the touch as handled.
                            if (Common.getMeuJogador().getX() == bloco.getX() && Common.getMeuJogador().getY() == bloco.getY() && Common.getMeuJogador().getZ() == bloco.getZ()) {
                                if (espaco.getIdItem() < 0) {
                                    TelsatraToast.mostrarToastAlerta(UiMensagens.front.THIS_ITEM_IS_NOT_YOURS.getValue());
                                } else if (espaco.getIdItem() == 0) {
                                    TelsatraToast.mostrarToastAlerta(UiMensagens.front.INVALID_ITEM.getValue());
                                } else {
                                    socketClient.mandarObjetoAoServidor(new DroparItensRequest(Common.getMeuJogador().getId(), espaco.getIdItem() > 0 ? espaco.getIdItem() : espaco.getIdItem() * -1, 0, espaco.getQuantidade(), DroparItensRequest.tipos.recolher));
                                    permitido = true;
                                }
                            }
                            return permitido;
                        }
                    });
                    backStage.addActor(espaco.getImagem());
                    espaco.getImagem().setZIndex(mapa.atualizarZIndexImagem(bloco.getX(), bloco.getY(), bloco.getZ()));
                    arrayListItensMapa.add(espaco.getImagem());
                }
            }
        }
    }

    /**
     * Loads the current map into the stages. It hides the selector so no walk carries across maps,
     * removes the previous map's actors, sets the PK button, map name toast, background, music and
     * weather, then adds blocks, characters and objects and orders them.
     */
    private void carregarMapa() {
        blocoSeletorAzulejos.getImagem().setVisible(false);
        if (arrayListTelsatraImageOrdenacao == null) {
            arrayListTelsatraImageOrdenacao = new ArrayList<TelsatraImage>();
        }
        for (TelsatraImage telsatraImage : arrayListTelsatraImageOrdenacao) {
            telsatraImage.remove();
        }
        arrayListTelsatraImageOrdenacao.clear();
        UiMapa mapa = Common.getMeuMapa();
        if (mapa != null) {
            if (telsatraImageButtonPK != null) {
                telsatraImageButtonPK.setVisible(mapa.isPk());
            }
            if (mapa.getDescricao() != null) {
                TelsatraToast.mostrarToastNotificacao(mapa.getDescricao().toUpperCase());
            }
            // The landscape stage is emptied before the new background is added, so it holds only
            // the new map's background.
            landscapeStage.getActors().clear();
            if (musicaAtual != null) {
                musicaAtual.stop();
                musicaAtual = null;
            }
            // Music and weather are loaded only for ids above 0; otherwise the map has none, and
            // render resets the weather frame counter.
            if (mapa.getIdMusica() > 0) {
                musicaAtual = kam.getMusica(mapa.getIdMusica(), true);
            }
            telsatraAnimationClima = null;
            if (mapa.getIdClima() > 0) {
                telsatraAnimationClima = kam.getClima(mapa.getIdClima());
            }
            Texture telsatraTextureBackground = kam.getTexturaBackground(mapa.getIdFundo());
            if (telsatraTextureBackground != null) {
                landscapeStage.addActor(new TelsatraImage(telsatraTextureBackground, 0, 0, Main.WIDTH, Main.HEIGHT, false));
            }
            for (UiMapa.UiBloco bloco : mapa.getUiBlocos()) {
                arrayListTelsatraImageOrdenacao.add(new TelsatraImage(bloco.getImagem(), bloco.getX(), bloco.getY(), bloco.getZ()));
                backStage.addActor(bloco.getImagem());
            }
            // Each player's image is repositioned for the new map. Its name, life bar and speech
            // balloon are added only when not already on a stage, and only the own player gets the
            // power bar.
            for (UiJogador jogador : Common.Jogadores) {
                arrayListTelsatraImageOrdenacao.add(new TelsatraImage(jogador.getImagem(), jogador.getX(), jogador.getY(), jogador.getZ()));
                jogador.atualizarCoordenadasImagemPersonagem(false);
                backStage.addActor(jogador.getImagem());
                if (jogador.getTelsatraLabelNome().getStage() == null) {
                    backStage.addActor(jogador.getTelsatraLabelNome());
                }
                if (jogador.getLifeBar().getStage() == null) {
                    backStage.addActor(jogador.getLifeBar());
                }
                if (jogador.getId() == Common.getMeuJogador().getId()) {
                    if (jogador.getPowerBar().getStage() == null) {
                        backStage.addActor(jogador.getPowerBar());
                    }
                }
                if (jogador.getTelsatraImageBalao().getStage() == null) {
                    backStage.addActor(jogador.getTelsatraImageBalao());
                }
                if (jogador.getTelsatraLabelBalao().getStage() == null) {
                    backStage.addActor(jogador.getTelsatraLabelBalao());
                }
            }
            if (Common.NPCs != null) {
                for (UiNPC npc : Common.NPCs) {
                    arrayListTelsatraImageOrdenacao.add(new TelsatraImage(npc.getImagem(), npc.getX(), npc.getY(), npc.getZ()));
                    backStage.addActor(npc.getImagem());
                    if (npc.getTelsatraLabelNome().getStage() == null) {
                        backStage.addActor(npc.getTelsatraLabelNome());
                    }
                }
            }
            if (Common.Monstros != null) {
                for (UiMonstro monstro : Common.Monstros) {
                    arrayListTelsatraImageOrdenacao.add(new TelsatraImage(monstro.getImagem(), monstro.getX(), monstro.getY(), monstro.getZ()));
                    // Monster images are repositioned for the new map the same way before being
                    // added.
                    monstro.atualizarCoordenadasImagemMonstro(false);
                    backStage.addActor(monstro.getImagem());
                    if (monstro.getTelsatraLabelNome().getStage() == null) {
                        backStage.addActor(monstro.getTelsatraLabelNome());
                    }
                    if (monstro.getLifeBar().getStage() == null) {
                        backStage.addActor(monstro.getLifeBar());
                    }
                }
            }
            for (UiMapa.UiObjeto objeto : mapa.getUiObjetos()) {
                arrayListTelsatraImageOrdenacao.add(new TelsatraImage(objeto.getImagem(), objeto.getX(), objeto.getY(), objeto.getZ()));
                backStage.addActor(objeto.getImagem());
            }
            // All blocks, players, NPCs, monsters and objects are sorted by TelsatraImage's ordering
            // and get z-indices 0, 1, 2 and so on in that order. Floor items are placed
            // afterwards.
            int zIndex = 0;
            Collections.sort(arrayListTelsatraImageOrdenacao);
            for (TelsatraImage telsatraImage : arrayListTelsatraImageOrdenacao) {
                telsatraImage.getOriginalImage().setZIndex(zIndex);
                zIndex++;
            }
            carregarItensMapa();
        }
    }

    /**
     * Attack loop on its own thread. After each wait it sends a basic attack (skill 0) at the
     * first selected monster, or, with PK on and no monster selected, at the first selected
     * player. It ends when the own player is missing or offline, or after an exception, which is
     * reported.
     */
    public static class MotorDeAtaque implements Runnable {
        public void run() {
            try {
                while (true) {
                    UiJogador meuJogador = Common.getMeuJogador();
                    if (meuJogador == null) {
                        break;
                    }
                    long tempo = meuJogador.retornarTempoVelocidade();
                    // The wait grows with the player's speed time: 250 + 3 × 100 = 550 ms when
                    // retornarTempoVelocidade returns 100.
                    Thread.sleep(250 + (3 * tempo));
                    if (!meuJogador.isOnline()) {
                        break;
                    }
                    UiMonstro monstroAtacado = null;
                    if (Common.Monstros != null) {
                        for (UiMonstro monstro : Common.Monstros) {
                            if (monstro.isSelected()) {
                                if (socketClient != null) {
                                    socketClient.mandarObjetoAoServidor(new AtacarRequest(pk, meuJogador.getId(), AtacarRequest.tipos.jogador, monstro.getId(), AtacarRequest.tipos.monstro, 0));
                                }
                                monstroAtacado = monstro;
                                break;
                            }
                        }
                    }
                    if (monstroAtacado == null) {
                        if (Common.Jogadores != null) {
                            if (pk) {
                                for (UiJogador jogador : Common.Jogadores) {
                                    if (jogador.isSelected()) {
                                        if (socketClient != null) {
                                            socketClient.mandarObjetoAoServidor(new AtacarRequest(pk, meuJogador.getId(), AtacarRequest.tipos.jogador, jogador.getId(), AtacarRequest.tipos.jogador, 0));
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                Common.tratarErro(ex);
            }
        }
    }

    /**
     * Walking loop on its own thread. Every 150 ms it picks a destination and sends at most one
     * step toward it through meuJogadorAndar with false. The destination is the selector tile
     * while it is visible; otherwise, with run on, the selected monster, or else the selected
     * player. With none of these, the tick does nothing.
     */
    public static class MotorDeViagem implements Runnable {
        /**
         * Which side the next detour tries. It flips after each detour step taken while already
         * facing that side, so blocked straight-line walks alternate sides, and it is kept across
         * ticks.
         */
        private boolean umLadoOuOutro = true;

        /**
         * A neighbour counts as walkable when retornarDisponibilidadeBloco returns a block for it
         * at the player's z.
         */
        private boolean podeIrParaCima(UiMapa uiMapa, UiJogador meuJogador) {
            return uiMapa.retornarDisponibilidadeBloco(meuJogador.getX(), meuJogador.getY() + 1, meuJogador.getZ()) != null;
        }

        private boolean podeIrParaDireita(UiMapa uiMapa, UiJogador meuJogador) {
            return uiMapa.retornarDisponibilidadeBloco(meuJogador.getX() + 1, meuJogador.getY(), meuJogador.getZ()) != null;
        }

        private boolean podeIrParaBaixo(UiMapa uiMapa, UiJogador meuJogador) {
            return uiMapa.retornarDisponibilidadeBloco(meuJogador.getX(), meuJogador.getY() - 1, meuJogador.getZ()) != null;
        }

        private boolean podeIrParaEsquerda(UiMapa uiMapa, UiJogador meuJogador) {
            return uiMapa.retornarDisponibilidadeBloco(meuJogador.getX() - 1, meuJogador.getY(), meuJogador.getZ()) != null;
        }

        public void run() {
            try {
                while (true) {
                    UiJogador meuJogador = Common.getMeuJogador();
                    if (meuJogador == null) {
                        break;
                    }
                    Thread.sleep(150);
                    if (!meuJogador.isOnline()) {
                        break;
                    }
                    boolean andar = false;
                    int x = 0, y = 0;
                    if (blocoSeletorAzulejos != null && blocoSeletorAzulejos.getImagem().isVisible()) {
                        andar = true;
                        x = blocoSeletorAzulejos.getX();
                        y = blocoSeletorAzulejos.getY();
                    } else if (run) {
                        UiMonstro monstroOponente = Common.buscarUiMonstroSelecionado();
                        if (monstroOponente != null) {
                            andar = true;
                            x = monstroOponente.getX();
                            y = monstroOponente.getY();
                        } else {
                            UiJogador jogadorOponente = Common.buscarUiJogadorSelecionado();
                            if (jogadorOponente != null) {
                                andar = true;
                                x = jogadorOponente.getX();
                                y = jogadorOponente.getY();
                            }
                        }
                    }
                    if (!andar) {
                        continue;
                    }
                    UiMapa uiMapa = Common.getMeuMapa();
                    if (uiMapa == null) {
                        continue;
                    }
                    boolean andou = false;
                    // The first choice keeps the current heading, or moves along a row or column
                    // the player already shares with the destination, when the next tile is
                    // walkable. From (5, 5) facing right, with a destination at (8, 5), this steps
                    // right.
                    if ((meuJogador.getDirecao().equals(Jogador.direcoes.direita) || y == meuJogador.getY()) && x > meuJogador.getX() && podeIrParaDireita(uiMapa, meuJogador)) {
                        meuJogadorAndar(meuJogador, Andar.direcoes.direita, false);
                        andou = true;
                    } else if ((meuJogador.getDirecao().equals(Jogador.direcoes.esquerda) || y == meuJogador.getY()) && x < meuJogador.getX() && podeIrParaEsquerda(uiMapa, meuJogador)) {
                        meuJogadorAndar(meuJogador, Andar.direcoes.esquerda, false);
                        andou = true;
                    } else if ((meuJogador.getDirecao().equals(Jogador.direcoes.cima) || x == meuJogador.getX()) && y > meuJogador.getY() && podeIrParaCima(uiMapa, meuJogador)) {
                        meuJogadorAndar(meuJogador, Andar.direcoes.cima, false);
                        andou = true;
                    } else if ((meuJogador.getDirecao().equals(Jogador.direcoes.baixo) || x == meuJogador.getX()) && y < meuJogador.getY() && podeIrParaBaixo(uiMapa, meuJogador)) {
                        meuJogadorAndar(meuJogador, Andar.direcoes.baixo, false);
                        andou = true;
                    }
                    if (andou) {
                        continue;
                    }
                    // Detour, used only for the selector tile, when the destination lies straight
                    // along a row or column but the first choice failed. On a row it tries up,
                    // then down on the next detour; on a column, right then left. If the player is
                    // not yet facing that way, the step is sent without a walkable check; if
                    // already facing it, the step is sent only when walkable and the side flips.
                    if (blocoSeletorAzulejos != null && blocoSeletorAzulejos.getImagem().isVisible() && (x != meuJogador.getX() && y == meuJogador.getY() || y != meuJogador.getY() && x == meuJogador.getX())) {
                        if (y == meuJogador.getY()) {
                            if (umLadoOuOutro) {
                                if (!meuJogador.getDirecao().equals(Jogador.direcoes.cima)) {
                                    meuJogadorAndar(meuJogador, Andar.direcoes.cima, false);
                                } else {
                                    if (podeIrParaCima(uiMapa, meuJogador)) {
                                        meuJogadorAndar(meuJogador, Andar.direcoes.cima, false);
                                    }
                                    umLadoOuOutro = false;
                                }
                                andou = true;
                            } else {
                                if (!meuJogador.getDirecao().equals(Jogador.direcoes.baixo)) {
                                    meuJogadorAndar(meuJogador, Andar.direcoes.baixo, false);
                                } else {
                                    if (podeIrParaBaixo(uiMapa, meuJogador)) {
                                        meuJogadorAndar(meuJogador, Andar.direcoes.baixo, false);
                                    }
                                    umLadoOuOutro = true;
                                }
                                andou = true;
                            }
                        } else if (x == meuJogador.getX()) {
                            if (umLadoOuOutro) {
                                if (!meuJogador.getDirecao().equals(Jogador.direcoes.direita)) {
                                    meuJogadorAndar(meuJogador, Andar.direcoes.direita, false);
                                } else {
                                    if (podeIrParaDireita(uiMapa, meuJogador)) {
                                        meuJogadorAndar(meuJogador, Andar.direcoes.direita, false);
                                    }
                                    umLadoOuOutro = false;
                                }
                                andou = true;
                            } else {
                                if (!meuJogador.getDirecao().equals(Jogador.direcoes.esquerda)) {
                                    meuJogadorAndar(meuJogador, Andar.direcoes.esquerda, false);
                                } else {
                                    if (podeIrParaEsquerda(uiMapa, meuJogador)) {
                                        meuJogadorAndar(meuJogador, Andar.direcoes.esquerda, false);
                                    }
                                    umLadoOuOutro = true;
                                }
                                andou = true;
                            }
                        }
                    }
                    if (andou) {
                        continue;
                    }
                    // Next, the loop steps toward the destination in the order up, right, down,
                    // left, skipping the direction opposite the current heading, when that tile is
                    // walkable.
                    if (!andou && y > meuJogador.getY()) {
                        if (!meuJogador.getDirecao().equals(Jogador.direcoes.baixo)) {
                            if (podeIrParaCima(uiMapa, meuJogador)) {
                                meuJogadorAndar(meuJogador, Andar.direcoes.cima, false);
                                andou = true;
                            }
                        }
                    }
                    if (!andou && x > meuJogador.getX()) {
                        if (!meuJogador.getDirecao().equals(Jogador.direcoes.esquerda)) {
                            if (podeIrParaDireita(uiMapa, meuJogador)) {
                                meuJogadorAndar(meuJogador, Andar.direcoes.direita, false);
                                andou = true;
                            }
                        }
                    }
                    if (!andou && y < meuJogador.getY()) {
                        if (!meuJogador.getDirecao().equals(Jogador.direcoes.cima)) {
                            if (podeIrParaBaixo(uiMapa, meuJogador)) {
                                meuJogadorAndar(meuJogador, Andar.direcoes.baixo, false);
                                andou = true;
                            }
                        }
                    }
                    if (!andou && x < meuJogador.getX()) {
                        if (!meuJogador.getDirecao().equals(Jogador.direcoes.direita)) {
                            if (podeIrParaEsquerda(uiMapa, meuJogador)) {
                                meuJogadorAndar(meuJogador, Andar.direcoes.esquerda, false);
                                andou = true;
                            }
                        }
                    }
                    // Then the same four directions are tried without the heading rule.
                    if (!andou) {
                        if (y > meuJogador.getY() && podeIrParaCima(uiMapa, meuJogador)) {
                            meuJogadorAndar(meuJogador, Andar.direcoes.cima, false);
                            andou = true;
                        }
                    }
                    if (!andou) {
                        if (x > meuJogador.getX() && podeIrParaDireita(uiMapa, meuJogador)) {
                            meuJogadorAndar(meuJogador, Andar.direcoes.direita, false);
                            andou = true;
                        }
                    }
                    if (!andou) {
                        if (y < meuJogador.getY() && podeIrParaBaixo(uiMapa, meuJogador)) {
                            meuJogadorAndar(meuJogador, Andar.direcoes.baixo, false);
                            andou = true;
                        }
                    }
                    if (!andou) {
                        if (x < meuJogador.getX() && podeIrParaEsquerda(uiMapa, meuJogador)) {
                            meuJogadorAndar(meuJogador, Andar.direcoes.esquerda, false);
                            andou = true;
                        }
                    }
                    // When no step is possible, which includes having reached the destination, the
                    // selector is hidden and a tile walk ends; a chase just retries on the next
                    // tick.
                    if (!andou) {
                        if (blocoSeletorAzulejos != null && blocoSeletorAzulejos.getImagem().isVisible()) {
                            blocoSeletorAzulejos.getImagem().setVisible(false);
                        }
                    }
                }
            } catch (Exception ex) {
                Common.tratarErro(ex);
            }
        }
    }

    @Override
    public TelsatraAssetManager getTelsatraAssetManager() {
        return kam;
    }

}
