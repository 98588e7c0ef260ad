/*
 * Runs the wrapped runnable only if the global sync id still equals the one given at construction,
 * so bumping PrivenoSync cancels it without notice.
 */
package net.priveno.focusapp._Sync;

import org.jetbrains.annotations.NotNull;

public class SafeRunnable implements Runnable
{
	private final long mSyncId;
	private final Runnable r;

	public SafeRunnable(final long mSyncId,@NotNull Runnable r)
	{
		this.mSyncId=mSyncId;
		this.r=r;
	}

	@Override
	public final void run()
	{
		if (PrivenoSync.getCurrentSyncId()==mSyncId)
		{
			r.run();
		}
	}
}
