package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.BLSpectralWindowT;
import alma.entity.xmlbinding.schedblock.types.BLSpectralWindowTCorrelationBitsType;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.obsprep.bo.enumerations.CorrPolarization;
import alma.obsprep.bo.enumerations.CorrelatorType;

/**
 * A spectral window of the baseline correlator.
 */
public class BLSpectralWindow extends AbstractSpectralWindow {

	public final static String CORRELATIONBITS_BITS_2X2 = BLSpectralWindowTCorrelationBitsType.BITS_2X2.toString();

	public BLSpectralWindow(BLSpectralWindowT castorObject) {
		super(castorObject);
	}

	public static BLSpectralWindow createBLSpectralWindow() {
		BLSpectralWindow ret = new BLSpectralWindow(new BLSpectralWindowT());
		ret.initAsNew();
		return ret;
	}

	@Override
	public BLSpectralWindowT getCastorObject() {
		return (BLSpectralWindowT) storageObject;
	}

	@Override
	public CorrelatorType getCorrelatorType() {
		return CorrelatorType.BL;
	}

	/** @throws IllegalArgumentException for a string that is no CORRELATIONBITS_ value */
	public void setCorrelationBits(String newValue) {
		getCastorObject().setCorrelationBits(BLSpectralWindowTCorrelationBitsType.valueOf(newValue));
		firePropertyChangeEvent(this, "alma.obsprep.bo.schedblock.BLSpectralWindow.correlationBits", newValue);
	}

	/** The modes of the window's polarization products. */
	@Override
	public void updateApplicableModeSet() {
		applicableModeSet = OTConfigModeDecoder.getInstance().findMode(CorrPolarization.getCorrPolarization(getPolnProducts()));
	}

	/** The first applicable mode of the band's nominal bandwidth and channels, or the invalid mode. */
	@Override
	public void updateCorrConfigMode() {
		updateApplicableModeSet();
		corrConfigMode = findCorrConfigMode(applicableModeSet, getNominalBandwidth(), getNominalNumberOfChannels());
	}

	@Override
	public void addChannelAverageRegion(ChannelAverageRegion car) {
		insertChannelAverageRegion(getChannelAverageRegionCount(), car);
	}

	@Override
	public void addChannelAverageRegion(int index, ChannelAverageRegion car) {
		insertChannelAverageRegion(index, car);
	}

	@Override
	public void clearChannelAverageRegion() {
		for (ChannelAverageRegion car : getChannelAverageRegion()) {
			deleteChannelAverageRegion(car);
		}
	}

	@Override
	public boolean removeChannelAverageRegion(ChannelAverageRegion car) {
		return deleteChannelAverageRegion(car);
	}

	@Override
	public ChannelAverageRegion getChannelAverageRegion(int index) {
		return channelAverageRegions().get(index);
	}

	@Override
	public ChannelAverageRegion[] getChannelAverageRegion() {
		return channelAverageRegions().toArray(new ChannelAverageRegion[getChannelAverageRegionCount()]);
	}

	@Override
	public int getChannelAverageRegionCount() {
		return channelAverageRegions().size();
	}

	@Override
	protected BLSpectralWindow invokeCreateUnitialized() throws CopyException {
		return new BLSpectralWindow(new BLSpectralWindowT());
	}

	@Override
	protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException {
		super.initAttribsAndPartsFrom(original, copier);
		getCastorObject().setCorrelationBits(((BLSpectralWindow) original).getCastorObject().getCorrelationBits());
	}
}
