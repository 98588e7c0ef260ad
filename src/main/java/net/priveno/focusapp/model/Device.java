/*
 * Models one addressable field device as register tables that are moved between a
 * PriveNo_connection and the DeviceInformation held in info. Subclasses fill the IndexBlock lists,
 * which are register ranges, and the config and vis property arrays. The Refresh methods read
 * those ranges from the device into info or into the input table. The Apply methods write the
 * buffered values out and copy them into the applied table, and the offline variants only commit
 * buffer ranges inside info. Most methods that talk to the connection first set the device address
 * on it, because the connection is shared and holds whatever address was set last.
 */
package net.priveno.focusapp.model;

import Helpers.ActionWithValue;
import Helpers.NumHelper;
import Helpers.S;
import Helpers.SimpleReader;

import android.content.res.Resources;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;

import net.priveno.focusapp.R;
import net.priveno.focusapp.comm.PriveNo_connection;
import net.priveno.focusapp.informer.Wiz;
import net.priveno.focusapp.registersManagement.ConfigPropText;
import net.priveno.focusapp.registersManagement.ConfigProperty;
import net.priveno.focusapp.registersManagement.NumRegSpecs;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;
import net.priveno.lib.PrivenoUnit;

public abstract class Device {
	protected static final int ABSMAX = 0xFFFF;
	/**
	 * Sign convention for demand: -1 for cooling, 1 for heating, 0 for satisfied.
	 */
	public static final int COOLING = -1;
	public static final int HEATING = 1;
	public static final int SATISFIED = 0;
	
	/**
	 * Holds the input-register table; RefreshInput replaces it as a whole and getVisValue reads
	 * from it.
	 */
	protected InputTableManager inputTableManager = new InputTableManager();
	
	/**
	 * If a device is Online, contains setpoints,deadbands, and other formatting info.
	 * If offline, used as a place holder.
	 */
	protected ConfigProperty cfgArray[];
	/**
	 * Never allocated here; it must be assigned before setVisProperty or getVisProperty runs,
	 * since both read its length.
	 */
	protected VisProperty[] visArray;

	/**
	 * The constructor links info back to this device through setDeviceRef; info supplies the
	 * address, version numbers, connection flag and both holding-register tables.
	 */
	public final DeviceInformation info;

	/**
	 * Each OverrideProperty made by SetOverrideProperty is stored both in cfgArray and here, so
	 * hasActiveOverrides can scan only overrides.
	 */
	public final LinkedList<OverrideProperty> overrPropList;

	
	/**
	 * Each list holds register ranges (startIndex, length, endIndex): hold blocks drive full reads
	 * and writes, input blocks drive RefreshInput, override blocks Apply_overrides, icon blocks
	 * Refresh_additions, prl blocks saveConfigPropertiesForPrl, and memory blocks are only
	 * refreshed or committed inside info.
	 */
	protected final ArrayList<IndexBlock> mbusHoldRegIndexBlocks;
	protected final ArrayList<IndexBlock> mbusInputRegIndexBlocks;
	protected final ArrayList<IndexBlock> mbusOverrideIndexBlocks;
	protected final ArrayList<IndexBlock> mbusIconIndexBlocks;
	protected ArrayList<IndexBlock> prlDataIndexBlocks;
	protected final ArrayList<IndexBlock> memoryIndexBlocks;
	
	@Nullable public ConfigPropText cpt_password;
	/**
	 * getName reads through this, so it must be set before getName is called.
	 */
	public ConfigPropText devName;
	
	
	/**
	 * Subclasses fill the block lists for the given firmware version.
	 */
	protected abstract void CreateIndexBlocks(int DeviceFWversion);

	/**
	 * Sets no device address, so the connection must already point at this device; each icon block
	 * is read and then written and committed through RefreshSpecificHoldingRegisters.
	 */
	public final void Refresh_additions(final PriveNo_connection prolonport) throws IOException {
		for(IndexBlock IB:mbusIconIndexBlocks) {
			RefreshSpecificHoldingRegisters(prolonport, IB.startIndex, IB.length);
		}
	}
	
