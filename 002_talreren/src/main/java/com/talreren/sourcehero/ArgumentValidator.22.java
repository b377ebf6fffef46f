package com.talreren.sourcehero;

import com.talreren.sourcehero.common.PrimitiveHolder;

/**
 * Holds parsed command-line state. The remove* methods strip standalone switches from args and
 * record each one in a boolean field.
 */
public class ArgumentValidator
{
	/**
	 * Working argument list. Every remove* and accept* method replaces it, so each call starts
	 * from the array passed in, not from the result of an earlier call.
	 */
	String[] args = null;
	boolean hasError = false;
	String proxyType = "";
	String server = "";
	String port = "";
	String pServer = "";
	String pPort = "";
	String pUser = "";
	String pPwd = "";
	String projectName = "";
	String password = "";
	String mode = "";
	String userName = "";
	String file = "";
	String comment = "";
	String comment2 = "";
	String revision = "";
	String checkinMessage = "";
	String author = "";
	String askTarget = "";
	String cancelTarget = "";
	String deleteTarget = "";
	String keepTarget = "";
	String helpText = "";
	String extraOption = "";
	String filePath = "";
	String ignoredValue = "";
	String outputPath = "";
	String directory = "";
	static boolean strictMode = false;
	int errorCount = 0;
	boolean hasProxy = false;
	boolean hasProxyPort = false;
	boolean hasPort = false;
	boolean hasProxyUser = false;
	boolean hasProxyPassword = false;
	boolean hasRepository = false;
	boolean hasUsername = false;
	boolean hasPassword = false;
	boolean hasProject = false;
	boolean flagR = false;
	boolean hasFile = false;
	boolean hasComment = false;
	boolean hasWorkdir = false;
	boolean ask = false;
	boolean checkIn = false;
	boolean auto = false;
	boolean extraFlag = false;
	boolean hasTime = false;
	boolean hasTempdir = false;
	boolean datetimeFlag = false;
	boolean autoAdd = false;
	boolean noZipFlag = false;
	boolean hasCancel = false;
	boolean hasVerb = false;
	private String[] extraArgs;

	/**
	 * Removes every case-insensitive "-Mergeable" from params, leaving a shorter copy in args, and
	 * returns how many were removed. params itself is never written. A null element throws
	 * NullPointerException.
	 */
	int removeMergeableFlag(String[] params) {
		int count = 0;
		this.args = params;

		for (int i = 0; i < params.length; i++) {
			try {
				// These options take a value, so the next token is skipped. A value spelled like
				// the switch, as in "-comment -Mergeable", is therefore kept. An option in the
				// last position simply ends the loop.
				if (params[i].compareToIgnoreCase("-port") == 0 || params[i].compareToIgnoreCase("-server") == 0 || params[i].compareToIgnoreCase("-pserver") == 0
						|| params[i].compareToIgnoreCase("-pport") == 0 || params[i].compareToIgnoreCase("-puser") == 0 || params[i].compareToIgnoreCase("-ppwd") == 0
						|| params[i].compareToIgnoreCase("-repository") == 0 || params[i].compareToIgnoreCase("-username") == 0
						|| params[i].compareToIgnoreCase("-pwd") == 0 || params[i].compareToIgnoreCase("-prj") == 0 || params[i].compareToIgnoreCase("-file") == 0
						|| params[i].compareToIgnoreCase("-rev") == 0 || params[i].compareToIgnoreCase("-comment") == 0 || params[i].compareToIgnoreCase("-workdir") == 0
						|| params[i].compareToIgnoreCase("-label") == 0 || params[i].compareToIgnoreCase("-newname") == 0
						|| params[i].compareToIgnoreCase("-shareto") == 0 || params[i].compareToIgnoreCase("-time") == 0
						|| params[i].compareToIgnoreCase("-datetime") == 0 || params[i].compareToIgnoreCase("-tempdir") == 0
						|| params[i].compareToIgnoreCase("-user") == 0 || params[i].compareToIgnoreCase("-ptype") == 0) {
					// option with a value: skip the value too
					i++;
					continue;
				}
				if (params[i].compareToIgnoreCase("-Mergeable") != 0)
					continue;
				count++;
				// This is the only record of -Mergeable. It is never cleared here, so it stays
				// true after a later call that finds no match.
				this.hasTime = true;
				// i indexes the unchanged params, while this.args has already lost count - 1
				// entries before position i, so the switch now sits at i - count + 1.
				String[] args_new = new String[this.args.length - 1];
				for (int k = 0; k < args_new.length; k++) {
					// Example with params {"a","-Mergeable","b","-Mergeable"}. The first hit (i=1,
					// count=1) drops index 1, giving {"a","b","-Mergeable"}. The second hit (i=3,
					// count=2) drops index 2, giving {"a","b"}.
					if (k < i - count + 1)
						args_new[k] = this.args[k];
					else {
						args_new[k] = this.args[(k + 1)];
					}
				}
				this.args = args_new;
			} finally {
			}
		}
		return count;
	}

