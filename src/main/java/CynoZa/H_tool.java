/*
 * Calls setVertical on a node and returns the same typed node so calls can chain.
 */
package CynoZa;

import net.priveno.focusapp.ui.tools.ProList.H_node;

public class H_tool {
    public static <T extends H_node> T vertical(final T horizontalNode) {
        horizontalNode.setVertical();
        return horizontalNode;
    }
}
