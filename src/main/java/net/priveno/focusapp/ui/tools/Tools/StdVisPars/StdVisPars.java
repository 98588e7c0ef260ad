/*
 * Builds display labels by joining a localized word (return, supply or outside air) with a
 * VisProperty through StringsHelper.concatAsCharSequence_VNT, always passing true as its first
 * argument.
 */
package net.priveno.focusapp.ui.tools.Tools.StdVisPars;

import Helpers.S;
import Helpers.StringsHelper;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.VisProperty;

public class StdVisPars {

    public static CharSequence ret_tmp(VisProperty x){
        return StringsHelper.concatAsCharSequence_VNT(true, S.getString(R.string.return_, S.F.C1), x);
    }

    public static CharSequence supp_tmp(VisProperty x){
        return StringsHelper.concatAsCharSequence_VNT(true, S.getString(R.string.supply, S.F.C1), x);
    }

    public static CharSequence oa_tmp(VisProperty x){
        return StringsHelper.concatAsCharSequence_VNT(true, S.getString(R.string.outsideAirAs__OA), x);
    }
}
