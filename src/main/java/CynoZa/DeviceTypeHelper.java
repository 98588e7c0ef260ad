/*
 * Derives display data for devices: a localized long type name, a short acronym and a role type
 * for each DevType. It also builds dotted version strings by splitting the integer software and
 * hardware versions a Device reports into decimal digits. The type lookup is a single switch whose
 * result is packed into an immutable DeviceInfoFiller.
 */
package CynoZa;

import Helpers.S;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.DevType;
import net.priveno.focusapp.model.Device;
import net.priveno.focusapp.model.DeviceInformation;

import org.jetbrains.annotations.NotNull;

public class DeviceTypeHelper
{
	/**
	 * Immutable result of the type lookup; roleType is annotated not null and each case of the
	 * switch assigns one.
	 */
	public static class DeviceInfoFiller
	{
		public final String longDevTypeName;
		public final String devAcronym;
		public final DeviceInformation.RoleType roleType;
		
		public DeviceInfoFiller(String longDevTypeName, String devAcronym, @NotNull DeviceInformation.RoleType roleType)
		{
			this.longDevTypeName = longDevTypeName;
			this.devAcronym = devAcronym;
			this.roleType = roleType;
		}
	}
	/**
	 * This method fills all necessary fields to register a Focus device
	 * of given type, no matter what version it is in this family. <p>
	 * e.g. no matter which version of RTU it is you will get
	 * "longDevTypeName"=Rooftop, "Acronym" = "RTU" and "Role Type" = MASTER 
	 * @param devType
	 * @return {@link DeviceInfoFiller}
	 */
	public static DeviceInfoFiller getTypeName_f16__withType(DevType devType)
	{
		String f16_devTypeName;
		String f16_devAcronym;
		DeviceInformation.RoleType f16_roleType;

		// Types not listed here reach the default and throw a RuntimeException naming the type, so
		// a new DevType needs its own case. Several types share a role, and SOLO_BRT and SOLO_RTU
		// both use the acronym "RTUS".
		switch (devType)
		{
		case VAV:
			f16_devTypeName = S.getString(R.string.f16_vavController, S.F.C1);
			f16_devAcronym = "VAV";
			f16_roleType = DeviceInformation.RoleType.SLAVE;
			break;
		case BRT:
			f16_devTypeName = S.getString(R.string.f16_basicRooftop, S.F.C1);
			f16_devAcronym = "BRTU";
			f16_roleType = DeviceInformation.RoleType.MASTER;
			break;
		case RTU:
			f16_devTypeName = S.getString(R.string.f16_rooftop, S.F.C1);
			f16_devAcronym = "RTU";
			f16_roleType = DeviceInformation.RoleType.MASTER;
			break;
		case HP:
			f16_devTypeName = S.getString(R.string.f16_heatpump, S.F.C1);
			f16_devAcronym = "HP";
			f16_roleType = DeviceInformation.RoleType.MASTER;
			break;
		case TST:
			f16_devTypeName = S.getString(R.string.f16_thermostat, S.F.C1);
			f16_devAcronym = "TST";
			f16_roleType = DeviceInformation.RoleType.SLAVE;
			break;
		case SCHED:
			f16_devTypeName = S.getString(R.string.f16_networkContr ,S.F.C1);
			f16_devAcronym = "NET";
			f16_roleType = DeviceInformation.RoleType.NETWORK_CONTROLLER;
			break;
		case BOI:
			f16_devTypeName = S.getString(R.string.f16_boiler, S.F.C1);
			f16_devAcronym = "BLR";
			f16_roleType = DeviceInformation.RoleType.SLAVE;
			break;
		case HUM:
			f16_devTypeName = S.getString(R.string.f16_humidityContr,S.F.C1);
			f16_devAcronym = "HU";
			f16_roleType = DeviceInformation.RoleType.SLAVE;
			break;
		case HYD:
			f16_devTypeName = S.getString(R.string.f16_wwHeatpump, S.F.C1);
			f16_devAcronym = "HYD";
			f16_roleType = DeviceInformation.RoleType.MASTER;
			break;
		case WLC:
			f16_devTypeName = S.getString(R.string.f16_waterLoop , S.F.C1);
			f16_devAcronym = "WLC";
			f16_roleType = DeviceInformation.RoleType.SLAVE;
			break;
		case MUA:
			f16_devTypeName = S.getString(R.string.f16_airMakeUp ,S.F.C1);
			f16_devAcronym = "MUA";
			f16_roleType = DeviceInformation.RoleType.MASTER;
			break;
		case CPT:
			f16_devTypeName = S.getString(R.string.f16_copperTheft, S.F.C1);
			f16_devAcronym = "CPT";
			f16_roleType = DeviceInformation.RoleType.SLAVE;
			break;
		case SOLO_HP:
			f16_devTypeName = S.getString(R.string.f16_standaloneHP,S.F.C1);
			f16_devAcronym = "HPS";
			f16_roleType = DeviceInformation.RoleType.SLAVE;
			break;
		case SOLO_BRT:
			f16_devTypeName = S.getString(R.string.f16_standaloneBRT,S.F.C1);
			f16_devAcronym = "RTUS";
			f16_roleType = DeviceInformation.RoleType.SLAVE;
			break;
		case SOLO_RTU:
			f16_devTypeName = S.getString(R.string.f16_soloRooftop,S.F.C1);
			f16_devAcronym = "RTUS";
			f16_roleType = DeviceInformation.RoleType.SLAVE;
			break;
		case FLEXIO:
			// Unlike the other cases, this name is fetched without the S.F.C1 filter.
			f16_devTypeName = S.getString(R.string.flexIO);
			f16_devAcronym = "FLEX";
			f16_roleType = DeviceInformation.RoleType.SLAVE;
			break;
		default:
			throw new RuntimeException("Create that device! " + devType);
		}
		return new DeviceInfoFiller(f16_devTypeName, f16_devAcronym, f16_roleType);
	}

