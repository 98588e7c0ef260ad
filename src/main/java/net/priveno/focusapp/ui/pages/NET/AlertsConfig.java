/*
 * Builds the alert settings page of a network scheduler: a list of alert email addresses and a
 * list of alarm entries. onPopulateProList first adds one typed email field per slot up to
 * dev.MAX_NUM_EMAILS, each marked when it holds text that is not a valid address. It then adds an
 * alarm section whose ListManager holds a sorted copy of dev.alertsList and turns each entry into
 * an H_alarm node. Tapping a row of an H_alarm opens a picker or numeric box, and every picker
 * writes into the AlarmEntry and then calls refreshAndShowAlarm, which rebuilds the page and moves
 * to that entry through currentManager. Adding goes newAlarm, then a device picker, then AddAlert,
 * then editSrcRegister, so a new entry has its source chosen first.
 */
package net.priveno.focusapp.ui.pages.NET;

import CynoZa.EmailHelper;

import Helpers.ActionWithValue;
import Helpers.ArraysHelper;
import Helpers.EnumHelper;
import Helpers.S;
import Helpers.SimpleAccess;
import Helpers.SimpleExtractor;
import Helpers.SimpleReader;
import Helpers.StringsHelper;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.AlarmEntry;
import net.priveno.focusapp.model.DeviceInformation;
import net.priveno.focusapp.model.DeviceManager;
import net.priveno.focusapp.model.NetScheduler;
import net.priveno.focusapp.model.NetworkInformation;
import net.priveno.focusapp.model.PollElementDef;
import net.priveno.focusapp.registersManagement.ConfigPropText;
import net.priveno.focusapp.registersManagement.NumRegSpecs;
import net.priveno.focusapp.registersManagement.NumericRegAdapter;
import net.priveno.focusapp.ui.Dev_page;
import net.priveno.focusapp.ui.tools.ProList.H_managerTitle;
import net.priveno.focusapp.ui.tools.ProList.H_node;
import net.priveno.focusapp.ui.tools.ProList.H_title;
import net.priveno.focusapp.ui.tools.ProList.H_typable;
import net.priveno.focusapp.ui.tools.ProList.H_value;
import net.priveno.focusapp.ui.tools.ProList.KeyLinked;
import net.priveno.focusapp.ui.tools.ProList.ListManager;
import net.priveno.focusapp.ui.tools.Tools.EditTxtElem.TxtBoxV2_num;
import net.priveno.focusapp.ui.tools.Tools.SpinnerPriveno.NativeDDL;
import net.priveno.focusapp.ui.tools.Tools.SpinnerPriveno.SelInfo;
import net.priveno.focusapp.ui.tools.Tools.SpinnerPriveno.SimpleIOSDialog;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;
import net.priveno.lib.PrivenoUnit;

class AlertsConfig extends Dev_page<NetScheduler> {

    /**
     * Orders alarms by ascending device address by subtracting the addresses: for addresses 12 and
     * 5 it returns 7, a positive value, so the alarm on device 5 comes first. Collections.sort is
     * stable, so alarms on the same device keep their relative order from dev.alertsList.
     */
    private final Comparator<AlarmEntry> comparator = new Comparator<AlarmEntry>() {
        @Override
        public int compare(AlarmEntry o1, AlarmEntry o2) {
            return o1.getDeviceAddress() - o2.getDeviceAddress();
        }
    };

    /**
     * Holds the manager created by the latest onPopulateProList; it is null until that method has
     * run, and refreshAndShowAlarm dereferences it.
     */
    private ListManager<AlarmEntry, H_alarm> currentManager;

    public AlertsConfig(Object[] intents) {
        super(intents);
    }

    /**
     * One node per alarm: the title comes from column 0 and the rows from columns 1 to 5 (source,
     * condition, value, delay, group). getMyLinkedKey returns the entry so the manager can find
     * this node again with navigateToNode.
     */
    private class H_alarm extends H_title implements KeyLinked<AlarmEntry> {

        private final AlarmEntry mAlarm;

