package LandeTor;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import javax.swing.JPanel;

import com.talreren.sourceanywhere.MergeListener;

/**
 * Text buffer holding the lines of a file together with their line endings and flags.
 */
public class CDynamicTextBuffer
{
    /**
     * Defines various newline styles understood by buffer.
     */
    public interface NewlineStyle
    {
        /**
         * Style detected from the file; lines keep their own endings when saved.
         */
        int CRLF_STYLE_AUTOMATIC = -1;

        /**
         * Carriage-return newline (CRLF) - MS-DOS appearance.
         */
        int CRLF_STYLE_DOS = 0;

        /**
         * Newline (LF) - UNIX appearance.
         */
        int CRLF_STYLE_UNIX = 1;

        /**
         * Carriage return (CR) - Macintosh appearance.
         */
        int CRLF_STYLE_MAC = 2;

        /**
         * Lines keep their own endings when saved.
         */
        int CRLF_STYLE_NATIVE = 3;
    }

    /**
     * Defines bit-coded flags for updating lines.
     */
    public interface UpdateFlags
    {
        /**
         * Horizontal range changed.
         */
        public static final int UPDATE_HORZRANGE = 0x01;

        /**
         * Vertical range changed.
         */
        public static final int UPDATE_VERTRANGE = 0x02;

        /**
         * Updates a single line.
         */
        public static final int UPDATE_SINGLELINE = 0x0100;

        /**
         * Only flag bits were changed.
         */
        public static final int UPDATE_FLAGSONLY = 0x0200;

        /**
         * General reset.
         */
        public static final int UPDATE_RESET = 0x1000;
    }

    /**
     * Flags for marking individual lines.
     */
    public interface LineFlags
    {
        /**
         * Inserted line.
         */
        long LF_INSERTED = 0x01;

        /**
         * Trivial line.
         */
        long LF_TRIVIAL = 0x02;

        /**
         * Deleted line; not written when saving.
         */
        long LF_DELETED = 0x04;

        /**
         * Conflict line.
         */
        long LF_CONFLICT = 0x08;

        /**
         * Ghost line; not written when saving and not counted as a real line.
         */
        long LF_GHOST = 0x10;

        /** Moved line. */
        long LF_MOVED = 0x20;

        /** Added line. */
        long LF_ADDED = 0x40;

        /** Hidden line; not written when saving. */
        long LF_HIDEN = 0x80;
    }

    protected class LineRecord
    {
        /** Line number. */
        public int index = 0;

        /** Index of the first segment of the line. */
        public int start = 0;

        /** Number of segments of the line. */
        public int length = 0;
    }

    protected class LineList
            extends ArrayList
    {
        /**
         * Adds a new line record to the list.
         */
        public boolean add(Object p)
        {
            // Anything but a LineRecord is rejected silently: add returns false, add at an index
            // does nothing, and set returns null.
            if (!(p instanceof LineRecord))
            {
                return false;
            }
            return super.add(p);
        }

        /**
         * Inserts a line record at specified position.
         */
        public void add(int idx, Object p)
        {
            if (!(p instanceof LineRecord))
            {
                return;
            }
            super.add(idx, p);
        }

        /**
         * Sets specific line record in the list.
         */
        public Object set(int idx, Object p)
        {
            if (!(p instanceof LineRecord))
            {
                return null;
            }
            return super.set(idx, p);
        }
    }

    //
    // Dynamic arrays of segments.
    //
    /** Basic block of the buffer (single line). */
    public BlockList segments = new BlockList();

    //
    // Hunk line, left-only line and conflict counts, cleared on reset.
    //
    public long rightHunkLines = 0;

    public long leftHunkLines = 0;

    public long leftOnlyLines = 0;

    public long conflictCount = 0;

    //
    // Buffer state.
    //
    /** Value regarded as "no value". */
    public int NO_VALUE = -1;

    /**
     * NO_VALUE must stay declared above this field. Instance initializers run in textual order, so
     * moving it below would give currentValue 0 instead of -1.
     */
    public int currentValue = NO_VALUE;

    /** Buffer enabled flag. */
    public boolean enabled = false;

    /** Buffer loaded flag. */
    public boolean loaded = false;

    /** Buffer modified state flag. */
    public boolean modified = false;

    /** Set when the file must be read again before use. */
    public boolean reloadNeeded = false;

    /** Newline style of the buffer. */
    public int newlineStyle = NewlineStyle.CRLF_STYLE_DOS;

    /** Path to the file to be loaded and saved. */
    protected String path = "";

    /**
     * List of line records.
     */
    protected LineList lines = new LineList();

    /** Maximum length of an inserted line. */
    protected static int maxLineLength = 0;

    /** Initial capacity of a segment number. */
    public final int INITIAL_CAPACITY = 1024;

    /** Capacity growth granularity. */
    public final int CAPACITY_GRANULARITY = 16;

    /** Set when loading stopped on content that cannot be shown as text. */
    public boolean changed = false;

    public boolean autoIndent = false;

    /** File encoding. */
    public String encoding = "";

    /** File encoding flag. */
    public int encodingFlag = 0;

    public boolean closed = false;

    public static void main(String[] args)
    {
    }

    /**
     * Default constructor.
     */
    protected CDynamicTextBuffer()
    {
    }

    public CDynamicTextBuffer(String path)
    {
        super();
        this.path = path;
    }

    /**
     * Sets path of the text to be loaded or saved.
     *
     * @param path Path of the text to be loaded or saved.
     */
    public void setPath(String path)
    {
        this.path = path;
    }

    /**
     * Returns path of the text to be loaded or saved.
     *
     * @return Path of the text to be loaded or saved.
     */
    public String getPath()
    {
        return path;
    }

    /**
     * General reset.
     */
    public void reset()
    {
        initialize(NewlineStyle.CRLF_STYLE_AUTOMATIC);
    }

