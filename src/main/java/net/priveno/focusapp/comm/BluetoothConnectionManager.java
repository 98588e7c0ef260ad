/*
 * Starts a Bluetooth LE scan that reports each device advertising manufacturer data for ID 1065
 * once, through a BTC_handler that also receives the means to stop the scan. startScan first
 * checks for an adapter and LE support, and asks the user to enable Bluetooth if it is off.
 * Otherwise it builds a deduplicating callback, stores a stopper runnable on the handler and
 * starts scanning with getFilters. The class also holds UUID constants named for services and
 * characteristics.
 */
package net.priveno.focusapp.comm;

import Helpers.ActionWithValue;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.os.Build;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import net.priveno.focusapp.ui.tools.ActivityPriveNo.Activity_PriveNo;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;

public class BluetoothConnectionManager
{
	/**
	 * Request code passed to startActivityForResult when asking the user to enable Bluetooth; the
	 * result returns to that activity's onActivityResult with this code.
	 */
	public static final int REQUEST_CODE = 1989;
	private static final String sharedString_uuid_right = ("-0000-1000-8000-00805f9b34fb");

	/**
	 * The ten UUIDs built from two longs share the same low 64 bits and differ only in their high
	 * bits.
	 */
	public static final UUID uuid_dataService = new UUID(16415365009408L, -9223371485494954757L);
	public static final UUID uuid_batteryService = new UUID(26452703580160L, -9223371485494954757L);
	public static final UUID uuid_configService = new UUID(17587891081216L, -9223371485494954757L);
	public static final UUID uuid_devInfoService = new UUID(26431228743680L, -9223371485494954757L);
	public static final UUID uuid_dataRead = new UUID(16359530434560L, -9223371485494954757L);
	public static final UUID uuid_dataWrite = new UUID(16363825401856L, -9223371485494954757L);
	public static final UUID uuid_config_UART = new UUID(17527761539072L, -9223371485494954757L);
	public static final UUID uuid_config_pass = new UUID(17532056506368L, -9223371485494954757L);
	public static final UUID uuid_config_advInterval = new UUID(17536351473664L, -9223371485494954757L);
	public static final UUID uuid_config_factoryReset = new UUID(17540646440960L, -9223371485494954757L);
	/**
	 * These five join an eight-hex-digit prefix with the shared suffix string above.
	 */
	public static final UUID uuid_batteryLevel = UUID.fromString("00002a19" + sharedString_uuid_right);
	public static final UUID uuid_modelNumber = UUID.fromString("00002A24" + sharedString_uuid_right);
	public static final UUID uuid_hardwareRev = UUID.fromString("00002A27" + sharedString_uuid_right);
	public static final UUID uuid_softwareRev = UUID.fromString("00002A28" + sharedString_uuid_right);
	public static final UUID uuid_manufacturer = UUID.fromString("00002A29" + sharedString_uuid_right);

	@TargetApi(21)
	public static void startScan(Activity startingActivity, final BTC_handler handler) throws BluetoothNotSupportedException
	{
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (bluetoothAdapter == null)
		{
			throw new BluetoothNotSupportedException();
		}
		final BluetoothLeScanner scanner;
		// Where getBluetoothLeScanner does not exist, the call fails with NoSuchMethodError, a
		// toast is shown, and no stopper is set.
		try
		{
			scanner = bluetoothAdapter.getBluetoothLeScanner();
		} catch (NoSuchMethodError e)
		{
			AppContext.toast_long("ANDROID DEVICE NOT EQUIPPED WITH \"BLUETOOTH LOW-ENERGY\"");
			return;
		}
		if (!bluetoothAdapter.isEnabled())
		{
			// When Bluetooth is off, no scan starts in this call and the handler gets no stopper,
			// so startScan must be called again once Bluetooth is enabled.
			Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startingActivity.startActivityForResult(enableIntent, REQUEST_CODE);
		} else
		{
			final ScanCallback callback = new ScanCallback()
			{
				// Holds the addresses already reported. The map lives in this callback, so each
				// startScan call reports devices afresh.
				HashMap<String, BluetoothDevice> map = new HashMap<>();

				@Override
				public void onScanResult(final int callbackType,final ScanResult result)
				{
							if (Build.VERSION.SDK_INT >= 21)
							{
								BluetoothDevice device = result.getDevice();
								String address = device.getAddress();
								ScanRecord scanRecord = result.getScanRecord();
								if (scanRecord != null)
								{
									// Results without this manufacturer's data are ignored here,
									// whatever the filter let through.
									byte[] manuf = scanRecord.getManufacturerSpecificData(1065);
									if (manuf != null)
									{

										if (map.get(address) == null)
										{
											map.put(address, device);
											// foundNewDeviceAction may be null; the device is
											// still recorded as seen.
											if (handler.foundNewDeviceAction != null)
												handler.foundNewDeviceAction.run(device);
										}
									}
								}
							}

				}
			};
			// Set before scanning starts so the handler can stop this exact callback later.
			handler.r_scanStopper = new Runnable()
			{
				@Override
				public void run()
				{
					scanner.stopScan(callback);
				}
			};
			scanner.startScan(getFilters(), new ScanSettings.Builder()
					.build(), callback);
			AppContext.log("Starting scan...");
		}
	}


	@TargetApi(21)
	public static List<ScanFilter> getFilters()
	{
		List<ScanFilter> filters = new LinkedList<>();
		// Filters on manufacturer ID 1065 without giving any data bytes.
		ScanFilter filter = new ScanFilter.Builder().setManufacturerData(1065, null).build();
		filters.add(filter);
		return filters;
	}

	/**
	 * Extends Throwable, not Exception, so callers must catch or declare it explicitly.
	 */
	public static class BluetoothNotSupportedException extends Throwable
	{
		BluetoothNotSupportedException()
		{
			super();
		}

	}

	/**
	 * Carries the caller's found-device action in and the scan stopper out. Use one handler per
	 * scan, since a new startScan overwrites the stopper.
	 */
	public static class BTC_handler
	{
		public BTC_handler(ActionWithValue<BluetoothDevice> foundNewDeviceAction)
		{
			this.foundNewDeviceAction = foundNewDeviceAction;
		}

		public final ActionWithValue<BluetoothDevice> foundNewDeviceAction;

		public void stopScan()
		{
			// The stop runs on the UI thread of the current Activity_PriveNo. Before a scan has
			// started, this does nothing.
			if (r_scanStopper != null) Activity_PriveNo.get().runOnUiThread(r_scanStopper);
		}

		private Runnable r_scanStopper;
	}


}
