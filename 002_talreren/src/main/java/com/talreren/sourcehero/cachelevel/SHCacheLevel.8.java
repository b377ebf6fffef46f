/*
 * Wraps the base class's resolve, update and fetch calls with a per-instance DirectoryCache that
 * keeps sizes and file entries by path. Each method first asks resolveDownloads for a status per
 * path. A non-zero progress is taken as that item's result and the item skips the next base call;
 * the rest are forwarded with their bytesReceived values as sizes. If any item was settled that
 * way, the base call's results are merged back into the caller's list by case-insensitive path
 * match; otherwise they replace the list outright. Once fetchEntry has stored a non-zero size for
 * a directory, later calls for that path skip resolveDownloads.
 */
package com.talreren.sourcehero.cachelevel;

import com.talreren.directorycache.DirEntry;
import com.talreren.directorycache.DirectoryCache;
import com.talreren.sourcehero.SourceHeroBase;
import com.talreren.sourcehero.common.DownloadStatus;
import com.talreren.sourcehero.common.DownloadStatusList;
import com.talreren.sourcehero.common.FilteredListY;
import com.talreren.sourcehero.common.LongList;
import com.talreren.sourcehero.common.PrimitiveHolder;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.UploadStatus;
import com.talreren.sourcehero.common.operate.CacheOptions;
import com.talreren.sourcehero.common.operate.OperateList;
import com.talreren.sourcehero.common.operate.WorkspaceItem;

import java.util.Calendar;
import java.util.HashMap;

public class SHCacheLevel extends SourceHeroBase {
	/**
	 * Raw HashMap whose getValue casts the stored value to String, so a non-String value put in
	 * through the inherited put would fail there with ClassCastException.
	 */
	private class StringMap extends HashMap {
		StringMap() {
		}

		void removeEntry(String k) {
			super.remove(k);
		}

		String getValue(String k) {
			return (String) super.get(k);
		}

		public void store(String k, String v) {
			super.put(k, v);
		}
	}

	/**
	 * Shared by all three methods: resolveEntries removes directory entries and deletes file
	 * entries, updateOperations creates parent directories and file entries, and fetchEntry
	 * records directory sizes.
	 */
	public DirectoryCache directoryCache = new DirectoryCache();

	public int resolveEntries(StringList paths, PrimitiveHolder holder,
			PrimitiveHolder err, FilteredListY l) {
		assert paths != null;
		assert holder != null;
		assert err != null;
		assert l != null;
		// A negative size fails the assertion; with assertions disabled it returns 0, like an
		// empty list.
		if (paths.size() < 0L) {
			assert false;
			return 0;
		}
		if (paths.size() == 0L)
			return 0;
		// one placeholder per path, replaced below once a result is known
		for (int i = 0; i < paths.size(); i++) {
			l.add(new UploadStatus());
		}
		DownloadStatusList downloads = new DownloadStatusList();
		int updates = 0;
		int err1 = 0;
		StringList cpaths = new StringList();
		LongList cl = new LongList();
		int idx = 0;
		// Every path is sent with active set to true, while the other two methods send active as
		// false.
		for (; idx < paths.size(); idx++) {
			DownloadStatus downloadStatus = new DownloadStatus();
			downloadStatus.path = String.valueOf(paths.get(idx));
			downloadStatus.active = true;
			downloads.add(downloadStatus);
		}
		// Returning here leaves l holding the placeholders appended above.
		err1 = super.resolveDownloads(downloads, holder, err);
		if (err1 != 0) {
			return err1;
		}
		idx = 0;
		for (; idx < downloads.size(); idx++) {
			// A non-zero progress is the final status for this path: it is copied into l at the
			// same index, bytesReceived is carried over as bytesSent, and the path is not passed
			// to resolveSizes. For paths [a, b], where a reports progress 5 and b reports 0 with
			// 100 bytes, l becomes [status of a, placeholder] and resolveSizes gets paths [b] with
			// sizes [100].
			if (((DownloadStatus) downloads.get(idx)).progress != 0) {
				UploadStatus uploadStatus = new UploadStatus();
				uploadStatus.active = true;
				uploadStatus.progress = ((DownloadStatus) downloads.get(idx)).progress;
				uploadStatus.path = ((DownloadStatus) downloads.get(idx)).path;
				uploadStatus.state = ((DownloadStatus) downloads.get(idx)).state;
				uploadStatus.bytesSent = ((DownloadStatus) downloads.get(idx)).bytesReceived;
				l.set(idx, uploadStatus);
				updates = 1;
			} else {
				// cpaths and cl stay parallel, so each size in cl belongs to the path at the same
				// position in cpaths.
				cpaths.add(paths.get(idx));
				// With assertions on, a path that resolved with zero progress must report a
				// non-zero size.
				assert 0L != ((DownloadStatus) downloads.get(idx)).bytesReceived;
				cl.add(new Long(((DownloadStatus) downloads.get(idx)).bytesReceived));
			}
		}
		FilteredListY cl1 = new FilteredListY();
		err1 = super.resolveSizes(cpaths, cl, holder, err, cl1);
		if (err1 != 0) {
			return err1;
		}
		// When some paths were settled above, l keeps its positions and only slots whose path
		// matches a cl1 entry, ignoring case, are replaced; if several cl1 entries match, the last
		// one wins.
		if (updates != 0) {
			int i = 0;
			for (; i < paths.size(); i++) {
				int idx1 = -1;
				boolean found = false;
				String cp = String.valueOf(paths.get(i));
				int j = 0;
				for (; j < cl1.size(); j++) {
					if (((UploadStatus) cl1.get(j)).path
							.compareToIgnoreCase(cp) == 0) {
						found = true;
						idx1 = j;
						// An inactive status removes the cached directory entry and an active one
						// deletes the cached file entry; this runs for every matching cl1 entry,
						// not only the last.
						if (!((UploadStatus) cl1.get(j)).active) {
							if (this.directoryCache.directoryExists(((UploadStatus) cl1
									.get(j)).path))
								this.directoryCache
										.removeEntryAt(((UploadStatus) cl1
												.get(j)).path);
						} else if (this.directoryCache
								.hasFileAt(((UploadStatus) cl1.get(j)).path)) {
							this.directoryCache
									.deleteFileAt(((UploadStatus) cl1.get(j)).path);
						}
					}
				}
				if (found)
					l.set(i, cl1.get(idx1));
			}
		} else {
			// With no settled paths, l is rebuilt in cl1's order and the placeholders are dropped,
			// so its length follows cl1 rather than paths.
			l.clear();
			for (int i = 0; i < cl1.size(); i++) {
				UploadStatus uploadStatus = (UploadStatus) cl1.get(i);
				l.add(uploadStatus);
				if (!uploadStatus.active) {
					if (this.directoryCache.directoryExists(uploadStatus.path))
						this.directoryCache.removeEntryAt(uploadStatus.path);
				} else if (this.directoryCache.hasFileAt(uploadStatus.path))
					this.directoryCache.deleteFileAt(uploadStatus.path);
			}
		}
		return err1;
	}

