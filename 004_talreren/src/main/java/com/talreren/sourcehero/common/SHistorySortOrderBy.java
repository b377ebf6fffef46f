package com.talreren.sourcehero.common;

public class SHistorySortOrderBy {
	/*
	 * 0 Sort by ItemID 1 Sort by ItemFullName 2 Sort by ModificationTime 3 Sort
	 * by CheckinTime 4 Sort by FileSize 5 Sort by MD5 6 Sort by Mergable 7 Sort
	 * by Project 8 Sort by HistoryID 9 Sort by VersionNumber 10 Sort by
	 * ChangeSetID 11 Sort by ActionTime 12 Sort by ActionType 13 Sort by
	 * ActionDescription 14 Sort by UserName 15 Sort by Comment 16 Sort(Asc) by
	 * ModificationTime 17 Sort(Asc) by CheckinTime 18 Sort by ItemID(Dec)
	 */
	public int m_enumHistorySortBy;
	/**
	 * Codes 16 to 18 already fix a direction in the sort code itself, alongside this flag.
	 */
	public boolean m_bOrderAscending;
}