	/**
	 * Same scan and index arithmetic as removeMergeableFlag, for "-Bin"; a match sets hasTempdir.
	 */
	int removeBinaryFlag(String[] params) {
		int count = 0;
		this.args = params;

		for (int i = 0; i < params.length; i++) {
			try {
				if (params[i].compareToIgnoreCase("-port") == 0 || params[i].compareToIgnoreCase("-server") == 0 || params[i].compareToIgnoreCase("-pserver") == 0
						|| params[i].compareToIgnoreCase("-pport") == 0 || params[i].compareToIgnoreCase("-puser") == 0 || params[i].compareToIgnoreCase("-ppwd") == 0
						|| params[i].compareToIgnoreCase("-repository") == 0 || params[i].compareToIgnoreCase("-username") == 0
						|| params[i].compareToIgnoreCase("-pwd") == 0 || params[i].compareToIgnoreCase("-prj") == 0 || params[i].compareToIgnoreCase("-file") == 0
						|| params[i].compareToIgnoreCase("-rev") == 0 || params[i].compareToIgnoreCase("-comment") == 0 || params[i].compareToIgnoreCase("-workdir") == 0
						|| params[i].compareToIgnoreCase("-label") == 0 || params[i].compareToIgnoreCase("-newname") == 0
						|| params[i].compareToIgnoreCase("-shareto") == 0 || params[i].compareToIgnoreCase("-time") == 0
						|| params[i].compareToIgnoreCase("-datetime") == 0 || params[i].compareToIgnoreCase("-tempdir") == 0
						|| params[i].compareToIgnoreCase("-user") == 0 || params[i].compareToIgnoreCase("-ptype") == 0) {
					// option with a value: skip the value too
					i++;
					continue;
				}
				if (params[i].compareToIgnoreCase("-Bin") != 0)
					continue;
				count++;
				this.hasTempdir = true;
				String[] args_new = new String[this.args.length - 1];
				for (int k = 0; k < args_new.length; k++) {
					if (k < i - count + 1)
						args_new[k] = this.args[k];
					else {
						args_new[k] = this.args[(k + 1)];
					}
				}
				this.args = args_new;
			} finally {
			}
		}

		return count;
	}

	/**
	 * Same scan and index arithmetic as removeMergeableFlag, for "-Keep"; a match sets hasVerb.
	 */
	int removeKeepFlag(String[] params) {
		int count = 0;
		this.args = params;

		for (int i = 0; i < params.length; i++) {
			try {
				if (params[i].compareToIgnoreCase("-port") == 0 || params[i].compareToIgnoreCase("-server") == 0 || params[i].compareToIgnoreCase("-pserver") == 0
						|| params[i].compareToIgnoreCase("-pport") == 0 || params[i].compareToIgnoreCase("-puser") == 0 || params[i].compareToIgnoreCase("-ppwd") == 0
						|| params[i].compareToIgnoreCase("-repository") == 0 || params[i].compareToIgnoreCase("-username") == 0
						|| params[i].compareToIgnoreCase("-pwd") == 0 || params[i].compareToIgnoreCase("-prj") == 0 || params[i].compareToIgnoreCase("-file") == 0
						|| params[i].compareToIgnoreCase("-rev") == 0 || params[i].compareToIgnoreCase("-comment") == 0 || params[i].compareToIgnoreCase("-workdir") == 0
						|| params[i].compareToIgnoreCase("-label") == 0 || params[i].compareToIgnoreCase("-newname") == 0
						|| params[i].compareToIgnoreCase("-shareto") == 0 || params[i].compareToIgnoreCase("-time") == 0
						|| params[i].compareToIgnoreCase("-datetime") == 0 || params[i].compareToIgnoreCase("-tempdir") == 0
						|| params[i].compareToIgnoreCase("-user") == 0 || params[i].compareToIgnoreCase("-ptype") == 0) {
					// option with a value: skip the value too
					i++;
					continue;
				}
				if (params[i].compareToIgnoreCase("-Keep") != 0)
					continue;
				count++;
				this.hasVerb = true;
				String[] args_new = new String[this.args.length - 1];
				for (int k = 0; k < args_new.length; k++) {
					if (k < i - count + 1)
						args_new[k] = this.args[k];
					else {
						args_new[k] = this.args[(k + 1)];
					}
				}
				this.args = args_new;
			} finally {
			}
		}

		return count;
	}

