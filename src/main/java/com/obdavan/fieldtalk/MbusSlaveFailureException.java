package com.obdavan.fieldtalk;

//!
//! define the FieldTalk exception for when a Modbus slave reports a slave device failure.
//!
public class MbusSlaveFailureException extends MbusResponseException
{
    /**
     * Counts every construction in this JVM, including those for exception code 4 in
     * MbusRtuMessaging.
     */
    private volatile static long counter = 0;
    
    public MbusSlaveFailureException()
        {
            synchronized (MbusSlaveFailureException.class)
            {
                counter++;
            }
        }
    /**
     * Returns the counter value.
     *
     * @return  Value of counter.
     */
    public static long
        getCounter() 
        { return counter; }
  /**
   * Reset the counter value.
   */
    public static void
        resetCounter() 
        { counter = 0; }

}
