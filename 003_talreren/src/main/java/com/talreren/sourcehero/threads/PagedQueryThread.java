package com.talreren.sourcehero.threads;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.TimedCallGuard;
import com.talreren.sourcehero.common.LongList;
import com.talreren.sourcehero.common.TaskInfoList;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.ValueHolder;

import org.eclipse.swt.widgets.Display;

/**
 * Runs a paged query off the UI thread. All constructor arguments go unchanged to runPagedQuery.
 */
public class PagedQueryThread extends Thread {

	TimedCallGuard service;
	TaskRunner context;
	StringList source;
	LongList mode;
	boolean recursive;
	StringList target;
	boolean includeHidden;
	String pattern;
	boolean forceReload;
	int depth;
	int pageSize;
	int startIndex;
	int endIndex;
	ValueHolder filter;
	ValueHolder sorter;
	ValueHolder listener;
	TaskInfoList options;

	public PagedQueryThread(TaskRunner context, StringList source,
			LongList mode, boolean recursive, StringList target,
			boolean includeHidden, String pattern,
			boolean forceReload, int depth, int pageSize,
			int startIndex, int endIndex, ValueHolder filter,
			ValueHolder sorter, TaskInfoList options, ValueHolder listener) {
		// The context is both the service that runs the query and the holder of the progress
		// dialog.
		this.service = context;
		this.context = context;
		this.source = source;
		this.mode = mode;
		this.recursive = recursive;
		this.target = target;
		this.includeHidden = includeHidden;
		this.pattern = pattern;
		this.forceReload = forceReload;
		this.depth = depth;
		this.pageSize = pageSize;
		this.startIndex = startIndex;
		this.endIndex = endIndex;
		this.filter = filter;
		this.sorter = sorter;
		this.listener = listener;
		this.options = options;
	}

	@Override
	public void run() {
		// Wait until the progress dialog has been opened
		while (this.context.progressDialog == null) {
			try {
				sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// The argument order must match runPagedQuery. Neighbouring booleans and ints share a
		// type, so a swap still compiles.
		int res = this.service.invokeGuarded(this.source, this.mode,
				this.recursive, this.target, this.includeHidden,
				this.pattern, this.forceReload, this.depth,
				this.pageSize, this.startIndex, this.endIndex,
				this.filter, this.sorter, this.options);
		// The result is set before the close is posted, so it is in the listener when the dialog
		// goes away.
		this.listener.setIntValue(res);
		// syncExec blocks until the close has run on the display thread.
		Display.getDefault().syncExec(new PagedQueryDoneRunnable(this));
	}
}
