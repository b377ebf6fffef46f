/*
 * Lets the user pick an action for each of four kinds of difference between a working folder and
 * the server, then carries those actions out. The constructor takes two ChangeItem lists that are
 * always read at the same index, so they are used as parallel lists. Building the controls loads
 * the saved choices into the combos. OK reads the combos back, saves them, sorts each item index
 * into an action list by its status and check-out users, and runs the batches in a fixed order:
 * check-ins, adds, gets, undo check-outs, deletions. Cancel closes without acting, and Help opens
 * a help page.
 */
package com.talreren.sourcehero.dialogs;

import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.Option;
import com.talreren.sourcehero.actions.EventReport;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.common.TaskInfoList;
import com.talreren.sourcehero.common.IntegerList;
import com.talreren.sourcehero.common.LongList;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.diff.common.ChangeItem;
import com.talreren.sourcehero.diff.common.ChangeItemList;
import com.talreren.sourcehero.util.ExplorerUtils;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Reconcile dialog.
 */
public class ReconcileDialog extends Dialog implements SelectionListener {

	/**
	 * Every index collected from this list is also used to read serverDifferences, so both lists
	 * must be at least as long as the largest index used.
	 */
	ChangeItemList differences;
	ChangeItemList serverDifferences;

	// --- UI Widgets ----------------------------------------
	private Group singleListGroup = null;
	private Combo missingLocalCombo = null;
	private Combo notOnServerCombo = null;
	private Group bothListsGroup = null;
	private Combo checkedOutCombo = null;
	private Combo notCheckedOutCombo = null;
	private Button okButton = null;
	private Button cancelButton = null;
	private Button helpButton = null;
	// -------------------------------------------------------

	private Option options;

	/**
	 * These labels are both the combo items and the action values, so the action fields below end
	 * up holding these same String instances.
	 */
	private String ignoreText = "Ignore";
	private String addToProjectText = "Add to project";
	private String deleteFromFolderText = "Delete from folder";
	private String getText = "Get";
	private String undoCheckOutText = "Undo Check Out";
	private String checkInText = "Check In";

	/**
	 * After readCombos each action field holds one of the label fields itself, not a copy, so the
	 * identity checks in handleOk and saveOptions match the chosen label.
	 */
	public String missingLocalAction;		//  = ignore | get
	public String notOnServerAction;		// = ignore | addToProject | deleteFromFolder
	public String checkedOutAction;		// = ignore | get | checkIn | undoCheckOut
	public String notCheckedOutAction;	// = ignore | get

	/**
	 * Filled once by collectIndices. Each difference index lands in at most one of these lists, so
	 * no item gets two actions.
	 */
	private IntegerList missingLocalIndices = new IntegerList();
	private IntegerList getIndices = new IntegerList();
	private IntegerList addLocalIndices = new IntegerList();
	private IntegerList addServerIndices = new IntegerList();
	private IntegerList deleteIndices = new IntegerList();
	private IntegerList checkInIndices = new IntegerList();
	private IntegerList undoCheckOutIndices = new IntegerList();


