/*
 * Runs a libGDX map editor state that loads a map JSON from the path typed in the HUD, shows its
 * tiles and objects, lets the mouse paint, erase and annotate tiles, and saves the result back to
 * JSON. Three stages split the work: landscapeStage holds a faded background, backStage holds the
 * tile and object images plus the hover selector and marker labels, and hudStage holds the
 * buttons, the side palette, the path field and the coordinate labels. render draws them in that
 * order, and the input multiplexer offers events to the HUD first. After each change to uiMapa the
 * code reruns validarBlocosInvisiveis, validarMonstrosNPCsTeletransportesBlocoX and
 * atualizarZIndex, in that order, so placeholders, labels and draw order stay consistent. zAtual
 * and the two palette selection ids are shared by the palette, the mouse handlers and the refresh
 * methods.
 */
package states;

import static common.Common.tratarErro;
import static common.TelsatraToast.mostrarToastAlerta;
import static common.TelsatraToast.mostrarToastSucesso;

import client.SocketClient;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.telsatra.game.Main;

import common.Common;
import common.TelsatraAssetManager;
import common.TelsatraCheckBox;
import common.TelsatraDialog;
import common.TelsatraImage;
import common.TelsatraImageButton;
import common.TelsatraJSON;
import common.TelsatraLabel;
import common.TelsatraList;
import common.TelsatraScrollPane;
import common.TelsatraStage;
import common.TelsatraTable;
import common.TelsatraTable.Linha;
import common.TelsatraTextButton;
import common.TelsatraTextField;
import common.TelsatraTextField.TypeChars;
import common.TelsatraTexture;

import files.Armazenamento;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import model.Mapa;
import model.Mapa.Bloco;
import model.UiMapa;
import model.UiMensagens;

import states.base.GameStateManager;
import states.base.State;

public class MapEditingState extends State {

	/**
	 * Holds the map images, the hover selector and the marker label group; its camera is the one
	 * moved by the arrow keys and zoomed by the wheel.
	 */
	private TelsatraStage backStage;
	private TelsatraStage hudStage;
	/**
	 * Holds only the background image of the loaded map, which is replaced on every load.
	 */
	private TelsatraStage landscapeStage;

	private TelsatraTextButton telsatraTextButtonTrocarImagens;
	private TelsatraScrollPane telsatraScrollPaneImagens;
	private TelsatraTable telsatraTableImagens;
	private TelsatraTextField telsatraTextFieldDiretorioMapa;
	private TelsatraLabel telsatraLabelXAtual;
	private TelsatraLabel telsatraLabelYAtual;
	private TelsatraLabel telsatraLabelZAtual;
	private TelsatraLabel telsatraLabelMapaAtual;

	/**
	 * Palette textures, loaded once in the constructor; a list stays null if loading threw, and
	 * the palette code skips a null list.
	 */
	private ArrayList<TelsatraTexture> telsatraTextureBlocos;
	private ArrayList<TelsatraTexture> telsatraTextureObjetos;

	/**
	 * Image given to every placeholder tile with id -1.
	 */
	private Texture textureNovoBloco;

	private UiMapa uiMapa;
	/**
	 * Hover highlight moved onto the tile under the mouse; it is not part of uiMapa's tile list,
	 * so carregarMapa re-adds its image after clearing the stage.
	 */
	private UiMapa.UiBloco blocoSeletorAzulejos;
	/**
	 * Container for the "X", monster, NPC and teleport labels, emptied and refilled by
	 * validarMonstrosNPCsTeletransportesBlocoX.
	 */
	private Group groupLabels;

	/**
	 * Camera position in world units, changed by one tile width or height per arrow-key press and
	 * applied in atualizarCamera.
	 */
	private int xCamera = 0;
	private int yCamera = 0;
	/**
	 * Layer being edited; setarZ changes it only to a z that holds at least one tile, placeholders
	 * included.
	 */
	private int zAtual = 0;

	/**
	 * Palette selection, where -1 means nothing is selected and 0 is a valid tile id. The palette
	 * keeps at most one of the two non-negative, because each selection resets the other to -1.
	 */
	private long idBlocoSelecionado = -1;
	private long idObjetoSelecionado = -1;

	private TelsatraAssetManager kam;

	/**
	 * Textures must be loaded before the stages, because carregarHudStage ends by filling the
	 * palette from the texture lists.
	 */
	public MapEditingState(GameStateManager gsm, TelsatraAssetManager kam) {
		super(gsm);
		this.kam = kam;
		carregarTelsatraTextures();
		carregarStages();
	}

	/**
	 * Carrega todas as texturas de 'Blocos' e 'Objetos' do Mapa
	 */
	private void carregarTelsatraTextures() {
		try {
			// Both lists are loaded inside one try, so if the tile folder fails the object folder
			// is not attempted and both lists stay null.
			telsatraTextureBlocos = Armazenamento.carregarImagens("img/map/tiles/");
			telsatraTextureObjetos = Armazenamento.carregarImagens("img/map/objects/");
		} catch (Exception ex) {
			tratarErro(ex);
		}
	}

	/**
	 * Cria os Stages do backStage, hudStage e landscapeStage, e chama os métodos que
	 * adicionarão os conteúdos nos respectivos Stages.
	 */
	private void carregarStages() {
		// The wheel acts on the map view. Scrolling up (amount -1) with either Ctrl raises z, and
		// without Ctrl it zooms in by 0.5 while zoom is above 1. Scrolling down lowers z or zooms
		// out by 0.5 while zoom is below 10. Starting at zoom 1, eighteen steps out reach 10, and
		// the next step is ignored.
		backStage = new TelsatraStage() {
			@Override
			public boolean scrolled(int amount) {
				if (amount == -1) {
					if (Gdx.input.isKeyPressed(Keys.CONTROL_LEFT) || Gdx.input.isKeyPressed(Keys.CONTROL_RIGHT)) {
						setarZ(zAtual + 1);
					} else {
						if (((OrthographicCamera) backStage.getViewport().getCamera()).zoom > 1) {
							OrthographicCamera camera = (OrthographicCamera) backStage.getViewport().getCamera();
							camera.zoom -= 0.5;
						}
					}
				} else if (amount == 1) {
					if (Gdx.input.isKeyPressed(Keys.CONTROL_LEFT) || Gdx.input.isKeyPressed(Keys.CONTROL_RIGHT)) {
						setarZ(zAtual - 1);
					} else {
						if (((OrthographicCamera) backStage.getViewport().getCamera()).zoom < 10) {
							OrthographicCamera camera = (OrthographicCamera) backStage.getViewport().getCamera();
							camera.zoom += 0.5;
						}
					}
				}
				// The wheel event is always reported as handled, including amounts other than 1
				// and -1.
				return true;
			}
		};

		hudStage = new TelsatraStage();
		landscapeStage = new TelsatraStage();

		// carregarBackStage creates blocoSeletorAzulejos and groupLabels, which the listeners and
		// carregarMapa use later. The listeners read HUD fields only when events fire, so all of
		// them must exist before input starts.
		carregarBackStage();
		carregarHudStage();
		setarEventosInputProcessor();
	}

