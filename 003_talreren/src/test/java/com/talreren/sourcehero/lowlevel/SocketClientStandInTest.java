package com.talreren.sourcehero.lowlevel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.talreren.sourcehero.common.ConfigItemList;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.stubs.StandInServer;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SocketClientStandInTest {

	@TempDir
	Path data;

	private static int connect(SocketClient client, int port, ValueHolder message) {
		ValueHolder mode = new ValueHolder(), flag = new ValueHolder(), session = new ValueHolder(),
				encryption = new ValueHolder(), serverName = new ValueHolder(), serverMessage = new ValueHolder(),
				canceled = new ValueHolder();
		return client.connect("127.0.0.1", port, mode, flag, session, encryption, serverName, serverMessage, canceled,
				message, false, "test", 0, "", 0, false, "", "", false);
	}

	@Test
	void wrongPasswordIsRefused() throws Exception {
		try (StandInServer server = StandInServer.start("127.0.0.1", 0, data)) {
			SocketClient client = new SocketClient() { };
			ValueHolder message = new ValueHolder();
			assertEquals(0, connect(client, server.getPort(), message), message.getStringValue());
			assertNotEquals(0, client.login("admin", "wrong", new byte[16], new ValueHolder(), new ValueHolder(),
					new ConfigItemList(), new ValueHolder(), message));
		}
	}
}
