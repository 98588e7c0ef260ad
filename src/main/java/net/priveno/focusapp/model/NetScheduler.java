/*
 * Models a scheduler device as a fixed map of holding-register indices, and keeps editable lists
 * of weekly routines, annual routines, scheduled devices, alarm entries and data-log entries that
 * live inside that register table. The constructor lays out every index, creates the hold tables,
 * builds the index blocks that depend on the firmware version, and registers the config
 * properties. A refresh fills the tables from the device, or from the local buffer when offline,
 * then rebuilds each list by probing slots until the first invalid one. An apply commits and
 * writes the lists in a fixed order, marking the slot after the last device, alarm and data-log
 * entry as invalid. The add and remove methods change only the in-memory lists until the next
 * apply.
 */
package net.priveno.focusapp.model;

import CynoZa.DaysHelper;

import Helpers.ActionWithValue;
import Helpers.S;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

import net.priveno.focusapp.R;
import net.priveno.focusapp._Application_env.AppVars;
import net.priveno.focusapp.comm.PriveNo_connection;
import net.priveno.focusapp.registersManagement.ConfigPropText;
import net.priveno.focusapp.registersManagement.ConfigProperty;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;
import net.priveno.lib.PrivenoUnit;

import org.jetbrains.annotations.Nullable;

/**
 * Extends Device with the scheduler layout. The index fields are final and are computed once in
 * the constructor, so the layout is fixed for the object's life. The public lists are mutable and
 * are replaced in content on every rebuild.
 */
public class NetScheduler extends Device {

	/**
	 * Holds one block per email slot, indexed by email number in both the rebuild and the apply.
	 * CreateIndexBlocks fills it only in the branches for version 530 and up, and it stays empty
	 * when MAX_NUM_EMAILS is 0.
	 */
	private final ArrayList<IndexBlock> emailsIndexBlocks = new ArrayList<>();
	public final int MAX_CHAR_PER_EMAIL = 96;
	/**
	 * EMAIL_SIZE is the register count per email slot. It is 48 from software version 530 and 0
	 * below that, paired with MAX_NUM_EMAILS of 3 or 0.
	 */
	public final int EMAIL_SIZE;
	public final int MAX_NUM_EMAILS;
	public final int MAX_ALARM_ENTRIES;
	public final int ALARM_ENTRY_SIZE;
	public final int MAX_DATALOG_ENTRIES;
	public final int DATALOG_ENTRY_SIZE;
	/**
	 * Multi-register fields keep one index per element. The constructor fills them with
	 * consecutive values: MAC 8 to 13, IP 15 to 18, mask 19 to 22, gateway 23 to 26, OutTempDistr
	 * 48 to 55 and DnsServer 58 to 61.
	 */
	public final int[] INDEX_MACaddress; //6
	public final int[] INDEX_IPaddress; //4
	public final int[] INDEX_SubnetMask; //4
	public final int[] INDEX_DefGateway; //4
	public final int[] INDEX_OutTempDistr; //8
	public final int[] INDEX_DnsServer; //4
	/**
	 * Worked values from the constructor: DeviceName 31 to 46, OutTempSource 47, EmailLang 56,
	 * EmailUnits 57, the two routine quantities 62 and 63, AllowCloudCommunication 64, LogStatus
	 * 82 through SectorsPerCluster 91, Reprogram 99, RESET 100, and the clock from Year 101 to
	 * Second 107.
	 */
	public final int INDEX_DevType, INDEX_SoftVer, INDEX_HardVer, INDEX_MyNetAddress, INDEX_BaudRate,
			INDEX_TimeZone, INDEX_DaylightEnable, INDEX_IPmode, INDEX_DSTactiveMonth,
			INDEX_DSTactiveWeek, INDEX_DSTdeactiveMonth, INDEX_DSTdeactiveWeek,
			INDEX_OutTempSource, INDEX_EmailLang, INDEX_EmailUnits, INDEX_QtyValidWeeklyRoutines,
			INDEX_QtyValidAnnualRoutines, INDEX_AllowCloudCommunication, INDEX_LogStatus,
			INDEX_LogMaxFileSizeLo, INDEX_LogMaxFileSizeHi, INDEX_TotalSectorsLo,
			INDEX_TotalSectorsHi, INDEX_UsedSectorsLo, INDEX_UsedSectorsHi, INDEX_CurrentLogSizeLo,
			INDEX_CurrentLogSizeHi, INDEX_SectorsPerCluster, INDEX_Year, INDEX_Month, INDEX_DayOfWeek,
			INDEX_Day, INDEX_Hour, INDEX_Minute, INDEX_Second, INDEX_DeviceName, INDEX_Reprogram,
			INDEX_RESET, INDEX_WeeklyRoutineID, INDEX_AnnualRoutineID, INDEX_AnnualRoutineDates,
			INDEX_WeeklyRoutine, INDEX_DeviceWithSchedule, INDEX_WeeklyRoutineStatus, INDEX_EmailList,
			INDEX_AlarmEntries, INDEX_DataLogEntries;
	/**
	 * This is the last fixed index. The table runs 126 entries past it, so HOLDING_REG_TABLE_SIZE
	 * is 8144 + 126 = 8270.
	 */
	public final int INDEX_SchedDest;
	/**
	 * Both sizes are handed to the table setup in the constructor. The input table has no entries
	 * for this device, so visArray is also empty.
	 */
	protected short HOLDING_REG_TABLE_SIZE;
	protected short INPUT_REG_TABLE_SIZE;
	/**
	 * Holds one text property per email. It is created only when MAX_NUM_EMAILS is above zero and
	 * stays null otherwise, which getEmailConfigPropTexts turns into a null result.
	 */
	private ConfigPropText[] emailsCps;

	// Weekly Routines -------------
	public final ArrayList<WeeklyRoutine> weeklyRoutineList = new ArrayList<>();
	/**
	 * Per-routine register counts. Each of the 16 weekly routine ids takes 18 registers, each
	 * schedule takes 144, and each status takes 1.
	 */
	public final int WEEKLY_ROUTINE_ID_SIZE;
	public final int WEEKLY_ROUTINE_SCHEDULE_SIZE;
	public final int WEEKLY_ROUTINE_STATUS_SIZE;
	/**
	 * This is the day count passed to every WeeklyRoutine this class builds, so all routines share
	 * the same schedule shape.
	 */
	public static final int DAYS_PER_SCHEDULE = 9;

	// Annual Routines -------------
	public final ArrayList<AnnualRoutine> annualRoutineList = new ArrayList<>();
	/**
	 * Each of the 16 annual routines owns 16 id registers and 48 date registers.
	 */
	public final int ANNUAL_ROUTINE_ID_SIZE;
	public final int ANNUAL_ROUTINE_DATES_SIZE;


	// Group of Devices With Schedule list
	public final ArrayList<DeviceWithSchedule> deviceWithScheduleList = new ArrayList<>();

	// Alarms and data log entries
	public final ArrayList<AlarmEntry> alertsList = new ArrayList<>();
	/**
	 * Alarm and data-log entries are kept in slot order, with the entry at list position i at slot
	 * i. The removal methods restore this order after a delete.
	 */
	public final ArrayList<DataLog_entry> dataLogList = new ArrayList<>();

