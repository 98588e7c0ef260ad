/*
 * Runs a sequence of asynchronous Firebase steps, each one a Link, and reports a single success or
 * failure at the end. Links built with no parent form the master chain and fire in order. A link
 * built with a parent becomes its follow-up, either always or only for one integer result, so a
 * tree of branches hangs off each master link. Every link ends by calling triggerNextLink with a
 * result, 0 for success and negative for failure, which picks the next link or finishes the chain.
 * start must be called after the links are built; interrupt or the shared context-change holder
 * keep the end callbacks from running.
 */
package Helpers.FB;

import Helpers.BoolHelper;
import Helpers.MissingCaseException;
import Helpers.S;
import Helpers.SimpleHolder;
import Helpers.SimpleReader;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

import net.priveno.focusapp.R;
import net.priveno.focusapp.registersManagement.Json.Tools2.BranchAdapter;
import net.priveno.focusapp.registersManagement.Json.Tools2.BranchArrayAdapter;
import net.priveno.focusapp.registersManagement.Json.Tools2.JNode;
import net.priveno.focusapp.ui.tools.PrivenoDomain.PriveNoDomain;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;

public class FbChain2 {

    private Runnable postChainAction__SUCCESS;
    private Runnable postChainAction__FAILURE;
    /**
     * Counts successful completions of this chain; any count above one is logged.
     */
    private int finish_count = 0;
    /**
     * Cursor over masterChain, created by start and advanced by triggerNextLink whenever a link
     * has no matching follow-up.
     */
    private Iterator<Link> active_it = null;
    private LinkedList<Link> masterChain = new LinkedList<Link>();
    /**
     * Obtained in start and read only when the chain ends; if it holds true, no end callback runs.
     */
    private SimpleHolder<Boolean> context_change_trigger;
    /**
     * Set by any negative result and by any write error; it decides whether the success or the
     * failure callback runs at the end.
     */
    private boolean failedSomewhere = false;

    /**
     * Reads its reference once. Success sends 0 unless overrideSuccessResult supplies a label; for
     * example, returning 2 fires the child registered with label 2. A cancelled read sends -1.
     */
    public abstract class Link_read extends Link {
        public Link_read(Link parent, Integer parentSuccessLabel) {
            super(parent, parentSuccessLabel);
        }

