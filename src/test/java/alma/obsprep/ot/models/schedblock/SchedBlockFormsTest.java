/*
 * Drives the scheduling-block form models and editors and then reads the document objects to see
 * what they wrote. A model is bound to its document through setDocument or a constructor. A value
 * then reaches the document through an update call, or through an editor's updateField after a
 * component's text is set. publish is called before a component is read or set. The
 * name-resolution test points the resolver at the server of the StandIns class rule through a
 * system property, and a pointing pattern is exported to a temporary file and then reloaded from a
 * file the test writes.
 */
package alma.obsprep.ot.models.schedblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.editors.schedblock.SpectralSpecEditor;
import alma.obsprep.ot.editors.valuetypes.SkyCoordsEditor;
import alma.obsprep.ot.editors.valuetypes.UserUnitValueUnitPairEditor;
import alma.obsprep.ot.models.valuetypes.SkyCoordsModel;
import alma.obsprep.ot.models.valuetypes.UserUnitValueUnitPairModel;
import alma.obsprep.standin.StandIns;
import alma.obsprep.util.UnitMapConfigurator;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.UserAngle;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.ClassRule;
import org.junit.BeforeClass;
import org.junit.Test;

/** Pointings to and from files, the spectral spec form, the sky-coordinate editor. */
public class SchedBlockFormsTest {

	/**
	 * The class rule is shared by every test here, and its url() is the base of the resolver
	 * address set in the first test.
	 */
	@ClassRule
	public static final StandIns standIns = new StandIns();

	/**
	 * Runs once for the class so that the unit names used below, such as deg, arcsec, arcmin and
	 * ms, can be converted.
	 */
	@BeforeClass
	public static void units() {
		UnitMapConfigurator.configureUnitMaps();
	}

	@Test
	public void theFieldSourceNameIsResolvedToItsPosition() throws Exception {
		try {
			// The resolver address is a global system property, and the finally block clears it so
			// later tests run without a resolver.
			System.setProperty("ot.nameresolver.url", standIns.url() + "/NameResolver");
			FieldSource fs = FieldSource.createFieldSource();
			FieldSourceModel m = new FieldSourceModel();
			m.setDocument(fs);
			// The name is set through the same update path a form edit takes, before
			// resolveSourceName reads it from the document.
			m.update(null, FieldSourceModel.FID_SOURCE_NAME, "M31");
			m.resolveSourceName();
			assertEquals(10.684708, fs.getSourceCoordinates().getLongitude().getContentInDeg(), 1e-9);
			// The coordinate sub-model must hold the field source's current coordinates object
			// itself, so the form displays the resolved position and not an older object.
			assertSame("the form shows the new position", fs.getSourceCoordinates(), m.getCoordsModel().getDocument());
		} finally {
			System.clearProperty("ot.nameresolver.url");
		}
	}

	@Test
	public void pointingsGoToAFileAndComeBack() throws Exception {
		TargetParameters tp = TargetParameters.createTargetParameters();
		tp.getSourceCoordinates().setSystem(SkyCoordinates.SYSTEM_ICRS);
		tp.getSourceCoordinates().getLongitude().setContentInDeg(150.0);
		tp.getSourceCoordinates().getLatitude().setContentInDeg(2.5);
		PointingPatternModel m = new PointingPatternModel(null);
		m.setDocument(tp);
		// FALSE on the coordinate-type selector switches the pattern to absolute pointings, which
		// is why the exported row below is marked Absolute.
		m.update(null, new FieldID("CoordTypeSelector"), Boolean.FALSE);
		m.deleteAllPointings();
		// Clearing and then adding leaves exactly one pointing, which is then set to the source
		// position of 150 and 2.5 degrees.
		SkyCoordinates p = m.addPointing(-1, false);
		p.getLongitude().setContentInDeg(150.0);
		p.getLatitude().setContentInDeg(2.5);

		File f = File.createTempFile("pointings", ".txt");
		f.deleteOnExit();
		m.exportAbsoluteCoordsToFile(f, PointingPatternModel.AbsoluteCoordsFormat.DEGREES);
		List<String> lines = Files.readAllLines(f.toPath());
		// Index 2 is the first row after the two lines written ahead of the data, and the DEGREES
		// format gives plain decimal longitude and latitude.
		assertEquals("150.0,2.5,Absolute,DEGREES", lines.get(2));

		// The file mixes both kinds of row: first an offset of 30 and -15 arcsec, then an absolute
		// sexagesimal position where 10h00m02s = 150 + 2 x 15 / 3600 = 150.00833 degrees and
		// +02:30:00 = 2.5 degrees.
		Files.write(f.toPath(), "RA, Dec\n--\n30.0,-15.0,Offset,ARCSECS\n10:00:02.000,+02:30:00.000,Absolute,SEXAGESIMAL\n".getBytes());
		m.importPointingsFromFile(f, false);
		// The count is two and not three, so the import replaces the single pointing made above
		// instead of adding to it.
		assertEquals(2, m.getPointingCount());
		assertEquals(30.0, m.getPointing(0).getLongitude().getContentInUnits("arcsec"), 1e-9);
		assertEquals(150.0083333, m.getPointing(1).getLongitude().getContentInDeg(), 1e-6);
		// Rows of both kinds are accepted, and the pattern takes the type of the final row,
		// Absolute.
		assertTrue("the last line decides", m.getPointingPattern().isAbsolutePointingPattern());
	}

