/*
 * A JButton with a Look built from the button and its horizontal alignment, applied on every
 * revalidate; setIcon(URL) wraps the URL in an ImageIcon.
 */
package art.library.gui.flat;

import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class FlatButton extends JButton {

    private final Look look = new Look(this, getHorizontalAlignment());

    public FlatButton(String text) {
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
        // The JButton constructor can call revalidate before look is assigned, so look can be null
        // at that point.
        if (look != null) {
            look.apply(this);
        }
        super.revalidate();
    }
}
