package alma.obsprep.util;

import alma.hla.runtime.obsprep.util.UnitException;
import alma.hla.runtime.obsprep.util.UnitMap;
import alma.obsprep.bo.enumerations.Antenna;
import alma.valuetypes.Angle;
import alma.valuetypes.UserAngle;
import alma.valuetypes.UserUnitValueUnitPair;

import java.util.HashSet;
import java.util.Set;

public class UserAngleUnitMap extends FrequencyDependentUnitMap {

	private static final long serialVersionUID = 6466716852291923192L;
	/**
	 * Evaluated once, when the class is initialized.
	 */
	public static final String DEFAULT_UNIT = UnitMap.getAngleUnits().getDefaultUnit();
	
	private Antenna antenna = Antenna.ANTENNA_12M;
	
	private Set<String> frequencyDependingUnits = new HashSet<String>();
    
    public UserAngleUnitMap(UserUnitValueUnitPair uuvup)
    {
        super(uuvup);
    }
	
	@Override
	protected UnitMap getStaticNonModelUnitMap() {
		UnitMap um = new UnitMap();
		// The beam-fraction scale of 1 is only initial and is replaced in
		// updateNonModelUnitsScale. With the Angle base in arcmin, 1 h = 15 deg = 15 * 60 = 900.
		um.put(UserAngle.USERUNIT_FRACTION_OF_MAIN_BEAM, 1d);
		um.put(UserAngle.USERUNIT_H, 15d * 60);
		// This runs on each call, but the set ignores repeats.
		frequencyDependingUnits.add(UserAngle.USERUNIT_FRACTION_OF_MAIN_BEAM);
		return um;
	}
	
	@Override
	protected Set<String> getFrequencyDependingUnits() {
		return frequencyDependingUnits;
	}

	@Override
	protected void initializeUnitMap() {
		UnitMap um = UnitMap.getUnits("Angle");
		putAll(um);
	    setDefaultUnit(um.getDefaultUnit());
	    if (nonModelUnitsAccepted)
	{
	    	addNonModelUnits();
	}
	}

	@Override
	protected void updateNonModelUnitsScale() throws UnitException {
		// Beam-fraction scale = arcsec scale × beam size in arcsec. For example, 1/60 × 30 arcsec
		// = 0.5, i.e. half an arcminute per unit.
		double secScale = getScale(UserAngle.USERUNIT_ARCSEC);
		Angle beam = antenna.getBeamSize(getNonZeroObservingFrequency());
		double unitBeamInSec = beam.getContentInUnits(UserAngle.USERUNIT_ARCSEC);
		// leave the scale unchanged if either value is too close to zero
		if (Math.abs(secScale) < 1e-5 || Math.abs(unitBeamInSec) < 1e-5) {
            return;
        }
		double scaleForFractionUnit = secScale * unitBeamInSec;
		put(UserAngle.USERUNIT_FRACTION_OF_MAIN_BEAM, scaleForFractionUnit);		
	}

	/**
	 * updates the local antenna value and call updateUnitMap() in order to perform update on the unit map
	 * @param antenna is the antenna the unit map will be linked to
	 */
	public void setAntenna(Antenna antenna) {
		// A null antenna is accepted only while non-model units are off.
		if (nonModelUnitsAccepted && antenna == null)
		{
			throw new NullPointerException("Antenna must not be null when non model units are accepted.");
		}
		this.antenna = antenna;
		// Let updateUnitMap recalculate the non model units scale faktor with the new antenna
		updateUnitMap();
	}
}
