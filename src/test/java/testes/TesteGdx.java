package testes;

import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.mockito.Mockito;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import common.TelsatraToast;
import states.base.State;

/**
 * Base of the tests that need libGDX: one headless application typed Desktop, so the code takes its
 * desktop paths, with a mocked GL under it. Skipped where the x86 natives of libGDX 1.7.2 cannot load.
 */
public abstract class TesteGdx {

	private static HeadlessApplication app;

	@BeforeClass
	public static void iniciarGdx() {
		String arch = System.getProperty("os.arch");
		Assume.assumeTrue(arch.equals("amd64") || arch.equals("x86_64") || arch.equals("x86"));
		if (app != null)
			return;
		Gdx.gl = Gdx.gl20 = Mockito.mock(GL20.class, invocation -> {
			String nome = invocation.getMethod().getName();
			if (nome.equals("glGetShaderiv") || nome.equals("glGetProgramiv")) {
				((IntBuffer) invocation.getArgument(2)).put(0, 1);
				return null;
			}
			if (invocation.getMethod().getReturnType() == int.class)
				return 1;
			if (invocation.getMethod().getReturnType() == String.class)
				return "";
			return Mockito.RETURNS_DEFAULTS.answer(invocation);
		});
		app = new HeadlessApplication(new ApplicationAdapter() {
		}) {
			@Override
			public ApplicationType getType() {
				return ApplicationType.Desktop;
			}
		};
	}

	/**
	 * Runs the code on the application's thread, after every runnable posted before it, and waits
	 * for it; on that thread, runs it at once.
	 */
	public static void noLaco(Runnable codigo) {
		if (Thread.currentThread().getName().equals("HeadlessApplication")) {
			codigo.run();
			return;
		}
		CountDownLatch fim = new CountDownLatch(1);
		Throwable[] erro = new Throwable[1];
		Gdx.app.postRunnable(() -> {
			try {
				codigo.run();
			} catch (Throwable t) {
				erro[0] = t;
			} finally {
				fim.countDown();
			}
		});
		try {
			if (!fim.await(60, TimeUnit.SECONDS))
				throw new AssertionError("the application's thread did not run the code");
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		if (erro[0] instanceof RuntimeException)
			throw (RuntimeException) erro[0];
		if (erro[0] != null)
			throw new AssertionError(erro[0]);
	}

	/**
	 * Every actor on the current state's hud stage, depth first.
	 */
	public static ArrayList<Actor> atores() {
		ArrayList<Actor> atores = new ArrayList<Actor>();
		noLaco(() -> atores(State.getCurrentState().getHudStage().getRoot(), Actor.class, atores));
		return atores;
	}

	/**
	 * The actors of the kind in the group, depth first, added to achados.
	 */
	public static <T extends Actor> ArrayList<T> atores(Group grupo, Class<T> tipo, ArrayList<T> achados) {
		for (Actor ator : grupo.getChildren()) {
			if (tipo.isInstance(ator))
				achados.add(tipo.cast(ator));
			if (ator instanceof Group)
				atores((Group) ator, tipo, achados);
		}
		return achados;
	}

	/**
	 * Presses the last button on the hud stage with this text, as a click does.
	 */
	public static void clicar(String texto) {
		TextButton botao = null;
		for (Actor ator : atores())
			if (ator instanceof TextButton && ((TextButton) ator).getText().toString().equals(texto))
				botao = (TextButton) ator;
		if (botao == null)
			throw new AssertionError("no button " + texto);
		TextButton alvo = botao;
		noLaco(() -> alvo.fire(new ChangeListener.ChangeEvent()));
	}

	/**
	 * The texts of the toasts shown on the hud stage, oldest first; they are then taken off.
	 */
	public static ArrayList<String> toasts() {
		ArrayList<String> textos = new ArrayList<String>();
		for (Actor ator : atores())
			if (ator instanceof TelsatraToast) {
				textos.add(((Label) ((TelsatraToast) ator).getChildren().peek()).getText().toString());
				noLaco(() -> ator.remove());
			}
		return textos;
	}
}
