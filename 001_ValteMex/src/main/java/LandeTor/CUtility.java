/*
 * Static helpers that line up the lines of two or three CDynamicTextBuffer objects from the hunks
 * in a HunkSet, flag changed and conflicting lines, record each difference as a Change in a
 * ConflictList and, for merges, fill a result buffer. Further helpers hash lines, load a buffer
 * and copy a file to a result path. The diff and merge methods walk the hunks in list order and
 * keep running offsets, because each block of empty padding lines inserted into a buffer shifts
 * the 1-based hunk line numbers of all later hunks in that buffer. diffHunks, mergeHunks and
 * mergeThreeWay each clear the ConflictList first and call rebuildIfLoaded on their buffers only
 * after all insertions and flag changes. The file helpers report failure through boolean results.
 */
package LandeTor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import com.talreren.sourceanywhere.MergeListener;
import com.talreren.sourceanywhere.StringDigest;

/**
 * Holds no state of its own; every member is static and works only on the buffers, hunk sets and
 * paths passed in.
 */
class CUtility
{
    /**
     * Granularity of line capacities; roundUpToBlock rounds to multiples of it.
     */
    private static final int     BLOCK_SIZE = 16;

    /**
     * Returns the next multiple of BLOCK_SIZE strictly above x, so an exact multiple still gains a
     * whole block: 0, 1 and 15 give 16, and 16 gives 32.
     */
    private static int roundUpToBlock(int x)
    {
        return ((x / BLOCK_SIZE) * BLOCK_SIZE + BLOCK_SIZE);
    }

    /**
     * Makes the directory and any missing parents with mkdirs and reports whether the path exists
     * afterwards. A path that already exists counts as success, and bOK1 never changes, so the
     * result is bOK2.
     */
    private static boolean ensureDirectory(String file)
    {
        boolean bOK1 = true;
        boolean bOK2 = false;
        File dir = new File(file);
        if (!dir.exists())
        {
            dir.mkdirs();
            bOK2 = dir.exists();
        }
        else
        {
            bOK2 = true;
        }
        return(bOK1 && bOK2);
    }

    /**
     * Resets buf1 as an empty, loaded, modified buffer that takes its newline style and NO_VALUE
     * from buf3; buf2 is not read. The merge methods pass the right buffer as buf3, so the result
     * follows the right file's newline style. It must run before any line is appended, because it
     * clears the segment list.
     */
    private static void copyBufferState(CDynamicTextBuffer buf1, CDynamicTextBuffer buf2, CDynamicTextBuffer buf3)
    {
        buf1.initialize(buf3.getNewlineStyle());
        buf1.loaded = true;
        buf1.reloadNeeded = false;
        buf1.modified = true;
        buf1.NO_VALUE = buf3.NO_VALUE;
        buf1.segments.clear();
    }

    /**
     * Copies src to dest in 1 MiB blocks: first src.length() / nBlockSize full blocks, then one
     * final buffer sized to the remainder. Returns false when a stream cannot be opened, when a
     * read or write throws, or when closing fails. When an exception is thrown during opening or
     * copying, both open streams are closed before returning.
     */
    private static boolean copyFileContents(File src, File dest)
    {
        FileInputStream inputFile = null;
        FileOutputStream outputFile = null;
        int nBlockSize = 1024 * 1024; // 1MB
        try
        {
            inputFile = new FileInputStream(src);
            outputFile = new FileOutputStream(dest);
            byte[] inBuf = new byte[nBlockSize];
            // Example: a 2.5 MiB file runs this loop twice and leaves a remainder of 524288 bytes
            // for the step below; an empty file skips both.
            for (int i = 0; i < (src.length() / nBlockSize); ++i)
            {
                inputFile.read(inBuf);
                outputFile.write(inBuf);
            }
            inBuf = null;
            // The remainder is always below nBlockSize, so it fits in an int.
            int rest = (int)(src.length() % nBlockSize);
            if (rest > 0)
            {
                inBuf = new byte[rest];
                inputFile.read(inBuf);
                outputFile.write(inBuf);
                inBuf = null;
            }
            // A failure while closing yields false here rather than reaching the outer handler.
            try
            {
                inputFile.close();
                inputFile = null;
                outputFile.close();
                outputFile = null;
                return(true);
            }
            catch (IOException ioe)
            {
                return(false);
            }
        }
        catch (Exception x)
        {
            // Closing is best effort: an IOException from close is dropped and the result is still
            // false.
            try
            {
                if (inputFile != null)
                {
                      inputFile.close();
                }
                if (outputFile != null)
                {
                      outputFile.close();
                }
            }
            catch (IOException ioe)
            {
            }
            return(false);
        }
    }

    /**
     * With bReadOnly true, only the read-only attribute is set. Otherwise the file is copied to a
     * temporary file, deleted, created again empty and refilled from the copy, and its previous
     * last-modified time is put back. Returns false when filename is not an existing regular file,
     * when the first copy fails, or when an IOException is thrown.
     */
    private static boolean refreshTimestamp(String filename, boolean bReadOnly)
    {
        boolean bOK = false;
        File f1 = new File(filename);
        if (f1.exists() && f1.isFile())
        {
            if (bReadOnly)
            {
                bOK = f1.setReadOnly();
            }
            else
            {
                // Recreate the file through a temporary copy, keeping its timestamp.
                try
                {
                    long lastTimestamp = f1.lastModified();
                    long currentTimestamp = System.currentTimeMillis();
                    // The temp file goes to the default temporary directory with the current time
                    // in its prefix; createTempFile adds characters of its own to the name.
                    File f2 = File.createTempFile("~~~saw" + String.valueOf(currentTimestamp), ".TMP");
                    if (!copyFileContents(f1, f2))
                    {
                        f2.delete();
                        return(false);
                    }
                    // The first copy has succeeded by now, so the temp file holds the other copy
                    // of the data while f1 is deleted and recreated.
                    f1.delete();
                    f1.createNewFile();
                    copyFileContents(f2, f1);
                    f2.delete();
                    // Puts back the time read before the copy, since recreating and rewriting f1
                    // set it to now.
                    f1.setLastModified(lastTimestamp);
                    bOK = true;
                }
                catch (IOException e)
                {
                    bOK = false;
                }
            }
        }
        return(bOK);
    }

    /**
     * True only for the exact two-character string CR LF.
     */
    private static boolean isCrLf(String substring)
    {
        if (substring.compareTo("\r\n") == 0)
        {
            return(true);
        }
        return(false);
    }

