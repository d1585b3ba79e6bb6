package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.CalibrationSetupParametersT;
import alma.entity.xmlbinding.obsproject.CalibrationTargetParametersT;
import alma.entity.xmlbinding.obsproject.QuerySourceT;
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

import java.util.ArrayList;
import java.util.List;

/**
 * How a goal is calibrated: by the system, or by user calibrators and queries.
 */
public abstract class CalibrationSetupParametersData extends BusinessObject implements IBusinessObject
{
    public final static String SELECTION_SYSTEM = CalibrationSetupParametersTSelectionType.SYSTEM.toString();
    public final static String SELECTION_SYSTEMALTERNATE = CalibrationSetupParametersTSelectionType.SYSTEMALTERNATE.toString();
    public final static String SELECTION_USER = CalibrationSetupParametersTSelectionType.USER.toString();
    protected static String[] knownSelectionList = { SELECTION_SYSTEM, SELECTION_SYSTEMALTERNATE, SELECTION_USER };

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
            boCalibrationTargetParameters = new ArrayList<CalibrationTargetParameters>();
            for (CalibrationTargetParametersT so : getCastorObject().getCalibrationTargetParameters()) {
                CalibrationTargetParameters bo = new CalibrationTargetParameters(so);
                adopt(this, bo);
                boCalibrationTargetParameters.add(bo);
            }
        }
        return boCalibrationTargetParameters;
    }

    public CalibrationTargetParameters[] getCalibrationTargetParameters()
    {
        return listCalibrationTargetParameters().toArray(new CalibrationTargetParameters[0]);
    }

    /** @return CalibrationTargetParameters as stored (empty when there is none) */
    public CalibrationTargetParameters[] gettrueCalibrationTargetParameters()
    {
        return getCalibrationTargetParameters();
    }

    public CalibrationTargetParameters getCalibrationTargetParameters(int index)
    {
        return listCalibrationTargetParameters().get(index);
    }

    public int getCalibrationTargetParametersCount()
    {
        return listCalibrationTargetParameters().size();
    }

    public void addCalibrationTargetParameters(CalibrationTargetParameters bo)
    {
        addCalibrationTargetParameters(getCalibrationTargetParametersCount(), bo);
    }

    public void addCalibrationTargetParameters(int index, CalibrationTargetParameters bo) throws IndexOutOfBoundsException
    {
        listCalibrationTargetParameters().add(index, bo);
        getCastorObject().addCalibrationTargetParameters(index, bo.getCastorObject());
        adopt(this, bo);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.CalibrationSetupParameters.calibrationTargetParameters", bo);
    }

    public boolean removeCalibrationTargetParameters(CalibrationTargetParameters bo)
    {
        int index = listCalibrationTargetParameters().indexOf(bo);
        if (index < 0)
            return false;
        listCalibrationTargetParameters().remove(index);
        getCastorObject().removeCalibrationTargetParametersAt(index);
        orphan(bo);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.CalibrationSetupParameters.calibrationTargetParameters", null);
        return true;
    }

    public void clearCalibrationTargetParameters()
    {
        for (CalibrationTargetParameters bo : listCalibrationTargetParameters())
            orphan(bo);
        listCalibrationTargetParameters().clear();
        getCastorObject().removeAllCalibrationTargetParameters();
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.CalibrationSetupParameters.calibrationTargetParameters", null);
    }


    private List<QuerySource> listQuerySource()
    {
        if (boQuerySource == null) {
            boQuerySource = new ArrayList<QuerySource>();
            for (QuerySourceT so : getCastorObject().getQuerySource()) {
                QuerySource bo = new QuerySource(so);
                adopt(this, bo);
                boQuerySource.add(bo);
            }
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

    public QuerySource getQuerySource(int index)
    {
        return listQuerySource().get(index);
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
        listQuerySource().add(index, bo);
        getCastorObject().addQuerySource(index, bo.getCastorObject());
        adopt(this, bo);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.CalibrationSetupParameters.querySource", bo);
    }

    public boolean removeQuerySource(QuerySource bo)
    {
        int index = listQuerySource().indexOf(bo);
        if (index < 0)
            return false;
        listQuerySource().remove(index);
        getCastorObject().removeQuerySourceAt(index);
        orphan(bo);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.CalibrationSetupParameters.querySource", null);
        return true;
    }

    public void clearQuerySource()
    {
        for (QuerySource bo : listQuerySource())
            orphan(bo);
        listQuerySource().clear();
        getCastorObject().removeAllQuerySource();
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.CalibrationSetupParameters.querySource", null);
    }


    /** @throws IllegalArgumentException when the value is not one of the SELECTION_ constants */
    public void setSelection(String newValue) throws IllegalArgumentException
    {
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
        for (CalibrationTargetParameters bo : orig.getCalibrationTargetParameters())
            addCalibrationTargetParameters((CalibrationTargetParameters) copier.cpAttr(bo));
        for (QuerySource bo : orig.getQuerySource())
            addQuerySource((QuerySource) copier.cpAttr(bo));
        if (orig.getSelection() != null)
            setSelection(orig.getSelection());
    }

    @Override
    public void wrapObjects(ReferenceablesMap referencedObjects,
            List<ReferenceableProxy<? extends IBusinessObject>> referrers)
    {
        super.wrapObjects(referencedObjects, referrers);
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
            if (by == Referring.By.UmlComposition) {
                addToCollection(r, getCalibrationTargetParameters());
                addToCollection(r, getQuerySource());
            }
        }
        return r;
    }
}
