/*
 * Runs a single background thread that executes device-communication jobs one at a time over the
 * active connection from ConnectionManager. Public tryAdd methods wrap each job in an anonymous
 * CommTask and queue it through synced_addTask. The run loop picks the queued task with the
 * highest priority, oldest first among equals, opens the connection, and calls its onRun. Results
 * reach the UI through runOnUiThread_SAFE, tagged with the sync ID captured when the task was
 * built. updateLoadMode keeps a loading dialog in step with the running and queued tasks, and a
 * queued higher-priority task can interrupt a running task that allows it.
 */
package net.priveno.focusapp.comm.CommThreads;

import CynoZa.DialogManager;
import CynoZa.DialogManager.LoadType;
import CynoZa.MacAddressHelper;
import CynoZa.ToastHelper;

import Helpers.ActionWithValue;
import Helpers.FB.InterruptableByUser;
import Helpers.S;
import Helpers.SyncedHolder;

import android.support.annotation.Nullable;

import com.obdavan.fieldtalk.ChecksumException;
import com.obdavan.fieldtalk.ReplyTimeoutException;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;

import net.priveno.focusapp.R;
import net.priveno.focusapp._Sync.PrivenoSync;
import net.priveno.focusapp.comm.PriveNo_connection;
import net.priveno.focusapp.comm.connection.ConnectionManager;
import net.priveno.focusapp.informer.Wiz;
import net.priveno.focusapp.model.DevType;
import net.priveno.focusapp.model.Device;
import net.priveno.focusapp.model.DeviceInformation;
import net.priveno.focusapp.model.DeviceManager;
import net.priveno.focusapp.model.IndexBlock;
import net.priveno.focusapp.model.NetScheduler;
import net.priveno.focusapp.model.NetworkInformation;
import net.priveno.focusapp.model.OverrideProperty;
import net.priveno.focusapp.model.SkippedException;
import net.priveno.focusapp.model.SystemInformation;
import net.priveno.focusapp.registersManagement.ConfigProperty;
import net.priveno.focusapp.registersManagement.Json.ProfileData.UserData_JSON;
import net.priveno.focusapp.registersManagement.Json.ProjectData.ProjectLog_JSON;
import net.priveno.focusapp.registersManagement.Json.Tools2.BranchAdapter;
import net.priveno.focusapp.ui.pages.main.DeviceRefreshHandler;
import net.priveno.focusapp.ui.pages.profile.ProfileData;
import net.priveno.focusapp.ui.pages.profile.UserDomain;
import net.priveno.focusapp.ui.tools.ActivityPriveNo.Activity_PriveNo;
import net.priveno.focusapp.ui.tools.PrivenoDomain.PriveNoDomain;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;

/**
 * Queue, active-task slot and task list are guarded by this object's monitor, while waitLock is
 * used only to park and wake the worker thread.
 */
public class CommTh extends Thread {
    /**
     * Set by the constructor, so the thread is started by the first getInstance call and reused
     * afterwards.
     */
    private static CommTh instance;

    /**
     * The worker waits on this lock when the queue is empty, and synced_addTask notifies it after
     * queueing.
     */
    private final Object waitLock = new Object();

    /**
     * Pending tasks only: the task being run is removed from here when it becomes active, so a new
     * task with the same tag as the running one is still queued.
     */
    private final LinkedList<CommTask> tasksList = new LinkedList<>();
    /**
     * Read under this object's lock by updateLoadMode and synced_addTask from other threads, set
     * and cleared by the worker.
     */
    private @Nullable CommTask activeTask = null;

    /**
     * Field initializers run while the singleton is built, so Activity_PriveNo.get() is called at
     * that moment.
     */
    private final DialogManager dm = Activity_PriveNo.get().dm();
    /**
     * Single token that this thread uses for every activate and deActivate call on the dialog
     * manager.
     */
    DialogManager.Token mToken = dm.retrieveNewToken();

    /**
     * Orders higher priority first, then earlier creation time first; for example priorities 2 and
     * 1 give p = 1 > 0, so the priority-2 task sorts ahead.
     */
    private final Comparator<CommTask> sorter = new Comparator<CommTask>() {
        @Override
        public int compare(CommTask o1, CommTask o2) {
            // Only the sign of the difference is used, so ties fall through to creation time.
            int p = o1.priority - o2.priority;
            if (p != 0)
                return p > 0 ? -1 : 1;
            long t = o1.creationTime - o2.creationTime;
            if (t != 0)
                return t < 0 ? -1 : 1;
            return 0;
        }
    };

    /**
     * Lazily creates the singleton; the constructor assigns instance itself, which is why the new
     * object is not stored here.
     */
    public static CommTh getInstance(){
        if(instance==null)
            new CommTh();
        return instance;
    }
    /**
     * Private: the only way to build the thread is getInstance, and construction also starts it.
     */
    private CommTh(){
        instance=this;
        start();
    }