    /**
     * True for a lone CR or LF character.
     */
    private static boolean isLineBreak(char c)
    {
        if (c == '\r' || c == '\n')
        {
            return(true);
        }
        return(false);
    }

    /**
     * Builds the empty line used as the conflict spacer: length 0, capacity 16 (roundUpToBlock(1))
     * and text[0] set to '\0'. With length 0 neither end-of-line branch applies, so endLength
     * keeps its prior value.
     */
    private static void initLineBuffer(DiffBlock aSegment)
    {
        String strInput = "";
        aSegment.length = strInput.length();
        aSegment.capacity = roundUpToBlock(aSegment.length + 1);
        aSegment.chars = new char[aSegment.capacity];
        // Stores a NUL after the last character; the capacity from roundUpToBlock(length + 1)
        // leaves room for it.
        aSegment.chars[aSegment.length] = '\000';
        char[] buf = aSegment.chars;
        // String.valueOf(char[]) takes the whole array, capacity included, so the substring bounds
        // below come from length, not from the string's size.
        String buf_string = String.valueOf(buf);
        if ((aSegment.length > 1) && (isCrLf(buf_string.substring(aSegment.length - 2, aSegment.length))))
        {
            aSegment.endLength = 2;
        }
        else if ((aSegment.length == 1) && (isLineBreak(aSegment.chars[aSegment.length - 1])))
        {
            aSegment.endLength = 1;
        }
        // Takes the end-of-line characters out of length so that length counts only the line body.
        aSegment.length -= aSegment.endLength;
        // Sets the 8 bit, which is also part of CONFLICT_FLAGS (40) in mergeThreeWay, where copies
        // of this spacer fill conflict ranges in the result.
        aSegment.flags |= 8L;
    }

    /**
     * Hashes with String.hashCode widened to long, so only 2^32 distinct values occur and
     * different lines can share a hash. A null string is rejected by the assertion when assertions
     * are enabled, and yields 0 otherwise.
     */
    private static long hashString(String str)
    {
        assert str != null;
        if (str == null)
        {
            return(0L);
        }
        return((long)str.hashCode());
    }

    /**
     * Fills ahashes[i] with a hash of segment i for each line of theBuffer, so ahashes needs at
     * least segments.size() entries. The four branches cover each combination of the options:
     * ignoreCase lower-cases the text, and ignoreEol keeps only the first getBodyEnd() characters.
     * Each string is built from the whole chars array, which is longer than the line itself, so
     * without ignoreEol those extra characters are hashed too.
     */
    static void computeLineHashes(CDynamicTextBuffer theBuffer, MergeOptions options, long ahashes[])
    {
        int nSize = theBuffer.segments.size();
        if (options.ignoreCase && options.ignoreEol)
        {
            // Lower-cased content, cut to the line's content length.
            for (int i = 0; i < nSize; ++i)
            {
                DiffBlock aSegment = (DiffBlock)theBuffer.segments.get(i);
                String strSegment = new String(aSegment.chars);
                // Lower-cases before cutting. Example: with both options set, the lines "Foo\r\n"
                // and "FOO\n" hash alike when getBodyEnd() is 3 for both, since each becomes
                // "foo".
                ahashes[i] = hashString(strSegment.toLowerCase().substring(0, aSegment.getBodyEnd()));
            }
        }
        else if (options.ignoreCase && (!options.ignoreEol))
        {
            // Lower-cased content.
            for (int i = 0; i < nSize; ++i)
            {
               DiffBlock aSegment = (DiffBlock)theBuffer.segments.get(i);
                String strSegment = new String(aSegment.chars);
                // The whole array, end of line included, is lower-cased, so lines that differ only
                // in their endings still hash differently.
                ahashes[i] = hashString(strSegment.toLowerCase());
            }
        }
        else if ((!options.ignoreCase) && (options.ignoreEol))
        {
            // Content cut to the line's content length.
            for (int i = 0; i < nSize; ++i)
            {
               DiffBlock aSegment = (DiffBlock)theBuffer.segments.get(i);
                String strSegment = new String(aSegment.chars);
                strSegment = strSegment.substring(0, aSegment.getBodyEnd());
                ahashes[i] = hashString(strSegment);
            }
        }
        else
        {
            // Hash the line contents as they are.
            for (int i = 0; i < nSize; ++i)
            {
                DiffBlock aSegment = (DiffBlock)theBuffer.segments.get(i);
                String strSegment = new String(aSegment.chars);
                ahashes[i] = hashString(strSegment);
            }
        }
    }

    /**
     * Returns what load returns. An encoding error, a missing file or any other IOException is
     * printed and turned into false. The two narrower catches must come before IOException because
     * both are its subclasses; otherwise the code would not compile.
     */
    public static boolean tryLoadBuffer(CDynamicTextBuffer theBuffer, MergeListener pCallback)
    {
        try
        {
            return(theBuffer.load(pCallback));
        }
        catch (UnsupportedEncodingException x)
        {
            x.printStackTrace();
        }
        catch (FileNotFoundException x)
        {
            x.printStackTrace();
        }
        catch (IOException x)
        {
            x.printStackTrace();
        }
        return(false);
    }

