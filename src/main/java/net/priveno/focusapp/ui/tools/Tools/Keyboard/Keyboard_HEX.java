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
        int rows=5;
        Key.Key_hex[][] v2_keyboardDigits=new Key.Key_hex[5][];
        LinearLayout[] rowLayouts=new LinearLayout[rows];

        for (int row=0;row<rows;row++)
        {
            rowLayouts[row] = inflateRow();
            // Three keys per row starting at base: row 0 gives 1, 2, 3 and row 4 gives 13, 14, 15,
            // so values cover 1 to 15.
            int base=1  +row*3;
            v2_keyboardDigits[row]=new Key.Key_hex[]
            {
                    new Key.Key_hex(base+0, inflateKeyView(rowLayouts[row]), mKeys),
                    new Key.Key_hex(base+1, inflateKeyView(rowLayouts[row]), mKeys),
                    new Key.Key_hex(base+2, inflateKeyView(rowLayouts[row]), mKeys)
            };
        }
    }
}
