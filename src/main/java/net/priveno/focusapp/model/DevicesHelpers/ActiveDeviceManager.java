/*
 * Gives static access to the active device and opens a device's UI domain by its network address.
 * Each typed getter casts PriveNoDomain.getActiveDevice() to one model class.
 * requestLaunchActiveDeviceDomain looks the device up in NetworkInformation and stops if
 * checkVersion rejects it. It then launches at once or applies the password rules. The launch step
 * builds the domain class matching the device type and starts the root page of
 * DeviceDomain.getActiveDomain().
 */
package net.priveno.focusapp.model.DevicesHelpers;

import CynoZa.PasswordHelper;

import Helpers.S;

import net.priveno.focusapp.R;
import net.priveno.focusapp._Application_env.AppVars;
import net.priveno.focusapp.informer.Wiz;
import net.priveno.focusapp.model.AirMakeUp;
import net.priveno.focusapp.model.BasicRooftop;
import net.priveno.focusapp.model.Boiler;
import net.priveno.focusapp.model.CopperTheft;
import net.priveno.focusapp.model.Device;
import net.priveno.focusapp.model.DeviceInformation;
import net.priveno.focusapp.model.FLEX_IO;
import net.priveno.focusapp.model.Heatpump;
import net.priveno.focusapp.model.Humidifier;
import net.priveno.focusapp.model.Hydronics;
import net.priveno.focusapp.model.NetScheduler;
import net.priveno.focusapp.model.NetworkInformation;
import net.priveno.focusapp.model.Rooftop;
import net.priveno.focusapp.model.Thermostat;
import net.priveno.focusapp.model.VavController;
import net.priveno.focusapp.model.WaterLoopController;
import net.priveno.focusapp.registersManagement.ConfigPropText;
import net.priveno.focusapp.ui.pages.BOI.BOI_domain;
import net.priveno.focusapp.ui.pages.BRT.BRT_domain;
import net.priveno.focusapp.ui.pages.CPT.CPT_Domain;
import net.priveno.focusapp.ui.pages.FLEX.FLEX_domain;
import net.priveno.focusapp.ui.pages.HP.HP_domain;
import net.priveno.focusapp.ui.pages.HUM.Hum_domain;
import net.priveno.focusapp.ui.pages.HYD.HYD_Domain;
import net.priveno.focusapp.ui.pages.MUA.MUA_Domain;
import net.priveno.focusapp.ui.pages.NET.NET_domain;
import net.priveno.focusapp.ui.pages.RTU.RTU_domain;
import net.priveno.focusapp.ui.pages.TST.TST_domain;
import net.priveno.focusapp.ui.pages.VAV.VAV_domain;
import net.priveno.focusapp.ui.pages.WLC.WLC_Domain;
import net.priveno.focusapp.ui.tools.PrivenoDomain.DeviceDomain;
import net.priveno.focusapp.ui.tools.PrivenoDomain.PriveNoDomain;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;

public class ActiveDeviceManager
{
	/**
	 * Each getter only casts. It yields null when no device is active and throws
	 * ClassCastException when the active device is of another class, so callers must know the
	 * active type first.
	 */
	public static NetScheduler getNetSched(){
		return (NetScheduler) PriveNoDomain.getActiveDevice();
	}
	public static Heatpump getHeatpump(){
		return (Heatpump) PriveNoDomain.getActiveDevice();
	}
	public static Rooftop getRooftop(){
		return (Rooftop) PriveNoDomain.getActiveDevice();
	}
	public static VavController getVav() {
		return (VavController) PriveNoDomain.getActiveDevice();
	}
	public static Thermostat getTst(){
		return (Thermostat) PriveNoDomain.getActiveDevice();
	}
	public static Humidifier getHum() {
		return (Humidifier) PriveNoDomain.getActiveDevice();
	}
	public static Boiler getBoi(){
		return (Boiler) PriveNoDomain.getActiveDevice();
	}
	public static AirMakeUp getAirMakeUp(){ return (AirMakeUp) PriveNoDomain.getActiveDevice(); }
	public static Hydronics getHydronics() {
		return (Hydronics) PriveNoDomain.getActiveDevice();
	}
	public static BasicRooftop getBrt() {
		return (BasicRooftop) PriveNoDomain.getActiveDevice();
	}
	public static CopperTheft getCopperTheft() { return (CopperTheft) PriveNoDomain.getActiveDevice(); }
	public static WaterLoopController getWLC() { return (WaterLoopController) PriveNoDomain.getActiveDevice(); }
	public static FLEX_IO getFLEX() { return (FLEX_IO) PriveNoDomain.getActiveDevice(); }



