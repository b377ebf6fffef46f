/*
 * Gives each table cell its text and icon for one of four table layouts fixed at construction. The
 * mode number must match the layout constants used by LabelTableViewer, which passes its own mode
 * in, so each column index lines up with the header it creates. Icons appear only in the first
 * column: resolveKind folds an entry's locked, online and remembered flags into one of six icon
 * kinds, and getColumnImage maps that kind to a named image in the shared registry.
 */
package com.talreren.sourcehero.labeltableviewer;

import com.talreren.sourcehero.common.SessionInfo;
import com.talreren.sourcehero.util.DateUtil;
import com.talreren.sourcehero.util.ExplorerUtils;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

public class LabelTableLabelProvider implements ITableLabelProvider {
    
	/**
	 * Six icon kinds; each pinned kind is chosen when the entry's online flag is set.
	 */
	private static final int KIND_INHERITED_PINNED = 0;
	private static final int KIND_INHERITED = 1;
	private static final int KIND_PROJECT_PINNED = 2;
	private static final int KIND_PROJECT = 3;
    private static final int KIND_FILE_PINNED = 4;
    private static final int KIND_FILE = 5;
       
	/**
	 * Same values as the mode constants in LabelTableViewer, which are what the constructor
	 * receives.
	 */
	private static final int MODE_LABELS = 0;
    private static final int MODE_ITEMS = 1;
    private static final int MODE_NAMES = 2;
    private static final int MODE_VERSIONS = 3;
      
    int mode;
     
    /**
     * The constructor LabelTableLabelProvider
     */
    public LabelTableLabelProvider(int mode) {
        super();
        this.mode = mode;
       }

    /**
     * Remove a listener from the listener list
     * 
     * @see org.eclipse.jface.viewers.ILabelProvider#removeListener(org.eclipse.jface.viewers.ILabelProviderListener)
     */
    public void removeListener(ILabelProviderListener listener) {
        // no listeners supported;
    }
    
    /**
     * Adds a listener to the listener list
     * 
     * @see org.eclipse.jface.viewers.ILabelProvider#addListener(org.eclipse.jface.viewers.ILabelProviderListener)
     */
    public void addListener(ILabelProviderListener listener) {
        // no listeners supported
        }
    
    /**
     * Determines the kind of image to be displayed for the given entry.
     * 
     */ 
    private int resolveKind(SessionInfo session) {  
    	// In the items layout, locked picks a project icon over a file icon and online picks the
    	// pinned variant, so a locked, online entry gives KIND_PROJECT_PINNED and an unlocked,
    	// offline one gives KIND_FILE.
    	if (mode == MODE_ITEMS) {
    		if (session.locked)
    			return session.online ? KIND_PROJECT_PINNED : KIND_PROJECT;
    		else
    			return session.online ? KIND_FILE_PINNED : KIND_FILE;
    	} else if (mode == MODE_LABELS ) {
    		if (session.remembered) {
    			// Remembered sessions are either FILE or PROJECT sessions.
    			if (session.locked)
    				return session.online ? KIND_PROJECT_PINNED : KIND_PROJECT;
    			else
    				return session.online ? KIND_FILE_PINNED : KIND_FILE;
    		}
    		else {
    			// Unremembered sessions are shown as inherited.
    			return session.online ? KIND_INHERITED_PINNED : KIND_INHERITED;
    		}
    		
    	} else {
    		// The names and versions layouts never ask for a kind; if they did, -1 would fall to
    		// the default project image.
    		return -1;
    	}
    }
 
