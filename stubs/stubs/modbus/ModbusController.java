// Stand-in for a Focus HVAC controller on Modbus TCP (the hardware can't be had here): a small Modbus TCP server
// on 127.0.0.1 that keeps holding and input registers in memory for one or more unit ids and answers function
// codes 3, 4, 6, 16, 7 and the vendor code 107 with sub-code 13 (assert address), with Modbus exception replies
// for unknown functions (1), addresses outside the register space (2) and bad counts (3). A unit it does not hold
// gives no reply, as an absent device on the controller's network (the masters see a reply timeout).
// Registers and identity come from its arguments, so a run can make it any device type and version.
//
//   java -cp target/classes stubs.modbus.ModbusController PORT [unit=N] [hADDR=V] [iADDR=V] [hsize=N] [isize=N]
//        [assert=W0,W1,W2,W3] [status=N] ...
// PORT 0 takes any free port; the port is printed. ADDR are wire addresses (0-based); unit=N starts the settings
// of unit N (unit 1 when none is named). A unit's register spaces hold 65536 registers unless hsize/isize say
// fewer.
package stubs.modbus;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class ModbusController {
    private static final class Unit {
        short[] holding = new short[65536];
        short[] input = new short[65536];
        final short[] assertReply = new short[4];
        byte status;
    }

    private final Map<Integer, Unit> units = new TreeMap<>();
    private final List<Socket> clients = new ArrayList<>();
    private ServerSocket server;

    /** A controller set up from command-line style arguments (everything after the port). */
    public static ModbusController fromArgs(String... args) {
        ModbusController controller = new ModbusController();
        int unit = 1;
        for (String arg : args) {
            String[] kv = arg.split("=", 2);
            if (kv.length != 2) throw new IllegalArgumentException("Expected name=value: " + arg);
            String name = kv[0];
            if (name.equals("unit")) {
                unit = Integer.parseInt(kv[1]);
                controller.unit(unit);
            } else if (name.equals("hsize")) controller.setHoldingCount(unit, Integer.parseInt(kv[1]));
            else if (name.equals("isize")) controller.setInputCount(unit, Integer.parseInt(kv[1]));
            else if (name.equals("status")) controller.unit(unit).status = (byte) number(kv[1]);
            else if (name.equals("assert")) {
                String[] words = kv[1].split(",");
                short[] reply = new short[words.length];
                for (int i = 0; i < words.length; i++) reply[i] = (short) number(words[i]);
                controller.setAssertReply(unit, reply);
            } else if (name.startsWith("h")) controller.setHolding(unit, Integer.parseInt(name.substring(1)), number(kv[1]));
            else if (name.startsWith("i")) controller.setInput(unit, Integer.parseInt(name.substring(1)), number(kv[1]));
            else throw new IllegalArgumentException("Unknown setting: " + arg);
        }
        if (controller.units.isEmpty()) controller.unit(1);
        return controller;
    }

    private static int number(String text) {
        return text.startsWith("0x") ? Integer.parseInt(text.substring(2), 16) : Integer.parseInt(text);
    }

    private synchronized Unit unit(int id) {
        Unit unit = units.get(id);
        if (unit == null) units.put(id, unit = new Unit());
        return unit;
    }

    public synchronized void setHoldingCount(int unit, int count) {
        unit(unit).holding = java.util.Arrays.copyOf(unit(unit).holding, count);
    }

    public synchronized void setInputCount(int unit, int count) {
        unit(unit).input = java.util.Arrays.copyOf(unit(unit).input, count);
    }

    public synchronized void setHolding(int unit, int address, int value) {
        unit(unit).holding[address] = (short) value;
    }

    public synchronized void setInput(int unit, int address, int value) {
        unit(unit).input[address] = (short) value;
    }

    public synchronized short getHolding(int unit, int address) {
        return unit(unit).holding[address];
    }

    /** The four words the unit answers to an assert-address request (function 107, sub-code 13). */
    public synchronized void setAssertReply(int unit, short... words) {
        System.arraycopy(words, 0, unit(unit).assertReply, 0, Math.min(4, words.length));
    }

    /** Listens on 127.0.0.1:port (0 = any free port) and returns the port. */
    public synchronized int start(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        final ServerSocket listening = server;
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!listening.isClosed()) {
                    try {
                        final Socket client = listening.accept();
                        synchronized (ModbusController.this) {
                            clients.add(client);
                        }
                        Thread serving = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                serve(client);
                            }
                        }, "modbus-controller-client");
                        serving.setDaemon(true);
                        serving.start();
                    } catch (IOException closed) {
                        return;
                    }
                }
            }
        }, "modbus-controller");
        acceptor.setDaemon(true);
        acceptor.start();
        return server.getLocalPort();
    }

    public synchronized void stop() throws IOException {
        if (server != null) server.close();
        for (Socket client : clients) client.close();
        clients.clear();
    }

    private void serve(Socket client) {
        try (Socket socket = client) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            while (true) {
                byte[] header = new byte[7];
                in.readFully(header);
                int length = ((header[4] & 0xFF) << 8) | (header[5] & 0xFF);
                if (length < 2 || length > 254) return;
                byte[] pdu = new byte[length - 1];
                in.readFully(pdu);
                byte[] reply = answer(header[6] & 0xFF, pdu);
                if (reply == null) continue;
                byte[] frame = new byte[7 + reply.length];
                System.arraycopy(header, 0, frame, 0, 4);
                frame[4] = (byte) ((reply.length + 1) >> 8);
                frame[5] = (byte) (reply.length + 1);
                frame[6] = header[6];
                System.arraycopy(reply, 0, frame, 7, reply.length);
                out.write(frame);
                out.flush();
            }
        } catch (IOException closed) {
            // the master went away or stop() closed the socket
        }
    }

    /** The reply PDU (function code and data) to one request PDU, or null for a unit it does not hold. */
    synchronized byte[] answer(int unitId, byte[] pdu) {
        int function = pdu[0] & 0xFF;
        Unit unit = units.get(unitId);
        if (unit == null) return null;
        switch (function) {
            case 3:
            case 4: {
                if (pdu.length != 5) return exception(function, 3);
                short[] space = function == 3 ? unit.holding : unit.input;
                int start = word(pdu, 1), count = word(pdu, 3);
                if (count < 1 || count > 125) return exception(function, 3);
                if (start + count > space.length) return exception(function, 2);
                byte[] reply = new byte[2 + 2 * count];
                reply[0] = (byte) function;
                reply[1] = (byte) (2 * count);
                for (int i = 0; i < count; i++) put(reply, 2 + 2 * i, space[start + i]);
                return reply;
            }
            case 6: {
                if (pdu.length != 5) return exception(function, 3);
                int address = word(pdu, 1);
                if (address >= unit.holding.length) return exception(function, 2);
                unit.holding[address] = (short) word(pdu, 3);
                return pdu.clone();
            }
            case 16: {
                if (pdu.length < 6) return exception(function, 3);
                int start = word(pdu, 1), count = word(pdu, 3);
                if (count < 1 || count > 123 || (pdu[5] & 0xFF) != 2 * count || pdu.length != 6 + 2 * count)
                    return exception(function, 3);
                if (start + count > unit.holding.length) return exception(function, 2);
                for (int i = 0; i < count; i++) unit.holding[start + i] = (short) word(pdu, 6 + 2 * i);
                return new byte[]{(byte) function, pdu[1], pdu[2], pdu[3], pdu[4]};
            }
            case 7:
                return new byte[]{(byte) function, unit.status};
            case 107: {
                if (pdu.length != 2 || pdu[1] != 13) return exception(function, 1);
                byte[] reply = new byte[10];
                reply[0] = (byte) function;
                reply[1] = 13;
                for (int i = 0; i < 4; i++) put(reply, 2 + 2 * i, unit.assertReply[i]);
                return reply;
            }
            default:
                return exception(function, 1);
        }
    }

    private static byte[] exception(int function, int code) {
        return new byte[]{(byte) (function | 0x80), (byte) code};
    }

    private static int word(byte[] data, int at) {
        return ((data[at] & 0xFF) << 8) | (data[at + 1] & 0xFF);
    }

    private static void put(byte[] data, int at, short value) {
        data[at] = (byte) (value >> 8);
        data[at + 1] = (byte) value;
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: ModbusController PORT [unit=N] [hADDR=V] [iADDR=V] [hsize=N] [isize=N] [assert=W0,W1,W2,W3] [status=N] ...");
            System.exit(2);
        }
        ModbusController controller = fromArgs(java.util.Arrays.copyOfRange(args, 1, args.length));
        int port = controller.start(Integer.parseInt(args[0]));
        System.out.println("Modbus controller stand-in listening on 127.0.0.1:" + port);
        Thread.currentThread().join();
    }
}
