/*
 * Exercises the science-goal forms: the goal editor's pages, and the timing, visit and monitoring
 * list models bound to a goal's performance parameters. It also covers the field set-up page, the
 * spectral set-up models and the control page with its time estimate. Each test builds a fresh
 * goal and binds a model or editor to it with setDocument. It then sends values through update
 * calls, component setters or sub-models, and reads the goal's own objects to see that the change
 * landed there. The helper onSourceHours presses the estimate button and pulls the on-source hours
 * out of the label.
 */
package alma.obsprep.ot.models.sciencegoals;

import static alma.obsprep.services.experts.TestGoals.goal;
import static alma.obsprep.services.experts.TestGoals.target;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import alma.obsprep.bo.enumerations.Antenna;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.obsproject.VisitConstraint;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.actions.OTActions;
import alma.obsprep.ot.editors.sciencegoals.ControlPerformanceEditor;
import alma.obsprep.ot.editors.sciencegoals.ScienceGoalEditor;
import alma.obsprep.ot.editors.spatialvisual.RectangleMosaic;
import alma.obsprep.ot.editors.sciencegoals.GeneralPageEditor;
import alma.obsprep.ot.editors.sciencegoals.SpectralSetupEditor;
import alma.obsprep.services.experts.spectralline.SpectralLine;
import alma.obsprep.util.UnitMapConfigurator;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.Time;
import alma.valuetypes.UserSensitivity;

import java.io.File;
import java.nio.file.Files;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

/** The science-goal form, time windows from a file, ordering visits. */
public class ScienceGoalFormsTest {

	@BeforeClass
	public static void units() {
		UnitMapConfigurator.configureUnitMaps();
		// Set before any test so that no message box is shown while the models run, including on a
		// refused import or value.
		alma.obsprep.util.GUIUtilities.suppressAllMessageBoxes = true;
	}

	@Test
	public void formOpensForAGoalAndAnEditReachesIt() {
		ScienceGoal sg = ScienceGoal.createScienceGoal();
		ScienceGoalEditor ed = new ScienceGoalEditor();
		ed.getModel().setDocument(sg);
		// Binding the goal builds the pages; page 0 is the general page, whose name field already
		// shows the goal's current name.
		GeneralPageEditor general = (GeneralPageEditor) ed.getPageContent(0);
		JTextField name = (JTextField) general.retrieve(SgNoteModel.FID_NAME);
		assertEquals(sg.getName(), name.getText());
		name.setText("CO survey");
		// updateField carries the typed name through the page's note model into the goal.
		general.updateField(SgNoteModel.FID_NAME);
		assertEquals("CO survey", sg.getName());
		assertEquals(6, ed.getPageCount());
	}

	@Test
	public void importsTimeWindowsWithAndWithoutSeconds() throws Exception {
		PerformanceParameters pp = ScienceGoal.createScienceGoal().getPerformanceParameters();
		TimingConstraintsListModel m = new TimingConstraintsListModel(null);
		m.setDocument(pp);
		File f = File.createTempFile("windows", ".txt");
		f.deleteOnExit();
		// Two header lines and a '#' comment line are skipped; the first window is given to the
		// minute and the second to the second, and both are read as UTC.
		Files.write(f.toPath(), ("Start, End\n--\n# windows\n2025-03-01T00:00, 2025-03-15T00:00\n"
				+ "2014-10-01T12:22:14, 2014-11-01T14:06:14\n").getBytes());
		m.importTimingConstraintsFromFile(f, false);
		assertEquals(2, m.getTemporalParametersCount());
		assertEquals(ZonedDateTime.parse("2025-03-01T00:00Z"), m.getTemporalParameters(0).getStartTimeInDate());
		assertEquals(ZonedDateTime.parse("2014-11-01T14:06:14Z"), m.getTemporalParameters(1).getEndTimeInDate());
		// The table model behind the form shows the same two rows, so the import also refreshes
		// the table.
		assertEquals(2, m.getTimingConstraintsTableModel().getRowCount());

		// Month 13 cannot be parsed, and the count check shows that the two windows from the first
		// import are not cleared by the failed one.
		Files.write(f.toPath(), "2025-13-01T00:00, 2025-03-15T00:00\n".getBytes());
		m.importTimingConstraintsFromFile(f, false);
		assertEquals("a bad date changes nothing", 2, m.getTemporalParametersCount());
	}

