/*
 * Extends a dynamic text buffer with line-level editing: inserting text that may contain line
 * breaks, copying lines from another buffer, removing or blanking line ranges, and reporting
 * changes to registered panels. Each edit except clearRange returns false when readOnly is set.
 * Otherwise it records the touched range in pendingEdit, using the same swapped line/column layout
 * as the cursor, and passes it to updateView. updateView counts every call in version and notifies
 * only the panel passed in, and only if that panel was registered through addListener.
 */
package ValteMex;

import LandeTor.CDynamicTextBuffer;
import LandeTor.DiffBlock;
import LandeTor.BufferChange;
import LandeTor.Position;

import com.talreren.sourceanywhere.MergeListener;

import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JPanel;

/**
 * Positions in this class keep the line in Position.column and the column in Position.row,
 * for the cursor and for pendingEdit alike.
 */
public class CTextBuffer extends CDynamicTextBuffer
{
	public final int DEFAULT_CAPACITY = 1024;
	/**
	 * Granularity used by roundCapacity.
	 */
	public final int LINE_ALIGNMENT = 16;

	public int maxLength = 0;
	public boolean readOnly = false;
	public boolean ready = true;
	public int indentSize = 4;

	private static int instanceCounter = 0;

	public Position cursor = new Position(-1, -1);
	/**
	 * Raw list; entries are cast to MergeTextPanel when read.
	 */
	ArrayList listeners = new ArrayList<>();
	BufferChange pendingEdit = new BufferChange();
	/**
	 * Set by insertFromBuffer and removeRange when the edit reaches the buffer's last line.
	 */
	boolean atEnd = false;
	int version = 0;

	public CTextBuffer(String file)
	{
		super(file);
	}

	protected CTextBuffer()
	{
		super();
	}

	public void reset() {

		clear();
		initialize(-1);
	}

	public int roundCapacity(int newLen) {
		// Rounds up to the next multiple strictly above newLen: 20 gives 1*16+16 = 32, and an
		// exact 32 gives 48.
		return (newLen / LINE_ALIGNMENT) * LINE_ALIGNMENT + LINE_ALIGNMENT;
	}

	public boolean initialize(int capacity)
	{ // set default parameters

		super.initialize(capacity);
    ready = true;
    ValteMex.CTextBuffer CTextBuffer1 = this;
    CTextBuffer1.indentSize = 4;
    CTextBuffer1.maxLength = 1024;
    // With a null listener, updateView only increments version.
    CTextBuffer1.updateView(null, null, 4096, -1);
    Position P1 = cursor;
    // The chained assignment sets both fields of the cursor to -1.
    P1.column = ((P1.row) = -1);
		return true;

	}

	public void addListener(MergeTextPanel listener)
	{
		listeners.add(listener);
	}

	public Position getCursor()
	{
		return cursor;
	}

	public void setCursor(Position pos)
	{
		cursor = pos;
	}

	public int getIndentSize() {
		return indentSize;
	}
	public void setIndentSize(int indent) {
		indentSize = indent;
	}

	public boolean isReady()
	{
		return ready;
	}

	public void clear()
	{
		super.clear();
		// Segments are emptied after the superclass clear, and the buffer is marked not loaded.
		segments.clear();
		loaded = false;
	}

