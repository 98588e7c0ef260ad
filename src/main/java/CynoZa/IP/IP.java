/*
 * Immutable holder of four integer octets, rendered either as dotted text or as a new four-element
 * int array; no range check is made on the values.
 */
package CynoZa.IP;

import java.io.Serializable;

public class IP implements Serializable {
    public final int i1,i2,i3,i4;

    public IP(int octet1, int octet2, int octet3, int octet4) {
        this.i1 = octet1;
        this.i2 = octet2;
        this.i3 = octet3;
        this.i4 = octet4;
    }

    public String getIpString(){
        return i1+"."+i2+"."+i3+"."+i4;
    }

    public int[] getIntArray(){
        return new int[]{i1,i2,i3,i4};
    }
}
