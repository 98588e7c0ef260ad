/*
 * Builds the status page of a network scheduler (dev) and lets the user set occupancy overrides on
 * weekly routines and on single devices. onPopulateProList groups the scheduler's valid device
 * entries under their routines, then adds two managed lists of current overrides. Each change,
 * whether from the add dialogs, a row's edit dialog or a delete, first updates the model object,
 * then queues its index block or blocks for dev with CommTh.tryAdd_applySpecificHR_blocks, then
 * rebuilds the list. on5sRefresh asks CommTh to refresh dev and re-navigates to the current node.
 */
package net.priveno.focusapp.ui.pages.NET;

import CynoZa.ToastHelper;

import Helpers.ActionWithValue;
import Helpers.ObjectsHelper;
import Helpers.S;
import Helpers.SimpleExtractor;

import android.view.View;
import android.widget.ImageView;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.TreeMap;

import net.priveno.focusapp.R;
import net.priveno.focusapp.comm.CommThreads.CommTh;
import net.priveno.focusapp.model.DeviceWithSchedule;
import net.priveno.focusapp.model.IndexBlock;
import net.priveno.focusapp.model.NetScheduler;
import net.priveno.focusapp.model.WeeklyRoutine;
import net.priveno.focusapp.ui.Vis_NextGen.BasicVisPage;
import net.priveno.focusapp.ui.Vis_NextGen.DrawerMenu_NG;
import net.priveno.focusapp.ui.Vis_NextGen.ListViewDecorator_NG;
import net.priveno.focusapp.ui.Vis_NextGen.VisPage;
import net.priveno.focusapp.ui.tools.ActivityPriveNo.Activity_PriveNo;
import net.priveno.focusapp.ui.tools.ProList.H_button;
import net.priveno.focusapp.ui.tools.ProList.H_managerTitle;
import net.priveno.focusapp.ui.tools.ProList.H_title;
import net.priveno.focusapp.ui.tools.ProList.H_value;
import net.priveno.focusapp.ui.tools.ProList.H_valueWithAction;
import net.priveno.focusapp.ui.tools.ProList.KeyLinked;
import net.priveno.focusapp.ui.tools.ProList.ListManager;
import net.priveno.focusapp.ui.tools.PrivenoDomain.PriveNoDomain;
import net.priveno.focusapp.ui.tools.Tools.SpinnerPriveno.BigSpinner_native;
import net.priveno.focusapp.ui.tools.Tools.SpinnerPriveno.NativeDDL;
import net.priveno.focusapp.ui.tools.Tools.SpinnerPriveno.SelInfo;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;

/**
 * Page bound to a NetScheduler; dev, mainNode, repopulateProList and scrollViewPL are not declared
 * here, so they are inherited from BasicVisPage.
 */
public class Net_vis extends BasicVisPage<NetScheduler>{
    public Net_vis(Object[] initData) {
        super(initData);
        Activity_PriveNo.get().startAnimator();
    }




