/*
 * Computes a 16-byte digest of a byte array or a whole file with a three-round block function over
 * four 32-bit registers. digest seeds the registers and feeds 64-byte blocks through
 * transformBlock while more than 64 bytes remain. It then pads the tail with a 0x80 marker, zeros
 * and the 32-bit bit count, and writes the registers out lowest byte first. The registers and the
 * words array are static fields shared by every call, so one digest run must finish before another
 * starts. digestFile reads the whole file into memory and hands it to digest.
 */
package com.talreren.security;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

public class HashUtil {
	/**
	 * Running hash registers, seeded at the start of digest and updated by every transformBlock.
	 */
	private static int regA, regB, regC, regD;

	/**
	 * Message words of the block being transformed; filled by transformBlock and read by the step
	 * functions.
	 */
	private static int[] words;
	static {
		words = new int[16];
	}

	private static int choose(int a, int b, int c) {
		return (a & b) | (~a & c);
	}

	private static int majority(int a, int b, int c) {
		return (a & b) | (a & c) | (b & c);
	}

	private static int parity(int a, int b, int c) {
		return a ^ b ^ c;
	}

	/**
	 * Java's >> copies the sign bit, so the tail is masked to its low times bits; for times 3 the
	 * mask is 0x7fffffff >> 28 = 7, keeping only the three bits moved down from the top.
	 */
	private static int rotateLeft(int arg, int times) {
		if (times == 0) {
			return arg;
		}

		int head = (arg << times) & 0xffffffff;
		int tail = (arg >> (32 - times)) & (0x7fffffff >> (31 - times));
		return head | tail;
	}

	/**
	 * First-round step: adds the choose result and one message word to a, with no round constant,
	 * and returns it rotated left by step.
	 */
	private static int stepOne(int a, int b, int c, int d,
							   int wordIndex, int step) {
		a += choose(b, c, d) + words[ wordIndex ];

		return rotateLeft( a, step );
	}


	/**
	 * Second-round step: like stepOne but mixes with majority and adds a fixed round constant.
	 */
	private static int stepTwo(int a, int b, int c, int d,
							   int wordIndex, int step) {
		final int round2 = 0x5a827999;
		a += majority(b, c, d) + words[ wordIndex ] + round2;

		return rotateLeft( a, step );
	}

	/**
	 * Third-round step: mixes with parity and adds its own fixed round constant.
	 */
	private static int stepThree(int a, int b, int c, int d,
								 int wordIndex, int step) {
		final int round2 = 0x6ed9eba1;

		a += parity(b, c, d) + words[ wordIndex ] + round2;
        return rotateLeft( a, step );
	}

