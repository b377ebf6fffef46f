/*
 * Finds source-control keyword tokens such as "$Revision:" in a local file and, on request,
 * rewrites the file with each keyword followed by text built from check-in information. Both
 * public entry points call readBom first, which sets the shared encoding fields (m_enumUnicoding,
 * m_iHeaderSize, m_iKeyWordMaxSize) that every later step reads. Expansion runs keywordExpand →
 * replaceFileAccordingToKeyword → writeBom → an encoding-specific scanner that writes to a temp
 * file through m_fiWriterTemp → readTempFileToLocalFile, which copies the result back. The
 * scanners read 64K-char chunks, copy a window from each '$' into m_chAryKeyWord and test it with
 * the isIllegalKeyWord overloads, whose patterns come from getKeywordContent. All per-call state
 * lives in instance fields, so calls on one instance must not overlap.
 */
package com.talreren.sourcehero.keyword;

import com.talreren.sourcehero.common.BaseDataObject;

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
 * Checks whether a local file contains source control keywords and expands
 * them with the information of the checked-in file.
 */
class KeywordExpansionUtil {

	/**
	 * Tokens as they appear in a file, each with its trailing colon. The KW_* constants below
	 * index this array, so its order must stay in step with them. The longest tokens,
	 * "$NoKeywords:" and "$UTCModtime:", are 12 chars.
	 */
	String[] strKeyWord = { "$Archive:", "$Author:", "$Header:",
			"$History:", "$Log:", "$Logfile:", "$Revision:", "$Workfile:",
			"$NoKeywords:", "$UTCDate:", "$UTCModtime:"
	};

	/**
	 * Number of entries in strKeyWord.
	 */
	private int MAX_KEYWORD = 11;
	/**
	 * Window length for one-byte text: 12, the length of the longest token, so every token fits in
	 * m_chAryKeyWord.
	 */
	private int ANSI_KEYWORD_SIZE = 12;
	/**
	 * Chars per read in the scanners, and bytes per read when the temp file is copied back.
	 */
	private int BUFFER_READ = 65536 ;
	/**
	 * Window length for UTF-16 files: 24 = 2 × 12. getKeywordContent pairs each token char with a
	 * '\0' char, which doubles the pattern length.
	 */
	private int UNICODE_KEYWORD_SIZE = 24;
	/**
	 * Indexes into strKeyWord; KW_ARCHIVE through KW_UTCMODTIME cover all 11 entries in array
	 * order.
	 */
	private int KW_ARCHIVE = 0;
	private int KW_AUTHOR = 1;
	private int KW_HEADER = 2;
	private int KW_HISTORY = 3;
	private int KW_LOG = 4;
	private int KW_LOGFILE = 5;
	private int KW_REVISION = 6;
	private int KW_WORKFILE = 7;
	private int KW_NOKEYWORDS = 8;
	private int KW_UTCDATE = 9;
	private int KW_UTCMODTIME = 10;

	/**
	 * BOM encoding of the local file: -1 none, 0 UTF-8, 1 UCS-2LE, 2 UCS-2BE.
	 */
	private int m_enumUnicoding;
	/**
	 * Chars skipped at the start of the file before scanning; readBom sets it to 2 for a UTF-16
	 * BOM, to the decoded length of a UTF-8 BOM, and to 0 otherwise.
	 */
	private int m_iHeaderSize;
	/**
	 * Number of chars copied into m_chAryKeyWord from each '$'; readBom picks ANSI_KEYWORD_SIZE or
	 * UNICODE_KEYWORD_SIZE.
	 */
	private int m_iKeyWordMaxSize;
	/**
	 * Window of chars starting at a candidate token, padded with '0' where the file ends early.
	 * The isIllegalKeyWord overloads match it with startsWith, and writeKeyWordAndReplace writes
	 * its token back out.
	 */
	private char[] m_chAryKeyWord;
	/**
	 * Length in chars of the last matched token pattern, for example 10 for "$Revision:" in a
	 * one-byte file or 20 in a UTF-16 file; the scanners step this far past the window start.
	 */
	private int m_iCurKeyWordSize;
	/**
	 * True after "$NoKeywords:" has matched; the expansion scanner then copies the rest of the
	 * file unchanged.
	 */
	private boolean m_bNoKeyWord;
	/**
	 * Expansion text that isIllegalKeyWord(info) builds for the last match, written after the
	 * token by writeKeyWordAndReplace.
	 */
	private String m_strKeywordContent;
	private byte[] m_byAryKeywordContent;
	/**
	 * Path given to the current public call; replaceFileAccordingToKeyword takes its last
	 * component for the temp file name.
	 */
	private String m_strLocalFileFullName;
	/**
	 * Stream to the temp file, opened by replaceFileAccordingToKeyword. writeBom writes to it
	 * directly, and the scanners write through a FileWriter on its descriptor, so all output goes
	 * to the same file in order.
	 */
	private FileOutputStream m_fiWriterTemp = null;

	

