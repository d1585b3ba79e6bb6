/*
 * Wraps the XML of an ACA correlator spectral window and adds two ACA-only values, the synthesized
 * profile and the frequency channel profile reproduction flag. New windows come from
 * createACASpectralWindow; copies come from invokeCreateUnitialized, followed by
 * initAttribsAndPartsFrom.
 */
package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.ACASpectralWindowT;
import alma.entity.xmlbinding.schedblock.types.AbstractSpectralWindowTSynthProfType;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.obsprep.bo.enumerations.CorrelatorType;

/**
 * A spectral window of the ACA correlator, with its synthesized profile and whether it reproduces
 * the frequency channel profile.
 */
public class ACASpectralWindow extends AbstractSpectralWindow {

	public final static String SYNTHPROF_ACA_CDP = AbstractSpectralWindowTSynthProfType.ACA_CDP.toString();

	public ACASpectralWindow(ACASpectralWindowT castorObject) {
		super(castorObject);
	}

	/**
	 * Runs initAsNew after construction so the new window gets its defaults; wrapping existing XML
	 * through the constructor skips this.
	 */
	public static ACASpectralWindow createACASpectralWindow() {
		ACASpectralWindow ret = new ACASpectralWindow(new ACASpectralWindowT());
		ret.initAsNew();
		return ret;
	}

	@Override
	public ACASpectralWindowT getCastorObject() {
		return (ACASpectralWindowT) storageObject;
	}

	@Override
	public CorrelatorType getCorrelatorType() {
		return CorrelatorType.ACA;
	}

	/** @return the synthesized profile, NONE when none is set */
	public String getSynthProf() {
		AbstractSpectralWindowTSynthProfType value = getCastorObject().getSynthProf();
		// An unset profile reads as NONE's string, never null, so callers can compare against
		// constants directly.
		return (value == null) ? AbstractSpectralWindowTSynthProfType.NONE.toString() : value.toString();
	}

	public boolean getFrqChProfReproduction() {
		return getCastorObject().getFrqChProfReproduction();
	}

	@Override
	protected ACASpectralWindow invokeCreateUnitialized() throws CopyException {
		// Skips initAsNew because initAttribsAndPartsFrom sets the copy's values from the
		// original.
		return new ACASpectralWindow(new ACASpectralWindowT());
	}

	@Override
	protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException {
		super.initAttribsAndPartsFrom(original, copier);
		ACASpectralWindowT orig = ((ACASpectralWindow) original).getCastorObject();
		getCastorObject().setSynthProf(orig.getSynthProf());
		// Copies the flag only when the original has it set, so an unset flag stays unset instead
		// of becoming an explicit false; the profile is copied as is, null included.
		if (orig.hasFrqChProfReproduction()) {
			getCastorObject().setFrqChProfReproduction(orig.getFrqChProfReproduction());
		}
	}
}
