package com.talreren.stubs;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's state: users and passwords, repositories with their project trees, files
 * with the content of every version, check-outs, shares, branches, pins, deleted items, labels and
 * history. Everything lives in memory; callers hold the store's lock.
 */
class Store {

	// history action types, as the client's EnumActionType names them
	static final int ADD = 0x1, DELETE = 0x2, RECOVER = 0x4, CHECKIN = 0x8, RENAME = 0x10, MOVE_OUT = 0x20,
			MOVE_IN = 0x40, SHARE = 0x80, BRANCH = 0x100, ROLLBACK = 0x800, LABEL = 0x4000, PIN = 0x20000,
			UNPIN = 0x40000, PURGE = 0x80000;

	final Map<String, String> passwords = new LinkedHashMap<>();
	final List<Repo> repos = new ArrayList<>();
	final Map<Long, Item> items = new HashMap<>();
	final Map<Long, FileData> fileData = new HashMap<>();
	final List<History> history = new ArrayList<>();
	final List<Label> labels = new ArrayList<>();
	final List<String> mergeableTypes = new ArrayList<>();
	final List<LoginRecord> logins = new ArrayList<>();
	private long nextId = 1;

	static class Repo {
		int id;
		String name;
		Item root;
		/** whether several users may check out one file (non-exclusively) at once */
		boolean multipleCheckout;
	}

	/** The versions and check-outs of a file; shared files point at one FileData. */
	static class FileData {
		long id;
		boolean mergeable;
		final List<Version> versions = new ArrayList<>();
		final List<Checkout> checkouts = new ArrayList<>();
		final List<Item> links = new ArrayList<>();

		Version latest() {
			return versions.get(versions.size() - 1);
		}

		Version version(long number) {
			for (Version v : versions)
				if (v.number == number) return v;
			return null;
		}

		Checkout checkoutOf(String user) {
			for (Checkout c : checkouts)
				if (c.user.equalsIgnoreCase(user)) return c;
			return null;
		}

		String checkoutUsers() {
			StringBuilder sb = new StringBuilder();
			for (Checkout c : checkouts)
				sb.append(sb.length() > 0 ? "," : "").append(c.user);
			return sb.toString();
		}
	}

	static class Version {
		long number;
		byte[] content;
		byte[] md5;
		long modTime;
		long checkinTime;
		String user;
		String comment;
	}

	static class Checkout {
		String user, computer, localPath, project, comment;
		long time, version;
		boolean exclusive;
	}

	static class Item {
		long id;
		Repo repo;
		String name;
		boolean project;
		Item parent;
		final List<Item> children = new ArrayList<>();
		boolean deleted;
		FileData data;
		long pinned;
		long version = 1;
		long created, changed;
		String comment = "";
		long branchedFrom;
		long branchedVersion;
		/** a project's past versions: version → its children as they were when it left that version */
		final Map<Long, List<Past>> past = new HashMap<>();

		String fullName() {
			if (parent == null) return "$/";
			String p = parent.fullName();
			return p + (p.endsWith("/") ? "" : "/") + name;
		}

		/** The version a get returns: the pinned one, or the latest. */
		Version current() {
			return pinned > 0 && data.version(pinned) != null ? data.version(pinned) : data.latest();
		}

		boolean isUnder(Item project) {
			for (Item i = this; i != null; i = i.parent)
				if (i == project) return true;
			return false;
		}
	}

	/** A child of a project as one of the project's past versions held it. */
	static class Past {
		Item item;
		String name;
		/** the file's version, or the sub project's */
		long version;
	}

	static class History {
		long id, itemId, version, changeSet, time, size;
		boolean project, mergeable;
		String itemName, user, comment = "", label = "", description = "";
		byte[] md5 = new byte[16];
		int action;
		long modTime, checkinTime;
		/** project id → its version once the entry was made, for the entry's project or folder and each one above */
		final Map<Long, Long> projectVersions = new HashMap<>();

		/** The entry as a row of a project's history by version: the project at its version then. */
		History asVersionOf(Item project) {
			History r = new History();
			r.id = id;
			r.itemId = project.id;
			r.itemName = project.fullName();
			r.project = true;
			r.version = projectVersions.getOrDefault(project.id, 0L);
			r.changeSet = changeSet;
			r.time = r.modTime = r.checkinTime = time;
			r.action = action;
			r.user = user;
			r.comment = comment;
			r.label = label;
			r.description = description;
			return r;
		}
	}

	static class Label {
		long id, itemId, historyId, time;
		String name, comment, user;
		/** item id → version (files) or 0 (projects) at labelling time, the labelled item first */
		final Map<Long, Long> snapshot = new LinkedHashMap<>();
		/** item id → the id of its entry in the label, which the clients call its history id */
		final Map<Long, Long> entries = new HashMap<>();

		Long itemOfEntry(long entryId) {
			for (Map.Entry<Long, Long> e : entries.entrySet())
				if (e.getValue() == entryId) return e.getKey();
			return null;
		}
	}

	static class LoginRecord {
		String user, host, ip;
		long time;
		boolean ok;
	}

	long newId() {
		return nextId++;
	}

	Repo repo(String name) {
		for (Repo r : repos)
			if (r.name.equalsIgnoreCase(name)) return r;
		return null;
	}

	Repo addRepo(String name) {
		Repo r = new Repo();
		r.id = repos.size() + 1;
		r.name = name;
		r.root = new Item();
		r.root.id = newId();
		r.root.repo = r;
		r.root.name = "$";
		r.root.project = true;
		r.root.created = r.root.changed = System.currentTimeMillis();
		items.put(r.root.id, r.root);
		repos.add(r);
		return r;
	}

