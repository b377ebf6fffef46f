/*
 * Rewrites a source file in place so that recognised dollar-delimited keywords carry fresh values,
 * and can first test whether a file holds any such keyword. Both public entry points record the
 * path, call detectBom to read the byte-order mark, and then pick a per-encoding scanner by
 * bomType. The scanners share charBuffer, matchLength, replacement and noKeywordsMode with the
 * keyword matchers. Expansion writes the mark and the rewritten text to a temporary file through
 * the outputStream field, then copies that file back over the original. Input is read in 64K-char
 * chunks, and a '$' too close to a chunk end makes the reader reopen at that '$' so a keyword is
 * never split across reads.
 */
package com.talreren.sourcehero.keyword;

import com.talreren.sourcehero.common.PrimitiveHolder;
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
 * Keeps per-file state between calls, so an instance handles one file at a time. detectBom must
 * run before any scan, because bomType, bomOffset and bufferSize steer every later step.
 */
class KeywordExpansionUtil {
	
	/**
	 * The order matches the *KeywordIndex fields below. Every entry ends in ':', so no entry is a
	 * prefix of another: "$Log:" and "$Logfile:" differ at their fifth char.
	 */
	String[] keywords = new String[]{"$Archive:","$Author:","$Header:","$History:","$Log:","$Logfile:","$Revision:","$Workfile:","$NoKeywords:","$UTCDate:","$UTCModtime:"};
	private int keywordMaxLength = 11;		//关键字$UTCModtime 的长度
	/**
	 * Twelve chars hold the longest entries, "$UTCModtime:" and "$NoKeywords:", so one window
	 * copied from a '$' can contain any keyword.
	 */
	private int defaultBufferSize = 12;
	/**
	 * 0x10000 = 65536 chars per reader call. A read shorter than this marks the last chunk.
	 */
	private int chunkSize = 0x10000;
	/**
	 * detectBom sets this to 12 for single-char text or to 24 for UTF-16, where encodeString
	 * doubles each keyword's length.
	 */
	private int bufferSize;
	private int wideBufferSize = defaultBufferSize << 1;
	/**
	 * Chars skipped at the start of the input before scanning: 2 after a UTF-16 mark, 0 when no
	 * mark is found.
	 */
	private int bomOffset;
	/**
	 * -1 means no mark, 0 an EF BB BF mark, 1 FF FE and 2 FE FF. The value chooses the scanner,
	 * the keyword encoding and the mark written back to the output.
	 */
	private int bomType;
	/**
	 * Window copied from the current '$' onward and padded with '0', which the matchers compare
	 * against. writePending later writes its first matchLength chars back out.
	 */
	private char[] charBuffer;	
	private byte[] scratchBytes;
	/**
	 * Stream to the temporary file. rewriteWithExpansion opens it, and the expand methods wrap its
	 * descriptor in a FileWriter.
	 */
	private FileOutputStream outputStream = null;
	/**
	 * Length of the last matched keyword in encoded form: 9 for "$Archive:", or 18 once it is
	 * padded for UTF-16.
	 */
	private int  matchLength;
	/**
	 * Text written after the keyword once its closing '$' is seen. Most values end in " $"; the
	 * History and Log values put " $" first and then add further lines.
	 */
	private String replacement;
	/**
	 * Set when $NoKeywords: is matched. After that keyword closes, the expanders copy the rest of
	 * the file unchanged.
	 */
	private boolean noKeywordsMode;
	private int archiveKeywordIndex = 0;
	private int authorKeywordIndex = 1;
	private int headerKeywordIndex = 2;
	private int historyKeywordIndex = 3;
	private int logKeywordIndex = 4;
	private int logfileKeywordIndex = 5;
	private int revisionKeywordIndex = 6;
	private int workfileKeywordIndex = 7;
	private int noKeywordsIndex = 8;
	private int utcDateKeywordIndex = 9;
	private int utcModtimeKeywordIndex = 10;
	/**
	 * Path of the file being handled, set by both public entry points. rewriteWithExpansion takes
	 * its last segment for the temporary file name.
	 */
	private String filePath;
	
