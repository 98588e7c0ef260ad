/*
 * Builds a page listing a NetScheduler's device-to-routine assignments, with add and delete
 * through a titled list manager. On each populate, null or invalid entries are pruned from
 * dev.deviceWithScheduleList, and a snapshot of what remains feeds both the ListManager and the
 * add dialog. Deleting removes each row's entry from the live list, then notifies dev and rebuilds
 * the page. Adding takes two dialogs: addDeviceDialog offers every free device destination, then
 * addDevDialog_part2 offers the weekly routines and registers the chosen pairing. Clicking an
 * existing row reopens that second dialog for its device and destination.
 */
package net.priveno.focusapp.ui.pages.NET;

import Helpers.S;

import android.graphics.Point;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.DevType;
import net.priveno.focusapp.model.DeviceInformation;
import net.priveno.focusapp.model.DeviceWithSchedule;
import net.priveno.focusapp.model.NetScheduler;
import net.priveno.focusapp.model.NetworkInformation;
import net.priveno.focusapp.model.WeeklyRoutine;
import net.priveno.focusapp.ui.Dev_page;
import net.priveno.focusapp.ui.tools.ProList.H_managerTitle;
import net.priveno.focusapp.ui.tools.ProList.H_value;
import net.priveno.focusapp.ui.tools.ProList.KeyLinked;
import net.priveno.focusapp.ui.tools.ProList.ListManager;
import net.priveno.focusapp.ui.tools.Tools.SpinnerPriveno.NativeDDL;
import net.priveno.focusapp.ui.tools.Tools.SpinnerPriveno.SelInfo;

import static Helpers.S.F.C1;
import static Helpers.S.F.PL;

public class ScheduleDistribution extends Dev_page<NetScheduler> {

	public ScheduleDistribution(Object[] params) {
		super(params);
	}

	private ListManager<DeviceWithSchedule, H_deviceWithSchedule> manager;

	@Override
	protected void onPopulateProList() {

		// Prune in place so neither the snapshot below nor later deletions ever see null or
		// invalid entries.
		Iterator<DeviceWithSchedule> itr = dev.deviceWithScheduleList.iterator();
		DeviceWithSchedule dws;
		while(itr.hasNext()){
			dws = itr.next();
			if(dws==null||!dws.isValid())itr.remove();
		}

		// The manager and the add dialog both work on this snapshot, so removals from dev's live
		// list must be mirrored separately, as onSingleDeleteAction does.
		final LinkedList<DeviceWithSchedule> copyList = new LinkedList<>(dev.deviceWithScheduleList);

		manager = new ListManager<DeviceWithSchedule, H_deviceWithSchedule>(copyList){
			@Override protected H_deviceWithSchedule onCreateChild(DeviceWithSchedule k) {
				return new H_deviceWithSchedule( k );
			}
			@Override protected void onSingleDeleteAction(H_deviceWithSchedule child){
				super.onSingleDeleteAction(child);
				dev.deviceWithScheduleList.remove(child.getMyLinkedKey() );
			}
			// Rebuilding after the deletes also takes a fresh snapshot, so the manager's list
			// matches dev's list again.
			@Override protected void onPostDelete() {
				dev.onDeletedDeviceWithSchedulesOverload();
				repopulateProList();
			}
		};

		H_managerTitle title = new H_managerTitle( S.getString(R.string.device, C1,PL), H_managerTitle.Type.DELETE_ADD ){
			@Override public String getEmptyText() { return S.getString ( R.string.none__masculine,C1 ); }

			@Override public void onDeleteClicked() {
				manager.launchRemoveDialog();
			}

			@Override protected void onAddClicked() {
				addDeviceDialog(copyList);
			}
			@Override public boolean canAddMore() { return true; }
		};

		mainNode.addChild( title );
		title.setManager( manager );

	}

	@Override protected String onGetPageSubtitle() { return S.getString(R.string.scheduleDistribution, C1); }

