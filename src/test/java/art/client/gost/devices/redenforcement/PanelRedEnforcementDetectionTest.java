/*
 * Tests PanelRedEnforcementDetection against the server's red-light device and its detections,
 * with setup, tests and teardown all run on the event thread by the ON_EDT rule. Each test opens a
 * panel for detection 0 and then calls reload, either with the same detection or with detection 1.
 * The private helpers read the panel's structure: the text fields of its first FlatTableInput, a
 * tabbed pane found by its first tab title, and the toast label. The tests check the shown values,
 * the image and state tabs, what Edit and Discard enable, Save's validation messages in order, and
 * the frame button's result with and without the server.
 */
package art.client.gost.devices.redenforcement;

import art.client.TestSupport;
import art.client.gost.components.panels.PanelImage;
import art.client.gost.components.panels.PanelMjpegViewer;
import art.client.invokes.Invokes;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.FlatTextField;
import art.library.gui.flat.combobox.FlatComboBox;
import art.library.model.devices.Device;
import art.library.model.devices.lpr.red.RedEnforcement;
import art.library.model.devices.lpr.red.types.RedEnforcement_Detection;

import java.awt.BorderLayout;
import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JSlider;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;

public class PanelRedEnforcementDetectionTest {

    @Rule
    public TestRule edt = TestSupport.ON_EDT;

    private Process server;
    private RedEnforcement device;
    private List<Object> detections;
    private PanelRedEnforcementDetection panel;

    @Before
    public void open() throws Exception {
        server = TestSupport.startServer();
        // Index 1 of the device list must be a RedEnforcement, or the cast fails.
        device = (RedEnforcement) Invokes.getValues(new Device(), "getDevices").get(1);
        detections = Invokes.getValues(device, "getDetections");
        panel = new PanelRedEnforcementDetection(device, (RedEnforcement_Detection) detections.get(0), RedEnforcementDetectionState.values());
        panel.reload((RedEnforcement_Detection) detections.get(0));
    }

    @After
    public void close() {
        server.destroy();
    }

    private List<String> fields() {
        // Field texts in component order; the assertions treat index 2 as the plate and index 6 as
        // the state.
        return TestSupport.findAll(TestSupport.findAll(panel, FlatTableInput.class).get(0), FlatTextField.class).stream().map(FlatTextField::getText).collect(Collectors.toList());
    }

    private FlatTabbedPane tabs(String firstTitle) {
        // The panel holds several tabbed panes, so each is told apart by its first title; get()
        // throws NoSuchElementException when none matches.
        return TestSupport.findAll(panel, FlatTabbedPane.class).stream().filter(tabs -> tabs.getTabCount() > 0 && tabs.getTitleAt(0).equals(firstTitle)).findAny().get();
    }

    private List<String> titles(String firstTitle) {
        FlatTabbedPane tabs = tabs(firstTitle);
        return IntStream.range(0, tabs.getTabCount()).mapToObj(tabs::getTitleAt).collect(Collectors.toList());
    }

    private JLabel toast() {
        // Relies on the panel using a BorderLayout with a JLabel in SOUTH; any other layout or
        // component fails with a ClassCastException.
        return (JLabel) ((BorderLayout) panel.getLayout()).getLayoutComponent(BorderLayout.SOUTH);
    }

    private AbstractButton button(String text) {
        return TestSupport.button(panel, AbstractButton.class, text);
    }

    @Test
    public void theFieldsShowTheDetection() {
        // The expected text is built with the same pattern in the JVM's default time zone, not
        // hard-coded, so it follows the machine running the test.
        String timestamp = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(1765962000000L);
        assertEquals(Arrays.asList(timestamp, "Gran Via / Alcala", "1234BCD", "87.4", "2.35", "ES", "Revision"), fields());
        assertTrue(TestSupport.findAll(panel, FlatTextField.class).get(2).getFont().isBold());
    }

