/*
 * Binds a keyed map of branch entries to one Firebase reference, so the whole list can be loaded,
 * saved or extended with new entries. Each operation forwards to the map node together with
 * arrayRef. Child references are built by appending an entry's key to arrayRef.
 */
package net.priveno.focusapp.registersManagement.Json.Tools2;

import Helpers.ActionWithValue;

import android.support.annotation.Nullable;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

public class BranchArrayAdapter<T extends JNode.BranchNode>
        implements SaveValue
{
    public final DatabaseReference arrayRef;
    public final JNode.BranchMapNode<T> array;

    public BranchArrayAdapter(DatabaseReference arrayRef, JNode.BranchMapNode<T> array)
    {
        this.arrayRef = arrayRef;
        this.array = array;
    }

    public BranchArrayAdapter(DatabaseReference ref, Class<T> branchClass)
    {
        // Builds a new map node for entries of branchClass.
        this(ref, new JNode.BranchMapNode<>(branchClass));
    }

    public T get(String tag)
    {
        return array.get(tag);
    }



    ///##############################################################
    ///  access
    /// #############################################################

    public void save_immediate(final Runnable postSuccessAction)
    {
        // postSuccessAction runs right after save_immediate returns, without any success or error
        // report from the save; passing null throws a NullPointerException.
        this.save_immediate();
        postSuccessAction.run();
    }

    final public void save_immediate()
    {
        array.save_immediate(arrayRef);
    }


    final public void load(final Runnable postSuccessAction, @Nullable final ActionWithValue<DatabaseError> errorAction, boolean wipeDeletedEntries)
    {
        // errorAction is marked nullable; wipeDeletedEntries is passed on as the map's first
        // argument.
        array.attempt_load(wipeDeletedEntries, arrayRef, postSuccessAction, errorAction);
    }

    final public void requestSave(final Runnable postSuccessAction, final ActionWithValue<DatabaseError> postErrorAction)
    {
        // Always saves with includeKeyToCache set to false.
        array.attempt_save(false, arrayRef, postSuccessAction, postErrorAction);
    }



    ///##############################################################
    ///  link
    /// #############################################################

    public BranchAdapter<T> linkNewChild()
    {
        // push() makes a reference under a new unique key and writes nothing by itself. The same
        // key names the new map entry, so the returned adapter's ref and branch match.
        DatabaseReference ref = arrayRef.push();
        String key = ref.getKey();
        return new BranchAdapter<>(ref, array.linkNewChild(key));
    }

    final public DatabaseReference childRef(String tag)
    {
        return arrayRef.child(tag);
    }




    ///##############################################################
    ///  load
    /// #############################################################

    public final void loadFrom(DataSnapshot snapshot)
    {
        // Uses the same replace behaviour as the loads in BranchAdapter.
        array.loadFrom(snapshot, JNode.Behaviour.replace);
    }






    ///##############################################################
    ///  SaveValue
    /// #############################################################

    @Override
    final public Object getSaveValue(boolean includeKeyToCache)
    {
        return array.getSaveValue(includeKeyToCache);
    }

    @Override
    public void forceSetValue(Object o)
    {
        array.forceSetValue(o);
    }

}
