/*
 * Base for one asynchronous step: fire records the handler and starts the work in onFire, and
 * callback later passes the result to onCallback before telling the handler the step is done.
 */
package net.priveno.focusapp.ProtectedChain;

import java.io.IOException;

import net.priveno.focusapp.ui.pages.profile.LinkedCallbacksHandler;

public abstract class SafeCallbackAction<CallbackRes>
{
	private LinkedCallbacksHandler mHandler;

	public final void fire(LinkedCallbacksHandler mHandler) throws IOException
	{
		this.mHandler=mHandler;
		onFire();
	}

	protected abstract void onFire() throws IOException;

	public final void callback(CallbackRes res)
	{
		onCallback(res);
		declareDone();
	}

	protected void onCallback(CallbackRes res)
	{

	}


	protected final void declareDone()
	{
		// A callback that arrives before fire has been called finds no handler, so nothing is
		// notified.
		if (mHandler !=null)
		{
			mHandler.onLinkDone();
		}
	}


}
