/*
 * Shows a modal check-in form and, when OK is pressed, copies its inputs into result fields that
 * the caller reads through the getters after open returns. initializeValues seeds the From field
 * from the base path, the files list, the file name, a preset from setPreset or the current
 * directory. It sets the check boxes from the stored Option defaults. One widgetSelected handler
 * serves every button: it keeps Keep checked out and Remove local copy exclusive, shows Override
 * only while Recursive is ticked, and on OK resolves a relative From path against basePath.
 * setPreset has to be called before open, because the form reads that state while it is being
 * built.
 */
package com.talreren.sourcehero.dialogs;

import com.talreren.sourcehero.Option;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.util.ExplorerUtils;

import java.io.File;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class CheckInDialog extends Dialog implements SelectionListener
{
	private Button okButton = null;
	private Button overrideButton = null;
	private Button cancelButton = null;
	private Button helpButton = null;
	private Button browseButton = null;
	private Button recursiveButton = null;
	private Button keepCheckedOutButton = null;
	private Button removeLocalCopyButton = null;
	
	private Text fromText = null;
	private Text commentText = null;

	@SuppressWarnings("unused")
	private boolean pendingFlag = false;
	
	/**
	 * Root for relative paths typed into From, the first From candidate in single-item mode, and
	 * the start folder of the first Browse.
	 */
	private String basePath = "";
	private String itemName = "";
	/**
	 * One path per selected item, read as strings in initializeValues, and entries may be empty.
	 * When a file name is set, only the first entry is used, so the list needs at least one.
	 */
	private StringList files = new StringList();
	private boolean multipleFiles = false;
	/**
	 * Empty means no single file is named. When set, it is appended to every folder chosen or
	 * derived for From, and to the window title.
	 */
	private String filename = "";
	private String browsePath = "";
	/**
	 * Filled only by setPreset. fromModified marks that a preset exists, setFrom forces an empty
	 * From field, and from is the preset path.
	 */
	private boolean fromModified = false;
	private boolean setFrom = false;
	private String from = "";
	
	/**
	 * Hold the values read by readInputs on OK. If the dialog is cancelled they keep these
	 * defaults.
	 */
	private boolean resultRecursive = false;
	private boolean resultOverride = false;
	private boolean resultKeepCheckedOut = false;
	private boolean resultRemoveLocal = false;
	private String resultFrom = "";
	private String resultComment = "";

	public CheckInDialog(Shell parentShell, String basePath, String itemName, StringList files, boolean multiple, String filename)
	{
		super(parentShell);
		// Starts as CANCEL, so closing the window by any route other than OK reports a cancel.
		setReturnCode(Window.CANCEL);
		this.basePath = basePath;
		this.itemName = itemName;
		this.files = files;
		this.multipleFiles = multiple;
		this.filename = filename;
		this.browsePath = this.basePath;
	}

	protected void configureShell(Shell newShell)
	{
		super.configureShell(newShell);
		newShell.setImage(ExplorerUtils.getImageRegistry().get("CheckIn"));
		if (!multipleFiles)
			newShell.setText(new StringBuffer("Check In ").append(itemName).toString());
		else
		{
			if (filename.compareToIgnoreCase("") == 0)
				newShell.setText("Check In Multiple");
			else
			{
				StringBuffer msg = new StringBuffer("Check In ");
				msg.append(itemName);
				// Adds a slash only when the item name lacks one, e.g. item "$/proj" and file
				// "a.c" give "Check In $/proj/a.c".
				msg.append((itemName.endsWith("/")) ? "" : "/");
				msg.append(filename);
				newShell.setText(msg.toString());
			}
		}
	}

	protected Control createContents(Composite parent)
	{
		// Overriding createContents replaces the usual dialog area and button bar, so the
		// six-column grid holds the dialog's own OK, Cancel and Help buttons. initializeValues
		// must run after createControls because it sets the widgets that call builds.
		ExplorerUtils.applyGridLayoutEqualWidth(parent, 6, false);
		
		createControls(parent);

		initializeValues(parent);
		
		registerListeners();

		return parent;
	}
	
	private void createControls(Composite parent)
	{
		// The first three rows each fill the six columns, as 1+3+1+1, 2+3+1 and 2+3+1, which puts
		// OK, Cancel and Help in the last column.
		new Label(parent, SWT.NONE).setText("&From:");
		
		fromText = new Text(parent, SWT.BORDER);
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd.horizontalSpan = 3;
		gd.widthHint = 250;
		fromText.setLayoutData(gd);
		
		browseButton = new Button(parent, SWT.PUSH);
		browseButton.setText("&Browse...");
		
		okButton = new Button(parent, SWT.PUSH);
		okButton.setText("OK");
		okButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		getShell().setDefaultButton(okButton);
		
		recursiveButton = new Button(parent, SWT.CHECK);
		recursiveButton.setText("&Recursive");
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd.horizontalSpan = 2;
		recursiveButton.setLayoutData(gd);
		
		overrideButton = new Button(parent, SWT.CHECK);
		overrideButton.setText("&Override working folders");
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd.horizontalSpan = 3;
		overrideButton.setLayoutData(gd);
		
		cancelButton = new Button(parent, SWT.PUSH);
		cancelButton.setText("  Cancel  ");
		cancelButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		
		keepCheckedOutButton = new Button(parent, SWT.CHECK);
		keepCheckedOutButton.setText("&Keep checked out");
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd.horizontalSpan = 2;
		keepCheckedOutButton.setLayoutData(gd);

		removeLocalCopyButton = new Button(parent, SWT.CHECK);
		removeLocalCopyButton.setText("Remo&ve local copy");
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd.horizontalSpan = 3;
		removeLocalCopyButton.setLayoutData(gd);
		
		helpButton = new Button(parent, SWT.PUSH);
		helpButton.setText("&Help");
		helpButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		
		Label lb = new Label(parent, SWT.NONE);
		lb.setText("Co&mment:");
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd.horizontalSpan = 2;
		lb.setLayoutData(gd);
		
		// Spans all six columns, so it cannot fit beside the two-column label and starts its own
		// full-width row. Input is capped at 1600 characters.
		commentText = new Text(parent, SWT.V_SCROLL | SWT.MULTI | SWT.WRAP | SWT.BORDER);
		gd = new GridData(GridData.FILL_BOTH);
		gd.horizontalSpan = 6;
		gd.heightHint = 100;
		commentText.setLayoutData(gd);
		commentText.setTextLimit(1600);
	}
	
	private void initializeValues(Composite parent)
	{
		// A preset with the preset flag wins over everything and leaves From empty. For one item
		// the order is basePath, then a non-empty preset path, then the current directory.
		if (setFrom)
			fromText.setText("");
		else if (!multipleFiles)
		{
			if (basePath.compareToIgnoreCase("") != 0)
				fromText.setText(basePath);
			else if (fromModified && from.compareToIgnoreCase("") != 0)
				fromText.setText(from);
			else
			fromText.setText(ExplorerUtils.getCurrentDirectory());
		}
		else
		{
			if (filename.compareToIgnoreCase("") == 0)
			{
				// 遍历所有文件, 如果存在目录, 那么使用选定目录, 且选定目录不唯一时置为空, 否则使用工作目录, 工作目录不存在使用当前目录
				boolean same = true;
				String f = "";
				// Compares every pair of non-empty entries: any mismatch empties From, otherwise f
				// ends as the shared path. An entry counts only when paired with another non-empty
				// one. So ["/a", "", "/a"] gives f "/a", while a lone non-empty entry leaves f
				// empty and falls back to basePath.
				for (int i = 0; i < files.size(); ++i)
					for (int j = i + 1; j < files.size(); ++j)
					{
						String si = (String) files.get(i);
						String sj = (String) files.get(j);
						if (si.compareToIgnoreCase("") != 0 && sj.compareToIgnoreCase("") != 0)
						{
							f = si;
							if (si.compareToIgnoreCase(sj) != 0)
								same = false;
						}
					}
				if (!same)
					fromText.setText("");
				else if (f.compareToIgnoreCase("") == 0)
				{
					if (basePath.compareToIgnoreCase("") != 0)
						fromText.setText(basePath);
					else
						fromText.setText(ExplorerUtils.getCurrentDirectory());
				}
				else 
				{
					fromText.setText(f);
				}
			}
			else
			{
				// With a named file, From is the first entry's folder joined to the file name,
				// e.g. "/work" and "a.c" give "/work/a.c". basePath and then the current directory
				// take over when that entry is empty.
				String f = (String) files.get(0);
				if (f.compareToIgnoreCase("") != 0)
					fromText.setText((new StringBuffer(f).append(f.endsWith(File.separator) ? "" : File.separator).append(filename)).toString());
				else if (basePath.compareToIgnoreCase("") != 0)
					fromText.setText((new StringBuffer(basePath).append(basePath.endsWith(File.separator) ? "" : File.separator).append(filename)).toString());
				else
				{
					String current = ExplorerUtils.getCurrentDirectory();
					fromText.setText((new StringBuffer(current).append(current.endsWith(File.separator) ? "" : File.separator).append(filename)).toString());
				}
			}
		}
		
		Option option = new Option();
		boolean act = option.isActRecursively();
		boolean keep = option.isKeepCheckOut();
		boolean remove = option.isRemoveLocalCopyAddCheckIn();
		// Keep checked out and Remove local copy are exclusive, and the stored Keep setting wins
		// when both are on.
		if (keep && remove)
			remove = false;
		
		recursiveButton.setSelection(act);
		keepCheckedOutButton.setSelection(keep);
		removeLocalCopyButton.setSelection(remove);
		// Override is shown only with Recursive ticked, and both stay hidden for several files,
		// where recursion is not offered.
		overrideButton.setVisible(false);
		if (act)
			overrideButton.setVisible(true);
		if (multipleFiles)
		{
			recursiveButton.setVisible(false);
			overrideButton.setVisible(false);
		}
	}

	private void registerListeners()
	{
		recursiveButton.addSelectionListener(this);
		okButton.addSelectionListener(this);
		cancelButton.addSelectionListener(this);
		helpButton.addSelectionListener(this);
		browseButton.addSelectionListener(this);
		keepCheckedOutButton.addSelectionListener(this);
		removeLocalCopyButton.addSelectionListener(this);
	}

	public void widgetSelected(SelectionEvent e)
	{
		// These two checks sit outside the else-if chain below, so a click on either box only
		// clears the other one.
		if (e.getSource() == keepCheckedOutButton)
		{
			if (keepCheckedOutButton.getSelection())
				removeLocalCopyButton.setSelection(false);
		}
		if (e.getSource() == removeLocalCopyButton)
		{
			if (removeLocalCopyButton.getSelection())
				keepCheckedOutButton.setSelection(false);
		}
		if (e.getSource() == okButton)
		{
			// Inputs are read before close because close disposes the widgets.
			readInputs();
			
			setReturnCode(Window.OK);
			close();
		}
		else if (e.getSource() == cancelButton)
		{
			setReturnCode(Window.CANCEL);
			close();
		}
		else if (e.getSource() == browseButton)
		{
			DirectoryDialog dirDlg = new DirectoryDialog(getShell(), SWT.NONE);
			dirDlg.setText("Browse");
			dirDlg.setMessage("Please select a folder");
			dirDlg.setFilterPath(browsePath);
			
            String chosen = dirDlg.open();
			// The folder is the one chosen; a cancel or an empty one leaves the field
			// unchanged. browsePath remembers the choice for the next Browse.
			String path = (chosen == null) ? "" : chosen;
            if (path.compareToIgnoreCase("") != 0)
            {
                browsePath = path;
    			if (filename.compareToIgnoreCase("") == 0)
    				fromText.setText(path);
    			else
    				fromText.setText((new StringBuffer(path).append(path.endsWith(File.separator) ? "" : File.separator).append(filename)).toString());
            }
		}
		else if (e.getSource() == recursiveButton)
		{
			// Override follows Recursive. Its own tick is kept while hidden, but readInputs
			// ignores it unless Recursive is on.
			if (recursiveButton.getSelection())
				overrideButton.setVisible(true);
			else
				overrideButton.setVisible(false);
		}
		else if (e.getSource() == helpButton)
		{
			ExplorerUtils.openDialogBoxHelp(getShell(), "Check In.htm");
		}
	}
	
	public void widgetDefaultSelected(SelectionEvent e)
	{
	}

	private void readInputs()
	{
		resultRecursive = recursiveButton.getSelection();
		resultOverride = resultRecursive && overrideButton.getSelection();
		resultKeepCheckedOut = keepCheckedOutButton.getSelection();
		resultRemoveLocal = removeLocalCopyButton.getSelection();
		
		resultComment = commentText.getText();
		resultFrom = fromText.getText();
		File f = new File(resultFrom);
		// A relative From path is trimmed of leading and trailing separators and joined to
		// basePath. With "/" as separator, basePath "/work" and "sub/" give "/work/sub". An empty
		// or absolute path is kept as typed.
		if (resultFrom.compareToIgnoreCase("") != 0 && !f.isAbsolute())
		{
			while (resultFrom.length() > 0)
			{
				if (resultFrom.startsWith(File.separator))
					resultFrom = resultFrom.substring(1);
				else
					break;
			}
			while (resultFrom.length() > 0)
			{
				if (resultFrom.endsWith(File.separator))
					resultFrom = resultFrom.substring(0, resultFrom.length()-1);
				else
					break;
			}
			resultFrom = (new StringBuffer(basePath).append(basePath.endsWith(File.separator) ? "" : File.separator).append(resultFrom)).toString();
		}
	}

	/**
	 * Result getters are meaningful only after open returned OK; otherwise they give the false or
	 * empty defaults.
	 */
	public boolean isRecursive()
	{
		return resultRecursive;
	}

	public boolean isOverrideWorking()
	{
		return resultOverride;
	}

	public boolean isKeepCheckedOut()
	{
		return resultKeepCheckedOut;
	}

	public boolean isRemoveLocalCopy()
	{
		return resultRemoveLocal;
	}

	public String getResultPath()
	{
		return resultFrom;
	}

	public String getComment()
	{
		return resultComment;
	}

	/**
	 * Affects only a dialog not yet opened. With preset true, From starts empty; otherwise path is
	 * used in single-item mode when basePath is empty.
	 */
	public void setPreset(String path, boolean preset)
	{
		fromModified = true;
		setFrom = preset;
		from = path;
	}
}
