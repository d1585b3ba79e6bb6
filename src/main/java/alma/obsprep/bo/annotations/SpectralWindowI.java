package alma.obsprep.bo.annotations;

import alma.obsprep.bo.enumerations.SideBandUse;
import alma.obsprep.bo.obsproject.ExpectedSpectralLine;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.schedblock.AbstractSpectralWindow;
import alma.obsprep.bo.schedblock.CorrConfigMode;
import alma.obsprep.bo.schedblock.SpectralLine;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.valuetypes.Frequency;

/** A spectral window of a baseband, or a pair of them sharing the two sidebands. */
public interface SpectralWindowI {
	Frequency getEffectiveBandwidth();

	Frequency getRestFrequencyLSB();

	Frequency getRestFrequencyUSB();

	AbstractSpectralWindow getLSB();

	AbstractSpectralWindow getUSB();

	SideBandUse getSideBandUse();

	boolean isValidSideBandUseChoice(SideBandUse sideBandUse);

	boolean changeSideBandUse(SideBandUse choice);

	int getSpectralAveragingFactor();

	void setCorrConfigMode(CorrConfigMode mode);

	void publishCorrConfigMode();

	void adjustCenterFrequency();

	ScienceSpectralWindow getScienceSpectralWindow();

	void addExpectedRestFrequencySpectralLine(ExpectedSpectralLine line, SpectralSpec.SideBand sideband);

	void addSpectralLine(SpectralSpec.SideBand sideband, SpectralLine line);

	void clearSpectralLines(SpectralSpec.SideBand sideband);
}
