/*
 * Keeps named perspective descriptors in a map and copies their bytes to and from files named
 * prefix plus name plus suffix in a directory. Descriptors are created on demand by
 * givePerspective, filled by Perspective when it saves, and written out by saveToDirectory.
 * loadFromDirectory adds or replaces descriptors from matching files, then tells the registered
 * Perspective which names it read, so it can check them and refresh the current layout.
 */
package alma.obsprep.guiutil.perspectives;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class PerspectiveRepository
{
	private String storedPerspectivePrefix = "StoredPerspective_";
	private String storedPerspectiveSuffix = ".ser";

	/** Writes every known perspective to its own file in the directory <i>path</i>. */
	public synchronized void saveToDirectory(String path) {
		File folder = new File(path);
		for (Iterator iter = name2perspective.entrySet().iterator(); iter.hasNext();) {
			Map.Entry entry = (Map.Entry) iter.next();
			String perspectiveName = (String) entry.getKey();
			Perspective.PerspectiveDesc perspectiveDesc = (Perspective.PerspectiveDesc) entry
					.getValue();
			// For example, a perspective named main is written to StoredPerspective_main.ser.
			String filename = storedPerspectivePrefix + perspectiveName	+ storedPerspectiveSuffix;
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(new File(folder, filename));
				fos.write(perspectiveDesc.stream.toByteArray());
			} catch (IOException exc) {
				// A failed file shows up only in debug output, and the loop goes on with the next
				// perspective.
				Perspective.debug("could not store perspective " + filename	+ ": " + exc);
			} finally {
				try {
					fos.flush();
					fos.close();
				} catch (Exception e) {
					// do nothing
				}
			}
		}
	}


	/** Reads the stored perspectives found in the directory <i>path</i> and notifies
		the listener about the ones that were read successfully.
	*/
	public synchronized void loadFromDirectory(String path) {
		Vector namesOfSuccessfullyLoaded = new Vector();
		File folder = new File(path);
		FilenameFilter filter = new FilenameFilter() {
			public boolean accept(File folder, String filename) {
				boolean ok1 = filename.startsWith(storedPerspectivePrefix);
				boolean ok2 = filename.endsWith(storedPerspectiveSuffix);
				return ok1 & ok2;
			}
		};

		File[] storedPerspectives = folder.listFiles(filter);
		// listFiles returns null when the path is not a readable directory; treating that as no
		// files lets the loop and the event call run unchanged.
		if (storedPerspectives == null) storedPerspectives = new File[0]; // no such folder
		for (int i = 0; i < storedPerspectives.length; i++) {
			File file = storedPerspectives[i];

			Perspective.PerspectiveDesc desc = null;
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
				int contentSize = (int) file.length(); // Get the size of the
														// file

				// Create and fill the descriptor
				desc = new Perspective.PerspectiveDesc(contentSize);
				synchronized (desc.stream) {
					fis.read(desc.stream.getBuffer());
					desc.stream.setCount(contentSize);
				}

				// The name is the file name minus prefix and suffix: StoredPerspective_main.ser
				// gives main.
				String name = file.getName().substring(
						storedPerspectivePrefix.length(),
						file.getName().length() - storedPerspectiveSuffix.length());
				desc.isDefined = true;
				// An existing descriptor with the same name is replaced, not merged.
				name2perspective.put(name, desc);

				namesOfSuccessfullyLoaded.add(name);
			} catch (Exception exc) {
				if (exc instanceof IOException)
					Perspective.debug("could not read stored perspective " + file.getName() + ": " + exc);
				// Any failure skips the file and leaves its name out of the event; only I/O errors
				// are logged.
				continue;
			} finally {
				try {
					fis.close();
				} catch (Exception e) {
					// do nothing
				}
			}
		}
		fireRepositoryChangedEvent(namesOfSuccessfullyLoaded);
	}




	/** Return the list of current perspective descriptors. */
	protected synchronized String[] getPerspectiveNames() {
		Set names = name2perspective.keySet();
		return (String[]) names.toArray(new String[names.size()]);
	}

	/**
	 * Return the perspective descriptor registered under this
	 * <i>name</i>, registering a new one if there is none yet.
	 */
	synchronized Perspective.PerspectiveDesc givePerspective(String name) {
		Perspective.PerspectiveDesc ret = (Perspective.PerspectiveDesc) name2perspective
				.get(name);
		if (ret == null) {
			ret = new Perspective.PerspectiveDesc();
			name2perspective.put(name, ret);
		}
		return ret;
	}

	/**
	 * Remove the perspective descriptor registered under this
	 * <i>name</i>.
	 */
	synchronized void removePerspective(String name) {
		name2perspective.remove(name);
	}

	private HashMap name2perspective = new HashMap();




	protected synchronized void setRepositoryListener(Perspective l) {
this.repositoryListener = l;
	}

	protected void fireRepositoryChangedEvent(Vector namesOfSuccessfullyLoaded) {
		// No event is sent without a listener or when nothing was read, so an empty or missing
		// directory causes no reload.
		if (repositoryListener != null && namesOfSuccessfullyLoaded.size() > 0) {
			String[] names = new String[namesOfSuccessfullyLoaded.size()];
			namesOfSuccessfullyLoaded.copyInto(names);
			repositoryListener.perspectiveRepositoryChanged(names);
		}
	}

	private Perspective repositoryListener;

}
