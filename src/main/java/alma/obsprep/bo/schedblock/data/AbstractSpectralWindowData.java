/*
 * Base business object for a spectral window backed by an AbstractSpectralWindowT storage object.
 * Simple properties are read and written straight through to storage, and each setter fires a
 * property change event named from PROP. String-typed enum properties are converted with valueOf
 * and toString. The centre frequency and effective bandwidth are Frequency wrappers cached on
 * first read. The spectral lines and channel average regions are cached lists of child wrappers,
 * which every add and remove keeps in step with the stored arrays. Deep copying writes scalar
 * values and both frequencies straight into storage.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.AbstractSpectralWindowT;
import alma.entity.xmlbinding.schedblock.types.AbstractSpectralWindowTSideBandType;
import alma.entity.xmlbinding.schedblock.types.AbstractSpectralWindowTWindowFunctionType;
import alma.entity.xmlbinding.schedblock.types.PolnProductsT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.Referring;
import alma.obsprep.bo.schedblock.AbstractSpectralWindow;
import alma.obsprep.bo.schedblock.ChannelAverageRegion;
import alma.obsprep.bo.schedblock.CorrConfigMode;
import alma.obsprep.bo.schedblock.SpectralLine;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.valuetypes.Frequency;

import java.util.List;
import java.util.Set;

/**
 * A spectral window of a baseband: its position in the baseband (centre frequency from 2 to 4
 * GHz), bandwidth and channels, sideband, polarization products, spectral lines and channel
 * average regions.
 */
public abstract class AbstractSpectralWindowData extends BusinessObject implements IBusinessObject
{
    /**
     * String forms of the enum values, matching what the getters return and the setters accept.
     */
    public final static String SIDEBAND_LSB = AbstractSpectralWindowTSideBandType.LSB.toString();
    public final static String SIDEBAND_USB = AbstractSpectralWindowTSideBandType.USB.toString();
    public final static String SIDEBAND_DSB = AbstractSpectralWindowTSideBandType.DSB.toString();
    public final static String SIDEBAND_NOSB = AbstractSpectralWindowTSideBandType.NOSB.toString();
    public final static String POLNPRODUCTS_XX_YY = PolnProductsT.XX_YY.toString();
    public final static String WINDOWFUNCTION_HANNING = AbstractSpectralWindowTWindowFunctionType.HANNING.toString();
    protected static String[] knownSideBandList = { SIDEBAND_LSB, SIDEBAND_USB, SIDEBAND_DSB, SIDEBAND_NOSB };

    /** Baseband frequency of the lower edge of the baseband. */
    public final static Frequency centerFrequencyOffset = Frequency.createFrequencyGHZ(2.0);
    /** Frequency of the digitizer's band edge, from which the second IF runs down. */
    public final static Frequency omega_s = Frequency.createFrequencyGHZ(4.0);

    /**
     * Prefix of every event name built by fire.
     */
    private static final String PROP = "alma.obsprep.bo.schedblock.AbstractSpectralWindow.";

    private Frequency centerFrequency;
    private Frequency effectiveBandwidth;
    private List<SpectralLine> spectralLines;
    private List<ChannelAverageRegion> channelAverageRegions;

    protected AbstractSpectralWindowData(AbstractSpectralWindowT castorObject)
    {
        super(castorObject);
    }

    @Override
    public AbstractSpectralWindowT getCastorObject()
    {
        return (AbstractSpectralWindowT) storageObject;
    }

    /**
     * Every setter reports through here, so an event is named PROP plus the property, e.g. the
     * prefix followed by centerFrequency.
     */
    private void fire(String property, Object newValue)
    {
        firePropertyChangeEvent(this, PROP + property, newValue);
    }

    public String getName()
    {
        // A missing name is stored as an empty string on first read, so the result is never null.
        if (getCastorObject().getName() == null)
            getCastorObject().setName("");
        return getCastorObject().getName();
    }

