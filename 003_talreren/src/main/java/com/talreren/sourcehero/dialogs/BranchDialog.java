/*
 * Collects a comment and a recursive flag, then asks the session state to branch either the items
 * selected in the explorer table or the current project, depending on the mode passed to the
 * constructor. The OK handler calls applyBranch, which reads the widgets and builds paths and ids
 * from the directory cache. On a zero result it refreshes the tree, the cache mark and the table,
 * and the dialog then closes with OK; any other result keeps the dialog open. The table focus
 * state is captured when the dialog object is created and restored after a successful branch.
 */
package com.talreren.sourcehero.dialogs;

import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.Option;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.util.ExplorerUtils;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class BranchDialog extends Dialog implements SelectionListener
{
	private Text commentText = null;
    private Button okButton = null;
    private Button closeButton = null;
    private Button helpButton = null;
	private Button recursiveCheck = null;

    private boolean recursive = false;
    /**
     * True branches the table's selected items through branchFiles; false branches the current
     * project path through branchItem.
     */
    private boolean multipleSelection = false;
    private String comments = null;
	/**
	 * Read once, when the dialog object is built, and written back after a successful branch so
	 * the focus state the user had before the refresh is restored.
	 */
	boolean tableFocused = Explorer.getInstance().isTableFocused();

    public BranchDialog(Shell shell, boolean selection)
    {
        super(shell);
        multipleSelection = selection;
        setReturnCode(Window.CANCEL);
      }

    protected void configureShell(Shell newShell)
    {
        super.configureShell(newShell);
        newShell.setImage(ExplorerUtils.getImageRegistry().get("Branch"));
        newShell.setText("Branch");
    }

    protected Control createContents(Composite parent)
    {
        createControls(parent);
        createExtraControls(parent);
        registerListeners();
        return parent;
    }

    private void createExtraControls(Composite parent)
    {
		initRecursiveState(parent);
    }

	private void initRecursiveState(Composite parent)
	{
		Option option = new Option();

		// Starts from the stored option; while the table has focus the box is cleared and
		// disabled.
		recursiveCheck.setSelection(option.isActRecursively());

		if (Explorer.getInstance().isTableFocused())
		{
			recursiveCheck.setSelection(false);
			recursiveCheck.setEnabled(false);
		}
	}

	private void registerListeners()
    {
        okButton.addSelectionListener(this);
        closeButton.addSelectionListener(this);
        helpButton.addSelectionListener(this);
    }

    private void createControls(Composite parent)
    {
		// prepare composite
		ExplorerUtils.applyGridLayoutEqualWidth(parent, 4, false);

		createFields(parent);
    }

    private void createFields(Composite parent)
    {
		Composite boxFields = new Composite(parent, SWT.NONE);
		GridLayout gl = new GridLayout();
		gl.numColumns = 1;
		gl.horizontalSpacing = 10;
		gl.verticalSpacing = 10;
		gl.marginHeight = 0;
		gl.marginWidth = 0;
		gl.makeColumnsEqualWidth = false;
		boxFields.setLayout(gl);
		// GridData wants to consume all extra space
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.horizontalSpan = 3;
		gd.verticalSpan = 6;
		gd.widthHint = 270;
		boxFields.setLayoutData(gd);

		Label label = new Label(boxFields, SWT.NONE);
		label.setText("Co&mments:");
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 1;
		gd.widthHint = 270;
		label.setLayoutData(gd);

		commentText = new Text(boxFields, SWT.BORDER | SWT.WRAP | SWT.MULTI | SWT.V_SCROLL);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 1;
		gd.verticalSpan = 2;
		gd.widthHint = 270;
		gd.heightHint = 120;
		commentText.setLayoutData(gd);
		commentText.setTextLimit(1600);

		recursiveCheck = new Button(boxFields, SWT.CHECK);
		recursiveCheck.setText("&Recursive");
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 1;
		gd.widthHint = 270;
		recursiveCheck.setLayoutData(gd);

		okButton = new Button(parent, SWT.NONE);
		okButton.setText("OK");
		//because we want the button to be at the top of the block
		gd = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING );
		gd.horizontalSpan = 1;
		gd.widthHint = 80;
		okButton.setLayoutData(gd);
		getShell().setDefaultButton(okButton);
		okButton.setFocus();

		closeButton = new Button(parent, SWT.PUSH);
		closeButton.setText("Close");
			gd = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING );
		gd.horizontalSpan = 1;
		gd.widthHint = 80;
		closeButton.setLayoutData(gd);

		helpButton = new Button(parent, SWT.PUSH);
		helpButton.setText("&Help");
		gd = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING );
		gd.horizontalSpan = 1;
		gd.widthHint = 80;
		helpButton.setLayoutData(gd);
    }

    // SelectionListener interface methods
    public void widgetSelected(SelectionEvent e)
    {
		if (e.getSource() == okButton)
		{
			if (applyBranch())
			{
				setReturnCode(Window.OK);
				this.close();
			}
		}

		if (e.getSource() == closeButton)
		{
			// cancel
			setReturnCode(Window.CANCEL);
			this.close();
		}

		if (e.getSource() == helpButton)
			ExplorerUtils.openDialogBoxHelp(getShell(), "Branch Comment.htm");
	}

	private boolean applyBranch()
	{
		com.talreren.sourcehero.common.ValueHolder cancelled = new com.talreren.sourcehero.common.ValueHolder();
		com.talreren.sourcehero.common.ValueHolder errorMessage = new com.talreren.sourcehero.common.ValueHolder();
		com.talreren.sourcehero.common.TaskInfoList errMsgs = new com.talreren.sourcehero.common.TaskInfoList();
		com.talreren.directorycache.DirectoryCache dc = Explorer.getInstance().getSessionState().getDirectoryCache();
		comments = commentText.getText();
		// A disabled box is ignored, which leaves recursive at its false default.
		if(recursiveCheck.getEnabled())
			recursive = recursiveCheck.getSelection();

		if (multipleSelection)
		{
			StringList names = new StringList();
			com.talreren.sourcehero.common.LongList itemIds =
				new com.talreren.sourcehero.common.LongList();

			boolean allHaveIds = true;
			String parentPathName = dc.getCurrentProject();
			// Each selected row's first column holds the item name, and the full path is built
			// from the current project.
			int itemCount = Explorer.getInstance().getTableViewer().getTable().getSelectionCount();
			for (int i = 0; i < itemCount; i++)
			{
				String name = null;
				// The root "$/" already ends in a slash, so none is added: "$/" plus "a.txt" gives
				// "$/a.txt", while "$/src" gives "$/src/a.txt".
				if (parentPathName.compareTo("$/") == 0)
					name = parentPathName + Explorer.getInstance().getTableViewer().getTable().getSelection()[i].getText(0);
				else
					name = parentPathName + "/" + Explorer.getInstance().getTableViewer().getTable().getSelection()[i].getText(0);
				names.add(name);
				// Items go by id; one item without an id makes the whole batch go by name.
				long itemId = dc.getFileInfo(name).m_lFileID;
				itemIds.add(new Long(itemId));
				// One missing id switches the whole batch to name mode. With ids 12, 0 and 40,
				// allHaveIds ends false, but the zero is still stored in its slot, so names and
				// itemIds stay aligned by index.
				allHaveIds = allHaveIds && (itemId != 0L);
			}

			boolean hasItems = names.size() > 0 ? true : false;
			// With no selected rows, nothing is sent and the method returns false, so the dialog
			// stays open.
			if (hasItems)
			{
				// A zero result counts as success; the multi-item call is not given the recursive
				// flag.
				if (Explorer.getInstance().getSessionState().branchFiles(getShell(),
					names, itemIds, allHaveIds, comments, cancelled, errorMessage, errMsgs) ==
					0)
				{
					// Refresh sequence, repeated in the project branch: the tree is refreshed, the
					// cache mark for the path is cleared before the table is redrawn for that
					// path, and then the saved focus and the selection state are reapplied.
					Explorer.getInstance().getTreeViewer().refreshPath(parentPathName);
					Explorer.getInstance().getSessionState().getDirectoryCache().clearProjectRefreshed(parentPathName);
					Explorer.getInstance().getTableViewer().showDirectory(parentPathName);
					Explorer.getInstance().setTableFocused(tableFocused);
					Explorer.getInstance().refreshSelectionState();
					return true;
				}
			}
		}
		else
		{
			String parentPathName = dc.getCurrentProject();
			// In project mode the current path itself is branched, found by its id.
			long projectId = dc.getProjectInfo(parentPathName).m_lProjectID;
			// hasId is false when the cache reports a project id of zero, and it is passed
			// alongside the id so branchItem can choose how to find the project.
			boolean hasId = (projectId != 0L);
			if (Explorer.getInstance().getSessionState().branchItem(getShell(),
				parentPathName, projectId, hasId, recursive, comments, cancelled, errorMessage)
				== 0)
			{
				Explorer.getInstance().getTreeViewer().refreshPath(parentPathName);
				Explorer.getInstance().getSessionState().getDirectoryCache().clearProjectRefreshed(parentPathName);
				Explorer.getInstance().getTableViewer().showDirectory(parentPathName);
				Explorer.getInstance().setTableFocused(tableFocused);
				Explorer.getInstance().refreshSelectionState();
				return true;
			}
		}

		// Reached on a nonzero session result or an empty selection; the OK handler then keeps the
		// dialog open.
		return false;

	}

    public void widgetDefaultSelected(SelectionEvent e)
    {
    }
}
