package com.obdavan.fieldtalk;

/**
 * ChecksumException is thrown by protocol implementations
 * that verify message checksums (e.g. ASCII).
 */
public class ChecksumException extends BusProtocolException
{
   /**
    * Counts only checksum failures; the parent constructor has already added this object to the
    * shared BusProtocolException count.
    */
   private static volatile long counter;

   public ChecksumException()
   {
      super();
      synchronized (ChecksumException.class) {
         counter++;
      }
   }

   /** returns total number of exception objects created */
   public static long getCounter(){ return counter; }

   /** resets the static exception counter */
   public static void resetCounter(){ counter = 0; }
}
