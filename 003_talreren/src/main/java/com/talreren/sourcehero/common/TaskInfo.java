package com.talreren.sourcehero.common;

// SIMPLE CLASS USED TO KEEP INFO ABOUT TASK STATUS
public class TaskInfo {

	/**
	 * A new task starts enabled at progress 0, yet reports status "Completed".
	 */
	public String name = "";
	public long size = 0L;
	public boolean enabled = true;
	public int progress = 0;
	public String status = "Completed";
}
