/*
 * Runs a guided assignment of new devices to free bus addresses, one at a time, until the
 * requested count is reached or the user cancels. The constructor collects the unused addresses
 * starting from a given one. Each address is then checked for a responding device; if it is empty,
 * the comm thread is asked to assert it while the user holds the device button. Results come back
 * through the handler field, which updates the step, the counter and the asserted map and redraws
 * the list. A shared interrupt holder lets the Cancel button stop the comm work.
 */
package net.priveno.focusapp.ui.pages.main;

import Helpers.S;
import Helpers.SimpleHolder;
import Helpers.SimpleReader;
import Helpers.SyncedHolder;

import android.support.annotation.Nullable;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import net.priveno.focusapp.R;
import net.priveno.focusapp.comm.CommThreads.CommTh;
import net.priveno.focusapp.comm.connection.ConnectionManager;
import net.priveno.focusapp.model.DeviceInformation;
import net.priveno.focusapp.model.NetworkInformation;
import net.priveno.focusapp.model.SystemInformation;
import net.priveno.focusapp.registersManagement.Json.Tools2.StdAdapters;
import net.priveno.focusapp.ui.Vis_NextGen.DrawerMenu_NG;
import net.priveno.focusapp.ui.pages.Templates.ProListPage;
import net.priveno.focusapp.ui.tools.ProList.H_button;
import net.priveno.focusapp.ui.tools.ProList.H_progress;
import net.priveno.focusapp.ui.tools.ProList.H_title;
import net.priveno.focusapp.ui.tools.ProList.H_value;
import net.priveno.focusapp.ui.tools.PrivenoDomain.PriveNoDomain;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;

class AssignVC2000 extends ProListPage<MainPageDomain,PriveNoDomain.Cache> {

    /**
     * Passed to every comm request. Writing true fires the listener registered in the constructor,
     * which marks the page canceled, redraws it and shows a toast.
     */
    private final SyncedHolder<Boolean> h_manualInterrupt = new SyncedHolder<>(false);
    /**
     * Reset on each new address; the progress bar for the availability check is measured from this
     * time.
     */
    private long verifyingSpotStartTime = System.currentTimeMillis();
    private Step currentStep = Step.VERIFYING_SPOT;
    /**
     * Address currently being checked or asserted; null until the first seek.
     */
    private Integer currentlySoughtAddress;
    /**
     * Free addresses in scan order; seekNextEmptySpotForAssertion consumes them from the front,
     * one per attempt.
     */
    private final LinkedList<Integer> availableSpots = new LinkedList<>();
    /**
     * Devices still to assign, taken from extras and decremented once per asserted device.
     */
    private int remainingCount;
    private HashMap<DeviceInformation,SystemInformation> assertedMap = new HashMap<>();
    private boolean isComplete = false, isCanceled = false;
    /**
     * Created lazily the first time a device arrives without a system, then reused.
     */
    private SystemInformation emptySystem = null;

    public AssignVC2000(Object[] extras) {
        super(extras);
        h_manualInterrupt.addListener(new SyncedHolder.Listener<Boolean>() {
            @Override public void onValueChanged(Boolean oldValue, Boolean newValue) {
                if(Boolean.TRUE.equals(newValue)) {
                    isCanceled = true;
                    repopulateProList();
                    AppContext.toast_long("Interrupted");
                }
            }
        });
        // extras must hold two Integers: the first address to scan and how many devices to assign.
        // Unboxing throws ClassCastException for any other type and NullPointerException for null.
        int seekStart = (int)extras[0];
        this.remainingCount = (int)extras[1];

        HashMap<Integer,DeviceInformation> mp = NetworkInformation.get().__getAllDevsMap();

        // Walks once round the ring 0..126 from seekStart and keeps each address with no known
        // device. For example, seekStart 125 visits 125, 126, 0, 1 ... 124; seekStart must lie in
        // 0..126 for the loop to end.
        int i = seekStart;
        do {
            if(mp.get(i) == null) {
                availableSpots.add(i);
            }
            i++;
            i %= 127;
        } while (i != seekStart);

        // The handler field is already set here, because instance field initialisers run before
        // the constructor body.
        seekNextEmptySpotForAssertion();
    }