	/**
	 * Builds the UI domain for the device at this address by switching on its type. SOLO_HP,
	 * SOLO_BRT and SOLO_RTU reuse the domain classes of HP, BRT and RTU.
	 */
	private static void __launchActiveDeviceDomain_throughPass(int address)
	{
		DeviceInformation inf = NetworkInformation.get().__getAllDevsMap().get(address);
		Device active = inf.getDevice();

		switch (active.getType()){
			case VAV: new VAV_domain((VavController) active); break;
			case BRT: new BRT_domain((BasicRooftop) active);break;
			case RTU: new RTU_domain((Rooftop) active);break;
			case HP: new HP_domain((Heatpump) active);break;
			case TST: new TST_domain((Thermostat) active);break;
			case SCHED: new NET_domain((NetScheduler) active); break;
			case BOI: new BOI_domain((Boiler) active); break;
			case HUM: new Hum_domain((Humidifier) active);break;
			case HYD: new HYD_Domain((Hydronics) active); break;
			case WLC: new WLC_Domain((WaterLoopController) active); break;
			case MUA: new MUA_Domain((AirMakeUp) active);break;
			case CPT: new CPT_Domain(( CopperTheft)active);break;
			case SOLO_HP: new HP_domain((Heatpump) active);break;
			case SOLO_BRT: new BRT_domain((BasicRooftop) active);break;
			case SOLO_RTU: new RTU_domain((Rooftop) active);break;
			case FLEXIO: new FLEX_domain((FLEX_IO) active); break;

			// Unlisted types get a coming-soon toast and return rather than break, so no root page
			// is launched unless a domain was built.
			default: AppContext.toast_long(S.getString(R.string.coming_soon, S.F.C1)); return;
		}
		DeviceDomain.getActiveDomain().launchRootPageClass();
	}

	/**
	 * The launch is wrapped in a Runnable so the same step can either run now or be handed to
	 * PasswordHelper with the device's password when the user must enter it.
	 */
	public static void requestLaunchActiveDeviceDomain(final int address)
	{
		NetworkInformation inf = NetworkInformation.get();
		Device active = inf.__getAllDevsMap().get(address).getDevice();

		// A rejected device stops here; checkVersion has already shown the reason in a toast.
		if(!checkVersion(active)) return;


		final Runnable launchActiveDeviceDomain = new Runnable() {
			@Override
			public void run()
			{
				__launchActiveDeviceDomain_throughPass(address);
			}
		};

		// A device without cpt_password gives null, which checkDevPassword accepts as no password.
		String currentPassword = (active.cpt_password == null) ? null : active.cpt_password.read();

		// Only a master device requires a password check
		boolean runDirect = true;

		if(active.info().getRoleType() == DeviceInformation.RoleType.MASTER)
		{
			// runDirect stays true when the master has no password or its password matches the
			// network's access_password.
			runDirect = checkDevPassword(currentPassword);
		}

		if(! runDirect)
		{
			// An administrator skips the prompt. The device password is stored in the shared
			// access_password that checkDevPassword compares against, then the launch runs.
			if(AppVars.IS_ADMINISTRATOR){
				inf.access_password.write(currentPassword);
				launchActiveDeviceDomain.run();
			}
			else PasswordHelper.SetPassword_requiredByDevice(launchActiveDeviceDomain,currentPassword);
		}
		else launchActiveDeviceDomain.run();
	}


	


	/**
	 * Software versions are compared after dividing by 10, so the last digit is ignored. Device
	 * 239 with app 235 gives 23 against 23 and passes, while device 240 gives 24 and is refused. A
	 * device that passes must also pass the retro-compatibility check of Wiz.
	 */
	private static boolean checkVersion(Device d) {

		int devSwVersion = d.getSoftwareVersion();
		int devHwVersion = d.getHardwareVersion();
		int mySwVersion = AppVars.FOCUS_PC_COMPATIBILITY_SW_V;

		if(devSwVersion / 10 > mySwVersion / 10){
			AppContext.toast_long(S.getString(R.string.s_dev_v_too_high));
			return false;
		}

		if(! Wiz.RetroCompatibility.is_retroCompatible(d.info()))
		{
			AppContext.toast_long(S.getString(R.string.s_retro_compat_under_dev));
			return false;
		}

		return true;
	}


	public static boolean checkDevPassword(String PASS)
	{
		NetworkInformation inf = NetworkInformation.get();
		// Null or empty means no password and always passes; otherwise String.equals requires an
		// exact, case-sensitive match.
		if (PASS == null || PASS.isEmpty() ) return true;
		else if( PASS.equals( inf.access_password.read()) ) return true;
		else return false;
	}

	public static String getActiveTypeName()
	{
		Device active = PriveNoDomain.getActiveDevice();
		// Null when no device is active.
		return active == null ? null : active.getTypeName_f16();
	}

}