	public Device(DeviceInformation info) {
		this.info=info;this.info.setDeviceRef(this);

		mbusHoldRegIndexBlocks=new ArrayList<>();
		mbusInputRegIndexBlocks=new ArrayList<>();
		mbusOverrideIndexBlocks=new ArrayList<>();
		mbusIconIndexBlocks=new ArrayList<>();
		overrPropList=new LinkedList<>();
		prlDataIndexBlocks=new ArrayList<>();
		memoryIndexBlocks=new ArrayList<>();
	}
	
	/**
	 * @return The last index in an index array.
	 */
	protected int lastIndex(int[] indexArray) {
		// An empty array throws ArrayIndexOutOfBoundsException.
		return indexArray[indexArray.length-1];
	}

	public String getTypeName_f16() {
		return info.getTypeName_f16();
	}
	
	public abstract DevType getType();
	
	/**
	 * @return Whether the device's air handling unit is heating, cooling, or good (for weather)
	 */
	public abstract TemperatureFunction getTemperatureFunction();
	public abstract void onGetPollDataMap(int Fwver, HashMap<Integer, PollElementDef> map);
	
	public String getTypeAcronym() {
		return info.getTypeAcronym();
	}
	
	public DeviceInformation info() {
		return info;
	}

	public abstract boolean isRetroCompatible(int HW_version, int SW_version);

	protected void ApplyIndexBlock_holdingReg(final PriveNo_connection prolonport, IndexBlock indexBlock) throws IOException {
		// The address is set before the null check, so even a rejected call changes the
		// connection's target.
		prolonport.setDevAddress(getAddress());
		if (indexBlock == null) {AppContext.log(S.getString(R.string.ls_tryingToApplyNullIndexBlock, S.F.C1)); return;}
		try {
			short[] tableData = info.readChunk_holdTableBuf(indexBlock.startIndex, indexBlock.length);
			prolonport.writeMultipleHoldingRegisters(indexBlock.startIndex, tableData);
		}catch (Exception e) {
			// Logs the failed range and rethrows; nothing is copied into the applied table here.
			AppContext.log(S.getString(R.string.ls_caughtAtStart) + indexBlock.startIndex);
			AppContext.log(S.getString(R.string.ls_caughtAtStop) + indexBlock.endIndex);
			AppContext.log(S.getString(R.string.ls_caughtAtLength) + indexBlock.length);
			throw e;

		}
	}

	
	/**
	 * Reads every input block before touching the table, so one failed read throws and leaves the
	 * old table in place. The merge goes into a fresh zeroed array, so registers outside every
	 * block read as 0 afterwards. Values past the table end are dropped: a block at 10 of length 4
	 * with a table length of 12 keeps only indexes 10 and 11.
	 */
	public void RefreshInput(final PriveNo_connection prolonport) throws IOException {
		try {
			int tableLength = inputTableManager.getTableLength();
			short[] overallSuccessfulReading = new short[tableLength];

			prolonport.setDevAddress(info.getAddress());

			HashMap<IndexBlock, short[]> successfulReadings = new HashMap<>();
			for (int IB = 0; IB < mbusInputRegIndexBlocks.size(); IB++) {
				// Thread.interrupted clears the interrupt flag; the resulting SkippedException
				// reaches the outer catch like any read failure.
				if(Thread.interrupted()) {throw new SkippedException();}
				IndexBlock indexBlock = mbusInputRegIndexBlocks.get(IB);
				try {
					AppContext.log("Refreshing Input Registers " + indexBlock.startIndex + " to " + indexBlock.endIndex);
					short[] tmp = prolonport.readInputRegisters(indexBlock.startIndex, indexBlock.length);
					successfulReadings.put(indexBlock, tmp);
				} catch (Exception e) {
					AppContext.log("Device: #" + getAddress() + S.getString(R.string.ls_errorDuringReadInputRegisterCall) + indexBlock.startIndex + S.getString(R.string.ls_andStopIDX) + indexBlock.endIndex);
					throw e;
				}
			}

			//puts successfulReadings blocks into one block of overallSuccessfulReadings
			for (Map.Entry<IndexBlock, short[]> entry : successfulReadings.entrySet()) {
				IndexBlock IB = entry.getKey();
				short[] block = entry.getValue();
				for (int j = 0; j < block.length; j++) {
					int index = IB.startIndex + j;
					if (index < tableLength) {
						overallSuccessfulReading[index] = block[j];
					}
				}
			}
			inputTableManager.overwriteTable(overallSuccessfulReading);
		} catch (Throwable ex) {
			// Any failure, interruption included, marks the connection unsuccessful before it
			// propagates.
			info.setConnectionSuccessful(false);
			throw ex;
		}
		// Reached only after every block was read and the table overwritten.
		info.setConnectionSuccessful(true);
	}
	
