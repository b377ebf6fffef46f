package com.talreren.sourcehero.common;

// COMMON DATA HOLDER USED FOR RETURNING RESULTS FROM API CALLS

public class BaseDataObject {

	/**
	 * Each typed slot is independent; setting one leaves the others at their defaults.
	 */
	private int intValue = 0;
	private byte byteValue = 0;
	private short shortValue = 0;
	private boolean booleanValue = false;
	private float floatValue = 0F;
	private double doubleValue = 0D;
	/**
	 * Starts as "", but setStringValue stores null as given, for example from an exception
	 * message.
	 */
	private String stringValue = "";
	private long longValue = 0L;

	public void setIntValue(int iValue) {
		intValue = iValue;
	}

	public int getIntValue() {
		return intValue;
	}

	public void setByteValue(byte bValue) {
		byteValue = bValue;
	}

	public byte getByteValue() {
		return byteValue;
	}

	public void setShortValue(short sValue) {
		shortValue = sValue;
	}

	public short getShortValue() {
		return shortValue;
	}

	public void setBooleanValue(boolean fValue) {
		booleanValue = fValue;
	}

	public boolean getBooleanValue() {
		return booleanValue;
	}

	public void setFloatValue(float fValue) {
		floatValue = fValue;
	}

	public float getFloatValue() {
		return floatValue;
	}

	public void setDoubleValue(double dValue) {
		doubleValue = dValue;
	}

	public double getDoubleValue() {
		return doubleValue;
	}

	public void setStringValue(String sValue) {
		stringValue = sValue;
	}

	public String getStringValue() {
		return stringValue;
	}

	public void setLongValue(long lValue) {
		longValue = lValue;
	}

	public long getLongValue() {
		return longValue;
	}
}
