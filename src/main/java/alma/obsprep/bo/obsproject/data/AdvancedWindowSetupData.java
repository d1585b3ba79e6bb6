/*
 * Wraps an AdvancedWindowSetupT storage object with three optional settings: an integer smoothing
 * factor, an image flag and a smoothing function chosen from seven named enum values. The
 * primitive settings have has checks and nullable gettrue getters so that an unset value can be
 * told from zero or false. The function is exchanged as the enum's string form and parsed back
 * when it is set. The static factory wraps a fresh storage object and runs initAsNew, while
 * invokeCreateUnitialized builds a bare instance without it.
 */
package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.AdvancedWindowSetupT;
import alma.entity.xmlbinding.obsproject.types.AdvancedWindowSetupTSmoothingFunctionType;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.obsprep.bo.obsproject.AdvancedWindowSetup;

/**
 * Per-window choices: spectral averaging, smoothing function, image sideband.
 */
public abstract class AdvancedWindowSetupData extends BusinessObject implements IBusinessObject
{
    /**
     * Each constant is the toString of the matching enum value, the same form getSmoothingFunction
     * returns.
     */
    public final static String SMOOTHINGFUNCTION_UNIFORM = AdvancedWindowSetupTSmoothingFunctionType.UNIFORM.toString();
    public final static String SMOOTHINGFUNCTION_HANNING = AdvancedWindowSetupTSmoothingFunctionType.HANNING.toString();
    public final static String SMOOTHINGFUNCTION_HAMMING = AdvancedWindowSetupTSmoothingFunctionType.HAMMING.toString();
    public final static String SMOOTHINGFUNCTION_BARTLETT = AdvancedWindowSetupTSmoothingFunctionType.BARTLETT.toString();
    public final static String SMOOTHINGFUNCTION_BLACKMANN = AdvancedWindowSetupTSmoothingFunctionType.BLACKMANN.toString();
    public final static String SMOOTHINGFUNCTION_BLACKMANN_HARRIS = AdvancedWindowSetupTSmoothingFunctionType.BLACKMANN_HARRIS.toString();
    public final static String SMOOTHINGFUNCTION_WELCH = AdvancedWindowSetupTSmoothingFunctionType.WELCH.toString();
    /**
     * All seven constants in declaration order. This is the array getKnownSmoothingFunctionList
     * returns.
     */
    protected static String[] knownSmoothingFunctionList = { SMOOTHINGFUNCTION_UNIFORM, SMOOTHINGFUNCTION_HANNING, SMOOTHINGFUNCTION_HAMMING, SMOOTHINGFUNCTION_BARTLETT, SMOOTHINGFUNCTION_BLACKMANN, SMOOTHINGFUNCTION_BLACKMANN_HARRIS, SMOOTHINGFUNCTION_WELCH };

    protected AdvancedWindowSetupData(AdvancedWindowSetupT castorObject)
    {
        super(castorObject);
    }

    public static AdvancedWindowSetup createAdvancedWindowSetup()
    {
        AdvancedWindowSetupData ret = new AdvancedWindowSetup(new AdvancedWindowSetupT());
        ret.initAsNew();
        return (AdvancedWindowSetup) ret;
    }

    @Override
    public AdvancedWindowSetupT getCastorObject()
    {
        return (AdvancedWindowSetupT) storageObject;
    }

    public void setSmoothingFactor(int newValue)
    {
        getCastorObject().setSmoothingFactor(newValue);
        // The event name is a fixed string naming the concrete class, not the runtime class.
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.AdvancedWindowSetup.smoothingFactor", newValue);
    }

    public int getSmoothingFactor()
    {
        return getCastorObject().getSmoothingFactor();
    }

    /** @return SmoothingFactor, null when not set */
    public Integer gettrueSmoothingFactor()
    {
        // Checks has first, so an unset factor gives null. A stored 0 gives 0, not null.
        return getCastorObject().hasSmoothingFactor() ? getCastorObject().getSmoothingFactor() : null;
    }

    public boolean hasSmoothingFactor()
    {
        return getCastorObject().hasSmoothingFactor();
    }


    public void setUseImage(boolean newValue)
    {
        getCastorObject().setUseImage(newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.AdvancedWindowSetup.useImage", newValue);
    }

    public boolean getUseImage()
    {
        return getCastorObject().getUseImage();
    }

    /** @return UseImage, null when not set */
    public Boolean gettrueUseImage()
    {
        return getCastorObject().hasUseImage() ? getCastorObject().getUseImage() : null;
    }

    public boolean hasUseImage()
    {
        return getCastorObject().hasUseImage();
    }


    /** @throws IllegalArgumentException when the value is not one of the SMOOTHINGFUNCTION_ constants */
    public void setSmoothingFunction(String newValue) throws IllegalArgumentException
    {
        // valueOf runs first, so a name it rejects throws before storage or listeners see
        // anything.
        getCastorObject().setSmoothingFunction(AdvancedWindowSetupTSmoothingFunctionType.valueOf(newValue));
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.AdvancedWindowSetup.smoothingFunction", newValue);
    }

    /** @return SmoothingFunction, null when not set */
    public String getSmoothingFunction()
    {
        // There is no default here: an unset function reads as null and nothing is stored.
        AdvancedWindowSetupTSmoothingFunctionType value = getCastorObject().getSmoothingFunction();
        return (value == null) ? null : value.toString();
    }

    public static String[] getKnownSmoothingFunctionList()
    {
        return knownSmoothingFunctionList;
    }

    @Override
    public AdvancedWindowSetup deepCopy() throws CopyException
    {
        return (AdvancedWindowSetup) super.deepCopy();
    }

    @Override
    protected AdvancedWindowSetup invokeCreateUnitialized()
    {
        return new AdvancedWindowSetup(new AdvancedWindowSetupT());
    }

    @Override
    protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException
    {
        super.initAttribsAndPartsFrom(original, copier);
        AdvancedWindowSetupData orig = (AdvancedWindowSetupData) original;
        // Each setting is copied only when the original has it set. The function travels as its
        // string form and is parsed again by setSmoothingFunction.
        if (orig.hasSmoothingFactor())
            setSmoothingFactor(orig.getSmoothingFactor());
        if (orig.hasUseImage())
            setUseImage(orig.getUseImage());
        if (orig.getSmoothingFunction() != null)
            setSmoothingFunction(orig.getSmoothingFunction());
    }

}
