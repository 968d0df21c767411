/*
 * An Image used in two ways: as a plain positioned image, or as a copy that shares another image's
 * drawable and records that image's x, y and z. Copies sort by those stored values, and removing a
 * copy also removes the original. A static factory builds a one-colour backdrop stretched to the
 * screen size.
 */
package common;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.telsatra.game.Main;

public class TelsatraImage extends Image implements Comparable<TelsatraImage> {
    private Image originalImage;
    private int originalX, originalY, originalZ;

    public TelsatraImage(Texture textura){
        super(textura);
    }
    /**
     * Shares the original's drawable rather than copying it, so both images show the same region.
     */
    public TelsatraImage(Image originalImage, int originalX, int originalY, int originalZ){
        super(originalImage.getDrawable());
        setOriginalImage(originalImage);
        setOriginalX(originalX);
        setOriginalY(originalY);
        setOriginalZ(originalZ);
    }
    /**
     * With dividirX, x is the horizontal centre: x 100 and width 64 put the left edge at 68. Size
     * is applied first so the centring uses the new width; a width or height of zero or less keeps
     * the texture's own size.
     */
    public TelsatraImage(Texture textura, int x, int y, int width, int height, boolean dividirX){
        super(textura);
        if(width > 0 && height > 0){
            setSize(width, height);
        }
        setPosition(dividirX ? x - (int)(getWidth()/2) : x, y);
    }
    public TelsatraImage(Drawable drawable, int x, int y, int width, int height){
        super(drawable);
        setPosition(x, y);
        if(width > 0 && height > 0){
            setSize(width, height);
        }
    }

    public int getOriginalX() {
        return originalX;
    }

    public void setOriginalX(int originalX) {
        this.originalX = originalX;
    }

    public int getOriginalY() {
        return originalY;
    }

    public void setOriginalY(int originalY) {
        this.originalY = originalY;
    }

    public int getOriginalZ() {
        return originalZ;
    }

    public void setOriginalZ(int originalZ) {
        this.originalZ = originalZ;
    }

    public Image getOriginalImage() {
        return originalImage;
    }

    public void setOriginalImage(Image originalImage) {
        this.originalImage = originalImage;
    }

    @Override
    public boolean remove() {
        // Removing a copy takes its original off the stage too.
        if(getOriginalImage() != null){
            getOriginalImage().remove();
        }
        return super.remove();
    }

    @Override
    public int compareTo(TelsatraImage outra) {
        // With an original image, the stored coordinates decide the order, with z used when that
        // gives 0. Without one, the current actor position truncated to int decides.
        if(getOriginalImage() != null){
            int result = Integer.compare(getOriginalX() - outra.getOriginalX(), getOriginalY() - outra.getOriginalY());
            if(result==0){
                result = Integer.compare(getOriginalZ(), outra.getOriginalZ());
            }
            return result;
        }else{
            return Integer.compare(((int)getX()) - ((int)outra.getX()), ((int)getY()) - ((int)outra.getY()));
        }
    }

    /**
     * A 1×1 texture stretched to Main.WIDTH by Main.HEIGHT. The pixmap can be disposed once the
     * Texture is built from it, and the actor alpha of 0.8 dims whatever lies behind. The caller
     * owns the texture; TelsatraDialog.remove disposes it.
     */
    public static Image createStageBackground(Color cor){
        Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixmap.setColor(cor);
        pixmap.fillRectangle(0, 0, 1, 1);
        Texture texture = new Texture(pixmap);
        pixmap.dispose();
        Image img = new Image(texture);
        img.setSize(Main.WIDTH, Main.HEIGHT);
        img.getColor().a = 0.8f;
        return img;
    }
}
