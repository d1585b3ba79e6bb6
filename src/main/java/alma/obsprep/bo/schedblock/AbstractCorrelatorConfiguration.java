/*
 * Wraps the XML of a spectral spec's correlator set-up and keeps lazily built wrappers beside it:
 * two durations and the list of baseband configs. Subclasses reach their own XML through the
 * castor* hooks and wrap or create configs of their own kind. Every change to the baseband list
 * updates the wrapper list and the XML in step, adopts or orphans the config and fires a property
 * change. Data rate changes travel up the chain of DataRateNode parents. They recalculate this
 * configuration's rates only after activateDataRateCalculator has been called.
 */
package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.AbstractBaseBandConfigT;
import alma.entity.xmlbinding.schedblock.AbstractCorrelatorConfigurationT;
import alma.entity.xmlbinding.schedblock.types.AbstractCorrelatorConfigurationTApcDataSetsType;
import alma.entity.xmlbinding.schedblock.types.AbstractCorrelatorConfigurationTCamType;
import alma.entity.xmlbinding.schedblock.types.AbstractCorrelatorConfigurationTLoOffsettingModeType;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.Referring;
import alma.obsprep.bo.annotations.BaseBand;
import alma.obsprep.bo.annotations.BaseBandHolder;
import alma.obsprep.bo.enumerations.CorrFilter;
import alma.obsprep.bo.enumerations.CorrelatorType;
import alma.obsprep.ot.valdef.corrconfig.CorrelatorConfigDataRate;
import alma.valuetypes.DataRate;
import alma.valuetypes.Time;

import java.util.List;

/**
 * The correlator set-up of a spectral spec: its timing, its modes and one baseband config per
 * baseband. The subclasses keep the basebands in the XML of their correlator.
 */
public abstract class AbstractCorrelatorConfiguration extends BusinessObject implements IBusinessObject, BaseBandHolder, DataRateNode {

	public final static String CAM_NORMAL = AbstractCorrelatorConfigurationTCamType.NORMAL.toString();
	public final static String CAM_FAST = AbstractCorrelatorConfigurationTCamType.FAST.toString();
	public final static String LOOFFSETTINGMODE_TWO_LOS = AbstractCorrelatorConfigurationTLoOffsettingModeType.TWO_LOS.toString();

	private static final String PROP = "alma.obsprep.bo.schedblock.AbstractCorrelatorConfiguration.";

	/**
	 * Cache of the XML duration; null until first read or set.
	 */
	private Time integrationDuration;
	private Time channelAverageDuration;
	/**
	 * Null until baseBandConfigs() first wraps the XML entries; after that it is the list that
	 * readers see.
	 */
	private List<AbstractBaseBandConfig> baseBandConfigs;
	private CorrelatorConfigDataRate dataRateCalculator;
	/**
	 * False until activateDataRateCalculator, so changes made while a configuration is being built
	 * do not trigger recalculation.
	 */
	private boolean dataRateCalculatorActive;

	protected AbstractCorrelatorConfiguration(AbstractCorrelatorConfigurationT castorObject) {
		super(castorObject);
	}

	/** The background settings (as the generators write them): normal CAM, two-LO offsetting; the first APC data set. */
	@Override
	protected void initAsNew() {
		super.initAsNew();
		setCAM(CAM_NORMAL);
		setLOOffsettingMode(LOOFFSETTINGMODE_TWO_LOS);
		// Index 0 is AP_UNCORRECTED, the first entry of the known list.
		setAPCDataSets(getKnownAPCDataSetsList()[0]);
	}

	@Override
	public AbstractCorrelatorConfigurationT getCastorObject() {
		return (AbstractCorrelatorConfigurationT) storageObject;
	}

	public abstract CorrelatorType getCorrelatorType();

	/** The stored baseband configs of the subclass's XML. */
	protected abstract AbstractBaseBandConfigT[] castorBaseBandConfigs();

	protected abstract AbstractBaseBandConfig wrapBaseBandConfig(AbstractBaseBandConfigT castor);

	protected abstract AbstractBaseBandConfig createBaseBandConfig();

	protected abstract void castorAddBaseBandConfig(int index, AbstractBaseBandConfig bbc);

	protected abstract void castorRemoveBaseBandConfig(AbstractBaseBandConfig bbc);