	/**
	 * The layout is computed in dependency order. Later areas are offsets built from the size
	 * fields, so each size must be assigned before the index that adds it.
	 */
	NetScheduler(DeviceInformation info) {
		super(info);
		//(fw >= 533) ALARM_ENTRY_SIZE goes from 13 to 24 and max entries from 16 to 100
		this.EMAIL_SIZE = info.sw_v >= 530 ? 48 : 0;
		this.MAX_NUM_EMAILS = info.sw_v >= 530 ? 3 : 0;
		this.MAX_ALARM_ENTRIES = (info.sw_v >= 533) ? 100 : 16;
		this.ALARM_ENTRY_SIZE = (info.sw_v >= 533) ? 24 : 13;
		this.MAX_DATALOG_ENTRIES = info.sw_v >= 534 ? 50 : 0;
		this.DATALOG_ENTRY_SIZE = info.sw_v >= 534 ? 22 : 0;
		INDEX_MACaddress = new int[6]; //6
		INDEX_IPaddress = new int[4]; //4
		INDEX_SubnetMask = new int[4]; //4
		INDEX_DefGateway = new int[4]; //4
		INDEX_OutTempDistr = new int[8];
		INDEX_DnsServer = new int[4]; //4
		INDEX_DevType = 1;
		INDEX_SoftVer = 2;
		INDEX_HardVer = 3;
		INDEX_MyNetAddress = 4;
		INDEX_BaudRate = 5;
		INDEX_TimeZone = 6;
		INDEX_DaylightEnable = 7;
		// cnt walks consecutive indices. After this loop the MAC area covers 8 to 13.
		int cnt = 0;
		for (int i = 0; i < INDEX_MACaddress.length; i++) {
			INDEX_MACaddress[i] = 8 + cnt;
			cnt++;
		}
		INDEX_IPmode = 14;
		// The IP address, subnet mask and gateway loops share one running counter. They therefore
		// occupy 15 to 26 with no gaps, ending just before INDEX_DSTactiveMonth at 27.
		cnt = 15;
		for (int i = 0; i < INDEX_IPaddress.length; i++) {
			INDEX_IPaddress[i] = cnt;
			cnt++;
		}
		for (int i = 0; i < INDEX_SubnetMask.length; i++) {
			INDEX_SubnetMask[i] = cnt;
			cnt++;
		}
		for (int i = 0; i < INDEX_DefGateway.length; i++) {
			INDEX_DefGateway[i] = cnt;
			cnt++;
		}
		INDEX_DSTactiveMonth = 27;
		INDEX_DSTactiveWeek = 28;
		INDEX_DSTdeactiveMonth = 29;
		INDEX_DSTdeactiveWeek = 30;
		INDEX_DeviceName = 31; //16
		// The 16-register name at 31 to 46 is followed by OutTempSource at 47. The eight
		// OutTempDistr registers start at cnt 48 and end at 55.
		INDEX_OutTempSource = 31 + 16;
		cnt = 31 + 16 + 1;
		for (int i = 0; i < INDEX_OutTempDistr.length; i++) {
			INDEX_OutTempDistr[i] = cnt;
			cnt++;
		}
		// 31 + 16 + 9 = 56 is the index right after the last OutTempDistr register at 55.
		// DnsServer then starts at 58, after EmailUnits at 57.
		INDEX_EmailLang = 31 + 16 + 9;
		INDEX_EmailUnits = 31 + 16 + 10;
		cnt = 31 + 16 + 11;
		for (int i = 0; i < INDEX_DnsServer.length; i++) {
			INDEX_DnsServer[i] = cnt;
			cnt++;
		}
		INDEX_QtyValidWeeklyRoutines = 31 + 16 + 11 + 4;
		INDEX_QtyValidAnnualRoutines = 31 + 16 + 11 + 4 + 1;
		INDEX_AllowCloudCommunication = 31 + 16 + 11 + 4 + 1 + 1;
		//Start data log memory address section
		INDEX_LogStatus = 31 + 16 + 11 + 4 + 1 + 1 + 1 + 17;
		INDEX_LogMaxFileSizeLo = 31 + 16 + 11 + 4 + 1 + 1 + 1 + 17 + 1;
		INDEX_LogMaxFileSizeHi = 31 + 16 + 11 + 4 + 1 + 1 + 1 + 17 + 2;
		INDEX_TotalSectorsLo = 31 + 16 + 11 + 4 + 1 + 1 + 1 + 17 + 3;
		INDEX_TotalSectorsHi = 31 + 16 + 11 + 4 + 1 + 1 + 1 + 17 + 4;
		INDEX_UsedSectorsLo = 31 + 16 + 11 + 4 + 1 + 1 + 1 + 17 + 5;
		INDEX_UsedSectorsHi = 31 + 16 + 11 + 4 + 1 + 1 + 1 + 17 + 6;
		INDEX_CurrentLogSizeLo = 31 + 16 + 11 + 4 + 1 + 1 + 1 + 17 + 7;
		INDEX_CurrentLogSizeHi = 31 + 16 + 11 + 4 + 1 + 1 + 1 + 17 + 8;
		INDEX_SectorsPerCluster = 31 + 16 + 11 + 4 + 1 + 1 + 1 + 17 + 9;
		// Reprogram is at 99 and RESET at 100. The seven clock registers 101 to 107 are in the
		// order year, month, day of week, day, hour, minute, second, which getIconTimeString reads
		// by offset.
		INDEX_Reprogram = 31 + 16 + 11 + 4 + 1 + 1 + 1 + 17 + 17;
		INDEX_RESET = 31 + 16 + 11 + 4 + 1 + 1 + 1 + 17 + 17 + 1;
		INDEX_Year = 31 + 16 + 11 + 4 + 1 + 1 + 1 + 17 + 17 + 2 + 0;
		INDEX_Month = 31 + 16 + 11 + 4 + 1 + 1 + 1 + 17 + 17 + 2 + 1;
		INDEX_DayOfWeek = 31 + 16 + 11 + 4 + 1 + 1 + 1 + 17 + 17 + 2 + 2;
		INDEX_Day = 31 + 16 + 11 + 4 + 1 + 1 + 1 + 17 + 17 + 2 + 3;
		INDEX_Hour = 31 + 16 + 11 + 4 + 1 + 1 + 1 + 17 + 17 + 2 + 4;
		INDEX_Minute = 31 + 16 + 11 + 4 + 1 + 1 + 1 + 17 + 17 + 2 + 5;
		INDEX_Second = 31 + 16 + 11 + 4 + 1 + 1 + 1 + 17 + 17 + 2 + 6;
		INDEX_WeeklyRoutineID = 31 + 16 + 11 + 4 + 1 + 1 + 1 + 17 + 17 + 2 + 7;
		WEEKLY_ROUTINE_ID_SIZE = 18;
		// Worked offsets: WeeklyRoutineID is 108. AnnualRoutineID is 108 + 16*18 = 396,
		// AnnualRoutineDates is 396 + 16*16 = 652, WeeklyRoutine is 652 + 16*48 = 1420, and
		// DeviceWithSchedule is 1420 + 16*144 = 3724.
		INDEX_AnnualRoutineID =
				31 + 16 + 11 + 4 + 1 + 1 + 1 + 17 + 17 + 2 + 7 + (16 * WEEKLY_ROUTINE_ID_SIZE);
		ANNUAL_ROUTINE_ID_SIZE = 16;
		INDEX_AnnualRoutineDates =
				31 + 16 + 11 + 4 + 1 + 1 + 1 + 17 + 17 + 2 + 7 + (16 * WEEKLY_ROUTINE_ID_SIZE)
				+ (ANNUAL_ROUTINE_ID_SIZE * 16);
		ANNUAL_ROUTINE_DATES_SIZE = 48;
		INDEX_WeeklyRoutine =
				31 + 16 + 11 + 4 + 1 + 1 + 1 + 17 + 17 + 2 + 7 + (16 * WEEKLY_ROUTINE_ID_SIZE)
				+ (ANNUAL_ROUTINE_ID_SIZE * 16) + (ANNUAL_ROUTINE_DATES_SIZE * 16);
		WEEKLY_ROUTINE_SCHEDULE_SIZE = 144;
		INDEX_DeviceWithSchedule =
				31 + 16 + 11 + 4 + 1 + 1 + 1 + 17 + 17 + 2 + 7 + (16 * WEEKLY_ROUTINE_ID_SIZE)
				+ (ANNUAL_ROUTINE_ID_SIZE * 16) + (ANNUAL_ROUTINE_DATES_SIZE * 16)
				+ (WEEKLY_ROUTINE_SCHEDULE_SIZE * 16);
		WEEKLY_ROUTINE_STATUS_SIZE = 1;
		// The areas from here on use fixed indices rather than offsets. Changing a size field
		// above moves the earlier areas but not these.
		INDEX_WeeklyRoutineStatus = 4228;
		INDEX_EmailList = 4452;
		INDEX_AlarmEntries = 4644;
		INDEX_DataLogEntries = 7044;
		INDEX_SchedDest = 8144;
		// The size is stored as a short. 8270 is well inside that type's range.
		HOLDING_REG_TABLE_SIZE = (short) (INDEX_SchedDest + 126);
		INPUT_REG_TABLE_SIZE = 0; //number of items in INPUT table

		//create register tables of both data types and attach them to main holding register table
		info.createBothHoldRegTables(HOLDING_REG_TABLE_SIZE);
		//create input register table
		inputTableManager.createInputTable(INPUT_REG_TABLE_SIZE);


		// This runs after the layout is complete and the tables exist. It reads the index fields
		// and also builds the email and name text properties.
		CreateIndexBlocks(info.sw_v);

		// visArray gets INPUT_REG_TABLE_SIZE slots, which is zero. cfgArray gets one slot per
		// holding index before CreateDeviceProperties fills the fixed ones.
		visArray = new VisProperty[INPUT_REG_TABLE_SIZE];
		cfgArray = new ConfigProperty[HOLDING_REG_TABLE_SIZE];
		CreateDeviceProperties(getSoftwareVersion(), getHardwareVersion());
	}

