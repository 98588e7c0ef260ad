/*
 * Edits a time of day or duration as hours, minutes and seconds in a digit-entry box driven by an
 * on-screen numeric keyboard. The constructor copies the stored Time_HHMMSS into three integer
 * holders. It wires two digit entries to each holder and lays them out with H, M and S labels. Key
 * presses type into the active group, which works on its holder, and when a group is over, focus
 * wraps to the next group. Validation checks the holders against field ranges and the min and max
 * bounds of the access object, and writing combines them back into a Time_HHMMSS.
 */
package net.priveno.focusapp.ui.tools.Tools.EditTxtElem;

import Helpers.NumHelper;
import Helpers.S;
import Helpers.SimpleAccess;
import Helpers.SimpleHolder;

import java.util.Collections;
import java.util.LinkedList;

import net.priveno.focusapp.R;
import net.priveno.focusapp.registersManagement.Time_HHMMSS;
import net.priveno.focusapp.ui.tools.Tools.Keyboard.Key;
import net.priveno.focusapp.ui.tools.Tools.Keyboard.KeyBoardType;

public class TxtBoxV2_HHMMSS extends TxtBoxV2_numRoot implements EntriesGroup.GroupManager {

    /**
     * Source of the min and max bounds used by validation and by the error message.
     */
    private final EditTextAccess_HHMMSS eth;
    private final SimpleAccess<Time_HHMMSS> access;

    /**
     * Working copies of the three fields that the digit entries edit; in this class the stored
     * value is only written in write_displayed_val_to_regAccess.
     */
    private final SimpleAccess<Integer> tbBuff_hh;
    private final SimpleAccess<Integer> tbBuff_mm;
    private final SimpleAccess<Integer> tbBuff_ss;

    public TxtBoxV2_HHMMSS(EditTextAccess_HHMMSS editBoxAccess) {
        super(KeyBoardType.NUM_WITH_CLEAR);

        this.eth = editBoxAccess;
        this.access = editBoxAccess.access;

        EntryV2_digit[] entries_hh = new EntryV2_digit[2];
        EntryV2_digit[] entries_mm = new EntryV2_digit[2];
        EntryV2_digit[] entries_ss = new EntryV2_digit[2];

        Time_HHMMSS concreteVal = access.read();
        tbBuff_hh = new SimpleHolder<>(concreteVal.hh);
        tbBuff_mm = new SimpleHolder<>(concreteVal.mm);
        tbBuff_ss = new SimpleHolder<>(concreteVal.ss);

        // tmp goes 10 then 1, so each pair has a tens entry followed by a units entry.
        int tmp = 10;
        for (int i = 0;  i<entries_hh.length; i++){
            entries_hh[i] = new EntryV2_digit(i,tmp,tbBuff_hh,1);
            tmp/=10; }

        tmp = 10;
        for (int i = 0;  i<entries_mm.length; i++){
            entries_mm[i] = new EntryV2_digit(i,tmp,tbBuff_mm,1);
            tmp/=10; }

        tmp = 10;
        for (int i = 0;  i<entries_ss.length; i++){
            entries_ss[i] = new EntryV2_digit(i,tmp,tbBuff_ss,1);
            tmp/=10;
        }

        EntryV2_staticString[] entriesSeparators = new EntryV2_staticString[3];
        char[] stuffs = {'H','M','S'};
        for (int i = 0;  i<entriesSeparators.length; i++) {
            entriesSeparators[i] = new EntryV2_staticString(String.valueOf(stuffs[i]));
        }

        // Display order is two hour digits, H, two minute digits, M, two second digits, S.
        LinkedList<EntryV2> entries = new LinkedList<>();
        Collections.addAll(entries,entries_hh);
        entries.add(entriesSeparators[0]);
        Collections.addAll(entries,entries_mm);
        entries.add(entriesSeparators[1]);
        Collections.addAll(entries,entries_ss);
        entries.add(entriesSeparators[2]);

        // Group order must match wouldOverflowAt, which treats the group at index 0 as hours with
        // a 0 to 99 range.
        mGroups.add(new EntriesGroup_left(this,tbBuff_hh,entries_hh));
        mGroups.add(new EntriesGroup_right(this,tbBuff_mm,entries_mm));
        mGroups.add(new EntriesGroup_right(this,tbBuff_ss,entries_ss));

        // Selects the starting group's entries and applies that state before
        // createTxtBoxRoutineNow builds the box from the entry list.
        mGroups.get(activeGroupIdx).setAllSelected(true);
        updateEntriesWithSelState();

        createTxtBoxRoutineNow(entries);
    }

    @Override
    public void onKeyPressed(Key key) {
        // Only digit keys are acted on here; any other key leaves the value and focus unchanged.
        if (key instanceof Key.Key_digit){
            final int keyValue = ((Key.Key_digit) key).getValue();
            mGroups.get(activeGroupIdx).typeAtCurrentSpot(keyValue);
            redrawNow();
        }
    }

    @Override
    protected void write_displayed_val_to_regAccess() {
        access.write(new Time_HHMMSS(tbBuff_hh.read(),tbBuff_mm.read(),tbBuff_ss.read()));
    }

    @Override
    protected String get_invalid_value_error_msg() {
        return S.getString(R.string.inadequateValue,S.F.C1)+"! - "+
                S.getString(R.string.mustBeBetween,S.F.AS)+
                eth.minTime+" "+S.getString(R.string.and)+" "+eth.maxTime+".";
    }

    @Override
    protected boolean validateDisplayedVal_for_enter() {
        int hh = tbBuff_hh.read();
        int mm = tbBuff_mm.read();
        int ss = tbBuff_ss.read();

        // Field ranges are checked first, so 00:75:00 is rejected before any comparison with the
        // bounds.
        final boolean withinRange = NumHelper.isWithin(hh,0,99)&&
                NumHelper.isWithin(mm,0,59)&&
                NumHelper.isWithin(ss,0,59);
        if (!withinRange){return false;}

        Time_HHMMSS currentVal = new Time_HHMMSS(hh,mm,ss);
        // Both bounds are inclusive: a value equal to eth.minTime or eth.maxTime passes.
        boolean afterMinVal = currentVal.compareTo(eth.minTime) >= 0;
        boolean beforeMaxVal = currentVal.compareTo(eth.maxTime) <= 0;
        return afterMinVal&&beforeMaxVal;
    }

    public static void requestDisplay(EditTextAccess_HHMMSS editBoxAccess,Runnable onSuccess){
        // The constructor already builds the box; the success callback is attached right after.
        new TxtBoxV2_HHMMSS(editBoxAccess).setSaveMethodOverload(onSuccess);
    }

    @Override
    public boolean wouldOverflowAt(EntriesGroup group, int currentOutOfRangeVal) {

        // Compares by identity with the first group, the hours group, which allows 0 to 99;
        // minutes and seconds allow 0 to 59, so a minute value of 60 reports overflow.
        if (group == mGroups.get(0)){ //hh
            return !NumHelper.isWithin(currentOutOfRangeVal, 0,99);}

        else{
            return !NumHelper.isWithin(currentOutOfRangeVal,0,59);}
    }

    @Override
    public final void groupOver(EntriesGroup group) {
        // Advances focus and wraps with the modulo: with three groups, finishing seconds at index
        // 2 returns to hours at index 0.
        activeGroupIdx++;
        activeGroupIdx%=mGroups.size();
        mGroups.get(activeGroupIdx).setAllSelected(true);
    }

    @Override
    public int getDynamicKeyDisableFlags() {
        // No keys are disabled based on the current value.
        return 0;
    }
}
