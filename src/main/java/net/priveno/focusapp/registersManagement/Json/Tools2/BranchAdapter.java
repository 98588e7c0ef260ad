/*
 * Binds one JNode branch to one Firebase DatabaseReference so the branch can be saved to and
 * loaded from that location. Saving is passed to the branch together with the ref. Loading reads
 * the location once through FB_helper.once and replaces the branch content with the snapshot
 * value. The SaveValue methods only forward to the branch, so the adapter can be used wherever raw
 * save data is needed.
 */
package net.priveno.focusapp.registersManagement.Json.Tools2;

import Helpers.ActionWithValue;
import Helpers.FB.FB_helper;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

public class BranchAdapter<BranchT extends JNode.BranchNode>
        implements SaveValue
{
    public final DatabaseReference ref;
    public final BranchT branch;

    public BranchAdapter(DatabaseReference parent, String key, Class<BranchT> branchClass)
    {
        this.ref = parent.child(key);
        branch = JNode.constructWithClassOnly(branchClass);
    }

    public BranchAdapter(DatabaseReference ref, Class<BranchT> branchClass)
    {
        this.ref = ref;
        branch = JNode.constructWithClassOnly(branchClass);
    }

    public BranchAdapter(DatabaseReference parent, String key, BranchT branch)
    {
        this.ref = parent.child(key);
        this.branch = branch;
    }

    /**
     * The ref is the parent array's reference extended by childKey, and the branch is the array's
     * entry for that same key, so both point at one item of the list.
     */
    public BranchAdapter(BranchArrayAdapter<BranchT> parentAdapter, String childKey)
    {
        this.ref = parentAdapter.arrayRef.child(childKey);
        branch = parentAdapter.get(childKey);
    }

    public BranchAdapter(DatabaseReference ref, BranchT branch)
    {
        this.ref = ref;
        this.branch = branch;
    }


    final public void attempt_save(final Runnable postSuccessAction, final ActionWithValue<DatabaseError> postErrorAction, boolean includeKeyToCache)
    {
        // Note the argument order: includeKeyToCache comes first in the branch call, before the
        // ref and the callbacks.
        branch.attempt_save(includeKeyToCache, ref, postSuccessAction, postErrorAction);
    }

    final public void save_immediate()
    {
        branch.save_immediate(ref);
    }


    final public void attempt_load(final Runnable postSuccessAction, final Runnable postErrorAction)
    {
        // Both callbacks accept null actions; on error the exception's stack trace is printed
        // before postErrorAction runs.
        FB_helper.once(ref,
                new ActionWithValue<DataSnapshot>() {
                    @Override
                    public void run(DataSnapshot snapshot) {
                        branch.loadFrom(snapshot.getValue(), JNode.Behaviour.replace, snapshot.getRef().toString());
                        if (postSuccessAction != null) {
                            postSuccessAction.run();
                        }
                    }
                },
                new ActionWithValue<DatabaseError>() {
                    @Override
                    public void run(DatabaseError v) {
                        v.toException().printStackTrace();
                        if (postErrorAction != null) {
                            postErrorAction.run();
                        }
                    }
                });
    }

    public void loadFrom(DataSnapshot snapshot)
    {
        // Unlike attempt_load, the path passed along is this adapter's own ref, not the
        // snapshot's.
        branch.loadFrom(snapshot.getValue(), JNode.Behaviour.replace, this.ref.toString());
    }

    @Override
    final public Object getSaveValue(boolean includeKeyToCache)
    {
        return branch.getSaveValue(includeKeyToCache);
    }

    @Override
    final public void forceSetValue(Object o)
    {
        branch.forceSetValue(o);
    }


}
