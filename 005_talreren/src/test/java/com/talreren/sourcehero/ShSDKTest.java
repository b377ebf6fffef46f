package com.talreren.sourcehero;

import static org.junit.jupiter.api.Assertions.*;

import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.HistoryArray;
import com.talreren.sourcehero.common.HistoryOrderByArray;
import com.talreren.sourcehero.common.IntegerArray;
import com.talreren.sourcehero.common.ItemOperateResultArray;
import com.talreren.sourcehero.common.SHistory;
import com.talreren.sourcehero.common.SItemOperateResult;
import com.talreren.sourcehero.common.SSVRepositoryInfo;
import com.talreren.sourcehero.common.SVRepositoryInfoArray;
import com.talreren.sourcehero.common.StringArray;
import com.talreren.sourcehero.keyword.KeyWordExpansionFileInfo;
import com.talreren.sourcehero.keyword.KeywordExpansion;
import com.talreren.stubs.StandInServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** ShSDK's public calls, group by group, against the stand-in server. */
class ShSDKTest {
	@TempDir
	Path tmp;
	StandInServer server;
	ShSDK sdk;
	BaseDataObject canceled = new BaseDataObject();
	BaseDataObject error = new BaseDataObject();

	@BeforeEach
	void start() throws Exception {
		server = StandInServer.start("127.0.0.1", 0, Files.createDirectories(tmp.resolve("server")));
		sdk = new ShSDK();
		assertEquals(0, connect(sdk, new BaseDataObject(), new BaseDataObject()), error.getStringValue());
		assertEquals(0, sdk.login("admin", "admin", "Default", "", new BaseDataObject(), new BaseDataObject(),
				canceled, error), error.getStringValue());
		sdk.setTempDir(Files.createDirectories(tmp.resolve("temp")).toString());
	}

	@AfterEach
	void stop() {
		server.close();
	}

	int connect(ShSDK s, BaseDataObject trial, BaseDataObject days) {
		return s.connectToServer("127.0.0.1", server.getPort(), new BaseDataObject(), trial, days,
				new BaseDataObject(), new BaseDataObject(), new BaseDataObject(), canceled, error, false, "", 0, "",
				0, false, "", "");
	}

	static StringArray strings(String... values) {
		StringArray a = new StringArray();
		for (String v : values)
			a.add(v);
		return a;
	}

	Path write(String name, String content) throws Exception {
		Path p = tmp.resolve("work").resolve(name);
		Files.createDirectories(p.getParent());
		Files.writeString(p, content);
		return p;
	}

	static void assertAllDone(int ret, BaseDataObject error, ItemOperateResultArray results) {
		assertEquals(0, ret, error.getStringValue());
		for (SItemOperateResult r : results)
			assertEquals(0, r.m_iResult, r.m_strItemFullName + ": " + r.m_strDescription);
	}

	static IntegerArray binary() {
		IntegerArray types = new IntegerArray();
		types.add(0);
		return types;
	}

	/** Adds $/p/a.txt ("one") and returns its local path. */
	Path addOne() throws Exception {
		assertEquals(0, sdk.createProject("$/", "p", "", canceled, error), error.getStringValue());
		Path a = write("a.txt", "one\n");
		ItemOperateResultArray results = new ItemOperateResultArray();
		assertAllDone(sdk.addFiles(strings("$/p/a.txt"), strings(a.toString()), binary(), false, "added", 1, 1, false,
				canceled, error, results), error, results);
		return a;
	}

	@Test
	void connectLoginRepositoriesAndPassword() {
		ShSDK other = new ShSDK();
		BaseDataObject trial = new BaseDataObject(), days = new BaseDataObject();
		assertEquals(0, connect(other, trial, days));
		// the handshake's expired evaluation reaches the caller, which decides on it
		assertTrue(trial.getBooleanValue());
		assertEquals(-1, days.getIntValue());
		assertNotEquals(0, other.login("admin", "wrong", "Default", "", new BaseDataObject(), new BaseDataObject(),
				canceled, error));

		SVRepositoryInfoArray repositories = new SVRepositoryInfoArray();
		assertEquals(0, sdk.getAllRepositories(repositories, canceled, error));
		List<String> names = new ArrayList<>();
		for (SSVRepositoryInfo r : repositories)
			names.add(r.m_strRepositoryName);
		assertEquals(List.of("Default", "Second"), names);

		assertEquals(0, sdk.setPassword("changed", canceled, error), error.getStringValue());
		ShSDK again = new ShSDK();
		assertEquals(0, connect(again, new BaseDataObject(), new BaseDataObject()));
		assertEquals(0, again.login("admin", "changed", "Default", "", new BaseDataObject(), new BaseDataObject(),
				canceled, error), error.getStringValue());
	}

