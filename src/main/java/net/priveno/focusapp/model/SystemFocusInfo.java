/*
 * Holds a system's network view position, system view size and background path, and copies them to
 * and from a Sys_JSON node. Both points start at (-1,-1). Because the fields are final, load_local
 * changes them in place rather than replacing them. A missing position makes loading fail, while a
 * missing size is tolerated.
 */
package net.priveno.focusapp.model;

import android.graphics.Point;

import java.util.ArrayList;

import net.priveno.focusapp.registersManagement.Json.DevDescs.Sys_JSON;
import net.priveno.focusapp.registersManagement.Json.Tools2.JNode;

public class SystemFocusInfo {

    public Object backgroundFilePath;

    public final Point networkViewPosition;
    public final Point systemViewSize;

    SystemFocusInfo() {
        this.networkViewPosition =new Point (-1,-1) ;
        this.systemViewSize = new Point (-1,-1) ;
        backgroundFilePath = null;
    }

    public final void save_local(Sys_JSON systemJson) {
        systemJson.networkViewPosition.write(
                new Integer[]{ networkViewPosition.x, networkViewPosition.y } );
        systemJson.systemViewSize.write(
                new Integer[]{ systemViewSize.x , systemViewSize.y } );
    }

    public final void load_local(Sys_JSON systemJson) {
        ArrayList<Integer> list = new ArrayList<>();
        try {
            systemJson.networkViewPosition.readTo(list);
        } catch (JNode.OptionalDataNotFoundException ex) {
            // A missing position is turned into an unchecked exception that aborts the load before
            // the background is read.
            throw new RuntimeException();
        }
        // The list must hold at least two entries: index 0 is x and index 1 is y.
        networkViewPosition.set(list.get(0),list.get(1));
        backgroundFilePath = systemJson.background.read();

        ArrayList<Integer> list2 = new ArrayList<>();
        try {
            systemJson.systemViewSize.readTo(list2);
            systemViewSize.set(list2.get(0),list2.get(1));
        } catch (JNode.OptionalDataNotFoundException ex) {
        }
    }

}
