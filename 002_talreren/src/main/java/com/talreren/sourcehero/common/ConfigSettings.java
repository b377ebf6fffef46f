/*
 * Holds a group of public settings that callers read and write directly; each string starts empty
 * rather than null, flagF starts true, and the other flags and count start false and zero.
 */
package com.talreren.sourcehero.common;

public class ConfigSettings implements Cloneable {

				public 	String stringA = "";
				public	String stringB = "";
				public	String stringC = "";
				public 	String stringD = "";
				public 	boolean flagE = false;
				public 	boolean flagF = true;
				public 	boolean flagG = false;
				public 	boolean flagH = false;
				public 	String stringI = "";
				public 	String stringJ = "";
	
				public 	String stringK = "";
				public 	int count = 0;
				public	String stringM = "";
				public 	String stringN = "";
				public 	String stringO = "";
				public	String stringP = "";

	@Override
	public Object clone() {
		ConfigSettings object = null;
		try {
			object = (ConfigSettings) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return object;
	}

}