	@Test
	void projectsAndInfo() throws Exception {
		addOne();
		assertEquals(0, sdk.createProject("$/p", "sub", "", canceled, error));
		assertEquals(0, sdk.createProject("$/p/sub", "deeper", "", canceled, error));
		BaseDataObject exists = new BaseDataObject();
		assertEquals(0, sdk.isProjectExistsOnServer("$/p/sub", exists, canceled, error));
		assertTrue(exists.getBooleanValue());
		assertEquals(0, sdk.isProjectExistsOnServer("$/missing", exists, canceled, error));
		assertFalse(exists.getBooleanValue());

		StringArray subProjects = new StringArray();
		assertEquals(0, sdk.getSubProjectsFromParentProjectRecursively("$/p", subProjects, canceled, error));
		assertEquals(List.of("$/p/sub", "$/p/sub/deeper"), subProjects);
		StringArray files = new StringArray();
		assertEquals(0, sdk.getFileListFromParentProject("$/p", files, canceled, error));
		assertEquals(List.of("$/p/a.txt"), files);
		BaseDataObject count = new BaseDataObject();
		assertEquals(0, sdk.getFileCountInProject("$/p", count, canceled, error));
		assertEquals(1, count.getIntValue());

		BaseDataObject deleted = new BaseDataObject(), subs = new BaseDataObject(), subsDeleted = new BaseDataObject(),
				fileCount = new BaseDataObject(), filesDeleted = new BaseDataObject(), version = new BaseDataObject(),
				comment = new BaseDataObject();
		assertEquals(0, sdk.getProjectGeneralInfo("$/p", deleted, subs, subsDeleted, fileCount, filesDeleted, version,
				Calendar.getInstance(), comment, new com.talreren.sourcehero.common.operate.SVDeletedItemGeneralInfoArray(),
				canceled, error), error.getStringValue());
		assertEquals(1, subs.getIntValue());
		assertEquals(1, fileCount.getIntValue());
		BaseDataObject mergeable = new BaseDataObject(), size = new BaseDataObject();
		assertEquals(0, sdk.getFileGeneralInfo("$/p/a.txt", mergeable, version, Calendar.getInstance(), size, comment,
				canceled, error), error.getStringValue());
		assertEquals(1, version.getLongValue());
		assertEquals(4, size.getLongValue());
	}

