/*
 * Mirrors a tree of database JSON values in typed in-memory nodes. Branch nodes hold named
 * children, register nodes hold single values, and list, map and holder nodes hold collections of
 * values or of sub-branches. A load starts at a ParentNode: the snapshot's raw value (maps, lists,
 * strings, numbers) is handed down through each child's loadFrom, together with a path string used
 * in error messages. A save walks the same tree through getSaveValue and builds the maps and lists
 * to write. Behaviour chooses whether a load first discards what a node holds or keeps it, and a
 * branch only loads or saves the children registered in its nodesMap.
 */
package net.priveno.focusapp.registersManagement.Json.Tools2;

import CynoZa.FormattedStringHelper;
import CynoZa.InterruptableTaskHandler;
import CynoZa.ToastHelper;

import Helpers.ActionWithValue;
import Helpers.EqualHelper;
import Helpers.FB.FB_helper;
import Helpers.MissingCaseException;
import Helpers.SimpleAccess;
import Helpers.SimpleExtractor;
import Helpers.SimpleHolder;

import android.support.annotation.Nullable;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ServerValue;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.priveno.focusapp._Application_env.AppVars;
import net.priveno.focusapp.registersManagement.NumRegSpecs;
import net.priveno.focusapp.registersManagement.NumericRegAccess;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;

/**
 * Base of every node: each node can be loaded from a raw database value and can report a value to
 * save. loadFrom is package-private, so outside code loads through ParentNode's snapshot methods.
 */
@SuppressWarnings({"unchecked","rawtypes","WeakerAccess"})
public abstract class JNode implements SaveValue {

    // Under replace, a load discards the node's current content first, and a null clears a
    // register. Under merge_mine, current values survive an incoming null, and incoming entries or
    // items are added to what is held; map entries with the same key are overwritten.
    public enum Behaviour {
        replace,
        merge_mine
    }

    protected JNode() {
    }

    // Finds where this node sits below the adapter's branch, searching from the adapter's
    // reference. Returns null if this node can't be reached through map nodes there.
    public DatabaseReference seekPathWithParentAdapter(BranchAdapter adapter) {
        return seekPath(adapter.ref,adapter.branch);
    }
    public DatabaseReference seekPathWithParentAdapter(BranchArrayAdapter adapter) {
        return seekPath(adapter.arrayRef,adapter.array);
    }


    // depth-first search for this node below the given map node
    private DatabaseReference seekPath(DatabaseReference startingAt, MapNode<?> node) {
        // Nodes match by identity, not equality, and the first hit in HashMap iteration order
        // wins, so a node shared under two keys may resolve to either key. Only MapNode children
        // are descended, so nodes inside a SingleBranchHolder or BranchArrayNode are never found.
        // Example: if this node is child "b" of child "a", the result is startingAt/a/b.
        for (Map.Entry<String, ? extends JNode> entry : node.nodesMap.entrySet()) {
            final String currKey = entry.getKey();
            final DatabaseReference path =startingAt.child(currKey);
            final JNode currJN = entry.getValue();
            if (currJN == this)
                return path;
            if (currJN instanceof MapNode) {
                DatabaseReference res = seekPath(path, ((MapNode) currJN));
                if (res != null)
                    return res;
            }
        }
        return null;
    }


    // An integer register that also carries unit and multiplier specs for display. It is built
    // through BranchNode.numericNode, the only caller of its private constructor.
    public static class NumericNode extends IntNode implements NumericRegAccess {
        public final NumRegSpecs specs;

        private NumericNode(String key, NumRegSpecs specs) {
            super(key);
            this.specs = specs;
        }

        @Override
        public final String getSuffix() {
            return FormattedStringHelper._getSuffix(specs.unit);
        }

        @Override
        public final String getFormattedStringValue() {
            // Passes read() unchanged, so a cleared register hands null to the formatter.
            return FormattedStringHelper.getFormattedStringValue(read(), specs.unit, specs.mult);
        }

        @Override
        public final NumRegSpecs specs() {
            return specs;
        }

    }

    // Integer register whose loads also accept Long values, which is the type the database returns
    // for whole numbers.
    private static class IntNode extends RegNode<Integer> {
        private IntNode(String key) {
            super(key);
        }

        @Override
        protected Integer onCastFrom(Object value) {
            // Example: 42L is narrowed with intValue to 42; a Long outside int range wraps around.
            // Any other type that isn't an Integer throws ClassCastException.
            if (value instanceof Long) {
                return ((Long) value).intValue();
            }
            return (Integer) value;
        }
    }


    public abstract String describeMe();

    // Sets this node's content from a raw decoded database value, such as null, a String, a
    // number, a Map or a List. cameFrom is the path walked so far and ends in a slash; it is only
    // passed down and put into MissingCaseException messages.
    abstract void loadFrom(Object savedObjectValue, JNode.Behaviour behaviour, String cameFrom);


    /**
     * Node that can be loaded from a data snapshot and saved to a database reference.
     */
    public abstract static class ParentNode extends JNode {
        /**
         * Unwraps the snapshot's raw value and starts the path string at the snapshot reference's
         * URL plus a slash, so errors deep in the tree name full locations.
         */
        public final void loadFrom(DataSnapshot dataSnapshot, JNode.Behaviour behaviour) {
            if (AppVars.DEBUG_AID) {
                AppContext.log("about to loadFrom: " + dataSnapshot.getRef().toString());
            }
            loadFrom(dataSnapshot.getValue(), behaviour, dataSnapshot.getRef().toString()+"/");
        }


