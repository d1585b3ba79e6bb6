package alma.obsprep.bo.annotations;

import alma.hla.runtime.obsprep.bo.ValueUnitPair;
import alma.valuetypes.Frequency;
import alma.valuetypes.Velocity;

/** A frequency entered either in the rest frame of the source or in the sky. */
public interface ObservingFrequency {
	/**
	 * Says how getInputFrequency() is to be read; getSourceVelocity() relates the rest and sky
	 * frames.
	 */
	enum FrequencyType {
		REST_FREQUENCY, SKY_FREQUENCY
	}

	Frequency getInputFrequency();

	FrequencyType getInputType();

	Velocity getSourceVelocity();

	void setContentAndUnit(ValueUnitPair vup);
}
