/*
 * Shared colour constants built from hex codes, plus a helper that turns a hex string into a
 * colour.
 */
package common;

import com.badlogic.gdx.graphics.Color;

public class TelsatraColor extends Color {
    //cores personalizadas
    public static final Color DARK_RED = new Color(Color.valueOf("CC0000"));
    /**
     * Each constant wraps Color.valueOf in a further new Color, so changing one of these shared
     * objects affects every user of that constant.
     */
    public static final Color LIME_GREEN = new Color(Color.valueOf("32CD32"));
    public static final Color GOLD = new Color(Color.valueOf("FFD700"));
    public static final Color STEEL_BLUE = new Color(Color.valueOf("4682B4"));
    public static final Color DARK_SLATE_GRAY = new Color(Color.valueOf("2F4F4F"));
    public static final Color ORANGE_RED = new Color(Color.valueOf("FF4500"));
    public static final Color SLATE_GRAY = new Color(Color.valueOf("708090"));
    public static final Color DIM_GRAY = new Color(Color.valueOf("696969"));
    public static final Color GOLDEN_ROD = new Color(Color.valueOf("DAA520"));
    public static final Color DARK_GOLDEN_ROD = new Color(Color.valueOf("B8860B"));

    /**
     * ORIGINAL is opaque white, which leaves a tinted actor unchanged; DISABLED is a dark grey at
     * 80% alpha.
     */
    public static final Color ORIGINAL = new Color(1, 1, 1, 1);
    public static final Color DISABLED = new Color(0.2f, 0.2f, 0.2f, 0.8f);

    /**
     * A null or blank code returns the shared Color.BLACK object itself, so callers must not
     * modify that result; any other code yields a fresh Color.
     */
    public static Color getColorByHexadecimalCode(String hexCode){
        if(hexCode == null || hexCode.trim().isEmpty()){
            return Color.BLACK;
        }
        return new Color(Color.valueOf(hexCode));
    }
}
