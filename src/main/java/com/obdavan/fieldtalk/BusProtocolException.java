package com.obdavan.fieldtalk;

import com.obdavan.util.Logger;

import java.io.IOException;

/**
 * Root class for all protocol exceptions.
 */
public class BusProtocolException extends IOException
{
  /**
   * Every constructor counts the new object and logs its text, so subclass instances are counted
   * here as well.
   */
  private static volatile long counter;

  protected Logger logger = new Logger("EXCP");

  public BusProtocolException()
  {
    super();
    incrementCounter();
    logger.println( toString());
  }

  public BusProtocolException(Exception e)
  {
    super(e);
    incrementCounter();
    logger.println( toString());
  }

  public BusProtocolException(String s)
  {
    super(s);
    incrementCounter();
    logger.println( toString());
  }

  /** returns total number of exception objects created */
  public static long getCounter(){ return counter; }

  /** resets the static exception counter */
  public static void resetCounter(){ counter = 0; }

  private static synchronized void incrementCounter(){ counter++; }
}