	/**
	 * Collects one choice per unassigned destination of each device except SCHED types. For
	 * example, a FLEXIO at address 5 yields points (5,0) through (5,7); if olderOnes holds an
	 * entry with address 5 and destination 3, then (5,3) is skipped and 7 choices remain. Any
	 * other type yields only destination 0.
	 */
	private void addDeviceDialog(LinkedList<DeviceWithSchedule> olderOnes){

		LinkedHashSet<SelInfo> possibilities = new LinkedHashSet<>();
		LinkedList<DeviceInformation> allDevs = new LinkedList<>( NetworkInformation.get().__getAllDevsMap().values() );

		// Sorting fixes the order of the choices, since the LinkedHashSet keeps insertion order.
		Collections.sort(allDevs);

		for(final DeviceInformation devInfo : allDevs){

			DevType __type = devInfo .getType();
			final int __addr = devInfo.getAddress();
			if (__type==DevType.SCHED)continue;

			LinkedList<Point> destinationsToConsider = new LinkedList<>( );

			destinationsToConsider.add( new Point(__addr, 0) );

			// A FLEXIO offers 8 schedule destinations instead of 1
			if(__type== DevType.FLEXIO)
				for(int i=1;i<8;i++)
					destinationsToConsider.add( new Point(__addr, i ) );

			// The inner loop stops at the first existing entry with the same address and
			// destination, and the outer loop then moves on to the next destination.
			leadToOneDevice_dest:
			for(final Point dest : destinationsToConsider){
				boolean skip=false;
				leadToOneDev_old:
				for(final DeviceWithSchedule dws : olderOnes){
					if(dest.x == dws.getAddress() && dest.y == dws.getSchedDest() ){

						skip=true;
						break leadToOneDev_old;

					}
				}
				if(skip)continue leadToOneDevice_dest;

				// Each choice captures its own devInfo and dest, and dest.y is what becomes the
				// schedule destination.
				possibilities.add( new SelInfo( DeviceWithSchedule.getName(dest.x,dest.y, devInfo ) ){
					@Override public void onClicked() {
						addDevDialog_part2(devInfo, dest.y);
					}
				});
			}
		}

		// With no free destination, the title becomes a message and a lone OK choice with an empty
		// action is added, so the dialog still has an entry to dismiss.
		CharSequence title = !possibilities.isEmpty()? S.getString(R.string.selectDevice, C1) :

				S.getString(R.string.s_youMustFirstAddDevices);
		if(possibilities.isEmpty())possibilities.add(
				new SelInfo(S.getString(R.string.ok)){
					@Override public void onClicked() {
					}
				}
		);
					
		(new NativeDDL( title,possibilities)).launch();
		
	}
	
	/**
	 * Offers every weekly routine of dev. Picking one calls AddDeviceWithSchedule with that
	 * routine's index, the value 255, the destination and the device, then rebuilds the page. This
	 * is reached from both the add flow and a click on an existing row.
	 */
	private void addDevDialog_part2(final DeviceInformation info,final int schedDest){
	
		LinkedHashSet<SelInfo> list = new LinkedHashSet<>();
		
		for(final WeeklyRoutine wr:dev.weeklyRoutineList){
			
			list.add(new SelInfo(wr.getName()){
				@Override
				public void onClicked() {
					NetScheduler dd = dev;
					
					dd.AddDeviceWithSchedule(wr.getIdxInOwner(), 255, schedDest, info);
					repopulateProList();
				}
				
			});
		}
		
		(new NativeDDL(S.getString(R.string.selectWeeklyRoutine, C1),list)).launch();
		
	}

	@Override protected boolean isVisPage() { return false; }

	/**
	 * Row showing the device name beside its schedule's name, and its linked key lets the manager
	 * map the row back to the entry to delete.
	 */
	private class H_deviceWithSchedule extends H_value implements KeyLinked<DeviceWithSchedule>{

		private final DeviceWithSchedule deviceWithSchedule;

		public H_deviceWithSchedule(DeviceWithSchedule deviceWithSchedule){
			super( deviceWithSchedule.getName(), deviceWithSchedule.getMySchedule().getName() );
			this.deviceWithSchedule=deviceWithSchedule;
		}

		@Override
		protected void onClicked() {
			// Any exception from the address lookup or the dialog is swallowed, so the click then
			// does nothing.
			try{
				DeviceInformation devAtAddress = NetworkInformation.get().getDevAtAddress(deviceWithSchedule.getAddress());
				addDevDialog_part2(devAtAddress, deviceWithSchedule.getSchedDest() );
			}catch (Exception ignored){}

		}

		@Override public DeviceWithSchedule getMyLinkedKey() {	return deviceWithSchedule; }
		@Override protected boolean defaultPrefersVertical() { return true; }
	}

}
