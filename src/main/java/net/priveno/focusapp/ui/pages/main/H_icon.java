/*
 * Renders one device as an icon card in a list and handles taps on it; subclasses supply the
 * device, a fallback name, the options handler and the link into an icons map. A tap runs the
 * supplied clickAction unless the link is up and the device has failed more than ten exchanges in
 * a row, in which case the user sees a bad-type error popup or a refresh notice instead.
 * Decorating the card binds its views, then builds a refresher that redraws the occupancy image,
 * colour strip, name, address, info lines and wrong-type badge. The refresher reposts itself every
 * 5 s and is restarted or stopped as the sync text view attaches or detaches.
 */
package net.priveno.focusapp.ui.pages.main;

import Helpers.S;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.priveno.focusapp.R;
import net.priveno.focusapp.comm.connection.ConnectionManager;
import net.priveno.focusapp.model.Device;
import net.priveno.focusapp.model.DeviceInformation;
import net.priveno.focusapp.ui.tools.ProList.H_node;
import net.priveno.focusapp.ui.tools.ProList.ScrollViewPL;
import net.priveno.focusapp.ui.tools.Tools.Popup_native;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;

abstract class H_icon extends H_node {
    final private DeviceInformation.RoleType type;

    public H_icon(DeviceInformation.RoleType roleType, Runnable clickAction) {
        super("icon");
        type = roleType;
        this.clickAction = clickAction;

    }

    public final Runnable clickAction;
    public abstract boolean isBeingRefreshed();

    protected abstract void updateLinkToIconsMap();

    protected abstract void onOptionsRequested();
    protected abstract String getNameIfNoDev();
    protected abstract Device onGetDevice();


    /**
     * Icons carry no editable value, so both value hooks return null and the card content comes
     * entirely from the custom layout below.
     */
    @Override protected Object onGetCurrentVal()  { return null;}
    @Override public String getValueString()   { return null;}
    protected boolean isSlave()            { return false;}
    protected ScrollViewPL.CellType getCellType(boolean connected, boolean refreshed, boolean selected) { return ScrollViewPL.CellType.custom;}
    @Override protected Integer onGetCustomLayout() { return R.layout.main_page_icon;}


    /**
     * The device is fetched on every tap rather than cached, so a subclass can return a different
     * device or null between taps.
     */
    @Override protected void onClicked() {

        Device device = onGetDevice();

        //BAD DEV - conn success, but noAsk>10
        if(ConnectionManager.get_connectionSuccessState().isSuccess() && device != null && device.info.successiveCommFailCount.read() > 10){

            // A device of the wrong type cannot be used until it is deleted, so the popup names
            // that as the remedy; any other device over the failure limit only gets a toast.
            if( device.info.isBadType.read()) {
                String fix = S.getString(R.string.s_deleteDeviceFirst, S.F.C1);
                Popup_native.forSimpleError(S.getString(R.string.badDeviceType, S.F.C1), fix);
            }else
                AppContext.toast_long(S.getString(R.string.attemptToRefreshDevice, S.F.C1));

        }else
            clickAction.run();
    }