        public H_alarm(final AlarmEntry alarmEntry) {
            super(alarmEntry.getStringWithColumnIdx(0));
            mAlarm = alarmEntry;

            addChild(new H_value(S.getString(R.string.source, S.F.C1), alarmEntry.getStringWithColumnIdx(1)) {
                @Override
                protected void onClicked() {
                    editSrcRegister(alarmEntry);
                }
            });
            // Alarms in communication mode get no condition or value rows, leaving only source,
            // delay and group.
            if (!mAlarm.isCommunicationMode()) {
                addChild(new H_value(S.getString(R.string.condition, S.F.C1), mAlarm.getStringWithColumnIdx(2)) {
                    @Override
                    protected void onClicked() {
                        pickConditionForAlarmEntry(alarmEntry);
                    }
                });
                addChild(new H_value(S.getString(R.string.value, S.F.C1), mAlarm.getStringWithColumnIdx(3)) {
                    @Override
                    protected void onClicked() {
                        pickValueForAlarmEntry(alarmEntry);
                    }
                });
            }

            addChild(new H_value(S.getString(R.string.delay, S.F.C1), mAlarm.getStringWithColumnIdx(4)) {
                @Override
                protected void onClicked() {
                    pickDebounceForAlarmEntry(alarmEntry);
                }
            });

            addChild(new H_value(S.getString(R.string.group, S.F.C1), mAlarm.getStringWithColumnIdx(5)) {
                @Override
                protected void onClicked() {
                    pickGroupForAlarmEntry(alarmEntry);
                }
            });
        }

        /**
         * Offers only the operators the source's restrictions allow: AllConditions gives <, > and
         * =, BiggerLessCond gives < and >, EqualsOnlyCond gives only =. The stored codes are 0 for
         * <, 1 for > and 2 for =. When no poll definition is found for the source, nothing opens.
         */
        private void pickConditionForAlarmEntry(final AlarmEntry alarmEntry) {
            final PollElementDef defEntry = alarmEntry.attemptToFetchPollEntryDef();

            if (defEntry != null) {
                final LinkedList<SelInfo> infosList = new LinkedList<>();

                if (EnumHelper.isAmongst(defEntry.restrictions, PollElementDef.Restrictions.AllConditions, PollElementDef.Restrictions.BiggerLessCond)) {
                    infosList.add(new SelInfo("<") {
                        @Override
                        public void onClicked() {
                            alarmEntry.setCondition(0);
                            refreshAndShowAlarm(alarmEntry);
                        }
                    });

                    infosList.add(new SelInfo(">") {
                        @Override
                        public void onClicked() {
                            alarmEntry.setCondition(1);
                            refreshAndShowAlarm(alarmEntry);
                        }
                    });
                }

                if (EnumHelper.isAmongst(defEntry.restrictions, PollElementDef.Restrictions.AllConditions, PollElementDef.Restrictions.EqualsOnlyCond)) {
                    infosList.add(new SelInfo("=") {
                        @Override
                        public void onClicked() {
                            alarmEntry.setCondition(2);
                            refreshAndShowAlarm(alarmEntry);
                        }
                    });
                }

                new NativeDDL(S.getString(R.string.condition, S.F.C1), infosList).launch();
            }
        }

