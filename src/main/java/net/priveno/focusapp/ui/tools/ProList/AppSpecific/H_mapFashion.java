/*
 * Shows a register holding a string key as the name a Fetcher finds for it, and lets the user pick
 * another key from a dropdown. On click, the Fetcher lists the keys, and an optional extra key can
 * go first. Each choice is labelled with its fetched name, and picking one writes that key to the
 * register and then asks the hierarchy manager to update. The snapshot is never read for values:
 * it only decides whether the dropdown opens, and whether it offers a single "empty" choice. An
 * undefined register is drawn in italics.
 */
package net.priveno.focusapp.ui.tools.ProList.AppSpecific;

import Helpers.ArraysHelper;
import Helpers.S;
import Helpers.SimpleAccess;
import Helpers.SimpleHolder;
import Helpers.StringsHelper;

import android.graphics.Typeface;

import com.google.firebase.database.DataSnapshot;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.priveno.focusapp.R;
import net.priveno.focusapp.ui.tools.ProList.H_node;
import net.priveno.focusapp.ui.tools.ProList.ScrollViewPL;
import net.priveno.focusapp.ui.tools.Tools.SpinnerPriveno.NativeDDL;
import net.priveno.focusapp.ui.tools.Tools.SpinnerPriveno.SelInfo;

public class H_mapFashion extends H_node<String> {


    /**
     * Subclasses list the keys and turn a key into a name; fetch wraps them so an empty key or a
     * failed lookup yields the unspecified text.
     */
    public abstract static class Fetcher {

        /**
         * Example: a null or empty key returns onGetUnspecifiedVal without calling onFetchName,
         * and an exception thrown by onFetchName is printed and also returns that text.
         */
        private String fetch(String key) {

            if (StringsHelper.isEmpty(key))
                return onGetUnspecifiedVal();


            try {

                return onFetchName(key);
            } catch (Exception e) {
                e.printStackTrace();

                return onGetUnspecifiedVal();
            }
        }

        protected String onGetUnspecifiedVal() {
            return S.getString(R.string.unspecified, S.F.C1);
        }

        /**
         * dst arrives empty from onClicked, and the order written here is the dropdown order.
         */
        protected abstract void getAllChoicesKeys(List<String> dst);// keys will be used to fetch names.

        protected abstract String onFetchName(String key);

    }


    private final SimpleAccess<String> reg;
    /**
     * Only checked for null and for a zero child count in onClicked.
     */
    private final DataSnapshot lib;
    private final Fetcher fetcher;

    /**
     * Drives the italic typeface in onGetRecommendedValueTypeface.
     */
    protected boolean isUndef() {
        return StringsHelper.isEmpty(reg);
    }

    public H_mapFashion(CharSequence headerName, SimpleAccess<String> reg, DataSnapshot lib, Fetcher fetcher) {

        super(headerName);

        this.reg = reg;
        this.lib = lib;

        this.fetcher = fetcher;
    }

    @Override
    protected ScrollViewPL.CellType getCellType(boolean enabled, boolean forListView, boolean hasGlobalDate) {

        return ScrollViewPL.CellType.mult_ddl;
    }

    @Override
    protected String onGetCurrentVal() {
        return reg.read();
    }

    @Override
    public String getValueString() {

        // Exceptions that fetch does not absorb itself fall back to getStringFor_unspecified,
        // which is empty by default.
        final String key = reg.read();

        try {
            return fetcher.fetch(key);

        } catch (Exception e) {

            return getStringFor_unspecified();
        }
    }

    @Override
    protected void onClicked() {

        // With no snapshot, no dropdown opens and only the hook runs.
        if (lib == null) {

            onNoValInLibHolder();

        } else {

            LinkedList<SelInfo> choices = new LinkedList<>();


            // A snapshot with no children gives one choice that clears the register, and the
            // fetcher is not asked for keys.
            final boolean EMPTY_LIB = lib.getChildrenCount() == 0;

            if (EMPTY_LIB)
                choices.add(onCreateChoiceWhenNoChoice());

            else {


                ArrayList<String> keys = new ArrayList<>();

                fetcher.getAllChoicesKeys(keys);

                {
                    // The holder starts at null, so a subclass that allows the extra choice
                    // without writing a key inserts a null key, which fetch labels as unspecified.
                    // Example: keys [a, b] with "x" written become [x, a, b].
                    SimpleHolder<String> dstHolder = new SimpleHolder<>(null);

                    boolean allow = allowUserToInput_unspecified(dstHolder);
                    if (allow) {
                        keys.add(0, dstHolder.read());
                    }
                }

                for (final String datKey : keys) {

                    // datKey is captured per choice. The register is written before the update so
                    // the update sees the new key.
                    choices.add(new SelInfo(fetcher.fetch(datKey)) {
                        @Override
                        public void onClicked() {

                            H_mapFashion.this.reg.write(datKey);
                            H_mapFashion.this.getHierarchyManager().updateUponRegisterChange();

                        }
                    });


                }


            }

            new NativeDDL(
                    getRawLabel(),
                    ArraysHelper.getArrayFromList(choices, SelInfo.class)
            ).launch();
        }



    }

    @Override
    protected int onGetRecommendedValueTypeface() {
        return isUndef() ? Typeface.ITALIC// italic font
                : Typeface.NORMAL;
    }

    /**
     * Writing null clears the selection, which then shows as undefined.
     */
    protected SelInfo onCreateChoiceWhenNoChoice() {
        return new SelInfo(S.getString(R.string.empty, S.F.C1)) {

            @Override
            public void onClicked() {

                H_mapFashion.this.reg.write(null);

                H_mapFashion.this.getHierarchyManager().updateUponRegisterChange();
            }
        };
    }

    /**
     * callback for when no libHolder option is given in constructor
     */
    protected void onNoValInLibHolder() {
        // nothing by default..
    }

    /**
     * return if an extra choice, keyed by the value written in dstHolder, is offered
     * first in the list.
     */
    protected boolean allowUserToInput_unspecified(SimpleHolder<String> dstHolder) {
        return false;// suppose we don't allow user to choose
    }

    protected String getStringFor_unspecified() {
        return "";
    }
}
