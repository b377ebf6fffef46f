/*
 * Expands keyword markers such as "$Revision:" in a working file, or only reports whether a file
 * holds one. containsKeywords and expandKeywords first call detectEncoding, which sets encoding,
 * bomLength and keywordWindow from the file's byte-order mark; every scan and expand method reads
 * those fields, so that call must come first. Expansion writes a temporary file in the work
 * directory, holding the mark and then the original text with each marker's old value swapped for
 * one built from a FileRevision, and copies it back over the original. The matching methods share
 * buffer, keywordTailLength, replacement and noKeywords as instance fields, so one instance
 * handles one file at a time.
 */
package com.talreren.sourcehero.keyword;

import com.talreren.sourcehero.common.ValueHolder;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Each public call overwrites the working fields below, and flushReplacement relies on buffer and
 * replacement still holding what the last successful buildReplacement left there.
 */
class KeywordExpander {
	/* known keywords : AND index constants */
	String[] keywords = new String[]
	{
		"$Archive:", "$Author:", "$Header:", "$History:", "$Log:",
		"$Logfile:", "$Revision:", "$Workfile:", "$NoKeywords:",
		"$UTCDate:", "$UTCModtime:"
	};
	/**
	 * Equals the number of entries in keywords.
	 */
	private int keywordCount = 11;

	/* encoding codes */
	private static final int UTF_8 = 0;
	/**
	 * encoding holds one of these codes, or -1 when detectEncoding finds no byte-order mark.
	 */
	private static final int UTF_16_LE = 1;
	private static final int UTF_16_BE = 2;

	/* some thresholds */
	private int defaultKeywordSpan = 12;
	/**
	 * Characters per read in the scan and expand loops, and bytes per read in copyFile.
	 */
	private int chunkSize = 65536;
	/**
	 * Gives 24, twice the narrow window; field initialisers run in declaration order, so
	 * defaultKeywordSpan is already 12 here.
	 */
	private int wideKeywordSpan = defaultKeywordSpan * 2;

	/**
	 * Positions in keywords; each must match the array order, since matchKeyword and
	 * buildReplacement index keywords with them.
	 */
	private int archiveKeyIndex    = 0;
	private int authorKeyIndex    = 1;
	private int headerKeyIndex     = 2;
	private int historyKeyIndex    = 3;
	private int logKeyIndex        = 4;
	private int logfileKeyIndex    = 5;
	private int revisionKeyIndex    = 6;
	private int workfileKeyIndex    = 7;
	private int noKeywordsKeyIndex    = 8;
	private int utcDateKeyIndex    = 9;
	private int utcModtimeKeyIndex = 10;

	/* encoding info */
	private int encoding;
	/**
	 * Length of the byte-order mark found: 2 for either UTF-16 mark, 3 for the UTF-8 mark, 0 when
	 * there is none.
	 */
	private int bomLength;
	/**
	 * Characters copied into buffer at each dollar sign: 12 for narrow text, 24 for the UTF-16
	 * walks, where each letter of a marker takes two characters.
	 */
	private int keywordWindow;

	/* working variables */
	private char[] buffer;
	/**
	 * Length in buffer characters of the marker just matched, such as 5 for "$Log:" or 10 for its
	 * UTF-16 layout; it is used both to step over the marker and by flushReplacement to copy the
	 * marker out.
	 */
	private int keywordTailLength;
	/**
	 * Set when the matched marker is "$NoKeywords:"; the expand loops then copy the rest of the
	 * file unchanged.
	 */
	private boolean noKeywords;
	/**
	 * Set by an expand method when it catches an exception; rewriteFile then deletes the temporary
	 * file and leaves the original untouched.
	 */
	private boolean expandFailed;
	/**
	 * Text built by buildReplacement that flushReplacement writes after the marker.
	 */
	private String replacement;
	private byte[] byteBuffer;
	/**
	 * Path given to the last public call; rewriteFile takes the part after the last separator for
	 * the temporary file name.
	 */
	private String filePath;
	/**
	 * Stream on the temporary file opened by rewriteFile; writeBom writes the mark to it and the
	 * expand methods wrap its file descriptor in a FileWriter for the text that follows.
	 */
	private FileOutputStream output = null;