	public static String[] getKnownAPCDataSetsList() {
		return new String[] { AbstractCorrelatorConfigurationTApcDataSetsType.AP_UNCORRECTED.toString(),
				AbstractCorrelatorConfigurationTApcDataSetsType.AP_CORRECTED.toString(),
				AbstractCorrelatorConfigurationTApcDataSetsType.AP_UNCORRECTED_AND_CORRECTED.toString() };
	}

	public static String[] getKnownCAMList() {
		return new String[] { CAM_NORMAL, CAM_FAST };
	}

	/** @throws IllegalArgumentException for a string that is no APC data set */
	public void setAPCDataSets(String newValue) {
		getCastorObject().setApcDataSets(AbstractCorrelatorConfigurationTApcDataSetsType.valueOf(newValue));
		firePropertyChangeEvent(this, PROP + "APCDataSets", newValue);
	}

	public String getAPCDataSets() {
		// Returns null when unset; otherwise the same string form that setAPCDataSets accepts.
		Object value = getCastorObject().getApcDataSets();
		return (value == null) ? null : value.toString();
	}

	/** @throws IllegalArgumentException for a string that is no CAM_ constant */
	public void setCAM(String newValue) {
		getCastorObject().setCam(AbstractCorrelatorConfigurationTCamType.valueOf(newValue));
		firePropertyChangeEvent(this, PROP + "CAM", newValue);
	}

	public String getCAM() {
		Object value = getCastorObject().getCam();
		return (value == null) ? null : value.toString();
	}

	/** @throws IllegalArgumentException for a string that is no LO offsetting mode */
	public void setLOOffsettingMode(String newValue) {
		getCastorObject().setLoOffsettingMode(AbstractCorrelatorConfigurationTLoOffsettingModeType.valueOf(newValue));
		firePropertyChangeEvent(this, PROP + "LOOffsettingMode", newValue);
	}

	public String getLOOffsettingMode() {
		Object value = getCastorObject().getLoOffsettingMode();
		return (value == null) ? null : value.toString();
	}

	public void setEnable180DegreeWalshFunction(boolean newValue) {
		getCastorObject().setEnable180DegreeWalshFunction(newValue);
		firePropertyChangeEvent(this, PROP + "enable180DegreeWalshFunction", newValue);
	}

	public boolean getEnable180DegreeWalshFunction() {
		return getCastorObject().getEnable180DegreeWalshFunction();
	}

	public void setEnable90DegreeWalshFunction(boolean newValue) {
		getCastorObject().setEnable90DegreeWalshFunction(newValue);
		firePropertyChangeEvent(this, PROP + "enable90DegreeWalshFunction", newValue);
	}

	public boolean getEnable90DegreeWalshFunction() {
		return getCastorObject().getEnable90DegreeWalshFunction();
	}

	public void setIntegrationDuration(Time newValue) {
		// A null argument fails here with a NullPointerException, before the cache or listeners
		// are touched.
		getCastorObject().setIntegrationDuration(newValue.getCastorObject());
		integrationDuration = newValue;
		firePropertyChangeEvent(this, PROP + "integrationDuration", newValue);
	}

	public Time getIntegrationDuration() {
		// If the XML has no duration, the getter creates a default one through the setter, which
		// writes it into the XML and fires a property change. Reading can therefore change the
		// document.
		if (integrationDuration == null) {
			if (getCastorObject().getIntegrationDuration() == null) {
				setIntegrationDuration(Time.createTime());
			} else {
				integrationDuration = new Time(getCastorObject().getIntegrationDuration());
			}
		}
		return integrationDuration;
	}

	public void setChannelAverageDuration(Time newValue) {
		getCastorObject().setChannelAverageDuration(newValue.getCastorObject());
		channelAverageDuration = newValue;
		firePropertyChangeEvent(this, PROP + "channelAverageDuration", newValue);
	}

	public Time getChannelAverageDuration() {
		if (channelAverageDuration == null) {
			if (getCastorObject().getChannelAverageDuration() == null) {
				setChannelAverageDuration(Time.createTime());
			} else {
				channelAverageDuration = new Time(getCastorObject().getChannelAverageDuration());
			}
		}
		return channelAverageDuration;
	}

