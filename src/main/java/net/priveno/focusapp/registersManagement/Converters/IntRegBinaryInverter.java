/*
 * Swaps 0 and 1 between register and UI through the pairs converter, and any other value throws.
 */
package net.priveno.focusapp.registersManagement.Converters;

import Helpers.SimpleAccess;

import android.graphics.Point;

public final class IntRegBinaryInverter extends IntRegConverter_pairs {
    public IntRegBinaryInverter(SimpleAccess<Integer> access) {
        super(access, new Point(0,1), new Point(1,0));
    }
}
