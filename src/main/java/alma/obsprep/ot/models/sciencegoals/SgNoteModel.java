/*
 * Publishes a science goal's name and note to two fields and writes edits of either back to the
 * goal. With no goal neither direction does anything, and any other field is ignored.
 */
package alma.obsprep.ot.models.sciencegoals;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;

/** The general page of a science goal: its name and its note. */
public class SgNoteModel extends Model {

	public static final FieldID FID_NAME = new FieldID(ScienceGoal.class, "name");
	public static final FieldID FID_NOTE = new FieldID(ScienceGoal.class, "note");

	public SgNoteModel(ScienceGoal sg) {
		super(sg);
	}

	@Override
	public void publish() {
		ScienceGoal sg = (ScienceGoal) getDocument();
		if (sg != null) {
			publish(FID_NAME, sg.getName());
			publish(FID_NOTE, sg.getNote());
		}
	}

	@Override
	public Object update(Editor e, FieldID fid, Object value) {
		ScienceGoal sg = (ScienceGoal) getDocument();
		if (sg != null && fid.equals(FID_NAME)) {
			sg.setName((String) value);
		} else if (sg != null && fid.equals(FID_NOTE)) {
			sg.setNote((String) value);
		}
		// The value is returned as given, so the field keeps what was typed.
		return value;
	}
}
