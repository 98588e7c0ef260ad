/*
 * Shows a full-screen, touch-swallowing progress overlay driven by tokens: callers get a Token,
 * activate it with a load type and message, and deActivate it when done. The token map is guarded
 * by this object's monitor, while a separate lock and flag wake a background thread that posts a
 * redraw to the UI thread. Each redraw picks the active entry with the highest LoadType ordinal.
 * It shows the overlay for ALL_UI or only notifies the active page for CONN_ONLY, and remembers
 * that entry's token so the cancel button acts on it.
 */
package CynoZa;

import Helpers.FB.InterruptableByUser;
import Helpers.S;

import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import net.priveno.focusapp.R;
import net.priveno.focusapp.comm.connection.ConnectionManager;
import net.priveno.focusapp.ui.tools.ActivityPriveNo.Activity_PriveNo;
import net.priveno.focusapp.ui.tools.ProList.H_button;
import net.priveno.focusapp.ui.tools.ProList.HierarchyManager;
import net.priveno.focusapp.ui.tools.ProList.ListViewPL;
import net.priveno.focusapp.ui.tools.PrivenoDomain.PriveNoDomain;

public final class DialogManager extends Thread
{
	private final View v;
	private final TextView tv;
	private final ProgressBar pb;
	private final LinearLayout additionalLayout;
	private final HierarchyManager additionalLayoutManager;
	/**
	 * Kept separate from the instance monitor, so the worker thread waits here without ever
	 * holding the monitor that guards tokenMap.
	 */
	private final Object lock = new Object();
	/**
	 * A boolean rather than a counter, so several activate calls made before the worker wakes
	 * collapse into one redraw.
	 */
	private boolean updatePending = false; // guarded by lock
	
	private final HashMap<Token, Data> tokenMap = new HashMap<>();
	private Token currentToken = null;
	
