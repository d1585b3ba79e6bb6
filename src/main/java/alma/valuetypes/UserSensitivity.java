package alma.valuetypes;

import alma.entity.xmlbinding.valuetypes.UserSensitivityT;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.ValueUnitPair;
import alma.obsprep.bo.enumerations.Antenna;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.enumerations.ArrayType;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.services.experts.ConfigurationHelper;
import alma.obsprep.services.experts.InvalidConfigurationParametersException;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.util.FrequencyDependentUnitMap;
import alma.obsprep.util.UserSensitivityUnitMap;
import alma.valuetypes.data.UserSensitivityData;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Sensitivity value that can be shown in flux (Jy) or temperature (K) user units. Conversions go
 * through a unit map that depends on the observing frequency, beamsize, array type and antenna
 * held here.
 */
public class UserSensitivity extends UserSensitivityData implements UserUnitValueUnitPair<Sensitivity> {

    public UserSensitivity(UserSensitivityT castorObject) {
        super(castorObject);
        // The unit map is created here, before uuhelper is assigned on the next line. Until then
        // uuhelper is null, which is why dependeeChanged and unitMapUpdated check for it.
        unitMap().acceptNonModelUnits();
        uuhelper = new alma.valuetypes.UserUnitHelper(this);
    }

    @Override
    protected synchronized void initAsNew() {
        super.initAsNew();
        // A new object starts with the default unit as its user unit rather than none.
        setUserUnit(defaultUnit());
    }

    /**
     * Creates a new bo object and initializes it with the specified content and unit.
     * @return A valid bo object which is not in the content tree.
     */
    public static UserSensitivity createUserSensitivity(double content, String unit) {
        // Sets only the stored content and unit; the user unit is not touched here.
        UserSensitivity bo = createUserSensitivity();
        bo.setContent(content);
        bo.setUnit(unit);
        return bo;
    }

    /**
     * Membership sets behind inFluxUnit and inTemperatureUnit, filled once by the static block
     * below.
     */
    private static Set<String> temperatureUnits = new HashSet<String>();
    private static Set<String> fluxUnits = new HashSet<String>();

    static {
        temperatureUnits.add(USERUNIT_K);
        temperatureUnits.add(USERUNIT_MK);
        fluxUnits.add(USERUNIT_JY);
        fluxUnits.add(USERUNIT_MJY);
        fluxUnits.add(USERUNIT_UJY);

    }

    /**
     * Compares against getKnownUnitList; a null unit matches nothing and gives false.
     */
    public static boolean isModelSupportUnit(String unit) {
        for (String u : getKnownUnitList()) {
            if (u.equals(unit)) {
                return true;
            }
        }
        return false;
    }

    @Override public String[] getKnownModelUnits() {
        return knownUnitList;
    }
    
    /**
     * Display order is flux units first, then temperature units, each from smallest to largest.
     * These arrays are returned directly by the getters, so callers must not modify them.
     */
    private static final String sortedUserUnitList[] = {USERUNIT_UJY, USERUNIT_MJY, USERUNIT_JY, USERUNIT_MK, USERUNIT_K};
    private static final String sortedFluxUserUnitList[] = {USERUNIT_UJY, USERUNIT_MJY, USERUNIT_JY};
    private static final String sortedTemperatureUserUnitList[] = {USERUNIT_MK, USERUNIT_K};    
    @Override public String[] getKnownUserUnits() {
        return sortedUserUnitList;
    }


    private Frequency observingFrequency;
    private Angle beamsize; 
    private UserSensitivityUnitMap unitMap;
    private Temperature temperature;

    /**
     * Never returns null: an empty Frequency is created on first use, and the unit map is not told
     * about it. Use gettrueObservingFrequency to tell whether a frequency was really set.
     */
    public synchronized Frequency getObservingFrequency() {
        if (observingFrequency == null) {
            observingFrequency = Frequency.createFrequency();
        }
        return observingFrequency;
    }

    // Returns the observing frequency as set, possibly null.
    public synchronized Frequency gettrueObservingFrequency() {
        return observingFrequency;
    }


    /**
     * Keeps the unit map in step. If the map has no frequency yet, it receives this same instance.
     * Otherwise the values are copied into the map's own instance and the map is rebuilt.
     */
    public synchronized void setObservingFrequency(Frequency observingFrequency) {
        this.observingFrequency = observingFrequency;
        final FrequencyDependentUnitMap um = unitMap();
        Frequency f = um.gettrueObservingFrequency();
        if (f == null) {
            um.setObservingFrequency(observingFrequency);
        } else {
            f.setContentAndUnit(observingFrequency);
            um.updateUnitMap();
        }
    }

