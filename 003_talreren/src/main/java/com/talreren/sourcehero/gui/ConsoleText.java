/*
 * A read-only, wrapping status log: each non-empty message is appended on its own line, failed
 * messages are coloured red, and the oldest lines are cut to a configured limit after every
 * append.
 */
package com.talreren.sourcehero.gui;

import com.talreren.sourcehero.Option;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public class ConsoleText extends StyledText{

	public ConsoleText(Composite parent){
		super(parent, SWT.V_SCROLL|SWT.BORDER|SWT.READ_ONLY|SWT.MULTI);
		this.setWordWrap(true);
	}
	
	public void appendText(String text, boolean success){
		if(text.length()<1){
			return;
		}

		// The old character count is where the new message starts; a delimiter is prefixed only
		// when text already exists, so the first message has no leading blank line.
		int start = getCharCount();
		String delimiter = getLineDelimiter();
		if (start!=0){
			text = delimiter+text;
		}
		super.append(text);
		if(!success){
			StyleRange sr = new StyleRange();
			sr.start = start;
			sr.length = text.length();
			sr.foreground = Display.getCurrent().getSystemColor(SWT.COLOR_RED);
			setStyleRange(sr);
		}

        int maxLines = new Option().getLinesInStatusWindow();

        if (maxLines == 0) {
            // delete all lines
            replaceTextRange (0, getCharCount(), "");
        }
        else if (getLineCount() > maxLines) {
            // delete beginning lines
            int endOfLastLine = getOffsetAtLine(getLineCount()-maxLines);
            replaceTextRange(0, endOfLastLine, "");
        }

        // Scroll last line into view
        int end = getCharCount();
        if(end!=0){
            setSelection(end+delimiter.length()+1);
        }
    }

}