    /**
     * Returns the column image depending on the column index
     * 
     * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang.Object,
     *      int)
     */
    public Image getColumnImage(Object element, int columnIndex) {

        // Every element must be a SessionInfo; any other object fails this cast.
        SessionInfo session = (SessionInfo) element;

        switch (mode) {
            case MODE_LABELS:
                // Only column 0 has an icon; other indexes leave the switch and end in null.
                switch (columnIndex) {
                    case 0:
                        switch (resolveKind(session)) {
			                	case KIND_INHERITED_PINNED:
			                		return ExplorerUtils.getImageRegistry().get("InheritedLabelPinned");
				            	case KIND_INHERITED:
				            		return ExplorerUtils.getImageRegistry().get("InheritedLabel");
				            	case KIND_PROJECT_PINNED:
				            		return ExplorerUtils.getImageRegistry().get("ProjectPinned");
				            	case KIND_PROJECT:
				            		return ExplorerUtils.getImageRegistry().get("Project");
    				            case KIND_FILE_PINNED:
                                    return ExplorerUtils.getImageRegistry().get("FilePinned");
                                case KIND_FILE:
                                    return ExplorerUtils.getImageRegistry().get("File");
				                default:
				                	return ExplorerUtils.getImageRegistry().get("Project");
                         }
                }
                break;

            case MODE_ITEMS:
                switch (columnIndex) {
                    case 0:
                        // resolveKind never returns the inherited kinds in this layout, so only
                        // project and file icons appear; the inherited cases still map to project
                        // images.
                        switch (resolveKind(session)) {
                            case KIND_INHERITED_PINNED:
                                return ExplorerUtils.getImageRegistry().get("ProjectPinned");
                            case KIND_INHERITED:
                                return ExplorerUtils.getImageRegistry().get("Project");
                            case KIND_PROJECT_PINNED:
                                return ExplorerUtils.getImageRegistry().get("ProjectPinned");
                            case KIND_PROJECT:
                                return ExplorerUtils.getImageRegistry().get("Project");
                            case KIND_FILE_PINNED:
                                return ExplorerUtils.getImageRegistry().get("FilePinned");
                            case KIND_FILE:
                                return ExplorerUtils.getImageRegistry().get("File");
                            default:
                            	return ExplorerUtils.getImageRegistry().get("Project");
                        }
                }
                break;
           case MODE_NAMES:
                switch (columnIndex) {
                	case 0:  
		                    // The names layout picks its icon from locked alone, with no pinned
		                    // variants.
		                    if (session.locked)
		                        return ExplorerUtils.getImageRegistry().get("Project");
		                    else
		                        return ExplorerUtils.getImageRegistry().get("File");
                 }
                break;
           case MODE_VERSIONS:
                // The versions layout shows no icons in any column.
                switch (columnIndex) {
                	case 0:                        
                        break;
                }
                break;
            default:
                return null;
        }
        return null;
    }
   
   
    /**
     * Returns the column text
     * 
     * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object,
     *      int)
     */
    public String getColumnText(Object element, int columnIndex) {
        // Each layout's cases follow the header order built by LabelTableViewer; in the labels
        // layout, Label shows name, Created at shows host, Version shows maxAge, User shows
        // address, Date shows lastUpdate and Comment shows comment.
        SessionInfo session = (SessionInfo)element;
        
        // Every inner switch returns on all paths, its default included, so no layout falls
        // through into the next.
        switch (mode) {
            case MODE_LABELS:
                switch (columnIndex) {
                	
                    case 0:
                        return session.name;
                    case 1:
                        return session.host;
                    case 2:
                    	return String.valueOf(session.maxAge);
                    case 3:
                        return session.address;
                    case 4:
                        // Dates go through DateUtil.format, so their display form is decided
                        // there.
                        return DateUtil.format(session.lastUpdate);
                    case 5:
                    	return session.comment;
                       default:
                        return "";
                }
            // The items layout puts the user field in a leading Item column, shifting the other
            // six fields one index to the right.
            case MODE_ITEMS:
                switch (columnIndex) {
                    case 0:
                        return session.user;
                    case 1:
                        return session.name;
                    case 2:
                        return session.host;
                    case 3:
                    	return String.valueOf(session.maxAge);
                    case 4:
                        return session.address;
                    case 5:
                        return DateUtil.format(session.lastUpdate);
                    case 6:
                       	return session.comment;
                       default:
                        return "";
                }    
            // Names has two columns: the user field as a file name through
            // ExplorerUtils.getFileName, then maxAge.
            case MODE_NAMES:
                switch (columnIndex) {
                    case 0:
                        return ExplorerUtils.getFileName(session.user);
                    case 1:
                        return String.valueOf(session.maxAge);
                    default:
                        return "";
                }
            // Versions shows maxAge and the formatted createdDate; indexes past the last column
            // give an empty string in every layout.
            case MODE_VERSIONS:
                switch (columnIndex) {
                	case 0:
                		return String.valueOf(session.maxAge);
                	case 1:
                		return DateUtil.format(session.createdDate);
                	default:
                		return "";
                }
          default:
              return "";
        }
    }

    
    /**
     * Returns is LabelProperty
     * 
     * @param element java.lang.Object
     * @param property A java.lang.String property
     */
    public boolean isLabelProperty(Object element, String property) {
        // With false, a property-based update never makes the viewer relabel an element.
        return false;
    }
    
    
    /**
     * Disposes any created resources
     * 
     * @see org.eclipse.jface.viewers.ILabelProvider#dispose()
     */
    public void dispose() {
       
    }
    
    
}
