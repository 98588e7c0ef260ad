/*
 * Connects the app to one bonded Bluetooth LE peripheral over GATT, and exposes it both as a
 * byte-stream transport for the protocol library and as a set of configuration reads and writes. A
 * static pending device must be set before construction. The constructor then opens GATT, and the
 * callback object drives the rest: on connect it starts service discovery; on discovery it fills
 * characteristicsMap, enables data notifications, builds the MbusRtuMessaging framer over the two
 * inner streams and fires the ready callback. Outgoing frames are cut by BT_OutputStream into
 * characteristic writes of at most 20 bytes, paced by writeSyncronizer. Incoming notifications
 * queue in buffer_in and are drained byte by byte by BT_InpStream, while configuration reads
 * answer asynchronously through callbacks stored before each read.
 */
package net.priveno.focusapp.comm;

import Helpers.NumHelper;
import Helpers.SimpleHolder;
import Helpers.SimpleReader;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.obdavan.fieldtalk.ChecksumException;
import com.obdavan.fieldtalk.MbusMasterFunctions;
import com.obdavan.fieldtalk.MbusRtuMessaging;
import com.obdavan.fieldtalk.ReplyTimeoutException;
import com.obdavan.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Set;
import java.util.UUID;

import net.priveno.focusapp.ProtectedChain.SafeCallbackAction;
import net.priveno.focusapp.ProtectedChain.SafeCallbackWriter;
import net.priveno.focusapp.comm.connection.ConnectionManager;
import net.priveno.focusapp.ui.tools.ActivityPriveNo.Activity_PriveNo;
import net.priveno.focusapp.ui.tools.PrivenoDomain.PriveNoDomain;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;

@TargetApi(18)
public class BluetoothConnection extends PriveNo_connection {


    /**
     * Milliseconds, used in three places: the write synchronizer's wait, the deadline of each
     * blocking BT_InpStream read, and the reply timeout handed to MbusRtuMessaging.
     */
    private static final int timeOut = 3000;
    /**
     * Handed to MbusRtuMessaging together with timeOut and frameSilence when the framer is built
     * after service discovery.
     */
    private static final int pollDelay = 30;
    /**
     * Used both as the master functions' retry count and as the outer loop bound in
     * deliverMessage.
     */
    private static final int RETRIES = 5;
    /**
     * Payload bytes per characteristic write; each write prepends one continuation byte, so a full
     * frame is 20 bytes on the air.
     */
    private static final int PACKET_SIZE = 19;
    /**
     * Also the sleep in milliseconds before the input queue is flushed after a checksum error, so
     * late notifications of the bad reply are dropped too.
     */
    private static final int frameSilence = 30;
    /**
     * Compared against newState in onConnectionStateChange; the values match Android's
     * BluetoothProfile disconnected, connecting and connected states.
     */
    private static final int GATT_STATE_DISCONNECTED = 0, GATT_STATE_CONNECTING = 1, GATT_STATE_CONNECTED = 2;
    private static final boolean LOG_CHECKSUM_ERRORS = false;
    /**
     * Read only by the constructor; set directly by __setPendingBT_dev or by looking up a bonded
     * device in ensurePendingBT_ifMemorizedBT_Gizmo.
     */
    private static BluetoothDevice prepared_BT_device; //this should only used to prepare_connection
    /**
     * Keys scanned by the fallback branch of onCharacteristicRead to match a device-information
     * read back to its enum value.
     */
    public static final Characteristic[] devInfoCharacteristics = new Characteristic[]{
            Characteristic.MODEL_NUMBER,
            Characteristic.HARDWARE_NUMBER,
            Characteristic.SOFTWARE_NUMBER,
            Characteristic.MANUFACTURER
    };
    /**
     * Pairs write requests with write callbacks: BT_OutputStream waits on it and bumps the request
     * ID before each data write, onCharacteristicWrite bumps the callback count, and
     * connectGattToPairedDevice resets both sides.
     */
    private final BluetoothSyncronizer writeSyncronizer = new BluetoothSyncronizer(timeOut);
    /**
     * Stays null until onServicesDiscovered finds the data service, so deliverMessage throws
     * BT_notConnectedException until then.
     */
    private MbusRtuMessaging mbusR; //wrapper stream for appriorate I/O stream objects
    private BluetoothGatt gatt;
    /**
     * True from connectGattToPairedDevice until onDisconnectAtNulling; decides whether a
     * non-connected GATT state is reported as a failed attempt or forces the app offline.
     */
    private boolean isConnectionRequested = false;
    /**
     * Set only by onConnectionStateChange; both ensureOpen overrides and BT_OutputStream refuse to
     * work while it is false.
     */
    private boolean currentBluetoothConnectionState;
    /**
     * Filled in onServicesDiscovered; a key can map to null when its service exists but the
     * characteristic does not, so lookups must tolerate null values.
     */
    private final HashMap<Characteristic, BluetoothGattCharacteristic> characteristicsMap = new HashMap<>();
    /**
     * Only one pending callback per kind: each read method overwrites the field, so a read result
     * goes to whichever callback was registered last.
     */
    private SafeCallbackAction<Integer> batteryCallback = null;
    private SafeCallbackAction<UART_def> uartCallBack = null;
    private SafeCallbackWriter<Integer> advIntervalCallback = null;
    private final BluetoothGattCallback bluetoothGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            String state = "Disconnected";
            switch (newState) {
                case GATT_STATE_CONNECTING:
                    state = "Connecting";
                    break;
                case GATT_STATE_CONNECTED:
                    state = "Connected";
                    currentBluetoothConnectionState = true;
                    ConnectionManager.onJustConnected();
                    ConnectionManager.set_connectionSuccessState(true);
                    // Service discovery is what eventually builds the framer and fires the ready
                    // callback, so a refusal to start it is raised as an error rather than left
                    // hanging.
                    if (!gatt.discoverServices())
                        throw new RuntimeException("Won't discover services;");
                    break;
                case GATT_STATE_DISCONNECTED:
                    state = "Disconnected";
                    currentBluetoothConnectionState = false;
                    break;
                // This state code is only given a label for the log; it takes the non-connected
                // branch below like the others.
                case 133:
                    state = "Attempting to reconnect";
                    break;
                default:
                    // Any state code not listed aborts the callback with an exception.
                    throw new RuntimeException("State= " + newState);
            }

