/*
 * Builds, fills, prints, compares and loads observing-project business objects for tests. The fill
 * and generate methods populate science goals, SchedBlocks, ObsUnitSet trees and their sources and
 * spectral setups with cycling values. Those values come from static Counter instances and lazily
 * loaded unit lists, so what a test receives depends on every earlier call in the same JVM. The
 * reflective populate methods draw from a separate shared counter_, and pruneXml/assertEqualsXml
 * normalise XML text before comparing it. Other helpers load projects from the test tree and run
 * SchedBlock generation on their science goals, switch the Telescope system property and refresh
 * what depends on it, suppress log output through one shared filter, and open Swing frames for
 * manual checks.
 */
package alma.obsprep.bo;

import alma.hla.runtime.obsprep.bo.AbstractDoubleWithUnit;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.Entity;
import alma.hla.runtime.obsprep.bo.ValueUnitPair;
import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnitMap;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.observatorycharacteristics.capabilities.AlmaCapabilities;
import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.observatorycharacteristics.site.SiteCharacteristics;
import alma.obsprep.bo.enumerations.CorrelatorType;
import alma.obsprep.bo.obsproject.AbstractScienceGoal;
import alma.obsprep.bo.obsproject.Circle;
import alma.obsprep.bo.obsproject.DataProcessingParameters;
import alma.obsprep.bo.obsproject.Ellipse;
import alma.obsprep.bo.obsproject.ObsProgram;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ObsUnit;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.OpticalPointingScienceGoal;
import alma.obsprep.bo.obsproject.Polygon;
import alma.obsprep.bo.obsproject.Rectangle;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.SpectralScan;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.bo.schedblock.AbstractBaseBandConfig;
import alma.obsprep.bo.schedblock.AbstractCorrelatorConfiguration;
import alma.obsprep.bo.schedblock.AmplitudeCalParameters;
import alma.obsprep.bo.schedblock.BLCorrelatorConfiguration;
import alma.obsprep.bo.schedblock.BLSpectralWindow;
import alma.obsprep.bo.schedblock.BandpassCalParameters;
import alma.obsprep.bo.schedblock.ChannelAverageRegion;
import alma.obsprep.bo.schedblock.FieldPattern;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.FillPattern;
import alma.obsprep.bo.schedblock.FocusCalParameters;
import alma.obsprep.bo.schedblock.FrequencySetup;
import alma.obsprep.bo.schedblock.PhaseCalParameters;
import alma.obsprep.bo.schedblock.PointingCalParameters;
import alma.obsprep.bo.schedblock.PointingPattern;
import alma.obsprep.bo.schedblock.PolarizationCalParameters;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.bo.schedblock.RectanglePattern;
import alma.obsprep.bo.schedblock.Reference;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.SourceProperty;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.defaulters.CircularDependencyException;
import alma.obsprep.guiutil.mvc.View;
import alma.obsprep.ot.persistence.ImpexFactory;
import alma.obsprep.ot.valdef.obsproposal.ObsProposalValidator;
import alma.obsprep.ot.valdef.schedblock.DefReceiverType;
import alma.obsprep.services.calibration.CalObsProperties;
import alma.obsprep.services.experts.Configuration;
import alma.obsprep.services.experts.ReceiverExpert;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.SchedBlockWorker;
import alma.obsprep.services.generator.refactored.ScienceGoalSchedBlockGenerator;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate;
import alma.obsprep.util.MiscUtils;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.Latitude;
import alma.valuetypes.Longitude;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Time;
import alma.valuetypes.UserFrequency;
import alma.valuetypes.Velocity;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.IntrospectionException;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.logging.Filter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

import junit.framework.Assert;

import org.apache.commons.lang3.StringUtils;

/** 
 * TestUtilities has methods on a global level used mainly for testing purposes (BO-testcases)
 * and random data filling for several BO classes 
 */

public class TestUtilities {
	
	////////////////////////////////////////////////////////////////////////////////////////
	// Creation of Science goals used for testing
	////////////////////////////////////////////////////////////////////////////////////////
	
	public static OpticalPointingScienceGoal	generateOPW (String name) {
		// Only the SchedBlock name is set here; the rest of the goal is whatever the factory
		// method produced.
		OpticalPointingScienceGoal ret = OpticalPointingScienceGoal.createOpticalPointingScienceGoal();
		ret.setSchedBlockName(name);
		return ret;
	        }
	/**
	 * The goal gets a target from generateSFTarget and a spectral setup from generateSFSpectral;
	 * conts, lines and scans pass through unchanged.
	 */
	public static ScienceGoal				generateSFW (int conts, int lines, int scans) {
		ScienceGoal ret = ScienceGoal.createScienceGoal();
		fill(ret, conts, lines, scans);
		return ret;
	        }
	public static TargetParameters				generateSFTarget () {
		TargetParameters ret = TargetParameters.createTargetParameters();
		fill(ret);
		return ret;
	        }
	/**
	 * conts only influences the type: windows are added for lines and scans alone. Any line, or
	 * more than one window in total, gives TYPE_FULL. Otherwise exactly one continuum gives
	 * TYPE_CONTINUUM, and everything else gives TYPE_SCAN, including a single scan and all three
	 * counts zero. Examples: (1,0,0) gives CONTINUUM, (2,0,0) gives FULL with no windows, and
	 * (0,0,1) gives SCAN.
	 */
	public static SpectralSetupParameters			generateSFSpectral (int conts, int lines, int scans) {
			SpectralSetupParameters ret = SpectralSetupParameters.createSpectralSetupParameters();
			fill(ret, conts, lines, scans);
			if (lines > 0 || conts+lines+scans > 1) {
				ret.setType(SpectralSetupParameters.TYPE_FULL);
			} 
			else {
				if (conts == 1) {
					ret.setType(SpectralSetupParameters.TYPE_CONTINUUM);
				} 
				else {
					ret.setType(SpectralSetupParameters.TYPE_SCAN);
				}
			}
			return ret;
		}
  	/**
  	 * Each line advances the shared band, fraction, bandwidth and resolution counters, so
  	 * consecutive lines get different frequencies and widths.
  	 */
  	public static ScienceSpectralWindow			generateSpectralLine () {
		ScienceSpectralWindow ret = ScienceSpectralWindow.createScienceSpectralWindow();
		fill(ret);
		return ret;
	}
  	/**
  	 * The scan's start and end frequencies fall in the same receiver band; see fill(SpectralScan).
  	 */
  	public static SpectralScan			generateSpectralScan () {
		SpectralScan ret = SpectralScan.createSpectralScan();
		fill(ret);
		return ret;
	}

	
    /**
     * Built on getBaseDirectory, so this fails in the same way when no base directory can be
     * found.
     */
    public static File getTestDirectory() {
    	return new File(getBaseDirectory(),"test");
   }
    
    /**
     * MiscUtils.getBaseDirectory can return null. That case becomes a RuntimeException naming the
     * working directory, so a misconfigured run stops here rather than later with a null path.
     */
    public static File getBaseDirectory() {
    	 File ret = MiscUtils.getBaseDirectory();
         if (ret == null) {
             File cwd = new File(System.getProperty("user.dir"));
             throw new RuntimeException("can't figure out base directory. you are here: " + cwd);
         }
         return ret;
    }
    
	
    /**
     * Calculates and returns a File object for a folder containing a set of valid
     * projects.
     * 
     * @return The File object pointing to the folder with the projects
     */
    public static File getValidProjectsDirectory()
    {
            File baseDir = TestUtilities.getBaseDirectory();
            String validProjectsDirName;
            // This uses contains, not equals: any base directory whose name includes ObservingTool
            // uses the inner path, and so does a checkout of any other name.
            if (baseDir.getName().contains("ObservingTool")) {
            	validProjectsDirName = "test/alma/obsprep/testbed/validprojects";
            	return new File(baseDir, validProjectsDirName);
            }
            else {
            	validProjectsDirName = "test/alma/obsprep/testbed/validprojects";
            	return new File(baseDir, validProjectsDirName);
            }
    }
    
    /**
     * Calculates and returns a File object for a folder containing a set of projects.
     * 
     * @return The File object pointing to the folder with the projects
     */
    public static File getProjectsDirectory()
    {
            File baseDir = TestUtilities.getBaseDirectory();
            String projectsDirName;
            // As in getValidProjectsDirectory, either branch yields
            // test/alma/obsprep/testbed/projects under the base directory.
            if (baseDir.getName().contains("ObservingTool")) {
            	projectsDirName = "test/alma/obsprep/testbed/projects";
            	return new File(baseDir, projectsDirName);
            }
            else {
            	projectsDirName = "test/alma/obsprep/testbed/projects";
                return new File(baseDir, projectsDirName);
            }
    }
    
