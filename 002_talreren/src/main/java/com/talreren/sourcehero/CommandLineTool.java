package com.talreren.sourcehero;

/**
 * Each count or parse method below scans for one switch that takes no value. It removes every
 * occurrence from the stored argument array and sets one boolean field. All of them share the same
 * skip list and the same removal step.
 */
public class CommandLineTool {
	boolean hasComment;

	boolean hasFile;

	boolean hasWorkdir;

	int errorCount;

	/**
	 * Holds the result of the most recent count or parse call.
	 */
	String[] args = null;

	String proxyType;

	boolean checkIn;

	boolean auto;

	boolean autoAdd;

	boolean noZipFlag;

	boolean ask;

	/**
	 * Checks for -Mac option and removes it from the stored arguments
	 * 
	 * @param args
	 *            the command line arguments
	 * @return the number of -Mac options found
	 */
	int countMacOption(String[] args) {
		// Counts the entries removed so far. This local shadows the field of the same name, which
		// this method leaves untouched.
		int errorCount = 0;
		String[] tmpArray = null;
		// If nothing matches, this.args stays the very array the caller passed in. Each match
		// replaces it with a new array one entry shorter, so the caller's array is never altered.
		// Removals from an earlier call survive only if the caller passes the previous this.args
		// back in.
		this.args = args;
		// The loop walks the caller's unchanged array, not this.args, so i keeps its original
		// meaning while this.args shrinks. The offset computed below depends on this.
		for (int i = 0; i < args.length; i++) {
			try {
				// A token right after one of these value-taking options is its value, so it is
				// stepped over and never matched. For example, "-comment -Mac" keeps "-Mac" as the
				// comment text. Matching is case-insensitive, here and for "-Mac" itself. A null
				// element throws NullPointerException.
				if (args[i].compareToIgnoreCase("-port") == 0
						|| args[i].compareToIgnoreCase("-server") == 0
						|| args[i].compareToIgnoreCase("-pserver") == 0
						|| args[i].compareToIgnoreCase("-pport") == 0
						|| args[i].compareToIgnoreCase("-puser") == 0
						|| args[i].compareToIgnoreCase("-ppwd") == 0
						|| args[i].compareToIgnoreCase("-repository") == 0
						|| args[i].compareToIgnoreCase("-username") == 0
						|| args[i].compareToIgnoreCase("-pwd") == 0
						|| args[i].compareToIgnoreCase("-prj") == 0
						|| args[i].compareToIgnoreCase("-file") == 0
						|| args[i].compareToIgnoreCase("-rev") == 0
						|| args[i].compareToIgnoreCase("-comment") == 0
						|| args[i].compareToIgnoreCase("-workdir") == 0
						|| args[i].compareToIgnoreCase("-label") == 0
						|| args[i].compareToIgnoreCase("-newname") == 0
						|| args[i].compareToIgnoreCase("-shareto") == 0
						|| args[i].compareToIgnoreCase("-time") == 0
						|| args[i].compareToIgnoreCase("-datetime") == 0
						|| args[i].compareToIgnoreCase("-tempdir") == 0
						|| args[i].compareToIgnoreCase("-user") == 0
						|| args[i].compareToIgnoreCase("-ptype") == 0) {
					// Together with the loop's own increment this skips the value. When the option
					// is the last token, i passes the end and the loop simply stops.
					i++;
					continue;
				}

				if (args[i].compareToIgnoreCase("-Mac") == 0) {
					errorCount++;
					// Only ever set to true, so a value left by an earlier call persists even when
					// no -Mac is found now.
					hasFile = true;

					tmpArray = new String[this.args.length - 1];
					for (int j = 0; j < tmpArray.length; j++) {
						// this.args has already lost errorCount - 1 earlier matches, all of them
						// before i, so args[i] sits at index i - errorCount + 1 in it. For {"-a",
						// "-Mac", "-b", "-Mac"}, the first match (i = 1, count 1) drops index 1,
						// giving {"-a", "-b", "-Mac"}. The second match (i = 3, count 2) drops
						// index 2, leaving {"-a", "-b"}.
						if (j < i - errorCount + 1) {
							tmpArray[j] = this.args[j];
						} else {
							tmpArray[j] = this.args[j + 1];
						}
					}

					this.args = tmpArray;
				}
			} catch (Exception e) {
				throw e;
			}
		}
		// The result equals how much shorter this.args is than args. It is zero for an empty
		// array.
		return errorCount;
	}

