package com.obdavan.fieldtalk;

//----------------------------------------------------------------------------

/**
 * The <code>MonitorThread</code> monitors time since transmission.
 *
 * If a <code>MonitorThread</code> is not finished before its timeout expires
 * it will interrupt the thread that created it.
 */

public final class MonitorThread extends Thread {
	private SyncedLock done = new SyncedLock();
	/**
	 * Captured at construction, so the thread that creates the monitor is the one interrupted.
	 * Timing starts at construction.
	 */
	private final Thread workThread = Thread.currentThread(); // creating thread
	private final long timeout_ms;

	//----------------------------------------------------------------------------

	MonitorThread(long timeout_ms) {
		this.timeout_ms = timeout_ms;
		start();		// start monitoring
	}

	//----------------------------------------------------------------------------

	public void run() {
		try {
			sleep(timeout_ms);
		} catch (InterruptedException e) {} // don't care
		done.unlockedAction(new Runnable() {
			public void run() {
				workThread.interrupt(); // kick the thread
			}
		});
	}

	//----------------------------------------------------------------------------

	/** reset the timer. */

	void done() {
		// Locking first makes run() skip the interrupt once it wakes. If run() is already inside
		// unlockedAction, lock() waits until that interrupt has been sent.
		done.lock();	 // disarm the time bomb ...
		interrupt();	// ... and make it fail if already ticking
	}
}
