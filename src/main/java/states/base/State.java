/*
 * Base for game screens. Each constructor stores the newest instance in a static field, so code
 * such as NPC rendering reaches the active asset manager and stages through getCurrentState.
 */
package states.base;

import common.TelsatraAssetManager;
import common.TelsatraStage;

public abstract class State {
    private static State currentState;
    protected GameStateManager gsm;

    public State(GameStateManager gsm) {
        this.gsm = gsm;
        currentState = this;
    }

    /**
     * Returns null until the first State is constructed.
     */
    public static State getCurrentState() {
        return currentState;
    }

    public abstract void update(float dt);

    public abstract void render();

    public abstract void dispose();

    public abstract TelsatraStage getBackStage();

    public abstract TelsatraStage getHudStage();

    public abstract TelsatraAssetManager getTelsatraAssetManager();

    public abstract void pause();

    public abstract void resume();

    public abstract void resize(int width, int height);
}