	public void RefreshHoldingRegisters(final PriveNo_connection prolonport) throws IOException {
		// The memory section is refreshed inside info first, so it is already refreshed even if a
		// later read fails.
		refreshMemSection();

		prolonport.setDevAddress(info.getAddress());
		AppContext.log(S.getString(R.string.ls_refreshedHR_2) + mbusHoldRegIndexBlocks.size());
		short tmp[];
		HashMap<IndexBlock, short[]> successfulReadings = new HashMap<>();
		// All blocks are read before anything is written, so a failure stores nothing from the
		// connection; this method does not change the connection flag.
		for (int IB = 0; IB < mbusHoldRegIndexBlocks.size(); IB++) {
			IndexBlock indexBlock = mbusHoldRegIndexBlocks.get(IB);
			try {
				if(Thread.interrupted()) {throw new SkippedException();}
				AppContext.log(S.getString(R.string.ls_refreshingHR) + indexBlock.startIndex + " " + S.getString(R.string.to) + " " + indexBlock.endIndex);
				tmp = prolonport.readHoldingRegisters(indexBlock.startIndex, indexBlock.length);
				successfulReadings.put(indexBlock, tmp);
			} catch (Exception e) {
				e.printStackTrace();
				AppContext.log(S.getString(R.string.ls_errorDuringReadHoldingReg) + indexBlock.startIndex + S.getString(R.string.ls_andStopIDX) + indexBlock.endIndex);
				throw e;
			}
		}

		//write each read block into both hold register tables
		for (Map.Entry<IndexBlock, short[]> entry : successfulReadings.entrySet()) {
			IndexBlock IB = entry.getKey();
			short[] block = entry.getValue();
			for (int j = 0; j < block.length; j++) {
				int index = IB.startIndex + j;
				// Indexes past the hold tables' length are skipped instead of overflowing.
				if (index < info.getHoldRegTablesLength()) {
					info.writeHoldReg_BOTH_TABLES_entry(index, block[j]);
				}
			}
		}
	}

	public final void RefreshSpecificHoldingRegisters(final PriveNo_connection prolonport, int startIndex, int length) throws IOException {
		// Uses whatever address the connection already holds.
		short[] tempArray= prolonport.readHoldingRegisters(startIndex, length);
		info.writeAndCommitChunkHoldTables(startIndex, tempArray);
	}
	
	public final void RefreshName(final PriveNo_connection prolonport) throws IOException {
		int index = Wiz.INDEX_FETCHER.INDEX_DeviceName(this);
		prolonport.setDevAddress(info.getAddress());
		DeviceInformation info=this.info;
		// Reads getNameStorageSize_shorts registers (8 unless overridden) and writes only the
		// buffer copy, not the applied table.
		short nameTemp[] = prolonport.readHoldingRegisters(index, getNameStorageSize_shorts());
		info.writeChunk_holdTableBuf(index, nameTemp);
	}
	
	public void RefreshDeviceTime(final PriveNo_connection prolonport) throws IOException {
		DevType type = getType();
		Integer index = null;
		// Only HP, SCHED, and RTU types with a real-time clock yield an index; every other case
		// leaves it null.
		switch (type) {
			case HP:
				index = ((Heatpump)this).INDEX_Year;
				break;
			case RTU:
				if(Wiz.RTU.hardware_has_realTimeClock(this)) {
					index = ((Rooftop)this).INDEX_Year;
				}
				break;
			case SCHED:
				index = ((NetScheduler)this).INDEX_Year;
				break;
		}
		// A null index means the device has no clock to read, so no I/O is done.
		if(index == null) return;
		
		prolonport.setDevAddress(info.getAddress());
		// Reads seven consecutive registers starting at the year index, then writes and commits
		// them to both tables.
		short devTime[] = prolonport.readHoldingRegisters(index, 7);
		info.writeAndCommitChunkHoldTables(index, devTime);
		
	}
	
