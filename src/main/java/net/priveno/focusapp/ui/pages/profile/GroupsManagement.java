/*
 * Lists every group in the domain's allGroupsCache in alphabetical order, each row a button that
 * opens EditGroup for that group's key. A MapManager keeps the rows in step with the groups map
 * and handles deletion. The title's add action creates a new child under the groups array and
 * opens the editor on its key, allowed only while there are fewer than 16 groups. Saving asks the
 * whole groups adapter to save.
 */
package net.priveno.focusapp.ui.pages.profile;

import Helpers.S;
import Helpers.SimpleHolder;

import net.priveno.focusapp.R;
import net.priveno.focusapp.registersManagement.Json.Groups.Group;
import net.priveno.focusapp.registersManagement.Json.Tools2.BranchAdapter;
import net.priveno.focusapp.registersManagement.Json.Tools2.BranchArrayAdapter;
import net.priveno.focusapp.registersManagement.Json.Tools2.JNode;
import net.priveno.focusapp.ui.pages.Templates.ProListPage;
import net.priveno.focusapp.ui.tools.ProList.H_button;
import net.priveno.focusapp.ui.tools.ProList.H_managerTitle;
import net.priveno.focusapp.ui.tools.ProList.KeyLinked;
import net.priveno.focusapp.ui.tools.ProList.MapManager;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;

public class GroupsManagement extends ProListPage<UserDomain, UserDomain.AllGroupsCache> 
{
    public GroupsManagement(Object[] args) { super(args); /* Page that MNGS ALL GROUPS  args[0]: nothing */ }
    
    @Override protected UserDomain.AllGroupsCache onFetchMyCache() {
        return getDomain().allGroupsCache;
    }
    
    private MapManager<String, H_group, Group> listManager; 
    /**
     * Field initializers run after super(args) returns, so these read mCache as the superclass
     * constructor left it; it must be non-null by then or this line throws.
     */
    private final BranchArrayAdapter<Group> 
    groupsAdapter = mCache.data;
    private final JNode.BranchMapNode<Group> 
    groups = groupsAdapter.array;

    @Override protected void onPopulateProList()
    {
        // Rows are keyed by group key and ordered with Group.alphabeticComparator.
        listManager = new MapManager<String, H_group, Group>(groups.nodesMap, Group.alphabeticComparator) {
            @Override protected H_group onCreateChild(final String groupKey, Group groupNode) {
                // groupKey is final so this Runnable can capture it; each row opens the editor for
                // its own key.
                Runnable onClick = new Runnable() {
                    @Override public void run() { 
                        EditGroup.prepareCacheThenLaunch(getDomain(), groupKey);
                    }
                };
                return new H_group(groupKey, groupNode, onClick);
            }
        };
        
        class MyGroupsTitle extends H_managerTitle
        {
            MyGroupsTitle(CharSequence displayText, Type t) {super(displayText, t);}
            @Override public String getEmptyText() {return S.getString(R.string.none__masculine, S.F.C1);}
            @Override protected void onAddClicked() { 
                // The new group's key comes from the adapter returned by pushNewChild and is
                // handed to the editor straight away.
                BranchAdapter<Group> newGroupAdapter = groups.pushNewChild(groupsAdapter.arrayRef);
                EditGroup.prepareCacheThenLaunch(getDomain(), newGroupAdapter.ref.getKey());
            }
            /**
             * Adding stays allowed with 15 groups and stops once there are 16.
             */
            @Override public boolean canAddMore() { return groupsAdapter.array.size() < 16; }
        };
        MyGroupsTitle titleNode = mainNode.addChild(new MyGroupsTitle( S.getString(R.string.myGroups, S.F.C1), H_managerTitle.Type.DELETE_ADD));
        titleNode.setManager(listManager);
    }
    
    /**
     * Builds a two-line label: the group name, then a member count. With 0 members the empty-group
     * string is used, with 1 it is "1 " plus the singular member word, and with 3 it is "3 " plus
     * the plural word. It also logs the count and every member key.
     */
    private static String getStringForGroup(Group g)
    {
        int size = g.members.size();
        String sizeString = size == 0 ? S.getString(R.string.emptyGroup, S.F.C1)
                : size == 1 ? "1 "+S.getString(R.string.member)
                : size+" "+S.getString(R.string.member, S.F.PL);
        AppContext.log("Members def: "+size);
        for(String key: g.members.keySet()) AppContext.log(key);
        return g.name.read() +"\n"+ sizeString;
    }

    @Override protected void onSaveData(SimpleHolder<Boolean> isHandling) {
        // Everything goes through the single groups adapter, so one request covers adds, edits and
        // deletions made on this page.
        groupsAdapter.requestSave(null, null);
    }

    @Override protected String getMyMainTitle()  {
        return S.getString(R.string.group, S.F.PL, S.F.C1);
    }

    // -------------------
    // - List nodes --------------------------------------------------
    // ---------------------------------------------------------------

    private class H_group extends H_button implements KeyLinked<String>
    {
        /**
         * Returned by getMyLinkedKey, tying the row to its entry in groups.nodesMap.
         */
        final String key;
        final Group group;
        private H_group(String groupKey, Group groupNode, Runnable onClick) {
            super( getStringForGroup(groupNode), onClick);
            this.key = groupKey;
            this.group = groupNode;
        }
        @Override public String getMyLinkedKey() { return key; }
    }
}
