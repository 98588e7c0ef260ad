/*
 * Counts issued write requests against received callbacks so a caller can block until every
 * request is answered or a timeout passes.
 */
package net.priveno.focusapp.comm;

import com.obdavan.fieldtalk.ReplyTimeoutException;

/**
 * Creates a sync pair manager for BT connections
 */
final class BluetoothSyncronizer
{
	private long writeRequestSyncID=0;

	private long callbackSyncID =0;

	private final int timeOut;

	BluetoothSyncronizer(int timeOut)
	{
		this.timeOut=timeOut;
		__reset();
	}

	//PROTOCOL:

	/**
	 * Resets the write and callback tracking numbers.
	 */
	synchronized void __reset()
	{
		writeRequestSyncID=0;
		callbackSyncID =0;
	}

	void waitForSync() throws ReplyTimeoutException
	{
		// timeOut is in milliseconds. The loop sleeps before its first check, so it waits at least
		// 1 ms even when already synced. It holds no lock while waiting, so other threads can
		// update the counts.
		long toTime=System.currentTimeMillis()+timeOut;
		boolean toHappened=false;
		do
		{
			try
			{
				Thread.sleep(1);
			}
			catch (InterruptedException e)
			{
				// An interrupt is treated like a timeout: both counts are reset and
				// ReplyTimeoutException is thrown.
				toHappened=true;
			}
			if(System.currentTimeMillis()>toTime)
			{
				toHappened=true;
			}

			if (toHappened)
			{
				__reset();
				throw new ReplyTimeoutException();
			}
		}while (!isSynced());

	}

	//METHODS

	synchronized boolean isSynced()
	{
		return callbackSyncID==writeRequestSyncID;
	}

	synchronized void incrementCallback()
	{
		// Capped at the write count, so with 2 writes and 2 callbacks a stray third callback
		// leaves the count at 2.
		callbackSyncID =Math.min(callbackSyncID +1,writeRequestSyncID);
	}

	synchronized void incrementWriteRequestSyncID()
	{
		writeRequestSyncID++;
	}




}
