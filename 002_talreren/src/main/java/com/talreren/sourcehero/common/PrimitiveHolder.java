package com.talreren.sourcehero.common;

/**
 * Mutable box for one value of each type; a getter called before its setter returns 0, false or
 * "".
 */
public class PrimitiveHolder {
	/**
	 * Flags are single bits, so they can be OR-ed; MASK_4 and MASK_8 equal FLAG_4 and FLAG_8.
	 */
	public final static int FLAG_1 = 1;
	public final static int FLAG_2 = 2;
	public final static int FLAG_4 = 4;
	public final static int FLAG_8 = 8;
	public final static int MASK_4 = 4;
	public final static int MASK_8 = 8;
	
	private int 			intValue = 0;
	private byte			byteValue = 0;
	private short			shortValue = 0;
	private boolean		booleanValue = false;
	private float			floatValue = 0;
	private double		doubleValue = 0;
	private String		stringValue = "";
	private long			longValue = 0;
	
	public void setIntValue(int p) {
		intValue = p;
	}
	
	public int getIntValue() {
		return intValue;
	}
	
	public void setByteValue(byte p) {
		byteValue = p;
	}	

	public byte getByteValue() {
		return byteValue;
	}
	
	public void setShortValue(short p) {
		shortValue = p;
	}
	
	public short getShortValue() {
		return shortValue;
	}
	
	public void setBooleanValue(boolean p) {
		booleanValue = p;
	}
	
	public boolean getBooleanValue() {
		return booleanValue;
	}
	
	public void setFloatValue(float p) {
		floatValue = p;
	}
	
	public float getFloatValue() {
		return floatValue;
	}
	
	public void setDoubleValue(double p) {
		doubleValue = p;
	}
	
	public double getDoubleValue() {
		return doubleValue;
	}
	
	/**
	 * Null is stored as given, so getStringValue can return null.
	 */
	public void setStringValue(String p) {
		stringValue = p;
	}
	
	public String getStringValue() {
		return stringValue;
	}
	
	public void setLongValue(long p) {
		longValue = p;
	}
	
	public long getLongValue() {
		return longValue;
	}		
}
