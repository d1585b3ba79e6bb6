/*
 * Swing editor for a sky position: longitude, latitude and coordinate system, bound to a
 * SkyCoordsModel through the Editor base class. Choosing a system in the combo box, toggling the
 * sexagesimal checkbox, or an incoming FID_COORDS_SYSTEM update each lead to reconfigureEditor.
 * That method picks the labels, tooltips and focus-lost verifiers for equatorial, alt-az or other
 * systems. update turns model degrees into display text (decimal, sexagesimal, or blank when the
 * document has no coordinates), and widgetUpdated turns typed sexagesimal text back into degrees.
 * The updatePending flag is set around model-driven updates and suppresses the conversion warning
 * that the item listener would otherwise show.
 */
package alma.obsprep.ot.editors.valuetypes;

import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.InvalidCoordException;
import alma.obsprep.guiutil.mvc.OutOfRangeException;
import alma.obsprep.guiutil.mvc.verifiers.DecVerifier;
import alma.obsprep.guiutil.mvc.verifiers.DoubleVerifier;
import alma.obsprep.guiutil.mvc.verifiers.RAVerifier;
import alma.obsprep.guiutil.mvc.verifiers.Verifier;
import alma.obsprep.ot.gui.toplevel.DialogId;
import alma.obsprep.ot.models.valuetypes.SkyCoordsModel;
import alma.obsprep.util.Convert;
import alma.obsprep.util.Convert4dp;
import alma.obsprep.util.GUIUtilities;
import alma.obsprep.util.TextUtils;
import alma.valuetypes.Latitude;
import alma.valuetypes.Longitude;
import alma.valuetypes.SkyCoordinates;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * <p>Editor for SkyCoords types.</p>
 */

public class SkyCoordsEditor extends Editor
{
    private static final long serialVersionUID = 57988961499841744L;

    /**
     * Re-runs reconfigureEditor on every combo action, so labels, tooltips and verifiers always
     * follow the selected system.
     */
    class CoordSysActionListener implements ActionListener
    {
        public void actionPerformed( ActionEvent e )
        {
            reconfigureEditor();
        }
    }

    class CoordSysItemListener implements ItemListener
    {
        // If a non-equatorial system is requested, check the coordinate
        // units of the current system, and do the conversion if necessary.
        // Display an informational message if there is no coordinate
        // transformation, but it is required by a change in the type of
        // coordinate system, i.e. equatorial <-> non-equatorial, or going
        // from one equatorial system to another, such as J2000 to ICRS.

        private boolean isSameCoordSysType( String sys1, String sys2 )
        {
            // Given two coordinate systems, return true if they are
            // the same type of system, else return false.

            int type1 = SkyCoordinates.getSystemType(
                    getUILabelToBOMapping( comboSys, sys1 ) );
            int type2 = SkyCoordinates.getSystemType(
                    getUILabelToBOMapping( comboSys, sys2 ) );

            // Types come from SkyCoordinates.getSystemType on the back-end names, so "FK5 J2000"
            // and the J2000 constant compare as the same system.
            if( type1 == type2 )
                return true;
            else
                return false;
        }

        /**
         * Last system seen, as a back-end name; null until the first event reaches
         * updateCoordinateSystem.
         */
        private String previousValue = null;

        public void itemStateChanged( ItemEvent e )
        {

            // No state check is made, so the DESELECTED event for the old item also arrives here;
            // it normally equals previousValue and returns early.
            String currentValue = e.getItem().toString();
            // Maps the displayed label back to the back-end name, e.g. "FK5 J2000" becomes
            // SkyCoordinates.SYSTEM_J2000, before any comparison or conversion.
            currentValue = getUILabelToBOMapping((JComponent) e.getSource(), currentValue);
            
            updateCoordinateSystem( currentValue );
        }

