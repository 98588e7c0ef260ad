/*
 * Builds the serial port settings page, with one block per port holding baud rate, parity and stop
 * bit dropdowns. The register indices for each setting come from Wiz.INDEX_FETCHER as per-device
 * arrays indexed by port number, with 0 for the first port and 1 for the second. Thermostat
 * devices get only the first port's block. The class extends the raw ConfigPage_V2 type, so dev is
 * not narrowed to one device model here.
 */
package net.priveno.focusapp.ui.pages.HP;

import Helpers.S;

import net.priveno.focusapp.R;
import net.priveno.focusapp.informer.Wiz;
import net.priveno.focusapp.model.Thermostat;
import net.priveno.focusapp.ui.pages.Templates.ConfigPage_V2;

//########################################################################################################################################################
public class ComPorts_shared extends ConfigPage_V2
//########################################################################################################################################################
{


    //--------------------------------------------------------------------------------------------------------------------------------------------------------
    public ComPorts_shared( Object[] params )
    //--------------------------------------------------------------------------------------------------------------------------------------------------------
    {
        super(params);
    }

    //--------------------------------------------------------------------------------------------------------------------------------------------------------
    @Override
    protected void onPopulateProList()
    //--------------------------------------------------------------------------------------------------------------------------------------------------------
    {
        // Position i here names port i in the loop below, so it must stay aligned with the index
        // arrays.
        int titles[] = new int[] { R.string.port1net, R.string.port2Int };

        // Each array is read at index 0 and, unless dev is a Thermostat, at index 1, so for other
        // devices it needs at least two entries.
        int[]  INDEXes_baudRate     = Wiz.INDEX_FETCHER.INDEX_BaudRate(dev);
        int[]  INDEXes_parity       = Wiz.INDEX_FETCHER.INDEX_Parity(dev);
        int[]  INDEXes_stopBits     = Wiz.INDEX_FETCHER.INDEX_StopBits(dev);

        // Baud rates and stop bits are fixed, untranslated text. Parity labels are string
        // resources formatted with S.F.C1.
        String baudRates[]  = { "9600", "19200", "38400", "57600", "76800", "115200" };
        String parities[]   = { S.getString(R.string.none__masculine, S.F.C1), S.getString(R.string.odd, S.F.C1), S.getString(R.string.even, S.F.C1) };
        String stopBits[]   = { "1", "2" };

        // s is fixed at 2, which matches the two titles and the two ports.
        for( int i = 0, s = 2; i < s; i++ )
        {
            // For a Thermostat the loop stops before i = 1, so the second block is never added and
            // no entry at index 1 is read.
            if (i == 1
                    && dev instanceof Thermostat)
                break;

            // addChild returns the new block title, which lets the three dropdowns be chained onto
            // it.
            mainNode.addChild(new H_blockTitle(titles[i])).addChildren_ns

                    (new H_configDDL(R.string.baudRate, INDEXes_baudRate[i], baudRates),
                     new H_configDDL(R.string.parity, INDEXes_parity[i], parities),
                     new H_configDDL(R.string.stopBits, INDEXes_stopBits[i], stopBits));
        }
    }

    //--------------------------------------------------------------------------------------------------------------------------------------------------------
    @Override
    protected String onGetPageSubtitle()
    //--------------------------------------------------------------------------------------------------------------------------------------------------------
    {
        return getPageTitleString(R.string.comPortsConfiguration);
    }
}
