/*
 * Destination side of drag-and-drop for business objects dragged within the tree. It recognizes
 * transferables carrying TransferExportBo.PTN_FLAVOR, unwraps the dragged node, and builds an
 * ImportOperation from dragged object, destination object and action. canImportAt gives that
 * operation to the first importer in a fixed array that claims it, and accepts only if that
 * importer raises no objection. importAt repeats the lookup and performs the import without asking
 * for objections again, so it relies on canImportAt having approved the same drop. Both methods
 * turn any Exception into a false result.
 */
package alma.obsprep.ot.project.transfer;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.ot.project.ProjectTreeNode;
import alma.obsprep.ot.project.ProjectTreeTransferHandler;
import alma.obsprep.ot.project.transfer.botransferrers.Import;
import alma.obsprep.ot.project.transfer.botransferrers.Import_AbstractScienceGoal_to_ObsPhase;
import alma.obsprep.ot.project.transfer.botransferrers.Import_AttachableToTarget_to_ResourceCollection;
import alma.obsprep.ot.project.transfer.botransferrers.Import_AttachableToTarget_to_SubSBCollection;
import alma.obsprep.ot.project.transfer.botransferrers.Import_CompositionChild;
import alma.obsprep.ot.project.transfer.botransferrers.Import_ObsProgram_to_ObsProject;
import alma.obsprep.ot.project.transfer.botransferrers.Import_ObsUnitSet_to_ObsProgram;
import alma.obsprep.ot.project.transfer.botransferrers.Import_ObsUnitSet_to_ObsProgramFolder;
import alma.obsprep.ot.project.transfer.botransferrers.Import_ObsUnitSet_to_ObsUnitSet;
import alma.obsprep.ot.project.transfer.botransferrers.Import_SchedBlock_to_ObsUnitSet;
import alma.obsprep.ot.project.transfer.botransferrers.Import_ScienceGoal_to_PhaseISciencePlanCollection;
import alma.obsprep.ot.project.transfer.botransferrers.Import_Target_to_SchedBlock;
import alma.obsprep.ot.project.transfer.botransferrers.Import_Target_to_TargetCollection;
import alma.obsprep.ot.project.transfer.botransferrers.Import_WorkbookPage_to_ScienceGoal;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.Arrays;
import java.util.logging.Level;

/** {@link Transferable} handler for BO transfers. */
public class TransferImportBo implements TransferImport {

	private Log.Logger logger;

	/** Default constructor. */
	public TransferImportBo() {
		logger = Log.logger(this);
	}

// /////////////////////////
// construction utilities //
// /////////////////////////

	/** All importers, in the search order. */
	private Import[] imps = {
		new Import_AttachableToTarget_to_ResourceCollection(),
		new Import_AttachableToTarget_to_SubSBCollection(),
		new Import_Target_to_TargetCollection(),
		new Import_Target_to_SchedBlock(),
		new Import_AbstractScienceGoal_to_ObsPhase(),
		new Import_ScienceGoal_to_PhaseISciencePlanCollection(),
		new Import_SchedBlock_to_ObsUnitSet(),
		new Import_ObsUnitSet_to_ObsUnitSet(),
		new Import_ObsUnitSet_to_ObsProgram(),
		new Import_ObsUnitSet_to_ObsProgramFolder(),
		new Import_ObsProgram_to_ObsProject(),
		new Import_WorkbookPage_to_ScienceGoal(),
		new Import_CompositionChild() // must come last
	};
	/** Find the appropriate importer. */
	private Import findResponsibleImporter(Import.ImportOperation op) {
		// First match wins, so the array order decides which importer handles an operation; a
		// later importer is consulted only if every earlier one declines.
		for( int i = 0 ; i < imps.length ; ++i ) {
			if( imps[i].responsibleFor(op) ) {
				if( logger.trace() )
					logger.log(Log.TRACE, "found appropriate importer for " + op + ": " + imps[i].getClass().getSimpleName());
				return imps[i];
			}
		}
		
		if( logger.trace() )
			logger.log(Log.TRACE, "couldn't find appropriate importer for " + op);
		// A null result makes canImportAt answer false; in importAt it raises an AssertionError.
		return null;
	}

// ////////////////////////////////
// TransferImport implementation //
// ////////////////////////////////
	
	
	public boolean responsibleFor(DataFlavor[] flavors) {
		// Membership uses DataFlavor equality, so a transferable that also offers other flavors
		// still counts as long as PTN_FLAVOR is among them.
		return Arrays.asList(flavors).contains(TransferExportBo.PTN_FLAVOR);
	}

