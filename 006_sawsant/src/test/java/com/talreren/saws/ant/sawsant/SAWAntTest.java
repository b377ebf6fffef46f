package com.talreren.saws.ant.sawsant;

import static org.junit.jupiter.api.Assertions.*;

import com.talreren.sourcehero.SDiffMergeParameters;
import com.talreren.sourcehero.ShSDK;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.ItemOperateResultArray;
import com.talreren.stubs.StandInServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.apache.tools.ant.BuildEvent;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Ant tasks, loaded from their antlib by Ant itself: each test runs one target of
 * 006_sawsant/example/build.xml against the stand-in server, in the example's order (each target
 * works on what the ones before it left). What a task leaves on the server is read back through
 * ShSDK, the library the tasks run on.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SAWAntTest {
	StandInServer server;
	Path work;
	List<String> log = new ArrayList<>();
	ShSDK sdk = new ShSDK();
	BaseDataObject canceled = new BaseDataObject();
	BaseDataObject error = new BaseDataObject();

	@BeforeAll
	void start(@TempDir Path tmp) throws Exception {
		server = StandInServer.start("127.0.0.1", 0, Files.createDirectories(tmp.resolve("server")));
		work = tmp.resolve("work");
		run("setup");
		assertEquals(0, sdk.connectToServer("127.0.0.1", server.getPort(), new BaseDataObject(), new BaseDataObject(),
				new BaseDataObject(), new BaseDataObject(), new BaseDataObject(), new BaseDataObject(), canceled, error,
				false, "", 0, "", 0, false, "", ""), error.getStringValue());
		assertEquals(0, sdk.login("admin", "admin", "Default", "", new BaseDataObject(), new BaseDataObject(), canceled,
				error), error.getStringValue());
		sdk.setTempDir(work.resolve("temp").toString());
	}

	@AfterAll
	void stop() {
		server.close();
	}

	static Path buildFile() {
		Path dir = Path.of("").toAbsolutePath();
		while (!Files.exists(dir.resolve("006_sawsant")))
			dir = dir.getParent();
		return dir.resolve("006_sawsant/example/build.xml");
	}

	/** Runs a target of the example and returns what its tasks printed. */
	String run(String target, String... properties) {
		return run(buildFile(), target, properties);
	}

	String run(Path buildFile, String target, String... properties) {
		Project project = new Project();
		project.setUserProperty("port", String.valueOf(server.getPort()));
		project.setUserProperty("work", work.toString());
		for (int i = 0; i < properties.length; i += 2)
			project.setUserProperty(properties[i], properties[i + 1]);
		project.addBuildListener(new DefaultLogger() {
			public void messageLogged(BuildEvent event) {
				log.add(event.getMessage());
			}
		});
		project.init();
		ProjectHelper.configureProject(project, buildFile.toFile());
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			project.executeTarget(target);
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}

	String read(String path) throws Exception {
		return Files.readString(work.resolve(path)).trim();
	}

	/** Whether the server holds the file as the local one under work is. */
	boolean sameOnServer(String local, String file) {
		BaseDataObject same = new BaseDataObject();
		assertEquals(0, sdk.isFileSameAsOnServer(work.resolve(local).toString(), file, same, 0, 1, 1, canceled, error),
				error.getStringValue());
		return same.getBooleanValue();
	}

	@Test
	@Order(1)
	void newFolder() {
		assertTrue(run("NewFolder").contains("Newing folder \"antdemo\""));
		BaseDataObject exists = new BaseDataObject();
		assertEquals(0, sdk.isProjectExistsOnServer("$/antdemo", exists, canceled, error), error.getStringValue());
		assertTrue(exists.getBooleanValue());
	}

	@Test
	@Order(2)
	void addFile() {
		run("AddFile");
		assertTrue(sameOnServer("src/readme.txt", "$/antdemo/readme.txt"));
	}

	@Test
	@Order(3)
	void addFolder() {
		run("AddFolder");
		assertTrue(sameOnServer("src/docs/guide.txt", "$/antdemo/docs/guide.txt"));
	}

	@Test
	@Order(4)
	void getLatestFile() throws Exception {
		run("GetLatestFile");
		assertEquals("first version", read("latest/readme.txt"));
	}

	@Test
	@Order(5)
	void getLatestFolder() throws Exception {
		run("GetLatestFolder");
		assertEquals("first version", read("latest-all/readme.txt"));
		assertEquals("guide, first version", read("latest-all/docs/guide.txt"));
	}

	@Test
	@Order(6)
	void labelFile() throws Exception {
		run("LabelFile");
		assertEquals(0, sdk.getOldVersionFileByLabel("$/antdemo/readme.txt", "readme-1",
				work.resolve("labelled/readme.txt").toString(), true, 2, 0, 1, 1, new SDiffMergeParameters(), canceled,
				error), error.getStringValue());
		assertEquals("first version", read("labelled/readme.txt"));
	}

	@Test
	@Order(7)
	void labelFolder() throws Exception {
		run("LabelFolder");
		ItemOperateResultArray results = new ItemOperateResultArray();
		assertEquals(0, sdk.getOldVersionProjectByLabel("$/antdemo", work.resolve("labelled-all").toString(),
				"release-1", true, true, 1, 0, 2, 1, new SDiffMergeParameters(), canceled, error, results),
				error.getStringValue());
		assertEquals("first version", read("labelled-all/readme.txt"));
		assertEquals("guide, first version", read("labelled-all/docs/guide.txt"));
	}

	@Test
	@Order(8)
	void checkOutFile() throws Exception {
		run("CheckOutFile");
		assertTrue(Files.isWritable(work.resolve("src/readme.txt")));
	}

	@Test
	@Order(9)
	void checkInFile() throws Exception {
		run("CheckInFile");
		run("GetLatestFile");
		assertEquals("second version", read("latest/readme.txt"));
	}

	@Test
	@Order(10)
	void checkOutFolder() {
		run("CheckOutFolder");
	}

	@Test
	@Order(11)
	void checkInFolder() throws Exception {
		run("CheckInFolder");
		run("GetLatestFolder");
		assertEquals("guide, second version", read("latest-all/docs/guide.txt"));
	}

	@Test
	@Order(12)
	void getOldVersionFile() throws Exception {
		run("GetOldVersionFile");
		assertEquals("first version", read("version-1/readme.txt"));
		assertEquals("first version", read("readme-1/readme.txt"));
	}

	@Test
	@Order(13)
	void getOldVersionFolder() throws Exception {
		run("GetOldVersionFolder");
		assertTrue(Files.exists(work.resolve("version-2/readme.txt")));
		assertEquals("first version", read("release-1/readme.txt"));
		assertEquals("guide, first version", read("release-1/docs/guide.txt"));
	}

	@Test
	@Order(14)
	void getFileHistory() {
		String printed = run("GetFileHistory");
		assertTrue(printed.matches("(?s).*\\n2 +admin +[-0-9]+ [:0-9]+ +Checked in.*"), printed);
		assertTrue(printed.matches("(?s).*\\n1 +admin +[-0-9]+ [:0-9]+ +Labeled readme-1.*"), printed);
		assertTrue(printed.matches("(?s).*\\n1 +admin +[-0-9]+ [:0-9]+ +Added.*"), printed);
	}

	@Test
	@Order(15)
	void getFolderHistory() {
		String printed = run("GetFolderHistory");
		assertTrue(printed.matches("(?s).*\\$/antdemo/docs/guide.txt +admin .* Checked in.*"), printed);
		assertTrue(printed.matches("(?s).*\\$/antdemo +admin .* Labeled release-1.*"), printed);
		// by version: the project's version with each change, and its comment
		assertTrue(printed.matches("(?s).*\\n4 +admin .* second version.*"), printed);
	}

	@Test
	@Order(16)
	void failures() throws Exception {
		// a failed operation fails the build, its message logged
		log.clear();
		BuildException e = assertThrows(BuildException.class, () -> run("AddFile", "pwd", "wrong"));
		assertTrue(e.getMessage().startsWith("Failed executing AddFile with a return code of "), e.getMessage());
		assertTrue(log.stream().anyMatch(m -> m.startsWith("Error: ") && m.length() > 7), log.toString());
		// a missing required attribute
		log.clear();
		Path noWorkdir = work.resolve("no-workdir.xml");
		Files.writeString(noWorkdir, "<project xmlns:saw='antlib:com.talreren.saws.ant.sawsant'><target name='get'>"
				+ "<saw:GetLatestFile server='127.0.0.1' port='${port}' username='admin' pwd='admin' repository='Default'"
				+ " project='$/antdemo' file='readme.txt' tempdir='${work}'/></target></project>");
		e = assertThrows(BuildException.class, () -> run(noWorkdir, "get"));
		assertTrue(e.getMessage().endsWith("return code of 31301"), e.getMessage());
		assertTrue(log.contains("Error: The parameter \"workdir\" value is required"), log.toString());
	}

	@Test
	@Order(17)
	void folderHistoryByMonthNames() throws Exception {
		// a range whose months are written out in full
		Path byMonths = work.resolve("by-months.xml");
		Files.writeString(byMonths, "<project xmlns:saw='antlib:com.talreren.saws.ant.sawsant'><target name='history'>"
				+ "<saw:GetFolderHistory server='127.0.0.1' port='${port}' username='admin' pwd='admin' repository='Default'"
				+ " project='$/antdemo' v='true' datetime='February/1/2000|April/30/2999'/></target></project>");
		String printed = run(byMonths, "history");
		assertTrue(printed.matches("(?s).*\\n4 +admin .* second version.*"), printed);
	}
}