        @Override
        protected final void onFire() {
            onGetRef().addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    onDataObtained(dataSnapshot);
                    // Called after onDataObtained, so the label can depend on the data just
                    // stored.
                    Integer r = overrideSuccessResult();
                    triggerNextLink(r==null ? 0 : r);
                }
                @Override
                public void onCancelled(DatabaseError databaseError) {
                    Link_read.this.onCancelled(databaseError);
                    triggerNextLink(-1);
                }
            });
        }
        protected abstract DatabaseReference onGetRef();
        protected abstract void onDataObtained(DataSnapshot snapshot);
        protected Integer overrideSuccessResult() {  return null; }
        /**
         * The default only prints the stack trace; onFire still sends -1 afterwards.
         */
        protected void onCancelled(DatabaseError databaseError) {
            databaseError.toException().printStackTrace();
        }

    }
    /**
     * The reference is fixed when the link is built rather than computed when it fires.
     */
    public abstract class Link_read_staticRef extends Link_read {
        private final DatabaseReference ref;
        public Link_read_staticRef(DatabaseReference ref, Link parent, Integer parentSuccessLabel) {
            super(parent, parentSuccessLabel);
            this.ref = ref;
        }
        @Override
        protected final DatabaseReference onGetRef() {
            return ref;
        }
    }
    public class Link_read_to_holder extends Link_read_staticRef {
        private final SimpleHolder<DataSnapshot> holder;
        public Link_read_to_holder(DatabaseReference ref, SimpleHolder<DataSnapshot> holder, Link parent, Integer parentSuccessLabel) {
            super(ref, parent, parentSuccessLabel);
            this.holder = holder;
        }
        @Override
        protected final void onDataObtained(DataSnapshot dataSnapshot) {
            holder.write(dataSnapshot);
        }
    }
    public class Link_read_to_stringHolder extends Link_read_staticRef {
        private final SimpleHolder<String> holder;
        public Link_read_to_stringHolder(DatabaseReference ref, SimpleHolder<String> holder, Link parent, Integer parentSuccessLabel) {
            super(ref, parent, parentSuccessLabel);
            this.holder = holder;
        }
        @Override
        protected void onDataObtained(DataSnapshot dataSnapshot) {
            // An absent node stores null in the holder.
            holder.write(dataSnapshot.getValue(String.class));
        }
    }
    public class Link_read_branch extends Link_read_staticRef {
        private final JNode.BranchNode branch;
        public Link_read_branch(DatabaseReference ref, JNode.BranchNode branch, Link parent, Integer parentSuccessLabel) {
            super(ref, parent, parentSuccessLabel);
            this.branch = branch;
        }
        public Link_read_branch(BranchAdapter adapter, Link parent, Integer parentSuccessLabel) {
            this(adapter.ref, adapter.branch, parent, parentSuccessLabel);
        }
        @Override
        protected void onDataObtained(DataSnapshot dataSnapshot) {
            branch.loadFrom(dataSnapshot, JNode.Behaviour.replace);
        }
    }
    public class Link_read_branchArray<T extends JNode.BranchNode> extends Link_read_staticRef {
        private final BranchArrayAdapter<T> adapter;
        public Link_read_branchArray(BranchArrayAdapter<T> adapter, Link parent, Integer parentSuccessLabel) {
            super(adapter.arrayRef, parent, parentSuccessLabel);
            this.adapter = adapter;
        }
        @Override
        protected void onDataObtained(DataSnapshot dataSnapshot) {
            try { adapter.array.loadFrom(dataSnapshot, JNode.Behaviour.replace); }
            catch(MissingCaseException e) { throw e; }

        }
    }

    /**
     * Runs synchronous code between asynchronous links and always continues with 0. If action
     * throws, triggerNextLink is not reached and the chain stops there.
     */
    public abstract class Link_action extends Link {
        public Link_action(Link parent, Integer parentSuccessLabel) {
            super(parent, parentSuccessLabel);
        }
        @Override
        protected final void onFire() {
            action();
            triggerNextLink(0);
        }
        protected abstract void action();
    }

    public abstract class Link_transaction extends Link {
        private final SimpleReader<DatabaseReference> refGetter;
        public Link_transaction(SimpleReader<DatabaseReference> reader, Link parent, Integer parentSuccessLabel) {
            super(parent, parentSuccessLabel);
            refGetter = reader;
        }

        @Override
        protected void onFire() {
            // The reader runs when the link fires, not when it is built, so it can use data loaded
            // by earlier links. A null reference skips the transaction and continues with 0.
            DatabaseReference ref = refGetter.read();
            if (ref==null) triggerNextLink(0);
            else ref.runTransaction(new Transaction.Handler() {
                @Override
                @NonNull
                public Transaction.Result doTransaction(@NonNull MutableData mutableData) {
                    return onDoTransaction(mutableData);
                }
                @Override
                public void onComplete(@Nullable DatabaseError databaseError, boolean committed, @Nullable DataSnapshot snap) {
                    // An error gives -1. An aborted transaction is no error (the callers abort to
                    // read only); the result then comes from overrideSuccessResult, else 0.
                    if (databaseError!=null) { triggerNextLink(-1); return; }
                    Integer r = overrideSuccessResult();
                    triggerNextLink(r==null ? 0 : r);
                }
            });
        }

        protected abstract Transaction.Result onDoTransaction(MutableData mutableData);
        protected Integer overrideSuccessResult() {  return null; }
    }

    /**
     * With awaitCallback the next link waits for the server result, 0 or -1. Without it the next
     * link fires at once with 0, and a later error only sets failedSomewhere.
     */
    public abstract class Link_write extends Link {
        private final boolean awaitCallback;
        public Link_write(Link parent, Integer parentSuccessLabel, boolean awaitCallback) {
            super(parent, parentSuccessLabel);
            this.awaitCallback = awaitCallback;
        }

        @Override
        protected final void onFire() {
            onGetRef().setValue(getValueForWrite(), new DatabaseReference.CompletionListener() {
                @Override
                public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                    // This counts as a failure only if the chain has not already finished by the
                    // time the callback arrives.
                    if (databaseError!=null) failedSomewhere = true;
                    if (awaitCallback) triggerNextLink(databaseError==null ? 0 : -1);
                }
            });
            // Runs right after setValue is issued, before the write completes.
            if (!awaitCallback) triggerNextLink(0);
        }

        protected abstract DatabaseReference onGetRef();
        protected abstract Object getValueForWrite();
    }
    public class Link_write_nodeBranch extends Link_write {
        private final JNode.MapNode node;
        private final DatabaseReference ref;
        public Link_write_nodeBranch(DatabaseReference ref, JNode.MapNode node, Link parent, Integer parentSuccessLabel, boolean awaitCallback) {
            super(parent, parentSuccessLabel, awaitCallback);
            this.ref = ref;
            this.node  = node;
        }

        public<Branch extends JNode.BranchNode> Link_write_nodeBranch(BranchAdapter<Branch> branchAdapter, Link parent, Integer parentSuccessLabel, boolean awaitCallback) {
            this(branchAdapter.ref, branchAdapter.branch, parent,parentSuccessLabel,awaitCallback);
        }
        public<Branch extends JNode.BranchNode> Link_write_nodeBranch(BranchArrayAdapter<Branch> arrayAdapter, Link parent, Integer parentSuccessLabel, boolean awaitCallback) {
            this(arrayAdapter.arrayRef, arrayAdapter.array, parent,parentSuccessLabel,awaitCallback);
        }
        /**
         * Writes only the single array entry under branchKey, taking its child reference and node
         * from the adapter.
         */
        public<Branch extends JNode.BranchNode> Link_write_nodeBranch(BranchArrayAdapter<Branch> arrayAdapter, String branchKey, Link parent, Integer parentSuccessLabel, boolean awaitCallback) {
            super(parent, parentSuccessLabel,awaitCallback);
            this.ref = arrayAdapter.childRef(branchKey);
            this.node = arrayAdapter.array.get(branchKey);
        }
        @Override
        protected final Object getValueForWrite() {
            return node.getSaveValue(false);
        }
        @Override
        protected final DatabaseReference onGetRef() {
            return ref;
        }

    }
    /**
     * Deletes a reference fixed when the link is built.
     */
    public class Link_deleteStaticRef extends Link_delete {
        private final DatabaseReference ref;
        public Link_deleteStaticRef(DatabaseReference ref, Link parent, Integer parentSuccessLabel, boolean awaitCallback) {
            super(parent, parentSuccessLabel,awaitCallback);
            this.ref = ref;
        }
        @Override
        protected final DatabaseReference onGetRef() {
            return ref;
        }

    }
    public class Link_write_object extends Link_write {
        final Object o;
        final DatabaseReference d;
        public Link_write_object(Object objectToWriteStructure, DatabaseReference dRef, Link parent, Integer parentSuccessLabel, boolean awaitCallback) {
            super(parent, parentSuccessLabel,awaitCallback);
            o   = objectToWriteStructure;
            d   = dRef;
        }
        @Override
        protected final Object getValueForWrite() {
            return o;
        }
        @Override
        protected final DatabaseReference onGetRef() {
            return d;
        }

    }
    /**
     * Writing null removes the node at the reference, so deletes share Link_write's callback and
     * awaitCallback handling.
     */
    public abstract class Link_delete extends Link_write {
        public Link_delete(Link parent, Integer parentSuccessLabel, boolean awaitCallback) {
            super(parent, parentSuccessLabel,awaitCallback);
        }
        @Override
        protected final Object getValueForWrite() {
            return null;
        }
    }
    /**
     * Writes one value to every reference that onGetRefs adds to the set.
     */
    public abstract class Link_multipleWrites__noCallback extends Link {
        public Link_multipleWrites__noCallback(Link parent, Integer parentSuccessLabel) {
            super(parent, parentSuccessLabel);
        }
        protected abstract Object onGetValToWrite();
        protected abstract void onGetRefs(HashSet<DatabaseReference> refs);

        @Override
        protected void onFire() {
            Object val = onGetValToWrite();
            HashSet<DatabaseReference> set = new HashSet<>();
            onGetRefs(set);

            // The writes are started without completion listeners, so their errors never reach
            // failedSomewhere and the next link fires at once.
            for(DatabaseReference ref : set) ref.setValue(val);
            triggerNextLink(0);
        }
    }

    /**
     * Loads each reference from onSetRefs into a new node of branchClass and fills mapToFill,
     * keyed by the reference's last path segment. References that share that key overwrite each
     * other in the map.
     */
    public abstract class Link_readMultipleNodeBranches<BranchNodeType extends JNode.BranchNode> extends Link {
        private final HashMap<String, BranchNodeType> map;
        private final Class<? extends JNode.BranchNode> branchClass;
        private final boolean awaitCallback;

        protected Link_readMultipleNodeBranches(Class<? extends JNode.BranchNode> branchClass, HashMap<String, BranchNodeType> mapToFill, Link parent, Integer parentSuccessLabel, boolean awaitCallback) {
            super(parent, parentSuccessLabel);
            this.map = mapToFill;
            this.branchClass = branchClass;
            this.awaitCallback = awaitCallback;
        }

        protected abstract void onSetRefs(HashSet<DatabaseReference> refs);

        @Override
        protected final void onFire() {
            // Cleared first so that entries from an earlier firing of this link do not remain.
            map.clear();
            HashSet<DatabaseReference> refs = new HashSet<>();
            onSetRefs(refs);

            // One slot per reference, indexed by iteration order; a slot turns true when its read
            // arrives. The array lets the anonymous listeners share the cancel state.
            boolean[] checklist = new boolean[refs.size()];
            final boolean[] cancelFired = new boolean[1];
            // With no references there is nothing to wait for, so the link continues at once with
            // 0.
            if (refs.isEmpty()) triggerNextLink(0);
            else {
                int iter=0;
                for(DatabaseReference ref : refs) {
                    final String key = ref.getKey();
                    final int iFinal = iter;
                    ref.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            JNode.BranchNode node = JNode.constructWithClassOnly(branchClass);
                            node.loadFrom(dataSnapshot, JNode.Behaviour.replace);
                            checklist[iFinal] = true;
                            map.put(key, (BranchNodeType) node);
                            // Only the last read to arrive finds every slot true, so 0 is sent at
                            // most once. A cancelled read leaves its slot false, so after a cancel
                            // success is never sent.
                            if (BoolHelper.isAll(checklist, true) && awaitCallback) triggerNextLink(0);
                        }
                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                         // With several cancels only the first sends -1, so the next link cannot
                         // fire twice.
                         if (awaitCallback && !cancelFired[0]) { cancelFired[0] = true; triggerNextLink(-1); }
                        }
                    });
                    iter++;
                }
                // Without awaiting, the next link fires as soon as the reads are registered, and
                // the map fills in later.
                if (!awaitCallback) triggerNextLink(0);
            }
        }
    }



    //-----BASE CLASS-----
    public abstract class Link
    {
        /**
         * When set, this follow-up wins over any labelled child, whatever the result.
         */
        private Link childLink_ALWAYS = null;
        /**
         * Follow-ups keyed by result label; a result with no entry falls back to the master chain.
         */
        private HashMap<Integer, Link> childrenLinks = new HashMap<>();

        protected abstract void onFire();

        private Link(Link parent, Integer parentSuccessLabel) {
            // No parent: appended to the master chain.
            // Null label: always follows the parent; otherwise follows only on that result.

            if (parent == null) masterChain.add(this);
            else {
                // A parent holds at most one always-child and at most one child per label; adding
                // a second one throws.
                if (parent.alreadyHasLink(parentSuccessLabel)) throw new RuntimeException("Already has link!!");
                else {
                    if (parentSuccessLabel==null) parent.childLink_ALWAYS = this;
                    else {
                        parent.childrenLinks.put(parentSuccessLabel, this);
                    }
                }

            }

        }
        private boolean alreadyHasLink(Integer label) {
            if (label==null && childLink_ALWAYS !=null) return true;
            if (label!=null && childrenLinks.containsKey(label)) return true;
            return false;
        }

        /**
         * Chooses the next link: the always-child, else the child for this result, else the next
         * master link. Example: a master link with children for labels 0 and -1 that reports -1
         * fires the -1 child, sets failedSomewhere, and when that branch has nothing further,
         * resumes with the next master link.
         */
        final void triggerNextLink(int result) {
            if (result<0) failedSomewhere = true;
            Link link_next = null;
            if (childLink_ALWAYS != null) link_next = childLink_ALWAYS;
            else link_next = childrenLinks.get(result);

            // A finished branch resumes the master chain, so each master link's branch runs
            // completely before the next master link.
            if (link_next == null && active_it.hasNext()) link_next = active_it.next();

            if (link_next!=null) link_next.fire();
            else if (!context_change_trigger.read()) {
                if (uninterruptedCompletionHandler != null) uninterruptedCompletionHandler.run();

                if (!failedSomewhere) {
                    if (postChainAction__SUCCESS!=null) postChainAction__SUCCESS.run();
                    finish_count++;
                    // A chain reaching its successful end more than once is only logged; the
                    // callbacks have already run again.
                    if (finish_count>1) {
                        AppContext.log(S.getString(R.string.ls_finishedThisChain) + finish_count + " " + S.getString(R.string.times, S.F.ACS) + FbChain2.this.toString());
                    }
                }
                else {
                    if (postChainAction__FAILURE!=null) postChainAction__FAILURE.run();
                }

            }

        }
        /**
         * Entry point used by start and triggerNextLink; each subclass's onFire must end by
         * calling triggerNextLink, directly or from a callback.
         */
        final void fire() {
            onFire();
        }
    }

    //-----------------------------------|CONSTRUCTOR and CONFIG4TION|-----------------------------------------

    private final Runnable uninterruptedCompletionHandler;
    /**
     * No completion handler; only the callbacks given to start run at the end.
     */
    public FbChain2() {
        this(null);
    }
    public FbChain2(Runnable completionHandler) {
        // Runs at every normal end, success or failure, but neither on an empty chain nor when the
        // context-change holder reads true.
        uninterruptedCompletionHandler = completionHandler;
    }

    /**
     * Must come after start, which assigns the holder. Writing true to the shared holder
     * suppresses this chain's end callbacks, and the failure callback runs here instead. A link
     * that is still pending may still fire later links.
     */
    public void interrupt() {
        context_change_trigger.write(true);
        if (postChainAction__FAILURE!=null) postChainAction__FAILURE.run();
    }

    public void start(@Nullable Runnable onSuccess) {
        start(onSuccess, null);
    }
    public void start() {
        start(null, null);
    }

    public void start(@Nullable Runnable onSuccess, @Nullable Runnable onFailure) {

        // Each start makes a new iterator, so firing begins again from the first master link.
        active_it = masterChain.iterator();
        context_change_trigger = onGetContextChangeTrigger();

        // A holder is required, because the chain's end reads it.
        if (context_change_trigger==null) throw new NullPointerException();

        postChainAction__SUCCESS = onSuccess;
        postChainAction__FAILURE = onFailure;

        if(active_it.hasNext()) {
            Link child = active_it.next();
            child.fire();
        }
        else if (onSuccess!=null) onSuccess.run();
    }
    /**
     * Override to supply a different holder; by default the active domain's holder is used, so
     * changing that domain's context can silence chains that share it.
     */
    protected SimpleHolder<Boolean> onGetContextChangeTrigger() {
        return PriveNoDomain.getActiveDomain().getContextChangeTrigger();
    }


}
