/*
 * Keeps a row-based text buffer for a merge view in which rows flagged with bit 0x10 are
 * placeholders that hold no text: extraction skips them, updateFlags empties them, and compact
 * removes them. Offsets and rows are mapped through the `lines` table of LineRecord runs (first
 * row `start`, row count `length`, first offset `index`), which offsetToLine, positionAt,
 * lineStartOffset and locateLine binary-search, so rebuildLines must run after rows are added,
 * removed or re-flagged. The editing methods call a base-class edit first, then adjust the 0x10
 * flags, rebuild the table and call updateFlags, which sends repaint requests to the
 * MergeTextPanel when one is passed.
 */
package ValteMex;

import LandeTor.BufferChange;
import LandeTor.DiffBlock;
import com.talreren.sourceanywhere.MergeListener;

public class MergeTextBuffer extends CTextBuffer
{
    public static void main(String[] args){
    	
    }

    public boolean initialize(int capacity) {
    	return super.initialize(capacity);
    }

    public MergeTextBuffer(String path) {
        super(path);
    }

    protected MergeTextBuffer() {
    }
    
    /**
     * Collects the text from (startrow, startcol) to (endrow, endcol) into one char array and
     * hands it to result.onText; a style of -1 takes the second branch, which removeRange and
     * insertRange use.
     */
    public void extractTextWithStyle(int startrow, int startcol, int endrow, int endcol, MergeListener result, int style) {
        int pos = 0, length = 0, row, col;
        segments.size();

        // Sizes the array with two spare slots per row for a break, e.g. rows 3..4 with segment
        // ends 5 and 0 give 5+2+0+2 = 9 slots.
        for (row = startrow; row <= endrow; row++) {
            length += getSegmentEnd(row) + 2;
        }

        char[] buf = new char[length];

        // With a newline style, whole lines are copied and every row except the last line gets a
        // break.
        if (style != -1) {
            String newline = newlineString(style);

            for (row = startrow; row <= endrow; row++) {
                // Placeholder rows add neither text nor a break.
                if ((getFlags(row) & 0x10L) > 0)
                    continue;

                // Only the first row starts at startcol and only the last stops at endcol; for a
                // single row with startcol 2 and endcol 6, end becomes 4 and chars 2..5 are
                // copied.
                int start = row == startrow ? startcol : 0;
                int end = row == endrow ? endcol : getSegmentLength(row);
                end -= start;

                DiffBlock db = (DiffBlock)segments.get(row);
                for (col = 0; col < end; col++) {
                    buf[pos + col] = db.chars[col + start];
                }
                pos += end;

                // The check is against the buffer's last line, not endrow, so a range ending above
                // the last line also gets a break after endrow.
                if (row != getLastLineIndex()) {
                    for (col = 0; col < newline.length(); col++)
                        buf[pos + col] = newline.charAt(col);
                    pos += newline.length();
                }
            }
        } else {

            for (row = startrow; row <= endrow; row++) {
                if ((getFlags(row) & 0x10L) > 0)
                    continue;
                int start = (row == startrow) ? startcol : 0;
                // Middle rows stop at getSegmentEnd here, while the styled branch copies up to
                // getSegmentLength.
                int end = (row == endrow) ? endcol : getSegmentEnd(row);
                end -= start;

                DiffBlock db = (DiffBlock)segments.get(row);
                for (col = 0; col < end; col++)
                    buf[pos + col] = db.chars[col + start];
                pos += end;

                String newline;
                if (row == getLastLineIndex())
                    continue;
                // only rows that end with a line break get one appended
                if (getSegmentLength(row) != getSegmentEnd(row))
                    continue;
                newline = newlineString(style);
                for (col = 0; col < newline.length(); col++)
                    buf[pos + col] = newline.charAt(col);
                pos += newline.length();
            }
        }
        result.onText(String.valueOf(buf));
    }

