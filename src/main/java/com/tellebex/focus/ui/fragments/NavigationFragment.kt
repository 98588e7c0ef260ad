/*
 * Base fragment for a list of devices and systems: it shows the list, keeps a floating button in
 * step with a read-only flag, refreshes the list every five seconds while navigation is ready, and
 * checks a device before opening it. Subclasses fill items and do the refresh in the abstract
 * timerFired. A one-permit semaphore lets only one refresh run at a time, and that permit comes
 * back only when the subclass calls its completion. Opening a device may first ask for a password
 * and then ask what to do with offline changes. Each of those checks returns true when no dialog
 * is needed, and otherwise reports later through its callback.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.fusion.dispatch.wait
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.tellebex.focus.R
import com.tellebex.focus.cloud.CloudDataManager
import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.focus.Connector
import com.tellebex.focus.focus.ConnectorManager
import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.StringRegisterValue
import com.tellebex.focus.focus.System
import com.tellebex.focus.singletons.ProjectManager
import com.tellebex.focus.ui.adapters.ClickableItem
import com.tellebex.focus.ui.adapters.NavigationAdapter
import com.tellebex.fusion.dispatch.DispatchSemaphore
import com.tellebex.fusion.dispatch.DispatchTime
import com.tellebex.fusion.dispatch.DispatchTimeoutResult
import java.util.Timer
import java.util.TimerTask

abstract class NavigationFragment : Fragment(), ClickableItem<NavigationFragment.ItemWrapper>
{
	/**
	 * Marker type, so one list can hold both device and system rows.
	 */
	interface ItemWrapper
	{
	}
	
	data class DeviceWrapper(
		var device: Device,
	) : ItemWrapper
	
	data class SystemWrapper(
		var system: System,
	) : ItemWrapper
	
	//Fab
	
	private val scrollListener = object : RecyclerView.OnScrollListener()
	{
		override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int)
		{
			super.onScrollStateChanged(recyclerView, newState)
			
			// The view can be gone by the time a scroll event arrives, and the force-unwrap then
			// throws.
			val v = view
			
			// The button hides only while the user is dragging, and comes back once the list
			// settles or flings.
			if (newState == RecyclerView.SCROLL_STATE_DRAGGING)
			{
				v?.findViewById<FloatingActionButton>(R.id.fab)!!.hide()
			}
			else
			{
				v?.findViewById<FloatingActionButton>(R.id.fab)!!.show()
			}
		}
	}
	
	/**
	 * Starts true, so the button stays hidden and startTimer does nothing until a subclass sets
	 * this to false. Each real change re-runs updateFab.
	 */
	protected var isReadOnly = true
		set(newValue)
		{
			if (field != newValue)
			{
				field = newValue
				
				updateFab()
			}
		}
	
	//Init
	
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
	{
		setHasOptionsMenu(true)
		
		return inflater.inflate(R.layout.navigation_fragment, container, false)
	}
	
	override fun onViewCreated(view: View, savedInstanceState: Bundle?)
	{
		super.onViewCreated(view, savedInstanceState)
		
		// When this returns true, a changed row animates in its own view holder instead of
		// cross-fading into a copy.
		this.view?.findViewById<RecyclerView>(R.id.recycler)!!.itemAnimator = object : DefaultItemAnimator()
		{
			override fun canReuseUpdatedViewHolder(viewHolder: RecyclerView.ViewHolder): Boolean = true
		}
		
		this.view?.findViewById<RecyclerView>(R.id.recycler)!!.layoutManager = LinearLayoutManager(requireContext())
		// The adapter gets this same list object, so subclasses must change items in place and
		// then notify the adapter.
		this.view?.findViewById<RecyclerView>(R.id.recycler)!!.adapter = NavigationAdapter(requireContext(), this, items)
		
		this.view?.findViewById<FloatingActionButton>(R.id.fab)!!.setOnClickListener()
		{
		}
		
		updateFab()
	}
	
	//Display
	
	override fun onPause()
	{
		super.onPause()
		
		if (navigationReady)
			stopTimer()
	}
	
	override fun onResume()
	{
		super.onResume()
		
		if (navigationReady)
		{
			startTimer()
			timerFired()
		}
	}
	
	/**
	 * Needs the view to exist, because the lookups are force-unwrapped. The scroll listener is
	 * added only when the list is editable, so a read-only list never shows the button again.
	 */
	fun updateFab()
	{
		if (isReadOnly)
		{
			view?.findViewById<FloatingActionButton>(R.id.fab)!!.hide()
			view?.findViewById<RecyclerView>(R.id.recycler)!!.removeOnScrollListener(scrollListener)
		}
		else
		{
			view?.findViewById<RecyclerView>(R.id.recycler)!!.addOnScrollListener(scrollListener)
			view?.findViewById<FloatingActionButton>(R.id.fab)!!.show()
		}
	}
	
	//Timer
	
	protected var refreshTimer: TimerTask? = null
	protected var timerSemaphore: DispatchSemaphore = DispatchSemaphore(1)
	
	/**
	 * Changing this starts or stops the refresh. onPause and onResume do the same only while it is
	 * true.
	 */
	internal var navigationReady = false
		set(newValue)
		{
			if (field != newValue)
			{
				field = newValue
				
				if (newValue)
				{
					startTimer()
					timerFired()
				}
				else
				{
					stopTimer()
				}
			}
		}
	
	/**
	 * Does nothing while read-only, or if a task already exists, so calling it twice does not add
	 * a second timer.
	 */
	@Synchronized
	fun startTimer()
	{
		if (!isReadOnly && refreshTimer == null)
		{
			val timer = Timer()
			val task = object : TimerTask()
			{
				override fun run()
				{
					timerFired()
				}
				
				// Cancelling the task also cancels its Timer, which stops that timer's thread
				// rather than leaving it idle.
				override fun cancel(): Boolean
				{
					timer.cancel()
					return super.cancel()
				}
			}
			// With a delay of 0, the first tick comes at once. onResume and the navigationReady
			// setter also call timerFired right away, and the semaphore drops the second call if
			// the first is still running.
			timer.scheduleAtFixedRate(task, 0, 5000)
			refreshTimer = task
		}
	}
	
	@Synchronized
	fun stopTimer()
	{
		// Does nothing while read-only, in the same way startTimer does.
		if (!isReadOnly)
		{
			refreshTimer?.let()
			{
				it.cancel()
				refreshTimer = null
			}
		}
	}
	
	/**
	 * Called both on the timer's background thread and from the lifecycle methods on the main
	 * thread.
	 */
	private fun timerFired()
	{
		//Skip this tick while the previous refresh is still running
		if (timerSemaphore.wait(DispatchTime.now()) != DispatchTimeoutResult.SUCCESS)
			return
		
		// The permit is returned only through this callback, so if a subclass never calls it,
		// every later tick is skipped.
		timerFired()
		{
			timerSemaphore.signal()
		}
	}
	
    //Items
    
    internal var items: MutableList<ItemWrapper> = mutableListOf()
	
	//Handlers
	
	abstract fun timerFired(timerProcessed: () -> Unit)
	
	private fun handlePasswordForDevice(device: Device, completion: (ok: Boolean) -> Unit): Boolean
	{
		// A password is checked only while the connector is online and the register holds a
		// non-empty string. For example, if the device holds "abc" and the project has no
		// password, the dialog appears.
		val connected = (ConnectorManager.defaultConnector!!.state != Connector.State.OFFLINE)
		val register = (device.holdingRegister("Password", true)?.value as? StringRegisterValue)?.takeIf { connected && it.value.isNotEmpty() }
		if ((register != null) && (register.value != ProjectManager.project?.password))
		{
			AlertDialog.Builder(requireContext()).apply()
			{
				setTitle(R.string.alert_title_passwordrequired)
				setMessage(R.string.alert_message_passwordrequired)
				
				val view = EditText(requireContext()).also()
				{
					it.inputType = (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
					it.setHint(R.string.alert_hint_password)
					it.requestFocus()
				}
				
				setView(view)
				
				setNegativeButton(R.string.alert_button_cancel) { dialog, id ->
					completion(false)
				}
				
				setPositiveButton(R.string.alert_button_ok) { dialog, id ->
					val enteredPassword = view.text.toString()
					// A correct entry is stored on the project, so the next check of this device
					// passes without a dialog.
					if (enteredPassword == register.value)
					{
						ProjectManager.project?.setPassword(enteredPassword)
						
						completion(true)
					}
					else
					{
						AlertDialog.Builder(requireContext()).apply()
						{
							setTitle(R.string.alert_title_error)
							setMessage(R.string.alert_message_invalidvalue)
							
							setPositiveButton(R.string.alert_button_ok) { dialog, id ->
								completion(false)
							}
							
							create().show()
						}
					}
				}
			}.create().apply()
			{
				window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
				show()
			}
			// False means the dialog is showing and the answer will come through completion.
			return false
		}
		return true
	}
	
	internal fun handleOfflineModForDevice(device: Device, completion: (ok: Boolean) -> Unit): Boolean
	{
		// The prompt appears only when the connector is online and the device has changes made
		// while offline.
		if ((ConnectorManager.defaultConnector!!.state != Connector.State.OFFLINE) && device.offlineMod)
		{
			AlertDialog.Builder(requireContext()).apply()
			{
				setTitle(R.string.alert_title_offlinemodifications)
				setMessage(R.string.alert_message_offlinemodifications)
				
				setPositiveButton(R.string.alert_button_apply) { dialog, which ->
					val accessor = DeviceAccessor.fromDevice(device)
					// Apply writes the registers chosen by the accessor. On success it clears the
					// flag, and if a project key exists it also logs the apply to the cloud.
					// Completion is true whether or not the log was stored.
					device.writeHoldingRegisters(ConnectorManager.defaultConnector!!, accessor.holdingRegistersForApply())
					{ error ->
						if (error != null)
						{
							AlertDialog.Builder(requireContext()).apply()
							{
								setTitle(R.string.alert_title_error)
								setMessage(R.string.alert_message_registerwritefailure)
								
								setPositiveButton(R.string.alert_button_ok) { dialog, id ->
									completion(false)
								}
								
								create().show()
							}
						}
						else
						{
							device.offlineMod = false
							
							ProjectManager.projectKey?.let()
							{ projectKey ->
								CloudDataManager.LogInfo().apply()
								{
									deviceAddress = device.address
									deviceName = device.name
									deviceType = device.type
								}.let()
								{ logInfo ->
									CloudDataManager.addLogForProject(projectKey, CloudDataManager.LogType.DEVICE_APPLY, logInfo)
									{ success ->
										completion(true)
									}
								}
							} ?: completion(true)
						}
					}
				}
				// Retrieve reloads the device from the connector and clears the flag only if that
				// works.
				setNeutralButton(R.string.alert_button_retrieve) { dialog, which ->
					DeviceFragment.refreshDevice(ConnectorManager.defaultConnector!!, device)
					{ success ->
						if (success)
						{
							device.offlineMod = false
							completion(true)
						}
						else
							completion(success)
					}
				}
				setNegativeButton(R.string.alert_button_cancel) { dialog, which ->
					completion(false)
				}
				
				create().show()
			}
			return false
		}
		return true
	}
	
	protected fun openDevice(device: Device, completion: (Boolean) -> Unit): Boolean
	{
		// For an invalid device the result is false and completion is never called.
		if (!device.isValid)
			return false
		
		// If the password dialog is shown, its callback goes on to the offline check. In that path
		// completion(true) runs directly only when that check needs no dialog.
		if (!handlePasswordForDevice(device)
		{ ok ->
			if (!ok)
				completion(false)
			else if (handleOfflineModForDevice(device)
			{ ok ->
				if (!ok)
					completion(false)
				else
					completion(ok)
			})
				completion(true)
		})
		{
			return false
		}
		
		// This is reached only when no password dialog was needed. True means the device can be
		// opened now, and completion has not been called.
		if (!handleOfflineModForDevice(device)
		{ ok ->
			if (!ok)
				completion(false)
			else
				completion(ok)
		} == true)
			return false
		
		return true
	}
}
