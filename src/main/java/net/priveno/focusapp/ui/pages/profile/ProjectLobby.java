/*
 * Builds a list page for one project: a project menu with edit, share and open actions, then
 * snapshot, note and log sections, then a delete button. The constructor copies the project key
 * and adapters out of the domain, and onPopulateProList hangs each section on this.mainNode. The
 * snapshot, note and log sections each use a MapManager over an adapter's nodesMap, so their rows
 * are created, sorted and deleted by key. Sharing and deletion queue FbChain2 reads and act only
 * in the chain's completion callback. Saving stamps the last-access time both on the local branch
 * and as a server timestamp.
 */
package net.priveno.focusapp.ui.pages.profile;

import CynoZa.DeviceTypeHelper;
import CynoZa.TimeHelper;

import Helpers.FB.FbChain2;
import Helpers.S;
import Helpers.SimpleHolder;
import Helpers.StringsHelper;

import android.content.res.Resources;
import android.widget.ImageView;

import com.google.firebase.database.ServerValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.DevType;
import net.priveno.focusapp.model.PrlManager;
import net.priveno.focusapp.registersManagement.Json.Groups.Group;
import net.priveno.focusapp.registersManagement.Json.ProfileData.PublicUser;
import net.priveno.focusapp.registersManagement.Json.ProfileData.UserData_JSON;
import net.priveno.focusapp.registersManagement.Json.ProjectData.ProjectDataJson;
import net.priveno.focusapp.registersManagement.Json.ProjectData.ProjectLog_JSON;
import net.priveno.focusapp.registersManagement.Json.Tools2.BranchAdapter;
import net.priveno.focusapp.registersManagement.Json.Tools2.BranchArrayAdapter;
import net.priveno.focusapp.registersManagement.Json.Tools2.JNode;
import net.priveno.focusapp.registersManagement.Json.Tools2.ProjectUserData.ProjectNote_JSON;
import net.priveno.focusapp.registersManagement.Json.Tools2.ProjectUserData.ProjectUserDataJSON;
import net.priveno.focusapp.registersManagement.Json.Tools2.ProjectUserData.SnapshotDataJSON;
import net.priveno.focusapp.registersManagement.Json.Tools2.StdAdapters;
import net.priveno.focusapp.registersManagement.TextReg_tmp;
import net.priveno.focusapp.ui.Vis_NextGen.DrawerMenu_NG;
import net.priveno.focusapp.ui.pages.Templates.ProListPage;
import net.priveno.focusapp.ui.tools.ProList.H_button;
import net.priveno.focusapp.ui.tools.ProList.H_forwardCreator;
import net.priveno.focusapp.ui.tools.ProList.H_managerTitle;
import net.priveno.focusapp.ui.tools.ProList.H_title;
import net.priveno.focusapp.ui.tools.ProList.H_value;
import net.priveno.focusapp.ui.tools.ProList.KeyLinked;
import net.priveno.focusapp.ui.tools.ProList.MapManager;
import net.priveno.focusapp.ui.tools.PrivenoDomain.PriveNoDomain;
import net.priveno.focusapp.ui.tools.Tools.EditTxtElem.EditTxtHandler_TextReg;
import net.priveno.focusapp.ui.tools.Tools.EditTxtElem.TxtBoxV2_string;
import net.priveno.focusapp.ui.tools.Tools.Popup_native;
import net.priveno.focusapp.ui.tools.Tools.SpinnerPriveno.SimpleIOSDialog;
import net.priveno.focusapp.ui.tools.Tools.Txt.StringUpdater;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;

/**
 * The type arguments bind the page to ProjectDomain as its domain and PriveNoDomain.Cache as its
 * cache type; onFetchMyCache at the end returns null for the cache.
 */
