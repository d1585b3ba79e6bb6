package alma.obsprep.util;

import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnitException;
import alma.hla.runtime.obsprep.util.UnitMap;
import alma.valuetypes.Frequency;
import alma.valuetypes.UserUnitValueUnitPair;

import java.util.Set;

/**
 * The unit map of a user value type: the model units of its arena plus non-model units (km/s
 * for a frequency width, fraction of the beam for an angle, K for a sensitivity) whose scales
 * depend on the observing frequency. Subclasses say which units these are and how they scale.
 */
public abstract class FrequencyDependentUnitMap extends UnitMap
{
    private static final long serialVersionUID = 1L;

    /** Used while no observing frequency (or zero) is set, so the non-model units stay convertible. */
    private static final double FALLBACK_FREQUENCY_GHZ = 100.0;

    private final transient UserUnitValueUnitPair uuvup;
    private transient Frequency observingFrequency;
    /**
     * This counts nested suspendUnitMapUpdater calls. User content is kept only while it is zero.
     */
    private int suspended;
    protected boolean nonModelUnitsAccepted;

    protected FrequencyDependentUnitMap(UserUnitValueUnitPair uuvup)
    {
        this.uuvup = uuvup;
        // This runs before the subclass's field initializers, so initializeUnitMap sees those
        // fields unset.
        initializeUnitMap();
    }

    public synchronized void acceptNonModelUnits()
    {
        nonModelUnitsAccepted = true;
        // The flag is set first because updateScale does nothing while it is false.
        addNonModelUnits();
    }

    /** Adds the non-model units, scaled for the current observing frequency. */
    protected void addNonModelUnits()
    {
        // The static scales come before frequency scaling, so updateScale must follow putAll.
        putAll(getStaticNonModelUnitMap());
        updateScale();
    }

    public synchronized Frequency gettrueObservingFrequency()
    {
        return observingFrequency;
    }

    /** Keeps a copy: the value types later write the new frequency into the map's own one. */
    public synchronized void setObservingFrequency(Frequency observingFrequency)
    {
        this.observingFrequency = (observingFrequency == null) ? null : observingFrequency.deepCopy();
        updateUnitMap();
    }

    /** @return the observing frequency, or the fallback frequency while it is unset or zero */
    protected synchronized Frequency getNonZeroObservingFrequency()
    {
        if (observingFrequency == null || observingFrequency.isZero())
            return Frequency.createFrequencyGHZ(FALLBACK_FREQUENCY_GHZ);
        return observingFrequency;
    }

    /**
     * Rescales the frequency dependent units. The value keeps its content in its user unit (the
     * stored model content follows), except while the updater is suspended: then the stored
     * content is kept.
     */
    public synchronized void updateUnitMap()
    {
        // dependeeChanged and unitMapUpdated bracket the rescale. While suspended, neither is
        // called, so the stored model content stays and the value shown in the user unit changes.
        boolean keepUserContent = suspended == 0;
        if (keepUserContent)
            uuvup.dependeeChanged();
        updateScale();
        if (keepUserContent)
            uuvup.unitMapUpdated();
    }

    public synchronized void suspendUnitMapUpdater()
    {
        suspended++;
    }

    public synchronized void resumeUnitMapUpdater()
    {
        // Extra resumes are ignored, so the count never goes negative.
        if (suspended > 0)
            suspended--;
    }

    private void updateScale()
    {
        // There is nothing to rescale before non-model units are accepted, or when none depends on
        // the frequency.
        if (!nonModelUnitsAccepted || getFrequencyDependingUnits().isEmpty())
            return;
        try {
            updateNonModelUnitsScale();
        } catch (UnitException e) {
            Log.logger(this).warning("Units of " + uuvup.getClass().getSimpleName() + " not rescaled: " + e.getMessage());
        }
    }

    /** Puts the model units and the default unit (and the non-model units if accepted). */
    protected abstract void initializeUnitMap();

    /** @return the non-model units with their scales before any frequency scaling */
    protected abstract UnitMap getStaticNonModelUnitMap();

    protected abstract Set<String> getFrequencyDependingUnits();

    /** Sets the scales of the frequency dependent units for the current observing frequency. */
    protected abstract void updateNonModelUnitsScale() throws UnitException;
}
