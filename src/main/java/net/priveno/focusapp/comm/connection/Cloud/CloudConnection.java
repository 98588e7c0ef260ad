/*
 * Provides a Modbus RTU master whose frames travel through the Firebase database instead of a
 * serial line. Outgoing frames are pushed as hex strings under comm/<id>/msgs, tagged with this
 * connection's lock key. CloudListener turns a matching answer back into bytes and writes them
 * into a pipe that MbusRtuMessaging reads from. The connection counts as open only while
 * LockHandlerThread keeps its lock entry refreshed and NC_presenceManager has seen a pulse within
 * the last three minutes. onDisconnectAtNulling stops the lock thread and removes both listeners.
 */
package net.priveno.focusapp.comm.connection.Cloud;

import Helpers.SyncedHolder;

import android.support.annotation.NonNull;

import com.obdavan.fieldtalk.BusProtocolException;
import com.obdavan.fieldtalk.MbusMasterFunctions;
import com.obdavan.fieldtalk.MbusRtuMessaging;
import com.obdavan.fieldtalk.ReplyTimeoutException;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.Arrays;
import java.util.HashMap;

import net.priveno.focusapp.comm.PriveNo_connection;
import net.priveno.focusapp.ui.pages.profile.ProfileData;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;

public class CloudConnection extends PriveNo_connection {
	
	private final LockHandlerThread lockHandler = new LockHandlerThread();
	private final NC_presenceManager nc_presenceManager;
	private final CallbackOutputStream callbackOutputStream;
	private final MbusRtuMessaging messaging;
	
	/**
	 * Push key naming this connection's lock entry. It also tags every outgoing frame so that
	 * answers can be matched to this connection.
	 */
	public final String mLockKey;
	public final DatabaseReference cloudID_ref;
	/**
	 * Overwritten on each write, so a timeout clears only the newest pushed frame.
	 */
	private DatabaseReference lastSentMessageRef;
	
