/*
 * Holds the working state of one open project: Firebase adapters for project data, the user's
 * per-project data, logs, participants, snapshots and notes, plus the cloud and administrator ids.
 * Three static factories build a domain (by loading an existing project through an FbChain2 read
 * chain, by creating a new project locally, or by preparing a project to join) and then navigate
 * to the matching page. While the user edits, TmpProjectRegs keeps network and IP settings in
 * temporary holders. saveForRealProject folds those holders back into the project branch,
 * refreshes the cache and lastModification data and writes the project and user branches. Static
 * addTask_* helpers append read-only lookups to a caller's chain.
 */
package net.priveno.focusapp.ui.pages.profile;

import CynoZa.IP.IP;
import CynoZa.IpHelper;
import CynoZa.LocalisationHelper;
import CynoZa.ToastHelper;

import Helpers.FB.FbChain2;
import Helpers.S;
import Helpers.SimpleAccess;
import Helpers.SimpleHolder;
import Helpers.SimpleReader;
import Helpers.SimpleWriter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.Transaction;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import net.priveno.focusapp.R;
import net.priveno.focusapp._Application_env.AppVars;
import net.priveno.focusapp.model.DevType;
import net.priveno.focusapp.model.DeviceInformation;
import net.priveno.focusapp.model.PrlManager;
import net.priveno.focusapp.registersManagement.Json.DevDescs.Dev_JSON;
import net.priveno.focusapp.registersManagement.Json.GenuineRegsTools.IntToBoolRegConv;
import net.priveno.focusapp.registersManagement.Json.ProjectData.ProjectDataJson;
import net.priveno.focusapp.registersManagement.Json.ProjectData.ProjectLog_JSON;
import net.priveno.focusapp.registersManagement.Json.ProjectData.ProjectParticipant_JSON;
import net.priveno.focusapp.registersManagement.Json.Tools2.BranchArrayAdapter;
import net.priveno.focusapp.registersManagement.Json.Tools2.ProjectUserData.ProjectNote_JSON;
import net.priveno.focusapp.registersManagement.Json.Tools2.ProjectUserData.SnapshotDataJSON;
import net.priveno.focusapp.registersManagement.Json.Tools2.SaveValue;
import net.priveno.focusapp.registersManagement.Json.Tools2.StdAdapters;
import net.priveno.focusapp.ui.tools.PrivenoDomain.ChildDomain;
import net.priveno.focusapp.ui.tools.PrivenoDomain.PriveNoDomain;
import net.priveno.focusapp.ui.tools.Tools.PageElem.I_page;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;

public class ProjectDomain extends ChildDomain<UserDomain> {

    /**
     * Written once by the constructor and read through getCloudId; may hold null, as for a project
     * created by launchForNewProject.
     */
    final SimpleHolder<String> cloudId=new SimpleHolder<>();
    /**
     * Administrator uid, filled from the database for existing projects and set to the current uid
     * for new ones.
     */
    final SimpleHolder<String> adminId=new SimpleHolder<>();


    public final String projectKey;
    final StdAdapters.UserProjectAdapter userAdapter;
    final BranchArrayAdapter<ProjectLog_JSON> logData;


    final StdAdapters.ProjectAdapter projectAdapter;
    final BranchArrayAdapter<SnapshotDataJSON> snapshotsAdapter;

    final BranchArrayAdapter<ProjectParticipant_JSON> participantsAdapter;


    final BranchArrayAdapter<ProjectNote_JSON> notesAdapter;

    /**
     * Editable network and IP values that reach projectAdapter.branch only when saveForRealProject
     * calls updatePData.
     */
    final TmpProjectRegs tmp;

    /**
     * Snapshot group over project data, user data and the temporary registers.
     */
    final PriveNoDomain.Cache projectCache;
    /**
     * Covers only the location, so saveForRealProject can tell from isDirty whether the address
     * changed and geocoding is needed.
     */
    final PriveNoDomain.Cache locationCache;
    final PriveNoDomain.Cache participantsCache;



