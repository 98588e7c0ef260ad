/*
 * Shows a weekly routine as an editable grid of switching times, with one row per day and eight
 * columns whose headers alternate ON and OFF. NetScheduler devices get 9 rows (seven weekdays plus
 * two holiday rows); other devices get 8 rows. onDecorateCustomLayout binds the layout rows and
 * cells and installs r_updateCell, which redraws one cell from the routine. Tapping a cell goes
 * through requestChangeTime: it opens a time editor, writes the confirmed value to the routine,
 * then refreshes only that cell through r_updateCell. A static factory builds the button that
 * picks a holiday calendar, and the nested H_copyDay button copies one day's times onto other
 * chosen days.
 */
package net.priveno.focusapp.ui.pages.Shared;

import CynoZa.DaysHelper;
import CynoZa.DaysHelper.Days;
import CynoZa.TimeHelper;

import Helpers.ActionWithValue;
import Helpers.ListHelper;
import Helpers.S;
import Helpers.SimpleExtractor;
import Helpers.SimpleHolder;

import android.graphics.Color;
import android.graphics.Point;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.AnnualRoutine;
import net.priveno.focusapp.model.DevType;
import net.priveno.focusapp.model.Device;
import net.priveno.focusapp.model.NetScheduler;
import net.priveno.focusapp.model.WeeklyRoutine;
import net.priveno.focusapp.ui.tools.ProList.H_button;
import net.priveno.focusapp.ui.tools.ProList.H_node;
import net.priveno.focusapp.ui.tools.ProList.KeyLinked;
import net.priveno.focusapp.ui.tools.ProList.ScrollViewPL;
import net.priveno.focusapp.ui.tools.Tools.EditTxtElem.EditTextAccess_HHMM.Time__H_M;
import net.priveno.focusapp.ui.tools.Tools.EditTxtElem.EditTxtHandler_TextReg;
import net.priveno.focusapp.ui.tools.Tools.EditTxtElem.TxtBoxV2_HHMM;
import net.priveno.focusapp.ui.tools.Tools.EditTxtElem.TxtBoxV2_string;
import net.priveno.focusapp.ui.tools.Tools.SpinnerPriveno.BigSpinner_native;
import net.priveno.focusapp.ui.tools.Tools.SpinnerPriveno.NativeDDL;
import net.priveno.focusapp.ui.tools.Tools.SpinnerPriveno.SelInfo;
import net.priveno.focusapp.ui.tools.Tools.Txt.StringUpdater;

public class H_scheduleContent extends H_node<Void> implements KeyLinked<WeeklyRoutine> {

    private final WeeklyRoutine wr;
    /**
     * Sized for the largest grid (9 rows). All nine row views are looked up, but only the first
     * days_count rows are filled and made clickable.
     */
    private final LinearLayout [] lines = new LinearLayout[9];
    /**
     * Set in onDecorateCustomLayout and later called by requestChangeTime. A cell can only be
     * clicked after the grid is decorated, so it is set by then.
     */
    private ActionWithValue<Point> r_updateCell;

    /*******************************************************************************************************/
    /****CONSTRUCTOR**************************************************************************************/

    private final Device dev;
    /**
     * 9 for NetScheduler (two holiday rows), 8 otherwise (one holiday row). This bounds every row
     * loop and decides which holiday row is hidden.
     */
    private final int days_count;
    public H_scheduleContent(Device dev, WeeklyRoutine wr) {

        // A NetScheduler node is labelled by the routine's own name reader; other devices get a
        // generic localized weekly-routine label.
        super(dev instanceof NetScheduler ? wr.getNameReader(): S.getString(R.string.weeklyRoutine, S.F.C1));
        this.dev = dev;
        this.wr = wr;
        days_count =  dev instanceof NetScheduler ? 9 : 8;
    }

    @Override
    protected ScrollViewPL.CellType getCellType(boolean withNameSpace, boolean withValue, boolean linkable) {
        // Only a NetScheduler node asked for a linkable cell becomes a direct link; every other
        // case is drawn with the custom grid layout.
        return dev instanceof NetScheduler ?
                linkable ? ScrollViewPL.CellType.directLink : ScrollViewPL.CellType.custom :
                ScrollViewPL.CellType.custom;
    }

    @Override
    protected void onClicked() {
        getHierarchyManager().navigateToNode(this);
    }

    @Override
    protected Integer onGetCustomLayout() {
        return R.layout.schedule_grid;
    }