    public void setCenterFrequency(Frequency newValue)
    {
        getCastorObject().setCenterFrequency(newValue.getCastorObject());
        centerFrequency = newValue;
        fire("centerFrequency", newValue);
    }

    public Frequency getCenterFrequency()
    {
        if (centerFrequency == null)
        {
            // With nothing stored, a default Frequency is created and stored through the setter,
            // which also fires a change event; otherwise the stored value is wrapped once and
            // cached.
            if (getCastorObject().getCenterFrequency() == null)
                setCenterFrequency(Frequency.createFrequency());
            else
                centerFrequency = new Frequency(getCastorObject().getCenterFrequency());
        }
        return centerFrequency;
    }

    public void setEffectiveBandwidth(Frequency newValue)
    {
        getCastorObject().setEffectiveBandwidth(newValue.getCastorObject());
        effectiveBandwidth = newValue;
        fire("effectiveBandwidth", newValue);
    }

    /** @return EffectiveBandwidth as is (could be null) */
    public Frequency gettrueEffectiveBandwidth()
    {
        // Wraps the stored bandwidth without ever creating one, so null means unset; copying and
        // referencedBOs rely on this.
        if (effectiveBandwidth == null && getCastorObject().getEffectiveBandwidth() != null)
            effectiveBandwidth = new Frequency(getCastorObject().getEffectiveBandwidth());
        return effectiveBandwidth;
    }

    public Frequency getEffectiveBandwidth()
    {
        // Unlike gettrueEffectiveBandwidth, this creates, stores and announces a missing
        // bandwidth. The field is then non-null because the setter assigned it.
        if (gettrueEffectiveBandwidth() == null)
            setEffectiveBandwidth(Frequency.createFrequency());
        return effectiveBandwidth;
    }

    public void setEffectiveNumberOfChannels(int newValue)
    {
        getCastorObject().setEffectiveNumberOfChannels(newValue);
        fire("effectiveNumberOfChannels", newValue);
    }

    public int getEffectiveNumberOfChannels()
    {
        return getCastorObject().getEffectiveNumberOfChannels();
    }

    /** @throws IllegalArgumentException for a string that is no polarization products value */
    public void setPolnProducts(String newValue)
    {
        // The event carries the string as passed, not the converted enum value.
        getCastorObject().setPolnProducts(PolnProductsT.valueOf(newValue));
        fire("polnProducts", newValue);
    }

    public String getPolnProducts()
    {
        PolnProductsT value = getCastorObject().getPolnProducts();
        // A value unset in storage gives null rather than a default.
        return (value == null) ? null : value.toString();
    }

    /** @throws IllegalArgumentException for a string that is no SIDEBAND_ constant */
    public void setSideBand(String newValue)
    {
        getCastorObject().setSideBand(AbstractSpectralWindowTSideBandType.valueOf(newValue));
        fire("sideBand", newValue);
    }

    public String getSideBand()
    {
        AbstractSpectralWindowTSideBandType value = getCastorObject().getSideBand();
        return (value == null) ? null : value.toString();
    }

    /** @throws IllegalArgumentException for a string that is no window function */
    public void setWindowFunction(String newValue)
    {
        getCastorObject().setWindowFunction(AbstractSpectralWindowTWindowFunctionType.valueOf(newValue));
        fire("windowFunction", newValue);
    }

    public void setSpectralAveragingFactor(int newValue)
    {
        getCastorObject().setSpectralAveragingFactor(newValue);
        fire("spectralAveragingFactor", newValue);
    }

    /** @return the spectral averaging factor, 1 (no averaging) when none is set */
    public int getSpectralAveragingFactor()
    {
        // A stored factor is returned as is, and an unset one gives 1; e.g. a stored 4 gives 4.
        return getCastorObject().hasSpectralAveragingFactor() ? getCastorObject().getSpectralAveragingFactor() : 1;
    }

