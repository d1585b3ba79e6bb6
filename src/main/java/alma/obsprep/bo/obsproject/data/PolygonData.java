/*
 * Keeps a polygonal field's corner points as SkyCoordinates business objects over a PolygonT
 * storage object, building the list of wrappers from the stored points on first use. Every insert,
 * removal or clear changes the wrapper list and the stored list at the same index, then adopts or
 * orphans the point and fires one points property event. Deep copy, wrapObjects and referencedBOs
 * all walk that same list, and the points count as attribution, not composition.
 */
package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.PolygonT;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.ReferenceableProxy;
import alma.hla.runtime.obsprep.bo.ReferenceablesMap;
import alma.hla.runtime.obsprep.bo.Referring;
import alma.obsprep.bo.obsproject.Field;
import alma.obsprep.bo.obsproject.Polygon;
import alma.valuetypes.SkyCoordinates;

import java.util.List;

/**
 * A polygonal field.
 */
public abstract class PolygonData extends Field implements IBusinessObject
{
    /**
     * Null until listPoints first runs; after that entry i matches stored point i, so stored
     * points changed other than through these methods are not seen.
     */
    private List<SkyCoordinates> boPoints;

    protected PolygonData(PolygonT castorObject)
    {
        super(castorObject);
    }

    public static Polygon createPolygon()
    {
        PolygonData ret = new Polygon(new PolygonT());
        ret.initAsNew();
        return (Polygon) ret;
    }

    @Override
    public PolygonT getCastorObject()
    {
        return (PolygonT) storageObject;
    }

    private List<SkyCoordinates> listPoints()
    {
        if (boPoints == null) {
            // Wraps the stored points once; every later call reuses this same list.
            boPoints = adoptAll(getCastorObject().getPoints(), SkyCoordinates::new);
        }
        return boPoints;
    }

    public SkyCoordinates[] getPoints()
    {
        // Returns a new array each call, so writing into it does not change the polygon; use the
        // add and remove methods instead.
        return listPoints().toArray(new SkyCoordinates[0]);
    }

    /** @return Points as stored (empty when there is none) */
    public SkyCoordinates[] gettruePoints()
    {
        // Same as getPoints: never null, and an empty array when there are no points.
        return getPoints();
    }

    public SkyCoordinates getPoints(int index)
    {
        // An index outside 0 to count minus one throws IndexOutOfBoundsException from the list.
        return listPoints().get(index);
    }

    public int getPointsCount()
    {
        return listPoints().size();
    }

    public void addPoints(SkyCoordinates bo)
    {
        // Appends at the end: with three points the new one goes to index 3.
        addPoints(getPointsCount(), bo);
    }

    public void addPoints(int index, SkyCoordinates bo) throws IndexOutOfBoundsException
    {
        // The wrapper list is changed first, so an index above the count throws before the storage
        // object is touched and before any event fires.
        listPoints().add(index, bo);
        getCastorObject().addPoints(index, bo.getCastorObject());
        adopt(this, bo);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.Polygon.points", bo);
    }

    public boolean removePoints(SkyCoordinates bo)
    {
        // Finds the first entry equal to bo; when there is none, nothing changes and no event
        // fires.
        int index = listPoints().indexOf(bo);
        if (index < 0)
            return false;
        listPoints().remove(index);
        // Uses the same index as the wrapper list, which holds only while both lists stay in step.
        getCastorObject().removePointsAt(index);
        orphan(bo);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.Polygon.points", null);
        return true;
    }

    public void clearPoints()
    {
        // Points are orphaned before the list is cleared, since afterwards they can no longer be
        // reached; one event fires even when there were no points.
        for (SkyCoordinates bo : listPoints())
            orphan(bo);
        listPoints().clear();
        getCastorObject().removeAllPoints();
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.Polygon.points", null);
    }


    public void setPoints(SkyCoordinates[] bos)
    {
        // Replaces in order: one event for the clear, then one per added point; a null array
        // throws only after the old points are gone.
        clearPoints();
        for (SkyCoordinates bo : bos)
            addPoints(bo);
    }

    @Override
    public Polygon deepCopy() throws CopyException
    {
        return (Polygon) super.deepCopy();
    }

    @Override
    protected Polygon invokeCreateUnitialized()
    {
        return new Polygon(new PolygonT());
    }

    @Override
    protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException
    {
        super.initAttribsAndPartsFrom(original, copier);
        PolygonData orig = (PolygonData) original;
        // Each point is copied through the copier and appended, keeping the original order.
        for (SkyCoordinates bo : orig.getPoints())
            addPoints((SkyCoordinates) copier.cpAttr(bo));
    }

    @Override
    public void wrapObjects(ReferenceablesMap referencedObjects,
            List<ReferenceableProxy<? extends IBusinessObject>> referrers)
    {
        super.wrapObjects(referencedObjects, referrers);
        for (SkyCoordinates bo : listPoints())
            bo.wrapObjects(referencedObjects, referrers);
    }

    @Override
    public List<IBusinessObject> referencedBOs(Referring.By... bys)
    {
        List<IBusinessObject> r = super.referencedBOs(bys);
        for (Referring.By by : bys) {
            // Only UmlAttribution adds the points; other kinds add nothing beyond what super
            // returns.
            if (by == Referring.By.UmlAttribution) {
                addToCollection(r, getPoints());
            }
        }
        return r;
    }
}
