package com.talreren.sourcehero;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talreren.directorycache.FileInfoCached;
import com.talreren.directorycache.FileInfoCachedArray;
import com.talreren.sourcehero.common.HistoryArray;
import com.talreren.sourcehero.common.HistoryOrderByArray;
import com.talreren.sourcehero.common.IntegerArray;
import com.talreren.sourcehero.common.ItemOperateResultArray;
import com.talreren.sourcehero.common.PrimitiveHolder;
import com.talreren.sourcehero.common.SHistory;
import com.talreren.sourcehero.common.SItemOperateResult;
import com.talreren.sourcehero.common.SSVRepositoryInfo;
import com.talreren.sourcehero.common.SVRepositoryInfoArray;
import com.talreren.sourcehero.common.StringArray;
import com.talreren.stubs.StandInServer;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The command-line client against the stand-in server. The start is run as its own process; the
 * commands' work is run in the layer CMDOperate* calls after the trial check (SHCancelLevel),
 * connected and logged in there, with the arguments CMDOperateInteractive passes.
 */
class SAWSCmdTest {
	@TempDir
	Path dir;
	StandInServer server;
	SHCancelLevel level;
	PrimitiveHolder cancel = new PrimitiveHolder();
	PrimitiveHolder error = new PrimitiveHolder();

	InputStream stdin = System.in;

	@BeforeEach
	void start() throws Exception {
		server = StandInServer.start("127.0.0.1", 0, dir.resolve("server"));
		// Each operation's cancel reader polls standard input; nobody types here.
		System.setIn(new ByteArrayInputStream(new byte[0]));
	}

	@AfterEach
	void stop() {
		System.setIn(stdin);
		server.close();
	}

	private static PrimitiveHolder h() {
		return new PrimitiveHolder();
	}

	/** Runs java -cp <test classpath> SAWSCmd args and returns what it printed. */
	private static String run(String stdin, String... args) throws Exception {
		List<String> cmd = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"), SAWSCmd.class.getName()));
		cmd.addAll(List.of(args));
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		p.getOutputStream().write(stdin.getBytes());
		p.getOutputStream().close();
		String out = new String(p.getInputStream().readAllBytes());
		p.waitFor();
		return out;
	}

	private String[] connection(String command, String... more) {
		List<String> a = new ArrayList<>(List.of(command, "-server", "127.0.0.1", "-port", "" + server.getPort(),
				"-username", "admin", "-pwd", "admin", "-repository", "Default"));
		a.addAll(List.of(more));
		return a.toArray(new String[0]);
	}

	/** Connect and login as CMDOperate* call them; the server answers as an expired evaluation. */
	private SHCancelLevel login() throws Exception {
		level = new SHCancelLevel(new ArgumentValidator());
		Files.createDirectories(dir.resolve("temp"));
		level.setTempDir(dir.resolve("temp").toString());
		PrimitiveHolder trial = h(), days = h();
		assertTrue(level.runConnectToServer("127.0.0.1", server.getPort(), h(), trial, days, h(), h(), h(), cancel,
				error, 0, "", 0, false, "", ""), error.getStringValue());
		assertTrue(trial.getBooleanValue());
		assertEquals(-1, days.getIntValue());
		assertTrue(level.runLoginAndSetRepository("admin", "admin", "Default", new byte[16], h(), h(), cancel, error),
				error.getStringValue());
		return level;
	}

	private Path local(String name, String text) throws Exception {
		Path f = dir.resolve("work").resolve(name);
		Files.createDirectories(f.getParent());
		Files.writeString(f, text);
		return f;
	}

	private static StringArray list(Object... items) {
		StringArray a = new StringArray();
		for (Object o : items)
			a.add(o.toString());
		return a;
	}

	private static void assertAllDone(ItemOperateResultArray results) {
		assertFalse(results.isEmpty());
		for (SItemOperateResult r : results)
			assertEquals(0, r.m_iResult, r.m_strItemFullName + ": " + r.m_strDescription);
	}

