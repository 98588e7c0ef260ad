package com.obdavan.fieldtalk;

/**
 * Version information.
 */

class Version {
	/** The version number of this release. */
	final static String packageVersion = "7";

	static {
		// Runs once, when Version is initialized. Reading packageVersion alone does not trigger
		// it, because it is a compile-time constant.
		System.out.println("FieldTalk(tm) " + packageVersion);
		System.out.print("Copyright (c) 2002-2004 Sample Vendor Corp, ");
		System.out.println("Australia.\nAll rights reserved. <www.vendor.example>");
	}

	/**
	 * @return The version string.
	 */
	public static String getPackageVersion() {
		return packageVersion;
	}
}