    /**
     * Two-way diff: for each hunk, a side that has lines gets them flagged, the other side gets
     * the same number of empty lines inserted, and one Change is added per side with lines. Hunk
     * line numbers are 1-based, so each buffer index subtracts 1. nOursOffset and nTheirsOffset
     * count the padding lines already inserted into the left and right buffer. After the loop,
     * advanceLineCounts adds the hunk line counts and both buffers are rebuilt.
     */
    public static void diffHunks(CDynamicTextBuffer leftBuffer, CDynamicTextBuffer rightBuffer, HunkSet hunks, ConflictList theList)
    {
        // Flag values set on changed lines: 4 in the left buffer and 1 in the right buffer.
        // mergeThreeWay tests the 4 bit as CHANGED.
        final long LEFT_CHANGED = 4L;
        final long RIGHT_CHANGED = 1L;

        int nOursOffset = 0;
        int nTheirsOffset = 0;

        int nHunks = hunks.hunks.size();
        theList.clear();
        for (int nIdx = 0; nIdx < nHunks; ++nIdx)
        {
            Hunk aHunk = (Hunk)hunks.hunks.get(nIdx);
            // An end of -1 marks a side with no lines in the hunk; with both ends at -1, no
            // padding, flags or Change are produced.
            if ((aHunk.leftEnd == -1) && (aHunk.rightEnd == -1))
            {
                // Nothing differs in this hunk.
                continue;
            }
            if (aHunk.leftEnd != -1)
            {
                // Lines only in the left file: pad the right file so both stay aligned.
                int nLinesInserted1 = aHunk.leftEnd - aHunk.leftStart + 1;
                // Aligned 0-based index of the hunk's first left line; the right buffer receives
                // its padding there. Example: leftStart 3, leftEnd 4 and nOursOffset 0 give
                // nTheirCurrentLine 2 and two padding lines, and the Change covers indices 2 to 3
                // on both sides.
                int nTheirCurrentLine = aHunk.leftStart + nOursOffset - 1;
                rightBuffer.insertEmptyLines(nTheirCurrentLine, nLinesInserted1);
                nTheirsOffset += nLinesInserted1;
                // Runs over 1-based left line numbers shifted by the padding already in the left
                // buffer.
                for (int nLine = (aHunk.leftStart + nOursOffset); nLine <= (aHunk.leftEnd + nOursOffset); ++nLine)
                {
                    leftBuffer.setFlags((nLine - 1), LEFT_CHANGED, true, false, false);
                }
                Change c = new Change();
                c.leftStart = aHunk.leftStart + nOursOffset - 1;
                c.leftEnd = aHunk.leftEnd + nOursOffset - 1;
                c.rightStart = nTheirCurrentLine;
                c.rightEnd = nTheirCurrentLine + nLinesInserted1 - 1;
                c.hasLeftLines = true;
                theList.add(c);
            }
            // A hunk with lines on the left only ends here.
            if (aHunk.rightEnd == -1)
            {
                continue;
            }
            // Lines only in the right file: pad the left file.
            int nLinesInserted2 = aHunk.rightEnd - aHunk.rightStart + 1;
            // nTheirsOffset already counts the padding inserted for this hunk's left lines, so it
            // shifts these right line numbers as well.
            int nOurCurrentLine = aHunk.rightStart + nTheirsOffset - 1;
            leftBuffer.insertEmptyLines(nOurCurrentLine, nLinesInserted2);
            nOursOffset += nLinesInserted2;
            for (int nLine2 = (aHunk.rightStart + nTheirsOffset); nLine2 <= (aHunk.rightEnd + nTheirsOffset); ++nLine2)
            {
                rightBuffer.setFlags((nLine2 - 1), RIGHT_CHANGED, true, false, false);
            }
            Change c = new Change();
            c.leftStart = nOurCurrentLine;
            c.leftEnd = nOurCurrentLine + nLinesInserted2 - 1;
            c.hasRightLines = true;
            c.rightStart = aHunk.rightStart + nTheirsOffset - 1;
            c.rightEnd = aHunk.rightEnd + nTheirsOffset - 1;
            theList.add(c);
        }
        // Counts are added only after every hunk is applied, and rebuildIfLoaded runs last, so
        // each buffer is rebuilt once with all padding and flags in place.
        advanceLineCounts(leftBuffer, rightBuffer, hunks);
        rightBuffer.rebuildIfLoaded();
        leftBuffer.rebuildIfLoaded();
    }
    
    /**
     * Adds each hunk's left line count to buf1.leftHunkLines and its right line count to buf2.rightHunkLines. For
     * a side whose end is -1, the amount added is minus its start, which is zero only when the
     * start is 0.
     */
    private static void advanceLineCounts(CDynamicTextBuffer buf1, CDynamicTextBuffer buf2, HunkSet mhx)
    {
        int hunkCount = mhx.hunks.size();
        for (int nIndex = 0; nIndex < hunkCount; ++nIndex)
        {
            Hunk aHunk = (Hunk)mhx.hunks.get(nIndex);
            buf1.leftHunkLines += aHunk.leftEnd - aHunk.leftStart + 1;
            buf2.rightHunkLines += aHunk.rightEnd - aHunk.rightStart + 1;
        }
    }

