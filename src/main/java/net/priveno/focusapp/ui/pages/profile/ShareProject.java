/*
 * Builds the sharing page of one project: an administrator section, a "you" section for a user who
 * is not the admin, and a managed, name-sorted list of the other participants. When the current
 * user is the admin, they can hand admin rights to another participant, add users found by email
 * or every member of a group, remove members, and change each member's level. Other users see
 * plain values and a "become administrator" button. Adding, removing or changing the level of a
 * user also writes a notification into that user's notification list, with type 1, 2 or 4. Names,
 * companies and emails come from the public users passed as params[0].
 */
package net.priveno.focusapp.ui.pages.profile;

import Helpers.ActionWithValue;
import Helpers.AmongstHelper;
import Helpers.ArraysHelper;
import Helpers.ComparatorHelper;
import Helpers.EntryComparator;
import Helpers.FB.FbChain2;
import Helpers.HashMapHelper;
import Helpers.S;
import Helpers.SimpleAccess;
import Helpers.SimpleExtractor;
import Helpers.SimpleHolder;
import Helpers.StringsHelper;

import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import net.priveno.focusapp.R;
import net.priveno.focusapp.registersManagement.Json.Groups.Group;
import net.priveno.focusapp.registersManagement.Json.ProfileData.PublicUser;
import net.priveno.focusapp.registersManagement.Json.ProfileData.UserData_JSON;
import net.priveno.focusapp.registersManagement.Json.ProjectData.ProjectParticipant_JSON;
import net.priveno.focusapp.registersManagement.Json.Tools2.BranchAdapter;
import net.priveno.focusapp.registersManagement.Json.Tools2.BranchArrayAdapter;
import net.priveno.focusapp.registersManagement.Json.Tools2.JNode;
import net.priveno.focusapp.registersManagement.Json.Tools2.ProjectUserData.Notification_JSON;
import net.priveno.focusapp.registersManagement.Json.Tools2.ProjectUserData.ProjectUserDataJSON;
import net.priveno.focusapp.registersManagement.Json.Tools2.StdAdapters;
import net.priveno.focusapp.ui.Vis_NextGen.DrawerMenu_NG;
import net.priveno.focusapp.ui.pages.Templates.ProListPage;
import net.priveno.focusapp.ui.tools.ProList.H_button;
import net.priveno.focusapp.ui.tools.ProList.H_managerTitle;
import net.priveno.focusapp.ui.tools.ProList.H_multSel;
import net.priveno.focusapp.ui.tools.ProList.H_title;
import net.priveno.focusapp.ui.tools.ProList.HideCondition;
import net.priveno.focusapp.ui.tools.ProList.KeyLinked;
import net.priveno.focusapp.ui.tools.ProList.MapManager;
import net.priveno.focusapp.ui.tools.ProList.ScrollViewPL;
import net.priveno.focusapp.ui.tools.PrivenoDomain.PriveNoDomain;
import net.priveno.focusapp.ui.tools.Tools.SpinnerPriveno.NativeDDL;
import net.priveno.focusapp.ui.tools.Tools.SpinnerPriveno.SelInfo;
import net.priveno.focusapp.ui.tools.Tools.SpinnerPriveno.SimpleIOSDialog;

public class ShareProject extends ProListPage<ProjectDomain,PriveNoDomain.Cache> {
    /**
     * Orders participant entries by display name only, ignoring the JSON values, so users missing
     * from loadedPublicUsers all compare under the same "unknown" text.
     */
    private final EntryComparator<String,ProjectParticipant_JSON> participantsComparator=new EntryComparator<String,ProjectParticipant_JSON>() {
        @Override
        protected int compare(String key_1, String key_2, ProjectParticipant_JSON prr1, ProjectParticipant_JSON prr2) {
            String name1=getName(key_1);
            String name2=getName(key_2);
            return ComparatorHelper.alphabetic.compare(name1,name2);
        }
    };

    /**
     * Field initializers run right after super(params) returns, so these rely on domain already
     * being set by the superclass constructor.
     */
    private final BranchArrayAdapter<ProjectParticipant_JSON> participantsAdapter=domain.participantsAdapter;
    private final JNode.BranchMapNode<ProjectParticipant_JSON> participants=participantsAdapter.array;

    private final BranchArrayAdapter<PublicUser> loadedPublicUsers;
    private final String projectName =domain.userAdapter.branch.sharedInfo.projectName.read();
    /**
     * Kept mutable because a transfer of admin rights sets it locally before the list is rebuilt,
     * so the page reflects the new admin without reloading.
     */
    private String adminKey =domain.adminId.read();