    @Override
    protected void onPopulateProList(){
        // The time settings section holds only an edit button, which pushes the ChangeTime page.
        H_title timeSettingsTitle = mainNode.addChild(new H_title(S.getString(R.string.timeSettings, S.F.C1)));
        timeSettingsTitle.addChild(new H_button(S.getString(R.string.edit, S.F.C1), new Runnable() {
            @Override
            public void run() {
                PriveNoDomain.navForward_page(new PriveNoDomain.NavNode_proList<>(ChangeTime.class), true);
            }
        }));



        // Collects every valid entry, including those with no routine; it later feeds the
        // device-override list and the device selection dialog, which sorts it in place.
        final LinkedList<DeviceWithSchedule> allDevsWithScheds = new LinkedList<>();

        // Routines are keyed by their index in their owner, so sections appear in that order; e.g.
        // indexes 2 and 0 compare as 2 - 0 = 2, placing index 0 first. Two routines with the same
        // index count as one key. When preCompNull settles the comparison itself, the catch
        // returns the result carried by PreCompareThrow.
        final TreeMap<WeeklyRoutine, LinkedList<DeviceWithSchedule>> map =
                new TreeMap<WeeklyRoutine, LinkedList<DeviceWithSchedule>>(new Comparator<WeeklyRoutine>() {
                    @Override
                    public int compare(WeeklyRoutine lhs, WeeklyRoutine rhs) {
                        try {ObjectsHelper.preCompNull(false, lhs, rhs);} catch (ObjectsHelper.PreCompareThrow e) {return e.res;}
                        return lhs.getIdxInOwner() - rhs.getIdxInOwner();
                    }
                });

        for(DeviceWithSchedule dws : dev.deviceWithScheduleList) {
            // Null or invalid entries are left out of both the grouping and allDevsWithScheds.
            if (dws == null || !dws.isValid()) {continue;}
            allDevsWithScheds.add(dws);

            WeeklyRoutine routine = dws.getMySchedule();
            // An entry without a routine stays in allDevsWithScheds but gets no section.
            if (routine == null) {continue;}
            // The first entry for a routine creates its list; later ones append to it.
            if (map.get(routine) == null) { map.put(routine, new LinkedList<DeviceWithSchedule>()); }
            map.get(routine).add(dws);
        }
        // Without any assigned device, still show the first routine
        if(map.isEmpty() && !dev.weeklyRoutineList.isEmpty()) {
            map.put(dev.weeklyRoutineList.get(0), new LinkedList<DeviceWithSchedule>());
        }
        for(Map.Entry<WeeklyRoutine, LinkedList<DeviceWithSchedule>> entry : map.entrySet()) {
            H_title title = mainNode.addChild(new H_title(entry.getKey().getName()));
            LinkedList<DeviceWithSchedule> list = entry.getValue();
            for(DeviceWithSchedule dws : list){
                String occupied;
                // Occupancy is shown only when dev reports a successful connection; otherwise the
                // row reads not available.
                if(!dev.isConnectionSuccessful()){occupied = S.getString(R.string.notAvailable__as_na);
                } else {occupied= S.getString(dws.isOccupied() ? R.string.occupied : R.string.unoccupied, S.F.C1);}

                title.addChild(new H_value(dws.getName(), occupied));
            }
            // Only the fallback routine added above can reach here with an empty list, since every
            // other key was created together with an entry.
            if(list.isEmpty()) {title.addChild(new H_value(S.getString(R.string.noDeviceAssigned, S.F.C1)));}
        }

        // Only routines that have a section can appear here, so an overridden routine that has no
        // device and is not the fallback is not listed.
        final LinkedList<WeeklyRoutine> overrRoutinesList = new LinkedList<>();
        for(WeeklyRoutine routine : map.keySet()) {
            if(routine.isOverridden()) {overrRoutinesList.add(routine);}
        }
        H_managerTitle overrRoutines = mainNode.addChild(new H_managerTitle(S.getString(R.string.overridesOnRoutines, S.F.C1),
                H_managerTitle.Type.DELETE_ADD) {
            @Override public boolean canAddMore() {return true;}
            // Adding takes two steps: pick unoccupied or occupied, then pick routines in
            // scheduleOverrideDialog.
            @Override protected void onAddClicked() {
                ActionWithValue<Integer> occAct = new ActionWithValue<Integer>() {
                    @Override public void run(Integer occupied) {
                        // A value of 1 is taken as occupied; the labels are passed with unoccupied
                        // first and occupied second.
                        Net_vis.this.scheduleOverrideDialog(map, occupied == 1);
                    }
                };
                new NativeDDL(S.getString(R.string.overridesSomeRoutines, S.F.C1), occAct,
                        S.getString(R.string.unoccupied, S.F.C1), S.getString(R.string.occupied, S.F.C1)).launch();
            }
            @Override public void onMoreClicked() {}

            @Override public String getEmptyText() {return S.getString(R.string.none__feminine, S.F.C1);}
        });
        overrRoutines.setManager(new ListManager<WeeklyRoutine, H_overrRoutine>(overrRoutinesList) {
            @Override protected H_overrRoutine onCreateChild(WeeklyRoutine key) {return new H_overrRoutine(key);}
            @Override protected void onPostDelete() {}
            // Deleting a row clears its override (not overridden, unoccupied), sends the block and
            // rebuilds the page, so onPostDelete has nothing left to do.
            @Override protected void onSingleDeleteAction(H_overrRoutine item) {setSingleRoutine(item.routine, false, false);}
        });




        // Built from allDevsWithScheds, so devices whose entry has no routine can still be listed
        // here.
        final LinkedList<DeviceWithSchedule> overrDevsList = new LinkedList<>();
        for(DeviceWithSchedule dws : allDevsWithScheds) {
            if(dws.isValid() && dws.isOverride()) {overrDevsList.add(dws);}
        }
        H_managerTitle overrDevices = mainNode.addChild(new H_managerTitle(S.getString(R.string.overridesOnDevices, S.F.C1),
                H_managerTitle.Type.DELETE_ADD) {
            @Override public boolean canAddMore() {return true;}

            @Override protected void onAddClicked() {
                // With no valid device entry there is nothing to override, so only a toast is
                // shown.
                if(allDevsWithScheds.isEmpty()) {AppContext.toast_long(S.getString(R.string.s_mustFirstDistributeSchedulesToDevices)); return;}
                ActionWithValue<Integer> occAct = new ActionWithValue<Integer>() {
                    @Override public void run(Integer occupied) {Net_vis.this.devicesOverrideDialog(allDevsWithScheds, occupied == 1);}
                };
                new NativeDDL(S.getString(R.string.overrideSomeDevices, S.F.C1), occAct,
                        S.getString(R.string.unoccupied, S.F.C1), S.getString(R.string.occupied, S.F.C1)).launch();
            }

            @Override public String getEmptyText() {return S.getString(R.string.none__masculine, S.F.C1);}
        });
        overrDevices.setManager(new ListManager<DeviceWithSchedule, H_overrDWS>(overrDevsList) {
            @Override protected H_overrDWS onCreateChild(DeviceWithSchedule key) {return new H_overrDWS(key);}
            @Override protected void onSingleDeleteAction(H_overrDWS item) {setSingleDevice(item.dws, false, false);}
        });

    }


