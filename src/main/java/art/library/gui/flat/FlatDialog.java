package art.library.gui.flat;

import java.awt.Window;

import javax.swing.JOptionPane;

public class FlatDialog {

    /**
     * Returns 0 when the user accepts. A question offers yes and no; the type is the kind of
     * message (JOptionPane's message types).
     */
    public static int showDialog(Window window, String title, String message, boolean question, byte type) {
        return JOptionPane.showConfirmDialog(window, message, title,
                question ? JOptionPane.YES_NO_OPTION : JOptionPane.DEFAULT_OPTION, type);
    }
}
