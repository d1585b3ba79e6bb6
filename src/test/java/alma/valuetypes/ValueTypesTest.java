/*
 * Tests the value types as a whole. Unit-map configuration must log nothing at SEVERE level and
 * give the expected scales and conversions. UserFrequency and UserAngle keep their user units
 * against frequency-dependent values. The tests also cover Doppler shift and redshift, galactic to
 * J2000 and barycentric conversion, offset round trips, refusal of unknown units, and a
 * single-dish sensitivity copy.
 */
package alma.valuetypes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.junit.BeforeClass;
import org.junit.Test;

import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnitMap;
import alma.obsprep.bo.enumerations.Antenna;
import alma.obsprep.bo.enumerations.ArrayType;
import alma.obsprep.util.UnitMapConfigurator;

public class ValueTypesTest {

    /**
     * Collects SEVERE messages logged while the unit maps are configured; checked by
     * unitMapsAreComplete.
     */
    private static final List<String> severe = new ArrayList<String>();

    @BeforeClass
    public static void configure() {
        // The handler is attached before configureUnitMaps, so any problem logged during
        // configuration is caught.
        Log.logger(UnitMapConfigurator.class).addHandler(new Handler() {
            public void publish(LogRecord r) {
                if (r.getLevel().intValue() >= Level.SEVERE.intValue())
                    severe.add(r.getMessage());
            }
            public void flush() {}
            public void close() {}
        });
        UnitMapConfigurator.configureUnitMaps();
    }

    @Test
    public void unitMapsAreComplete() {
        assertTrue(severe.toString(), severe.isEmpty());
        assertEquals(Angle.UNIT_DEG, UnitMap.getLongitudeUnits().getDefaultUnit());
        // 1 GB converts to 1024 MB, a binary step of storage volume.
        assertEquals(1024.0, StorageVolume.createStorageVolume(1, StorageVolume.UNIT_GB).getContentInUnits(StorageVolume.UNIT_MB), 0);
        assertEquals(3600.0, AngularVelocity.createAngularVelocity().unitMap().getScale(AngularVelocity.UNIT_DEG_S), 0);
        DataRate rate = DataRate.createDataRate(2, DataRate.UNIT_MB_S);
        // 2 MB/s for 1 h is 2 × 3600 = 7200 MB.
        assertEquals(7200.0, rate.getStorageVolume(Time.createTime(1, Time.UNIT_H)).getContentInUnits(StorageVolume.UNIT_MB), 1e-9);
        // 10800 s = 3 h, so hours is the friendly unit.
        assertEquals("h", Time.createTimeSec(10800).convertToFriendlyUnit().getUnit());
    }

    @Test
    public void userFrequencyInKmPerSecondKeepsItsUserValue() {
        UserFrequency width = UserFrequency.createUserFrequency();
        width.setObservingFrequency(Frequency.createFrequencyGHZ(100));
        // A width given in km/s is stored in GHz: at 100 GHz, 10 km/s is 100e3 MHz × 10 /
        // 299792.458 ≈ 3.3356 MHz.
        width.setUserContentAndUserUnit(10, UserFrequency.USERUNIT_KM_S);
        assertEquals(Frequency.UNIT_GHZ, width.getUnit());
        assertEquals(100e3 * 10 / 299792.458, width.getContentInUnits(Frequency.UNIT_MHZ), 1e-9);
        // The user value stays 10 km/s while the stored width follows the new frequency, to about
        // 6.671 MHz.
        width.setObservingFrequency(Frequency.createFrequencyGHZ(200));
        assertEquals(10, width.getUserContent(), 1e-9);
        assertEquals(200e3 * 10 / 299792.458, width.getContentInUnits(Frequency.UNIT_MHZ), 1e-9);
        UserFrequency copy = width.deepCopy();
        assertEquals(UserFrequency.USERUNIT_KM_S, copy.getUserUnit());
        // divide halves the user content too, 10 to 5 km/s.
        assertEquals(5, width.divide(2).getUserContent(), 1e-9);
    }

    @Test
    public void userAngleInFractionOfTheBeam() {
        Frequency f = Frequency.createFrequencyGHZ(100);
        // Half of the 12 m main beam at 100 GHz.
        UserAngle spacing = UserAngle.createUserAngle(0.5, UserAngle.USERUNIT_FRACTION_OF_MAIN_BEAM, f);
        double beam = Antenna.ANTENNA_12M.getBeamSize(f).getArcsec();
        // The beam is BEAMSIZE_FACTOR × wavelength / 12 m in radians, turned into arcseconds; the
        // wavelength at 100 GHz is 299792458 / 100e9 ≈ 3 mm.
        assertEquals(Antenna.BEAMSIZE_FACTOR * 299792458 / 100e9 / 12 * 180 / Math.PI * 3600, beam, 1e-9);
        assertEquals(beam / 2, spacing.getContentInUnits(Angle.UNIT_ARCSEC), 1e-9);
        // 2 h of hour angle is 2 × 15 = 30 degrees.
        assertEquals(30, UserAngle.createUserAngle(2, UserAngle.USERUNIT_H).getDegs(), 1e-12);
        // Half the beam is larger than 1 arcsec here, so max returns spacing, whose user content
        // is still 0.5 beam.
        assertEquals(0.5, Angle.max(spacing, UserAngle.createUserAngle(1.0, Angle.UNIT_ARCSEC)).getUserContent(), 1e-12);
    }

