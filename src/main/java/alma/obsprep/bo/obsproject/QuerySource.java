/*
 * Represents a calibrator search query that can act as a target. Its source position is the query
 * center, and its velocity is a freshly created default. New instances start with an undefined
 * calibration use. The factory that takes an intent accepts only intents from the known
 * intended-use list.
 */
package alma.obsprep.bo.obsproject;

import alma.common.calibratorCatalogue.calQueryParameters.types.CalibrationUseType;
import alma.entity.xmlbinding.obsproject.QuerySourceT;
import alma.observatorycharacteristics.capabilities.AlmaCapabilities;
import alma.observatorycharacteristics.site.SiteCharacteristics;
import alma.obsprep.bo.obsproject.data.QuerySourceData;
import alma.obsprep.services.generator.refactored.ObsType;
import alma.valuetypes.Angle;
import alma.valuetypes.Latitude;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Velocity;
import alma.valuetypes.data.LatitudeData;

import java.util.Arrays;
import java.util.List;

public class QuerySource extends QuerySourceData implements IQuerySource, TargetWithIntent {
	
    /**
     * The parent target parameters.
     */
    private TargetParameters keyTargetParameters;

    /**
     * Constructor
     * 
     * @param castorObject :
     *            a castor object of the type of the BO instance.
     */
    public QuerySource(QuerySourceT castorObject) {

        super(castorObject);

    }

    protected void initAsNew() {
    	super.initAsNew();
    	setUse(CalibrationUseType.UNDEFINED.toString());
    }
    
    public static QuerySource createQuerySource(String intent) {
        List<String> knownIntents = Arrays.asList(QuerySource.getKnownIntendedUseList());
    	if (!knownIntents.contains(intent)) {
        	// This is an explicit throw, so unknown intents fail even when Java assertions are
        	// disabled.
        	throw new AssertionError(intent + " is an unknown use for a calibrator");
        }
        QuerySource query = QuerySource.createQuerySource();
        query.setIntendedUse(intent);
        return query;
    }
    
    public ObsType getObsType() {
    	return ObsType.getObsType(this);
    }

	@Override
	public Velocity getSourceVelocity() {
		// The velocity is created on every call and not stored here, so changes made to it are not
		// kept by this object.
		return Velocity.createVelocity();
	}

	@Override
	public SkyCoordinates getSourceCoordinates() {
		return this.getQueryCenter();
	}

	/**
	 * The smallest zenith distance is reached at transit and equals the absolute difference
	 * between ICRS declination and site latitude; if even that exceeds 90 minus the elevation
	 * limit, the source never clears the limit. For example, a limit of 20 gives 70, and
	 * declination +60 at latitude -20 gives 80, so the result is true.
	 */
	public boolean isMaxElevationNeverVisible() {
		AlmaCapabilities acap = AlmaCapabilities.getInstance();
		Angle ellim = acap.getElLimit();
		double ellimdeg = ellim.getContentInUnits(Angle.UNIT_DEG);
		SiteCharacteristics sitechar = SiteCharacteristics.getInstance();
		Latitude obsLat = sitechar.getObsLatitude();
		double zdlim = 90.0 - ellimdeg;
		SkyCoordinates scICRS = this.getSourceCoordinates().getICRSSkyCoordinates();
		double minZD = Math.abs(scICRS.getLatitude().getContentInUnits(LatitudeData.UNIT_DEG) - 
				obsLat.getContentInUnits(LatitudeData.UNIT_DEG));
		if ( minZD > zdlim ) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Reference to the owning target parameters; it is only stored and returned.
	 */
	public void setKeyTargetParameters(TargetParameters keyTargetParameters) {
		this.keyTargetParameters = keyTargetParameters;
	}
	public TargetParameters getKeyTargetParameters() {
		return this.keyTargetParameters;
	}
}