	/**
	 * Adiciona tratamento dos eventos dos inputs nos actors do backStage
	 */
	private void setarEventosInputProcessor() {
		InputListener inputListenerBackStage = new InputListener() {
			// Hit test in stage coordinates: x must lie within the image width, and y must lie
			// within the top 66 units of the image height. For an image at y 100 with height H, y
			// must fall between 100 + H - 66 and 100 + H.
			private boolean validarBloco(UiMapa.UiBloco uiBloco, float x, float y) {
				return x >= uiBloco.getImagem().getX() && x <= uiBloco.getImagem().getX() + UiMapa.UiBloco.getLargura() && y >= uiBloco.getImagem().getY() + UiMapa.UiBloco.getAltura() - 66
						&& y <= uiBloco.getImagem().getY() + UiMapa.UiBloco.getAltura();
			}

			// Converts the stage point into the image's local pixel position and asks UiBloco
			// whether that pixel is transparent. A click on a transparent corner therefore falls
			// through to the next tile in list order.
			private boolean validarTransparenciaCoordenadasBloco(UiMapa.UiBloco uiBloco, float x, float y) {
				Vector2 realCoordinates = uiBloco.getImagem().stageToLocalCoordinates(new Vector2(x, y));
				return UiMapa.UiBloco.isPixelTransparente((int) realCoordinates.x, (int) realCoordinates.y);
			}

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// A click right of the palette's width, or above the bottom path field, takes
				// focus away from that HUD widget.
				Vector2 screenCoordinates = backStage.stageToScreenCoordinates(new Vector2(x, y));
				if ((int) screenCoordinates.x > telsatraScrollPaneImagens.getWidth()) {
					hudStage.unfocus(telsatraScrollPaneImagens);
				}
				// Screen y grows downward and the field sits at the bottom.
				if (Gdx.graphics.getHeight() - (int) screenCoordinates.y > telsatraTextFieldDiretorioMapa.getHeight()) {
					hudStage.unfocus(telsatraTextFieldDiretorioMapa);
				}
				// Handles the first tile, in list order, on the current layer whose top region
				// holds the point on an opaque pixel. Each branch that edits the tile list ends
				// with the break below, which keeps the for-each from continuing over the changed
				// list.
				if (uiMapa != null) {
					for (UiMapa.UiBloco uiBloco : uiMapa.getUiBlocos()) {
						if (uiBloco.getZ() == zAtual && validarBloco(uiBloco, x, y) && !validarTransparenciaCoordenadasBloco(uiBloco, x, y)) {
							// Without Ctrl the click paints or erases tiles and objects; with Ctrl
							// it edits teleports, monsters and NPCs.
							if (!Gdx.input.isKeyPressed(Keys.CONTROL_LEFT) && !Gdx.input.isKeyPressed(Keys.CONTROL_RIGHT)) {
								if (button == Buttons.LEFT) {
									// Tile painting replaces whatever tile sits at those
									// coordinates, including a placeholder, with a new tile of the
									// selected id. Monster and NPC ids carry over only when the
									// new id is above 0. For example, painting id 0 over a tile
									// with monster 5 drops the monster.
									if (idBlocoSelecionado >= 0) {
										UiMapa.UiBloco blocoExistente = uiMapa.buscarUiBlocoPorCoordenadas(uiBloco.getX(), uiBloco.getY(), uiBloco.getZ());
										long idNPC = 0;
										long idMonstro = 0;
										if (blocoExistente != null) {
											uiMapa.getUiBlocos().remove(blocoExistente);
											blocoExistente.getImagem().remove();
											if (idBlocoSelecionado > 0) {
												idNPC = blocoExistente.getIdNPC();
												idMonstro = blocoExistente.getIdMonstro();
											}
										}
										UiMapa.UiBloco novoBloco = new UiMapa.UiBloco(idBlocoSelecionado, uiBloco.getX(), uiBloco.getY(), uiBloco.getZ());
										novoBloco.setIdNPC(idNPC);
										novoBloco.setIdMonstro(idMonstro);
										uiMapa.getUiBlocos().add(novoBloco);
										backStage.addActor(novoBloco.getImagem());
										// Placeholders are rebuilt first because a new tile may
										// need new empty neighbours; labels and draw order follow.
										validarBlocosInvisiveis();
										validarMonstrosNPCsTeletransportesBlocoX();
										atualizarZIndex();
									} else if (idObjetoSelecionado >= 0) {
										if (uiBloco.getId() <= 0)
											return false;
										UiMapa.UiObjeto objetoExistente = uiMapa.buscarUiObjetoPorCoordenadas(uiBloco.getX(), uiBloco.getY(), uiBloco.getZ());
										if (objetoExistente != null) {
											uiMapa.getUiObjetos().remove(objetoExistente);
											objetoExistente.getImagem().remove();
										}
										UiMapa.UiObjeto novoObjeto = new UiMapa.UiObjeto(idObjetoSelecionado, uiBloco.getX(), uiBloco.getY(), uiBloco.getZ());
										uiMapa.getUiObjetos().add(novoObjeto);
										backStage.addActor(novoObjeto.getImagem());
										uiBloco.setTipo(1);
										uiBloco.limparIds();
										validarMonstrosNPCsTeletransportesBlocoX();
										atualizarZIndex();
									} else {
										return false;
									}
								} else if (button == Buttons.RIGHT) {
									if (uiBloco.getId() < 0)
										return false;
									if (idBlocoSelecionado >= 0) {
										uiMapa.getUiBlocos().remove(uiBloco);
										uiBloco.getImagem().remove();
										validarBlocosInvisiveis();
									}
									UiMapa.UiObjeto objetoExistente = uiMapa.buscarUiObjetoPorCoordenadas(uiBloco.getX(), uiBloco.getY(), uiBloco.getZ());
									if (objetoExistente != null) {
										uiMapa.getUiObjetos().remove(objetoExistente);
										objetoExistente.getImagem().remove();
										uiBloco.setTipo(0);
									}
									validarMonstrosNPCsTeletransportesBlocoX();
									atualizarZIndex();
								} else {
									return false;
								}
							} else {
								// Annotations need a real tile of tipo 0 with no object on it.
								// Tiles with id 0 take teleports, and tiles with id above 0 take a
								// monster or NPC.
								if (uiBloco.getId() < 0 || uiBloco.getTipo() != 0)
									return false;
								if (uiMapa.buscarUiObjetoPorCoordenadas(uiBloco.getX(), uiBloco.getY(), uiBloco.getZ()) != null)
									return false;
								if (uiBloco.getId() == 0) {
									if (button == Buttons.LEFT) {
										/*
										 * Teletransportes só podem ser criados em blocos com id 0
										 */
										TelsatraTextField telsatraTextFieldIdMapa = new TelsatraTextField("", TypeChars.ONLY_NUMBERS, 9);
										// Coordinates default to "0", and their 9-character limit
										// keeps parsed values within int range (at most
										// 999,999,999).
										TelsatraTextField telsatraTextFieldX = new TelsatraTextField("0", TypeChars.ONLY_INTEGER_NUMBERS, 9);
										TelsatraTextField telsatraTextFieldY = new TelsatraTextField("0", TypeChars.ONLY_INTEGER_NUMBERS, 9);
										TelsatraTextField telsatraTextFieldZ = new TelsatraTextField("0", TypeChars.ONLY_INTEGER_NUMBERS, 9);
										ArrayList<Linha> linhas = new ArrayList<>();
										linhas.add(new Linha(new TelsatraLabel(UiMensagens.front.MAP_ID.getValue()), telsatraTextFieldIdMapa));
										linhas.add(new Linha(new TelsatraLabel("X"), telsatraTextFieldX));
										linhas.add(new Linha(new TelsatraLabel("Y"), telsatraTextFieldY));
										linhas.add(new Linha(new TelsatraLabel("Z"), telsatraTextFieldZ));
										TelsatraTable telsatraTable = new TelsatraTable(linhas);
										hudStage.setKeyboardFocus(telsatraTextFieldIdMapa);
										hudStage.addActor(new TelsatraDialog(UiMensagens.front.ADD_CHARACTER.getValue(), telsatraTable, true, false) {
											@Override
											public void result(Object obj) {
												// The cast boxes false to the shared Boolean.FALSE
												// instance, so this compares the result by reference
												// against it.
												if (obj == (Boolean) false) {
													this.remove();
												} else {
													// An empty field becomes 0. For example, map "7"
													// with x left empty and y and z at 0 gives a
													// teleport to map 7 at (0, 0, 0).
													long idMapa = telsatraTextFieldIdMapa.getText().trim().isEmpty() ? 0 : Long.parseLong(telsatraTextFieldIdMapa.getText().trim());
													int x = telsatraTextFieldX.getText().trim().isEmpty() ? 0 : Integer.parseInt(telsatraTextFieldX.getText().trim());
													int y = telsatraTextFieldY.getText().trim().isEmpty() ? 0 : Integer.parseInt(telsatraTextFieldY.getText().trim());
													int z = telsatraTextFieldZ.getText().trim().isEmpty() ? 0 : Integer.parseInt(telsatraTextFieldZ.getText().trim());
													// A map id of 0 or below only shows an alert, and
													// the dialog stays open so the user can correct it.
													if (idMapa <= 0) {
														mostrarToastAlerta(UiMensagens.front.INVALID_ID.getValue());
													} else {
														uiBloco.setTeletransporte(new Mapa.Bloco.Teletransporte(idMapa, x, y, z));
														validarMonstrosNPCsTeletransportesBlocoX();
														this.remove();
													}
												}
											}
										});
									} else if (button == Buttons.RIGHT) {
										// Right click with Ctrl removes the teleport from an id 0
										// tile.
										uiBloco.setTeletransporte(null);
										validarMonstrosNPCsTeletransportesBlocoX();
									} else {
										return false;
									}
								} else {
									if (button == Buttons.LEFT) {
										/*
										 * Monstros e NPCs só podem ser criados em blocos com id maior que 0
										 */
										TelsatraTextField telsatraTextFieldId = new TelsatraTextField("", TypeChars.ONLY_NUMBERS, 9);
										ArrayList<Linha> linhas = new ArrayList<>();
										linhas.add(new Linha(new TelsatraLabel(UiMensagens.front.ID.getValue()), telsatraTextFieldId));
										TelsatraList listaTipos = new TelsatraList(new ArrayList<String>(Arrays.asList("Monster", "NPC")));
										linhas.add(new Linha(new TelsatraLabel(UiMensagens.front.TYPE.getValue()), listaTipos));
										TelsatraTable telsatraTable = new TelsatraTable(linhas);
										hudStage.setKeyboardFocus(telsatraTextFieldId);
										hudStage.addActor(new TelsatraDialog(UiMensagens.front.ADD_CHARACTER.getValue(), telsatraTable, true, false) {
											@Override
											public void result(Object obj) {
												if (obj == (Boolean) false) {
													this.remove();
												} else {
													// The id must be present and above 0, or an alert is
													// shown and the dialog stays open.
													if (telsatraTextFieldId.getText().trim().isEmpty() || Long.parseLong(telsatraTextFieldId.getText().trim()) <= 0) {
														mostrarToastAlerta(UiMensagens.front.INVALID_ID.getValue());
													} else {
														// Clearing first means a tile holds either a monster
														// or an NPC, never both.
														uiBloco.limparIds();
														long id = Long.parseLong(telsatraTextFieldId.getText().trim());
														// The chosen list entry is compared in upper case,
														// so "Monster" matches "MONSTER".
														if (listaTipos.getSelected().toUpperCase().equals("MONSTER")) {
															uiBloco.setIdMonstro(id);
														} else if (listaTipos.getSelected().toUpperCase().equals("NPC")) {
															uiBloco.setIdNPC(id);
														}
														validarMonstrosNPCsTeletransportesBlocoX();
														this.remove();
													}
												}
											}
										});
									} else if (button == Buttons.RIGHT) {
										// Right click with Ctrl clears the tile's monster and NPC
										// ids.
										uiBloco.limparIds();
										validarMonstrosNPCsTeletransportesBlocoX();
									} else {
										return false;
									}
								}
							}
							break;
						}
					}
					// Once a map is loaded, every click is reported as handled, even when no tile
					// matched. Without a map the event is passed on.
					return true;
				}
				return false;
			}

			@Override
			public boolean mouseMoved(InputEvent event, float x, float y) {
				// Moves the selector onto the hovered tile on the current layer. It copies the
				// tile's position and colour, so the selector also takes that tile's alpha, and it
				// updates the X and Y labels.
				boolean blocoEncontrado = false;
				if (uiMapa != null) {
					for (UiMapa.UiBloco uiBloco : uiMapa.getUiBlocos()) {
						if (uiBloco.getZ() == zAtual && validarBloco(uiBloco, x, y) && !validarTransparenciaCoordenadasBloco(uiBloco, x, y)) {
							telsatraLabelXAtual.setText("X: " + uiBloco.getX());
							telsatraLabelYAtual.setText("Y: " + uiBloco.getY());
							blocoSeletorAzulejos.setX(uiBloco.getX());
							blocoSeletorAzulejos.setY(uiBloco.getY());
							blocoSeletorAzulejos.setZ(uiBloco.getZ());
							blocoSeletorAzulejos.getImagem().setX(uiBloco.getImagem().getX());
							blocoSeletorAzulejos.getImagem().setY(uiBloco.getImagem().getY());
							blocoSeletorAzulejos.getImagem().setColor(uiBloco.getImagem().getColor());
							// toFront draws the selector above every map image until the next
							// reorder moves it.
							blocoSeletorAzulejos.getImagem().toFront();
							blocoEncontrado = true;
							break;
						}
					}
				}
				return blocoEncontrado;
			}
		};
		// The listener sits on the stage root, so it receives every click and move over backStage.
		backStage.addListener(inputListenerBackStage);

