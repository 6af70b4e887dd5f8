/*
 * Shows one red-light enforcement detection and lets the user edit it. The panel has a field table
 * with state-transition buttons and a discard-reason combo, a tabbed pane with one tab per
 * recorded sub-state, and a tabbed pane of JPEG images and MJPEG videos. getDetectionPanel builds
 * the components once and installs the callbacks reloadPanelStateButtons, reloadComboDiscardings
 * and enableComboReasons, along with editingFields and dictImages; reloadPanel and edit depend on
 * all of these, so getDetectionPanel has to run first. User edits are written straight into the
 * current detection and also recorded as interop parameters through PARAMETERS, and
 * validateChanges reads those parameters. Picking a video frame sends that frame to the device and
 * then reloads the detection.
 */
package art.client.gost.devices.redenforcement;

import art.client.gost.Gost;
import art.client.gost.components.panels.AbstractPanelDetection;
import art.client.gost.components.panels.PanelImage;
import art.client.gost.components.panels.PanelMjpegViewer;
import art.client.gost.devices.redenforcement.state.panels.PanelRedEnforcementStateDiscarded;
import art.client.gost.devices.redenforcement.state.panels.PanelRedEnforcementStateProcessed;
import art.client.gost.devices.redenforcement.state.panels.PanelRedEnforcementStateRevision;
import art.client.gost.devices.redenforcement.state.panels.PanelRedEnforcementStateSent;
import art.client.gost.devices.redenforcement.state.panels.PanelRedEnforcementStateViolation;
import art.client.gost.interfaces.IDetectionState;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatSplitPane;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.FlatTextField;
import art.library.gui.flat.FlatTitle;
import art.library.gui.flat.FlatToggleButton;
import art.library.gui.flat.combobox.FlatComboBox;
import art.library.interop.InteropParameter;
import art.library.interop.InteropParameters;
import art.library.interop.InteropResponse;
import art.library.model.devices.lpr.red.RedEnforcement;
import art.library.model.devices.lpr.red.types.RedEnforcement_Detection;
import art.library.model.devices.lpr.red.types.RedEnforcement_Detection_Image;
import art.library.model.devices.lpr.red.types.RedEnforcement_Detection_State_Discarded;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.stream.Stream;

import javax.imageio.ImageIO;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Displays the content of a detection of a red enforcement lpr device.
 */
public class PanelRedEnforcementDetection extends AbstractPanelDetection<RedEnforcement, RedEnforcement_Detection> {

    /**
     * The pattern passes through Gost.getMessage, so a translation can change the date layout.
     * reloadTableFields reuses this one instance for every reload.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat(Gost.getMessage("dd/MM/yyyy HH:mm:ss"));

    /**
     * Maps each image name to its viewer: PanelImage for "jpg", PanelMjpegViewer for "mjpg", or an
     * empty FlatPanel for any other format or a failed load. As a HashMap it iterates in hash
     * order, so the tab and grid order need not match the detection's image order.
     */
    private HashMap<String, Component> dictImages;
    /**
     * Installed by getPanelDiscard. It enables or disables the discard combo and also resets or
     * reapplies the chosen discard reason on the detection.
     */
    private Consumer<Boolean> enableComboReasons;
    private FlatTabbedPane tabbedPaneImages;
    private FlatTableInput tableInput;
    /**
     * Holds every component that edit() toggles. Video frame buttons and state toggle buttons are
     * added as they are created and removed when they are rebuilt, so the list only holds
     * components that are currently shown.
     */
    private List<Component> editingFields;
    /**
     * Installed by getStateButtons and run by reloadTableFields to rebuild the transition buttons
     * for the current state.
     */
    private Runnable reloadPanelStateButtons;
    /**
     * Installed by getPanelDiscard. It refetches the discard reasons from the device and clears
     * the selection.
     */
    private Runnable reloadComboDiscardings;
    private FlatTabbedPane tabbedPaneStates;

