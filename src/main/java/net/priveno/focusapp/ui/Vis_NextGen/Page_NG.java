/*
 * Base for the app's full-screen pages. The constructor installs the shared general layout and
 * plays an entry animation. Later, __createContentOrder_fromPriveNoDomain builds the top bar and
 * drawer menu and calls the subclass hooks. The connection icon and the back/forward texts live in
 * that top bar, so they can be changed only after the build step. A back press first tries to
 * close the drawer and otherwise returns to the main page.
 */
package net.priveno.focusapp.ui.Vis_NextGen;

import Helpers.AnimationHelper;

import android.app.Activity;
import android.support.annotation.AnimRes;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.priveno.focusapp.R;
import net.priveno.focusapp.ui.pages.Templates.GeneralLayout;
import net.priveno.focusapp.ui.tools.ActivityPriveNo.Activity_PriveNo;
import net.priveno.focusapp.ui.tools.ProList.SharedLayoutsDecorator;
import net.priveno.focusapp.ui.tools.PrivenoDomain.PriveNoDomain;
import net.priveno.focusapp.ui.tools.Tools.PageElem.I_page;
import net.priveno.focusapp.ui.tools.Tools.SpinnerPriveno.SimpleIOSDialog;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;

public abstract class Page_NG implements I_page {
    public final Activity activity;
    protected final GeneralLayout generalLayout;//the rootViewGroup of any page
    protected SharedLayoutsDecorator.TopSection topDecorator;
    protected DrawerMenu_NG drawerMenu;
    /**
     * Assigned only in __createContentOrder_fromPriveNoDomain, and onConnectionLoad animates it,
     * so that method has to run first.
     */
    private ImageView conn_icon;

    public Page_NG() {
        activity = Activity_PriveNo.get();
        activity.setContentView(R.layout.general_layout);
        generalLayout = (GeneralLayout) activity.findViewById(R.id.general_layout);
        // Called from the base constructor, so a subclass override runs before that subclass's own
        // fields are initialised; returning null skips the animation.
        Integer anim = onGetEntryAnim();
        if (anim != null)
            generalLayout.startAnimation(AnimationUtils.loadAnimation(Activity_PriveNo.get(), anim));
    }

    @Override
    public void onJustConnected() {

    }

    @Override
    public void onJustBonded() {

    }

    @Override
    public void on_usbEvent(boolean usbConnected) {
        if (usbConnected) {
            SimpleIOSDialog.buildForOkString(R.string.s_youCanConnectThroughUsbViaTheProjectsMainPage);
        }
    }

    @Override
    public final void __createContentOrder_fromPriveNoDomain() {
        // The top bar must exist before the icon, texts and title below are set, and before any of
        // this class's setters are used.
        topDecorator = new SharedLayoutsDecorator.TopSection(activity);
        conn_icon = topDecorator.connIcon_1;
        topDecorator.settingsLayout.setVisibility(View.INVISIBLE);
        topDecorator.connIcon_1.setVisibility(View.VISIBLE);
        // Called only after conn_icon is assigned, so the icon can reflect the current connection
        // state.
        onConnectionUpdated();
        topDecorator.right.icon.setVisibility(View.INVISIBLE);
        topDecorator.left.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLeftIconPressed();
            }
        });
        topDecorator.right.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightIconPressed();
            }
        });
        // Main menu
        ViewGroup contentView = (ViewGroup) activity.findViewById(R.id.drawer_menu);
        LinearLayout navBarContainer = (LinearLayout) activity.findViewById(R.id.drawer_menu_fix_section);
        // drawerMenu is created here, so onBackPressed depends on this method having run.
        drawerMenu = new DrawerMenu_NG(contentView, navBarContainer);
        topDecorator.title.setText(onInitTitle());
        topDecorator.setSubtitleText(null);
        // General hooks run before private ones, and both run after the title and drawer exist.
        onLinkGeneralUIStuff();
        onLinkPrivateUIStuff();
    }

    @Override
    public void onConnectionLoad(boolean connected) {
        AnimationHelper.animateConnectionIcon(conn_icon, connected);
    }

    protected abstract String onInitTitle();

    protected abstract void onLinkGeneralUIStuff();

    protected abstract void onLinkPrivateUIStuff();

    protected abstract void onSetMenu_left(ViewGroup menuFlow);

    protected abstract void onSetMenu_right(ViewGroup menuFlow);

    @AnimRes
    protected Integer onGetEntryAnim() {
        boolean isNavigatingForward = PriveNoDomain.isNavitatingForward();
        // Forward navigation enters from the right, and any other navigation enters from the top.
        if (isNavigatingForward) return R.anim.anim_enter_from_right;
        else return R.anim.anim_enter_from_top;
    }

    protected void onRightIconPressed() {
        AppContext.log("Not handling connection here anymore");
    }

    protected void onLeftIconPressed() {
        onBackPressed();
    }

    protected final void setBackTxt(String txt) {
        // null hides the text with GONE so it takes no space in the top bar; any other value is
        // set and shown.
        if (txt == null) {
            topDecorator.left.text.setVisibility(View.GONE);
        } else {
            topDecorator.left.text.setText(txt);
            topDecorator.left.text.setVisibility(View.VISIBLE);
        }
    }

    protected final void setForwardTxt(String txt) {
        if (txt == null) {
            topDecorator.right.text.setVisibility(View.GONE);
        } else {
            topDecorator.right.text.setText(txt);
            topDecorator.right.text.setVisibility(View.VISIBLE);
        }
    }

    protected final void setConnectionIcon(@DrawableRes Integer resIdOf_backgroundImage) {
        // null removes the icon with GONE instead of leaving an empty slot.
        if (resIdOf_backgroundImage == null) {
            topDecorator.connIcon_1.setVisibility(View.GONE);
        } else {
            topDecorator.connIcon_1.setImageResource(resIdOf_backgroundImage);
            topDecorator.connIcon_1.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        boolean closed = drawerMenu.onBackPressed();
        // If the drawer did not close anything, the back press leaves to the main page.
        if (!closed)
            VisPage.backToMainPage();
    }

    @Override
    public void onLeavePage() {

    }

    @Override
    public boolean asyncLaunch(Runnable r) {
        return false;
    }
}
