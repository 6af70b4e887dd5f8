/*
 * Shows a geographic area device's excluded-vehicle identifiers in a single-column sorted table,
 * with a hidden add/remove strip that edit(true) reveals. Every table refresh goes through
 * reloadTableVehiclesConsumer, which captures the table and hands it to reloadTableData; that
 * method repaints only when the list's contents differ from the last shown snapshot. Adding and
 * removing change editInformation's list in place and then refresh through that same consumer, so
 * reload(GeographicAreaInformation) must run before either button is used. The timer calls
 * reload(), which reads the list from the device's current information instead.
 */
package art.client.GUI.components.devices.window.geographicarea.information;

import art.client.GUI.components.ArticPanel;
import art.client.models.Shared;
import art.client.utils.ArticSwingUtils;
import art.client.utils.ArticSwingUtils.Border;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTextField;
import art.library.gui.flat.FlatTitle;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.interop.serialization.Serialization;
import art.library.interop.serialization.SerializationException;
import art.library.model.devices.Device;
import art.library.model.devices.geographicarea.GeographicAreaInformation;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.SwingConstants;

public class PanelGeographicAreaInformation extends ArticPanel {

    private final Device device;
    private GeographicAreaInformation editInformation = null;
    private ExcludedVehicles currentExcludedVehicles = null;
    private FlatPanel panelAddExclusions = null;

    /**
     * Captures the table built in initialise, so the add and remove paths can refresh it without
     * holding a table field.
     */
    private Consumer<List<String>> reloadTableVehiclesConsumer;
    private Runnable removeTableSelected = null;

    public PanelGeographicAreaInformation(Device device) {
        this.device = device;
        initialise();
    }

    private void initialise() {
        FlatTitle title = new FlatTitle(Shared.getMessage("Detailed information"), 26);

        FlatTableVerticalFilter tableExcludedVehicles = new FlatTableVerticalFilter();
        tableExcludedVehicles.tableData.addTableColumn(TableDataColumn.newTableDataColumnAlphanumeric(Shared.getMessage("Excluded vehicles"), "toString", 1f, false, true, SwingConstants.LEFT));
        tableExcludedVehicles.initialise();
        tableExcludedVehicles.tableData.properties.sortNameColumn = Shared.getMessage("Excluded vehicles");
        tableExcludedVehicles.tableData.properties.sortAscendent = true;
        tableExcludedVehicles.allowEditing(false);
        tableExcludedVehicles.setEditable(false);

        this.reloadTableVehiclesConsumer = (lvehicles) -> {
            this.reloadTableData(tableExcludedVehicles, lvehicles);
        };

        this.removeTableSelected = () -> {
            // getSelectedData returns an array, and removeAll drops every occurrence of each
            // selected identifier from the list being edited.
            this.editInformation.lvehicleExclusion.removeAll(Arrays.asList(tableExcludedVehicles.getSelectedData()));
            this.reloadTableVehiclesConsumer.accept(this.editInformation.lvehicleExclusion);
        };

        panelAddExclusions = getPanelAddExclusions();

        setLayout(new BorderLayout());
        add(title, BorderLayout.NORTH);
        add(ArticSwingUtils.getPanelWithBorders(tableExcludedVehicles, Border.BOTTOM), BorderLayout.CENTER);
        add(ArticSwingUtils.getPanelWithBorders(panelAddExclusions, Border.TOP), BorderLayout.SOUTH);
    }

    /**
     * A fresh snapshot is compared with the last one shown, so an unchanged list (the usual case
     * on each timer tick) causes no setData or repaint; the first call always loads because
     * currentExcludedVehicles starts null.
     */
    private void reloadTableData(FlatTableVerticalFilter table, List<String> excludedVehicles) {
        ExcludedVehicles excluded = new ExcludedVehicles(excludedVehicles);
        if (currentExcludedVehicles == null || !currentExcludedVehicles.equals(excluded)) {
            table.tableData.setData(excluded.getVehicles());
            table.repaint();
            currentExcludedVehicles = excluded;
        }
    }

    /**
     * Stores the information object whose list the add and remove handlers change directly.
     */
    public void reload(GeographicAreaInformation information) {
        this.editInformation = information;
        this.reloadTableVehiclesConsumer.accept(editInformation.lvehicleExclusion);
    }

    @Override
    public void reload() {
        // Reads the exclusion list from the device's information rather than from editInformation.
        this.reloadTableVehiclesConsumer.accept(((GeographicAreaInformation) device.getDeviceInformation()).lvehicleExclusion);
    }