	@Override
	public int updateOperations(OperateList ops, PrimitiveHolder holder,
			PrimitiveHolder err) {
		assert holder != null;
		assert err != null;
		if (ops.size() < 0L) {
			assert false;
			return 0;
		}
		if (ops.size() == 0L)
			return 0;
		boolean updates = false;
		boolean isUpload = false;
		int err1 = 0;
		int idx = 0;
		for (; idx < ops.size(); idx++) {
			WorkspaceItem item = (WorkspaceItem) ops.get(idx);
			// An op is skipped only when the cache has a file entry for it with a non-zero size
			// and a status other than 1. Any other op marks the batch for resolving and gets its
			// parent directory and file entry created in the cache.
			if ((this.directoryCache.hasFileAt(item.name))
					&& (0L != this.directoryCache.getFileInfo(item.name).size)
					&& (this.directoryCache.getFileInfo(item.name).status != 1)) {
				continue;
			}
			isUpload = true;
			PrimitiveHolder heldpath = new PrimitiveHolder();
			PrimitiveHolder heldname = new PrimitiveHolder();
			splitPath(item.name, heldpath, heldname);
			if (!this.directoryCache.directoryExists(heldpath.getStringValue()))
				ensureParentCached(heldpath.getStringValue(),
						this.directoryCache);
			if (!this.directoryCache.hasFile(heldpath.getStringValue(),
					heldname.getStringValue()))
				this.directoryCache.createFile(heldpath.getStringValue(),
						heldname.getStringValue());
		}
		OperateList cl1 = new OperateList();
		int idx1;
		// When every op was already cached, the base call gets fresh items carrying the cached
		// sizes, and resolveDownloads is never called.
		if (!isUpload) {
			for (idx = 0; idx < ops.size(); idx++) {
				WorkspaceItem item1 = (WorkspaceItem) ops.get(idx);
				WorkspaceItem workspaceItem2 = new WorkspaceItem();
				workspaceItem2.size = this.directoryCache.getFileInfo(item1.name).size;
				workspaceItem2.name = item1.name;
				workspaceItem2.enabled = true;
				workspaceItem2.time = item1.time;
				cl1.add(workspaceItem2);
			}
		} else {
			DownloadStatusList downloads = new DownloadStatusList();
			idx = 0;
			// Once any op needs resolving, every op in the batch is resolved, including those
			// already cached.
			for (; idx < ops.size(); idx++) {
				WorkspaceItem item1 = (WorkspaceItem) ops.get(idx);
				DownloadStatus downloadStatus = new DownloadStatus();
				downloadStatus.path = item1.name;
				downloadStatus.active = false;
				downloads.add(downloadStatus);
			}
			err1 = super.resolveDownloads(downloads, holder, err);
			if (err1 != 0) {
				return err1;
			}
			idx1 = 0;
			for (; idx1 < downloads.size(); idx1++) {
				DownloadStatus item2 = (DownloadStatus) downloads.get(idx1);
				// A non-zero progress is written into that op's revision in place and the op is
				// left out of cl1; the rest go to the base call with bytesReceived as their size.
				if (item2.progress != 0) {
					WorkspaceItem workspaceItem = (WorkspaceItem) ops.get(idx1);
					workspaceItem.revision = ((DownloadStatus) downloads.get(idx1)).progress;
					ops.set(idx1, workspaceItem);
					updates = true;
				} else {
					WorkspaceItem original = (WorkspaceItem) ops.get(idx1);
					WorkspaceItem workspaceItem2 = new WorkspaceItem();
					workspaceItem2.size = ((DownloadStatus) downloads.get(idx1)).bytesReceived;
					workspaceItem2.name = original.name;
					workspaceItem2.enabled = true;
					workspaceItem2.time = original.time;
					cl1.add(workspaceItem2);
				}
			}
		}
		err1 = super.updateOperations(cl1, holder, err);
		if (err1 != 0) {
			return err1;
		}
		// This is the same merge as in resolveEntries. When any op was settled, ops keep their
		// positions and take the last case-insensitive name match from cl1; otherwise ops is
		// replaced by cl1.
		if (updates) {
			idx = 0;
			for (; idx < ops.size(); idx++) {
				boolean found = false;
				int match = -1;
				String cp = ((WorkspaceItem) ops.get(idx)).name;
				idx1 = 0;
				for (; idx1 < cl1.size(); idx1++) {
					if (((WorkspaceItem) cl1.get(idx1)).name
							.compareToIgnoreCase(cp) == 0) {
						found = true;
						match = idx1;
					}
				}
				if (found)
					ops.set(idx, cl1.get(match));
			}
		} else {
			ops.clear();
			for (idx1 = 0; idx1 < cl1.size(); idx1++) {
				ops.add(cl1.get(idx1));
			}
		}
		return err1;
	}