	public CloudConnection (String IdString) {
		super(75);
		lastSentMessageRef = null;
		cloudID_ref = ProfileData.getRootRef().child("comm").child(IdString.toLowerCase());
		nc_presenceManager = new NC_presenceManager();
		final DatabaseReference lockz = cloudID_ref.child("lock").push();
		mLockKey = lockz.getKey();
		// The thread is started only after mLockKey is assigned, because every lock refresh writes
		// under that key.
		lockHandler.start();
		
		/* Setup Sending side */
		callbackOutputStream = CallbackOutputStream.newInstance();
		
		final DatabaseReference msgsRef = cloudID_ref.child("msgs");
		final OutputStream writeOutputStream = new OutputStream() {
			// Only the ranged write is supported; the other two overloads throw.
			@Override public void write(final int i) throws IOException { throw new RuntimeException(); }
			@Override public void write(@NonNull final byte[] bytes) throws IOException { throw new RuntimeException(); }
			@Override public void write(@NonNull final byte[] b, final int off, final int len) throws IOException {
                // The testing flag lets test() push a frame without a lock or an NC pulse.
                if(!testing) ensureOpen();
				final String bytesHex = bytesArrayToHexString(Arrays.copyOfRange(b, off, off + len));
				
				// Each frame becomes a new child with answer preset to "EMPTY"; CloudListener acts
				// when that child later changes.
				lastSentMessageRef = msgsRef.push();
				final DatabaseReference pushed = lastSentMessageRef;
				
				HashMap<String, Object> tupleMap = new HashMap<>();
				tupleMap.put("question", bytesHex);
				tupleMap.put("lock", mLockKey);
				tupleMap.put("answer", "EMPTY");
				tupleMap.put("time", System.currentTimeMillis());
				
				pushed.setValue(tupleMap);
			}
			
			// Joins the bytes as two-digit hex with single spaces between them, e.g. {0x01, 0xf9}
			// gives "01 f9". No space follows the last byte.
			String bytesArrayToHexString(byte[] bytes){
				int lastIndex = bytes.length - 1;
				StringBuilder result = new StringBuilder();
				int counter = 0;
				for(byte b : bytes){
					int asByte = ((int) b) & 0xFF;
					result.append(decimalToHexString(asByte));
					if((counter++ == lastIndex) == false) result.append(" ");
				}
				return result.toString();
			}
			
			// Input masked to 0..255 gives one or two hex digits. A single digit gets a leading
			// zero, so 3 becomes "03".
			String decimalToHexString(int unsigned){
				StringBuilder single = new StringBuilder();
				single.append(Integer.toHexString(unsigned));
				int formattedLength = 2;
				int neededFillIn_Zeros = formattedLength - single.length();
				if(neededFillIn_Zeros > 0) {
					single.insert(0, '0');
				}
				else if(neededFillIn_Zeros < 0){
					int to = single.length();
					int from = to - formattedLength;
					single.delete(0, from);
				}
				return single.toString();
			}
		};
		
		/* Test write for debugging */
		writeTest = new Runnable() {
			@Override
			public void run() {
				/* Test Write */
				byte[] testVector = new byte[]{(byte) 0x01,(byte) 0x03,(byte) 0x00,(byte) 0xf9,(byte) 0x00,(byte) 0x07,(byte) 0xd4,(byte) 0x39};
				try {
					writeOutputStream.write(testVector, 0, testVector.length);
				} catch(IOException e) {
					e.printStackTrace();
				}
			}
		};
		
		
		/* Setup Reading side */
		cloudListener = msgsRef.addChildEventListener(new CloudListener(callbackOutputStream));

		
		// Replies are read from the pipe that CloudListener feeds, and requests are sent through
		// the hex-writing stream above.
		messaging = new MbusRtuMessaging(callbackOutputStream.linkedInputStream, writeOutputStream, 4000, 5, 5);
		
		
		mbusMasterFuncts = new MbusMasterFunctions() {
			// Requires both a successful lock write and an NC pulse seen within the last 180
			// seconds.
			@Override public boolean isOpen() { return lockHandler.hasLock.read() && nc_presenceManager.isPresent(); }
			@Override public void closeProtocol() throws IOException { /* Not Used */ }
			
			@Override
			protected int deliverMessage(int slaveId, int functionCode, byte[] message, int destOffset, byte[] dest, int maxDataReplyBytes) throws IOException, BusProtocolException {
				try {
					return messaging.transceiveMessage(slaveId, functionCode, message, destOffset, dest, maxDataReplyBytes);
				}
				catch(ReplyTimeoutException Ex_timeout) {
					// assure message will not be answered later and disturb protocol:
					lastSentMessageRef.setValue(null);
					throw Ex_timeout;
				}
			}
			
			@Override
			public void ensureOpen() throws IllegalStateException {
				try {
					CloudConnection.this.ensureOpen();
				}
				catch(final IOException e) {
					throw new IllegalStateException(e);
				}
			}
			
			@Override
			protected void ensureClosed() throws IllegalStateException {
			
			}


		};
		mbusMasterFuncts.setRetryCnt(2);
		mbusMasterFuncts.setTimeout(4000);
		mbusMasterFuncts.setPollDelay(5);
		
	}
	
	private boolean testing = false;
	private final Runnable writeTest;
	private final ChildEventListener cloudListener;

	
	class LockHandlerThread extends Thread {

		SyncedHolder<Boolean> hasLock = new SyncedHolder<>(false);
		SyncedHolder<Boolean> interruptFlag = new SyncedHolder<>(false);

		/**
		 * An interrupt during sleep is only logged, so interruptFlag is the only way to stop the
		 * loop. The lock entry is deleted after the loop exits, up to one 5-second sleep later.
		 */
		@Override public void run() {
			while(!interruptFlag.read()) {
				updateMyLock();
				try {
					Thread.sleep(5000);
				} catch(final InterruptedException e) {
					e.printStackTrace();
				}
			}
			deleteLock();
		}
		
		void updateMyLock(){
			final DatabaseReference lockRef = cloudID_ref.child("lock").child(mLockKey);
			final HashMap<String, Object> data = new HashMap<>();
			data.put("publicUser", ProfileData.uid);
			data.put("keepAlive", ServerValue.TIMESTAMP);
			
			lockRef.setValue(data);
			
			lockRef.updateChildren(data, new DatabaseReference.CompletionListener() {
				@Override
				public void onComplete(final DatabaseError databaseError, final DatabaseReference databaseReference) {
					// hasLock follows the last update: true after a successful write, false after
					// a failed one. keepAlive uses server time.
					LockHandlerThread.this.hasLock.write(databaseError == null);
				}
			});
		}
		
		void deleteLock() {
			final DatabaseReference db = cloudID_ref.child("lock").child(mLockKey);
			db.setValue(null);
		}

	}
	
	final class NC_presenceManager {
		
		/**
		 * Starts at 0, so isPresent is false until a real pulse arrives. A deleted pulse node
		 * stores null, which also reads as absent.
		 */
		private SyncedHolder<Long> lastNcPresence = new SyncedHolder<>(0l);
		
