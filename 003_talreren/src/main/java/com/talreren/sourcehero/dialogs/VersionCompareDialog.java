/*
 * Shows a modal SWT dialog that asks what one repository item should be diffed against, then runs
 * that diff through the session state. The constructor fixes the source kind (comparisonType, one
 * of the MODE_ constants) and whether the item is a single file (workingCopyMode true: file
 * lookups, file chooser) or a project (false: project lookups, folder chooser). A caller fills the
 * path and revision fields with setTargets and/or the setRevision setters before opening.
 * createContents builds six radio choices with their path fields, and widgetSelected and
 * modifyText keep the OK and browse buttons in step with the current choice. On OK, runComparison
 * maps the pair (comparisonType, chosen radio) to one compare method; true closes the dialog with
 * OK, false leaves it open.
 */
package com.talreren.sourcehero.dialogs;

import com.talreren.directorycache.ProjectInfoCached;
import com.talreren.directorycache.DirectoryCache;
import com.talreren.directorycache.FileInfoCached;
import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.Option;
import com.talreren.sourcehero.common.SessionInfo;
import com.talreren.sourcehero.common.SessionInfoList;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.common.operate.ArchiveRecord;
import com.talreren.sourcehero.common.operate.CapabilityList;
import com.talreren.sourcehero.define.ProductInfo;
import com.talreren.sourcehero.util.ExplorerUtils;

import java.io.File;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * The dialog is its own selection and modify listener, so every button and both path texts report
 * to widgetSelected or modifyText, which tell the widgets apart with e.getSource().
 */
