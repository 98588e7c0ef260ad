/*
 * Parses host strings of the form "host:port". Port 502 is the fallback whenever no port can be
 * read. IpWriter splits one such string across separate writers for the port, a numeric IP, a DNS
 * name and a flag that tells which kind was given.
 */
package CynoZa;

import CynoZa.IP.IP;

import Helpers.SimpleWriter;

public class IpHelper {
    /**
     * Only needs a dot between two parts: "example.com" passes and "localhost" fails. split drops
     * trailing empties, so "a." fails while ".a" passes.
     */
    public static boolean isValidDns(String dns) {
        if (dns == null || dns.isEmpty())
            return false;
        if (dns.contains(" "))
            return false;

        String[] domains = dns.split("\\.");
        return domains.length >= 2;
    }

    public static int extractPort(String hostname_withPort) {
        if (hostname_withPort == null)
            return 502;
        return extractPort(hostname_withPort.split(":"));
    }

    public static String extractIpWithoutPort(String ip_withPort) {
        if (ip_withPort == null)
            return null;

        if (!ip_withPort.contains(":"))
            return ip_withPort;

        String[] arr = ip_withPort.split(":");
        return arr[0];
    }

    private static int extractPort(String[] hostname_withPort) {
        try {
            return Integer.parseInt(hostname_withPort[1]);
        } catch (Exception e) {
        }

        return 502;
    }

    public static class IpWriter implements SimpleWriter<String> {
        private final SimpleWriter<String> dnsSrc;
        private final SimpleWriter<IP> numericSrc;
        private final SimpleWriter<Integer> portSrc;
        private final SimpleWriter<Boolean> isDnsWriter;

        public IpWriter(SimpleWriter<String> dnsSrc,
                        SimpleWriter<IP> numericSrc,
                        SimpleWriter<Integer> portSrc,
                        SimpleWriter<Boolean> isDnsWriter) {
            this.dnsSrc = dnsSrc;
            this.numericSrc = numericSrc;
            this.portSrc = portSrc;
            this.isDnsWriter = isDnsWriter;
        }

        @Override
        public void write(String ip_withPort) {
            if (ip_withPort == null)
                ip_withPort = "";

            // The port is written first on every call: null, "" and ":" all give 502, and ":"
            // splits to an empty array, which is why ip can be null.
            String[] ip_arr = ip_withPort.split(":");
            String ip = ip_arr.length == 0 ? null : ip_arr[0];

            int port = IpHelper.extractPort(ip_arr);
            portSrc.write(port);

            if (ip == null)
                ip = "";

            String[] numeric = ip.split("\\.");
            IP numericResult = null;
            // Needs four dot-separated integers and reads only the first four; any parse or IP
            // exception leaves numericResult null, so "myhost" goes down the DNS path.
            try {
                numericResult = new IP(Integer.parseInt(numeric[0]), Integer.parseInt(numeric[1]), Integer.parseInt(numeric[2]), Integer.parseInt(numeric[3]));
            } catch (Exception e) {
            }

            if (numericResult == null) {
                // An empty host writes isDns false and writes neither a name nor an IP.
                boolean isDns = !ip.isEmpty();
                isDnsWriter.write(isDns);
                if (isDns)
                    dnsSrc.write(ip);

            } else {
                isDnsWriter.write(false);
                numericSrc.write(numericResult);
            }
        }
    }
}
