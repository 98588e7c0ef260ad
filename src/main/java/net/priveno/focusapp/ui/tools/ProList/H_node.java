/*
 * Builds and walks a tree of display nodes for a list screen, where each node has an optional
 * label, one parent, ordered children, a HierarchyManager shared by its whole subtree, hide
 * conditions and visual decorations. addChild and addChildren_ns hand the parent's manager down to
 * the new subtree, link child and parent both ways, and then recompute the depth of every node
 * below. propagateUpdateHideState walks down the tree to set each node's hidden flags, and
 * fill_display_set then gathers the visible nodes in depth-first order. Subclasses supply the
 * value text, the current value and the cell type. The StdDeco classes change a node's card views
 * when their run method is called.
 */
package net.priveno.focusapp.ui.tools.ProList;

import CynoZa.LayoutInflaterTool;

import Helpers.ActionWithValue;
import Helpers.ArraysHelper;
import Helpers.ItAction;
import Helpers.S;
import Helpers.SimpleAccess;
import Helpers.SimpleReader;
import Helpers.SimpleWriter;
import Helpers.StringsHelper;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;

import net.priveno.focusapp.R;
import net.priveno.focusapp._Application_env.AppVars;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;

/**
 * ValT is the type that onGetCurrentVal returns; hasNonNullVal counts both null and an empty
 * String of that type as having no value.
 */
public abstract class H_node<ValT> {

    /**
     * When true, each successful link keeps a stack trace of where the child was added, and adding
     * the same child again rethrows that saved trace instead of building a message from the
     * labels.
     */
    private static final boolean DEBUG_FOR_ALREADY_ADDED = !AppVars.is_an_immediate_release;

    //region (children classes)

    public enum Grouping {
        /**
         * getDesiredSplitFromSiblings chooses SPACE after a special container sibling and LINE
         * otherwise.
         */
        NONE, LINE, SPACE
    }

    public enum TextColor {
        unchanged, warning, error;

        /**
         * Returns a color string for warning and error, and null for unchanged.
         */
        public String get_s_color() {
            switch (this) {
                case warning:
                    return "#6D7000";
                case error:
                    return "red";
                case unchanged:
                default:
                    return null;
            }
        }
    }

    //endregion
    //region (fields)

    private HierarchyManager manager;
    /**
     * Null for a root node and for children detached by clearChildren; only safelyLinkChildToMe
     * sets it, and it refuses a node that already has a parent.
     */
    private H_node parent;

    /**
     * Read by __shouldSpecificallyHide; the node counts as hidden on its own if any one condition
     * returns true.
     */
    private final LinkedList<HideCondition> mHideConditions = new LinkedList<>();
    /**
     * Filled through chainAddDeco and run in the order added by iterateOnDecos.
     */
    final LinkedList<StdDeco> stdDecoOverload = new LinkedList<>();
    /**
     * Null means no grouping has been forced.
     */
    private Grouping forced_groupingToPrevNode = null;
    /**
     * Starts true, so a node is treated as hidden by fill_display_set and hasVisibleChildren until
     * propagateUpdateHideState has run over it.
     */
    protected boolean hideState = true;
    /** Hidden state caused only by this node's own hide conditions, regardless of its parents. */
    protected boolean specificHideState = false;
    /**
     * Set during field initialization, which runs before a subclass's own fields and constructor
     * body, so an override of isSpecialInvisibleNode must not depend on subclass state.
     */
    private final boolean invisNode = isSpecialInvisibleNode();
    /**
     * This order sets both the display order in fill_display_set and the search order in
     * iterateRecursively.
     */
    protected final LinkedList<H_node> children = new LinkedList<>();
    /**
     * Stays 0 until the node is added under a parent; onPropagateSetLevel then makes it the
     * parent's value plus one.
     */
    private int mStepsFromMainNode = 0;
    /**
     * Set during field initialization through an overridable method, like invisNode; setVertical
     * can set it to true later.
     */
    private boolean prefersVertical = defaultPrefersVertical();

