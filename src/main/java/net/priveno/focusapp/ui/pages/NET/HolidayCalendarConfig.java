/*
 * Shows the scheduler's holiday calendars as a list of year views, with add and delete controls in
 * a title node. Each population rebuilds a local list of the routines that have a valid index in
 * the scheduler and sorts it by name. A ListManager then turns each routine into an H_yearDisplay.
 * Adding and deleting change the device's routine list first and then repopulate, so the page is
 * rebuilt from that list.
 */
package net.priveno.focusapp.ui.pages.NET;

import Helpers.ComparatorHelper;
import Helpers.NumHelper;
import Helpers.S;
import Helpers.SimpleExtractor;
import Helpers.SimpleHolder;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.AnnualRoutine;
import net.priveno.focusapp.model.NetScheduler;
import net.priveno.focusapp.registersManagement.TextReg_tmp;
import net.priveno.focusapp.ui.Dev_page;
import net.priveno.focusapp.ui.tools.ProList.H_managerTitle;
import net.priveno.focusapp.ui.tools.ProList.ListManager;
import net.priveno.focusapp.ui.tools.Tools.EditTxtElem.EditTxtHandler_TextReg;
import net.priveno.focusapp.ui.tools.Tools.EditTxtElem.TxtBoxV2_string;
import net.priveno.focusapp.ui.tools.Tools.SpinnerPriveno.NativeDDL;
import net.priveno.focusapp.ui.tools.Tools.SpinnerPriveno.SelInfo;

class HolidayCalendarConfig extends Dev_page<NetScheduler> {

    @Override
    protected String onGetPageSubtitle() {
        return S.getString(R.string.holidayCalendar_pl, S.F.C1);
    }

    public HolidayCalendarConfig(Object[] params) {
        super(params);
    }

    @Override
    protected boolean isVisPage() {
        return false;
    }

    /**
     * Filtered, name-sorted routines that back the list manager. The list is cleared and refilled
     * on every population.
     */
    final LinkedList<AnnualRoutine> list = new LinkedList<>();
    /**
     * Index of the selected calendar, starting at 0.
     */
    final SimpleHolder<Integer> calendarSel = new SimpleHolder<>(0);

    /**
     * Falls back to 0 whenever the stored index fails the isWithin check against 0 and size-1, for
     * example after a deletion shortens the list.
     */
    void ensureSelBounds() {
        if (!NumHelper.isWithin(calendarSel.read(), 0, list.size() - 1))
            calendarSel.write(0);
    }

    @Override
    protected void onPopulateProList() {
        // Cleared first because population runs again after each add or delete, and the manager is
        // given this same list instance.
        list.clear();


        for (final AnnualRoutine annualRoutine : dev.annualRoutineList) {

            // Routines whose scheduler index is reported invalid are left out of the page.
            if (!AnnualRoutine.isAnnualRoutineIdInvalid(annualRoutine.getIndexInNetSched()))
                list.add(annualRoutine);

        }

        Comparator<AnnualRoutine> comp = ComparatorHelper.fromSrcAndExtractor(ComparatorHelper.alphabetic, new SimpleExtractor<String, AnnualRoutine>() {
            @Override
            public String extract(AnnualRoutine src) {
                return src.getName();
            }
        });

        // Sorted by name, so the displayed order does not follow the scheduler's index order.
        Collections.sort(list, comp);
        ensureSelBounds();

        mainNode.addChild(new H_managerTitle(
                S.getString(R.string.holidayCalendar_pl, S.F.C1), H_managerTitle.Type.DELETE_ADD
        ) {

            @Override
            protected void onAddClicked() {

                final EditTxtHandler_TextReg eth = new EditTxtHandler_TextReg(new TextReg_tmp(
                        S.getString(R.string.calendar, S.F.C1), 16));

                TxtBoxV2_string.requestDisplay(S.getString(R.string.newCalendarName, S.F.C1), eth, new Runnable() {
                    @Override
                    public void run() {

                        dev.AddCalendar(eth.readRegVal());

                        // The selection is set to the last index of the device's list.
                        // ensureSelBounds resets it to 0 if that index lies past the filtered
                        // list.
                        calendarSel.write(dev.annualRoutineList.size() - 1);
                        repopulateProList();
                    }
                });

            }

            @Override
            public String getEmptyText() {
                return S.getString(R.string.none__masculine, S.F.C1);
            }

            @Override
            public void onDeleteClicked() {
                // One dropdown entry per shown calendar. Choosing one removes that calendar by its
                // scheduler index and rebuilds the page.
                LinkedList<SelInfo> ddlList = new LinkedList<>();
                for (final AnnualRoutine annualRoutine : HolidayCalendarConfig.this.list) {
                    ddlList.add(new SelInfo(annualRoutine.getName()) {
                        @Override
                        public void onClicked() {

                            dev.RemoveCalendar(annualRoutine.getIndexInNetSched());
                            repopulateProList();
                        }
                    });
                }

                new NativeDDL(S.getString(R.string.s_deleteCalendar, S.F.C1), ddlList).launch();
            }

            @Override
            public boolean hasEnoughChildrenToDelete() {
                // Deletion is offered only while the title node has more than one child.
                return children.size() > 1;
            }

            @Override
            public boolean canAddMore() {
                // Adding stops at 16 calendars, counted on the filtered list.
                return HolidayCalendarConfig.this.list.size() < 16;
            }
        }).setManager(new ListManager<AnnualRoutine, H_yearDisplay>(list) {
            @Override
            protected H_yearDisplay onCreateChild(AnnualRoutine src) {
                return new H_yearDisplay(dev, HolidayCalendarConfig.this, src);
            }
        });


    }
}