        /**
         * Builds the save value with timestamp nodes included and hands it to FB_helper.onceSave.
         * A null onFailure is replaced by ToastHelper.forDatabaseError().
         */
        public final void attempt_save(boolean wrapWithDialog, DatabaseReference databaseReference, Runnable postSaveAction, ActionWithValue<DatabaseError> onFailure) {
            if (onFailure == null)
                onFailure = ToastHelper.forDatabaseError();
            FB_helper.onceSave(databaseReference, getSaveValue(false), postSaveAction, onFailure, wrapWithDialog);
        }


        public final void save_immediate(DatabaseReference databaseReference) {
            // Writes the tree with no completion or failure callback attached.
            databaseReference.setValue(getSaveValue(false));
        }

        /**
         * Always loads with replace, so children missing from the snapshot receive null and
         * registers are cleared. postLoadAction must not be null, because it runs unconditionally
         * after the load.
         */
        public final void attempt_load(boolean wrapWithDialog, DatabaseReference databaseReference, final Runnable postLoadAction, ActionWithValue<DatabaseError> onFailure) {
            if (onFailure == null)
                onFailure = ToastHelper.forDatabaseError();
            ActionWithValue<DataSnapshot> wrapped = new ActionWithValue<DataSnapshot>() {
                @Override
                public void run(DataSnapshot dataSnapshot) {
                    loadFrom(dataSnapshot, JNode.Behaviour.replace);
                    postLoadAction.run();
                }
            };
            ActionWithValue<DataSnapshot> handler;
            if (wrapWithDialog) {
                // With the dialog option, the callback is wrapped in an InterruptableTaskHandler,
                // and its dialog is started before the read is requested.
                handler = new InterruptableTaskHandler<>(wrapped);
                ((InterruptableTaskHandler) handler).startDialog();
            } else {
                handler = wrapped;
            }
            FB_helper.once(databaseReference, handler, onFailure);

        }


        public abstract boolean isEmpty();

        public abstract int size();
    }


    // Parent whose children are held by string key; these keys are the database child names, so
    // save and load line up key by key. The private constructor means only classes nested in JNode
    // can extend it directly.
    public abstract static class MapNode<MapT extends JNode> extends ParentNode {
        /**
         * Public and mutable: the factory methods, BranchMapNode and seekPath all read or write it
         * directly.
         */
        public final HashMap<String, MapT> nodesMap = new HashMap<>();

        private MapNode() {
        }

        @Override
        public Object getSaveValue(boolean ignoreTimestampNodes) {
            // Each child contributes its own save value, including null ones such as a cleared
            // register or an ignored timestamp node, so the map can hold null entries.
            HashMap<String, Object> hm = new HashMap<>();
            for (Map.Entry<String, MapT> entry : nodesMap.entrySet()) {
                hm.put(entry.getKey(), entry.getValue().getSaveValue(ignoreTimestampNodes));
            }
            // hm is empty only when nodesMap is, because null child values are still stored as
            // entries. EmptyBranchNode uses this hook to save a String instead of an empty map.
            if (hm.isEmpty()) {
                return onGetSaveValueEmpty(hm);
            }
            return hm;
        }

        @Override
        public void forceSetValue(Object value) {
            // Pushes each entry of a save-value map into the child with the same key, skipping
            // casts and Behaviour. Every key in the map must already be registered, or the lookup
            // yields null. Children not named in the map keep their values.
            HashMap<String, Object> hm = (HashMap<String, Object>) value;
            for (Map.Entry<String, Object> entry : hm.entrySet()) {
                nodesMap.get(entry.getKey()).forceSetValue(entry.getValue());
            }
        }

        /**
         * Chooses the value saved when the node has no children; by default this is the empty map
         * itself.
         */
        protected Object onGetSaveValueEmpty(HashMap<String, Object> hm) {
            //override if you want
            return hm;
        }

        /**
         * Returns null for a key that was never registered or was removed.
         */
        public final MapT get(String key) {
            return nodesMap.get(key);
        }
        /**
         * A removed child is no longer loaded or saved with this map.
         */
        public final void removeByKey(String key) {
            nodesMap.remove(key);
        }

        @Override
        public final boolean isEmpty() {
            return nodesMap.isEmpty();
        }

        @Override
        public final int size() {
            return nodesMap.size();
        }
    }

    // Fixed-shape record whose child keys are the toString names of the Key enum. Each factory
    // method creates a child, registers it under that name and returns it, so a subclass can keep
    // a typed handle to the child. Registering the same key again replaces the earlier child in
    // the map.
    public static class BranchNode<Key extends Enum> extends MapNode<JNode> {

        /**
         * Public route into the package-private loadFrom, for callers that already hold a decoded
         * map.
         */
        public final void loadFromMap(HashMap<String, Object> map, JNode.Behaviour behaviour, String cameFrom) {
            this.loadFrom(map, behaviour, cameFrom);
        }

