/*
 * Describes a search for calibrator sources over a QuerySourceT storage object: a centre and
 * radius, minimum and maximum frequency, flux and time since observed, a free use string, an
 * intended use drawn from a fixed set, and an optional maximum number of sources. The eight
 * object-valued properties share one pattern: the setter writes storage, orphans the old wrapper,
 * caches and adopts the new one and fires a change event; the gettrue getter builds the wrapper
 * lazily; and the plain getter stores a default when nothing is there. The string, intended use
 * and count are read from and written to storage directly with no cache. Deep copy copies all of
 * these, while wrapObjects and referencedBOs cover only the eight object-valued properties.
 */
package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.QuerySourceT;
import alma.entity.xmlbinding.obsproject.types.QuerySourceTIntendedUseType;
import alma.entity.xmlbinding.valuetypes.AngleT;
import alma.entity.xmlbinding.valuetypes.FluxT;
import alma.entity.xmlbinding.valuetypes.FrequencyT;
import alma.entity.xmlbinding.valuetypes.SkyCoordinatesT;
import alma.entity.xmlbinding.valuetypes.TimeT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.ReferenceableProxy;
import alma.hla.runtime.obsprep.bo.ReferenceablesMap;
import alma.hla.runtime.obsprep.bo.Referring;
import alma.obsprep.bo.obsproject.QuerySource;
import alma.valuetypes.Angle;
import alma.valuetypes.Flux;
import alma.valuetypes.Frequency;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Time;

import java.util.List;

/**
 * A search for calibrators: centre, radius and limits of frequency, flux and age.
 */
public abstract class QuerySourceData extends BusinessObject implements IBusinessObject
{
    /**
     * Each constant is the toString form of one intended-use value, the same form getIntendedUse
     * returns.
     */
    public final static String INTENDEDUSE_AMPLITUDE = QuerySourceTIntendedUseType.AMPLITUDE.toString();
    public final static String INTENDEDUSE_ATMOSPHERIC = QuerySourceTIntendedUseType.ATMOSPHERIC.toString();
    public final static String INTENDEDUSE_BANDPASS = QuerySourceTIntendedUseType.BANDPASS.toString();
    public final static String INTENDEDUSE_PHASE = QuerySourceTIntendedUseType.PHASE.toString();
    public final static String INTENDEDUSE_POINTING = QuerySourceTIntendedUseType.POINTING.toString();
    public final static String INTENDEDUSE_FOCUS = QuerySourceTIntendedUseType.FOCUS.toString();
    public final static String INTENDEDUSE_POLARIZATION = QuerySourceTIntendedUseType.POLARIZATION.toString();
    public final static String INTENDEDUSE_DELAY = QuerySourceTIntendedUseType.DELAY.toString();
    public final static String INTENDEDUSE_SIDEBANDRATIO = QuerySourceTIntendedUseType.SIDEBANDRATIO.toString();
    public final static String INTENDEDUSE_CHECKSOURCE = QuerySourceTIntendedUseType.CHECKSOURCE.toString();
    /**
     * Holds all ten constants in declaration order; getKnownIntendedUseList returns this array
     * itself, so a write into it is seen by every later caller.
     */
    protected static String[] knownIntendedUseList = { INTENDEDUSE_AMPLITUDE, INTENDEDUSE_ATMOSPHERIC, INTENDEDUSE_BANDPASS, INTENDEDUSE_PHASE, INTENDEDUSE_POINTING, INTENDEDUSE_FOCUS, INTENDEDUSE_POLARIZATION, INTENDEDUSE_DELAY, INTENDEDUSE_SIDEBANDRATIO, INTENDEDUSE_CHECKSOURCE };

    /**
     * Each wrapper is null until its gettrue getter builds it from storage or its setter sets it;
     * after that, null means nothing is stored.
     */
    private SkyCoordinates boQueryCenter;
    private Angle boSearchRadius;
    private Frequency boMinFrequency;
    private Frequency boMaxFrequency;
    private Flux boMinFlux;
    private Flux boMaxFlux;
    private Time boMinTimeSinceObserved;
    private Time boMaxTimeSinceObserved;