    private ProjectDomain(StdAdapters.ProjectAdapter projAdapter,
                  StdAdapters.UserProjectAdapter userAdapter,
                  BranchArrayAdapter<ProjectLog_JSON> logData,
                          BranchArrayAdapter<ProjectParticipant_JSON> participantsAdapter,
                  BranchArrayAdapter<SnapshotDataJSON> snapshotsAdapter,
                          BranchArrayAdapter<ProjectNote_JSON> notesAdapter,
                          @Nullable String cloudId,
                          String adminId
    ){
        // The key is taken from the project adapter, so every adapter passed in is expected to
        // point at this same project.
        this.projectKey = projAdapter.projectKey;
        this.userAdapter=userAdapter;
        this.logData=logData;
        this.projectAdapter=projAdapter;
        this.snapshotsAdapter=snapshotsAdapter;
        this.participantsAdapter=participantsAdapter;
        this.notesAdapter=notesAdapter;
        // TmpProjectRegs reads projectAdapter.branch in its constructor, so it must be built after
        // projectAdapter is assigned above.
        this.tmp=new TmpProjectRegs();

        //inner objects CACHE
        this.projectCache =new PriveNoDomain.Cache(
                new SaveValue[]{projAdapter,userAdapter,tmp} );
        this.locationCache =new PriveNoDomain.Cache(
                new SaveValue[]{projAdapter.branch.info.location});
        this.participantsCache=new PriveNoDomain.Cache(
                new SaveValue[]{participantsAdapter});

        this.cloudId.write(cloudId);
        this.adminId.write(adminId);
    }

    /*ok***************************************************
    //GETTERS
    ******************************************************/


    public final ProjectParticipant_JSON.Level getLevel(){
        // The level key is stored under the current user's uid in the participants array; for a
        // new project it is "AD", written by launchForNewProject.
        String lvl=participantsAdapter.array.get(ProfileData.uid).level.read();
        return ProjectParticipant_JSON.Level.extractFromLevelKey(lvl);
    }
    public final String getCloudId(){return cloudId.read();}

    /*ok***************************************************
    //SUBDOMAIN FACTORIES
    ******************************************************/

    /** To invoke ONLY when a new project has been selected, to begin with a brand new domain**/
    public static void  prepareAndLaunchForExistingProject(String projectKey,
                                                                    StdAdapters.UserProjectAdapter userData,
                                                                    StdAdapters.ProjectAdapter projectData,
                                                                    PriveNoDomain.NavNode_proList navNode) {


        // Built here, not passed in, so the participants list is read fresh from the database for
        // this project.
        final BranchArrayAdapter<ProjectParticipant_JSON> participantsAdapter
                =new BranchArrayAdapter<>(ProfileData.ref_participants(projectKey), ProjectParticipant_JSON.class);


        final BranchArrayAdapter<ProjectLog_JSON> logsAdapter=ProjectLog_JSON.getParentAdapter(projectKey);
        final BranchArrayAdapter<SnapshotDataJSON> snapshotsAdapter=SnapshotDataJSON.getParentAdapter(ProfileData.uid, projectKey);
        final BranchArrayAdapter<ProjectNote_JSON> notesAdapter = ProjectNote_JSON.getParentAdapter(projectKey);


        // Filled by the refresh links while the chain runs and read only in the success callback,
        // after those links have delivered their values.
        final SimpleHolder<String> cloudId=new SimpleHolder<>();
        final SimpleHolder<String> adminId=new SimpleHolder<>();


        FbChain2 chain;
        {
            chain=new FbChain2();//tasks to read the project data

            // Each link reads into the given adapter in place; the adapters are reused as they
            // stand when the domain is constructed.
            chain.new Link_read_branch(userData,null,null);
            chain.new Link_read_branch(projectData,null,null){
                protected void onDataObtained(DataSnapshot value) {
                    super.onDataObtained(value);

                }
            };

            // The cloud id and admin id lookups are added between the project read and the array
            // reads, in the order the links are created.
            addTask_refreshCloudId(projectKey, cloudId, chain);
            addTask_refreshAdminId(projectKey,adminId, chain);



            chain.new Link_read_branchArray<>(logsAdapter,null,null);


            chain.new Link_read_branchArray<>(participantsAdapter,null,null);
            chain.new Link_read_branchArray<>(snapshotsAdapter,null,null);
            chain.new Link_read_branchArray<>(notesAdapter,null,null);
        }

        //date lastAccess
        userData.branch.sharedInfo.lastAccess.writeCurrentTimestamp();
        // The local field gets a client timestamp for immediate use, while the database receives
        // ServerValue.TIMESTAMP, which Firebase replaces with its own server time.
        chain.new Link_write_object(ServerValue.TIMESTAMP, userData.childRef__sharedInfo_LastAccess(),null, null,false);

        // Used as the failure handler for the whole chain, so any failed link shows the same
        // "unable to load project" toast and the domain is not built.
        Runnable errHandler= ToastHelper.asRunnable(S.getString(R.string.s_unableToLoadProject));

        chain.start(new Runnable() { @Override public void run() {

            // Built only after every link has succeeded, so the adapters and both id holders
            // already contain the loaded data.
            final ProjectDomain domain=new ProjectDomain(projectData,
                                                    userData,
                                                    logsAdapter,
                                                    participantsAdapter,
                                                    snapshotsAdapter,
                                                    notesAdapter,
                                                    cloudId.read(),
                                                    adminId.read()

            );

            PriveNoDomain.navForward_page(navNode,true);

        }},errHandler);
    }