        @Override
        protected void loadFrom(Object generalValue, JNode.Behaviour behaviour, String cameFrom) {
            // Migration runs first and only for a HashMap value, so onHandlePreviousVersion can
            // rename or rewrite entries in place before any child reads them.
            handlePreviousVersion(generalValue);
            if (generalValue == null) {
                //on null every child is asked to load null itself
                for (Map.Entry<String, JNode> entry : nodesMap.entrySet()) {
                    entry.getValue().loadFrom(null, behaviour, cameFrom+entry.getKey()+"/");
                }
            }
            else if (generalValue instanceof String) {
                // A String where a map is expected goes to onLoadFromString, which throws unless
                // overridden, as EmptyBranchNode does for its String save form.
                onLoadFromString((String) generalValue,cameFrom);
            }
            else if (generalValue instanceof Map) {
                Map ObjMap = (Map) generalValue;
                // Only registered keys are read: extra keys in the incoming map are ignored, and a
                // missing key loads null into its child. Example: with children a and b and input
                // {a:1, c:2}, a loads 1, b loads null, and c is dropped.
                for (Map.Entry<String, JNode> entry : nodesMap.entrySet()) {
                    final String key =entry.getKey();
                    try {
                        entry.getValue().loadFrom(ObjMap.get(key), behaviour, cameFrom+key+"/");
                    } catch (Exception e) {
                        // The key is logged before the exception is rethrown, so the failing child
                        // can be identified.
                        AppContext.log("Problem for key: " + key);
                        throw e;
                    }
                }
            }
            else {
                // Any other type, such as a List or a bare number, can't be mapped to named
                // children and is reported together with its path.
                throw new MissingCaseException(this, "I am: " + this.getClass() + " and I'm missing the following case: " + generalValue.getClass(),cameFrom);
            }
        }

        private void handlePreviousVersion(Object ObjMap) {
            if (ObjMap == null)
                return;
            if (ObjMap instanceof HashMap)
                this.onHandlePreviousVersion((HashMap<String, Object>) ObjMap);
        }

        @Override
        public String describeMe() {
            return "BranchNode " +  this.getClass();
        }

        protected void onLoadFromString(String generalValue, String cameFrom) {
            throw new MissingCaseException(this, "I am: " + this.getClass() + " and I'm missing the following case: " + generalValue.getClass(),cameFrom);
        }

        /**
         * Copies child by child through save values, including timestamp nodes, and passes a fixed
         * marker instead of a real path. Behaviour applies as in a normal load, so under replace a
         * null source value clears the target. A key missing from the source raises an exception
         * that is logged, not thrown, and copying continues with the next key.
         */
        public final void copyFrom(BranchNode<Key> copyOfThisBranchOfAnotherType, Behaviour behaviour) {
            for (Map.Entry<String, JNode> entry : nodesMap.entrySet()) {
                String key = entry.getKey();
                final JNode node = entry.getValue();
                //noinspection UnnecessaryLocalVariable
                BranchNode source = copyOfThisBranchOfAnotherType;
                final JNode notNullSource;
                notNullSource = source.get(key);
                try {
                    node.loadFrom(notNullSource.getSaveValue(false), behaviour,"(copyOfSameBranch)/");
                } catch (Exception e) {
                    AppContext.log("Error: no node: " + key + " for node: " + copyOfThisBranchOfAnotherType.getClass());
                    new RuntimeException().printStackTrace();
                }
            }
        }


        /**
         * Registers an Integer register whose loads also accept Long. The initial value is written
         * before registration and may be null.
         */
        public final RegNode<Integer> intReg(Key key, Integer initValue) {
            String reference = key.toString();
            RegNode<Integer> reg = new IntNode(reference);
            reg.write(initValue);
            nodesMap.put(reference, reg);
            return reg;
        }

        /**
         * Same as intReg, but the returned node also carries the specs used for formatting.
         */
        public final NumericNode numericNode(Key key, Integer initValue, NumRegSpecs numRegSpecs) {
            String reference = key.toString();
            NumericNode reg = new NumericNode(reference, numRegSpecs);
            reg.write(initValue);
            nodesMap.put(reference, reg);
            return reg;
        }

        public final RegNode<String> stringReg(Key key, String initValue) {
            String reference = key.toString();
            // onCastFrom only does an unchecked cast here, so a non-String value loads without
            // error and fails only where read() is used as a String.
            RegNode<String> reg = new RegNode<>(reference);
            reg.write(initValue);
            nodesMap.put(reference, reg);
            return reg;
        }

        /**
         * @param initValue will most likely be a Map or a String. if you code it right you can cast to whatever you want.
         */
        public final RegNode<Object> objectReg(Key key, Object initValue) {
            String reference = key.toString();
            RegNode<Object> reg = new RegNode<>(reference);
            reg.write(initValue);
            nodesMap.put(reference, reg);
            return reg;
        }

        public final RegNode<Boolean> boolReg(Key key, Boolean initValue) {
            String reference = key.toString();
            RegNode<Boolean> reg = new RegNode<>(reference);
            reg.write(initValue);
            nodesMap.put(reference, reg);
            return reg;
        }

        /**
         * Unlike the other register factories, this one starts with no value until
         * writeCurrentTimestamp or a load sets one.
         */
        public final TimestampNode timestampReg(Key key) {
            String reference = key.toString();
            TimestampNode reg = new TimestampNode(reference);
            nodesMap.put(reference, reg);
            return reg;
        }
        /**
         * The initial elements are copied in, so later changes to initList don't reach the node; a
         * null list starts it empty.
         */
        public final ArrayListNode<String> arrayListStringNode(Key key, ArrayList<String> initList) {
            ArrayListNode<String> reg = new ArrayListNode<>();
            if (initList!=null)
                reg.val.addAll(initList);
            nodesMap.put(key.toString(), reg);
            return reg;
        }


        public final ArrayListNode<Integer> arrayListIntegerNode(Key key, ArrayList<Integer> initList) {
            // The override turns Long values from the database into Integer; null elements stay as
            // null items in the list.
            ArrayListNode<Integer> reg = new ArrayListNode<Integer>(){
                @Override
                Integer onCastFrom(Object currFromArray) {
                    if (currFromArray == null) {
                        return null;
                    } else if (currFromArray instanceof Long) {
                        return ((Long) currFromArray).intValue();
                    }
                    return (Integer) currFromArray;
                }
            };
            if (initList!=null)
                reg.val.addAll(initList);
            nodesMap.put(key.toString(), reg);
            return reg;
        }