    protected QuerySourceData(QuerySourceT castorObject)
    {
        super(castorObject);
    }

    public static QuerySource createQuerySource()
    {
        // Builds over an empty QuerySourceT and calls initAsNew before handing the object out.
        QuerySourceData ret = new QuerySource(new QuerySourceT());
        ret.initAsNew();
        return (QuerySource) ret;
    }

    @Override
    public QuerySourceT getCastorObject()
    {
        return (QuerySourceT) storageObject;
    }

    public void setQueryCenter(SkyCoordinates newValue)
    {
        // Storage is written before the wrapper swap, and a null value clears the stored centre.
        getCastorObject().setQueryCenter(newValue == null ? null : newValue.getCastorObject());
        // If the old centre was stored but never read, no wrapper exists and this orphans null.
        orphan(boQueryCenter);
        boQueryCenter = newValue;
        adopt(this, newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.QuerySource.queryCenter", newValue);
    }

    /** @return QueryCenter as stored (may be null) */
    public SkyCoordinates gettrueQueryCenter()
    {
        SkyCoordinatesT so = getCastorObject().getQueryCenter();
        // Wraps storage only while no wrapper is cached, so repeated reads return the same object.
        if (boQueryCenter == null && so != null) {
            boQueryCenter = new SkyCoordinates(so);
            adopt(this, boQueryCenter);
        }
        return boQueryCenter;
    }

    /** @return QueryCenter, a new one (stored) when there is none */
    public SkyCoordinates getQueryCenter()
    {
        // Reading stores a new default: on a fresh query this creates SkyCoordinates, fires a
        // change event and returns it.
        if (gettrueQueryCenter() == null)
            setQueryCenter(SkyCoordinates.createSkyCoordinates());
        return boQueryCenter;
    }


    public void setSearchRadius(Angle newValue)
    {
        // A null value removes the radius from storage; the event carries the new value, null
        // included.
        getCastorObject().setSearchRadius(newValue == null ? null : newValue.getCastorObject());
        orphan(boSearchRadius);
        boSearchRadius = newValue;
        adopt(this, newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.QuerySource.searchRadius", newValue);
    }

    /** @return SearchRadius as stored (may be null) */
    public Angle gettrueSearchRadius()
    {
        AngleT so = getCastorObject().getSearchRadius();
        if (boSearchRadius == null && so != null) {
            boSearchRadius = new Angle(so);
            adopt(this, boSearchRadius);
        }
        return boSearchRadius;
    }

    /** @return SearchRadius, a new one (stored) when there is none */
    public Angle getSearchRadius()
    {
        // Only a missing radius is replaced by a new Angle; a stored radius is returned unchanged.
        if (gettrueSearchRadius() == null)
            setSearchRadius(Angle.createAngle());
        return boSearchRadius;
    }


    public void setMinFrequency(Frequency newValue)
    {
        // Nothing here compares the minimum with the maximum frequency; each bound is set on its
        // own.
        getCastorObject().setMinFrequency(newValue == null ? null : newValue.getCastorObject());
        orphan(boMinFrequency);
        boMinFrequency = newValue;
        adopt(this, newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.QuerySource.minFrequency", newValue);
    }

    /** @return MinFrequency as stored (may be null) */
    public Frequency gettrueMinFrequency()
    {
        FrequencyT so = getCastorObject().getMinFrequency();
        // Built once from the stored frequency, then reused until a setter replaces it.
        if (boMinFrequency == null && so != null) {
            boMinFrequency = new Frequency(so);
            adopt(this, boMinFrequency);
        }
        return boMinFrequency;
    }

    /** @return MinFrequency, a new one (stored) when there is none */
    public Frequency getMinFrequency()
    {
        // Stores and returns a new Frequency when none is set, firing a change event.
        if (gettrueMinFrequency() == null)
            setMinFrequency(Frequency.createFrequency());
        return boMinFrequency;
    }


    public void setMaxFrequency(Frequency newValue)
    {
        // Same order as setMinFrequency: storage, orphan the old wrapper, adopt the new one, fire
        // the event.
        getCastorObject().setMaxFrequency(newValue == null ? null : newValue.getCastorObject());
        orphan(boMaxFrequency);
        boMaxFrequency = newValue;
        adopt(this, newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.QuerySource.maxFrequency", newValue);
    }

    /** @return MaxFrequency as stored (may be null) */
    public Frequency gettrueMaxFrequency()
    {
        FrequencyT so = getCastorObject().getMaxFrequency();
        if (boMaxFrequency == null && so != null) {
            boMaxFrequency = new Frequency(so);
            adopt(this, boMaxFrequency);
        }
        return boMaxFrequency;
    }

    /** @return MaxFrequency, a new one (stored) when there is none */
    public Frequency getMaxFrequency()
    {
        // A read on an unset maximum makes it set, so gettrueMaxFrequency is non-null afterwards.
        if (gettrueMaxFrequency() == null)
            setMaxFrequency(Frequency.createFrequency());
        return boMaxFrequency;
    }


    public void setMinFlux(Flux newValue)
    {
        // Like the frequency bounds, the flux bounds are independent; a null value clears the
        // stored minimum.
        getCastorObject().setMinFlux(newValue == null ? null : newValue.getCastorObject());
        orphan(boMinFlux);
        boMinFlux = newValue;
        adopt(this, newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.QuerySource.minFlux", newValue);
    }

    /** @return MinFlux as stored (may be null) */
    public Flux gettrueMinFlux()
    {
        FluxT so = getCastorObject().getMinFlux();
        // The stored flux is wrapped only on the first read after construction.
        if (boMinFlux == null && so != null) {
            boMinFlux = new Flux(so);
            adopt(this, boMinFlux);
        }
        return boMinFlux;
    }

    /** @return MinFlux, a new one (stored) when there is none */
    public Flux getMinFlux()
    {
        // Creates a Flux default only when none is stored.
        if (gettrueMinFlux() == null)
            setMinFlux(Flux.createFlux());
        return boMinFlux;
    }


    public void setMaxFlux(Flux newValue)
    {
        // Storage first, then the cached wrapper swap, then the change event.
        getCastorObject().setMaxFlux(newValue == null ? null : newValue.getCastorObject());
        orphan(boMaxFlux);
        boMaxFlux = newValue;
        adopt(this, newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.QuerySource.maxFlux", newValue);
    }

    /** @return MaxFlux as stored (may be null) */
    public Flux gettrueMaxFlux()
    {
        FluxT so = getCastorObject().getMaxFlux();
        if (boMaxFlux == null && so != null) {
            boMaxFlux = new Flux(so);
            adopt(this, boMaxFlux);
        }
        return boMaxFlux;
    }

    /** @return MaxFlux, a new one (stored) when there is none */
    public Flux getMaxFlux()
    {
        if (gettrueMaxFlux() == null)
            setMaxFlux(Flux.createFlux());
        return boMaxFlux;
    }


    public void setMinTimeSinceObserved(Time newValue)
    {
        // The time bounds follow the same pattern; null clears the stored minimum time.
        getCastorObject().setMinTimeSinceObserved(newValue == null ? null : newValue.getCastorObject());
        orphan(boMinTimeSinceObserved);
        boMinTimeSinceObserved = newValue;
        adopt(this, newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.QuerySource.minTimeSinceObserved", newValue);
    }

    /** @return MinTimeSinceObserved as stored (may be null) */
    public Time gettrueMinTimeSinceObserved()
    {
        TimeT so = getCastorObject().getMinTimeSinceObserved();
        if (boMinTimeSinceObserved == null && so != null) {
            boMinTimeSinceObserved = new Time(so);
            adopt(this, boMinTimeSinceObserved);
        }
        return boMinTimeSinceObserved;
    }

    /** @return MinTimeSinceObserved, a new one (stored) when there is none */
    public Time getMinTimeSinceObserved()
    {
        // Stores a new Time from createTime when unset, so later gettrue reads see that same
        // object.
        if (gettrueMinTimeSinceObserved() == null)
            setMinTimeSinceObserved(Time.createTime());
        return boMinTimeSinceObserved;
    }


    public void setMaxTimeSinceObserved(Time newValue)
    {
        // Storage is written first, then the previous wrapper, if one was built, is orphaned.
        getCastorObject().setMaxTimeSinceObserved(newValue == null ? null : newValue.getCastorObject());
        orphan(boMaxTimeSinceObserved);
        boMaxTimeSinceObserved = newValue;
        adopt(this, newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.QuerySource.maxTimeSinceObserved", newValue);
    }

    /** @return MaxTimeSinceObserved as stored (may be null) */
    public Time gettrueMaxTimeSinceObserved()
    {
        TimeT so = getCastorObject().getMaxTimeSinceObserved();
        if (boMaxTimeSinceObserved == null && so != null) {
            boMaxTimeSinceObserved = new Time(so);
            adopt(this, boMaxTimeSinceObserved);
        }
        return boMaxTimeSinceObserved;
    }

    /** @return MaxTimeSinceObserved, a new one (stored) when there is none */
    public Time getMaxTimeSinceObserved()
    {
        // Same default rule as the minimum: a missing value is created, stored and announced.
        if (gettrueMaxTimeSinceObserved() == null)
            setMaxTimeSinceObserved(Time.createTime());
        return boMaxTimeSinceObserved;
    }


    public void setUse(String newValue)
    {
        // The string is stored as given with no cache, and null is passed through to storage.
        getCastorObject().setUse(newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.QuerySource.use", newValue);
    }

    public String gettrueUse()
    {
        // Reads storage directly on every call, since no wrapper is kept for the use string.
        return getCastorObject().getUse();
    }

    /** @return Use, "" (stored) when there is none */
    public String getUse()
    {
        // An unset use becomes the empty string, stored and announced, and the value is then read
        // back from storage.
        if (gettrueUse() == null)
            setUse("");
        return gettrueUse();
    }


    /** @throws IllegalArgumentException when the value is not one of the INTENDEDUSE_ constants */
    public void setIntendedUse(String newValue) throws IllegalArgumentException
    {
        // valueOf throws IllegalArgumentException for an unknown string before storage changes, so
        // no event fires then.
        getCastorObject().setIntendedUse(QuerySourceTIntendedUseType.valueOf(newValue));
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.QuerySource.intendedUse", newValue);
    }

    /** @return IntendedUse, null when not set */
    public String getIntendedUse()
    {
        QuerySourceTIntendedUseType value = getCastorObject().getIntendedUse();
        // Converts the stored value to its string form; unset gives null rather than a default.
        return (value == null) ? null : value.toString();
    }

    public static String[] getKnownIntendedUseList()
    {
        return knownIntendedUseList;
    }

    /** @return the most sources to find, null when not set */
    public Integer getMaxSources()
    {
        // hasMaxSources tells an unset count from a stored one, so unset gives null rather than 0,
        // while a stored 5 comes back boxed as 5.
        return getCastorObject().hasMaxSources() ? getCastorObject().getMaxSources() : null;
    }

    public void setMaxSources(Integer newValue)
    {
        // Null deletes the stored count so hasMaxSources turns false; the event fires in both
        // branches.
        if (newValue == null)
            getCastorObject().deleteMaxSources();
        else
            getCastorObject().setMaxSources(newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.QuerySource.maxSources", newValue);
    }

    @Override
    public QuerySource deepCopy() throws CopyException
    {
        return (QuerySource) super.deepCopy();
    }

    @Override
    protected QuerySource invokeCreateUnitialized()
    {
        return new QuerySource(new QuerySourceT());
    }

    @Override
    protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException
    {
        super.initAttribsAndPartsFrom(original, copier);
        QuerySourceData orig = (QuerySourceData) original;
        // Each object-valued bound is copied through the copier only when set on the original, so
        // the copy gains no defaults.
        if (orig.gettrueQueryCenter() != null)
            setQueryCenter((SkyCoordinates) copier.cpAttr(orig.gettrueQueryCenter()));
        if (orig.gettrueSearchRadius() != null)
            setSearchRadius((Angle) copier.cpAttr(orig.gettrueSearchRadius()));
        if (orig.gettrueMinFrequency() != null)
            setMinFrequency((Frequency) copier.cpAttr(orig.gettrueMinFrequency()));
        if (orig.gettrueMaxFrequency() != null)
            setMaxFrequency((Frequency) copier.cpAttr(orig.gettrueMaxFrequency()));
        if (orig.gettrueMinFlux() != null)
            setMinFlux((Flux) copier.cpAttr(orig.gettrueMinFlux()));
        if (orig.gettrueMaxFlux() != null)
            setMaxFlux((Flux) copier.cpAttr(orig.gettrueMaxFlux()));
        if (orig.gettrueMinTimeSinceObserved() != null)
            setMinTimeSinceObserved((Time) copier.cpAttr(orig.gettrueMinTimeSinceObserved()));
        if (orig.gettrueMaxTimeSinceObserved() != null)
            setMaxTimeSinceObserved((Time) copier.cpAttr(orig.gettrueMaxTimeSinceObserved()));
        // The use string is copied as it is; the intended use goes through its string form and
        // back through setIntendedUse.
        if (orig.gettrueUse() != null)
            setUse(orig.gettrueUse());
        if (orig.getIntendedUse() != null)
            setIntendedUse(orig.getIntendedUse());
        // Copied unconditionally: an unset count on the original deletes the count on the copy.
        setMaxSources(orig.getMaxSources());
    }

    @Override
    public void wrapObjects(ReferenceablesMap referencedObjects,
            List<ReferenceableProxy<? extends IBusinessObject>> referrers)
    {
        super.wrapObjects(referencedObjects, referrers);
        // Only the eight object-valued properties are wrapped; use, intended use and the count are
        // not business objects.
        if (gettrueQueryCenter() != null)
            gettrueQueryCenter().wrapObjects(referencedObjects, referrers);
        if (gettrueSearchRadius() != null)
            gettrueSearchRadius().wrapObjects(referencedObjects, referrers);
        if (gettrueMinFrequency() != null)
            gettrueMinFrequency().wrapObjects(referencedObjects, referrers);
        if (gettrueMaxFrequency() != null)
            gettrueMaxFrequency().wrapObjects(referencedObjects, referrers);
        if (gettrueMinFlux() != null)
            gettrueMinFlux().wrapObjects(referencedObjects, referrers);
        if (gettrueMaxFlux() != null)
            gettrueMaxFlux().wrapObjects(referencedObjects, referrers);
        if (gettrueMinTimeSinceObserved() != null)
            gettrueMinTimeSinceObserved().wrapObjects(referencedObjects, referrers);
        if (gettrueMaxTimeSinceObserved() != null)
            gettrueMaxTimeSinceObserved().wrapObjects(referencedObjects, referrers);
    }

    @Override
    public List<IBusinessObject> referencedBOs(Referring.By... bys)
    {
        List<IBusinessObject> r = super.referencedBOs(bys);
        for (Referring.By by : bys) {
            // All eight bounds count as attribution; no kind adds composition parts, so other
            // kinds add nothing beyond super.
            if (by == Referring.By.UmlAttribution) {
                addToCollection(r, gettrueQueryCenter());
                addToCollection(r, gettrueSearchRadius());
                addToCollection(r, gettrueMinFrequency());
                addToCollection(r, gettrueMaxFrequency());
                addToCollection(r, gettrueMinFlux());
                addToCollection(r, gettrueMaxFlux());
                addToCollection(r, gettrueMinTimeSinceObserved());
                addToCollection(r, gettrueMaxTimeSinceObserved());
            }
        }
        return r;
    }
}
