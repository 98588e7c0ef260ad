/*
 * Lays out a four-by-four hexadecimal pad, ignoring any arguments, with one Key_hex for each value
 * from 0 to 15, in ascending order row by row. The keys add themselves to mKeys, so the local
 * array only groups them while they are built and is not kept.
 */
package net.priveno.focusapp.ui.tools.Tools.Keyboard;

import android.widget.LinearLayout;

public class Keyboard_HEX extends Keyboard
{
    protected Keyboard_HEX(LinearLayout parent,String... args)
    {
        super(parent,args);
    }
    @Override
    protected void setKeyBoardContent(String... args)
    {
        // Four rows of four keys each give exactly sixteen keys.
        int rows=4;
        Key.Key_hex[][] v2_keyboardDigits=new Key.Key_hex[4][];
        LinearLayout[] rowLayouts=new LinearLayout[rows];

        for (int row=0;row<rows;row++)
        {
            rowLayouts[row] = inflateRow();
            // Four keys per row starting at base: row 0 gives 0, 1, 2, 3 and row 3 gives 12, 13, 14, 15,
            // so values cover 0 to 15.
            int base=row*4;
            v2_keyboardDigits[row]=new Key.Key_hex[]
            {
                    new Key.Key_hex(base+0, inflateKeyView(rowLayouts[row]), mKeys),
                    new Key.Key_hex(base+1, inflateKeyView(rowLayouts[row]), mKeys),
                    new Key.Key_hex(base+2, inflateKeyView(rowLayouts[row]), mKeys),
                    new Key.Key_hex(base+3, inflateKeyView(rowLayouts[row]), mKeys)
            };
        }
    }
}
