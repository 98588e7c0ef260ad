/*
 * Maps one weekly schedule onto slots of a register table held by a DeviceInformation owner,
 * reading and writing through that owner's buffer instead of keeping its own copy.
 * createIndexBlocks turns the routine's position in the owner into address ranges: an 18-slot id
 * block (16 name slots plus two annual-routine ids), one 16-slot block per day (eight hour/minute
 * pairs) and a one-slot status word. Getters and setters for times, name, status and
 * annual-routine ids compute an address from those blocks and call the owner. loadPrlData and
 * savePrlData convert the schedule to and from a space-separated token list, and resetAll,
 * isAllDefaultValues and participateToValidate rely on the empty marker 127:127 and on 0:0 for
 * period 2 of days beyond the eighth.
 */
package net.priveno.focusapp.model;

import CynoZa.DaysHelper;
import CynoZa.TimeHelper;

import Helpers.NumHelper;
import Helpers.S;

import net.priveno.focusapp.R;
import net.priveno.focusapp.ui.tools.Tools.EditTxtElem.EditTextAccess_HHMM;
import net.priveno.focusapp.ui.tools.Tools.EditTxtElem.EditTextAccess_HHMM.Time__H_M;
import net.priveno.focusapp.ui.tools.Tools.Txt.StringUpdater;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;
import net.priveno.lib.PrivenoStringParser;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class WeeklyRoutine implements Comparable<WeeklyRoutine>{

    public static final int MAX_NAME_LENGTH = 16;

    private static final int EMPTY_PERIOD = TimeHelper.getDefaultInvalidTime_HH_MM() ;
    /**
     * Offsets inside one two-slot period: the hour is at the period's first slot and the minute at
     * the next.
     */
    private static final int OFFSET_HOUR = 0 , OFFSET_MINUTE = 1;
    /**
     * Slot counts: the id block is 16 name slots plus 2 annual-routine ids (18), and a day is 8
     * periods of 2 slots (16).
     */
    public static final int ID_SIZE = MAX_NAME_LENGTH+2, PERIOD_SIZE = 2 , PERIODS_PER_DAY = 8 , DAY_SIZE = PERIODS_PER_DAY * PERIOD_SIZE , STATUS_SIZE = 1;
    private static final String DEFAULT_NAME = S.getString(R.string.schedule, S.F.C1, S.F.AS)+"1";

    /**
     * resetAll writes this marker into both annual-routine slots.
     */
    public static final int DEFAULT_INVALID_WEEKLY_ROUTINE_ID = 255;
    public static final int MAX_WEEKLY_ROUTINES = 16;
    /**
     * 8 periods times 2 slots times 9 days gives 144, the number of time tokens savePrlData emits
     * across its two halves (72 each).
     */
    public static final int PRL_DATA_SIZE = PERIODS_PER_DAY*PERIOD_SIZE * 9;

    public final int numberOfDays;
    public final int INDEX_WEEKLY_ROUTINES_SCHEDULES;
    public final int weeklySchedSize;
    /**
     * Both stay null when the second constructor is used, so that routine has no id or status
     * block.
     */
    private final Integer INDEX_WEEKLY_ROUTINES_ID, INDEX_WEEKLY_ROUTINES_STATUS;
    private final IndexBlock[] scheduleIndexBlocks;
    private DeviceInformation ownerInfo;
    private IndexBlock idIndexBlock, statusIndexBlock;
    private Integer idxInOwner;

    /**
     * Builds a routine that owns name, status and annual-routine slots at position IdxInOwner
     * within the owner's tables.
     */
    public WeeklyRoutine(DeviceInformation ownerInfo, int INDEX_WEEKLY_ROUTINES_ID, int INDEX_WEEKLY_ROUTINES_SCHEDULES, int INDEX_WEEKLY_ROUTINES_STATUS, int numberOfDays, int IdxInOwner) {
        this.ownerInfo = ownerInfo;
        this.INDEX_WEEKLY_ROUTINES_ID = INDEX_WEEKLY_ROUTINES_ID;
        this.INDEX_WEEKLY_ROUTINES_SCHEDULES = INDEX_WEEKLY_ROUTINES_SCHEDULES;
        this.INDEX_WEEKLY_ROUTINES_STATUS = INDEX_WEEKLY_ROUTINES_STATUS;
        this.numberOfDays = numberOfDays;
        scheduleIndexBlocks = new IndexBlock[numberOfDays];
        weeklySchedSize = numberOfDays * DAY_SIZE;
        createIndexBlocks(IdxInOwner);
    }

    /**
     * Builds a routine with day blocks only, starting directly at INDEX_WEEKLY_ROUTINES_SCHEDULES;
     * getName then falls back to DEFAULT_NAME.
     */
    public WeeklyRoutine(DeviceInformation ownerInfo, int INDEX_WEEKLY_ROUTINES_SCHEDULES, int numberOfDays) {
        this.ownerInfo = ownerInfo;
        this.INDEX_WEEKLY_ROUTINES_SCHEDULES = INDEX_WEEKLY_ROUTINES_SCHEDULES;
        this.numberOfDays = numberOfDays;
        scheduleIndexBlocks = new IndexBlock[numberOfDays];
        weeklySchedSize = numberOfDays * DAY_SIZE;
        this.INDEX_WEEKLY_ROUTINES_ID = null;
        this.INDEX_WEEKLY_ROUTINES_STATUS = null;
        idxInOwner = null;
        createIndexBlocks(null);
    }


    /**
     * Each block sits after the blocks of earlier routines; for example, with
     * INDEX_WEEKLY_ROUTINES_ID 100 and IdxInOwner 2 the id block covers 136..153, and with 7 days
     * (112 slots per routine) day i starts at the schedule base plus 224 plus 16*i.
     */
    private void createIndexBlocks(Integer IdxInOwner){
        idxInOwner = IdxInOwner;
        if (IdxInOwner != null) {

            int indexStart = INDEX_WEEKLY_ROUTINES_ID + (IdxInOwner * ID_SIZE);
            int indexEnd = indexStart + ID_SIZE - 1;
            idIndexBlock = new IndexBlock(indexStart, indexEnd);

            indexStart = INDEX_WEEKLY_ROUTINES_SCHEDULES + (IdxInOwner * weeklySchedSize);

            for (int i = 0; i < scheduleIndexBlocks.length; i++) {
                indexEnd = ((i * DAY_SIZE + indexStart) + DAY_SIZE) - 1;
                scheduleIndexBlocks[i] = new IndexBlock(indexStart + (i * DAY_SIZE), indexEnd);
            }

            indexStart = INDEX_WEEKLY_ROUTINES_STATUS + (IdxInOwner * STATUS_SIZE);
            indexEnd = ((indexStart) + STATUS_SIZE) - 1;
            statusIndexBlock = new IndexBlock(indexStart, indexEnd);
        }
        else{
            // Without a position, only the day blocks are rebuilt and the id and status blocks
            // keep their previous values.
            int indexStart = INDEX_WEEKLY_ROUTINES_SCHEDULES;
            for (int i = 0; i < scheduleIndexBlocks.length; i++) {
                int indexEnd = ((i * DAY_SIZE + indexStart) + DAY_SIZE) - 1;
                scheduleIndexBlocks[i] = new IndexBlock(indexStart + (i * DAY_SIZE), indexEnd);
            }
        }
    }

    /**
     * Takes 1-based day and period, reads the hour/minute pair and returns null when TimeHelper
     * reports it invalid, as with the 127:127 empty marker.
     */
    @Nullable
    public  EditTextAccess_HHMM.Time__H_M getScheduleTimeWithIds(int dayId, int period) {

        int indexAtData = scheduleIndexBlocks[dayId-1].startIndex + ((period - 1)*PERIOD_SIZE);
        short hour = ownerInfo.readHoldTableBuffer_entry(indexAtData);
        short minutes = ownerInfo.readHoldTableBuffer_entry(indexAtData+1);
        Time__H_M ret = new Time__H_M(hour, minutes);
        boolean writeNull = TimeHelper.isTimeInvalid(ret);
        AppContext.log("read: "+hour+":"+minutes+" for day and period "+dayId+" - "+ period);
        return writeNull ? null : ret;
    }

    /**
     * 0-based variant that returns the pair packed by TimeHelper's base-100 conversion instead of
     * a Time__H_M.
     */
    public int getScheduleTimeWithIndices(int day_0To6, int period_0To2) {
        int indexAtData = (scheduleIndexBlocks[day_0To6].startIndex) + (period_0To2 * PERIOD_SIZE);
        int hour = ownerInfo.readHoldTableBuffer_entry(indexAtData);
        int minute = ownerInfo.readHoldTableBuffer_entry(indexAtData + 1);
        int[] timeFormat_To_100 = {hour, minute};
        int t_HH_MM = TimeHelper.getTimeInTimeFormat__base100(timeFormat_To_100);

        return t_HH_MM;
    }

    public int getScheduleTimeHour(int dayId, int period) {
        if(dayId > numberOfDays){
            // Days past numberOfDays are not read from the buffer; they report the defaults
            // resetAll would give them, 0 for period 2 and 127 for every other period.
            return period == 2 ? 0 : 127;
        }

        int indexAtData = scheduleIndexBlocks[dayId - 1].startIndex + ((period - 1) * PERIOD_SIZE);


        return (int) ownerInfo.readHoldTableBuffer_entry(indexAtData + OFFSET_HOUR);

    }

    public int getScheduleTimeMinutes(int dayId, int period) {
        if(dayId > numberOfDays)
            return period == 2 ? 0 : 127;

        int indexAtData = scheduleIndexBlocks[dayId - 1].startIndex + ((period - 1) * PERIOD_SIZE);

        return (int) ownerInfo.readHoldTableBuffer_entry(indexAtData + OFFSET_MINUTE);

    }

    public boolean isTimeDefaultValue(int day_1To7, int period_1to2){
        // Period 2 of day 8 and later defaults to 0:0 (see resetAll); every other period defaults
        // to the empty marker 127:127.
        boolean extraDay = day_1To7 >= 8 && period_1to2 == 2 ? true : false;
        day_1To7--;
        period_1to2--;
        int indexAtData = scheduleIndexBlocks[day_1To7].startIndex + (period_1to2*PERIOD_SIZE);

        short hour = ownerInfo.readHoldTableBuffer_entry(indexAtData);
        short minutes = ownerInfo.readHoldTableBuffer_entry( indexAtData+1);

        return extraDay ? hour == 0 && minutes == 0 : hour == 127 && minutes == 127;
    }

    public void setScheduleTimeWithIds(int dayId_1To7, int period, @Nullable Time__H_M time , boolean doCommit) {
        int indexAtData = scheduleIndexBlocks[dayId_1To7 - 1].startIndex + ((period - 1)*PERIOD_SIZE);
        int indexAtMinutes = indexAtData + 1;

        // A null time is stored as the empty marker 127:127; only when doCommit is true are the
        // two slots pushed with commitMultipleEntries.
        int hours = time != null ? time.hours : 127, minutes = time != null ? time.minutes : 127;
        ownerInfo.writeHoldRegTableBuffer_entry(indexAtData, (short)hours);
        ownerInfo.writeHoldRegTableBuffer_entry(indexAtMinutes, (short)minutes);
        if (doCommit) ownerInfo.commitMultipleEntries(indexAtData, PERIOD_SIZE);
    }
    public void setScheduleTimeWithIds(int dayId_1To7, int period, Time__H_M time){
        setScheduleTimeWithIds(dayId_1To7, period, time, false);
    }

    // Status word: bit 1 = override, bit 0 = occupied
    public void setOverrideStatus(final boolean OVERRIDE, final boolean OCCUPIED){
        int indexAtData = statusIndexBlock.startIndex;
        short statusWord = ownerInfo.readHoldTableBuffer_entry(indexAtData);
        // Each false branch masks with the other flag's bit, so it clears this flag and every bit
        // above bit 1; for example 3 with OVERRIDE false and OCCUPIED true gives 3&1=1, then
        // 1|1=1. The word is written to the buffer without a commit.
        statusWord = OVERRIDE ? (short)(statusWord | 2) : (short)(statusWord & 1);
        statusWord = OCCUPIED ? (short)(statusWord | 1) : (short)(statusWord & 2);

        ownerInfo.writeHoldRegTableBuffer_entry(indexAtData, statusWord);
    }
    public boolean isOverridden(){
        short statusWord = ownerInfo.readHoldTableBuffer_entry(statusIndexBlock.startIndex);
        statusWord = (short) (statusWord & 2);
        return statusWord != 0 ? true : false;
    }
    public boolean isOccupied(){
        short statusWord = ownerInfo.readHoldTableBuffer_entry(statusIndexBlock.startIndex);
        statusWord = (short) (statusWord & 1);
        return statusWord != 0 ? true : false;
    }

    /**
     * The text is converted to at most MAX_NAME_LENGTH shorts and written from the start of the id
     * block, leaving the two annual-routine slots at its end untouched.
     */
    public void setName(final String TXT_SRC){
        short[] asArray = PrivenoStringParser.convertStringsToShortArray_UNCOMPRESSED(TXT_SRC, MAX_NAME_LENGTH);
        ownerInfo.writeChunk_holdTableBuf(idIndexBlock.startIndex, asArray);
    }
    public boolean isNameEmpty(){
        short[] shts = ownerInfo.readChunk_holdTableBuf(idIndexBlock.startIndex, idIndexBlock.length);
        String res = PrivenoStringParser.convertShortsArrayToString_UNCOMPRESSED(shts);
        return res.isEmpty();
    }

    public String getName(){

        // A routine built without a position has no id block, and an empty decoded name also
        // yields DEFAULT_NAME.
        if(idIndexBlock == null) return DEFAULT_NAME;

        short[] asArray = ownerInfo.readChunk_holdTableBuf(idIndexBlock.startIndex, idIndexBlock.length);
        String ret = PrivenoStringParser.convertShortsArrayToString_UNCOMPRESSED(asArray);

        return ret.isEmpty() ? DEFAULT_NAME : ret;
    }

    public void setAnnualRoutineId(int idx, int routineId){
        if(!NumHelper.isWithin(idx,0,1)) throw new RuntimeException("Bad index!");
        // The two ids occupy the last two slots of the id block; with the block at 136, index 0 is
        // slot 152 and index 1 is slot 153. Indices outside 0..1 are rejected.
        ownerInfo.writeHoldRegTableBuffer_entry(idIndexBlock.startIndex+ID_SIZE-2+idx, routineId);
    }

    public int getAnnualRoutineId(int idxOfAnrId){
        if(!NumHelper.isWithin(idxOfAnrId,0,1)) throw new RuntimeException("Bad index!");
        return ownerInfo.readHoldTableBuffer_entry(idIndexBlock.startIndex+ID_SIZE-2+idxOfAnrId);
    }


    public IndexBlock getIdIndexBlock() {
        return idIndexBlock;
    }

    public IndexBlock[] getScheduleIndexBlocks() {
        return scheduleIndexBlocks;
    }

    public IndexBlock getStatusIndexBlock() {
        return statusIndexBlock;
    }

    public int getIdxInOwner() {
        return idxInOwner;
    }

    /**
     * Reads the token order that savePrlData writes: an optional routine position, first-half time
     * pairs, second-half time pairs, then optional annual-routine ids. Every value goes into both
     * of the owner's tables.
     */
    public void loadPrlData(String strs[]) {
        try {
            // Logging is wrapped so that a failure to read the project key cannot abort the load.
            AppContext.log("ProjectKEY: " + NetworkInformation.get().projectKey);
        }catch (Exception e){}

        int tempCounter = 0;

        // For SCHED owners the first token relocates all blocks before any time is written.
        if(ownerInfo.getType() == DevType.SCHED){
            int idx = Integer.parseInt(strs[tempCounter++]);
            createIndexBlocks(idx);
        }

        // Stepping by 4 slots visits periods 0, 2, 4 and 6 of each day; for example i=20 gives day
        // 20/2/8=1 and period (20/2)%8=2.
        for(int i = 0; i< weeklySchedSize;i+=4){

           int dayAtSchedule = i/PERIOD_SIZE / PERIODS_PER_DAY;
           int periodAtData = (i/PERIOD_SIZE) % PERIODS_PER_DAY;
           int indexHr = scheduleIndexBlocks[dayAtSchedule].startIndex + (periodAtData * PERIOD_SIZE);
           int indexMin = indexHr+1;

           short hourValue = Short.parseShort(strs[tempCounter++]);
           short minVal = Short.parseShort(strs[tempCounter++]);
            AppContext.log("Writing hh: mm: "+hourValue+":"+minVal);

            ownerInfo.writeHoldReg_BOTH_TABLES_entry(indexHr,hourValue);
            ownerInfo.writeHoldReg_BOTH_TABLES_entry(indexMin, minVal);

        }

        // Non-SCHED data skips 8 tokens, the size of one day's four hour/minute pairs in the first
        // half.
        if (this.ownerInfo.getType() != DevType.SCHED) tempCounter +=8;

       // Starting at 2 with the same step visits the odd periods 1, 3, 5 and 7, matching
       // savePrlData's second half.
       for(int i = 2; i< weeklySchedSize;i+=4){

           int dayAtSchedule = i/PERIOD_SIZE / PERIODS_PER_DAY;
           int periodAtData = (i/PERIOD_SIZE) % PERIODS_PER_DAY;
           int indexHr = scheduleIndexBlocks[dayAtSchedule].startIndex + (periodAtData * PERIOD_SIZE);
           int indexMin = indexHr+1;
           ownerInfo.writeHoldReg_BOTH_TABLES_entry(indexHr,Short.parseShort(strs[tempCounter++]));
           ownerInfo.writeHoldReg_BOTH_TABLES_entry(indexMin,Short.parseShort(strs[tempCounter++]));
        }

        // Only SCHED data ends with the two annual-routine ids, written to the last two slots of
        // the id block.
        if (this.ownerInfo.getType() == DevType.SCHED){

            int indexOfIDs = idIndexBlock.startIndex;

            ownerInfo.writeHoldReg_BOTH_TABLES_entry(indexOfIDs + ID_SIZE -2,Short.parseShort(strs[tempCounter++]));
            ownerInfo.writeHoldReg_BOTH_TABLES_entry(indexOfIDs + ID_SIZE -1,Short.parseShort(strs[tempCounter++]));
        }
    }

    /**
     * Always emits 9 days per half regardless of numberOfDays; days past numberOfDays produce the
     * default values from getScheduleTimeHour and getScheduleTimeMinutes.
     */
    public String savePrlData(){
        String retStr = "";

        if(ownerInfo.getType() == DevType.SCHED){
          retStr+= getIdxInOwner()+" ";
        }

       for(int day_0To8 = 0; day_0To8 < 9 ; day_0To8++) {
           for (int per_0To7 = 0; per_0To7 < PERIODS_PER_DAY; per_0To7++) {

               // The first half takes 1-based periods 1, 3, 5 and 7, the order loadPrlData's first
               // loop expects.
               if ((per_0To7) % 2 != 0) continue;

               retStr+= getScheduleTimeHour(day_0To8+1, per_0To7+1)+" ";
               retStr+= getScheduleTimeMinutes(day_0To8+1, per_0To7+1)+" ";
           }
       }

        // The second half takes 1-based periods 2, 4, 6 and 8.
        for(int day_0To8 = 0; day_0To8 < 9 ; day_0To8++) {
            for (int per_0To7 = 0; per_0To7 < PERIODS_PER_DAY; per_0To7++) {

                if ((per_0To7) % 2 == 0) continue;

                retStr+= getScheduleTimeHour(day_0To8+1, per_0To7+1)+" ";
                retStr+= getScheduleTimeMinutes(day_0To8+1, per_0To7+1)+" ";
            }
        }

        if(ownerInfo.getType() == DevType.SCHED){
            retStr+= (getAnnualRoutineId(0))+" ";
            retStr+= ""+(getAnnualRoutineId(1));
        }

        return retStr;
    }

    /**
     * Orders routines by their position in the owner.
     */
    @Override
    public int compareTo(@NotNull WeeklyRoutine o) {
        if(o.idxInOwner > idxInOwner) return -1;
        if(o.idxInOwner < idxInOwner) return 1;
        return 0;
    }

    /**
     * Clears every period to 127:127 and commits each pair, then sets period 2 (PERIODS_PER_DAY/4)
     * of day 8 up to numberOfDays to 0:0, which matches what isTimeDefaultValue expects.
     */
    public  void resetAll(){
        for(int x = 1; x<=numberOfDays;x++){
            for(int y = 1; y<=PERIODS_PER_DAY; y++){
                setScheduleTimeWithIds(x, y, null , true);
            }
        }
        for(int extraDay = PERIODS_PER_DAY; extraDay <= numberOfDays; extraDay++){
            setScheduleTimeWithIds(extraDay, PERIODS_PER_DAY/4,new Time__H_M(0,0),true);
        }

        // The annual-routine slots are only reset when an id block exists.
        if(idIndexBlock != null){
          setAnnualRoutineId(0, DEFAULT_INVALID_WEEKLY_ROUTINE_ID);
          setAnnualRoutineId(1, DEFAULT_INVALID_WEEKLY_ROUTINE_ID);
        }
    }

    /**
     * True only if every period matches isTimeDefaultValue and both annual-routine ids are
     * rejected by AnnualRoutine's validity check.
     */
    public boolean isAllDefaultValues(){
        for(int dy = 1; dy <= numberOfDays; dy++){
            for(int prd =1; prd <= PERIODS_PER_DAY; prd++){
                if(!isTimeDefaultValue(dy,prd)) return false;
            }
        }

        for(int i = 0; i< 2; i++){
            if(!AnnualRoutine.isAnnualRoutineIdInvalid(getAnnualRoutineId(i))) return false;
        }

        return true;
    }

    public static boolean isRoutineIdValid(int id_0To15){
        return NumHelper.isWithin(id_0To15,0,MAX_WEEKLY_ROUTINES-1);
    }

    /**
     * Per day, converts valid periods to minutes since midnight (08:30 becomes 510) and reports a
     * hard error when a time is earlier than the previous valid one. Equal times pass.
     */
    public void participateToValidate(ValidateReport vr){

        for(int dy = 1 ; dy<=numberOfDays;dy++){
            int lastTimeStamp = -1;
            for(int prd = 1 ; prd <= PERIODS_PER_DAY ; prd ++){
                int hours = getScheduleTimeHour(dy,prd), minutes = getScheduleTimeMinutes(dy,prd);
                int timeStamp = ((hours)*60)+minutes;
                boolean validHours = NumHelper.isWithin(hours,0,23), validMinutes = NumHelper.isWithin(minutes,0,59);
                // Entries outside 0..23 hours or 0..59 minutes, such as the 127:127 marker, are
                // skipped and do not reset lastTimeStamp.
                if(!validHours || !validMinutes) continue;
                if(timeStamp < lastTimeStamp) {
                    vr.errors_HARD.add(S.getString(R.string.weeklyRoutine, S.F.C1, S.F.AS)+ S.sqPar(getName())+": "+ DaysHelper.getWithIdx(dy-1,true,false)+" "+S.getString(R.string.notChronological)+".");
                    // Only the first out-of-order period of a day is reported.
                    break;
                }
                lastTimeStamp = timeStamp;
            }
        }

    }

    /**
     * toString calls getName on each use, so the returned text follows later renames without a new
     * object.
     */
    public CharSequence getNameReader(){
        return new StringUpdater() {
            @Override
            public String toString() {
                return getName();
            }
        };
    }

    /**
     * Invalid source times come back as null and are written as 127:127; nothing is committed
     * because the short overload passes doCommit false.
     */
    public void copyDay(int from_1_to_7, int day_1To7) {
        for(int i=1;i<=8;i++) {
            Time__H_M time = getScheduleTimeWithIds(from_1_to_7, i);
            setScheduleTimeWithIds(day_1To7,i,time);
        }
    }
}
