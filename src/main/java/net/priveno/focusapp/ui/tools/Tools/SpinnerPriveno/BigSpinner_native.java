/*
 * Shows native AlertDialog multi-choice pickers and reports what the user ticked. Each
 * launch_multipleSel overload builds a label list and a boolean array in the same order as its
 * choices, with the array prefilled from preselectAll. Only an OK button is set, so a cancelled or
 * dismissed dialog never reaches the callback. On OK, the array is walked index by index to
 * collect the matching keys or objects, and the result goes to the callback. simpleRegAction
 * adapts a SimpleAccess into such a callback.
 */
package net.priveno.focusapp.ui.tools.Tools.SpinnerPriveno;

import Helpers.ActionWithValue;
import Helpers.ArraysHelper;
import Helpers.S;
import Helpers.SimpleAccess;
import Helpers.SimpleExtractor;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Map;

import net.priveno.focusapp.R;
import net.priveno.focusapp.ui.tools.ActivityPriveNo.Activity_PriveNo;

/**
 * Static helpers that show native AlertDialog multi-choice pickers on Activity_PriveNo.get(). The
 * class cannot be instantiated.
 */
public class BigSpinner_native {
    private BigSpinner_native() {

    }

    /**
     * The returned action just writes each received value into access.
     */
    public static ActionWithValue<Integer> simpleRegAction(final SimpleAccess<Integer> access) {
        return new ActionWithValue<Integer>() {
            @Override
            public void run(Integer value) {
                access.write(value);
            }
        };
    }

    /**
     * Choices come from a HashMap, so their on-screen order follows its iteration order. The key
     * list and the label list are filled in one loop and stay aligned by index. An empty map shows
     * no items, and OK then passes an empty list.
     */
    public static <T> void launch_multipleSel(final boolean preselectAll, final String title, final ActionWithValue<LinkedList<String>> action__uponChosenKeysList, HashMap<String, T> choices, final SimpleExtractor<String, T> choiceValueExtractor) {
        AlertDialog.Builder builder = new AlertDialog.Builder(Activity_PriveNo.get());
        builder.setTitle(title);
        final int count = choices.size();

        final LinkedList<String> choiceStrings = new LinkedList<String>();
        final LinkedList<String> keys_list = new LinkedList<String>();
        for (Map.Entry<String, T> choice : choices.entrySet()) {
            keys_list.add(choice.getKey());
            choiceStrings.add(choiceValueExtractor.extract(choice.getValue()));
        }

        // The dialog writes each toggle into this same array, so on OK it holds the final ticked
        // state.
        final boolean[] checkedItems = new boolean[count];
        Arrays.fill(checkedItems, preselectAll);

        // The listener can stay empty because AlertDialog updates checkedItems itself.
        builder.setMultiChoiceItems(ArraysHelper.getArrayFromList(choiceStrings, String.class), checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
            }
        });
        builder.setPositiveButton(S.getString(R.string.ok, S.F.C1), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                LinkedList<String> chosenKeys = new LinkedList<String>();
                // Example: keys [a, b, c] with checked [true, false, true] give [a, c].
                for (int i = 0; i < count; i++) {
                    if (checkedItems[i])
                        chosenKeys.add(keys_list.get(i));
                }
                action__uponChosenKeysList.run(chosenKeys);
            }
        });
        builder.show();
    }

    /**
     * The LinkedHashSet fixes the order, so the labels and the later walk over choices follow the
     * same sequence. The extractor's CharSequence is turned into a String; a null result throws
     * there.
     */
    public static <T> void launch_multipleSel(final boolean preselectAll, final String title, final LinkedHashSet<T> choices, final SimpleExtractor<CharSequence, T> choiceValueExtractor, final ActionWithValue<LinkedHashSet<T>> postAction) {
        AlertDialog.Builder builder = new AlertDialog.Builder(Activity_PriveNo.get());
        builder.setTitle(title);
        final int count = choices.size();

        final LinkedList<String> choiceStrings = new LinkedList<String>();
        for (T choice : choices) {
            choiceStrings.add(choiceValueExtractor.extract(choice).toString());
        }

        final boolean[] checkedItems = new boolean[count];
        Arrays.fill(checkedItems, preselectAll);

        builder.setMultiChoiceItems(ArraysHelper.getArrayFromList(choiceStrings, String.class), checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
            }
        });
        builder.setPositiveButton(S.getString(R.string.ok, S.F.C1), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                LinkedHashSet<T> chosenObjects = new LinkedHashSet<T>();
                // i counts in step with the set's iteration, matching the label order only while
                // the set is not changed between launch and OK.
                int i = 0;
                for (T choiceObj : choices) {
                    if (checkedItems[i])
                        chosenObjects.add(choiceObj);
                    i++;
                }
                postAction.run(chosenObjects);
            }
        });
        builder.show();
    }

}
