/*
 * Builds a stepped page for claiming a MAC address in the cloud through CloudClaimingHelper. The
 * integer step decides what onPopulateProList builds: a label entry field at 1, a wait message at
 * 2, and at 3 a status summary plus action buttons chosen from the SimpleHolder fields. A MAC
 * supplied in the constructor args skips step 1. Every action button calls requestReclaim with the
 * MAC bytes, an admin flag, a project id and uiPostAction, whose run shows a toast. H_macScanner
 * is a separate list cell that reads a MAC from a QR code into a given writer and then runs a
 * follow-up action.
 */
package net.priveno.focusapp.ui.pages.profile;

import CynoZa.MacAddressHelper;
import CynoZa.PriveNo_QR_labelHelper;

import Helpers.ActionWithValue;
import Helpers.BoolHelper;
import Helpers.BytesHelper;
import Helpers.S;
import Helpers.SimpleHolder;
import Helpers.SimpleWriter;

import android.view.View;
import android.widget.LinearLayout;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;

import java.util.List;

import net.priveno.focusapp.R;
import net.priveno.focusapp.comm.connection.Cloud.CloudClaimingHelper;
import net.priveno.focusapp.registersManagement.Json.ProfileData.PublicUser;
import net.priveno.focusapp.registersManagement.Json.Tools2.BranchAndKey;
import net.priveno.focusapp.registersManagement.TextReg_tmp;
import net.priveno.focusapp.ui.pages.Templates.ProListPage;
import net.priveno.focusapp.ui.tools.ProList.H_button;
import net.priveno.focusapp.ui.tools.ProList.H_node;
import net.priveno.focusapp.ui.tools.ProList.H_title;
import net.priveno.focusapp.ui.tools.ProList.H_typable;
import net.priveno.focusapp.ui.tools.ProList.H_value;
import net.priveno.focusapp.ui.tools.ProList.ScrollViewPL;
import net.priveno.focusapp.ui.tools.PrivenoDomain.PriveNoDomain;
import net.priveno.focusapp.ui.tools.Tools.EditTxtElem.EditTxtHandler_TextReg;
import net.priveno.focusapp.ui.tools.Tools.Popup_native;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;

/**
 * This layout has been designed to be able to pass from one step to the next in the appropriate state and data.
 * At no place whatsoever can anything be saved.
 */
public class AccessAcquiringWizard extends ProListPage<UserDomain,PriveNoDomain.Cache>
{
    /**
     * Hex text from args[0]; null means no MAC was supplied, and the wizard then starts at step 1.
     */
    private final String s_suppliedMac;
    /**
     * Project id from args[1], which may be null; step 3 uses it when LINKED_PROJECT_ID is empty.
     */
    private final String suppliedProjectId;
    /**
     * Selects the page content: 1 label entry, 2 waiting, 3 status and actions; the constructor
     * sets 2 when a MAC is supplied.
     */
    int step = 1;

    /**
     * These holders start empty and step 3 reads them: participantStatusHolder decides
     * whitelisting for non-admins, adminToLookupHolder gives the admin's name and uid key,
     * LINKED_PROJECT_ID marks a cloud link, and the two MAC holders keep the same address as text
     * and as bytes.
     */
    final SimpleHolder<Boolean> participantStatusHolder = new SimpleHolder<>(null);
    final SimpleHolder<BranchAndKey<PublicUser>> adminToLookupHolder = new SimpleHolder<>(null);
    final SimpleHolder<String> macAddress = new SimpleHolder<>(null);
    final SimpleHolder<byte[]> macAddress_asBytes = new SimpleHolder<>(null);
    final SimpleHolder<String> LINKED_PROJECT_ID = new SimpleHolder<>(null);


    /**
     * Backs the label value field shown in step 1.
     */
    final TextReg_tmp eth = new TextReg_tmp("",200);

