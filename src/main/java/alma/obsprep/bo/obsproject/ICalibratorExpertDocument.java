package alma.obsprep.bo.obsproject;

import alma.common.calibratorCatalogue.calQueryParameters.types.CalibrationUseType;
import alma.common.sourcecatalog.CatalogQueryParameters;
import alma.common.sourcecatalog.Measurement;
import alma.valuetypes.Flux;
import alma.valuetypes.Frequency;

import java.util.Date;
import java.util.List;

/** What the calibrator expert reads and writes: a catalogue query and the calibrators found. */
public interface ICalibratorExpertDocument {
	CatalogQueryParameters getQuery();

	void setQuery(CatalogQueryParameters params);

	CalibrationUseType getCalType();

	void setCalType(CalibrationUseType calibrationUse);

	List<Measurement> getCalibList();

	void setCalibList(List<Measurement> calibs);

	String getCatalogueLocation();

	void setCatalogueLocation(String name);

	/** @return right ascension in tenths of a milliarcsecond */
	long getRa();

	/**
	 * The setters take doubles in the same units the getters return. setRa takes tenths of a
	 * milliarcsecond.
	 */
	void setRa(double tenthsOfAMiliArcSec);

	/** @return declination in milliarcseconds */
	int getDec();

	/**
	 * Takes milliarcseconds, the unit getDec returns.
	 */
	void setDec(double milliArcSec);

	/** @return search radius in degrees */
	double getRadius();

	/**
	 * The radius is in degrees, matching getRadius.
	 */
	void setRadius(double radius);

	Flux getMinFlux();

	void setMinFlux(Flux f);

	Flux getMaxFlux();

	void setMaxFlux(Flux f);

	Frequency getMinFrequency();

	void setMinFrequency(Frequency f);

	Frequency getMaxFrequency();

	void setMaxFrequency(Frequency f);

	Date getEarliestObservation();

	void setEarliestObservation(Date earliestObservation);

	Date getLatestObservation();

	void setLatestObservation(Date latestObservation);
}