	/**
	 * Copies the FF FE file to the writer, giving each recognised keyword a fresh value.
	 * markerIndex is 0 outside a keyword and 1 between a matched keyword and its closing '$'. Text
	 * before a keyword is copied; text after it up to the closing '$' is dropped and replaced
	 * through writePending. scanBuffer always holds the last availLen chars of readBuffer, so scan
	 * index j maps to readBuffer index bufLen - availLen + j. Any failure closes the streams and
	 * is rethrown as IllegalStateException.
	 */
	private void expandUtf16LE(File file, String outputDir,
			SearchConfig config) {
		// charBuffer is allocated with the bufferSize in effect, and is reused by later calls
		// while that size stays the same.
		if (charBuffer == null || charBuffer.length != bufferSize) {
			charBuffer = new char[bufferSize];
		}
		assert (charBuffer != null);
		if (charBuffer == null)
			return;
		
		FileReader reader = null;
		FileWriter writer = null;
		FileReader savedReader = null;
		try {
			int bufLen;
			long bytePos;
			long savedOffset = 0;
			char[] readBuffer = new char[chunkSize];
			
			reader = new FileReader(file);
			// Writes through the descriptor of outputStream, so the chars land after the mark that
			// writeBom already wrote.
			writer = new FileWriter(outputStream.getFD());
			// FileReader.skip counts chars, so bytePos tracks chars consumed from the file start,
			// not bytes.
			reader.skip(this.bomOffset);
			bytePos = this.bomOffset;
			
			int markerIndex = 0;
			
			while ((bufLen = reader.read(readBuffer, 0, chunkSize)) > 0) {
				// Only a short read counts as the end. A final chunk of exactly chunkSize chars is
				// treated as a middle one, and the next read then returns -1.
				boolean isEndChunk = (bufLen != chunkSize);
				bytePos += bufLen;
				int availLen = bufLen;
				// A fresh copy of each chunk. After every step scanBuffer is reloaded from the
				// tail of readBuffer.
				char[] scanBuffer = new char[bufLen];
				for (int i = 0; i < bufLen; i++) {
					scanBuffer[i] = readBuffer[i];
				}
				while (true) {
					int dollarPos = -1;
					for (int i = 0; i < availLen; i++) {
						if (scanBuffer[i] == '$') {
							dollarPos = i;
							break;
						}
					}
					if (dollarPos >= 0) {
						if (markerIndex == 0) {
							// Fewer than bufferSize chars follow the '$', so a keyword starting
							// here could run past the chunk end.
							if (availLen - dollarPos < bufferSize) {
								// When this is not the last chunk, the code writes the text before
								// '$' and reopens the file at the '$' so the next read starts with
								// it. For example, after the first full chunk of a file with no
								// mark, bytePos is 65536; with 5 chars left from the '$', bytePos
								// drops to 65531 and the new reader skips to that '$'.
								if (!isEndChunk) {
									writer.write(scanBuffer, 0, dollarPos);
									bytePos -= (availLen - dollarPos);
									assert (bytePos >= 0);
									if (bytePos < 0)
										bytePos = bufferSize;
									{
										if (savedReader != null)
											savedReader.close();
										if (reader != null)
											reader.close();
									}
									savedReader = new FileReader(file);
									savedReader.skip(bytePos);
									reader = savedReader;
									break;
								}
								// At the file end the short tail is copied as it is, and the rest
								// of the window stays '0'.
								for (int i = 0; i < charBuffer.length; i++)
									charBuffer[i] = '0';
								for (int i = 0; i < (availLen - dollarPos); i++)
									charBuffer[i] = readBuffer[dollarPos + i];
							} else {
								for (int i = 0; i < charBuffer.length; i++)
									charBuffer[i] = '0';
								for (int i = 0; i < bufferSize; i++)
									charBuffer[i] = readBuffer[bufLen
											- availLen + dollarPos + i];
							}
							// On a match, the text before '$' is written and scanning resumes
							// right after the keyword. savedOffset marks where the keyword began:
							// for a 100-char chunk with no mark, '$' at 40 and a 9-char keyword,
							// availLen becomes 51 and savedOffset is 100 - 51 - 9 = 40.
							if (matchKeyword(config)) {
								markerIndex = 1;
								writer.write(scanBuffer, 0, dollarPos);
								availLen = availLen - dollarPos - matchLength;
								// An availLen outside 1..bufLen means nothing in this chunk
								// follows the keyword, so the scan moves on to the next read.
								if (availLen <= 0 || availLen > bufLen)
									break;
								for (int i = 0; i < availLen; i++)
									scanBuffer[i] = readBuffer[bufLen
											- availLen + i];
								savedOffset = bytePos - availLen - matchLength;
							} else {
								// With no keyword, the code copies through the '$' and the char
								// after it, since each UTF-16 unit takes two chars here, and keeps
								// scanning.
								writer.write(scanBuffer, 0, dollarPos + 2);
								availLen = availLen - dollarPos - 2;
								if (availLen <= 0 || availLen > bufLen)
									break;
								for (int i = 0; i < availLen; i++)
									scanBuffer[i] = readBuffer[bufLen
											- availLen + i];
							}
						} else {
							// This '$' closes the open keyword. The code writes the keyword and
							// its new value, drops what lay between them, and resumes after the
							// closing '$'.
							writePending(writer);
							markerIndex = 0;
							for (int i = 0; i < charBuffer.length; i++)
								charBuffer[i] = '0';
							availLen = availLen - dollarPos - 2;
							for (int i = 0; i < availLen; i++)
								scanBuffer[i] = readBuffer[bufLen - availLen + i];
							
							// After $NoKeywords: closes, the rest of this chunk and the rest of
							// the file are copied unchanged, and the drained reader ends the outer
							// loop.
							if (noKeywordsMode) {
								writer.write(scanBuffer, 0, availLen);
								int skipBytes;
								while ((skipBytes = reader.read(readBuffer, 0,
										chunkSize)) > 0) {
									writer.write(readBuffer, 0, skipBytes);
								}
								break;
							}
						}
					} else {
						// With no '$' left, text inside an open keyword is dropped; otherwise the
						// rest of the chunk is copied.
						if (markerIndex == 0)
							writer.write(scanBuffer, 0, availLen);
						break;
					}
					if (availLen <= 0)
						break;
				}
			}
			// A keyword was opened but never closed. The code reopens the file at savedOffset and
			// copies everything from that keyword's '$' to the end unchanged.
			if (markerIndex != 0) {
				{
					if (savedReader != null)
						savedReader.close();
					if (reader != null)
						reader.close();
				}
				savedReader = new FileReader(file);
				savedReader.skip(savedOffset);
				reader = savedReader;
				
				int dataLen;
				while ((dataLen = reader.read(readBuffer, 0, chunkSize)) > 0) {
					writer.write(readBuffer, 0, dataLen);
				}
			}

			{
				if (writer != null) {
					{
						writer.flush();
						writer.close();
					}
				}

				if (savedReader != null)
					savedReader.close();
				if (reader != null)
					reader.close();
			}
		} catch (Exception ex) {
			// read/write failed, or write failed.
			try {
				if (writer != null) {
					{
						writer.flush();
						writer.close();
					}
				}

				if (savedReader != null)
					savedReader.close();
				if (reader != null)
					reader.close();
			} catch (IOException ioex) {
				ioex.printStackTrace();
			}
			ex.printStackTrace();
			throw new IllegalStateException(ex);
		}
	}

	/**
	 * Uses the same state machine as expandUtf16LE, for input with an EF BB BF mark or none.
	 * Keywords are compared as plain chars, and a '$' that is neither a keyword nor a close
	 * advances the scan by one char. Here failures are printed and not rethrown, so
	 * rewriteWithExpansion still copies the temporary file back over the original.
	 */
	private void expandUtf8(File file, String outputDir,
			SearchConfig config) {
		// charBuffer is allocated here only when it is null, so it keeps the length from its first
		// allocation on this instance.
		if (charBuffer == null) 
		{
			charBuffer = new char[bufferSize];
		}
		assert (charBuffer != null);
		if (charBuffer == null)
			return;
		
		FileReader reader = null;
		FileWriter writer = null;
		FileReader savedReader = null;
		try {
			int bufLen;
			long bytePos;
			long savedOffset = 0;
			char[] readBuffer = new char[chunkSize];
			
			reader = new FileReader(file);
			writer = new FileWriter(outputStream.getFD());
			//skip the BOM
			if(bomType==0)
				reader.skip(this.bomOffset);
			// bytePos starts at bomOffset whether or not the mark was skipped; with no mark both
			// are 0.
			bytePos = this.bomOffset;
			
			int markerIndex = 0;
			
			while ((bufLen = reader.read(readBuffer, 0, chunkSize)) > 0) {
				boolean isEndChunk = (bufLen != chunkSize);
				bytePos += bufLen;
				int availLen = bufLen;
				char[] scanBuffer = new char[bufLen];
				for (int i = 0; i < bufLen; i++) {
					scanBuffer[i] = readBuffer[i];
				}
				while (true) {
					int dollarPos = -1;
					for (int i = 0; i < availLen; i++) {
						if (scanBuffer[i] == '$') {
							dollarPos = i;
							break;
						}
					}
					if (dollarPos >= 0) {
						if (markerIndex == 0) {
							if (availLen - dollarPos < bufferSize) {
								if (!isEndChunk) {
									writer.write(scanBuffer, 0, dollarPos);
									bytePos -= (availLen - dollarPos);
									assert (bytePos >= 0);
									if (bytePos < 0)
										bytePos = bufferSize;
									{
										if (savedReader != null)
											savedReader.close();
										if (reader != null)
											reader.close();
									}
									savedReader = new FileReader(file);
									savedReader.skip(bytePos);
									reader = savedReader;
									break;
								}
								for (int i = 0; i < charBuffer.length; i++)
									charBuffer[i] = '0';
								for (int i = 0; i < (availLen - dollarPos); i++)
									charBuffer[i] = readBuffer[bufLen - availLen + dollarPos + i];
							} else {
								for (int i = 0; i < charBuffer.length; i++)
									charBuffer[i] = '0';
								for (int i = 0; i < bufferSize; i++)
									charBuffer[i] = readBuffer[bufLen
											- availLen + dollarPos + i];
							}
							if (matchKeyword(config)) {
								markerIndex = 1;
								writer.write(scanBuffer, 0, dollarPos);
								availLen = availLen - dollarPos - matchLength;
								if (availLen <= 0 || availLen > bufLen)
									break;
								for (int i = 0; i < availLen; i++)
									scanBuffer[i] = readBuffer[bufLen
											- availLen + i];
								savedOffset = bytePos - availLen - matchLength;
							} else {
								// Copies through the unmatched '$' and resumes right after it.
								writer.write(scanBuffer, 0, dollarPos + 1);
								availLen = availLen - dollarPos - 1;
								if (availLen <= 0 || availLen > bufLen)
									break;
								for (int i = 0; i < availLen; i++)
									scanBuffer[i] = readBuffer[bufLen
											- availLen + i];
							}
						} else 
						{
							// The closing '$' writes the keyword and its value, and the scan
							// resumes one char past it.
							writePending(writer);
							markerIndex = 0;
							for (int i = 0; i < charBuffer.length; i++)
								charBuffer[i] = '0';
							availLen = availLen - dollarPos - 1;
							for (int i = 0; i < availLen; i++)
								scanBuffer[i] = readBuffer[bufLen - availLen + i];
							
							if (noKeywordsMode) 
							{	
								writer.write(scanBuffer, 0, availLen);
								int skipBytes;
								while ((skipBytes = reader.read(readBuffer, 0,chunkSize)) > 0) 
								{
									writer.write(readBuffer, 0, skipBytes);
								}
								break;
							}
						}
					} else 
					{
						if (markerIndex == 0)
							writer.write(scanBuffer, 0, availLen);
						break;
					}
					if (availLen <= 0)
						break;
				}
			}
			// Same fallback as the other expanders: an unclosed keyword is copied from its '$' to
			// the end unchanged.
			if (markerIndex != 0) 
			{				
				{
					if (savedReader != null)
						savedReader.close();
					if (reader != null)
						reader.close();
				}
				savedReader = new FileReader(file);
				savedReader.skip(savedOffset);
				reader = savedReader;
				
				int dataLen;
				while ((dataLen = reader.read(readBuffer, 0, chunkSize)) > 0) {
					writer.write(readBuffer, 0, dataLen);
				}
			}

			{
				if (writer != null) {
					{
						writer.flush();
						writer.close();
					}
				}

				if (savedReader != null)
					savedReader.close();
				if (reader != null)
					reader.close();
			}
		} catch (Exception ex) {
			// read/write failed, or write failed.
			try {
				if (writer != null) {
					{
						writer.flush();
						writer.close();
					}
				}

				if (savedReader != null)
					savedReader.close();
				if (reader != null)
					reader.close();
			} catch (IOException ioex) {
				ioex.printStackTrace();
			}
			ex.printStackTrace();
			return;
		}
	}

