/*
 * Builds a project holding a proposal and a program. The plan is a root OUS with two child OUSs:
 * A, which holds sbA, and an unnamed one. The root also holds sbRoot directly, and a science goal
 * is linked to A. The tests check tree queries, references and deletability, the XML round trip
 * through Apdm_to_BO, a deep copy of A, an OUS status tree and copying of executive fractions.
 * Every test that uses the fields calls build() first, because they are set nowhere else.
 */
package alma.obsprep.bo.obsproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import alma.entity.xmlbinding.obsproject.ScienceGoalT;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsproposal.ExecutiveFraction;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.bo.obsproposal.TimeAllocationBreakdown;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.ot.persistence.Apdm_to_BO;
import alma.obsprep.util.UnitMapConfigurator;
import alma.scheduling.ousstatus.OUSStatus;
import alma.scheduling.sbstatus.SBStatus;

import java.io.StringReader;

import org.junit.BeforeClass;
import org.junit.Test;

/** A project with proposal and program, its OUS tree and SBs, written as documents and read back. */
public class ObsProjectStructureTest {

    private ObsProject project;
    private ObsUnitSet root, a;
    private SchedBlock sbA, sbRoot;
    private ScienceGoal goal;

    @BeforeClass
    public static void units() {
        UnitMapConfigurator.configureUnitMaps();
    }

    private void build() {
        // The proposal and program are set first, so that OUSs added later can find their project.
        project = ObsProject.createObsProject();
        project.setObsProposal(ObsProposal.createObsProposal());
        project.setObsProgram(ObsProgram.createObsProgram());
        root = ObsUnitSet.createObsUnitSet();
        a = ObsUnitSet.createObsUnitSet();
        a.setName("A");
        root.addObsUnitSet(a);
        root.addObsUnitSet(ObsUnitSet.createObsUnitSet());
        sbA = SchedBlock.createSchedBlock();
        sbA.setName("sbA");
        a.addSchedBlock(sbA);
        sbRoot = SchedBlock.createSchedBlock();
        root.addSchedBlock(sbRoot);
        project.getObsProgram().setObsPlan(root);
        // The goal is added to the program before it is linked to A.
        goal = new ScienceGoal(new ScienceGoalT());
        project.getObsProgram().addAbstractScienceGoal(goal);
        goal.setObsUnitSet(a);
    }

    @Test
    public void treeOperations() throws Exception {
        build();
        // The brief description counts only direct children: the two child OUSs and sbRoot.
        assertEquals("(2 OUSs, 1 SB)", root.briefDescription());
        // The count of 3 includes root itself plus A and the unnamed OUS. The 2 SBs include sbA,
        // which sits under A.
        assertEquals(3, root.findObsUnitSets().size());
        assertEquals(2, root.findSchedBlocks().size());
        assertSame(project, a.getObsProject());
        assertSame(a, sbA.getParent());
        assertSame(goal, a.getGeneratingScienceGoal());
        // A's reference is made of the project's entity id and A's own part id.
        assertEquals(project.getEntityID(), a.getReference().getEntityId());
        assertEquals(a.getEntityPartId(), a.getReference().getPartId());
        assertTrue(a.isDeletable());
        // A was deletable before this step. A canceled SB anywhere below root makes root not
        // deletable and rules out SB regeneration.
        sbA.setStatus(SchedBlock.STATUS_CANCELED);
        assertFalse(root.isDeletable());
        assertFalse(root.isSBRegenerationPossible());
    }

