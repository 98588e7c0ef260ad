/*
 * Lets the user build and edit the scheduler's data-log entries, each tying a source on a network
 * device to a logging mode. The page sorts a copy of the device's entry list, shows it through a
 * list manager with add and delete, and renders each entry as a node whose rows open editors. New
 * entries go through two steps: pick a device with startCreation, then pick a source with part2,
 * which is the only place an entry is added to the device list. Every editor callback ends in
 * refreshAndNavigateTo, which rebuilds the whole page and reopens the edited entry.
 */
package net.priveno.focusapp.ui.pages.NET;

import Helpers.ActionWithValue;
import Helpers.ArraysHelper;
import Helpers.S;
import Helpers.SimpleAccess;
import Helpers.SimpleExtractor;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Map;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.DataLog_entry;
import net.priveno.focusapp.model.DeviceInformation;
import net.priveno.focusapp.model.DeviceManager;
import net.priveno.focusapp.model.NetScheduler;
import net.priveno.focusapp.model.NetworkInformation;
import net.priveno.focusapp.model.PollElementDef;
import net.priveno.focusapp.registersManagement.Converters.IntRegAccess_Offset;
import net.priveno.focusapp.registersManagement.NumRegSpecs;
import net.priveno.focusapp.registersManagement.NumericRegAdapter;
import net.priveno.focusapp.registersManagement.Time_HHMMSS;
import net.priveno.focusapp.ui.pages.Templates.ConfigPage_V2;
import net.priveno.focusapp.ui.tools.ProList.H_managerTitle;
import net.priveno.focusapp.ui.tools.ProList.H_title;
import net.priveno.focusapp.ui.tools.ProList.H_valueWithAction;
import net.priveno.focusapp.ui.tools.ProList.KeyLinked;
import net.priveno.focusapp.ui.tools.ProList.ListManager;
import net.priveno.focusapp.ui.tools.Tools.EditTxtElem.EditTextAccess_HHMMSS;
import net.priveno.focusapp.ui.tools.Tools.EditTxtElem.TxtBoxV2_HHMMSS;
import net.priveno.focusapp.ui.tools.Tools.EditTxtElem.TxtBoxV2_num;
import net.priveno.focusapp.ui.tools.Tools.SpinnerPriveno.NativeDDL;
import net.priveno.focusapp.ui.tools.Tools.SpinnerPriveno.SelInfo;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;

/**
 * Config page over a NetScheduler whose dataLogList holds the entries being edited.
 */
class DataLogConfig extends ConfigPage_V2<NetScheduler> {
    protected DataLogConfig(Object[] dataAndConnectionType) {super(dataAndConnectionType);}
    /**
     * Set on each populate and read again by refreshAndNavigateTo, so it always refers to the
     * manager of the latest rebuild.
     */
    private ListManager<DataLog_entry,H_DataLog> manager;

    @Override protected void onPopulateProList() {
        // Sorting works on a copy, so the order of dev.dataLogList itself is left untouched.
        final LinkedList<DataLog_entry> list = new LinkedList<>(dev.dataLogList);

        // Order by device, then by source
        Collections.sort(list, new Comparator<DataLog_entry>() {
            @Override public int compare(DataLog_entry dataLog_entry1, DataLog_entry dataLog_entry2) {
                // The device address is the primary key and the source the secondary one; for
                // example, entries (address 3, source 7) and (address 3, source 2) differ by 0 on
                // address, so source gives 7 - 2 = 5 and the second entry sorts first.
                int compareDevice = dataLog_entry1.getDeviceAddress() - dataLog_entry2.getDeviceAddress();
                if (compareDevice != 0)
                    return compareDevice;

                // otherwise compare by source
                return dataLog_entry1.getSource() - dataLog_entry2.getSource();
            }
        });

        // Deleting removes the entry from the device model, and onPostDelete then rebuilds the
        // page so the shown list matches the model.
        this.manager = new ListManager<DataLog_entry, H_DataLog>(list){
            @Override protected H_DataLog onCreateChild(DataLog_entry linkedKey) {return new H_DataLog(linkedKey);}
            @Override protected void onSingleDeleteAction(H_DataLog itemToDelete) {dev.RemoveDataLogEntry(itemToDelete.getMyLinkedKey());}
            @Override protected void onPostDelete() {repopulateProList();}
        };
        H_managerTitle managerTitle = new H_managerTitle(S.getString(R.string.datalog, S.F.C1), H_managerTitle.Type.DELETE_ADD) {
            @Override protected void onAddClicked() {startCreation();}
            @Override public String getEmptyText() {return S.getString(R.string.none__masculine, S.F.C1);}
            // Adding is offered only while the list captured at populate time holds fewer than 22
            // entries; after an add, the rebuild captures the new size.
            @Override public boolean canAddMore() {return list.size()<22;}
        };
        managerTitle.setManager(manager);
        mainNode.addChild(managerTitle);

    }