	@Test
	public void orderingRenumbersVisitsByStart() {
		PerformanceParameters pp = ScienceGoal.createScienceGoal().getPerformanceParameters();
		VisitConstraintsListModel m = new VisitConstraintsListModel(null);
		m.setDocument(pp);
		m.addVisitConstraint(0);
		m.addVisitConstraint(1);
		m.addVisitConstraint(2);
		VisitConstraint v1 = m.getVisitConstraint(0), v2 = m.getVisitConstraint(1), v3 = m.getVisitConstraint(2);
		v1.setIsFixedStart(true);
		v1.setStartTimeInDate(ZonedDateTime.parse("2025-01-10T00:00Z"));
		// v2 is made to follow visit 1; after ordering this reference becomes 2, v1's new id, so
		// v1 held id 1 before.
		v2.setPreviousVisitId(1);
		v2.setRequiredDelay(Time.createTime(7, Time.UNIT_D));
		v3.setIsFixedStart(true);
		v3.setStartTimeInDate(ZonedDateTime.parse("2025-01-05T00:00Z"));
		// Ordering goes by start: v3's fixed start is five days before v1's, and v2, which follows
		// v1 with a 7-day delay, comes after both.
		m.orderVisitConstraints();
		assertEquals(1, v3.getVisitId());
		assertEquals(2, v1.getVisitId());
		assertEquals(3, v2.getVisitId());
		// Ids are renumbered 1 to 3 in the new order, and v2's previous-visit reference is
		// rewritten from 1 to 2 so that it still names v1.
		assertEquals(2, v2.getPreviousVisitId());
		// The performance parameters' own list is reordered too, not only the ids; identity is
		// checked here, not equality.
		assertTrue(pp.getVisitConstraint(0) == v3);
	}

	@Test
	public void aFieldNamedByAnEditorReachesTheModel() {
		VisitConstraintsListModel m = new VisitConstraintsListModel(null);
		m.setDocument(ScienceGoal.createScienceGoal().getPerformanceParameters());
		m.addVisitConstraint(0);
		// the editor makes its own FieldID of the model's (private) key
		m.update(null, new FieldID("VisitConstraintEditor.isSpecificDateFID"), "Specific Date");
		// Choosing a specific date fixes the start and fills in a non-empty start time on the
		// current constraint.
		assertTrue(m.getCurrentVisitConstraint().getIsFixedStart());
		assertTrue(m.getCurrentVisitConstraint().getStartTime().length() > 0);
	}

	@Test
	public void theMarginOfANewConstraintIsEditedInTheStoredOne() {
		PerformanceParameters pp = ScienceGoal.createScienceGoal().getPerformanceParameters();
		MonitoringConstraintsListModel monitoring = new MonitoringConstraintsListModel(null);
		monitoring.setDocument(pp);
		monitoring.addMonitoringConstraint(0);
		// The margin sub-model edits the allowed margin held by the stored constraint, so 3 days
		// set through getVUP is read back from the performance parameters; the visit list model
		// below keeps the same rule.
		monitoring.getAllowedMarginModel().getVUP().setContentAndUnit(3.0, Time.UNIT_D);
		assertEquals(3.0, pp.getMonitoringConstraint(0).getAllowedMargin().getContentInUnits(Time.UNIT_D), 1e-9);
		VisitConstraintsListModel visits = new VisitConstraintsListModel(null);
		visits.setDocument(pp);
		visits.addVisitConstraint(0);
		visits.getAllowedMarginModel().getVUP().setContentAndUnit(3.0, Time.UNIT_D);
		assertEquals(3.0, pp.getVisitConstraint(0).getAllowedMargin().getContentInUnits(Time.UNIT_D), 1e-9);
	}

	@Test
	public void aRectangularFieldIsTiledWithPointings() throws Exception {
		ScienceGoal sg = ScienceGoal.createScienceGoal();
		// The goal is first added to the proposal of a new phase-1 project, so it sits inside a
		// project when the editor opens.
		OTActions.createProject(ObsProject.STATUS_NEWPHASE1, false, false, false).getObsProposal().addAbstractScienceGoal(sg);
		ScienceGoalEditor ed = new ScienceGoalEditor();
		ed.getModel().setDocument(sg);
		// Page 1 of the goal editor is the field set-up page, whose model drives the target table
		// and the rectangle settings.
		FieldSetupModel m = (FieldSetupModel) ed.getPageContent(1).getModel();
		assertEquals("the target made while the goal opens is listed", 1, m.getTargetTableModel().getRowCount());
		sg.getSpectralSetupParameters().getRepresentativeFrequency().setContentAndUnit(230.0, Frequency.UNIT_GHZ);
		// Turning on the rectangle option makes the selected target a rectangle pattern.
		m.update(null, FieldSetupModel.FID_RECTANGLE, Boolean.TRUE);
		TargetParameters tp = m.getSelectedTarget();
		assertTrue(tp.isRectanglePattern());
		// Side lengths go through the side sub-models into the target's single rectangle, as the
		// 60 arcsec read back shows.
		m.getLongSideModel().getVUP().setContentAndUnit(60.0, Angle.UNIT_ARCSEC);
		m.getShortSideModel().getVUP().setContentAndUnit(30.0, Angle.UNIT_ARCSEC);
		assertEquals(60.0, tp.getSingleRectangle().getLong().getContentInUnits(Angle.UNIT_ARCSEC), 1e-9);
		// Each RectangleMosaic is built fresh and reads the goal's frequency at that moment: the
		// 60 x 30 arcsec field needs 15 pointings for 12 m antennas at 230 GHz, but only 3 at 115
		// GHz.
		assertEquals(15, new RectangleMosaic(tp.getSingleRectangle(), Antenna.ANTENNA_12M).getPointings().size());
		sg.getSpectralSetupParameters().getRepresentativeFrequency().setContentAndUnit(115.0, Frequency.UNIT_GHZ);
		assertEquals(3, new RectangleMosaic(tp.getSingleRectangle(), Antenna.ANTENNA_12M).getPointings().size());
	}

