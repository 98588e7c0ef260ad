package CynoZa;

import Helpers.S;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.Device;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;

public class ConnectedActionsHelper
{
	/**
	 * Runs the action if the device is connected, otherwise shows a toast
	 * @param device
	 * @param action : Action to do if connected
	 */
	public static void doIfConnected(Device device, Runnable action)
	{
		if (device.isConnectionSuccessful())
		{
			action.run();
		}
		else
		{
			AppContext.toast_long(S.getString(R.string.requiresConnection, S.F.C1) + "!");
		}
	}
}
