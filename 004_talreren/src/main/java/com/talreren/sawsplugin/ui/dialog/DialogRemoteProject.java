/*
 * Lets the user pick, create or refresh a remote project path in a tree mirrored from the plugin
 * level's directory cache, and hands the chosen path back to the caller. The caller may set a
 * start path with initialValue before the dialog is built, then reads getRemoteProjectFullPath and
 * m_bOkPressed after it closes. createDialogArea builds the widgets, refreshes the root once on a
 * new cache, draws the cached tree and selects the start path or the root. This object is the one
 * listener for every button and tree event. Unrefreshed projects are fetched through
 * refreshProjectTree, marked refreshed, saved to the cache and redrawn by drawTree, while
 * getItemFullPath rebuilds paths from item texts.
 */
package com.talreren.sawsplugin.ui.dialog;

import com.talreren.directorycache.ProjectInfoCached;
import com.talreren.directorycache.ProjectInfoCachedArray;
import com.talreren.sawsplugin.common.SHPluginCommonFunction;
import com.talreren.sawsplugin.core.ImageManager;
import com.talreren.sawsplugin.core.SAWSPluginLevel;
import com.talreren.sawsplugin.core.SAWSPluginProvider;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.define.ProductInfo;
import com.talreren.sourcehero.util.CommUtil;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.TreeEvent;
import org.eclipse.swt.events.TreeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class DialogRemoteProject extends Dialog implements SelectionListener,
		TreeListener {
	/**
	 * Root project path and text of the root tree item; paths built by getItemFullPath and
	 * drawTree start with it, e.g. "$/A/B".
	 */
	private final String STR_ROOT = "$/";

	private Text m_txtProjectName;
	private Label m_labelProjectFullPath;

	private Button m_btnOK;
	private Button m_btnCancel;
	private Button m_btnCreate;
	private Button m_btnRefresh;

	private Shell m_dialogShell;
	private Tree m_treeProject;
	private TreeItem m_treeItemRoot;
	/**
	 * Item the tree selection sets; Create and Refresh reset it from the selection before acting
	 * on it.
	 */
	private TreeItem m_currentItem;
	/**
	 * Item last given the open-project image, so the next selection can switch it back to the
	 * closed image.
	 */
	private TreeItem m_lastSlelectedItem = null;
	/**
	 * Start path from initialValue, overwritten with the text box content when OK is pressed;
	 * getRemoteProjectFullPath returns it.
	 */
	private String m_strRemoteProjectPath = STR_ROOT;
	/**
	 * Scratch reference in drawTree to the item just created; it ends up pointing at the last item
	 * drawn.
	 */
	private TreeItem m_drawTreeItem;

	private SAWSPluginProvider m_provider;
	private SAWSPluginLevel m_pluginLevel;

	// project images
	private Image m_imageProject = null;
	private Image m_imageProjectClosed = null;

	/**
	 * Cleared while createDialogArea reveals the start path, so expansions caused by showItem do
	 * not trigger treeExpanded's server refresh.
	 */
	private boolean m_bNeedToExpand = true;

	/**
	 * Result flag for the caller: set true only after OK with a path that passed validation.
	 */
	public boolean m_bOkPressed = false;

	/**
	 * Project Dialog
	 * 
	 * @param parent
	 *            Shell
	 */
	public DialogRemoteProject(Shell parent, SAWSPluginProvider provider,
			SAWSPluginLevel pluginLevel) {
		super(parent);
		m_provider = provider;
		m_pluginLevel = pluginLevel;
	}

	protected void configureShell(Shell shellParent) {
		super.configureShell(shellParent);
		shellParent
				.setText("Add to Talreren SAW Standalone Project");
		shellParent.setSize(410, 350);
	}

	/**
	 * Widgets fill the three-column grid in creation order, so moving a creation call moves that
	 * widget to another cell.
	 */
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		m_dialogShell = composite.getShell();
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		composite.setLayout(gridLayout);
		
		// dialog icon and project images
				m_dialogShell.setImage(ImageManager
						.getImage("SourceAnyWhereStandalone"));
				m_imageProject = ImageManager.getImage("prj_obj");
				m_imageProjectClosed = ImageManager.getImage("cprj_obj");
				
		// center the dialog
		SHPluginCommonFunction.setLocationToCenter(m_dialogShell);

		// label for Project Name
		Label labelProjectName = new Label(composite, SWT.NONE);
		labelProjectName.setText("Project Name:");

		m_btnOK = new Button(composite, SWT.PUSH);
		m_btnOK.setText("OK");
		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_END);
		gridData.horizontalSpan = 2;
		gridData.widthHint = 65;
		m_btnOK.setLayoutData(gridData);

		m_txtProjectName = new Text(composite, SWT.SINGLE | SWT.BORDER);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.horizontalSpan = 2;
		m_txtProjectName.setLayoutData(gridData);
		m_txtProjectName.setText(m_strRemoteProjectPath);

		m_btnCancel = new Button(composite, SWT.PUSH);
		m_btnCancel.setText("Cancel");
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_END);
		gridData.widthHint = 65;
		m_btnCancel.setLayoutData(gridData);

		m_labelProjectFullPath = new Label(composite, SWT.NONE);
		GridData m_labelProjectFullPathLData = new GridData();
		m_labelProjectFullPathLData.widthHint = 308;
		m_labelProjectFullPathLData.heightHint = 20;
		m_labelProjectFullPath.setLayoutData(m_labelProjectFullPathLData);
		m_labelProjectFullPath.setText(m_strRemoteProjectPath);

		m_btnCreate = new Button(composite, SWT.PUSH);
		m_btnCreate.setText("&Create");
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_END);
		gridData.horizontalSpan = 2;
		gridData.widthHint = 65;
		m_btnCreate.setLayoutData(gridData);

		m_treeProject = new Tree(composite, SWT.SINGLE | SWT.BORDER
				| SWT.V_SCROLL);
		// first-level node, project name
		m_treeItemRoot = new TreeItem(m_treeProject, SWT.NONE);
		m_treeItemRoot.setText(STR_ROOT);
		m_treeItemRoot.setChecked(true);
		m_treeItemRoot.setExpanded(false);
		if (m_imageProject != null) {
			m_treeItemRoot.setImage(m_imageProject);
		}
		m_currentItem = m_treeItemRoot;
		m_drawTreeItem = m_treeItemRoot;

		gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalSpan = 2;
		m_treeProject.setLayoutData(gridData);

		m_btnRefresh = new Button(composite, SWT.PUSH);
		m_btnRefresh.setText("&Refresh Project Tree");
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gridData.horizontalSpan = 2;
		m_btnRefresh.setLayoutData(gridData);
		
		// attach the necessary listener to the main part buttons
		attachListener();

		// Output holders filled by refreshProjectTree; here only its boolean result is used.
		BaseDataObject bdobParentProjectIsExisted = new BaseDataObject();
		BaseDataObject bdobParentProjectIsDeleted = new BaseDataObject();
		BaseDataObject bdobCanceled = new BaseDataObject();
		BaseDataObject bdostrError = new BaseDataObject();

		// On a new cache the root is refreshed once and, if that succeeds, marked refreshed and
		// saved. The flag is then cleared so later dialogs reuse the cache.
		if (this.m_provider.getIsNewCache()) {
			if (this.m_pluginLevel.refreshProjectTree(STR_ROOT,
					bdobParentProjectIsExisted, bdobParentProjectIsDeleted,
					bdobCanceled, bdostrError, m_dialogShell)) {
			this.m_pluginLevel.m_cacheDirectory
					.setProjectRefreshed(STR_ROOT);
			this.m_provider.setIsNewCache(false);

			BaseDataObject bdostrError3 = new BaseDataObject();
						this.m_pluginLevel.m_cacheDirectory.saveCache(bdostrError3);
			}
		}

		// Draws the whole cached subtree under the root recursively; nothing is fetched from the
		// server by this call.
		drawTree(STR_ROOT, m_treeItemRoot);
		if (m_treeItemRoot.getItems().length > 0) {
			m_treeProject.showItem((m_treeItemRoot.getItems())[0]);
		}

		// Null when the cache has no such project; otherwise the deepest drawn item matching the
		// start path.
		TreeItem item = findTreeItem();
		if (item != null) {
			m_bNeedToExpand = false;
			m_treeProject.showItem(item);
			TreeItem temp = item;
			// Chain of the item and its ancestors up to the root item, found by its "$/" text; for
			// $/A/B it holds B, A, $/ and i ends at 2.
			TreeItem tt[] = new TreeItem[256];
			TreeItem tp[] = { item };

			int i = 0;

			tt[i] = item;
			while (temp.getText().equalsIgnoreCase(STR_ROOT) == false) {
				i++;
				tt[i] = temp.getParentItem();
				temp = temp.getParentItem();
			}
			// Reveals the chain from the root item down to the target.
			for (; i >= 0; i--) {
				m_treeProject.showItem(tt[i]);
			}

			m_treeProject.setSelection(tp);
			m_currentItem = tp[0];

			m_treeProject.showSelection();
			// Text and label show the requested path even when findTreeItem stopped at a shallower
			// ancestor.
			m_txtProjectName.setText(m_strRemoteProjectPath);
			m_labelProjectFullPath.setText(m_strRemoteProjectPath);

			m_bNeedToExpand = true;
			return composite;
		}

		// No cached match: fall back to the root selection and show "$/".
		TreeItem tp[] = { m_treeItemRoot };
		m_treeProject.setSelection(tp);
		m_txtProjectName.setText(STR_ROOT);
		m_labelProjectFullPath.setText(STR_ROOT);

		return composite;
	}

	/**
	 * No standard button bar; OK, Cancel, Create and Refresh live in the dialog area and are
	 * handled by widgetSelected.
	 */
	protected Control createButtonBar(Composite parent) {
		return null;
	}

	/**
	 * Only lays out the shell, leaving out the base class sizing and placement so the size from
	 * configureShell and the location set in createDialogArea stay.
	 */
	protected void initializeBounds() {
		getShell().layout(true);
	}

	private void attachListener() {
		m_btnCreate.addSelectionListener(this);
		m_treeProject.addSelectionListener(this);
		m_treeProject.addTreeListener(this);
		m_btnOK.addSelectionListener(this);
		m_btnCancel.addSelectionListener(this);
		m_btnRefresh.addSelectionListener(this);
	}

	public String getRemoteProjectFullPath() {
		return m_strRemoteProjectPath;
	}
	
	/**
	 * Splits m_strRemoteProjectPath at '/' and matches each segment below the root by exact,
	 * case-sensitive text; "$/A/B" gives "$", "A", "B" and segment 0 is skipped. A segment with no
	 * matching child leaves the walk at the current item, so the result is the deepest match. The
	 * tree must be drawn first.
	 */
	private TreeItem findTreeItem() {
		if (!this.m_pluginLevel.m_cacheDirectory
				.isProjectExist(m_strRemoteProjectPath)) {
			return null;
		}

		char[] chAryRemoteProjectPath = m_strRemoteProjectPath.toCharArray();
		int i = 0;
		int k = 0;

		String strAryItems[] = new String[256];

		int iLayCount = 0;

		// Root test is case-insensitive and comes after the cache check, so a root missing from
		// the cache still yields null.
		if (m_strRemoteProjectPath.compareToIgnoreCase(STR_ROOT) == 0) {
			return m_treeItemRoot;
		}
		// convert from string to an array of string
		for (i = 0; i < chAryRemoteProjectPath.length; i++) {
			if (chAryRemoteProjectPath[i] == '/') {
				strAryItems[iLayCount] = String.valueOf(chAryRemoteProjectPath,
						k, i - k);
				k = i + 1;
				iLayCount++;
			}
		}
		strAryItems[iLayCount] = String
				.valueOf(chAryRemoteProjectPath, k, i - k);
		iLayCount++;

		TreeItem treeItem = m_treeItemRoot;
		int i1 = 0;

		for (i1 = 1; i1 < iLayCount; i1++) {
			TreeItem[] items = treeItem.getItems();
			int j = 0;
			for (j = 0; j < items.length; j++) {
				if (items[j].getText().equals(strAryItems[i1])) {
					treeItem = items[j];
					break;
				}
			}
		}
		return treeItem;
	}

	/**
	 * Sets the initial remote project path of the dialog
	 */
	public void initialValue(String str) {
		// Must be called before the dialog is opened, since createDialogArea reads this path.
		m_strRemoteProjectPath = str;
	}

	/**
	 * Rebuilds treeitemParent's subtree from the cache alone: existing children are disposed, then
	 * each cached subproject gets an item and is drawn recursively, so the full cached depth
	 * appears. strParentProjectFullName must be the parent's full path.
	 */
	public void drawTree(String strParentProjectFullName,
			TreeItem treeitemParent) {
		int i = 0;
		// dispose the sub nodes of the specified node
		if (treeitemParent.getItems().length != 0) {
			TreeItem[] items = treeitemParent.getItems();
			disposeAll(items);
		}

		ProjectInfoCachedArray arySub = new ProjectInfoCachedArray();
		// add nodes
		this.m_pluginLevel.m_cacheDirectory.getSubProjectsInfo(
				strParentProjectFullName, arySub);
		for (i = 0; i < arySub.size(); i++) {
			String strSubProjectName = arySub.get(i).m_strProjectName;
			String strSubProjectFullName;
			// The root path "$/" already ends with a slash; parent "$/" and child A give "$/A",
			// parent "$/A" and child B give "$/A/B".
			if (strParentProjectFullName.endsWith("/")) {
				strSubProjectFullName = strParentProjectFullName
						+ strSubProjectName;
			} else {
				strSubProjectFullName = strParentProjectFullName + "/"
						+ strSubProjectName;
			}
			m_drawTreeItem = new TreeItem(treeitemParent, SWT.NONE);
			m_drawTreeItem.setText(strSubProjectName);
			m_drawTreeItem.setImage(m_imageProjectClosed);
			m_drawTreeItem.setExpanded(true);
			drawTree(strSubProjectFullName, m_drawTreeItem);
		}
	}

	/**
	 * Disposes each item after its descendants, depth first; null input is ignored.
	 */
	public void disposeAll(TreeItem[] items) {
		int i = 0;
		if (items == null) {
			return;
		}
		for (i = 0; i < items.length; i++) {
			if (items[i].getItemCount() > 0) {
				TreeItem[] itemsTmp = items[i].getItems();
				disposeAll(itemsTmp);
			}

			items[i].dispose();
		}
	}

	/**
	 * Single handler for every button and for tree selection, dispatched on the event source.
	 */
	public void widgetSelected(SelectionEvent e) {
		if (e.getSource() == m_treeProject) {
			// Only the selected item shows the open-project image; the previous one reverts to
			// closed, unless redrawing an ancestor has disposed it.
			if (m_lastSlelectedItem != null && !m_lastSlelectedItem.isDisposed()) {
				m_lastSlelectedItem.setImage(m_imageProjectClosed);
			}
			
			m_currentItem = (TreeItem) e.item;
			if (m_imageProject != null) {
				m_currentItem.setImage(m_imageProject);
			}

			m_lastSlelectedItem = m_currentItem;

			String strItemFullPath = getItemFullPath(m_currentItem);
			ProjectInfoCached projectInfoCached = this.m_pluginLevel.m_cacheDirectory
					.getProjectInfo(strItemFullPath);

			// Only projects not yet refreshed are fetched; a failed fetch shows the error and
			// returns before the path fields are updated.
			if (projectInfoCached.m_bRefreshed == false) {
				BaseDataObject bdobParentProjectIsExisted = new BaseDataObject();
				BaseDataObject bdobParentProjectIsDeleted = new BaseDataObject();
				BaseDataObject bdobCanceled = new BaseDataObject();
				BaseDataObject bdostrError = new BaseDataObject();

				if (!this.m_pluginLevel.refreshProjectTree(strItemFullPath,
						bdobParentProjectIsExisted, bdobParentProjectIsDeleted,
						bdobCanceled, bdostrError, m_dialogShell)) {
					MessageDialog.openInformation(this.m_dialogShell,
							ProductInfo.fullProductName, bdostrError.getStringValue());
					return;
				} else {
					boolean bParentProjectIsExisted = bdobParentProjectIsExisted
							.getBooleanValue();
					boolean bParentProjectIsDeleted = bdobParentProjectIsDeleted
							.getBooleanValue();
					// The cache is marked refreshed and the subtree redrawn only when
					// refreshProjectTree reports the project as existing and not deleted;
					// otherwise the old cached children stay.
					if (bParentProjectIsExisted && !bParentProjectIsDeleted) {
						this.m_pluginLevel.m_cacheDirectory
								.setProjectRefreshed(strItemFullPath);

						BaseDataObject bdostrError3 = new BaseDataObject();
						this.m_pluginLevel.m_cacheDirectory
								.saveCache(bdostrError3);

						// Redrawing disposes and recreates the selected item's children, not the
						// item itself.
						drawTree(strItemFullPath, m_currentItem);
					}
				}
			}
			if (m_currentItem.getItems().length > 0) {
				m_treeProject.showItem((m_currentItem.getItems())[0]);
			}
			m_labelProjectFullPath.setText(strItemFullPath);
			m_txtProjectName.setText(strItemFullPath);
		} else if (e.getSource() == m_btnOK) {
			// The path comes from the text box, which the user may have edited, not from the tree
			// selection.
			m_strRemoteProjectPath = m_txtProjectName.getText();

			BaseDataObject bdoStrError = new BaseDataObject();
			// On failure the dialog stays open while m_strRemoteProjectPath already holds the
			// rejected text.
			if (m_strRemoteProjectPath == null
					|| !CommUtil.isProjectFullNameValid(m_strRemoteProjectPath,
							bdoStrError)) {
				MessageDialog.openInformation(m_dialogShell,
						ProductInfo.fullProductName, bdoStrError.getStringValue());
				return;
			}

			m_bOkPressed = true;
			// Disposes the shell directly instead of going through Dialog's okPressed; the caller
			// reads m_bOkPressed.
			m_dialogShell.dispose();
		} else if (e.getSource() == m_btnCancel) {
			m_bOkPressed = false;
			m_dialogShell.dispose();
		} else if (e.getSource() == m_btnCreate) {
			DialogInput dialog = new DialogInput(m_dialogShell, "Create Project",
					"Please input project name", "", null);
			if (dialog.open() == Dialog.OK) {
				String strNewProjectName = dialog.getValue().trim();
				// Index 0 of the single-select tree's selection is the parent of the new project.
				m_currentItem = (m_treeProject.getSelection())[0];
				String strFullPath = getItemFullPath(m_currentItem) + "/"
						+ strNewProjectName;

				BaseDataObject bdoStrError = new BaseDataObject();

				// Limits count bytes in the platform default charset, not characters; parent $/A
				// and name N are measured as "$/A/N".
				if (strNewProjectName.getBytes().length > 255) {
					MessageDialog
							.openInformation(
									m_dialogShell, ProductInfo.fullProductName,
									"The length of project name cannot be larger than 255.");
					return;
				} else if (strFullPath.getBytes().length > 259) {
					MessageDialog
							.openInformation(
									m_dialogShell, ProductInfo.fullProductName,
									"The length of project full path cannot be larger than 259.");
					return;
				} else if (!CommUtil.isProjectNameValid(strNewProjectName,
						bdoStrError)) {
					MessageDialog.openInformation(m_dialogShell,
							ProductInfo.fullProductName, bdoStrError.getStringValue());
					return;
				}

				// Duplicate check is case-insensitive against the item texts currently drawn, not
				// against the server.
				TreeItem[] items = m_currentItem.getItems();
				for (int i = 0; i < items.length; i++) {
					if (strNewProjectName.equalsIgnoreCase(items[i].getText()
							.trim())) {
						MessageDialog.openInformation(m_dialogShell,
								ProductInfo.fullProductName,
								"The project already exsits.");
						return;
					}
				}
				// The parent path comes from the selected tree item.
				String strParentProjectFullName = getItemFullPath(m_currentItem);
				String strComment = "";

				BaseDataObject bdobCanceled = new BaseDataObject();
				BaseDataObject bdostrError = new BaseDataObject();

				// Only a non-blank name reaches createProject; either way the parent's subtree is
				// redrawn from the cache.
				if (dialog.getValue().trim().compareToIgnoreCase("") != 0) {
					this.m_pluginLevel.createProject(
							strParentProjectFullName, strNewProjectName,
							strComment, bdobCanceled, bdostrError,
							m_dialogShell);
				}

				drawTree(strParentProjectFullName, m_currentItem);

				if (m_currentItem.getItems().length > 0) {
					m_treeProject.showItem((m_currentItem.getItems())[0]);
				}
			}
		} else if (e.getSource() == m_btnRefresh) {
			// Refresh always fetches the selected project, whatever its refreshed flag, unlike
			// selection and expansion.
			m_currentItem = (m_treeProject.getSelection())[0];

			String strItemFullPath = getItemFullPath(m_currentItem);

			BaseDataObject bdobParentProjectIsExisted = new BaseDataObject();
			BaseDataObject bdobParentProjectIsDeleted = new BaseDataObject();
			BaseDataObject bdoBCanceled = new BaseDataObject();
			BaseDataObject bdoStrError = new BaseDataObject();

			if (!this.m_pluginLevel.refreshProjectTree(strItemFullPath,
					bdobParentProjectIsExisted, bdobParentProjectIsDeleted,
					bdoBCanceled, bdoStrError, m_dialogShell)) {
				MessageDialog.openInformation(this.m_dialogShell,
						ProductInfo.fullProductName, bdoStrError.getStringValue());
				return;
			} else {
				boolean bParentProjectIsExisted = bdobParentProjectIsExisted
						.getBooleanValue();
				boolean bParentProjectIsDeleted = bdobParentProjectIsDeleted
						.getBooleanValue();
				if (bParentProjectIsExisted && !bParentProjectIsDeleted) {
					this.m_pluginLevel.m_cacheDirectory
							.setProjectRefreshed(strItemFullPath);
					// bdoStrError is reused as saveCache's error holder once the refresh has
					// succeeded.
					this.m_pluginLevel.m_cacheDirectory.saveCache(bdoStrError);

					drawTree(strItemFullPath, m_currentItem);

					if (m_currentItem.getItems().length > 0) {
						m_treeProject.showItem((m_currentItem.getItems())[0]);
					}
				}
			}
		}
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	public void treeCollapsed(TreeEvent e) {
	}

	/**
	 * Loads a project's subprojects from the server on expansion until one load succeeds. Skipped while
	 * m_bNeedToExpand is false.
	 */
	public void treeExpanded(TreeEvent e) {
		if (m_bNeedToExpand) {
			TreeItem itemTemp = (TreeItem) e.item;
			String strItemFullPath = getItemFullPath(itemTemp);
			ProjectInfoCached projectInfoCached = this.m_pluginLevel.m_cacheDirectory
					.getProjectInfo(strItemFullPath);

			// Unlike selection, a successful refresh here marks, saves and redraws without
			// checking the exists and deleted flags.
			if (projectInfoCached.m_bRefreshed == false) {
				BaseDataObject bdobParentProjectIsExisted = new BaseDataObject();
				BaseDataObject bdobParentProjectIsDeleted = new BaseDataObject();
				BaseDataObject bdobCanceled = new BaseDataObject();
				BaseDataObject bdostrError = new BaseDataObject();

				if (!this.m_pluginLevel.refreshProjectTree(strItemFullPath,
						bdobParentProjectIsExisted, bdobParentProjectIsDeleted,
						bdobCanceled, bdostrError, m_dialogShell)) {
					MessageDialog.openInformation(this.m_dialogShell,
							ProductInfo.fullProductName, bdostrError.getStringValue());
					return;
				}
				this.m_pluginLevel.m_cacheDirectory
						.setProjectRefreshed(strItemFullPath);
				BaseDataObject bdostrError3 = new BaseDataObject();
				this.m_pluginLevel.m_cacheDirectory.saveCache(bdostrError3);
				drawTree(strItemFullPath, itemTemp);
			}
		}
		
	}

	/**
	 * Walks parent items up to the root, joining texts with '/', then prefixes the root text; B
	 * under A gives "$/A/B", and the root itself gives "$/".
	 */
	private String getItemFullPath(TreeItem treeItem) {
		String strItemFullPath = "";
		TreeItem tmpItem = treeItem;
		while (tmpItem != m_treeItemRoot) {
			if (strItemFullPath.compareToIgnoreCase("") == 0) {
				strItemFullPath = tmpItem.getText();
			} else {
				strItemFullPath = tmpItem.getText() + "/" + strItemFullPath;
			}
			tmpItem = tmpItem.getParentItem();
		}

		return m_treeItemRoot.getText() + strItemFullPath;
	}
}
