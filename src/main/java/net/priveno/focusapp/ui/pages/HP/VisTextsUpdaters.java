/*
 * Builds the text updaters for the heat pump page's dynamic labels, each held as a CharSequence.
 * Most wrap one visualization property of the model, and the bypass updater also gets a formatted
 * title. The compressor text is worked out on each call from the stage count given by the page
 * helper and the live stage outputs.
 */
package net.priveno.focusapp.ui.pages.HP;

import Helpers.S;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.Heatpump;
import net.priveno.focusapp.ui.tools.Tools.Txt.StringUpdater_CP;
import net.priveno.focusapp.ui.tools.Tools.Txt.StringUpdater_VIS;

class VisTextsUpdaters {

    final CharSequence
            updater_OA_damp,
            updater_filter,
            updater_compressor,
            updater_bypass,
            updater_oaTmp,
            updater_retTmp,
            updater_supTmp,
            updater_pressure;

    VisTextsUpdaters(Heatpump hp, final VisPageHelper_HP cph) {
        updater_OA_damp = new StringUpdater_CP(hp.getVisProperty(hp.INDEX_EconoPos));
        updater_filter = new StringUpdater_CP(hp.getVisProperty(hp.INDEX_FilterState));
        // With two stages, stage 2 wins: when it runs, the text is the on string plus the stage 2
        // label, even if stage 1 is off. Stage 1 gets a label only when stage 2 is off. Any stage
        // count other than 2 checks stage 1 alone and never adds a stage label.
        updater_compressor = new StringUpdater_VIS(hp){
            @Override
            protected String getOnlineVisString() {

                int cnt = cph.getCompressorStagesCount();
                boolean s1_on = hp.getVisValue(hp.INDEX_Compressor1) > 0;

                if (cnt == 2) {
                    boolean s2_on = hp.getVisValue(hp.INDEX_Compressor2) > 0;

                    if (s2_on) {
                        return S.getString(R.string.on, S.F.AS) + S.par(S.getString(R.string.stage2, S.F.CA));
                    } else if (s1_on) {
                        return S.getString(R.string.on, S.F.AS) + S.par(S.getString(R.string.stage1, S.F.CA));
                    } else
                        return S.getString(R.string.off, S.F.CA);
                } else {
                    if (s1_on) {
                        return S.getString(R.string.on, S.F.CA);
                    } else
                        return S.getString(R.string.off, S.F.CA);
                }
            }

        };

        // The bypass updater is the only one given a title string along with its property.
        updater_bypass = new StringUpdater_CP(S.getString(R.string.bypass, S.F.C1, S.F.ACS), hp.getVisProperty(hp.INDEX_BypassPos));

        updater_oaTmp = new StringUpdater_CP(hp.getVisProperty(hp.INDEX_OutsideTemp));
        updater_retTmp = new StringUpdater_CP(hp.getVisProperty(hp.INDEX_ReturnTemp));
        updater_supTmp = new StringUpdater_CP(hp.getVisProperty(hp.INDEX_SupplyTemp));
        updater_pressure = new StringUpdater_CP(hp.getVisProperty(hp.INDEX_Press));
    }

}
