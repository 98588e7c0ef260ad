/*
 * Shows the network as a two-level list of rows and keeps each row in step with a background
 * communication thread. When domain.currentSystemKey is null the page lists the network controller
 * and all systems. Otherwise it lists the current system's master and its followers. A
 * DeviceRefreshHandler gets the communication callbacks and redraws single rows by looking them up
 * in iconsMap, which is rebuilt on every repopulation. on5sRefresh queues a refresh of the devices
 * visible at the current level. Changing currentSystemKey is always followed by repopulateProList,
 * and by a CommTh interrupt when leaving or entering a system from navigation.
 */
package net.priveno.focusapp.ui.pages.main;

import CynoZa.PasswordHelper;

import Helpers.ActionWithValue;
import Helpers.AnimationHelper;
import Helpers.ComparatorHelper;
import Helpers.ItAction;
import Helpers.ListHelper;
import Helpers.S;
import Helpers.SimpleExtractor;
import Helpers.SimpleHolder;
import Helpers.StringsHelper;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;

import net.priveno.focusapp.R;
import net.priveno.focusapp._Application_env.AppVars;
import net.priveno.focusapp.comm.CommThreads.CommTh;
import net.priveno.focusapp.comm.connection.ConnectionManager;
import net.priveno.focusapp.model.DevType;
import net.priveno.focusapp.model.Device;
import net.priveno.focusapp.model.DeviceInformation;
import net.priveno.focusapp.model.DevicesHelpers.ActiveDeviceManager;
import net.priveno.focusapp.model.NetworkInformation;
import net.priveno.focusapp.model.SystemInformation;
import net.priveno.focusapp.model.VavController;
import net.priveno.focusapp.registersManagement.ConfigPropText;
import net.priveno.focusapp.registersManagement.Json.Tools2.StdAdapters;
import net.priveno.focusapp.registersManagement.TextReg_tmp;
import net.priveno.focusapp.ui.Vis_NextGen.DrawerMenu_NG;
import net.priveno.focusapp.ui.Vis_NextGen.ListViewDecorator_NG;
import net.priveno.focusapp.ui.dialogs.ConnectionDialog;
import net.priveno.focusapp.ui.pages.Templates.ProListPage;
import net.priveno.focusapp.ui.pages.profile.LocalModeData;
import net.priveno.focusapp.ui.tools.ActivityPriveNo.Activity_PriveNo;
import net.priveno.focusapp.ui.tools.ProList.H_button;
import net.priveno.focusapp.ui.tools.ProList.H_managerTitle;
import net.priveno.focusapp.ui.tools.ProList.H_title;
import net.priveno.focusapp.ui.tools.ProList.H_value;
import net.priveno.focusapp.ui.tools.ProList.KeyLinked;
import net.priveno.focusapp.ui.tools.ProList.ListManager;
import net.priveno.focusapp.ui.tools.ProList.ListViewPL;
import net.priveno.focusapp.ui.tools.ProList.SharedLayoutsDecorator;
import net.priveno.focusapp.ui.tools.ProList.StdDisplayCondition;
import net.priveno.focusapp.ui.tools.PrivenoDomain.PriveNoDomain;
import net.priveno.focusapp.ui.tools.Tools.EditTxtElem.EditTxtHandler_TextReg;
import net.priveno.focusapp.ui.tools.Tools.EditTxtElem.TxtBoxV2_string;
import net.priveno.focusapp.ui.tools.Tools.PopupInfo;
import net.priveno.focusapp.ui.tools.Tools.Popup_native;
import net.priveno.focusapp.ui.tools.Tools.SpinnerPriveno.NativeDDL;
import net.priveno.focusapp.ui.tools.Tools.SpinnerPriveno.SelInfo;
import net.priveno.focusapp.ui.tools.Tools.SpinnerPriveno.SimpleIOSDialog;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;

/**
 * The page's domain is a MainPageDomain. Its cache type is PriveNoDomain.Cache, but onFetchMyCache
 * returns null, so no cache object is supplied.
 */
public class MainPage_v2 extends ProListPage<MainPageDomain,PriveNoDomain.Cache> {

    /**
     * Taken from NetworkInformation.get() once, in the constructor. All system, scheduler and
     * master lookups on this page go through it.
     */
    private final NetworkInformation netInfo;
    /**
     * Copied once at construction. When true it hides the connection icon and the right drawer,
     * and makes canAddMore return false for systems, masters and followers.
     */
    private final boolean isSnapshot;
    /**
     * Passed to CommTh and to the add and rename dialogs. Its callbacks are the only place that
     * sets or clears currentlyBeingRefreshedAddress.
     */
    private final DeviceRefreshHandler handler;
    /**
     * Holds the address of the device being refreshed, and 0 when none is. Every row's
     * isBeingRefreshed compares its device address with this value, so only one row shows the
     * refreshing state at a time.
     */
    private int currentlyBeingRefreshedAddress;
    /**
     * Maps a device address written as a decimal string, or a system key, to the row drawn for it.
     * A top-level system row that has a master is stored twice, under its key and under the
     * master's address. The map is cleared at the start of onPopulateProList and refilled through
     * each row's updateLinkToIconsMap.
     */
    private final HashMap<String,H_icon> iconsMap;
    /**
     * Holds the lost-connection popup so that onConnectionUpdated can find it and dismiss it once
     * the connection succeeds again.
     */
    private SimpleHolder<Popup_native> connectionTimeoutPopup=new SimpleHolder<>();
    /**
     * A reference obtained from netInfo.__getAllDevsMap(). Rows look up their DeviceInformation
     * here by address, and every delete path on this page removes the deleted addresses through
     * this reference.
     */
    private final HashMap<Integer,DeviceInformation> allDevsMap;
    //-- successfully connected devices first, then by last refresh time
    private Comparator<DeviceInformation> slavesComparator_refresh=new Comparator<DeviceInformation>(){
        @Override public int compare(DeviceInformation info0,DeviceInformation info1){
            try{
                boolean success0=info0.isConnectionSuccessful();
                boolean success1=info1.isConnectionSuccessful();
                if(success0&&!success1){return -1;}
                if(success1&&!success0){return 1;}
                return info0.getLastRefreshTimeStamp().longValue()-info1.getLastRefreshTimeStamp().longValue()>=0L?1:-1;
            }catch(Exception e){
                return 0;
            }
        }
    };