    /**
     * args must hold at least two elements, each a String or null; a shorter array or another type
     * fails in the indexing or the casts.
     */
    public AccessAcquiringWizard(Object[] args)
    {
        super(args);

        s_suppliedMac = (String) args[0];
        suppliedProjectId = (String) args[1];
        AppContext.log("OC: Supplied mac: " + s_suppliedMac);

        // With a MAC, both holders are filled, the text as given and its bytes from BytesHelper,
        // so the buttons in step 3 can send bytes without parsing again.
        if (s_suppliedMac != null)
        {
            byte[] macData = BytesHelper.getBytesFromHexString(s_suppliedMac);
            macAddress.write(s_suppliedMac);
            macAddress_asBytes.write(macData);
            step = 2;
        }

        scrollViewPL.repopulateUponEveryUpdate = true;
    }

    @Override protected String getMyMainTitle()
    {
        return S.getString(R.string.accessAcquiringWizard, S.F.C1);
    }

    @Override protected void onSaveData(SimpleHolder<Boolean> ok)
    {

    }

    @Override protected void onPopulateProList()
    {
        // Step 1: enter the label value
        if (step ==1)
        {
            mainNode.addChild(new H_typable(S.getString(R.string.labelValue, S.F.C1),new EditTxtHandler_TextReg(eth)));
            mainNode.addChild(new H_button.Info(S.getString(R.string.noLabel, S.F.C1)+"?",new Runnable()
            {
                @Override public void run()
                {
                    Popup_native.forInfo(S.getString(R.string.s_oldSchedulersExplanation));
                }
            }));
        }

        // Step 2: waiting
        else if (step==2)
        {
            mainNode.addChild(new H_value(S.getString(R.string.s_pleaseWait, S.F.C1)));
        }

        // Step 3: show the current status and propose the possible actions
        else if (step==3)
        {
            // Both titles are added before any flags are computed, so the summary always sits
            // above the action list.
            H_title summaryTop = mainNode.addChild(new H_title(S.getString(R.string.currentStatus, S.F.C1)));
            H_title actionNode = mainNode.addChild(new H_title(S.getString(R.string.action, S.F.C1)+"(s)"));
            // LINKED_PROJECT_ID having a value means a cloud link, and a project link also counts
            // a supplied project id. With no project at all the user is treated as admin, and an
            // admin is always treated as whitelisted, so participantStatusHolder is consulted only
            // for a non-admin on a linked project.
            boolean isLinkedToCloud = LINKED_PROJECT_ID.hasValue();
            boolean isLinkedToProject = isLinkedToCloud || suppliedProjectId!=null;
            // For a linked project, admin status needs a looked-up admin whose key equals
            // ProfileData.uid; if the lookup left adminToLookupHolder empty, the user counts as
            // non-admin.
            boolean isAdminOfCurrentProject = !isLinkedToProject || (adminToLookupHolder.hasValue() && ProfileData.uid.equals(adminToLookupHolder.read().key));
            boolean isOnWhiteList = isAdminOfCurrentProject ? true : BoolHelper.isTrue(participantStatusHolder);

            // Prefers the cloud-linked id over the supplied one; it is null when neither is set.
            String any_projectId = isLinkedToCloud ? LINKED_PROJECT_ID.read() : suppliedProjectId;


            summaryTop.addChild(new H_value(S.getString(R.string.macAddress, S.F.C1), MacAddressHelper.splitWithSpaces(macAddress.read())));
            summaryTop.addChild(new H_value(S.getString(R.string.cloudStatus, S.F.C1), S.getString(isLinkedToCloud ? R.string.linked : R.string.notLinked, S.F.C1)));

            if (isLinkedToProject)
            {
                // A linked project whose admin holder is empty gets a fallback line instead of the
                // admin's name.
                if (adminToLookupHolder.hasValue())
                {
                    summaryTop.addChild(new H_value(S.getString(R.string.administrator, S.F.C1),adminToLookupHolder.read().branch.getCompleteName()));
                }
                else
                {
                    summaryTop.addChild(new H_value("Could not lookup the admin"));
                }

                // The participant row appears only for non-admins, since admins count as
                // whitelisted anyway.
                if (!isAdminOfCurrentProject)
                    summaryTop.addChild(new H_value(S.getString(R.string.s_alreadyParticiant, S.F.C1),S.getString(isOnWhiteList ? R.string.yes : R.string.no, S.F.C1)));
            }

            // determine the proposed actions
            if (isLinkedToCloud && isAdminOfCurrentProject) actionNode.addChild(new H_value(S.getString(R.string.noActionNecessary, S.F.C1),"You are already the administrator"));
            else if (isLinkedToCloud && isOnWhiteList) actionNode.addChild(becomeAdminButton(null));
            else if (isLinkedToCloud)
            {
                actionNode.addChild(joinProjectAsMemberButton(any_projectId));
                actionNode.addChild(becomeAdminButton(any_projectId));
            }

            // This chain and the one above exclude each other through isLinkedToCloud. Example:
            // with LINKED_PROJECT_ID empty, suppliedProjectId "p1", a looked-up admin with another
            // uid and participantStatusHolder true, isAdminOfCurrentProject is false and
            // isOnWhiteList is true, so both link buttons appear, participant first. With no
            // project at all, isAdminOfCurrentProject is true and only link-as-admin is offered.
            if (!isLinkedToCloud && isAdminOfCurrentProject)
            {
                actionNode.addChild(linkToCloudButton(suppliedProjectId,true));
            }
            else if (!isLinkedToCloud && isOnWhiteList)
            {
                actionNode.addChild(linkToCloudButton(suppliedProjectId,false));
                actionNode.addChild(linkToCloudButton(suppliedProjectId,true));
            }
            else if (!isLinkedToCloud)
            {
                actionNode.addChild(newProjectButton(suppliedProjectId));
            }
        }
    }

