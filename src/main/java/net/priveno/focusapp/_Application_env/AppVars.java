/*
 * Holds global build flags, version numbers and per-device-type default hardware versions. Only
 * IS_PRODUCTION_DB can change at run time, and it is false until it is set.
 */
package net.priveno.focusapp._Application_env;

public class AppVars
{
	/**
	 * Variable that changes whether the app is in "Production" or "Development"
	 */
	public static boolean IS_PRODUCTION_DB;
	/**
	 * Evaluates to false. Because null is not a constant expression, this field is not a
	 * compile-time constant, unlike the other boolean flags here.
	 */
	public static final boolean DEBUG_AID=null!=null;//Aid to Dynamically set breakpoints


	public static final int CLOUD_LAUNCH_VERSION=700;
	public static final boolean CLOUD_PHASE_2_RELEASED=true;
	public static final int DEBUG_COMPATIBILITY_VERSION=710;


	public static final boolean IS_ADMINISTRATOR=false;


	public final static boolean is_an_immediate_release=true;
	public static final boolean FORCE_CLOUD_CONNECTION=false;


	/**
	 * AppVarsHelper.getVersionString shows this as hundreds then remainder, so 333 displays as
	 * 3.33.
	 */
	public static final long FOCUS_MOBILE_VER =333;
	/**
	 * getCompatibilityVersionString formats this the same way, so 710 displays as 7.10.
	 */
	public static final int FOCUS_PC_COMPATIBILITY_SW_V = 710;
	public final static boolean overrideDialogsWithColor = false;


	/**
	 * AppVarsHelper.getDefault_hardwareVersion_withType picks these defaults by DevType; the NET
	 * value serves the SCHED type.
	 */
	public static final int DEFAULT_HARD_VERSION__SOLO_HP = 31;
	public static final int DEFAULT_HARD_VERSION__SOLO_RTU = 31;
	public static final int DEFAULT_HARD_VERSION__SOLO_BRT = 20;
	public static final int DEFAULT_HARD_VERSION__RTU = 31;
	public static final int DEFAULT_HARD_VERSION__HP = 31;
	public static final int DEFAULT_HARD_VERSION__TST = 101;
	public static final int DEFAULT_HARD_VERSION__VAV = 20;
	public static final int DEFAULT_HARD_VERSION__BRT = 20;
	public static final int DEFAULT_HARD_VERSION__BOI = 31;
	public static final int DEFAULT_HARD_VERSION__HUM = 20;
	public static final int DEFAULT_HARD_VERSION__HYD = 31;
	public static final int DEFAULT_HARD_VERSION__WLC = 20;
	public static final int DEFAULT_HARD_VERSION__MUA = 31;
	public static final int DEFAULT_HARD_VERSION__CPT = 20;
	public static final int DEFAULT_HARD_VERSION__NET = 40;
	public static final int DEFAULT_HARD_VERSION__FLEXIO = 31;
	public static final int WIFI_OPEN_RETRY_DELAY = 500;
	public static final long MASTER_GET_LIST_DELAY__ms = 4000;
}
