/*
 * Implements MD5 as a java.security.MessageDigest engine that takes input one byte at a time. Each
 * byte is written into a 16-word block, and every 64th byte triggers transformBlock, which folds
 * the block into the four state words. engineDigest pads with 0x80, zeros and the 64-bit bit
 * count, runs the final block, serialises the state and calls engineReset so the object can be
 * reused. digestFile resets the state and streams a file through the same path.
 */
package com.talreren.security;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

public class MD5Digest extends MessageDigest implements Cloneable {
  /**
   * Current 64-byte block held as 16 words, with bytes packed most significant first;
   * transformBlock byte-swaps each word before use.
   */
  private final int[] block;
  /**
   * Total bytes fed since the last reset; its remainder mod 64 picks the next byte position in
   * block.
   */
  private long byteCount;
  /**
   * Running hash state, seeded by engineReset and added to after each block.
   */
  private int stateA, stateB, stateC, stateD;

  public MD5Digest() {
    super("MD5");

    block = new int[ 16 ];
    // Runs after block is allocated because engineReset clears that array.
    engineReset();
  }


  /**
   * Returns an independent copy through the private copy constructor, so the copy and the original
   * can be updated separately.
   */
  public Object clone() {
    MD5Digest copy = new MD5Digest( this );
    return copy;
  }


  /**
   * Calls the public constructor first to get a fresh block array, then overwrites the count,
   * state and block words with the source's values.
   */
  private MD5Digest(MD5Digest copy) {
    this();
    byteCount = copy.byteCount;

    stateA = copy.stateA;
    stateB = copy.stateB;
    stateC = copy.stateC;
    stateD = copy.stateD;

    System.arraycopy( copy.block, 0, block, 0, 16 );
  }


  /**
   * Sets the four seed words, a zero count and an empty block; called by the constructor, after
   * each engineDigest and at the start of digestFile.
   */
  public void engineReset() {
    byteCount = 0;
    stateA = 0x67452301;
    stateB = 0xefcdab89;
    stateC = 0x98badcfe;
    stateD = 0x10325476;

    for(int i = 0; i < 16; i++) {
      block[ i ] = 0;
    }
  }


  public void engineUpdate(byte b) {
    int bitOffset, shiftCount, wordOffset, wordValue;

    // bitOffset holds the byte position 0 to 63 within the block; with byteCount 5 it is 5,
    // wordOffset is 1 and shiftCount is (3 - 1) * 8 = 16, so the byte replaces bits 16 to 23 of
    // block[1].
    bitOffset = (int) ( byteCount % 64 );
    shiftCount = ( 3 - ( bitOffset % 4 ) ) * 8;
    wordOffset = bitOffset / 4;
    wordValue = block[ wordOffset ];
    // Clears the old eight bits before OR-ing in the new byte, because block words still hold data
    // from the previous block.
    wordValue = wordValue & ( ~( 0xff << shiftCount ) );
    wordValue = wordValue | ( ( b & 0x000000ff ) << shiftCount );

    block[ wordOffset ] = wordValue;

    byteCount += 1;
    // The count is incremented before the test, so the 64th byte of a block completes it and
    // transforms at once.
    if( ( byteCount % 64 ) == 0 ) {
      transformBlock();
    }
  }


  /**
   * The third argument acts as a count: it is added to start, so start 2 and end 3 feed bytes 2, 3
   * and 4. A negative count throws, and an index past the array throws from the array access.
   */
  public void engineUpdate(byte[] bytes, int start, int end) {
    int input;

    if ( end < 0 ) {
      throw new ArrayIndexOutOfBoundsException();
    }

    end += start;
    while ( start < end ) {
      input = bytes[ start++ ];
      engineUpdate( (byte) input );
    }
  }


  public void updateBytes(byte[] bytes) {
    engineUpdate( bytes, 0, bytes.length );
  }


