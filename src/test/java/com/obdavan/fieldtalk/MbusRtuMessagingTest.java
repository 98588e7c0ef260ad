package com.obdavan.fieldtalk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;

/** The Modbus RTU framing over a serial-like stream. */
public class MbusRtuMessagingTest {

    @Test(timeout = 10000, expected = ReplyTimeoutException.class)
    public void aReplyCutOffAfterOneByteIsAReplyTimeout() throws Exception {
        // The slave answers one byte, then the line stays silent (the port reports "nothing to read").
        InputStream oneByteThenSilence = new InputStream() {
            private boolean sent;

            @Override
            public int read() throws IOException {
                return read(new byte[1], 0, 1) == 1 ? 1 : -1;
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                if (!sent) {
                    sent = true;
                    b[off] = 1;
                    return 1;
                }
                throw new IOException("no characters to read");
            }
        };
        MbusRtuMessaging messaging = new MbusRtuMessaging(oneByteThenSilence, new ByteArrayOutputStream(), 200, 0, 1);
        messaging.transceiveMessage(1, 3, new byte[]{0, 0, 0, 1}, 4, new byte[3], 3);
    }
}
