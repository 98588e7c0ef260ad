/*
 * Checks how IpHelper reads a "host[:port]" setting. IpWriter.write hands the port, a DNS flag and
 * the address to its consumers. Static helpers pull out the port, strip the port, or validate a
 * host name.
 */
package CynoZa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import CynoZa.IP.IP;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

/** The connection setting "host[:port]" that the Wi-Fi connection reads its controller address from. */
public class IpHelperTest {

    @Test
    public void ipSettingSplitsIntoNumericAddressAndPort() {
        // Every consumer appends to one list, so the list index shows the order of the writes:
        // port first, then the DNS flag, then the address.
        List<Object> written = new ArrayList<>();
        new IpHelper.IpWriter(written::add, written::add, written::add, written::add).write("127.0.0.1:1502");
        assertEquals(1502, written.get(0));
        assertEquals(false, written.get(1));
        IP ip = (IP) written.get(2);
        assertEquals("127.0.0.1", ip.getIpString());
    }

    @Test
    public void hostNameIsKeptAsDnsAndPortDefaultsTo502() {
        List<Object> written = new ArrayList<>();
        new IpHelper.IpWriter(written::add, written::add, written::add, written::add).write("localhost");
        assertEquals(502, written.get(0));
        assertEquals(true, written.get(1));
        assertEquals("localhost", written.get(2));
        // A port that is not a number falls back to 502, the same port a bare host name gets.
        assertEquals(502, IpHelper.extractPort("127.0.0.1:x"));
        assertEquals("127.0.0.1", IpHelper.extractIpWithoutPort("127.0.0.1:1502"));
        assertTrue(IpHelper.isValidDns("controller.local"));
        assertFalse(IpHelper.isValidDns("bad host"));
    }
}