    /**
     * Text for an override row: not available when dev's connection failed, otherwise overridden
     * or auto according to isOverridden.
     */
    private static CharSequence getOverrideState(NetScheduler dev, boolean isOverridden) {
        CharSequence overrStatus;
        if(!dev.isConnectionSuccessful()){overrStatus = S.getString(R.string.notAvailable__as_na);
        } else {overrStatus = S.getString(isOverridden ? R.string.overridden : R.string.auto, S.F.C1);}
        return overrStatus;
    }

    /**
     * Row for one device override showing its name and state; the pen icon and click let the user
     * switch the override between unoccupied and occupied without clearing it.
     */
    private class H_overrDWS extends H_valueWithAction
        implements KeyLinked<DeviceWithSchedule>{

        private final DeviceWithSchedule dws;
        private H_overrDWS(DeviceWithSchedule dws) {
            super(dws.getName(), getOverrideState(dev, dws.isOverride()));
            this.dws = dws;
        }

        @Override protected void onClickedAction() {
            // Both choices keep the override on and differ only in occupancy.
            new NativeDDL(S.getString(R.string.scheduleOverride, S.F.C1), new SelInfo(S.getString(R.string.unoccupied, S.F.C1)) {
                @Override public void onClicked() {Net_vis.this.setSingleDevice(dws, true, false);}
            }, new SelInfo(S.getString(R.string.occupied, S.F.C1)) {
                @Override public void onClicked() {Net_vis.this.setSingleDevice(dws, true, true);}
            }).launch();
        }


        @Override public DeviceWithSchedule getMyLinkedKey() {return dws;}

        @Override public void handleRightButtonDecoration(ImageView imgV) {
            imgV.setVisibility(View.VISIBLE);
            imgV.setImageResource(R.drawable.pen_48x48);
        }
    }


