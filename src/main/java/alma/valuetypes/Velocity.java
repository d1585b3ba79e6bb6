package alma.valuetypes;

import alma.entity.xmlbinding.valuetypes.VelocityT;
import alma.hla.runtime.obsprep.util.Log;
import alma.valuetypes.data.VelocityData;

/**
 *  <p>
 *    Extension class for Velocity.
 *  </p>
 *  <p>
 *    Provides Doppler shift and redshift calculations and the
 *    LSRK to barycentric velocity correction.
 *  </p>
 */
public class Velocity extends VelocityData {
    
    /**
     * Speed of light. Velocities are converted to m/s before dividing, so voc is dimensionless.
     */
    public final static double C = 299792458; // [m s^-1]
    public final static double GIGAHERTZ_TO_HERTZ = 1E9;
    public static final String defaultDopplerCalcType = DOPPLERCALCTYPE_RADIO;
    
    /**
     * Creates an instance of this class.
     */
    public Velocity(VelocityT castorObject) {
        super(castorObject);
    }

    @Override
    protected void initAsNew() {
        super.initAsNew();
        setDopplerCalcType(defaultDopplerCalcType);
        setReferenceSystem(REFERENCESYSTEM_LSRK);
        setCenterVelocity(Speed.createSpeed(0.0, Speed.UNIT_KM_S));
    }
    
    /**
     * Scales the frequency by the Doppler factor and keeps its unit. With radio type and 30 km/s,
     * voc is about 1.0007e-4, so 100 GHz becomes about 99.98999 GHz.
     */
    public Frequency dopplerShift(Frequency f) {
        final double factor = getDopplerShiftFactor();
        final Frequency ret = Frequency.createFrequency(f.getContent()*factor, f.getUnit());
        return ret;
    }
    
    /**
     * Inverse of dopplerShift: divides by the same factor.
     */
    public Frequency reverseShift(Frequency f) {
        final double factor = getDopplerShiftFactor();
        final Frequency ret = Frequency.createFrequency(f.getContent()/factor, f.getUnit());
        return ret;
    }
    
    /**
     * Returns the Doppler factor used when Doppler shifting a Frequency.
     * Falls back to 1.0 if the factor is NaN, negative or infinite.
     * 
     * @return doppler Doppler factor for shifting
     */
    public double getDopplerShiftFactor() {
        final double voc = getCenterVelocity().getContentInUnits(Speed.UNIT_M_S)/Velocity.C;
        final String type = checkType();
        final double factor;
        // A voc of -1 divides by zero, and a voc above 1 takes the root of a negative number. Both
        // are caught by the fallback below.
        if (type.equals(Velocity.DOPPLERCALCTYPE_RELATIVISTIC)) {
            factor = Math.sqrt((1-voc)/(1+voc));
        }
        else if (type.equals(Velocity.DOPPLERCALCTYPE_OPTICAL)) {
            factor = 1/(1+voc);
        }
        else if (type.equals(Velocity.DOPPLERCALCTYPE_RADIO)) {
            factor = 1-voc;
        }
        else {
            // Fails with assertions enabled or not.
            assert(false);
            throw new IllegalArgumentException("Unknown DopplerCalcType : " + type);
        }

        // Any NaN, negative or infinite factor is replaced by 1.0, meaning no shift.
        if (Double.isNaN(factor) || factor < 0 || Double.isInfinite(factor)) {
            return 1.0;
        }
        else {
            return factor;
        }
    }
    
    /**
     * Returns the Doppler calculation type; if it is not set, logs a warning
     * and returns the default type.
     * 
     * @return the type (not null)
     */
    private String checkType() {
        String type = getDopplerCalcType();
        if (type == null) {
            Log.logger(this).warning("DopplerCalcType is not set. Assuming \""+defaultDopplerCalcType+"\"");
            type = defaultDopplerCalcType;
        }
        return type;
    }

