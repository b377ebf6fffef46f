package com.talreren.sawsplugin.ui.menuactions;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPageListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.PartEventAction;

/**
 * An action that follows the active editor of one workbench window: it listens to the window's
 * pages (and, once added as part listener, to its parts) and calls updateState() whenever the
 * active editor may have changed.
 */
public abstract class ActiveEditorAction extends PartEventAction implements IPageListener {

	private final IWorkbenchWindow m_window;

	private IWorkbenchPage m_activePage = null;

	private IEditorPart m_activeEditor = null;

	protected ActiveEditorAction(String id, IWorkbenchWindow window) {
		super(id);
		setId(id);
		m_window = window;
		window.addPageListener(this);
		updateState();
	}

	public IEditorPart getActiveEditor() {
		return m_activeEditor;
	}

	/**
	 * Enabled while an editor is active; subclasses decide otherwise.
	 */
	protected void updateState() {
		setEnabled(m_activeEditor != null);
	}

	private void updateActiveEditor() {
		m_activeEditor = m_activePage == null ? null : m_activePage.getActiveEditor();
	}

	@Override
	public void pageActivated(IWorkbenchPage page) {
		m_activePage = page;
		updateActiveEditor();
		updateState();
	}

	@Override
	public void pageClosed(IWorkbenchPage page) {
		if (page == m_activePage) {
			m_activePage = null;
		}
		updateActiveEditor();
		updateState();
	}

	@Override
	public void pageOpened(IWorkbenchPage page) {
	}

	@Override
	public void partActivated(IWorkbenchPart part) {
		super.partActivated(part);
		if (part instanceof IEditorPart) {
			updateActiveEditor();
			updateState();
		}
	}

	@Override
	public void partBroughtToTop(IWorkbenchPart part) {
		super.partBroughtToTop(part);
		if (part instanceof IEditorPart) {
			updateActiveEditor();
			updateState();
		}
	}

	@Override
	public void partClosed(IWorkbenchPart part) {
		super.partClosed(part);
		if (part instanceof IEditorPart) {
			updateActiveEditor();
			updateState();
		}
	}

	@Override
	public void partDeactivated(IWorkbenchPart part) {
		super.partDeactivated(part);
		if (part instanceof IEditorPart) {
			updateActiveEditor();
			updateState();
		}
	}

	public void dispose() {
		m_window.removePageListener(this);
		m_window.getPartService().removePartListener(this);
		m_activePage = null;
		m_activeEditor = null;
	}
}
