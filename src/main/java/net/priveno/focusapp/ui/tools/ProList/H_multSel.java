package net.priveno.focusapp.ui.tools.ProList;

import Helpers.ArraysHelper;
import Helpers.NumHelper;
import Helpers.ObjectsHelper;
import Helpers.S;
import Helpers.SimpleAccess;
import Helpers.SimpleHolder;
import Helpers.StringArrayHelper;

import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.priveno.focusapp.R;
import net.priveno.focusapp.registersManagement.IntDeactivateManager;
import net.priveno.focusapp.registersManagement.Json.GenuineRegsTools.BoolToIntRegConv;
import net.priveno.focusapp.ui.tools.Tools.SpinnerPriveno.NativeDDL;
import net.priveno.focusapp.ui.tools.Tools.SpinnerPriveno.SelInfo;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;

/**
 * Tree node whose value is one key among a fixed set of labelled choices. Clicking opens a
 * dropdown, and picking an entry writes that entry's key through access.
 */
public class H_multSel extends H_node<Integer> {

    //region (children classes)

    public static abstract class RefusalManager {
        /**
         * Return null to allow the choice. Return a message to refuse it, and the entry is grayed
         * out.
         */
        public abstract String getRefusalError(int choice);

        public void onDisplayError(String refusalError) {
            AppContext.toast_long("Error: " + refusalError);
        }
    }

    /** Contains a collection of default values/labels sets */
    public static class Common {
        @StringRes public static final int[] No0Yes1 = new int[] { 2131428637, 2131429613 };
    }

    //endregion
    //region (fields)

    private IntDeactivateManager HideCondition;
    private RefusalManager greyOutManager;
    /**
     * Insertion order is the order the entries are listed in the dropdown, because onClicked
     * passes choices.values() in iteration order.
     */
    private final LinkedHashMap<Integer, SelInfo> choices = new LinkedHashMap<>();
    protected final SimpleAccess<Integer> access;

    //endregion
    //region (construction)

    /** @param access should return the key (int) of a choice of <i>choices</i> */
    public H_multSel(CharSequence label, SimpleAccess<Integer> access,
                     LinkedHashMap<Integer, CharSequence> choices)
    {
        super(label);
        this.access = access;
        for (final Map.Entry<Integer, CharSequence> e : choices.entrySet()) {
            /* Must use a copy here (value var): */
            final int value = e.getKey();
            final CharSequence cs_name = e.getValue();
            // Keys come from the caller's map, so they can be any ints and never repeat.
            this.choices.put(value, new SelInfo(cs_name) {
                @Override
                public void onClicked() {
                    H_multSel.this.onWriteVal(value);
                }
            });
        }
    }

    /** @param access should return the *position* (int) of a choice of <i>choices</i> */
    public H_multSel(CharSequence label, SimpleAccess<Integer> access, CharSequence...cs_values)
    {
        super(label);
        this.access = access;
        int pos = 0;
        for (CharSequence choice : cs_values) {
            /* Must use a copy here (pos var): */
            final int mPos = pos;
            // Keys here are positions 0..n-1 in argument order, so the first label is stored under
            // 0.
            this.choices.put(pos, new SelInfo(choice) {
                @Override
                public void onClicked() {
                    H_multSel.this.onWriteVal(mPos);
                }
            });
            pos++;
        }
    }

    /**
     * The old value is read before the write so valueChanged compares against the previous state.
     * The hierarchy is refreshed before onPostUserInput runs, so overrides see updated hide
     * states.
     */
    private void onWriteVal(int val) {
        final Integer oldValue = access.read();
        access.write(val);
        final boolean valueChanged = !ObjectsHelper.equals(oldValue, val);

        getHierarchyManager().updateUponRegisterChange();
        onPostUserInput(valueChanged, val);
    }

    /** @param access should return the *position* (int) of a choice of the <i>choices</i> passed
     *                by <i>labels_ids</i> */
    public H_multSel(CharSequence label, SimpleAccess<Integer> access, @StringRes int...labels_ids)
    {
        // Positions follow the order of labels_ids: the first id is position 0.
        this(label, access, StringArrayHelper.fromResources(labels_ids, S.F.C1));
    }

    /** @param access should return the *position* (int) of a choice of <i>choices</i> */
    public H_multSel(CharSequence label, SimpleAccess<Integer> access, Collection<CharSequence> choices)
    {
        // Positions follow the collection's iteration order.
        this(label, access, choices.toArray(new CharSequence[choices.size()]));
    }