    @Test
    public void theImagesShowInAGridAndInATabEach() {
        FlatTabbedPane images = tabs("Images");
        assertEquals(Arrays.asList("Images", "Video", "Overview"), titles("Images"));
        // The first image tab holds one MJPEG viewer and two still images.
        assertEquals(1, TestSupport.findAll(images.getComponentAt(0), PanelMjpegViewer.class).size());
        assertEquals(2, TestSupport.findAll(images.getComponentAt(0), PanelImage.class).size());
        images.setSelectedIndex(1);
        assertEquals(3, TestSupport.findAll(images.getComponentAt(1), JSlider.class).get(0).getMaximum());
        // Reloading with detection 1 rebuilds the image tabs, replacing Video with Plate.
        panel.reload((RedEnforcement_Detection) detections.get(1));
        assertEquals(Arrays.asList("Images", "Overview", "Plate"), titles("Images"));
    }

    @Test
    public void aTabShowsEachStateObject() {
        assertEquals(Arrays.asList("Revision"), titles("Revision"));
        panel.reload((RedEnforcement_Detection) detections.get(1));
        assertEquals(Arrays.asList("Revision", "Violation"), titles("Revision"));

        // A panel built with a null detection and no states still shows only Revision after
        // reloading detection 0.
        panel = new PanelRedEnforcementDetection(device, null, new RedEnforcementDetectionState[0]);
        panel.reload((RedEnforcement_Detection) detections.get(0));
        assertEquals(Arrays.asList("Revision"), titles("Revision"));
    }

    @Test
    public void editEnablesThePlateAndTheTransitionsAndDiscardEnablesTheReasons() {
        FlatTextField plate = TestSupport.findAll(panel, FlatTextField.class).get(2);
        FlatComboBox reasons = TestSupport.findAll(panel, FlatComboBox.class).get(0);
        // Before Edit, both the plate and Discard are disabled.
        assertFalse(plate.isEnabled() || button("Discard").isEnabled());
        button("Edit").doClick();
        assertTrue(plate.isEnabled() && button("Discard").isEnabled() && button("Violation").isEnabled());
        assertFalse(reasons.isEnabled());
        // The reasons combo is enabled only once Discard is chosen; it then offers 3 items.
        button("Discard").doClick();
        assertTrue(reasons.isEnabled());
        assertEquals(3, reasons.getItemCount());
    }

    @Test
    public void saveTellsTheFaultOrSendsTheChanges() {
        button("Edit").doClick();
        // Saving with no transition chosen fails first. Then an empty plate with Violation fails
        // on the plate. Then a valid plate with Discard fails until a reason is picked.
        button("Save").doClick();
        assertEquals("No detection state selected", toast().getText());
        FlatTextField plate = TestSupport.findAll(panel, FlatTextField.class).get(2);
        plate.setText("");
        button("Violation").doClick();
        button("Save").doClick();
        assertEquals("License plate not valid", toast().getText());
        plate.setText("1111AAA");
        button("Discard").doClick();
        button("Save").doClick();
        assertEquals("Discard reason must be selected", toast().getText());

        TestSupport.findAll(panel, FlatComboBox.class).get(0).setSelectedIndex(1);
        button("Save").doClick();
        assertEquals("Detection saved", toast().getText());
        // After a successful save, the fields show the edited plate and the Discarded state, and
        // the state tabs gain a Discarded tab.
        assertEquals(Arrays.asList("1111AAA", "Discarded"), Arrays.asList(fields().get(2), fields().get(6)));
        assertEquals(Arrays.asList("Revision", "Discarded"), titles("Revision"));
    }

    @Test
    public void theFrameButtonSendsTheShownFrame() throws Exception {
        button("Edit").doClick();
        button("Select frame").doClick();
        assertEquals("Selected frame updated", toast().getText());
        assertTrue(titles("Images").contains("Selected frame"));
        server.destroy();
        // waitFor ensures the process has exited, so the second frame request fails and the toast
        // turns red.
        server.waitFor();
        button("Select frame").doClick();
        assertEquals(Color.RED, toast().getForeground());
    }
}
