/*
 * Holds one decoded image and paints it as large as fits, keeping its proportions, centred in the
 * panel. setData decodes the bytes with ImageIO through read, which PanelMjpegViewer also uses for
 * its frames.
 */
package art.client.gost.components.panels;

import art.library.gui.flat.FlatPanel;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

/**
 * Shows a JPEG, scaled to fit and centred.
 */
public class PanelImage extends FlatPanel {

    /**
     * Null paints nothing.
     */
    private BufferedImage image;

    public void setData(byte[] data) {
        setImage(read(data));
    }

    void setImage(BufferedImage image) {
        this.image = image;
        repaint();
    }

    static BufferedImage read(byte[] data) {
        try {
            // ImageIO.read returns null when no reader accepts the bytes, which leaves the panel
            // blank.
            return ImageIO.read(new ByteArrayInputStream(data));
        } catch (IOException ex) {
            // Read errors become unchecked, so callers need no throws clause.
            throw new UncheckedIOException(ex);
        }
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (image != null) {
            // The smaller ratio makes both sides fit; e.g. a 400x300 image in a 200x200 panel gets
            // scale 0.5 and is drawn 200x150 at y 25. The scale can exceed 1, so small images are
            // enlarged.
            double scale = Math.min((double) getWidth() / image.getWidth(), (double) getHeight() / image.getHeight());
            int width = (int) (image.getWidth() * scale);
            int height = (int) (image.getHeight() * scale);
            g.drawImage(image, (getWidth() - width) / 2, (getHeight() - height) / 2, width, height, null);
        }
    }
}
