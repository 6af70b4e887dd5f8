package art.library.gui.flat;

import javax.swing.JSplitPane;

public class FlatSplitPane extends JSplitPane {

    public FlatSplitPane(int orientation) {
        super(orientation);
    }

    /**
     * Also keeps the proportion while the pane is not yet laid out, and as it grows.
     */
    @Override
    public void setDividerLocation(double proportionalLocation) {
        setResizeWeight(proportionalLocation);
        super.setDividerLocation(proportionalLocation);
    }

    public void setOneTouchExpandable() {
        setOneTouchExpandable(true);
    }
}