    /**
     * Runs the base wrap and returns false if it fails; afterwards endLine.getLength() is used as
     * the row just past the inserted text, and the flags, placeholder rows and line table are
     * brought in line with it.
     */
    public boolean tryWrapLine(MergeTextPanel se, int line, int column, char[] str, MergeListener endLine, MergeListener endColumn, int max, boolean validateOnly) {
        if (!super.tryWrapLine(se, line, column, str, endLine, endColumn, max, validateOnly))
            return false;

        // The row the text went into was a placeholder before the insert.
        boolean multiline = (getFlags(line) & 0x10L) != 0;
        // Only a flagged row with an empty endColumn listener is treated as having no trailing break.
        boolean nonewlinepresent = multiline && endColumn.getLength() == 0;

        int boundary = endLine.getLength() - line;
        if (multiline)
            if (endColumn.getLength() > 0)
                boundary++;
        // Each row is reported once, or twice when a break is present; notifyChanged has an empty
        // body in this class.
        for (int y = line; y < endLine.getLength(); y++) {
            notifyChanged(y);
            if (!nonewlinepresent)
                notifyChanged(y);
        }


        if (multiline) {
            // The rows taken by the inserted text, plus one for its break, e.g. line 4, endLine
            // length 7 and a break give 4, so up to 3 flagged rows from row 8 are removed.
            int marked = endLine.getLength() - line + (nonewlinepresent ? 0 : 1);

            int newrow = line + marked;

            // Math.min keeps the scan inside the buffer, e.g. with 9 segments and newrow 8 only 1
            // row is checked even when marked is 4.
            int lines = Math.min(marked - 1, getSegmentCount() - newrow);

            int cnt = 0;
            // Stops at the first row without the flag, so only a contiguous run of placeholders is
            // removed.
            for (; cnt < lines; cnt++) {
                if ((getFlags(newrow + cnt) & 0x10L) == 0)
                    break;
            }
            // drop the deleted rows that follow the inserted text
            deleteRange(se, newrow, cnt);
        }

        int tries;
        // Clears the placeholder flag on each row from line to endLine.getLength() - 1; after the
        // loop tries equals that length, or line if the loop never ran, and that row is cleared
        // too when a break was inserted.
        for (tries = line; tries < endLine.getLength(); tries++) {
            setFlags(tries, 0x10L, false, false, false);
        }
        if (!nonewlinepresent)
            setFlags(tries, 0x10L, false, false, false);

        // The line table is rebuilt only when rows were added or placeholder rows were deleted.
        if (endLine.getLength() > line || multiline)
            rebuildLines();

        updateFlags(se, line, endLine.getLength());

        if (!validateOnly)
            return true;

        // The offset reports the first row of the change.
        endLine.setOffset(line);
        return true;
    }

    /**
     * Makes the segment text of rows startrow..endrow match their flags, walking backwards:
     * flagged rows are emptied, unflagged empty rows get currentNewlineString, and each change is
     * repainted with 257L when se is not null.
     */
    public void updateFlags(MergeTextPanel se, int startrow, int endrow) {
        int pos;

        // When the range reaches the last line, startrow is moved back over the run of
        // placeholders directly above it so they are emptied too.
        if ((getLastLineIndex()) <= endrow) {
            // widen the range upward across the deleted rows before it
            for (pos = startrow - 1; pos >= 0; pos--) {
                if ((getFlags(pos) & 0x10L) == 0)
                    break;

                if (pos >= 0)
                    startrow = pos;
            }
        }

        boolean gofast = false;
        if ((getLastLineIndex()) <= endrow)
            gofast = true;
        for (pos = endrow; pos >= startrow; pos--) {
            DiffBlock db = (DiffBlock)segments.get(pos);

            if ((getFlags(pos) & 0x10L) != 0) {
                if (db.length != 0) {
                    db.chars[0] = 0;
                    db.length = 0;
                    if (se != null)
                        updateView(se, null, 257L, pos);
                }
            }
            else {
                // Going backwards, the first unflagged row met when the range reaches the last
                // line is emptied instead of being given a break; every row above it is treated
                // normally.
                if (gofast) {
                    gofast = false;
                    if (db.length != 0) {
                        db.chars[0] = 0;
                        db.length = 0;
                        if (se != null)
                            updateView(se, null, 257L, pos);
                    }
                }
                else {
                    if (db.length == 0) {
                        replaceSegmentText(pos, currentNewlineString());
                        if (se != null)
                            updateView(se, null, 257L, pos);
                    }
                }
            }
        }
    }

