/*
 * Lets the user list, add, delete, rename and edit the profiles held by a Profiles store.
 * createContents builds a multi-select list beside a column of buttons, and refreshProfiles fills
 * the list from the store. Each action button calls the store and then calls refreshProfiles again
 * to reload, re-sort and reselect, so the list always mirrors the store after a change. The
 * enabled state of rename, edit and delete follows how many entries are selected. The same
 * profileContext holder is passed to every store call.
 */
package com.talreren.sourcehero.dialogs;

import com.talreren.sourcehero.common.StringArray;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

import com.talreren.sourcehero.Profiles;
import com.talreren.sourcehero.common.CProfiles;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.define.ProductInfo;
import com.talreren.sourcehero.util.ExplorerUtils;

public class ProfileManagerDialog extends Dialog implements SelectionListener
{
	private List profileList = null;
	
	private Button addButton = null;
	private Button renameButton = null;
	private Button deleteButton = null;
	private Button editButton = null;
	private Button closeButton = null;
	private Button helpButton = null;
	
	private Profiles profileStore = null;
	/**
	 * This is replaced with a fresh copy of the store's names on every refresh, so the lists
	 * handed to the add and rename dialogs reflect the store after the last change.
	 */
	private StringList profileNames = new StringList();
	/**
	 * This one holder is passed to every store call (add, delete, rename, edit, lookup); the
	 * dialog itself never reads it.
	 */
	private ValueHolder profileContext = new ValueHolder();
	
	protected ProfileManagerDialog(Shell shell,Profiles store,StringList names)
	{
		super(shell);
		profileStore = store;
		profileNames = names;
	}	
	
	protected void configureShell(Shell parent)
	{
		super.configureShell(parent);
		parent.setText("Profile Manager");
	}	
	
	protected Control createContents(Composite parent)
	{		
		ExplorerUtils.applyGridLayout(parent,2);
		
		Label label = new Label(parent,SWT.NONE);
		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.horizontalSpan = 2;
		label.setLayoutData(gridData);
		label.setText("&Profiles:");
				
		// SWT.MULTI allows several profiles to be selected at once; delete acts on all of them,
		// while rename and edit work on a single one.
		profileList = new List(parent,SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
		gridData = new GridData(GridData.FILL_BOTH);
		gridData.widthHint = 250;
		gridData.heightHint = 300;
		// Spanning six rows keeps the list in the first column beside the six buttons stacked in
		// the second column.
		gridData.verticalSpan = 6;
		profileList.setLayoutData(gridData);
		
		closeButton = new Button(parent,SWT.NONE);
		closeButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_BEGINNING));
		closeButton.setText("Close");
		getShell().setDefaultButton(closeButton);
		
