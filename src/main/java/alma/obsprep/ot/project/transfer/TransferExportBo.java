/*
 * Source side of drag-and-drop inside the project tree. It wraps a dragged tree node into a
 * transferable under PTN_FLAVOR, and after the drop it removes the dragged business object if the
 * action was a move. Both allowedActions and finishExport choose a per-type exporter by scanning a
 * fixed array and taking the first one whose responsibleFor accepts the object. The wrapper
 * carries the node reference itself, so the import side can reach the dragged node's business
 * object through it.
 */
package alma.obsprep.ot.project.transfer;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.ot.project.ProjectTreeNode;
import alma.obsprep.ot.project.ProjectTreeTransferHandler;
import alma.obsprep.ot.project.transfer.botransferrers.Export;
import alma.obsprep.ot.project.transfer.botransferrers.Export_AbstractScienceGoal;
import alma.obsprep.ot.project.transfer.botransferrers.Export_AttachableToTarget;
import alma.obsprep.ot.project.transfer.botransferrers.Export_CompositionChild;
import alma.obsprep.ot.project.transfer.botransferrers.Export_Field;
import alma.obsprep.ot.project.transfer.botransferrers.Export_ObsUnit;
import alma.obsprep.ot.project.transfer.botransferrers.Export_ObservingGroup;
import alma.obsprep.ot.project.transfer.botransferrers.Export_WorkbookPage;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.logging.Level;

import javax.swing.TransferHandler;

/** {@link ProjectTreeTransferHandler.PTTTransferable} generator and handler
 * for transfer operations within the OT. */
public class TransferExportBo implements TransferExport {

	/**
	 * Set once in the constructor; each log call below is guarded by a level check so message
	 * strings are only built when that level is enabled.
	 */
	private Log.Logger logger;

	/** Default constructor. */
	public TransferExportBo() {
		logger = Log.logger(this);
	}
	
// ////////////////////////
// construction utilities //
// ////////////////////////
	
	/** All the Exporters, in the search order. */
	private Export[] exps = {
		new Export_Field(),
		new Export_ObsUnit(),
		new Export_WorkbookPage(),
		new Export_ObservingGroup(),
		new Export_AttachableToTarget(),		
		new Export_AbstractScienceGoal(),
		new Export_CompositionChild()  // must come last
	};
	/** Find the appropriate exporter. */
	private Export findResponsibleExporter(BusinessObject bo) {
		// Linear scan where the first match wins: a later exporter is consulted only if every
		// earlier one declines, so the array order decides which exporter handles an object.
		for( int i = 0 ; i < exps.length ; ++i ) {
			if( exps[i].responsibleFor(bo) ) {
				if( logger.trace() )
					logger.log(Log.TRACE,
						"found appropriate exporter for " + bo.getClass().getName() + "@" + bo.hashCode() + ": " +
						exps[i].getClass().getName()
					);
				return exps[i];
			}
		}
		if( logger.trace() )
				logger.log(Log.TRACE, "couldn't find appropriate exporter for " + bo.getClass().getName() + "@" + bo.hashCode());
		// A null result is treated by callers as "no actions allowed" (allowedActions) or "skip
		// removal" (finishExport).
		return null;
	}	

// ///////////////////////////////////
// TransferExport implementation //
// ///////////////////////////////////
	
	public int allowedActions(ProjectTreeNode node) {
		// Assumes the node's user object is a BusinessObject; any other object throws
		// ClassCastException here.
		BusinessObject bo = (BusinessObject) node.getUserObject();
		Export exp = findResponsibleExporter(bo);
		if( exp==null )
			return TransferHandler.NONE;
		// The result is a TransferHandler action bitmask, the same form finishExport tests against
		// MOVE.
		return exp.allowedActions(bo);
	}

	public void addFlavor(ProjectTreeTransferHandler.PTTTransferable trans, ProjectTreeNode node) {
		BusinessObject uObject = (BusinessObject) node.getUserObject();
		if( logger.finer() )
			logger.finer("packaging for transfer: " + uObject + "@" + uObject.hashCode());
		// Stored under PTN_FLAVOR, the only flavor TransferImportBo.responsibleFor looks for.
		ProjectNodeTransport pnt = new ProjectNodeTransport(node);
		trans.add(pnt, PTN_FLAVOR);
	}

	/**
	 * Only MOVE has work on the source side; every other case just logs, and no outcome is
	 * reported back to the caller.
	 */
	public void finishExport(Transferable trans, int endAction) {
		if( logger.debug() )
			logger.log(Log.DEBUG, logger.vformat("finishing the export", trans, ProjectTreeTransferHandler.decode(endAction)));
		
		try {
			switch(endAction) {
			
			case TransferHandler.NONE:
				// toplevel: nothing to do
				break;
				
			case TransferHandler.COPY:
				// nothing to do on the source side
				break;
				
			case TransferHandler.MOVE:
				
				// remove the dragged object / node
				{
					// Gets the wrapper back with the same flavor addFlavor used, because the
					// transferable is the only link to the dragged node.
					ProjectNodeTransport data = (ProjectNodeTransport) trans.getTransferData(PTN_FLAVOR);				
					ProjectTreeNode nDrag = data.node;
					BusinessObject drag = (BusinessObject) nDrag.getUserObject();
					
					// The exporter is looked up again because the transferable carries only the
					// node, not the exporter chosen earlier.
					Export exp = findResponsibleExporter(drag);
					if( exp==null ) {
						logger.info("won't finish export: internal inconsistency");
						// This break leaves the switch, not the method, so the closing fine log
						// still runs.
						break;
					}
					// Removal happens only if the exporter permits moving. For example, allowed
					// COPY (1) gives 1 & MOVE (2) = 0, so the element is kept, while COPY_OR_MOVE
					// (3) gives 3 & 2 = 2, so it is removed.
					if( (exp.allowedActions(drag)&TransferHandler.MOVE)==0 ) {
						logger.info("won't finish export: move not supported for this element");
						break;
					}
					// How the object is detached from its parent is left to the exporter.
					exp.performRemoval(drag);
				}
				break;
				
			case TransferHandler.LINK:
				// nothing to do on the source side
				break;
				
			default:
				logger.info("can't finish export: unexpected action: " + endAction );
				break;
			};
		} catch( Exception exc ) {
			// Any exception, such as a failing getTransferData or a bad cast, is logged at FINE
			// and swallowed, so the node stays where it was.
			logger.log(Level.FINE, "failed to finish export: " + exc, exc);
		}
		
		if( logger.fine() )
			logger.fine("end of transfer operation");
	}
	
// ///////////
// utilities //
// ///////////

	/* Define a transfer flavor. */
	public static DataFlavor PTN_FLAVOR = new DataFlavor(
		"application/x-java-jvm-local-objectref; class=" + ProjectNodeTransport.class.getName(),
		"ProjectTreeNode"
	);

// //////////
// toplevel //
// //////////
	
	/** Transfers {@link ProjectTreeNode} objects through a {@link Transferable}. */
	public static class ProjectNodeTransport {
		/** The transferred node. */
		public ProjectTreeNode node = null;
		/** Create a transfer from a node. */
		public ProjectNodeTransport(ProjectTreeNode n) {
			node = n;
		}
		/** Some cryptical description. */
		public String toString() {
			// Produces e.g. "ProjectNodeTransport@1234[content=...]", using "<empty>" when no node
			// is set.
			String cn = getClass().getSimpleName();
			String n = (node==null ? "<empty>" : node.toString());
			return cn + "@" + hashCode() + "[content=" + n + "]";
		}
	}

}
