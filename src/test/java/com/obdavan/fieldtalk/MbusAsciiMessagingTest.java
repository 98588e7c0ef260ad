package com.obdavan.fieldtalk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;

/** The Modbus ASCII framing over a serial-like stream. */
public class MbusAsciiMessagingTest {

    @Test(timeout = 10000, expected = IOException.class)
    public void aPortThatKeepsFailingEndsTheCallAfterTheTimeout() throws Exception {
        // The port fails every read, e.g. once the adapter has been unplugged.
        InputStream failingPort = new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("port gone");
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                throw new IOException("port gone");
            }
        };
        MbusAsciiMessaging messaging = new MbusAsciiMessaging(failingPort, new ByteArrayOutputStream(), 200, 0);
        messaging.transceiveMessage(1, 3, new byte[]{0, 0, 0, 1}, 4, new byte[2], 2);
    }
}