    @Override
    protected void onDecorateCustomLayout(final LinearLayout v, View parent) {

        v.setBackgroundColor(Color.WHITE);

        //TITLE
        final View titleSpace = v.findViewById(R.id.schedule_title_space);
        // Only SCHED devices get an editable title with a pen icon; for all other devices the
        // whole title area is removed with GONE.
        if(dev.getType() == DevType.SCHED) {
            ((TextView) titleSpace.findViewById(R.id.schedule_title)).setText(wr.getName());
            ImageView penButton = (ImageView) titleSpace.findViewById(R.id.schedule_button);
            penButton.setImageResource(R.drawable.pen_48x48);
            penButton.setColorFilter(Color.WHITE);
            titleSpace.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The editor starts from the current routine name. On confirm the name is
                    // written back and the current node is re-navigated, so the title text is
                    // rebuilt.
                    final EditTxtHandler_TextReg eth = new EditTxtHandler_TextReg(
                            new SimpleHolder<>(wr.getName()), 1, 16);

                    TxtBoxV2_string.requestDisplay(S.getString(R.string.name, S.F.C1), eth,
                            new Runnable() {@Override public void run() {
                        wr.setName(eth.readRegVal());
                        getHierarchyManager().reNavigateToCurrentNode();
                    }});
                }
            });
        }else{
            titleSpace.setVisibility(View.GONE);
        }

        //LINES
        lines[0] = (LinearLayout) v.findViewById(R.id.line_sunday);
        // Row order fixes the day index: 0 is Sunday through 6 Saturday, then 7 and 8 are the
        // holiday rows. Index i is the index passed to DaysHelper.getWithIdx and becomes day id
        // i+1 in the routine.
        lines[1] = (LinearLayout) v.findViewById(R.id.line_monday);
        lines[2] = (LinearLayout) v.findViewById(R.id.line_tuesday);
        lines[3] = (LinearLayout) v.findViewById(R.id.line_wednesday);
        lines[4] = (LinearLayout) v.findViewById(R.id.line_thursday);
        lines[5] = (LinearLayout) v.findViewById(R.id.line_friday);
        lines[6] = (LinearLayout) v.findViewById(R.id.line_saturday);
        lines[7] = (LinearLayout) v.findViewById(R.id.line_hol1);
        lines[8] = (LinearLayout) v.findViewById(R.id.line_hol2);

        // One id per column; column j becomes period id j+1 in the routine.
        final int [] spotIds = {R.id.idx_dayspot_0, R.id.idx_dayspot_1, R.id.idx_dayspot_2,
                R.id.idx_dayspot_3,R.id.idx_dayspot_4, R.id.idx_dayspot_5,R.id.idx_dayspot_6,R.id.idx_dayspot_7};

        //ON / OFF LINE
        LinearLayout onoff_line = (LinearLayout) v.findViewById(R.id.line_onoff);
        // INVISIBLE rather than GONE keeps the label's width in the header row, so its ON/OFF
        // cells line up with the time columns below.
        onoff_line.findViewById(R.id.day_text).setVisibility(View.INVISIBLE);
        TextView[] onOffElems = new TextView[8];
        for(int i =0 ; i < 8; i++){
            onOffElems[i] = (TextView) onoff_line.findViewById(spotIds[i]).findViewById(R.id.time_text);
        }
        for(int i =0 ; i < 8; i++){
            // Even columns are ON and odd columns are OFF, e.g. columns 0, 2, 4, 6 read ON.
            onOffElems[i].setText(i % 2 == 0 ?"ON" : "OFF");
        }

        //DAYS LINES
        for(int i =0 ; i < days_count; i++){
            ((TextView) lines[i].findViewById(R.id.day_text)).setText(DaysHelper.getWithIdx(i, true, false));
            }

        // Indexed [day][column], matching the Point(x = day, y = column) that r_updateCell
        // receives.
        final TextView[][] all_textViews = new TextView[days_count][8];

        //CallBacks
        r_updateCell = new ActionWithValue<Point>() {
            @Override
            public void run(Point rxy) {
                // Converts the 0-based indices to the routine's 1-based ids. For example, Point(0,
                // 1) reads day id 1 (the Sunday row) and period id 2 (the first OFF column); an
                // empty slot shows "-".
                Time__H_M time = wr.getScheduleTimeWithIds(rxy.x + 1, rxy.y + 1);
                String text = time == null ? "-" : TimeHelper.humanTimeReader__AM_PM.extract(time);
                all_textViews[rxy.x][rxy.y].setText(text);
            }
        };


        // DAYLINE
        for(int i =0 ; i < days_count; i++){
            TextView[] row_tv = all_textViews[i];
            for(int j = 0; j < 8; j++){
                row_tv[j] = (TextView) lines[i].findViewById(spotIds[j]).findViewById(R.id.time_text);
            }
            for(int j = 0; j < 8; j++){
                // Copies of the loop counters, because the anonymous listener can only capture
                // final locals.
                final int finalIdx_day = i;
                final int finalIdx_spot = j;
                row_tv[j].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestChangeTime(finalIdx_day, finalIdx_spot);
                    }
                });
                // Fills each cell with its current value right after its listener is attached.
                r_updateCell.run(new Point(i, j));
            }
        }

        //HIDE UNUSED LINES
        if(days_count == 8){//Hide second holiday line
            // Without a NetScheduler only one holiday row exists, so the second one is removed.
            v.findViewById(R.id.line_hol2).setVisibility(View.GONE);
        }
        // The divider is hidden on the last visible row: index 7 for 8 rows, index 8 for 9 rows.
        lines[days_count - 1].findViewById(R.id.vertical_line).setVisibility(View.GONE);


    }

    private void requestChangeTime(final int idx_day, final int idx_spot) {

        // The same 0-based to 1-based mapping as r_updateCell, so the write lands on the cell that
        // was tapped.
        final int dayId =  idx_day + 1, periodId = idx_spot + 1;
        Time__H_M rt = wr.getScheduleTimeWithIds(dayId, periodId);
        // An empty slot opens the editor at 00:00.
        final Time__H_M rtt = rt == null ? new Time__H_M(0,0) : rt;
        final SimpleHolder<Time__H_M> tmpReg = new SimpleHolder<>(rtt);

        // Input is bounded from 00:00 to 23:59. On confirm the holder's value is stored and only
        // this cell is redrawn, not the whole grid.
        TxtBoxV2_HHMM.requestDisplay(tmpReg, TimeHelper.humanTimeReader__AM_PM,
                new Time__H_M(0, 0),
                new Time__H_M(23, 59),
                new Runnable() {
                    @Override
                    public void run() {
                        wr.setScheduleTimeWithIds(dayId, periodId, tmpReg.read());
                        r_updateCell.run(new Point(idx_day, idx_spot));
                    }
                });
    }


    @Override
    public WeeklyRoutine getMyLinkedKey() {
        return wr;
    }

    /**
     * Builds the NetScheduler button that assigns an annual routine to holiday slot holidayId. The
     * label uses the first-holiday text when holidayId is 1 and the second-holiday text for any
     * other value. slotIndex is the 0-based slot stored in the weekly routine.
     */
    public static H_button getButtonForSelHolidayCal(final NetScheduler sched, final WeeklyRoutine wr,
                                                     final int holidayId) {

        final int slotIndex = holidayId - 1;

        StringUpdater labelUpdater = new StringUpdater() {
            final String label = S.getString(holidayId == 1 ? R.string.s_holiday1Source :
                    R.string.s_holiday2Source, S.F.C1, S.F.ACS);
            @Override
            public String toString() {
                // The label is recomputed on every toString, so it always shows the current
                // assignment. It searches for a routine with a valid index equal to the stored id;
                // if none matches, or the lookup throws, the "none" text stays.
                int arIdx = wr.getAnnualRoutineId(holidayId -1);
                String name =  S.getString(R.string.none__feminine, S.F.C1);
                try{//Try to retrieve name
                    for(AnnualRoutine ar : sched.annualRoutineList){
                        if(!AnnualRoutine.isAnnualRoutineIdInvalid(ar.getIndexInNetSched())
                                && ar.getIndexInNetSched() == arIdx){
                            name = ar.getName();
                            break;
                        }
                    }
                }catch (Exception e){}

                return label + " " + name;
            }
        };
        return new H_button(labelUpdater, null){
            @Override
            public void handleRightButtonDecoration(ImageView im) {
                im.setImageResource(R.drawable.pen_48x48);
                im.setColorFilter(im.getResources().getColor(R.color.blue_cg));
            }

            @Override
            protected void onClicked() {
                List<SelInfo> si_list = new LinkedList<>();
                si_list.add(new SelInfo(S.getString(R.string.none__feminine, S.F.C1)) {
                    @Override
                    public void onClicked() {
                        // Choosing "none" stores 255 in the slot, which the label lookup then
                        // matches to no routine.
                        wr.setAnnualRoutineId(slotIndex, 255);
                        getHierarchyManager().updateUponRegisterChange();
                    }
                });
                for(final AnnualRoutine annualRoutine: sched.annualRoutineList) {
                    // The same validity filter as the label lookup, so every routine offered here
                    // can also be shown by name.
                    if(!AnnualRoutine.isAnnualRoutineIdInvalid(annualRoutine.getIndexInNetSched())){
                        SelInfo siAR = new SelInfo(annualRoutine.getName()) {
                            @Override
                            public void onClicked() {
                                int arIdx = annualRoutine.getIndexInNetSched();
                                wr.setAnnualRoutineId(slotIndex, arIdx);
                                getHierarchyManager().updateUponRegisterChange();
                            }
                        };

                        si_list.add(siAR);
                    }
                }
                // The list always starts with "none", followed by the valid routines in list
                // order.
                new NativeDDL(S.getString(R.string.calendar, S.F.C1), si_list).launch();
            }
        };


    }

    @Override
    public String getValueString() {
        return null;
    }

    @Override
    protected Void onGetCurrentVal() {
        return null;
    }

    /*******************************************************************************************************/
    /****COPY DAY**************************************************************************************/

    public static class H_copyDay extends H_button {

        private final WeeklyRoutine wr;
        /**
         * Same rule as days_count: 9 for NetScheduler, 8 otherwise.
         */
        private final int daysCount;

        public H_copyDay( Device dev, WeeklyRoutine wr){
            super(S.getString(R.string.copy, S.F.C1), null);
            this.daysCount = dev instanceof NetScheduler ? 9 : 8;
            this.wr = wr;
        }

        @Override
        public void handleRightButtonDecoration(ImageView im) {
            im.setImageResource(R.drawable.copy_48x48);
            im.setColorFilter(im.getResources().getColor(R.color.blue_cg));
        }

        @Override
        protected void onClicked() {
            // Takes the first daysCount Days constants in enum order, and LinkedHashSet keeps that
            // order for the source list. copyDay turns a constant's ordinal into day id ordinal+1,
            // the same id the grid uses for row ordinal.
            final Set<Days> all_source_Days = new LinkedHashSet<>(ListHelper.fromVarArgs(Arrays.copyOf(DaysHelper.Days.values(), daysCount)));
            final SimpleExtractor<CharSequence, Days> dstExtractor = new SimpleExtractor<CharSequence, Days>() {
                @Override
                public CharSequence extract(Days source) {
                    return S.getString(source.getName(),S.F.C1);
                }
            };

            SimpleExtractor<SelInfo, Days> selExtractor = new SimpleExtractor<SelInfo, Days>() {
                @Override
                public SelInfo extract(final Days src) {
                    return new SelInfo(S.getString(src.getName(),S.F.C1)) {
                        @Override
                        public void onClicked() {
                            // Destinations are every offered day except the source, so a day is
                            // never copied onto itself.
                            LinkedHashSet<Days> allDest =  new LinkedHashSet<>(all_source_Days);
                            allDest.remove(src);
                            BigSpinner_native.launch_multipleSel(
                                    false,
                                    S.getString(R.string.copyTo, S.F.C1)+"...",
                                    allDest,
                                    dstExtractor,
                                    new ActionWithValue<LinkedHashSet<Days>>() {
                                @Override
                                public void run(LinkedHashSet<Days> selDstDays) {
                                    // Each chosen destination is copied first, and the page is
                                    // refreshed once at the end.
                                    for(Days destDay: selDstDays){
                                        copyDay( src, destDay);
                                    }
                                    getHierarchyManager().updateUponRegisterChange();
                                }
                            });
                        }
                    };
                }
            };

            List<SelInfo> si_list =  ListHelper.fromExtractor(all_source_Days, selExtractor, null);
            new NativeDDL(S.getString(R.string.source, S.F.C1), si_list).launch();
        }

        private void copyDay(Days src, Days dst){
            // Ordinal to 1-based day id, e.g. the first constant (ordinal 0) becomes id 1.
            int source =  src.ordinal() + 1, destination = dst.ordinal() + 1;
            wr.copyDay(source, destination);
        }
    }
}