            AppContext.log("GATT: OnConnectionStateChanged: " + newState + " " + state);

            // Every state except connected lands here, connecting included: during a requested
            // connection ConnectionManager is told the attempt failed, otherwise the app is forced
            // offline on the UI thread.
            if (newState != GATT_STATE_CONNECTED) {
                if (isConnectionRequested)
                    ConnectionManager.set_connectionSuccessState(false);
                else
                    Activity_PriveNo.get().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ConnectionManager.forceOffline();
                        }
                    });
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Releases the next queued data frame waiting in BT_OutputStream; write status is not
            // checked.
            writeSyncronizer.incrementCallback();
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            AppContext.log("OnServiceDiscovered: " + ((status == 0) ? "Success" : "Failure"));
            BluetoothGattService dataConfig = gatt.getService(BluetoothConnectionManager.uuid_dataService);
            // Without the data service no framer is created and r_onConnectionReady never fires,
            // so Bt_MbusMasterFunctions.isOpen stays false.
            if (dataConfig == null) {
                AppContext.log("Didn't find data service");
                return;
            }
            characteristicsMap.put(Characteristic.DATA_READ, dataConfig.getCharacteristic(BluetoothConnectionManager.uuid_dataRead));
            characteristicsMap.put(Characteristic.DATA_WRITE, dataConfig.getCharacteristic(BluetoothConnectionManager.uuid_dataWrite));

            BluetoothGattService configureService = gatt.getService(BluetoothConnectionManager.uuid_configService);
            // The configuration, battery and device-information services are optional; when one is
            // absent its keys stay out of the map and the matching read or write methods find no
            // characteristic.
            if (configureService != null) {
                characteristicsMap.put(Characteristic.CONFIG_PASSWORD, configureService.getCharacteristic(BluetoothConnectionManager.uuid_config_pass));
                characteristicsMap.put(Characteristic.CONFIG_UART, configureService.getCharacteristic(BluetoothConnectionManager.uuid_config_UART));
                characteristicsMap.put(Characteristic.ADV_INTERVAL, configureService.getCharacteristic(BluetoothConnectionManager.uuid_config_advInterval));
                characteristicsMap.put(Characteristic.CONFIG_FACTORY_RESET, configureService.getCharacteristic(BluetoothConnectionManager.uuid_config_factoryReset));
            }


            BluetoothGattService batteryService = gatt.getService(BluetoothConnectionManager.uuid_batteryService);
            if (batteryService != null)
                characteristicsMap.put(Characteristic.BATTERY, batteryService.getCharacteristic(BluetoothConnectionManager.uuid_batteryLevel));

            BluetoothGattService device_Info = gatt.getService(BluetoothConnectionManager.uuid_devInfoService);
            if (device_Info != null) {
                characteristicsMap.put(Characteristic.MODEL_NUMBER, device_Info.getCharacteristic(BluetoothConnectionManager.uuid_modelNumber));
                characteristicsMap.put(Characteristic.HARDWARE_NUMBER, device_Info.getCharacteristic(BluetoothConnectionManager.uuid_hardwareRev));
                characteristicsMap.put(Characteristic.SOFTWARE_NUMBER, device_Info.getCharacteristic(BluetoothConnectionManager.uuid_softwareRev));
                characteristicsMap.put(Characteristic.MANUFACTURER, device_Info.getCharacteristic(BluetoothConnectionManager.uuid_manufacturer));
            }


            // Only keys whose service existed can be listed here, so this reports characteristics
            // missing inside a found service.
            for (Characteristic c : characteristicsMap.keySet()) {
                if (characteristicsMap.get(c) == null)
                    AppContext.log("Didn't find config: " + c);
            }

            // Notifications need two steps: enabling them locally and writing the Client
            // Characteristic Configuration descriptor so the peripheral starts sending them.
            boolean res = gatt.setCharacteristicNotification(characteristicsMap.get(Characteristic.DATA_READ), true);
            verboLog("Result for: Setting Notification on data read = " + res);
            UUID uuid = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
            BluetoothGattDescriptor descriptor = characteristicsMap.get(Characteristic.DATA_READ)
                    .getDescriptor(uuid);
            res = descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            verboLog("Res for step 1: " + res);
            res = gatt.writeDescriptor(descriptor);
            verboLog("Res for step 2: " + res);

            // The framer writes requests to the output stream and reads replies from the input
            // stream, closing the loop through GATT writes and notifications.
            mbusR = new MbusRtuMessaging(inputStream__fromBTtoProtocol,
                    outStream__fromProtocolToBluetooth,
                    timeOut, frameSilence, pollDelay);
            Logger.loggerEnable();
            // Receives null; the listener learns only that the link can now carry protocol
            // traffic.
            if (r_onConnectionReady != null)
                r_onConnectionReady.callback(null);

        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            verboLog("Characteristic read on thread: " + Thread.currentThread().getName());
            // Results are matched by object identity against the discovered characteristics,
            // because one callback serves every read.
            if (characteristic == characteristicsMap.get(Characteristic.BATTERY)) {
                // The first byte is read as unsigned, so 0x64 reports 100 and values up to 255
                // pass through unchecked.
                int battValPercent = characteristicsMap.get(Characteristic.BATTERY).getValue()[0] & 0xFF;
                if (batteryCallback != null)
                    batteryCallback.callback(battValPercent);

            } else if (characteristic == characteristicsMap.get(Characteristic.CONFIG_UART)) {
                if (uartCallBack != null) {
                    // A value that is not exactly 5 bytes decodes to null and is handed to the
                    // callback as null.
                    UART_def def = getUART_def_fromRawData(characteristic.getValue());
                    uartCallBack.callback(def);
                }

            } else if (characteristic == characteristicsMap.get(Characteristic.ADV_INTERVAL)) {
                if (advIntervalCallback != null) {
                    byte[] raw = characteristic.getValue();
                    // Unsigned first byte, so the reported interval lies in 0..255, matching the
                    // single byte written by setAdvInterval.
                    int val = raw[0] & 0xFF;
                    advIntervalCallback.callback(val);
                }

            } else if(characteristic == characteristicsMap.get(Characteristic.DATA_READ)){
                byte[] val = characteristic.getValue();
                verboLog("Characteristics were read: ");
                StringBuilder bui = new StringBuilder("");
                // Each byte widens as a signed int, so 0xFF is logged as -1.
                for (int b : val) {
                    bui.append(Integer.toString(b)).append(' ');
                }
                AppContext.log(bui.append("\n------------------").toString());

            }else{
                // Any remaining read is checked against the device-information keys; the first
                // match is stored and handled, then the method returns.
                for(Characteristic c: devInfoCharacteristics){
                    final BluetoothGattCharacteristic ch = characteristicsMap.get(c);
                    if(characteristic==ch){
                        AppContext.log("=============");
                        AppContext.log(String.valueOf(c));
                        AppContext.log(ch.getStringValue(0));

                        // The string is stored before the callback runs, because the callback
                        // receives null and must fetch the value from knownDevInfoMap.
                        knownDevInfoMap.put(c,ch.getStringValue(0));
                        SafeCallbackAction act =  readDevInfoCallbacksMap.get(c);
                        if(act!=null){
                            act.callback(null);
                        }
                        return;
                    }
                }
            }

        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {

			/*
             * This should be a notification of the serial receive data
			 */

            if (characteristic == characteristicsMap.get(Characteristic.DATA_READ)) {
                verboLog("Callback thread: " + Thread.currentThread());
                byte[] data = characteristic.getValue();

                // Producer side of BT_InpStream: packets are appended at the tail under the list's
                // lock and consumed from the head, so reply bytes keep their arrival order.
                synchronized (buffer_in) {
                    buffer_in.add(data);
                }

            }
        }

    };
    /**
     * Each element is one notification payload including its leading header byte; the list object
     * itself is the lock shared by the GATT callback and the reader.
     */
    private volatile LinkedList<byte[]> buffer_in = new LinkedList<byte[]>();

    /**
     * Typed as BT_InpStream rather than InputStream so deliverMessage can call clear after a
     * checksum error.
     */
    private final BT_InpStream inputStream__fromBTtoProtocol = new BT_InpStream();
    private final OutputStream outStream__fromProtocolToBluetooth =
            new BT_OutputStream();
    /**
     * Device-information strings by key, filled as reads complete; keys stay absent until a read
     * has answered.
     */
    public final java.util.HashMap<Characteristic, String> knownDevInfoMap = new HashMap<>();
    /**
     * Unlike the single-slot callbacks above, several device-information reads can be pending at
     * once, one per key.
     */
    private final HashMap<Characteristic, SafeCallbackAction<Void>> readDevInfoCallbacksMap = new HashMap<>();
    private SafeCallbackAction<Void> r_onConnectionReady;

    /**
     * Requires a pending device set beforehand; the GATT connection is only requested here and
     * completes later through bluetoothGattCallback, which then calls r_onConnectionReady.
     */
    public BluetoothConnection(@Nullable SafeCallbackAction<Void> r_onConnectionReady) throws IOException {
        super(100);
        this.r_onConnectionReady = r_onConnectionReady;

        if (prepared_BT_device != null) {
            // Configures the inherited master-function object before connecting, so it is ready
            // once the framer exists.
            mbusMasterFuncts = new Bt_MbusMasterFunctions();
            mbusMasterFuncts.setRetryCnt(RETRIES);
            mbusMasterFuncts.setTimeout(8000);
            mbusMasterFuncts.setPollDelay(5);
            connectGattToPairedDevice(prepared_BT_device);

        } else {
            throw new IOException("No BT device!");
        }

    }

    public static void __setPendingBT_dev(BluetoothDevice dev) {
        prepared_BT_device = dev;
    }

    public static void ensurePendingBT_ifMemorizedBT_Gizmo() {
        try {
            // Any failure is swallowed, and a failed lookup stores null, so the next constructor
            // call throws "No BT device!".
            prepared_BT_device = seekKnownDevice(AppContext.getBluetoothAdapter()[1]);
        } catch (Exception e) {
        }
    }

    @Override
    public void ensureOpen() throws IOException {
        // The two checks give different messages for a connection never requested and one
        // requested but not yet, or no longer, up.
        if (!isConnectionRequested)
            throw new ConnectException("Bluetooth Gatt not requested Yet!");
        else if (!currentBluetoothConnectionState)
            throw new ConnectException("Bluetooth Not Connected!");
    }

    @Override
    public void onDisconnectAtNulling() {
        // Cleared before tearing down GATT so that later non-connected callbacks take the
        // forceOffline branch instead of reporting a failed attempt.
        isConnectionRequested=false;
        ensureGattDisconnected();
        ConnectionManager.set_connectionSuccessState(false);

    }

    private void ensureGattDisconnected(){
        // Disconnects, closes and clears the handle; methods that use gatt afterwards fail with
        // NullPointerException until a new connection is made.
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();

            gatt.disconnect();
            gatt.close();

            gatt=null;
        }
    }

    public final void connectGattToPairedDevice(BluetoothDevice dev) {
        // Resets the write pairing so IDs from a previous link cannot block the first frame of
        // this one.
        writeSyncronizer.__reset();
        isConnectionRequested = true;
        AppContext.log("Setting gatt here");

        if (gatt != null) {
            ensureGattDisconnected();
            gatt = null;
        }

        // With autoConnect true, Android keeps trying in the background until the device is in
        // range, so the connected callback may come much later.
        gatt = dev.connectGatt(Activity_PriveNo.get(), true, bluetoothGattCallback);


    }

    public void readBatteryVal(SafeCallbackAction<Integer> cb) throws IOException {
        batteryCallback = cb;
        // The read result arrives later in onCharacteristicRead; a null gatt here is reported as
        // IOException.
        try { gatt.readCharacteristic(characteristicsMap.get(Characteristic.BATTERY)); }
        catch (NullPointerException ignored) {
            throw new IOException("Couldn't ready battery");
        }
    }

    public void factory_reset() {
        final BluetoothGattCharacteristic factReset = characteristicsMap.get(Characteristic.CONFIG_FACTORY_RESET);
        // The reset is a single byte 1 written to its characteristic; it needs the configuration
        // service to have been discovered.
        factReset.setValue(new byte[]{1} );
        gatt.writeCharacteristic(factReset);
    }

    public void change_password(int password) {
        // Accepts at most six decimal digits, so 0..999999; anything else is refused before
        // anything is written.
        if (!NumHelper.isWithin(password, 0, 999999))
            throw new RuntimeException("Bad value...");

        printPasswordAsText(password);

        byte[] bytes = new byte[6];

        // Stores one digit value 0..9 per byte, not ASCII, most significant first: 4071 becomes
        // {0,0,4,0,7,1}.
        for (int i = 0; i < 6; i++) {
            bytes[5 - i] = (byte) (password % 10);
            password = password / 10;
        }

        final BluetoothGattCharacteristic pass = characteristicsMap.get(Characteristic.CONFIG_PASSWORD);
        pass.setValue(bytes);
        gatt.writeCharacteristic(pass);
    }

    public void printPasswordAsText(Integer password) {
        char[] newBasA = new char[6];
        Arrays.fill(newBasA, '0');

        // Zero and negative values skip the digit loop and print as six zeros.
        int toPrint = password;
        int n = newBasA.length - 1;
        int k;

        // fill digits from the right, leaving leading zeros in place
        while (toPrint > 0 && n >= 0) {
            k = toPrint % 10;
            newBasA[n--] = String.valueOf(k).charAt(0);
            toPrint = toPrint / 10;
        }

        StringBuilder bli = new StringBuilder("");
        int cnt = 0;
        // Puts a space after each of the first five characters only, so 4071 shows as "0 0 4 0 7
        // 1" without a trailing space.
        for (char ch : newBasA) {
            bli.append(ch);
            if (cnt++ < 5)
                bli.append(' ');

        }
        AppContext.toast_long("Bluetooth Password: " + bli.toString());
    }

    public void setAdvInterval(int intervalInUnits) {
        // Only the low 8 bits are sent, so 300 goes out as 44.
        byte[] bytes = new byte[]{(byte)intervalInUnits};
        final BluetoothGattCharacteristic adv = characteristicsMap.get(Characteristic.ADV_INTERVAL);
        adv.setValue(bytes);
        gatt.writeCharacteristic(adv);
    }

    public void readDevInfo(Characteristic chara, SafeCallbackAction<Void> cb){
        // The callback is registered before the read starts, so a fast answer still finds it.
        readDevInfoCallbacksMap.put(chara,cb);
        BluetoothGattCharacteristic c =  characteristicsMap.get(chara);
        gatt.readCharacteristic(c);
    }

    public void readAdvInterval(SafeCallbackWriter<Integer> cb)throws IOException {
        advIntervalCallback = cb;
        // A null gatt becomes IOException; the value comes back through advIntervalCallback as an
        // unsigned byte.
        try { gatt.readCharacteristic(characteristicsMap.get(Characteristic.ADV_INTERVAL)); }
        catch (NullPointerException ignored) {
            throw new IOException("Couldnt read advInterval");
        }
    }

    /**
     * Result is decoded from the 5-byte layout by getUART_def_fromRawData and delivered through
     * uartCallBack.
     */
    public void readUart(SafeCallbackAction<UART_def> cb) throws IOException {
        uartCallBack = cb;
        try { gatt.readCharacteristic(characteristicsMap.get(Characteristic.CONFIG_UART)); }
        catch (NullPointerException ignored) {
            throw new IOException("Couldn't ready battery");
        }
    }

    /**
     * Inner class, so instances belong to a connection; the same fields are decoded from and
     * encoded into the 5-byte UART characteristic.
     */
    public class UART_def {
        public final int timeOut; //time out is 16 bit
        public final int stopBits; //Stop bits can only be 1 or 2;
        public final Parity parity;
        public final BaudRate baudRate;

        public UART_def(int timeOut, int stopBits, Parity parity, BaudRate baudRate) {
            this.timeOut = timeOut;
            this.stopBits = stopBits;
            this.parity = parity;
            this.baudRate = baudRate;
        }

    }

    private UART_def getUART_def_fromRawData(final byte[] rawData) {
        // Layout: bytes 0 and 1 are the timeout, low byte first; byte 2 is stop bits; byte 3 is
        // the parity ordinal; byte 4 is the baud code, starting at 1.
        if (rawData.length != 5)
            return null;
        // Example: {0xE8, 0x03, 1, 0, 6} gives timeout 1000, 1 stop bit, parity NONE and baud
        // _115200.
        final int timeOut = (rawData[0] & 0xFF) | ((rawData[1] & 0xFF) << 8);
        final int stopBits = rawData[2];
        final Parity parity = Parity.values()[rawData[3]];
        // Baud codes start at 1, hence the minus one; codes outside the enum ranges throw
        // ArrayIndexOutOfBoundsException here.
        final BaudRate baudRate = BaudRate.values()[rawData[4] - 1];


        return new UART_def(timeOut, stopBits, parity, baudRate);


    }

    public void setUart(UART_def def) {
        final int stopBits = def.stopBits;
        final int timeOut = def.timeOut;

        // Stop bits are checked with NumHelper.isAmongst against 1 and 2, and a RuntimeException
        // is thrown if it does not accept them.
        if (!NumHelper.isAmongst(stopBits, 1, 2))
            throw new RuntimeException();

        // Keeps 16 bits only, so 70000 becomes 4464; 1000 is sent as 0xE8 then 0x03.
        final int uint16 = timeOut & 0xFFFF;
        // The inverse of the decoder: baud codes are ordinal plus one, parity codes the plain
        // ordinal.
        final byte baudCode = (byte) (def.baudRate.ordinal() + 1);
        final byte parityCode = (byte) def.parity.ordinal();

        LinkedList<Byte> bytes = new LinkedList<>();

        bytes.add((byte) (uint16 & 0xFF)); //LSB
        bytes.add((byte) (uint16 >> 8)); //MSB

        bytes.add((byte) stopBits);
        bytes.add(parityCode);
        bytes.add(baudCode);

        byte[] arry = new byte[bytes.size()];
        int cnt = 0;
        for (byte b : bytes)
            arry[cnt++] = b;

        final BluetoothGattCharacteristic uart = characteristicsMap.get(Characteristic.CONFIG_UART);
        uart.setValue(arry);
        gatt.writeCharacteristic(uart);

    }

    /**
     * Matches the address string exactly against bonded devices only; returns null when nothing
     * matches or when the adapter lookup throws.
     */
    public static BluetoothDevice seekKnownDevice(String adress) {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            Set<BluetoothDevice> set = adapter.getBondedDevices();

            if (set.size() > 0) {
                for (BluetoothDevice d : set) {
                    if (d.getAddress().equals(adress))
                        return d;

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void verboLog(String str) {
    }

    /**
     * Keys of characteristicsMap; the first four are the device-information fields listed in
     * devInfoCharacteristics.
     */
    public enum Characteristic {
        MODEL_NUMBER,
        HARDWARE_NUMBER,
        SOFTWARE_NUMBER,
        MANUFACTURER,
        DATA_READ,
        DATA_WRITE,
        CONFIG_PASSWORD,
        CONFIG_UART,
        ADV_INTERVAL,
        CONFIG_FACTORY_RESET,
        BATTERY

    }

    public enum Parity {
        NONE, ODD, EVEN
    }

    /**
     * Ordinal plus one is the baud code on the wire; read() gives the numeric rate.
     */
    public enum BaudRate implements SimpleReader<Integer> {
        _9600, _19200, _38400, _57600, _76800, _115200;

        @Override
        public Integer read() {
            switch (this) {
                case _9600:
                    return 9600;
                case _19200:
                    return 19200;
                case _38400:
                    return 38400;
                case _57600:
                    return 57600;
                case _76800:
                    return 76800;
                case _115200:
                    return 115200;
            }
            // Every constant returns above; Java still needs this line because a switch over an
            // enum does not prove that the method always returns.
            throw new RuntimeException();
        }
    }

    private final class BT_OutputStream extends OutputStream {

        @Override
        public void write(int i) throws IOException {
            // Writes reach this stream only in whole buffers, through the three-argument overload.
            throw new RuntimeException("Never called by FieldTalk JAR");
        }

        @Override
        public void write(@NonNull byte[] buffer, final int offset, final int byteCount)
                throws IOException {

            if (!currentBluetoothConnectionState) {
                throw new IOException("Bluetooth connection is not ready");
            }

            // Offset must be 0, so the remaining count equals byteCount and reading starts at the
            // buffer's beginning.
            if (offset != 0)
                throw new RuntimeException("The FieldTalk JAR won't do that");
            int remainingBytesToTransmit = byteCount - offset;

            // Example: 45 bytes give 2 full frames plus 7 leftovers, so 3 frames of 20, 20 and 8
            // bytes; 38 bytes give exactly 2 frames, and leftovers is set to 19 so the last one is
            // full; 0 bytes send nothing.
            int frameCount = remainingBytesToTransmit / PACKET_SIZE;
            int leftOvers;
            if ((leftOvers = remainingBytesToTransmit % PACKET_SIZE) != 0)
                frameCount++;
            else
                leftOvers = PACKET_SIZE;

            for (int i = 1, posRead = 0; i <= frameCount; i++) {

                boolean lastFrame = i == frameCount;

                // One extra slot for the header byte: 1 on every frame but the last, 0 on the
                // last, which tells the receiver where a message ends.
                byte[] payLoad = new byte[(lastFrame) ? leftOvers + 1 : PACKET_SIZE + 1];

                if (!lastFrame) {
                    payLoad[0] = 1;  //MORE INDICATOR
                }

                // Copies the payload after the header byte, taking the next PACKET_SIZE bytes, or
                // the leftovers on the last frame.
                System.arraycopy(
                        buffer,
                        posRead,
                        payLoad,
                        1,
                        payLoad.length - 1);

                posRead += PACKET_SIZE; //advance Reading position next time around

                for (int b = 0; b < payLoad.length; b++) {
                    payLoad[b] &= 255;
                }

                BluetoothGattCharacteristic txCharacteristic = characteristicsMap.get(Characteristic.DATA_WRITE);
                if (txCharacteristic != null) {
                    // Wait before setting the value, so the previous frame's write has been
                    // acknowledged before its data is replaced.
                    writeSyncronizer.waitForSync();
                    txCharacteristic.setValue(payLoad);

                    if (gatt != null) {
                        // The ID is counted only when a write is actually issued, keeping requests
                        // and acknowledgements paired.
                        writeSyncronizer.incrementWriteRequestSyncID();

                        // A refused write aborts the whole message with ConnectException; frames
                        // already sent are not undone.
                        if (!gatt.writeCharacteristic(txCharacteristic)) {
                            throw new ConnectException();

                        }
                    }
                }
            }
        }

    }

    private final class BT_InpStream extends InputStream {

        /**
         * Current notification packet being read, or null when the next one must be taken from
         * buffer_in.
         */
        private byte[] readByte;
        /**
         * Index of the last byte returned; index 0 is the header byte and is never returned.
         */
        private int pos;

        BT_InpStream() {
            init();
        }

        /**
         * Drops the partly read packet and every queued one under the same lock, so no stale reply
         * bytes reach the next transaction.
         */
        void clear() {
            synchronized (buffer_in) {
                init();
                buffer_in.clear();
            }
        }

        @Override
        public int available() throws IOException {
            synchronized (buffer_in) {
                int avail = 0;
                for (byte[] pack : buffer_in) {
                    // Counts payload bytes only, one less than each packet's length, and ignores
                    // what is left in the packet being read.
                    avail += pack.length - 1;
                }
                return avail;
            }
        }

        @Override
        public int read() throws IOException {

            if (readByte == null) {

                // Polls the queue continuously, taking the lock on each pass, until a packet
                // arrives or timeOut milliseconds pass; on expiry it returns -1 as end of data.
                long deadline = timeOut + System.currentTimeMillis();
                boolean expired = false;
                verboLog("### ENTERING WHILE on thread: " + Thread.currentThread().getName());
                while (true) {

                    if (System.currentTimeMillis() >= deadline) {
                        expired = true;
                        break;
                    }

                    synchronized (buffer_in) {
                        if (!buffer_in.isEmpty()) {
                            readByte = buffer_in.removeFirst();
                            verboLog("### Read something!, assigned Buffer");
                            break;
                        }
                    }
                }
                verboLog("### EXITING WHILE expired?:" + expired);
                if (expired) {
                    init();
                    return -1;
                }

            } else if (pos >= readByte.length - 1) {
                // When the current packet is used up, reset and read again, which takes the next
                // packet or waits for one.
                init();
                verboLog("Re-calling read()");
                return read();
            }
            // Pre-increment skips the header: for packet [1, a, b], successive calls return a,
            // then b, then move on to the next packet.
            return readByte[++pos] & 255;

        }

        void init() {
            readByte = null;
            pos = 0;
        }

    }

    /**
     * Adapts the protocol library's master functions to this link, sending every transaction
     * through mbusR with extra retries.
     */
    private class Bt_MbusMasterFunctions extends MbusMasterFunctions {
        int firstError = 0;

        public Bt_MbusMasterFunctions() {
        }

        @Override
        public boolean isOpen() {
            // Open as soon as discovery has mapped a data-read characteristic, whether or not the
            // link is still connected.
            return null != characteristicsMap.get(Characteristic.DATA_READ);
        }

        @Override
        protected int deliverMessage(int slaveAddr,
                                     int functionCode,
                                     byte[] request,
                                     int requestLen,
                                     byte[] response,
                                     int timeout)
                throws IOException {


            // Up to 5 outer rounds of up to 3 tries each: reply timeouts are retried within a
            // round and rethrown on the third, while a checksum error ends the round, so at most
            // 15 transceive calls run before ChecksumException.
            for (int retry = 0; retry < RETRIES; retry++) {
                if (mbusR != null) {
                    // Only the values 0, 1 and 2 matter, as the try counter inside the round.
                    for (int ignored1 : new int[]{0, 1, 2}) {
                        try {
                            try {
                                return mbusR.transceiveMessage(slaveAddr,
                                        functionCode,
                                        request,
                                        requestLen,
                                        response,
                                        timeout);
                            } catch (ReplyTimeoutException e) {
                                // The rethrown timeout falls to the outer handler, which rethrows
                                // it too unless it is a ChecksumException.
                                if (ignored1 == 2)
                                    throw e;

                                AppContext.log("ReplyTimeout within transceive, remainingAttempts: " + (2 - ignored1));
                                continue;
                            }
                        } catch (Exception e) {
                            //to consume buffer

                            if (e instanceof ChecksumException) {

                                try {
                                    // Waits one frame silence and then flushes the input whatever
                                    // happens, so the next round starts with an empty queue.
                                    Thread.sleep(frameSilence);

                                } catch (InterruptedException ignored2) {
                                } finally {
                                    inputStream__fromBTtoProtocol.clear();
                                }
                                // A checksum error leaves the inner loop and starts the next outer
                                // round.
                                break;
                            } else {
                                verboLog("Exception occurred: " + e.getClass().toString());
                                throw e;
                            }
                        }
                    }

                } else {
                    throw new BT_notConnectedException();
                }
            }
            // Reached only when every outer round ended in a checksum error.
            throw new ChecksumException();

        }


        @Override
        protected void ensureOpen() throws IllegalStateException {
            // Checks the live connection flag, unlike isOpen.
            if (!currentBluetoothConnectionState)
                throw new IllegalStateException();
        }

        @Override
        protected void ensureClosed() throws IllegalStateException {

        }

        @Override
        public void closeProtocol() throws IOException {

        }


    }

    private class BT_notConnectedException extends IOException {
    }

    /**
     * Called by registerMBroadCastReceiver in this order: onConnectStarted and
     * onSetCancelPairingAction once each at registration, onOfferRetryAndCancel whenever bonding
     * falls back to none, and finishUponSuccess once bonding completes.
     */
    public interface PairingDialogHandler {
        void onConnectStarted();

        void onSetCancelPairingAction(Runnable action);

        void onOfferRetryAndCancel(Runnable retryAction);

        void finishUponSuccess(BluetoothDevice dev);
    }

    @TargetApi(19)
    public static void registerMBroadCastReceiver(final PairingDialogHandler handler, final BluetoothDevice dev) {

        final Activity_PriveNo act = Activity_PriveNo.get();
        final IntentFilter filter = new IntentFilter();

        filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        handler.onConnectStarted();

        // Shared between the receiver and the cancel action, so broadcasts arriving after a cancel
        // are ignored even if unregistering threw.
        final SimpleHolder<Boolean> wasCanceled = new SimpleHolder<>(false);
        final BroadcastReceiver mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (wasCanceled.read()) return;
                String action = intent.getAction();

                switch (action) {
                    case BluetoothDevice.ACTION_PAIRING_REQUEST:
                        AppContext.log("Got to pairing request");

                        break;
                    case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
                        BluetoothDevice changed = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        // Bond changes for any other device are ignored.
                        if (!dev.equals(changed))
                            break;
                        switch (intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1)) {
                            case BluetoothDevice.BOND_NONE:
                                AppContext.log("Became: NONE");
                                // The retry action restarts bonding with createBond; the receiver
                                // stays registered to follow the new attempt.
                                handler.onOfferRetryAndCancel(new Runnable() {
                                    @Override
                                    public void run() {
                                        dev.createBond();
                                    }
                                });
                                break;
                            case BluetoothDevice.BOND_BONDING:
                                AppContext.log("Became: BONDING");
                                break;
                            case BluetoothDevice.BOND_BONDED:
                                try {
                                    // Failures from the active page are ignored so they cannot
                                    // stop the success path below.
                                    PriveNoDomain.getActiveDomain().activePage().onJustBonded();
                                } catch (Exception ignored) {
                                }

                                AppContext.log("Became: BONDED");

                                handler.finishUponSuccess(dev);
                                // Unregisters only on success; a failed bond keeps the receiver
                                // live for a retry.
                                act.unregisterReceiver(this);
                                break;
                        }

                        break;
                }
            }
        };
        handler.onSetCancelPairingAction(new Runnable() {
            @Override
            public void run() {
                try {

                    wasCanceled.write(true);
                    act.unregisterReceiver(mReceiver);
                } catch (Exception ignored) {
                }
            }
        });
        // Registered last, after the handler has its cancel action, so any broadcast delivered can
        // already be cancelled.
        act.registerReceiver(mReceiver, filter);
    }


}
