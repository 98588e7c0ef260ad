/*
 * Edits one group's name and member list on a list page whose members node is backed by a
 * MapManager over the group's member map. prepareCacheThenLaunch has to run first. It selects the
 * group in the domain cache, reads the public user record of each member into
 * domain.loadedPublicUsers, and only then navigates here, where the constructor takes the group
 * from the cache. Member names and sort order are looked up in that map and fall back to "unknown"
 * or equality when a user is absent. Members added through the email search are put into the same
 * map, and saving writes the group at once.
 */
package net.priveno.focusapp.ui.pages.profile;

import Helpers.EntryComparator;
import Helpers.FB.FbChain2;
import Helpers.S;
import Helpers.SimpleHolder;
import Helpers.SimpleReader;

import com.google.firebase.database.DatabaseReference;

import java.util.HashSet;

import net.priveno.focusapp.R;
import net.priveno.focusapp.registersManagement.Json.Groups.Group;
import net.priveno.focusapp.registersManagement.Json.ProfileData.PublicUser;
import net.priveno.focusapp.ui.pages.Templates.ProListPage;
import net.priveno.focusapp.ui.tools.ProList.H_managerTitle;
import net.priveno.focusapp.ui.tools.ProList.H_title;
import net.priveno.focusapp.ui.tools.ProList.H_typable;
import net.priveno.focusapp.ui.tools.ProList.H_value;
import net.priveno.focusapp.ui.tools.ProList.KeyLinked;
import net.priveno.focusapp.ui.tools.ProList.MapManager;
import net.priveno.focusapp.ui.tools.PrivenoDomain.PriveNoDomain;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;

public class EditGroup extends ProListPage<UserDomain, UserDomain.GroupCache> {
    private MapManager<String, H_member, Group.GroupMember> membersManager;
    /**
     * Taken from the cache at construction; name and member edits change this object directly.
     */
    private final Group group;

    public EditGroup(Object[] params) {
        super(params);
        group = mCache.group.branch;
    }

    @Override protected UserDomain.GroupCache onFetchMyCache() {  return getDomain().groupCache; }

    static void prepareCacheThenLaunch(final UserDomain domain, final String groupId){
        // Cleared so the map holds only this group's members, plus users added later through the
        // dialog.
        domain.loadedPublicUsers.clear();
        FbChain2 fetchData = new FbChain2();
        final Group g = domain.allGroupsCache.data.array.get(groupId);
        domain.selectGroupInCache(groupId);
        // Builds one reference per member key and reads each public user record into
        // loadedPublicUsers.
        fetchData.new Link_readMultipleNodeBranches<PublicUser>(PublicUser.class, domain.loadedPublicUsers, null, null, true){
            @Override
            protected void onSetRefs(HashSet<DatabaseReference> output) {
                for(String myKey: g.members.nodesMap.keySet())
                    output.add(ProfileData.ref_usersList().child(myKey));
            }
        };
        // Navigation waits for the reads so member names resolve when the list is first built.
        fetchData.start(new Runnable() {
            @Override public void run() {
                PriveNoDomain.navForward_page(new PriveNoDomain.NavNode_proList<>(EditGroup.class), true);
            }
        });
    }

    @Override
    protected void onPopulateProList() {

        H_title groupInfo = mainNode.addChild(new H_title(S.getString(R.string.info, S.F.C1)));
        groupInfo.addChild(new H_typable(S.getString(R.string.groupName, S.F.C1), group.name, 3,32));

        H_managerTitle membersTitle = mainNode.addChild(new H_managerTitle(
                S.getString(R.string.member, S.F.PL, S.F.C1), H_managerTitle.Type.DELETE_ADD) {
            @Override public String getEmptyText() {  return  S.getString(R.string.none__masculine, S.F.C1); }
            @Override protected void onAddClicked() { addPendingMemberDialog(); }
            // Adding stays possible while the group holds fewer than 128 members: 127 allows one
            // more, 128 does not.
            @Override public boolean canAddMore() {  return group.members.size()<128; }
        });
        EntryComparator<String, Group.GroupMember> nameComparator = new EntryComparator<String, Group.GroupMember>() {
            @Override
            protected int compare(String uid1, String uid2, Group.GroupMember dataUid1, Group.GroupMember dataUid2) {
                // Any exception, such as a user not yet in the map, makes the pair compare as
                // equal.
                try {   //users might not be loaded yet
                    PublicUser user1 =  domain.loadedPublicUsers.get(uid1);
                    PublicUser user2 =  domain.loadedPublicUsers.get(uid2);
                    return user1.getCompleteName().compareTo(user2.getCompleteName());
                }  catch(Exception ex) {  return 0;}
            }
        };
        membersTitle.setManager(membersManager = new MapManager<String, H_member, Group.GroupMember>(
                group.members.nodesMap, nameComparator) {
            @Override
            protected void onDeleteDataOverload(String key, Group.GroupMember value) {
                // Deleting a node removes the member key from the group itself.
                group.members.removeByKey(key);
            }
            @Override
            protected H_member onCreateChild(String key, Group.GroupMember nullValue) {
                return new H_member(key);
            }
        });

    }


    /**
     * KeyLinked ties each node to its member key for the manager.
     */
    class H_member extends H_value implements KeyLinked<String>{
        private final String memberKey;

        public H_member(String k) {
            // The displayed name is a reader resolved on demand rather than a fixed string.
            super(getMemberNameFor(k));
            AppContext.log(getMemberNameFor(k).read()+":\n"+ k);
            this.memberKey = k;
        }

        @Override public String getMyLinkedKey() {   return memberKey;  }
    }

    private void addPendingMemberDialog(){
        AndroidCloudInterface.EntryManager manager = new AndroidCloudInterface.EntryManager() {
            @Override   public boolean isValidForSelection(String key, PublicUser userData) {
                // Rejects the current user and anyone already a member, found by a linear scan of
                // the member keys.
                if(key.equals(ProfileData.uid)) return false;
                for (String key2 : group.members.keySet()) {
                    if (key2.equals(key)) return false;
                }
                return true;
            }

            @Override public void uponSelectedUser(String key, PublicUser userData) {
                // Stored before linking so the name reader and comparator resolve the new member
                // right away.
                domain.loadedPublicUsers.put(key, userData);
                group.members.linkNewChild(key);
            }

            @Override public void endAction(int nerrs) {
                // Children are rebuilt after the dialog so added members appear in sorted order;
                // the view then returns to the current node.
                membersManager.recreateChildren();
                scrollViewPL.reNavigateToCurrentNode();
            }
        };

        AndroidCloudInterface.seekUser_withEmail(S.getString(R.string.addUser, S.F.C1) + " " + S.par(S.getString(R.string.email, S.F.C1)) ,manager);
    }

    @Override
    protected void onSaveData(SimpleHolder<Boolean> outGoodFlag) {
        // Writes the group at once and leaves outGoodFlag unchanged.
        mCache.group.save_immediate();
    }

    @Override
    protected String getMyMainTitle() {
        return S.getString(R.string.editGroup, S.F.C1);
    }

    /**
     * Each read looks the user up again, so a name shows as unknown until its record is loaded.
     */
    private  SimpleReader<String> getMemberNameFor(final String memberKey){
        return new SimpleReader<String>() {
            @Override
            public String read() {
                try {
                    return domain.loadedPublicUsers.get(memberKey).getCompleteName();
                } catch (Exception ex) {  return S.getString(R.string.unknown, S.F.C1); }  //might not be loaded
            }
        };
    }
}
