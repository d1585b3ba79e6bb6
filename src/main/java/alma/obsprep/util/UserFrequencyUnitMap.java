package alma.obsprep.util;

import alma.hla.runtime.obsprep.util.UnitException;
import alma.hla.runtime.obsprep.util.UnitMap;
import alma.valuetypes.Frequency;
import alma.valuetypes.Speed;
import alma.valuetypes.UserFrequency;
import alma.valuetypes.UserUnitValueUnitPair;

import java.util.HashSet;
import java.util.Set;

public class UserFrequencyUnitMap extends FrequencyDependentUnitMap {
	
	private static final long serialVersionUID = -6791916088538157285L;
	
	private Set<String> frequencyDependingUnits = new HashSet<String>();

	
    public UserFrequencyUnitMap(UserUnitValueUnitPair uuvup)
    {
        super(uuvup);
    }
	
	@Override
	protected void initializeUnitMap()
	{
        UnitMap um = UnitMap.getFrequencyUnits();
        putAll(um);
		setDefaultUnit(um.getDefaultUnit());
        if (nonModelUnitsAccepted)
		{
            addNonModelUnits();
		}
	}

	@Override
	protected UnitMap getStaticNonModelUnitMap() {
		// Only user units that are also speed units are taken, with their speed scales (km/s
		// base). The scaling factor multiplies them later.
		UnitMap um = new UnitMap();
		UnitMap umSpeed = UnitMap.getSpeedUnits();
		for (String u : UserFrequency.getKnownUserUnitList())
		{
			if (umSpeed.containsKey(u))
			{
				um.put(u, umSpeed.get(u));
				frequencyDependingUnits.add(u);
			}
		}
		return um;
	}

	@Override
	protected Set<String> getFrequencyDependingUnits() {
		return frequencyDependingUnits;
	}


	@Override
	protected void updateNonModelUnitsScale() throws UnitException {
		
		double SMALL_ENOUGH_TOLERANCE_TO_HANDLE_BIG_Z = 1e-8;
		
		double ghzScale = getScale(Frequency.UNIT_GHZ);
		// Calculate the scale factor for speed units
			Speed units = Speed.createSpeed(); 
			units.setContent(1.0);
            // get the frequency which corresponds to a speed of 1 in the default speed unit,
            // here we not only compute the relativistic or classic Doppler correction but
            // also combines it automatically with the user_frequency
        Frequency f =  Frequency.getFrequencyResolution(units, getNonZeroObservingFrequency());
			// TODO use a fast conversion method
        double unitSpeedInGHZ = f.getContentInGHz();
		// Factor = GHz scale × the frequency width of one default speed unit at the observing
		// frequency.
		double scaling_factor = ghzScale * unitSpeedInGHZ;
		// TODO what can be done if speed scaling registration fails or is not done 
		//      ??? exception when update of scale is triggered by user or silent 
		//          when initialization is done by developer... 
		if (Math.abs(scaling_factor) < SMALL_ENOUGH_TOLERANCE_TO_HANDLE_BIG_Z) {
			// The exception is thrown before any put, so the map keeps its previous scales.
			throw new UnitException("Calculated scaling value for user units is too small");
		}
		if (nonModelUnitsAccepted)
		{
        	// The map is rebuilt from the static speed scales on every update, so repeated updates
        	// do not compound. For example, the m/s scale becomes factor × 0.001.
        	UnitMap speedUnitMap = getStaticNonModelUnitMap();
        	Set<String> speedUnitSet = speedUnitMap.keySet();
        	for (String u : speedUnitSet)
        	{
        		double scaleForSpeedUnit = scaling_factor * speedUnitMap.getScale(u);
        		put(u,scaleForSpeedUnit);
        	}
		}
	}

}
