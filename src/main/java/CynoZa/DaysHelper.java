/*
 * Maps day indexes to localized day names through S.getString and string resources. It covers
 * seven weekdays starting at Sunday plus two holiday slots. The Days enum gives each value its
 * resource and a shortened form, while getWithIdx does the same lookup from a raw index with
 * optional trimming and capitalizing.
 */
package CynoZa;

import Helpers.S;

import android.support.annotation.StringRes;

import net.priveno.focusapp.R;

public class DaysHelper {
    /**
     * Ordinals are the day indexes: sunday is 0, saturday 6, holiday1 7 and holiday2 8, matching
     * the cases in getWithIdx, so reordering the values changes both.
     */
    public enum Days {
        sunday,
        monday,
        tuesday,
        wednesday,
        thursday,
        friday,
        saturday,
        holiday1,
        holiday2;

        @StringRes
        public int getName() {
            switch (this) {
                case sunday:
                    return R.string.sunday;
                case monday:
                    return R.string.monday;
                case tuesday:
                    return R.string.tuesday;
                case wednesday:
                    return R.string.wednesday;
                case thursday:
                    return R.string.thursday;
                case friday:
                    return R.string.friday;
                case saturday:
                    return R.string.saturday;
                case holiday1:
                    return R.string.holiday1;
                case holiday2:
                    return R.string.holiday2;
                default:
                    throw new RuntimeException();
            }
        }

        /**
         * Takes the first three characters of the filtered name, so the resolved string needs at
         * least three characters. Holidays get a 1-based suffix, e.g. holiday2 has ordinal 8,
         * giving 8 + 1 - 7 = 2 appended.
         */
        public String getShortName(S.F... filters) {
            String day = S.getString(getName(), filters);
            int dayIndex = ordinal();
            String shortName = day.substring(0,3);
            if (dayIndex >= holiday1.ordinal()) {
                int holydayRelativeIndex = dayIndex + 1 - holiday1.ordinal();
                shortName += String.valueOf(holydayRelativeIndex);
            }
            return shortName;
        }

        /**
         * Seven weekdays plus the holiday count, e.g. 2 holidays gives 9.
         */
        static int getDaysCount(int holidays) {
            return 7 + holidays;
        }
    }


    @Deprecated
	public static String getWithIdx(int i, boolean firstCapital, boolean nameOnly)
	{
		String result;
        switch (i) {
            case 0: result = S.getString(R.string.sunday); break;
			case 1: result = S.getString(R.string.monday); break;
			case 2: result = S.getString(R.string.tuesday); break;
			case 3: result = S.getString(R.string.wednesday); break;
			case 4: result = S.getString(R.string.thursday); break;
			case 5: result = S.getString(R.string.friday); break;
			case 6: result = S.getString(R.string.saturday); break;
            case 7: result = S.getString(R.string.holiday1); break;
            case 8: result = S.getString(R.string.holiday2); break;
			// Indexes outside 0 to 8 return "?" at once, skipping the trimming and capitalizing
			// below.
			default: return "?";
		}
		
		if (nameOnly)
			result = result.substring(0,3);

		if (firstCapital)
		{
			char firstChar = Character.toUpperCase(result.charAt(0));
			StringBuilder stringBuilder = new StringBuilder(result);
			stringBuilder.setCharAt(0, firstChar);
			result = stringBuilder.toString();
		}
		
		return result;
	}
}
