/*
 * Presents a stored calibrator query source through the calibrator expert document interface,
 * converting between its value types and the plain numbers used in catalog searches. Declination
 * travels as milliarcseconds, right ascension as tenths of milliarcseconds, and radius in degrees;
 * flux is in jansky and frequency in gigahertz. Observation dates are derived from the stored
 * times since observed, relative to the current clock. The adapter itself keeps only the chosen
 * catalog and a local measurement list; every other value is read from or written to the adaptee,
 * and the query center is changed in place.
 */
package alma.obsprep.bo.obsproject;

import alma.common.calibratorCatalogue.calQueryParameters.types.CalibrationUseType;
import alma.common.sourcecatalog.CatalogQueryParameters;
import alma.common.sourcecatalog.Measurement;
import alma.obsprep.services.experts.CalibratorExpert;
import alma.valuetypes.Angle;
import alma.valuetypes.Flux;
import alma.valuetypes.Frequency;
import alma.valuetypes.Latitude;
import alma.valuetypes.Longitude;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Time;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class QuerySourceAdapter implements ICalibratorExpertDocument {

	private IQuerySource adaptee;
	
	/**
	 * getCalibList returns this very list, so callers share it; setCalibList replaces its contents
	 * rather than the list.
	 */
	private final List<Measurement> measurements = new ArrayList<Measurement>();
	
	public QuerySourceAdapter(IQuerySource adaptee) {
		super();
		this.adaptee = adaptee;
		String[] names = CalibratorExpert.SourceCatalog.getNames();
		// With no catalog names, the catalog stays unset until setCatalogueLocation is called.
		if (names.length > 0) {
			catalog = CalibratorExpert.SourceCatalog.byName(names[0]);
		}
	}

	public void setAdaptee(IQuerySource adaptee) {
		this.adaptee = adaptee;
		// The measurements belonged to the previous source, so they are dropped when it is
		// replaced.
		measurements.clear();
	}

	public IQuerySource getAdaptee() {
		return adaptee;
	}

	@Override
	public CalibrationUseType getCalType() {
		String use = adaptee.getUse();
		// A missing use gives null rather than a type.
		if (use != null) {
			CalibrationUseType useType = CalibrationUseType.valueOf(use);
			return useType;
		}
		return null;
	}

	@Override
	public List<Measurement> getCalibList() {
		return measurements;
	}

	@Override
	public String getCatalogueLocation() {
		return catalog.getName();
	}

	@Override
	public int getDec() {
		SkyCoordinates coords = adaptee.getQueryCenter();
		double arcsec = coords.getLatitude().getContentInUnits(Latitude.UNIT_ARCSEC);
		// The cast truncates toward zero. For example, -30 degrees is -108000 arcsec, which gives
		// -108000000; even 90 degrees (324000000) fits in an int.
		int marcsec = (int)(arcsec * 1000);
		return marcsec;
	}

	@Override
	public Date getEarliestObservation() {
		Time maxTime = adaptee.getMaxTimeSinceObserved();
		// A zero time means no limit, so no date is given. Otherwise the date is now minus the
		// maximum time; for example, 2 days gives a date 2 days ago.
		if (maxTime.getContent() == 0) {
			return null;
		}
		// Because convertToDate treats the duration as milliseconds since the epoch, getTime
		// returns that duration unchanged.
		long nowMillis = Calendar.getInstance().getTime().getTime();
		Date maxDate = convertToDate(maxTime);
		long maxTimeMillis = maxDate.getTime();
		Date earliest = new Date(nowMillis-maxTimeMillis);
		return earliest;
	}

	@Override
	public Date getLatestObservation() {
		Time minTime = adaptee.getMinTimeSinceObserved();
		// The same rule applies as for the earliest date, so a smaller minimum time gives a later
		// date.
		if (minTime.getContent() == 0) {
			return null;
		}
		long nowMillis = Calendar.getInstance().getTime().getTime();
		Date minDate = convertToDate(minTime);
		long minTimeMillis = minDate.getTime();
		Date latest = new Date(nowMillis-minTimeMillis);
		return latest;
	}

	@Override
	public Flux getMaxFlux() {
		return adaptee.getMaxFlux();
	}

	@Override
	public Frequency getMaxFrequency() {
		return adaptee.getMaxFrequency();
	}

	@Override
	public Flux getMinFlux() {
		return adaptee.getMinFlux();
	}

	@Override
	public Frequency getMinFrequency() {
		return adaptee.getMinFrequency();
	}

	@Override
	public CatalogQueryParameters getQuery() {
		CatalogQueryParameters query = new CatalogQueryParameters();
		// The search position is sent only for a positive radius. Dividing tenths of
		// milliarcseconds by 3.6e7 gives degrees: 180 degrees is 6.48e9, and 6.48e9 / 3.6e7 = 180.
		// Milliarcseconds are divided by 3.6e6.
		if (getRadius() > 0.0) {
			query.setRightAscension(getRa() / 3.6E07);
			query.setDeclination(getDec() / 3600000.0);
			query.setRadius(getRadius());
		} else {
			query.deleteRightAscension();
			query.deleteDeclination();
			query.deleteRadius();
		}
		// A zero or negative bound counts as unset and is removed from the query instead of being
		// sent.
		if (getMinFlux().getContent() > 0.0) {
			query.setMinFlux(convertToJy(getMinFlux()));
		} else {
			query.deleteMinFlux();
		}
		if (getMaxFlux().getContent() > 0.0) {
			query.setMaxFlux(convertToJy(getMaxFlux()));
		} else {
			query.deleteMaxFlux();
		}
		if (getMinFrequency().getContent() > 0.0) {
			query.setMinFrequency(getMinFrequency().getContentInUnits(Frequency.UNIT_GHZ));
		} else {
			query.deleteMinFrequency();
		}
		if (getMaxFrequency().getContent() > 0.0) {
			query.setMaxFrequency(getMaxFrequency().getContentInUnits(Frequency.UNIT_GHZ));
		} else {
			query.deleteMaxFrequency();
		}
		// The number of sources requested is capped at 100.
		query.setMaxSources(Math.min(100,getMaxSources().intValue()));
		// These dates are null when the matching time limit is zero.
		query.setEarliestObservation(getEarliestObservation());
		query.setLatestObservation(getLatestObservation());
		return query;
	}

	/**
	 * Converts a flux into jansky for use in CatalogQueryParameters.
	 * 
	 * @param flux
	 *            A flux.
	 * @return The flux in jansky.
	 */
	private static double convertToJy(Flux flux) {
		double jy = flux.getContentInUnits(Flux.UNIT_JY);
		return jy;
	}
	
	@Override
	public long getRa() {
		SkyCoordinates coords = adaptee.getQueryCenter();
		double arcsec = coords.getLongitude().getContentInUnits(Longitude.UNIT_ARCSEC);
		// A long is needed because 360 degrees is 1296000 arcsec, which gives 1.296e10 and exceeds
		// the int range.
		long tenthsOfmiliArcSec = (long)(arcsec*10000);
		return tenthsOfmiliArcSec;
	}

	@Override
	public double getRadius() {
		Angle angle = adaptee.getSearchRadius();
		double degrees = angle.getContentInUnits(Angle.UNIT_DEG);
		return degrees;
	}

	@Override
	public void setCalType(CalibrationUseType calibrationUse) {
		String type = calibrationUse.toString();
		adaptee.setUse(type);
	}

	@Override
	public void setCalibList(List<Measurement> calibs) {
		measurements.clear();
		measurements.addAll(calibs);
	}

	public Integer getMaxSources()
	{
		return adaptee.getMaxSources();
	}
	
	public void setMaxSources(Integer i)
	{
		adaptee.setMaxSources(i);
	}
	
	@Override
	public void setCatalogueLocation(String name) {
		catalog = CalibratorExpert.SourceCatalog.byName(name);
	}

	@Override
	public void setDec(double milliArcSec) {
		// This is the inverse of getDec: milliarcseconds divided by 1000 give arcseconds.
		double arcsec = milliArcSec / 1000;
		Latitude dec = Latitude.createLatitude(arcsec,Latitude.UNIT_ARCSEC);
		SkyCoordinates coords = adaptee.getQueryCenter();
		coords.setLatitude(dec);
	}

	@Override
	public void setEarliestObservation(Date earliestObservation) {
		//  Not supported: the signature gives no reference time to translate
		//  the date into the maximum time since observed
		throw new UnsupportedOperationException("Cannot translate from earliest observation date to maximum time");
	}

	public void setEarliestObservation(Date earliestObservation, Date now) {
		// The stored time changes only for a past date; for example, a date 3 days before now
		// stores 259200000 ms. A date that is not in the past leaves the old value.
		if (earliestObservation.before(now)) {
			Long difference = now.getTime() - earliestObservation.getTime();
			Time t = Time.createTime(difference, Time.UNIT_MS);
			this.adaptee.setMaxTimeSinceObserved(t);
		}		
	}
	
	@Override
	public void setLatestObservation(Date latestObservation) {
		//  Not supported: the signature gives no reference time to translate
		//  the date into the minimum time since observed
		throw new UnsupportedOperationException("Cannot translate from latest observation date to minimum time");
	}

	public void setLatestObservation(Date latestObservation, Date now) {
		// As above, only a past date changes the stored minimum time.
		if (latestObservation.before(now)) {
			Long difference = now.getTime() - latestObservation.getTime();
			Time t = Time.createTime(difference, Time.UNIT_MS);
			this.adaptee.setMinTimeSinceObserved(t);
		}
	}
	
	@Override
	public void setMaxFlux(Flux f) {
		adaptee.setMaxFlux(f);
	}

	@Override
	public void setMaxFrequency(Frequency f) {
		adaptee.setMaxFrequency(f);
	}

	@Override
	public void setMinFlux(Flux f) {
		adaptee.setMinFlux(f);
	}

	@Override
	public void setMinFrequency(Frequency f) {
		adaptee.setMinFrequency(f);
	}

	@Override
	public void setQuery(CatalogQueryParameters params) {
		// Every field except the observation dates is read without presence checks; a null
		// observation date is ignored and the stored limit is kept.
		Latitude lat = Latitude.createLatitude(params.getDeclination(),Latitude.UNIT_DEG);
		adaptee.getQueryCenter().setLatitude(lat);
		Longitude lon = Longitude.createLongitude(params.getRightAscension(),Longitude.UNIT_DEG);
		adaptee.getQueryCenter().setLongitude(lon);
		Angle radius = Angle.createAngle(params.getRadius(),Angle.UNIT_DEG);
		adaptee.setSearchRadius(radius);
		// Frequencies are taken in gigahertz and fluxes in jansky, matching the units getQuery
		// writes.
		Frequency minFreq = Frequency.createFrequencyGHZ(params.getMinFrequency());
		adaptee.setMinFrequency(minFreq);
		Frequency maxFreq = Frequency.createFrequencyGHZ(params.getMaxFrequency());
		adaptee.setMaxFrequency(maxFreq);
		Flux minFlux = Flux.createFlux(params.getMinFlux(), Flux.UNIT_JY);
		adaptee.setMinFlux(minFlux);
		Flux maxFlux = Flux.createFlux(params.getMaxFlux(), Flux.UNIT_JY);
		adaptee.setMaxFlux(maxFlux);
		// One shared reference time keeps both observation limits measured from the same instant.
		Date now = new Date();
		if (params.getEarliestObservation() != null) {
			setEarliestObservation(params.getEarliestObservation(), now);
		}
		if (params.getLatestObservation() != null) {
			setLatestObservation(params.getLatestObservation(), now);
		}
		String useType = params.getCalibrationUse().toString();
		adaptee.setUse(useType);
	}

	@Override
	public void setRa(double tenthsOfAMiliArcSec) {
		// This is the inverse of getRa: dividing by 10000 gives arcseconds.
		double arcsec = tenthsOfAMiliArcSec / 10000;
		Longitude ra = Longitude.createLongitude(arcsec, Latitude.UNIT_ARCSEC);
		SkyCoordinates coords = adaptee.getQueryCenter();
		coords.setLongitude(ra);
	}

	@Override
	public void setRadius(double radius) {
		Angle angle = Angle.createAngle(radius, Angle.UNIT_DEG);
		adaptee.setSearchRadius(angle);
	}

	private static Date convertToDate(Time time) {
		// The duration is truncated to whole milliseconds and used as an offset from the epoch.
		long msSinceEpoch = (long)time.getContentInUnits(Time.UNIT_MS);
		Date date = new Date(msSinceEpoch);
		return date;
	}

	/**
	 * This is the source catalog whose name getCatalogueLocation reports. It is set by the
	 * constructor and by setCatalogueLocation.
	 */
	private CalibratorExpert.SourceCatalog catalog;
}
