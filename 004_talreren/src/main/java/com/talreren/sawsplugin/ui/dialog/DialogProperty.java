/*
 * Shows a modal SWT window with the properties of one versioned file: general details, who has it
 * checked out, and which projects share it. Callers pass data in through the three setProperty
 * methods, and open reads those fields. So setPropertyGerneralInfo must run before open, because
 * open passes its strings straight to setText. open builds three tabs from the stored values and
 * then runs its own event loop, so it returns only after the shell is disposed. The dialog listens
 * to both the checkout user list and the OK/Cancel buttons. Picking a user refreshes the detail
 * fields, and either button closes the window. Nothing is returned to the caller.
 */
package com.talreren.sawsplugin.ui.dialog;

import com.talreren.sawsplugin.common.SHPluginCommonFunction;
import com.talreren.sawsplugin.core.ImageManager;
import com.talreren.sawsplugin.ui.UIUtils;
import com.talreren.sourcehero.common.operate.SSVFileCheckoutStatus;
import com.talreren.sourcehero.common.operate.SSVFileShareLink;
import com.talreren.sourcehero.common.operate.SVFileCheckoutStatusArray;
import com.talreren.sourcehero.common.operate.SVFileShareLinkArray;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

/**
 * One selection listener serves the checkout list and both buttons; widgetSelected tells them
 * apart by the event source.
 */
public class DialogProperty extends Dialog implements SelectionListener {
	private Shell m_dialogShell;
	private TabFolder tabFolder;
	
	private Button m_btnOk;
	private Button m_btnCancel;
	
	private String m_strFileFullName;
	private String m_strFileType;
	private long m_lCurrentVersion;
	/**
	 * Holds the modification time already formatted as text, not the Calendar itself.
	 */
	private String m_timeRemoteDateTime;
	private long m_lCurrentFileSize;
	private String m_strFileComment;
	/**
	 * Created in the constructor, so it is never null; setPropertyCheckOutStatusInfo refills it in
	 * place.
	 */
	private SVFileCheckoutStatusArray m_svFileCheckOutStatusArray;

	/**
	 * These checkout detail widgets exist only when at least one checkout entry is present when
	 * open runs.
	 */
	private Text m_txtVersionNo;
	private Text m_txtDate;
	private Text m_txtProject;
	private Text m_txtFileName;
	private Text m_txtComment;
	private List m_listCheckOutUsers;
	private SVFileShareLinkArray m_strLinksArray;
	/**
	 * Set to the text after the last '/' of the full name by setPropertyGerneralInfo.
	 */
	private String m_strFileName = "";
	
	public DialogProperty(Shell parent) {
		super(parent, SWT.NONE);
		// Both arrays are allocated up front so the setters can clear them and open can call
		// size() on them before any data is set.
		m_strLinksArray = new SVFileShareLinkArray();
		m_svFileCheckOutStatusArray = new SVFileCheckoutStatusArray();
	}
	
