package com.talreren.sourcehero.threads;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.TimedCallGuard;
import com.talreren.sourcehero.common.LongList;
import com.talreren.sourcehero.common.TaskInfoList;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.ValueHolder;

import org.eclipse.swt.widgets.Display;

/**
 * Runs a filtered query off the UI thread. All constructor arguments are kept and passed
 * unchanged, in the same order, to runFilteredQuery.
 */
public class FilteredQueryThread extends Thread {

	TimedCallGuard service;
	TaskRunner context;
	StringList source;
	LongList mode;
	boolean recursive;
	StringList target;
	boolean includeHidden;
	boolean forceReload;
	int depth;
	int pageSize;
	boolean cancellable;
	int startIndex;
	int endIndex;
	String pattern;
	ValueHolder filter;
	ValueHolder sorter;
	ValueHolder listener;
	TaskInfoList options;

	public FilteredQueryThread(TaskRunner context, StringList source, LongList mode,
			boolean recursive, StringList target, boolean includeHidden,
			boolean forceReload, int depth, int pageSize, boolean cancellable,
			int startIndex, int endIndex, String pattern, ValueHolder filter,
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
		this.forceReload = forceReload;
		this.depth = depth;
		this.pageSize = pageSize;
		this.cancellable = cancellable;
		this.startIndex = startIndex;
		this.endIndex = endIndex;
		this.pattern = pattern;
		this.filter = filter;
		this.sorter = sorter;
		this.options = options;
		this.listener = listener;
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
		// The argument order must match runFilteredQuery exactly. Several neighbours share a type,
		// so a swap still compiles.
		int res = this.service.invokeGuarded(this.source, this.mode,
				this.recursive, this.target, this.includeHidden,
				this.forceReload, this.depth, this.pageSize,
				this.cancellable, this.startIndex, this.endIndex,
				this.pattern, this.filter, this.sorter, this.options);
		// The result is set before the close is posted, so it is already in the listener when the
		// dialog goes away.
		this.listener.setIntValue(res);
		// syncExec blocks until the close has run on the display thread.
		Display.getDefault().syncExec(new FilteredQueryDoneRunnable(this));
	}
}
