/*
 * Supplies the base for device configuration pages as a set of inner row classes that bind the
 * page's device to list rows. Each row wraps a config property, a text property or a plain
 * SimpleAccess value. Most rows look the property up by index through the page's dev field and
 * format labels with S.F.C1, while block titles use their own format. Because the row classes are
 * non-static inner classes, they can only be created through a page instance, whose dev they read.
 * ActionMechanicsManager ties a group of action-mechanics accesses to one shared reaction that
 * runs a subclass hook, clears transitory values and refreshes the list.
 */
package net.priveno.focusapp.ui.pages.Templates;

import Helpers.S;
import Helpers.SimpleAccess;
import Helpers.SimpleReader;
import Helpers.StringArrayHelper;

import android.support.annotation.AnimRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.Gravity;

import java.util.HashSet;
import java.util.LinkedHashMap;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.Device;
import net.priveno.focusapp.registersManagement.ActionMechanics.ActionMechanicsAccess;
import net.priveno.focusapp.registersManagement.ConfigPropText;
import net.priveno.focusapp.registersManagement.ConfigProperty;
import net.priveno.focusapp.registersManagement.Json.GenuineRegsTools.IntToBoolRegConv;
import net.priveno.focusapp.registersManagement.Json.Tools2.JNode;
import net.priveno.focusapp.registersManagement.NumRegSpecs;
import net.priveno.focusapp.registersManagement.NumericRegAccess;
import net.priveno.focusapp.registersManagement.NumericRegAdapter;
import net.priveno.focusapp.ui.Dev_page;
import net.priveno.focusapp.ui.tools.ProList.BinaryHandler;
import net.priveno.focusapp.ui.tools.ProList.BoolType_I;
import net.priveno.focusapp.ui.tools.ProList.H_binary;
import net.priveno.focusapp.ui.tools.ProList.H_multSel;
import net.priveno.focusapp.ui.tools.ProList.H_numeric;
import net.priveno.focusapp.ui.tools.ProList.H_title;
import net.priveno.focusapp.ui.tools.ProList.H_typable;
import net.priveno.focusapp.ui.tools.ProList.H_value;
import net.priveno.focusapp.ui.tools.PrivenoDomain.PriveNoDomain;
import net.priveno.focusapp.ui.tools.Tools.EditTxtElem.EditTxtHandler_TextReg;
import net.priveno.focusapp.ui.tools.Tools.Txt.StringUpdater;

public abstract class ConfigPage_V2<Dev extends Device> extends Dev_page<Dev> {

    /**
     * Only H_blockTitle uses this format, so section titles look different from row labels.
     */
    private static final S.F titleFormat = S.F.CEWE;

    protected final String getPageTitleString(@StringRes int i){ return S.getString(i, S.F.C1); }

    /**
     * H_configCB uses this to turn a label resource id into text, giving the same S.F.C1 result as
     * getPageTitleString.
     */
    protected final StringArrayHelper.StringFormatter defaultFormatter = new StringArrayHelper.StringFormatter() {
        @Override
        public String format(int str_resource) { return S.getString(str_resource, S.F.C1); }
    };

    public  ConfigPage_V2(Object[] p) { super(p); }

    /**
     * The int ids are boxed into the Integer overload below, so from this entry point the prefix
     * and the suffix are both always present.
     */
    protected ConfigPage_V2<Dev>.H_configET H_configET_withUnderlinedMiddle(@Nullable @StringRes int s1, final int cp_index, @Nullable @StringRes int s2){
        return H_configET_withUnderlinedMiddle(s1, dev.getConfigProperty(cp_index), s2);
    }

    /**
     * The label is a StringUpdater whose toString rebuilds the text on every call. The underlined
     * part therefore shows the register's current formatted value, not the value at construction.
     * A null s1 or s2 gives an empty string, so two nulls leave only the underlined value. The
     * prefix is formatted with S.F.AS and the suffix with the default getString.
     */
    protected ConfigPage_V2<Dev>.H_configET  H_configET_withUnderlinedMiddle(@Nullable @StringRes final Integer s1, final NumericRegAccess register,@Nullable @StringRes final Integer s2){
        // Label: optional prefix, underlined register value, optional suffix
        final StringUpdater content= new StringUpdater() {
            @Override
            public String toString () {
               return  (
                        (s1 == null? "" : S.getString(s1,S.F.AS))+
                        S.underline(true,register.getFormattedStringValue()) +
                        (s2 == null? "" : S.getString(s2)));
            }
        };

     return new H_configET(content, register);

    }