  public byte[] engineDigest() {
    byte[] result;

    // Captured before padding, because the padding bytes also pass through engineUpdate and raise
    // byteCount.
    long fullLen = byteCount * 8;

    // Padding starts with a single 0x80 byte right after the data.
    engineUpdate( (byte) 0x80 );
    // Pads with zeros until 56 bytes of the current block are filled, wrapping through a transform
    // when needed. With 60 data bytes the marker sits at 60, zeros up to 63 trigger a transform,
    // then 56 more zeros fill the new block.
    while ( ( (int) ( byteCount % 64 ) ) != 56 ) {
      engineUpdate( (byte) 0x00 );
    }

    // Writes the low word of the bit count, then the high word. Both are swapped here because
    // transformBlock swaps every block word again, so the low word ends up first, as in the byte
    // stream.
    block[ 14 ] = swapBytes( (int) ( fullLen & 0x00000000ffffffff ) );
    block[ 15 ] = swapBytes( (int) ( ( fullLen >>> 32 ) & 0x00000000ffffffff ) );
    // Accounts for the eight length bytes written directly into block.
    byteCount += 8;
    transformBlock();

    // Swapping and then emitting each state word high byte first outputs it lowest byte first;
    // 0x01234567 is written as 67 45 23 01.
    stateA = swapBytes( stateA );
    stateB = swapBytes( stateB );
    stateC = swapBytes( stateC );
    stateD = swapBytes( stateD );
    result = new byte[] {
        (byte) ( stateA >>> 24 ), (byte) ( stateA >>> 16 ),
        (byte) ( stateA >>> 8 ), (byte) stateA,
        (byte) ( stateB >>> 24 ), (byte) ( stateB >>> 16 ),
        (byte) ( stateB >>> 8 ), (byte) stateB,
        (byte) ( stateC >>> 24 ), (byte) ( stateC >>> 16 ),
        (byte) ( stateC >>> 8 ), (byte) stateC,
        (byte) ( stateD >>> 24 ), (byte) ( stateD >>> 16 ),
        (byte) ( stateD >>> 8 ), (byte) stateD,
    };

    // Resets so the same object starts a new hash after returning this digest.
    engineReset();
    return result;
  }


  private int choose(int x, int y, int z) {
    return ( x & y ) | ( ( ~x ) & z );
  }


  /**
   * Takes bits of x where z is set and bits of y where z is clear.
   */
  private int majority(int x, int y, int z) {
    return ( x & z ) | ( y & ( ~z ) );
  }


  private int parity(int x, int y, int z) {
    return x ^ y ^ z;
  }


  /**
   * Mixing function used by the fourth round.
   */
  private int mixI(int x, int y, int z) {
    return y ^ ( x | ~z );
  }


  /**
   * Uses >>> so no sign bits enter. Every call here passes n between 4 and 23, so the shift 32 - n
   * stays in range.
   */
  private int rotateLeft(int x, int n) {
    return ( x << n ) | ( x >>> (32 - n) );
  }


  /**
   * Adds the mixing result, the message word and the constant to a, rotates by s and returns b
   * plus the result, which the caller stores back into the register passed as a. roundG, roundH
   * and roundI differ only in the mixing function.
   */
  private int roundF(int a, int b, int c, int d,
                      int x, int s, int t) {
    a += choose( b, c, d ) + x + t;
    a = rotateLeft( a, s );

    return b + a;
  }


  private int roundG(int a, int b, int c, int d,
                      int x, int s, int t) {
    a += majority( b, c, d ) + x + t;
    a = rotateLeft( a, s );

    return b + a;
  }


  private int roundH(int a, int b, int c, int d,
                      int x, int s, int t) {
    a += parity( b, c, d ) + x + t;
    a = rotateLeft( a, s );

    return b + a;
  }


  private int roundI(int a, int b, int c, int d,
                      int x, int s, int t) {
    a += mixI( b, c, d ) + x + t;
    a = rotateLeft( a, s );

    return b + a;
  }


  /**
   * Reverses byte order, so 0x11223344 becomes 0x44332211; the shifts use >>> so the sign bit is
   * not dragged into the result.
   */
  private int swapBytes(int x) {
    return ( ( 0x000000ff & x ) << 24 ) |
        ( ( x & 0x0000ff00 ) << 8 ) |
        ( ( ( x >>> 8 ) & 0x0000ff00) ) |
        ( x >>> 24 );
  }


