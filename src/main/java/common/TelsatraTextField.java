/*
 * Builds single-line text inputs on the default skin. Every constructor hands its arguments to one
 * setup routine, which places and sizes the field, turns on masking when asked, attaches an
 * optional listener, caps the length and, for any TypeChars other than ALL, installs a
 * per-keystroke character filter. The two shorter constructors put the field at the origin with
 * the default size and no listener. The longest one takes explicit geometry and a listener but
 * always allows all characters and never masks.
 */
package common;

import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.Align;
import com.telsatra.game.Main;

public class TelsatraTextField extends TextField {
    /**
     * Width and height used by the constructors that take no geometry, giving a 100 by 25 field.
     */
    private final int defaultWidth = 100;
    private final int defaultHeight = 25;

    public TelsatraTextField(String label, int x, int y, int width, int height, int maxLength, TextFieldListener textFieldListener) {
        super(label, Main.SKINDEFAULT);
        carregar(x, y, width, height, maxLength, false, TypeChars.ALL, textFieldListener);
    }

    public TelsatraTextField(String label, TypeChars typeChars, int maxLength) {
        super(label, Main.SKINDEFAULT);
        carregar(0, 0, defaultWidth, defaultHeight, maxLength, false, typeChars, null);
    }

    public TelsatraTextField(String label, TypeChars typeChars, int maxLength, boolean isPassword) {
        super(label, Main.SKINDEFAULT);
        carregar(0, 0, defaultWidth, defaultHeight, maxLength, isPassword, typeChars, null);
    }

    /**
     * typeChars must be non-null because equals is called on it. The filter is only installed when
     * it is not ALL, so ALL leaves input unrestricted.
     */
    private void carregar(int x, int y, int width, int height, int maxLength, boolean isPassword, final TypeChars typeChars, TextFieldListener textFieldListener) {
        setPosition(x, y);
        setSize(width, height);
        setAlignment(Align.left);

        if (isPassword) {
            setPasswordMode(true);
            setPasswordCharacter('*');
        }

        if (textFieldListener != null) {
            setTextFieldListener(textFieldListener);
        }

        setMaxLength(maxLength);

        if (!typeChars.equals(TypeChars.ALL)) {
            setTextFieldFilter(new TextField.TextFieldFilter() {
                @Override
                public boolean acceptChar(TextField textField, char c) {
                    // Each typed char is checked against a whitelist picked for that call. A mode
                    // with no list would reject every char, but ALL never reaches here.
                    boolean aceito = false;
                    char[] accepted = null;
                    if (typeChars.equals(TypeChars.ONLY_NUMBERS)) {
                        accepted = "0123456789".toCharArray();
                    } else if (typeChars.equals(TypeChars.ONLY_INTEGER_NUMBERS)) {
                        // The minus sign is accepted only while the trimmed text is empty, so it
                        // can only start the entry: typing "-" then "5" gives "-5", while "5" then
                        // "-" refuses the minus.
                        if (textField.getText().trim().isEmpty()) {
                            accepted = "0123456789-".toCharArray();
                        } else {
                            accepted = "0123456789".toCharArray();
                        }
                    } else if (typeChars.equals(TypeChars.ONLY_LETTERS)) {
                        // Only unaccented ASCII letters are listed, so accented letters and digits
                        // are refused in the letter modes.
                        accepted = "qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM".toCharArray();
                    } else if (typeChars.equals(TypeChars.ONLY_LETTERS_WITH_SPACE)) {
                        accepted = "qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM ".toCharArray();
                    } else if (typeChars.equals(TypeChars.ONLY_LETTERS_AND_NUMBERS)) {
                        accepted = "0123456789qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM".toCharArray();
                    }
                    if (accepted != null) {
                        for (char aceitavel : accepted) {
                            if (aceitavel == c) {
                                aceito = true;
                                break;
                            }
                        }
                    }
                    return aceito;
                }
            });
        }
    }

    public enum TypeChars {ONLY_LETTERS, ONLY_INTEGER_NUMBERS, ONLY_NUMBERS, ONLY_LETTERS_WITH_SPACE, ONLY_LETTERS_AND_NUMBERS, ALL}
}