	/**
	 * Expander for FE FF input. encodeString puts a NUL before each char, so a keyword starts one
	 * char before its '$'. The window, the text written before a match and the rewind point all
	 * use dollarPos - 1. Failures are printed and swallowed, as in expandUtf8.
	 */
	private void expandUtf16BE(File file, String outputDir,
			SearchConfig config) {
		if (charBuffer == null) 
		{
			charBuffer = new char[bufferSize];
		}
		assert (charBuffer != null);
		if (charBuffer == null)
			return;
		
		FileReader reader = null;
		FileWriter writer = null;
		FileReader savedReader = null;
		try {
			int bufLen;
			long bytePos;
			long savedOffset = 0;
			char[] readBuffer = new char[chunkSize];
			
			reader = new FileReader(file);
			writer = new FileWriter(outputStream.getFD());
			reader.skip(this.bomOffset);
			bytePos = this.bomOffset;
			
			int markerIndex = 0;
			
			while ((bufLen = reader.read(readBuffer, 0, chunkSize)) > 0) 
			{
				boolean isEndChunk = (bufLen != chunkSize);
				bytePos += bufLen;
				int availLen = bufLen;
				char[] scanBuffer = new char[bufLen];
				for (int i = 0; i < bufLen; i++) 
				{
					scanBuffer[i] = readBuffer[i];
				}
				while (true) 
				{
					int dollarPos = -1;
					for (int i = 0; i < availLen; i++) 
					{
						if (scanBuffer[i] == '$') 
						{
							dollarPos = i;
							break;
						}
					}
					if (dollarPos >= 0) 
					{
						if (markerIndex == 0) 
						{
							// Counts the remaining chars from the NUL in front of the '$', not
							// from the '$' itself.
							if (availLen - dollarPos + 1 < bufferSize) 
							{
								if (!isEndChunk) 
								{
									writer.write(scanBuffer, 0, dollarPos - 1);
									bytePos -= (availLen - dollarPos + 1);
									assert (bytePos >= 0);
									if (bytePos < 0)
										bytePos = bufferSize;
									{
										if (savedReader != null)
											savedReader.close();
										if (reader != null)
											reader.close();
									}
									savedReader = new FileReader(file);
									savedReader.skip(bytePos);
									reader = savedReader;
									break;
								}
								for (int i = 0; i < charBuffer.length; i++)
									charBuffer[i] = '0';
								for (int i = 0; i < (availLen - dollarPos + 1); i++)
									charBuffer[i] = readBuffer[bufLen - availLen + dollarPos - 1 + i];
							} else 
							{
								for (int i = 0; i < charBuffer.length; i++)
									charBuffer[i] = '0';
								for (int i = 0; i < bufferSize; i++)
									charBuffer[i] = readBuffer[bufLen
											- availLen + dollarPos -1 + i];
							}
							if (matchKeyword(config)) {
								markerIndex = 1;
								writer.write(scanBuffer, 0, dollarPos - 1);
								// The keyword began at dollarPos - 1, so the text left after it is
								// availLen - (dollarPos - 1) - matchLength chars.
								availLen = availLen - dollarPos +1 - matchLength;
								if (availLen <= 0 || availLen > bufLen)
									break;
								for (int i = 0; i < availLen; i++)
									scanBuffer[i] = readBuffer[bufLen
											- availLen + i];
								savedOffset = bytePos - availLen - matchLength;
							} else {
								writer.write(scanBuffer, 0, dollarPos + 2);
								availLen = availLen - dollarPos - 2;
								if (availLen <= 0 || availLen > bufLen)
									break;
								for (int i = 0; i < availLen; i++)
									scanBuffer[i] = readBuffer[bufLen
											- availLen + i];
							}
						} else 
						{
							writePending(writer);
							markerIndex = 0;
							for (int i = 0; i < charBuffer.length; i++)
								charBuffer[i] = '0';
							// Here the closing '$' advances the scan by a single char.
							availLen = availLen - dollarPos - 1;
							for (int i = 0; i < availLen; i++)
								scanBuffer[i] = readBuffer[bufLen - availLen + i];
							
							if (noKeywordsMode) 
							{
								writer.write(scanBuffer, 0, availLen);
								int skipBytes;
								while ((skipBytes = reader.read(readBuffer, 0,
										chunkSize)) > 0) {
									writer.write(readBuffer, 0, skipBytes);
								}
								break;
							}
						}
					} else 
					{
						if (markerIndex == 0)
							writer.write(scanBuffer, 0, availLen);
						break;
					}
					if (availLen <= 0)
						break;
				}
			}
			if (markerIndex != 0) 
			{
				{
					if (savedReader != null)
						savedReader.close();
					if (reader != null)
						reader.close();
				}
				savedReader = new FileReader(file);
				savedReader.skip(savedOffset);
				reader = savedReader;
				
				int dataLen;
				while ((dataLen = reader.read(readBuffer, 0, chunkSize)) > 0) 
				{
					writer.write(readBuffer, 0, dataLen);
				}
			}

			{
				if (writer != null) {
					{
						writer.flush();
						writer.close();
					}
				}

				if (savedReader != null)
					savedReader.close();
				if (reader != null)
					reader.close();
			}
		} catch (Exception ex) {
			// read/write failed, or write failed.
			try {
				if (writer != null) 
				{
					{
						writer.flush();
						writer.close();
					}
				}

				if (savedReader != null)
					savedReader.close();
				if (reader != null)
					reader.close();
			} catch (IOException ioex) {
				ioex.printStackTrace();
			}
			ex.printStackTrace();
			return;
		}
	}

