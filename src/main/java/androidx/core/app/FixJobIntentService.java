package androidx.core.app;

/**
 * Same as JobIntentService, except that a SecurityException while taking the next work item is
 * swallowed.
 */
public abstract class FixJobIntentService extends JobIntentService {

	// A SecurityException while dequeueing is treated as "no more work".
	@Override
	GenericWorkItem dequeueWork() {
		try {
			return super.dequeueWork();
		} catch (SecurityException e) {
			// A null result ends the current work loop, so queued items wait for a later run.
			return null;
		}
	}
}
