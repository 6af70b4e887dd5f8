/*
 * Tests the vehicle exclusion panel on a device built in memory, without a server. The constructor
 * stores three plates, builds the panel, finds its table and reloads it. The table shows the
 * plates sorted while the device's list keeps the order they were added in. Tests cover the timer
 * refresh, the edit switch for the controls, when Add is enabled, and removing selected rows.
 */
package art.client.GUI.components.devices.window.geographicarea.information;

import art.client.TestSupport;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTextField;
import art.library.model.devices.geographicarea.GeographicArea;
import art.library.model.devices.geographicarea.GeographicAreaInformation;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.JTable;

import static org.junit.Assert.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;

public class PanelGeographicAreaInformationTest {

    @Rule
    public TestRule edt = TestSupport.ON_EDT;

    private final GeographicArea device = new GeographicArea();
    private final PanelGeographicAreaInformation panel;
    private final JTable table;

    public PanelGeographicAreaInformationTest() {
        device.information = new GeographicAreaInformation();
        device.getDeviceInformation().lvehicleExclusion.addAll(Arrays.asList("7788KLM", "1122ABC", "5566XYZ"));
        panel = new PanelGeographicAreaInformation(device);
        table = TestSupport.findAll(panel, JTable.class).get(0);
        panel.reload(device.getDeviceInformation());
    }

    private List<Object> rows() {
        // The column 0 value of every table row, in view order.
        return IntStream.range(0, table.getRowCount()).mapToObj(row -> table.getValueAt(row, 0)).collect(Collectors.toList());
    }

    @Test
    public void theStoredExclusionsShowSortedAndTheTimerRefreshesThem() {
        // Sorted ascending, although the list holds 7788KLM, 1122ABC, 5566XYZ.
        assertEquals(Arrays.asList("1122ABC", "5566XYZ", "7788KLM"), rows());
        table.setRowSelectionInterval(1, 1);
        panel.timer();
        // A refresh with unchanged data keeps the selected row.
        assertEquals(1, table.getSelectedRow());

        // A new information object replaces the old one; the timer reads it from the device and
        // shows only its plate.
        device.information = new GeographicAreaInformation();
        device.getDeviceInformation().lvehicleExclusion.add("3344DEF");
        panel.timer();
        assertEquals(Arrays.asList("3344DEF"), rows());
    }

    @Test
    public void editShowsAndHidesTheControls() {
        // Climbs four parents from the Add button to the panel that edit shows and hides, so a
        // change in the panel's nesting breaks this path.
        FlatPanel controls = (FlatPanel) TestSupport.button(panel, FlatButton.class, "Add exclusion").getParent().getParent().getParent().getParent();
        assertFalse(controls.isVisible());
        panel.edit(true);
        assertTrue(controls.isVisible());
        panel.edit(false);
        assertFalse(controls.isVisible());
    }

    @Test
    public void addTakesOnlyNewTextAndAppendsIt() {
        FlatButton add = TestSupport.button(panel, FlatButton.class, "Add exclusion");
        FlatTextField field = TestSupport.findAll(panel, FlatTextField.class).get(0);
        field.setText("1122ABC");
        // Add stays disabled for a plate already in the list and for empty text.
        assertFalse(add.isEnabled());
        field.setText("");
        assertFalse(add.isEnabled());
        field.setText("0000AAA");
        assertTrue(add.isEnabled());
        add.doClick();
        // The plate is appended to the device's list, while the sorted table shows it first
        // because 0000AAA sorts before the rest.
        assertEquals(Arrays.asList("7788KLM", "1122ABC", "5566XYZ", "0000AAA"), device.getDeviceInformation().lvehicleExclusion);
        assertEquals("", field.getText());
        assertEquals("0000AAA", rows().get(0));
        // The field is cleared after adding, so Add is disabled again.
        assertFalse(add.isEnabled());
    }

    @Test
    public void removeTakesOutEverySelectedRow() {
        // Rows 0 and 1 of the sorted view are 1122ABC and 5566XYZ, so only 7788KLM remains.
        table.setRowSelectionInterval(0, 1);
        TestSupport.button(panel, FlatButton.class, "Remove selected exclusions").doClick();
        assertEquals(Arrays.asList("7788KLM"), device.getDeviceInformation().lvehicleExclusion);
        assertEquals(Arrays.asList("7788KLM"), rows());
    }
}