    /**
     * You can get UserUnit dependent unitMap that contains all the
     * possible units defined for Sensitivity. If you need to refresh the contents
     * in the unit map, you need to use this method to get the Map object.
     * @return A valid UnitMap instance. The returned instance is always
     * the same instance once created.
     */
    @Override
    public synchronized UserSensitivityUnitMap unitMap() {
        // Created lazily; every later call returns this same instance.
        if (unitMap == null) {
            unitMap = new UserSensitivityUnitMap(this);
        }
        return unitMap;
    }

    @Override
    public String getFriendlyUnit() {
        return uuhelper.getFriendlyUnit();
    }

    /**
     * Converts to K through the unit map, so the result depends on the current frequency and
     * beamsize. A single cached Temperature is reused, so each call overwrites the object returned
     * by the previous call.
     */
    public synchronized alma.valuetypes.Temperature asTemperature() {
        String tunit = alma.valuetypes.Temperature.UNIT_K;
        double tval = getContentInUnits(tunit);
        if (temperature == null) {
            temperature = alma.valuetypes.Temperature.createTemperature();
        }
        temperature.setContentAndUnit(tval, tunit);
        return temperature;
    }


    @Override
    public synchronized UserSensitivity deepCopy() {
        return super.deepCopy();
    }

    /**
     * Copies the user unit list, observing frequency, beamsize, antenna and array type
     * of the "original" object into this object.
     * @param original The original business object instance to be deep-copied.
     * @param source The Copier instance doing the whole process.
     * @throws CopyException
     */
    @Override
    protected synchronized void initAttribsAndPartsFrom(IBusinessObject original, Copier source)
        throws CopyException {
        super.initAttribsAndPartsFrom(original, source);
        UserSensitivity orig = (UserSensitivity)original;
        {
            // The list is copied so the two objects do not share one array.
            String arr[] = orig.gettrueUserUnitList();
            if (arr != null) {
                setUserUnitList(Arrays.copyOf(arr, arr.length));
            }
        }

        if (orig.observingFrequency != null) {
            // The updater is suspended while the copied frequency is installed and resumed right
            // after. The getter here does not create anything, because the field is non-null.
            unitMap().suspendUnitMapUpdater();
            setObservingFrequency(orig.getObservingFrequency().deepCopy());
            unitMap().resumeUnitMapUpdater();
        } else {
            setObservingFrequency(null);
        }
        if (orig.beamsize != null) {
            unitMap().suspendUnitMapUpdater();
            setBeamsize(orig.beamsize.deepCopy());
            unitMap().resumeUnitMapUpdater();
        } else {
            setBeamsize(null);
        }
        // Set while the updater is suspended, so the unit map converts as the original's does
        // and the copied content is kept.
        unitMap().suspendUnitMapUpdater();
        setAntenna(orig.antenna);
        setArrayType(orig.arrayType);
        unitMap().resumeUnitMapUpdater();
    }

    private ArrayType arrayType = ArrayType.INTERFEROMETRY;
    private Antenna antenna =  Antenna.ANTENNA_12M;
    private UserUnitHelper uuhelper;

    /**
     * Get the beam size
     */

    public synchronized Angle getBeamsize() {
        // Never returns null: an empty UserAngle is created lazily, and the unit map is not told
        // about it.
        if (beamsize == null) {
            beamsize = UserAngle.createUserAngle();
        }
        return beamsize;
    }

    // Returns the beamsize as set, possibly null.
    public synchronized Angle gettrueBeamsize() {
        return beamsize;
    }

    /**
     * Set the beam size
     */
    public synchronized void setBeamsize(Angle beamsize) {
        // The unit map receives the same Angle instance, not a copy.
        this.beamsize = beamsize;
        unitMap().setBeamsize(beamsize);
    }

    /**
     * Get the ArrayType dimension, Interferometry or Total Power
     */

    public synchronized ArrayType getArrayType() {
        return arrayType;
    }

    /**
     * Set the ArrayType dimension, Interferometry or Total Power
     */

    public synchronized void setArrayType(ArrayType arrayType) {
        this.arrayType = arrayType;
        unitMap().setArrayType(arrayType);
    }

    /**
     * Get the Antenna type dimension, 7m, 12m ACA, TP array
     */

    public synchronized Antenna getAntenna() {
        return antenna;
    }

    /**
     * Set the Antenna type dimension, 7m, 12m ACA, TP array
     */

