package com.obdavan.fieldtalk;

/**
 * Helper class to perform conversions between 16-bit integer registers
 * (e.g. Modbus) and other types (32-bit integer, float).
 */
class Converter
{
   /**
    * These are values for the constructor's swap flag, so BIG_ENDIAN is false: no word swap.
    */
   public static final boolean BIG_ENDIAN    = false;
   public static final boolean LITTLE_ENDIAN = true;

   static String banner =
   "Copyright (c) 2002-2003 Example Devices Inc.";
   static String ver = "$Revision: 1.1 $";

   protected int loIdx;
   protected int hiIdx;

   /**
    * Converter constructor.
    * @param swap true=Little endian (least significant word first),
    *             false=big endian (most significant word first) order.
    */
   public Converter( boolean swap)
   {
      // With swap the low word goes to the lower index: 0x12345678 becomes {0x5678, 0x1234};
      // without it, {0x1234, 0x5678}.
      if( swap)
      {  // Intel byte order - swap necessary
         loIdx = 0;
         hiIdx = 1;
      }
      else
      {  // network byte order - no swap
         loIdx = 1;
         hiIdx = 0;
      }
   }


   /** convert array of 32-bit floats to array of 16-bit integers     */
   public void floatsToShorts( float floatArr[], short shortArr[] )
   {
      // Exactly two shorts per value are needed; any other size throws before anything is written.
      if( shortArr.length != 2 * floatArr.length )
         throw new ArrayStoreException(
         "shortArr must be twice the size of floatArr" );


      int k = 0;
      for( int i = 0; i < floatArr.length; i++ )
      {
         // use Float class to access IEEE 754 bit
         // representation of float value.
         int intVal = Float.floatToIntBits(floatArr[i]);

         shortArr[k +loIdx]= (short) (intVal & 0x0000FFFF);      // low word
         shortArr[k +hiIdx]= (short) ((intVal >>16) & 0x0000FFFF); // high word

         k += 2;
      }
   }

   /** convert array of 32-bit integers to array of 16-bit integers     */
   public void intsToShorts( int intArr[], short shortArr[] )
   {
      if( shortArr.length != 2 * intArr.length)
         throw new ArrayStoreException(
         "shortArr must be double the size of intArr" );

      int k = 0;
      for(int i = 0; i < intArr.length; i++ )
      {
         int intVal = intArr[i];

         shortArr[k+ loIdx ]= (short) (intVal & 0x0000FFFF);      // low word
         shortArr[k+ hiIdx ]= (short) ((intVal >>16) & 0x0000FFFF); // high word

         k += 2;
      }
   }

   /** convert array of 16-bit integers to array of 32-bit integers     */
   public void shortsToInts( short[] shortArr, /*OUT*/int[] intArr )
   {
      if( shortArr.length != 2 * intArr.length)
         throw new ArrayStoreException(
         "shortArr must be double the size of intArr" );

      int k = 0;
      for( int i = 0; i < intArr.length; i++ )
      {
         // The low word is masked so its sign bits do not cover the high word: big-endian {0x1234,
         // (short)0xFFFF} gives 0x1234FFFF, not -1.
         intArr[i] = ( shortArr[k+loIdx] & 0xffff) | ( shortArr[k+hiIdx] << 16);

         k += 2;
      }
   }

   /** convert array of 16-bit integers to array of 32-bit floats     */
   public void shortsToFloats( short[] shortArr, /*OUT*/float[] floatArr )
   {
      if( shortArr.length != 2 * floatArr.length)
         throw new ArrayStoreException(
         "shortArr must be double the size of floatArr" );

      int k = 0;
      for( int i = 0; i < floatArr.length; i++ )
      {
         // Joins the words as shortsToInts does, then reads the bits as an IEEE 754 float.
         floatArr[i] = Float.intBitsToFloat(
            ( shortArr[k+loIdx] & 0xffff) | ( shortArr[k+hiIdx] << 16)
            );

         k += 2;
      }
   }
}