    /**
     * Builds mergedBuffer as a two-way union. For each hunk, left-only lines are copied and
     * flagged first, then right-only lines, then the hunk's matched lines taken from the left
     * buffer, all appended in that order. Each copied change gets a Change with its merged range;
     * right-side Changes are marked rightAccepted and left ones are not. Unlike diffHunks, a hunk
     * with both ends -1 still has its matched lines copied.
     */
    public static void mergeHunks(CDynamicTextBuffer leftBuffer, CDynamicTextBuffer rightBuffer, CDynamicTextBuffer mergedBuffer, HunkSet mhx, ConflictList theList)
    {
        // The merged buffer is rebuilt from scratch out of the lines of both files.
        final long OUR_FLAGS = 36L;
        // 36 sets the 32 and 4 bits on left lines, and 65 sets the 64 and 1 bits on right lines;
        // the 4 and 1 bits match the changed flags used by diffHunks.
        final long THEIR_FLAGS = 65L;
        
        int cMergedLines = 0;
        int nOursOffset = 0;
        int nTheirsOffset = 0;

        // Must run before the loop: it empties the result's segment list, and cMergedLines relies
        // on that list growing from zero in step with it.
        copyBufferState(mergedBuffer, leftBuffer, rightBuffer);
        int hunkCount = mhx.hunks.size();
        theList.clear();
        for (int nIndex = 0; nIndex < hunkCount; ++nIndex)
        {
            Hunk aHunk = (Hunk)mhx.hunks.get(nIndex);
            if (aHunk.leftEnd != -1)
            {
                // Lines only in the left file: pad the right file and copy them into the result.
                int nLinesInserted1 = aHunk.leftEnd - aHunk.leftStart + 1;
                // Same alignment as in diffHunks: the right buffer gets one empty line per left
                // line at the left line's aligned index.
                int nTheirCurrentLine = aHunk.leftStart + nOursOffset - 1;
                rightBuffer.insertEmptyLines(nTheirCurrentLine, nLinesInserted1);
                nTheirsOffset += nLinesInserted1;
                for (int nLine = (aHunk.leftStart + nOursOffset); nLine <= (aHunk.leftEnd + nOursOffset); ++nLine)
                {
                    leftBuffer.setFlags((nLine - 1), OUR_FLAGS, true, false, false);
                    ++cMergedLines;
                    DiffBlock pLine1 = new DiffBlock();
                    mergedBuffer.copySegment(pLine1, (DiffBlock)leftBuffer.segments.get(nLine - 1));
                    mergedBuffer.segments.add(pLine1);
                    // Sets flag value 161 (the 128, 32 and 1 bits) on the copy just appended,
                    // addressed as cMergedLines - 1.
                    mergedBuffer.setFlagsAt(cMergedLines - 1, 161L, 1L, true);
                }
                Change c = new Change();
                // The Change covers the lines just appended. Example: cMergedLines 5 before two
                // left lines becomes 7, giving mergedStart 5 and mergedEnd 6.
                c.mergedStart = cMergedLines - nLinesInserted1;
                c.mergedEnd = cMergedLines - 1;
                c.leftStart = aHunk.leftStart + nOursOffset - 1;
                c.leftEnd = aHunk.leftEnd + nOursOffset - 1;
                c.rightStart = nTheirCurrentLine;
                c.rightEnd = nTheirCurrentLine + nLinesInserted1 - 1;
                c.hasLeftLines = true;
                theList.add(c);
            }
            if (aHunk.rightEnd != -1)
            {
                // Lines only in the right file: pad the left file and copy them into the result.
                int nLinesInserted2 = aHunk.rightEnd - aHunk.rightStart + 1;
                int nOurCurrentLine = aHunk.rightStart + nTheirsOffset - 1;
                leftBuffer.insertEmptyLines(nOurCurrentLine, nLinesInserted2);
                nOursOffset += nLinesInserted2;
                for (int nLine2 = (aHunk.rightStart + nTheirsOffset); nLine2 <= (aHunk.rightEnd + nTheirsOffset); ++nLine2)
                {
                    rightBuffer.setFlags((nLine2 - 1), THEIR_FLAGS, true, false, false);
                    ++cMergedLines;
                    DiffBlock pLine2 = new DiffBlock();
                    mergedBuffer.copySegment(pLine2, (DiffBlock)rightBuffer.segments.get(nLine2 - 1));
                    mergedBuffer.segments.add(pLine2);
                }
                Change c = new Change();
                c.mergedStart = cMergedLines - nLinesInserted2;
                c.mergedEnd = cMergedLines - 1;
                c.leftStart = nOurCurrentLine;
                c.leftEnd = nOurCurrentLine + nLinesInserted2 - 1;
                c.hasRightLines = true;
                c.rightStart = aHunk.rightStart + nTheirsOffset - 1;
                c.rightEnd = aHunk.rightEnd + nTheirsOffset - 1;
                // Only right-side Changes are pre-accepted here; left-side Changes leave
                // leftAccepted unset.
                c.rightAccepted = true;
                theList.add(c);
            }
            // Copy the lines both files share.
            for (int nPreviewLine = aHunk.leftMatchStart + nOursOffset; nPreviewLine <= aHunk.leftMatchEnd + nOursOffset; ++nPreviewLine)
            {
                // Matched lines are read from the left buffer, numbered by leftMatchStart and
                // leftMatchEnd plus nOursOffset, which by now includes this hunk's right padding;
                // they are not flagged.
                DiffBlock pLine3 = new DiffBlock();
                ++cMergedLines;
                mergedBuffer.copySegment(pLine3, (DiffBlock)leftBuffer.segments.get(nPreviewLine - 1));
                mergedBuffer.segments.add(pLine3);
            }
        }
        // Rebuilds follow all insertions, and the merged buffer is rebuilt last.
        advanceLineCounts(leftBuffer, rightBuffer, mhx);
        rightBuffer.rebuildIfLoaded();
        leftBuffer.rebuildIfLoaded();
        mergedBuffer.rebuildIfLoaded();
    }

    /**
     * Writes base text into the lines of oursBuf and theirsBuf that stand for each hunk's base
     * (left) lines, flags them 36 and then adds the hunk counts. oursHunks is read against oursBuf
     * and theirsHunks against theirsBuf. No lines are inserted here, so each target index must
     * already exist in the side buffer.
     */
    public static void applyHunkLists(CDynamicTextBuffer baseBuf, CDynamicTextBuffer oursBuf, CDynamicTextBuffer theirsBuf, HunkSet oursHunks, HunkSet theirsHunks)
    {
        int oursHunkCount = oursHunks.hunks.size();
        int theirsHunkCount = theirsHunks.hunks.size();

        // Put the base lines back into the padding of each file.
        int ours_nOffset = 0;
        for (int nIndex1 = 0; nIndex1 < oursHunkCount; ++nIndex1)
        {
            Hunk aHunk1 = (Hunk)oursHunks.hunks.get(nIndex1);
            if (aHunk1.leftEnd != -1)
            {
                for (int nLine = aHunk1.leftStart; nLine <= aHunk1.leftEnd; ++nLine)
                {
                    DiffBlock pOldLine = (DiffBlock)baseBuf.segments.get(nLine - 1);
                    // Passes length + endLength so that the written text keeps the base line's
                    // end-of-line characters.
                    oursBuf.setLineText(pOldLine.chars, pOldLine.length + pOldLine.endLength, nLine - 1 + ours_nOffset, 1);
                    oursBuf.setFlagsAt(nLine - 1 + ours_nOffset, 36L, 0L, true);
                }
            }
            // For a hunk with rightEnd -1 this adds -rightStart, which is 0 only when rightStart
            // is 0.
            ours_nOffset += aHunk1.rightEnd - aHunk1.rightStart + 1;
        }
        int theirs_nOffset = 0;
        for (int nIndex2 = 0; nIndex2 < theirsHunkCount; ++nIndex2)
        {
            Hunk aHunk2 = (Hunk)theirsHunks.hunks.get(nIndex2);
            if (aHunk2.leftEnd != -1)
            {
                for (int nLine = aHunk2.leftStart; nLine <= aHunk2.leftEnd; ++nLine)
                {
                    DiffBlock pOldLine = (DiffBlock)baseBuf.segments.get(nLine - 1);
                    theirsBuf.setLineText(pOldLine.chars, pOldLine.length + pOldLine.endLength, nLine - 1 + theirs_nOffset, 1);
                    theirsBuf.setFlagsAt(nLine - 1 + theirs_nOffset, 36L, 0L, true);
                }
            }
            theirs_nOffset += aHunk2.rightEnd - aHunk2.rightStart + 1;
        }
        // Unlike the other methods, this one touches no ConflictList and rebuilds no buffer.
        addHunkCounts(oursBuf, theirsBuf, oursHunks, theirsHunks);
    }