	public static ObsProject importStandardLibrary() {
		// This pattern stays in the shared log filter until suppressLogsReset. With Level.INFO it
		// drops ImpexFactory records at INFO and below, because a pattern matches records whose
		// level value is not higher than its own.
		TestUtilities.suppressLogs(ImpexFactory.class, Level.INFO, null);
		String standardLib = "config/OTStandardLibrary.aot";
		URL fileURL = MiscUtils.findResource(null, standardLib);
		if (fileURL == null) {

			// Second lookup with a parent-relative prefix; if both lookups fail, fileURL is still
			// null when it reaches the import below.
			fileURL = MiscUtils.findResource(null, "../" + standardLib);
		}
		ObsProject standardLibraryProject = null;
		// Any import failure is printed and swallowed, so callers get null instead of an exception
		// and must check for it.
		try {
			standardLibraryProject = ImpexFactory.importObsProject(fileURL);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return standardLibraryProject;
	}

	////////////////////////////////////////////////////////////////////////////////////////
	// Creation of spatial sources for SchedBlock tree
	////////////////////////////////////////////////////////////////////////////////////////

	public static Circle createCircle(String name, double ra, double dec, double radius) {
		// The Latitude object (the local named longitude) receives dec and the suffix _lat, and
		// the Longitude object (the local named latitude) receives ra and the suffix _long. They
		// are stored as the centre's latitude and longitude, so ra ends up as longitude and dec as
		// latitude. Each value is taken as-is in the type's default unit; nothing is converted.
		Circle circle = Circle.createCircle();
		Latitude longitude = Latitude.createLatitude();
		Longitude latitude = Longitude.createLongitude();
		Angle radiusBO = Angle.createAngle();
		SkyCoordinates coordinates = SkyCoordinates.createSkyCoordinates();

		latitude.setName(name+"_long");
		latitude.setUnit(latitude.defaultUnit());
		latitude.setContent(ra);

		longitude.setName(name+"_lat");
		longitude.setUnitToDefault();
		longitude.setContent(dec);
		
		radiusBO.setName(name+"_radius");
		radiusBO.setUnitToDefault();
		radiusBO.setContent(radius);
		
		circle.setName(name);
		circle.setRadius(radiusBO);
	
		coordinates.setLatitude(longitude);
		coordinates.setLongitude(latitude);
		circle.setCentre(coordinates);
		
		return circle;
	}


	public static Rectangle createRectangle (String name, double ra, double dec, double longSide, double shortSide, double angle) {
		Rectangle rectangle = Rectangle.createRectangle();
		Latitude longitude = Latitude.createLatitude();
		Longitude latitude = Longitude.createLongitude();
		Angle longBO = Angle.createAngle();
		Angle shortBO = Angle.createAngle();
		Angle angleBO = Angle.createAngle();
		
		// TODO Why are longitude <-> latitude swapped?
		latitude.setName(name+"_lat");
		// Here the name suffixes are the reverse of createCircle: the Longitude holding ra is
		// named _lat and the Latitude holding dec is named _long. The values still land as ra in
		// the centre's longitude and dec in its latitude.
		latitude.setUnit(latitude.defaultUnit());
		latitude.setContent(ra);

		longitude.setName(name+"_long");
		longitude.setUnitToDefault();
		longitude.setContent(dec);

		longBO.setName(name+"_width");
		longBO.setUnitToDefault();
		longBO.setContent(longSide);
		
		shortBO.setName(name+"_hieght");
		shortBO.setUnitToDefault();
		shortBO.setContent(shortSide);
		
		angleBO.setName(name+"_angle");
		angleBO.setUnitToDefault();
		angleBO.setContent(angle);
		
		rectangle.setName(name);
		// The rectangle's own centre object is fetched and its parts replaced, whereas
		// createCircle builds a new SkyCoordinates and sets it.
		rectangle.getCentre().setLongitude(latitude);
		rectangle.getCentre().setLatitude(longitude);
		
		// The three Angles become the long side, short side and position angle of the long side,
		// all in their default units.
		rectangle.setLong(longBO);
		rectangle.setShort(shortBO);
		rectangle.setPALong(angleBO);
		
		return rectangle;
	}
	
	/**
	 * Same layout as createRectangle: sMaj and sMin become the semi-axes and angle the position
	 * angle of the major axis, in each Angle's default unit, and the centre is filled in place.
	 */
	public static Ellipse createEllipse (String name, double ra, double dec, double sMaj, double sMin, double angle) {
		Ellipse ellipse = Ellipse.createEllipse();
		Latitude longitude = Latitude.createLatitude();
		Longitude latitude = Longitude.createLongitude();
		Angle majBO = Angle.createAngle();
		Angle minBO = Angle.createAngle();
		Angle angleBO = Angle.createAngle();
		
		// TODO Why are longitude <-> latitude swapped?
		latitude.setName(name+"_lat");
		latitude.setUnit(latitude.defaultUnit());
		latitude.setContent(ra);

		longitude.setName(name+"_long");
		longitude.setUnitToDefault();
		longitude.setContent(dec);

		majBO.setName(name+"_major");
		majBO.setUnitToDefault();
		majBO.setContent(sMaj);
		
		minBO.setName(name+"_minor");
		minBO.setUnitToDefault();
		minBO.setContent(sMin);
		
		angleBO.setName(name+"_angle");
		angleBO.setUnitToDefault();
		angleBO.setContent(angle);
		
		ellipse.setName(name);
		ellipse.getCentre().setLongitude(latitude);
		ellipse.getCentre().setLatitude(longitude);
		
		ellipse.setSemiMajor(majBO);
		ellipse.setSemiMinor(minBO);
		ellipse.setPAMajor(angleBO);
		
		return ellipse;
	}

	/**
	 * Vertices lie on a circle around (ra, dec): point i sits at angle 2πi/points, offset by
	 * radiusLa·sin in latitude and radiusLo·cos in longitude. For example, radius 36 with 4 points
	 * gives radiusLa 0.01 and radiusLo ≈ 0.000667, so vertex 0 is (dec, ra+0.000667) and vertex 1
	 * is (dec+0.01, ra). A points value of 0 or less leaves the polygon with no vertices.
	 */
	public static Polygon createPolygon (String name, double ra, double dec, double radius, int points) {
		Polygon polygon = Polygon.createPolygon();
		Latitude latitudeCentre = Latitude.createLatitude();
		Longitude longitudeCentre = Longitude.createLongitude();
		
		double radiusLa = radius/3600; // convert arcsec to degrees
		double radiusLo = radiusLa/15; // cos(dec)=1
		
		longitudeCentre.setName(name+"_lat");
		longitudeCentre.setUnit(longitudeCentre.defaultUnit());
		longitudeCentre.setContent(ra);

		latitudeCentre.setName(name+"_long");
		latitudeCentre.setUnitToDefault();
		latitudeCentre.setContent(dec);
		
		// The centre Latitude/Longitude objects only supply base values through getContent and are
		// not attached to the polygon. Vertex coordinates receive content only; no unit is set on
		// them here.
		for (int i=0; i<points; i++) {
			Latitude latitude = Latitude.createLatitude();
			Longitude longitude = Longitude.createLongitude();
			SkyCoordinates coordinates = SkyCoordinates.createSkyCoordinates();
			
			double angle = 2*i*Math.PI/points;
			latitude.setContent(latitudeCentre.getContent()+radiusLa*Math.sin(angle));
			longitude.setContent(longitudeCentre.getContent()+radiusLo*Math.cos(angle));
			coordinates.setLatitude(latitude);
			coordinates.setLongitude(longitude);
			polygon.addPoint(i, coordinates);
			
		}
		polygon.setName(name);
		return polygon;
	}
	
	
	
	///////////////////////////////////////////////////////////////////////////
	// ObsUnitSet - ObsProject syncronization
	///////////////////////////////////////////////////////////////////////////

	
    public static void fill (ObsUnit ous, String name, ObsProject project) {
    	// SchedBlock and ObsUnitSet both come through this overload, with names already prefixed
    	// 'SB ' or 'OUS ' by their callers.
    	ous.setName(name);
    	ous.setObsProject(project);
    }

	/**
	 * Cycles through band indexes 0 to length-2, so the last entry of the known band list is never
	 * picked. fill(SpectralSpec) and observableFrequency share this counter, so calls to either
	 * one shift the other's sequence.
	 */
	static private Counter recbCounter = new Counter(0, FrequencySetup.getKnownReceiverBandList().length-2, 1);
	/**
	 * Has length+1 steps (0..length). observableFrequency turns each step into a fraction strictly
	 * between 0 and 1 of a band's RF range.
	 */
	static private Counter recfCounter = new Counter(0, FrequencySetup.getKnownReceiverBandList().length, 1);
	/**
	 * Each unit array and its Counter start null and are created together on first use by the
	 * matching helper below.
	 */
	static private Object[] fu = null;
	static private Counter fuCounter = null;
	static private Counter camCounter = new Counter(0, AbstractCorrelatorConfiguration.getKnownCAMList().length-1, 1);
	static private Counter apcCounter = new Counter(0, AbstractCorrelatorConfiguration.getKnownAPCDataSetsList().length-1, 1);
	/**
	 * Starts at its maximum, so the first next() wraps to 0. The first SpectralSpec filled
	 * therefore gets no basebands, the next gets 1, and so on up to maxBaseBandCount before
	 * wrapping.
	 */
	static private Counter bbcCounter = new Counter(0, SpectralSpec.maxBaseBandCount(), 1);
	/**
	 * Steps by 2 from 1, giving 1, 3, 5, and so on while the value stays at or below the maximum,
	 * then returns to 1.
	 */
	static private Counter cabCounter = new Counter(1, AbstractBaseBandConfig.maxChannelAverageRegionCount(), 2);
	/**
	 * Steps by 3 from 0, giving 0, 3, 6, and so on; a baseband gets zero windows each time the
	 * counter wraps.
	 */
	static private Counter subCounter = new Counter(0, AbstractBaseBandConfig.maxSpectralWindowCount(), 3);
	/**
	 * The two-argument constructor starts at 1, so this yields 1, 2, up to 1000000 and then 1
	 * again. It supplies most numeric contents and transition names.
	 */
	static private Counter anyCounter = new Counter(1000000, 1);
	/**
	 * Becomes 0.5 GHz multiples in spectralResolution: 0.5, 1.0, 1.5, 2.0.
	 */
	static private Counter srCounter = new Counter(1, 4, 1);
	/**
	 * Becomes 0.25 GHz multiples in bandwidth: 0.25 up to 2.0.
	 */
	static private Counter bwCounter = new Counter(1, 8, 1);
	/**
	 * Numbers source names as 'Source 1', 'Source 2', and so on, separately from anyCounter.
	 */
	static private Counter tgtCounter = new Counter(1000000, 1);
	static private Object[] sau = null;
	static private Counter sauCounter = null;
	static private Counter flCounter = null;
	static private Object[] fl = null;
	static private Counter latCounter = null;
	static private Object[] lat = null;
	static private Counter lonCounter = null;
	static private Object[] lon = null;
	static private Counter speedCounter = null;
	static private Object[] speed = null;
	static private Counter temperatureCounter = null;
	static private Object[] temperature = null;
	static private Counter sensitivityCounter = null;
	static private Object[] sensitivity = null;
	static private Counter refCounter = null;
	static private Object[] ref = null;
	static private Counter sysCounter = null;
	static private Object[] sys = null;
	static private Counter itsCounter = null;
	static private Object[] its = null;
	static private Counter itrCounter = null;
	static private Object[] itr = null;
	static private Counter prjCounter = null;
	static private Object[] prj = null;
	static private Counter lenCounter = null;
	static private Object[] len = null;
	
	
	/**
	 * Each unit helper follows this pattern: it loads the sorted unit array once, then hands out
	 * its entries in order and wraps around, so successive objects get different units. The state
	 * is static and never reset, so the unit a test sees depends on earlier calls in the JVM.
	 */
	private static String frequencyUnit() {
		if (fuCounter == null) {
			fu = UnitMap.getFrequencyUnits().getUnitsSorted();
			fuCounter = new Counter(0, fu.length-1, 1);
		}
		int idx = fuCounter.next();
		return (String)fu[idx];
	}
	
	private static String AngleUnit() {
		if (sauCounter == null) {
			sau = UnitMap.getAngleUnits().getUnitsSorted();
			sauCounter = new Counter(0, sau.length-1, 1);
		}
		int idx = sauCounter.next();
		return (String)sau[idx];
	}
	
	private static String fluxUnit() {
		if (flCounter == null) {
			fl = UnitMap.getFluxUnits().getUnitsSorted();
			flCounter = new Counter(0, fl.length-1, 1);
		}
		int idx = flCounter.next();
		return (String)fl[idx];
	}
	
	private static String latitudeUnit() {
		if (latCounter == null) {
			lat = UnitMap.getLatitudeUnits().getUnitsSorted();
			latCounter = new Counter(0, lat.length-1, 1);
		}
		int idx = latCounter.next();
		return (String)lat[idx];
	}
	
	private static String longitudeUnit() {
		if (lonCounter == null) {
			lon = UnitMap.getLongitudeUnits().getUnitsSorted();
			lonCounter = new Counter(0, lon.length-1, 1);
		}
		int idx = lonCounter.next();
		return (String)lon[idx];
	}

	private static String speedUnit() {
		if (speedCounter == null) {
			speed = UnitMap.getSpeedUnits().getUnitsSorted();
			speedCounter = new Counter(0, speed.length-1, 1);
		}
		int idx = speedCounter.next();
		return (String)speed[idx];
	}
	
	private static String temperatureUnit() {
		if (temperatureCounter == null) {
			temperature = UnitMap.getTemperatureUnits().getUnitsSorted();
			temperatureCounter = new Counter(0, temperature.length-1, 1);
		}
		int idx = temperatureCounter.next();
		return (String)temperature[idx];
	}

	private static String sensitivityUnit() {
		if (sensitivityCounter == null) {
			sensitivity = UnitMap.getSensitivityUnits().getUnitsSorted();
			sensitivityCounter = new Counter(0, sensitivity.length-1, 1);
		}
		int idx = sensitivityCounter.next();
		return (String)sensitivity[idx];
	}

	/**
	 * Same cycling as the unit helpers, over the known velocity reference systems.
	 */
	private static String referenceSystem() {
		if (refCounter == null) {
			ref = Velocity.getKnownReferenceSystemList();
			refCounter = new Counter(0, ref.length-1, 1);
		}
		int idx = refCounter.next();
		return (String)ref[idx];
	}
	
	/**
	 * Same cycling over SkyCoordinates' known system names.
	 */
	private static String systemType() {
		if (sysCounter == null) {
			sys = SkyCoordinates.getKnownSystemList();
			sysCounter = new Counter(0, sys.length-1, 1);
		}
		int idx = sysCounter.next();
		return (String)sys[idx];
	}

	private static String intTimeSourceUnit() {
		if (itsCounter == null) {
			its = UnitMap.getIntTimeSourceUnits().getUnitsSorted();
			itsCounter = new Counter(0, its.length-1, 1);
		}
		int idx = itsCounter.next();
		return (String)its[idx];
	}
	
	private static String intTimeReferenceUnit() {
		if (itrCounter == null) {
			itr = UnitMap.getIntTimeReferenceUnits().getUnitsSorted();
			itrCounter = new Counter(0, itr.length-1, 1);
		}
		int idx = itrCounter.next();
		return (String)itr[idx];
	}

	/**
	 * Same cycling over the known project types of DataProcessingParameters.
	 */
	private static String projectType() {
		if (prjCounter == null) {
			prj = DataProcessingParameters.getKnownProjectTypeList();
			prjCounter = new Counter(0, prj.length-1, 1);
		}
		int idx = prjCounter.next();
		return (String)prj[idx];
	}
	
	private static String lengthUnit() {
		if (lenCounter == null) {
			len = UnitMap.getLengthUnits().getUnitsSorted();
			lenCounter = new Counter(0, len.length-1, 1);
		}
		int idx = lenCounter.next();
		return (String)len[idx];
	}

	private static Frequency observableFrequency(boolean newBand) {
		// If newBand is true, the shared band counter advances; if false, the band picked last is
		// used again. Either way the fraction counter advances, so two calls give different
		// frequencies.
		String band;
		if (newBand)
			band = ReceiverBand.getKnownReceiverBandNames()[recbCounter.next()];
		else
			band = ReceiverBand.getKnownReceiverBandNames()[recbCounter.last()];

		ReceiverBand skySurveyBand = ReceiverBand.getReceiverBand(band);
		// The numerator runs from 1 to size and the denominator is size+1, so the result is min +
		// range·n/(size+1) and never lies exactly on a band edge. Example: with three entries in
		// the band list, recfCounter has four steps and the numerator cycles 1..4 over 5, giving
		// 20%, 40%, 60% and 80% of the band's range.
		int    numerator   = recfCounter.next() + 1;
		int    denominator = recfCounter.size() + 1;
		double min         = skySurveyBand.getRFMin();
		double max         = skySurveyBand.getRFMax();
		double range       = max - min;
		Log.logger(TestUtilities.class).finest(
				String.format(
				"observableFrequency(%n" +
				"\tBand %s, " +
				"%d/%d, " +
				"%f + %f = %f)"
				, skySurveyBand
				, numerator
				, denominator
				, min
				, range*numerator/denominator
				, min+range*numerator/denominator
				));
		// The computed value is passed to createFrequencyGHZ as the frequency in GHz.
		return Frequency.createFrequencyGHZ(min+range*numerator/denominator);
	}

	private static Frequency observableFrequency() {
		return observableFrequency(true);
	}

	private static UserFrequency spectralResolution() {
		return UserFrequency.createUserFrequencyGHZ(0.5*srCounter.next());
	}

	private static UserFrequency bandwidth() {
		return UserFrequency.createUserFrequencyGHZ(0.25*bwCounter.next());
	}

	public static void fill (SpectralSpec ss) {
		// The spec gets a new frequency setup and a new BL correlator configuration, then
		// basebands are appended through addNewBaseBand. The transition name and the
		// rest-frequency content are consecutive anyCounter values (for example name '41' and
		// content 42), and the unit is cycled.
		FrequencySetup fs = FrequencySetup.createFrequencySetup();
		Frequency rf = Frequency.createFrequency();
		fs.setReceiverBand(FrequencySetup.getKnownReceiverBandList()[recbCounter.next()]);
		fs.setTransitionName(anyCounter.nextString());
		rf.setContent(anyCounter.next());
		rf.setUnit(frequencyUnit());
		fs.setRestFrequency(rf);
		ss.setFrequencySetup(fs);
		
		BLCorrelatorConfiguration cc = BLCorrelatorConfiguration.createBLCorrelatorConfiguration();
		cc.setAPCDataSets(AbstractCorrelatorConfiguration.getKnownAPCDataSetsList()[apcCounter.next()]);
		cc.setCAM(AbstractCorrelatorConfiguration.getKnownCAMList()[camCounter.next()]);
		ss.setCorrelatorConfiguration (cc);
		// The nested counts come from three counters that advance on every use, so inner counts
		// differ between basebands and between windows. With fresh counters, the first call makes
		// 0 basebands; the second makes 1 baseband with 0 windows, because subCounter's first
		// value is 0.
		for (int bbcI = bbcCounter.next(); bbcI > 0; --bbcI) {
			AbstractBaseBandConfig bbc = ss.addNewBaseBand().getBaseBandConfig();
			for (int subI = subCounter.next(); subI > 0; --subI) {
				BLSpectralWindow sub = BLSpectralWindow.createBLSpectralWindow();
				Frequency cf = Frequency.createFrequency();
				cf.setContent(anyCounter.next());
				cf.setUnit(frequencyUnit());
				sub.setCenterFrequency(cf);
				sub.setSpectralAveragingFactor(anyCounter.next());
				bbc.addSpectralWindow(sub);
				for (int cabI = cabCounter.next(); cabI > 0; --cabI) {
					ChannelAverageRegion cab = ChannelAverageRegion.createChannelAverageRegion();
					cab.setStartChannel(anyCounter.next());
					cab.setNumberChannels(anyCounter.next());
					sub.addChannelAverageRegion(cab);
				}
			}
		}
	}

	public static void fill(SourceProperty sp) {
		// The six quantities take six consecutive anyCounter values. Each flux component advances
		// the flux-unit cycle separately, so I, Q, U and V can carry different units.
		sp.getSourceFrequency().setContent(anyCounter.next());
		sp.getSourceFrequency().setUnit(frequencyUnit());
		sp.getSourceFluxI().setContent(anyCounter.next());
		sp.getSourceFluxI().setUnit(fluxUnit());
		sp.getSourceFluxQ().setContent(anyCounter.next());
		sp.getSourceFluxQ().setUnit(fluxUnit());
		sp.getSourceFluxU().setContent(anyCounter.next());
		sp.getSourceFluxU().setUnit(fluxUnit());
		sp.getSourceFluxV().setContent(anyCounter.next());
		sp.getSourceFluxV().setUnit(fluxUnit());
		sp.getSourceDiameter().setContent(anyCounter.next());
		sp.getSourceDiameter().setUnit(AngleUnit());
	}
	
	public static void fillFieldSource(FieldSource fs, int numSourceProps, int numPointingRefs) {
		// The source name, coordinates, velocity and numSourceProps properties are set first. Then
		// two references with identical contents are added; the second is a deepCopy, so the two
		// are distinct objects.
		fill(fs, numSourceProps);
		SkyCoordinates sc = SkyCoordinates.createSkyCoordinates();
		Reference ref = Reference.createReference();
		Time itr = Time.createTime();
		Time its = Time.createTime();
		fill(sc);
		
		itr.setContent(anyCounter.next());
		// The Time with an intTimeReferenceUnit unit becomes the integration time, and the one
		// with an intTimeSourceUnit unit becomes the cycle time.
		itr.setUnit(intTimeReferenceUnit());
		its.setContent(anyCounter.next());
		its.setUnit(intTimeSourceUnit());
		ref.setReferenceCoordinates(sc);
		ref.setIntegrationTime(itr);
		ref.setCycleTime(its);
		fs.addReference(ref);
		fs.addReference(ref.deepCopy());
		
		// A negative count is the form fill(SchedBlock) uses for calibrators: the loop runs
		// -numPointingRefs - 1 times, so -1 adds nothing and -3 runs twice. A positive count runs
		// exactly numPointingRefs times, and 0 runs none. Each pass builds a point-type pattern
		// with two filled phase centres and hands it to setFieldPattern.
		if (numPointingRefs < 0) {
			for (int i=1; i < -numPointingRefs; ++i) {
				PointingPattern absolutePointingPattern = PointingPattern.createPointingPattern();
				sc = SkyCoordinates.createSkyCoordinates();
				fill(sc);
				absolutePointingPattern.addPhaseCenterCoordinates(sc);
				sc = SkyCoordinates.createSkyCoordinates();
				fill(sc);
				absolutePointingPattern.addPhaseCenterCoordinates(sc);
				absolutePointingPattern.setType(FieldPattern.TYPE_POINT);
				fs.setFieldPattern(absolutePointingPattern);
			}
			return;
		}
		
		for (int i=1; i <= numPointingRefs; ++i) {
			PointingPattern absolutePointingPattern = PointingPattern.createPointingPattern();
			sc = SkyCoordinates.createSkyCoordinates();
			fill(sc);
			absolutePointingPattern.addPhaseCenterCoordinates(sc);
			sc = SkyCoordinates.createSkyCoordinates();
			fill(sc);
			absolutePointingPattern.addPhaseCenterCoordinates(sc);
			absolutePointingPattern.setType(FieldPattern.TYPE_POINT);
			fs.setFieldPattern(absolutePointingPattern);
		}
	}

	
	public static void fill(SkyCoordinates sc) {
			// Latitude and longitude get consecutive anyCounter contents with independently cycled
			// units, and the system name cycles through SkyCoordinates.getKnownSystemList.
			sc.getLatitude().setContent(anyCounter.next());
			sc.getLatitude().setUnit(latitudeUnit());
			sc.getLongitude().setContent(anyCounter.next());
			sc.getLongitude().setUnit(longitudeUnit());
			sc.setSystem(TestUtilities.systemType());
	}
	
	public static void fillVelocity(Velocity fs) {
			// Writes into the Velocity passed in (content, unit and reference system) and creates
			// nothing.
			fs.getCenterVelocity().setContent(anyCounter.next());
			fs.getCenterVelocity().setUnit(speedUnit());
			fs.setReferenceSystem(TestUtilities.referenceSystem());
	}	
	
	public static void fill(FieldSource fs, int numSourceProps) {
		// tgtCounter keeps source names distinct across calls until it wraps at 1000000. Each
		// source property is a new object, filled before it is added.
		fs.setSourceName("Source "+tgtCounter.next());
		fill(fs.getSourceCoordinates());
		Velocity v = Velocity.createVelocity();
		TestUtilities.fillVelocity(v);
		fs.setSourceVelocity(v);
		for (int i=0; i<numSourceProps; i++) {
			SourceProperty sp = SourceProperty.createSourceProperty();
			fill (sp);
			fs.addSourceProperty(sp);
		}		
	}
	
	/**
	 * Fill the Target with a new FieldSource and SpectralSpec
	 */
	public static void fill (Target t, int numSourceProps, int numPointingRefs) {
		// The FieldSource and SpectralSpec are created through the target's SchedBlock, so the
		// target must already belong to one when this is called.
		SchedBlock sb = t.getSchedBlock();
		FieldSource fs = sb.createFieldSource();
		fillFieldSource(fs,numSourceProps, numPointingRefs);
		t.setFieldSource(fs);
		SpectralSpec ss = sb.createSpectralSpec();
		fill(ss);
		t.setSpectralSpec(ss);
	}

	/**
	 * Fill the SchedBlock tree with targets; each decimal place of targets gives
	 * the number of targets of one kind (science, phase, pointing, amplitude,
	 * polarization, focus, bandpass)
	 */
	public static void fill (SchedBlock sb, String name, int targets, ObsProject project) {
		// Digits are consumed from the top down by repeated subtraction, and i is shared across
		// kinds. For example, targets = 1010002 gives one science target, one pointing calibrator
		// and two bandpass calibrators, named name_Obs1, name_PoC2, name_BaC3 and name_BaC4. The
		// millions loop takes every whole million, so 3000000 gives three science targets. Zero or
		// a negative value adds no targets.
		Target      obsT;
		ScienceParameters params;
		int i = 1;
		
		// The SchedBlock itself is named 'SB ' + name, while the target sub-names below use the
		// bare name.
		fill (sb, "SB "+name, project);
		// The weather constraint keeps its existing value; only its unit is cycled.
		sb.getPreconditions().getWeatherConstraints().getMaxPWVC().setUnit(lengthUnit());
		
		// Science targets pass a positive pointing count, while the calibrator loops below pass
		// -prCounter.next(), which fillFieldSource reads in its negative form. spCounter gives
		// 0..4 source properties and prCounter 1..5, so calibrators get 0..4 pattern passes.
		while(targets>=1000000) {
			String subName = name+"_Obs"+i;
			obsT = sb.createTarget();
			params = sb.createScienceParameters();
			params.setName(subName);
			obsT.addScienceParameters(params);
			fill(obsT, spCounter.next(), prCounter.next());
			targets -= 1000000;
			i++;
		}
		while(targets>=100000) {			
			String subName = name+"_PhC"+i;
			Target phaT = sb.createTarget();
			PhaseCalParameters params1 = sb.createPhaseCalParameters();
			params1.setName(subName);
			phaT.addPhaseCalParameters(params1);
			fill(phaT, spCounter.next(), -prCounter.next());
			targets -= 100000;
			i++;
		}
		
		while(targets>=10000) {			
			String subName = name+"_PoC"+i;
			Target poiT = sb.createTarget();
			PointingCalParameters params2 = sb.createPointingCalParameters();
			params2.setName(subName);
			poiT.addPointingCalParameters(params2);
			fill(poiT, spCounter.next(), -prCounter.next());
			targets -= 10000;
			i++;
		}
		while(targets>=1000) {			
			String subName = name+"_AmC"+i;			
			Target ampT = sb.createTarget();
			AmplitudeCalParameters params3 = sb.createAmplitudeCalParameters();
			params3.setName(subName);
			ampT.addAmplitudeCalParameters(params3);
			fill(ampT, spCounter.next(), -prCounter.next());
			targets -= 1000;
			i++;
		}
		
		while(targets>=100) {			
			String subName = name+"_PlC"+i;			
			Target polT = sb.createTarget();
			PolarizationCalParameters params4 = sb.createPolarizationCalParameters();
			params4.setName(subName);
			polT.addPolarizationCalParameters(params4);
			fill(polT, spCounter.next(), -prCounter.next());
			targets -= 100;
			i++;
		}
		while(targets>=10) {			
			String subName = name+"_FoC"+i;			
			Target focT = sb.createTarget();
			FocusCalParameters params5 = sb.createFocusCalParameters();
			params5.setName(subName);
			focT.addFocusCalParameters(params5);
			fill(focT, spCounter.next(), -prCounter.next());
			targets -= 10;
			i++;
		}
		while(targets>=1) {			
			String subName = name+"_BaC"+i;			
			Target banT = sb.createTarget();
			BandpassCalParameters params6 = sb.createBandpassCalParameters();
			params6.setName(subName);
			banT.addBandpassCalParameters(params6);
			fill(banT, spCounter.next(), -prCounter.next());
			targets -= 1;
			i++;
		}		
	}

	
	/**
	 * Fill the ObsUnitSet tree according to the collection: an Integer n is followed by
	 * n target counts, one SchedBlock each; any other element is the Collection of a child ObsUnitSet
	 */
	public static void fill (ObsUnitSet ous, String name, Collection elts, ObsProject project) {

		// Elements are read in order. An Integer n consumes the next n elements as target counts,
		// each making one SchedBlock via generateSB; any other element must be a Collection and
		// becomes a child ObsUnitSet built recursively. Example: [2, 1000000, 10, [1, 100]] under
		// name 'A' adds 'SB A_1' (one science target) and 'SB A_2' (one focus calibrator), then
		// child 'OUS A_1' holding 'SB A_1_1' with one polarization calibrator.
		fill(ous, "OUS "+name, project);
		fill(ous.getDataProcessingParameters());

		Iterator it = elts.iterator();
		int j = 1;
		while (it.hasNext()) {
			Object element = it.next();
			
			if (element.getClass() == Integer.class) {
				int num = (Integer) element;
				// i restarts at 1 for each Integer group, so two groups in one collection repeat
				// SB names. If fewer than n elements follow, the iterator throws
				// NoSuchElementException; a non-Integer in those positions throws
				// ClassCastException.
				for (int i=1; i<=num; i++) {
					int targets = (Integer) it.next();
					SchedBlock sb = generateSB(name+"_"+i, targets, project);
					ous.addSchedBlock(sb);		
				}
			} else {
				ObsUnitSet sub = generateOUS(name+"_"+j, (Collection)element, project);
				j++;
				ous.addObsUnitSet(sub);
			}
		}
	}

	/**
	 * Fill the ObsUnitSet tree according to the collection for each library example
	 */
	public static void fillLibraryExample (ObsUnitSet ous, String name, Collection elts, ObsProject ot) {

		// Uses the same element encoding as fill(ObsUnitSet, ...), but with fixed names. The set
		// is 'Template ' + name and its SBs are 'ExampleMode_i'. The j-th child set is
		// 'ExampleMode_j', except the second, which is 'SingleFieldMap'. Children recurse through
		// generateOUSLibrary, so their SchedBlocks also get ExampleMode names.
		fill(ous, "Template "+name, ot);
		fill(ous.getDataProcessingParameters());

		Iterator it = elts.iterator();
		int j = 1;
		while (it.hasNext()) {
			Object element = it.next();
			
			if (element.getClass() == Integer.class) {
				int num = (Integer) element;
				for (int i=1; i<=num; i++) {
					int targets = (Integer) it.next();
					SchedBlock sb = generateSB("ExampleMode_"+i, targets, ot);
					ous.addSchedBlock(sb);
				}
			} else {
				String modename = "ExampleMode_"+j; 
				if (j==2) {modename = "SingleFieldMap";} 
				ObsUnitSet sub = generateOUSLibrary(modename, (Collection)element, ot);
				j++;
				ous.addObsUnitSet(sub);
			}
		}
	}

	
// Phase 1 objects /////////
	
	private static void fill(ScienceGoal p, int conts, int lines, int scans) {
		// Both parts are generated fresh for this goal from the three counts.
		p.setTargetParameters(generateSFTarget());
		p.setSpectralSetupParameters(generateSFSpectral(conts, lines, scans));
		}
	
	private static void fill(TargetParameters p) {
	}

	private static void fill(SpectralSetupParameters p, int conts, int lines, int scans) {
		// Lines are added before scans, so the windows appear in that order. The parameters are
		// decremented in place, and conts is not read here.
		while (lines-- > 0) {
			p.addAbstractScienceSpectralWindow(generateSpectralLine());
		}
		while (scans-- > 0) {
			p.addAbstractScienceSpectralWindow(generateSpectralScan());
		}
	}

	private static void fill(ScienceSpectralWindow p) {
		// Uses one band step and one fraction step; the transition name is 't_' followed by an
		// anyCounter value.
		p.setCenterFrequency(observableFrequency());
		p.setTransitionName("t_"+anyCounter.nextString());  
		p.setBandWidth(bandwidth());
		p.setSpectralResolution(spectralResolution());
	}
	
	private static void fill(SpectralScan p) {
		// The start picks a new band, and the end reuses that band with the next fraction step.
		p.setStartFrequency(observableFrequency());
		p.setEndFrequency(observableFrequency(false));
	}
	
//////////////////////////
	
	private static void fill(DataProcessingParameters dpp) {
		// The parameters object is filled in place: consecutive anyCounter contents, cycled angle,
		// temperature and sensitivity units, the velocity via fillVelocity, and a cycled project
		// type.
		dpp.getAngularResolution().setContent(anyCounter.next());
		dpp.getAngularResolution().setUnit(AngleUnit());
		fillVelocity(dpp.getVelocityResolution());
		dpp.getTBSensitivityGoal().setContent(anyCounter.next());
		dpp.getTBSensitivityGoal().setUnit(temperatureUnit());
		dpp.getRMSGoal().setContent(anyCounter.next());
		dpp.getRMSGoal().setUnit(sensitivityUnit());
		dpp.setProjectType(projectType());
	}
	
	/**
	 * These are declared after the methods that use them, but static initialisers run when the
	 * class loads, before any fill call. spCounter yields 0..4 and prCounter 1..5, each starting
	 * at its minimum.
	 */
	private static Counter spCounter = new Counter(0, 4, 1);
	private static Counter prCounter = new Counter(1, 5, 1); 
	
	/**
	 * Fill the ObsPlan of the ObsProgram according to the collection 
	 */
	public static void fill (ObsProgram op, String name, Collection elts, ObsProject p) {
		// Fills the program's existing ObsPlan through the ObsUnitSet overload, so the plan is
		// named 'OUS ' + name.
		fill (op.getObsPlan(), name, elts, p);
	}
	
	/**
	 * Fill the ObsPlan of the ObsProgram according to the collection, as a library example 
	 */
	public static void fillLibraryExample (ObsProgram op, String name, Collection elts, ObsProject p) {
		fillLibraryExample (op.getObsPlan(), name, elts, p);
	}
	
	
	/**
	 * The name receives its 'SB ' prefix inside fill(SchedBlock, ...); the targets digits are
	 * decoded there too.
	 */
	public static SchedBlock generateSB(String name, int targets, ObsProject project) {
		SchedBlock sb = null;
		sb = SchedBlock.createSchedBlock();
		
		fill(sb, name, targets, project);
		return sb;
	}
	
	public static ObsUnitSet generateOUS(String name, Collection elts, ObsProject project) {
		ObsUnitSet ous = null;
		ous = ObsUnitSet.createObsUnitSet();
		fill(ous, name, elts, project);
		return ous;
	}
	
	public static ObsUnitSet generateOUSLibrary(String name, Collection elts, ObsProject project) {
		ObsUnitSet ous = null;
		ous = ObsUnitSet.createObsUnitSet();
		fillLibraryExample(ous, name, elts, project);
		return ous;
	}
	
	public static void print(ObsProgram op){
		// Only the program name is written, and the plan tree is not walked. The text goes to the
		// INFO log rather than to a caller buffer.
		StringBuffer b = new StringBuffer();
		
		b.append("BEGIN ObsProgram("); b.append(op.getName()); b.append(")\n");
		b.append("END ObsProgram("); b.append(op.getName()); b.append(")\n");
		Log.logger(TestUtilities.class).info(b.toString());
	}
	

	/**
	 * @throws UnknownEntityException 
	 */
	public static void print(ObsUnitSet ous, String prefix, StringBuffer b) throws UnknownEntityException{
		b.append(prefix); b.append("BEGIN ObsUnitSet("); b.append(ous.getName()); b.append(")\n");
		// Each SchedBlock goes to print(SchedBlock, ...) with three more spaces of indent. That
		// overload appends nothing, so the output holds only this set's BEGIN/END lines, and child
		// unit sets are not visited.
		SchedBlock[] sbs = ous.getSchedBlock();
		for(int i=0; i<sbs.length; ++i){
			print(sbs[i], prefix + "   ", b);
		}
		b.append(prefix); b.append("END ObsUnitSet("); b.append(ous.getName()); b.append(")\n");
	}

	
	public static void print(SchedBlock sb, String prefix, StringBuffer b){
	}
	
	public static void print(Target t, String prefix, StringBuffer b){
		// Appends the spectral spec, field source and field pattern, then logs the whole buffer at
		// INFO. print(FieldSource) also logs the buffer when it finishes, so the text up to and
		// including the field source is logged twice.
		b.append(prefix); b.append("BEGIN Target("); b.append(t.getName()); b.append(")\n");
		b.append(prefix); 
		print(t.getSpectralSpec(), prefix+"   ",b);
		print(t.getFieldSource(), prefix+"   ",b);
		print(t.getFieldSource().getFieldPattern(), prefix + "   ", b);
		b.append(prefix); b.append("END Target("); b.append(t.getName()); b.append(")\n");
		Log.logger(TestUtilities.class).info(b.toString());
	}
	
	public static void print(SpectralSpec ss, String prefix, StringBuffer b){
		b.append(prefix);
		b.append("SpectralSpec("); b.append(ss.getName()); b.append(")\n");
	}
	
	public static void print(FieldPattern fp, String prefix, StringBuffer b) {
		b.append(prefix); b.append("BEGIN FieldPattern("); b.append(fp.getName()); b.append(")\n");
		
		// FillPattern and RectanglePattern print their centre coordinates and PointingPattern
		// prints each phase centre; other pattern types show only the type line between BEGIN and
		// END.
		if(fp instanceof FillPattern){
			b.append(prefix); b.append("-- Phase Centre\n"); 
			print (((FillPattern)fp).getPatternCenterCoordinates(), prefix+"   ", b);
		}
		if(fp instanceof RectanglePattern){
			b.append(prefix); b.append("-- Phase Centre\n"); 
			print (((RectanglePattern)fp).getPatternCenterCoordinates(), prefix+"   ", b);
		}
		if(fp instanceof PointingPattern) {
			for(int i = 0; i < ((PointingPattern)fp).getPhaseCenterCoordinatesCount(); ++i) {
				b.append(prefix); b.append("-- Pointing "+i+"\n");
				print(((PointingPattern)fp).getPhaseCenterCoordinates()[i], prefix+"   ", b);
			}
		}

		b.append(prefix); b.append("-- Type = "); b.append(fp.getType()); b.append("\n");
		b.append(prefix); b.append("END FieldPattern("); b.append(fp.getName()); b.append(")\n");
	}
	
	public static void print(FieldSource fs, String prefix, StringBuffer b) {
		b.append(prefix);
		b.append("BEGIN FieldSource("); b.append(fs.getName()); b.append(")\n");
		b.append(prefix); b.append("-- Source Name = "); b.append(fs.getSourceName()); b.append("\n");
		b.append(prefix); b.append("-- SourceCoordinates\n");
		// The coordinate and velocity overloads print type and velocity fields, not coordinate
		// values.
		print(fs.getSourceCoordinates(),prefix+"   ",b);
		b.append(prefix); b.append("-- SourceVelocity\n");
		print(fs.getSourceVelocity(),prefix+"   ",b);
		b.append(prefix); b.append("-- SourceEphemeris = "); b.append(fs.getSourceEphemeris()); b.append("\n");
		b.append(prefix); b.append("-- PMRA\n");
		print(fs.getPMRA(),prefix+"   ",b);
		b.append(prefix); b.append("-- PMDec\n");
		print(fs.getPMDec(),prefix+"   ",b);
		b.append(prefix); b.append("-- NonSiderealMotion = "); b.append(fs.getNonSiderealMotion()); b.append("\n");
		b.append(prefix); b.append("-- SolarSytemObject = "); b.append(fs.getSolarSystemObject()); b.append("\n");
		b.append(prefix); b.append("-- Source Properties\n");
		int num = fs.getSourcePropertyCount();
		for (int i = 0; i < num; i++) {
			SourceProperty sp = fs.getSourceProperty(i);
			print(sp, prefix+"   ", b);
		}
		b.append(prefix); b.append("END FieldSource("); b.append(fs.getName()); b.append(")\n");
		// The buffer is logged here but not cleared, so any later logging of the same buffer
		// repeats this text.
		Log.logger(TestUtilities.class).info(b.toString());
	}
	
	public static void print(SourceProperty sp, String prefix, StringBuffer b) {
		b.append(prefix); b.append("BEGIN SourceProperty("); b.append(sp.getName()); b.append(")\n");
		b.append(prefix); b.append("-- Source Diameter = "); b.append(sp.getSourceDiameter()); b.append("\n");

		b.append(prefix); b.append("-- Source Flux I = "); b.append(sp.getSourceFluxI()); b.append("\n");
		b.append(prefix); b.append("-- Source Flux Q = "); b.append(sp.getSourceFluxQ()); b.append("\n");
		b.append(prefix); b.append("-- Source Flux U = "); b.append(sp.getSourceFluxU()); b.append("\n");
		b.append(prefix); b.append("-- Source Flux V = "); b.append(sp.getSourceFluxV()); b.append("\n");
		b.append(prefix); b.append("-- Source Frequency = "); b.append(sp.getSourceFrequency()); b.append("\n");
		b.append(prefix); b.append("END SourceProperty("); b.append(sp.getName()); b.append(")\n");
	}
	
	
	public static void print(SkyCoordinates ss, String prefix, StringBuffer b){
		b.append(prefix);
		// Writes only the coordinate type in brackets, not the latitude or longitude.
		b.append("SkyCoordinates["); b.append(ss.getType()); b.append("]"); b.append("\n");
	}
	
	public static void print(Velocity v, String prefix, StringBuffer b){
		b.append(prefix);
		b.append("-- Centre velocity = "); b.append(v.getCenterVelocity()); b.append("\n");
		b.append(prefix);
		b.append("-- Reference System = "); b.append(v.getReferenceSystem()); b.append("\n");
	}
	
	public static void print(ValueUnitPair ss, String prefix, StringBuffer b){
		b.append(prefix);
		b.append("ValueUnitPair("); b.append(ss.getContent()); b.append(" ");b.append(ss.getUnit());b.append(")\n");
	}
	
	public static void print(Rectangle r, String prefix, StringBuffer b){
		b.append(prefix);
		b.append("BEGIN Rectangle_SB("); b.append(r.getName()); b.append(")\n");
		b.append(prefix);
		b.append("END Rectangle_SB("); b.append(r.getName()); b.append(")\n");
	}
	
	public static void print(RectanglePattern r, String prefix, StringBuffer b){
		b.append(prefix);
		b.append("BEGIN Rectangle_SB("); b.append(r.getName()); b.append(")\n");
		b.append(prefix);
		b.append("END Rectangle_SB("); b.append(r.getName()); b.append(")\n");
	}
	
	/**
	 * @param bo_list the contents of this Collection are BusinessObjects
	 */
	
	public static String toString(Collection<?> bo_list) {
		// Produces '[x(@h1), y(@h2)]' from each element's toString and hashCode, so equal-printing
		// objects can be told apart by hash code. An empty collection gives '[]', and a null
		// element throws on hashCode.
		String sep = "";
		StringBuffer b = new StringBuffer();

		b.append("[");
		for (Object bo : bo_list) {
			b.append(sep); b.append(bo).append("(@").append(bo.hashCode()).append(")");
			sep = ", ";
		}
		b.append("]");
		return b.toString();
	}
	
	////////////////////////////////////////////////////////////////////////
	//  Filling data for BO data types
	////////////////////////////////////////////////////////////////////////

	private static int counter_ = -1;

    /**
     * counter_ starts at -1, so the first newNumber returns 0. newNumber, newBoolean, newString
     * and the reflective populate methods all advance this one counter, so interleaving calls
     * changes every later value.
     */
    public static int newNumber() { 
        return ++counter_; 
    }

    public static boolean newBoolean() { 
        // Advances the same counter and returns true when the new value is even. Mixing it with
        // newNumber can repeat a result: from counter_ 0, newBoolean gives 1 (false), newNumber
        // gives 2, and newBoolean gives 3 (false) again.
        if ((++counter_ & 1) == 0) { 
            return true; 
        } else { 
            return false; 
        } 
    }

    public static String newString() { 
        // Wraps the number in colons, for example ':5:'.
        return ":" + newNumber() + ":"; 
    }
    
    public static void populate(AbstractDoubleWithUnit bo) {
        // Name and content come from two successive numbers, for example name ':3:' and content 4;
        // the unit is left unchanged.
        bo.setName(newString());
        bo.setContent(newNumber());
    }
    
    public static void populate(DataProcessingParameters bo) {
    		String[] projectTypes = {
    				  DataProcessingParameters.PROJECTTYPE_CONTINUUM
    				, DataProcessingParameters.PROJECTTYPE_POLARIZATION
    				, DataProcessingParameters.PROJECTTYPE_OTHER
    		};
        // The index is the next number modulo 3; for example 4 % 3 = 1 picks
        // PROJECTTYPE_POLARIZATION.
        bo.setProjectType(projectTypes[newNumber() % projectTypes.length]);
    }
   
    public static void populate(AbstractBaseBandConfig bo) {
    }

    public static void populate(Velocity bo) {
        // Only a missing reference system is filled in; an existing one and the centre velocity
        // are left alone.
        if (bo.getReferenceSystem() == null) {
            bo.setReferenceSystem(Velocity.REFERENCESYSTEM_LSRK);
        }
    }
    
    public static boolean equalEntities(Entity bo1, Entity bo2) {
    		// Two distinct objects with the same ID count as equal; a null ID on bo1 throws
    		// NullPointerException.
    		return bo1.getEntityID().equals(bo2.getEntityID());
    }
    
    /**
     * One regex substitution. The pattern is compiled once in the constructor, and the replacement
     * goes to Matcher.replaceAll, so $1-style group references work.
     */
    public static class Prune{
    	 private java.util.regex.Pattern pattern;
    	 private String replacement;
    	 public Prune(String search, String replace) {
    		  pattern = java.util.regex.Pattern.compile(search);
    		  replacement = replace;
    	 }
    }
	
	/**
	 * Collapses any whitespace run before an attribute of the form name="value" (the name may
	 * include colons) to a single space, so '<a\t  x="1">' becomes '<a x="1">'.
	 */
	private static List<Prune> pruneBasic = Arrays.asList(new Prune("\\s+([\\w:]+=\"[^\"]*\")"," $1"));
	/**
	 * Removes each ' entityId=' or ' entityPartId=' attribute up to the next whitespace. When the
	 * attribute is last in its tag, \S+ also takes the closing '>' or '/>', but the newline added
	 * after '>' stops it.
	 */
	public static List<Prune> pruneEntityIds = Arrays.asList(
			 new Prune(" entityId=\\S+",""), new Prune(" entityPartId=\\S+",""));
	
	// the pruner lists passed on the last call of pruneXml(String, List...), reused by pruneXml(String)
	private static List<Prune>[] additionalPrunerLists = new List[0];
	
	@SafeVarargs
	public static String pruneXml(String bo_xml, List<Prune> ... additionalPrunerLists) {
		// The lists are stored before pruning so a later one-argument pruneXml reapplies them.
		// assertEqualsXml always comes through here, even with no pruners, which resets the stored
		// lists to none.
		TestUtilities.additionalPrunerLists = additionalPrunerLists;
		// We put each element on its own line.
		bo_xml = StringUtils.remove(bo_xml,"\n");
		// Existing newlines are removed first, then one is added after every '>'. So '<a>\n  <b/>'
		// becomes '<a>\n  <b/>\n' regardless of the original line layout, while whitespace between
		// a '>' and the next tag is kept.
		bo_xml = StringUtils.replace(bo_xml,">", ">\n", -1);
		// Now we normalize the whitespace in front of each attribute
		for (Prune pruner : pruneBasic) {
			 // pruneBasic runs before the caller's lists, so their patterns see exactly one space
			 // before each attribute, as pruneEntityIds expects.
			 bo_xml = pruner.pattern.matcher(bo_xml).replaceAll(pruner.replacement);
		} 

		// Now we apply whatever additional rules Prunelists that final user
		// wants to put in as parameters

		for (List<Prune> pruneList : additionalPrunerLists) {
			for (Prune pruner : pruneList) {
				// Lists, and the pruners inside each list, apply in order, each to the result of
				// the previous one.
				bo_xml = pruner.pattern.matcher(bo_xml).replaceAll(pruner.replacement);
			}
		} 
		
		return bo_xml;

	}

	/**
	 * A call with one argument always binds here rather than to the varargs form, and reuses the
	 * lists from the last varargs call. Before any such call only the basic pruners apply.
	 */
	public static String pruneXml(String bo_xml) {
		// We put each element on its own line.
		bo_xml = StringUtils.remove(bo_xml,"\n");
		bo_xml = StringUtils.replace(bo_xml,">", ">\n", -1);
		// Now we normalize the whitespace in front of each attribute
		for (Prune pruner : pruneBasic) {
			 bo_xml = pruner.pattern.matcher(bo_xml).replaceAll(pruner.replacement);
		} 

		// Now we apply the Prunelists remembered from the last call with parameters
		for (List<Prune> pruneList : additionalPrunerLists) {
			for (Prune pruner : pruneList) {
				bo_xml = pruner.pattern.matcher(bo_xml).replaceAll(pruner.replacement);
			}
		} 
		
		return bo_xml;

	}

    
    public static void assertEqualsXml(String msg, BusinessObject expected, BusinessObject actual, List<Prune> ... pruners) {
    		// Both objects are serialised with toXml and pruned with the same lists; a failure
    		// reports the pruned texts with msg.
    		assertEqualsXml(msg, expected.toXml(), actual.toXml(), pruners);
    }

    public static void assertEqualsXml(String msg, String expected_xml, String actual_xml, List<Prune> ... pruners) {
    		// Expected is pruned first; both calls store the same pruner lists for any later
    		// one-argument pruneXml.
    		String pruned_expected_xml = pruneXml(expected_xml, pruners);
    		String pruned_actual_xml = pruneXml(actual_xml, pruners);
        Assert.assertEquals(msg, pruned_expected_xml, pruned_actual_xml);
 }

    public static void assertEqualsIgnoreOrder(Collection<?> expected, Collection<?> actual) {
        // Size plus containsAll in both directions ignores order, but duplicates are checked only
        // through the size, so [a, a, b] and [a, b, b] pass.
        Assert.assertEquals(expected.size(), actual.size());
        Assert.assertTrue(expected.containsAll(actual));
        Assert.assertTrue(actual.containsAll(expected));
    }
    
    public static void populate(BusinessObject bo) throws Exception {
        // Sets every property whose setter takes a primitive or a String. Booleans get newBoolean,
        // other primitives get newNumber boxed as Integer (reflection widens it for long or double
        // setters), and Strings get newString. Other parameter types are skipped. Static setters
        // are skipped only after their value has been drawn, so the counter still advances for
        // them.
        BOInfo boinfo = null;
        try {
            boinfo = BOIntrospector.getBOInfo(bo.getClass());
        } catch (IntrospectionException e1) {
            e1.printStackTrace();
            throw new RuntimeException(e1);
        }
        // getSetters keeps property order, so setters[i] and boinfo.getProperties()[i] describe
        // the same property, which the retry below depends on.
        Method[] setters = getSetters(boinfo);
        Object[] params = new Object[1];
        for (int i=0; i<setters.length; ++i) {
            Method setter = setters[i];
        		   Class<?> param = setter.getParameterTypes()[0];
            if (param == java.lang.Boolean.TYPE) {
                params[0] = new Boolean(newBoolean());
            } else if (param.isPrimitive()) {
                params[0] = new Integer(newNumber());
            } else if (param == java.lang.String.class) {
                params[0] = newString();
            } else {
                // neither primitive nor String parameter: skip this setter
                continue;
            } 
            if (!Modifier.isStatic(setter.getModifiers())) {
                try {
                    setter.invoke(bo, params);
                } catch(InvocationTargetException e) {    // this is a test, just ignore things like setters that throwInvocationTargets
                    // A setter that fails with IllegalArgumentException is retried with an entry
                    // from the property's getKnown...List method. If that lookup or retry fails, a
                    // note is printed and the loop continues. Any other setter failure is printed
                    // and ignored.
                    if (e.getCause() instanceof IllegalArgumentException) {
                        // try again, getting the complex type
                        try {
                            setter.invoke(bo, getKnownItem(bo, boinfo.getProperties()[i].getName()));
                        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e1) {
                            System.out.println("TestUtilities: sorry, i'm not smart enough to make up a mock-value for " + bo.getClass().getSimpleName() + "#" + setter.getName());
                        }
                    } else {
                        e.printStackTrace(System.err);
                    }
                } 
            }
        }
    }

    private static String getKnownItem(BusinessObject bo, String propName)
        throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        // look up the getKnown...List method of the property
        String mname = BOPropertyDescriptor.makeMethodName("getKnown", propName) + "List";
        // The method name is built with BOPropertyDescriptor.makeMethodName plus 'List'; a class
        // without that method throws NoSuchMethodException, which both callers catch.
        Method mm = bo.getClass().getMethod(mname, null);

        String[] list  =  (String[]) mm.invoke(bo, null);
        // The entry is the next number modulo the list length, so successive calls rotate through
        // the list; an empty list throws ArithmeticException.
        int index = newNumber() % list.length;
        return list[index];
    }