    public ShareProject(Object[] params){
        super(params);
        // params[0] must be a BranchArrayAdapter of public users; any other object fails this cast
        // when the page is built.
        loadedPublicUsers=(BranchArrayAdapter<PublicUser>)params[0];
    }
    @Override
    protected void onFillBottomLeftMenu(DrawerMenu_NG leftSide) {
        leftSide.leftSide.keepHidden();
    }

    //region populate methods

    @Override
    protected void onPopulateProList(){

        {
            // Always shows the admin's own entry, then either the transfer button (current user is
            // admin) or the become-admin button (anyone else).
            final H_title adminTitle=mainNode.addChild(new H_title(S.getString(R.string.administrator,S.F.C1)));{

                adminTitle.addChild(new H_participant(adminKey));

                if(ProfileData.uid.equals(adminKey)) {
                    adminTitle.addChild(new H_button(
                            S.getString(R.string.transferAdminRights,S.F.C1),
                            new Runnable() {
                                @Override
                                public void run() {
                                    // Works on a copy so that sorting and removing the admin never
                                    // touch the live participants map.
                                    final ArrayList<Map.Entry<String,ProjectParticipant_JSON>> tmp=new ArrayList(participants.entrySet());
                                    Collections.sort(tmp,participantsComparator);

                                    // Drops the current admin so they cannot pick themselves; with
                                    // participants A (admin), C and B, tmp ends as [B, C] once
                                    // sorted by name.
                                    for(Iterator<Map.Entry<String,ProjectParticipant_JSON>> it=tmp.iterator();it.hasNext();)
                                        if(it.next().getKey().equals(adminKey))it.remove();

                                    // When the admin is the only participant there is nobody to
                                    // pick, so a dialog asks to add participants first instead of
                                    // opening an empty picker.
                                    if(tmp.isEmpty()){
                                        SimpleIOSDialog.Builder bu=new SimpleIOSDialog.Builder();{
                                            bu.setTitle(S.getString(R.string.youMustFirstAddParticipants,S.F.C1));
                                        }
                                        bu.build();

                                    }
                                    else new NativeDDL(
                                            S.getString(R.string.administrator,S.F.C1),
                                            new ActionWithValue<Integer>() {
                                                @Override
                                                public void run(Integer value) {
                                                    // value is the index chosen in the dropdown; it
                                                    // matches tmp because the labels were extracted from
                                                    // tmp in the same order.
                                                    Map.Entry<String,ProjectParticipant_JSON> nw=tmp.get(value);
                                                    // Updating adminKey before repopulating makes the
                                                    // rebuilt page treat the current user as a
                                                    // non-admin, which removes the edit controls.
                                                    adminKey =nw.getKey();
                                                    ProjectMethods.changeAdmin(domain, adminKey);
                                                    repopulateProList();
                                                }
                                            },
                                            ArraysHelper.extractArray(tmp,String.class,new SimpleExtractor<String, Map.Entry<String,ProjectParticipant_JSON>>() {
                                                @Override
                                                public String extract(Map.Entry<String,ProjectParticipant_JSON> in) {
                                                    return getPersonDesc(in.getKey());
                                                }
                                            })
                                    ).launch();
                                }
                            }));
                }

                if(!ProfileData.uid.equals(adminKey)) {
                    final class BecomeAdminButton extends H_button {

                        BecomeAdminButton(CharSequence innerText_toStore, Runnable action) {
                            super(innerText_toStore, action);
                        }
                        @Override
                        protected int onGetRecommendedTextColor(Resources res) {
                            // Shows the become-admin button in red text.
                            return res.getColor(R.color.red);
                        }
                    }

                    adminTitle.addChild(new BecomeAdminButton(
                        S.italic(S.getString(R.string.becomeAdministrator,S.F.C1)),
                        new Runnable() {
                            @Override
                            public void run() {
                                SimpleIOSDialog. Builder builder=new SimpleIOSDialog. Builder();{
                                    builder.setTitle(S.getString(R.string.becomeAdministrator,S.F.C1));
                                    builder.setMessage(S.getString(R.string.s_warningForBecomeAdmin,S.F.C1));
                                    builder.setPositiveAction(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Reached only from the dialog's positive action, so
                                            // the claim page opens only after the warning is
                                            // confirmed.
                                            PriveNoDomain.navForward_page(new PriveNoDomain.NavNode_proList<>(ClaimingDialog.class, ClaimingDialog.Context.BECOME_ADMIN),true);
                                        }
                                    });
                                }
                                builder.build();
                            }
                        }
                    )).addDisplayCondition(new HideCondition() {
                        @Override
                        public boolean shouldHide() {
                            // Hides the become-admin button while the project has no cloud id.
                            return StringsHelper.isEmpty(domain.cloudId);
                        }
                    });
                }

            }
        }

        //region Me
        {
            // An admin already appears under the administrator title, so the separate "you"
            // section is added only for non-admins.
            if(!ProfileData.uid.equals(adminKey))
                mainNode.addChild(new H_title(S.getString(R.string.you,S.F.C1))).addChildren_ns(new H_participant(ProfileData.uid));
        }
        //endregion

        //region Others
        final MapManager<String,H_participant,ProjectParticipant_JSON> manager
                =new MapManager<String, H_participant, ProjectParticipant_JSON>(participants.nodesMap,participantsComparator) {
            @Override
            protected H_participant onCreateChild(String childKey, ProjectParticipant_JSON data) {
                return new H_participant(childKey);
            }
            @Override
            protected boolean exception_hideChild(String thisKey) {
                // The current user and the admin are already shown in the sections above, so their
                // rows are hidden from this list.
                return AmongstHelper.isAmongst(thisKey, new String[]{ProfileData.uid, adminKey});
            }
            // Removal runs three independent writes: the participant record, the project reference
            // in that user's project list, and a type 2 notification saved at once; nothing chains
            // them, so each one can succeed or fail on its own.
            @Override
            protected void onDeleteDataOverload(String thisKey, ProjectParticipant_JSON data) {
                // Unshare
                participantsAdapter.childRef(thisKey).removeValue();

                // Unreference
                ProfileData.ref_otherUserProjects(thisKey).child(domain.projectKey).removeValue();

                // Send notification
                BranchAdapter adapter=Notification_JSON.getParentAdapter(thisKey).linkNewChild();
                // linkNewChild adds a fresh entry under the removed user's notification list; its
                // branch is filled in below before the save.
                Notification_JSON n=(Notification_JSON) adapter.branch;

                n.timestampNode.writeCurrentTimestamp();
                n.type.write(2);

                n.info.author.write(ProfileData.uid);
                n.info.projectName.write(projectName);
                n.info.project.write(domain.projectKey);

                // The author's first and last names come from the current user's own profile.
                UserData_JSON me=domain.parent().profileAdapter.branch;

                n.info.authorFirstName.copyFrom(me.firstName);
                n.info.authorLastName.copyFrom(me.lastName);

                adapter.save_immediate();
            }
        };
        //endregion

        if(ProfileData.uid.equals(adminKey))
        {
            // Admin view: the title offers both delete and add, and add first asks whether to add
            // a single user or a whole group.
            mainNode.addChild(new H_managerTitle(S.getString(R.string.otherMembers,S.F.C1),H_managerTitle.Type.DELETE_ADD){
                @Override
                public String getEmptyText() {
                    return S.getString(R.string.none__masculine,S.F.C1);
                }

                @Override
                protected void onAddClicked() {
                    new NativeDDL(
                            S.getString(R.string.add_verb,S.F.C1),
                            new SelInfo(S.getString(R.string.user,S.F.C1)) {
                                @Override
                                public void onClicked() {
                                    addMemberDialog(manager);
                                }
                            },
                            new SelInfo(S.getString(R.string.group,S.F.C1)) {
                                @Override
                                public void onClicked() {
                                    addGroupDialog(manager);
                                }
                            }
                            ).launch();
                }

                @Override
                public boolean canAddMore() {
                    // No limit on members for the admin.
                    return true;
                }
            }).setManager(manager);
        }
        else {
            // Non-admin view: no delete or add action, canAddMore is false and the add handler
            // does nothing.
            mainNode.addChild(new H_managerTitle(S.getString(R.string.otherMembers,S.F.C1),H_managerTitle.Type.NONE__NONE){
                @Override
                public String getEmptyText() {
                    return S.getString(R.string.none__masculine);
                }

                @Override
                public boolean canAddMore() {
                    return false;
                }

                @Override
                protected void onAddClicked() {}
            }).setManager(manager);
        }
    }
    

    @Override
    protected String getMyMainTitle(){
        // Page title in the form "Sharing - <project name>".
        return S.getString(R.string.sharing,S.F.C1, S.F.AS)  + "- "+ projectName;
    }

    //endregion

    //region selection methods

    private void addGroupDialog(final MapManager<String,H_participant,ProjectParticipant_JSON> manager) {
        // Lists every group in the cached groups, copied into a list and sorted by HashMapHelper
        // before the options are built.
        LinkedList<Map.Entry<String,Group>> groups
                =new LinkedList(domain.parent().allGroupsCache.data.array.entrySet());
        HashMapHelper.sortEntryList(groups);

        LinkedList<SelInfo> options=new LinkedList<>();
        // One option per group, labelled by the group's name; the entry is final so the click
        // handler can capture it.
        for(final Map.Entry<String, Group> entry:groups)
            options.add(new SelInfo(entry.getValue().name.read()) {
                @Override
                public void onClicked() {
                    addGroupNow(manager,entry.getValue());
                }
            });

        new NativeDDL(S.getString(R.string.selectGroup,S.F.C1),options).launch();
    }
    /**
     * Queues a share for each group member not already listed; members already shown are skipped,
     * so adding the same group twice only adds newcomers.
     */
    private void addGroupNow(MapManager<String, H_participant, ProjectParticipant_JSON> manager, Group group) {

        FbChain2 chain=new FbChain2();

        for(String user:group.members.keySet())
            if(manager.getChildWithKey(user)!=null) continue;
            else shareProjectWithUser(user, chain);

        // All writes start together after the loop; the list is rebuilt right away from the
        // locally linked participants, without waiting for the chain.
        chain.start();
        repopulateProList();
    }

    private void addMemberDialog(final MapManager<String,H_participant,ProjectParticipant_JSON> manager) {

        // Callbacks for the email user search: which users may be chosen, what happens on a
        // choice, and the final refresh.
        AndroidCloudInterface.EntryManager cb=new AndroidCloudInterface.EntryManager(){

            @Override
            public boolean isValidForSelection(String key, PublicUser otherUser) {
                // Users already listed cannot be chosen again.
                return manager.getChildWithKey(key)==null;
            }

            @Override
            public void uponSelectedUser(String user, PublicUser otherUser) {


                FbChain2 chain=new FbChain2();

                shareProjectWithUser(user, chain);

                chain.start();
                repopulateProList();
            }

            @Override
            public void endAction(int result) {
                // The result code is ignored; the rows are rebuilt and the view returns to the
                // current node in every case.
                manager.recreateChildren();
                scrollViewPL.reNavigateToCurrentNode();
            }
        };

        String T=S.getString(R.string.addUser,S.F.C1)+" "+ S.par(S.getString(R.string.email,S.F.C1));
        AndroidCloudInterface.seekUser_withEmail(T,cb);
    }

    /**
     * Queues three writes on the chain, in this order: the new participant record, the shared
     * project info in the other user's project branch, and a type 1 notification. Nothing is
     * written until the caller starts the chain.
     */
    private void shareProjectWithUser(String user, FbChain2 chain) {

        // Share in this branch
        final ProjectParticipant_JSON me=new ProjectParticipant_JSON();
        // Linking locally first makes the user appear in participants, and so in the manager,
        // before the chain runs.
        participants.linkChild(user,me);
        chain.new Link_write_nodeBranch(participantsAdapter,user,null,null,false);

        // Set shared info in other user's branch
        final BranchAdapter<ProjectUserDataJSON> adapter=new StdAdapters.UserProjectAdapter(user,domain.projectKey);

        // The invited user's copy gets this project's name and company from the current shared
        // info.
        ProjectUserDataJSON.SharedInfo dest=adapter.branch.sharedInfo;
        ProjectUserDataJSON.SharedInfo src=domain.userAdapter.branch.sharedInfo;

        dest.projectName.copyFrom(src.projectName);
        dest.company.copyFrom(src.company);
        chain.new Link_write_nodeBranch(adapter,null,null,false);

        // Send notification
        BranchAdapter adapter2=Notification_JSON.getParentAdapter(user).linkNewChild();
        Notification_JSON n=(Notification_JSON) adapter2.branch;

        n.timestampNode.writeCurrentTimestamp();
        n.type.write(1);

        UserData_JSON me2=domain.parent().profileAdapter.branch;

        n.info.author.write(ProfileData.uid);
        n.info.authorFirstName.copyFrom(me2.firstName);
        n.info.authorLastName.copyFrom(me2.lastName);
        // Copies whatever level the freshly created participant record holds into the
        // notification.
        n.info.level.copyFrom(me.level);

        n.info.projectName.write(projectName);
        n.info.project.write(domain.projectKey);

        chain.new Link_write_nodeBranch(adapter2,null,null,false);
    }
    //endregion


    private String getName(String key){
        // Any exception, such as a user missing from loadedPublicUsers, falls back to the
        // localized "unknown" text.
        try{return loadedPublicUsers.get(key).getCompleteName();}catch(Exception e){}
        return S.getString(R.string.unknown,S.F.C1);
    }

    private String getPersonDesc(String key){
        // Builds a row label with the name, a break, the company, two line breaks and then the
        // italic email; a missing company or email leaves an empty string in its place.
        String ret=getName(key)+"<br>";
        ret+=getCompany(key)+ S.lineBreaks(2);
        ret+=getEmail(key);

        return ret;
    }

    private String getCompany(String key){
        try{return loadedPublicUsers.get(key).company.read();}catch(Exception e){}
        return "";
    }

    /**
     * Maps the dropdown index to the stored level code: 0 writes "ST" and 1 writes "AD", and
     * reading "AD" gives 1. key must have an entry in participants, because its level node is
     * fetched here.
     */
    public SimpleAccess<Integer> createAccessor(String key) {
        final SimpleAccess level=participants.get(key).level;
        return new SimpleAccess<Integer>() {
            @Override
            public void write(Integer value) {
                switch(value){
                    case 0:     level.write("ST");break;
                    // Writes of any other index are ignored and leave the level unchanged.
                    case 1:level.write("AD");break;
                }
            }

            @Override
            public Integer read() {
                switch((String) level.read()){
                    case "ST": return 0;
                    case "AD":return 1;
                    // Any stored code other than "ST" or "AD" makes read throw.
                    default:throw new RuntimeException();
                }
            }
        };
    }
    /**
     * Compares with the local adminKey, so it reflects a transfer made on this page at once.
     */
    private boolean amI_admin() {return ProfileData.uid.equals(adminKey);}

    private String getEmail(String key){
        try{return S.italic(loadedPublicUsers.get(key).email.read());}catch(Exception e){}
        return "";
    }

    //region classes

    private class H_participant extends H_multSel implements KeyLinked<String>{
        /**
         * Participant id; the manager matches rows to map entries through getMyLinkedKey.
         */
        final String key;

            /**
             * The label comes from getPersonDesc, and the selection is bound through
             * createAccessor over levels_list, whose positions must line up with the accessor's 0
             * and 1 codes.
             */
            H_participant(String key){
                super(

                    getPersonDesc(key),
                    /* Pass accessor */ createAccessor(key),
                    /* Pass items    */ ProjectParticipant_JSON.levels_list

                );
                this.key=key;

                
            }

        @Override
        protected void onPostUserInput(boolean success, int selectedIndex) {

            // Only a confirmed choice is saved: the participant node is written at once, then a
            // type 4 notification carries the new level to that user.
            if(success){
                ProjectParticipant_JSON node=participants.get(key);
                node.save_immediate(participantsAdapter.childRef(key));

                BranchAdapter adapter=Notification_JSON.getParentAdapter(key).linkNewChild();
                final Notification_JSON n=(Notification_JSON) adapter.branch;

                n.timestampNode.writeCurrentTimestamp();
                n.type.write(4);

                n.info.author.write(ProfileData.uid);
                UserData_JSON me=domain.parent().profileAdapter.branch;

                n.info.authorFirstName.copyFrom(me.firstName);
                n.info.authorLastName.copyFrom(me.lastName);
                n.info.level.copyFrom(node.level);
                n.info.projectName.write(projectName);
                n.info.project.write(domain.projectKey);

                adapter.save_immediate();
            }
        }

        @Override
        protected ScrollViewPL.CellType getCellType(boolean mustDisplay_txt, boolean mustDisplay_icon, boolean enabled) {
            // Admins get a dropdown cell; everyone else sees the level as plain text.
            return amI_admin()? ScrollViewPL.CellType.mult_ddl: ScrollViewPL.CellType.plainValue;
        }

            @Override
            public void onClicked() {
                // Clicks from non-admins are ignored, so they cannot open the level picker.
                if(amI_admin())super.onClicked();
            }

        @Override
        public String getMyLinkedKey() {
            return key;
        }

        @Override
        protected boolean prefersVerticalLayout() {
            return true;
        }
    }
    //endregion

    @Override
    protected PriveNoDomain.Cache onFetchMyCache() {
        // The page has no cache of its own, and onSaveData does nothing because each action above
        // saves or queues its own writes.
        return null;
    }
    @Override
    protected void onSaveData(SimpleHolder<Boolean> success) {}
}
