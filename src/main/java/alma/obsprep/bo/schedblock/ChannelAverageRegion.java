/*
 * Wraps a ChannelAverageRegionT holding a start channel and a channel count. The setters write
 * storage and then fire a property-change event, and a copy takes both ints directly from the
 * original.
 */
package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.ChannelAverageRegionT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;

/**
 * A run of channels of a spectral window that the correlator averages into one channel.
 */
public class ChannelAverageRegion extends BusinessObject implements IBusinessObject {

	private static final String PROP = "alma.obsprep.bo.schedblock.ChannelAverageRegion.";

	public ChannelAverageRegion(ChannelAverageRegionT castorObject) {
		super(castorObject);
	}

	public static ChannelAverageRegion createChannelAverageRegion() {
		ChannelAverageRegion ret = new ChannelAverageRegion(new ChannelAverageRegionT());
		ret.initAsNew();
		return ret;
	}

	@Override
	public ChannelAverageRegionT getCastorObject() {
		return (ChannelAverageRegionT) storageObject;
	}

	/**
	 * No range check is made; any int, including a negative one, is stored.
	 */
	public void setStartChannel(int newValue) {
		getCastorObject().setStartChannel(newValue);
		firePropertyChangeEvent(this, PROP + "startChannel", newValue);
	}

	public void setNumberChannels(int newValue) {
		getCastorObject().setNumberChannels(newValue);
		firePropertyChangeEvent(this, PROP + "numberChannels", newValue);
	}

	@Override
	public String toString() {
		// For example, start 10 with 5 channels gives "[10+5]".
		return "[" + getCastorObject().getStartChannel() + "+" + getCastorObject().getNumberChannels() + "]";
	}

	@Override
	protected ChannelAverageRegion invokeCreateUnitialized() throws CopyException {
		return new ChannelAverageRegion(new ChannelAverageRegionT());
	}

	@Override
	protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException {
		super.initAttribsAndPartsFrom(original, copier);
		ChannelAverageRegionT orig = ((ChannelAverageRegion) original).getCastorObject();
		// Copies straight through storage, so copying fires no property-change events.
		getCastorObject().setStartChannel(orig.getStartChannel());
		getCastorObject().setNumberChannels(orig.getNumberChannels());
	}
}
