import com.talreren.sourcehero.SDiffMergeParameters;
import com.talreren.sourcehero.ShSDK;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.HistoryArray;
import com.talreren.sourcehero.common.HistoryOrderByArray;
import com.talreren.sourcehero.common.IntegerArray;
import com.talreren.sourcehero.common.ItemOperateResultArray;
import com.talreren.sourcehero.common.SHistory;
import com.talreren.sourcehero.common.StringArray;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

/**
 * ShSDK in a few calls: connect, log in, add a local file to a new project, get it back into
 * another folder and print its history.
 * Arguments: server port user password repository localFile
 */
public class ShSDKExample {

	public static void main(String[] args) throws Exception {
		String server = args[0], user = args[2], password = args[3], repository = args[4];
		int port = Integer.parseInt(args[1]);
		File local = new File(args[5]).getAbsoluteFile();
		String project = "$/example", remote = project + "/" + local.getName();
		ShSDK sdk = new ShSDK() {
			public void onSendStatusMessage(String message, boolean isWarning) {
				System.out.println("  " + message);
			}
		};
		BaseDataObject canceled = new BaseDataObject(), error = new BaseDataObject();
		BaseDataObject trial = new BaseDataObject(), daysLeft = new BaseDataObject();

		check(sdk.connectToServer(server, port, new BaseDataObject(), trial, daysLeft, new BaseDataObject(),
				new BaseDataObject(), new BaseDataObject(), canceled, error, false, "", 0, "", 0, false, "", ""), error);
		if (trial.getBooleanValue())
			System.out.println("Evaluation server, days left: " + daysLeft.getIntValue());
		check(sdk.login(user, password, repository, "", new BaseDataObject(), new BaseDataObject(), canceled, error),
				error);

		BaseDataObject exists = new BaseDataObject();
		check(sdk.isProjectExistsOnServer(project, exists, canceled, error), error);
		if (!exists.getBooleanValue())
			check(sdk.createProject("$/", "example", "ShSDK example", canceled, error), error);

		StringArray remoteFiles = new StringArray();
		remoteFiles.add(remote);
		StringArray localFiles = new StringArray();
		localFiles.add(local.getPath());
		IntegerArray fileTypes = new IntegerArray();
		fileTypes.add(2); // detect text or binary
		check(sdk.addFiles(remoteFiles, localFiles, fileTypes, false, "added by ShSDKExample", 1, 1, false, canceled,
				error, new ItemOperateResultArray()), error);

		File copy = new File(Files.createTempDirectory("shsdk").toFile(), local.getName());
		StringArray copies = new StringArray();
		copies.add(copy.getPath());
		check(sdk.getLatestFiles(remoteFiles, copies, true, 2, 0, 1, 1, new SDiffMergeParameters(), canceled, error,
				new ItemOperateResultArray()), error);
		System.out.println("Got " + remote + " back as " + copy + " (" + copy.length() + " bytes)");

		Calendar from = Calendar.getInstance(), to = Calendar.getInstance();
		from.add(Calendar.YEAR, -1);
		to.add(Calendar.MINUTE, 1);
		HistoryArray history = new HistoryArray();
		check(sdk.getFileHistory(remote, new StringArray(), 543231, true, "", new HistoryOrderByArray(),
				new BaseDataObject(), history, canceled, error, from, to), error);
		System.out.println("History of " + remote + ":");
		for (SHistory h : history)
			System.out.printf("  version %d  %-8s %tF %<tT  %s%n", h.m_lVersionNumber, h.m_strUserName,
					h.m_timeAction, h.m_strComment);
	}

	private static void check(int result, BaseDataObject error) {
		if (result != 0) {
			System.err.println("Failed (" + result + "): " + error.getStringValue());
			System.exit(1);
		}
	}
}
