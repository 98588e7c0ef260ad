/*
 * Converts through a fixed table of Point pairs, where x is the UI value and y the register value.
 * Each direction returns the first matching pair and throws when none matches. Outside immediate
 * releases, the exception thrown is one built when the converter was created, so its stack trace
 * shows where the converter was made.
 */
package net.priveno.focusapp.registersManagement.Converters;

import Helpers.SimpleAccess;

import android.graphics.Point;

import net.priveno.focusapp._Application_env.AppVars;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;

public class IntRegConverter_pairs extends IntRegAccess {

    private final Point[] pairs;

    private final RuntimeException creationStack = AppVars.is_an_immediate_release ? null : new RuntimeException("Created here");

    public IntRegConverter_pairs(SimpleAccess<Integer> access, Point... pairs) {
        super(access);
        this.pairs = pairs;
    }

    @Override
    protected final int convert_UI_to_cfgProp_intToInt(int value) {
        for (Point point : pairs) {
            if (point.x == value) return point.y;
        }

        // Only the write path logs the failed value before throwing.
        AppContext.log("Failed while attempting to write: " + value);
        if (creationStack != null) throw creationStack;
        else throw new RuntimeException("Value not among array values");
    }

    @Override
    protected final int convert_cfgProp_to_UI_intToInt(int value) {
            for (Point point : pairs) {
                if (point.y == value) return point.x;
            }
        if (creationStack != null) throw creationStack;
        else throw new RuntimeException("Value not among array values");
    }
}