        /**
         * write assigns the initial values to the ChildrenKey constants in ordinal order; passing
         * no values gives an empty array and leaves the map empty. valuesClass decides whether
         * loaded numbers are normalised.
         */
        public final <T extends Number,ChildrenKey extends Enum> EndpointMapNode<T,ChildrenKey> endpointMapNodeNum(Class<T> valuesClass, Key key, Class<ChildrenKey> endPointsKeysClass, T... initValues) {
            EndpointMapNode<T,ChildrenKey> reg = new EndpointMapNode<>(endPointsKeysClass,valuesClass);
            if (initValues!=null)
                reg.write(initValues);
            nodesMap.put(key.toString(), reg);
            return reg;
        }
        public final <ChildrenKey extends Enum> EndpointMapNode<String,ChildrenKey> endpointMapNodeString(Key key, Class<ChildrenKey> endPointsKeysClass, String... initValues) {
            // A null number class turns off numeric normalisation, so loaded values stay as they
            // arrive.
            EndpointMapNode<String,ChildrenKey> reg = new EndpointMapNode<>(endPointsKeysClass,null);
            if (initValues!=null)
                reg.write(initValues);
            nodesMap.put(key.toString(), reg);
            return reg;
        }

        public final ArrayListNode<Double> arrayListDoubleNode(Key key, ArrayList<Double> initList) {
            ArrayListNode<Double> reg = new ArrayListNode<Double>(){
                @Override
                Double onCastFrom(Object currFromArray) {
                    if (currFromArray == null) {
                        return null;
                    }
                    else if (currFromArray instanceof Long) {
                        return ((Long) currFromArray).doubleValue();
                    }
                    else if (!(currFromArray instanceof Double)) {
                        throw new MissingException(BranchNode.this, key, currFromArray);
                    }

                    return (Double) currFromArray;
                }
            };
            if (initList!=null)
                reg.val.addAll(initList);
            nodesMap.put(key.toString(), reg);
            return reg;
        }

        /**
         * The child is built reflectively, so ChildT needs a public no-argument constructor. It is
         * registered as a plain child and loads and saves inline with this branch.
         */
        public <ChildT extends BranchNode> ChildT branch(Key key, Class<ChildT> branchClass) {
            JNode node = JNode.constructWithClassOnly(branchClass);
            nodesMap.put(key.toString(), node);
            return (ChildT) node;
        }
        /**
         * Registers a holder whose child branch exists only once loaded data or getBranch(true)
         * creates it.
         */
        public <ChildT extends BranchNode> SingleBranchHolder<ChildT> singleBranch(Key key, Class<ChildT> branchClass) {
            SingleBranchHolder<ChildT> res = new SingleBranchHolder<>(branchClass);
            nodesMap.put(key.toString(), res);
            return res;
        }
        /**
         * Registers a keyed collection of child branches of one class, whose keys come from the
         * data rather than from an enum.
         */
        public <ChildT extends BranchNode> BranchMapNode<ChildT> branchMap(Key key, Class<ChildT>  branchClass) {
            BranchMapNode<ChildT> node = new BranchMapNode<>(branchClass);
            nodesMap.put(key.toString(), node);
            return node;
        }
        public <ChildT extends BranchNode> BranchArrayNode<ChildT> branchArray(Key key, Class<ChildT> branchClass) {
            BranchArrayNode<ChildT> node = new BranchArrayNode<>(branchClass);
            nodesMap.put(key.toString(), node);
            return node;
        }

        /**
         * Unregisters the child under key and returns it: null if there was none, and a
         * ClassCastException if that child isn't a BranchNode.
         */
        public BranchNode debranch(Key key) {
            return (BranchNode) nodesMap.remove(key.toString());
        }


        /**
         * Migration helper that moves a value from an old key name to newKey's name, overwriting
         * anything already there. The old key is removed even when its value is null.
         */
        protected final void replaceOldTag(HashMap<String, Object> map, String oldTag, Key newKey) {
            Object val = map.remove(oldTag);
            if (val!=null)
                map.put(newKey.toString(), val);
        }


        /**
         * Turns a missing or null string entry into an empty String before the register loads, so
         * the register ends up holding a String rather than null.
         */
        protected void replaceNull_with_emptyString(HashMap<String, Object> map, RegNode<String> reg) {
            Object val = map.get(reg.key);
            if (val == null )
                map.put(reg.key, "");
        }
        /**
         * Converts a list stored under key into a map keyed by enum constant names, reading
         * element i for the constant with ordinal i. Example: ["x","y"] with constants A and B
         * becomes {A:"x", B:"y"}. The list needs at least as many elements as the enum has
         * constants, or an index exception is thrown; values of other types are left alone.
         */
        protected <E extends Enum> void replaceArrayWithMap(HashMap<String, Object> map,Key key, Class<E> enumClass) {
            String s = key.toString();
            Object origArray = map.get(s);
            if (origArray instanceof Object[]) {
                Object[] origArrayT = (Object[]) origArray;
                HashMap<String, Object> theMap = new HashMap<>();
                // The new map is stored before it is filled; because the same object is then
                // filled, the entries still end up in the stored map.
                map.put(s, theMap);
                for (Enum e : enumClass.getEnumConstants()) {
                    theMap.put(e.toString(), origArrayT[e.ordinal()]);
                }
            } else if (origArray instanceof ArrayList) {
                ArrayList origArrayT = (ArrayList) origArray;
                HashMap<String, Object> theMap = new HashMap<>();
                map.put(s, theMap);
                for (Enum e : enumClass.getEnumConstants()) {
                    theMap.put(e.toString(), origArrayT.get(e.ordinal()));
                }
            }
        }