    //endregion
    //region (fields)

    private final CharSequence mLabel;
    /**
     * Holds a trace of where the node was built, but only when AppVars.DEBUG_AID is set; otherwise
     * null, so readers must check for null first.
     */
    final RuntimeException creationStackTrace;
    private RuntimeException debugMemo;

    //endregion
    //region (Cons)

    public H_node(CharSequence label) {
        this.mLabel = label;
        this.creationStackTrace = AppVars.DEBUG_AID ? new RuntimeException("Here") : null;
    }

    //endregion
    //region (tools)

    public final boolean hasChildren() {
        return !children.isEmpty();
    }

    /**
     * The node needs a manager first, passed down by setManager_rec; with a null manager this
     * dereference throws.
     */
    public boolean isActiveNode() {
        return this.manager.activeNode == this;
    }

    /**
     * Reads only the direct children's hideState, as left by the last propagateUpdateHideState
     * run.
     */
    final boolean hasVisibleChildren() {
        for (H_node child : children) {
            if (!child.hideState) {
                return true;
            }
        }
        return false;
    }

    //endregion
    //region (label)

    @NonNull
    public String getRawLabel() { return mLabel == null ? "" : mLabel.toString(); }

    /** @param rawLabel the label text, never null */
    @NonNull
    protected String onFormatLabelForDisplay(@NonNull String rawLabel) {
        // The returned text is parsed by Html.fromHtml, so overrides may return HTML markup.
        return rawLabel;
    }

    @NonNull
    public final Spanned getFormattedLabelForDisplay() {
        // A null label becomes an empty string first, so onFormatLabelForDisplay never receives
        // null.
        return Html.fromHtml(onFormatLabelForDisplay(mLabel == null ? "" : mLabel.toString()));
    }

    protected final Spanned getFormattedValueForDisplay() {
        String raw_value = getValueString();
        // A null or empty value string goes to onGetEmptyValueForDisplay and any other string goes
        // to onFormatValueForDisplay; both results are parsed as HTML, so an empty value gives an
        // empty Spanned by default.
        return Html.fromHtml(raw_value != null && !raw_value.isEmpty() ? onFormatValueForDisplay
            (raw_value) : onGetEmptyValueForDisplay());
    }

    /** @param rawValue the value text, never null or empty */
    @NonNull
    protected String onFormatValueForDisplay(@NonNull String rawValue) {
        return rawValue;
    }

    /** A special invisible node is left out of the displayed list, while its children still show. */
    protected boolean isSpecialInvisibleNode() {
        // When true, fill_display_set leaves this node out but still walks into its children, as
        // long as the node itself is not hidden.
        return false;
    }

    protected Integer onGetCustomLayout() {
        return null;
    }

    public boolean apply_autoCenter() { return false; }

    /** Text displayed when getValueString() is null or empty. */
    protected String onGetEmptyValueForDisplay() {
        return "";
    }

    protected boolean hasSubControlsEvenWhenAtTitleLevel() {
        return false;
    }

    public boolean isMainNode() { return false; }

    public boolean hasLabel() { return mLabel != null && mLabel.length() > 0; }

    //endregion
    //region (canBeSelectedNow)

    /** Tells if the node should be displayed as a selection clickable item.
     * Only nodes whose parent is a CollectionManager.Owner in delete mode can be selected
     * @return true if the node can be selected now, false if not */
    public final boolean canBeSelectedNow() {
        // Checked again on every call, so the answer follows the collection manager's current
        // delete mode.
        return parent != null && parent instanceof CollectionManager.Owner &&
                ((CollectionManager.Owner) parent).getCollectionManager().isInDeleteMode();
    }

    //endregion
    //region (grouping)

    public final H_node force_groupingTypeToPrevNode(Grouping forced) {
        // Passing null clears the forced grouping; returns this so calls can be chained.
        forced_groupingToPrevNode = forced;
        return this;
    }