	/**
	 * Built once from the XML array via wrapBaseBandConfig; later changes must update both list
	 * and XML, as insertBaseBandConfig and primitiveRemoveBaseBandConfig do.
	 */
	protected List<AbstractBaseBandConfig> baseBandConfigs() {
		if (baseBandConfigs == null) {
			baseBandConfigs = adoptAll(castorBaseBandConfigs(), this::wrapBaseBandConfig);
		}
		return baseBandConfigs;
	}

	public AbstractBaseBandConfig[] getBaseBandConfig() {
		// Returns a fresh array, so changing it does not change the configuration.
		return baseBandConfigs().toArray(new AbstractBaseBandConfig[baseBandConfigs().size()]);
	}

	public AbstractBaseBandConfig[] gettrueBaseBandConfig() {
		return getBaseBandConfig();
	}

	public AbstractBaseBandConfig getBaseBandConfig(int index) {
		// An index outside 0..count-1 throws IndexOutOfBoundsException.
		return baseBandConfigs().get(index);
	}

	public int getBaseBandConfigCount() {
		return baseBandConfigs().size();
	}

	/**
	 * The list is changed first, so a bad index throws before the XML is touched. It fires no data
	 * rate event; addNewBaseBandConfig fires one itself, while copying fires none.
	 */
	private void insertBaseBandConfig(int index, AbstractBaseBandConfig bbc) {
		baseBandConfigs().add(index, bbc);
		castorAddBaseBandConfig(index, bbc);
		adopt(this, bbc);
		firePropertyChangeEvent(this, PROP + "baseBandConfig", bbc);
	}

	/** @return a new baseband config of this correlator's kind, inserted at index */
	public AbstractBaseBandConfig addNewBaseBandConfig(int index) {
		// The index may range from 0 to the current count; for example, with 4 configs, index 4
		// appends.
		AbstractBaseBandConfig bbc = createBaseBandConfig();
		insertBaseBandConfig(index, bbc);
		dataRateChanged();
		return bbc;
	}

	/** Removes the config only; its baseband specification is left to the caller. */
	public boolean primitiveRemoveBaseBandConfig(AbstractBaseBandConfig bbc) {
		// Returns false and changes nothing for null or a config not in the list; List.remove
		// matches by equals.
		if (bbc == null || !baseBandConfigs().remove(bbc)) {
			return false;
		}
		castorRemoveBaseBandConfig(bbc);
		orphan(bbc);
		firePropertyChangeEvent(this, PROP + "baseBandConfig", null);
		dataRateChanged();
		return true;
	}

	public void clearBaseBandConfig() {
		// Iterates over an array snapshot, so removing from the list during the loop does not
		// break the iteration.
		for (AbstractBaseBandConfig bbc : getBaseBandConfig()) {
			primitiveRemoveBaseBandConfig(bbc);
		}
	}

	@Override
	public BaseBand[] getBaseBand() {
		return getBaseBandConfig();
	}

	@Override
	public BaseBand getBaseBand(int index) {
		return getBaseBandConfig(index);
	}

	public SpectralSpec getSpectralSpec() {
		// Returns null without a parent; a parent of another type throws ClassCastException.
		return (SpectralSpec) getParent();
	}

	/** @return whether every spectral window is in a time division mode */
	public boolean isTDM() {
		// With no basebands or no windows the loop never runs and the result is true; it stops at
		// the first window whose filter is not TDM.
		for (AbstractBaseBandConfig bbc : baseBandConfigs()) {
			for (AbstractSpectralWindow w : bbc.getSpectralWindow()) {
				if (w.getCorrConfigMode().getFilter() != CorrFilter.TDM) {
					return false;
				}
			}
		}
		return true;
	}

	/** @return whether all basebands and spectral windows are of this correlator's kind */
	public boolean isValidTypeCombination() {
		// Returns false as soon as one baseband or window differs, for example an ACA window
		// inside a BL configuration.
		boolean aca = getCorrelatorType() == CorrelatorType.ACA;
		for (AbstractBaseBandConfig bbc : baseBandConfigs()) {
			if (bbc.isACA() != aca) {
				return false;
			}
			for (AbstractSpectralWindow w : bbc.getSpectralWindow()) {
				if (w.isACA() != aca) {
					return false;
				}
			}
		}
		return true;
	}

	/** Gives every spectral window a valid sideband. */
	public void updateSideband() {
		for (AbstractBaseBandConfig bbc : baseBandConfigs()) {
			for (AbstractSpectralWindow w : bbc.getSpectralWindow()) {
				w.updateSideband();
			}
		}
	}

