/*
 * Builds a sortable table with visible headers over a list of session entries, in one of four
 * layouts chosen by mode. The constructor wires LabelTableContentProvider to the same list and
 * LabelTableLabelProvider to the same mode, creates the layout's columns with a starting sort, and
 * then addColumnListeners registers this viewer on exactly those columns. A header click lands in
 * widgetSelected, which maps the clicked column to a LabelTableSorter key, flips or resets the
 * direction, and refreshes so the rows are re-sorted.
 */
package com.talreren.sourcehero.labeltableviewer;

import com.talreren.sourcehero.common.SessionInfoList;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableColumn;

/**
 * The LabelTableViewer displays a list of labels with properties.
 * 
 */
public class LabelTableViewer extends TableViewer implements ISelectionChangedListener, 
                                     SelectionListener {

    /**
     * Only the columns the mode creates are set; the others stay null, and widgetSelected compares
     * the event source against all seven, so null fields never match.
     */
    private TableColumn labelColumn = null;
    private TableColumn createdColumn = null;
    private TableColumn versionColumn = null;
    private TableColumn userColumn = null;
    private TableColumn dateColumn = null;
    private TableColumn commentColumn = null;
    private TableColumn itemColumn = null;
    
    /**
     * These values must equal the mode constants in LabelTableLabelProvider, since the same number
     * selects the cell text and icons there.
     */
    private static final int MODE_LABELS = 0;
    private static final int MODE_ITEMS = 1;
    private static final int MODE_NAMES = 2;
    private static final int MODE_VERSIONS = 3;
    
    /**
     * Fixed at construction; it chooses the columns, the starting sort and which columns get
     * listeners.
     */
    private int mode;

	private boolean ready;
    
    /**
     * The content provider holds a reference to this same list.
     */
    private SessionInfoList labels;
    
  
    
   /**
    * Constructor class, construct the TableViewer and assign it's column. 
    * 
    * @param parent the parent composite
    * @param labels the list of entries shown in the table
    * @param mode the table layout (MODE_LABELS, MODE_ITEMS, MODE_NAMES or MODE_VERSIONS)
    * @param style the table style
    */
    public LabelTableViewer(Composite parent,
                            SessionInfoList labels,
                            int mode,
                            int style) {
        
        super(parent, style);
        
        this.mode = mode;
        this.labels = labels;

        // TableContentProvider is TableViewer's content provider
        setContentProvider(new LabelTableContentProvider(labels));
        // TableLabelProvider is TableViewer's label provider
        setLabelProvider(new LabelTableLabelProvider(this.mode));
        // TableSorter is used to made the viewer sortable
        LabelTableSorter sorter = new LabelTableSorter();
        // Set the table columns
        switch (this.mode) {
            // Six columns in the order the label provider fills them: name, host, maxAge, address,
            // lastUpdate, comment; rows start newest first by lastUpdate.
            case MODE_LABELS:
                this.labelColumn = new TableColumn(getTable(),SWT.LEFT);
                this.labelColumn.setText("Label");
                this.labelColumn.setWidth(100);
                
                this.createdColumn = new TableColumn(getTable(), SWT.LEFT);
                this.createdColumn.setText("Created at");
                this.createdColumn.setWidth(150);
                
                this.versionColumn = new TableColumn(getTable(), SWT.LEFT);
                this.versionColumn.setText("Version");
                this.versionColumn.setWidth(100);
                
                this.userColumn = new TableColumn(getTable(), SWT.LEFT);
                this.userColumn.setText("User");
                this.userColumn.setWidth(100);
                
                this.dateColumn = new TableColumn(getTable(), SWT.LEFT);
                this.dateColumn.setText("Date");
                this.dateColumn.setWidth(150);  
                
                this.commentColumn = new TableColumn(getTable(), SWT.LEFT);
                this.commentColumn.setText("Comment");
                this.commentColumn.setWidth(100);
                
                sorter.setSortKey(LabelTableSorter.SORT_DATE);
                sorter.setAscending(false);
           
                break;
            // Same as the labels layout plus a leading Item column for the user field; rows also
            // start with lastUpdate descending.
            case MODE_ITEMS:
                this.itemColumn = new TableColumn(getTable() , SWT.LEFT);
                this.itemColumn.setText("Item");
                this.itemColumn.setWidth(150);
                
                this.labelColumn = new TableColumn(getTable() , SWT.LEFT);
                this.labelColumn.setText("Label");
                this.labelColumn.setWidth(80);
                
                this.createdColumn = new TableColumn(getTable(), SWT.LEFT);
                this.createdColumn.setText("Created at");
                this.createdColumn.setWidth(150);
                
                this.versionColumn = new TableColumn(getTable(), SWT.LEFT);
                this.versionColumn.setText("Version");
                this.versionColumn.setWidth(80);
                
                this.userColumn = new TableColumn(getTable(), SWT.LEFT);
                this.userColumn.setText("User");
                this.userColumn.setWidth(80);
                
                this.dateColumn = new TableColumn(getTable(), SWT.LEFT);
                this.dateColumn.setText("Date");
                this.dateColumn.setWidth(150); 
                
                this.commentColumn = new TableColumn(getTable(), SWT.LEFT);
                this.commentColumn.setText("Comment");
                this.commentColumn.setWidth(100);              
              
                sorter.setSortKey(LabelTableSorter.SORT_DATE);
                sorter.setAscending(false);
                break;
            // The Name column is stored in itemColumn, so clicking it sorts by SORT_LABEL, which
            // compares the user field the column shows; rows start in ascending user order.
            case MODE_NAMES:
                this.itemColumn = new TableColumn(getTable() , SWT.LEFT);
                this.itemColumn.setText("Name");
                this.itemColumn.setWidth(300);
                
                this.versionColumn = new TableColumn(getTable(), SWT.LEFT);
                this.versionColumn.setText("Version");
                this.versionColumn.setWidth(100);
                
                sorter.setSortKey(LabelTableSorter.SORT_LABEL);
                sorter.setAscending(true);
                break;
            // The Version and Date columns show maxAge and createdDate, and rows start ascending
            // by maxAge.
            case MODE_VERSIONS:
            	this.versionColumn = new TableColumn(getTable(), SWT.LEFT);
                this.versionColumn.setText("Version");
                this.versionColumn.setWidth(250);
                
            	this.dateColumn = new TableColumn(getTable(), SWT.LEFT);
                this.dateColumn.setText("Date");
                this.dateColumn.setWidth(150);
                
                sorter.setSortKey(LabelTableSorter.SORT_NUMBER);
                sorter.setAscending(true);
                break;
            default:
                // With assertions disabled, an unknown mode leaves the table without columns, the
                // sorter keeps its own starting key and direction, and addColumnListeners
                // registers nothing.
                assert false;
                break;
        }
        // Set the viewer TableSorter
        setSorter(sorter);
        // Set the columns to be visible
        getTable().setHeaderVisible(true);
        // Add the column listeners
        addColumnListeners();  
    }
    
    /** 
     * Sets up the listeners for the table columns
     */
    private void addColumnListeners() {
        // Must run after the constructor's switch has created the columns; each case here must
        // list only columns its layout creates, since calling addSelectionListener on a null field
        // throws.
        switch (mode) {
            case MODE_LABELS:
				this.labelColumn.addSelectionListener(this);
                this.createdColumn.addSelectionListener(this);
                this.versionColumn.addSelectionListener(this);
                this.userColumn.addSelectionListener(this);
                this.dateColumn.addSelectionListener(this);
                this.commentColumn.addSelectionListener(this);
                break;
            case MODE_ITEMS:
                this.itemColumn.addSelectionListener(this);
                this.labelColumn.addSelectionListener(this);
                this.createdColumn.addSelectionListener(this);
                this.versionColumn.addSelectionListener(this);
                this.userColumn.addSelectionListener(this);
                this.dateColumn.addSelectionListener(this);
                this.commentColumn.addSelectionListener(this);
                break;
           case MODE_NAMES:
                this.itemColumn.addSelectionListener(this);
                this.versionColumn.addSelectionListener(this);
                break;
            case MODE_VERSIONS:
                this.versionColumn.addSelectionListener(this);
                this.dateColumn.addSelectionListener(this);
                break;
        }
    }
    
   /**
    * Handles selections on columns to sort table
    */
    public void widgetSelected(SelectionEvent e) {
        // The cast relies on the constructor having installed a LabelTableSorter. Each column maps
        // to a key: item to SORT_LABEL on user, label to SORT_NAME on name, created to
        // SORT_VERSION on host, version to SORT_NUMBER on maxAge, user to SORT_USER on address,
        // date to SORT_DATE on lastUpdate, comment to SORT_COMMENT on comment.
        LabelTableSorter sorter = (LabelTableSorter) getSorter();
        // Sort on item
        if (e.getSource() == itemColumn) {
            // Toggle ascending if we are currently sorting by this column
            if (sorter.getSortKey() == LabelTableSorter.SORT_LABEL) {
                // Clicking the column already sorted on only flips the direction; in the labels
                // layout, which starts on date descending, a first Date click switches to
                // ascending, while a first Version click moves to SORT_NUMBER ascending.
                sorter.setAscending(!sorter.isAscending());
            } else {
                sorter.setSortKey(LabelTableSorter.SORT_LABEL);
                sorter.setAscending(true);
            }
        }
        
        // Sort on name
        if (e.getSource() == labelColumn) {
            // Toggle ascending if we are currently sorting by name
            if (sorter.getSortKey() == LabelTableSorter.SORT_NAME) {
                sorter.setAscending(!sorter.isAscending());
            } else {
                sorter.setSortKey(LabelTableSorter.SORT_NAME);
                sorter.setAscending(true);
            }
        }
        // Sort on version
        if (e.getSource() == createdColumn) {
            // Toggle ascending if we are currently sorting by this column
            if (sorter.getSortKey() == LabelTableSorter.SORT_VERSION) {
                sorter.setAscending(!sorter.isAscending());
            } else {
                sorter.setSortKey(LabelTableSorter.SORT_VERSION);
                sorter.setAscending(true);
            }
        }
        // Sort on number
        if (e.getSource() == versionColumn) {
            // Toggle ascending if we are currently sorting by number
            if (sorter.getSortKey() == LabelTableSorter.SORT_NUMBER) {
                sorter.setAscending(!sorter.isAscending());
            } else {
                sorter.setSortKey(LabelTableSorter.SORT_NUMBER);
                sorter.setAscending(true);
            }
        }
        // Sort on user
        if (e.getSource() == userColumn) {
            // Toggle ascending if we are currently sorting by user
            if (sorter.getSortKey() == LabelTableSorter.SORT_USER) {
                sorter.setAscending(!sorter.isAscending());
            } else {
                sorter.setSortKey(LabelTableSorter.SORT_USER);
                sorter.setAscending(true);
            }
        }
        // Sort on date
        if (e.getSource() == dateColumn) {
            // Toggle ascending if we are currently sorting by date
            if (sorter.getSortKey() == LabelTableSorter.SORT_DATE) {
                // Descending makes the sorter negate each comparison, so entries with equal keys
                // still compare equal either way.
                sorter.setAscending(!sorter.isAscending());
            } else {
                sorter.setSortKey(LabelTableSorter.SORT_DATE);
                sorter.setAscending(true);
            }
        }
        // Sort on comment
        if (e.getSource() == commentColumn) {
            // Toggle ascending if we are currently sorting by comment
            if (sorter.getSortKey() == LabelTableSorter.SORT_COMMENT) {
                sorter.setAscending(!sorter.isAscending());
            } else {
                sorter.setSortKey(LabelTableSorter.SORT_COMMENT);
                sorter.setAscending(true);
            }
        }
        
        // refresh makes the viewer re-sort with the updated key and direction; without it the rows
        // keep their old order until the next refresh.
        refresh();
    }
    
   /**
    * A default selection on a column needs no handling; only widgetSelected sorts.
    */
   public void widgetDefaultSelected(SelectionEvent e) {
       
   }
  
    
    /** 
     * fires when the selection of this viewer changes. 
     */
    public void selectionChanged(SelectionChangedEvent event) {
        
     }
    

   /**
    * LabelTableContentProvider ignores the input object, so rows still come from the list given to
    * the constructor; the call does make the viewer rebuild its rows.
    */
   public void clearInput(){
      setInput("");
     } 
 
	
}
