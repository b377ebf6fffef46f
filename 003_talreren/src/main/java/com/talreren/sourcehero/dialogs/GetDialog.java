/*
 * Collects where and how to get one or several items: the target folder, plus the recursive,
 * build-tree, writable, replace-writable, file-time and end-of-line options. The constructors
 * store the base path, target name and sub-path. configureShell builds the title, and
 * createContents creates the widgets, pre-selects them from saved Option values and wires
 * listeners. Clicking OK runs collectResult, which resolves the final path and copies every option
 * into fields. After the dialog closes, those fields are read through the getters. disablePath
 * only takes effect if it is called before the dialog is opened.
 */
package com.talreren.sourcehero.dialogs;

import com.talreren.sourcehero.Option;
import com.talreren.sourcehero.util.ExplorerUtils;

import java.io.File;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class GetDialog extends Dialog implements SelectionListener {

	private Button browseButton = null;

	private Button okButton = null;

	private Button cancelButton = null;

	private Button helpButton = null;

	private Button recursiveButton = null;

	private Button buildTreeButton = null;

	private Button writableButton = null;

	private Combo replaceWritableCombo = null;

	private Combo eolCombo = null;

	private Combo fileTimeCombo = null;

	private Text pathText = null;

	private String basePath = "";

	private String targetName = "";

	private boolean multiple = false;

	private String subPath = "";

	private String fullPath = "";

	/**
	 * When true, the build-tree checkbox is never shown, and toggling Recursive does not change
	 * that.
	 */
	private boolean noBuildTree = false;

	/**
	 * Starting folder for Browse. It begins as basePath and is updated to each folder the user
	 * picks.
	 */
	private String lastDirectory = "";

	/**
	 * Set by disablePath and read only in initValues, so it must be set before the contents are
	 * created.
	 */
	private boolean pathLocked = false;

	/**
	 * Filled by collectResult when OK is clicked. After a cancel it and the option fields below
	 * keep their initial values.
	 */
	private String resultPath = "";

	private boolean recursive = false;

	private boolean buildTree = false;

	private boolean makeWritable = false;

	/**
	 * 0 also results when no combo entry is selected, because readReplaceMode maps index -1 to 0.
	 */
	private int replaceMode = 0; // 1-Ask, 2-Replace, 3-Skip, 4-Merge

	private int fileTimeMode = 0; // 0-Current, 1-Modification, 2-Check-in

	private int eolMode = 0; // 0-Native, 1-W, 2-U, 3-M

	public GetDialog(Shell parentShell, String basePath, String targetName,
			boolean multiple, String subPath) {
		super(parentShell);
		this.basePath = basePath;
		this.targetName = targetName;
		this.multiple = multiple;
		this.subPath = subPath;
		this.lastDirectory = this.basePath;
		// 1 equals Dialog.CANCEL, so closing the shell without OK reports a cancel.
		setReturnCode(1);
	}

	public GetDialog(Shell parentShell, String basePath, String targetName,
			boolean multiple, String subPath, boolean noBuildTree) {
		super(parentShell);
		this.basePath = basePath;
		this.targetName = targetName;
		this.multiple = multiple;
		this.subPath = subPath;
		this.noBuildTree = noBuildTree;
		this.lastDirectory = this.basePath;
		setReturnCode(1);
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);

		Image image = ExplorerUtils.getImageRegistry().get("Get");
		shell.setImage(image);

		if (!multiple) {
			shell.setText("Get " + targetName);
		} else {
			// With several targets and an empty sub-path the title is generic. Otherwise the
			// sub-path is joined with a single slash, e.g. targetName "proj" and subPath "src"
			// give "Get proj/src", and "proj/" gives the same.
			if (subPath.compareToIgnoreCase("") == 0) {
				shell.setText("Get Multiple");
			} else {
				shell.setText("Get " + targetName
						+ (targetName.endsWith("/") ? "" : "/") + subPath);
			}
		}
	}

	@Override
	protected Control createContents(Composite parent) {
		ExplorerUtils.applyGridLayout(parent, 6);

		// initValues needs the widgets from createControls, so this order is required.
		createControls(parent);
		initValues(parent);
		addListeners();

		return parent;
	}

	private void createControls(Composite parent) {
		Label toLabel = new Label(parent, SWT.NONE);
		toLabel.setText("&To:");

		// The grid has six columns. The first row is the label, the path field spanning three
		// columns, Browse and OK.
		pathText = new Text(parent, SWT.BORDER | SWT.SINGLE);
		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.horizontalSpan = 3;
		gridData.widthHint = 200;
		gridData.grabExcessHorizontalSpace = true;
		pathText.setLayoutData(gridData);

		browseButton = new Button(parent, SWT.PUSH);
		browseButton.setText("&Browse...");
		GridData gridData2 = new GridData(GridData.HORIZONTAL_ALIGN_END);
		browseButton.setLayoutData(gridData2);

		okButton = new Button(parent, SWT.NONE);
		GridData gridData3 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		okButton.setLayoutData(gridData3);
		okButton.setText("OK");
		// OK is the default button, so Enter takes the same path as clicking it. The focus set
		// here is moved to the path field later by initValues.
		getShell().setDefaultButton(okButton);
		okButton.setFocus();

		recursiveButton = new Button(parent, SWT.CHECK);
		GridData gridData4 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData4.horizontalSpan = 2;
		recursiveButton.setText("&Recursive");
		recursiveButton.setLayoutData(gridData4);

		// Starts hidden. initValues and the Recursive listener decide when it appears.
		buildTreeButton = new Button(parent, SWT.CHECK);
		buildTreeButton.setText("B&uild tree(override working folder)");
		GridData gridData5 = new GridData(SWT.CHECK);
		gridData5.horizontalSpan = 3;
		buildTreeButton.setLayoutData(gridData5);
		buildTreeButton.setVisible(false);

		cancelButton = new Button(parent, SWT.PUSH);
		cancelButton.setText("  Cancel  ");
		GridData gridData6 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		cancelButton.setLayoutData(gridData6);

		writableButton = new Button(parent, SWT.CHECK);
		writableButton.setText("Make &writable");
		GridData gridData7 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData7.horizontalSpan = 2;
		writableButton.setLayoutData(gridData7);

		// Three empty labels fill this row after the two-column writable checkbox, so Help lands
		// in the sixth column.
		new Label(parent, SWT.NONE);
		new Label(parent, SWT.NONE);
		new Label(parent, SWT.NONE);

		helpButton = new Button(parent, SWT.PUSH);
		helpButton.setText("&Help");
		GridData gridData8 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		helpButton.setLayoutData(gridData8);

		// Each option combo sits in a one-column sub-composite with its label above it. The three
		// composites take two columns each and fill the last row.
		Composite combo1Composite = new Composite(parent, SWT.NONE);
		ExplorerUtils.applyBorderlessGridLayout(combo1Composite, 1);
		GridData gridData9 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData9.horizontalSpan = 2;
		gridData9.widthHint = 150;
		combo1Composite.setLayoutData(gridData9);

		Label replaceWLabel = new Label(combo1Composite, SWT.NONE);
		replaceWLabel.setText("Re&place writable:");
		GridData gridData10 = new GridData(
				GridData.HORIZONTAL_ALIGN_FILL);
		replaceWLabel.setLayoutData(gridData10);

		replaceWritableCombo = new Combo(combo1Composite, SWT.READ_ONLY);
		replaceWritableCombo.setItems(new String[] { "Ask", "Replace", "Skip",
				"Merge" });
		GridData gridData11 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData11.widthHint = 120;
		replaceWritableCombo.setLayoutData(gridData11);

		Composite combo2Composite = new Composite(parent, SWT.NONE);
		ExplorerUtils.applyBorderlessGridLayout(combo2Composite, 1);
		GridData gridData12 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData12.horizontalSpan = 2;
		gridData12.widthHint = 150;
		combo2Composite.setLayoutData(gridData12);

		Label fileTimeLabel = new Label(combo2Composite, SWT.NONE);
		fileTimeLabel.setText("Set file time:");
		GridData gridData13 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		fileTimeLabel.setLayoutData(gridData13);

		fileTimeCombo = new Combo(combo2Composite, SWT.READ_ONLY);
		fileTimeCombo.setItems(new String[] { "Current", "Modification",
				"Check In" });
		GridData gridData14 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData14.widthHint = 120;
		fileTimeCombo.setLayoutData(gridData14);

		Composite combo3Composite = new Composite(parent, SWT.NONE);
		ExplorerUtils.applyBorderlessGridLayout(combo3Composite, 1);
		GridData gridData15 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData15.horizontalSpan = 2;
		gridData15.widthHint = 150;
		combo3Composite.setLayoutData(gridData15);

		Label eolLabel = new Label(combo3Composite, SWT.NONE);
		eolLabel.setText("End-of-line:");
		GridData gridData16 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		eolLabel.setLayoutData(gridData16);

		eolCombo = new Combo(combo3Composite, SWT.READ_ONLY);
		eolCombo.setItems(new String[] { "Native", "Windows(\\r\\n)",
				"Unix(\\n)", "Mac(\\r)" });
		GridData gridData17 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData17.widthHint = 120;
		eolCombo.setLayoutData(gridData17);
	}

	private void initValues(Composite parent) {
		// Builds the default target path, adding a separator only when needed. For example,
		// basePath "C:\work" and subPath "src" give "C:\work\src" on Windows.
		if (subPath.compareToIgnoreCase("") == 0) {
			fullPath = basePath;
		} else {
			fullPath = basePath + (basePath.endsWith(File.separator) ? "" : File.separator) + subPath;
		}

		pathText.setText(fullPath);
		pathText.setFocus();

		// With the path locked, both typing and Browse are disabled, so the default path is what
		// collectResult resolves.
		if (pathLocked) {
			pathText.setEnabled(false);
			browseButton.setEnabled(false);
		}

		Option opt = new Option();
		// The saved Option settings provide the initial state of every checkbox and combo.
		boolean writeNotCheckout = opt.isReadOnlyNotCheckedOut();
		boolean recursiveActive = opt.isActRecursively();
		int opEol = opt.getEndOfLine();
		int opFileTimeMode = opt.getSetLocalFileTime();
		int opReplaceWritable = opt.getReplaceWritableFile();

		recursiveButton.setSelection(recursiveActive);
		// The checkbox is inverted: it is ticked when isReadOnlyNotCheckedOut is false.
		writableButton.setSelection(!writeNotCheckout);
		// A saved value outside 0..3 leaves the combo unselected, which readEolMode later turns
		// into 0.
		if (opEol == 0) {
			eolCombo.select(0);
		} else if (opEol == 1) {
			eolCombo.select(1);
		} else if (opEol == 2) {
			eolCombo.select(2);
		} else if (opEol == 3) {
			eolCombo.select(3);
		}

		// Saved values 1..4 map to combo indices 0..3. For example, 3 (Skip) selects index 2.
		if (opReplaceWritable == 1) {
			replaceWritableCombo.select(0);
		} else if (opReplaceWritable == 2) {
			replaceWritableCombo.select(1);
		} else if (opReplaceWritable == 3) {
			replaceWritableCombo.select(2);
		} else if (opReplaceWritable == 4) {
			replaceWritableCombo.select(3);
		}

		if (opFileTimeMode == 0)
			fileTimeCombo.select(0);
		if (opFileTimeMode == 1)
			fileTimeCombo.select(1);
		if (opFileTimeMode == 2)
			fileTimeCombo.select(2);

		// With several targets, neither recursion nor build tree is offered. With a single target,
		// build tree shows only when recursion is on by default.
		if (multiple) {
			recursiveButton.setVisible(false);
			buildTreeButton.setVisible(false);
		} else {
			if (recursiveActive)
				buildTreeButton.setVisible(true);
		}

		// Applied last so it overrides the single-target case above.
		if (noBuildTree) {
			buildTreeButton.setVisible(false);
		}
	}

	/**
	 * The writable checkbox, build-tree checkbox and combos need no listener, because their state
	 * is read once in collectResult.
	 */
	private void addListeners() {
		recursiveButton.addSelectionListener(this);
		okButton.addSelectionListener(this);
		cancelButton.addSelectionListener(this);
		helpButton.addSelectionListener(this);
		browseButton.addSelectionListener(this);
	}

	@Override
	protected void initializeBounds() {
		super.initializeBounds();

		replaceWritableCombo.setSelection(new Point(0, 0));
		eolCombo.setSelection(new Point(0, 0));
		fileTimeCombo.setSelection(new Point(0, 0));
		pathText.setSelection(new Point(0, fullPath.length()));
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	/**
	 * Each branch checks a different button, so at most one runs per event.
	 */
	public void widgetSelected(SelectionEvent e) {
		if (e.getSource() == okButton) {
			collectResult();
			// The return code is set before close so open() returns OK. Only this path fills the
			// result fields.
			setReturnCode(Dialog.OK);
			close();
		}

		if (e.getSource() == cancelButton) {
			setReturnCode(Dialog.CANCEL);
			close();
		}

		if (e.getSource() == browseButton) {
			DirectoryDialog dlg = new DirectoryDialog(getShell(), SWT.NULL);
			dlg.setText("Browse");
			dlg.setMessage("Please select a folder");
			dlg.setFilterPath(lastDirectory);
			// A null return means the folder dialog was cancelled, and the path field is left as
			// it was.
			if (dlg.open() == null) {
				return;
			}
			// The filter path holds the folder chosen in the directory dialog.
			String selectedDir = dlg.getFilterPath();
			if (selectedDir.compareToIgnoreCase("") == 0) {
				return;
			} else {
				lastDirectory = selectedDir; // record
				if (subPath.compareToIgnoreCase("") == 0) {
					pathText.setText(selectedDir);
				} else {
					// The chosen folder gets the sub-path appended, e.g. "D:\out" with subPath
					// "src" becomes "D:\out\src".
					pathText.setText(selectedDir
							+ (selectedDir.endsWith(File.separator) ? ""
									: File.separator) + subPath);
				}
			}
		}

		if (e.getSource() == helpButton) {
			ExplorerUtils.openDialogBoxHelp(getShell(), "Get Latest Version.htm");
		}

		if (e.getSource() == recursiveButton) {
			// With build tree suppressed, toggling Recursive changes no other control.
			if (noBuildTree) {
				return;
			}

			if (recursiveButton.getSelection()) {
				buildTreeButton.setVisible(true);
			} else {
				buildTreeButton.setVisible(false);
			}
		}
	}

	private void collectResult() {
		// An empty field falls back to the same default as initValues. Text is trimmed first, so a
		// field holding only spaces also counts as empty.
		resultPath = pathText.getText().trim();
		if (resultPath.compareToIgnoreCase("") == 0) {
			if (subPath.compareToIgnoreCase("") == 0) {
				resultPath = basePath;
			} else {
				resultPath = basePath + (basePath.endsWith(File.separator) ? "" : File.separator) + subPath;
			}
		} else {
			// A relative entry is resolved against basePath. For example, "out" with basePath
			// "/ws" becomes "/ws/out".
			if (!(new File(resultPath)).isAbsolute()) {
				resultPath = (basePath + (basePath.endsWith(File.separator) ? ""
						: File.separator)) + resultPath;
			}
			// The sub-path is appended only when the resolved path already exists as a directory,
			// e.g. "/ws/out" becomes "/ws/out/lib". A path that does not exist is kept as
			// resolved.
			if ((new File(resultPath)).isDirectory() && subPath.compareToIgnoreCase("") != 0) {
				resultPath = resultPath + (resultPath.endsWith(File.separator) ? "" : File.separator) + subPath;
			}
		}

		recursive = recursiveButton.getSelection();
		// The checkbox is read even while hidden, in which case it keeps the state it last had.
		buildTree = buildTreeButton.getSelection();
		makeWritable = writableButton.getSelection();

		readReplaceMode();
		readFileTimeMode();
		readEolMode();
	}

	private void readFileTimeMode() {
		// getSelectionIndex returns -1 when nothing is selected. Since i starts at 0, this yields
		// 0 (Current).
		int index = fileTimeCombo.getSelectionIndex();
		int i = 0;

		switch (index) {
		case 0:
			i = 0;
			break;
		case 1:
			i = 1;
			break;
		case 2:
			i = 2;
		}

		fileTimeMode = i;
	}

	private void readEolMode() {
		// As with file time, an unselected combo leaves i at 0 (Native). Indices 0..3 map to
		// themselves.
		int index = eolCombo.getSelectionIndex();
		int i = 0;

		switch (index) {
		case 0:
			i = 0;
			break;
		case 1:
			i = 1;
			break;
		case 2:
			i = 2;
			break;
		case 3:
			i = 3;
		}

		eolMode = i;
	}

	private void readReplaceMode() {
		// Combo indices 0..3 map to codes 1..4, e.g. "Skip" at index 2 gives 3. No selection gives
		// 0.
		int index = replaceWritableCombo.getSelectionIndex();
		int i = 0;

		switch (index) {
		case 0:
			i = 1;
			break;
		case 1:
			i = 2;
			break;
		case 2:
			i = 3;
			break;
		case 3:
			i = 4;
		}

		replaceMode = i;
	}

	public String getResultPath() {
		return resultPath;
	}

	public boolean isRecursive() {
		return recursive;
	}

	public boolean isBuildTree() {
		return buildTree;
	}

	public boolean isMakeWritable() {
		return makeWritable;
	}

	public int getReplaceMode() {
		return replaceMode;
	}

	public int getFileTimeMode() {
		return fileTimeMode;
	}

	public int getEolMode() {
		return eolMode;
	}

	/**
	 * Has an effect only before the dialog opens, because pathLocked is read only in initValues.
	 */
	public void disablePath() {
		this.pathLocked = true;
	}

}