	/**
	 * Copies the 16 input words into the static words array, runs 48 steps and adds the saved
	 * register values back in. Registers rotate A, D, C, B within each group of four steps, and
	 * each step reads the value the previous step just wrote, so the step order matters.
	 */
	private static void transformBlock(int[] buff) {
		int i;
		for(i = 0; i < 16; i++) {
		    words[ i ] = buff[ i ];
		}

		int prevA, prevB, prevC, prevD;

		// Saved so the block result can be added onto the registers' values from before this
		// block.
		prevA = regA;
		prevB = regB;
		prevC = regC;
		prevD = regD;

		regA = stepOne( regA, regB, regC, regD,  0,  3 );
		regD = stepOne( regD, regA, regB, regC,  1,  7 );
		regC = stepOne( regC, regD, regA, regB,  2, 11 );
		regB = stepOne( regB, regC, regD, regA,  3, 19 );
        regA = stepOne( regA, regB, regC, regD,  4,  3 );
        regD = stepOne( regD, regA, regB, regC,  5,  7 );
        regC = stepOne( regC, regD, regA, regB,  6, 11 );
        regB = stepOne( regB, regC, regD, regA,  7, 19 );
        regA = stepOne( regA, regB, regC, regD,  8,  3 );
        regD = stepOne( regD, regA, regB, regC,  9,  7 );
        regC = stepOne( regC, regD, regA, regB, 10, 11 );
        regB = stepOne( regB, regC, regD, regA, 11, 19 );
        regA = stepOne( regA, regB, regC, regD, 12,  3 );
        regD = stepOne( regD, regA, regB, regC, 13,  7 );
        regC = stepOne( regC, regD, regA, regB, 14, 11 );
        regB = stepOne( regB, regC, regD, regA, 15, 19 );

        // Second round reads the words in column order 0, 4, 8, 12, then 1, 5, 9, 13, and so on.
        regA = stepTwo( regA, regB, regC, regD,  0,  3 );
        regD = stepTwo( regD, regA, regB, regC,  4,  5 );
        regC = stepTwo( regC, regD, regA, regB,  8,  9 );
        regB = stepTwo( regB, regC, regD, regA, 12, 13 );
        regA = stepTwo( regA, regB, regC, regD,  1,  3 );
        regD = stepTwo( regD, regA, regB, regC,  5,  5 );
        regC = stepTwo( regC, regD, regA, regB,  9,  9 );
        regB = stepTwo( regB, regC, regD, regA, 13, 13 );
        regA = stepTwo( regA, regB, regC, regD,  2,  3 );
        regD = stepTwo( regD, regA, regB, regC,  6,  5 );
        regC = stepTwo( regC, regD, regA, regB, 10,  9 );
        regB = stepTwo( regB, regC, regD, regA, 14, 13 );
        regA = stepTwo( regA, regB, regC, regD,  3,  3 );
        regD = stepTwo( regD, regA, regB, regC,  7,  5 );
        regC = stepTwo( regC, regD, regA, regB, 11,  9 );
        regB = stepTwo( regB, regC, regD, regA, 15, 13 );

        // Third round reads 0, 8, 4, 12, 2, 10, 6, 14, then the odd indices 1, 9, 5, 13, 3, 11, 7,
        // 15.
        regA = stepThree( regA, regB, regC, regD,  0,  3 );
        regD = stepThree( regD, regA, regB, regC,  8,  9 );
        regC = stepThree( regC, regD, regA, regB,  4, 11 );
        regB = stepThree( regB, regC, regD, regA, 12, 15 );
        regA = stepThree( regA, regB, regC, regD,  2,  3 );
        regD = stepThree( regD, regA, regB, regC, 10,  9 );
        regC = stepThree( regC, regD, regA, regB,  6, 11 );
        regB = stepThree( regB, regC, regD, regA, 14, 15 );
        regA = stepThree( regA, regB, regC, regD,  1,  3 );
        regD = stepThree( regD, regA, regB, regC,  9,  9 );
        regC = stepThree( regC, regD, regA, regB,  5, 11 );
        regB = stepThree( regB, regC, regD, regA, 13, 15 );
        regA = stepThree( regA, regB, regC, regD,  3,  3 );
        regD = stepThree( regD, regA, regB, regC, 11,  9 );
        regC = stepThree( regC, regD, regA, regB,  7, 11 );
        regB = stepThree( regB, regC, regD, regA, 15, 15 );

        regA += prevA;
        regB += prevB;
        regC += prevC;
        regD += prevD;

        regA &= 0xffffffff;
        regB &= 0xffffffff;
        regC &= 0xffffffff;
        regD &= 0xffffffff;
	}

	/**
	 * Packs 64 bytes starting at offset into 16 words, lowest byte first; bytes 01 02 03 04 become
	 * 0x04030201. Each shifted byte is masked because Java bytes sign-extend, and the array must
	 * hold at least offset + 64 bytes.
	 */
	private static void readWordsAt(int[] words, byte[] arg, int offset) {
		int i;

		for(i = 0; i < 16; i++) {
            words[ i ] = ( ( arg[ offset + i * 4 + 3 ] << 24 ) & 0xff000000 )
                | ( ( arg[ offset + i * 4 + 2 ] << 16 ) & 0x00ff0000 )
                | ( ( arg[ offset + i * 4 + 1 ] << 8 ) & 0x0000ff00 )
                | ( ( arg[ offset + i * 4 + 0 ] ) & 0x000000ff );
		}
	}