	/**
	 * Runs the same chunked scan as the expander, writing nothing and using scanKeywordInBuffer.
	 * Returns true only when a '$' turns up after a recognised keyword, meaning that keyword has a
	 * closing '$'. A keyword left open, no keyword at all, or any exception gives false.
	 */
	private boolean hasKeywordUtf16LE(File file) {
		if (charBuffer == null) {
			charBuffer = new char[bufferSize];
		}
		assert (charBuffer != null);
		if (charBuffer == null)
			return false;
		
		FileReader reader = null;
		FileReader savedReader = null;
		try {
			int bufLen;
			long bytePos;
			long savedOffset = 0;
			char[] readBuffer = new char[chunkSize];

			reader = new FileReader(file);
			reader.skip(this.bomOffset);
			bytePos = this.bomOffset;
			
			int markerIndex = 0;
			while ((bufLen = reader.read(readBuffer, 0, chunkSize)) > 0) 
			{
				boolean isEndChunk = (bufLen != chunkSize);
				bytePos += bufLen;
				int availLen = bufLen;
				char[] scanBuffer = new char[bufLen];
				for (int i = 0; i < bufLen; i++) 
				{
					scanBuffer[i] = readBuffer[i];
				}
				while (true) 
				{
					int dollarPos = -1;
					for (int i = 0; i < availLen; i++) 
					{
						if (scanBuffer[i] == '$') 
						{
							dollarPos = i;
							break;
						}
					}
					if (dollarPos >= 0) 
					{
						// Any '$' after a matched keyword counts as its close, so the answer is
						// already known.
						if (markerIndex != 0) 
							return true;
						if (availLen - dollarPos < bufferSize) 
						{
							if (!isEndChunk) 
							{
								bytePos -= (availLen - dollarPos);
								assert (bytePos >= 0);
								if (bytePos < 0)
									bytePos = bufferSize;
								{
									if (savedReader != null)
										savedReader.close();
									if (reader != null)
										reader.close();
								}

								savedReader = new FileReader(file);
								savedReader.skip(bytePos);
								reader = savedReader;
								break;
							}
							for (int i = 0; i < charBuffer.length; i++)
								charBuffer[i] = '0';
							for (int i = 0; i < (availLen - dollarPos); i++)
								charBuffer[i] = readBuffer[dollarPos + i];
						} else 
						{
							for (int i = 0; i < charBuffer.length; i++)
								charBuffer[i] = '0';
							for (int i = 0; i < bufferSize; i++)
								charBuffer[i] = readBuffer[bufLen - availLen
										+ dollarPos + i];
						}
						if (scanKeywordInBuffer()) 
						{
							markerIndex = 1;
							availLen = availLen - dollarPos - matchLength;
							if (availLen <= 0 || availLen > bufLen)
								break;
							for (int i = 0; i < availLen; i++)
								scanBuffer[i] = readBuffer[bufLen - availLen + i];
						} else 
						{
							availLen = availLen - dollarPos - 1;
							if (availLen <= 0 || availLen > bufLen)
								break;
							for (int i = 0; i < availLen; i++)
								scanBuffer[i] = readBuffer[bufLen - availLen + i];
						}
					} else 
					{
						break;
					}

					if (availLen <= 0)
						break;
				}
			}

			{
				if (savedReader != null)
					savedReader.close();
				if (reader != null)
					reader.close();
			}
		} catch (Exception ex) {
			try {
				if (savedReader != null)
					savedReader.close();
				if (reader != null)
					reader.close();
			} catch (IOException ioex) {
				ioex.printStackTrace();
			}
			ex.printStackTrace();
			return false;
		}
		
		return false;
	}

	/**
	 * FE FF form of the check. The rewind point and the tail window start one char before the '$'
	 * to take in its leading NUL.
	 */
	private boolean hasKeywordUtf16BE(File file) {
		if (charBuffer == null) 
		{
			charBuffer = new char[bufferSize];
		}
		assert (charBuffer != null);
		if (charBuffer == null)
			return false;
		
		FileReader reader = null;
		FileReader savedReader = null;
		try {
			int bufLen;
			long bytePos;
			long savedOffset = 0;
			char[] readBuffer = new char[chunkSize];

			reader = new FileReader(file);
			reader.skip(this.bomOffset);
			bytePos = this.bomOffset;
			
			int markerIndex = 0;
			while ((bufLen = reader.read(readBuffer, 0, chunkSize)) > 0) 
			{
				boolean isEndChunk = (bufLen != chunkSize);
				bytePos += bufLen;
				int availLen = bufLen;
				char[] scanBuffer = new char[bufLen];
				for (int i = 0; i < bufLen; i++) 
				{
					scanBuffer[i] = readBuffer[i];
				}
				while (true)
				{
					int dollarPos = -1;
					for (int i = 0; i < availLen; i++) 
					{
						if (scanBuffer[i] == '$') 
						{
							dollarPos = i;
							break;
						}
					}
					if (dollarPos >= 0) 
					{
						if (markerIndex != 0) 
							return true;
						if (availLen - dollarPos < bufferSize) 
						{
							if (!isEndChunk) {
								// Steps back one extra char so the reopened reader starts at the
								// NUL before the '$'.
								bytePos -= (availLen - dollarPos + 1);
								assert (bytePos >= 0);
								if (bytePos < 0)
									bytePos = bufferSize;
								{
									if (savedReader != null)
										savedReader.close();
									if (reader != null)
										reader.close();
								}

								savedReader = new FileReader(file);
								savedReader.skip(bytePos);
								reader = savedReader;
								break;
							}
							for (int i = 0; i < charBuffer.length; i++)
								charBuffer[i] = '0';
							for (int i = 0; i < (availLen - dollarPos); i++)
								charBuffer[i] = readBuffer[dollarPos - 1 + i];
						} else 
						{
							for (int i = 0; i < charBuffer.length; i++)
								charBuffer[i] = '0';
							for (int i = 0; i < bufferSize; i++)
								charBuffer[i] = readBuffer[bufLen - availLen - 1
										+ dollarPos + i];
						}
						if (scanKeywordInBuffer()) 
						{
							markerIndex = 1;
							availLen = availLen - dollarPos - matchLength;
							if (availLen <= 0 || availLen > bufLen)
								break;
							for (int i = 0; i < availLen; i++)
								scanBuffer[i] = readBuffer[bufLen - availLen + i];
						} else
						{
							availLen = availLen - dollarPos - 1;
							if (availLen <= 0 || availLen > bufLen)
								break;
							for (int i = 0; i < availLen; i++)
								scanBuffer[i] = readBuffer[bufLen - availLen + i];
						}
					} else 
					{
						break;
					}

					if (availLen <= 0)
						break;
				}
			}

			{
				if (savedReader != null)
					savedReader.close();
				if (reader != null)
					reader.close();
			}
		} catch (Exception ex) {
			try {
				if (savedReader != null)
					savedReader.close();
				if (reader != null)
					reader.close();
			} catch (IOException ioex) {
				ioex.printStackTrace();
			}
			ex.printStackTrace();
			return false;
		}
		
		return false;
	}

