/*
 * Holds the views of the shared top section, looked up once per instance and exposed as final
 * fields. ButtonDeco groups the text, container and icon of one side button. The top section can
 * show or hide those buttons and its subtitle. inflateNodeContextually refills the flexible area
 * with either a small label card or a full Card bound to a given node.
 */
package net.priveno.focusapp.ui.tools.ProList;

import Helpers.EnumHelper;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.priveno.focusapp.R;
import net.priveno.focusapp.ui.tools.ActivityPriveNo.Activity_PriveNo;

public class SharedLayoutsDecorator {
    public static final class TopSection {
        public final LinearLayout layout;
        public final RelativeLayout top_flexible_section;
        public final ImageView connIcon_1;
        public final ViewGroup settingsLayout;
        public final ImageView settingsIcon;
        public final ViewGroup connectionIconLayout;
        public final View upper_part;
        public final View lowerPart;


        public final TextView title;
        public final TextView subtitleText;

        public final ButtonDeco left;
        public final ButtonDeco right;
        public final ImageView subtitleIcon;
        public final View subtitleSection;

        public TopSection(Activity activity) {
            // Looks up the section in the activity, then passes its parent as root so the View
            // constructor finds the same section.
            this(((View) activity.findViewById(R.id.id_shared_top_section).getParent()));
        }

        public TopSection(View root) {
            // Every later lookup is scoped to this layout, so an id outside it yields null and,
            // for the buttons, a ButtonDeco holding null views.
            layout = (LinearLayout) root.findViewById(R.id.id_shared_top_section);
            top_flexible_section = (RelativeLayout) layout.findViewById(R.id.top_flexible_section);
            connIcon_1 = (ImageView) layout.findViewById(R.id.connectionIcon1);
            settingsLayout = (ViewGroup) layout.findViewById(R.id.settings_layout);
            settingsIcon = (ImageView) layout.findViewById(R.id.settings_icon);
            connectionIconLayout = (ViewGroup) layout.findViewById(R.id.connection_icon_layout);
            upper_part = layout.findViewById(R.id.top_section_upper_part);
            lowerPart = layout.findViewById(R.id.top_section_lower_part);

            title = (TextView) layout.findViewById(R.id.id_pl_main_title_tv);
            subtitleText = (TextView) layout.findViewById(R.id.id_pl_main_subtitle_tv);
            // The left and right fields are built once here; other methods build fresh ButtonDeco
            // objects over the same views.
            left = getLeftButtonInfo();
            right = getRightButtonInfo();
            subtitleIcon = (ImageView) layout.findViewById(R.id.top_title__subtitle_icon);
            subtitleSection = layout.findViewById(R.id.top_title__subtitle_section);
        }

        private ButtonDeco getLeftButtonInfo() {
            return new ButtonDeco(
                    (TextView) layout.findViewById(R.id.id_pl_main_title_backtxt),
                    layout.findViewById(R.id.id_pl_maintitle_leftsection),
                    (ImageView) layout.findViewById(R.id.id_pl_maintitle_lefticon)
            );
        }

        private ButtonDeco getRightButtonInfo() {
            return new ButtonDeco(
                    (TextView) layout.findViewById(R.id.id_pl_maintitle_forwardtxt),
                    layout.findViewById(R.id.id_pl_maintitle_rightsection),
                    (ImageView) layout.findViewById(R.id.id_pl_maintitle_righticon)
            );
        }

        /**
         * Hides only the two side sections; the title, subtitle and other views keep their current
         * visibility.
         */
        public void hideEverythingButTitle() {
            getLeftButtonInfo().hide();
            getRightButtonInfo().hide();
        }

        public void setNoTexts() {
            // INVISIBLE keeps the texts' space, so the icons and title do not shift.
            getLeftButtonInfo().text.setVisibility(View.INVISIBLE);
            getRightButtonInfo().text.setVisibility(View.INVISIBLE);
        }

        public void setSubtitleText(String text) {
            // Null hides the whole subtitle section with GONE, so it takes no space; any non-null
            // text, even an empty string, shows it.
            subtitleSection.setVisibility(text != null ? View.VISIBLE : View.GONE);
            if (text != null)
                subtitleText.setText(text);
        }

        public void inflateNodeContextually(H_node node) {
            // Get rid of PinnedCard's current (or lack of) display view.
            top_flexible_section.removeAllViews();
            // Obtain the node's cell type, this will affect how we inflate.
            ScrollViewPL.CellType cellType = node.getCellType(true, false , false);

            // We don't directly display the root node. Its surrounding data is displayed in other
            // ways.
            if (node.isMainNode())
                return;
            // Set PinnedCard's display view according to the node's cell type.

            LayoutInflater inflater = LayoutInflater.from(Activity_PriveNo.get());
            // We create a new small card specifically for the purpose of showing the node's label.
            if (EnumHelper.isAmongst(cellType, new ScrollViewPL.CellType[]{ScrollViewPL.CellType.plainValue, ScrollViewPL.CellType.title, ScrollViewPL.CellType.directLink, ScrollViewPL.CellType.button})) {
                // Inflating with a root attaches the card and returns the root, so the label is
                // found by searching the section.
                inflater.inflate(R.layout.plcard_focusnode, top_flexible_section);
                ((TextView) top_flexible_section.findViewById(R.id.plcard_focusnode_label)).setText(node.getFormattedLabelForDisplay());
            }
            // We can simply use a small normal card.
            else {
                // Again the root comes back, so findViewById picks the Card out of the section; it
                // is bound with the node's own hierarchy manager.
                Card small_card = (Card) inflater.inflate(R.layout.card_layout, top_flexible_section).findViewById(R.id.id_pl_card);
                small_card.setHierarchyManager(node.getHierarchyManager());
                small_card.updateNode(node);
            }
        }
    }

    public static final class ButtonDeco {
        public final TextView text;
        public final View layout;
        public final ImageView icon;

        private ButtonDeco(TextView text, View layout, ImageView icon) {
            this.text = text;
            this.layout = layout;
            this.icon = icon;
        }

        public void hide() {
            // INVISIBLE rather than GONE, so a hidden button keeps its space in the layout.
            layout.setVisibility(View.INVISIBLE);
        }

        public void show() {
            layout.setVisibility(View.VISIBLE);
        }
    }
}
