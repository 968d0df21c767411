package states.base;

import java.util.Stack;

/**
 * Stack of states; only the top one is updated and drawn. set replaces the top and leaves the
 * disposal of the old state to its caller.
 */
public class GameStateManager {

    private final Stack<State> states = new Stack<State>();

    public void push(State state) {
        states.push(state);
    }

    public void set(State state) {
        if (!states.isEmpty())
            states.pop();
        states.push(state);
    }

    public void update(float dt) {
        states.peek().update(dt);
    }

    public void render() {
        states.peek().render();
    }

    public void resize(int width, int height) {
        states.peek().resize(width, height);
    }

    public void pause() {
        states.peek().pause();
    }

    public void resume() {
        states.peek().resume();
    }
}