    @Override
    public void run() {
        // Reused on every pass to take a snapshot of the queue that can be sorted outside the
        // lock.
        LinkedList<CommTask> tempList = new LinkedList<>();
        for(;;) {
            try {
                // The queue check happens while holding waitLock, and synced_addTask must take the
                // same lock to notify, so a task added just after the check still wakes the wait.
                synchronized (waitLock) {
                    if(!synced_hasPendingTasks())
                        try {
                            waitLock.wait();
                        } catch (InterruptedException e) {
                            // woken up early, go on checking the tasks
                        }
                }
                // With no active connection the pass ends and the loop checks again; queued tasks
                // stay in the list.
                PriveNo_connection connection = ConnectionManager.getActiveConnection();
                if(connection==null)
                    continue;
                tempList.clear();
                synced_getTasksList(tempList);
                if(tempList.isEmpty())
                    continue;
                // The first entry after sorting is the highest-priority, oldest pending task.
                Collections.sort(tempList,sorter);
                CommTask currentTask = tempList.getFirst();
                // Also removes the task from the queue, so from here on it will not be picked
                // again, even if opening fails.
                synced_setActiveTask(currentTask);
                try {
                    // An IOException here marks the connection as failed and drops the task; its
                    // onOpenFailed hook is posted to the UI thread.
                    connection.ensureOpen();//Ensure open.
                } catch (IOException e) {
                    ConnectionManager.set_connectionSuccessState(false);
                    currentTask.openFailed();
                    continue;
                } catch (Throwable e) {
                    ConnectionManager.set_connectionSuccessState(false);
                    currentTask.openFailed();
                    // Any other throwable is rethrown after the same bookkeeping and reaches the
                    // outer catch when it is an Exception.
                    throw e;
                }
                // Reaching this point counts as a successful connection, which is all an empty
                // task such as CHECK_CONNECTION needs.
                ConnectionManager.set_connectionSuccessState(true);

                boolean finishedNormally=true;
                try {
                    // Called with the task already active, so the dialog shows this task's load
                    // type and message before it starts.
                    updateLoadMode();

                    // Clears an interrupt left over from cancelling or pre-empting the previous
                    // task so it cannot stop this one.
                    Thread.interrupted();//remove any residual interrupt
                    currentTask.onRun();
                    // The cloud-log runnable is posted only when onRun returns without throwing.
                    if(currentTask.postCloudLog!=null)
                        Activity_PriveNo.get().runOnUiThread(currentTask.postCloudLog);
                }catch(IOException | IllegalStateException e){
                    // IO and illegal-state failures are treated as connection problems, unlike
                    // interrupts and other exceptions.
                    ConnectionManager.set_connectionSuccessState(false);
                    AppContext.log("Exception while trying:  "+currentTask.unique_tag);
                    e.printStackTrace();
                    finishedNormally=false;

                }catch (InterruptedException e1) {
                    finishedNormally=false;
                }catch (Exception e2){
                    e2.printStackTrace();
                    finishedNormally=false;
                }finally{
                    // An interrupt still pending when onRun ends, from user cancel or pre-emption,
                    // marks the task as not finished normally and clears the flag.
                    finishedNormally&=!Thread.interrupted();
                    if(!finishedNormally)
                        activeTask.onTaskCanceledOrFailed();
                    // Clearing before the dialog update makes updateLoadMode see no active task
                    // and deactivate the dialog.
                    synced_clearActiveTask();
                    updateLoadMode();
                }
            } catch (Exception e) {
                // keep the thread alive after an unexpected failure
            }
        }
    }

    /**
     * One queued job: the constructor records when and under which sync ID it was made, and
     * subclasses supply onRun plus optional failure hooks.
     */
    private abstract class CommTask {
        /**
         * Captured at creation and passed to runOnUiThread_SAFE so UI callbacks are bound to the
         * sync state the task was made in.
         */
        final long taskSyncID;
        /**
         * Tie-breaker in sorter: among equal priorities, the older task runs first.
         */
        final long creationTime;
        /**
         * Compared by ordinal in updateLoadMode; CONN_ONLY tasks never activate the dialog.
         */
        final LoadType loadType;
        /**
         * Non-null tags block a second queued task with the same tag; null tags never deduplicate.
         */
        final String unique_tag;
        /**
         * When true, the dialog gets a cancel contract that interrupts the worker thread.
         */
        final boolean canBeManuallyInterrupted;
        /**
         * When false, synced_addTask interrupts this task as soon as a task with a higher priority
         * is queued.
         */
        final boolean autoFinishEvenIfMoreImportantFollows;
        final public String loadMessage;
        final Runnable postCloudLog;
        /**
         * Larger values run earlier and can pre-empt tasks whose
         * autoFinishEvenIfMoreImportantFollows is false.
         */
        protected final int priority;


        private CommTask(LoadType loadType
                , boolean canBeManuallyInterrupted
                , boolean autoFinishEvenIfMoreImportantFollows
                , int priority
                , String unique_tag
                , String loadMessage
                , @Nullable Runnable postCloudLog
                ) {
            this.taskSyncID = PrivenoSync.getCurrentSyncId();
            this.creationTime = System.currentTimeMillis();
            this.loadType = loadType;
            this.unique_tag = unique_tag;
            this.canBeManuallyInterrupted = canBeManuallyInterrupted;
            this.autoFinishEvenIfMoreImportantFollows = autoFinishEvenIfMoreImportantFollows;
            this.priority = priority;
            this.loadMessage = loadMessage;
            this.postCloudLog = postCloudLog;
        }

