package alma.obsprep.ot.project.transfer.botransferrers;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.workbooks.WorkbookPage;

import javax.swing.TransferHandler;

/** A page of a goal's editor: its content is copied onto another goal, never moved. */
public class Export_WorkbookPage implements Export {

	@Override
	public boolean responsibleFor(BusinessObject bo) {
		return bo instanceof WorkbookPage;
	}

	@Override
	public int allowedActions(BusinessObject bo) {
		return TransferHandler.COPY;
	}

	/**
	 * allowedActions offers only COPY. A removal that arrives here anyway throws.
	 */
	@Override
	public void performRemoval(BusinessObject bo) {
		throw new UnsupportedOperationException("workbook pages are only copied");
	}
}