	public boolean canImportAt(Transferable trans, ProjectTreeNode nDest, int action) {
		// The cheap flavor check runs first, so foreign transferables are refused before
		// getTransferData is attempted.
		if( !responsibleFor(trans.getTransferDataFlavors()) )
			return false;
		
		// TODO: check for stupid loops (e.g., parent -> child)
		
		try {
			// Casts assume both tree nodes hold BusinessObjects; a failed cast is caught below and
			// yields false.
			BusinessObject dest = (BusinessObject) nDest.getUserObject();		
			
			TransferExportBo.ProjectNodeTransport data = (TransferExportBo.ProjectNodeTransport) trans.getTransferData(TransferExportBo.PTN_FLAVOR);
			ProjectTreeNode nDrag = data.node;
			BusinessObject drag = (BusinessObject) nDrag.getUserObject();
			
			// Importers see the dragged object, the destination and the action together, so
			// responsibleFor and objectionAgainst can depend on all three.
			Import.ImportOperation op = new Import.ImportOperation(drag, dest, action);
			Import imp = findResponsibleImporter(op);
			
			if( imp==null ) {
				if( logger.finer() )
					logger.finer("transfer generally not supported: " + op.dragBo + " -> " + op.destBo );
				return false;
			}
			
			// A null value means no objection; a non-null value is the reason for refusing, logged
			// at FINER.
			String objections = imp.objectionAgainst(op);
			if( logger.finer() )
				logger.finer( (objections==null ? "transfer possible" : "transfer rejected because " + objections ) + ": " + ProjectTreeTransferHandler.decode(action) + " " + op.dragBo + " -> " + op.destBo );
			if( objections==null )
				return true;
		} catch( Exception exc ) {
			// Logged at FINE without a stack trace; control falls through to the final false.
			logger.fine("failed to analyse transfer: " + exc );
		}
		
		return false;
	}
	
	/**
	 * Expects canImportAt to have accepted this transferable, destination and action beforehand.
	 */
	public boolean importAt(Transferable trans, ProjectTreeNode nDest, int action) {
		if( logger.debug() )
			logger.log(Log.DEBUG, "requested to import " + trans.getClass().getSimpleName() + "@" + trans.hashCode() + " to " + nDest);
		
		try {
			BusinessObject dest = (BusinessObject) nDest.getUserObject();		
						
			TransferExportBo.ProjectNodeTransport data = (TransferExportBo.ProjectNodeTransport) trans.getTransferData(TransferExportBo.PTN_FLAVOR);
			ProjectTreeNode nDrag = data.node;
			BusinessObject drag = (BusinessObject) nDrag.getUserObject();
			
			Import.ImportOperation op = new Import.ImportOperation(drag, dest, action);
			Import imp = findResponsibleImporter(op);
			
			// AssertionError is an Error, not an Exception, so the catch below does not swallow it
			// and it reaches the caller.
			if( imp==null )
				throw new AssertionError("How could canImportAt return 'yes'? Or was it not called before calling importAt?");
			
			// The importer carries out the change on the destination; a MOVE's removal at the
			// source is done separately by TransferExportBo.finishExport.
			imp.performImport(op);
			return true;
		} catch( Exception exc ) {
			// Unlike canImportAt, failures here are logged at INFO with the full stack trace
			// before false is returned.
			logger.log( Level.INFO, "failed to import data: " + exc, exc);
		}
		
		return false;
	}

}
