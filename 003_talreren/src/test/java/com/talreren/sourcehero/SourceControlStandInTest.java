package com.talreren.sourcehero;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talreren.sourcehero.common.ConfigItemList;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.stubs.StandInServer;

import java.nio.file.Path;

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
	void connectsLogsInAndReadsTheProjectTree() throws Exception {
		try (StandInServer server = StandInServer.start("127.0.0.1", 0, data)) {
			Session session = new Session();
			ValueHolder message = new ValueHolder();
			int code = session.invokeGuarded("127.0.0.1", server.getPort(), new ValueHolder(), new ValueHolder(),
					new ValueHolder(), new ValueHolder(), new ValueHolder(), new ValueHolder(), new ValueHolder(), message,
					false, "", 0, "", 0, false, "", "");
			assertEquals(0, code, message.getStringValue());

			ConfigItemList repositories = new ConfigItemList();
			code = session.invokeGuarded("admin", "admin", new byte[16], new ValueHolder(), new ValueHolder(),
					repositories, new ValueHolder(), message);
			assertEquals(0, code, message.getStringValue());
			assertEquals(0, session.runGuarded("Default", new ValueHolder(), message), message.getStringValue());

			code = session.invokeGuarded("$/", 0L, false, new ValueHolder(), message);
			assertEquals(0, code, message.getStringValue());
			assertTrue(session.getDirectoryCache().isProjectExist("$/"));
		}
	}
}