	/**
	 * Checks for -Ask option and removes it from the stored arguments
	 * 
	 * @param args
	 *            the command line arguments
	 * @return the number of -Ask options found
	 */
	int countAskOption(String[] args) {
		// Same scan and removal as countMacOption; only the switch matched and the field set
		// differ.
		int errorCount = 0;
		String[] tmpArray = null;
		this.args = args;
		for (int i = 0; i < args.length; i++) {
			try {
				if (args[i].compareToIgnoreCase("-port") == 0
						|| args[i].compareToIgnoreCase("-server") == 0
						|| args[i].compareToIgnoreCase("-pserver") == 0
						|| args[i].compareToIgnoreCase("-pport") == 0
						|| args[i].compareToIgnoreCase("-puser") == 0
						|| args[i].compareToIgnoreCase("-ppwd") == 0
						|| args[i].compareToIgnoreCase("-repository") == 0
						|| args[i].compareToIgnoreCase("-username") == 0
						|| args[i].compareToIgnoreCase("-pwd") == 0
						|| args[i].compareToIgnoreCase("-prj") == 0
						|| args[i].compareToIgnoreCase("-file") == 0
						|| args[i].compareToIgnoreCase("-rev") == 0
						|| args[i].compareToIgnoreCase("-comment") == 0
						|| args[i].compareToIgnoreCase("-workdir") == 0
						|| args[i].compareToIgnoreCase("-label") == 0
						|| args[i].compareToIgnoreCase("-newname") == 0
						|| args[i].compareToIgnoreCase("-shareto") == 0
						|| args[i].compareToIgnoreCase("-time") == 0
						|| args[i].compareToIgnoreCase("-datetime") == 0
						|| args[i].compareToIgnoreCase("-tempdir") == 0
						|| args[i].compareToIgnoreCase("-user") == 0
						|| args[i].compareToIgnoreCase("-ptype") == 0) {
					i++;
					continue;
				}

				if (args[i].compareToIgnoreCase("-Ask") == 0) {
					errorCount++;
					ask = true;

					tmpArray = new String[this.args.length - 1];
					for (int j = 0; j < tmpArray.length; j++) {
						// Index of args[i] in this.args after errorCount - 1 earlier removals, as
						// in countMacOption.
						if (j < i - errorCount + 1) {
							tmpArray[j] = this.args[j];
						} else {
							tmpArray[j] = this.args[j + 1];
						}
					}

					this.args = tmpArray;
				}
			} catch (Exception e) {
				throw e;
			}
		}
		return errorCount;
	}

	/**
	 * Checks for -Skip option and removes it from the stored arguments
	 * 
	 * @param args
	 *            the command line arguments
	 * @return the number of -Skip options found
	 */
	int countSkipOption(String[] args) {
		// Same scan and removal as countMacOption, matching -Skip and setting hasWorkdir.
		int errorCount = 0;
		String[] tmpArray = null;
		this.args = args;
		for (int i = 0; i < args.length; i++) {
			try {
				if (args[i].compareToIgnoreCase("-port") == 0
						|| args[i].compareToIgnoreCase("-server") == 0
						|| args[i].compareToIgnoreCase("-pserver") == 0
						|| args[i].compareToIgnoreCase("-pport") == 0
						|| args[i].compareToIgnoreCase("-puser") == 0
						|| args[i].compareToIgnoreCase("-ppwd") == 0
						|| args[i].compareToIgnoreCase("-repository") == 0
						|| args[i].compareToIgnoreCase("-username") == 0
						|| args[i].compareToIgnoreCase("-pwd") == 0
						|| args[i].compareToIgnoreCase("-prj") == 0
						|| args[i].compareToIgnoreCase("-file") == 0
						|| args[i].compareToIgnoreCase("-rev") == 0
						|| args[i].compareToIgnoreCase("-comment") == 0
						|| args[i].compareToIgnoreCase("-workdir") == 0
						|| args[i].compareToIgnoreCase("-label") == 0
						|| args[i].compareToIgnoreCase("-newname") == 0
						|| args[i].compareToIgnoreCase("-shareto") == 0
						|| args[i].compareToIgnoreCase("-time") == 0
						|| args[i].compareToIgnoreCase("-datetime") == 0
						|| args[i].compareToIgnoreCase("-tempdir") == 0
						|| args[i].compareToIgnoreCase("-user") == 0
						|| args[i].compareToIgnoreCase("-ptype") == 0) {
					i++;
					continue;
				}

				if (args[i].compareToIgnoreCase("-Skip") == 0) {
					errorCount++;
					hasWorkdir = true;

					tmpArray = new String[this.args.length - 1];
					for (int j = 0; j < tmpArray.length; j++) {
						// Index of args[i] in this.args after errorCount - 1 earlier removals.
						if (j < i - errorCount + 1) {
							tmpArray[j] = this.args[j];
						} else {
							tmpArray[j] = this.args[j + 1];
						}
					}

					this.args = tmpArray;
				}
			} catch (Exception e) {
				throw e;
			}
		}
		return errorCount;
	}