    public synchronized void setAntenna(Antenna antenna) {
        this.antenna = antenna;
        unitMap().setAntenna(antenna);
    }

    public synchronized void setArrayTypeAndAntenna(final Array array) {
        // Array type is set before antenna; each setter updates the unit map separately.
        setArrayType(array.type);
        setAntenna(array.antenna);
    }

    @Override
    public double getContentInUnits(String newUnit) {
        return uuhelper.getContentInUnits(newUnit);
    }

    @Override
    public synchronized void setUserContent(double userContent) {
        uuhelper.setUserContent(userContent);
    }

    @Override
    public synchronized void setUserContent(double userContent, String userUnit) {
        uuhelper.setUserContent(userContent, userUnit);
    }

    protected synchronized void updateContentAndUnit(double userContent, String userUnit) {
        uuhelper.updateContentAndUnit(userContent, userUnit);
    }

    public synchronized void setUserContentAndUserUnit(double content, String unit) {
        uuhelper.setUserContentAndUserUnit(content, unit);
    }

    public synchronized void setUserContentAndUserUnit(ValueUnitPair vup) {
        uuhelper.setUserContentAndUserUnit(vup);
    }

    @Override
    public synchronized double getUserContent() {
        return uuhelper.getUserContent();
    }

    @Override
    public String gettrueUserUnit() {
        return uuhelper.gettrueUserUnit();
    }

    /** Returns the user unit list as set, possibly null. */
    public String[] gettrueUserUnitList() {
        return uuhelper.gettrueUserUnitList();
    }

    /** This method is a wrapper for gettrueUserUnitList(), which should be used only by an element widget to get the full actual list.
     * If no list has been set, the known user units are used.
     */
    @Override
    public synchronized String[] getUserUnitList() {
        return uuhelper.getUserUnitList();
    }

    @Override
    public synchronized void setUserUnitList(String[] unitList) {
        uuhelper.setUserUnitList(unitList);
    }

    @Override
    public synchronized void convertToUserUnit(String newUnit) {
        uuhelper.convertToUserUnit(newUnit);
    }

    @Override public boolean isModelUnit(String unit) {
        return uuhelper.isModelUnit(unit);
    }

    @Override
    public void dependeeChanged() {
        if (uuhelper != null) {
            uuhelper.dependeeChanged();
        }
    }

    @Override
    public void unitMapUpdated() {
        if (uuhelper != null) {
            uuhelper.unitMapUpdated();
        }
    }

    @Override
    public boolean inModelUnit() {
        return isModelUnit(getUserUnit());
    }

    public boolean inFluxUnit() {
        return fluxUnits.contains(getUserUnit());
    }

    public static boolean inFluxUnit(String unit) {
        // HashSet.contains gives false for null, so a null unit is neither flux nor temperature.
        return fluxUnits.contains(unit);
    }

    public boolean inTemperatureUnit() {
        return temperatureUnits.contains(getUserUnit());
    }

    public static String[] getFluxUnits() {
        return sortedFluxUserUnitList;
    }

    public static String[] getTemperatureUnits() {
        return sortedTemperatureUserUnitList;
    }

    /** This method implements the old F1.  If this object is in flux unit,
     * or if the current angular resolution setting is not a range, the target object
     * is returned.  Otherwise (i.e. temperature and range), a copy is returned
     * whose beamsize is set to the finest angular resolution of the configurations
     * in the given ScienceGoal's range.
     */
    public UserSensitivity getF1FluxSensitivity(ScienceGoal clusteredScienceGoal) throws InvalidObsProgramParametersException {
        if (clusteredScienceGoal == null) {
            throw new NullPointerException("Illegal argument. The argument cannot be null: clusteredScienceGoal");
        }
        PerformanceParameters pp = clusteredScienceGoal.getPerformanceParameters();
        // Flux values, or a single angular resolution, need no adjustment, so the same object is
        // returned and not a copy.
        if (inFluxUnit() || !pp.isAngularResolutionModeRange()) {
            return this;
        } else {
            // Works on a deep copy so this object's beamsize stays unchanged.
            UserSensitivity F1 = deepCopy();
            Angle finestAR = null;
            try {
                // min() picks the smallest angle, the finest resolution in the configured range.
                // The configuration error is rethrown as a program-parameter error.
                finestAR = ConfigurationHelper.getARsForConfigsInARRange(clusteredScienceGoal).min();
            } catch (InvalidConfigurationParametersException e) {
                throw new InvalidObsProgramParametersException(e);
            }
            F1.setBeamsize(finestAR);
            return F1;
        }
    }

}
