/*
 * Lists the user's cloud projects as custom rows, sorts them by a user-chosen method, and opens
 * the matching lobby when a row is tapped. The constructor bumps the sync id and starts the shared
 * changes handler if it is not active yet. On the first run it exports the local JSON cache to the
 * cloud, guarded by a preferences flag. It then builds a MapManager over the data map and hands
 * that same map to the changes handler. The handler reports branch changes through notifyModified,
 * which adds or removes entries in data and rebuilds the list. Deleting a row first asks for
 * permission through one FbChain2 chain for all selected keys.
 */
package net.priveno.focusapp.ui.pages.profile;

import CynoZa.FilesHelper;
import CynoZa.TimeHelper;

import Melrovan.SharedPrefsHelper;

import Helpers.FB.FbChain2;
import Helpers.HashMapHelper;
import Helpers.MissingCaseException;
import Helpers.SimpleHolder;
import Helpers.StringsHelper;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.support.annotation.StringRes;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;

import net.priveno.focusapp.R;
import net.priveno.focusapp._Application_env.AppVars;
import net.priveno.focusapp._Sync.PrivenoSync;
import net.priveno.focusapp.registersManagement.Json.Groups.Group;
import net.priveno.focusapp.registersManagement.Json.Tools2.BranchArrayAdapter;
import net.priveno.focusapp.registersManagement.Json.Tools2.JNode;
import net.priveno.focusapp.registersManagement.Json.Tools2.StdAdapters;
import net.priveno.focusapp.ui.Vis_NextGen.DrawerMenu_NG;
import net.priveno.focusapp.ui.pages.Templates.ProListPage;
import net.priveno.focusapp.ui.tools.ActivityPriveNo.Activity_PriveNo;
import net.priveno.focusapp.ui.tools.ProList.H_button;
import net.priveno.focusapp.ui.tools.ProList.H_managerTitle;
import net.priveno.focusapp.ui.tools.ProList.H_node;
import net.priveno.focusapp.ui.tools.ProList.H_title;
import net.priveno.focusapp.ui.tools.ProList.HierarchyManager;
import net.priveno.focusapp.ui.tools.ProList.KeyLinked;
import net.priveno.focusapp.ui.tools.ProList.ListViewPL;
import net.priveno.focusapp.ui.tools.ProList.MapManager;
import net.priveno.focusapp.ui.tools.ProList.PL_leftTopState;
import net.priveno.focusapp.ui.tools.ProList.ScrollViewPL;
import net.priveno.focusapp.ui.tools.ProList.SharedLayoutsDecorator;
import net.priveno.focusapp.ui.tools.PrivenoDomain.PriveNoDomain;
import net.priveno.focusapp.ui.tools.PrivenoDomain.PriveNoDomain.NavNode_proList;
import net.priveno.focusapp.ui.tools.Tools.Popup_native;
import net.priveno.focusapp.ui.tools.Tools.SpinnerPriveno.NativeDDL;
import net.priveno.focusapp.ui.tools.Tools.SpinnerPriveno.SelInfo;
import net.priveno.focusapp.ui.tools.Tools.SpinnerPriveno.SimpleIOSDialog;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;

import static Helpers.S.F.ACS;
import static Helpers.S.F.C1;
import static Helpers.S.F.PL;
import static Helpers.S.bold;
import static Helpers.S.getString;
import static Helpers.S.smaller;

public class SelectProject extends ProListPage<UserDomain, PriveNoDomain.Cache> implements ProjectMethods.ChangesHandler.GraphicAdapter, LocationUser {

    /**
     * The cleanup is run from onLeavePage only when the holder has a value.
     */
    private final SimpleHolder<Runnable> cleanListenersRunnable = new SimpleHolder<>();
    /**
     * Field initializers run after super(objects) returns, so domain must already be set by the
     * ProListPage constructor when this line reads domain.changesHandler.
     */
    private final ProjectMethods.ChangesHandler changesHandler = domain.changesHandler;
    /**
     * Keyed project overviews: the backing map of listManager, also given to changesHandler at the
     * end of the constructor and kept in step by notifyModified.
     */
    private final HashMap<String, CloudInfoObjects.ProjectInfoForQuickOverview> data = new HashMap<>();
    private final MapManager<String, H_project, CloudInfoObjects.ProjectInfoForQuickOverview> listManager;

