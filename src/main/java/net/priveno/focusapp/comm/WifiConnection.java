/*
 * Runs PriveNo_connection over Modbus TCP with up to 75 registers per request. setup stores the
 * host and sets port, retry count 5, timeout 2000 and poll delay 75, and it must run before
 * ensureOpen uses that host.
 */
package net.priveno.focusapp.comm;

import com.obdavan.fieldtalk.MbusTcpMasterProtocol;

import java.io.IOException;
import java.net.ConnectException;

public class WifiConnection extends PriveNo_connection
{
    protected static final int WIFI_MODBUS_MAX_DATA_SIZE= 75;// The max number of registers to perform r/w operation
    private String host;
    private final MbusTcpMasterProtocol mbusTCP_I;

    public WifiConnection()
    {
        super(WIFI_MODBUS_MAX_DATA_SIZE);
        this.mbusTCP_I = new MbusTcpMasterProtocol();
        this.mbusMasterFuncts = mbusTCP_I;
    }

    public void setup(String address, int port)
    {
        this.mbusTCP_I.setPort(port);
        this.mbusTCP_I.setRetryCnt(5);
        this.mbusTCP_I.setTimeout(2000);
        this.mbusTCP_I.setPollDelay(75);
        this.host = address;
    }

    @Override
    public void ensureOpen() throws IOException
    {

        // A refused connection is tried once more after a 500 ms pause; a second failure
        // propagates, and an interrupt during the pause is ignored.
        try
        {
            if (!this.mbusTCP_I.isOpen())
            {
                this.mbusTCP_I.openProtocol(host);
            }
        }

        catch (ConnectException e)
        {
            try
            {
                Thread.sleep(500);
            }
            catch (InterruptedException e1) {}
            this.mbusTCP_I.openProtocol(host);
        }
    }

    @Override
    public void onDisconnectAtNulling()
    {
        try
        {
            mbusTCP_I.closeProtocol();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
}
