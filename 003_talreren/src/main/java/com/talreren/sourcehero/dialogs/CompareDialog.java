/*
 * Builds a modal compare dialog with two matching sides, source and target. Each side has a path
 * box, a browse button with an arrow that opens a local-or-server popup menu, and a version group
 * whose inner panel is torn down and rebuilt for the latest, version or label choice. Each side
 * keeps an int type: 0 version, 1 label, 2 latest, and the literal 3 for a local path, which
 * disables the type combo. Text starting with "$/" counts as a repository path and anything else
 * forces type 3, so path edits, browsing and combo choices all feed one type field and end in
 * refreshVersionControls. OK copies widget state into plain fields before the dialog closes, and
 * callers read those fields through the getters afterwards.
 */
package com.talreren.sourcehero.dialogs;

import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.Option;
import com.talreren.sourcehero.common.IndexedFlagList;
import com.talreren.sourcehero.common.LicenseInfoList;
import com.talreren.sourcehero.common.SessionInfo;
import com.talreren.sourcehero.common.SessionInfoList;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.util.ExplorerUtils;

import java.util.Calendar;
import java.util.Date;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog for choosing a source and a target path. Each path has a version type: latest, a version,
 * a label, or a local path with no version. View options are offered only outside file mode.
 * Results are read through the getters once open returns.
 */