    protected SelectProject(Object[] objects) {
        super(objects);

        PrivenoSync.incrementSyncId();

        AppContext.log("Current UID: " + ProfileData.uid);

        //INITIATE CHANGES HANDLER
        if (!changesHandler.isActivated()) {
            // Fetching starts only when the handler is not active yet, so constructing this page
            // again does not start a second fetch on an already activated handler.
            ProjectMethods.fetchProjects_v4(changesHandler);
        }

        //IF NOT DONE ALREADY TRANSFER ALL DATA FROM LOCAL-TO-CLOUD
        SharedPreferences preferences = SharedPrefsHelper.getSharedPrefs();
        final SharedPreferences.Editor preferencesEditor = preferences.edit();
        // A missing flag reads as false, so the export below runs on the first construction and
        // keeps running until a cache load succeeds.
        if (!preferences.getBoolean("initial_cloud_export_done", false)) {

            final HashMap<String, StdAdapters.ProjectAdapter> mapProjects = new HashMap<>();
            final HashMap<String, StdAdapters.UserProjectAdapter> mapUserProjects = new HashMap<>();
            boolean cacheLoaded = true;
            // A failed load leaves cacheLoaded false. The loop below still runs over whatever the
            // maps hold, but the flag is not written, so the export is tried again next time.
            try {
                FilesHelper.loadAllDataFromJSON_cache(mapProjects, mapUserProjects);
            } catch (IOException e) {
                cacheLoaded = false;
                e.printStackTrace();
            }

            for (Map.Entry<String, StdAdapters.ProjectAdapter> en : mapProjects.entrySet()) {
                String key = en.getKey();
                StdAdapters.ProjectAdapter ad = en.getValue();
                StdAdapters.UserProjectAdapter up = mapUserProjects.get(key);
                // A project is exported only when both its project adapter and its user-project
                // adapter exist under the same key. A key found only in mapProjects is skipped.
                if (ad == null || up == null) continue;
                ProjectMethods.saveNewProjectInFirebase(AppVars.FOCUS_PC_COMPATIBILITY_SW_V, ad, up, null);
            }
            // The flag depends only on the cache loading, not on whether the Firebase saves
            // succeed. apply() writes the preference asynchronously.
            if (cacheLoaded) {
                preferencesEditor.putBoolean("initial_cloud_export_done", true);
                preferencesEditor.apply();
            }
        } else {
            // Once the export flag is set, the local JSON cache is deleted on every later
            // construction.
            FilesHelper.deleteAllDataFromJSON_cache();
        }


        // The comparator is null because ordering is done in onSortData from the stored sort
        // index.
        listManager = new MapManager<String, H_project, CloudInfoObjects.ProjectInfoForQuickOverview>(data, (Comparator) null) {
            @Override
            protected H_project onCreateChild(String key, CloudInfoObjects.ProjectInfoForQuickOverview value) {
                return new H_project(value);
            }

            @Override
            protected void onSortData(LinkedList<Map.Entry<String, CloudInfoObjects.ProjectInfoForQuickOverview>> toSort) {
                // The comparator comes from the stored index. For example, index 3 selects
                // Closest, which uses comp_proximity.
                HashMapHelper.sortEntryList(toSort, Sort_methods.values()[domain.sortingMethodIdx.read()].getComparator());
            }

            @Override
            protected void onFilterDeletion(final HashMap<String, H_project> toDelete, Runnable okAction, Runnable finalCallToMakeIfAsync) {

                FbChain2 fbChain2 = new FbChain2();
                final HashSet<String> verificationVector = new HashSet<>();

                for (Map.Entry<String, H_project> en : toDelete.entrySet()) {
                    ProjectMethods.requestDeletionPermission(fbChain2, en.getKey(), verificationVector);
                }

                // These are final aliases so the anonymous Runnable below can capture them.
                final Runnable resultAction = okAction;
                final Runnable cleanUpAction = finalCallToMakeIfAsync;
                final HashMap<String, H_project> originalMap = toDelete;

                fbChain2.start(new Runnable() {
                    @Override
                    public void run() {
                        if (!verificationVector.isEmpty()) {
                            for (String en : verificationVector) {
                                originalMap.remove(en);
                            }
                            Popup_native.forSimpleError(getMyMainTitle(), getString(R.string.someProjectsAreStillShared, C1));
                        }
                        // okAction runs even when some keys were removed, so the remaining
                        // deletions still go ahead. The async cleanup runs after it in every case.
                        resultAction.run();
                        cleanUpAction.run();
                    }
                });
            }

            @Override
            protected void onDeleteDataOverload(String key, CloudInfoObjects.ProjectInfoForQuickOverview value) {
                // Deleting each project's data is passed to the changes handler.
                changesHandler.requestDeleteProjectFromUI(value);
            }
        };

        //INITIATE CHANGES HANDLER
        changesHandler.onInit_requestedByUI(data);
    }