        public void updateCoordinateSystem( String requestedCoordinateSystem )
        {
            if( requestedCoordinateSystem.equals( previousValue ) )
                return;

            // The first event is only recorded, with no conversion and no message; because the
            // combo reports the deselected old item first, this usually captures the starting
            // system.
            if( previousValue == null )
            {
                previousValue = requestedCoordinateSystem;
                return;
            }
            final String previousSaved = previousValue;
            // previousValue moves to the new system before conversion is tried, so the next change
            // is compared against this one even when no conversion happens.
            previousValue = requestedCoordinateSystem;

            SkyCoordsModel model = getModel();
            // A true result means the model converted the coordinates, and then no warning is
            // needed.
            if( model.systemConvert( requestedCoordinateSystem ) )
                return;

            // The coordinate system change did not require a conversion, but
            // it does require a change in the type of coordinate system.
            // There is nothing more anyone can do to fix the situation, 
            // but it is good to warn the user of what is happening.

            if( !updatePending &&
                    (!isSameCoordSysType( requestedCoordinateSystem, previousSaved ) ||
                            SkyCoordinates.isEquatorial( requestedCoordinateSystem ) ) )
            {
                // Shown only for user-driven changes (updatePending false) that switch system type
                // or land on an equatorial system, e.g. ICRS to Galactic or J2000 to ICRS.
                final String msg = "Changed coordinate system type from \"" +
                        previousSaved + "\" to \"" + requestedCoordinateSystem +
                                "\",\nbut no coordinate conversion was performed";

                // Deferred to the event queue so the dialog opens after the current selection
                // event has finished; dialogId lets the user suppress it.
                SwingUtilities.invokeLater( () -> {
                    GUIUtilities.infoWithDoNotShowAgain(dialogId, msg);
                } );

            }
        }
    }

    class SexagDegItemListener implements ItemListener
    {
        public void itemStateChanged( ItemEvent e )
        {
            Object source = e.getSource();
            // Ignores item events from any component other than the sexagesimal checkbox.
            if( !source.equals( cboxSexagDeg ) )
                return;

            if( e.getStateChange() == ItemEvent.DESELECTED )
                sexagesimal = false;
            else
                sexagesimal = true;

            // Relabels the fields and swaps verifiers for the new display mode.
            reconfigureEditor();
        }
    }

    /**
     * Key and text for the do-not-show-again preference of the conversion warning.
     */
    private DialogId dialogId = new DialogId("SkyCoordsEditor.ReferenceSystem", "Display sky coordinates reference system change message");
    
    /**
     * Index 1 of SYSTEMS is "FK5 J2000", shown for SkyCoordinates.SYSTEM_J2000.
     */
    private static final int DEFAULT_SYSTEM_INDEX = 1;

    // Width of text fields for lon/lat in sexagesimal representation
    private static final int LAT_LON_FIELD_SIZE = 14;

    // Various label strings, placed in order in which the are placed
    // on the panel.
    private static final String LTLon = "Lon (deg)";
    private static final String LTLat = "Lat (deg)";

    private static final String LTRA = "RA";
    private static final String LTDec = "Dec";

    protected static final String LTHA = "HA";

    private static final String LTAz = "Az (deg)";
    private static final String LTAlt = "Alt (deg)";

    private static final String LTSys = "System";

    private static final String LTSexagDeg1 = "Sexagesimal";
    private static final String LTSexagDeg2 = "display?";

    // Format info
    private static final int MIN_CHARS_BEFORE = 4;
    /**
     * Passed to TextUtils.format when longitude or latitude is shown in decimal degrees.
     */
    private static final int MAX_CHARS_AFTER = 8;

    // Valid coordinate system options
    private static final String[] SYSTEMS = { 
        SkyCoordinates.SYSTEM_ICRS, "FK5 J2000", SkyCoordinates.SYSTEM_GALACTIC,
        SkyCoordinates.SYSTEM_ECLIPTIC, SkyCoordinates.SYSTEM_HORIZON,
        SkyCoordinates.SYSTEM_AZEL };
    
    // Valid range information
    private static final double RANGE_LONGITUDE_LOW = 0.0;
    /**
     * Azimuth is held in -180..180, unlike longitude in 0..360; the longitude verifier and tooltip
     * pass true,false where all the others pass true,true.
     */
    private static final double RANGE_LONGITUDE_HIGH = 360.0;
    private static final double RANGE_LATITUDE_LOW = -90.;
    private static final double RANGE_LATITUDE_HIGH = 90.0;
    private static final double RANGE_AZIMUTH_LOW = -180.0;
    private static final double RANGE_AZIMUTH_HIGH = 180.0;
    private static final double RANGE_ALTITUDE_LOW = -90.0;
    private static final double RANGE_ALTITUDE_HIGH = 90.;

    // Tool tip text
    private static final String TTTSexagDeg =
            "<html>If selected, display RA and Dec in<br>sexagesimal notation;<br>i.e. HH:MM:SS.SSS and DD:MM:SS.SSS</html>";
    private static final String TTTRA =
            "<html>Valid format is HH:MM:SS.SSS,<br>with 0 &lt;= HH &lt; 24</html>";
    private static final String TTTDec =
            "<html>Valid format is [+|-]DD:MM:SS.SSS,<br>with -90 &lt;= DD &lt;= 90</html>";
    private static final String TTTSys =
            "Coordinate system type";
    /**
     * Prefix combined in the constructor with TextUtils.range text to form the decimal-degree
     * tooltips.
     */
    private static final String TTTLonLat =
            "A real number, ";