	/** Creates $/p with a.txt (text) and sub/b.txt, through AddFile and AddFolder. */
	private Path project() throws Exception {
		assertTrue(level.runCreateProject("$/", "p", "new", cancel, error), error.getStringValue());
		Path a = local("a.txt", "one\n");
		IntegerArray types = new IntegerArray();
		types.add(2);
		ItemOperateResultArray results = new ItemOperateResultArray();
		assertTrue(level.runAddFiles(list("$/p/a.txt"), list(a), types, true, "add", 1, 1, false, cancel, error,
				results), error.getStringValue());
		assertAllDone(results);
		local("sub/b.txt", "two\n");
		results = new ItemOperateResultArray();
		assertTrue(level.runAddFolder("$/p", dir.resolve("work/sub").toString(), true, "add", true, 1, 1, 1, false,
				cancel, error, results), error.getStringValue());
		assertAllDone(results);
		return a;
	}

	private long version(String file) {
		PrimitiveHolder version = h();
		assertEquals(0, level.getFileGeneralInfo(file, h(), version, Calendar.getInstance(), h(), h(), cancel, error));
		return version.getLongValue();
	}

	@Test
	void aboutHelpAndAnInvalidArgument() throws Exception {
		assertTrue(run("", "About").startsWith("Versionary Desktop Command Line Client 3.0.1"));
		String list = run("", "-?");
		assertTrue(list.contains("Versionary Desktop command:") && list.contains("UndoCheckoutProject"), list);
		assertEquals(list, run(""));
		assertTrue(run("", "GetFileHistory", "-h").contains("Required Params: -server, -port, -username, -pwd, -repository, -prj, -file"));
		assertTrue(run("", connection("GetAllUsers", "-bogus")).contains("Invalid parameter:-bogus"));
	}

	@Test
	void argumentChecks() throws Exception {
		assertTrue(run("", "GetAllUsers", "-port", "1").contains("The command requires parameter \"-server\""));
		assertTrue(run("", "GetAllUsers", "-server", "127.0.0.1", "-port", "x", "-username", "a", "-pwd", "b",
				"-repository", "Default").contains("The parameter -port is invalid."));
		assertTrue(run("", "Bogus").contains("Error: Unrecognized Bogus"));
		// A -tempdir that names a file is refused, and the file is kept.
		Path file = local("notes.txt", "keep\n");
		assertTrue(run("", connection("GetProject", "-prj", "$/p", "-workdir", dir.toString(), "-tempdir", file.toString()))
				.contains("The temp directory is not a directory: " + file));
		assertEquals("keep\n", Files.readString(file));
	}

	@Test
	void optionsLandInTheFieldsTheCommandsRead() {
		ArgumentValidator o = new ArgumentValidator();
		assertTrue(o.execute(connection("GetProjectHistory", "-prj", "$/p", "-user", "john", "-datetime", "01/01/2020|02/01/2020",
				"-v"), false, h()));
		assertEquals(List.of("127.0.0.1", "admin", "admin", "Default", "$/p", "john", "01/01/2020|02/01/2020"), List.of(o.server,
				o.userName, o.password, o.repository, o.projectPath, o.userFilter, o.dateTimeRange));
		assertTrue(o.byVersionFlag);
		o = new ArgumentValidator();
		assertTrue(o.execute(connection("GetProject", "-prj", "$/p", "-workdir", "w", "-r", "-label", "L1"), false, h()));
		assertTrue(o.recursiveFlag && o.labelMode == 1 && o.label.equals("L1"));
		o = new ArgumentValidator();
		assertTrue(o.execute(connection("Rename", "-prj", "$/p", "-file", "a.txt", "-newname", "b.txt"), false, h()));
		assertEquals("b.txt", o.newName);
		o = new ArgumentValidator();
		assertTrue(o.execute(connection("GetOldVersionFile", "-prj", "$/p", "-file", "a.txt", "-workdir", "w", "-rev", "2",
				"-time", "modi"), false, h()));
		assertEquals(List.of("2", "modi"), List.of(o.revisionText, o.timeOption));
	}

	@Test
	void aCommandStopsAtTheTrialCheck() throws Exception {
		String out = run("", connection("GetAllUsers"));
		assertEquals("Connect to server ... Completed\nThank you very much for evaluating Acme Versioning Standalone."
				+ " Your trial license has expired.\n", out);
		out = run("quit\n", connection("Interactive"));
		assertTrue(out.endsWith("Your trial license has expired.\n") && !out.contains("SAWS>"), out);
	}

