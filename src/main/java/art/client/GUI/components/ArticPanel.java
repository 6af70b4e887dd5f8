package art.client.GUI.components;

import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatWindow;

/**
 * A tab of a device window: selection() and deselection() as it is shown and left, and timer()
 * every second while shown.
 */
public abstract class ArticPanel extends FlatPanel {

    protected FlatWindow window;

    public abstract void reload();

    public abstract void grants();

    public abstract void help();

    public abstract void timer();

    public abstract void print();

    public abstract void edit(boolean value);

    public abstract void selection();

    public abstract void deselection();
}