        /**
         * Picks the editor from the source's unit: numeric units open a numeric box bounded by the
         * poll definition's specs, the four two-state units open a two-choice list, TEXT throws,
         * and any other unit does nothing. Without a poll definition it returns silently.
         */
        private void pickValueForAlarmEntry(final AlarmEntry alarmEntry) {
            final PollElementDef defEntry = alarmEntry.attemptToFetchPollEntryDef();

            if (defEntry != null) {
                final NumRegSpecs specs = defEntry.getNumRegSpecsForValue();
                switch (specs.unit) {
                    case NONE:
                    case DEG_ABS:
                    case DEG_REL:
                    case PERCENT:
                    case CFM:
                    case SEC:
                    case MIN:
                    case INCHES:
                    case IN_H2O:
                    case PPM:
                    case RH:
                    case HRS:
                    case PA:
                    case VOLTS:
                    case SPEC_2_AFTER_DOT:
                    case PSIA:
                    case PSIG:
                    case MILLISEC:
                        // The entry's value goes through an int cast so it fits the Integer
                        // accessor that NumericRegAdapter reads and writes.
                        final SimpleAccess valAccess = new SimpleAccess<Integer>() {
                            @Override
                            public Integer read() {
                                return (int) alarmEntry.getValue();
                            }

                            @Override
                            public void write(Integer writeValue) {
                                alarmEntry.setValue(writeValue);
                            }
                        };

                        final Runnable r = new Runnable() {
                            @Override
                            public void run() {
                                refreshAndShowAlarm(alarmEntry);
                            }
                        };
                        // The runnable runs after the box closes, so the page shows the new value
                        // and stays on this alarm.
                        TxtBoxV2_num.requestDisplay(new NumericRegAdapter(valAccess, specs), r);
                        break;

                    case TEXT:
                        throw new RuntimeException("bad unit");

                    case YES1_NO0:
                    case OK0_DIRTY1:
                    case OCC1_UNOCC0:
                    case ON1_OFF0:
                        selectValPopup(alarmEntry, specs.unit);
                        break;

                    default:
                        break;
                }
            }
        }

        /**
         * Maps a two-state unit to the labels for index 0 and index 1, and the list hands back the
         * index of the label picked, which becomes the value; for ON1_OFF0, choosing "On", the
         * second label, stores 1. Any other unit shows an error toast and opens nothing.
         */
        private void selectValPopup(final AlarmEntry alarmEntry, PrivenoUnit unit) {
            String val0Str;
            String val1Str;

            switch (unit) {
                case OCC1_UNOCC0:
                    val0Str = S.getString(R.string.unoccupied, S.F.C1);
                    val1Str = S.getString(R.string.occupied, S.F.C1);
                    break;

                case OK0_DIRTY1:
                    val0Str = S.getString(R.string.ok, S.F.C1);
                    val1Str = S.getString(R.string.dirty, S.F.C1);
                    break;

                case ON1_OFF0:
                    val0Str = S.getString(R.string.off, S.F.C1);
                    val1Str = S.getString(R.string.on, S.F.C1);
                    break;

                case YES1_NO0:
                    val0Str = S.getString(R.string.no, S.F.C1);
                    val1Str = S.getString(R.string.yes, S.F.C1);
                    break;

                default:
                    AppContext.toast_long(S.getString(R.string.error));
                    return;
            }

            ActionWithValue<Integer> awv = new ActionWithValue<Integer>() {
                @Override
                public void run(Integer integer) {
                    alarmEntry.setValue(integer);
                    refreshAndShowAlarm(alarmEntry);
                }
            };
            new NativeDDL(null, awv, val0Str, val1Str).launch();
        }

        /**
         * The delay row edits the debounce in seconds, limited to 0 through 32767, the largest
         * signed 16-bit value.
         */
        private void pickDebounceForAlarmEntry(final AlarmEntry alarmEntry) {
            SimpleAccess pointsAccess = new SimpleAccess<Integer>() {
                @Override
                public Integer read() {
                    return (int) alarmEntry.getDebounce();
                }

                @Override
                public void write(Integer writeValue) {
                    alarmEntry.setDebounce(writeValue);
                }
            };
            NumRegSpecs specs = new NumRegSpecs(0, 32767, PrivenoUnit.SEC);
            TxtBoxV2_num.requestDisplay(new NumericRegAdapter(pointsAccess, specs), new Runnable() {
                @Override
                public void run() {
                    refreshAndShowAlarm(alarmEntry);
                }
            });
        }

        /**
         * Lists 51 choices: "none" stores group 0, then 1 through 50 each store their own number.
         */
        private void pickGroupForAlarmEntry(final AlarmEntry alarmEntry) {
            LinkedList<SelInfo> selInfos = new LinkedList<>();

            selInfos.add(new SelInfo(S.getString(R.string.none__masculine, S.F.C1)) {
                @Override
                public void onClicked() {
                    alarmEntry.setGroup(0);
                    refreshAndShowAlarm(alarmEntry);
                }
            });

            for (int i = 1; i <= 50; i++) {
                // A fresh final copy per pass is needed because the anonymous SelInfo can only
                // capture effectively final locals, and i keeps changing.
                final int iFinal = i;
                selInfos.add(new SelInfo(String.valueOf(i)) {
                    @Override
                    public void onClicked() {
                        alarmEntry.setGroup(iFinal);
                        refreshAndShowAlarm(alarmEntry);
                    }
                });
            }

            new NativeDDL(S.getString(R.string.group, S.F.C1), selInfos).launch();
        }

