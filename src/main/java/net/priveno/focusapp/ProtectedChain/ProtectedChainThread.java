/*
 * Runs a list of SafeCallbackAction objects one at a time on a worker thread, and fires the next
 * one only after the previous one reports completion through onLinkDone. A synchronized ready flag
 * passes control between the two threads: run reads and clears it, and onLinkDone sets it. A user
 * cancel interrupts the thread. The dialog token is deactivated whenever the loop ends.
 */
package net.priveno.focusapp.ProtectedChain;

import CynoZa.DialogManager;

import Helpers.FB.InterruptableByUser;

import android.support.annotation.Nullable;

import java.io.IOException;
import java.util.LinkedList;

import net.priveno.focusapp.ui.pages.profile.LinkedCallbacksHandler;
import net.priveno.focusapp.ui.tools.ActivityPriveNo.Activity_PriveNo;

public final class ProtectedChainThread extends Thread implements LinkedCallbacksHandler,InterruptableByUser
{
	private final LinkedList<SafeCallbackAction> actions;
	private final String dialogString;

	private final DialogManager dm=Activity_PriveNo.get().dm();
	/**
	 * The token is taken at construction. start activates it only when dialogString is non-null,
	 * but run deactivates it on every exit.
	 */
	private DialogManager.Token mToken=dm.retrieveNewToken();


	public ProtectedChainThread(LinkedList<SafeCallbackAction> actions, @Nullable String dialogString)
	{
		super();
		this.actions=actions;
		this.dialogString=dialogString;
	}

	//region Init
	@Override
	public synchronized void start()
	{
		if (dialogString!=null)
		{
			Activity_PriveNo.get().dm().activate(mToken,this,null);
		}
		super.start();
	}
	//endregion


	@Override
	public void run()
	{
		while (!this.isInterrupted())
		{
			// Readiness is read and cleared before the 100 ms sleep, so a link that completes
			// during the sleep is only acted on after the following pass's sleep.
			boolean ready=isReady();
			try
			{
				Thread.sleep(100);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
				// The interrupt flag is cleared by the exception; a cancel must still end the chain
				break;
			}
			if (ready)
			{
				// This is checked only on a ready pass, so the thread ends once the last action
				// has reported done, or after the first sleep if the list starts empty.
				if (actions.isEmpty())
				{
					break;
				}
				try
				{
					// Passing this as the handler lets the action call onLinkDone. An action that
					// never does so stalls the chain until the thread is interrupted.
					actions.removeFirst().fire(this);
				}
				catch (IOException e)
				{
					e.printStackTrace();
					break;
				}
			}
		}
		dm.deActivate(mToken);
	}

	/**
	 * Starts true so the first action fires without waiting for any callback.
	 */
	private boolean ready=true;

	private synchronized boolean isReady()
	{
		boolean _ready=ready;
		ready=false;
		return _ready;
	}

	@Override
	public final void notifyCanceledByUser()
	{
		this.interrupt();
	}

	@Override
	public void onLinkDone()
	{
		makeReady();
	}

	private synchronized void makeReady()
	{
		ready=true;
	}

}
