/*
 * Sends claim, become-admin and relinquish requests for a cloud device by writing a record under
 * the Firebase claiming branch. It then watches other nodes to learn when a request has been
 * handled. Each record holds the time, the current user id, a Type ordinal, a code built from the
 * id bytes and that same timestamp, and the project id. Handling is detected by the project's
 * cloud-id node gaining or losing a value, or by the claim node being deleted. reclaimResetVerify
 * polls the NC pulse on a background thread, and getClaimingStatus chains single reads to find the
 * linked project, its administrator and the user's participant entry.
 */
package net.priveno.focusapp.comm.connection.Cloud;

import CynoZa.InterruptableTaskHandler;
import CynoZa.MacAddressHelper;
import CynoZa.WaitDialogHandler;

import Helpers.ActionWithValue;
import Helpers.BytesHelper;
import Helpers.EncryptionHelper;
import Helpers.S;
import Helpers.SimpleHolder;
import Helpers.SyncedHolder;

import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;

import net.priveno.focusapp.R;
import net.priveno.focusapp.registersManagement.Json.ProfileData.PublicUser;
import net.priveno.focusapp.registersManagement.Json.Tools2.BranchAndKey;
import net.priveno.focusapp.registersManagement.Json.Tools2.JNode;
import net.priveno.focusapp.ui.pages.profile.ProfileData;
import net.priveno.focusapp.ui.tools.ActivityPriveNo.Activity_PriveNo;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;

public class CloudClaimingHelper {
	//////////////////////////////////////////////////////
	/////////////////////// ENUMS ///////////////////////
	////////////////////////////////////////////////////
	public static enum Type {
		CLAIM,
		BECOME_ADMIN,
		RELINQUISH}
	