        /**
         * Rewrites the stored value only when EqualHelper.isEqual reports it equal to compare;
         * otherwise the map is untouched.
         */
        protected void replaceValueIfEqual(HashMap<String, Object> map, Key key, Object compare, Object value) {
            String s = key.toString();
            if (EqualHelper.isEqual(compare, map.get(s))) {
                map.put(s, value);
            }
        }

        /**
         * Writes only the one child, at parentRef/key, with timestamp nodes included. The key must
         * be registered, or node is null.
         */
        public void writeSingleChild(Key key, DatabaseReference parentRef) {
            String s = key.toString();
            DatabaseReference child = parentRef.child(s);
            final JNode node = this.nodesMap.get(s);
            child.setValue(node.getSaveValue(false));
        }

        /**
         * override this to handle any previous versions
         * @param map the loaded map, before the children are loaded from it
         */
        protected void onHandlePreviousVersion(HashMap<String, Object> map) {
            //override to handle anything
        }


        /**
         * Thrown by the Double list conversion. The message uses the value's toString and class,
         * so the value can't be null; the caller rules null out before this point.
         */
        private static class MissingException extends RuntimeException {
            public MissingException(BranchNode branchNode, Enum nodeKey, Object currFromArray) {
                super("Missing case, \n" +
                        "(Branch="+branchNode.getClass()+") \n"+
                        "(NodeKey = "+nodeKey.toString()+") \n"+
                        "(Value = "+ currFromArray.toString()+") \n" +
                        "(Class: "+ currFromArray.getClass()+")");
            }
        }
    }

    // When it has no children, this branch saves as an empty String instead of an empty map. On
    // load it accepts that String back, and its forceSetValue does nothing.
    public static class EmptyBranchNode extends BranchNode {

        @Override
        public void forceSetValue(Object value) {

        }

        /**
         * what do we save instead of a Map?
         */
        @Override
        protected final String onGetSaveValueEmpty(HashMap hm) {
            return "";
        }

        /**
         * A string value is accepted and ignored.
         */
        @Override
        protected final void onLoadFromString(String generalValue, String cameFrom) {
        }
    }
    // Checked exception thrown by EndpointMapNode.readTo when the map holds no entries.
    public static class OptionalDataNotFoundException extends Exception {
    }
    // Flat map from each Keys constant name to a value, saved directly as that map. The enum's
    // ordinal order gives a fixed positional order for write and readTo.
    public static class EndpointMapNode<T,Keys extends Enum> extends ParentNode {
        /**
         * getSaveValue returns this map itself rather than a copy, so whoever receives the save
         * value shares the live map.
         */
        private final HashMap<String, T> epMap = new HashMap<>();
        public  final Class<Keys>   keys;
        /**
         * Integer or Double turns on normalisation of loaded numbers; null or any other class
         * leaves loaded values untouched.
         */
        @Nullable
        private final Class<? extends Number> numberClass;

        EndpointMapNode(Class<Keys> keys, @Nullable Class<? extends Number> numberClass) {
            this.keys = keys;
            this.numberClass = numberClass;
        }

        @Override
        public Object getSaveValue(boolean willStash) {
            return epMap;
        }

        @Override
        public void forceSetValue(Object value) {
            this.epMap.clear();
            this.epMap.putAll((HashMap<String, T>) value);
        }

        @Override
        void loadFrom(Object generalValue, Behaviour behaviour, String cameFrom) {
            // Under merge_mine, incoming entries overwrite those with the same name and all other
            // entries are kept.
            if (behaviour == Behaviour.replace) {
                epMap.clear();
            }
            if (generalValue != null) {
                // Only a HashMap is accepted; any other non-null type, including a List, throws
                // MissingCaseException.
                if (generalValue instanceof HashMap) {
                    this.epMap.putAll((HashMap<String, T>) generalValue);
                }
                else {
                    throw new MissingCaseException(this, generalValue,cameFrom);
                }
                // Only Integer- and Double-typed maps are normalised. The database hands whole
                // numbers back as Long, so each value not of that class is converted with intValue
                // or doubleValue, e.g. 42L becomes 42.
                // Values are collected first and rewritten after the scan so the map isn't written
                // while it is being iterated. A non-null value that is not a Number throws
                // ClassCastException here.
                final Class<? extends Number> numberClass1 = this.numberClass;
                if (Integer.class == numberClass1 || Double.class == numberClass1) {
                    final HashSet<Map.Entry<String, T>> remove = new HashSet<>();
                    for (Map.Entry<String, T> entry : this.epMap.entrySet()) {
                        if (entry.getValue() == null) {
                            continue;
                        }
                        else if (numberClass1.isInstance(entry.getValue())) {
                            continue;
                        }
                        remove.add(entry);
                    }
                    for (Map.Entry<String, T> entry : remove) {
                        final String key = entry.getKey();
                        final Number value = (Number) entry.getValue();
                        final Number put;
                        if (Integer.class == numberClass1) {
                            put = value.intValue();
                        } else {
                            put = value.doubleValue();
                        }
                        this.epMap.put(key, (T) put);
                    }
                }
            }
        }

        @Override
        public boolean isEmpty() {
            return epMap.isEmpty();
        }

        @Override
        public int size() {
            return epMap.size();
        }

        /**
         * Assigns values to enum constants by position: the first value to ordinal 0, and so on.
         * Fewer values than constants leaves the later keys as they were; more values than
         * constants throws ArrayIndexOutOfBoundsException.
         */
        public void write(T... curve) {
            Keys[] enumConstants = this.keys.getEnumConstants();
            int i = 0;
            for (T key : curve) {
                Keys enumConstant = enumConstants[i++];
                this.epMap.put(enumConstant.toString(), key);
            }
        }