    /**
     * Builds the refresh handler first and then reads the network model. The handler's methods
     * only touch netInfo when they are called, after construction has finished, so this order
     * works even though the handler is created before netInfo is assigned.
     */
    public MainPage_v2(Object[] savedState){
        super(savedState);
        Activity_PriveNo.get().startAnimator();
        {
            iconsMap=new HashMap<String,H_icon>();
            this.handler=new DeviceRefreshHandler(){
                // A replaced device is handled exactly like a refreshed one. That also clears
                // currentlyBeingRefreshedAddress.
                @Override public void onDeviceReplaced(int address){onDeviceRefreshed(address);}
                @Override public void onAddedSys(SystemInformation system){
                    // Setting the key moves the page into the new system, and the rebuild then
                    // shows its empty master and follower sections.
                    domain.currentSystemKey=system.systemKey;
                    repopulateProList();
                }
                @Override public void onDeviceRefreshed(int address){
                    // Cleared before the redraw so that the row's isBeingRefreshed returns false
                    // when it is drawn again.
                    currentlyBeingRefreshedAddress=0;
                    try{
                        // Rows are keyed by the decimal string of the address, for example 17
                        // becomes "17". An address with no row at the current level, or any
                        // failure in the update, is only logged.
                        H_icon icon=iconsMap.get(String.valueOf(address));
                        scrollViewPL.manager.updateSingleNode(icon);
                    }catch(Exception e){
                        AppContext.log("Exception trying to refresh address: "+address);
                    }
                }
                @Override public void onDeviceBeingRefreshed(int address){
                    try{
                        // Set before the redraw so that the row compares equal and shows itself as
                        // being refreshed. Any exception here is ignored.
                        currentlyBeingRefreshedAddress=address;
                        H_icon icon=iconsMap.get(String.valueOf(address));
                        scrollViewPL.manager.updateSingleNode(icon);
                    }catch (Exception e){
                    }
                }
                @Override public void onDeviceCommFailed(int address){
                    // Handled like a successful refresh: the marker is cleared and the row is
                    // redrawn. Only the log text differs.
                    currentlyBeingRefreshedAddress=0;
                    try{
                        H_icon icon=iconsMap.get(String.valueOf(address));
                        scrollViewPL.manager.updateSingleNode(icon);
                    }catch(Exception e){AppContext.log("Could not refresh device "+address);}
                }
                @Override public void onAllDevsRefreshComplete(){
                    // Redraws top-level system rows whose system has no master. Rows with a master
                    // were already redrawn through their address key. A system row with a master
                    // appears twice in values(), but those rows are skipped, so each masterless
                    // row is updated once. A failure on one row does not stop the loop.
                    for(H_icon icon:iconsMap.values()){
                        if(icon instanceof H_systemInGlobal){
                            try{
                                H_systemInGlobal sys_icon=(H_systemInGlobal)icon;
                                String key=sys_icon.getMyLinkedKey();
                                SystemInformation sys=netInfo.systemsInformation.get(key);
                                if(!sys.hasMaster()){
                                    scrollViewPL.manager.updateSingleNode(icon);
                                }
                            }catch(Exception e){}
                        }
                    }
                }
                @Override public void addScheduler_fullManagement(DeviceInformation schedInfo){
                    // Stores the device as the network scheduler. The rebuild then shows it under
                    // the network controller title at the top level.
                    netInfo.setNetSchedInfo(schedInfo);
                    repopulateProList();
                }
                @Override public void addSlave_fullManagement(DeviceInformation devInfo,@Nullable SystemInformation sys){
                    // If no system is given, the current system is used. At the top level no
                    // system can be resolved, so the follower is not added and the user is told to
                    // enter a system first.
                    if(sys==null&&domain.currentSystemKey!=null){
                        sys=netInfo.systemsInformation.get(domain.currentSystemKey);
                    }
                    if(sys!=null){
                        sys.addSlaveInfo(devInfo);
                        repopulateProList();
                    }else{
                        AppContext.toast_long("Enter system first");
                    }
                }
                @Override public void addMaster__fullManagement(final DeviceInformation masterInfo){
                    ConfigPropText cpt=masterInfo.getDevice().cpt_password;
                    // A master with a non-empty password field is checked with
                    // ActiveDeviceManager.checkDevPassword first. A master with an empty field is
                    // added straight away.
                    if(StringsHelper.hasString__notEmpty((CharSequence)cpt)){
                        final String master_pass=cpt.read();
                        boolean dev_pass_correct=ActiveDeviceManager.checkDevPassword(master_pass);
                        if(dev_pass_correct){
                            __forceAddMaster(masterInfo);
                        }else{
                            if(AppVars.IS_ADMINISTRATOR){
                                netInfo.access_password.write(master_pass);
                                AppContext.toast_long("PASS: "+master_pass);
                                __forceAddMaster(masterInfo);
                            }else{
                                // The add is handed to PasswordHelper as a callback, so the master
                                // is added only if that helper runs it.
                                final Runnable succ=new Runnable(){public void run(){
                                    __forceAddMaster(masterInfo);
                                }};
                                PasswordHelper.SetPassword_requiredByDevice(succ,master_pass);
                            }
                        }
                    }else{
                        __forceAddMaster(masterInfo);
                    }
                }
                // Inside a system whose master is already taken, the device goes to a newly
                // created system. Inside a system with no master, it becomes that system's master.
                // At the top level, the user picks from the systems without a master or chooses a
                // new system.
                private void __forceAddMaster(final DeviceInformation masterInfo){
                    if(domain.currentSystemKey!=null){
                        final SystemInformation sys=netInfo.systemsInformation.get(domain.currentSystemKey);
                        if(sys.hasMaster()){
                            addMasterToNewSystem(masterInfo);
                        }else{
                            sys.setMasterInfo(masterInfo);
                            repopulateProList();
                        }
                    }else{
                        // Only systems without a master are offered, so choosing one never
                        // replaces an existing master.
                        LinkedList<SystemInformation> systems=new LinkedList<SystemInformation>();
                        for(SystemInformation sys:netInfo.systemsInformation.values()){
                            if(!sys.hasMaster()){systems.add(sys);}
                        }
                        String title=S.getString(R.string.selectSystem,S.F.C1);
                        SimpleExtractor<SelInfo,SystemInformation> ex=new SimpleExtractor<SelInfo,SystemInformation>(){
                            // The counter starts at 1 and belongs to this extractor instance.
                            // Labels therefore run "#1 - …", "#2 - …" in the iteration order of
                            // systemsInformation.values().
                            int i=1;
                            @Override public SelInfo extract(final SystemInformation src1){
                                return new SelInfo("#"+(i++)+" - "+src1.getSystemName()){
                                    @Override public void onClicked(){
                                        // Choosing a system assigns the master and then enters
                                        // that system through navToSystem, which also interrupts
                                        // CommTh.
                                        src1.setMasterInfo(masterInfo);
                                        navToSystem(src1);
                                    }
                                };
                            }
                        };
                        // The "new system" choice is put into the list before the extracted
                        // systems, and the dialog below is launched with this same list.
                        LinkedList<SelInfo> custom=new LinkedList<SelInfo>();{
                            custom.add(new SelInfo(S.getString(R.string.newSystem,S.F.C1)){
                                @Override public void onClicked(){
                                    addMasterToNewSystem(masterInfo);
                                }
                            });
                        }
                        ListHelper.fromExtractor(systems,ex,custom);
                        new NativeDDL(title,custom).launch();
                    }
                }
                // Creating the system is delegated to MainPageActions.addSystem. The callback then
                // receives the created system, assigns the master to it and enters it.
                private void addMasterToNewSystem(final DeviceInformation masterInfo){
                    ActionWithValue<SystemInformation> onCreated=new ActionWithValue<SystemInformation>(){
                        @Override public void run(SystemInformation value){
                            value.setMasterInfo(masterInfo);
                            navToSystem(value);
                        }
                    };
                    MainPageActions.addSystem(netInfo,MainPage_v2.this.handler,onCreated);
                }
                // Detection results are ignored on this page.
                @Override public void onDeviceDetectedResult(int address,boolean detected){}
            };
        }
        {
            // These fields are final and are assigned in this block after the handler block.
            this.netInfo=NetworkInformation.get();
            allDevsMap=netInfo.__getAllDevsMap();
            isSnapshot=netInfo.isSnapshot;
        }
    }