    // Widgets
    private CoordSysItemListener coordSystemItemListener;
    
    /**
     * Holds display labels; getUILabelToBOMapping translates the selected label to a back-end
     * system name.
     */
    private JComboBox comboSys;
    private JCheckBox cboxSexagDeg;
    private JTextField fieldLat;
    private JTextField fieldLon;
    private JLabel labelLat;
    private JLabel labelLon;
    private JLabel labelNameserver;
    private JLabel labelSexagDeg1;
    private JLabel labelSexagDeg2;
    private JLabel labelSys;

    // Indicators re status
    private boolean sexagesimal = true;

    /**
     * True only while update pushes model values into widgets, so selection changes it triggers do
     * not raise the conversion warning.
     */
    private boolean updatePending = false;

    // Verifiers for the longitude and latitude text fields
    private Verifier vAltDeg;
    private Verifier vAzDeg;
    private Verifier vDecSexag;
    /**
     * Points to one of the fixed verifiers, chosen by the configure methods; installed as the
     * focus-lost verifier of fieldLat.
     */
    private Verifier vLatCurrent;
    private Verifier vLatDeg;
    /**
     * Same role as vLatCurrent, but for fieldLon.
     */
    private Verifier vLonCurrent;
    private Verifier vLonDeg;
    private Verifier vRASexag;

    // Various tool tips
    private String TTTAlt;
    private String TTTAz;
    private String TTTLat;
    private String TTTLon;

    /**
     * The widgets are used right after super(model), so this relies on build() having created them
     * during the base constructor.
     */
    public SkyCoordsEditor( SkyCoordsModel model )
    {
        super( model );

        SexagDegItemListener sexagDegItemListener =
                new SexagDegItemListener();
        cboxSexagDeg.addItemListener( sexagDegItemListener );

        CoordSysActionListener coordSystemActionListener =
                new CoordSysActionListener();
        comboSys.addActionListener( coordSystemActionListener );

        coordSystemItemListener =
                new CoordSysItemListener();
        // Added after build selected the default index, so that initial selection reaches neither
        // listener.
        comboSys.addItemListener( coordSystemItemListener );

        // Set tool tips
        String range = TextUtils.range( 0., 360., true, false );
        TTTLon = TTTLonLat + range;

        range = TextUtils.range( -90., 90., true, true );
        TTTLat = TTTLonLat + range;

        range = TextUtils.range( -90., 90., true, true );
        TTTAlt = TTTLonLat + range;

        range = TextUtils.range( -180., 180., true, true );
        TTTAz = TTTLonLat + range;

        // Sets labels, verifiers and tooltips for the default system; verifiers from build must
        // already exist.
        reconfigureEditor();
    }

    @Override
    public SkyCoordsModel getModel()
    {
        return (SkyCoordsModel) super.getModel();
    }

    @Override
    protected void build()
    {
        // Built first, so the system row sits above the longitude and latitude rows.
        buildCoordSysSelector();

        labelLon = new JLabel("");
        labelLon.setName("SkyCoordsEditor.LongitudeLabel");
        fieldLon = new JTextField();

        // Set font to make columns line up properly
        // in sexagesimal format.
        int point = fieldLon.getFont().getSize();
        Font inputfont = new Font( "Monospaced", Font.PLAIN, point );

        fieldLon.setFont( inputfont );
        fieldLon.setColumns( LAT_LON_FIELD_SIZE );
        // Binds the field to the model's longitude FID, so update and widgetUpdated receive its
        // values.
        initEvents( fieldLon, SkyCoordsModel.FID_LON );
        addLabeledWidget( labelLon, fieldLon );

        labelLat = new JLabel("");
        labelLat.setName("SkyCoordsEditor.LatitudeLabel");
        fieldLat = new JTextField();
        fieldLat.setFont( inputfont );
        fieldLat.setColumns( LAT_LON_FIELD_SIZE );
        initEvents( fieldLat, SkyCoordsModel.FID_LAT );
        addLabeledWidget( labelLat, fieldLat );

        // Read-only label filled from FID_RESOLVEDBY with "Resolved by ..." text, placed under an
        // empty caption.
        labelNameserver = new JLabel();
        addLabeledWidget( new JLabel(""), labelNameserver );
        initEvents( labelNameserver, SkyCoordsModel.FID_RESOLVEDBY );

        comboSys.setToolTipText( TTTSys );
        cboxSexagDeg.setToolTipText( TTTSexagDeg );

        // Must follow field creation, because each verifier is bound to fieldLon or fieldLat.
        buildVerifiers();

        layoutLabeledWidgets();
    }

