/*
 * A bold label with 5 pixel side padding and a fixed preferred height, used by FlatTableInput as a
 * section title.
 */
package art.library.gui.flat;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class FlatTitle extends JLabel {

    public FlatTitle(String text, int height) {
        super(text);
        setFont(getFont().deriveFont(Font.BOLD));
        setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
        setPreferredSize(new Dimension(0, height));
    }
}
