/*
 * Filters reads of an integer source: values within the bounds pass through and any other value
 * reads as outtaRangeVal. Writes reach the source unchanged, with no range check.
 */
package net.priveno.focusapp.registersManagement.Converters;

import Helpers.NumHelper;
import Helpers.SimpleAccess;

public class IntRegAccess_limitedRange implements SimpleAccess<Integer> {

    private final SimpleAccess<Integer> src;
    private final int rangeLowBound, rangeHighBound;
    private final int outtaRangeVal;

    public IntRegAccess_limitedRange(SimpleAccess<Integer> src, int rangeLowBound, int rangeHighBound, int outtaRangeVal) {
        this.src = src;
        this.rangeLowBound = rangeLowBound;
        this.rangeHighBound = rangeHighBound;
        this.outtaRangeVal = outtaRangeVal;
    }
    @Override
    public Integer read() {
        // Example: with bounds 0 and 10 and outtaRangeVal -1, a stored 25 reads as -1.
        final int intValue = src.read();
        if (NumHelper.isWithin(intValue, rangeLowBound, rangeHighBound))
            return intValue;
        else  return outtaRangeVal;
    }

    @Override
    public void write(Integer value) {
        src.write(value);
    }
}
