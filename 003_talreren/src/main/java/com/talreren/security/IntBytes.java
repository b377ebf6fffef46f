/*
 * Holds four bytes as a big-endian int and converts between the int value, the whole array and
 * single bytes. The stored array is never handed out, as getBytes returns a copy.
 */
package com.talreren.security;

class IntBytes {
   private byte[] bytes;

   public IntBytes() {
     super();

     bytes = new byte[ 4 ];
   }


   /**
    * 0x12345678 is stored as 12 34 56 78, with the most significant byte at index 0.
    */
   public void setInt(int value) {
     bytes[3] = (byte) (value & 0x000000FF);
     bytes[2] = (byte) ((value & 0x0000FF00) >>> 8);
     bytes[1] = (byte) ((value & 0x00FF0000) >>> 16);
     bytes[0] = (byte) ((value & 0xFF000000) >>> 24);
   }


   public void setBytes(byte[] value) {
     int i;

     assert value != null && value.length == 4;

     for (i = 0; i < bytes.length; i++) {
       bytes[ i ] = value[ i ];
     }
   }


   public void setByte(int index, byte value) {
     assert index >= 0 && index <= 3;
     bytes[ index ] = value;
   }


   /**
    * Masks each byte with 0xFF so a negative byte does not fill the higher bits with ones when
    * OR-ed in.
    */
   public int getInt() {
     int result = 0;

     result |= bytes[0] & 0xFF;
     result <<= 8;

     result |= bytes[1] & 0xFF;
     result <<= 8;

     result |= bytes[2] & 0xFF;
     result <<= 8;

     result |= bytes[3] & 0xFF;

     return result;
   }


   public byte[] getBytes() {
     byte[] result = new byte[ 4 ];

     for (int i = 0; i < result.length; i++) {
       result[i] = bytes[i];
     }

     return result;
   }


   public byte getByte(int index) {
     return bytes[ index ];
   }
}
