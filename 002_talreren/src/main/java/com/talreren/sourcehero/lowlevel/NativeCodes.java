/*
 * Names fixed numeric codes as public compile-time constants, each written as a hex literal and
 * named after its decimal value, so 0x2A is NATIVE_CODE_42. The first three are byte constants and
 * all the others are int. Values run from 0x00 to 0x203 with gaps, and the class holds no methods
 * or state.
 */
package com.talreren.sourcehero.lowlevel;

public class NativeCodes {
	
	/**
	 * Only these three are declared byte. A byte compared with an int code is sign-extended, which
	 * matters only above 0x7F: a raw byte holding 0xD5 reads as -43, so it must be masked with
	 * 0xFF before it can equal NATIVE_CODE_213.
	 */
	public final static byte NATIVE_CODE_1 = 0x01;
	public final static byte NATIVE_CODE_0 = 0x00;
	/**
	 * Shares the value zero with NATIVE_CODE_0, so a test against either name matches the same
	 * input, and a switch cannot use both as case labels.
	 */
	public final static byte NATIVE_CODE_0_ALT = 0x00;
	/**
	 * From here on the codes are int, so they can hold values outside the byte range, such as 0xD5
	 * and 0x200. As compile-time constants, they are copied into calling classes at compile time,
	 * so changing a value also means recompiling its callers.
	 */
	public final static int NATIVE_CODE_2 = 0x02;
	
	public final static int NATIVE_CODE_4 = 0x04;
	public final static int NATIVE_CODE_5 = 0x05;
	public final static int NATIVE_CODE_6 = 0x06;
	public final static int NATIVE_CODE_7 = 0x07;
	public final static int NATIVE_CODE_8 = 0x08;
	
	/**
	 * This group runs without gaps from 16 to 23; values 9 to 15 have no name.
	 */
	public final static int NATIVE_CODE_16 = 0x10;
	public final static int NATIVE_CODE_17 = 0x11;
	public final static int NATIVE_CODE_18 = 0x12;
	public final static int NATIVE_CODE_19 = 0x13;
	public final static int NATIVE_CODE_20 = 0x14;
	public final static int NATIVE_CODE_21 = 0x15;
	public final static int NATIVE_CODE_22 = 0x16;
	public final static int NATIVE_CODE_23 = 0x17;
	
	public final static int NATIVE_CODE_32 = 0x20;
	
	public final static int NATIVE_CODE_33 = 0x21;
	public final static int NATIVE_CODE_34 = 0x22;
	public final static int NATIVE_CODE_35 = 0x23;
	public final static int NATIVE_CODE_36 = 0x24;
	
	public final static int NATIVE_CODE_37 = 0x25;
	public final static int NATIVE_CODE_38 = 0x26;
	public final static int NATIVE_CODE_39 = 0x27;
	public final static int NATIVE_CODE_40 = 0x28;
	public final static int NATIVE_CODE_41 = 0x29;
	public final static int NATIVE_CODE_42 = 0x2A;
	public final static int NATIVE_CODE_43 = 0x2B;
	
	public final static int NATIVE_CODE_46 = 0x2E;
	
	public final static int NATIVE_CODE_48 = 0x30;
	public final static int NATIVE_CODE_49 = 0x31;
	
	public final static int NATIVE_CODE_50 = 0x32;
	public final static int NATIVE_CODE_51 = 0x33;
	public final static int NATIVE_CODE_52 = 0x34;
	public final static int NATIVE_CODE_53 = 0x35;
	public final static int NATIVE_CODE_54 = 0x36;
	
	public final static int NATIVE_CODE_80 = 0x50;
	
	public final static int NATIVE_CODE_81 = 0x51;
	public final static int NATIVE_CODE_82 = 0x52;
	public final static int NATIVE_CODE_83 = 0x53;
	public final static int NATIVE_CODE_84 = 0x54;
	
	public final static int NATIVE_CODE_85 = 0x55;
	public final static int NATIVE_CODE_86 = 0x56;
	public final static int NATIVE_CODE_87 = 0x57;
	
	public final static int NATIVE_CODE_88 = 0x58;
	public final static int NATIVE_CODE_89 = 0x59;
	public final static int NATIVE_CODE_90 = 0x5A;
	public final static int NATIVE_CODE_91 = 0x5B;
	/**
	 * 0x5D is 93, so 92 (0x5C) is skipped between NATIVE_CODE_91 and this one.
	 */
	public final static int NATIVE_CODE_93 = 0x5D;
	
	public final static int NATIVE_CODE_96 = 0x60;
	public final static int NATIVE_CODE_97 = 0x61;
	
	public final static int NATIVE_CODE_98 = 0x62;
	public final static int NATIVE_CODE_99 = 0x63;
	
	public final static int NATIVE_CODE_100 = 0x64;
	public final static int NATIVE_CODE_101 = 0x65;
	public final static int NATIVE_CODE_102 = 0x66;
	public final static int NATIVE_CODE_103 = 0x67;
	
	public final static int NATIVE_CODE_104 = 0x68;
	public final static int NATIVE_CODE_105 = 0x69;
	
	public final static int NATIVE_CODE_106 = 0x6A;
	public final static int NATIVE_CODE_107 = 0x6B;
	public final static int NATIVE_CODE_108 = 0x6C;
	public final static int NATIVE_CODE_109 = 0x6D;
	
	public final static int NATIVE_CODE_112 = 0x70;
	public final static int NATIVE_CODE_113 = 0x71;
	
	public final static int NATIVE_CODE_114 = 0x72;
	public final static int NATIVE_CODE_115 = 0x73;
	public final static int NATIVE_CODE_116 = 0x74;
	public final static int NATIVE_CODE_117 = 0x75;
	
	public final static int NATIVE_CODE_119 = 0x77;
	public final static int NATIVE_CODE_120 = 0x78;
	public final static int NATIVE_CODE_121 = 0x79;
	public final static int NATIVE_CODE_122 = 0x7A;
	
	/**
	 * 0xD5 is 213, the only code between 0x7A and 0x200.
	 */
	public final static int NATIVE_CODE_213 = 0xD5;
	
	/**
	 * This last group, 0x200 to 0x203 (512 to 515), cannot fit in a byte, so these codes can only
	 * be compared as int.
	 */
	public final static int NATIVE_CODE_512 = 0x200;
	
	public final static int NATIVE_CODE_513 = 0x201;
	public final static int NATIVE_CODE_514 = 0x202;
	public final static int NATIVE_CODE_515 = 0x203;
	
}
