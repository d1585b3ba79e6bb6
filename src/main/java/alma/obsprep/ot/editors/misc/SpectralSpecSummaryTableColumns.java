/*
 * Exposes a SpectralSpec as five summary columns: name, transition name, rest frequency, receiver
 * band name and baseband config count, all reported as enabled, with other indices giving null or
 * false. The spec sits in the inherited spec field and is downcast on each read; setSummaryValueAt
 * ignores every write.
 */
package alma.obsprep.ot.editors.misc;

import alma.obsprep.bo.schedblock.SpectralSpec;

/**
 * Implementation of SummaryTableColumns specific to SpectralSpec
 */
public class SpectralSpecSummaryTableColumns extends InstrumentSpecSummaryTableColumns {

	public SpectralSpecSummaryTableColumns(SpectralSpec spec) {
		super(spec);
	}
	
	protected SpectralSpec getSpectralSpec() {
		return (SpectralSpec) spec;
	}

	@Override
	public Object getSummaryValueAt(int columnIndex) {
		switch (columnIndex) {
		case 0:
			return getSpectralSpec().getName();
		case 1:
			return getSpectralSpec().getTransitionName();
		case 2:
			return getSpectralSpec().getRestFrequency();
		case 3:
			return getSpectralSpec().getReceiverBand().getName();
		case 4:
			return getSpectralSpec().getBaseBandConfigCount();
		}
		return null;
	}
	
	@Override
	public boolean isSummaryCellEnable(int columnIndex) {
		switch (columnIndex) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
			return true;
		}
		return false;
	}

	@Override
	public void setSummaryValueAt(Object aValue, int columnIndex) {

	}
}