    private void buildCoordSysSelector()
    {
        labelSys = new JLabel( LTSys );
        labelSys.setName("SkyCoordsEditor.SystemLabel");
        comboSys = new JComboBox<>( SYSTEMS );

        // Vertical box containing the coordinate systems combo box,
        // and invisible glue.
        Box boxcombo = Box.createVerticalBox();

        // Show the J2000 system as "FK5 J2000" in the combo box.
        createUILabelMapping(comboSys, SkyCoordinates.SYSTEM_J2000, "FK5 J2000");

        comboSys.setEditable( false );
        // Selected before the listeners exist, so this fires no conversion or warning.
        comboSys.setSelectedIndex( DEFAULT_SYSTEM_INDEX );
        
        initEvents( comboSys, SkyCoordsModel.FID_SYS );

        // Only SystemNotEditableSkyCoordsEditor and its subclasses hide the combo and blank its
        // label. The combo still exists, keeps the selection that isEquatorial reads, and follows
        // FID_COORDS_SYSTEM updates.
        boolean isSystemEditable = 
            !(SystemNotEditableSkyCoordsEditor.class).isAssignableFrom(this.getClass());

        if( isSystemEditable )
        {
            boxcombo.add( comboSys );
            boxcombo.add( Box.createVerticalGlue() );
        }
        else
            labelSys.setText( "" );

        labelSexagDeg1 = new JLabel( LTSexagDeg1 );
        labelSexagDeg1.setName("SkyCoordsEditor.SexagesimalLabel1");
        labelSexagDeg2 = new JLabel( LTSexagDeg2 );
        labelSexagDeg2.setName("SkyCoordsEditor.SexagesimalLabel2");
        cboxSexagDeg = new JCheckBox();
        cboxSexagDeg.setName("SkyCoordsEditor.SexagesimalBox");

        // Starts checked to match the initial sexagesimal flag.
        cboxSexagDeg.setSelected( true );

        Font font = labelSexagDeg1.getFont();
        float size = font.getSize();
        // The two caption lines are two points smaller and stacked beside the checkbox.
        Font small = font.deriveFont( size - 2 );
        labelSexagDeg1.setFont( small );
        labelSexagDeg2.setFont( small );
        labelSexagDeg1.setVerticalTextPosition( SwingConstants.BOTTOM );
        labelSexagDeg2.setVerticalTextPosition( SwingConstants.TOP );

        Box cboxtop = Box.createHorizontalBox();
        cboxtop.add( labelSexagDeg1 );
        cboxtop.add( Box.createHorizontalGlue() );
        Box cboxbot = Box.createHorizontalBox();
        cboxbot.add( labelSexagDeg2 );
        cboxbot.add( cboxSexagDeg );
        cboxbot.add( Box.createHorizontalGlue() );
        Box cbox = Box.createVerticalBox();
        cbox.add( cboxtop );
        cbox.add( cboxbot );

        Box sysbox = Box.createHorizontalBox();
        sysbox.add( boxcombo );
        sysbox.add( Box.createHorizontalStrut( 10 ) );
        sysbox.add( cbox );

        addLabeledWidget( labelSys, sysbox );
    }

    /**
     * Latitude-side verifiers share fieldLat and longitude-side ones share fieldLon;
     * reconfigureEditor installs one per field.
     */
    private void buildVerifiers()
    {
        vAltDeg = new DoubleVerifier( this, fieldLat,
                RANGE_ALTITUDE_LOW, RANGE_ALTITUDE_HIGH,
                true, true );

        vAzDeg = new DoubleVerifier( this, fieldLon,
                RANGE_AZIMUTH_LOW, RANGE_AZIMUTH_HIGH,
                true, true );

        vLonDeg = new DoubleVerifier( this, fieldLon,
                RANGE_LONGITUDE_LOW, RANGE_LONGITUDE_HIGH,
                true, false );

        vLatDeg = new DoubleVerifier( this, fieldLat,
                RANGE_LATITUDE_LOW, RANGE_LATITUDE_HIGH,
                true, true );

        vRASexag = new RAVerifier( this, fieldLon );
        vDecSexag = new DecVerifier( this, fieldLat );
    }

