/*
 * Builds a table of text fields from a state object by reflection, with one row per public field
 * of its runtime class, inherited public fields included. Each row's label is the field name
 * through the message lookup. Date values are formatted, and other values are passed on as they
 * are.
 */
package art.client.gost.devices.redenforcement.state.panels;

import art.client.gost.Gost;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTableInput;

import java.awt.BorderLayout;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shows the fields of a state object of a detection.
 */
public class PanelRedEnforcementState extends FlatPanel {

    public PanelRedEnforcementState(Object state) {
        // The date pattern also goes through the message lookup.
        SimpleDateFormat dateFormat = new SimpleDateFormat(Gost.getMessage("dd/MM/yyyy HH:mm:ss"));
        FlatTableInput tableInput = new FlatTableInput(150);
        try {
            // getFields returns fields in no fixed order, so the row order is not guaranteed.
            for (Field field : state.getClass().getFields()) {
                Object value = field.get(state);
                tableInput.addTextField(Gost.getMessage(field.getName()), 22);
                tableInput.setValue(Gost.getMessage(field.getName()), value instanceof Date ? dateFormat.format(value) : value);
            }
        } catch (IllegalAccessException ex) {
            // Public fields can be read, so this only wraps an unexpected failure.
            throw new IllegalStateException(ex);
        }
        setLayout(new BorderLayout());
        add(tableInput.getScrollPane(), BorderLayout.CENTER);
    }
}
