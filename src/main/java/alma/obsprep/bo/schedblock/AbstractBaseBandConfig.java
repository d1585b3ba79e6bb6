package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.commonentity.EntityRefT;
import alma.entity.xmlbinding.schedblock.AbstractBaseBandConfigT;
import alma.entity.xmlbinding.schedblock.AbstractSpectralWindowT;
import alma.entity.xmlbinding.schedblock.types.AbstractBaseBandConfigTDataProductsType;
import alma.entity.xmlbinding.schedblock.types.SwitchingTypeT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.Referring;
import alma.obsprep.bo.annotations.BaseBand;
import alma.obsprep.bo.enumerations.NetSideBand;
import alma.obsprep.bo.enumerations.SideBandUse;
import alma.valuetypes.DataRate;
import alma.valuetypes.Frequency;

import java.util.List;

/**
 * The correlator's set-up of one baseband: the spectral windows it holds and the data it
 * delivers. Its frequencies (centre, second LO, name) are those of its baseband specification.
 */
public abstract class AbstractBaseBandConfig extends BusinessObject implements IBusinessObject, BaseBand, DataRateNode {

	public final static String DATAPRODUCTS_CROSS_AND_AUTO = AbstractBaseBandConfigTDataProductsType.CROSS_AND_AUTO.toString();
	public final static String DATAPRODUCTS_AUTO_ONLY = AbstractBaseBandConfigTDataProductsType.AUTO_ONLY.toString();

	// the correlator's limits per baseband
	private static final int MAX_SPECTRAL_WINDOWS = 32;
	private static final int MAX_CHANNEL_AVERAGE_REGIONS = 10;

	/**
	 * Prefix of the property change names, for example PROP + "dataProducts".
	 */
	private static final String PROP = "alma.obsprep.bo.schedblock.AbstractBaseBandConfig.";

	/**
	 * Cache of the linked specification; it is filled from the stored reference on first use.
	 */
	private BaseBandSpecification baseBandSpecification;
	/**
	 * Wrappers of the stored windows, built on first use. Adds go to both the list and the XML so
	 * the two stay in step.
	 */
	private List<AbstractSpectralWindow> spectralWindows;

	protected AbstractBaseBandConfig(AbstractBaseBandConfigT castorObject) {
		super(castorObject);
	}

	/** Cross and auto correlations without switching, as the generators configure a baseband. */
	@Override
	protected void initAsNew() {
		super.initAsNew();
		setDataProducts(DATAPRODUCTS_CROSS_AND_AUTO);
		setSwitchingType(SpectralSpec.SWITCHINGTYPE_NO_SWITCHING);
	}

	@Override
	public AbstractBaseBandConfigT getCastorObject() {
		return (AbstractBaseBandConfigT) storageObject;
	}

	public static int maxSpectralWindowCount() {
		return MAX_SPECTRAL_WINDOWS;
	}

	public static int maxChannelAverageRegionCount() {
		return MAX_CHANNEL_AVERAGE_REGIONS;
	}

	/** The stored spectral windows of the subclass's XML. */
	protected abstract AbstractSpectralWindowT[] castorSpectralWindows();

	protected abstract AbstractSpectralWindow wrapSpectralWindow(AbstractSpectralWindowT castor);

	protected abstract AbstractSpectralWindow createSpectralWindow();

	protected abstract void castorAddSpectralWindow(AbstractSpectralWindow window);

	public boolean isACA() {
		return this instanceof ACABaseBandConfig;
	}

	/** @throws IllegalArgumentException for a string that is no DATAPRODUCTS_ constant */
	public void setDataProducts(String newValue) {
		getCastorObject().setDataProducts(AbstractBaseBandConfigTDataProductsType.valueOf(newValue));
		firePropertyChangeEvent(this, PROP + "dataProducts", newValue);
	}

	public String getDataProducts() {
		AbstractBaseBandConfigTDataProductsType value = getCastorObject().getDataProducts();
		return (value == null) ? null : value.toString();
	}

	/** @throws IllegalArgumentException for a string that is no switching type */
	public void setSwitchingType(String newValue) {
		getCastorObject().setSwitchingType(SwitchingTypeT.valueOf(newValue));
		firePropertyChangeEvent(this, PROP + "switchingType", newValue);
	}

	/** Links this config to its specification; the stored reference is the specification's own. */
	public void setBaseBandSpecification(BaseBandSpecification newValue) {
		baseBandSpecification = newValue;
		// The part reference is stored so the link survives writing and reading; a null
		// specification clears it.
		getCastorObject().setBaseBandSpecificationRef(newValue == null ? null : newValue.getEntityPartReference());
		firePropertyChangeEvent(this, PROP + "baseBandSpecification", newValue);
	}

