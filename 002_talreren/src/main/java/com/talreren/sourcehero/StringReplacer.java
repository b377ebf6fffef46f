package com.talreren.sourcehero;

public class StringReplacer
{
	/**
	 * @param str
	 *            需要处理的字符串
	 * @param destStr
	 *            需要被替换的字符串
	 * @param replaceStr
	 *            用于替换的字符串
	 * @return 返回替换好的字符串
	 */
	public static String replaceAll(String str, String destStr,
			String replaceStr)
	{
		// Each pass rescans from the start, so matches created by a replacement are replaced too.
		// Example: ("aaab", "ab", "b") gives "aab", then "ab", then "b".
		if (destStr.length() == 0)
		{
			return str;
		}
		if (replaceStr.indexOf(destStr) != -1)
		{
			return str.replace(destStr, replaceStr);// 替换串包含被替换串时只替换一遍
		}
		while (true)
		{
			if (str.indexOf(destStr) != -1)
			{
				str = replaceFirst(str, destStr, replaceStr);// 循环替换，直到不再包含需要被替换的字串
			}
			else
			{
				break;
			}
		}
		return str;
	}

	public static String replaceFirst(String str, String destStr,
			String replaceStr)
	{
		// 替换字符串
		int dPos = str.indexOf(destStr);// 确认替换位置
		// If there is no match, the input is returned unchanged.
		if (dPos == -1)
		{
			return str;// 替换完毕
		}
		int dpwLength = destStr.length();// 得到需要被替换的字符串长度
		String result = "";// 构造生成的字串
		result += str.substring(0, dPos); // 前段
		result += replaceStr;// 用于替换的字符串
		result += str.substring(dPos + dpwLength); // 后段
		return result;
	}
}
