package com.talreren.sourcehero.lowlevel;

import java.util.ArrayList;

/**
 * The files of one upload, each with its transfer result.
 */
public class NotificationPacketList extends ArrayList<CacheEntryHeader> {
}