	/**
	 * Same scan and index arithmetic as removeMergeableFlag, for "-Del"; a match sets
	 * datetimeFlag.
	 */
	int removeDeleteFlag(String[] params) {
		int count = 0;
		this.args = params;

		for (int i = 0; i < params.length; i++) {
			try {
				if (params[i].compareToIgnoreCase("-port") == 0 || params[i].compareToIgnoreCase("-server") == 0 || params[i].compareToIgnoreCase("-pserver") == 0
						|| params[i].compareToIgnoreCase("-pport") == 0 || params[i].compareToIgnoreCase("-puser") == 0 || params[i].compareToIgnoreCase("-ppwd") == 0
						|| params[i].compareToIgnoreCase("-repository") == 0 || params[i].compareToIgnoreCase("-username") == 0
						|| params[i].compareToIgnoreCase("-pwd") == 0 || params[i].compareToIgnoreCase("-prj") == 0 || params[i].compareToIgnoreCase("-file") == 0
						|| params[i].compareToIgnoreCase("-rev") == 0 || params[i].compareToIgnoreCase("-comment") == 0 || params[i].compareToIgnoreCase("-workdir") == 0
						|| params[i].compareToIgnoreCase("-label") == 0 || params[i].compareToIgnoreCase("-newname") == 0
						|| params[i].compareToIgnoreCase("-shareto") == 0 || params[i].compareToIgnoreCase("-time") == 0
						|| params[i].compareToIgnoreCase("-datetime") == 0 || params[i].compareToIgnoreCase("-tempdir") == 0
						|| params[i].compareToIgnoreCase("-user") == 0 || params[i].compareToIgnoreCase("-ptype") == 0) {
					// option with a value: skip the value too
					i++;
					continue;
				}
				if (params[i].compareToIgnoreCase("-Del") != 0)
					continue;
				count++;
				this.datetimeFlag = true;
				String[] args_new = new String[this.args.length - 1];
				for (int k = 0; k < args_new.length; k++) {
					if (k < i - count + 1)
						args_new[k] = this.args[k];
					else {
						args_new[k] = this.args[(k + 1)];
					}
				}
				this.args = args_new;
			} finally {
			}
		}
		return count;
	}

	/**
	 * Same scan and index arithmetic as removeMergeableFlag, for "-Notreadonly"; a match sets
	 * hasCancel.
	 */
	int removeNotReadOnlyFlag(String[] params) {
		int count = 0;
		this.args = params;

		for (int i = 0; i < params.length; i++) {
			try {
				if (params[i].compareToIgnoreCase("-port") == 0 || params[i].compareToIgnoreCase("-server") == 0 || params[i].compareToIgnoreCase("-pserver") == 0
						|| params[i].compareToIgnoreCase("-pport") == 0 || params[i].compareToIgnoreCase("-puser") == 0 || params[i].compareToIgnoreCase("-ppwd") == 0
						|| params[i].compareToIgnoreCase("-repository") == 0 || params[i].compareToIgnoreCase("-username") == 0
						|| params[i].compareToIgnoreCase("-pwd") == 0 || params[i].compareToIgnoreCase("-prj") == 0 || params[i].compareToIgnoreCase("-file") == 0
						|| params[i].compareToIgnoreCase("-rev") == 0 || params[i].compareToIgnoreCase("-comment") == 0 || params[i].compareToIgnoreCase("-workdir") == 0
						|| params[i].compareToIgnoreCase("-label") == 0 || params[i].compareToIgnoreCase("-newname") == 0
						|| params[i].compareToIgnoreCase("-shareto") == 0 || params[i].compareToIgnoreCase("-time") == 0
						|| params[i].compareToIgnoreCase("-datetime") == 0 || params[i].compareToIgnoreCase("-tempdir") == 0
						|| params[i].compareToIgnoreCase("-user") == 0 || params[i].compareToIgnoreCase("-ptype") == 0) {
					// option with a value: skip the value too
					i++;
					continue;
				}
				if (params[i].compareToIgnoreCase("-Notreadonly") != 0)
					continue;
				count++;
				this.hasCancel = true;
				String[] args_new = new String[this.args.length - 1];
				for (int k = 0; k < args_new.length; k++) {
					if (k < i - count + 1)
						args_new[k] = this.args[k];
					else {
						args_new[k] = this.args[(k + 1)];
					}
				}
				this.args = args_new;
			} finally {
			}
		}
		return count;
	}

	/**
	 * Returns true only when the two counts sum to exactly params.length and to less than 2, so
	 * params must hold zero or one element. countHelp reads this.args, which can differ from
	 * params if args was replaced earlier.
	 */
	boolean about(String[] params, PrimitiveHolder holder) {
		try {
			int count1 = countHelpQuestion(params);
			int count2 = countHelp(this.args);
			if ((count1 + count2 >= 2) || (count1 + count2 != params.length)) {
				return false;
			}
			return true;
		} finally {
		}
	}

	public ArgumentValidator() {
		// the static flag is reset by every new instance
		strictMode = false;
	}

	/**
	 * Stores params as the working list and always returns 0.
	 */
	int acceptArgs(String[] params) {
		int count = 0;
		this.args = params;
		return 0;
	}

	/**
	 * Stores originalArgs as the working list and always returns 0.
	 */
	int acceptOtherArgs(String[] originalArgs) {
		String[] failed = (String[]) null;
		int replaceCount = 0;
		this.args = originalArgs;
		return 0;
	}

}