		addButton = new Button(parent,SWT.NONE);
		addButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_BEGINNING));
		addButton.setText("&Add...");
		
		deleteButton = new Button(parent,SWT.NONE);
		deleteButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_BEGINNING));
		deleteButton.setText(" &Delete ");
		
		renameButton = new Button(parent,SWT.NONE);
		renameButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_BEGINNING));
		renameButton.setText("&Rename...");
		
		editButton = new Button(parent,SWT.NONE);
		editButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_BEGINNING));
		editButton.setText("&Edit...");
		
		helpButton = new Button(parent,SWT.NONE);
		helpButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_BEGINNING));
		helpButton.setText("&Help");
		
		// Fills the list and sets the initial enabled state of rename, edit and delete; the empty
		// name selects the first entry.
		refreshProfiles("");
		addListeners();
		return parent;
	}
	
	// List of names that also serves as its own case-insensitive comparator
	private class SortedNameList extends ArrayList implements Comparator
	{
		/**
		 * Orders names with compareToIgnoreCase, so "alpha" sorts before "Beta". A null operand
		 * trips the assertion when assertions are enabled; otherwise it compares as less.
		 */
		public int compare(Object firstObj,Object secondObj)
		{
			if((firstObj == null) || (secondObj == null))
			{
				assert(false);
				return (-1);
			}
			else
			{
				return ((String)firstObj).compareToIgnoreCase((String)secondObj);
			}
		}				
	}
	
	private void refreshProfiles(String selectedName)
	{			
		profileList.removeAll();
		// Rebuilding from the store instead of patching the old list keeps it in step after each
		// add, delete or rename.
		profileNames = new StringList();
		profileNames.addAll(profileStore.getAllProfilesName());
		
		SortedNameList sortedList = new SortedNameList();
		
		for(int i=0;i<profileNames.size();i++)
			sortedList.add(profileNames.get(i));
		
		// The list is passed as both the collection and the comparator, so sorting uses the
		// case-insensitive compare above.
		Collections.sort(sortedList,sortedList);
		
		for(int i=0;i<sortedList.size();i++)
		{
			// The "No Profile" entry, matched ignoring case, stays in profileNames but is never
			// shown, so it cannot be selected for rename, edit or delete here.
			if(((String)sortedList.get(i)).compareToIgnoreCase("No Profile") == 0)
				continue;
				
			profileList.add((String)sortedList.get(i));			
		}				
		
		if(profileList.getItemCount() == 0)
		{
			renameButton.setEnabled(false);
			editButton.setEnabled(false);
			deleteButton.setEnabled(false);
		}
		else
		{
			if(selectedName.compareToIgnoreCase("") == 0)
				profileList.select(0);
			else
			{
				String[] str = new String[1];
				str[0] = selectedName;				
				// A one-element array selects the item equal to the given name, such as a newly
				// added or renamed profile.
				profileList.setSelection(str);				
			}				
			
			renameButton.setEnabled(true);
			editButton.setEnabled(true);
			deleteButton.setEnabled(true);
		}
	}
	
	private void addListeners()
	{
		profileList.addSelectionListener(this);
		addButton.addSelectionListener(this);
		deleteButton.addSelectionListener(this);
		renameButton.addSelectionListener(this);
		editButton.addSelectionListener(this);
		closeButton.addSelectionListener(this);
		helpButton.addSelectionListener(this);
	}
	
	public void widgetSelected(SelectionEvent arg0)
	{					
		if(arg0.getSource() == profileList)
		{
			if(profileList.getSelectionCount() > 1)
			{
				renameButton.setEnabled(false);
				editButton.setEnabled(false);
			}
			else
			{
				renameButton.setEnabled(true);
				editButton.setEnabled(true);
			}				
		}
		
		if(arg0.getSource() == addButton)
		{
			AddProfileDialog dlg = new AddProfileDialog(this.getShell(),profileNames);			
			// Only the name is set on the new profile before the store adds it; the list then
			// reloads with that name selected.
			if(dlg.open() == Window.OK)
			{
				String name = dlg.getName();
				
				CProfiles profile = new CProfiles();
				profile.m_strProfileName = name;
				profileStore.addProfile(profile,profileContext);
				
				refreshProfiles(name);
			}						
		}
		
		if(arg0.getSource() == deleteButton)
		{			
			StringList names = new StringList();
			
			// index holds one entry per selected item, so with items 0 and 2 selected the loop
			// collects both names.
			int[] index = profileList.getSelectionIndices();
			for(int i=0;i<profileList.getSelectionCount();i++)
			{
				names.add(profileList.getItem(index[i]));
			}
			
			MessageBox box = new MessageBox(this.getShell(),SWT.YES | SWT.NO | SWT.ICON_QUESTION);
			box.setText(ProductInfo.fullProductName);
			box.setMessage("Delete all specified items?");
			// Nothing is removed unless the user answers Yes; afterwards the first remaining
			// profile is selected.
			if(box.open() == SWT.YES)
			{
				StringArray namesToDelete = new StringArray();
				namesToDelete.addAll(names);
				profileStore.deleteProfiles(namesToDelete,profileContext);
				refreshProfiles("");
			}							
		}
		
		if(arg0.getSource() == renameButton)
		{
			// getSelectionIndex gives the first selected item; the list handler disables rename
			// whenever several items are selected.
			String oldName = profileList.getItem(profileList.getSelectionIndex());
			RenameProfileDialog dlg = new RenameProfileDialog(this.getShell(),oldName,profileNames);
			if(dlg.open() == Window.OK)
			{
				String newName = dlg.getNewName();
				profileStore.renameProfile(oldName,newName,profileContext);
				refreshProfiles(newName);
			}					
		}
		
		if(arg0.getSource() == editButton)
		{
			String name = profileList.getItem(profileList.getSelectionIndex());					
			CProfiles profile = new CProfiles();
			// The store fills the fresh object for the chosen name. It is then passed to
			// LoginDialog2 and, on OK, handed back to editProfile.
			profileStore.getProfileInfo(name,profile,profileContext);
			
			LoginDialog2 dlg = new LoginDialog2(this.getShell(),true,profile);
			if(dlg.open() == Window.OK)
			{				
				profileStore.editProfile(profile,profileContext);
				refreshProfiles(name);
			}										
		}		
		
		// This check runs after the earlier one for the same source and decides the final state:
		// one selection enables rename, edit and delete, several leave only delete enabled, and
		// none disables all three.
		if(arg0.getSource() == profileList)
		{
			if(profileList.getSelectionCount() > 0)
			{				
				if(profileList.getSelectionCount() == 1)
				{
					renameButton.setEnabled(true);
					editButton.setEnabled(true);
					deleteButton.setEnabled(true);
				}
				else
				{
					renameButton.setEnabled(false);
					editButton.setEnabled(false);
					deleteButton.setEnabled(true);
				}											
			}
			else
			{
				renameButton.setEnabled(false);
				editButton.setEnabled(false);
				deleteButton.setEnabled(false);
			}
		}		
		
		
		// Close is also the shell's default button, so pressing Enter closes the dialog.
		if(arg0.getSource() == closeButton)
		{
			close();
		}
		
		if(arg0.getSource() == helpButton)
		{
			ExplorerUtils.openDialogBoxHelp(getShell(),"Profile Manager.htm");
		}						
	}
	
	public void widgetDefaultSelected(SelectionEvent arg0){}
}