    @Override public void onJustConnected(){
        AppContext.toast_long(S.getString(R.string.connected,S.F.C1));
        on5sRefresh();
    }

    /**
     * CommTh is interrupted before the level changes, the same as when leaving a system in
     * onExitOverride. The rebuild then draws the chosen system's devices.
     */
    private void navToSystem(SystemInformation sys){
        CommTh.getInstance().interrupt();
        domain.currentSystemKey=sys.systemKey;
        repopulateProList();
    }

    /**
     * iconsMap is cleared first because every new row registers itself again. Without the clear,
     * callbacks could reach rows from the previous level. The current key selects the top-level
     * layout or the system layout.
     */
    @Override protected void onPopulateProList(){
        iconsMap.clear();
        if(domain.currentSystemKey==null){
            {
                // The network controller section appears only when scheduler info exists. Tapping
                // its row opens that device's page.
                if(netInfo.getNetSchedInfo()!=null){
                    H_title title=mainNode.addChild(new H_title(S.getString(R.string.networkController,S.F.C1)));{
                        Runnable navToSched=new Runnable(){public void run(){
                            MainPageActions.requestLaunchDeviceVisPage(netInfo.getNetSchedInfo());
                        }};
                        // The scheduler's address is fixed into the row when the row is built.
                        // Later lookups in allDevsMap use that address.
                        H_icon h_sched=new H_sched(netInfo.getNetSchedInfo().getAddress(),navToSched);
                        title.addChild(h_sched);
                    }
                }
            }
            {
                {
                    // The add action creates a system with an automatic name and enters it at once
                    // through handler.onAddedSys. Adding is disabled in a snapshot.
                    H_managerTitle sys_title=mainNode.addChild(new H_managerTitle(S.getString(R.string.system,S.F.PL,S.F.C1),H_managerTitle.Type.DELETE_ADD){
                        @Override protected void onAddClicked(){
                            String def_name=netInfo.getNewSystemAutomaticName();
                            SystemInformation newSys=netInfo.createAndAddSystem(def_name,StdAdapters.ProjectAdapter.ref(netInfo));
                            handler.onAddedSys(newSys);
                        }
                        @Override public String getEmptyText(){return S.getString(R.string.none__masculine,S.F.C1);}
                        @Override public boolean canAddMore(){return !isSnapshot;}
                    });
                    {
                        // When no systems exist, one is created from the system string plus "1"
                        // and announced with a toast. This leaves at least one system in the list.
                        if(netInfo.systemsInformation.isEmpty()){
                            String name=S.getString(R.string.system,S.F.C1,S.F.AS)+"1";
                            netInfo.createAndAddSystem(name,StdAdapters.ProjectAdapter.ref(netInfo));
                            AppContext.toast_long(S.getString(R.string.createdDefaultSystem,S.F.C1,S.F.ACS)+name);
                        }
                    }
                    // The order list is copied after ensureSystemsListsMatch runs. onCreateChild
                    // then looks up each key in systemsInformation.
                    netInfo.ensureSystemsListsMatch();
                    LinkedList<String> list=new LinkedList<String>(netInfo.getSystemsOrderCopy());
                    {
                        ListManager<String,H_systemInGlobal> sys_man
                                =new ListManager<String,H_systemInGlobal>(list){
                            @Override protected H_systemInGlobal onCreateChild(String sys_key){
                                return new H_systemInGlobal(netInfo.systemsInformation.get(sys_key));
                            }
                            // The master's and followers' addresses are removed from allDevsMap
                            // while the system can still be read. Only after that is the system
                            // itself removed.
                            @Override protected void onSingleDeleteAction(H_systemInGlobal n){
                                String sysKey=n.key;
                                SystemInformation sys=netInfo.systemsInformation.get(sysKey);
                                {
                                    if(sys.hasMaster()){
                                        allDevsMap.remove(sys.getMasterInfo().getAddress());
                                    }
                                    for(Integer slave_address:sys.slavesInfo){
                                        allDevsMap.remove(slave_address);
                                    }
                                }
                                netInfo.removeSystem(sysKey);
                            }
                            // Rebuilds so that iconsMap and the sections reflect the deletion.
                            @Override protected void onPostDelete(){repopulateProList();}
                        };sys_title.setManager(sys_man);
                    }
                }
            }
        }else{
            // Looked up with no null check, so currentSystemKey must name an existing system
            // whenever this branch runs.
            final SystemInformation sys=netInfo.systemsInformation.get(domain.currentSystemKey);
            {
                // When connected, the add action opens the dialog that takes an address. Otherwise
                // it opens the offline dialog for adding a master.
                H_managerTitle title=mainNode.addChild(new H_managerTitle(S.getString(R.string.masterDevice,S.F.C1),H_managerTitle.Type.DELETE_ADD){
                    @Override protected void onAddClicked(){
                        if(ConnectionManager.get_connectionSuccessState().isSuccess()){
                            SystemInformation sysInfo=domain.currentSystemKey==null?null:netInfo.systemsInformation.get(domain.currentSystemKey);
                            MainPageDialogs.addIcon_withAddressOnly(netInfo,handler,sysInfo);
                        }else{
                            MainPageDialogs.addMaster_offlineMode(netInfo,handler);
                        }
                    }
                    @Override public String getEmptyText(){return S.getString(R.string.none__masculine,S.F.C1);}
                    // Adding is allowed only while the system has no master, which limits each
                    // system to one master.
                    @Override public boolean canAddMore(){return !isSnapshot&&!sys.hasMaster();}
                    // Asks for a yes/no choice. Yes removes the master's address from allDevsMap
                    // and sets the master to null. No does nothing.
                    @Override public void onDeleteClicked(){
                        String msg=S.getString(R.string.deleteMasterDevice,S.F.C1,S.F.AS);
                        Popup_native.forChoices(msg,new SelInfo(S.getString(R.string.yes,S.F.C1)){
                            @Override public void onClicked(){
                                try{
                                    int address=sys.getMasterInfo().getAddress();
                                    allDevsMap.remove(address);
                                    sys.setMasterInfo(null);
                                    repopulateProList();//-- because the master is no longer displayed on the list ...
                                }catch(Exception e){e.printStackTrace();}
                            }
                        },new SelInfo(S.getString(R.string.no,S.F.C1)){
                            @Override public void onClicked(){}
                        });
                    }
                });
                // The list holds either zero items or one item, the system itself when it has a
                // master. The manager builds the master row from that system.
                LinkedList<SystemInformation> sysOnly=new LinkedList<SystemInformation>();
                if(sys.hasMaster()){sysOnly.add(sys);}
                title.setManager(new ListManager<SystemInformation,H_masterDevice>(sysOnly){
                    @Override protected H_masterDevice onCreateChild(SystemInformation sys1){
                        return new H_masterDevice(sys1);
                    }
                });
            }
            {
                // Follower add uses the same online and offline split as the master section, but
                // with the follower dialog when offline.
                H_managerTitle title1=mainNode.addChild(new H_managerTitle(S.getString(R.string.followerDevices,S.F.C1),H_managerTitle.Type.DELETE_ADD){
                    @Override protected void onAddClicked(){
                        if(ConnectionManager.get_connectionSuccessState().isSuccess()){
                            SystemInformation sysInfo=domain.currentSystemKey==null?null:netInfo.systemsInformation.get(domain.currentSystemKey);
                            MainPageDialogs.addIcon_withAddressOnly(netInfo,handler,sysInfo);
                        }else{
                            MainPageDialogs.addSlave_offlineMode(netInfo,handler);
                        }
                    }
                    @Override public String getEmptyText(){return S.getString(R.string.none__masculine,S.F.C1);}
                    @Override public boolean canAddMore(){
                        // The limit counts every device in the network-wide map, not only this
                        // system's. Once that map holds 127 entries, no more followers can be
                        // added in any system.
                        return !isSnapshot&&netInfo.__getAllDevsMap().size()<127;
                    }
                });
                // A sorted copy is used so that rows appear in ascending address order. For
                // example, 12, 3, 7 is shown as 3, 7, 12 while sys.slavesInfo keeps its own order.
                LinkedList<Integer> slaves=new LinkedList<Integer>(sys.slavesInfo);
                Collections.sort(slaves);
                title1.setManager(new ListManager<Integer,H_slave>(slaves){
                    @Override protected H_slave onCreateChild(Integer data){return new H_slave(data);}
                    @Override protected void onSingleDeleteAction(H_slave n){
                        final int address=n.getMyLinkedKey();
                        allDevsMap.remove(address);
                        sys.slavesInfo.remove(address);
                    }
                    @Override protected void onPostDelete(){repopulateProList();}
                });
            }
        }
    }