	@Test
	void interactiveShellCommandsAndCancelByTypingC() throws Exception {
		// Inside the shell the connection options are not wanted; outside they are.
		PrimitiveHolder message = h();
		assertTrue(new ArgumentValidator().execute(new String[] { "GetFileList", "-prj", "$/p" }, true, message));
		assertFalse(new ArgumentValidator().execute(new String[] { "GetFileList", "-prj", "$/p" }, false, message));
		login();
		InputStream in = System.in;
		try {
			System.setIn(new ByteArrayInputStream("c\n".getBytes()));
			ConsoleCommandReader reader = new ConsoleCommandReader(level);
			reader.start();
			reader.join(5000);
			assertTrue(level.isCancelRequested());
		} finally {
			System.setIn(in);
		}
	}

	@Test
	void listRepositoriesUsersProjectTreeFilesAndFileInfo() throws Exception {
		login();
		SVRepositoryInfoArray repositories = new SVRepositoryInfoArray();
		assertTrue(level.runGetAllRepositories(repositories, cancel, error));
		assertEquals(List.of("Default", "Second"), repositories.stream().map(r -> ((SSVRepositoryInfo) r).m_strRepositoryName).toList());
		StringArray users = new StringArray();
		assertTrue(level.runGetAllUsers(users, cancel, error));
		assertEquals(List.of("admin", "john"), users);
		project();
		StringArray tree = new StringArray();
		assertTrue(level.runRefreshAndCollectSubPaths("$/", tree, cancel, error));
		assertEquals(List.of("$/p", "$/p/sub"), tree);
		assertEquals(0, level.refresh("$/p", true, false, false, h(), h(), cancel, error));
		FileInfoCachedArray files = new FileInfoCachedArray();
		assertTrue(level.m_cacheDirectory.getFilesInfoInProject("$/p", files));
		assertEquals("a.txt", ((FileInfoCached) files.get(0)).m_strFileName);
		PrimitiveHolder mergeable = h(), size = h();
		assertEquals(0, level.getFileGeneralInfo("$/p/a.txt", mergeable, h(), Calendar.getInstance(), size, h(), cancel, error));
		assertTrue(mergeable.getBooleanValue());
		assertEquals(4, size.getLongValue());
	}

	@Test
	void createProjectAddFolderAddFile() throws Exception {
		login();
		project();
		assertEquals(1, version("$/p/a.txt"));
		assertEquals(1, version("$/p/sub/b.txt"));
		// Creating it again changes nothing; the message says why.
		assertTrue(level.runCreateProject("$/", "p", "again", cancel, error));
		assertEquals("An item with the name p exists already under item $/", error.getStringValue());
	}

	@Test
	void getLatestFilesProjectByLabelAndOldVersion() throws Exception {
		login();
		Path a = project();
		assertTrue(level.runLabelProject("$/p", 0L, "L1", "label", cancel, error));
		checkIn(a, "one more\n");
		Path out = dir.resolve("out");
		ItemOperateResultArray results = new ItemOperateResultArray();
		assertTrue(level.runGetLatestFiles(list("$/p/a.txt"), list(out.resolve("a.txt")), false, 1, 2, 1, 1,
				new SDiffMergeParameters(), cancel, error, results));
		assertEquals("one more\n", Files.readString(out.resolve("a.txt")));
		results = new ItemOperateResultArray();
		assertTrue(level.runGetLatestProject("$/p", out.resolve("latest").toString(), true, false, 1, 2, 1, 1,
				new SDiffMergeParameters(), cancel, error, results));
		assertEquals("two\n", Files.readString(out.resolve("latest/sub/b.txt")));
		results = new ItemOperateResultArray();
		assertTrue(level.runGetOldVersionProject("$/p", out.resolve("L1").toString(), "L1", true, false, 1, 2, 1, 1,
				new SDiffMergeParameters(), cancel, error, results));
		assertEquals("one\n", Files.readString(out.resolve("L1/a.txt")));
		assertTrue(level.runGetOldVersionFile("$/p/a.txt", 1, out.resolve("v1.txt").toString(), false, 1, 2, 1, 1,
				new SDiffMergeParameters(), cancel, error));
		assertEquals("one\n", Files.readString(out.resolve("v1.txt")));
	}