    /**
     * Rebuilds the state tabs from scratch. Each non-null sub-state of the detection gets one tab,
     * always in the order revision, discarded, violation, sent, processed, no matter which state
     * is current.
     */
    private void reloadStateTabs() {

        tabbedPaneStates.removeAll();

        if (getCurrentDetection().state.revision != null) {
            tabbedPaneStates.addTab(Gost.getMessage("Revision"),
                    new PanelRedEnforcementStateRevision(getCurrentDetection().state.revision));
        }

        if (getCurrentDetection().state.discarded != null) {
            tabbedPaneStates.addTab(Gost.getMessage("Discarded"),
                    new PanelRedEnforcementStateDiscarded(getCurrentDetection().state.discarded));
        }

        if (getCurrentDetection().state.violation != null) {
            tabbedPaneStates.addTab(Gost.getMessage("Violation"),
                    new PanelRedEnforcementStateViolation(getCurrentDetection().state.violation));
        }

        if (getCurrentDetection().state.sent != null) {
            tabbedPaneStates.addTab(Gost.getMessage("Sent"),
                    new PanelRedEnforcementStateSent(getCurrentDetection().state.sent));
        }

        if (getCurrentDetection().state.processed != null) {
            tabbedPaneStates.addTab(Gost.getMessage("Processed"),
                    new PanelRedEnforcementStateProcessed(getCurrentDetection().state.processed));
        }
    }

    /**
     * Each constant ties one editable aspect of the detection to the name of an interop parameter
     * kept on the panel. A parameter's presence is what marks a user change made since the last
     * reload.
     */
    private enum PARAMETERS {
        STATE("state"),
        PLATE("plate"),
        DISCARDED("discarded");

        private final String param;

        PARAMETERS(String param) {
            this.param = param;
        }

        /**
         * The value is stored as text via String.valueOf; for example, state value 2 is stored as
         * "2".
         */
        public void setParameter(AbstractPanelDetection panel, Object value) {
            panel.addParameter(new InteropParameter(param, String.valueOf(value)));
        }

        public void clearParameter(AbstractPanelDetection panel) {
            panel.removeParameter(param);
        }

        /**
         * validateChanges uses this to check that the user explicitly chose a state or a discard
         * reason.
         */
        public boolean existParameter(AbstractPanelDetection panel) {
            return panel.getParameter(param).isPresent();
        }
    }

    public PanelRedEnforcementDetection(RedEnforcement device,
                                        RedEnforcement_Detection detection,
                                        IDetectionState[] states) {
        // The states array is kept by the superclass and used both for state labels and for the
        // allowed transitions.
        super(device, detection, states);
    }

    /**
     * Enables or disables the editable fields.
     */
    @Override
    protected void edit(boolean value) {
        editingFields.forEach(component -> component.setEnabled(value));
    }

    /**
     * Updates fields, images and states of the panel.
     *
     * @param detection
     */
    @Override
    protected void reloadPanel(RedEnforcement_Detection detection) {
        // reloadTableFields runs first because it rebuilds the state buttons and the discard
        // combo. Disabling the combo then also nulls state.discarded on the current detection.
        // Clearing all three parameters last means validation again requires a fresh state choice.
        reloadTableFields();
        reloadImageTabs();
        reloadStateTabs();
        enableComboReasons.accept(false);
        Stream.of(PARAMETERS.values()).forEach(param -> param.clearParameter(this));
    }

    /**
     * Rebuilds the image tabs, or only refreshes their data when names and formats are unchanged.
     */
    private void reloadImageTabs() {
        if (getCurrentDetection().images == null || getCurrentDetection().images.size() == 0) {
            // When there are no images, everything is cleared, including the video frame buttons
            // registered in editingFields.
            tabbedPaneImages.removeAll();
            dictImages.values().forEach(this::removeFrameButton);
            dictImages.clear();
        } else if (dictImages.size() == getCurrentDetection().images.size()
                && getCurrentDetection().images.stream().allMatch(image -> dictImages.containsKey(image.name)
                && dictImages.get(image.name) instanceof PanelImage == "jpg".equals(image.format)
                && dictImages.get(image.name) instanceof PanelMjpegViewer == "mjpg".equals(image.format))) {
            updateTabImages();
        } else {
            // Frame buttons are unregistered before the old viewers are discarded, so
            // editingFields holds no stale buttons.
            dictImages.values().forEach(this::removeFrameButton);
            dictImages.clear();
            if (getCurrentDetection().images != null) {
                for (RedEnforcement_Detection_Image image : getCurrentDetection().images) {
                    dictImages.put(image.name, getTabComponent(image));
                }
            }
            tabbedPaneImages.removeAll();
            // The first tab is a grid of all the images, followed by one tab per image. A Swing
            // component can only have one parent, so every tab is a SharedComponentPanel that
            // pulls its components in only when selected.
            tabbedPaneImages.addTab(Gost.getMessage("Images"), getPanelImages());
            dictImages.keySet().forEach(k -> tabbedPaneImages.addTab(Gost.getMessage(k), getSharedComponentPanel(dictImages.get(k))));
            // Calls selected() on whichever tab is now selected so that it shows its components
            // straight away.
            if (tabbedPaneImages.getComponentCount() > 0) {
                ((SharedComponentPanel) tabbedPaneImages.getSelectedComponent()).selected();
            }
        }
    }