    /**
     * Three-way merge of two sides into mergedBuffer. Hunks with lines on one side only are taken
     * into the result and pre-accepted. Hunks with lines on both sides become conflicts: the
     * shorter side is padded to the longer, and the result gets spacer lines instead of text.
     * After each hunk, its matched lines are copied from the right buffer and flagged from the
     * CHANGED bits of both sides, and runs of those bits are recorded as further Changes.
     */
    public static void mergeThreeWay(CDynamicTextBuffer leftBuffer, CDynamicTextBuffer rightBuffer, CDynamicTextBuffer mergedBuffer, HunkSet hunks, ConflictList theList)
    {
        // 65 sets the 64 and 1 bits on lines taken into the result, and 40 sets the 32 and 8 bits
        // on conflict lines; CHANGED is the 4 bit tested on matched lines.
        final long TAKEN_FLAGS = 65L;
        final long CONFLICT_FLAGS = 40L;
        final long CHANGED = 4L;

        // Must come first: it empties the result, which this method then fills by appending and by
        // insertEmptyLines at cMergedLines.
        copyBufferState(mergedBuffer, leftBuffer, rightBuffer);
        int cMergedLines = 0;
        int nOursOffset = 0;
        int nTheirsOffset = 0;
        // Changed lines shared by both sides right before the next hunk; the next conflict takes them in.
        int nCarriedLines = 0;
        int hunkCount = hunks.hunks.size();
        theList.clear();
        // One spacer prototype; each spacer line in the result is a fresh copy made from it with
        // copySegment.
        DiffBlock viewSpacer = new DiffBlock();
        initLineBuffer(viewSpacer);
        for (int nIndex = 0; nIndex < hunkCount; ++nIndex)
        {
            Hunk aHunk = (Hunk)hunks.hunks.get(nIndex);
            // The three branches cover a hunk with lines on the left only, the right only, or
            // both; with both ends at -1, only the matched-line steps after them run.
            if ((aHunk.leftEnd != -1) && (aHunk.rightEnd == -1))
            {
                // Lines only on the left side go into the result.
                int nLinesInserted1 = aHunk.leftEnd - aHunk.leftStart + 1;
                // As in diffHunks, the right buffer is padded at the aligned index of the first
                // left line.
                int nTheirCurrentLine = aHunk.leftStart + nOursOffset - 1;
                rightBuffer.insertEmptyLines(nTheirCurrentLine, nLinesInserted1);
                for (int nLine = aHunk.leftStart + nOursOffset; nLine <= aHunk.leftEnd + nOursOffset; ++nLine)
                {
                    leftBuffer.setFlagsAt(nLine - 1, TAKEN_FLAGS, 0L, true);
                    ++cMergedLines;
                    DiffBlock insertLine = new DiffBlock();
                    mergedBuffer.copySegment(insertLine, (DiffBlock)leftBuffer.segments.get(nLine - 1));
                    mergedBuffer.segments.add(insertLine);
                    // Only left-only lines are counted here; the right-only branch has no such
                    // counter.
                    mergedBuffer.leftOnlyLines += 1L;
                }
                Change aChange = new Change();
                aChange.mergedStart = cMergedLines - nLinesInserted1;
                aChange.mergedEnd = cMergedLines - 1;
                aChange.leftStart = aHunk.leftStart + nOursOffset - 1;
                aChange.leftEnd = aHunk.leftEnd + nOursOffset - 1;
                aChange.rightStart = nTheirCurrentLine;
                aChange.rightEnd = nTheirCurrentLine + nLinesInserted1 - 1;
                aChange.hasLeftLines = true;
                aChange.leftAccepted = true;
                theList.add(aChange);
                nTheirsOffset += nLinesInserted1;
                // Carried lines are dropped here, so only a conflict that directly follows them
                // can take them in.
                nCarriedLines = 0;
            }
            else if ((aHunk.leftEnd == -1) && (aHunk.rightEnd != -1))
            {
                // Lines only on the right side go into the result.
                int nLinesInserted2 = aHunk.rightEnd - aHunk.rightStart + 1;
                int nOurCurrentLine = aHunk.rightStart + nTheirsOffset - 1;
                leftBuffer.insertEmptyLines(nOurCurrentLine, nLinesInserted2);
                for (int nLine2 = aHunk.rightStart + nTheirsOffset; nLine2 <= aHunk.rightEnd + nTheirsOffset; ++nLine2)
                {
                    rightBuffer.setFlagsAt(nLine2 - 1, TAKEN_FLAGS, 0L, true);
                    ++cMergedLines;
                    DiffBlock insertLine = new DiffBlock();
                    mergedBuffer.copySegment(insertLine, (DiffBlock)rightBuffer.segments.get(nLine2 - 1));
                    mergedBuffer.segments.add(insertLine);
                }
                Change aChange = new Change();
                aChange.mergedStart = cMergedLines - nLinesInserted2;
                aChange.mergedEnd = cMergedLines - 1;
                aChange.leftStart = nOurCurrentLine;
                aChange.leftEnd = nOurCurrentLine + nLinesInserted2 - 1;
                aChange.hasRightLines = true;
                aChange.rightStart = aHunk.rightStart + nTheirsOffset - 1;
                aChange.rightEnd = aHunk.rightEnd + nTheirsOffset - 1;
                aChange.rightAccepted = true;
                theList.add(aChange);
                nOursOffset += nLinesInserted2;
                nCarriedLines = 0;
            }
            else if ((aHunk.leftEnd != -1) && (aHunk.rightEnd != -1))
            {
                // Both sides changed the same lines: a conflict, filled with spacer lines in the result.
                int nRightLines = aHunk.rightEnd - aHunk.rightStart + 1;
                int nLeftLines = aHunk.leftEnd - aHunk.leftStart + 1;
                // The conflict's result range is as long as the larger of the carried lines and
                // the sum of both sides' lines; spacers are added only for the part the carried
                // lines don't already cover. Example: 2 left, 3 right and 1 carried line give
                // nConflictLines 5 and nSpacerLines 4, so the Change spans the carried line plus 4
                // new spacers; with 6 carried lines, no spacer is added.
                int nConflictLines = (nCarriedLines > nRightLines + nLeftLines) ? nCarriedLines : nRightLines + nLeftLines;
                int nSpacerLines = nConflictLines - nCarriedLines;
                mergedBuffer.conflictCount += 1L;
                // The shorter side gets empty lines after its last hunk line, so both sides show
                // the same number of lines for the conflict. Example: 3 right and 2 left lines
                // insert 1 line after left line leftEnd + nOursOffset, and leftEnd in the Change
                // grows by that 1.
                if (nRightLines > nLeftLines)
                {
                    int nPadding = nRightLines - nLeftLines;
                    leftBuffer.insertEmptyLinesAfter(aHunk.leftEnd + nOursOffset, nPadding);
                    for (int nLine2 = aHunk.rightStart + nTheirsOffset; nLine2 <= aHunk.rightEnd + nTheirsOffset; ++nLine2)
                    {
                        rightBuffer.setFlagsAt(nLine2 - 1, CONFLICT_FLAGS, 0L, true);
                    }
                    for (int nLine = aHunk.leftStart + nOursOffset; nLine <= aHunk.leftEnd + nOursOffset; ++nLine)
                    {
                        leftBuffer.setFlagsAt(nLine - 1, CONFLICT_FLAGS, 0L, true);
                    }
                    Change aChange = new Change();
                    // mergedStart reaches back over the carried lines already in the result;
                    // mergedEnd ends at the last spacer appended below.
                    aChange.mergedStart = cMergedLines - nCarriedLines;
                    aChange.mergedEnd = cMergedLines + nSpacerLines - 1;
                    aChange.rightStart = aHunk.rightStart + nTheirsOffset - 1;
                    aChange.rightEnd = aHunk.rightEnd + nTheirsOffset - 1;
                    aChange.leftStart = aHunk.leftStart + nOursOffset - 1;
                    aChange.leftEnd = aHunk.leftEnd + nOursOffset - 1 + nPadding;
                    aChange.conflict = true;
                    theList.add(aChange);
                    // Raised only after the Change is built, because leftEnd above adds nPadding
                    // itself.
                    nOursOffset += nPadding;
                }
                else if (nRightLines < nLeftLines)
                {
                    int nPadding = nLeftLines - nRightLines;
                    rightBuffer.insertEmptyLinesAfter(aHunk.rightEnd + nTheirsOffset, nPadding);
                    for (int nLine2 = aHunk.rightStart + nTheirsOffset; nLine2 <= aHunk.rightEnd + nTheirsOffset; ++nLine2)
                    {
                        rightBuffer.setFlagsAt(nLine2 - 1, CONFLICT_FLAGS, 0L, true);
                    }
                    for (int nLine = aHunk.leftStart + nOursOffset; nLine <= aHunk.leftEnd + nOursOffset; ++nLine)
                    {
                        leftBuffer.setFlagsAt(nLine - 1, CONFLICT_FLAGS, 0L, true);
                    }
                    Change aChange = new Change();
                    aChange.mergedStart = cMergedLines - nCarriedLines;
                    aChange.mergedEnd = cMergedLines + nSpacerLines - 1;
                    aChange.rightStart = aHunk.rightStart + nTheirsOffset - 1;
                    aChange.rightEnd = aHunk.rightEnd + nTheirsOffset - 1 + nPadding;
                    aChange.leftStart = aHunk.leftStart + nOursOffset - 1;
                    aChange.leftEnd = aHunk.leftEnd + nOursOffset - 1;
                    aChange.conflict = true;
                    theList.add(aChange);
                    nTheirsOffset += nPadding;
                }
                else
                {
                    // Equal line counts need no padding.
                    for (int nLine2 = aHunk.rightStart + nTheirsOffset; nLine2 <= aHunk.rightEnd + nTheirsOffset; ++nLine2)
                    {
                        rightBuffer.setFlagsAt(nLine2 - 1, CONFLICT_FLAGS, 0L, true);
                    }
                    for (int nLine = aHunk.leftStart + nOursOffset; nLine <= aHunk.leftEnd + nOursOffset; ++nLine)
                    {
                        leftBuffer.setFlagsAt(nLine - 1, CONFLICT_FLAGS, 0L, true);
                    }
                    Change aChange = new Change();
                    aChange.mergedStart = cMergedLines - nCarriedLines;
                    aChange.mergedEnd = cMergedLines + nSpacerLines - 1;
                    aChange.rightStart = aHunk.rightStart + nTheirsOffset - 1;
                    aChange.rightEnd = aHunk.rightEnd + nTheirsOffset - 1;
                    aChange.leftStart = aHunk.leftStart + nOursOffset - 1;
                    aChange.leftEnd = aHunk.leftEnd + nOursOffset - 1;
                    aChange.conflict = true;
                    theList.add(aChange);
                }
                // Spacers are appended after the Change is recorded, and cMergedLines advances
                // once per spacer, so the mergedEnd computed above matches the last spacer.
                for (int nSpacer = 0; nSpacer < nSpacerLines; ++nSpacer)
                {
                    DiffBlock insertLine = new DiffBlock();
                    ++cMergedLines;
                    mergedBuffer.copySegment(insertLine, viewSpacer);
                    mergedBuffer.segments.add(insertLine);
                }
                // The carried lines now belong to this conflict's range, so the count starts
                // again.
                nCarriedLines = 0;
            }

            // Lines both sides have in common after this hunk.
            int nCommonLines = aHunk.rightMatchEnd - aHunk.rightMatchStart + 1;
            // Set when the next hunk has nonzero leftStart and rightStart; only then can lines
            // changed on both sides be carried into that hunk.
            boolean bNextBothSides = false;
            if (nIndex + 1 < hunkCount)
            {
                Hunk nextHunk = (Hunk)hunks.hunks.get(nIndex + 1);
                bNextBothSides = (nextHunk.leftStart != 0) && (nextHunk.rightStart != 0);
            }
            // Reserves the common block in the result first; each reserved line is then
            // overwritten with segments.set.
            mergedBuffer.insertEmptyLines(cMergedLines, nCommonLines);
            cMergedLines += nCommonLines;
            // Fill the common block from its last line upwards.
            for (int nCommon = 0; nCommon < nCommonLines; ++nCommon)
            {
                // Walks the block from its last line upward. Example: 3 common lines with
                // cMergedLines now 10 write result index 9 from right line rightMatchEnd first,
                // and index 7 from rightMatchEnd - 2 last. This order lets nCarriedLines count
                // only the unbroken run of lines changed on both sides at the bottom of the block,
                // next to the following hunk.
                DiffBlock rightLine = (DiffBlock)rightBuffer.segments.get(aHunk.rightMatchEnd - nCommon - 1 + nTheirsOffset);
                DiffBlock leftLine = (DiffBlock)leftBuffer.segments.get(aHunk.leftMatchEnd - nCommon - 1 + nOursOffset);
                DiffBlock mergedLine = new DiffBlock();
                mergedBuffer.copySegment(mergedLine, rightLine);
                mergedBuffer.segments.set(cMergedLines - nCommon - 1, mergedLine);
                // A line changed on either side gets flag value 129 (the 128 and 1 bits) in the
                // result.
                if (((rightLine.flags & CHANGED) == CHANGED) || ((leftLine.flags & CHANGED) == CHANGED))
                {
                    mergedBuffer.setFlagsAt(cMergedLines - nCommon - 1, 129L, 1L, true);
                }
                if (((rightLine.flags & CHANGED) == CHANGED) && ((leftLine.flags & CHANGED) == CHANGED))
                {
                    // Lines changed on both sides also get the 128 bit in both source buffers.
                    rightLine.flags |= 0x80L;
                    leftLine.flags |= 0x80L;
                    // If the next hunk does not have both starts set, the result line gets 129.
                    // Otherwise, while the bottom run is still unbroken (nCarriedLines equals
                    // nCommon), the line is carried and also gets the 8 bit. Example: both-sides
                    // changes at nCommon 0 and 1 but not at 2 give nCarriedLines 2, and later
                    // matches fail the equality test.
                    if (!bNextBothSides)
                    {
                        mergedBuffer.setFlagsAt(cMergedLines - nCommon - 1, 129L, 1L, true);
                    }
                    else if (nCarriedLines == nCommon)
                    {
                        ++nCarriedLines;
                        mergedBuffer.setFlagsAt(cMergedLines - nCommon - 1, 8L, 1L, true);
                    }
                }
            }

            // Record runs of common lines changed on the left only, on both sides, or on the right only.
            int nLeftStart = -1;
            // nLeftStart and nRightStart are -1 while no run is open; nOtherStart holds the
            // opposite side's start for one-sided runs, and nMergedLine is the result index of the
            // line at nPos.
            int nRightStart = -1;
            int nMergedLine = cMergedLines - nCommonLines;
            int nRunLength = 0;
            int nOtherStart = 0;
            boolean bRecorded = false;
            // Each pass reads a left-only run, then a run changed on both sides, then a right-only
            // run, any of which may be empty, and records a Change for each run that is not empty.
            // The right match length serves both sides, so the two matched ranges are taken as
            // equally long.
            for (int nPos = 0; nPos < nCommonLines; ++nPos)
            {
                // Continues from the outer nPos and stops at the first line whose right side is
                // changed or whose left side is not.
                for (; nPos < nCommonLines; ++nPos)
                {
                    if ((rightBuffer.getFlags(aHunk.rightMatchStart + nPos - 1 + nTheirsOffset) & CHANGED) == CHANGED)
                    {
                        break;
                    }
                    if ((leftBuffer.getFlags(aHunk.leftMatchStart + nPos - 1 + nOursOffset) & CHANGED) != CHANGED)
                    {
                        break;
                    }
                    if (nLeftStart == -1)
                    {
                        nLeftStart = aHunk.leftMatchStart + nPos - 1 + nOursOffset;
                        nOtherStart = aHunk.rightMatchStart + nPos - 1 + nTheirsOffset;
                    }
                    ++nRunLength;
                }
                // Records the left-only run; its result range starts at nMergedLine, which then
                // moves past the run.
                if (nLeftStart != -1)
                {
                    Change aChange = new Change();
                    aChange.mergedStart = nMergedLine;
                    aChange.mergedEnd = nMergedLine + nRunLength - 1;
                    aChange.leftStart = nLeftStart;
                    aChange.leftEnd = nLeftStart + nRunLength - 1;
                    aChange.rightStart = nOtherStart;
                    aChange.rightEnd = nOtherStart + nRunLength - 1;
                    aChange.leftChanged = true;
                    theList.add(aChange);
                    nMergedLine += nRunLength;
                    nRunLength = 0;
                    nLeftStart = -1;
                    bRecorded = true;
                }
                // A run changed on both sides may follow directly in the same pass.
                while ((nPos < nCommonLines)
                        && ((rightBuffer.getFlags(aHunk.rightMatchStart + nPos - 1 + nTheirsOffset) & CHANGED) == CHANGED)
                        && ((leftBuffer.getFlags(aHunk.leftMatchStart + nPos - 1 + nOursOffset) & CHANGED) == CHANGED))
                {
                    if ((nLeftStart == -1) && (nRightStart == -1))
                    {
                        nLeftStart = aHunk.leftMatchStart + nPos - 1 + nOursOffset;
                        nRightStart = aHunk.rightMatchStart + nPos - 1 + nTheirsOffset;
                    }
                    ++nRunLength;
                    ++nPos;
                }
                if ((nLeftStart != -1) && (nRightStart != -1))
                {
                    Change aChange = new Change();
                    aChange.mergedStart = nMergedLine;
                    aChange.mergedEnd = nMergedLine + nRunLength - 1;
                    aChange.leftStart = nLeftStart;
                    aChange.leftEnd = nLeftStart + nRunLength - 1;
                    aChange.rightStart = nRightStart;
                    aChange.rightEnd = nRightStart + nRunLength - 1;
                    aChange.bothChanged = true;
                    theList.add(aChange);
                    nMergedLine += nRunLength;
                    nRunLength = 0;
                    nLeftStart = -1;
                    nRightStart = -1;
                    bRecorded = true;
                }
                // Then a run changed on the right only.
                while ((nPos < nCommonLines)
                        && ((rightBuffer.getFlags(aHunk.rightMatchStart + nPos - 1 + nTheirsOffset) & CHANGED) == CHANGED)
                        && ((leftBuffer.getFlags(aHunk.leftMatchStart + nPos - 1 + nOursOffset) & CHANGED) != CHANGED))
                {
                    if (nRightStart == -1)
                    {
                        nRightStart = aHunk.rightMatchStart + nPos - 1 + nTheirsOffset;
                        nOtherStart = aHunk.leftMatchStart + nPos - 1 + nOursOffset;
                    }
                    ++nRunLength;
                    ++nPos;
                }
                if (nRightStart != -1)
                {
                    Change aChange = new Change();
                    aChange.mergedStart = nMergedLine;
                    aChange.mergedEnd = nMergedLine + nRunLength - 1;
                    aChange.leftStart = nOtherStart;
                    aChange.leftEnd = nOtherStart + nRunLength - 1;
                    aChange.rightChanged = true;
                    aChange.rightStart = nRightStart;
                    aChange.rightEnd = nRightStart + nRunLength - 1;
                    theList.add(aChange);
                    nMergedLine += nRunLength;
                    nRunLength = 0;
                    nRightStart = -1;
                    bRecorded = true;
                }
                // After recording, nPos already points at an unread line, so it is stepped back to
                // cancel the loop's increment. A pass that records nothing means the line at nPos
                // is unchanged on both sides: it gets no Change but still takes one result line.
                // Example: left-only, left-only, both, unchanged gives a 2-line leftChanged
                // Change, a 1-line bothChanged Change, then one skipped line.
                if (bRecorded)
                {
                    bRecorded = false;
                    --nPos;
                }
                else
                {
                    ++nMergedLine;
                }
            }
        }
        // Rebuilding waits until every hunk, spacer and flag is in place.
        rightBuffer.rebuildIfLoaded();
        leftBuffer.rebuildIfLoaded();
        mergedBuffer.rebuildIfLoaded();
    }

