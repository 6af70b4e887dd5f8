package art.library.gui.flat;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class FlatPanel extends JPanel {

    /**
     * Lines of the given widths on each side.
     */
    public void setRaisedBorder(int top, int left, int bottom, int right) {
        setBorder(BorderFactory.createMatteBorder(top, left, bottom, right, UIManager.getColor("controlShadow")));
    }
}
