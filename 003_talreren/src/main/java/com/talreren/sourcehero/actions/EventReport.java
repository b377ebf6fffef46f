package com.talreren.sourcehero.actions;

import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.common.TaskInfo;
import com.talreren.sourcehero.common.TaskInfoList;
import com.talreren.sourcehero.define.ProductInfo;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;

/**
 * Reports the items of a batch operation whose result code is not 0, one line per item with its
 * message.
 */
public class EventReport
{
	public static void show(TaskInfoList events)
	{
		StringBuffer failed = new StringBuffer();
		for (int i = 0; i < events.size(); i++)
		{
			TaskInfo info = (TaskInfo) events.get(i);
			if (info.progress != 0)
				failed.append(info.name).append(": ").append(info.status).append("\n");
		}
		if (failed.length() == 0)
			return;
		MessageBox box = new MessageBox(Explorer.getInstance().getShell(), SWT.OK | SWT.ICON_WARNING);
		box.setText(ProductInfo.fullProductName);
		box.setMessage(failed.toString());
		box.open();
	}
}
