/*
 * Shows a workspace resource, set with setLocalResource before opening, in a read-only compare
 * content viewer, and deletes that resource when the dialog ends by OK, Cancel or closing the
 * shell. Deletion errors are only printed, so the dialog still closes.
 */
package com.talreren.sawsplugin.ui.dialog;

import java.util.ResourceBundle;

import org.eclipse.compare.CompareConfiguration;
import org.eclipse.compare.CompareUI;
import org.eclipse.compare.CompareViewerSwitchingPane;
import org.eclipse.compare.ResourceNode;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.ShellListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class DialogViewOldFileInHistory extends SAWResizableDialog implements ShellListener {
	/**
	 * Used by the content pane's viewer lookup; the constructor makes both sides read-only.
	 */
	protected CompareConfiguration fCompareConfiguration = new CompareConfiguration();
	private CompareViewerSwitchingPane fContentPane;
	private IResource m_resource;
	
	public DialogViewOldFileInHistory(Shell parent, ResourceBundle bundle) {
		super(parent, bundle);
		fCompareConfiguration.setLeftEditable(false);
		fCompareConfiguration.setRightEditable(false);
	}
	
	public void setLocalResource(IResource resource) {
		m_resource = resource;
	}
	
	public synchronized Control createDialogArea(Composite parent) {
		Composite composite = (Composite)super.createDialogArea(parent);
		getShell().setText(SAWResizableDialog.getString(fBundle, "View old file in history ..."));
		getShell().addShellListener(this);
		// The pane asks CompareUI for a content viewer that fits the input, passing the read-only
		// configuration.
		fContentPane = new CompareViewerSwitchingPane(composite, SWT.BORDER | SWT.FLAT) {
			protected Viewer getViewer(Viewer oldViewer, Object input) {
				return CompareUI.findContentViewer(oldViewer, input, this,
						fCompareConfiguration);
			}
		};
		fContentPane.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		// Without a resource no input is set and null is returned in place of the composite.
		if (m_resource == null) {
			return null;
		}
		fContentPane.setInput(new ResourceNode(m_resource));
		
		return composite;
	}
	
	protected void okPressed() {
		try {
			// Deleted without force and with no progress monitor; a CoreException is printed and
			// the dialog still closes.
			m_resource.delete(false, null);
		} catch (CoreException e) {
			e.printStackTrace();
		}
		super.okPressed();
	}
	
	protected void cancelPressed() {
		try {
			m_resource.delete(false, null);
		} catch (CoreException e) {
			e.printStackTrace();
		}
		super.cancelPressed();
	}

	public void shellActivated(ShellEvent e) {
	}

	/**
	 * Closing the shell also deletes the resource, which covers closes that bypass OK and Cancel.
	 */
	public void shellClosed(ShellEvent e) {
		try {
			m_resource.delete(false, null);
		} catch (CoreException ex) {	
			ex.printStackTrace();
		}
	}

	public void shellDeactivated(ShellEvent e) {
	}

	public void shellDeiconified(ShellEvent e) {
	}

	public void shellIconified(ShellEvent e) {
	}
}
