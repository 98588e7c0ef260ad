/*
 * Renders one node of a hierarchical list as a reusable row view. updateNode is the entry point:
 * it picks the bottom separator from the next node's level, clears every container and listener
 * left by the previous node, and asks the node for a CellType. It then dispatches to a static
 * builder that inflates layouts into the containers and wires click handling. setHierarchyManager
 * must run first, because it looks up the child containers by id and supplies the active node that
 * level comparisons depend on. Most click handlers toggle the node's selection in its parent's
 * collection when the node is selectable, and otherwise call node.onClicked.
 */
package net.priveno.focusapp.ui.tools.ProList;

import CynoZa.LayoutInflaterTool;

import Helpers.EnumHelper;
import Helpers.ObjectsHelper;
import Helpers.SimpleReader;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;

import net.priveno.focusapp.R;
import net.priveno.focusapp.ui.tools.ProList.H_node.Grouping;
import net.priveno.focusapp.ui.tools.ProList.ScrollViewPL.CellType;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;

/**
 * Instances are reused for different nodes, so each build must start from the cleared state that
 * updateNode prepares.
 */
final class Card extends LinearLayout{
	/**
	 * Supplies the active node's level, the neighbouring nodes and the refresh callback; stays
	 * null until setHierarchyManager is called.
	 */
	private HierarchyManager hierarchyManager;
	
	/**
	 * Holds the inflated body of the row; it is emptied on every updateNode.
	 */
	private LinearLayout mainLayout;
	/**
	 * Holds either the selection checkbox or a left title icon; its visibility decides whether the
	 * left column takes space.
	 */
	private RelativeLayout leftDeco;
	private RelativeLayout middleLeftDeco;
	/**
	 * Holds the right icon or checkbox; builders set it VISIBLE only when they inflate something
	 * into it.
	 */
	private RelativeLayout rightDeco;
	/**
	 * Extra header area above the body, used when a label is shown as a title.
	 */
	private LinearLayout added_title;
	/**
	 * Area under the row, filled only for empty collection titles.
	 */
	private LinearLayout extra_bottomSection;
	/**
	 * Receives the title background colour; reset to transparent in updateNode so non-title rows
	 * show none.
	 */
	private View viewForBg;
	/**
	 * Grey separator line shown when the grouping is LINE.
	 */
	private View mBottom_blackLine;
	/**
	 * Gap shown when the grouping is SPACE.
	 */
	private View mBottomSpace;
	private static View txt1;

	/**
	 * The node being displayed; shouldDisplayAsTitle() and linkCheckbox_to_access_sel read it, so
	 * updateNode assigns it before any builder runs.
	 */
	private H_node<?> node;

	
	/**
	 * Besides storing the manager, resolves the child containers by id; it must be called after
	 * the card's own layout exists, since findViewById returns null before that, and before the
	 * first updateNode.
	 */
	void setHierarchyManager(HierarchyManager hierarchyManager) {
		this.hierarchyManager = hierarchyManager;
		this.leftDeco = (RelativeLayout)this.findViewById(R.id.pl_card_left_deco);
		this.middleLeftDeco = (RelativeLayout)this.findViewById(R.id.pl_card_center_left_spot);
		this.rightDeco =(RelativeLayout) this.findViewById(R.id.pl_card_right_deco);

		this.mainLayout = (LinearLayout)this.findViewById(R.id.plcard_mainlayout);
		this.added_title = (LinearLayout)this.findViewById(R.id.added_title_section);
        this.mBottomSpace = findViewById(R.id.pl_card_deco_bottom_separation);
		this.extra_bottomSection = (LinearLayout)this.findViewById(R.id.pl_card_extra_bottom_section);

        this.mBottom_blackLine = findViewById(R.id.pl_card_deco_top_space_line);
		this.viewForBg = findViewById(R.id.pl_card_deco_for_background);
	}
	public Card(Context context, @Nullable AttributeSet attrs) {

		super(context, attrs);
		
	}
	public Card(Context context) {

		super(context);
	}
	
	
	/**
	 * Callers cast the returned view to the root type of the layout, for example pldeco_checkbox
	 * to CheckBox.
	 */
	private View inflateLayoutAsMainLayoutChild(@LayoutRes int layoutId) {
		return inflateChildLayout(this.mainLayout, layoutId);
		
		
	}
	private View inflateChildLayout(ViewGroup parent, @LayoutRes int layoutId){
		
		return LayoutInflaterTool.inflateChildLayout(parent, layoutId);
	}	
	
	
	/**
	 * Single-checkbox row: label and value texts in the body and a checkbox in rightDeco. When
	 * onGetRestrictedAvailableValue returns non-null, the checkbox is hidden and no click listener
	 * is attached.
	 */
	private static void buildCheckbox(Card card, final H_binary mNode) {
        card.inflateLayoutAsMainLayoutChild(R.layout.plcard_cb);
        TextView text1;
        // The variable names are crossed: text2_value holds the label view and text1 holds the
        // value view.
        TextView text2_value = (TextView)card.mainLayout.findViewById(R.id.pl_deco_label_text);
        text1 = (TextView)card.mainLayout.findViewById(R.id.pl_deco_value_text);
        final Boolean restricted = mNode.onGetRestrictedAvailableValue();
        CheckBox cb1 = (CheckBox) card.inflateChildLayout(card.rightDeco, R.layout.pldeco_checkbox);
        card.rightDeco.setVisibility(View.VISIBLE);
        text1.setText(mNode.getFormattedValueForDisplay());
        
        if(mNode.hasLabel()) {
            text2_value.setText(mNode.getFormattedLabelForDisplay());
        }else { //tile w/o text at title level
        	text2_value.setVisibility(GONE);
			card.findViewById(R.id.pldeco_fifty__separation).setVisibility(View.INVISIBLE);
        }
        if(restricted == null) { //unrestricted case
			card.linkCheckboxToValueAccess(cb1, mNode, text1);

		}else{
            cb1.setVisibility(View.INVISIBLE);
        }
	}
	
