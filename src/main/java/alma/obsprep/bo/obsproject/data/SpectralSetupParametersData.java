/*
 * Wraps a SpectralSetupParametersT storage object as a spectral setup: frequencies, flags, an
 * advanced setup, overlaid lines, a type and polarisation held as enum strings, and an ordered mix
 * of spectral windows and scans. Single children and overlaid lines are wrapped from storage on
 * first access and cached, and each change updates storage and cache together, then fires a
 * property-change event. Windows and scans share one cached list while the storage object keeps
 * two, so each change rewrites both from the cache through storeWindows. Copying, wrapping and
 * reference listing visit every child through the stored-value accessors.
 */
package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.AdvancedSpectralSetupT;
import alma.entity.xmlbinding.obsproject.OverlaidSpectralLineT;
import alma.entity.xmlbinding.obsproject.ScienceSpectralWindowT;
import alma.entity.xmlbinding.obsproject.SpectralScanT;
import alma.entity.xmlbinding.obsproject.SpectralSetupParametersT;
import alma.entity.xmlbinding.obsproject.types.SpectralSetupParametersTPolarisationType;
import alma.entity.xmlbinding.obsproject.types.SpectralSetupParametersTTypeType;
import alma.entity.xmlbinding.valuetypes.FrequencyT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.ReferenceableProxy;
import alma.hla.runtime.obsprep.bo.ReferenceablesMap;
import alma.hla.runtime.obsprep.bo.Referring;
import alma.obsprep.bo.obsproject.AbstractScienceSpectralWindow;
import alma.obsprep.bo.obsproject.AdvancedSpectralSetup;
import alma.obsprep.bo.obsproject.OverlaidSpectralLine;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.SpectralScan;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.valuetypes.Frequency;

import java.util.ArrayList;
import java.util.List;

/**
 * The spectral setup of a goal: type, polarisation, spectral windows or scan, overlaid lines.
 */
public abstract class SpectralSetupParametersData extends BusinessObject implements IBusinessObject
{
    /**
     * String forms of the storage enum values; setType turns a string back into the enum with
     * valueOf.
     */
    public final static String TYPE_CONTINUUM = SpectralSetupParametersTTypeType.CONTINUUM.toString();
    public final static String TYPE_FULL = SpectralSetupParametersTTypeType.FULL.toString();
    public final static String TYPE_SCAN = SpectralSetupParametersTTypeType.SCAN.toString();
    /**
     * Same order as the constants above; getKnownTypeList hands out this array itself.
     */
    protected static String[] knownTypeList = { TYPE_CONTINUUM, TYPE_FULL, TYPE_SCAN };
    public final static String POLARISATION_SINGLE_X = SpectralSetupParametersTPolarisationType.SINGLE_X.toString();
    public final static String POLARISATION_SINGLE_Y = SpectralSetupParametersTPolarisationType.SINGLE_Y.toString();
    public final static String POLARISATION_DOUBLE = SpectralSetupParametersTPolarisationType.DOUBLE.toString();
    public final static String POLARISATION_FULL = SpectralSetupParametersTPolarisationType.FULL.toString();
    /**
     * getKnownPolarisationList hands out this array itself.
     */
    protected static String[] knownPolarisationList = { POLARISATION_SINGLE_X, POLARISATION_SINGLE_Y, POLARISATION_DOUBLE, POLARISATION_FULL };

    /**
     * Caches of wrapped children; each stays null until it is read from a stored value or set.
     */
    private Frequency boRepresentativeFrequency;
    private Frequency boSingleContinuumFrequency;
    private AdvancedSpectralSetup boAdvancedSpectralSetup;
    /**
     * Wrappers for the stored overlaid lines, kept index-aligned with the storage object's list;
     * null until first loaded.
     */
    private List<OverlaidSpectralLine> boOverlaidSpectralLine;
    /** The windows and scans in their order; the castor object keeps the two kinds apart. */
    private List<AbstractScienceSpectralWindow> boWindows;

    protected SpectralSetupParametersData(SpectralSetupParametersT castorObject)
    {
        super(castorObject);
    }

