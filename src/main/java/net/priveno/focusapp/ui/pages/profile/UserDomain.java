/*
 * Builds the domain for the signed-in user once their data is loaded. __launch reads the profile
 * and the notification list as two links of one FbChain2 chain. Only when both reads succeed does
 * it construct the domain and launch its root page, a project list backed by SelectProject; a
 * failure shows an error toast instead. After launch, the domain holds group and user caches that
 * pages replace through its setter methods. It also holds a persisted project-sorting choice, and
 * it forwards location changes to the active page when that page implements LocationUser.
 */
package net.priveno.focusapp.ui.pages.profile;

import CynoZa.ToastHelper;

import Helpers.FB.FbChain2;
import Helpers.S;
import Helpers.SharedPreferencesAccess;

import java.util.HashMap;

import net.priveno.focusapp.R;
import net.priveno.focusapp.registersManagement.Json.Groups.Group;
import net.priveno.focusapp.registersManagement.Json.ProfileData.PublicUser;
import net.priveno.focusapp.registersManagement.Json.ProfileData.UserData_JSON;
import net.priveno.focusapp.registersManagement.Json.Tools2.BranchAdapter;
import net.priveno.focusapp.registersManagement.Json.Tools2.BranchArrayAdapter;
import net.priveno.focusapp.registersManagement.Json.Tools2.ProjectUserData.Notification_JSON;
import net.priveno.focusapp.registersManagement.Json.Tools2.SaveValue;
import net.priveno.focusapp.ui.tools.PrivenoDomain.PriveNoDomain;
import net.priveno.focusapp.ui.tools.Tools.DrawerMenu.MenuContentDescriptor;
import net.priveno.focusapp.ui.tools.Tools.PageElem.I_page;

/**
 * Domain of the current user, holding:<ul>
 * <li>the user's profile ({@link UserData_JSON})
 * <li>the user's notifications
 * </ul>
 */
public class UserDomain extends PriveNoDomain{
    public final ProjectMethods.ChangesHandler changesHandler = new ProjectMethods.ChangesHandler();
    public final BranchAdapter<UserData_JSON> profileAdapter;
    public final BranchArrayAdapter<Notification_JSON> notificationsAdapter;
    /**
     * Public user records kept by string key for the lifetime of this domain.
     */
    final HashMap<String,PublicUser> loadedPublicUsers = new HashMap<>();
    /**
     * The three caches stay null until the methods below set them; each call replaces the previous
     * cache.
     */
    AllGroupsCache allGroupsCache;
    GroupCache groupCache;
    UserCache userCache;
    /**
     * Sorting choice for the project list, persisted in shared preferences under
     * projectsSortingMethod and defaulting to 0.
     */
    final SharedPreferencesAccess<Integer> sortingMethodIdx = new SharedPreferencesAccess<>("projectsSortingMethod",0);

    /**
     * Private so that a UserDomain is built only by __launch, after both adapters have been read.
     */
    private UserDomain(BranchAdapter<UserData_JSON> profileAdapter, BranchArrayAdapter<Notification_JSON> notificationsAdapter) {
        this.profileAdapter = profileAdapter;
        this.notificationsAdapter = notificationsAdapter;
    }

    @SuppressWarnings("Convert2Lambda")
    public static void __launch(){
        final BranchAdapter<UserData_JSON> profileAdapter = UserData_JSON.getMyAdapter();
        final BranchArrayAdapter<Notification_JSON> notificationsAdapter = Notification_JSON.getParentAdapter();

        FbChain2 chain = new FbChain2();

        // Both reads run as links of one chain. The success runnable fires after the chain
        // completes; the error runnable shows an error toast and no domain is created.
        chain.new Link_read_branch(profileAdapter,null,null);
        chain.new Link_read_branchArray<>(notificationsAdapter,null,null);
        chain.start(new Runnable() {
            @Override
            public void run() {
                new UserDomain(profileAdapter,notificationsAdapter).launchRootPageClass();
            }
        }, ToastHelper.asRunnable(S.getString(R.string.error,S.F.C1)));

    }

    @Override
    protected PriveNoDomain.NavNode_page getRootNavNode() {
        return new PriveNoDomain.NavNode_proList<>(SelectProject.class);
    }

    @Override
    protected void onRestorePage(I_page page) {

    }

    @Override
    public MenuContentDescriptor getDomainsDefaultMenuContentDescriptor() {
        return null;
    }

    /**
     * Requires setAllGroupsCache to have run first, since it reads allGroupsCache.data. The new
     * cache wraps an adapter over the entry of the all-groups array selected by projectKey.
     */
    public void selectGroupInCache(String projectKey){
        groupCache = new GroupCache(new BranchAdapter<>(allGroupsCache.data,projectKey));
    }

    public void setAllGroupsCache(BranchArrayAdapter<Group> allGroupsAdapter) {
        allGroupsCache = new AllGroupsCache(allGroupsAdapter);
    }

    public void prepareUserCache(BranchAdapter<UserData_JSON> userData) {
        userCache = new UserCache(userData);
    }


    /**
     * Uses whichever domain is currently active, not necessarily this one. The update is forwarded
     * only if that domain's active page implements LocationUser.
     */
    public void updateLocation() {
        I_page activePage = getActiveDomain().activePage();
        if(activePage instanceof LocationUser) {
            LocationUser asLocationUser = (LocationUser) activePage;
            asLocationUser.onLocationUpdated();

        }
    }

    /**
     * Each cache class hands its single adapter to Cache as the one SaveValue it manages.
     */
    class AllGroupsCache extends Cache{
        final BranchArrayAdapter<Group> data;
        AllGroupsCache(BranchArrayAdapter<Group> data) {
            super(new SaveValue[]{data});
            this.data = data;
        }
    }

    class GroupCache extends Cache{
        final BranchAdapter<Group> group;

        GroupCache(BranchAdapter<Group> group) {
            super(new SaveValue[]{group});
            this.group = group;
        }
    }

    public class UserCache extends Cache {
        final BranchAdapter<UserData_JSON> userData;
        private UserCache(BranchAdapter<UserData_JSON> userData) {
            super(new SaveValue[]{userData});
            this.userData = userData;
        }


    }



}
