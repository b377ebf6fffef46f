/*
 * Mutable set of connection options whose strings all start empty rather than null, with
 * auto-connect on and every other flag off and timeout 0.
 */
package com.talreren.sourcehero.common;

public class ConnectionSettings implements Cloneable {

	public String name = "";
	public String path = "";
	public String user = "";
	public String password = "";
	public boolean useSsl = false;
	public boolean autoConnect = true;
	public boolean passiveMode = false;
	public boolean readOnly = false;
	public String server = "";
	public String project = "";
	public String workspace = "";
	public int timeout = 0;
	public String label = "";
	public String description = "";
	public String comment = "";
	public String title = "";

	/**
	 * Object.clone copies every field; because the class implements Cloneable the catch branch is
	 * not reached, and the shared Strings are immutable, so assigning a field on the copy leaves
	 * the original alone.
	 */
	public Object clone() {
		try {
			return (ConnectionSettings) super.clone(); // Yes, it is a shallow copy - and this is all members
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			return null;
		}
	}

}
