/*
 * Shows the snapshots held in the project info passed as args[0], ordered newest first by creation
 * timestamp, as rows built and kept in step with the snapshot map by a MapManager. The list sits
 * under a title node that offers deletion but no adding. Deleting a row removes that snapshot's
 * node at once through the parent adapter for ProfileData.uid and this project's key. The page
 * keeps no cache and has nothing to save.
 */
package net.priveno.focusapp.ui.pages.profile;

import Helpers.ComparatorHelper;
import Helpers.EntryComparator;
import Helpers.S;
import Helpers.SimpleHolder;

import java.util.Comparator;
import java.util.HashMap;

import net.priveno.focusapp.R;
import net.priveno.focusapp.registersManagement.Json.Tools2.ProjectUserData.SnapshotDataJSON;
import net.priveno.focusapp.ui.pages.Templates.ProListPage;
import net.priveno.focusapp.ui.tools.ProList.H_managerTitle;
import net.priveno.focusapp.ui.tools.ProList.MapManager;
import net.priveno.focusapp.ui.tools.PrivenoDomain.PriveNoDomain;

/**
 * Lists the items (snapshots) contained in the ghost project data
 */
class GhostProjectLobby extends ProListPage<UserDomain, PriveNoDomain.Cache>
{    
    private final CloudInfoObjects.ProjectInfoForQuickOverview info;
    
    public GhostProjectLobby(Object[] args)
    {
        super(args);
        // args[0] must be a ProjectInfoForQuickOverview, or this cast throws ClassCastException.
        info = (CloudInfoObjects.ProjectInfoForQuickOverview) args[0];
    }
    
    @Override protected void onPopulateProList()
    {
        HashMap<String,SnapshotDataJSON> map = info.snapshotsDataAdapter.array.nodesMap;
        EntryComparator<String, SnapshotDataJSON> comp = new EntryComparator<String, SnapshotDataJSON>() {
            // Inverting the ascending comparator gives descending order, so a snapshot created at
            // 200 is listed before one created at 100.
            final Comparator<Long> descLongComp = ComparatorHelper.invert(ComparatorHelper.ascendingLong);
            @Override protected int compare(String k1, String k2, SnapshotDataJSON v1, SnapshotDataJSON v2) {
                Long t1 = v1.constantInfo.snapshotCreation.readTimestamp();
                Long t2 = v2.constantInfo.snapshotCreation.readTimestamp();
                return descLongComp.compare(t1, t2);
            }
        };
        
        MapManager<String, ProjectLobby.H_snapshot, SnapshotDataJSON> manager = new MapManager<String, ProjectLobby.H_snapshot, SnapshotDataJSON>(map, comp)
        {
            @Override protected ProjectLobby.H_snapshot onCreateChild(String snapshotKey, SnapshotDataJSON snapshotNode) {
                return new ProjectLobby.H_snapshot(info.projectKey, snapshotKey, snapshotNode);
            }
            @Override protected void onDeleteDataOverload(String snapshotKey, SnapshotDataJSON snapshotNode) 
            { // active delete
                // The removal is sent straight to the snapshot's reference, not queued for
                // onSaveData.
                SnapshotDataJSON.getParentAdapter(ProfileData.uid, info.projectKey).childRef(snapshotKey).getRef().removeValue();
            }
        };
        H_managerTitle titleNode = mainNode.addChild(new H_managerTitle(S.getString(R.string.snapshot, S.F.C1, S.F.PL), H_managerTitle.Type.NONE__DELETE)
        {
            // Always false, so no add action is offered and the empty onAddClicked is never
            // reached through this title.
            @Override public boolean canAddMore(){return false;}
            @Override public String getEmptyText() {return S.getString(R.string.none__masculine, S.F.C1);}
            @Override protected void onAddClicked() {/* NOT USED */}            
        });
        titleNode.setManager(manager);
    }

    @Override protected String getMyMainTitle()  {
        return info.getNameForDisplay().toString();
    }
    
    /**
     * Empty because deletions are already written in onDeleteDataOverload, so no edits are left
     * pending.
     */
    @Override protected void onSaveData(SimpleHolder<Boolean> isHandling) {}

    /**
     * Null because the listed data comes from args[0] and not from a domain cache.
     */
    @Override protected PriveNoDomain.Cache onFetchMyCache() {
        return null;
    }
}
