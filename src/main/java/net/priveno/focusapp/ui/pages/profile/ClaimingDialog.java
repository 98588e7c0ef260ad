/*
 * Drives a page that ties a project to a network controller, identified by an NCID (a MAC address
 * read from a QR label or typed in), in one of three modes: claiming it, becoming its
 * administrator, or joining as a participant. asyncLaunch fills four holders from the database
 * before the list is built. onPopulateProList turns those holders into value rows, decorations and
 * actions, and returns early with only a message when the NCID is linked to a different project.
 * For the admin and join modes, a repeating poll of the controller's pulse timestamp advances the
 * power-cycle state in currPowerCycleStep. The request is sent once the controller has been silent
 * long enough, then the admin or participant record is polled until it shows the current user.
 */
package net.priveno.focusapp.ui.pages.profile;

import CynoZa.MacAddressHelper;
import CynoZa.PriveNo_QR_labelHelper;

import Helpers.ActionWithValue;
import Helpers.EnumHelper;
import Helpers.FB.FbChain2;
import Helpers.S;
import Helpers.SimpleHolder;
import Helpers.SimpleReader;
import Helpers.SimpleWriter;
import Helpers.StringsHelper;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;

import net.priveno.focusapp.R;
import net.priveno.focusapp.comm.connection.Cloud.CloudClaimingHelper;
import net.priveno.focusapp.ui.pages.Templates.ProListPage;
import net.priveno.focusapp.ui.tools.ActivityPriveNo.Activity_PriveNo;
import net.priveno.focusapp.ui.tools.ActivityPriveNo.CameraHandler;
import net.priveno.focusapp.ui.tools.ProList.H_button;
import net.priveno.focusapp.ui.tools.ProList.H_forwardLink;
import net.priveno.focusapp.ui.tools.ProList.H_group;
import net.priveno.focusapp.ui.tools.ProList.H_node;
import net.priveno.focusapp.ui.tools.ProList.H_progress;
import net.priveno.focusapp.ui.tools.ProList.H_title;
import net.priveno.focusapp.ui.tools.ProList.H_typable;
import net.priveno.focusapp.ui.tools.ProList.H_value;
import net.priveno.focusapp.ui.tools.ProList.HideCondition;
import net.priveno.focusapp.ui.tools.ProList.StdDisplayCondition;
import net.priveno.focusapp.ui.tools.PrivenoDomain.PriveNoDomain;
import net.priveno.focusapp.ui.tools.Tools.EditTxtElem.EditTxtHandler_TextReg;
import net.priveno.focusapp.ui.tools.Tools.ImgElem.H_fullwidthImage;
import net.priveno.focusapp.ui.tools.Tools.Popup_native;
import net.priveno.focusapp.ui.tools.Tools.Txt.StringUpdater;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;

class ClaimingDialog extends ProListPage<ProjectDomain, PriveNoDomain.Cache> {

    /**
     * Selects which rows and actions get built. CLAIM adds the scan, manual entry, relinquish and
     * claim actions. BECOME_ADMIN and JOIN add the power-cycle flow. JOIN also drops the claim
     * status row and adds a participant row.
     */
    enum Context { BECOME_ADMIN, JOIN, CLAIM }
    private final Context currContext;

    /**
     * Declaration order matters: the poll compares ordinals against VERIFY_RESULT, and
     * build_become_admin_nodes treats "ordinal greater than i" as step i+1 being done. Reordering
     * or inserting constants shifts every step display.
     */
    private enum POWER_CYCLE_STEP {
        WAITING_FOR_INITIAL_PROOF_OF_CONNECT,
        WAITING_FOR_DISCONNECT,
        WAITING_FOR_RECONNECT,
        VERIFY_RESULT,
        COMPLETE
    }


