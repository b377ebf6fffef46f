package com.talreren.sawsplugin.ui;

import com.talreren.sawsplugin.core.ImageManager;
import com.talreren.sourcehero.Option;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.custom.StyledTextContent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.part.ViewPart;

/**
 * Shows plugin messages in a read-only text area. Failed messages are coloured red, and the oldest
 * lines are dropped to stay within the configured line limit.
 */
public class SAWSMessageView extends ViewPart {

	StyledText txtMessage;

	private int m_iMessageLinesLimit;

	private Option m_option;

	private Color red;

	private StyleRange[] ranges = new StyleRange[1];

	/* (non-Javadoc)
	 * @see org.eclipse.ui.part.WorkbenchPart#createPartControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createPartControl(final Composite parent) {
		// The system colour belongs to the display, so the view must not dispose it.
		red = parent.getDisplay().getSystemColor(SWT.COLOR_RED);
		// Create a top Composite
		final Composite topComp = new Composite(parent, SWT.NULL);
		topComp.setLayout(new FillLayout());
		txtMessage = new StyledText(topComp, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL) ;
		txtMessage.setText("");

		// Create the Clear button
		final IActionBars bars = this.getViewSite().getActionBars();
		final IToolBarManager toolBar = bars.getToolBarManager();
		final ButtonAction buttonAction = new ButtonAction();

		toolBar.add(buttonAction);
		buttonAction.setToolTipText("clear all messages");

		m_option = new Option();
	}

	/**
	 * Toolbar action that clears all messages.
	 */
	private class ButtonAction extends Action {

		public ButtonAction() {
			final ImageDescriptor imageDesc = ImageManager.getImageDescriptor("clear_msg");
			if (imageDesc != null) {
				setHoverImageDescriptor(imageDesc);
			}
		}

		public void runWithEvent(final Event event) {
			txtMessage.setText("");
		}
	}

	public void showMessage(final String strMessage, final boolean bSuccessful) throws Exception {

		// 1. Get the limit number of display message lines.
		m_option = new Option(); 
		m_iMessageLinesLimit = m_option.getLinesInStatusWindow();

		final String strLineSeparator = System.getProperty("line.separator");

		// 2. Check whether the current displayed message lines are
		// more than the max number	
		int iCurrentLines = 0;

		iCurrentLines = txtMessage.getLineCount() ;


		// If current message lines are more than the max number of lines, delete part of them
		if ( iCurrentLines - 1 >= m_iMessageLinesLimit  )
		{			
			for (int j = 0; j <= (iCurrentLines -1 ) - m_iMessageLinesLimit; j++ )
			{				
				final StyledTextContent stc = txtMessage.getContent();
				final String strFirstLine = stc.getLine(0);
				final int iFirstLineCharCount = strFirstLine.length();
				txtMessage.setRedraw(false);
				// Remove up to the start of the second line, so the first line and whatever
				// delimiter ends it are dropped together.
				txtMessage.replaceTextRange(0, stc.getOffsetAtLine(1), "");
				txtMessage.setRedraw(true);
			}
		}

		// The current text length is the offset where the new message will start. The red range
		// begins there and spans the trimmed message length.
		final int iMessageStart = txtMessage.getText().length();
		final int iMessageLength = strMessage.trim().length();
		txtMessage.setRedraw(false);
		txtMessage.append(strMessage + strLineSeparator);
		iCurrentLines = txtMessage.getLineCount();
		txtMessage.setRedraw(true);

		if (!bSuccessful)
		{
			if (iMessageStart == 0)
			{
				ranges[0] = new StyleRange(0, iMessageLength, red, null);
				txtMessage.replaceStyleRanges(0, iMessageLength, ranges);
			}
			else
			{
				ranges[0] = new StyleRange(iMessageStart, iMessageLength, red, null);
				txtMessage.replaceStyleRanges(iMessageStart, iMessageLength, ranges);
			}
		}

		// Moves the caret to the end and scrolls, so the newest message is visible.
		txtMessage.setSelection(txtMessage.getCharCount());

		txtMessage.showSelection();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.part.WorkbenchPart#setFocus()
	 */
	public void setFocus() {

	}

}
