package alma.obsprep.ot.models.sciencegoals;

import alma.observatorycharacteristics.capabilities.AlmaCapabilities;
import alma.obsprep.bo.enumerations.CorrFraction;
import alma.obsprep.bo.enumerations.Telescope;
import alma.obsprep.bo.obsproject.ExpectedSpectralLine;
import alma.obsprep.bo.obsproject.InvalidGroupIndexException;
import alma.obsprep.bo.obsproject.OverlaidSpectralLine;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.services.experts.spectralline.SpectralLine;
import alma.obsprep.util.FrequencyRange;
import alma.valuetypes.Frequency;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import javax.swing.event.TableModelEvent;

/**
 * Model for one group of science spectral windows inside a SpectralSetupParameters document.
 * groupIndex picks the group and never changes, while the document can be replaced through
 * setDocument.
 */
public class SpectralWindowGroupModel extends Model {
    
    public static final FieldID FID_SPECTRALTYPE = new FieldID("SfiSpectralSetup.SpectralType");

    private static FieldID FID_DISPLAY_IMAGE_TABLE_CHECKBOX_USER_CONTROLLABLE = new FieldID("SpectralWindowSetupSuperEditor.enableDisplayImageTableCheckBox");
    
    private static final FieldID FID_TABLE = new FieldID("SpectralWindowSetupSuperEditor.table");
    public static final FieldID FID_IMAGE_TABLE = new FieldID("SpectralWindowSetupSuperEditor.imageTable");
    private static final FieldID FID_SELECT_LINES = new FieldID("SpectralWindowSetupSuperEditor select lines");
    private static final FieldID FID_DISPLAY_IMAGE_TABLE_CHECKBOX = new FieldID("SpectralWindowSetupSuperEditor.displayImageTable");
    private static final FieldID FID_WALSH_SWITCHING = new FieldID("SfiSpectralSetup.WalshSwitchingEnabled");
    
    private WalshSwitchControllerInterface walshSwitchController = null;
    private static final FieldID REPRESENTATIVE_WINDOW_MODIFIED = new FieldID("SpectralWindowGroup.ReprWindowModified");
    private static final FieldID REPRESENTATIVE_WINDOW_SELECTED = new FieldID("SpectralWindowGroup.ReprWindowSelected");

    /**
     * Caps the windows per baseband at a quarter of the capability's maximum window count,
     * truncated toward zero. For example, 16 gives 4 and 18 also gives 4.
     */
    private static final int MAX_WINDOWS_PER_BASEBAND = (int) (AlmaCapabilities.getInstance().getMaxNumberSw() / 4.0);
    
    private final MultiResolutionElementTableModel tableModel = new MultiResolutionElementTableModel();
    
    private final int groupIndex;

    public SpectralWindowGroupModel(final SpectralSetupParameters ssp, int groupIndex) {
        super(null);
        this.groupIndex = groupIndex;
        
        // Every table change is forwarded with the group's current windows. Walsh-switching
        // availability is refreshed before the representative-window notices below.
        tableModel.addTableModelListener(e -> {
            ScienceSpectralWindow[] groupWindows = getScienceSpectralWindows();
            getController().modelChanged(FID_TABLE, groupWindows);

            int columnIndex = e.getColumn();
            if(walshSwitchController != null) {
                walshSwitchController.setWalshSwitchingUserAvailability();
            }
            // A column of -1 marks a change to whole rows, so only single-column updates can count
            // as a representative-window edit.
            if (e.getType() == TableModelEvent.UPDATE && columnIndex > -1) {
                int index = e.getFirstRow();
                if (index < tableModel.getRowCount()) {
                    // it is possible to get an event for a deleted row.
                    ScienceSpectralWindow w = tableModel.getSpectralWindow(e.getFirstRow());
                    // Only the representative window publishes. A change in the SETREPFREQ column
                    // counts as selecting it, and a change in any other column as modifying it.
                    if (w.getRepresentativeWindow()) {
                        if (MultiResolutionElementTableModel.ColumnDescriptor.SETREPFREQ.getColumnIndex() == columnIndex) {
                            publish(REPRESENTATIVE_WINDOW_SELECTED, w);
                        } else {
                           publish(REPRESENTATIVE_WINDOW_MODIFIED, w);
                        }
                    }
                }
            }
        });
        setDocument(ssp);
    }
    
    @Override
    public void setDocument(Object document) {
        this.document = document;
        // The table model is pointed at the new document before publish, so the refresh shows the
        // new group's rows.
        tableModel.setDocument(getSpectralSetupParameters(), groupIndex);
        publish();
    }
    
