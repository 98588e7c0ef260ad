/*
 * Map-style choice nodes for country, state and profession, each built from a Firebase
 * DataSnapshot. In each snapshot the child keys are codes and the display names sit under an
 * uppercased language code from AppContext.getProperLocale. The state node reads the chosen
 * country every time, so its choices follow the country and it is shown only for US and CA. A
 * separate button geocodes the location's address into latitude and longitude and marks itself
 * done once coordinates exist.
 */
package net.priveno.focusapp.ui.pages.profile;

import Helpers.S;
import Helpers.SimpleAccess;
import Helpers.SimpleHolder;
import Helpers.SimpleReader;

import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.widget.ImageView;

import com.google.firebase.database.DataSnapshot;

import java.io.IOException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import net.priveno.focusapp.R;
import net.priveno.focusapp.registersManagement.Json.ProjectData.ProjectDataJson;
import net.priveno.focusapp.ui.tools.ActivityPriveNo.Activity_PriveNo;
import net.priveno.focusapp.ui.tools.ProList.AppSpecific.H_mapFashion;
import net.priveno.focusapp.ui.tools.ProList.H_button;
import net.priveno.focusapp.ui.tools.ProList.StdDisplayCondition;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;

public class CommonLocationNodes {
    
    public static class H_selCountry extends H_mapFashion {
        public H_selCountry(final SimpleAccess<String> countryReader, final DataSnapshot countries_snapshot) {
            super(S.getString(R.string.country, S.F.C1), countryReader, countries_snapshot, new Fetcher() {

                @Override
                protected void getAllChoicesKeys(List<String> keysToFill) {
                    for (DataSnapshot country : countries_snapshot.getChildren()) {
                        keysToFill.add(country.getKey());
                    }

                    // US sorts first, then CA, then every other key by its localized name using a
                    // collator for the default locale. For example, keys FR, CA, US, DE become US,
                    // CA, and then DE and FR ordered by their names in that language.
                    Collections.sort(keysToFill,new Comparator<String>() {
                        Collator collator = Collator.getInstance(Locale.getDefault());
                        @Override
                        public int compare(String o1, String o2) {
                            //put US and Canada first (always)
                            if (o1.equals("US")) return -1;
                            if (o2.equals("US")) return 1;
                            if (o1.equals("CA") && !o2.equals("US")) return -1;
                            if (o2.equals("CA") && !o1.equals("US")) return 1;
                            return collator.compare(onFetchName(o1), onFetchName(o2));
                        }
                    });
                }

                @Override
                protected String onFetchName(String key) {
                    String lang = AppContext.getProperLocale().toUpperCase();
                    // Returns null when the country has no name under that language key, since
                    // getValue on an absent child yields null.
                    return countries_snapshot.child(key).child(lang).getValue(String.class);
                }
            });
        }
    }

    public static class H_selState extends H_mapFashion {

        H_selState(final SimpleReader<String> countryReader, final SimpleAccess<String> stateReader, final DataSnapshot loadedStatesLib) {
            super(S.getString(R.string.state, S.F.C1),stateReader,loadedStatesLib,new Fetcher() {
                @Override
                protected void getAllChoicesKeys(List<String> keysToFill) {

                    // The country is read on each call, so changing it changes the state list
                    // offered next time.
                    for(DataSnapshot snap: loadedStatesLib.child(countryReader.read()).getChildren()) {
                        keysToFill.add(snap.getKey());
                    }
                }

                @Override
                protected String onFetchName(String key) {
                    String lang = AppContext.getProperLocale().toUpperCase();
                    return loadedStatesLib.child(countryReader.read()).child(key).child(lang).getValue(String.class);
                }
            });

            addDisplayCondition(new StdDisplayCondition.ShowCondition() {
                @Override
                protected boolean shouldShow() {
                    // The country code is uppercased before comparing, so "us" or "ca" also show
                    // the node.
                    String country = countryReader.read().toUpperCase();
                    return "CA".equals(country) || "US".equals(country);
                }
            });
        }
        @Override
        protected boolean allowUserToInput_unspecified(SimpleHolder<String> validatorOut) {
            // An unspecified state is allowed and is stored as an empty string.
            validatorOut.write("");
            return true;
        }
    }

    public static class H_selProfession extends H_mapFashion {

        H_selProfession(SimpleAccess<String> professionReader, final DataSnapshot loadedProfessionsLib) {
            super(S.getString(R.string.profession, S.F.C1), professionReader, loadedProfessionsLib, new Fetcher() {
                @Override
                protected void getAllChoicesKeys(List<String> keysToFill) {

                    for(DataSnapshot snap: loadedProfessionsLib.getChildren()) {
                        keysToFill.add(snap.getKey());
                    }
                    // A null key is appended after all professions as the not-available choice;
                    // onFetchName turns it into the localized label.
                    keysToFill.add(null);
                }

                @Override
                protected String onFetchName(String key) {
                    if (key==null) {
                        return S.getString(R.string.notAvailable__as_na);
                    } else {
                        String lang = AppContext.getProperLocale().toUpperCase();
                        return loadedProfessionsLib.child(key).child(lang).getValue(String.class);
                    }
                }
            });
        }
    }


    public static class H_addressLookup extends H_button {

        private final ProjectDataJson.Info.Location location;

        public H_addressLookup(ProjectDataJson.Info.Location location) {
            super(S.getString(R.string.addressLookup, S.F.C1),null);
            this.location = location;
        }

        @Override
        public void handleRightButtonDecoration(ImageView rightButton) {
            // Done means the coordinates list is non-empty; the check icon is then shown tinted
            // green, and otherwise the button is invisible.
            boolean isDone = !this.location.coordinates.readCopy().isEmpty();
            rightButton.setVisibility(isDone?View.VISIBLE:View.INVISIBLE);
            if (isDone) {
                rightButton.setImageResource(R.drawable.check_44x44);
                rightButton.setColorFilter(rightButton.getResources().getColor(R.color.green_oc));
            }
        }

        @Override
        protected void onClicked() {
            // Coordinates are cleared first, so a failed lookup leaves them null rather than
            // keeping the previous result.
            location.coordinates.write(null);

            Geocoder coder = new Geocoder(Activity_PriveNo.get());
            List<Address> address = new LinkedList<>();
            String query = NodesHelper.extractAddressString(location);
            // At most one match is requested; an IOException is swallowed, which leaves the
            // address list empty.
            try {
                // May throw an IOException
                address.addAll(coder.getFromLocationName(query, 1));
            } catch (IOException ex) {
            }

            ArrayList<Double> latlng = new ArrayList<>();
            // Latitude is stored first and longitude second, taken from the single best match.
            if (address.size() > 0) {
                latlng.add(address.get(0).getLatitude());
                latlng.add(address.get(0).getLongitude());
            }
            if (!latlng.isEmpty()) {
                location.coordinates.write(latlng);
            } else {
                latlng.clear();
            }
            // Tells the hierarchy that a register changed, so the done decoration is redrawn with
            // the new coordinates.
            getHierarchyManager().updateUponRegisterChange();
        }
    }
}
