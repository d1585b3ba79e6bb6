/*
 * Holds a calibration selection mode and two ordered lists, calibration target parameters and
 * query sources, in a CalibrationSetupParametersT storage object. Each list has a cached wrapper
 * list that adoptAll builds lazily from the stored elements. Every add inserts at the same index
 * into both the cached list and storage, then adopts the element and fires an event, which keeps
 * the two lists parallel. Objects made by the factory start with the SYSTEM selection through
 * initAsNew. Copying appends the copier's results for the original's elements in order, and both
 * lists are reported as composition references.
 */
package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.CalibrationSetupParametersT;
import alma.entity.xmlbinding.obsproject.types.CalibrationSetupParametersTSelectionType;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.ReferenceableProxy;
import alma.hla.runtime.obsprep.bo.ReferenceablesMap;
import alma.hla.runtime.obsprep.bo.Referring;
import alma.obsprep.bo.obsproject.CalibrationSetupParameters;
import alma.obsprep.bo.obsproject.CalibrationTargetParameters;
import alma.obsprep.bo.obsproject.QuerySource;

import java.util.List;

/**
 * How a goal is calibrated: by the system, or by user calibrators and queries.
 */
public abstract class CalibrationSetupParametersData extends BusinessObject implements IBusinessObject
{
    public final static String SELECTION_SYSTEM = CalibrationSetupParametersTSelectionType.SYSTEM.toString();
    public final static String SELECTION_SYSTEMALTERNATE = CalibrationSetupParametersTSelectionType.SYSTEMALTERNATE.toString();
    public final static String SELECTION_USER = CalibrationSetupParametersTSelectionType.USER.toString();
    /**
     * The three selection names in declaration order. This is the array getKnownSelectionList
     * returns.
     */
    protected static String[] knownSelectionList = { SELECTION_SYSTEM, SELECTION_SYSTEMALTERNATE, SELECTION_USER };

    /**
     * Cached wrappers parallel to the stored lists. Each is null until first use; after that, each
     * position holds the wrapper of the stored element at the same position.
     */
    private List<CalibrationTargetParameters> boCalibrationTargetParameters;
    private List<QuerySource> boQuerySource;

    protected CalibrationSetupParametersData(CalibrationSetupParametersT castorObject)
    {
        super(castorObject);
    }

    public static CalibrationSetupParameters createCalibrationSetupParameters()
    {
        CalibrationSetupParametersData ret = new CalibrationSetupParameters(new CalibrationSetupParametersT());
        ret.initAsNew();
        return (CalibrationSetupParameters) ret;
    }

    @Override
    protected void initAsNew()
    {
        super.initAsNew();
        // Runs after the base initialisation so that a new object has a stored selection. Setting
        // it also fires a selection event.
        setSelection(SELECTION_SYSTEM);
    }

    @Override
    public CalibrationSetupParametersT getCastorObject()
    {
        return (CalibrationSetupParametersT) storageObject;
    }

    private List<CalibrationTargetParameters> listCalibrationTargetParameters()
    {
        if (boCalibrationTargetParameters == null) {
            // adoptAll builds one wrapper per stored element with the given constructor. The
            // result is cached, so later adds have to go through the add methods to keep it in
            // step with storage.
            boCalibrationTargetParameters = adoptAll(getCastorObject().getCalibrationTargetParameters(), CalibrationTargetParameters::new);
        }
        return boCalibrationTargetParameters;
    }

    public CalibrationTargetParameters[] getCalibrationTargetParameters()
    {
        // toArray returns a new array on every call, so changing the array does not change the
        // list.
        return listCalibrationTargetParameters().toArray(new CalibrationTargetParameters[0]);
    }

    /** @return CalibrationTargetParameters as stored (empty when there is none) */
    public CalibrationTargetParameters[] gettrueCalibrationTargetParameters()
    {
        // Gives the same result as getCalibrationTargetParameters, since that getter stores no
        // default. An empty list reads as an empty array.
        return getCalibrationTargetParameters();
    }

    public int getCalibrationTargetParametersCount()
    {
        return listCalibrationTargetParameters().size();
    }

    public void addCalibrationTargetParameters(CalibrationTargetParameters bo)
    {
        // Appending uses the current count as the index. For example, with two elements the new
        // one goes to index 2 in both lists.
        addCalibrationTargetParameters(getCalibrationTargetParametersCount(), bo);
    }