    final Grouping forceGroupingTypeToPrevNode() { return forced_groupingToPrevNode; }

    protected Grouping getDesiredChildrenSeparationTypeFromSiblings(boolean previousSiblingIsSpecialContainer) {
        return previousSiblingIsSpecialContainer ? Grouping.SPACE : Grouping.LINE;
    }

    /** Tells how much separated from the previous sibling the node should be displayed. */
    public Grouping getDesiredSplitFromSiblings(boolean previousSiblingIsSpecialContainer) {
        return previousSiblingIsSpecialContainer ? Grouping.SPACE : Grouping.LINE;
    }

    //endregion
    //region (clicks)

    protected void onClicked() { }

    //endregion
    //region (navigation)

    public HierarchyManager getHierarchyManager() {
        return manager;
    }

    /**
     * Gives the same manager to the whole subtree; addChild calls this before linking, so the
     * child gets whatever manager this node holds at that moment, which may be null.
     */
    void setManager_rec(HierarchyManager manager) {
        this.manager = manager;
        if (!children.isEmpty()) {
            for (H_node h : children) {
                h.setManager_rec(manager);
            }
        }
    }

    public H_node getParent() {
        return parent;
    }

    /** @return how far is this node from the main node (0 = Main) */
    public int getMyLevel() {
        return mStepsFromMainNode;
    }

    /**
     * Needs parent to be set already, which is why callers run it after safelyLinkChildToMe; for
     * example parent at 0 gives child 1 and grandchild 2.
     */
    private void onPropagateSetLevel() {
        this.mStepsFromMainNode = parent.mStepsFromMainNode + 1;
        for (H_node child : children) {
            child.onPropagateSetLevel();
        }
    }

    /**
     * A null child returns null and changes nothing; if the child already has a parent, the
     * exception is thrown after its subtree has already been given this node's manager.
     */
    public <T extends H_node> T addChild(@Nullable T child) {
        if (child == null) { return null; }
        child.setManager_rec(manager);
        safelyLinkChildToMe(child);
        ((H_node) child).onPropagateSetLevel();
        return child;
    }

    /**
     * Each non-null entry is handled like addChild; if one entry throws, the entries before it
     * stay added.
     */
    public void addChildren_ns(@Nullable H_node... children) {
        for (H_node child : children) {
            if (child != null) {
                child.setManager_rec(manager);
                safelyLinkChildToMe(child);
                child.onPropagateSetLevel();
            }
        }
    }

    /**
     * Both ways of rejecting throw a RuntimeException, so a node can never sit under two parents
     * or twice under one.
     */
    private void safelyLinkChildToMe(H_node child) {
        if (child.parent != null) {
            // String.valueOf makes a null label print as "null" in the error message.
            final String childLabel = String.valueOf(child.mLabel);
            final String parentLabel = String.valueOf(child.parent.mLabel);
            if (DEBUG_FOR_ALREADY_ADDED) {
                throw child.debugMemo;
            } else {
                throw new RuntimeException("Child: (" + childLabel + ") Already has a parent: " + parentLabel);
            }
        } else {
            if (DEBUG_FOR_ALREADY_ADDED) {
                // Created at add time so its stack trace points to this first add, which a later
                // duplicate add rethrows.
                child.debugMemo = new RuntimeException("Added here");
            }
            this.children.add(child);
            child.parent = this;
        }
    }

    /**
     * A null collection is ignored; its elements are copied into an H_node array and passed to the
     * varargs overload.
     */
    public void addChildren_ns(@Nullable Collection<? extends H_node> subListView) {
        if (subListView == null) { return; }
        //noinspection SuspiciousToArrayCall
        addChildren_ns(subListView.toArray(new H_node[subListView.size()]));
    }

