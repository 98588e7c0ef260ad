/*
 * Builds the time settings page of a network scheduler. It shows the date and time through
 * time-zone updaters and has a sync button that sets the scheduler from the phone's time and then
 * rebuilds the page. A second section holds the daylight saving options: an enable switch, then
 * the month and week on which it starts and ends, with month registers shifted by an offset and
 * week registers used as they are.
 */
package net.priveno.focusapp.ui.pages.NET;

import CynoZa.MonthsHelper;
import CynoZa.ZoneStatusHelper;

import Helpers.S;
import Helpers.StringArrayHelper;

import net.priveno.focusapp.ConfigPropHelper.ConfigPropHelperForVisPage;
import net.priveno.focusapp.R;
import net.priveno.focusapp.model.NetScheduler;
import net.priveno.focusapp.registersManagement.ConfigProperty;
import net.priveno.focusapp.registersManagement.Converters.IntRegAccess_Offset;
import net.priveno.focusapp.ui.pages.Templates.ConfigPage_V2;
import net.priveno.focusapp.ui.tools.ProList.BinaryHandler;
import net.priveno.focusapp.ui.tools.ProList.H_binary;
import net.priveno.focusapp.ui.tools.ProList.H_button;
import net.priveno.focusapp.ui.tools.ProList.H_multSel;
import net.priveno.focusapp.ui.tools.ProList.H_title;
import net.priveno.focusapp.ui.tools.ProList.H_value;

class ChangeTime extends ConfigPage_V2<NetScheduler> {

    protected ChangeTime(Object[] intents) {
        super(intents);
    }

    /**
     * One shared runnable, handed to the sync helper, so the page is rebuilt with the new values
     * once syncing finishes.
     */
    private final Runnable r_repopulateProList = new Runnable() {
        @Override
        public void run() {
            repopulateProList();
        }
    };

    @Override
    protected void onPopulateProList() {

        final H_title sub = mainNode.addChild(new H_title(S.getString(R.string.timeSettings, S.F.C1)));
        sub.addChild(new H_value(S.getString(R.string.date, S.F.C1), ConfigPropHelperForVisPage.getTimeZoneDateUpdater(dev, dev.INDEX_Year)));
        sub.addChild(new H_value(S.getString(R.string.time, S.F.C1), ConfigPropHelperForVisPage.getTimeZoneTimeUpdater(dev, dev.INDEX_Hour)));

        sub.addChild(new H_button(S.getString(R.string.sync, S.F.C1), ZoneStatusHelper.getSyncPhoneTimeRunnable(dev, dev.INDEX_Year, dev.INDEX_TimeZone, r_repopulateProList)));

        // The month registers go through IntRegAccess_Offset with 1, unlike the week registers, to
        // shift between the register's numbering and the position in MonthsHelper's list of month
        // names.
        IntRegAccess_Offset activeMonthOffset = new IntRegAccess_Offset(dev.getConfigProperty(dev.INDEX_DSTactiveMonth), 1);
        IntRegAccess_Offset deactiveMonthOffset = new IntRegAccess_Offset(dev.getConfigProperty(dev.INDEX_DSTdeactiveMonth), 1);
        ConfigProperty activeWeekA = dev.getConfigProperty(dev.INDEX_DSTactiveWeek);
        ConfigProperty deactiveWeekA = dev.getConfigProperty(dev.INDEX_DSTdeactiveWeek);

        final H_title DST_subtitle = mainNode.addChild(new H_title(S.getString(R.string.daylightSavingsTime, S.F.C1)));

        DST_subtitle.addChild(H_binary.fromIntHolder(S.getString(R.string.adjustClockAutomatically, S.F.C1), dev.getConfigProperty(dev.INDEX_DaylightEnable), BinaryHandler.BoolType.EnabledDisabled));
        H_multSel activeMonthSel = new H_multSel(S.getString(R.string.activateMonth, S.F.C1), activeMonthOffset, MonthsHelper.getStringList());
        DST_subtitle.addChild(activeMonthSel);

        // Week labels are numbered from the given prefix with the arguments 1 and 5; the same
        // array serves both the start and end week selectors, which take the raw week registers.
        String[] weekArr = StringArrayHelper.getNumeratedArray(S.getString(R.string.week, S.F.C1, S.F.AS) + "#", 1, 5);
        DST_subtitle.addChild(new H_multSel(S.getString(R.string.week, S.F.C1), activeWeekA, weekArr));

        H_multSel deactivateMonthSel = new H_multSel(S.getString(R.string.deactivateMonth, S.F.C1), deactiveMonthOffset, MonthsHelper.getStringList());
        DST_subtitle.addChild(deactivateMonthSel);

        DST_subtitle.addChild(new H_multSel(S.getString(R.string.week, S.F.C1), deactiveWeekA, weekArr));
    }

    @Override
    protected String onGetPageSubtitle() {
        return S.getString(R.string.timeSettings, S.F.C1);
    }
}
