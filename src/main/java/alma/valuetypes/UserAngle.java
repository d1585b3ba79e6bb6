/*
 * Represents an angle that remembers the unit the user entered it in, layered over the model angle
 * kept by UserAngleData. Conversions between user and model units go through a lazily built
 * UserAngleUnitMap. That map is fed the observing frequency and antenna held here. User content,
 * user unit and the user unit list are handled by a UserUnitHelper, to which most methods
 * delegate. The factories set frequency and antenna before storing content. Deep copies duplicate
 * the unit list and the frequency, with map updates paused while the frequency is installed.
 */
package alma.valuetypes;

import alma.entity.xmlbinding.valuetypes.UserAngleT;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.ValueUnitPair;
import alma.obsprep.bo.enumerations.Antenna;
import alma.obsprep.util.FrequencyDependentUnitMap;
import alma.obsprep.util.UserAngleUnitMap;
import alma.valuetypes.data.UserAngleData;

import java.util.Arrays;

public class UserAngle extends UserAngleData implements UserUnitValueUnitPair<Angle>
{
	public UserAngle(UserAngleT castorObject)
	{
		// uuhelper is only assigned on the last line, so callbacks made during super() or
		// unitMap() find it null; dependeeChanged checks for that.
		super(castorObject);
		unitMap().acceptNonModelUnits();
		uuhelper = new UserUnitHelper(this);
	}

	@Override
	protected synchronized void initAsNew()
	{
		super.initAsNew();
		// Starts the user unit at the default unit, so a fresh object has matching user and model
		// units.
		setUserUnit(defaultUnit());
	}

	public static UserAngle createUserAngle(Angle angle)
	{
		// Normalises to arcseconds first; for example an Angle of 2 arcmin becomes content 120
		// with unit arcsec, and arcsec also becomes the user unit.
		return createUserAngle(angle.getContentInUnits(Angle.UNIT_ARCSEC),
							   Angle.UNIT_ARCSEC);
	}

	public static UserAngle createUserAngle(double content, String unit)
	{
		// Defaults to no observing frequency and the ANTENNA_12M antenna.
		return createUserAngle(content, unit, null, Antenna.ANTENNA_12M);
	}

	public static UserAngle createUserAngle(double content, String unit, Frequency frequency)
	{
		return createUserAngle(content, unit, frequency, Antenna.ANTENNA_12M);
	}

	public static UserAngle createUserAngle(double content, String unit, Frequency frequency,
											Antenna antenna)
	{
		// Frequency and antenna are pushed into the unit map before the unit and content are
		// stored, so the map holds them by the time updateContentAndUnit runs.
		UserAngle bo = createUserAngle();
		bo.setObservingFrequency(frequency);
		bo.setAntenna(antenna);
		bo.setUserUnit(unit);
		bo.updateContentAndUnit(content, unit);
		return bo;
	}

	public static UserAngle createUserAngle(ValueUnitPair vup)
	{
		UserAngle bo = createUserAngle();
		bo.setUserContentAndUserUnit(vup);
		return bo;
	}

	public static UserAngle arcAngle(Length arc, Length diameter)
	{
		Angle angle = Angle.arcAngle(arc,diameter);
		return createUserAngle(angle);
	}

	/**
	 * Linear scan of the inherited known unit list; any unit not found in it yields false.
	 */
	public static boolean isModelSupportUnit(String unit)
	{
		for (String u: getKnownUnitList())
			if (u.equals(unit))
				return true;
		return false;
	}

	public static String[] getOrderedKnownModelUnits()
	{
		// Returns the shared static array rather than a copy, so a change made by one caller is
		// seen by every UserAngle.
		return sortedModelUnits;
	}

	@Override
	public String[] getKnownModelUnits()
	{
		return sortedModelUnits;
	}

	@Override
	public String[] getKnownUserUnits()
	{
		return knownUserUnitList;
	}

	public static String[] units_AngularResolutionAngle =
	{
		UserAngle.USERUNIT_MAS,
		UserAngle.USERUNIT_ARCSEC
	};

	public static String[] units_SmallAngle =
	{
		UserAngle.USERUNIT_FRACTION_OF_MAIN_BEAM,
		UserAngle.USERUNIT_ARCSEC
	};

	/**
	 * list the known units
	 */
	private static String[] sortedModelUnits = {
		UserAngle.UNIT_MAS,
		UserAngle.UNIT_ARCSEC,
		UserAngle.UNIT_ARCMIN,
		UserAngle.UNIT_DEG,
		UserAngle.UNIT_RAD
	};

	/**
	 * Holds every entry of sortedModelUnits plus USERUNIT_H, which has no model counterpart;
	 * getKnownUserUnits returns this array.
	 */
	protected static String[] knownUserUnitList = {
		UserAngle.USERUNIT_MAS,
		UserAngle.USERUNIT_ARCSEC,
		UserAngle.USERUNIT_ARCMIN,
		UserAngle.USERUNIT_DEG,
		UserAngle.USERUNIT_H,
		UserAngle.USERUNIT_RAD
	};

	@Override
	public synchronized UserAngleUnitMap unitMap()
	{
		// Built on first use and then reused; being synchronized, concurrent first calls still
		// create only one map.
		if (unitMap == null)
			unitMap = new UserAngleUnitMap(this);
		return unitMap;
	}

	/**
	 * Created in the constructor after the unit map exists; every user-unit operation below is
	 * delegated to it.
	 */
	private UserUnitHelper uuhelper;

	/**
	 * observing frequency used by the unit map
	 */
	private Frequency observingFrequency;

	/**
	 * antenna used
	 */
	private Antenna antenna = Antenna.ANTENNA_12M;

	public synchronized Antenna getAntenna()
	{
		return antenna;
	}