    /**
     * Pages slide in from the right when navigating forward and from the left otherwise, matching
     * the direction of travel.
     */
    @AnimRes @Override protected Integer onGetEntryAnim(){
        return PriveNoDomain.isNavitatingForward() ?
                R.anim.anim_enter_from_right:
                R.anim.anim_enter_from_left;
    }

    /**
     * Declared final, so no configuration page can report itself as a vis page.
     */
    @Override protected final boolean isVisPage() {return false;}

    public /*instantiable*/ class H_configVal extends H_value {

        /**
         * Value rows align their single text to the start edge.
         */
        @Override public int onGetSingleTextGravity() { return Gravity.START; }

        public H_configVal(CharSequence valueString) { super(valueString); }
        public H_configVal(CharSequence text, CharSequence value) { super(text, value); }
        public H_configVal(CharSequence labelString, JNode.RegNode<String> jReg) { super(labelString, jReg); }
        public H_configVal(int labelStringResource, CharSequence valueString) { super(labelStringResource, valueString); }
        public H_configVal(final SimpleReader<String> valueProvider){ super(valueProvider); }
        public H_configVal(@Nullable String label, BinaryHandler statusProvider) { super(label, statusProvider); }
    }

    /**
     * Numeric row bound to a register. The display hook applies S.F.C1 to the label, including
     * labels that were already formatted in a constructor.
     */
    public /*instantiable*/ class H_configET extends H_numeric {

        public H_configET(CharSequence label, int cp_index) {
            super(label, dev.getConfigProperty(cp_index));
        }

        public H_configET(@StringRes int string_label_res, int cp_index,  S.F... formattings) {
            super(S.getString(string_label_res, formattings), dev.getConfigProperty(cp_index)); }

        public H_configET(CharSequence first_label_string, NumericRegAccess config_prop){
            super(first_label_string, config_prop);
        }

        public H_configET(@StringRes int string_label_res, NumericRegAccess config_prop){
            this(S.getString(string_label_res, S.F.C1), config_prop);
        }

        /**
         * The min, max and unit are copied into a new NumRegSpecs before wrapping the integer
         * accessor in a NumericRegAdapter.
         */
        public H_configET(CharSequence first_label_string, SimpleAccess<Integer> regAdapter, NumRegSpecs specs){
            this(first_label_string, new NumericRegAdapter(regAdapter, new NumRegSpecs(specs.min, specs.max, specs.unit)));
        }

        @NonNull
        @Override protected String onFormatLabelForDisplay(@NonNull String label) {
            return S.format(label, S.F.C1);
        }
    }

    /** H typable (edit text) that is linked to a Config property (text property).
     *
     */
    public /*instantiable*/ class H_cpt extends H_typable {

        /**
         * The resource is resolved without formatting, and the second constructor then applies
         * S.F.C1.
         */
        public H_cpt(@StringRes int label_str, ConfigPropText cp) { this(S.getString(label_str), cp); }

        public H_cpt(String label, ConfigPropText cp) {super(S.format(label, S.F.C1), new EditTxtHandler_TextReg(cp));}
    }

    /** H binary header with a checkbox button that is linked to a Config property (integer property).
     */
    public /*instantiable*/ class H_configCB extends H_binary {

        public H_configCB(CharSequence label, BinaryHandler handler) {
            super(label, handler);
        }

        /**
         * A bare boolean accessor is wrapped in a BinaryHandler of type BoolType.Empty.
         */
        public H_configCB(CharSequence label, SimpleAccess<Boolean> cp) {
            this(label, new BinaryHandler(BinaryHandler.BoolType.Empty, cp));
        }

        public H_configCB(@StringRes int label_res, SimpleAccess<Boolean> cp) {
            this(label_res, new BinaryHandler(BinaryHandler.BoolType.Empty, cp));
        }

        public H_configCB(@StringRes int label_res, BinaryHandler  initialValue) {
            this(S.getString(label_res, S.F.C1), initialValue);
        }

        /**
         * With no explicit type given, the checkbox defaults to BoolType.Empty.
         */
        public H_configCB(@Nullable @StringRes Integer label_res, final int binary_cp_index) {this(label_res, binary_cp_index, BinaryHandler.BoolType.Empty);}

        /**
         * A null label id yields a null label. The integer config property is adapted to a boolean
         * through IntToBoolRegConv before the handler is built.
         */
        public H_configCB(@Nullable @StringRes Integer label_str_id, final int cp_index, BoolType_I bool_type) {
            this(label_str_id == null? null : defaultFormatter.format(label_str_id),
                    new BinaryHandler(bool_type,  new IntToBoolRegConv(dev.getConfigProperty(cp_index))));
        }
    }