        @Override
        public AlarmEntry getMyLinkedKey() {
            return mAlarm;
        }

        @Override
        protected boolean prefersVerticalLayout() {
            return true;
        }
    }

    @Override
    protected void onPopulateProList() {
        // Populate email list
        H_title emailSubTitle = mainNode.addChild(new H_title(S.getString(R.string.emailAlertList, S.F.C1)));
        {
            // Slot i is labelled from 1, so slot 0 shows as email 1.
            for (int i = 0; i < dev.MAX_NUM_EMAILS; i++) {
                final int emailNum0Based = i;
                final ConfigPropText emailNewPropText = dev.getEmailConfigPropTexts(i);

                H_typable.H_email email_typable = emailSubTitle.addChild(new H_typable.H_email(S.getString(R.string.email, S.F.C1, S.F.AS) + String.valueOf(emailNum0Based + 1), emailNewPropText));
                // The reader counts a null property or empty text as valid, so unused slots are
                // not flagged; otherwise EmailHelper.isStringValidEmail decides, and
                // getInvalidValueMessage gives the text shown for a bad address.
                H_node.StdDeco.OkDeco complexEmailDeco = new H_node.StdDeco.OkDeco(H_node.StdDeco.Negative.Empty, H_node.StdDeco.Tint.Warning, false, new SimpleReader<Boolean>() {
                    @Override
                    public Boolean read() {
                        if (emailNewPropText == null || StringsHelper.isEmpty(emailNewPropText.read())) {
                            return true; // None
                        }
                        return EmailHelper.isStringValidEmail(emailNewPropText.read());
                    }
                }) {
                    @Override
                    protected String getInvalidValueMessage() {
                        return S.getString(R.string.emailIsInvalid, S.F.C1);
                    }
                };
                email_typable.chainAddDeco(complexEmailDeco);
            }
        }

        // Populate alerts list
        {
            // Sorting a copy leaves dev.alertsList in its own order while the page shows alarms by
            // device address.
            final List<AlarmEntry> list = new LinkedList<>();
            list.addAll(dev.alertsList);
            Collections.sort(list, comparator);

            ListManager<AlarmEntry, H_alarm> manager = new ListManager<AlarmEntry, H_alarm>(list) {

                @Override
                protected H_alarm onCreateChild(AlarmEntry value) {
                    return new H_alarm(value);
                }

                @Override
                protected void onSingleDeleteAction(H_alarm child) {
                    // Deletion removes the entry from the device's list itself; onPostDelete then
                    // rebuilds the page so the sorted copy is remade without it.
                    dev.RemoveAlert(child.getMyLinkedKey());
                }

                @Override
                protected void onPostDelete() {
                    repopulateProList();
                }
            };

            // canAddMore counts the live dev.alertsList rather than the sorted copy, so the add
            // action stays available while fewer than dev.maxAlarmEntries() alarms exist.
            final class AlarmTitle extends H_managerTitle {
                AlarmTitle(CharSequence title, Type managerType) {
                    super(title, managerType);
                }

                @Override
                public String getEmptyText() {
                    return S.getString(R.string.none__feminine, S.F.C1);
                }

                @Override
                protected void onAddClicked() {
                    newAlarm(dev);
                }

                @Override
                public boolean canAddMore() {
                    return dev.alertsList.size() < dev.maxAlarmEntries();
                }
            }

            AlarmTitle alarmTitle;
            alarmTitle = mainNode.addChild(new AlarmTitle(S.getString(R.string.alert, S.F.C1, S.F.PL), H_managerTitle.Type.DELETE_ADD));

            alarmTitle.setManager(manager);
            currentManager = manager;
        }
    }