	public synchronized void setAntenna(Antenna antenna)
	{
		// The antenna is kept both here and in the unit map so that conversions use the same value
		// that getAntenna reports.
		this.antenna = antenna;
		unitMap().setAntenna(antenna);
	}

	public synchronized Frequency getObservingFrequency()
	{
		// Never returns null: a missing frequency is replaced by a new default Frequency, which is
		// also stored.
		if (observingFrequency == null)
			observingFrequency = Frequency.createFrequency();
		return observingFrequency;
	}

	public synchronized Frequency gettrueObservingFrequency()
	{
		// Returns the raw field, null when unset, for callers that must tell an unset frequency
		// apart from a default one.
		return observingFrequency;
	}

	public synchronized void setObservingFrequency(Frequency observingFrequency)
	{
		this.observingFrequency = observingFrequency;
		FrequencyDependentUnitMap um = unitMap();
		// If the map has no frequency yet it takes this very object, so both share one instance;
		// otherwise the value is copied into the map's own Frequency and the map is rebuilt,
		// keeping that instance stable.
		if (um.gettrueObservingFrequency() == null) // maybe unitMap not yet initialized
			um.setObservingFrequency(observingFrequency);
		else
		{
			um.gettrueObservingFrequency().setContentAndUnit(observingFrequency);
			um.updateUnitMap();
		}
	}

	/**
	 * unit conversion machinery
	 */
	private UserAngleUnitMap unitMap;

	@Override
	public String getFriendlyUnit()
	{
		return uuhelper.getFriendlyUnit();
	}

	public Angle getAngle(String requiredUnit)
	{
		// Only units in the known unit list are accepted; any other unit, null included, throws
		// instead of returning a converted Angle.
		if (! isModelSupportUnit(requiredUnit))
		{
			throw new IllegalArgumentException(requiredUnit + " is not a known model unit");
		}
		else
		{
			return Angle.createAngle(getContentInUnits(requiredUnit),requiredUnit);
		}
	}

	private Speed speed;

	public synchronized Speed asSpeed()
	{
		String sunit = Speed.UNIT_KM_S;
		double sval = getContentInUnits(sunit);
		if (speed == null)
			speed = Speed.createSpeed();
		speed.setContentAndUnit(sval,sunit);
		return speed;
	}

	@Override
	public synchronized UserAngle deepCopy()
	{
		return super.deepCopy();
	}

	/**
	 * Make a deep copy of the other object.
	 */
	@Override
	protected synchronized void initAttribsAndPartsFrom(IBusinessObject original, Copier copier)
		throws CopyException
	{
		super.initAttribsAndPartsFrom(original,copier);
		UserAngle orig = (UserAngle)original;
		// The user unit list is copied so that the copy and the original never share one array.
		String[] arr = orig.gettrueUserUnitList();
		if (arr != null)
			setUserUnitList(Arrays.copyOf(arr, arr.length));
		// The raw field is read rather than getObservingFrequency, so an unset frequency on the
		// original stays unset on the copy instead of becoming a default.
		if (orig.observingFrequency != null)
		{
			unitMap().suspendUnitMapUpdater();
			/* the suspend...resume keeps the unit map from being updated
			   with the wrong observing frequency while it is set
			*/
			setObservingFrequency(orig.getObservingFrequency().deepCopy());
			unitMap().resumeUnitMapUpdater();
		}
		else
			setObservingFrequency(null);
	}

	@Override
	public double getContentInUnits(String newUnit)
	{
		return uuhelper.getContentInUnits(newUnit);
	}

	@Override
	public void setUserContent(double userContent)
	{
		uuhelper.setUserContent(userContent);
	}

	@Override
	public void setUserContent(double userContent, String userUnit)
	{
		uuhelper.setUserContent(userContent, userUnit);
	}

	/**
	 * do the setContent() and setUnit() in one shot to avoid orphaned content
	 */
	protected void updateContentAndUnit(double userContent, String userUnit)
	{
		uuhelper.updateContentAndUnit(userContent, userUnit);
	}

	public void setUserContentAndUserUnit(double userContent, String userUnit)
	{
		uuhelper.setUserContentAndUserUnit(userContent, userUnit);
	}

	public void setUserContentAndUserUnit(ValueUnitPair vup)
	{
		uuhelper.setUserContentAndUserUnit(vup);
	}
	@Override
	public double getUserContent()
	{
		return uuhelper.getUserContent();
	}
	@Override
	public String gettrueUserUnit()
	{
		return uuhelper.gettrueUserUnit();
	}
	public String[] gettrueUserUnitList()
	{
		return uuhelper.gettrueUserUnitList();
	}

	@Override
	public String[] getUserUnitList()
	{
		return uuhelper.getUserUnitList();
	}

	@Override
	public void setUserUnitList(String[] unitList)
	{
		uuhelper.setUserUnitList(unitList);
	}

	@Override
	public void convertToUserUnit(String newUnit)
	{
		uuhelper.convertToUserUnit(newUnit);
	}

	@Override
	public boolean isModelUnit(String unit)
	{
		return uuhelper.isModelUnit(unit);
	}

	@Override
	public void dependeeChanged()
	{
		// uuhelper is still null while the constructor runs, hence the check.
		if (uuhelper != null)
			uuhelper.dependeeChanged();
	}

	@Override
	public void unitMapUpdated()
	{
		uuhelper.unitMapUpdated();
	}
	@Override
	public boolean inModelUnit()
	{
		// True when the current user unit is one the helper treats as a model unit.
		return isModelUnit(getUserUnit());
	}

	@Override
	public synchronized void setUserUnit(String newValue)
	   throws IllegalArgumentException
	{
		super.setUserUnit(newValue);
	}
}
