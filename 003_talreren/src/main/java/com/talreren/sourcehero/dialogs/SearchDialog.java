/*
 * Collects wildcard search criteria: a pattern, a project scope, a check-in date filter, a file
 * size filter and a refresh-first flag. The criteria live in public static fields, so they carry
 * over from one dialog instance to the next. createContents builds the widgets, copies the statics
 * into them, enables only the inputs of the chosen filter options, and then attaches listeners. OK
 * writes the widgets back to the statics and closes with OK; Cancel closes without writing, though
 * scope radio clicks update searchScope at once and so persist even after a cancel. The date and
 * size radio clicks only re-run the enable logic.
 */
package com.talreren.sourcehero.dialogs;

import java.util.Calendar;

import com.talreren.sourcehero.gui.DateTimeInput;
import com.talreren.sourcehero.util.ExplorerUtils;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class SearchDialog extends Dialog implements SelectionListener {
	/**
	 * Unit strings offered in both size combos and stored in sizeLessUnit and sizeAboveUnit.
	 */
	public static final String MB_UNIT = "MB";
	public static final String KB_UNIT = "KB";
	private Text wildcardText = null;
	private Button scopeCurrentButton = null;
	private Button scopeSubprojectsButton = null;
	private Button scopeAllButton = null;
	private Button dateNoFilterButton = null;
	private Button datePastButton = null;
	private Button dateRangeButton = null;
	private Button sizeNoFilterButton = null;
	private Button sizeLessButton = null;
	private Button sizeAboveButton = null;
	private Text pastDaysText = null;
	private DateTimeInput rangeFromPicker = null;
	private DateTimeInput rangeToPicker = null;
	private Text sizeLessText = null;
	private Combo sizeLessUnitCombo = null;
	private Text sizeAboveText = null;
	private Combo sizeAboveUnitCombo = null;
	private Button refreshButton = null;
	private Button okButton = null;
	private Button cancelButton = null;
	private Button helpButton = null;
	/**
	 * Scope code matched by restoreState: 0 current project, 1 current project and subprojects, 2
	 * all projects.
	 */
	public static int searchScope = 0;
	public static String wildcard = "";
	public static boolean refreshBeforeSearch = false;
	/**
	 * Both filter modes use 0 for no filter, 1 for the first option (past days or less than) and 2
	 * for the second (date range or above).
	 */
	public static int dateFilterMode = 0;
	public static int sizeFilterMode = 0;
	public static int pastDays = 7;
	/**
	 * Shown through String.valueOf, so the default 1 appears as "1.0".
	 */
	public static float sizeLessThan = 1;
	public static float sizeAbove = 1;
	public static String sizeLessUnit = MB_UNIT;
	public static String sizeAboveUnit = MB_UNIT;
	/**
	 * Both start at class load time; applySearch later replaces them with the pickers' Calendar
	 * objects.
	 */
	public static Calendar rangeFrom = Calendar.getInstance();
	public static Calendar rangeTo = Calendar.getInstance();
	/**
	 * Static, so the one-year range default is applied once per class load, not once per dialog.
	 */
	private static boolean rangeDefaulted = false;
	
	public SearchDialog(Shell parentShell) {
		super(parentShell);
		setReturnCode(CANCEL);
		// This runs on the first construction only. From moves to one year before To's year and keeps its
		// own month and day. On first use both start at the current time, so the range covers the
		// last year.
		if (!rangeDefaulted) {
			rangeFrom.set(Calendar.YEAR, rangeTo.get(Calendar.YEAR) - 1);
			rangeDefaulted = true;
		}
	}
	
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("Search for Wildcard");
	}
	
	protected Control createContents(Composite parent) {
		// Five columns: the first four hold labels, fields and groups, and the fifth stacks OK,
		// Cancel and Help.
		ExplorerUtils.applyGridLayoutEqualWidth(parent, 5, false);
		createControls(parent);
		// Must follow createControls because it writes into the widgets; updateEnabledStates then
		// reads the radio state it sets.
		restoreState();
		updateEnabledStates();
		registerListeners();
		return parent;
	}

	/**
	 * Zero margins with 5-pixel gaps.
	 */
	public void setupLayout(Composite parent, int numColumns) {
		GridLayout containerLayout = new GridLayout();
		containerLayout.numColumns = numColumns;
		containerLayout.marginWidth = 0;
		containerLayout.marginHeight = 0;
		containerLayout.verticalSpacing = 5;
		containerLayout.horizontalSpacing = 5;
		containerLayout.makeColumnsEqualWidth = false;		
		parent.setLayout(containerLayout);
	}
	
	private void createControls(Composite parent) {
    	Label wildcardLabel = new Label(parent, SWT.NONE);
    	GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 1;
		wildcardLabel.setText("&Wildcard:");
		wildcardLabel.setLayoutData(gridData);
		
		wildcardText = new Text(parent, SWT.BORDER);
    	gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		gridData.widthHint = 160;
		wildcardText.setLayoutData(gridData);
		wildcardText.setText(wildcard);
				
		// Fills the fourth column so OK lands in the fifth, beside the wildcard field.
		Label blankLabel = new Label(parent, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 1;
		blankLabel.setLayoutData(gridData);		

		okButton = new Button(parent, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.widthHint = 80;
		okButton.setLayoutData(gridData);
		okButton.setText("OK");

		// Enter in the wildcard field presses OK.
		getShell().setDefaultButton(okButton);
		
		refreshButton = new Button(parent, SWT.CHECK);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 4;
		gridData.widthHint = 400;
		refreshButton.setLayoutData(gridData);
		refreshButton.setText("&Refresh file lists(Synchronize with server) before searching");		
		
		cancelButton = new Button(parent, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
		gridData.horizontalSpan = 1;
		cancelButton.setLayoutData(gridData);		
		cancelButton.setText("Cancel");
		
    	// Spans four columns and three rows, which leaves the fifth column free for the Cancel and
    	// Help buttons stacked beside it.
    	Group scopeGroup = new Group(parent, SWT.NONE);
    	gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 4;
		gridData.verticalSpan = 3;
		gridData.widthHint = 320;
		gridData.heightHint = 80;
		scopeGroup.setLayoutData(gridData);
		scopeGroup.setText("Search Area");

		GridLayout groupLayout = new GridLayout(1, false);
		groupLayout.marginHeight = 10;
		groupLayout.marginWidth = 10;
		scopeGroup.setLayout(groupLayout);
		scopeCurrentButton = new Button(scopeGroup, SWT.RADIO);
		scopeCurrentButton.setText("Search in &current project only");
		scopeSubprojectsButton = new Button(scopeGroup, SWT.RADIO);
		scopeSubprojectsButton.setText("Search in current project and all &subprojects");
		scopeAllButton = new Button(scopeGroup, SWT.RADIO);
		scopeAllButton.setText("Search in a&ll projects");

		helpButton = new Button(parent, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
		gridData.horizontalSpan = 1;
		helpButton.setLayoutData(gridData);		
		helpButton.setText("&Help");		
		
		Group dateGroup = new Group(parent, SWT.NONE);
    	gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 4;
		gridData.verticalSpan = 3;
		gridData.widthHint = 320;
		gridData.heightHint = 110;
		dateGroup.setLayoutData(gridData);
		dateGroup.setText("Check In Date");

		// Three inner columns: radio, input field, then a trailing label or unit.
		groupLayout = new GridLayout(3, false);
		groupLayout.marginHeight = 10;
		groupLayout.marginWidth = 10;
		dateGroup.setLayout(groupLayout);
				
		dateNoFilterButton = new Button(dateGroup, SWT.RADIO);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.horizontalSpan = 3;
		dateNoFilterButton.setLayoutData(gridData);
		dateNoFilterButton.setText("Do not filter bye &date");
		
		datePastButton = new Button(dateGroup, SWT.RADIO);
		datePastButton.setText("Include &past: ");		

		pastDaysText = new Text(dateGroup, SWT.BORDER);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.widthHint = 50;
		pastDaysText.setLayoutData(gridData);

		Label daysLabel = new Label(dateGroup, SWT.NONE);
		daysLabel.setText("days");

        // The range radio takes the first column, then From and its picker; on the next row a
        // blank label fills the first column so To lines up under From.
        dateRangeButton = new Button(dateGroup, SWT.RADIO);
		dateRangeButton.setText("Include &range: ");	

		Label rangeFromLabel = new Label(dateGroup, SWT.NONE);
		rangeFromLabel.setText("&From");
		rangeFromPicker = new DateTimeInput(dateGroup, SWT.BORDER, 1);
		
		Label blank2rangeLabel = new Label(dateGroup, SWT.NONE);
		blank2rangeLabel.setText("");
		
		Label rangeToLabel = new Label(dateGroup, SWT.NONE);
		rangeToLabel.setText("&To");
		rangeToPicker = new DateTimeInput(dateGroup, SWT.BORDER, 1);
		
		Group sizeGroup = new Group(parent, SWT.NONE);
    	gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 4;
		gridData.verticalSpan = 3;
		gridData.widthHint = 320;
		gridData.heightHint = 120;
		sizeGroup.setLayoutData(gridData);
		sizeGroup.setText("File Size");

		groupLayout = new GridLayout(3, false);
		groupLayout.marginHeight = 10;
		groupLayout.marginWidth = 10;
		sizeGroup.setLayout(groupLayout);
				
		sizeNoFilterButton = new Button(sizeGroup, SWT.RADIO);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.horizontalSpan = 3;
		sizeNoFilterButton.setLayoutData(gridData);
		sizeNoFilterButton.setText("Do not filter by &size");
				
        sizeLessButton = new Button(sizeGroup, SWT.RADIO);
		sizeLessButton.setText("&Less than");
			
		sizeLessText = new Text(sizeGroup, SWT.BORDER);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.widthHint = 120;
		sizeLessText.setLayoutData(gridData);

		sizeLessUnitCombo = new Combo(sizeGroup, SWT.READ_ONLY);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.widthHint = 80;
		sizeLessUnitCombo.setLayoutData(gridData);
	
		sizeAboveButton = new Button(sizeGroup, SWT.RADIO);
		sizeAboveButton.setText("Abo&ve    ");
		sizeAboveText = new Text(sizeGroup, SWT.BORDER);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.widthHint = 120;
		sizeAboveText.setLayoutData(gridData);
		
		sizeAboveUnitCombo = new Combo(sizeGroup, SWT.READ_ONLY);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.widthHint = 80;
		sizeAboveUnitCombo.setLayoutData(gridData);
	}
	
	private void restoreState() {
		// A scope, date mode or size mode outside 0 to 2 selects no radio and only fails the
		// assert when assertions are enabled.
		if (searchScope == 0)
			scopeCurrentButton.setSelection(true);
		else if (searchScope == 1)
			scopeSubprojectsButton.setSelection(true);
		else if (searchScope == 2)
			scopeAllButton.setSelection(true);
		else
			assert(false);
		refreshButton.setSelection(refreshBeforeSearch);
		if (dateFilterMode == 0)
			dateNoFilterButton.setSelection(true);
		else if (dateFilterMode == 1)	
			datePastButton.setSelection(true);
		else if (dateFilterMode == 2)	
			dateRangeButton.setSelection(true);
		else
			assert(false);
		pastDaysText.setText(String.valueOf(pastDays));
		rangeFromPicker.setFromCalendar(rangeFrom);
		rangeToPicker.setFromCalendar(rangeTo);
		if (sizeFilterMode == 0)
			sizeNoFilterButton.setSelection(true);
		else if (sizeFilterMode == 1)
			sizeLessButton.setSelection(true);
		else if (sizeFilterMode == 2)
			sizeAboveButton.setSelection(true);	
		else
			assert(false);			
		sizeLessText.setText(String.valueOf(sizeLessThan));
		sizeAboveText.setText(String.valueOf(sizeAbove));
		// Items are added here, once per dialog instance, before setText so the saved unit string
		// matches an entry in the read-only combo.
		sizeLessUnitCombo.add(KB_UNIT);
		sizeLessUnitCombo.add(MB_UNIT);
		sizeAboveUnitCombo.add(KB_UNIT);
		sizeAboveUnitCombo.add(MB_UNIT);
		sizeLessUnitCombo.setText(sizeLessUnit);
		sizeAboveUnitCombo.setText(sizeAboveUnit);
	}
	
	/**
	 * Reads the radios' current state rather than the event, so it gives the same result whichever
	 * radio in a group fired.
	 */
	private void updateEnabledStates() {
		pastDaysText.setEnabled(datePastButton.getSelection());
		if (dateRangeButton.getSelection()) {
			rangeFromPicker.enable();
			rangeToPicker.enable();
		}
		else {
			rangeFromPicker.disable();
			rangeToPicker.disable();	
		}
		sizeLessText.setEnabled(sizeLessButton.getSelection());
		sizeLessUnitCombo.setEnabled(sizeLessButton.getSelection());
		sizeAboveText.setEnabled(sizeAboveButton.getSelection());
		sizeAboveUnitCombo.setEnabled(sizeAboveButton.getSelection());
	}
	
	private void registerListeners() {
		scopeCurrentButton.addSelectionListener(this);
		scopeSubprojectsButton.addSelectionListener(this);
		scopeAllButton.addSelectionListener(this);
		dateNoFilterButton.addSelectionListener(this);
		datePastButton.addSelectionListener(this);
		dateRangeButton.addSelectionListener(this);
		sizeNoFilterButton.addSelectionListener(this);
		sizeLessButton.addSelectionListener(this);
		sizeAboveButton.addSelectionListener(this);
		cancelButton.addSelectionListener(this);
		okButton.addSelectionListener(this);
		helpButton.addSelectionListener(this);
	}	

	public void widgetSelected(SelectionEvent event) {
		// Cancel returns before any other branch, so nothing from the widgets is saved.
		if (event.getSource() == cancelButton) {
			close();
			return;
		}	
		if (event.getSource() == okButton)
			applySearch();
		if (event.getSource() == helpButton)
			ExplorerUtils.openDialogBoxHelp(getShell(), "Wildcard Search.htm");
		// Scope is stored on click, not on OK, which is why it survives a cancel.
		if (event.getSource() == scopeCurrentButton)
			searchScope = 0;
		if (event.getSource() == scopeSubprojectsButton)
			searchScope = 1;
		if (event.getSource() == scopeAllButton)
			searchScope = 2;
		// Date and size radios only toggle which inputs are editable; their modes are stored in
		// applySearch.
		if (event.getSource() == dateNoFilterButton)
			updateEnabledStates();
		if (event.getSource() == datePastButton)
			updateEnabledStates();
		if (event.getSource() == dateRangeButton)
			updateEnabledStates();
		if (event.getSource() == sizeNoFilterButton)
			updateEnabledStates();
		if (event.getSource() == sizeLessButton)
			updateEnabledStates();
		if (event.getSource() == sizeAboveButton)
			updateEnabledStates();				
	}

	private void applySearch() {
		// Processes pending paint requests so the dialog is redrawn before the slower work that
		// follows.
		getShell().update();
		// Surrounding spaces are trimmed, so input that is only spaces becomes an empty wildcard.
		wildcard = wildcardText.getText().trim();
		updateRefreshFlag();
		if (dateNoFilterButton.getSelection())
			dateFilterMode = 0;
		else if (datePastButton.getSelection())
			dateFilterMode = 1;
		else if (dateRangeButton.getSelection())
			dateFilterMode = 2;
		else
			assert(false);
		if (sizeNoFilterButton.getSelection())
			sizeFilterMode = 0;
		else if (sizeLessButton.getSelection())
			sizeFilterMode = 1;
		else if (sizeAboveButton.getSelection())
			sizeFilterMode = 2;
		else
			assert(false);
		// If the text does not parse, for example "7d", the error text is shown, pastDays keeps
		// its earlier value, and the dialog still closes with OK.
		try {
			pastDays = Integer.parseInt(pastDaysText.getText().trim());
		} catch (Exception e) {
			ExplorerUtils.showMessage(getShell(), e.getMessage(), 1);
		}
		try {
			// A blank or non-numeric field leaves the earlier size value in place after the
			// message; the same applies to sizeAbove below.
			sizeLessThan = Float.parseFloat(sizeLessText.getText().trim());
		} catch (Exception e) {
			ExplorerUtils.showMessage(getShell(), e.getMessage(), 1);
		}
		try {
			sizeAbove = Float.parseFloat(sizeAboveText.getText().trim());
		} catch (Exception e) {
			ExplorerUtils.showMessage(getShell(), e.getMessage(), 1);
		}		
		sizeLessUnit = sizeLessUnitCombo.getText();
		sizeAboveUnit = sizeAboveUnitCombo.getText();
		// The whole Calendar objects are replaced, so this dialog keeps no reference to the
		// earlier ones.
		rangeFrom = rangeFromPicker.getCalendar();
		rangeTo = rangeToPicker.getCalendar();
		// Runs after every field is stored, including fields whose parse failed, so the dialog
		// always closes with OK once it gets here.
		okPressed();
	}
	
	/**
	 * Copies the refresh checkbox state into refreshBeforeSearch, setting it true or false to
	 * match.
	 */
	private void updateRefreshFlag() {
		if (refreshButton.getSelection())
			refreshBeforeSearch = true;
		else
			refreshBeforeSearch = false;
	}

	public void widgetDefaultSelected(SelectionEvent event) {
	}
}