    /**
     * Final so every icon card is wired the same way; updateLinkToIconsMap runs first, before any
     * view is looked up or drawn.
     */
    @Override protected final void onDecorateCustomLayout(final LinearLayout card, View valTxtbox_ignored) {
        updateLinkToIconsMap();

        final View colorView = card.findViewById(R.id.icon_color_view );
        final ImageView    img = (ImageView)    card.findViewById(R.id.icon_image);
        final TextView  tv_name = (TextView)    card.findViewById(R.id.icon_name_text);
        final TextView  tv_content = (TextView)    card.findViewById(R.id.icon_content_text);
        final TextView  tv_address = (TextView)    card.findViewById(R.id.icon_address_text);
        final ViewGroup sync_section = (ViewGroup)    card.findViewById(R.id.sync_icon_zone);

        final TextView  tv_sync = (TextView) card.findViewById(R.id.refresh_countdown);

        // Captured once, so every later refresher pass redraws this same device object, and
        // wrongType keeps the value read here.
        final Device mDev = onGetDevice(); //may be null
        final boolean wrongType = mDev != null && mDev.info.isBadType.read();
        ConnectionManager.isOfflineMode();

        // Seeds the last-refresh stamp with the current time when the device has never recorded
        // one.
        if(mDev != null && mDev.info.getLastRefreshTimeStamp() == null)
            mDev.info.updateLastRefreshTimeStamp(System.currentTimeMillis());

            //refresh visuals to display new values & status
            final int max_time = 10;

            final Runnable refresher = new Runnable() {

                @Override public void run() {

                    // The sync zone is hidden on every pass, so the countdown text is never shown
                    // by this refresher.
                    sync_section.setVisibility(View.INVISIBLE);
                    // A null occupancy means unknown; the image is shown only when the device
                    // exists, its link works and occupancy is known.
                    final Boolean occupied = (mDev == null) ? null: mDev.isOccupied();
                    final boolean occVisible = (mDev != null && mDev.isConnectionSuccessful()) &&
                            (occupied != null);

                    if(occVisible) {
                        img.setVisibility(View.VISIBLE);
                        img.setImageResource(  occupied ? R.drawable.occ_occupied : R.drawable.occ_unoccupied);
                    }else
                        img.setVisibility(View.INVISIBLE);

                    // A connected device is coloured by its temperature function; an absent or
                    // unconnected one falls back to dark grey.
                    if(mDev != null  && mDev.isConnectionSuccessful())
                        colorView.setBackgroundColor(mDev.getTemperatureFunction().getProperColor(colorView.getResources()));
                    else
                        colorView.setBackgroundColor(colorView.getResources().getColor(R.color.dk_grey_cg));

                    if(mDev != null){

                        tv_name.setText(mDev.getName());
                        tv_address.setText(String.valueOf(mDev.getAddress()));

                        if(mDev.isConnectionSuccessful()) {
                            // Each list entry yields exactly one line: with infos ["A", null, "B",
                            // ""] the loop writes "A\nB\n" and counts two blanks, then two
                            // newlines are appended, giving four lines so the text height stays
                            // constant.
                            final ArrayList<String> infos = mDev.updateIconInfo_strings();

                            //SB get all non-null infos. Combine them in one txt with line changes between them
                            //fill the rest with empty lines
                            final StringBuilder content = new StringBuilder();
                            int linesAdded = 0;
                            for(final String newInfo: infos)
                                if(newInfo != null && !newInfo.isEmpty()) {
                                    content.append(newInfo);
                                    content.append('\n');
                                }else
                                    linesAdded++;

                            for(int i= 0; i< linesAdded ; i++)
                                content.append('\n');

                            tv_content.setVisibility(View.VISIBLE);
                            tv_content.setText(content.toString());
                        }else {
                            tv_content.setVisibility(View.INVISIBLE);
                        }

                    }else {
                        // With no device the address and info lines are hidden and the subclass's
                        // fallback name is shown.
                        tv_address.setVisibility(View.INVISIBLE);
                        tv_content.setVisibility(View.INVISIBLE);

                        tv_name.setText(getNameIfNoDev());
                    }

                    // The right-hand badge is only added, never removed, by this code; the button
                    // is inflated on the first pass and found and reused on later passes.
                    if(wrongType){//right decoration

                        ViewGroup deco = (ViewGroup) card.findViewById(R.id.pl_card_right_deco);
                        ImageView b = (ImageView) deco.findViewById(R.id.pl_deco_button);
                        if(b == null) {
                            LayoutInflater inflater = LayoutInflater.from(card.getContext());
                            // Inflating with deco as root attaches the button to deco and returns
                            // deco, so the lookup on the next line finds the new button inside it.
                            View button_lay = inflater.inflate(R.layout.pldeco_button, deco);
                            b = (ImageView) button_lay.findViewById(R.id.pl_deco_button);
                        }

                        deco.setVisibility(View.VISIBLE);
                        b.setImageResource(R.drawable.info_48x48);
                        b.setColorFilter(card.getResources().getColor(R.color.red));
                    }


                    // Reposted on the sync text view every 5 s while the view is attached.
                    tv_sync.postDelayed(this, 5000);
                }
            };
            // Callbacks are removed before posting on attach, so a view that is detached and
            // reattached runs a single refresh chain rather than two.
            tv_sync.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override public void onViewAttachedToWindow(View v) {
                    v.removeCallbacks(refresher);
                    v.post(refresher);
                }

                @Override public void onViewDetachedFromWindow(View v) { v.removeCallbacks(refresher); }
            });

            // Runs once at once so the card is filled before it is shown; this also starts the 5 s
            // chain.
            refresher.run();


        // Returning true consumes the long press, so the normal tap handler does not also fire.
        card.setOnLongClickListener(new View.OnLongClickListener() {

            @Override public boolean onLongClick(View v) {
                onOptionsRequested();
                return true;
            }
        });


    }

}