	/** @return the specification, found by part id in the spectral spec's frequency setup after reading */
	@Override
	public BaseBandSpecification getBaseBandSpecification() {
		EntityRefT ref = getCastorObject().getBaseBandSpecificationRef();
		SpectralSpec ss = getSpectralSpec();
		// The lookup runs only while the cache is empty. If several specifications share the part
		// id, the last one wins.
		if (baseBandSpecification == null && ref != null && ss != null) {
			for (BaseBandSpecification bbs : ss.getBaseBandSpecification()) {
				if (bbs.getEntityPartId().equals(ref.getPartId())) {
					baseBandSpecification = bbs;
				}
			}
		}
		return baseBandSpecification;
	}

	@Override
	public AbstractBaseBandConfig getBaseBandConfig() {
		return this;
	}

	private SpectralSpec getSpectralSpec() {
		BusinessObject cc = getParent();
		// The config sits under a correlator configuration whose parent is the spectral spec; any
		// other placement gives null.
		return (cc != null && cc.getParent() instanceof SpectralSpec) ? (SpectralSpec) cc.getParent() : null;
	}

	public void setBaseBandName(String name) {
		// These delegate to the specification, so they throw NullPointerException when none is set
		// or found.
		getBaseBandSpecification().setBaseBandName(name);
	}

	public String getBaseBandName() {
		return getBaseBandSpecification().getBaseBandName();
	}

	/** @return the centre of the baseband as a rest frequency */
	public Frequency getCenterFrequency() {
		return getBaseBandSpecification().getCenterFrequency();
	}

	public void setCenterFrequency(Frequency f) {
		getBaseBandSpecification().setCenterFrequency(f);
	}

	/** @return the centre of the baseband in the sky: Doppler shifted unless the setup is topocentric */
	public Frequency getCenterFrequencySky() {
		SpectralSpec ss = getSpectralSpec();
		// A topocentric setup, or a config outside a spectral spec, gets the rest centre
		// unshifted.
		if (ss == null || FrequencySetup.DOPPLERREFERENCE_TOPO.equals(ss.getFrequencySetup().getDopplerReference())) {
			return getCenterFrequency().deepCopy();
		}
		return getCenterFrequency().dopplerShifted(ss.getSourceVelocity());
	}

	/** @return the first LO (of the frequency setup) and the second LO (of this baseband) */
	public Frequency[] getLOFrequencies() {
		// Needs a spectral spec and a specification; it throws NullPointerException without
		// either.
		return new Frequency[] { getSpectralSpec().getLO1Frequency(), getBaseBandSpecification().getLO2Frequency() };
	}

	public Frequency getSkyFrequency(Frequency fbb, NetSideBand netSideBand) {
		Frequency[] lo = getLOFrequencies();
		return netSideBand.getSkyFrequency(fbb, lo[0], lo[1]);
	}

	public Frequency getSkyFrequencyLSB(Frequency fbb) {
		return getSkyFrequency(fbb, NetSideBand.LSB);
	}

	public Frequency getSkyFrequencyUSB(Frequency fbb) {
		return getSkyFrequency(fbb, NetSideBand.USB);
	}

	/**
	 * @return the sideband in which the baseband's sky centre lies relative to the first LO; both
	 *         for a double sideband receiver giving autocorrelations only; none without LO
	 */
	public SideBandUse getSideBandUse() {
		SpectralSpec ss = getSpectralSpec();
		Frequency lo1 = ss.getLO1Frequency();
		// The sign picks the sideband. For example, with LO1 at 100 GHz and the sky centre at 96
		// GHz, side is below 0, which gives LSB.
		int side = getCenterFrequencySky().compareTo(lo1);
		// A zero LO, or a centre exactly on the LO, gives NONE. This is checked before the DSB
		// case, so it takes precedence.
		if (lo1.isZero() || side == 0) {
			return SideBandUse.SIDEBANDUSE_NONE;
		}
		// The band name is checked first, so the receiver band is consulted only when one is
		// named.
		if (ss.getReceiverBandName() != null && SpectralSpec.RECEIVERTYPE_DSB.equals(ss.getReceiverBand().getType())
				&& DATAPRODUCTS_AUTO_ONLY.equals(getDataProducts())) {
			return SideBandUse.SIDEBANDUSE_BOTH;
		}
		return (side < 0) ? SideBandUse.SIDEBANDUSE_LSB : SideBandUse.SIDEBANDUSE_USB;
	}

