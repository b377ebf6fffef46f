/*
 * Package-private fields for one file entry: flags, type, status, level, sizes, names, path and
 * timestamps.
 */
package com.talreren.sourcehero.lowlevel;

import java.util.Calendar;

public class FileEntry {
   boolean valid;
   boolean hidden;

   int type;
   int status;
   int level;

   long size;
   long offset;
   long length;

   String name;
   String extension;
   String address;
   String filePath;

   Calendar created;
   Calendar modified;
}
