package alma.obsprep.services.calibration;

import alma.obsprep.services.etc.SourceNeverVisibleException;
import alma.obsprep.services.experts.InvalidFrequencyException;
import alma.valuetypes.Flux;
import alma.valuetypes.Frequency;
import alma.valuetypes.Temperature;

/** The inputs of the calibration time of {@link CalTimeCalculator#rawCalTime}. */
public interface CalTimeData {

	Frequency getChannelWidth();

	/**
	 * May fail for a frequency no band covers or a source that never rises high enough.
	 */
	Temperature getTsys() throws InvalidFrequencyException, SourceNeverVisibleException;

	Flux getCalibratorFlux();

	int getnAntennas();

	/**
	 * A fraction; the adapter uses 0.88.
	 */
	double getCorrelatorEfficiency();

	/** Geometric aperture area times aperture efficiency, in m^2. */
	double getEffectiveApertureArea();

	double getSNR();
}
