/*
 * Feeds the remote file table: for a String project path input, it asks the DirectoryCache to fill
 * a new FileInfoCachedArray and hands back its elements as the rows.
 */
package com.talreren.sourcehero.tables;

import com.talreren.directorycache.DirectoryCache;
import com.talreren.directorycache.FileInfoCachedArray;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class RemoteContentProvider implements IStructuredContentProvider
{
    private DirectoryCache cache;

    public RemoteContentProvider(DirectoryCache cache)
    {
        this.cache = cache;
    }

    public Object[] getElements(Object input)
    {
        String path = (String)input;
        FileInfoCachedArray fileList = new FileInfoCachedArray();
        // A new list is made on each call, so no rows from an earlier call are carried over.
        cache.getFilesInfoInProject(path, fileList);

        return fileList.toArray();
    }

    public void dispose()
    {
    }

    public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
    {
    }
}