	/**
	 * Checks for -Replace option and removes it from the stored arguments
	 * 
	 * @param args
	 *            the command line arguments
	 * @return the number of -Replace options found
	 */
	int countReplaceOption(String[] args) {
		// Same scan and removal as countMacOption, matching -Replace and setting hasComment.
		int errorCount = 0;
		String[] tmpArray = null;
		this.args = args;
		for (int i = 0; i < args.length; i++) {
			try {
				if (args[i].compareToIgnoreCase("-port") == 0
						|| args[i].compareToIgnoreCase("-server") == 0
						|| args[i].compareToIgnoreCase("-pserver") == 0
						|| args[i].compareToIgnoreCase("-pport") == 0
						|| args[i].compareToIgnoreCase("-puser") == 0
						|| args[i].compareToIgnoreCase("-ppwd") == 0
						|| args[i].compareToIgnoreCase("-repository") == 0
						|| args[i].compareToIgnoreCase("-username") == 0
						|| args[i].compareToIgnoreCase("-pwd") == 0
						|| args[i].compareToIgnoreCase("-prj") == 0
						|| args[i].compareToIgnoreCase("-file") == 0
						|| args[i].compareToIgnoreCase("-rev") == 0
						|| args[i].compareToIgnoreCase("-comment") == 0
						|| args[i].compareToIgnoreCase("-workdir") == 0
						|| args[i].compareToIgnoreCase("-label") == 0
						|| args[i].compareToIgnoreCase("-newname") == 0
						|| args[i].compareToIgnoreCase("-shareto") == 0
						|| args[i].compareToIgnoreCase("-time") == 0
						|| args[i].compareToIgnoreCase("-datetime") == 0
						|| args[i].compareToIgnoreCase("-tempdir") == 0
						|| args[i].compareToIgnoreCase("-user") == 0
						|| args[i].compareToIgnoreCase("-ptype") == 0) {
					i++;
					continue;
				}

				if (args[i].compareToIgnoreCase("-Replace") == 0) {
					errorCount++;
					hasComment = true;

					tmpArray = new String[this.args.length - 1];
					for (int j = 0; j < tmpArray.length; j++) {
						// Index of args[i] in this.args after errorCount - 1 earlier removals.
						if (j < i - errorCount + 1) {
							tmpArray[j] = this.args[j];
						} else {
							tmpArray[j] = this.args[j + 1];
						}
					}

					this.args = tmpArray;
				}
			} catch (Exception e) {
				throw e;
			}
		}
		return errorCount;
	}

