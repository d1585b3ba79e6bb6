/*
 * Loads the application's icons once, when the class is first initialized, by filling its static
 * fields in the order they are written. Each field calls getIcon, which resolves a file name
 * against the fixed resources directory, or getIcon2, which passes no directory and uses the name
 * as a path of its own. Either call throws a RuntimeException when the resource cannot be found.
 * During static initialization that failure surfaces as an ExceptionInInitializerError, so one
 * missing image makes the whole class unusable.
 */
package alma.obsprep.ot.gui.resources;

import alma.obsprep.util.MiscUtils;

import java.io.File;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * This class provides access to system icons and images.
 * 
 */
public class Icons {

	/**
	 * This field must stay declared above every icon field. Static initializers run in textual
	 * order, so if it were moved below them, getIcon would be handed a null directory.
	 */
	private static final File PATH_TO_IMAGES = new File( "alma/obsprep/ot/gui/resources" );
	
	/*
	 * The usual form is Icon something = Icons.getIcon( "something.png" );
	 */

	/**
	 * Loads an icon from the GUI resources directory.
	 * 
	 * @param name
	 *            file name
	 * @return icon
	 */
	public static ImageIcon getIcon( String name ) {
		// Lookup combines this fixed directory with the file name. For example, "plus14x14.png" is
		// searched for under alma/obsprep/ot/gui/resources.
		URL imageURL = MiscUtils.findResource( PATH_TO_IMAGES, name );
		if (imageURL != null) {
			return new ImageIcon( imageURL );
		}
		// Fails fast instead of returning null, so any field that loads successfully always holds
		// a non-null icon.
		throw new RuntimeException( "Image " + name + " not found" );
	}

	
	/**
	 * Like getIcon, but the name is looked up without the GUI resources directory.
	 * 
	 * @param name
	 *            resource path
	 * @return icon
	 */
	public static Icon getIcon2( String name ) {
		
		// Passing null as the directory gives the lookup only the name. Names such as
		// "etool16/import_wiz.gif" therefore carry their own subdirectory.
		URL imageURL = MiscUtils.findResource( null, name );
		if (imageURL != null) {
			return new ImageIcon( imageURL );
		}
		// Same failure rule as getIcon: a missing image throws rather than yielding null.
		throw new RuntimeException( "Image " + name + " not found" );
	}

	/*
	 * General Icons
	 */

	public static final Icon phase1Project = getIcon( "phase1_inv_16x16.png" );
	public static final Icon phase1DDTProject = getIcon( "ddt_phase1_inv_16x16.png" );
	public static final Icon phase2Project = getIcon( "phase2_inv_16x16.png" );
	public static final Icon phase2VLBIProject = getIcon( "phase2VLBI_inv_16x16.png" );
	public static final Icon commissionProject = getIcon( "commission_inv_16x16.png" );
	
	public static final Icon plus = getIcon( "plus14x14.png" );
	public static final Icon minus = getIcon( "minus14x14.png" );
	public static final Icon question = getIcon( "question14x14.png" );

	/*
	 * Icons for the phase2 button bar
	 */
	public static final Icon sendToArchive = getIcon( "sendToArchive.gif" );
	public static final Icon retrieveFromArchive = getIcon( "retrieveFromArchive.png" );
	public static final Icon newScienceGoalPhase2 = getIcon( "newScienceGoalPhase2.png" );
	public static final Icon newGenerateSB = getIcon( "newGenerateSB2.png" );
	public static final Icon clock = getIcon( "clock.png" );

	/*
	 * Project icons
	 */
	public static final Icon project = getIcon( "obs-project.png" );
	/**
	 * Proposal and program load the same file. Each getIcon call builds a new ImageIcon, so they
	 * are separate objects showing the same image.
	 */
	public static final Icon proposal = getIcon( "obs-program.png" );
	public static final Icon program = getIcon( "obs-program.png" );

