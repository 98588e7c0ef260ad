package com.obdavan.fieldtalk;

/**
 * InvalidReplyException is thrown by protocol implementations
 * that verify raw reply data.
 */

public class InvalidReplyException extends BusProtocolException
{
   /**
    * Only reply-check failures are counted here; the inherited constructor counts them in
    * BusProtocolException too.
    */
   private static volatile long counter;

   public InvalidReplyException()
   {
      super();
      synchronized (InvalidReplyException.class) {
         counter++;
      }
   }


   /** returns total number of exception objects created */
   public static long getCounter(){ return counter; }

   /** resets the static exception counter */
   public static void resetCounter(){ counter = 0; }
}
