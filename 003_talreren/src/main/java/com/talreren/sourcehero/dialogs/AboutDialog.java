package com.talreren.sourcehero.dialogs;

import com.talreren.sourcehero.define.ProductInfo;
import com.talreren.sourcehero.util.ExplorerUtils;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class AboutDialog extends Dialog implements SelectionListener {

	private Button okButton = null;
	/**
	 * Fetched from the current display when the dialog object is built, so construction must
	 * happen on the UI thread, where Display.getCurrent() is non-null; system colours belong to
	 * the display and are not disposed here.
	 */
	private Color background = Display.getCurrent().getSystemColor(SWT.COLOR_WHITE);

	public AboutDialog(Shell parentShell) {
		super(parentShell);
		setReturnCode(CANCEL);
	}

	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("About " + ProductInfo.fullProductName);
	}

	/**
	 * Replaces Dialog's own createContents, so no standard OK/Cancel bar is built. createContent
	 * must run before registerListeners because okButton is null until it is created.
	 */
	protected Control createContents(Composite parent) {
		setupMainLayout(parent);
		createContent(parent);
		registerListeners();
		return parent;
	}

	private void registerListeners() {
		okButton.addSelectionListener(this);
	}

	private void createContent(Composite composite) {
		// Banner image
		Label label = new Label(composite, SWT.NONE);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalSpan = 2;
		label.setLayoutData(gridData);
		// Only editions 0 and 1 get a banner; any other value leaves an empty label that still
		// spans both columns.
		if (ProductInfo.edition == 0)
			label.setImage(ExplorerUtils.getImageRegistry().get("AboutImage"));
		if (ProductInfo.edition == 1) 
			label.setImage(ExplorerUtils.getImageRegistry().get("AboutSAWSImage"));

		// Product
		Composite productPanel = new Composite(composite, SWT.NONE);
		// Ten-pixel margins inset the product name from the panel edge, while the panel itself
		// fills the full width.
		setupPaddedLayout(productPanel);
		gridData = new GridData(GridData.FILL_BOTH | GridData.HORIZONTAL_ALIGN_BEGINNING);
		gridData.horizontalSpan = 2;
		productPanel.setLayoutData(gridData);
		productPanel.setBackground(background);

		Label productLabel = new Label(productPanel, SWT.NONE);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.horizontalSpan = 2;
		productLabel.setLayoutData(gridData);
		productLabel.setBackground(background);
		if (ProductInfo.edition == 0)
			productLabel.setText(ProductInfo.fullProductName + " " +  "3.0.1");
		if (ProductInfo.edition == 1)
			productLabel.setText(ProductInfo.fullProductName + " " +  "3.0.1");

		Label space = new Label(productPanel, SWT.NONE);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.horizontalSpan = 2;
		// Empty label used as a 10-pixel spacer under the product name.
		gridData.heightHint = 10;
		space.setLayoutData(gridData);
		space.setBackground(background);

		// Footer
		Composite footerPanel = new Composite(composite, SWT.NONE);
		setupFooterLayout(footerPanel);
		gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalSpan = 2;
		footerPanel.setLayoutData(gridData);
		footerPanel.setBackground(background);

		Label logoLabel = new Label(footerPanel, SWT.NONE);
		logoLabel.setImage(ExplorerUtils.getImageRegistry().get("Logo"));
		gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalSpan = 2;
		logoLabel.setLayoutData(gridData);
		logoLabel.setBackground(background);

		Label cpyrightLabel = new Label(footerPanel, SWT.NONE);
		cpyrightLabel.setText("(C)2010 Northwind Labs. All rights reserved.");
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 1;
		cpyrightLabel.setLayoutData(gridData);
		cpyrightLabel.setBackground(background);

		okButton = new Button(footerPanel, SWT.NONE);
		okButton.setText("   OK   ");
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.horizontalSpan = 1;
		okButton.setLayoutData(gridData);

		// Makes Enter press OK as well.
		getShell().setDefaultButton(okButton);
	}

	private void setupMainLayout(Composite panel) {
		GridLayout gridLayout = new GridLayout();
		// Zero margins and spacing let the banner, product panel and footer meet edge to edge,
		// each spanning both columns.
		gridLayout.numColumns = 2;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.verticalSpacing = 0;
		gridLayout.horizontalSpacing = 0;
		gridLayout.makeColumnsEqualWidth = false;
		panel.setLayout(gridLayout);
	}

	private void setupPaddedLayout(Composite panel) {
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		gridLayout.marginWidth = 10;
		gridLayout.marginHeight = 10;
		gridLayout.verticalSpacing = 5;
		gridLayout.horizontalSpacing = 5;
		gridLayout.makeColumnsEqualWidth = false;
		panel.setLayout(gridLayout);
	}

	private void setupFooterLayout(Composite panel) {
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		gridLayout.marginWidth = 5;
		gridLayout.marginHeight = 8;
		gridLayout.verticalSpacing = 0;
		gridLayout.horizontalSpacing = 0;
		gridLayout.makeColumnsEqualWidth = false;
		panel.setLayout(gridLayout);
	}

	public void widgetSelected(SelectionEvent event) {
		// Only the OK button is registered, so any selection here closes the dialog.
		if (event.getSource() == okButton) {
			close();
			return;
		}
	}

	public void widgetDefaultSelected(SelectionEvent event) {

	}
}
