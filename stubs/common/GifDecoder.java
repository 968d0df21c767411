/*
 * Stand-in for the outside GIF decoder the game uses: a small replacement that lets Java's own
 * ImageIO read the frames of a GIF and turns them into a libGDX Animation.
 */
package common;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

public class GifDecoder {

    /**
     * Draws each frame over the ones before it at its own offset, so every key frame is a whole
     * picture (a frame to be restored to the background is cleared after its key frame), and times the animation by the first frame's delay (a tenth of a second without
     * one).
     */
    public static Animation loadGIFAnimation(Animation.PlayMode playMode, InputStream is) {
        try {
            ImageInputStream entrada = ImageIO.createImageInputStream(is);
            ImageReader leitor = ImageIO.getImageReadersByFormatName("gif").next();
            leitor.setInput(entrada);
            int quadros = leitor.getNumImages(true);
            float duracao = 0.1f;
            BufferedImage tela = null;
            Array<TextureRegion> regioes = new Array<TextureRegion>();
            for (int i = 0; i < quadros; i++) {
                BufferedImage quadro = leitor.read(i);
                IIOMetadataNode raiz = (IIOMetadataNode) leitor.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
                IIOMetadataNode descritor = (IIOMetadataNode) raiz.getElementsByTagName("ImageDescriptor").item(0);
                int x = Integer.parseInt(descritor.getAttribute("imageLeftPosition"));
                int y = Integer.parseInt(descritor.getAttribute("imageTopPosition"));
                if (tela == null)
                    tela = new BufferedImage(x + quadro.getWidth(), y + quadro.getHeight(), BufferedImage.TYPE_INT_ARGB);
                if (i == 0 && raiz.getElementsByTagName("GraphicControlExtension").getLength() > 0) {
                    int atraso = Integer.parseInt(((IIOMetadataNode) raiz.getElementsByTagName("GraphicControlExtension").item(0)).getAttribute("delayTime"));
                    if (atraso > 0)
                        duracao = atraso / 100f;
                }
                Graphics2D g = tela.createGraphics();
                g.drawImage(quadro, x, y, null);
                g.dispose();
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(tela, "png", png);
                byte[] bytes = png.toByteArray();
                Pixmap pixmap = new Pixmap(bytes, 0, bytes.length);
                regioes.add(new TextureRegion(new Texture(pixmap)));
                pixmap.dispose();
                IIOMetadataNode controle = (IIOMetadataNode) raiz.getElementsByTagName("GraphicControlExtension").item(0);
                if (controle != null && controle.getAttribute("disposalMethod").equals("restoreToBackgroundColor")) {
                    Graphics2D limpar = tela.createGraphics();
                    limpar.setComposite(AlphaComposite.Clear);
                    limpar.fillRect(x, y, quadro.getWidth(), quadro.getHeight());
                    limpar.dispose();
                }
            }
            leitor.dispose();
            return new Animation(duracao, regioes, playMode);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
}