	/**
	 * Goes through all the index blocks and sets loads current configuration to the buffer values
	 */
	public void Refresh_offline() {
		// Uses no connection: memory blocks are refreshed first, then each hold block, through
		// info.refreshBlock.
		refreshMemSection();
		AppContext.log(S.getString(R.string.ls_refreshOfflineUponDev) + getAddress());
		
		for(IndexBlock IB:mbusHoldRegIndexBlocks) {
			info.refreshBlock(IB);
		}
	}
	
	/**
	 * Applies current modifs in the offline tableBuffer. This will create a dangling REGION in commitTable entry-space which will only be cleansed when application of modifs actually occurs (upon reaching a connection)  
	 */
	public void Apply_offline() {
		// The memory section is committed first, then each hold block range; the raised flag
		// records that committed values have not yet reached the device.
		applyMemSection();
		AppContext.log(S.getString(R.string.ls_applyOfflineUponDev) + getAddress());
		for(IndexBlock IB:mbusHoldRegIndexBlocks) {
			info.commitMultipleEntries(IB.startIndex, IB.length);
		}
		info.raiseOfflineModifFlag();
	}
	
	private void applyMemSection() {
		for(IndexBlock IB:memoryIndexBlocks) {
			info.commitMultipleEntries(IB.startIndex, IB.length);
		}
	}

	private void refreshMemSection() {	
		for(IndexBlock IB:memoryIndexBlocks) {
			info.refreshBlock(IB);
		}
	}
	
	public void Apply_overrides(final PriveNo_connection prolonport) throws IOException {	
		prolonport.setDevAddress(getAddress());
		// Each override block goes from the buffer to the device and then into the applied table;
		// a failed write stops the loop with earlier blocks already applied.
		for (IndexBlock indexBlock : mbusOverrideIndexBlocks) {
			AppContext.log("Managed to reach here: " + indexBlock.startIndex);
			short[] tableData = info.readChunk_holdTableBuf(indexBlock.startIndex, indexBlock.length);
			prolonport.writeMultipleHoldingRegisters(indexBlock.startIndex, tableData);
			info.writeChunk_holdTable(indexBlock.startIndex, tableData);
		}
		return;
	}
	
	/** 
	 * Applies the memory section, then writes every holding register block to the device, reporting progress in percent.
	 */
	public void Apply_online(ActionWithValue<Float> progressCallback, final PriveNo_connection prolonport) throws IOException {
		// The memory section is committed before any write, so it stays committed even if a write
		// fails.
		applyMemSection();
		prolonport.setDevAddress(info.getAddress());
		float total_lens = 0, counter = 0;
		// Sums block lengths for the percentage; with blocks of 10 and 30 registers the callback
		// gets 25 then 100. With no blocks neither loop runs and no division happens.
		for (IndexBlock indexBlock : mbusHoldRegIndexBlocks) {
			total_lens += indexBlock.length;
		}
		for (IndexBlock indexBlock : mbusHoldRegIndexBlocks) {
			short[] tableData = info.readChunk_holdTableBuf(indexBlock.startIndex, indexBlock.length);
			try {
				prolonport.writeMultipleHoldingRegisters(indexBlock.startIndex, tableData);
				// The applied table is updated only after that block's write succeeded.
				info.writeChunk_holdTable(indexBlock.startIndex, tableData);
				counter += indexBlock.length;
				progressCallback.run(counter / total_lens * 100f);
			} catch (Exception ex) {
				AppContext.log(S.getString(R.string.ls_errorDuringWriteHoldingRegCall) + indexBlock.startIndex + S.getString(R.string.ls_andStopIDX) + indexBlock.endIndex);
				throw ex;
			}
		}
	}



