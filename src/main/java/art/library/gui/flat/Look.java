/*
 * Holds a component's font, opacity and horizontal alignment, taken when the component is built,
 * and writes them back in apply. Only buttons and text fields get the alignment, because
 * JComponent has no setter for it.
 */
package art.library.gui.flat;

import java.awt.Font;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * The look of a flat component, applied to it on revalidate().
 */
public class Look {

    /**
     * Public and mutable: a caller changes these, and the owning component picks them up on its
     * next revalidate.
     */
    public Font font;
    public boolean opaque;
    public int horizontalAlignment;

    Look(JComponent component, int horizontalAlignment) {
        this.font = component.getFont();
        this.opaque = component.isOpaque();
        this.horizontalAlignment = horizontalAlignment;
    }

    void apply(JComponent component) {
        component.setFont(font);
        component.setOpaque(opaque);
        if (component instanceof AbstractButton) {
            ((AbstractButton) component).setHorizontalAlignment(horizontalAlignment);
        } else if (component instanceof JTextField) {
            ((JTextField) component).setHorizontalAlignment(horizontalAlignment);
        }
    }
}