	public void open() {
		Shell parent = getParent();
		
		// APPLICATION_MODAL blocks input to the application's other windows while this one is
		// open.
		m_dialogShell = new Shell(parent, SWT.CLOSE | SWT.APPLICATION_MODAL);
		m_dialogShell.setImage(ImageManager.getImage("SourceAnyWhereStandalone"));
		m_dialogShell.setText("Property of "+m_strFileFullName);
		m_dialogShell.setSize(400, 410);
		
		SHPluginCommonFunction.setLocationToCenter(m_dialogShell);
		
		tabFolder = new TabFolder(m_dialogShell, SWT.NONE);
		// Every control is placed with fixed pixel bounds, so resizing the shell or tab folder
		// means adjusting these coordinates by hand.
		tabFolder.setBounds(5, 5, 380, 335);
		
		// General
		TabItem general = new TabItem(tabFolder, SWT.NONE);
		general.setText("&General");
		Composite comp = new Composite(tabFolder, SWT.NONE);
		general.setControl(comp);
		Label labelName = new Label(comp, SWT.NONE);
		labelName.setText("Name:");
		labelName.setBounds(10, 21, 50, 25);
		Text txtFilePath = new Text(comp, SWT.READ_ONLY);
		txtFilePath.setText(m_strFileFullName);
		txtFilePath.setBounds(70, 21, 290, 25);
		UIUtils.SetTextEnable(txtFilePath, false);
		Label labelType = new Label(comp, SWT.NONE);
		labelType.setText("Type:");
		labelType.setBounds(10, 51, 50, 25);
		Text txtFileType = new Text(comp, SWT.READ_ONLY);
		txtFileType.setBounds(70, 51, 200, 25);
		txtFileType.setText(m_strFileType);
		UIUtils.SetTextEnable(txtFileType, false);
		Group currentInfo = new Group(comp, SWT.NONE);
		currentInfo.setText("Current:");
		currentInfo.setBounds(10, 85, 350, 110);
		Label labelVersion = new Label(currentInfo, SWT.NONE);
		labelVersion.setText("Version:");
		labelVersion.setBounds(8, 25, 55, 25);
		Text txtVersionNo = new Text(currentInfo, SWT.READ_ONLY);
		txtVersionNo.setText(String.valueOf(m_lCurrentVersion));
		txtVersionNo.setBounds(90, 25, 200, 25);
		UIUtils.SetTextEnable(txtVersionNo, false);
		Label labelModified = new Label(currentInfo, SWT.NONE);
		labelModified.setText("Modified:");
		labelModified.setBounds(8, 50, 55, 25);
		Text txtDate = new Text(currentInfo, SWT.READ_ONLY);
		txtDate.setText(m_timeRemoteDateTime);
		txtDate.setBounds(90, 50, 200, 25);
		UIUtils.SetTextEnable(txtDate, false);
		Label labelSize = new Label(currentInfo, SWT.NONE);
		labelSize.setText("Size:");
		labelSize.setBounds(8, 75, 55, 25);
		Text txtSizeOfFile = new Text(currentInfo, SWT.READ_ONLY);
		// Shows the raw byte count with no unit scaling; for example, 2048 is shown as "2048
		// bytes".
		txtSizeOfFile.setText(String.valueOf(m_lCurrentFileSize)+" bytes");
		txtSizeOfFile.setBounds(90, 75, 200, 25);
		UIUtils.SetTextEnable(txtSizeOfFile, false);
		Label labelComment = new Label(comp, SWT.NONE);
		labelComment.setText("Comment:");
		labelComment.setBounds(10, 205, 70, 20);
		Text txtComment = new Text(comp, SWT.MULTI | SWT.BORDER | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL);
		txtComment.setText(m_strFileComment);
		txtComment.setBounds(10, 225, 350, 70);
		UIUtils.SetTextEnable(txtComment, false);
		
		// check out status
		TabItem checkOutStatus = new TabItem(tabFolder, SWT.NONE);
		checkOutStatus.setText("&Check Out Status");
		Composite comp1 = new Composite(tabFolder,SWT.NONE);
		checkOutStatus.setControl(comp1);
		
		// The checkout tab has two forms: a user list with detail fields, or just a note when
		// there are no checkouts.
		if(m_svFileCheckOutStatusArray.size() != 0) {
			m_listCheckOutUsers = new List(comp1, SWT.BORDER | SWT.SINGLE);
			m_listCheckOutUsers.setBounds(10, 21, 350, 90);
			// List rows are added in array order, so a list index maps directly to the same index
			// in m_svFileCheckOutStatusArray, and widgetSelected relies on this.
			for (int i = 0; i < m_svFileCheckOutStatusArray.size(); i++) {
				SSVFileCheckoutStatus fileCheckOutStatus = m_svFileCheckOutStatusArray.get(i);
				m_listCheckOutUsers.add(fileCheckOutStatus.m_strCheckoutUser);
			}
			// Selects the first row so the list agrees with the detail fields, which are filled
			// from entry 0 below.
			m_listCheckOutUsers.setSelection(0);
			m_listCheckOutUsers.addSelectionListener(this);
			
			// Show the first check out info.
			SSVFileCheckoutStatus fileCheckOutStatus = m_svFileCheckOutStatusArray.get(0);
			Label labelVersion1 = new Label(comp1, SWT.NONE);
			labelVersion1.setText("Version:");
			labelVersion1.setBounds(10, 130, 70, 20);
			m_txtVersionNo = new Text(comp1, SWT.READ_ONLY);
			m_txtVersionNo.setText(String.valueOf(fileCheckOutStatus.m_lVersionNumber));
			m_txtVersionNo.setBounds(85, 130, 60, 20);
			UIUtils.SetTextEnable(m_txtVersionNo, false);
			Label labelDate = new Label(comp1, SWT.NONE);
			labelDate.setText("Date:");
			labelDate.setBounds(150, 130, 50, 20);
			m_txtDate = new Text(comp1, SWT.READ_ONLY);
			// Uses a 24-hour clock (HH), the same pattern as the general tab and widgetSelected.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
			m_txtDate.setText(simpleDateFormat.format(fileCheckOutStatus.m_timeCheckout.getTime()));
			m_txtDate.setBounds(205,130, 160, 20);
			UIUtils.SetTextEnable(m_txtDate, false);
			Label labelProject = new Label(comp1, SWT.NONE);
			labelProject.setText("Project:");
			labelProject.setBounds(10, 155, 70, 20);
			m_txtProject = new Text(comp1, SWT.READ_ONLY);
			// Project and name come from the file's full name, not from the checkout entry, so
			// they are the same for every user.
			m_txtProject.setText(SHPluginCommonFunction.getParentProjectFullName(m_strFileFullName));
			m_txtProject.setBounds(85, 155, 250, 20);
			UIUtils.SetTextEnable(m_txtProject, false);
			Label labelName1 = new Label(comp1, SWT.NONE);
			labelName1.setText("Name:");
			labelName1.setBounds(10, 180, 70, 20);
			m_txtFileName = new Text(comp1, SWT.READ_ONLY);
			m_txtFileName.setText(SHPluginCommonFunction.getFileNameWithoutPath(m_strFileFullName));
			m_txtFileName.setBounds(85, 180, 250, 20);
			UIUtils.SetTextEnable(m_txtFileName, false);
			Label labelComment1 = new Label(comp1, SWT.NONE);
			labelComment1.setText("Comment:");
			labelComment1.setBounds(10, 205, 70, 20);
			m_txtComment = new Text(comp1, SWT.MULTI | SWT.BORDER | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL);
			m_txtComment.setBounds(10, 225, 350, 80);
			m_txtComment.setText(fileCheckOutStatus.m_strComment);
			UIUtils.SetTextEnable(m_txtComment, false);
			
		} else {
			Label labelTip = new Label(comp1, SWT.NONE);
			labelTip.setText("Not checked out.");
			labelTip.setBounds(20, 20, 200, 25);
		}
		
		// Links
		TabItem links = new TabItem(tabFolder, SWT.NONE);
		links.setText("&Links");
		Composite comp2 = new Composite(tabFolder, SWT.NONE);
		links.setControl(comp2);
		Text txtLink = new Text(comp2, SWT.READ_ONLY);
		txtLink.setText("Projects sharing "+m_strFileName);
		txtLink.setBounds(10, 21, 350, 20);
		UIUtils.SetTextEnable(txtLink, false);
		List listLink = new List(comp2, SWT.BORDER);
		// When no share links were supplied, the list falls back to the file's own parent project.
		if(m_strLinksArray.size() != 0) {
			for (int i = 0; i < m_strLinksArray.size(); i++) {
				SSVFileShareLink strLink = m_strLinksArray.get(i);
				String strParentProjectPath = SHPluginCommonFunction.getParentProjectFullName(strLink.m_strFileFullName);
				if(strLink.m_bDeleted) {
					// A link deleted in its project still appears, with a suffix, for example
					// "<project path> (Deleted in this project)".
					strParentProjectPath+=" (Deleted in this project)";
				}
				listLink.add(strParentProjectPath);
			}
		} else {
			String strParentProjectPath = SHPluginCommonFunction.getParentProjectFullName(m_strFileFullName);
			listLink.add(strParentProjectPath);
		}
		listLink.setBounds(10, 46, 350, 250);
		
		// OK and Cancel both just close the dialog; neither sends any result back.
		m_btnOk = new Button(m_dialogShell, SWT.NONE);
		m_btnOk.setText("OK");
		m_btnOk.addSelectionListener(this);
		m_btnCancel = new Button(m_dialogShell, SWT.NONE);
		m_btnCancel.setText("Cancel");
		m_btnCancel.addSelectionListener(this);
		
		m_btnOk.setBounds(220, 350, 70, 25);
		m_btnCancel.setBounds(300, 350, 70, 25);
		
		// Pressing Enter in the shell activates OK, which closes the dialog.
		m_dialogShell.setDefaultButton(m_btnOk);
		
		m_dialogShell.layout(true);
		m_dialogShell.open();
		m_dialogShell.setFocus();
		// Event Loop
		while (!m_dialogShell.isDisposed()) {
			if (!m_dialogShell.getDisplay().readAndDispatch())
				m_dialogShell.getDisplay().sleep();
		}
	}
	
