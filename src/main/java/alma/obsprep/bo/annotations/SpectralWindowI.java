/*
 * Declares the operations on one spectral window of a baseband, or on a pair sharing the lower and
 * upper sidebands. These cover rest and sky frequency per sideband, sideband use, correlator mode
 * and its applicable modes, channel-average regions, spectral lines, and bandwidth and channel
 * settings. The members after the comment part-way down are the ones a single window and a pair
 * both offer.
 */
package alma.obsprep.bo.annotations;

import alma.obsprep.bo.enumerations.SideBandUse;
import alma.obsprep.bo.obsproject.ExpectedSpectralLine;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.schedblock.AbstractSpectralWindow;
import alma.obsprep.bo.schedblock.ChannelAverageRegion;
import alma.obsprep.bo.schedblock.CorrConfigMode;
import alma.obsprep.bo.schedblock.SpectralLine;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.SpectralWindowBand;
import alma.valuetypes.Frequency;
import alma.valuetypes.Velocity;

import java.util.Set;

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

	/**
	 * Spectral lines are kept per sideband, so adding and clearing both name a
	 * SpectralSpec.SideBand.
	 */
	void addExpectedRestFrequencySpectralLine(ExpectedSpectralLine line, SpectralSpec.SideBand sideband);

	void addSpectralLine(SpectralSpec.SideBand sideband, SpectralLine line);

	void clearSpectralLines(SpectralSpec.SideBand sideband);

	// what a window and a pair of windows both offer (AbstractSpectralWindow implements them)

	void addChannelAverageRegion(int index, ChannelAverageRegion car);

	boolean removeChannelAverageRegion(ChannelAverageRegion car);

	ChannelAverageRegion getChannelAverageRegion(int index);

	int getChannelAverageRegionCount();

	int getSpectralWindowIndex();

	AbstractSpectralWindow getSingleSpectralWindow();

	Frequency getSkyFrequencyLSB();

	Frequency getSkyFrequencyUSB();

	void updateSideband();

	/**
	 * The overloads that take a Velocity get the source velocity from the caller.
	 */
	void updateSideband(Velocity v);

	boolean isValidSideBandUseChoice(SideBandUse sideBandUse, Velocity v);

	boolean isPair();

	String getSpectralWindowName();

	Frequency getOmegaIF2();

	CorrConfigMode getCorrConfigMode();

	void updateCorrConfigMode();

	Frequency getNominalBandwidth();

	int getNominalNumberOfChannels();

	Frequency getResolution();

	/**
	 * The band is set either by bandwidth and channel count or by bandwidth and resolution, and
	 * both forms take a channel type.
	 */
	void setBandParameters(Frequency bandwidth, int channels, SpectralWindowBand.ChannelType type);

	void setBandParameters(Frequency bandwidth, Frequency resolution, SpectralWindowBand.ChannelType type);

	void updateSpectralWindowBand();

	String getFilterMode();

	/**
	 * Being a Set, it holds each mode at most once.
	 */
	Set<CorrConfigMode> getApplicableModeSet();
}