    /**
     * Returns an empty array rather than null when there is no document, so callers can loop
     * without a check.
     */
    public ScienceSpectralWindow[] getScienceSpectralWindows(){
        SpectralSetupParameters ssp = getSpectralSetupParameters();
        if (ssp != null){
            return getSpectralSetupParameters().getScienceSpectralWindowGroup(groupIndex);
        } else {
            return new ScienceSpectralWindow[0];
        }
    }
    
    public SpectralSetupParameters getSpectralSetupParameters() {
        // we know we have a spectral setup parameters document
        return (SpectralSetupParameters) document;
    }

    public ScienceSpectralWindow[] getSpectralWindows(){
        if (document == null) {
            return new ScienceSpectralWindow[0];
        }
        else {
            return getSpectralSetupParameters().getScienceSpectralWindowGroup(groupIndex);
        }
    }

    /**
     * Windows of every other group, in document order; empty when there is no document.
     */
    public ScienceSpectralWindow[] getSpectralWindowsInOtherGroups(){
        if (document == null) {
            return new ScienceSpectralWindow[0];
        } else {
            Collection<ScienceSpectralWindow> other = new ArrayList<>();
            for (ScienceSpectralWindow spw : getSpectralSetupParameters().getScienceSpectralWindow()){
                if (spw.getGroupIndex() != groupIndex){
                    other.add(spw);
                }
            }
            return other.toArray(new ScienceSpectralWindow[other.size()]);
        }
    }
    
    public int getGroupIndex(){
        return groupIndex;
    }
    
    // allow the view to obtain and use the model to manipulate
    public MultiResolutionElementTableModel getTableModel() {
        return tableModel;
    }

    @Override
    public void publish() {
        publish(FID_TABLE, document);
        tableModel.fireTableDataChanged();
        SpectralSetupParameters ssp = getSpectralSetupParameters();
        if (ssp != null){
            publish(REPRESENTATIVE_WINDOW_MODIFIED, ssp.getRepresentativeSpectralWindow());
            // The side band separation value is published under the Walsh switching field.
            publish(FID_WALSH_SWITCHING, ssp.getAdvancedSpectralSetup().getSideBandSeparation());
        }
    }

    @Override
    public Object update(Editor e, FieldID fid, Object value) {
        if (FID_SELECT_LINES.equals(fid) && value instanceof List) {
            List<SpectralLine> selected = (List) value;
            
            // Never takes more lines than fit in one baseband; the extra lines at the end are
            // dropped.
            if (selected.size() > MAX_WINDOWS_PER_BASEBAND)
                selected = selected.subList(0, MAX_WINDOWS_PER_BASEBAND);
            
            SpectralSetupParameters ssp = getSpectralSetupParameters();
            
            // Feedback is suspended while windows are removed and added, so the advanced setup is
            // recomputed once at the end instead of after every change.
            ssp.setSuspendAdvancedFeedback(true);
            
            // Windows keyed by UUID. Whatever is left in the map after the next loop was
            // deselected by the user.
            Map<UUID, ScienceSpectralWindow> mapByUuid = new HashMap<>();
            for (ScienceSpectralWindow window:getScienceSpectralWindows())
                mapByUuid.put(window.getUUID(), window);

            // Remove all new transitions selected that are already present in the ssp.
            Set<UUID> uuids = mapByUuid.keySet();
            Collection<SpectralLine> alreadyInProposal = new ArrayList<>();
            // A selected line that already has a window in this group is kept as it is. It leaves
            // the map so its window is not deleted, and leaves the selection so it is not added
            // twice.
            for (SpectralLine line:selected) {
                UUID uuid = line.getScienceSpectralWindowUUID();
                if (uuid != null && uuids.contains(uuid)) {
                    alreadyInProposal.add(line);
                    mapByUuid.remove(uuid);
                }
            }
            selected.removeAll(alreadyInProposal);
            
            for (ScienceSpectralWindow w: mapByUuid.values()){
                deleteWindow(w);
            }
                        
            // if the already defined spw s and the newly requested add up to more than 1, 
            // revise all of the correlator fractions
            CorrFraction fraction;
            // Share of the correlator used by the kept windows. For example, kept windows of 8 and
            // 16 units give 24/32 = 0.75.
            double fractionUsed = getCorrelatorFraction(alreadyInProposal);
            // When the kept windows already use the whole correlator, the fraction is chosen from
            // the count of kept plus new windows. Otherwise it is chosen from the new count and
            // the share already used. Only the new windows get it set.
            if (fractionUsed >= 1){
                int numWindows = getWindowCount() + selected.size();      // include the selected ones, we're going to replace all
                fraction = CorrFractionFinder.getCorrFraction(numWindows);
            } 
            else {
               fraction = CorrFractionFinder.getCorrFraction(selected.size(), fractionUsed);
            }
            
            //  this is the list of spectral lines selected from the catalog
            //  keep track of how many lines we have selected already
            int index = getWindowCount();
            for (SpectralLine line : selected) {
                // Kept windows count toward the cap too, so new windows are only appended while
                // the group has room.
                if(index < MAX_WINDOWS_PER_BASEBAND) {
                    ScienceSpectralWindow w = addSpectralLine(index++, line);
                    w.setGroupResourceUse(fraction.resourceUse);
                }
            }
            
            // Feedback is switched back on before the single recomputation. With no science goal,
            // no feedback runs.
            ssp.setSuspendAdvancedFeedback(false);
            try {
                if (ssp.getScienceGoal() != null){
                    ssp.feedbackAdvancedSetup(ssp.getScienceGoal().getKeyTargetParametersPosition());
                }
            }
            catch (InvalidGroupIndexException e1) {
            	e1.printStackTrace();
            }
        }
        else if (fid.equals(FID_DISPLAY_IMAGE_TABLE_CHECKBOX)) {
            tableModel.setImageSpectralWindowMode((boolean)value);
            // A full publish follows the mode change so the view refreshes its rows.
            publish();
            return value;
        }
        else if (fid.equals(FID_DISPLAY_IMAGE_TABLE_CHECKBOX_USER_CONTROLLABLE)) {
            publish(fid, value);
            return value;
        }
        else if (fid.equals(FID_WALSH_SWITCHING)) {
            boolean isWSEnabled = ((Boolean) value).booleanValue();
    
            // Walsh-switching is being disabled, so the use image
            // checkbox of all science spws has to be set to false.
            if (!isWSEnabled){
                SpectralSetupParameters ssp = (SpectralSetupParameters) getDocument();
                // For each science spw in this group, set useImage to false
                for (ScienceSpectralWindow scienceSpectralWindow : ssp.getScienceSpectralWindowGroup(groupIndex)) {
                    scienceSpectralWindow.getAdvancedWindowSetup().setUseImage(false);
                }
                return null;
            }
        }
        return null;
    }