    /**
     * The popup is built through the holder so that onConnectionUpdated can dismiss it later. Its
     * "go offline" button forces offline mode and then closes the popup.
     */
    public void onLostConnection(){
        Popup_native.buildAndLaunch__contextuallyForSingletonHolder(connectionTimeoutPopup,new PopupInfo(S.getString(R.string.s_connectionDisrupted,S.F.C1)){
            @Override protected void onSetContent(final Popup_native popup, H_title customTitle){
                H_button button=new H_button(S.getString(R.string.goOffline,S.F.C1),new Runnable(){public void run(){
                    ConnectionManager.forceOffline();
                    popup.dismissDialog();
                }});
                customTitle.addChild(button);
            }
        });

    }
    /**
     * Updates the connection icon on every call. On success any open lost-connection popup is
     * dismissed. When the state has toggled, every H_icon under the active node is redrawn,
     * because rows draw differently online and offline.
     */
    @Override public void onConnectionUpdated(){
        this.connectionIcon.setImageResource(ConnectionManager.getConnectionRes());
        {
            ConnectionManager.ConnectionSuccessState connectionSuccessState=ConnectionManager.get_connectionSuccessState();
            if(connectionSuccessState.isSuccess()){
                if(connectionTimeoutPopup.read()!=null){
                    connectionTimeoutPopup.read().dismissDialog();
                }
            }
            if(connectionSuccessState.toggled()){
                scrollViewPL.activeNode().iterateRecursively(H_icon.class,new ItAction<H_icon>(){
                    @Override public boolean act(H_icon n){
                        scrollViewPL.manager.updateSingleNode(n);
                        return false;
                    }
                });
            }
        }
    }
    /**
     * A snapshot only hides the connection icon. Otherwise the icon is shown, the settings layout
     * is hidden, and tapping the upper part opens the connection dialog. At the top level the left
     * icon shows the exit image, because going back there leads to onExitOverride's save menu.
     */
    @Override protected void topSectionDecorationOverload(SharedLayoutsDecorator.TopSection topSection){
        if(this.isSnapshot){
            connectionIcon.setVisibility(View.INVISIBLE);
        }else{
            connectionIcon.setVisibility(View.VISIBLE);
            {
                topSection.settingsLayout.setVisibility(View.INVISIBLE);
                connectionIcon.setImageResource(ConnectionManager.getConnectionRes());
                topSection.upper_part.setOnClickListener(new View.OnClickListener(){@Override public void onClick(View v){
                    ConnectionDialog.launch(domain,NetworkInformation.get());
                }});
            }
            if(domain.currentSystemKey==null){
                topSection.left.icon.setImageResource(R.drawable.exit_48px);
            }
        }
    }
    @Override protected void onDecorateMenuFixSection(){}
    /**
     * Without a connection the menu holds only a "requires connection" message. With a connection
     * it offers "get list" (only inside a system with a master), assign and wink.
     */
    @Override protected void onFillBottomLeftMenu(DrawerMenu_NG menu){
        final DrawerMenu_NG __menu__=menu;
        ListViewPL pl=ListViewPL.inflateToParent(__menu__.leftSide.mobile_content);{
            H_title title=pl.manager.mainNode;
        final ConnectionManager.ConnectionSuccessState connectionSuccessState=ConnectionManager.get_connectionSuccessState();
        boolean connection_is_good=connectionSuccessState.isSuccess();
        // reNavigateToCurrentNode is called before the early return as well, so the message is
        // actually shown.
        if(!connection_is_good){
            title.addChild(new H_value(S.getString(R.string.requiresConnection,S.F.C1)));
            pl.manager.reNavigateToCurrentNode();
            return;
        }
        final SystemInformation sys=domain.currentSystemKey==null?null:netInfo.systemsInformation.get(domain.currentSystemKey);
        DeviceInformation _masterInfo_=sys==null?null:sys.getMasterInfo();
        if(_masterInfo_!=null){
            final DeviceInformation masterInfo=_masterInfo_;
            // Hides the menu and queues a list request to the current system's master.
            title.addChild(new H_button(S.getString(R.string.getList,S.F.C1),new Runnable(){public void run(){
                __menu__.requestHide();
                CommTh.getInstance().tryAdd_getList(handler,sys,masterInfo.getDevice());
            }}));
        }
            final DrawerMenu_NG __menu2__=menu;
        // The connection state object is captured when the menu is built, but isSuccess is asked
        // again when the button is clicked. Assign also requires being inside a system.
        title.addChild(new H_button(MainPageDrawerMenu.assign.cs_name,new Runnable(){public void run(){
            __menu2__.requestHide();
            if(domain.currentSystemKey==null){
                AppContext.toast_long(S.getString(R.string.s_enterSystemFirst,S.F.C1));
            }else{
                if(!connectionSuccessState.isSuccess()){
                    AppContext.toast_long(S.getString(R.string.requiresConnection,S.F.C1));
                    return;
                }else{
                    MainPageDrawerMenu.assign.onClicked();
                }
            }
        }}));
        // Gathers VAV followers from every system, not only the current one. It keeps only those
        // with hardware version 30 or more, sorts them by address and offers them with a cancel
        // entry placed first.
        title.addChild(new H_button(S.getString(R.string.wink,S.F.C1),new Runnable(){public void run(){
            __menu__.requestHide();
            LinkedList<DeviceInformation> all=new LinkedList<DeviceInformation>();
            for(SystemInformation sys:netInfo.systemsInformation.values()){
                sys.getAllSlavesOfType(DevType.VAV,all);
            }
            for(Iterator<DeviceInformation> it=all.iterator();it.hasNext();){{
                DeviceInformation next=it.next();
                // For example, hw_v 29 is dropped and hw_v 30 is kept.
                if(next.getHw_v()<30){it.remove();}
            }}
            if(all.isEmpty()){
                AppContext.toast_long(S.getString(R.string.s_requiresVC2000,S.F.C1));
                return;
            }
            Collections.sort(all,new Comparator<DeviceInformation>(){
                @Override public int compare(final DeviceInformation dev0,final DeviceInformation dev1){
                    final int address0=dev0.getAddress(),address1=dev1.getAddress();
                    return ComparatorHelper.ascending.compare(address0,address1);
                }
            });
            SimpleExtractor<SelInfo,DeviceInformation> ex=new SimpleExtractor<SelInfo,DeviceInformation>(){
                @Override public SelInfo extract(final DeviceInformation src){
                    String title=src.getDesc_typeNameAndAddress();
                    SelInfo sel=new SelInfo(title){
                        @Override public void onClicked(){
                            // The cast relies on the list holding only followers collected with
                            // DevType.VAV.
                            VavController vav=(VavController)src.getDevice();
                            SelInfo wink=MainPageDrawerMenu.wink(vav);
                            wink.onClicked();
                            __menu2__.requestHide();
                        }
                    };
                    return sel;
                }
            };
            LinkedList<SelInfo> choices=ListHelper.fromExtractor(all,ex,null);
            SelInfo cancel=new SelInfo(S.getString(R.string.cancel,S.F.C1)){
                @Override public void onClicked(){}
            }.setColor(R.color.red).setTypefaceFlags(Typeface.ITALIC);
            choices.addFirst(cancel);
            Popup_native.forChoices(S.getString(R.string.select,S.F.C1),choices);
        }
        }));
        }
        pl.manager.reNavigateToCurrentNode();
    }
    /**
     * In a snapshot the right drawer stays hidden. Otherwise it shows a project section and, in
     * local mode, a local-mode section.
     */
    @Override protected void onFillBottomRightMenu(ListViewDecorator_NG parent, DrawerMenu_NG menu){
        if(isSnapshot){
            menu.rightSide.keepHidden();
        }else{
            final DrawerMenu_NG __menu__=menu;
            ListViewPL pl=ListViewPL.inflateToParent(__menu__.rightSide.mobile_content);{
                H_title title=pl.manager.mainNode;
            {
                H_title p_menu=title.addChild(new H_title(S.getString(R.string.project,S.F.C1)));{
                    p_menu.addChild(new H_button(S.getString(R.string.saveAndExit,S.F.C1),new Runnable(){public void run(){
                        __menu__.onBackPressed();
                        {
                            // If the local project is locked, a confirmation dialog comes first
                            // and saving happens only on the positive action. Otherwise saving
                            // happens at once. Both paths interrupt CommTh and save with the exit
                            // flag set.
                            if(domain.isLocalMode&&domain.localModeData.isLocked.read()){
                                SimpleIOSDialog.Builder builder=new SimpleIOSDialog.Builder();{
                                    builder.setTitle(S.getString(R.string.notice,S.F.C1));
                                    StringBuilder sb=new StringBuilder();{
                                        sb.append(S.getString(R.string.thisWillAlsoLockProject,S.F.C1,S.F.ARROW));
                                        sb.append("\n\n");
                                        sb.append(S.getString(R.string.limitedAccessWillBeEnabledAgain,S.F.C1,S.F.ARROW));
                                    }
                                    builder.setMessage(sb.toString());
                                    Runnable succ=new Runnable(){public void run(){
                                        CommTh.getInstance().interrupt();
                                        boolean is_local=domain.isLocalMode;
                                        MainPageNavigation.saveProject(true,is_local);
                                    }};
                                    builder.setPositiveAction(succ);
                                    builder.setNegativeAction(S.getString(R.string.cancel,S.F.C1),null/*cancel*/);
                                }
                                builder.build();
                            }else{
                                CommTh.getInstance().interrupt();
                                boolean is_local=domain.isLocalMode;
                                MainPageNavigation.saveProject(true,is_local);
                            }
                        }
                    }}){
                        @Override public void handleRightButtonDecoration(ImageView imgView){
                            imgView.setImageResource(R.drawable.floppy_disk_48px);
                        }
                    });
                }
                // Taking a snapshot is offered only outside local mode. In local mode the access
                // and lock buttons are offered instead.
                if(!domain.isLocalMode){
                    H_button button=new H_button(S.getString(R.string.s_createSnapshot),new Runnable(){public void run(){
                        __menu__.onBackPressed();
                        MainPageDrawerMenu.takeSnapshot();
                    }}){
                        @Override public void handleRightButtonDecoration(ImageView imgView){
                            imgView.setImageResource(R.drawable.camera_48px);
                        }
                    };
                    p_menu.addChild(button);
                }else{
                    H_title local_menu=title.addChild(new H_title(S.getString(R.string.localMode,S.F.C1)));{
                        // The admin-access button is shown only while access is limited. After the
                        // password is confirmed, the limit is cleared and saved, and the
                        // register-bound rows are updated.
                        class AdminAccessButton extends H_button{
                            AdminAccessButton(CharSequence name,Runnable onClicked){super(name,onClicked);}
                            @Override public void handleRightButtonDecoration(ImageView imgView){
                                imgView.setImageResource(R.drawable.account_protection_48px);
                                int color=imgView.getResources().getColor(R.color.green_oc);
                                imgView.setColorFilter(color);
                            }
                        }
                        {
                            String name=S.getString(R.string.allowAdminAccess,S.F.C1);
                            final AdminAccessButton
                                    button=local_menu.addChild(new AdminAccessButton(name,new Runnable(){public void run(){
                                        __menu__.onBackPressed();
                                        final ActionWithValue<String> onSuccessPassConfirm=new ActionWithValue<String>(){
                                            @Override public void run(String value){
                                                domain.localModeData.is_currently_limited.write(false);
                                                domain.localModeData.save();
                                                scrollViewPL.updateUponRegisterChange();
                                                SimpleIOSDialog.Utils.ForSimpleSuccess().build();
                                            }
                                        };
                                        LocalModeData.enterLimitedAccessPassword(domain.localModeData,this,onSuccessPassConfirm);
                                    }
                                }));
                            button.addDisplayCondition(new StdDisplayCondition.HideIfFalse(domain.localModeData.is_currently_limited));
                        }
                    }
                    {
                        // The limited-access button is shown only while access is not limited.
                        // Together with the admin button, exactly one of the two is visible for
                        // any value of is_currently_limited.
                        class LimitedAccessButton extends H_button{
                            LimitedAccessButton(CharSequence name,Runnable onClicked){super(name,onClicked);}
                            @Override public void handleRightButtonDecoration(ImageView imgView){
                                imgView.setImageResource(R.drawable.account_protection_48px);
                                int color=imgView.getResources().getColor(R.color.priveno_orange);
                                imgView.setColorFilter(color);
                            }
                        }
                        {
                            String name=S.getString(R.string.enableLimitedAccess,S.F.C1);
                            final LimitedAccessButton
                                    button=local_menu.addChild(new LimitedAccessButton(name,new Runnable(){public void run(){
                                        __menu__.onBackPressed();
                                        final ActionWithValue<Boolean> onSuccessPassConfirm=new ActionWithValue<Boolean>(){
                                            @Override public void run(final Boolean value){
                                                scrollViewPL.updateUponRegisterChange();
                                                SimpleIOSDialog.Builder builder=SimpleIOSDialog.Utils.ForSimpleSuccess();{
                                                    String title=S.getString(R.string.appliedConfigurations,S.F.C1);
                                                    builder.setTitle(title);
                                                }
                                                builder.build();
                                            }
                                        };
                                        LocalModeData.launchLimitedAccessPopup(domain.localModeData,onSuccessPassConfirm);
                                    }
                                }));
                            button.addDisplayCondition(new StdDisplayCondition.HideIfTrue(domain.localModeData.is_currently_limited));
                        }
                    }
                    {
                        // Locks through LocalModeData.launchLockPopup and saves with both the exit
                        // and local flags only when the callback reports confirmation.
                        H_button button=new H_button(S.getString(R.string.lockProject,S.F.C1),new Runnable(){public void run(){
                            __menu__.onBackPressed();
                            LocalModeData.launchLockPopup(domain.localModeData,new ActionWithValue<Boolean>(){
                                @Override public void run(Boolean confirmed){
                                    if(confirmed){
                                        MainPageNavigation.saveProject(true,true);
                                    }
                                }
                            });
                        }}){
                            @Override public void handleRightButtonDecoration(ImageView imgView){
                                imgView.setImageResource(R.drawable.lock_close_48);
                                imgView.setColorFilter(Color.RED);
                            }
                        };
                        local_menu.addChild(button);
                    }
                }
            }
            }
            // Called after all buttons are added so the drawer list shows them.
            pl.manager.reNavigateToCurrentNode();
        }
    }
    /**
     * In local mode the title is the local-mode label followed by the access state. Otherwise it
     * is the project name, and if reading that fails it falls back to a "project: unknown" text.
     */
    @Override protected String getMyMainTitle(){
        if(domain.localModeData!=null){
            int id=domain.localModeData.is_currently_limited.read()?R.string.limitedAccess:R.string.adminAccess;
            String access=S.getString(id,S.F.C1);
            return S.getString(R.string.localMode,S.F.C1,S.F.AS)+S.par(access);
        }else{
            try{
                NetworkInformation netInfo=NetworkInformation.get();
                return netInfo.sharedInfo.projectName.read();
            }catch(Exception e){
                return S.getString(R.string.project,S.F.C1,S.F.ACS)+S.getString(R.string.unknown,S.F.C1);
            }
        }
    }
    /**
     * Back from inside a system returns to the top level. In a snapshot it leaves the snapshot. At
     * the top level it opens the right drawer. Returning true always marks the back press as
     * handled.
     */
    @Override protected boolean onExitOverride(){
        if(domain.currentSystemKey!=null){
            CommTh.getInstance().interrupt();
            domain.currentSystemKey=null;
            repopulateProList();
        }else if(isSnapshot){
            MainPageNavigation.backFromSnapshot();
        }else{
            menu.rightSide.callOnClick();
        }
        return true;
    }
    /**
     * Queues a connection check and then a refresh of the devices visible at this level. The
     * LinkedHashSet keeps the order the devices are added and drops duplicates.
     */
    @Override public void on5sRefresh(){
        {
            CommTh.getInstance().tryAdd_checkConnection();
            LinkedHashSet<DeviceInformation>set=new LinkedHashSet<DeviceInformation>();
            if(domain.currentSystemKey==null){
                if(netInfo.getNetSchedInfo()!=null){
                    set.add(netInfo.getNetSchedInfo());
                }
                // Iterates over a copy of the systems so the loop does not run over the live
                // collection.
                LinkedList<SystemInformation>systemsClone=new LinkedList<SystemInformation>(netInfo.systemsInformation.values());
                for(SystemInformation sys:systemsClone){if(sys.hasMaster()){
                    set.add(sys.getMasterInfo());
                }}
            }else{
                SystemInformation sys=netInfo.systemsInformation.get(domain.currentSystemKey);
                {
                    DeviceInformation masterInfo=sys.getMasterInfo();
                    if(masterInfo!=null){
                        set.add(masterInfo);
                    }
                }
                {
                    LinkedList<Integer>slavesAdd=new LinkedList<Integer>(sys.slavesInfo);
                    {
                        // Followers are added in ascending address order, after the master, so the
                        // refresh follows the order shown on screen.
                        Collections.sort(slavesAdd);
                        for(Integer add:slavesAdd){
                            DeviceInformation devInfo=allDevsMap.get(add);
                            set.add(devInfo);
                        }
                    }
                }
            }
            CommTh.getInstance().tryAdd_refreshForMainPage(handler,set);
        }
    }
    @Override public void onConnectionLoad(boolean isLoading){
        AnimationHelper.animateConnectionIcon(connectionIcon,isLoading);
    }
    /**
     * A USB attach switches the connection to USB. A detach only rebuilds the list.
     */
    @Override public void on_usbEvent(boolean attachedElseDetached){
        if(attachedElseDetached){
            ConnectionManager.goUsb();
        }else{
            repopulateProList();
        }
    }
    /**
     * "Get list" is offered only while connected. It enters the system before queueing the
     * request. Rename is always offered.
     */
    private void masterContextMenu(final SystemInformation sys,final Device master){
        LinkedList<SelInfo> choices=new LinkedList<SelInfo>();
        {
            if(ConnectionManager.get_connectionSuccessState().isSuccess()){
                choices.add(new SelInfo(S.getString(R.string.getList,S.F.C1)){
                    @Override public void onClicked(){
                        navToSystem(sys);
                        CommTh.getInstance().tryAdd_getList(handler,sys,master);
                    }
                });
            }
            choices.add(new SelInfo(S.getString(R.string.rename,S.F.C1)){
                @Override public void onClicked(){
                    MainPageActions.renameDevice(master.info,handler);
                }
            });
        }
        String title=S.getString(R.string.option,S.F.C1,S.F.PL);
        new NativeDDL(title,choices).launch();
    }
    /**
     * "Get list" depends only on the system having a master, not on the connection state. Renaming
     * edits a temporary text register, and on success writes the name back and rebuilds.
     */
    private void systemContextMenu(final SystemInformation sys){
        LinkedList<SelInfo> choices=new LinkedList<SelInfo>();
        {
            if(sys.hasMaster()){
                choices.add(new SelInfo(S.getString(R.string.getList,S.F.C1)){
                    @Override public void onClicked(){
                        navToSystem(sys);
                        Device master=sys.getMasterInfo().getDevice();
                        CommTh.getInstance().tryAdd_getList(handler,sys,master);
                    }
                });
            }
            choices.add(new SelInfo(S.getString(R.string.renameSystem,S.F.C1)){
                @Override public void onClicked(){
                    TextReg_tmp reg=new TextReg_tmp(sys.getSystemName(),16);
                    final EditTxtHandler_TextReg ethandler=new EditTxtHandler_TextReg(reg);
                    Runnable onSuccess=new Runnable(){public void run(){
                        String newVal=ethandler.readRegVal();
                        sys.setSystemName(newVal);
                        repopulateProList();
                    }};
                    String title=S.getString(R.string.renameSystem,S.F.C1);
                    TxtBoxV2_string.requestDisplay(title,ethandler,onSuccess);
                }
            });
        }
        new NativeDDL(S.getString(R.string.system,S.F.C1),choices).launch();
    }
    /**
     * The parameter is the scheduler's DeviceInformation, and inside this method it hides the
     * netInfo field.
     */
    private void schedContextMenu(final DeviceInformation netInfo){
        LinkedList<SelInfo> choices=new LinkedList<SelInfo>();
        {
            choices.add(new SelInfo(S.getString(R.string.rename,S.F.C1)){
                @Override public void onClicked(){
                    MainPageActions.renameDevice(netInfo,handler);
                }
            });
        }
        new NativeDDL(netInfo.getDesc_typeNameAndAddress(),choices).launch();
    }
    /**
     * Rename is always present. A wink entry is added for VAV followers, and any exception while
     * adding it is ignored so that the menu still opens.
     */
    private void slaveContextMenu(final DeviceInformation slaveInfo){
        LinkedList<SelInfo> choices=new LinkedList<SelInfo>();
        {
            choices.add(new SelInfo(S.getString(R.string.rename,S.F.C1)){
                @Override public void onClicked(){
                    MainPageActions.renameDevice(slaveInfo,handler);
                }
            });
            try{
                if(slaveInfo.getType()==DevType.VAV){
                    VavController _vav_=(VavController)slaveInfo.getDevice();
                    choices.add(MainPageDrawerMenu.wink(_vav_));
                }
            }catch (Exception e){}
        }
        new NativeDDL(slaveInfo.getDesc_typeNameAndAddress(),choices).launch();
    }
    /**
     * Nothing is saved by this page, and it supplies no cache.
     */
    @Override protected void onSaveData(SimpleHolder<Boolean> shouldOperationBeHandled){}
    @Override protected PriveNoDomain.Cache onFetchMyCache(){return null;}

