/*
 * Shows a geographic area device's polygon on a tile map and lets the user redraw and save it.
 * Turning on the edit toggle calls edit(true), which snapshots the stored points and adds the save
 * button to the window menu. The timer then enables save whenever the map geometry differs from
 * that snapshot. Leaving edit mode with unsaved changes asks the user to confirm; if the user
 * refuses, the panel stays in edit mode. Saving sends a modified clone to the server and copies
 * the points into the local device only if the save succeeds.
 */
package art.client.GUI.components.devices.window.geographicarea.information;

import art.client.GUI.components.ArticPanel;
import art.client.GUI.components.FlatSyncButton;
import art.client.GUI.components.window.map.view.maps.MapTileGeographicArea;
import art.client.invokes.Invokes;
import art.client.models.Shared;
import art.library.gui.flat.FlatDialog;
import art.library.gui.flat.FlatToggleButton;
import art.library.gui.flat.FlatWindow;
import art.library.interop.serialization.Serialization;
import art.library.interop.serialization.SerializationException;
import art.library.model.devices.Device;
import art.library.model.devices.geographicarea.GeographicArea;
import art.library.osm.OSM;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

public class PanelGeographicAreaInformationEdition extends ArticPanel {

    private final GeographicArea device;

    private MapTileGeographicArea map = null;

    private FlatToggleButton buttonEdit;
    private FlatSyncButton buttonSave;

    private GeographicAreaPoints originalPoints = null;

    public PanelGeographicAreaInformationEdition(Device device) {
        // Throws ClassCastException if the device is not a GeographicArea. reload runs after
        // initialise because it needs the map to exist.
        this.device = GeographicArea.class.cast(device);
        this.initialise();
        this.reload();
    }

    private void initialise() {
        buttonEdit = new FlatToggleButton(Shared.getMessage("Edit"));
        buttonEdit.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/edit45.png"));
        buttonEdit.addActionListener((evt) -> {
            edit(buttonEdit.isSelected());
        });

        buttonSave = new FlatSyncButton(Shared.getMessage("Save"));
        buttonSave.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/disk3.png"));
        buttonSave.addActionListener((evt) -> {
            this.saveChanges(evt);
        });

        // createPopupMenu is overridden with an empty body, so the base version does not run for
        // this map.
        map = new MapTileGeographicArea(window, new OSM()) {
            @Override
            protected void createPopupMenu() {
            }
        };
        map.data.name = Shared.configuration.gis.map.name;
        map.setOperation((byte) 1);
        map.setDefaultLocationCenter(Shared.configuration.gis.map.defaultLatitude, Shared.configuration.gis.map.defaultLongitude, Shared.configuration.gis.map.defaultZoom);
        map.setLocationMin(Shared.configuration.gis.map.latitudeMin, Shared.configuration.gis.map.longitudeMin);
        map.setLocationMax(Shared.configuration.gis.map.latitudeMax, Shared.configuration.gis.map.longitudeMax);
        map.setZoomMin(Shared.configuration.gis.map.zoomMin);
        map.setZoomMax(Shared.configuration.gis.map.zoomMax);
        map.setTimeZoom(Shared.configuration.gis.map.zoomTime);
        map.setMinimumSize(new Dimension(0, 0));
        map.data.visibleTileApproach = false;

        setLayout(new BorderLayout());
        add(map, BorderLayout.CENTER);
    }

    private void saveChanges(ActionEvent evt) {
        buttonEdit.setEnabled(false);
        // The points are changed on a clone, so the local device stays as it was if the save
        // fails.
        GeographicArea clone = Serialization.clone(device);
        clone.getDeviceInformation().lpoints = new ArrayList<>();
        clone.getDeviceInformation().lpoints.addAll(map.getGeometryGeoarea().getPoints2D());
        if (Invokes.saveDevice(clone)) {
            device.getDeviceInformation().lpoints = new ArrayList<>();
            device.getDeviceInformation().lpoints.addAll(map.getGeometryGeoarea().getPoints2D());
            // Only a saved area counts as unmodified; edit(false) asks to discard unsaved points.
            originalPoints = null;
        }
        // Edit mode is always left. If the save failed, originalPoints is still set, so
        // edit(false) sees a modification and asks to discard; refusing reselects the toggle and
        // keeps editing.
        buttonEdit.setEnabled(true);
        buttonEdit.setSelected(false);
        edit(false);
    }

