/*
 * Settings page that shows the remembered Bluetooth adapter with forget and configure buttons, or
 * offers to pick an adapter once location permissions are granted. Configuring runs an ordered
 * list of asynchronous steps on a ProtectedChainThread. The steps force a Bluetooth connection,
 * pause two seconds, then read battery level, UART settings, advertising interval and device-info
 * characteristics into shared holders. A final step builds a configuration hierarchy from those
 * holders and shows it on the UI thread. That step depends on every read step having run before
 * it.
 */
package net.priveno.focusapp.ui.pages.profile;

import CynoZa.LocalisationHelper;

import Helpers.ActionWithValue;
import Helpers.S;
import Helpers.SimpleHolder;

import java.io.IOException;
import java.util.LinkedList;

import net.priveno.focusapp.ProtectedChain.ProtectedChainThread;
import net.priveno.focusapp.ProtectedChain.SafeCallbackAction;
import net.priveno.focusapp.ProtectedChain.SafeCallbackWriter;
import net.priveno.focusapp.R;
import net.priveno.focusapp.comm.BluetoothConnection;
import net.priveno.focusapp.comm.connection.ConnectionManager;
import net.priveno.focusapp.comm.connection.SeekBluetoothAdapter;
import net.priveno.focusapp.registersManagement.NumRegSpecs;
import net.priveno.focusapp.registersManagement.NumericRegAccess;
import net.priveno.focusapp.registersManagement.NumericRegAdapter;
import net.priveno.focusapp.ui.pages.Templates.ProListPage;
import net.priveno.focusapp.ui.tools.ActivityPriveNo.Activity_PriveNo;
import net.priveno.focusapp.ui.tools.ProList.H_button;
import net.priveno.focusapp.ui.tools.ProList.H_forwardLink;
import net.priveno.focusapp.ui.tools.ProList.H_title;
import net.priveno.focusapp.ui.tools.ProList.H_value;
import net.priveno.focusapp.ui.tools.PrivenoDomain.PriveNoDomain;
import net.priveno.focusapp.ui.tools.Tools.EditTxtElem.TxtBoxV2_num;
import net.priveno.focusapp.ui.tools.Tools.SpinnerPriveno.SimpleIOSDialog;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;
import net.priveno.lib.PrivenoUnit;

public class BluetoothSettings extends ProListPage {

	public BluetoothSettings(Object[] params) {
		super(params);
	}

	@Override
	protected String getMyMainTitle() {
		return S.getString(R.string.settings, S.F.C1);
	}

	@Override
	protected void onSaveData(SimpleHolder cachedDataCopy) {
	}
	@Override
	protected void onPopulateProList() {
		String[] btAdptr = AppContext.getBluetoothAdapter();
		// Index 0 and index 1 are shown as "first - [second]"; a non-null index 1 is what counts
		// as a remembered adapter.
		boolean adapterRemembered = btAdptr[1]!=null;

		if (adapterRemembered) {
			H_forwardLink link = mainNode.addChild(new H_title(S.getString(R.string.knownAdapters, S.F.C1)))
					.addChild(new H_forwardLink(btAdptr[0]+" - ["+btAdptr[1]+"]"));
			link.addChild(new H_button(S.getString(R.string.forget_verb, S.F.C1), new Runnable() {
						@Override
						public void run() {
							AppContext.forgetBluetoothAdapter();
							// Once the adapter is forgotten, repopulating takes the else branch,
							// so the link node is gone and navigation must return to mainNode.
							repopulateProList();
							scrollViewPL.navigateToNode(mainNode);
						}
					}));
			link.addChild(new H_button(S.getString(R.string.configure, S.F.C1), new Runnable() {
						@Override
						public void run() {
							launchConfigHierarchy();
						}
					}));
		} else {
			mainNode.addChild(new H_button(S.getString(R.string.s_selectBluetoothAdapter, S.F.C1), new Runnable() {
				@Override
				public void run() {
					//first check permissions
					Activity_PriveNo activity = Activity_PriveNo.get();
					final String[] permissions = {"android.permission.ACCESS_FINE_LOCATION",
							"android.permission.ACCESS_COARSE_LOCATION"};
					// Called with false here, and with true from the dialog's positive action once
					// the user agrees.
					boolean gotPermissions = activity.checkPermissions(false, permissions);
					// The location status check runs whether or not the permissions were granted.
					LocalisationHelper.statusCheck(activity);
					if (!gotPermissions) {
						SimpleIOSDialog.Builder builder = new SimpleIOSDialog.Builder();
						builder.setTitle(S.getString(R.string.s_firstAcceptThisPermission, S.F.C1));
						builder.setPositiveAction(new Runnable() {
							@Override
							public void run() {
								activity.checkPermissions(true, permissions);
							}
						});
						builder.build();
					} else {
						// The adapter search dialog is reached only when both location permissions
						// are already held.
						PriveNoDomain.navForward_page(new PriveNoDomain.NavNode_simpleDialog<>(SeekBluetoothAdapter.class),true);
					}


				}
			}));
		}
	}

