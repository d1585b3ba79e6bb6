/*
 * Drives ProjectTreeTransferHandler without a visible tree. transfer() selects a source node in a
 * JTree and exports it to a private Clipboard with a cut or copy action. It then selects the
 * target node and imports the clipboard contents there. Each test starts from a project of two
 * observing unit sets, a and b, each holding one scheduling block, and the block in a is named
 * first.
 */
package alma.obsprep.ot.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.TestUtilities;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.ot.persistence.ImpexFactoryTest;

import java.awt.datatransfer.Clipboard;

import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;

import org.junit.Before;
import org.junit.Test;

/** Cut, copy and paste of project tree nodes (a drop takes the same way with the drop action). */
public class ProjectTreeTransferHandlerTest {

    /**
     * JUnit makes a new instance for each test, so the handler, clipboard and tree start empty
     * each time.
     */
    private final ProjectTreeTransferHandler handler = new ProjectTreeTransferHandler();
    private final Clipboard clip = new Clipboard("test");
    private final JTree tree = new JTree();
    private ObsUnitSet a, b;

    @Before
    public void twoSetsOfOneSB() throws Exception {
        new ImpexFactoryTest().settings();
        ObsUnitSet plan = TestUtilities.makeObsProjectWithSBs(2, 1).getObsProgram().getObsPlan();
        a = plan.getObsUnitSet(0);
        b = plan.getObsUnitSet(1);
        a.getSchedBlock(0).setName("first");
    }

    private JTree select(BusinessObject bo) {
        // The selection path holds only one node wrapping the object, and the handler reads its
        // source and its target from this selection.
        tree.setSelectionPath(new TreePath(new ProjectTreeNode(bo)));
        return tree;
    }

    private boolean transfer(BusinessObject from, int action, BusinessObject to) {
        handler.exportToClipboard(select(from), clip, action);
        // The same tree is reselected to the target before the import, and the clipboard's
        // contents go into the TransferSupport; the result is whether the handler accepted the
        // paste.
        return handler.importData(new TransferHandler.TransferSupport(select(to), clip.getContents(null)));
    }

    @Test
    public void cutSchedBlockLandsInOtherSet() throws Exception {
        assertTrue(transfer(a.getSchedBlock(0), TransferHandler.MOVE, b));
        assertEquals(0, a.getSchedBlockCount());
        // A move empties a and appends the block after b's own block, at index 1.
        assertEquals("first", b.getSchedBlock(1).getName());
    }

    @Test
    public void copiedSchedBlockIsANewOne() throws Exception {
        SchedBlock sb = a.getSchedBlock(0);
        assertTrue(transfer(sb, TransferHandler.COPY, a));
        assertEquals(2, a.getSchedBlockCount());
        assertEquals("first", a.getSchedBlock(1).getName());
        // The copy keeps the name but gets a new entity id.
        assertNotEquals(sb.getEntityID(), a.getSchedBlock(1).getEntityID());
    }

    @Test
    public void targetsAndFieldsAreCopiedToOtherGoalsAndTargets() {
        ScienceGoal sg = ScienceGoal.createScienceGoal(), other = ScienceGoal.createScienceGoal();
        TargetParameters tp = sg.getKeyTargetParameters();
        assertTrue(transfer(tp, TransferHandler.COPY, other));
        assertEquals(1, other.getTargetParametersCount());
        assertTrue(transfer(tp.getField(0), TransferHandler.COPY, other.getTargetParameters(0)));
        assertEquals(2, other.getTargetParameters(0).getFieldCount());
        // A field is accepted by a target but refused by a goal, and a refused paste returns
        // false.
        assertFalse(transfer(tp.getField(0), TransferHandler.COPY, other));
    }

    @Test
    public void aProgramIsCopiedToAnotherProject() throws Exception {
        ObsProject other = TestUtilities.makeObsProject();
        assertTrue(transfer(a.getObsProject().getObsProgram(), TransferHandler.COPY, other));
        SchedBlock copy = other.getObsProgram().getObsPlan().getObsUnitSet(0).getSchedBlock(0);
        assertEquals("first", copy.getName());
        assertNotEquals(a.getSchedBlock(0).getEntityID(), copy.getEntityID());
        // Once copied into another project, the block's project reference names the new project's
        // entity id.
        assertEquals(other.getEntityID(), copy.getCastorObject().getObsProjectRef().getEntityId());
    }

    @Test
    public void setIsNotPutIntoItself() {
        // A set cannot be pasted into itself, so a still has no child set, while pasting it into b
        // adds one.
        assertFalse(transfer(a, TransferHandler.COPY, a));
        assertEquals(0, a.getObsUnitSetCount());
        assertTrue(transfer(a, TransferHandler.COPY, b));
        assertEquals(1, b.getObsUnitSetCount());
    }
}