    /** A bool as a ddl select. */
    public H_multSel(CharSequence label, SimpleAccess<Boolean> access, BinaryHandler.BoolType boolType) {
        // The labels are listed false then true, so position 0 shows the false label and position
        // 1 the true label.
        this(label, new BoolToIntRegConv(access), new CharSequence[]{
           boolType.getValueString(false), boolType.getValueString(true) });
    }

    //endregion
    //region (Concrete)

    @Override
    public String getValueString() {
        // On an out-of-range index, the stack recorded at construction is printed to locate where
        // the node was built. That stack exists only when DEBUG_AID is set. "?" is shown instead
        // of a value.
        try {
            Integer value = access.read();
            if (value == null) {
                return getValueStringForNull();
            }

            SelInfo choice = choices.get(value);
            if (choice == null) {
                // A value that matches no key is still shown, as its number in italics.
                return getStringForUnExistingChoice(value);
            } else {
                if (choice.cs_name == null) {
                    // A choice built with a null name shows the resolved value label followed by
                    // "#" and the key, ending in "#3" for key 3.
                    return S.getString(R.string.value, S.F.AS) + "#" + value;
                } else {
                    return choice.cs_name.toString();
                }
            }
        } catch (ArrayIndexOutOfBoundsException ex) {
            if (creationStackTrace != null) {
                creationStackTrace.printStackTrace();
            }
            return "?";
        }
    }

    /** Text displayed when the value matches none of the choices. */
    protected String getStringForUnExistingChoice(Integer value) {
        return S.italic(value + "");
    }

    @Override
    protected ScrollViewPL.CellType getCellType(boolean mustbeVertical, boolean wantsToBeVertical,
                                   boolean preferVertical)
    {
        if (NumHelper.isWithin(choices.size(), 2, 3)) {
            preferMultSel();
        }
        return ScrollViewPL.CellType.mult_ddl;
    }

    @Override
    protected Integer onGetCurrentVal() {
        return access.read();
    }

    @Override
    public void onClicked() {
        // An empty or null label opens the dropdown with no title.
        new NativeDDL(hasLabel() ? getRawLabel() : null, ArraysHelper.fromCollection(choices.values(), SelInfo.class)){

            @Override
            protected boolean shouldSkipChoice(int choiceIndex, SelInfo choice) {
                // When a HideCondition is set, it fully replaces the default skip rule. It
                // receives the entry's position in the dropdown list, which is not necessarily its
                // map key.
                if (HideCondition != null) {
                    return HideCondition.shouldBeDeactivated(choiceIndex);
                } else {
                    return super.shouldSkipChoice(choiceIndex, choice);
                }
            }

            @Override
            protected boolean isCurrentlyChosen(int choiceIndex, SelInfo choice) {
                // A null value marks no entry as chosen. The stored value is compared with the
                // entry's map key.
                Integer raw_value = access.read();
                return raw_value != null && choices.get(raw_value) == choice;
            }

            @Override
            protected boolean shouldGrayOut(int choiceIndex, SelInfo choice,
                                            SimpleHolder<CharSequence> refusalMessage)
            {
                // A non-null refusal message both grays the entry and supplies the text shown for
                // it. A null message leaves the entry selectable.
                if (greyOutManager != null) {
                    String refusalError = greyOutManager.getRefusalError(choiceIndex);
                    if (refusalError != null) {
                        refusalMessage.write(refusalError);
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return super.shouldGrayOut(choiceIndex, choice, refusalMessage);
                }
            }

        }.launch();
    }

    //endregion
    //region (tools)

    /** Text displayed when the value is null. */
    @NonNull
    protected String getValueStringForNull() {
        return "?";
    }

    public String getChoice(int i) {
        return choices.get(i).toString();
    }

    /** Sets an {@link IntDeactivateManager} that will tell which item in the mult-select
     * should be disabled before displaying the options */
    public H_multSel setHideCondition(IntDeactivateManager manager) {
        this.HideCondition = manager;
        return this;
    }

    public int choicesCount() {
        return choices.size();
    }

    public void setGreyOutManager(RefusalManager greyOutManager) {
        this.greyOutManager = greyOutManager;
    }

    //endregion
    //region (direct rewrites)

    @Override
    protected boolean hasSubControlsEvenWhenAtTitleLevel() {
        return true;
    }

    @Override
    public H_multSel setVertical() { return this; }

    //endregion
    //region (Overloadable)

    protected void onPostUserInput(boolean valueChanged, int value) { }

    /** Tells whether this selection would rather be displayed as a list of checkbox/radio buttons
     * than as a dropdown menu. False by default. */
    protected boolean preferMultSel() { return false; }

    //endregion
}
