package com.talreren.sourcehero;

import com.talreren.sourcehero.cachelevel.SHCacheLevel;

import java.io.IOException;

// Polls standard input and notifies the cache level when the "c" command is entered.
class ConsoleCommandReader extends Thread {

	public ConsoleCommandReader(SHCacheLevel cacheLevel) {
		level = cacheLevel;
	}

	@Override
	public void run() {
		do {
			String s = null;
			try {
				// Polls every 300 ms rather than blocking in read, so interrupting the thread ends
				// it.
				while (System.in.available() == 0)
					try {
						Thread.sleep(300L);
					} catch (InterruptedException e) {
						return;
					}
				byte buffer[] = new byte[1024];
				String lineSeparator = System.getProperty("line.separator");
				// Drop the trailing line separator from the line read
				int i = Math.max(0, System.in.read(buffer) - lineSeparator.length());
				byte bytes[] = new byte[i];
				for (int j = 0; j < i; j++)
					bytes[j] = buffer[j];

				// Decodes with the platform default charset.
				s = new String(bytes);
			} catch (IOException e) {
				return;
			}
			s = s.trim();
			if (s.compareToIgnoreCase("c") == 0) {
				level.requestCancel();
				// Stops after the first matching command; later input is ignored.
				break;
			}
			try {
				Thread.sleep(300L);
			} catch (InterruptedException e) {
				return;
			}
		} while (true);
	}

	SHCacheLevel level;
}