    private static void populateVUP(ValueUnitPair vup) throws Exception {
        // Objects whose class has no public getKnownUnitList are left untouched. Otherwise the
        // unit index and the content come from the same number: if counter_ becomes 7 and there
        // are 3 units, unit 1 is chosen and the content is 7.
        Class<?> cl = vup.getClass();
        Method m = null;
        String name = null;
        try {
            name = "getKnownUnitList";
            m    = cl.getMethod(name, null);
        } catch(NoSuchMethodException e) {
            return;
        }

        String[] units = (String[]) m.invoke(cl, null);
        int index = newNumber() % units.length;
        vup.setUnit(units[index]);
        vup.setContent(counter_);
    }

    public static void yaPopulate(BusinessObject bo) throws Exception {
        // Walks the introspected properties rather than the setters. Value-with-unit properties
        // are filled in place through their getter. Non-array BusinessObject children go to
        // populate, not recursively to yaPopulate, and null children are skipped. Strings get
        // newString with a known-list retry, and boolean, int and double properties get counter
        // values.
        BOInfo boinfo = null;
        try {
            boinfo = BOIntrospector.getBOInfo(bo.getClass());
        } catch (IntrospectionException e1) {
            e1.printStackTrace();
            throw new RuntimeException(e1);
        }
        BOPropertyDescriptor[] props = boinfo.getProperties();
        for (BOPropertyDescriptor prop : props) {
            Class<?> cl = prop.getPropertyType();
           
            // This test comes first, so a type that is both an AbstractDoubleWithUnit and a
            // BusinessObject goes to populateVUP.
            if(AbstractDoubleWithUnit.class.isAssignableFrom(cl)) {
            	 	Method m = prop.getReadMethod();
                populateVUP((ValueUnitPair) m.invoke(bo, null));
            } else if(BusinessObject.class.isAssignableFrom(cl)) {
                Method m = prop.getReadMethod();
                if(!m.getReturnType().isArray())
                {
                    BusinessObject childBO = (BusinessObject) m.invoke(bo, null);
                    if(childBO != null) {
                        populate(childBO);
                    }
                }
            } else if (cl == String.class) {
                Method m = prop.getWriteMethod();
                try {
                    m.invoke(bo, newString());
                } catch(InvocationTargetException e) {
                    try {
                        String item = getKnownItem(bo, prop.getName());
                        m.invoke(bo, item);
                    } catch (NoSuchMethodException ex) {
                        System.out.println("TestUtilities : sorry, i'm not smart enough to make up a mock-value for " + prop.getPropertyType().getSimpleName() + "," + prop.getWriteMethod().getName() );
                        System.out.println(ex.getClass().getSimpleName() + " : bo = " + bo + ", message = " + ex.getMessage());
                    }
                }
            } else if (prop.isPrimitive()) {
            		Object[] array = new Object[1];
            		if (cl == Boolean.TYPE) {
            			// Parity of a fresh number, as in newBoolean: an even value gives true.
            			array[0] = (newNumber()%2 == 0);
            		} else if (cl    == Integer.TYPE || cl == Double.TYPE) {
            			array[0] = newNumber();
            		}
            		Method m = prop.getWriteMethod();
            		m.invoke(bo, array);
            } else {
                System.out.println("TestUtilities[ya2] : sorry, i'm not smart enough to make up a mock-value for " + prop.getPropertyType().getSimpleName() + "," + prop.getWriteMethod().getName() );
            }
        }
    }

