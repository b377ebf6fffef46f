package com.talreren.sourcehero.threads;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.TimedCallGuard;
import com.talreren.sourcehero.common.TaskInfoList;
import com.talreren.sourcehero.common.ValueHolder;

import org.eclipse.swt.widgets.Display;

/**
 * Runs an extended query off the UI thread. Every constructor argument is passed unchanged to
 * runExtendedQuery.
 */
public class ExtendedQueryThread extends Thread {

	TimedCallGuard service;
	TaskRunner context;
	String path;
	long since;
	boolean recursive;
	String pattern;
	boolean includeHidden;
	boolean forceReload;
	boolean includeFiles;
	boolean followLinks;
	int depth;
	int pageSize;
	boolean cancellable;
	int startIndex;
	int endIndex;
	String sortKey;
	ValueHolder filter;
	ValueHolder sorter;
	ValueHolder listener;
	TaskInfoList options;

	public ExtendedQueryThread(TaskRunner context, String path,
			long since, boolean recursive, String pattern,
			boolean includeHidden, boolean forceReload,
			boolean includeFiles, boolean followLinks, int depth,
			int pageSize, boolean cancellable, int startIndex,
			int endIndex, String sortKey, ValueHolder filter, ValueHolder sorter,
			TaskInfoList options, ValueHolder listener) {
		// The context is both the service that runs the query and the holder of the progress
		// dialog.
		this.service = context;
		this.context = context;
		this.path = path;
		this.since = since;
		this.recursive = recursive;
		this.pattern = pattern;
		this.includeHidden = includeHidden;
		this.forceReload = forceReload;
		this.includeFiles = includeFiles;
		this.followLinks = followLinks;
		this.depth = depth;
		this.pageSize = pageSize;
		this.cancellable = cancellable;
		this.startIndex = startIndex;
		this.endIndex = endIndex;
		this.sortKey = sortKey;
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
		// The argument order must match runExtendedQuery exactly. Many adjacent booleans and ints
		// share a type, so a swap still compiles.
		int res = this.service.invokeGuarded(this.path, this.since,
				this.recursive, this.pattern, this.includeHidden,
				this.forceReload, this.includeFiles,
				this.followLinks, this.depth, this.pageSize,
				this.cancellable, this.startIndex, this.endIndex,
				this.sortKey, this.filter, this.sorter, this.options);
		// The result is set before the close is posted, so it is in the listener by the time the
		// dialog goes away.
		this.listener.setIntValue(res);
		// syncExec blocks until the close has run on the display thread.
		Display.getDefault().syncExec(new ExtendedQueryDoneRunnable(this));
	}
}