	public CorrelatorConfigDataRate getDataRateCalculator() {
		// Created on first use and kept for the life of this object.
		if (dataRateCalculator == null) {
			dataRateCalculator = new CorrelatorConfigDataRate();
		}
		return dataRateCalculator;
	}

	/** From now on every data rate change recalculates the rates of this configuration. */
	public void activateDataRateCalculator() {
		dataRateCalculatorActive = true;
	}

	/** @return the sum of the spectral windows' rates as last calculated */
	@Override
	public DataRate getInstantaneousDataRate() {
		// Sums each baseband's window rates from the calculator without recalculating; for
		// example, window rates 10 and 20 in one baseband and 5 in another give 35.
		DataRate total = DataRate.createDataRate();
		for (AbstractBaseBandConfig bbc : baseBandConfigs()) {
			for (DataRate r : getDataRateCalculator().getSpectralWindowDataRates(bbc)) {
				total = total.plus(r);
			}
		}
		return total;
	}

	public void dataRateChanged() {
		// Uses this configuration as the event source.
		dataRateChanged(new DataRateChangeEvent(this));
	}

	@Override
	public void dataRateChanged(DataRateChangeEvent e) {
		// Recalculates before forwarding, so parent nodes that read rates see the new values; the
		// parent receives the same event, source unchanged.
		if (dataRateCalculatorActive) {
			getDataRateCalculator().updateDataRateForConfig(this);
		}
		DataRateNode parent = getParentDataRateNode();
		if (parent != null) {
			parent.dataRateChanged(e);
		}
	}

	@Override
	public DataRateNode getParentDataRateNode() {
		return (getParent() instanceof DataRateNode) ? (DataRateNode) getParent() : null;
	}

	@Override
	protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException {
		super.initAttribsAndPartsFrom(original, copier);
		AbstractCorrelatorConfiguration orig = (AbstractCorrelatorConfiguration) original;
		AbstractCorrelatorConfigurationT o = orig.getCastorObject();
		AbstractCorrelatorConfigurationT c = getCastorObject();
		// Copies the enum values straight into the XML, so no property change events fire for
		// them.
		c.setApcDataSets(o.getApcDataSets());
		c.setCam(o.getCam());
		c.setLoOffsettingMode(o.getLoOffsettingMode());
		// The has* checks keep a flag that is unset in the original unset in the copy, rather than
		// turning it into false.
		if (o.hasEnable180DegreeWalshFunction()) {
			c.setEnable180DegreeWalshFunction(o.getEnable180DegreeWalshFunction());
		}
		if (o.hasEnable90DegreeWalshFunction()) {
			c.setEnable90DegreeWalshFunction(o.getEnable90DegreeWalshFunction());
		}
		// Tests the XML, not the getter, because the getter would create a default duration on the
		// original; a missing duration stays missing in the copy.
		if (o.getIntegrationDuration() != null) {
			setIntegrationDuration((Time) copier.cpAttr(orig.getIntegrationDuration()));
		}
		if (o.getChannelAverageDuration() != null) {
			setChannelAverageDuration((Time) copier.cpAttr(orig.getChannelAverageDuration()));
		}
		// Appends the copies in the original's order; insertBaseBandConfig fires property changes
		// but no data rate event.
		for (AbstractBaseBandConfig bbc : orig.getBaseBandConfig()) {
			insertBaseBandConfig(getBaseBandConfigCount(), (AbstractBaseBandConfig) copier.cpAttr(bbc));
		}
	}

	@Override
	public List<IBusinessObject> referencedBOs(Referring.By... bys) {
		List<IBusinessObject> r = super.referencedBOs(bys);
		for (Referring.By by : bys) {
			if (by == Referring.By.UmlAttribution) {
				// Checks the XML first so that listing references does not create default
				// durations.
				addToCollection(r, (getCastorObject().getIntegrationDuration() == null) ? null : getIntegrationDuration());
				addToCollection(r, (getCastorObject().getChannelAverageDuration() == null) ? null : getChannelAverageDuration());
			} else if (by == Referring.By.UmlComposition) {
				addToCollection(r, gettrueBaseBandConfig());
			}
		}
		return r;
	}
}