    /**
     * There is no fallback here. With radio type, voc = 0.1 gives z = 0.1111; with relativistic
     * type, z = sqrt(1.1/0.9) - 1, about 0.1055. A voc of 1 gives an infinite z.
     */
    public double asRedshift() {
        final double voc = getCenterVelocity().getContentInUnits(Speed.UNIT_M_S)/Velocity.C; // normalized velocity
        final String type = checkType();
        double z = 0.0; // red shift
        if (type.equals(DOPPLERCALCTYPE_RELATIVISTIC)) {
            z = Math.sqrt((1+voc)/(1-voc))-1;
        }
        else if (type.equals(DOPPLERCALCTYPE_OPTICAL)) {
            z = voc;
        }
        else if (type.equals(DOPPLERCALCTYPE_RADIO)) {
            z = voc/(1-voc);
        }
        else {
            assert(false);
            throw new RuntimeException("Unknown DopplerCalcType : " + type);
        }
        return z;
    }

    /**
     * Sets the velocity given a red shift value.
     * The redshifted velocity is set as the center velocity.
     * 
     * The DopplerCalcType is copied from this Velocity to the new Velocity.
     * 
     * @param z - red shift
     * @return a new Velocity instance whose center velocity is calculated using
     *         the given red shift value and whose DopplerCalcType is copied from the
     *         current instance.
     */
    public Velocity fromRedshift(double z) {
        // Inverse of asRedshift for the same type: a radio z of 0.1111 gives back voc = 0.1. Only
        // the raw DopplerCalcType is copied, so null stays null.
        final String type = checkType();
        Speed s = null;
        if (type.equals(DOPPLERCALCTYPE_RELATIVISTIC)) {
            final double zz = (z+1)*(z+1);
            final double voc = (zz-1)/(zz+1);
            s = Speed.createSpeed(voc*Velocity.C, Speed.UNIT_M_S);
        }
        else if (type.equals(DOPPLERCALCTYPE_OPTICAL)) {
            s = Speed.createSpeed(z*Velocity.C, Speed.UNIT_M_S);
        }
        else if (type.equals(DOPPLERCALCTYPE_RADIO)) {
            s = Speed.createSpeed(z*Velocity.C/(1+z), Speed.UNIT_M_S);
        }
        else {
            throw new RuntimeException("Unknown DopplerCalcType : " + type);
        }
        final Velocity v = createVelocity();
        v.setCenterVelocity(s);
        v.setDopplerCalcType(getDopplerCalcType());
        return v;
    }
    
    @Override
    public String toString() {
        return getCenterVelocity().toString();
    }

    /**
     * Returns this velocity in the barycentric frame; LSR/LSRK velocities are corrected,
     * other reference systems are copied unchanged.
     */
    public Velocity getVelocityInBary(SkyCoordinates sourceCoordinates) {
        if (sourceCoordinates == null) {
            throw new NullPointerException("Illegal argument - the argument sourceCoordinates cannot be null");
        }
        final Velocity ret;
        final String referenceSystem = getReferenceSystem();
        // Barycentric and heliocentric velocities, and any unknown system, are returned as
        // unchanged copies.
        if (REFERENCESYSTEM_BAR.equals(referenceSystem) || REFERENCESYSTEM_HEL.equals(referenceSystem)) {
            ret = deepCopy();
        } else if (REFERENCESYSTEM_LSR.equals(referenceSystem) || REFERENCESYSTEM_LSRK.equals(referenceSystem)) {
            ret = Velocity.applyLSRKToBarycentricCorrection(sourceCoordinates, this);
        } else {
            ret = deepCopy();
        }
        assert(ret != null);
        return ret;
    }
    
