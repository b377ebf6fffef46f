/*
 * Supplies table rows from the list of entries handed in at construction.
 */
package com.talreren.sourcehero.labeltableviewer;

import com.talreren.sourcehero.common.SessionInfoList;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class LabelTableContentProvider implements IStructuredContentProvider {

	private  SessionInfoList labels;
    
  

   /**
    * The constructor LabelTableContentProvider
    */
    public LabelTableContentProvider(SessionInfoList labels) {
        super();
        this.labels = labels;
    }
    
    /**
     * The input element is ignored and inputChanged does nothing, so changing the viewer's input
     * never changes which rows are shown.
     */
    public Object[] getElements(Object inputElement) {
       //returns the content of the viewer, its labels
       return labels.toArray();
    }

    public void dispose() {
        
    }
    

    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
        
    }
}