        /**
         * Posts the action to the UI thread with this task's sync ID, and does nothing when the
         * handler is null.
         */
        protected void safeUiRun(@Nullable DeviceRefreshHandler r_procedure, ActionWithValue<DeviceRefreshHandler> action){
            if(r_procedure !=null)Activity_PriveNo.get().runOnUiThread_SAFE(taskSyncID, action, r_procedure);
        }
        protected void notifyHandler__refreshed(final int devAddress, @Nullable DeviceRefreshHandler r_procedure) {
            safeUiRun(r_procedure, new ActionWithValue<DeviceRefreshHandler>() {
                @Override
                public void run(DeviceRefreshHandler r_procedure) {
                    r_procedure.onDeviceRefreshed(devAddress);
                }
            });
        }
        protected void notifyHandler__beingRefreshed(final int devAddress, @Nullable DeviceRefreshHandler r_procedure) {
            safeUiRun(r_procedure, new ActionWithValue<DeviceRefreshHandler>() {
                @Override
                public void run(DeviceRefreshHandler r_procedure) {
                    r_procedure.onDeviceBeingRefreshed(devAddress);
                }
            });
        }
        protected void notifyHandler__endedRefresh(@Nullable DeviceRefreshHandler r_procedure) {
            safeUiRun(r_procedure, new ActionWithValue<DeviceRefreshHandler>() {
                @Override
                public void run(DeviceRefreshHandler r_procedure) {
                    r_procedure.onAllDevsRefreshComplete();
                }
            });
        }
        /**
         * Only the address reaches the handler's onDeviceReplaced callback.
         */
        protected void notifyHandler__replacedDevice(final int devAddress, @Nullable DeviceRefreshHandler r_procedure, final DeviceInformation new_info) {
            safeUiRun(r_procedure, new ActionWithValue<DeviceRefreshHandler>() {
                @Override
                public void run(DeviceRefreshHandler r_procedure) {
                    r_procedure.onDeviceReplaced(devAddress);
                }
            });
        }

        protected void notifyHandler__failed(final int devAddress,  @Nullable DeviceRefreshHandler r_procedure) {
            safeUiRun(r_procedure, new ActionWithValue<DeviceRefreshHandler>() {
                @Override
                public void run(DeviceRefreshHandler r_procedure) {
                    AppContext.log("Notifying_FAIL "+devAddress);
                    r_procedure.onDeviceCommFailed(devAddress);
                }
            });
        }
        /**
         * Dispatches on the device's role: masters, slaves (with the target system, which may be
         * null) and network controllers each have their own handler call; other roles are not
         * reported.
         */
        protected void notifyHandler__added(@Nullable DeviceRefreshHandler r_procedure,
                                            final DeviceInformation info,
                                            final @Nullable  SystemInformation targetSystem) {
            safeUiRun(r_procedure, new ActionWithValue<DeviceRefreshHandler>() {
                @Override
                public void run(DeviceRefreshHandler r_procedure) {
                    if (info.roleType == DeviceInformation.RoleType.MASTER)
                        r_procedure.addMaster__fullManagement(info);
                    else if (info.roleType == DeviceInformation.RoleType.SLAVE)
                        r_procedure.addSlave_fullManagement(info,targetSystem);
                    else if (info.roleType == DeviceInformation.RoleType.NETWORK_CONTROLLER)
                        r_procedure.addScheduler_fullManagement(info);
                }
            });
        }



        /**
         * Runs on the worker thread with the connection already opened; a thrown exception or a
         * pending interrupt makes the run loop treat the task as failed.
         */
        abstract void onRun() throws IOException, InterruptedException;

        /**
         * Called by the run loop on the worker thread when the task throws or ends with an
         * interrupt pending; empty by default.
         */
        protected void onTaskCanceledOrFailed() {

        }