	/**
	 * Two-option row: text1/cb1 stand for the false state and text2/cb2 for the true state. At
	 * most one box is checked, and both checkboxes are non-clickable so that only the card click
	 * changes the value.
	 */
	private static void buildDoubleToggleCheckbox(final Card card, final H_binary mNode) {

        final Boolean restricted = mNode.onGetRestrictedAvailableValue();
        View view = card.inflateLayoutAsMainLayoutChild(R.layout.pldeco_text_and_cb);
		
		if(mNode.hasLabel()) {
            card.added_title.setVisibility(VISIBLE);
            card.added_title.setBackgroundColor(card.getResources().getColor(R.color.prolist_items_bg));
			TextView text2 = (TextView)card
					.inflateChildLayout(card.added_title, R.layout.pldeco_label_text);
			text2.setText(mNode.getFormattedLabelForDisplay());
		}
        final TextView text1 = (TextView)view.findViewById(R.id.text1);//left
		final CheckBox cb1 = (CheckBox)view.findViewById(R.id.pldeco_right_checkbox);
        final TextView text2 = (TextView)view.findViewById(R.id.text2);
        final CheckBox cb2 = (CheckBox) card.inflateChildLayout(card.rightDeco, R.layout.pldeco_checkbox);
		card.rightDeco.setVisibility(View.VISIBLE);

        cb1.setClickable(false);
        cb2.setClickable(false);
        text1.setText(mNode
                .handler.getStringForState(false));

        text2.setText(mNode
                .handler.getStringForState(true));

        // Executed immediately and synchronously; it only groups the sync of both boxes with the
        // stored value.
        new Runnable(){

            @Override
            public void run() {
                Boolean value = mNode.access().read();
                // Example: a read of false checks cb1 only, true checks cb2 only, and null leaves
                // both unchecked.
                cb1.setChecked(Boolean.FALSE.equals(value));
                cb2.setChecked(Boolean.TRUE.equals(value));
            }
        }.run();

		// Unrestricted: the node itself decides the new value when the card is clicked.
		if(restricted == null) { //unrestricted case

			card.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					mNode.onClicked();
				}});


		}
		else{
            // dim the side that the restriction rules out
            final View[] lowered;
            // A restricted value of true dims the false side (text1, cb1) to half opacity, and
            // false dims the true side; in this case no click listener is set.
            if (restricted) {
                lowered = new View[]{text1, cb1};
            } else {
                lowered = new View[]{text2, cb2};

            }
            for (View v : lowered) {
                v.setAlpha(0.5f);
            }
        }



	}
    /**
     * The checkbox shows checked only for Boolean.TRUE, so a null read appears unchecked. The
     * field node is the same object as mNode here, because updateNode sets it before dispatching.
     * A click toggles collection selection when the node is selectable; otherwise the node handles
     * it.
     */
    private void linkCheckboxToValueAccess(CheckBox cb1, final H_binary mNode, TextView text1) {
        //determine value of the checkbox
        cb1.setChecked(Boolean.TRUE.equals(mNode.access().read()));

        //reduce 'flickering' of mouse click (event processed twice which cause successive change from set to !set)
        //The checkbox itself is NOT clickable
        cb1.setClickable(false);


        text1.setText(node.getFormattedValueForDisplay());
        this.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v)
            {
                if(node.canBeSelectedNow()) {
                    selectCheckboxToggleRequest(node);
                    hierarchyManager.updateUponRegisterChange();
                }else{
                    mNode.onClicked();
                }
            }
        });
    }

    /**
     * Radio-group row, in title or inline form. One RadioButton is created per choice, with its id
     * equal to the choice index, so checkedId is written directly as the new value.
     */
    private static void buildMultSel(final Card card, final H_multSel mNode) {
		final int childrenCount = mNode.choicesCount();

		final boolean displayAsTitle = card.shouldDisplayAsTitle();

        if(displayAsTitle){
            card.inflateLayoutAsMainLayoutChild(R.layout.plcard_title);
            card.inflateChildLayout(card.added_title, R.layout.subsection_rb);
            TextView title_tv = (TextView)card.findViewById(R.id.id_title_text);
            title_tv.setTextColor(card.getResources().getColor(R.color.title_items_textcolor));
        }else{
            card.inflateLayoutAsMainLayoutChild(R.layout.plcard_multsel);
        }
        card.setTitleBackgroundColorIfApplicable(displayAsTitle, null) ;

        final RadioGroup rg1 = (RadioGroup)card.findViewById(R.id.pl_multsel_segmentedgroup);
        // A null stored value is treated as an error; the message carries the node class and
        // label.
        Integer firstVal = mNode.access.read();
        if(firstVal==null)
            throw new RuntimeException(mNode.getClass() + " " + mNode.getFormattedLabelForDisplay());
		// Example: 3 choices with value 1 create buttons with ids 0, 1 and 2, and the second one
		// is checked.
		for (int r = 0; r < childrenCount; r++) {
			
			RadioButton rb = (RadioButton)card.inflateChildLayout(rg1, R.layout.pldeco_multsel_rb);
			
			rb.setId(r);
			// The initial check happens before the listener is attached below, so filling the
			// group does not write back a value.
			if (r == firstVal) {
				rg1.check(rb.getId());
			}
			
			rb.setText(mNode.getChoice(r));

		}
		
		// The title layout provides id_title_text; the inline layout falls back to
		// id_multsel_label.
		TextView multsel_title = (TextView)card.findViewById(R.id.id_title_text);
		if(multsel_title == null)
			multsel_title = (TextView)card.findViewById(R.id.id_multsel_label);
		if (mNode.hasLabel()) {
			multsel_title.setText(mNode.getFormattedLabelForDisplay());
		} else {
			multsel_title.setVisibility(View.GONE);
		}		

		rg1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				// The previous value is kept so that onPostUserInput learns whether anything
				// changed: a previous value of 1 with checkedId 2 passes true, and 2 with 2 passes
				// false.
				Integer prevVal = mNode.access.read();
                mNode.access.write(checkedId);
                mNode.onPostUserInput(!ObjectsHelper.equals(prevVal, checkedId), checkedId);
                card.hierarchyManager.updateUponRegisterChange();
			}
		});
	}
	/**
	 * Drop-down row with three layouts. In title mode the label goes into added_title and the
	 * inline label zone is hidden. With a vertical preference, a title-style line sits above the
	 * drop-down and leftDeco is shown. Otherwise the label is inline. A down-arrow fills
	 * rightDeco.
	 */
	private static void buildDdl(final Card card, final H_node node) {
		
		boolean hasLabel = node.hasLabel();
		boolean displayAsTitle = card.shouldDisplayAsTitle();
		TextView txt = null;
		if(displayAsTitle) {

			// txt stays null only when there is no label in title mode, and then the label text
			// below is never set.
			if(hasLabel) {
				card.inflateChildLayout(card.added_title, R.layout.plcard_added_title);
				txt = (TextView)card.findViewById(R.id.pl_card_deco_added_text);
                txt.setTextColor(card.getResources().getColor(R.color.title_items_textcolor));
			}
			card.inflateLayoutAsMainLayoutChild(R.layout.plcard_ddl);
			card.mainLayout.findViewById(R.id.id_ddl_label_zone).setVisibility(View.GONE);
		}
		else if(node.prefersVerticalLayout()) {
			View ll = card.inflateLayoutAsMainLayoutChild(R.layout.plcard_title);
			txt = (TextView)ll.findViewById(R.id.id_title_text);
			
			txt.setGravity(Gravity.LEFT);

			View tmp = card.inflateLayoutAsMainLayoutChild(R.layout.plcard_ddl);
			tmp.findViewById(R.id.pl_deco_label_text).setVisibility(View.GONE);
			card.leftDeco.setVisibility(View.VISIBLE);
		}else {
			card.inflateLayoutAsMainLayoutChild(R.layout.plcard_ddl);
			txt = (TextView)card.findViewById(R.id.pl_deco_label_text);
		}
		TextView ddl_value = (TextView)card.findViewById(R.id.id_ddl_value);

		if(hasLabel) {
			txt.setText(node.getFormattedLabelForDisplay());
		}

		// In title mode the label zone was already hidden above.
		if(!hasLabel && !displayAsTitle) {
			card.findViewById(R.id.id_ddl_label_zone).setVisibility(View.GONE);
		}
		// Formatting failures are only printed, so the row is still built with its arrow and
		// listener.
		try {
            ddl_value.setText(node.getFormattedValueForDisplay());
            ddl_value.setTypeface(ddl_value.getTypeface(), node.onGetRecommendedValueTypeface());
        }catch(Exception e){
            e.printStackTrace();
        }
		card.rightDeco.setVisibility(View.VISIBLE);
		ImageView iv = (ImageView)card.inflateChildLayout(card.rightDeco, R.layout.pldeco_button);
		iv.setImageResource(R.drawable.arrow_down_44x44_black);

		card.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{

				if(node.canBeSelectedNow()){
					card.selectCheckboxToggleRequest(node);
					card.hierarchyManager.updateUponRegisterChange();
				}else
                node.onClicked();
			}
		});
	}


	/**
	 * Editable-text row; the pen icon marks it as editable. Clicks always go to node.onClicked,
	 * with no selection toggle.
	 */
	private static void buildEt(final Card card, final H_typable node){

		final int etResID = node.prefersVerticalLayout() ? R.layout.plcard_et_vertical : R.layout.plcard_et_horiz;
		
		final boolean displayAsTitle = card.shouldDisplayAsTitle();
		card.inflateLayoutAsMainLayoutChild(etResID);
		card.setTitleBackgroundColorIfApplicable(displayAsTitle, null);			
		TextView Et_label = (TextView )card.findViewById(R.id.pl_deco_label_text);
		
		// Each lookup is wrapped separately because a layout variant may lack the id; findViewById
		// then returns null and the NullPointerException is swallowed.
		if(node.hideLabel() || !node.hasLabel()) {
			try{card.findViewById(R.id.id_pl_et_label_zone).setVisibility(View.GONE);}catch(NullPointerException npe){}
			try{card.findViewById(R.id.pldeco_fifty__separation).setVisibility(View.INVISIBLE);}catch(NullPointerException npe){}
		}else {
			Et_label.setText(node.getFormattedLabelForDisplay());

		}
		
		final TextView Et = (TextView)card.findViewById(R.id.pl_deco_value_text); 

		card.rightDeco.setVisibility(View.VISIBLE);
		ImageView iv = (ImageView)card.inflateChildLayout(card.rightDeco, R.layout.pldeco_button);
		iv.setImageResource(R.drawable.pen_48x48);
		
		Et.setText(node.getFormattedValueForDisplay());

		
		card.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				node.onClicked();
			}
		});
	}

	/**
	 * Title row; a click only toggles selection, so a title that is not selectable ignores clicks.
	 */
	private static void buildTitle(final Card card, final H_node node) {
		card.inflateLayoutAsMainLayoutChild(R.layout.plcard_title);
		card.setTitleBackgroundColorIfApplicable(true, null);
		final TextView txt = (TextView)card.findViewById(R.id.id_title_text);
		txt.setText(node.getFormattedLabelForDisplay());
		txt.setTextColor(txt.getResources().getColor(R.color.title_items_textcolor));
		card.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				if(node.canBeSelectedNow()){

					card.selectCheckboxToggleRequest(node);
					card.hierarchyManager.updateUponRegisterChange();
				}
			}
		});
	}

	public void updateNode(final H_node<?> node) {

		this.setVisibility(View.VISIBLE);
		// The neighbours come from the manager's display order; the next node decides the bottom
		// separator and the previous one is passed to buildManagerTitle.
		H_node parent = node.getParent();
		H_node nextSibling = hierarchyManager.nextNode(node);
		H_node prevNode = hierarchyManager.previousNode(node);
		
		this.node = node;
		
		int level = node.getMyLevel();
		int actNodeMyLevel = hierarchyManager.activeNode.getMyLevel();
		// Example: with the active node at level 2, a node at level 3 is a child.
		boolean isChild = actNodeMyLevel + 1== level;

		final Integer nextSiblingNodeLevel = nextSibling != null ? nextSibling.getMyLevel() : null;
		// Root nodes have no parent and default to SPACE.
		Grouping childrenSplitOverloadSuggestion = parent != null
				? parent.getDesiredChildrenSeparationTypeFromSiblings(isChild) : Grouping.SPACE;
		
		{
			// The next node's forced grouping wins. With no next node the grouping is NONE. At the
			// same level, the node's own suggestion is combined with the parent's through
			// EnumHelper.firstOf. For a shallower next node the grouping is SPACE only when that
			// node sits right under the active node; for a deeper one it is NONE. Example: active
			// level 0 and this node at level 3 give SPACE with the next node at level 1, and NONE
			// at level 2.
			Grouping grouping;
			if(nextSiblingNodeLevel !=null && nextSibling.forceGroupingTypeToPrevNode() != null){
				grouping = nextSibling.forceGroupingTypeToPrevNode();
			}else if(nextSiblingNodeLevel == null){
				grouping = Grouping.NONE;
			}else if(nextSiblingNodeLevel == level){	
				
				Grouping nodeSuggestedGrouping = node.getDesiredSplitFromSiblings(isChild);
				grouping = EnumHelper.firstOf(nodeSuggestedGrouping, childrenSplitOverloadSuggestion);
			}else if(nextSiblingNodeLevel < level){	
				if(nextSiblingNodeLevel == actNodeMyLevel + 1)
					grouping = Grouping.SPACE;
				else
					grouping = Grouping.NONE;
			}
            else {
			    grouping = Grouping.NONE;
            }
			
			// SPACE shows the gap, LINE shows the grey line, and NONE hides both.
			this.mBottomSpace.setVisibility(grouping == Grouping.SPACE ? View.VISIBLE : View.GONE);
			mBottom_blackLine.setBackgroundColor(Color.LTGRAY);
			mBottom_blackLine.setVisibility(grouping == Grouping.LINE ? View.VISIBLE : View.GONE);

		}

		// Everything a previous build may have added or changed, including children, listeners,
		// clickability and opacity, is reset here because the card is recycled.
		final Card card = this;
		leftDeco.setVisibility(View.GONE);
		this.viewForBg.setBackgroundColor(Color.TRANSPARENT);
		this.leftDeco.removeAllViews();
		this.middleLeftDeco.removeAllViews();
		this.rightDeco.removeAllViews();
		this.mainLayout.removeAllViews();
		this.added_title.removeAllViews();
        this.extra_bottomSection.removeAllViews();
		this.setOnClickListener(null);
		this.leftDeco.setOnClickListener(null);
		this.leftDeco.setClickable(false);
		this.setAlpha(1f);
		this.leftDeco.setAlpha(1f);
		this.rightDeco.setAlpha(1f);
		this.mainLayout.setAlpha(1f);

		// Example with the active node at level 1: a node at level 1 is home, level 2 is the
		// current level, and level 3 makes the third argument true.
		boolean isCurLevelHome = level == actNodeMyLevel;
		int currentLevel = hierarchyManager.activeNode.getMyLevel() + 1;
		boolean isNodeAtCurrentLevel = currentLevel == level;

		CellType cellType = node.getCellType(isCurLevelHome, isNodeAtCurrentLevel, currentLevel + 1 == level);
		// A null cell type hides the whole row; the reset above has already run.
		if(cellType == null) {
			this.setVisibility(GONE);
			return;
		}
		
		// The selection checkbox is placed before the builders run. buildManagerTitle, buildDdl
		// and buildPlainValue may change leftDeco's visibility afterwards.
		linkCheckbox_to_access_sel();
		// Custom cells inflate the node's own layout and let the node decorate it; rightDeco is
		// removed from the layout entirely.
		if(cellType == CellType.custom) {
			this.rightDeco.setVisibility(GONE);
			node.onDecorateCustomLayout(card, 
					inflateLayoutAsMainLayoutChild(node.onGetCustomLayout()));
            this.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v)
                {
                    if(node.canBeSelectedNow()){
                        selectCheckboxToggleRequest(node);
                        hierarchyManager.updateUponRegisterChange();
                    }else{
                        node.onClicked();
                    }
                }
            });
		}else{
			// INVISIBLE keeps the right column's width; builders that put an icon there switch it
			// to VISIBLE.
			this.rightDeco.setVisibility(View.INVISIBLE);
			try{
				// A cell type without a case here leaves the body empty, while the steps after the
				// switch still run.
				switch(cellType) {

					case managerTitle :buildManagerTitle(card, (H_managerTitle)node, prevNode); break;
					case title : buildTitle(card, node); break;
					case binary : {
						H_binary val= ((H_binary)node);
                        if(val.prefersDoubleToggle()){
                            buildDoubleToggleCheckbox(card, val);
                        }else{
                            buildCheckbox(card, val);
                        }
					}break;
					case mult_selector : buildMultSel(card, (H_multSel)node);break;
					case mult_ddl : buildDdl(card, node); break;
					case directLink : buildDirectLink(card, node);break;
					case button : buildButton(card, node); break;
					case plainValue : buildPlainValue(card, node); break;
					case typable : buildEt(card, (H_typable)node); break;
					case interrupt :buildInterrupt(card, (H_progress)node); break;
				}
                // Standard decorations and graphics overloads run after the builder, so they can
                // override anything it set.
                for (H_node.StdDeco stdDeco : node.stdDecoOverload) {
                    stdDeco.run(card);
                }
                node.buildGraphicsOverload(mainLayout, leftDeco, rightDeco);
			}
			catch(Exception e) {
				AppContext.log("While creating node: "+ node.getClass() + " " + node.getFormattedLabelForDisplay());
				throw e;
			}

			// Only applied to non-custom cells, after all decorations have settled.
			if(node.apply_autoCenter())
                ensureCenteredThroughDecos();
		}

		
	}

    /**
     * Progress row. Without progress data the number bar is hidden and the indeterminate indicator
     * stays visible. Otherwise the bar's maximum is the data's end value and the bar is polled.
     */
    private static void buildInterrupt(final Card card, final H_progress node) {
		card.inflateLayoutAsMainLayoutChild(R.layout.plcard_load);
		TextView txtv = (TextView)card.findViewById(R.id.text);
		txtv.setText(node.getFormattedLabelForDisplay());
		final NumberProgressBar progressBar = (NumberProgressBar)card.findViewById(R.id.number_progress_bar);
		
		if(node.mProgressData == null)
			progressBar.setVisibility(View.INVISIBLE);
		else{
			card.findViewById(R.id.id_indeterminate_progress).setVisibility(View.GONE);
			progressBar.setMax(node.mProgressData.end);
			// polls the progress reader and reschedules itself
			 new Runnable() {
				@Override
				public void run() {
					if(card.findViewById(R.id.number_progress_bar) != progressBar) return;
					SimpleReader<Integer> reader = node.mProgressData.progressReader;
					progressBar.setProgress(reader.read());
					progressBar.postDelayed(this, 10);			
				}
	          }.run();
		}
		
		
	}

	/**
	 * Collection title row whose left and right icons come from the contextual type. For example,
	 * DELETE_ADD in delete mode gives select_all on the left and add on the right; otherwise it
	 * gives the bin and add. The icon resource id later selects the click action.
	 */
	private static void buildManagerTitle(final Card card, final H_managerTitle node, H_node prevNode) {
		card.inflateLayoutAsMainLayoutChild(R.layout.plcard_title);		
		card.setTitleBackgroundColorIfApplicable(true, null);
		Integer rightIcon;
		Integer leftIcon;
		
		final TextView txt = (TextView)card.findViewById(R.id.id_title_text);
		txt.setText(node.getFormattedLabelForDisplay());
        txt.setTextColor(txt.getResources().getColor(R.color.title_items_textcolor));
        boolean deleteMode = node.getCollectionManager().isInDeleteMode();
        // An empty collection shows its empty text, centred on a white strip below the title.
        if(node.children.isEmpty()){
            ViewGroup vg = (ViewGroup)card.findViewById(R.id.pl_card_extra_bottom_section);
            vg.setBackgroundColor(Color.WHITE);
            TextView tv = (TextView)card.inflateChildLayout(vg, R.layout.pldeco_label_text).findViewById(R.id.pl_deco_label_text);
            tv.setGravity(Gravity.CENTER);
            tv.setText(node.getEmptyText());
        }
		
		switch (node.getContextualType()) {
		case MORE_ADD:
			leftIcon = R.drawable.more_48x48;
			rightIcon = R.drawable.add_48x48;
			break;
		case DELETE_ADD:
			leftIcon = deleteMode 
			? R.drawable.select_all_48x48 :R.drawable.bin_48x48 ;
			rightIcon = R.drawable.add_48x48;
			break;
		case NONE_MORE:
			leftIcon = null;
			rightIcon = R.drawable.more_48x48;
			break;
		case NONE__DELETE:
			leftIcon = null;
			rightIcon = deleteMode 
			? R.drawable.select_all_48x48 :R.drawable.bin_48x48 ;
			break;

		case NONE__ADD:
			leftIcon = null;
			rightIcon = R.drawable.add_48x48;
			break;
		default:
			rightIcon = null;
			leftIcon = null;
			break;
		}
		// Below another node, unless editing is allowed there, the left icon is dropped and any
		// right icon becomes the pen, which opens the collection as a separate hierarchy. Example:
		// MORE_ADD becomes no left icon and the pen on the right.
		if(prevNode != null && !node.allowEditEvenWhenNotTopNode()){
            
			leftIcon = null;
			 if(rightIcon == null) {
				 rightIcon = null;
			 }
			 else {
				 rightIcon = R.drawable.pen_48x48;
			 }
		}
		
		if(leftIcon != null) {
			card.leftDeco.setVisibility(View.VISIBLE);
			ImageView iv = (ImageView)card.inflateChildLayout(card.leftDeco, R.layout.pldeco_button);
			iv.setImageResource(leftIcon);	
			iv.setColorFilter(card.getResources().getColor(R.color.title_deco_color));
		}else{
			card.leftDeco.setVisibility(View.INVISIBLE);
		}
		
		// Delete mode hides the right icon. An add icon is also hidden when no more items can be
		// added, although it stays in rightRes.
		if(rightIcon ==null || deleteMode){			
			card.rightDeco.setVisibility(View.INVISIBLE);			
		}else {
			card.rightDeco.setVisibility(View.VISIBLE);			
			ImageView iv = (ImageView)card.inflateChildLayout(card.rightDeco, R.layout.pldeco_button);
			iv.setImageResource(rightIcon);
			iv.setColorFilter(card.getResources().getColor(R.color.title_deco_color));
			if(rightIcon == R.drawable.add_48x48 && !node.canAddMore()){
				card.rightDeco.setVisibility(View.INVISIBLE);
			}
		}


		// Copied into finals for the listener; they record which icon each side shows.
		final Integer leftRes = leftIcon;
		final Integer rightRes = rightIcon;
		View.OnClickListener onClick = new View.OnClickListener() {
			public void onClick(View v)
			{
				
				
				// A tap on leftDeco fires the left icon, and any other view, including the card,
				// fires the right icon. The Integer is unboxed, so it is compared by value against
				// the int constants, with null handled just before.
				Integer fires = v == card.leftDeco ? leftRes : rightRes;
				
				if(fires == null) return;
				
				 // canAddMore is checked again at click time, since the icon can be hidden while
				 // still stored.
				 if(fires == R.drawable.add_48x48 && node.canAddMore()) {

					node.onAddClicked();

				 }			 		 

				 if(fires == R.drawable.more_48x48) {
					 node.onMoreClicked();
				 }	
				 if(fires == R.drawable.bin_48x48) {
					node.onDeleteClicked();						
				 }
				 if(fires == R.drawable.select_all_48x48) {
					 node.onToggleAllClicked();
				 }
				 if(fires == R.drawable.pen_48x48) {
					 node.getHierarchyManager().navigateToSeparateHierarchy(node);
				 }
			}
		};
		// One listener serves both the card and leftDeco; the source view tells them apart.
		card.setOnClickListener(onClick);
		card.leftDeco.setOnClickListener(onClick);
		if(rightIcon != null){
			card.setOnClickListener(onClick);
		}
	}


	/**
	 * Button row: the label is centred across the full body and a right arrow is shown, which the
	 * node may restyle through RightDeco_button.
	 */
	private static void buildButton(final Card card, final H_node node) {
		boolean displayAsTitle = card.shouldDisplayAsTitle();
		
		LayoutInflaterTool.inflateChildLayout(card.mainLayout, R.layout.pldeco_value_text);
		
		card.rightDeco.setVisibility(View.VISIBLE);
		
		ImageView viewDownArrow = (ImageView)card.
				inflateChildLayout(card.rightDeco, R.layout.pldeco_button);
		viewDownArrow.setImageResource(R.drawable.arrow_right_48x48);
		if(node instanceof Card.RightDeco_button){
			Card.RightDeco_button downArrow = ((Card.RightDeco_button)node);
			downArrow.handleRightButtonDecoration(viewDownArrow);

		}

		card.setTitleBackgroundColorIfApplicable(displayAsTitle, null);

		TextView valueTex = (TextView)card.findViewById(R.id.pl_deco_value_text);		
		// LayoutParams resolves to LinearLayout.LayoutParams through inheritance; filling both
		// directions lets CENTER gravity centre the text in the row.
		valueTex.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		valueTex.setGravity(Gravity.CENTER);
		valueTex.setTextColor(node.onGetRecommendedTextColor(card.getResources()));

		card.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				if(node.canBeSelectedNow()){
					card.selectCheckboxToggleRequest(node);
					card.hierarchyManager.updateUponRegisterChange();
				}else
                node.onClicked();
			}
		});
		TextView valueText = (TextView)card.findViewById(R.id.pl_deco_value_text);

        valueText.setText(node.getFormattedLabelForDisplay());
        valueText.setTypeface(valueText.getTypeface(), node.onGetRecommendedValueTypeface());
    }
	/**
	 * When only one side column is GONE, it is made INVISIBLE so that both sides reserve space and
	 * the body stays centred. Example: right VISIBLE and left GONE makes left INVISIBLE. When both
	 * are GONE, nothing changes.
	 */
	private void ensureCenteredThroughDecos(){
        if (rightDeco.getVisibility() != View.GONE) {
            if (leftDeco.getVisibility() == View.GONE) {
                leftDeco.setVisibility(View.INVISIBLE);
            }
        } else if (leftDeco.getVisibility() != View.GONE) {
            if (rightDeco.getVisibility() == View.GONE)
                rightDeco.setVisibility(View.INVISIBLE);
        }
    }
	/**
	 * Like buildButton, but the label keeps its default placement and the arrow is tinted after
	 * the node restyles it. A click on a row that is not selectable navigates to the node through
	 * the manager.
	 */
	private static void buildDirectLink(final Card card, final H_node node) {
		boolean displayAsTitle = card.shouldDisplayAsTitle();
		
		LayoutInflaterTool.inflateChildLayout(card.mainLayout, R.layout.pldeco_value_text);
		
		card.rightDeco.setVisibility(View.VISIBLE);
		
		ImageView viewDownArrow = (ImageView)card.
				inflateChildLayout(card.rightDeco, R.layout.pldeco_button);
		viewDownArrow.setImageResource(R.drawable.arrow_right_48x48);
		if(node instanceof Card.RightDeco_button){
			Card.RightDeco_button downArrow = ((Card.RightDeco_button)node);
			downArrow.handleRightButtonDecoration(viewDownArrow);
			viewDownArrow.setColorFilter(card.getResources().getColor(R.color.items_imgs_color));
		}

		card.setTitleBackgroundColorIfApplicable(displayAsTitle, null);

		TextView valueTx = (TextView)card.findViewById(R.id.pl_deco_value_text);
		valueTx.setTextColor(node.onGetRecommendedTextColor(card.getResources()));
		card.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				if(node.canBeSelectedNow()){
					card.selectCheckboxToggleRequest(node);
					card.hierarchyManager.updateUponRegisterChange();
				}else
				    card.hierarchyManager.navigateToNode(node);
			}
		});
		TextView valueText = (TextView)card.findViewById(R.id.pl_deco_value_text);
		valueText.setText(node.getFormattedLabelForDisplay());
	}
	/**
	 * Implemented by nodes that restyle the right icon after the default image has been set.
	 */
	public interface RightDeco_button{
		void handleRightButtonDecoration(ImageView view);
	}
	
	/**
	 * True when the node always prefers the title look, is active, or sits one level below the
	 * active node and has visible children or sub-controls. && binds before ||, so the level test
	 * counts only together with children or sub-controls. Example: active at level 1, node at
	 * level 2 with visible children gives true; the same node without either gives false.
	 */
	protected boolean shouldDisplayAsTitle(H_node nd) {
		boolean active = nd.isActiveNode();
		int level = nd.getMyLevel();
		int actNodeMyLevel = hierarchyManager.activeNode.getMyLevel();
		boolean isCurLevelHome = level == actNodeMyLevel + 1;
		boolean hasVisibleChildren = nd.hasVisibleChildren();
		boolean hasSubControls = nd.hasSubControlsEvenWhenAtTitleLevel();
        return nd.alwaysPreferTheTitleLooks() || active || isCurLevelHome && (hasVisibleChildren || hasSubControls);
	}
	protected boolean shouldDisplayAsTitle() {
		return shouldDisplayAsTitle(node);
	}

	/**
	 * Acts only when the parent is a CollectionManager.Owner: it toggles the node's membership in
	 * the selected set and refreshes. Root nodes and other parents are ignored.
	 */
	private void selectCheckboxToggleRequest(H_node node) {
			if(node.getParent() != null) {
				if(node.getParent() instanceof CollectionManager.Owner ) {
					CollectionManager.Owner op = (CollectionManager.Owner) node.getParent();
					op.getCollectionManager().toggleSelectOn(node);
					node.getHierarchyManager().updateUponRegisterChange();
				}
			}
	}

	/**
	 * The cast requires that canBeSelectedNow is true only for nodes whose parent is a
	 * CollectionManager.Owner. The box mirrors membership in selectedChildrenSet and is
	 * non-clickable, so the row click drives the change.
	 */
	protected void linkCheckbox_to_access_sel() {
		
		
		if(node.canBeSelectedNow()) {
			
			leftDeco.setVisibility(View.VISIBLE);
			inflateChildLayout(leftDeco, R.layout.pldeco_sel);
			CheckBox cb = (CheckBox) findViewById(R.id.id_pldeco_leftcb);

			cb.setClickable(false);//to reduce 'flickering' of mouse click (event processed twice which cause successive change from set to !set)
			
			boolean checked = ((CollectionManager.Owner) node.getParent())
                    .getCollectionManager().selectedChildrenSet.contains(node);
			
			cb.setChecked(checked);
		}else{
			leftDeco.setVisibility(View.GONE);
		}
	}
	/**
	 * Does nothing when cond is false. Every caller in this class passes null, so the colour is
	 * vis_title_bg. The separator inside the background view turns black when it exists.
	 */
	private void setTitleBackgroundColorIfApplicable(boolean cond, @Nullable Integer customColor) {
		if(cond) {
			int bgColor = customColor != null ? customColor :getResources().getColor(R.color.vis_title_bg);
			viewForBg.setBackgroundColor(bgColor);
            View v = viewForBg.findViewById(R.id.pldeco_fifty__separation);
		    if(v != null)
                v.setBackgroundColor(Color.BLACK);
		}
	}
	/**
	 * With both a label and a non-null value, a label/value layout is used with the value
	 * right-aligned. Otherwise a single text shows the value if it is non-null, else the label,
	 * using the node's gravity.
	 */
	private static void buildPlainValue(final Card card, final H_node node) {
		

		boolean hasLabel = node.hasLabel();
		boolean hasNonNullVal = node.hasNonNullVal();
		
		if(hasLabel && hasNonNullVal) {
            final int etResID = node.prefersVerticalLayout() ? R.layout.plcard_et_vertical : R.layout.plcard_et_horiz;
            card.inflateLayoutAsMainLayoutChild(etResID);
            TextView txLab = (TextView) card.findViewById(R.id.pl_deco_label_text);
            TextView tx = (TextView) card.findViewById(R.id.pl_deco_value_text);
            txLab.setText(node.getFormattedLabelForDisplay());
            tx.setText(node.getFormattedValueForDisplay());
            tx.setTypeface(tx.getTypeface(), node.onGetRecommendedValueTypeface());
            tx.setGravity(Gravity.RIGHT);
        }else {

			LayoutInflaterTool.inflateChildLayout(card.mainLayout, R.layout.pldeco_value_text);
			
			TextView tx = (TextView)card.findViewById(R.id.pl_deco_value_text);
			tx.setText(hasNonNullVal ? node.getFormattedValueForDisplay() : node.getFormattedLabelForDisplay());

            tx.setGravity(node.onGetSingleTextGravity());
            tx.setTypeface(tx.getTypeface(), node.onGetRecommendedValueTypeface());
		}
		if(node instanceof Card.RightDeco_button) {
				ImageView imgView = (ImageView) card.inflateChildLayout(card.rightDeco, R.layout.pldeco_button);
				card.rightDeco.setVisibility(View.VISIBLE);
				Card.RightDeco_button decoSpec = ((Card.RightDeco_button)node);
				decoSpec.handleRightButtonDecoration(imgView);
				imgView.setColorFilter(card.getResources().getColor(R.color.items_imgs_color));
				
			
		}else if(!(node instanceof H_value)) {//hide right deco			
			card.rightDeco.setVisibility(GONE);
			card.leftDeco.setVisibility(GONE);
		}

		// Selectable nodes toggle their selection; others receive onClicked.
		card.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(node.canBeSelectedNow()){
					card.selectCheckboxToggleRequest(node);
					card.hierarchyManager.updateUponRegisterChange();
				}else
                node.onClicked();
			}
		});



	}
	
}
