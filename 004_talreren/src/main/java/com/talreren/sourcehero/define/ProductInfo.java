package com.talreren.sourcehero.define;

import java.io.File;

/**
 * The product's edition, names and data folder, shared by every part of the program.
 * This build is the standalone edition (edition 1; 0 would be the hosted one).
 */
public class ProductInfo {

	/** 0 hosted (SAWH_Option.ini), 1 standalone (SAWS_Option.ini). */
	public static int edition = 1;

	public static final String PRODUCT_NAME = "Versionary";

	public static String fullProductName = "Versionary Desktop";

	public static final String TITLE = fullProductName;

	/** Characters that no file or project name may hold. */
	public static final char[] invalidFileChars = { '%', '\\', '/', ':', ';', '*', '?', '"', '<', '>', '|' };

	/** The folder for option files, profiles and the temporary folder: ~/.versionary. */
	public static String getDataDirectory() {
		String dir = System.getProperty("user.home") + File.separator + ".versionary";
		new File(dir).mkdirs();
		return dir;
	}
}
