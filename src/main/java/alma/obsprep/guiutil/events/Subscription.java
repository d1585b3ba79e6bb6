/*
 * Handle returned on subscription; it refers weakly to the receiver, and get() gives the receiver
 * back while it is still reachable.
 */
package alma.obsprep.guiutil.events;

import java.lang.ref.WeakReference;

public class Subscription extends WeakReference {
	public Subscription(Object referent) {
		super(referent);
	}
}