	/**
	 * Single-char form of the check, used for input with an EF BB BF mark or no mark.
	 */
	private boolean hasKeywordUtf8(File file) {
		if (charBuffer == null) 
		{
			charBuffer = new char[bufferSize];
		}
		assert (charBuffer != null);
		if (charBuffer == null)
			return false;
		
		FileReader reader = null;
		FileReader savedReader = null;
		try 
		{
			int bufLen;
			long bytePos;
			long savedOffset = 0;
			char[] readBuffer = new char[chunkSize];

			reader = new FileReader(file);
			
			//skip the BOM
			reader.skip(this.bomOffset);
			bytePos = this.bomOffset;
			
			int markerIndex = 0;
			while ((bufLen = reader.read(readBuffer, 0, chunkSize)) > 0) 
			{
				boolean isEndChunk = (bufLen != chunkSize);
				bytePos += bufLen;
				int availLen = bufLen;
				char[] scanBuffer = new char[bufLen];
				for (int i = 0; i < bufLen; i++) 
				{
					scanBuffer[i] = readBuffer[i];
				}
				while (true)
				{
					int dollarPos = -1;
					for (int i = 0; i < availLen; i++) 
					{
						if (scanBuffer[i] == '$') 
						{
							dollarPos = i;
							break;
						}
					}
					if (dollarPos >= 0) 
					{
						if (markerIndex != 0) 
							return true;
						if (availLen - dollarPos < bufferSize) 
						{
							if (!isEndChunk) {
								bytePos -= (availLen - dollarPos);
								assert (bytePos >= 0);
								if (bytePos < 0)
									bytePos = bufferSize;
								{
									if (savedReader != null)
										savedReader.close();
									if (reader != null)
										reader.close();
								}

								savedReader = new FileReader(file);
								savedReader.skip(bytePos);
								reader = savedReader;
								break;
							}
							for (int i = 0; i < charBuffer.length; i++)
								charBuffer[i] = '0';
							for (int i = 0; i < (availLen - dollarPos); i++)
								charBuffer[i] = readBuffer[dollarPos + i];
						} else 
						{
							for (int i = 0; i < charBuffer.length; i++)
								charBuffer[i] = '0';
							for (int i = 0; i < bufferSize; i++)
								charBuffer[i] = readBuffer[bufLen - availLen + dollarPos + i];
						}
						if (scanKeywordInBuffer()) 
						{
							markerIndex = 1;
							availLen = availLen - dollarPos - matchLength;
							if (availLen <= 0 || availLen > bufLen)
								break;
							for (int i = 0; i < availLen; i++)
								scanBuffer[i] = readBuffer[bufLen - availLen + i];
						} else 
						{
							availLen = availLen - dollarPos - 1;
							if (availLen <= 0 || availLen > bufLen)
								break;
							for (int i = 0; i < availLen; i++)
								scanBuffer[i] = readBuffer[bufLen - availLen + i];
						}
					} else 
					{
						break;
					}
					if (availLen <= 0)
						break;
				}
			}

			{
				if (savedReader != null)
					savedReader.close();
				if (reader != null)
					reader.close();
			}
		} catch (Exception e) 
		{
			try {
				if (savedReader != null)
					savedReader.close();
				if (reader != null)
					reader.close();
			} catch (IOException ioex) {
				ioex.printStackTrace();
			}
			e.printStackTrace();
			return false;
		}
		return false;
	}

	/**
	 * Tests the window in charBuffer against each keyword in a fixed order. On the first hit it
	 * sets matchLength and builds replacement from config. The part of sourcePath after the last
	 * '/' is the file name and the part before it is the directory, so a path with no '/' makes
	 * substring(0, -1) throw StringIndexOutOfBoundsException. keyword supplies the author, maxSize
	 * the revision, endTime the date and time, and startTime the $UTCModtime: value.
	 */
	private boolean matchKeyword(SearchConfig config) {
		String kText = config.sourcePath;
		int lastIndex =	kText.lastIndexOf("/");
		String tmpKw = config.keyword;
		String tmpSz = String.valueOf(config.maxSize) ;
		String tmpDesc = kText.substring(0, lastIndex);
		if(tmpDesc.endsWith("/"))
			tmpDesc = new StringBuffer(String.valueOf(tmpDesc)).append("/").toString();
		String tmpPath = kText.substring(lastIndex+1);
		//获得结束时间信息，精确到秒；
		Calendar endCal = config.endTime;
		//获得开始时间信息，精确到秒；
		Calendar sltCal = config.startTime;
		//获得文件结束日期信息（年月日）；
		String dt = new StringBuffer(String.valueOf(endCal.get(Calendar.YEAR))).append("-").append(endCal.get(Calendar.MONTH)+1).append("-")
		.append(endCal.get(Calendar.DATE)).toString();
		//获得文件结束时间信息（时分秒）；
		String utc = new StringBuffer(String.valueOf(endCal.get(Calendar.HOUR_OF_DAY))).append(":").append(endCal.get(Calendar.MINUTE)).append(":")
		.append(endCal.get(Calendar.SECOND)).toString();
		//获得文件结束日期加时间信息；
		String dtUTC = new StringBuffer(String.valueOf(dt)).append(" ").append(utc).toString();
		//合并日期与时间，可以得到$UTCModtime信息，精确到时间； 用于$UTCModtime
		String UTCModDT  = new StringBuffer(String.valueOf(sltCal.get(Calendar.YEAR))).append("-").append(sltCal.get(Calendar.MONTH) + 1).append("-").append(sltCal.get(Calendar.DATE))
		.append(" ").append(sltCal.get(Calendar.HOUR_OF_DAY)).append(":").append(sltCal.get(Calendar.MINUTE)).append(":")
		.append(sltCal.get(Calendar.SECOND)).toString();
		// The date strings above add 1 to Calendar.MONTH because it counts from 0, and no field is
		// zero-padded, so 9 h 7 min 3 s prints as "9:7:3". The multi-line History and Log values
		// are joined with this platform line separator.
		String lnsep =System.getProperty("line.separator");
		// Check for $Archive: keyword
		PrimitiveHolder holder = new PrimitiveHolder();
		String  ArchiveFlag = encodeString(keywords[archiveKeywordIndex], holder);
		String targetString = new String(charBuffer);
		if (targetString.startsWith(ArchiveFlag)) 
		{
			matchLength = holder.getIntValue();
			// substring(1) drops the first char of sourcePath: "/src/a.c" gives " src/a.c $".
			tmpPath = kText.substring(1);
			replacement = new StringBuffer(" ").append(tmpPath).append(" $").toString(); //只需要相对路径；
			return true;
		}

		// Check for $Author: keyword
		ArchiveFlag = encodeString(keywords[authorKeywordIndex], holder);
		targetString = new String(charBuffer);
		if (targetString.startsWith(ArchiveFlag)) 
		{
			matchLength = holder.getIntValue();
			// With keyword "dev1", "$Author: old $" is rewritten as "$Author:" followed by " dev1
			// $".
			replacement = new StringBuffer(" ").append(tmpKw).append(" $").toString();//作者赋值;
			return true;
		}
		
		// Check for $Header: keyword
		ArchiveFlag = encodeString(keywords[headerKeywordIndex], holder);
		targetString = new String(charBuffer);
		if (targetString.startsWith(ArchiveFlag)) 
		{
			matchLength = holder.getIntValue();
			tmpPath = kText.substring(1);
			// Joins the path without its first char, maxSize, the endTime date and time, and
			// keyword, separated by spaces.
			replacement = new StringBuffer(" ").append(tmpPath).append(" ").append(tmpSz).append(" ").append(dtUTC).append(" ").append(tmpKw).append(" $").toString();;
			return true;
		}

		// Check for $History: keyword
		ArchiveFlag = encodeString(keywords[historyKeywordIndex], holder);
		targetString = new String(charBuffer);
		if (targetString.startsWith(ArchiveFlag))
		{
			matchLength = holder.getIntValue();
			// maxSize 1 labels the entry "Created in:" and anything above 1 labels it "Updated
			// in:". For 0 or less only the assert runs, and replacement keeps its earlier value.
			if (config.maxSize == 1) 
			{
				replacement = new StringBuffer(" ").append(tmpPath).append(" $").append(lnsep).append("*******************Version").append(" ")
				.append(tmpSz).append("********************").append(lnsep).append(" ").append("*").append(" ")
				.append("User:").append(tmpKw).append(" Date:").append(dt)
				.append(" Time:").append(utc).append(lnsep).append(" * ").append("Created in:").append(tmpDesc).toString();
			} else if(config.maxSize > 1) 
			{
				replacement = new StringBuffer(" ").append(tmpPath).append(" $").append(lnsep).append("*******************Version").append(" ")
				.append(tmpSz).append("********************").append(lnsep).append(" ").append("*").append(" ")
				.append("User:").append(tmpKw).append(" Date:").append(dt)
				.append(" Time:").append(utc).append(lnsep).append(" * ").append("Updated in:").append(tmpDesc).toString();
			}else
					  assert(false);
			return true;
		}
		
		// Check for $Log: keyword
		ArchiveFlag = encodeString(keywords[logKeywordIndex], holder);
		targetString = new String(charBuffer);
		if (targetString.startsWith(ArchiveFlag)) 
		{
			matchLength = holder.getIntValue();
			tmpPath = kText.substring(1);
			// Puts " $" after the path, then adds a banner line and a line holding maxSize, the
			// date and time, and keyword.
			replacement = new StringBuffer(" ").append(tmpPath).append(" $")
				.append(lnsep).append("************************************************").append(lnsep).append(" * ")
				.append(tmpSz).append(" ").append(dtUTC).append(" ")
				.append(tmpKw).toString();
			return true;
		}

		// Check for $Logfile: keyword
		ArchiveFlag = encodeString(keywords[logfileKeywordIndex], holder);
		targetString = new String(charBuffer);
		if (targetString.startsWith(ArchiveFlag)) 
		{
			matchLength = holder.getIntValue();
			tmpPath = kText.substring(1);
			replacement = new StringBuffer(" ").append(tmpPath).append(" $").toString();
			return true;
		}
		
		// Check for $Workfile: keyword
		ArchiveFlag = encodeString(keywords[workfileKeywordIndex], holder);
		targetString = new String(charBuffer);
		if (targetString.startsWith(ArchiveFlag)) 
		{
			matchLength = holder.getIntValue();
			// Uses the file name after the last '/', whereas Archive, Header, Log and Logfile use
			// sourcePath without its first char.
			replacement = new StringBuffer(" ").append(tmpPath).append(" $").toString();
			return true;
		}

		// Check for $Revision: keyword
		ArchiveFlag = encodeString(keywords[revisionKeywordIndex], holder);
		targetString = new String(charBuffer);
		if (targetString.startsWith(ArchiveFlag)) 
		{
			matchLength = holder.getIntValue();
			// The value is maxSize, so 3 gives " 3 $".
			replacement = new StringBuffer(" ").append(tmpSz).append(" $").toString();
			return true;
		}

//关于$UTCDate:与$UTCModtime:的处理，是以外部GMT时区为准的，与该处无关，因此该处匹配即可    START
		
		// Check for $UTCDate: keyword                      
		ArchiveFlag = encodeString(keywords[utcDateKeywordIndex], holder);
		targetString = new String(charBuffer);
		if (targetString.startsWith(ArchiveFlag))
		{
			matchLength = holder.getIntValue();
			// dtUTC comes from endTime, which expandKeywordsInFile has already moved to a GMT
			// calendar.
			replacement = new StringBuffer(" ").append(dtUTC).append(" $").toString();
			return true;
		}
		
		// Check for $UTCModtime: keyword
		ArchiveFlag = encodeString(keywords[utcModtimeKeywordIndex], holder);
		targetString = new String(charBuffer);
		if (targetString.startsWith(ArchiveFlag)) 
		{
			matchLength = holder.getIntValue();
			replacement = new StringBuffer(" ").append(UTCModDT).append(" $").toString();
			return true;
		}
		
//关于$UTCDate:与$UTCModtime:的处理，是以外部GMT时区为准的，与该处无关，因此该处匹配即可    END
		
		// Check for $NoKeywords: keyword
		ArchiveFlag = encodeString(keywords[noKeywordsIndex], holder);
		// Checked last here but earlier in scanKeywordInBuffer. matchKeyword only ever sets
		// noKeywordsMode to true; scanKeywordInBuffer is the method that clears it.
		targetString = new String(charBuffer);
		if (targetString.startsWith(ArchiveFlag)) 
		{
			matchLength = holder.getIntValue();
			replacement = " $";
			noKeywordsMode = true;
			return true;
		}
		
		return false;
	}

