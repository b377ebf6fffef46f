/*
 * Shows a table of login records sorted newest first, with an optional "don't show again"
 * checkbox. The caller passes the records in, and populateTable copies them into a LoginLogSorter
 * and sorts them with it. Each NoteItem becomes one row: date, client type decoded from priority,
 * title, text, and a status taken from pinned. Closing saves the checkbox choice to Option, but
 * only when the checkbox was offered.
 */
package com.talreren.sourcehero.dialogs;

import com.talreren.sourcehero.Option;
import com.talreren.sourcehero.common.operate.NoteItem;
import com.talreren.sourcehero.common.operate.NoteItemList;
import com.talreren.sourcehero.util.DateUtil;
import com.talreren.sourcehero.util.ExplorerUtils;

import java.util.Collections;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class LoginLogDialog extends Dialog implements SelectionListener
{
    private Table loginTable = null;
    private Button dontShowAgain = null;
    private Button closeButton = null;
    private Button helpButton = null;
    /**
     * The empty list is replaced by the constructor argument, so a null argument leaves this field
     * null.
     */
    private NoteItemList loginLogs = new NoteItemList();
    private Option option = new Option();
    /**
     * When false the checkbox is hidden, and its state is never written to Option on close.
     */
    private boolean showDontShowOption = false;

   
   
    public LoginLogDialog(Shell parent, boolean showDontShowOption, NoteItemList loginLogs) 
    {
      super(parent);
      this.loginLogs = loginLogs;
      this.showDontShowOption = showDontShowOption;
    }
    
    protected void configureShell(Shell newShell) 
    {
      super.configureShell(newShell);
      newShell.setText("Login Log");
    }

    protected Control createContents(Composite parent) 
    {
      // Three columns: the table spans all three, the checkbox takes the first, and the button row
      // spans the last two.
      ExplorerUtils.applyGridLayout(parent, 3);
      
      loginTable = new Table(parent, SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
      GridData tableGridData = new GridData(GridData.FILL_BOTH);
      tableGridData.horizontalSpan = 3;
      tableGridData.heightHint = 150; 
      tableGridData.widthHint = 550;
      loginTable.setLayoutData(tableGridData);
      TableColumn col1 = new TableColumn(loginTable, SWT.LEFT);
      col1.setText("Login Time");
      col1.setWidth(130);
      TableColumn col2 = new TableColumn(loginTable, SWT.LEFT);
      col2.setText("Client Type");
      col2.setWidth(120);
      TableColumn col3 = new TableColumn(loginTable, SWT.LEFT);
      col3.setText("From IP");
      col3.setWidth(100);
      TableColumn col4 = new TableColumn(loginTable, SWT.LEFT);
      col4.setText("DNS");
      col4.setWidth(100);
      TableColumn col5 = new TableColumn(loginTable, SWT.LEFT);
      col5.setText("Status");
      col5.setWidth(80);
      
      loginTable.setHeaderVisible(true);

      // The checkbox is always created so the grid keeps its cell; populateTable hides it when not
      // wanted.
      dontShowAgain = new Button(parent, SWT.CHECK);
      dontShowAgain.setText("&Don't show this dialog next time");
      dontShowAgain.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
      
      Composite rightButtonsArea = new Composite(parent, SWT.NONE);
      GridData gridData = new GridData();
      gridData.horizontalAlignment = GridData.END;
      gridData.horizontalSpan = 2;
      rightButtonsArea.setLayoutData(gridData);
      RowLayout layout = new RowLayout();
      layout.spacing = 5;
      layout.pack = false;
      rightButtonsArea.setLayout(layout);
    
      closeButton = new Button(rightButtonsArea, SWT.NONE);
      closeButton.setText("  Close  ");
      this.getShell().setDefaultButton(closeButton);

      helpButton = new Button(rightButtonsArea, SWT.NONE);
      helpButton.setText("&Help");
       
      populateTable();
      addListeners();

      return parent;    
    }

    private void populateTable()
    {
      if (!showDontShowOption) // Hide the "Don't show this dialog" checkbox
        dontShowAgain.setVisible(false);

      // The sorter is both the list being sorted and its own comparator, which is why it is passed
      // twice to Collections.sort.
      LoginLogSorter sortList = new LoginLogSorter(this);

      for(int i = 0; i < loginLogs.size(); i++)
      {
        Object loginLog = loginLogs.get(i);
        sortList.add(loginLog);
      }
      Collections.sort(sortList, sortList);
      
      for(int i = 0; i < sortList.size(); i++)
      {
        NoteItem sortedLoginLog = (NoteItem) sortList.get(i);
        
        // Rows are inserted at index i in sorted order, so the top row is the most recent login.
        TableItem item = new TableItem(loginTable, SWT.NONE, i);
        item.setText(0, DateUtil.formatDate(sortedLoginLog.date));
        
        String cltType = "";
        // Priority codes 0 to 9 map to client names; any other value falls back to the same text
        // as code 0.
        switch (sortedLoginLog.priority)
        {
          case 0 :
            cltType = "Windows GUI Client";
            break;
          case 1 :
            cltType = "Java GUI Client";
            break;
          case 2 :
            cltType = "Visual Studio IDE";
            break;
          case 3 :
            cltType = "Macromedia Plugin";
            break;
          case 4 :
            cltType = "Eclipse Plugin";
            break;            
          case 5 :
            cltType = "Windows Command Line";
            break;
          case 6 :
            cltType = "Java Command Line";
            break;            
          case 7 :
            cltType = "COM SDK";
            break;
          case 8 :
            cltType = "Java SDK";
            break;            
          case 9 :
            cltType = "Server Manager";
            break;
          default :
            cltType = "Windows GUI Client";
            break;
        }
        item.setText(1, cltType);
        // The title field fills the "From IP" column and the text field fills the "DNS" column.
        item.setText(2, sortedLoginLog.title);
        item.setText(3, sortedLoginLog.text);
        if (sortedLoginLog.pinned) // Log result is used by pinned field in the NoteItem class
          item.setText(4, "Successful");
        else
          item.setText(4, "Failed");
      }
    }
   
    private void addListeners() 
    {
      closeButton.addSelectionListener(this);
      helpButton.addSelectionListener(this);
    }
    
    public void widgetSelected(SelectionEvent e) 
    {
      if(e.getSource() == closeButton) 
      {
        if (showDontShowOption)  // Save the option setting when the dialog is closed
        {
          // Stored as the inverse of the checkbox: ticking "Don't show" saves false for showing
          // the log at login.
          option.setShowLoginLogWhenLogin(!dontShowAgain.getSelection());
          option.save();
        }
  
        // No return code is set before closing, so callers cannot tell Close apart from other ways
        // of dismissing the dialog.
        close();
      }
    
      if(e.getSource() == helpButton) 
      {
        ExplorerUtils.openDialogBoxHelp(getShell(), "Login Log.htm");
      }            
    }
 
    public void widgetDefaultSelected(SelectionEvent e) 
    {
      // Do nothing
    }  
  
}