    @Override
    public void reload() {
        // Rebuilds the drawn geometry from only this device's stored points.
        map.lVisibleGeographicArea.clear();
        map.lVisibleGeographicArea.add(device);
        map.createGeometryGeoArea();
    }

    @Override
    public void grants() {
    }

    @Override
    public void help() {
    }

    @Override
    public void timer() {
        // Runs periodically, so the save button follows the user's drawing; it stays disabled
        // outside edit mode because originalPoints is then null or no change is detected.
        buttonSave.setEnabled(this.isAreaModified());
    }

    @Override
    public void print() {
    }

    @Override
    public void edit(boolean edit) {
        if (edit) {
            // This snapshot of the stored points is what isAreaModified compares the map geometry
            // against.
            originalPoints = new GeographicAreaPoints(device.getDeviceInformation().lpoints);
        } else {
            if (this.isAreaModified()) {
                // Refusing restores the toggle's selection, which the click had cleared, and
                // returns before the map leaves edit mode.
                if (!userDiscardChanges()) {
                    buttonEdit.setSelected(true);
                    return;
                }
                // Discarding redraws the stored area, which throws away the points the user
                // changed on the map.
                map.lVisibleGeographicArea.clear();
                map.lVisibleGeographicArea.add(device);
                map.createGeometryGeoArea();
            }
        }
        map.edit(edit);
        map.getGeometryGeoarea().setDrawPolyLine(edit);
        // Assumes the panel is inside a FlatWindow; the save button appears in the window menu
        // only while editing.
        FlatWindow window = (FlatWindow) SwingUtilities.getWindowAncestor(this);
        if (edit) {
            window.addButtonMenu(buttonSave);
        } else {
            window.removeComponentMenu(buttonSave);
        }
        map.repaint();
        buttonSave.setEnabled(this.isAreaModified());
    }

    @Override
    public void selection() {
        FlatWindow window = (FlatWindow) SwingUtilities.getWindowAncestor(this);
        window.addButtonSeparator();
        window.addButtonMenu(buttonEdit);
        // The save button is re-added only if the panel was left in edit mode when it was last
        // deselected.
        if (buttonEdit.isSelected()) {
            window.addButtonMenu(buttonSave);
        }
    }

    @Override
    public void deselection() {
        FlatWindow window = (FlatWindow) SwingUtilities.getWindowAncestor(this);
        window.removeComponentMenu(buttonEdit, buttonSave);
    }

    private boolean isAreaModified() {
        // Returns false when no snapshot exists, meaning the panel is not editing or the area was
        // just saved.
        return this.originalPoints != null && !this.originalPoints.equals(map.getGeometryGeoarea().getPoints2D());
    }

    private boolean userDiscardChanges() {
        // Only a dialog result of 0 counts as the user choosing to discard.
        return 0 == FlatDialog.showDialog((FlatWindow) SwingUtilities.getWindowAncestor(this), Shared.getMessage("Warning"),
                Shared.getMessage("There are pending changes, do you want to discard them?"),
                true, (byte) 1);
    }

    private class GeographicAreaPoints {

        public List<Point2D.Double> lPoints;

        public GeographicAreaPoints(List<Point2D.Double> lPoints) {
            this.lPoints = lPoints;
        }

        /**
         * Overloads equals with a List parameter rather than overriding equals(Object). It wraps
         * the list and compares the serialized forms, and treats a serialization failure as a
         * difference.
         */
        public boolean equals(List<Point2D.Double> lPoints) {
            try {
                return Serialization.equals(this, new GeographicAreaPoints(lPoints));
            } catch (SerializationException ex) {
                return false;
            }
        }

    }

}
