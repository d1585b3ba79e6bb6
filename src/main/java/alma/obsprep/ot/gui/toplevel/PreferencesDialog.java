/*
 * Modal dialog editing the user's preferences. showDialog copies the current preferences and
 * dialog settings into the widgets; OK runs apply, which writes them back, rebuilds the
 * suppressed-dialog list, takes the credentials and starts a role directory login job, then
 * notifies the preference listeners; Cancel only hides. Colours are read and written by reflection
 * on property names. As a login listener it refreshes the credential panel and notifies the
 * listeners again.
 */
package alma.obsprep.ot.gui.toplevel;

import alma.obsprep.obstooluserprefs.DialogSettings;
import alma.obsprep.obstooluserprefs.ObsToolUserPrefs;
import alma.obsprep.obstooluserprefs.types.BLCorrelatorType;
import alma.obsprep.obstooluserprefs.types.DefaultEditorTypeType;
import alma.obsprep.obstooluserprefs.types.TabPlacementType;
import alma.obsprep.services.network.roledirectory.RoleDirectoryService;
import alma.obsprep.util.GUIUtilities;
import alma.obsprep.util.job.AbstractJob;
import alma.obsprep.util.job.JobUtility;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

/** The user's preferences: appearance, editing, colours, suppressed dialogs and the archive login. */
public class PreferencesDialog extends GuiFactory.Dialog implements RoleDirectoryService.UserAuthenticatesListener {

    private static final long serialVersionUID = 1L;

    /** The palette's colour names and the preference properties that keep them. */
    private static final String[][] COLOURS = { { "Foreground", "ColorForeground" }, { "Clipboard", "ColorClipboard" },
            { "Error", "ColorError" }, { "Warning", "ColorWarning" }, { "Phase1", "ColorPhase1" },
            { "Phase2", "ColorPhase2" }, { "DDT", "ColorDDT" }, { "Catalog Lines", "ColorCatalogueLines" },
            { "Centre Frequency", "ColorCentreFrequency" }, { "Rest Frequency", "ColorRestFrequency" },
            { "Sidebands", "ColorSidebands" }, { "Zoom Box", "ColorZoomBox" }, { "FOV", "ColorFOV" },
            { "FOV 1/3 HPBW", "ColorFOVMainFluxHPBW" } };

    private final ObservingToolController controller;
    private final JList<String> lookAndFeel;
    private final JList<String> perspective;
    /**
     * Default 12, range 6 to 30 in steps of 1.
     */
    private final JSpinner fontSize = new JSpinner(new SpinnerNumberModel(12, 6, 30, 1));
    private final JComboBox<DefaultEditorTypeType> editorType = new JComboBox<DefaultEditorTypeType>(
            new DefaultEditorTypeType[] { DefaultEditorTypeType.FORMS, DefaultEditorTypeType.SPECTRAL, DefaultEditorTypeType.SPATIAL });
    private final JComboBox<TabPlacementType> tabPlacement = new JComboBox<TabPlacementType>(
            new TabPlacementType[] { TabPlacementType.TOP, TabPlacementType.BOTTOM });
    /**
     * Seconds, default 4, range 0 to 120.
     */
    private final JSpinner tooltipDelay = new JSpinner(new SpinnerNumberModel(4, 0, 120, 1));
    private final JCheckBox fieldInsert = new JCheckBox("Typing inserts (otherwise it replaces the field)");
    private final JCheckBox workbookSummary = new JCheckBox("Show all workbook pages as a summary");
    /**
     * The empty entry stands for no correlator; the other entries are read back with
     * BLCorrelatorType.valueOf.
     */
    private final JComboBox<String> blCorrelator = new JComboBox<String>(new String[] { "", "BL", "ACA" });
    private final JCheckBox blCorrForAca = new JCheckBox("Use the 12m correlator for ACA");
    /**
     * Keyed by property name; insertion order follows COLOURS.
     */
    private final Map<String, JButton> colours = new LinkedHashMap<String, JButton>();
    /**
     * Holds one check box per known dialog, rebuilt on every showDialog.
     */
    private final JPanel dialogs = new JPanel(new GridLayout(0, 1));
    private final UserAuthenticator.CredentialPanel credentials;

