/*
 * Describes a system as a JSON branch: a master address, a list of slave addresses, a name, an x/y
 * position map, a width/height size map and an untyped background value. Static helpers locate the
 * "data/systems" child of a project reference in Firebase Realtime Database and create new child
 * keys there. When older data is handled, legacy keys are renamed, a master value of 0 becomes
 * null, and array-form position and size values are converted to maps keyed by the two public
 * enums.
 */
package net.priveno.focusapp.registersManagement.Json.DevDescs;

import com.google.firebase.database.DatabaseReference;

import java.util.HashMap;

import net.priveno.focusapp.registersManagement.Json.Tools2.JNode;
import net.priveno.focusapp.ui.pages.profile.ProfileData;

public class Sys_JSON extends JNode.BranchNode<Sys_JSON.DevTags>  {

    public final JNode.RegNode<Integer> master_addr = intReg(DevTags.master,null);
    public final JNode.ArrayListNode<Integer> slavesAddrs = arrayListIntegerNode(DevTags.slaves,null);
    public final JNode.RegNode<String> sysName = stringReg(DevTags.name,"UNNAMED_SYS");
    public final JNode.EndpointMapNode<Integer, NetworkViewPositionKeys> networkViewPosition =  endpointMapNodeNum(Integer.class,DevTags.netViewPos,NetworkViewPositionKeys.class,new Integer[]{-1,-1});
    public final JNode.EndpointMapNode<Integer,SystemViewSizeKeys> systemViewSize =  endpointMapNodeNum(Integer.class,DevTags.viewSize,SystemViewSizeKeys.class,new Integer[]{});
    public final JNode.RegNode<Object> background = objectReg(DevTags.background,null);


    /**
     * Built fresh from the project id on each call; newKey depends on it to create keys under the
     * same location.
     */
    public static DatabaseReference parentFbRef(String prjId){
        return ProfileData.ref_project(prjId).child("data/systems");
    }

    /**
     * push() on a DatabaseReference generates a new unique, time-ordered child key on the client
     * without writing any data, so only the key string comes back.
     */
    public static String newKey(String prjId){
        return parentFbRef(prjId).push().getKey();
    }



    /**
     * Order matters: master_addr is renamed to master before the value check runs on master, so a
     * legacy master_addr of 0 first moves to master and is then replaced by null.
     */
    @Override
    protected void onHandlePreviousVersion(HashMap<String, Object> data) {
        replaceOldTag(data,"master_addr",DevTags.master);
        replaceOldTag(data,"slaves_addrs",DevTags.slaves);
        replaceValueIfEqual(data,DevTags.master,0,null);
        replaceArrayWithMap(data,DevTags.netViewPos,NetworkViewPositionKeys.class);
        replaceArrayWithMap(data,DevTags.viewSize,SystemViewSizeKeys.class);
    }

    public enum NetworkViewPositionKeys{x , y}
    public enum SystemViewSizeKeys{width,height}

    enum DevTags {

        master,
        slaves,
        name,
        netViewPos,
        viewSize,
        background,
    }
}
