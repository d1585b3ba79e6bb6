package alma.obsprep.ot.project.transfer.botransferrers;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.ot.project.ProjectTreeTransferHandler;

/** Puts a transferred business object at a destination (see TransferImportBo). */
public interface Import {

    /** A business object dragged (or copied) onto another with a TransferHandler action. */
    public static class ImportOperation {
        /**
         * The original object. Importers copy it themselves, so it stays in place until a MOVE
         * removes it in exportDone.
         */
        public final BusinessObject dragBo;
        public final BusinessObject destBo;
        /**
         * A TransferHandler constant; a paste arrives as COPY.
         */
        public final int action;

        public ImportOperation(BusinessObject dragBo, BusinessObject destBo, int action) {
            this.dragBo = dragBo;
            this.destBo = destBo;
            this.action = action;
        }

        @Override
        public String toString() {
            // For example "MOVE goal -> proposal", used in log output.
            return ProjectTreeTransferHandler.decode(action) + " " + dragBo + " -> " + destBo;
        }
    }

    /** @return true if this importer knows the kinds of dragged and destination objects */
    boolean responsibleFor(ImportOperation op);

    /** @return why the import is refused, or null if it can be done */
    String objectionAgainst(ImportOperation op);

    /** Puts a copy of the dragged object at the destination; a MOVE removes the original later. */
    void performImport(ImportOperation op) throws Exception;
}
