/*
 * Shows a read-only comparison of two workspace resources in a resizable dialog built on the
 * Eclipse compare viewers. Before opening, the caller sets the two resources with setLocalResource
 * and the direction with setCompareType; createDialogArea reads these to choose the title and
 * build the diff input. Closing with OK, with Cancel or through the window's close control calls
 * deleteLocalTempResource, which deletes the compared resources.
 */
package com.talreren.sawsplugin.ui.dialog;

import java.util.ResourceBundle;

import org.eclipse.compare.CompareConfiguration;
import org.eclipse.compare.CompareUI;
import org.eclipse.compare.CompareViewerSwitchingPane;
import org.eclipse.compare.ResourceNode;
import org.eclipse.compare.structuremergeviewer.DiffNode;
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

public class DialogCompare extends SAWResizableDialog implements ShellListener
{

	// --------------------------------------------------------------------------
	// Protected fields
	// --------------------------------------------------------------------------
	protected CompareConfiguration fCompareConfiguration;

	// --------------------------------------------------------------------------
	// Private fields
	// --------------------------------------------------------------------------

	private CompareViewerSwitchingPane fContentPane;
	private IResource m_resourceLeft;
	private IResource m_resourceRight;

	private boolean m_bCompareFromRemote;
	/**
	 * Both flags start true, meaning both sides are remote. The flags pick the title, and the
	 * from-remote flag decides whether the left resource is deleted.
	 */
	private boolean m_bCompareToRemote;

	// --------------------------------------------------------------------------
	// Constructor
	// --------------------------------------------------------------------------

	public DialogCompare(Shell parent, ResourceBundle bundle,
			String strLeftLabel, String strRightLabel)
	{
		super(parent, bundle);

		fCompareConfiguration = new CompareConfiguration();
		// Neither side can be edited in the compare viewer.
		fCompareConfiguration.setLeftEditable(false);
		fCompareConfiguration.setRightEditable(false);
		fCompareConfiguration.setLeftLabel(strLeftLabel);
		fCompareConfiguration.setRightLabel(strRightLabel);

		m_bCompareFromRemote = true;
		m_bCompareToRemote = true;
	}

	// --------------------------------------------------------------------------
	// Public methods
	// --------------------------------------------------------------------------

	public void setLocalResource(final IResource resourceLeft,
			final IResource resourceRight)
	{
		m_resourceLeft = resourceLeft;
		m_resourceRight = resourceRight;
	}

	public synchronized Control createDialogArea(Composite parent)
	{
		Composite composite = (Composite) super.createDialogArea(parent);

		// Four title variants cover the flag pairs; for example, from-remote true and to-remote
		// false gives "Compare remote version with local ...".
		if (m_bCompareFromRemote && m_bCompareToRemote)
		{
			getShell().setText(
					SAWResizableDialog.getString(fBundle,
							"Compare remote versions ..."));
		} else if (m_bCompareFromRemote && !m_bCompareToRemote)
		{
			getShell().setText(
					SAWResizableDialog.getString(fBundle,
							"Compare remote version with local ..."));
		} else if (!m_bCompareFromRemote && m_bCompareToRemote)
		{
			getShell().setText(
					SAWResizableDialog.getString(fBundle,
							"Compare local with remote version ..."));
		} else
		{
			getShell().setText(
					SAWResizableDialog.getString(fBundle,
							"Compare local files ..."));
		}

		// Listening to the shell lets shellClosed catch a window close that does not pass through
		// okPressed or cancelPressed.
		getShell().addShellListener(this);

		fContentPane = new CompareViewerSwitchingPane(composite, SWT.BORDER | SWT.FLAT)
		{
			protected Viewer getViewer(Viewer oldViewer, Object input)
			{
				// Picks a content viewer to suit each new input, reusing the old one where the
				// compare framework allows.
				return CompareUI.findContentViewer(oldViewer, input, this,
						fCompareConfiguration);
			}
		};
		GridData data = new GridData(GridData.FILL_BOTH);
		fContentPane.setLayoutData(data);

		/* Compare two files */
		if (m_resourceLeft == null || m_resourceRight == null)
			return null;

		// Wraps each resource so the compare framework can read its content; the DiffNode pairs
		// them as left and right.
		ResourceNode rn1 = new ResourceNode(m_resourceLeft);
		ResourceNode rn2 = new ResourceNode(m_resourceRight);

		if (rn1 == null || rn2 == null)
			return null;

		DiffNode diffNode = new DiffNode(rn1, rn2);
		fContentPane.setInput(diffNode);

		return composite;
	}

	public void setCompareType(boolean bCompareFromRemote, boolean bCompareToRemote)
	{
		m_bCompareFromRemote = bCompareFromRemote;
		m_bCompareToRemote = bCompareToRemote;
	}

	private void deleteLocalTempResource()
	{
		try
		{
			// The left resource is deleted only when the left side came from remote; the right
			// resource is deleted whenever it is set.
			if (m_bCompareFromRemote)
			{
				if (m_resourceLeft != null)
				{
					// Deletes without forcing and without a progress monitor. Each side has its
					// own try block, so a failure on the left still lets the right deletion run.
					m_resourceLeft.delete(false, null);
				}
			}
		} catch (CoreException ee)
		{
			ee.printStackTrace();
		}

		try
		{
			if (m_resourceRight != null)
			{
				m_resourceRight.delete(false, null);
			}
		} catch (CoreException ee)
		{
			ee.printStackTrace();
		}
	}

	protected void okPressed()
	{
		// The resources are deleted before super.okPressed closes the dialog.
		deleteLocalTempResource();

		super.okPressed();
	}

	protected void cancelPressed()
	{
		deleteLocalTempResource();

		super.cancelPressed();
	}

	// --------------------------------------------------------------------------
	// Event Handler
	// --------------------------------------------------------------------------

	public void shellActivated(ShellEvent e)
	{

	}

	public void shellClosed(ShellEvent e)
	{
		// A close from the title bar goes through this path instead of okPressed or cancelPressed.
		deleteLocalTempResource();
	}

	public void shellDeactivated(ShellEvent e)
	{

	}

	public void shellDeiconified(ShellEvent e)
	{

	}

	public void shellIconified(ShellEvent e)
	{

	}

}