    public boolean removeRange(MergeTextPanel se, int startrow, int startcol, int endrow, int endcol, int max, boolean validateOnly) {
        // Both flags are read before the base deletion changes the rows.
        boolean virtualendline = (getFlags(endrow) & 0x10L) != 0;

        boolean virtualstartline = (getFlags(startrow) & 0x10L) != 0;

        int startpos = lineStartOffset(startrow);

        int endpos = lineStartOffset(endrow);
        int oldlength = endpos - startpos;

        if (!virtualendline) {
            oldlength++;
        }

        MergeListener g = new MergeListener();
        extractTextWithStyle(startrow, startcol, endrow, endcol, g, -1);

        // Calls the base seven-argument deleteRange, not the three-argument overload below.
        if (!super.deleteRange(se, startrow, startcol, endrow, endcol, max, validateOnly))
            return false;

        notifyChanged(startrow);

        // The remaining row stays a placeholder only when both the start and end rows were
        // placeholders.
        if (!virtualendline) {
            setFlags(startrow, 0x10L, false, false, false);
        }
        else if (!virtualstartline) {
            setFlags(startrow, 0x10L, false, false, false);
        }
        else {
            setFlags(startrow, 0x10L, true, false, false);
        }

        // Rows were merged only when the range spanned several rows, so only then does the table
        // need rebuilding.
        if (startrow != endrow) {
            rebuildLines();
        }

        updateFlags(se, startrow, startrow);

        return true;
    }

    /**
     * Maps an offset to a row by binary search over records sorted by index; an empty table gives
     * 0, an offset past the last record gives getSegmentCount(), and an offset in no record gives
     * -1. E.g. record {index 10, start 14, length 5} maps offset 12 to row 16.
     */
    public int offsetToLine(int offset) {
        if ((lines.size() - 1) < 0)
            return 0;

        LineRecord ir = (LineRecord)lines.get(lines.size() - 1);

        if (offset >= (ir.index + ir.length)) {
            return getSegmentCount();
        }

        int min = 0, max = lines.size() - 1;
        while (min <= max) {
            int midpoint = (min + max) / 2;
            int pos;
            LineRecord ir2 = (LineRecord)lines.get(midpoint);
            if (offset < ir2.index) {
                max = midpoint - 1;
            } else if (offset >= (ir2.index + ir2.length)) {
                min = midpoint + 1;
            } else {
                pos = offset - ir2.index + ir2.start;
                if (pos > getSegmentCount()) {
                    pos = getSegmentCount();
                }
                return pos;
            }
        }
        return -1;
    }

    /**
     * Like offsetToLine, but an offset at the first position of a record, or past the last one, is
     * stepped back xofs rows by scanLineEnd from the previous record's end.
     */
    public int positionAt(int offset, int xofs) {
        int x, y;

        if ((lines.size() - 1) < 0)
            return 0;

        LineRecord ir = (LineRecord)lines.get(lines.size() - 1);

        if (offset >= (ir.index + ir.length)) {
            return scanLineEnd(lines.size() - 1, xofs, getSegmentCount());
        }

        int min = 0, max = lines.size() - 1;
        while (min <= max) {
            int midpoint = (min + max) / 2;
            LineRecord ir2 = (LineRecord)lines.get(midpoint);
            if (offset < ir2.index) {
                max = midpoint - 1;
            } else if (offset >= (ir2.index + ir2.length)) {
                min = midpoint + 1;
            } else {
                if (offset > ir2.index) {
                    x = offset - ir2.index + ir2.start;
                    return x;
                }
                else {
                    x = offset - ir2.index + ir2.start;
                    y = scanLineEnd(midpoint - 1, xofs, x);
                    return y;
                }
            }
        }
        return -1;
    }

    /**
     * Maps a row to its offset: a row inside a record gives row - start + index, a row past the
     * last record gives the end offset, and a row between records gives the next record's index.
     * With records {start 0, length 3, index 0} and {start 5, length 2, index 3}, row 1 gives 1
     * and row 4 gives 3.
     */
    public int lineStartOffset(int row) {
        if ((lines.size() - 1) < 0)
            return 0;

        LineRecord ir = (LineRecord)lines.get(lines.size() - 1);
        if (row >= ir.start + ir.length) {
            return ir.index + ir.length;
        }

        int min = 0, max = lines.size() - 1;
        while (min <= max) {
            int midpoint = (min + max) / 2;
            LineRecord ir2 = (LineRecord)lines.get(midpoint);
            if (row < ir2.start) {
                max = midpoint - 1;
            } else if (row < ir2.start + ir2.length) {
                return row - ir2.start + ir2.index;
            }
            else
                min = midpoint + 1;
        }

        ir = (LineRecord)lines.get(min);
        return ir.index;
    }

