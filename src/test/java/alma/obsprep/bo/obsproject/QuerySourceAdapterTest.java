/*
 * Round-trips a calibrator query through QuerySourceAdapter. Dates of earliest and latest
 * observation are stored on the QuerySource as ages, the query is rebuilt from the source, and
 * writing it back keeps the ages, the declination and the radius.
 */
package alma.obsprep.bo.obsproject;

import static org.junit.Assert.assertEquals;

import alma.common.calibratorCatalogue.calQueryParameters.types.CalibrationUseType;
import alma.common.sourcecatalog.CatalogQueryParameters;
import alma.obsprep.util.UnitMapConfigurator;
import alma.valuetypes.Angle;
import alma.valuetypes.Latitude;
import alma.valuetypes.Time;

import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

public class QuerySourceAdapterTest {

	/**
	 * Milliseconds in one day.
	 */
	private static final long DAY = 86400000L;

	@BeforeClass
	public static void units() {
		UnitMapConfigurator.configureUnitMaps();
	}

	/** A query read back into the source keeps its date limits as ages (30 and 2 days). */
	@Test
	public void queryRoundTripKeepsTheDateLimits() {
		QuerySource q = QuerySource.createQuerySource(QuerySource.INTENDEDUSE_PHASE);
		q.getQueryCenter().getLatitude().setContentAndUnit(-30, Latitude.UNIT_DEG);
		q.setSearchRadius(Angle.createAngle(10, Angle.UNIT_DEG));
		q.setMaxSources(500);
		QuerySourceAdapter adapter = new QuerySourceAdapter(q);
		Date now = new Date();
		// The same now is passed for both limits, so the ages come out as exactly 30 and 2 days.
		adapter.setEarliestObservation(new Date(now.getTime() - 30 * DAY), now);
		adapter.setLatestObservation(new Date(now.getTime() - 2 * DAY), now);

		CatalogQueryParameters query = adapter.getQuery();
		// The calibration use is set on the query before it is written back through the adapter.
		query.setCalibrationUse(CalibrationUseType.UNDEFINED);
		adapter.setQuery(query);

		assertEquals(30.0, q.getMaxTimeSinceObserved().getContentInUnits(Time.UNIT_D), 1e-3);
		assertEquals(2.0, q.getMinTimeSinceObserved().getContentInUnits(Time.UNIT_D), 1e-3);
		// The declination and radius come from the source's centre latitude and search radius, in
		// degrees.
		assertEquals(-30.0, query.getDeclination(), 1e-9);
		assertEquals(10.0, query.getRadius(), 1e-9);
	}
}
