/*
 * Process-wide sync counter. After incrementSyncId, runnables that hold the old id skip their
 * work.
 */
package net.priveno.focusapp._Sync;

public class PrivenoSync
{
	private static long syncId=0;

	public PrivenoSync()
	{
	}

	public synchronized static long getCurrentSyncId()
	{
		return syncId;
	}

	public synchronized static void incrementSyncId()
	{
		syncId++;
	}
}
