/*
 * Holds the state for one snapshot of a project: the project key, the adapter for the snapshot
 * data and a cache built over that adapter's branch. Navigation from this domain starts at the
 * SnapshotLobby list page, and restoring a page needs no work.
 */
package net.priveno.focusapp.ui.pages.profile;

import net.priveno.focusapp.registersManagement.Json.Tools2.BranchAdapter;
import net.priveno.focusapp.registersManagement.Json.Tools2.ProjectUserData.SnapshotDataJSON;
import net.priveno.focusapp.registersManagement.Json.Tools2.SaveValue;
import net.priveno.focusapp.ui.tools.PrivenoDomain.ChildDomain;
import net.priveno.focusapp.ui.tools.PrivenoDomain.PriveNoDomain;
import net.priveno.focusapp.ui.tools.Tools.PageElem.I_page;

public class SnapshotDomain extends ChildDomain {

    public SnapshotDomain(String projectKey, BranchAdapter<SnapshotDataJSON> adapter) {
        this.projectKey = projectKey;
        this.adapter=adapter;
        // Built from the same adapter, so snapshotCache.snapshot and adapter.branch are the same
        // object.
        snapshotCache=new SnapshotCache(adapter);


    }

    final String projectKey;
    @Override
    protected void onRestorePage(I_page page) {

    }

    @Override
    protected PriveNoDomain.NavNode_page getRootNavNode() {
        return new PriveNoDomain.NavNode_proList<>(SnapshotLobby.class);
    }

    final BranchAdapter<SnapshotDataJSON> adapter;
    final SnapshotCache snapshotCache;



    class SnapshotCache extends PriveNoDomain.Cache{
        final SnapshotDataJSON snapshot;


        public SnapshotCache(BranchAdapter<SnapshotDataJSON> adapter){
            super(
                    new SaveValue[]{adapter.branch}

            );
            this.snapshot=adapter.branch;
        }
    }
}
