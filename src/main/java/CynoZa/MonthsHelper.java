/*
 * Month names and day counts. The Months enum implements the private I_month contract, resolving
 * each constant to a localized string and optionally shortening it to three characters and
 * capitalizing its first letter. getStringList returns all twelve full names, capitalized, in
 * January-to-December order.
 */
package CynoZa;

import Helpers.S;

import net.priveno.focusapp.R;

public class MonthsHelper {
    public static String[] getStringList() {
        String[] l = new String[12];

        for (int i = 0; i < 12; i++) {
            // Relies on the declaration order JAN through DEC; values() builds a new array on each
            // call.
            l[i] = Months.values()[i].getName(false, true);
        }

        return l;
    }

    public enum Months implements I_month {
        JAN, FEB, MAR, APR, MAY, JUN, JUL, AUG, SEP, OCT, NOV, DEC;

        @Override
        public String getName(boolean short_version, boolean UpperCaseStart) {
            String out;
            switch (this) {
                case JAN:
                    out = S.getString(R.string.january, S.F.C1);
                    break;
                case FEB:
                    out = S.getString(R.string.february);
                    break;
                case MAR:
                    out = S.getString(R.string.march);
                    break;
                case APR:
                    out = S.getString(R.string.april);
                    break;
                case MAY:
                    out = S.getString(R.string.may);
                    break;
                case JUN:
                    out = S.getString(R.string.june);
                    break;
                case JUL:
                    out = S.getString(R.string.july);
                    break;
                case AUG:
                    out = S.getString(R.string.august);
                    break;
                case SEP:
                    out = S.getString(R.string.september);
                    break;
                case OCT:
                    out = S.getString(R.string.october);
                    break;
                case NOV:
                    out = S.getString(R.string.november);
                    break;
                case DEC:
                    out = S.getString(R.string.december);
                    break;
                default:
                    // All twelve constants have cases, so this branch never runs, and it returns
                    // without shortening or capitalizing.
                    return S.getString(R.string.s_nullMonth);
            }

            // Needs a name of at least three characters, or substring throws; a name "march"
            // becomes "mar".
            if (short_version)
                out = out.substring(0, 3);

            // Only the first character changes, so "mar" becomes "Mar"; an empty name would make
            // charAt throw.
            if (UpperCaseStart) {
                char firstCharUpCase = Character.toUpperCase(out.charAt(0));
                StringBuilder sb = new StringBuilder(out);
                sb.setCharAt(0, firstCharUpCase);
                out = sb.toString();
            }

            return out;
        }

        @Override
        public int getDaysCount() {
            switch (this) {
                case JAN:
                    return 31;
                case FEB:
                    // February always reports 29, the leap-year length, for any year.
                    return 29;
                case MAR:
                    return 31;
                case APR:
                    return 30;
                case MAY:
                    return 31;
                case JUN:
                    return 30;
                case JUL:
                    return 31;
                case AUG:
                    return 31;
                case SEP:
                    return 30;
                case OCT:
                    return 31;
                case NOV:
                    return 30;
                case DEC:
                    return 31;
                default:
                    return -1;
            }
        }
    }

    private interface I_month {
        String getName(boolean short_version, boolean UpperCaseStart);

        int getDaysCount();
    }
}
