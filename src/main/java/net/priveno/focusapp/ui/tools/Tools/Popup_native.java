/*
 * Draws a popup inside the current activity's popup container, with a top navigation bar and a
 * scrollable hierarchical list as its body. Subclasses fill the list in onSetContent. launch
 * registers the popup with the activity and calls repopulateProList, which clears the list,
 * refills it and navigates back to the current node. The scroll view calls back through the
 * HierarchySurroundsHandler methods so the top bar follows navigation, and dismissDialog detaches
 * the view and unregisters it.
 */
package net.priveno.focusapp.ui.tools.Tools;

import Helpers.ListHelper;
import Helpers.S;
import Helpers.SimpleExtractor;
import Helpers.SimpleHolder;
import Helpers.StringsHelper;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collection;
import java.util.LinkedList;

import net.priveno.focusapp.R;
import net.priveno.focusapp.ui.tools.ActivityPriveNo.Activity_PriveNo;
import net.priveno.focusapp.ui.tools.ProList.H_button;
import net.priveno.focusapp.ui.tools.ProList.H_node;
import net.priveno.focusapp.ui.tools.ProList.H_title;
import net.priveno.focusapp.ui.tools.ProList.H_value;
import net.priveno.focusapp.ui.tools.ProList.ScrollViewPL;
import net.priveno.focusapp.ui.tools.ProList.SharedLayoutsDecorator;
import net.priveno.focusapp.ui.tools.Tools.SpinnerPriveno.SelInfo;

public abstract class Popup_native implements DialogInterface.OnDismissListener, ScrollViewPL.HierarchySurroundsHandler{
    public enum PopupTypes{
        DEFAULT,
        NATIVE_DDL
    }
    /**
     * Set during construction by calling the overridable onGetPopupType before any subclass field
     * initializer has run, so an override must return a constant rather than read subclass fields.
     * The same type is passed both when registering and when unregistering the popup.
     */
    private final PopupTypes mType = onGetPopupType();


    private final ViewGroup parentView;
    protected final ViewGroup contentView, totalView;
    protected final ScrollViewPL scrollView;
    private final SharedLayoutsDecorator.TopSection topSection;
    protected final String title;

    protected PopupTypes onGetPopupType(){
        return PopupTypes.DEFAULT;
    }