	//////////////////////////////////////////////////////
	///////////////////// RE-CLAIMING ///////////////////
	////////////////////////////////////////////////////
	public static void reclaimResetVerify(String cloudId, final SimpleHolder<Thread> threadBoxToSave, final Runnable postAction) {
		// delta holds the latest pulse time written by the listener. received stays false until
		// the first callback, so the loop cannot end on the initial null before any data has
		// arrived.
		final DatabaseReference ncPulseRef = ProfileData.ref_comm(cloudId).child("ncPulseTimestamp");
		final SyncedHolder<Long> delta = new SyncedHolder<>(null);
		final SyncedHolder<Boolean> received = new SyncedHolder<>(false);
		final ValueEventListener listener = new ValueEventListener() {
			@Override
			public void onDataChange(final DataSnapshot dataSnapshot) {
				final Long ncPusleTimeStamp = dataSnapshot.getValue(Long.class);
				
				if(ncPusleTimeStamp == null) delta.write(null);
				else {
					// Time of the last pulse. Its age is checked on every poll, for example
					// 1,000,000 - 960,000 = 40,000 ms. That is over 30,000, so polling stops.
					delta.write(ncPusleTimeStamp);
				}
				received.write(true);
			}
			@Override
			public void onCancelled(final DatabaseError databaseError) { received.write(true); }
		};

		// The thread is stored in threadBoxToSave before it starts, so the caller can interrupt
		// it. Either an interrupt flag or an interrupt during sleep ends the loop and still runs
		// the cleanup below.
		final Thread checkThread = new Thread() {
			static final long _30_secs = 30000;
			@Override
			public void run() {
				while(true) {
					final Long val = delta.read();

					// Once the first read has arrived, a null delta means no pulse is stored, and
					// the loop ends.
					if(isInterrupted() || (received.read() && (val == null || System.currentTimeMillis() - val > _30_secs))) break;
					
					try {
						Thread.sleep(1000);
					} catch(final InterruptedException e) {
						break;
					}
				}

				// The listener is removed on every exit from the loop, so it never outlives the
				// check.
				ncPulseRef.removeEventListener(listener);
				Activity_PriveNo.get().runOnUiThread(postAction);
			}
		};
		/* Keep checking until the NC pulse is missing or older than 30 seconds */
		ncPulseRef.addValueEventListener(listener);
		threadBoxToSave.write(checkThread);
		checkThread.start();
	}
	
	
	//////////////////////////////////////////////////////
	///////////////////// AUTO-CLAIMING /////////////////
	////////////////////////////////////////////////////
	public static void sendBecomeAdminRequest(final String projectId, final String cloudID) {
		// Writes to claiming/<cloudID> without waiting for a reply. setValue replaces any record
		// already at that node, so each device keeps only its latest request.
		final byte[] IdBytes = BytesHelper.getBytesFromHexString(cloudID);
		final long timestamp = System.currentTimeMillis();
		final String code = EncryptionHelper.obtainClaimingCode(1, IdBytes, timestamp);
		final DatabaseReference claimDR = ProfileData.ref_claiming().child(cloudID);
		final HashMap<String, Object> data = new HashMap<>();
		data.put("time", timestamp);
		data.put("user", ProfileData.uid);
		data.put("type", Type.BECOME_ADMIN.ordinal());
		data.put("code", code);
		data.put("project", projectId);
		claimDR.setValue(data);
	}
	
	
	/**
	 * Requests to join a project by key 
	 */
	public static void sendJoinRequest(final String projectId, final String cloudID) {
		final byte[] IdBytes = BytesHelper.getBytesFromHexString(cloudID);
		final long timestamp = System.currentTimeMillis();
		final String code = EncryptionHelper.obtainClaimingCode(1, IdBytes, timestamp);
		final DatabaseReference claimDR = ProfileData.ref_claiming().child(cloudID);
		final HashMap<String, Object> data = new HashMap<>();
		data.put("time", timestamp);
		data.put("user", ProfileData.uid);
		data.put("type", Type.CLAIM.ordinal());
		data.put("code", code);
		data.put("project", projectId);
		claimDR.setValue(data);
	}
	
	
	
	
	//////////////////////////////////////////////////////
	//////////////////// MAIN REQUESTS /////////////////
	////////////////////////////////////////////////////
	public static void requestClaim (final String projectId, final SimpleHolder<String> cloudID, final ActionWithValue<String> postAction) {
		// The dialog is created first so that its cancel action and its completion can be wired up
		// before the request is written.
		final WaitDialogHandler waitHandler = new WaitDialogHandler(S.getString(R.string.s_pleaseWait, S.F.C1));
		
		final String hexIds = cloudID.read();
		// A holder without an id aborts with an unchecked exception before anything is written.
		if(hexIds == null) throw new RuntimeException();
		
		final byte[] IdBytes = BytesHelper.getBytesFromHexString(hexIds);
		final long timestamp = System.currentTimeMillis();
		final String code = EncryptionHelper.obtainClaimingCode(1, IdBytes, timestamp);
		final DatabaseReference claimDR = ProfileData.ref_claiming().child(hexIds);
		
		final DatabaseReference cloudIdRef = ProfileData.ref_projectCloudId(projectId);
		// Firebase delivers the current value when a listener is attached. A project that already
		// has a cloud id therefore completes at once; otherwise completion comes when the claim is
		// processed. The listener removes itself before postAction runs, so the result is
		// delivered only once.
		final ValueEventListener completionListener = new ValueEventListener() {
			@Override
			public void onDataChange(@NonNull final DataSnapshot dataSnapshot) {
				if(dataSnapshot.exists()) {
					final String result = dataSnapshot.getValue(String.class);
					cloudIdRef.removeEventListener(this);
					postAction.run(result);
					waitHandler.notifyComplete();
				}
			}
			@Override
			public void onCancelled(@NonNull final DatabaseError databaseError) {
				// A cancelled read closes the dialog as cancelled by the app, and postAction is
				// not run.
				waitHandler.notifyCanceledByApp();
			}
		};
		cloudIdRef.addValueEventListener(completionListener);
		
		// User cancel only detaches the listener; the claim record written below still goes to the
		// database.
		waitHandler.setPostCanceledByUserAction(new Runnable() {
			@Override
			public void run() {
				cloudIdRef.removeEventListener(completionListener);
			}
		});
		waitHandler.start();

		// The record is written last, after the listener and dialog are in place, so a quick
		// answer is not missed.
		final HashMap<String, Object> data = new HashMap<>();
		data.put("time", timestamp);
		data.put("user", ProfileData.uid);
		data.put("type", Type.CLAIM.ordinal());
		data.put("code", code);
		data.put("project", projectId);
		claimDR.setValue(data);
	}
	
	
	/**
	 * The claiming key here comes from the raw id bytes: MacAddressHelper renders them, spaces are
	 * removed, and the text is lowercased. admin selects BECOME_ADMIN or CLAIM.
	 */
	public static void requestReclaim (final ActionWithValue<Void> callback, final byte[] idBytes, final boolean admin, final String projectId) {
		final long timestamp = System.currentTimeMillis();
		final String pithHexId = MacAddressHelper.readMacAddressForByteArray(true, idBytes);
		final String lfStr = MacAddressHelper.removeSpacesToMacString(pithHexId);
		final String low = lfStr.toLowerCase();
		final String code = EncryptionHelper.obtainClaimingCode(1, idBytes, timestamp);
		
		final DatabaseReference claimDR = ProfileData.ref_claiming().child(low);
		final InterruptableTaskHandler handler = new InterruptableTaskHandler(callback, null);
		handler.startDialog();
		AppContext.log("Generated cloud ID_s: " + low);

		final HashMap<String, Object> data = new HashMap<>();
		data.put("time", timestamp);
		data.put("user", ProfileData.uid);
		data.put("type", (admin ? Type.BECOME_ADMIN : Type.CLAIM).ordinal());
		data.put("code", code);
		data.put("project", projectId);

		// A failed write cancels the handler and shows the database message. A successful write
		// starts the wait for the claim node to be deleted.
		claimDR.setValue(data, new DatabaseReference.CompletionListener() {
			@Override
			public void onComplete(final DatabaseError databaseError, final DatabaseReference databaseReference) {
				if(databaseError != null) {
					handler.cancel();
					AppContext.toast_long(databaseError.getMessage());
					return;
				}
				/* Waiting to be confirmed by the cloud at this point. Nulling out request handling will run after that */
				claimDR.addValueEventListener(new ValueEventListener() {
					@Override
					public void onDataChange(final DataSnapshot dataSnapshot) {
						// Success is signalled only by the claim node disappearing. The listener
						// removes itself, then completes the handler with null.
						if(!dataSnapshot.exists()) {
							claimDR.removeEventListener(this);
							handler.run(null);
						}
					}
					@Override
					public void onCancelled(final DatabaseError databaseError) {}
				});
			}
		});
	}
	
	
	
	
	//////////////////////////////////////////////////////
	///////////////// RELINQUISH ///////////////////////
	////////////////////////////////////////////////////
	public static void requestRelinquish (final Runnable postAction, final String projectId, final String hexIds) {
		final long timestamp = System.currentTimeMillis();
		// The claiming key and the bytes parsed for the code both come from this lowercased text.
		final String cloudID = hexIds.toLowerCase();
		
		final DatabaseReference reference = ProfileData.ref_claiming().child(cloudID);
		final DatabaseReference cloudIdRef = ProfileData.ref_projectCloudId(projectId);
		final WaitDialogHandler handler = new WaitDialogHandler(S.getString(R.string.s_pleaseWait, S.F.C1));
		handler.setPostCompleteAction(postAction);
		// Relinquish counts as complete once the project's cloud-id node is gone. Because the
		// current value is reported on attach, a project without a cloud id completes immediately,
		// and postAction then runs through the post-complete action.
		final ValueEventListener listener = new ValueEventListener() {
			@Override
			public void onDataChange(@NonNull final DataSnapshot dataSnapshot) {
				if(!dataSnapshot.exists()) {
					cloudIdRef.removeEventListener(this);
					handler.notifyComplete();
				}
			}
			@Override
			public void onCancelled(@NonNull final DatabaseError databaseError) {}
		};
		cloudIdRef.addValueEventListener(listener);
		
		handler.setPostCanceledByUserAction(new Runnable() {
			@Override
			public void run() {
				cloudIdRef.removeEventListener(listener);
			}
		});
		handler.start();
		
		final byte[] IdBytes = BytesHelper.getBytesFromHexString(cloudID);
		final String code = EncryptionHelper.obtainClaimingCode(1, IdBytes, timestamp);
		
		final HashMap<String, Object> data = new HashMap<>();
		
		data.put("time", timestamp);
		data.put("user", ProfileData.uid);
		data.put("type", Type.RELINQUISH.ordinal());
		data.put("code", code);
		data.put("project", projectId);
		// The toast confirms only that the record was stored; the listener above reports the
		// actual completion.
		reference.setValue(data).addOnSuccessListener(new OnSuccessListener<Void>() {
			@Override
			public void onSuccess(final Void aVoid) {
				AppContext.toast_long("Request Sent!");
			}
		});
	}