    /**
     * Same pattern as H_overrDWS for a weekly routine, using the routine's status block instead of
     * a device's override block.
     */
    private class H_overrRoutine extends H_valueWithAction
            implements KeyLinked<WeeklyRoutine>{

        private final WeeklyRoutine routine;
        public H_overrRoutine(WeeklyRoutine routine) {
            super(routine.getName(), getOverrideState(dev, routine.isOverridden()));
            this.routine = routine;
        }

        @Override public WeeklyRoutine getMyLinkedKey() {return routine;}

        @Override protected void onClickedAction() {
            new NativeDDL(S.getString(R.string.routineOverride, S.F.C1), new SelInfo(S.getString(R.string.unoccupied, S.F.C1)) {
                @Override public void onClicked() {Net_vis.this.setSingleRoutine(routine, true, false);}
            }, new SelInfo(S.getString(R.string.occupied, S.F.C1)) {
                @Override public void onClicked() {Net_vis.this.setSingleRoutine(routine, true, true);}
            }).launch();
        }

        @Override public void handleRightButtonDecoration(ImageView imgV) {
            imgV.setVisibility(View.VISIBLE);
            imgV.setImageResource(R.drawable.pen_48x48);
        }
    }







    /**
     * Sorts the given list in place by address, so the caller's allDevsWithScheds is reordered
     * too; e.g. addresses 7 and 3 give 7 - 3 = 4, putting 3 first. The LinkedHashSet keeps that
     * order for the spinner.
     */
    private void devicesOverrideDialog(final LinkedList<DeviceWithSchedule> contents, final boolean isOccupied) {
        Collections.sort(contents, new Comparator<DeviceWithSchedule>() {
            @Override public int compare(DeviceWithSchedule lhs, DeviceWithSchedule rhs) {
                return lhs.getAddress() - rhs.getAddress();
            }
        });
        final LinkedHashSet<DeviceWithSchedule> contentsSet = new LinkedHashSet<>(contents);
        SimpleExtractor<CharSequence, DeviceWithSchedule> nameExtractor = new SimpleExtractor<CharSequence, DeviceWithSchedule>() {
            @Override public CharSequence extract(DeviceWithSchedule object) {
                // Labels are built from the entry's address, the scheduler's address and its
                // schedule info rather than from getName().
                return DeviceWithSchedule.getName(object.getAddress(), dev.getAddress(), object.getSchedInfo());
            }
        };
        ActionWithValue<LinkedHashSet<DeviceWithSchedule>> action = new ActionWithValue<LinkedHashSet<DeviceWithSchedule>>() {
            @Override public void run(LinkedHashSet<DeviceWithSchedule> selected) {
                // An empty selection returns without sending anything or rebuilding the page.
                if(selected.isEmpty()) {return;}
                // Every selected entry is updated locally first, and all their override blocks go
                // to CommTh in one request.
                IndexBlock[] list = new IndexBlock[selected.size()];
                int iii = 0;
                for(DeviceWithSchedule dws : selected) {
                    dws.setOverrideStatus(true, isOccupied);
                    list[iii++] = dws.getOverrIndexBlock();
                }
                // The page is rebuilt from the runnable handed to CommTh, not right away.
                CommTh.getInstance().tryAdd_applySpecificHR_blocks(dev, new Runnable() {
                    @Override
                    public void run() {
                        Net_vis.this.repopulateProList();
                    }
                }, list);
            }
        };
        BigSpinner_native.launch_multipleSel(false, S.getString(R.string.selectDevice, S.F.C1, S.F.PL), contentsSet, nameExtractor, action);
    }