        /**
         * Appends one element per enum constant in ordinal order, with null for any constant that
         * has no entry, and doesn't clear the list first. Example: constants A, B, C with map
         * {A:1, C:3} append [1, null, 3]. An empty map throws instead of appending nulls.
         */
        public void readTo(ArrayList<T> list) throws OptionalDataNotFoundException {
            if (this.epMap.isEmpty())
                throw new OptionalDataNotFoundException();
            for (Keys k : keys.getEnumConstants()) {
                final T t = this.epMap.get(k.toString());
                list.add(t);
            }
        }

        @Override
        public String describeMe() {
            return "EndpointMapNode";
        }
    }

    // Optional single child branch: it saves as null when absent, and the branch is created on
    // demand when data arrives or getBranch(true) is called.
    public static class SingleBranchHolder<T extends BranchNode> extends ParentNode {
        private final SimpleHolder<T> holder = new SimpleHolder<>();
        private final Class<T> branchClass;
        public SingleBranchHolder(Class<T> branchClass) {
            this.branchClass = branchClass;
        }

        @Override
        public Object getSaveValue(boolean ignoreTimestampNodes) {
            final T read = holder.read();
            if (read == null) {
                return null;
            }
            return read.getSaveValue(ignoreTimestampNodes);
        }

        @Override
        public void forceSetValue(Object value) {
            new Exception("Warning, I'm not sure this is very safe").printStackTrace();
            // A null value removes the branch; otherwise a freshly built branch receives the value
            // and replaces any branch already held.
            if (value == null) {
                holder.write(null);
            }
            else {
                T val = JNode.constructWithClassOnly(branchClass);
                val.forceSetValue(value);
                holder.write(val);
            }

        }

        @Override
        public String describeMe() {
            return "SingleBranchHolder "+getClass();
        }

        @Override
        void loadFrom(Object value, Behaviour behaviour, String cameFrom) {
            // A non-null value creates the branch if it is missing. A null value drops an existing
            // branch whatever the Behaviour, so even merge_mine removes it. An existing branch is
            // reused, so under merge_mine the new data is merged into it.
            if (value != null && !holder.hasValue())  {
                holder.write(JNode.constructWithClassOnly(branchClass));
            }
            else if (value == null && holder.hasValue()) {
                holder.write(null);
            }
            if (value != null) {
                holder.read().loadFrom(value,behaviour,cameFrom);
            }
        }

        @Override
        public boolean isEmpty() {
            return holder.read() == null;

        }

        @Override
        public int size() {
            return holder.read()==null?0:1;
        }

        /**
         * Always installs a freshly built branch and drops any branch already held.
         */
        private T linkVal() {
            T theNewGuy_ = JNode.constructWithClassOnly(branchClass);
            holder.write(theNewGuy_);
            return theNewGuy_;
        }

        /**
         * @param createNew when true, if branch is not already present then a new branch will be created
         */
        public T getBranch(boolean createNew) {
            final T read = holder.read();
            // Creates a branch only when asked and none is held; with createNew false the result
            // may be null.
            if (createNew && isEmpty()) {
                return this.linkVal();
            }
            else {
                return read;
            }
        }
        /**
         * Detaches and returns the held branch, leaving the holder empty so that it saves as null.
         */
        public T unBranch() {
            final T t = holder.read();
            this.holder.write(null);
            return t;
        }
    }


    // Map of child branches of one class under keys taken from the data, such as push keys. The
    // loader ignores the key and builds a new branch reflectively for each entry.
    public static class BranchMapNode<T extends BranchNode> extends MapNode<T> {
        private final SimpleExtractor<T, String> loader;

        public BranchMapNode(final Class<T> branchClass) {
            super();
            loader =  new SimpleExtractor<T, String>() {
                @Override
                public T extract(String whateverObject) {
                    return JNode.constructWithClassOnly(branchClass);
                }
            };
        }

        /* shares the other map's child nodes instead of copying them */

        public final void copyFrom(BranchMapNode<T> copyOfThisBranchOfAnotherType) {
            // Previous children are dropped first, so only the source's keys remain, and later
            // edits to a shared child show through both maps.
            nodesMap.clear();
            nodesMap.putAll(copyOfThisBranchOfAnotherType.nodesMap);
        }

        @Override
        void loadFrom(Object generalValue, Behaviour behaviour, String cameFrom) {
            // Under replace, all children are discarded first. Under merge_mine, each incoming key
            // still gets a newly built child that replaces any existing one, so existing children
            // are not merged into.
            if (behaviour == Behaviour.replace) {
                nodesMap.clear();
            }
            if (generalValue != null) {
                //switch to a hashmap if from array
                if (generalValue instanceof ArrayList) {
                    // A list's indices become keys and its null slots are skipped. Example: [null,
                    // a, b] becomes {"1": a, "2": b}.
                    ArrayList genArray = (ArrayList) generalValue;
                    HashMap<String,Object> newMap = new HashMap<>();
                    for (int i = 0; i < genArray.size(); i++) {
                        String key = String.valueOf(i);
                        Object value = genArray.get(i);
                        if (value != null){
                            newMap.put(key, value);
                        }
                    }
                    generalValue = newMap;
                }
                if (!(generalValue instanceof Map)) {
                    throw new MissingCaseException(this, generalValue,cameFrom);
                }
                Map<String,Object> genMap = (Map<String,Object>) generalValue;
                for (Map.Entry<String,Object> entry : genMap.entrySet()) {
                    final String key = entry.getKey();
                    final Object val = entry.getValue();
                    final BranchNode childNode = loader.extract(key);
                    childNode.loadFrom(val, behaviour,cameFrom+key+"/");
                    this.linkChild(key,(T)childNode);
                }
            }
        }

