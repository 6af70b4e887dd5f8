/*
 * Fetches the server's devices, then builds one window per device on the Swing event thread, with
 * tabs that depend on the device's type. A geographic area gets an information tab with Edit and
 * Save buttons, plus an area tab. A red enforcement device gets a tab for each of its detections,
 * and any other device gets an empty tabbed pane.
 */
package art.client;

import art.client.GUI.components.ArticPanel;
import art.client.GUI.components.devices.window.geographicarea.information.PanelGeographicAreaInformation;
import art.client.GUI.components.devices.window.geographicarea.information.PanelGeographicAreaInformationEdition;
import art.client.gost.devices.redenforcement.PanelRedEnforcementDetection;
import art.client.gost.devices.redenforcement.RedEnforcementDetectionState;
import art.client.invokes.Invokes;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatDialog;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.FlatToggleButton;
import art.library.gui.flat.FlatWindow;
import art.library.model.devices.Device;
import art.library.model.devices.geographicarea.GeographicArea;
import art.library.model.devices.lpr.red.RedEnforcement;
import art.library.model.devices.lpr.red.types.RedEnforcement_Detection;

import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Opens a window for each device of the server.
 */
public class Main {

    public static void main(String[] args) throws Exception {
        // Runs on the main thread before any window is built, so a server failure ends main with
        // the exception and no window opens.
        List<Object> devices = Invokes.getValues(new Device(), "getDevices");
        SwingUtilities.invokeLater(() -> devices.forEach(device -> {
            FlatWindow window = new FlatWindow(((Device) device).name);
            FlatTabbedPane tabs = new FlatTabbedPane();
            if (device instanceof GeographicArea) {
                openGeographicArea((GeographicArea) device, window, tabs);
            } else if (device instanceof RedEnforcement) {
                openRedEnforcement((RedEnforcement) device, window, tabs);
            }
            window.add(tabs);
            // Closing any one window ends the program, and every other window with it.
            window.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            window.setSize(1000, 700);
            window.setVisible(true);
        }));
    }

    private static void openGeographicArea(GeographicArea device, FlatWindow window, FlatTabbedPane tabs) {
        PanelGeographicAreaInformation information = new PanelGeographicAreaInformation(device);
        FlatToggleButton buttonEdit = new FlatToggleButton(Shared.getMessage("Edit"));
        // Reloads the information panel from the device's information each time the toggle flips,
        // then applies the toggle's state.
        buttonEdit.addActionListener(evt -> {
            information.reload(device.getDeviceInformation());
            information.edit(buttonEdit.isSelected());
        });
        FlatButton buttonSave = new FlatButton(Shared.getMessage("Save"));
        // saveDevice returns false both when the server refuses and when the call fails, so both
        // cases show the same message.
        buttonSave.addActionListener(evt -> FlatDialog.showDialog(window, Shared.getMessage("Save"),
                Shared.getMessage(Invokes.saveDevice(device) ? "The device was saved" : "The device could not be saved"), false, (byte) 1));
        window.addButtonMenu(buttonEdit);
        window.addButtonMenu(buttonSave);

        tabs.addTab(Shared.getMessage("Information"), information);
        tabs.addTab(Shared.getMessage("Area"), new PanelGeographicAreaInformationEdition(device));
        // A one-element array, so the listener lambda can change it; it holds the tab that was
        // last told selection().
        ArticPanel[] shown = {information};
        tabs.addChangeListener(evt -> {
            // The old tab is told first, then the new one; the cast requires every tab to be an
            // ArticPanel.
            shown[0].deselection();
            shown[0] = (ArticPanel) tabs.getSelectedComponent();
            // Edit and Save are only offered while the information tab is shown.
            if (shown[0] == information) {
                window.addButtonMenu(buttonEdit);
                window.addButtonMenu(buttonSave);
            } else {
                window.removeComponentMenu(buttonEdit, buttonSave);
            }
            shown[0].selection();
        });
        // The information tab is shown first and no change event fires for it, so it is loaded
        // here.
        information.reload();
        // Fires every 1000 ms on the event thread and reaches only the tab being shown.
        new Timer(1000, evt -> shown[0].timer()).start();
    }

    private static void openRedEnforcement(RedEnforcement device, FlatWindow window, FlatTabbedPane tabs) {
        try {
            // Any failure stops the loop: tabs already added stay, and an error dialog shows the
            // exception's message.
            for (Object detection : Invokes.getValues(device, "getDetections")) {
                // reload fetches the detection again from the server; the tab title is the
                // detection's number.
                PanelRedEnforcementDetection panel = new PanelRedEnforcementDetection(device, (RedEnforcement_Detection) detection, RedEnforcementDetectionState.values());
                panel.reload((RedEnforcement_Detection) detection);
                tabs.addTab(String.valueOf(((RedEnforcement_Detection) detection).number), panel);
            }
        } catch (Exception ex) {
            FlatDialog.showDialog(window, Shared.getMessage("Error"), ex.getMessage(), false, (byte) 0);
        }
    }
}
