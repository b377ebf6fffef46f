/*
 * A wizard page that pairs the project's local folder with a remote path. createControl lays out
 * two label/text rows in a three-column grid and then calls initializeValues. initializeValues
 * fills the read-only local field from the project's location and the editable remote field from
 * the provider, falling back to "$/". The Browse button replaces the remote field's text with the
 * path picked in DialogRemoteProject, but only when the field already starts with "$/".
 */
package com.talreren.sawsplugin.ui;

import com.talreren.sawsplugin.SAWSPlugin;
import com.talreren.sawsplugin.core.SAWSPluginLevel;
import com.talreren.sawsplugin.core.SAWSPluginProvider;
import com.talreren.sawsplugin.ui.dialog.DialogRemoteProject;
import com.talreren.sourcehero.define.ProductInfo;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class WizardMappingPage extends WizardPage {

	protected Text m_vssMountPointText = null;
	protected Text m_sourceMountPointText;
	/**
	 * The field initializer runs when the page is constructed, so the page keeps whatever project
	 * ConfigurationWizard returns at that moment; initializeValues and the Browse handler both
	 * cast it to IResource, which IProject extends.
	 */
	protected IProject m_project = ConfigurationWizard.getIProject();

	public WizardMappingPage(String description,String pageName, String title,
			ImageDescriptor titleImage) {
		super(pageName, title, titleImage);
		this.setDescription(description);
		this.setTitle(title);
	}

	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);

		GridData data = new GridData(GridData.FILL_BOTH);

		composite.setLayoutData(data);

		GridLayout layout = new GridLayout();
		// Each row fills three cells: a label, a text field and a third cell, which is an empty
		// label for the local row and the Browse button for the remote row.
		layout.numColumns = 3;
		composite.setLayout(layout);

		createSourceMountPointWidgets(composite);

		createVSSMountPointWidgets(composite);

		// This must run after both row builders, because it writes into both text fields.
		initializeValues();

		// Asks the wizard container to re-check its buttons now that the fields hold values.
		this.getWizard().getContainer().updateButtons();

		this.setControl(composite);
	}

	private void createSourceMountPointWidgets(Composite composite) {
		Label label = new Label(composite, SWT.NONE);
		label.setText("Local");
		label.setLayoutData(new GridData());
		m_sourceMountPointText = createTextField(composite);

		UIUtils.SetTextEnable(m_sourceMountPointText, false);

		// The label has no text; it fills the third column so the remote row starts in the first
		// column.
		Label vssLabel = new Label(composite, SWT.NONE);
		vssLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
	}

	private void createVSSMountPointWidgets(Composite composite) {
		Label label = new Label(composite, SWT.NONE);
		label.setText("Remote");
		label.setLayoutData(new GridData());
		m_vssMountPointText = createTextField(composite);

		UIUtils.SetTextEnable(m_vssMountPointText, true);

		// Caps the remote path at 259 characters.
		m_vssMountPointText.setTextLimit(259);

		m_vssBrowseButton = new Button(composite, SWT.NONE);
		m_vssBrowseButton.setLayoutData(new GridData(
				GridData.HORIZONTAL_ALIGN_END));
		m_vssBrowseButton.setText("Bro&wse...");
		m_vssBrowseButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				String strRemoteFullPath = m_vssMountPointText.getText();

				// For example, "src/lib" opens the message box and returns without opening the
				// browse dialog, while "$/lib" goes on to it.
				if (!strRemoteFullPath.startsWith("$/")) {
					MessageDialog.openInformation(SAWSPlugin.getInstance()
							.getShell(), ProductInfo.fullProductName,
							"Invalid remote path");

					return;
				}
				
				SAWSPluginProvider provider = SAWSPluginProvider.getProvider((IResource) m_project);
				SAWSPluginLevel pluginLevel = provider.getPluginLevel();
				
				DialogRemoteProject inst = new DialogRemoteProject(getShell(),provider,pluginLevel);
				inst.initialValue(strRemoteFullPath);
				inst.open();
				// After open() returns, the field is overwritten with the dialog's path.
				m_vssMountPointText.setText(inst.getRemoteProjectFullPath());
				getShell().update();
			}
		});
	}

	private void initializeValues() {
		SAWSPluginProvider provider = SAWSPluginProvider.getProvider((IResource) m_project);
		String strRemotePoint = UIUtils.getRemotePathPoint(provider);
		// compareToIgnoreCase("") returns 0 only for an empty string, so a null or empty stored
		// remote point becomes "$/".
		if (strRemotePoint == null
				|| strRemotePoint.compareToIgnoreCase("") == 0) {
			strRemotePoint = "$/";
		}

		// getLocation gives the project's absolute file-system path, and toOSString formats it
		// with the platform's separators.
		String strLocalPoint = m_project.getLocation().toOSString();

		m_vssMountPointText.setText(strRemotePoint);
		m_sourceMountPointText.setText(strLocalPoint);
	}

	/**
	 * Each field spans the rest of its grid cell horizontally, with a width hint of 200 pixels and
	 * vertical centering in its row.
	 */
	public static Text createTextField(Composite parent) {
		Text e = new Text(parent, SWT.SINGLE | SWT.BORDER);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.verticalAlignment = GridData.CENTER;
		data.grabExcessVerticalSpace = false;
		data.widthHint = 200;

		e.setLayoutData(data);
		return e;
	}

	/**
	 * Assigned in createVSSMountPointWidgets; it is declared here but used only by that method.
	 */
	private Button m_vssBrowseButton;
}