public class VersionCompareDialog extends Dialog implements ModifyListener,
		SelectionListener {

	/**
	 * First radio, mapped to SELECT_BASE; its text depends on comparisonType.
	 */
	private Button baseRevisionButton = null;

	/**
	 * Selected when the dialog is built, so OK starts enabled with this choice.
	 */
	private Button currentRepoButton = null;

	/**
	 * Disabled in MODE_WORKING; getSelectedOption counts it only while enabled.
	 */
	private Button workingFolderButton = null;

	/**
	 * Disabled in MODE_LABELED; getSelectedOption counts it only while enabled.
	 */
	private Button labelButton = null;

	private Button localFileButton = null;

	private Button repoFileButton = null;

	/**
	 * Read-only; its text changes only when a label is picked through labelBrowseButton.
	 */
	private Text labelText = null;

	private Text localPathText = null;

	private Text repoPathText = null;

	private Label headerLabel = null;

	private Button labelBrowseButton = null;

	private Button localBrowseButton = null;

	private Button repoBrowseButton = null;

	private Button okButton = null;

	private Button cancelButton = null;

	private Button helpButton = null;

	/**
	 * Enabled only for projects; its state is read once, when runComparison starts.
	 */
	private Button recursiveButton = null;

	/**
	 * Supplies the compare-files, end-of-line and local-file-time settings that each compare
	 * method reads at call time, and the initial recursive setting.
	 */
	private Option options = new Option();

	/**
	 * The initializer runs during construction, so Explorer must already have a session state with
	 * a directory cache when the dialog is created.
	 */
	private DirectoryCache cacheManager = Explorer.getInstance().getSessionState()
			.getDirectoryCache();

	/**
	 * Stays null until the user confirms a label in DiffLabelsDialog; compareLabelVersion and
	 * compareLabelRevisionFile read its fields.
	 */
	private SessionInfo selectedLabel = null;

	/**
	 * Recomputed at the start of each runComparison and passed to the compare calls.
	 */
	private boolean recursive = false;

	/**
	 * Chooses getFileInfo/isFileExist and FileDialog when true, getProjectInfo/isProjectExist and
	 * DirectoryDialog when false.
	 */
	private boolean workingCopyMode = false;

	/**
	 * One of the MODE_ values; it indexes modeNames and selects the outer switch in runComparison
	 * and the help topic.
	 */
	private int comparisonType;

	private int unusedMode;

	/**
	 * Repository path of the item under comparison; most compare methods return false when it is
	 * empty.
	 */
	private String targetPath = null;

	/**
	 * Local folder from setTargets; the SELECT_WORKING branches of runComparison replace it with
	 * the stored or user-chosen working folder.
	 */
	private String baseDirectory = "";

	/**
	 * Local file or folder compared against the repository; built from baseDirectory in setTargets
	 * and again in the SELECT_WORKING branches.
	 */
	private String fullPath = null;

	/**
	 * Version of the item; the compare methods pass both the value and the flag revision != 0L.
	 */
	private long revision;

	/**
	 * Set only by setRevisionIds and stays 0 otherwise; passed to diffMixed and showDiffLocal.
	 */
	private long timestampA;

	/**
	 * Set only by setRevisionIds and stays 0 otherwise; passed with timestampA.
	 */
	private long timestampB;

	/**
	 * Set by setRevisionIds or setRevisionNumbers; the "previous" compare methods subtract 1 from
	 * it.
	 */
	private long latestRevision;

	/**
	 * Filled by setTargets and passed only by compareRetrievedBase.
	 */
	private long retrievedVersion;

	/**
	 * Built only in setTargets, for the branch that asks the session for the last version number.
	 */
	private CapabilityList operateList = null;

	private ArchiveRecord operateItem = null;

	/**
	 * Indexed by comparisonType for the header text, so its order must match MODE_WORKING 0,
	 * MODE_LABELED 1, MODE_REPOSITORY 2.
	 */
	private final String[] modeNames = { "working folder/file",
			"labeled version", "repository project/file version" };

	/**
	 * Values for the constructor's mode argument.
	 */
	public static final int MODE_WORKING = 0;

	public static final int MODE_LABELED = 1;

	public static final int MODE_REPOSITORY = 2;

	/**
	 * Result codes of getSelectedOption, one per radio in the order they are laid out;
	 * NO_SELECTION means no radio counted as chosen.
	 */
	private static final int NO_SELECTION = -1;

	private static final int SELECT_BASE = 0;

	private static final int SELECT_CURRENT = 1;

	private static final int SELECT_WORKING = 2;

	private static final int SELECT_LABEL = 3;

	private static final int SELECT_LOCAL = 4;

	private static final int SELECT_REPOSITORY = 5;

	/**
	 * mode must be a MODE_ value, because buildControls uses it as an index into modeNames and any
	 * other value throws ArrayIndexOutOfBoundsException there.
	 */
	public VersionCompareDialog(Shell parent, int mode, boolean workingMode) {
		super(parent);
		// The return code starts as CANCEL, so closing the window by any route other than a
		// successful OK reports cancel.
		setReturnCode(Dialog.CANCEL);
		setShellStyle(getShellStyle() | SWT.TITLE);
		comparisonType = mode;
		workingCopyMode = workingMode;
	}

	/**
	 * Must run before the dialog opens: it fills revision, fullPath and retrievedVersion, which the
	 * comparison methods read. path is looked up in the directory cache. In working-copy mode the
	 * cached name is appended to localFolder, adding File.separator only when localFolder lacks
	 * one, so localFolder "work" and name "a.txt" give "work" + separator + "a.txt". In project
	 * mode fullPath is localFolder unchanged.
	 */
	public void setTargets(String path, String localFolder) {
		targetPath = path;
		baseDirectory = localFolder;
		if (workingCopyMode) {
			FileInfoCached srcInfo = cacheManager.getFileInfo(targetPath);
			revision = srcInfo.m_lCurrentVersion;
			if (localFolder.endsWith(File.separator))
				fullPath = new StringBuffer(String.valueOf(localFolder)).append(
						srcInfo.m_strFileName).toString();
			else
				fullPath = new StringBuffer(String.valueOf(localFolder)).append(
						File.separator).append(srcInfo.m_strFileName).toString();
			// For this kind of entry the version is fetched through a one-item CapabilityList.
			// When fetchVersions returns anything but 0, retrievedVersion falls back to 0.
			if (srcInfo.m_enumFileStatus == 1) {
				operateList = new CapabilityList();
				operateItem = new ArchiveRecord();
				operateItem.fileName = targetPath;
				operateItem.fileSize = revision;
				operateItem.readOnly = revision != 0L;
				operateList.add(operateItem);
				ValueHolder cancelled = new ValueHolder();
				ValueHolder errorMessage = new ValueHolder();
				int status = Explorer.getInstance().getSessionState()
						.getLastVersionNumber(Explorer.getInstance().getShell(),
								operateList, cancelled, errorMessage);
				if (status == 0)
					retrievedVersion = ((ArchiveRecord) operateList.get(0)).modifiedTime;
				else
					retrievedVersion = 0L;
			} else {
				retrievedVersion = srcInfo.m_lCurrentVersion;
			}
		} else {
			ProjectInfoCached sourceInfo = cacheManager.getProjectInfo(targetPath);
			revision = sourceInfo.m_lCurrentVersion;
			fullPath = localFolder;
			retrievedVersion = sourceInfo.m_lCurrentVersion;
		}
	}

	/**
	 * Overwrites revision from setTargets and sets both timestamps. path replaces targetPath only
	 * in project mode; in file mode the path is ignored, and with assertions enabled the assert
	 * throws an AssertionError.
	 */
	public void setRevisionIds(String path, long localRev, long repoRev,
			long sinceLocalRev, long sinceRepoRev) {
		revision = localRev;
		timestampA = sinceLocalRev;
		timestampB = sinceRepoRev;
		latestRevision = repoRev;
		if (!workingCopyMode)
			targetPath = path;
		else
			assert false;
	}

	/**
	 * Unlike setRevisionIds this always replaces targetPath and leaves timestampA and timestampB
	 * unchanged; called after setTargets, it overrides the revision found there.
	 */
	public void setRevisionNumbers(String target, long localRev, long repoRev) {
		targetPath = target;
		latestRevision = repoRev;
		revision = localRev;
	}

	/**
	 * Sets the title and the "Diff" image from the shared image registry.
	 */
	protected void configureShell(Shell s) {
		super.configureShell(s);
		s.setText("Show Differences");
		s.setImage(ExplorerUtils.getImageRegistry().get("Diff"));
	}

	/**
	 * Overriding createContents puts every control, including OK, Cancel and Help, straight on the
	 * dialog composite. Order matters: updateControlStates and addListeners both dereference the
	 * widget fields that buildControls creates.
	 */
	protected Control createContents(Composite c) {
		// Five equal columns; each row's spans add up to five, such as 3+1+1 for the label row,
		// 2+2+1 for the path rows and 2+1+1+1 for the button row.
		ExplorerUtils.applyGridLayoutEqualWidth(c, 5, false);
		buildControls(c);
		updateControlStates(c);
		addListeners();
		return c;
	}

	/**
	 * recursiveButton and labelText get no listener; the checkbox is read only when OK is pressed,
	 * and labelText changes only through the label browse handler.
	 */
	private void addListeners() {
		labelBrowseButton.addSelectionListener(this);
		localBrowseButton.addSelectionListener(this);
		repoBrowseButton.addSelectionListener(this);
		okButton.addSelectionListener(this);
		cancelButton.addSelectionListener(this);
		helpButton.addSelectionListener(this);
		baseRevisionButton.addSelectionListener(this);
		currentRepoButton.addSelectionListener(this);
		workingFolderButton.addSelectionListener(this);
		labelButton.addSelectionListener(this);
		localFileButton.addSelectionListener(this);
		repoFileButton.addSelectionListener(this);
		localPathText.addModifyListener(this);
		repoPathText.addModifyListener(this);
	}

	/**
	 * Right after buildControls only currentRepoButton is selected, so the first five lines leave
	 * all browse buttons disabled and both path texts read-only. The switch disables the radio for
	 * the source kind itself, and MODE_REPOSITORY disables none.
	 */
	private void updateControlStates(Composite c) {
		labelBrowseButton.setEnabled(labelButton.getSelection());
		ExplorerUtils.setTextEditable(localPathText, localFileButton
				.getSelection());
		localBrowseButton.setEnabled(localFileButton.getSelection());
		ExplorerUtils.setTextEditable(repoPathText, repoFileButton
				.getSelection());
		repoBrowseButton.setEnabled(repoFileButton.getSelection());
		switch (comparisonType) {
		case MODE_WORKING:
			workingFolderButton.setEnabled(false);
			break;

		case MODE_LABELED:
			labelButton.setEnabled(false);
			break;

		case MODE_REPOSITORY:
			break;

		default:
			assert false;
			break;
		}
		// Recursion applies only to projects; when enabled, the checkbox starts from the
		// include-subdirectories option, and otherwise runComparison forces recursive to false
		// anyway.
		recursiveButton.setEnabled(!workingCopyMode);
		if (recursiveButton.getEnabled())
			recursiveButton.setSelection(options.isIncludeSubDirs());
	}

	/**
	 * Widgets are created in grid order, row by row, so moving a constructor call moves the
	 * widget. Width hints are multiples of 95 per spanned column: 475 for five, 285 for three, 190
	 * for two.
	 */
	private void buildControls(Composite c) {
		int dialogWidth = 475;
		headerLabel = new Label(c, 0);
		// With MODE_LABELED the header reads "Compare the labeled version to:".
		headerLabel.setText(new StringBuffer("Compare the ").append(
				modeNames[comparisonType]).append(" to:").toString());
		GridData layoutData = new GridData(GridData.FILL_HORIZONTAL);
		layoutData.horizontalSpan = 5;
		layoutData.widthHint = dialogWidth;
		headerLabel.setBackground(c.getBackground());
		headerLabel.setLayoutData(layoutData);
		baseRevisionButton = new Button(c, SWT.RADIO);
		// In MODE_WORKING the base choice is the last retrieved version; in the other modes it is
		// the previous repository version.
		if (comparisonType == MODE_WORKING)
			baseRevisionButton
					.setText("The &version last retrieved from the repository.");
		else
			baseRevisionButton
					.setText("The pre&vious version in the repository.");
		GridData btnLayout = new GridData(GridData.FILL_HORIZONTAL);
		btnLayout.horizontalSpan = 5;
		btnLayout.widthHint = dialogWidth;
		baseRevisionButton.setLayoutData(btnLayout);
		currentRepoButton = new Button(c, SWT.RADIO);
		currentRepoButton.setText("The &current version in the repository now.");
		btnLayout = new GridData(GridData.FILL_HORIZONTAL);
		btnLayout.horizontalSpan = 5;
		btnLayout.widthHint = dialogWidth;
		currentRepoButton.setLayoutData(btnLayout);
		// The default choice, which needs no extra input and matches the OK button's initial
		// enabled state.
		currentRepoButton.setSelection(true);
		workingFolderButton = new Button(c, SWT.RADIO);
		workingFolderButton.setText("The &working folder version.");
		btnLayout = new GridData(GridData.FILL_HORIZONTAL);
		btnLayout.horizontalSpan = 5;
		btnLayout.widthHint = dialogWidth;
		workingFolderButton.setLayoutData(btnLayout);
		labelButton = new Button(c, SWT.RADIO);
		labelButton.setText("A &label applied to this file/project:");
		btnLayout = new GridData(GridData.FILL_HORIZONTAL);
		btnLayout.horizontalSpan = 3;
		btnLayout.widthHint = 285;
		labelButton.setLayoutData(btnLayout);
		// READ_ONLY at creation and setTextEditable false both keep the user from typing a label
		// name.
		labelText = new Text(c, SWT.BORDER | SWT.READ_ONLY);
		ExplorerUtils.setTextEditable(labelText, false);
		btnLayout = new GridData(GridData.FILL_HORIZONTAL);
		btnLayout.horizontalSpan = 1;
		btnLayout.widthHint = 95;
		labelText.setLayoutData(btnLayout);
		labelBrowseButton = new Button(c, SWT.PUSH);
		labelBrowseButton.setText("&Browse...");
		btnLayout = new GridData(GridData.FILL_HORIZONTAL);
		btnLayout.horizontalSpan = 1;
		btnLayout.widthHint = 95;
		labelBrowseButton.setLayoutData(btnLayout);
		localFileButton = new Button(c, SWT.RADIO);
		localFileButton.setText("&Any local file/folder:");
		btnLayout = new GridData(GridData.FILL_HORIZONTAL);
		btnLayout.horizontalSpan = 2;
		btnLayout.widthHint = 190;
		localFileButton.setLayoutData(btnLayout);
		localPathText = new Text(c, SWT.BORDER);
		btnLayout = new GridData(GridData.FILL_HORIZONTAL);
		btnLayout.horizontalSpan = 2;
		btnLayout.widthHint = 190;
		localPathText.setLayoutData(btnLayout);
		localBrowseButton = new Button(c, SWT.PUSH);
		localBrowseButton.setText("Br&owse...");
		btnLayout = new GridData(GridData.FILL_HORIZONTAL);
		btnLayout.horizontalSpan = 1;
		btnLayout.widthHint = 95;
		localBrowseButton.setLayoutData(btnLayout);
		repoFileButton = new Button(c, SWT.RADIO);
		repoFileButton.setText("Any re&pository file/project:");
		btnLayout = new GridData(GridData.FILL_HORIZONTAL);
		btnLayout.horizontalSpan = 2;
		btnLayout.widthHint = 190;
		repoFileButton.setLayoutData(btnLayout);
		repoPathText = new Text(c, SWT.BORDER);
		btnLayout = new GridData(GridData.FILL_HORIZONTAL);
		btnLayout.horizontalSpan = 2;
		btnLayout.widthHint = 190;
		repoPathText.setLayoutData(btnLayout);
		repoBrowseButton = new Button(c, SWT.PUSH);
		repoBrowseButton.setText("Brows&e...");
		btnLayout = new GridData(GridData.FILL_HORIZONTAL);
		btnLayout.horizontalSpan = 1;
		btnLayout.widthHint = 95;
		repoBrowseButton.setLayoutData(btnLayout);
		recursiveButton = new Button(c, SWT.CHECK);
		recursiveButton.setText("&Recursive");
		btnLayout = new GridData(GridData.FILL_HORIZONTAL);
		btnLayout.horizontalSpan = 5;
		btnLayout.widthHint = dialogWidth;
		recursiveButton.setLayoutData(btnLayout);
		// An empty two-column label fills the row start so OK, Cancel and Help line up under the
		// last three columns.
		GridData spacerLayout = new GridData(GridData.FILL_BOTH);
		spacerLayout.horizontalSpan = 2;
		spacerLayout.widthHint = 190;
		new Label(c, 0).setLayoutData(spacerLayout);
		okButton = new Button(c, SWT.PUSH);
		okButton.setText("OK");
		layoutData = new GridData(GridData.FILL_HORIZONTAL);
		layoutData.horizontalSpan = 1;
		layoutData.widthHint = 95;
		okButton.setLayoutData(layoutData);
		// As the shell's default button, OK's selection reaches widgetSelected like a click.
		getShell().setDefaultButton(okButton);
		cancelButton = new Button(c, SWT.PUSH);
		cancelButton.setText("Cancel");
		layoutData = new GridData(GridData.FILL_HORIZONTAL);
		layoutData.horizontalSpan = 1;
		layoutData.widthHint = 95;
		cancelButton.setLayoutData(layoutData);
		helpButton = new Button(c, SWT.PUSH);
		helpButton.setText("&Help");
		layoutData = new GridData(GridData.FILL_HORIZONTAL);
		layoutData.horizontalSpan = 1;
		layoutData.widthHint = 95;
		helpButton.setLayoutData(layoutData);
	}

	/**
	 * Handles every button and radio. SWT sends radio selection events to both the button losing
	 * and the button gaining selection, so the first three blocks run on each event and re-sync
	 * each enabled radio's text field and browse button with its current selection. The later
	 * blocks each test one event source.
	 */
	public void widgetSelected(SelectionEvent e) {
		if (labelButton.getEnabled())
			labelBrowseButton.setEnabled(labelButton.getSelection());
		if (localFileButton.getEnabled()) {
			ExplorerUtils.setTextEditable(localPathText, localFileButton
					.getSelection());
			localBrowseButton.setEnabled(localFileButton.getSelection());
		}
		if (repoFileButton.getEnabled()) {
			ExplorerUtils.setTextEditable(repoPathText, repoFileButton
					.getSelection());
			repoBrowseButton.setEnabled(repoFileButton.getSelection());
		}
		// Lists labels for the item using its cached current version, with a flag for a non-zero
		// version. Only a 0 status that was not cancelled opens DiffLabelsDialog, and only its OK
		// stores the label and shows its name.
		if (e.getSource() == labelBrowseButton) {
			long targetRevision = 0L;
			if (workingCopyMode)
				targetRevision = cacheManager.getFileInfo(targetPath).m_lCurrentVersion;
			else
				targetRevision = cacheManager.getProjectInfo(targetPath).m_lCurrentVersion;
			boolean revisionExists = targetRevision != 0L;
			SessionInfoList labels = new SessionInfoList();
			ValueHolder cancelled = new ValueHolder();
			ValueHolder errorMessage = new ValueHolder();
			int status = Explorer.getInstance().getSessionState().getItemLabels(
					getShell(), targetPath, targetRevision, revisionExists,
					labels, cancelled, errorMessage);
			if (status == 0 && !cancelled.getBooleanValue()) {
				DiffLabelsDialog dialog = new DiffLabelsDialog(getShell(),
						targetPath, labels);
				if (dialog.open() == Dialog.OK) {
					selectedLabel = dialog.selectedLabel;
					labelText.setText(selectedLabel.name);
					okButton.setEnabled(labelText.getText().compareTo("") != 0);
				}
			}
		}
		// A file chooser in file mode and a folder chooser for projects; a null result (chooser
		// cancelled) leaves the text as it was. setText also raises modifyText, which applies the
		// same OK rule.
		if (e.getSource() == localBrowseButton) {
			String result;
			if (workingCopyMode) {
				FileDialog dialog = new FileDialog(getShell());
				if ((result = dialog.open()) != null) {
					localPathText.setText(result);
					okButton.setEnabled(localPathText.getText().compareTo("") != 0);
				}
			} else {
				DirectoryDialog dialog = new DirectoryDialog(getShell(),
						SWT.NONE);
				dialog.setText("Browse");
				dialog.setMessage("Please select a folder:");
				if ((result = dialog.open()) != null) {
					localPathText.setText(result);
					okButton.setEnabled(localPathText.getText().compareTo("") != 0);
				}
			}
		}
		// The chooser starts at the cache's root project and is told whether a file or project is
		// wanted; its selectedPath fills repoPathText.
		if (e.getSource() == repoBrowseButton) {
			RepositorySelectDialog dialog = new RepositorySelectDialog(
					getShell(), cacheManager.getRootProjectName(), workingCopyMode);
			if (dialog.open() == Dialog.OK) {
				repoPathText.setText(dialog.selectedPath);
				okButton.setEnabled(repoPathText.getText().compareTo("") != 0);
			}
		}
		// Closes only when the comparison reports success; on false the dialog stays open so the
		// user can change the choice or path.
		if (e.getSource() == okButton)
			if (runComparison()) {
				setReturnCode(Dialog.OK);
				close();
			}
		if (e.getSource() == cancelButton) {
			setReturnCode(Dialog.CANCEL);
			close();
		}
		// Each mode opens its own help page; the dialog stays open.
		if (e.getSource() == helpButton)
			switch (comparisonType) {
			case MODE_WORKING:
				ExplorerUtils.openDialogBoxHelp(getShell(),
						"Show Difference.htm");
				break;

			case MODE_LABELED:
				ExplorerUtils.openDialogBoxHelp(getShell(), "Label Diff.htm");
				break;

			case MODE_REPOSITORY:
				ExplorerUtils.openDialogBoxHelp(getShell(), "History Diff.htm");
				break;
			}
		// Radios that need input enable OK only while their text is non-empty, such as choosing
		// the label radio before any label is picked, which disables OK.
		if (e.getSource() == labelButton) {
			if (labelText.getText().compareTo("") == 0)
				okButton.setEnabled(false);
			else
				okButton.setEnabled(true);
		}
		if (e.getSource() == localFileButton) {
			if (localPathText.getText().compareTo("") == 0)
				okButton.setEnabled(false);
			else
				okButton.setEnabled(true);
		}
		if (e.getSource() == repoFileButton) {
			if (repoPathText.getText().compareTo("") == 0)
				okButton.setEnabled(false);
			else
				okButton.setEnabled(true);
		}
		// These three choices need no extra input, so OK is always enabled for them.
		if (e.getSource() == currentRepoButton
				|| e.getSource() == baseRevisionButton
				|| e.getSource() == workingFolderButton)
			okButton.setEnabled(true);
	}

	/**
	 * Checks the radios in layout order and returns the first one counted as selected; the working
	 * and label radios count only while enabled, and NO_SELECTION reaches the inner default
	 * branches of runComparison, which return false.
	 */
	private int getSelectedOption() {
		int options = NO_SELECTION;
		if (baseRevisionButton.getSelection())
			options = SELECT_BASE;
		else if (currentRepoButton.getSelection())
			options = SELECT_CURRENT;
		else if (workingFolderButton.getEnabled()
				&& workingFolderButton.getSelection())
			options = SELECT_WORKING;
		else if (labelButton.getEnabled() && labelButton.getSelection())
			options = SELECT_LABEL;
		else if (localFileButton.getSelection())
			options = SELECT_LOCAL;
		else if (repoFileButton.getSelection())
			options = SELECT_REPOSITORY;
		return options;
	}

	/**
	 * Dispatch table from (comparisonType, selected radio) to a compare method; for example,
	 * MODE_REPOSITORY with the local radio runs compareLocalHistory. Each compare method returns
	 * false on failure or cancel, which breaks out to the final return false and keeps the dialog
	 * open.
	 */
	private boolean runComparison() {
		// Files never recurse, whatever the checkbox holds.
		if (workingCopyMode)
			recursive = false;
		else
			recursive = recursiveButton.getSelection();
		int selectedOption = getSelectedOption();
		switch (comparisonType) {
		case MODE_WORKING:
			switch (selectedOption) {
			case SELECT_BASE:
				if (compareRetrievedBase())
					return true;
				break;

			case SELECT_CURRENT:
				if (compareCurrentRepo())
					return true;
				break;

			case SELECT_WORKING:
				assert false;
				return false;

			case SELECT_LABEL:
				if (compareLabelVersion())
					return true;
				break;

			case SELECT_LOCAL:
				if (compareLocalPath())
					return true;
				break;

			case SELECT_REPOSITORY:
				if (compareRepoPath())
					return true;
				break;

			default:
				assert false;
				return false;
			}
			break;

		case MODE_LABELED:
			switch (selectedOption) {
			case SELECT_BASE:
				if (comparePreviousVersion())
					return true;
				break;

			case SELECT_CURRENT:
				if (compareCurrentLabelVersion())
					return true;
				break;

			// Resolves the local copy before comparing: a file uses its parent project's working
			// folder, a project uses its own.
			case SELECT_WORKING: {
				String projectName;
				if (workingCopyMode)
					projectName = ExplorerUtils.getProjectParentPath(targetPath);
				else
					projectName = targetPath;
				// Use the stored working folder, or ask the user for one
				baseDirectory = Explorer.getInstance().getSessionState()
						.getDirectoryCache().getWorkingFolder(projectName);
				// With no stored working folder the user is asked; if resolveTargetPath returns
				// false the break skips the comparison and runComparison returns false.
				if (baseDirectory.compareTo("") == 0) {
					ValueHolder projectPath = new ValueHolder();
					if (!ExplorerUtils.resolveTargetPath(getShell(),
							targetPath, revision, workingCopyMode,
							projectPath))
						break;
					baseDirectory = projectPath.getStringValue();
				}
				// Builds fullPath the same way setTargets does, but takes the name from
				// targetPath. With "/" as separator, baseDirectory "proj/" and name "b.c" give
				// "proj/b.c" with no doubled separator.
				if (workingCopyMode)
					if (baseDirectory.endsWith(File.separator))
						fullPath = new StringBuffer(String
								.valueOf(baseDirectory)).append(
								ExplorerUtils.getFileName(targetPath))
								.toString();
					else
						fullPath = new StringBuffer(String
								.valueOf(baseDirectory)).append(File.separator)
								.append(ExplorerUtils.getFileName(targetPath))
								.toString();
				else
					fullPath = baseDirectory;
				// fullPath has not been checked to exist here; compareLabeledFolder checks
				// baseDirectory for projects, and compareHistoryLabel checks fullPath for files.
				if (compareLabeledFolder())
					return true;
				break;
			}

			case SELECT_LABEL:
				assert false;
				return false;

			case SELECT_LOCAL:
				if (compareLocalFolder())
					return true;
				break;

			case SELECT_REPOSITORY:
				if (compareRepoFolder())
					return true;
				break;

			default:
				assert false;
				return false;
			}
			break;

		case MODE_REPOSITORY:
			switch (selectedOption) {
			case SELECT_BASE:
				if (comparePreviousRevision())
					return true;
				break;

			case SELECT_CURRENT:
				if (compareHistoryCurrent())
					return true;
				break;

			// Same working-folder resolution as the MODE_LABELED branch, but the resulting
			// fullPath feeds compareHistoryLabel.
			case SELECT_WORKING: {
				String projectName;
				if (workingCopyMode)
					projectName = ExplorerUtils.getProjectParentPath(targetPath);
				else
					projectName = targetPath;
				// Use the stored working folder, or ask the user for one
				baseDirectory = Explorer.getInstance().getSessionState()
						.getDirectoryCache().getWorkingFolder(projectName);
				if (baseDirectory.compareTo("") == 0) {
					ValueHolder projectPath = new ValueHolder();
					if (!ExplorerUtils.resolveTargetPath(getShell(),
							targetPath, revision, workingCopyMode,
							projectPath))
						break;
					baseDirectory = projectPath.getStringValue();
				}
				if (workingCopyMode)
					if (baseDirectory.endsWith(File.separator))
						fullPath = new StringBuffer(String
								.valueOf(baseDirectory)).append(
								ExplorerUtils.getFileName(targetPath))
								.toString();
					else
						fullPath = new StringBuffer(String
								.valueOf(baseDirectory)).append(File.separator)
								.append(ExplorerUtils.getFileName(targetPath))
								.toString();
				else
					fullPath = baseDirectory;
				if (compareHistoryLabel())
					return true;
				break;
			}

			case SELECT_LABEL:
				if (compareLabelRevisionFile())
					return true;
				break;

			case SELECT_LOCAL:
				if (compareLocalHistory())
					return true;
				break;

			case SELECT_REPOSITORY:
				if (compareRepoHistory())
					return true;
				break;

			default:
				assert false;
				return false;
			}
			break;

		default:
			assert false;
			return false;
		}
		return false;
	}

	/**
	 * Compares the local copy with the version last retrieved, passing retrievedVersion from setTargets
	 * as the version.
	 */
	private boolean compareRetrievedBase() {
		// Options are read on each call, so settings changed between two OK presses apply to the
		// second.
		int fileType = options.getCompareFiles();
		int diffOption = options.getEndOfLine();
		int timestampMode = options.getSetLocalFileTime();
		ValueHolder binaryFile = new ValueHolder();
		binaryFile.setBooleanValue(false);
		ValueHolder binaryIdentical = new ValueHolder();
		binaryIdentical.setBooleanValue(false);
		ValueHolder cancelled = new ValueHolder();
		ValueHolder errorMessage = new ValueHolder();
		// Diffs the local fullPath against targetPath, passing revision and retrievedVersion with
		// the flag revision != 0L.
		int status = Explorer.getInstance().getSessionState()
				.diffRevisions(getShell(), fullPath, targetPath,
						revision, retrievedVersion, revision != 0L, workingCopyMode,
						recursive, fileType, diffOption, timestampMode,
						binaryFile, binaryIdentical, cancelled, errorMessage);
		// Success needs a 0 result and no cancel; a cancelled run returns false and keeps the
		// dialog open. When the binaryFile flag comes back set, the binaryIdentical flag chooses
		// between the "identical" and "Binary files differ" notices, and the method still returns true.
		if (status == 0 && !cancelled.getBooleanValue()) {
			if (binaryFile.getBooleanValue())
				if (binaryIdentical.getBooleanValue()) {
					MessageBox message = new MessageBox(getShell(),
							SWT.ICON_INFORMATION | SWT.OK);
					message.setText(ProductInfo.PRODUCT_NAME);
					message.setMessage("The files are identical.");
					message.open();
				} else {
					MessageBox message = new MessageBox(getShell(),
							SWT.ICON_INFORMATION | SWT.OK);
					message.setText(ProductInfo.PRODUCT_NAME);
					message.setMessage("Binary files differ.");
					message.open();
				}
			return true;
		}
		return false;
	}

	/**
	 * Same call and result handling as compareRetrievedBase, except that 0L goes where
	 * compareRetrievedBase passes retrievedVersion. In file mode the item must still be in the
	 * cache; otherwise it returns false before any diff.
	 */
	private boolean compareCurrentRepo() {
		if (workingCopyMode && !cacheManager.isFileExist(targetPath)) {
			assert false;
			return false;
		}
		int fileType = options.getCompareFiles();
		int diffOption = options.getEndOfLine();
		int timestampMode = options.getSetLocalFileTime();
		ValueHolder binaryFile = new ValueHolder();
		binaryFile.setBooleanValue(false);
		ValueHolder binaryIdentical = new ValueHolder();
		binaryIdentical.setBooleanValue(false);
		ValueHolder cancelled = new ValueHolder();
		ValueHolder errorMessage = new ValueHolder();
		int status = Explorer.getInstance().getSessionState()
				.diffRevisions(getShell(), fullPath, targetPath,
						revision, 0L, revision != 0L, workingCopyMode,
						recursive, fileType, diffOption, timestampMode,
						binaryFile, binaryIdentical, cancelled, errorMessage);
		if (status == 0 && !cancelled.getBooleanValue()) {
			if (binaryFile.getBooleanValue())
				if (binaryIdentical.getBooleanValue()) {
					MessageBox message = new MessageBox(getShell(),
							SWT.ICON_INFORMATION | SWT.OK);
					message.setText(ProductInfo.PRODUCT_NAME);
					message.setMessage("The files are identical.");
					message.open();
				} else {
					MessageBox message = new MessageBox(getShell(),
							SWT.ICON_INFORMATION | SWT.OK);
					message.setText(ProductInfo.PRODUCT_NAME);
					message.setMessage("Binary files differ.");
					message.open();
				}
			return true;
		}
		return false;
	}

	/**
	 * Relies on selectedLabel being set by the label browse handler. A file diffs fullPath against
	 * the label's user, timeout and maxAge fields with recursion off, and shows the binary
	 * notices. A project goes through showDiffLocal with the label's lastAccess, maxAge and user,
	 * which returns no binary flags, so no notice appears.
	 */
	private boolean compareLabelVersion() {
		if (workingCopyMode) {
			int fileType = options.getCompareFiles();
			int diffOption = options.getEndOfLine();
			int timestampMode = options.getSetLocalFileTime();
			ValueHolder binaryFile = new ValueHolder();
			binaryFile.setBooleanValue(false);
			ValueHolder binaryIdentical = new ValueHolder();
			binaryIdentical.setBooleanValue(false);
			ValueHolder cancelled = new ValueHolder();
			ValueHolder errorMessage = new ValueHolder();
			int status = Explorer.getInstance().getSessionState()
					.diffRevisions(getShell(), fullPath,
							selectedLabel.user, selectedLabel.timeout,
							selectedLabel.maxAge,
							selectedLabel.timeout != 0L, true, false,
							fileType, diffOption, timestampMode, binaryFile,
							binaryIdentical, cancelled, errorMessage);
			if (status == 0 && !cancelled.getBooleanValue()) {
				if (binaryFile.getBooleanValue())
					if (binaryIdentical.getBooleanValue()) {
						MessageBox message = new MessageBox(getShell(),
								SWT.ICON_INFORMATION | SWT.OK);
						message.setText(ProductInfo.PRODUCT_NAME);
						message.setMessage("The files are identical.");
						message.open();
					} else {
						MessageBox message = new MessageBox(getShell(),
								SWT.ICON_INFORMATION | SWT.OK);
						message.setText(ProductInfo.PRODUCT_NAME);
						message.setMessage("Binary files differ.");
						message.open();
					}
				return true;
			}
			return false;
		} else {
			int fileType = options.getCompareFiles();
			int timestampMode = options.getSetLocalFileTime();
			ValueHolder cancelled = new ValueHolder();
			ValueHolder errorMessage = new ValueHolder();
			int status = Explorer.getInstance().getSessionState()
					.showDiffLocal(getShell(), fullPath,
							selectedLabel.lastAccess,
							selectedLabel.maxAge, selectedLabel.user,
							fileType, timestampMode, recursive, cancelled,
							errorMessage);
			if (status == 0 && !cancelled.getBooleanValue())
				return true;
			return false;
		}
	}

	/**
	 * The typed path is trimmed, so "  /tmp/x  " is used as "/tmp/x". A path missing on disk gets
	 * an information box and false, keeping the dialog open. Otherwise diffWithOptions compares
	 * fullPath with it, and only its status decides the result.
	 */
	private boolean compareLocalPath() {
		String localPath = localPathText.getText().trim();
		File localFile = new File(localPath);
		if (!localFile.exists()) {
			MessageBox message = new MessageBox(getShell(),
					SWT.ICON_INFORMATION | SWT.OK);
			message.setText(ProductInfo.PRODUCT_NAME);
			message.setMessage("The local file/folder does not exist.");
			message.open();
			return false;
		} else {
			ValueHolder errorMessage = new ValueHolder();
			int status = Explorer.getInstance().getSessionState()
					.diffWithOptions(getShell(), fullPath, localPath,
							workingCopyMode, errorMessage);
			if (status == 0)
				return true;
			return false;
		}
	}

	/**
	 * The typed path is checked in the cache as a file or a project according to the mode, and a
	 * missing entry gets an information box. The diff pairs the local fullPath with that other
	 * item's cached current version, flagged by remoteRevision != 0L.
	 */
	private boolean compareRepoPath() {
		String repoPath = repoPathText.getText().trim();
		boolean fileExists = false;
		if (workingCopyMode)
			fileExists = cacheManager.isFileExist(repoPath);
		else
			fileExists = cacheManager.isProjectExist(repoPath);
		if (!fileExists) {
			MessageBox message = new MessageBox(getShell(),
					SWT.ICON_INFORMATION | SWT.OK);
			message.setText(ProductInfo.PRODUCT_NAME);
			message.setMessage("The repository file/project does not exist.");
			message.open();
			return false;
		} else {
			long remoteRevision = 0L;
			if (workingCopyMode)
				remoteRevision = cacheManager.getFileInfo(repoPath).m_lCurrentVersion;
			else
				remoteRevision = cacheManager.getProjectInfo(repoPath).m_lCurrentVersion;
			int fileType = options.getCompareFiles();
			int diffOption = options.getEndOfLine();
			int timestampMode = options.getSetLocalFileTime();
			ValueHolder binaryFile = new ValueHolder();
			binaryFile.setBooleanValue(false);
			ValueHolder binaryIdentical = new ValueHolder();
			binaryIdentical.setBooleanValue(false);
			ValueHolder cancelled = new ValueHolder();
			ValueHolder errorMessage = new ValueHolder();
			int status = Explorer.getInstance().getSessionState()
					.diffRevisions(getShell(), fullPath, repoPath,
							remoteRevision, 0L, remoteRevision != 0L,
							workingCopyMode, recursive, fileType, diffOption,
							timestampMode, binaryFile, binaryIdentical, cancelled,
							errorMessage);
			if (status == 0 && !cancelled.getBooleanValue()) {
				if (binaryFile.getBooleanValue())
					if (binaryIdentical.getBooleanValue()) {
						MessageBox message = new MessageBox(getShell(),
								SWT.ICON_INFORMATION | SWT.OK);
						message.setText(ProductInfo.PRODUCT_NAME);
						message.setMessage("The files are identical.");
						message.open();
					} else {
						MessageBox message = new MessageBox(getShell(),
								SWT.ICON_INFORMATION | SWT.OK);
						message.setText(ProductInfo.PRODUCT_NAME);
						message.setMessage("Binary files differ.");
						message.open();
					}
				return true;
			}
			return false;
		}
	}

	/**
	 * A file uses comparePreviousRevision instead. For projects the previous version is
	 * latestRevision - 1: latestRevision 5 gives 4, and latestRevision 1 gives 0, which gets the
	 * warning box. If neither revision setter ran, latestRevision is 0, giving -1 and the same
	 * warning.
	 */
	private boolean comparePreviousVersion() {
		if (workingCopyMode)
			return comparePreviousRevision();
		if (targetPath.compareTo("") == 0) {
			assert false;
			return false;
		}
		long previousRevision = latestRevision - 1L;
		if (previousRevision < 1L) {
			MessageBox message = new MessageBox(getShell(), SWT.ICON_WARNING
					| SWT.OK);
			message.setText(ProductInfo.PRODUCT_NAME);
			message.setMessage("There is no previous version to diff against.");
			message.open();
			return false;
		} else {
			int fileType = options.getCompareFiles();
			int timestampMode = options.getSetLocalFileTime();
			ValueHolder cancelled = new ValueHolder();
			ValueHolder errorMessage = new ValueHolder();
			// Both sides name targetPath, one with revision and one with previousRevision, and the
			// shared timestampA and timestampB go along.
			int status = Explorer.getInstance().getSessionState()
					.diffMixed(getShell(), targetPath, revision,
							previousRevision, revision != 0L, targetPath,
							timestampA, timestampB, fileType, timestampMode,
							recursive, cancelled, errorMessage);
			if (status == 0 && !cancelled.getBooleanValue())
				return true;
			return false;
		}
	}

	/**
	 * A file uses compareHistoryCurrent. For projects it is the diffMixed call of
	 * comparePreviousVersion with 0L in place of the previous version, so there is no lower-bound
	 * check or warning.
	 */
	private boolean compareCurrentLabelVersion() {
		if (workingCopyMode)
			return compareHistoryCurrent();
		if (targetPath.compareTo("") == 0) {
			assert false;
			return false;
		} else {
			int fileType = options.getCompareFiles();
			int timestampMode = options.getSetLocalFileTime();
			ValueHolder cancelled = new ValueHolder();
			ValueHolder errorMessage = new ValueHolder();
			int status = Explorer.getInstance().getSessionState()
					.diffMixed(getShell(), targetPath, revision,
							0L, revision != 0L, targetPath, timestampA,
							timestampB, fileType, timestampMode, recursive,
							cancelled, errorMessage);
			if (status == 0 && !cancelled.getBooleanValue())
				return true;
			return false;
		}
	}

	/**
	 * A file uses compareHistoryLabel. For projects it checks that baseDirectory exists, which
	 * equals fullPath after the SELECT_WORKING branch. A missing folder is reported in the status
	 * bar rather than a message box, and then it runs showDiffLocal against targetPath with the
	 * timestamps.
	 */
	private boolean compareLabeledFolder() {
		if (workingCopyMode)
			return compareHistoryLabel();
		String folderPath = baseDirectory;
		File folder = new File(folderPath);
		if (!folder.exists()) {
			Explorer.getInstance().setStatusMessage("File or project not found",
					false);
			return false;
		}
		if (targetPath.compareTo("") == 0) {
			assert false;
			return false;
		} else {
			int fileType = options.getCompareFiles();
			int timestampMode = options.getSetLocalFileTime();
			ValueHolder cancelled = new ValueHolder();
			ValueHolder errorMessage = new ValueHolder();
			int status = Explorer.getInstance().getSessionState()
					.showDiffLocal(getShell(), folderPath, timestampA,
							timestampB, targetPath, fileType, timestampMode,
							recursive, cancelled, errorMessage);
			if (status == 0 && !cancelled.getBooleanValue())
				return true;
			return false;
		}
	}

	/**
	 * A file uses compareLocalHistory; a project runs the same checks and showDiffLocal call as
	 * compareLabeledFolder, on the trimmed folder the user typed.
	 */
	private boolean compareLocalFolder() {
		if (workingCopyMode) {
			return compareLocalHistory();
		} else {
			String localPath = localPathText.getText().trim();
			File localFolder = new File(localPath);
			if (!localFolder.exists()) {
				Explorer.getInstance().setStatusMessage(
						"File or project not found", false);
				return false;
			}
			if (targetPath.compareTo("") == 0) {
				assert false;
				return false;
			} else {
				int fileType = options.getCompareFiles();
				int timestampMode = options.getSetLocalFileTime();
				ValueHolder cancelled = new ValueHolder();
				ValueHolder errorMessage = new ValueHolder();
				int status = Explorer.getInstance().getSessionState()
						.showDiffLocal(getShell(), localPath, timestampA,
								timestampB, targetPath, fileType,
								timestampMode, recursive, cancelled, errorMessage);
				if (status == 0 && !cancelled.getBooleanValue())
					return true;
				return false;
			}
		}
	}

	/**
	 * A file uses compareRepoHistory. For projects the typed path must be a cached project.
	 * diffMixed then pairs that project at its cached current version with targetPath and the
	 * timestamps.
	 */
	private boolean compareRepoFolder() {
		if (workingCopyMode)
			return compareRepoHistory();
		if (targetPath.compareTo("") == 0) {
			assert false;
			return false;
		}
		String repoPath = repoPathText.getText().trim();
		boolean fileExists = false;
		fileExists = cacheManager.isProjectExist(repoPath);
		if (!fileExists) {
			MessageBox message = new MessageBox(getShell(),
					SWT.ICON_INFORMATION | SWT.OK);
			message.setText(ProductInfo.PRODUCT_NAME);
			message.setMessage("The repository file/project does not exist.");
			message.open();
			return false;
		} else {
			long remoteRevision = 0L;
			remoteRevision = cacheManager.getProjectInfo(repoPath).m_lCurrentVersion;
			int fileType = options.getCompareFiles();
			int timestampMode = options.getSetLocalFileTime();
			ValueHolder cancelled = new ValueHolder();
			ValueHolder errorMessage = new ValueHolder();
			int status = Explorer.getInstance().getSessionState()
					.diffMixed(getShell(), repoPath,
							remoteRevision, 0L, remoteRevision != 0L,
							targetPath, timestampA, timestampB, fileType,
							timestampMode, recursive, cancelled, errorMessage);
			if (status == 0 && !cancelled.getBooleanValue())
				return true;
			return false;
		}
	}

	/**
	 * Used for MODE_REPOSITORY's base choice and, through comparePreviousVersion, for files in
	 * MODE_LABELED. With latestRevision 3 it diffs targetPath at revision and latestRevision
	 * against targetPath at revision and 2. A latestRevision of 1 or less gets the warning and
	 * false.
	 */
	private boolean comparePreviousRevision() {
		if (targetPath.compareTo("") == 0) {
			assert false;
			return false;
		}
		long previousRevision = latestRevision - 1L;
		if (previousRevision < 1L) {
			MessageBox message = new MessageBox(getShell(), SWT.ICON_WARNING
					| SWT.OK);
			message.setText(ProductInfo.PRODUCT_NAME);
			message.setMessage("There is no previous version to diff against.");
			message.open();
			return false;
		} else {
			int fileType = options.getCompareFiles();
			int timestampMode = options.getSetLocalFileTime();
			ValueHolder binaryFile = new ValueHolder();
			binaryFile.setBooleanValue(false);
			ValueHolder binaryIdentical = new ValueHolder();
			binaryIdentical.setBooleanValue(false);
			ValueHolder cancelled = new ValueHolder();
			ValueHolder errorMessage = new ValueHolder();
			int status = Explorer.getInstance().getSessionState()
					.diffRemoteRevisions(getShell(), targetPath, revision,
							latestRevision, targetPath, revision,
							previousRevision, revision != 0L,
							workingCopyMode, recursive, fileType,
							timestampMode, binaryFile, binaryIdentical,
							cancelled, errorMessage);
			if (status == 0 && !cancelled.getBooleanValue()) {
				if (binaryFile.getBooleanValue())
					if (binaryIdentical.getBooleanValue()) {
						MessageBox message = new MessageBox(getShell(),
								SWT.ICON_INFORMATION | SWT.OK);
						message.setText(ProductInfo.PRODUCT_NAME);
						message.setMessage("The files are identical.");
						message.open();
					} else {
						MessageBox message = new MessageBox(getShell(),
								SWT.ICON_INFORMATION | SWT.OK);
						message.setText(ProductInfo.PRODUCT_NAME);
						message.setMessage("Binary files differ.");
						message.open();
					}
				return true;
			}
			return false;
		}
	}

	/**
	 * The diffRemoteRevisions call of comparePreviousRevision with 0L in place of the previous
	 * version, so no lower-bound check is needed.
	 */
	private boolean compareHistoryCurrent() {
		if (targetPath.compareTo("") == 0) {
			assert false;
			return false;
		}
		int fileType = options.getCompareFiles();
		int timestampMode = options.getSetLocalFileTime();
		ValueHolder binaryFile = new ValueHolder();
		binaryFile.setBooleanValue(false);
		ValueHolder binaryIdentical = new ValueHolder();
		binaryIdentical.setBooleanValue(false);
		ValueHolder cancelled = new ValueHolder();
		ValueHolder errorMessage = new ValueHolder();
		int status = Explorer.getInstance().getSessionState()
				.diffRemoteRevisions(getShell(), targetPath, revision,
						latestRevision, targetPath, revision, 0L,
						revision != 0L, workingCopyMode, recursive, fileType,
						timestampMode, binaryFile, binaryIdentical, cancelled,
						errorMessage);
		if (status == 0 && !cancelled.getBooleanValue()) {
			if (binaryFile.getBooleanValue())
				if (binaryIdentical.getBooleanValue()) {
					MessageBox message = new MessageBox(getShell(),
							SWT.ICON_INFORMATION | SWT.OK);
					message.setText(ProductInfo.PRODUCT_NAME);
					message.setMessage("The files are identical.");
					message.open();
				} else {
					MessageBox message = new MessageBox(getShell(),
							SWT.ICON_INFORMATION | SWT.OK);
					message.setText(ProductInfo.PRODUCT_NAME);
					message.setMessage("Binary files differ.");
					message.open();
				}
			return true;
		}
		return false;
	}

	/**
	 * A file compares targetPath at revision and latestRevision with the label's user, timeout and
	 * maxAge fields, flagged only when both revision and the label's timeout are non-zero, with
	 * recursion off. A project uses diffMixed with the label's lastAccess field and shows no
	 * binary notice.
	 */
	private boolean compareLabelRevisionFile() {
		if (workingCopyMode) {
			int fileType = options.getCompareFiles();
			int timestampMode = options.getSetLocalFileTime();
			ValueHolder binaryFile = new ValueHolder();
			binaryFile.setBooleanValue(false);
			ValueHolder binaryIdentical = new ValueHolder();
			binaryIdentical.setBooleanValue(false);
			ValueHolder cancelled = new ValueHolder();
			ValueHolder errorMessage = new ValueHolder();
			int status = Explorer.getInstance().getSessionState()
					.diffRemoteRevisions(getShell(), targetPath, revision,
							latestRevision, selectedLabel.user,
							selectedLabel.timeout, selectedLabel.maxAge,
							revision != 0L && selectedLabel.timeout != 0L,
							true, false, fileType, timestampMode, binaryFile,
							binaryIdentical, cancelled, errorMessage);
			if (status == 0 && !cancelled.getBooleanValue()) {
				if (binaryFile.getBooleanValue())
					if (binaryIdentical.getBooleanValue()) {
						MessageBox message = new MessageBox(getShell(),
								SWT.ICON_INFORMATION | SWT.OK);
						message.setText(ProductInfo.PRODUCT_NAME);
						message.setMessage("The files are identical.");
						message.open();
					} else {
						MessageBox message = new MessageBox(getShell(),
								SWT.ICON_INFORMATION | SWT.OK);
						message.setText(ProductInfo.PRODUCT_NAME);
						message.setMessage("Binary files differ.");
						message.open();
					}
				return true;
			}
			return false;
		} else {
			int fileType = options.getCompareFiles();
			int timestampMode = options.getSetLocalFileTime();
			ValueHolder cancelled = new ValueHolder();
			ValueHolder errorMessage = new ValueHolder();
			int status = Explorer.getInstance().getSessionState()
					.diffMixed(getShell(), targetPath, revision,
							latestRevision, revision != 0L,
							selectedLabel.user, selectedLabel.lastAccess,
							selectedLabel.maxAge, fileType,
							timestampMode, recursive, cancelled, errorMessage);
			if (status == 0 && !cancelled.getBooleanValue())
				return true;
			return false;
		}
	}

	/**
	 * fullPath is checked on disk here because the SELECT_WORKING branches build it without
	 * checking; a missing path goes to the status bar and returns false. The diff pairs fullPath
	 * with targetPath at revision and latestRevision.
	 */
	private boolean compareHistoryLabel() {
		if (targetPath.compareTo("") == 0) {
			assert false;
			return false;
		}
		if (!new File(fullPath).exists()) {
			Explorer.getInstance().setStatusMessage("File or project not found",
					false);
			return false;
		}
		int fileType = options.getCompareFiles();
		int diffOption = options.getEndOfLine();
		int timestampMode = options.getSetLocalFileTime();
		ValueHolder binaryFile = new ValueHolder();
		binaryFile.setBooleanValue(false);
		ValueHolder binaryIdentical = new ValueHolder();
		binaryIdentical.setBooleanValue(false);
		ValueHolder cancelled = new ValueHolder();
		ValueHolder errorMessage = new ValueHolder();
		int status = Explorer.getInstance().getSessionState()
				.diffRevisions(getShell(), fullPath, targetPath,
						revision, latestRevision, revision != 0L,
						workingCopyMode, recursive, fileType, diffOption,
						timestampMode, binaryFile, binaryIdentical, cancelled,
						errorMessage);
		if (status == 0 && !cancelled.getBooleanValue()) {
			if (binaryFile.getBooleanValue())
				if (binaryIdentical.getBooleanValue()) {
					MessageBox message = new MessageBox(getShell(),
							SWT.ICON_INFORMATION | SWT.OK);
					message.setText(ProductInfo.PRODUCT_NAME);
					message.setMessage("The files are identical.");
					message.open();
				} else {
					MessageBox message = new MessageBox(getShell(),
							SWT.ICON_INFORMATION | SWT.OK);
					message.setText(ProductInfo.PRODUCT_NAME);
					message.setMessage("Binary files differ.");
					message.open();
				}
			return true;
		}
		return false;
	}

	/**
	 * Same as compareHistoryLabel, but the local side is the trimmed path typed or browsed into
	 * localPathText instead of fullPath.
	 */
	private boolean compareLocalHistory() {
		if (targetPath.compareTo("") == 0) {
			assert false;
			return false;
		}
		String localPath = localPathText.getText().trim();
		File localFile = new File(localPath);
		if (!localFile.exists()) {
			Explorer.getInstance().setStatusMessage("File or project not found",
					false);
			return false;
		}
		int fileType = options.getCompareFiles();
		int diffOption = options.getEndOfLine();
		int timestampMode = options.getSetLocalFileTime();
		ValueHolder binaryFile = new ValueHolder();
		binaryFile.setBooleanValue(false);
		ValueHolder binaryIdentical = new ValueHolder();
		binaryIdentical.setBooleanValue(false);
		ValueHolder cancelled = new ValueHolder();
		ValueHolder errorMessage = new ValueHolder();
		int status = Explorer.getInstance().getSessionState()
				.diffRevisions(getShell(), localPath, targetPath,
						revision, latestRevision, revision != 0L,
						workingCopyMode, recursive, fileType, diffOption,
						timestampMode, binaryFile, binaryIdentical, cancelled,
						errorMessage);
		if (status == 0 && !cancelled.getBooleanValue()) {
			if (binaryFile.getBooleanValue())
				if (binaryIdentical.getBooleanValue()) {
					MessageBox message = new MessageBox(getShell(),
							SWT.ICON_INFORMATION | SWT.OK);
					message.setText(ProductInfo.PRODUCT_NAME);
					message.setMessage("The files are identical.");
					message.open();
				} else {
					MessageBox message = new MessageBox(getShell(),
							SWT.ICON_INFORMATION | SWT.OK);
					message.setText(ProductInfo.PRODUCT_NAME);
					message.setMessage("Binary files differ.");
					message.open();
				}
			return true;
		}
		return false;
	}

	/**
	 * The typed path is checked in the cache as a file or project according to the mode. The diff
	 * pairs targetPath at revision and latestRevision with repoPath at its cached current version,
	 * flagged only when both versions are non-zero.
	 */
	private boolean compareRepoHistory() {
		if (targetPath.compareTo("") == 0) {
			assert false;
			return false;
		}
		String repoPath = repoPathText.getText().trim();
		boolean fileExists = false;
		if (workingCopyMode)
			fileExists = cacheManager.isFileExist(repoPath);
		else
			fileExists = cacheManager.isProjectExist(repoPath);
		if (!fileExists) {
			MessageBox message = new MessageBox(getShell(),
					SWT.ICON_INFORMATION | SWT.OK);
			message.setText(ProductInfo.PRODUCT_NAME);
			message.setMessage("The repository file/project does not exist.");
			message.open();
			return false;
		} else {
			long remoteRevision = 0L;
			if (workingCopyMode)
				remoteRevision = cacheManager.getFileInfo(repoPath).m_lCurrentVersion;
			else
				remoteRevision = cacheManager.getProjectInfo(repoPath).m_lCurrentVersion;
			int fileType = options.getCompareFiles();
			int timestampMode = options.getSetLocalFileTime();
			ValueHolder binaryFile = new ValueHolder();
			binaryFile.setBooleanValue(false);
			ValueHolder binaryIdentical = new ValueHolder();
			binaryIdentical.setBooleanValue(false);
			ValueHolder cancelled = new ValueHolder();
			ValueHolder errorMessage = new ValueHolder();
			int status = Explorer.getInstance().getSessionState()
					.diffRemoteRevisions(getShell(), targetPath, revision,
							latestRevision, repoPath, remoteRevision, 0L,
							revision != 0L && remoteRevision != 0L,
							workingCopyMode, recursive, fileType,
							timestampMode, binaryFile, binaryIdentical,
							cancelled, errorMessage);
			if (status == 0 && !cancelled.getBooleanValue()) {
				if (binaryFile.getBooleanValue())
					if (binaryIdentical.getBooleanValue()) {
						MessageBox message = new MessageBox(getShell(),
								SWT.ICON_INFORMATION | SWT.OK);
						message.setText(ProductInfo.PRODUCT_NAME);
						message.setMessage("The files are identical.");
						message.open();
					} else {
						MessageBox message = new MessageBox(getShell(),
								SWT.ICON_INFORMATION | SWT.OK);
						message.setText(ProductInfo.PRODUCT_NAME);
						message.setMessage("Binary files differ.");
						message.open();
					}
				return true;
			}
			return false;
		}
	}

	/**
	 * Runs on each edit and on setText from the browse handlers. Only emptiness is tested, so
	 * whitespace-only text enables OK, while the compare methods trim the text before using it.
	 */
	public void modifyText(ModifyEvent e) {
		if (e.getSource() == localPathText)
			if (localPathText.getText().compareTo("") == 0)
				okButton.setEnabled(false);
			else
				okButton.setEnabled(true);
		if (e.getSource() == repoPathText)
			if (repoPathText.getText().compareTo("") == 0)
				okButton.setEnabled(false);
			else
				okButton.setEnabled(true);
	}

	/**
	 * Default-selection events are ignored; only widgetSelected acts on selections.
	 */
	public void widgetDefaultSelected(SelectionEvent arg0) {
	}
}