    public void setAssociatedSpectralWindowNumberInPair(int newValue)
    {
        getCastorObject().setAssociatedSpectralWindowNumberInPair(newValue);
        fire("associatedSpectralWindowNumberInPair", newValue);
    }

    public int getAssociatedSpectralWindowNumberInPair()
    {
        return getCastorObject().getAssociatedSpectralWindowNumberInPair();
    }

    public void setUseThisSpectralWindow(boolean newValue)
    {
        getCastorObject().setUseThisSpectralWindow(newValue);
        fire("useThisSpectralWindow", newValue);
    }

    private List<SpectralLine> spectralLines()
    {
        if (spectralLines == null)
        {
            // Built once from the stored array by adoptAll with the SpectralLine constructor. From
            // then on the list is a cache that every add and clear must update together with
            // storage.
            spectralLines = adoptAll(getCastorObject().getSpectralLine(), SpectralLine::new);
        }
        return spectralLines;
    }

    public SpectralLine[] getSpectralLine()
    {
        // A new array is returned on each call, so callers cannot change the list through it.
        return spectralLines().toArray(new SpectralLine[spectralLines().size()]);
    }

    public SpectralLine[] gettrueSpectralLine()
    {
        return getSpectralLine();
    }

    public void addSpectralLine(SpectralLine line)
    {
        // The cache, the storage array and the parentage are updated together so wrappers and
        // stored lines stay aligned by index; the event fires last.
        spectralLines().add(line);
        getCastorObject().addSpectralLine(line.getCastorObject());
        adopt(this, line);
        fire("spectralLine", line);
    }

    /** A single window holds the lines of whichever sideband it observes. */
    public void addSpectralLine(SpectralSpec.SideBand sideBand, SpectralLine line)
    {
        addSpectralLine(line);
    }

    /**
     * The sideband is ignored: every line of the window is orphaned, then cache and storage are
     * emptied and an event with null is fired.
     */
    public void clearSpectralLines(SpectralSpec.SideBand sideBand)
    {
        for (SpectralLine l : spectralLines())
            orphan(l);
        spectralLines().clear();
        getCastorObject().removeAllSpectralLine();
        fire("spectralLine", null);
    }

    /** The channel average regions, for the subclasses' list methods. */
    protected List<ChannelAverageRegion> channelAverageRegions()
    {
        if (channelAverageRegions == null)
        {
            // Same lazy wrap-and-cache as spectralLines. It serves the protected insert and delete
            // methods and gettrueChannelAverageRegion.
            channelAverageRegions = adoptAll(getCastorObject().getChannelAverageRegion(), ChannelAverageRegion::new);
        }
        return channelAverageRegions;
    }

    public ChannelAverageRegion[] gettrueChannelAverageRegion()
    {
        return channelAverageRegions().toArray(new ChannelAverageRegion[0]);
    }

    protected void insertChannelAverageRegion(int index, ChannelAverageRegion car)
    {
        // Inserts at the same index in the cache and in storage, so both keep the same order.
        channelAverageRegions().add(index, car);
        getCastorObject().addChannelAverageRegion(index, car.getCastorObject());
        adopt(this, car);
        fire("channelAverageRegion", car);
    }

    protected boolean deleteChannelAverageRegion(ChannelAverageRegion car)
    {
        // The cache decides: a region not in the list returns false and leaves storage and
        // parentage untouched.
        if (!channelAverageRegions().remove(car))
            return false;
        getCastorObject().removeChannelAverageRegion(car.getCastorObject());
        orphan(car);
        fire("channelAverageRegion", null);
        return true;
    }