    /**
     * Order matters: configure* picks labels and verifiers, refresh re-renders the values in the
     * new format, then the chosen verifiers are installed and run at once on the current text.
     */
    private void reconfigureEditor()
    {
        if( isEquatorial() )
            configureEquatorial();
        else if( isAltAz() )
            configureAltAz();
        else
            configureNonEquatorial();

        refresh();

        setVerifier( fieldLon, "FOCUSLOST_VERIFIER", vLonCurrent );
        setVerifier( fieldLat, "FOCUSLOST_VERIFIER", vLatCurrent );

        vLonCurrent.verify();
        vLatCurrent.verify();

        configureToolTips();
    }

    private void configureAltAz()
    {
        labelLon.setText( LTAz );
        labelLat.setText( LTAlt );

        setEnabled( labelSexagDeg1, false );
        setEnabled( labelSexagDeg2, false );
        setEnabled( cboxSexagDeg, false );

        vLonCurrent = vAzDeg;
        vLatCurrent = vAltDeg;
    }

    private void configureEquatorial()
    {
        String strLon = LTRA;
        labelLon.setText( strLon );
        labelLat.setText( LTDec );

        // Allow user to modify checkbox.
        setEnabled( labelSexagDeg1, true );
        setEnabled( labelSexagDeg2, true );
        // The checkbox becomes usable only if the editor as a whole is enabled, while its captions
        // are always enabled here.
        setEnabled( cboxSexagDeg, isEnabled() );

        if( sexagesimal )
        {
            vLonCurrent = vRASexag;
            vLatCurrent = vDecSexag;
        }
        else
        {
            // With sexagesimal off, an equatorial system shows "RA (deg)" and "Dec (deg)" and
            // checks RA against the 0..360 longitude range.
            labelLon.setText( strLon + " (deg)" );
            labelLat.setText( LTDec + " (deg)" );
            vLonCurrent = vLonDeg;
            vLatCurrent = vLatDeg;
        }
    }

    /**
     * Used for every system that is neither equatorial nor alt-az, e.g. Galactic or Ecliptic.
     */
    private void configureNonEquatorial()
    {
        labelLon.setText( LTLon );
        labelLat.setText( LTLat );

        // Disable user control of checkbox.
        setEnabled( labelSexagDeg1, false );
        setEnabled( labelSexagDeg2, false );
        setEnabled( cboxSexagDeg, false );

        vLonCurrent = vLonDeg;
        vLatCurrent = vLatDeg;
    }

    private void configureToolTips()
    {
        // Mirrors the branch choice in reconfigureEditor, so each field's tooltip matches its
        // active verifier.
        if( isEquatorial() )
        {
            if( sexagesimal )
            {
                fieldLon.setToolTipText( TTTRA );
                fieldLat.setToolTipText( TTTDec );
            }
            else
            {
                fieldLon.setToolTipText( TTTLon );
                fieldLat.setToolTipText( TTTLat );
            }
        }
        else // Non-equatorial
        {
            if( isAltAz() )
            {
                fieldLon.setToolTipText( TTTAz );
                fieldLat.setToolTipText( TTTAlt );
            }
            else
            {
                fieldLon.setToolTipText( TTTLon );
                fieldLat.setToolTipText( TTTLat );
            }
        }
    }

    private String getCurrentSystem()
    {
        // Translates the selected label, e.g. "FK5 J2000" becomes SYSTEM_J2000.
        return getUILabelToBOMapping( comboSys, comboSys.getSelectedItem().toString() );
    }

    private boolean isAltAz()
    {
        String system = getCurrentSystem();
        return SkyCoordinates.isAltAz( system );
    }

    private boolean isEquatorial()
    {
        String system = getCurrentSystem();
        return SkyCoordinates.isEquatorial( system );
    }

    /**
     * Non-equatorial systems always display decimal degrees, whatever the checkbox state.
     */
    public boolean isSexagesimal()
    {
        if( sexagesimal && isEquatorial() )
            return true;
        else
            return false;
    }

