/*
 * Provides reusable conditions that decide whether a row is hidden; each one answers shouldHide.
 * ShowCondition turns a shouldShow answer into its negation, so show-style rules fit wherever a
 * HideCondition is expected. Sources are readers queried at each evaluation, so the outcome
 * follows current values. Some conditions send a null reading to hideIfNull, while others treat
 * null as a non-match.
 */
package net.priveno.focusapp.ui.tools.ProList;

import Helpers.BitHelper;
import Helpers.NumHelper;
import Helpers.SimpleExtractor;
import Helpers.SimpleReader;
import Helpers.StringsHelper;

/**
 * Only a namespace for the nested conditions.
 */
public class StdDisplayCondition {


    public static final class ConstantShowCondition extends ShowCondition {
        private final boolean show;

        public ConstantShowCondition(boolean show) {
            this.show = show;
        }

        @Override
        protected boolean shouldShow() {
            return show;
        }
    }


    /**
     * Hidden unless the read constant equals val.
     */
    public static class ShowIfEnumVal<T extends Enum> extends HideCondition {


        private final SimpleReader<T> src;
        private final T val;

        public ShowIfEnumVal(SimpleReader<T> src, T val) {
            this.src = src;
            this.val = val;
        }


        @Override
        public boolean shouldHide() {

            return !src.read().equals(val);
        }
    }


    /**
     * Inverts every answer of the wrapped condition, including its null handling; wrapping
     * HideIfTrue shows only when it would hide.
     */
    public static class OppositeOf extends HideCondition {

        private final HideCondition otherCondition;

        public OppositeOf(HideCondition otherCondition) {
            this.otherCondition = otherCondition;
        }


        @Override
        public boolean shouldHide() {
            return !otherCondition.shouldHide();
        }
    }


    /**
     * A null reading hides. Example: with values {2, 5}, a reading of 5 shows and 3 hides.
     */
    public static class ShowIfAmongst extends ShowCondition {

        private final SimpleReader<Integer> src;
        private final int[] values;

        public ShowIfAmongst(SimpleReader<Integer> src, int... values) {
            this.src = src;
            this.values = values;
        }


        @Override
        protected boolean shouldShow() {

            Integer integer = src.read();
            if (integer == null) return false;

            for (int i : values)
                if (integer == i) return true;

            return false;
        }
    }


    /**
     * How a null reading is treated is left to NumHelper.isAmongst.
     */
    public static class HideIfAmongst extends HideCondition {


        final SimpleReader<Integer> src;
        final int[] valsThatHide;

        public HideIfAmongst(SimpleReader<Integer> src, int... valsThatHide) {
            this.src = src;
            this.valsThatHide = valsThatHide;
        }


        @Override
        public boolean shouldHide() {
            return NumHelper.isAmongst(src.read(), valsThatHide);
        }
    }


    /**
     * Logical OR over the conditions, stopping at the first true one. Null entries are skipped,
     * and an empty array hides.
     */
    public static class ShowIfEitherTrue extends ShowCondition {

        private final ShowCondition[] constraints;

        public ShowIfEitherTrue(ShowCondition... constraints) {
            this.constraints = constraints;
        }
        /**
         * Each reader is wrapped in ShowIfTrue, so a null reading counts as false.
         */
        public ShowIfEitherTrue(SimpleReader<Boolean>... readers) {

            this(

                    new SimpleExtractor<ShowCondition, SimpleReader<Boolean>>() {
                        @Override
                        public ShowCondition extract(SimpleReader<Boolean> reader) {
                            return new ShowIfTrue(reader);
                        }
                    }.extractArray(ShowCondition.class, readers));
        }


        @Override
        protected boolean shouldShow() {


            for (ShowCondition condition : constraints)
                if (condition != null)
                    if (condition.shouldShow()) return true;


            return false;
        }


    }


    public static class HideIfValue extends HideCondition {


        private final SimpleReader<Integer> src;
        private final int val;

        public HideIfValue(SimpleReader<Integer> src, int val) {
            this.src = src;
            this.val = val;
        }


        @Override
        public boolean shouldHide() {
            // Example: with val 3, a reading of 3 hides, while 4 or null stays visible, because
            // null never equals a boxed int.
            return Integer.valueOf(val).equals(src.read());
        }
    }


    public static class ShowIfBitON extends ShowCondition {

        private final SimpleReader<Integer> src;
        private final int bitIdx;

        public ShowIfBitON(SimpleReader<Integer> src, int bitIdx) {
            this.src = src;
            this.bitIdx = bitIdx;
        }

