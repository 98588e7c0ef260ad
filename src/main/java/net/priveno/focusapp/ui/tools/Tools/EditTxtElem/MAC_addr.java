package net.priveno.focusapp.ui.tools.Tools.EditTxtElem;

import CynoZa.MacAddressHelper;

import Helpers.SimpleAccess;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A serializable six-byte MAC address. It is built from six integer accessors or copied from a
 * byte array, and it exposes per-byte, copied and widened views.
 */
public class MAC_addr implements Serializable {

	private final byte[] val = new byte[6];

	public MAC_addr(){}

	public MAC_addr(SimpleAccess<Integer>[] tb_entries){
		this();
		for( int i =0; i < 6; i++ )
			val[i] = (byte) (tb_entries[i].read() & 0xFF);
	}
	
	public MAC_addr(byte[] val){
		this();
		// Only the first six bytes are copied. A shorter array makes arraycopy throw
		// IndexOutOfBoundsException.
		System.arraycopy(val, 0, this.val, 0, 6);
	}
	
	public String toString(){
		return MacAddressHelper.readMacAddressForByteArray(true, val);
	}

	public byte get(int i){
		return val[i];
	}
	
	/**
	 * The caller gets a fresh array, so editing it leaves this address unchanged.
	 */
	public byte[] getNewCopy(){
		byte[] copy = new byte[6];
		System.arraycopy(val, 0, copy, 0, 6);
		return copy;
	}
	
	public ArrayList<Long> toArrayList(){
		ArrayList<Long> l = new ArrayList<Long>();
		for( byte v : val )
			l.add((long) v);
		return l;
	}
	
	public Long[] toArray(){
		Long[] l = new Long[6];
		for( int i = 0; i < 6; i++ )
			l[i] = (long) val[i];
		return l;
	}
}
