package art.library.gui.flat;

import javax.swing.JSplitPane;

public class FlatSplitPane extends JSplitPane {

    public FlatSplitPane(int orientation) {
        super(orientation);
    }

    /**
     * Also keeps the proportion as the pane grows; before the pane has a size, doLayout applies it.
     */
    @Override
    public void setDividerLocation(double proportionalLocation) {
        setResizeWeight(proportionalLocation);
        super.setDividerLocation(proportionalLocation);
    }

    @Override
    public void doLayout() {
        if (getDividerLocation() < 0 && getResizeWeight() > 0 && getWidth() > 0 && getHeight() > 0) {
            super.setDividerLocation(getResizeWeight());
        }
        super.doLayout();
    }

    public void setOneTouchExpandable() {
        setOneTouchExpandable(true);
    }
}
