package com.talreren.sourcehero.cachelevel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talreren.sourcehero.SDiffMergeParameters;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.HistoryArray;
import com.talreren.sourcehero.common.HistoryOrderByArray;
import com.talreren.sourcehero.common.IntegerArray;
import com.talreren.sourcehero.common.ItemOperateResultArray;
import com.talreren.sourcehero.common.SVRepositoryInfoArray;
import com.talreren.sourcehero.common.StringArray;
import com.talreren.stubs.StandInServer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Calendar;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The SDK's own calls against the stand-in server: connect (an expired evaluation), log in below
 * that check, add a file, check it out, check in a change and get the latest version back.
 */
class StandInServerSdkTest {

	private static StringArray names(String... s) {
		StringArray a = new StringArray();
		for (String x : s)
			a.add(x);
		return a;
	}

	@Test
	void addCheckOutCheckInAndGetThroughTheSdk(@TempDir Path dir) throws Exception {
		try (StandInServer server = StandInServer.start("127.0.0.1", 0, dir.resolve("server"))) {
			SHCacheLevel sdk = new SHCacheLevel();
			sdk.setTempDir(Files.createDirectories(dir.resolve("tmp")).toString());
			BaseDataObject trial = new BaseDataObject(), days = new BaseDataObject(), canceled = new BaseDataObject(), error = new BaseDataObject();
			assertEquals(0, sdk.connectToServer("127.0.0.1", server.getPort(), new BaseDataObject(), trial, days, new BaseDataObject(),
					new BaseDataObject(), new BaseDataObject(), canceled, error, false, "", 0, "", 0, false, "", ""), error.getStringValue());
			assertTrue(trial.getBooleanValue());
			assertEquals(-1, days.getIntValue());
			assertEquals(0, sdk.login("admin", "admin", new byte[16], new BaseDataObject(), new BaseDataObject(), new SVRepositoryInfoArray(), canceled, error));
			assertEquals(0, sdk.setRepository("Default", canceled, error), error.getStringValue());

			Path work = Files.createDirectories(dir.resolve("work"));
			Path file = work.resolve("a.txt");
			Files.writeString(file, "one\n");
			IntegerArray types = new IntegerArray();
			types.add(2);
			ItemOperateResultArray results = new ItemOperateResultArray();
			assertEquals(0, sdk.addFiles(names("$/P/a.txt"), names(file.toString()), types, false, "first", 0, 0, false, canceled, error, results));
			results = new ItemOperateResultArray();
			assertEquals(0, sdk.checkoutFiles(names("$/P/a.txt"), names(file.toString()), false, "", false, 2, 0, 0, 0, canceled, error, results));
			assertEquals(0, results.get(0).m_iResult, results.get(0).m_strDescription);
			file.toFile().setWritable(true);
			Files.writeString(file, "two\n");
			results = new ItemOperateResultArray();
			assertEquals(0, sdk.checkInFiles(names("$/P/a.txt"), names(file.toString()), false, false, 1, 0, false, 0, 2, "second",
					new SDiffMergeParameters(), false, canceled, error, results));
			assertEquals(0, results.get(0).m_iResult, results.get(0).m_strDescription);

			Path copy = Files.createDirectories(dir.resolve("copy")).resolve("a.txt");
			results = new ItemOperateResultArray();
			assertEquals(0, sdk.getLatestFiles(names("$/P/a.txt"), names(copy.toString()), true, 2, 0, 0, 0, new SDiffMergeParameters(), canceled, error, results));
			assertEquals("two\n", Files.readString(copy));
			HistoryArray history = new HistoryArray();
			Calendar from = Calendar.getInstance(), to = Calendar.getInstance();
			from.add(Calendar.YEAR, -1);
			to.add(Calendar.DATE, 1);
			assertEquals(0, sdk.getFileHistory("$/P/a.txt", new StringArray(), 0, true, "", new HistoryOrderByArray(), new BaseDataObject(), history,
					canceled, error, from, to));
			assertEquals(2, history.size());
		}
	}
}
