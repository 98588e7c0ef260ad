/*
 * Shows a ValidateReport as a list page. Hard errors are listed under an error heading and soft
 * errors under a warning heading, and each heading appears only when its list is non-empty. An
 * apply-anyway button that runs the supplied Runnable is added only when there are no hard errors.
 * The page saves nothing, hides both bottom menus and returns no cache or title.
 */
package net.priveno.focusapp.ui.tools.Tools.Popup;

import Helpers.S;
import Helpers.SimpleHolder;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.ValidateReport;
import net.priveno.focusapp.ui.Vis_NextGen.DrawerMenu_NG;
import net.priveno.focusapp.ui.Vis_NextGen.ListViewDecorator_NG;
import net.priveno.focusapp.ui.pages.Templates.ProListPage;
import net.priveno.focusapp.ui.tools.ProList.H_button;
import net.priveno.focusapp.ui.tools.ProList.H_title;
import net.priveno.focusapp.ui.tools.ProList.H_value;
import net.priveno.focusapp.ui.tools.PrivenoDomain.PriveNoDomain;

public class ValidationReportDialog extends ProListPage<PriveNoDomain,PriveNoDomain.Cache> {

    private final ValidateReport validateReport;
    private final Runnable forceApplyRunnable;

    /**
     * data must hold a ValidateReport at index 0 and a Runnable at index 1; a shorter array or
     * other types throw when the fields are read here.
     */
    public ValidationReportDialog(Object[] data) {
        super(data);
        this.validateReport = (ValidateReport) data[0];
        this.forceApplyRunnable = (Runnable) data[1];
    }

    @Override
    protected void onPopulateProList() {
        if (!validateReport.errors_HARD.isEmpty()) {
            H_title section1 = mainNode.addChild(new H_title(S.getString(R.string.error, S.F.PL, S.F.CA)));
            for (String error : validateReport.errors_HARD) {
                section1.addChild(new H_value(error));
            }
        }

        if (!validateReport.errors_SOFT.isEmpty()) {
            H_title section1 = mainNode.addChild(new H_title(S.getString(R.string.warning, S.F.PL, S.F.CA)));
            for (String error : validateReport.errors_SOFT) {
                section1.addChild(new H_value(error));
            }
        }

        // Only hard errors block forcing, so a report with warnings alone still gets the button.
        if (validateReport.errors_HARD.isEmpty()) {
            mainNode.addChild(new H_button(S.getString(R.string.s_applyAnyway, S.F.C1), forceApplyRunnable));
        }
    }

    @Override
    protected void onSaveData(SimpleHolder<Boolean> successAndReturnHome_dataWasSaved) {

    }

    @Override
    protected void onFillBottomLeftMenu(DrawerMenu_NG menu) {
        menu.leftSide.keepHidden();
    }

    @Override
    protected void onFillBottomRightMenu(ListViewDecorator_NG listViewDecorator_ng, DrawerMenu_NG menu) {
        menu.rightSide.keepHidden();
    }

    @Override
    protected PriveNoDomain.Cache onFetchMyCache() {
        // No cache backs this page, so the null is returned as is.
        return null;
    }

    @Override
    protected String getMyMainTitle() {
        return null;
    }
}
