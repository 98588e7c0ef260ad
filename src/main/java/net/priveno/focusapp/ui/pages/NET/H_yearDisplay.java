/*
 * Renders one annual holiday routine as a node in the device's list, drawn as a full-year calendar
 * grid in which each day cell toggles holiday status. The constructor captures the routine and the
 * device type. onDecorateCustomLayout then fills the calendar_year layout: it wires renaming on
 * the title for scheduler devices, numbers and colours every day cell from the routine, and hooks
 * a month strip that scrolls the horizontal calendar. Each day click writes into the AnnualRoutine
 * through toggleIsHoliday and repaints only that cell through updateDayGraphics.
 */
package net.priveno.focusapp.ui.pages.NET;

import CynoZa.MonthsHelper;

import Helpers.NumHelper;
import Helpers.S;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.AnnualRoutine;
import net.priveno.focusapp.model.DevType;
import net.priveno.focusapp.registersManagement.TextReg_tmp;
import net.priveno.focusapp.ui.pages.Templates.ProListPage;
import net.priveno.focusapp.ui.tools.ProList.H_node;
import net.priveno.focusapp.ui.tools.ProList.KeyLinked;
import net.priveno.focusapp.ui.tools.ProList.ScrollViewPL;
import net.priveno.focusapp.ui.tools.Tools.EditTxtElem.EditTxtHandler_TextReg;
import net.priveno.focusapp.ui.tools.Tools.EditTxtElem.TxtBoxV2_string;

public class H_yearDisplay extends H_node<Void> implements KeyLinked<AnnualRoutine> {


    /**
     * Month container ids in calendar order. Index x maps to month x+1 and to
     * MonthsHelper.Months.values()[x], so this array and the enum must stay in the same order.
     */
    private final int[] ids_months = {
            R.id.calendar_month_1, R.id.calendar_month_2, R.id.calendar_month_3, R.id.calendar_month_4,
            R.id.calendar_month_5, R.id.calendar_month_6, R.id.calendar_month_7, R.id.calendar_month_8,
            R.id.calendar_month_9, R.id.calendar_month_10, R.id.calendar_month_11, R.id.calendar_month_12};

    /**
     * Five week rows per month, each holding the seven day cells listed in indices_days. The fifth
     * row uses only its first three cells.
     */
    private final int[] idices_weeks = {R.id.calendar_month_week_1, R.id.calendar_month_week_2, R.id.calendar_month_week_3, R.id.calendar_month_week_4, R.id.calendar_month_week_5};
    private final int[] indices_days = {R.id.calendar_week_day1, R.id.calendar_week_day2, R.id.calendar_week_day3, R.id.calendar_week_day4, R.id.calendar_week_day5, R.id.calendar_week_day6, R.id.calendar_week_day7};
    private final AnnualRoutine ar;
    private final ProListPage proList;
    /**
     * Read once from the device at construction, so a later change of device type does not alter
     * how this node is drawn.
     */
    private final DevType devType;


    public H_yearDisplay(net.priveno.focusapp.model.Device device, ProListPage proList, AnnualRoutine ar) {
        super(ar.getNameReader());
        this.ar = ar;
        this.proList = proList;
        this.devType = device.getType();


    }



    /**
     * Scheduler devices get the custom year layout only when rowColor is set, and a direct-link
     * cell otherwise. Every other device type always gets the custom layout.
     */
    @Override
    protected ScrollViewPL.CellType getCellType(boolean rowColor, boolean even, boolean hasChildren) {
        if (devType == DevType.SCHED) {
            if (rowColor)
                return ScrollViewPL.CellType.custom;

            return ScrollViewPL.CellType.directLink;
        } else return ScrollViewPL.CellType.custom;
    }

    @Override
    protected void onClicked() {
        // Makes this routine the current node in the hierarchy.
        getHierarchyManager().navigateToNode(this);
    }

    @Override
    protected Integer onGetCustomLayout() {
        return R.layout.calendar_year;
    }