    /**
     * Sums whole units as integers and divides by 32 once, so the sum itself stays exact. Lines
     * with no matching window in this group are skipped.
     */
    private double getCorrelatorFraction(Collection<SpectralLine> lines) {
        int sum = 0;    // do not use floating point
        for(SpectralLine l: lines)
        {
            UUID uuid = l.getScienceSpectralWindowUUID();
            ScienceSpectralWindow window = getScienceSpectralWindow(uuid);
            if (window == null)
                continue;

            sum += window.getFraction().getUnits();
        }
        return sum / 32d;
    }
    
    /**
     * Linear search over this group only; returns null when nothing matches.
     */
    private ScienceSpectralWindow getScienceSpectralWindow(UUID uuid){
        for (ScienceSpectralWindow w : getScienceSpectralWindows()){
            if (Objects.equals(w.getUUID(), uuid)){
                return w;
            }
        }
        return null;
    }

    /** Add the specified transition as a new window at the index within its group.
     * @param index The index within the group.
     * @param line The spectral line to add as a new window
     * @return the newly added window, or null if there is no document
     */
    public ScienceSpectralWindow addSpectralLine(int index, SpectralLine line)
    {
        SpectralSetupParameters ssp = getSpectralSetupParameters();
        
        if (ssp == null)
            return null;
        
        ScienceSpectralWindow window = convertToWindow(line);
        // In ESALMA selection, a window added at a group index above 0 copies the correlator
        // configuration mode of the document's first window.
        if (Telescope.getTelescopeSelection() == Telescope.ESALMA && index > 0) {
            ScienceSpectralWindow w0 = ssp.getScienceSpectralWindow(0);
            window.setCorrConfigMode(w0.getCorrConfigMode());
        }
        
        // New windows start with useImage set when Walsh switching is on. Turning switching off in
        // update clears it again.
        if(ssp.isWalshSwitching())
            window.getAdvancedWindowSetup().setUseImage(true);
        
        // Lines are copied before the window joins the document, so the scan of existing windows
        // never meets the new window itself.
        addExistingRestFrequenciesToSPW(window, ssp);
        
        ssp.addScienceSpectralWindow(groupIndex, index, window);
        
        if(walshSwitchController != null)
            walshSwitchController.setSPWBandwidthToWalshSwitchingCompatibility();

        return window;
    }
    
