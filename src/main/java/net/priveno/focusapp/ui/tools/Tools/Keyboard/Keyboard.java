/*
 * Builds a custom keypad inside a given layout and keeps the most recently built one in a static
 * instance, which keys and the text box reach through getInstance. The constructor replaces the
 * previous instance, lets the subclass inflate rows and keys through inflateRow and
 * inflateKeyView, and then attaches one click listener to each registered key. Disabling is
 * dynamic: request_updateDynamicDisableFlags copies flags from the current TxtBoxV2, and each
 * click checks them against the key's own mask before the key's press runs.
 */
package net.priveno.focusapp.ui.tools.Tools.Keyboard;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.LinkedList;

import net.priveno.focusapp.R;
import net.priveno.focusapp.ui.tools.ActivityPriveNo.Activity_PriveNo;
import net.priveno.focusapp.ui.tools.Tools.EditTxtElem.TxtBoxV2;

public abstract class Keyboard
{
    /**
     * Each flag is a distinct bit, so several can be combined with |, as Key_dot does with DOT and
     * NEXT.
     */
    public static final int DISABLE_FLAG_PLUSorMINUS = 8;
    public static final int DISABLE_FLAG_NUMERIC = 2;
    public static final int DISABLE_FLAG_DOT = 128;
    public static final int DISABLE_FLAG_NEXT = 32;
    public static final int DISABLE_FLAG_ENTER = 16;
    public static final int DISABLE_FLAG_REMOVE_TEXT = 256;

    private static final int DISABLE_FLAG_MASK = 127;
    /**
     * Starts at 0, so nothing is disabled until the first update. If no text box instance exists
     * when an update is requested, the last value is kept.
     */
    private int disableFlags_dyn;

    public static int getDisableFlags()
    {
        // With no keyboard, 0 is returned, so shouldKeyBeDisabled reports every key as enabled.
        return instance == null ? 0 : instance.getMyDisableFlags();
    }
    private int getMyDisableFlags()
    {
        return disableFlags_dyn;
    }
    private void updateDynamicDisableFlags()
    {
        TxtBoxV2 etm = TxtBoxV2.getInstance();

        if (etm != null)
            disableFlags_dyn = etm.getDynamicKeyDisableFlags();
    }

    private static Keyboard instance;
    /**
     * The order of these steps matters. keyboardLayout must be set before setKeyBoardContent,
     * because inflateRow adds rows to it, and listeners are attached last because they iterate
     * over the keys that content creation registered. Subclass instance fields are not yet
     * initialised when setKeyBoardContent runs from here.
     */
    protected Keyboard(LinearLayout parent, String... args)
    {
        clean();
        instance = this;
        keyboardLayout = parent;
        setKeyBoardContent(args);
        setNativeTouchActions();
    }
    public static void loadKeyboard(KeyBoardType type, LinearLayout parent)
    {
	    // Each type maps either to an argument set for the number pad or to the hex pad. NUM
	    // passes a null array, which seekString treats as "no options". A constant without a case
	    // here throws.
	    switch (type)
        {
            case NUM:
            {
                new Keyboard_numPad(parent,(String []) null);
                break;
            }
            case NUM_WITH_DOT:
            {
                new Keyboard_numPad(parent,Keyboard_numPad.ARG_DOT);
                break;
            }
            case NUM_WITH_DOT_AND_SIGN_TOGGLE:
            {
                new Keyboard_numPad(parent,Keyboard_numPad.ARG_MINUS,Keyboard_numPad.ARG_DOT);
                break;
            }
            case NUM_WITH_SIGN_TOGGLE:
            {
                new Keyboard_numPad(parent,Keyboard_numPad.ARG_MINUS);
                break;
            }
            case NUM_WITH_CLEAR:
            {
                new Keyboard_numPad(parent,Keyboard_numPad.ARG_DISPLAY_CLEAR_BUTTON);
                break;
            }
            case NUM_WITH_CLEAR_DOT_AND_BACKSPACE:
            {
                new Keyboard_numPad(parent,Keyboard_numPad.ARG_DISPLAY_CLEAR_BUTTON,Keyboard_numPad.ARG_DOT,Keyboard_numPad.ARG_DISPLAY_BACKSPACE_BUTTON);
                break;
            }
            case NUM_WITH_CLEAR_AND_DOT:
            {
                new Keyboard_numPad(parent,Keyboard_numPad.ARG_DISPLAY_CLEAR_BUTTON,Keyboard_numPad.ARG_DOT);
                break;
            }
            case HEX:
            {
                new Keyboard_HEX(parent);
                break;
            }
            default:
            {
                throw new RuntimeException("Bad keyboard type");
            }
        }
    }

    private final LayoutInflater inflater = LayoutInflater.from(Activity_PriveNo.get());

    private final LinearLayout keyboardLayout;
          Runnable cancel_preAction,enter_preAction;
    final LinkedList<Key> mKeys=new LinkedList<>();

    private void setNativeTouchActions()/*aka OnClickListener*/
    {
        // Listeners are set once per key, during construction; keys added to mKeys afterwards get
        // none.
        for (final Key mKey : mKeys)
        {
            mKey.v.setOnClickListener(new View.OnClickListener()
            {
                                          @Override
                                          public void onClick(View view)
                                          {
                                              // A click on a disabled key does nothing at all, not
                                              // even setting the pressed state.
                                              if (!shouldKeyBeDisabled(mKey))
                                              {
                                                  mKey.onPress(Keyboard.this);
                                                  mKey.v.setPressed(true);
                                              }
                                          }
            });
        }
    }

    public static Keyboard getInstance() {return instance;}
    /**
     * Only drops the static reference; views already added to the parent layout stay where they
     * are.
     */
    public static void clean()
    {
        if (instance != null)
        {
            instance = null;
        }
    }

    abstract protected void setKeyBoardContent(String... args);

    /**
     * A linear search using equals; a null array yields false, so every option defaults to off.
     */
    protected final boolean seekString(String STR, String... array)
    {
        if (array==null)
            return false;

        for (int i=0;i<array.length;i++)
        {
            if (array[i].equals(STR))
                return true;
        }

        return false;
    }

    public static boolean shouldKeyBeDisabled(Key key)
    {
        // Example: dynamic flags of 18 (ENTER 16 | NUMERIC 2) disable digit and hex keys (2 & 18 =
        // 2) and enter (16 & 18 = 16), while a dot key stays enabled (160 & 18 = 0).
        int disableFlags=getDisableFlags();
        return (key.getMyDisableFlags() & disableFlags)!=0;
    }
    public static void request_updateDynamicDisableFlags()
    {
        if (instance != null)
            instance.updateDynamicDisableFlags();
    }

    public View inflateKeyView(LinearLayout parent)
    {
        // Passing the row as root with attachToRoot false keeps the button's XML layout params.
        // addView then appends the button after earlier keys, so keys appear in a row in the order
        // they are created.
        View newKey=inflater.inflate(R.layout.kb_button, parent, false);
        parent.addView(newKey);
        return newKey;
    }
    public LinearLayout inflateRow()
    {
        // Each new row is appended below the earlier ones, so rows appear in the order the
        // subclass creates them.
        LinearLayout newRow=(LinearLayout)inflater.inflate(R.layout.kb_row,null);
        keyboardLayout.addView(newRow);
        return newRow;
    }
}
