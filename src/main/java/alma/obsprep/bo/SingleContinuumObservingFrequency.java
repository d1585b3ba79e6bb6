package alma.obsprep.bo;

import alma.hla.runtime.obsprep.bo.ValueUnitPair;
import alma.obsprep.bo.annotations.ObservingFrequency;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.valuetypes.Frequency;
import alma.valuetypes.Velocity;

/**
 * The single continuum frequency of a spectral setup, seen as an observing frequency (in the
 * sky or at rest, as the setup says) for the frequency editor.
 */
public class SingleContinuumObservingFrequency implements ObservingFrequency
{
    /**
     * Holds no state of its own: every read and write goes to the setup.
     */
    private final SpectralSetupParameters ssp;

    public SingleContinuumObservingFrequency(SpectralSetupParameters ssp)
    {
        this.ssp = ssp;
    }

    @Override
    public Frequency getInputFrequency()
    {
        return ssp.getSingleContinuumFrequency();
    }

    @Override
    public FrequencyType getInputType()
    {
        // The setup's flag sets the frame: true means a sky frequency, false a rest frequency.
        return ssp.getIsSingleContinuumSkyFrequency() ? FrequencyType.SKY_FREQUENCY : FrequencyType.REST_FREQUENCY;
    }

    @Override
    public Velocity getSourceVelocity()
    {
        return ssp.getSourceVelocity();
    }

    @Override
    public void setContentAndUnit(ValueUnitPair vup)
    {
        // Writes through the setup's frequency, which must not be null.
        ssp.getSingleContinuumFrequency().setContentAndUnit(vup);
    }
}
