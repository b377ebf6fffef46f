package LandeTor;

import java.util.ArrayList;
import java.util.Arrays;

import com.talreren.sourceanywhere.MergeListener;

/**
 * Line diff of two loaded buffers (Myers' shortest edit script over the line hashes). The result
 * is a HunkSet that covers both files in order: each hunk is a change block followed by the
 * common block after it, and a leading common block comes as a hunk with both change sides empty.
 */
public class DiffRun
{
	public HunkSet hunks = new HunkSet();

	/** Most diagonal entries kept for the walk back (4 bytes each). */
	private static final long TRACE_LIMIT = 25000000L;

	/**
	 * Fills hunks. results is set ok when the buffers have no differing lines. Returns false, with
	 * the reason shown through listener, when a buffer is not loaded or the diff runs out of memory.
	 */
	public boolean diff(CDynamicTextBuffer left, CDynamicTextBuffer right, MergeOptions options,
		MergeListener results, MergeListener listener)
	{
		hunks.hunks.clear();
		if (!left.loaded || !right.loaded)
		{
			listener.showError("Failed to compare files: a file is not loaded.");
			return false;
		}
		try
		{
			long[] a = lineHashes(left, options);
			long[] b = lineHashes(right, options);
			int[] match = matchLines(a, b);
			buildHunks(match, a.length, b.length);
		}
		catch (OutOfMemoryError e)
		{
			hunks.hunks.clear();
			listener.showError("Not enough memory to compare the files.");
			return false;
		}
		boolean same = true;
		for (int i = 0; i < hunks.hunks.size(); i++)
		{
			Hunk h = (Hunk)hunks.hunks.get(i);
			if (h.leftEnd != -1 || h.rightEnd != -1)
			{
				same = false;
			}
		}
		results.setOk(same);
		return true;
	}

	private static long[] lineHashes(CDynamicTextBuffer buf, MergeOptions options)
	{
		int n = buf.getSegmentCount();
		long[] hashes = new long[n];
		if (!options.ignoreWhiteSpace && !options.ignoreTab)
		{
			CUtility.computeLineHashes(buf, options, hashes);
			return hashes;
		}
		for (int i = 0; i < n; i++)
		{
			String s = buf.getSegmentText(i);
			if (!options.ignoreEol)
			{
				s = s + buf.getSegmentTail(i);
			}
			if (options.ignoreCase)
			{
				s = s.toLowerCase();
			}
			s = s.replace("\t", "");
			if (options.ignoreWhiteSpace)
			{
				s = s.replace(" ", "");
			}
			hashes[i] = s.hashCode();
		}
		return hashes;
	}

	/**
	 * Returns for each line of a the index of its partner in b, or -1.
	 */
	private static int[] matchLines(long[] a, long[] b)
	{
		int n = a.length;
		int m = b.length;
		int[] match = new int[n];
		Arrays.fill(match, -1);
		int pre = 0;
		while (pre < n && pre < m && a[pre] == b[pre])
		{
			match[pre] = pre;
			pre++;
		}
		int suf = 0;
		while (suf < n - pre && suf < m - pre && a[n - 1 - suf] == b[m - 1 - suf])
		{
			match[n - 1 - suf] = m - 1 - suf;
			suf++;
		}
		int bigN = n - pre - suf;
		int bigM = m - pre - suf;
		if (bigN == 0 || bigM == 0)
		{
			return match;
		}
		int max = bigN + bigM;
		int off = max + 1;
		int[] v = new int[2 * max + 3];
		ArrayList trace = new ArrayList();
		int x = 0;
		int y = 0;
		long kept = 0;
		outer:
		for (int d = 0; d <= max; d++)
		{
			// Past TRACE_LIMIT kept entries the middle parts stay unmatched: one change block.
			kept += 2 * d + 3;
			if (kept > TRACE_LIMIT)
			{
				return match;
			}
			// Keep the diagonals -d-1..d+1 as they stood before this round.
			trace.add(Arrays.copyOfRange(v, off - d - 1, off + d + 2));
			for (int k = -d; k <= d; k += 2)
			{
				if (k == -d || (k != d && v[off + k - 1] < v[off + k + 1]))
				{
					x = v[off + k + 1];
				}
				else
				{
					x = v[off + k - 1] + 1;
				}
				y = x - k;
				while (x < bigN && y < bigM && a[pre + x] == b[pre + y])
				{
					x++;
					y++;
				}
				v[off + k] = x;
				if (x >= bigN && y >= bigM)
				{
					break outer;
				}
			}
		}
		x = bigN;
		y = bigM;
		for (int d = trace.size() - 1; d >= 0; d--)
		{
			int[] vv = (int[])trace.get(d);
			int base = d + 1;
			int k = x - y;
			int prevK;
			if (k == -d || (k != d && vv[base + k - 1] < vv[base + k + 1]))
			{
				prevK = k + 1;
			}
			else
			{
				prevK = k - 1;
			}
			int prevX = (d == 0) ? 0 : vv[base + prevK];
			int prevY = (d == 0) ? 0 : prevX - prevK;
			while (x > prevX && y > prevY)
			{
				x--;
				y--;
				match[pre + x] = pre + y;
			}
			x = prevX;
			y = prevY;
		}
		return match;
	}

	private void buildHunks(int[] match, int n, int m)
	{
		boolean[] matchedB = new boolean[m];
		for (int i = 0; i < n; i++)
		{
			if (match[i] >= 0)
			{
				matchedB[match[i]] = true;
			}
		}
		int i = 0;
		int j = 0;
		while (i < n || j < m)
		{
			Hunk h = new Hunk();
			int ci = i;
			int cj = j;
			while (i < n && match[i] < 0)
			{
				i++;
			}
			while (j < m && !matchedB[j])
			{
				j++;
			}
			h.leftStart = (i > ci) ? ci + 1 : 0;
			h.leftEnd = (i > ci) ? i : -1;
			h.rightStart = (j > cj) ? cj + 1 : 0;
			h.rightEnd = (j > cj) ? j : -1;
			int mi = i;
			int mj = j;
			while (i < n && j < m && match[i] == j)
			{
				i++;
				j++;
			}
			h.leftMatchStart = (i > mi) ? mi + 1 : 0;
			h.leftMatchEnd = (i > mi) ? i : -1;
			h.rightMatchStart = (j > mj) ? mj + 1 : 0;
			h.rightMatchEnd = (j > mj) ? j : -1;
			hunks.hunks.add(h);
		}
	}
}