	public void GetNewSlaveList(final PriveNo_connection prolonport) throws IOException {
		int[] slaveListIndexes = Wiz.INDEX_FETCHER.INDEX_SlaveList(this);
		// A null result means this device has no slave list, so nothing is read.
		if(slaveListIndexes==null) {
			return;
		}
		int startIndex=slaveListIndexes[0];
		// Only a MASTER role reads the slave list; other roles return without I/O.
		if (!(info.getRoleType()== DeviceInformation.RoleType.MASTER)) {return;}
		//reads the slave list from the device and stores it in both tables, starting at startIndex
		prolonport.setDevAddress(info.getAddress());
		// Reads eight consecutive registers starting at the first slave-list index.
		short []tmp=prolonport.readHoldingRegisters(startIndex, new short[8].length);
			for(int pointer=0;pointer<8;pointer++) {
				int IDX = startIndex+pointer;
				// Each value goes into the applied table, is copied into the buffer, and, when a
				// config property exists at that index, into that property.
				info.writeHoldRegTable_entry(IDX, tmp[pointer]);
				info.writeHoldRegTableBuffer_entry(IDX, info.readHoldTable_entry(IDX));
				ConfigProperty cP=cfgArray[IDX];
				if(cP!=null) {cP.write(info.readHoldTable_entry(IDX));}
			}
	}

	public final String getName() {
		return devName.read();
	}
	/**
	 * Reads the applied table, while getConfigValue reads the buffer; they differ until the buffer
	 * is committed or applied.
	 */
	public final int getAppliedCfgVal(int index) {
		return info.readHoldTable_entry(index);
	}
	public final int getConfigValue(int index) {
		return info.readHoldTableBuffer_entry(index);
	}

	public String getFormattedConfigValue(int index) {
		return getConfigProperty(index).getFormattedStringValue();
	}
	public final void setConfigValue(int index, int value) {
		// Writes only the buffer; the applied table changes on commit or apply.
		info.writeHoldRegTableBuffer_entry(index, value);
	}

	public String getFormattedVisValue(int aiVisSpecs_idx) {
		// Returns the localized not-available text while the last connection attempt failed.
		if(isConnectionSuccessful()) {
			return getVisProperty(aiVisSpecs_idx).getFormattedStringValue();
		}else {
			return S.getString(R.string.notAvailable__as_na);
		}
	}
	
	/**
	 * @return value of certain input table register
	 */
	public int getVisValue(int absIndex) {
		return inputTableManager.read(absIndex);
	}

	protected void setConfigProperty(int commTableIndex, int absIndex, NumRegSpecs NRSpecs) {
		// Checks only the upper bound and overwrites any existing entry; a negative index throws
		// ArrayIndexOutOfBoundsException at the store.
		if (commTableIndex >= cfgArray.length) {
			throw new RuntimeException("Tried to create a config property with bad index!");
		}
		ConfigProperty CP = new ConfigProperty_holdReg(this, commTableIndex, absIndex, NRSpecs);
		cfgArray[commTableIndex] = CP;
	}

	/**
	 * Sets ConfigPropText (uses Absolute indexation)
	 * @param AbsIndex The absolute index (MBus HoldReg)
	 * @param regsCount The number of registers holding the text
	 * @param defaultVal The text written and committed on creation
	 * @return The ConfigPropText responsible of managing the ConfigPropText and relaying orders between model objects.
	 */
	public ConfigPropText SetConfigPropText(int AbsIndex, ConfigPropText.TextCpType devType, int regsCount, String defaultVal) {
		// The text must fit inside the hold tables: AbsIndex 100 with regsCount 8 and a table
		// length of 105 gives 108 > 105 and throws.
		if(AbsIndex+regsCount>info.getHoldRegTablesLength()) {
			throw new ArrayIndexOutOfBoundsException("Index - regsCount - tableLength: " + AbsIndex +
					" - " + regsCount + " - " + info.getHoldRegTablesLength());
		}
		ConfigPropText CPT = new ConfigPropText(this, AbsIndex, regsCount, devType, defaultVal){
			@Override
			public String read() {
				// Reads from the buffer, so uncommitted edits are visible.
				short[] shorts=Device.this.info.readChunk_holdTableBuf(index, regsCount);
				return convertShortsArrayToString(shorts);
			}
			@Override
			public void write(String charsAsStr) {
				// A null text is written as empty; longer text is cut to getMaxCharsCapacity
				// before conversion.
				charsAsStr=charsAsStr!=null?charsAsStr:"";
				int ceil = this.getMaxCharsCapacity();
				if(ceil<charsAsStr.length()) {
					charsAsStr=charsAsStr.substring(0, ceil);
				}
				short shortArr[] = convertStringToShortArray(charsAsStr);
				Device.this.info.writeChunk_holdTableBuf(index, shortArr);
			}
			@Override
			public void commit() {
				Device.this.info.commitMultipleEntries(index, regsCount);
			}
		};
		
		// The default is written and committed at once, so both tables hold it from creation.
		CPT.write(defaultVal);
		CPT.commit();
				
		return CPT;
	}

