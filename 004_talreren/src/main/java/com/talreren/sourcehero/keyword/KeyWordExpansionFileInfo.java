package com.talreren.sourcehero.keyword;

import java.util.Calendar;

/**
 * The server-side facts about one file that keyword expansion writes into it.
 */
public class KeyWordExpansionFileInfo {
	public String m_strFileFullName;
	public String m_strUserName;
	public Calendar m_timeModification;
	public Calendar m_timeCheckin;
	public long m_lVersionNumber;
}
