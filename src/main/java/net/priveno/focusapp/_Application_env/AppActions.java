/*
 * Validates and applies a device's settings, or refreshes them, either locally in offline mode or
 * by queuing the work on the communication thread. The offline paths run onSuccess at once and
 * never run onFailure.
 */
package net.priveno.focusapp._Application_env;

import net.priveno.focusapp.comm.CommThreads.CommTh;
import net.priveno.focusapp.comm.connection.ConnectionManager;
import net.priveno.focusapp.model.Device;
import net.priveno.focusapp.model.DeviceInformation;
import net.priveno.focusapp.model.NetworkInformation;
import net.priveno.focusapp.model.ValidateReport;
import net.priveno.focusapp.ui.tools.PrivenoDomain.PriveNoDomain;
import net.priveno.focusapp.ui.tools.Tools.Popup.ValidationReportDialog;

public class AppActions
{
	public static void ValidateAndApplyDevice__SAFE(int index, Runnable r_applySuccess, Runnable r_applyFailure)
	{
		final Device device=NetworkInformation.get().__getAllDevsMap().get(index).getDevice();
		ValidateReport report=device.Validate();

		// Only a report with no hard and no soft errors applies straight away. Otherwise the
		// report page receives a runnable that applies the same device when it is run.
		if (report.errors_HARD.isEmpty()&&report.errors_SOFT.isEmpty())
		{
			ApplyDevice(device,r_applySuccess,r_applyFailure);
		}
		else PriveNoDomain.navForward_page(new PriveNoDomain.NavNode_proList<>(ValidationReportDialog.class,report,new Runnable()
		{
			@Override
			public void run()
			{
				ApplyDevice(device,r_applySuccess,r_applyFailure);
			}
		}),true);
	}

	private static void ApplyDevice(Device device, Runnable onSuccess, Runnable onFailure)
	{
		if (ConnectionManager.isOfflineMode())
		{
			device.Apply_offline();
			onSuccess.run();
		}
		else
		{
			CommTh.getInstance().tryAdd_apply(device,onSuccess,onFailure);
		}
	}


	public static void SafeRefreshDevice(Device device,Runnable onSuccess,Runnable onFailure)
	{
		if (ConnectionManager.isOfflineMode())
		{
			device.Refresh_offline();
			onSuccess.run();
		}
		else
		{
			// The same onFailure runnable is passed for both failure parameters.
			CommTh.getInstance().tryAdd_refreshHoldingRegs(device.info,onSuccess,onFailure,onFailure);
		}
	}
}