    /**
     * Pushes fresh data into the existing viewers by name; empty FlatPanel placeholders receive
     * nothing. If several images share a name, each one's data is set in turn and the last one
     * wins.
     */
    private void updateTabImages() {
        for (String name : dictImages.keySet()) {
            for (RedEnforcement_Detection_Image image : getCurrentDetection().images) {
                if (name.equals(image.name)) {
                    Component component = dictImages.get(name);
                    if (component instanceof PanelImage) {
                        PanelImage.class.cast(component).setData(image.data);
                    } else if (component instanceof PanelMjpegViewer) {
                        PanelMjpegViewer.class.cast(component).setData(image.data);
                    }
                }
            }
        }
    }

    /**
     * Copies the detection into the table and expects vehicle.neural, device and state to be
     * non-null. The confidence is rounded up to one decimal, so 87.31 is shown as "87.4".
     */
    private void reloadTableFields() {

        tableInput.setValue(Gost.getMessage("Timestamp"),
                dateFormat.format(getCurrentDetection().vehicle.neural.timestamp));

        tableInput.setValue(Gost.getMessage("Location"),
                getCurrentDetection().device.location);

        tableInput.setValue(Gost.getMessage("Plate"),
                getCurrentDetection().vehicle.neural.plate);

        tableInput.setValue(Gost.getMessage("Confidence"),
                roundDecimal(getCurrentDetection().vehicle.neural.plateConfidence, 1));

        tableInput.setValue(Gost.getMessage("Red time"),
                TableRedEnforcementDetection.convertMillisToSeconds(getCurrentDetection()));

        tableInput.setValue(Gost.getMessage("Country"),
                getCurrentDetection().vehicle.neural.country);

        tableInput.setValue(Gost.getMessage("Current state"),
                getCurrentStateString(getCurrentDetection().state.state));

        // Both callbacks run on every reload: the transition buttons follow the new current state,
        // and the discard reasons are fetched from the device again.
        reloadPanelStateButtons.run();
        reloadComboDiscardings.run();

        // Clears the plate parameter after the table is filled; reloadPanel clears all three
        // parameters again afterwards.
        PARAMETERS.PLATE.clearParameter(this);

        tableInput.repaint();
    }

    /**
     * Returns the toString of a state whose value matches, or the translated "Unknown state" if
     * none matches.
     */
    private String getCurrentStateString(int state) {
        Optional<IDetectionState> stateOpt = Stream.of(states)
                .filter(st -> st.getStateValue() == state)
                .findAny();

        if (stateOpt.isPresent()) {
            return stateOpt.get().toString();
        }

        return Gost.getMessage("Unknown state");
    }

    /**
     * Going through String.valueOf avoids the full binary expansion of the double. RoundingMode.UP
     * rounds away from zero: 87.31 gives "87.4", 87.30 gives "87.3", -1.21 gives "-1.3". NaN or
     * infinity makes the BigDecimal constructor throw.
     */
    private static String roundDecimal(double value, int nDecimals) {
        BigDecimal decimal = new BigDecimal(String.valueOf(value));
        return decimal.setScale(nDecimals, RoundingMode.UP).toString();
    }

