/*
 * Joins a project location's street, city, state and country into one comma-separated address
 * line.
 */
package net.priveno.focusapp.ui.pages.profile;

import Helpers.StringsHelper;

import java.util.LinkedList;

import net.priveno.focusapp.registersManagement.Json.ProjectData.ProjectDataJson;

class NodesHelper {

    public static String extractAddressString(final ProjectDataJson.Info.Location aLoc) {
        String street, city, state, country;

        street = aLoc.street.read();
        city = aLoc.city.read();
        state = aLoc.state.read();
        country = aLoc.country.read();

        StringBuilder b = new StringBuilder("");
        // Without a street the result is null. The street itself is always included, even when
        // empty, while city, state and country are skipped if they are empty or null.
        if (street == null) return null;
        else {
            LinkedList<String> pending = new LinkedList<>();
            pending.add(street);
            if (StringsHelper.hasString__notEmpty(city))
                pending.add(city);
            if (StringsHelper.hasString__notEmpty(state))
                pending.add(state);
            if (StringsHelper.hasString__notEmpty(country))
                pending.add(country);


            // A separator follows every part except the last. For example, street "A", empty city,
            // state "B" and country "C" give "A, B, C".
            while (!pending.isEmpty()) {
                boolean last = pending.size() == 1;

                String write = pending.removeFirst();
                b.append(write);
                if (!last)
                    b.append(", ");
            }

            return b.toString();
        }
    }
}
