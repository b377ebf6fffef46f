/*
 * Integer error codes held as interface constants, implicitly public, static and final, so
 * implementing classes can use them unqualified. Each constant's value matches the number at the
 * end of its name.
 */
package com.talreren.sourcehero.common;

public interface ErrorCodes {

	/**
	 * These are compile-time constants, so their values are inlined into callers; changing one
	 * needs every user recompiled.
	 */
	static final int errorCode0 = 0;
	static final int errorCode1 = 1;

	/**
	 * The block runs without gaps from 30001 to 30048, 48 codes; the blank lines only group them
	 * in fives.
	 */
	static final int errorCode30001 = 30001;
	static final int errorCode30002 = 30002;
	static final int errorCode30003 = 30003;
	static final int errorCode30004 = 30004;
	static final int errorCode30005 = 30005;

	static final int errorCode30006 = 30006;
	static final int errorCode30007 = 30007;
	static final int errorCode30008 = 30008;
	static final int errorCode30009 = 30009;
	static final int errorCode30010 = 30010;

	static final int errorCode30011 = 30011;
	static final int errorCode30012 = 30012;
	static final int errorCode30013 = 30013;
	static final int errorCode30014 = 30014;
	static final int errorCode30015 = 30015;

	static final int errorCode30016 = 30016;
	static final int errorCode30017 = 30017;
	static final int errorCode30018 = 30018;
	static final int errorCode30019 = 30019;
	static final int errorCode30020 = 30020;

	static final int errorCode30021 = 30021;
	static final int errorCode30022 = 30022;
	static final int errorCode30023 = 30023;
	static final int errorCode30024 = 30024;
	static final int errorCode30025 = 30025;

	static final int errorCode30026 = 30026;
	static final int errorCode30027 = 30027;
	static final int errorCode30028 = 30028;
	static final int errorCode30029 = 30029;
	static final int errorCode30030 = 30030;

	static final int errorCode30031 = 30031;
	static final int errorCode30032 = 30032;
	static final int errorCode30033 = 30033;
	static final int errorCode30034 = 30034;
	static final int errorCode30035 = 30035;

	static final int errorCode30036 = 30036;
	static final int errorCode30037 = 30037;
	static final int errorCode30038 = 30038;
	static final int errorCode30039 = 30039;
	static final int errorCode30040 = 30040;

	static final int errorCode30041 = 30041;
	static final int errorCode30042 = 30042;
	static final int errorCode30043 = 30043;
	static final int errorCode30044 = 30044;
	static final int errorCode30045 = 30045;

	/**
	 * The last group holds three codes, ending the range at 30048.
	 */
	static final int errorCode30046 = 30046;
	static final int errorCode30047 = 30047;
	/**
	 * No two constants share a value, so any value maps back to a single name.
	 */
	static final int errorCode30048 = 30048;

}
