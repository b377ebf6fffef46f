/*
 * Builds a merge view for the branch selected in the main explorer table. The constructor resolves
 * the branch path and id, then asks the session state to fill mergeState with the branch's links;
 * a failure or cancellation clears the valid flag, which the caller can check before opening. The
 * dialog shows a tree built from mergeState, keeps selectedNode in step with the tree selection
 * and enables Merge and Links from that node. Merge finds both the branch and the selected node in
 * branchNodes, walks parentIndex and depth links to pick an ancestor entry, then runs
 * branchFromRemote into the branch's local working folder.
 */
package com.talreren.sourcehero.dialogs;

import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.Option;
import com.talreren.sourcehero.common.FileDetailList;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.tabletrees.EntryList;
import com.talreren.sourcehero.tabletrees.ProjectTreeViewer;
import com.talreren.sourcehero.tabletrees.TreeEntry;
import com.talreren.sourcehero.util.ExplorerUtils;

import java.io.File;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;

public class MergeBranchesDialog extends Dialog implements ISelectionChangedListener, SelectionListener {
	
	private ProjectTreeViewer tableTree = null;
	
	private String branchName = "";
	
	private String rootPath = "";
	
	private String branchPath = "";
	
	/**
	 * Zero means the cache gave no id; later calls get "id != 0" flags derived from it.
	 */
	private long branchId = 0;
	
	/**
	 * Filled during construction, before the tree viewer reads it in createButtons, so
	 * loadSelection must run first.
	 */
	FileDetailList mergeState = new FileDetailList();
	
	/**
	 * Flat list of the tree's entries; each entry's parentIndex refers to a position in this same
	 * list, which the ancestor search relies on.
	 */
	EntryList branchNodes = new EntryList();
	
	/**
	 * Starts as the tree's first root and then follows the tree selection; updateButtons and the
	 * button handlers read it.
	 */
	TreeEntry selectedNode = new TreeEntry();
	
	private ValueHolder cancelled = new ValueHolder();
	
	private ValueHolder errorMessage = new ValueHolder();
	
	/**
	 * Cleared when getBranchLinks fails or is cancelled; exposed through isValid.
	 */
	private boolean valid = true;
	
	private Button mergeButton;
	
	private Button closeButton;

	private Button linksButton;
	
	private Button helpButton;