	public void setPropertyGerneralInfo(String strFileFullName, String strFileType, long lCurrentVersion, Calendar timeRemoteDateTime, long lCurrentFileSize, String strFileComment) {
		m_strFileFullName = strFileFullName;
		m_strFileType = strFileType;
		// lastIndexOf gives -1 when there is no '/', so the substring starts at 0 and keeps the
		// whole name; for "$/Proj/a.c", index 6 gives "a.c".
		int iIndex = m_strFileFullName.lastIndexOf('/');
		m_strFileName = m_strFileFullName.substring(iIndex+1, m_strFileFullName.length());
		m_lCurrentVersion = lCurrentVersion;
		SimpleDateFormat simpleDataformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Formatted right away, so changes made to the Calendar after this call are not shown.
		m_timeRemoteDateTime = simpleDataformat.format(timeRemoteDateTime.getTime());
		m_lCurrentFileSize = lCurrentFileSize;
		m_strFileComment = strFileComment;
	}
	
	public void setPropertyCheckOutStatusInfo(SVFileCheckoutStatusArray filecheckoutstatusarray) {
		// Clearing first means each call replaces the previous entries instead of appending to
		// them.
		m_svFileCheckOutStatusArray.clear();
		for (int i = 0; i < filecheckoutstatusarray.size(); i++) {
			SSVFileCheckoutStatus fileCheckOutStatus = filecheckoutstatusarray.get(i);
			m_svFileCheckOutStatusArray.add(fileCheckOutStatus);
		}
	}
	
