package com.obdavan.fieldtalk;

/**
 * EvaluationExpiredException signals that the evaluation period has expired.
 */

public class EvaluationExpiredException extends BusProtocolException
{
   /**
    * Counts this type alone; the parent constructor also adds to the shared BusProtocolException
    * count.
    */
   private static volatile long counter;

   public EvaluationExpiredException()
   {
      super();
      counter++;
   }


   /** returns total number of exception objects created */
   public static long getCounter(){ return counter; }

   /** resets the static exception counter */
   public static void resetCounter(){ counter = 0; }
}