	/**
	 * Reads at most the first 3 bytes and sets bomType, bomOffset and bufferSize, which every
	 * later scan depends on. If the file can't be opened or read, the stack trace is printed and
	 * the fields keep their values from any earlier call.
	 */
	private void detectBom(File file) {
		byte[] firstByte = new byte[4];
		FileInputStream inputStream = null; // always read the first 3 bytes
		try {
			inputStream = new FileInputStream(file);
			// read can return fewer than 3, or -1 for an empty file. Each test checks bytesRead
			// first, so short and empty files fall through to the no-mark case.
			int bytesRead = inputStream.read(firstByte, 0, 3);
			
			bomType = -1;
			bufferSize = defaultBufferSize;
			// consume any UTF-16 byte-order mark
			if (bytesRead >= 2 && firstByte[0] == (byte) 0xff&& firstByte[1] == (byte) 0xfe) 
			{
				bomType = 1;
				bomOffset = 2;
				// 24 = 12 << 1, enough for the longest keyword with a NUL beside each char.
				bufferSize = wideBufferSize;
			} 
			else if (bytesRead >= 2 && firstByte[0] == (byte) 0xfe&& firstByte[1] == (byte) 0xff) 
			{
				bomType = 2;
				bomOffset = 2;
				bufferSize = wideBufferSize;
			}
			// consume any UTF-8 byte-order mark
			else if (bytesRead >= 3 && firstByte[0] == (byte) 0xef&& firstByte[1] == (byte) 0xbb&& firstByte[2] == (byte) 0xbf)
			{
				bomType = 0;
				// In chars as FileReader decodes the BOM: 1 in UTF-8, 3 in a one-byte charset.
				bomOffset = new String(firstByte, 0, 3).length();
				bufferSize = defaultBufferSize;
			} else 
			{
				bomOffset = 0;
			}
			inputStream.close();
		}catch (IOException ex) 
		{
			ex.printStackTrace();
			try {
				if (inputStream != null)
					inputStream.close();
			} catch (IOException cex) {
			}
		}
		return;
	}

