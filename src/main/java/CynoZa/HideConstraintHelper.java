/*
 * Combines hide rules for node lists: applyTo passes the collection to each HideCondition in
 * argument order.
 */
package CynoZa;

import Helpers.SimpleReader;

import java.util.Collection;

import net.priveno.focusapp.ui.tools.ProList.H_node;
import net.priveno.focusapp.ui.tools.ProList.HideCondition;

public class HideConstraintHelper {
    public static void applyTo(Collection<H_node> ns, HideCondition... hideConstraints) {
        for (HideCondition c : hideConstraints)
            c.applyTo__NT(ns);
    }

    @SafeVarargs
    public static HideCondition concatConstraints__NT(final SimpleReader<Boolean>... hideConstraints) {
        return new HideCondition() {
            @Override
            public boolean shouldHide() {
                // Null readers and null or false results are skipped, so the combined condition
                // hides only when at least one reader returns TRUE; with no readers it never
                // hides.
                for (SimpleReader<Boolean> s : hideConstraints)
                    if (s != null && Boolean.TRUE.equals(s.read()))
                        return true;

                return false;
            }
        };
    }

}
