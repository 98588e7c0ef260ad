/*
 * Builds the start page: a cloud section with buttons to create an account or log in, plus, when
 * isSibo is set, a settings popup and a local mode section. On isSibo devices the cloud section
 * stays hidden behind a hold gesture on two invisible bottom buttons. unlock_step starts at 1;
 * holding the right one for longClickDelay moves it to 2, then holding the left one moves it to 3.
 * At 3 the lock icon's spin animation sets it to 0, which shows the cloud section and the
 * password-removal button. Viewing the local project loads a project from local files, after a
 * password if locked, and opens the main page.
 */
package net.priveno.focusapp.ui.pages.profile;

import CynoZa.FilesHelper;

import Melrovan.SharedPrefsHelper;

import Helpers.ActionWithValue;
import Helpers.S;
import Helpers.SimpleAccess;
import Helpers.SimpleHolder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;

import net.priveno.focusapp.R;
import net.priveno.focusapp.comm.connection.ConnectionManager;
import net.priveno.focusapp.model.PrlManager;
import net.priveno.focusapp.registersManagement.Json.ProjectData.ProjectDataJson;
import net.priveno.focusapp.registersManagement.Json.Tools2.ProjectUserData.ProjectUserDataJSON;
import net.priveno.focusapp.registersManagement.Json.Tools2.StdAdapters;
import net.priveno.focusapp.ui.Vis_NextGen.DrawerMenu_NG;
import net.priveno.focusapp.ui.Vis_NextGen.ListViewDecorator_NG;
import net.priveno.focusapp.ui.pages.Templates.ProListPage;
import net.priveno.focusapp.ui.pages.main.MainPageDomain;
import net.priveno.focusapp.ui.tools.ActivityPriveNo.Activity_PriveNo;
import net.priveno.focusapp.ui.tools.ProList.BinaryHandler;
import net.priveno.focusapp.ui.tools.ProList.BoolType_I;
import net.priveno.focusapp.ui.tools.ProList.H_binary;
import net.priveno.focusapp.ui.tools.ProList.H_button;
import net.priveno.focusapp.ui.tools.ProList.H_node;
import net.priveno.focusapp.ui.tools.ProList.H_title;
import net.priveno.focusapp.ui.tools.ProList.HideCondition;
import net.priveno.focusapp.ui.tools.ProList.PL_leftTopState;
import net.priveno.focusapp.ui.tools.ProList.SharedLayoutsDecorator;
import net.priveno.focusapp.ui.tools.ProList.StdDisplayCondition;
import net.priveno.focusapp.ui.tools.PrivenoDomain.PriveNoDomain;
import net.priveno.focusapp.ui.tools.Tools.Popup_native;
import net.priveno.focusapp.ui.tools.Tools.SpinnerPriveno.SimpleIOSDialog;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;

/** Start page: cloud account choices and, on SIBO devices, the local mode */
public final class InitDialog extends ProListPage
{
    @Override public String getTitleForNavBackToMe() { return null; }
    
    // -------------
    // - Local ----------------------------------------
    // ----------------------------------------------
    
    private final LocalModeData localModeData = new LocalModeData();
    /**
     * Read once from the activity in the constructor; it decides the settings button, the local
     * mode section and whether the cloud section can hide.
     */
    final boolean isSibo;
    
    protected InitDialog(Object[] args) 
    {
        super(args);        
        // Passing null listeners leaves both top menu sides with no click action.
        isSibo = Activity_PriveNo.get().isSIBO;
        // no back button
        menu.rightSide.replaceOnClickListener(null);
        menu.leftSide.replaceOnClickListener(null);
    }
    
