/*
 * An Actor subclass with no members of its own, so it behaves as a plain scene2d Actor.
 */
package common;

import com.badlogic.gdx.scenes.scene2d.Actor;

public class TelsatraActor extends Actor {
	
}