	/**
	 * Returns true only when a token is found and another '$' follows it later in the file.
	 * Returns false when the path is missing or unreadable, or when any exception is thrown. As a
	 * side effect it sets m_strLocalFileFullName and the encoding fields.
	 */
	public boolean isKeywordIncluded(String strLocalFileFullName) {
		boolean bKeywordIncluded = false;
		File fiLocal = null;
		try {
			this.m_strLocalFileFullName = strLocalFileFullName;
			fiLocal = new File(strLocalFileFullName);

			if (!fiLocal.exists())
				return false;
			if (!fiLocal.canRead())
				return false;

			// readBom must run first, because the detection methods depend on the encoding, header
			// size and window size it sets.
			readBom(fiLocal);
			bKeywordIncluded = this.isKeywordIncludedInLocalFile(fiLocal);

			return bKeywordIncluded;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Expands keywords in place, using the check-in data in the info object; a missing or
	 * unreadable file makes it return without changes. Any exception is printed and swallowed. The
	 * file's modification time and read-only state are restored afterwards, and the info object's
	 * calendars are replaced with GMT copies.
	 */
	public void keywordExpand(String strLocalFileFullName, String strTempDir,

	KeyWordExpansionFileInfo stKeyWordExpansionFileInfos) {
		File fiLocal = null;
		try {
			boolean bReadOnly = false;
			this.m_strLocalFileFullName = strLocalFileFullName;

			fiLocal = new File(strLocalFileFullName);

			if (!fiLocal.exists())
				return;
			if (!fiLocal.canRead())
				return;
			// Read before anything is written, so the time of the rewrite can be undone at the
			// end.
			long lTimeModification = fiLocal.lastModified();

			// A read-only file is first replaced by a writable copy, because the expansion must
			// overwrite it. Read-only is set again after the rewrite.
			if (!fiLocal.canWrite()) {
				bReadOnly = true;
				this.setFileWritable(strLocalFileFullName);
			} else
				bReadOnly = false;

			// Missing temp directories are created with their parents. The mkdirs result is not
			// checked; a failure surfaces later, when the temp file cannot be created there.
			File fiTemp = new File(strTempDir);
			if (!fiTemp.exists())
				fiTemp.mkdirs();

			readBom(fiLocal);

			Calendar calCheckin = stKeyWordExpansionFileInfos.m_timeCheckin;
			Calendar calModification = stKeyWordExpansionFileInfos.m_timeModification;

			// These GMT calendars hold the same instants as the ones passed in.
			// isIllegalKeyWord(info) reads fields such as YEAR and HOUR_OF_DAY from them, so the
			// dates written to the file are in UTC whatever the default time zone is.
			Calendar calCheckinTemp = Calendar.getInstance(TimeZone
					.getTimeZone("GMT"));
			Calendar calModificationTemp = Calendar.getInstance(TimeZone
					.getTimeZone("GMT"));

			calCheckinTemp.setTimeInMillis(calCheckin.getTimeInMillis());
			calModificationTemp.setTimeInMillis(calModification
					.getTimeInMillis());

			// The caller's info object now holds the GMT copies, and it keeps them after this
			// method returns.
			stKeyWordExpansionFileInfos.m_timeCheckin = calCheckinTemp;
			stKeyWordExpansionFileInfos.m_timeModification = calModificationTemp;

			// The encoding fields set by readBom just above decide which scanner runs and which
			// BOM is written.
			this.replaceFileAccordingToKeyword(fiLocal, strTempDir,
					stKeyWordExpansionFileInfos);
			
			if (bReadOnly) {
				fiLocal.setReadOnly();
			}
			// Runs after setReadOnly so that the restored time is the last change made to the
			// file.
			fiLocal.setLastModified(lTimeModification);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads up to three bytes to find a BOM: FF FE gives 1, FE FF gives 2, EF BB BF gives 0, and
	 * anything else gives -1 with no header. Because every branch sets the header size, no value
	 * from an earlier file carries over into a later one.
	 */
	private void readBom(File fiLocal) {
		byte[] chAryBuff = new byte[4];

		FileInputStream fiReader = null;
		try {
			fiReader = new FileInputStream(fiLocal);

			// read returns -1 for an empty file, which fails every iRead test and falls through to
			// the no-BOM branch.
			int iRead = fiReader.read(chAryBuff, 0, 3);

			m_enumUnicoding = -1;
			// Defaults are set before the tests, so only the UTF-16 branches need to change the
			// window size.
			m_iKeyWordMaxSize = ANSI_KEYWORD_SIZE;

			if (iRead >= 2 && chAryBuff[0] == (byte) 0xFF
					&& chAryBuff[1] == (byte) 0xFE) {
				m_enumUnicoding = 1;
				m_iHeaderSize = 2;
				m_iKeyWordMaxSize = UNICODE_KEYWORD_SIZE;
			} else if (iRead >= 2 && chAryBuff[0] == (byte) 0xFE
					&& chAryBuff[1] == (byte) 0xFF) {
				m_enumUnicoding = 2;
				m_iHeaderSize = 2;
				m_iKeyWordMaxSize = UNICODE_KEYWORD_SIZE;
			} else if (iRead >= 3 && chAryBuff[0] == (byte) 0xEF
					&& chAryBuff[1] == (byte) 0xBB
					&& chAryBuff[2] == (byte) 0xBF) {
				m_enumUnicoding = 0;
				// In chars as FileReader decodes the BOM: 1 in UTF-8, 3 in a one-byte charset.
				m_iHeaderSize = new String(chAryBuff, 0, 3).length();
				m_iKeyWordMaxSize = ANSI_KEYWORD_SIZE;
			} else {
				m_iHeaderSize = 0;
			}

			// A keyword buffer sized for another encoding is dropped, so the next use creates one
			// of the right length.
			if (m_chAryKeyWord != null && m_chAryKeyWord.length != m_iKeyWordMaxSize)
				m_chAryKeyWord = null;

			fiReader.close();
		} catch (IOException e1) {
			e1.printStackTrace();
			try {
				if (fiReader != null)
					fiReader.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Writes the BOM and the expanded text to a new file in strTempDir, copies that file over the
	 * local file, then deletes it. If the scanner throws, the catch closes the stream and deletes
	 * the temp file; the local file has not been written at that point.
	 */
	private void replaceFileAccordingToKeyword(File fiLocal,
			String strTempDir,

			KeyWordExpansionFileInfo stKeyWordExpansionFileInfos) {
		// If the path contains no File.separator, lastIndexOf returns -1 and the whole path
		// becomes the name.
		int iSeparator = this.m_strLocalFileFullName
				.lastIndexOf(File.separator);

		String strFileName = this.m_strLocalFileFullName
				.substring(iSeparator + 1);
		// The name combines the file name, the current millis and the thread's toString, so two
		// calls differ in name unless they run on the same thread in the same millisecond.
		String strTempFileName = "SH_Temp" + strFileName
				+ String.valueOf(Calendar.getInstance().getTimeInMillis())
				+ Thread.currentThread().toString();

		// A separator is added only when strTempDir lacks a trailing one, so a directory given
		// with or without it yields the same path.
		String strTempFileFullName = strTempDir
				+ (strTempDir.endsWith(File.separator) ? "" : File.separator)
				+ strTempFileName;

		File fiTemp = null;

		try {
			fiTemp = new File(strTempFileFullName);

			// If a leftover file of this name cannot be deleted, or the new file cannot be
			// created, the method returns and the local file stays unchanged.
			if (fiTemp.exists())
				if (!fiTemp.delete())
					return;
			if (!fiTemp.createNewFile())
				return;

			m_fiWriterTemp = new FileOutputStream(fiTemp);

			// The BOM goes first so it sits at the start of the temp file. The scanners skip the
			// BOM when reading and never write one themselves.
			this.writeBom();
			this.readLocalFileAndWriteTempFile(fiLocal, strTempDir,
					stKeyWordExpansionFileInfos);
			// The stream is closed so that all output is in the temp file before it is read back.
			m_fiWriterTemp.close();

			// The temp file is deleted whether the copy succeeded or not, because
			// readTempFileToLocalFile handles its own IOException.
			this.readTempFileToLocalFile(fiTemp, fiLocal);
			fiTemp.delete();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				if (m_fiWriterTemp != null)
					m_fiWriterTemp.close();
				if (fiTemp != null && fiTemp.exists())
					fiTemp.delete();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Overwrites the local file with the temp file's bytes, reading BUFFER_READ bytes at a time.
	 * An IOException is printed and not rethrown, so the caller goes on to delete the temp file.
	 */
	private void readTempFileToLocalFile(File fiTemp, File fiLocal) {
		assert (fiTemp != null);
		assert (fiLocal != null);

		FileInputStream fReader = null;
		FileOutputStream fWriter = null;

		try {
			// Opening a FileWriter truncates the local file; closing it right away leaves the file
			// empty before the byte copy starts.
			PrintWriter out = new PrintWriter(new BufferedWriter(
					new FileWriter(fiLocal)));
			out.print("");
			out.close();

			fReader = new FileInputStream(fiTemp);
			fWriter = new FileOutputStream(fiLocal);

			int iReaded = 0;
			byte[] chAryRead = new byte[this.BUFFER_READ];

			// read returns -1 at end of file, which ends the loop. Each pass writes exactly the
			// number of bytes just read.
			while ((iReaded = fReader.read(chAryRead, 0, this.BUFFER_READ)) > 0) {
				fWriter.write(chAryRead, 0, iReaded);
			}
			fWriter.flush();
			fReader.close();
			fWriter.close();
		} catch (IOException e) {
			try {
				if (fWriter != null)
					fWriter.flush();
				if (fReader != null)
					fReader.close();
				if (fWriter != null)
					fWriter.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			e.printStackTrace();
		}
	}

	/**
	 * write BOM header according to "this.m_enumUnicoding" to temp file.
	 * 
	 */
	private void writeBom() {
		// m_fiWriterTemp must already be open; replaceFileAccordingToKeyword opens it just before
		// calling here.
		if (m_fiWriterTemp == null) {
			assert (false);
			return;
		}
		try {
			// Writes the inverse of readBom's mapping: the same bytes that were detected. For -1,
			// nothing is written.
			if (m_enumUnicoding == 1) {
				m_fiWriterTemp.write(0xFF);
				m_fiWriterTemp.write(0xFE);
			} else if (m_enumUnicoding == 2) {
				m_fiWriterTemp.write(0xFE);
				m_fiWriterTemp.write(0xFF);
			} else if (m_enumUnicoding == 0) {
				m_fiWriterTemp.write(0xEF);
				m_fiWriterTemp.write(0xBB);
				m_fiWriterTemp.write(0xBF);
			}

			m_fiWriterTemp.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * UTF-8 (0) and no BOM (-1) share the ANSI scanner, where each token char is one char of the
	 * file.
	 */
	private void readLocalFileAndWriteTempFile(File fiLocal, String strTempDir,
			KeyWordExpansionFileInfo stKeyWordExpansionFileInfos) {
		if (m_enumUnicoding == 1) {
			this.keywordExpandWithUCS2LE(fiLocal, strTempDir,
					stKeyWordExpansionFileInfos);
		} else if (m_enumUnicoding == 2) {
			this.keywordExpandWithUCS2BE(fiLocal, strTempDir,
					stKeyWordExpansionFileInfos);
		} else {
			this.keywordExpandWithANSI(fiLocal, strTempDir,
					stKeyWordExpansionFileInfos);
		}
	}

	/**
	 * Copies the file to the temp stream, replacing the text after each token up to its closing
	 * '$' with fresh expansion text. Once a token matches, the following chars are held back. If a
	 * closing '$' comes, the token and the new text replace them. If the file ends first, the
	 * original text from the token onward is copied unchanged.
	 */
	private void keywordExpandWithUCS2LE(File fiLocal, String strTempDir,

			KeyWordExpansionFileInfo stKeyWordExpansionFileInfos) {
		// The keyword buffer is created on first use, and readBom drops one sized for another
		// encoding, so its length follows the encoding of the current file.
		if (this.m_chAryKeyWord == null) {
			this.m_chAryKeyWord = new char[this.m_iKeyWordMaxSize];
			if (this.m_chAryKeyWord == null) {
				assert (false);
				return;
			}
		}

		// After each reopen, fiReaderTemp and fiReader refer to the same reader, and both are
		// closed at the end.
		FileReader fiReader = null;
		FileWriter fiWriter = null;
		FileReader fiReaderTemp = null;
		try {
			int iReaded = 0;

			boolean bHasFindFirstKeyWord = false;
			boolean bFinishFind = false;
			long lFirstKeyWordPos = 0l;
			char[] chAryReadFromOriginalFile = new char[this.BUFFER_READ];

			fiReader = new FileReader(fiLocal);
			// Writing through the temp stream's descriptor puts this text right after the BOM that
			// writeBom wrote.
			fiWriter = new FileWriter(m_fiWriterTemp.getFD());
			// if have bom,does not read bom.
			// if have bom, utf-16 datas are not even bytes.
			// if does not skip bom, the source code can not expand keyword
			// correctly.
			fiReader.skip(m_iHeaderSize);

			// lSkip is the file position in chars, BOM included, just after the last chunk read.
			// Reopening a reader and skipping lSkip chars resumes the file there.
			long lSkip = m_iHeaderSize;
			boolean bEnd = false;
			while ((iReaded = fiReader.read(chAryReadFromOriginalFile, 0,
					this.BUFFER_READ)) > 0) {
				// A read shorter than BUFFER_READ counts as the final chunk. Only then is a token
				// near the chunk's end compared in place instead of being reread.
				if (iReaded != BUFFER_READ)
					bEnd = true;
				else
					bEnd = false;
				lSkip += iReaded;

				// iNeedCheck is the number of chars still unscanned. The temp array holds them
				// from index 0, and they are the last iNeedCheck chars of
				// chAryReadFromOriginalFile. That is why windows are copied from index iReaded -
				// iNeedCheck + iFirstIndex.
				int iNeedCheck = iReaded;

				char[] chAryReadFromOriginalFileTemp = new char[iReaded];
				for (int i = 0; i < iReaded; i++)
					chAryReadFromOriginalFileTemp[i] = chAryReadFromOriginalFile[i];

				do {

					int iFirstIndex = -1;

					for (int i = 0; i < iNeedCheck; i++) {
						if (chAryReadFromOriginalFileTemp[i] == '$') {
							iFirstIndex = i;
							break;
						}
					}

					// With no '$' left, the rest of the chunk is written. If a token is open,
					// those chars are old expansion text and are dropped.
					if (iFirstIndex < 0) {
						if (!bHasFindFirstKeyWord)
							fiWriter.write(chAryReadFromOriginalFileTemp, 0,
									iNeedCheck);
						break;
					} else {
						if (!bHasFindFirstKeyWord) {
							// The window would run past the chunk. Example: a 65536-char chunk
							// with '$' at 65530 leaves 6 < 24 chars. The 65530 chars before it are
							// written, lSkip falls back by 6 to the '$', and the next chunk starts
							// there, so a token is never split between chunks.
							if (iNeedCheck - iFirstIndex < m_iKeyWordMaxSize) {
								if (!bEnd) {
									fiWriter.write(
											chAryReadFromOriginalFileTemp, 0,
											iFirstIndex);

									lSkip -= iNeedCheck - iFirstIndex;
									if (lSkip < 0) {
										assert (false);
										lSkip = m_iKeyWordMaxSize;
									}
									if (fiReaderTemp != null)
										fiReaderTemp.close();
									if (fiReader != null)
										fiReader.close();

									fiReaderTemp = new FileReader(fiLocal);
									fiReaderTemp.skip(lSkip);

									fiReader = fiReaderTemp;
									break;
								} else {
									// On the final chunk, the chars that remain are copied and the
									// rest of the window is filled with '0'. No token contains
									// '0', so a token cut off by the end of the file cannot match.
									for (int j = 0; j < this.m_chAryKeyWord.length; j++)
										this.m_chAryKeyWord[j] = '0';

									for (int j = 0; j < iNeedCheck - iFirstIndex; j++) {
										m_chAryKeyWord[j] = chAryReadFromOriginalFile[iReaded
												- iNeedCheck + iFirstIndex + j];
									}
								}
							} else {

								// The whole window fits inside the chunk, so m_iKeyWordMaxSize
								// chars are copied starting at the '$'.
								for (int j = 0; j < this.m_chAryKeyWord.length; j++)
									this.m_chAryKeyWord[j] = '0';

								for (int j = 0; j < this.m_iKeyWordMaxSize; j++) {
									m_chAryKeyWord[j] = chAryReadFromOriginalFile[iReaded
											- iNeedCheck + iFirstIndex + j];
								}
							}

							// On a match, the text before the '$' is written now. The token itself
							// is written by writeKeyWordAndReplace once the closing '$' is found.
							// Scanning resumes just after the token.
							if (isIllegalKeyWord(stKeyWordExpansionFileInfos)) {
								bHasFindFirstKeyWord = true;
								fiWriter.write(chAryReadFromOriginalFileTemp,
										0, iFirstIndex);

								iNeedCheck = iNeedCheck - iFirstIndex
										- m_iCurKeyWordSize;
								if (iNeedCheck > 0 && iNeedCheck <= iReaded) {
									for (int i = 0; i < iNeedCheck; i++)
										chAryReadFromOriginalFileTemp[i] = chAryReadFromOriginalFile[iReaded
												- iNeedCheck + i];

									// This is the file position of the token's '$', used if no
									// closing '$' ever comes. Example: lSkip 100, with 70 chars
									// left after a 20-char token, gives 100 - 70 - 20 = 10.
									lFirstKeyWordPos = lSkip - iNeedCheck
											- m_iCurKeyWordSize;
								} else
									break;
							} else {
								// Not a token: the '$' and the char after it are written
								// unchanged, and scanning continues after them.
								fiWriter.write(chAryReadFromOriginalFileTemp,
										0, iFirstIndex + 2);
								iNeedCheck = iNeedCheck - iFirstIndex - 2;

								if (iNeedCheck > 0 && iNeedCheck <= iReaded) {
									for (int i = 0; i < iNeedCheck; i++)
										chAryReadFromOriginalFileTemp[i] = chAryReadFromOriginalFile[iReaded
												- iNeedCheck + i];
								} else
									break;
							}

						} else {
							// This '$' closes an open token. The token and the new expansion are
							// written, and the old text between them is dropped. Most expansion
							// texts end with " $", which stands in for the '$' skipped below.
							this.writeKeyWordAndReplace(fiWriter);

							bHasFindFirstKeyWord = false;
							for (int j = 0; j < this.m_chAryKeyWord.length; j++)
								this.m_chAryKeyWord[j] = '0';

							// Skips the closing '$' and the char after it, two chars, which
							// matches the two-char step used for non-tokens.
							iNeedCheck = iNeedCheck - iFirstIndex - 2;
							for (int i = 0; i < iNeedCheck; i++)
								chAryReadFromOriginalFileTemp[i] = chAryReadFromOriginalFile[iReaded
										- iNeedCheck + i];

							// After "$NoKeywords:", the rest of this chunk and of the file is
							// copied unchanged, so no later token is expanded.
							if (this.m_bNoKeyWord) {
								fiWriter.write(chAryReadFromOriginalFileTemp,
										0, iNeedCheck);

								while ((iReaded = fiReader.read(
										chAryReadFromOriginalFile, 0,
										this.BUFFER_READ)) > 0) {
									fiWriter.write(chAryReadFromOriginalFile,
											0, iReaded);
								}

								bFinishFind = true;
								break;
							}

						}

					}

					if (bFinishFind)
						break;
				} while (iNeedCheck > 0);

				if (bFinishFind)
					break;
			}
			// A token whose closing '$' never came: the reader reopens at its '$' and copies to
			// the end of the file. The output then holds the original text from the token onward.
			if (bHasFindFirstKeyWord) {
				if (fiReaderTemp != null)
					fiReaderTemp.close();
				if (fiReader != null)
					fiReader.close();

				fiReaderTemp = new FileReader(fiLocal);
				fiReaderTemp.skip(lFirstKeyWordPos);

				fiReader = fiReaderTemp;

				while ((iReaded = fiReader.read(chAryReadFromOriginalFile, 0,
						this.BUFFER_READ)) > 0) {

					fiWriter.write(chAryReadFromOriginalFile, 0, iReaded);

				}
			}

			// This FileWriter shares m_fiWriterTemp's descriptor; flushing it pushes the buffered
			// chars out before the temp file is copied back.
			if (fiWriter != null) {
				fiWriter.flush();
				fiWriter.close();
			}

			if (fiReaderTemp != null)
				fiReaderTemp.close();
			if (fiReader != null)
				fiReader.close();

		} catch (Exception e) {
			try {
				if (fiWriter != null) {
					fiWriter.flush();
					fiWriter.close();
				}

				if (fiReaderTemp != null)
					fiReaderTemp.close();
				if (fiReader != null)
					fiReader.close();
			} catch (IOException e1) {
				e1.printStackTrace();

			}
			e.printStackTrace();
			// The exception is rethrown wrapped, so replaceFileAccordingToKeyword deletes the temp
			// file before the local file is touched.
			throw new RuntimeException(e);
		}

	}

	/**
	 * Works like the UCS-2LE scanner, except that the window starts one char before the '$', to
	 * match the big-endian pattern from getKeywordContent, where a '\0' precedes each token char.
	 * Offsets shift by one as a result: iFirstIndex - 1 chars precede the window, and closing a
	 * token skips one char.
	 */
	private void keywordExpandWithUCS2BE(File fiLocal, String strTempDir,

			KeyWordExpansionFileInfo stKeyWordExpansionFileInfos) {
		if (this.m_chAryKeyWord == null) {
			this.m_chAryKeyWord = new char[this.m_iKeyWordMaxSize];
			if (this.m_chAryKeyWord == null) {
				assert (false);
				return;
			}
		}

		FileReader fiReader = null;
		FileWriter fiWriter = null;
		FileReader fiReaderTemp = null;
		try {
			int iReaded = 0;

			boolean bHasFindFirstKeyWord = false;
			boolean bFinishFind = false;
			long lFirstKeyWordPos = 0l;
			char[] chAryReadFromOriginalFile = new char[this.BUFFER_READ];

			fiReader = new FileReader(fiLocal);
			fiWriter = new FileWriter(m_fiWriterTemp.getFD());

			// if have bom,does not read bom.
			// if have bom, utf-16 datas are not even bytes.
			// if does not skip bom, the source code can not expand keyword
			// correctly.
			fiReader.skip(m_iHeaderSize);

			long lSkip = m_iHeaderSize;
			boolean bEnd = false;
			while ((iReaded = fiReader.read(chAryReadFromOriginalFile, 0,
					this.BUFFER_READ)) > 0) {
				if (iReaded != BUFFER_READ)
					bEnd = true;
				else
					bEnd = false;

				lSkip += iReaded;
				int iNeedCheck = iReaded;

				char[] chAryReadFromOriginalFileTemp = new char[iReaded];
				for (int i = 0; i < iReaded; i++)
					chAryReadFromOriginalFileTemp[i] = chAryReadFromOriginalFile[i];

				do {

					int iFirstIndex = -1;

					for (int i = 0; i < iNeedCheck; i++) {
						if (chAryReadFromOriginalFileTemp[i] == '$') {
							iFirstIndex = i;
							break;
						}
					}

					if (iFirstIndex < 0) {
						if (!bHasFindFirstKeyWord)
							fiWriter.write(chAryReadFromOriginalFileTemp, 0,
									iNeedCheck);
						break;
					} else {
						if (!bHasFindFirstKeyWord) {
							// The +1 counts the char before the '$', which is part of the window.
							if (iNeedCheck - iFirstIndex + 1 < m_iKeyWordMaxSize) {
								if (!bEnd) {

									// Leaves the char before the '$' unwritten, because the reread
									// starts there.
									fiWriter.write(
											chAryReadFromOriginalFileTemp, 0,
											iFirstIndex - 1);

									// Moves back one extra char, so the next chunk starts at the
									// char before the '$'.
									lSkip -= iNeedCheck - iFirstIndex + 1;
									if (lSkip < 0) {
										assert (false);
										lSkip = m_iKeyWordMaxSize;
									}
									if (fiReaderTemp != null)
										fiReaderTemp.close();
									if (fiReader != null)
										fiReader.close();

									fiReaderTemp = new FileReader(fiLocal);
									fiReaderTemp.skip(lSkip);

									fiReader = fiReaderTemp;

									break;
								} else {
									for (int j = 0; j < this.m_chAryKeyWord.length; j++)
										this.m_chAryKeyWord[j] = '0';

									// Copies from one char before the '$', as the big-endian
									// pattern starts with '\0'.
									for (int j = 0; j < iNeedCheck - iFirstIndex + 1; j++) {
										m_chAryKeyWord[j] = chAryReadFromOriginalFile[iReaded
												- iNeedCheck + iFirstIndex - 1 + j];
									}
								}
							} else {

								for (int j = 0; j < this.m_chAryKeyWord.length; j++)
									this.m_chAryKeyWord[j] = '0';

								for (int j = 0; j < this.m_iKeyWordMaxSize; j++) {
									m_chAryKeyWord[j] = chAryReadFromOriginalFile[iReaded
											- iNeedCheck + iFirstIndex - 1 + j];
								}
							}

							if (isIllegalKeyWord(stKeyWordExpansionFileInfos)) {
								bHasFindFirstKeyWord = true;
								fiWriter.write(chAryReadFromOriginalFileTemp,
										0, iFirstIndex - 1);

								// Remaining chars are counted from the window start at iFirstIndex
								// - 1, so the +1 here keeps the position right after the token.
								iNeedCheck = iNeedCheck - iFirstIndex + 1
										- m_iCurKeyWordSize;
								if (iNeedCheck > 0 && iNeedCheck <= iReaded) {
									for (int i = 0; i < iNeedCheck; i++)
										chAryReadFromOriginalFileTemp[i] = chAryReadFromOriginalFile[iReaded
												- iNeedCheck + i];

									lFirstKeyWordPos = lSkip - iNeedCheck
											- m_iCurKeyWordSize;
								} else
									break;
							} else {
								// A non-token '$' and the char after it are written unchanged, as
								// in the UCS-2LE scanner.
								fiWriter.write(chAryReadFromOriginalFileTemp,
										0, iFirstIndex + 2);
								iNeedCheck = iNeedCheck - iFirstIndex - 2;

								if (iNeedCheck > 0 && iNeedCheck <= iReaded) {
									for (int i = 0; i < iNeedCheck; i++)
										chAryReadFromOriginalFileTemp[i] = chAryReadFromOriginalFile[iReaded
												- iNeedCheck + i];
								} else
									break;
							}

						} else {
							this.writeKeyWordAndReplace(fiWriter);

							bHasFindFirstKeyWord = false;
							for (int j = 0; j < this.m_chAryKeyWord.length; j++)
								this.m_chAryKeyWord[j] = '0';

							// Only the closing '$' is skipped here, one char fewer than in the
							// UCS-2LE scanner.
							iNeedCheck = iNeedCheck - iFirstIndex - 1;
							for (int i = 0; i < iNeedCheck; i++)
								chAryReadFromOriginalFileTemp[i] = chAryReadFromOriginalFile[iReaded
										- iNeedCheck + i];

							if (this.m_bNoKeyWord) {
								fiWriter.write(chAryReadFromOriginalFileTemp,
										0, iNeedCheck);

								while ((iReaded = fiReader.read(
										chAryReadFromOriginalFile, 0,
										this.BUFFER_READ)) > 0) {
									fiWriter.write(chAryReadFromOriginalFile,
											0, iReaded);
								}
								bFinishFind = true;
								break;
							}
						}

					}

					if (bFinishFind)
						break;
				} while (iNeedCheck > 0);

				if (bFinishFind)
					break;
			}
			// The same end-of-file copy from the open token's position as in the UCS-2LE scanner.
			if (bHasFindFirstKeyWord) {
				if (fiReaderTemp != null)
					fiReaderTemp.close();
				if (fiReader != null)
					fiReader.close();

				fiReaderTemp = new FileReader(fiLocal);
				fiReaderTemp.skip(lFirstKeyWordPos);

				fiReader = fiReaderTemp;

				while ((iReaded = fiReader.read(chAryReadFromOriginalFile, 0,
						this.BUFFER_READ)) > 0) {
					fiWriter.write(chAryReadFromOriginalFile, 0, iReaded);
				}
			}

			if (fiWriter != null) {
				fiWriter.flush();
				fiWriter.close();
			}
			if (fiReaderTemp != null)
				fiReaderTemp.close();
			if (fiReader != null)
				fiReader.close();

		} catch (Exception e) {
			try {
				if (fiWriter != null) {
					fiWriter.flush();
					fiWriter.close();
				}

				if (fiReaderTemp != null)
					fiReaderTemp.close();
				if (fiReader != null)
					fiReader.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Scanner for UTF-8-with-BOM and BOM-less files. Each token char is one char of the file, the
	 * window is 12 chars, and a non-token '$' or a closing '$' is one char.
	 */
	private void keywordExpandWithANSI(File fiLocal, String strTempDir,

			KeyWordExpansionFileInfo stKeyWordExpansionFileInfos) {

		if (this.m_chAryKeyWord == null) {
			this.m_chAryKeyWord = new char[this.m_iKeyWordMaxSize];
			if (this.m_chAryKeyWord == null) {
				assert (false);
				return;
			}
		}

		FileReader fiReader = null;
		FileWriter fiWriter = null;
		FileReader fiReaderTemp = null;
		try {
			int iReaded = 0;

			boolean bHasFindFirstKeyWord = false;
			boolean bFinishFind = false;
			long lFirstKeyWordPos = 0l;
			char[] chAryReadFromOriginalFile = new char[this.BUFFER_READ];

			fiReader = new FileReader(fiLocal);
			fiWriter = new FileWriter(m_fiWriterTemp.getFD());

			// if have bom,does not read bom.
			// if have bom, utf-16 datas are not even bytes.
			// if does not skip bom, the source code can not expand keyword
			// correctly.
			if (m_enumUnicoding == 0)
				fiReader.skip(m_iHeaderSize);

			// Without a BOM the header size is 0, so lSkip starts at the beginning of the file.
			long lSkip = m_iHeaderSize;
			boolean bEnd = false;
			while ((iReaded = fiReader.read(chAryReadFromOriginalFile, 0,
					this.BUFFER_READ)) > 0) {
				if (iReaded != BUFFER_READ)
					bEnd = true;
				else
					bEnd = false;
				lSkip += iReaded;

				int iNeedCheck = iReaded;

				char[] chAryReadFromOriginalFileTemp = new char[iReaded];
				for (int i = 0; i < iReaded; i++)
					chAryReadFromOriginalFileTemp[i] = chAryReadFromOriginalFile[i];

				do {

					int iFirstIndex = -1;

					for (int i = 0; i < iNeedCheck; i++) {
						if (chAryReadFromOriginalFileTemp[i] == '$') {
							iFirstIndex = i;
							break;
						}
					}
					if (iFirstIndex < 0) {
						if (!bHasFindFirstKeyWord)
							fiWriter.write(chAryReadFromOriginalFileTemp, 0,
									iNeedCheck);
						break;
					} else {
						if (!bHasFindFirstKeyWord) {
							// Example: in a 65536-char chunk with '$' at 65530, 6 < 12 chars
							// remain, so the chunk is cut at the '$' and the rest is reread.
							if (iNeedCheck - iFirstIndex < m_iKeyWordMaxSize) {
								if (!bEnd) {
									fiWriter.write(
											chAryReadFromOriginalFileTemp, 0,
											iFirstIndex);

									lSkip -= iNeedCheck - iFirstIndex;
									if (lSkip < 0) {
										assert (false);
										lSkip = m_iKeyWordMaxSize;
									}
									if (fiReaderTemp != null)
										fiReaderTemp.close();
									if (fiReader != null)
										fiReader.close();

									fiReaderTemp = new FileReader(fiLocal);
									fiReaderTemp.skip(lSkip);
									fiReader = fiReaderTemp;
									break;
								} else {
									for (int j = 0; j < this.m_chAryKeyWord.length; j++)
										this.m_chAryKeyWord[j] = '0';

									for (int j = 0; j < iNeedCheck - iFirstIndex; j++) {
										m_chAryKeyWord[j] = chAryReadFromOriginalFile[iReaded
												- iNeedCheck + iFirstIndex + j];
									}
								}
							} else {

								for (int j = 0; j < this.m_chAryKeyWord.length; j++)
									this.m_chAryKeyWord[j] = '0';

								for (int j = 0; j < this.m_iKeyWordMaxSize; j++) {
									m_chAryKeyWord[j] = chAryReadFromOriginalFile[iReaded
											- iNeedCheck + iFirstIndex + j];
								}
							}

							// A match writes the text before the '$' and opens the token, as in
							// the UCS-2LE scanner.
							if (isIllegalKeyWord(stKeyWordExpansionFileInfos)) {
								bHasFindFirstKeyWord = true;
								fiWriter.write(chAryReadFromOriginalFileTemp,
										0, iFirstIndex);

								iNeedCheck = iNeedCheck - iFirstIndex
										- m_iCurKeyWordSize;
								if (iNeedCheck > 0 && iNeedCheck <= iReaded) {
									for (int i = 0; i < iNeedCheck; i++)
										chAryReadFromOriginalFileTemp[i] = chAryReadFromOriginalFile[iReaded
												- iNeedCheck + i];

									lFirstKeyWordPos = lSkip - iNeedCheck
											- m_iCurKeyWordSize;
								} else
									break;
							} else {
								// Only the '$' itself is written, and scanning resumes at the next
								// char, so in "$$Revision:" the second '$' is still tested.
								fiWriter.write(chAryReadFromOriginalFileTemp,
										0, iFirstIndex + 1);
								iNeedCheck = iNeedCheck - iFirstIndex - 1;

								if (iNeedCheck > 0 && iNeedCheck <= iReaded) {
									for (int i = 0; i < iNeedCheck; i++)
										chAryReadFromOriginalFileTemp[i] = chAryReadFromOriginalFile[iReaded
												- iNeedCheck + i];
								} else
									break;
							}

						} else {
							this.writeKeyWordAndReplace(fiWriter);

							bHasFindFirstKeyWord = false;
							for (int j = 0; j < this.m_chAryKeyWord.length; j++)
								this.m_chAryKeyWord[j] = '0';

							// One char is skipped: the closing '$'.
							iNeedCheck = iNeedCheck - iFirstIndex - 1;
							for (int i = 0; i < iNeedCheck; i++)
								chAryReadFromOriginalFileTemp[i] = chAryReadFromOriginalFile[iReaded
										- iNeedCheck + i];

							if (this.m_bNoKeyWord) {
								fiWriter.write(chAryReadFromOriginalFileTemp,
										0, iNeedCheck);

								while ((iReaded = fiReader.read(
										chAryReadFromOriginalFile, 0,
										this.BUFFER_READ)) > 0) {
									fiWriter.write(chAryReadFromOriginalFile,
											0, iReaded);
								}

								bFinishFind = true;
								break;
							}

						}

					}

					if (bFinishFind)
						break;
				} while (iNeedCheck > 0);

				if (bFinishFind)
					break;
			}
			// If a token is still open at end of file, the original text from its '$' onward is
			// copied unchanged.
			if (bHasFindFirstKeyWord) {
				if (fiReaderTemp != null)
					fiReaderTemp.close();
				if (fiReader != null)
					fiReader.close();

				fiReaderTemp = new FileReader(fiLocal);
				fiReaderTemp.skip(lFirstKeyWordPos);

				fiReader = fiReaderTemp;

				while ((iReaded = fiReader.read(chAryReadFromOriginalFile, 0,
						this.BUFFER_READ)) > 0) {

					fiWriter.write(chAryReadFromOriginalFile, 0, iReaded);

				}
			}

			if (fiWriter != null) {
				fiWriter.flush();
				fiWriter.close();
			}

			if (fiReaderTemp != null)
				fiReaderTemp.close();
			if (fiReader != null)
				fiReader.close();

		} catch (Exception e) {
			try {
				if (fiWriter != null) {
					fiWriter.flush();
					fiWriter.close();
				}

				if (fiReaderTemp != null)
					fiReaderTemp.close();
				if (fiReader != null)
					fiReader.close();
			} catch (IOException e1) {
				e1.printStackTrace();

			}
			e.printStackTrace();
			throw new RuntimeException(e);
		}

	}

	/**
	 * Checks whether the local file contains a keyword, according to its BOM
	 * encoding.
	 */
	private boolean isKeywordIncludedInLocalFile(File fiLocal) {
		// The choice of method follows readBom's result, as the expansion dispatch does.
		boolean bReturn = false;
		if (m_enumUnicoding == 1) {
			bReturn = this.isKeywordIncludedWithUCS2LE(fiLocal);
		} else if (m_enumUnicoding == 2) {
			bReturn = this.isKeywordIncludedWithUCS2BE(fiLocal);
		} else {
			bReturn = this.isKeywordIncludedWithANSI(fiLocal);
		}
		return bReturn;

	}

	/**
	 * To source file read from UTF-16LE buffer to check contain keyword
	 * expansion.
	 */
	private boolean isKeywordIncludedWithUCS2LE(File fiLocal) {
		// Uses the same chunking and rewind as the expansion scanners but writes nothing. The
		// first '$' found after any matched token returns true. Example: "$Revision: 3 $" matches
		// at 0 and the next '$' returns true. A file ending in "$Revision:" with no later '$'
		// returns false.
		if (this.m_chAryKeyWord == null) {
			this.m_chAryKeyWord = new char[this.m_iKeyWordMaxSize];
			if (this.m_chAryKeyWord == null) {
				assert (false);
				return false;
			}
		}

		FileReader fiReader = null;
		FileReader fiReaderTemp = null;
		try {

			int iReaded = 0;

			boolean bFrontKeywordIncluded = false;
			long lSkip = 0l;
			char[] chAryReadFromOriginalFile = new char[this.BUFFER_READ];

			fiReader = new FileReader(fiLocal);
			// if have bom,does not read bom.
			// if have bom, utf-16 datas are not even bytes.
			// if does not skip bom, the source code can not expand keyword
			// correctly.
			fiReader.skip(m_iHeaderSize);

			lSkip = m_iHeaderSize;
			boolean bEnd = false;
			while ((iReaded = fiReader.read(chAryReadFromOriginalFile, 0,
					this.BUFFER_READ)) > 0) {
				if (iReaded != BUFFER_READ)
					bEnd = true;
				else
					bEnd = false;
				lSkip += iReaded;

				int iNeedCheck = iReaded;
				char[] chAryReadFromOriginalFileTemp = new char[iReaded];
				for (int i = 0; i < iReaded; i++)
					chAryReadFromOriginalFileTemp[i] = chAryReadFromOriginalFile[i];
				do {

					int iFirstIndex = -1;

					for (int i = 0; i < iNeedCheck; i++) {
						if (chAryReadFromOriginalFileTemp[i] == '$') {
							iFirstIndex = i;
							break;
						}
					}

					if (iFirstIndex < 0) {
						break;

					} else {
						// bFrontKeywordIncluded stays set across chunks, so any '$' after the
						// first matched token counts.
						if (bFrontKeywordIncluded)
							return true;

						// The same rewind as in the scanners: the next chunk starts at this '$' so
						// the window is not cut off.
						if (iNeedCheck - iFirstIndex < m_iKeyWordMaxSize) {
							if (!bEnd) {

								lSkip -= iNeedCheck - iFirstIndex;
								if (lSkip < 0) {
									assert (false);
									lSkip = m_iKeyWordMaxSize;
								}
								if (fiReaderTemp != null)
									fiReaderTemp.close();
								if (fiReader != null)
									fiReader.close();

								fiReaderTemp = new FileReader(fiLocal);
								fiReaderTemp.skip(lSkip);

								fiReader = fiReaderTemp;
								break;
							} else {
								for (int j = 0; j < this.m_chAryKeyWord.length; j++)
									this.m_chAryKeyWord[j] = '0';

								for (int j = 0; j < iNeedCheck - iFirstIndex; j++) {
									m_chAryKeyWord[j] = chAryReadFromOriginalFile[iReaded
											- iNeedCheck + iFirstIndex + j];
								}
							}
						} else {

							for (int j = 0; j < this.m_chAryKeyWord.length; j++)
								this.m_chAryKeyWord[j] = '0';

							for (int j = 0; j < this.m_iKeyWordMaxSize; j++) {
								m_chAryKeyWord[j] = chAryReadFromOriginalFile[iReaded
										- iNeedCheck + iFirstIndex + j];
							}
						}

						// The no-argument overload only tests for a token and records its length.
						// It builds no expansion text, so no file info is needed.
						if (isIllegalKeyWord()) {
							bFrontKeywordIncluded = true;

							iNeedCheck = iNeedCheck - iFirstIndex
									- m_iCurKeyWordSize;
							if (iNeedCheck > 0 && iNeedCheck <= iReaded) {
								for (int i = 0; i < iNeedCheck; i++)
									chAryReadFromOriginalFileTemp[i] = chAryReadFromOriginalFile[iReaded
											- iNeedCheck + i];

							} else
								break;
						} else {

							// A non-matching '$' advances one char in all three detection methods.
							iNeedCheck = iNeedCheck - iFirstIndex - 1;
							if (iNeedCheck > 0 && iNeedCheck <= iReaded) {
								for (int i = 0; i < iNeedCheck; i++)
									chAryReadFromOriginalFileTemp[i] = chAryReadFromOriginalFile[iReaded
											- iNeedCheck + i];
							} else
								break;
						}

					}

				} while (iNeedCheck > 0);

			}

			if (fiReaderTemp != null)
				fiReaderTemp.close();
			if (fiReader != null)
				fiReader.close();
		} catch (Exception e) {
			try {
				if (fiReaderTemp != null)
					fiReaderTemp.close();
				if (fiReader != null)
					fiReader.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
			return false;
		}
		// The end of the file was reached without a token followed by another '$'.
		return false;

	}

	/**
	 * To source file read from UTF-16BE buffer to check contain keyword
	 * expansion.
	 */
	private boolean isKeywordIncludedWithUCS2BE(File fiLocal) {
		// Same as the UCS-2LE check, except the final-chunk and full windows start one char before
		// the '$', to fit the big-endian pattern.
		if (this.m_chAryKeyWord == null) {
			this.m_chAryKeyWord = new char[this.m_iKeyWordMaxSize];
			if (this.m_chAryKeyWord == null) {
				assert (false);
				return false;
			}
		}

		FileReader fiReader = null;
		FileReader fiReaderTemp = null;
		try {
			int iReaded = 0;

			boolean bFrontKeywordIncluded = false;
			long lSkip = 0l;
			char[] chAryReadFromOriginalFile = new char[this.BUFFER_READ];

			fiReader = new FileReader(fiLocal);
			// if have bom,does not read bom.
			// if have bom, utf-16 datas are not even bytes.
			// if does not skip bom, the source code can not expand keyword
			// correctly.
			fiReader.skip(m_iHeaderSize);

			lSkip = m_iHeaderSize;
			boolean bEnd = false;
			while ((iReaded = fiReader.read(chAryReadFromOriginalFile, 0,
					this.BUFFER_READ)) > 0) {
				if (iReaded != BUFFER_READ)
					bEnd = true;
				else
					bEnd = false;
				lSkip += iReaded;
				int iNeedCheck = iReaded;
				char[] chAryReadFromOriginalFileTemp = new char[iReaded];
				for (int i = 0; i < iReaded; i++)
					chAryReadFromOriginalFileTemp[i] = chAryReadFromOriginalFile[i];
				do {

					int iFirstIndex = -1;

					for (int i = 0; i < iNeedCheck; i++) {
						if (chAryReadFromOriginalFileTemp[i] == '$') {
							iFirstIndex = i;
							break;
						}
					}

					if (iFirstIndex < 0) {
						break;

					} else {
						if (bFrontKeywordIncluded)
							return true;

						if (iNeedCheck - iFirstIndex < m_iKeyWordMaxSize) {
							if (!bEnd) {
								// Moves back one extra char, so the next chunk starts with the
								// char before the '$'.
								lSkip -= iNeedCheck - iFirstIndex + 1;
								if (lSkip < 0) {
									assert (false);
									lSkip = m_iKeyWordMaxSize;
								}
								if (fiReaderTemp != null)
									fiReaderTemp.close();
								if (fiReader != null)
									fiReader.close();

								fiReaderTemp = new FileReader(fiLocal);
								fiReaderTemp.skip(lSkip);

								fiReader = fiReaderTemp;
								break;
							} else {
								for (int j = 0; j < this.m_chAryKeyWord.length; j++)
									this.m_chAryKeyWord[j] = '0';

								for (int j = 0; j < iNeedCheck - iFirstIndex + 1; j++) {
									m_chAryKeyWord[j] = chAryReadFromOriginalFile[iReaded
											- iNeedCheck + iFirstIndex - 1 + j];
								}
							}
						} else {

							for (int j = 0; j < this.m_chAryKeyWord.length; j++)
								this.m_chAryKeyWord[j] = '0';

							for (int j = 0; j < this.m_iKeyWordMaxSize; j++) {
								// The full window runs from one char before the '$', for
								// m_iKeyWordMaxSize chars.
								m_chAryKeyWord[j] = chAryReadFromOriginalFile[iReaded
										- iNeedCheck - 1 + iFirstIndex + j];
							}
						}

						if (isIllegalKeyWord()) {
							bFrontKeywordIncluded = true;

							iNeedCheck = iNeedCheck - iFirstIndex
									- m_iCurKeyWordSize;
							if (iNeedCheck > 0 && iNeedCheck <= iReaded) {
								for (int i = 0; i < iNeedCheck; i++)
									chAryReadFromOriginalFileTemp[i] = chAryReadFromOriginalFile[iReaded
											- iNeedCheck + i];

							} else
								break;
						} else {

							iNeedCheck = iNeedCheck - iFirstIndex - 1;
							if (iNeedCheck > 0 && iNeedCheck <= iReaded) {
								for (int i = 0; i < iNeedCheck; i++)
									chAryReadFromOriginalFileTemp[i] = chAryReadFromOriginalFile[iReaded
											- iNeedCheck + i];
							} else
								break;
						}

					}

				} while (iNeedCheck > 0);

			}

			if (fiReaderTemp != null)
				fiReaderTemp.close();
			if (fiReader != null)
				fiReader.close();
		} catch (Exception e) {
			try {
				if (fiReaderTemp != null)
					fiReaderTemp.close();
				if (fiReader != null)
					fiReader.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
			return false;
		}
		return false;

	}

	/**
	 * To source file read from UTF-8 or ANSI-LE buffer to check validity
	 */
	private boolean isKeywordIncludedWithANSI(File fiLocal) {
		// Detection for UTF-8-with-BOM and BOM-less files, with a 12-char window and one-char
		// patterns.
		if (this.m_chAryKeyWord == null) {
			this.m_chAryKeyWord = new char[this.m_iKeyWordMaxSize];
			if (this.m_chAryKeyWord == null) {
				assert (false);
				return false;
			}
		}

		FileReader fiReader = null;
		FileReader fiReaderTemp = null;
		try {
			int iReaded = 0;

			boolean bFrontKeywordIncluded = false;
			long lSkip = 0l;
			char[] chAryReadFromOriginalFile = new char[this.BUFFER_READ];

			fiReader = new FileReader(fiLocal);
			// if have bom,does not read bom.
			// if have bom, utf-16 datas are not even bytes.
			// if does not skip bom, the source code can not expand keyword
			// correctly.
			fiReader.skip(m_iHeaderSize);

			lSkip = m_iHeaderSize;
			boolean bEnd = false;
			while ((iReaded = fiReader.read(chAryReadFromOriginalFile, 0,
					this.BUFFER_READ)) > 0) {
				if (iReaded != BUFFER_READ)
					bEnd = true;
				else
					bEnd = false;

				lSkip += iReaded;
				int iNeedCheck = iReaded;
				char[] chAryReadFromOriginalFileTemp = new char[iReaded];
				for (int i = 0; i < iReaded; i++)
					chAryReadFromOriginalFileTemp[i] = chAryReadFromOriginalFile[i];
				do {

					int iFirstIndex = -1;

					for (int i = 0; i < iNeedCheck; i++) {
						if (chAryReadFromOriginalFileTemp[i] == '$') {
							iFirstIndex = i;
							break;
						}
					}

					if (iFirstIndex < 0) {
						break;

					} else {
						// Any '$' after a matched token proves a keyword with a following '$'.
						if (bFrontKeywordIncluded)
							return true;

						if (iNeedCheck - iFirstIndex < m_iKeyWordMaxSize) {
							if (!bEnd) {

								lSkip -= iNeedCheck - iFirstIndex;
								if (lSkip < 0) {
									assert (false);
									lSkip = m_iKeyWordMaxSize;
								}
								if (fiReaderTemp != null)
									fiReaderTemp.close();
								if (fiReader != null)
									fiReader.close();

								fiReaderTemp = new FileReader(fiLocal);
								fiReaderTemp.skip(lSkip);

								fiReader = fiReaderTemp;
								break;
							} else {
								for (int j = 0; j < this.m_chAryKeyWord.length; j++)
									this.m_chAryKeyWord[j] = '0';

								for (int j = 0; j < iNeedCheck - iFirstIndex; j++) {
									m_chAryKeyWord[j] = chAryReadFromOriginalFile[iReaded
											- iNeedCheck + iFirstIndex + j];
								}
							}
						} else {

							for (int j = 0; j < this.m_chAryKeyWord.length; j++)
								this.m_chAryKeyWord[j] = '0';

							for (int j = 0; j < this.m_iKeyWordMaxSize; j++) {
								m_chAryKeyWord[j] = chAryReadFromOriginalFile[iReaded
										- iNeedCheck + iFirstIndex + j];
							}
						}

						if (isIllegalKeyWord()) {
							bFrontKeywordIncluded = true;

							iNeedCheck = iNeedCheck - iFirstIndex
									- m_iCurKeyWordSize;
							if (iNeedCheck > 0 && iNeedCheck <= iReaded) {
								for (int i = 0; i < iNeedCheck; i++)
									chAryReadFromOriginalFileTemp[i] = chAryReadFromOriginalFile[iReaded
											- iNeedCheck + i];

							} else
								break;
						} else {

							// A non-token '$' advances one char, so an adjacent '$' is tested
							// next.
							iNeedCheck = iNeedCheck - iFirstIndex - 1;
							if (iNeedCheck > 0 && iNeedCheck <= iReaded) {
								for (int i = 0; i < iNeedCheck; i++)
									chAryReadFromOriginalFileTemp[i] = chAryReadFromOriginalFile[iReaded
											- iNeedCheck + i];
							} else
								break;
						}

					}

				} while (iNeedCheck > 0);

			}

			if (fiReaderTemp != null)
				fiReaderTemp.close();
			if (fiReader != null)
				fiReader.close();
		} catch (Exception e) {
			try {
				if (fiReaderTemp != null)
					fiReaderTemp.close();
				if (fiReader != null)
					fiReader.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
			return false;
		}
		// No token followed by another '$' was found.
		return false;

	}

	/**
	 * archive Author Header History Log Logfile Revision Workfile UTCDate
	 * UTCModtime To check whether contain keyword.
	 * 
	 * @return true if include keyword otherwise return false.
	 */
	private boolean isIllegalKeyWord() {

		// Tries all 11 tokens against the window in turn, using patterns built for the current
		// encoding. The first match sets m_iCurKeyWordSize to the pattern length and sets
		// m_bNoKeyWord, true only for "$NoKeywords:". With no match, both fields keep their old
		// values.
		assert (this.m_chAryKeyWord != null);

		// Used as an out parameter: getKeywordContent returns the pattern and stores its length
		// here.
		BaseDataObject bdoIKeywordContentSize = new BaseDataObject();

		String strKeyword = this.getKeywordContent(strKeyWord[KW_ARCHIVE],
				bdoIKeywordContentSize);

		// startsWith compares the window with the pattern; a '0' pad never equals a token char, so
		// a partial token fails.
		if ((new String(this.m_chAryKeyWord)).startsWith(strKeyword)) {
			m_iCurKeyWordSize = bdoIKeywordContentSize.getIntValue();
			m_bNoKeyWord = false;
			return true;
		}

		strKeyword = this.getKeywordContent(strKeyWord[KW_AUTHOR],
				bdoIKeywordContentSize);
		if ((new String(this.m_chAryKeyWord)).startsWith(strKeyword)) {
			m_iCurKeyWordSize = bdoIKeywordContentSize.getIntValue();
			m_bNoKeyWord = false;
			return true;
		}

		strKeyword = this.getKeywordContent(strKeyWord[KW_HEADER],
				bdoIKeywordContentSize);
		if ((new String(this.m_chAryKeyWord)).startsWith(strKeyword)) {
			m_iCurKeyWordSize = bdoIKeywordContentSize.getIntValue();
			m_bNoKeyWord = false;
			return true;
		}

		strKeyword = this.getKeywordContent(strKeyWord[KW_HISTORY],
				bdoIKeywordContentSize);
		if ((new String(this.m_chAryKeyWord)).startsWith(strKeyword)) {
			m_iCurKeyWordSize = bdoIKeywordContentSize.getIntValue();
			m_bNoKeyWord = false;
			return true;
		}

		strKeyword = this.getKeywordContent(strKeyWord[KW_LOG],
				bdoIKeywordContentSize);
		if ((new String(this.m_chAryKeyWord)).startsWith(strKeyword)) {
			m_iCurKeyWordSize = bdoIKeywordContentSize.getIntValue();
			m_bNoKeyWord = false;
			return true;
		}

		strKeyword = this.getKeywordContent(strKeyWord[KW_LOGFILE],
				bdoIKeywordContentSize);
		if ((new String(this.m_chAryKeyWord)).startsWith(strKeyword)) {
			m_iCurKeyWordSize = bdoIKeywordContentSize.getIntValue();
			m_bNoKeyWord = false;
			return true;
		}

		strKeyword = this.getKeywordContent(strKeyWord[KW_WORKFILE],
				bdoIKeywordContentSize);
		if ((new String(this.m_chAryKeyWord)).startsWith(strKeyword)) {
			m_iCurKeyWordSize = bdoIKeywordContentSize.getIntValue();
			m_bNoKeyWord = false;
			return true;
		}

		strKeyword = this.getKeywordContent(strKeyWord[KW_REVISION],
				bdoIKeywordContentSize);
		if ((new String(this.m_chAryKeyWord)).startsWith(strKeyword)) {
			m_iCurKeyWordSize = bdoIKeywordContentSize.getIntValue();
			m_bNoKeyWord = false;
			return true;
		}

		strKeyword = this.getKeywordContent(strKeyWord[KW_NOKEYWORDS],
				bdoIKeywordContentSize);
		if ((new String(this.m_chAryKeyWord)).startsWith(strKeyword)) {
			m_iCurKeyWordSize = bdoIKeywordContentSize.getIntValue();
			// "$NoKeywords:" is the one token that sets m_bNoKeyWord to true.
			m_bNoKeyWord = true;
			return true;
		}

		strKeyword = this.getKeywordContent(strKeyWord[KW_UTCDATE],
				bdoIKeywordContentSize);
		if ((new String(this.m_chAryKeyWord)).startsWith(strKeyword)) {
			m_iCurKeyWordSize = bdoIKeywordContentSize.getIntValue();
			m_bNoKeyWord = false;
			return true;
		}

		strKeyword = this.getKeywordContent(strKeyWord[KW_UTCMODTIME],
				bdoIKeywordContentSize);
		if ((new String(this.m_chAryKeyWord)).startsWith(strKeyword)) {
			m_iCurKeyWordSize = bdoIKeywordContentSize.getIntValue();
			m_bNoKeyWord = false;
			return true;
		}

		return false;
	}

	/**
	 * Mapping keyword to system coding format.
	 */
	private String getKeywordContent(String strKeyword,
			BaseDataObject bdoIKeywordContentSize) {

		// Pattern for UCS-2BE: each char goes at an odd index and the even slots stay '\0',
		// because a new char array starts zeroed. Example: "$Log:" (5 chars) becomes 10 chars,
		// starting with '\0', '$'.
		if (m_enumUnicoding == 2) {
			// The length is twice the string's, e.g. 18 for "$Archive:".
			bdoIKeywordContentSize.setIntValue(2 * strKeyword.length());
			char[] chAry = new char[2 * strKeyword.length()];
			for (int i = 0; i < strKeyword.length(); i++)
				chAry[2 * i + 1] = strKeyword.charAt(i);

			return new String(chAry);
		} else if (m_enumUnicoding == 1) {
			// Pattern for UCS-2LE: each char goes at an even index, followed by '\0', so "$Log:"
			// becomes "$", '\0', "L", '\0', … over 10 chars.
			bdoIKeywordContentSize.setIntValue(2 * strKeyword.length());
			char[] chAry = new char[2 * strKeyword.length()];
			for (int i = 0; i < strKeyword.length(); i++)
				chAry[2 * i] = strKeyword.charAt(i);

			return new String(chAry);
		} else {
			// One-byte files use the string as it is, so "$Revision:" keeps its length of 10.
			bdoIKeywordContentSize.setIntValue(strKeyword.length());
			return strKeyword;
		}
	}

	/**
	 * write keyword to file.
	 * 
	 * @param fiWriter
	 */
	private void writeKeyWordAndReplace(FileWriter fiWriter) {
		// Writes the first m_iCurKeyWordSize chars of the window, which is the token as it was
		// read, and then m_strKeywordContent in the encoding's layout. It needs an earlier match
		// by isIllegalKeyWord(info) on the same window. An IOException is printed, not rethrown.
		assert (this.m_chAryKeyWord != null);
		assert (fiWriter != null);

		try {
			if (m_iCurKeyWordSize > 0 && m_chAryKeyWord != null)
				fiWriter.write(m_chAryKeyWord, 0, m_iCurKeyWordSize);

			BaseDataObject bdoIKeywordContentSize = new BaseDataObject();
			// The expansion text goes through getKeywordContent too, so in UTF-16 files it gets
			// the same '\0' interleaving as the tokens.
			String strKeywordContent = this.getKeywordContent(
					m_strKeywordContent, bdoIKeywordContentSize);

			if (bdoIKeywordContentSize.getIntValue() > 0)
				fiWriter.write(strKeywordContent, 0,
						bdoIKeywordContentSize.getIntValue());

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks whether the buffered text starts with a keyword and builds its
	 * expanded content from the file information.
	 * 
	 * @param stKeyWordExpansionFileInfos
	 * @return true if a keyword was found, otherwise false.
	 */
	private boolean isIllegalKeyWord(
			KeyWordExpansionFileInfo stKeyWordExpansionFileInfos) {
		// m_strFileFullName must contain '/'; otherwise substring(0, -1) below throws. All the
		// text pieces are built before any token is tested.
		String strRemoteFileFullName = stKeyWordExpansionFileInfos.m_strFileFullName;

		int iSeparator = strRemoteFileFullName.lastIndexOf("/");

		String strVersionNumber = String
				.valueOf(stKeyWordExpansionFileInfos.m_lVersionNumber);
		// strParent is everything before the last '/', and strFileName everything after it, e.g.
		// "/a/b/c.txt" gives "/a/b" and "c.txt".
		String strParent = strRemoteFileFullName.substring(0, iSeparator);
		if (strParent.endsWith("/"))
			strParent = strParent + "/";
		String strFileName = strRemoteFileFullName.substring(iSeparator + 1);

		Calendar calCheckin = stKeyWordExpansionFileInfos.m_timeCheckin;
		Calendar calModification = stKeyWordExpansionFileInfos.m_timeModification;
		// Written as year-month-day, with 1 added to MONTH because Calendar counts months from 0.
		// No field is zero-padded, so day 5 is written "5".
		StringBuilder sbDateCheckin = new StringBuilder(
				String.valueOf(calCheckin.get(Calendar.YEAR))).append("-")
				.append(calCheckin.get(Calendar.MONTH) + 1).append("-")
				.append(calCheckin.get(Calendar.DAY_OF_MONTH));

		String strDateCheckin = sbDateCheckin.toString();

		// The time is hour:minute:second, unpadded as well, so 9:07:03 is written "9:7:3".
		StringBuilder sbTimeChekin = new StringBuilder(
				String.valueOf(calCheckin.get(Calendar.HOUR_OF_DAY)))
				.append(":").append(calCheckin.get(Calendar.MINUTE))
				.append(":").append(calCheckin.get(Calendar.SECOND));

		String strTimeCheckin = sbTimeChekin.toString();

		StringBuilder sbFullDateCheckin = new StringBuilder(strDateCheckin)
				.append(" ").append(strTimeCheckin);
		String strFullDateCheckin = sbFullDateCheckin.toString();

		StringBuilder sbFullModification = new StringBuilder(
				String.valueOf(calModification.get(Calendar.YEAR))).append("-")
				.append(calModification.get(Calendar.MONTH) + 1).append("-")
				.append(calModification.get(Calendar.DAY_OF_MONTH)).append(" ")
				.append(calModification.get(Calendar.HOUR_OF_DAY)).append(":")
				.append(calModification.get(Calendar.MINUTE)).append(":")
				.append(calModification.get(Calendar.SECOND));
		String strFullModification = sbFullModification.toString();

		// The History and Log texts end their lines with the line separator of the system running
		// this code.
		String strLineSeparator = System.getProperty("line.separator");

		BaseDataObject bdoIKeywordContentSize = new BaseDataObject();

		String strKeyword = this.getKeywordContent(strKeyWord[KW_ARCHIVE],
				bdoIKeywordContentSize);

		if ((new String(this.m_chAryKeyWord)).startsWith(strKeyword)) {
			m_iCurKeyWordSize = bdoIKeywordContentSize.getIntValue();
			// Drops the first char of the remote path, e.g. "/a/b/c.txt" becomes "a/b/c.txt".
			String strFileFullName = strRemoteFileFullName.substring(1);

			m_strKeywordContent = " " + strFileFullName + " $";
			return true;
		}

		strKeyword = this.getKeywordContent(strKeyWord[KW_AUTHOR],
				bdoIKeywordContentSize);
		if ((new String(this.m_chAryKeyWord)).startsWith(strKeyword)) {
			m_iCurKeyWordSize = bdoIKeywordContentSize.getIntValue();
			// An Author expansion is just the user name between a space and " $".
			m_strKeywordContent = " " + stKeyWordExpansionFileInfos.m_strUserName + " $";
			return true;
		}

		strKeyword = this.getKeywordContent(strKeyWord[KW_HEADER],
				bdoIKeywordContentSize);
		if ((new String(this.m_chAryKeyWord)).startsWith(strKeyword)) {
			m_iCurKeyWordSize = bdoIKeywordContentSize.getIntValue();
			String strFileFullName = strRemoteFileFullName.substring(1);

			// Example for version 3 by user u: " a/b/c.txt 3 <check-in date time> u $".
			m_strKeywordContent = " " + strFileFullName + " "
					+ strVersionNumber + " " + strFullDateCheckin + " "
					+ stKeyWordExpansionFileInfos.m_strUserName + " $";
			return true;
		}

		strKeyword = this.getKeywordContent(strKeyWord[KW_HISTORY],
				bdoIKeywordContentSize);
		if ((new String(this.m_chAryKeyWord)).startsWith(strKeyword)) {
			m_iCurKeyWordSize = bdoIKeywordContentSize.getIntValue();

			// Version 1 ends the History text with "Created in:" and the parent path; later
			// versions end it with "Updated in:".
			if (stKeyWordExpansionFileInfos.m_lVersionNumber == 1) {
				m_strKeywordContent = " " + strFileName + " $"
						+ strLineSeparator
						+ "*******************Version" + " " + strVersionNumber
						+ "********************" + strLineSeparator + " " + "*"
						+ " " + "User:" + stKeyWordExpansionFileInfos.m_strUserName + " Date:"
						+ strDateCheckin + " Time:" + strTimeCheckin
						+ strLineSeparator + " * " + "Created in:" + strParent;
			} else if (stKeyWordExpansionFileInfos.m_lVersionNumber > 1) {
				m_strKeywordContent = " " + strFileName + " $"
						+ strLineSeparator
						+ "*******************Version" + " " + strVersionNumber
						+ "********************" + strLineSeparator + " " + "*"
						+ " " + "User:" + stKeyWordExpansionFileInfos.m_strUserName + " Date:"
						+ strDateCheckin + " Time:" + strTimeCheckin
						+ strLineSeparator + " * " + "Updated in:" + strParent;
			} else {
				assert (false);
			}
			return true;
		}

		strKeyword = this.getKeywordContent(strKeyWord[KW_LOG],
				bdoIKeywordContentSize);
		if ((new String(this.m_chAryKeyWord)).startsWith(strKeyword)) {
			m_iCurKeyWordSize = bdoIKeywordContentSize.getIntValue();
			String strFileFullName = strRemoteFileFullName.substring(1);

			// The Log text is the path, then a line of asterisks, then an entry with the version,
			// check-in date-time and user.
			m_strKeywordContent = " " + strFileFullName + " $"
					+ strLineSeparator
					+ "************************************************"
					+ strLineSeparator + " * " + strVersionNumber + " "
					+ strFullDateCheckin + " " + stKeyWordExpansionFileInfos.m_strUserName;
			return true;
		}

		strKeyword = this.getKeywordContent(strKeyWord[KW_LOGFILE],
				bdoIKeywordContentSize);
		if ((new String(this.m_chAryKeyWord)).startsWith(strKeyword)) {
			m_iCurKeyWordSize = bdoIKeywordContentSize.getIntValue();
			String strFileFullName = strRemoteFileFullName.substring(1);

			m_strKeywordContent = " " + strFileFullName + " $";
			return true;
		}

		strKeyword = this.getKeywordContent(strKeyWord[KW_WORKFILE],
				bdoIKeywordContentSize);
		if ((new String(this.m_chAryKeyWord)).startsWith(strKeyword)) {
			m_iCurKeyWordSize = bdoIKeywordContentSize.getIntValue();
			// A Workfile expansion is the last path component only, e.g. "c.txt".
			m_strKeywordContent = " " + strFileName + " $";
			return true;
		}

		strKeyword = this.getKeywordContent(strKeyWord[KW_REVISION],
				bdoIKeywordContentSize);
		if ((new String(this.m_chAryKeyWord)).startsWith(strKeyword)) {
			m_iCurKeyWordSize = bdoIKeywordContentSize.getIntValue();
			// A Revision expansion is the version number, e.g. " 3 $".
			m_strKeywordContent = " " + strVersionNumber + " $";
			return true;
		}

		strKeyword = this.getKeywordContent(strKeyWord[KW_UTCDATE],
				bdoIKeywordContentSize);
		if ((new String(this.m_chAryKeyWord)).startsWith(strKeyword)) {
			m_iCurKeyWordSize = bdoIKeywordContentSize.getIntValue();
			m_strKeywordContent = " " + strFullDateCheckin + " $";
			return true;
		}

		strKeyword = this.getKeywordContent(strKeyWord[KW_UTCMODTIME],
				bdoIKeywordContentSize);
		if ((new String(this.m_chAryKeyWord)).startsWith(strKeyword)) {
			m_iCurKeyWordSize = bdoIKeywordContentSize.getIntValue();
			// UTCModtime uses the modification calendar, which keywordExpand has already converted
			// to GMT, and otherwise has the UTCDate layout.
			m_strKeywordContent = " " + strFullModification + " $";
			return true;
		}

		strKeyword = this.getKeywordContent(strKeyWord[KW_NOKEYWORDS],
				bdoIKeywordContentSize);
		// Here "$NoKeywords:" is tested last. Its expansion " $" closes the token at once, and
		// setting m_bNoKeyWord makes the scanner copy the rest of the file unchanged.
		if ((new String(this.m_chAryKeyWord)).startsWith(strKeyword)) {
			m_iCurKeyWordSize = bdoIKeywordContentSize.getIntValue();
			m_strKeywordContent = " $";
			m_bNoKeyWord = true;
			return true;
		}

		return false;
	}

	/**
	 * make file writable
	 * @param strLocalFileFullName
	 */
	private void setFileWritable(String strLocalFileFullName) {
		// Copies the file to a temp file, deletes it, recreates it empty and copies the bytes
		// back, then restores the modification time. The recreated file gets the permissions of a
		// newly created file instead of its old read-only flag. It does nothing for a directory or
		// a missing path.
		File fileToSet=new File(strLocalFileFullName);
		if(fileToSet.exists() && fileToSet.isFile()){
			try {
				// get file modification time origin
				long lTimeModification=fileToSet.lastModified();
				
				long lTime=System.currentTimeMillis();
				// createTempFile puts the copy in the default temp directory, not the one given to
				// keywordExpand.
				File fileTemp=File.createTempFile("~kwexp~" + String.valueOf(lTime), ".TMP");
				copyFile(fileToSet, fileTemp);
				// From here until the copy back completes, the only full copy of the file is
				// fileTemp.
				fileToSet.delete();
				fileToSet.createNewFile();
				copyFile(fileTemp, fileToSet);
				fileTemp.delete();
				// Restored after the second copy, because writing the file changes its
				// modification time.
				fileToSet.setLastModified(lTimeModification);
			} catch (IOException e){
				e.printStackTrace();
			}
		}		
	}
	
	/**
	 * copy file method
	 * @param fileSrc   source file 
	 * @param fileDest  target file
	 */
	private void copyFile(File fileSrc, File fileDest) {
		// Copies fileSrc.length() / 1 MiB whole blocks, then the remainder in one read. Example:
		// 2,621,440 bytes gives 2 blocks and a 524,288-byte tail. Failures are rethrown as
		// RuntimeException; setFileWritable catches only IOException, so they reach
		// keywordExpand's catch.
		FileInputStream fileInputStream = null;
		FileOutputStream fileOutputStream = null;
		try {
			fileInputStream = new FileInputStream(fileSrc);
			fileOutputStream = new FileOutputStream(fileDest);
			// set default buffer size 1M
			int iBufferSize = 1024 * 1024;
			byte[] byaryBuffer = new byte[iBufferSize];
			// The block count comes from the length at this moment, so the file must not change
			// size during the copy.
			for (int i = 0; i < (fileSrc.length() / iBufferSize); i++) {
				fileInputStream.read(byaryBuffer);
				fileOutputStream.write(byaryBuffer);
			}
			// copy the remaining bytes that do not fill a whole buffer
			byaryBuffer = null;
			// The modulo gives the tail that does not fill a whole block; it is 0 when the length
			// is an exact multiple of 1 MiB.
			int iNotReadLength = (int) (fileSrc.length() % iBufferSize);
			if (iNotReadLength > 0) {
				byte byaryNotRead[] = new byte[iNotReadLength];
				fileInputStream.read(byaryNotRead);
				fileOutputStream.write(byaryNotRead);
				byaryNotRead = null;
			}
			try {
				fileInputStream.close();
				fileInputStream = null;
				fileOutputStream.close();
				fileOutputStream = null;
			} catch (IOException e) {
			}
		} catch (Exception e) {
			try {
				if (fileInputStream != null) {
					fileInputStream.close();
				}
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
			} catch (IOException e1) {
			}
			// Rethrown wrapped after both streams are closed, so the caller sees the failure.
			throw new RuntimeException(e);
		}
	}


}
