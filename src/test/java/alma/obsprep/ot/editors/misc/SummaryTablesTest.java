/*
 * Checks summary tables both ways. A table model over rows from a supplier exports a header line,
 * a separator and one comma-separated line per row. A science goal editor reads lines of the same
 * shape from a file and adds one goal per line to the proposal.
 */
package alma.obsprep.ot.editors.misc;

import static org.junit.Assert.assertEquals;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.TemporalParameters;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.ot.models.misc.SummaryTableModel;
import alma.obsprep.ot.models.misc.SummaryTableRow;
import alma.obsprep.util.UnitMapConfigurator;
import alma.valuetypes.UserAngle;
import alma.valuetypes.UserSensitivity;

import java.io.File;
import java.nio.file.Files;
import java.time.ZonedDateTime;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** Summary rows as text, and science goals read from such a text. */
public class SummaryTablesTest {

	@BeforeClass
	public static void units() {
		UnitMapConfigurator.configureUnitMaps();
	}

	@Test
	public void rowsExportAsCommaSeparatedLines() {
		TemporalParameters tp = TemporalParameters.createTemporalParameters();
		tp.setStartTimeInDate(ZonedDateTime.parse("2014-10-01T09:30:55Z"));
		tp.setEndTimeInDate(ZonedDateTime.parse("2014-10-02T09:30:55Z"));
		List<SummaryTableRow> rows = Arrays.asList(tp);
		// Rows come from a supplier and are read on refresh, so refresh must run before the text
		// or the column count is asked for.
		SummaryTableModel t = new SummaryTableModel(() -> rows);
		t.refresh();
		String[] lines = t.getText().split("\n");
		// The exported text is the header of column names, then a separator line, then each row's
		// own line text.
		assertEquals("Start date, End date", lines[0]);
		assertEquals("--", lines[1]);
		assertEquals(tp.getSummaryTableColumns().getLineText(), lines[2]);
		assertEquals(2, t.getColumnCount());
	}

	@Test
	public void scienceGoalsAreImportedIntoTheProposal() throws Exception {
		File f = File.createTempFile("goals", ".txt");
		f.deleteOnExit();
		// The file mirrors the export: a header starting with #, the -- separator, and one goal
		// per line with units written beside the values.
		Files.write(f.toPath(), "# name, sources, band, type, windows, pol., calibration, res., LAS, rep. freq., sens.\n--\nCO survey, 1, 3, full, 1, DOUBLE, System, 1.0 arcsec, 10.0 arcsec, 115.27 GHz, 1.0 mJy\n".getBytes());
		ObsProposal proposal = ObsProposal.createObsProposal();
		SummaryTableEditor ed = SummaryTableEditor.forScienceGoals();
		// The model's document is the proposal, which is where imported goals are added.
		ed.getModel().setDocument(proposal);
		// importScienceGoals returns the number of goals read, one here.
		assertEquals(1, ed.importScienceGoals(f));
		ScienceGoal sg = proposal.getAbstractScienceGoalScienceGoal()[0];
		assertEquals("CO survey", sg.getName());
		assertEquals("DOUBLE", sg.getSpectralSetupParameters().getPolarisation());
		assertEquals(1.0, sg.getPerformanceParameters().getDesiredAngularResolution().getContentInUnits(UserAngle.UNIT_ARCSEC), 1e-9);
		assertEquals(1.0, sg.getPerformanceParameters().getDesiredSensitivity().getContentInUnits(UserSensitivity.USERUNIT_MJY), 1e-9);
	}
}