    /**
     * Same mapping as lineStartOffset, and also sets result's offset to how many rows the row lies
     * before the next record, e.g. row 4 in the example above gets 5 - 4 = 1; covered rows get 0.
     */
    public int locateLine(int row,MergeListener result)  {
        if ((lines.size() - 1) < 0)  {
            result.setOffset(0);
            return 0;
        }

        LineRecord ir = (LineRecord)lines.get(lines.size() - 1);
        if (row >= ir.start + ir.length) {
            result.setOffset(getSegmentCount() - row);
            return ir.index + ir.length;
        }
        int min = 0,max = lines.size()-1;
        while (min <= max)  {
            int mid = (min+max) / 2;
            LineRecord ir2 = (LineRecord)lines.get(mid);
            if (row < ir2.start)  {
                max = mid-1;
            }  else if (row < ir2.start+ir2.length)  {
                result.setOffset(0);
                return row-ir2.start + ir2.index;
            }
            else
                min = mid+1;
        }
        ir = (LineRecord)lines.get(min);
        result.setOffset(ir.start-row);
        return ir.index;
    }

    /**
     * Removes len whole segments starting at index; returns false on a read-only buffer and true
     * without marking the buffer modified when len is 0. The line table is not rebuilt here, so
     * callers must call rebuildLines.
     */
    public boolean deleteRange(MergeTextPanel se,int index,int len)  {
        int endindex;
        if (readOnly)  {
            return false;
        }
        if ( len == 0)  {
            return true;
        }

        BufferChange sel = new BufferChange();
        // The change stores row indexes in its column fields, with row 0.
        sel.start.column = index;
        sel.start.row = 0;
        endindex = index + len;
        sel.end.column = endindex;
        sel.end.row = 0;

        // Removes from the highest index down so the lower indexes stay valid.
        for (int z=(index+len)-1; z>=index; z--)  {
            segments.remove(z);
        }

        if (se != null)  {
            // When the deletion reached the end, the view is updated at the new last row instead
            // of an index that no longer exists.
            if ( index != getSegmentCount())
                updateView(se,sel,3L,index);
            else
                updateView(se,sel,3L,getSegmentCount()-1);
        }

        if ( !modified)
            setModified(true);
        return true;
    }

    public void clearMarks(boolean recursive)  {
        int index = 0;
        LineRecord ir;
        int max = lines.size()-1;
        for (int i=0; i<=max; i++)  {
            ir = (LineRecord)lines.get(i);

            for (int j=index; j<ir.start; j++)
                ;
            for (int j=ir.start; j<ir.start+ir.length; j++)
                ;
            index = ir.start + ir.length;
        }
        for (int j=index; j<getSegmentCount(); j++)
            ;
    }

    /**
     * Removes every placeholder row and rebuilds the line table for the new row numbers.
     */
    public void compact()  {
        int count = getSegmentCount();
        int index = 0;

        int max = count-1;
        // Walks from the end so that removing a row does not shift the rows still to be checked.
        for (int i=max; i>=0; i--)  {
            if ( (getFlags(i) & 0x10L) <= 0)
                continue;
            segments.remove(i);
        }
        index = 0;
        max = getSegmentCount();
        for (int i=0; i<max; i++)  {
            DiffBlock to2 = null;
            if ( (getFlags(i) & 0x10L) > 0)
                continue;
            DiffBlock from2 = (DiffBlock)segments.get(index++);
            to2 = (DiffBlock)segments.get(i);
        }
        rebuildLines();
    }

    /**
     * Returns the line break ending the string, checking "\r\n" first: "ab\r\n" gives "\r\n",
     * "ab\n\r" gives "\r", "ab" gives "".
     */
    public String trailingNewline(String netnewline) {
        int len = netnewline.length();
        char[] bytes = netnewline.toCharArray();
        if ((len > 1) && (bytes[len - 2] == '\r') && (bytes[len-1] == '\n'))
            return (netnewline.substring(len-2));
        else if ((len>0) && ((bytes[len-1] == '\r') || (bytes[len-1] == '\n')))
            return (netnewline.substring(len-1));
        return "";
    }