	public int fetchEntry(String sourcePath, PrimitiveHolder destinationPath,
			PrimitiveHolder err, PrimitiveHolder rev,
			PrimitiveHolder revErr, PrimitiveHolder fetchErr,
			PrimitiveHolder commitIds, Calendar mindate,
			PrimitiveHolder min, CacheOptions options,
			PrimitiveHolder h, PrimitiveHolder e) {
		assert destinationPath != null;
		assert err != null;
		assert rev != null;
		assert revErr != null;
		assert fetchErr != null;
		assert commitIds != null;
		assert mindate != null;
		assert min != null;
		assert options != null;
		assert h != null;
		assert e != null;
		// A cached directory with a non-zero size is fetched directly; a zero size is handled like
		// a missing entry and resolved again.
		if ((this.directoryCache.directoryExists(sourcePath))
				&& (0L != this.directoryCache.getDirInfo(sourcePath).size)) {
			assert 0L != this.directoryCache.getDirInfo(sourcePath).size;
			return super.fetchSizedEntry(sourcePath,
					this.directoryCache.getDirInfo(sourcePath).size,
					destinationPath, err, rev, revErr, fetchErr, commitIds,
					mindate, min, options, h, e);
		}
		DownloadStatusList downloads = new DownloadStatusList();
		DownloadStatus downloadStatus = new DownloadStatus();
		downloadStatus.path = sourcePath;
		downloadStatus.active = false;
		downloads.add(downloadStatus);
		// This lookup reports through h and e rather than err; h and e are also the holders passed
		// last to fetchSizedEntry.
		int err1 = super.resolveDownloads(downloads, h, e);
		if (err1 != 0) {
			return err1;
		}
		// A zero progress means the size is known, so it is stored on the directory entry and a
		// later call for this path takes the direct branch above. A non-zero progress is returned
		// as the result without fetching.
		if (((DownloadStatus) downloads.get(0)).progress == 0) {
			ensureParentCached(sourcePath, this.directoryCache);
			DirEntry ent = this.directoryCache.getDirInfo(sourcePath);
			ent.size = ((DownloadStatus) downloads.get(0)).bytesReceived;
			this.directoryCache.setDirectoryInfo(sourcePath, ent);
		} else {
			return ((DownloadStatus) downloads.get(0)).progress;
		}
		assert 0L != this.directoryCache.getDirInfo(sourcePath).size;
		return super.fetchSizedEntry(sourcePath,
				this.directoryCache.getDirInfo(sourcePath).size, destinationPath,
				err, rev, revErr, fetchErr, commitIds, mindate, min, options,
				h, e);
	}
}
