/*
 * Wraps a libGDX Animation with an int id and exposes only the id and the frame lookup.
 */
package common;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * An animation with the id taken from its file name.
 */
public class TelsatraAnimation {
    private int id;
    private Animation animation;

    public TelsatraAnimation(int id, Animation animation) {
        this.id = id;
        this.animation = animation;
    }

    public int getId() {
        return id;
    }

    /**
     * With looping true, a stateTime past the end wraps to the start; with false, the last frame
     * is held.
     */
    public TextureRegion getKeyFrame(float stateTime, boolean looping) {
        return animation.getKeyFrame(stateTime, looping);
    }
}