  /**
   * Converts the block words into the byte order the rounds read, then runs four rounds of sixteen
   * steps on local copies of the state. The result is added into the state words, and block itself
   * is left unchanged.
   */
  private void transformBlock() {
    int[] words = new int[ 16 ];
    for (int i = 0; i < 16; i++) {
      words[ i ] = swapBytes( block[ i ] );
    }

    int a, b, c, d;
    a = stateA;
    b = stateB;
    c = stateC;
    d = stateD;

    /* round 1 */
    a = roundF( a, b, c, d, words[ 0 ], 7, 0xd76aa478 );
    d = roundF( d, a, b, c, words[ 1 ], 12, 0xe8c7b756 );
    c = roundF( c, d, a, b, words[ 2 ], 17, 0x242070db );
    b = roundF( b, c, d, a, words[ 3 ], 22, 0xc1bdceee );
    a = roundF( a, b, c, d, words[ 4 ], 7, 0xf57c0faf );
    d = roundF( d, a, b, c, words[ 5 ], 12, 0x4787c62a );
    c = roundF( c, d, a, b, words[ 6 ], 17, 0xa8304613 );
    b = roundF( b, c, d, a, words[ 7 ], 22, 0xfd469501 );
    a = roundF( a, b, c, d, words[ 8 ], 7, 0x698098d8 );
    d = roundF( d, a, b, c, words[ 9 ], 12, 0x8b44f7af );
    c = roundF( c, d, a, b, words[ 10 ], 17, 0xffff5bb1 );
    b = roundF( b, c, d, a, words[ 11 ], 22, 0x895cd7be );
    a = roundF( a, b, c, d, words[ 12 ], 7, 0x6b901122 );
    d = roundF( d, a, b, c, words[ 13 ], 12, 0xfd987193 );
    c = roundF( c, d, a, b, words[ 14 ], 17, 0xa679438e );
    b = roundF( b, c, d, a, words[ 15 ], 22, 0x49b40821 );

    /* round 2 */
    a = roundG( a, b, c, d, words[ 1 ], 5, 0xf61e2562 );
    d = roundG( d, a, b, c, words[ 6 ], 9, 0xc040b340 );
    c = roundG( c, d, a, b, words[ 11 ], 14, 0x265e5a51 );
    b = roundG( b, c, d, a, words[ 0 ], 20, 0xe9b6c7aa );
    a = roundG( a, b, c, d, words[ 5 ], 5, 0xd62f105d );
    d = roundG( d, a, b, c, words[ 10 ], 9, 0x02441453 );
    c = roundG( c, d, a, b, words[ 15 ], 14, 0xd8a1e681 );
    b = roundG( b, c, d, a, words[ 4 ], 20, 0xe7d3fbc8 );
    a = roundG( a, b, c, d, words[ 9 ], 5, 0x21e1cde6 );
    d = roundG( d, a, b, c, words[ 14 ], 9, 0xc33707d6 );
    c = roundG( c, d, a, b, words[ 3 ], 14, 0xf4d50d87 );
    b = roundG( b, c, d, a, words[ 8 ], 20, 0x455a14ed );
    a = roundG( a, b, c, d, words[ 13 ], 5, 0xa9e3e905 );
    d = roundG( d, a, b, c, words[ 2 ], 9, 0xfcefa3f8 );
    c = roundG( c, d, a, b, words[ 7 ], 14, 0x676f02d9 );
    b = roundG( b, c, d, a, words[ 12 ], 20, 0x8d2a4c8a );

    /* round 3 */
    a = roundH( a, b, c, d, words[ 5 ], 4, 0xfffa3942 );
    d = roundH( d, a, b, c, words[ 8 ], 11, 0x8771f681 );
    c = roundH( c, d, a, b, words[ 11 ], 16, 0x6d9d6122 );
    b = roundH( b, c, d, a, words[ 14 ], 23, 0xfde5380c );
    a = roundH( a, b, c, d, words[ 1 ], 4, 0xa4beea44 );
    d = roundH( d, a, b, c, words[ 4 ], 11, 0x4bdecfa9 );
    c = roundH( c, d, a, b, words[ 7 ], 16, 0xf6bb4b60 );
    b = roundH( b, c, d, a, words[ 10 ], 23, 0xbebfbc70 );
    a = roundH( a, b, c, d, words[ 13 ], 4, 0x289b7ec6 );
    d = roundH( d, a, b, c, words[ 0 ], 11, 0xeaa127fa );
    c = roundH( c, d, a, b, words[ 3 ], 16, 0xd4ef3085 );
    b = roundH( b, c, d, a, words[ 6 ], 23, 0x04881d05 );
    a = roundH( a, b, c, d, words[ 9 ], 4, 0xd9d4d039 );
    d = roundH( d, a, b, c, words[ 12 ], 11, 0xe6db99e5 );
    c = roundH( c, d, a, b, words[ 15 ], 16, 0x1fa27cf8 );
    b = roundH( b, c, d, a, words[ 2 ], 23, 0xc4ac5665 );

    /* round 4 */
    a = roundI( a, b, c, d, words[ 0 ], 6, 0xf4292244 );
    d = roundI( d, a, b, c, words[ 7 ], 10, 0x432aff97 );
    c = roundI( c, d, a, b, words[ 14 ], 15, 0xab9423a7 );
    b = roundI( b, c, d, a, words[ 5 ], 21, 0xfc93a039 );
    a = roundI( a, b, c, d, words[ 12 ], 6, 0x655b59c3 );
    d = roundI( d, a, b, c, words[ 3 ], 10, 0x8f0ccc92 );
    c = roundI( c, d, a, b, words[ 10 ], 15, 0xffeff47d );
    b = roundI( b, c, d, a, words[ 1 ], 21, 0x85845dd1 );
    a = roundI( a, b, c, d, words[ 8 ], 6, 0x6fa87e4f );
    d = roundI( d, a, b, c, words[ 15 ], 10, 0xfe2ce6e0 );
    c = roundI( c, d, a, b, words[ 6 ], 15, 0xa3014314 );
    b = roundI( b, c, d, a, words[ 13 ], 21, 0x4e0811a1 );
    a = roundI( a, b, c, d, words[ 4 ], 6, 0xf7537e82 );
    d = roundI( d, a, b, c, words[ 11 ], 10, 0xbd3af235 );
    c = roundI( c, d, a, b, words[ 2 ], 15, 0x2ad7d2bb );
    b = roundI( b, c, d, a, words[ 9 ], 21, 0xeb86d391 );

    // Adds this block's result to the running state, wrapping modulo 2^32 as Java int addition
    // does.
    stateA += a;
    stateB += b;
    stateC += c;
    stateD += d;
  }