    /**
     * Unlike advanceLineCounts, each buffer gets both counts from its own hunk set: left lines
     * into leftHunkLines and right lines into rightHunkLines.
     */
    static void addHunkCounts(CDynamicTextBuffer theBuf1, CDynamicTextBuffer theBuf2, HunkSet oursHunks, HunkSet theirsHunks)
    {
        int oursHunkCount = oursHunks.hunks.size();
        int theirsHunkCount = theirsHunks.hunks.size();
        Hunk aHunk = null;
        for (int nIndex1 = 0; nIndex1 < oursHunkCount; ++nIndex1)
        {
            aHunk = (Hunk)oursHunks.hunks.get(nIndex1);
            theBuf1.leftHunkLines += aHunk.leftEnd - aHunk.leftStart + 1;
            theBuf1.rightHunkLines += aHunk.rightEnd - aHunk.rightStart + 1;
        }
        for (int nIndex2 = 0; nIndex2 < theirsHunkCount; ++nIndex2)
        {
            aHunk = (Hunk)theirsHunks.hunks.get(nIndex2);
            theBuf2.leftHunkLines += aHunk.leftEnd - aHunk.leftStart + 1;
            theBuf2.rightHunkLines += aHunk.rightEnd - aHunk.rightStart + 1;
        }
    }