	private void launchConfigHierarchy() {

		// The holders start empty and are filled by the read steps below; the display step reads
		// them only after all reads have reported back.
		SimpleHolder<Integer>
				h_battery_percent = new SimpleHolder<>();
		SimpleHolder<BluetoothConnection.BaudRate>
				h_baudRate = new SimpleHolder<>();
		SimpleHolder<BluetoothConnection.Parity>
				h_parity = new SimpleHolder<>();
		SimpleHolder<Integer>
				h_timeOutMS = new SimpleHolder<>();
		SimpleHolder<Integer>
				h_stopBits = new SimpleHolder<>();
		SimpleHolder<Integer>
				h_advertisingMS = new SimpleHolder<>();

		// Steps run in the order they are added, so each read must come before the dialog step
		// that consumes its holder.
		final LinkedList<SafeCallbackAction> chain = new LinkedList<SafeCallbackAction>();
		//connection
		chain.add(new SafeCallbackAction() {
			@Override
			protected void onFire() throws IOException {
				// The step passes itself as the callback, so the chain moves on only when the
				// connection attempt reports back.
				ConnectionManager.tryForceBluetooth(this);
			}
		});
		//2 sec
		chain.add(new SafeCallbackAction() {
			@Override
			protected void onFire() throws IOException {
				// A fixed two-second pause follows the connection; an interruption is only
				// printed, and the step still calls back with null so the chain continues.
				try {Thread.sleep(2000);} catch (InterruptedException e) {e.printStackTrace();}
				callback(null);
			}
		});
		//battery
		chain.add(new SafeCallbackWriter<Integer>(h_battery_percent) {
			@Override
			protected void onFire() throws IOException {
				((BluetoothConnection)ConnectionManager.getActiveConnection()).readBatteryVal(this);
			}
		});
		//uart
		chain.add(new SafeCallbackAction<BluetoothConnection.UART_def>() {
			@Override
			protected void onFire() throws IOException {
				((BluetoothConnection)ConnectionManager.getActiveConnection()).readUart(this);
			}
			@Override
			protected void onCallback(BluetoothConnection.UART_def valueCopy) {
				// One UART result fills four separate holders, which the dialog step shows as baud
				// rate, parity, stop bits and timeout.
				h_parity.write(valueCopy.parity);
				h_stopBits.write(valueCopy.stopBits);
				h_timeOutMS.write(valueCopy.timeOut);
				h_baudRate.write(valueCopy.baudRate);
			}
		});
		//advertising interval
		chain.add(new SafeCallbackWriter<Integer>(h_advertisingMS) {
			@Override
			protected void onFire() throws IOException {
				((BluetoothConnection)ConnectionManager.getActiveConnection()).readAdvInterval(this);
			}
		});
		//dev info
		for (final BluetoothConnection.Characteristic chara: BluetoothConnection.devInfoCharacteristics) {
			chain.add(new SafeCallbackAction<Void>() {
				@Override
				protected void onFire() throws IOException {
					((BluetoothConnection)ConnectionManager.getActiveConnection()).readDevInfo(chara,this);
				}
				@Override
				protected void onCallback(Void valueCopy) {
					//already written in the map by this time.
				}
			});
		}
		//dialog creation
		chain.add(new SafeCallbackAction<Void>() {
			@Override
			protected void onFire() throws IOException {
				// This step runs on the chain's thread: the nodes are built here and only the
				// navigation is posted to the UI thread.
				final BluetoothConnection connection = ((BluetoothConnection)ConnectionManager.getActiveConnection());

				final H_title root = new H_title(S.getString(R.string.configuration,S.F.C1));
				final H_title uart = root.addChild(new H_title("UART"));

				BluetoothConnection.BaudRate bd = h_baudRate.read();
				// The baud rate is shown as "?" when its holder reads null; the other values go
				// through String.valueOf or string concatenation.
				uart.addChild(new H_value(S.getString(R.string.baudRate, S.F.C1), bd==null?"?": String.valueOf(bd.read())));
				uart.addChild(new H_value(S.getString(R.string.parity, S.F.C1), String.valueOf(h_parity.read())));
				uart.addChild(new H_value(S.getString(R.string.stopBits, S.F.C1), String.valueOf(h_stopBits.read())));
				uart.addChild(new H_value(S.getString(R.string.timeOut, S.F.C1), String.valueOf(h_timeOutMS.read())));

				root.addChild(new H_title(S.getString(R.string.advertising, S.F.C1))).addChild(
						new H_value(h_advertisingMS.read()+" ms")
				);
				root.addChild(new H_title(S.getString(R.string.battery, S.F.C1))).addChild(
						new H_value(h_battery_percent.read()+"%")
				);
				final H_title devInfo = root.addChild(new H_title(S.getString(R.string.hardware, S.F.C1)));
				// Only the model, hardware revision, software revision and manufacturer entries of
				// the map are displayed.
				devInfo.addChild(new H_value(S.getString(R.string.model, S.F.C1), connection.knownDevInfoMap.get(BluetoothConnection.Characteristic.MODEL_NUMBER)));
				devInfo.addChild(new H_value(S.getString(R.string.hardwareRevision, S.F.C1), connection.knownDevInfoMap.get(BluetoothConnection.Characteristic.HARDWARE_NUMBER)));
				devInfo.addChild(new H_value(S.getString(R.string.softwareRevision, S.F.C1), connection.knownDevInfoMap.get(BluetoothConnection.Characteristic.SOFTWARE_NUMBER)));
				devInfo.addChild(new H_value(S.getString(R.string.manufacturer, S.F.C1), connection.knownDevInfoMap.get(BluetoothConnection.Characteristic.MANUFACTURER)));

				root.addChild(new H_button(S.getString(R.string.changePassword, S.F.C1), new Runnable() {
					@Override
					public void run() {

						final ActionWithValue<Integer> action = new ActionWithValue<Integer>() {
							@Override
							public void run(Integer arg1) {
								connection.change_password(arg1);
							}
						};

						// The password is typed into a numeric box bound to a throwaway holder
						// that starts at 0 and is limited to 0 through 999999; on confirm the
						// value read back is sent, so typing 1234 calls change_password(1234).
						SimpleHolder<Integer> dumRegData = new SimpleHolder<>(Integer.valueOf(0));
						final NumericRegAccess fauxRegNum = new NumericRegAdapter(dumRegData,new NumRegSpecs(0,999999, PrivenoUnit.NONE));
						TxtBoxV2_num.requestDisplay(fauxRegNum,new Runnable() {
							@Override
							public void run() {
								action.run(fauxRegNum.read());
								AppContext.toast_long(S.getString(R.string.s_youMustResetAdapterForThisToApply));
							}
						});

					}
				}));

				root.addChild(new H_button(S.getString(R.string.factoryReset, S.F.C1), new Runnable() {
					@Override
					public void run() {
						// The reset command is sent before the dialog appears; the adapter is
						// forgotten only if the user takes the positive action.
						connection.factory_reset();

						SimpleIOSDialog.Builder builder = new SimpleIOSDialog.Builder();
						builder.setTitle(S.getString(R.string.s_willNowUnpair));
						builder.setPositiveAction(new Runnable() {
							@Override
							public void run() {
								AppContext.forgetBluetoothAdapter();
							}
						});
						builder.build();
					}
				}));
				//done
				Activity_PriveNo.get().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AppContext.log("Happened 1 time here!");
						scrollViewPL.navigateToSeparateHierarchy(root);
					}
				});
				// Declared done after the navigation has been posted, which ends the chain.
				declareDone();
			}
			@Override
			protected void onCallback(Void valueCopy) {
			}
		});


		// The chain runs on its own thread, with the please-wait text passed alongside it.
		new ProtectedChainThread(chain,S.getString(R.string.s_pleaseWait, S.F.C1)).start();
	}

	@Override
	protected PriveNoDomain.Cache onFetchMyCache() {
		return null;
	}



	@Override
	public void onJustBonded() {
		AppContext.toast_long(S.getString(R.string.bluetoothConnectionEstablished, S.F.C1));
	}
}