    //LOCATION USER

    @Override
    public void onLocationUpdated() {
        // Distances shown in rows depend on the device position, so a location update triggers a
        // refresh.
        scrollViewPL.updateUponRegisterChange();
    }

    //GRAPHICS ADAPTER

    @Override
    public void notifyModified(HashSet<String> branchKeys, HashMap<String, CloudInfoObjects.ProjectInfoForQuickOverview> refData) {
        // Each key is added when only refData has it and removed when only data has it. Keys
        // present in both keep their current object. For example, with keys {a, b}, a only in
        // refData and b only in data, a is added, b is removed, and the list is rebuilt twice,
        // once per key.
        for (String key : branchKeys) {
            boolean dataContainsNew = refData.containsKey(key);
            boolean dataContainsOld = data.containsKey(key);
            if (dataContainsNew && !dataContainsOld) {
                data.put(key, refData.get(key));
            } else if (dataContainsOld && !dataContainsNew) {
                data.remove(key);
            }
            repopulateProList();
        }
        // Empties the caller's set, so the caller must not rely on its contents after this call.
        branchKeys.clear();
    }

    //PRO LIST PAGE

    @Override
    protected boolean onExitOverride() {
        return true;
    }

    @Override
    protected void onSaveData(SimpleHolder<Boolean> async) {
    }

    @Override
    protected PriveNoDomain.Cache onFetchMyCache() {
        // Returns no cache object for this page.
        return null;
    }

    @Override
    protected void topSectionDecorationOverload(SharedLayoutsDecorator.TopSection topSection) {
        topSection.subtitleText.setText(getString(R.string.refreshing, C1) + "...");
        topSection.subtitleText.setVisibility(View.VISIBLE);
        topSection.subtitleIcon.setVisibility(View.VISIBLE);
        topSection.setSubtitleText(null);
    }

