/*
 * Maps a yearly holiday calendar onto a device's holding registers: 12 months of 4 registers, each
 * register carrying 8 days in its low bits, plus, for schedulers, a 16-register name block.
 * Instances built with a scheduler index place both blocks by that index, while the index-less
 * form addresses one calendar at INDEX_CALENDAR and has no name block. Day bits are read and
 * changed in the register buffer. The text export packs them by real month lengths into 46 bytes,
 * and the import unpacks them and writes all 48 registers back at once.
 */
package net.priveno.focusapp.model;

import Helpers.S;

import net.priveno.focusapp.R;
import net.priveno.focusapp.ui.tools.Tools.Txt.StringUpdater;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;
import net.priveno.lib.PrivenoStringParser;

import org.jetbrains.annotations.NotNull;

/**
 * Represents an Annual Routine within a schedule. Manages its holiday configuration and internal data blocks.
 */
public class AnnualRoutine implements Comparable<AnnualRoutine> {
    public static final int ID_SIZE = 16;
    /**
     * 12 months by 4 registers gives 48 registers per routine.
     */
    public static final int ANNUAL_ROUTINE_REGS_SIZE = AnnualRoutine.MONTHS * AnnualRoutine.MONTH_REG_SIZE; //MONTHS x (1bit x 31days)

    private IndexBlock idIndexBlock, datesIndexBlock;

    private Integer indexInNetSched;

    public static final int MONTHS = 12;
    public static final int MAX_NAME_LENGTH = ID_SIZE;
    /**
     * 366 day bits, with February counted as 29 days, packed into ceil(366 / 8) = 46 bytes.
     */
    public static final int PRL_DATA_SIZE = 46;
    private final Integer INDEX_ID;
    private final int INDEX_CALENDAR;

    public static final int
            INVALID_ANNUAL_ROUTINE = 0xff,
            MAX_ANNUAL_ROUTINES = 16;
    public static final int MONTH_REG_SIZE = 4;

    private DeviceInformation nDevInfo;
    public static final String DEFAULT_NAME = S.getString(R.string.calendar, S.F.C1) + " 1";

    public AnnualRoutine(int indexInNetSched, DeviceInformation dev, int indexId, int indexCalendar) {
        nDevInfo = dev;
        INDEX_ID = indexId;
        INDEX_CALENDAR = indexCalendar;
        CreateIndexBlocks(indexInNetSched);
    }

    /**
     * Creates an instance without a scheduler index or name block
     */
    public AnnualRoutine(DeviceInformation dev, int indexCalendar) {
        nDevInfo = dev;
        INDEX_ID = null;
        INDEX_CALENDAR = indexCalendar;
        CreateIndexBlocks(null);
    }

    /**
     * The returned text calls getName on every toString, so a display picks up later name changes.
     */
    public CharSequence getNameReader() {
        return new StringUpdater() {
            @Override
            public String toString() {return getName();}
        };
    }

    /**
     * Example with index 2: the name block starts at INDEX_ID + 32 and the dates at INDEX_CALENDAR
     * + 96. With a null index idIndexBlock stays null, so setName and isNameEmpty need an indexed
     * instance.
     */
    private void CreateIndexBlocks(Integer indexInNetSched) {
        this.indexInNetSched = indexInNetSched;

        if (indexInNetSched != null) {
            final int id_idxstart = INDEX_ID + indexInNetSched * ID_SIZE;
            idIndexBlock = new IndexBlock(id_idxstart, id_idxstart + ID_SIZE - 1);

            final int dates_idxstart = INDEX_CALENDAR + indexInNetSched * ANNUAL_ROUTINE_REGS_SIZE;
            datesIndexBlock = new IndexBlock(dates_idxstart, dates_idxstart + ANNUAL_ROUTINE_REGS_SIZE - 1);
        }
        else {
            datesIndexBlock = new IndexBlock(INDEX_CALENDAR, INDEX_CALENDAR + ANNUAL_ROUTINE_REGS_SIZE - 1);
        }
    }