	/**
	 * Runs the same test as matchKeyword without building a value; the hasKeyword scanners use it.
	 * It sets matchLength and, for every keyword except $NoKeywords:, resets noKeywordsMode to
	 * false.
	 */
	private boolean scanKeywordInBuffer() 
	{
		assert (charBuffer != null);//文件缓冲为空，有异常
		PrimitiveHolder holder = new PrimitiveHolder();
		String ArchiveFlag = encodeString(keywords[archiveKeywordIndex],holder);
		String targetString = new String(charBuffer);
		if(targetString.startsWith(ArchiveFlag)) // Check for $Archive: keyword
		{
			matchLength = holder.getIntValue(); noKeywordsMode = false;
			return true;
		}
		ArchiveFlag = encodeString(keywords[authorKeywordIndex],holder);    // Check for $Author: keyword
		targetString = new String(charBuffer);
		if(targetString.startsWith(ArchiveFlag))
		{
			matchLength = holder.getIntValue(); noKeywordsMode = false;
			return true;
		}
		ArchiveFlag = encodeString(keywords[headerKeywordIndex],holder);    // Check for $Header: keyword
		targetString = new String(charBuffer);
		if(targetString.startsWith(ArchiveFlag))
		{
			matchLength = holder.getIntValue(); noKeywordsMode = false;
			return true;
		}
		ArchiveFlag = encodeString(keywords[historyKeywordIndex],holder);    // Check for $History: keyword
		targetString = new String(charBuffer);
		if(targetString.startsWith(ArchiveFlag))
		{
			matchLength = holder.getIntValue(); noKeywordsMode = false;
			return true;
		}
		ArchiveFlag = encodeString(keywords[logKeywordIndex],holder);    // Check for $Log: keyword
		targetString = new String(charBuffer);
		if(targetString.startsWith(ArchiveFlag))
		{
			matchLength = holder.getIntValue(); noKeywordsMode = false;
			return true;
		}
		ArchiveFlag = encodeString(keywords[logfileKeywordIndex],holder);    // Check for $Logfile: keyword
		targetString = new String(charBuffer);
		if(targetString.startsWith(ArchiveFlag))
		{
			matchLength = holder.getIntValue(); noKeywordsMode = false;
			return true;
		}
		ArchiveFlag = encodeString(keywords[workfileKeywordIndex],holder);    // Check for $Workfile: keyword
		targetString = new String(charBuffer);
		if(targetString.startsWith(ArchiveFlag))
		{
			matchLength = holder.getIntValue(); noKeywordsMode = false;
			return true;
		}
		ArchiveFlag = encodeString(keywords[revisionKeywordIndex],holder);    // Check for $Revision: keyword
		targetString = new String(charBuffer);
		if(targetString.startsWith(ArchiveFlag))
		{
			matchLength = holder.getIntValue(); noKeywordsMode = false;
			return true;
		}
		ArchiveFlag = encodeString(keywords[noKeywordsIndex],holder);    // Check for $NoKeywords: keyword
		targetString = new String(charBuffer);
		if(targetString.startsWith(ArchiveFlag))
		{
			matchLength = holder.getIntValue(); noKeywordsMode = true;
			return true;
		}
		ArchiveFlag = encodeString(keywords[utcDateKeywordIndex],holder); // Check for $UTCDate: keyword
		targetString = new String(charBuffer);
		if(targetString.startsWith(ArchiveFlag))
		{
			matchLength = holder.getIntValue(); noKeywordsMode = false;
			return true;
		}
		ArchiveFlag = encodeString(keywords[utcModtimeKeywordIndex],holder);    // Check for $UTCModtime: keyword
		targetString = new String(charBuffer);
		if(targetString.startsWith(ArchiveFlag))
		{
			matchLength = holder.getIntValue(); noKeywordsMode = false;
			return true;
		}
		return false;
	}

	/**
	 * Overwrites fileDst with the bytes of fileSrc in 64K-byte blocks. Failures are printed and
	 * the method returns normally.
	 */
	private void copyFile(File fileSrc, File fileDst)
	{		
		assert (fileSrc != null);
		assert (fileDst != null);
		
		FileOutputStream outStream = null;
		FileInputStream inStream = null;
		try
		{
			
			//将目标文件的内容先清空
			PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(fileDst)));
			pw.print("");
			pw.close();
			
			//执行文件内容拷贝操作
			inStream = new FileInputStream(fileSrc);
			outStream = new FileOutputStream(fileDst);
			int bufLen = 0;
			byte[] inBuffer = new byte[chunkSize];
			while ( (bufLen = inStream.read(inBuffer, 0, chunkSize)) > 0)
			{
				outStream.write(inBuffer, 0, bufLen);
			}
			
			outStream.flush();
			