    @Override protected void onPopulateProList() {
        // Once complete or canceled, only the summary part below is drawn.
        if(!isComplete && !isCanceled) {
            switch(currentStep) {
                case VERIFYING_SPOT:
                    SimpleReader<Integer> valProvider = new SimpleReader<Integer>() {
                        @Override public Integer read() {
                            // Advances one unit per 100 ms and is capped at 99 of 100, so 4.5 s
                            // elapsed shows 45 and the bar never fills on its own.
                            return Math.min((int)((System.currentTimeMillis()-verifyingSpotStartTime)/100),99);
                        }
                    };
                    H_progress.Progress progress = new H_progress.Progress(100,valProvider);
                    ConnectionManager.getActiveConnection();
                    mainNode.addChild(new H_progress(
                            S.getString(R.string.s_verifyingAvailability, S.F.C1) +
                                    " - " + S.par(S.getString(R.string.address, S.F.C1,S.F.AS) + currentlySoughtAddress)
                            ,progress,null));
                break;
                case ASSERTING:
                    mainNode.addChild(new H_progress(
                            S.par(S.getString(R.string.address, S.F.C1,S.F.AS) + currentlySoughtAddress) + " " + S.getString(R.string.s_pressAndHoldTheButtonUntil),
                            null,null
                    ));
                    mainNode.addChild(new H_button.Cancel(new Runnable() {
                        @Override public void run() {
                            h_manualInterrupt.write(true);
                        }
                    }));
                break;
            }
        }
        // Asserted devices stay listed even after a cancel. The Done button appears only when the
        // run is complete.
        if(!assertedMap.isEmpty()) {
            H_title cur = mainNode.addChild(new H_title(S.getString(R.string.asserted, S.F.C1)));
            for(Map.Entry<DeviceInformation,SystemInformation> entry : assertedMap.entrySet()) {
                DeviceInformation dev = entry.getKey();
                SystemInformation sys = entry.getValue();
                cur.addChild(new H_value(S.getString(R.string.address, S.F.C1,S.F.ACS) + dev.getAddress(),S.par(sys.getSystemName())));
            }

            if(isComplete) {
                mainNode.addChild(new H_button(S.getString(R.string.done, S.F.C1),new Runnable() {
                    @Override public void run() {
                        onBackPressed();
                    }
                }));
            }
        } else if(isCanceled) {
            mainNode.addChild(new H_value(S.getString(R.string.canceled, S.F.C1)));
        }
    }

    @Override protected String getMyMainTitle() {
        return null;
    }

    @Override protected void onFillBottomLeftMenu(DrawerMenu_NG drawer) {
        drawer.leftSide.keepHidden();
    }

    @Override protected PriveNoDomain.Cache onFetchMyCache() {
        return null;
    }
    @Override protected void onSaveData(SimpleHolder<Boolean> notifySavingDone) {}
    enum Step {
        VERIFYING_SPOT, ASSERTING, DONE
    }
    private final CustomDeviceRefreshHandler handler = new CustomDeviceRefreshHandler() {
        @Override public void onDeviceDetectedResult(int address, boolean found) {
            CommTh commTh = CommTh.getInstance();
            // found means something answers at the address, so it is taken and the next free one
            // is tried. Otherwise the page switches to ASSERTING and asks the comm thread to
            // assign that address, reporting back to this same handler.
            if(found) {
                seekNextEmptySpotForAssertion();
            } else {
                currentStep = Step.ASSERTING;
                commTh.tryAdd_assertAddress(address,this,h_manualInterrupt);
            }
            repopulateProList();
        }
        @Override public void addSlave_fullManagement(DeviceInformation dev, @Nullable SystemInformation system) {
            NetworkInformation nwi = NetworkInformation.get();

            // Every device reported without a system joins one new system, created on first need.
            if(system == null) {
                if(emptySystem == null) {
                    emptySystem = nwi.createAndAddSystem(
                            nwi.getNewSystemAutomaticName(),
                            StdAdapters.ProjectAdapter.ref(nwi)
                    );
                }
                system = emptySystem;
            }

            assertedMap.put(dev,system);
            system.addSlaveInfo(dev);

            // When the count reaches zero the page is marked complete and no further seek starts;
            // for example, a count of 2 needs two assertions before Done appears.
            remainingCount--;
            if(remainingCount > 0) {
                seekNextEmptySpotForAssertion();
            } else {
                currentStep = Step.DONE;
                isComplete = true;
            }
            repopulateProList();
        }
    };
    /**
     * Takes the next free address, restarts the progress timer and queues an availability check
     * for it. Returns at once when nothing is left to assign.
     */
    void seekNextEmptySpotForAssertion() {
        if(remainingCount <= 0)
            return;
        CommTh commTh = CommTh.getInstance();
        if(!availableSpots.isEmpty()) {
            currentlySoughtAddress = availableSpots.removeFirst();
            verifyingSpotStartTime = System.currentTimeMillis();
            currentStep = Step.VERIFYING_SPOT;
            commTh.tryAdd_seekEmptySpotForAssertion(currentlySoughtAddress,handler,h_manualInterrupt);
        } else {
            AppContext.toast_long("TODO: MANAGE NO MORE ROOM!");
        }

    }

}
