/*
 * Represents a frequency that also carries a user-chosen unit, built on UserFrequencyData. Unit
 * conversion uses a lazily created UserFrequencyUnitMap tied to an observing frequency held here,
 * and user-unit operations are delegated to a UserUnitHelper. Unlike UserAngle's factories, these
 * factories set model content and unit directly instead of going through the helper. Deep copies
 * duplicate the user unit list and the observing frequency, pausing map updates while the
 * frequency is installed.
 */
package alma.valuetypes;

import alma.entity.xmlbinding.valuetypes.UserFrequencyT;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.ValueUnitPair;
import alma.obsprep.util.FrequencyDependentUnitMap;
import alma.obsprep.util.UserFrequencyUnitMap;
import alma.valuetypes.data.UserFrequencyData;

import java.util.Arrays;

public class UserFrequency extends UserFrequencyData implements UserUnitValueUnitPair<Frequency>
{
	public UserFrequency(UserFrequencyT castorObject)
	{
		// uuhelper is assigned last, so callbacks made during super() or unitMap() find it null;
		// dependeeChanged and unitMapUpdated check for that.
		super(castorObject);
		unitMap().acceptNonModelUnits();
		uuhelper = new UserUnitHelper(this);
	}

	@Override
	protected synchronized void initAsNew()
	{
		super.initAsNew();
		setUserUnit(defaultUnit());
	}

	public static UserFrequency createUserFrequency(double content, String unit)
	{
		UserFrequency bo = createUserFrequency();
		// The pair is stored as given, with no conversion.
		bo.setContent(content);
		bo.setUnit(unit);
		return bo;
	}

	public static UserFrequency createUserFrequency(Frequency f)
	{
		// Takes only the content and the unit from f; f itself is not kept.
		return createUserFrequency(f.getContent(),f.getUnit());
	}

	public static UserFrequency createUserFrequencyGHZ(double ghz)
	{
		// For example createUserFrequencyGHZ(100) gives content 100 in Frequency.UNIT_GHZ, the
		// same result as createUserFrequency(100, Frequency.UNIT_GHZ).
		UserFrequency bo = createUserFrequency();
		bo.setContent(ghz);
		bo.setUnit(Frequency.UNIT_GHZ);
		return bo;
	}

	public static UserFrequency createUserFrequencyMHZ(double mhz)
	{
		UserFrequency bo = createUserFrequency();
		bo.setContent(mhz);
		bo.setUnit(Frequency.UNIT_MHZ);
		return bo;
	}

	public static boolean isModelSupportUnit(String unit)
	{
		// Linear scan of the inherited known unit list; any unit not found in it yields false.
		for (String u: getKnownUnitList())
			if (u.equals(unit))
				return true;
		return false;
	}

	@Override
	public String[] getKnownModelUnits()
	{
		// Model units come from the inherited knownUnitList, while user units come from the
		// separate per-instance list below, which adds the speed units.
		return knownUnitList;
	}

	@Override
	public String[] getKnownUserUnits()
	{
		return sortedKnownUserUnitList;
	}

	private UserUnitHelper uuhelper;

	/**
	 * list the known units
	 */
	private String[] sortedKnownUserUnitList = {
		UserFrequency.USERUNIT_HZ,
		UserFrequency.USERUNIT_KHZ,
		UserFrequency.USERUNIT_MHZ,
		UserFrequency.USERUNIT_GHZ,
		UserFrequency.USERUNIT_M_S,
		UserFrequency.USERUNIT_KM_S,
	};

	/**
	 * Null until set: getObservingFrequency fills it with a default, but gettrueObservingFrequency
	 * leaves it null.
	 */
	private Frequency observingFrequency;

	public synchronized Frequency getObservingFrequency()
	{
		if (observingFrequency == null)
			observingFrequency = Frequency.createFrequency();
		return observingFrequency;
	}

	public synchronized Frequency gettrueObservingFrequency()
	{
		return observingFrequency;
	}

	public synchronized void setObservingFrequency(Frequency observingFrequency)
	{
		this.observingFrequency = observingFrequency;
		FrequencyDependentUnitMap um = unitMap();
		// If the map has no frequency yet it takes this very object, so both share one instance;
		// otherwise the value is copied into the map's own Frequency and the map is rebuilt.
		if (um.gettrueObservingFrequency() == null) // maybe unitMap not yet initialized
			um.setObservingFrequency(observingFrequency);
		else
		{
			um.gettrueObservingFrequency().setContentAndUnit(observingFrequency);
			um.updateUnitMap();
		}
	}

	private UserFrequencyUnitMap unitMap;

	@Override
	public synchronized UserFrequencyUnitMap unitMap()
	{
		// Built on first use and then reused; synchronized so that concurrent first calls still
		// create only one map.
		if (unitMap == null)
			unitMap = new UserFrequencyUnitMap(this);
		return unitMap;
	}

	@Override
	public String getFriendlyUnit()
	{
		return uuhelper.getFriendlyUnit();
	}

	@Override
	public synchronized UserFrequency deepCopy()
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
		UserFrequency orig = (UserFrequency)original;
		String[] arr = orig.gettrueUserUnitList();
		if (arr != null)
			setUserUnitList(Arrays.copyOf(arr, arr.length));
		// The raw field is read, so an unset frequency on the original stays unset on the copy
		// instead of becoming a default.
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
	public synchronized void setContentAndUnit(double content, String unit)
	{
		// Adds only synchronization around the parent's operation.
		super.setContentAndUnit(content, unit);
	}

	@Override
	public synchronized void setContentAndUnit(ValueUnitPair vup)
	{
		// Routes through the two-argument overload, so any behaviour added there also applies to
		// pairs.
		setContentAndUnit(vup.getContent(),vup.getUnit());
	}

	@Override
	public UserFrequency divide(double factor)
	{
		return (UserFrequency)super.divide(factor);
	}

	@Override
	public synchronized double getContentInUnits(String newUnit)
	{
		return uuhelper.getContentInUnits(newUnit);
	}

	@Override
	public synchronized void setUserContent(double userContent)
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

	/**
	 * interpret the new content as legitimate content for newUnit and also change the unit
	 * to newUnit
	 */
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
		if (uuhelper != null)
			uuhelper.dependeeChanged();
	}

	@Override
	public void unitMapUpdated()
	{
		// uuhelper is still null while the constructor runs, hence the check.
		if (uuhelper != null)
			uuhelper.unitMapUpdated();
	}
	@Override
	public boolean inModelUnit()
	{
		// True when the current user unit is one the helper treats as a model unit.
		return isModelUnit(getUserUnit());
	}

	private Speed speed;

	public synchronized Speed asSpeed()
	{
		// A single Speed is cached and overwritten on each call, so a Speed returned earlier
		// changes when asSpeed runs again; its value is this frequency converted by the helper to
		// Speed.UNIT_KM_S.
		String sunit = Speed.UNIT_KM_S;
		double sval = getContentInUnits(sunit);
		if (speed == null)
			speed = Speed.createSpeed();
		speed.setContentAndUnit(sval,sunit);
		return speed;
	}
}
