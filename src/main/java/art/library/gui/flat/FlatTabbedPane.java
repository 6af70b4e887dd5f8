/*
 * Lets the user rename a tab by double-clicking it: the constructor's mouse listener finds the tab
 * under the pointer and asks for a new title in an input dialog filled with the old one, and
 * allowTitleChange switches this on or off.
 */
package art.library.gui.flat;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

/**
 * Tabs whose titles the user may change with a double click, while allowed.
 */
public class FlatTabbedPane extends JTabbedPane {

    private boolean titleChange = true;

    public FlatTabbedPane() {
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                int index = indexAtLocation(e.getX(), e.getY());
                // Clicks outside every tab give index -1 and are ignored.
                if (titleChange && e.getClickCount() == 2 && index >= 0) {
                    String title = JOptionPane.showInputDialog(FlatTabbedPane.this, null, getTitleAt(index));
                    // Null means the dialog was cancelled, so the old title stays.
                    if (title != null) {
                        setTitleAt(index, title);
                    }
                }
            }
        });
    }

    public void allowTitleChange(boolean value) {
        titleChange = value;
    }
}