    @Override
    protected String get_bottom_text_r() {
        // Every call installs a new listener on the centre view, replacing the previous one. A
        // click moves the index forward cyclically: with four methods, index 3 becomes (3+1)%4 =
        // 0, which is Name.
        menu.fix_section.findViewById(R.id.shared_bottom_section__center).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int newCredit = (domain.sortingMethodIdx.read() + 1) % Sort_methods.values().length;
                domain.sortingMethodIdx.writeInt(newCredit);
                updateBottomText();
                repopulateProList();
            }
        });
        // The label is the sort prefix followed by the current method's name, for example the
        // proximity string when the index is 3.
        return getString(R.string.sort, C1, ACS) + getString(Sort_methods.values()[domain.sortingMethodIdx.read()].getUnambiguousName(), C1);
    }

    @Override
    protected void onPopulateProList() {
        // All nodes are cleared before the title is added again, so repeated calls do not stack
        // duplicate sections.
        scrollViewPL.manager.clearAllNodes();

        // This section header has an add button that opens the new-project flow. canAddMore always
        // returns true, so there is no cap on projects.
        H_managerTitle projectsTitle = new H_managerTitle(getString(R.string.project, C1, PL), H_managerTitle.Type.NONE__ADD) {
            @Override
            public String getEmptyText() {
                return getString(R.string.none__masculine, C1);
            }

            @Override
            protected void onAddClicked() {
                openNewProjectLobby();
            }

            @Override
            public boolean canAddMore() {
                return true;
            }
        };
        // Linking the title to listManager makes its child rows come from the data map.
        projectsTitle.setManager(listManager);
        mainNode.addChild(projectsTitle);
    }

    @Override
    protected String getMyMainTitle() {
        return getString(R.string.selectProject, C1);
    }

    @Override
    public void onLeavePage() {
        if (cleanListenersRunnable.hasValue()) {
            cleanListenersRunnable.read().run();
        }
    }

    @Override
    protected int getNotificationsCount() {
        return 0;
    }

    //PROJECT BUTTONS

    private class H_project extends H_node implements KeyLinked<String> {

        /**
         * The row's source object, also written to by onDecorateCustomLayout, which stores
         * calculatedDistance on it.
         */
        CloudInfoObjects.ProjectInfoForQuickOverview info;

        public H_project(CloudInfoObjects.ProjectInfoForQuickOverview info) {
            super(info.getNameForDisplay());
            this.info = info;

            // Asks the scroll view's manager to refresh this node as soon as it is built.
            scrollViewPL.manager.updateSingleNode(this);
        }


        @Override
        protected Integer onGetCustomLayout() {
            return R.layout.select_project_layout;
        }

        @Override
        protected void onDecorateCustomLayout(LinearLayout layout, View view) {
            // Any exception here, such as a missing position or a null link in the branch chain,
            // is swallowed. If it happens before an assignment, calculatedDistance keeps its
            // earlier value.
            try {
                Location locationO = new Location("OLI");
                double[] oloc = Activity_PriveNo.get().getLastKnownPos();
                locationO.setLatitude(oloc[0]);
                locationO.setLongitude(oloc[1]);

                final ArrayList<Double> location = info.cache.branch.location.coordinates.readCopy();
                // Exactly two coordinates are needed, latitude at index 0 and longitude at index
                // 1. Otherwise the distance is cleared to null and the row shows no distance.
                if (location == null || location.size() != 2) info.calculatedDistance = null;
                else {
                    Location locationT = new Location("OLI");
                    locationT.setLatitude(location.get(0));
                    locationT.setLongitude(location.get(1));
                    // Location.distanceTo returns metres. comp_proximity sorts on this value, so
                    // proximity order uses the distances from the last time rows were decorated.
                    info.calculatedDistance = (double) locationT.distanceTo(locationO);
                }
            } catch (Exception ignored) {
            }

            final TextView details = layout.findViewById(R.id.text);
            final StringBuilder line1 = new StringBuilder();
            final StringBuilder line2 = new StringBuilder();


            //priveno-icon decoration
            final ImageView priveno_icon = layout.findViewById(R.id.priveno_icon);

            // Projects the user cannot access get a different icon.
            if (!info.hasAccess.read()) {
                priveno_icon.setImageResource(R.drawable.priveno_icon_test2);
            }

            // line2 holds the bold name. line1 collects the details shown smaller below it.
            line2.append(bold(info.getNameForDisplay()) + "<br>");

            if (info.hasAccess.read()) {

                JNode.RegNode<Integer> systemCount = info.cache.branch.systemCount;
                JNode.RegNode<Integer> deviceCount = info.cache.branch.deviceCount;
                // Null counts are written back as 0 so the int unboxing below cannot throw. This
                // changes the cached node itself.
                if (systemCount.read() == null) systemCount.write(0);
                if (deviceCount.read() == null) deviceCount.write(0);

                int systems = info.cache.branch.systemCount.read();
                int devices = info.cache.branch.deviceCount.read();
                String company = info.userData.branch.sharedInfo.company.read();

                // The plural is used only for counts above 1, so 0 and 1 use the singular. For
                // example, 3 systems and 1 device gives "3 systems, 1 device".
                line1.append(systems).append(' ').append(getString(R.string.system, C1, (systems > 1 ? PL : null))).append(", ").append(devices).append(' ').append(getString(R.string.device, C1, (devices > 1 ? PL : null))).append("<br>");
                line1.append(getString(R.string.lastAccess, C1, ACS)).append(TimeHelper.getHumanReadableTime(info.userData.branch.sharedInfo.lastAccess));
                if (StringsHelper.hasString__notEmpty(company)) {
                    line1.append("<br>").append(getString(R.string.company, C1, ACS)).append(company);
                }
            }

            // The snapshot count is shown only when there is at least one snapshot.
            int snapshots = info.snapshotsDataAdapter.array.size();
            if (snapshots > 0)
                line1.append("<br>").append(getString(R.string.snapshot, C1, PL, ACS)).append(snapshots);

            if (info.calculatedDistance != null) {
                String unit_name;
                float distance;

                // Metric is used only when useMetric is exactly TRUE. Null or false gives miles.
                boolean is_metric = Boolean.TRUE.equals(domain.profileAdapter.branch.useMetric.read());
                double kilometers = info.calculatedDistance / 1000;
                if (is_metric) {
                    // The value is truncated, not rounded, to two decimals. For example, 12345 m
                    // becomes 12.345 km, then 1234.5, then 1234, then 12.34. In miles, 12.345 /
                    // 1.6 = 7.7156, which truncates to 7.71.
                    distance = (int) ((kilometers) * 100) / 100f;
                    unit_name = getString(R.string.km);
                } else {
                    distance = (int) ((kilometers / 1.6f) * 100) / 100f;
                    unit_name = getString(R.string.mile, PL);
                }
                line1.append("<br>").append(getString(R.string.distance, C1, ACS)).append(String.valueOf(distance)).append(' ').append(unit_name);
            }

            // Both lines are parsed as HTML, with the name above the smaller details block.
            details.setText(Html.fromHtml(line2.toString() + smaller(line1.toString())));
        }

        @Override
        protected void onClicked() {
            openProjectLobby(info);
        }

        @Override
        protected ScrollViewPL.CellType getCellType(boolean isTopOf, boolean isBottomOf, boolean isChild) {
            // Every row uses the custom cell type whatever its position, which goes with the
            // layout returned by onGetCustomLayout.
            return ScrollViewPL.CellType.custom;
        }


        @Override
        protected Object onGetCurrentVal() {
            return null;
        }

        @Override
        public String getValueString() {
            return null;
        }

        @Override
        public String getMyLinkedKey() {
            return info.projectKey;
        }

    }

    //PROJECT LOBBY

    private void openProjectLobby(CloudInfoObjects.ProjectInfoForQuickOverview info) {
        // With access, the existing project is prepared using its user data, a new ProjectAdapter
        // for the key, and the ProjectLobby node. Without access, a GhostProjectLobby page is
        // opened with the overview object passed in.
        if (info.hasAccess.read()) {
            ProjectDomain.prepareAndLaunchForExistingProject(info.projectKey, info.userData, new StdAdapters.ProjectAdapter(info.projectKey), new NavNode_proList(ProjectLobby.class));
        } else {
            PriveNoDomain.navForward_page(new NavNode_proList(GhostProjectLobby.class, info), true);
        }
    }

    private void openNewProjectLobby() {
        ProjectDomain.launchForNewProject();
    }

    //LEFT MENU (custom)

    @Override
    protected PL_leftTopState onUpdateLeftTopState(boolean isFirstOpening) {
        return PL_leftTopState.PROFILE;
    }

    //PROFILE SECTION

    @Override
    protected void onProfileRequested() {
        // Profile dropdown with four entries. The notifications and groups entries load their data
        // first and navigate only from the load callback.
        new NativeDDL(null,
                new SelInfo(getString(R.string.notification, C1, PL)) {
                    @Override
                    public void onClicked() {
                        domain.notificationsAdapter.load(new Runnable() {
                            @Override
                            public void run() {
                                PriveNoDomain.navForward_page(new NavNode_proList(ManageNotifications.class), true);
                            }
                        }, null, false);
                    }
                },
                new SelInfo(getString(R.string.editProfile, C1)) {
                    @Override
                    public void onClicked() {
                        NavigationHelper.ProfilePageInfo info = new NavigationHelper.ProfilePageInfo(domain.profileAdapter);
                        navigateUponChain(NavigationHelper.loadDataFor__ProfilePage(info, domain), EditProfile.class, info);
                    }
                },
                new SelInfo(getString(R.string.editGroup, PL, C1)) {
                    @Override
                    public void onClicked() {
                        // Groups are loaded from the profile's groups reference and stored in the
                        // domain before navigating, so GroupsManagement finds them already cached.
                        final BranchArrayAdapter adapter = new BranchArrayAdapter<>(ProfileData.ref_mGroups(), Group.class);
                        adapter.load(new Runnable() {
                            @Override
                            public void run() {
                                getDomain().setAllGroupsCache(adapter);
                                PriveNoDomain.navForward_page(new NavNode_proList(GroupsManagement.class), true);
                            }
                        }, null, false);
                    }
                },
                new SelInfo(getString(R.string.logOut, C1)) {
                    @Override
                    public void onClicked() {
                        final SimpleIOSDialog.Builder builder = new SimpleIOSDialog.Builder();
                        builder.setTitle(getString(R.string.logOut, C1));
                        builder.setPositiveAction(getString(R.string.yes, C1), new Runnable() {
                            @Override
                            public void run() {
                                // Order matters: log out, reset the shared changes handler, leave
                                // the domain, then launch the root page. getActiveDomain is read
                                // after navBackwards_domain, so it returns the domain that is
                                // active once this one is left.
                                ProfileMethods.logOut();
                                domain.changesHandler.reset();
                                PriveNoDomain.navBackwards_domain(false);
                                PriveNoDomain.getActiveDomain().launchRootPageClass();
                            }
                        });
                        builder.addCancelButton();
                        builder.build();
                    }
                }).launch();
    }

    //BOTTOM SECTION

    @Override
    protected void onFillBottomLeftMenu(final DrawerMenu_NG menu) {
        H_title category;

        // The drawer list is inflated into the left side's content. Each button closes the menu
        // before acting.
        final ListViewPL listViewPL = ListViewPL.inflateToParent(menu.leftSide.mobile_content);
        final HierarchyManager man = listViewPL.manager;

        category = man.mainNode;

        category.addChild(new H_button(getString(R.string.bluetooth, C1), new Runnable() {
            @Override
            public void run() {
                menu.onBackPressed();
                ProjectDomain.navForward_page(new NavNode_proList(BluetoothSettings.class), true);
            }
        }) {
            @Override
            public void handleRightButtonDecoration(ImageView btnIconView) {
                btnIconView.setImageResource(R.drawable.bt_icon);
                btnIconView.setColorFilter(Color.BLACK);
            }
        });

        category.addChild(new H_button(getString(R.string.about, C1), new Runnable() {
            @Override
            public void run() {
                menu.onBackPressed();
                new About_dialog().launch();
            }
        }) {
            @Override
            public void handleRightButtonDecoration(ImageView btnIconView) {
                btnIconView.setImageResource(R.drawable.about_icon);
            }
        });
        // Re-navigating to the current node makes the two buttons just added appear.
        man.reNavigateToCurrentNode();
    }

    @Override
    protected void onDecorateMenuFixSection() {
        // Decorates the left button of the fixed bottom section with a white cog icon.
        ImageView settingsIcon = (ImageView) menu.fix_section.findViewById(R.id.shared_bottom_section__left_button_image);
        settingsIcon.setImageResource(R.drawable.cog_48x48);
        settingsIcon.setColorFilter(Color.WHITE);
    }

    //PROJECT LIST MANAGMENT

    static Comparator<CloudInfoObjects.ProjectInfoForQuickOverview> comp_name = new Comparator<CloudInfoObjects.ProjectInfoForQuickOverview>() {
        @Override
        public int compare(CloudInfoObjects.ProjectInfoForQuickOverview o1, CloudInfoObjects.ProjectInfoForQuickOverview o2) {
            // Any exception, such as a null project name, makes the two projects compare as equal.
            try {
                return o1.userData.branch.sharedInfo.projectName.read().compareTo(o2.userData.branch.sharedInfo.projectName.read());
            } catch (Exception e) {
                return 0;
            }
        }
    };

    private static Comparator<CloudInfoObjects.ProjectInfoForQuickOverview> comp_date = new Comparator<CloudInfoObjects.ProjectInfoForQuickOverview>() {
        @Override
        public int compare(CloudInfoObjects.ProjectInfoForQuickOverview o1, CloudInfoObjects.ProjectInfoForQuickOverview o2) {
            Long long1 = o1.userData.branch.sharedInfo.lastAccess.readTimestamp();
            Long long2 = o2.userData.branch.sharedInfo.lastAccess.readTimestamp();
            try {
                // preCompNull signals a null timestamp by throwing PreCompareThrow carrying the
                // result. When it returns normally, both values are compared.
                Helpers.ObjectsHelper.preCompNull(false, long1, long2);
            } catch (Helpers.ObjectsHelper.PreCompareThrow pct) {
                return pct.res;
            }
            // The negation puts newer projects first. For example, 200 against 100 gives compareTo
            // 1, negated to -1, so 200 sorts first.
            return -long1.compareTo(long2);
        }
    };

    private static Comparator<CloudInfoObjects.ProjectInfoForQuickOverview> comp_company = new Comparator<CloudInfoObjects.ProjectInfoForQuickOverview>() {
        @Override
        public int compare(CloudInfoObjects.ProjectInfoForQuickOverview o1, CloudInfoObjects.ProjectInfoForQuickOverview o2) {
            String c1 = o1.userData.branch.sharedInfo.company.read();
            String c2 = o2.userData.branch.sharedInfo.company.read();
            // Projects without a company sort last. For example, a null c1 against "A" returns 1,
            // so o1 goes after o2.
            if (c1 == null & c2 == null) return 0;
            else if (c1 == null) return 1;
            else if (c2 == null) return -1;
            else return c1.compareTo(c2);
        }
    };

    private static Comparator<CloudInfoObjects.ProjectInfoForQuickOverview> comp_proximity = new Comparator<CloudInfoObjects.ProjectInfoForQuickOverview>() {
        @Override
        public int compare(CloudInfoObjects.ProjectInfoForQuickOverview o1, CloudInfoObjects.ProjectInfoForQuickOverview o2) {
            try {
                // Null distances are ordered through the same PreCompareThrow rule. Otherwise
                // projects sort nearest first.
                Helpers.ObjectsHelper.preCompNull(false, o1.calculatedDistance, o2.calculatedDistance);
            } catch (Helpers.ObjectsHelper.PreCompareThrow pct) {
                return pct.res;
            }
            return Double.compare(o1.calculatedDistance, o2.calculatedDistance);
        }
    };


    /**
     * The ordinal of each constant is what domain.sortingMethodIdx stores and what the bottom
     * button cycles through, so reordering or inserting constants changes what a stored index
     * selects.
     */
    private enum Sort_methods {
        Name, Most_Recent, Company, Closest;

        @StringRes
        public int getUnambiguousName() {
            // Maps each method to its label string. The default branch throws for any constant
            // without a case.
            switch (this) {
                case Name:
                    return R.string.AtoZ;
                case Most_Recent:
                    return R.string.openedRecently;
                case Company:
                    return R.string.company;
                case Closest:
                    return R.string.proximity;
                default:
                    throw new MissingCaseException(this);
            }
        }

        public Comparator<CloudInfoObjects.ProjectInfoForQuickOverview> getComparator() {
            // Maps each method to its comparator. The default branch throws for any constant
            // without a case.
            switch (this) {
                case Name:
                    return comp_name;
                case Most_Recent:
                    return comp_date;
                case Company:
                    return comp_company;
                case Closest:
                    return comp_proximity;
                default:
                    throw new MissingCaseException(this);
            }
        }

    }
}
