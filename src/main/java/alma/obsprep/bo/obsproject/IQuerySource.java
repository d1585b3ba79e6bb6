package alma.obsprep.bo.obsproject;

import alma.valuetypes.Angle;
import alma.valuetypes.Flux;
import alma.valuetypes.Frequency;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Time;

/** A search for calibrators: a cone on the sky and limits on frequency, flux and age of data. */
public interface IQuerySource {
	String getIntendedUse();

	String getUse();

	void setUse(String use);

	/**
	 * This is the centre of the search cone; getSearchRadius gives its radius.
	 */
	SkyCoordinates getQueryCenter();

	Angle getSearchRadius();

	void setSearchRadius(Angle radius);

	Frequency getMinFrequency();

	void setMinFrequency(Frequency f);

	Frequency getMaxFrequency();

	void setMaxFrequency(Frequency f);

	Flux getMinFlux();

	void setMinFlux(Flux f);

	Flux getMaxFlux();

	void setMaxFlux(Flux f);

	/**
	 * The time limits bound how long ago a calibrator was last observed.
	 */
	Time getMinTimeSinceObserved();

	void setMinTimeSinceObserved(Time t);

	Time getMaxTimeSinceObserved();

	void setMaxTimeSinceObserved(Time t);

	Integer getMaxSources();

	void setMaxSources(Integer n);
}