		private ValueEventListener ncPulseListener;
		
		void release() {
			cloudID_ref.child("ncPulseTimestamp").removeEventListener(ncPulseListener);
		}
		
		public NC_presenceManager() {
			ncPulseListener = cloudID_ref.child("ncPulseTimestamp").addValueEventListener(new ValueEventListener() {
				@Override
				public void onDataChange(final DataSnapshot dataSnapshot) {
					try {
						final Long serverVal = dataSnapshot.getValue(Long.class);
						lastNcPresence.write(serverVal);
					} catch(final Exception E) {
					}
				}
				@Override public void onCancelled(final DatabaseError databaseError) { }
			});
		}

		boolean isPresent() {
			final Long lastNcPresenceMillis = lastNcPresence.read();
			if(lastNcPresenceMillis == null) return false;
			
			// Presence lasts 180,000 ms after the last pulse: a pulse at 1,000,000 counts as
			// present until 1,180,000.
			final long presenceUntil = lastNcPresenceMillis + 180000L;
			final long present_NOW = System.currentTimeMillis();
			return present_NOW < presenceUntil;
		}
	}
	

	
	final class CloudListener implements ChildEventListener {
		private final OutputStream callbackOutputStream;
		private CloudListener(final OutputStream callbackOutputStream) {
			this.callbackOutputStream = callbackOutputStream;
		}
		
		@Override public void onChildAdded(final DataSnapshot dataSnapshot, final String s) {}
		
		@Override
		public void onChildChanged(final DataSnapshot dataSnapshot, final String s) {
			final String answer = dataSnapshot.child("answer").getValue(String.class);
			final String lock =   dataSnapshot.child("lock").getValue(String.class);
			// Changes carrying another lock key are ignored and left in place.
			if(!mLockKey.equals(lock)) return;
			
			try {
				// Splits on spaces and parses each part as hex, e.g. "01 83" gives {0x01, 0x83}.
				// Non-hex text such as the "EMPTY" placeholder ends in the catch, and nothing is
				// written to the pipe.
				final String[] byteData = answer.split(" ");
				final byte[] bytes = new byte[byteData.length];
				
				for(int i = 0; i < byteData.length; i++){
					final Integer dec = Integer.valueOf(byteData[i], 16);
					final byte b = (byte) (dec & 0xFF);
					bytes[i]=b;
				}
				callbackOutputStream.write(bytes);
				callbackOutputStream.flush();
			} catch(final IOException e) {
				e.printStackTrace();
			} catch (final Exception Ex){
				Ex.printStackTrace();
			}
			// The node is removed after any matching change, parsed or not, so it is not handled
			// twice.
			dataSnapshot.getRef().setValue(null);
		}
		
		@Override public void onChildRemoved(final DataSnapshot dataSnapshot) {}
		@Override public void onChildMoved(final DataSnapshot dataSnapshot, final String s) {}
		@Override public void onCancelled(final DatabaseError databaseError) {}
	}

	public void test(){
		/* Test Write */
		this.testing = true;
		writeTest.run();
	}

	@Override
	public void ensureOpen() throws IOException {
		final boolean absent =  ! nc_presenceManager.isPresent();
		final boolean noLock = !lockHandler.hasLock.read();
		if(absent) AppContext.log("NC was absent");
		if(noLock || absent) throw new IOException("Closed");
		
	}
	
	@Override
	public void onDisconnectAtNulling() {
		// Only the flag is set: the lock thread finishes its current sleep and then deletes its
		// entry.
		lockHandler.interruptFlag.write(true);
		cloudID_ref.child("msgs").removeEventListener(cloudListener);
		nc_presenceManager.release();
	}
	
	//////////////////////////////////////////////////
	/////////////// STREAM HELPERS ///////////////////
	////////////////////////////////////////////////
	private static class CallbackOutputStream extends PipedOutputStream {
		
		/**
		 * Bytes written to this stream by CloudListener become readable on this input side by the
		 * messaging layer.
		 */
		final PipedInputStream linkedInputStream;
		private CallbackOutputStream(final PipedInputStream linkedInputStream) throws IOException {
			super(linkedInputStream);
			this.linkedInputStream = linkedInputStream;
		}
		
		private static CallbackOutputStream newInstance() {
			try {
				return new CallbackOutputStream(new PipedInputStream());
			} catch(final IOException e) {
				// An IOException from connecting the new pipe is rethrown as an unchecked
				// exception.
				throw new RuntimeException();
			}
		}
	}
	
}