	/*
	 * Science goal icons
	 */
	// Aperture region icons
	public final static Icon circle = getIcon( "circle3.GIF" );
	public final static Icon rectangle = getIcon( "rectangle2.GIF" );
	public final static Icon ellipse = getIcon( "ellipse.GIF" );
	public final static Icon polygon = getIcon( "polygon.GIF" );
	// ScienceGoal or ObsUnitSet group icons
	public final static Icon schedBlock = getIcon( "SB.png" );
	public final static Icon obsUnitSet = getIcon( "OUS.png" );
	public final static Icon calibratorFolder = getIcon( "calibrator_folder.png" );
	public final static Icon targetFolder = getIcon( "target_folder.png" );
	public final static Icon spectralSetupElement = getIcon( "spectral-setup-element2.GIF" );
	public final static Icon observingGroup = getIcon( "observingGroup.png" );
	// ScienceGoal or ObservingGroup target source icon
	public final static Icon target = getIcon( "target.png" );
	public final static Icon calibrator = getIcon( "calibrator.png" );

	/*
	 * Problem Icons
	 */
	public static final Icon warning = getIcon( "warning.gif" );
	public static final Icon error = getIcon( "error.gif" );
	public static final Icon info = getIcon( "info.gif" );
	/**
	 * The _co overlay variants are loaded like any other icon. They share the fail-on-missing
	 * rule, so renaming the image files breaks class initialization.
	 */
	public static final Icon warning_overlay = getIcon("warning_co.gif");
	public static final Icon error_overlay = getIcon("error_co.gif");
	
	/*
	 * Icons for the tool bar
	 */
	public static final Icon magnify = getIcon( "Magnifier.png" );
	/**
	 * Toolbar entries mix the two loaders. Names containing a subdirectory prefix go through
	 * getIcon2, while plain file names go through getIcon.
	 */
	public static final Icon importProject = getIcon2( "etool16/import_wiz.gif" );
	public static final Icon exportProject = getIcon2( "etool16/export_wiz.gif" ); 
	public static final Icon newProposal = getIcon2( "obj16/file_obj.gif" );
	public static final Icon newProject = getIcon2( "elcl16/add_as_source_folder.gif" );
	public static final Icon save = getIcon( "save_edit.png" );
	public static final Icon open = getIcon( "fldr_obj.png" );
	public static final Icon runCalTool = getIcon ( "impc_obj.png" );
	public static final Icon runETC = getIcon( "calculator.png" ); 
	public static final Icon runMapper = getIcon2( "eview16/source.gif" );
	public static final Icon help = getIcon( "help.png" ); 
	public static final Icon library = getIcon( "library_obj.png" );
	public static final Icon validateProject = getIcon( "translate.png" ); 
	public static final Icon seeNextProblem = getIcon( "shift_r_edit.png" );
	public static final Icon seePreviousProblem = getIcon( "shift_l_edit.png" );
	public static final Icon optical = getIcon( "optical.png" );
	public static final Icon scienceGoal = getIcon( "ScienceGoal.png" );
	public static final Icon attach = getIcon( "attach.gif" );
	
	/*
	 * Icons for the view buttons.
	 */
	public static final Icon minimizeView = getIcon2( "elcl16/thin_min_view.gif" );
	/**
	 * These view-button images also resolve through getIcon2, with a subdirectory in the name.
	 */
	public static final Icon restoreView = getIcon2( "elcl16/thin_restore_view.GIF" );
	public static final Icon closeView = getIcon2( "elcl16/thin_close_view.gif" );
	
	/*
	 * Application icon.
	 */
	public final static ImageIcon otIcon = getIcon( "ot-icon.gif" );

	/*
	 * Miscellaneous Icons
	 */
	public final static ImageIcon okay = getIcon( "green-okay.gif" );
	/**
	 * These three are loaded with getIcon2. Their paths are looked up outside the resources
	 * directory that getIcon uses.
	 */
	public final static Icon delete = getIcon2("obj16/delete_obj.gif");
	public final static Icon destroy = getIcon2("elcl16/trash.gif");
	public final static Icon close = getIcon2("elcl16/close_view.gif");
	
	/*
	 * Filter panel icons
	 */
	public final static Icon rangeSliderThumb = getIcon( "filter_slide_knob.png" );
	/**
	 * The filter enable and disable states use two separate image files. Swapping between them is
	 * left to whoever reads these fields.
	 */
	public final static Icon filterDisabled = getIcon( "delete-gray.png" );
	public final static Icon filterEnabled = getIcon( "add.png" );
	
}