    @Override
    protected void onDecorateCustomLayout(LinearLayout mainView, View convertView) {

        View titleSpace = mainView.findViewById(R.id.calendar_title_space);

        // Only scheduler devices show the title with a pen icon, and tapping it renames the
        // routine. For other device types the title space is hidden.
        if (devType == DevType.SCHED) {
            ((TextView) titleSpace.findViewById(R.id.calendar_title)).setText(ar.getName());

            ((ImageView) titleSpace.findViewById(R.id.calendar_button)).setImageResource(R.drawable.pen_48x48);

            titleSpace.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A fresh register seeded with the current name is built on each tap.
                    final EditTxtHandler_TextReg eth = new EditTxtHandler_TextReg(new TextReg_tmp(ar.getName(), 16));

                    TxtBoxV2_string.requestDisplay(S.getString(R.string.renameHolidayCalendar, S.F.C1), eth, new Runnable() {
                        @Override
                        public void run() {
                            ar.setName(eth.readRegVal());
                            // Re-navigating rebuilds the current node so the new name appears in
                            // the title.
                            getHierarchyManager().reNavigateToCurrentNode();
                        }
                    });


                }
            });

        } else {
            titleSpace.setVisibility(View.GONE);

        }
        mainView.setBackgroundColor(Color.WHITE);


        LinearLayout v_month, v_week;
        for (int x = 0; x < 12; x++) {

            v_month = (LinearLayout) mainView.findViewById(ids_months[x]);


            // Relies on the Months enum listing January first, in calendar order.
            final MonthsHelper.Months month = MonthsHelper.Months.values()[x];

            TextView v_month_title = (TextView) v_month.findViewById(R.id.calendar_month_title);

            v_month_title.setText(month.getName(false, true));
            v_month_title.setTextColor(Color.BLACK);
            for (int w = 1; w <= 5; w++) {
                v_week = (LinearLayout) v_month.findViewById(idices_weeks[w - 1]);

                // The fifth row only holds days 29 to 31, so it fills three cells.
                int daysInWeek = (w == 5) ? 3 : 7;
                for (int d = 1; d <= daysInWeek; ++d) {

                    // Days are numbered straight across rows of seven, not by weekday. For
                    // example, row 2 cell 1 is day 8 and row 5 cell 3 is day 31.
                    final int dayId = (w - 1) * 7 + d;

                    View v_weekDayParent = v_week.findViewById(indices_days[d - 1]);

                    final ViewGroup v_day = (ViewGroup) v_weekDayParent.findViewById(R.id.calendar_day_foreground);

                    TextView v_text = (TextView) v_day.findViewById(R.id.calendar_day_text);


                    v_text.setText(String.valueOf(dayId));
                    // One-based month number captured for each cell. For example, x = 1 gives 2,
                    // which is the value passed to the routine for the second month.
                    final int monthID = x + 1;
                    v_day.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The cell is toggled first and then repainted from the routine, so
                            // its colour reflects the stored state rather than a local flag.
                            ar.toggleIsHoliday(monthID, dayId);
                            updateDayGraphics(monthID, dayId, v_day);


                        }
                    });

                    // Paints the cell's initial state when it is set up.
                    updateDayGraphics(monthID, dayId, v_day);
                }
            }

            int daysCount = month.getDaysCount();


            LinearLayout v_parent = ((LinearLayout) v_month.findViewById(R.id.calendar_month_week_5));

            // Cells 4 to 7 of the fifth row never receive a day number and are always hidden.
            v_parent.findViewById(R.id.calendar_week_day7).setVisibility(View.INVISIBLE);
            v_parent.findViewById(R.id.calendar_week_day6).setVisibility(View.INVISIBLE);
            v_parent.findViewById(R.id.calendar_week_day5).setVisibility(View.INVISIBLE);
            v_parent.findViewById(R.id.calendar_week_day4).setVisibility(View.INVISIBLE);

            // Day 29 stays visible in every month (leap years)
            if (daysCount < 31) {
                // A month with fewer than 31 days hides the 31st cell, and one with fewer than 30
                // also hides the 30th. For example, a 30-day month hides only day 31.
                v_parent.findViewById(R.id.calendar_week_day3).setVisibility(View.INVISIBLE);
                if (daysCount < 30) {
                    v_parent.findViewById(R.id.calendar_week_day2).setVisibility(View.INVISIBLE);
                }

            }
        }
        ViewGroup v_monthLinesSelDisableAll = (ViewGroup) mainView.findViewById(R.id.month_selection);

        final HorizontalScrollView hsv = (HorizontalScrollView) mainView.findViewById(R.id.horizontal_scrollview);
        final View content = hsv.findViewById(R.id.horizontal_scrollview_content);


        // Dragging over the month strip scrolls the calendar horizontally. The handler returns
        // true for every event, so it keeps receiving the rest of the gesture.
        v_monthLinesSelDisableAll.setOnTouchListener(new View.OnTouchListener() {


            // About one twelfth, the width of one month slot in the strip. half_rel_increment is
            // therefore half a slot, and max_rel_scroll spans eleven slots.
            final float rel_increment = 0.08333F;
            final float half_rel_increment = rel_increment / 2;
            final float max_rel_scroll = 1 - rel_increment;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if (NumHelper.isAmongst(motionEvent.getActionMasked(), MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP)) {
                    float pageWidth = view.getWidth();
                    float contentWidth = content.getWidth() * max_rel_scroll;
                    // Maps the first slot's centre to 0 and the last slot's centre to about 1.
                    // With a 1200 px strip, x = 50 gives 0 and x = 1150 gives about 1.
                    float clickRelPosition = (motionEvent.getX() - pageWidth * half_rel_increment) / (pageWidth * max_rel_scroll);

                    // The fraction is scaled by eleven twelfths of the content width. For example,
                    // 2400 px of content and a fraction of 1 scroll to about 2200.
                    int scrollX = (int) (clickRelPosition * contentWidth);

                    hsv.scrollTo(scrollX, 0);
                }
                return true;
            }
        });

    }


    private void updateDayGraphics(int month, int day, ViewGroup v_day) {
        // Holiday days get the orange resource colour, and all other days get white.
        v_day.setBackgroundColor(ar.isHoliday(month, day) ? v_day.getResources().getColor(R.color.priveno_orange) : Color.WHITE);
    }

    @Override
    protected Void onGetCurrentVal() {
        // This Void-typed node has no value, so it returns null.
        return null;
    }

    @Override
    public AnnualRoutine getMyLinkedKey() {
        return ar;
    }

    @Override
    public String getValueString() {
        return null;
    }
}
