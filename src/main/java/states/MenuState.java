/*
 * Builds and runs the main-menu screen. The first time it is built, it loads shared game data and
 * checks that key textures exist; it then lays out menu buttons on a stage that receives input.
 * Each button opens a dialog for login, account creation, settings, about or exit, and each
 * dialog's result callback validates the input and calls SocketClient for authentication, account
 * and character operations. A successful login opens a character-selection dialog that rebuilds
 * itself after a create or delete. Choosing a character, or the map editor, passes control to a
 * new state through the GameStateManager and disposes this one.
 */
package states;

import actions.account.Autenticar;

import client.SocketClient;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.telsatra.game.Main;

import common.Common;
import common.TelsatraAssetManager;
import common.TelsatraCheckBox;
import common.TelsatraDialog;
import common.TelsatraLabel;
import common.TelsatraList;
import common.TelsatraStage;
import common.TelsatraTable;
import common.TelsatraTextButton;
import common.TelsatraTextField;
import common.TelsatraToast;

import files.Configurador;

import java.util.ArrayList;
import java.util.Arrays;

import model.UiMensagens;

import states.base.GameStateManager;
import states.base.State;

/**
 * Menu state whose one stage serves as both the back stage and the HUD stage; every dialog is
 * added to that same stage as an actor.
 */
public class MenuState extends State {

	/**
	 * Asset manager passed in by the caller. It is probed for textures at load time, updated every
	 * frame in render, and handed on unchanged to MapEditingState and PlayState.
	 */
	private TelsatraAssetManager kam;
	/**
	 * Single stage that holds every button, dialog and list of the menu. It becomes the input
	 * processor in the constructor and is disposed in dispose.
	 */
	private TelsatraStage stage;
	/**
	 * Settings and credentials source. It prefills the login and settings dialogs and receives the
	 * changes before saveChanges; it is set to null in dispose.
	 */
	private Configurador config;

	public MenuState(GameStateManager gsm, TelsatraAssetManager kam) {
		super(gsm);
		this.kam = kam;

		Common.limparListas();
		
		stage = new TelsatraStage();
		// The new stage must be the input processor, or the menu buttons and dialogs would get no
		// clicks or keys.
		Gdx.input.setInputProcessor(stage);
		
		config = new Configurador();
		
		// Stays false when an earlier MenuState already loaded the data, so returning to the menu
		// keeps the buttons enabled.
		boolean temErroCarregarDados = false;

		if(Common.isAndroid() && Main.VERSAOFREE) {
			Main.AdHandler.showAds();
		}
		
		// Main.carregouDados is static, so the loading block runs only for the first MenuState
		// built in the process. The finally sets it even after an exception, so a failed load is
		// not tried again by later menu instances.
		if(!Main.carregouDados) {
			try {
				
				// Saved fullscreen preference is applied at startup using the desktop display's
				// width and height.
				if(config.isFullscreen())
					Gdx.graphics.setDisplayMode(Gdx.graphics.getDesktopDisplayMode().width, Gdx.graphics.getDesktopDisplayMode().height, true);
				
				// Set to true before loading, so an exception from carregarDados or a texture
				// lookup leaves it true and the gated buttons disabled; only the final else branch
				// clears it.
				temErroCarregarDados = true;
				
				Common.carregarDados();			
	
				// Probes one or two known ids per texture group in a fixed order. The first
				// missing group shows its own error toast and stops the chain. For example, if
				// item texture 0 exists but 1000 is null, only FAILED_TO_LOAD_ITEMS is shown and
				// objects, tiles, effects and skills are not checked.
				if(kam.getTexturaJogadorMonstroNPC(0) == null)
					TelsatraToast.mostrarToastErro(UiMensagens.front.FAILED_TO_LOAD_TEXTURES.getValue());
				else if(kam.getTexturaItem(0) == null || kam.getTexturaItem(1000) == null)
					TelsatraToast.mostrarToastErro(UiMensagens.front.FAILED_TO_LOAD_ITEMS.getValue());
				else if(kam.getTexturaObjeto(0L) == null)
					TelsatraToast.mostrarToastErro(UiMensagens.front.FAILED_TO_LOAD_OBJECTS.getValue());
				else if(kam.getTexturaBloco(0L) == null)
					TelsatraToast.mostrarToastErro(UiMensagens.front.FAILED_TO_LOAD_TILES.getValue());
				else if(kam.getTexturaEfeito(0) == null || kam.getTexturaEfeito(1) == null)
					TelsatraToast.mostrarToastErro(UiMensagens.front.FAILED_TO_LOAD_EFFECTS.getValue());
				else if(kam.getTexturaHabilidade(0) == null)
					TelsatraToast.mostrarToastErro(UiMensagens.front.FAILED_TO_LOAD_SKILLS.getValue());
				else {
					temErroCarregarDados = false;
					// The "?1" placeholder is replaced with Main.VERSAOJOGO, and " (FREE)" is
					// appended in the free build.
					TelsatraToast.mostrarToastNotificacao((UiMensagens.front.WELCOME_MESSAGE.getValue().replace("?1", Main.VERSAOJOGO)) + (Main.VERSAOFREE ? " (FREE)" : ""));
				}	
			} catch(Exception ex) {
				// The exception goes to Common.tratarErro and the flag remains true, so the gated
				// buttons are disabled.
				Common.tratarErro(ex);
			} finally {
				Main.carregouDados = true;
			}
		}
		
		// The menu is built whatever the load result; the flag only disables Start, Create account
		// and, on desktop, the map editor.
		carregarStage(temErroCarregarDados);
	}

