/*
 * Shows the user's notifications as a read-only list. A manager title is fed by a MapManager over
 * domain.notificationsAdapter's map and sorted by timestamp. Each entry becomes a fixed line of
 * text built by getString, which maps the stored 1-based type code to Types. A Clear button
 * appears only when notifications exist; it empties the array, saves it at once and rebuilds the
 * page.
 */
package net.priveno.focusapp.ui.pages.profile;

import Helpers.MathHelper;
import Helpers.S;
import Helpers.SimpleHolder;

import java.util.Comparator;
import java.util.HashMap;

import net.priveno.focusapp.R;
import net.priveno.focusapp.registersManagement.Json.ProjectData.ProjectParticipant_JSON;
import net.priveno.focusapp.registersManagement.Json.Tools2.BranchArrayAdapter;
import net.priveno.focusapp.registersManagement.Json.Tools2.ProjectUserData.Notification_JSON;
import net.priveno.focusapp.ui.pages.Templates.ProListPage;
import net.priveno.focusapp.ui.tools.ProList.H_button;
import net.priveno.focusapp.ui.tools.ProList.H_managerTitle;
import net.priveno.focusapp.ui.tools.ProList.H_value;
import net.priveno.focusapp.ui.tools.ProList.KeyLinked;
import net.priveno.focusapp.ui.tools.ProList.MapManager;

public class ManageNotifications extends ProListPage<UserDomain, UserDomain.UserCache> {

    public ManageNotifications(Object[] args) {
        super(args);
    }

    @Override protected void onPopulateProList() {
        // The manager has no add action: canAddMore is false and onAddClicked does nothing.
        H_managerTitle manager = new H_managerTitle(S.getString(R.string.notification, S.F.C1, S.F.PL), H_managerTitle.Type.NONE__NONE) {
            @Override public String getEmptyText() {
                return S.getString(R.string.none__feminine, S.F.C1);
            }

            @Override public boolean canAddMore() {
                return false;
            }

            @Override protected void onAddClicked() {
            }

        };


        // The adapter's live map is handed over, and MapManager builds one H_Notif per key through
        // onCreateChild.
        HashMap<String, Notification_JSON> notifMap = domain.notificationsAdapter.array.nodesMap;
        manager.setManager(new MapManager<String, H_Notif, Notification_JSON>(notifMap, new Comparator<Notification_JSON>() {
            @Override public int compare(Notification_JSON j0, Notification_JSON j1) {
                // Clamps the timestamp difference to -1, 0 or 1, so the earlier notification
                // compares lower. For example 1000 against 5000 gives -4000, which becomes -1.
                return MathHelper.minMax(
                        j0.timestampNode.readTimestamp() - j1.timestampNode.readTimestamp(),
                        -1, 1);
            }
        }) {
            @Override protected H_Notif onCreateChild(String mKey, Notification_JSON mData) {
                return new H_Notif(mKey, mData);
            }
        });

        // Add Clear-Button
        {
            final BranchArrayAdapter notifAdapter = domain.notificationsAdapter;

            // Checked only while populating. repopulateProList runs this method again, so the
            // button disappears after a clear.
            if (!notifAdapter.array.isEmpty()) {
                mainNode.addChild(new H_button(S.getString(R.string.s_clear, S.F.C1), new Runnable() {@Override public void run() {
                    // Saves right after clearing so the repopulated list reads an empty array.
                    notifAdapter.array.clear();
                    notifAdapter.save_immediate();
                    repopulateProList();
                }}));
            }
        }

        mainNode.addChild(manager);
    }

    ////=======================================================

    private class H_Notif extends H_value implements KeyLinked<String> {
        private final String mKey;
        public H_Notif(String key, Notification_JSON data) {
            super(ManageNotifications.getString(data));
            mKey = key;
        }

        @Override public String getMyLinkedKey() {
            return mKey;
        }
    }

