package alma.obsprep.ot.project;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.AbstractScienceGoal;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.SpectralSpec;

import javax.swing.tree.DefaultMutableTreeNode;

/** A node of a project tree; its user object is a business object. */
public class ProjectTreeNode extends DefaultMutableTreeNode {

    private static final long serialVersionUID = 1L;

    private boolean highlight;

    public ProjectTreeNode(BusinessObject bo) {
        super(bo);
    }

    /** A highlighted node is drawn marked (e.g. the targets a selected object is attached to). */
    public void setHighlight(boolean highlight) {
        this.highlight = highlight;
    }

    public boolean isHighlight() {
        return highlight;
    }

    /** @return what the spatial editor shows for this node: a field source, else the goal or SB above */
    public BusinessObject spatialBO() {
        return getUserObject() instanceof FieldSource ? (BusinessObject) getUserObject() : document();
    }

    /** @return what the spectral editor shows for this node: a spectral spec, else the goal or SB above */
    public BusinessObject spectralBO() {
        return getUserObject() instanceof SpectralSpec ? (BusinessObject) getUserObject() : document();
    }

    private BusinessObject document() {
        // Walks from this node up to the root, and the node itself counts, so a goal or SB node
        // returns its own object. Returns null when no goal or SB lies on the way up.
        for (DefaultMutableTreeNode n = this; n != null; n = (DefaultMutableTreeNode) n.getParent()) {
            if (n.getUserObject() instanceof AbstractScienceGoal || n.getUserObject() instanceof SchedBlock) {
                return (BusinessObject) n.getUserObject();
            }
        }
        return null;
    }

    @Override
    public String toString() {
        // A node without a user object shows an empty label rather than failing.
        return getUserObject() == null ? "" : ((BusinessObject) getUserObject()).getNameOrDefault();
    }
}