	/**
	 * Returns true only when the scan finds a known marker and then a later dollar sign. A missing
	 * or unreadable file returns false, and any exception is printed and also gives false.
	 */
	public boolean containsKeywords(String filename)
	{
		boolean ret = false;
		File target = null;

		try
		{
			filePath = filename;

			File fileObj = new File(filename);
			if (!fileObj.exists())
				return ret;
			if (!fileObj.canRead())
				return ret;
			else
			{
				// detectEncoding has to run first, because scanKeywords picks its method from
				// encoding and the scans skip bomLength characters and size buffer from
				// keywordWindow.
				detectEncoding(fileObj);
				ret = scanKeywords(fileObj);
			}

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Rewrites filename in place with each marker expanded from rev; failures are printed, not
	 * thrown. The file's modification time is put back to the value it had before the call.
	 */
	public void expandKeywords(String filename, String workDir, FileRevision rev)
	{
		File target = null;
		try
		{
			filePath = filename;
			File fileObj = new File(filename);

			if (!fileObj.exists())
				return;
			else
				if (!fileObj.canRead())
					return;

			// Read before roundTripFile or the rewrite touch the file, so the last step can
			// restore it.
			long lastModified = fileObj.lastModified();
			boolean readOnly = false;

			// A file that cannot be written is passed through roundTripFile before the rewrite,
			// and readOnly records that it must be set read-only again afterwards.
			if (!fileObj.canWrite())
			{
				readOnly = true;
				roundTripFile(filename);
			}

			// rewriteFile creates its temporary file in workDir, so the directory must exist
			// first.
			File workDirObj = new File(workDir);
			if (!workDirObj.exists())
				workDirObj.mkdirs();

			detectEncoding(fileObj);

			// The times are copied into GMT calendars holding the same instants and stored back
			// into rev, so the caller's rev is changed and buildReplacement reads GMT fields; for
			// example an instant at 01:30 in a zone three hours ahead of GMT reads as 22:30 on the
			// previous day.
			Calendar modTime = rev.modified;
			Calendar creTime = rev.created;

			/* always use GMT */
			Calendar macroModTime = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
			Calendar macroCreTime = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
			macroModTime.setTimeInMillis(modTime.getTimeInMillis());
			macroCreTime.setTimeInMillis(creTime.getTimeInMillis());
			rev.modified = macroModTime;
			rev.created = macroCreTime;

			rewriteFile(fileObj, workDir, rev);

			// setReadOnly runs only after the copy back, which needs write access.
			if (readOnly)
				fileObj.setReadOnly();

			fileObj.setLastModified(lastModified);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Reads at most the first three bytes and compares them with the three byte-order marks: FF FE
	 * gives UTF-16 LE and FE FF gives UTF-16 BE, both with the 24 character window, while EF BB BF
	 * gives UTF-8 with the 12 character window. A file too short for a mark, including an empty
	 * one where read returns -1, falls through to the no-mark case.
	 */
	private void detectEncoding(File file)
	{
		byte[] buf = new byte[4];

		FileInputStream fin = null;
		int length = -1;

		try
		{
			fin = new FileInputStream(file);
			length = fin.read(buf, 0, 3);
			// Reset before the tests so a file without a mark does not keep the previous file's
			// encoding.
			encoding = -1;

			/* since 12 is the largest keyword length , */
			/* so, 12*2 = 24 is threshold for wide char ; */
			/* 12 is for default , narrow char  */
			keywordWindow = defaultKeywordSpan;

			if ((length >= 2) && (buf[0] == -1) && (buf[1] == -2))
			{
				encoding = UTF_16_LE;
				bomLength = 2;
				keywordWindow = wideKeywordSpan;
			}
			else
				if ((length >= 2) && (buf[0] == -2) && (buf[1] == -1))
				{
					encoding = UTF_16_BE;
					bomLength = 2;
					keywordWindow = wideKeywordSpan;
				}
				else
					if ((length >= 3) && (buf[0] == -17) && (buf[1] == -69) && (buf[2] == -65))
					{
						encoding = UTF_8;
						bomLength = 3;
						keywordWindow = defaultKeywordSpan;
					}
					else
						/* no BOM, may be ANSI; the encoding stays -1 and the default charset applies */
						bomLength = 0;

			fin.close();
		}
		catch(IOException e)
		{
			e.printStackTrace();
			try
			{
				if (fin != null)
					fin.close();
			}
			catch(IOException e2)
			{
			}
		}
	}

	/**
	 * UTF-8 files and files with no mark both go to scanBytes, which works one character per
	 * letter.
	 */
	private boolean scanKeywords(File orig)
	{
		boolean ret = false;
		if (encoding == UTF_16_LE)
			ret = scanLittleEndian(orig);
		else
			if (encoding == UTF_16_BE)
				ret = scanBigEndian(orig);
			else
				ret = scanBytes(orig);
		return ret;
	}

	/**
	 * Builds the expanded copy in a temporary file and, only when no expand method reported
	 * failure, copies it over orig; the temporary file is deleted either way. The name joins
	 * "SH_Temp", the file's own name, the current time in milliseconds and the thread's string
	 * form.
	 */
	private void rewriteFile(File orig, String workDir, FileRevision rev)
	{
		// With no separator in filePath, lastIndexOf gives -1 and the whole path is used.
		int pos = filePath.lastIndexOf(File.separator);
		String sourcePrefix = filePath.substring(pos + 1);

		String tempName = new StringBuffer("SH_Temp")
		.append(sourcePrefix)
		.append(String.valueOf(Calendar.getInstance().getTimeInMillis()))
		.append(Thread.currentThread().toString())
		.toString();

		// A separator is added only when workDir does not already end with one.
		boolean endswith = workDir.endsWith(File.separator);
		String target = new StringBuffer(workDir)
		.append((endswith) ? "" : File.separator)
		.append(tempName)
		.toString();

		File temp = null;
		try
		{
			temp = new File(target);
			// A stale temporary file that cannot be deleted, or a failed create, ends the call
			// with orig unchanged.
			if ((temp.exists()) && (!temp.delete()))
				return;
			if (!temp.createNewFile())
				return;

			output = new FileOutputStream(temp);

			// Both flags persist on the instance, so they are cleared before each file.
			expandFailed = false;
			noKeywords = false;
			// The mark is written first because the expand methods skip the source's mark and
			// write only the text after it.
			writeBom();
			expandByEncoding(orig, workDir, rev);

			// output is closed before copyFile reads the temporary file back.
			output.close();
			if (expandFailed)
			{
				temp.delete();
				return;
			}

			copyFile(temp, orig);

			temp.delete();
		}
		catch(IOException e)
		{
			e.printStackTrace();
			try
			{
				if (output != null)
					output.close();
				if ((temp != null) && (temp.exists()))
					temp.delete();
			}
			catch(IOException e1)
			{
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Overwrites dstFile with the bytes of srcFile in chunkSize blocks. On an IOException the open
	 * streams are closed and the exception printed.
	 */
	private void copyFile(File srcFile, File dstFile)
	{
		assert srcFile != null;
		assert dstFile != null;
		FileInputStream in = null;
		FileOutputStream out = null;
		try
		{
			/* first clear the destinated file */
			PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(dstFile)));
			pw.print("");
			pw.close();

			int length = 0;
			byte buf[] = new byte[chunkSize];
			in = new FileInputStream(srcFile);
			out = new FileOutputStream(dstFile);
			// read returns -1 at end of file and may return fewer than chunkSize bytes, so only
			// length bytes are written each time.
			while ((length = in.read(buf, 0, chunkSize)) > 0)
				out.write(buf, 0, length);
			out.flush();
			in.close();
			out.close();
		}
		catch(IOException e)
		{
			try
			{
				if (out != null)
					out.flush();
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			}
			catch(IOException ex)
			{
				ex.printStackTrace();
			}
			e.printStackTrace();
		}
	}

	/**
	 * Writes the byte-order mark for the detected encoding to output, and nothing when encoding is
	 * -1. OutputStream.write(int) keeps only the low eight bits, so -1 goes out as FF and -2 as
	 * FE.
	 */
	private void writeBom()
	{
		if (output == null)
		{
			assert false;
			return;
		}

		try
		{
			if (encoding == UTF_16_LE)
			{
				output.write(-1);
				output.write(-2);
			}
			else
				if (encoding == UTF_16_BE)
				{
					output.write(-2);
					output.write(-1);
				}
				else
					if (encoding == UTF_8)
					{
						output.write(-17);
						output.write(-69);
						output.write(-65);
					}
			// no bom, write nothing
			output.flush();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Same dispatch as scanKeywords: UTF-8 and unmarked files both go to expandBytes.
	 */
	private void expandByEncoding(File orig, String workDir, FileRevision rev)
	{
		if (encoding == UTF_16_LE)
			expandLittleEndian(orig, workDir, rev);
		else
			if (encoding == UTF_16_BE)
				expandBigEndian(orig, workDir, rev);
			else
				expandBytes(orig, workDir, rev);
	}

	/**
	 * Copies orig to the temporary output while expanding markers. Each chunk is read into buf;
	 * buffer2 holds the unprocessed tail of bufSpan characters, which always starts at buf[length
	 * - bufSpan]. At each dollar sign up to keywordWindow characters go into buffer for
	 * buildReplacement. After a match, text is held back until the next dollar sign, where
	 * flushReplacement writes the marker and new value and the old value between them is dropped.
	 * In this layout a dollar sign and the character after it are stepped over together.
	 */
	private void expandLittleEndian(File orig, String workDir, FileRevision rev)
	{
		// buffer is sized from keywordWindow, allocated again when a wider window needs more room,
		// and shared by every scan and expand call.
		if ((buffer == null) || (buffer.length < keywordWindow))
		{
			buffer = new char[keywordWindow];
			if (buffer == null)
			{
				assert false;
				return;
			}
		}

		FileReader in = null;
		FileWriter out = null;
		FileReader in2 = null;
		try
		{
			int length = 0;
			int offset = 0;
			boolean replaced = false;
			boolean finished = false;
			long writeBackPosition = 0L;
			char buf[] = new char[chunkSize];

			in = new FileReader(orig);
			out = new FileWriter(output.getFD());

			in.skip(bomLength);
			long readPointer = bomLength;

			while ((length = in.read(buf, 0, chunkSize)) > 0)
			{
				// A short read is taken as the last chunk; a full chunk means more may follow.
				boolean eof = (length == chunkSize) ? false : true;

				readPointer += length;
				int bufSpan = length;
				// buf is left unchanged while the inner loop runs, since buffer2 is refilled from
				// it by offset.
				char buffer2[] = new char[length];
				for (int i = 0; i < length; i++)
					buffer2[i] = buf[i];

				do
				{
					if (bufSpan <= 0)
						break;

					/* detect key symbol */
					int dosPos = -1;
					for (int i = 0; i < bufSpan; i++)
						if (buffer2[i] == '$')
						{
							dosPos = i;
							break;
						}
					// With a match pending, text up to the closing dollar sign is not written; it
					// is the old value the replacement supersedes, or, if no dollar sign ever
					// comes, it is copied later from writeBackPosition.
					if (dosPos < 0)
					{
						if (!replaced)
							out.write(buffer2, 0, bufSpan);
						break;
					} /* end  if (dosPos < 0) */

					/* found dollar sign at dosPos */
					if (replaced)
					{
						// buffer still holds the matched marker here, so flushReplacement must run
						// before buffer is cleared.
						flushReplacement(out);
						replaced = false;
						/* init working buffer */
						for (int i = 0; i < buffer.length; i++)
							buffer[i] = '0';
						/* skip past the closing dollar sign of the replaced keyword */
						bufSpan -= (dosPos + 2);
						for (int i = 0; i < bufSpan; i++)
							buffer2[i] = buf[length - bufSpan + i];
						/* $NoKeywords$ ends the expansion */
						if (noKeywords)
						{
							out.write(buffer2, 0, bufSpan);
							/* copy the remaining part of original file */
							while ((length = in.read(buf, 0, chunkSize)) > 0)
								out.write(buf, 0, length);

							/* reach the end of file */
							finished = true;
							break;
						}
						if (bufSpan <= 0)
							break;
						else
							continue;
					} /* end  if (replaced) */

					/* not replaced, start a new possible keyword */
					if ((bufSpan - dosPos) < keywordWindow)
					{
						/* fewer characters remain in the chunk than the keyword window */
						if (eof)
						{
							/* fill working buffer with the length of threshold span */
							for (int i = 0; i < buffer.length; i++)
								buffer[i] = '0';
							// The '0' padding set just before keeps a short tail from matching a
							// longer marker; with a 12 character window a file ending "$Log"
							// leaves "$Log00000000", which does not start with "$Log:".
							for (int i = 0; i < (bufSpan - dosPos); i++)
								buffer[i] = buf[length - bufSpan + dosPos + i];
						}
						else
						{
							/* write out the characters before the dollar sign */
							out.write(buffer2, 0, dosPos);
							/* step back so the possible keyword is read again */
							readPointer -= bufSpan - dosPos;
							if (readPointer < 0)
							{
								assert false;
								readPointer = keywordWindow;
							}

							// FileReader cannot seek backward, so the file is reopened and skip
							// moves to readPointer, which now counts the mark and all characters
							// before the dollar sign; the break lets the outer loop read the next
							// chunk starting at the dollar sign.
							if (in2 != null)
								in2.close();
							if (in != null)
								in.close();
							/* reopen the file for reading and seeked to readPointer */
							in2 = new FileReader(orig);
							in2.skip(readPointer);
							in = in2;
							/* drop out the loop for reading more characters */
							break;
						}
					}
					else
					{
						/* fill working buffer with the length of threshold span */
						for (int i = 0; i < buffer.length; i++)
							buffer[i] = '0';
						// keywordWindow characters are copied from the dollar sign onward; the
						// check above ensures that many remain in the chunk.
						for (int i = 0; i < keywordWindow; i++)
							buffer[i] = buf[length - bufSpan + dosPos + i];
					}

					/* check that has a keyword */
					if (buildReplacement(rev))
					{
						// On a match the text before the dollar sign is written and bufSpan moves
						// past the marker; replaced stays true until the next dollar sign is
						// found.
						replaced = true;
						out.write(buffer2, 0, dosPos);
						bufSpan -= (dosPos + keywordTailLength);
						// writeBackPosition below is the reader position of the marker's first
						// character: with readPointer 100, 30 characters left after a 10 character
						// marker, it is 100 - 30 - 10 = 60.
						if ((bufSpan > 0) && (bufSpan <= length))
							for (int i = 0; i < bufSpan; i++)
								// copy from read buffer to write buffer
								buffer2[i] = buf[length - bufSpan + i];
						else
							break;

						/* ready to replace the containing keyword */

						// remember where to resume copying the original file
						writeBackPosition = readPointer - bufSpan - keywordTailLength;
					}
					else
					{
						// No marker at this dollar sign, so it and the character after it are
						// written as they are and the search resumes after them.
						out.write(buffer2, 0, dosPos + 2);
						bufSpan -= (dosPos + 2);
						if ((bufSpan > 0) && (bufSpan <= length))
							for (int i = 0; i < bufSpan; i++)
								buffer2[i] = buf[length - bufSpan + i];
						else
							break;
					}
				}
				while (true);

				if (finished)
					break;
			}

			// A match still pending at end of file had no closing dollar sign; the file is
			// reopened at the marker's position so the marker and everything after it are copied
			// unchanged.
			if (replaced)
			{
				if (in2 != null)
					in2.close();
				if (in != null)
					in.close();
				in2 = new FileReader(orig);
				in2.skip(writeBackPosition);
				in = in2;
				while ((length = in.read(buf, 0, chunkSize)) > 0)
					out.write(buf, 0, length);
			}
			if (out != null)
			{
				out.flush();
				out.close();
			}
			if (in2 != null)
				in2.close();
			if (in != null)
				in.close();
		}
		catch(Exception e)
		{
			try
			{
				if (out != null)
				{
					out.flush();
					out.close();
				}
				if (in2 != null)
					in2.close();
				if (in != null)
					in.close();
			}
			catch(IOException e1)
			{
				e1.printStackTrace();
			}
			e.printStackTrace();
			// This flag makes rewriteFile discard the temporary file.
			expandFailed = true;
		}
	}

	/**
	 * Same walk as expandLittleEndian, shifted for the big-endian layout: each window starts one
	 * character before the dollar sign so its letters fall at the odd indices encodeKeyword
	 * produces, and the text written before a marker stops one character earlier. After a flushed
	 * replacement the search resumes just past the dollar sign.
	 */
	private void expandBigEndian(File orig, String workDir, FileRevision rev)
	{
		if ((buffer == null) || (buffer.length < keywordWindow))
		{
			buffer = new char[keywordWindow];
			if (buffer == null)
			{
				assert false;
				return;
			}
		}

		FileReader in = null;
		FileWriter out = null;
		FileReader in2 = null;
		try
		{
			int length = 0;
			int offset = 0;
			boolean replaced = false;
			boolean finished = false;
			long writeBackPosition = 0L;
			char buf[] = new char[chunkSize];

			in = new FileReader(orig);
			out = new FileWriter(output.getFD());

			in.skip(bomLength);
			long readPointer = bomLength;

			while ((length = in.read(buf, 0, chunkSize)) > 0)
			{
				boolean eof = (length == chunkSize)? false : true;

				readPointer += length;
				int bufSpan = length;
				char buffer2[] = new char[length];
				for (int i = 0; i < length; i++)
					buffer2[i] = buf[i];

				do
				{
					if (bufSpan <= 0)
						break;

					/* detect key symbol */
					int dosPos = -1;
					for (int i = 0; i < bufSpan; i++)
						if (buffer2[i] == '$')
						{
							dosPos = i;
							break;
						}
					if (dosPos < 0)
					{
						if (!replaced)
							out.write(buffer2, 0, bufSpan);
						break;
					} /* end  if (dosPos < 0) */

					/* found dollar sign at dosPos */
					if (replaced)
					{
						flushReplacement(out);
						replaced = false;
						/* init working buffer */
						for (int i = 0; i < buffer.length; i++)
							buffer[i] = '0';
						/* skip past the closing dollar sign of the replaced keyword */
						bufSpan -= (dosPos + 1);
						for (int i = 0; i < bufSpan; i++)
							buffer2[i] = buf[length - bufSpan + i];
						/* $NoKeywords$ ends the expansion */
						if (noKeywords)
						{
							out.write(buffer2, 0, bufSpan);
							/* copy the remaining part of original file */
							while ((length = in.read(buf, 0, chunkSize)) > 0)
								out.write(buf, 0, length);

							/* reach the end of file */
							finished = true;
							break;
						}
						if (bufSpan <= 0)
							break;
						else
							continue;
					} /* end  if (replaced) */

					/* not replaced, start a new possible keyword */
					if ((bufSpan - dosPos + 1) < keywordWindow)
					{
						/* fewer characters remain in the chunk than the keyword window */
						if (eof)
						{
							/* fill working buffer with the length of threshold span */
							for (int i = 0; i < buffer.length; i++)
								buffer[i] = '0';
							// The copy starts one character before the dollar sign, matching the
							// window used for full-length candidates.
							for (int i = 0; i < (bufSpan - dosPos); i++)
								buffer[i] = buf[length - bufSpan + dosPos - 1 + i];
						}
						else
						{
							/* write out the characters before the dollar sign */
							out.write(buffer2, 0, dosPos - 1);
							/* step back so the possible keyword is read again */
							readPointer -= (bufSpan - dosPos + 1);
							if (readPointer < 0)
							{
								assert false;
								readPointer = keywordWindow;
							}

							if (in2 != null)
								in2.close();
							if (in != null)
								in.close();
							/* reopen the file for reading and seeked to readPointer */
							in2 = new FileReader(orig);
							// readPointer was moved back to the character before the dollar sign,
							// so the next chunk starts there and keeps the big-endian alignment.
							in2.skip(readPointer);
							in = in2;
							/* drop out the loop for reading more characters */
							break;
						}
					}
					else
					{
						/* fill working buffer with the length of threshold span */
						for (int i = 0; i < buffer.length; i++)
							buffer[i] = '0';
						for (int i = 0; i < keywordWindow; i++)
							buffer[i] = buf[length - bufSpan + dosPos - 1 + i];
					}

					/* check that has a keyword */
					if (buildReplacement(rev))
					{
						replaced = true;
						out.write(buffer2, 0, dosPos - 1);
						bufSpan -= (dosPos - 1 + keywordTailLength);
						if ((bufSpan > 0) && (bufSpan <= length))
							for (int i = 0; i < bufSpan; i++)
								// copy from read buffer to write buffer
								buffer2[i] = buf[length - bufSpan + i];
						else
							break;

						/* ready to replace the containing keyword */

						// remember where to resume copying the original file
						writeBackPosition = readPointer - bufSpan - keywordTailLength;
					}
					else
					{
						// A dollar sign that starts no marker is written together with the
						// character after it, and the search resumes after both.
						out.write(buffer2, 0, dosPos + 2);
						bufSpan -= (dosPos + 2);
						if ((bufSpan > 0) && (bufSpan <= length))
							for (int i = 0; i < bufSpan; i++)
								buffer2[i] = buf[length - bufSpan + i];
						else
							break;
					}
				}
				while (true);

				if (finished)
					break;
			}

			if (replaced)
			{
				if (in2 != null)
					in2.close();
				if (in != null)
					in.close();
				in2 = new FileReader(orig);
				in2.skip(writeBackPosition);
				in = in2;
				while ((length = in.read(buf, 0, chunkSize)) > 0)
					out.write(buf, 0, length);
			}
			if (out != null)
			{
				out.flush();
				out.close();
			}
			if (in2 != null)
				in2.close();
			if (in != null)
				in.close();
		}
		catch(Exception e)
		{
			try
			{
				if (out != null)
				{
					out.flush();
					out.close();
				}
				if (in2 != null)
					in2.close();
				if (in != null)
					in.close();
			}
			catch(IOException e1)
			{
				e1.printStackTrace();
			}
			e.printStackTrace();
			expandFailed = true;
		}
	}

	/**
	 * Same walk for text read one character per letter, used for UTF-8 marked and unmarked files.
	 * buffer is allocated only when null; any existing buffer is at least 12 long, which is the
	 * narrow window this walk uses.
	 */
	private void expandBytes(File orig, String workDir, FileRevision rev)
	{
		if (buffer == null)
		{
			buffer = new char[keywordWindow];
			if (buffer == null)
			{
				assert false;
				return;
			}
		}

		FileReader in = null;
		FileWriter out = null;
		FileReader in2 = null;
		try
		{
			int length = 0;
			int offset = 0;
			boolean replaced = false;
			boolean finished = false;
			long writeBackPosition = 0L;
			char buf[] = new char[chunkSize];

			in = new FileReader(orig);
			out = new FileWriter(output.getFD());

			// The UTF-8 mark is one character in a UTF-8 default charset and three in a
			// single-byte one; readPointer counts it as the reader does.
			long readPointer = new String(new byte[] { -17, -69, -65 }, 0, bomLength).length();
			in.skip(readPointer);

			while ((length = in.read(buf, 0, chunkSize)) > 0)
			{
				boolean eof = (length == chunkSize) ? false : true;

				readPointer += length;
				int bufSpan = length;
				char buffer2[] = new char[length];
				for (int i = 0; i < length; i++)
					buffer2[i] = buf[i];

				// For the chunk "a $Revision: 3 $ b" and revision 7, the dollar sign at 2 fills
				// buffer with "$Revision: 3", the match writes "a " and leaves " 3 $ b"; the
				// dollar sign at 3 then triggers flushReplacement, which writes "$Revision:" and "
				// 7 $", and " b" follows, giving "a $Revision: 7 $ b".
				do
				{
					if (bufSpan <= 0)
						break;

					/* detect key symbol */
					int dosPos = -1;
					for (int i = 0; i < bufSpan; i++)
						if (buffer2[i] == '$')
						{
							dosPos = i;
							break;
						}
					if (dosPos < 0)
					{
						if (!replaced)
							out.write(buffer2, 0, bufSpan);
						break;
					} /* end  if (dosPos < 0) */

					/* found dollar sign at dosPos */
					if (replaced)
					{
						flushReplacement(out);
						replaced = false;
						/* init working buffer */
						for (int i = 0; i < buffer.length; i++)
							buffer[i] = '0';
						/* skip past the closing dollar sign of the replaced keyword */
						bufSpan -= (dosPos + 1);
						for (int i = 0; i < bufSpan; i++)
							buffer2[i] = buf[length - bufSpan + i];
						/* $NoKeywords$ ends the expansion */
						if (noKeywords)
						{
							out.write(buffer2, 0, bufSpan);
							/* copy the remaining part of original file */
							while ((length = in.read(buf, 0, chunkSize)) > 0)
								out.write(buf, 0, length);

							/* reach the end of file */
							finished = true;
							break;
						}
						if (bufSpan <= 0)
							break;
						else
							continue;
					} /* end  if (replaced) */

					/* not replaced, start a new possible keyword */
					if ((bufSpan - dosPos) < keywordWindow)
					{
						/* fewer characters remain in the chunk than the keyword window */
						if (eof)
						{
							/* fill working buffer with the length of threshold span */
							for (int i = 0; i < buffer.length; i++)
								buffer[i] = '0';
							for (int i = 0; i < (bufSpan - dosPos); i++)
								buffer[i] = buf[length - bufSpan + dosPos + i];
						}
						else
						{
							/* write out the characters before the dollar sign */
							out.write(buffer2, 0, dosPos);
							/* step back so the possible keyword is read again */
							readPointer -= bufSpan - dosPos;
							if (readPointer < 0)
							{
								assert false;
								readPointer = keywordWindow;
							}

							if (in2 != null)
								in2.close();
							if (in != null)
								in.close();
							/* reopen the file for reading and seeked to readPointer */
							in2 = new FileReader(orig);
							in2.skip(readPointer);
							in = in2;
							/* drop out the loop for reading more characters */
							break;
						}
					}
					else
					{
						/* fill working buffer with the length of threshold span */
						for (int i = 0; i < buffer.length; i++)
							buffer[i] = '0';
						for (int i = 0; i < keywordWindow; i++)
							buffer[i] = buf[length - bufSpan + dosPos + i];
					}

					/* check that has a keyword */
					if (buildReplacement(rev))
					{
						replaced = true;
						out.write(buffer2, 0, dosPos);
						bufSpan -= (dosPos + keywordTailLength);
						if ((bufSpan > 0) && (bufSpan <= length))
							for (int i = 0; i < bufSpan; i++)
								// copy from read buffer to write buffer
								buffer2[i] = buf[length - bufSpan + i];
						else
							break;

						/* ready to replace the containing keyword */

						// remember where to resume copying the original file
						writeBackPosition = readPointer - bufSpan - keywordTailLength;
					}
					else
					{
						// Unlike the UTF-16 walks, only the dollar sign itself is written and
						// stepped over here.
						out.write(buffer2, 0, dosPos + 1);
						bufSpan -= (dosPos + 1);
						if ((bufSpan > 0) && (bufSpan <= length))
							for (int i = 0; i < bufSpan; i++)
								buffer2[i] = buf[length - bufSpan + i];
						else
							break;
					}
				}
				while (true);

				if (finished)
					break;
			}

			if (replaced)
			{
				if (in2 != null)
					in2.close();
				if (in != null)
					in.close();
				in2 = new FileReader(orig);
				in2.skip(writeBackPosition);
				in = in2;
				while ((length = in.read(buf, 0, chunkSize)) > 0)
					out.write(buf, 0, length);
			}
			if (out != null)
			{
				out.flush();
				out.close();
			}
			if (in2 != null)
				in2.close();
			if (in != null)
				in.close();
		}
		catch(Exception e)
		{
			try
			{
				if (out != null)
				{
					out.flush();
					out.close();
				}
				if (in2 != null)
					in2.close();
				if (in != null)
					in.close();
			}
			catch(IOException e1)
			{
				e1.printStackTrace();
			}
			e.printStackTrace();
			expandFailed = true;
		}
	}

	/**
	 * Same walk as expandLittleEndian without output, testing with matchKeyword: it returns true
	 * at the first dollar sign found after a matched marker, so a marker counts only when a later
	 * dollar sign exists. Reaching the end gives false, as does an exception, which is printed.
	 */
	private boolean scanLittleEndian(File f)
	{
		if ((buffer == null) || (buffer.length < keywordWindow))
		{
			buffer = new char[keywordWindow];
			if (buffer == null)
			{
				assert false;
				return false;
			}
		}
		FileReader in = null;
		FileReader in2 = null;
		try
		{
			int length = 0;
			int offset = 0;
			boolean replaced = false;
			char buf[] = new char[chunkSize];
			in = new FileReader(f);
			in.skip(bomLength);
			long readPointer = bomLength;
			long writeBackPosition = 0L;

			while ((length = in.read(buf, 0, chunkSize)) > 0)
			{
				boolean eof = (length == chunkSize) ? false : true;

				readPointer += length;
				int bufSpan = length;
				char buffer2[] = new char[length];
				for (int i = 0; i < length; i++)
					buffer2[i] = buf[i];

				do
				{
					if (bufSpan <= 0)
						break;

					int dosPos = -1;
					for (int i = 0; i < bufSpan; i++)
						if (buffer2[i] == '$')
						{
							dosPos = i;
							break;
						}
					if (dosPos < 0)
						break;
					// Reaching another dollar sign after a match is the success case; both readers
					// are closed before returning.
					if (replaced)
					{
						if (in2 != null)
							in2.close();
						if (in != null)
							in.close();
						return true;
					}
					if ((bufSpan - dosPos) < keywordWindow)
					{
						if (eof)
						{
							for (int i = 0; i < buffer.length; i++)
								buffer[i] = '0';
							for (int i = 0; i < (bufSpan - dosPos); i++)
								buffer[i] = buf[length - bufSpan + dosPos + i];
						}
						else
						{
							// Same reopen and skip as in expandLittleEndian, so the next chunk
							// starts at the dollar sign.
							readPointer -= bufSpan - dosPos;
							if (readPointer < 0)
							{
								assert false;
								readPointer = keywordWindow;
							}
							if (in2 != null)
								in2.close();
							if (in != null)
								in.close();
							in2 = new FileReader(f);
							in2.skip(readPointer);
							in = in2;
							break;
						}
					}
					else
					{
						for (int i = 0; i < buffer.length; i++)
							buffer[i] = '0';
						for (int i = 0; i < keywordWindow; i++)
							buffer[i] = buf[length - bufSpan + dosPos + i];
					}
					if (matchKeyword())
					{
						replaced = true;
						bufSpan -= (dosPos + keywordTailLength);
						if ((bufSpan > 0) && (bufSpan <= length))
							for (int i = 0; i < bufSpan; i++)
								buffer2[i] = buf[length - bufSpan + i];
						else
							break;
					}
					else
					{
						// A dollar sign that starts no marker is passed over one character at a
						// time.
						bufSpan -= (dosPos + 1);
						if ((bufSpan > 0) && (bufSpan <= length))
							for (int i = 0; i < bufSpan; i++)
								buffer2[i] = buf[length - bufSpan + i];
						else
							break;
					}
				}
				while (true);
			}

			if (in2 != null)
				in2.close();
			if (in != null)
				in.close();
			return false;
		}
		catch(Exception e)
		{
			try
			{
				if (in2 != null)
					in2.close();
				if (in != null)
					in.close();
			}
			catch(IOException e1)
			{
				e1.printStackTrace();
			}
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Big-endian variant of scanLittleEndian: the window starts one character before the dollar
	 * sign, and a short chunk is re-read from that character.
	 */
	private boolean scanBigEndian(File f)
	{
		if ((buffer == null) || (buffer.length < keywordWindow))
		{
			buffer = new char[keywordWindow];
			if (buffer == null)
			{
				assert false;
				return false;
			}
		}
		FileReader in = null;
		FileReader in2 = null;
		try
		{
			int length = 0;
			int offset = 0;
			boolean replaced = false;
			char buf[] = new char[chunkSize];
			in = new FileReader(f);
			in.skip(bomLength);
			long readPointer = bomLength;
			long writeBackPosition = 0L;

			while ((length = in.read(buf, 0, chunkSize)) > 0)
			{
				boolean eof = (length == chunkSize) ? false : true;

				readPointer += length;
				int bufSpan = length;
				char buffer2[] = new char[length];
				for (int i = 0; i < length; i++)
					buffer2[i] = buf[i];

				do
				{
					if (bufSpan <= 0)
						break;

					int dosPos = -1;
					for (int i = 0; i < bufSpan; i++)
						if (buffer2[i] == '$')
						{
							dosPos = i;
							break;
						}
					if (dosPos < 0)
						break;
					if (replaced)
					{
						if (in2 != null)
							in2.close();
						if (in != null)
							in.close();
						return true;
					}
					if ((bufSpan - dosPos) < keywordWindow)
					{
						if (eof)
						{
							for (int i = 0; i < buffer.length; i++)
								buffer[i] = '0';
							for (int i = 0; i < (bufSpan - dosPos); i++)
								buffer[i] = buf[length - bufSpan + dosPos - 1 + i];
						}
						else
						{
							readPointer -= (bufSpan - dosPos + 1);
							if (readPointer < 0)
							{
								assert false;
								readPointer = keywordWindow;
							}
							if (in2 != null)
								in2.close();
							if (in != null)
								in.close();
							in2 = new FileReader(f);
							in2.skip(readPointer);
							in = in2;
							break;
						}
					}
					else
					{
						for (int i = 0; i < buffer.length; i++)
							buffer[i] = '0';
						for (int i = 0; i < keywordWindow; i++)
							buffer[i] = buf[length - bufSpan + dosPos - 1 + i];
					}
					if (matchKeyword())
					{
						replaced = true;
						bufSpan -= (dosPos + keywordTailLength);
						if ((bufSpan > 0) && (bufSpan <= length))
							for (int i = 0; i < bufSpan; i++)
								buffer2[i] = buf[length - bufSpan + i];
						else
							break;
					}
					else
					{
						bufSpan -= (dosPos + 1);
						if ((bufSpan > 0) && (bufSpan <= length))
							for (int i = 0; i < bufSpan; i++)
								buffer2[i] = buf[length - bufSpan + i];
						else
							break;
					}
				}
				while (true);
			}

			if (in2 != null)
				in2.close();
			if (in != null)
				in.close();
			return false;
		}
		catch(Exception e)
		{
			try
			{
				if (in2 != null)
					in2.close();
				if (in != null)
					in.close();
			}
			catch(IOException e1)
			{
				e1.printStackTrace();
			}
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Narrow variant of the scan; the starting skip uses the mark's decoded length, computed as in
	 * expandBytes.
	 */
	private boolean scanBytes(File f)
	{
		if (buffer == null)
		{
			buffer = new char[keywordWindow];
			if (buffer == null)
			{
				assert false;
				return false;
			}
		}
		FileReader in = null;
		FileReader in2 = null;
		try
		{
			int length = 0;
			int offset = 0;
			boolean replaced = false;
			char buf[] = new char[chunkSize];
			in = new FileReader(f);
			long readPointer = new String(new byte[] { -17, -69, -65 }, 0, bomLength).length();
			in.skip(readPointer);
			long writeBackPosition = 0L;

			while ((length = in.read(buf, 0, chunkSize)) > 0)
			{
				boolean eof = (length == chunkSize) ? false : true;

				readPointer += length;
				int bufSpan = length;
				char buffer2[] = new char[length];
				for (int i = 0; i < length; i++)
					buffer2[i] = buf[i];

				do
				{
					if (bufSpan <= 0)
						break;

					int dosPos = -1;
					for (int i = 0; i < bufSpan; i++)
						if (buffer2[i] == '$')
						{
							dosPos = i;
							break;
						}
					if (dosPos < 0)
						break;
					if (replaced)
					{
						if (in2 != null)
							in2.close();
						if (in != null)
							in.close();
						return true;
					}
					if ((bufSpan - dosPos) < keywordWindow)
					{
						if (eof)
						{
							for (int i = 0; i < buffer.length; i++)
								buffer[i] = '0';
							for (int i = 0; i < (bufSpan - dosPos); i++)
								buffer[i] = buf[length - bufSpan + dosPos + i];
						}
						else
						{
							readPointer -= bufSpan - dosPos;
							if (readPointer < 0)
							{
								assert false;
								readPointer = keywordWindow;
							}
							if (in2 != null)
								in2.close();
							if (in != null)
								in.close();
							in2 = new FileReader(f);
							in2.skip(readPointer);
							in = in2;
							break;
						}
					}
					else
					{
						for (int i = 0; i < buffer.length; i++)
							buffer[i] = '0';
						for (int i = 0; i < keywordWindow; i++)
							buffer[i] = buf[length - bufSpan + dosPos + i];
					}
					if (matchKeyword())
					{
						replaced = true;
						bufSpan -= (dosPos + keywordTailLength);
						if ((bufSpan > 0) && (bufSpan <= length))
							for (int i = 0; i < bufSpan; i++)
								buffer2[i] = buf[length - bufSpan + i];
						else
							break;
					}
					else
					{
						bufSpan -= (dosPos + 1);
						if ((bufSpan > 0) && (bufSpan <= length))
							for (int i = 0; i < bufSpan; i++)
								buffer2[i] = buf[length - bufSpan + i];
						else
							break;
					}
				}
				while (true);
			}

			if (in2 != null)
				in2.close();
			if (in != null)
				in.close();
			return false;
		}
		catch(Exception e)
		{
			try
			{
				if (in2 != null)
					in2.close();
				if (in != null)
					in.close();
			}
			catch(IOException e1)
			{
				e1.printStackTrace();
			}
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Compares the start of buffer with each marker as laid out by encodeKeyword and stops at the
	 * first match, recording its length in keywordTailLength and whether it was "$NoKeywords:".
	 * Every marker ends with its only colon, so none is a prefix of another and the test order
	 * does not change which one matches. With no match it returns false and leaves both fields as
	 * they were.
	 */
	private boolean matchKeyword()
	{
		assert buffer != null;

		boolean ret = false;
		// One holder is reused; each encodeKeyword call overwrites its value.
		ValueHolder encodedLength = new ValueHolder();

		int type = archiveKeyIndex;
		String dest = encodeKeyword(keywords[type], encodedLength);
		// new String(buffer) covers the whole buffer, including the '0' padding past the copied
		// characters.
		if (new String(buffer).startsWith(dest))
		{
			keywordTailLength = encodedLength.getIntValue();
			noKeywords = false;
			return true;
		}

		type = authorKeyIndex;
		dest = encodeKeyword(keywords[type], encodedLength);
		if (new String(buffer).startsWith(dest))
		{
			keywordTailLength = encodedLength.getIntValue();
			noKeywords = false;
			return true;
		}

		type = headerKeyIndex;
		dest = encodeKeyword(keywords[type], encodedLength);
		if (new String(buffer).startsWith(dest))
		{
			keywordTailLength = encodedLength.getIntValue();
			noKeywords = false;
			return true;
		}

		type = historyKeyIndex;
		dest = encodeKeyword(keywords[type], encodedLength);
		if (new String(buffer).startsWith(dest))
		{
			keywordTailLength = encodedLength.getIntValue();
			noKeywords = false;
			return true;
		}

		type = logKeyIndex;
		dest = encodeKeyword(keywords[type], encodedLength);
		if (new String(buffer).startsWith(dest))
		{
			keywordTailLength = encodedLength.getIntValue();
			noKeywords = false;
			return true;
		}

		type = logfileKeyIndex;
		dest = encodeKeyword(keywords[type], encodedLength);
		if (new String(buffer).startsWith(dest))
		{
			keywordTailLength = encodedLength.getIntValue();
			noKeywords = false;
			return true;
		}

		type = workfileKeyIndex;
		dest = encodeKeyword(keywords[type], encodedLength);
		if (new String(buffer).startsWith(dest))
		{
			keywordTailLength = encodedLength.getIntValue();
			noKeywords = false;
			return true;
		}

		type = revisionKeyIndex;
		dest = encodeKeyword(keywords[type], encodedLength);
		if (new String(buffer).startsWith(dest))
		{
			keywordTailLength = encodedLength.getIntValue();
			noKeywords = false;
			return true;
		}

		type = noKeywordsKeyIndex;
		dest = encodeKeyword(keywords[type], encodedLength);
		if (new String(buffer).startsWith(dest))
		{
			keywordTailLength = encodedLength.getIntValue();
			noKeywords = true;
			return true;
		}

		type = utcDateKeyIndex;
		dest = encodeKeyword(keywords[type], encodedLength);
		if (new String(buffer).startsWith(dest))
		{
			keywordTailLength = encodedLength.getIntValue();
			noKeywords = false;
			return true;
		}

		type = utcModtimeKeyIndex;
		dest = encodeKeyword(keywords[type], encodedLength);
		if (new String(buffer).startsWith(dest))
		{
			keywordTailLength = encodedLength.getIntValue();
			noKeywords = false;
			return true;
		}

		return ret;
	}

	/**
	 * Lays out text the way it is compared in buffer and sets encodedLength to the resulting length. For
	 * example, "$Log:" becomes 10 characters with the letters at even indices for UTF-16 LE and at
	 * odd indices for UTF-16 BE. The other slots stay '\0' from array initialisation. Any other
	 * encoding returns the text unchanged with length 5.
	 */
	private String encodeKeyword(String keywords, ValueHolder encodedLength)
	{
		if (encoding == UTF_16_BE)
		{
			encodedLength.setIntValue(2 * keywords.length());

			char buf[] = new char[2 * keywords.length()];
			for (int i = 0; i < keywords.length(); i++)
				buf[(i * 2) + 1] = keywords.charAt(i);

			return new String(buf);
		}
		else
			if (encoding == UTF_16_LE)
			{
				encodedLength.setIntValue(2 * keywords.length());

				char buf[] = new char[2 * keywords.length()];
				for (int i = 0; i < keywords.length(); i++)
					buf[i * 2] = keywords.charAt(i);

				return new String(buf);
			}
			else
			{
				encodedLength.setIntValue(keywords.length());
				return keywords;
			}
	}

	/**
	 * Writes the marker as it appeared in the source, the first keywordTailLength characters of
	 * buffer, and then replacement laid out the same way as the marker, so for UTF-16 the new
	 * value is interleaved with '\0' characters like the marker.
	 */
	private void flushReplacement(FileWriter out)
	{
		assert buffer != null;
		assert out != null;
		try
		{
			if ((keywordTailLength > 0) && (buffer != null))
				out.write(buffer, 0, keywordTailLength);

			ValueHolder encodedLength = new ValueHolder();
			String s = encodeKeyword(replacement, encodedLength);
			if (encodedLength.getIntValue() > 0)
				out.write(s, 0, encodedLength.getIntValue());
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Same test order as matchKeyword except that $NoKeywords: comes last. Sets keywordTailLength
	 * and replacement on a match and returns false otherwise. noKeywords is only ever set here;
	 * rewriteFile clears it before each file.
	 */
	private boolean buildReplacement(FileRevision rev)
	{
		// rev.path is split at its last '/': "/proj/src/A.java" gives path "/proj/src/" and
		// shortFileName "A.java". A path with no '/' gives -1, and substring(0, -1) throws, which
		// the expand methods catch as a failed expansion.
		String repository = rev.path;
		int pos = repository.lastIndexOf("/");
		String revStr = String.valueOf(rev.revision);
		String path = repository.substring(0, pos);

		if (!path.endsWith("/"))
			path = new StringBuffer(path).append("/").toString();
		String shortFileName = repository.substring(pos + 1);

		Calendar modifiedTime = rev.modified;
		Calendar createdTime = rev.created;
		// Calendar.MONTH counts from 0, hence the +1; no field is zero-padded, so 9 minutes 5
		// seconds past 14:00 gives "14:9:5".
		String d = new StringBuffer()
		.append(String.valueOf(modifiedTime.get(Calendar.YEAR)))
		.append("-")
		.append(modifiedTime.get(Calendar.MONTH) + 1)
		.append("-")
		.append(modifiedTime.get(Calendar.DATE))
		.toString();
		String t = new StringBuffer()
		.append(String.valueOf(modifiedTime.get(Calendar.HOUR_OF_DAY)))
		.append(":")
		.append(modifiedTime.get(Calendar.MINUTE))
		.append(":")
		.append(modifiedTime.get(Calendar.SECOND))
		.toString();
		String dt = new StringBuffer()
		.append(d)
		.append(" ")
		.append(t)
		.toString();
		// ct is built from the created time in the same unpadded form as dt.
		String ct = new StringBuffer()
		.append(String.valueOf(createdTime.get(Calendar.YEAR)))
		.append("-")
		.append(createdTime.get(Calendar.MONTH) + 1)
		.append("-")
		.append(createdTime.get(Calendar.DATE))
		.append(" ")
		.append(createdTime.get(Calendar.HOUR_OF_DAY))
		.append(":")
		.append(createdTime.get(Calendar.MINUTE))
		.append(":")
		.append(createdTime.get(Calendar.SECOND))
		.toString();

		// Newlines in the History and Log values follow the running platform's line separator.
		String newline = System.getProperty("line.separator");
		ValueHolder encodedLength = new ValueHolder();
		String dest = encodeKeyword(keywords[archiveKeyIndex], encodedLength);
		if (new String(buffer).startsWith(dest))
		{
			keywordTailLength = encodedLength.getIntValue();
			// substring(1) drops the leading '/', so "/proj/src/A.java" becomes " proj/src/A.java
			// $".
			String s = repository.substring(1);
			replacement = new StringBuffer()
			.append(" ")
			.append(s)
			.append(" $")
			.toString();
			return true;
		}

		dest = encodeKeyword(keywords[authorKeyIndex], encodedLength);
		if (new String(buffer).startsWith(dest))
		{
			keywordTailLength = encodedLength.getIntValue();
			replacement = new StringBuffer()
			.append(" ")
			.append(rev.user)
			.append(" $")
			.toString();
			return true;
		}

		dest = encodeKeyword(keywords[headerKeyIndex], encodedLength);
		if (new String(buffer).startsWith(dest))
		{
			keywordTailLength = encodedLength.getIntValue();
			String s = repository.substring(1);
			replacement = new StringBuffer()
			.append(" ")
			.append(s)
			.append(" ")
			.append(revStr)
			.append(" ")
			.append(dt)
			.append(" ")
			.append(rev.user)
			.append(" $")
			.toString();
			return true;
		}

		dest = encodeKeyword(keywords[historyKeyIndex], encodedLength);
		if (new String(buffer).startsWith(dest))
		{
			keywordTailLength = encodedLength.getIntValue();

			// Revision 1 ends with "Created in:" and later revisions with "Updated in:"; for any
			// other revision value replacement is not reassigned, yet the method still returns
			// true.
			if (rev.revision == 1)
				replacement = new StringBuffer()
				.append(" ")
				.append(shortFileName)
				.append(" $")
				.append(newline)
				.append("*******************Version")
				.append(" ")
				.append(revStr)
				.append("********************")
				.append(newline)
				.append(" ")
				.append("*")
				.append(" ")
				.append("User:")
				.append(rev.user)
				.append(" Date:")
				.append(d)
				.append(" Time:")
				.append(t)
				.append(newline)
				.append(" * ")
				.append("Created in:")
				.append(path)
				.toString();
			else
				if (rev.revision > 1)
					replacement = new StringBuffer()
					.append(" ")
					.append(shortFileName)
					.append(" $")
					.append(newline)
					.append("*******************Version")
					.append(" ")
					.append(revStr)
					.append("********************")
					.append(newline)
					.append(" ")
					.append("*")
					.append(" ")
					.append("User:")
					.append(rev.user)
					.append(" Date:")
					.append(d)
					.append(" Time:")
					.append(t)
					.append(newline)
					.append(" * ")
					.append("Updated in:")
					.append(path)
					.toString();
				else
					assert false;

			return true;
		}

		dest = encodeKeyword(keywords[logKeyIndex], encodedLength);
		if (new String(buffer).startsWith(dest))
		{
			keywordTailLength = encodedLength.getIntValue();
			String s = repository.substring(1);
			// The marker line gets the path, then a line of asterisks, then " * " with revision,
			// date and time, and user.
			replacement = new StringBuffer()
			.append(" ")
			.append(s)
			.append(" $")
			.append(newline)
			.append("************************************************")
			.append(newline)
			.append(" * ")
			.append(revStr)
			.append(" ")
			.append(dt)
			.append(" ")
			.append(rev.user)
			.toString();
			return true;
		}

		dest = encodeKeyword(keywords[logfileKeyIndex], encodedLength);
		if (new String(buffer).startsWith(dest))
		{
			keywordTailLength = encodedLength.getIntValue();
			String s = repository.substring(1);
			replacement = new StringBuffer()
			.append(" ")
			.append(s)
			.append(" $")
			.toString();
			return true;
		}

		dest = encodeKeyword(keywords[workfileKeyIndex], encodedLength);
		if (new String(buffer).startsWith(dest))
		{
			keywordTailLength = encodedLength.getIntValue();
			replacement = new StringBuffer()
			.append(" ")
			.append(shortFileName)
			.append(" $")
			.toString();
			return true;
		}

		dest = encodeKeyword(keywords[revisionKeyIndex], encodedLength);
		if (new String(buffer).startsWith(dest))
		{
			keywordTailLength = encodedLength.getIntValue();
			// Revision 7 gives " 7 $".
			replacement = new StringBuffer()
			.append(" ")
			.append(revStr)
			.append(" $")
			.toString();
			return true;
		}

		// $UTCDate: takes the modified time dt, while $UTCModtime: takes the created time ct.
		dest = encodeKeyword(keywords[utcDateKeyIndex], encodedLength);
		if (new String(buffer).startsWith(dest))
		{
			keywordTailLength = encodedLength.getIntValue();
			replacement = new StringBuffer()
			.append(" ")
			.append(dt)
			.append(" $")
			.toString();
			return true;
		}

		dest = encodeKeyword(keywords[utcModtimeKeyIndex], encodedLength);
		if (new String(buffer).startsWith(dest))
		{
			keywordTailLength = encodedLength.getIntValue();
			replacement = new StringBuffer()
			.append(" ")
			.append(ct)
			.append(" $")
			.toString();
			return true;
		}

		// Tested last here; its value is just " $", and noKeywords makes the expand loop copy the
		// rest unchanged.
		dest = encodeKeyword(keywords[noKeywordsKeyIndex], encodedLength);
		if (new String(buffer).startsWith(dest))
		{
			keywordTailLength = encodedLength.getIntValue();
			replacement = " $";
			noKeywords = true;
			return true;
		}

		return false;
	}

	/**
	 * Copies the file to a new file in the default temporary directory, deletes the original,
	 * recreates it empty, copies the content back and restores the modification time. A missing
	 * path or a directory is left alone; IOExceptions are printed.
	 */
	private void roundTripFile(String filename)
	{
		File file = new File(filename);
		if (!file.exists() || !file.isFile()) return;
		try
		{
			long lastModified = file.lastModified();
			long currentMillis = System.currentTimeMillis();

			// createTempFile adds its own unique part to the "~dynam~" and millisecond prefix and
			// uses ".TMP" as the suffix.
			File tempFile = File.createTempFile(new StringBuffer("~dynam~").append(String.valueOf(currentMillis)).toString(), ".TMP");
			copyFileChunked(file, tempFile);
			file.delete();

			file.createNewFile();
			copyFileChunked(tempFile, file);
			tempFile.delete();

			file.setLastModified(lastModified);
		}
		catch(IOException ioe)
		{
			ioe.printStackTrace();
		}
	}

	/**
	 * Copies srcFile in blocks of 0x100000 bytes (1,048,576): srcFile.length() / chunks full
	 * blocks, then one block of the remainder. For 2,500,000 bytes that is two full blocks and a
	 * final 402,848 byte block. Each block takes a single read call, and errors close the streams
	 * without a report.
	 */
	private void copyFileChunked(File srcFile, File dstFile)
	{
		FileInputStream fin = null;
		FileOutputStream fot = null;
		try
		{
			fin = new FileInputStream(srcFile);
			fot = new FileOutputStream(dstFile);

			int chunks = 0x100000;
			byte[] buffer = new byte[chunks];
			for (int i = 0; i < srcFile.length() / chunks; i++)
			{
				fin.read(buffer);
				fot.write(buffer);
			}
			buffer = null;
			int rest = (int)(srcFile.length() % chunks);
			if (rest > 0)
			{
				buffer = new byte[rest];
				fin.read(buffer);
				fot.write(buffer);
				buffer = null;
			}
			try
			{
				fin.close();
				fin = null;
				fot.close();
				fot = null;
			}
			catch(IOException Ie)
			{
			}
		}
		catch(Exception e)
		{
			try
			{
				if (fin != null)
					fin.close();
				if (fot != null)
					fot.close();
			}
			catch(IOException Ie)
			{
			}
		}
	}

}