	protected ConfigPropText SetConfigPropText(int absIndexBase, int shift, ConfigPropText.TextCpType devType, int regsCount,
									 String defaultVal) {
		// Picks one slot from a run of equal-sized text fields: base 200, shift 2 and regsCount 8
		// give 216.
		int absIndex = absIndexBase+shift*regsCount;
		return SetConfigPropText(absIndex, devType, regsCount, defaultVal);
	}
	
	protected void SetOverrideProperty(int AbsIndex, NumRegSpecs NRSpecs,
									   OverrideSpecs.OverrSpecs overrSpecs ) {
		SetOverrideProperty(AbsIndex, NRSpecs.min, NRSpecs.max, NRSpecs.unit, overrSpecs);
	}

	protected void SetOverrideProperty(IdxM idx, int min, int max,
									   PrivenoUnit unit, OverrideSpecs.OverrSpecs overrSpecs ) {
		// A null idx, meaning the entry resolved to no index for this software version, makes the
		// call a no-op.
		if(idx.idx==null){return;}
		SetOverrideProperty(idx.idx, min, max, unit, overrSpecs);
	}
	
	protected void SetOverrideProperty(int AbsIndex, int min, int max, PrivenoUnit pSpecs, OverrideSpecs.OverrSpecs overrSpecs) {
		// The slot must be empty, otherwise a bare RuntimeException is thrown.
		if (cfgArray[AbsIndex] != null) {
			throw new RuntimeException();
		}
		// The starting value comes from overrSpecs.get_default_auto_val.
		OverrideProperty overrProp = new OverrideProperty(this, AbsIndex, overrSpecs.get_default_auto_val(), min, max, pSpecs, overrSpecs);
		cfgArray[AbsIndex] = overrProp;
		overrPropList.add(overrProp);
	}
	
	/**
	 * Wrapper for setConfigProperty(int commTableIndex, int absIndex, int min, int max, PrivenoUnit pSpecs) that does nothing when idx is null.
	 */
	protected void setConfigProperty(final IdxM idx, int commTableIndex,
									 int min, int max, final PrivenoUnit pSpecs) {
		if(idx.idx==null) {return;}
		setConfigProperty(idx.idx, commTableIndex, min, max, pSpecs);
	}
	/**
	 * Creates a hold register config property; throws if the index is out of range or already used.
	 */
	protected void setConfigProperty(int commTableIndex, int absIndex,
									 int min, int max, final PrivenoUnit pSpecs) {
		boolean outOfRange = !NumHelper.isWithin(commTableIndex, 0, cfgArray.length - 1);
		// Range is checked first so the slot is only read for an index that exists in the array.
		boolean alreadyExisted = !outOfRange && cfgArray[commTableIndex] != null;
		if (outOfRange || alreadyExisted) {
			throw new RuntimeException("Tried to create a config property with bad index!" + 
					" Index: " + commTableIndex + " Length: " + cfgArray.length + " already existed?: " +
					alreadyExisted);
		}
		ConfigProperty CP = new ConfigProperty_holdReg(this, commTableIndex, absIndex, min, max, pSpecs);
		cfgArray[commTableIndex] = CP;
	}

	/**
	 * @param commTableIndex Your Config Property
	 * @return Config Property from cfgArray
	 */
	public ConfigProperty getConfigProperty(int commTableIndex) {
		// Throws for an index past the array and for an empty slot; a negative index throws
		// ArrayIndexOutOfBoundsException.
		if (commTableIndex >= cfgArray.length) {
			throw new RuntimeException("Nonexistent config property at index " + commTableIndex);
		}
		if (this.cfgArray[commTableIndex]==null) {
			throw new RuntimeException("Here " + commTableIndex);
		}
		return cfgArray[commTableIndex];
	}

