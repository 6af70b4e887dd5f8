/*
 * A frame with a left-aligned bar at the top of its content pane. Components are added to and
 * removed from that bar, and each change revalidates and repaints it so the bar updates at once.
 */
package art.library.gui.flat;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JFrame;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

/**
 * A window with a bar of buttons at its top.
 */
public class FlatWindow extends JFrame {

    private final FlatPanel menu = new FlatPanel();

    public FlatWindow(String title) {
        super(title);
        menu.setLayout(new FlowLayout(FlowLayout.LEFT));
        getContentPane().add(menu, BorderLayout.NORTH);
    }

    /**
     * Adds a separator, unless the bar already ends with one.
     */
    public void addButtonSeparator() {
        int count = menu.getComponentCount();
        // An empty bar gets a separator, and after that one is added only if the last component
        // isn't already a separator, so repeated calls leave a single separator.
        if (count == 0 || !(menu.getComponent(count - 1) instanceof JSeparator)) {
            JSeparator separator = new JSeparator(SwingConstants.VERTICAL);
            separator.setPreferredSize(new Dimension(2, 24));
            addButtonMenu(separator);
        }
    }

    public void addButtonMenu(Component component) {
        menu.add(component);
        menu.revalidate();
        menu.repaint();
    }

    public void removeComponentMenu(Component... components) {
        for (Component component : components) {
            // Container.remove ignores a component that is not in the bar.
            menu.remove(component);
        }
        // One revalidate and repaint covers all the removals.
        menu.revalidate();
        menu.repaint();
    }
}
