/*
 * Writes timestamped lines tagged with a category name to standard output. A global switch and
 * per-category flags are read from logger.properties when the class loads. The global switch is
 * outStream, which is either standard output or null; category flags sit in the shared properties
 * and can change at runtime. Each change bumps a shared counter, and each instance caches its flag
 * and rereads it only after the counter moves. Every print method returns silently when disabled
 * reports either switch off.
 */
package com.obdavan.util;

import java.io.FileInputStream;
import java.io.PrintStream;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Properties;

public class Logger
{
   static String banner = "Copyright (c) 2002-2003 Example Widgets Inc."; 
   static String ver = "$Revision: 1.1 $";

   Calendar calendar = new GregorianCalendar();
   private String categoryName;
   private int myCategoryId;
   private boolean categoryIsEnabled;
   /**
    * Change counter: each instance compares it with myCategoryId to tell whether its cached
    * categoryIsEnabled is stale.
    */
   private static int categoryId;
   private static PrintStream outStream;
   private static Properties properties = new Properties();

   static {
	   // A missing or unreadable file, or any exception here, leaves logging off; output needs
	   // logger.enable to read true, in any letter case.
	   try {
		   FileInputStream in = new FileInputStream("logger.properties");
		   try {
			   properties.load(in);
		   } finally {
			   // A failed close is ignored so properties already loaded still count.
			   try { in.close(); } catch (Exception ce) { /* ignore */ }
		   }
		   if(Boolean.valueOf(properties.getProperty("logger.enable")).booleanValue()) {
			   loggerEnable();
		   } else {
			   loggerDisable();
		   }
	   } catch (Exception e) {
   		   loggerDisable();
	   }
   }

   public static synchronized void loggerEnable() {
	   outStream = System.out;
   }

   public static synchronized void loggerDisable() {
	   outStream = null;
   }

   public static synchronized void categoryEnable(String category) {
	   try{
		   properties.put("logger.category."+category, "true");
		   // Bumping the counter makes every instance reload its flag on its next print, whatever
		   // category changed.
		   categoryId++;
	   }catch (Exception e) {
		   // ignore
	   }
   }

   public static synchronized void categoryDisable(String category) {
	   try{
		   properties.put("logger.category."+category, "false");
		   categoryId++;
	   }catch (Exception e) {
		   // ignore
	   }
   }

   public Logger(String category) {
	   categoryName = category;
	   // Starting one below the counter forces the first disabled call to load the flag; for
	   // example, a counter of 0 gives -1, which is a mismatch.
	   myCategoryId = categoryId - 1;
   }

   // Check for disabled logger
   private synchronized boolean disabled() {
	   if(outStream == null) {
		   return true;
	   }
	   if(myCategoryId != categoryId) {
		   myCategoryId = categoryId;
		   try{
			   // An absent or non-true property leaves the category off.
			   categoryIsEnabled = Boolean.valueOf(properties.getProperty("logger.category."+categoryName)).booleanValue();
		   }catch (Exception e) {
			   categoryIsEnabled = false;
		   }
	   }
	   return !categoryIsEnabled;
   }
	
   private synchronized void printHeader() {
	   calendar.setTime(new Date());
	   // Month is zero-based, hence the +1; no field is zero-padded, so minute 7 prints as 7.
	   outStream.print(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH) + "." +
    		calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND)+ "." + calendar.get(Calendar.MILLISECOND));
       outStream.print("[");
       outStream.print(categoryName);
       outStream.print("]: ");
   }

   public synchronized void println(String message) {
	   if(disabled()) return;
	   printHeader();
       outStream.println(message);
   }

   public synchronized void println(String message, int val) {
	   if(disabled()) return;
	   printHeader();
       outStream.print(message);
       outStream.print(": ");
       outStream.println(val);
   }
   
   public synchronized void println(String message, int val1, int val2) {
	   if(disabled()) return;
	   printHeader();
       outStream.print(message);
       outStream.print(": ");
       outStream.print(val1);
       outStream.print(", ");
       outStream.println(val2);
   }

   public synchronized void println(String message, int val1, int val2, int val3) {
	   if(disabled()) return;
	   printHeader();
       outStream.print(message);
       outStream.print(": ");
       outStream.print(val1);
       outStream.print(", ");
       outStream.print(val2);
       outStream.print(", ");
       outStream.println(val3);
   }

   public synchronized void println(String message, int val1, int val2, int val3, int val4) {
	   if(disabled()) return;
	   printHeader();
       outStream.print(message);
       outStream.print(": ");
       outStream.print(val1);
       outStream.print(", ");
       outStream.print(val2);
       outStream.print(", ");
       outStream.print(val3);
       outStream.print(", ");
       outStream.println(val4);
   }

   public synchronized void printHexDump(byte buffer[], int offset, int length) {
	   if(disabled()) return;
	   printHeader();
	   // No bounds check: if offset plus length runs past the buffer,
	   // ArrayIndexOutOfBoundsException is thrown after part of the line is printed.
	   for(int i = 0; i < length; i++) {
		   // toHexString gives one digit for 0 to 15, so the extra 0 keeps each byte two digits
		   // wide, e.g. 0x0A prints 0a; negative bytes mask to 0x80-0xFF, which are already two
		   // digits.
		   if(buffer[offset+i] >= 0x00 && buffer[offset+i] <= 0x0F) {
			   outStream.print("0");
		   }
		   outStream.print(Integer.toHexString(buffer[offset+i] & 0xFF));
		   outStream.print(" ");
	   }
	   outStream.println();
   }

   public synchronized void printAsciiDump(byte buffer[], int offset, int length) {
	   if(disabled()) return;
	   printHeader();
	   for(int i = 0; i < length; i++) {
		   if(buffer[offset+i] == '\r') {
			   outStream.print("<CR>");
		   } else if(buffer[offset+i] == '\n') {
			   outStream.print("<LF>");
		   } else if(Character.isISOControl((char)(buffer[offset+i] & 0xFF))) {
			   outStream.print(".");
		   } else {
			   outStream.print(String.valueOf((char)(buffer[offset+i] & 0xFF)));
		   }
	   }
	   outStream.println();
   }
   
   
}
