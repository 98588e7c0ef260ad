/*
 * Shows a list of choices in a Popup_native. All constructors reduce their input to a map keyed by
 * 0-based position, in input order, and that map is the only state launch reads. launch builds one
 * button per entry, skipping null entries and those rejected by shouldSkipChoice. Entries that
 * shouldGrayOut marks are drawn at half opacity with struck-through text, and clicking them only
 * toasts their error. Any other entry closes the popup and then runs its onClicked. Subclasses
 * adjust the behaviour by overriding allowCancel, onPopupLaunched, shouldGrayOut and
 * shouldSkipChoice.
 */
package net.priveno.focusapp.ui.tools.Tools.SpinnerPriveno;

import CynoZa.LayoutInflaterTool;

import Helpers.ActionWithValue;
import Helpers.S;
import Helpers.SimpleHolder;
import Helpers.StringsHelper;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.LinkedHashMap;
import java.util.Map;

import net.priveno.focusapp.R;
import net.priveno.focusapp.ui.tools.ProList.H_button;
import net.priveno.focusapp.ui.tools.ProList.H_invisTitle;
import net.priveno.focusapp.ui.tools.ProList.H_title;
import net.priveno.focusapp.ui.tools.Tools.Popup_native;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;

public class NativeDDL {
    /**
     * Keys are positions 0..n-1; LinkedHashMap keeps that order when the popup iterates.
     */
    private final LinkedHashMap<Integer, SelInfo> mChoices = new LinkedHashMap<>();
    private final CurrentlyChosenManager currentlyChosenManager = null;
    private final CharSequence mLabel;

//----------------------------------CONSTRUCTORS---------------------------------------------------

    private NativeDDL(CharSequence label, LinkedHashMap<Integer, SelInfo> choices) {
        this.mLabel = label;
        // The public constructors all pass through here with a freshly built map, and putAll
        // copies it in.
        mChoices.putAll(choices);
    }

    /**
     * Varargs entries keep their position as key, and null entries stay in the map until launch
     * skips them.
     */
    public NativeDDL(CharSequence label, SelInfo... allChoices) {
        this(label, buildMapFromVarArgs(allChoices));
    }

    public NativeDDL(CharSequence label, Iterable<SelInfo> allChoices) {
        this(label, buildMapFromIterable(allChoices));
    }

    /**
     * Each string becomes a SelInfo whose click reports its position: with ("A", "B"), picking B
     * calls a__onChosenWithIdx.run(1). A null string throws in the SelInfo constructor.
     */
    public NativeDDL(CharSequence label, final ActionWithValue<Integer> a__onChosenWithIdx, CharSequence... allChoiceStrings) {
        this(label, buildMapFromActionAndVarArgs(a__onChosenWithIdx, allChoiceStrings));
    }

//-------------------------STATIC HELPERS----------------------------------------------------------


    private static LinkedHashMap<Integer, SelInfo> buildMapFromVarArgs(SelInfo... arr) {
        LinkedHashMap<Integer, SelInfo> map = new LinkedHashMap<>();

        int idx = 0;
        for (SelInfo info : arr) {
            map.put(idx, info);
            idx++;
        }
        return map;
    }

    private static LinkedHashMap<Integer, SelInfo> buildMapFromIterable(Iterable<SelInfo> arr) {
        LinkedHashMap<Integer, SelInfo> map = new LinkedHashMap<>();

        int idx = 0;
        for (SelInfo info : arr) {
            map.put(idx, info);
            idx++;
        }
        return map;
    }

    private static LinkedHashMap<Integer, SelInfo> buildMapFromActionAndVarArgs(final ActionWithValue<Integer> a__onChosenWithIdx, final CharSequence[] allChoiceStrings) {
        LinkedHashMap<Integer, SelInfo> map = new LinkedHashMap<>();

        int idx = 0;
        for (final CharSequence cs : allChoiceStrings) {
            // A per-iteration final copy, so each anonymous SelInfo reports its own index rather
            // than the loop counter's later value.
            final int mIdx = idx;
            map.put(idx, new SelInfo(cs) {
                @Override
                public void onClicked() {
                    a__onChosenWithIdx.run(mIdx);
                }
            });
            idx++;
        }
        return map;
    }

    /**
     * Returns false when no manager is set; otherwise it defers to the manager's isChosen for this
     * position and choice.
     */
    protected boolean isCurrentlyChosen(final int idx, final SelInfo selInfo) {
        if (currentlyChosenManager == null)
            return false;
        return currentlyChosenManager.isChosen(idx, selInfo);
    }

//----------------------------------ACTION---------------------------------------------------------