        /**
         * Hops to the UI thread so subclass onOpenFailed overrides run there.
         */
        private void openFailed() {
            Activity_PriveNo.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onOpenFailed();
                }
            });
        }
        protected void onOpenFailed() {}//nothing done unless specified in child
    }
    /**
     * Removing under the same lock as setting keeps a task from being both active and queued to
     * other threads.
     */
    private synchronized void synced_setActiveTask(CommTask task){
        activeTask = task;
        tasksList.remove(activeTask);
    }

    /**
     * Chooses which task's load type and message the dialog shows, from the running task and the
     * queue; called from the worker, from synced_addTask on the caller's thread, and from apply
     * progress callbacks.
     */
    private void  updateLoadMode() {
        CommTask currentTask;
        // Only the read of activeTask is locked; the rest works on the local copy and a queue
        // snapshot.
        synchronized (this) {
            currentTask = activeTask;
        }
        // Starts from the running task, or from the head of the sorted queue when nothing runs.
        CommTask moreImportantTaskAvailable = currentTask;
        List<CommTask> tempList = new LinkedList<>();
        synced_getTasksList(tempList);
        if (!tempList.isEmpty()) {
            Collections.sort(tempList, sorter);
            if (moreImportantTaskAvailable==null)
                moreImportantTaskAvailable=tempList.remove(0);
            // Walks the sorted queue, keeping the task with the highest load-type ordinal, and
            // stops early once the chosen one reaches ALL_UI.
            while (!tempList.isEmpty()&&moreImportantTaskAvailable.loadType.ordinal()<LoadType.ALL_UI.ordinal()) {
                CommTask t = tempList.remove(0);
                // Example, assuming CONN_ONLY's ordinal is below ALL_UI's: running MP_REFRESH
                // (CONN_ONLY) and queued APPLY (ALL_UI) make APPLY the chosen task.
                if (t.loadType.ordinal() > moreImportantTaskAvailable.loadType.ordinal())
                    moreImportantTaskAvailable = t;
            }
        }
        if(currentTask!=null) {
            String loadMessage = moreImportantTaskAvailable.loadMessage;
            // In that example the dialog text becomes the finishing string, a newline and the
            // running task's own message, because the running task differs from the chosen one and
            // has a message.
            if(currentTask!=moreImportantTaskAvailable && currentTask.loadMessage!=null)
                loadMessage  = S.getString(R.string.finishing, S.F.AC,S.F.C1)+"\n"+currentTask.loadMessage;
            // A CONN_ONLY choice leaves the dialog as it was; only heavier load types activate it.
            if(moreImportantTaskAvailable.loadType!= LoadType.CONN_ONLY) {
                // Whether the user may cancel depends on the running task, not on the chosen one,
                // and cancelling interrupts the worker thread.
                InterruptableByUser interruptabilityContract =
                        (!currentTask.canBeManuallyInterrupted)
                                ? null
                                : new InterruptableByUser() {
                            @Override
                            public void notifyCanceledByUser() {
                                CommTh.this.interrupt();
                            }
                        };
                dm.activate(mToken,interruptabilityContract, loadMessage);
            }
        }
        else
            dm.deActivate(mToken);
    }
    /**
     * Copies under the lock so callers can sort and iterate without holding it.
     */
    private synchronized void synced_getTasksList(List<CommTask> dst){
        dst.addAll(tasksList);
    }
    private synchronized boolean synced_hasPendingTasks(){
        return !tasksList.isEmpty();
    }
    private synchronized void synced_clearActiveTask(){
        activeTask=null;
    }
    /**
     * Queues a task from any thread: pre-emption and deduplication run under this object's lock,
     * then the worker is woken and the dialog refreshed.
     */
    private void synced_addTask(CommTask task){

        synchronized (this) {
            // Pre-emption needs a running task that does not insist on finishing and whose
            // priority is strictly lower than the new one's; equal priorities never interrupt.
            boolean currentTaskCanBeInterrupted =
                    activeTask!=null
                    && !activeTask.autoFinishEvenIfMoreImportantFollows
                    && activeTask.priority < task.priority;

            if (currentTaskCanBeInterrupted){
                // The interrupt is sent before the duplicate check, so it happens even when the
                // new task is then dropped as a duplicate.
                CommTh.this.interrupt();
            }

            // A duplicate returns here without waking the worker or updating the dialog.
            if(task.unique_tag!=null)
                for(CommTask listedTask:tasksList)
                    if(task.unique_tag.equals(listedTask.unique_tag))
                        return;
            tasksList.add(task);
        }
        synchronized (waitLock) {
            waitLock.notify();
        }
        // The dialog is refreshed only while a connection exists, matching the worker, which runs
        // nothing without one.
        if (ConnectionManager.getActiveConnection() != null)
            updateLoadMode();
    }

    /**
     * Light refresh of one device's inputs, clock and, unless it has offline modifications, its
     * name; priority 0 and CONN_ONLY, so it runs after other work and shows no dialog.
     */
    public void tryAddRefreshVis(final Device dev, @Nullable final Runnable r_success, @Nullable final ActionWithValue<Exception> r_failure){
        synced_addTask(new CommTask(LoadType.CONN_ONLY, false, true, 0, "REFRESH_VIS", null, null) {
            @Override
            void onRun() throws IOException {
                PriveNo_connection connection = ConnectionManager.getActiveConnection();
                Exception exception=null;
                // The exception is remembered and rethrown so the finally block can pick the
                // callback and the run loop still sees the failure.
                try {
                    dev.RefreshInput(connection);
                    dev.RefreshDeviceTime(connection);
                    if (!dev.info.getOfflineModifFlag())
                        dev.RefreshName(connection);


                } catch (Exception e) {
                    exception=e;
                    throw e;
                }finally {
                    // The failure callback runs directly on the worker thread, while the success
                    // callback is posted to the UI thread.
                    if(exception!=null && r_failure!=null)r_failure.run(exception);
                    else if(exception==null && r_success!=null)Activity_PriveNo.get().runOnUiThread_SAFE(taskSyncID, r_success);
                }
            }
        });
    }

    /**
     * Writes each override property's default auto value locally and then pushes the overrides to
     * the device under the RESET_OVERRIDES tag.
     */
    public void tryAdd_resetOverrsToInitValues(final Device dev){
        synced_addTask(new CommTask(LoadType.ALL_UI, false, true, 1, "RESET_OVERRIDES", S.getString(R.string.applyingChangesToDev, S.F.C1), null) {
            @Override
            void onRun() throws IOException, InterruptedException {
                // These writes change the local model before any communication, so they remain
                // even if applying fails.
                for(OverrideProperty prop:dev.overrPropList)
                    prop.write(prop.overrSpecs.get_default_auto_val());
                PriveNo_connection connection = ConnectionManager.getActiveConnection();
                try {
                    dev.Apply_overrides(connection);
                } catch (Exception e) {
                    // The toast is shown and the exception rethrown so the run loop records the
                    // failure.
                    AppContext.toast_long(S.getString(R.string.applyFailure, S.F.C1));
                    throw e;
                }
            }
        });
    }

    /**
     * Checks whether anything answers at one address and reports present or absent to the handler;
     * it shares the ASSERT tag with tryAdd_assertAddress, so either one blocks the other while
     * queued.
     */
    public void tryAdd_seekEmptySpotForAssertion(final int addressToCheck, final DeviceRefreshHandler r_procedure, final SyncedHolder<Boolean> r_manualInterruptI) {

        synced_addTask(new CommTask(LoadType.CONN_ONLY, true, true, 2, "ASSERT", S.getString(R.string.s_verifyingAvailability, S.F.ACS, S.F.C1) +addressToCheck+"\n...",null) {
            @Override
            void onRun() throws IOException {
                PriveNo_connection connection = ConnectionManager.getActiveConnection();
                AppContext.log("AttemptedAddress: " + addressToCheck);
                connection.setDevAddress(addressToCheck);
                boolean present = false;
                try {
                    // An invalid address or a reply timeout counts as no device present; other IO
                    // errors propagate and no result is reported.
                    present = connection.testPresence(addressToCheck);
                } catch (DeviceManager.InvalidAddressException | ReplyTimeoutException e) {
                    present = false;
                }
                final boolean finalPresent = present;
                safeUiRun(r_procedure, new ActionWithValue<DeviceRefreshHandler>() {
                    @Override
                    public void run(DeviceRefreshHandler worker) {
                        r_procedure.onDeviceDetectedResult(addressToCheck, finalPresent);
                    }
                });
            }
        });
    }

    /**
     * Repeatedly asks a member to assert its address until it answers, the task is interrupted, or
     * the holder flag is set, then queues that device for addition.
     */
    public void tryAdd_assertAddress(final int memberAddress, final DeviceRefreshHandler r_procedure, final SyncedHolder<Boolean> h_manualInterrupt) {
        synced_addTask(new CommTask(LoadType.CONN_ONLY, true, true, 2, "ASSERT", S.getString(R.string.assertingZone, S.F.C1, S.F.ACS) +memberAddress+"\n"+S.getString(R.string.s_pressAndHoldTheButtonUntil),null) {
            @Override
            void onRun() throws IOException, InterruptedException {
                PriveNo_connection connection = ConnectionManager.getActiveConnection();
                // Filled by assertAddress; index 0 holds a master address, and indexes 1 and 3 are
                // used for the type check below.
                short[] presumedDataTable = new short[4];
                Integer masterAddress;
                try {
                    while (true) {//constantly trying until asserted or manually interrupted
                        // While the holder reads true, no request is sent and the table is used as
                        // it stands, all zeros if nothing was ever received.
                        if (!h_manualInterrupt.read()) {
                            // A cancel from the dialog arrives as an interrupt; reading it here
                            // also clears it, so the run loop sees a normal finish.
                            if (Thread.interrupted())
                                return;
                            try {
                                connection.assertAddress(memberAddress, presumedDataTable);
                            } catch (ReplyTimeoutException e) {
                                // A timeout just retries, so the loop only ends on an answer, an
                                // interrupt, the holder flag or another IO error.
                                continue;
                            }
                        }
                        // A zero or negative entry means no master address is known.
                        masterAddress = presumedDataTable[0] > 0 ? Integer.valueOf(presumedDataTable[0]) : null;
                        // The device is accepted when index 1 equals the VAV ordinal or index 3 is
                        // at least 30; otherwise a toast is shown and nothing is added.
                        boolean isVC2000 = presumedDataTable[1] == DevType.VAV.ordinal() || presumedDataTable[3] >= 30;
                        if (!isVC2000){
                            AppContext.toast_long("Not a VC2000 at address "+memberAddress);
                            return;
                        }
                        break;
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    notifyHandler__failed(memberAddress, r_procedure);
                    throw e;
                }
                // Copied into a final local so the UI callback can use it.
                final Integer finalFoundMasterAddress = masterAddress;
                safeUiRun(r_procedure, new ActionWithValue<DeviceRefreshHandler>() {
                    @Override
                    public void run(DeviceRefreshHandler worker) {
                        // The master is looked up on the UI thread, and its parent system, if any,
                        // becomes the target system of the addition.
                        DeviceInformation finalFoundMaster = finalFoundMasterAddress == null ? null : NetworkInformation.get().__getAllDevsMap().get(finalFoundMasterAddress);
                        @Nullable SystemInformation systemIfAny = finalFoundMaster != null ? finalFoundMaster.getParentSystemRef() : null;
                        // The addition is queued from the UI thread as a new task, so it runs
                        // after this one completes.
                        tryAdd_deviceAddition(memberAddress, r_procedure, systemIfAny);
                    }
                });
            }
        });
    }

    /**
     * Reads the scheduler's holding registers and, once that refresh succeeds, reads its MAC
     * address from the model and passes it on.
     */
    public void tryAdd_getMacAddress(NetScheduler sched, final ActionWithValue<String> actionWithValue) {
                // Passes null for both the bad-type and the failure action, so only success runs
                // the MAC lookup.
                tryAdd_refreshHoldingRegs(sched.info, new Runnable() {
                    @Override
                    public void run() {
                        String macAddr = MacAddressHelper.readMacAddressFromNetSched(sched, false);
                        actionWithValue.run(macAddr);
                    }}, null, null);
    }
    /**
     * An empty task: the run loop's ensureOpen alone sets the connection success state.
     */
    public void tryAdd_checkConnection(){
        // Shares the CHECK_CONNECTION tag with the device-specific variant, so only one of them
        // can be queued at a time.
        synced_addTask(new CommTask(LoadType.CONN_ONLY, false, true, 1, "CHECK_CONNECTION", null, null) {
            @Override
            void onRun() throws IOException {
            }
        });
    }
    public void tryAdd_checkConnectionForSpecificDevice(final Device dev){
        synced_addTask(new CommTask(LoadType.CONN_ONLY, false, true, 1, "CHECK_CONNECTION", null, null) {
            @Override
            void onRun() throws IOException {
                PriveNo_connection connection = ConnectionManager.getActiveConnection();
                       connection.setDevAddress(dev.getAddress());
                    // Passes 1 and 3 to the device's selective holding-register refresh; any
                    // failure propagates to the run loop.
                    dev.RefreshSpecificHoldingRegisters(connection, 1, 3);
            }
        });
    }
    /**
     * Writes each block of the local holding-register buffer to the device and commits it, then
     * posts success; a cloud log entry of type 1 follows a clean run.
     */
    public void tryAdd_applySpecificHR_blocks(final Device dev, final Runnable success_action, final IndexBlock... indexBlocks){
        // No tag is used, so a second call made while one is queued is also queued, whatever
        // its device or blocks.
        synced_addTask(new CommTask(LoadType.CONN_ONLY, false, true, 1, null, null, getCloudAction(1,dev)) {
            @Override
            void onRun() throws IOException {
                PriveNo_connection connection = ConnectionManager.getActiveConnection();
                connection.setDevAddress(dev.getAddress());
                // Blocks are written one by one, so if a later block fails the earlier ones stay
                // written and committed.
                for(IndexBlock block:indexBlocks) {
                    // Reads from the local buffer, which holds the values still to be sent.
                    short[] command = dev.info.readChunk_holdTableBuf(block.startIndex, block.length);
                    connection.writeMultipleHoldingRegisters(block.startIndex, command);
                    // Committing only after the write succeeds keeps a failed block uncommitted.
                    dev.info.commitMultipleEntries(block.startIndex, block.length);
                }

                Activity_PriveNo.get().runOnUiThread_SAFE(taskSyncID, success_action);
            }
        });
    }
    /**
     * Builds the runnable that records a project log entry for a device change; the run loop posts
     * it to the UI thread after a successful task.
     */
    private Runnable getCloudAction(final int logTypeId, final Device dev) {
        return new Runnable(){
            @Override
            public void run() {
                UserDomain profile = PriveNoDomain.getActiveDomain().getParentOfType(UserDomain.class);
                // Without a user domain above the active domain, no log is written.
                if (profile==null)return;
                UserData_JSON profileData = profile.profileAdapter.branch;
                // Creates a new child entry under the project log keyed by the current network's
                // project key.
                BranchAdapter<ProjectLog_JSON> branchAdapter = ProjectLog_JSON.getParentAdapter(NetworkInformation.get().projectKey).linkNewChild();
                ProjectLog_JSON projectLog = branchAdapter.branch;
                projectLog.time.writeCurrentTimestamp();
                projectLog.logType.write(logTypeId);
                projectLog.author.write(ProfileData.uid);
                projectLog.authorFirstName.write(profileData.firstName.read());
                projectLog.authorLastName.write(profileData.lastName.read());
                projectLog.info.deviceAddress.write(dev.getAddress());
                projectLog.info.deviceType.write(dev.getType().ordinal());
                projectLog.info.deviceName.write(dev.getName());

                // Saved at once rather than batched.
                branchAdapter.save_immediate();
            }
        };
    }

    /**
     * Same as the Runnable variant, with the success action being a toast of the given message.
     */
    public void tryAdd_applySpecificHR_blocks(final Device dev, String successMessage, final IndexBlock... indexBlocks){
        tryAdd_applySpecificHR_blocks(dev, ToastHelper.asRunnable(successMessage), indexBlocks);
    }

    /**
     * Sends the single register behind one configuration property, built as a block from the
     * property's index.
     */
    public void tryAdd_applySingleSpecificHR(String successMessage, final ConfigProperty mProperty) {
        tryAdd_applySpecificHR_blocks(mProperty.device, successMessage,new IndexBlock(mProperty.index, mProperty.index));
    }

    /**
     * Refreshes every listed device in the given order for the main page and reports each step to
     * the handler; with priority 0 and no auto-finish, any higher-priority task interrupts it.
     */
    public void tryAdd_refreshForMainPage(final DeviceRefreshHandler r_procedure, final Collection<DeviceInformation> devs_inPriorityOrder) {
        synced_addTask(new CommTask(LoadType.CONN_ONLY, false, false, 0, "MP_REFRESH", S.getString(R.string.refreshingIcons, S.F.C1), null) {
            @Override
            void onRun() {
                PriveNo_connection connection = ConnectionManager.getActiveConnection();
                AppContext.log("Supposed to do this many devices: "+devs_inPriorityOrder.size());
                // Each device is handled on its own: a failure is counted and reported, and the
                // loop moves to the next device.
                for (DeviceInformation info : devs_inPriorityOrder) {
                    // Clears any interrupt before each device, so an interrupt only affects the
                    // device in progress.
                    Thread.interrupted();
                    if (info==null)continue;
                    notifyHandler__beingRefreshed(info.getAddress(), r_procedure);
                    int devAddress = info.getAddress();
                    boolean refreshSuccess=false;
                    boolean notifyFailure=true;
                    try {
                        // The who-is table decides whether the stored model still fits the device.
                        short[] dataTable = DeviceManager.ReadWhoIs(connection, devAddress);
                        boolean badVersion = DeviceManager.IsBadVersion(dataTable, info);
                        boolean badType = DeviceManager.IsBadType(dataTable, info);
                        // A wrong type is only flagged; the device is not refreshed and the
                        // finally block counts it as failed.
                        if(badType){
                            info.isBadType.write(true);
                        }
                        else if (badVersion) {
                            // A version mismatch builds a new model from the table, keeps the old
                            // model's important data and caches, and replaces it in the network
                            // map.
                            DeviceInformation newInfo = new DeviceInformation(devAddress, dataTable);
                            newInfo.copyImportantData_fromDeviceToReplace(info);
                            newInfo.copyCacheTablesIfAny();
                            NetworkInformation.get().__getAllDevsMap().put(devAddress, newInfo);
                            info = newInfo;
                            notifyHandler__replacedDevice(devAddress, r_procedure, info);
                        }
                        if (!badType) {
                            Device dev = info.getDevice();
                            dev.RefreshInput(connection);
                            dev.RefreshDeviceTime(connection);
                            dev.Refresh_additions(connection);
                            // Devices with offline modifications keep their local name, so it is
                            // not read back.
                            if (!info.getOfflineModifFlag())
                            {
                                // Stopping here still reaches notifyHandler__endedRefresh, and
                                // finally counts this device as failed without reporting it.
                                if (Thread.interrupted()){notifyFailure=false;break;}
                                dev.RefreshName(connection);
                            }
                            // An interrupt here suppresses the refreshed callback but still counts
                            // as success, and reading it clears the flag.
                            if (!Thread.interrupted())
                                notifyHandler__refreshed(info.getAddress(), r_procedure);

                            refreshSuccess=true;
                        }

                    }catch (SkippedException e) {
                        // The finally block still runs for this device, counting and reporting it
                        // as failed, before the loop ends.
                        break; //stop refreshing the remaining devices
                    }catch (ChecksumException e) {
                        //counted as a failed refresh of this device only
                    }catch (IOException e){
                        // Only a timeout that comes with a pending interrupt is kept out of the
                        // failure report; the fail count still grows.
                        boolean connectionCaused = e instanceof ReplyTimeoutException;
                        connectionCaused = connectionCaused && Thread.interrupted();
                        //a timeout caused by an interrupt is not reported as a device failure
                        if (connectionCaused)
                            notifyFailure = false;
                    }finally{
                        // Example: a plain timeout on address 5 increments its fail count, marks
                        // the connection unsuccessful and reports onDeviceCommFailed(5), and then
                        // the next device is tried.
                        if (refreshSuccess) {
                            info.setConnectionSuccessful(true);
                            info.updateLastRefreshTimeStamp(System.currentTimeMillis());
                        } else {
                            int failCount = info.successiveCommFailCount.read().intValue();
                            info.successiveCommFailCount.write(failCount + 1);
                            if (notifyFailure) {
                                info.setConnectionSuccessful(false);
                                final int devAddress2 = info.getAddress();
                                notifyHandler__failed(devAddress2, r_procedure);
                            }
                        }
                    }
                }
                // Reached after the loop ends normally or by break; an exception thrown out of the
                // loop skips it.
                notifyHandler__endedRefresh(r_procedure);
            }
        });
    }
    /**
     * Pushes all pending changes to the device and posts success or failure; a cloud log entry of
     * type 1 follows success.
     */
    public void tryAdd_apply(final Device dev, final Runnable r_applySuccess, final Runnable r_applyFailure){
        // If the connection cannot be opened, onRun never runs, so neither callback fires and
        // onOpenFailed forces offline mode.
        synced_addTask(new CommTask(LoadType.ALL_UI, false, true, 1, "APPLY", S.getString(R.string.applyingChangesToDev, S.F.C1), getCloudAction(1, dev)) {
            @Override
            void onRun() throws IOException {
                PriveNo_connection connection = ConnectionManager.getActiveConnection();
                try {
                    // Each progress report refreshes the dialog from the worker thread.
                    ActionWithValue<Float> action = new ActionWithValue<Float>() {
                        @Override
                        public void run(Float progress) {
                            updateLoadMode();
                        }
                    };
                    dev.Apply_online(action, connection);
                } catch (Throwable e) {
                    // Posted before rethrowing so the UI learns of the failure while the run loop
                    // still records it.
                    Activity_PriveNo.get().runOnUiThread_SAFE(taskSyncID, r_applyFailure);
                    throw e;
                }
                Activity_PriveNo.get().runOnUiThread_SAFE(taskSyncID, r_applySuccess);
            }

            @Override
            protected void onOpenFailed() {
                ConnectionManager.forceOffline();
            }
        });
    }
    /**
     * Same flow as tryAdd_apply for override values only, logged as type 2; opening failures keep
     * the default do-nothing hook.
     */
    public void tryAdd_applyOverrides(final Device dev, final Runnable r_success, final Runnable r_failure){
        synced_addTask(new CommTask(LoadType.ALL_UI, false, true, 1, "APPLY_OVERRIDES", S.getString(R.string.applyingChangesToDev, S.F.C1), getCloudAction(2,dev)) {
            @Override
            void onRun() throws IOException {
                PriveNo_connection connection = ConnectionManager.getActiveConnection();
                try {
                    dev.Apply_overrides(connection);
                } catch (Throwable e) {
                    Activity_PriveNo.get().runOnUiThread_SAFE(taskSyncID, r_failure);
                    throw e;
                }
                Activity_PriveNo.get().runOnUiThread_SAFE(taskSyncID, r_success);
            }
        });
    }
    /**
     * Re-reads a device's inputs and holding registers, rebuilding its model if the version
     * changed, then posts exactly one of the three actions.
     */
    public void tryAdd_refreshHoldingRegs(final DeviceInformation srcInfo, final Runnable successAction, final Runnable badTypeAction, final Runnable failureAction){
        // Scheduler refreshes cannot be cancelled from the dialog; all other device types can.
        boolean canBeManuallyInterrupted = srcInfo.type != DevType.SCHED;
        // With no auto-finish, a higher-priority task interrupts this refresh, which then reports
        // failureAction.
        synced_addTask(new CommTask(LoadType.ALL_UI, canBeManuallyInterrupted, false, 1, "HOLD_REGS_REFRESH", S.getString(R.string.refreshing, S.F.C1), null) {
            @Override
            void onRun() throws IOException {
                DeviceInformation info = srcInfo;
                PriveNo_connection connection = ConnectionManager.getActiveConnection();
                connection.setDevAddress(info.getAddress());
                // An exception from ReadWhoIs posts failureAction before it is rethrown.
                short[] dataTable;
                try {
                    dataTable = DeviceManager.ReadWhoIs(connection, info.getAddress());
                } catch (Throwable e) {
                    // An exception from ReadWhoIs posts failureAction here, before the try block
                    // below that picks among the three actions.
                    Activity_PriveNo.get().runOnUiThread_SAFE(taskSyncID, failureAction);
                    throw e;
                }
                // Checked before any refresh; a bad type skips the register refresh entirely.
                boolean badType= DeviceManager.IsBadType(dataTable, info);
                boolean badVersion = DeviceManager.IsBadVersion(dataTable, info);
                // Stays true when the refresh fails, so failureAction is chosen; a clean run
                // replaces it with the pending interrupt state.
                boolean manuallyInterruptedLater=true;//stays true when the refresh fails
                try{
                    if(!badType) {
                        // A version change builds a new model from the table, creates its device
                        // and puts it into the network map before refreshing.
                        if (badVersion) {
                            int addrToPass = info.getAddress();
                            info = new DeviceInformation(addrToPass, dataTable);
                            DeviceManager.CreateDevice(info);
                            NetworkInformation.get().__getAllDevsMap().put(addrToPass, info);
                        }
                        Device dev = info.getDevice();
                        dev.RefreshInput(connection);
                        dev.RefreshHoldingRegisters(connection);
                        // After a full read the device and model agree, so the offline
                        // modification flag is lowered.
                        info.lowerOfflineModifFlag();
                    }
                    info.getFocusInfo().isUnknownVersion=false;
                    // Reading the interrupt also clears it, so a cancelled refresh ends as a
                    // normal finish for the run loop, reported through failureAction.
                    manuallyInterruptedLater=Thread.interrupted();
                } finally {
                    // Bad type wins even if the refresh threw; otherwise an uninterrupted clean
                    // run gives successAction and anything else gives failureAction.
                    Runnable r_runnable = Boolean.TRUE.equals(badType) ? badTypeAction : !manuallyInterruptedLater ? successAction : failureAction ;
                    Activity_PriveNo.get().runOnUiThread_SAFE(taskSyncID, r_runnable);
                }
            }

            @Override
            protected void onOpenFailed() {
                ConnectionManager.forceOffline();
            }
        });
    }
    /**
     * Asks a master for its slave list and queues an addition task for every slave address it
     * returns.
     */
    public void tryAdd_getList(final DeviceRefreshHandler r_procedure, final SystemInformation fullSystem, final Device master) {
        final String label =  S.getString(R.string.getList, S.F.C1);
        synced_addTask(new CommTask(LoadType.ALL_UI, false, true, 1, "GET_LIST", label, null) {
            @Override
            void onRun() {
                PriveNo_connection connection = ConnectionManager.getActiveConnection();
                // A missing connection ends the task as a normal finish.
                if (connection == null) return;
                connection.setDevAddress(master.getAddress());
                try {
                    // Writing 1 to the master's get-list register starts the fetch; the 4000 ms
                    // sleep gives the master time before the list is read.
                    connection.writeSingleHoldingRegister(Wiz.INDEX_FETCHER.INDEX_GetList(master), (short) 1);
                    Thread.sleep(4000);
                    master.GetNewSlaveList(connection);
                    // A LinkedHashSet keeps the master's order and drops repeated addresses.
                    final LinkedHashSet<Integer> slaveAddresses = new LinkedHashSet<>();
                    master.addMySlaveListToSet(slaveAddresses);

                    // Additions are untagged, so every address gets its own queued task.
                    for (final Integer addrToPass : slaveAddresses) {
                        CommTh.this.tryAdd_deviceAddition(addrToPass, r_procedure, fullSystem);
                    }
                } catch (IOException e) {
                    // IO failures and interrupts are swallowed here, so the task returns normally
                    // and no addition is queued.
                    e.printStackTrace();
                } catch (InterruptedException ignored) {
                }
            }
        });
    }

    /**
     * Reads a device's identity, builds its model and device, refreshes it and hands it to the
     * handler by role; tasks carry no tag, so every request is queued.
     */
    public void tryAdd_deviceAddition(final int devAddress, final DeviceRefreshHandler r_procedure, final @Nullable SystemInformation targetSys){
        final int taskPriority = 1;
        String tag = null;
        synced_addTask(new CommTask(LoadType.ALL_UI, false, true, taskPriority, tag, S.getString(R.string.addingDevNum, S.F.C1)+ devAddress,null) {
            @Override
            void onRun() throws IOException {
                PriveNo_connection connection = ConnectionManager.getActiveConnection();
                if (connection == null)
                    return;
                connection.setDevAddress(devAddress);
                // An IO failure here propagates to the run loop without notifying the handler.
                short[] dataTable = DeviceManager.ReadWhoIs(connection, devAddress);
                // A zero in entry 1 or 2 of the table ends the task quietly, with nothing added or
                // reported.
                if(dataTable[1]==0 || dataTable[2]==0)
                    return;
                DeviceInformation info = new DeviceInformation(devAddress, dataTable);
                Device dev = DeviceManager.CreateDevice(info);
                dev.Refresh_additions(connection);
                dev.RefreshDeviceTime(connection);
                dev.RefreshName(connection);
                dev.RefreshInput(connection);



                // Devices with a password component also get those registers read and stored in
                // both local tables.
                if(dev.cpt_password!=null){
                    IndexBlock passwordIndexBLock = dev.cpt_password.getIndexBlock();
                    short[] passwordEntries = connection.readHoldingRegisters(passwordIndexBLock.startIndex, passwordIndexBLock.length);
                    dev.info.writeChunk_bothTables(passwordIndexBLock.startIndex, passwordEntries);
                }

                // Marked successful only after every read above has passed.
                info.setConnectionSuccessful(true);
                AppContext.log("Got to success!");
                notifyHandler__added(r_procedure, info, targetSys);

                // Set after the handler notification has been posted, so the UI callback may run
                // before or after this flag changes.
                info.getFocusInfo().isUnknownVersion = false;

            }
        });
    }


}
