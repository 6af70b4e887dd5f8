/*
 * Builds a vertical form of labelled rows inside its own scroll pane. Each add method makes a row
 * whose label has the fixed label width, stores it by name, and stacks it with addRow, which also
 * adds up the rows' heights. Later calls find a row by that name, so units, values and listeners
 * can only be attached after the row exists. Reusing a name replaces the map entries, but the
 * earlier row stays on screen.
 */
package art.library.gui.flat;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.text.JTextComponent;

/**
 * Rows of a name and its value. Text fields are read-only (disabled) until the caller enables
 * one.
 */
public class FlatTableInput extends FlatPanel {

    private final int labelWidth;
    private final Map<String, FlatPanel> rows = new HashMap<>();
    private final Map<String, JComponent> values = new HashMap<>();
    private final JScrollPane scrollPane = new JScrollPane(this);
    /**
     * Each row's height plus its 2 pixel border, e.g. a title (26) and a 20-high field give 28 +
     * 22 = 50.
     */
    private int height = 0;

    public FlatTableInput(int labelWidth) {
        this.labelWidth = labelWidth;
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    }

    public void addTitle(String title) {
        addRow(new FlatTitle(title, 26), 26);
    }

    public void addTextField(String name, int height) {
        FlatTextField field = new FlatTextField();
        field.setEnabled(false);
        addComponent(name, field, height);
    }

    public void addNumericTextField(String name, double value, double minimum, int height) {
        addTextField(name, height);
        // A value below the minimum shows as the minimum, e.g. -3 with minimum 0 shows "0.0".
        setValue(name, Math.max(value, minimum));
    }

    public void addComponent(String name, JComponent component, int height) {
        FlatPanel row = new FlatPanel();
        row.setLayout(new BorderLayout());
        JLabel label = new JLabel(name);
        label.setPreferredSize(new Dimension(labelWidth, height));
        row.add(label, BorderLayout.WEST);
        row.add(component, BorderLayout.CENTER);
        // Titles are not stored here, so they can't take units or values.
        rows.put(name, row);
        values.put(name, component);
        addRow(row, height);
    }

    private void addRow(JComponent row, int height) {
        row.setBorder(BorderFactory.createEmptyBorder(1, 5, 1, 5));
        row.setAlignmentX(LEFT_ALIGNMENT);
        row.setPreferredSize(new Dimension(labelWidth, height + 2));
        // The unbounded maximum width lets BoxLayout stretch the row across the panel, while the
        // maximum height pins it to the given height plus the 1 pixel top and bottom borders.
        row.setMaximumSize(new Dimension(Integer.MAX_VALUE, height + 2));
        add(row);
        this.height += height + 2;
    }

    public JComponent getComponentValue(String name) {
        return values.get(name);
    }

    public void setMeasurementUnits(String name, String units, int width, int gap) {
        JLabel label = new JLabel(units);
        label.setBorder(BorderFactory.createEmptyBorder(0, gap, 0, 0));
        label.setPreferredSize(new Dimension(width, 0));
        // Throws NullPointerException if no row of that name was added with addComponent or
        // addTextField.
        rows.get(name).add(label, BorderLayout.EAST);
    }

    /**
     * Calls the named method of the target, private or not, with every text that the field takes.
     */
    public void setField(String name, Object target, String methodName) {
        // Fails with ClassCastException unless the named component is a FlatTextField.
        FlatTextField field = (FlatTextField) values.get(name);
        try {
            // getDeclaredMethod finds only a method declared by the target's own class, not an
            // inherited one, and it must take one String.
            Method method = target.getClass().getDeclaredMethod(methodName, String.class);
            method.setAccessible(true);
            field.setTextListener(e -> {
                try {
                    method.invoke(target, field.getText());
                } catch (ReflectiveOperationException ex) {
                    // A reflection failure inside the listener surfaces as an unchecked exception
                    // on the thread that changed the text.
                    throw new IllegalStateException(ex);
                }
            });
        } catch (NoSuchMethodException ex) {
            throw new IllegalArgumentException(ex);
        }
    }

    /**
     * Any text component works; the value's String.valueOf form, "null" included, becomes the
     * text.
     */
    public void setValue(String name, Object value) {
        ((JTextComponent) values.get(name)).setText(String.valueOf(value));
    }

    public JScrollPane getScrollPane() {
        return scrollPane;
    }

    public int getDimensionHeight() {
        // Adds the scroll pane's top and bottom insets to the rows' total, giving the height the
        // scroll pane needs to show every row.
        return height + scrollPane.getInsets().top + scrollPane.getInsets().bottom;
    }
}