    /**
     * A top-level row for one system. Tapping it enters the system. Its refresh state and its
     * second iconsMap key both come from the system's master, if it has one.
     */
    private class H_systemInGlobal extends H_icon implements KeyLinked<String>{
        private final String key;
        private final SystemInformation data;
        public H_systemInGlobal(final SystemInformation data){
            super(DeviceInformation.RoleType.MASTER,new Runnable(){public void run(){
                MainPage_v2.this.domain.currentSystemKey=data.systemKey;
                MainPage_v2.this.repopulateProList();
            }});
            this.key=data.systemKey;
            this.data=data;
        }
        @Override protected void onClicked(){clickAction.run();}
        @Override protected String getNameIfNoDev(){return data.getSystemName();}
        @Override public boolean isBeingRefreshed(){
            // For example, with the marker at 5 and a master at address 5 this returns true. A
            // system with no master returns false.
            Device onGetDevice=onGetDevice();return onGetDevice==null?false:(onGetDevice.getAddress()==currentlyBeingRefreshedAddress);}
        @Override public String getMyLinkedKey(){return key;}
        @Override protected void updateLinkToIconsMap(){
            iconsMap.put(key,this);
            if(data.hasMaster()){
                int address=data.getMasterInfo().getAddress();
                iconsMap.put(String.valueOf(address),this);
            }
        }
        @Override protected void onOptionsRequested(){systemContextMenu(data);}
        @Override protected Device onGetDevice(){
            return data.hasMaster()?data.getMasterInfo().getDevice():null;
        }
    }
    /**
     * The network controller row. It keeps its own address and resolves its device from allDevsMap
     * each time it is asked.
     */
    private class H_sched extends H_icon{
        public H_sched(int address,Runnable onClicked){
            super(DeviceInformation.RoleType.NETWORK_CONTROLLER,onClicked);
            this.address=address;
        }
        @Override protected void updateLinkToIconsMap(){
            // The row is registered under its own address, taken from the scheduler when the
            // row is built.
            iconsMap.put(String.valueOf(address),this);
        }
        /**
         * The context menu gets the scheduler's entry looked up by this row's address.
         */
        @Override protected void onOptionsRequested(){schedContextMenu(allDevsMap.get(address));}
        /**
         * Compares the stored address directly, without looking up a device.
         */
        @Override public boolean isBeingRefreshed(){return this.address==currentlyBeingRefreshedAddress;}
        private final int address;
        @Override protected Device onGetDevice(){
            DeviceInformation devInfo=allDevsMap.get(address);
            if(devInfo==null)return null;
            return devInfo.getDevice();
        }
        @Override protected String getNameIfNoDev(){return null;}
    }
    /**
     * A follower row keyed by its address. Tapping it opens the device page for that address's
     * entry in allDevsMap.
     */
    private class H_slave extends H_icon implements KeyLinked<Integer>{
        private final int address;
        public H_slave(final int address){
            super(DeviceInformation.RoleType.SLAVE,new Runnable(){public void run(){
                DeviceInformation devInfo=MainPage_v2.this.allDevsMap.get(address);
                MainPageActions.requestLaunchDeviceVisPage(devInfo);
            }});
            this.address=address;
        }
        @Override public boolean isBeingRefreshed(){
            Device onGetDevice=onGetDevice();return onGetDevice==null?false:(onGetDevice.getAddress()==currentlyBeingRefreshedAddress);}
        @Override protected void updateLinkToIconsMap(){iconsMap.put(String.valueOf(address),this);}
        @Override public Integer getMyLinkedKey(){return address;}
        @Override protected void onOptionsRequested(){slaveContextMenu(allDevsMap.get(address));}
        @Override protected Device onGetDevice(){
            try{
                DeviceInformation devInfo=allDevsMap.get(address);
                // An address with no entry in allDevsMap causes a NullPointerException, which is
                // caught so the method returns null.
                return devInfo.getDevice();
            }catch(NullPointerException e){return null;}
        }
        @Override protected String getNameIfNoDev(){return null;}
        @Override protected boolean isSlave(){return true;}
    }
    /**
     * The master row inside a system. Tapping it opens the offline add-master dialog when the
     * master is missing, and the master's device page otherwise.
     */
    private class H_masterDevice extends H_icon implements KeyLinked<SystemInformation>{
        private final SystemInformation sysInfo;
        public H_masterDevice(final SystemInformation sysInfo){
            super(DeviceInformation.RoleType.MASTER,new Runnable(){public void run(){
                DeviceInformation masterInfo=sysInfo.getMasterInfo();
                if(masterInfo==null){
                    MainPageDialogs.addMaster_offlineMode(
                            NetworkInformation.get(),MainPage_v2.this.handler
                    );
                }else{
                    MainPageActions.requestLaunchDeviceVisPage(masterInfo);
                }
            }});
            this.sysInfo=sysInfo;
        }
        @Override public boolean isBeingRefreshed(){
            Device onGetDevice=onGetDevice();return onGetDevice==null?false:(onGetDevice.getAddress()==currentlyBeingRefreshedAddress);}
        @Override protected Device onGetDevice(){
            try{
                return sysInfo.getMasterInfo().getDevice();
            }catch(NullPointerException e){return null;}
        }
        /**
         * The key is the master's address as a string. With no master, String.valueOf on the null
         * Integer gives "null", so the row is stored under that text.
         */
        @Override protected void updateLinkToIconsMap(){
            Integer address;
            if(!sysInfo.hasMaster()){
                address=null;
            }else{
                DeviceInformation m_deviceInfo=sysInfo.getMasterInfo();
                address=m_deviceInfo.getAddress();
            }
            String key=String.valueOf(address);
            iconsMap.put(key,this);
        }
        @Override protected String getNameIfNoDev(){return sysInfo.getSystemName();}
        /**
         * With no master, the context menu receives a null device.
         */
        @Override protected void onOptionsRequested(){
            DeviceInformation masterInfo=sysInfo.getMasterInfo();
            Device device=masterInfo==null?null:masterInfo.getDevice();
            masterContextMenu(sysInfo,device);
        }
        @Override public SystemInformation getMyLinkedKey(){return sysInfo;}
    }
}