    /**
     * Steps endlimit back x times but stops at the last row of record index (or -1 when index is
     * -1), returning one past it. With a record of start 4 and length 3, endlimit 10 and x 5
     * return 7; x 2 returns 8.
     */
    public int scanLineEnd(int index,int x,int endlimit)  {
        int startlimit;

        if ( index == -1)  {
            startlimit = -1;
        }  else {
            LineRecord ir = (LineRecord)lines.get(index);
            startlimit = ir.start+ir.length-1;
        }

        while (x-- != 0) {
            endlimit--;
            if (endlimit != startlimit) continue;
            return endlimit+1;
        }
        return endlimit;
    }

    /**
     * When the row already ends with the same break as instr, the text is inserted directly;
     * otherwise a placeholder row is appended when row is the last one, the row's content up to
     * the next row is removed, and the text is wrapped in.
     */
    public void insertString(MergeTextPanel se,int row,String instr,int max)  {
    	String rownewline = trailingNewline(instr);
    	if (LandeTor.ByteArrayUtil.compareBytes(getSegmentTail(row).getBytes(), rownewline.getBytes(), rownewline.length()) == 0)  {
            insertText(se,row,instr,max);
            return;
        }

        if ( (row+1) == getSegmentCount())
            insertLineBreak(se,getSegmentCount());
        if (getSegmentEnd(row) > 0)
            removeRange(se,row,0,row+1,0,max,true);

        MergeListener before = new MergeListener();
        MergeListener after = new MergeListener();

        if (instr.length() != 0)
            tryWrapLine(se,row,0,instr.toCharArray(),before,after,max,true);
    }

    /**
     * Inserts one empty row at row through the base class and shifts the view's range from row to
     * row + 1; rebuilding the line table is left to the caller.
     */
    public boolean insertNewline(MergeTextPanel se,int row)  {
        if (readOnly)  {
            return false;
        }
        RangeShifter sh = new RangeShifter();
        sh.oldRange.row = 0;
        sh.oldRange.column = row;


        super.insertLine("".toCharArray(),0,row,1);

        sh.newRange.row = 0;
        sh.newRange.column = row+1;
        if (se!=null)  {
            updateView(se,sh,3L,row);
        }

        if ( !modified)
            setModified(true);
        this.notifyChanged(row);
        return true;
    }

    public boolean insertBuffer(MergeTextPanel se,int r,int c,CTextBuffer textbuffer,int index,int len)  {
        boolean result = super.insertFromBuffer(se,r,c,textbuffer,index,len);

        if ( result)
            return true;
        return false;
    }

    public boolean insertRange(MergeTextPanel se,int startrow,int startcol,int endrow,int endcol,int max,boolean validateOnly)  {
        MergeListener g = new MergeListener();
        extractTextWithStyle(startrow,startcol,endrow,endcol,g,-1);

        super.insertRange(se,startrow,startcol,endrow,endcol,max,validateOnly);
        this.notifyChanged(startrow);
        // The return value mirrors validateOnly.
        if ( validateOnly)
            return true;
        return false;
    }

    /**
     * The new row is marked as a placeholder before the line table is rebuilt, so the table sees
     * it flagged.
     */
    public boolean insertLineBreak(MergeTextPanel se,int row)  {
        if ( !insertNewline(se,row))
            return false;
        setFlags(row,0x10L,true,false,false);
        rebuildLines();
        return true;
    }

    /**
     * Wraps instr into row with validateOnly set, so the first listener receives row as its
     * offset; both listeners are then dropped, and an empty string changes nothing.
     */
    public void insertText(MergeTextPanel se,int row,String instr,int max)  {
        MergeListener before = null;
        MergeListener after = null;

        before = new MergeListener();
        after = new MergeListener();
        if (instr.length()!=0)
            tryWrapLine(se,row,0,instr.toCharArray(),before,after,max,true);
    }

    /** Rows merged so far, shown in the status bar. */
    public int mergedCount = 0;

    /** Conflicts not yet resolved, shown in the status bar. */
    public int unresolvedCount = 0;

    /**
     * Called by the editing methods after each change; it has an empty body in this class.
     */
    public void notifyChanged(int row)  {

    }
}