	public OverrideProperty getOverrideProperty(int commTableIndex) {
		// Throws ClassCastException if the slot holds a property that is not an OverrideProperty.
		return (OverrideProperty) getConfigProperty(commTableIndex);
	}

	public abstract void CreateDeviceProperties(int swVersion, int hwVersion);

	public final boolean seekForHoldRegModif() {
		return info.seekForHoldRegModif();
	}

	public int getHardwareVersion() {
		return info.hw_v;
	}

	public int getSoftwareVersion() {
		return info.sw_v;
	}

	public abstract ValidateReport Validate();

	public boolean hasActiveOverrides() {
		// Returns true at the first overridden property.
		for (OverrideProperty OP : overrPropList) {
			if (OP.isOverridden()) {
				return true;
			}
		}
		return false;
	}

	protected void PrintTableValues(int from, int to) {
		// Both bounds are inclusive and the values come from the buffer.
		for (int index = from; index <= to; index++) {
			System.out.println(S.getString(R.string.ls_holdRegTable) + S.sqPar(String.valueOf(index)) + info.readHoldTableBuffer_entry(index));
		}
	}

	protected void setVisProperty(int index, int min, int max, PrivenoUnit pSpecs, @Nullable Integer defaultValue) {
		// Refuses an index past the array or a slot already set; a negative index throws at the
		// array access.
		if (index >= visArray.length
				|| (visArray[index] != null)
		) {
			throw new ArrayIndexOutOfBoundsException("OCP: see stackTrace..." + " " + index + " vs " + visArray.length);
		}
		visArray[index] = new VisProperty(this, index, 0
				, min, max, pSpecs, defaultValue, null);
	}

	protected void setVisProperty(int index, int min, int max, PrivenoUnit pSpecs, SimpleReader<String> customFmt) {
		if (index >= visArray.length
				|| (visArray[index] != null)
		) {
			throw new ArrayIndexOutOfBoundsException("OCP: see stackTrace...");
		}
		visArray[index] = new VisProperty(this, index, 0
				, min, max, pSpecs, null, customFmt);
	}

	/**
	 * Wrapper for setVisProperty(int visIndex, int iMin, int iMax, PrivenoUnit pSpecs) to accept an IdxM and not throw unwanted errors when idx is null
	 */
	protected void setVisProperty(IdxM aidx, int min, int max, PrivenoUnit pSpecs, @Nullable Integer defaultValue) {
		if(aidx.idx==null) {return;}
		setVisProperty(aidx.idx, min, max, pSpecs, defaultValue);
	}

	protected void setVisProperty(int visIndex, int iMin, int iMax, PrivenoUnit pSpecs) {
		// The cast picks the default-value overload; a bare null would match both overloads.
		setVisProperty(visIndex, iMin, iMax, pSpecs, (Integer) null);
	}
	
	public VisProperty getVisProperty(int visIndex) {
		if (visIndex >= visArray.length) {
			throw new RuntimeException("Nonexistent vis property at index " + visIndex);
		}
		// Unlike getConfigProperty, may return null for a slot never set.
		return visArray[visIndex];
	}

	public abstract ArrayList<String> updateIconInfo_strings();

	public abstract int updateIcon_offline();

	/**
	 * @return the address of the object (used by modbus module)
	 */
	public int getAddress() {
		return info.getAddress();
	}
	
	@Nullable public abstract Boolean isOccupied();

	public final boolean isConnectionSuccessful() {
		return info.isConnectionSuccessful();
	}


	protected final void createPollElem(int apIndex, short storeValue_f16, HashMap<Integer, PollElementDef> map) {
		PollElementDef PED = new PollElementDef(getVisProperty(apIndex), storeValue_f16);
		// Keyed by INDEX_zeroBased, so a second element with the same index replaces the first.
		map.put(PED.INDEX_zeroBased(), PED);
	}
	protected final void createPollElem(int IDX, HashMap<Integer, PollElementDef> map) {
		PollElementDef PED = new PollElementDef(getVisProperty(IDX));
		map.put(PED.INDEX_zeroBased(), PED);
	}

	final void createCommunicationPollElem(HashMap<Integer, PollElementDef> map){
		PollElementDef.instantiateCommunicationPollElem(map) ;
	}