class ProjectLobby extends ProListPage<ProjectDomain, PriveNoDomain.Cache>
{
    //region Inits
    private final String projectKey;
    /**
     * These adapters are the same instances the domain holds, so every read and write in the
     * sections below goes through the domain's own branches.
     */
    private final StdAdapters.UserProjectAdapter userAdapter;
    private final StdAdapters.ProjectAdapter projectAdapter;
    private final BranchArrayAdapter<SnapshotDataJSON> snapsAdapter;
    private final BranchArrayAdapter<ProjectNote_JSON> notes;

    /**
     * this.domain is read only after super(args), so each field copies whatever the base
     * constructor left in the domain field.
     */
    public ProjectLobby(Object[] args)
    {
        super(args);
        this.projectKey = this.domain.projectKey;
        this.userAdapter = this.domain.userAdapter;
        this.projectAdapter = this.domain.projectAdapter;
        this.snapsAdapter = this.domain.snapshotsAdapter;
        this.notes = this.domain.notesAdapter;
    }
    @Override
    protected boolean isSaveNecessary()
    {
        // Always true, so every save check on this page asks for a save, and onSaveData then
        // writes the last-access timestamp.
        return true;
    }
    //endregion

    @Override
    protected String getSubtitleText()
    {
        // The subtitle is the project name read from the user's shared info for this project.
        return this.userAdapter.branch.sharedInfo.projectName.read();
    }

