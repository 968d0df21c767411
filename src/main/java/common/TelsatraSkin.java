/*
 * Builds a skin in code from one bitmap font and one white texture registered as "background".
 * Each style draws its drawables from newDrawable("background", colour), a tinted copy of that
 * texture, and is registered under "default", so a widget created with this skin and no style name
 * uses it. The order matters: the font and the background must be added before the style blocks
 * look them up by name. Getters expose each style and the shared resources, and the setters are
 * private. retornarCorFundo hands other code a background tinted in any colour.
 */
package common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class TelsatraSkin extends Skin
{
    private BitmapFont bitmapFont;
    private TextButton.TextButtonStyle textButtonStyle;
    private Pixmap pixmap;
    private Window.WindowStyle windowStyle;
    private Label.LabelStyle labelStyle;
    private TextField.TextFieldStyle textFieldStyle;
    private ScrollPane.ScrollPaneStyle scrollPaneStyle;
    private List.ListStyle listStyle;
    private CheckBox.CheckBoxStyle checkBoxStyle;

    public TelsatraSkin()
    {
        //Fonte
        this.setBitmapFont(new BitmapFont(Gdx.files.internal("fonts/Tahoma.fnt"), false));
        // Linear filtering keeps the glyphs smooth when scaled, as TelsatraLabel does with its font
        // scale.
        this.getBitmapFont().getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // Registering the font first lets each later getFont("default") call find it.
        this.add("default", this.getBitmapFont());

        //Background
        this.setPixmap(new Pixmap(213, 51, Pixmap.Format.RGB888));
        // A white fill makes each tint show its colour unchanged, since the tint multiplies the
        // texture's white pixels.
        this.getPixmap().setColor(Color.WHITE);
        this.getPixmap().fill();
        // The 213 × 51 texture is stretched by the drawables, so its size does not fix any
        // widget's size.
        this.add("background", new Texture(this.getPixmap()));
        // Registered too, so that disposing the skin frees it.
        this.add("background", this.getPixmap());

        //TextButton
        this.setTextButtonStyle(new TextButton.TextButtonStyle());
        // Each button state gets its own tint: up, pressed, disabled and hovered.
        this.getTextButtonStyle().up = this.newDrawable("background", TelsatraColor.DARK_SLATE_GRAY);
        this.getTextButtonStyle().down = this.newDrawable("background", TelsatraColor.DIM_GRAY);
        this.getTextButtonStyle().disabled = this.newDrawable("background", TelsatraColor.ORANGE_RED);
        this.getTextButtonStyle().over = this.newDrawable("background", TelsatraColor.GRAY);
        // Button text uses the same font as every other style in this skin.
        this.getTextButtonStyle().font = this.getFont("default");
        this.add("default", this.getTextButtonStyle());

        //Window
        this.setWindowStyle(new Window.WindowStyle());
        this.getWindowStyle().titleFont = this.getFont("default");
        // Windows draw a dark grey tinted background behind their title and content.
        this.getWindowStyle().background = this.newDrawable("background", Color.DARK_GRAY);
        this.add("default", this.getWindowStyle());

        //Label
        this.setLabelStyle(new Label.LabelStyle());
        // Labels take only a font here. Their colour comes from the actor's tint, as TelsatraLabel
        // sets it.
        this.getLabelStyle().font = this.getFont("default");
        this.add("default", this.getLabelStyle());

        //TextField
        this.setTextFieldStyle(new TextField.TextFieldStyle());
        this.getTextFieldStyle().font = this.getFont("default");
        this.getTextFieldStyle().background = this.newDrawable("background", TelsatraColor.DIM_GRAY);
        // Adds 10 units of left padding so the text does not touch the field's edge.
        this.getTextFieldStyle().background.setLeftWidth(this.textFieldStyle.background.getLeftWidth() + 10);
        this.getTextFieldStyle().disabledBackground = this.newDrawable("background", TelsatraColor.SLATE_GRAY);
        // The disabled background copies the already padded left width, so text stays in place
        // when the field is disabled.
        this.getTextFieldStyle().disabledBackground.setLeftWidth(this.textFieldStyle.background.getLeftWidth());
        this.getTextFieldStyle().fontColor = Color.WHITE;
        // Selected text is highlighted in black, with the white cursor drawn over the dim grey
        // field.
        this.getTextFieldStyle().selection = this.newDrawable("background", Color.BLACK);
        this.getTextFieldStyle().cursor = this.newDrawable("background", Color.WHITE);
        // A minimum width of 4 keeps the thin cursor drawable visible.
        this.getTextFieldStyle().cursor.setMinWidth(4);
        this.add("default", this.getTextFieldStyle());

        //ScrollPane
        this.setScrollPaneStyle(new ScrollPane.ScrollPaneStyle());
        // Scroll panes draw only a dark grey background. No scroll bar or knob drawables are set
        // in this style.
        this.getScrollPaneStyle().background = this.newDrawable("background", Color.DARK_GRAY);
        this.add("default", this.getScrollPaneStyle());

        //List
        this.setListStyle(new List.ListStyle());
        this.getListStyle().background = this.newDrawable("background", Color.DARK_GRAY);
        this.getListStyle().font = this.getFont("default");
        // Selected items are drawn in white over the black selection block, and the others in
        // black over dark grey.
        this.getListStyle().fontColorSelected = Color.WHITE;
        this.getListStyle().fontColorUnselected = Color.BLACK;
        this.getListStyle().selection = this.newDrawable("background", Color.BLACK);
        this.add("default", this.getListStyle());

        //CheckBox
        this.setCheckBoxStyle(new CheckBox.CheckBoxStyle());
        this.getCheckBoxStyle().font = this.getFont("default");
        this.getCheckBoxStyle().fontColor = Color.WHITE;
        // The check box indicator is a plain tinted block, green when checked and red when
        // unchecked.
        this.getCheckBoxStyle().checkboxOn = this.newDrawable("background", Color.GREEN);
        this.getCheckBoxStyle().checkboxOff = this.newDrawable("background", Color.RED);
        this.add("default", this.getCheckBoxStyle());
    }

    public TextButton.TextButtonStyle getTextButtonStyle()
    {
        return textButtonStyle;
    }

    private void setTextButtonStyle(final TextButton.TextButtonStyle textButtonStyle)
    {
        this.textButtonStyle = textButtonStyle;
    }

    public BitmapFont getBitmapFont()
    {
        return bitmapFont;
    }

    private void setBitmapFont(final BitmapFont bitmapFont)
    {
        this.bitmapFont = bitmapFont;
    }

    public Pixmap getPixmap()
    {
        return pixmap;
    }

    private void setPixmap(final Pixmap pixmap)
    {
        this.pixmap = pixmap;
    }

    public Window.WindowStyle getWindowStyle()
    {
        return windowStyle;
    }

    private void setWindowStyle(final Window.WindowStyle windowStyle)
    {
        this.windowStyle = windowStyle;
    }

    public Label.LabelStyle getLabelStyle()
    {
        return labelStyle;
    }

    private void setLabelStyle(final Label.LabelStyle labelStyle)
    {
        this.labelStyle = labelStyle;
    }

    public TextField.TextFieldStyle getTextFieldStyle()
    {
        return textFieldStyle;
    }

    private void setTextFieldStyle(final TextField.TextFieldStyle textFieldStyle)
    {
        this.textFieldStyle = textFieldStyle;
    }

    public ScrollPane.ScrollPaneStyle getScrollPaneStyle() {
        return scrollPaneStyle;
    }

    private void setScrollPaneStyle(final ScrollPane.ScrollPaneStyle scrollPaneStyle) {
        this.scrollPaneStyle = scrollPaneStyle;
    }

    public List.ListStyle getListStyle()
    {
        return listStyle;
    }

    private void setListStyle(final List.ListStyle listStyle)
    {
        this.listStyle = listStyle;
    }

    public CheckBox.CheckBoxStyle getCheckBoxStyle() {
        return checkBoxStyle;
    }

    private void setCheckBoxStyle(final CheckBox.CheckBoxStyle checkBoxStyle) {
        this.checkBoxStyle = checkBoxStyle;
    }

    /**
     * Each call creates a new drawable from the shared "background" texture, tinted with cor.
     */
    public Drawable retornarCorFundo(final Color cor)
    {
        return this.newDrawable("background", cor);
    }

}