    /**
     * Builds the display text from the notification's type, author, level, project name and
     * message fields.
     */
    private static String getString(Notification_JSON src) {
        StringBuilder builder = new StringBuilder("");

        // Java string concatenation turns a null name part into "null".
        String author_name = src.info.authorFirstName.read() + " " + src.info.authorLastName.read();


        String level = src.info.level.read();
        String levelString;
        if (level != null) {
            ProjectParticipant_JSON.Level lvl = ProjectParticipant_JSON.Level.extractFromLevelKey(level);
            // A level key that extractFromLevelKey cannot map shows "<?>", and a missing level
            // shows "<??>".
            levelString = "<" + ((lvl == null) ? '?' : lvl.nameString()) + '>';
        } else
            levelString = "<??>";


        // Codes are 1-based: 1 is SharedProject and 7 is SharedSnapshot. A code above the count,
        // such as 8, is shown as a project-claimed message, and 0 or below is shown as unknown.
        int t = src.type.read();
        Types type;
        if (t > Types.values().length) {
            builder.append(S.getString(R.string.ls_projectClaimed));
            builder.append('\n');
            builder.append(src.info.message.read());
        } else if (t < 1) {
            builder.append("<");
            builder.append(S.getString(R.string.unknown, S.F.C1));
            builder.append(">");
        } else {
            // Index t-1 ties stored codes to the declaration order of Types.
            type = Types.values()[t - 1];


            switch (type) {
                case deprecated__deletedProject: {
                    builder.append(S.getString(R.string.deprecated, S.F.C1));
                    break;
                }

                case SharedProject: {
                    builder.append(author_name);
                    builder.append(' ');
                    builder.append(S.getString(R.string.addedYouAsParticipant));
                    builder.append(' ');
                    builder.append(levelString);
                    builder.append(": ");
                    builder.append(src.info.projectName.read());

                    break;
                }
                case UnSharedProject: {
                    builder.append(author_name);
                    builder.append(' ');
                    builder.append(S.getString(R.string.removedYouFromProject));
                    builder.append(": ");
                    builder.append(src.info.projectName.read());


                    break;
                }
                case CustomMessage: {
                    builder.append(author_name);
                    builder.append(": ");
                    builder.append(src.info.message.read());

                    break;
                }
                case ChangedLevel: {
                    builder.append(author_name);
                    builder.append(' ');
                    builder.append(S.getString(R.string.changedYourLevelTo));
                    builder.append(": ");
                    builder.append(levelString);

                    break;
                }
                case TransferredAdminRights: {
                    builder.append(author_name);
                    builder.append(' ');
                    builder.append(S.getString(R.string.transferedAdministratorRightsToYou));
                    builder.append(' ');
                    builder.append(S.getString(R.string.for_));
                    builder.append(": ");
                    builder.append(src.info.projectName.read());

                    break;
                }
                // Ends with a trailing space and no project name.
                case SharedSnapshot: {
                    builder.append(author_name);
                    builder.append(' ');
                    builder.append(S.getString(R.string.sharedSnapshotToYou));
                    builder.append(' ');

                    break;
                }
                // All seven Types constants have cases, so this branch applies only to a constant
                // added without one.
                default: {
                    builder.append("<");
                    builder.append(S.getString(R.string.unknown, S.F.C1));
                    builder.append(">");
                    break;
                }
            }
        }

        return builder.toString();
    }

    ////=======================================================


    @Override protected String getMyMainTitle() {
        return S.getString(R.string.notification, S.F.C1, S.F.PL);
    }


    @Override protected UserDomain.UserCache onFetchMyCache() {
        return null;
    }

    @Override protected void onSaveData(SimpleHolder<Boolean> saveCompleteFlag) {
    }

    /**
     * Declaration order is the stored code minus one, so reordering or inserting a constant
     * changes how existing notifications are read.
     */
    enum Types {
        SharedProject, UnSharedProject, TransferredAdminRights, ChangedLevel, CustomMessage, deprecated__deletedProject, SharedSnapshot
    }

}