	private void checkIn(Path a, String text) throws Exception {
		ItemOperateResultArray results = new ItemOperateResultArray();
		assertTrue(level.runCheckoutFiles(list("$/p/a.txt"), list(a), true, "out", false, 1, 2, 1, 1, cancel, error,
				results));
		assertAllDone(results);
		Files.writeString(a, text);
		results = new ItemOperateResultArray();
		assertTrue(level.runCheckInFiles(list("$/p/a.txt"), list(a), false, false, 1, 2, false, 0, 0, "in",
				new SDiffMergeParameters(), true, cancel, error, results));
		assertAllDone(results);
	}

	@Test
	void checkOutCheckInAndUndoCheckOut() throws Exception {
		login();
		Path a = project();
		checkIn(a, "changed\n");
		assertEquals(2, version("$/p/a.txt"));
		String work = dir.resolve("work").toString();
		ItemOperateResultArray results = new ItemOperateResultArray();
		assertTrue(level.runCheckoutProject("$/p", work, "out", true, false, true, 1, 2, 1, 1, cancel, error, results));
		assertAllDone(results);
		results = new ItemOperateResultArray();
		assertTrue(level.runUndoCheckoutProject("$/p", work, true, 1, 2, 1, 2, false, 1, cancel, error, results));
		assertAllDone(results);
		results = new ItemOperateResultArray();
		assertTrue(level.runCheckoutFiles(list("$/p/a.txt"), list(a), true, "out", false, 1, 2, 1, 1, cancel, error, results));
		results = new ItemOperateResultArray();
		assertTrue(level.runUndoCheckoutFiles(list("$/p/a.txt"), list(a), 1, 2, 1, 2, false, 1, cancel, error, results));
		assertAllDone(results);
		// Check in the project with a changed a.txt and an unchanged b.txt: the client asks about
		// the unchanged file, and "b" leaves it out.
		results = new ItemOperateResultArray();
		assertTrue(level.runCheckoutProject("$/p", work, "out", true, false, true, 1, 2, 1, 1, cancel, error, results));
		Files.writeString(a, "changed again\n");
		PrintStream out = System.out;
		InputStream in = System.in;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try {
			System.setOut(new PrintStream(printed, true));
			// A console hands the typed line to the prompt's waiting read; the cancel reader, which
			// polls available(), does not see it.
			System.setIn(new ByteArrayInputStream("b\n".getBytes()) {
				@Override
				public synchronized int available() {
					return 0;
				}
			});
			results = new ItemOperateResultArray();
			assertTrue(level.runCheckInProject("$/p", work, true, false, false, 1, 2, false, 0, 1, "in",
					new SDiffMergeParameters(), true, cancel, error, results), error.getStringValue());
			// Input that has ended answers the prompt as cancel, and the check-in returns.
			assertTrue(level.runCheckoutProject("$/p", work, "out", true, false, true, 1, 2, 1, 1, cancel, error, results));
			Files.writeString(a, "changed once more\n");
			System.setIn(new ByteArrayInputStream(new byte[0]));
			assertTimeoutPreemptively(Duration.ofSeconds(30), () -> level.runCheckInProject("$/p", work, true, false,
					false, 1, 2, false, 0, 1, "in", new SDiffMergeParameters(), true, cancel, error, new ItemOperateResultArray()));
		} finally {
			System.setOut(out);
			System.setIn(in);
		}
		assertTrue(printed.toString().contains("b --- not check in unchanged file."), printed.toString());
		assertEquals(3, version("$/p/a.txt"));
		assertEquals(1, version("$/p/sub/b.txt"));
	}

