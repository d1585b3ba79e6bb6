package alma.obsprep.bo.schedblock;

import alma.obsprep.ot.editors.misc.ScienceParametersSummaryTableColumns;
import alma.obsprep.ot.models.misc.SummaryTableColumns;
import alma.entity.xmlbinding.schedblock.ScienceParametersT;
import alma.obsprep.bo.schedblock.data.ScienceParametersData;
import alma.obsprep.services.generator.refactored.intermediatetarget.TPRasterData;

import java.util.Optional;
import java.util.function.Predicate;

/**
 * The science observing of a target: its integration time, subscan duration and sensitivity goal.
 * While scheduling blocks are generated it also carries the total power raster data and whether the
 * integration time may still be changed; neither is stored.
 */
public class ScienceParameters extends ScienceParametersData {

    /** Selects the science targets (for SchedBlock.getAllTargets). */
    public static final Optional<Predicate<Target>> scienceParametersFilter = Optional.of(Target::hasScienceParameters);

    /**
     * Kept only in memory and never written to the binding object, so it is not saved.
     */
    private TPRasterData tpRasterData;
    /**
     * True unless generation turns it off; it is also kept only in memory.
     */
    private boolean integrationTimeChangeable = true;

    public ScienceParameters(ScienceParametersT castorObject) {
        super(castorObject);
    }

    public Optional<TPRasterData> getTPRasterData() {
        // Empty until generation sets the raster data.
        return Optional.ofNullable(tpRasterData);
    }

    public void setTPRasterData(TPRasterData tpRasterData) {
        this.tpRasterData = tpRasterData;
    }

    public boolean isIntegrationTimeChangeable() {
        return integrationTimeChangeable;
    }

    public void setIntegrationTimeChangeable(boolean integrationTimeChangeable) {
        this.integrationTimeChangeable = integrationTimeChangeable;
    }

    @Override
    /** The columns of the summary table of its parent. */
    public SummaryTableColumns getSummaryTableColumns() {
        // Each call builds a new columns object over this instance.
        return new ScienceParametersSummaryTableColumns(this);
    }
}