    /**
     * Passes true in the same argument that linkToCloudButton fills from becomeAdmin, together
     * with the supplied project id.
     */
    private H_node newProjectButton(final String suppliedProjectId)
    {
        return new H_button(S.getString(R.string.createProject, S.F.C1), new Runnable()
        {
            @Override public void run()
            {
                // The MAC bytes are read when the button is clicked, not when it is built, so a
                // holder written after step 3 renders is still picked up.
                CloudClaimingHelper.requestReclaim(uiPostAction, macAddress_asBytes.read(),true,suppliedProjectId);
            }
        });
    }

    /**
     * Makes the same call as newProjectButton, except that the label and the flag follow
     * becomeAdmin.
     */
    private H_node linkToCloudButton(final String suppliedProjectId, final boolean becomeAdmin)
    {
        int label = becomeAdmin ? R.string.linkToCloudAsAdmin : R.string.linkToCloudAsParticipant;
        return new H_button(S.getString(label, S.F.C1), new Runnable()
        {
            @Override public void run()
            {
                CloudClaimingHelper.requestReclaim(uiPostAction, macAddress_asBytes.read(),becomeAdmin,suppliedProjectId);
            }
        });
    }

    /**
     * Sends false as the admin flag for any_projectId, the cloud-linked id when there is one.
     */
    private H_node joinProjectAsMemberButton(final String any_projectId)
    {
        return new H_button(S.getString(R.string.joinProjectAsMember, S.F.C1), new Runnable()
        {
            @Override public void run()
            {
                CloudClaimingHelper.requestReclaim(uiPostAction, macAddress_asBytes.read(),false,any_projectId);
            }
        });
    }

    /**
     * Sends true with the given id; step 3 passes null when a whitelisted user is already on a
     * cloud-linked project.
     */
    private H_node becomeAdminButton(final String any_projectId)
    {
        return new H_button(S.getString(R.string.becomeAdministrator, S.F.C1), new Runnable()
        {
            @Override public void run()
            {
                CloudClaimingHelper.requestReclaim(uiPostAction, macAddress_asBytes.read(),true,any_projectId);
            }
        });
    }

