package alma.obsprep.ot.models.sciencegoals;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.TechnicalJustification;

/** Finds, keeps and drops a science goal's justification texts by editor (node) name. */
public class TechnicalJustificationListHelper {

	private final ScienceGoal scienceGoal;

	public TechnicalJustificationListHelper(ScienceGoal scienceGoal) {
		this.scienceGoal = scienceGoal;
	}

	private TechnicalJustification find(ScienceGoal sg, String nodeName) {
		// A null goal falls back to the one given to the constructor.
		for (TechnicalJustification tj : (sg == null ? scienceGoal : sg).getTechnicalJustification()) {
			// nodeName is the receiver of equals, so it must not be null. The first match wins,
			// and any later duplicate is never found.
			if (nodeName.equals(tj.getNodeName())) {
				return tj;
			}
		}
		return null;
	}

	/** @return the goal's justification for the node, or a new empty one that is not in the goal */
	public TechnicalJustification getTechnicalJustification(ScienceGoal sg, String nodeName) {
		TechnicalJustification tj = find(sg, nodeName);
		if (tj == null) {
			tj = TechnicalJustification.createTechnicalJustification();
			tj.setNodeName(nodeName);
		}
		return tj;
	}

	/** Stores the text of the node, adding a justification to the goal if it has none yet. */
	public void updateTechnicalJustification(ScienceGoal sg, String nodeName, String text) {
		TechnicalJustification tj = find(sg, nodeName);
		if (tj == null) {
			tj = TechnicalJustification.createTechnicalJustification();
			tj.setNodeName(nodeName);
			// Here sg itself must not be null, because the new justification is added to it.
			sg.addTechnicalJustification(tj);
		}
		tj.setJustificationText(text);
	}

	public void removeTechnicalJustification(ScienceGoal sg, String nodeName) {
		TechnicalJustification tj = find(sg, nodeName);
		if (tj != null) {
			// Only the first justification with this node name is removed.
			sg.removeTechnicalJustification(tj);
		}
	}
}