    public static SpectralSetupParameters createSpectralSetupParameters()
    {
        // Starts from a blank storage object and runs initAsNew before returning the concrete
        // type.
        SpectralSetupParametersData ret = new SpectralSetupParameters(new SpectralSetupParametersT());
        ret.initAsNew();
        return (SpectralSetupParameters) ret;
    }

    @Override
    public SpectralSetupParametersT getCastorObject()
    {
        return (SpectralSetupParametersT) storageObject;
    }

    public void setRepresentativeFrequency(Frequency newValue)
    {
        // Storage object first, then the old child is released, the new one cached and adopted,
        // and the event fired; null clears both storage and cache.
        getCastorObject().setRepresentativeFrequency(newValue == null ? null : newValue.getCastorObject());
        orphan(boRepresentativeFrequency);
        boRepresentativeFrequency = newValue;
        adopt(this, newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.SpectralSetupParameters.representativeFrequency", newValue);
    }

    /** @return RepresentativeFrequency as stored (may be null) */
    public Frequency gettrueRepresentativeFrequency()
    {
        FrequencyT so = getCastorObject().getRepresentativeFrequency();
        if (boRepresentativeFrequency == null && so != null) {
            boRepresentativeFrequency = new Frequency(so);
            adopt(this, boRepresentativeFrequency);
        }
        return boRepresentativeFrequency;
    }

    /** @return RepresentativeFrequency, a new one (stored) when there is none */
    public Frequency getRepresentativeFrequency()
    {
        // A missing representative frequency is created and stored through the setter, so this
        // getter can change the setup and fire an event.
        if (gettrueRepresentativeFrequency() == null)
            setRepresentativeFrequency(Frequency.createFrequency());
        return boRepresentativeFrequency;
    }


    public void setSingleContinuumFrequency(Frequency newValue)
    {
        // Only delegates, so a caller's value and the getter's default take the same store path.
        storeSingleContinuumFrequency(newValue);
    }

    /** The subclass's setter copies into the stored frequency, so the default is stored here. */
    private void storeSingleContinuumFrequency(Frequency newValue)
    {
        getCastorObject().setSingleContinuumFrequency(newValue == null ? null : newValue.getCastorObject());
        orphan(boSingleContinuumFrequency);
        boSingleContinuumFrequency = newValue;
        adopt(this, newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.SpectralSetupParameters.singleContinuumFrequency", newValue);
    }

    /** @return SingleContinuumFrequency as stored (may be null) */
    public Frequency gettrueSingleContinuumFrequency()
    {
        FrequencyT so = getCastorObject().getSingleContinuumFrequency();
        if (boSingleContinuumFrequency == null && so != null) {
            boSingleContinuumFrequency = new Frequency(so);
            adopt(this, boSingleContinuumFrequency);
        }
        return boSingleContinuumFrequency;
    }

    /** @return SingleContinuumFrequency, a new one (stored) when there is none */
    public Frequency getSingleContinuumFrequency()
    {
        // The default is stored through storeSingleContinuumFrequency, which still fires the
        // change event.
        if (gettrueSingleContinuumFrequency() == null)
            storeSingleContinuumFrequency(Frequency.createFrequency());
        return boSingleContinuumFrequency;
    }


    public void setIsSingleContinuumSkyFrequency(boolean newValue)
    {
        getCastorObject().setIsSingleContinuumSkyFrequency(newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.SpectralSetupParameters.isSingleContinuumSkyFrequency", newValue);
    }

    public boolean getIsSingleContinuumSkyFrequency()
    {
        // Reads the primitive even when unset; hasIsSingleContinuumSkyFrequency or the gettrue
        // accessor tell the two cases apart.
        return getCastorObject().getIsSingleContinuumSkyFrequency();
    }

    /** @return IsSingleContinuumSkyFrequency, null when not set */
    public Boolean gettrueIsSingleContinuumSkyFrequency()
    {
        // An unset flag gives null and a stored false gives Boolean.FALSE.
        return getCastorObject().hasIsSingleContinuumSkyFrequency() ? getCastorObject().getIsSingleContinuumSkyFrequency() : null;
    }

    public boolean hasIsSingleContinuumSkyFrequency()
    {
        return getCastorObject().hasIsSingleContinuumSkyFrequency();
    }


    public void setSpectralLineWSEnabled(boolean newValue)
    {
        getCastorObject().setSpectralLineWSEnabled(newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.SpectralSetupParameters.spectralLineWSEnabled", newValue);
    }

    public boolean getSpectralLineWSEnabled()
    {
        // Reads the primitive without checking hasSpectralLineWSEnabled.
        return getCastorObject().getSpectralLineWSEnabled();
    }

    /** @return SpectralLineWSEnabled, null when not set */
    public Boolean gettrueSpectralLineWSEnabled()
    {
        return getCastorObject().hasSpectralLineWSEnabled() ? getCastorObject().getSpectralLineWSEnabled() : null;
    }

    public boolean hasSpectralLineWSEnabled()
    {
        return getCastorObject().hasSpectralLineWSEnabled();
    }


    public void setAdvancedSpectralSetup(AdvancedSpectralSetup newValue)
    {
        getCastorObject().setAdvancedSpectralSetup(newValue == null ? null : newValue.getCastorObject());
        orphan(boAdvancedSpectralSetup);
        boAdvancedSpectralSetup = newValue;
        adopt(this, newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.SpectralSetupParameters.advancedSpectralSetup", newValue);
    }

    /** @return AdvancedSpectralSetup as stored (may be null) */
    public AdvancedSpectralSetup gettrueAdvancedSpectralSetup()
    {
        AdvancedSpectralSetupT so = getCastorObject().getAdvancedSpectralSetup();
        if (boAdvancedSpectralSetup == null && so != null) {
            boAdvancedSpectralSetup = new AdvancedSpectralSetup(so);
            adopt(this, boAdvancedSpectralSetup);
        }
        return boAdvancedSpectralSetup;
    }

    /** @return AdvancedSpectralSetup, a new one (stored) when there is none */
    public AdvancedSpectralSetup getAdvancedSpectralSetup()
    {
        // A missing advanced setup is created with createAdvancedSpectralSetup, stored and
        // announced with an event.
        if (gettrueAdvancedSpectralSetup() == null)
            setAdvancedSpectralSetup(AdvancedSpectralSetup.createAdvancedSpectralSetup());
        return boAdvancedSpectralSetup;
    }


    private List<OverlaidSpectralLine> listOverlaidSpectralLine()
    {
        // Built once from the storage object; each stored line is wrapped, adopted with this setup
        // as owner and appended in stored order.
        if (boOverlaidSpectralLine == null) {
            boOverlaidSpectralLine = new ArrayList<OverlaidSpectralLine>();
            for (OverlaidSpectralLineT so : getCastorObject().getOverlaidSpectralLine()) {
                OverlaidSpectralLine bo = new OverlaidSpectralLine(so);
                adopt(this, bo);
                boOverlaidSpectralLine.add(bo);
            }
        }
        return boOverlaidSpectralLine;
    }

    public OverlaidSpectralLine[] getOverlaidSpectralLine()
    {
        // A fresh array on each call, so changing it does not change the setup.
        return listOverlaidSpectralLine().toArray(new OverlaidSpectralLine[0]);
    }

    /** @return OverlaidSpectralLine as stored (empty when there is none) */
    public OverlaidSpectralLine[] gettrueOverlaidSpectralLine()
    {
        return getOverlaidSpectralLine();
    }

    public OverlaidSpectralLine getOverlaidSpectralLine(int index)
    {
        // An index outside 0..count-1 throws from List.get.
        return listOverlaidSpectralLine().get(index);
    }

    public int getOverlaidSpectralLineCount()
    {
        return listOverlaidSpectralLine().size();
    }

    public void addOverlaidSpectralLine(OverlaidSpectralLine bo)
    {
        // Appending is an insert at the current count.
        addOverlaidSpectralLine(getOverlaidSpectralLineCount(), bo);
    }

    public void addOverlaidSpectralLine(int index, OverlaidSpectralLine bo) throws IndexOutOfBoundsException
    {
        // The cache is changed first, so a bad index throws before the storage object is touched.
        listOverlaidSpectralLine().add(index, bo);
        getCastorObject().addOverlaidSpectralLine(index, bo.getCastorObject());
        adopt(this, bo);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.SpectralSetupParameters.overlaidSpectralLine", bo);
    }

    public boolean removeOverlaidSpectralLine(OverlaidSpectralLine bo)
    {
        // indexOf uses equals and finds the first match; the same index is then removed from
        // storage, which relies on the cache and storage lists staying aligned.
        int index = listOverlaidSpectralLine().indexOf(bo);
        // A line not in this setup leaves everything unchanged and fires no event.
        if (index < 0)
            return false;
        listOverlaidSpectralLine().remove(index);
        getCastorObject().removeOverlaidSpectralLineAt(index);
        orphan(bo);
        // The event carries null rather than the removed line.
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.SpectralSetupParameters.overlaidSpectralLine", null);
        return true;
    }

    public void clearOverlaidSpectralLine()
    {
        // The loop loads the cache first, so every existing line is orphaned before both lists are
        // emptied.
        for (OverlaidSpectralLine bo : listOverlaidSpectralLine())
            orphan(bo);
        listOverlaidSpectralLine().clear();
        getCastorObject().removeAllOverlaidSpectralLine();
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.SpectralSetupParameters.overlaidSpectralLine", null);
    }


    /** @throws IllegalArgumentException when the value is not one of the TYPE_ constants */
    public void setType(String newValue) throws IllegalArgumentException
    {
        // The enum lookup runs before anything is stored or any event fires, so a rejected string
        // changes nothing.
        getCastorObject().setType(SpectralSetupParametersTTypeType.valueOf(newValue));
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.SpectralSetupParameters.type", newValue);
    }

    /** @return Type, null when not set */
    public String getType()
    {
        SpectralSetupParametersTTypeType value = getCastorObject().getType();
        // No default is created here: an unset type reads as null, unlike the frequency getters.
        return (value == null) ? null : value.toString();
    }

    public static String[] getKnownTypeList()
    {
        // Returns the shared static array itself on every call.
        return knownTypeList;
    }


    /** @throws IllegalArgumentException when the value is not one of the POLARISATION_ constants */
    public void setPolarisation(String newValue) throws IllegalArgumentException
    {
        // As in setType, the enum lookup runs before the event fires.
        getCastorObject().setPolarisation(SpectralSetupParametersTPolarisationType.valueOf(newValue));
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.SpectralSetupParameters.polarisation", newValue);
    }

    /** @return Polarisation, null when not set */
    public String getPolarisation()
    {
        SpectralSetupParametersTPolarisationType value = getCastorObject().getPolarisation();
        return (value == null) ? null : value.toString();
    }

    public static String[] getKnownPolarisationList()
    {
        return knownPolarisationList;
    }

    private List<AbstractScienceSpectralWindow> listWindows()
    {
        // The cache is filled with every stored science window, then every stored scan, so after
        // loading all windows come before all scans; e.g. stored windows W1, W2 and scan S1 load
        // as W1, W2, S1.
        if (boWindows == null) {
            boWindows = new ArrayList<AbstractScienceSpectralWindow>();
            for (ScienceSpectralWindowT so : getCastorObject().getScienceSpectralWindow())
                boWindows.add(new ScienceSpectralWindow(so));
            for (SpectralScanT so : getCastorObject().getSpectralScan())
                boWindows.add(new SpectralScan(so));
            // All wrappers are adopted after both loops, with this setup as owner.
            for (AbstractScienceSpectralWindow w : boWindows)
                adopt(this, w);
        }
        return boWindows;
    }

    private void storeWindows()
    {
        // Both storage lists are emptied and refilled in cache order, so storage holds the same
        // members as the cache and keeps each kind's relative order.
        getCastorObject().removeAllScienceSpectralWindow();
        getCastorObject().removeAllSpectralScan();
        for (AbstractScienceSpectralWindow w : listWindows()) {
            // Anything that is not a ScienceSpectralWindow is cast to SpectralScan, so the cache
            // must only hold those two kinds; any other subclass throws ClassCastException here.
            if (w instanceof ScienceSpectralWindow)
                getCastorObject().addScienceSpectralWindow(((ScienceSpectralWindow) w).getCastorObject());
            else
                getCastorObject().addSpectralScan(((SpectralScan) w).getCastorObject());
        }
        // One event with null follows every rewrite, whatever changed.
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.SpectralSetupParameters.abstractScienceSpectralWindow", null);
    }

    public AbstractScienceSpectralWindow[] getAbstractScienceSpectralWindow()
    {
        // A fresh array in cache order, windows and scans mixed.
        return listWindows().toArray(new AbstractScienceSpectralWindow[0]);
    }

    /** @return AbstractScienceSpectralWindow as stored (empty when there is none) */
    public AbstractScienceSpectralWindow[] gettrueAbstractScienceSpectralWindow()
    {
        return getAbstractScienceSpectralWindow();
    }

    public int getAbstractScienceSpectralWindowCount()
    {
        return listWindows().size();
    }

    public void addAbstractScienceSpectralWindow(AbstractScienceSpectralWindow bo)
    {
        addAbstractScienceSpectralWindow(getAbstractScienceSpectralWindowCount(), bo);
    }

    public void addAbstractScienceSpectralWindow(int index, AbstractScienceSpectralWindow bo)
    {
        // Inserts at index in the mixed list, adopts, then rewrites storage; an index outside
        // 0..count throws from List.add before adoption.
        listWindows().add(index, bo);
        adopt(this, bo);
        storeWindows();
    }

    public boolean removeAbstractScienceSpectralWindow(AbstractScienceSpectralWindow bo)
    {
        // List.remove uses equals and removes the first match; a window not present returns false
        // with no event and no rewrite.
        if (!listWindows().remove(bo))
            return false;
        orphan(bo);
        storeWindows();
        return true;
    }

    public void clearAbstractScienceSpectralWindow()
    {
        // Each window is orphaned before the cache is cleared; storeWindows then empties both
        // storage lists.
        for (AbstractScienceSpectralWindow w : listWindows())
            orphan(w);
        listWindows().clear();
        storeWindows();
    }

    public ScienceSpectralWindow[] getScienceSpectralWindow()
    {
        // Filters the mixed list, keeping its order; the result is built anew on every call.
        List<ScienceSpectralWindow> ret = new ArrayList<ScienceSpectralWindow>();
        for (AbstractScienceSpectralWindow w : listWindows())
            if (w instanceof ScienceSpectralWindow)
                ret.add((ScienceSpectralWindow) w);
        return ret.toArray(new ScienceSpectralWindow[0]);
    }

    public ScienceSpectralWindow getScienceSpectralWindow(int index)
    {
        // The index counts only science windows, e.g. for S1, W1, W2 index 0 gives W1; each call
        // rebuilds the filtered array.
        return getScienceSpectralWindow()[index];
    }

    public int getScienceSpectralWindowCount()
    {
        // Counts by building the filtered array, so each call makes a full pass over the list.
        return getScienceSpectralWindow().length;
    }

    public SpectralScan[] getAbstractScienceSpectralWindowSpectralScan()
    {
        // Same filter for scans, in list order.
        List<SpectralScan> ret = new ArrayList<SpectralScan>();
        for (AbstractScienceSpectralWindow w : listWindows())
            if (w instanceof SpectralScan)
                ret.add((SpectralScan) w);
        return ret.toArray(new SpectralScan[0]);
    }

    @Override
    public SpectralSetupParameters deepCopy() throws CopyException
    {
        // Only narrows the copy's type; the copy itself is made by the superclass.
        return (SpectralSetupParameters) super.deepCopy();
    }

    @Override
    protected SpectralSetupParameters invokeCreateUnitialized()
    {
        // Supplies the empty instance, with its own storage object, that a copy is filled into.
        return new SpectralSetupParameters(new SpectralSetupParametersT());
    }

    @Override
    protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException
    {
        super.initAttribsAndPartsFrom(original, copier);
        SpectralSetupParametersData orig = (SpectralSetupParametersData) original;
        // Only values present on the original are copied; the gettrue accessors and has checks
        // keep unset fields unset and avoid creating defaults on the original.
        if (orig.gettrueRepresentativeFrequency() != null)
            setRepresentativeFrequency((Frequency) copier.cpAttr(orig.gettrueRepresentativeFrequency()));
        if (orig.gettrueSingleContinuumFrequency() != null)
            setSingleContinuumFrequency((Frequency) copier.cpAttr(orig.gettrueSingleContinuumFrequency()));
        if (orig.hasIsSingleContinuumSkyFrequency())
            setIsSingleContinuumSkyFrequency(orig.getIsSingleContinuumSkyFrequency());
        if (orig.hasSpectralLineWSEnabled())
            setSpectralLineWSEnabled(orig.getSpectralLineWSEnabled());
        if (orig.gettrueAdvancedSpectralSetup() != null)
            setAdvancedSpectralSetup((AdvancedSpectralSetup) copier.cpAttr(orig.gettrueAdvancedSpectralSetup()));
        // Overlaid lines are copied one by one and appended in order, each adopted by the copy.
        for (OverlaidSpectralLine bo : orig.getOverlaidSpectralLine())
            addOverlaidSpectralLine((OverlaidSpectralLine) copier.cpAttr(bo));
        // Type and polarisation are copied as their strings, and only when set.
        if (orig.getType() != null)
            setType(orig.getType());
        if (orig.getPolarisation() != null)
            setPolarisation(orig.getPolarisation());
        // Windows are copied in the original's mixed order; each add rewrites both storage lists
        // and fires an event, so a setup with n windows triggers n rewrites.
        for (AbstractScienceSpectralWindow w : orig.getAbstractScienceSpectralWindow())
            addAbstractScienceSpectralWindow((AbstractScienceSpectralWindow) copier.cpAttr(w));
    }

    @Override
    public void wrapObjects(ReferenceablesMap referencedObjects,
            List<ReferenceableProxy<? extends IBusinessObject>> referrers)
    {
        super.wrapObjects(referencedObjects, referrers);
        // gettrue accessors keep missing children missing while wrapping.
        if (gettrueRepresentativeFrequency() != null)
            gettrueRepresentativeFrequency().wrapObjects(referencedObjects, referrers);
        if (gettrueSingleContinuumFrequency() != null)
            gettrueSingleContinuumFrequency().wrapObjects(referencedObjects, referrers);
        if (gettrueAdvancedSpectralSetup() != null)
            gettrueAdvancedSpectralSetup().wrapObjects(referencedObjects, referrers);
        // The lists are loaded from storage if needed, then every overlaid line and every window
        // or scan gets the same maps.
        for (OverlaidSpectralLine bo : listOverlaidSpectralLine())
            bo.wrapObjects(referencedObjects, referrers);
        for (AbstractScienceSpectralWindow w : listWindows())
            w.wrapObjects(referencedObjects, referrers);
    }

    @Override
    public List<IBusinessObject> referencedBOs(Referring.By... bys)
    {
        List<IBusinessObject> r = super.referencedBOs(bys);
        for (Referring.By by : bys) {
            // Frequencies are reported under UmlAttribution and the advanced setup, overlaid lines
            // and windows under UmlComposition; each requested kind is checked on its own.
            if (by == Referring.By.UmlAttribution) {
                addToCollection(r, gettrueRepresentativeFrequency());
                addToCollection(r, gettrueSingleContinuumFrequency());
            }
            if (by == Referring.By.UmlComposition) {
                addToCollection(r, gettrueAdvancedSpectralSetup());
                addToCollection(r, getOverlaidSpectralLine());
                addToCollection(r, gettrueAbstractScienceSpectralWindow());
            }
        }
        return r;
    }
}
