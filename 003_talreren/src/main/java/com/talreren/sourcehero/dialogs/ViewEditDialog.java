/*
 * Lets the user either view a fetched copy of a repository file or check it out and edit it in a
 * working folder, and choose either the system default program or a named application with
 * arguments. The constructor builds repoPath from the folder and file name. createContents lays
 * out the radio groups and buttons, and initSelections seeds them from the flags and saved Option
 * values. On OK, widgetSelected validates the application and computes targetPath; prepareFile
 * then disposes the shell and fetches or checks out the file, which is opened through
 * Program.launch or Runtime.exec. Fields such as appPath, arguments, targetPath and workingPath
 * carry state between these steps, and setItemId has to come before OK for a versioned view copy.
 */
package com.talreren.sourcehero.dialogs;

import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.Option;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.define.ProductInfo;
import com.talreren.sourcehero.operations.MoveOperations;
import com.talreren.sourcehero.operations.TransferOperations;
import com.talreren.sourcehero.util.ExplorerUtils;

import java.io.File;
import java.io.IOException;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ViewEditDialog extends Dialog implements SelectionListener {
	
	private String parentPath = null;
	private String fileName = null;
	private long version = 0;
	private boolean viewOnly = false;
	private boolean locked = false;
	
	private Button okButton = null;
	private Button cancelButton = null;
	private Button helpButton = null;	
	private Button viewCopyButton = null;
	private Button checkOutButton = null;
	private Button browseButton = null;
	private Button systemDefaultButton = null;
	private Button useAppButton = null;
	private Text appPathText = null;
	private Text argsText = null;
	
	/**
	 * Filled from options in initSelections. When Use application is chosen, validateAppPath
	 * replaces them with the trimmed text boxes, and appPath may gain surrounding quotes there.
	 */
	private String appPath = null;
	/**
	 * targetPath is the view-copy location and workingPath the check-out location. Both are set
	 * while OK is handled and may be wrapped in quotes before launching.
	 */
	private String targetPath = null;
	private String workingPath = null;
	private String repoPath = null;
	private String arguments = null;
	private long itemId = 0;
	/**
	 * Holds just the one file name, in the list form that checkOutFiles is given.
	 */
	private StringList addedFiles = new StringList();
	
	/**
	 * One Option instance, read in initSelections and saved on OK.
	 */
	private Option options = new Option();
	
	public ViewEditDialog(Shell parentShell, String parentPath, String fileName, long version, boolean viewOnly, boolean locked){
		super(parentShell);
		
		this.parentPath = parentPath;
		this.fileName = fileName;
		this.version = version;
		this.viewOnly = viewOnly;
		this.locked = locked;
		addedFiles.add(this.fileName);
		
		// For example, parentPath "$/" with file "a.txt" gives "$/a.txt", while parentPath "$/src"
		// gives "$/src/a.txt", so the root never gets a doubled slash.
		if (parentPath.compareToIgnoreCase("$/") == 0) {
			repoPath = new StringBuffer(parentPath).append(fileName).toString();
		} else {
			repoPath = new StringBuffer(parentPath).append("/").append(fileName).toString();
		}
		
		// Starts as CANCEL, so closing the window any other way reports cancel; only the OK
		// handler changes it.
		setReturnCode(CANCEL);		
	}
	
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		
		// viewOnly picks both the icon key and the title prefix.
		if (viewOnly == true)
		{
			shell.setImage(ExplorerUtils.getImageRegistry().get("View"));
			shell.setText(new StringBuffer("View ").append(repoPath).toString());		
		} else {
			shell.setImage(ExplorerUtils.getImageRegistry().get("Edit"));
			shell.setText(new StringBuffer("Edit ").append(repoPath).toString());
		}
    }	
	
	protected Control createContents(Composite parent) {
		
		// Uses two columns. The radio group sits in column 1 beside the OK, Cancel and Help
		// column, and the application group below spans both.
		ExplorerUtils.applyGridLayout(parent, 2);
		
		Group radioGroup = new Group(parent, SWT.NONE);
		radioGroup.setText("Do you want to");
		ExplorerUtils.applyGridLayout(radioGroup, 1);
		GridData gdGroup = new GridData(GridData.HORIZONTAL_ALIGN_FILL);		
		gdGroup.horizontalSpan = 1;		
		radioGroup.setLayoutData(gdGroup);
		
		viewCopyButton = new Button(radioGroup, SWT.RADIO);
		viewCopyButton.setText(new StringBuffer("&View ").append(ProductInfo.fullProductName).append("'s copy of this file").toString());

		checkOutButton = new Button(radioGroup, SWT.RADIO);
		checkOutButton.setText("&Check out this file and edit it in your working folder");

		Composite compositeButtons = new Composite(parent, 0);
		GridLayout gl = new GridLayout();
		gl.numColumns = 1;
		compositeButtons.setLayout(gl);
		GridData gdButtons = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
		gdButtons.horizontalSpan = 1;
		compositeButtons.setLayoutData(gdButtons);
		
		okButton = new Button(compositeButtons, SWT.PUSH);
		okButton.setText("OK");
		GridData gdOkButton = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		okButton.setLayoutData(gdOkButton);
		getShell().setDefaultButton(okButton);
		
		cancelButton = new Button(compositeButtons, SWT.PUSH);
		cancelButton.setText("  Cancel  ");
		GridData gdCancelButton = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		cancelButton.setLayoutData(gdCancelButton);
		
		helpButton = new Button(compositeButtons, SWT.PUSH);
		helpButton.setText("&Help");
		
		GridData gdHelpButton = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gdHelpButton.horizontalSpan = 1;
		helpButton.setLayoutData(gdHelpButton);
		
		Group appGroup = new Group(parent, SWT.NONE);
		appGroup.setText("Select an external editor application");
		
		// Uses three columns. The default radio spans the first row; the next row holds Use
		// application, the path box and Browse; the last holds the Arguments label, its text and a
		// blank cell.
		ExplorerUtils.applyGridLayoutEqualWidth(appGroup, 3, false);
		GridData gdGroup1 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gdGroup1.horizontalSpan = 2;
		appGroup.setLayoutData(gdGroup1);
		
		systemDefaultButton = new Button(appGroup, SWT.RADIO);
		systemDefaultButton.setText("Use the system &default application for this file type");
		GridData gdRadioButton = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gdRadioButton.horizontalSpan = 3;
		systemDefaultButton.setLayoutData(gdRadioButton);
		
		useAppButton = new Button(appGroup, SWT.RADIO);
		useAppButton.setText("Use &application");
		GridData gdAppButton = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		useAppButton.setLayoutData(gdAppButton);
		
		appPathText = new Text(appGroup, SWT.BORDER);
		GridData gdAppPathText = new GridData();
		gdAppPathText.grabExcessHorizontalSpace = true;
		gdAppPathText.horizontalAlignment = GridData.FILL;
		gdAppPathText.widthHint = 250;
		appPathText.setLayoutData(gdAppPathText);
		
		browseButton = new Button(appGroup, SWT.PUSH);
		browseButton.setText("&Browse...");
		
		Label argsLabel = new Label(appGroup, SWT.NONE);
		argsLabel.setText("Arguments:");
		
		argsText = new Text(appGroup, SWT.BORDER);
		GridData gdArgsText = new GridData();
		gdArgsText.grabExcessHorizontalSpace = true;
		gdArgsText.horizontalAlignment = GridData.FILL;
		gdArgsText.widthHint = 250;
		argsText.setLayoutData(gdArgsText);
		
		// Fills the third cell of the arguments row.
		@SuppressWarnings("unused")
        Label blankLabel = new Label(appGroup, SWT.NONE); 
		
		// Must follow widget creation because both steps use the fields just assigned.
		initSelections();
		registerListeners();

		return parent;
	}
	
	private void initSelections() {
		
		if (viewOnly == true)
		{
			viewCopyButton.setSelection(true);
		}
		if (viewOnly == false) {
			checkOutButton.setSelection(true);
		}
		// A locked file forces the view-copy radio on and disables check-out, whatever viewOnly
		// says.
		if (locked) {
			viewCopyButton.setSelection(true);
			checkOutButton.setEnabled(false);
		}
		
		appPath = options.getViewEditFileTool().trim();
		arguments = options.getViewAndEditArguments().trim();
		
		// A non-empty saved tool path preselects Use application with editable fields. Otherwise
		// the system default is chosen, both fields are made read-only and Browse is disabled,
		// though the saved arguments are still shown.
		if (appPath.compareToIgnoreCase("") != 0) {
			useAppButton.setSelection(true);
			appPathText.setText(appPath);
			argsText.setText(arguments);
			ExplorerUtils.setTextEditable(appPathText, true);
			ExplorerUtils.setTextEditable(argsText, true);
			browseButton.setEnabled(true);
		} else {
			systemDefaultButton.setSelection(true);
			ExplorerUtils.setTextEditable(appPathText, false);
			ExplorerUtils.setTextEditable(argsText, false);
			argsText.setText(arguments);
			browseButton.setEnabled(false);
		}
				
	}
	
	private void registerListeners() {
		
		okButton.addSelectionListener(this);
		cancelButton.addSelectionListener(this);
		helpButton.addSelectionListener(this);
		viewCopyButton.addSelectionListener(this);
		checkOutButton.addSelectionListener(this);
		browseButton.addSelectionListener(this);
		systemDefaultButton.addSelectionListener(this);
		useAppButton.addSelectionListener(this);
	}

	public void widgetSelected(SelectionEvent evt) {

		// The two application radios only toggle editability; their values are read later, in
		// validateAppPath.
		if (evt.getSource() == systemDefaultButton){
			ExplorerUtils.setTextEditable(appPathText, false);
			ExplorerUtils.setTextEditable(argsText, false);
			browseButton.setEnabled(false);
		}
		
		if (evt.getSource() == useAppButton) {
			ExplorerUtils.setTextEditable(appPathText, true);
			ExplorerUtils.setTextEditable(argsText, true);
			browseButton.setEnabled(true);	
		}
		
		if (evt.getSource() == browseButton) {
			FileDialog openDlg = new FileDialog(this.getShell(), SWT.OPEN);
			openDlg.open();
			// When the filter path is empty the text box is left unchanged. Otherwise the path is
			// joined with a backslash, so "C:\Tools" and "ed.exe" give "C:\Tools\ed.exe".
			if (openDlg.getFilterPath().compareToIgnoreCase("") != 0) {
				String appFile = new StringBuffer(openDlg.getFilterPath())
				.append("\\")
				.append(openDlg.getFileName())
				.toString();
				
				appPathText.setText(appFile);					
			}
		}
		
		if (evt.getSource() == okButton) {
			
			// The return code is set and options are saved before validateAppPath runs; a failed
			// validation returns with the dialog still open.
			setReturnCode(OK);
			
			options.save();
			
			String localPath = "";
			if (validateAppPath() == false) {
				return;
			}
										
			// Only a view copy goes to the temp folder. For check-out, localPath stays empty and
			// targetPath is not used.
			if (viewCopyButton.getSelection() == true) {
				localPath = Explorer.getInstance().getTempFolder();
			}
			
			// Adds a separator only when one is missing. With File.separator "\", both "C:\Temp"
			// and "C:\Temp\" with "a.txt" give "C:\Temp\a.txt".
			targetPath = new StringBuffer(localPath)
			.append(localPath.endsWith(File.separator) ? "" : File.separator)
			.append(fileName)
			.toString();
			
			workingPath = "";
			/* View copy with system default */			
			if (viewCopyButton.getSelection() == true 
					&& systemDefaultButton.getSelection() == true) {
				
				// prepareFile disposes the shell, so no widget may be read after this call; each
				// branch condition is evaluated before it.
				if (prepareFile(true) == false) {
					return;
				}
				markReadOnly(targetPath);
				launchFile(targetPath);
				return;
			}
			
			/* Check out with system default */
			if (checkOutButton.getSelection() == true 
					&& systemDefaultButton.getSelection() == true) {
				
				if (prepareFile(false) == false) {
					return;
				}
				
				// The working folder is shown only when the launch succeeds.
				if (launchFile(workingPath)) {
					ExplorerUtils.showDirectory(parentPath);
				}				
				return;
			}
			
			/* View copy with specified application */
			if (viewCopyButton.getSelection() == true 
					&& useAppButton.getSelection() == true) {
				
				if (prepareFile(true) == false) {
					return;
				}
				
				markReadOnly(targetPath);
				
				if ((new File(targetPath)).exists() == false) {
					ExplorerUtils.showMessage(Explorer.getInstance().getShell(), 
							new StringBuffer("File \"")
		                    .append(targetPath)
		                    .append("\" does not exist.")
		                    .toString(), 2);
					return;
				}
				
				// A path with a space is wrapped in double quotes before it goes into the command,
				// so C:\Temp\a b.txt becomes "C:\Temp\a b.txt".
				if (targetPath.indexOf(" ") != -1) {
					targetPath = new StringBuffer("\"")
					.append(targetPath)
					.append("\"")
					.toString();
				}
				
				// An empty path can reach here when Use application is chosen with a blank box,
				// because validateAppPath lets a non-absolute path through; the system default
				// program is then used.
				if (appPath.compareToIgnoreCase("") == 0) {
					launchFile(targetPath);					
					
				} else {
					
					String args = targetPath;
					/* Parse and generate arguments. */
					if (arguments.compareToIgnoreCase("") != 0) {
						// Only the first %FILE% is replaced, and 6 is its length. For example,
						// arguments "-r %FILE% -n" with target "x.txt" give "-r x.txt -n"; without
						// the marker, "-r" gives "-r x.txt".
						int fileIndex = arguments.indexOf("%FILE%");
						if (fileIndex != -1) {
							args = new StringBuffer(arguments.substring(0, fileIndex))
							.append(targetPath)
							.append(arguments.substring(fileIndex + 6))
							.toString();
						} else {
							args = new StringBuffer(arguments)
							.append(" ")
							.append(targetPath)
							.toString();
						}												
					}
					
					try {
						Runtime.getRuntime().exec(new StringBuffer(appPath)
				        .append(" ")
				        .append(args)
				        .toString());
						
					} catch (IOException e) {
						
						// The path is quoted for the error message unless validateAppPath already
						// quoted it.
						if (appPath.startsWith("\"") == false) {
							appPath = new StringBuffer("\"")
							.append(appPath)
							.append("\"")
							.toString();
						}
						ExplorerUtils.showMessage(Explorer.getInstance().getShell(), 
								"Failed to open this file with the specified application " + appPath + ".", 1);
						return;
					}
				}
				return;
			}
			
			/* Check out with specified application */
			if (checkOutButton.getSelection() == true 
					&& useAppButton.getSelection() == true) {			
				
				if (prepareFile(false) == false) {
					return;
				}
				
				// The checked-out file is left writable, since only view copies pass through
				// markReadOnly.
				if ((new File(workingPath)).exists() == false) {				
					ExplorerUtils.showMessage(Explorer.getInstance().getShell(), 
							new StringBuffer("File \"")
		                    .append(workingPath)
		                    .append("\" does not exist.")
		                    .toString(), 2);
					return;
				}
				
				if (workingPath.indexOf(" ") != -1) {
					workingPath = new StringBuffer("\"")
					.append(workingPath)
					.append("\"")
					.toString();
				}
				
				if (appPath.compareToIgnoreCase("") == 0) {
					
					// A failed default launch returns before the working folder is shown.
					if (launchFile(workingPath) == false) {
						return;
					}
					
				} else {
					
					String args = workingPath;
					
					/* Parse and generate arguments. */
					if (arguments.compareToIgnoreCase("") != 0) {
						// This is the same %FILE% substitution as the view-copy branch, with
						// workingPath as the file.
						int fileIndex = arguments.indexOf("%FILE%");

						if (fileIndex != -1) {
							args = new StringBuffer(arguments.substring(0, fileIndex))
							.append(workingPath)
							.append(arguments.substring(fileIndex + 6))
							.toString();
						} else {
							args = new StringBuffer(arguments)
							.append(" ")
							.append(workingPath)
							.toString();
						}						
					}				
					
					try { 
						Runtime.getRuntime().exec(new StringBuffer(appPath)
				        .append(" ")
				        .append(args)
				        .toString());

					} catch (IOException e) {
						
						if (appPath.startsWith("\"") == false) {
							appPath = new StringBuffer("\"")
							.append(appPath)
							.append("\"")
							.toString();
						}
						ExplorerUtils.showMessage(Explorer.getInstance().getShell(), 
								"Failed to open this file with the specified application " + appPath + ".", 1);
						return;
					}
				}
				
				// Reached after a successful launch or an exec that threw no IOException.
				ExplorerUtils.showDirectory(parentPath);
				return;
			}			
		} 
		
		if (evt.getSource() == cancelButton) {
			setReturnCode(CANCEL);
			close();
		}
		
		if (evt.getSource() == helpButton) {
			ExplorerUtils.openDialogBoxHelp(getShell(), "View or Edit.htm");
		}
	}
	
	public boolean launchFile(String pathName) {

		// Program.launch returns false when no program opens the path. The warning then asks for
		// an application, and the false result lets the check-out branches skip showing the
		// folder.
		if (Program.launch(pathName) == false) {
			ExplorerUtils
			.showMessage(Explorer.getInstance().getShell(), "Failed to open"
					+ " the file with system default application."
					+ " Please specify a application.", SWT.ICON_WARNING);
			return false;
		}
		return true;
	}
	
	/**
	 * Only checks anything when Use application is selected. An absolute path must exist, and an
	 * existing one that contains a space gets double quotes. A relative or empty path passes
	 * unchecked and is used as typed.
	 */
	private boolean validateAppPath(){
		
		if (useAppButton.getSelection() == true)
		{
			appPath = appPathText.getText().trim();
			arguments = argsText.getText().trim();

			File app = new File(appPath);
			if (app.isAbsolute() == true) {
				if (app.exists() == false) {
					ExplorerUtils.showMessage(this.getShell(), 
						new StringBuffer("Application \"")
		                .append(appPath)
		                .append("\" does not exist.")
		                .toString(), 2);
					return false;
				} else {
					if (appPath.indexOf(" ") != -1) {
						appPath = new StringBuffer("\"")
						.append(appPath)
						.append("\"")
						.toString();
					}					
				}
			}
					
		}
		
		return true;
	}
	
	private void markReadOnly(String pathName) {
		// Acts only when the read-only-not-checked-out option is on and the file is still
		// writable.
		File target = new File(pathName);
		if (options.isReadOnlyNotCheckedOut() && target.canWrite()) {
			target.setReadOnly();
		}
	}

	public void widgetDefaultSelected(SelectionEvent arg0) {

	}
	
	/**
	 * Disposes this dialog first, so the dialog is gone even when preparing fails. For a view
	 * copy, a version of 0 uses getLatestFileTo and a positive version uses getFileTo with the item
	 * id. A negative version returns false.
	 */
	private boolean prepareFile(boolean viewCopyFlag) {
		
		getShell().dispose();
		boolean success = false;
		
		/* If it is view a copy. */
		if (viewCopyFlag) {
            if (version == 0) {
                success = TransferOperations.getLatestFileTo(Explorer.getInstance().getShell(), repoPath, targetPath);
            } else if (version > 0) {
                success = TransferOperations.getFileTo(Explorer.getInstance().getShell(), repoPath, itemId, targetPath, version);
            }
			return success;
		}
					
		// A file already checked out by this user is not checked out again. Its recorded checkout
		// directory is used, or the working folder of parentPath when that is empty, and the
		// latest version is fetched only if the file is missing there.
		if (isCheckedOutByMe()) {
			String workingDirectory = Explorer.getInstance().getSessionState().getDirectoryCache().getFileInfo(repoPath).m_strCheckoutDir;
			if (workingDirectory.compareToIgnoreCase("") == 0) {
				workingDirectory = Explorer.getInstance().getSessionState().getDirectoryCache().getWorkingFolder(parentPath);
			}
			workingPath = new StringBuffer(workingDirectory)
			.append(workingDirectory.endsWith(File.separator) ? "" : File.separator)
			.append(fileName)
			.toString();
			if ((new File(workingPath)).exists() == false) {
				success = TransferOperations.getLatestFileTo(Explorer.getInstance().getShell(), repoPath, workingPath);
			} else {
				success = true;
			}				
			return success;
		}
		
		// Otherwise the single file is checked out, and the checkout directory is read back from
		// the directory cache afterwards.
		success = MoveOperations.checkOutFiles(Explorer.getInstance().getShell(), parentPath, addedFiles);
		if (success) {
			String workingDirectory = Explorer.getInstance().getSessionState().getDirectoryCache().getFileInfo(repoPath).m_strCheckoutDir;
			workingPath = new StringBuffer(workingDirectory)
			.append(workingDirectory.endsWith(File.separator) ? "" : File.separator)
			.append(fileName)
			.toString();
		}
		return success;
	}
	
	/**
	 * Reads status and owner through getFileInfo. A status of 3 or more counts as checked out, and
	 * the owner is then compared, ignoring case, with the trimmed value from getUserPassword.
	 */
	private boolean isCheckedOutByMe() {
		int state = Explorer.getInstance().getSessionState().getDirectoryCache().getFileInfo(repoPath).m_enumFileStatus;		
		String owner = Explorer.getInstance().getSessionState().getDirectoryCache().getFileInfo(repoPath).m_strUser;
		String userName = "";
		if (state >= 3) {
			userName = Explorer.getInstance().getUserPassword().trim();
			/* The owner field holds a comma separated list when several users checked the file out. */
			if (owner.indexOf(',') == -1) {
				if (owner.compareToIgnoreCase(userName) == 0) {
					return true;
				} else {
					return false;
				}
			} else {				
				// For example, owner "userA,userB" and user "USERB" match on the second token.
				StringList tokens = ExplorerUtils.splitCommaList(owner);
				for (int i = 0; i < tokens.size(); i ++) {
					if (((String)tokens.get(i)).compareToIgnoreCase(userName) == 0) {
						return true;
					}
				}
				return false;
			}
		}
		return false;
	}

	/**
	 * Callers set this before OK; a view copy of a positive version otherwise fetches item id 0.
	 */
	public void setItemId(long itemId) {
		this.itemId = itemId;
	}
}
