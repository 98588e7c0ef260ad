/*
 * Edits a fixed number of bytes as pairs of hexadecimal digits separated by spaces, using a hex
 * keyboard. Each byte read from the byte-array access lives in its own integer holder and is
 * edited through a right-aligned group of two digit entries. When a group is over, focus moves to
 * the next byte and wraps from the last byte to the first. The clear key zeroes every holder,
 * validation requires each holder to be in 0 to 255, and writing packs the holders into a new
 * array of BYTES_COUNT bytes.
 */
package net.priveno.focusapp.ui.tools.Tools.EditTxtElem;

import Helpers.NumHelper;
import Helpers.S;
import Helpers.SimpleAccess;
import Helpers.SimpleHolder;

import android.support.annotation.Nullable;

import java.util.Collections;
import java.util.LinkedList;

import net.priveno.focusapp.R;
import net.priveno.focusapp.ui.tools.Tools.Keyboard.Key;
import net.priveno.focusapp.ui.tools.Tools.Keyboard.KeyBoardType;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;

public class  TxtBoxV2_Hex extends TxtBoxV2_numRoot implements EntriesGroup.GroupManager {

    /**
     * Two hex digits cover one byte: 16 * 15 + 15 = 255.
     */
    static final int LETTER_PER_BYTE = 2;

    final int BYTES_COUNT;
    private final SimpleHolder<Integer>[] tbBuff;
    private final EntryV2_digit[][] entrs;
    private final SimpleAccess<byte[]> access;

    public TxtBoxV2_Hex(SimpleAccess<byte[]> access,int bytesCount) {
        super(KeyBoardType.HEX);

        // bytesCount must be at least 1, because zero makes the separator array size negative and
        // throws NegativeArraySizeException.
        BYTES_COUNT = bytesCount;
        tbBuff = new SimpleHolder[BYTES_COUNT];
        entrs  = new EntryV2_digit[BYTES_COUNT][LETTER_PER_BYTE];

        this.access = access;

        EntriesGroup_right[] grups = new EntriesGroup_right[BYTES_COUNT];
        // The array read must hold at least BYTES_COUNT bytes, or the loop throws
        // ArrayIndexOutOfBoundsException; any extra bytes are ignored.
        byte[] tmpBuffForSut = this.access.read();
        {
            for (int byteIdx = 0; byteIdx < BYTES_COUNT; byteIdx++){
                // Masking turns the signed byte into 0 to 255, so byte -1 becomes 255.
                int reduceByte = tmpBuffForSut[byteIdx]&0xff;
                tbBuff[byteIdx] = new SimpleHolder<>(reduceByte);
                // Place values 16 then 1, with base 16 passed to each entry, so 0xA7 splits into A
                // for the high digit and 7 for the low digit.
                int tmp = 16;
                for(int digitIdx=0; digitIdx<LETTER_PER_BYTE; digitIdx++){

                    entrs[byteIdx][digitIdx] = new EntryV2_digit(digitIdx,tmp,tbBuff[byteIdx],1,16);
                    tmp/=16;
                }
                grups[byteIdx] = new EntriesGroup_right(this,tbBuff[byteIdx],entrs[byteIdx]);
            }
        }

        // One space goes between neighbouring bytes and none after the last.
        EntryV2_staticString[] entriesSeparators =  new EntryV2_staticString[BYTES_COUNT-1];
        {
            for (int i = 0; i<(BYTES_COUNT-1); i++){
                entriesSeparators[i] = new EntryV2_staticString(" ");
            }
        }

        LinkedList<EntryV2> entries =  new LinkedList<>();

        // Groups are added in byte order, so a group's index equals its byte index for the focus
        // moves in groupOver.
        for (int i = 0; i<BYTES_COUNT; i++){
            mGroups.add(grups[i]);
            Collections.addAll(entries,grups[i].entries);
            if (i < (BYTES_COUNT-1)){
                entries.add(entriesSeparators[i]);
            }
        }

        mGroups.get(activeGroupIdx).setAllSelected(true);
        updateEntriesWithSelState();

        createTxtBoxRoutineNow(entries);
    }

    @Override
    public void onKeyPressed(Key key) {
        if (key instanceof Key.Key_hex){
            final int keyValue = ((Key.Key_hex) key).getValue();
            mGroups.get(activeGroupIdx).typeAtCurrentSpot(keyValue);
            redrawNow();
        }

        // Zeroes the whole value and sets activeGroupIdx directly to the first byte.
        if (key instanceof Key.Key_clear) {
            for(SimpleHolder<Integer> x : tbBuff) {
                x.write(0);
            }
            activeGroupIdx = 0;
            redrawNow();
        }

    }

    @Override
    protected void write_displayed_val_to_regAccess() {
        byte[] newBytes = new byte[BYTES_COUNT];
        for (int i = 0; i<BYTES_COUNT; i++){
            // The cast keeps the low eight bits, so a holder value of 200 is stored as byte -56
            // and reads back as 200 after the mask in the constructor.
            newBytes[i] =(byte) (tbBuff[i].read()&0xff);
        }
        this.access.write(newBytes);
    }

    @Override
    protected String get_invalid_value_error_msg() {
        return S.getString(R.string.inadequateValue, S.F.C1)+"!";
    }

    @Override
    protected boolean validateDisplayedVal_for_enter() {
        for(SimpleHolder<Integer> x : tbBuff) {
            if(!NumHelper.isWithin(x.read(), 0,255)){
                return false;
            }
        }
        return true;
    }

    public static void requestDisplay(int bytecount,
                                      SimpleAccess<byte[]> access,
                                      @Nullable Runnable onOKmethodOverLoad,
                                      @Nullable String info) {
        //TODO reimplement

        AppContext.toast_long("To repair 1020");
    }

    public static void requestDisplay(final EditTxtAccess_MAC_addr eth) {
        // Adapts the MAC-address access to a six-byte SimpleAccess: reads come from
        // eth.readRegVal() and writes go to eth.access.
        requestDisplay(6, new SimpleAccess<byte[]>(){

            @Override
            public byte[] read() {
                return eth.readRegVal();
            }

            @Override
            public void write(byte[] sut) {
                eth.access.write(sut);
            }
        }, null, null);
    }



    @Override
    public boolean wouldOverflowAt(EntriesGroup group, int currentOutOfRangeVal) {
        // Every byte group has the same 0 to 255 limit, so the group argument does not matter
        // here.
        return !NumHelper.isWithin(currentOutOfRangeVal,0,255);
    }

    @Override
    public final void groupOver(EntriesGroup group) {
        // With 6 bytes, finishing byte index 5 wraps focus back to index 0.
        activeGroupIdx++;
        activeGroupIdx%=mGroups.size();
        mGroups.get(activeGroupIdx).setAllSelected(true);
    }

    @Override
    public int getBase() {
        // Reports base 16 for the values entered in this box.
        return 16;
    }

    @Override
    public int getDynamicKeyDisableFlags() {
        return 0;
    }
}
