/*
 * A one-column table viewer that lists the items of a directory-cache input and serves as
 * RepositorySelectDialog's file list. Rows come from a RemoteContentProvider over the given
 * DirectoryCache and labels from a RemoteLabelProvider. The single 215-pixel "Name" column has its
 * header hidden.
 */
package com.talreren.sourcehero.dialogs;

import com.talreren.directorycache.DirectoryCache;
import com.talreren.sourcehero.tables.RemoteContentProvider;
import com.talreren.sourcehero.tables.RemoteLabelProvider;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableColumn;

public class ItemTableViewer extends TableViewer {
	TableColumn nameColumn = null;
	final RepositorySelectDialog parentDialog;

	public ItemTableViewer(RepositorySelectDialog parent, Composite composite, int client_Style
		, DirectoryCache dirCache) {
		super(composite, client_Style);

		this.parentDialog = parent;

		// Set up the table
		this.setContentProvider(new RemoteContentProvider(dirCache));
		this.setLabelProvider(new RemoteLabelProvider());

		// Set up the name column
		nameColumn = new TableColumn(getTable(), SWT.LEFT);
		nameColumn.setText("Name");
        nameColumn.setWidth(215);
        getTable().setHeaderVisible(false);
	}
}