        @Override
        public String describeMe() {
            return "BranchArrayNode "+getClass();
        }

        public final void linkChild(String key, T theChildNode) {
            this.nodesMap.put(key, theChildNode);
        }
        /**
         * Creates and registers an empty child under key, replacing any child already there.
         */
        public final T linkNewChild(String key) {
            BranchNode newGuy = loader.extract(key);
            this.linkChild(key,(T)newGuy);
            return (T) newGuy;
        }

        /**
         *
         * @param pushToRef the reference under which the new child key is pushed
         * @return a BranchAdapter that allows you to interact with the newly pushed branch. "When in doubt, just write it back." writing back will make a set of the branch so no need to rewrite anything from the child.
         */
        public final BranchAdapter<T> pushNewChild(DatabaseReference pushToRef) {
            // push() only generates a unique key on the client and writes nothing. The new child
            // is linked into this map under that key, and the adapter pairs it with pushToRef.
            String pushKey = pushToRef.push().getKey();
            return new BranchAdapter<T>(pushToRef, pushKey,linkNewChild(pushKey));
        }

        /**
         * These are live views of nodesMap, so removing through them also removes children from
         * this node.
         */
        public final Collection<T> values() {
            return this.nodesMap.values();
        }
        public final Set<Map.Entry<String,T>> entrySet() {
            return this.nodesMap.entrySet();
        }
        public final Set<String> keySet() {
            return this.nodesMap.keySet();
        }

        public final void clear() {
            this.nodesMap.clear();
        }



    }

    // Ordered list of child branches of one class, saved as a list that follows nodesList order.
    public static class BranchArrayNode<T extends BranchNode> extends ParentNode {
        public final ArrayList<T> nodesList = new ArrayList<>();
        private final Class<T> branchClass;

        protected BranchArrayNode(Class<T> branchClass) {
            this.branchClass = branchClass;
        }

        @Override
        public Object getSaveValue(boolean ignoreTimestampNodes) {
            ArrayList<Object> list = new ArrayList<>();
            for (BranchNode branchNode : nodesList) {
                list.add(branchNode.getSaveValue(ignoreTimestampNodes));
            }
            return list;
        }

        @Override
        public void forceSetValue(Object value) {
            this.nodesList.clear();
            for (Object datum : (LinkedList) value) {
                final T branchNode = JNode.constructWithClassOnly(this.branchClass);
                this.nodesList.add(branchNode);
                branchNode.forceSetValue(datum);
            }
        }

        @Override
        public String describeMe() {
            return "BranchArray "+getClass();
        }

        @Override
        void loadFrom(Object generalValue, Behaviour behaviour, String cameFrom) {
            // Under replace the list is cleared first. Under merge_mine, loaded items are appended
            // after the existing ones, so loading the same data twice gives duplicates.
            if (behaviour == Behaviour.replace) {
                this.nodesList.clear();
            }
            if (generalValue != null) {
                //switch to a list of the values if from a hashmap
                if (generalValue instanceof HashMap) {
                    // A map's values are taken in HashMap iteration order, not key order, and
                    // their keys are discarded.
                    generalValue = new ArrayList<>(((HashMap<String, Object>) generalValue).values());
                }
                if (!(generalValue instanceof ArrayList)) {
                    throw new MissingCaseException(this, generalValue,cameFrom);
                }
                ArrayList<Object> genArray = (ArrayList<Object>) generalValue;
                //noinspection Convert2streamapi
                for (Object o : genArray) {
                    BranchNode newGuy = JNode.constructWithClassOnly(this.branchClass);
                    this.nodesList.add((T) newGuy);
                    // The index is taken after adding, so paths count from 1, and under merge_mine
                    // they continue after the existing items.
                    String where = cameFrom + String.valueOf(this.nodesList.size()) + "/";
                    newGuy.loadFrom(o, behaviour, where);
                }
            }

        }


        @Override
        public boolean isEmpty() {
            return this.nodesList.isEmpty();
        }

        @Override
        public int size() {
            return nodesList.size();
        }

        /**
         * Appends a freshly built branch at the end of the list and returns it.
         */
        public T linkNewChild() {
            final T t = JNode.constructWithClassOnly(this.branchClass);
            this.nodesList.add(t);
            return t;
        }

        public void clear() {
            nodesList.clear();
        }
    }

    // Uses the public no-argument constructor. A non-static inner class has none, because its
    // constructor takes the outer instance, which is why the message asks about static classes.
    // Reflection failures are printed and then replaced by a RuntimeException, so null is never
    // returned.
    public static <ChildT extends BranchNode> ChildT constructWithClassOnly(Class<ChildT> childClass) {
        try {
            return childClass.getConstructor().newInstance();
        } catch (NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
            e.printStackTrace();
        }
        throw new RuntimeException(childClass.toString()+"\nAre you sure this class is Static or Top-Level? (It MUST be)");
    }


    // Object-typed register that holds either the server timestamp placeholder before a save or
    // the number loaded back afterwards.
    public static class TimestampNode extends RegNode<Object> {
        private TimestampNode(String key) {
            super(key);
        }

        public final void writeCurrentTimestamp() {
            // ServerValue.TIMESTAMP is a placeholder that the database server replaces with its
            // own time in milliseconds when the value is written; locally the placeholder stays
            // until the next load.
            this.write(ServerValue.TIMESTAMP);
        }
        /**
         * Returns null unless a Long or an Integer is held, for example while the placeholder is
         * still stored.
         */
        public final Long readTimestamp() {
            Object read = super.read();
            if (read instanceof  Long) {
                return (Long) read;
            }
            else if (read instanceof Integer){
                return ((Integer) read).longValue();
            }
            return null;
        }

