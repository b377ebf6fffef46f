package LandeTor;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.talreren.sourceanywhere.MergeListener;

/**
 * Reads the whole file at open. A byte order mark selects UTF-8 (flag 1), UTF-16LE (flag 2) or
 * UTF-16BE (flag 3); without one the text is UTF-8 when it decodes as such, else ISO-8859-1.
 */
public class DefaultTextFileReader extends TextFileReader
{
	private String text = null;
	private int pos = 0;
	private int encodingFlag = 0;
	private boolean bomFound = false;
	private String encoding = "";
	private LineCounts counts = new LineCounts();

	public boolean open(String path)
	{
		byte[] data;
		try
		{
			File f = new File(path);
			if (!f.isFile())
			{
				return false;
			}
			data = Files.readAllBytes(f.toPath());
		}
		catch (IOException e)
		{
			return false;
		}
		int skip = 0;
		Charset cs = null;
		if (data.length >= 3 && (data[0] & 0xff) == 0xEF && (data[1] & 0xff) == 0xBB && (data[2] & 0xff) == 0xBF)
		{
			cs = StandardCharsets.UTF_8;
			skip = 3;
			encodingFlag = 1;
		}
		else if (data.length >= 2 && (data[0] & 0xff) == 0xFF && (data[1] & 0xff) == 0xFE)
		{
			cs = StandardCharsets.UTF_16LE;
			skip = 2;
			encodingFlag = 2;
		}
		else if (data.length >= 2 && (data[0] & 0xff) == 0xFE && (data[1] & 0xff) == 0xFF)
		{
			cs = StandardCharsets.UTF_16BE;
			skip = 2;
			encodingFlag = 3;
		}
		bomFound = (cs != null);
		if (cs == null)
		{
			try
			{
				text = StandardCharsets.UTF_8.newDecoder()
					.onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT)
					.decode(ByteBuffer.wrap(data)).toString();
				cs = StandardCharsets.UTF_8;
			}
			catch (CharacterCodingException e)
			{
				cs = StandardCharsets.ISO_8859_1;
				text = new String(data, cs);
			}
		}
		else
		{
			text = new String(data, skip, data.length - skip, cs);
		}
		encoding = cs.name();
		pos = 0;
		counts = new LineCounts();
		for (int i = 0; i < text.length(); i++)
		{
			if (text.charAt(i) == 0)
			{
				counts.binaryCount++;
			}
		}
		return true;
	}

	public void close()
	{
		text = null;
	}

	public boolean hasEncodingFlag()
	{
		return bomFound;
	}

	public void setEncodingFlag(int flag)
	{
		encodingFlag = flag;
	}

	public int getEncodingFlag()
	{
		return encodingFlag;
	}

	public String getEncoding()
	{
		return encoding;
	}

	public LineCounts getLineCounts()
	{
		return counts;
	}

	public boolean readLine(MergeListener line, MergeListener eol)
	{
		if (text == null || pos >= text.length())
		{
			line.setText("");
			eol.setText("");
			return false;
		}
		int start = pos;
		while (pos < text.length() && text.charAt(pos) != '\r' && text.charAt(pos) != '\n')
		{
			pos++;
		}
		line.setText(text.substring(start, pos));
		if (pos + 1 < text.length() && text.charAt(pos) == '\r' && text.charAt(pos + 1) == '\n')
		{
			eol.setText("\r\n");
			counts.crlfCount++;
			pos += 2;
		}
		else if (pos < text.length() && text.charAt(pos) == '\r')
		{
			eol.setText("\r");
			counts.crCount++;
			pos++;
		}
		else if (pos < text.length())
		{
			eol.setText("\n");
			counts.lfCount++;
			pos++;
		}
		else
		{
			eol.setText("");
		}
		return true;
	}
}