    /** H Multpiple choice (drop down menu) that is linked to a Config Property (integer porperty).
     *
     */
    public /*instantiable*/ class H_configDDL extends H_multSel {

        /**
         * Resolves the property by index, then delegates to the constructor taking the accessor.
         */
        public H_configDDL(@StringRes int label_res, int cp_index, CharSequence... elements) {
            this(label_res, dev.getConfigProperty(cp_index), elements);
        }

        public H_configDDL(@StringRes int label_str_id, SimpleAccess<Integer> cp, CharSequence... elements) {
            this(S.getString(label_str_id, S.F.C1), cp, elements);
        }

        public H_configDDL(CharSequence label, int cp_index, CharSequence... elements) {
            this(label, dev.getConfigProperty(cp_index), elements);
        }

        public H_configDDL(CharSequence label, SimpleAccess<Integer> cp, CharSequence... elements) {
            super(label, cp, elements);
        }

        /**
         * The map ties each choice to an integer key, and LinkedHashMap keeps the entries in
         * insertion order.
         */
        public H_configDDL(CharSequence label, SimpleAccess<Integer> cp, LinkedHashMap<Integer, CharSequence> elements) {
            super(label, cp, elements);
        }
    }

    public /*instantiable*/ class H_blockTitle extends H_title {

        public H_blockTitle(@StringRes int label_str) { super(S.getString(label_str, titleFormat)); }

        public H_blockTitle(CharSequence label) {super(S.format(label.toString(), titleFormat));}
    }

    /** Enable checkbox header line
     *
     */
    public /*instantiable*/ class H_enable extends H_binary {

        public H_enable(final String label, final int cp_index) {
            this(label, new SimpleAccess<Boolean>() {

                // The property is looked up once, when the adapter is created, not on each read or
                // write.
                private ConfigProperty cp = dev.getConfigProperty(cp_index);

                // Only a stored value of exactly 1 reads as true. A 0, a 2 or a null read all give
                // false.
                @Override public Boolean read() { return Integer.valueOf(1).equals(cp.read()); }

                // Writing false or null stores 0, and writing true stores 1.
                @Override public void write(Boolean newVal) {  cp.write(Boolean.TRUE.equals(newVal)? 1 : 0); }
            });
        }

        /**
         * The label is resolved unformatted here. S.F.C1 is applied once, in the SimpleAccess
         * constructor.
         */
        public H_enable(@StringRes int label_str, int cp_index) { this(S.getString(label_str), cp_index); }

        public H_enable(String label, SimpleAccess<Boolean> enableCP) { super(S.format(label, S.F.C1), enableCP, BinaryHandler.BoolType.Empty); }

        public H_enable(@StringRes int label_str, SimpleAccess<Boolean> enableCP) { this(S.getString(label_str), enableCP); }
    }

    public abstract class ActionMechanicsManager {

        /**
         * Because this is a set, an access passed twice is kept once, though it still receives the
         * shared action twice.
         */
        private final HashSet<ActionMechanicsAccess> mAccesses;
        private final Runnable  mUiReaction;

        protected ActionMechanicsManager( ActionMechanicsAccess...  accesses){
            mAccesses= new HashSet<>();
            // The steps run in a fixed order: the subclass hook first, then every access drops its
            // transitory values, and finally the list re-reads the registers.
            mUiReaction= new Runnable() {
                @Override public void run() {

                    onUiReaction();
                    // HashSet iteration order is unspecified, so the clearing must not depend on
                    // the order of the accesses.
                    for(ActionMechanicsAccess l : mAccesses)
                        l.clearTransitoryVals();

                    scrollViewPL.updateUponRegisterChange();
                }
            };

            // Every access gets the same Runnable, so an update from any one of them triggers the
            // full reaction for the whole group. With no accesses, the reaction is never
            // installed.
            for(ActionMechanicsAccess a : accesses) {
                a.setSharedUpdateAction(mUiReaction);
                mAccesses.add(a);
            }
        }

        /**
         * Subclasses put the UI changes here that must happen before transitory values are cleared
         * and the list refreshes.
         */
        public abstract void onUiReaction();
    }
}
