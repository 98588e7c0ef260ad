/*
 * Wraps one device slot in a scheduler's holding-register table buffer, reading and writing its
 * address, two weekly routine ids, status bits and schedule destination through the scheduler's
 * DeviceInformation. The slot position fixes two index blocks: a four-entry record at
 * INDEX_DeviceWithSchedule plus position times DEVICE_SIZE, and a single entry at INDEX_SchedDest
 * plus position. Every accessor addresses the buffer through these blocks, so they are computed in
 * the constructor before any read or write. Slot contents can be saved to and restored from a
 * space-separated line, and moved to another slot.
 */
package net.priveno.focusapp.model;

import Helpers.S;

import java.io.IOException;

import net.priveno.focusapp.R;
import net.priveno.focusapp.comm.PriveNo_connection;

import org.jetbrains.annotations.Nullable;

public class DeviceWithSchedule
{
	private DeviceInformation deviceInfo;
	private DeviceInformation schedInfo;

	private IndexBlock mIndexBlock1;
	private IndexBlock mIndexBlock2;

	public static final int MIN_ADDRESS=1;
	public static final int MAX_ADDRESS=127;

	public static final int ADDRESS_OFFSET=0;
	public static final int WEEKLY_ROUTINE_ID_1_OFFSET=1;
	public static final int WEEKLY_ROUTINE_ID_2_OFFSET=2;
	public static final int STATUS_OFFSET=3; //this is a BIT field where bit 0 is occupancy and bit 1 is override

	public static final int DEVICE_SIZE=4;
	public static final int MAX_DEVICES=126;
	//a weekly routine id of 255 means no routine is assigned to the device.

	public IndexBlock  getOverrIndexBlock() {return mIndexBlock1;}
	public DeviceInformation  getSchedInfo() { return schedInfo;}

	public DeviceWithSchedule (DeviceInformation schedDev, int devicePos, @Nullable DeviceInformation devInfo)
	{
		schedInfo=schedDev;
		deviceInfo=devInfo;
		computeIndexBlocks(devicePos);
	}

	private void computeIndexBlocks(int devicePos)
	{
		// The cast requires the scheduler's device to be a NetScheduler; any other type throws
		// ClassCastException.
		NetScheduler  scheduler=(NetScheduler)schedInfo.getDevice();
														// holding table block 1
		int index_device_with_schedule=scheduler.INDEX_DeviceWithSchedule+devicePos*DEVICE_SIZE;
		// Bounds are inclusive, so with devicePos 2 the record spans INDEX_DeviceWithSchedule+8
		// through +11.
		mIndexBlock1 = new IndexBlock(index_device_with_schedule, index_device_with_schedule+DEVICE_SIZE-1);
														// holding table block 2
		int j=scheduler.INDEX_SchedDest+devicePos;
		mIndexBlock2 = new IndexBlock(j,j);
	}


	/**
	 * The array is new on each call, but it holds the same block objects this instance uses.
	 */
	public IndexBlock[] getIndexBlocks() { return new IndexBlock[] {mIndexBlock1, mIndexBlock2};}

	public void setAddress(int newAddress)
	{
		schedInfo.writeHoldRegTableBuffer_entry( mIndexBlock1.startIndex+ADDRESS_OFFSET,newAddress);
	}

	public int getAddress()
	{
		return schedInfo.readHoldTableBuffer_entry(mIndexBlock1.startIndex+ADDRESS_OFFSET);
	}

	/**
	 * Each bit is set or cleared while keeping the other; masking with 1 or 2 also drops any bits
	 * above bit 1. Example: old status 3, overrideOn false, isOccupied true gives 3&1=1, then
	 * 1|1=1.
	 */
	public void setOverrideStatus(boolean overrideOn, boolean isOccupied)
	{
		short newStatus=0;
		short oldStatus=schedInfo.readHoldTableBuffer_entry(mIndexBlock1.startIndex+STATUS_OFFSET);
		if(overrideOn)	newStatus=(short)(oldStatus|2);
		else			newStatus=(short)(oldStatus&1);

		if(isOccupied)	newStatus=(short)(newStatus|1);
		else		 	newStatus=(short)(newStatus&2);

		schedInfo.writeHoldRegTableBuffer_entry(mIndexBlock1.startIndex+STATUS_OFFSET,newStatus);
	}
	public boolean isOverride()
	{
		short status=schedInfo.readHoldTableBuffer_entry(mIndexBlock1.startIndex+STATUS_OFFSET);
		status=(short)(status&2);
		return status!=0;
	}
	public boolean isOccupied()
	{
		short status=schedInfo.readHoldTableBuffer_entry(mIndexBlock1.startIndex+STATUS_OFFSET);
		status=(short)(status&1);
		return status!=0;
	}	
	public int  getWeeklyRoutineId(int schedIndex)
	{
		// Only indexes 0 and 1 map to stored ids; any other index reports 255, meaning no routine.
		if(schedIndex==0)
			return schedInfo.readHoldTableBuffer_entry(mIndexBlock1.startIndex+WEEKLY_ROUTINE_ID_1_OFFSET);
		else if(schedIndex==1)
			return schedInfo.readHoldTableBuffer_entry(mIndexBlock1.startIndex+WEEKLY_ROUTINE_ID_2_OFFSET);
		else  return 255;
	}
	/**
	 * Indexes other than 0 and 1 are ignored and nothing is written.
	 */
	public void setWeeklyRoutineId(int schedIndex, int routineId)
	{
		if(schedIndex==0)
			schedInfo.writeHoldRegTableBuffer_entry(mIndexBlock1.startIndex+WEEKLY_ROUTINE_ID_1_OFFSET,routineId);
		else if(schedIndex==1)
			schedInfo.writeHoldRegTableBuffer_entry( mIndexBlock1.startIndex+WEEKLY_ROUTINE_ID_2_OFFSET,routineId);
	}
	public int getSchedDest()
	{
		return schedInfo.readHoldTableBuffer_entry(mIndexBlock2.startIndex);
	}
	public void setSchedDest(int sdst)
	{
		schedInfo.writeHoldRegTableBuffer_entry(mIndexBlock2.startIndex,sdst );
	}