    /**
     * Settles a merge without line work when StringDigest.digest gives equal results for two of
     * the paths. If base equals theirs, ours is copied to the result path; if base equals ours,
     * theirs is copied; if ours equals theirs, ours is copied. The checks run in that order, so
     * the first match decides. Returns true whenever a pair matched, even when the copy failed, in
     * which case an error is shown and the callback is marked resolved. Returns false when no pair
     * matches.
     */
    public static boolean saveMergeResult(CDynamicTextBuffer baseBuf, CDynamicTextBuffer theirsBuf, CDynamicTextBuffer oursBuf,
                                          CDynamicTextBuffer resultBuf, MergeListener pCallback, MergeListener pReporter)
    {
        // When one side still equals the base, the other side is the merge result.
        String strOrigin = baseBuf.getPath();
        if (sameDigest(strOrigin, theirsBuf.getPath()))
        {
            if (copyIfNewer(oursBuf.getPath(), resultBuf.getPath(), false))
            {
                return(true);
            }
            pReporter.showError("Failed to save merge result.");
            pCallback.setResolved(true);
            return(true);
        }
        String strOrigin2 = baseBuf.getPath();
        if (sameDigest(strOrigin2, oursBuf.getPath()))
        {
            if (copyIfNewer(theirsBuf.getPath(), resultBuf.getPath(), false))
            {
                return(true);
            }
            pReporter.showError("Failed to save merge result.");
            pCallback.setResolved(true);
            return(true);
        }
        if (sameDigest(oursBuf.getPath(), theirsBuf.getPath()))
        {
            if (!copyIfNewer(oursBuf.getPath(), resultBuf.getPath(), false))
            {
                pReporter.showError("Failed to save merge result.");
                pCallback.setResolved(true);
            }
            return(true);
        }
        return(false);
    }

