package com.talreren.sourcehero.dialogs;

import com.talreren.sourcehero.common.DiffEntryList;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * The content provider class is responsible for providing objects to the view.
 * Here, a ListContentProvider is used because the input to the viewer is a list.
 *  
 */

class ListContentProvider implements IStructuredContentProvider {
    final ProjectDiffDialog dialog;

    ListContentProvider(ProjectDiffDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Nothing is cached, because getElements reads the input each time.
     */
    public void inputChanged(Viewer v, Object oldInput, Object newInput) {
    }

    public void dispose() {
    }

    /**
     * Return all the elements in the file list to be displayed in the dialog.
     */
    public Object[] getElements(Object parent) {
        // The viewer input must be a DiffEntryList, or this cast throws ClassCastException.
        DiffEntryList entries = (DiffEntryList) parent;
        return entries.toArray();
    }
}