    public boolean isHoliday(int month, int day) {
        // Example: March 10 gives day 9, register 1, bit 1, so register startIndex + 9 is read; if
        // the read fails res keeps 0xffff and the day reports as a holiday.
        short res = (short) 0xffff;
        final int did = day - 1,
                mid = month - 1,
                reg_month = did/8,
                bit_day = did%8;
        final int ret_idx = datesIndexBlock.startIndex + mid * MONTH_REG_SIZE + reg_month;
        try {res = nDevInfo.readHoldTableBuffer_entry(ret_idx);}
        catch (Exception ex) {AppContext.log("Error for month" + mid + "day" + did + "ret-1idx" + ret_idx);}
        return ((1 << bit_day) & res) > 0;
    }
    public void setHoliday(int month, int day, boolean isHoliday) {
        final int did = day - 1,
                mid = month - 1,
                reg_month = did/8,
                bit_day = did%8;

        final int i = datesIndexBlock.startIndex + mid * MONTH_REG_SIZE + reg_month;
        // Read-modify-write of one register so the other seven days sharing it keep their bits.
        final short confRet = nDevInfo.readHoldTableBuffer_entry(i);
        final int newConf = isHoliday ? confRet | (1 << bit_day) : confRet & ~(1 << bit_day);
        nDevInfo.writeHoldRegTableBuffer_entry(i, newConf);
    }
    public void toggleIsHoliday(int month, int day) {setHoliday(month, day, !isHoliday(month, day));}
    public void setName(String namer) {
        final short[] sr = PrivenoStringParser.convertStringsToShortArray_UNCOMPRESSED(namer, ID_SIZE);
        nDevInfo.writeChunk_holdTableBuf(idIndexBlock.startIndex, sr);
    }
    /**
     * Only scheduler devices read the name registers, falling back to DEFAULT_NAME when empty;
     * other types return the generic calendar label.
     */
    public String getName() {
        if (nDevInfo.type == DevType.SCHED) {
            final String s = PrivenoStringParser.convertShortsArrayToString_UNCOMPRESSED(
                    nDevInfo.readChunk_holdTableBuf(idIndexBlock.startIndex, idIndexBlock.length));
            if (s.isEmpty()) return DEFAULT_NAME;
            return s;
        }
        else return S.getString(R.string.calendar, S.F.C1);
    }


    public int getIndexInNetSched() {return indexInNetSched;}


    public IndexBlock getIdIndexBlock() {return idIndexBlock;}
    public IndexBlock getDatesIndexBlock() {return datesIndexBlock;}