	public String saveConfigPropertiesForPrl() {
		// Reads buffer values with endIndex inclusive and a trailing space: a block 5..7 holding
		// 1, 2, 3 gives "1 2 3 ".
		String res = "";
		for (int lbI = 0; lbI < prlDataIndexBlocks.size(); lbI++) {
			IndexBlock indexBlock = prlDataIndexBlocks.get(lbI);
			for (int j = indexBlock.startIndex; j <= indexBlock.endIndex; j++) {
				res += getConfigValue(j) + " ";
			}
		}
		return res;
	}

	/**
	 * An inner class: it reads info.sw_v of the enclosing device, so info must be set first. idx
	 * is null when the C_idx gives no index for that version.
	 */
	public class IdxM{
		public final Integer idx;
		public IdxM(ConflictDesc.C_idx c_idx) {
			idx = c_idx.getIdx(info.sw_v);
		}
	}
	
	protected final int[] prepArray(int fromInclusive, int toInclusive) {
		// Both ends are inclusive: 3..6 gives {3,4,5,6}. to = from-1 gives an empty array, and
		// anything lower throws NegativeArraySizeException.
		int sz = 1 + (toInclusive - fromInclusive);
		int res[] = new int[sz];
		for(int off = 0; off<sz; off++) {
			res[off] = off + fromInclusive;
		}
		return res;
	}
	public enum TemperatureFunction{
		HEAT, COOL, GOOD;

		public static TemperatureFunction fromDemand_threshold10(int demandCt){
			// Both thresholds are inclusive: -10 gives COOL, 9 gives GOOD, 10 gives HEAT.
			return demandCt<=-10? COOL : demandCt>=10? HEAT : GOOD;
		}

		public static TemperatureFunction fromHeatCool(boolean isHeating, boolean isCooling){
			// Cooling wins when both flags are true.
			return isCooling? COOL : isHeating? HEAT : GOOD;
		}

		public @ColorInt int getProperColor(Resources res) { int id;
			switch (this){
				case COOL: id = R.color.blue_cg; break;
				case HEAT: id = R.color.red; break;
				default: id = R.color.green_oc; break;
			}
			return res.getColor(id);
		}
	}

	protected static int updateMasterIcon(boolean isConnectionSuccessful, boolean isOccupied,
			boolean falseUnoc_trueOcc, boolean fixedOcc) {
		// Offline always gives the grey icon, whatever the other flags are.
		if (!isConnectionSuccessful) {
			return R.drawable.mastergrey; // if offline show offline icon
		}
		// Occupancy picks the occ or unoc set. Within a set, falseUnoc_trueOcc gives red,
		// otherwise fixedOcc gives blue, otherwise green.
		return isOccupied?(falseUnoc_trueOcc?R.drawable.masterredocc:
			(fixedOcc?R.drawable.masterblueocc:R.drawable.mastergreenocc))
				:(falseUnoc_trueOcc?R.drawable.masterredunoc:
			(fixedOcc?R.drawable.masterblueunoc:R.drawable.mastergreenunoc));
	}

	protected int getNameStorageSize_shorts() {
		// Register count for the device name used by RefreshName; subclasses may override it.
		return 8;
	}

	public void addMySlaveListToSet(HashSet<Integer> target) {//adds to target the address of every slave whose bit is set in the slave list registers
		// Throws for any role other than MASTER.
		if(info.getRoleType()!=DeviceInformation.RoleType.MASTER) {throw new RuntimeException("Called on the wrong device!");}
		int targetTemp;
		int SlaveListIndexes[] = Wiz.INDEX_FETCHER.INDEX_SlaveList(this);
		if(SlaveListIndexes==null) {
			return;
		}
		// Reads eight slave-list registers from the buffer and checks 16 bits of each, lowest
		// first. Bit b2 of register b1 stands for address b1*16+b2, so a value of 5 in register 1
		// adds 16 and 18.
		for (int b1 = 0; b1 < 8; b1++) {
			targetTemp= getConfigValue(SlaveListIndexes[b1]);
			for (int b2 = 0; b2 < 16; b2++) {
				int numOfRegs = b1 * 16 + b2;
				if ((targetTemp & 1) == 1) {
					target.add(numOfRegs);
				}
				targetTemp = targetTemp >> 1;
			}
		}
	}
}