	@Test
	void timesInAHalfHourZone() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		try {
			Path a = addOne();
			Calendar changed = Calendar.getInstance(), modified = Calendar.getInstance();
			assertEquals(0, sdk.getProjectGeneralInfo("$/p", new BaseDataObject(), new BaseDataObject(),
					new BaseDataObject(), new BaseDataObject(), new BaseDataObject(), new BaseDataObject(), changed,
					new BaseDataObject(), new com.talreren.sourcehero.common.operate.SVDeletedItemGeneralInfoArray(),
					canceled, error), error.getStringValue());
			// the server's time of the add reads as now, not half an hour off
			assertEquals(System.currentTimeMillis(), changed.getTimeInMillis(), 60_000);
			assertEquals(0, sdk.getFileGeneralInfo("$/p/a.txt", new BaseDataObject(), new BaseDataObject(), modified,
					new BaseDataObject(), new BaseDataObject(), canceled, error), error.getStringValue());
			// the file's time reaches the server and comes back as it was
			assertEquals(Files.getLastModifiedTime(a).toMillis(), modified.getTimeInMillis(), 1000);
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void addAndGetLatest() throws Exception {
		addOne();
		Path folder = tmp.resolve("work/folder");
		write("folder/b.txt", "bee\n");
		write("folder/inner/c.txt", "sea\n");
		byte[] binary = new byte[200_000];
		new java.util.Random(5).nextBytes(binary);
		Files.write(folder.resolve("inner/d.bin"), binary);
		// twelve files in one add: more than ten go over the worker connections
		for (int i = 0; i < 9; i++)
			write("folder/inner/n" + i + ".txt", "n" + i + "\n");
		ItemOperateResultArray results = new ItemOperateResultArray();
		assertAllDone(sdk.addFolder("$/p", folder.toString(), true, "folder", false, 0, 1, 1, false, canceled, error,
				results), error, results);

		Path out = tmp.resolve("out");
		results = new ItemOperateResultArray();
		assertAllDone(sdk.getLatestFiles(strings("$/p/a.txt"), strings(out.resolve("a.txt").toString()), true, 2, 0,
				1, 1, new SDiffMergeParameters(), canceled, error, results), error, results);
		assertEquals("one\n", Files.readString(out.resolve("a.txt")));
		// a directory in the way of the local file fails that file
		Files.createDirectories(out.resolve("dir.txt"));
		results = new ItemOperateResultArray();
		assertEquals(0, sdk.getLatestFiles(strings("$/p/a.txt"), strings(out.resolve("dir.txt").toString()), true, 2, 0,
				1, 1, new SDiffMergeParameters(), canceled, error, results), error.getStringValue());
		assertEquals(30012, results.get(0).m_iResult);
		results = new ItemOperateResultArray();
		assertAllDone(sdk.getLatestProject("$/p/folder", out.resolve("f").toString(), true, true, 2, 0, 1, 1,
				new SDiffMergeParameters(), canceled, error, results), error, results);
		assertEquals("sea\n", Files.readString(out.resolve("f/inner/c.txt")));
		assertArrayEquals(binary, Files.readAllBytes(out.resolve("f/inner/d.bin")));
		for (int i = 0; i < 9; i++)
			assertEquals("n" + i + "\n", Files.readString(out.resolve("f/inner/n" + i + ".txt")));
		results = new ItemOperateResultArray();
		assertAllDone(sdk.getLatestProjects(strings("$/p", "$/p/folder/inner"),
				strings(out.resolve("all").toString(), out.resolve("in").toString()), false, true, 2, 0, 1, 1,
				new SDiffMergeParameters(), canceled, error, results), error, results);
		assertEquals("one\n", Files.readString(out.resolve("all/a.txt")));
		assertFalse(Files.exists(out.resolve("all/folder")));
		assertEquals("sea\n", Files.readString(out.resolve("in/c.txt")));
	}

	ItemOperateResultArray checkout(String file, Path local) {
		ItemOperateResultArray results = new ItemOperateResultArray();
		assertAllDone(sdk.checkoutFiles(strings(file), strings(local.toString()), false, "out", false, 2, 0, 1, 1,
				canceled, error, results), error, results);
		return results;
	}

	int checkin(String file, Path local, ItemOperateResultArray results) {
		return sdk.checkInFiles(strings(file), strings(local.toString()), false, false, 1, 0, false, 1, 2, "in",
				new SDiffMergeParameters(), false, canceled, error, results);
	}

	/**
	 * a.txt: version 1 "one" labelled L1, version 2 "two"; $/p labelled P1 before the check-in. Returns the
	 * project's version before the check-in.
	 */
	long twoVersions() throws Exception {
		Path a = addOne();
		ItemOperateResultArray results = new ItemOperateResultArray();
		assertAllDone(sdk.labelFiles(strings("$/p/a.txt"), new long[] { 1 }, "L1", "first", canceled, error, results),
				error, results);
		BaseDataObject projectVersion = new BaseDataObject();
		assertEquals(0, sdk.getProjectGeneralInfo("$/p", new BaseDataObject(), new BaseDataObject(),
				new BaseDataObject(), new BaseDataObject(), new BaseDataObject(), projectVersion, Calendar.getInstance(),
				new BaseDataObject(), new com.talreren.sourcehero.common.operate.SVDeletedItemGeneralInfoArray(),
				canceled, error));
		assertEquals(0, sdk.labelProject("$/p", projectVersion.getLongValue(), "P1", "first", canceled, error),
				error.getStringValue());
		checkout("$/p/a.txt", a);
		Files.writeString(a, "two\n");
		results = new ItemOperateResultArray();
		assertAllDone(checkin("$/p/a.txt", a, results), error, results);
		return projectVersion.getLongValue();
	}

	@Test
	void oldVersions() throws Exception {
		long projectVersion = twoVersions();
		Path out = tmp.resolve("old");
		assertEquals(0, sdk.getOldVersionFileByVersion("$/p/a.txt", 1, out.resolve("v1.txt").toString(), true, 2, 0, 1,
				1, new SDiffMergeParameters(), canceled, error), error.getStringValue());
		assertEquals("one\n", Files.readString(out.resolve("v1.txt")));
		assertNotEquals(0, sdk.getOldVersionFileByVersion("$/p/a.txt", 9, out.resolve("v9.txt").toString(), true, 2, 0, 1,
				1, new SDiffMergeParameters(), canceled, error));
		assertEquals("Version 9 does not exist.", error.getStringValue());
		assertFalse(Files.exists(out.resolve("v9.txt")));
		assertEquals(0, sdk.getOldVersionFileByLabel("$/p/a.txt", "L1", out.resolve("l1.txt").toString(), true, 2, 0, 1,
				1, new SDiffMergeParameters(), canceled, error), error.getStringValue());
		assertEquals("one\n", Files.readString(out.resolve("l1.txt")));
		ItemOperateResultArray results = new ItemOperateResultArray();
		assertAllDone(sdk.getOldVersionProjectByLabel("$/p", out.resolve("pl").toString(), "P1", true, true, 1, 0, 2, 1,
				new SDiffMergeParameters(), canceled, error, results), error, results);
		assertEquals("one\n", Files.readString(out.resolve("pl/a.txt")));
		results = new ItemOperateResultArray();
		assertAllDone(sdk.addFiles(strings("$/p/later.txt"), strings(write("later.txt", "later\n").toString()), binary(),
				false, "added", 1, 1, false, canceled, error, results), error, results);
		results = new ItemOperateResultArray();
		assertAllDone(sdk.getOldVersionProjectByVersion("$/p", out.resolve("pv").toString(), projectVersion, true, true,
				1, 0, 2, 1, new SDiffMergeParameters(), canceled, error, results), error, results);
		assertEquals("one\n", Files.readString(out.resolve("pv/a.txt")));
		assertFalse(Files.exists(out.resolve("pv/later.txt")));
	}

	@Test
	void checkOut() throws Exception {
		Path a = addOne();
		write("folder/b.txt", "bee\n");
		ItemOperateResultArray results = new ItemOperateResultArray();
		assertAllDone(sdk.addFolder("$/p", tmp.resolve("work/folder").toString(), true, "", false, 0, 1, 1, false,
				canceled, error, results), error, results);
		Files.delete(a);
		checkout("$/p/a.txt", a);
		assertEquals("one\n", Files.readString(a));
		com.talreren.sourcehero.common.operate.SVFileCheckoutStatusArray status = new com.talreren.sourcehero.common.operate.SVFileCheckoutStatusArray();
		assertEquals(0, sdk.getFileCheckoutStatus("$/p/a.txt", status, canceled, error), error.getStringValue());
		assertEquals("admin", status.get(0).m_strCheckoutUser);

		Path dir = tmp.resolve("co");
		results = new ItemOperateResultArray();
		assertAllDone(sdk.checkoutProject("$/p/folder", dir.toString(), "out", false, false, true, 2, 0, 1, 1, canceled,
				error, results), error, results);
		assertEquals("bee\n", Files.readString(dir.resolve("b.txt")));
		status = new com.talreren.sourcehero.common.operate.SVFileCheckoutStatusArray();
		assertEquals(0, sdk.getFileCheckoutStatus("$/p/folder/b.txt", status, canceled, error));
		assertEquals(1, status.size());
	}

	@Test
	void checkIn() throws Exception {
		Path a = addOne();
		ItemOperateResultArray results = new ItemOperateResultArray();
		// a file that is not checked out is refused
		checkin("$/p/a.txt", a, results);
		assertNotEquals(0, results.get(0).m_iResult);

		checkout("$/p/a.txt", a);
		Files.writeString(a, "two\n");
		BaseDataObject same = new BaseDataObject();
		assertEquals(0, sdk.isFileSameAsOnServer(a.toString(), "$/p/a.txt", same, 0, 1, 1, canceled, error));
		assertFalse(same.getBooleanValue());
		results = new ItemOperateResultArray();
		assertAllDone(checkin("$/p/a.txt", a, results), error, results);
		assertEquals(0, sdk.isFileSameAsOnServer(a.toString(), "$/p/a.txt", same, 0, 1, 1, canceled, error));
		assertTrue(same.getBooleanValue());

		Path dir = tmp.resolve("work");
		results = new ItemOperateResultArray();
		assertAllDone(sdk.checkoutProject("$/p", dir.toString(), "", false, false, true, 2, 0, 1, 1, canceled, error,
				results), error, results);
		Files.writeString(a, "three\n");
		results = new ItemOperateResultArray();
		assertAllDone(sdk.checkInProject("$/p", dir.toString(), true, false, false, 1, 0, false, 1, 2, "in",
				new SDiffMergeParameters(), false, canceled, error, results), error, results);
		BaseDataObject version = new BaseDataObject();
		assertEquals(0, sdk.getFileGeneralInfo("$/p/a.txt", new BaseDataObject(), version, Calendar.getInstance(),
				new BaseDataObject(), new BaseDataObject(), canceled, error));
		assertEquals(3, version.getLongValue());
	}

	@Test
	void checkInOverANewerVersion() throws Exception {
		server.close();
		Files.writeString(tmp.resolve("server/server.properties"), "multiplecheckout=Default\n");
		start();
		Path a = addOne();
		ShSDK john = new ShSDK();
		assertEquals(0, connect(john, new BaseDataObject(), new BaseDataObject()));
		assertEquals(0, john.login("john", "secret", "Default", "", new BaseDataObject(), new BaseDataObject(),
				canceled, error), error.getStringValue());
		checkout("$/p/a.txt", a);
		Path b = tmp.resolve("john/a.txt");
		ItemOperateResultArray results = new ItemOperateResultArray();
		assertAllDone(john.checkoutFiles(strings("$/p/a.txt"), strings(b.toString()), false, "out", false, 2, 0, 1, 1,
				canceled, error, results), error, results);
		Files.writeString(b, "john\n");
		results = new ItemOperateResultArray();
		assertAllDone(john.checkInFiles(strings("$/p/a.txt"), strings(b.toString()), false, false, 1, 0, false, 1, 2, "in",
				new SDiffMergeParameters(), false, canceled, error, results), error, results);

		// no temp folder for the merge, or a merge tool that cannot start: the file is not checked in over
		// john's version
		Files.writeString(a, "admin\n");
		SDiffMergeParameters merge = new SDiffMergeParameters();
		merge.m_strDiffMergeTool = write("tool", "not a program\n").toString();
		merge.m_strThreeWayMergeArguments = "%DIFFMERGE_TOOL% %BASE_FILE% %THEIRS_FILE% %YOURS_FILE%";
		sdk.setTempDir(merge.m_strDiffMergeTool + "/temp");
		results = new ItemOperateResultArray();
		assertEquals(0, sdk.checkInFiles(strings("$/p/a.txt"), strings(a.toString()), false, false, 1, 0, false, 1, 2,
				"in", merge, false, canceled, error, results), error.getStringValue());
		assertEquals(30015, results.get(0).m_iResult);
		sdk.setTempDir(tmp.resolve("temp").toString());
		results = new ItemOperateResultArray();
		assertEquals(0, sdk.checkInFiles(strings("$/p/a.txt"), strings(a.toString()), false, false, 1, 0, false, 1, 2,
				"in", merge, false, canceled, error, results), error.getStringValue());
		assertEquals(30008, results.get(0).m_iResult);
		Path out = tmp.resolve("latest/a.txt");
		results = new ItemOperateResultArray();
		assertAllDone(sdk.getLatestFiles(strings("$/p/a.txt"), strings(out.toString()), true, 2, 0, 1, 1,
				new SDiffMergeParameters(), canceled, error, results), error, results);
		assertEquals("john\n", Files.readString(out));
	}

	@Test
	void undoCheckOut() throws Exception {
		Path a = addOne();
		checkout("$/p/a.txt", a);
		Files.writeString(a, "changed\n");
		ItemOperateResultArray results = new ItemOperateResultArray();
		// local copy: get it again (1); a changed copy: undo and lose the changes (2)
		assertAllDone(sdk.undoCheckoutFiles(strings("$/p/a.txt"), strings(a.toString()), 1, 2, 1, 0, false, 1, canceled,
				error, results), error, results);
		assertEquals("one\n", Files.readString(a));
		com.talreren.sourcehero.common.operate.SVFileCheckoutStatusArray status = new com.talreren.sourcehero.common.operate.SVFileCheckoutStatusArray();
		assertEquals(0, sdk.getFileCheckoutStatus("$/p/a.txt", status, canceled, error));
		assertEquals(0, status.size());

		Path dir = tmp.resolve("work");
		results = new ItemOperateResultArray();
		assertAllDone(sdk.checkoutProject("$/p", dir.toString(), "", false, false, true, 2, 0, 1, 1, canceled, error,
				results), error, results);
		results = new ItemOperateResultArray();
		// local copies: remove them (2)
		assertAllDone(sdk.undoCheckoutProject("$/p", dir.toString(), true, 2, 2, 1, 0, false, 1, canceled, error,
				results), error, results);
		assertFalse(Files.exists(a));
		assertEquals(0, sdk.getFileCheckoutStatus("$/p/a.txt", status, canceled, error));
		assertEquals(0, status.size());
	}

	Calendar yearAgo() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.YEAR, -1);
		return c;
	}

	Calendar soon() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MINUTE, 1);
		return c;
	}

	static List<String> entries(HistoryArray history) {
		List<String> seen = new ArrayList<>();
		for (SHistory h : history)
			seen.add(h.m_strItemFullName + " " + h.m_lVersionNumber + " " + h.m_strLabelName + " " + h.m_strComment);
		return seen;
	}

	@Test
	void historyAndLabels() throws Exception {
		twoVersions();
		HistoryArray history = new HistoryArray();
		assertEquals(0, sdk.getFileHistory("$/p/a.txt", new StringArray(), 543231, true, "", new HistoryOrderByArray(),
				new BaseDataObject(), history, canceled, error, yearAgo(), soon()), error.getStringValue());
		assertEquals(List.of("$/p/a.txt 2  in", "$/p/a.txt 1 L1 first", "$/p/a.txt 1  added"), entries(history));
		history = new HistoryArray();
		assertEquals(0, sdk.getProjectHistoryByItem("$/p", true, new StringArray(), new StringArray(), new StringArray(),
				543231, true, "", new HistoryOrderByArray(), history, canceled, error, yearAgo(), soon()),
				error.getStringValue());
		assertEquals(List.of("$/p/a.txt 2  in", "$/p 2 P1 first", "$/p/a.txt 1 L1 first", "$/p/a.txt 1  added",
				"$/p 1  "), entries(history));
		history = new HistoryArray();
		assertEquals(0, sdk.getProjectHistoryByVersion("$/p", history, canceled, error, yearAgo(), soon()),
				error.getStringValue());
		assertTrue(entries(history).contains("$/p 2 P1 first"));
	}

	@Test
	void renameMoveDeleteRecoverPurge() throws Exception {
		addOne();
		assertEquals(0, sdk.createProject("$/p", "sub", "", canceled, error));
		assertEquals(0, sdk.createProject("$/", "q", "", canceled, error));
		assertEquals(0, sdk.renameFile("$/p/a.txt", "b.txt", canceled, error), error.getStringValue());
		assertEquals(0, sdk.renameProject("$/p/sub", "sub2", canceled, error), error.getStringValue());
		// a sibling's name is refused, and the call says so
		assertNotEquals(0, sdk.renameProject("$/q", "p", canceled, error));
		ItemOperateResultArray results = new ItemOperateResultArray();
		assertAllDone(sdk.moveFiles(strings("$/p/b.txt"), "$/q", "", canceled, error, results), error, results);
		assertEquals(0, sdk.moveProject("$/p/sub2", "$/q", "", canceled, error), error.getStringValue());
		StringArray files = new StringArray();
		assertEquals(0, sdk.getFileListFromParentProject("$/q", files, canceled, error));
		assertEquals(List.of("$/q/b.txt"), files);
		BaseDataObject exists = new BaseDataObject();
		assertEquals(0, sdk.isProjectExistsOnServer("$/q/sub2", exists, canceled, error));
		assertTrue(exists.getBooleanValue());

		results = new ItemOperateResultArray();
		assertAllDone(sdk.deleteFiles(strings("$/q/b.txt"), false, canceled, error, results), error, results);
		results = new ItemOperateResultArray();
		assertAllDone(sdk.deleteProject(strings("$/q/sub2"), false, canceled, error, results), error, results);
		files = new StringArray();
		assertEquals(0, sdk.getFileListFromParentProject("$/q", files, canceled, error));
		assertEquals(List.of(), files);
		results = new ItemOperateResultArray();
		assertAllDone(sdk.recoverItems(strings("$/q/b.txt"), canceled, error, results), error, results);
		files = new StringArray();
		assertEquals(0, sdk.getFileListFromParentProject("$/q", files, canceled, error));
		assertEquals(List.of("$/q/b.txt"), files);
		results = new ItemOperateResultArray();
		assertAllDone(sdk.purgeItems(strings("$/q/sub2"), canceled, error, results), error, results);
		results = new ItemOperateResultArray();
		// a purged item is gone for good
		int ret = sdk.recoverItems(strings("$/q/sub2"), canceled, error, results);
		assertTrue(ret != 0 || results.get(0).m_iResult != 0);

		// a project that another session destroyed is not found
		ShSDK other = new ShSDK();
		assertEquals(0, connect(other, new BaseDataObject(), new BaseDataObject()));
		assertEquals(0, other.login("admin", "admin", "Default", "", new BaseDataObject(), new BaseDataObject(),
				canceled, error), error.getStringValue());
		results = new ItemOperateResultArray();
		assertAllDone(other.deleteProject(strings("$/p"), true, canceled, error, results), error, results);
		assertEquals(30002, sdk.getLatestProject("$/p", tmp.resolve("gone").toString(), true, true, 2, 0, 1, 1,
				new SDiffMergeParameters(), canceled, error, new ItemOperateResultArray()));
	}

	@Test
	void shareBranchPin() throws Exception {
		twoVersions();
		assertEquals(0, sdk.createProject("$/", "q", "", canceled, error));
		ItemOperateResultArray results = new ItemOperateResultArray();
		assertAllDone(sdk.shareFilesTo("$/q", strings("$/p/a.txt"), false, "", canceled, error, results), error, results);
		com.talreren.sourcehero.common.operate.SVFileShareLinkArray links = new com.talreren.sourcehero.common.operate.SVFileShareLinkArray();
		assertEquals(0, sdk.getFileShareLinks("$/p/a.txt", links, canceled, error), error.getStringValue());
		assertEquals(List.of("$/p/a.txt", "$/q/a.txt"), linkNames(links));
		results = new ItemOperateResultArray();
		assertAllDone(sdk.branchFiles(strings("$/q/a.txt"), "", canceled, error, results), error, results);
		links = new com.talreren.sourcehero.common.operate.SVFileShareLinkArray();
		assertEquals(0, sdk.getFileShareLinks("$/p/a.txt", links, canceled, error), error.getStringValue());
		assertEquals(List.of("$/p/a.txt"), linkNames(links));
		assertEquals(0, sdk.shareProjectTo("r", "$/", "$/p", false, true, "", canceled, error), error.getStringValue());
		links = new com.talreren.sourcehero.common.operate.SVFileShareLinkArray();
		assertEquals(0, sdk.getFileShareLinks("$/p/a.txt", links, canceled, error), error.getStringValue());
		assertEquals(List.of("$/p/a.txt", "$/r/a.txt"), linkNames(links));

		Path out = tmp.resolve("pin/a.txt");
		assertEquals(0, sdk.pinFile("$/p/a.txt", 1, new BaseDataObject(), canceled, error), error.getStringValue());
		results = new ItemOperateResultArray();
		assertAllDone(sdk.getLatestFiles(strings("$/p/a.txt"), strings(out.toString()), true, 2, 0, 1, 1,
				new SDiffMergeParameters(), canceled, error, results), error, results);
		assertEquals("one\n", Files.readString(out));
		assertEquals(0, sdk.unpinFile("$/p/a.txt", new BaseDataObject(), canceled, error), error.getStringValue());
		results = new ItemOperateResultArray();
		assertAllDone(sdk.getLatestFiles(strings("$/p/a.txt"), strings(out.toString()), true, 2, 0, 1, 1,
				new SDiffMergeParameters(), canceled, error, results), error, results);
		assertEquals("two\n", Files.readString(out));
	}

	static List<String> linkNames(com.talreren.sourcehero.common.operate.SVFileShareLinkArray links) {
		List<String> names = new ArrayList<>();
		for (com.talreren.sourcehero.common.operate.SSVFileShareLink l : links)
			names.add(l.m_strFileFullName);
		return names;
	}

	/** Answers every prompt with the given choice and records what reaches it. */
	static class Recording extends ShSDK {
		List<String> prompts = new ArrayList<>();
		List<String> messages = new ArrayList<>();
		List<Integer> percents = new ArrayList<>();
		int answer;
		boolean cancelOnMessage;

		public void promptUndoCheckoutChangedFile(BaseDataObject result, BaseDataObject info, String path) {
			prompts.add("undo " + path);
			result.setIntValue(answer);
		}

		public void promptCheckinOrUndoUnchangedFile(BaseDataObject result, BaseDataObject info, String path) {
			prompts.add("unchanged " + path);
			result.setIntValue(answer);
		}

		public void promptLeaveOrReplaceModifiedFile(BaseDataObject result, BaseDataObject info, boolean isCheckedOut,
				String repositoryPath) {
			prompts.add("modified " + repositoryPath);
			result.setIntValue(answer);
		}

		public void onSendStatusMessage(String message, boolean isWarning) {
			messages.add(message);
			if (cancelOnMessage)
				requestCancel();
		}

		public void onPercentDone(int percent) {
			percents.add(percent);
		}
	}

	@Test
	void fileTypeCancelAndCallbacks() throws Exception {
		Path a = addOne();
		BaseDataObject mergeable = new BaseDataObject();
		assertEquals(0, sdk.setFileType("$/p/a.txt", true, canceled, error), error.getStringValue());
		assertEquals(0, sdk.getFileGeneralInfo("$/p/a.txt", mergeable, new BaseDataObject(), Calendar.getInstance(),
				new BaseDataObject(), new BaseDataObject(), canceled, error));
		assertTrue(mergeable.getBooleanValue());

		Recording rec = new Recording();
		sdk = rec;
		assertEquals(0, connect(rec, new BaseDataObject(), new BaseDataObject()));
		assertEquals(0, rec.login("admin", "admin", "Default", "", new BaseDataObject(), new BaseDataObject(), canceled,
				error));
		checkout("$/p/a.txt", a);
		Files.writeString(a, "changed\n");
		rec.answer = 2; // undo and lose the changes
		ItemOperateResultArray results = new ItemOperateResultArray();
		assertAllDone(rec.undoCheckoutFiles(strings("$/p/a.txt"), strings(a.toString()), 1, 1, 1, 0, false, 1, canceled,
				error, results), error, results);
		assertEquals("one\n", Files.readString(a));
		checkout("$/p/a.txt", a);
		results = new ItemOperateResultArray();
		assertAllDone(rec.checkInFiles(strings("$/p/a.txt"), strings(a.toString()), false, false, 1, 0, false, 1, 1, "",
				new SDiffMergeParameters(), false, canceled, error, results), error, results);
		Files.writeString(a, "local\n");
		rec.answer = 2; // replace the modified copy
		results = new ItemOperateResultArray();
		assertAllDone(rec.getLatestFiles(strings("$/p/a.txt"), strings(a.toString()), true, 1, 0, 1, 1,
				new SDiffMergeParameters(), canceled, error, results), error, results);
		assertEquals("one\n", Files.readString(a));
		assertEquals(3, rec.prompts.size());
		assertTrue(rec.prompts.get(0).startsWith("undo $/p/a.txt"));
		assertTrue(rec.prompts.get(1).startsWith("unchanged "));
		assertTrue(rec.prompts.get(2).startsWith("modified "));
		assertTrue(rec.messages.contains("Undo check out files completed"));
		assertEquals(100, rec.percents.get(rec.percents.size() - 1));

		rec.cancelOnMessage = true;
		Path out = tmp.resolve("x/a.txt");
		assertNotEquals(0, rec.getLatestFiles(strings("$/p/a.txt"), strings(out.toString()), true, 2, 0, 1, 1,
				new SDiffMergeParameters(), canceled, error, new ItemOperateResultArray()));
		assertFalse(Files.exists(out));
	}

	@Test
	void keywordExpansionAfterABom() throws Exception {
		// what the SDK runs on a checked-in file whose type the server lists for keyword expansion
		KeyWordExpansionFileInfo info = new KeyWordExpansionFileInfo();
		info.m_strFileFullName = "$/p/a.txt";
		info.m_strUserName = "admin";
		info.m_lVersionNumber = 3;
		info.m_timeCheckin = Calendar.getInstance();
		info.m_timeModification = Calendar.getInstance();
		Path a = write("a.txt", "\uFEFFab $Revision: $ cd\n");
		new KeywordExpansion().keywordExpand(a.toString(), tmp.resolve("temp").toString(), info);
		assertEquals("\uFEFFab $Revision: 3 $ cd\n", Files.readString(a));
		Path b = tmp.resolve("work/b.txt");
		Files.write(b, "\uFEFFa$b $Log:$".getBytes(StandardCharsets.UTF_16BE));
		assertTrue(new KeywordExpansion().isKeywordIncluded(b.toString()));
	}
}