	// inserts str at (line, column); every line break in str starts a new line
	public boolean wrapLine(MergeTextPanel listener, int line, int column, char[] str,
														MergeListener endLine, MergeListener endColumn)
	{
		if(readOnly) return false;

		pendingEdit.start.row = column;
		pendingEdit.start.column = line;

		// nLen is the number of characters from column to the line end, for example 10 - 4 = 6.
		// That tail is cut off here and re-attached after the inserted text.
		int nLen = getSegmentEnd(line) - column;
		String rear = "";
		if(nLen > 0) rear = chopSegmentTail(line, nLen);

		int aCount = 0;
		int numCurr = line;
		int i = 0;
		int start = 0;

		while(true)
		{
			String content = String.valueOf(str);
			boolean	lineBreak = false;
			while(str[i] != 0 && !isLineBreakChar(str[i])) ++i;

			if(str[i] == '\r' && isCrlf(content.substring(i, i + 2))) {
				i += 2;
				lineBreak = true;
			}
			else if(isLineBreakChar(str[i])) {
				i++;
				lineBreak = true;
			}

			// The first piece extends the original line, and each later piece becomes a new line
			// at numCurr, counted in aCount.
			if(numCurr == line) insertText(line, Arrays.copyOfRange(str, start, i), i - start);
			else {
				insertLine(Arrays.copyOfRange(str, start, i), i - start, numCurr, 1);
				aCount++;
			}

			// At the terminator, the end position is just after the inserted text, or column 0 of
			// the next line if the text ended with a break.
			if(str[i] == 0)
			{
				if(!lineBreak) {
					endLine.set(numCurr);
					endColumn.set(getSegmentLength(endLine.get()));
				} else {
					endLine.set(numCurr + 1);
					endColumn.set(0);
				}

				if(0 != rear.length()){
					if(lineBreak) {
						aCount++;
						insertLine(rear.toCharArray(), -1, endLine.get(), 1);
					}

					else insertText(endLine.get(), rear.toCharArray(), nLen);
				}

				// An empty line is appended so that endLine always names an existing line.
				if(endLine.get() == getSegmentCount()) {
					insertLine("".toCharArray(), -1, -1, 1);
					aCount++;
				}

				if(endLine.get() - line != aCount) {
					pendingEdit.end.column = line + aCount;
					pendingEdit.end.row = getSegmentEnd(pendingEdit.end.column);
				} else {
					pendingEdit.end.row = endColumn.get();
					pendingEdit.end.column = endLine.get();
				}

				if(listener != null) {
					// Code 3 reports that lines were added, and 257 reports a change within one
					// line.
					if(aCount > 0) updateView(listener, pendingEdit, 3L, line);
					else updateView(listener, pendingEdit, 257L, line);
				}

				if(!modified) setModified(true);

				// The cursor moves to the end of the inserted text.
				cursor.row = endColumn.get();
				cursor.column = endLine.get();
				break;
			}

			// The next piece starts just after the line break that was consumed.
			start = i;
			++numCurr;
		}
		return true;
	}

	// copies the lines [startSrc, endSrc) of src in front of lineDes
	public boolean insertFromBuffer(MergeTextPanel listener, int lineDes, int columnDes, CTextBuffer src, int startSrc, int endSrc)
	{
		if(readOnly) return false;

		pendingEdit.start.row = columnDes;
		pendingEdit.start.column = lineDes;

		int numLine = 0;
		atEnd = false;

		int count = segments.size();
		// When inserting at the last line, that line's text becomes a newline string and one extra
		// source line is copied. The copies then land after it: with 5 lines and lineDes 4, they
		// go to index 5 onward.
		if(lineDes == count - 1) {
			++endSrc;
			replaceSegmentText(lineDes, currentNewlineString());
			atEnd = true;
			numLine = 1;
		}

		for (int i = startSrc; i < endSrc; ++i)
		{
			// Each source segment is copied into a new DiffBlock through copySegment.
			DiffBlock srcIter = (DiffBlock)src.segments.get(i);
			DiffBlock tmp = new DiffBlock();
			copySegment(tmp, srcIter);
			segments.add(lineDes + numLine, tmp);
			++numLine;
		}

		if(listener != null) {
			if(numLine > 0)
				updateView(listener, pendingEdit, 3L, lineDes);
			else updateView(listener, pendingEdit, 257L, lineDes);
		}

		if(!modified) setModified(true);
		return true;
	}

	public boolean removeRange(MergeTextPanel listener, int line, int column, int iEndLine, int iEndColumn)
	{
		if(readOnly) return false;

		pendingEdit.start.column = line;
		pendingEdit.start.row = column;
		pendingEdit.end.column = iEndLine;
		pendingEdit.end.row = iEndColumn;

		atEnd = false;
		if(iEndLine == segments.size() - 1) atEnd = true;

		for (int j = iEndLine - 1; j >= line; --j)
		{
			segments.remove(j);
		}

		if(listener != null) {
			updateView(listener, pendingEdit, 3L, line);
		}
		if(!modified) setModified(true);
		// The cursor then refers to the pendingEdit.start object itself, so later writes to
		// pendingEdit.start also move the cursor.
		cursor = pendingEdit.start;
		return true;
	}