    /**
     * One node per entry, keyed by the entry itself so the manager can find and navigate to it
     * after a rebuild.
     */
    private class H_DataLog extends H_title implements KeyLinked<DataLog_entry>{
        private final DataLog_entry mDataLogEntry;
        private H_DataLog(final DataLog_entry dataLogEntry){super(dataLogEntry.getDeviceName());
            mDataLogEntry = dataLogEntry;
            // Clicking the source re-runs the same source picker used during creation, on this
            // existing entry.
            addChild(new H_valueWithAction(R.string.source,dataLogEntry.getSourceName()){
                @Override protected void onClickedAction() {part2(dataLogEntry);}
            });
            addChild(new H_valueWithAction(R.string.mode,dataLogEntry.getPolltype_string()){
                @Override protected void onClickedAction() {
                    // The chosen position (0 for interval, 1 for offset) is stored as the poll
                    // type, and the rebuild then shows the matching row below.
                    new NativeDDL(S.getString(R.string.mode, S.F.C1), new ActionWithValue<Integer>() {
                        @Override public void run(Integer newVal) {
                            dataLogEntry.setPollType(newVal);
                            refreshAndNavigateTo(dataLogEntry);
                        }
                    },S.getString(R.string.interval, S.F.C1),S.getString(R.string.offset, S.F.C1)).launch();
                }
            });
            // Only one of the two rows is shown: interval rows edit the condition as a time span,
            // and offset rows edit it through the target device's register specs.
            if (dataLogEntry.isIntervalMode()){
                addChild(new H_valueWithAction(R.string.interval, dataLogEntry.getInterval_string()) {
                    @Override protected void onClickedAction() {
                        SimpleAccess<Time_HHMMSS> access = new SimpleAccess<Time_HHMMSS>() {
                            @Override public Time_HHMMSS read() {
                                // The condition counts five-second steps starting at 5 s; for
                                // example, a condition of 5 reads as (5 + 1) * 5 = 30 seconds.
                                int secs = (dataLogEntry.getCondition() + 1) * 5; // 0 --> 5 seconds, 1 --> 10 seconds, and so on..
                                return new Time_HHMMSS(secs);
                            }
                            @Override public void write(Time_HHMMSS newVal) {
                                // The inverse of read; for example, 30 s gives 30 / 5 - 1 = 5, and
                                // integer division drops any remainder below a full 5 s step.
                                int totalSecs = newVal.getTotalSecs();
                                // stored in steps of five seconds
                                dataLogEntry.setCondition((totalSecs / 5) - 1);
                            }
                        };

                        // The editor limits input to between 5 seconds and 91 hours, so the
                        // smallest value written back is condition 0.
                        TxtBoxV2_HHMMSS.requestDisplay(new EditTextAccess_HHMMSS(access,new Time_HHMMSS(0, 0, 5),new Time_HHMMSS(91, 0, 0)), new Runnable() {
                            @Override public void run() {
                                refreshAndNavigateTo(dataLogEntry);
                            }
                        });
                    }
                });
            }else {
                addChild(new H_valueWithAction(R.string.offset, dataLogEntry.getOffset_string()) {
                    @Override protected void onClickedAction() {
                        // Offset specs depend on the target device, so without its info the user
                        // is asked to add the master device first and no editor opens.
                        DeviceInformation targetInfo = dataLogEntry.tryGetTargetInfo();
                        if (targetInfo == null) {
                            AppContext.toast_long(S.getString(R.string.s_addMasterDeviceFirst));
                            return;
                        }else {
                            HashMap<Integer, PollElementDef> pollDataMap = new HashMap<>();
                            // The poll map is filled for the target's software version and looked
                            // up by the entry's source index.
                            targetInfo.getDevice().onGetPollDataMap(targetInfo.sw_v,pollDataMap);
                            PollElementDef pollElementDef = pollDataMap.get(dataLogEntry.getSource());
                            // If the source only allows an offset of "any", the click does
                            // nothing.
                            if (pollElementDef.offsetValueCanOnlyBeAny()) return;
                            NumRegSpecs mergedNumRegSpecs = pollElementDef.createNumRegSpecsForOffset();

                            // The entry's condition access is wrapped in an offset converter, then
                            // paired with the source's merged register specs, so the numeric
                            // editor works within the limits those specs set.
                            IntRegAccess_Offset offsetAccess = new IntRegAccess_Offset(dataLogEntry.access_condition(), -1);

                            NumericRegAdapter numericRegAdapter = new NumericRegAdapter(offsetAccess, mergedNumRegSpecs);
                            TxtBoxV2_num.requestDisplay(numericRegAdapter, new Runnable() {
                                @Override
                                public void run() {refreshAndNavigateTo(dataLogEntry);}
                            });
                        }

                    }
                });
            }
        }
        @Override protected boolean prefersVerticalLayout() {return true;}
        @Override public DataLog_entry getMyLinkedKey() {return mDataLogEntry;}
    }
    /**
     * Repopulating discards and recreates every node, so navigation must come after it to land on
     * the freshly built node for this entry.
     */
    private void refreshAndNavigateTo(DataLog_entry dataLogEntry){
        repopulateProList();
        manager.navigateToNode(dataLogEntry);
    }
    /**
     * The first creation step lists the known network devices and creates an entry for the one
     * picked.
     */
    private void startCreation(){

        // Try to get current devices list
        final LinkedList<DeviceInformation> ddlItemsList =NetworkInformation.get().getCompleteDevicesList(false);
        // With no devices known there is nothing to log from, so the user is told to add devices
        // first.
        if(ddlItemsList.isEmpty()){
            AppContext.toast_long(S.getString(R.string.s_must_first_add_devs));
            return;
        }
        // The names array keeps the same order as ddlItemsList, so the index the picker returns
        // maps straight back to the device.
        String[] itmsStr= ArraysHelper.extractArray(ddlItemsList, String.class, new SimpleExtractor<String, DeviceInformation>() {
            @Override public String extract(DeviceInformation elem) {return elem.getDevice().getName();}
        });

        new NativeDDL("", new ActionWithValue<Integer>() {
            @Override public void run(Integer newTypeIndex) {
                DeviceInformation selDev= ddlItemsList.get(newTypeIndex);

                // Create new poll and move to part #2
                DataLog_entry dataLogEntry = new DataLog_entry(dev.info(),dev.dataLogList.size());

                // The entry takes its address from the picked device, and part2 uses it to resolve
                // the target's info.
                dataLogEntry.setDeviceAddress(selDev.getAddress());
                dataLogEntry.setDeviceName(selDev.getDevice().getName());

                // The new entry is not yet in dev.dataLogList; it is added only when a source is
                // chosen in part2, so backing out of the second picker leaves the list unchanged.
                part2(dataLogEntry);
            }
        },itmsStr).launch();
    }
    /**
     * The source picker, used both for new entries and for changing an existing entry's source.
     */
    private void part2(final DataLog_entry dataLogEntry) {
        DeviceInformation targetInfo = dataLogEntry.tryGetTargetInfo();
        if(targetInfo==null) {
            AppContext.toast_long(S.getString(R.string.unknownDevice, S.F.C1));
            return;
        }

        HashMap<Integer, PollElementDef> pollDataList = DeviceManager.getPollDataMap(targetInfo.sw_v, targetInfo);

        // Create list of selection information
        LinkedHashSet<SelInfo> selectionInfoList = new LinkedHashSet<>();
        // LinkedHashSet keeps the choices in the poll map's iteration order.
        for (final Map.Entry<Integer, PollElementDef> eachEntry : pollDataList.entrySet()) {
            final PollElementDef eachDef=eachEntry.getValue();
            selectionInfoList.add(new SelInfo(eachDef.getPollName()) {
                @Override public void onClicked() {
                    dataLogEntry.setSourceName(eachDef.getPollName());

                    // The poll element's zero-based index is stored as the source, which is the
                    // key later used to look the element up in the poll map.
                    dataLogEntry.setSource(eachDef.INDEX_zeroBased());

                    dataLogEntry.setUnit(eachDef.pollUnit);
                    // The contains check stops an existing entry from being added a second time
                    // when only its source is being changed.
                    if (!dev.dataLogList.contains(dataLogEntry)) dev.dataLogList.add(dataLogEntry);

                    refreshAndNavigateTo(dataLogEntry);
                }
            });
        }

        new NativeDDL("", selectionInfoList).launch();
    }
    @Override protected String onGetPageSubtitle() {return S.getString(R.string.datalogConfiguration, S.F.C1);}

    /**
     * Start and stop logging values, 1 and 0.
     */
    private static final int VAL_START_LOGGING = 1;
    private static final int VAL_STOP_LOGGING = 0;

}