    /**
     * Field initialisers run after the superclass constructor, so domain must already be set once
     * super(args) returns. The buffer starts from the stored cloud id and is later replaced by the
     * refresh task, a scan, manual entry or a successful claim.
     */
    private final SimpleHolder<String> cloudIdBufferHolder = new SimpleHolder<>(domain.cloudId.read());
    /**
     * Uid of the project administrator as last read from the database; compared against
     * ProfileData.uid to decide the admin row.
     */
    private final SimpleHolder<String> adminHolder = new SimpleHolder<>();
    /**
     * Project key the buffered NCID is linked to in the database, or null when it is not linked to
     * any project.
     */
    private final SimpleHolder<String> reallyLinkedProject = new SimpleHolder<>();
    private final SimpleHolder<Boolean> isParticipantHolder = new SimpleHolder<>();


    /**
     * args[0] must be a Context value. Null or empty args throw with "MISSING CONTEXT", and any
     * other type fails the cast with a ClassCastException.
     */
    public ClaimingDialog(Object[] args) {
        super(args);
        if (args == null || args.length < 1) throw new RuntimeException("MISSING CONTEXT");
        currContext = (Context) args[0];
    }

    @Override
    public boolean asyncLaunch(final Runnable _callback) {
        // Starts as false so the participant row and the early-return branch have a boolean to
        // read even if the lookup leaves the holder unwritten.
        isParticipantHolder.write(false);

        // Each later task reads a holder that an earlier one writes: the linked-project lookup
        // reads the refreshed cloud id buffer, and the participant lookup reads the linked
        // project. The order of additions follows those dependencies.
        FbChain2 chain = new FbChain2();
        domain.addTask_refreshCloudId(domain.projectKey, cloudIdBufferHolder, chain);
        domain.addTask_refreshAdminId(domain.projectKey, adminHolder, chain);
        domain.addTask_refreshMacLinkedProject(cloudIdBufferHolder, reallyLinkedProject, chain);
        domain.addTask_refreshIsParticipant(reallyLinkedProject, isParticipantHolder, chain);
        chain.start(_callback);

        return true;
    }

    @Override
    protected void onSaveData(SimpleHolder<Boolean> should_reload) {
    }

    /**
     * A null link means the NCID is not linked anywhere, which counts as not linked to another
     * project. A link equal to domain.projectKey is this project itself, which also gives false.
     */
    private final SimpleReader<Boolean> reader_isLinkedToAnotherProject = new SimpleReader<Boolean>() {
        @Override public Boolean read() {
            String reallyLinkedProject_ = reallyLinkedProject.read();
            return reallyLinkedProject_ != null && !reallyLinkedProject_.equals(domain.projectKey);
        }
    };

    @Override
    protected String getMyMainTitle() { return null; }

    @Override
    protected PriveNoDomain.Cache onFetchMyCache() { return null; }