	@Override public final DevType getType() {return DevType.SCHED;}

	/** Use existent software version if known, otherwise the compatibility version of the app. */
	@Override protected void CreateIndexBlocks(int software_version) {
		if (software_version == 0)
			software_version = AppVars.FOCUS_PC_COMPATIBILITY_SW_V;
		// The branches are tested from the highest threshold down, so each version takes the first
		// one it meets. Versions from 620 add the quantity block, which ends at
		// AllowCloudCommunication from 710 and at QtyValidAnnualRoutines below that.
		if (software_version>=620) {
			int i;
			// Email block i spans EMAIL_SIZE registers starting at INDEX_EmailList. With 48
			// registers per email, the three blocks are 4452 to 4499, 4500 to 4547 and 4548 to
			// 4595.
			for (i = 0; i < MAX_NUM_EMAILS; i++) {
				int blockStart = this.INDEX_EmailList + (EMAIL_SIZE * i);
				int blockEnd = blockStart + EMAIL_SIZE - 1;
				emailsIndexBlocks.add(new IndexBlock(blockStart, blockEnd));
			}
			IndexBlock time_indexBlock = new IndexBlock(INDEX_Year, INDEX_Second);
			// The modbus blocks read 1 through EmailUnits (57) in one run, then the log area 82 to
			// 91, then the clock 101 to 107.
			mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_EmailUnits));
			mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_LogStatus, INDEX_SectorsPerCluster));
			mbusHoldRegIndexBlocks.add(time_indexBlock);
			IndexBlock qties_indexBlock = new IndexBlock(INDEX_QtyValidWeeklyRoutines, software_version>=710? INDEX_AllowCloudCommunication : INDEX_QtyValidAnnualRoutines);
			mbusHoldRegIndexBlocks.add(qties_indexBlock);
			// The prlDataIndexBlocks ranges are built separately from the modbus reads. They list
			// the device basics, the DST fields, the MAC-to-gateway run 8 to 26, the name 31 to
			// 46, the clock, and the outside-temperature-to-DNS run 47 to 61.
			prlDataIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_DaylightEnable));
			prlDataIndexBlocks.add(new IndexBlock(INDEX_DSTactiveMonth, INDEX_DSTdeactiveWeek));
			prlDataIndexBlocks.add(new IndexBlock(INDEX_MACaddress[0], INDEX_DefGateway[3]));
			prlDataIndexBlocks.add(new IndexBlock(INDEX_DeviceName, INDEX_DeviceName + 15));
			prlDataIndexBlocks.add(new IndexBlock(INDEX_Year, INDEX_Second));
			prlDataIndexBlocks.add(new IndexBlock(INDEX_OutTempSource, INDEX_DnsServer[3]));
			prlDataIndexBlocks.add(new IndexBlock(INDEX_LogStatus, INDEX_SectorsPerCluster));
			prlDataIndexBlocks.add(new IndexBlock(INDEX_QtyValidWeeklyRoutines, software_version>=710? INDEX_AllowCloudCommunication : INDEX_QtyValidAnnualRoutines));
		}else if(software_version>=540) {
			int i;
			for (i = 0; i < MAX_NUM_EMAILS; i++) {
				int blockStart = this.INDEX_EmailList + (EMAIL_SIZE * i);
				int blockEnd = blockStart + EMAIL_SIZE - 1;
				emailsIndexBlocks.add(new IndexBlock(blockStart, blockEnd));
			}
			IndexBlock time_indexBlock = new IndexBlock(INDEX_Year, INDEX_Second);
			mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_EmailUnits));
			mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_LogStatus, INDEX_SectorsPerCluster));
			mbusHoldRegIndexBlocks.add(time_indexBlock);
			prlDataIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_DaylightEnable));
			prlDataIndexBlocks.add(new IndexBlock(INDEX_DSTactiveMonth, INDEX_DSTdeactiveWeek));
			prlDataIndexBlocks.add(new IndexBlock(INDEX_MACaddress[0], INDEX_DefGateway[3]));
			prlDataIndexBlocks.add(new IndexBlock(INDEX_DeviceName, INDEX_DeviceName + 15));
			prlDataIndexBlocks.add(new IndexBlock(INDEX_Year, INDEX_Second));
			prlDataIndexBlocks.add(new IndexBlock(INDEX_OutTempSource, INDEX_DnsServer[3]));
			prlDataIndexBlocks.add(new IndexBlock(INDEX_LogStatus, INDEX_SectorsPerCluster));
		}else if(software_version>=534) {
			int i;
			for (i = 0; i < MAX_NUM_EMAILS; i++) {
				int blockStart = this.INDEX_EmailList + (EMAIL_SIZE * i);
				int blockEnd = blockStart + EMAIL_SIZE - 1;
				emailsIndexBlocks.add(new IndexBlock(blockStart, blockEnd));
			}
			IndexBlock time_indexBlock = new IndexBlock(INDEX_Year, INDEX_Second);
			mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_EmailUnits));
			mbusHoldRegIndexBlocks.add(time_indexBlock);
			mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_OutTempSource, INDEX_DnsServer[3]));
			mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_LogStatus, INDEX_SectorsPerCluster));
			prlDataIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_DaylightEnable));
			prlDataIndexBlocks.add(new IndexBlock(INDEX_DSTactiveMonth, INDEX_DSTdeactiveWeek));
			prlDataIndexBlocks.add(new IndexBlock(INDEX_MACaddress[0], INDEX_DefGateway[3]));
			prlDataIndexBlocks.add(new IndexBlock(INDEX_DeviceName, INDEX_DeviceName + 15));
			prlDataIndexBlocks.add(new IndexBlock(INDEX_Year, INDEX_Second));
			prlDataIndexBlocks.add(new IndexBlock(INDEX_OutTempSource, INDEX_DnsServer[3]));
		}else if(software_version>=533){
			int i;
			for (i = 0; i < MAX_NUM_EMAILS; i++) {
				int blockStart = this.INDEX_EmailList + (EMAIL_SIZE * i);
				int blockEnd = blockStart + EMAIL_SIZE - 1;
				emailsIndexBlocks.add(new IndexBlock(blockStart, blockEnd));
			}
			IndexBlock time_indexBlock = new IndexBlock(INDEX_Year, INDEX_Second);
			mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_EmailUnits));
			mbusHoldRegIndexBlocks.add(time_indexBlock);
			mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_OutTempSource, INDEX_DnsServer[3]));
			mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_LogStatus, INDEX_SectorsPerCluster));
			prlDataIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_DaylightEnable));
			prlDataIndexBlocks.add(new IndexBlock(INDEX_DSTactiveMonth, INDEX_DSTdeactiveWeek));
			prlDataIndexBlocks.add(new IndexBlock(INDEX_MACaddress[0], INDEX_DefGateway[3]));
			prlDataIndexBlocks.add(new IndexBlock(INDEX_DeviceName, INDEX_DeviceName + 15));
			prlDataIndexBlocks.add(new IndexBlock(INDEX_Year, INDEX_Second));
			prlDataIndexBlocks.add(new IndexBlock(INDEX_OutTempSource, INDEX_DnsServer[3]));
		}else if(software_version>=530){

			int i;
			for (i = 0; i < MAX_NUM_EMAILS; i++) {
				int blockStart = this.INDEX_EmailList + (EMAIL_SIZE * i);
				int blockEnd = blockStart + EMAIL_SIZE - 1;
				emailsIndexBlocks.add(new IndexBlock(blockStart, blockEnd));
			}
			IndexBlock time_indexBlock = new IndexBlock(INDEX_Year, INDEX_Second);
			mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_EmailUnits));
			mbusHoldRegIndexBlocks.add(time_indexBlock);
			mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_OutTempSource, INDEX_DnsServer[3]));
			mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_LogStatus, INDEX_SectorsPerCluster));
			prlDataIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_DaylightEnable));
			prlDataIndexBlocks.add(new IndexBlock(INDEX_DSTactiveMonth, INDEX_DSTdeactiveWeek));
			prlDataIndexBlocks.add(new IndexBlock(INDEX_MACaddress[0], INDEX_DefGateway[3]));
			prlDataIndexBlocks.add(new IndexBlock(INDEX_DeviceName, INDEX_DeviceName + 15));
			prlDataIndexBlocks.add(new IndexBlock(INDEX_Year, INDEX_Second));
			prlDataIndexBlocks.add(new IndexBlock(INDEX_OutTempSource, INDEX_DnsServer[3]));
		}else{
			// Below 530 there are no emails. The modbus read is a single run from 1 up to the
			// name's last index 46, plus the clock.
			mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_DeviceName + 15));
			mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_Year, INDEX_Second));
			prlDataIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_DaylightEnable));
			prlDataIndexBlocks.add(new IndexBlock(INDEX_DSTactiveMonth, INDEX_DSTdeactiveWeek));
			prlDataIndexBlocks.add(new IndexBlock(INDEX_MACaddress[0], INDEX_DefGateway[3]));
			prlDataIndexBlocks.add(new IndexBlock(INDEX_DeviceName, INDEX_DeviceName + 15));
			prlDataIndexBlocks.add(new IndexBlock(INDEX_Year, INDEX_Second));
		}


		// Each email gets a text property over slot i of INDEX_EmailList, with EMAIL_SIZE
		// registers, MSB_first packing and an empty starting text.
		if (MAX_NUM_EMAILS > 0) {
			this.emailsCps = new ConfigPropText[MAX_NUM_EMAILS];
			for (int i = 0; i < MAX_NUM_EMAILS; i++) {
				emailsCps[i] = SetConfigPropText(INDEX_EmailList, i, ConfigPropText.TextCpType.MSB_first, EMAIL_SIZE, "");
			}
		}

		// The device name is a 16-register LSB_ONLY text at 31, the same size
		// getNameStorageSize_shorts returns. Its starting text is the type name.
		this.devName = SetConfigPropText(INDEX_DeviceName, ConfigPropText.TextCpType.LSB_ONLY, 16, getTypeName_f16());
	}

	/**
	 * Registers properties for the fixed single-register indices only. The routine, device, alarm,
	 * email and log-entry areas get no property here.
	 */
	@Override public void CreateDeviceProperties(int software_version, int hardware_version) {
		setConfigProperty(INDEX_DevType, 5, 5, 5, PrivenoUnit.NONE);
		// The version properties take their values from info, not from this method's parameters.
		setConfigProperty(INDEX_SoftVer, info.sw_v, 0, 65535, PrivenoUnit.NONE);
		setConfigProperty(INDEX_HardVer, info.hw_v, 0, 65535, PrivenoUnit.NONE);
		setConfigProperty(INDEX_MyNetAddress, 99, 1, 127, PrivenoUnit.NONE);
		setConfigProperty(INDEX_BaudRate, 3, 0, 5, PrivenoUnit.NONE);
		setConfigProperty(INDEX_TimeZone, 7, 0, 25, PrivenoUnit.NONE); //0 to 25
		setConfigProperty(INDEX_DaylightEnable, 1, 0, 1, PrivenoUnit.NONE); //0 to 1
		setConfigProperty(INDEX_MACaddress[0], 0, 0, 255, PrivenoUnit.NONE);
		setConfigProperty(INDEX_MACaddress[1], 0, 0, 255, PrivenoUnit.NONE);
		setConfigProperty(INDEX_MACaddress[2], 0, 0, 255, PrivenoUnit.NONE);
		setConfigProperty(INDEX_MACaddress[3], 0, 0, 255, PrivenoUnit.NONE);
		setConfigProperty(INDEX_MACaddress[4], 0, 0, 255, PrivenoUnit.NONE);
		setConfigProperty(INDEX_MACaddress[5], 0, 0, 255, PrivenoUnit.NONE);
		setConfigProperty(INDEX_IPmode, 0, 0, 1, PrivenoUnit.NONE);
		setConfigProperty(INDEX_IPaddress[0], 192, 0, 255, PrivenoUnit.NONE);
		setConfigProperty(INDEX_IPaddress[1], 168, 0, 255, PrivenoUnit.NONE);
		setConfigProperty(INDEX_IPaddress[2], 1, 0, 255, PrivenoUnit.NONE);
		setConfigProperty(INDEX_IPaddress[3], 99, 0, 255, PrivenoUnit.NONE);
		setConfigProperty(INDEX_SubnetMask[0], 255, 0, 255, PrivenoUnit.NONE);
		setConfigProperty(INDEX_SubnetMask[1], 255, 0, 255, PrivenoUnit.NONE);
		setConfigProperty(INDEX_SubnetMask[2], 255, 0, 255, PrivenoUnit.NONE);
		setConfigProperty(INDEX_SubnetMask[3], 0, 0, 255, PrivenoUnit.NONE);
		setConfigProperty(INDEX_DefGateway[0], 192, 0, 255, PrivenoUnit.NONE);
		setConfigProperty(INDEX_DefGateway[1], 168, 0, 255, PrivenoUnit.NONE);
		setConfigProperty(INDEX_DefGateway[2], 1, 0, 255, PrivenoUnit.NONE);
		setConfigProperty(INDEX_DefGateway[3], 1, 0, 255, PrivenoUnit.NONE);
		setConfigProperty(INDEX_DSTactiveMonth, 3, 1, 12, PrivenoUnit.NONE);
		setConfigProperty(INDEX_DSTactiveWeek, 1, 1, 5, PrivenoUnit.NONE);
		setConfigProperty(INDEX_DSTdeactiveMonth, 11, 1, 12, PrivenoUnit.NONE);
		setConfigProperty(INDEX_DSTdeactiveWeek, 1, 1, 5, PrivenoUnit.NONE);
		//---- NetSched specific ------
		setConfigProperty(INDEX_OutTempSource, 0, 0, 127, PrivenoUnit.NONE);
		setConfigProperty(INDEX_EmailLang, 1, 0, 1, PrivenoUnit.NONE);
		setConfigProperty(INDEX_EmailUnits, 1, 0, 1, PrivenoUnit.NONE);
		setConfigProperty(INDEX_DnsServer[0], 8, 0, 255, PrivenoUnit.NONE);
		setConfigProperty(INDEX_DnsServer[1], 8, 0, 255, PrivenoUnit.NONE);
		setConfigProperty(INDEX_DnsServer[2], 8, 0, 255, PrivenoUnit.NONE);
		setConfigProperty(INDEX_DnsServer[3], 8, 0, 255, PrivenoUnit.NONE);
		//Qty of routines
		setConfigProperty(INDEX_QtyValidWeeklyRoutines, 0, 0, 16, PrivenoUnit.NONE);
		setConfigProperty(INDEX_QtyValidAnnualRoutines, 0, 0, 16, PrivenoUnit.NONE);
		setConfigProperty(INDEX_AllowCloudCommunication, 0, 0, 1, PrivenoUnit.YES1_NO0);
		//data log memory configuration
		setConfigProperty(INDEX_LogStatus, 0, 0, 7, PrivenoUnit.NONE);
		setConfigProperty(INDEX_LogMaxFileSizeLo, 1024, 0, 65535, PrivenoUnit.NONE);
		setConfigProperty(INDEX_LogMaxFileSizeHi, 0, 0, 65535, PrivenoUnit.NONE);
		setConfigProperty(INDEX_TotalSectorsLo, 0, 0, 65535, PrivenoUnit.NONE);
		setConfigProperty(INDEX_TotalSectorsHi, 0, 0, 65535, PrivenoUnit.NONE);
		setConfigProperty(INDEX_UsedSectorsLo, 0, 0, 65535, PrivenoUnit.NONE);
		setConfigProperty(INDEX_UsedSectorsHi, 0, 0, 65535, PrivenoUnit.NONE);
		setConfigProperty(INDEX_CurrentLogSizeLo, 1024, 0, 65535, PrivenoUnit.NONE);
		setConfigProperty(INDEX_CurrentLogSizeHi, 0, 0, 65535, PrivenoUnit.NONE);
		//------
		setConfigProperty(INDEX_Year, 0, 0, 255, PrivenoUnit.NONE);
		setConfigProperty(INDEX_Month, 1, 1, 12, PrivenoUnit.NONE);
		setConfigProperty(INDEX_DayOfWeek, 0, 0, 6, PrivenoUnit.NONE);
		setConfigProperty(INDEX_Day, 1, 1, 31, PrivenoUnit.NONE);
		setConfigProperty(INDEX_Hour, 0, 0, 23, PrivenoUnit.NONE);
		setConfigProperty(INDEX_Minute, 0, 0, 59, PrivenoUnit.NONE);
		setConfigProperty(INDEX_Second, 0, 0, 59, PrivenoUnit.NONE);

		setConfigProperty(INDEX_RESET, 0, 0, 1, PrivenoUnit.NONE);
	}

	/** Read from buffer all the data that is displayed by weeklyRoutineList, deviceWithScheduleList, annualRoutineList,
	 * alertList by linking them to the buffer. */
	public void rebuildListsFromHoldTableBuffer(@Nullable PriveNo_connection lon_connection) throws IOException {
		// All five lists are cleared first, so the result reflects only the current table
		// contents. Entry objects held elsewhere from the previous lists are no longer in this
		// device's lists afterwards.
		weeklyRoutineList.clear();
		deviceWithScheduleList.clear();
		annualRoutineList.clear();
		alertsList.clear();
		dataLogList.clear();
		// Device slots are probed in order. Each slot's blocks are read, or refreshed offline,
		// before its validity check, and the first invalid slot ends the list. This is why
		// applyOverload writes an invalid slot after the last device.
		for (int i = 0; i < 126; i++) {
			DeviceWithSchedule dws = new DeviceWithSchedule(info, i, null);
			RefreshIndexBlock_ifConnection(lon_connection, dws.getIndexBlocks());
			dws.FindDeviceInfo(lon_connection);
			if (!dws.isValid())
				break;
			deviceWithScheduleList.add(dws);
		}
		//ADD WEEKLY ROUTINES
		final int qwr = getConfigValue(INDEX_QtyValidWeeklyRoutines);
		LinkedList<Integer> valids = new LinkedList<>();
		//search for all valid routines that should be shown
		HashSet<Integer> valids_findable = new HashSet<>();
		for (DeviceWithSchedule dws : deviceWithScheduleList) {
			for (int j = 0; j < 2; j++) {
				int wr_id = dws.getWeeklyRoutineId(j);
				if (WeeklyRoutine.isRoutineIdValid(wr_id))
					valids_findable.add(wr_id);
			}
		}
		valids.addAll(valids_findable);
		Collections.sort(valids); // ascending
		//fill in with other valids until satisfy qwr
		for (int cnt=0; cnt<16 && valids.size() < qwr; cnt++) {
			if (!valids_findable.contains(cnt)) {
				valids.add(cnt);
			}
		}
		Collections.sort(valids); // ascending
		//use suggested valids with correct values to build weekly routines
		for (int valid_wr_id : valids) {
			// The id, schedule and status blocks of each routine are read before it is added, so
			// its getters see current values.
			WeeklyRoutine wr = new WeeklyRoutine(info, INDEX_WeeklyRoutineID, INDEX_WeeklyRoutine, INDEX_WeeklyRoutineStatus, DAYS_PER_SCHEDULE, valid_wr_id);
			RefreshIndexBlock_ifConnection(lon_connection, wr.getIdIndexBlock());
			for (IndexBlock b : wr.getScheduleIndexBlocks()) {
				RefreshIndexBlock_ifConnection(lon_connection, b);
			}
			RefreshIndexBlock_ifConnection(lon_connection, wr.getStatusIndexBlock());
			weeklyRoutineList.add(wr);
		}
		// When no routine was found, routine 0 is reset and named with the schedule string plus
		// "1", so the list is never empty. Its blocks are not read from the device.
		if (weeklyRoutineList.isEmpty()) {
			WeeklyRoutine wr = new WeeklyRoutine(info, INDEX_WeeklyRoutineID, INDEX_WeeklyRoutine, INDEX_WeeklyRoutineStatus, DAYS_PER_SCHEDULE, 0);
			wr.resetAll();
			wr.setName(S.getString(R.string.schedule, S.F.C1, S.F.AS) +"1");
			weeklyRoutineList.add(wr);
		} else {
			Collections.sort(weeklyRoutineList);
		}
		//ADD ANNUAL ROUTINES
		final int qar = getConfigValue(INDEX_QtyValidAnnualRoutines);
		LinkedList<Integer> valids_ar = new LinkedList<>();
		//search for all valid routines that should be shown
		HashSet<Integer> valids_findable_ar = new HashSet<>();
		for (WeeklyRoutine wr : weeklyRoutineList) {
			for (int j = 0; j < 2; j++) {
				int ar_id = wr.getAnnualRoutineId(j);
				if (ar_id != 255 && ar_id<16)
					valids_findable_ar.add(ar_id);
			}
		}
		valids_ar.addAll(valids_findable_ar);
		Collections.sort(valids_ar); // ascending
		//fill in with other valids until satisfy qar
		for (int cnt=0; cnt<16 && valids_ar.size() < qar; cnt++) {
			if (!valids_findable_ar.contains(cnt)) {
				valids_ar.add(cnt);
			}
		}
		Collections.sort(valids_ar); // ascending
		//use suggested valids with correct values to build annual routines
		for (int valid_ar_id : valids_ar) {
			// AnnualRoutine takes the id as its first argument, unlike WeeklyRoutine, which takes
			// it last.
			AnnualRoutine ar = new AnnualRoutine(valid_ar_id, info, INDEX_AnnualRoutineID, INDEX_AnnualRoutineDates);
			RefreshIndexBlock_ifConnection(lon_connection, ar.getIdIndexBlock());
			RefreshIndexBlock_ifConnection(lon_connection, ar.getDatesIndexBlock());
			annualRoutineList.add(ar);
		}
		// When no annual routine was found, routine 0 is given default values and named with the
		// calendar string plus "1".
		if (annualRoutineList.isEmpty()) {
			AnnualRoutine ar = new AnnualRoutine(0, info, INDEX_AnnualRoutineID, INDEX_AnnualRoutineDates);
			ar.setAllDefault();
			ar.setName(S.getString(R.string.calendar, S.F.C1, S.F.AS) +"1");
			annualRoutineList.add(ar);
		}
		// Alarm slots are read one at a time up to MAX_ALARM_ENTRIES (16 or 100), and the first
		// invalid entry stops the loop. updateWithKnownDevice runs only when NetworkInformation
		// knows a device at the entry's address, and it runs before the validity check.
		for (int i = 0; i < MAX_ALARM_ENTRIES; i++) {
			AlarmEntry ae = new AlarmEntry(this, i);
			RefreshIndexBlock_ifConnection(lon_connection, ae.getAlarmIndexBlock());
			DeviceInformation owner = NetworkInformation.get().seekDevInfoWithAddress(ae.getDeviceAddress());
			if (owner != null)
				ae.updateWithKnownDevice();
			if (!ae.isValid())
				break;
			alertsList.add(ae);
		}
		// Each email block is re-read in slot order. With MAX_NUM_EMAILS at 0, nothing is read.
		for(int i=0; i<this.MAX_NUM_EMAILS; i++) {
			RefreshIndexBlock_ifConnection(lon_connection, emailsIndexBlocks.get(i));
		}
		// Data-log slots also stop at the first invalid entry. Here updateWithKnownDevice runs on
		// every valid entry, with no address lookup first.
		for (int i = 0; i < MAX_DATALOG_ENTRIES; i++) {
			DataLog_entry dle = new DataLog_entry(info, i);
			RefreshIndexBlock_ifConnection(lon_connection, dle.getDataLogIndexBlock());
			if (!dle.isValid())
				break;
			dle.updateWithKnownDevice();
			dataLogList.add(dle);
		}
	}

	/**
	 * Refreshes the base data through super, then rebuilds from the local buffer. A null
	 * connection sends every block through info.refreshBlock, and any IOException is rethrown as
	 * an unchecked exception.
	 */
	@Override public void Refresh_offline() {
		super.Refresh_offline();
		try {
			rebuildListsFromHoldTableBuffer(null);
		}catch(IOException tbt) {throw new RuntimeException("Should not happen in offline mode!");} //can't happen in offline mode
	}

	/**
	 * Reads the base registers through super first. The rebuild then re-reads each list block from
	 * the device as it builds the lists.
	 */
	@Override public void RefreshHoldingRegisters(PriveNo_connection lon_connection) throws IOException {
		super.RefreshHoldingRegisters(lon_connection);
		rebuildListsFromHoldTableBuffer(lon_connection);
	}

	/**
	 * With a connection, reads one block from the device and writes each value into both the hold
	 * table and its buffer, so the two agree. Without a connection, it refreshes the block locally
	 * instead. A null block is skipped.
	 */
	private void RefreshIndexBlock_ifConnection(@Nullable PriveNo_connection lon_connection, IndexBlock ib) throws IOException{
		if(null==ib) return;
		if(null!=lon_connection) {
			// The address is set on every call, so a shared connection always targets this device.
			lon_connection.setDevAddress(this.getAddress());
			short[] valsFromDevice = lon_connection.readHoldingRegisters(ib.startIndex, ib.length);
			for(int i=0; i<valsFromDevice.length; i++) {
				int globalHoldIndex = ib.startIndex + i;
				// Values whose index falls past the table are dropped. Example: with 8270 entries,
				// a 15-register block from 8260 stores only 8260 to 8269.
				if (globalHoldIndex<info.getHoldRegTablesLength()) {
					info.writeHoldRegTable_entry(globalHoldIndex, valsFromDevice[i]);
					info.writeHoldRegTableBuffer_entry(globalHoldIndex, valsFromDevice[i]);
				}
			}
		}else{
			info.refreshBlock(ib);
		}
	}


	/**
	 * Applies the single-block method to each block in turn. A call with one IndexBlock binds to
	 * the single-block method, not to this one.
	 */
	private void RefreshIndexBlock_ifConnection(@Nullable PriveNo_connection lon_connection, IndexBlock... ibs) throws IOException{
		for(IndexBlock ib : ibs) {
			RefreshIndexBlock_ifConnection(lon_connection, ib);
		}
	}

	/** Commits a block of the holding table buffer and, if connected, writes it to the device. */
	private void ApplyIndexBlock_ifConnection(@Nullable PriveNo_connection lon_connection, IndexBlock iib) throws IOException {
		if(null==iib) return;
		if(null!=lon_connection) {
			lon_connection.setDevAddress(this.getAddress());
			// Values are taken from the buffer before the commit, and the commit happens before
			// the device write. If the write throws, the local table already holds the new values.
			short[] writeValues = info.readChunk_holdTableBuf(iib.startIndex, iib.length);
			info.commitMultipleEntries(iib.startIndex, iib.length);
			lon_connection.writeMultipleHoldingRegisters(iib.startIndex, writeValues);
		}else {
			info.commitMultipleEntries(iib.startIndex, iib.length);
		}
	}

	/** Commits several blocks of the holding table buffer and, if connected, writes them to the device. */
	private void ApplyIndexBlock_ifConnection(@Nullable PriveNo_connection lon_connection, IndexBlock... ibs) throws IOException{
		for(IndexBlock ib : ibs) {
			ApplyIndexBlock_ifConnection(lon_connection, ib);
		}
	}

	/**
	 * Re-reads only each device's blocks and each weekly routine's status, over the existing
	 * lists, without rebuilding them. Any failure marks the connection as unsuccessful and is
	 * rethrown. Success is marked only after every read completes.
	 */
	@Override
	public void RefreshInput(PriveNo_connection lon_connection) throws IOException {
		try {
			// A null connection throws here, and the same handler marks the connection as failed.
			lon_connection.setDevAddress(this.getAddress());
			// Schedules Status ------------
			for(int i=0; i<deviceWithScheduleList.size(); i++) {
				RefreshIndexBlock_ifConnection(lon_connection, deviceWithScheduleList.get(i).getIndexBlocks());
			}
			// Weekly Routines Status ------------
			for(int i=0; i<weeklyRoutineList.size(); i++) {
				RefreshIndexBlock_ifConnection(lon_connection, weeklyRoutineList.get(i).getStatusIndexBlock());
			}
		}catch (Throwable e) {
			this.info.setConnectionSuccessful(false);
			throw e;
		}
		this.info.setConnectionSuccessful(true);
	}

	/**
	 * Writes the lists in a fixed order: devices and their end marker, weekly routine ids,
	 * statuses and schedules, the routine quantities, annual routines, alarms and their marker,
	 * emails, and finally data-log entries and their marker.
	 */
	private void applyOverload(@Nullable PriveNo_connection lon_connection) throws IOException {
		for (DeviceWithSchedule dws : deviceWithScheduleList) {
			// Validate is expected to run before apply. An invalid device stops the apply with an
			// unchecked exception, after the devices before it were already written.
			if (!dws.isValid())
				throw new RuntimeException("Validate should have prevented this!");
			ApplyIndexBlock_ifConnection(lon_connection, dws.getIndexBlocks());
		}
		// The slot right after the last device is written as invalid, so the rebuild's probe stops
		// there. When all 126 slots are in use, no marker is written.
		int invalid_i = deviceWithScheduleList.size();
		if (invalid_i<126) {
			DeviceWithSchedule new_d = new DeviceWithSchedule(info, invalid_i, null);
			new_d.makeInvalid();
			ApplyIndexBlock_ifConnection(lon_connection, new_d.getIndexBlocks());
		}
		// The quantity registers are set only from version 620. This matches the quantity block
		// that CreateIndexBlocks adds for those versions.
		if(this.info.sw_v >= 620) {
			setConfigValue(INDEX_QtyValidWeeklyRoutines, weeklyRoutineList.size());
		}
		for (WeeklyRoutine wr : weeklyRoutineList){
			ApplyIndexBlock_ifConnection(lon_connection, wr.getIdIndexBlock());
			ApplyIndexBlock_ifConnection(lon_connection, wr.getStatusIndexBlock());
			for (IndexBlock b : wr.getScheduleIndexBlocks()) {
				ApplyIndexBlock_ifConnection(lon_connection, b);
			}
		}
		if(this.info.sw_v>=620) {
			setConfigValue(INDEX_QtyValidAnnualRoutines, annualRoutineList.size());
			// This block covers the two quantity registers 62 and 63. It is written only after
			// both values are set.
			ApplyIndexBlock_ifConnection(lon_connection, new IndexBlock(INDEX_QtyValidWeeklyRoutines, INDEX_QtyValidAnnualRoutines));
		}
		for (AnnualRoutine ar : annualRoutineList) {
			ApplyIndexBlock_ifConnection(lon_connection, ar.getIdIndexBlock());
			ApplyIndexBlock_ifConnection(lon_connection, ar.getDatesIndexBlock());
		}
		for (AlarmEntry ae : alertsList) {
			ApplyIndexBlock_ifConnection(lon_connection, ae.getAlarmIndexBlock());
		}
		// Alarms follow the same end-marker rule: slot alertsList.size() is written as invalid
		// unless the list is already at MAX_ALARM_ENTRIES.
		if (alertsList.size()<MAX_ALARM_ENTRIES) {
			AlarmEntry ae = new AlarmEntry(this, alertsList.size());
			ae.makeInvalid();
			ApplyIndexBlock_ifConnection(lon_connection, ae.getAlarmIndexBlock());
		}
		for(int i=0; i<this.MAX_NUM_EMAILS; i++) {
			ApplyIndexBlock_ifConnection(lon_connection, emailsIndexBlocks.get(i));
		}
		for (DataLog_entry dle : dataLogList) {
			ApplyIndexBlock_ifConnection(lon_connection, dle.getDataLogIndexBlock());
		}
		// Data-log entries follow the same rule: one invalid entry is written after the last one,
		// unless all MAX_DATALOG_ENTRIES slots are used.
		if (dataLogList.size()<MAX_DATALOG_ENTRIES) {
			DataLog_entry dle = new DataLog_entry(this.info, dataLogList.size());
			dle.makeInvalid();
			ApplyIndexBlock_ifConnection(lon_connection, dle.getDataLogIndexBlock());
		}
	}

	/**
	 * Commits the base registers through super, then commits the lists with no connection. Any
	 * IOException is rethrown as an unchecked exception.
	 */
	@Override
	public void Apply_offline() {
		super.Apply_offline();
		try{applyOverload(null);
		}catch(IOException tbt) {throw new RuntimeException("Shouldn't happen in offline mode!");}
	}

	/**
	 * The progress callback passed to super is scaled by 0.5, so super's progress from 0 to 1
	 * shows as 0 to 0.5. applyOverload reports no progress of its own.
	 */
	@Override public void Apply_online(final ActionWithValue<Float> progressUpdater, PriveNo_connection lon_connection) throws IOException {
		super.Apply_online(new ActionWithValue<Float>(){public void run(Float progress) {
			progressUpdater.run(progress*0.5f);
		}}, lon_connection);
		applyOverload(lon_connection);
	}

	/*------------ Schedules ----------------------------------------------------*/
	public void AddSchedule(String name) {
		//check valid weekly routines and determine which ID is not used
		int invalid_routine_idx = 0;
		// Finds the lowest id from 0 that no routine in the list uses. With ids 0, 1 and 3 in use,
		// it picks 2.
		for (; invalid_routine_idx < 16; invalid_routine_idx++) {
			boolean used = false;
			for (int j = 0; j < weeklyRoutineList.size(); j++) {
				if (invalid_routine_idx == weeklyRoutineList.get(j).getIdxInOwner()) {
					used = true;
					break;
				}
			}
			if (!used) break;
		}
		// The new routine is named and reset in memory only. Nothing reaches the table or the
		// device until apply.
		WeeklyRoutine wr = new WeeklyRoutine(info, INDEX_WeeklyRoutineID, INDEX_WeeklyRoutine, INDEX_WeeklyRoutineStatus, DAYS_PER_SCHEDULE, invalid_routine_idx);
		wr.setName(name);
		wr.resetAll();
		weeklyRoutineList.add(wr);
	}

	/**
	 * A routine is removed only when more than one exists, so the list always keeps at least one.
	 * A null argument gives index -1, which matches no routine.
	 */
	public void RemoveSchedule(WeeklyRoutine wr) {
		int wrIndex = (wr == null) ? -1 : wr.getIdxInOwner();
		if (this.weeklyRoutineList.size() > 1) {
			for (Iterator<WeeklyRoutine> it=weeklyRoutineList.iterator(); it.hasNext();) {
				WeeklyRoutine wr_i = it.next();
				if (wr_i.getIdxInOwner()==wrIndex) {
					it.remove();
					break;
				}
			}
			//build a list of devices with schedule that are related so they can be deleted from list
			HashSet<DeviceWithSchedule> assigned_dws = new HashSet<>();
			// Only devices whose first routine slot holds the removed id are dropped. A device
			// that refers to the id only in slot 1 stays in the list.
			for (DeviceWithSchedule dws : deviceWithScheduleList) {
				if (dws.getWeeklyRoutineId(0)==wrIndex) {
					assigned_dws.add(dws);
				}
			}
			deviceWithScheduleList.removeAll(assigned_dws);
			// The remaining devices are renumbered to slots 0 to n-1, so apply writes them
			// contiguously.
			onDeletedDeviceWithSchedulesOverload();
		}
	}

	/** Adds a device with schedule, or updates the existing one with the same address and schedule destination. */
	public void AddDeviceWithSchedule(int ro_id0, int ro_id1, int schedDest, DeviceInformation destination) {
		// The destination address must be between 1 and 127; any other value throws
		// NumberFormatException.
		int address=destination.getAddress();
		if (address < 1 || address > 127)
			throw new NumberFormatException();
		Boolean isNew=false;
		DeviceWithSchedule nr = null; //newRoutine
		// A device counts as existing only when both its address and its schedule destination
		// match. Otherwise a new device takes the next slot, which equals the current list size.
		for (int i = 0; i < deviceWithScheduleList.size(); i++) {
			DeviceWithSchedule dws = deviceWithScheduleList.get(i);
			if (dws.getAddress() == address) {
				if (dws.getSchedDest() == schedDest) {
					nr = dws;
					break;
				}
			}
		}
		if (nr == null)
		{
			isNew = true;
			int deviceWithScheduleIndex = this.deviceWithScheduleList.size();
			nr = new DeviceWithSchedule(info, deviceWithScheduleIndex, destination);
		}
		// The fields are set on both paths, so an existing match is overwritten in place and is
		// not added a second time.
		nr.setAddress(address);
		nr.setWeeklyRoutineId(0, ro_id0);
		nr.setWeeklyRoutineId(1, ro_id1);
		nr.setSchedDest(schedDest);
		if(isNew) this.deviceWithScheduleList.add(nr);
	}

	/**
	 * Assigns slot i to the device at list position i. The callers use this after deletions so the
	 * slots have no gaps.
	 */
	public void onDeletedDeviceWithSchedulesOverload() {
		int index = 0;
		for (DeviceWithSchedule dws : deviceWithScheduleList) {
			dws.relocateToSpotInSched(index++);
		}
	}

	/**
	 * An alarm already in the list by equals is ignored.
	 */
	public void AddAlert(AlarmEntry newAlarm) {
		if(!alertsList.contains(newAlarm)) this.alertsList.add(newAlarm);
	}

	/**
	 * The alarm must be in the list, or indexOf returns -1 and remove throws
	 * IndexOutOfBoundsException. Entries after it move down one slot: removing slot 2 of 5
	 * relocates the former slots 3 and 4 to 2 and 3.
	 */
	public void RemoveAlert(AlarmEntry alarm) {
		int alarmIndex = this.alertsList.indexOf(alarm);
		alertsList.remove(alarmIndex);
		for (int i = alarmIndex, sz=alertsList.size(); i<sz; i++) {
			alertsList.get(i).relocateToSpotInSched(i);
		}
	}

	/**
	 * Same rule as RemoveAlert. The entry must be present, and every later entry is relocated to
	 * its new list position.
	 */
	public void RemoveDataLogEntry(DataLog_entry dataLog_entry) {
		int dataLogEntryIndex = this.dataLogList.indexOf(dataLog_entry);
		dataLogList.remove(dataLogEntryIndex);
		for (int i = dataLogEntryIndex, sz=dataLogList.size(); i<sz; i++) {
			dataLogList.get(i).relocateToSpotInSched(i);
		}
	}

	/*------------ ----------------------------------------------------*/

	public void AddCalendar(String name) {
		//check valid annual routines and determine which ID is not used
		int invalid_routine_idx = 0;
		// Uses the same lowest-free-id search as AddSchedule, over the annual routine indices.
		for(; invalid_routine_idx<16; invalid_routine_idx++) {
			boolean used=false;
			for(int j=0; j<annualRoutineList.size(); j++) {
				if (invalid_routine_idx == annualRoutineList.get(j).getIndexInNetSched()) {
					used=true;
					break;
				}
			}
			if (!used) break;
		}
		//build new annual routine
		AnnualRoutine ar = new AnnualRoutine(invalid_routine_idx, info, INDEX_AnnualRoutineID, INDEX_AnnualRoutineDates);
		// The new calendar is only named and added. Unlike the default calendar in the rebuild, it
		// is not set to default values here.
		ar.setName(name);
		annualRoutineList.add(ar);
	}

	/**
	 * Keeps at least one calendar. A removal also writes 255 into any weekly routine annual slot
	 * that pointed at the removed id, a value the rebuild does not treat as an id.
	 */
	public void RemoveCalendar(int routine_id) {
		if(this.annualRoutineList.size()>1)
		{
			//remove from annual routine list
			for (Iterator<AnnualRoutine> it=annualRoutineList.iterator(); it.hasNext();) {
				AnnualRoutine ar_i = it.next();
				if (ar_i.getIndexInNetSched()==routine_id) {
					it.remove();
					break;
				}
			}
			//make sure weekly routines dont have this id in their annual routine index list
			for (WeeklyRoutine wr : weeklyRoutineList) {
				for (int i = 0; i < 2; i++) {
					if (wr.getAnnualRoutineId(i) == routine_id) {
						wr.setAnnualRoutineId(i, 255);
					}
				}
			}
		}
	}

	/**
	 * Uses the same thresholds as MAX_ALARM_ENTRIES: 100 from version 533, otherwise 16.
	 */
	public int maxAlarmEntries() {
		return (info.sw_v >= 533) ? 100 : 16;
	}

	@Nullable
	public ConfigPropText getEmailConfigPropTexts(int index) {
		try{
			return emailsCps[index];
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected int getNameStorageSize_shorts() {return 16;}

	/**
	 * Every weekly routine adds its own checks to the report, and each invalid device adds a hard
	 * error that names it.
	 */
	@Override public ValidateReport Validate() {
		ValidateReport vr = new ValidateReport();
		for (WeeklyRoutine wr : weeklyRoutineList) {
			wr.participateToValidate(vr);
		}
		for (DeviceWithSchedule device : deviceWithScheduleList) {
			if (!device.isValid()) {
				vr.errors_HARD.add(device.getName()+" "+ AppContext.getResString(R.string.error_has_no_schedule));
			}
		}
		// out temperature source and distribution must be both set or both empty
		boolean srcIsNone = getConfigValue(INDEX_OutTempSource)==0;
		OutTmpDistributer outTmpDis = new OutTmpDistributer(this);
		boolean distIsNone = outTmpDis.getAddressesList().isEmpty();
		if(srcIsNone && !distIsNone) {
			vr.errors_HARD.add(AppContext.getResString(R.string.error_no_outTempSource));
		}else if(!srcIsNone && distIsNone) {
			vr.errors_HARD.add(AppContext.getResString(R.string.error_no_outTempDest));
		}
		return vr;
	}

	@Override @Nullable public Boolean isOccupied() {return null;} //no special thing needed here
	@Override public boolean isRetroCompatible(int mySw, int otherSw) {
		return true;
	}

	@Override public TemperatureFunction getTemperatureFunction() {return TemperatureFunction.GOOD;}
	@Override public int updateIcon_offline() {
		return R.drawable.netcontrgrey;
	}
	/**
	 * The time string is added only when the last connection succeeded; otherwise the list is
	 * returned empty.
	 */
	@Override public ArrayList<String> updateIconInfo_strings() {
		ArrayList<String> infoStrings = new ArrayList<>();
		boolean valuesOk = isConnectionSuccessful();
		if (valuesOk) {
			infoStrings.add(getIconTimeString());
		}
		return infoStrings;
	}

	/**
	 * Reads the seven clock registers starting at INDEX_Year; offsets 2, 4 and 5 are day of week,
	 * hour and minute. Hours above 12 are reduced by 12, so 15:05 gives 3:05 PM, 12 stays 12 with
	 * PM, and 0 shows as 0 with AM. Minutes below 10 get a leading zero.
	 */
	public final String getIconTimeString() {
		short[] timeValues;
		try {
			timeValues = info.readChunk_holdTableBuf(INDEX_Year, 7);
		}catch(Exception e) {
			return S.getString(R.string.s_currentTime_NA);
		}

		short dayOfWeek = timeValues[2];
		short hour = timeValues[4];
		short minute = timeValues[5];
		String day = DaysHelper.getWithIdx(dayOfWeek, true ,true);
		String hrS = String.valueOf(hour > 12 ? hour - 12 : hour);
		String minS = String.valueOf(minute);
		String timeSuffix = hour<12? S.getString(R.string.s_AM) : S.getString(R.string.s_PM);
		return day + " " + hrS + ":" + (minute<10?"0"+minS:minS) + " " + timeSuffix;
	}

	/**
	 * This device has no slave list to fetch, so the call does nothing.
	 */
	@Override public void GetNewSlaveList(@Nullable PriveNo_connection lon_connection) {
		// nothing here
	}

	/** GET POLL DATA --------------------------------------------------------*/
	@Override
	public void onGetPollDataMap(int size, HashMap<Integer, PollElementDef> pollMap) {
		throw new RuntimeException(S.getString(R.string.ls_netSched_shouldntBeAskedThat));
	}

	/**
	 * Rebuilds all lists from the local table alone, without refreshing any block. Weekly routines
	 * come only from ids that devices reference, and annual routines only from ids below 16 that
	 * those routines reference; neither is filled up to the stored quantities. Alarms and data-log
	 * entries stop at the first invalid slot, without updateWithKnownDevice.
	 */
	public void restoreListsForSavePRL() {
		weeklyRoutineList.clear();
		deviceWithScheduleList.clear();
		annualRoutineList.clear();
		alertsList.clear();
		dataLogList.clear();
		for (int i=0; i<126; i++) {
			DeviceWithSchedule dws = new DeviceWithSchedule(info, i, null);
			if (!dws.isValid())
				break;
			deviceWithScheduleList.add(dws);
		}
		for (DeviceWithSchedule dws : deviceWithScheduleList) {
			for (int j=0; j<2; j++) {
				int wr_id = dws.getWeeklyRoutineId(j);
				if (WeeklyRoutine.isRoutineIdValid(wr_id)) {
					// The linear search keeps one routine per id even when several devices share
					// that routine.
					WeeklyRoutine wr_i = null;
					for (WeeklyRoutine wr : weeklyRoutineList) {
						if (wr.getIdxInOwner()==wr_id) {
							wr_i=wr;
							break;
						}
					}
					if (null==wr_i) {
						wr_i = new WeeklyRoutine(info, INDEX_WeeklyRoutineID, INDEX_WeeklyRoutine, INDEX_WeeklyRoutineStatus, DAYS_PER_SCHEDULE, wr_id);
						weeklyRoutineList.add(wr_i);
					}
				}
			}
		}
		if (weeklyRoutineList.isEmpty()) {
			WeeklyRoutine wr = new WeeklyRoutine(info, INDEX_WeeklyRoutineID, INDEX_WeeklyRoutine, INDEX_WeeklyRoutineStatus, DAYS_PER_SCHEDULE, 0);
			wr.resetAll();
			// The default name is set only when the stored name is empty, unlike the rebuild,
			// which always renames the default routine.
			if (wr.isNameEmpty())
				wr.setName(S.getString(R.string.schedule, S.F.C1, S.F.AS) +"1");
			weeklyRoutineList.add(wr);
		} else {
			Collections.sort(weeklyRoutineList);
		}
		for (WeeklyRoutine wr : weeklyRoutineList){
			for (int j=0; j<2; j++) {
				int ar_id = wr.getAnnualRoutineId(j);
				// Only ar_id < 16 is checked here, and 255 also fails that test.
				if (ar_id<16) {
					boolean already_present=false;
					for (AnnualRoutine ar : annualRoutineList) {
						if (ar.getIndexInNetSched() == ar_id) {
							already_present=true;
							break;
						}
					}
					if (!already_present) {
						AnnualRoutine new_ar = new AnnualRoutine(ar_id, info, INDEX_AnnualRoutineID, INDEX_AnnualRoutineDates);
						annualRoutineList.add(new_ar);
					}
				}
			}
		}
		if (annualRoutineList.isEmpty()) {
			AnnualRoutine ar = new AnnualRoutine(0, info, INDEX_AnnualRoutineID, INDEX_AnnualRoutineDates);
			ar.setAllDefault();
			if (ar.isNameEmpty())
				ar.setName(S.getString(R.string.calendar, S.F.C1, S.F.AS) +"1");
			annualRoutineList.add(ar);
		} else {
			// Annual routines are sorted by their natural order here. In the rebuild, they keep
			// the ascending id order they were built in.
			Collections.sort(annualRoutineList);
		}
		for (int i = 0; i < MAX_ALARM_ENTRIES; i++) {
			AlarmEntry ae = new AlarmEntry(this, i);
			if (!ae.isValid())
				break;
			alertsList.add(ae);
		}
		for (int i = 0; i < MAX_DATALOG_ENTRIES; i++) {
			DataLog_entry dle = new DataLog_entry(info, i);
			if (!dle.isValid())
				break;
			dataLogList.add(dle);
		}
	}
}
