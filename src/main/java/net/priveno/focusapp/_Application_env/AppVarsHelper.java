/*
 * Static helpers that map a device type to its default hardware version and format the app and
 * compatibility version numbers from AppVars as display strings.
 */
package net.priveno.focusapp._Application_env;

import net.priveno.focusapp.model.DevType;

import org.jetbrains.annotations.NotNull;

public class AppVarsHelper
{

	/**
	 * The private constructor prevents instances; every member is static.
	 */
	private AppVarsHelper()
	{
	}

	public static int getDefault_hardwareVersion_withType(DevType type)
	{
		// A null type throws NullPointerException from the enum switch. Any type without a case
		// falls through to the RuntimeException below.
		switch (type)
		{
			case SOLO_HP:
				return AppVars.DEFAULT_HARD_VERSION__SOLO_HP;
			case SOLO_RTU:
				return AppVars.DEFAULT_HARD_VERSION__SOLO_RTU;
			case RTU:
				return AppVars.DEFAULT_HARD_VERSION__RTU;
			case HP:
				return AppVars.DEFAULT_HARD_VERSION__HP;
			case TST:
				return AppVars.DEFAULT_HARD_VERSION__TST;
			case VAV:
				return AppVars.DEFAULT_HARD_VERSION__VAV;
			case BRT:
				return AppVars.DEFAULT_HARD_VERSION__BRT;
			case SOLO_BRT:
				return AppVars.DEFAULT_HARD_VERSION__SOLO_BRT;
			case WLC:
				return AppVars.DEFAULT_HARD_VERSION__WLC;
			case BOI:
				return AppVars.DEFAULT_HARD_VERSION__BOI;
			case HUM:
				return AppVars.DEFAULT_HARD_VERSION__HUM;
			case HYD:
				return AppVars.DEFAULT_HARD_VERSION__HYD;
			case MUA:
				return AppVars.DEFAULT_HARD_VERSION__MUA;
			case CPT:
				return AppVars.DEFAULT_HARD_VERSION__CPT;
			case FLEXIO:
				return AppVars.DEFAULT_HARD_VERSION__FLEXIO;
			case SCHED:
				return AppVars.DEFAULT_HARD_VERSION__NET;
		}
		throw new RuntimeException("Forgot a case");
	}

	/**
	 * @return A string representing the software version of this app.
	 * Format: X.xx
	 */
	@NotNull
	public static String getVersionString()
	{
		// Integer division and remainder split the number: 333 gives 3 and "33", so the result is
		// "3.33".
		long versionPriorFractionalPart = AppVars.FOCUS_MOBILE_VER / 100;
		String fractionalPart = String.valueOf(AppVars.FOCUS_MOBILE_VER % 100);
		// A single-digit remainder is zero-padded, so 305 gives "3.05" rather than "3.5".
		if (fractionalPart.length() == 1)
		{
			fractionalPart = "0" + fractionalPart;
		}
		return String.valueOf(versionPriorFractionalPart) + "." + fractionalPart;
	}

	/**
	 * @return A string representing the version that this version of the app is compatible with.
	 * Format: X.xx
	 */
	@NotNull
	public static CharSequence getCompatibilityVersionString()
	{
		// Uses the same split as getVersionString: 710 gives 7 and "10", so the result is "7.10".
		long versionPriorFractionalPart = AppVars.FOCUS_PC_COMPATIBILITY_SW_V / 100;
		String fractionalPart = String.valueOf(AppVars.FOCUS_PC_COMPATIBILITY_SW_V % 100);
		if (fractionalPart.length() == 1)
		{
			fractionalPart = "0" + fractionalPart;
		}
		return String.valueOf(versionPriorFractionalPart) + "." + fractionalPart;
	}
}
