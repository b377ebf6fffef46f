/*
 * Modal JFace dialog that collects filters for a history query: an optional date range and a user
 * name. Two radio buttons choose between no date filter and an explicit range typed as MM/dd/yyyy.
 * Mouse and selection listeners keep the two date boxes enabled only while the range option is
 * selected. On OK, okPressed turns the choice into a pair of Calendar bounds and a trimmed user
 * name, which the caller reads through the getters after the dialog closes; if a typed date fails
 * to parse, a warning appears and the dialog stays open.
 */
package com.talreren.sawsplugin.ui.dialog;

import com.talreren.sawsplugin.ui.UIUtils;
import com.talreren.sourcehero.define.ProductInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class DialogHistoryOptions extends Dialog implements MouseListener
{
	private Label labelUser;
	
	private Button m_btnDoNotFilterByDate;	//	date range button
	private Button m_btnIncludeRange;	//	time range button
	
	private Text m_txtUser;	//  user name text box
	private Text m_txtTimeRangeFrom;	//	date from text box
	private Text m_txtTimeRangeTo;	//	date to text box
	
	/**
	 * These three stay null until OK succeeds, so after a cancelled dialog the getters return
	 * null.
	 */
	private String m_strUser;
	private Calendar m_calDateFrom;
	private Calendar m_calDateTo;
	
	public DialogHistoryOptions(Shell shellParent)
	{
		super(shellParent);
		setShellStyle(SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
	}

	protected void configureShell(Shell shellParent)
	{
		super.configureShell(shellParent);
		//dialog's title;
		shellParent.setText("History Options");
	}
	
	protected Control createDialogArea(Composite parent)
	{
		Composite composite = (Composite)super.createDialogArea(parent);
		GridLayout layoutComp = (GridLayout)composite.getLayout();
		layoutComp.numColumns = 2;
		layoutComp.marginHeight = 10;
		layoutComp.marginWidth = 10;
		composite.setLayout(layoutComp);
		
		//Group Row 1, Span 2 
		GridData data = new GridData(GridData.FILL_BOTH);
		data.horizontalSpan = 2;
		Group groupInfo = new Group(composite, SWT.NONE);
		groupInfo.setText("Date range");
		groupInfo.setLayoutData(data);
		GridLayout layoutGroup = new GridLayout();
		layoutGroup.numColumns = 3;
		groupInfo.setLayout(layoutGroup);
		
		//	Constraint Row 1
		m_btnDoNotFilterByDate = new Button(groupInfo, SWT.RADIO);
		m_btnDoNotFilterByDate.setText("Do &not filter by date");
		m_btnDoNotFilterByDate.setSelection(true);
		m_btnDoNotFilterByDate.addMouseListener(this);
		
		//	Row 2, span 2
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 2;
		Label labelTmp = new Label(groupInfo, SWT.NONE);
		labelTmp.setLayoutData(data);
		
		m_btnIncludeRange = new Button(groupInfo, SWT.RADIO);
		m_btnIncludeRange.setText("Include &range:");
		m_btnIncludeRange.addMouseListener(this);
		// Both radio buttons share this listener, so the date boxes follow the range button's
		// state whichever button changes, including a change made with the keyboard.
		SelectionAdapter rangeListener = new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				UIUtils.SetTextEnable(m_txtTimeRangeFrom, m_btnIncludeRange.getSelection());
				UIUtils.SetTextEnable(m_txtTimeRangeTo, m_btnIncludeRange.getSelection());
			}
		};
		m_btnIncludeRange.addSelectionListener(rangeListener);
		m_btnDoNotFilterByDate.addSelectionListener(rangeListener);
	
		//Constraint Row 3
		Label labelFrom = new Label(groupInfo, SWT.NONE);
		labelFrom.setText("&From:");
		
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.widthHint = 100;
		m_txtTimeRangeFrom = new Text(groupInfo, SWT.BORDER | SWT.SINGLE);
		
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy");
		Calendar calendarFrom = Calendar.getInstance();
		// Defaults the From box to 30 days before now. The trailing l makes the last
		// multiplication long: 1000*60*60*24 = 86,400,000 fits in an int, but times 30 it is
		// 2,592,000,000, above the int maximum of 2,147,483,647.
		calendarFrom.setTimeInMillis(System.currentTimeMillis() - 1000 * 60 * 60 * 24 * 30l);
		m_txtTimeRangeFrom.setText(simpleDateFormat.format (calendarFrom.getTime()));
		
		// Ten characters is exactly the length of the MM/dd/yyyy pattern.
		m_txtTimeRangeFrom.setTextLimit(10);
		m_txtTimeRangeFrom.setToolTipText("patter: MM/dd/yyyy");
		m_txtTimeRangeFrom.setLayoutData(data);
		// Starts disabled because the no-filter option is selected by default.
		UIUtils.SetTextEnable(m_txtTimeRangeFrom, false);
		
		//Constraint Row 4
		labelTmp = new Label(groupInfo, SWT.NONE);
		
		// The blank label created just above fills the first group column, so this row lines up
		// under From:.
		Label labelTo = new Label(groupInfo, SWT.NONE);
		labelTo.setText("&To:");
		
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.widthHint = 100;
		m_txtTimeRangeTo = new Text(groupInfo, SWT.BORDER | SWT.SINGLE);
		
		Calendar calendarTo = Calendar.getInstance();
		calendarTo.setTimeInMillis(System.currentTimeMillis());
		m_txtTimeRangeTo.setText(simpleDateFormat.format (calendarTo.getTime()));
		
		m_txtTimeRangeTo.setTextLimit(10);
		m_txtTimeRangeTo.setToolTipText("patter: MM/dd/yyyy");	
		m_txtTimeRangeTo.setLayoutData(data);
		UIUtils.SetTextEnable(m_txtTimeRangeTo, false);

		labelUser = new Label(composite,  SWT.NONE);
		labelUser.setText("&User:");
		
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.widthHint = 300;
		m_txtUser = new Text(composite, SWT.BORDER);
		m_txtUser.setText("");
		m_txtUser.setLayoutData(data);
		
		return composite;
	}

	public Calendar getDateFrom()
	{
		return m_calDateFrom;
	}
	
	public Calendar getDateTo()
	{
		return m_calDateTo;
	}
	
	public String getUserName()
	{
		return m_strUser;
	}
	
	protected void okPressed()
	{

		// An empty string, not null, means no user was entered.
		m_strUser = m_txtUser.getText().trim();
		
		m_calDateFrom = Calendar.getInstance();
		m_calDateTo = Calendar.getInstance();
		
	
		if(m_btnDoNotFilterByDate.getSelection() )
		{
			//  lower bound far in the past
			m_calDateFrom.set(1900, 0, 0, 0, 0, 0);
			//  upper bound far in the future
			m_calDateTo.set (2100, 0, 0, 0, 0, 0); 
		}
		else if( m_btnIncludeRange.getSelection())
		{
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
			// Strict parsing rejects out-of-range fields such as month 13 or day 32 instead of
			// rolling them over into the next month or year.
			sdf.setLenient(false);
			
			sdf.setLenient(false);
			String strFrom = m_txtTimeRangeFrom.getText().trim();
			String strTo = m_txtTimeRangeTo.getText().trim();

			Calendar dateFrom = null;
			Calendar dateTo = null;
			// If either parse fails, control goes to the catch. Returning there without calling
			// super.okPressed keeps the dialog open so the user can correct the text.
			try
			{
				Date tmpDateFrom = sdf.parse(strFrom);
				Date tmpDateTo = sdf.parse(strTo);
				// Convert date to Calendar object
				dateFrom = new GregorianCalendar();
				dateFrom.setTime(tmpDateFrom);	
				dateTo = new GregorianCalendar();
				dateTo.setTime(tmpDateTo);	
			}
			catch (Exception e)
			{
			    MessageDialog.openWarning( getShell(), ProductInfo.fullProductName, "Please input correct time format, for example, 05/23/2006." );
			    return;
			}
			
			// Only year, month and day are kept from the parsed dates, and the bounds are rebuilt
			// from them to cover whole days. Example: the same day typed in both boxes gives a
			// range from that day's 00:00:00 to its 23:59:59.
			int iYearFrom = dateFrom.get(Calendar.YEAR);
			int iMonthFrom = dateFrom.get(Calendar.MONTH);
			int iDayFrom = dateFrom.get(Calendar.DATE);

			int iYearTo = dateTo.get(Calendar.YEAR);
			int iMonthTo = dateTo.get(Calendar.MONTH);
			int iDayTo = dateTo.get(Calendar.DATE);

			//  from time 00:00:00
			m_calDateFrom.set(iYearFrom,	iMonthFrom,	iDayFrom, 0,0,0);
			//to time 23:59:59
			m_calDateTo.set(iYearTo, iMonthTo, iDayTo, 23, 59, 59);
		}
		else
		{
			// Reached only when neither radio button is selected. Eclipse's Assert.isTrue with
			// false throws an AssertionFailedException.
			Assert.isTrue(false, "Dialog history options 187:61" );

			// default from time far in the past
			m_calDateFrom.set(1900, 0, 0, 0, 0, 0);
			//to time now
			m_calDateTo.setTimeInMillis(System.currentTimeMillis());
		}
		
		// Sets the OK return code and closes the dialog, which disposes the widgets; this is why
		// every value was copied out first.
		super.okPressed();
	}

	public void widgetDefaultSelected(SelectionEvent e)
	{	
	}

	public void mouseDoubleClick(MouseEvent e)
	{
	}

	/**
	 * Switches between the two date range options and enables the date text boxes accordingly.
	 * 
	 * @param e
	 */
	public void mouseDown(MouseEvent e)
	{
		// Both buttons are set explicitly so exactly one stays selected, and the date boxes are
		// enabled or disabled to match the range option.
		if(e.getSource() == m_btnIncludeRange)
		{
			m_btnIncludeRange.setSelection(true);
			m_btnDoNotFilterByDate.setSelection(false);
			UIUtils.SetTextEnable(m_txtTimeRangeFrom, true);
			UIUtils.SetTextEnable(m_txtTimeRangeTo, true);
		}
		else if(e.getSource() == m_btnDoNotFilterByDate)
		{
			m_btnDoNotFilterByDate.setSelection(true);
			m_btnIncludeRange.setSelection(false);
			UIUtils.SetTextEnable(m_txtTimeRangeFrom, false);
			UIUtils.SetTextEnable(m_txtTimeRangeTo, false);
		}
	}

	public void mouseUp(MouseEvent e)
	{
	}
}