	/** @return whether the windows of this baseband are set up in sideband pairs */
	public boolean isPairMode() {
		for (AbstractSpectralWindow w : spectralWindows()) {
			if (w.isPartOfPair()) {
				return true;
			}
		}
		return false;
	}

	private List<AbstractSpectralWindow> spectralWindows() {
		if (spectralWindows == null) {
			spectralWindows = adoptAll(castorSpectralWindows(), this::wrapSpectralWindow);
		}
		return spectralWindows;
	}

	public AbstractSpectralWindow[] getSpectralWindow() {
		// Returns a fresh array; changing it leaves this baseband unchanged.
		return spectralWindows().toArray(new AbstractSpectralWindow[spectralWindows().size()]);
	}

	public AbstractSpectralWindow[] gettrueSpectralWindow() {
		return getSpectralWindow();
	}

	public int getSpectralWindowCount() {
		return spectralWindows().size();
	}

	public void addSpectralWindow(AbstractSpectralWindow window) {
		// The window goes into the list and the XML and is adopted before any event fires, so
		// listeners and the rate calculation see it in place.
		spectralWindows().add(window);
		castorAddSpectralWindow(window);
		adopt(this, window);
		firePropertyChangeEvent(this, PROP + "spectralWindow", window);
		dataRateChanged(new DataRateChangeEvent(window));
	}

	/** @return a new spectral window of this correlator's kind, on the baseband's sideband */
	public AbstractSpectralWindow addNewSpectralWindow() {
		AbstractSpectralWindow window = createSpectralWindow();
		addSpectralWindow(window);
		// The sideband is set after adding, so the window already belongs to this baseband when it
		// is chosen.
		window.setDefaultSideBand();
		return window;
	}

	/** @return the index of the window in this baseband, -1 if it is not there */
	public int findSingleSpectralWindow(AbstractSpectralWindow window) {
		return spectralWindows().indexOf(window);
	}

	/** @return the sum of the rates of this baseband's windows */
	@Override
	public DataRate getInstantaneousDataRate() {
		DataRate total = DataRate.createDataRate();
		// Assumes the parent is a correlator configuration; otherwise this throws
		// ClassCastException, or NullPointerException without a parent.
		AbstractCorrelatorConfiguration cc = (AbstractCorrelatorConfiguration) getParent();
		// Sums the rates the calculator last stored; nothing is recalculated here.
		for (DataRate r : cc.getDataRateCalculator().getSpectralWindowDataRates(this)) {
			total = total.plus(r);
		}
		return total;
	}

	@Override
	public void dataRateChanged(DataRateChangeEvent e) {
		DataRateNode parent = getParentDataRateNode();
		if (parent != null) {
			parent.dataRateChanged(e);
		}
	}

	@Override
	public DataRateNode getParentDataRateNode() {
		return (getParent() instanceof DataRateNode) ? (DataRateNode) getParent() : null;
	}

	/** The copy refers to the copy of the specification when that is copied too. */
	@Override
	protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException {
		super.initAttribsAndPartsFrom(original, copier);
		AbstractBaseBandConfig orig = (AbstractBaseBandConfig) original;
		// The raw XML setters are used so that no property events fire while copying.
		getCastorObject().setDataProducts(orig.getCastorObject().getDataProducts());
		getCastorObject().setSwitchingType(orig.getCastorObject().getSwitchingType());
		if (orig.getBaseBandSpecification() != null) {
			setBaseBandSpecification((BaseBandSpecification) copier.cpRef(orig.getBaseBandSpecification()));
		}
		for (AbstractSpectralWindow w : orig.getSpectralWindow()) {
			// Copies are added directly rather than through addSpectralWindow, so no events or
			// data rate changes fire during the copy.
			AbstractSpectralWindow copy = (AbstractSpectralWindow) copier.cpAttr(w);
			spectralWindows().add(copy);
			castorAddSpectralWindow(copy);
			adopt(this, copy);
		}
	}

	@Override
	public List<IBusinessObject> referencedBOs(Referring.By... bys) {
		List<IBusinessObject> r = super.referencedBOs(bys);
		for (Referring.By by : bys) {
			// The windows are composed parts; the specification is only associated.
			if (by == Referring.By.UmlComposition) {
				addToCollection(r, gettrueSpectralWindow());
			} else if (by == Referring.By.UmlAssociation) {
				addToCollection(r, getBaseBandSpecification());
			}
		}
		return r;
	}
}
