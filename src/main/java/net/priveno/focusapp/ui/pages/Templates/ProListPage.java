/*
 * Base for pages that show a hierarchical list inside a shared layout with a top bar of left and
 * right buttons, a bottom text and a drawer menu. The constructor inflates the layout, makes it
 * the activity's content, wires the two top buttons and builds the drawer. The content itself is
 * filled later by __createContentOrder_fromPriveNoDomain, which calls the subclass hooks for
 * title, top states, list nodes and drawer buttons. The top-bar states are worked out from delete
 * mode and from whether the list focus is on the root, and button presses dispatch on the stored
 * states. A back press goes first to the drawer and the list, then through an optional save flow
 * driven by the cache before navigating back through the active domain.
 */
package net.priveno.focusapp.ui.pages.Templates;

import CynoZa.ToastHelper;

import Helpers.ActionWithValue;
import Helpers.FB.FbChain2;
import Helpers.S;
import Helpers.SimpleHolder;

import android.graphics.Color;
import android.support.annotation.AnimRes;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Collection;
import java.util.LinkedList;

import net.priveno.focusapp.R;
import net.priveno.focusapp.ui.Vis_NextGen.DrawerMenu_NG;
import net.priveno.focusapp.ui.Vis_NextGen.ListViewDecorator_NG;
import net.priveno.focusapp.ui.tools.ActivityPriveNo.Activity_PriveNo;
import net.priveno.focusapp.ui.tools.Animation.Animation_devFlip;
import net.priveno.focusapp.ui.tools.ProList.CollectionManager;
import net.priveno.focusapp.ui.tools.ProList.H_node;
import net.priveno.focusapp.ui.tools.ProList.H_title;
import net.priveno.focusapp.ui.tools.ProList.HideCondition;
import net.priveno.focusapp.ui.tools.ProList.PL_leftTopState;
import net.priveno.focusapp.ui.tools.ProList.PL_rightTopState;
import net.priveno.focusapp.ui.tools.ProList.ScrollViewPL;
import net.priveno.focusapp.ui.tools.ProList.SharedLayoutsDecorator;
import net.priveno.focusapp.ui.tools.PrivenoDomain.PriveNoDomain;
import net.priveno.focusapp.ui.tools.Tools.PageElem.I_page;
import net.priveno.focusapp.ui.tools.Tools.Popup_native;
import net.priveno.focusapp.ui.tools.Tools.SpinnerPriveno.NativeDDL;
import net.priveno.focusapp.ui.tools.Tools.SpinnerPriveno.SelInfo;
import net.priveno.focusapp.ui.tools.Tools.SpinnerPriveno.SimpleIOSDialog;

/**
 * DomainT is the type the active domain is cast to, and CacheT is the cache the page returns from
 * onFetchMyCache.
 */
