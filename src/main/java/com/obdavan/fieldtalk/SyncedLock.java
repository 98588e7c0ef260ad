package com.obdavan.fieldtalk;

//----------------------------------------------------------------------------

/**
 * The <code>SyncedLock</code> class implements a very simple synchronised lock system.
 *
 *  Its primary usage is to function as a simplified guard for watchdog threads.
 */

final class SyncedLock {
	private volatile boolean isLocked = false;

	//----------------------------------------------------------------------------

	/** always run locked to prevent race conditions. */

	synchronized void lock() {		// mark as not to be run
		isLocked = true;
	}

	//----------------------------------------------------------------------------

	synchronized void unLock() {
		isLocked = false;
	}

	//----------------------------------------------------------------------------

	/** runs the Runnable when inside a synchronised block. */

	synchronized void unlockedAction(Runnable r) {
		// The check and the run share the monitor used by lock(), so once lock() has returned the
		// Runnable cannot start.
		if (! isLocked) r.run();
	}
}