	public ReconcileDialog(Shell parentShell, ChangeItemList differences, ChangeItemList serverDifferences) {
		super(parentShell);

		this.differences = differences;
		this.serverDifferences = serverDifferences;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	protected void configureShell(Shell shell) {
		super.configureShell(shell);

		// The title comes from the first item's path, so differences must hold at least one item
		// when the shell is configured.
		ChangeItem difference = (ChangeItem) differences.get(0);
		shell.setText("Reconcile all differences for " + difference.entry.path);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * org.eclipse.jface.dialogs.Dialog#createContents(org.eclipse.swt.widgets
	 * .Composite)
	 */
	@Override
	protected Control createContents(Composite parent) {

		// Overriding createContents skips Dialog's default dialog area and button bar, so the OK,
		// Cancel and Help buttons built here are the only buttons.
		this.createControls(parent);

		return parent;
	}

	private void createControls(Composite parent) {
        // Two columns: the left one holds both groups and the right one holds the button stack.
        ExplorerUtils.applyGridLayout(parent, 2);


		Composite compositeleft = new Composite(parent, SWT.NONE);
		ExplorerUtils.applyGridLayoutEqualWidth(compositeleft, 1, false);
		singleListGroup = new Group(compositeleft, SWT.NONE);
		singleListGroup.setText("Reconcile files that appear in only one list...");
		ExplorerUtils.applyGridLayoutEqualWidth(singleListGroup, 2, false);

		 // first row
        // col 1
        GridData gridDataLeft = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        // The left label column is 250 wide and each combo below is 130 wide, so the two groups
        // line up.
        gridDataLeft.widthHint = 250;
    	Label label = new Label(singleListGroup, SWT.NONE);
    	label.setText("&Files that are not in your working folder:");
    	label.setLayoutData(gridDataLeft);

        // col 2
    	missingLocalCombo = new Combo(singleListGroup, SWT.READ_ONLY);
    	GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
    	gridData.widthHint = 130;
    	missingLocalCombo.setLayoutData(gridData);
    	String[] missingLocalItems = {getText, ignoreText};
    	missingLocalCombo.setItems(missingLocalItems);

    	// second row
        // col 1
    	Label lable2 = new Label(singleListGroup, SWT.NONE);
    	lable2.setText("Files that &are not on server:");
    	lable2.setLayoutData(gridDataLeft);

    	// col 2
    	notOnServerCombo = new Combo(singleListGroup, SWT.READ_ONLY);
       	gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
    	gridData.widthHint = 130;
    	notOnServerCombo.setLayoutData(gridData);
    	String[] notOnServerItems = {addToProjectText, deleteFromFolderText, ignoreText};
    	notOnServerCombo.setItems(notOnServerItems);

		bothListsGroup = new Group(compositeleft, SWT.NONE);
		bothListsGroup.setText("Reconcile files that appear in both lists...");
		ExplorerUtils.applyGridLayoutEqualWidth(bothListsGroup, 2, false);

		// first row
        // col 1
    	Label lable3 = new Label(bothListsGroup, SWT.NONE);
    	lable3.setText("Files that &you have checked out:");
    	lable3.setLayoutData(gridDataLeft);

        // col 2
    	checkedOutCombo = new Combo(bothListsGroup, SWT.READ_ONLY);
       	gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
    	gridData.widthHint = 130;
    	checkedOutCombo.setLayoutData(gridData);
    	String[] checkedOutItems = {checkInText, undoCheckOutText, getText, ignoreText};
    	checkedOutCombo.setItems(checkedOutItems);

    	// second row
        // col 1
    	Label lable4 = new Label(bothListsGroup, SWT.NONE);
    	lable4.setText("Files that you do &not have checked out:");
    	lable4.setLayoutData(gridDataLeft);

    	// col 2
    	notCheckedOutCombo = new Combo(bothListsGroup, SWT.READ_ONLY);
       	gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
    	gridData.widthHint = 130;
    	notCheckedOutCombo.setLayoutData(gridData);
    	String[] notCheckedOutItems = {getText, ignoreText};
    	notCheckedOutCombo.setItems(notCheckedOutItems);

		Composite composite2 = new Composite(parent, SWT.NONE);
		ExplorerUtils.applyGridLayoutEqualWidth(composite2, 1, false);

		GridData gridDataButton = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridDataButton.widthHint = 85;

		okButton = new Button(composite2, SWT.NONE);
		okButton.setText("&OK");
		okButton.setLayoutData(gridDataButton);
		// OK takes focus and becomes the shell's default button, so pressing Enter runs handleOk.
		okButton.setFocus();
		this.getShell().setDefaultButton(okButton);

		cancelButton = new Button(composite2, SWT.NONE);
		cancelButton.setText("&Cancel");
		cancelButton.setLayoutData(gridDataButton);

		helpButton = new Button(composite2, SWT.NONE);
		helpButton.setText("&Help");
		helpButton.setLayoutData(gridDataButton);

		// Filler
    	new Label(composite2, SWT.NONE);
    	// Empty labels pad the one-column button composite below Help.
    	new Label(composite2, SWT.NONE);
    	new Label(composite2, SWT.NONE);
    	new Label(composite2, SWT.NONE);

		this.addListeners();

		// Must run after the combos exist, since it sets their text. It also creates the options
		// object that handleOk, saveOptions and every apply step read, so OK can only work after
		// this has run.
		this.refreshCombos();
	}

	private void refreshCombos() {
		// loadOptions sets all four action fields to one of the label strings, so each setText
		// below matches an item of its read-only combo.
		this.loadOptions();	// read saved options

		missingLocalCombo.setText(missingLocalAction);
		notOnServerCombo.setText(notOnServerAction);
		checkedOutCombo.setText(checkedOutAction);
		notCheckedOutCombo.setText(notCheckedOutAction);
	}

	private void addListeners() {
		okButton.addSelectionListener(this);
		cancelButton.addSelectionListener(this);
		helpButton.addSelectionListener(this);
	}

	/* Event handler */
	public void widgetDefaultSelected(SelectionEvent event) {
	}


	/**
	 * Only one of the three buttons can be the source, so at most one handler runs per event.
	 */
	public void widgetSelected(SelectionEvent e) {
		if (e.getSource()==okButton) {
			this.handleOk();
		}
		if (e.getSource()==cancelButton) {
			this.handleCancel();
		}
		if (e.getSource()==helpButton) {
			this.showHelp();
		}
	}

	/**
	 * Matches each combo's text to its labels, ignoring case. Any other text falls back to a
	 * default: Get for missing local files, Ignore for files not on the server, Check In for
	 * checked-out files, and Get for files not checked out.
	 */
	private void readCombos() {

		if (missingLocalCombo.getText().compareToIgnoreCase(getText)==0) {
			missingLocalAction = this.getText;
		} else if (missingLocalCombo.getText().compareToIgnoreCase(ignoreText)==0) {
			missingLocalAction = this.ignoreText;
		} else {
			// default
			missingLocalAction = this.getText;
		}

		if (notOnServerCombo.getText().compareToIgnoreCase(ignoreText)==0) {
			notOnServerAction = this.ignoreText;
		} else if (notOnServerCombo.getText().compareToIgnoreCase(this.addToProjectText)==0) {
			notOnServerAction = this.addToProjectText;
		} else if (notOnServerCombo.getText().compareToIgnoreCase(this.deleteFromFolderText)==0) {
			notOnServerAction = this.deleteFromFolderText;
		} else {
			// default
			notOnServerAction = this.ignoreText;
		}

		if (checkedOutCombo.getText().compareToIgnoreCase(this.checkInText)==0) {
			checkedOutAction = this.checkInText;
		} else if (checkedOutCombo.getText().compareToIgnoreCase(this.getText)==0) {
			checkedOutAction = this.getText;
		} else if (checkedOutCombo.getText().compareToIgnoreCase(this.undoCheckOutText)==0) {
			checkedOutAction = this.undoCheckOutText;
		} else if (checkedOutCombo.getText().compareToIgnoreCase(this.ignoreText)==0) {
			checkedOutAction = this.ignoreText;
		} else {
			// default
			checkedOutAction = this.checkInText;
		}

		if (notCheckedOutCombo.getText().compareToIgnoreCase(this.getText)==0) {
			notCheckedOutAction = this.getText;
		} else if (notCheckedOutCombo.getText().compareToIgnoreCase(this.ignoreText)==0) {
			notCheckedOutAction = this.ignoreText;
		} else {
			// default
			notCheckedOutAction = this.getText;
		}

	}


	/*
	 * Retrieve options.
	 */
	private void loadOptions() {
		// load options...
		this.options = new Option();

		// save options to this dialog...
		if (options.getReconcileNotInWorkingFolder()==0) {
			// Stored codes map to labels: 0 is Ignore and 3 is Get. Any other code falls back to
			// Get.
			this.missingLocalAction = this.ignoreText;
		} else if (options.getReconcileNotInWorkingFolder()==3) {
			this.missingLocalAction = this.getText;
		} else {
			// default
			this.missingLocalAction = this.getText;
		}

		// 0 is Ignore, 1 is Add to project and 2 is Delete from folder. An unknown code gives Add
		// to project, though readCombos defaults this combo to Ignore.
		if (options.getReconcileNotInProject()==0) {
			this.notOnServerAction = this.ignoreText;
		} else if (options.getReconcileNotInProject()==1) {
			this.notOnServerAction = this.addToProjectText;
		} else if (options.getReconcileNotInProject()==2) {
			this.notOnServerAction = this.deleteFromFolderText;
		} else {
			// default
			this.notOnServerAction = this.addToProjectText;
		}

		// 0 is Ignore, 4 is Check In, 5 is Undo Check Out and 3 is Get. Any other code gives Check
		// In.
		if (options.getReconcileHaveCheckedOut()==0) {
			this.checkedOutAction = this.ignoreText;
		} else if (options.getReconcileHaveCheckedOut()==4) {
			this.checkedOutAction = this.checkInText;
		} else if (options.getReconcileHaveCheckedOut()==5) {
			this.checkedOutAction = this.undoCheckOutText;
		} else if (options.getReconcileHaveCheckedOut()==3) {
			this.checkedOutAction = this.getText;
		} else {
			// default
			this.checkedOutAction = this.checkInText;
		}

		// Same scheme as the first combo: 0 is Ignore and 3 is Get, with Get as the default.
		if (options.getReconcileNotCheckedOut()==0) {
			this.notCheckedOutAction = this.ignoreText;
		} else if (options.getReconcileNotCheckedOut()==3) {
			this.notCheckedOutAction = this.getText;
		} else {
			// default
			this.notCheckedOutAction = this.getText;
		}

	}

	private void handleOk() {
		// readCombos must come first, since saveOptions and the ignore check below compare the
		// action fields by identity against the label fields.
		this.readCombos();
		// Saving comes before the all-ignore check, so the choices are stored even when nothing is
		// reconciled.
		this.saveOptions();

		// check if everything is ignored, and if so, return
		if (missingLocalAction==ignoreText &&
			notOnServerAction==ignoreText &&
			checkedOutAction==ignoreText &&
			notCheckedOutAction==ignoreText ) {
			// everything is ignored
			this.okPressed();
			// Nothing is collected or run, and the dialog still closes as OK.
			return;
		}

		// perform reconcile here
		this.collectIndices();

		// Each step returns at once when its own index list is empty, so only the chosen actions
		// touch the server or the disk.
		this.applyCheckIns();
		this.reconcileAdded();
		this.reconcileMatched();
		this.applyUndoCheckOuts();
		this.applyDeletions();

		this.okPressed();

		return;
	}

	/**
	 * Walks differences once and files each index by status: 1 for missing from the working
	 * folder, 2 for missing from the server, anything else for present in both. For example, a
	 * status-2 folder with Add to project goes to addServerIndices, while a status-2 file with the
	 * same choice goes to addLocalIndices.
	 */
	private void collectIndices() {
		// loop thru all difference items
		for (int i=0; i<differences.size(); i++) {
			ChangeItem difference = (ChangeItem) differences.get(i);

			if (difference.status==1) {
				// type 1: not in working folder

				// missingLocalAction = ignore | get
				if (this.missingLocalAction.compareToIgnoreCase(this.getText)==0) {
					this.missingLocalIndices.add(new Integer(i));
				}
			} else if (difference.status==2) {
				// type 2: not on server

				// notOnServerAction = ignore | addToProject | deleteFromFolder
				if (this.notOnServerAction.compareToIgnoreCase(this.addToProjectText)==0) {
					// note: separate add local and add server indices
					if (difference.entry.isFile) {
						// Files are added in batches grouped by parent in reconcileAdded, while
						// folders go to addServerIndices and are added one at a time.
						this.addLocalIndices.add(new Integer(i));
					} else {
						this.addServerIndices.add(new Integer(i));
					}
				} else if (this.notOnServerAction.compareToIgnoreCase(this.deleteFromFolderText)==0) {
					this.deleteIndices.add(new Integer(i));
				}
			} else if (difference.entry.isFile) {
				// type 3: file in both lists
				ValueHolder haveList = new ValueHolder();
				ValueHolder haveUser = new ValueHolder();
				// Only haveUser is read afterwards. It is true when the current user appears in
				// the entry's check-out user list.
				this.checkUserInList(difference.entry.checkoutUsers, haveList, haveUser);
				// Items in both lists that are not files never reach this branch, so folders in
				// both lists get no action.
				if (haveUser.getBooleanValue()) {
					if (this.checkedOutAction.compareToIgnoreCase(this.getText)==0) {
						this.getIndices.add(new Integer(i));
					} else if (this.checkedOutAction.compareToIgnoreCase(this.checkInText)==0) {
						this.checkInIndices.add(new Integer(i));
					} else if (this.checkedOutAction.compareToIgnoreCase(this.undoCheckOutText)==0) {
						this.undoCheckOutIndices.add(new Integer(i));
					}
				} else {
					// Files checked out by other users or by no one fall here, so only Get or
					// Ignore applies to them.
					if (this.notCheckedOutAction.compareToIgnoreCase(this.getText)==0) {
						this.getIndices.add(new Integer(i));
					}
				}
			}
		}
	}

	private void handleCancel() {
		this.cancelPressed();
	}

	private void showHelp() {
		ExplorerUtils.openDialogBoxHelp(this.getShell(), "Reconcile.htm");
	}

	/**
	 * Splits users on commas and compares each name to the current user name, ignoring case.
	 * Example: with users "User1,User2" and user "user2", "User1" fails, the rest becomes "User2",
	 * no comma is left, and the last-name check matches. An empty string sets both holders false.
	 */
	private void checkUserInList(String users, ValueHolder haveList, ValueHolder haveUser) {

		// Example: "User1,User2"
		if (users.compareToIgnoreCase("")!=0) {
			haveList.setBooleanValue(true);
			String list = users;
			int i = list.indexOf(",");
			while (i!=-1) {
				String substring = list.substring(0, i);
				if (substring.compareToIgnoreCase(Explorer.getInstance().getUserName())==0) {
					// match!
					haveUser.setBooleanValue(true);
					return;
				}
				// Drops the name just checked and its comma, then looks for the next comma.
				list = list.substring(i+1);
				i = list.indexOf(",");
			}

			// last one remaining
			if (list.compareToIgnoreCase(Explorer.getInstance().getUserName())==0) {
				// match!
				haveUser.setBooleanValue(true);
				return;
			}

			haveUser.setBooleanValue(false);
		} else {
			haveList.setBooleanValue(false);
			haveUser.setBooleanValue(false);
		}
	}

	/**
	 * Inverse of loadOptions: any choice other than Ignore in the missing-local and
	 * not-checked-out combos is stored as 3. In the other two combos, a value matching none of the
	 * earlier branches is stored as 2 and 3.
	 */
	private void saveOptions() {

		// update options...
		if (missingLocalAction==this.ignoreText) {
			options.setReconcileNotInWorkingFolder(0);
		} else {
			// reconcileNotInWorkingFolder = get
			options.setReconcileNotInWorkingFolder(3);
		}

		if (notOnServerAction==this.ignoreText) {
			options.setReconcileNotInProject(0);
		} else if (notOnServerAction==this.addToProjectText) {
			options.setReconcileNotInProject(1);
		} else {
			// delete from folder
			options.setReconcileNotInProject(2);
		}

		if (checkedOutAction==this.ignoreText) {
			options.setReconcileHaveCheckedOut(0);
		} else if (checkedOutAction==this.checkInText) {
			options.setReconcileHaveCheckedOut(4);
		} else if (checkedOutAction==this.undoCheckOutText) {
			options.setReconcileHaveCheckedOut(5);
		} else {
			// default
			options.setReconcileHaveCheckedOut(3);
		}

		if (notCheckedOutAction==this.ignoreText) {
			options.setReconcileNotCheckedOut(0);
		} else {
			options.setReconcileNotCheckedOut(3);
		}

		// save options...
		options.save();
	}

	/**
	 * Handles both gets and missing local items. Files are fetched in one batch and folders one at
	 * a time afterwards, with each new folder's server path built from the server entry's parent
	 * plus the local entry's name.
	 */
	private void reconcileMatched() {
		// Return if nothing specified.
		if (missingLocalIndices.size()==0 && getIndices.size()==0) {
			return;
		}

		// Step 1: copy version from server to folder
		StringList localPathList = new StringList();
		StringList serverPathList = new StringList();
		LongList revStartList = new LongList();
		StringList localPathListNew = new StringList();
		StringList serverPathListNew = new StringList();
		LongList revStartListNew = new LongList();
		boolean revStart;

		// Files in both lists take their server path straight from the server entry.
		for (int i=0; i<getIndices.size(); i++) {
			int index = ((Integer)getIndices.get(i)).intValue();
			ChangeItem serverDifference = (ChangeItem) serverDifferences.get(index);
			ChangeItem difference = (ChangeItem) differences.get(index);

			localPathList.add(difference.entry.path);
			revStartList.add(new Long(difference.entry.version));
			serverPathList.add(serverDifference.entry.path);
		}

		for (int i=0; i<missingLocalIndices.size(); i++) {
			int index = ((Integer)missingLocalIndices.get(i)).intValue();
			ChangeItem serverDifference = (ChangeItem) serverDifferences.get(index);
			ChangeItem difference = (ChangeItem) differences.get(index);

			if (difference.entry.isFile) {
				// file
				localPathList.add(difference.entry.path);
				revStartList.add(new Long(difference.entry.version));
				serverPathList.add(ExplorerUtils.joinPath(serverDifference.entry.parent, difference.entry.name));
			} else {
				// folder
				localPathListNew.add(difference.entry.path);
				revStartListNew.add(new Long(difference.entry.version));
				serverPathListNew.add(ExplorerUtils.joinPath(serverDifference.entry.parent, difference.entry.name));
			}
		}

		// The revision flag is true only when every queued file has a non-zero version. Example:
		// versions 5 and 0 give false. An empty list leaves it true, but then the fetch is
		// skipped.
		revStart = true;
		for (int i=0; i<revStartList.size(); i++) {
			long value = ((Long)revStartList.get(i)).longValue();
			if (value==0) {
				revStart = false;
				break;
			}
		}

		TaskInfoList eventList = new TaskInfoList();
		ValueHolder anyFailures = new ValueHolder();
		ValueHolder replaceYesToAll = new ValueHolder();

		// Skipped when only folders are queued, so anyFailures then stays at its ValueHolder
		// default.
		if (localPathList.size()>0) {
			Explorer.getInstance().getSessionState().getFiles(localPathList, revStartList, revStart, serverPathList,
					!options.isReadOnlyNotCheckedOut(), options.getCompareFiles(), options.getEndOfLine(),
					options.getReplaceWritableFile(), options.getSetLocalFileTime(), anyFailures, replaceYesToAll, eventList);
		}

		// A failed file fetch stops the method before any folder is fetched.
		if (anyFailures.getBooleanValue()) {
			return;
		}

		// process folders that are not in working folder, one at a time
		for (int i=0; i<localPathListNew.size(); i++) {
			// Each folder passes its own version, and the flag is set only when that version is
			// non-zero.
			Explorer.getInstance().getSessionState().getProject((String)localPathListNew.get(i), ((Long)revStartListNew.get(i)).longValue(),
					((Long)revStartListNew.get(i)).longValue()!=0, (String)serverPathListNew.get(i), options.isActRecursively(),
					true, !options.isReadOnlyNotCheckedOut(), options.getCompareFiles(), options.getEndOfLine(),
					options.getReplaceWritableFile(), options.getSetLocalFileTime(), anyFailures, replaceYesToAll, eventList);
		}

	}


	/**
	 * Handles items that are only in the working folder, under Add to project. Files are added in
	 * batches of consecutive indices sharing a parent path; folders are then added one at a time.
	 */
	private void reconcileAdded() {
		// Return if nothing specified.
		if (addLocalIndices.size()==0 && addServerIndices.size()==0) {
			return;
		}

		// Step 2: copy version from folder to server
		String comment = "";
		ValueHolder anyFailures = new ValueHolder();
		ValueHolder replaceYesToAll = new ValueHolder();
		TaskInfoList eventList = new TaskInfoList();

		int i=0;
		StringList localPathList = new StringList();
		ChangeItem serverDifference;
		ChangeItem difference;
		String sourcePath = "";
		// files are added in groups sharing the same parent path
		while (i<addLocalIndices.size()) {

			int index = ((Integer)addLocalIndices.get(i)).intValue();
			serverDifference = (ChangeItem)serverDifferences.get(index);
			difference = (ChangeItem)differences.get(index);
			// The first file opens the first batch and sets its parent path.
			if (i==0) {
				localPathList.add(serverDifference.entry.path);
				sourcePath = difference.entry.parent;
				i++;
				continue;
			}
			// Parents are compared ignoring case, and only consecutive indices are grouped.
			// Example: parents A, A, B, A give batches [A, A], [B] and [A].
			if (difference.entry.parent.compareToIgnoreCase(sourcePath)==0) {
				localPathList.add(serverDifference.entry.path);
				i++;
				continue;
			}
			// do reconcile operation
			long projectId = Explorer.getInstance().getSessionState().getDirectoryCache().getProjectID(sourcePath);

			// Groups flushed inside this loop all run before anyFailures is checked after it; the
			// last group is flushed below. A project id of 0 is passed with its flag set
			// false.
			Explorer.getInstance().getSessionState().addFiles(sourcePath, projectId, projectId!=0,
					localPathList, 2, options.isReadOnlyNotCheckedOut(),
					comment, options.getCompareFiles(), options.getSetLocalFileTime(),
					options.isRemoveLocalCopyAddCheckIn(), anyFailures, replaceYesToAll);
			// The file that ended the previous batch starts the next one.
			localPathList.clear();
			localPathList.add(serverDifference.entry.path);
			sourcePath = difference.entry.parent;
			i++;

		} /* loop thru indices */
		// A failure in any earlier batch stops the last batch and all folder adds.
		if (anyFailures.getBooleanValue()) {
			return;
		}

		// process last set of files to add
		long lastProjectId = Explorer.getInstance().getSessionState().getDirectoryCache().getProjectID(sourcePath);
		// Each batch's project id is looked up from its parent path in the directory cache.
		Explorer.getInstance().getSessionState().addFiles(sourcePath, lastProjectId, lastProjectId!=0,
				localPathList, 2, options.isReadOnlyNotCheckedOut(),
				comment, options.getCompareFiles(), options.getSetLocalFileTime(),
				options.isRemoveLocalCopyAddCheckIn(), anyFailures, replaceYesToAll);
		// A failure here skips all folder adds.
		if (anyFailures.getBooleanValue()) {
			return;
		}

		// add the remaining entries one at a time
		i=0;
		// Folders are added in the order they were collected, and a failure does not stop the
		// loop.
		while (i<addServerIndices.size()) {

			int index = ((Integer)addServerIndices.get(i)).intValue();
			serverDifference = (ChangeItem)serverDifferences.get(index);
			difference = (ChangeItem)differences.get(index);

			String sourcePath2 = difference.entry.parent;
			// do add operation
			long parentProjectId = Explorer.getInstance().getSessionState().getDirectoryCache().getProjectID(sourcePath2);
			String destPath = serverDifference.entry.path;
			boolean useLatestVersion;
			useLatestVersion = false;

			// Each folder is added with useLatestVersion false and its parent's project id,
			// flagged only when that id is non-zero.
			Explorer.getInstance().getSessionState().addFilesWithResult(sourcePath2, parentProjectId ,
					parentProjectId!=0, destPath, useLatestVersion, comment,
					options.isReadOnlyNotCheckedOut(), 2, options.getCompareFiles(),
					options.getSetLocalFileTime(), options.isRemoveLocalCopyAddCheckIn(), anyFailures,
					replaceYesToAll, eventList);

			i++;

		} /* loop thru server add indices */
	}

	/**
	 * Deletes files and whole folder trees from disk, using the paths of the server-side entries.
	 * It runs last in handleOk, after every server step.
	 */
	private void applyDeletions() {
		if (deleteIndices.size()==0) {
			return;
		}
		for (int i=0; i<deleteIndices.size(); i++) {
			int index = ((Integer)deleteIndices.get(i)).intValue();
			ChangeItem serverDifference = (ChangeItem) serverDifferences.get(index);
			if (serverDifference.entry.isFile) {
				// file
				ExplorerUtils.deleteFile(serverDifference.entry.path);
			} else {
				// folder
				ExplorerUtils.deleteFolderTree(serverDifference.entry.path);
			}
		}
		return;
	}

	/**
	 * Checks in all queued files in one call and then shows the collected events to the user.
	 */
	private void applyCheckIns() {
		if (checkInIndices.size()==0) {
			return;
		}

		ValueHolder anyFailures = new ValueHolder();
		ValueHolder replaceYesToAll = new ValueHolder();
		StringList sourceList = new StringList();
		StringList serverList = new StringList();
		LongList checkInMask = new LongList();
		ChangeItem difference;
		ChangeItem serverDifference;

		// collect the files to check in
		for (int i=0; i<checkInIndices.size(); i++) {
			int index = ((Integer)checkInIndices.get(i)).intValue();
			difference = (ChangeItem) differences.get(index);
			serverDifference = (ChangeItem) serverDifferences.get(index);

			sourceList.add(difference.entry.path);
			// Each file's version goes into the mask list, and the flag below depends on those
			// versions.
			checkInMask.add(new Long(difference.entry.version));
			serverList.add(serverDifference.entry.path);
		}

		TaskInfoList eventList = new TaskInfoList();
		boolean keepCheckedOut = options.isKeepCheckOut();
		boolean removeLocalCopy = options.isRemoveLocalCopyAddCheckIn();
		int syncTime = options.getSetLocalFileTime();
		boolean readOnly = options.isReadOnlyNotCheckedOut();
		int lineEnding = options.getEndOfLine();
		int ifNoDiff = options.getCheckInUnchangedAction();
		int compareFiles = options.getCompareFiles();
		// Check-ins made from this dialog always carry an empty comment.
		String checkInComment = "";
		boolean checkInMaskFlags;

		// true only if every entry has a non-zero version
		checkInMaskFlags = true;
		for (int i=0; i<checkInMask.size(); i++) {
			long value = ((Long)checkInMask.get(i)).longValue();
			if (value==0) {
				checkInMaskFlags = false;
				break;
			}
		}

		// Keep-checked-out, local-copy removal, line ending, read-only, file time and
		// unchanged-file handling all come from the options loaded when the dialog opened.
		Explorer.getInstance().getSessionState().checkInFiles(sourceList, checkInMask, checkInMaskFlags, serverList,
				keepCheckedOut, removeLocalCopy,
				compareFiles, lineEnding, readOnly, syncTime,
				ifNoDiff, checkInComment, anyFailures, replaceYesToAll, eventList);

		EventReport.show(eventList);

	}

	/**
	 * Undoes the check-out of all queued files in one call, reading versions and the flag in the
	 * same way as applyCheckIns.
	 */
	private void applyUndoCheckOuts() {
		if (undoCheckOutIndices.size()==0) {
			return;
		}

		ValueHolder anyFailures = new ValueHolder();
		ValueHolder replaceYesToAll = new ValueHolder();

		// collect the files whose check out is undone
		StringList sourceList = new StringList();
		StringList serverList = new StringList();
		LongList checkInMask = new LongList();
		ChangeItem difference;
		ChangeItem serverDifference;
		for (int i=0; i<undoCheckOutIndices.size(); i++) {
			int index = ((Integer)undoCheckOutIndices.get(i)).intValue();
			difference = (ChangeItem) differences.get(index);
			serverDifference = (ChangeItem) serverDifferences.get(index);

			sourceList.add(difference.entry.path);
			checkInMask.add(new Long(difference.entry.version));
			serverList.add(serverDifference.entry.path);
		}

		TaskInfoList eventList = new TaskInfoList();
		// Always passed as 1 for this call.
		int actRecursively = 1;
		int mode;
		// Mode 1 is used when the undo-check-out warning option is on, and 2 when it is off.
		if (options.isUndoCheckOutWarning()) {
			// display warning
			mode = 1;
		} else {
			// no warning
			mode = 2;
		}

		boolean checkInMaskFlags;

		// true only if every entry has a non-zero version
		checkInMaskFlags = true;
		for (int i=0; i<checkInMask.size(); i++) {
			long value = ((Long)checkInMask.get(i)).longValue();
			if (value==0) {
				checkInMaskFlags = false;
				break;
			}
		}

		// The event list is filled by this call but not shown to the user here.
		Explorer.getInstance().getSessionState().undoCheckOutFiles(sourceList, checkInMask, checkInMaskFlags, serverList, actRecursively,
				mode, options.getCompareFiles(), options.getEndOfLine(), options.isReadOnlyNotCheckedOut(),
				options.getSetLocalFileTime(), anyFailures, replaceYesToAll, eventList);

	}

}
