package LandeTor;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.Charset;

/**
 * Writes text in a given encoding (empty: the platform default), starting with the byte order
 * mark that the encoding flag names (see DefaultTextFileReader).
 */
public class TextFileWriter
{
	private String encoding = "";
	private int encodingFlag = 0;
	private Writer out = null;

	public void setEncoding(String encoding)
	{
		this.encoding = encoding;
	}

	public void setEncodingFlag(int flag)
	{
		this.encodingFlag = flag;
	}

	public boolean open(String path)
	{
		try
		{
			FileOutputStream stream = new FileOutputStream(path);
			Charset cs = Charset.defaultCharset();
			if (encodingFlag == 1)
			{
				stream.write(new byte[] {(byte)0xEF, (byte)0xBB, (byte)0xBF});
				cs = Charset.forName("UTF-8");
			}
			else if (encodingFlag == 2)
			{
				stream.write(new byte[] {(byte)0xFF, (byte)0xFE});
				cs = Charset.forName("UTF-16LE");
			}
			else if (encodingFlag == 3)
			{
				stream.write(new byte[] {(byte)0xFE, (byte)0xFF});
				cs = Charset.forName("UTF-16BE");
			}
			else if (encoding != null && encoding.length() > 0)
			{
				cs = Charset.forName(encoding);
			}
			out = new OutputStreamWriter(stream, cs);
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}

	public void append(String s, int len) throws IOException
	{
		out.write(s, 0, len);
	}

	/**
	 * May be called again after the file is closed.
	 */
	public void close()
	{
		if (out == null)
		{
			return;
		}
		try
		{
			out.close();
		}
		catch (IOException e)
		{
			out = null;
			throw new UncheckedIOException(e);
		}
		out = null;
	}
}