public class CompareDialog extends Dialog implements ModifyListener,
		SelectionListener {
	/**
	 * Leading ampersands in these texts mark the mnemonic letter in SWT.
	 */
	private static final String LOCAL_PATH_ITEM = "&Local Path...";

	private static final String SERVER_PATH_ITEM = "&Server Path...";

	private static final String LATEST_VERSION_TEXT = "Latest Version";

	private static final String VERSION_TEXT = "Version";

	private static final String LABEL_TEXT = "Label";

	/**
	 * Type codes stored in sourceType and targetType. They do not match combo indexes, because the
	 * combo lists Latest, Version and Label at 0, 1 and 2, so refreshVersionControls maps each
	 * code to its index. The local path type has no constant and appears as the literal 3.
	 */
	private static final int VERSION_TYPE = 0;

	private static final int LABEL_TYPE = 1;

	private static final int LATEST_TYPE = 2;

	/**
	 * Fixed at construction. It decides file versus directory pickers and which history call is
	 * made, and whether the view options group exists.
	 */
	private boolean fileMode = false;

	/**
	 * Start as the constructor values and are overwritten from the path boxes only when OK is
	 * pressed.
	 */
	private String sourcePath = "";

	private String targetPath = "";

	/**
	 * Current type of each side. The combo, path edits and the browse actions change it while the
	 * dialog is open, and the getters read it back.
	 */
	private int sourceType = LATEST_TYPE;

	private int targetType = LATEST_TYPE;

	/**
	 * Package-visible flags: loadOptions seeds them from Option and onOkPressed overwrites them
	 * from the check boxes, so after Cancel they still hold the stored settings.
	 */
	boolean recursive = false;

	boolean showSourceOnly = false;

	boolean showTargetOnly = false;

	boolean showDifferent = false;

	boolean showIdentical = false;

	/**
	 * Filled only on OK and only for the version or label type, so they stay empty for latest and
	 * local sides.
	 */
	private String sourceVersionValue = "";

	private String targetVersionValue = "";

	/**
	 * Preset for the source side only. fillFields puts the revision into the box when the type is
	 * version and the revision is not 0, and the label when the type is label.
	 */
	long sourceRevision = 0;

	String sourceLabel = "";

	private Text sourcePathText = null;

	private Button sourceBrowseButton = null;

	private Button sourceDropdownButton = null;

	private Menu sourceMenu = null;

	private Combo sourceTypeCombo = null;

	private Group sourceGroup = null;

	/**
	 * Inner panel of the source group. Each source panel builder disposes the old one and creates
	 * a new one, which SWT appends after the Type label and the combo.
	 */
	private Composite sourceVersionComposite = null;

	private Label sourceVersionLabel = null;

	/**
	 * Points at the box of the most recently built version or label panel. After a switch to
	 * latest it still refers to the disposed box, or it is null if no box was ever built, so it
	 * may only be read while the type is version or label, as isInputMissing and onOkPressed do.
	 */
	private Text sourceVersionText = null;

    /**
     * Replaced on each rebuild. widgetSelected compares the event source with the current
     * instance.
     */
    private Button sourceVersionBrowseButton = null;

	private Text targetPathText = null;

	private Button targetBrowseButton = null;

	private Button targetDropdownButton = null;

	private Menu targetMenu = null;

	private Combo targetTypeCombo = null;

	private Group targetGroup = null;

	private Composite targetVersionComposite = null;

	private Label targetVersionLabel = null;

	private Text targetVersionText = null;

	private Button targetVersionBrowseButton = null;

	/**
	 * The view option widgets stay null in file mode.
	 */
	private Group viewOptionsGroup = null;

	private Button recursiveButton = null;

	private Button showSourceOnlyButton = null;

	private Button showTargetOnlyButton = null;

	private Button showDifferentButton = null;

	private Button showIdenticalButton = null;

	private Button okButton = null;

	private Button cancelButton = null;

	private Button helpButton = null;

	private Label targetTypeLabel;

	private Label sourceTypeLabel;

	/**
	 * sourceRevision keeps 0 and sourceLabel keeps "" here, so fillFields presets no real value in
	 * the source version box.
	 */
	public CompareDialog(Shell parentShell, boolean fileMode,
			String sourcePath, String targetPath, int sourceType,
			int targetType) {
		super(parentShell);
		this.fileMode = fileMode;
		this.sourcePath = sourcePath;
		this.targetPath = targetPath;
		this.sourceType = sourceType;
		this.targetType = targetType;
	}
	
	/**
	 * Also presets the source version box: a revision for the version type, where 0 means none, or
	 * a label name for the label type.
	 */
	public CompareDialog(Shell parentShell, boolean fileMode,
			String sourcePath, String targetPath, int sourceType,
			int targetType,long sourceRevision,String sourceLabel) {
		super(parentShell);
		this.fileMode = fileMode;
		this.sourcePath = sourcePath;
		this.targetPath = targetPath;
		this.sourceType = sourceType;
		this.targetType = targetType;
		this.sourceRevision=sourceRevision;
		this.sourceLabel=sourceLabel;
	}

	public void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("Compare");
		// The icon is the image stored under the "Diff" key of the shared image registry.
		shell.setImage(ExplorerUtils.getImageRegistry().get("Diff"));
	}

	public Control createContents(Composite parent) {
		// Overriding createContents replaces the JFace dialog area and button bar, which is why
		// createButtons builds OK, Cancel and Help and they are wired by hand.
		createControls(parent);
		initialize();
		// Listeners go on last so that the setText calls in fillFields do not run
		// onSourcePathModified, which would reset a constructor type that disagrees with the path
		// prefix.
		addListeners();
		return parent;
	}

	private void addListeners() {
		// The version box and the version browse button are not wired here. They are recreated
		// with each panel and register this dialog themselves.
		sourceBrowseButton.addSelectionListener(this);
		sourceDropdownButton.addSelectionListener(this);
		sourceTypeCombo.addSelectionListener(this);
		targetBrowseButton.addSelectionListener(this);
		targetDropdownButton.addSelectionListener(this);
		targetTypeCombo.addSelectionListener(this);
		okButton.addSelectionListener(this);
		cancelButton.addSelectionListener(this);
		helpButton.addSelectionListener(this);
		// Path edits run onSourcePathModified or onTargetPathModified on every keystroke.
		sourcePathText.addModifyListener(this);
		targetPathText.addModifyListener(this);
	}

	private void initialize() {
		// Both combos must hold their three items before fillFields, because
		// refreshVersionControls selects by index 0 to 2.
		populateTargetTypes();
		populateSourceTypes();
		loadOptions();
		fillFields();
	}

	/**
	 * In file mode the view option buttons are null, hence the guard. The initial check states
	 * come from the stored Option settings.
	 */
	private void loadOptions() {
		if (!fileMode) {
			Option option = new Option();
			recursive = option.isIncludeSubDirs();
			showSourceOnly = option.isShowFilesOnlyInCompare();
			showTargetOnly = option.isShowFilesOnlyInTo();
			showDifferent = option.isShowDifferentFiles();
			showIdentical = option.isShowIdenticalFile();
			recursiveButton.setSelection(recursive);
			showDifferentButton.setSelection(showDifferent);
			showSourceOnlyButton.setSelection(showSourceOnly);
			showTargetOnlyButton.setSelection(showTargetOnly);
			showIdenticalButton.setSelection(showIdentical);
		}
	}

	/**
	 * Maps the side's type code to a combo index and a freshly built inner panel: version gives
	 * index 1 with a version box, label gives index 2 with a label box, and latest gives index 0
	 * with an empty panel. Combo.select sends no selection event, so this does not loop back into
	 * onSourceTypeChanged. Each call rebuilds the panel, so the version or label box starts empty
	 * afterwards.
	 */
	private void refreshVersionControls(boolean isSource) {
		if (isSource) {
			switch (sourceType) {
			case VERSION_TYPE:
				sourceTypeCombo.setEnabled(true);
				sourceTypeCombo.select(1);
				createSourceVersionField();
				break;
			case LABEL_TYPE:
				sourceTypeCombo.setEnabled(true);
				sourceTypeCombo.select(2);
				createSourceLabelField();
				break;
			case LATEST_TYPE:
				sourceTypeCombo.setEnabled(true);
				sourceTypeCombo.select(0);
				createSourceLatestPanel();
				break;
			// local path: no version can be chosen
			case 3:
				// The combo is greyed out but still shows its first item, Latest Version.
				sourceTypeCombo.setEnabled(false);
				sourceTypeCombo.select(0);
				createSourceLatestPanel();
				break;
                // Any other code leaves the combo and the panel as they are.
                default:break;
			}
		} else {
			// Same mapping for the target side, where type 3 disables the target combo.
			switch (targetType) {
			case VERSION_TYPE:
				targetTypeCombo.setEnabled(true);
				targetTypeCombo.select(1);
				createTargetVersionField();
				break;
			case LABEL_TYPE:
				targetTypeCombo.setEnabled(true);
				targetTypeCombo.select(2);
				createTargetLabelField();
				break;
			case LATEST_TYPE:
				targetTypeCombo.setEnabled(true);
				targetTypeCombo.select(0);
				createTargetLatestPanel();
				break;
			case 3:
				targetTypeCombo.setEnabled(false);
				targetTypeCombo.select(0);
				createTargetLatestPanel();
				break;
                default:break;
			}
		}
	}

	private void fillFields() {
		// Listeners are not attached yet, so these calls only fill the boxes and leave the types
		// alone.
		sourcePathText.setText(sourcePath);
		targetPathText.setText(targetPath);
		refreshVersionControls(true);
		refreshVersionControls(false);
		// The version box exists only now, created by refreshVersionControls above. Example:
		// sourceType 0 with sourceRevision 42 shows Version in the combo and 42 in the box, while
		// a revision of 0 leaves the box empty.
		if (sourceType == VERSION_TYPE && sourceRevision != 0)
			sourceVersionText.setText(sourceRevision + "");
		if (sourceType == LABEL_TYPE)
			sourceVersionText.setText(sourceLabel + "");
		// OK starts disabled when a path is blank or a version or label box is blank, for instance
		// when the target type is version, because its box is always empty right after setup.
		okButton.setEnabled(!isInputMissing());
	}

	private void populateTargetTypes() {
		targetTypeCombo.add(LATEST_VERSION_TEXT);
		targetTypeCombo.add(VERSION_TEXT);
		targetTypeCombo.add(LABEL_TEXT);
		// VERSION_TYPE is 0, so this selects the first item, Latest Version.
		// refreshVersionControls later picks the item that fits the actual type.
		targetTypeCombo.select(VERSION_TYPE);
	}

	private void populateSourceTypes() {
		sourceTypeCombo.add(LATEST_VERSION_TEXT);
		sourceTypeCombo.add(VERSION_TEXT);
		sourceTypeCombo.add(LABEL_TEXT);
		sourceTypeCombo.select(VERSION_TYPE);
	}

	private void createControls(Composite parent) {
		// One column, so each path label, path row, version group and the button row stack
		// vertically.
		ExplorerUtils.applyGridLayout(parent, 1);
		
		Label label = new Label(parent, SWT.NONE);
		label.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		label.setText("&Source Path:");
		
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		// Two columns: the path box and a small composite holding the browse button and its arrow.
		ExplorerUtils.applyBorderlessGridLayoutEqualWidth(composite, 2, false);
		
		sourcePathText = new Text(composite, SWT.BORDER | SWT.SINGLE);
		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		// Preferred width of 350 pixels for the path box.
		gridData.widthHint = 350;
		sourcePathText.setLayoutData(gridData);
		
		Composite composite1 = new Composite(composite, SWT.NONE);
		composite1.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		ExplorerUtils.applyZeroSpacingGridLayout(composite1, 2);
		
		sourceBrowseButton = new Button(composite1, SWT.NONE);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_END);
		sourceBrowseButton.setLayoutData(gridData);
		sourceBrowseButton.setText("&Browse... ");
		
		// The arrow button opens the same local/server menu as the browse button, through
		// widgetSelected.
		sourceDropdownButton = new Button(composite1, SWT.ARROW | SWT.DOWN);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gridData.heightHint = 22;
		gridData.widthHint = 20;
		sourceDropdownButton.setLayoutData(gridData);
		
		sourceGroup = new Group(parent, SWT.NONE);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		sourceGroup.setLayoutData(gridData);
		sourceGroup.setText("Source Version");
		// Five columns are set, but only three children go in: the Type label, the combo and the
		// inner version panel.
		ExplorerUtils.applyTightGridLayoutEqualWidth(sourceGroup, 5, false);
		
		sourceTypeLabel = new Label(sourceGroup, SWT.NONE);
		sourceTypeLabel.setText("Type:");
		
		sourceTypeCombo = new Combo(sourceGroup, SWT.BORDER | SWT.READ_ONLY);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		sourceTypeCombo.setLayoutData(gridData);
		// The inner panel is built right after the combo so it lands in the next grid cell of the
		// group.
		createSourceLatestPanel();

		Label label1 = new Label(parent, SWT.NONE);
		label1.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		label1.setText("Tar&get Path:");
		
		Composite composite2 = new Composite(parent, SWT.NONE);
		composite2.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		ExplorerUtils.applyBorderlessGridLayoutEqualWidth(composite2, 2, false);
		
		targetPathText = new Text(composite2, SWT.BORDER | SWT.SINGLE);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.widthHint = 350;
		targetPathText.setLayoutData(gridData);
		
		Composite composite3 = new Composite(composite2, SWT.NONE);
		composite3.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		ExplorerUtils.applyZeroSpacingGridLayout(composite3, 2);
		
		targetBrowseButton = new Button(composite3, SWT.NONE);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_END);
		targetBrowseButton.setLayoutData(gridData);
		targetBrowseButton.setText("Bro&wse... ");
		
		targetDropdownButton = new Button(composite3, SWT.ARROW | SWT.DOWN);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gridData.heightHint = 22;
		gridData.widthHint = 20;
		targetDropdownButton.setLayoutData(gridData);
		
		targetGroup = new Group(parent, SWT.NONE);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.horizontalSpan = 2;
		targetGroup.setLayoutData(gridData);
		targetGroup.setText("Target Version");
		ExplorerUtils.applyTightGridLayoutEqualWidth(targetGroup, 5, false);
		
		targetTypeLabel = new Label(targetGroup, SWT.NONE);
		targetTypeLabel.setText("Type:");
		
		targetTypeCombo = new Combo(targetGroup, SWT.BORDER | SWT.READ_ONLY);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_END);
		targetTypeCombo.setLayoutData(gridData);
		
		// These buttons exist only outside file mode, so any code touching them has to check
		// fileMode first.
		if (!fileMode) {
			viewOptionsGroup = new Group(parent, SWT.NONE);
			gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
			gridData.horizontalSpan = 2;
			viewOptionsGroup.setLayoutData(gridData);
			viewOptionsGroup.setText("View Options");
			ExplorerUtils.applyGridLayout(viewOptionsGroup, 1);
			
			recursiveButton = new Button(viewOptionsGroup, SWT.CHECK);
			recursiveButton.setText("&Recursive");
			
			showSourceOnlyButton = new Button(viewOptionsGroup, SWT.CHECK);
			showSourceOnlyButton.setText("Show files that are only in the compar&e location");
			
			showTargetOnlyButton = new Button(viewOptionsGroup, SWT.CHECK);
			showTargetOnlyButton.setText("Show files that are only in the to loca&tion");
			
			showDifferentButton = new Button(viewOptionsGroup, SWT.CHECK);
			showDifferentButton.setText("Show files that are &different in both places");
			
			showIdenticalButton = new Button(viewOptionsGroup, SWT.CHECK);
			showIdenticalButton.setText("Show files that are the sa&me in both places");
		}	
		
		// The target panel is built here, after the view options, but its parent is targetGroup,
		// so it still follows the target combo.
		createTargetLatestPanel();
		// Menus are created after the browse buttons they attach to.
		createSourceMenu();
		createTargetMenu();
		// The button row is built last, so it sits at the bottom of the column.
		createButtons(parent);
	}

	/**
	 * In file mode a single file is picked, otherwise a directory. The dialog starts in the
	 * parent directory of the current path only when this side already holds a local path. A
	 * cancelled dialog returns null and leaves the type and text unchanged.
	 */
	/** Run by the browse button listeners (FirstActionListener ... FourthActionListener). */
	static void runBrowseSourcePath(CompareDialog dialog) {
		dialog.browseSourcePath();
	}

	static void runBrowseSourceRepository(CompareDialog dialog) {
		dialog.browseSourceRepository();
	}

	static void runBrowseTargetPath(CompareDialog dialog) {
		dialog.browseTargetPath();
	}

	static void runBrowseTargetRepository(CompareDialog dialog) {
		dialog.browseTargetRepository();
	}

	private void browseSourcePath() {
		// File mode picks one file with FileDialog, otherwise a DirectoryDialog picks a folder,
		// and both branches follow the same steps.
		if (fileMode) {
			FileDialog dialog = new FileDialog(getShell(), SWT.SINGLE);
			String path = "";
			if (sourceType == 3)
				path = ExplorerUtils.getParentDirectory(sourcePathText.getText());

			dialog.setFilterPath(path);
			String selectedPath = dialog.open();
			// A null or empty result is treated as a cancel.
			if (selectedPath != null && selectedPath.compareTo("") != 0) {
				// The type is set to 3 before setText. setText also fires onSourcePathModified,
				// which sets 3 again for a path without the "$/" prefix and rebuilds the panel,
				// and refreshVersionControls then rebuilds it once more.
				sourceType = 3;
				sourcePathText.setText(selectedPath);
				refreshVersionControls(true);
			}
		} else {
			DirectoryDialog dialog = new DirectoryDialog(getShell(), SWT.SINGLE);
			String path = "";
			if (sourceType == 3)
				path = ExplorerUtils.getParentDirectory(sourcePathText.getText());

			dialog.setFilterPath(path);
			String selectedPath = dialog.open();
			if (selectedPath != null && selectedPath.compareTo("") != 0) {
				sourceType = 3;
				sourcePathText.setText(selectedPath);
				refreshVersionControls(true);
			}
		}
	}

	/**
	 * Starts the repository picker at the current repository path when this side holds a local
	 * path (type 3). Otherwise it starts at the path in the text box, reduced to its parent
	 * project path in file mode.
	 */
	private void browseSourceRepository() {
		// The directory cache's current project is the start point only when this side holds a
		// local path.
		String path = Explorer.getInstance().getSessionState().getDirectoryCache().getCurrentProject();
		if (sourceType != 3) {
			if (fileMode) {
				path = ExplorerUtils.getParentProjectPath(sourcePathText.getText());
			} else {
				path = sourcePathText.getText();
			}
		}

		RepositorySelectDialog dialog = new RepositorySelectDialog(getShell(),path, fileMode);
		if (dialog.open() == Window.OK) {
			// setText runs onSourcePathModified first, which picks the type from the "$/" prefix.
			// The check below then turns a remaining local type into latest before the panel is
			// rebuilt.
			sourcePathText.setText(dialog.selectedPath);
			if (sourceType == 3)
				sourceType = LATEST_TYPE;
			refreshVersionControls(true);
		}
	}

	/**
	 * Target mirror of browseSourcePath. The picker opens in the parent directory of the current
	 * text only when the target is already local, and a non-empty choice makes the target type 3.
	 */
	private void browseTargetPath() {
		if (fileMode) {
			FileDialog dialog = new FileDialog(getShell(), SWT.SINGLE);
			String path = "";
			if (targetType == 3)
				path = ExplorerUtils.getParentDirectory(targetPathText.getText());
			dialog.setFilterPath(path);
			String selectedPath = dialog.open();
			if (selectedPath != null && selectedPath.compareTo("") != 0) {
				targetType = 3;
				targetPathText.setText(selectedPath);
				refreshVersionControls(false);
			}
		} else {
			DirectoryDialog dialog = new DirectoryDialog(getShell().getShell(), SWT.SINGLE);
			String path = "";
			if (targetType == 3)
				path = ExplorerUtils.getParentDirectory(targetPathText.getText());
			dialog.setFilterPath(path);
			String selectedPath = dialog.open();
			if (selectedPath != null && selectedPath.compareTo("") != 0) {
				targetType = 3;
				targetPathText.setText(selectedPath);
				refreshVersionControls(false);
			}
		}
	}

	/**
	 * Target mirror of browseSourceRepository, with the same start path rules and the same reset
	 * of a local type to latest on OK.
	 */
	private void browseTargetRepository() {
		String path = Explorer.getInstance().getSessionState().getDirectoryCache().getCurrentProject();
		if (targetType != 3) {
			if (fileMode) {
				path = ExplorerUtils.getParentProjectPath(targetPathText.getText());
			} else {
				path = targetPathText.getText();
			}
		}
		RepositorySelectDialog dialog = new RepositorySelectDialog(getShell(),path, fileMode);
		if (dialog.open() == Window.OK) {
			targetPathText.setText(dialog.selectedPath);
			if (targetType == 3)
				targetType = LATEST_TYPE;
			refreshVersionControls(false);
		}
	}

	private void createSourceMenu() {
		// setMenu also makes this the right-click menu of the browse button, so the menu opens
		// from a right-click as well as from showSourceMenu.
		sourceMenu = new Menu(sourceBrowseButton.getShell(), SWT.POP_UP);

		MenuItem fileMenuItem = new MenuItem(sourceMenu, SWT.PUSH);
		fileMenuItem.setText(LOCAL_PATH_ITEM);
		fileMenuItem.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// Local picker: a choice makes this side type 3.
				browseSourcePath();
			}
		});

		MenuItem repositoryMenuItem = new MenuItem(sourceMenu, SWT.PUSH);
		repositoryMenuItem.setText(SERVER_PATH_ITEM);
		repositoryMenuItem.addListener(SWT.Selection,new Listener() {
			public void handleEvent(Event event) {
				// Repository picker: a choice puts a server path in the box.
				browseSourceRepository();
			}
		});
		sourceBrowseButton.setMenu(sourceMenu);
	}

	private void createTargetMenu() {
		// The parent is the dialog shell, the same shell sourceMenu gets through the browse
		// button.
		targetMenu = new Menu(getShell(), SWT.POP_UP);

		MenuItem fileMenuItem = new MenuItem(targetMenu, SWT.PUSH);
		fileMenuItem.setText(LOCAL_PATH_ITEM);
		fileMenuItem.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				browseTargetPath();
			}
		});

		MenuItem repositoryMenuItem = new MenuItem(targetMenu, SWT.PUSH);
		repositoryMenuItem.setText(SERVER_PATH_ITEM);
		repositoryMenuItem.addListener(SWT.Selection,new Listener() {
			public void handleEvent(Event event) {
				browseTargetRepository();
			}
		});
		targetBrowseButton.setMenu(targetMenu);
	}

	/**
	 * Panel for the latest and local types. It holds only an empty label, so no version box
	 * exists. layout(true) is needed after each dispose and rebuild so the group sizes and places
	 * the new child.
	 */
	private void createSourceLatestPanel() {
		if (sourceVersionComposite != null)
			sourceVersionComposite.dispose();

		sourceVersionComposite = new Composite(sourceGroup, SWT.NONE);
		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		sourceVersionComposite.setLayoutData(gridData);
		ExplorerUtils.applyZeroMarginGridLayout(sourceVersionComposite, 3);
		
		sourceVersionLabel = new Label(sourceVersionComposite, SWT.NONE);
		sourceVersionLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		sourceGroup.layout(true);
	}

	/**
	 * Converts the button's top-left corner from its parent's coordinates to screen coordinates
	 * and opens the menu just below it. Example: bounds at (10, 5) with height 25, in a parent
	 * whose origin is at screen (300, 200), put the menu at (310, 230).
	 */
	private void showSourceMenu() {
		Rectangle bounds = sourceBrowseButton.getBounds();
		Point location = sourceBrowseButton.getParent().toDisplay(new Point(bounds.x, bounds.y));
		sourceMenu.setLocation(location.x, location.y + bounds.height);
		sourceMenu.setVisible(true);
	}

	/**
	 * Same placement for the target menu under the target browse button.
	 */
	private void showTargetMenu() {
		Rectangle bounds = targetBrowseButton.getBounds();
		Point location = targetBrowseButton.getParent().toDisplay(new Point(bounds.x, bounds.y));
		targetMenu.setLocation(location.x, location.y + bounds.height);
		targetMenu.setVisible(true);
	}

	/**
	 * Version panel: a label, a 150-pixel text box that grows with the row, and a browse button
	 * that opens the history picker.
	 */
	private void createSourceVersionField() {
		if (sourceVersionComposite != null)
			sourceVersionComposite.dispose();

		sourceVersionComposite = new Composite(sourceGroup, SWT.NONE);
		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		sourceVersionComposite.setLayoutData(gridData);
		ExplorerUtils.applyZeroMarginGridLayout(sourceVersionComposite, 3);
		
		sourceVersionLabel = new Label(sourceVersionComposite, SWT.NONE);
		sourceVersionLabel.setText("  Version:");
		
		sourceVersionText = new Text(sourceVersionComposite, SWT.BORDER|SWT.SINGLE);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.grabExcessHorizontalSpace = true;
		gridData.widthHint = 150;
		gridData.horizontalSpan = 1;
		sourceVersionText.setLayoutData(gridData);
		// Typing in the box keeps the OK button state current through modifyText.
		sourceVersionText.addModifyListener(this);
		
		sourceVersionBrowseButton = new Button(sourceVersionComposite, SWT.NONE);
		sourceVersionBrowseButton.setText("...");
		// The new button must register again, because the old one was disposed with its panel.
		sourceVersionBrowseButton.addSelectionListener(this);

		sourceGroup.layout(true);
	}

	/**
	 * Label panel with the same layout as the version panel but a wider 174-pixel box. Its browse
	 * button opens the label picker.
	 */
	private void createSourceLabelField() {
		if (sourceVersionComposite != null)
			sourceVersionComposite.dispose();

		sourceVersionComposite = new Composite(sourceGroup, SWT.NONE);
		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		sourceVersionComposite.setLayoutData(gridData);
		ExplorerUtils.applyZeroMarginGridLayout(sourceVersionComposite, 3);

		sourceVersionLabel = new Label(sourceVersionComposite, SWT.NONE);
		sourceVersionLabel.setText("  Label:");

		sourceVersionText = new Text(sourceVersionComposite, SWT.BORDER | SWT.SINGLE);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.grabExcessHorizontalSpace = true;
		gridData.widthHint = 174;
		gridData.horizontalSpan = 1;
		sourceVersionText.setLayoutData(gridData);
		sourceVersionText.addModifyListener(this);

		sourceVersionBrowseButton = new Button(sourceVersionComposite, SWT.NONE);
		sourceVersionBrowseButton.setText("...");
		sourceVersionBrowseButton.addSelectionListener(this);

		sourceGroup.layout(true);
	}

	/**
	 * Runs only on a user choice, since Combo.select sends no event. The chosen item's text is
	 * matched case-insensitively against the three item labels to set the type and build the
	 * matching panel. A new version or label box is empty, so choosing Version disables OK until
	 * something is typed or picked.
	 */
	private void onSourceTypeChanged() {
		String item = sourceTypeCombo.getText();
		if (item.compareToIgnoreCase(VERSION_TEXT) == 0) {
			sourceType = VERSION_TYPE;
			createSourceVersionField();
		} else if (item.compareToIgnoreCase(LABEL_TEXT) == 0) {
			sourceType = LABEL_TYPE;
			createSourceLabelField();
		} else if (item.compareToIgnoreCase(LATEST_VERSION_TEXT) == 0) {
			sourceType = LATEST_TYPE;
			createSourceLatestPanel();
		}
		okButton.setEnabled(!isInputMissing());
	}

	/**
	 * Target version panel, built like the source one and registering the same listeners.
	 */
	private void createTargetVersionField() {
		if (targetVersionComposite != null)
			targetVersionComposite.dispose();

		targetVersionComposite = new Composite(targetGroup, SWT.NONE);
		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		targetVersionComposite.setLayoutData(gridData);
		ExplorerUtils.applyZeroMarginGridLayout(targetVersionComposite, 3);
		
		targetVersionLabel = new Label(targetVersionComposite, SWT.NONE);
		targetVersionLabel.setText("  Version:");
		
		targetVersionText = new Text(targetVersionComposite, SWT.BORDER|SWT.SINGLE);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.grabExcessHorizontalSpace = true;
		gridData.widthHint = 150;
		gridData.horizontalSpan = 1;
		targetVersionText.setLayoutData(gridData);
		targetVersionText.addModifyListener(this);
		
		targetVersionBrowseButton = new Button(targetVersionComposite, SWT.NONE);
        targetVersionBrowseButton.setText("...");
        targetVersionBrowseButton.addSelectionListener(this);

		targetGroup.layout(true);
	}

	/**
	 * Target label panel with the 174-pixel box.
	 */
	private void createTargetLabelField() {
		if (targetVersionComposite != null)
			targetVersionComposite.dispose();

		targetVersionComposite = new Composite(targetGroup, SWT.NONE);
		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		targetVersionComposite.setLayoutData(gridData);
		ExplorerUtils.applyZeroMarginGridLayout(targetVersionComposite, 3);
		
		targetVersionLabel = new Label(targetVersionComposite, SWT.NONE);
		targetVersionLabel.setText("  Label:");
		
		targetVersionText = new Text(targetVersionComposite, SWT.BORDER|SWT.SINGLE);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.grabExcessHorizontalSpace = true;
		gridData.widthHint = 174;
		gridData.horizontalSpan = 1;
		targetVersionText.setLayoutData(gridData);
		targetVersionText.addModifyListener(this);
		
		targetVersionBrowseButton = new Button(targetVersionComposite, SWT.NONE);
        targetVersionBrowseButton.setText("...");
        targetVersionBrowseButton.addSelectionListener(this);

		targetGroup.layout(true);
	}

	/**
	 * Target panel for the latest and local types, holding only an empty label.
	 */
	private void createTargetLatestPanel() {
		if (targetVersionComposite != null)
			targetVersionComposite.dispose();

		targetVersionComposite = new Composite(targetGroup, SWT.NONE);
		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		targetVersionComposite.setLayoutData(gridData);
		ExplorerUtils.applyZeroMarginGridLayout(targetVersionComposite, 3);
		
		targetVersionLabel = new Label(targetVersionComposite, SWT.NONE);

		targetGroup.layout(true);
	}

	/**
	 * Target counterpart of onSourceTypeChanged.
	 */
	private void onTargetTypeChanged() {
		String item = targetTypeCombo.getText();
		if (item.compareToIgnoreCase(VERSION_TEXT) == 0) {
			targetType = VERSION_TYPE;
			createTargetVersionField();
		} else if (item.compareToIgnoreCase(LABEL_TEXT) == 0) {
			targetType = LABEL_TYPE;
			createTargetLabelField();
		} else if (item.compareToIgnoreCase(LATEST_VERSION_TEXT) == 0) {
			targetType = LATEST_TYPE;
			createTargetLatestPanel();
		}
		okButton.setEnabled(!isInputMissing());
	}

	/**
	 * Own button row: RowLayout with pack set to false gives the buttons equal size, and the
	 * shared RowData asks for a width of 70 pixels.
	 */
	private void createButtons(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_END);
		gridData.horizontalSpan = 2;
		composite.setLayoutData(gridData);

		RowLayout rowLayout = new RowLayout();
		rowLayout.spacing = 5;
		rowLayout.pack = false;
		composite.setLayout(rowLayout);

		RowData rowData = new RowData();
		rowData.width = 70;
		
		okButton = new Button(composite, SWT.NONE);
		okButton.setText("&OK");
		// OK is the shell's default button, so Enter in a text box triggers it.
		getShell().setDefaultButton(okButton);
		okButton.setLayoutData(rowData);
		
		cancelButton = new Button(composite, SWT.NONE);
		cancelButton.setText("  &Cancel  ");
		cancelButton.setLayoutData(rowData);
		
		helpButton = new Button(composite, SWT.NONE);
		helpButton.setText("&Help");
		helpButton.setLayoutData(rowData);
	}

	/**
	 * Reads every widget before okPressed, because okPressed closes the dialog and disposes the
	 * widgets. After that the getters can only use these fields.
	 */
	private void onOkPressed() {
		sourcePath = sourcePathText.getText();
		targetPath = targetPathText.getText();

		// Version values are read only for the version and label types, whose boxes exist. For
		// latest and local sides the earlier value, "" by default, stays.
		if (sourceType == LABEL_TYPE || sourceType == VERSION_TYPE)
			sourceVersionValue = sourceVersionText.getText();
		if (targetType == LABEL_TYPE || targetType == VERSION_TYPE)
			targetVersionValue = targetVersionText.getText();
		// The check boxes exist only outside file mode.
		if (!fileMode) {
			recursive = recursiveButton.getSelection();
			showDifferent = showDifferentButton.getSelection();
			showSourceOnly = showSourceOnlyButton.getSelection();
			showTargetOnly = showTargetOnlyButton.getSelection();
			showIdentical = showIdenticalButton.getSelection();

		}
		okPressed();
	}

	private void onCancelPressed() {
		// Closes with the Cancel return code. The path fields keep their constructor values and
		// the flags keep their Option values.
		cancelPressed();
	}

	private void onHelpPressed() {
		// Opens the help page for this dialog by its topic file name.
		ExplorerUtils.openDialogBoxHelp(getShell(), "Show Difference.htm");
	}

	/**
	 * The version browse button exists only in version and label panels, so the latest and local
	 * types fall through with nothing to do.
	 */
	private void onSourceBrowseVersion() {
		if (sourceType == VERSION_TYPE)
			browseSourceVersion();
		else if (sourceType == LABEL_TYPE)
			browseSourceLabel();
	}

	private void onTargetBrowseVersion() {
		if (targetType == VERSION_TYPE)
			browseTargetVersion();
		else if (targetType == LABEL_TYPE)
			browseTargetLabel();
	}

	/**
	 * Fetches the history of the repository path and lets the user pick a version. In file mode
	 * the path must be a known file, otherwise a known folder; if it is neither, nothing happens.
	 */
	private void browseSourceVersion() {
		// History is fetched only for repository paths, which start with "$/".
		if (sourcePathText.getText().startsWith("$/")) {
			String name = sourcePathText.getText();
			LicenseInfoList history = new LicenseInfoList();
			ValueHolder cancelled = new ValueHolder();
			ValueHolder errorMessage = new ValueHolder();
			// The search window spans 99 years either side of today. Date.getYear counts from 1900
			// and getMonth is zero-based like Calendar's month, so for a current year Y the range
			// runs from the start of today's day and month in Y-99 to its last second in Y+99.
			Calendar fromTime = Calendar.getInstance();
			Calendar toTime = Calendar.getInstance();
			Date date = Calendar.getInstance().getTime();
			fromTime.set(1900+date.getYear()-99, date.getMonth(), date.getDate(), 0,0,0);
			toTime.set(1900+date.getYear()+99, date.getMonth(), date.getDate(), 23,59,59);
			
			// Stays 0 unless the directory cache knows the path.
			long itemId = 0;

			if (fileMode && Explorer.getInstance().getSessionState().getDirectoryCache().isFileExist(name)) {
				// The id is passed along with itemId != 0 as the flag argument, so an id of 0
				// sends false.
				itemId = Explorer.getInstance().getSessionState().getDirectoryCache().getFileInfo(name).m_lFileID;
				// The other filters are an empty user list, no comment match and an empty sort
				// list, and the action code is passed through as it stands.
				StringList users = new StringList();
				int maxCount = 0;
				int actionType = 2073;
				boolean includeAnyComments = false;
				String commentSubString = "";
				IndexedFlagList orderBy = new IndexedFlagList();
				int result = Explorer
						.getInstance()
						.getSessionState()
						.getFileHistory(
								Explorer.getInstance().getShell(),
								name,
								itemId,
								itemId != 0,
								users, actionType, includeAnyComments, commentSubString, orderBy,
								history, cancelled, errorMessage, fromTime,
								toTime);
				// Only a return of 0 opens the picker. Any other result leaves the box unchanged.
				if (result == 0) {
					VersionSelectDialog dialog = new VersionSelectDialog(
							getShell(), history, fileMode, name,
							itemId);
					if (dialog.open() == Window.OK) {
						String selectedVersion = dialog.selectedVersion;
						sourceVersionText.setText(selectedVersion);
						okButton.setEnabled(!isInputMissing());
					}
				}
			} else if (!fileMode && Explorer.getInstance().getSessionState().getDirectoryCache().isProjectExist(name)){
				itemId = Explorer.getInstance().getSessionState().getDirectoryCache().getProjectInfo(name).m_lProjectID;

				int result = Explorer
						.getInstance()
						.getSessionState()
						.getProjectHistorySimple(
								Explorer.getInstance().getShell(),
								name,
								itemId,
								itemId != 0,
								history, cancelled, errorMessage, fromTime, toTime);
				if (result == 0) {
					VersionSelectDialog dialog = new VersionSelectDialog(
							getShell(), history, fileMode, name,
							itemId);
					if (dialog.open() == Window.OK) {
						String selectedVersion = dialog.selectedVersion;
						sourceVersionText.setText(selectedVersion);
						okButton.setEnabled(!isInputMissing());
					}
				}
			}
		} else {
			// Reached when the path lacks the "$/" prefix. With assertions enabled this throws
			// AssertionError, otherwise the method returns without doing anything.
			assert false;
		}
	}

	/**
	 * Target counterpart of browseSourceVersion, writing the picked version into the target box.
	 */
	private void browseTargetVersion() {
		if (targetPathText.getText().startsWith("$/")) {
			String name = targetPathText.getText();
			LicenseInfoList history = new LicenseInfoList();
			ValueHolder cancelled = new ValueHolder();
			ValueHolder errorMessage = new ValueHolder();
			Calendar fromTime = Calendar.getInstance();
			Calendar toTime = Calendar.getInstance();
			Date date = Calendar.getInstance().getTime();
			fromTime.set(1900+date.getYear()-99, date.getMonth(), date.getDate(), 0,0,0);
			toTime.set(1900+date.getYear()+99, date.getMonth(), date.getDate(), 23,59,59);
			long itemId = 0;

			if (fileMode&& Explorer.getInstance().getSessionState().getDirectoryCache().isFileExist(name)) {
				itemId = Explorer.getInstance().getSessionState().getDirectoryCache().getFileInfo(name).m_lFileID;
				StringList users = new StringList();
				int maxCount = 0;
				int actionType = 2073;
				boolean includeAnyComments = false;
				String commentSubString = "";
				IndexedFlagList orderBy = new IndexedFlagList();
				int result = Explorer
						.getInstance()
						.getSessionState()
						.getFileHistory(
								Explorer.getInstance().getShell(),
								name,
								itemId,
								itemId != 0,
								users, actionType, includeAnyComments, commentSubString, orderBy,
								history, cancelled, errorMessage, fromTime,
								toTime);
				if (result == 0) {
					VersionSelectDialog dialog = new VersionSelectDialog(
							getShell(), history, fileMode, name,
							itemId);
					if (dialog.open() == Window.OK) {
						String selectedVersion = dialog.selectedVersion;
						targetVersionText.setText(selectedVersion);
						okButton.setEnabled(!isInputMissing());
					}
				}
			} else if(!fileMode&&Explorer.getInstance().getSessionState().getDirectoryCache().isProjectExist(name)){
				itemId = Explorer.getInstance().getSessionState().getDirectoryCache().getProjectInfo(name).m_lProjectID;

				int result = Explorer
						.getInstance()
						.getSessionState()
						.getProjectHistorySimple(
								Explorer.getInstance().getShell(),
								name,
								itemId,
								itemId != 0,
								history, cancelled, errorMessage, fromTime, toTime);
				if (result == 0) {
					VersionSelectDialog dialog = new VersionSelectDialog(
							getShell(), history, fileMode, name,
							itemId);
					if (dialog.open() == Window.OK) {
						String selectedVersion = dialog.selectedVersion;
						targetVersionText.setText(selectedVersion);
						okButton.setEnabled(!isInputMissing());
					}
				}
			}
		} else {
			assert false;
		}
	}

	/**
	 * Labels are requested even when the path is neither a known file nor a known folder. In that
	 * case itemId stays 0 and hasId is false.
	 */
	private void browseSourceLabel() {
		// Only repository paths are looked up. The id comes from the file cache in file mode and
		// from the project cache otherwise.
		if (sourcePathText.getText().startsWith("$/")) {
			String repo = sourcePathText.getText();
			long itemId = 0;
			if (fileMode && Explorer.getInstance().getSessionState().getDirectoryCache().isFileExist(repo)) {
				itemId = Explorer.getInstance().getSessionState().getDirectoryCache().getFileInfo(repo).m_lFileID;
			} else if(!fileMode&&Explorer.getInstance().getSessionState().getDirectoryCache().isProjectExist(repo)){
				itemId = Explorer.getInstance().getSessionState().getDirectoryCache().getProjectInfo(repo).m_lProjectID;
			}

			boolean hasId = itemId != 0;
			SessionInfoList labelInfoList = new SessionInfoList();
			ValueHolder cancelled = new ValueHolder();
			ValueHolder errorMessage = new ValueHolder();
			int result = Explorer.getInstance().getSessionState().getItemLabels(getShell(), repo, itemId, hasId, labelInfoList, cancelled, errorMessage);
			// The picker opens only on a 0 result that the user did not cancel, and choosing a
			// label puts its name into the box.
			if (result == 0 && !cancelled.getBooleanValue()) {
				DiffLabelsDialog dialog = new DiffLabelsDialog(getShell(), repo, labelInfoList);
				if (dialog.open() == Window.OK) {
					SessionInfo selectedLabel = dialog.selectedLabel;
					sourceVersionText.setText(selectedLabel.name);
					okButton.setEnabled(!isInputMissing());
				}
			}
		} else {
			assert false;
		}
	}

	/**
	 * Target counterpart of browseSourceLabel.
	 */
	private void browseTargetLabel() {
		if (targetPathText.getText().startsWith("$/")) {
			String repo = targetPathText.getText();
			long itemId = 0;
			if (fileMode&&Explorer.getInstance().getSessionState().getDirectoryCache().isFileExist(repo)) {
				itemId = Explorer.getInstance().getSessionState().getDirectoryCache().getFileInfo(repo).m_lFileID;
			} else if(!fileMode&&Explorer.getInstance().getSessionState().getDirectoryCache().isProjectExist(repo)){
				itemId = Explorer.getInstance().getSessionState().getDirectoryCache().getProjectInfo(repo).m_lProjectID;
			}

			boolean hasId = itemId != 0;
			SessionInfoList labelInfoList = new SessionInfoList();
			ValueHolder cancelled = new ValueHolder();
			ValueHolder errorMessage = new ValueHolder();
			int result = Explorer.getInstance().getSessionState().getItemLabels(getShell(), repo, itemId, hasId, labelInfoList, cancelled,errorMessage);
			if (result == 0 && !cancelled.getBooleanValue()) {
				DiffLabelsDialog dialog = new DiffLabelsDialog(getShell(), repo, labelInfoList);
				if (dialog.open() == Window.OK) {
					SessionInfo selectedLabel = dialog.selectedLabel;
					targetVersionText.setText(selectedLabel.name);
					okButton.setEnabled(!isInputMissing());
				}
			}
		} else {
			assert false;
		}
	}

	/**
	 * Default selection, such as Enter in a combo, is ignored.
	 */
	public void widgetDefaultSelected(SelectionEvent e) {
	}

	/**
	 * Dispatches by the identity of the event source. The version browse buttons are compared with
	 * the current field values, so a click is matched only for the button of the panel now on
	 * screen.
	 */
	public void widgetSelected(SelectionEvent e) {
		if (e.getSource() == sourceBrowseButton
				|| e.getSource() == sourceDropdownButton) {
			showSourceMenu();
		} else if (e.getSource() == targetBrowseButton
				|| e.getSource() == targetDropdownButton) {
			showTargetMenu();
		} else if (e.getSource() == sourceTypeCombo) {
			onSourceTypeChanged();
		} else if (e.getSource() == targetTypeCombo) {
			onTargetTypeChanged();
		} else if (e.getSource() == okButton) {
			onOkPressed();
		} else if (e.getSource() == cancelButton) {
			onCancelPressed();
		} else if (e.getSource() == helpButton) {
			onHelpPressed();
		} else if (e.getSource() == sourceVersionBrowseButton) {
			onSourceBrowseVersion();
		} else if (e.getSource() == targetVersionBrowseButton) {
			onTargetBrowseVersion();
		} 
	}

	/**
	 * Returns true when either path box is blank after trimming, or when a side of version or
	 * label type has a blank box. Latest and local sides need only a path. Example: a source of
	 * $/a as latest and a local target give false, while switching the source to Label with a box
	 * of two spaces gives true.
	 */
	private boolean isInputMissing() {
		boolean sourceVersionEmpty = false;
		// The box is read only for these types, since for the others it may be disposed or null.
		if (sourceType == VERSION_TYPE || sourceType == LABEL_TYPE) {
			String value = sourceVersionText.getText().trim();
			sourceVersionEmpty = (value.compareTo("") == 0);
		}

		boolean targetVersionEmpty = false;
		if (targetType == VERSION_TYPE || targetType == LABEL_TYPE) {
			String value = targetVersionText.getText().trim();
			targetVersionEmpty = (value.compareTo("") == 0);
		}

		if (sourceVersionEmpty || targetVersionEmpty
				|| sourcePathText.getText().trim().compareTo("") == 0
				|| targetPathText.getText().trim().compareTo("") == 0)
			return true;

		return false;
	}

	/**
	 * The "$/" prefix decides the kind of path on every edit. A repository path turns a local type
	 * into latest but keeps version or label, and any other text makes the side local with a
	 * disabled combo. Example: typing C: into an empty latest side makes it local, and pasting
	 * $/proj afterwards makes it latest again.
	 */
	private void onSourcePathModified() {
		if (sourcePathText.getText().startsWith("$/")) {
			if (sourceType == 3)
				sourceType = LATEST_TYPE;
			// The panel is rebuilt even when the type did not change, so each path edit empties a
			// version or label box.
			refreshVersionControls(true);

		} else {
			if (sourceType != 3)
				sourceType = 3;
			refreshVersionControls(true);
		}
		okButton.setEnabled(!isInputMissing());
	}

	/**
	 * Same prefix rule for the target side.
	 */
	private void onTargetPathModified() {
		if (targetPathText.getText().startsWith("$/")) {
			if (targetType == 3)
				targetType = LATEST_TYPE;
			refreshVersionControls(false);
		} else {
			if (targetType != 3)
				targetType = 3;
			refreshVersionControls(false);
		}
		okButton.setEnabled(!isInputMissing());
	}

	/**
	 * Routes text changes: path edits may change the type and rebuild panels, while version and
	 * label edits only refresh the OK button.
	 */
	public void modifyText(ModifyEvent event) {
		if (event.getSource() == sourcePathText) {
			onSourcePathModified();
		} else if (event.getSource() == targetPathText) {
			onTargetPathModified();
		} else if (event.getSource() == sourceVersionText) {
			okButton.setEnabled(!isInputMissing());
		} else if (event.getSource() == targetVersionText) {
			okButton.setEnabled(!isInputMissing());
		}
	}

	/**
	 * Trimmed, so leading and trailing spaces typed in the path box never reach the caller. Before
	 * OK, or after Cancel, it returns the constructor value.
	 */
	public String getSourcePath() {
		return sourcePath.trim();
	}

	public String getTargetPath() {
		return targetPath.trim();
	}

	/**
	 * Empty unless OK was pressed while this side had the version or label type.
	 */
	public String getSourceVersion() {
		return sourceVersionValue.trim();
	}

	public String getTargetVersion() {
		return targetVersionValue.trim();
	}

	/**
	 * Returns 0 for version, 1 for label, 2 for latest or 3 for a local path. Type changes are
	 * stored as they happen, so after Cancel this still reflects the last state shown.
	 */
	public int getSourceType() {
		return sourceType;
	}

	public int getTargetType() {
		return targetType;
	}

	/**
	 * In file mode the view options group is never created, and loadOptions and onOkPressed skip
	 * it, so these getters return false whatever the stored values are.
	 */
	public boolean isRecursive() {
		// Outside file mode this is the box state read on OK, or the stored Option setting if the
		// dialog was cancelled.
		if (fileMode)
			return false;
		return recursive;
	}

	public boolean isShowSourceOnly() {
		if (fileMode)
			return false;
		return showSourceOnly;
	}

	public boolean isShowTargetOnly() {
		if (fileMode)
			return false;
		return showTargetOnly;
	}

	public boolean isShowDifferent() {
		if (fileMode)
			return false;
		return showDifferent;
	}

	public boolean isShowIdentical() {
		if (fileMode)
			return false;
		return showIdentical;
	}

}