    @Test
    public void velocityDopplerShiftAndRedshift() {
        Velocity v = Velocity.createVelocity();
        v.setCenterVelocity(Speed.createSpeed(30, Speed.UNIT_KM_S));
        // 100 GHz shifted by 30 km/s: 100 × (1 − 30 / 299792.458) ≈ 99.98999 GHz.
        assertEquals(100 * (1 - 30 / 299792.458), Frequency.createFrequencyGHZ(100).dopplerShifted(v).getContentInGHz(), 1e-12);
        v.setDopplerCalcType(Velocity.DOPPLERCALCTYPE_RELATIVISTIC);
        // A relativistic velocity turned into a redshift and back returns the same 30 km/s.
        Velocity back = v.fromRedshift(v.asRedshift());
        assertEquals(30, back.getCenterVelocity().getContentInUnits(Speed.UNIT_KM_S), 1e-9);
        // a source at the galactic centre: the sun moves towards it at about 10 km/s (LSRK)
        SkyCoordinates gc = SkyCoordinates.createSkyCoordinates();
        gc.setSystem(SkyCoordinates.SYSTEM_GALACTIC);
        SkyCoordinates j2000 = gc.getJ2000SkyCoordinates();
        // The galactic coordinates as created map to J2000 266.405, -28.936 degrees, the galactic
        // centre.
        assertEquals(266.405, j2000.getLongitude().getContentInDeg(), 1e-3);
        assertEquals(-28.936, j2000.getLatitude().getContentInDeg(), 1e-3);
        v.setReferenceSystem(Velocity.REFERENCESYSTEM_LSR);
        Velocity bary = v.getVelocityInBary(gc);
        assertEquals(Velocity.REFERENCESYSTEM_BAR, bary.getReferenceSystem());
        // 30 km/s LSR becomes about 19.7 km/s barycentric, about 10.3 km/s less.
        assertEquals(19.7, bary.getCenterVelocity().getContentInUnits(Speed.UNIT_KM_S), 0.1);
    }

    @Test
    public void offsetsRoundTrip() throws Exception {
        SkyCoordinates origin = SkyCoordinates.createAbsoluteCoordinates();
        origin.getLongitude().setContentInDeg(83.63);
        origin.getLatitude().setContentInDeg(22.01);
        SkyCoordinates offset = SkyCoordinates.createOffsetCoordinates();
        offset.getLongitude().setContentAndUnit(30, Longitude.UNIT_ARCSEC);
        offset.getLatitude().setContentAndUnit(-20, Latitude.UNIT_ARCSEC);
        SkyCoordinates abs = offset.getAbsoluteCoordinates(origin);
        // Absolute and back again must reproduce the 30 and -20 arcsec offsets within 1e-6.
        SkyCoordinates again = abs.getOffsetCoordinates(origin);
        assertEquals(30, again.getLongitude().getContentInUnits(Longitude.UNIT_ARCSEC), 1e-6);
        assertEquals(-20, again.getLatitude().getContentInUnits(Latitude.UNIT_ARCSEC), 1e-6);
        // 83.63° / 15 = 5.57533 h: 0.57533 h is 34.52 min, and 0.52 min is 31.2 s.
        assertEquals("05:34:31.2000", origin.getLongitude().toHHMMSS());
        // 0.01° × 3600 = 36 arcsec.
        assertEquals("+22:00:36.000", origin.getLatitude().toDDMMSS());
    }

    @Test
    public void unknownUnitsAreRefused() {
        try {
            Frequency.createFrequencyGHZ(1).getContentInUnits("furlong");
            fail("unknown unit converted");
        } catch (IllegalArgumentException expected) {
        }
        try {
            UserAngle.createUserAngle().setUserUnit("furlong");
            fail("unknown user unit stored");
        } catch (IllegalArgumentException expected) {
        }
        try {
            UserFrequency.createUserFrequency().setUserUnitList(new String[] { Frequency.UNIT_GHZ, "furlong" });
            fail("unknown unit listed");
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void copyOfASingleDishSensitivityConvertsAsTheOriginal() {
        UserSensitivity s = UserSensitivity.createUserSensitivity(1.0, UserSensitivity.UNIT_MJY);
        s.setObservingFrequency(Frequency.createFrequencyGHZ(230));
        s.setBeamsize(Angle.createAngle(0.5, Angle.UNIT_ARCSEC));
        s.setArrayType(ArrayType.SINGLEDISH);
        // Frequency, beam size and array type are all set before converting to kelvin, as the
        // conversion of a single-dish sensitivity uses them.
        s.convertToUserUnit(UserSensitivity.USERUNIT_K);
        UserSensitivity copy = s.deepCopy();
        // The copy must keep what the conversion uses, so both the stored content and the kelvin
        // user content match the original.
        assertEquals(s.getContent(), copy.getContent(), 1e-15);
        assertEquals(s.getUserContent(), copy.getUserContent(), 1e-15);
    }
}