    /**
     * Builds the layout: a vertical split whose top is a horizontal split of field table and state
     * tabs, and whose bottom holds the image tabs. editingFields and dictImages are created before
     * getPanelFields because building the fields adds to them. Any exception returns an empty
     * FlatPanel, which leaves the other fields unset.
     */
    @Override
    protected Component getDetectionPanel() {
        try {

            editingFields = new ArrayList<>();

            dictImages = new HashMap<>();

            FlatPanel panelMain = new FlatPanel();

            tabbedPaneImages = new FlatTabbedPane();
            // A zero minimum size lets the split divider shrink the image area completely.
            tabbedPaneImages.setMinimumSize(new Dimension(0, 0));
            tabbedPaneImages.allowTitleChange(false);
            tabbedPaneImages.addChangeListener(new ChangeListener() {
                @Override
                public void stateChanged(ChangeEvent e) {
                    SharedComponentPanel panel = (SharedComponentPanel) tabbedPaneImages.getSelectedComponent();
                    // removeAll() leaves no tab selected while the tabs are rebuilt.
                    if (panel != null) {
                        panel.selected();
                    }
                }
            });

            FlatSplitPane split = new FlatSplitPane(JSplitPane.VERTICAL_SPLIT);
            JComponent panelField = getPanelFields();

            tabbedPaneStates = new FlatTabbedPane();
            tabbedPaneStates.allowTitleChange(false);

            FlatSplitPane splitTableTop = new FlatSplitPane(JSplitPane.HORIZONTAL_SPLIT);
            splitTableTop.setLeftComponent(panelField);
            splitTableTop.setRightComponent(tabbedPaneStates);
            splitTableTop.setDividerLocation(.5);
            splitTableTop.setOneTouchExpandable();

            // On each resize, the image tabs get the height left below the field table minus 3
            // pixels, and the state tabs get half the width.
            panelMain.addComponentListener(new ComponentAdapter() {
                @Override
                public void componentResized(ComponentEvent e) {
                    tabbedPaneImages.setPreferredSize(new Dimension(0,
                            panelMain.getHeight() - panelField.getPreferredSize().height - 3));

                    tabbedPaneStates.setPreferredSize(new Dimension(panelMain.getWidth() / 2, 0));
                }
            });

            split.setTopComponent(splitTableTop);
            split.setBottomComponent(tabbedPaneImages);
            // Places the divider just below the field table's preferred height, which
            // getPanelFields sets to the table height.
            split.setDividerLocation(panelField.getPreferredSize().height + 1);
            split.setOneTouchExpandable();

            panelMain.setLayout(new BorderLayout());
            panelMain.add(getPanelWithBorders(split, 0, 0, 1, 0), BorderLayout.CENTER);
            return panelMain;

        } catch (Exception ex) {
            return new FlatPanel();
        }
    }

    @Override
    protected long getDetectionIdentifier(RedEnforcement_Detection detection) {
        // This number also identifies the detection in the "number" parameter that frameSelected
        // sends.
        return detection.number;
    }

    /**
     * Creates a tab wrapper that adopts the component only when selected(). This lets the same
     * viewer appear both in its own tab and in the Images grid, though in only one of them at a
     * time.
     */
    private SharedComponentPanel getSharedComponentPanel(Component component) {
        SharedComponentPanel panel = new SharedComponentPanel() {
            @Override
            public void selected() {
                removeAll();
                add(component, BorderLayout.CENTER);

                revalidate();
                repaint();
            }
        };

        panel.setLayout(new BorderLayout());
        return panel;
    }

    /**
     * All image tabs share this type so that the tab change listener and reloadImageTabs can call
     * selected() on whichever tab is selected.
     */
    private abstract class SharedComponentPanel extends FlatPanel {
        public abstract void selected();
    }

    /**
     * setData runs before the frame listener and the frame button are registered. If loading
     * fails, nothing is registered and the empty FlatPanel is returned instead.
     */
    private Component getTabComponent(RedEnforcement_Detection_Image image) {

        Component component = new FlatPanel();

        if ("jpg".equals(image.format)) {
            try {
                PanelImage panelImage = new PanelImage();
                panelImage.setData(image.data);
                component = panelImage;
            } catch (Exception ex) {
                // unable to display image
            }
        } else if ("mjpg".equals(image.format)) {
            try {
                PanelMjpegViewer panelVideo = new PanelMjpegViewer();
                panelVideo.setData(image.data);
                panelVideo.addFrameListener(this::frameSelected);
                editingFields.add(panelVideo.getFrameButton());
                component = panelVideo;
            } catch (Exception ex) {
                // unable to display video
            }
        }

        return component;
    }