    public void addCalibrationTargetParameters(int index, CalibrationTargetParameters bo) throws IndexOutOfBoundsException
    {
        // The cached list changes first. Under the List contract, an index below 0 or above the
        // count throws IndexOutOfBoundsException here, before storage is touched.
        listCalibrationTargetParameters().add(index, bo);
        getCastorObject().addCalibrationTargetParameters(index, bo.getCastorObject());
        adopt(this, bo);
        // The event carries the added element, not the whole list.
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.CalibrationSetupParameters.calibrationTargetParameters", bo);
    }


    private List<QuerySource> listQuerySource()
    {
        if (boQuerySource == null) {
            boQuerySource = adoptAll(getCastorObject().getQuerySource(), QuerySource::new);
        }
        return boQuerySource;
    }

    public QuerySource[] getQuerySource()
    {
        return listQuerySource().toArray(new QuerySource[0]);
    }

    /** @return QuerySource as stored (empty when there is none) */
    public QuerySource[] gettrueQuerySource()
    {
        return getQuerySource();
    }

    public int getQuerySourceCount()
    {
        return listQuerySource().size();
    }

    public void addQuerySource(QuerySource bo)
    {
        addQuerySource(getQuerySourceCount(), bo);
    }

    public void addQuerySource(int index, QuerySource bo) throws IndexOutOfBoundsException
    {
        // Same steps and order as for calibration target parameters, applied to the query-source
        // lists.
        listQuerySource().add(index, bo);
        getCastorObject().addQuerySource(index, bo.getCastorObject());
        adopt(this, bo);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.CalibrationSetupParameters.querySource", bo);
    }


    /** @throws IllegalArgumentException when the value is not one of the SELECTION_ constants */
    public void setSelection(String newValue) throws IllegalArgumentException
    {
        // valueOf runs first, so a name it rejects throws and nothing is stored or announced.
        getCastorObject().setSelection(CalibrationSetupParametersTSelectionType.valueOf(newValue));
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.CalibrationSetupParameters.selection", newValue);
    }

    /** @return Selection, null when not set */
    public String getSelection()
    {
        CalibrationSetupParametersTSelectionType value = getCastorObject().getSelection();
        return (value == null) ? null : value.toString();
    }

    public static String[] getKnownSelectionList()
    {
        return knownSelectionList;
    }

    @Override
    public CalibrationSetupParameters deepCopy() throws CopyException
    {
        return (CalibrationSetupParameters) super.deepCopy();
    }

    @Override
    protected CalibrationSetupParameters invokeCreateUnitialized()
    {
        return new CalibrationSetupParameters(new CalibrationSetupParametersT());
    }

    @Override
    protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException
    {
        super.initAttribsAndPartsFrom(original, copier);
        CalibrationSetupParametersData orig = (CalibrationSetupParametersData) original;
        // Elements of both lists go through copier.cpAttr in the original's order and are appended
        // after any elements already in this object.
        for (CalibrationTargetParameters bo : orig.getCalibrationTargetParameters())
            addCalibrationTargetParameters((CalibrationTargetParameters) copier.cpAttr(bo));
        for (QuerySource bo : orig.getQuerySource())
            addQuerySource((QuerySource) copier.cpAttr(bo));
        // An instance from invokeCreateUnitialized skips initAsNew, so it has no SYSTEM default
        // unless a selection is set here.
        if (orig.getSelection() != null)
            setSelection(orig.getSelection());
    }

    @Override
    public void wrapObjects(ReferenceablesMap referencedObjects,
            List<ReferenceableProxy<? extends IBusinessObject>> referrers)
    {
        super.wrapObjects(referencedObjects, referrers);
        // Goes through the cached lists, building them if needed, and wraps each element in order.
        for (CalibrationTargetParameters bo : listCalibrationTargetParameters())
            bo.wrapObjects(referencedObjects, referrers);
        for (QuerySource bo : listQuerySource())
            bo.wrapObjects(referencedObjects, referrers);
    }

    @Override
    public List<IBusinessObject> referencedBOs(Referring.By... bys)
    {
        List<IBusinessObject> r = super.referencedBOs(bys);
        for (Referring.By by : bys) {
            // These lists count as UmlComposition rather than UmlAttribution. Each matching entry
            // in bys adds every element of both lists.
            if (by == Referring.By.UmlComposition) {
                addToCollection(r, getCalibrationTargetParameters());
                addToCollection(r, getQuerySource());
            }
        }
        return r;
    }
}