    /** Adds to the new window the overlaid and already expected lines whose rest frequency
     * falls into its signal or image sideband range.
     */
    private void addExistingRestFrequenciesToSPW(ScienceSpectralWindow newWindow, SpectralSetupParameters ssp) {
        if (ssp == null) {
            throw new NullPointerException("Illegal argument. The argument cannot be null: ssp");
        }
        if (newWindow == null) {
            throw new NullPointerException("Illegal argument. The argument cannot be null: window");
        }

        // get the rest frequency range for the new signal sideband signal:
        Frequency effectiveBandwidthRest = newWindow.getEffectiveBandwidth().inverseDopplerShifted(ssp.getSourceVelocity());
        FrequencyRange signalSPWFrequencyRange = FrequencyRange.centredOn(newWindow.getCenterFrequency(), effectiveBandwidthRest);
        
        // get the rest frequency range for the new image sideband signal, if it exists
        Optional<FrequencyRange> spwImageFrequency = ssp.getSPWImageFrequency(newWindow);
        
        // Since a check for multiple lines within a sideband range has not been done yet, 
        // we could get multiple rest frequency hits from the overlaid list in multiple sideband ranges.
        // We only want the line in one place. And of course this affects lines both already existing in spectral windows 
        // and new lines being added from the overlaid lines list. Just put an entry into the set below after they
        // have been added to the new window.
        Set<String> linesAlreadyAdded = new HashSet<>();
        
        ExpectedSpectralLine newExpectedLine = null;
        
        // Overlaid lines are scanned first. An id taken here is skipped later, even if an existing
        // window also carries it.
        for (OverlaidSpectralLine overlaidLine : ssp.getOverlaidSpectralLine()) {
            if (!linesAlreadyAdded.contains(overlaidLine.getUniqueId())) {
                newExpectedLine = null;
                if (signalSPWFrequencyRange.contains(overlaidLine.getRestFrequency())) {
                    newExpectedLine = ExpectedSpectralLine.createNewExpectedLine(overlaidLine);
                    linesAlreadyAdded.add(overlaidLine.getUniqueId());
                } else if (spwImageFrequency.isPresent() && spwImageFrequency.get().contains(overlaidLine.getRestFrequency())) {
                    newExpectedLine = ExpectedSpectralLine.createNewExpectedLine(overlaidLine);
                    linesAlreadyAdded.add(overlaidLine.getUniqueId());
                }
                if (newExpectedLine != null) {
                    newWindow.addExpectedSpectralLine(newExpectedLine);
                }
            }
        }
        
        // Next come the expected lines already attached to windows in the document. Each is tested
        // against the new window's signal and image ranges.
        for (ScienceSpectralWindow window: ssp.getScienceSpectralWindow()) {
            for(ExpectedSpectralLine expectedLine: window.getExpectedSpectralLine()) {
                if (!linesAlreadyAdded.contains(expectedLine.getUniqueId())) {
                    newExpectedLine = null;
                    if (signalSPWFrequencyRange.contains(expectedLine.getRestFrequency())) {
                        newExpectedLine = ExpectedSpectralLine.createNewExpectedLine(expectedLine);
                        linesAlreadyAdded.add(expectedLine.getUniqueId());
                    } else if (spwImageFrequency.isPresent() && spwImageFrequency.get().contains(expectedLine.getRestFrequency())) {
                        newExpectedLine = ExpectedSpectralLine.createNewExpectedLine(expectedLine);
                        linesAlreadyAdded.add(expectedLine.getUniqueId());
                    }
                    if (newExpectedLine != null) {
                        newWindow.addExpectedSpectralLine(newExpectedLine);
                    }
                }
            }
        }
    }

    /**
     * Builds a window that is not yet in any document: centre frequency in GHz, the title as
     * transition name, and the catalogue id only when the line has one.
     */
    private ScienceSpectralWindow convertToWindow(SpectralLine line)
    {
        ScienceSpectralWindow window = ScienceSpectralWindow.createScienceSpectralWindow();
        window.getCenterFrequency().setContentAndUnit(line.getFrequency());
        
        //  convert to GHz
        window.getCenterFrequency().convertToGHz();

        // Set the title
        window.setTransitionName(line.getTitle());

        // attach the spectral line unique identifier 
        Integer splatId = line.getLineId();
        if (splatId != null) {
            window.setSplatalogId(splatId);
        }

        return window;
    }

    /**
     * row indexes this group's array. An out-of-range row throws ArrayIndexOutOfBoundsException,
     * and a null document throws NullPointerException.
     */
    public void deleteWindow(int row) {
        ScienceSpectralWindow window = getSpectralWindows()[row];
        deleteWindow(window);
    }
    
    public void deleteWindow(ScienceSpectralWindow window){
        SpectralSetupParameters ssp = getSpectralSetupParameters();
        ssp.removeAbstractScienceSpectralWindow(window);
    }
    
    public int getWindowCount(){
        if (getSpectralWindows() ==  null)
            return 0;
        return getSpectralWindows().length;
    }

    public void setWalshSwitchController(
    		WalshSwitchControllerInterface walshSwitchController) {
        this.walshSwitchController = walshSwitchController;
    }
}
