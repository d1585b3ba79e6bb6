package alma.obsprep.guiutil.mvc;

/** A view that shows one part (page) of a multi-part document at a time, or all of them. */
public interface MultipageView {
    /**
     * true shows every page in one view; false shows one page at a time.
     */
    void showAllPageInOneView(boolean all);

    boolean hasPageNumbers();

    void displayPageNumber(int page) throws MultipageViewException;

    void displayPageFor(Object part) throws MultipageViewException;
}