    /**
     * Undoes the editingFields registration that getTabComponent makes for videos; other component
     * kinds are ignored.
     */
    private void removeFrameButton(Component component) {
        if (component instanceof PanelMjpegViewer) {
            editingFields.remove(((PanelMjpegViewer) component).getFrameButton());
        }
    }

    /**
     * Each time it is selected, this grid pulls every viewer into itself.
     */
    private Component getPanelImages() {
        SharedComponentPanel panel = new SharedComponentPanel() {
            @Override
            public void selected() {
                removeAll();
                FlatPanel panelBottom = new FlatPanel();

                int gridH = 0;

                // Finds the smallest n with n*n at least the image count; for example, 5 images
                // give n=3. GridLayout(3, 1) then derives the column count as (5+3-1)/3 = 2.
                while (gridH * gridH < dictImages.size()) {
                    gridH++;
                }

                // With no images the loop leaves 0, and GridLayout needs at least one row.
                gridH = Math.max(gridH, 1);
                panelBottom.setLayout(new GridLayout(gridH, 1));
                dictImages.keySet().forEach(k -> panelBottom.add(getPanelWithTitle(dictImages.get(k), k)));
                add(panelBottom, BorderLayout.CENTER);
            }
        };

        panel.setLayout(new BorderLayout());
        panel.setRaisedBorder(1, 1, 1, 1);
        return panel;
    }

    /**
     * Builds the field table. The plate is the only table field added to editingFields, and it is
     * shown in bold at double the font size. The state buttons and the discard combo are added as
     * whole rows.
     */
    private FlatPanel getPanelFields() {

        FlatPanel panel = new FlatPanel();

        tableInput = new FlatTableInput(150);
        tableInput.addTitle(Gost.getMessage("Red enforcement detection"));
        tableInput.addTextField(Gost.getMessage("Timestamp"), 22);
        tableInput.addTextField(Gost.getMessage("Location"), 22);
        tableInput.addTextField(Gost.getMessage("Plate"), 44);
        tableInput.addNumericTextField(Gost.getMessage("Confidence"), 0.0, 0.0, 22);
        tableInput.addTextField(Gost.getMessage("Red time"), 22);
        tableInput.addTextField(Gost.getMessage("Country"), 22);
        tableInput.addTextField(Gost.getMessage("Current state"), 22);
        tableInput.addComponent(Gost.getMessage("Change state"), getStateButtons(), 44);
        tableInput.addComponent(Gost.getMessage("Discard reason"), getPanelDiscard(), 22);

        editingFields.add(tableInput.getComponentValue(Gost.getMessage("Plate")));

        tableInput.setMeasurementUnits(Gost.getMessage("Confidence"), Gost.getMessage("%"), 100, 2);
        tableInput.setMeasurementUnits(Gost.getMessage("Red time"), Gost.getMessage("seconds"), 100, 2);
        FlatTextField textFieldPlate = (FlatTextField) tableInput.getComponentValue(Gost.getMessage("Plate"));
        textFieldPlate.getLook().font = new Font(textFieldPlate.getLook().font.getFontName(), Font.BOLD, textFieldPlate.getLook().font.getSize() * 2);
        textFieldPlate.revalidate();

        // Binds the plate field to setPlate by its name string only, so this string must stay in
        // step with the method's name.
        tableInput.setField(Gost.getMessage("Plate"), this, "setPlate");
        tableInput.getComponentValue(Gost.getMessage("Plate")).setEnabled(true);

        tableInput.revalidate();

        panel.setLayout(new BorderLayout());
        panel.add(tableInput.getScrollPane(), BorderLayout.CENTER);

        // The table's height becomes the preferred height that getDetectionPanel uses for the
        // divider position and the image area.
        panel.setPreferredSize(new Dimension(0, tableInput.getDimensionHeight()));

        return panel;
    }

    private FlatPanel getPanelWithTitle(Component component, String title) {
        FlatPanel panel = new FlatPanel();
        panel.setLayout(new BorderLayout());
        panel.add(new FlatTitle(Gost.getMessage(title), 26), BorderLayout.NORTH);
        panel.add(component, BorderLayout.CENTER);
        panel.setRaisedBorder(1, 1, 1, 1);
        return panel;
    }

