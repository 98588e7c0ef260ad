/*
 * Builds the limits page for an AirMakeUp device. It has a low discharge-air block with three
 * settings, a one-field high discharge-air block, and a lockout block that groups the conditions
 * for lockout under one heading. Each editable field is bound to a config property of dev by
 * index; the indexes are copied into locals first.
 */
package net.priveno.focusapp.ui.pages.MUA;

import Helpers.S;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.AirMakeUp;
import net.priveno.focusapp.ui.pages.Templates.ConfigPage_V2;
import net.priveno.focusapp.ui.tools.ProList.H_group;

public class Limits extends ConfigPage_V2<AirMakeUp> {
    public Limits(Object[] params) {
        super(params);
    }

    @Override
    protected String onGetPageSubtitle() {
        return S.getString(R.string.limit, S.F.PL, S.F.C1);
    }

    @Override
    protected void onPopulateProList() {

        int INDEX_DischTempLowLim = dev.INDEX_DischTempLowLim;
        int INDEX_DischTempReEnab = dev.INDEX_DischTempReEnab;
        int INDEX_DampRunTimeWhileBelowDischLim = dev.INDEX_DampRunTimeWhileBelowDischLim;

        int INDEX_DischTempHighLim = dev.INDEX_DischTempHighLim;

        int INDEX_DischLowLimRepeatTime = dev.INDEX_DischLowLimRepeatTime;
        int INDEX_DampOpenTimeWithoutPrf = dev.INDEX_DampOpenTimeWithoutPrf;
        int INDEX_FanRunTimeWithoutPrf = dev.INDEX_FanRunTimeWithoutPrf;


        H_blockTitle limitDischargeLow_titleBlock = mainNode.addChild(new H_blockTitle(R.string.dischargeAirLow));
        limitDischargeLow_titleBlock.addChild(new H_configET(R.string.closeFreshAirDamperWhenDischargeAirIsBelow, INDEX_DischTempLowLim));
        // Paired with the field above as the reopen setting for the same discharge-air low limit.
        limitDischargeLow_titleBlock.addChild(new H_configET(R.string.s_openAgainWhenAbove, INDEX_DischTempReEnab));
        // Built by an inherited helper rather than with new; it takes a second label resource that
        // is shown with the field.
        limitDischargeLow_titleBlock.addChild(H_configET_withUnderlinedMiddle(R.string.ignoreThisLimitForTheFirst_F_PL, INDEX_DampRunTimeWhileBelowDischLim, R.string.afterStartup));

        mainNode.addChild(new H_blockTitle(R.string.dischargeAirHigh))
                .addChild(new H_configET(R.string.stopHeatingAuthorizationWhenDischargeAirIsAbove, INDEX_DischTempHighLim));


        H_blockTitle lockoutMode_block = mainNode.addChild(new H_blockTitle(R.string.lockoutMode));
        // The anonymous subclass overrides only the recommended-value typeface, returning 1 for
        // every child of this group; all other H_group behaviour is inherited.
        H_group h_group = lockoutMode_block.addChild(new H_group(S.getString(R.string.s_lockoutModeIsActivatedWhen)) {
            @Override
            protected int onGetRecommendedValueTypeface() {
                return 1;
            }
        });
        // The first three lockout conditions each carry an editable value bound by index, and each
        // label is formatted with a bullet flag.
        h_group.addChild(new H_configET(S.getString(R.string.s_theDischAirLowLimSeeAboveIsTriggered3timesWithin, S.F.C1, S.F.BULLET), INDEX_DischLowLimRepeatTime));
        h_group.addChild(new H_configET(S.getString(R.string.s_theFreshAirDamperIsOpenWithoutProofDI3For, S.F.C1, S.F.BULLET), INDEX_DampOpenTimeWithoutPrf));
        h_group.addChild(new H_configET(S.getString(R.string.s_theFanIsActiveWithoutProofDI4For, S.F.C1, S.F.BULLET), INDEX_FanRunTimeWithoutPrf));
        // The fourth condition is display-only: H_configVal gets just text, which is joined to a
        // note by two HTML line breaks, so no property is bound here.
        h_group.addChild(new H_configVal(S.getString(R.string.s_theDischargeAirReadingAI6IsInvalidFor10Seconds, S.F.C1, S.F.BULLET) +
                "<br><br>" + S.getString(R.string.s_noteA___mua_limits)));


    }
}