	/////////////////////////////////////////////////////
	///////////// CLAIMING STATUS //////////////////////
	///////////////////////////////////////////////////
	public static void getClaimingStatus(final String claimingIdNoDots, final SimpleHolder<String> FOUND_LINKED_PROJECT_ID, final String projectId, final SimpleHolder<BranchAndKey<PublicUser>> lookedUpAdminHolder, final SimpleHolder<Boolean> participantStatusHolder, final Runnable postActionWithProject) {
		// Chains up to four single reads: the linked project id, that project's admin key, the
		// admin's user record, and this user's participant entry. Every path calls
		// postActionWithProject once, whether data was found, was missing or the read was
		// cancelled. Holders for later steps stay unwritten when the chain stops early.
		final DatabaseReference ref_projectId = ProfileData.ref_comm(claimingIdNoDots).child("projectId");
		ref_projectId.addListenerForSingleValueEvent(new ValueEventListener() {
			@Override public void onDataChange(DataSnapshot dataSnapshot) {
				FOUND_LINKED_PROJECT_ID.write(dataSnapshot.getValue(String.class));
				AppContext.log("Sought ref: " + ref_projectId.toString());
				AppContext.log("FOUND PROJECT ID: " + FOUND_LINKED_PROJECT_ID.read());
				
				/* First look for admin, then for my participant registration */
				final String projectToLookup_id = FOUND_LINKED_PROJECT_ID.hasValue() ? FOUND_LINKED_PROJECT_ID.read() : projectId;
				
				if(projectToLookup_id != null) {
					ProfileData.ref_administrator(projectToLookup_id).addListenerForSingleValueEvent(new ValueEventListener() {
						@Override
						public void onDataChange(DataSnapshot dataSnapshot) {
							final String currentAdminKey = dataSnapshot.getValue(String.class);
							// Without an admin key, neither the admin holder nor the participant
							// status is written.
							if(currentAdminKey != null) {
								ProfileData.ref_usersList().child(currentAdminKey).addListenerForSingleValueEvent(new ValueEventListener() {
									@Override
									public void onDataChange(DataSnapshot dataSnapshot) {
										final PublicUser pubUser = new PublicUser();
										pubUser.loadFrom(dataSnapshot, JNode.Behaviour.replace);
										lookedUpAdminHolder.write(new BranchAndKey<>(pubUser, currentAdminKey));
										/* Admin found. Now look for participant */
										final DatabaseReference reference = ProfileData.ref_participants(projectToLookup_id).child(ProfileData.uid);
										AppContext.log("Seeking my participant ref: " + reference.toString());
										reference.addListenerForSingleValueEvent(new ValueEventListener() {
											@Override public void onDataChange(DataSnapshot dataSnapshot) {
												AppContext.log("MPR Has snapshot? " + dataSnapshot.exists());
												// True only if the looked-up project has a
												// participant entry for the current uid.
												participantStatusHolder.write(dataSnapshot.exists());
												postActionWithProject.run();
											}
											@Override public void onCancelled(DatabaseError databaseError) {
												postActionWithProject.run();
											}
										});
									}
									@Override public void onCancelled(DatabaseError databaseError) {
										postActionWithProject.run();
									}
								});
							}
							else {
								postActionWithProject.run();
							}
						}
						@Override
						public void onCancelled(DatabaseError databaseError) {
							postActionWithProject.run();
						}
					});
				}
				else {
					/* Has no linked project. */
					postActionWithProject.run();
				}
			}
			// postActionWithProject also runs on this path.
			@Override public void onCancelled(DatabaseError databaseError) {
				/* Even if failed, there's nothing else to do. */
				postActionWithProject.run();
			}
		});
		
		
	}
	
}