    /**
     * Null entries are removed first so that the labels array built below lines up index for index
     * with devsList. With no devices left, a dialog asks the user to add devices instead of
     * opening a picker.
     */
    void newAlarm(final NetScheduler sched) {
        final LinkedList<DeviceInformation> devsList = NetworkInformation.get().getCompleteDevicesList(false);
        for (Iterator<DeviceInformation> iterator = devsList.iterator(); iterator.hasNext(); ) {
            DeviceInformation deviceInformation = iterator.next();
            if (deviceInformation == null) {
                iterator.remove();
            }
        }


        if (devsList.size() == 0) {
            // Display device not added
            final SimpleIOSDialog.Builder builder = new SimpleIOSDialog.Builder();
            builder.setTitle(S.getString(R.string.s_youNeedToAddDevsToMainPage));
            builder.build();
        } else {
            // arr is built in devsList order, so the index the picker returns selects the same
            // device in devsList.get.
            String[] arr = ArraysHelper.extractArray(devsList, String.class, new SimpleExtractor<String, DeviceInformation>() {
                @Override
                public String extract(DeviceInformation element) {
                    return element.getDesc_complete2Lines();
                }
            });

            ActionWithValue<Integer> awv = new ActionWithValue<Integer>() {
                @Override
                public void run(Integer integer) {
                    final DeviceInformation selDev = devsList.get(integer);
                    // The entry is given the current alert count, for example 3 when three alarms
                    // exist, before AddAlert is called; editSrcRegister then opens the source
                    // picker at once.
                    final AlarmEntry alarmEntry = new AlarmEntry(sched, sched.alertsList.size(), selDev);
                    sched.AddAlert(alarmEntry);
                    editSrcRegister(alarmEntry);
                }
            };
            new NativeDDL(S.getString(R.string.selectDevice, S.F.C1), awv, arr).launch();
        }
    }

    /**
     * Lists the poll entries of the target device for its software version; the map's values have
     * no defined iteration order. Choosing one sets the source index, unit and alert name, sets a
     * default condition, lets the poll definition reset the value for its specs, then redraws. An
     * entry whose device is unknown only shows a toast.
     */
    void editSrcRegister(final AlarmEntry alarmEntry) {
        final DeviceInformation targetInfo = alarmEntry.getTargetInfo();

        if (targetInfo == null) {
            AppContext.toast_long(S.getString(R.string.unknownDevice, S.F.C1));
            return;
        }

        final HashMap<Integer, PollElementDef> targetPollData = DeviceManager.getPollDataMap(targetInfo.sw_v, targetInfo);
        final LinkedList<SelInfo> selInfos = new LinkedList<>();

        for (final PollElementDef pollEntry : targetPollData.values()) {
            selInfos.add(new SelInfo(pollEntry.getPollName()) {
                @Override
                public void onClicked() {
                    alarmEntry.setSource(pollEntry.INDEX_zeroBased());
                    alarmEntry.setUnit(pollEntry.pollUnit);
                    alarmEntry.cpt_alert_name.write(pollEntry.getPollName());

                    // AllConditions and BiggerLessCond default to 0 (<), EqualsOnlyCond to 2 (=);
                    // any other restriction leaves the condition unchanged.
                    switch (pollEntry.restrictions) {
                        case AllConditions:
                        case BiggerLessCond:
                            alarmEntry.setCondition(0);
                            break;
                        case EqualsOnlyCond:
                            alarmEntry.setCondition(2);
                            break;
                    }
                    alarmEntry.setUnit(pollEntry.pollUnit);

                    pollEntry.resetValueReguardingSpecs(alarmEntry);
                    refreshAndShowAlarm(alarmEntry);
                }
            });
        }
        new NativeDDL(S.getString(R.string.selectSource, S.F.C1), selInfos).launch();
    }

    /**
     * Navigation runs after the rebuild so it targets the node created from the updated entry,
     * found by its linked key.
     */
    private void refreshAndShowAlarm(AlarmEntry alarmEntry) {
        repopulateProList();
        currentManager.navigateToNode(alarmEntry);
    }

    @Override
    protected String onGetPageSubtitle() {
        return S.getString(R.string.alert, S.F.PL, S.F.C1);
    }

    @Override
    protected boolean isVisPage() {
        return false;
    }
}
