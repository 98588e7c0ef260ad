package net.priveno.focusapp.ui.tools.Tools.EditTxtElem;

import java.io.Serializable;

/**
 * Holds a size split into GB, MB and KB, with KB as the base unit. It converts between the split
 * form and a single long, and formats the size as text. The extract methods invert getLongVal when
 * mb and kb are below 1024.
 */
public class SIZE_GB_MB_KB implements Serializable{
	/*
	One GigaByte (GB) = 1024 Megabytes
		
	One Megabyte (MB) = 1024 Kilobytes
		
	Sizes are held in Kilobytes
	*/
	static final long GB_mult = 1024*1024;
	static final long MB_mult = 1024;

	final int gb;
	final int mb;
	final int kb;

	public SIZE_GB_MB_KB(int gb, int mb, int kb) {
		this.gb = gb;
		this.mb = mb;
		this.kb = kb;
	}

	public long getLongVal(){
		// GB_mult and MB_mult are long, so the multiplication happens in long and does not
		// overflow int. Example: (1, 2, 3) gives 1048576 + 2048 + 3 = 1050627.
		return gb*GB_mult + mb*MB_mult + kb;

	}

	/**
	 * Output shows at most the two largest units. Example: (1, 0, 5) gives "1 GB " with a trailing
	 * space, because KB is dropped when GB is above 0. (0, 2, 3) gives "2 MB 3 KB", and (0, 0, 0)
	 * gives "0 KB".
	 */
	public static String getStringWithVal(long size_gb, long size_mb, long size_kb) {
		String res;
		if( size_gb > 0 ) {
			res = size_gb+" GB ";
			if( size_mb > 0 )
				res  += size_mb + " MB";
		}
		else if( size_mb > 0 ) {
			res = size_mb+" MB ";
			if( size_kb > 0 )
				res  += size_kb + " KB";
		}
		else
			res = size_kb+" KB";
		return res;
	}

	public static int extractGB(long size) {
		return (int) (size / GB_mult);
	}

	public static int extractMB(long size) {
		// Example: 1050627 % 1048576 = 2051, and 2051 / 1024 = 2.
		return (int) (size % GB_mult / MB_mult);
	}
	public static int extractKB(long size) {
		return (int) ( size % MB_mult);
	}
	
	public static String getStringWithVal(long size){
		return getStringWithVal(extractGB(size), extractMB(size), extractKB(size) );
	}
}