    /**
     * NONE so the top-left area shows no state for this page.
     */
    @Override protected PL_leftTopState onUpdateLeftTopState(boolean isBeingCreated) {
        return PL_leftTopState.NONE;
    }
    @Override protected String getMyMainTitle() {
        return S.getString(R.string.privenoFocus, S.F.C1);
    }
    @Override protected void topSectionDecorationOverload(SharedLayoutsDecorator.TopSection t) {
        // Only isSibo devices get the settings entry; on others the left top section is not shown
        // here.
        if(isSibo) // Settings for SIBO
        {
            t.left.show();
            t.left.text.setText(S.getString(R.string.settings, S.F.C1));
            t.left.icon.setImageResource(R.drawable.cog_48x48);
            t.left.icon.setColorFilter(Color.WHITE);
            t.left.layout.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    new Popup_native(null){
                        @Override protected void onSetContent(H_title dialogNode)
                        {
                            H_title init = dialogNode.addChild(new H_title(S.getString(R.string.settings, S.F.C1) +
                            " - "+S.italic(S.getString(R.string.localMode, S.F.C1))));
                            About_dialog.createNodes(init);
                            
                            // Show/let users choose temperature unit
                            int unit_str = R.string.unit;
                            int celsius = R.string.celsius;
                            int fahrenheit = R.string.fahrenheit;
                            
                            // True shows the celsius string and false the fahrenheit one. The read
                            // defaults to false when the key is absent, so fahrenheit is shown
                            // until a value is stored. commit writes synchronously, which is why
                            // the ApplySharedPref lint warning is suppressed.
                            H_binary unit_h = init.addChild(new H_binary(S.getString(unit_str, S.F.C1, S.F.PL), 
                            new BinaryHandler(new BoolType_I() {
                                @Override public String getValueString(Boolean val) {
                                    return S.getString(val ? celsius : fahrenheit, S.F.C1);
                                }
                                @Override public boolean prefersDoubleToggle() { return true; }
                            }, 
                            new SimpleAccess<Boolean>() {
                                @Override public Boolean read() {
                                    return SharedPrefsHelper.getSharedPrefs().getBoolean(SharedPrefsHelper.key_useCelsiusBackup, false);
                                }
                                @SuppressLint("ApplySharedPref")
                                @Override public void write(Boolean val) {
                                    SharedPrefsHelper.getSharedPrefs().edit().putBoolean(SharedPrefsHelper.key_useCelsiusBackup, val).commit();
                                }
                            })));
                            // Forces space grouping relative to the node before it in the popup.
                            unit_h.force_groupingTypeToPrevNode(H_node.Grouping.SPACE);
                        }
                        @Override protected boolean is_cancelable() {return true;}
                    }.launch();
                }
            });    
        }
    }
    
    /**
     * The bottom drawer sections used as the hidden unlock buttons.
     */
    private static final int
    id_hidden_button_left = R.id.shared_bottom_section__left,
    id_hidden_button_right = R.id.shared_bottom_section__right;
       
    /**
     * The section keeps its touch listener while its image is made INVISIBLE, which keeps its
     * layout space, so the area still takes touches but shows nothing.
     */
    @Override protected void onFillBottomLeftMenu(DrawerMenu_NG leftDrawer) 
    {
        View leftView = leftDrawer.fix_section.findViewById(id_hidden_button_left);
        leftView.setOnTouchListener(onTouchListener_unlock); 
        View hideImg_leftView = leftView.findViewById(R.id.shared_bottom_section__left_button_image);
        hideImg_leftView.setVisibility(View.INVISIBLE);
    } @Override protected void onFillBottomRightMenu(ListViewDecorator_NG list, DrawerMenu_NG rightDrawer)
    {
        // Same as the left side: the right section receives the unlock listener and its icon is
        // hidden.
        View rightView = rightDrawer.fix_section.findViewById(id_hidden_button_right);
        rightView.setOnTouchListener(onTouchListener_unlock); 
        View hideImg_rightView = rightView.findViewById(R.id.shared_bottom_section__right_icon);
        hideImg_rightView.setVisibility(View.INVISIBLE);
    }

    @Override protected PriveNoDomain.Cache onFetchMyCache() {
        return null;
    }

    @Override protected void onSaveData(SimpleHolder isHandling) {}
    
    /**
     * 1 waits for a right hold, 2 for a left hold, 3 triggers the unlock animation, and 0 means
     * unlocked. It is an instance field, so each new page starts again at 1.
     */
    private int unlock_step = 1;
    /**
     * Hold time in milliseconds before a step advances, here 10 seconds.
     */
    private long longClickDelay = 10000; 
    // ------------------------------------------------------------------
    // - Actual population ------------------------------------------
    // ----------------------------------------------------------------
    
    @Override protected void onPopulateProList()
    {
        // ------------------------------
        // - Cloud choices -------------------------------------------
        // ------------------------------
        
        H_title cloud = mainNode.addChild(new H_title(S.getString(R.string.cloudMode, S.F.C1)));
        // Non-isSibo devices always show this section; on isSibo it hides until unlock_step
        // reaches 0.
        cloud.addDisplayCondition(new HideCondition(){ @Override public boolean shouldHide() { 
            return isSibo && unlock_step != 0;
        }});
        cloud.addChildren_ns(
        new H_button(S.getString(R.string.createAccount, S.F.C1), new Runnable() {
            @Override public void run() {
                PriveNoDomain.navForward_page(new PriveNoDomain.NavNode_proList<>(CreateAccount.class), true);
            }
        }),
        new H_button(S.getString(R.string.selectExistingAccount, S.F.C1), new Runnable() {
            @Override public void run() {
                PriveNoDomain.navForward_page(new PriveNoDomain.NavNode_proList<>(LogIn.class), true);
            }
        }));
            
        if(isSibo)
        {
            // ----------------------------
            // - Local Mode --------------------------------------------
            // ---------------------------------------------------------
            
            // Local mode is only offered on SIBO devices
            
            H_title localMode = mainNode.addChild(new H_title(S.getString(R.string.localMode, S.F.C1)));
            // View local project -- PASSWORD CHECK ---------
            localMode.addChild(new H_button(S.getString(R.string.viewMyProject, S.F.C1), new Runnable()
            {
                // Hands enterLocalPassword a reference to this same Runnable.
                final Runnable rerunnner = this;
                @Override public void run()
                {
                    // Called on every click, before the lock check.
                    ConnectionManager.goUsb(); // usb connect
                    // When locked, launching waits for the password callback; the password value
                    // itself is ignored there.
                    if(localModeData.isLocked.read())
                        LocalModeData.enterLocalPassword(localModeData, rerunnner, new ActionWithValue<String>() {
                            @Override public void run(String password) {
                                launchGuestMode(localModeData);
                            }
                        });
                    else launchGuestMode(localModeData);
                }
            }){
                // Runs when the row is decorated, so each refresh from unlock_further updates it.
                // The icon follows isLocked; from step 2 on it spins to 360 degrees over 1000 ms,
                // and only at step 3 is an end listener attached to finish the unlock.
                @Override public void handleRightButtonDecoration(ImageView rightImageView) 
                {
                    rightImageView.setImageResource(localModeData.isLocked.read() ? R.drawable.lock_close_48 : R.drawable.lock_open_1_48px);
                    if(unlock_step >= 2)
                    {
                        ViewPropertyAnimator animator = rightImageView.animate();
                        animator.rotation(360);
                        animator.setDuration(1000);
                        if(unlock_step == 3)
                            animator.setListener(new AnimatorListenerAdapter() {
                                @Override public void onAnimationEnd(Animator animator) {
                                    // Set before the refresh so the display conditions see step 0
                                    // and reveal the cloud section and the removal button.
                                    unlock_step = 0;
                                    localModeData.save();
                                    scrollViewPL.updateUponRegisterChange();
                                    
                                    SimpleIOSDialog.Builder b = SimpleIOSDialog.Utils.ForSimpleSuccess();
                                    b.setTitle(S.getString(R.string.secret_mode_unlocked, S.F.C1));
                                    b.build();
                                }
                            });
                        animator.start();
                    }
                }
            });
            // Remove passwords
            class RemovePasswordsButton extends H_button {
                RemovePasswordsButton(CharSequence text, Runnable onClick) {
                    super(text, onClick);
                }
                @Override public void handleRightButtonDecoration(ImageView rightImageView) {
                    rightImageView.setImageResource(R.drawable.problem_48px);
                    rightImageView.setColorFilter(rightImageView.getResources().getColor(R.color.red));
                }
            };
            int removePasswords = R.string.removeLocalModePasswords;            
            // Clears both passwords, unlocks and turns off limited access, then saves. The refresh
            // lets the button's own hide condition remove it, since both passwords are now empty.
            RemovePasswordsButton removePass = localMode.addChild(new RemovePasswordsButton(S.getString(removePasswords, S.F.C1), new Runnable(){ 
                @Override public void run(){
                    localModeData.limitedAccessPassword.write(null);
                    localModeData.lockPassword.write(null);
                    localModeData.isLocked.write(false);
                    localModeData.isLimited_EN.write(false);
                    localModeData.save();
                    
                    scrollViewPL.updateUponRegisterChange();
                    
                    SimpleIOSDialog.Builder b = SimpleIOSDialog.Utils.ForSimpleSuccess();
                    b.setTitle(S.getString(R.string.successfullyRemovedPasswords, S.F.C1));
                    b.build();
                }
            }));
            // Shown only after unlocking (step 0), and hidden while both passwords are empty.
            removePass.addDisplayCondition(new StdDisplayCondition.ShowCondition(){ @Override protected boolean shouldShow() {
                return unlock_step == 0;
            }}, new HideCondition(){ @Override public boolean shouldHide() {
                return localModeData.limitedAccessPassword.isEmpty() && localModeData.lockPassword.isEmpty();
            }});
            
        }
    }
    
    /**
     * The refresh redraws the rows, so the lock icon decoration runs again with the new step.
     */
    private void unlock_further(){
        unlock_step++;
        scrollViewPL.updateUponRegisterChange();
    }
    
    /**
     * Sleeps for longClickDelay, then posts unlock_further to the UI thread, since views must be
     * updated there. An interrupt from a release or a new press ends the sleep early, and the step
     * does not advance.
     */
    private class UnlockThread extends Thread {
        @Override public void run(){
            try {
                Thread.sleep(longClickDelay); 
                Activity_PriveNo.get().runOnUiThread(new Runnable() {
                    @Override public void run() { unlock_further(); }
                });
            } catch (InterruptedException e) {
                e.printStackTrace(); // User let go
            }
        }
    }
    
    private final View.OnTouchListener onTouchListener_unlock = new View.OnTouchListener() 
    {
        Thread unlockThread = null;
        @Override public boolean onTouch(View v, MotionEvent event)
        { 
            // The right view counts only at step 1 and the left only at step 2, so the holds must
            // happen right first, then left.
            boolean isLeft = (v.getId() == R.id.shared_bottom_section__left);
            boolean isRight = (isLeft == false && unlock_step == 1);
            boolean isLock = (isLeft == true && unlock_step == 2);
            if(isRight || isLock)
            {
                int action = event.getActionMasked();
                
                // A new press interrupts any running timer and starts a fresh one, so only an
                // unbroken hold of the full delay advances the step.
                if(action == MotionEvent.ACTION_DOWN) 
                { // Reclick DOWN (to kill prev -> restart timer)
                    if(unlockThread != null) {
                        unlockThread.interrupt(); 
                        unlockThread = null;
                    }
                    unlockThread = new UnlockThread();
                    unlockThread.start();
                }
                else if(MotionEvent.ACTION_UP == action){ // Unclick
                    if(unlockThread != null) unlockThread.interrupt();
                    unlockThread = null;
                }
            }
            // Every touch on these views is consumed, including those outside a counting step.
            return true;
        }
    };
    
    /**
     * Copies isLimited_EN into is_currently_limited before loading, so the session starts with the
     * configured limit. The same fixed key string is used for both the PrlManager and the adapter.
     * The project is loaded from local files, and the controller branch is created when missing. A
     * fully successful report opens MainPageDomain with these levels; any other report, or any
     * exception, shows an error toast.
     */
    private void launchGuestMode(LocalModeData levels)
    {
        levels.is_currently_limited.write(levels.isLimited_EN.read());
        try 
        {
            final PrlManager gm = new PrlManager("___FAKE___PROJECT___KEY___"); // <-- FAKE 
         
            StdAdapters.ProjectAdapter projAdapter = new StdAdapters.ProjectAdapter("___FAKE___PROJECT___KEY___"); // FAKE KEY!!!!!
            FilesHelper.loadGuestModeProject(projAdapter);
            ProjectDataJson pData = projAdapter.branch;
            ProjectDataJson.NetController_JSON controller = pData.netController.getBranch(false);
            if(controller == null) // 1- create the controller branch when missing
                controller = pData.netController.getBranch(true);
            
            ActionWithValue<PrlManager.LoadProjectReport> action = new ActionWithValue<PrlManager.LoadProjectReport>()
            {
                @Override public void run(PrlManager.LoadProjectReport report) 
                {
                    // 2- if loaded -> launch main page, else show an error
                    if(report.isFullySuccessful()) {
                        MainPageDomain navToPage = new MainPageDomain(true, levels);
                        navToPage.launchRootPageClass();
                    }
                    else AppContext.toast_long("ERROR loading file");
                }
            };
            // The first argument is false, the data is the branch already loaded from files, and
            // the shared and Android info are new instances.
            gm.loadFromPreloadedData(false, projAdapter.branch, action, new ProjectUserDataJSON.SharedInfo(), new ProjectUserDataJSON.AndroidInfo());
        }  
        catch (Exception e) {e.printStackTrace(); AppContext.toast_long("ERROR loading file");}
    }
}