	Item child(Item project, String name, boolean deleted) {
		Item found = null;
		for (Item c : project.children)
			if (c.name.equalsIgnoreCase(name)) {
				if (c.deleted == deleted) return c;
				found = c;
			}
		return deleted ? found : null;
	}

	/** "$/A/b.txt" (or "$", "$/") in a repository; the last part may be a deleted item when asked. */
	Item find(Repo repo, String fullName, boolean deleted) {
		String[] parts = split(fullName);
		if (parts == null) return null;
		Item it = repo.root;
		for (int i = 0; i < parts.length && it != null; i++)
			it = it.project ? child(it, parts[i], deleted && i == parts.length - 1) : null;
		return it;
	}

	static String[] split(String fullName) {
		String s = fullName.trim().replace('\\', '/');
		if (s.startsWith("$")) s = s.substring(1);
		List<String> parts = new ArrayList<>();
		for (String p : s.split("/"))
			if (!p.isEmpty()) parts.add(p);
		return parts.toArray(new String[0]);
	}

	Item newItem(Item parent, String name, boolean project, String comment) {
		Item it = new Item();
		it.id = newId();
		it.repo = parent.repo;
		it.name = name;
		it.project = project;
		it.parent = parent;
		it.comment = comment == null ? "" : comment;
		it.created = it.changed = System.currentTimeMillis();
		touch(parent);
		parent.children.add(it);
		items.put(it.id, it);
		return it;
	}

	/** Starts a project's next version, before its children change: keeps them as the version it leaves held them. */
	void touch(Item project) {
		List<Past> was = new ArrayList<>();
		for (Item c : project.children)
			if (!c.deleted) {
				Past p = new Past();
				p.item = c;
				p.name = c.name;
				p.version = c.project ? c.version : c.current().number;
				was.add(p);
			}
		project.past.put(project.version, was);
		project.version++;
		project.changed = System.currentTimeMillis();
	}

	/** Starts the next version of every project that holds the file, before what a get returns of it changes. */
	void touchHolders(FileData fd) {
		for (Item l : fd.links)
			if (!l.deleted) touch(l.parent);
	}

	/** Creates the missing projects of a path below a project; returns the last one. */
	Item makeProjects(Item base, String relative, String comment, String user) {
		Item it = base;
		for (String p : split(relative)) {
			Item c = child(it, p, false);
			if (c != null && !c.project) return null;
			if (c == null) {
				c = newItem(it, p, true, comment);
				record(c, ADD, 0, user, comment, "Created");
			}
			it = c;
		}
		return it;
	}

	Version addVersion(FileData fd, byte[] content, long modTime, String user, String comment) {
		Version v = new Version();
		v.number = fd.versions.isEmpty() ? 1 : fd.latest().number + 1;
		v.content = content;
		v.md5 = md5(content);
		v.modTime = modTime;
		v.checkinTime = System.currentTimeMillis();
		v.user = user;
		v.comment = comment == null ? "" : comment;
		fd.versions.add(v);
		return v;
	}

	FileData newFileData(boolean mergeable) {
		FileData fd = new FileData();
		fd.id = newId();
		fd.mergeable = mergeable;
		fileData.put(fd.id, fd);
		return fd;
	}

	History record(Item it, int action, long version, String user, String comment, String description) {
		History h = new History();
		h.id = newId();
		h.itemId = it.id;
		h.itemName = it.fullName();
		h.project = it.project;
		h.action = action;
		h.user = user;
		h.comment = comment == null ? "" : comment;
		h.description = description;
		h.time = System.currentTimeMillis();
		h.changeSet = h.id;
		h.version = it.project ? it.version : version;
		if (!it.project) {
			Version v = version > 0 ? it.data.version(version) : it.current();
			if (v != null) {
				h.size = v.content.length;
				h.md5 = v.md5;
				h.modTime = v.modTime;
				h.checkinTime = v.checkinTime;
				h.version = v.number;
			}
			h.mergeable = it.data.mergeable;
		} else {
			h.modTime = h.checkinTime = it.changed;
		}
		for (Item p = it.project ? it : it.parent; p != null; p = p.parent)
			h.projectVersions.put(p.id, p.version);
		history.add(h);
		return h;
	}

	/** The status code of a file as the client's EnumItemStatus names it. */
	static int status(Item it) {
		if (it.project) return it.pinned > 0 ? 1 : 0;
		if (it.pinned > 0) return 1;
		boolean shared = it.data.links.size() > 1;
		List<Checkout> cs = it.data.checkouts;
		if (cs.isEmpty()) return shared ? 2 : 0;
		if (cs.get(0).exclusive) return shared ? 8 : 7;
		if (cs.size() > 1) return shared ? 6 : 5;
		return shared ? 4 : 3;
	}

	/** The other full names of a shared file, which the client refreshes after a change. */
	List<String> shareNames(List<Item> changed) {
		List<String> names = new ArrayList<>();
		for (Item it : changed)
			if (!it.project && it.data.links.size() > 1)
				for (Item l : it.data.links)
					if (l != it && !l.deleted && !names.contains(l.fullName())) names.add(l.fullName());
		return names;
	}

	/**
	 * One group per changed shared file, read by the client's folder-state refresh: the file's full
	 * name (the source the client copies from), its other names, then "".
	 */
	List<String> shareGroups(List<Item> changed) {
		List<String> names = new ArrayList<>();
		for (Item it : changed)
			if (!it.project && it.data.links.size() > 1) {
				names.add(it.fullName());
				names.addAll(shareNames(List.of(it)));
				names.add("");
			}
		return names;
	}

	static byte[] md5(byte[] content) {
		try {
			return MessageDigest.getInstance("MD5").digest(content);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