	public DialogManager()
	{
		// The thread starts before the views exist; the worker only touches lock and
		// updatePending, which field initializers set before this body runs, and it blocks until
		// the first activate.
		start();
		
		v = LayoutInflater.from(Activity_PriveNo.get()).inflate(R.layout.progress_dialog, null);
		v.setVisibility(View.INVISIBLE);
		
		// Swallow all touches while the dialog is shown
		v.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				return true;
			}
		});
		
		tv = (TextView) v.findViewById(R.id.text);
		pb = (ProgressBar) v.findViewById(R.id.progressBar);
		additionalLayout = (LinearLayout) v.findViewById(R.id.additionalLayout);
		
		additionalLayoutManager = ListViewPL.inflateToParent(additionalLayout).manager;
		
		additionalLayoutManager.mainNode.addChild(new H_button(S.getString(R.string.cancel, S.F.C1), new Runnable()
		{
			@Override
			public void run()
			{
				// currentToken was set by the last UI update, so cancel targets the entry actually
				// on screen.
				// Read under the monitor; the callbacks run outside it, since they take their own
				// locks and may call deActivate.
				Token token;
				Data data;
				synchronized (DialogManager.this)
				{
					token = currentToken;
					data = token != null ? tokenMap.get(token) : null;
				}
				if (data != null)
				{
					if (data.interruptableByUser != null)
					{
						data.interruptableByUser.notifyCanceledByUser();
					}

					deActivate(token);
				}
			}
		}));
		additionalLayoutManager.reNavigateToCurrentNode();
	}
	
	public synchronized boolean isShowing()
	{
		return v.isShown();
	}
	
	/**
	 * Each call yields a distinct object, and tokens are matched by identity as map keys and in
	 * deActivate.
	 */
	public synchronized Token retrieveNewToken()
	{
		return new Token();
	}

	@Override
	public void run()
	{
		while (true)
		{
			synchronized (lock)
			{
				try
				{
					while (!updatePending)
					{
						lock.wait();
					}
					// Clearing the flag inside the lock lets a later activate set it again and
					// force another pass.
					updatePending = false;
				}
				catch (InterruptedException e)
				{
					// An interrupt is only printed; the loop goes on and still posts a redraw.
					e.printStackTrace();
				}
			}
			
			Activity_PriveNo.get().runOnUiThread(ui_r_update);
		}
	}
	
	
	final private Runnable ui_r_update = new Runnable()
	{
		@Override
		public void run()
		{
			Map.Entry<Token, Data> entryWithLargestViewType = null;
			Data selectedData = null;
			
			synchronized (DialogManager.this)
			{
				for (Map.Entry<Token, Data> current : tokenMap.entrySet())
				{
					// Strictly greater keeps the first entry seen on a tie, so between two entries
					// of the same type the pick follows HashMap iteration order.
					if (entryWithLargestViewType == null || current.getValue().type.ordinal() > entryWithLargestViewType.getValue().type.ordinal())
					{
						entryWithLargestViewType = current;
					}
				}
				
				if (entryWithLargestViewType != null)
				{
					currentToken = entryWithLargestViewType.getKey();
					selectedData = entryWithLargestViewType.getValue();
				}
			}
			
			if (selectedData == null)
			{
				v.setVisibility(View.INVISIBLE);
			}
			else // Data found
			{	
				// The overlay is attached to the activity once and afterwards only switched
				// between visible and invisible.
				if (v.getParent() == null)
				{
					Activity_PriveNo.get().addContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				}
				
				v.setVisibility(selectedData.type == LoadType.ALL_UI ? View.VISIBLE : View.INVISIBLE);
				
				if (selectedData.type == LoadType.ALL_UI)
				{
					String text = selectedData.loadMessage != null ? selectedData.loadMessage : "";
					tv.setText(text);
					
					if (selectedData.interruptableByUser == null)
						additionalLayout.setVisibility(View.GONE);
					else
						additionalLayout.setVisibility(View.VISIBLE);				
				}
				else if (selectedData.type == LoadType.CONN_ONLY) // Connection
				{
					try
					{
						// The page learns whether ConnectionManager reports a successful
						// connection; any exception from this chain is swallowed.
						PriveNoDomain.getActiveDomain().activePage().onConnectionLoad(ConnectionManager.get_connectionSuccessState().isSuccess());
					} catch (Exception e) {/* no active page to notify */}
				}
			}
		}
	};
	
	public synchronized void activate(Token token, LoadType loadType, String loadMessage)
	{
		activate(token, null, loadMessage, loadType);
	}

	
	public synchronized void activate(Token token, InterruptableByUser interruptableByUser, @Nullable String loadMessage)
	{
		// Only this overload substitutes the please-wait text for a null message; the LoadType
		// overload passes null through and the redraw shows an empty string.
		loadMessage = loadMessage == null ? S.getString(R.string.s_pleaseWait, S.F.C1) : loadMessage; 
		
		activate(token, interruptableByUser, loadMessage, LoadType.ALL_UI);
	}
	
	private synchronized void activate(Token token, InterruptableByUser interruptableByUser, String loadMessage, LoadType loadType)
	{
		Data data = new Data(loadType, loadMessage, interruptableByUser);
		
		// Reusing a token replaces its earlier data instead of adding a second entry.
		tokenMap.put(token, data);
		
		synchronized (lock)
		{
			updatePending = true;
			lock.notify(); // update thread must check now
		}
	}
	
	public synchronized void deActivate(Token token)
	{
		tokenMap.remove(token);
		
		// Clearing the remembered token makes a cancel tap before the next redraw find nothing,
		// rather than the removed entry.
		if (currentToken == token)
		{
			currentToken = null;
		}
		
		// Posts the redraw directly instead of going through the worker thread.
		Activity_PriveNo.get().runOnUiThread(ui_r_update);
	}
	
	private class Data
	{
		final LoadType type;
		final String loadMessage;
		final InterruptableByUser interruptableByUser;

		private Data(LoadType type, String loadMessage, InterruptableByUser interruptableByUser)
		{
			super();
			this.type = type;
			this.loadMessage = loadMessage;
			this.interruptableByUser = interruptableByUser;
		}
	}
	public class Token
	{
		
	}
	
	public enum LoadType
	{
		CONN_ONLY, // only notifies the active page
		ALL_UI // shows the blocking dialog
	}
}