        @Override
        public Object getSaveValue(boolean ignoreTimestampNodes) {
            // With ignoreTimestampNodes true this node saves as null, so a containing map keeps
            // the key with a null entry.
            return ignoreTimestampNodes?null:super.getSaveValue(false);
        }
    }

    // Leaf holding one value of type T, saved as it is and loaded through onCastFrom.
    public static class RegNode<T> extends JNode implements SimpleAccess<T> {
        public final String key;

        public RegNode(String key) {
            this.key = key;
        }

        @Override
        public String describeMe() {
            return "RegNode "+key;
        }

        private T val;

        public final T read() {
            return val;
        }

        public final void write(T value) {
            this.val = value;
        }

        @Override
        final void loadFrom(Object generalValue, Behaviour behaviour,String cameFrom) {
            // A null clears the value under replace and keeps it under merge_mine; non-null values
            // pass through onCastFrom under either Behaviour.
            if (generalValue == null && behaviour == Behaviour.replace) {
                this.val = null;
            } else if (generalValue !=null)
                this.val = onCastFrom(generalValue);
        }

        /**
         * Returns the held object itself, so a mutable value is shared with the caller.
         */
        public T getSaveValue(boolean ignoreTimestampNodes) {
            return read();
        }

        /**
         * Unlike loadFrom, this stores the value without onCastFrom and without regard to
         * Behaviour.
         */
        @Override
        public void forceSetValue(Object value) {
            this.val = (T) value;
        }

        /**
         * The default is an unchecked cast, which erasure turns into no runtime check; IntNode
         * overrides it to convert Long values.
         */
        protected T onCastFrom(Object generalValue) {
            return (T) generalValue;
        }

        /**
         * @return read()!=null && read().length()>0
         */
        public final boolean hasNonEmptyStringVal() {
            final T read = read();
            //noinspection SimplifiableIfStatement
            return read != null && read instanceof String && !((String) read).isEmpty();
        }
        /**
         * True for null, for any value that isn't a String, or for an empty String; for example, a
         * held Integer 5 counts as empty.
         */
        public final boolean isEmpty() {
            final T read = read();
            //noinspection SimplifiableIfStatement
            return read == null || !(read instanceof String) || ((String) read).length() == 0;
        }

        /**
         * Example: "abc" passes with minLength 3 but not with 4, and a value that isn't a String
         * always fails.
         */
        public final boolean hasNonEmptyStringVal(int minLength) {
            final T read = read();

            return read != null && read instanceof String && ((String) read).length() >= minLength;
        }

        /**
         * Shares the same value object with a rather than copying it.
         */
        public final void copyFrom(RegNode<T> a) {
            this.write(a.read());
        }
        /**
         * The cast is unchecked, so a value of a different type is stored without any error.
         */
        public final void uncheckedCopy(RegNode<?> regNode) { this.write((T) regNode.read()); }
    }

    // Leaf list of plain values, saved as a list. The held list is private, and callers receive
    // copies or get elements appended to their own lists.
    public  static class ArrayListNode<T> extends JNode {
        private final ArrayList<T> val = new ArrayList<>();

        @Override
        void loadFrom(Object generalValue, Behaviour behaviour, String cameFrom) {
            if (behaviour == Behaviour.replace) {
                this.val.clear();
            }
            if (generalValue != null) {
                // Any List is accepted, and each element goes through onCastFrom, which converts
                // Long values in the Integer and Double variants. A non-null value that isn't a
                // List throws MissingCaseException.
                if (generalValue instanceof List) {
                    List l = (List) generalValue;
                    for (Object o : l) {
                        final T t = this.onCastFrom(o);
                        this.val.add(t);
                    }
                }
                else {
                    throw new MissingCaseException(this,generalValue.getClass(),cameFrom);
                }
            }

        }

        @Override
        public String describeMe() {
            return "ArrayListNode";
        }

        /**
         * Returns a copy, so changes to the saved value don't reach the node.
         */
        public ArrayList<T> getSaveValue(boolean ignoreTimestampNodes) {
            return new ArrayList<>(val);
        }

        @Override
        public void forceSetValue(Object value) {
            this.val.clear();
            this.val.addAll((ArrayList<T>) value);
        }


        /**
         * Copies the element references from a into this list, replacing what it held; a keeps its
         * own list.
         */
        public final void copyFrom(ArrayListNode<T> a) {
            this.val.clear();
            this.val.addAll(a.val);
        }



        /**
         * A null list just empties the node.
         */
        public final void write(ArrayList<T> list) {
            this.val.clear();
            if (list!=null)
                this.val.addAll(list);
        }
        /**
         * Appends the elements to the caller's list without clearing it first.
         */
        public final void read(ArrayList<T> list) {
            list.addAll(val);
        }
        public final void clear() {
            val.clear();
        }
        public final void add(T item) {
            this.val.add(item);
        }
        public ArrayList<T> readCopy() {
            return new ArrayList<>(val);
        }

        /**
         * @return the number of stored items
         */
        public int size(){
            return val.size();
        }

        /**
         * Package-private hook that the Integer and Double list factories in BranchNode override.
         */
        T onCastFrom(Object currFromArray) {
           return (T) currFromArray;
        }

        /**
         * item has type T, so this resolves to remove(Object) even when T is Integer; it removes
         * the first equal element by value, never by index.
         */
        public void remove(T item) {
            val.remove(item);
        }
    }

}
