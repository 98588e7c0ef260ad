/*
 * Edits an IPv4-style address as four dotted groups of up to three decimal digits. The four
 * numbers from the stored IP are copied into holders, and each is edited through a left-aligned
 * group of three digit entries. Digit keys type into the active group, the dot key jumps to the
 * next group and the clear key zeroes everything; finishing a group does not move focus.
 * Validation requires each holder to be in 0 to 255, and writing builds a new IP from the four
 * holders.
 */
package net.priveno.focusapp.ui.tools.Tools.EditTxtElem;

import CynoZa.IP.IP;

import Helpers.NumHelper;
import Helpers.S;
import Helpers.SimpleAccess;
import Helpers.SimpleHolder;

import java.util.Collections;
import java.util.LinkedList;

import net.priveno.focusapp.R;
import net.priveno.focusapp.ui.tools.Tools.Keyboard.Key;
import net.priveno.focusapp.ui.tools.Tools.Keyboard.KeyBoardType;

public  class TxtBoxV2_IP_4_INTS extends TxtBoxV2_numRoot implements EntriesGroup.GroupManager {

    private final SimpleHolder<Integer>[] tbBuff;
    private final SimpleAccess<IP> access;

    public TxtBoxV2_IP_4_INTS(SimpleAccess<IP> access) {
        super(KeyBoardType.NUM_WITH_CLEAR_AND_DOT);
        tbBuff =  new SimpleHolder[4];

        this.access = access;

        EntryV2_digit[][] entrs = new EntryV2_digit[4][3];
        // getIntArray() must return at least four values; only the first four are used.
        int[] tmpBuffForSut = this.access.read().getIntArray();

        {
            for (int grupIdx = 0; grupIdx< 4; grupIdx++){
                tbBuff[grupIdx] = new SimpleHolder<>(tmpBuffForSut[grupIdx]);
            }
        }

        {   for (int grupIdx = 0; grupIdx< 4; grupIdx++) {
            EntryV2_digit[] grup = entrs[grupIdx];
            // Place values 100, 10 and 1, so 192 splits into the digits 1, 9 and 2.
            int tmp = 100;
            for (int digitIdx = 0; digitIdx < 3; digitIdx++) {
                grup[digitIdx] = new EntryV2_digit(digitIdx, tmp, tbBuff[grupIdx],2);
                tmp /= 10; }}
        }

        EntryV2_mini_not_sel[] entriesSeparators =  new EntryV2_mini_not_sel[3];
        {
            for (int i = 0; i<3; i++){
                entriesSeparators[i] = new EntryV2_mini_not_sel('.');
            }
        }

        LinkedList<EntryV2> entries =  new LinkedList<>();

        {   for (int grupIdx = 0; grupIdx< 3; grupIdx++){
            Collections.addAll(entries,entrs[grupIdx]);
            entries.add(entriesSeparators[grupIdx]);
        }
            Collections.addAll(entries,entrs[3]);

        }

        {
            for (int grupIdx = 0; grupIdx<4; grupIdx++){
                mGroups.add(new EntriesGroup_left(this,tbBuff[grupIdx],entrs[grupIdx]));}
        }

        mGroups.getFirst().setAllSelected(true);
        updateEntriesWithSelState();

        createTxtBoxRoutineNow(entries);
    }

    @Override
    public void onKeyPressed(Key key) {
        if (key instanceof Key.Key_digit) {
            final int keyValue = ((Key.Key_digit) key).getValue();
            mGroups.get(activeGroupIdx).typeAtCurrentSpot(keyValue);
            redrawNow();
        }else if (key instanceof Key.Key_clear) {
            for(int i=0; i<4; i++) {tbBuff[i].write(0);}
            if (activeGroupIdx != 0){forceActiveGroup(0);}
            redrawNow();
            return;
        }else if(key instanceof Key.Key_dot){
            // Moves to the next octet but stops at the last, so a dot pressed in the fourth group
            // keeps focus there.
            forceActiveGroup(Math.min(activeGroupIdx + 1, mGroups.size() - 1));
            redrawNow();
            return;
        }
    }



    @Override
    protected void write_displayed_val_to_regAccess() {

        access.write(new IP(tbBuff[0].read(), tbBuff[1].read(), tbBuff[2].read(), tbBuff[3].read()));
    }

    @Override
    protected String get_invalid_value_error_msg() {
        return S.getString(R.string.s_inadequateValueMustBeBetween0000and2359);
    }

    @Override
    protected boolean validateDisplayedVal_for_enter() {
        // Each octet must be 0 to 255; 256 in any group rejects the whole address.
        for (int i = 0;  i<4; i++){
            if (!NumHelper.isWithin(tbBuff[i].read(),0,255)){
            return false;}
        }
        return true;
    }

    public static void requestDisplay(final SimpleAccess<IP> access, Runnable onSucess) {
        new TxtBoxV2_IP_4_INTS(access).setSaveMethodOverload(onSucess);
    }

    @Override
    public final void groupOver(EntriesGroup group) {
        // Keeps focus on the same octet and selects all of its digits again, so further typing
        // stays in that octet and only the dot key moves on.
        group.setAllSelected(true);
        redrawNow();
    }

    @Override
    public int getDynamicKeyDisableFlags() {
        return 0;
    }

    @Override
    public boolean wouldOverflowAt(EntriesGroup group, int currentOutOfRangeVal) {
        // Only an upper limit is checked: 256 overflows and 255 does not.
        return currentOutOfRangeVal>255;
    }
}