	/** Runs a command's work as CMDOperateNotInteractive runs it behind the trial check, on this login. */
	private String command(String... args) {
		String[] arguments = connection(args[0], Arrays.copyOfRange(args, 1, args.length));
		ArgumentValidator options = new ArgumentValidator();
		assertTrue(options.execute(arguments, false, h()));
		CMDOperateNotInteractive command = new CMDOperateNotInteractive(options, arguments);
		command.cancelLevel = level;
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try {
			System.setOut(new PrintStream(printed, true));
			command.executeLoggedIn(new CMDCommonFunction(options), h(), h());
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}

	@Test
	void fileAndProjectHistoryAndLabels() throws Exception {
		login();
		Path a = project();
		checkIn(a, "two lines\n");
		Calendar from = Calendar.getInstance(), to = Calendar.getInstance();
		from.add(Calendar.DAY_OF_MONTH, -1);
		to.add(Calendar.DAY_OF_MONTH, 1);
		// The commands' -datetime range, from yesterday to tomorrow, holds today's changes.
		SimpleDateFormat day = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
		String range = day.format(from.getTime()) + "|" + day.format(to.getTime());
		String out = command("GetFileHistory", "-prj", "$/p", "-file", "a.txt", "-datetime", range);
		assertTrue(out.matches("(?s)File a.txt history list:\n.*\n2 +admin .*\n1 +admin .*"), out);
		out = command("GetProjectHistory", "-prj", "$/p", "-datetime", range, "-v");
		assertEquals(5, out.lines().filter(l -> l.matches("\\d+ +admin .*")).count(), out);
		// A failed history request says why.
		out = command("GetProjectHistory", "-prj", "$/p/a.txt", "-datetime", range);
		assertEquals("$/p/a.txt is a file, not a project.\n", out);
		HistoryArray history = new HistoryArray();
		assertTrue(level.runGetProjectHistoryByItem("$/p", true, list("admin"), new StringArray(), new StringArray(), 940543, false,
				"", new HistoryOrderByArray(), history, h(), error, from, to));
		assertEquals(5, history.size());
		assertTrue(level.runLabelFiles(list("$/p/a.txt"), new long[] { 1 }, "F1", "label", cancel, error));
		assertTrue(level.runLabelProject("$/p", 0L, "P1", "label", cancel, error));
		history = new HistoryArray();
		assertTrue(level.runGetFileHistory("$/p/a.txt", new StringArray(), 940543, false, "", new HistoryOrderByArray(), h(),
				history, cancel, error, from, to));
		assertEquals("F1", ((SHistory) history.get(0)).m_strLabelName);
		history = new HistoryArray();
		assertTrue(level.runGetProjectHistoryByVersion("$/p", history, h(), error, from, to));
		assertTrue(history.stream().anyMatch(x -> "P1".equals(((SHistory) x).m_strLabelName)));
	}

	@Test
	void pinSetFileTypeShareBranchDeleteRename() throws Exception {
		login();
		Path a = project();
		checkIn(a, "v2\n");
		assertTrue(level.runPinFile("$/p/a.txt", 1, h(), cancel, error));
		assertEquals(1, version("$/p/a.txt"));
		assertTrue(level.runUnpinFile("$/p/a.txt", h(), cancel, error));
		assertEquals(2, version("$/p/a.txt"));
		assertTrue(level.runSetFileType("$/p/a.txt", false, cancel, error));
		PrimitiveHolder mergeable = h();
		level.getFileGeneralInfo("$/p/a.txt", mergeable, h(), Calendar.getInstance(), h(), h(), cancel, error);
		assertFalse(mergeable.getBooleanValue());
		assertTrue(level.runCreateProject("$/", "q", "", cancel, error));
		ItemOperateResultArray results = new ItemOperateResultArray();
		assertTrue(level.runShareFilesTo("$/q", list("$/p/a.txt"), false, "share", cancel, error, results));
		assertAllDone(results);
		assertTrue(level.runBranchFileAfterShare(list("$/q/a.txt"), "branch", cancel, error, new ItemOperateResultArray()));
		assertTrue(level.runShareProjectTo("$/q/sub", "$/p/sub", false, true, "share", cancel, error), error.getStringValue());
		assertTrue(level.runRenameFile("$/q/a.txt", "z.txt", cancel, error));
		assertTrue(level.runRenameProject("$/q", "r", cancel, error));
		assertTrue(level.runDeleteFiles(list("$/r/z.txt"), false, cancel, error, new ItemOperateResultArray()));
		StringArray tree = new StringArray();
		assertTrue(level.runRefreshAndCollectSubPaths("$/r", tree, cancel, error));
		assertEquals(List.of("$/r/sub"), tree);
		assertTrue(level.runDeleteProject("$/r", false, cancel, error, new ItemOperateResultArray()));
		assertTrue(level.runCreateProject("$/", "r", "", cancel, error));
		assertEquals("", error.getStringValue());
	}
}