    /**
     * Encodes the chosen frame as JPEG and sends it as the body of a "setDetection" call along
     * with the detection number. A Boolean true reloads the detection and shows a confirmation.
     * false shows an error toast. Any exception, including a response that is not a Boolean, shows
     * the exception's message.
     */
    private void frameSelected(BufferedImage newFrame) {
        try {

            InteropParameters parameters = Gost.getConfiguration().getSessionParameters("setDetection");
            parameters.addParameter(new InteropParameter("number", String.valueOf(getDetectionIdentifier(getCurrentDetection()))));
            parameters.addBodycontent(imageToArray(newFrame, "jpg"));

            if ((Boolean) device.invoke("art", parameters).getResponse()) {
                reload(getCurrentDetection());
                showToastInfo(Gost.getMessage("Selected frame updated"));
            } else {
                showToastError(Gost.getMessage("Selected frame cannot be updated"));
            }

        } catch (Exception ex) {
            showToastError(ex.getMessage());
        }
    }

    /**
     * If ImageIO has no writer for the format, write returns false and the returned array is
     * empty.
     */
    private static byte[] imageToArray(BufferedImage image, String format) throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ImageIO.write(image, format, baos);
        return baos.toByteArray();
    }

    /**
     * Stores the edited plate on the detection and records the PLATE parameter, which
     * reloadTableFields and reloadPanel clear again.
     */
    private void setPlate(String plate) {
        getCurrentDetection().vehicle.neural.plate = plate;
        PARAMETERS.PLATE.setParameter(this, plate);
    }

    /**
     * Returns a panel that is empty at first; reloadPanelStateButtons fills it later. Each child
     * is a wrapper FlatPanel whose first component is the toggle button, which is why removal
     * unwraps getComponent(0) before taking the button out of editingFields.
     */
    private JComponent getStateButtons() {

        FlatPanel panelStateButtons = new FlatPanel();

        reloadPanelStateButtons = () -> {

            if (panelStateButtons.getComponentCount() > 0) {
                Stream.of(panelStateButtons.getComponents()).forEach(component -> editingFields.remove(((FlatPanel) component).getComponent(0)));
                panelStateButtons.removeAll();
                panelStateButtons.revalidate();
            }

            IDetectionState currentState = null;

            // The last state matching state.state wins. An unknown state offers no transitions.
            for (IDetectionState st : states) {
                if (st.getStateValue() == getCurrentDetection().state.state)
                    currentState = st;
            }
            if (currentState == null) {
                return;
            }

            // Lays out one row with one column per allowed transition. The Math.max keeps at least
            // one column when there are no transitions.
            panelStateButtons.setLayout(new GridLayout(1, Math.max(1, currentState.getAllowedTransitions(getCurrentDetection()).length)));
            // The group allows only one target state to be selected at a time.
            ButtonGroup group = new ButtonGroup();
            for (IDetectionState allowedState : currentState.getAllowedTransitions(getCurrentDetection())) {
                panelStateButtons.add(getStateButton(allowedState, group));
            }
        };

        return panelStateButtons;

    }

    /**
     * The combo starts disabled and only becomes enabled when a target state with value 2 is
     * chosen. Selecting an item writes the reason onto the detection and records the DISCARDED
     * parameter. Deselection events are ignored.
     */
    private JComponent getPanelDiscard() {

        FlatComboBox comboDiscardReasons = new FlatComboBox();

        comboDiscardReasons.setEnabled(false);
        comboDiscardReasons.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    RedEnforcement_Detection_State_Discarded discard =
                            ((MyDiscardReasonBean) comboDiscardReasons.getSelectedItem()).getDiscard();
                    getCurrentDetection().state.discarded = discard;
                    PARAMETERS.DISCARDED.setParameter(PanelRedEnforcementDetection.this, discard.code);
                }
            }
        });

        // Always nulls the discard reason and clears its parameter first. When enabling with an
        // item already selected, it reapplies that item, so switching away from state 2 and back
        // restores the choice.
        enableComboReasons = (val) -> {
            comboDiscardReasons.setEnabled(val);
            getCurrentDetection().state.discarded = null;
            PARAMETERS.DISCARDED.clearParameter(this);
            if (val && comboDiscardReasons.getSelectedItem() != null) {
                RedEnforcement_Detection_State_Discarded discard =
                        ((MyDiscardReasonBean) comboDiscardReasons.getSelectedItem()).getDiscard();
                getCurrentDetection().state.discarded = discard;
                PARAMETERS.DISCARDED.setParameter(this, discard.code);
            }
        };

        reloadComboDiscardings = () -> {
            // If fetching fails, the old items stay in place; the selection is reset to null
            // either way.
            getDiscardReasons().ifPresent(discards -> comboDiscardReasons.setItems(discards.toArray()));
            comboDiscardReasons.setSelectedItem(null);
        };

        return comboDiscardReasons;
    }

    /**
     * Calls "getDiscardReasons" on the device and wraps each value. Any failure, such as a value
     * that cannot be cast, gives an empty Optional rather than a partial list.
     */
    private Optional<List<MyDiscardReasonBean>> getDiscardReasons() {

        Optional<List<MyDiscardReasonBean>> discardReasonsOpt = Optional.empty();

        try {

            List<MyDiscardReasonBean> lDiscards = new ArrayList<>();

            InteropResponse response =
                    device.invoke("art", Gost.getConfiguration().getSessionParameters("getDiscardReasons"));

            for (Object obj : response.getValue()) {
                lDiscards.add(new MyDiscardReasonBean((RedEnforcement_Detection_State_Discarded) obj));
            }

            discardReasonsOpt = Optional.of(lDiscards);

        } catch (Exception ex) {
            // unable to fetch discard reasons
        }

        return discardReasonsOpt;
    }

    /**
     * Wraps a discard reason for the combo, which shows toString: the translated description.
     */
    private class MyDiscardReasonBean {

        private final RedEnforcement_Detection_State_Discarded discarded;

        public MyDiscardReasonBean(RedEnforcement_Detection_State_Discarded discarded) {
            this.discarded = discarded;
        }

        public RedEnforcement_Detection_State_Discarded getDiscard() {
            return discarded;
        }

        @Override
        public String toString() {
            return Gost.getMessage(discarded.description);
        }
    }

    /**
     * Clicking the button sets the detection's state and records the STATE parameter. A second
     * listener enables the discard combo only when the target state value is 2, the same value for
     * which validateChanges requires a discard reason.
     */
    private Component getStateButton(IDetectionState allowedState, ButtonGroup group) {
        FlatPanel panel = new FlatPanel();

        FlatToggleButton toggleButton = new FlatToggleButton(Gost.getMessage(allowedState.getActionName()));
        group.add(toggleButton);
        toggleButton.setFocusPainted(false);
        toggleButton.addActionListener(evt -> {
            getCurrentDetection().state.state = (short) allowedState.getStateValue();
            PARAMETERS.STATE.setParameter(this, allowedState.getStateValue());});
        toggleButton.addActionListener(evt -> enableComboReasons.accept(allowedState.getStateValue() == 2));

        toggleButton.getLook().opaque = true;
        toggleButton.getLook().horizontalAlignment = SwingConstants.CENTER;
        toggleButton.revalidate();
        // reloadPanelStateButtons removes this button from editingFields again when it rebuilds
        // the buttons.
        editingFields.add(toggleButton);

        // A one-pixel raised border on one side separates adjacent buttons.
        panel.setRaisedBorder(0, 0, 0, 1);
        panel.setLayout(new BorderLayout());
        panel.add(toggleButton, BorderLayout.CENTER);
        return panel;
    }

    /**
     * Runs the checks in order, and a later failure overwrites an earlier message, so only the
     * last failing check is reported. For example, with no state chosen and an empty plate, the
     * result is "License plate not valid". An empty Optional means the changes are valid.
     */
    @Override
    protected Optional<String> validateChanges(RedEnforcement_Detection detection) {

        Optional<String> responseOpt = Optional.empty();

        if (!PARAMETERS.STATE.existParameter(this)) {
            responseOpt = Optional.of(Gost.getMessage("No detection state selected"));
        }

        if (detection.vehicle.neural.plate == null || detection.vehicle.neural.plate.isEmpty()) {
            responseOpt = Optional.of(Gost.getMessage("License plate not valid"));
        }

        // Reads the detection's own state value, which the toggle buttons overwrite. A discard
        // reason counts as selected only if the DISCARDED parameter exists.
        if (detection.state.state == 2 && !PARAMETERS.DISCARDED.existParameter(this)) {
            responseOpt = Optional.of(Gost.getMessage("Discard reason must be selected"));
        }

        return responseOpt;

    }
}
