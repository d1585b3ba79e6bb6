package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.AbstractSpectralWindowT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.Referring;
import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.annotations.SpectralWindowI;
import alma.obsprep.bo.enumerations.CorrFilter;
import alma.obsprep.bo.enumerations.CorrPolarization;
import alma.obsprep.bo.enumerations.CorrelatorType;
import alma.obsprep.bo.enumerations.NetSideBand;
import alma.obsprep.bo.enumerations.SideBandUse;
import alma.obsprep.bo.obsproject.ExpectedSpectralLine;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.schedblock.data.AbstractSpectralWindowData;
import alma.obsprep.ot.valdef.corrconfig.CorrelatorConfigDataRate;
import alma.obsprep.util.TextUtils;
import alma.valuetypes.DataRate;
import alma.valuetypes.Frequency;
import alma.valuetypes.Velocity;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

abstract public class AbstractSpectralWindow extends AbstractSpectralWindowData implements SpectralWindowI, DataRateNode {

    // //////////////////////////
    // ---------- Constants

    // ACA Synthetic Profiles
    private static final String SYNTH_PROF_UNDEFINED = "UNDEFINED";

    // ////////////////////////
    // ---------- Attributes

    public static String defaultPolnProducts = POLNPRODUCTS_XX_YY;
    private static int defaultCorrConfigMode = 142;
    private static String defaultWindowFunction = WINDOWFUNCTION_HANNING;
    private static String[] sideBandUseChoices;

    // Current correlator configuration mode; resolved lazily by getCorrConfigMode().
    protected CorrConfigMode corrConfigMode = CorrConfigMode.INVALID_CORRCONFIGMODE;

    // Created lazily. To get the working attribute, use method getSwb()
    private SpectralWindowBand swb = null;

    // Filled lazily by updateApplicableModeSet()
    protected Set<CorrConfigMode> applicableModeSet = null;

    // ScienceSpectralWindow parent who holds this AbstractSpectralWindow
    // NOTE: This is not persisted into XML file. Once prepared, the reference would be missing if read from XML file.
    private ScienceSpectralWindow scienceSpectralWindow;

    // ////////////////////////////////
    // ---------- Construction related