    /**
     * Tries the network's known devices first; only if that fails and a connection is given, it
     * points the connection at this device's address to query it, then points it back at the
     * scheduler. An IOException leaves deviceInfo null.
     */
    public void FindDeviceInfo(@Nullable PriveNo_connection connection)
	{
		if(deviceInfo==null)
			deviceInfo=NetworkInformation.get().seekDevInfoWithAddress(getAddress());
		if(deviceInfo==null && connection!=null)
		{
			connection.setDevAddress(getAddress());
			try {	deviceInfo=DeviceManager.CreateDeviceInfo(connection,getAddress());}
			catch (IOException e){}
			connection.setDevAddress(schedInfo.getAddress());
		}

	}

	/**
	 * For a FLEXIO device the shown slot is schedDest plus one, so schedDest 0 appears as slot 1.
	 */
	public static String getName(int address, int schedDest, DeviceInformation deviceInfo)
	{
		if(deviceInfo==null)deviceInfo =NetworkInformation.get().__getAllDevsMap().get(address);
		if(deviceInfo==null)
			return S.getString(R.string.device,S.F.C1,S.F.AS)+"#"+address ;
		else
		{
			String ret=S.getString(R.string.device,S.F.C1,S.F.AS)+"#"+ address;
			if(deviceInfo.getType()==DevType.FLEXIO)
			{
				String slot=    S.getString(R.string.slot,S.F.C1,S.F.AS)+(schedDest+1);
				ret+=" "+ S.par(slot);
			}
			return ret;
		}
	}
	public String getName()
	{
		return getName(getAddress(),getSchedDest(),deviceInfo);
	}
	
	public String savePrlData()
	{
		// Field order is address, override, occupied, routine 0, routine 1, schedDest, for example
		// "5 1 0 3 255 2"; loadPrlData reads the same order.
		return "" + getAddress() + " " + (isOverride()?1:0) + " " + (isOccupied()?1:0)+ " " + getWeeklyRoutineId(0) + " " + getWeeklyRoutineId(1)+" "+getSchedDest() ;
	}
	
	public void loadPrlData(String data){
		// At least five values are required and the sixth is optional; fewer values throw
		// ArrayIndexOutOfBoundsException and non-numeric ones NumberFormatException.
		String[] vals=data.split(" ");
		setAddress(Integer.parseInt(vals[0]));
		setOverrideStatus(Integer.parseInt(vals[1])>0,Integer.parseInt(vals[2])>0);
		
		setWeeklyRoutineId(0,Integer.parseInt(vals[3]));
		setWeeklyRoutineId(1, Integer.parseInt(vals[4]));
		if(vals.length>=6)
		  setSchedDest(Integer.parseInt(vals[5]));
		
	}

	@Nullable
	public WeeklyRoutine getMySchedule()
	{
		NetScheduler sch=(NetScheduler)getSchedInfo().getDevice();
		int weeklyRoutineId=getWeeklyRoutineId(0);


		// Ids past the end of the list are clamped to the last routine: with three routines, id 7
		// selects index 2. Only routine slot 0 is consulted.
		int max_weekSchedNum=sch.weeklyRoutineList.size()-1;
		if (weeklyRoutineId == 255) return null;
		else {
			int wscId = weeklyRoutineId;
			if (wscId > max_weekSchedNum) wscId = max_weekSchedNum;
			return sch.weeklyRoutineList.get(wscId);
		}

	}
	public boolean isValid() {
		int addr=getAddress();
		// makeInvalid writes -1 to fail this check.
		return 	  addr<=MAX_ADDRESS  && addr>=MIN_ADDRESS;
	}
	public void relocateToSpotInSched(int spot)
	{
		// The old contents must be copied before computeIndexBlocks replaces the blocks, since the
		// old positions are lost afterwards; the old slot's entries are left as they were.
		short[] oldBuf1=schedInfo.readChunk_holdTableBuf( mIndexBlock1);
		short[] oldBuf2=schedInfo.readChunk_holdTableBuf(mIndexBlock2);
		computeIndexBlocks(spot);
		schedInfo.writeChunk_holdTableBuf(mIndexBlock1.startIndex,oldBuf1);
		schedInfo.writeChunk_holdTableBuf(mIndexBlock2.startIndex,oldBuf2);
	}

	public void makeInvalid(){ setAddress(-1);}
}
