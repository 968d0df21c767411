package common;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;

public class TelsatraPixmap extends Pixmap
{
    public TelsatraPixmap(final int width, final int height, final Format format)
    {
        super(width, height, format);
    }

    public TelsatraPixmap(final FileHandle file)
    {
        super(file);
    }

    public boolean isPixelTransparente(final int x, final int y, final boolean inverterY)
    {
        // Tests only the lowest byte, which is alpha in RGBA8888. With inverterY, y is measured
        // from the bottom as height − 1 − y, so y 0 is the last row.
        return (this.getPixel(x, inverterY ? this.getHeight() - 1 - y : y) & (255)) == 0;
    }

    /**
     * Cria uma nova textura trocando os pixels vermelhos, verdes e azuis pelas cores informadas.
     */
    public static Texture ChangeColor(final Texture textura, final Color rColor, final Color gColor, final Color bColor)
    {
        // Returns null if any argument is null. Otherwise returns a new Texture, which the caller
        // must dispose.
        if(textura == null || rColor == null || gColor == null || bColor == null)
        {
            return null;
        }
        final TextureData textureData = textura.getTextureData();
        // prepare must run before consumePixmap can hand out the pixel data.
        textureData.prepare();
        final Pixmap pixmap = textureData.consumePixmap();
        for(int x = 0; x < pixmap.getWidth(); x++)
        {
            for(int y = 0; y < pixmap.getHeight(); y++)
            {
                final int intPixel = pixmap.getPixel(x, y);
                // Skips fully transparent pixels, zero-alpha pixels and opaque black. Only exact
                // TelsatraColor RED, GREEN and BLUE pixels are replaced, so blended shades keep
                // their colour.
                if((intPixel != 0) && (intPixel != Color.rgba8888(Color.BLACK)) && ((intPixel & (255)) != 0))
                {
                    if(intPixel == Color.rgba8888(TelsatraColor.RED))
                    {
                        pixmap.setColor(Color.rgba8888(rColor));
                        pixmap.drawPixel(x, y);
                    }
                    else if(intPixel == Color.rgba8888(TelsatraColor.GREEN))
                    {
                        pixmap.setColor(Color.rgba8888(gColor));
                        pixmap.drawPixel(x, y);
                    }
                    else if(intPixel == Color.rgba8888(TelsatraColor.BLUE))
                    {
                        pixmap.setColor(Color.rgba8888(bColor));
                        pixmap.drawPixel(x, y);
                    }
                }
            }
        }
        final Texture retorno = new Texture(pixmap);
        // The new Texture already holds the pixels, so the pixmap can be released.
        textureData.disposePixmap();
        pixmap.dispose();
        return retorno;
    }

}
