package com.talreren.sawsplugin.ui.actions;

import com.talreren.sawsplugin.core.IResourceValidator;
import com.talreren.sawsplugin.core.ResourceValidatorBase;
import com.talreren.sawsplugin.core.SAWSPluginProvider;
import com.talreren.sawsplugin.ui.SAWUIMessages;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Base of the plug-in's resource actions: keeps the selection and the part it came from,
 * answers the enablement per selected resource and its provider, and runs execute() only
 * when the selection is enabled. The popup menus hand it in as an IObjectActionDelegate,
 * the menu actions through their adaptor.
 */
public abstract class BaseAction implements IObjectActionDelegate {

	/** Accepts every resource the provider does not ignore. */
	protected static final IResourceValidator VALIDATOR = new ResourceValidatorBase();

	private IStructuredSelection m_selection = null;

	private IWorkbenchPart m_targetPart = null;

	/**
	 * Whether the action applies to this resource, which the given provider manages.
	 */
	protected abstract boolean isEnabled(IResource resource, SAWSPluginProvider provider);

	/**
	 * Does the action's work on the selected resources.
	 */
	public abstract void execute(IAction action);

	/**
	 * True when something is selected and every selected resource lies in a project of this
	 * provider and passes isEnabled(resource, provider).
	 */
	public boolean isEnabled() {
		IResource[] resources = getSelectedResources();
		if (resources.length == 0) {
			return false;
		}
		for (int i = 0; i < resources.length; i++) {
			SAWSPluginProvider provider = SAWSPluginProvider.getProvider(resources[i]);
			if (provider == null || !isEnabled(resources[i], provider)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The enablement is evaluated again first: the subclasses take their provider from it.
	 */
	public void run(IAction action) {
		if (!isEnabled()) {
			MessageDialog.openInformation(getShell(), SAWUIMessages.TeamAction_handlerNotEnabledTitle,
					SAWUIMessages.TeamAction_handlerNotEnabledMessage);
			return;
		}
		execute(action);
	}

	public void selectionChanged(IAction action, ISelection selection) {
		if (selection instanceof IStructuredSelection) {
			m_selection = (IStructuredSelection) selection;
		} else {
			m_selection = null;
		}
		if (action != null) {
			action.setEnabled(isEnabled());
		}
	}

	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
		m_targetPart = targetPart;
	}

	/**
	 * The selected elements that are, or adapt to, resources.
	 */
	protected IResource[] getSelectedResources() {
		ArrayList<IResource> resources = new ArrayList<IResource>();
		if (m_selection != null) {
			for (Iterator<?> it = m_selection.iterator(); it.hasNext();) {
				IResource resource = Adapters.adapt(it.next(), IResource.class);
				if (resource != null) {
					resources.add(resource);
				}
			}
		}
		return resources.toArray(new IResource[resources.size()]);
	}

	/**
	 * True when something is selected and all of it lies in one project.
	 */
	protected boolean isSelectedUniqueProject() {
		IResource[] resources = getSelectedResources();
		if (resources.length == 0) {
			return false;
		}
		IProject project = resources[0].getProject();
		for (int i = 1; i < resources.length; i++) {
			if (!project.equals(resources[i].getProject())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The shell of the part the selection came from, else of the active workbench window.
	 */
	protected Shell getShell() {
		if (m_targetPart != null && m_targetPart.getSite() != null) {
			return m_targetPart.getSite().getShell();
		}
		if (PlatformUI.isWorkbenchRunning()) {
			IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			if (window != null) {
				return window.getShell();
			}
		}
		return Display.getDefault().getActiveShell();
	}
}
