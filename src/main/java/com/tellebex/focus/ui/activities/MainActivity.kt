/*
 * Hosts the navigation UI and passes USB events on to the connector layer. On create it loads the
 * stored configuration, pins the screen on panel devices, registers receivers for attach/detach
 * broadcasts and for permission results, then requests permission for a device already plugged in.
 * A granted permission reaches the default connector through the permission receiver. updateMode
 * rebuilds the navigation graph with a start screen chosen from configuration, and public helpers
 * toggle the progress indicator and bottom toolbar.
 */
package com.tellebex.focus.ui.activities

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.setupActionBarWithNavController

import com.tellebex.focus.R
import com.tellebex.focus.databinding.MainActivityBinding
import com.tellebex.focus.focus.ConnectorManager
import com.tellebex.focus.focus.USBConnector
import com.tellebex.focus.singletons.ConfigurationManager
import com.tellebex.focus.table.BackButtonHandling

class MainActivity : AppCompatActivity() {
    /**
     * Created with the activity and registered in onCreate, so attach and detach broadcasts reach
     * it while the activity exists.
     */
    private val usbBroadcastReceiver = UsbBroadcastReceiver()
    private lateinit var binding: MainActivityBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = MainActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)

        // Must run before isPanelDevice and updateMode, since both read the configuration loaded
        // here.
        ConfigurationManager.load(this)

        if (ConfigurationManager.isPanelDevice()) {
            startLockTask()
        }

        registerReceiver(usbBroadcastReceiver, IntentFilter().apply {
            addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED)
            addAction(UsbManager.ACTION_USB_DEVICE_DETACHED)
        })

        when (intent.action) {
            UsbManager.ACTION_USB_DEVICE_ATTACHED -> {
                Log.d("Focus", "USB_DEVICE_ATTACHED (onCreate)")
            }
        }

        // Registered before the request below, so the answer to that request is received here.
        registerReceiver(permissionReceiver, IntentFilter(ACTION_USB_PERMISSION))

        val manager = getSystemService(Context.USB_SERVICE) as UsbManager

        // Ask for permission on an already connected device with the expected vendor id
        manager.deviceList.values.firstOrNull {
            it.vendorId == 17224
        }?.also {
            // firstOrNull limits the request to one matching device; if none is attached, nothing
            // is requested.
            manager.requestPermission(it, PendingIntent.getBroadcast(
                this,
                0,
                Intent(ACTION_USB_PERMISSION),
                0
            ))
        }

        // Called last so the start screen reflects the configuration loaded above.
        updateMode()
    }

    override fun onPause() {
        super.onPause()
        // Configuration is persisted every time the activity leaves the foreground.
        ConfigurationManager.save()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        when (intent?.action) {
            UsbManager.ACTION_USB_DEVICE_ATTACHED -> {
                Log.d("Focus", "USB_DEVICE_ATTACHED (onNewIntent)")
            }
        }
    }

    override fun onBackPressed() {
        // The first child fragment of the nav host is taken as the screen currently shown.
        val currentFragment = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as? NavHostFragment)?.childFragmentManager?.fragments?.firstOrNull()
        findNavController(R.id.nav_host_fragment).apply {
            when(currentFragment) {
                is BackButtonHandling -> {
                    currentFragment.onBackPressed()
                }
                else -> popBackStack()
            }

        }
    }

    fun showProgress() {
        binding.progress.visibility = View.VISIBLE
    }

    fun hideProgress() {
        binding.progress.visibility = View.GONE
    }

    fun showBottomToolbar() {
        binding.bottomToolbar.visibility = View.VISIBLE
    }

    fun hideBottomToolbar() {
        binding.bottomToolbar.visibility = View.GONE
        // Clearing the text means the next showBottomToolbar does not display stale text.
        setBottomToolbarText("")
    }

    fun setBottomToolbarText(text: String) {
        binding.bottomToolbarText.text = text
    }

    /**
     * Rebuilds the graph from scratch and assigns it, so the controller shows the new start
     * destination; call again after changing the mode flags.
     */
    fun updateMode() {
        val navController = findNavController(R.id.nav_host_fragment)
        val graph = navController.navInflater.inflate(R.xml.navigation)

        // Local mode wins over express mode; for example, with both flags set the local mode
        // screen is shown, and with neither the projects screen is.
        when {
            ConfigurationManager.useLocalMode -> {
                graph.startDestination = R.id.localModeFragment
            }
            ConfigurationManager.useExpressMode -> {
                graph.startDestination = R.id.expressModeFragment
            }
            else -> {
                graph.startDestination = R.id.projectsFragment
            }
        }

        navController.graph = graph

        // Rerun after each graph change so the action bar follows the new start destination.
        setupActionBarWithNavController(navController)
    }

    /**
     * Reads the framework's "device" and "permission" extras; a grant goes to the default
     * connector only when it is a USBConnector, otherwise it is just logged.
     */
    private val permissionReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                ACTION_USB_PERMISSION -> {
                    (intent.getParcelableExtra<Parcelable>("device") as? UsbDevice)?.also {
                        if (intent.getBooleanExtra("permission", false)) {
                            Log.d("Focus", "USB permission granted for device ${it.deviceName}")
                            (ConnectorManager.defaultConnector as? USBConnector)?.deviceAttached(it)
                        } else {
                            Log.d("Focus", "USB permission denied for device ${it.deviceName}")
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * UsbBroadcastReceiver builds its permission request with the same literal, so both must
         * change together.
         */
        const val ACTION_USB_PERMISSION =
            "com.android.example.USB_PERMISSION"
    }
}
