/*
 * Holds one detection of a device, fetched and saved through device.invoke. Each call uses a
 * session parameter set that carries the detection's number from getDetectionIdentifier.
 * Subclasses build the view, render a detection and switch edit mode, and report edits through
 * addParameter, which keeps at most one pending parameter per name. reload fetches the detection,
 * renders it and reapplies the Edit toggle, while save validates, sends the pending parameters and
 * reloads on success. Results and failures show in a toast line that clears five seconds after the
 * last message.
 */
package art.client.gost.components.panels;

import art.client.gost.Gost;
import art.client.gost.interfaces.IDetectionState;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatToggleButton;
import art.library.interop.InteropParameter;
import art.library.interop.InteropParameters;
import art.library.model.devices.Device;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.swing.JLabel;
import javax.swing.Timer;

/**
 * A detection of a device, with an Edit toggle and a Save button that sends the pending edits to
 * the server. The first reload(detection) comes after construction.
 */
public abstract class AbstractPanelDetection<D extends Device, T> extends FlatPanel {

    protected final D device;
    protected final IDetectionState[] states;
    /**
     * Replaced by each successful reload; a failed reload keeps the previous value.
     */
    private T detection;
    /**
     * Pending edits sent with each save; names stay unique because addParameter first removes any
     * entry with the same name.
     */
    private final List<InteropParameter> parameters = new ArrayList<>();
    private final FlatToggleButton buttonEdit = new FlatToggleButton(Gost.getMessage("Edit"));
    /**
     * A single space keeps the label's height while no message is shown.
     */
    private final JLabel toast = new JLabel(" ");
    /**
     * Made non-repeating in the constructor; restart gives each new message the full 5000 ms.
     */
    private final Timer toastTimer = new Timer(5000, e -> toast.setText(" "));

    public AbstractPanelDetection(D device, T detection, IDetectionState[] states) {
        this.device = device;
        this.detection = detection;
        this.states = states;
        buttonEdit.addActionListener(e -> edit(buttonEdit.isSelected()));
        FlatButton buttonSave = new FlatButton(Gost.getMessage("Save"));
        buttonSave.addActionListener(e -> save());
        FlatPanel panelButtons = new FlatPanel();
        panelButtons.setLayout(new FlowLayout(FlowLayout.LEFT));
        panelButtons.add(buttonEdit);
        panelButtons.add(buttonSave);
        toastTimer.setRepeats(false);
        setLayout(new BorderLayout());
        add(panelButtons, BorderLayout.NORTH);
        // getDetectionPanel runs inside this constructor, before subclass field initialisers, so
        // it must not rely on them.
        add(getDetectionPanel(), BorderLayout.CENTER);
        add(toast, BorderLayout.SOUTH);
    }

    public T getCurrentDetection() {
        return detection;
    }

    public void addParameter(InteropParameter parameter) {
        removeParameter(parameter.name);
        parameters.add(parameter);
    }

    public void removeParameter(String name) {
        parameters.removeIf(parameter -> parameter.name.equals(name));
    }

    public Optional<InteropParameter> getParameter(String name) {
        return parameters.stream().filter(parameter -> parameter.name.equals(name)).findAny();
    }

    @SuppressWarnings("unchecked")
    public void reload(T detection) {
        try {
            InteropParameters parameters = getDetectionParameters("getDetection", detection);
            // The first value of the server's answer becomes the current detection.
            this.detection = (T) device.invoke("art", parameters).getValue()[0];
            reloadPanel(this.detection);
            // Reapplied after rendering, so freshly filled fields take the toggle's edit state.
            edit(buttonEdit.isSelected());
        } catch (Exception ex) {
            showToastError(ex.getMessage());
        }
    }

    private InteropParameters getDetectionParameters(String function, T detection) {
        InteropParameters parameters = Gost.getConfiguration().getSessionParameters(function);
        // The detection's identifier is sent as the "number" parameter, written in decimal.
        parameters.addParameter(new InteropParameter("number", String.valueOf(getDetectionIdentifier(detection))));
        return parameters;
    }

    /**
     * Sends the pending edits once validateChanges finds no fault, then shows the detection as the
     * server holds it.
     */
    private void save() {
        Optional<String> error = validateChanges(detection);
        if (error.isPresent()) {
            showToastError(error.get());
            return;
        }
        try {
            InteropParameters parameters = getDetectionParameters("setDetection", detection);
            this.parameters.forEach(parameters::addParameter);
            // Only an answer equal to Boolean.TRUE counts as saved; null or any other value is
            // treated as a refusal.
            if (Boolean.TRUE.equals(device.invoke("art", parameters).getResponse())) {
                // Fetches the server's copy by the same number; if that reload fails, its error
                // toast is at once replaced by the saved message.
                reload(detection);
                showToastInfo(Gost.getMessage("Detection saved"));
            } else {
                showToastError(Gost.getMessage("Detection cannot be saved"));
            }
        } catch (Exception ex) {
            showToastError(ex.getMessage());
        }
    }

    public void showToastInfo(String message) {
        showToast(message, new Color(0, 120, 0));
    }

    public void showToastError(String message) {
        showToast(message, Color.RED);
    }

    private void showToast(String message, Color color) {
        toast.setForeground(color);
        toast.setText(message);
        toastTimer.restart();
    }

    /**
     * The four widths are passed to setRaisedBorder in top, left, bottom, right order.
     */
    public FlatPanel getPanelWithBorders(Component component, int top, int left, int bottom, int right) {
        FlatPanel panel = new FlatPanel();
        panel.setLayout(new BorderLayout());
        panel.add(component, BorderLayout.CENTER);
        panel.setRaisedBorder(top, left, bottom, right);
        return panel;
    }

    protected abstract void edit(boolean value);

    protected abstract void reloadPanel(T detection);

    protected abstract Component getDetectionPanel();

    protected abstract long getDetectionIdentifier(T detection);

    protected abstract Optional<String> validateChanges(T detection);
}