    public PreferencesDialog(ObservingToolController controller, ObservingToolGui gui) {
        super(gui.frame);
        this.controller = controller;
        setTitle("Preferences");
        setModal(true);
        lookAndFeel = gui.getFactory().giveLookAndFeelList();
        perspective = gui.getFactory().givePerspectivesList();
        credentials = controller.getUserAuthenticator().getCredentialPanel(false);

        JTabbedPane tabs = new JTabbedPane();
        tabs.addTab("Appearance", form(new JLabel("Look and feel"), new JScrollPane(lookAndFeel), new JLabel("Font size"),
                fontSize, new JLabel("Perspective"), new JScrollPane(perspective), new JLabel("Default editor"), editorType,
                new JLabel("Tabs"), tabPlacement, new JLabel("Tooltips vanish after (s)"), tooltipDelay));
        tabs.addTab("Editing", form(fieldInsert, workbookSummary, new JLabel("Correlator"), blCorrelator, blCorrForAca));
        JPanel colourPanel = new JPanel(new GridLayout(0, 2));
        for (String[] c : COLOURS) {
            final JButton b = new JButton(" ");
            // The chooser starts from the button's current colour; cancelling returns null and the
            // colour stays.
            b.addActionListener(e -> {
                Color chosen = JColorChooser.showDialog(this, c[0], b.getBackground());
                if (chosen != null) {
                    b.setBackground(chosen);
                }
            });
            colours.put(c[1], b);
            colourPanel.add(new JLabel(c[0]));
            colourPanel.add(b);
        }
        tabs.addTab("Colours", colourPanel);
        tabs.addTab("Dialogs", new JScrollPane(dialogs));
        tabs.addTab("Archive", credentials);

        JButton ok = new JButton("OK");
        // Applies before hiding; if apply throws, the dialog stays open.
        ok.addActionListener(e -> {
            apply();
            setVisible(false);
        });
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> setVisible(false));
        JPanel buttons = new JPanel();
        buttons.add(ok);
        buttons.add(cancel);
        add(tabs, BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
        setDefaultButton(ok);
        pack();
    }

    /**
     * Components fill two columns in turn, label then field; placing the grid at NORTH keeps rows
     * from stretching to fill the tab.
     */
    private static JPanel form(JComponent... rows) {
        JPanel p = new JPanel(new GridLayout(0, 2, 4, 4));
        for (JComponent c : rows) {
            p.add(c);
        }
        JPanel ret = new JPanel(new BorderLayout());
        ret.add(p, BorderLayout.NORTH);
        return ret;
    }

    /** Shows the current preferences for editing; OK applies them. */
    public void showDialog() {
        ObsToolUserPrefs p = controller.getPreferences();
        lookAndFeel.setSelectedValue(p.getLookAndFeel(), true);
        perspective.setSelectedValue(p.getPerspective(), true);
        fontSize.setValue(p.getFontSize());
        editorType.setSelectedItem(p.getDefaultEditorType());
        tabPlacement.setSelectedItem(p.getTabPlacement());
        // Negative stored delays are shown as 0, the spinner's minimum.
        tooltipDelay.setValue(Math.max(0, p.getTooltipDismissDelay()));
        fieldInsert.setSelected(p.getFieldInsert());
        workbookSummary.setSelected(p.getShowsAllWorkbookPagesAsSummary());
        // A null correlator selects the empty entry.
        blCorrelator.setSelectedItem(p.getBLCorrelator() == null ? "" : p.getBLCorrelator().toString());
        blCorrForAca.setSelected(p.getUseBlCorrForAca());
        for (Map.Entry<String, JButton> c : colours.entrySet()) {
            // The stored hex is parsed base 16, e.g. "ff0000" gives red; Color(int) treats it as
            // opaque.
            c.getValue().setBackground(new Color((int) Long.parseLong((String) property(p, "get" + c.getKey()), 16)));
        }
        // Rebuilt so the list reflects the dialogs known now and their current suppression.
        dialogs.removeAll();
        for (DialogId id : GUIUtilities.dialogIds()) {
            JCheckBox box = new JCheckBox("Do not show: " + (id.getDescription() != null ? id.getDescription() : id.getId()),
                    GUIUtilities.dialogSettings(id).getSuppress());
            // The id rides on the check box so apply can find which dialog it controls.
            box.putClientProperty(DialogId.class, id);
            dialogs.add(box);
        }
        controller.getUserAuthenticator().fillCredentialPanel(credentials);
        pack();
        setVisible(true);
    }

