/*
 * A toggle button that, like FlatTextField, captures its font, opacity and alignment in a Look and
 * writes them back on every revalidate, so changes made through getLook() show on the next
 * revalidate.
 */
package art.library.gui.flat;

import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JToggleButton;

public class FlatToggleButton extends JToggleButton {

    private final Look look = new Look(this, getHorizontalAlignment());

    public FlatToggleButton(String text) {
        super(text);
    }

    public void setIcon(URL url) {
        setIcon(new ImageIcon(url));
    }

    public Look getLook() {
        return look;
    }

    @Override
    public void revalidate() {
        if (look != null) {
            look.apply(this);
        }
        super.revalidate();
    }
}