	/**
	 * Formats the software version as "x.y.z" and the hardware version as "x.y"
	 * @param d Device
	 * @return array: [0] SoftWare Version, [1] Hardware version
	 */
	public static String[] getStringsForVersions(Device d)
	{
		int sw_v = d.getSoftwareVersion();
		int hw_v = d.getHardwareVersion();
		
		int a1, a2, b1, b2, c;
		
		// Hundreds and above form the first part, tens the second and units the third, e.g. 123
		// gives 1, 2, 3 and 1045 gives 10, 4, 5.
		a1 = sw_v/100;
		b1 = sw_v/10 % 10;
		c = sw_v % 10;
		
		// Tens and above form the first part and units the second, e.g. 45 gives 4.5 and 123 gives
		// 12.3.
		b2 = hw_v/10;
		a2 = hw_v % 10;
		
		String s1, s2;
		s1 = Integer.toString(b2) + "." + Integer.toString(a2);
		s2 = Integer.toString(a1) + "." + Integer.toString(b1) + "." + Integer.toString(c);
		
		// Software string first and hardware second, in the order the javadoc gives.
		return new String[]{s2, s1};
	}

	public static String getStringForSW_v(Device device)
	{
		return getStringForSW_v(device.getSoftwareVersion());
	}

	/**
	 * Same digit split as getStringsForVersions, e.g. 207 gives "2.0.7".
	 */
	public static String getStringForSW_v(int sw_v)
	{
		int a1, b1, c;

		a1 = sw_v/100;
		b1 = sw_v/10 % 10;
		c = sw_v % 10;
		return Integer.toString(a1) + "." + Integer.toString(b1) + "." + Integer.toString(c);
	}

	public static String getStringForHW_v(Device device)
	{
		// Focus info is read only for its unknown-version flag; the number is still decoded and
		// kept inside the wrapper text, e.g. 45 becomes "Unknown (Shown as: 4.5)".
		DeviceInformation.FocusInfo focusInfo = device.info().getFocusInfo();
		int hw_v = device.getHardwareVersion();

		int a2, b2;

		b2 = hw_v / 10;
		a2 = hw_v % 10;
		String hwVersion = Integer.toString(b2) + "." + Integer.toString(a2);
		if (focusInfo.isUnknownVersion)
			hwVersion = "Unknown (Shown as: " + hwVersion + ")";
		
		return hwVersion;
	}
}