    /** To invoke ONLY when a new project has been selected, to begin with a brand new domain**/
    static void launchForNewProject() {


        // Nothing is read from or written to the database here; the project exists only in memory
        // until it is saved.
        final String newProjectKey=ProfileData.getNewProjectKey();
        final StdAdapters.ProjectAdapter adapter=new StdAdapters.ProjectAdapter(newProjectKey);

        final StdAdapters.ParticipantsAdapter participantsList =new StdAdapters.ParticipantsAdapter(adapter.projectKey);


        // Records the compatibility software version in the new project's info branch.
        adapter.branch.info.savedVersion.write(AppVars.FOCUS_PC_COMPATIBILITY_SW_V);
        ProjectParticipant_JSON adminParticipant=new ProjectParticipant_JSON();
        adminParticipant.level.write("AD");
        // The creator is added as the only participant, with level "AD", under their own uid,
        // which also matches the adminId passed below.
        participantsList.array.linkChild(ProfileData.uid, adminParticipant);


        new ProjectDomain(
                adapter,
                new StdAdapters.UserProjectAdapter(String.valueOf(ProfileData.uid),newProjectKey),
                ProjectLog_JSON.getParentAdapter(newProjectKey),
                participantsList,
                SnapshotDataJSON.getParentAdapter(ProfileData.uid,newProjectKey),
                ProjectNote_JSON.getParentAdapter(newProjectKey),
                null,
                ProfileData.uid
        );

        // The creation domain is set up before navigating to the CreateProject page.
        new ProjectCreationDomain();
        PriveNoDomain.navForward_page(new PriveNoDomain.NavNode_proList<>(CreateProject.class), true);

    }


    /**
     * All adapters start empty and are not read here, so the domain holds only the keys and the
     * two given ids until later reads fill it.
     */
    static void launchForProjectToJoin(@NonNull String projectKey, @NonNull String cloudId, @NonNull String adminId) {

        final ProjectDomain domain=new ProjectDomain(
                new StdAdapters.ProjectAdapter(projectKey),
                new StdAdapters.UserProjectAdapter(String.valueOf(ProfileData.uid),projectKey),
                ProjectLog_JSON.getParentAdapter(projectKey),
                new StdAdapters.ParticipantsAdapter(projectKey),
                SnapshotDataJSON.getParentAdapter(ProfileData.uid,projectKey),
                ProjectNote_JSON.getParentAdapter(projectKey),
                cloudId,
                adminId
        );

        // Opens the claiming dialog in its JOIN context instead of a project page.
        PriveNoDomain.navForward_page(new PriveNoDomain.NavNode_proList<>(ClaimingDialog.class, ClaimingDialog.Context.JOIN), true);
    }