        @Override
        protected boolean shouldShow() {
            // Whether the bit at bitIdx is set in the read value is decided by BitHelper.read.
            return BitHelper.read(src, bitIdx);
        }
    }


    public static class ShowIfValue extends ShowCondition {


        private final SimpleReader<Integer> src;
        private final int val;

        public ShowIfValue(SimpleReader<Integer> src, int val) {
            this.src = src;
            this.val = val;
        }


        @Override
        protected boolean shouldShow() {
            // Example: with val 3, only a reading of 3 shows; null hides.
            return Integer.valueOf(val).equals(src.read());
        }
    }


    public static class HideIfEmptyString extends HideCondition {
        private final SimpleReader<String> src;

        public HideIfEmptyString(SimpleReader<String> src) {
            this.src = src;
        }

        @Override
        public boolean shouldHide() {
            // Hides whenever StringsHelper.hasString__notEmpty reports no non-empty text.
            return !StringsHelper.hasString__notEmpty(src);
        }
    }

    public static class ShowIfTrue extends ShowCondition {

        private final SimpleReader<Boolean> src;

        public ShowIfTrue(SimpleReader<Boolean> src) {
            this.src = src;
        }

        @Override
        protected boolean shouldShow() {
            Boolean b = src.read();
            // Only TRUE shows; false and null both hide.
            return Boolean.TRUE.equals(b);
        }
    }


    public static class HideWhenNoChildren extends HideCondition {
        private final H_node node;

        public HideWhenNoChildren(H_node node) {
            this.node = node;
        }

        @Override
        public boolean shouldHide() {
            // Checks the node's children at evaluation time, so the row shows once children are
            // added.
            return node.children.isEmpty();
        }
    }


    public static class ShowIfZero extends HideCondition {

        private final SimpleReader<Integer> reg;

        public ShowIfZero(SimpleReader<Integer> reg) {
            this.reg = reg;
        }


        @Override
        public boolean shouldHide() {

            // Example: a reading of 0 shows and 4 hides.
            return reg.read() != 0;
        }
    }

    public static class HideIfZero extends HideCondition {

        private final SimpleReader<Integer> reg;

        public HideIfZero(SimpleReader<Integer> reg) {
            this.reg = reg;
        }


        @Override
        public boolean shouldHide() {

            // A null reading is handed to hideIfNull; otherwise only 0 hides.
            Integer integer = reg.read();

            if (integer == null)
                return hideIfNull();

            return integer == 0;
        }
    }


    public static class ShowIfGEQ extends ShowCondition {

        private final SimpleReader<Integer> reg;
        private final int value;

        public ShowIfGEQ(SimpleReader<Integer> reg, int value) {
            this.reg = reg;
            this.value = value;
        }

        @Override
        protected boolean shouldShow() {

            // Example: with value 3, a reading of 3 or more shows and 2 hides.
            return reg.read() >= value;
        }
    }


    public static class HideIfTrue extends HideCondition {

        private final SimpleReader<Boolean> reg;

        public HideIfTrue(SimpleReader<Boolean> reg) {
            this.reg = reg;
        }


        @Override
        public boolean shouldHide() {

            // A null reading is handed to hideIfNull; otherwise it hides when true.
            Boolean b = reg.read();

            if (b == null)
                return hideIfNull();
            else
                return b;
        }
    }


    public static class ShowIfFalse extends ShowCondition {


        private final SimpleReader<Boolean> reg;


        public ShowIfFalse(SimpleReader<Boolean> reg) {
            this.reg = reg;
        }

        /**
         * Fixes the answer: ShowIfFalse(false) always shows and ShowIfFalse(true) always hides.
         */
        public ShowIfFalse(final boolean constant) {
            this.reg = new SimpleReader<Boolean>() {
                @Override
                public Boolean read() {
                    return constant;
                }
            };
        }

        @Override
        protected boolean shouldShow() {

            // Only FALSE shows, so a null reading hides.
            return Boolean.FALSE.equals(reg.read());
        }
    }

    public static class HideIfFalse extends HideCondition {


        private final SimpleReader<Boolean> reg;


        public HideIfFalse(SimpleReader<Boolean> reg) {
            this.reg = reg;
        }


        @Override
        public boolean shouldHide() {


            // A null reading is handed to hideIfNull; otherwise it hides when false.
            if (reg.read() == null)
                return hideIfNull();

            else return !reg.read();
        }

    }


    /**
     * shouldHide is final, so subclasses define only shouldShow, and hiding is always its exact
     * negation.
     */
    public static abstract class ShowCondition extends HideCondition {

        @Override
        public final boolean shouldHide() {
            return !shouldShow();
        }

        protected abstract boolean shouldShow();
    }


}