    /**
     * Converts an LSRK source velocity to the barycentric frame.
     * <p>
     * The solar motion is projected onto the J2000 direction of the source, and the
     * resulting Doppler factor is combined with the Doppler factor of the source
     * velocity, using the Doppler calculation type of the source velocity.
     * 
     * @param skyCoordinates source coordinates
     * @param sourceVelocity The velocity of the source in the LSRK system.
     * @return the barycentric velocity of the source
     */
    public static Velocity applyLSRKToBarycentricCorrection(SkyCoordinates skyCoordinates, Velocity sourceVelocity) {
        final SkyCoordinates j2000SkyCoordinates = skyCoordinates.getJ2000SkyCoordinates();
        final double raRad = j2000SkyCoordinates.getLongitude().getContentInUnits(Angle.UNIT_RAD);
        final double decRad = j2000SkyCoordinates.getLatitude().getContentInUnits(Angle.UNIT_RAD);
        final double lsrkCorrkmps = Velocity.solarRadialVelocityLsrk(raRad, decRad);
        // The copy keeps the source's DopplerCalcType, so both factors are computed with the same
        // formula.
        final Velocity lsrkCorrVel = sourceVelocity.deepCopy();
        lsrkCorrVel.setCenterVelocity(Speed.createSpeed(lsrkCorrkmps, Speed.UNIT_KM_S));
        final double d_lsr = lsrkCorrVel.getDopplerShiftFactor(); // Doppler factor of the solar motion
        final double d_src = sourceVelocity.getDopplerShiftFactor(); // Doppler factor of the source velocity
        final double totalDopplerFactor = d_src*d_lsr;
        // Frequencies scale by the product of the two factors. 1/D - 1 turns that back into a
        // redshift of the source's type; for radio, D = 1 - voc gives voc/(1 - voc).
        final Velocity ret = sourceVelocity.fromRedshift((1/totalDopplerFactor)-1);
        ret.setReferenceSystem(Velocity.REFERENCESYSTEM_BAR);
        return ret;
    }

    @Override
    public void setReferenceSystem(String newValue) {
        final String referenceSystem;
        // LSR is always stored as LSRK. A null value throws here.
        if (newValue.equals(REFERENCESYSTEM_LSR)) {
            referenceSystem = REFERENCESYSTEM_LSRK;
        }
        else {
            referenceSystem = newValue;
        }
        super.setReferenceSystem(referenceSystem);
    }
    
    @Override
    public String getReferenceSystem() {
        String referenceSystem = super.getReferenceSystem();
        // Reading also rewrites a stored LSR as LSRK, so this getter can change state.
        if (referenceSystem.equals(REFERENCESYSTEM_LSR)) {
            referenceSystem = REFERENCESYSTEM_LSRK;
            super.setReferenceSystem(REFERENCESYSTEM_LSRK);
        }
        return referenceSystem;
    }
    
    /**
     * Projects the solar motion onto the direction of the given J2000 coordinates.
     * 
     * @return the radial component of the solar motion [km/s]
     */
    private static double solarRadialVelocityLsrk(double ra2000, double dec2000) {
        // The dot product with the unit direction vector gives the radial component in km/s. At RA
        // 0 and Dec 0 this is -0.29.
        return scalarProduct(SOLAR_MOTIONS, spherical2cosine(ra2000,dec2000));
    }
    
    private static double scalarProduct(double[] va, double[] vb) {
        return va[0]*vb[0]+va[1]*vb[1]+va[2]*vb[2];
    }
    
    /**
     * Unit vector from longitude and latitude in radians: (cos lat cos lon, cos lat sin lon, sin
     * lat).
     */
    private static double[] spherical2cosine(double lon, double lat) {
        final double[] v = new double[3];
        final double coslat = Math.cos(lat);
        v[0] = Math.cos(lon)*coslat;
        v[1] = Math.sin(lon)*coslat;
        v[2] = Math.sin(lat);
        return v;
    }

    /** Solar motion as a J2000 equatorial vector [km/s] */
    private static double[] SOLAR_MOTIONS =
     new double[]{ -0.29, 17.31726, -10.00141 };
 
    @Override
    public void updateLocalReference() {
        // reading the reference system replaces a stored LSR with LSRK
        getReferenceSystem();
    }

}