    /**
     * Create an instance of the object from its XML entity form.
     *
     * @param castorObject
     */
    public AbstractSpectralWindow(AbstractSpectralWindowT castorObject) {
        super(castorObject);
        PropertyChangeListener pcl = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                String pname = evt.getPropertyName();
                // Matching uses endsWith, so a property name carrying any prefix still counts.
                // Only these five properties forward a data rate change to the parent node.
                if (pname.endsWith("polnProducts") ||
                    pname.endsWith("effectiveNumberOfChannels") ||
                    pname.endsWith("useThisSpectralWindow") ||
                    pname.endsWith("spectralAveragingFactor") ||
                    pname.endsWith("windowFunction")) {
                    dataRateChanged();
                }
            }
        };
        // The listener is registered in the constructor, so even windows read from XML report data
        // rate changes from the start.
        addPropertyChangeListener(pcl);
    }

    @Override
    protected void initAsNew() {
        super.initAsNew();

        // The unit is set before any frequency arithmetic, so later values are expressed in MHz.
        getCenterFrequency().setUnit(Frequency.UNIT_MHZ);

        setWindowFunction(defaultWindowFunction);
        setSideBand(SIDEBAND_LSB);

        // Set the default modes for the specified correlator type.
        // To force a value other than the default use the setter methods.
        setCorrConfigMode(defaultCorrConfigMode);

        // Set default values for polarisation products.
        setPolnProducts(getCorrConfigMode().getPolarization().polnProducts);

        // Initialise the band parameters consistently with the default mode.
        Frequency bw = getCorrConfigMode().getNominalBandwidth();
        int n = getCorrConfigMode().getNominalChannels();
        // This call goes straight to the band, so it does not run updateCorrConfigMode() or reset
        // the channel average regions as setBandParameters does.
        getSwb().setParameters(bw, n, SpectralWindowBand.ChannelType.NOMINAL);
        // Set default frequency: half the nominal bandwidth plus the center frequency offset
        Frequency cf = ((Frequency) getNominalBandwidth()
            .divide(2.0)).plus(centerFrequencyOffset);
        cf.convertToMHz();
        setCenterFrequency(cf);
        // A pair number of 0 means the window is not part of a pair; see isPartOfPair().
        setAssociatedSpectralWindowNumberInPair(0);
    }

    // /////////////////////////////////////
    // ---------- Methods: BusinessObject

    @Override
    public String toString() {
        StringBuffer b = new StringBuffer();
        b.append(getClass().getSimpleName() + "@" + hashCode());
        b.append(",name=" + getName());
        b.append(",use=" + getSideBandUse());
        b.append("[");
        b.append("offset=" + getCenterFrequency() + ",");
        b.append("FLSB=" + getSkyFrequencyLSB() + "(" + getSideBandUse().usesLSB() + "),");
        b.append("FUSB=" + getSkyFrequencyUSB() + "(" + getSideBandUse().usesUSB() + "),");
        b.append(" " + getChannelAverageRegionCount() + "chavgregs" + " {");
        for (ChannelAverageRegion car : getChannelAverageRegion()) {
            b.append(car);
        }
        b.append("}");
        b.append("]");
        BusinessObject p = getParent();
        // A null parent makes p.getClass() throw, and the catch writes "parent is null" instead.
        try {
            b.append(String.format(" parent is %s @ %h", p.getClass().getSimpleName(), p.hashCode()));
        } catch (NullPointerException e) {
            b.append(String.format(" parent is null"));
        }
        return b.toString();
    }

    public String detailString() {
        return toString();
    }

    /**
     * Returns null when the parent is not a base band config. A null parent casts without error
     * and is also returned as null.
     */
    public alma.obsprep.bo.schedblock.AbstractBaseBandConfig getBaseBandConfig() {
        try {
            return (alma.obsprep.bo.schedblock.AbstractBaseBandConfig) getParent();
        } catch (ClassCastException e) {
            return null;
        }
    }

    /**
     * Returns null when any link in the parent chain is missing or has another type; the same
     * holds for getSpectralSpec().
     */
    public alma.obsprep.bo.schedblock.AbstractCorrelatorConfiguration getCorrelatorConfiguration() {
        try {
            return (alma.obsprep.bo.schedblock.AbstractCorrelatorConfiguration) getBaseBandConfig().getParent();
        } catch (ClassCastException | NullPointerException e) {
            return null;
        }
    }

    public SpectralSpec getSpectralSpec() {
        try {
            return (SpectralSpec) getCorrelatorConfiguration().getParent();
        } catch (ClassCastException | NullPointerException e) {
            return null;
        }
    }

    public abstract CorrelatorType getCorrelatorType();

    /**
     * Adds a channel avearege region, assigning it an incremental id number
     * which may be retrieved with CAR.getID()
     */
    public void addChannelAverageRegion(ChannelAverageRegion carChannelAverageRegion) {
        insertChannelAverageRegion(getChannelAverageRegionCount(), carChannelAverageRegion);
    }

    /**
     * Adds a channel avearege region, assigning to it an existing id number
     * which may be retrieved with CAR.getID()
     */
    @Override
    public void addChannelAverageRegion(int index,
                                        ChannelAverageRegion carChannelAverageRegion) {
        insertChannelAverageRegion(index, carChannelAverageRegion);
    }

    /**
     * Clears all the channel average regions
     */
    public void clearChannelAverageRegion() {
        for (ChannelAverageRegion car : getChannelAverageRegion()) {
            deleteChannelAverageRegion(car);
        }
    }

    /**
     * Removes a channel avearege region, identified by its id number which may
     * be retrieved with CAR.getID(), specified via the object.
     *
     * @param carChannelAverageRegion
     */
    @Override
    public boolean removeChannelAverageRegion(ChannelAverageRegion carChannelAverageRegion) {
        return deleteChannelAverageRegion(carChannelAverageRegion);
    }

    /**
     * Gets a channel avearege region, identified by its id number which may be
     * retrieved with CAR.getID(), specified via the object.
     */
    @Override
    public alma.obsprep.bo.schedblock.ChannelAverageRegion getChannelAverageRegion(int index) {
        return channelAverageRegions().get(index);
    }

    /**
     * Gets all channel avearege regions
     */
    public alma.obsprep.bo.schedblock.ChannelAverageRegion[] getChannelAverageRegion() {
        return channelAverageRegions().toArray(new ChannelAverageRegion[getChannelAverageRegionCount()]);
    }

    /**
     * Gets the count of the channel average regions
     */
    @Override
    public int getChannelAverageRegionCount() {
        return channelAverageRegions().size();
    }

    @Override
    public void adjustCenterFrequency() {

    }

    /**
     * Convenience method
     *
     * @return the bandwiddth of the SSW.
     */
    public Frequency getBandwidth() {
        return getNominalBandwidth();
    }

    /**
     * Convenience method
     *
     * @return the half-bandwiddth of the SSW.
     */
    public Frequency getHalfBandwidth() {
        Frequency result = getBandwidth().divide(2.0);
        return result;
    }

    public int getNumSpectralChannelsPerPP() {
        // Channels are split evenly across polarisation products, using integer division. For 4096
        // channels and 2 products this gives 2048.
        int numPP = CorrPolarization.getCorrPolarization(getPolnProducts()).getProductsCount();
        return getNominalNumberOfChannels() / numPP;
    }

    @Override
    public int getSpectralWindowIndex() {
        AbstractBaseBandConfig config = getBaseBandConfig();
        if (config != null) {
            int index = config.findSingleSpectralWindow(this);
            return index;
        }
        // -1 means there is no base band config. getInstantaneousDataRate() relies on this value.
        return -1;
    }

    @Override
    public AbstractSpectralWindow getSingleSpectralWindow() {
        return this;
    }

    public Frequency getSkyFrequency() {
        if (getBaseBandConfig() == null) {
            return null;
        }

        // The net sideband gives the 'nominal' sky frequency
        return getBaseBandConfig().getSkyFrequency(getCenterFrequency(), getNetSideBand());
    }

    @Override
    public Frequency getSkyFrequencyLSB() {
        if (getBaseBandConfig() == null) {
            return null;
        }
        Frequency fbb = getCenterFrequency();

        switch (getNetSideBand()) {
            case LSB: { // for mixers using SB Lower only
                return getBaseBandConfig().getSkyFrequencyLSB(fbb);
            }

            // For USB, a lower-sideband sky frequency exists only for a window in a pair.
            case USB: { // for mixers using SB Upper only
                if (isPartOfPair()) {
                    return getBaseBandConfig().getSkyFrequencyLSB(fbb);
                } else
                    return null;
            }

            // DSB uses both sidebands, so the lower-sideband frequency is always computed.
            case DSB: { // for mixers using both side bands.
                return getBaseBandConfig().getSkyFrequencyLSB(fbb);
            }

            default:
                throw new RuntimeException("Unexpected netSideBand : " + getNetSideBand());
        }
    }

    @Override
    public Frequency getSkyFrequencyUSB() {
        if (getBaseBandConfig() == null) {
            return null;
        }

        Frequency fbb = getCenterFrequency();

        switch (getNetSideBand()) {
            case LSB: { // for mixers using SB Lower only
                // This mirrors getSkyFrequencyLSB: an LSB window has an upper-sideband frequency
                // only when it is in a pair.
                if (isPartOfPair()) {
                    return getBaseBandConfig().getSkyFrequencyUSB(fbb);
                } else
                    return null;
            }

            case USB: { // for mixers using SB Upper only
                return getBaseBandConfig().getSkyFrequencyUSB(fbb);
            }

            case DSB: { // for mixers using both side bands.
                return getBaseBandConfig().getSkyFrequencyUSB(fbb);
            }

            default:
                throw new RuntimeException("Unexpected netSideBand : " + getNetSideBand());
        }
    }

    @Override
    public Frequency getRestFrequencyLSB() {
        Frequency sky = getSkyFrequencyLSB();
        if (sky == null) {
            return null;
        }
        // getSpectralSpec() is not null-checked here. A non-null sky frequency needs a base band
        // config, but not a full parent chain up to the SpectralSpec.
        if (FrequencySetup.DOPPLERREFERENCE_TOPO == getSpectralSpec().getFrequencySetup().getDopplerReference()) {
            // The topocentric reference applies no Doppler correction, so the rest frequency
            // equals the sky frequency.
            return sky;
        }
        return getSourceVelocity().reverseShift(sky);
    }

    @Override
    public Frequency getRestFrequencyUSB() {
        Frequency sky = getSkyFrequencyUSB();
        if (sky == null) return null;
        if (FrequencySetup.DOPPLERREFERENCE_TOPO == getSpectralSpec().getFrequencySetup().getDopplerReference()) {
            return sky;
        }
        return getSourceVelocity().reverseShift(sky);
    }

    public Velocity getSourceVelocity() {
        SpectralSpec ss = getSpectralSpec();
        // With no SpectralSpec, a default velocity is returned instead of null.
        return (ss == null) ? Velocity.createVelocity() : ss.getSourceVelocity();
    }

    public NetSideBand getNetSideBand() {
        return NetSideBand.getNetSideBand(getSideBand());
    }

    @Override
    public SideBandUse getSideBandUse() {
        NetSideBand netSideBand = getNetSideBand();
        if (netSideBand == null) {
            return SideBandUse.SIDEBANDUSE_NONE;
        }
        switch (netSideBand) {
            case LSB:
                return SideBandUse.SIDEBANDUSE_LSB;
            case USB:
                return SideBandUse.SIDEBANDUSE_USB;
            case DSB:
                return SideBandUse.SIDEBANDUSE_BOTH;
            default:
                throw new RuntimeException("Unexpected NetSideBand : " + netSideBand);
        }
    }

    /**
     * Sets the side band to the default derived from the sideband use of the base band config.
     */
    public void setDefaultSideBand() {
        String def = SIDEBAND_LSB;
        AbstractBaseBandConfig bbc = getBaseBandConfig();
        AbstractCorrelatorConfiguration cc = getCorrelatorConfiguration();
        if (cc == null) {
            // Not ready yet - default = LSB
            setSideBand(def);
            return;
        }
        // bbc is non-null whenever cc is non-null, because cc is reached through bbc.
        SideBandUse u = bbc.getSideBandUse();
        switch (u) {
            case SIDEBANDUSE_NONE:
                // This is not valid but anything is better than nothing
                Log.logger(AbstractSpectralWindow.class).info("No Sideband - will default to LSB");
                // NONE keeps the LSB default set above.
                break;
            case SIDEBANDUSE_LSB:
                def = SIDEBAND_LSB;
                break;
            case SIDEBANDUSE_USB:
                def = SIDEBAND_USB;
                break;
            case SIDEBANDUSE_BOTH:
                def = SIDEBAND_DSB;
                break;
            default:
                Log.logger(AbstractSpectralWindow.class).info("Unrecognised Sideband - will default to LSB");
                break;
        }
        setSideBand(def);
    }

    /**
     * This checks to see if the selected sideband use is valid and if not, it
     * tries to instead select a valid configuration automatically.
     */
    @Override
    public void updateSideband() {
        // Make sure we have a valid value
        if (!isValidSideBandUseChoice(getSideBandUse())) {
            setDefaultSideBand();
        }
    }

    /**
     * This checks to see if the selected sideband use is valid and if not, it
     * tries to instead select a valid configuration automatically.
     */
    @Override
    public void updateSideband(Velocity v) {
        if (v == null) {
            throw new NullPointerException("Illegal argument. The argument cannot be null: v");
        }

        // Make sure we have a valid value
        if (!isValidSideBandUseChoice(getSideBandUse(), v)) {
            setDefaultSideBand();
        }
    }

    @Override
    public boolean isValidSideBandUseChoice(SideBandUse sideBandUse) {
        return isValidSideBandUseChoice(sideBandUse, getSourceVelocity());
    }

    @Override
    public boolean isValidSideBandUseChoice(SideBandUse sideBandUse, Velocity inputVelocity) {

        AbstractBaseBandConfig bbc;         // spw.BBC
        AbstractCorrelatorConfiguration cc; // spw.BBC.CC
        SpectralSpec ss;                    // spw.BBC.CC.SS
        try {
            bbc = getBaseBandConfig();
            cc = getCorrelatorConfiguration();
            // A missing link anywhere in the chain lands in the catch. There, only a single
            // sideband (LSB or USB) is accepted.
            ss = (SpectralSpec) cc.getParent();
        } catch (NullPointerException e) {
            // during preparation, the user can change band type etc,
            //  cause this to occur regularly. No problem.
            switch (sideBandUse) {
                case SIDEBANDUSE_LSB:
                    return true;
                case SIDEBANDUSE_USB:
                    return true;
                default:
                    return false;
            }
        }

        if (!cc.isValidTypeCombination()) {
            return false;
        }

        // Receiver band information
        ReceiverBand band = ss.getReceiverBand();
        String name = band.getName();
        String type = band.getType();

        Frequency lo1 = ss.getFrequencySetup().getLO1Frequency();
        // TBD: Add code to calculate approximate topocentric frequency
        Velocity v;
        // For TOPO and LSRK the given velocity is ignored and a default velocity is used.
        if (FrequencySetup.DOPPLERREFERENCE_TOPO == getSpectralSpec().getFrequencySetup().getDopplerReference()
                || FrequencySetup.DOPPLERREFERENCE_LSRK == getSpectralSpec().getFrequencySetup().getDopplerReference()) {
            // defaults to zero for now
            // we would need the actual time to calculate the doppler effect
            v = Velocity.createVelocity();
        } else {
            v = inputVelocity;
        }

        // The baseband center is shifted by v before it is compared with the first LO frequency.
        Frequency center = bbc.getCenterFrequency().dopplerShifted(v);

        // Band 1 only allows USB
        if (FrequencySetup.RECEIVERBAND_ALMA_RB_01.equals(name)) {
            switch (sideBandUse) {
                case SIDEBANDUSE_USB:
                    return true;
                default:
                    return false;
            }
        }

        // Band 2 only allows LSB
        if (FrequencySetup.RECEIVERBAND_ALMA_RB_02.equals(name)) {
            switch (sideBandUse) {
                case SIDEBANDUSE_LSB:
                    return true;
                default:
                    return false;
            }
        }

        if (SpectralSpec.RECEIVERTYPE_TSB.equals(type)) {
            switch (sideBandUse) {
                case SIDEBANDUSE_LSB:
                    // For a two-sideband receiver the sideband follows where the shifted center
                    // lies relative to LO1. A center exactly at LO1 is valid for neither sideband.
                    return center.isLessThan(lo1);
                case SIDEBANDUSE_USB:
                    return center.isGreaterThan(lo1);
                default:
                    return false;
            }
        }

        if (SpectralSpec.RECEIVERTYPE_DSB.equals(type)) {
            // In pair mode, even window indices are LSB and odd ones are USB. An index of -1 is
            // valid for neither.
            if (bbc.isPairMode()) {
                int index = getSpectralWindowIndex();
                switch (sideBandUse) {
                    case SIDEBANDUSE_LSB:
                        return (index >= 0 && index % 2 == 0);
                    case SIDEBANDUSE_USB:
                        return (index >= 0 && index % 2 == 1);
                    default:
                        return false;
                }
            }

            //ToDO: Need to make sure which type of Sideband settings when Auto Only is selected.
            if (AbstractBaseBandConfig.DATAPRODUCTS_AUTO_ONLY.equals(bbc.getDataProducts())) {
                switch (sideBandUse) {
                    case SIDEBANDUSE_BOTH:
                        return true;
                    default:
                        return false;
                }
            }

            switch (sideBandUse) {
                case SIDEBANDUSE_LSB:
                    return center.isLessThan(lo1);
                case SIDEBANDUSE_USB:
                    return center.isGreaterThan(lo1);
                default:
                    return false;
            }
        }
        Log.logger(this).warning("Unknown Receiver Type : " + type);
        return false;
    }

    public static String[] getSideBandUseChoices() {
        // The array is built once and shared, so a caller that changes it changes it for every
        // later caller.
        if (sideBandUseChoices == null) {
            sideBandUseChoices = new String[] { SideBandUse.SIDEBANDUSE_LSB.toString(), SideBandUse.SIDEBANDUSE_USB.toString(), SideBandUse.SIDEBANDUSE_BOTH.toString() };
        }
        return sideBandUseChoices;
    }

    /**
     * Sets the sideband use to the given choice, or to the other sideband if
     * the choice is not valid.
     *
     * Possible results are: <ul> <li>Useless call - do nothing and return false The user tried to
     * set the sideband to its current value. <li>Set the sideband to a "valid" value. return true. <li>Couldn't
     * set the sideband do anything. return false. The request was rejected or the called was called with an
     * inappropriate value. </ul>
     *
     * @param choice the requested sideband use
     * @return true if the sideband was changed
     */
    @Override
    public boolean changeSideBandUse(SideBandUse choice) {
        // Sideband use for a paired window belongs to the pair object.
        if (isPartOfPair()) {
            // This should have been called from the parent method.
            // The concept of sidebandUse must be handled by the Pair object.
            throw new RuntimeException("This should not be called directly for a part of pair SpectralWindows.");
        }

        SideBandUse current = getSideBandUse();

        // Was the user trying to set it to its current value? Nothing changes.
        if (choice == current) {
            return false;
        }

        // Can we set with the user choice?
        SideBandUse newValue = choice;
        if (!isValidSideBandUseChoice(choice)) {
            // We couldn't set it to the choice the user did.
            // Can we switch it to the other sideband?
            SideBandUse other = current.switchSideBand();
            if (other == current) {
                return false;
            }
            if (!isValidSideBandUseChoice(other)) {
                // We couldn't switch sideband
                return false;
            }
            newValue = other;
        }

        // Ready to set values.
        switch (newValue) {
            case SIDEBANDUSE_NONE:
                return false;
            case SIDEBANDUSE_LSB:
            case SIDEBANDUSE_USB:
                setSideBand(newValue.toString());
                return true;
            case SIDEBANDUSE_BOTH:
                // Using both sidebands also turns the window on.
                setUseThisSpectralWindow(true);
                setSideBand(SIDEBAND_DSB);
                return true;
            default:
                return false;
        }

    }

    @Override
    public final boolean isPair() {
        // This is not a pair by definition, but an AbstractSpectralwindow that is part of a pair is equivalent of being a pair.
        return false;
    }

    @Override
    public AbstractSpectralWindow getLSB() {
        return this;
    }

    @Override
    public AbstractSpectralWindow getUSB() {
        return this;
    }

    public static String[] getKnownSideBandList() {
        return TextUtils.removeFromArray(knownSideBandList, SIDEBAND_NOSB);
    }

    public boolean isPartOfPair() {
        // Any positive pair number counts as part of a pair.
        if (getAssociatedSpectralWindowNumberInPair() > 0) {
            return true;
        } else
            return false;
    }

    @Override
    public String getSpectralWindowName() {
        return getName();
    }

    /**
     * Return the working spectral window band, creating it on first use.
     * <p>
     * Should not be used by "outsiders".
     *
     * @return the spectral window band
     */
    protected SpectralWindowBand getSwb() {
        // The band is created on first use and immediately loaded from the effective values, if
        // any are set.
        if (swb == null) {
            swb = new SpectralWindowBand(this);
            updateSpectralWindowBand();
        }
        return swb;
    }

    @Override
    public Frequency getOmegaIF2() {
        // Center of the spectral window
        Frequency spwCentre = getCenterFrequency();

        // As-built frequency to offset of the spectral window.
        Frequency omega_ad = spwCentre.minus(centerFrequencyOffset);

        // Relative frequency of Center of the spectral window.
        return omega_s.minus(omega_ad);
    }

    public void setCorrConfigMode(int mode) {
        corrConfigMode = CorrConfigMode.getCorrConfigMode(mode);
    }

    @Override
    public void setCorrConfigMode(CorrConfigMode mode) {
        corrConfigMode = mode;
    }

    @Override
    public CorrConfigMode getCorrConfigMode() {
        // An invalid mode triggers updateCorrConfigMode().
        if (corrConfigMode == CorrConfigMode.INVALID_CORRCONFIGMODE) {
            updateCorrConfigMode();
        }
        return corrConfigMode;
    }

    @Override
    public void publishCorrConfigMode() {
        // The bandwidth and channel count are pushed only from a valid mode; otherwise nothing is
        // done.
        if (!corrConfigMode.isValid()) {
            return;
        }
        Frequency bw = corrConfigMode.getNominalBandwidth();
        int nch = corrConfigMode.getNominalChannels();
        setBandParameters(bw, nch, SpectralWindowBand.ChannelType.NOMINAL);
    }

    /**
     * Get the correlation configuration mode from the available modes according to the internal band parameters.
     *
     * @see #getApplicableModeSet()
     */
    @Override
    public void updateCorrConfigMode() {
        updateApplicableModeSet();
        corrConfigMode = findCorrConfigMode(applicableModeSet, getNominalBandwidth(), getNominalNumberOfChannels());
    }

    @Override
    public Frequency getNominalBandwidth() {
        return getSwb().getNominalBandwidth();
    }

    @Override
    public int getNominalNumberOfChannels() {
        return getSwb().getNominalChannels();
    }

    @Override
    public Frequency getResolution() {
        return getSwb().getResolution();
    }

    public void resetSpectralAverageRegions() {
        resetSpectralAverageRegions(0, true);
    }

    public void resetSpectralAverageRegions(int index, boolean resetAllRegions) {
        if (!resetAllRegions && index < 0) {
            throw new IllegalArgumentException(
                    "Illegal argument: index (" + index + ") " +
                        "did not pass the test: index < 0");
        }

        // Make sure that all average channel regions are within the range of
        // the effective number of channels.

        ChannelAverageRegion[] car = getChannelAverageRegion();

        int startIndex;
        int endIndex;

        if(resetAllRegions){
            startIndex = 0;
            endIndex = car.length;
        }else{
            startIndex = index;
            endIndex = index + 1;
        }

        // Only a start index above zero is range-checked, so a single reset at index 0 with no
        // regions is let through to the loop.
        if (startIndex>0 && endIndex>0 && (startIndex > car.length-1 || endIndex > car.length)){
            throw new IllegalArgumentException(
                String.format("Unable to find channel average regions with index range %d:%d", startIndex, endIndex));
        }

        assert startIndex >= 0 && endIndex >= 0;

        // The loop holds when endIndex does not exceed the region count; on an empty region array
        // with resetAllRegions both bounds are 0 and nothing runs.
        for (int i = startIndex; i < endIndex; i++) {
            // Defaults
            int startchan = 0;
            int numchan = getEffectiveNumberOfChannels();

            // For TDM, setting range to: 5% to 95%, i.e., trim 5% from each edge
            CorrFilter f = corrConfigMode.getFilter();
            // TDM trims 5% from each edge. For 128 effective channels this gives start 6 (0.05*128
            // = 6.4, truncated) and count 115 (0.90*128 = 115.2, truncated).
            if (f == CorrFilter.TDM) {
                startchan = (int) (0.05 * getEffectiveNumberOfChannels());
                numchan = (int) (0.90 * getEffectiveNumberOfChannels());
            }

            car[i].setStartChannel(startchan);
            car[i].setNumberChannels(numchan);
        }
    }

    @Override
    public void setBandParameters(Frequency bandwidth,
                                  int channels,
                                  SpectralWindowBand.ChannelType type) {
        getSwb().setParameters(bandwidth, channels, type);
        // The mode is recomputed after the band changes. Only this overload also resets the
        // channel average regions.
        updateCorrConfigMode();
        resetSpectralAverageRegions();
    }

    public void setBandParameters(int channels,
                                  Frequency resolution,
                                  SpectralWindowBand.ChannelType type) {
        getSwb().setParameters(channels, resolution, type);
        updateCorrConfigMode();
    }

    @Override
    public void setBandParameters(Frequency bandwidth,
                                  Frequency resolution,
                                  SpectralWindowBand.ChannelType type) {
        getSwb().setParameters(bandwidth, resolution, type);
        updateCorrConfigMode();
    }

    /**
     * Verifies if there are data to set the spectral window band. If so, then set the spw band from the effective values.
     */
    @Override
    public void updateSpectralWindowBand() {
        // Effective values are applied only when a bandwidth is present and the channel count is
        // positive.
        if (!(gettrueEffectiveBandwidth() == null || getEffectiveNumberOfChannels() <= 0)) {
            // The user may set the spw band using effective values.
            getSwb().setParameters(getEffectiveBandwidth(), getEffectiveNumberOfChannels(), SpectralWindowBand.ChannelType.EFFECTIVE);
            updateCorrConfigMode();
        }
    }

    @Override
    public void setEffectiveBandwidth(Frequency bandwidth) {
        super.setEffectiveBandwidth(bandwidth);
        // A zero or negative bandwidth is stored but does not update the band.
        if (bandwidth.getContent() > 0) {
            updateSpectralWindowBand();
        }
    }

    @Override
    public void setEffectiveNumberOfChannels(int ch) {
        super.setEffectiveNumberOfChannels(ch);
        updateSpectralWindowBand();
    }

    /**
     * This sets the channel count without the band update that the public setter triggers.
     */
    protected void settrueEffectiveNumberOfChannels(int ch) {
        super.setEffectiveNumberOfChannels(ch);
    }

    @Override
    public synchronized AbstractSpectralWindow deepCopy() throws CopyException {
        AbstractSpectralWindow window = (AbstractSpectralWindow) super.deepCopy();
        // The mode is copied explicitly, so the copy does not need the lazy lookup.
        window.setCorrConfigMode(corrConfigMode);
        return window;
    }

    @Override
    public String getFilterMode() {
        return corrConfigMode.isValid() ? corrConfigMode.getFilter().label : null;
    }

    /**
     * @return true if this spectral window is an ACASpectralWindow
     */
    public boolean isACA() {
        return this instanceof ACASpectralWindow;
    }

    public String getACASynthProf() {
        if (!isACA()) {
            return SYNTH_PROF_UNDEFINED;
        }
        ACASpectralWindow acaSpectralWindow = (ACASpectralWindow) this;
        return acaSpectralWindow.getSynthProf();

    }

    public boolean isFrqChProfile() {
        return (isACA()) ? ((ACASpectralWindow) this).getFrqChProfReproduction() : false;
    }

    @Override
    public Set<CorrConfigMode> getApplicableModeSet() {
        if (applicableModeSet == null) {
            updateApplicableModeSet();
        }
        return applicableModeSet;
    }

    /**
     * Initialize the collection of valid modes.
     * From this array will select the best mode according to the desired number of channels.
     */
    public void updateApplicableModeSet() {
        applicableModeSet = OTConfigModeDecoder.getInstance().findMode(CorrPolarization.getCorrPolarization(getPolnProducts()));
    }

    @Override
    public DataRate getInstantaneousDataRate() {
        AbstractBaseBandConfig bbc = getBaseBandConfig();
        int index = getSpectralWindowIndex();
        // A window with no base band config has no index and gets an empty data rate.
        if (index == -1) {
            Log.logger(this).warning("Can not calculate the data rate of this window");
            return DataRate.createDataRate();
        }

        CorrelatorConfigDataRate drcalc = getCorrelatorConfiguration().getDataRateCalculator();
        DataRate[] allWindows = drcalc.getSpectralWindowDataRates(bbc);
        if (allWindows.length == 0) {
            return DataRate.createDataRate();
        }
        return allWindows[index];
    }

    @Override
    public DataRateNode getParentDataRateNode() {
        return (DataRateNode) getParent();
    }

    private void dataRateChanged() {
        dataRateChanged(new DataRateChangeEvent(this));
    }

    @Override
    public void dataRateChanged(DataRateChangeEvent e) {
        DataRateNode parent = getParentDataRateNode();
        if (parent != null) {
            parent.dataRateChanged(e);
        }
    }

    @Override
    public void addExpectedRestFrequencySpectralLine(ExpectedSpectralLine line, SpectralSpec.SideBand sideband) {
        if (line == null) {
            throw new NullPointerException("Illegal argument. The argument cannot be null: line");
        }
        if (StringUtils.isEmpty(line.getSpatalogId())) {
            throw new IllegalArgumentException("Parameter line does not have a SID");
        }

        // Lines are matched by their SID, so adding one that is already present does nothing. The
        // sideband argument is not used.
        Optional<SpectralLine> lineFound =
            Arrays.stream(getSpectralLine())
                .filter(l -> l.getSpatalogId().equals(line.getSpatalogId()))
                .findFirst();

        if (! lineFound.isPresent()) {
            SpectralLine spectralLine = SpectralLine.createSpectralLine();
            spectralLine.setSpatalogId(line.getSpatalogId());
            // The rest frequency is deep-copied, so the new line does not share it with the
            // expected line.
            spectralLine.setRestFrequency(line.getRestFrequency().deepCopy());
            spectralLine.setTransition(line.getTransition());
            addSpectralLine(spectralLine);
        }
    }

    public void setScienceSpectralWindow(ScienceSpectralWindow scienceSpectralWindow) {
        this.scienceSpectralWindow = scienceSpectralWindow;
    }

    @Override
    public ScienceSpectralWindow getScienceSpectralWindow() {
        return scienceSpectralWindow;
    }

    @Override
    public List<IBusinessObject> referencedBOs(Referring.By... bys) {
        List<IBusinessObject> r = super.referencedBOs(bys);
        for (Referring.By by : bys) {
            if (by == Referring.By.UmlAssociation) {
                addToCollection(r, scienceSpectralWindow);
            }
        }
        return r;
    }
}