    @Override
    public void grants() {
    }

    @Override
    public void help() {
    }

    @Override
    public void timer() {
        this.reload();
    }

    @Override
    public void print() {
    }

    @Override
    public void edit(boolean value) {
        // Only the add/remove strip is toggled; the table itself stays non-editable.
        panelAddExclusions.setVisible(value);
    }

    @Override
    public void selection() {
    }

    @Override
    public void deselection() {
    }

    private FlatPanel getPanelAddExclusions() {
        FlatPanel panel = new FlatPanel();

        FlatButton buttonRemoveExclusion = new FlatButton(Shared.getMessage("Remove selected exclusions"));
        buttonRemoveExclusion.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/001-garbage-bin.png"));
        buttonRemoveExclusion.addActionListener((evt) -> {
            removeTableSelected.run();
        });
        // A width of 0 leaves the width to the BorderLayout NORTH slot, which stretches the button
        // across the panel.
        buttonRemoveExclusion.setPreferredSize(new Dimension(0, 40));
        buttonRemoveExclusion.getLook().horizontalAlignment = SwingConstants.CENTER;
        buttonRemoveExclusion.revalidate();

        FlatPanel panelAddExclusion = new FlatPanel();

        FlatButton buttonAddExclusion = new FlatButton(Shared.getMessage("Add exclusion"));
        buttonAddExclusion.setPreferredSize(new Dimension(50, 0));
        buttonAddExclusion.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/add-alt-24.png"));
        buttonAddExclusion.getLook().horizontalAlignment = SwingConstants.CENTER;
        buttonAddExclusion.revalidate();
        buttonAddExclusion.setEnabled(false);

        FlatTextField textFieldExclusion = new FlatTextField();
        textFieldExclusion.setTextListener(new TextListener() {
            @Override
            public void textValueChanged(TextEvent e) {
                // The add button is enabled only for non-empty text that is not already in the
                // list, which keeps duplicates out; for example, typing an identifier already
                // listed keeps it disabled.
                buttonAddExclusion.setEnabled(!textFieldExclusion.getText().equals("") && !editInformation.lvehicleExclusion.contains(textFieldExclusion.getText()));
            }
        });
        buttonAddExclusion.addActionListener((evt) -> {
            // The order matters: the list changes first, then the field is cleared, and the table
            // refresh sees the new entry.
            editInformation.lvehicleExclusion.add(textFieldExclusion.getText());
            textFieldExclusion.setText("");
            reloadTableVehiclesConsumer.accept(editInformation.lvehicleExclusion);
            // Disabled again here because the cleared field may not fire the text listener, and an
            // empty entry must not be addable.
            buttonAddExclusion.setEnabled(false);
        });

        panelAddExclusion.setLayout(new BorderLayout());
        panelAddExclusion.add(ArticSwingUtils.getPanelWithBorders(textFieldExclusion, Border.RIGHT), BorderLayout.CENTER);
        panelAddExclusion.add(ArticSwingUtils.getPanelWithBorders(buttonAddExclusion, Border.LEFT), BorderLayout.EAST);

        panel.setLayout(new BorderLayout());
        panel.add(ArticSwingUtils.getPanelWithBorders(buttonRemoveExclusion, Border.BOTTOM), BorderLayout.NORTH);
        panel.add(ArticSwingUtils.getPanelWithBorders(panelAddExclusion, Border.TOP), BorderLayout.CENTER);
        // Starts hidden so that the strip appears only once edit(true) is called.
        panel.setVisible(false);
        panel.setPreferredSize(new Dimension(0, 75));
        return panel;
    }

    /**
     * Snapshot of an exclusion list, used only to detect whether the table needs new data.
     */
    private class ExcludedVehicles {

        private final List<?> lExcludedVehicles;

        public ExcludedVehicles(List<?> lExcludedVehicles) {
            // The copy is needed because add and remove change the source list in place; if the
            // snapshot kept the same list, it would always equal the new one and the table would
            // never refresh.
            this.lExcludedVehicles = new ArrayList<>(lExcludedVehicles);
        }

        @Override
        public boolean equals(Object obj) {
            try {
                // Compares by serialized content. A serialization failure counts as "different",
                // which causes a reload instead of leaving the table stale.
                return Serialization.equals(this, obj);
            } catch (SerializationException ex) {
                return false;
            }
        }

        public List<Object> getVehicles() {
            return (List<Object>) lExcludedVehicles;
        }

    }

}