    /*ok***************************************************
    //KILLERS
    ******************************************************/

    /**To invoke ONLY when the MASTER FILE is being saved*/
    void saveForRealProject(){

                //update the coordinates
                if(  locationCache.isDirty()  ){ updateCoordinates(); }

                //update all speculative data into real project data
                tmp.updatePData();

                //apply changes into the cache
                projectAdapter.branch.cache.updateFromInfo(projectAdapter.branch);

                //update lastModification
                projectAdapter.branch.cache.lastModification.writeCurrentTimestamp();

                //define saving instructions
                FbChain2 chain=new FbChain2();

                    // Both branches are written by one chain started with no completion callback,
                    // so this method does not report success or failure.
                    chain.new Link_write_nodeBranch(projectAdapter,null,null,false);
                    chain.new Link_write_nodeBranch(userAdapter   ,null,null,false);


        //save project data - SINGLE CHAIN TASK
        chain.start(null);

    }




    /*ok******************************************************
    //GEOCODE: timestamp, Cloud-ID management, Coordinates management
    *******************************************************/

    private void updateCoordinates(){
        ProjectDataJson.Info.Location location= projectAdapter.branch.info.location;
        //first: update the coordinates
        String address=location.street.read()+location.city.read();
        double[] coords=new double[]{};
        // On an IOException the stack trace is printed and coords stays the empty array, so the
        // coordinates are then cleared.
        try { coords=LocalisationHelper.getCoordsForAddress(address); }
        catch (IOException e) { e.printStackTrace(); }
        // A null or empty result clears the stored coordinates; otherwise the first two values are
        // stored as a two-element list.
        if( coords==null || coords.length==0 ){ location.coordinates.write(null); }
        else{
            ArrayList<Double> coords_pair=new ArrayList<>();
            coords_pair.add(coords[0]);
            coords_pair.add(coords[1]);
            location.coordinates.write(coords_pair);
        }
    }


    /**
     * Appends a read of the project's cloud-id node; a missing node gives null, and a value that
     * cannot be read as a String also writes null.
     */
    static void addTask_refreshCloudId(String projectKey, final SimpleHolder<String> cloudId, @NonNull FbChain2 chain_refresh) {
        chain_refresh.new Link_read_staticRef(ProfileData.ref_projectCloudId(projectKey),null,null){
            protected void onDataObtained(DataSnapshot value) {try{
                cloudId.write(value.getValue(String.class));}
            catch(Exception e){cloudId.write(null);}}};
    }

    static void addTask_refreshMacLinkedProject(final SimpleHolder<String> holder_macId,
                                                final SimpleHolder<String> reallyLinkedProject,
                                                FbChain2 targetChain){

        // The reference is built lazily when the link runs, so an earlier link in the same chain
        // can fill holder_macId first; with no mac the getter returns null.
        SimpleReader<DatabaseReference> refGetter=new SimpleReader<DatabaseReference>() {
            public DatabaseReference read() {
                String mac=holder_macId.read();
                if( mac==null ) return null;
                return ProfileData.ref_macLinkedProject(mac);}};

        targetChain.new Link_transaction(refGetter,null,null){
            // Firebase may run a transaction handler more than once, starting from a locally
            // cached value, so the holder keeps the last value seen.
            protected Transaction.Result onDoTransaction(MutableData value) {
                String pKey=value.getValue(String.class);
                reallyLinkedProject.write(pKey);

                //no transaction: we ONLY get the data!
                return Transaction.abort();
            } };
    }

    /**
     * Same pattern as addTask_refreshCloudId, reading the administrator node of the given project.
     */
    public static void addTask_refreshAdminId(String projectKey, final SimpleHolder<String> adminId, FbChain2 chain_refresh) {
        //find the administrator
        chain_refresh.new Link_read_staticRef(ProfileData.ref_administrator(projectKey), null, null) {
            protected void onDataObtained(DataSnapshot value) {
                try { adminId.write(value.getValue(String.class)); }
                catch (Exception e) {adminId.write(null);}
            }
        };

    }