    @Override
    protected void onPopulateProList()
    {
        //region Project menu
        {
            // The project title groups three action buttons; each overrides
            // handleRightButtonDecoration to set its own icon.
            H_title pTitle = this.mainNode.addChild(new H_title(S.getString(R.string.project, S.F.C1)));

            H_button edit = new H_button(S.getString(R.string.editProject, S.F.C1), getEditProjectAction())
            {
                @Override
                public void handleRightButtonDecoration(ImageView nodeImgLeft)
                {
                    // Only the edit icon gets a colour filter: 0xFF000000 is opaque black in ARGB,
                    // and the share and open icons are left untinted.
                    nodeImgLeft.setColorFilter(0xFF000000);
                    nodeImgLeft.setImageResource(R.drawable.pen_48x48);
                }
            };

            H_button share = new H_button(S.getString(R.string.shareProject, S.F.C1), getShareProjectAction())
            {
                @Override
                public void handleRightButtonDecoration(ImageView nodeImgLeft)
                {
                    nodeImgLeft.setImageResource(R.drawable.share_48x48);
                }
            };

            H_button open = new H_button(S.getString(R.string.openProject, S.F.C1), getOpenProjectAction())
            {
                @Override
                public void handleRightButtonDecoration(ImageView nodeImgLeft)
                {
                    nodeImgLeft.setImageResource(R.drawable.arrow_right_44x44_black);
                }
            };

            // All three buttons are attached under pTitle in the order edit, share, open.
            pTitle.addChildren_ns(edit,share,open);
        }
        //endregion

        {
            // The label is a StringUpdater, so the plural snapshot string is fetched through
            // toString each time it is read rather than once here.
            StringUpdater sName = new StringUpdater()
            {
                @Override
                public String toString()
                {
                    return S.getString(R.string.snapshot, S.F.C1, S.F.PL);
                }
            };

            // Snapshot rows track the snapshots adapter's nodesMap, keyed by snapshot key and
            // ordered newest first by the time comparator.
            MapManager<String, H_snapshot, SnapshotDataJSON> sManager = new MapManager<String,H_snapshot,SnapshotDataJSON>(this.snapsAdapter.array.nodesMap, SnapshotDataJSON.getTimeComparator_newestFirst())
            {
                @Override
                protected H_snapshot onCreateChild(String key, SnapshotDataJSON snapshotPicture)
                {
                    // Each row keeps the project key and snapshot key so its click can rebuild an
                    // adapter pointing at exactly that child.
                    return new H_snapshot(ProjectLobby.this.projectKey, key, snapshotPicture);
                }

                @Override
                protected void onDeleteDataOverload(String key, SnapshotDataJSON snapshotPicture)
                {
                    // Deletion builds a parent adapter from the current user's uid and the project
                    // key, then removes the database reference of the child at key.
                    BranchArrayAdapter<SnapshotDataJSON> snapsBrokenAdapter = SnapshotDataJSON.getParentAdapter(ProfileData.uid, ProjectLobby.this.projectKey);
                    snapsBrokenAdapter.childRef(key).getRef().removeValue();
                }
            };

            // DELETE_ADD gives the title both delete and add controls; the overrides below allow
            // editing only when it is the top node and never cap the number of additions.
            H_managerTitle sTitle = this.mainNode.addChild(new H_managerTitle(sName,H_managerTitle.Type.DELETE_ADD)
            {
                @Override
                public String getEmptyText()
                {
                    return S.getString(R.string.none__masculine, S.F.C1);
                }

                @Override
                public boolean allowEditEvenWhenNotTopNode()
                {
                    return false;
                }

                @Override
                public boolean canAddMore()
                {
                    return true;
                }

                @Override
                protected void onAddClicked()
                {
                    // linkNewChild creates a new child under the snapshots array, and its branch
                    // is filled in before the snapshot page opens on it.
                    BranchAdapter<SnapshotDataJSON> child = ProjectLobby.this.snapsAdapter.linkNewChild();

                    // Snapshot = copies of the shared info, project structure and android info
                    SnapshotDataJSON data = child.branch;
                    // The creation time is written first, so the snapshot carries a time for the
                    // newest-first ordering used by sManager.
                    data.constantInfo.snapshotCreation.writeCurrentTimestamp();
                    // Each copy is taken from the adapters' current branches at the moment of the
                    // click, using JNode.Behaviour.replace.
                    data.sharedInfoCopy.copyFrom(ProjectLobby.this.userAdapter.branch.sharedInfo, JNode.Behaviour.replace);
                    data.projectCopy.copyFrom(ProjectLobby.this.projectAdapter.branch, JNode.Behaviour.replace);
                    data.androidInfoCopy.copyFrom(ProjectLobby.this.userAdapter.branch.androidInfo, JNode.Behaviour.replace);

                    // The new child goes to the same helper that existing snapshot rows use when
                    // clicked.
                    launchAdapterPage(ProjectLobby.this.projectKey, child);
                }
            });

            sTitle.setManager(sManager);
        }

        {
            // Note rows track the notes adapter's map, ordered by ProjectNote_JSON.comparator;
            // each row's text comes from getNoteValue using only the key.
            MapManager<String, H_note, ProjectNote_JSON> nManager = new MapManager<String,H_note,ProjectNote_JSON>(this.notes.array.nodesMap, ProjectNote_JSON.comparator)
            {
                @Override
                protected H_note onCreateChild(String key, ProjectNote_JSON noteChild)
                {
                    return new H_note(key);
                }

                @Override
                protected void onDeleteDataOverload(String key, ProjectNote_JSON value)
                {
                    // The note is removed through the notes adapter's child reference for this
                    // key.
                    ProjectLobby.this.notes.childRef(key).removeValue();
                }
            };

            H_managerTitle nTitle = this.mainNode.addChild(new H_managerTitle(S.getString(R.string.note, S.F.C1, S.F.PL), H_managerTitle.Type.DELETE_ADD)
            {
                @Override
                public String getEmptyText()
                {
                    return S.getString(R.string.none__feminine, S.F.C1);
                }

                @Override
                public boolean allowEditEvenWhenNotTopNode()
                {
                    return false;
                }

                @Override
                public boolean canAddMore()
                {
                    return true;
                }

                @Override
                protected void onAddClicked()
                {
                    // The title and body registers start empty with limits of 96 and 4096; only
                    // eth_data is passed to the text box below.
                    EditTxtHandler_TextReg eth_title = new EditTxtHandler_TextReg(new TextReg_tmp("", 96));
                    EditTxtHandler_TextReg eth_data = new EditTxtHandler_TextReg(new TextReg_tmp("", 4096));

                    // The note child is created inside the callback rather than before
                    // requestDisplay, so no note is linked until that callback runs.
                    TxtBoxV2_string.requestDisplay(S.getString(R.string.note,S.F.C1), eth_data, new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            BranchAdapter<ProjectNote_JSON> noteAdapter = ProjectLobby.this.notes.linkNewChild();

                            noteAdapter.branch.timestampNode.writeCurrentTimestamp();
                            // The author's uid and names are written into the note itself, read
                            // from the parent UserDomain's profile branch, so getNoteValue can
                            // show the author from the note alone.
                            noteAdapter.branch.author.write(ProfileData.uid);

                            ProjectDomain domain = ProjectLobby.this.domain;
                            UserDomain userDomain = domain.parent();
                            UserData_JSON userData_DO_NOT_USE_FOR_JUST_WRITE = userDomain.profileAdapter.branch;

                            noteAdapter.branch.authorFirstName.write(userData_DO_NOT_USE_FOR_JUST_WRITE.firstName.read());
                            noteAdapter.branch.authorLastName.write(userData_DO_NOT_USE_FOR_JUST_WRITE.lastName.read());
                            noteAdapter.branch.title.write(eth_title.getString());

                            noteAdapter.branch.data.write(eth_data.getString());

                            // save_immediate writes the new note, then recreateChildren rebuilds
                            // the rows so it shows up through nManager.
                            noteAdapter.save_immediate();
                            recreateChildren();
                        }
                    });
                }
            });