			inStream.close();
			outStream.close();		
		}
		catch (IOException ex)
		{
			try
			{
				if (outStream != null)
				{
					outStream.flush();
				}
				if(inStream !=null)
				{
					inStream.close();
				}
				if (outStream != null)
				{
					outStream.close();
				}
			}
			catch (IOException ex2)
			{
				ex2.printStackTrace();
			}				
			ex.printStackTrace();
			return;
		}
	}

	/**
	 * Builds the expanded text in a temporary file in outputDir and copies it back over file. The
	 * order matters: outputStream must be open before writeBom and expandByEncoding write to it,
	 * the mark must come first because the scanners skip it on input, and the stream must be
	 * closed before copyFile reads the temporary file. If the temporary file can't be cleared or
	 * created, the original is left as it is. An exception before copyFile also leaves the
	 * original untouched and deletes the temporary file.
	 */
	private void rewriteWithExpansion(File file, String outputDir,
			SearchConfig config) {
		int ch = filePath.lastIndexOf(File.separator);
		String temp = filePath.substring(ch+1); 
		File tmpFile = null;
		// The name combines "SH_Temp", the file name, the current millis and the thread
		// description, so calls from different threads or at different times get different names.
		String fsp = "SH_Temp"+temp+String.valueOf(Calendar.getInstance().getTimeInMillis())+Thread.currentThread().toString();
		
		try
		{
			StringBuffer sb = new StringBuffer(String.valueOf(outputDir));
			String tmpPath = sb.append(outputDir.endsWith(File.separator) ? "" : File.separator).append(fsp).toString();
			tmpFile = new File(tmpPath);
			if (tmpFile.exists())
			{
				if (!tmpFile.delete())
				{
					return;
				}
			}
			
			if (!tmpFile.createNewFile())
			{
				return;
			}
			
			outputStream = new FileOutputStream(tmpFile);
			
			writeBom();
			expandByEncoding(file, outputDir, config);
			outputStream.close();
			copyFile(tmpFile,file);
			tmpFile.delete();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			try {
				if (outputStream != null)
					outputStream.close();
				if(tmpFile != null && tmpFile.exists())
					tmpFile.delete();
			}
			catch (IOException ex2) {
				ex2.printStackTrace();
			}
		}
	}

	/**
	 * Writes the mark that matches bomType, so the output starts with the same mark the input had;
	 * bomType -1 writes nothing.
	 */
	private void writeBom() {
		assert (outputStream != null);
		if (outputStream == null)
			return;
		
		try 
		{
			if (bomType == 1) 
			{// UTF-16LE BOM
				outputStream.write((byte) 0xff);
				outputStream.write((byte) 0xfe);
			} 
			else if (bomType == 2) 
			{// UTF-16BE BOM
				outputStream.write((byte) 0xfe);
				outputStream.write((byte) 0xff);
			} 
			else if (bomType == 0) 
			{// UTF-8 BOM
				outputStream.write((byte) 0xef);
				outputStream.write((byte) 0xbb);
				outputStream.write((byte) 0xbf);
			}
			outputStream.flush();
		} 
		catch (IOException ex) 
		{
			ex.printStackTrace();
			return;
		}
	}

	/**
	 * Called at a keyword's closing '$'. It writes the keyword chars still held in charBuffer,
	 * which only the markerIndex 0 path refills, and then writes replacement. For "$Revision: 2 $"
	 * in single-char text with maxSize 3, it writes "$Revision:" and " 3 $", and the scanner skips
	 * the old " 2 " and the closing '$'.
	 */
	private void writePending(FileWriter writer) 
	{
		assert (charBuffer != null);//文件缓冲为空，有异常
		
		assert (writer != null);
		
		try 
		{
			if (matchLength > 0 && charBuffer != null)
			{
				writer.write(charBuffer, 0, matchLength);
			}
		
			PrimitiveHolder holder = new PrimitiveHolder();
			// For UTF-16 input the value is padded with a NUL beside each char, as the keywords
			// are, so its written length doubles.
			String s = encodeString(replacement, holder);
			if (holder.getIntValue() > 0)
			{
				writer.write(s, 0, holder.getIntValue());
			}
		} 
		catch (IOException ex) 
		{
			ex.printStackTrace();
		}
		return;
	}

	
	/**
	 * Copies f1 to f2 in 1 MiB blocks: f1.length() / size full blocks, then one block for the
	 * remainder. A 2.5 MiB file gives two blocks of 1048576 bytes and one of 524288 bytes. Errors
	 * close the streams and are otherwise swallowed.
	 */
	private void copyLargeFile(File f1,File f2) 
	{
		FileInputStream fin   = null;
		FileOutputStream fout = null;
		try 
		{
			fin  = new FileInputStream(f1);
			fout = new FileOutputStream(f2);
			int size =0x100000;
			byte[] buffer = new byte[size];   
		    for(int i=0;i<f1.length()/size;++i){   
		    	fin.read(buffer);   
		        fout.write(buffer);   
		      }   
		    
		    buffer = null;   
		    int numReads=(int) (f1.length() % size);   
		    if(numReads > 0)
		    {   
		    	byte[] buffer2 = new byte[numReads];   
		    	fin.read(buffer2);   
		    	fout.write(buffer2);   
		    	buffer2 = null;
		    }   
		 
		    try 
		    {
				fin.close();   
				fin = null;   
				fout.close();   
				fout = null;   
		    } 
		    catch (IOException e1) 
		    {
				return;
		    } 
		}
	    catch(Exception e)
	    {
	    	try 
		    {
				if(fin != null)
					fin.close(); 
				if(fout != null)
					fout.close();  
		    } 
		    catch (IOException e1) 
		    {
		    }
	    }  
	}

	/**
	 * Chooses the scanner by bomType: 1 and 2 use the UTF-16 forms, while 0 and -1 use the
	 * single-char form.
	 */
	private boolean hasKeywordsByEncoding(File file) {
		if (bomType == 1) {
			return hasKeywordUtf16LE(file);
		} else if (bomType == 2) {
			return hasKeywordUtf16BE(file);
		}

		return hasKeywordUtf8(file);
	}

	/**
	 * Uses the same dispatch as hasKeywordsByEncoding, sending the output to the already opened
	 * outputStream.
	 */
	private void expandByEncoding(File file, String outputDir,
			SearchConfig config) {
		if (bomType == 1) {
			expandUtf16LE(file, outputDir, config);
			return;
		} else if (bomType == 2) {
			expandUtf16BE(file, outputDir, config);
			return;
		}

		expandUtf8(file, outputDir, config);
	}

	/**
	 * For a regular file, copies the content to a "~dynam~" temp file in the default temp
	 * directory, deletes and recreates the file under the same name, copies the content back and
	 * restores its old modification time. A missing path or a directory is left alone, and IO
	 * errors are printed.
	 */
	private void makeWritable(String filePath) {
		File filesrc;
		try {
			filesrc = new File(filePath);
			if (!filesrc.exists())
			{
				return;
			}
			if (filesrc.isFile()) 
			{
				long luTime = filesrc.lastModified();
				long curTime = System.currentTimeMillis();
				String fileTag = new StringBuffer("~dynam~").append(String.valueOf(curTime)).toString();
				File source = File.createTempFile(fileTag, ".TMP");
				copyLargeFile(filesrc,source);
				filesrc.delete();
				// Creates an empty new file under the old name before the content is copied back.
				filesrc.createNewFile();
				copyLargeFile(source,filesrc);
				source.delete();
				filesrc.setLastModified(luTime);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only when the file exists, is readable and holds a recognised keyword followed
	 * by a closing '$'. Any exception gives false. Sets filePath as a side effect, and runs
	 * detectBom before the scan because the scanners read its fields.
	 */
	public boolean hasKeywords(String filePath) {
		
		File file = null;
		try 
		{
			this.filePath = filePath;
			file = new File(filePath);
			if (!file.exists())
			{
				return false;
			}
			
			if(!file.canRead())
			{
				return false;
			}
			
			detectBom(file);
			return hasKeywordsByEncoding(file);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Expands keywords in inputFile in place, using values from config; outputDir only hosts the
	 * temporary file and is created if missing. A file that isn't writable goes through
	 * makeWritable first and is set read-only again afterwards. The modification time read at the
	 * start is restored last, so the rewrite doesn't change it. Errors are printed, not thrown.
	 */
	public void expandKeywordsInFile(String inputFile, String outputDir,
			SearchConfig config) 
	{
		
		boolean readOnly			= false;
		long lastModifyTime 		= 0;
		try 
		{	
			this.filePath = inputFile;
			File file = new File(inputFile);
			if (!file.exists())
			{
				return;
			}
			
			if(!file.canRead())
			{
				return;
			}
			
			// Read before makeWritable and the rewrite, since both of them touch the file.
			lastModifyTime = file.lastModified();	
			if(!file.canWrite())
			{
                makeWritable(inputFile);
                readOnly = true;
			}
			
			//输出目录路径处理
			File outputPathFile = new File(outputDir);
			if (!outputPathFile.exists())
			{
				// Needed because rewriteWithExpansion creates its temporary file in this
				// directory.
				outputPathFile.mkdirs();
			}
			
			detectBom(file);
			// convert the keyword times to the GMT time zone
			Calendar eTime = config.endTime;
			Calendar sTime = config.startTime;
			// Holds the same instants in GMT calendars, so Calendar.get in matchKeyword returns
			// GMT fields: 08:00 at UTC+8 reads back as "0:0:0". These calendars replace the fields
			// on the caller's config object.
			Calendar st = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
			Calendar et = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
			st.setTimeInMillis(sTime.getTimeInMillis());
			et.setTimeInMillis(eTime.getTimeInMillis());
			
			config.endTime = et;
			config.startTime = st;			
			
			
			rewriteWithExpansion(file, outputDir, config);
			if(readOnly)
			{
				// Puts back the read-only state that the makeWritable path cleared.
				file.setReadOnly();
			}
			
	        file.setLastModified(lastModifyTime);
			
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}	
	}

	/**
	 * Returns the form of text the scanners compare against and stores its length in holder. For
	 * bomType 2 each char is preceded by a NUL, for bomType 1 it is followed by one, which is how
	 * UTF-16 text looks when each byte is decoded as its own char; otherwise text is returned
	 * unchanged. "$Log:" becomes the 10 chars "$\0L\0o\0g\0:\0" for bomType 1, and holder gets 10.
	 */
	private String encodeString(String text, PrimitiveHolder holder) {
		if (bomType == 2) {
			// << 1 doubles the length. A new char array starts filled with '\0', so the unset
			// slots are NUL.
			holder.setIntValue(text.length() << 1);
			char[] byteBuffer = new char[text.length() << 1];
			for (int i = 0; i < text.length(); i++) {
				byteBuffer[(i << 1) + 1] = text.charAt(i);
			}
			return new String(byteBuffer);
		} else if (bomType == 1) {
			holder.setIntValue(text.length() << 1);
			char[] byteBuffer = new char[text.length() << 1];
			for (int i = 0; i < text.length(); i++) {
				byteBuffer[(i << 1)] = text.charAt(i);
			}
			return new String(byteBuffer);
		} else {
			holder.setIntValue(text.length());
			return text;
		}
	}
}
