/*
 * Reads a colon-separated spectral line catalogue into a shared, de-duplicated and
 * frequency-sorted Glazed Lists pool, and hands it out through a lazily created static instance.
 * The constructor either parses the file on the calling thread or starts a SwingWorker and blocks
 * on monitor until the worker's done() calls notifyAll. Both load paths parse every row into a
 * temporary list first and only then replace the pool's contents under its write lock. Later
 * reloads through load(URL) reuse the same worker without anyone waiting. The progress monitor is
 * built on the event dispatch thread and handed back through a static field.
 */
package alma.obsprep.services.experts.spectralline;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.guiutil.mvc.widgets.IndeterminateProgressMonitor;
import alma.obsprep.util.GUIUtilities;
import alma.obsprep.util.MiscUtils;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.SortedList;
import ca.odell.glazedlists.UniqueList;

import java.awt.Component;
import java.awt.Dialog;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.supercsv.cellprocessor.Optional;
import org.supercsv.cellprocessor.ParseBool;
import org.supercsv.cellprocessor.ParseDouble;
import org.supercsv.cellprocessor.ParseInt;
import org.supercsv.cellprocessor.StrReplace;
import org.supercsv.cellprocessor.constraint.NotNull;
import org.supercsv.cellprocessor.constraint.StrMinMax;
import org.supercsv.cellprocessor.constraint.StrNotNullOrEmpty;
import org.supercsv.cellprocessor.ift.CellProcessor;
import org.supercsv.io.CsvBeanReader;
import org.supercsv.io.ICsvBeanReader;
import org.supercsv.prefs.CsvPreference;

/**
 *
 * Database of spectral lines imported from CSV file
 *
 */
public class SpectralLineCatalogue {
    
    /**
     * Quote character is the double quote, the field delimiter is a colon, not a comma, and rows
     * end with CRLF.
     */
    final CsvPreference csvPrefs = new CsvPreference.Builder('"', ':', "\r\n").build();
    /**
     * Column names, in file order, that CsvBeanReader maps onto SpectralLineCsvEntry properties;
     * entry i must line up with userProcessors[i], and both arrays hold 17 entries.
     */
    private final String[] header = new String[] {
            "line_id", 
            "species_id", 
            "s_name_noparens",
            "chemical_name",
            "orderedfreq",
            "resolved_QNs",
            "sijmu2",
            "lovas_int",
            "E_up_K",
            "planet",
            "ism_hotcore", 
            "ism_diffusecloud", 
            "comet", 
            "ism_darkcloud",
            "extragalactic", 
            "agb_ppn_pn", 
            "top20"
    };
    
    /**
     * One processor per header column. A literal NULL in sijmu2 or E_up_K becomes "-1" and then
     * -1.0, so -1 marks a missing value; Optional turns an empty cell into null. Any cell that
     * fails to parse throws, which ends the whole load before the pool is touched.
     */
    private final CellProcessor[] userProcessors = new CellProcessor[] {
            new ParseInt(),
            new ParseInt(),
            new StrNotNullOrEmpty(),
            new StrNotNullOrEmpty(),
            new Optional(new ParseDouble()), // frequency
            new NotNull(), // quantum numbers
            new StrReplace("NULL", "-1", new ParseDouble()), // line strength
            new Optional(new StrMinMax(0, Integer.MAX_VALUE)), // line intensity
            new StrReplace("NULL", "-1", new ParseDouble()), // upper state energy
            new ParseBool(), // planet
            new ParseBool(), // ism_hotcore
            new ParseBool(), // diffusecloud
            new ParseBool(), // comet
            new ParseBool(), // darkcloud
            new ParseBool(), // extragalactic
            new ParseBool(), // agb_ppn_pn
            new Optional(new ParseInt()) // top20
    };
    
    private final BasicEventList<SpectralLine> root = new BasicEventList<SpectralLine>(94000); // Pre-allocate for typical catalogue size. 
    /**
     * View of root with duplicate lines collapsed; loaders write through this view, not through
     * root.
     */
    private final UniqueList<SpectralLine> allLines = new UniqueList<SpectralLine>(root);
    /**
     * Live view of allLines ordered by ascending frequency; it re-sorts itself whenever allLines
     * changes.
     */
    private SortedList<SpectralLine> linesByFrequency = new SortedList<SpectralLine>(allLines, SpectralLineComparators.FREQUENCY_COMPARATOR);
    
    /**
     * Public and mutable: setInstance can replace it, and a null value makes the next getInstance
     * build a fresh catalogue.
     */
    public static SpectralLineCatalogue INSTANCE = null;
    
    /**
     * Written by makeProgressMonitor on the event dispatch thread and then read back by the thread
     * that requested the monitor.
     */
    private static IndeterminateProgressMonitor progressMonitor = null;

    public static final SpectralLineCatalogue getInstance() {
        // Defaults to the path that loads through the background worker and waits for it.
        return getInstance(true);
    }
    
