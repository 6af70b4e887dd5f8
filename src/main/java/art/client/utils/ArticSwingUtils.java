/*
 * Wraps a component in a BorderLayout panel with an empty border of 3 pixels on one chosen side
 * and none on the others.
 */
package art.client.utils;

import art.library.gui.flat.FlatPanel;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;

public class ArticSwingUtils {

    public enum Border {
        TOP, BOTTOM, LEFT, RIGHT
    }

    /**
     * Wraps the component in a panel with a gap on the given side.
     */
    public static FlatPanel getPanelWithBorders(Component component, Border border) {
        int gap = 3;
        FlatPanel panel = new FlatPanel();
        panel.setLayout(new BorderLayout());
        panel.add(component, BorderLayout.CENTER);
        // The arguments run top, left, bottom, right; e.g. LEFT gives (0, 3, 0, 0).
        panel.setBorder(BorderFactory.createEmptyBorder(border == Border.TOP ? gap : 0, border == Border.LEFT ? gap : 0,
                border == Border.BOTTOM ? gap : 0, border == Border.RIGHT ? gap : 0));
        return panel;
    }
}