	private static void readWords(int[] words, byte[] arg) {
		readWordsAt( words, arg, 0 );
	}

	/**
	 * Stores value lowest byte first at offset through offset + 3; 800 is written as 20 03 00 00.
	 */
	private static void writeIntLE(byte[] arg, int offset, int value) {
		arg[ 0 + offset ] = (byte) ( value & 0x000000ff );
		arg[ 1 + offset ] = (byte) ( ( value >> 8 ) & 0x000000ff);
		arg[ 2 + offset ] = (byte) ( ( value >> 16 ) & 0x000000ff );
		arg[ 3 + offset ] = (byte) ( ( value >> 24 ) & 0x000000ff );
	}

	public static byte[] digest(byte[] inputData) {
		final int digestSize = 16;
		final int unitSize = 64;

		byte[] result = new byte[ digestSize ];
		// Two units long so the marker and the length always fit, even when the tail leaves no
		// room for the length in the first unit.
		byte[] buffer = new byte[ 2 * unitSize ];
		int length = inputData.length;
		int[] words = new int[ 16 ];
		int i;
		int offset;
		// The bit count is an int, so only four bytes of the eight-byte length field are written;
		// the other four stay zero from the buffer fill.
		int bitCount = length * 8;

		offset = 0;
		regA = 0x67452301;
        regB = 0xefcdab89;
        regC = 0x98badcfe;
        regD = 0x10325476;

        // Uses > rather than >= so the tail path always gets the last block: 100 bytes process one
        // block here and leave 36, while exactly 64 bytes process none here.
        while( length > 64 ) {
        	readWordsAt( words, inputData, offset );
        	transformBlock( words );

        	offset += 64;
        	length -= 64;
        }

        // Copies the remaining length bytes and zero-fills the rest of both units.
        for(i = 0; i < ( 2 * unitSize ); i++) {
        	if( ( i + offset ) < inputData.length ) {
        		buffer[ i ] = inputData[ offset + i ];
        	}
        	else {
        		buffer[ i ] = (byte)0;
        	}
        }
        // length is at most 64 at this point, so the marker always lands inside the 128-byte
        // buffer.
        buffer[ length ] = (byte) 0x80;

        // The eight-byte length fits after the marker in the first unit only when length is 55 or
        // less. For 100 input bytes the tail is 36, so 800 goes at bytes 56 to 59 and one block is
        // processed; a 60-byte input puts the marker at 60, so the count goes at 120 and both
        // units are processed.
        if( length <= 55 ) {
        	writeIntLE( buffer, 56, bitCount );
        	readWords( words, buffer );
            transformBlock( words );
        }
        else {
        	writeIntLE( buffer, 120, bitCount);
        	readWords( words, buffer );
            transformBlock( words );

            readWordsAt( words, buffer, 64 );
            transformBlock( words );
        }

        for( i = 0; i < ( 2 * unitSize ); i++) {
        	buffer[ i ] = 0;
        }
        readWords( words, buffer );

        writeIntLE( result, 0, regA );
		writeIntLE( result, 4, regB );
		writeIntLE( result, 8, regC );
		writeIntLE( result, 12, regD );
		// The registers have already been copied into result; the next call reseeds them at the
		// top.
		regA = regB = regC = regD = 0;

		return result;
	}


	/**
	 * Returns null when the path does not exist or when opening or reading throws; otherwise
	 * returns the digest of the entire file.
	 */
	public static byte[] digestFile(String filePath) {
		File f1 = new File( filePath );
        if ( !f1.exists() ) {
            return null;
        }

        byte[] result = null;

        try {
          FileInputStream in = new FileInputStream( f1 );
          DataInputStream input = new DataInputStream( in );

          // The whole file is read into one array sized by File.length, so it must fit in an
          // int-sized array.
          byte[] buffer = new byte[ (int) f1.length() ];
          input.readFully( buffer );
          input.close();

          result = HashUtil.digest( buffer );
        }
        catch(Exception e) {
          return null;
        }

        return result;
	}
}