    public Popup_native(String _title) {
        title = _title;

        // Needs the current Activity_PriveNo to hold a popup_native_container view. The container
        // becomes visible here, before launch is called.
        parentView = (ViewGroup) Activity_PriveNo.get().findViewById(R.id.popup_native_container) ;
        parentView.setVisibility(View.VISIBLE);

        // Inflated with a null root and attachToRoot false, then added to the container
        // explicitly, so dismissDialog can remove exactly this view.
        totalView = (ViewGroup)
                LayoutInflater.from(Activity_PriveNo.get()).inflate(R.layout.popup_native_2, null, false);

        contentView = (ViewGroup) totalView.findViewById(R.id.content_view);

        parentView.addView(totalView);

        // Taps on the bottom area close the popup only when is_cancelable returns true, and by
        // default it returns false.
        totalView.findViewById(R.id.bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(is_cancelable())
                    dismissDialog();
            }
        });

        scrollView = (ScrollViewPL) totalView.findViewById(R.id.scrollviewpl);

        topSection = new SharedLayoutsDecorator.TopSection(totalView);

        // There are three layouts for the top section. With no title and the lower half hidden,
        // the whole section is removed; with no title alone, only the upper part is removed. With
        // a title, it is rendered as HTML, the settings and connection icons turn invisible but
        // keep their space, and the lower half is removed if requested. With the defaults, an
        // empty title hides the whole section.
        boolean hideLowerHalf = hideLowerHalfOfTopSection();
        boolean isEmpty = StringsHelper.isEmpty(title);
        if( isEmpty && hideLowerHalf){
            topSection.layout.setVisibility(View.GONE);
        }
        else
        if(isEmpty){
            topSection.upper_part.setVisibility(View.GONE);
        }
        else {
            if(hideLowerHalf)
                topSection.lowerPart.setVisibility(View.GONE);
            topSection.title.setText(Html.fromHtml(title));
            topSection.settingsLayout.setVisibility(View.INVISIBLE);
            topSection.connectionIconLayout.setVisibility(View.INVISIBLE);
        }

        topSection.right.hide();


        topSection.left.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTopLeftClicked(scrollView.manager.isFocusOnRoot());
            }
        });

        topSection.right.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTopRightClicked(scrollView.manager.isFocusOnRoot());
            }
        });

        // Run once here so the back button starts in the right state; onPostNavigate repeats this
        // after each navigation.
        updateTopNavigationSection(scrollView.manager.mainNode, topSection, topSection.left  , topSection.right);

        scrollView.setHierarchySurroundsHandler(this);
    }

    /**
     * Default back button: asks the scroll view to step back one level, ignoring the focus flag.
     */
    protected void onTopLeftClicked(boolean isFocused) {
        scrollView.on_back_req();
    }

    protected void onTopRightClicked(boolean isFocused){}

    protected boolean hideLowerHalfOfTopSection(){
        return true;
    }

    protected boolean is_cancelable(){return false;} // by default, touches outside the popup don't dismiss it

    /**
     * Registers this popup with the current activity before filling it. Outside taps on the
     * container dismiss it only when is_cancelable allows.
     */
    public void launch() {
        Activity_PriveNo.get().setPopup(this, mType);

        parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(is_cancelable())
                    dismissDialog();
            }
        });

        repopulateProList();
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        //nothing
    }

    @Override
    public void display_activeNode(H_node activeNode) {
        topSection.inflateNodeContextually(activeNode);
    }

    /**
     * When the main node is active, the back button is hidden. Deeper in the list, it shows a
     * white left arrow plus the parent's label, but only if that parent exists, is not the main
     * node and has a label; otherwise the label keeps its space but stays blank. The right button
     * is hidden in every case.
     */
    protected void updateTopNavigationSection(H_title activeNode, SharedLayoutsDecorator.TopSection topSection, SharedLayoutsDecorator.ButtonDeco topLeft, SharedLayoutsDecorator.ButtonDeco topRight) {
        if(activeNode.isActiveNode()){
            topLeft.hide();
        }
        else {
            topLeft.show();
            H_node p = scrollView.activeNode().getParent();
            if ( p != null && p != activeNode && p.hasLabel()) {
                topLeft.icon.setImageResource(R.drawable.arrow_left_24x24);
                topLeft.icon.setColorFilter(Color.WHITE);
                topLeft.text.setVisibility(View.VISIBLE);
                topLeft.text.setText(p.getFormattedLabelForDisplay());
            }
            else
                topLeft.text.setVisibility(View.INVISIBLE);
        }

        topRight.hide();
    }

    @Override
    public void onPostNavigate() {
        updateTopNavigationSection(scrollView.manager.mainNode, topSection, topSection.left, topSection.right);
    }

    /**
     * Every node is cleared before onSetContent runs, so content must be added there to survive a
     * refill. Renavigating afterwards restores the current position in the rebuilt list.
     */
    public void repopulateProList() {
        scrollView.manager.clearAllNodes();
        onSetContent(scrollView.manager.mainNode);
        scrollView.reNavigateToCurrentNode();
    }

    protected abstract void onSetContent(H_title parent);

    /**
     * Adds the button to the main node, so it has to be called from within onSetContent. The popup
     * is dismissed before the callback runs, and with a null callback the button only closes it.
     */
    protected void buildOkButton(@Nullable final Runnable runOnOk){
        scrollView.manager.mainNode.addChild(new H_button(S.getString(R.string.ok, S.F.CA), new Runnable() {
            @Override
            public void run() {
                dismissDialog();
                if (runOnOk != null)
                    runOnOk.run();
            }
        }));
    }

    /**
     * Works like the OK button but is labelled cancel; onCancel may be null.
     */
    protected void buildCancelButton(final Runnable onCancel){
        scrollView.manager.mainNode.addChild(new H_button(S.getString(R.string.cancel, S.F.C1), new Runnable() {
            @Override
            public void run() {
                dismissDialog();
                if (onCancel != null)
                    onCancel.run();
            }
        }));
    }

    /**
     * Detaches this popup's view from the shared container and clears the activity's registered
     * popup for this popup's type.
     */
    public final void dismissDialog() {
        parentView.removeView(totalView);
        Activity_PriveNo.get().setPopup(null, mType);
    }

    /**
     * If there is already a Popup active with the given {@param singleton}, nothing happens.
     * The popup will be recreated only if the user has dismissed it and the {@param singleton} contains {@code null}.
     *
     * @param singleton state used to know if we need to create and display the Popup or not.
     * @param info A {@link PopupInfo} containing all information requested do the build the popup.
     */
    public static void buildAndLaunch__contextuallyForSingletonHolder(@NonNull final SimpleHolder<Popup_native> singleton, final PopupInfo info)
    {
        // If the holder already has a popup, nothing happens. Otherwise a new popup is written to
        // the holder before launch. Its onDismiss writes null back before forwarding to info, so a
        // later call builds a fresh popup.
        Popup_native current = singleton.read();
        if (current == null) {
            // We contruct the popup with the proper additional settings and display it.
            current = new Popup_native(info.mLabel) {
                @Override
                protected void onSetContent(H_title parent) {
                    info.onSetContent(this, parent);
                }

                @Override
                public void onDismiss(DialogInterface dialog) {
                    singleton.write(null);
                    info.onDismiss(dialog);
                }
            };

            singleton.write(current);
            current.launch();
        }
    }

    /**
     * Always reports the back press as handled. When on_back_req returns false, the popup closes
     * only if it is cancelable; otherwise it stays open.
     */
    public boolean onBackPressed() {
        if (!scrollView.on_back_req())
            if( is_cancelable())
                dismissDialog();

        return true;
    }

    /**
     * Shows msg as a single value row under the title. This popup is cancelable, so outside or
     * bottom taps close it, and the optional listener is called from onDismiss.
     */
    public static void forSimpleError(String title, final String msg, @Nullable final DialogInterface.OnDismissListener onDismissListener) {
        new Popup_native(title) {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(onDismissListener != null)
                    onDismissListener.onDismiss(dialog);
            }

            @Override
            protected void onSetContent(H_title parent) {
                parent.addChild(new H_value(msg));
            }

            @Override
            protected boolean is_cancelable() {
                return true;
            }
        }.launch();
    }

    /**
     * Shows the title with a single OK button that closes it. The popup is not cancelable, so
     * outside taps do not close it.
     */
    public static void forInfo(String title) {
        new Popup_native(title) {
            @Override
            protected void onSetContent(H_title parent) {
                parent.addChild(new H_button(S.getString(R.string.ok, S.F.CA), new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                    }
                }));
            }
        }.launch();
    }

    public static void forSimpleError(String title, final String msg) {
        forSimpleError(title, msg, null);
    }

    /**
     * The navigation runs from onDismiss, not from the OK button's own action, so it is tied to
     * the dismiss callback. navigateAction is called without a null check.
     */
    public static void forRedirection(String title, final Runnable navigateAction) {
        new Popup_native(title) {
            @Override
            public void onDismiss(DialogInterface dialog) {
                navigateAction.run();
            }

            @Override
            protected void onSetContent(H_title parent) {
                parent.addChild(new H_button(S.getString(R.string.ok, S.F.C1), new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                    }
                }));
            }
        }.launch();
    }

    /**
     * Collects the varargs into a list and delegates to the collection overload.
     */
    public static void forChoices(final String title, final SelInfo ... infos){
        forChoices(title, ListHelper.fromVarArgs(infos));
    }

    public static void forChoices(final String title, final Collection<SelInfo> choices){

        new Popup_native(title){

            // After the default update, the lower half of the top section is hidden again on every
            // navigation update.
            @Override
            protected void updateTopNavigationSection(H_title activeNode, SharedLayoutsDecorator.TopSection topSection, SharedLayoutsDecorator.ButtonDeco topLeft, SharedLayoutsDecorator.ButtonDeco topRight) {
                super.updateTopNavigationSection(activeNode, topSection, topLeft, topRight);
                topSection.lowerPart.setVisibility(View.GONE);
            }

            @Override
            protected void onSetContent(H_title parent) {
                // Adds one button per choice, in the collection's order. A click dismisses the
                // popup first and then runs the choice's action. Text colour comes from the
                // suggested colour resource when one is set, otherwise from the button default,
                // and the typeface comes from the choice's flags.
                for(final SelInfo choice : choices){
                    parent.addChild(new H_button(choice.cs_name.toString(), new Runnable() {
                        @Override
                        public void run() {
                            dismissDialog();
                            choice.getOnClickedRunnable().run();
                        }
                    }){
                        @Override
                        protected int onGetRecommendedTextColor(Resources res) {
                            Integer sc = choice.mSuggestedColor;
                            return sc == null ? super.onGetRecommendedTextColor(res) : res.getColor(sc);
                        }

                        @Override
                        protected int onGetRecommendedValueTypeface() {
                            return choice.typefaceFlags;
                        }
                    });
                }
            }
        }.launch();
    }

    /**
     * Maps each source item through the extractor into a temporary list, then shows that list with
     * the collection overload.
     */
    public static <SrcT> void forChoices(final String title, final Collection<SrcT> init, SimpleExtractor<SelInfo, SrcT> extractor){
        LinkedList<SelInfo> tmp = new LinkedList<>();

        ListHelper.fromExtractor(init, extractor, tmp);

        forChoices(title, tmp);
    }
}