    private static Method[] getSetters(BOInfo boinfo) {
        //extract set... methods from all BO
        Vector<Method> temp = new Vector<Method>();
        // One entry per property, in the order getProperties returns them.
        BOPropertyDescriptor[] props = boinfo.getProperties();
        for (int i=0; i<props.length; ++i) {
            BOPropertyDescriptor d = props[i];
            temp.add(d.getWriteMethod());
        }
        Method[] ret = temp.toArray(new Method[0]);
        return ret;
    }

    public static String getCanonicalPath(File f) {
        try {
            // Falls back to the absolute path when canonicalisation throws, so callers always
            // receive a path string.
            return f.getCanonicalPath();
        } catch (IOException e) {
            return f.getAbsolutePath();
        }
    }
    
    public static boolean isBusinessObject(Object o) {
    		// A null argument throws NullPointerException on getClass.
    		return isBusinessObject(o.getClass());
    }

    public static boolean isBusinessObject(Class<?> c) {
    		return BusinessObject.class.isAssignableFrom(c);
    }
    
    public static boolean isEntity(Class<?> c) {
		return Entity.class.isAssignableFrom(c);
    }
    
    public static void sleep(int millisecs) {
        try {
            // An interruption is printed and otherwise ignored, which ends the sleep early.
            Thread.sleep(millisecs);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Iterable and iterator in one object. iterator() creates the Repeat that hasNext reads, so
     * hasNext fails if called before iterator(), and a second for-each over the same sequence
     * continues the remaining count. Example: for (Repeat r : Repeat.seconds(3)) runs at most
     * three times, sleeping one second before each pass; setting r.stop = true ends it at the next
     * hasNext check.
     */
    public static class RepeatSequence implements Iterable<Repeat>, Iterator<Repeat> {
    		private int    left;
    		private Repeat s;
    		private RepeatSequence(int total) {
    			this.left = total; 
    		}
    		// Iterable interface
    		public Iterator<Repeat> iterator() {
    			this.s = new Repeat();
    			return this;
    		}
    		// Iterator interface
    		public boolean hasNext() { 
    			if (s.stop || left <= 0) return false;
    			return true;
    		}
    		public Repeat next() { 
    			sleep(1000); 
    			left--;
    			return s;
    		}
    		public void remove() {}
    }
    
    public static class Repeat {                // use this in a for loop...
    		public boolean stop; 
    		// one iteration per second, until total seconds have passed or stop is set
    		public static RepeatSequence seconds(int total) { 
    			return new RepeatSequence(total); 
    		}
   }

    public static void displayFrame(JComponent comp, boolean exitOnClose) {
    		JFrame f = new JFrame("TestUtilities");
    		// EXIT_ON_CLOSE ends the whole JVM when the frame closes, while DISPOSE_ON_CLOSE
    		// releases only this frame.
    		final int onClose = exitOnClose ? JFrame.EXIT_ON_CLOSE : JFrame.DISPOSE_ON_CLOSE;
    		f.setDefaultCloseOperation(onClose);
    		f.add(comp);
    		f.pack();
    		f.setVisible(true);
    }
    
    public static void pressEnterToContinue() {
    		System.out.println("Press <Enter> to continue");

		try {
			// Reads and discards bytes until a carriage-return byte arrives; an IOException ends
			// the wait silently.
			while (System.in.read() != (int)'\r')
				;
		} 
		catch (IOException e) {
		}
    }
    
    public static boolean isHeadless() {
    		boolean res = false;
    		// Headless is taken to mean that the graphics environment reports headless, or that
    		// getDefaultToolkit throws; any Throwable counts.
    		try { res = GraphicsEnvironment.isHeadless(); Toolkit.getDefaultToolkit(); } catch (Throwable e) { res = true; };
    		return res;
    }
	
	public static ObsProject makeObsProject() {
		// The project gets a new empty program and proposal, with no obs plan set.
		ObsProject proj = ObsProject.createObsProject();
		ObsProgram prog = ObsProgram.createObsProgram();
		ObsProposal prop = ObsProposal.createObsProposal();
		proj.setObsProgram(prog);
		proj.setObsProposal(prop);
		return proj;
	}
	
	public static ObsProject makeObsProjectWithSBs(int nOUS, int nSB){
		
		// A root unit set gets nOUS children, each holding nSB new SchedBlocks, and becomes the
		// program's obs plan; for example (2, 3) gives six SchedBlocks. Children are inserted at
		// index i, matching loop order.
		ObsProject proj = makeObsProject();
		ObsUnitSet root = ObsUnitSet.createObsUnitSet();
		
		for(int i=0; i<nOUS; i++){
			ObsUnitSet o = ObsUnitSet.createObsUnitSet();
			root.addObsUnitSet(i, o);
			
			for(int j=0;j<nSB; j++){
				SchedBlock s = SchedBlock.createSchedBlock();
				o.addSchedBlock(s);
			}
		}
		proj.getObsProgram().setObsPlan(root);
		
		return proj;
	}

	public static SpectralSpec getNewSpectralSpec(CorrelatorType type) {
		SchedBlock sb = SchedBlock.createSchedBlock();
		SpectralSpec ss;

		// Only BL and ACA are handled; any other correlator type throws RuntimeException before a
		// spec exists.
		switch (type) {
		case BL:
			ss = SpectralSpec.createSpectralSpecWithBLCorrelatorConfiguration();
			break;
		case ACA:
			ss = SpectralSpec.createSpectralSpecWithACACorrelatorConfiguration();
			break;
		default:
			throw new RuntimeException("Unexpected CorrType : " + type);
		}
		// The spec is added to a new SchedBlock before defaulting; afterwards that SchedBlock is
		// reachable only through the spec.
		sb.addSpectralSpec(ss);
		// populate with defaults
		try {
			// The DefReceiverType is constructed only for its effect on ss. A
			// CircularDependencyException is printed, and the spec is still returned.
			new DefReceiverType(ss, null);
		} catch (CircularDependencyException e) {
			e.printStackTrace();
		}

		return ss;
	}

	/**
	 * Call all defined getxxxx() methods and penalize those who return null.
	 * 
	 * @param bo
	 * @return null if everything's ok, a diagnostic message otherwise
	 */

	public static String checkCompleteness(BusinessObject bo) {
		return checkCompleteness(bo, null);
	}

	/**
	 * Primitive properties and names listed in ignoredProps (exact, case-sensitive match) are
	 * skipped, and a null ignoredProps ignores nothing. The first getter that throws or returns
	 * null ends the scan with a message such as 'pkg.Cls.getX() returned null'. If none does, the
	 * result is null.
	 */
	public static String checkCompleteness(BusinessObject bo, String[] ignoredProps) {
		BOInfo info = null;
		try {
			info = BOIntrospector.getBOInfo(bo.getClass());
		} catch (IntrospectionException e) {
		}
		BOPropertyDescriptor[] props = info.getProperties();
		for (int i = 0; i < props.length; ++i) {
			BOPropertyDescriptor prop = props[i];
			if (prop.isPrimitive())
				continue;

			if (ignoredProps != null) {
				boolean ignored = false;
				for (int j = 0; j < ignoredProps.length; j++) {
					if (ignoredProps[j].equals(prop.getName())) {
						ignored = true;
					}
				}

				if (ignored == true)
					continue;
			}
			Method getter = prop.getReadMethod();
			String name = getter.getName();
			Object value;
			try {
				value = getter.invoke(bo, null);
			} catch (Exception e1) {
				e1.printStackTrace();
				String errmes = name + "(): " + e1;
				return errmes;
			}
			if (value == null) {
				String errmes = bo.getClass().getName() + "." + name + "() returned null";
				return errmes;
			}
		}
		return null;
	}
	
	/**
	 * One filter shared by every logger passed to suppressLogs. A record is dropped when a pattern
	 * passes all three tests: level, class-name prefix and method-name prefix. Each match is
	 * counted on that pattern for the report in reset.
	 */
	private static class LogFilter implements Filter {
	    void add(String clsName, Level level, String mthName) {
	        Pattern p     = new Pattern();
	        p.level  = level;
	        p.cName  = clsName;
	        p.mName = mthName;
	        patterns.add(p);
	    }
	    /**
	     * Prints one line per pattern that suppressed anything, then clears all patterns. The
	     * filter stays attached to its loggers with no patterns left, so it then lets every record
	     * through.
	     */
	    void reset() {
	        String s = "";
	        for (Pattern p : patterns) {
	            if (p.hitcount > 0) {
	                s = s + "\n  " + p.hitcount + " message(s) from class " + p.cName;
	            }
	        }
	        if (s.length() > 0) {
	            System.out.println("Note: log messages from code under test were suppressed during this test:"+s);
	        }
	        patterns.clear();
	    }
	    /**
	     * A null level matches any level and a null mName matches any method; cName is always
	     * compared as a prefix.
	     */
	    class Pattern {
	        Level  level;
	        String cName;
	        String mName;
	        int    hitcount;
	    }
	    ArrayList<Pattern> patterns = new ArrayList<Pattern>();
	    public boolean isLoggable(LogRecord record) {
	        for (Pattern p : patterns) {
	            // Levels are compared by intValue, so a SEVERE pattern also drops WARNING and INFO
	            // records, whose values are lower.
	            boolean bL = (p.level == null) ? true : p.level.intValue() >= record.getLevel().intValue();
	            // Records without a source class name never match, so they always pass.
	            boolean bC = (record.getSourceClassName() == null) ? false : record.getSourceClassName().startsWith(p.cName);
	            boolean bM = (p.mName == null) 
	                       ? true
	                       : (record.getSourceMethodName() == null) 
	                           ? false 
	                           : record.getSourceMethodName().startsWith(p.mName);
	            // The first matching pattern takes the hit, and later patterns are not checked.
	            if (bL & bC & bM) {
	                p.hitcount++;
	                return false;
	            }
	        }
	        return true;
	    }
	}
	private static LogFilter logfilter = new LogFilter();
	
	// Before tests that are overloading Log with error messages, call suppressLogs(x,  Level.SEVERE,  null); 
	// at the end of the test: suppressLogsReset()
	public static void suppressLogs(Class<?> cls, Level lev, String mthName) {
	    // Every call adds a pattern, even one that repeats an earlier pattern; patterns accumulate
	    // until suppressLogsReset.
	    logfilter.add(cls.getName(), lev, mthName);
	    // setFilter replaces any filter the logger already had, and the cast requires Log.logger
	    // to return a java.util.logging.Logger.
	    Logger l = (Logger) Log.logger(cls);
	    l.setFilter(logfilter);
	}
	public static void suppressLogsReset() {
	    logfilter.reset();
	}
	
	private static String telescope = null;
	public static void setTelescopeToALMA() {
		// The previous Telescope value goes into a single static field. A second call before
		// revertTelescope overwrites it with 'ALMA', so revert then restores 'ALMA'.
		telescope = setTelescopeTo("ALMA");
	}
	public static void revertTelescope() {
		// A saved null clears the property, through setSystemProperty.
		setTelescopeTo(telescope);
	}
	/**
	 * Sets the system property Telescope to the supplied value unless it already has the value
	 * @param want the value to set the system property 'Telescope' to.
	 * @return the pre-existing value of the system property 'Telescope'
	 */
	public static String setTelescopeTo(String want) {
		String curr = System.getProperty("Telescope");
		// want == null matches only an absent property; when nothing changes, no cache is
		// refreshed.
		boolean same = (want == null) ? (curr == null) : want.equals(curr);
		if (!same) {
			setSystemProperty("Telescope", want);
			// Site characteristics, capabilities, receiver data, policies, proposal limits,
			// calibration properties and array configurations are refreshed in this order once the
			// property has changed.
			SiteCharacteristics.refreshCharacteristics();
			AlmaCapabilities.refreshCapabilities();
			ReceiverExpert.refresh();
			AlmaPolicies.refreshPolicies();
			ObsProposalValidator.refreshLimits();
			CalObsProperties.refresh();
			Configuration.refreshArrayConfigurations();
			
		}
		return curr;
	}
	
	public static String setSystemProperty(String key, String value) {
		// Returns the previous value in both branches, as System.clearProperty and
		// System.setProperty do.
		return (value == null) 
				? System.clearProperty(key)
				: System.setProperty(key, value);
	}

	public static void runTestApp(View editor, int frameWidth, int frameHeight) {
		// Put the view in its own frame, and make visible
		final String className = editor.getClass().getSimpleName();
		final JFrame frame = new JFrame(className);
		if (frameWidth > 0 && frameHeight > 0) {
			frame.setPreferredSize(new Dimension(frameWidth, frameHeight));
		}
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		Container c = frame.getContentPane();
		c.setLayout(new BoxLayout(c, BoxLayout.PAGE_AXIS));

		c.add(new JScrollPane(editor));

		JButton button = new JButton("DebugPrint");
		class DebugPrintButtonListener implements ActionListener {
			Object document;

			public DebugPrintButtonListener(Object document) {
				super();
				this.document = document;
			}

			public void actionPerformed(ActionEvent e) {
				System.out.println(document.toString());
			}
		}
		;
		// The document is read once here, so DebugPrint keeps printing that same object even if
		// the model later holds another.
		button.addActionListener(new DebugPrintButtonListener(editor.getModel().getDocument()));
		c.add(button);

		frame.pack();
		frame.setVisible(true);
	}
	
	public static void runTestApp(View editor) {
		runTestApp(editor, -1, -1);
	}
	
	public static ObsProject loadProjectFile(String fileName) throws TestUtilities.UnableToLoadProjectException {

		// fileName is resolved against getProjectsDirectory. A bad URL or any import failure is
		// wrapped in UnableToLoadProjectException together with the file name and cause.
		File projectsDir = getProjectsDirectory();

		ObsProject obsProject = null;
		URL testfile  = null;
		try {
			File projectFile = new File(projectsDir + "/" + fileName);
			testfile = projectFile.toURI().toURL();
			obsProject = null;
		} catch (MalformedURLException me) {
			throw new TestUtilities.UnableToLoadProjectException("Project " + fileName + " could not be loaded : ", me);
		}

		try {
			obsProject = ImpexFactory.importObsProject(testfile, false);
		}
		catch (Exception e) {
			throw new TestUtilities.UnableToLoadProjectException("Project " + fileName + " could not be loaded : ", e);
		}
		return obsProject;
	}

	public static ScienceGoal loadProjectAndGetScienceGoal(String fileName, int scienceGoalIndex) throws TestUtilities.UnableToFetchScienceGoalException {

		ObsProject obsProject;
		try {
			obsProject = loadProjectFile(fileName);
		} catch (TestUtilities.UnableToLoadProjectException ex) {
			throw new TestUtilities.UnableToFetchScienceGoalException(ex);
		}

		ScienceGoal goal = getScienceGoalFromObsProject(obsProject, scienceGoalIndex);
		// The assert runs only with assertions enabled; getScienceGoalFromObsProject already
		// throws rather than returning null.
		assert (goal != null);
		return goal;
	}

	public static ScienceGoal getScienceGoalFromObsProject(ObsProject obsProject, int scienceGoalIndex) throws UnableToFetchScienceGoalException {
		ScienceGoal goal = null;

		if(obsProject == null)
			throw new IllegalArgumentException("obsProject is null");

		// Zero is accepted; only negative indexes are rejected.
		if(scienceGoalIndex < 0)
			throw new IllegalArgumentException("scienceGoalIndex must be a positive integer");

		// Does the goal exist in the obs proposal?
		try {
			// The proposal is searched first. An UnknownEntityException there is swallowed and the
			// program is tried instead. A goal of another kind at the index throws at once, with
			// no fallback to the program.
			if((obsProject.getObsProposal().getAbstractScienceGoalCount() > 0) && (scienceGoalIndex < obsProject.getObsProposal().getAbstractScienceGoalCount())) {
				if (obsProject.getObsProposal().getAbstractScienceGoal()[scienceGoalIndex] instanceof ScienceGoal)
					goal = (ScienceGoal) obsProject.getObsProposal().getAbstractScienceGoal()[scienceGoalIndex];
				else
					throw new UnableToFetchScienceGoalException("Unable to find science goal in project");
			}
		} catch (UnknownEntityException e) {
		}

		// Does the goal exist in the obs prog?
		if(goal == null) {
			if((obsProject.getObsProgram().getAbstractScienceGoalCount() > 0) && (scienceGoalIndex < obsProject.getObsProgram().getAbstractScienceGoalCount())) {
				if (obsProject.getObsProgram().getAbstractScienceGoal()[scienceGoalIndex] instanceof ScienceGoal)
					goal = (ScienceGoal) obsProject.getObsProgram().getAbstractScienceGoal()[scienceGoalIndex];
				else
					throw new UnableToFetchScienceGoalException("Unable to find science goal in obs program");
			}
		}

		// Reached when the index is beyond both goal lists, or when both are empty.
		if(goal == null) {
			throw new UnableToFetchScienceGoalException("Unable to find requested science goal with index " + scienceGoalIndex + " in project"); // Not found
		}

		return goal;
	}

	public static ObsProject loadProjectAndGenerateAllSBs(String fileName, Boolean phase2) throws TestUtilities.UnableToLoadProjectException {

		// phase2 true selects the program's science goals and false the proposal's; a null phase2
		// fails on unboxing. Each goal, in index order, gets a new empty ObsUnitSet, and the
		// generator fills it. The first failure stops the loop, leaving the goals already
		// processed generated.
		File projectsDir = getProjectsDirectory();

		ObsProject obsProject = null;
		URL testfile = null;
		try {
			File projectFile = new File(projectsDir + "/" + fileName);
			testfile = projectFile.toURI().toURL();
			obsProject = null;
		} catch (MalformedURLException e) {
			throw new TestUtilities.UnableToLoadProjectException("Unable to open the test file ", e);
		}

		ScienceGoal goal;
		try {
			obsProject = ImpexFactory.importObsProject(testfile, false);
			goal = null;
		}
		catch (Exception e) {
			throw new TestUtilities.UnableToLoadProjectException("Unable to open test file : ", e);
		}


		int noOfScienceGoals;
		try {
			noOfScienceGoals = phase2 ? obsProject.getObsProgram().getAbstractScienceGoalCount() : obsProject.getObsProposal().getAbstractScienceGoalCount();
		
			for(int i = 0; i < noOfScienceGoals; i++) {
				if (phase2) {
					goal = (ScienceGoal)obsProject.getObsProgram().getAbstractScienceGoal()[i];
				} else {
					try {
						goal = (ScienceGoal)obsProject.getObsProposal().getAbstractScienceGoal()[i];
					} catch (UnknownEntityException e) {
						throw new TestUtilities.UnableToLoadProjectException("Unable to access the science goal : " + e.getMessage());
					}
				}
				goal.setObsUnitSet(ObsUnitSet.createObsUnitSet());
				ScienceGoalSchedBlockGenerator scienceGoalSchedBlockGenerator = new ScienceGoalSchedBlockGenerator(goal, goal.getObsUnitSet(), false);
				try {
					scienceGoalSchedBlockGenerator.generate();
				} catch (WizardSBGenerationException e) {
					throw new TestUtilities.UnableToLoadProjectException("Unable to generate SBs : " + e.getMessage());
				}
			}
		} catch (UnknownEntityException e1) {
			// An UnknownEntityException from counting or reading the program's goals ends up here,
			// reported as failing to determine the goal count.
			throw new TestUtilities.UnableToLoadProjectException("Unable to determine the number of science goals in the project");
		}
		return obsProject;
	}

	public static ObsProject loadProjectAndGenerateSB(String fileName, Boolean phase2, int scienceGoalIndex) throws TestUtilities.UnableToLoadProjectException {

		File projectsDir = getProjectsDirectory();

		ObsProject obsProject;
		URL testfile = null;
		try {
			File projectFile = new File(projectsDir + "/" + fileName);
			testfile = projectFile.toURI().toURL();
			obsProject = null;
		} catch (MalformedURLException e) {
			throw new TestUtilities.UnableToLoadProjectException("Unable to open the test file ", e);
		}

		try {
			obsProject = ImpexFactory.importObsProject(testfile, false);
		}
		catch (Exception e) {
			throw new TestUtilities.UnableToLoadProjectException("Unable to open test file : ", e);
		}
		ScienceGoal goal = null;
		// For the proposal, the index is checked for a ScienceGoal before the cast. An index
		// beyond the array throws ArrayIndexOutOfBoundsException rather than the checked
		// exception.
		if (!phase2) {
			try {
				if (!(obsProject.getObsProposal().getAbstractScienceGoal()[scienceGoalIndex] instanceof ScienceGoal))
					throw new UnableToLoadProjectException("Unable to find science goal in project");
			} catch (UnknownEntityException e1) {
				throw new UnableToLoadProjectException("Unable to locate science goal in project");
			}
			try {
				try {
					goal = (ScienceGoal)obsProject.getObsProposal().getAbstractScienceGoal()[scienceGoalIndex];
				} catch (UnknownEntityException e) {
					throw new TestUtilities.UnableToLoadProjectException("Unable to access the science goal : " + e.getMessage());
				}
			} finally {

			}
		}
		else {
			if (obsProject.getObsProgram().getAbstractScienceGoal()[scienceGoalIndex] instanceof ScienceGoal)
				goal = (ScienceGoal)obsProject.getObsProgram().getAbstractScienceGoal()[scienceGoalIndex];
			else
				throw new UnableToLoadProjectException("Unable to find science goal in project");
		}
		// The generator writes into the new unit set just attached to the goal; the project is
		// returned with that result.
		goal.setObsUnitSet(ObsUnitSet.createObsUnitSet());
		ScienceGoalSchedBlockGenerator scienceGoalSchedBlockGenerator = new ScienceGoalSchedBlockGenerator(goal, goal.getObsUnitSet(), false);
		try {
			scienceGoalSchedBlockGenerator.generate();
		} catch (WizardSBGenerationException e) {
			throw new TestUtilities.UnableToLoadProjectException("Unable to generate SBs : " + e.getMessage());
		}
		return obsProject;
	}

	/**
	 * Generates the SBs of a ScienceGoal of obsProgram into a new ObsUnitSet
	 *
	 * @param obsProgram
	 * @param scienceGoalIndex specifying the ScienceGoal in obsProgram
	 * @throws UnableToGenerateSBException
	 */
	public static void generateSBs(ObsProgram obsProgram, int scienceGoalIndex) throws UnableToGenerateSBException {
		// Null is rejected explicitly, but the index is not checked. With assertions off, a goal
		// of another kind fails at the cast with ClassCastException.
		if (obsProgram == null)
			throw new NullPointerException("Illegal argument. The argument cannot be null: obsProgram");

		final AbstractScienceGoal abstractScienceGoal = obsProgram.getAbstractScienceGoal(scienceGoalIndex);
		assert abstractScienceGoal instanceof ScienceGoal;
		final ScienceGoal scienceGoal = (ScienceGoal) abstractScienceGoal;
		scienceGoal.setObsUnitSet(ObsUnitSet.createObsUnitSet());
		final ScienceGoalSchedBlockGenerator scienceGoalSchedBlockGenerator = new ScienceGoalSchedBlockGenerator(scienceGoal, scienceGoal.getObsUnitSet(), false);
		try {
			scienceGoalSchedBlockGenerator.generate();
		} catch (WizardSBGenerationException e) {
			throw new UnableToGenerateSBException(e);
		}
	}


	/**
	 * Checked, so callers of loadProjectAndGetScienceGoal and getScienceGoalFromObsProject must
	 * catch or declare it; it carries either a message or a wrapped load failure.
	 */
	public static class UnableToFetchScienceGoalException extends Exception {
		private static final long serialVersionUID = 4406239502898871880L;

		public UnableToFetchScienceGoalException(String message){
			super(message);
		}

		public UnableToFetchScienceGoalException(Exception e){
			super(e);
		}
	}


	/**
	 * Carries a message and, when the failure came from an exception, that exception as the cause.
	 */
	public static class UnableToLoadProjectException extends Exception {
		private static final long serialVersionUID = 2920248610762835987L;

		public UnableToLoadProjectException(String string, Exception e) {
			super(string, e);
		}

		public UnableToLoadProjectException(String message){
			super(message);
		}
	}

	/**
	 * Thrown when the SB generation fails
	 */
	public static class UnableToGenerateSBException extends Exception {
		private static final long serialVersionUID = -990727120094518365L;

		public UnableToGenerateSBException(WizardSBGenerationException e) {
			super(e);
		}
	}

	/**
	 * Helper for SchedBlockWorker.findSBUnderScienceGoal
	 *
	 * @param obsProgram
	 * @param scienceGoalIndex
	 * @param sbType
	 * @return the SB
	 * @throws SchedBlockWorker.SBNotFoundException
	 */
	public static SchedBlock getSBFromObsProgram(ObsProgram obsProgram, int scienceGoalIndex, final SBGeneratorTemplate.SchedBlockType sbType) throws SchedBlockWorker.SBNotFoundException {
		// There is no null check here, so a null obsProgram throws NullPointerException, unlike
		// generateSBs.
		final AbstractScienceGoal abstractScienceGoal = obsProgram.getAbstractScienceGoal(scienceGoalIndex);
		assert abstractScienceGoal instanceof ScienceGoal;
		final ScienceGoal scienceGoal = (ScienceGoal) abstractScienceGoal;

		return SchedBlockWorker.findSBUnderScienceGoal(scienceGoal, sbType);
	}

	/**
	 * Cyclic integer counter. next() adds step and wraps to min once the value would exceed max;
	 * it starts from max, so the first next() returns min. Counter(1, 4, 1) yields 1, 2, 3, 4, 1,
	 * and so on, while Counter(0, 7, 3) yields 0, 3, 6, 0.
	 */
	private static class Counter {
		private int min;
		private int max;
		private int step;
		private int count;

		public Counter(int min, int max, int step) {
			this.min   = min;
			this.max   = max;
			this.step  = step;
			this.count = max;   // at 'next', will advance to min
		}

		public Counter(int max, int step) {
			this(1, max, step);
		}

		public int next() {
			count += step;
			if (count > max)
				count = min;
			return count;
		}

		/**
		 * Returns the value from the most recent next(), or max if next() has not been called yet.
		 */
		public int last() {
			return count;
		}

		public String nextString() {
			return String.valueOf(next());
		}

		/**
		 * Number of distinct values for a positive step: Counter(0, 7, 3) gives (7+3-0)/3 = 3 (0,
		 * 3, 6), and Counter(1, 4, 1) gives 4.
		 */
		public int size() {
			return (max+step-min)/step;
		}
	}
}