	/**
	 * Places the title at 640,360 and five buttons at x 50, with y stepping down by 75 from 350 to
	 * 50. A map editor button is added at 1030,50 on desktop only. Settings, About and Exit stay
	 * usable even when loading failed, so the user can still fix the settings or quit.
	 */
	private void carregarStage(boolean temErroCarregarDados) {
		/* label com o nome do jogo em destaque */
		stage.addActor(new TelsatraLabel("EL KENDON RPG", 640f, 360f, 4f, Color.WHITE, 0f, true));

		/* button play */
		final TelsatraTextButton btnComecar = new TelsatraTextButton(UiMensagens.front.START.getValue(), 50, 350, new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				mostrarJanelaLogin();
			}
		});

		if (temErroCarregarDados)
			btnComecar.setDisabled(true);

		stage.addActor(btnComecar);

		/* button Criar Conta */
		final TelsatraTextButton btnCriarConta = new TelsatraTextButton(UiMensagens.front.CREATE_ACCOUNT.getValue(), 50, 275, new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				mostrarJanelaCriarConta();
			}
		});

		if (temErroCarregarDados)
			btnCriarConta.setDisabled(true);

		stage.addActor(btnCriarConta);

		/* button Configurações */
		final TelsatraTextButton btnConfiguracoes = new TelsatraTextButton(UiMensagens.front.SETTINGS.getValue(), 50, 200, new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				mostrarJanelaConfiguracoes();
			}
		});

		stage.addActor(btnConfiguracoes);

		/* button Sobre */
		final TelsatraTextButton btnSobre = new TelsatraTextButton(UiMensagens.front.ABOUT.getValue(), 50, 125, new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				mostrarJanelaSobre();
			}
		});

		stage.addActor(btnSobre);

		/* button Quit */
		final TelsatraTextButton btnSair = new TelsatraTextButton(UiMensagens.front.EXIT.getValue(), 50, 50, new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				stage.addActor(new TelsatraDialog(UiMensagens.front.EXIT.getValue(), UiMensagens.front.ARE_YOU_SURE_QUESTION.getValue(), true) {

					@Override
					public void result(Object obj) {
						// The dialog's result is compared by reference with boxed false. Cancel
						// removes only this dialog; any other result exits.
						if (obj == (Object) false)
							this.remove();
						else {
							// Gdx.app.exit asks libGDX to shut down. On Android, System.exit(0)
							// then ends the process at once, so the dispose below runs only on
							// other platforms.
							Gdx.app.exit();

							if (Common.isAndroid())
								System.exit(0);
							
							MenuState.this.dispose();
						}
					}
				});
			}
		});

		stage.addActor(btnSair);
		
		/* button editar mapas */
		if (Common.isDesktop()) {
			final GameStateManager myGsm = gsm;
			final TelsatraTextButton btnEditarMapas = new TelsatraTextButton(UiMensagens.front.MAP_EDITOR.getValue(), 1030, 50, new ChangeListener() {

				@Override
				public void changed(ChangeEvent event, Actor actor) {
					// The new state is set on the same manager and asset manager before this
					// state's stage is disposed.
					myGsm.set(new MapEditingState(myGsm, kam));
					MenuState.this.dispose();
				}
			});
	
			if (temErroCarregarDados)
				btnEditarMapas.setDisabled(true);
	
			stage.addActor(btnEditarMapas);
		}
	}

	/**
	 * Username accepts letters only and the password letters and digits, each up to 25 characters.
	 * Both are prefilled from config, so remembered credentials appear already typed.
	 */
	private void mostrarJanelaLogin() {
		final TelsatraTextField telsatraTextFieldUsuario = new TelsatraTextField(config.getUser(), TelsatraTextField.TypeChars.ONLY_LETTERS, 25);
		final TelsatraTextField telsatraTextFieldSenha = new TelsatraTextField(config.getPassword(), TelsatraTextField.TypeChars.ONLY_LETTERS_AND_NUMBERS, 25, true);

		ArrayList<TelsatraTable.Linha> linhas = new ArrayList<TelsatraTable.Linha>();
		linhas.add(new TelsatraTable.Linha(new TelsatraLabel(UiMensagens.front.USER.getValue()), telsatraTextFieldUsuario));
		linhas.add(new TelsatraTable.Linha(new TelsatraLabel(UiMensagens.front.PASSWORD.getValue()), telsatraTextFieldSenha));

		final TelsatraCheckBox telsatraCheckBox = new TelsatraCheckBox(UiMensagens.front.REMEMBER_ME.getValue(), config.isRememberPassword());
		// The remember-me checkbox is shown only on Android, and only there are credentials
		// written back to config.
		if (Common.isAndroid())
			linhas.add(new TelsatraTable.Linha(telsatraCheckBox));

		if(!config.isRememberPassword())
			stage.setKeyboardFocus(telsatraTextFieldUsuario);
		
		stage.addActor(new TelsatraDialog(UiMensagens.front.LOGIN.getValue(), new TelsatraTable(linhas), true, !config.isRememberPassword()) {

			@Override
			public void result(Object obj) {
				// On Android the credentials are stored or cleared on every result, Cancel
				// included, before the button is checked. An unchecked box writes two empty
				// strings.
				if(Common.isAndroid()) {
					if(!telsatraCheckBox.isChecked())
						config.setCredentials("", "");
					else {
						config.setCredentials(telsatraTextFieldUsuario.getText().trim(), telsatraTextFieldSenha.getText().trim());
					}
				}
				
				if (obj == (Object) false)
					this.remove();
				else {

					String msgErro = "";

					// Only the first error is reported: an empty username is checked before an
					// empty password, and whitespace-only input counts as empty.
					if (telsatraTextFieldUsuario.getText().trim().isEmpty())
						msgErro = UiMensagens.front.EMPTY_USER.getValue();
					else if (telsatraTextFieldSenha.getText().trim().isEmpty())
						msgErro = UiMensagens.front.EMPTY_PASSWORD.getValue();

					if (!msgErro.isEmpty())
						TelsatraToast.mostrarToastAlerta(msgErro);
					else
						try {
							SocketClient client = new SocketClient();
							Autenticar minhaConta = client.authenticate(telsatraTextFieldUsuario.getText(), telsatraTextFieldSenha.getText());

							// Login succeeds only with a non-null account whose id is above 0.
							// Otherwise the dialog stays open and no toast is raised here. A
							// server message, if present, is shown after the selection dialog
							// opens.
							if (minhaConta != null && minhaConta.getIdConta() > 0) {
								this.remove();
								mostrarJanelaSelecaoPersonagem(minhaConta);

								if(minhaConta.getMensagem() != null && !minhaConta.getMensagem().trim().isEmpty())
									TelsatraToast.mostrarToastAlerta(minhaConta.getMensagem());
							}
						} catch (Exception ex) {
							Common.tratarErro(ex);
						}
				}
			}
		});
	}
	
	/**
	 * Builds the text shown in the list, which doubles as the key used to find the character
	 * again. Example: a non-free, hardcore, online character "Kor", level 12, class "Mage" gives
	 * "[P] [H] [ON] Kor LV12 (Mage)". A ban replaces the online tag with "[BAN] ".
	 */
	private String retornarDescricaoPersonagem(Autenticar.Jogador resumoJogador) {
		return (resumoJogador.isVersaoGratis() ? "" : "[P] ") + (resumoJogador.isHardcore() ? "[H] " : "") + (resumoJogador.isBanido() ? "[BAN] " : (resumoJogador.isOnline() ? "[ON] " : "")) + resumoJogador.getNome() + " LV" + resumoJogador.getLevel() + " (" + resumoJogador.getClasse().getNome() + ")" ;
	}

	/**
	 * The selection dialog is added first, then create and delete buttons are appended as rows
	 * under the list. Both buttons rebuild this dialog after a server change, so the list and the
	 * button rules are recomputed.
	 */
	private void mostrarJanelaSelecaoPersonagem(final Autenticar minhaConta) {
		/* Select character */
		ArrayList<String> resumoJogadores = new ArrayList<String>();
		for (Autenticar.Jogador resumoJogador : minhaConta.getMeusJogadores())
			resumoJogadores.add(retornarDescricaoPersonagem(resumoJogador));

		final TelsatraList listaJogadores = new TelsatraList(resumoJogadores);

		ArrayList<TelsatraTable.Linha> linhas = new ArrayList<TelsatraTable.Linha>();
		linhas.add(new TelsatraTable.Linha(listaJogadores.getActor()));

		final TelsatraTable telsatraTable = new TelsatraTable(linhas);
		
		final TelsatraDialog dialogPersonagens = new TelsatraDialog(UiMensagens.front.CHARACTER_SELECTION.getValue(), telsatraTable, true, false) {

			@Override
			public void result(Object obj) {
				if (obj == (Object) true) {
					// An empty list makes confirm show the no-characters toast and keeps the
					// dialog open.
					if (listaJogadores != null && listaJogadores.getItems().size != 0) {
						
						String personagem = listaJogadores.getSelected();

						// 0 and "" mark "no match". Matching is by description, so if two
						// characters share a description, the first one in the account list is
						// chosen.
						long idJogador = 0;
						String nomeJogador = "";
						boolean jogadorVersaoGratis = true;

						for (Autenticar.Jogador resumoJogador : minhaConta.getMeusJogadores()) {
							if (personagem.equals(retornarDescricaoPersonagem(resumoJogador))) {
								idJogador = resumoJogador.getId();
								nomeJogador = resumoJogador.getNome();
								jogadorVersaoGratis = resumoJogador.isVersaoGratis();
								break;
							}
						}

						if (idJogador != 0 && !nomeJogador.isEmpty()) {
							
							// The free build refuses characters not flagged as free, and the
							// dialog stays open.
							if (Main.VERSAOFREE && !jogadorVersaoGratis) {//Jogador requisitando personagem premium na versão gratuita
								TelsatraToast.mostrarToastAlerta(UiMensagens.front.YOU_DO_NOT_HAVE_A_PREMIUM_ACCOUNT.getValue());
								return;
							}
							else {
								
								SocketClient socketClient = new SocketClient();
								// A fresh SocketClient connects as the chosen character. On
								// success the same client is passed to PlayState and this state is
								// disposed; on failure a toast is shown and the dialog stays.
								if (socketClient.connect(idJogador, nomeJogador)) {								
									this.remove();
									gsm.set(new PlayState(gsm, socketClient, kam));
									MenuState.this.dispose();
									return;
								}
								else {
									TelsatraToast.mostrarToastAlerta(UiMensagens.front.LOGIN_FAILED.getValue());
									return;
								}
							}
						} else {
							TelsatraToast.mostrarToastAlerta(UiMensagens.front.UNEXPECTED_ERROR.getValue() + ": INVALID ID OR INVALID NAME!");
							return;
						}

					} else {
						TelsatraToast.mostrarToastAlerta(UiMensagens.front.THERE_ARE_NO_CHARACTERS_IN_YOUR_ACCOUNT.getValue());
						return;
					}
				} else
					this.remove();
			}
		};
		
		stage.addActor(dialogPersonagens);

		/* Create character */
		TelsatraTextButton btnCriarPersonagem = null;
		// The create button appears only while the account has fewer than 4 characters, so this
		// screen allows at most four.
		if(resumoJogadores.size() < 4) {
			btnCriarPersonagem = new TelsatraTextButton(UiMensagens.front.CREATE_CHARACTER.getValue(), new ChangeListener() {

				@Override
				public void changed(ChangeEvent event, Actor actor) {
					// Character names take letters and spaces, up to 20 characters.
					final TelsatraTextField telsatraTextFieldNome = new TelsatraTextField("", TelsatraTextField.TypeChars.ONLY_LETTERS_WITH_SPACE, 20);

					ArrayList<TelsatraTable.Linha> linhas = new ArrayList<TelsatraTable.Linha>();
					linhas.add(new TelsatraTable.Linha(new TelsatraLabel(UiMensagens.front.NAME.getValue()), telsatraTextFieldNome));

					ArrayList<String> listaClasses = new ArrayList<String>();
					for (Autenticar.Classe classe : minhaConta.getClasses())
						listaClasses.add(classe.getNome());

					final TelsatraList telsatraListClasses = new TelsatraList(listaClasses);
					linhas.add(new TelsatraTable.Linha(new TelsatraLabel(UiMensagens.front.VOCATION.getValue()), telsatraListClasses.getActor()));
					
					final TelsatraCheckBox telsatraCheckBoxHardcore = new TelsatraCheckBox("HARDCORE", false);
					// The hardcore row is added only outside the free build; there, the box stays
					// unchecked, so false is sent.
					if (!Main.VERSAOFREE)
						linhas.add(new TelsatraTable.Linha(telsatraCheckBoxHardcore));

					stage.setKeyboardFocus(telsatraTextFieldNome);
					
					stage.addActor(new TelsatraDialog(UiMensagens.front.CREATE_CHARACTER.getValue(), new TelsatraTable(linhas), true, true) {
						@Override
						public void result(Object obj) {
							if (obj == (Object) false)
								this.remove();
							else {

								String msgErro = "";

								// The name must have at least 5 characters after trimming.
								// Example: "  Kor  " trims to 3 characters and gives
								// MORE_LETTERS_ARE_REQUIRED.
								if (telsatraTextFieldNome.getText().trim().isEmpty())
									msgErro = UiMensagens.front.EMPTY_NAME.getValue();
								else if (telsatraTextFieldNome.getText().trim().length() < 5)
									msgErro = UiMensagens.front.MORE_LETTERS_ARE_REQUIRED.getValue();

								if (!msgErro.isEmpty())
									TelsatraToast.mostrarToastAlerta(msgErro);
								else
									try {
										Autenticar.Classe classeEscolhida = null;

										for (Autenticar.Classe classe : minhaConta.getClasses()) {
											// The class is matched to the list selection by name,
											// ignoring case.
											if (classe.getNome().toUpperCase().equals(telsatraListClasses.getSelected().toUpperCase())) {
												classeEscolhida = classe;
												break;
											}
										}

										if (classeEscolhida == null) {
											TelsatraToast.mostrarToastAlerta(UiMensagens.front.UNEXPECTED_ERROR.getValue() + ": INVALID VOCATION");
											return;
										}
	
										SocketClient socketClient = new SocketClient();
											
										long idPersonagem = socketClient.createPlayer(minhaConta.getIdConta(), telsatraTextFieldNome.getText().trim(), classeEscolhida.getId(), telsatraCheckBoxHardcore.isChecked());
										// A positive id means the server created the character. A
										// local Jogador built from that id, the trimmed name and
										// the class is appended, so the rebuilt list shows it
										// without authenticating again. A non-positive id leaves
										// the dialog open with no toast here.
										if (idPersonagem > 0) {
											minhaConta.getMeusJogadores().add(new Autenticar.Jogador(idPersonagem, 1, telsatraTextFieldNome.getText().trim(), classeEscolhida, false, false, Main.VERSAOFREE, telsatraCheckBoxHardcore.isChecked()));
											if (dialogPersonagens != null)
												dialogPersonagens.remove();
											TelsatraToast.mostrarToastSucesso(UiMensagens.front.CHARACTER_CREATED_SUCCESSFULLY.getValue());
											this.remove();
											mostrarJanelaSelecaoPersonagem(minhaConta);
										}
									} catch (Exception ex) {
										Common.tratarErro(ex);
									}
							}
						}
					});
				}
			});
		}
		
		/* Delete character */
		TelsatraTextButton btnDeletarPersonagem = null;
		// The delete button appears only when at least one character exists.
		if(resumoJogadores.size() > 0) {
			btnDeletarPersonagem = new TelsatraTextButton(UiMensagens.front.DELETE_CHARACTER.getValue(), new ChangeListener() {

				@Override
				public void changed(ChangeEvent event, Actor actor) {
					if (listaJogadores != null && listaJogadores.getItems().size != 0) {
						// The confirmation text repeats the selected description so the user sees
						// which character will go.
						stage.addActor(new TelsatraDialog(UiMensagens.front.DELETE_CHARACTER.getValue(), UiMensagens.front.DELETE_CHARACTER.getValue() + " '" + listaJogadores.getSelected() + "'?", true) {

							@Override
							public void result(Object obj) {
								if (obj == (Object) true) {
									String descricaoPersonagem = listaJogadores.getSelected();

									long idJogador = 0;
									String nomeJogador = null;

									for (Autenticar.Jogador resumoJogador : minhaConta.getMeusJogadores()) {
										if (descricaoPersonagem.equals(retornarDescricaoPersonagem(resumoJogador))) {
											idJogador = resumoJogador.getId();
											nomeJogador = resumoJogador.getNome();
											break;
										}
									}

									// No description matched, so nothing is sent to the server.
									if (idJogador == 0) {
										TelsatraToast.mostrarToastAlerta(UiMensagens.front.UNEXPECTED_ERROR.getValue() + ": INVALID PLAYER ID");
										return;
									}
										
									SocketClient socketClient = new SocketClient();
	
									if (socketClient.deletePlayer(minhaConta.getIdConta(), idJogador, nomeJogador)) {
										// The local entry is removed by id, and the loop breaks
										// right after, because continuing to iterate a list
										// changed during the loop would throw
										// ConcurrentModificationException.
										for (Autenticar.Jogador jogador : minhaConta.getMeusJogadores()) {
											if (jogador.getId() == idJogador) {
												minhaConta.getMeusJogadores().remove(jogador);
												break;
											}
										}
	
										// The old selection dialog is closed and a new one is
										// built from the updated account, which may bring back the
										// create button once there are fewer than 4 characters.
										if (dialogPersonagens != null)
											dialogPersonagens.remove();
	
										TelsatraToast.mostrarToastSucesso(UiMensagens.front.CHARACTER_DELETED_SUCCESSFULLY.getValue());
										this.remove();
										mostrarJanelaSelecaoPersonagem(minhaConta);
									}
								} else
									this.remove();
							}
						});
					} else
						TelsatraToast.mostrarToastAlerta(UiMensagens.front.THERE_ARE_NO_CHARACTERS_IN_YOUR_ACCOUNT.getValue());
				}
			});
		}
		
		// The buttons are appended as rows after the dialog was added, so they appear below the
		// character list.
		if(btnCriarPersonagem != null)
			telsatraTable.addLinha(new TelsatraTable.Linha(btnCriarPersonagem));
		
		if(btnDeletarPersonagem != null)
			telsatraTable.addLinha(new TelsatraTable.Linha(btnDeletarPersonagem));
	}

	/**
	 * Both password fields accept letters and digits only, up to 25 characters, so the two can be
	 * compared character for character.
	 */
	private void mostrarJanelaCriarConta() {
		final TelsatraTextField telsatraTextFieldUsuario = new TelsatraTextField("", TelsatraTextField.TypeChars.ONLY_LETTERS, 25);
		final TelsatraTextField telsatraTextFieldSenha = new TelsatraTextField("", TelsatraTextField.TypeChars.ONLY_LETTERS_AND_NUMBERS, 25, true);
		final TelsatraTextField telsatraTextFieldConfirmarSenha = new TelsatraTextField("", TelsatraTextField.TypeChars.ONLY_LETTERS_AND_NUMBERS, 25, true);

		ArrayList<TelsatraTable.Linha> linhas = new ArrayList<TelsatraTable.Linha>();
		linhas.add(new TelsatraTable.Linha(new TelsatraLabel(UiMensagens.front.USER.getValue()), telsatraTextFieldUsuario));
		linhas.add(new TelsatraTable.Linha(new TelsatraLabel(UiMensagens.front.PASSWORD.getValue()), telsatraTextFieldSenha));
		linhas.add(new TelsatraTable.Linha(new TelsatraLabel(UiMensagens.front.RETYPE_PASSWORD.getValue()), telsatraTextFieldConfirmarSenha));
		
		stage.setKeyboardFocus(telsatraTextFieldUsuario);
		stage.addActor(new TelsatraDialog(UiMensagens.front.CREATE_ACCOUNT.getValue(), new TelsatraTable(linhas), true, true) {

			@Override
			public void result(Object obj) {
				if (obj == (Object) false)
					this.remove();
				else {

					String msgErro = "";

					// Checks run in this order: empty user, user shorter than 5 after trimming, an
					// empty password field, a mismatch, then a password shorter than 5. A mismatch
					// is therefore reported before a short length; for example "abc" against "abd"
					// gives PASSWORDS_ARE_NOT_EQUAL.
					if (telsatraTextFieldUsuario.getText().isEmpty())
						msgErro = UiMensagens.front.EMPTY_USER.getValue();
					else if (telsatraTextFieldUsuario.getText().trim().length() < 5)
						msgErro = UiMensagens.front.MORE_LETTERS_ARE_REQUIRED.getValue();
					else if (telsatraTextFieldSenha.getText().isEmpty() || telsatraTextFieldConfirmarSenha.getText().isEmpty())
						msgErro = UiMensagens.front.EMPTY_PASSWORD.getValue();
					else if (!telsatraTextFieldSenha.getText().equals(telsatraTextFieldConfirmarSenha.getText()))
						msgErro = UiMensagens.front.PASSWORDS_ARE_NOT_EQUAL.getValue();
					else if (telsatraTextFieldSenha.getText().trim().length() < 5)
						msgErro = UiMensagens.front.MORE_LETTERS_ARE_REQUIRED.getValue();

					if (!msgErro.isEmpty())
						TelsatraToast.mostrarToastAlerta(msgErro);
					else
						try {
							SocketClient socketClient = new SocketClient();
							// Only a true result closes the dialog; on false it stays open with no
							// toast raised here.
							if (socketClient.createAccount(telsatraTextFieldUsuario.getText(), telsatraTextFieldSenha.getText())) {
								this.remove();
								TelsatraToast.mostrarToastSucesso(UiMensagens.front.ACCOUNT_CREATED_SUCCESSFULLY.getValue());
							}
						} catch (Exception ex) {
							Common.tratarErro(ex);
						}
				}
			}
		});
	}

	private void mostrarJanelaConfiguracoes() {
		// Host and port are prefilled from the static SocketClient fields rather than from config.
		// The host takes any characters up to 50; the port takes digits up to 5.
		final TelsatraTextField telsatraTextFieldEnderecoIp = new TelsatraTextField(SocketClient.HOST, TelsatraTextField.TypeChars.ALL, 50);
		final TelsatraTextField telsatraTextFieldPorta = new TelsatraTextField(String.valueOf(SocketClient.PORT), TelsatraTextField.TypeChars.ONLY_NUMBERS, 5);
		
		// The free build shows the host and port but does not allow editing them.
		telsatraTextFieldEnderecoIp.setDisabled(Main.VERSAOFREE);
		telsatraTextFieldPorta.setDisabled(Main.VERSAOFREE);

		ArrayList<TelsatraTable.Linha> linhas = new ArrayList<TelsatraTable.Linha>();
		linhas.add(new TelsatraTable.Linha(new TelsatraLabel(UiMensagens.front.HOST.getValue()), telsatraTextFieldEnderecoIp));
		linhas.add(new TelsatraTable.Linha(new TelsatraLabel(UiMensagens.front.PORT.getValue()), telsatraTextFieldPorta));
		
		final TelsatraList listaLinguagens = new TelsatraList(new ArrayList<String>(Arrays.asList("en-us", "pt-br")));
		// Only "en-us" and "pt-br" are offered; the saved language is selected by its index in
		// that list.
		listaLinguagens.setSelectedIndex(listaLinguagens.indexOf(config.getLanguage()));
		
		linhas.add(new TelsatraTable.Linha(new TelsatraLabel(UiMensagens.front.LANGUAGE.getValue()), listaLinguagens.getActor()));
		
		final TelsatraCheckBox kcbFullscreen = new TelsatraCheckBox("Fullscreen", config.isFullscreen());
		final TelsatraCheckBox kcbMusicAndSound = new TelsatraCheckBox(UiMensagens.front.MUSIC_AND_SOUND.getValue(), config.isPlayMusicAndSound());

		// One row holds the fullscreen box on desktop, or the music box elsewhere, plus a
		// default-settings button. The defaults only refill the fields and check both boxes;
		// nothing is saved until the dialog is confirmed.
		linhas.add(new TelsatraTable.Linha(Common.isDesktop() ? kcbFullscreen : kcbMusicAndSound, new TelsatraTextButton(UiMensagens.front.DEFAULT_SETTINGS.getValue(), new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				telsatraTextFieldEnderecoIp.setText(config.getDefaultHost());
				telsatraTextFieldPorta.setText(String.valueOf(config.getDefaultPort()));
				listaLinguagens.setSelectedIndex(listaLinguagens.indexOf(config.getDefaultLanguage()));
				kcbFullscreen.setChecked(true);
				kcbMusicAndSound.setChecked(true);
			}
			
		})));

		stage.addActor(new TelsatraDialog(UiMensagens.front.SETTINGS.getValue(), new TelsatraTable(linhas), true, false) {

			@Override
			public void result(Object obj) {
				if (obj == (Object) false)
					this.remove();
				else {
					
					String enderecoIp = telsatraTextFieldEnderecoIp.getText().trim();
					String portaServidor = telsatraTextFieldPorta.getText().trim();

					String msgErro = "";

					// Only emptiness is checked here; a parse or config exception goes to
					// Common.tratarErro.
					if (enderecoIp.trim().isEmpty())
						msgErro = UiMensagens.front.EMPTY_HOST.getValue();
					else if (portaServidor.trim().isEmpty())
						msgErro = UiMensagens.front.EMPTY_PORT.getValue();

					if (!msgErro.isEmpty())
						TelsatraToast.mostrarToastAlerta(msgErro);
					else
						try {
							config.setHost(enderecoIp);
							config.setPort(Integer.parseInt(portaServidor));
							config.setLanguage(listaLinguagens.getSelected());

							boolean alterarModoTela = false;
							
							// Music is applied on Android and fullscreen on desktop, matching
							// whichever checkbox the row above showed.
							if(Common.isAndroid()) {
								config.setPlayMusicAndSound(kcbMusicAndSound.isChecked());
								Common.setPlayMusicAndSound(kcbMusicAndSound.isChecked());
							}
							else if(Common.isDesktop()) {
								// The current config value is compared before setFullscreen
								// overwrites it; after that line the change could no longer be
								// detected.
								if(config.isFullscreen() != kcbFullscreen.isChecked())
									alterarModoTela = true;
								
								config.setFullscreen(kcbFullscreen.isChecked());
							}
							
							// The static host and port, and the display mode, change only when
							// saveChanges returns true, so SocketClient instances built later use
							// the new server only after a successful save.
							if(config.saveChanges()) {
								SocketClient.HOST = enderecoIp;
								SocketClient.PORT = Integer.parseInt(portaServidor);
								
								if(alterarModoTela) {
									// Fullscreen uses the desktop display's size; windowed mode
									// returns to Main.WIDTH by Main.HEIGHT.
									if(kcbFullscreen.isChecked())
										Gdx.graphics.setDisplayMode(Gdx.graphics.getDesktopDisplayMode().width, Gdx.graphics.getDesktopDisplayMode().height, true);
									else
										Gdx.graphics.setDisplayMode(Main.WIDTH, Main.HEIGHT, false);
								}
								
								this.remove();

								// A language that differs from the one UiMensagens currently uses
								// only takes effect after a restart, so the user is told to
								// restart.
								if(!UiMensagens.getLanguage().equals(config.getLanguage()))
									TelsatraToast.mostrarToastAlerta(UiMensagens.front.SETTINGS_CHANGED_SUCCESSFULLY.getValue() + "! " + UiMensagens.front.PLEASE_RESTART_THE_GAME.getValue() + ".");
								else
									TelsatraToast.mostrarToastSucesso(UiMensagens.front.SETTINGS_CHANGED_SUCCESSFULLY.getValue());									
							}
							else
								TelsatraToast.mostrarToastAlerta(UiMensagens.front.FAILED_TO_CHANGE_SETTINGS.getValue());
							
						} catch (Exception ex) {
							Common.tratarErro(ex);
						}
				}
			}
		});
	}

	private void mostrarJanelaSobre() {
		// "?1" becomes the version followed by " (FREE)" or " (PRO)", and "?2" becomes
		// Main.URLSITE. Any result closes the dialog.
		stage.addActor(new TelsatraDialog(UiMensagens.front.ABOUT.getValue(), UiMensagens.front.ABOUT_MESSAGE.getValue().replace("?1", Main.VERSAOJOGO + (Main.VERSAOFREE ? " (FREE)" : " (PRO)")).replace("?2", Main.URLSITE), false) {

			@Override
			public void result(Object obj) {
				this.remove();
			}
		});
	}

	@Override
	public void render() {
		// The asset manager is updated each frame before the stage draws.
		kam.update();

		stage.getBatch().begin();

		stage.getBatch().end();

		stage.draw();
	}

	@Override
	public void update(float dt) {
		// Advances every actor on the stage, including open dialogs, by the frame time.
		stage.act(dt);
	}

	@Override
	public void dispose() {
		// Clears config and releases the stage. This runs after a new state has been set on the
		// manager, so this state is not drawn again.
		config = null;
		stage.dispose();
	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {

	}

	@Override
	public void resize(int width, int height) {
		// Only the viewport's screen size follows the window; the stage keeps its own world
		// coordinates.
		stage.getViewport().setScreenSize(width, height);
	}

	/**
	 * The back stage and the HUD stage return the same object.
	 */
	@Override
	public TelsatraStage getBackStage() {
		return stage;
	}

	@Override
	public TelsatraStage getHudStage() {
		return stage;
	}

	@Override
	public TelsatraAssetManager getTelsatraAssetManager() {
		return kam;
	}
}