    /**
     * Handed to every requestReclaim call made from the buttons; its run shows a success toast.
     */
    private ActionWithValue<Void> uiPostAction = new ActionWithValue<Void>()
    {
        @Override public void run(Void value)
        {
            AppContext.toast_long("Claiming successful");
        }
    };

    /**
     * The page is given no cache.
     */
    @Override protected PriveNoDomain.Cache onFetchMyCache()
    {
        return null;
    }

    /**
     * A list cell with a custom camera layout that reports at most one scanned MAC to resultWriter
     * and then runs postAction; it carries no value of its own.
     */
    public static class H_macScanner extends H_node<Void>
    {
        private final SimpleWriter<String> resultWriter;
        private final Runnable postAction;

        @Override public String getValueString() {return null;}
        public H_macScanner(SimpleWriter<String> resultWriter, Runnable postAction) { super(""); this.resultWriter = resultWriter; this.postAction = postAction;}
        @Override protected ScrollViewPL.CellType getCellType(boolean isTheCurrentlySelectedNode, boolean isInHardwareFocus, boolean hasNotMaxLevelYet) {return ScrollViewPL.CellType.custom;}
        @Override protected Integer onGetCustomLayout() {return R.layout.card_qr_scanner;}
        @Override protected Void onGetCurrentVal() {return null;}

        /**
         * Pauses the camera when the scanner view leaves the window, e.g. when the page is left
         * without scanning.
         */
        private static final View.OnAttachStateChangeListener pauseOnDetach = new View.OnAttachStateChangeListener()
        {
            @Override public void onViewAttachedToWindow(View v) {}
            @Override public void onViewDetachedFromWindow(View v) { ((BarcodeView) v).pause(); }
        };

        @Override protected void onDecorateCustomLayout(LinearLayout customLayout, View params)
        {
            final BarcodeView mBarcodeView = customLayout.findViewById(R.id.zxing_barcode_scanner);
            // The camera is resumed each time the cell is decorated, and paused when the view is
            // detached. decodeSingle delivers one result only.
            mBarcodeView.removeOnAttachStateChangeListener(pauseOnDetach);
            // Paired with the removal just above, this keeps a single copy of the shared listener
            // when the same view is decorated again; Android ignores the removal of a listener
            // that was never added.
            mBarcodeView.addOnAttachStateChangeListener(pauseOnDetach);
            mBarcodeView.resume();
            mBarcodeView.decodeSingle(new BarcodeCallback()
            {
                @Override public void barcodeResult(BarcodeResult result)
                {
                    String text = result.getText();
                    // expected content: "PLNC:<version>-<encoded mac>..."
                    AppContext.log("Content of the QR Code: " + text);

                    try
                    {
                        // Only the first two dash-separated parts are used. For "PLNC:3-abcd",
                        // header becomes {"PLNC","3"}, and version 3 with "abcd" go to extractMac.
                        String[] parts = text.split("-");
                        String[] header = parts[0].split(":");

                        // A scan from another source is rejected here and handled by the catch
                        // like any other parse failure.
                        if (!"PLNC".equals(header[0]))
                            throw new RuntimeException("Not a Priveno scan");

                        // header[1] must parse as an int and parts[1] must exist; a missing part,
                        // a bad number or a helper failure lands in the catch, and resultWriter is
                        // not written.
                        byte[] bytes = PriveNo_QR_labelHelper.extractMac(Integer.parseInt(header[1]),parts[1]);
                        String mac = MacAddressHelper.readMacAddressForByteArray(false, bytes);
                        resultWriter.write(mac);
                    }
                    catch (Exception ignore) {ignore.printStackTrace();}
                    finally
                    {
                        // Runs after success and failure alike, so the caller always gets
                        // postAction and the camera pauses after a single attempt.
                        postAction.run();
                        mBarcodeView.pause();
                    }
                }

                @Override public void possibleResultPoints(List<ResultPoint> resultPoints) {}
            });
        }
    }
}