    public static void addTask_refreshIsParticipant(final SimpleHolder<String> reallyLinkedProject,final SimpleHolder<Boolean> isParticipantHolder, FbChain2 targetChain){

        // The project key is resolved when the link runs, so it can come from a value produced by
        // an earlier link such as addTask_refreshMacLinkedProject.
        final SimpleReader<DatabaseReference> refGetter=new SimpleReader<DatabaseReference>() {
            @Override public DatabaseReference read() {
                String theProjectKey=reallyLinkedProject.read();
                if ( theProjectKey ==null) return null;
                return ProfileData.ref_participants(theProjectKey).child(ProfileData.uid);
            }
        };

        targetChain.new Link_transaction(refGetter,null,null){
            protected Transaction.Result onDoTransaction(MutableData value) {

                AppContext.log("Content of "+refGetter.read().toString());
                AppContext.log("HERE:"+value.toString());
                // The user counts as a participant exactly when a node exists under the project's
                // participants for the current uid; the content itself is ignored.
                isParticipantHolder.write( value.getValue()!=null );
                return Transaction.abort();
            } };
    }




    /*ok******************************************************
    //other
    *******************************************************/

    final class TmpProjectRegs implements SaveValue{

        /**
         * Holders built with this set as their first argument are registered in it, and only those
         * take part in getSaveValue and forceSetValue.
         */
        private final HashSet<SimpleHolder> set =new HashSet<>();

        //pre-instanciated holders
        final SimpleHolder<Integer> schedAddress=new SimpleHolder<>(99);
        final SimpleHolder<Boolean> hasNetSched;

        //cloud
        final SimpleHolder<Boolean> hasCloud;
        final SimpleHolder<String>  cloudNode;

        final SimpleHolder<Boolean> enableAlternateIP;

        final SimpleHolder<Integer> ipMode1,ipMode2;
        final SimpleHolder<IP> ip1_numeric,ip2_numeric;

        final SimpleHolder<String>
                ip1_textual,ip2_textual;

        final SimpleHolder<Integer> port1_numeric,port2_numeric;

        TmpProjectRegs(){
            ProjectDataJson data=projectAdapter.branch;

            ProjectDataJson.NetController_JSON net_data=data.netController.getBranch(false);
            // True when the project already has a net controller branch; getBranch(false) returns
            // null when there is none.
            hasNetSched =new SimpleHolder<>(set,net_data!=null);

            hasCloud =new SimpleHolder<>(set,false);
            cloudNode=new SimpleHolder<>(set,null);

            //net regs

            if(net_data!=null) schedAddress.write(net_data.address.read());

            // The alternate IP is enabled when the project already stores an ip2 string.
            enableAlternateIP=new SimpleHolder<>(set,data.info.ip2.read()!=null);


            ipMode1=new SimpleHolder<>(set,null);
            ipMode2=new SimpleHolder<>(set,0);

            ip1_numeric=new SimpleHolder<>(set,new IP(192,168,1,99));
            ip2_numeric=new SimpleHolder<>(set,null);

            ip1_textual=new SimpleHolder<>(set,null);
            ip2_textual=new SimpleHolder<>(set,null);


            port1_numeric=new SimpleHolder<>(set,502);
            port2_numeric=new SimpleHolder<>(set,502);

            //fill the textual data with the IP data of the project
            String _IP1=data.info.ip1.read();
            String _IP2=data.info.ip2.read();

            // Each writer takes the stored address string together with the textual, numeric, port
            // and mode holders of one address.
            new IpHelper.IpWriter(ip1_textual,ip1_numeric,port1_numeric,new IntToBoolRegConv(ipMode1))
                    .write(_IP1);
            new IpHelper.IpWriter(ip2_textual,ip2_numeric,port2_numeric,new IntToBoolRegConv(ipMode2))
                    .write(_IP2);
        }
        @Override public HashMap<SimpleHolder, Object> getSaveValue(boolean UNUSED) {
            HashMap<SimpleHolder, Object> map=new HashMap<>();
            // Maps each registered holder to its current value; because the holders are the keys,
            // the map can only be restored into this same instance.
            for (SimpleHolder holder: set) { map.put(holder,holder.read()); }
            return map;
        }

