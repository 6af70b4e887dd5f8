/*
 * Drives the area edition panel against a test server started before each test and stopped after
 * it. Setup loads the first device the server lists, shows the panel in an 800 by 600 window and
 * selects it so its buttons join the window's bar. Tests click the map to add a point, call the
 * panel's timer by hand to refresh Save's state, and compare the map's polygon with the device and
 * the server. Dialog answers are queued beforehand through TestSupport.answerDialog.
 */
package art.client.GUI.components.devices.window.geographicarea.information;

import art.client.GUI.components.FlatSyncButton;
import art.client.GUI.components.window.map.view.maps.MapTileGeographicArea;
import art.client.TestSupport;
import art.client.invokes.Invokes;
import art.library.gui.flat.FlatToggleButton;
import art.library.gui.flat.FlatWindow;
import art.library.model.devices.Device;
import art.library.model.devices.geographicarea.GeographicArea;

import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.List;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;

public class PanelGeographicAreaInformationEditionTest {

    @Rule
    public TestRule edt = TestSupport.ON_EDT;

    private Process server;
    private GeographicArea device;
    private FlatWindow window;
    private PanelGeographicAreaInformationEdition panel;
    private MapTileGeographicArea map;

    @Before
    public void open() throws Exception {
        server = TestSupport.startServer();
        // Expects the server's first device to be a GeographicArea; the cast fails otherwise.
        device = (GeographicArea) Invokes.getValues(new Device(), "getDevices").get(0);
        panel = new PanelGeographicAreaInformationEdition(device);
        window = new FlatWindow("Area");
        window.add(panel);
        window.setSize(800, 600);
        window.setVisible(true);
        // Edit appears in the bar only once the panel is selected, and the helpers below look it
        // up there.
        panel.selection();
        map = TestSupport.findAll(panel, MapTileGeographicArea.class).get(0);
    }

    @After
    public void close() {
        window.dispose();
        server.destroy();
    }

    /**
     * The lookups search the whole window, and the tests use a null result to check that a button
     * has left the bar.
     */
    private FlatToggleButton edit() {
        return TestSupport.button(window, FlatToggleButton.class, "Edit");
    }

    private FlatSyncButton save() {
        return TestSupport.button(window, FlatSyncButton.class, "Save");
    }

    private void clickMap() {
        // The tests expect one more point after this click, 5 in all.
        TestSupport.click(map, 20, 20);
    }

    private List<Point2D.Double> points() {
        return map.getGeometryGeoarea().getPoints2D();
    }

    @Test
    public void theStoredPolygonShowsOnTheMap() {
        assertEquals(device.getDeviceInformation().lpoints, points());
        BufferedImage image = new BufferedImage(map.getWidth(), map.getHeight(), BufferedImage.TYPE_INT_RGB);
        map.paint(image.getGraphics());
        int centre = image.getRGB(map.getWidth() / 2, map.getHeight() / 2);
        // The centre pixel's blue part must exceed its red part by more than 20, e.g. 0x3050A0
        // passes (160 > 48 + 20), showing that the polygon's fill covers the centre.
        assertTrue("tinted by the polygon", (centre & 0xFF) > ((centre >> 16) & 0xFF) + 20);
    }

    @Test
    public void editAddsSaveWhichIsEnabledOnlyWhileThePolygonDiffers() {
        // Save is absent until edit mode starts.
        assertNull(save());
        edit().doClick();
        assertNotNull(save());
        // The timer is called directly, so Save's state can be checked right after it without
        // waiting.
        panel.timer();
        // While the polygon is unchanged, Save stays disabled.
        assertFalse(save().isEnabled());
        clickMap();
        assertEquals(5, points().size());
        panel.timer();
        assertTrue(save().isEnabled());
    }

    @Test
    public void saveKeepsTheNewPointsOnlyWhenTheServerAcceptsThem() throws Exception {
        edit().doClick();
        clickMap();
        panel.timer();
        save().doClick();
        // After an accepted save, the device and a fresh read from the server both hold the new
        // points, and edit mode ends.
        assertEquals(points(), device.getDeviceInformation().lpoints);
        assertEquals(points(), ((GeographicArea) Invokes.getValues(new Device(), "getDevices").get(0)).getDeviceInformation().lpoints);
        assertFalse(edit().isSelected());
        assertNull(save());

        // The server does not know this identifier, so the next save is rejected.
        device.identifier = "unknown to the server";
        edit().doClick();
        TestSupport.click(map, 60, 60);
        panel.timer();
        // Queues the Yes answer for the dialog that comes up during the save.
        TestSupport.answerDialog("Yes");
        save().doClick();
        // The rejected point is not kept: the device still has the 5 points of the first save, and
        // the map shows them again.
        assertEquals(5, device.getDeviceInformation().lpoints.size());
        assertEquals(device.getDeviceInformation().lpoints, points());
    }

    @Test
    public void leavingEditAsksWhetherToDiscardTheChanges() {
        edit().doClick();
        clickMap();
        // No keeps edit mode and the added point.
        TestSupport.answerDialog("No");
        edit().doClick();
        assertTrue(edit().isSelected());
        assertEquals(5, points().size());

        // Yes discards the change and restores the stored polygon.
        TestSupport.answerDialog("Yes");
        edit().doClick();
        assertFalse(edit().isSelected());
        assertEquals(device.getDeviceInformation().lpoints, points());
    }

    @Test
    public void selectionPutsTheButtonsInTheBarAndDeselectionTakesThemOut() {
        edit().doClick();
        // Deselection takes both buttons out of the bar, and selection puts them back with Edit
        // still selected, so edit mode outlasts the round trip.
        panel.deselection();
        assertNull(edit());
        assertNull(save());
        panel.selection();
        assertTrue(edit().isSelected());
        assertNotNull(save());
    }
}