abstract public class ProListPage< DomainT extends PriveNoDomain, CacheT extends PriveNoDomain.Cache>
        implements I_page, ScrollViewPL.HierarchySurroundsHandler{

    /**
     * Filled by ButtonConstructor during onAddButtons; the order of the list is the order in which
     * the drawer's buttons are shown.
     */
    private final LinkedList<ButtonInfo> buttonInfos = new LinkedList<>();

    //region ===================================      PRE-DEFINABLE SECTION      ===================================

    protected String getSubtitleText(){return null;};

    /**
     * Gives the right button state when the list is not focused on its root; delete mode takes
     * priority over this hook.
     */
    protected PL_rightTopState onUpdateRightTopState_whenNotFocusOnRoot(){return PL_rightTopState.NONE;};

    /**
     * Gives the left button state outside delete mode; the flag tells whether the list is focused
     * on its root.
     */
    protected PL_leftTopState onUpdateLeftTopState(boolean focusOnRoot){return PL_leftTopState.BACK;};

    protected PL_rightTopState onUpdateRightTopState_whenFocusOnRoot(){return PL_rightTopState.NONE;};

    /**
     * Called after the built-in handling for every right-button press, NONE included, so
     * subclasses can react to any state.
     */
    protected void onRightIconPressedOverload(PL_rightTopState rightTopState){}

    protected void onShareRequested(){}

    protected void onDoneRequested(){}

    protected void onForwardRequested(){}

    protected void onProfileRequested(){}

    /**
     * Returning true stops onBackPressed before any save or navigation takes place.
     */
    protected boolean onExitOverride(){return false;}

    /**
     * Chooses the slide direction from the domain's navigation direction: forward enters from the
     * right, backward from the left. Returning null plays no entry animation.
     */
    @AnimRes @Nullable protected Integer onGetEntryAnim(){
        return PriveNoDomain.isNavitatingForward() ?
                R.anim.anim_enter_from_right : R.anim.anim_enter_from_left;
    }

    /**
     * Runs last in __createContentOrder_fromPriveNoDomain, after the list, the buttons and the
     * drawer are ready.
     */
    protected void onPostCreatePage(){};

    /**
     * Called from a field initializer, before the subclass's own fields are assigned, so an
     * override must not depend on them.
     */
    protected abstract CacheT onFetchMyCache();

    protected Animation_devFlip onGetAnimRef(){return null;};

    protected void topSectionDecorationOverload(SharedLayoutsDecorator.TopSection cornersContainer){}

    protected void onAddButtons(ButtonConstructor buttonConstructorRef){}

    /**
     * Only decorates the fix section when onAddButtons registered at least one button; with none,
     * the fix section is left as it was.
     */
    protected void onDecorateMenuFixSection(){

        if(!buttonInfos.isEmpty()){
            decorateMenu(menu, buttonInfos);
        }
    }

    /**
     * By default the active domain decides what goes in the bottom-left part of the drawer.
     */
    protected void onFillBottomLeftMenu(DrawerMenu_NG menuRef)
    {
        PriveNoDomain.getActiveDomain().onFillBottomLeftMenu(menuRef);
    }

    /**
     * By default, the menu's right side is kept hidden.
     */
    protected void onFillBottomRightMenu(ListViewDecorator_NG listViewDecorator,
                                         DrawerMenu_NG menuRef)
    {
        menuRef.rightSide.keepHidden();
    }

    protected String get_bottom_text_r(){return null;}

    /**
     * Returning false means the page itself launches nothing asynchronously.
     */
    @Override public boolean asyncLaunch(Runnable doAsync){return false;}

    protected boolean displayDialogForWhenSaveNecessary() {return false;}

    /**
     * Used by the discard path of onBackPressed, and only when the cache was dirty; with no cache
     * it does nothing.
     */
    protected void onResetData(){
        if(mCache!=null){
            mCache.reset();
        }
    }
    //endregion

    //region ===================================      POST-DEFINED SECTION      ===================================

    @Override public void onJustConnected(){}
    @Override public void onJustBonded(){}
    @Override public void onLeavePage(){}
    protected void onNavigateBack_now(){PriveNoDomain.navBackwards();}
    /**
     * With no cache a save is always treated as necessary. For example, a page without a cache
     * always goes through onSave on back, and it navigates only if onSaveData leaves the
     * interrupter false.
     */
    protected boolean isSaveNecessary(){return mCache == null || isCacheDirty();}

    /**
     * setInitData runs even when the save set the interrupter, so the cache is marked after every
     * save, whether or not navigation follows.
     */
    public final void onSave(SimpleHolder<Boolean> navigationInterrupter) {
        onSaveData(navigationInterrupter);
        if(mCache!=null){
            mCache.setInitData();
        }
    }

    /**
     * Pick mode and delete mode are the same condition here.
     */
    protected final boolean isInPickMode(){return isInDeleteMode();}

    //endregion

    //region ##################################################    PRIVATE SECTION     ##################################################

    protected final DomainT domain = (DomainT) PriveNoDomain.getActiveDomain();

    /**
     * Field initializers run in declaration order, so buttonInfos and domain exist before
     * onFetchMyCache is called, but the subclass's fields do not yet.
     */
    protected final CacheT mCache = onFetchMyCache();

    private PL_leftTopState leftTopState;

    private PL_rightTopState rightTopState;


    /**
     * Reads the active domain on every call, unlike the domain field, which keeps the one that was
     * active when the page was built.
     */
    public DomainT getDomain(){ return (DomainT) PriveNoDomain.getActiveDomain();}

    /**
     * A single runnable shared by the save, discard and plain back paths, so they all end in
     * onNavigateBack_now.
     */
    private final Runnable navBack_trigger = new Runnable() {
        @Override public void run() {
            onNavigateBack_now();
        }
    };

    //====================================================      ATTRIBUTES      ====================================================

    protected final GeneralLayout mainView = (GeneralLayout) LayoutInflater.from(Activity_PriveNo.get())
            .inflate(R.layout.general_layout, null);

    /**
     * Assigned in the constructor from the center of mainView, and registered with this page as
     * its hierarchy-surrounds handler.
     */
    protected final ScrollViewPL scrollViewPL;

    /**
     * The root node of the list; populateWithEntireHierarchy navigates to it.
     */
    protected final H_title mainNode;
    //====================================================================================================   TOP SECTION

    private final SharedLayoutsDecorator.TopSection topSection;

    private final SharedLayoutsDecorator.ButtonDeco leftButton;

    private final SharedLayoutsDecorator.ButtonDeco rightButton;

    /**
     * Built in the constructor; its toggle callback clears and refills both bottom parts before
     * each toggle.
     */
    protected final DrawerMenu_NG menu;

    /**
     * Set from onGetAnimRef in __createContentOrder_fromPriveNoDomain; when it is not null it is
     * registered with the activity and given to the list decorator.
     */
    protected Animation_devFlip animRef;

    //====================================================================================================   DRAWER MENU SECTION

    protected ImageView connectionIcon;
    //endregion

    //region ##################################################      METHODS      ##################################################
    @Override public final void onRefreshUI() {
        // Clears the list and rebuilds it from onPopulateProList.
        repopulateProList();
    }

    @Override public void on5sRefresh() {}

    @Override public void onConnectionLoad(boolean b) {}

    @Override public void on_usbEvent(boolean you_can_setup)
    {
        // The dialog is shown only when the event reports that setup is possible; otherwise
        // nothing happens.
        if(you_can_setup){
            SimpleIOSDialog.buildForOkString(R.string.s_youCanConnectThroughUsbViaTheProjectsMainPage);
        }
    }

    protected ImageView settingsIcon;

    /**
     * Refreshes the title before the top section adapts itself to the new active node.
     */
    @Override public void display_activeNode(final H_node mActiveNode){

        updateMainTitle();

        topSection.inflateNodeContextually(mActiveNode);
    }

    protected CharSequence getErrorMessageForGoingForward(){
        return null;
    }

    /**
     * False when no collection manager owner is current; otherwise the owner's manager decides.
     */
    private boolean isInDeleteMode(){
        CollectionManager.Owner dels = scrollViewPL.manager.getCurrentCollectionManagerOwner();
        return dels!=null && dels.getCollectionManager().isInDeleteMode();
    }

    /**
     * Dispatches on the leftTopState stored by the last updateBothTopStates, not on a freshly
     * computed state.
     */
    private void onLeftIconPressed(){
        menu.onBackPressed();//hide menu :)
        switch (leftTopState)
        {
            case BACK:
                onBackPressed();
                break;
            case PROFILE:
                onProfileRequested();
                break;
            case CANCEL:{
                //region ======================  CANCEL MODE:    ======================
                if(isInDeleteMode()) {
                    CollectionManager.Owner owner = scrollViewPL.manager.getCurrentCollectionManagerOwner();
                    if (owner != null) {
                        owner.getCollectionManager().cancelDeleteMode();
                    }
                }
                updateBothTopStates();
                //endregion
                break;
            }
            default:
                break;
        }
    }

    /**
     * Like the left button, this dispatches on the rightTopState stored by the last
     * updateBothTopStates.
     */
    private void onRightIconPressed(){
        menu.onBackPressed();//hide menu :)
        switch (rightTopState)
        {
            case NONE:
                break;
            case ERROR:
                // Shows the subclass's error message in a dialog with a single OK button.
                SimpleIOSDialog.buildForOkString(getErrorMessageForGoingForward().toString());
                break;
            case SHARE:
                onShareRequested();
                break;
            case DONE:
                onDoneRequested();
                break;
            case FORWARD:
                onForwardRequested();
                break;
            case DELETE:
                // Asks the current collection manager to delete its selection; with no owner
                // nothing is deleted.
                CollectionManager.Owner owner = scrollViewPL.manager.getCurrentCollectionManagerOwner();
                if(owner!=null) {
                    owner.getCollectionManager().requestCompleteDelete();
                }
                break;
        }
        onRightIconPressedOverload(rightTopState);
    }

    @Override public String getTitleForNavBackToMe(){return getMyMainTitle();}

    /**
     * Order matters here: the entry animation starts and the layout becomes the activity content
     * before the list and the top section are looked up inside it. List content and button states
     * are set later, in __createContentOrder_fromPriveNoDomain.
     */
    public ProListPage(Object[] pageEntryParams)
    {
        //region =========================================          ANIMATION - Enter          =========================================

        Integer entryAnim = onGetEntryAnim();
        if(entryAnim!=null){
            mainView.startAnimation(AnimationUtils.loadAnimation(Activity_PriveNo.get(), entryAnim));
        }

        Activity_PriveNo.get().setContentView(mainView, new LinearLayoutCompat.LayoutParams(
                LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.MATCH_PARENT
        ));

        //endregion

        //region =========================================          PROLIST          =========================================
        scrollViewPL = (ScrollViewPL) mainView.inflateInCenter(R.layout.scrollviewpl);
        // This page receives the list's hierarchy callbacks, such as display_activeNode and
        // onPostNavigate.
        scrollViewPL.setHierarchySurroundsHandler(this);

        //endregion

        //region =========================================          TOP SECTION          =========================================

        mainNode = scrollViewPL.manager.mainNode;//for simplification purposes.
        // The top section wraps views found in mainView, which must already be inflated.
        topSection = new SharedLayoutsDecorator.TopSection(mainView);
        leftButton = topSection.left;
        rightButton = topSection.right;

        leftButton.layout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onLeftIconPressed();
            }
        });
        rightButton.layout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onRightIconPressed();
            }
        });

        //endregion

        //region ===================      DRAWER MENU      ===================
        menu = new DrawerMenu_NG(
                (ViewGroup) mainView.findViewById(R.id.drawer_menu),
                (LinearLayout) mainView.findViewById(R.id.drawer_menu_fix_section)
        ) {
            // Runs each time the drawer is about to toggle, so both bottom parts are cleared and
            // refilled with the page's current content instead of stacking duplicates.
            @Override protected void onToggleRequested_preCall
                    (LinearLayout bottom_left_menu_part, LinearLayout bottom_right_menu_part)
            {
                    bottom_left_menu_part.removeAllViews();
                    onFillBottomLeftMenu(menu);

                    bottom_right_menu_part.removeAllViews();
                    // No list decorator is passed on toggle, unlike the first fill in
                    // __createContentOrder_fromPriveNoDomain.
                    onFillBottomRightMenu(null, menu);//no list decorator here
            }
        };
        //endregion
    }

    /**
     * The order of steps: top bar and bottom text, then the list, then onAddButtons, and only then
     * the drawer fix section, which needs the registered buttons.
     */
    @Override public final void __createContentOrder_fromPriveNoDomain() {

        updateMainTitle();

        topSection.setSubtitleText(getSubtitleText());

        updateBothTopStates();

        updateBottomText();

        // Repopulating navigates to the main node, which can call back into display_activeNode.
        repopulateProList();

        // A fresh constructor object adds to this page's buttonInfos.
        onAddButtons(new ButtonConstructor());

        topSection.title.setText(getMyMainTitle());

        //region ===================================      ANIMATION REF   ===================================
        animRef = onGetAnimRef();
        if(animRef != null){
            // Registered so the activity runs this page's flip animations.
            Activity_PriveNo.get().addAnimations(animRef);
        }
        //endregion

        //region ===================================      PREPARE DRAWER MENU   ===================================
        menu.resetMobileContent();

        // Must come after onAddButtons, because the default implementation reads buttonInfos.
        onDecorateMenuFixSection();

        onFillBottomLeftMenu(menu);

        {
            /*
             * The base implementation keeps the right side hidden, but a list decorator
             * is still prepared here for pages that want to use it.
             */
            onFillBottomRightMenu(new ListViewDecorator_NG(
                    animRef,
                    menu.rightSide.mobile_content,
                    null//No explorer.
            ), menu);
        }

        // The drawer hides itself completely if it is set to stay closed, after all its parts have
        // been filled.
        menu.hideAllIfKeptClosed();
        //endregion

        onPostCreatePage();
    }


    protected final void updateMainTitle() {
        topSection.title.setText(getMyMainTitle());
    }

    /**
     * Public and static so any drawer can show a set of buttons: it hides the two-thirds part and
     * gives the special container to the buttons.
     */
    public static void decorateMenu(DrawerMenu_NG menu, Collection<ButtonInfo> buttonInfos)
    {
        final LinearLayout _2_3_part = (LinearLayout) menu.fix_section.findViewById(R.id.shared_bottom_section__left_two_thirds);

        final LinearLayout _1_3_part_special_container = (LinearLayout) menu.fix_section.findViewById((R.id.shared_bottom_section_special_left));

        _2_3_part.setVisibility(View.GONE);
        // The container is cleared first, so calling this again replaces the buttons instead of
        // adding to them.
        _1_3_part_special_container.removeAllViews();
        _1_3_part_special_container.setVisibility(View.VISIBLE);
        addButtonsViews(menu, _1_3_part_special_container, buttonInfos);
    }

    /**
     * Adds one button view per button info to the menu's fix section container.
     */
    private static void addButtonsViews(final DrawerMenu_NG menu,
                                        LinearLayout _1_3_part_special_container,
                                        Collection<ButtonInfo> buttonInfos)
    {
        LayoutInflater inflater = LayoutInflater.from(_1_3_part_special_container.getContext());

        for(final ButtonInfo datButton : buttonInfos){
            // Inflated with the container as parent only for layout parameters, then added
            // explicitly on the next line.
            final LinearLayout button = (LinearLayout) inflater.inflate(
                    R.layout.shared_bottom_section__left_special_button_layout,
                    _1_3_part_special_container,
                    false);

            _1_3_part_special_container.addView(button);

            ImageView imageView = (ImageView) button.findViewById(R.id.image);

            // Storing the view lets updateVisibility and onPostNavigate show or hide this button
            // later.
            datButton.mView = button;

            imageView.setImageResource(datButton.resId);

            button.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(final View v) {
                    if(!datButton.keepButtonsUponClick){
                        menu.requestHide();
                    }
                    // Unless the button keeps the drawer open, the drawer is asked to hide before
                    // the button's own action runs.
                    datButton.tapAction.run(v);
                }
            });
            // Called only after mView is set, because updateVisibility reads it.
            datButton.updateVisibility();
        }
    }

    /**
     * Clear first, let the subclass add nodes to the empty tree, then navigate to the root so the
     * whole hierarchy is shown.
     */
    @Override public final void repopulateProList(){

        scrollViewPL.manager.clearAllNodes();

        onPopulateProList();

        populateWithEntireHierarchy();
    }

    protected final void populateWithEntireHierarchy(){

        scrollViewPL.navigateToNode(mainNode);

    }

    protected abstract String getMyMainTitle();

    protected abstract void onPopulateProList();

    /**
     * A null text hides the view but keeps its space (INVISIBLE, not GONE); otherwise the text is
     * shown.
     */
    protected void updateBottomText(){
        TextView bt_text = (TextView) mainView.findViewById(R.id.shared_bottom_section__text);

        String s_bt_text = get_bottom_text_r();

        if(s_bt_text == null){
            bt_text.setVisibility(View.INVISIBLE);
        }
        else {bt_text.setVisibility(View.VISIBLE); bt_text.setText(s_bt_text);}

    }

    @Override public void onConnectionUpdated(){}

    /**
     * Recomputes both top-bar states and their looks. Delete mode wins over every hook: left
     * becomes CANCEL and right becomes DELETE, and both icons are tinted red instead of white.
     */
    private void updateBothTopStates() {

        final boolean b_isInDeleteMode = isInDeleteMode();

        @ColorInt int color = b_isInDeleteMode ? Color.RED : Color.WHITE;

        leftButton.icon.setColorFilter(color);

        rightButton.icon.setColorFilter(color);

        //region ------------------  LEFT   ------------------

        if (b_isInDeleteMode) { leftTopState = PL_leftTopState.CANCEL; }
        else {
            leftTopState = onUpdateLeftTopState(scrollViewPL.isFocusOnRoot());
        }

        // The left label shows only at the root; PROFILE and CANCEL below set it visible again
        // whatever the focus.
        leftButton.text.setVisibility(
                scrollViewPL.isFocusOnRoot() ? View.VISIBLE: View.INVISIBLE);

        //endregion
        //region ------------------  RIGHT   ------------------

        if(b_isInDeleteMode){rightTopState = PL_rightTopState.DELETE; }
        else if(scrollViewPL.isFocusOnRoot()){rightTopState = onUpdateRightTopState_whenFocusOnRoot();}
        else{rightTopState = onUpdateRightTopState_whenNotFocusOnRoot();}

        //endregion

        leftButton.layout.setVisibility(leftTopState == PL_leftTopState.NONE ? View.INVISIBLE : View.VISIBLE);

        switch (leftTopState)
        {
            case BACK:
                // At the root the back label gets the parent page's title in brackets. For
                // example, a parent titled "Projects" adds the suffix " (Projects)", while a null
                // or empty title adds nothing.
                if(scrollViewPL.isFocusOnRoot())
                {
                    String parent_title = PriveNoDomain.getBackTitleForActivePageIfAny();
                    if(parent_title==null || parent_title.isEmpty()){ parent_title = "";}
                    else{ parent_title = " (" + parent_title + ")";}
                    leftButton.text.setText(S.getString(R.string.back, S.F.C1) + parent_title);
                }
                leftButton.icon.setImageResource(R.drawable.arrow_left_44x44);

                break;
            case PROFILE:{
                leftButton.text.setVisibility(View.VISIBLE);
                leftButton.text.setText(S.getString(R.string.profile, S.F.C1));
                // Zero notifications gives the plain profile icon; any other count gives the icon
                // with a notification mark.
                int nbrNotifications = getNotificationsCount();
                leftButton.icon.setImageResource(nbrNotifications == 0 ? R.drawable.profile : R.drawable.user_with_notif);

                break;
            }
            case CANCEL:{
                leftButton.text.setText(S.getString(R.string.cancel, S.F.C1));
                leftButton.text.setVisibility(View.VISIBLE);
                leftButton.icon.setImageResource(R.drawable.cancel_48x48);
                break;
            }
            default:
                break;
        }

        //region +++++++++++++++++++    RIGHT    +++++++++++++++++++++

        rightButton.layout.setVisibility(rightTopState == PL_rightTopState.NONE ? View.INVISIBLE : View.VISIBLE);

        switch (rightTopState)
         {
             case NONE:{break;}
             case SHARE:
                 rightButton.text.setVisibility(View.VISIBLE);
                 rightButton.text.setText(S.getString(R.string.share, S.F.C1));
                 rightButton.icon.setImageResource(R.drawable.share_44x44);
                 break;
             case DONE:
                 rightButton.text.setVisibility(View.VISIBLE);
                 rightButton.text.setText(S.getString(R.string.done, S.F.C1));
                 rightButton.icon.setImageResource(R.drawable.apply_44x44);
                 break;
             case FORWARD:
                 // FORWARD shows only the arrow icon, without a label.
                 rightButton.text.setVisibility(View.INVISIBLE);
                 rightButton.icon.setImageResource(R.drawable.arrow_right_44x44);
                 break;
             case DELETE:
                 rightButton.text.setVisibility(View.VISIBLE);
                 rightButton.text.setText(S.getString(R.string.delete, S.F.C1));
                 rightButton.icon.setImageResource(R.drawable.trash_44x44);

                 break;
             case ERROR:
                 rightButton.text.setVisibility(View.VISIBLE);
                 rightButton.text.setText("Info");
                 // ERROR makes the icon visible explicitly as well as setting the "Info" label.
                 rightButton.icon.setVisibility(View.VISIBLE);
                 rightButton.icon.setImageResource(R.drawable.info_44x44);
                break;
         }
        //endregion

        connectionIcon = topSection.connIcon_1;

        settingsIcon = topSection.settingsIcon;

        // The icon fields are assigned just before this hook, so subclasses can update them from
        // onConnectionUpdated.
        onConnectionUpdated();

        // Runs last, so a subclass's top-section changes override the defaults set above.
        topSectionDecorationOverload(topSection);
    }

    /**
     * After each navigation the top states, the visibility of each drawer button and the drawer
     * position are brought up to date.
     */
    @Override public void onPostNavigate() {

        updateBothTopStates();

        for(ButtonInfo button : buttonInfos){
            // Needs the button's view, which is set only when decorateMenu has run for these
            // buttons.
            button.updateVisibility();
        }

        menu.ensureProperPos();
    }

    protected int getNotificationsCount(){return 0;}

    protected abstract void onSaveData(SimpleHolder<Boolean> navigationInterrupt);

    private boolean isCacheDirty(){return mCache != null && mCache.isDirty();}

    @Override public final void onBackPressed(){
        // The drawer gets the press first, then the list; if either one consumes it, the page
        // stays. The OR short-circuits, so the list is only asked when the drawer returns false.
        if(menu.onBackPressed() || scrollViewPL.on_back_req()){
            return;
        }

        if(onExitOverride()){return;}


        final boolean dirty = isCacheDirty();//captured before saving can change it
        // Decides whether to save at all; with no cache this is always true.
        boolean necessarySave = isSaveNecessary();

        // onSaveData can set this holder to true to stop the navigation that would follow the
        // save.
        final SimpleHolder<Boolean> navigationInterrupter = new SimpleHolder<Boolean>(false);

        if(necessarySave)
        {
            // Saves, then goes back only if the save left the interrupter false.
            final Runnable continueBack = new Runnable() {
                @Override public void run() {
                    onSave(navigationInterrupter);

                    // The save may interrupt the navigation.
                    if(!navigationInterrupter.read()){
                        navBack_trigger.run();
                    }
                }
            };

            // When a dialog is wanted, "yes" saves and continues and "no" discards; otherwise the
            // save runs at once without asking.
            if(displayDialogForWhenSaveNecessary())
            {
                Runnable discard = new Runnable() {
                    @Override public void run() {
                        // Uses the dirty flag captured before the dialog, so the data is reset
                        // only if it had unsaved changes.
                        if(dirty){
                            onResetData();
                        }
                        navBack_trigger.run();
                    }
                };

                SimpleIOSDialog.Builder dialogBuilder = new SimpleIOSDialog.Builder();
                dialogBuilder.setTitle(S.getString(R.string.save, S.F.C1));
                dialogBuilder.setPositiveAction(S.getString(R.string.yes, S.F.C1), continueBack);
                dialogBuilder.setNegativeAction(S.getString(R.string.no, S.F.C1), discard);
                dialogBuilder.build();
            }
            else{
                continueBack.run();
            }

        }
        else {
            // Nothing needs saving, so the page navigates back directly.
            navBack_trigger.run();
        }
    }

    /**
     * Shows a cancel popup and returns a chain that dismisses it when done;
     * choosing "Cancel" interrupts the chain.
     */
    protected final FbChain2 createCancelableChain(){
        // Holders let the anonymous classes below reach the popup and the chain, which are created
        // after those classes are defined.
        final SimpleHolder dialogHolder = new SimpleHolder();
        final SimpleHolder<FbChain2> chainHolder = new SimpleHolder<FbChain2>(null);

        SelInfo cancel = new SelInfo("Cancel"){
            @Override public void onClicked() {
                chainHolder.read().interrupt();
            }
        };

        new NativeDDL("Cancel?", cancel)
        {
            @Override
            protected void onPopupLaunched(Popup_native popup) {
                // The popup is only known once it is launched, so it is stored here for the
                // dismiss runnable.
                dialogHolder.write(popup);
            }
        }.launch();

        final Runnable dismiss = new Runnable() {
            @Override public void run() {
                ((Popup_native) dialogHolder.read()).dismissDialog();
            }
        };

        // The chain is given the dismiss runnable and is stored in the holder so the Cancel choice
        // can interrupt it.
        FbChain2 chain = new FbChain2(dismiss);
        chainHolder.write(chain);
        return chain;
    }

    /**
     * Starts the chain with two runnables: one navigates forward to the given page class with the
     * given arguments, and the other shows a toast saying the data could not be loaded.
     */
    protected final void navigateUponChain(FbChain2 chain, final Class<? extends ProListPage> pageToChainWith, final Object... sampleArgs){
        chain.start(new Runnable() {
            @Override public void run() {
                PriveNoDomain.navForward_page(new PriveNoDomain.NavNode_proList<>(pageToChainWith, sampleArgs), true);
            }
        }, ToastHelper.asRunnable("Could not load necessary data!"));
    }
    //endregion

    //region ==========================        CORE - EXTERNAL       ==========================
    public static class ButtonInfo{

        /**
         * resId is the drawable shown on the button, set from the picId constructor argument.
         */
        final int resId;
        /**
         * A null hide condition means the button is always visible.
         */
        final HideCondition vsm;
        final ActionWithValue<View> tapAction;
        /**
         * When true, tapping the button leaves the drawer open.
         */
        final boolean keepButtonsUponClick;

        public ButtonInfo(int picId, HideCondition vsm, ActionWithValue<View> tapAction, boolean keepButtonsUponClick ) {
            this.resId = picId;
            this.vsm = vsm;
            this.tapAction = tapAction;
            this.keepButtonsUponClick = keepButtonsUponClick;
        }

        /**
         * Assigned in addButtonsViews; null until then.
         */
        private View mView;

        public boolean isVisible(){ return vsm==null || !vsm.shouldHide();}

        public void updateVisibility(){
            mView.setVisibility(isVisible() ? View.VISIBLE : View.GONE);
        }

    }

    /**
     * Inner, not static, so each build call adds to this page's own buttonInfos.
     */
    public class ButtonConstructor{

        protected ButtonConstructor(){}

        public void build(boolean keepButtonsUponClick, boolean appearsAtTheBeggining, int picId,
                          HideCondition vsm, ActionWithValue<View> tapAction)
        {

            final ButtonInfo buttonBuilder = new ButtonInfo(picId, vsm, tapAction, keepButtonsUponClick);

            // A button built with this flag goes before those already built. For example, building
            // A and then B with the flag gives the order B, A.
            if(appearsAtTheBeggining){
                buttonInfos.addFirst(buttonBuilder);
            }else {
                buttonInfos.add(buttonBuilder);
            }
        }

        /**
         * Appends a button with no hide condition, so it is always visible.
         */
        public void build(boolean keepButtonsUponClick, int picId, ActionWithValue<View> tapAction){
            build(keepButtonsUponClick, false, picId, null, tapAction);
        }

        /**
         * Appends a button that hides whenever its condition asks for it.
         */
        public void build( boolean keepButtonsUponClick, int picId, HideCondition vsm,  ActionWithValue<View> tapAction){
            build( keepButtonsUponClick, false, picId, vsm, tapAction);
        }

    }

    protected void  invalidateUpToDrawer(){
        // The list is asked to update itself after a change in what is registered.
        scrollViewPL.updateUponRegisterChange();

    }
    //endregion

}
