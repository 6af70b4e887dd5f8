/*
 * Splits a byte stream into frames, decodes each one with PanelImage.read and shows one at a time
 * in a PanelImage. The slider indexes the frames list, and moving it swaps the shown image. The
 * frame button passes the frame at the slider's value to each listener, in the order they were
 * added. setData must run before the slider or the button is used, since both read frames at the
 * slider's value.
 */
package art.client.gost.components.panels;

import art.client.gost.Gost;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatPanel;

import java.awt.BorderLayout;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JSlider;

/**
 * Shows the frames of an MJPEG stream, one JPEG after another, one at a time: the slider chooses
 * the frame, and the frame button hands the shown frame to the listeners.
 */
public class PanelMjpegViewer extends FlatPanel {

    private final PanelImage panelImage = new PanelImage();
    /**
     * Range 0 to 0 until setData sets the maximum.
     */
    private final JSlider slider = new JSlider(0, 0, 0);
    private final FlatButton frameButton = new FlatButton(Gost.getMessage("Select frame"));
    private final List<Consumer<BufferedImage>> listeners = new ArrayList<>();
    /**
     * Decoded frames; an entry is null if ImageIO cannot decode its slice.
     */
    private final List<BufferedImage> frames = new ArrayList<>();

    public PanelMjpegViewer() {
        slider.addChangeListener(e -> panelImage.setImage(frames.get(slider.getValue())));
        frameButton.addActionListener(e -> listeners.forEach(listener -> listener.accept(frames.get(slider.getValue()))));
        FlatPanel panelBottom = new FlatPanel();
        panelBottom.setLayout(new BorderLayout());
        panelBottom.add(slider, BorderLayout.CENTER);
        panelBottom.add(frameButton, BorderLayout.EAST);
        setLayout(new BorderLayout());
        add(panelImage, BorderLayout.CENTER);
        add(panelBottom, BorderLayout.SOUTH);
    }

    /**
     * Splits the stream at each JPEG start of image marker.
     */
    public void setData(byte[] data) {
        frames.clear();
        // Each frame runs from one marker to the next, or to the end of the data; e.g. markers at
        // 0 and 5000 in 9000 bytes give the slices [0, 5000) and [5000, 9000).
        for (int start = nextFrame(data, 0); start >= 0; ) {
            // Searching from start + 3 skips the marker just found.
            int next = nextFrame(data, start + 3);
            frames.add(PanelImage.read(Arrays.copyOfRange(data, start, next < 0 ? data.length : next)));
            start = next;
        }
        // The value is reset before the maximum changes, so it lies inside the new range.
        slider.setValue(0);
        slider.setMaximum(frames.size() - 1);
        // Needs at least one marker: with none, frames is empty and this get throws
        // IndexOutOfBoundsException.
        panelImage.setImage(frames.get(0));
    }

    private static int nextFrame(byte[] data, int from) {
        // i + 2 < length keeps all three bytes in range, so a marker cut off at the very end is
        // not found.
        for (int i = from; i + 2 < data.length; i++) {
            if (data[i] == (byte) 0xFF && data[i + 1] == (byte) 0xD8 && data[i + 2] == (byte) 0xFF) {
                return i;
            }
        }
        return -1;
    }

    public void addFrameListener(Consumer<BufferedImage> listener) {
        listeners.add(listener);
    }

    public FlatButton getFrameButton() {
        return frameButton;
    }
}