	public void setPropertyLinksInfo(SVFileShareLinkArray strAryLinks) {
		// Same replace-then-copy approach as the checkout setter; an empty input leaves the list
		// empty, and open then shows the fallback project.
		m_strLinksArray.clear();
		for (int i = 0; i < strAryLinks.size(); i++) {
			SSVFileShareLink links = strAryLinks.get(i); 
			m_strLinksArray.add(links);
		}
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Only list events refresh details; the list and its detail widgets are created together,
		// so they exist whenever this branch runs.
		if(e.getSource() == m_listCheckOutUsers) {
			int iIndex = m_listCheckOutUsers.getSelectionIndex();
			SSVFileCheckoutStatus fileCheckOutStatus = m_svFileCheckOutStatusArray.get(iIndex);
			m_txtVersionNo.setText(String.valueOf(fileCheckOutStatus.m_lVersionNumber));
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			m_txtDate.setText(simpleDateFormat.format(fileCheckOutStatus.m_timeCheckout.getTime()));
			// Project and name do not change with the selection; they are set again here only so
			// all five fields are refreshed together.
			m_txtProject.setText(SHPluginCommonFunction.getParentProjectFullName(m_strFileFullName));
			m_txtFileName.setText(SHPluginCommonFunction.getFileNameWithoutPath(m_strFileFullName));
			m_txtComment.setText(fileCheckOutStatus.m_strComment);
		} else if(e.getSource() == m_btnOk || e.getSource() == m_btnCancel) {
			// Disposing the shell ends the event loop in open, which lets open return.
			m_dialogShell.dispose();
		}
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
		
	}
	
	
}
