/*
 * Shows a modal check-out form for a comment, a destination path, recursion, tree building,
 * skipping the local copy and an exclusive lock. It also offers three modes: replacing writable
 * files, local file time and line endings. createContents builds the widgets, but their starting
 * values, taken from the stored Option defaults and the constructor arguments, are set later in a
 * runnable queued by initializeBounds. On OK, collectResults resolves the destination against
 * basePath, turns combo positions into mode numbers and stores everything in fields that the
 * getters return after open.
 */
package com.talreren.sourcehero.dialogs;

import com.talreren.sourcehero.Option;
import com.talreren.sourcehero.util.ExplorerUtils;

import java.io.File;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class CheckOutDialog extends Dialog implements SelectionListener
{
	private Text commentText = null;
	private Text destinationText = null;
	private Button okButton = null;
	private Button cancelButton = null;
	private Button helpButton = null;
	private Button browseButton = null;
	private Button recursiveButton = null;
	private Button buildTreeButton = null;
	private Button noLocalCopyButton = null;
	private Button exclusiveLockButton = null;
	private Combo replaceCombo = null;
	private Combo fileTimeCombo = null;
	private Combo eolCombo = null;
	
	/**
	 * Root for an empty or relative destination, and the start folder of the first Browse.
	 */
	private String basePath = "";
	private String displayName = "";
	private boolean multipleFiles = false;
	/**
	 * Name of a single file. When set, it is appended to a destination built from basePath, a
	 * browsed folder or an existing typed folder.
	 */
	private String filename = "";
	private String browsePath = "";
	private boolean disableNoLocalCopy = false;
	/**
	 * Set by lockDestination; when true, the initializing runnable greys out the destination field
	 * and Browse.
	 */
	private boolean disableDestination = false;
	
	/**
	 * Holds the comment text read on OK; getSource returns it.
	 */
	private String resultSource = "";
	private String resultDestination = "";
	private boolean recursive = false;
	private boolean buildTree = false;
	private boolean noLocalCopy = false;
	private boolean exclusiveLock = false;
	/**
	 * Mode numbers produced by the read*Mode methods. replaceMode uses 1 to 4 for a selection and
	 * 0 for none; the other two are 0-based positions.
	 */
	private int replaceMode = 0;
	private int fileTimeMode = 0;
	private int eolMode = 0;

	/**
	 * The disable flag (kept in disableNoLocalCopy) greys out only the "Don't get local copy" box.
	 */
	public CheckOutDialog(Shell parentShell, String basePath, String displayName, boolean multipleFiles, String file, boolean disable)
	{
		super(parentShell);
		// Starts as CANCEL, so any close other than OK reports a cancel.
		setReturnCode(Dialog.CANCEL);
		this.basePath = basePath;
		this.displayName = displayName;
		this.multipleFiles = multipleFiles;
		this.filename = file;
		this.browsePath = this.basePath;
		this.disableNoLocalCopy = disable;
	}

	protected void configureShell(Shell newShell)
	{
		super.configureShell(newShell);
		newShell.setImage(ExplorerUtils.getImageRegistry().get("CheckOut"));
		if (!multipleFiles)
			newShell.setText(new StringBuffer("Check Out ").append(displayName).toString());
		else
		{
			if (filename.compareToIgnoreCase("") == 0)
				newShell.setText("Check Out Multiple");
			else
			{
				StringBuffer msg = new StringBuffer("Check Out ");
				msg.append(displayName);
				msg.append((displayName.endsWith("/")) ? "" : "/");
				msg.append(filename);
				newShell.setText(msg.toString());
			}
		}
	}

	protected Control createContents(Composite parent)
	{
		// There is no standard button bar; the six-column grid holds the dialog's own OK, Cancel
		// and Help buttons. No values are set here.
		ExplorerUtils.applyGridLayoutEqualWidth(parent, 6, false);
		
		createControls(parent);
		
		registerListeners();

		return parent;
	}
	
	private void createControls(final Composite parent)
	{
		// Rows are built in grid order, and each fills the six columns: 1+4+1, 1+3+1+1, 2+3+1,
		// 2+3+1, and three combo groups of 2.
		createCommentRow(parent);
		
		createDestinationRow(parent);
		
		createOptionRow(parent);

		createLockRow(parent);

		createComboRows(parent);
	}

	private void createCommentRow(final Composite parent)
	{
		Label label = new Label(parent, SWT.NONE);
		label.setText("Co&mment:");
		label.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		
		commentText = new Text(parent, SWT.BORDER);
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd.horizontalSpan = 4;
		gd.widthHint = 200;
		commentText.setLayoutData(gd);
		commentText.setTextLimit(1600);
		
		okButton = new Button(parent, SWT.PUSH);
		okButton.setText("OK");
		okButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		getShell().setDefaultButton(okButton);
		// The comment field takes this focus once the initializing runnable runs.
		okButton.setFocus();
	}
	
	private void createDestinationRow(final Composite parent)
	{
		new Label(parent, SWT.NONE).setText("&To:");
		
		destinationText = new Text(parent, SWT.BORDER);
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd.horizontalSpan = 3;
		gd.grabExcessHorizontalSpace = true;
		destinationText.setLayoutData(gd);
		
		browseButton = new Button(parent, SWT.PUSH);
		browseButton.setText("&Browse...");
		browseButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		
		cancelButton = new Button(parent, SWT.PUSH);
		cancelButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		cancelButton.setText("  Cancel  ");
	}

	private void createOptionRow(final Composite parent)
	{
		recursiveButton = new Button(parent, SWT.CHECK);
		recursiveButton.setText("&Recursive");
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd.horizontalSpan = 2;
		recursiveButton.setLayoutData(gd);
		
		buildTreeButton = new Button(parent, SWT.CHECK);
		buildTreeButton.setText("B&uild tree(override working folder)");
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd.horizontalSpan = 3;
		buildTreeButton.setLayoutData(gd);

		helpButton = new Button(parent, SWT.PUSH);
		helpButton.setText("&Help");
		helpButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
	}

	private void createLockRow(final Composite parent)
	{
		noLocalCopyButton = new Button(parent, SWT.CHECK);
		noLocalCopyButton.setText("&Don't get local copy  ");
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd.horizontalSpan = 2;
		noLocalCopyButton.setLayoutData(gd);
		
		exclusiveLockButton = new Button(parent, SWT.CHECK);
		exclusiveLockButton.setText("Request &exclusive lock");
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd.horizontalSpan = 3;
		exclusiveLockButton.setLayoutData(gd);

		// Empty label filling the sixth column, so the combo groups start a new row.
		new Label(parent, SWT.NONE);
	}

	private void createComboRows(final Composite parent)
	{
		// Each combo sits with its caption in a one-column borderless container that spans two
		// grid columns.
		final Composite comboContainer = new Composite(parent, SWT.NONE);
		ExplorerUtils.applyBorderlessGridLayout(comboContainer, 1);
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd.horizontalSpan = 2;
		gd.widthHint = 150;
		comboContainer.setLayoutData(gd);
		
		Label label = new Label(comboContainer, SWT.NONE);
		label.setText("Re&place writable:");
		label.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		
		replaceCombo = new Combo(comboContainer, SWT.READ_ONLY);
		replaceCombo.setItems(new String[] { "Ask", "Replace", "Skip", "Merge" });
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd.widthHint = 120;
		replaceCombo.setLayoutData(gd);

		final Composite comboContainer2 = new Composite(parent, SWT.NONE);
		ExplorerUtils.applyBorderlessGridLayout(comboContainer2, 1);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd.horizontalSpan = 2;
		gd.widthHint = 150;
		comboContainer2.setLayoutData(gd);
		
		label = new Label(comboContainer2, SWT.NONE);
		label.setText("Set file time:");
		label.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		
		fileTimeCombo = new Combo(comboContainer2, SWT.READ_ONLY);
		fileTimeCombo.setItems(new String[] { "Current", "Modification", "Check In" });
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd.widthHint = 120;
		fileTimeCombo.setLayoutData(gd);

		final Composite comboContainer3 = new Composite(parent, SWT.NONE);
		ExplorerUtils.applyBorderlessGridLayout(comboContainer3, 1);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd.horizontalSpan = 2;
		gd.widthHint = 150;
		comboContainer3.setLayoutData(gd);
		
		label = new Label(comboContainer3, SWT.NONE);
		label.setText("End-of-line:");
		label.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		
		eolCombo = new Combo(comboContainer3, SWT.READ_ONLY);
		eolCombo.setItems(new String[] { "Native", "Windows(\\r\\n)", "Unix(\\n)", "Mac(\\r)" });
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd.widthHint = 120;
		eolCombo.setLayoutData(gd);
	}
	
	protected void initializeBounds()
	{
		super.initializeBounds();
		// fill in the initial values once the dialog has been laid out
		getShell().getDisplay().asyncExec(new Runnable()
		{
			public void run()
			{
				// Starts the destination at basePath, plus the file name when one is set, e.g.
				// "/work" and "a.c" give "/work/a.c".
				String path = basePath;
				if (filename.compareToIgnoreCase("") != 0)
					path = (new StringBuffer(path).append(path.endsWith(File.separator) ? "" :File.separator).append(filename)).toString();
				destinationText.setText(path);
				
				if (disableDestination)
				{
					destinationText.setEnabled(false);
					browseButton.setEnabled(false);
				}
				commentText.setFocus();
				
				if (disableNoLocalCopy)
					noLocalCopyButton.setEnabled(false);
				else
					noLocalCopyButton.setEnabled(true);
				
				Option option = new Option();
				// These locals hold the stored defaults and hide the result fields of the same
				// names, which stay untouched until OK.
				boolean recursive = option.isActRecursively();
				boolean exclusiveLock = option.isExclusiveLocks();
				int eolModeIndex = option.getEndOfLine();
				int fileTimeIndex = option.getSetLocalFileTime();
				int replaceModeIndex = option.getReplaceWritableFile();

				// Build tree is visible only when recursion is on by default, and both it and
				// Recursive are hidden for several files.
				buildTreeButton.setVisible(false);
				if (recursive)
					buildTreeButton.setVisible(true);
				if (multipleFiles)
				{
					recursiveButton.setVisible(false);
					buildTreeButton.setVisible(false);
				}
					
				recursiveButton.setSelection(recursive);
				exclusiveLockButton.setSelection(exclusiveLock);
				// Stored end-of-line values 0 to 3 match combo positions directly. Any other value
				// leaves no item selected, which readEolMode then reads as 0.
				if (eolModeIndex == 0)
					eolCombo.select(0);
				else if (eolModeIndex == 1)
					eolCombo.select(1);
				else if (eolModeIndex == 2)
					eolCombo.select(2);
				else if (eolModeIndex == 3)
					eolCombo.select(3);
				// Stored replace values run 1 to 4 while combo positions run 0 to 3, so e.g. 3
				// selects "Skip" at position 2, and readReplaceMode adds the one back. Other
				// values leave the combo empty.
				if (replaceModeIndex == 1)
					replaceCombo.select(0);
				else if (replaceModeIndex == 2)
					replaceCombo.select(1);
				else if (replaceModeIndex == 3)
					replaceCombo.select(2);
				else if (replaceModeIndex == 4)
					replaceCombo.select(3);
				// File time values 0 to 2 map to the same positions; other values leave nothing
				// selected.
				if (fileTimeIndex == 0)
					fileTimeCombo.select(0);
				else if (fileTimeIndex == 1)
					fileTimeCombo.select(1);
				else if (fileTimeIndex == 2)
					fileTimeCombo.select(2);
			}
		});
	}

	private void registerListeners()
	{
		// Only these five are watched; the other check boxes and the combos are read once, in
		// collectResults.
		okButton.addSelectionListener(this);
		cancelButton.addSelectionListener(this);
		helpButton.addSelectionListener(this);
		browseButton.addSelectionListener(this);
		recursiveButton.addSelectionListener(this);
	}

	public void widgetSelected(SelectionEvent e)
	{
		if (e.getSource() == okButton)
		{
			// Results are collected before close, which disposes the widgets.
			collectResults();
			setReturnCode(Window.OK);
			close();
		}
		else if (e.getSource() == cancelButton)
		{
			// open returns the code only after this handler ends, so setting CANCEL after close
			// still counts; the constructor has already set it as well.
			close();
			setReturnCode(Window.CANCEL);
		}
		else if (e.getSource() == browseButton)
		{
			DirectoryDialog dirDlg = new DirectoryDialog(getShell(), SWT.NONE);
			dirDlg.setText("Browse");
			dirDlg.setMessage("Please select a folder");
			dirDlg.setFilterPath(browsePath);
			
			String path = dirDlg.open();
            // A cancelled folder dialog returns null, which leaves the field and browsePath
            // unchanged.
            if (path != null && path.compareToIgnoreCase("") != 0)
            {
                browsePath = path;
    			if (filename.compareToIgnoreCase("") == 0)
    				destinationText.setText(path);
    			else
    				destinationText.setText((new StringBuffer(path).append(path.endsWith(File.separator) ? "" : File.separator).append(filename)).toString());
            }
		}
		else if (e.getSource() == recursiveButton)
		{
			// Build tree follows Recursive. Its tick is kept while hidden, and collectResults
			// still reads it.
			if (recursiveButton.getSelection())
				buildTreeButton.setVisible(true);
			else
				buildTreeButton.setVisible(false);
		}
		else if (e.getSource() == helpButton)
		{
			ExplorerUtils.openDialogBoxHelp(getShell(), "Check Out.htm");
		}
	}
	
	public void widgetDefaultSelected(SelectionEvent e)
	{
	}

	private void collectResults()
	{
		// An empty destination becomes basePath, plus the file name if set. A relative one is
		// joined to basePath, and if the result is an existing directory on disk and a file name
		// is set, the name is appended. E.g. basePath "/work", file "a.c" and input "sub" give
		// "/work/sub", or "/work/sub/a.c" when that folder exists.
		resultDestination = destinationText.getText().trim();
		if (resultDestination.compareToIgnoreCase("") == 0)
		{
			if (filename.compareToIgnoreCase("") == 0)
				resultDestination = basePath;
			else
				resultDestination = (new StringBuffer(basePath).append(basePath.endsWith(File.separator) ? "" :File.separator).append(filename)).toString();
		}
		else
		{
			if (!(new File(resultDestination).isAbsolute()))
				resultDestination = (new StringBuffer(basePath).append(basePath.endsWith(File.separator) ? "" :File.separator).append(resultDestination)).toString();
			if ((new File(resultDestination).isDirectory()))
			{
				if (filename.compareToIgnoreCase("") != 0)
					resultDestination = (new StringBuffer(resultDestination).append(resultDestination.endsWith(File.separator) ? "" :File.separator).append(filename)).toString();
			}
		}
		
		resultSource = commentText.getText();
		recursive = recursiveButton.getSelection();
		buildTree = buildTreeButton.getSelection();
		noLocalCopy = noLocalCopyButton.getSelection();
		exclusiveLock = exclusiveLockButton.getSelection();
		
		readReplaceMode();
		readFileTimeMode();
		readEolMode();
	}

	private void readFileTimeMode()
	{
		int index = 0;
		// getSelectionIndex gives -1 when nothing is selected, which falls to default and keeps 0.
		int select = fileTimeCombo.getSelectionIndex();

		switch (select)
		{
			case 0:
				index = 0;				// 使用当前时间
				break;
			case 1:
				index = 1;				// 使用修改时间
				break;
			case 2:
				index = 2;				// 使用check in时间
				break;
			default:
				break;
		}
		
		fileTimeMode = index;
	}

	private void readEolMode()
	{
		int	index = 0;
		int select = eolCombo.getSelectionIndex();
		
		switch (select)
		{
			case 0:
				index = 0;				// 本系统换行符
				break;
			case 1:
				index = 1;				// Windows换行符
				break;
			case 2:
				index = 2;				// Unix换行符
				break;
			case 3:
				index = 3;				// Mac换行符
				break;
			default:
				break;
		}
		
		eolMode = index;
	}

	private void readReplaceMode()
	{
		int	index = 0;
		// Positions 0 to 3 become 1 to 4, undoing the offset applied at start-up; no selection
		// yields 0.
		int select = replaceCombo.getSelectionIndex();
		
		switch (select)
		{
			case 0:
				index = 1;				// ask
				break;
			case 1:
				index = 2;				// replace
				break;
			case 2:
				index = 3;				// skip
				break;
			case 3:
				index = 4;				// merge
				break;
			default:
				break;
		}
		
		replaceMode = index;
	}

	/**
	 * Getters return the values stored by collectResults, or the defaults if the dialog was
	 * cancelled.
	 */
	public String getSource()
	{
		return resultSource;
	}

	public String getDestination()
	{
		return resultDestination;
	}

	public boolean isRecursive()
	{
		return recursive;
	}

	public boolean isBuildTree()
	{
		return buildTree;
	}

	public boolean isNoLocalCopy()
	{
		return noLocalCopy;
	}

	public boolean isExclusiveLock()
	{
		return exclusiveLock;
	}

	public int getReplaceMode()
	{
		return replaceMode;
	}

	public int getFileTimeMode()
	{
		return fileTimeMode;
	}

	public int getEolMode()
	{
		return eolMode;
	}

	/**
	 * Must be called before open, so the initializing runnable sees the flag when it runs.
	 */
	public void lockDestination()
	{
		disableDestination = true;
	}
}