	/**
	 * Checks for -CheckIn option
	 * 
	 * @param args
	 *            the command line arguments
	 * @return the number of -CheckIn options found
	 */
	int parseCheckIn(String[] args) {
		// Like the methods above, this also removes each -CheckIn from this.args, not only counts
		// it.
		int errorCount = 0;
		String[] tmpArray = null;

		this.args = args;
		for (int i = 0; i < args.length; i++) {
			try {
				// for all option with parameter
				if (args[i].compareToIgnoreCase("-port") == 0
						|| args[i].compareToIgnoreCase("-server") == 0
						|| args[i].compareToIgnoreCase("-pserver") == 0
						|| args[i].compareToIgnoreCase("-pport") == 0
						|| args[i].compareToIgnoreCase("-puser") == 0
						|| args[i].compareToIgnoreCase("-ppwd") == 0
						|| args[i].compareToIgnoreCase("-repository") == 0
						|| args[i].compareToIgnoreCase("-username") == 0
						|| args[i].compareToIgnoreCase("-pwd") == 0
						|| args[i].compareToIgnoreCase("-prj") == 0
						|| args[i].compareToIgnoreCase("-file") == 0
						|| args[i].compareToIgnoreCase("-rev") == 0
						|| args[i].compareToIgnoreCase("-comment") == 0
						|| args[i].compareToIgnoreCase("-workdir") == 0
						|| args[i].compareToIgnoreCase("-label") == 0
						|| args[i].compareToIgnoreCase("-newname") == 0
						|| args[i].compareToIgnoreCase("-shareto") == 0
						|| args[i].compareToIgnoreCase("-time") == 0
						|| args[i].compareToIgnoreCase("-datetime") == 0
						|| args[i].compareToIgnoreCase("-tempdir") == 0
						|| args[i].compareToIgnoreCase("-user") == 0
						|| args[i].compareToIgnoreCase("-ptype") == 0) {
					i++;
					continue;
				}

				if (args[i].compareToIgnoreCase("-CheckIn") == 0) {
					errorCount++;
					// Only ever set to true; an earlier true is not cleared when no -CheckIn is
					// present.
					checkIn = true;

					tmpArray = new String[this.args.length - 1];
					for (int j = 0; j < tmpArray.length; j++) {
						if (j < i - errorCount + 1) {
							tmpArray[j] = this.args[j];
						} else {
							tmpArray[j] = this.args[j + 1];
						}
					}

					this.args = tmpArray;
				}
			} catch (Exception e) {
				throw e;
			}

		}
		return errorCount;
	}

	/**
	 * Checks for -Undo option
	 * 
	 * @param args
	 *            the command line arguments
	 * @return the number of -Undo options found
	 */
	int parseUndo(String[] args) {
		// Same scan and removal as countMacOption, matching -Undo and setting noZipFlag.
		int errorCount = 0;
		String[] tmpArray = null;

		this.args = args;
		for (int i = 0; i < args.length; i++) {
			try {
				if (args[i].compareToIgnoreCase("-port") == 0
						|| args[i].compareToIgnoreCase("-server") == 0
						|| args[i].compareToIgnoreCase("-pserver") == 0
						|| args[i].compareToIgnoreCase("-pport") == 0
						|| args[i].compareToIgnoreCase("-puser") == 0
						|| args[i].compareToIgnoreCase("-ppwd") == 0
						|| args[i].compareToIgnoreCase("-repository") == 0
						|| args[i].compareToIgnoreCase("-username") == 0
						|| args[i].compareToIgnoreCase("-pwd") == 0
						|| args[i].compareToIgnoreCase("-prj") == 0
						|| args[i].compareToIgnoreCase("-file") == 0
						|| args[i].compareToIgnoreCase("-rev") == 0
						|| args[i].compareToIgnoreCase("-comment") == 0
						|| args[i].compareToIgnoreCase("-workdir") == 0
						|| args[i].compareToIgnoreCase("-label") == 0
						|| args[i].compareToIgnoreCase("-newname") == 0
						|| args[i].compareToIgnoreCase("-shareto") == 0
						|| args[i].compareToIgnoreCase("-time") == 0
						|| args[i].compareToIgnoreCase("-datetime") == 0
						|| args[i].compareToIgnoreCase("-tempdir") == 0
						|| args[i].compareToIgnoreCase("-user") == 0
						|| args[i].compareToIgnoreCase("-ptype") == 0) {
					i++;
					continue;
				}

				if (args[i].compareToIgnoreCase("-Undo") == 0) {
					errorCount++;
					noZipFlag = true;

					tmpArray = new String[this.args.length - 1];
					for (int j = 0; j < tmpArray.length; j++) {
						// Index of args[i] in this.args after errorCount - 1 earlier removals.
						if (j < i - errorCount + 1) {
							tmpArray[j] = this.args[j];
						} else {
							tmpArray[j] = this.args[j + 1];
						}
					}

					this.args = tmpArray;
				}
			} catch (Exception e) {
				throw e;
			}
		}
		return errorCount;
	}

