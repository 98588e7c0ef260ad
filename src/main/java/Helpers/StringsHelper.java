/*
 * String tests, HTML wrapping helpers for UI text, and a lazily joined CharSequence. The emptiness
 * checks accept either a plain CharSequence or a SimpleReader, whose current value is read once
 * per call.
 */
package Helpers;

import java.util.regex.Pattern;

public class StringsHelper {


    /**
     * The second argument is compiled as a regular expression on every call, so characters such as
     * "." or "(" carry regex meaning. find matches anywhere in input, and null input gives false.
     */
    public static boolean contains_case_insensitive(String input, String regex) {
        return input != null && Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(input).find();
    }

    public static String bold(String s) {
        return "<b>" + s + "</b>";
    }

    public static String italic(String s) {
        return "<i>" + s + "</i>";
    }


    /**
     * Null text stays null, and a null color leaves the text unwrapped.
     */
    public static String color(String convertedColor, String str) {
        if (str == null)
            return null;
        if (convertedColor == null)
            return str;
        return "<font color=\"" + convertedColor + "\">" + str + "</font>";
    }

    public static boolean hasString__notEmpty(SimpleReader<String> stringHolder) {
        String val = stringHolder.read();
        return val != null && !val.isEmpty();
    }

    public static boolean hasString__notEmpty(CharSequence s) {
        if (s == null)
            return false;
        String val = s.toString();
        return val != null && !val.isEmpty();
    }

    public static boolean isEmpty(CharSequence s){
        return s == null || s.length() == 0;
    }

    /**
     * The holder itself must be non-null; only its value may be null.
     */
    public static boolean isEmpty(SimpleReader<String> stringHolder){
        String val = stringHolder.read();
        return val == null || val.isEmpty();
    }

    /**
     * Nothing is joined up front: each length, charAt or subSequence call rebuilds the whole
     * string from src, so later changes inside mutable elements show up.
     */
    public static CharSequence concatAsCharSequence_VNT(final boolean has_line_breaks, final CharSequence... src) {
        return new CharSequence() {
            @Override
            public int length() {
                return toString().length();
            }

            @Override
            public char charAt(int index) {
                return toString().charAt(index);
            }

            @Override
            public CharSequence subSequence(int start, int end) {
                return toString().subSequence(start, end);
            }

            @Override
            public String toString() {
                StringBuilder b = new StringBuilder();
                // Null elements are skipped, but the break test uses the array index, so ("a",
                // null) with breaks gives "a\n" while ("a", "b") gives "a\nb".
                int last = src.length - 1;
                for (int i = 0; i < src.length; i++) {
                    CharSequence s = src[i];
                    if (s != null) {
                        b.append(s.toString());
                        if (has_line_breaks && i < last)
                            b.append('\n');
                    }
                }
                return b.toString();
            }
        };
    }


}