    /**
     * Digests both strings with StringDigest.digest and compares DIGEST_SIZE bytes with
     * ByteArrayUtil.compareBytes, where 0 means equal. A null digest on either side gives false.
     */
    public static boolean sameDigest(String strOrigin, String strOther)
    {
        final int DIGEST_SIZE = 16;
        byte fingerprintSaved[] = new byte[DIGEST_SIZE];
        byte currentFingerprint[] = new byte[DIGEST_SIZE];
        fingerprintSaved = StringDigest.digest(strOrigin);
        currentFingerprint = StringDigest.digest(strOther);
        if (fingerprintSaved != null && currentFingerprint != null)
        {
            int datum = ByteArrayUtil.compareBytes(fingerprintSaved, currentFingerprint, DIGEST_SIZE);
            if (datum == 0)
            {
                return(true);
            }
            return(false);
        }
        return(false);
    }

    /**
     * Copies src over dst and sets dst's last-modified time to now. No timestamps are compared:
     * newOnly only decides whether an existing dst is left alone, in which case the result is
     * false. A missing dst is created by the copy. A dst equal to src ignoring case is only
     * stamped. A dst that cannot be written is first recreated with refreshTimestamp and marked
     * read-only again afterwards.
     */
    private static boolean copyIfNewer(String src, String dst, boolean newOnly)
    {
        boolean isOK = false;
        File srcFile = new File(src);
        File dstFile = new File(dst);
        if (!dstFile.exists())
        {
            isOK = copyFileContents(srcFile, dstFile);
            if (isOK)
            {
                // The stamp's result becomes the return value, so a copy that worked but could not
                // be stamped still reports false.
                isOK = dstFile.setLastModified(System.currentTimeMillis());
            }
            return(isOK);
        }
        else if (newOnly)
        {
            return(isOK);
        }
        else
        {
            if (src.equalsIgnoreCase(dst))
            {
                // No need to copy the file on top of itself. Just stamp it.
                return(dstFile.setLastModified(System.currentTimeMillis()));
            }
            boolean bHasBeenReadonly = false;
            // refreshTimestamp(dst, false) deletes dst and creates it anew from a temporary copy
            // with its old time; if that fails, nothing is copied.
            if (dstFile.canWrite() == false)
            {
                bHasBeenReadonly = true;
                if (!refreshTimestamp(dst, false))
                {
                    return(false);
                }
            }
        
            // && short-circuits, so the time is set only after a successful copy.
            isOK = copyFileContents(srcFile, dstFile) && dstFile.setLastModified(System.currentTimeMillis());
            if (isOK)
            {
                if (bHasBeenReadonly)
                {
                    isOK = dstFile.setReadOnly();
                }
            }
            else
            {
                // The read-only mark is put back even when the copy or stamp failed.
                if (bHasBeenReadonly)
                {
                    dstFile.setReadOnly();
                }
                return(isOK);
            }
        }
    return(isOK);
    }
}
