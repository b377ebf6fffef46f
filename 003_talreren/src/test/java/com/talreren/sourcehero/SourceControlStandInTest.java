package com.talreren.sourcehero;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talreren.sourcehero.common.ConfigItemList;
import com.talreren.sourcehero.common.Database;
import com.talreren.sourcehero.common.LongList;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.TaskInfoList;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.keyword.FileRevision;
import com.talreren.sourcehero.keyword.KeywordExpansion;
import com.talreren.stubs.StandInServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Calendar;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The SDK layer the GUI's TaskRunner calls, below the connect dialog's trial check. */
class SourceControlStandInTest {

	@TempDir
	Path data;

	/** The GUI callbacks, answered without a display. */
	static class Session extends TimedCallGuard {
		protected void onProgressChanged(int i) { }
		protected void showMessage(String msg, boolean b) { }
		protected void onMergeResult(ValueHolder a, ValueHolder b, boolean c, String s) { }
		protected void onDiffResult(ValueHolder a, ValueHolder b, String s) { }
		protected void onFileSaved(ValueHolder a, ValueHolder b, String s) { }
		protected void importRootCertificate(String s, ValueHolder a) { }
		protected void onFileUpdated(ValueHolder a, ValueHolder b, String s) { }
		protected void onIdleTimeout() { }
	}

	@Test
	void addsGetsChecksOutAndChecksInAFile() throws Exception {
		try (StandInServer server = StandInServer.start("127.0.0.1", 0, data)) {
			Session session = new Session();
			ValueHolder message = new ValueHolder();
			assertEquals(0, session.invokeGuarded("127.0.0.1", server.getPort(), new ValueHolder(), new ValueHolder(),
					new ValueHolder(), new ValueHolder(), new ValueHolder(), new ValueHolder(), new ValueHolder(), message,
					false, "", 0, "", 0, false, "", ""), message.getStringValue());
			ConfigItemList repositories = new ConfigItemList();
			assertEquals(0, session.invokeGuarded("admin", "admin", new byte[16], new ValueHolder(), new ValueHolder(),
					repositories, new ValueHolder(), message), message.getStringValue());
			assertEquals("Default", ((Database) repositories.get(0)).name);
			assertEquals(0, session.runGuarded("Default", new ValueHolder(), message), message.getStringValue());
			assertEquals(0, session.invokeGuarded("$/", 0L, false, "Lib", "", new ValueHolder(), message),
					message.getStringValue());

			Path file = Files.writeString(data.resolve("notes.txt"), "first line\n");
			StringList files = new StringList();
			files.add(file.toString());
			int code = session.invokeGuarded("$/Lib", 0L, false, files, 0, false, "first", 0, 0, false,
					new ValueHolder(), message);
			assertEquals(0, code, message.getStringValue());
			assertEquals(0, session.invokeGuarded("$/Lib", 0L, false, new ValueHolder(), message),
					message.getStringValue());
			assertTrue(session.getDirectoryCache().isFileExist("$/Lib/notes.txt"));

			Files.delete(file);
			StringList names = new StringList();
			names.add("$/Lib/notes.txt");
			LongList ids = new LongList();
			ids.add(Long.valueOf(session.getDirectoryCache().getFileInfo("$/Lib/notes.txt").m_lFileID));
			code = session.invokeGuarded(names, ids, false, files, false, 0, 0, 0, 0, new ValueHolder(), message,
					new TaskInfoList());
			assertEquals(0, code, message.getStringValue());
			assertEquals("first line\n", Files.readString(file));

			code = session.invokeGuarded(names, ids, false, files, false, "", false, 0, 0, 0, 0, new ValueHolder(),
					message, new TaskInfoList());
			assertEquals(0, code, message.getStringValue());
			Files.writeString(file, "second line\n");
			code = session.invokeGuarded(names, ids, true, files, false, false, 0, 0, false, 0, 0, "second",
					new ValueHolder(), message, new TaskInfoList());
			assertEquals(0, code, message.getStringValue());
			assertEquals(0, session.invokeGuarded("$/Lib", 0L, false, new ValueHolder(), message),
					message.getStringValue());
			assertEquals(2L, session.getDirectoryCache().getFileInfo("$/Lib/notes.txt").m_lCurrentVersion);
		}
	}

	/** The expansion the SDK runs on a file it has added or checked in with keywords. */
	@Test
	void expandsEveryKeywordOfATextFileWithAByteOrderMark() throws Exception {
		Path file = Files.writeString(data.resolve("keys.txt"), "\uFEFF$Revision: $\n$Author: $\n");
		FileRevision revision = new FileRevision();
		revision.path = "$/Lib/keys.txt";
		revision.user = "admin";
		revision.revision = 3;
		revision.modified = Calendar.getInstance();
		revision.created = Calendar.getInstance();
		new KeywordExpansion().expandKeywords(file.toString(), data.resolve("work").toString(), revision);
		assertEquals("\uFEFF$Revision: 3 $\n$Author: admin $\n", Files.readString(file));
	}
}