	@Test
	public void aLineFromTheCatalogueBecomesAWindowOfACorrelatorMode() {
		ScienceGoal sg = ScienceGoal.createScienceGoal();
		SpectralSetupParametersModel m = new SpectralSetupParametersModel(null);
		m.setDocument(sg.getSpectralSetupParameters());
		SpectralLine line = new SpectralLine();
		line.setFrequency(Frequency.createFrequencyGHZ(230.538));
		// Sub-model 0 receives the list of lines chosen from the catalogue under the editor's
		// select-lines key.
		m.getSubModel(0).update(null, new FieldID("SpectralWindowSetupSuperEditor select lines"), new ArrayList<>(Arrays.asList(line)));
		// one window, the whole baseband: the first full-share mode of dual polarisation
		assertEquals(2.0, sg.getSpectralSetupParameters().getScienceSpectralWindow(0).getCorrConfigMode().getNominalBandwidth().getContentInGHz(), 1e-9);
	}

	@Test
	public void choosingAScanOnTheFormRebindsTheScanModel() {
		ScienceGoal sg = ScienceGoal.createScienceGoal();
		SpectralSetupParametersModel m = new SpectralSetupParametersModel(null);
		SpectralSetupEditor ed = new SpectralSetupEditor(m);
		m.setDocument(sg.getSpectralSetupParameters());
		((JComboBox<?>) ed.retrieve(new FieldID("SfiSpectralSetup.SpectralType"))).setSelectedItem("Spectral Scan");
		// Choosing the spectral type on the combo box must rebind the scan model to the goal's own
		// SpectralScan object, which is compared here.
		assertEquals(sg.getSpectralSetupParameters().getSpectralScan(), m.getSpectralScanModel().getDocument());
	}

	@Test
	public void theControlPageSetsSensitivityAndResolutionAndEstimatesTheTime() {
		ScienceGoal sg = goal(1, 5, 230, target("TestSrc", 180, -30));
		SfiControlParameterModel m = new SfiControlParameterModel(null);
		ControlPerformanceEditor ed = new ControlPerformanceEditor(m);
		m.setDocument(sg);
		// The unit is chosen first, so the value typed next, 0.05, is read as mJy.
		m.getSensitivityModel().update(null, m.getSensitivityModel().getUnitFID(), UserSensitivity.USERUNIT_MJY);
		m.getSensitivityModel().update(null, SfiScanSetupModel.FID_SENSITIVITY_VUP, "0.05");
		// The resolution typed as 0.5 is stored in arcsec, as the read-back below shows.
		m.getAngularResolutionModel().update(null, SfiScanSetupModel.FID_ANGULARRESOLUTION_VUP, "0.5");
		PerformanceParameters pp = sg.getPerformanceParameters();
		assertEquals(0.05, pp.getDesiredSensitivity().getContentInUnits(UserSensitivity.UNIT_MJY), 1e-9);
		assertEquals(0.5, pp.getDesiredAngularResolution().getContentInUnits(Angle.UNIT_ARCSEC), 1e-9);
		// The estimate at 0.05 mJy is the baseline for the ratio below.
		double first = onSourceHours(ed);
		m.getSensitivityModel().update(null, SfiScanSetupModel.FID_SENSITIVITY_VUP, "0.025");
		// Time on source scales with the inverse square of the sensitivity, so halving 0.05 to
		// 0.025 should give (0.05 / 0.025)^2 = 4 times the hours, within 0.2.
		assertEquals("half the noise, four times the time on source", 4.0, onSourceHours(ed) / first, 0.2);
		// update returns the text the field should show; a negative value is refused, the previous
		// 0.5 comes back, and the stored resolution is unchanged.
		assertEquals("a negative resolution is refused", "0.5",
				m.getAngularResolutionModel().update(null, SfiScanSetupModel.FID_ANGULARRESOLUTION_VUP, "-0.5"));
		assertEquals(0.5, pp.getDesiredAngularResolution().getContentInUnits(Angle.UNIT_ARCSEC), 1e-9);
	}

	/**
	 * Clicks the time-estimate button and then parses the hours from label text such as on source:
	 * 1.23 h; the whole label is the assertion message, so a failed match shows what was there.
	 */
	private static double onSourceHours(ControlPerformanceEditor ed) {
		((AbstractButton) ed.retrieve(SfiScanSetupModel.FID_TIMEESTIMATEBUTTON)).doClick();
		String estimate = ((JLabel) ed.retrieve(SfiScanSetupModel.FID_TIMEESTIMATELABEL)).getText();
		Matcher h = Pattern.compile("on source: ([0-9.]+) h").matcher(estimate);
		assertTrue(estimate, h.find());
		return Double.parseDouble(h.group(1));
	}
}