            nTitle.setManager(nManager);
        }

        {
            // Log entries come from the domain's logData map and are ordered by
            // ProjectLog_JSON.timeComparator.
            HashMap<String, ProjectLog_JSON> testMap = this.domain.logData.array.nodesMap;

            MapManager<String, H_log, ProjectLog_JSON> logManager = new MapManager<String,H_log,ProjectLog_JSON>(testMap, ProjectLog_JSON.timeComparator)
            {
                @Override
                protected H_log onCreateChild(String key, ProjectLog_JSON value)
                {
                    return new H_log(key,value);
                }
            };
            H_title hTitle = this.mainNode.addChild(new H_title(S.getString(R.string.history, S.F.C1)));
            // Unlike the snapshot and note sections, the log manager is not set on a title; it is
            // handed to an H_forwardCreator under the History title.
            hTitle.addChild(new H_forwardCreator(S.getString(R.string.log, S.F.C1, S.F.AS),logManager));
        }

        //region Delete
        {
            this.mainNode.addChild(new H_button(S.getString(R.string.deleteProject,S.F.C1), new Runnable()
            {
                @Override
                public void run()
                {
                    // requestDeletionPermission queues its work on chain and fills set; once the
                    // chain finishes, a non-empty set means deletion is refused with the
                    // shared-project error.
                    FbChain2 chain = new FbChain2();
                    HashSet<String> set = new HashSet<>();
                    ProjectMethods.requestDeletionPermission(chain, ProjectLobby.this.projectKey, set);

                    chain.start(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // An empty set is the only case that offers the yes/cancel
                            // confirmation dialog.
                            if(set.isEmpty())
                            {
                                SimpleIOSDialog.Builder builder = new SimpleIOSDialog.Builder();
                                builder.setTitle(S.getString(R.string.deleteProject, S.F.C1));
                                builder.setPositiveAction(S.getString(R.string.yes, S.F.C1), new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        // The page leaves first: leaving saves the last-access
                                        // time, which must not bring back the user's link to the
                                        // project deleted right after.
                                        ProjectLobby.this.onBackPressed(); //Exit
                                        ProjectMethods.deleteProject(ProjectLobby.this.projectKey);
                                    }
                                });
                                builder.addCancelButton();
                                builder.build();
                            }
                            else
                            {
                                Popup_native.forSimpleError(S.getString(R.string.error,S.F.C1), S.getString(R.string.cannotDeleteA_projectWhileItsShared, S.F.C1));
                            }
                        }
                    });
                }
            })
            {
                @Override
                protected int onGetRecommendedTextColor(Resources res)
                {
                    // 0xFFFF0000 is opaque red in ARGB, so the delete row's text stands out from
                    // the other buttons.
                    return 0xFFFF0000;
                }
            });
        }
        //endregion
    }

    /**
     * New snapshots and existing snapshot rows both open here: the adapter is wrapped in a
     * SnapshotDomain and its root page is launched.
     */
    private static void launchAdapterPage(String projectKey, BranchAdapter<SnapshotDataJSON> child)
    {
        new SnapshotDomain(projectKey, child).launchRootPageClass();
    }

    /**
     * The row label is the snapshot's description at the time the row is built; getMyLinkedKey
     * returns the snapshot key through KeyLinked.
     */
    static class H_snapshot extends H_button implements KeyLinked<String>
    {
        private final String snapshotKey;
        H_snapshot(final String projectKey, final String snapshotKey, final SnapshotDataJSON snapshotPicture)
        {
            super(snapshotPicture.getDescription(), new Runnable()
            {
                @Override
                public void run()
                {
                    // The click builds a fresh BranchAdapter on this key's child reference,
                    // reusing the already loaded snapshotPicture as its branch, instead of going
                    // through the lobby's snapsAdapter.
                    BranchAdapter<SnapshotDataJSON> snapsAdapter = new BranchAdapter<>(SnapshotDataJSON.getParentAdapter(ProfileData.uid, projectKey).childRef(snapshotKey), snapshotPicture);

                    launchAdapterPage(projectKey, snapsAdapter);
                }
            });

            this.snapshotKey = snapshotKey;
        }

        @Override
        public String getMyLinkedKey()
        {
            return this.snapshotKey;
        }
    }

    /**
     * Opening needs a non-empty project name; without one a long toast is shown and nothing is
     * loaded.
     */
    private Runnable getOpenProjectAction() //Click -> open project
    {
        return new Runnable()
        {
            @Override
            public void run()
            {
                ProjectUserDataJSON ud = ProjectLobby.this.userAdapter.branch;

                if(!ud.sharedInfo.projectName.hasNonEmptyStringVal())
                {
                    AppContext.toast_long(S.getString(R.string.s_projectNeedsAName, S.F.C1));
                }
                else
                {
                    try
                    {
                        PrlManager prlManager = new PrlManager(ProjectLobby.this.projectKey);
                        // The loader gets the project branch plus the shared and android info
                        // already held by the adapters; any exception it throws is shown to the
                        // user as the app version being too old.
                        prlManager.loadFromPreloadedData(false, ProjectLobby.this.projectAdapter.branch, PrlManager.reportAction(), ud.sharedInfo, ud.androidInfo);
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                        AppContext.toast_long(S.getString(R.string.s_versionIsTooHighMustUpdateAndroidApp, S.F.C1));
                    }
                }
            }
        };
    }

    private Runnable getEditProjectAction()
    {
        return new Runnable()
        {
            @Override
            public void run()
            {
                // EditProject is pushed as a pro-list node with no arguments beyond its class.
                PriveNoDomain.navForward_page(new PriveNoDomain.NavNode_proList<>(EditProject.class), true);
            }
        };
    }

    @Override
    protected void onSaveData(SimpleHolder<Boolean> currentSaveStateHolder)
    {
        // The timestamp is written twice: on the local branch so the in-memory value is current,
        // and as ServerValue.TIMESTAMP on the database child so the stored value is set by the
        // Firebase server's clock.
        this.userAdapter.branch.sharedInfo.lastAccess.writeCurrentTimestamp();
        this.userAdapter.childRef__sharedInfo_LastAccess().setValue(ServerValue.TIMESTAMP);
    }

    @Override
    protected void onFillBottomLeftMenu(DrawerMenu_NG drawerMenu)
    {
        // The drawer's left side is kept hidden on this page.
        drawerMenu.leftSide.keepHidden();
    }

    private Runnable getShareProjectAction() //Click -> list of users who we can share with
    {
        return new Runnable()
        {
            @Override
            public void run()
            {
                // Three reads are queued in order: the users list, the project's administrator
                // into domain.adminId, then the groups; an action link after them caches the
                // groups on the parent domain.
                BranchArrayAdapter<PublicUser> usersList = new BranchArrayAdapter<>(ProfileData.ref_usersList(), PublicUser.class);
                BranchArrayAdapter<Group> groups = new BranchArrayAdapter<>(ProfileData.ref_mGroups(), Group.class);

                FbChain2 chain = new FbChain2();
                chain.new Link_read_branchArray<>(usersList, null, null);
                chain.new Link_read_to_stringHolder(ProfileData.ref_administrator(ProjectLobby.this.projectKey), ProjectLobby.this.domain.adminId, null, null);
                chain.new Link_read_branchArray<>(groups, null, null);
                chain.new Link_action(null, null)
                {
                    @Override
                    protected void action()
                    {
                        // This link is queued after the groups read, and it passes the same groups
                        // adapter to setAllGroupsCache.
                        getDomain().parent().setAllGroupsCache(groups);
                    }
                };

                chain.start(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // ShareProject is opened with usersList only in the chain's completion
                        // callback.
                        ProjectDomain.navForward_page(new PriveNoDomain.NavNode_proList<>(ShareProject.class, usersList), true);
                    }
                });
            }
        };
    }

    /**
     * An inner, non-static class, because its constructor calls getNoteValue, which reads the
     * lobby's notes adapter.
     */
    private class H_note extends H_value implements KeyLinked<String>
    {
        final String mKey;
        H_note(final String noteKey)
        {
            // The row text is built once, when the row is created; recreateChildren is what
            // refreshes it.
            super(getNoteValue(noteKey));
            this.mKey = noteKey;
        }

        @Override
        public String getMyLinkedKey()
        {
            return mKey;
        }
    }

    /**
     * Each log row holds its log key for KeyLinked and shows the text from safe_getLogValue.
     */
    private class H_log extends H_value implements KeyLinked<String>
    {
        private final String mKey;

        public H_log(final String logKey, final ProjectLog_JSON value)
        {
            // The safe wrapper turns any formatting failure into the text ERROR, so a bad entry
            // still gets a row.
            super(safe_getLogValue(ProjectLobby.this.projectKey, logKey, value));
            this.mKey = logKey;
        }

        @Override
        public String getMyLinkedKey()
        {
            return this.mKey;
        }
    }

    @Override
    protected String getMyMainTitle()
    {
        // A fixed English title, not taken from the string resources as the other labels are.
        return "Project Lobby";
    }

    /**
     * On failure it logs projectKey/key, prints the stack trace and returns ERROR in place of the
     * formatted text.
     */
    private static String safe_getLogValue(String projectKey, String key, ProjectLog_JSON value)
    {
        try
        {
            return getLogValue(value);
        }
        catch(Exception e)
        {
            AppContext.log("Log Error for: " + projectKey + "/" + key);
            e.printStackTrace();
            return "ERROR";
        }
    }

    /**
     * The result is the type line, one line per detail, a blank line, then the time and the
     * author's full name.
     */
    private static String getLogValue(ProjectLog_JSON value)
    {
        StringBuilder builder = new StringBuilder();

        // Types 1 and 2 list address, type and name; 3 lists the device type and each target
        // device; 4 lists the type and version before and after; any other value gives "?" with no
        // detail lines.
        int logType = value.logType.read();

        String timeString = TimeHelper.getHumanReadableTime(value.time);
        String authorName = value.authorFirstName.read() + " " + value.authorLastName.read();
        String typeString;

        ArrayList<String> args = new ArrayList<>();

        switch(logType)
        {
            //region Apply
            case 1:
                typeString = S.getString(R.string.apply,S.F.C1);
                args.add(S.getString(R.string.deviceAddress, S.F.C1, S.F.ACS) + String.valueOf(value.info.deviceAddress.read()));
                args.add(S.getString(R.string.deviceType, S.F.C1, S.F.ACS) + DevType.extractTypeString(value.info.deviceType));
                args.add(S.getString(R.string.deviceName, S.F.C1, S.F.ACS) + value.info.deviceName.read());
                break;
            //endregion

            //region Override
            case 2:
                typeString = S.getString(R.string.override, S.F.C1);
                args.add(S.getString(R.string.deviceAddress, S.F.C1, S.F.ACS) + String.valueOf(value.info.deviceAddress.read()));
                args.add(S.getString(R.string.deviceType, S.F.C1, S.F.ACS) + DevType.extractTypeString(value.info.deviceType));
                args.add(S.getString(R.string.deviceName, S.F.C1, S.F.ACS) + value.info.deviceName.read());
                break;
            //endregion

            //region Template Apply
            case 3:
                typeString = S.getString(R.string.templateApply, S.F.C1);
                args.add(S.getString(R.string.deviceType, S.F.C1, S.F.ACS) + DevType.extractTypeString(value.info.deviceType));

                // Target devices are stored as a whitespace-separated list
                args.add(S.getString(R.string.targetDevices, S.F.C1, S.F.ACS));
                // For example a stored value "12 40" becomes the two lines "   #12" and "   #40"
                // below the target label.
                String[] splits = value.info.targetDevices.read().split("\\s+");
                for(String split : splits)
                {
                    args.add("   #" + split);
                }
                break;
            //endregion


            case 4:
                typeString = S.getString(R.string.deviceReprogram, S.F.C1);
                args.add(S.getString(R.string.deviceType,S.F.C1, S.F.ACS) + DevType.extractTypeString(value.info.deviceType));
                args.add(S.getString(R.string.typeBefore,S.F.C1, S.F.ACS) + DevType.extractTypeString(value.info.deviceTypeBefore));
                args.add(S.getString(R.string.deviceVersion,S.F.C1, S.F.ACS) + DeviceTypeHelper.getStringForSW_v(value.info.deviceVersion.read()));
                args.add(S.getString(R.string.deviceVersionBefore, S.F.C1, S.F.ACS) + DeviceTypeHelper.getStringForSW_v(value.info.deviceVersionBefore.read()));
                break;
            default:
                typeString = "?";
                break;
        }

        // Each detail is preceded by a newline, so an unknown type with no details yields "?", a
        // blank line, the time and the author.
        builder.append(typeString);
        for(String s : args)
        {
            builder.append("\n");
            builder.append(s);
        }

        builder.append("\n\n");

        builder.append(timeString);
        builder.append('\n');
        builder.append(authorName);

        return builder.toString();
    }

    private String getNoteValue(String noteKey)
    {
        // A key with no note in the adapter's array gives "?" as the row text.
        ProjectNote_JSON note = this.notes.array.get(noteKey);
        if(note == null)
        {
            return "?";
        }

        // Parts are joined with <br> line breaks; the title line is left out when empty, while
        // time, author and the italic body always appear.
        StringBuilder str = new StringBuilder("");

        String title = note.title.read();
        if(!StringsHelper.isEmpty(title))
        {
            str.append(title);
            str.append("<br>");
        }

        str.append(TimeHelper.getHumanReadableTime(note.timestampNode));
        str.append("<br>");

        str.append(S.getString(R.string.author, S.F.C1, S.F.ACS))
            .append(note.authorFirstName.read())
            .append(" ")
            .append(note.authorLastName.read());

        str.append("<br>");

        str.append(S.italic(note.data.read()));
        return str.toString();
    }

    @Override
    protected PriveNoDomain.Cache onFetchMyCache()
    {
        // This page supplies no cache of its own.
        return null;
    }
}