    /** @return the first of the modes with that nominal bandwidth and channel count, or the invalid mode */
    protected static CorrConfigMode findCorrConfigMode(Set<CorrConfigMode> modes, Frequency nominalBandwidth, int nominalChannels)
    {
        for (CorrConfigMode m : modes)
        {
            // Channel counts must match exactly, but bandwidths only within 1e-6 GHz (1 kHz) to
            // allow for rounding. For example, 1.875 GHz with 3840 channels matches a mode of
            // 1.8750000001 GHz with 3840 channels. The first match in the set's iteration order
            // wins.
            if (m.getNominalChannels() == nominalChannels
                    && Math.abs(m.getNominalBandwidth().getContentInGHz() - nominalBandwidth.getContentInGHz()) < 1e-6)
                return m;
        }
        // No match returns the invalid mode marker, never null.
        return CorrConfigMode.INVALID_CORRCONFIGMODE;
    }

    @Override
    public AbstractSpectralWindow deepCopy() throws CopyException
    {
        // Narrows the return type; the cast relies on the copy being an AbstractSpectralWindow.
        return (AbstractSpectralWindow) super.deepCopy();
    }

    @Override
    protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException
    {
        super.initAttribsAndPartsFrom(original, copier);
        AbstractSpectralWindowData orig = (AbstractSpectralWindowData) original;
        AbstractSpectralWindowT o = orig.getCastorObject();
        AbstractSpectralWindowT c = getCastorObject();
        c.setName(o.getName());
        c.setPolnProducts(o.getPolnProducts());
        c.setSideBand(o.getSideBand());
        c.setWindowFunction(o.getWindowFunction());
        // Optional numbers and flags are copied only when the original has them, so an unset value
        // stays unset instead of becoming 0 or false.
        if (o.hasEffectiveNumberOfChannels())
            c.setEffectiveNumberOfChannels(o.getEffectiveNumberOfChannels());
        if (o.hasSpectralAveragingFactor())
            c.setSpectralAveragingFactor(o.getSpectralAveragingFactor());
        if (o.hasAssociatedSpectralWindowNumberInPair())
            c.setAssociatedSpectralWindowNumberInPair(o.getAssociatedSpectralWindowNumberInPair());
        if (o.hasUseThisSpectralWindow())
            c.setUseThisSpectralWindow(o.getUseThisSpectralWindow());
        // set directly: the window's setters would already rework its band from a half copy
        if (o.getCenterFrequency() != null)
        {
            // Gated on the stored value, so reading the original never creates a default centre
            // frequency in it.
            centerFrequency = (Frequency) copier.cpAttr(orig.getCenterFrequency());
            c.setCenterFrequency(centerFrequency.getCastorObject());
        }
        if (orig.gettrueEffectiveBandwidth() != null)
        {
            effectiveBandwidth = (Frequency) copier.cpAttr(orig.gettrueEffectiveBandwidth());
            c.setEffectiveBandwidth(effectiveBandwidth.getCastorObject());
        }
        // Lines are deep-copied and added through the normal add path, so the copy adopts them in
        // the original order.
        for (SpectralLine l : orig.getSpectralLine())
            addSpectralLine((SpectralLine) copier.cpAttr(l));
        List<ChannelAverageRegion> cars = orig.channelAverageRegions();
        // Inserting at i for i counting up from 0 rebuilds the regions in the original order.
        for (int i = 0; i < cars.size(); i++)
            insertChannelAverageRegion(i, (ChannelAverageRegion) copier.cpAttr(cars.get(i)));
    }

    @Override
    public List<IBusinessObject> referencedBOs(Referring.By... bys)
    {
        List<IBusinessObject> r = super.referencedBOs(bys);
        for (Referring.By by : bys) {
            if (by == Referring.By.UmlAttribution) {
                // The centre frequency is listed only when stored, so listing never creates one;
                // the bandwidth getter used here already returns null when unset.
                addToCollection(r, (getCastorObject().getCenterFrequency() == null) ? null : getCenterFrequency());
                addToCollection(r, gettrueEffectiveBandwidth());
            } else if (by == Referring.By.UmlComposition) {
                // Lines and regions are composed parts, reported only for composition references.
                addToCollection(r, gettrueSpectralLine());
                addToCollection(r, gettrueChannelAverageRegion());
            }
        }
        return r;
    }
}