    private void scheduleOverrideDialog(TreeMap<WeeklyRoutine, LinkedList<DeviceWithSchedule>> contents, final boolean isOccupied) {
        // Offers only routines that have a section, in the TreeMap's index order.
        final LinkedHashSet<WeeklyRoutine> contentsSet = new LinkedHashSet<>(contents.keySet());
        SimpleExtractor<CharSequence, WeeklyRoutine> nameExtractor = new SimpleExtractor<CharSequence, WeeklyRoutine>() {
            @Override public CharSequence extract(WeeklyRoutine object) {return object.getName();}
        };
        ActionWithValue<LinkedHashSet<WeeklyRoutine>> action = new ActionWithValue<LinkedHashSet<WeeklyRoutine>>() {
            @Override public void run(LinkedHashSet<WeeklyRoutine> selected) {
                if(!selected.isEmpty()) {
                    IndexBlock[] list = new IndexBlock[selected.size()];
                    int iii = 0;
                    for(WeeklyRoutine routine : selected) {
                        routine.setOverrideStatus(true, isOccupied);
                        list[iii++] = routine.getStatusIndexBlock();
                    }
                    // Unlike the device dialog, this passes the apply-successful message instead
                    // of a runnable.
                    CommTh.getInstance().tryAdd_applySpecificHR_blocks(dev, S.getString(R.string.applySuccessful, S.F.C1), list);
                }
                // Runs even when nothing was selected, and right after queuing rather than from a
                // callback.
                Net_vis.this.repopulateProList();
            }
        };
        BigSpinner_native.launch_multipleSel(false, S.getString(R.string.selectWeeklyRoutine_pl, S.F.C1), contentsSet, nameExtractor, action);
    }










    /**
     * Used with true by H_overrRoutine's dialog and with false, false on delete. The block is read
     * after setOverrideStatus so it is built from the updated routine; the page is rebuilt at
     * once.
     */
    final void setSingleRoutine(WeeklyRoutine routine, boolean isOverr, boolean isOccupied) {
        routine.setOverrideStatus(isOverr, isOccupied);
        IndexBlock block = routine.getStatusIndexBlock();
        CommTh.getInstance().tryAdd_applySpecificHR_blocks(dev, S.getString(R.string.applySuccessful, S.F.C1), block);
        repopulateProList();
    }

    /**
     * Device counterpart of setSingleRoutine, using the entry's override block; called from
     * H_overrDWS's dialog and from delete.
     */
    final void setSingleDevice(DeviceWithSchedule dws, boolean isOverr, boolean isOccupied) {
        dws.setOverrideStatus(isOverr, isOccupied);
        IndexBlock block = dws.getOverrIndexBlock();
        CommTh.getInstance().tryAdd_applySpecificHR_blocks(dev, S.getString(R.string.applySuccessful, S.F.C1), block);
        repopulateProList();
    }









    @Override
    protected void onFillBottomLeftMenu(DrawerMenu_NG bottomLeftMenu) {
        // This page has no left-side action.
        bottomLeftMenu.leftSide.keepHidden();
    }

    @Override
    protected void onFillBottomRightMenu(ListViewDecorator_NG rightSideList, DrawerMenu_NG bottomRightMenu) {
        // The right button opens the generic VisPage menu page.
        bottomRightMenu.rightSide.replaceOnClickListener(new Runnable() {
            @Override
            public void run() {
                PriveNoDomain.navForward_page(new PriveNoDomain.NavNode_proList<>(VisPage.MenuPage.class), true);
            }
        });
    }

    @Override
    public void on5sRefresh() {
        // On success the scroll view re-navigates to the current node; a failure is turned into a
        // refresh-failure toast by ToastHelper.
        CommTh.getInstance().tryAddRefreshVis(dev, new Runnable() {
            @Override
            public void run() {
                Net_vis.this.scrollViewPL.reNavigateToCurrentNode();
            }
        }, ToastHelper.asActionWithException(S.getString(R.string.refreshFailure, S.F.C1)));
    }

}