    @Test
    public void documentsReadBackJoined() throws Exception {
        build();
        // The project is split into its documents and marshalled to XML strings, with one string
        // per SB.
        Apdm_to_BO.XmlBundle xml = Apdm_to_BO.down(Apdm_to_BO.down(Apdm_to_BO.decompose(project)));
        assertEquals(2, xml.xmlSBs.size());
        Apdm_to_BO.SoBundle so = new Apdm_to_BO.SoBundle();
        so.soProject = alma.entity.xmlbinding.obsproject.ObsProject.unmarshalObsProject(new StringReader(xml.xmlProj));
        so.soProposal = alma.entity.xmlbinding.obsproposal.ObsProposal.unmarshalObsProposal(new StringReader(xml.xmlProp));
        for (String sb : xml.xmlSBs)
            so.soSchedblocks.add(alma.entity.xmlbinding.schedblock.SchedBlock.unmarshalSchedBlock(new StringReader(sb)));
        // adopt joins the project, proposal and SB documents back into business objects.
        // Marshalling again must give the same project XML, and the references to the proposal,
        // the SBs and A must resolve to the objects that were read.
        Apdm_to_BO.BoBundle bo = Apdm_to_BO.getInstance().adopt(so);
        assertEquals(xml.xmlProj, Apdm_to_BO.down(Apdm_to_BO.down(bo)).xmlProj);
        assertSame(bo.boProposal, bo.boProject.getObsProposal());
        // A is the first OUS added to root, so it is at index 0.
        ObsUnitSet readA = bo.boProject.getObsProgram().getObsPlan().getObsUnitSet(0);
        assertEquals("sbA", readA.getSchedBlock(0).getName());
        assertSame(readA, bo.boProject.getObsProgram().getAbstractScienceGoal(0).getObsUnitSet());

        // without the SB documents the references stay unknown
        ObsProject alone = new ObsProject(alma.entity.xmlbinding.obsproject.ObsProject.unmarshalObsProject(new StringReader(xml.xmlProj)));
        try {
            // Without the SB documents, reading the SB reference throws UnknownEntityException.
            // The reference itself is still counted: 1 (sbRoot).
            alone.getObsProgram().getObsPlan().getSchedBlock();
            fail();
        } catch (UnknownEntityException e) {
            assertEquals(1, alone.getObsProgram().getObsPlan().getSchedBlockCount());
        }
    }

    @Test
    public void copyOfASet() {
        build();
        // The copy keeps the name and the one SB but gets a new part id and the status
        // STATUS_NEWPHASE2.
        ObsUnitSet copy = a.deepCopy();
        assertEquals("A", copy.getName());
        assertEquals(ObsUnitSet.STATUS_NEWPHASE2, copy.getStatus());
        assertNotEquals(a.getEntityPartId(), copy.getEntityPartId());
        assertEquals(1, copy.getSchedBlockCount());
    }

    @Test
    public void statusTree() throws Exception {
        // Status tree: r holds a1 and c, and a1 holds one SB status.
        OUSStatus r = OUSStatus.createOUSStatus(), a1 = OUSStatus.createOUSStatus(), c = OUSStatus.createOUSStatus();
        r.addOUSStatus(0, a1);
        r.addOUSStatus(1, c);
        a1.addSBStatus(0, SBStatus.createSBStatus());
        // getOUSStatuses returns 3, so it counts r itself besides a1 and c. The nested SB status
        // is also found.
        assertEquals(3, r.getOUSStatuses().size());
        assertEquals(1, r.getSBStatuses().size());
        // again wraps a1's bound object, so it replaces a1 at index 0 and the count stays 2. A
        // brand-new status matches no child, and replacing it returns false.
        OUSStatus again = new OUSStatus(a1.getCastorObject());
        assertTrue(r.replaceOUSStatus(again));
        assertSame(again, r.getOUSStatus()[0]);
        assertEquals(2, r.getOUSStatus().length);
        assertFalse(r.replaceOUSStatus(OUSStatus.createOUSStatus()));
    }

    @Test
    public void executiveFractionsAreCopied() {
        TimeAllocationBreakdown proposal = TimeAllocationBreakdown.createTimeAllocationBreakdown();
        // getExecutiveFraction(name) is used for every known name. Only EU gets a fraction of 0.4.
        proposal.getExecutiveFraction("EU").getCastorObject().setFraction(0.4);
        TimeAllocationBreakdown sb = TimeAllocationBreakdown.createTimeAllocationBreakdown();
        // Each fraction is deep-copied into the second breakdown. The count must equal the number
        // of known names, and EU keeps 0.4.
        for (String name : ExecutiveFraction.getKnownNameList())
            sb.addExecutiveFraction(proposal.getExecutiveFraction(name).deepCopy());
        assertEquals(ExecutiveFraction.getKnownNameList().length, sb.getExecutiveFraction().length);
        assertEquals(0.4, sb.getExecutiveFraction("EU").getCastorObject().getFraction(), 0.0);
    }
}
