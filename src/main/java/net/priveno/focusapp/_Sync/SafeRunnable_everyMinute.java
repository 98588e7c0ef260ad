/*
 * Runs a task immediately and then at the start of each wall-clock minute on the given handler. It
 * stops for good once the sync id captured at construction changes.
 */
package net.priveno.focusapp._Sync;

import android.os.Handler;

import org.jetbrains.annotations.NotNull;

public class SafeRunnable_everyMinute
{
	private final long mSyncId;
	private final Runnable srcR;

	public SafeRunnable_everyMinute(Handler handler, @NotNull Runnable r)
	{
		mSyncId=PrivenoSync.getCurrentSyncId();
		this.srcR=r;
		Runnable innerSafeRunnable=new Runnable()
		{
			@Override
			public void run()
			{

				if (PrivenoSync.getCurrentSyncId()==mSyncId)
				{
					r.run();
				}
				else
				{
					return;
				}

				// For example, 45000 ms into a minute gives a 15000 ms delay, and a time exactly
				// on the boundary gives a full 60000.
				long delay=60000-(System.currentTimeMillis()%60000);//Will go off on the minute starts
				handler.postDelayed(this,delay);
			}
		};
		// The first run happens synchronously on the constructing thread; only later runs go
		// through the handler.
		innerSafeRunnable.run();
	}

	/**
	 * Runs the task directly, skipping the sync check and leaving the minute schedule unchanged.
	 */
	public void forceTriggerNow()
	{
		srcR.run();
	}
}
