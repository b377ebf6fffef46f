/*
 * Replaces the version of the first selected file in a label. run builds the file path, loads its
 * history through pickVersion, and lets the user choose a version in ChangeVersionDialog. It asks
 * the session to apply that version through canChangeVersion, and only then writes the chosen
 * values into the cached file entry and reloads. The options field is handed to the dialog, and
 * its values are read afterwards by both the session call and the cache update.
 */
package com.talreren.sourcehero.actions.labelpromotion;

import com.talreren.directorycache.DirectoryCache;
import com.talreren.directorycache.FileInfoCached;
import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.common.IndexedFlag;
import com.talreren.sourcehero.common.IndexedFlagList;
import com.talreren.sourcehero.common.LicenseInfo;
import com.talreren.sourcehero.common.LicenseInfoList;
import com.talreren.sourcehero.common.SessionInfo;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.dialogs.ChangeVersionDialog;
import com.talreren.sourcehero.dialogs.LabelPromotionDialog;

import java.util.Calendar;
import java.util.Date;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;

public class ChangeVersionAction extends Action {

	private LabelPromotionDialog dialog;
	private DirectoryCache cache;
	private SessionInfo label;
	private StringList items;
	private LicenseInfo options = new LicenseInfo();

	public ChangeVersionAction(LabelPromotionDialog dialog) {
		setText("&Change Version@CRTL+V");
		setAccelerator(SWT.CONTROL | 'V');
		this.dialog = dialog;
	}

	public void run() {
		
		cache = dialog.getCache();
		label = dialog.getLabel();
		items = dialog.getSelectedNames();
		String currentPath = cache.getCurrentProject();
		String selectSpec = (String)items.get(0);
		// The root "$/" takes no separator: selecting "f.txt" gives "$/f.txt" at the root and
		// "$/p/f.txt" under "$/p".
		String filePath = currentPath +
			((currentPath.compareToIgnoreCase("$/") == 0) ? "" : "/") + selectSpec;
		FileInfoCached file = cache.getFileInfo(filePath);
		LicenseInfoList psList = new LicenseInfoList();

		if(!pickVersion(filePath, file, psList)) return;

		if((new ChangeVersionDialog(dialog.getShell(),label.name,
			selectSpec, psList, file.m_lCurrentVersion, options)).open() == Dialog.OK){

			// A usageCount of zero or less ends the run before any session call; otherwise it
			// becomes the new current version.
			if (options.usageCount <= 0) return;

			// The cache is written only after the session accepts the change, so a failure or
			// cancel leaves the cached entry untouched.
			if(canChangeVersion(file)){
				file.m_strFileName = (String)items.get(0);
				file.m_strUser = options.product;
				file.m_timeCheckin = options.issueDate;
				file.m_lCurrentVersion = options.usageCount;
				file.m_lFileSize = options.duration;
				cache.updateFileInfo(filePath, file);
				dialog.reload();
			}
		}
	}

	private boolean canChangeVersion(FileInfoCached file){
		ValueHolder cancelled = new ValueHolder();
		ValueHolder errorMessage = new ValueHolder();
		if(Explorer.getInstance().getSessionState().changeFileVersionInLabel(dialog.getShell(),
			label.startTime, file.m_lHistoryID, options.usageCount, cancelled, errorMessage) != 0 || cancelled.getBooleanValue())
			return false;
		else
			return true;
	}

	private boolean pickVersion(String filePath, FileInfoCached file, LicenseInfoList psList){
		ValueHolder cancelled = new ValueHolder();
		ValueHolder errorMessage = new ValueHolder();
		StringList users = new StringList();
		// actionType and the single orderBy entry are passed unchanged to getFileHistory.
		int actionType = 2073;
		IndexedFlag item = null;
		IndexedFlagList orderBy = new IndexedFlagList();
		item = new IndexedFlag();
		item.index = 3;
		item.flag = false;
		orderBy.add(item);

		Calendar dateBegin = Calendar.getInstance();
		Calendar dateEnd = Calendar.getInstance();
		Date dateCur = Calendar.getInstance().getTime();
		// Date.getYear counts from 1900, so adding 1900 gives the calendar year. The range
		// therefore runs from 99 years before today at 00:00:00 to 99 years after at 23:59:59, and
		// milliseconds keep their current value because set does not clear them.
		dateBegin.set(dateCur.getYear() + 1900 - 99, dateCur.getMonth(), dateCur.getDate(), 0, 0, 0);
		dateEnd.set(dateCur.getYear() + 1900 + 99, dateCur.getMonth(), dateCur.getDate(), 23, 59, 59);

		// Fails on a nonzero return or the cancelled flag.
		if(Explorer.getInstance().getSessionState().getFileHistory(dialog.getShell(),
			filePath, file.m_lFileID, file.m_lFileID != 0,
			users, actionType, false, "", orderBy,
			psList, cancelled, errorMessage, dateBegin, dateEnd) != 0 || cancelled.getBooleanValue())
			return false;
		return true;
	}
}
