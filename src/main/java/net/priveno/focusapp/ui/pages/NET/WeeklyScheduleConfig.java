/*
 * Shows a NetScheduler's weekly routines and lets the user add, delete and edit them. Each
 * populate copies the routine list, drops routines whose index fails isRoutineIdValid, sorts the
 * rest by name and shows each as a forward-link row. Each row holds a schedule content editor, a
 * copy-day control and two holiday-calendar buttons. The title's add action asks for a name and
 * calls AddSchedule, and its delete action offers a multi-select and calls RemoveSchedule. Both
 * actions rebuild the page afterwards.
 */
package net.priveno.focusapp.ui.pages.NET;

import Helpers.ActionWithValue;
import Helpers.ComparatorHelper;
import Helpers.S;
import Helpers.SimpleExtractor;
import Helpers.SimpleHolder;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.NetScheduler;
import net.priveno.focusapp.model.WeeklyRoutine;
import net.priveno.focusapp.ui.Dev_page;
import net.priveno.focusapp.ui.pages.Shared.H_scheduleContent;
import net.priveno.focusapp.ui.tools.ProList.H_forwardLink;
import net.priveno.focusapp.ui.tools.ProList.H_managerTitle;
import net.priveno.focusapp.ui.tools.ProList.KeyLinked;
import net.priveno.focusapp.ui.tools.ProList.ListManager;
import net.priveno.focusapp.ui.tools.Tools.EditTxtElem.EditTxtHandler_TextReg;
import net.priveno.focusapp.ui.tools.Tools.EditTxtElem.TxtBoxV2_string;
import net.priveno.focusapp.ui.tools.Tools.SpinnerPriveno.BigSpinner_native;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;

import static Helpers.S.F.C1;
import static Helpers.S.F.PL;

public class WeeklyScheduleConfig extends Dev_page<NetScheduler> {

	public WeeklyScheduleConfig(Object[] params) {
		super(params);
	}

	@Override
	protected void onPopulateProList() {

		// Working on a copy means the filtering and sorting below never reorder or shrink
		// dev.weeklyRoutineList itself.
		List<WeeklyRoutine> copyList = new LinkedList<>(dev.weeklyRoutineList);
		for(Iterator<WeeklyRoutine> itr = copyList.iterator(); itr.hasNext();)
			if(!WeeklyRoutine.isRoutineIdValid(itr.next().getIdxInOwner()))
				itr.remove();


		Collections.sort(copyList, ComparatorHelper.fromSrcAndExtractor(ComparatorHelper.alphabetic, new SimpleExtractor<String, WeeklyRoutine>() {
			@Override public String extract(WeeklyRoutine val) { return val.getName(); }
		} ) );

		ListManager<WeeklyRoutine, H_combo> manager = new ListManager<WeeklyRoutine, H_combo>(copyList) {

			@Override
			protected H_combo onCreateChild(WeeklyRoutine val) { return new H_combo(val); }

		};

		class RoutineTitle extends H_managerTitle {

			RoutineTitle(CharSequence title, Type type) { super( title, type ); }

			@Override public String getEmptyText() { return S.getString ( R.string.none__feminine, C1); }

			@Override
			protected void onAddClicked() {
				// The text box starts empty; on confirm, the entered string becomes the new
				// routine's name and the page is rebuilt.
				final EditTxtHandler_TextReg eth = new EditTxtHandler_TextReg(new SimpleHolder( "" ), 1, 16);
				TxtBoxV2_string.requestDisplay(S.getString(R.string.newScheduleName, C1), eth , new Runnable() {
					@Override public void run() {
						dev.AddSchedule( eth.getString() );
						repopulateProList();
					}
				} );

			}

			@Override public void onDeleteClicked() {

				// The choices come from dev's full list, so this can include routines that the
				// validity filter hid from the page.
				LinkedHashSet<WeeklyRoutine> list = new LinkedHashSet<>(dev.weeklyRoutineList);

				SimpleExtractor<CharSequence,WeeklyRoutine> extr = new SimpleExtractor<CharSequence, WeeklyRoutine>() { @Override public CharSequence extract(WeeklyRoutine packet) {return packet.getName();} };

				BigSpinner_native.launch_multipleSel(false, S.getString(R.string.deleteRoutine, C1), list,extr,new ActionWithValue<LinkedHashSet<WeeklyRoutine>>(){

					@Override
					public void run(LinkedHashSet<WeeklyRoutine> selected) {
						// Removing every routine is refused with a toast and nothing is removed.
						// For example, with 3 routines, selecting all 3 is refused, while
						// selecting 2 removes both.
						if(selected.size()==dev.weeklyRoutineList.size())
							AppContext.toast_long(S.getString(R.string.s_mustHaveAtLeastOneRoutine));
						else{

							for(WeeklyRoutine toRemove : selected)
								dev.RemoveSchedule( toRemove );

							repopulateProList();
						}
					}
				});

			}

			/**
			 * Delete is enabled only with at least 2 shown rows; this counts displayed children,
			 * whereas the guard above counts dev's full list.
			 */
			@Override public boolean hasEnoughChildrenToDelete() { return children.size() > 1; }
			/**
			 * Adding stays possible while dev holds fewer than 16 routines.
			 */
			@Override public boolean canAddMore() { return dev.weeklyRoutineList.size() < 16; }

		}

		mainNode.addChild(new RoutineTitle(S.getString(R.string.weeklySchedule, C1, PL), H_managerTitle.Type.DELETE_ADD) ).setManager(manager);

	}

	@Override protected String onGetPageSubtitle() { return S.getString(R.string.weeklySchedule, C1); }

	@Override protected boolean isVisPage() { return false; }

	/**
	 * Expandable row for one routine, holding its editors as children and keyed to the routine for
	 * the list manager.
	 */
	private class H_combo extends H_forwardLink implements KeyLinked<WeeklyRoutine>{

		private final WeeklyRoutine wr;

		private H_combo(WeeklyRoutine wr){
			super(wr.getName() );
			this.wr=wr;
			this.addChild(
					new H_scheduleContent(dev, wr) );
			this.addChild(
					new H_scheduleContent.H_copyDay( dev, wr ) );

			// One holiday-calendar selection button each for calendar slots 1 and 2.
			addChildren_ns(
					H_scheduleContent.getButtonForSelHolidayCal(dev,wr, 1),
					H_scheduleContent.getButtonForSelHolidayCal(dev,wr, 2) );
		}


		@Override public WeeklyRoutine getMyLinkedKey() { return this.wr; }
	}

}
