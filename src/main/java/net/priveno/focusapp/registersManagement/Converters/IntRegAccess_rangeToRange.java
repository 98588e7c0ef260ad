/*
 * Linearly maps a source range onto a converted range. Reads scale the source value into the
 * converted range, and writes apply the inverse mapping. RangeConvInfo precomputes the slope and
 * offsets, and the constructor copies them into float locals that the two extractor objects
 * capture.
 */
package net.priveno.focusapp.registersManagement.Converters;

import Helpers.SimpleAccess;
import Helpers.SimpleExtractor;

public final class IntRegAccess_rangeToRange implements SimpleAccess<Integer> {

    private final SimpleAccess<Integer> src;
    private final SimpleExtractor<Integer, Integer> reader, writer;

    public IntRegAccess_rangeToRange(SimpleAccess<Integer> src, RangeConvInfo info) {
        this.src = src;
        final float deltaR = info.deltaR, deltaMin = info.deltaMin, src_min = info.src_min;

        reader = new SimpleExtractor<Integer, Integer>() {
            @Override
            public Integer extract(Integer value) {
                // Example: mapping source 0..1000 onto 0..100 gives deltaR 0.1, so a stored 500
                // reads as 50; the int cast truncates toward zero.
                return (int) ((value - src_min) * deltaR + deltaMin);
            }
        };
        writer = new SimpleExtractor<Integer, Integer>() {
            @Override
            public Integer extract(Integer value) {
                // This is the inverse of the read mapping: UI 50 becomes 50 / 0.1 + 0 = 500 before
                // the int cast truncates it.
                return (int) ((value - deltaMin) / deltaR + src_min);
            }
        };
    }

    @Override
    public void write(Integer value) {
        src.write(writer.extract(value));
    }

    @Override
    public Integer read() {
        return reader.extract(src.read());

    }

    public static class RangeConvInfo {
        public final int convMin, convMax;
        public final float deltaR, deltaMin, src_min;

        public RangeConvInfo(int convMin, int convMax, int srcMin, int srcMax) {
            this.convMin = convMin;
            this.convMax = convMax;
            // Casting to float before dividing keeps the fraction of the slope; if srcMax equals
            // srcMin, float division yields an infinite or NaN slope instead of throwing.
            this.deltaR = (float) (convMax - convMin) / (srcMax - srcMin);
            this.deltaMin = convMin;
            this.src_min = srcMin;
        }
    }
}
