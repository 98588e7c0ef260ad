/*
 * Builds the com-port settings page of a FlexIO device. For each of two serial ports it adds a
 * titled block with selectors for baud rate, parity and stop bits. Each selector is bound to that
 * port's entry in INDEX_BaudRate, INDEX_Parity or INDEX_StopBits. onSaveData is empty, so this
 * page adds no save step of its own.
 */
package net.priveno.focusapp.ui.pages.FLEX;

import Helpers.S;
import Helpers.SimpleHolder;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.FLEX_IO;
import net.priveno.focusapp.registersManagement.ConfigProperty;
import net.priveno.focusapp.ui.pages.Templates.ConfigPage_V2;
import net.priveno.focusapp.ui.tools.ProList.H_multSel;
import net.priveno.focusapp.ui.tools.ProList.H_node;
import net.priveno.focusapp.ui.tools.ProList.H_title;

/** FlexIO config page: ComPorts.*/
public class Flex_comPorts extends ConfigPage_V2<FLEX_IO> {

    public Flex_comPorts(Object[] passedParams) {
        super(passedParams);
    }

    @Override
    protected void onSaveData(SimpleHolder<Boolean> saveResultHolder) {
        //Nothing to save
    }

    @Override
    protected void onPopulateProList() {
        // The position of each name matches the loop index i: entry 0 titles the first port block,
        // entry 1 the second.
        final String[] comPortNames = new String[]{
                S.getString(R.string.port1net,S.F.C1),
                S.getString(R.string.port2rj45,S.F.C1)
        };

        // The fixed bound of 2 matches comPortNames, and each per-port index array is read at
        // positions 0 and 1.
        for (int i=0; i <2; i++) {
            H_node serialConnectBlock;

            serialConnectBlock = mainNode.addChild(new H_title(comPortNames[i]));

            ConfigProperty configProperty;
            String[] values;

            //Baud rate:
            configProperty = dev.getConfigProperty(dev.INDEX_BaudRate[i]);
            // Baud rates are listed in ascending order, and this order is the order of the options
            // the selector is given.
            values = new String[]{
                String.valueOf(9600),
                String.valueOf(19200),
                String.valueOf(38400),
                String.valueOf(57600),
                String.valueOf(76800),
                String.valueOf(115200)
            };
            // The selector is given a plain string array here, whereas Flex_editDisplay passes a
            // map keyed by value for its icon slots.
            serialConnectBlock.addChild(
                    new H_multSel(
                            S.getString(R.string.baudRate,S.F.C1),
                            configProperty,
                            values
                    )
            );

            // Parity options are given in the order none, odd, even.
            configProperty = dev.getConfigProperty(dev.INDEX_Parity[i]);
            serialConnectBlock.addChild(
                    new H_multSel(
                            S.getString(R.string.parity,S.F.C1),
                            configProperty,
                            new String[]{
                                S.getString(R.string.none__masculine,S.F.C1),
                                S.getString(R.string.odd,S.F.C1),
                                S.getString(R.string.even,S.F.C1)
                            }
                    )
            );

            // The values variable is reused for the stop-bit choices 1 and 2.
            configProperty = dev.getConfigProperty(dev.INDEX_StopBits[i]);
            values = new String[]{
                String.valueOf(1),
                String.valueOf(2)
            };
            serialConnectBlock.addChild(
                    new H_multSel(
                            S.getString(R.string.stopBits,S.F.C1),
                            configProperty,
                            values
                    )
            );
        }
    }

    @Override
    protected String onGetPageSubtitle() {
        return S.getString(R.string.comPorts,S.F.C1);
    }
}