    /** Puts the values shown into the preferences and tells the program. */
    void apply() {
        ObsToolUserPrefs p = controller.getPreferences();
        // With nothing selected in a list the preference keeps its value.
        if (lookAndFeel.getSelectedValue() != null) {
            p.setLookAndFeel(lookAndFeel.getSelectedValue());
        }
        if (perspective.getSelectedValue() != null) {
            p.setPerspective(perspective.getSelectedValue());
        }
        p.setFontSize((Integer) fontSize.getValue());
        p.setDefaultEditorType((DefaultEditorTypeType) editorType.getSelectedItem());
        p.setTabPlacement((TabPlacementType) tabPlacement.getSelectedItem());
        p.setTooltipDismissDelay((Integer) tooltipDelay.getValue());
        p.setFieldInsert(fieldInsert.isSelected());
        p.setShowsAllWorkbookPagesAsSummary(workbookSummary.isSelected());
        String bl = (String) blCorrelator.getSelectedItem();
        p.setBLCorrelator(bl.isEmpty() ? null : BLCorrelatorType.valueOf(bl));
        p.setUseBlCorrForAca(blCorrForAca.isSelected());
        for (Map.Entry<String, JButton> c : colours.entrySet()) {
            // Alpha is masked off and the RGB printed as six lowercase hex digits, e.g. red
            // becomes "ff0000", the form showDialog parses.
            String hex = String.format("%06x", c.getValue().getBackground().getRGB() & 0xffffff);
            try {
                ObsToolUserPrefs.class.getMethod("set" + c.getKey(), String.class).invoke(p, hex);
            } catch (ReflectiveOperationException exc) {
                throw new IllegalStateException(exc);
            }
        }
        // All automatisations are cleared first, then only the checked dialogs are automatised
        // again.
        GUIUtilities.clearAutomatisedDialogs();
        for (java.awt.Component box : dialogs.getComponents()) {
            if (((JCheckBox) box).isSelected()) {
                GUIUtilities.automatiseDialog((DialogId) ((JCheckBox) box).getClientProperty(DialogId.class), 0);
            }
        }
        writePreferences("Dialogs");
        final UserAuthenticator ua = controller.getUserAuthenticator();
        ua.consumeCredentialPanel(credentials);
        // The login runs only with credentials given, and as a job on the otqueue rather than on
        // the event thread.
        if (ua.areCredentialsGiven()) {
            new AbstractJob("role directory login", false, JobUtility.otqueue) {
                @Override
                public void job() throws Exception {
                    RoleDirectoryService.login(ua.getServerUrl(), ua.getUsername(), ua.getPassword());
                }
            }.go();
        }
        // Fired last so listeners see every change made above.
        controller.firePreferencesChanged();
    }

    private static Object property(ObsToolUserPrefs p, String getter) {
        try {
            return ObsToolUserPrefs.class.getMethod(getter).invoke(p);
        } catch (ReflectiveOperationException exc) {
            throw new IllegalStateException(exc);
        }
    }

    /** Writes a section of the settings this dialog edits ("Dialogs": the suppressed dialogs) to the preferences. */
    public void writePreferences(String section) {
        // Other section names are ignored. The list is emptied first, then only suppressed dialogs
        // are added, so ones no longer suppressed drop out.
        if ("Dialogs".equals(section)) {
            ObsToolUserPrefs p = controller.getPreferences();
            p.removeAllDialogSettings();
            for (DialogId id : GUIUtilities.dialogIds()) {
                DialogSettings ds = GUIUtilities.dialogSettings(id);
                if (ds.getSuppress()) {
                    p.addDialogSettings(ds);
                }
            }
        }
    }

    /** After a login the role directory may grant other options. */
    @Override
    public void userAuthenticates(boolean authenticated) {
        // The callback may arrive on any thread; the panel and listeners are updated on the event
        // thread.
        SwingUtilities.invokeLater(() -> {
            controller.getUserAuthenticator().fillCredentialPanel(credentials);
            controller.firePreferencesChanged();
        });
    }
}
