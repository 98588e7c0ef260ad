/*
 * Edits a size given as separate gigabyte, megabyte and kilobyte counts, each up to three decimal
 * digits. The three counts from the stored SIZE_GB_MB_KB are copied into holders. Each holder is
 * edited through a left-aligned group of three digit entries shown before its GB, MB or KB label.
 * Digit keys type into the active group and the dot key moves focus to the next group, while
 * finishing a group keeps focus in place. Writing combines the three holders into a new
 * SIZE_GB_MB_KB.
 */
package net.priveno.focusapp.ui.tools.Tools.EditTxtElem;

import Helpers.S;
import Helpers.SimpleHolder;

import java.util.Collections;
import java.util.LinkedList;

import net.priveno.focusapp.R;
import net.priveno.focusapp.ui.tools.Tools.Keyboard.Key;
import net.priveno.focusapp.ui.tools.Tools.Keyboard.KeyBoardType;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;

public class TxtBoxV2__MB_KB extends TxtBoxV2_numRoot {

    /**
     * Holds the access whose stored size is read in the constructor and replaced in
     * write_displayed_val_to_regAccess.
     */
    private final EditTxtAccess_GB_MB_KB eth;
    /**
     * Working copies of the three counts; edits stay here until they are written.
     */
    private final SimpleHolder<Integer> tbBugg_GB;
    private final SimpleHolder<Integer> tbBugg_MB;
    private final SimpleHolder<Integer> tbBugg_KB;

    public TxtBoxV2__MB_KB(EditTxtAccess_GB_MB_KB editBoxAccess) {
        super(KeyBoardType.NUM_WITH_DOT);

        this.eth = editBoxAccess;
        SIZE_GB_MB_KB concreteVal = editBoxAccess.access.read();

        tbBugg_GB = new SimpleHolder<>(concreteVal.gb);
        tbBugg_MB = new SimpleHolder<>(concreteVal.mb);
        tbBugg_KB = new SimpleHolder<>(concreteVal.kb);

        EntryV2_digit[] entries_GB = new EntryV2_digit[3];
        EntryV2_digit[] entries_MB = new EntryV2_digit[3];
        EntryV2_digit[] entries_KB = new EntryV2_digit[3];

        // Place values 100, 10 and 1 give three digits per count, which matches the 999 limit in
        // wouldOverflowAt.
        int tmp = 100;
        for (int i = 0;  i<3; i++){
            entries_GB[i] = new EntryV2_digit(i,tmp,tbBugg_GB,2);
            tmp/=10;
        }

        // Groups are added in display order GB, MB, KB, so the dot key moves focus from GB to MB
        // to KB.
        mGroups.add(new EntriesGroup_left(this,tbBugg_GB,entries_GB));

        tmp = 100;
        for (int i = 0;  i<3; i++){
            entries_MB[i] = new EntryV2_digit(i,tmp,tbBugg_MB,2);
            tmp/=10;
        }
        mGroups.add(new EntriesGroup_left(this,tbBugg_MB,entries_MB));

        tmp = 100;
        for (int i = 0;  i<3; i++){
            entries_KB[i] = new EntryV2_digit(i,tmp,tbBugg_KB,2);
            tmp/=10;
        }
        mGroups.add(new EntriesGroup_left(this,tbBugg_KB,entries_KB));



        // Layout is three GB digits, GB, three MB digits, MB, three KB digits, KB.
        LinkedList<EntryV2> entries = new LinkedList<>();

        Collections.addAll(entries,entries_GB);
        entries.add(new EntryV2_staticString("GB"));

        Collections.addAll(entries,entries_MB);
        entries.add(new EntryV2_staticString("MB"));

        Collections.addAll(entries,entries_KB);
        entries.add(new EntryV2_staticString("KB"));

        mGroups.getFirst().setAllSelected(true);
        updateEntriesWithSelState();

        createTxtBoxRoutineNow(entries);
    }



    @Override
    public void onKeyPressed(Key key) {
        // Keys other than digit and dot are ignored.
        if (key instanceof Key.Key_digit){
            final int keyValue = ((Key.Key_digit) key).getValue();
            mGroups.get(activeGroupIdx).typeAtCurrentSpot(keyValue);
            redrawNow();
        }else if (key instanceof Key.Key_dot) {
            forceActivateNextGroup();
            redrawNow();
        }
    }



    @Override
    protected void write_displayed_val_to_regAccess() {
        this.eth.access.write(new SIZE_GB_MB_KB(tbBugg_GB.read(),tbBugg_MB.read(),tbBugg_KB.read()));
    }

    @Override
    protected String get_invalid_value_error_msg() {
        return S.getString(R.string.todo, S.F.CA);
    }

    @Override
    protected boolean validateDisplayedVal_for_enter() {
        AppContext.toast_long(S.getString(R.string.todo, S.F.CA));
        return true;
    }

    @Override
    public final void groupOver(EntriesGroup group) {
        // Selects the finished group again instead of moving on; in this class only the dot key
        // changes the group.
        group.setAllSelected(true);
        redrawNow();
    }

    @Override
    public int getDynamicKeyDisableFlags() {
        return 0;
    }

    @Override
    public boolean wouldOverflowAt(EntriesGroup group, int currentOutOfRangeVal) {
        // Three digits hold at most 999, so 1000 or more overflows.
        return currentOutOfRangeVal>=1_000;
    }
}