    /**
     * Buffer capacity curve - rounds requested capacity up to nearest higher multiple of capacity
     * granularity.
     */
    public int roundCapacity(int capacity)
    {
        // Always adds a full step, so the result is strictly greater than capacity. For example, 0
        // or 15 give 16, 16 gives 32, and 33 gives 48. Callers pass length + 1, leaving room for
        // the 0 terminator.
        int result = (capacity / CAPACITY_GRANULARITY) * CAPACITY_GRANULARITY;
        return result + CAPACITY_GRANULARITY;
    }

    /**
     * Initializes the buffer with a single empty line.
     *
     * @param style Newline style of buffer.
     * @return Always TRUE.
     */
    public boolean initialize(int style)
    {
        char[] emptyArray = "".toCharArray();
        // Appends one empty segment and removes none of the segments already present.
        insertLine(emptyArray, -1, -1, 1);
        loaded = true;
        enabled = true;
        newlineStyle = style;
        modified = false;
        changed = false;
        conflictCount = 0;
        leftHunkLines = 0;
        rightHunkLines = 0;
        leftOnlyLines = 0;
        return true;
    }

    /**
     * Checks whether the buffer is enabled.
     *
     * @return TRUE if buffer is enabled, FALSE otherwise.
     */
    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabledUpdate)
    {
        enabled = enabledUpdate;
    }

    /**
     * Returns newline style of the buffer.
     *
     * @return Newline style of the buffer.
     */
    public int getNewlineStyle()
    {
        return newlineStyle;
    }

    /**
     * Returns total number of segments in the buffer.
     *
     * @return Total number of segments in the buffer.
     */
    public int getSegmentCount()
    {
        return segments.size();
    }

    /**
     * Returns pure text of a segment.
     *
     * @param index Segment index.
     * @return Pure text of a segment, as a string.
     */
    public String getSegmentText(int index)
    {
        DiffBlock segment = (DiffBlock) segments.get(index);
        return String.valueOf(segment.chars).substring(0, segment.getBodyEnd());
    }

    /**
     * Returns text length of a segment, up to its newline characters.
     *
     * @param index Segment index.
     * @return Text length of a segment, up to its newline characters.
     */
    public int getSegmentLength(int index)
    {
        DiffBlock segment = (DiffBlock) segments.get(index);
        return segment.length;
    }

    /**
     * Returns end position of a segment, including newline characters.
     *
     * @param index Segment index.
     * @return End position of a segment, including newline characters.
     */
    public int getSegmentEnd(int index)
    {
        DiffBlock segment = (DiffBlock) segments.get(index);
        return segment.length + segment.endLength;
    }

    /**
     * Returns flags of a segment.
     *
     * @param index Segment index.
     * @return Flags of a segment, or 0 if the index is past the end.
     */
    public long getFlags(int index)
    {
        // Past-end indices give 0 rather than failing; negative ones are not checked here.
        if (index >= getSegmentCount())
        {
            return 0;
        }

        DiffBlock b = (DiffBlock) segments.get(index);
        return b.flags;
    }

    /**
     * Returns raw character data of a segment.
     *
     * @param index Segment index.
     * @return Raw character data of a segment, or null if the index is past the end.
     */
    public char[] getSegmentChars(int index)
    {
        if (index >= getSegmentCount())
        {
            return null;
        }
        DiffBlock b = (DiffBlock) segments.get(index);
        return b.chars;
    }

    /**
     * Returns the newline characters of a particular segment.
     *
     * @param index Segment index.
     * @return Newline characters of the segment, or an empty string.
     */
    public String getSegmentTail(int index)
    {
        DiffBlock segment = (DiffBlock) segments.get(index);
        if (segment.endLength <= 0)
        {
            return "";
        }
        String s = String.valueOf(segment.chars);
        return s.substring(segment.getBodyEnd(), segment.getBodyEnd() + segment.endLength);
    }

    /**
     * Saves the text file to its own path.
     *
     * @param out Receives an error message on failure.
     * @return TRUE if save was performed, FALSE otherwise.
     */
    public boolean save(MergeListener out)
    {
        // Checked only when assertions are enabled; otherwise saveAs returns false for an empty
        // path.
        assert path.length() != 0;
        return saveAs(path, out);
    }

    /**
     * Loads the text file from its own path into the buffer.
     *
     * @param out Receives an error message on failure.
     * @return TRUE if the buffer was filled, FALSE otherwise.
     */
    public boolean load(MergeListener out)
            throws UnsupportedEncodingException, FileNotFoundException, IOException
    {
        assert path.length() != 0;
        // Empties the segments first; the newline style survives clear().
        clear();
        String failMsg = "Failed to open file." + path;
        TextFileReader reader = new DefaultTextFileReader();
        try
        {
            if (!reader.open(path))
            {
                initialize(NewlineStyle.CRLF_STYLE_AUTOMATIC);
                reader.close();
                out.setValue(failMsg);
                return false;
            }
            if (!reader.hasEncodingFlag())
            {
                // The encoding flag defaults to 0 when the reader found none.
                reader.setEncodingFlag(0);
            }

            int lineIndex = 0;
            MergeListener line = new MergeListener();
            MergeListener eol = new MergeListener();
            // Starting at "\n" means the first read is always inserted, so an empty file still
            // yields one segment. After that, the final read (readLine returning false) is
            // inserted only if the previous line ended with a newline. Text ending in a newline
            // therefore gets a trailing empty segment, which saveAs relies on to write that
            // newline back.
            String lastEol = "\n";
            boolean done;
            do
            {
                done = !reader.readLine(line, eol);
                // Content that cannot be shown as text: keep an empty buffer.
                if (reader.getLineCounts().binaryCount > 0)
                {
                    // Checked after every read. The method still returns true, so callers can tell
                    // this case apart only by changed being set.
                    clear();
                    reset();
                    reader.close();
                    changed = true;
                    return true;
                }
                if (done && lastEol.length() == 0)
                {
                    break;
                }
                // Body and ending are joined so that insertText can split the ending off again
                // into endLength.
                line.setText(line.getText() + eol.getText());
                insertText(lineIndex, line.getText().toCharArray(), line.getText().length());
                lineIndex++;
                lastEol = eol.getText();
            }
            while (!done);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            initialize(NewlineStyle.CRLF_STYLE_AUTOMATIC);
            reader.close();
            out.setValue(failMsg);
            return false;
        }

        // clear() keeps the style, so detection runs only when the style was AUTOMATIC before
        // loading, as after reset(). Otherwise the earlier style stays.
        if (newlineStyle == NewlineStyle.CRLF_STYLE_AUTOMATIC)
        {
            newlineStyle = computeNewlineStyle(reader.getLineCounts());
        }
        // Maps a leftover AUTOMATIC to DOS; after this, newlineStyle is never AUTOMATIC.
        setNewlineStyle(newlineStyle);
        loaded = true;
        modified = false;
        // Must come after loaded = true, because rebuildIfLoaded does nothing otherwise. saveAs
        // finds the last line through these line records, so skipping this leaves records that do
        // not match the segments.
        rebuildIfLoaded();
        // Kept so that saveAs writes the file back with the same encoding and flag.
        encoding = reader.getEncoding();
        encodingFlag = reader.getEncodingFlag();
        reader.close();
        return true;
    }

    /**
     * Extracts contents from a range of the buffer to provided output.
     *
     * @param firstLine First line of the range to be extracted.
     * @param firstColumn Starting column of the range to be extracted.
     * @param lastLine Last line of the range to be extracted.
     * @param lastColumn Ending column of the range to be extracted.
     * @param out Output that receive contents of a range of the buffer.
     * @param newlineStr String to be used as newline in concatenated text; CR+LF if null.
     */
    public void extractText(int firstLine, int firstColumn, int lastLine, int lastColumn,
                            MergeListener out, char[] newlineStr)
    {
        if (newlineStr == null)
        {
            newlineStr = "\r\n".toCharArray();
        }
        int newlineLen = newlineStr.length;
        DiffBlock segment = null;

        // Count the necessary buffer size.
        int count = 0;
        for (int idx = firstLine; idx <= lastLine; idx++)
        {
            segment = (DiffBlock) segments.get(idx);
            count += segment.length + newlineLen;
        }

        // Sized as each line's body plus one newline. Example: two 3-character lines with CR LF
        // give 10, of which at most 3 + 2 + 3 = 8 are filled.
        char[] buf = new char[count];
        int index = 0;

        // Columns count from the start of each body, and lastColumn is exclusive. The segments'
        // own endings are never copied; newlineStr goes between lines instead.
        if (firstLine >= lastLine)
        {
            // Single line - simply copy indexed chars.
            int len2 = lastColumn - firstColumn;
            segment = (DiffBlock) segments.get(firstLine);
            for (int idx = 0; idx < len2; idx++)
            {
                buf[index + idx] = segment.chars[firstColumn + idx];
            }
            index += len2;
        }
        else
        {
            // Get first sub-string.
            segment = (DiffBlock) segments.get(firstLine);
            int len2 = segment.length - firstColumn;
            if (len2 > 0)
            {
                for (int idx = 0; idx < len2; idx++)
                {
                    buf[index + idx] = segment.chars[firstColumn + idx];
                }
                index += len2;
            }

            // Append newline string.
            for (int idx = 0; idx < newlineLen; idx++)
            {
                buf[index + idx] = newlineStr[idx];
            }
            index += newlineLen;

            // Append middle lines.
            for (int idx = firstLine + 1; idx < lastLine; idx++)
            {
                segment = (DiffBlock) segments.get(idx);
                len2 = segment.length;
                if (len2 > 0)
                {
                    for (int idx2 = 0; idx2 < len2; idx2++)
                    {
                        buf[index + idx2] = segment.chars[idx2];
                    }
                    index += len2;
                }

                for (int idx2 = 0; idx2 < newlineLen; idx2++)
                {
                    buf[index + idx2] = newlineStr[idx2];
                }
                index += newlineLen;
            }

            // Append lastLine segment.
            if (lastColumn > 0)
            {
                segment = (DiffBlock) segments.get(lastLine);
                for (int idx = 0; idx < lastColumn; idx++)
                {
                    buf[index + idx] = segment.chars[idx];
                }
                index += lastColumn;
            }
        }

        // Only the filled part is handed out, without the terminator and unused room.
        out.setValue(String.valueOf(buf, 0, index));
    }

    /**
     * Extracts contents from a range of the buffer, joining lines with the newline of a style.
     *
     * @param firstLine First line of the range to be extracted.
     * @param firstColumn Starting column of the range to be extracted.
     * @param lastLine Last line of the range to be extracted.
     * @param lastColumn Ending column of the range to be extracted.
     * @param out Output that receive contents of a range of the buffer.
     * @param style Newline style used between lines.
     */
    public void getTextRange(int firstLine, int firstColumn, int lastLine, int lastColumn,
                             MergeListener out, int style)
    {
        extractText(firstLine, firstColumn, lastLine, lastColumn, out, newlineString(style).toCharArray());
    }

    /**
     * Saves a text file to disk.
     *
     * @param path Path of the file to be saved as.
     * @param out Output listener where an error message is to be reported.
     * @return TRUE if operation of saving file was performed successfully, FALSE otherwise.
     */
    public boolean saveAs(String path, MergeListener out)
    {
        if (path.length() == 0)
        {
            return false;
        }

        // Update the style.
        if (newlineStyle == NewlineStyle.CRLF_STYLE_AUTOMATIC)
        {
            newlineStyle = getNewlineStyle();
        }

        // Write the file content on disk.
        boolean result = true;
        String failMsg = "Failed to open file." + path;
        TextFileWriter writer = new TextFileWriter();

        // Set encoding and flag.
        writer.setEncoding(encoding);
        writer.setEncodingFlag(encodingFlag);

        try
        {
            result = writer.open(path);
            if (!result)
            {
                out.setValue(failMsg);
                return false;
            }

            String newlineStr = newlineString(newlineStyle);
            int count = segments.size();
            int len = 0;

            // Write segments from the buffer.
            for (int idx = 0; idx < count; idx++)
            {
                long flags = getFlags(idx);
                // Ghost, deleted and hidden segments are left out of the file.
                if (((flags & LineFlags.LF_GHOST) > 0) ||
                    ((flags & LineFlags.LF_DELETED) == LineFlags.LF_DELETED) ||
                    ((flags & LineFlags.LF_HIDEN) == LineFlags.LF_HIDEN))
                {
                    continue;
                }
                else
                {
                    // Get the text of the line and write it to the file.
                    String s;
                    if (getSegmentLength(idx) > 0)
                    {
                        s = getSegmentText(idx);
                        len = getSegmentLength(idx);
                    }
                    else
                    {
                        s = "";
                        len = 0;
                    }
                    // The last line is written without a newline. A loaded file ending in a
                    // newline has an empty last segment, so "a\n" is saved as "a" plus "\n" plus
                    // "", giving "a\n" again. When that segment is skipped for its flags, no
                    // segment matches here and every written line gets a newline.
                    if (idx == getLastLineIndex())
                    {
                        writer.append(s, len);
                        break;
                    }
                    else
                    {
                        // AUTOMATIC and NATIVE keep each segment's own ending, including none at
                        // all. Other styles give every written line except the last the style's
                        // newline, even a line that had no ending.
                        if ((newlineStyle == NewlineStyle.CRLF_STYLE_AUTOMATIC) || (newlineStyle == NewlineStyle.CRLF_STYLE_NATIVE))
                        {
                            s = s + getSegmentTail(idx);
                            len += getSegmentTail(idx).length();
                        }
                        else
                        {
                            s = s + newlineStr;
                            len += newlineStr.length();
                        }

                        // Write the line to the file.
                        writer.append(s, len);
                    }
                }
            }

            // Close the target file.
            writer.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            result = false;
            writer.close();
            out.setValue(failMsg);
            return false;
        }

        // Close the target file.
        writer.close();
        if (result)
        {
            // Only a completed write clears modified.
            modified = false;
            return true;
        }
        out.setValue("Failed to save file.");
        return false;
    }

    /**
     * Called internally when buffer lines need to be updated.
     */
    protected void rebuildLines()
    {
        // Groups runs of consecutive non-ghost segments into line records; ghost segments only
        // split the runs. record.index counts non-ghost segments only. Example: segments N, N, G,
        // N give {start 0, length 2, index 0} and {start 3, length 1, index 2}.
        lines.clear();
        int index = -1;
        int idx = 0;
        LineRecord record = new LineRecord();
        while (idx != getSegmentCount() && (getFlags(idx) & LineFlags.LF_GHOST) == LineFlags.LF_GHOST)
        {
            idx++;
        }
        // With no segments, or only ghost segments, lines stays empty and getLastLineIndex returns
        // -1.
        if (idx == getSegmentCount())
        {
            return;
        }

        record.start = idx++;
        record.index = ++index;
        while (true)
        {
            if (idx != getSegmentCount() && (getFlags(idx) & LineFlags.LF_GHOST) != LineFlags.LF_GHOST)
            {
                ++index;
                ++idx;
                continue;
            }
            else
            {
                record.length = (idx - record.start);
                lines.add(record);
                break;
            }
        }
        if (idx == getSegmentCount())
        {
            return;
        }

        while (true)
        {
            for (++idx; idx != getSegmentCount(); ++idx)
            {
                if ((getFlags(idx) & LineFlags.LF_GHOST) == LineFlags.LF_GHOST)
                {
                    continue;
                }

                break;
            }
            if (idx == getSegmentCount())
            {
                return;
            }

            record = new LineRecord();
            record.start = idx++;
            record.index = ++index;
            while (true)
            {
                if (idx != getSegmentCount())
                {
                    long segmentFlags = getFlags(idx);
                    if ((segmentFlags & LineFlags.LF_GHOST) != LineFlags.LF_GHOST)
                    {
                        ++index;
                        ++idx;
                        continue;
                    }
                }
                record.length = (idx - record.start);
                lines.add(record);
                break;
            }

            if (idx == getSegmentCount())
            {
                return;
            }
        }
    }

    /**
     * Appends a sequence of chars as a new segment at the end of the buffer.
     *
     * @param line Not used.
     * @param value Characters of the line, including its newline characters.
     * @param length Length of line to be inserted; if -1, the length of value is used.
     */
    public void insertText(int line, char[] value, int length)
    {
        if (length == -1)
        {
            if (value == null)
            {
                return;
            }
            length = value.length;
        }

        // An empty value still adds a segment, with an empty body, no ending and capacity 16.
        if (length == 0)
        {
            DiffBlock segment = new DiffBlock();
            segment.length = 0;
            segment.endLength = 0;
            segment.capacity = roundCapacity(segment.length + 1);
            segment.chars = new char[segment.capacity];
            segment.chars[0] = 0;
            segment.flags = 0;
            segments.add(segment);
            return;
        }

        // Measured before the ending is split off, so it includes newline characters. The field is
        // static and shared by all buffers, and clear() does not reset it.
        maxLineLength = (maxLineLength > length) ? maxLineLength : length;
        DiffBlock segment = new DiffBlock();
        int chars2 = segment.length + length + 1;
        if (chars2 > segment.capacity)
        {
            segment.capacity = roundCapacity(chars2);
            char[] tmp = new char[segment.capacity];
            if (segment.getTextLength() > 0)
            {
                ByteArrayUtil.copyChars(tmp, segment.chars, segment.getTextLength() + 1);
            }
            segment.chars = null;
            segment.chars = tmp;
        }

        for (int i = 0; i < length; i++)
        {
            segment.chars[i + segment.length] = value[i];
        }
        segment.length += length;
        segment.chars[segment.length] = 0;
        String s = String.valueOf(segment.chars);

        // A trailing CR LF counts as a two-character ending; otherwise a final CR or LF counts as
        // one. Example: "ab\r\n" gives length 2 and endLength 2, and "ab\r" gives length 2 and
        // endLength 1.
        if ((length > 1) && isCrlf(s.substring(segment.length - 2, segment.length)))
        {
            segment.endLength = 2;
        }
        else if (isLineBreakChar(segment.chars[segment.length - 1]))
        {
            segment.endLength = 1;
        }
        // From here on, length covers the body only; the ending stays in chars right after it.
        segment.length -= segment.endLength;
        segments.add(segment);
    }

    /**
     * Sets flags to a segment.
     *
     * @param i Segment index, or -1 for the first segment carrying the mask.
     * @param mask Mask of flags to be set.
     * @param assignMode Whether flags need to be set (TRUE) or reset (FALSE to delete).
     * @param single Whether the first segment carrying the mask is looked up as well.
     * @param refresh Whether attached views are notified.
     */
    public void setFlags(int i, long mask, boolean assignMode, boolean single, boolean refresh)
    {
        // -1 looks up the first segment carrying any bit of mask, and single is then ignored.
        if (i == -1)
        {
            i = findFlag(mask);
            if (i == -1)
            {
                return;
            }
            single = false;
        }

        DiffBlock segment = (DiffBlock) segments.get(i);
        long a = segment.flags;
        long b = mask;
        long flag = 0;

        // assignMode false clears the mask bits. With assignMode true and a zero mask, flag stays
        // 0, so every flag of the segment is cleared.
        if (!assignMode)
        {
            flag = a & (~b);
        }
        else if (b != 0)
        {
            flag = a | b;
        }

        // When the flags would not change, nothing happens, including no view update.
        if (segment.flags != flag)
        {
            if (single)
            {
                int k = findFlag(mask);
                if (assignMode && (k >= 0))
                {
                    ((DiffBlock) segments.get(k)).flags &= (~mask);
                    if (refresh)
                    {
                        updateView(null, null, UpdateFlags.UPDATE_SINGLELINE | UpdateFlags.UPDATE_FLAGSONLY, k);
                    }
                }
            }

            segment.flags = flag;
            if (refresh)
            {
                updateView(null, null, UpdateFlags.UPDATE_SINGLELINE | UpdateFlags.UPDATE_FLAGSONLY, i);
            }
        }
    }

    /**
     * Replaces the newline characters of a segment with new text.
     *
     * @param index Segment index.
     * @param value New newline text.
     * @return TRUE if replaced, FALSE if the segment already ends with this text.
     */
    public boolean replaceSegmentText(int index, String value)
    {
        DiffBlock segment = (DiffBlock) segments.get(index);
        int len = value.length();

        // Nothing to replace if the current tail is already the same.
        if (len == segment.endLength)
        {
            boolean same = true;
            for (int i = 0; i < value.length(); i++)
            {
                if (segment.chars[i + segment.getBodyEnd()] != value.charAt(i))
                {
                    same = false;
                    break;
                }
            }
            if (same)
                return false;
        }

        // One extra slot holds the 0 terminator after the new ending. Example: body "ab" with CR
        // LF needs 5.
        int n = segment.length + len + 1;

        if (n > segment.capacity)
        {
            segment.capacity = roundCapacity(n);
            char[] tmp = new char[segment.capacity];
            if (segment.getTextLength() > 0)
            {
                ByteArrayUtil.copyChars(tmp, segment.chars, segment.getTextLength() + 1);
            }
            segment.chars = tmp;
        }

        for (int i = 0; i < len; i++)
        {
            segment.chars[i + segment.length] = value.charAt(i);
        }
        segment.chars[segment.length + len] = 0;
        segment.endLength = len;
        return true;
    }

    /**
     * Walks the segments of a line range against the target position; no segment is changed.
     *
     * @param firstLine First line of the range.
     * @param lastLine Last line of the range.
     * @param targetLine Line the range would start at.
     */
    public void moveLines(int firstLine, int lastLine, int targetLine)
    {
        int i;

        DiffBlock segment1 = null;
        DiffBlock segment2 = null;

        int delta = targetLine - firstLine;
        if (delta > 0)
        {
            // Walk from the end.
            for (i = lastLine; i >= firstLine; --i)
            {
                segment1 = (DiffBlock) segments.get(i + delta);
                segment2 = (DiffBlock) segments.get(i);
            }
        }
        else if (delta < 0)
        {
            // Walk from the start.
            for (i = firstLine; i <= lastLine; i++)
            {
                segment1 = (DiffBlock) segments.get(i + delta);
                segment2 = (DiffBlock) segments.get(i);
            }
        }
    }

    //////////////////////////////////////////////////////////
    /// Protected segments data manipulation functions.
    //////////////////////////////////////////////////////////

    /**
     * Analyzes expected line endings in text of a document.
     *
     * @param counts Line counts to be analyzed.
     * @return Dominating line ending style.
     */
    public int computeNewlineStyle(TextFileReader.LineCounts counts)
    {
        // Ties go to DOS, then to UNIX. Examples: crlf 3, lf 3, cr 1 gives DOS; all zero, as for
        // an empty file, gives DOS; crlf 1, lf 4, cr 4 gives UNIX; crlf 1, lf 2, cr 5 gives MAC.
        if (counts.crlfCount >= counts.lfCount)
        {
            if (counts.crlfCount < counts.crCount)
            {
                return NewlineStyle.CRLF_STYLE_MAC;
            }
            return NewlineStyle.CRLF_STYLE_DOS;
        }
        if (counts.lfCount >= counts.crCount)
        {
            return NewlineStyle.CRLF_STYLE_UNIX;
        }
        return NewlineStyle.CRLF_STYLE_MAC;
    }

    /**
     * Gets text string representation of a particular newline style.
     *
     * @param style Newline style.
     * @return Text string representation of a newline style.
     */
    public String newlineString(int style)
    {
        // NATIVE and any unknown value fall through to CR LF.
        switch (style)
        {
            case NewlineStyle.CRLF_STYLE_UNIX:
                return "\n";
            case NewlineStyle.CRLF_STYLE_MAC:
                return "\r";
            case NewlineStyle.CRLF_STYLE_AUTOMATIC:
            case NewlineStyle.CRLF_STYLE_DOS:
            default:
                break;
        }
        return "\r\n";
    }

    /**
     * Determines the newline string based upon the current text buffer settings.
     *
     * @return the newline string
     */
    public String currentNewlineString()
    {
        String newLine;
        // Same mapping as newlineString, so NATIVE also yields CR LF here.
        switch (newlineStyle)
        {
            case NewlineStyle.CRLF_STYLE_UNIX:
                newLine = "\n";
                break;

            case NewlineStyle.CRLF_STYLE_MAC:
                newLine = "\r";
                break;

            case NewlineStyle.CRLF_STYLE_AUTOMATIC:
            case NewlineStyle.CRLF_STYLE_DOS:
            default:
                newLine = "\r\n";
                break;
        }
        return newLine;
    }

    /**
     * Sets newline style of the buffer; automatic style becomes DOS style.
     *
     * @param style Newline style of the buffer.
     */
    public void setNewlineStyle(int style)
    {
        newlineStyle = (style == NewlineStyle.CRLF_STYLE_AUTOMATIC) ? NewlineStyle.CRLF_STYLE_DOS : style;
    }

    /**
     * Notifies attached views that contents of the buffer has changed; does nothing here.
     *
     * @param sender View that caused the change.
     * @param bc Change description.
     * @param hint Update flags.
     * @param startLine Line that changed.
     */
    public void updateView(JPanel sender, BufferChange bc, long hint, int startLine)
    {
    }

    /**
     * Sets modified state of a buffer.
     *
     * @param modif_flag Modified flag to be set.
     */
    public void setModified(boolean modif_flag)
    {
        modified = modif_flag;
    }

    /**
     * @return the maximum length of an inserted line
     */
    public int getMaxLineLength()
    {
        return maxLineLength;
    }

    /**
     * Clears contents of the buffer - does not reset newline style.
     */
    public void clear()
    {
        segments.clear();

        loaded = false;
        enabled = true;
        modified = false;
        changed = false;
        conflictCount = 0;
        leftHunkLines = 0;
        rightHunkLines = 0;
        leftOnlyLines = 0;
    }

    /**
     * Checks whether at most one kind of line ending was found.
     *
     * @param counts Structure with three line counts.
     * @return true if there is a match. false if there is no match
     */
    public boolean isSingleEnding(TextFileReader.LineCounts counts)
    {
        int count = 0;
        // Having no endings at all also counts as a single style.
        count += (counts.crlfCount > 0) ? 1 : 0;
        count += (counts.crCount > 0) ? 1 : 0;
        count += (counts.lfCount > 0) ? 1 : 0;

        if (count <= 1)
        {
            return true;
        }
        return false;
    }

    /**
     * Inserts a line into the dynamic array of segments, optionally several times.
     *
     * @param chars Characters representing text of line to be inserted.
     * @param len Length of line to be inserted; if -1, the length of chars is used.
     * @param lineIndex Position where the line is inserted; if -1, the line is appended.
     * @param linesToInsert Number of lines to be inserted.
     */
    public void insertLine(char[] chars, int len, int lineIndex, int linesToInsert)
    {
        if (len == -1)
        {
            len = (chars == null) ? 0 : chars.length;
        }

        // Set line chars.
        DiffBlock segment = new DiffBlock();
        segment.length = len;

        int count = segment.length;
        segment.capacity = roundCapacity(count + 1);
        segment.chars = new char[segment.capacity];
        if (segment.length > 0)
        {
            // Requires len to be at most chars.length.
            ByteArrayUtil.copyChars(segment.chars, chars, segment.length);
        }
        segment.chars[segment.length] = 0;

        // Set/update tail length.
        String s = String.valueOf(chars);
        int tailLen = 0;
        // A lone CR or LF counts as a one-character ending, as in insertText.
        if ((len > 1) && isCrlf(s.substring(len - 2, len)))
        {
            tailLen = 2;
        }
        else if ((len > 0) && isLineBreakChar(chars[len - 1]))
        {
            tailLen = 1;
        }
        else
        {
            tailLen = 0;
        }

        segment.length -= tailLen;
        segment.endLength = tailLen;

        // Add line to segments manager.
        if (lineIndex == -1)
        {
            lineIndex = segments.size();
        }
        segments.add(lineIndex, segment);
        for (int i = 1; i < linesToInsert; i++)
        {
            DiffBlock segment2 = new DiffBlock();
            segment2.chars = new char[segment.capacity];
            ByteArrayUtil.copyChars(segment2.chars, segment.chars, segment.getTextLength() + 1);
            segment2.length = segment.length;
            segment2.endLength = segment.endLength;
            segment2.capacity = segment.capacity;
            segment2.flags = segment.flags;
            segments.add(lineIndex + i, segment2);
        }
    }

    //////////////////////////////////////////////////////////
    /// Newline functions.
    //////////////////////////////////////////////////////////

    /**
     * Inserts empty lines flagged as moved conflict lines at a particular index.
     *
     * @param lineIndex First index, or -1 to append.
     * @param count Number of lines to be inserted.
     */
    public void insertEmptyLines(int lineIndex, int count)
    {
        if (count <= 0)
        {
            return;
        }

        DiffBlock segment = new DiffBlock();
        segment.length = 0;
        segment.endLength = 0;
        segment.capacity = roundCapacity(segment.length + 1);

        if (lineIndex == -1)
        {
            lineIndex = segments.size();
        }
        // A separate copy of the segment is inserted at every position.
        for (int i = 0; i < count; i++)
        {
            segment.chars = new char[segment.capacity];
            segment.chars[0] = 0;
            // Each position gets its own copy, so a flag change on one of them stays on that line.
            DiffBlock copy = new DiffBlock();
            copySegment(copy, segment);
            segments.add(lineIndex + i, copy);
            setFlags(lineIndex + i, (LineFlags.LF_MOVED | LineFlags.LF_CONFLICT), true, false, false);
        }
    }

    /**
     * Inserts empty lines after a line, as padding below the last line of a block.
     *
     * @param line 1-based number of the line the padding follows, which is the 0-based index of
     *            the first inserted line.
     * @param count Number of lines to be inserted.
     */
    public void insertEmptyLinesAfter(int line, int count)
    {
        insertEmptyLines(line, count);
    }

    /**
     * Inserts rows holding a given text, each its own segment.
     *
     * @param text Characters of the line, including its newline characters.
     * @param len Number of characters of text to be used.
     * @param row Index of the first inserted row.
     * @param count Number of rows to be inserted.
     */
    public void setLineText(char[] text, int len, int row, int count)
    {
        for (int i = 0; i < count; i++)
        {
            DiffBlock segment = new DiffBlock();
            segment.capacity = roundCapacity(len + 1);
            segment.chars = new char[segment.capacity];
            ByteArrayUtil.copyChars(segment.chars, text, len);
            if ((len > 1) && (text[len - 2] == '\r') && (text[len - 1] == '\n'))
            {
                segment.endLength = 2;
            }
            else if ((len > 0) && isLineBreakChar(text[len - 1]))
            {
                segment.endLength = 1;
            }
            segment.length = len - segment.endLength;
            segments.add(row + i, segment);
        }
    }

    /**
     * Inserts ghost lines into buffer.
     *
     * @param lineIndex First index, or -1 to append.
     * @param count Number of lines to be inserted.
     */
    public void insertTaggedEmptyLines(int lineIndex, int count)
    {
        if (count <= 0)
        {
            return;
        }

        DiffBlock segment = new DiffBlock();
        segment.length = 0;
        segment.endLength = 0;
        segment.capacity = roundCapacity(segment.length + 1);
        if (lineIndex == -1)
        {
            lineIndex = segments.size();
        }
        // A separate copy of the segment is inserted at every position.
        for (int i = 0; i < count; i++)
        {
            segment.chars = new char[segment.capacity];
            segment.chars[0] = 0;
            DiffBlock copy = new DiffBlock();
            copySegment(copy, segment);
            segments.add(lineIndex + i, copy);
            // 16L is the value of LF_GHOST, so rebuildLines and saveAs skip these segments.
            setFlags(lineIndex + i, 16L, true, false, false);
        }
    }

    //////////////////////////////////////////////////////////
    /// Static helper functions and inner classes.
    //////////////////////////////////////////////////////////

    /**
     * Finds the bit index of a single bit-coded flag within the lowest 32 bits.
     *
     * @param flags Bit flags to be converted.
     * @return Bit index of the only set bit, or -1.
     */
    public static int singleBitIndex(long flags)
    {
        // Returns the position of the lowest set bit only when no other bit is set. Examples: 0x08
        // gives 3, 0x0C gives -1 and 0 gives -1. Bits at 32 and above are never reached, so
        // 0x100000000L gives -1.
        int i = 0;
        do
        {
            if ((flags & 0x01) != 0)
            {
                return ((flags & ~((long) 0x01)) == 0) ? i : -1;
            }
            flags >>= 1;
        }
        while (++i != 32);
        return -1;
    }

    /**
     * Copies source segment into target segment.
     *
     * @param segment1 Target segment.
     * @param segment2 Source segment.
     */
    public void copySegment(DiffBlock segment1, DiffBlock segment2)
    {
        if (segment1 == null)
        {
            return;
        }
        // A source without chars empties the target but still copies its flags.
        if (segment2.chars == null)
        {
            segment1.length = 0;
            segment1.endLength = 0;
            segment1.capacity = roundCapacity(segment1.length + 1);
            segment1.chars = new char[segment1.capacity];
            segment1.chars[0] = 0;
            segment1.flags = segment2.flags;
            return;
        }
        if (segment1.chars != null)
        {
            segment1.chars = null;
        }
        segment1.chars = new char[segment2.capacity];
        ByteArrayUtil.copyChars(segment1.chars, segment2.chars, segment2.chars.length);
        segment1.flags = segment2.flags;
        segment1.endLength = segment2.endLength;
        segment1.length = segment2.length;
        segment1.capacity = segment2.capacity;
    }

    /**
     * Looks up a range of segments; the segments themselves are left unchanged.
     *
     * @param lineIndex Index of first line to start from.
     * @param count Number of lines.
     */
    public void resetSegments(int lineIndex, int count)
    {
        if (count <= 0)
        {
            return;
        }
        DiffBlock segment = new DiffBlock();
        segment.length = 0;
        segment.endLength = 0;
        segment.capacity = roundCapacity(segment.length + 1);
        DiffBlock segment2 = null;
        for (int i = 0; i < count; i++)
        {
            segment2 = (DiffBlock) segments.get(lineIndex + i);
            segment.chars = new char[segment.capacity];
            segment.chars[0] = 0;
        }
    }

    /**
     * Finds the first segment carrying any of the given flags.
     *
     * @param flag Flags to be searched.
     * @return Index of segment where given flag is found, or -1.
     */
    public int findFlag(long flag)
    {
        int codeCount = segments.size();
        for (int line = 0; line < codeCount; line++)
        {
            if ((((DiffBlock) segments.get(line)).flags & flag) != 0)
            {
                return line;
            }
        }
        return -1;
    }

    /**
     * Finds the first segment carrying a single bit-coded flag.
     *
     * @param flags Flag to be searched.
     * @return Index of segment where given flag is found, or -1.
     */
    public int findFlagIndex(long flags)
    {
        // Rejects masks with zero bits or several bits before searching.
        int flag = singleBitIndex(flags);
        if (flag < 0)
        {
            return -1;
        }
        return findFlag(flags);
    }

    /**
     * Rebuilds structure holding collection of lines.
     */
    public void rebuildIfLoaded()
    {
        if (!loaded)
        {
            return;
        }
        rebuildLines();
    }

    /**
     * Gets index of last line.
     *
     * @return Index of last line, or -1.
     */
    protected int getLastLineIndex()
    {
        int lineCount = lines.size();
        if ((--lineCount) < 0)
        {
            return -1;
        }
        LineRecord line = (LineRecord) lines.get(lineCount);
        // Example: a last record {start 3, length 1} gives 3. The result reflects the layout of
        // the last rebuildLines call, not inserts or removals made since then.
        return line.start + line.length - 1;
    }

    /**
     * Cuts off the last characters of a segment, dropping its newline characters.
     *
     * @param index Segment index.
     * @param length Number of characters to cut off.
     * @return Segment cut off tail
     */
    public String chopSegmentTail(int index, int length)
    {
        DiffBlock segment = (DiffBlock) segments.get(index);
        // length must not exceed getTextLength(). Afterwards the body ends at start and endLength
        // is 0.
        int start = segment.getTextLength() - length;

        char[] chars = new char[length];

        for (int i = 0; i < length; i++)
        {
            chars[i] = segment.chars[start + i];
        }

        String s = String.valueOf(chars);
        segment.length = start;
        segment.endLength = 0;

        return s;
    }

    //////////////////////////////////////////////////////////
    /// Segment search functions.
    //////////////////////////////////////////////////////////

    /**
     * Adds flags to a range of segments, clearing LF_INSERTED.
     *
     * @param firstLine First segment index.
     * @param lastLine Last segment index.
     * @param flags Flags to be added.
     */
    public void setFlagRange(int firstLine, int lastLine, long flags)
    {
        for (int i = firstLine; i <= lastLine; i++)
        {
            // Mask 1 is LF_INSERTED. Example: flags 0x41 with 0x08 added give 0x48.
            setFlagsAt(i, flags, 1L, false);
        }
    }

    /**
     * Sets flags at a particular index.
     *
     * @param index Segment index.
     * @param flags Flags to be added.
     * @param mask Flag mask to be deleted.
     * @param replace Whether current flags need to be replaced.
     */
    public void setFlagsAt(int index, long flags, long mask, boolean replace)
    {
        if (index < 0)
        {
            return;
        }
        if (index < getSegmentCount())
        {
            DiffBlock segment = (DiffBlock) segments.get(index);
            // Mask bits are cleared before flags are added, and replace drops all old flags.
            long oldFlags = segment.flags & ~mask;
            if (replace)
            {
                oldFlags = 0;
            }
            segment.flags = oldFlags | flags;
        }
    }

    /**
     * Replaces a particular segment with other segment.
     *
     * @param index Segment index.
     * @param preptext New segment to be added.
     */
    public void replaceSegment(int index, DiffBlock preptext)
    {
        if (index >= segments.size())
        {
            return;
        }

        // A source whose chars array is empty leaves the target unchanged.
        if (preptext.chars.length != 0)
        {
            DiffBlock segment = (DiffBlock) segments.get(index);
            copySegment(segment, preptext);
        }
    }

    /**
     * Checks whether string ends with newline character.
     *
     * @param value Character array to be analyzed.
     * @return TRUE if array ends with line break, FALSE otherwise.
     */
    public boolean endsWithNewline(char[] value)
    {
        int len = value.length;
        // An empty array gives false.
        if ((len > 0) && isLineBreakChar(value[len - 1]))
        {
            return true;
        }
        return false;
    }

    /**
     * Checks whether line is CRLF.
     *
     * @param s String to be analyzed.
     * @return TRUE if string represents a CR+LF pair, FALSE otherwise.
     */
    public static boolean isCrlf(String s)
    {
        return (s.compareTo("\r\n") == 0);
    }

    /**
     * Checks whether character is line-break character.
     *
     * @param c Character to be checked.
     * @return TRUE if a character is newline, FALSE otherwise.
     */
    public static boolean isLineBreakChar(char c)
    {
        return ((c == '\r') || (c == '\n'));
    }

    /**
     * Removes specified number of lines at specified line index.
     *
     * @param index Index of first line to be removed.
     * @param count Number of lines to be removed.
     */
    public void removeLines(int index, int count)
    {
        // Removes from the highest index down, so each index + i still points at its original
        // segment. Going upward would shift the later targets after each removal.
        for (int i = count - 1; i >= 0; i--)
        {
            segments.remove(index + i);
        }
    }

    /**
     * Replaces all newlines with newlines of this file
     */
    public boolean replaceAllInLines()
    {
        String newLine = currentNewlineString();
        boolean isModified = false;

        for (int i = 0; i < segments.size(); i++)
        {
            DiffBlock segment = (DiffBlock) segments.get(i);

            if (segment.endLength != 0)
            {
                // Segments without an ending, such as a last line, still have none afterwards.
                // replaceSegmentText returns false when the ending already matches, so isModified
                // is set only by a real change.
                isModified |= replaceSegmentText(i, newLine);
            }

        }

        if (isModified)
        {
            setModified(true);
        }

        return isModified;
    }
}