    /**
     * The flag only matters on the first call, which constructs and loads while holding the class
     * lock; later calls return the existing instance whatever flag they pass.
     */
    public static final SpectralLineCatalogue getInstance(boolean isProgressDialogsToBeDisplayed) {
        if (INSTANCE == null) {
             synchronized(SpectralLineCatalogue.class) {
                 if (INSTANCE == null) {
                     INSTANCE = new SpectralLineCatalogue(isProgressDialogsToBeDisplayed);
                         assert(INSTANCE != null);
                 }
             }
        }
        return INSTANCE;
    }
    
    
    /**
     * Instantiate the catalogue from the bundled CSV file, unless the
     * "userSLC" system property is set.  If isInForeground, the file is
     * loaded by a background worker and this constructor waits for it
     * to finish; otherwise it is loaded directly.
     */
    public SpectralLineCatalogue(boolean isInForeground) {
        // Boolean.getBoolean is true only when the userSLC system property equals "true", ignoring
        // case; in that case nothing is loaded and the pool stays empty.
        if (!Boolean.getBoolean("userSLC")) {
            // The otData.dir system property must be set, because new File with a null path throws
            // NullPointerException.
            final File configPath = new File(
                    System.getProperty("otData.dir")
                    ); 
            final String catalogueFileName = "splatalogue.csv";
            final URL csvFile = MiscUtils.findResource(configPath, catalogueFileName);
            if (isInForeground) {
                    SwingWorker<List<SpectralLine>,Void> loader = getLoader(csvFile);
                    // execute returns at once. The wait below relies on done(), which SwingWorker
                    // runs on the event dispatch thread, so this path must be entered from some
                    // other thread.
                    loader.execute();
                    // Blocks the constructing thread until the worker's done() notifies the
                    // monitor. isDone() is checked holding the monitor, so a done() that comes
                    // after the check notifies a thread already waiting; re-checking it also
                    // covers wake-ups that happen before loading has finished. The monitor field
                    // is set before this body runs, even though it is declared further down.
                    synchronized(monitor) {
                        while( !loader.isDone() ) {
                            try {
                                // An interrupt is swallowed and the loop goes back to waiting, so
                                // this constructor returns only once the worker has finished.
                                monitor.wait();
                            } catch (InterruptedException e) {
                                // Do nothing
                            }
                        }
                    }
            } else {
                // Parses on the calling thread with no progress dialog; the Javadoc on
                // loadCatalogue requires this to be a thread other than the event dispatch thread.
                loadCatalogue(csvFile);
        }
    }
    }
        
    /**
     * SwingUtilities.invokeAndWait throws an Error when called on the event dispatch thread. Both
     * callers reach it only from other threads, and its checked exceptions are printed rather than
     * propagated.
     */
    private static void invokeAndWait(Runnable runnable) {
        try {
            SwingUtilities.invokeAndWait(runnable);
        } catch (Exception e) {
            e.printStackTrace();;
        }
    }
    
