/*
 * Starts a server process and the client's Main, then drives the real windows through Swing: each
 * test gets a fresh server and a fresh set of windows from start, and stop disposes them and ends
 * the process. start records every showing window by title. The tests use the "Low emission zone"
 * window to switch tabs, wait for Save to become enabled, save exclusions and read the result
 * dialog. They use the "Red light camera Gran Via" window to check that there is one tab per
 * detection.
 */
package art.client;

import art.client.GUI.components.FlatSyncButton;
import art.client.GUI.components.window.map.view.maps.MapTileGeographicArea;
import art.client.gost.devices.redenforcement.PanelRedEnforcementDetection;
import art.client.invokes.Invokes;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.FlatTextField;
import art.library.gui.flat.FlatToggleButton;
import art.library.gui.flat.FlatWindow;
import art.library.model.devices.Device;
import art.library.model.devices.geographicarea.GeographicArea;

import java.awt.Window;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;

import javax.swing.SwingUtilities;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MainTest {

    private Process server;
    /**
     * Keyed by title, so two showing windows with the same title would leave only the last one
     * seen.
     */
    private final Map<String, FlatWindow> windows = new HashMap<>();
    private FlatWindow area;

    @Before
    public void start() throws Exception {
        server = TestSupport.startServer();
        Main.main(new String[0]);
        // invokeAndWait runs after any events Main.main already queued, so windows it posts to the
        // event thread are showing by the time of the scan.
        SwingUtilities.invokeAndWait(() -> {
            for (Window window : Window.getWindows()) {
                if (window.isShowing()) {
                    // Casts every showing window to FlatWindow, so any other window type fails
                    // setup with a ClassCastException.
                    windows.put(((FlatWindow) window).getTitle(), (FlatWindow) window);
                }
            }
        });
        // Null when no window has this title, and the tests that use it then fail on their first
        // lookup.
        area = windows.get("Low emission zone");
    }

    @After
    public void stop() {
        windows.values().forEach(FlatWindow::dispose);
        server.destroy();
    }

    @Test
    public void theAreaWindowChangesTabsAndTheShownPanelRunsItsTimer() throws Exception {
        // The Edit toggle is captured while the first tab is selected, so it can be compared with
        // the one found after the switch.
        FlatTabbedPane tabs = TestSupport.findAll(area, FlatTabbedPane.class).get(0);
        FlatToggleButton informationEdit = TestSupport.button(area, FlatToggleButton.class, "Edit");
        SwingUtilities.invokeAndWait(() -> {
            assertEquals(Arrays.asList("Information", "Area"), Arrays.asList(tabs.getTitleAt(0), tabs.getTitleAt(1)));
            tabs.setSelectedIndex(1);
            FlatToggleButton areaEdit = TestSupport.button(area, FlatToggleButton.class, "Edit");
            assertNotSame(informationEdit, areaEdit);
            // No FlatButton labelled Save exists before editing; the Save checked afterwards is
            // looked up as a FlatSyncButton instead.
            assertNull(TestSupport.button(area, FlatButton.class, "Save"));
            areaEdit.doClick();
            // Synthetic press, release and click at (20, 20) on the first map tile, made while the
            // area is in edit mode.
            TestSupport.click(TestSupport.findAll(area, MapTileGeographicArea.class).get(0), 20, 20);
            assertFalse(TestSupport.button(area, FlatSyncButton.class, "Save").isEnabled());
        });
        // The sleep is off the event thread, so queued events and timers can run during it; after
        // 1500 ms the same Save must have become enabled.
        Thread.sleep(1500);
        SwingUtilities.invokeAndWait(() -> assertTrue(TestSupport.button(area, FlatSyncButton.class, "Save").isEnabled()));
    }

    @Test
    public void informationEditAddsExclusionsAndSaveTellsWhetherTheServerAcceptedThem() throws Exception {
        // The poller is started before the clicks, so it is already waiting when Save's dialog
        // appears. It presses OK through its own thread, which matters if the dialog is modal and
        // blocks the invokeAndWait below.
        Future<Object> message = TestSupport.answerDialog("OK");
        SwingUtilities.invokeAndWait(() -> {
            TestSupport.button(area, FlatToggleButton.class, "Edit").doClick();
            TestSupport.findAll(area, FlatTextField.class).get(0).setText("0000AAA");
            TestSupport.button(area, FlatButton.class, "Add exclusion").doClick();
            TestSupport.button(area, FlatButton.class, "Save").doClick();
        });
        assertEquals("The device was saved", message.get());
        // Reads the devices back from the server; index 0 is the area, and the expected count of 3
        // includes the exclusion just added.
        GeographicArea stored = (GeographicArea) Invokes.getValues(new Device(), "getDevices").get(0);
        assertEquals(3, stored.getDeviceInformation().lvehicleExclusion.size());

        server.destroy();
        // waitFor ensures the process has exited before the next Save, so that save fails and the
        // other message is shown.
        server.waitFor();
        message = TestSupport.answerDialog("OK");
        SwingUtilities.invokeAndWait(() -> TestSupport.button(area, FlatButton.class, "Save").doClick());
        assertEquals("The device could not be saved", message.get());
    }

    @Test
    public void theCameraWindowHasATabForEachDetection() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            FlatTabbedPane tabs = TestSupport.findAll(windows.get("Red light camera Gran Via"), FlatTabbedPane.class).get(0);
            assertEquals(2, tabs.getTabCount());
            for (int i = 0; i < 2; i++) {
                PanelRedEnforcementDetection panel = (PanelRedEnforcementDetection) tabs.getComponentAt(i);
                // Each tab title must equal its detection's number, and every detection must carry
                // a plate.
                assertEquals(tabs.getTitleAt(i), String.valueOf(panel.getCurrentDetection().number));
                assertNotNull(panel.getCurrentDetection().vehicle.neural.plate);
            }
        });
    }
}