	public MergeBranchesDialog(Shell parentShell) {
		super(parentShell);
		// Runs before any widget exists, so isValid is meaningful before open() is called.
		loadSelection();
	}

	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("Merge Branches");
	}

	protected Control createContents(Composite parent) {
		layoutGrid(parent);
		createButtons(parent);
		updateButtons();
		addListeners();
		return parent;
	}

	private void layoutGrid(Composite parent) {
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		gridLayout.marginWidth = 10;
		gridLayout.marginHeight = 10;
		gridLayout.verticalSpacing = 10;
		gridLayout.horizontalSpacing = 10;
		parent.setLayout(gridLayout);
	}

	private void loadSelection() {
		TableItem tableItem = Explorer.getInstance().getTableViewer().getTable().getItem(
				Explorer.getInstance().getTableViewer().getTable().getSelectionIndex());
		branchName = tableItem.getText().trim();
		rootPath = Explorer.getInstance().getSessionState().getDirectoryCache().getCurrentProject().trim();
		String path = rootPath;
		// The root "$/" already ends in a slash, so only other roots get one: root "$/A" with
		// branch "B" gives "$/A/B", root "$/" gives "$/B".
		if (path.compareToIgnoreCase("$/") != 0) {
			path += "/";
		}
		branchPath = path + branchName;
		branchId = Explorer.getInstance().getSessionState().getDirectoryCache().getFileInfo(branchPath).m_lFileID;
		
		// 将分支信息更新到mergeState中
		if (Explorer.getInstance().getSessionState().getBranchLinks(Explorer.getInstance().getShell(), branchPath, branchId, branchId != 0,
													mergeState, cancelled, errorMessage) == 0) {
			// A zero result is success, but a cancelled request still marks the dialog invalid;
			// any non-zero result does too.
			if (cancelled.getBooleanValue()) {
				valid = false;
			}
		} else {
			valid = false;
		}

	}

	private void createButtons(Composite parent) {
		tableTree = new ProjectTreeViewer(parent, mergeState);
		GridData g = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		// Spanning four rows places the tree in the left column beside the four stacked buttons.
		g.verticalSpan = 4;
		g.widthHint = 320;
		g.heightHint = 200;
		tableTree.getTree().setLayoutData(g);
		// Selecting the first item keeps the visible selection in line with selectedNode, which is
		// set to the first root just below.
		if (tableTree.getTree().getItemCount() > 0)
            tableTree.getTree().setSelection(tableTree.getTree().getItem(0));
		
		branchNodes = tableTree.getRoots();
		selectedNode = tableTree.getFirstRoot();
		
		mergeButton = new Button(parent, SWT.PUSH);
		mergeButton.setText("&Merge");
		g = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		g.widthHint = 80;
		mergeButton.setLayoutData(g);
		getShell().setDefaultButton(mergeButton);	
		
		closeButton = new Button(parent, SWT.PUSH);
		closeButton.setText("Close");
		g = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		g.widthHint = 80;
		closeButton.setLayoutData(g);
		
		linksButton = new Button(parent, SWT.PUSH);
		linksButton.setText("&Links");
		g = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		g.widthHint = 80;
		linksButton.setLayoutData(g);
		
		helpButton = new Button(parent, SWT.PUSH);
		helpButton.setText("&Help");
		// VERTICAL_ALIGN_BEGINNING keeps Help at the top of its cell.
		g = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_BEGINNING);
		g.widthHint = 80;
		helpButton.setLayoutData(g);
	}

	/**
	 * Both buttons start enabled and are then switched off by the checks below, so each call fully
	 * recomputes their state.
	 */
	private void updateButtons() {
		mergeButton.setEnabled(true);
		linksButton.setEnabled(true);
		if (selectedNode.deleted) {
			mergeButton.setEnabled(false);
			linksButton.setEnabled(false);
		}
		// Merging the branch into itself is blocked: the node must match both the branch path
		// (ignoring case) and the branch id.
		if (selectedNode.name.compareToIgnoreCase(branchPath) == 0 && selectedNode.id == branchId) {
			mergeButton.setEnabled(false);
		}
	}

	private void addListeners() {
		mergeButton.addSelectionListener(this);
		closeButton.addSelectionListener(this);
		linksButton.addSelectionListener(this);
		helpButton.addSelectionListener(this);
		tableTree.addSelectionChangedListener(this);
	}

	public void widgetSelected(SelectionEvent e) {
		if (e.getSource() == linksButton) {
			String targetPath = selectedNode.name;
			long targetId = selectedNode.id;
			LinksDialog dialog = new LinksDialog(getShell(), targetPath, targetId);
			dialog.open();
		}
		
		if (e.getSource() == mergeButton) {
			// The OK code is set before the merge runs; if the merge fails or is cancelled the
			// dialog stays open with that code already set.
			setReturnCode(OK);
			
			String workingFolder = ExplorerUtils.ensureWorkingFolder(getShell(), rootPath);
			// An empty working folder result ends the handler and leaves the dialog open.
			if (workingFolder.compareToIgnoreCase("") == 0) return;
			String branchLocalPath = workingFolder + File.separator + branchName;
			
			String sourcePath = selectedNode.name;
			long sourceId = selectedNode.id;
			
			/****** 查找祖先 ******/
			String ancestorPath = "";
			long ancestorId = 0;
			long ancestorServerVersion = 0;
			
			// branchIndex locates the branch being merged into and sourceIndex the
			// selected node. Either is -1 when not found.
			int branchIndex = findNodeIndex(branchPath, branchId);
			int sourceIndex = findNodeIndex(sourcePath, sourceId);
			
			ValueHolder result = new ValueHolder();
			// When the search reports false, the first entry in branchNodes is used as the
			// ancestor.
			if (!findCommonAncestor(branchIndex, sourceIndex, result)) {
				ancestorPath = ((TreeEntry) branchNodes.get(0)).name;
				ancestorId = ((TreeEntry) branchNodes.get(0)).id;
				ancestorServerVersion = ((TreeEntry) branchNodes.get(0)).fromVersion;
			} else {
				int ancestorIndex = result.getIntValue();
				ancestorPath = ((TreeEntry) branchNodes.get(ancestorIndex)).name;
				ancestorId = ((TreeEntry) branchNodes.get(ancestorIndex)).id;
				ancestorServerVersion = ((TreeEntry) branchNodes.get(ancestorIndex)).fromVersion;
			}
			
			Option option = new Option();
			ValueHolder cancelled = new ValueHolder();
			ValueHolder errorMessage = new ValueHolder();
			// The boolean tells the session whether all three ids are known. A non-zero result or
			// a cancellation returns early, so the dialog closes only after a successful merge.
			if (Explorer.getInstance().getSessionState().branchFromRemote(getShell(), branchPath, branchId,
												branchLocalPath, sourcePath, sourceId,
												ancestorPath, ancestorId, ancestorServerVersion,
												(branchId != 0 && sourceId != 0 && ancestorId != 0),
												option.isReadOnlyNotCheckedOut(),
												option.getEndOfLine(),
												option.getSetLocalFileTime(),
												cancelled, errorMessage) != 0) {
				return;
			} else {
				if (cancelled.getBooleanValue()) return;				
			}
			close();
		}
		
		if (e.getSource() == closeButton) {
			setReturnCode(CANCEL);
			close();
		}
		
		if (e.getSource() == helpButton) {
			ExplorerUtils.openDialogBoxHelp(getShell(), "Merge Branches.htm");
		}
	}

	/**
	 * With a non-zero id only ids are compared; with id 0 the names are compared ignoring case.
	 * The first match wins.
	 */
	private int findNodeIndex(String path, long id) {
		int count = branchNodes.size();
		if (id != 0) {
			for (int i = 0; i < count; i++) {
				TreeEntry node = new TreeEntry();
				node = (TreeEntry) branchNodes.get(i);
				if (node.id == id) return i;
			}
			return -1;		
		} else {
			for (int i = 0; i < count; i++) {
				TreeEntry node = new TreeEntry();
				node = (TreeEntry) branchNodes.get(i);
				if (node.name.compareToIgnoreCase(path) == 0) return i;
			}
			return -1;
		}
	}

	/**
	 * Equal depths: both nodes climb in step until chooseNode finds two entries with the same
	 * parent. Unequal depths: the deeper node climbs until it is one level below the shallower;
	 * for depths 5 and 2 the loop stops at depth 3. isParent then tests whether the shallower node
	 * is its direct parent; if not, it climbs once more and both climb in step as above.
	 */
	private boolean findCommonAncestor(int node1, int node2, ValueHolder result) {
		int d1 = ((TreeEntry) branchNodes.get(node1)).depth;
		int d2 = ((TreeEntry) branchNodes.get(node2)).depth;
		int g;
		if (d1 == d2) {
			int n1 = node1;
			int n2 = node2;
			while (true) {
				if (chooseNode(n1, n2, result) == true) {
					return true;
				}
				n1 = ((TreeEntry) branchNodes.get(n1)).parentIndex;
				n2 = ((TreeEntry) branchNodes.get(n2)).parentIndex;
			}
		} else {
			if (d1 > d2) {
				g = d2;
				int n1 = node1;
				for (int i = d1; i - g > 1; i = ((TreeEntry) branchNodes.get(n1)).depth) {
					n1 = ((TreeEntry) branchNodes.get(n1)).parentIndex;
				}
				if (isParent(node2, n1, result) == true) {
					return true;
				} else {
					n1 = ((TreeEntry) branchNodes.get(n1)).parentIndex;
					int n2 = node2;
					while (true) {
						if (chooseNode(n1, n2, result) == true) {
							return true;
						}
						n1 = ((TreeEntry) branchNodes.get(n1)).parentIndex;
						n2 = ((TreeEntry) branchNodes.get(n2)).parentIndex;
					}
				}
			} else {
				if (d2 > d1) {
					g = d1;
					int n2 = node2;
					for (int i = d2; i - g > 1; i = ((TreeEntry) branchNodes.get(n2)).depth) {
						n2 = ((TreeEntry) branchNodes.get(n2)).parentIndex;
					}
					if (isParent(node1, n2, result) == true) {
						return true;
					} else {
						n2 = ((TreeEntry) branchNodes.get(n2)).parentIndex;
						int n1 = node1;
						while (true) {
							if (chooseNode(n1, n2, result) == true) {
								return true;
							}
							n1 = ((TreeEntry) branchNodes.get(n1)).parentIndex;
							n2 = ((TreeEntry) branchNodes.get(n2)).parentIndex;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Succeeds when the entry at index parent has child as its parentIndex; the index stored is
	 * the argument named parent, the lower of the two, and -1 on failure.
	 */
	private boolean isParent(int child, int parent, ValueHolder result) {
		if (((TreeEntry) branchNodes.get(parent)).parentIndex == child) {
			result.setIntValue(parent);
			return true;
		} else {
			result.setIntValue(-1);
			return false;
		}
	}
	
	/**
	 * Two entries at the same depth with the same parent give the one with the smaller
	 * fromVersion, n1 on a tie; fromVersion 7 against 4 picks n2.
	 */
	private boolean chooseNode(int n1, int n2, ValueHolder result) {
		if (((TreeEntry) branchNodes.get(n1)).depth == ((TreeEntry) branchNodes.get(n2)).depth) {
			if (((TreeEntry) branchNodes.get(n1)).parentIndex == ((TreeEntry) branchNodes.get(n2)).parentIndex) {
				int targetNode = n1;
				if (((TreeEntry) branchNodes.get(n1)).fromVersion > ((TreeEntry) branchNodes.get(n2)).fromVersion) targetNode = n2;
				result.setIntValue(targetNode);
				return true;
			} else {
				result.setIntValue(-1);
				return false;
			}
		} else {
			result.setIntValue(-1);
			return false;
		}
	}

	public void widgetDefaultSelected(SelectionEvent e) {
		
	}

	/**
	 * An empty selection keeps the previous node, but the buttons are still recomputed.
	 */
	public void selectionChanged(SelectionChangedEvent event) {
		if (event.getSelection() instanceof IStructuredSelection) {
			IStructuredSelection selection = (IStructuredSelection)event.getSelection();
			if (!selection.isEmpty()) {
				selectedNode = (TreeEntry)selection.getFirstElement();
			}
		}
		updateButtons();
	}

	public boolean isValid() {
		return valid;
	}
}
