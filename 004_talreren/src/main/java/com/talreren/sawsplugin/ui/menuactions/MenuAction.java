package com.talreren.sawsplugin.ui.menuactions;

import com.talreren.sawsplugin.ui.actions.IEnableActionDelegate;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * This class is responsible for adapting the IWorkbenchWindowActionDelegate
 * interface required by the menu registry extension to the IEnableActionDelegate
 * underlying implementations of the functionality of commands executed by
 * clicking on menu entries. The main issue here is that we don't get an XYZAction
 * through run() and selectionChanged() here nor ActiveWorkbenchWindow.  They
 * only tells us that menu was clicked. Thus we have to resort to other means
 * to get to the selection and we do so by listening to page events.
 *
 */
abstract public class MenuAction
implements IWorkbenchWindowActionDelegate
{
    /**
     * The adaptor popup action
     */
    private ActionAdaptor m_adaptorAction;

    /**
     * The underlying implementor of the functionality that we adapt
     */
    private IEnableActionDelegate m_underlyingAction;

    /**
     * The 'real' action not always the same as 'm_adaptorAction'.
     * In case it is a toolbar action it will be different.
     */
    private IAction m_triggerAction = null;

    /**
     * The selection passed to selectionChanged; it does not necessarily
     * correspond to the file open in the editor.
     */
    private ISelection m_selection = null;

    /**
     * This runs from the superclass constructor before subclass fields are initialised, so
     * createUnderlyingAction implementations must not depend on their own fields.
     */
    public MenuAction()
    {
        m_underlyingAction = this.createUnderlyingAction();
    }

    abstract protected IEnableActionDelegate createUnderlyingAction();

    /**
     * Keeps the first non-null action it is given; later, different actions are ignored.
     */
    public final void setTriggerAction(IAction action)
    {
        // do it only the first time
        if (m_triggerAction == null) {
            m_triggerAction = action;
        }
    }

    /**
     * Create this menu action engine in the given window.
     * @param window the workbench
     */
    @Override
	public void init(IWorkbenchWindow window)
    {
        // Until init runs, the adaptor is null and getSelectedInput returns null.
        m_adaptorAction = this.createActionAdaptor(window);
    }

    abstract protected ActionAdaptor createActionAdaptor(IWorkbenchWindow window);

    /**
     * The file in the active editor wins over the stored selection. Only the first element of a
     * structured selection counts, and only if it is an IResource; otherwise this returns null.
     */
    protected IResource getSelectedResource()
    {
        // first of all let's see if anything is open in editors
        IFile inputFile = getSelectedInput();
        if (inputFile != null) {
            return inputFile;
        }

        if (m_selection != null && m_selection instanceof IStructuredSelection) {
            IStructuredSelection selection =
                ((IStructuredSelection) m_selection);

            Object o = selection.getFirstElement();
            if (o instanceof IResource) {
                IResource resource = (IResource) o;
                return resource;
            }
        }

        return null;
    }

    /**
     * Runs the underlying action on the file open in the active editor,
     * or else on the last selection, then refreshes all adaptors' states.
     */
    @Override
	public void run(IAction action)
    {
        this.setTriggerAction(action);

        // Same priority as getSelectedResource: the editor file, then the last selection passed to
        // selectionChanged.
        IFile inputFile = this.getSelectedInput();
        IAction adaptorAction = m_adaptorAction;

        if (inputFile != null) {
            m_underlyingAction.selectionChanged(adaptorAction,
                new StructuredSelection(inputFile));

            m_underlyingAction.run(adaptorAction);
        }
        else if (m_selection != null) {
            m_underlyingAction.selectionChanged(adaptorAction, m_selection);
            m_underlyingAction.run(adaptorAction);
        }

        // Refreshes all adaptors, not just this one, so every menu entry re-evaluates after the
        // command.
        ActionAdaptor.fireStateUpdated();
    }

    /**
     * Feeds the current editor file or selection to the underlying action before asking isEnabled.
     * Returns true when there is no underlying action or nothing to feed it.
     */
    public boolean updateState(IAction selectAction)
    {
        boolean isEnabled = true; // it is an adaptor trickery
        if (m_underlyingAction != null) {
            IFile inputFile = this.getSelectedInput();
            if (inputFile != null) {
                m_underlyingAction.selectionChanged(selectAction,
                    new StructuredSelection(inputFile));

                isEnabled = m_underlyingAction.isEnabled();
            }
            else {
                if (m_selection != null) {
                    m_underlyingAction.selectionChanged(selectAction, m_selection);
                    isEnabled = m_underlyingAction.isEnabled();
                }
            }
        }

        return isEnabled;
    }

    /**
     * Returns null before init, when no editor is active, or when the editor input is not an
     * IFileEditorInput.
     */
    public final IFile getSelectedInput()
    {
        if (m_adaptorAction == null) {
            return null;
        }

        IEditorPart part = m_adaptorAction.getActiveEditor();
        if (part != null) {
            IEditorInput input = part.getEditorInput();
            if (input instanceof IFileEditorInput) {
                IFileEditorInput fileInput = (IFileEditorInput) input;
                return fileInput.getFile();
            }
        }

        return null;
    }

    /**
     * This is invoked from standard workbench menu
     */
    @Override
	final public void selectionChanged(IAction action, ISelection selection)
    {
        // The stored selection is used only when no editor file is open.
        m_selection = selection;
        this.setTriggerAction(action);

        // Recomputes enablement through the adaptor, which then calls setEnabled here to update
        // the trigger action.
        m_adaptorAction.updateState(); // update adaptor action and the trigger action
    }

    @Override
	public void dispose()
    {
    }

    /**
     * Enables or disables the trigger action (e.g. toolbar button).
     * @param isEnabled the action enable state
     */
    public final void setEnabled(boolean isEnabled)
    {
        // No-op until run or selectionChanged has recorded a trigger action.
        if (m_triggerAction != null) {
            m_triggerAction.setEnabled(isEnabled);
        }
    }

    public final ActionAdaptor getAdaptorAction()
    {
        return m_adaptorAction;
    }
}