    @Override
    protected void onPopulateProList() {

        // When the NCID belongs to a different project, only an explanation (plus a proceed button
        // if the user is not yet a member there) is shown, and none of the rows or actions below
        // are built.
        if (reader_isLinkedToAnotherProject.read()) {
            if (isParticipantHolder.read()) {
                mainNode.addChild(new H_value("This NCID is linked to another project, and you're already a member " + S.par(reallyLinkedProject.read())));
            } else {
                mainNode.addChild(new H_value("This NCID is linked to another project, you can exit this project and join the other project as a participant. You will need physical access to Network Controller in order to proceed. If you don't have physical access, you can alwayscontact the current administrator of this project and request this project to be shared to you."));
                mainNode.addChild(new H_button(S.getString(R.string.proceed, S.F.C1), new Runnable() {
                    @Override
                    public void run() {
                        exitDomainToRe_enterAndJoinOtherProject();
                    }
                }));
            }
            return;
        }

        // These three conditions read domain.cloudId, the stored claim, not the buffer. The
        // relinquish and claim buttons therefore depend on what is actually saved.
        final StdDisplayCondition.HideIfEmptyString cloudIdIsNotEmpty = new StdDisplayCondition.HideIfEmptyString (domain.cloudId);
        final StdDisplayCondition.OppositeOf cloudIdIsEmpty = new StdDisplayCondition.OppositeOf(cloudIdIsNotEmpty);
        final StdDisplayCondition.HideIfTrue notLinkedToOtherProject =  new StdDisplayCondition.HideIfTrue(reader_isLinkedToAnotherProject);

        // Claimed means the stored cloud id is a non-empty string. A value that is only buffered
        // from a scan does not count.
        final SimpleReader<Boolean> claimStatusReader = new SimpleReader<Boolean>() {
            @Override
            public Boolean read() {
                return StringsHelper.hasString__notEmpty(domain.cloudId);
            }
        };

        final SimpleReader<Boolean> reader_isAdmin = new SimpleReader<Boolean>() {
            @Override
            public Boolean read() {
                // ProfileData.uid is the receiver of equals, so an admin holder that is still null
                // simply yields false.
                return ProfileData.uid.equals(adminHolder.read());
            }
        };

        // Shows only whether an NCID has been obtained into the buffer, never the identifier
        // itself.
        final StringUpdater cloudIdText = new StringUpdater() {
            @Override
            public String toString() {
                if (cloudIdBufferHolder.isEmpty()) return S.getString(R.string.unknown, S.F.C1);
                return S.getString(R.string.obtained, S.F.C1);
            }
        };
        final StringUpdater statusText = new StringUpdater() {
            @Override
            public String toString() {
                // Checked in priority order: linked elsewhere beats claimed, which beats not
                // claimed.
                if (reader_isLinkedToAnotherProject.read()) return S.getString(R.string.isLinkedToAnotherProject, S.F.C1);
                if (claimStatusReader.read()) return S.getString(R.string.claimed, S.F.C1);
                return S.getString(R.string.notClaimed, S.F.C1);
            }
        };
        final StringUpdater adminText = new StringUpdater() {
            @Override
            public String toString() {
                return S.getString(reader_isAdmin.read() ? R.string.yes : R.string.no, S.F.C1);
            }
        };

        // The error tint on the NCID row follows the buffer, so it clears as soon as a scan or
        // manual entry writes a value, before any claim.
        mainNode.addChild(new H_value(S.getString(R.string.ncid, S.F.CA), cloudIdText))
                .chainAddDeco(new H_node.StdDeco.OkNotEmpty(H_node.StdDeco.Tint.Error, true, cloudIdBufferHolder));

        // JOIN skips the claim status row. A participant joins a controller that is already
        // claimed rather than claiming it.
        if (currContext != Context.JOIN) {
            mainNode.addChild(new H_value(S.getString(R.string.status, S.F.C1), statusText))
                    .chainAddDeco(new H_node.StdDeco.OkDeco(null, H_node.StdDeco.Tint.Warning, true, claimStatusReader) {
                        // Both overrides re-read the link state on every refresh, so the same
                        // decoration switches between a warning and an error without the row being
                        // rebuilt.
                        @Override@Nullable
                        protected H_node.StdDeco.Negative getNegativeTypeDynamically() {
                            return reader_isLinkedToAnotherProject.read() ? H_node.StdDeco.Negative.Problem : H_node.StdDeco.Negative.Not;
                        }
                        @Override@NonNull
                        protected H_node.StdDeco.Tint getTintDynamically() {
                            return reader_isLinkedToAnotherProject.read() ? H_node.StdDeco.Tint.Error : H_node.StdDeco.Tint.Warning;
                        }
                    });
        }

        final H_value adminValue = mainNode.addChild(new H_value(S.getString(R.string.administrator, S.F.C1), adminText));
        // Hidden while the NCID is linked to another project, because the admin read here belongs
        // to this project.
        adminValue.addDisplayCondition(new StdDisplayCondition.HideIfTrue(reader_isLinkedToAnotherProject));
        if (currContext == Context.BECOME_ADMIN)
            adminValue.chainAddDeco(new H_node.StdDeco.OkDeco(H_node.StdDeco.Negative.Empty, H_node.StdDeco.Tint.Warning, true, reader_isAdmin));

        if (currContext == Context.JOIN) {
            final StringUpdater participantText = new StringUpdater() {
                @Override
                public String toString() {
                    return S.getString(isParticipantHolder.read() ? R.string.yes : R.string.no, S.F.C1);
                }
            };
            mainNode.addChild(new H_value(S.getString(R.string.participant, S.F.C1) + "?", participantText))
                    .chainAddDeco(new H_node.StdDeco.OkDeco(H_node.StdDeco.Negative.Empty, H_node.StdDeco.Tint.Warning, true, isParticipantHolder));
        }

        if (currContext == Context.CLAIM) {
            // Inverts the empty-string condition on the buffer. It guards the scan button and the
            // manual entry link, while its own inverse guards the claim button.
            final StdDisplayCondition.OppositeOf bufferEmpty = new StdDisplayCondition.OppositeOf(new StdDisplayCondition.HideIfEmptyString(cloudIdBufferHolder));
            final H_node actions = mainNode.addChild(new H_title(S.getString(R.string.action, S.F.C1) + S.par("s"))).force_groupingTypeToPrevNode(H_node.Grouping.SPACE);
            actions.addChild(new H_button(S.getString(R.string.scanQRcode, S.F.C1), new Runnable() {
                @Override
                public void run() {
                    (new CameraPopup(S.getString(R.string.scanQRcode, S.F.C1), cloudIdBufferHolder) {
                        @Override
                        public void onDismiss(DialogInterface dialog) { update_otherClaimedStatus(); scrollViewPL.updateUponRegisterChange(); }
                        @Override protected boolean is_cancelable() { return true; }
                    }).launch();
                }
            })).addDisplayCondition(bufferEmpty);

            final H_forwardLink manual = new H_forwardLink(S.getString(R.string.enterNCIDmanually, S.F.C1));
            manual.addDisplayCondition(bufferEmpty);
            actions.addChild(manual);

            final SimpleHolder<String> bufferForTypedQrCode = new SimpleHolder<>("");
            // Typed text goes into its own buffer. Nothing reaches cloudIdBufferHolder until the
            // label has been parsed and checked below.
            final EditTxtHandler_TextReg eth = new EditTxtHandler_TextReg(bufferForTypedQrCode, 20, 20);

            // The prefix, the version number 1 and the example image show the user what to copy
            // from the label; the same version 1 is passed to extractMac below.
            manual.addChild(new H_value(S.getString(R.string.prefix, S.F.C1), "PLNC"));
            manual.addChild(new H_value(S.getString(R.string.versionNumber, S.F.C1), String.valueOf(1)));
            manual.addChild(new H_fullwidthImage(R.drawable.qr_example));

            manual.addChild(new H_typable(null, eth) {
                @Override
                protected void onPostUserInput() {
                    // Upper-cased before parsing, so the user may type the label in either case.
                    final String qrCode = eth.getString().toUpperCase();
                    try {
                        final String macAddress = MacAddressHelper.readMacAddressForByteArray(false,
                                PriveNo_QR_labelHelper.extractMac(1, qrCode));
                        // The buffer is written only after a successful parse. The linked-project
                        // lookup is then rerun for the new NCID, and the page steps back out of
                        // the manual entry view.
                        cloudIdBufferHolder.write(macAddress);
                        update_otherClaimedStatus();
                        scrollViewPL.on_back_req();

                    } catch (PriveNo_QR_labelHelper.CRC_exception error) {
                        AppContext.toast_long(S.getString(R.string.s_invalidCheckForTypos));
                    } catch (Exception e) { AppContext.toast_long(S.getString(R.string.error, S.F.C1)); }
                }
            });

            final StdDisplayCondition.OppositeOf bufferNotEmpty = new StdDisplayCondition.OppositeOf(bufferEmpty);
            actions.addChild(new H_button(S.getString(R.string.relinquish, S.F.C1), new Runnable() {
                @Override
                public void run() {
                    // Read before the request, so the id sent to the cloud is unaffected by the
                    // callback later clearing domain.cloudId.
                    String cloudIdToUnclaim = domain.cloudId.read();
                    CloudClaimingHelper.requestRelinquish(new Runnable() {
                        @Override
                        public void run() {
                            // Runs only from the success callback. The stored cloud id is cleared,
                            // which hides this button and lets the claim button show again.
                            domain.cloudId.write(null);
                            AppContext.toast_long(S.getString(R.string.successful, S.F.C1));
                            scrollViewPL.updateUponRegisterChange();
                        }
                    }, domain.projectKey, cloudIdToUnclaim);
                }
            })).addDisplayCondition(cloudIdIsNotEmpty);


            // Carries three conditions: an NCID in the buffer, no stored cloud id, and no link to
            // another project.
            actions.addChild(new H_button(S.getString(R.string.claim, S.F.C1), new Runnable() {
                @Override
                public void run() {
                    CloudClaimingHelper.requestClaim(domain.projectKey, cloudIdBufferHolder, new ActionWithValue<String>() {
                        @Override
                        public void run(String _cloudId) {
                            // The id returned by the request is written to both the stored value
                            // and the buffer, so the status row and the NCID row agree.
                            domain.cloudId.write(_cloudId);
                            cloudIdBufferHolder.write(_cloudId);
                            update_otherClaimedStatus();
                            scrollViewPL.updateUponRegisterChange();
                        }
                    });
                }
            })).addDisplayCondition(bufferNotEmpty, cloudIdIsEmpty, notLinkedToOtherProject);
        }

        /**
         * automatic claiming power-cycle.
         */
        if (EnumHelper.isAmongst(currContext, Context.BECOME_ADMIN, Context.JOIN)) {
            // The same flow serves both modes; only the button label and, later, the request and
            // the result check differ.
            int ref = currContext == Context.BECOME_ADMIN ? R.string.becomeAdministrator : R.string.joinProjectAsParticipant;
            mainNode.addChild(new H_button(S.getString(ref, S.F.C1), new Runnable() {
                @Override
                public void run() {
                    // Moving out of null shows the step title and hides this button; building that
                    // title starts the polling below.
                    currPowerCycleStep = POWER_CYCLE_STEP.WAITING_FOR_INITIAL_PROOF_OF_CONNECT;
                    scrollViewPL.updateUponRegisterChange();
                }
            })).addDisplayCondition(new StdDisplayCondition.ShowCondition() {
                @Override
                protected boolean shouldShow() {
                    return currPowerCycleStep == null;
                }
            });

            final H_title powerCycleAwaitingAnimatedCircle = mainNode.addChild(new H_title(S.getString(R.string.step, S.F.C1, S.F.PL)) {
                @Override
                protected void buildGraphicsOverload(final LinearLayout card, RelativeLayout top_panel, RelativeLayout background_panel) {
                    // Polls first after 1 s and then every 5 s. Before VERIFY_RESULT it reads the
                    // controller pulse; from VERIFY_RESULT on it reads the admin or participant
                    // record. Rescheduling stops once COMPLETE is reached.
                    card.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (currPowerCycleStep.ordinal() < POWER_CYCLE_STEP.VERIFY_RESULT.ordinal()) {
                                reloadTimestamp(card);
                            } else if (currContext == Context.BECOME_ADMIN) {
                                reloadCurrentAdmin(card);
                            } else if (currContext == Context.JOIN) {
                                reloadCurrentJoinedState(card);
                            }

                            if (currPowerCycleStep != POWER_CYCLE_STEP.COMPLETE)
                                card.postDelayed(this, 5000);
                        }
                    }, 1000);
                }
            });
            powerCycleAwaitingAnimatedCircle.force_groupingTypeToPrevNode(H_node.Grouping.SPACE);
            powerCycleAwaitingAnimatedCircle.addDisplayCondition(new HideCondition() {
                @Override
                public boolean shouldHide() {
                    // Hidden until the power-cycle button has set a step, matching the button,
                    // which is only shown while the step is null.
                    return currPowerCycleStep == null;
                }
            });

            build_become_admin_nodes(powerCycleAwaitingAnimatedCircle);
        }
    }

    /**
     * Reruns only the linked-project lookup for the current buffer, then rebuilds the whole list,
     * so the early-return branch and the claim conditions follow a newly scanned or typed NCID.
     */
    private void update_otherClaimedStatus() {
        final FbChain2 chain = new FbChain2();
        domain.addTask_refreshMacLinkedProject(cloudIdBufferHolder, reallyLinkedProject, chain);
        chain.start(new Runnable() {
            @Override
            public void run() {
                repopulateProList();
            }
        });
    }

    /**
     * Leaves the current domain first, then opens the linked project in join mode, handing over
     * the buffered NCID and the admin uid that were read.
     */
    private void exitDomainToRe_enterAndJoinOtherProject() {
        PriveNoDomain.navBackwards_domain(false);
        ProjectDomain.launchForProjectToJoin(reallyLinkedProject.read(), cloudIdBufferHolder.read(), adminHolder.read());
    }

    /**
     * Used both as the window within which a pulse counts as recent (controller connected) and as
     * how long the pulse must stay old (controller unplugged).
     */
    private static final long REQ_DISCONNECT_DELAY_sec = 30;
    /**
     * Null means the power-cycle flow has not been started from its button.
     */
    private POWER_CYCLE_STEP currPowerCycleStep = null;

    /**
     * Returning Transaction.abort() makes the transaction a read: the current value is looked at
     * and nothing is written. A null timestamp schedules nothing, so that poll has no effect.
     * Otherwise handle_delay runs 500 ms later, posted through the card view.
     */
    private void reloadTimestamp(final View card) {
        ProfileData.ref_comm(cloudIdBufferHolder.read()).child("ncPulseTimestamp").runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(@NonNull MutableData currentData) {
                // Divided by 1000 in the same way as System.currentTimeMillis(), so both sides of
                // every comparison in handle_delay are in seconds.
                final Long lastNC_timeStamp = currentData.getValue(Long.class);
                if (lastNC_timeStamp != null) {
                    card.postDelayed(new Runnable() {
                        @Override
                        public void run() { handle_delay(lastNC_timeStamp / 1000, System.currentTimeMillis() / 1000); }
                    }, 500);
                }
                return Transaction.abort();
            }
            @Override public void onComplete(@Nullable DatabaseError error, boolean committed, @Nullable DataSnapshot currentData) { }
        });
    }

    /**
     * Worked example with ts the pulse time and the 30 s window: at ts=1000, now=1010, 1000 > 980
     * gives WAITING_FOR_DISCONNECT. At now=1035 with no new pulse, 1035 > 1030 sends the request
     * and gives WAITING_FOR_RECONNECT. A fresh pulse at ts=1050, now=1052, meets 1050 >= 1022 and
     * gives VERIFY_RESULT.
     */
    private void handle_delay(final long ncTimestamp, final long now_seconds) {
        AppContext.log("Not plugged for " + String.valueOf(now_seconds - ncTimestamp) + " - " + currPowerCycleStep);

        if (currPowerCycleStep == POWER_CYCLE_STEP.WAITING_FOR_INITIAL_PROOF_OF_CONNECT) {
            if (ncTimestamp > now_seconds - REQ_DISCONNECT_DELAY_sec) {//if less than 30 seconds ago.
                currPowerCycleStep = POWER_CYCLE_STEP.WAITING_FOR_DISCONNECT;
                scrollViewPL.updateUponRegisterChange();
            }
        }

        // A plain if, not else-if, so a state set just above is checked again in the same call. It
        // cannot advance twice, because "ts > now-30" and "now > ts+30" never hold together.
        if (currPowerCycleStep == POWER_CYCLE_STEP.WAITING_FOR_DISCONNECT) {
            if (now_seconds > ncTimestamp + REQ_DISCONNECT_DELAY_sec) {
                // The step changes right after sending, so each started flow sends its admin or
                // join request a single time.
                if (currContext == Context.BECOME_ADMIN) send_request_for_becomeAdmin_now();
                else send_request_for_join_now();

                currPowerCycleStep = POWER_CYCLE_STEP.WAITING_FOR_RECONNECT;
                scrollViewPL.updateUponRegisterChange();
            }
        } else if (currPowerCycleStep == POWER_CYCLE_STEP.WAITING_FOR_RECONNECT) {
            if (ncTimestamp >= now_seconds - REQ_DISCONNECT_DELAY_sec) {
                currPowerCycleStep = POWER_CYCLE_STEP.VERIFY_RESULT;
                // From VERIFY_RESULT on, the poll switches to reloadCurrentAdmin or
                // reloadCurrentJoinedState.
                repopulateProList();
            }
        }
    }

    /**
     * A read-only transaction on the project administrator. The holder is refreshed on every poll,
     * and the flow completes only when the admin uid equals ProfileData.uid.
     */
    private void reloadCurrentAdmin(final View rootView) {
        ProfileData.ref_administrator(domain.projectKey).runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(@NonNull MutableData currentData) {
                final String currAdminUid = currentData.getValue(String.class);
                adminHolder.write(currAdminUid);
                if (ProfileData.uid.equals(currAdminUid)) {
                    domain.adminId.write(currAdminUid);
                    currPowerCycleStep = POWER_CYCLE_STEP.COMPLETE;
                    // The list refresh is posted through the view, which runs it on that view's
                    // thread 500 ms later rather than inside the transaction handler.
                    rootView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollViewPL.updateUponRegisterChange();
                        }
                    }, 500);
                }

                return Transaction.abort();
            }

            @Override
            public void onComplete(@Nullable DatabaseError error, boolean committed, @Nullable DataSnapshot snapshot) {

            }
        });
    }

    /**
     * Checks the participant entry for the current uid under the linked project, not
     * domain.projectKey. Any children under that entry count as membership.
     */
    private void reloadCurrentJoinedState(final View rootView) {
        ProfileData.ref_participants(reallyLinkedProject.read()).child(ProfileData.uid).runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(@NonNull MutableData currentData) {
                if (currentData.hasChildren()) {
                    isParticipantHolder.write(true);
                    currPowerCycleStep = POWER_CYCLE_STEP.COMPLETE;
                    // On joining, the buffered NCID becomes the stored cloud id of this domain.
                    domain.cloudId.write(cloudIdBufferHolder.read());
                    rootView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollViewPL.updateUponRegisterChange();
                        }
                    }, 500);
                }

                return Transaction.abort();
            }

            @Override
            public void onComplete(@Nullable DatabaseError error, boolean committed, @Nullable DataSnapshot snapshot) {

            }
        });
    }


    /**
     * Sent against this project's key with the buffered NCID; the join request below targets the
     * linked project instead.
     */
    private void send_request_for_becomeAdmin_now() {
        CloudClaimingHelper.sendBecomeAdminRequest(domain.projectKey, cloudIdBufferHolder.read());
    }

    private void send_request_for_join_now() {
        CloudClaimingHelper.sendJoinRequest(reallyLinkedProject.read(), cloudIdBufferHolder.read());
    }

    private void build_become_admin_nodes(H_node base_step_title) {
        // readers[i] is true once the step ordinal exceeds i. At WAITING_FOR_RECONNECT (ordinal
        // 2), readers[0] and readers[1] are true, so steps 1 and 2 show as done and step 3
        // appears. readers[3] becomes true only at COMPLETE.
        final SimpleReader<Boolean>[] readers = new SimpleReader[4];
        for (int i = 0 ; i < readers.length ; i++) {
            final int iStep = i;
            readers[i] = (new SimpleReader<Boolean>() {
                @Override
                public Boolean read() {
                    return currPowerCycleStep != null && currPowerCycleStep.ordinal() > iStep;
                }
            });
        }
        // Each group after the first is shown only when the previous step's reader is true, so the
        // steps appear one at a time.
        final H_group g1 = (H_group)base_step_title.addChild(new H_group(S.getString(R.string.step, S.F.C1, S.F.AS) + "1"));
        g1.addChild(new H_progress("Verifying initial connection", null, readers[0])).chainAddDeco(new H_node.StdDeco.OkDeco(H_node.StdDeco.Negative.Empty, H_node.StdDeco.Tint.Warning, true, readers[0]));
        final H_group g2 = (H_group)base_step_title.addChild(new H_group(S.getString(R.string.step, S.F.C1, S.F.AS) + "2"));
        g2.addDisplayCondition(new StdDisplayCondition.ShowIfTrue(readers[0]));
        g2.addChild(new H_progress("Disconnect NC power", null, readers[1])).chainAddDeco(new H_node.StdDeco.OkDeco(H_node.StdDeco.Negative.Empty, H_node.StdDeco.Tint.Warning, true, readers[1]));
        final H_group g3 = (H_group)base_step_title.addChild(new H_group(S.getString(R.string.step, S.F.C1, S.F.AS) + "3"));
        g3.addDisplayCondition(new StdDisplayCondition.ShowIfTrue(readers[1]));
        g3.addChild(new H_progress("Reconnect NC power", null, readers[2])).chainAddDeco(new H_node.StdDeco.OkDeco(H_node.StdDeco.Negative.Empty, H_node.StdDeco.Tint.Warning, true, readers[2]));
        final H_group g4 = (H_group)base_step_title.addChild(new H_group(S.getString(R.string.step, S.F.C1, S.F.AS) + "4"));
        g4.addDisplayCondition(new StdDisplayCondition.ShowIfTrue(readers[2]));
        g4.addChild(new H_progress("Verify result", null, readers[3])).chainAddDeco(new H_node.StdDeco.OkDeco(H_node.StdDeco.Negative.Empty, H_node.StdDeco.Tint.Warning, true, readers[3]));


        // The done button shows only at COMPLETE and navigates back out of the page.
        base_step_title.addChild(new H_button(S.getString(R.string.done, S.F.CA), new Runnable() {@Override public void run() {PriveNoDomain.navBackwards();}}).force_groupingTypeToPrevNode(H_node.Grouping.SPACE)).addDisplayCondition(new StdDisplayCondition.ShowIfTrue(readers[3]));
    }

    /**
     * Popup that fills a writer with a MAC found by the camera scanner, or asks for camera
     * permission first.
     */
    static class CameraPopup extends Popup_native implements CameraHandler {
        private Activity_PriveNo context = Activity_PriveNo.get();
        /**
         * Evaluated once when the popup is constructed. After that it changes only through
         * onCameraPermissionAccorded.
         */
        private boolean hasCameraPerm =  ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;

        private final SimpleWriter<String> h_mac_s;
        public CameraPopup(String _title, SimpleWriter<String> _h_mac_s) {
            super(_title);
            h_mac_s = _h_mac_s;
        }
        @Override
        protected final void onSetContent(final H_title card) {
            if (!hasCameraPerm) {
                // Request code 7 is passed with the permission request. Until the grant arrives,
                // the popup shows only a prompt to accept the permission.
                ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.CAMERA}, 7);
                card.addChild(new H_value(S.getString(R.string.s_firstAcceptThisPermission, S.F.C1)));
            } else {
                // Each found MAC is logged and written to the writer given in the constructor. The
                // scanner's runnable closes the popup, which triggers the owner's onDismiss
                // handling.
                card.addChild(new AccessAcquiringWizard.H_macScanner(new SimpleWriter<String>() {
                    @Override
                    public void write(String value) {
                        AppContext.log("Found Mac: " + value);
                        h_mac_s.write(value);
                    }

                }, new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                    }
                }));
            }
        }

        @Override
        public void onCameraPermissionAccorded() {
            hasCameraPerm = true;
            repopulateProList();
        }

    }
}