    /**
     * Same as addChildren_ns, but returns this for chaining.
     */
    public H_node<ValT> chainME_addChildren(H_node ... children) {
        addChildren_ns(children);
        return this;
    }

    public void clearChildren() {
        // Clearing parent lets each former child be added again elsewhere; the children keep their
        // manager and level until they are re-added.
        for (H_node child : children) { child.parent = null; }
        this.children.clear();
    }

    //endregion
    //region (hide)

    public final H_node addDisplayCondition(HideCondition ...conditions) {
        // Conditions only accumulate here; none is removed.
        Collections.addAll(mHideConditions, conditions);
        return this;
    }

    /**
     * To be called to decide wether the current note has to be hidden or not
     * independently of any other parameter (parent's hidden state, level, etc)
     */
    protected boolean __shouldSpecificallyHide() {
        // Stops at the first condition that returns true; an empty list means the node is not
        // hidden on its own.
        for (HideCondition hide : mHideConditions) {
            if (hide.shouldHide()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns an array copy, so changing it does not change children.
     */
    public H_node[] getChildrenCopyArray() {
        return ArraysHelper.getArrayFromList(this.children, H_node.class);
    }

    public H_node setVertical() {
        this.prefersVertical = true;
        return this;
    }

    // The level only increases on visible nodes; children of the main title are never hidden
    // because of their parent.
    protected final void propagateUpdateHideState(boolean parentIsHidden, int level) {
        // Runs every time, so a hide condition's result is only picked up when this propagation
        // runs again.
        this.specificHideState = __shouldSpecificallyHide();
        this.hideState = specificHideState || parentIsHidden;

        // A main title never passes hiding down, and it does not raise the level either.
        if ((this instanceof H_mainTitle)) {
            parentIsHidden = false;
        } else {
            // level is only incremented when this node is visible, because the ++ is in the
            // else-if that runs only then. For example, a visible node called with level 1 raises
            // it to 2, the default check returns true, and all its children are hidden, each child
            // getting level 2.
            if (hideState) {
                parentIsHidden = true;
            } else if (__shouldMakeChildrenHideWhenIamVisible(++level)) {
                parentIsHidden = true;
            } else {
                parentIsHidden = false;
            }
        }

        for (H_node h : children) {
            h.propagateUpdateHideState(parentIsHidden, level);
        }
    }

    // See propagateUpdateHideState(boolean hide, int level) to see when parent-> child
    // propagation of hidden state applies.
    protected boolean __shouldMakeChildrenHideWhenIamVisible(int level) {
        // Default limit: once the level reaches 2, the children of a visible node are hidden.
        return level >= 2;
    }

    final void fill_display_set(final LinkedList<H_node> listToFill) {
        // A hidden node skips its whole subtree; otherwise the walk is pre-order, with a node
        // added before its children.
        if (!hideState) {
            if (!invisNode) {
                listToFill.add(this);
            }
            for (H_node child : children) {
                child.fill_display_set(listToFill);
            }
        }
    }

    protected final boolean hasNonNullVal() {
        ValT val = onGetCurrentVal();
        // Null has no value, a String has no value when StringsHelper.isEmpty says so, and any
        // other object counts as a value; for example "" gives false and 0 gives true.
        return val != null && (!(val instanceof String) || !StringsHelper.isEmpty((String) val));
    }

    protected boolean prefersVerticalLayout() {
        return prefersVertical;
    }

    // Depth-first search: returns the first node of the given class (this one included) for which
    // the action returns true, or null if none.
    @SuppressWarnings("unchecked")
    @Nullable
    public <T extends H_node> T iterateRecursively(Class<T> hClass, ItAction<T> action)
    {
        // The action runs only on instances of hClass; if this node matches but the action returns
        // false, the search still goes on through the children in order.
        if (hClass.isInstance(this) && ((ItAction) action).act(this)) {
            return (T) this;
        } else {
            for (H_node h : children) {
                H_node r = h.iterateRecursively(hClass, action);
                if (r != null) {
                    return (T) r;
                }
            }
            return null;
        }
    }

    @ColorInt
    protected int onGetRecommendedTextColor(Resources res) {
        return res.getColor(R.color.blue_cg);
    }

    protected int onGetRecommendedValueTypeface() {
        return Typeface.NORMAL;
    }

    public int onGetSingleTextGravity() {
        return Gravity.CENTER;
    }

    protected Boolean onBackRequested() { return true; }

    protected void onNavigateIn(boolean animationMustBeApplied) { }

    protected void onNavigateOut(boolean animationMustBeApplied) { }

    protected void onDecorateCustomLayout(LinearLayout rootLayout, View customView) { }

    protected boolean defaultPrefersVertical() {
        return false;
    }

    //endregion
    //region (Overloadable)

    protected abstract ScrollViewPL.CellType getCellType(boolean isVertical, boolean hasFullTextDisplay, boolean preferFullText);

    /**
     * A null or empty result is shown through onGetEmptyValueForDisplay.
     */
    public abstract String getValueString();

    /**
     * Read by hasNonNullVal to decide whether the node holds a value.
     */
    protected abstract ValT onGetCurrentVal();

    protected void buildGraphicsOverload(LinearLayout rootLayout, RelativeLayout
        labelLayout, RelativeLayout valueLayout) { }

    protected boolean alwaysPreferTheTitleLooks() {
        return false;
    }

    //endregion
    //region (StdDecos)

    public H_node chainAddDeco(StdDeco deco) {
        // The deco's mNode points to the last node it was added to, and EnablingCB's click handler
        // calls back into that node.
        stdDecoOverload.add(deco);
        deco.mNode = this;
        return this;
    }

    /**
     * Runs the action on every deco in the order they were added.
     */
    public void iterateOnDecos(ActionWithValue<StdDeco> action) {
        for (StdDeco deco : this.stdDecoOverload) {
            action.run(deco);
        }
    }

    /**
     * Each deco's run receives the card's root LinearLayout and changes or inflates views found in
     * it by id.
     */
    public abstract static class StdDeco implements ActionWithValue<LinearLayout> {
        protected H_node mNode = null;

        /**
         * Null nodes are skipped. mNode is set to the last node given.
         */
        public void addTo(H_node ... nodes) {
            for (H_node n : nodes) {
                if (n != null) {
                    n.chainAddDeco(this);
                }
            }
        }

        public enum Negative {
            Problem, Not, Empty;

            /**
             * Maps each negative kind to a drawable; Empty and the default case share one
             * drawable.
             */
            @DrawableRes public int getImgResource() {
                switch (this) {
                    case Problem:
                        return R.drawable.problem_48px;
                    case Not:
                        return R.drawable.x_48px;
                    case Empty:
                    default:
                        return R.drawable.empty_48px;
                }
            }
        }

        public enum Tint {
            Warning, Error, Info;

            /**
             * Returns a color resource id, not a resolved color; OkDeco resolves it through
             * getResources().getColor.
             */
            @ColorRes public int getColor() {
                switch (this) {
                    case Warning:
                        return R.color.priveno_orange;
                    case Error:
                        return R.color.red;
                    case Info:
                    default:
                        return R.color.black;
                }
            }
        }

        public static class MoreIcon extends StdDeco {
            final Runnable onClickActionOverload;

            public MoreIcon(@Nullable Runnable onClickActionOverload) {
                super();
                this.onClickActionOverload = onClickActionOverload;
            }

            @Override
            public void run(LinearLayout itemView) {
                // Makes the right deco area visible and inflates a new button image into it on
                // every run.
                ViewGroup owner = (ViewGroup) itemView.findViewById(R.id.pl_card_right_deco);
                owner.setVisibility(View.VISIBLE);

                ImageView img = (ImageView) LayoutInflaterTool.inflateChildLayout(owner, R.layout.pldeco_button);
                img.setImageResource(R.drawable.more_48x48);

                // With no action, the card's existing click listener is left as it is.
                if (onClickActionOverload != null) {
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onClickActionOverload.run();
                        }
                    });
                }
            }
        }

        public static class OkDeco extends StdDeco {
            final SimpleReader<Boolean> okReader;
            private Negative negativeType;
            private final Tint mTint;
            private final boolean alsoShowSuccess;

            /** @param okReader a null value counts as not ok */
            public OkDeco(@Nullable Negative negativeType, @Nullable Tint tint_if_not_ok, boolean showSuccess,
                          SimpleReader<Boolean> okReader)
            {
                this.okReader = okReader;
                this.mTint = tint_if_not_ok;
                this.alsoShowSuccess = showSuccess;
                this.negativeType = negativeType;
            }

            @Override
            public void run(final LinearLayout itemView) {
                ViewGroup owner = (ViewGroup) itemView.findViewById(R.id.pl_card_left_deco);
                ImageView img = (ImageView) LayoutInflaterTool.inflateChildLayout(owner, R.layout.pldeco_button);

                // okReader is read once per run, and only Boolean.TRUE counts as ok.
                boolean value = Boolean.TRUE == okReader.read();
                Negative negativeType = getNegativeTypeDynamically();
                Tint tint = getTintDynamically();

                // Not ok with no negative type hides the left area. Not ok with a type shows that
                // type's icon, tinted, and shows a toast when the area is clicked. Ok shows the
                // check mark only when alsoShowSuccess is set, and otherwise leaves the area's
                // visibility unchanged.
                if (!value) {
                    if (negativeType == null) {
                        /* Hide view */
                        owner.setVisibility(View.GONE);
                    } else {
                        owner.setVisibility(View.VISIBLE);
                        owner.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppContext.toast_long(getInvalidValueMessage());
                            }
                        });
                        img.setImageResource(negativeType.getImgResource());
                        // getTintDynamically falls back to Info when no tint was given, so tint is
                        // never null here.
                        img.setColorFilter(itemView.getResources().getColor(tint.getColor()));
                    }

                } else if (this.alsoShowSuccess) {
                    owner.setVisibility(View.VISIBLE);
                    img.setImageResource(R.drawable.check_44x44);
                    img.setColorFilter(0xFF00FF00);
                }
            }

            /**
             * Overridable so a subclass can pick the tint on each run instead of using the
             * constructor's value.
             */
            @NonNull protected Tint getTintDynamically() {
                return mTint != null ? mTint : Tint.Info;
            }

            @Nullable
            protected Negative getNegativeTypeDynamically() {
                // Overridable; returning null makes a failed check hide the left area.
                return negativeType;
            }

            protected String getInvalidValueMessage() {
                return S.getString(R.string.invalidValue, S.F.C1);
            }
        }

        public static class OkNotEmpty extends OkDeco {
            public <T> OkNotEmpty(Tint tintIfNotOk, boolean showSuccess,
                                  final SimpleReader<T> valReader
            )
            {
                super(Negative.Empty, tintIfNotOk, showSuccess, new SimpleReader<Boolean>() {
                    @Override
                    public Boolean read() {
                        // Null stays null, which means not ok; a String is ok only when it is not
                        // empty; any other object is ok. For example "" gives false and shows the
                        // Empty icon.
                        T value = valReader.read();
                        if (value == null) {
                            return null;
                        } else {
                            return value instanceof String ? !((String) value).isEmpty() : true;
                        }
                    }
                });
            }
        }

        /**
         * Shows a checkbox, or a radio-styled one, on the card's left, dims the card when the
         * value is not true, and toggles the value when the card is clicked.
         */
        public static class EnablingCB extends StdDeco {
            private View cardView = null;
            final boolean useRbType;
            final SimpleReader<Boolean> access_read;
            final SimpleWriter<Boolean> access_write;

            /** @param access to read the value from your items; nothing is written back, so make
             *               sure to handle the change in your implementation of onClicked(). */
            public EnablingCB(SimpleReader<Boolean> access) {
                this.useRbType = false;
                access_read = access;
                this.access_write = null;
            }

            /**
             * With a SimpleAccess, each card click writes the toggled value back.
             */
            public EnablingCB(boolean radioButtonType, SimpleAccess<Boolean> access) {
                this.useRbType = radioButtonType;
                access_read = access;
                this.access_write = access;
            }

            @Override
            public void run(final LinearLayout cardView) {
                // Kept so immediateUpdateAlpha can find the card's views.
                this.cardView = cardView;
                ViewGroup group = (ViewGroup) cardView.findViewById(R.id.pl_card_left_deco);
                group.setVisibility(View.VISIBLE);

                CheckBox cb = (CheckBox) LayoutInflaterTool.inflateChildLayout(group, R.layout.pldeco_checkbox);
                if (this.useRbType) {
                    cb.setButtonDrawable(R.drawable.ocp_cb_radio_button);
                }
                // setChecked takes a primitive boolean, so the reader must not return null here or
                // the unboxing throws.
                cb.setChecked(this.access_read.read());
                // The checkbox itself ignores clicks, so clicks go to the card listener set in
                // adaptClickListener.
                cb.setClickable(false);

                immediateUpdateAlpha();
                adaptClickListener(cardView);
            }

            private void adaptClickListener(final LinearLayout cardView) {
                cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A null value counts as false, so clicking flips it to true.
                        boolean newValue = !Boolean.TRUE.equals(access_read.read());
                        if (access_write != null) {
                            access_write.write(newValue);
                        }
                        // Errors from the manager update are printed and swallowed so that
                        // onClicked can still run.
                        try {
                            mNode.manager.updateUponRegisterChange();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (access_write == null || newValue) {
                            // onClicked() is only called when there is no writer or the box
                            // just got checked
                            mNode.onClicked();
                        }
                    }
                });
            }

            /**
             * Uses full opacity when the value is true and 0.4 otherwise, on the right deco area
             * and the main layout; any exception from a view, such as a missing view, is ignored.
             */
            private void immediateUpdateAlpha() {
                boolean enabled = Boolean.TRUE.equals(access_read.read());
                if (cardView != null) {
                    for (View view : new View[]{ cardView.findViewById(R.id.pl_card_right_deco),
                        cardView.findViewById(R.id.plcard_mainlayout) }) {
                        float alpha = enabled ? 1f : 0.4f;
                        try {
                            view.setAlpha(alpha);
                        } catch (Exception ignored) { }
                    }
                }
            }
        }

        /**
         * Dims the card to 0.4 alpha when the reader returns TRUE and uses full opacity otherwise,
         * null included.
         */
        public static class GrayOut extends StdDeco {
            private final SimpleReader<Boolean> grayOutReader;

            public GrayOut(SimpleReader<Boolean> grayOutReader) {
                this.grayOutReader = grayOutReader;
            }

            @Override
            public void run(LinearLayout cardView) {
                for (View view : new View[]{ cardView.findViewById(R.id.pl_card_right_deco),
                    cardView.findViewById(R.id.plcard_mainlayout) }) {
                    try {
                        view.setAlpha(Boolean.TRUE.equals(grayOutReader.read()) ? 0.4f : 1f);
                    } catch (Exception ignored) { }
                }
            }
        }

        public static class BottomSeparationDeco__Subtle extends StdDeco {
            @Override
            public void run(LinearLayout cardView) {
                // Inflates a new separation layout into the extra bottom section each time run is
                // called.
                ViewGroup group = (ViewGroup) cardView.findViewById(R.id.pl_card_extra_bottom_section);
                LayoutInflaterTool.inflateChildLayout(group, R.layout.pldeco_subtle_separation);
            }
        }

    }

    //endregion
}