    public final void launch() {
        // The label becomes the popup title only when it is non-empty; otherwise null is passed.
        Popup_native popup = new Popup_native(StringsHelper.hasString__notEmpty(mLabel) ? mLabel.toString() : null) {
            @Override
            protected void onSetContent(H_title listOptions) {
                H_invisTitle options = listOptions.addChild(new H_invisTitle());
                for (Map.Entry<Integer, SelInfo> choice : mChoices.entrySet()) {

                    final int pos = choice.getKey();
                    final SelInfo choice_SelInfo = choice.getValue();

                    // Null entries are dropped before any hook is called, so overrides of
                    // shouldSkipChoice and shouldGrayOut never receive null.
                    if (choice_SelInfo == null || shouldSkipChoice(pos, choice_SelInfo)) {
                        continue;
                    }


                    final SelInfo theChoice = choice.getValue();
                    // This holder lets shouldGrayOut return an optional error message alongside
                    // its boolean. The click handler reads it later.
                    final SimpleHolder<CharSequence> greyedOutDisplayError = new SimpleHolder<>(null);
                    // The greyed state is computed once, when the popup is built. The click,
                    // drawing and label code all capture this value.
                    final boolean greyedOut = shouldGrayOut(pos, choice_SelInfo, greyedOutDisplayError);

                    options.addChild(new H_choice(theChoice.cs_name, new Runnable() {



                        @Override
                        public void run() {
                            // The popup is dismissed before onClicked runs, so the choice's action
                            // starts with the list already closed.
                            if (!greyedOut) {
                                dismissDialog();
                                choice_SelInfo.onClicked();
                            } else {
                                CharSequence errorString = greyedOutDisplayError.read();
                                // A greyed entry with a null or empty message does nothing when
                                // clicked.
                                if (StringsHelper.hasString__notEmpty(errorString)) {
                                    AppContext.toast_long(errorString.toString());
                                }
                            }
                        }
                    }) {
                        @Override
                        protected void buildGraphicsOverload(LinearLayout tableRowOrColumn, RelativeLayout leftArrowHolder, RelativeLayout rightArrowHolder) {
                            if (greyedOut) {
                                tableRowOrColumn.setAlpha(0.5F);
                            }


                            // The current choice gets an arrow in both side slots. The arrows are
                            // red if the entry is also greyed out and black otherwise.
                            if (isCurrentlyChosen(pos, choice_SelInfo)) {

                                int[] arrowIcons = new int[]{R.drawable.arrow_right_24x24, R.drawable.arrow_left_24x24};
                                RelativeLayout[] arrowSlots_left_then_right = new RelativeLayout[]{leftArrowHolder, rightArrowHolder};
                                int colorRes = greyedOut ? R.color.red : R.color.black;

                                // The icon and slot arrays pair by index: i = 0 puts the first
                                // icon in the left slot, and i = 1 puts the second in the right
                                // slot.
                                for (int i = 0; i < 2; i++) {
                                    arrowSlots_left_then_right[i].setVisibility(View.VISIBLE);
                                    ImageView arrow = (ImageView) LayoutInflaterTool.inflateChildLayout(arrowSlots_left_then_right[i], R.layout.pldeco_button);
                                    arrow.setImageResource(arrowIcons[i]);
                                    arrow.setColorFilter(arrow.getResources().getColor(colorRes));
                                }

                            }

                        }

                        @Override
                        protected
                        @NonNull
                        String onFormatLabelForDisplay(final @NonNull String s) {
                            if (greyedOut)
                                return S.strike(s);
                            return s;
                        }
                    });
                }
            }

            @Override
            protected final PopupTypes onGetPopupType() {
                return PopupTypes.NATIVE_DDL;
            }

            @Override
            protected boolean is_cancelable() {
                // Whether the popup can be cancelled comes from allowCancel, which defaults to
                // true.
                return allowCancel();
            }
        };
        popup.launch();
        // Runs after launch, so an override receives a popup that is already showing.
        onPopupLaunched(popup);
    }

    protected boolean allowCancel() {
        return true;
    }

    protected void onPopupLaunched(Popup_native popup_native) {

    }

    /**
     * The default greys nothing out. An override may also write the message to show on click into
     * optionalPopupErrorRef.
     */
    protected boolean shouldGrayOut(final int pos, final SelInfo selInfo, SimpleHolder<CharSequence> optionalPopupErrorRef) {
        return false;
    }

    /**
     * The default keeps every non-null choice.
     */
    protected boolean shouldSkipChoice(final int pos, final SelInfo selInfo) {
        return false;
    }

//----------------------------------------INNER H_CHOICE CLASS-------------------------------------
    private class H_choice extends H_button {

        H_choice(CharSequence cs_choice, Runnable action) {
            super(cs_choice, action);
        }

    }


    private abstract class CurrentlyChosenManager {
        abstract boolean isChosen(final int idx, final SelInfo selInfo);
    }

}