	@Test
	public void aFieldSourcesPointingsShowInItsForm() {
		FieldSource fs = FieldSource.createFieldSource();
		fs.getSourceCoordinates().setSystem(SkyCoordinates.SYSTEM_ICRS);
		fs.getSourceCoordinates().getLongitude().setContentInDeg(150.0);
		FieldSourceModel m = new FieldSourceModel();
		m.setDocument(fs);
		PointingPatternModel pm = m.getPointingPatternModel();
		// Binding a field source gives its pointing pattern model one pointing from the start.
		assertEquals(1, pm.getPointingCount());
		// the offset pointing becomes absolute around the field source
		pm.update(null, new FieldID("CoordTypeSelector"), Boolean.FALSE);
		// 150 degrees is the source's own longitude, so the default pointing carries no longitude
		// offset.
		assertEquals(150.0, pm.getPointing(0).getLongitude().getContentInDeg(), 1e-9);
	}

	@Test
	public void spectralSpecFormEditsTheSpec() {
		// The spec is made through a new scheduling block with the BL correlator configuration and
		// is bound to the editor's model before any component is read.
		SpectralSpec ss = SchedBlock.createSchedBlock().createSpectralSpecWithBLCorrelatorConfiguration();
		SpectralSpecEditor ed = new SpectralSpecEditor();
		ed.getModel().setDocument(ss);
		assertEquals("a new spec has its four basebands", 4, ss.getBaseBandConfig().size());
		assertEquals("NORMAL", ((JComboBox<?>) ed.retrieve(new FieldID("SpectralSpecBaseEditor.CAM"))).getSelectedItem());
		JTextField name = (JTextField) ed.retrieve(new FieldID("SpectralSpecBaseEditor.spectralSpecName"));
		name.setText("CO 1-0 spec");
		// updateField is what carries the typed text into the spec's name.
		ed.updateField(new FieldID("SpectralSpecBaseEditor.spectralSpecName"));
		assertEquals("CO 1-0 spec", ss.getName());
		((JCheckBox) ed.retrieve(new FieldID("SpectralSpecBaseEditor.useSquareLawFID"))).doClick();
		// Clicking the square-law checkbox gives the spec a square-law setup whose integration
		// duration starts at 16 ms.
		assertEquals(16.0, ss.getSquareLawSetup().getIntegrationDuration().getContentInUnits("ms"), 1e-9);
	}

	@Test
	public void skyCoordinatesAreTypedSexagesimal() {
		SkyCoordinates sc = SkyCoordinates.createAbsoluteCoordinates();
		sc.setSystem(SkyCoordinates.SYSTEM_ICRS);
		SkyCoordsModel m = new SkyCoordsModel(sc);
		SkyCoordsEditor ed = new SkyCoordsEditor(m);
		// publish is called after the editor is built and before its fields are read or typed
		// into.
		m.publish();
		JTextField lon = (JTextField) ed.retrieve(SkyCoordsModel.FID_LON);
		JTextField lat = (JTextField) ed.retrieve(SkyCoordsModel.FID_LAT);
		lon.setText("10:00:00.000");
		// Each field is pushed on its own; the longitude is read as hours, so 10:00:00 becomes 10
		// x 15 = 150 degrees, while the latitude +02:30:00 is read as degrees, 2.5.
		ed.updateField(SkyCoordsModel.FID_LON);
		lat.setText("+02:30:00.000");
		ed.updateField(SkyCoordsModel.FID_LAT);
		assertEquals(150.0, sc.getLongitude().getContentInDeg(), 1e-9);
		assertEquals(2.5, sc.getLatitude().getContentInDeg(), 1e-9);
		// After the update the longitude field is rewritten from the stored value, now with four
		// decimals of seconds.
		assertEquals("10:00:00.0000", lon.getText());
	}

	@Test
	public void aUnitChoiceConvertsTheValueShown() {
		UserAngle ua = UserAngle.createUserAngle(1.0, UserAngle.USERUNIT_ARCSEC);
		FieldID value = new FieldID("test.value"), unit = new FieldID("test.unit");
		// The value and unit FieldIDs are the keys the editor's text field and combo box are
		// retrieved by.
		UserUnitValueUnitPairModel m = new UserUnitValueUnitPairModel(ua, value, unit);
		UserUnitValueUnitPairEditor ed = new UserUnitValueUnitPairEditor(m);
		m.publish();
		((JComboBox<?>) ed.retrieve(unit)).setSelectedItem(UserAngle.USERUNIT_ARCMIN);
		// Choosing arcmin in the combo box converts the displayed value: 1 arcsec / 60 = 0.016667
		// arcmin, shown to five decimals as 0.01667.
		assertEquals("0.01667", ((JTextField) ed.retrieve(value)).getText());
		// Only the display and the user unit change, and the stored content stays at 1 arcsec.
		assertEquals(1.0, ua.getContentInUnits(UserAngle.UNIT_ARCSEC), 1e-9);
		assertEquals(UserAngle.USERUNIT_ARCMIN, ua.getUserUnit());
	}
}
