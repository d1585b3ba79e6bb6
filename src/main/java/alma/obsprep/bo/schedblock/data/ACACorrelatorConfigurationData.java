/*
 * Binds the inherited correlator configuration to the ACA storage type. It supplies the hooks that
 * read, wrap, create, insert and remove ACABaseBandConfigT entries for the inherited baseband
 * config handling. It also owns the optional ACA phase switching configuration as a composed part:
 * the part is adopted as a child, wrapped from storage on first read, copied in deep copies and
 * reported as a composition reference.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.ACABaseBandConfigT;
import alma.entity.xmlbinding.schedblock.ACACorrelatorConfigurationT;
import alma.entity.xmlbinding.schedblock.AbstractBaseBandConfigT;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.Referring;
import alma.obsprep.bo.schedblock.ACABaseBandConfig;
import alma.obsprep.bo.schedblock.ACAPhaseSwitchingConfiguration;
import alma.obsprep.bo.schedblock.AbstractBaseBandConfig;
import alma.obsprep.bo.schedblock.AbstractCorrelatorConfiguration;

import java.util.List;

/**
 * The configuration of the ACA correlator: its baseband configs and phase switching.
 */
public abstract class ACACorrelatorConfigurationData extends AbstractCorrelatorConfiguration
{
    private ACAPhaseSwitchingConfiguration phaseSwitching;

    protected ACACorrelatorConfigurationData(ACACorrelatorConfigurationT castorObject)
    {
        super(castorObject);
    }

    @Override
    public ACACorrelatorConfigurationT getCastorObject()
    {
        return (ACACorrelatorConfigurationT) storageObject;
    }

    public ACABaseBandConfig[] getACABaseBandConfig()
    {
        // toArray needs every element to be an ACABaseBandConfig, or it throws
        // ArrayStoreException; the wrap and create hooks below produce only that type.
        return baseBandConfigs().toArray(new ACABaseBandConfig[getBaseBandConfigCount()]);
    }

    public void setACAPhaseSwitchingConfiguration(ACAPhaseSwitchingConfiguration newValue)
    {
        // The old part is orphaned before it is replaced, so it no longer has this as its parent.
        // Passing null clears both the field and the stored element.
        orphan(phaseSwitching);
        phaseSwitching = newValue;
        getCastorObject().setAcaPhaseSwitchingConfiguration(newValue == null ? null : newValue.getCastorObject());
        adopt(this, newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.schedblock.ACACorrelatorConfiguration.ACAPhaseSwitchingConfiguration", newValue);
    }

    /** @return the phase switching configuration, or null when there is none */
    public ACAPhaseSwitchingConfiguration getACAPhaseSwitchingConfiguration()
    {
        // Wraps the stored element once and adopts the wrapper, so later calls return the same
        // object. With nothing stored, it stays null and nothing is created.
        if (phaseSwitching == null && getCastorObject().getAcaPhaseSwitchingConfiguration() != null)
        {
            phaseSwitching = new ACAPhaseSwitchingConfiguration(getCastorObject().getAcaPhaseSwitchingConfiguration());
            adopt(this, phaseSwitching);
        }
        return phaseSwitching;
    }

    /** @return the phase switching configuration as is (could be null) */
    public ACAPhaseSwitchingConfiguration gettrueACAPhaseSwitchingConfiguration()
    {
        return getACAPhaseSwitchingConfiguration();
    }

    @Override
    protected AbstractBaseBandConfigT[] castorBaseBandConfigs()
    {
        return getCastorObject().getAcaBaseBandConfig();
    }

    @Override
    protected AbstractBaseBandConfig wrapBaseBandConfig(AbstractBaseBandConfigT castor)
    {
        // The cast requires the ACA storage type; a baseband config of any other kind throws
        // ClassCastException.
        return new ACABaseBandConfig((ACABaseBandConfigT) castor);
    }

    @Override
    protected AbstractBaseBandConfig createBaseBandConfig()
    {
        return ACABaseBandConfig.createACABaseBandConfig();
    }

    @Override
    protected void castorAddBaseBandConfig(int index, AbstractBaseBandConfig bbc)
    {
        // Inserts at the given index in storage; the cast again requires an ACA baseband config.
        getCastorObject().addAcaBaseBandConfig(index, (ACABaseBandConfigT) bbc.getCastorObject());
    }

    @Override
    protected void castorRemoveBaseBandConfig(AbstractBaseBandConfig bbc)
    {
        getCastorObject().removeAcaBaseBandConfig((ACABaseBandConfigT) bbc.getCastorObject());
    }

    @Override
    protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException
    {
        super.initAttribsAndPartsFrom(original, copier);
        ACACorrelatorConfigurationData orig = (ACACorrelatorConfigurationData) original;
        // A copy is made only when the original has a phase switching configuration, so a missing
        // one stays missing in the copy.
        if (orig.getACAPhaseSwitchingConfiguration() != null)
            setACAPhaseSwitchingConfiguration((ACAPhaseSwitchingConfiguration) copier.cpAttr(orig.getACAPhaseSwitchingConfiguration()));
    }

    @Override
    public List<IBusinessObject> referencedBOs(Referring.By... bys)
    {
        List<IBusinessObject> r = super.referencedBOs(bys);
        for (Referring.By by : bys) {
            // The phase switching configuration is a composed part, so it counts only for
            // composition references; null is passed when there is none.
            if (by == Referring.By.UmlComposition) {
                addToCollection(r, gettrueACAPhaseSwitchingConfiguration());
            }
        }
        return r;
    }
}