  /**
   * Discards any bytes fed earlier, then streams the file in 2000-byte chunks plus a final shorter
   * read; a 4500-byte file gives two full chunks and a 500-byte tail. Returns null if the path
   * does not exist or any read throws; otherwise returns the finished digest, which also resets
   * the state.
   */
  public byte[] digestFile(String path) {
    File f1 = new File( path );
    if ( !f1.exists() ) {
      return null;
    }

    FileInputStream in = null;
    try {
      final int blockSize = 2000;

      int i;
      engineReset();

      in = new FileInputStream( f1 );
      DataInputStream input = new DataInputStream( in );

      for (i = 0; i < ( f1.length() / blockSize ); i++) {
        byte[] buffer = new byte[ blockSize ];
        input.readFully( buffer );

        updateBytes( buffer );
      }

      // Reads exactly the remaining bytes; when the file length is a multiple of 2000 this array
      // is empty and adds nothing.
      byte[] last = new byte[ (int) ( f1.length() % blockSize ) ];
      input.readFully( last );
      updateBytes( last );

      input.close();
    }
    catch(Exception e) {
      // Closes the stream on failure; an error from close is ignored, so null is still returned.
      if ( in != null ) {
        try {
          in.close();
        }
        catch(Exception ignored) {
        }
      }
      return null;
    }

    return engineDigest();
  }

}
