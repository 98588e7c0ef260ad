/*
 * Wraps one-shot Firebase Realtime Database reads and writes, and a paged walk over the children
 * of a reference. onceSave and once each build a OnceSave or OnceRead object whose listener passes
 * the single result to the caller's callbacks. Once notifyCanceledByUser has set a flag, the
 * result is logged instead of delivered. When the user may cancel a save, OnceSave registers
 * itself with the activity's DialogManager under a fresh token and releases the token when the
 * write completes. Fb_iteration reuses OnceRead to fetch pages of children one after another until
 * a short page or an error ends the walk.
 */
package Helpers.FB;

import CynoZa.DialogManager;

import Helpers.ActionWithValue;
import Helpers.S;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import net.priveno.focusapp.R;
import net.priveno.focusapp.ui.tools.ActivityPriveNo.Activity_PriveNo;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;

public class FB_helper {

    /**
     * Applies the same keepSynced flag to every given reference; an empty argument list does
     * nothing.
     */
    public static void set_keepSynced(boolean keep, DatabaseReference ... references) {
        for(DatabaseReference reference : references) {
            reference.keepSynced(keep);
        }
    }

    /**
     * Either callback may be null. When canBeInterruptedByUser is false the save is not handed to
     * the DialogManager, so nothing can flag it as interrupted.
     */
    public static void onceSave(DatabaseReference reference, Object value, Runnable runOnSuccess, ActionWithValue<DatabaseError> onFailure, boolean canBeInterruptedByUser) {
        new OnceSave(reference, value, runOnSuccess, onFailure, canBeInterruptedByUser);
    }
    public static void once(Query query, ActionWithValue<DataSnapshot> onSuccess) {
        new OnceRead(query, onSuccess);
    }
    public static void once(Query query, ActionWithValue<DataSnapshot> onSuccess, ActionWithValue<DatabaseError> onCanceled) {
        new OnceRead(query, onSuccess, onCanceled);
    }

    private static class OnceSave implements InterruptableByUser {
        private final DialogManager.Token mToken;
        private boolean isInterrupted;

        private OnceSave(DatabaseReference ref, Object objectToSave, Runnable runOnSuccess, ActionWithValue<DatabaseError> onFailure, boolean canBeInterruptedByUser) {
            mToken = Activity_PriveNo.get().dm().retrieveNewToken();
            isInterrupted = false;
            DialogManager dm = Activity_PriveNo.get().dm();
            // Registration lets the DialogManager call notifyCanceledByUser while the write is
            // still pending.
            if (canBeInterruptedByUser && dm != null) dm.activate(mToken, this, null);

            ref.setValue(objectToSave, new DatabaseReference.CompletionListener() {
                @Override
                public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                    // The token is released whatever the outcome and before any callback runs.
                    // After a user cancel neither callback runs and only a log line is written;
                    // otherwise a null error means success.
                    if (dm != null) dm.deActivate(mToken);
                    if (isInterrupted) {
                        AppContext.log(S.getString(R.string.interrupted, S.F.C1, S.F.ACS) + ref.getDatabase().toString());
                    } else {
                        if (databaseError == null) {
                            if (runOnSuccess != null) runOnSuccess.run();
                        } else if (onFailure!=null) onFailure.run(databaseError);
                    }
                }
            });
        }

        /**
         * Only sets the flag; the write has already been sent, so only its callbacks are dropped.
         */
        @Override
        public void notifyCanceledByUser() {
            isInterrupted = true;
        }
    }

    private static class OnceRead implements InterruptableByUser {
        private boolean isInterrupted = false;

        /**
         * The success action runs only while not interrupted. On cancel the optional onCanceled
         * runs first, and then the error's stack trace is printed.
         */
        private OnceRead(Query fb, ActionWithValue<DataSnapshot> action, ActionWithValue<DatabaseError> onCanceled) {
            fb.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (!isInterrupted) action.run(dataSnapshot);
                    else AppContext.log(S.getString(R.string.interrupted, S.F.C1, S.F.ACS) + fb.getRef().toString());
                }
                @Override
                public void onCancelled(DatabaseError databaseError) {
                    if (onCanceled !=null) onCanceled.run(databaseError);
                    databaseError.toException().printStackTrace();
                }
            });
        }

        private OnceRead(Query fbRef, ActionWithValue<DataSnapshot> action) {
            this(fbRef, action, null);
        }

        @Override
        public void notifyCanceledByUser() {
            isInterrupted = true;
        }
    }

    /**
     * Walks all children under getReference in pages of qty_per_iter, in the order given by
     * onGetOrderedQuery (key order by default). It calls subAction once per child and uponEnd once
     * when the walk stops.
     */
    public static abstract class Fb_iteration {
        private final int qty_per_iter;
        private String lastKey;

        protected abstract void subAction(DataSnapshot subSnapshot);
        protected abstract DatabaseReference getReference();
        protected abstract void uponEnd();

        protected Query onGetOrderedQuery(DatabaseReference reference) {
            return reference.orderByKey();
        }

        public Fb_iteration(int qty_per_iter) {
            // A page size of 1 would loop forever, because startAt(lastKey) with limit 1 returns
            // only the already-seen key each time.
            if (qty_per_iter<2) throw new RuntimeException(S.getString(R.string.ls_badUseOfThisClass));

            this.qty_per_iter = qty_per_iter;

            // The walk starts inside this constructor, so getReference and onGetOrderedQuery run
            // before a subclass's own field initialisers and constructor body, and must not rely
            // on them.
            go(onGetOrderedQuery(getReference()).limitToFirst(qty_per_iter));
        }

        private void go(Query qRef) {

            new OnceRead(qRef, new ActionWithValue<DataSnapshot>() {
                @Override
                public void run(DataSnapshot dataSnapshot) {
                    // The count includes the repeated boundary child, so a full page means more
                    // may follow.
                    boolean endIsReached = dataSnapshot.getChildrenCount() < qty_per_iter;

                    for(DataSnapshot ds : dataSnapshot.getChildren()) {
                        String key = ds.getKey();
                        // Each later page starts at the previous last key, which comes back as its
                        // first child and is skipped here. With qty 3 and keys a..e, the pages are
                        // a,b,c then c,d,e (c skipped) then e alone (skipped), and the size 1 < 3
                        // ends the walk.
                        if (!key.equals(lastKey)) subAction(ds);
                        lastKey = key;
                    }
                    if (endIsReached) uponEnd();
                    else go(onGetOrderedQuery(getReference()).startAt(lastKey).limitToFirst(qty_per_iter));
                }
            }, new ActionWithValue<DatabaseError>() {
                @Override
                public void run(DatabaseError databaseError) {
                    // A cancelled read also ends the walk, with no separate error signal.
                    uponEnd();
                }
            });
        }

    }
}