    @Override
    public void update( FieldID fid, Object value )
    {
        // Placeholders; lon and lat are read only in branches where the matching FID set them.
        double lon=-99., lat=-99.;
        Object newvalue = value;
        // True only when both latitude and longitude lack content; then both fields show blank
        // instead of numbers.
        boolean shouldBeEmpty = emptyCoordinates();

        if( fid.equals( SkyCoordsModel.FID_LON ) )
        {
            // The value is parsed from its string form, so a non-numeric value throws
            // NumberFormatException out of update.
            lon = Double.parseDouble( value.toString() );
            if( shouldBeEmpty )
                newvalue = "";
            else
                newvalue = TextUtils.format( lon, MIN_CHARS_BEFORE, MAX_CHARS_AFTER );
        }

        // A system change from the model goes through the item listener with updatePending set, so
        // conversion may still run but no warning appears. This branch does not return, and the
        // value still reaches super.update below.
        if (fid.equals(CoordsEditor.FID_COORDS_SYSTEM)) {
            String system = (String)value;
            updatePending = true;
            this.coordSystemItemListener.updateCoordinateSystem(system);
            updatePending = false;
            reconfigureEditor();
        }

        if( fid.equals( SkyCoordsModel.FID_LAT ) )
        {
            lat = Double.parseDouble( value.toString() );
            if( shouldBeEmpty )
                newvalue = "";
            else
                newvalue = TextUtils.format( lat, MIN_CHARS_BEFORE, MAX_CHARS_AFTER );
        }
    
        if( fid.equals( SkyCoordsModel.FID_RESOLVEDBY ) )
        {
            // A null resolver clears the label.
            if( value == null )
                newvalue = "";
            else
                newvalue = "Resolved by " + (String) value;
        }

        // Decimal path: the formatted string from above goes straight to the widget.
        if( !isSexagesimal() )
        {
            updatePending = true;
            super.update( fid, newvalue );
            updatePending = false;
            return;
        }

        // Only remaining case is sexagesimal representation

        if( fid.equals( SkyCoordsModel.FID_LON ) )
        {
            try
            {
                if( shouldBeEmpty )
                    newvalue = "";
                else
                    newvalue = Convert4dp.degToHHMMSS( lon );
            }
            catch( OutOfRangeException|InvalidCoordException x )
            {}
        }
        else if( fid.equals( SkyCoordsModel.FID_LAT ) )
        {
            try
            {
                if( shouldBeEmpty )
                    newvalue = "";
                else
                    newvalue = Convert.degToDDMMSS( lat );
            }
            catch( OutOfRangeException|InvalidCoordException x )
            {}
        }

        // Kept set during super.update, so any combo selection it causes counts as model-driven.
        updatePending = true;
        super.update( fid, newvalue );
        updatePending = false;
    }

    private boolean emptyCoordinates()
    {
        SkyCoordsModel model = getModel();
        SkyCoordinates doc = (SkyCoordinates) model.getDocument();

        Latitude lat = doc.getLatitude();
        Longitude lon = doc.getLongitude();
        // One coordinate with content is enough to return false and show both values.
        if( !lat.hasContent() && !lon.hasContent() )
            return true;
        else
            return false;
    }

    /**
     * Reverse of update: in sexagesimal mode, typed RA and Dec text becomes degrees before the
     * base class receives it; otherwise the value passes through unchanged.
     */
    @Override
    public Object widgetUpdated( FieldID fid, Object value )
    {
        if( !isSexagesimal() )
            return super.widgetUpdated( fid, value );

        // Sexagesimal display.

        Object newvalue = value;
        double d=-99.;

        if( fid.equals( SkyCoordsModel.FID_LON ) )
        {
            String s = (String) value;
            try
            {
                // Example: "12:00:00" gives 180.0 degrees; on a parse failure d keeps its -99
                // placeholder.
                d = Convert4dp.HHMMSSToDeg( s );
            }
            catch( NumberFormatException |InvalidCoordException x )
            {}
            newvalue = new Double( d );
        }
        else if( fid.equals( SkyCoordsModel.FID_LAT ) )
        {
            String s = (String) value;
            try
            {
                d = Convert.DDMMSSToDeg( s );
            }
            catch( NumberFormatException |InvalidCoordException x )
            {}
            newvalue = new Double( d );
        }

        return super.widgetUpdated( fid, newvalue );
    }

    public void setSystemEnabled( boolean enabled )
    {
        comboSys.setEnabled( enabled );
    }

    /**
     * comboSys and labelSys are not in this list, so the system selector is not among the
     * user-restricted components.
     */
    @Override
    public List<JComponent> getUserRestrictedEditableComponents()
    {
        return Arrays.<JComponent>asList(
                fieldLat, fieldLon, labelLat, labelLon, cboxSexagDeg,
                labelSexagDeg1, labelSexagDeg2
                );
    }
}