	/**
	 * Check -Leave option
	 * 
	 * @param args
	 *            the command line arguments
	 * @return the number of -Leave options found
	 */
	int parseLeave(String[] args) {
		// Same scan and removal as countMacOption, matching -Leave and setting autoAdd.
		int errorCount = 0;
		String[] tmpArray = null;

		this.args = args;
		for (int i = 0; i < args.length; i++) {
			try {
				if (args[i].compareToIgnoreCase("-port") == 0
						|| args[i].compareToIgnoreCase("-server") == 0
						|| args[i].compareToIgnoreCase("-pserver") == 0
						|| args[i].compareToIgnoreCase("-pport") == 0
						|| args[i].compareToIgnoreCase("-puser") == 0
						|| args[i].compareToIgnoreCase("-ppwd") == 0
						|| args[i].compareToIgnoreCase("-repository") == 0
						|| args[i].compareToIgnoreCase("-username") == 0
						|| args[i].compareToIgnoreCase("-pwd") == 0
						|| args[i].compareToIgnoreCase("-prj") == 0
						|| args[i].compareToIgnoreCase("-file") == 0
						|| args[i].compareToIgnoreCase("-rev") == 0
						|| args[i].compareToIgnoreCase("-comment") == 0
						|| args[i].compareToIgnoreCase("-workdir") == 0
						|| args[i].compareToIgnoreCase("-label") == 0
						|| args[i].compareToIgnoreCase("-newname") == 0
						|| args[i].compareToIgnoreCase("-shareto") == 0
						|| args[i].compareToIgnoreCase("-time") == 0
						|| args[i].compareToIgnoreCase("-datetime") == 0
						|| args[i].compareToIgnoreCase("-tempdir") == 0
						|| args[i].compareToIgnoreCase("-user") == 0
						|| args[i].compareToIgnoreCase("-ptype") == 0) {
					i++;
					continue;
				}

				if (args[i].compareToIgnoreCase("-Leave") == 0) {
					errorCount++;
					autoAdd = true;

					tmpArray = new String[this.args.length - 1];
					for (int j = 0; j < tmpArray.length; j++) {
						// Index of args[i] in this.args after errorCount - 1 earlier removals.
						if (j < i - errorCount + 1) {
							tmpArray[j] = this.args[j];
						} else {
							tmpArray[j] = this.args[j + 1];
						}
					}

					this.args = tmpArray;
				}
			} catch (Exception e) {
				throw e;
			}
		}
		return errorCount;
	}

	/**
	 * Check -Auto option
	 * 
	 * @param args
	 *            the command line arguments
	 * @return the number of -Auto options found
	 */
	int parseAuto(String[] args) {
		// Same scan and removal as countMacOption, matching -Auto and setting auto.
		int errorCount = 0;
		String[] tmpArray = null;

		this.args = args;
		for (int i = 0; i < args.length; i++) {
			try {
				if (args[i].compareToIgnoreCase("-port") == 0
						|| args[i].compareToIgnoreCase("-server") == 0
						|| args[i].compareToIgnoreCase("-pserver") == 0
						|| args[i].compareToIgnoreCase("-pport") == 0
						|| args[i].compareToIgnoreCase("-puser") == 0
						|| args[i].compareToIgnoreCase("-ppwd") == 0
						|| args[i].compareToIgnoreCase("-repository") == 0
						|| args[i].compareToIgnoreCase("-username") == 0
						|| args[i].compareToIgnoreCase("-pwd") == 0
						|| args[i].compareToIgnoreCase("-prj") == 0
						|| args[i].compareToIgnoreCase("-file") == 0
						|| args[i].compareToIgnoreCase("-rev") == 0
						|| args[i].compareToIgnoreCase("-comment") == 0
						|| args[i].compareToIgnoreCase("-workdir") == 0
						|| args[i].compareToIgnoreCase("-label") == 0
						|| args[i].compareToIgnoreCase("-newname") == 0
						|| args[i].compareToIgnoreCase("-shareto") == 0
						|| args[i].compareToIgnoreCase("-time") == 0
						|| args[i].compareToIgnoreCase("-datetime") == 0
						|| args[i].compareToIgnoreCase("-tempdir") == 0
						|| args[i].compareToIgnoreCase("-user") == 0
						|| args[i].compareToIgnoreCase("-ptype") == 0) {
					i++;
					continue;
				}

				if (args[i].compareToIgnoreCase("-Auto") == 0) {
					errorCount++;
					auto = true;

					tmpArray = new String[this.args.length - 1];
					for (int j = 0; j < tmpArray.length; j++) {
						// Index of args[i] in this.args after errorCount - 1 earlier removals.
						if (j < i - errorCount + 1) {
							tmpArray[j] = this.args[j];
						} else {
							tmpArray[j] = this.args[j + 1];
						}
					}

					this.args = tmpArray;
				}
			} catch (Exception e) {
				throw e;
			}
		}
		return errorCount;
	}
}
