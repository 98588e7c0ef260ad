/*
 * A dialog editor for a time value as HH:MM. The current time is copied into two integer holders,
 * one for hours and one for minutes. Each holder feeds two digit entries and one EntriesGroup, and
 * the entries are separated by a ':' cell. Digit keys go to the active group, which rewrites its
 * holder and calls back wouldOverflowAt and groupOver. groupOver moves selection to the next
 * group. Enter validates hours and minutes against minTime/maxTime before writing back to access,
 * while Clear writes null and closes immediately.
 */
package net.priveno.focusapp.ui.tools.Tools.EditTxtElem;

import Helpers.ComparatorHelper;
import Helpers.S;
import Helpers.SimpleAccess;
import Helpers.SimpleExtractor;
import Helpers.SimpleHolder;

import android.support.annotation.Nullable;

import java.util.Collections;
import java.util.LinkedList;

import net.priveno.focusapp.R;
import net.priveno.focusapp.ui.tools.Tools.Keyboard.Key;
import net.priveno.focusapp.ui.tools.Tools.Keyboard.KeyBoardType;

public class TxtBoxV2_HHMM extends TxtBoxV2_numRoot implements EntriesGroup.GroupManager {

    /**
     * This is both the source of the starting time and the destination on enter or clear.
     */
    private final SimpleAccess<EditTextAccess_HHMM.Time__H_M> access;
    private final SimpleExtractor<String, EditTextAccess_HHMM.Time__H_M> humanTimeReader;
    private final EditTextAccess_HHMM.Time__H_M minTime;
    private final EditTextAccess_HHMM.Time__H_M maxTime;
    /**
     * These are working copies edited by the digit keys. The stored time changes only in
     * write_displayed_val_to_regAccess or on clear.
     */
    private final SimpleHolder<Integer> tbBuff_hh;
    private final SimpleHolder<Integer> tbBuff_mm;

    public TxtBoxV2_HHMM(SimpleAccess<EditTextAccess_HHMM.Time__H_M> access,
                         SimpleExtractor<String, EditTextAccess_HHMM.Time__H_M> humanTimeReader,
                         EditTextAccess_HHMM.Time__H_M minTime, EditTextAccess_HHMM.Time__H_M maxTime) {
        super(KeyBoardType.NUM_WITH_CLEAR);
        this.access = access;
        this.humanTimeReader = humanTimeReader;
        this.minTime = minTime;
        this.maxTime = maxTime;
        // Init EntryV2 displays
        EntryV2_digit[] hhList = new EntryV2_digit[2];
        EntryV2_digit[] mmList = new EntryV2_digit[2];
        {
            tbBuff_hh = new SimpleHolder<>(access.read().hours);
            tbBuff_mm = new SimpleHolder<>(access.read().minutes);
            // init entries
            {
                // Position 0 gets mult 10 (tens) and position 1 gets mult 1 (units). groupLastPos
                // 1 marks the units cell as last. Example: hours 9 shows as 0 and 9.
                int mult = 10;
                int pos = 0;
                while (pos < 2) {
                    hhList[pos] = new EntryV2_digit(pos, mult, tbBuff_hh, 1);
                    mult /= 10;
                    pos++;
                }
            }

            {
                int mult = 10;
                int pos = 0;
                while (pos < 2) {
                    mmList[pos] = new EntryV2_digit(pos, mult, tbBuff_mm, 1);
                    mult /= 10;
                    pos++;
                }
            }
        }
        EntryV2_mini_not_sel semicolon_separator = new EntryV2_mini_not_sel(':');

        // List order is screen order, left to right: two hour digits, the separator, then two
        // minute digits.
        LinkedList<EntryV2> entries = new LinkedList<>();
        Collections.addAll(entries, hhList);
        entries.add(semicolon_separator);
        Collections.addAll(entries, mmList);

        // Hours must be group 0, because wouldOverflowAt tells the groups apart by comparing
        // against mGroups.get(0).
        mGroups.add(new EntriesGroup_left(this, tbBuff_hh, hhList));
        mGroups.add(new EntriesGroup_right(this, tbBuff_mm, mmList));
        mGroups.get(activeGroupIdx).setAllSelected(true);
        // Draw state must be set before createTxtBoxRoutineNow, since setEntries calls uiUpdate on
        // every entry. Digit entries have no display type until updateForDraw runs.
        updateEntriesWithSelState();
        createTxtBoxRoutineNow(entries);
    }

    @Override
    public void onKeyPressed(Key key) {
        if (key instanceof Key.Key_clear) {
            // Clear skips validation. It writes null and then postEnter closes the dialog and runs
            // saveMethodOverload if one is set.
            access.write(null);
            postEnter();
        } else if (key instanceof Key.Key_digit) {
            // The active group rewrites its holder, and redrawNow then refreshes the selection
            // state and every cell.
            mGroups.get(activeGroupIdx).typeAtCurrentSpot(((Key.Key_digit) key).getValue());
            redrawNow();
        }
    }

    @Override
    protected void write_displayed_val_to_regAccess() {
        access.write(obtainEquivalentAccessVal());
    }

    /**
     * Builds the value from the holders as they stand, with no range check; validation is done
     * separately.
     */
    private EditTextAccess_HHMM.Time__H_M obtainEquivalentAccessVal(){
        int hh = tbBuff_hh.read();
        int mm = tbBuff_mm.read();
        return new EditTextAccess_HHMM.Time__H_M(hh, mm);
    }

    @Override
    protected String get_invalid_value_error_msg() {
        return S.getString(R.string.invalidTimeValue, S.F.C1, S.F.AS)
                + S.getString(R.string.validRange, S.F.C1, S.F.ACS) +
                humanTimeReader.extract(minTime) +
                " - " +
                humanTimeReader.extract(maxTime);
    }

    @Override
    protected boolean validateDisplayedVal_for_enter() {
        return ComparatorHelper.isWithinBounds(obtainEquivalentAccessVal(), minTime, maxTime);
    }

    public static void requestDisplay(SimpleAccess<EditTextAccess_HHMM.Time__H_M> access,
                                      SimpleExtractor<String, EditTextAccess_HHMM.Time__H_M> humanTimeReader,
                                      EditTextAccess_HHMM.Time__H_M minTime, EditTextAccess_HHMM.Time__H_M maxTime,
                                      @Nullable
                                      final Runnable saveMethodOverload) {
        // The constructor registers itself as the TxtBoxV2 instance and dismisses any previous
        // box, so getInstance returns this new one. A null saveMethodOverload is skipped by
        // postEnter.
        new TxtBoxV2_HHMM(access, humanTimeReader, minTime, maxTime);
        TxtBoxV2.getInstance().setSaveMethodOverload(saveMethodOverload);
    }

    @Override
    public boolean wouldOverflowAt(EntriesGroup group, int posAtFullBase) {
        if (group == mGroups.get(0)) {
            return posAtFullBase > maxTime.hours;
        } else {
            return posAtFullBase > 59;
        }
    }

    @Override
    public final void groupOver(EntriesGroup group) {
        // Selection cycles through the groups. With two groups, after minutes the index goes 1 → 2
        // % 2 = 0, back to hours, and the new group is fully selected again.
        activeGroupIdx++;
        activeGroupIdx %= mGroups.size();
        mGroups.get(activeGroupIdx).setAllSelected(true);
    }

    @Override
    public int getDynamicKeyDisableFlags() {
        // No dynamic key-disable flags are set for this editor.
        return 0;
    }
}
