/*
 * Mutable task record; the first five fields carry explicit defaults, and the rest start null,
 * zero or false.
 */
package com.talreren.sourcehero.common;

public class UploadTask {

	public String name = "";
	public long size = 0L;
	public boolean enabled = true;
	public int progress = 0;
	public String status = "Completed";
    public boolean isProject;
    public int errorCode;
    public String errorMessage;
    public String itemSpec;
    public long versionId;
}
