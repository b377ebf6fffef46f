/*
 * Holds the diff and merge tool and its argument strings, all empty by default.
 */
package com.talreren.sourcehero;

public class SDiffMergeParameters {
	public String m_strDiffFileArguments = "";
	public String m_strDiffDirArguments = "";
	public String m_strThreeWayMergeArguments = "";
	public String m_strDiffMergeTool = "";
}