        @Override public void forceSetValue(Object _saved_map){
            HashMap<SimpleHolder, Object> map=(HashMap)_saved_map;
            // Writes each registered holder back from the map; a holder missing from the map
            // receives null.
            for (SimpleHolder holder: set) { holder.write(map.get(holder)); }
        }


        final void updatePData(){
            ProjectDataJson projectData=projectAdapter.branch;

            //update net address branch
            Boolean has_schedNet=hasNetSched.read();
            // Only an explicit FALSE removes the scheduler; a null flag falls through to the
            // branch that keeps or creates it.
            if( Boolean.FALSE.equals(has_schedNet)){
                //delete all data to get rid of the catalogue and the net data
                ProjectDataJson.NetController_JSON old_net_data=projectData.netController.unBranch();
                if( old_net_data!=null ){
                    Integer address=old_net_data.address.read();
                    // The catalogue device keyed by the old scheduler address is removed with the
                    // net controller branch.
                    projectData.devices.removeByKey(String.valueOf(address));
                }


            }else {
                //there is a sched!

                //set its address
                projectData.netController.getBranch(true).address.write(schedAddress.read());

                //set additionnal catalogue data only if none has been found for current address (restore/propagate)
                Dev_JSON jsched = projectData.devices.nodesMap.get(String.valueOf(schedAddress.read()));

                // A catalogue entry already present at this address is kept as it is; a new one is
                // created only when none is found.
                if (jsched == null) {
                    //get the real device related to sched
                    DevType schedType = DevType.SCHED;
                    int intType = schedType.ordinal();
                    DeviceInformation schedDeviceInfo=new DeviceInformation(schedAddress.read(), intType, AppVars.FOCUS_PC_COMPATIBILITY_SW_V, 40);
                    schedDeviceInfo.getDevice();

                    //populate catalogue and cloud data with new device data
                    jsched = projectData.devices.linkNewChild(String.valueOf(schedDeviceInfo.getAddress()));
                    // The new entry stores the SCHED ordinal as its type and a PRL fragment built
                    // from the device information.
                    jsched.type.write(intType);
                    jsched.prl_fragment.write(PrlManager.getPRL_fragment(schedDeviceInfo));
                }
            }

            //update IP1 branch
            updateIP(ipMode1,port1_numeric,ip1_numeric,ip1_textual,projectData.info.ip1);

            //update IP2 branch
            try{
                // A null enableAlternateIP makes this unboxing throw; the exception is caught and
                // printed, and ip2 is left as it was.
                if(enableAlternateIP.read()){
                    updateIP(ipMode2,port2_numeric,ip2_numeric,ip2_textual,projectData.info.ip2);
                }else{
                    projectData.info.ip2.write(null);
                }
            }catch(Exception e){e.printStackTrace();}
        }

        void updateIP(SimpleAccess<Integer> mode,
                              SimpleAccess<Integer> port_box,
                              SimpleAccess<IP> ip_numeric_box,
                              SimpleAccess<String> ip_texutal_box,
                              SimpleWriter<String> ipTarget){

            Integer port=port_box.read();
            // Integer is compared with the int 502 by unboxing, so equal values count as
            // unmodified even when they are different objects.
            boolean portModified= port!=null && port!=502;


            String textual_address;

            if( mode.read()==0 ){
                final IP address=ip_numeric_box.read();
                textual_address=address==null?"":address.getIpString();

            }else{
                final String textual_address_tmp=ip_texutal_box.read();
                textual_address=textual_address_tmp==null?"":textual_address_tmp;
            }
            //port modified: add suffix
            if( portModified ) {
                textual_address+=":"+port;
            }

            ipTarget.write( textual_address );
        }


    }

    /**
     * Restoring a page needs no action from this domain.
     */
    @Override protected void onRestorePage(I_page actualPage) { }



}