    public String savePrlData() {
        final byte[] bs = new byte[PRL_DATA_SIZE];
        // Dates are read with readChunk_holdTable, not the buffer variant that the day setters
        // use.
        final short[] dates = nDevInfo.readChunk_holdTable(datesIndexBlock.startIndex, ANNUAL_ROUTINE_REGS_SIZE);

        for (int i = 0; i < bs.length; i++) bs[i] = 0;

        // dm counts days already packed, so each month starts at bit dm: February at 31 (byte 3,
        // bit 7), December at 335 (byte 41, bit 7), whose last write lands in byte 45, the final
        // one.
        int dm = 0;//days mounted
        for (int mi = 0; mi < MONTHS; mi++) {
            final int bs2 = dm%8;
            final int bs1 = dm/8;


            // Each register's low byte is split across two output bytes: shifted left by bs2 it
            // fills the current byte, and shifted right by 8 - bs2 it spills into the next.
            bs[bs1 + 0] |= dates[mi * MONTH_REG_SIZE + 0] << bs2;

            bs[bs1 + 1] |= (dates[mi * MONTH_REG_SIZE + 0] >> (8 - bs2)) + (dates[mi * MONTH_REG_SIZE + 1] << bs2);
            bs[bs1 + 2] |= (dates[mi * MONTH_REG_SIZE + 1] >> (8 - bs2)) + (dates[mi * MONTH_REG_SIZE + 2] << bs2);

            bs[bs1 + 3] |= (dates[mi * MONTH_REG_SIZE + 2] >> (8 - bs2)) + (dates[mi * MONTH_REG_SIZE + 3] << bs2);
            bs[bs1 + 4] |= dates[mi * MONTH_REG_SIZE + 3] >> (8 - bs2);

            if (mi == 1) dm += 29;
            else if (mi == 3 || mi == 5 || mi == 8 || mi == 10) dm += 30;
            else dm += 31;
        }

        String res = "";
        // Scheduler routines prefix the line with their index; bytes are written as signed
        // decimals.
        if (nDevInfo.getType() == DevType.SCHED) res += getIndexInNetSched() + " ";
        for (byte b : bs) res = res.concat(b + " ");
        return res;
    }
    public void loadPrlData(String s) {
        final String[] strs = s.split(" ");
        byte[] bss;
        if (nDevInfo.getType() == DevType.SCHED) {
            // The leading index rebinds this routine's blocks, so the import lands in the slot
            // named by the text.
            CreateIndexBlocks(Integer.parseInt(strs[0]));
            bss = new byte[strs.length - 1];
            for (int i = 0; i < bss.length; i++) bss[i] = (byte) Short.parseShort(strs[i + 1]);
        }
        else {
            bss = new byte[strs.length];
            for (int i = 0; i < bss.length; i++) bss[i] = (byte) Short.parseShort(strs[i]);
        }


        final short[] rgs = new short[ANNUAL_ROUTINE_REGS_SIZE];
        int dm = 0;//days mounted
        for (int mi = 0; mi < MONTHS; mi++) {
            final short bs2 = (short)(dm % 8);
            final int bs1 = dm / 8;

            // Inverse of the packing: byte bs1 shifted right by bs2 gives the low bits, the next
            // byte shifted left by 8 - bs2 the rest, masked to 8 bits per register.
            rgs[mi * MONTH_REG_SIZE + 0] = (short) (((short) bss[bs1 + 0] & 0xff) >> bs2);
            rgs[mi * MONTH_REG_SIZE + 0] |= (short) (bss[bs1 + 1] << (8 - bs2));
            rgs[mi * MONTH_REG_SIZE + 0] &= 0xff;

            rgs[mi * MONTH_REG_SIZE + 1] = (short) (((short) bss[bs1 + 1] & 0xff) >> bs2);
            rgs[mi * MONTH_REG_SIZE + 1] |= (short) (bss[bs1 + 2] << (8 - bs2));
            rgs[mi * MONTH_REG_SIZE + 1] &= 0xff;

            rgs[mi * MONTH_REG_SIZE + 2] = (short) (((short) bss[bs1 + 2] & 0xff) >> bs2);
            rgs[mi * MONTH_REG_SIZE + 2] |= (short) (bss[bs1 + 3] << (8 - bs2));
            rgs[mi * MONTH_REG_SIZE + 2] &= 0xff;

            rgs[mi * MONTH_REG_SIZE + 3] = (short) (((short) bss[bs1 + 3] & 0xff) >> bs2);
            rgs[mi * MONTH_REG_SIZE + 3] |= (short) (bss[bs1 + 4] << (8 - bs2));
            rgs[mi * MONTH_REG_SIZE + 3] &= 0xff;

            if (mi == 1) dm += 29;
            else if (mi == 3 || mi == 5 || mi == 8 || mi == 10) dm += 30;
            else dm += 31;
        }

        // Uses writeAndCommitChunkHoldTables for all 48 registers, unlike the buffer-only writes
        // of setHoliday.
        nDevInfo.writeAndCommitChunkHoldTables(datesIndexBlock.startIndex, rgs);
    }

    @Override
    public int compareTo(@NotNull AnnualRoutine clndr) {
        // Orders by scheduler index; both instances need a non-null index because it is unboxed.
        if (clndr.getIndexInNetSched() > getIndexInNetSched()) return -1;
        if (clndr.getIndexInNetSched() < getIndexInNetSched()) return 1;
        return 0;
    }

    public void setAllDefault() {
        // Clears days 1 to 31 of every month, including days past a month's length, so all 31 day
        // bits of each month end up zero.
        for (int i = 1; i <= MONTHS; i++) {
            final int max = 31;
            for (int j = 1; j <= max; j++) setHoliday(i, j, false);
        }
    }
    public boolean isNameEmpty() {
        return PrivenoStringParser.convertShortsArrayToString_UNCOMPRESSED(nDevInfo.readChunk_holdTableBuf(idIndexBlock.startIndex, idIndexBlock.length)).isEmpty();
    }

    /**
     * Ids 0 to 15 are valid; 16 and above, including INVALID_ANNUAL_ROUTINE, count as invalid.
     */
    public static boolean isAnnualRoutineIdInvalid(int id) {return id >= MAX_ANNUAL_ROUTINES;}
}
