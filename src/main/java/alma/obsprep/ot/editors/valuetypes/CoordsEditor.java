package alma.obsprep.ot.editors.valuetypes;

import alma.obsprep.guiutil.mvc.FieldID;

/** The field names shared by the coordinate editors. */
public class CoordsEditor {

	/** A coordinate system (a SkyCoordinates SYSTEM_ value) set from outside the coordinate editor. */
	public static final FieldID FID_COORDS_SYSTEM = new FieldID("CoordsEditor.coordsSystem");
}
