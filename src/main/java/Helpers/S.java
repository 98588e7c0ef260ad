/*
 * Builds HTML-tagged UI text from Android string resources. Each resource lookup goes through the
 * static stringGetter, which must be assigned before any getString call. format applies a set of F
 * flags: suffixes first, then at most one capitalization mode, then prefixes. The concatenating,
 * article and parenthesis helpers feed the text they look up through format.
 */
package Helpers;

import android.support.annotation.StringRes;

import java.util.LinkedList;

import net.priveno.focusapp.R;

public class S {


    public interface StringGetter {
        String getString(@StringRes int id);
    }

    /**
     * Must be set before any lookup; getString dereferences it directly, so an unset getter throws
     * NullPointerException.
     */
    public static StringGetter stringGetter;

    /**
     * Repeats the HTML break tag x times; zero or a negative count gives "".
     */
    public static String lineBreaks(int x) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < x; i++)
            b.append(lineBreak);
        return b.toString();

    }

    public static final String sp_dash_sp = " - ";
    public static final String lineBreak = "<br>";
    public static final String tab = "\t";
    private static final String bullet = "\u2022";
    private static final String arrow = "\u2192";

    public static String smaller(CharSequence input) {
        return "<small>" + input.toString() + "</small>";
    }


    public static String bold(CharSequence input) {
        return "<b>" + input.toString() + "</b>";
    }

    public static String strike(String input) {
        return "<strike>" + input + "</strike>";
    }

    public static String quote(String input) {
        return '"' + input + '"';
    }

    /**
     * When blanked, pads the underlined text with one space on each side.
     */
    public static String underline(boolean blanked, String input) {
        String ret = "<u>" + input + "</u>";
        return (blanked) ? (" " + ret + " ") : ret;
    }

    /**
     * An unhandled Thez value yields null, and capitalizing it still returns null because
     * upperCaseFirstLetter_firstWord passes null through.
     */
    public static String the(Thez thez, boolean capitalize) {
        String ret;
        switch (thez) {
            case masculine:
                ret = getString(R.string.the___masculine);
                break;
            case feminine:
                ret = getString(R.string.the___feminine);
                break;
            case plural:
                ret = getString(R.string.the___plural);
                break;
            case vowel:
                ret = getString(R.string.the___vowel);
                break;
            default:
                ret = null;
                break;
        }
        return (capitalize) ? format(ret, F.C1) : ret;
    }

    /**
     * Formatting flags read by format; their effects and precedence are set there, not by their
     * order here.
     */
    public static enum F {
        C1, CA, AS, AC, ACS, CE, PL, ASN, CEWE, BULLET, ARROW
    }

    /**
     * Returns its arguments as an array, so callers can write concatWithSpaces(vArgs(a, b), F.C1)
     * with both resource ids and flags.
     */
    @StringRes
    public static int[] vArgs(@StringRes int...resIds){
       return resIds;
    }

    /**
     * Resolves to the int... overload below, which joins the strings; formats then apply to the
     * whole joined text.
     */
    public static String concatWithSpaces(@StringRes int[] resIds, F...formats){
        return format(concatWithSpaces(resIds),formats);
    }


    public static String getString(@StringRes int id) {

        return S.stringGetter.getString(id);
    }

    public static String getString(@StringRes int id, F... args) {
        return format(getString(id), args);
    }

    /**
     * Counting length down puts a space between strings but none after the last, so two ids give
     * "A B". The closing format call has no flags and returns the text unchanged.
     */
    public static String concatWithSpaces(@StringRes int... resIds) {
        StringBuilder b = new StringBuilder();
        int length = resIds.length;
        for (int id : resIds) {
            b.append(getString(id));
            if (--length > 0)
                b.append(' ');
        }
        return format(b.toString());
    }

    // Short words left lowercase when capitalizing each word in smart mode
    private static final LinkedList<String> exceptions = new LinkedList<>();

    static {
        exceptions.add("for");
        exceptions.add("with");
        exceptions.add("a");
        exceptions.add("on");
        exceptions.add("to");
        exceptions.add("is");
        exceptions.add("as");
        exceptions.add("de");
        exceptions.add("la");
        exceptions.add("du");
        exceptions.add("à");
        exceptions.add("l'");
        exceptions.add("le");
    }


    /**
     * Matching is exact and case-sensitive, so "For" is not an exception.
     */
    private static boolean isException(String str) {
        for (String exc : exceptions) {
            if (exc.equals(str))
                return true;
        }
        return false;
    }

    /**
     * Uppercases the first letter
     */
    private static String upperCaseFirstLetter_firstWord(String str) {
        // Only the first character is upper-cased and the rest keep their case, so "aBc" becomes
        // "ABc".
        if (str == null)
            return null;
        if (str.isEmpty())
            return str;
        String first = str.substring(0, 1);
        String last = str.substring(1);
        return first.toUpperCase() + last;
    }

    /**
     * Splits on single spaces, so runs of spaces keep their empty tokens and are rebuilt with the
     * same count. In smart mode exception words stay as written even at the start: "a tool for
     * work" becomes "a Tool for Work".
     */
    private static String upperCaseFirstLetter_eachWord(String str, boolean smartMode) {
        String rets[] = str.split(" ");
        StringBuilder b = new StringBuilder();
        int length = rets.length;
        for (String ret : rets) {
            b.append((smartMode) ? ((!isException(ret)) ? upperCaseFirstLetter_firstWord(ret) : ret) : upperCaseFirstLetter_firstWord(ret));
            if (--length > 0)
                b.append(' ');
        }
        return b.toString();

    }

    /**
     * Null args return str untouched. Suffixes are appended in the fixed order PL, AC, AS, ACS,
     * ASN, whatever order the flags came in. Only the first matching case flag applies, in
     * precedence CA, CEWE, CE, C1. BULLET and ARROW then add prefixes, and with both the arrow is
     * outermost. Example: format("item", F.PL, F.C1, F.BULLET) gives "• Items".
     */
    public static String format(String str, F... args) {
        if (args == null)
            return str;

        LinkedList<F> argsAsList = new LinkedList<>();
        // Copies the flags into a list so each can be tested with contains.
        ArraysHelper.addToList(argsAsList, args);

        if (argsAsList.contains(F.PL))
            str += "s";

        if (argsAsList.contains(F.AC))
            str += ":";

        if (argsAsList.contains(F.AS))
            str += " ";

        if (argsAsList.contains(F.ACS))
            str += ": ";

        if (argsAsList.contains(F.ASN))
            str += " #";

        if (argsAsList.contains(F.CA))
            str = str.toUpperCase();
        else if (argsAsList.contains(F.CEWE))
            str = upperCaseFirstLetter_eachWord(str, true);
        else if (argsAsList.contains(F.CE))
            str = upperCaseFirstLetter_eachWord(str, false);
        else if (argsAsList.contains(F.C1))
            str = upperCaseFirstLetter_firstWord(str);

        if (argsAsList.contains(F.BULLET))
            str = bullet + " " + str;
        if (argsAsList.contains(F.ARROW))
            str = arrow + " " + str;

        return str;
    }

    public static String par(String par) {
        return "(" + par + ")";
    }

    /**
     * Looks up and formats the string, then wraps it in parentheses.
     */
    public static String par(@StringRes int id, F... args) {
        return par(getString(id, args));
    }

    public static String sqPar(String par) {
        return '[' + par + ']';
    }

    /**
     * Wraps in square brackets through sqPar.
     */
    public static String brackets(String me) {
        return sqPar(me);
    }

    public static String italic(String me) {
        return "<i>" + me + "</i>";
    }


    /**
     * Grammatical forms of the article, which the() maps to separate string resources.
     */
    public enum Thez {
        masculine, feminine, plural, vowel;
    }
}