	/**
	 * Blanks count lines in place without removing them. It stops at the first out-of-range index,
	 * leaving earlier lines blanked, and it neither notifies views nor sets modified.
	 */
	public void clearRange(int line, int count)
	{
		if(count <= 0) return;

		int index = line;
		while(index < line + count) {

			if(index < 0 || index >= segments.size()) {
				assert(false);
				return;
			}
			DiffBlock pIter = (DiffBlock)segments.get(index++);

			pIter.flags = 136L;
			pIter.chars[0] = 0;
			pIter.length = 0;
		}
		return;
	}


	public void updateView(JPanel listener, BufferChange pChange, long updateCode, int lineStart)
	{
		// version grows even when no listener is given.
		version++;
		if(listener == null) return;

		// Only a registered panel equal to listener receives onBufferChanged.
		for (int i = 0; i < listeners.size(); ++i)
		{
			MergeTextPanel iter = (MergeTextPanel)listeners.get(i);
			if(listener.equals((Object)iter))
			{
				iter.onBufferChanged((MergeTextPanel)listener, pChange, updateCode, lineStart);
			}
		}
		return;
	}

	/**
	 * Counts the tab characters of a row.
	 */
	public int getLineTabsOf(int row)
	{
		String text = getSegmentText(row);
		int count = 0;
		for (int i = 0; i < text.length(); i++)
		{
			if (text.charAt(i) == '\t') count++;
		}
		return count;
	}

	/**
	 * Grows by one with every change reported to the views.
	 */
	public int getVersion()
	{
		return version;
	}

	/**
	 * Extracts a range, joining lines with the newline of a style; -1 gives CR+LF.
	 */
	public void extractTextWithStyle(int line, int column, int endLine, int endColumn, MergeListener out, int style)
	{
		getTextRange(line, column, endLine, endColumn, out, style);
	}

	public void removeListener(MergeTextPanel listener)
	{
		// Removes only the first matching registration.
		for (int i = 0; i < listeners.size(); ++i)
		{
			MergeTextPanel iter = (MergeTextPanel)listeners.get(i);
			if(listener.equals((Object)iter))
			{
				listeners.remove(i);
				break;
			}
		}
		return;
	}

	public static boolean isLineBreakChar(char ch)
	{
		if(ch == '\r' || ch == '\n') return true;
		return false;
	}

	public boolean tryWrapLine(MergeTextPanel listener, int line, int column, char[] str,
														MergeListener endLine, MergeListener endColumn, int max, boolean validateOnly)
	{
		// Returns false exactly when wrapLine does; otherwise both paths return true.
		boolean ret = wrapLine(listener, line, column, str, endLine, endColumn);
		if(!ret) return false;

		if(!validateOnly) return true;
		return true;
	}

	public boolean deleteRange(MergeTextPanel listener, int line, int column, int iEndLine, int iEndColumn, int max, boolean validateOnly)
	{

		MergeListener outText = new MergeListener();
		outText.setText("");
		// The range is first extracted with CR+LF joins, then removed through removeRange.
		extractTextWithStyle(line, column, iEndLine, iEndColumn, outText, -1);

		boolean ret = removeRange(listener, line, column, iEndLine, iEndColumn);
		if(!ret) return false;
		if(!validateOnly) return true;
		return true;
	}

	public boolean insertRange(MergeTextPanel listener, int line, int column, int iEndLine, int iEndColumn, int max, boolean validateOnly)
	{
		MergeListener outText = new MergeListener();
		outText.setText("");
		extractTextWithStyle(line, column, iEndLine, iEndColumn, outText, -1);

		BufferChange modify = new BufferChange();
		modify.start.column = line;
		modify.start.row = column;
		modify.end.column = iEndLine;
		modify.end.row = iEndColumn;

		removeLines(line, iEndLine - line + 1);
		if(listener != null) {
			updateView(listener, modify, 3L, line);
		}

		if(!validateOnly) return true;
		return true;
	}


	public static boolean isCrlf(String pTmp)
	{
		// Matches only the exact two-character string CR followed by LF.
		if(0 == pTmp.compareTo("\r\n")) return true;
		return false;
	}

	public static void main(String[] args)
	{
	}
}