    /**
     * When called off the event dispatch thread, re-runs itself on it through invokeAndWait. The
     * inner call takes the direct branch and stores the monitor in the static field, which the
     * outer call then returns.
     */
    private static IndeterminateProgressMonitor makeProgressMonitor(
            final Component parentComponent, 
            final Object message,
            final String note,
            final Dialog.ModalityType modality
            ) 
    {
        if (!SwingUtilities.isEventDispatchThread()) {
            invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    progressMonitor = 
                            makeProgressMonitor(
                                    parentComponent, 
                                    message, 
                                    note,
                                    modality);
                }
            });
            return progressMonitor;
        }
        progressMonitor = new IndeterminateProgressMonitor(
                parentComponent, 
                message, 
                note, 
                modality
                );
        progressMonitor.setMillisToPopup(0);
        return progressMonitor;
    }




    /**
     * Load the catalogue synchronously.  This method must be executed
     * in a background thread (i.e. <i>NOT</i> the event dispatch thread).
     */
    private void loadCatalogue(URL location) {
        try {
            InputStream stream = location.openStream();
            InputStreamReader streamReader = new InputStreamReader(stream);
            ICsvBeanReader csvReader = new CsvBeanReader(streamReader, csvPrefs);
            // Rows are collected here in full first, so a failure part-way through the file leaves
            // the previous pool contents unchanged.
            List<SpectralLine> fromDisk = new ArrayList<SpectralLine>(94000); // Pre-allocate for typical catalogue size.
            SpectralLineCsvEntry row;
            while ((row = csvReader.read(SpectralLineCsvEntry.class, 
                            header, 
                            userProcessors)) != null) 
            {
                SpectralLine transitionLine = row.toSpectralLine();
                fromDisk.add(transitionLine);
            }
            csvReader.close();
            // Holding the write lock around clear and addAll means lock-holding readers of the
            // pool or its sorted view see either the old content or the new content, never a
            // half-filled list.
            allLines.getReadWriteLock().writeLock().lock();
            try {
                allLines.clear();
                allLines.addAll(fromDisk);
            } finally {
                allLines.getReadWriteLock().writeLock().unlock();
            }               
 
        } catch (InterruptedIOException e) {
            Log.logger(this).log(Level.WARNING, 
                    "User interrupted spectral line catalogue initialisation"
                    );
        } catch (IOException e) {
            Log.logger(this).log(Level.WARNING, 
                    "Cannot read line catalogue: " + e.getMessage(),
                    e
                    );
        } catch (Exception e) {
                e.printStackTrace();
        }
    }

    
    /**
     * Get a SwingWorker to load the catalogue from a CSV file
     * into a Glazed List pool in the background.
     * @param location Location of CSV file.
     * @return SwingWorker
     */
    private SwingWorker<List<SpectralLine>, Void> getLoader(final URL location) 
    {
        final SwingWorker<List<SpectralLine>, Void> loader =
                new SwingWorker<List<SpectralLine>, Void>() {

                    final List<SpectralLine> loaded = new ArrayList<SpectralLine>(94000);

                    public List<SpectralLine> doInBackground() {
                        // doInBackground runs on the worker thread, so this call goes through
                        // invokeAndWait and waits until the dialog exists.
                        IndeterminateProgressMonitor ipm = 
                                SpectralLineCatalogue.makeProgressMonitor(
                                        null, 
                                        "Loading Spectral Line Catalogue", 
                                        "Loading offline database from disk...", 
                                        Dialog.ModalityType.DOCUMENT_MODAL
                                        );
                        // The monitor listens to this worker's property change events, such as its
                        // state moving to DONE.
                        addPropertyChangeListener(ipm);
                        try {
                            InputStream stream = location.openStream();
                            InputStreamReader streamReader = new InputStreamReader(stream);
                            ICsvBeanReader csvReader = new CsvBeanReader(streamReader, csvPrefs);
                            List<SpectralLine> fromDisk = new ArrayList<SpectralLine>(93000);
                            SpectralLineCsvEntry row;
                            while ((row = csvReader.read(SpectralLineCsvEntry.class, 
                                            header, 
                                            userProcessors)) != null) 
                            {
                                SpectralLine transitionLine = row.toSpectralLine();
                                fromDisk.add(transitionLine);
                            }
                            csvReader.close();
                            // The note is changed on the event dispatch thread, and the call waits
                            // for that before the pool is locked and updated.
                            SpectralLineCatalogue.invokeAndWait(                                     
                                () -> ipm.setNote("Adding lines to pool.")
                                );       
                            allLines.getReadWriteLock().writeLock().lock();
                            try {
                                allLines.clear();
                                allLines.addAll(fromDisk);
                            } finally {
                                allLines.getReadWriteLock().writeLock().unlock();
                            }               

                         } catch (InterruptedIOException e) {
                            Log.logger(this).log(Level.WARNING, 
                                    "User interrupted spectral line catalogue initialisation"
                                    );
                            GUIUtilities.error(null, "User interrupted spectral line catalogue initialisation");
                         } catch (IOException e) {
                            Log.logger(this).log(Level.WARNING, 
                                    "Cannot read line catalogue: " + e.getMessage(),
                                    e
                                    );
                            GUIUtilities.error(null, "Cannot read line catalogue: " + e.getMessage(), e);
                        } catch (Exception e) {
                                e.printStackTrace();
                                GUIUtilities.error(null, "Problem loading catalogue: " + e.getMessage(), e);
                        }
                        return loaded;
                    }

                    // SwingWorker runs done() on the event dispatch thread after doInBackground
                    // returns or throws. notifyAll wakes the waiting constructor; for load(URL)
                    // nobody is waiting and the call has no effect.
                    public void done() {
                        synchronized(monitor) {
                            monitor.notifyAll();
                        }
                    }

                };
            return loader;
    }
    
    /**
     * Returns the de-duplicated view, not root; it shares the read/write lock that the loaders
     * hold while replacing content.
     */
    public EventList<SpectralLine> getRootCatalogue() {
        return allLines;
    }
    
    /**
     * Same lines as getRootCatalogue, ordered by FREQUENCY_COMPARATOR and kept current as the pool
     * is reloaded.
     */
    public Collection<SpectralLine> getLinesByFrequency() {
        return linesByFrequency;
    }
    
    /**
     * Shared by every worker from getLoader and by the constructor's wait loop.
     */
    private Object monitor = new Object();
    
    /**
     * Load a new CSV file into the database in the background.
     */
    public void load(URL url) {
        // Returns immediately. The worker is created and started from the event dispatch thread,
        // and the pool is cleared and refilled only after the whole new file has parsed.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                final SwingWorker<List<SpectralLine>,Void> loader = getLoader(url);
                loader.execute();
            }
        });
            
    }
    
    public static void setInstance(SpectralLineCatalogue slp) {
        // Later getInstance calls return this object without loading anything.
        INSTANCE = slp;
    }
    
}