		// The HUD comes first, so clicks on buttons and fields are consumed there. Events the HUD
		// does not handle pass to backStage and then to landscapeStage.
		InputMultiplexer multiplexer = new InputMultiplexer();
		multiplexer.addProcessor(hudStage);
		multiplexer.addProcessor(backStage);
		multiplexer.addProcessor(landscapeStage);
		Gdx.input.setInputProcessor(multiplexer);
	}

	/**
	 * Adiciona todos os conteúdos/atores no hudStage
	 */
	private void carregarHudStage() {
		// After confirmation, the exit button switches to MenuState before disposing this state,
		// so no frame renders this state's freed stages.
		TelsatraImageButton telsatraImageButtonSair = new TelsatraImageButton(kam.getTextureExit(), 1152, 592);
		telsatraImageButtonSair.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				hudStage.addActor(new TelsatraDialog(UiMensagens.front.EXIT.getValue(), UiMensagens.front.ARE_YOU_SURE_QUESTION.getValue(), true) {
					@Override
					public void result(Object obj) {
						if (obj == (Boolean) true) {
							gsm.set(new MenuState(gsm, kam));
							MapEditingState.this.dispose();
							this.remove();
						} else {
							this.remove();
						}
					}
				});
			}
		});
		hudStage.addActor(telsatraImageButtonSair);

		// The dialog is removed before saving, so it closes whether or not the save succeeds.
		TelsatraImageButton telsatraImageButtonSalvar = new TelsatraImageButton(kam.getTextureBtnSave(), 1080, 0);
		telsatraImageButtonSalvar.setSize(50, 50);
		telsatraImageButtonSalvar.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				hudStage.addActor(new TelsatraDialog(UiMensagens.front.SAVE.getValue(), UiMensagens.front.ARE_YOU_SURE_QUESTION.getValue(), true) {
					@Override
					public void result(Object obj) {
						this.remove();
						if (obj == (Boolean) true) {
							salvarMapa();
						}
					}
				});
			}
		});
		hudStage.addActor(telsatraImageButtonSalvar);

		// Reloads the map from the path field without asking, so uiMapa and all unsaved edits are
		// replaced.
		TelsatraImageButton telsatraImageButtonAtualizar = new TelsatraImageButton(kam.getTextureBtnOpen(), 1130, 0);
		telsatraImageButtonAtualizar.setSize(50, 50);
		telsatraImageButtonAtualizar.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				carregarMapa();
			}
		});
		hudStage.addActor(telsatraImageButtonAtualizar);

		// Creates a new map file from a dialog with id, folder, description, background id and PK
		// flag, then opens it for editing.
		TelsatraImageButton telsatraImageButtonAdicionar = new TelsatraImageButton(kam.getTextureBtnAdd(), 1180, 0);
		telsatraImageButtonAdicionar.setSize(50, 50);
		telsatraImageButtonAdicionar.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				TelsatraTextField telsatraTextFieldId = new TelsatraTextField("0", TypeChars.ONLY_NUMBERS, 5);
				TelsatraTextField telsatraTextFieldDiretorio = new TelsatraTextField("D:/git/telsatra-rpg/telsatra-server/others/maps/", TypeChars.ALL, 255);
				TelsatraTextField telsatraTextFieldDescricao = new TelsatraTextField("", TypeChars.ONLY_LETTERS_WITH_SPACE, 50);
				TelsatraTextField telsatraTextFieldBackgroundId = new TelsatraTextField("0", TypeChars.ONLY_NUMBERS, 5);
				TelsatraCheckBox telsatraCheckBoxPK = new TelsatraCheckBox("PK", false);
				ArrayList<Linha> linhas = new ArrayList<>();
				linhas.add(new Linha(new TelsatraLabel(UiMensagens.front.MAP_ID.getValue()), telsatraTextFieldId));
				linhas.add(new Linha(new TelsatraLabel(UiMensagens.front.FOLDER_DIRECTORY.getValue()), telsatraTextFieldDiretorio));
				linhas.add(new Linha(new TelsatraLabel(UiMensagens.front.DESCRIPTION.getValue()), telsatraTextFieldDescricao));
				linhas.add(new Linha(new TelsatraLabel(UiMensagens.front.BACKGROUND_ID.getValue()), telsatraTextFieldBackgroundId));
				linhas.add(new Linha(new TelsatraLabel(), telsatraCheckBoxPK));
				TelsatraTable telsatraTable = new TelsatraTable(linhas);
				hudStage.addActor(new TelsatraDialog(UiMensagens.front.ADD_MAP.getValue(), telsatraTable, true, false) {
					@Override
					public void result(Object obj) {
						if (obj == (Boolean) false) {
							this.remove();
						} else {
							String idMapa = telsatraTextFieldId.getText().trim();
							String diretorioMapa = telsatraTextFieldDiretorio.getText().trim();
							String descricaoMapa = telsatraTextFieldDescricao.getText().trim();
							String backgroundId = telsatraTextFieldBackgroundId.getText().trim();

							String msgErro = "";

							// Only the first empty required field is reported; an empty background
							// id is allowed and becomes 0.
							if (idMapa.isEmpty()) {
								msgErro = UiMensagens.front.EMPTY_MAP_ID.getValue();
							} else if (diretorioMapa.isEmpty()) {
								msgErro = UiMensagens.front.EMPTY_FOLDER_DIRECTORY.getValue();
							} else if (descricaoMapa.isEmpty()) {
								msgErro = UiMensagens.front.EMPTY_DESCRIPTION.getValue();
							}

							if (!msgErro.isEmpty()) {
								mostrarToastAlerta(msgErro);
							} else {
								try {
									// A trailing slash is added so the folder and the file name
									// join into one path.
									if (!diretorioMapa.endsWith("/")) {
										diretorioMapa += "/";
									}

									// The file name is the map id formatted by
									// Common.formatoNumero, followed by ".json".
									String pathname = diretorioMapa + Common.formatoNumero.format(Long.parseLong(idMapa)) + ".json";
									Mapa mapa = new Mapa();
									mapa.setId(Long.parseLong(idMapa));
									mapa.setDescricao(descricaoMapa);
									mapa.setIdFundo(!backgroundId.isEmpty() ? Integer.parseInt(backgroundId) : 0);
									mapa.setPk(telsatraCheckBoxPK.isChecked());
									// The new map starts with one Bloco whose id is set to 1, so
									// after loading there is a real tile for placeholders to grow
									// around.
									mapa.setBlocos(new ArrayList<Bloco>());
									Bloco novoBloco = new Bloco();
									novoBloco.setId(1);
									mapa.getBlocos().add(novoBloco);

									// On success the path field points at the new file and the map
									// loads at once. The dialog closes only on success; on a
									// failure or an exception it stays open.
									if (Armazenamento.salvarArquivoJson(mapa, pathname)) {
										mostrarToastSucesso(UiMensagens.front.MAP_CREATED_SUCCESSFULLY.getValue() + ": " + pathname);
										telsatraTextFieldDiretorioMapa.setText(pathname);
										carregarMapa();
										this.remove();
									} else {
										mostrarToastAlerta(UiMensagens.front.FAILED_TO_CREATE_MAP.getValue());
									}
								} catch (Exception ex) {
									tratarErro(ex);
								}
							}
						}
					}
				});
			}
		});
		hudStage.addActor(telsatraImageButtonAdicionar);

		TelsatraImageButton telsatraImageButtonAjudar = new TelsatraImageButton(kam.getTextureBtnQuestion(), 1230, 0);
		telsatraImageButtonAjudar.setSize(50, 50);
		telsatraImageButtonAjudar.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				hudStage.addActor(new TelsatraDialog(UiMensagens.front.HELP.getValue(),
						"Lista de Atalhos:\n\n" + "> Direcionais: Mover a câmera;\n" + "> Botão de Rolagem: Controlar o zoom ou alterar Z;\n" + "> Botão Esquerdo do Mouse: Inserir/Alterar;\n"
								+ "> Botão Direito do Mouse: Deletar;\n",
						false) {
					@Override
					public void result(Object obj) {
						this.remove();
					}
				});
			}
		});
		hudStage.addActor(telsatraImageButtonAjudar);

		/********************* Adicionando Labels e TextFields na HUD */
		hudStage.addActor(new TelsatraLabel(" " + UiMensagens.front.MAP_DIRECTORY.getValue() + ":", 0, 18));

		// The bottom field holds the full path of the map file used by load and save, and it gets
		// keyboard focus at start.
		telsatraTextFieldDiretorioMapa = new TelsatraTextField("D:/git/telsatra-rpg/telsatra-server/others/maps/00001.json", 150, 0, 930, 50, 350, null);
		hudStage.addActor(telsatraTextFieldDiretorioMapa);
		hudStage.setKeyboardFocus(telsatraTextFieldDiretorioMapa);

		// The labels are updated by mouseMoved, setarZ and carregarMapa.
		telsatraLabelMapaAtual = new TelsatraLabel("MAP: ?", 155, 130);
		hudStage.addActor(telsatraLabelMapaAtual);

		telsatraLabelXAtual = new TelsatraLabel("X: ?", 155, 105);
		hudStage.addActor(telsatraLabelXAtual);

		telsatraLabelYAtual = new TelsatraLabel("Y: ?", 155, 80);
		hudStage.addActor(telsatraLabelYAtual);

		telsatraLabelZAtual = new TelsatraLabel("Z: ?", 155, 55);
		hudStage.addActor(telsatraLabelZAtual);

		// The toggle starts with empty text, which carregarImagensLaterais treats like "Objects",
		// so the first call shows tiles.
		telsatraTextButtonTrocarImagens = new TelsatraTextButton("", 0, 670, new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				carregarImagensLaterais();
			}
		});
		telsatraTextButtonTrocarImagens.setSize(150, 50);
		hudStage.addActor(telsatraTextButtonTrocarImagens);

		telsatraTableImagens = new TelsatraTable(new ArrayList<Linha>());
		// The palette is 150 wide at the left edge; touchDown compares click positions with this
		// width.
		telsatraScrollPaneImagens = new TelsatraScrollPane(telsatraTableImagens, 0, 50, 150, 620);
		hudStage.addActor(telsatraScrollPaneImagens);
		carregarImagensLaterais();
	}

	/**
	 * Adiciona todos os conteúdos/atores no backStage
	 */
	private void carregarBackStage() {
		// The welcome label is visible only until the first load, because carregarMapa removes
		// every backStage actor.
		textureNovoBloco = kam.getTextureNovoBloco();
		backStage.addActor(new TelsatraLabel(UiMensagens.front.WELCOME_TO_MAP_EDITOR.getValue(), 0, 0, 1.5f, Color.WHITE, 0, true));
		blocoSeletorAzulejos = new UiMapa.UiBloco(new Image(kam.getTextureBlocoSeletorAzulejos()));
		groupLabels = new Group();
	}

	/**
	 * Adiciona todos os conteúdos/atores no telsatraTableImagens
	 */
	private void carregarImagensLaterais() {
		// Rebuilds the palette and clears both selections. The toggle text decides which list
		// comes next: "< Tiles >" switches to objects, and empty or "< Objects >" switches to
		// tiles.
		telsatraTableImagens.clear();

		idBlocoSelecionado = -1;
		idObjetoSelecionado = -1;

		String textoBotaoTrocarImagens = telsatraTextButtonTrocarImagens.getText().toString();
		if (textoBotaoTrocarImagens.isEmpty() || textoBotaoTrocarImagens.equals("< " + UiMensagens.front.OBJECTS.getValue() + " >")) {
			telsatraTextButtonTrocarImagens.setText("< " + UiMensagens.front.TILES.getValue() + " >");

			if (telsatraTextureBlocos != null) {
				for (TelsatraTexture texturaBloco : telsatraTextureBlocos) {
					// Textures with a negative id are left out of the palette. The first one shown
					// is preselected and dimmed to alpha 0.25, which marks the selection.
					if (texturaBloco.getId() >= 0) {
						TelsatraImage telsatraImageBloco = new TelsatraImage(texturaBloco);
						if (idBlocoSelecionado == -1) {
							idBlocoSelecionado = texturaBloco.getId();
							telsatraImageBloco.setColor(telsatraImageBloco.getColor().r, telsatraImageBloco.getColor().g, telsatraImageBloco.getColor().b, 0.25f);
						}
						telsatraImageBloco.addListener(new InputListener() {
							@Override
							public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
								idObjetoSelecionado = -1;
								idBlocoSelecionado = texturaBloco.getId();
								// A click resets the alpha of every direct child of the table to
								// 1, then dims the clicked image.
								for (Actor actor : telsatraTableImagens.getChildren()) {
									actor.setColor(actor.getColor().r, actor.getColor().g, actor.getColor().b, 1);
								}
								telsatraImageBloco.setColor(telsatraImageBloco.getColor().r, telsatraImageBloco.getColor().g, telsatraImageBloco.getColor().b, 0.25f);
								return true;
							}
						});
						telsatraTableImagens.addLinha(new Linha(telsatraImageBloco));
					}
				}
			}
		} else if (textoBotaoTrocarImagens.equals("< " + UiMensagens.front.TILES.getValue() + " >")) {
			telsatraTextButtonTrocarImagens.setText("< " + UiMensagens.front.OBJECTS.getValue() + " >");

			if (telsatraTextureObjetos != null) {
				for (TelsatraTexture texturaObjeto : telsatraTextureObjetos) {
					if (texturaObjeto.getId() >= 0) {
						TelsatraImage telsatraImageObjeto = new TelsatraImage(texturaObjeto);
						if (idObjetoSelecionado == -1) {
							idObjetoSelecionado = texturaObjeto.getId();
							telsatraImageObjeto.setColor(telsatraImageObjeto.getColor().r, telsatraImageObjeto.getColor().g, telsatraImageObjeto.getColor().b, 0.25f);
						}
						telsatraImageObjeto.addListener(new InputListener() {
							@Override
							public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
								idBlocoSelecionado = -1;
								idObjetoSelecionado = texturaObjeto.getId();
								for (Actor actor : telsatraTableImagens.getChildren()) {
									actor.setColor(actor.getColor().r, actor.getColor().g, actor.getColor().b, 1);
								}
								telsatraImageObjeto.setColor(telsatraImageObjeto.getColor().r, telsatraImageObjeto.getColor().g, telsatraImageObjeto.getColor().b, 0.25f);
								return true;
							}
						});
						telsatraTableImagens.addLinha(new Linha(telsatraImageObjeto));
					}
				}
			}
		}
	}

	/**
	 * Salva o uiMapa para um diretório
	 */
	private void salvarMapa() {
		// Saving needs a loaded map and a non-empty path.
		if (uiMapa == null) {
			mostrarToastAlerta(UiMensagens.front.MAP_NOT_FOUND.getValue());
		} else if (telsatraTextFieldDiretorioMapa.getText().trim().isEmpty()) {
			mostrarToastAlerta(UiMensagens.front.EMPTY_FOLDER_DIRECTORY.getValue() + " " + UiMensagens.front.AND.getValue() + " " + UiMensagens.front.EMPTY_MAP_ID.getValue());
		} else {
			try {
				// Starts from the map's own fields, then rebuilds the tile list without
				// placeholders (id -1), so they never reach the file. All objects are copied.
				Mapa mapaJson = UiMapa.getSuperClass(uiMapa);

				if (uiMapa.getUiBlocos() != null) {
					mapaJson.setBlocos(new ArrayList<>());
					for (UiMapa.UiBloco uiBloco : uiMapa.getUiBlocos()) {
						if (uiBloco.getId() != -1)
							mapaJson.getBlocos().add(UiMapa.UiBloco.getSuperClass(uiBloco));
					}
				}
				if (uiMapa.getUiObjetos() != null) {
					mapaJson.setObjetos(new ArrayList<>());
					for (UiMapa.UiObjeto uiObjeto : uiMapa.getUiObjetos()) {
						mapaJson.getObjetos().add(UiMapa.UiObjeto.getSuperClass(uiObjeto));
					}
				}

				if (Armazenamento.salvarArquivoJson(mapaJson, telsatraTextFieldDiretorioMapa.getText())) {
					mostrarToastSucesso(UiMensagens.front.MAP_SAVED_SUCCESSFULLY.getValue());
				} else {
					mostrarToastAlerta(UiMensagens.front.FAILED_TO_SAVE_MAP.getValue());
				}
			} catch (Exception ex) {
				tratarErro(ex);
			}
		}
	}

	/**
	 * Carrega o uiMapa de um diretório
	 */
	private void carregarMapa() {
		// If the file cannot be read, or is empty, the current map and view are left untouched.
		if (telsatraTextFieldDiretorioMapa.getText().trim().isEmpty()) {
			mostrarToastAlerta(UiMensagens.front.EMPTY_FOLDER_DIRECTORY.getValue() + " " + UiMensagens.front.AND.getValue() + " " + UiMensagens.front.EMPTY_MAP_ID.getValue());
		} else {
			String jsonMap = null;
			try {
				jsonMap = Armazenamento.carregarArquivoJson(telsatraTextFieldDiretorioMapa.getText());
			} catch (Exception ex) {
				tratarErro(ex);
			}
			if (jsonMap == null || jsonMap.trim().isEmpty()) {
				mostrarToastAlerta(UiMensagens.front.FAILED_TO_LOAD_MAP.getValue());
			} else {
				// The camera, layer and labels are reset before parsing, so a failed parse leaves
				// an empty view at z 0.
				uiMapa = null;
				xCamera = yCamera = 0;
				zAtual = 0;

				telsatraLabelMapaAtual.setText("MAP: ?");
				telsatraLabelXAtual.setText("X: ?");
				telsatraLabelYAtual.setText("Y: ?");
				telsatraLabelZAtual.setText("Z: " + zAtual);

				// Removing from the last index down keeps earlier indices valid while the actor
				// array shrinks.
				for (int i = backStage.getActors().size - 1; i >= 0; i--) {
					backStage.getActors().get(i).remove();
				}

				// Only the selector, the label group and the tile helper image survive a reload;
				// the map's own images are added after parsing.
				backStage.addActor(blocoSeletorAzulejos.getImagem());
				backStage.addActor(groupLabels);
				backStage.addActor(new TelsatraImage(kam.getTextureTileHelper()));

				try {
					// The "CLASS" value is read first and stripped by
					// SocketClient.RetirarClasseJson before the text is deserialized into UiMapa.
					String classe = TelsatraJSON.getObject(jsonMap).getString("CLASS");
					jsonMap = SocketClient.RetirarClasseJson(jsonMap, classe);
					uiMapa = TelsatraJSON.getJSONObject(UiMapa.class, jsonMap);
					uiMapa.load();
				} catch (Exception ex) {
					// On any parse or load error uiMapa is set back to null, so the edit handlers
					// ignore clicks until a map loads.
					uiMapa = null;
					tratarErro(ex);
				}

				if (uiMapa != null) {
					telsatraLabelMapaAtual.setText("MAP: " + uiMapa.getId());
					hudStage.unfocus(telsatraTextFieldDiretorioMapa);
					mostrarToastSucesso(UiMensagens.front.MAP_LOADED_SUCCESSFULLY.getValue() + "! [ " + uiMapa.getId() + " - " + uiMapa.getDescricao() + " ]");

					// The background comes from the map's idFundo, stretched to Main.WIDTH by
					// Main.HEIGHT at alpha 0.4. If it is missing, only an alert is shown.
					landscapeStage.getActors().clear();
					Texture telsatraTextureBackground = kam.getTexturaBackground(uiMapa.getIdFundo());
					if (telsatraTextureBackground == null) {
						mostrarToastAlerta(UiMensagens.front.BACKGROUND_NOT_FOUND.getValue());
					} else {
						TelsatraImage telsatraImageBackground = new TelsatraImage(telsatraTextureBackground, 0, 0, Main.WIDTH, Main.HEIGHT, false);
						telsatraImageBackground.setColor(telsatraImageBackground.getColor().r, telsatraImageBackground.getColor().g, telsatraImageBackground.getColor().b, 0.4f);
						landscapeStage.addActor(telsatraImageBackground);
					}

					for (UiMapa.UiBloco uiBloco : uiMapa.getUiBlocos()) {
						backStage.addActor(uiBloco.getImagem());
					}
					for (UiMapa.UiObjeto objeto : uiMapa.getUiObjetos()) {
						backStage.addActor(objeto.getImagem());
					}

					// Same refresh order as after an edit: placeholders and layer alpha, then
					// labels, then draw order.
					validarBlocosInvisiveis();
					validarMonstrosNPCsTeletransportesBlocoX();
					atualizarZIndex();
				}
			}
		}
	}

	/**
	 * Adiciona Labels com 'X', Monstro, NPC e cordenada para Teletransporte
	 */
	private void validarMonstrosNPCsTeletransportesBlocoX() {
		// Requires a loaded uiMapa. It clears the group, then adds one label for each tile on the
		// current layer that has an object, monster, NPC or teleport.
		groupLabels.clear();
		for (UiMapa.UiBloco uiBloco : uiMapa.getUiBlocos()) {
			if (uiBloco.getZ() == zAtual) {
				if (uiBloco.getTipo() == 1 || uiBloco.getIdMonstro() > 0 || uiBloco.getIdNPC() > 0 || uiBloco.getTeletransporte() != null) {
					// An id 0 tile with a teleport shows its target as "m<map> | x<x>" above "y<y>
					// | z<z>", drawn smaller and 5 units below the image centre.
					if (uiBloco.getId() == 0 && uiBloco.getTeletransporte() != null) {
						groupLabels.addActor(
								new TelsatraLabel(
										"m" + uiBloco.getTeletransporte().getIdMapa() + " | x" + uiBloco.getTeletransporte().getX() + "\n" + "y" + uiBloco.getTeletransporte().getY() + " | z"
												+ uiBloco.getTeletransporte().getZ(),
										uiBloco.getImagem().getX() + (UiMapa.UiBloco.getLargura() / 2), uiBloco.getImagem().getY() + (UiMapa.UiBloco.getAltura() / 2) - 5, 0.85f, Color.WHITE, 0, true));
					} else {
						// Other tiles show "X" for an object, otherwise "M" plus the monster id,
						// otherwise "NPC" plus the NPC id. For example, monster 12 shows "M12".
						groupLabels.addActor(new TelsatraLabel(
								uiBloco.getTipo() == 1 ? "X" : (uiBloco.getIdMonstro() > 0 ? "M" + uiBloco.getIdMonstro() : "NPC" + uiBloco.getIdNPC()),
								uiBloco.getImagem().getX() + (UiMapa.UiBloco.getLargura() / 2), uiBloco.getImagem().getY() + (UiMapa.UiBloco.getAltura() / 2) + 10, 1.75f, Color.WHITE, 0, true));
					}
				}
			}
		}
	}

	/**
	 * Validar os blocos invisíveis para inserir novos blocos nos vizinhos
	 */
	private void validarBlocosInvisiveis() {
		// First pass drops all placeholders. It walks indices downward so that each removal only
		// shifts entries already visited.
		for (int i = uiMapa.getUiBlocos().size() - 1; i >= 0; i--) {
			UiMapa.UiBloco uiBloco = uiMapa.getUiBlocos().get(i);
			/*
			 * Remove blocos invisiveis com id -1
			 */
			if (uiBloco.getId() == -1) {
				uiMapa.getUiBlocos().remove(uiBloco);
				uiBloco.getImagem().remove();
			}
		}

		// Second pass adds a placeholder at each of the six neighbours (x±1, y±1, z±1) of every
		// tile that has none. The start index is fixed before the loop and new placeholders are
		// appended above it, so placeholders never spawn more placeholders. A shared gap gets only
		// one placeholder, because the lookup sees the ones just added. For example, a single tile
		// at (0,0,0) gets six.
		for (int i = uiMapa.getUiBlocos().size() - 1; i >= 0; i--) {
			UiMapa.UiBloco uiBloco = uiMapa.getUiBlocos().get(i);
			/*
			 * Cria um bloco invisível a direita deste bloco
			 */
			UiMapa.UiBloco uiBlocoDireita = uiMapa.buscarUiBlocoPorCoordenadas(uiBloco.getX() + 1, uiBloco.getY(), uiBloco.getZ());
			if (uiBlocoDireita == null) {
				adicionarNovoBlocoInvisivelBackStage(uiBloco.getX() + 1, uiBloco.getY(), uiBloco.getZ());
			}
			/*
			 * Cria um bloco invisível a esquerda deste bloco
			 */
			UiMapa.UiBloco uiBlocoEsquerda = uiMapa.buscarUiBlocoPorCoordenadas(uiBloco.getX() - 1, uiBloco.getY(), uiBloco.getZ());
			if (uiBlocoEsquerda == null) {
				adicionarNovoBlocoInvisivelBackStage(uiBloco.getX() - 1, uiBloco.getY(), uiBloco.getZ());
			}
			/*
			 * Cria um bloco invisível acima deste bloco
			 */
			UiMapa.UiBloco uiBlocoAcima = uiMapa.buscarUiBlocoPorCoordenadas(uiBloco.getX(), uiBloco.getY() + 1, uiBloco.getZ());
			if (uiBlocoAcima == null) {
				adicionarNovoBlocoInvisivelBackStage(uiBloco.getX(), uiBloco.getY() + 1, uiBloco.getZ());
			}
			/*
			 * Cria um bloco invisível abaixo deste bloco
			 */
			UiMapa.UiBloco uiBlocoAbaixo = uiMapa.buscarUiBlocoPorCoordenadas(uiBloco.getX(), uiBloco.getY() - 1, uiBloco.getZ());
			if (uiBlocoAbaixo == null) {
				adicionarNovoBlocoInvisivelBackStage(uiBloco.getX(), uiBloco.getY() - 1, uiBloco.getZ());
			}
			/*
			 * Cria um bloco invisível no 'z' superior deste bloco
			 */
			UiMapa.UiBloco uiBlocoSuperior = uiMapa.buscarUiBlocoPorCoordenadas(uiBloco.getX(), uiBloco.getY(), uiBloco.getZ() + 1);
			if (uiBlocoSuperior == null) {
				adicionarNovoBlocoInvisivelBackStage(uiBloco.getX(), uiBloco.getY(), uiBloco.getZ() + 1);
			}
			/*
			 * Cria um bloco invisível no 'z' inferior deste bloco
			 */
			UiMapa.UiBloco uiBlocoInferior = uiMapa.buscarUiBlocoPorCoordenadas(uiBloco.getX(), uiBloco.getY(), uiBloco.getZ() - 1);
			if (uiBlocoInferior == null) {
				adicionarNovoBlocoInvisivelBackStage(uiBloco.getX(), uiBloco.getY(), uiBloco.getZ() - 1);
			}
		}

		// Layer alpha is reapplied here because the new placeholders start fully opaque.
		validarZ();
	}

	/**
	 * Adiciona um novo bloco invisível
	 */
	private void adicionarNovoBlocoInvisivelBackStage(int x, int y, int z) {
		// The placeholder gets id -1 and the placeholder texture in place of its own image.
		UiMapa.UiBloco novoBloco = new UiMapa.UiBloco(-1, x, y, z);
		novoBloco.setImagem(new TelsatraImage(textureNovoBloco));
		uiMapa.getUiBlocos().add(novoBloco);
		backStage.addActor(novoBloco.getImagem());
	}

	/**
	 * Implementa o alpha do bloco baseado no 'z' atual
	 */
	private void validarZ() {
		// Tiles on the current layer are fully opaque, tiles on other layers get alpha 0.2, and
		// off-layer placeholders get 0.01. Objects get 0.75 on the layer and 0.2 off it.
		for (UiMapa.UiBloco bloco : uiMapa.getUiBlocos()) {
			bloco.getImagem().setColor(bloco.getImagem().getColor().r, bloco.getImagem().getColor().g, bloco.getImagem().getColor().b, 1f);
			if (bloco.getZ() != zAtual) {
				float opacity = 0.2f;
				if (bloco.getId() == -1) {
					opacity = 0.01f;
				}
				bloco.getImagem().setColor(bloco.getImagem().getColor().r, bloco.getImagem().getColor().g, bloco.getImagem().getColor().b, opacity);
			}
		}
		for (UiMapa.UiObjeto objeto : uiMapa.getUiObjetos()) {
			objeto.getImagem().setColor(objeto.getImagem().getColor().r, objeto.getImagem().getColor().g, objeto.getImagem().getColor().b, 0.75f);
			if (objeto.getZ() != zAtual) {
				objeto.getImagem().setColor(objeto.getImagem().getColor().r, objeto.getImagem().getColor().g, objeto.getImagem().getColor().b, 0.2f);
			}
		}
	}

	/**
	 * Renderização dos objetos do backStage, hudStage e landscapeStage
	 */
	@Override
	public void render() {
		// Stages are drawn back to front, so the HUD covers the map and the map covers the
		// background. Each stage draws before it acts, so this frame's actions show on the next
		// frame.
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
		hudStage.getBatch().end();
		hudStage.draw();
		hudStage.act();
	}

	/**
	 * Atualização da câmera (Movimento)
	 */
	@Override
	public void update(float dt) {
		// isKeyJustPressed moves one step per key press, and the else-if lets only one direction
		// act per frame. The camera position is applied every frame.
		if (Gdx.input.isKeyJustPressed(Keys.RIGHT)) {
			xCamera += UiMapa.UiBloco.getLargura();
		} else if (Gdx.input.isKeyJustPressed(Keys.LEFT)) {
			xCamera -= UiMapa.UiBloco.getLargura();
		} else if (Gdx.input.isKeyJustPressed(Keys.UP)) {
			yCamera += UiMapa.UiBloco.getAltura();
		} else if (Gdx.input.isKeyJustPressed(Keys.DOWN)) {
			yCamera -= UiMapa.UiBloco.getAltura();
		}

		atualizarCamera();
	}

	/**
	 * Altera o z atual, se existir algum bloco nesse z
	 */
	private void setarZ(int z) {
		// Because placeholders exist one layer above and below every real tile, the user can step
		// exactly one layer past the occupied ones. For example, if tiles exist only on z 0, z can
		// move between -1 and 1.
		boolean podeAlterar = false;
		if (uiMapa != null) {
			for (UiMapa.UiBloco uiBloco : uiMapa.getUiBlocos()) {
				if (uiBloco.getZ() == z) {
					podeAlterar = true;
					break;
				}
			}
		}
		if (podeAlterar) {
			zAtual = z;
			// The X and Y labels are reset because the tile they named belongs to the old layer.
			telsatraLabelXAtual.setText("X: ?");
			telsatraLabelYAtual.setText("Y: ?");
			telsatraLabelZAtual.setText("Z: " + zAtual);
			validarZ();
			validarMonstrosNPCsTeletransportesBlocoX();
		}
	}

	/**
	 * Atualiza o zIndex passado para renderizar as imagens
	 */
	private void atualizarZIndex() {
		// Wraps each tile and object image with its x, y and z, sorts the wrappers by
		// TelsatraImage's own ordering, and gives the images z-indices 0, 1, 2 and so on in that
		// order.
		if (uiMapa != null) {
			ArrayList<TelsatraImage> arrayListTelsatraImage = new ArrayList<TelsatraImage>();
			for (UiMapa.UiBloco uiBloco : uiMapa.getUiBlocos())
				arrayListTelsatraImage.add(new TelsatraImage(uiBloco.getImagem(), uiBloco.getX(), uiBloco.getY(), uiBloco.getZ()));
			for (UiMapa.UiObjeto objeto : uiMapa.getUiObjetos())
				arrayListTelsatraImage.add(new TelsatraImage(objeto.getImagem(), objeto.getX(), objeto.getY(), objeto.getZ()));
			// Placing the n map images at indices 0 to n-1 pushes the other backStage actors
			// (selector, label group, helper image) after them, so those draw on top.
			int zIndex = 0;
			Collections.sort(arrayListTelsatraImage);
			for (TelsatraImage telsatraImage : arrayListTelsatraImage) {
				telsatraImage.getOriginalImage().setZIndex(zIndex);
				zIndex++;
			}
		}
	}

	/**
	 * Atualizar posicionamento da câmera
	 */
	private void atualizarCamera() {
		// Only the position is set here; zoom is changed directly in the scroll handler.
		backStage.getViewport().getCamera().position.set(xCamera, yCamera, 0);
		backStage.getViewport().getCamera().update();
	}

	/*
	 * Limpa as variáveis para que o Garbage Collector possa liberá-las da memória
	 */
	@Override
	public void dispose() {
		// Frees the three stages and drops references. Render and the listeners use these fields,
		// so the state must already be replaced, as the exit dialog does.
		backStage.dispose();
		backStage = null;
		hudStage.dispose();
		hudStage = null;
		landscapeStage.dispose();
		landscapeStage = null;

		telsatraLabelXAtual = null;
		telsatraLabelYAtual = null;
		telsatraLabelZAtual = null;

		uiMapa = null;
		telsatraTextFieldDiretorioMapa = null;
		telsatraTextButtonTrocarImagens = null;
		telsatraScrollPaneImagens = null;
		telsatraTableImagens = null;

		textureNovoBloco = null;
		blocoSeletorAzulejos = null;
		groupLabels = null;
	}

	/**
	 * Responsivo para Stages
	 */
	@Override
	public void resize(int width, int height) {
		// Applies the new window size to all three viewports.
		backStage.getViewport().setScreenSize(width, height);
		hudStage.getViewport().setScreenSize(width, height);
		landscapeStage.getViewport().setScreenSize(width, height);
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	/**
	 * The three getters expose this state's stages and asset manager through the State contract.
	 */
	@Override
	public TelsatraStage getBackStage() {
		return backStage;
	}

	@Override
	public TelsatraStage getHudStage() {
		return hudStage;
	}

	@Override
	public TelsatraAssetManager getTelsatraAssetManager() {
		return kam;
	}

}
