package com.talreren.stubs;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipInputStream;

import com.talreren.stubs.Store.Checkout;
import com.talreren.stubs.Store.FileData;
import com.talreren.stubs.Store.History;
import com.talreren.stubs.Store.Item;
import com.talreren.stubs.Store.Label;
import com.talreren.stubs.Store.Repo;
import com.talreren.stubs.Store.Version;

/**
 * A stand-in for the version-control server, which can't be had here. It speaks the program's
 * own wire protocol as the client code (004 lowlevel) writes and reads it: the raw handshake
 * (magic 0xB3F5E53E echoed, socket version "4"), 12-byte packet heads with optional zipped
 * bodies, requests of action code + version bytes + arguments, replies of error code + message +
 * fields, and data connections on the same port (actions 80 upload and 81 download) tied to a
 * session by its thread id. It keeps real state in memory (see {@link Store}).
 * <p>
 * The handshake reports an evaluation server whose trial has expired (trial flag true, days left
 * -1); what that means is for the client to decide. Connections are plain (encryption type 0).
 * <p>
 * Settings: {@code <dataDir>/server.properties} with {@code users=admin:admin,john:secret} and
 * {@code repositories=Default,Second} (the defaults when the file or a key is absent),
 * {@code multiplecheckout=Default,...} for the repositories that allow multiple check-out (none by default), and
 * optionally {@code mergeable=txt,java,...} for the file types the clients treat as text and
 * {@code webprojects=Default:$/site=/some/folder,...} for the web projects deployed to local folders or, with a
 * folder {@code ftp://[user@]host[:port]/path}, to an FTP server with the login the client asks for (a project
 * named again gets another target).
 * Start: {@code java -jar stand-in-server.jar -port N -data DIR [-host H]}.
 */
public class StandInServer implements AutoCloseable {

	static final int MAGIC = 0xB3F5E53E;
	static final int E_GENERAL = -1030;
	static final int E_NOT_SUPPORTED = -1060;
	/** Every right the client knows (EnumUserRight): the stand-in has no rights model. */
	static final int ALL_RIGHTS = 0x1 | 0x2 | 0x4 | 0x8 | 0x10000 | 0x20000 | 0x40000 | 0x80000 | 0x100000
			| 0x200000 | 0x400000 | 0x1000000;

	/** The action codes handle() answers (2, 80, 81 and the closing 0 are taken before it). */
	static final int[] ANSWERED = {4, 5, 6, 7, 8, 16, 17, 18, 19, 20, 21, 22, 23, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 82, 83, 84, 85, 86, 87, 88, 89, 90, 91, 93, 96, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 112, 113, 114, 115, 116, 117, 119, 120, 121, 213, 514, 515};

	private final ServerSocket listener;
	private final Store store = new Store();
	private final Map<Integer, Session> sessions = new HashMap<>();
	private final Set<Socket> open = ConcurrentHashMap.newKeySet();
	private final Path dataDir;
	/** web project (repository:$/path) → a folder it deploys to (on this machine, or ftp://), one entry per target */
	private final List<Map.Entry<String, String>> webProjects = new ArrayList<>();
	private int nextThreadId = 1001;
	private volatile boolean closed;

	/** A logged-in client; its thread id ties the data connections to it. */
	static class Session {
		int threadId;
		String user;
		Repo repo;
		final Map<Integer, byte[]> uploads = new HashMap<>();
		/** the action whose closing packet [int 0, ...] the control connection still owes */
		int pending;
	}

	/** Thrown for a request that names a missing item or breaks a rule; becomes an error reply. */
	static class Refused extends Exception {
		final int code;

		Refused(String message) {
			this(E_GENERAL, message);
		}

		Refused(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	private StandInServer(ServerSocket listener, Path dataDir) {
		this.listener = listener;
		this.dataDir = dataDir;
	}

	public static StandInServer start(String host, int port, Path dataDir) throws IOException {
		ServerSocket ss = new ServerSocket();
		ss.setReuseAddress(true);
		ss.bind(new InetSocketAddress(InetAddress.getByName(host), port));
		StandInServer server = new StandInServer(ss, dataDir);
		server.loadSettings();
		Thread t = new Thread(server::acceptLoop, "stand-in-server:" + ss.getLocalPort());
		t.setDaemon(true);
		t.start();
		return server;
	}

	public int getPort() {
		return listener.getLocalPort();
	}

	@Override
	public void close() {
		closed = true;
		try {
			listener.close();
		} catch (IOException e) {
			// already closed
		}
		for (Socket s : open) {
			try {
				s.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	public static void main(String[] args) throws Exception {
		String host = "127.0.0.1", data = ".";
		int port = -1;
		for (int i = 0; i + 1 < args.length; i += 2) {
			switch (args[i]) {
			case "-port": port = Integer.parseInt(args[i + 1]); break;
			case "-data": data = args[i + 1]; break;
			case "-host": host = args[i + 1]; break;
			default: port = -1; i = args.length; break;
			}
		}
		if (port < 0 || args.length % 2 != 0) {
			System.err.println("usage: java -jar stand-in-server.jar -port N -data DIR [-host H]");
			System.exit(2);
		}
		Path dir = Paths.get(data);
		Files.createDirectories(dir);
		StandInServer server = start(host, port, dir);
		System.out.println("Stand-in server listening on " + host + ":" + server.getPort() + ", data in " + dir.toAbsolutePath());
		Thread.currentThread().join();
	}

	private void loadSettings() throws IOException {
		Properties p = new Properties();
		Path file = dataDir.resolve("server.properties");
		if (Files.isRegularFile(file)) {
			try (InputStream in = Files.newInputStream(file)) {
				p.load(in);
			}
		}
		for (String u : p.getProperty("users", "admin:admin,john:secret").split(",")) {
			int colon = u.indexOf(':');
			if (colon > 0) store.passwords.put(u.substring(0, colon).trim(), u.substring(colon + 1).trim());
		}
		for (String r : p.getProperty("repositories", "Default,Second").split(","))
			if (!r.trim().isEmpty()) store.addRepo(r.trim());
		for (String t : p.getProperty("mergeable", "txt,java,xml,html,htm,properties,c,cpp,h,js,css,sql,ini,bat,sh").split(","))
			if (!t.trim().isEmpty()) store.mergeableTypes.add(t.trim());
		for (String r : p.getProperty("multiplecheckout", "").split(","))
			for (Repo repo : store.repos)
				if (repo.name.equalsIgnoreCase(r.trim())) repo.multipleCheckout = true;
		for (String w : p.getProperty("webprojects", "").split(",")) {
			int eq = w.indexOf('=');
			if (eq > 0) webProjects.add(Map.entry(w.substring(0, eq).trim(), w.substring(eq + 1).trim()));
		}
	}

	private void acceptLoop() {
		while (!closed) {
			try {
				Socket s = listener.accept();
				open.add(s);
				Thread t = new Thread(() -> serve(s), "stand-in-connection");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				if (!closed) e.printStackTrace();
			}
		}
	}

	private void serve(Socket s) {
		Session session = null;
		try (Socket socket = s) {
			DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			DataOutputStream out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
			if (!handshake(in, out)) return;
			String host = socket.getInetAddress().getHostAddress();
			for (Wire.In p; (p = Wire.readPacket(in)) != null;) {
				int action = p.getInt();
				if (action == 0) {
					// the closing packet of a get (35, no reply) or a check-out (37, one reply)
					boolean reply;
					synchronized (store) {
						reply = session != null && session.pending == 37;
						if (session != null) session.pending = 0;
					}
					if (reply) Wire.writePacket(out, ok().toBytes(), true);
					continue;
				}
				skipVersionBytes(p);
				if (action == 80 || action == 81) {
					transfer(action, p, in, out);
					continue;
				}
				Wire.Out reply;
				synchronized (store) {
					if (action == 2) {
						Session[] made = new Session[1];
						reply = login(p, host, made);
						if (made[0] != null) session = made[0];
					} else {
						reply = handle(action, p, session);
					}
				}
				Wire.writePacket(out, reply.toBytes(), true);
			}
		} catch (IOException | RuntimeException e) {
			if (!closed && !(e instanceof java.net.SocketException || e instanceof java.io.EOFException)) e.printStackTrace();
		} finally {
			open.remove(s);
		}
	}

	/** The raw handshake; see 004 SHLowLevelInner.lowLevelConnectToServer. */
	private boolean handshake(DataInputStream in, DataOutputStream out) throws IOException {
		int magic = in.readInt();
		out.writeInt(magic);
		out.flush();
		if (magic != MAGIC) return false;
		String version = Wire.readRawString(in);
		boolean compatible = "4".equals(version);
		out.writeInt(compatible ? 1 : 0);
		out.flush();
		if (!compatible) return false;
		boolean needsDatabase = in.readInt() != 0;
		in.readInt(); // hosting
		Wire.readRawString(in); // company
		if (needsDatabase) { // a file-transfer worker's connection (MultiThreadFileTransferThreadClient) reads none of these
			out.writeInt(0);
			Wire.writeRawString(out, "");
			out.writeInt(0); // organisation id
		}
		out.writeInt(1); // trial server
		out.writeInt(0); // encryption type: plain
		out.writeInt(-1); // days left in the trial: expired
		Wire.writeRawString(out, InetAddress.getLocalHost().getHostName());
		Wire.writeRawString(out, dataDir.toAbsolutePath().getFileName() == null ? "data" : dataDir.toAbsolutePath().getFileName().toString());
		out.writeInt(1); // a real server
		out.flush();
		return true;
	}

	/** One version byte [01] (hosted edition) or two [00 00] (standalone) follow the action. */
	private static void skipVersionBytes(Wire.In p) {
		if (p.remaining() == 0) return;
		if (p.getByte() == 0 && p.remaining() > 0) p.getByte();
	}

	static Wire.Out ok() {
		return new Wire.Out().putInt(0).putString("");
	}

	static Wire.Out error(int code, String message) {
		return new Wire.Out().putInt(code).putString(message);
	}

	// ------------------------------------------------------------------ login and sessions

	private Wire.Out login(Wire.In p, String host, Session[] made) {
		String user = p.getString(), password = p.getString();
		String name = null;
		for (String u : store.passwords.keySet())
			if (u.equalsIgnoreCase(user)) name = u;
		Store.LoginRecord rec = new Store.LoginRecord();
		rec.user = name == null ? user : name;
		rec.host = host;
		rec.ip = host;
		rec.time = System.currentTimeMillis();
		rec.ok = name != null && store.passwords.get(name).equals(password);
		store.logins.add(rec);
		if (!rec.ok) return error(E_GENERAL, "Invalid user name or password.");
		Session s = new Session();
		s.threadId = nextThreadId++;
		s.user = name;
		sessions.put(s.threadId, s);
		made[0] = s;
		Wire.Out o = ok().putBool(false).putShort(-1).putInt(0).putInt(s.threadId);
		return repositories(o);
	}

	private Wire.Out repositories(Wire.Out o) {
		o.putInt(store.repos.size());
		for (Repo r : store.repos) {
			o.putString(r.name).putInt(r.id).putString(r.name);
			o.putBool(r.multipleCheckout);
			o.putBool(false); // comment required for check-in
			o.putBool(true); // check-out required before check-in
			o.putBool(false); // folder security
			o.putBool(false); // latest version zipped
			o.putBool(false); // hosted
			o.putString(listenerHost()).putBool(false).putString(r.name).putString("").putString("");
		}
		return o;
	}

	private String listenerHost() {
		return listener.getInetAddress().getHostAddress();
	}

	private Wire.Out handle(int action, Wire.In p, Session s) {
		try {
			if (java.util.Arrays.binarySearch(ANSWERED, action) < 0)
				throw new Refused(E_NOT_SUPPORTED, "Action " + action + " is not supported by the stand-in server.");
			if (action == 8) return ok();
			if (action == 112) return repositories(ok());
			if (s == null) throw new Refused("Not logged in.");
			switch (action) {
			case 4: store.passwords.put(s.user, p.getString()); return ok();
			case 43: return users();
			case 121: return loginInfos(s);
			case 213: return setRepository(p, s);
			default: break;
			}
			if (s.repo == null) throw new Refused("No repository is selected.");
			switch (action) {
			case 5: return createProject(p, s);
			case 6: return rename(p, s);
			case 7: return move(p, s);
			case 16: return checkedOutByMe(p, s);
			case 17: return checkoutStatus(p, s);
			case 18: return fileInfo(p, s);
			case 19: return projectInfo(p, s);
			case 20: return subItems(p, s);
			case 21: return oldSubItems(p, s);
			case 22: return shareLinks(p, s);
			case 23: return branchLinks(p, s);
			case 32: return fileHistory(p, s);
			case 33: return projectHistory(p, s, true);
			case 34: return webProjects(s);
			case 41: return webDeploy(p, s);
			case 514: return webDeploy2(p, s);
			case 42: return projectHistory(p, s, false);
			case 35: return getFiles(p, s);
			case 36: return addFiles(p, s);
			case 37: return checkout(p, s);
			case 38: return undoCheckout(p, s);
			case 39: s.uploads.clear(); p.getInt(); return ok();
			case 40: return checkin(p, s);
			case 82: return setFileType(p, s);
			case 83: return pin(p, s);
			case 84: return unpin(p, s);
			case 85: return purge(p, s);
			case 86: return delete(p, s);
			case 87: return recover(p, s);
			case 88: return commonInfo(p, s);
			case 89: return shareFiles(p, s);
			case 90: return branchFiles(p, s);
			case 91: return branchOldVersion(p, s);
			case 93: return rollback(p, s);
			case 96: byName(p, s, true); return ok().putInt(ALL_RIGHTS).putInt(0);
			case 97: return shareProject(p, s);
			case 98: return branchProject(p, s);
			case 99: return changeSet(p);
			case 100: return labelInfo(p, s, false);
			case 101: return treeByLabel(p);
			case 102: return addToLabel(p, s);
			case 103: return removeFromLabel(p);
			case 104: return changeLabelVersion(p);
			case 105: return labelItems(p, s);
			case 106: return deleteLabel(p);
			case 107: label(p.getLong()).name = p.getString(); return ok();
			case 108: return branchByLabel(p, s);
			case 109: return pinByLabel(p, s);
			case 113: return labelInfo(p, s, true);
			case 114: return latestVersions(p, s);
			case 115: return projectExists(p, s);
			case 116: return itemIds(p, s);
			case 117: return labelId(p, s);
			case 119: return createProjectRecursively(p, s);
			case 120: return versionByLabel(p, s);
			case 515: return setComment(p);
			default: throw new IllegalStateException("action " + action);
			}
		} catch (Refused e) {
			return error(e.code, e.getMessage());
		} catch (java.nio.BufferUnderflowException e) {
			return error(-10001, "Action " + action + ": the request is shorter than its layout.");
		}
	}

	private Wire.Out users() {
		Wire.Out o = ok().putInt(store.passwords.size());
		for (String u : store.passwords.keySet())
			o.putString(u);
		return o;
	}

	private Wire.Out loginInfos(Session s) {
		List<Store.LoginRecord> mine = new ArrayList<>();
		for (Store.LoginRecord r : store.logins)
			if (r.user.equalsIgnoreCase(s.user)) mine.add(r);
		Wire.Out o = ok().putInt(mine.size());
		for (Store.LoginRecord r : mine)
			o.putBool(r.ok).putInt(0).putString(r.host).putString(r.ip).putFileTime(r.time);
		return o;
	}

	private Wire.Out setRepository(Wire.In p, Session s) throws Refused {
		String name = p.getString();
		p.getBool();
		Repo r = store.repo(name);
		if (r == null) throw new Refused("Repository " + name + " does not exist.");
		s.repo = r;
		Wire.Out o = ok().putInt(store.mergeableTypes.size());
		for (String t : store.mergeableTypes)
			o.putString(t);
		return o.putInt(0).putInt(0).putInt(r.id); // no excluded file types
	}

	// ------------------------------------------------------------------ lookups

	/** Reads (full name, id, by id) and finds the item; by id when asked, else by name. */
	private Item byName(Wire.In p, Session s, boolean mustExist) throws Refused {
		String name = p.getString();
		long id = p.getLong();
		boolean byId = p.getBool();
		Item it = lookup(s, name, id, byId, false);
		if (it == null && mustExist) throw new Refused(name + " does not exist.");
		return it;
	}

	private Item lookup(Session s, String name, long id, boolean byId, boolean deleted) {
		if ((byId || name.isEmpty()) && id != 0) {
			Item it = store.items.get(id);
			return it != null && it.repo == s.repo && (deleted || !it.deleted) ? it : null;
		}
		return store.find(s.repo, name, deleted);
	}

	private Item file(Item it, String name) throws Refused {
		if (it == null) throw new Refused(name + " does not exist.");
		if (it.project) throw new Refused(it.fullName() + " is a project, not a file.");
		return it;
	}

	private Item project(Item it, String name) throws Refused {
		if (it == null) throw new Refused(name + " does not exist.");
		if (!it.project) throw new Refused(it.fullName() + " is a file, not a project.");
		return it;
	}

	private Label label(long id) throws Refused {
		for (Label l : store.labels)
			if (l.id == id) return l;
		throw new Refused("Label " + id + " does not exist.");
	}

	private static void putNames(Wire.Out o, List<String> names) {
		o.putInt(names.size());
		for (String n : names)
			o.putString(n);
	}

	// ------------------------------------------------------------------ projects and items

	private Wire.Out createProject(Wire.In p, Session s) throws Refused {
		String parentName = p.getString();
		long parentId = p.getLong();
		boolean byId = p.getBool();
		String name = p.getString(), comment = p.getString();
		Item parent = project(lookup(s, parentName, parentId, byId, false), parentName);
		Item existing = store.child(parent, name, false);
		if (existing != null && !existing.project) throw new Refused("A file named " + name + " exists in " + parent.fullName() + ".");
		Item it = existing;
		if (it == null) {
			it = store.newItem(parent, name, true, comment);
			store.record(it, Store.ADD, 0, s.user, comment, "Created");
		}
		return ok().putBool(existing != null).putLong(parent.id).putLong(it.id);
	}

	private Wire.Out createProjectRecursively(Wire.In p, Session s) throws Refused {
		String fullName = p.getString(), comment = p.getString();
		Item it = store.makeProjects(s.repo.root, fullName, comment, s.user);
		if (it == null) throw new Refused("A file is in the way of " + fullName + ".");
		return ok().putLong(it.id);
	}

	private Wire.Out rename(Wire.In p, Session s) throws Refused {
		Item it = byName(p, s, true);
		String newName = p.getString();
		if (it.parent == null) throw new Refused("The root project cannot be renamed.");
		Item other = store.child(it.parent, newName, false);
		if (other != null && other != it) throw new Refused(newName + " already exists in " + it.parent.fullName() + ".");
		String old = it.fullName();
		store.touch(it.parent);
		it.name = newName;
		store.record(it, Store.RENAME, 0, s.user, "", "Renamed " + old + " to " + newName);
		Wire.Out o = ok().putLong(it.id).putLong(it.project ? it.version : it.current().number);
		putNames(o, store.shareNames(List.of(it)));
		return o;
	}

	private Wire.Out move(Wire.In p, Session s) throws Refused {
		String targetName = p.getString();
		long targetId = p.getLong();
		boolean byId = p.getBool();
		String comment = p.getString();
		Item target = project(lookup(s, targetName, targetId, byId, false), targetName);
		int n = p.getInt();
		Wire.Out o = ok().putLong(target.id).putInt(n);
		for (int i = 0; i < n; i++) {
			Item it = byName(p, s, false);
			String why = it == null ? "Item does not exist." : it.parent == null ? "The root project cannot be moved."
					: target.isUnder(it) ? "A project cannot move into itself." : store.child(target, it.name, false) != null
							? it.name + " already exists in " + target.fullName() + "." : null;
			if (why != null) {
				o.putInt(E_GENERAL).putString(why);
				continue;
			}
			Item from = it.parent;
			store.touch(from);
			store.record(it, Store.MOVE_OUT, 0, s.user, comment, "Moved out of " + from.fullName());
			from.children.remove(it);
			it.parent = target;
			store.touch(target);
			target.children.add(it);
			store.record(it, Store.MOVE_IN, 0, s.user, comment, "Moved from " + from.fullName() + " to " + target.fullName());
			o.putInt(0).putString("");
		}
		return o;
	}

	private Wire.Out projectExists(Wire.In p, Session s) throws Refused {
		Item it = byName(p, s, false);
		return ok().putBool(it != null && it.project);
	}

	private Wire.Out itemIds(Wire.In p, Session s) {
		int n = p.getInt();
		Wire.Out o = ok();
		for (int i = 0; i < n; i++) {
			String name = p.getString();
			boolean deleted = p.getBool();
			Item it = store.find(s.repo, name, deleted);
			if (it == null) o.putLong(0).putInt(E_GENERAL).putString(name + " does not exist.");
			else o.putLong(it.id).putInt(0).putString("");
		}
		return o;
	}

	private Wire.Out latestVersions(Wire.In p, Session s) throws Refused {
		int n = p.getInt();
		Wire.Out o = ok();
		for (int i = 0; i < n; i++) {
			Item it = byName(p, s, false);
			if (it == null) o.putLong(0).putInt(E_GENERAL).putString("Item does not exist.");
			else o.putLong(it.project ? it.version : it.data.latest().number).putInt(0).putString("");
		}
		return o;
	}

	private Wire.Out fileInfo(Wire.In p, Session s) throws Refused {
		Item it = file(byName(p, s, false), "The file");
		Version v = it.current();
		return ok().putBool(it.data.mergeable).putLong(v.number).putFileTime(v.modTime).putLong(v.content.length)
				.putString(it.data.versions.get(0).comment);
	}

	private Wire.Out projectInfo(Wire.In p, Session s) throws Refused {
		String name = p.getString();
		long id = p.getLong();
		boolean byId = p.getBool();
		Item it = project(lookup(s, name, id, byId, true), name);
		int[] counts = new int[4];
		List<Item> deleted = new ArrayList<>();
		for (Item c : it.children) {
			counts[(c.project ? 0 : 2) + (c.deleted ? 1 : 0)]++;
			if (c.deleted) deleted.add(c);
		}
		Wire.Out o = ok().putBool(it.deleted).putInt(counts[0]).putInt(counts[1]).putInt(counts[2]).putInt(counts[3])
				.putLong(it.version).putFileTime(it.changed).putString(it.comment).putInt(deleted.size());
		for (Item d : deleted)
			o.putString(d.fullName()).putLong(d.id).putBool(d.project);
		return o;
	}

	// ------------------------------------------------------------------ trees

	/** One node of a tree reply, with the child links the client walks (index 0 is the root). */
	static class Node {
		Item item;
		String name;
		long version;
		int firstFile, firstProject = -1, next;
		/** the item's entry in a label, sent as its history id in a label's tree */
		Long labelEntry;
	}

	/**
	 * Lists a project as the client's tree replies do: node 0 is the project, its files and sub
	 * projects are chained through firstFile / firstProject / next. A sub project that is not
	 * descended into gets firstProject -1 when it has sub projects (not fetched) and 0 otherwise.
	 * A project node at a past version lists its children as that version held them.
	 */
	private List<Node> tree(Node top, boolean files, boolean projects, boolean recursive, boolean subFiles, Map<Long, Long> snapshot) {
		List<Node> nodes = new ArrayList<>();
		nodes.add(top);
		expand(nodes, top, files, projects, recursive, subFiles, snapshot);
		return nodes;
	}

	private Node node(Item it, Map<Long, Long> snapshot) {
		return node(it, it.parent == null ? "$" : it.name, it.project ? it.version : snapshot != null ? snapshot.get(it.id) : it.current().number);
	}

	private static Node node(Item it, String name, long version) {
		Node n = new Node();
		n.item = it;
		n.name = name;
		n.version = version;
		return n;
	}

	/** A project node's children: as its version left them when that version is past, else as they are (or as a label holds them). */
	private List<Node> children(Node parent, Map<Long, Long> snapshot) {
		List<Node> kids = new ArrayList<>();
		List<Store.Past> was = parent.item.past.get(parent.version);
		if (was != null) {
			for (Store.Past c : was)
				if (store.items.containsKey(c.item.id)) kids.add(node(c.item, c.name, c.version));
		} else {
			for (Item c : parent.item.children)
				if (snapshot != null ? snapshot.containsKey(c.id) : !c.deleted) kids.add(node(c, snapshot));
		}
		kids.sort(Comparator.comparing(c -> c.name.toLowerCase()));
		return kids;
	}

	private void expand(List<Node> nodes, Node parent, boolean files, boolean projects, boolean recursive, boolean subFiles,
			Map<Long, Long> snapshot) {
		List<Node> kids = children(parent, snapshot);
		parent.firstFile = 0;
		parent.firstProject = 0;
		Node last = null;
		if (files) {
			for (Node n : kids)
				if (!n.item.project) {
					nodes.add(n);
					if (last == null) parent.firstFile = nodes.size() - 1;
					else last.next = nodes.size() - 1;
					last = n;
				}
		}
		boolean hasProjects = kids.stream().anyMatch(c -> c.item.project);
		if (!projects) {
			parent.firstProject = hasProjects ? -1 : 0;
			return;
		}
		last = null;
		List<Node> subs = new ArrayList<>();
		for (Node n : kids)
			if (n.item.project) {
				nodes.add(n);
				if (last == null) parent.firstProject = nodes.size() - 1;
				else last.next = nodes.size() - 1;
				last = n;
				subs.add(n);
			}
		for (Node n : subs) {
			if (recursive) {
				expand(nodes, n, subFiles, true, true, subFiles, snapshot);
			} else {
				n.firstFile = 0;
				n.firstProject = children(n, snapshot).stream().anyMatch(c -> c.item.project) ? -1 : 0;
			}
		}
	}

	private void putNode(Wire.Out o, Node n, Session s, boolean withCheckout) {
		Item it = n.item;
		o.putLong(it.id).putBool(it.project).putString(it.parent == null ? it.fullName() : n.name)
				.putLong(n.labelEntry != null ? n.labelEntry : lastHistory(it)).putLong(it.id);
		if (it.project) {
			o.putInt(Store.status(it)).putString("").putBool(false).putFileTime(it.changed).putFileTime(it.changed)
					.putLong(0).putBytes(new byte[16]).putLong(n.version);
		} else {
			Version v = it.data.version(n.version);
			if (v == null) v = it.current();
			o.putInt(Store.status(it)).putString(it.data.checkoutUsers()).putBool(it.data.mergeable).putFileTime(v.modTime)
					.putFileTime(v.checkinTime).putLong(v.content.length).putBytes(v.md5).putLong(v.number);
		}
		if (withCheckout) {
			Checkout c = it.project ? null : it.data.checkoutOf(s.user);
			o.putString(c == null ? "" : c.computer).putString(c == null ? "" : c.localPath).putString(c == null ? "" : c.project);
		}
		o.putInt(n.firstFile).putInt(n.firstProject).putInt(n.next);
	}

	private long lastHistory(Item it) {
		for (int i = store.history.size() - 1; i >= 0; i--)
			if (store.history.get(i).itemId == it.id) return store.history.get(i).id;
		return 0;
	}

	private Wire.Out subItems(Wire.In p, Session s) {
		String name = p.getString();
		long id = p.getLong();
		boolean oneLevel = p.getBool(), recursive = p.getBool(), subFiles = p.getBool();
		Item it = id != 0 ? store.items.get(id) : store.find(s.repo, name, false);
		if (it == null || it.repo != s.repo || !it.project) return ok().putBool(false).putBool(false).putLong(0).putInt(0);
		Wire.Out o = ok().putBool(true).putBool(it.deleted).putLong(it.id);
		List<Node> nodes = tree(node(it, null), true, !oneLevel, recursive, subFiles, null);
		o.putInt(nodes.size());
		for (Node n : nodes)
			putNode(o, n, s, true);
		return o;
	}

	/** Action 21: a project's tree as it was at one of its versions. */
	private Wire.Out oldSubItems(Wire.In p, Session s) throws Refused {
		Item it = project(byName(p, s, false), "The project");
		long version = p.getLong();
		boolean oneLevel = p.getBool(), recursive = p.getBool(), subFiles = p.getBool();
		if (version != it.version && !it.past.containsKey(version)) throw new Refused(it.fullName() + " has no version " + version + ".");
		List<Node> nodes = tree(node(it, it.name, version), true, !oneLevel, recursive, subFiles, null);
		Wire.Out o = ok().putString(it.parent == null ? "$/" : it.parent.fullName()).putInt(nodes.size());
		for (Node n : nodes)
			putNode(o, n, s, false);
		return o;
	}

	// ------------------------------------------------------------------ file state

	private Wire.Out checkedOutByMe(Wire.In p, Session s) {
		int n = p.getInt();
		Wire.Out o = ok().putInt(n);
		for (int i = 0; i < n; i++) {
			Item it = store.items.get(p.getLong());
			Checkout c = it == null || it.project ? null : it.data.checkoutOf(s.user);
			o.putLong(c == null ? 0 : c.version).putLong(it == null || it.project ? 0 : it.data.latest().number);
		}
		return o;
	}

	private Wire.Out checkoutStatus(Wire.In p, Session s) throws Refused {
		Item it = file(byName(p, s, false), "The file");
		Wire.Out o = ok().putInt(it.data.checkouts.size());
		for (Checkout c : it.data.checkouts)
			o.putString(c.user).putFileTime(c.time).putLong(c.version).putString(c.comment).putString(c.computer)
					.putString(c.localPath).putString(c.project);
		return o;
	}

	private Wire.Out commonInfo(Wire.In p, Session s) {
		int n = p.getInt();
		Wire.Out o = ok();
		for (int i = 0; i < n; i++) {
			String name = p.getString();
			long id = p.getLong();
			long version = p.getLong();
			Item it = lookup(s, name, id, id != 0, false);
			Version v = it == null || it.project ? null : version > 0 ? it.data.version(version) : it.current();
			if (v == null) {
				o.putLong(id).putLong(0).putString("").putBool(false).putInt(0).putFileTime(0).putFileTime(0).putBytes(new byte[16])
						.putLong(0).putString("").putString("").putString("").putInt(E_GENERAL)
						.putString(it == null || it.project ? name + " does not exist." : "Version " + version + " does not exist.");
				continue;
			}
			Checkout c = it.data.checkoutOf(s.user);
			o.putLong(it.id).putLong(v.number).putString(it.data.checkoutUsers()).putBool(it.data.mergeable).putInt(Store.status(it))
					.putFileTime(v.modTime).putFileTime(v.checkinTime).putBytes(v.md5).putLong(v.content.length)
					.putString(c == null ? "" : c.computer).putString(c == null ? "" : c.localPath).putString(c == null ? "" : c.project)
					.putInt(0).putString("");
		}
		return o;
	}

	private Wire.Out setFileType(Wire.In p, Session s) throws Refused {
		Item it = file(byName(p, s, false), "The file");
		it.data.mergeable = p.getBool();
		return ok();
	}

	private Wire.Out shareLinks(Wire.In p, Session s) throws Refused {
		Item it = file(byName(p, s, false), "The file");
		Wire.Out o = ok().putInt(it.data.links.size());
		for (Item l : it.data.links)
			o.putString(l.fullName()).putLong(l.id).putBool(l.deleted);
		return o;
	}

	private Wire.Out branchLinks(Wire.In p, Session s) throws Refused {
		Item it = file(byName(p, s, false), "The file");
		Item origin = it;
		while (origin.branchedFrom != 0 && store.items.get(origin.branchedFrom) != null)
			origin = store.items.get(origin.branchedFrom);
		List<Item> nodes = new ArrayList<>();
		List<int[]> links = new ArrayList<>();
		branchNode(origin, nodes, links);
		Wire.Out o = ok().putInt(nodes.size());
		for (int i = 0; i < nodes.size(); i++) {
			Item n = nodes.get(i);
			o.putString(n.fullName()).putLong(n.id).putLong(n.branchedVersion).putLong(n.data.latest().number).putBool(n.deleted)
					.putInt(links.get(i)[0]).putInt(links.get(i)[1]);
		}
		return o;
	}

	private int branchNode(Item it, List<Item> nodes, List<int[]> links) {
		int index = nodes.size();
		nodes.add(it);
		int[] link = new int[2];
		links.add(link);
		int last = -1;
		for (Item other : new ArrayList<>(store.items.values()))
			if (other.branchedFrom == it.id) {
				int child = branchNode(other, nodes, links);
				if (last < 0) link[0] = child;
				else links.get(last)[1] = child;
				last = child;
			}
		return index;
	}

	// ------------------------------------------------------------------ adding, getting, check-out, check-in

	private Wire.Out addFiles(Wire.In p, Session s) throws Refused {
		String parentName = p.getString();
		long parentId = p.getLong();
		boolean byId = p.getBool();
		String comment = p.getString();
		p.getInt(); // thread id
		Item parent = project(lookup(s, parentName, parentId, byId, false), parentName);
		int nProjects = p.getInt();
		List<Long> projectIds = new ArrayList<>();
		for (int i = 0; i < nProjects; i++) {
			String rel = p.getString();
			Item made = store.makeProjects(parent, rel, comment, s.user);
			if (made == null) throw new Refused("A file is in the way of project " + rel + ".");
			projectIds.add(made.id);
		}
		int n = p.getInt();
		long now = System.currentTimeMillis();
		Wire.Out files = new Wire.Out();
		for (int i = 0; i < n; i++) {
			int index = p.getInt();
			String rel = p.getString();
			boolean mergeable = p.getBool();
			p.getBytes(16);
			p.getLong();
			long modTime = p.getFileTime();
			p.getBool();
			byte[] content = s.uploads.remove(index);
			String[] parts = Store.split(rel);
			Item folder = parts.length > 1 ? store.makeProjects(parent, String.join("/", java.util.Arrays.copyOf(parts, parts.length - 1)), comment, s.user) : parent;
			String name = parts.length == 0 ? "" : parts[parts.length - 1];
			String why = content == null ? "The file's content did not reach the server." : name.isEmpty() ? "No file name."
					: folder == null ? "A file is in the way of " + rel + "." : store.child(folder, name, false) != null
							? name + " already exists in " + folder.fullName() + "." : null;
			if (why != null) {
				files.putLong(0).putInt(E_GENERAL).putString(why);
				continue;
			}
			Item it = store.newItem(folder, name, false, comment);
			it.data = store.newFileData(mergeable);
			it.data.links.add(it);
			store.addVersion(it.data, content, modTime, s.user, comment);
			store.record(it, Store.ADD, 1, s.user, comment, "Added");
			files.putLong(it.id).putInt(0).putString("");
		}
		s.uploads.clear();
		Wire.Out o = ok().putFileTime(now).putLong(parent.id).putInt(projectIds.size());
		for (long id : projectIds)
			o.putLong(id);
		return o.putInt(n).putBytes(files.toBytes());
	}

	/** The name a data connection (81) asks for: which content and which version of it. */
	private static String token(Item it, Version v) {
		return it.data.id + ":" + v.number;
	}

	private Wire.Out getFiles(Wire.In p, Session s) {
		p.getInt(); // thread id
		int n = p.getInt();
		Wire.Out o = ok();
		for (int i = 0; i < n; i++) {
			String name = p.getString();
			long id = p.getLong(), version = p.getLong();
			p.getInt();
			Item it = lookup(s, name, id, id != 0, id != 0);
			Version v = it == null || it.project ? null : version > 0 ? it.data.version(version) : it.current();
			if (v == null) {
				o.putString("").putLong(0).putLong(0).putFileTime(0).putFileTime(0).putInt(E_GENERAL)
						.putString(it == null || it.project ? name + " does not exist." : "Version " + version + " does not exist.");
				continue;
			}
			o.putString(token(it, v)).putLong(v.content.length).putLong(v.number).putFileTime(v.modTime).putFileTime(v.checkinTime)
					.putInt(0).putString("");
		}
		s.pending = 35;
		return o;
	}

	private Wire.Out checkout(Wire.In p, Session s) {
		String comment = p.getString();
		p.getInt(); // thread id
		int n = p.getInt();
		Wire.Out o = ok();
		List<Item> changed = new ArrayList<>();
		for (int i = 0; i < n; i++) {
			String name = p.getString();
			long id = p.getLong();
			boolean byId = p.getBool();
			p.getBool(); // get a local copy: the client then fetches it over action 81
			boolean exclusive = p.getBool();
			String computer = p.getString(), localPath = p.getString();
			Item it = lookup(s, name, id, byId, false);
			String why = it == null || it.project ? name + " does not exist." : it.pinned > 0 ? "The file is pinned." : null;
			if (why == null) {
				Checkout mine = it.data.checkoutOf(s.user);
				boolean others = it.data.checkouts.size() > (mine == null ? 0 : 1);
				boolean shared = s.repo.multipleCheckout && !exclusive;
				for (Checkout c : it.data.checkouts)
					shared &= c == mine || !c.exclusive;
				if (others && !shared) why = "The file is checked out by " + it.data.checkoutUsers() + ".";
				else if (mine == null) {
					mine = new Checkout();
					mine.user = s.user;
					it.data.checkouts.add(mine);
				}
				if (why == null) {
					mine.computer = computer;
					mine.localPath = localPath;
					mine.project = it.parent.fullName();
					mine.comment = comment;
					mine.exclusive = exclusive;
					mine.time = System.currentTimeMillis();
					mine.version = it.data.latest().number;
					changed.add(it);
				}
			}
			if (why != null) {
				o.putString("").putLong(0).putLong(0).putInt(it == null || it.project ? 0 : Store.status(it))
						.putString(it == null || it.project ? "" : it.data.checkoutUsers()).putFileTime(0).putFileTime(0).putBool(false)
						.putInt(E_GENERAL).putString(why);
				continue;
			}
			Version v = it.data.latest();
			o.putString(token(it, v)).putLong(v.content.length).putLong(v.number).putInt(Store.status(it)).putString(it.data.checkoutUsers())
					.putFileTime(v.modTime).putFileTime(v.checkinTime).putBool(it.data.mergeable).putInt(0).putString("");
		}
		putNames(o, store.shareGroups(changed));
		s.pending = 37;
		return o;
	}

	private Wire.Out undoCheckout(Wire.In p, Session s) {
		int n = p.getInt();
		Wire.Out o = ok();
		List<Item> changed = new ArrayList<>();
		for (int i = 0; i < n; i++) {
			String name = p.getString();
			long id = p.getLong();
			boolean byId = p.getBool();
			Item it = lookup(s, name, id, byId, false);
			if (it == null || it.project) {
				o.putInt(0).putLong(0).putFileTime(0).putFileTime(0).putLong(0).putString("").putInt(E_GENERAL).putString(name + " does not exist.");
				continue;
			}
			Checkout mine = it.data.checkoutOf(s.user);
			if (mine != null) {
				it.data.checkouts.remove(mine);
				changed.add(it);
			}
			Version v = it.current();
			o.putInt(Store.status(it)).putLong(v.number).putFileTime(v.modTime).putFileTime(v.checkinTime).putLong(v.content.length)
					.putString(it.data.checkoutUsers());
			if (mine == null) o.putInt(E_GENERAL).putString("The file is not checked out by " + s.user + ".");
			else o.putInt(0).putString("");
		}
		putNames(o, store.shareGroups(changed));
		return o;
	}

	private Wire.Out checkin(Wire.In p, Session s) {
		boolean keep = p.getBool();
		String comment = p.getString();
		int n = p.getInt();
		Wire.Out files = new Wire.Out();
		List<Item> changed = new ArrayList<>();
		List<Long> changedIds = new ArrayList<>();
		for (int i = 0; i < n; i++) {
			String name = p.getString();
			long id = p.getLong();
			boolean byId = p.getBool(), same = p.getBool();
			int index = p.getInt();
			p.getBytes(16);
			p.getLong();
			long modTime = p.getFileTime();
			p.getBool();
			Item it = lookup(s, name, id, byId, false);
			Checkout mine = it == null || it.project ? null : it.data.checkoutOf(s.user);
			byte[] content = s.uploads.remove(index);
			String why = it == null || it.project ? name + " does not exist." : it.pinned > 0 ? "The file is pinned."
					: mine == null ? "The file is not checked out by " + s.user + "."
							: !same && content == null ? "The file's content did not reach the server." : null;
			if (why != null) {
				files.putInt(index).putLong(0).putInt(it == null || it.project ? 0 : Store.status(it))
						.putString(it == null || it.project ? "" : it.data.checkoutUsers()).putInt(E_GENERAL).putString(why);
				continue;
			}
			if (!same && !java.util.Arrays.equals(content, it.data.latest().content)) {
				store.touchHolders(it.data);
				Version v = store.addVersion(it.data, content, modTime, s.user, comment);
				store.record(it, Store.CHECKIN, v.number, s.user, comment, "Checked in");
			}
			if (keep) mine.version = it.data.latest().number;
			else it.data.checkouts.remove(mine);
			changed.add(it);
			changedIds.add(it.id);
			files.putInt(index).putLong(it.data.latest().number).putInt(Store.status(it)).putString(it.data.checkoutUsers()).putInt(0).putString("");
		}
		s.uploads.clear();
		Wire.Out o = ok().putFileTime(System.currentTimeMillis()).putBytes(files.toBytes());
		putNames(o, store.shareGroups(changed));
		o.putInt(changedIds.size());
		for (long id : changedIds)
			o.putLong(id);
		return o;
	}

	// ------------------------------------------------------------------ data connections (80, 81)

	/**
	 * Upload: head (compress, delta, user, thread id, n x (index, length, name)), then the files
	 * concatenated (zipped as one entry when compressed) as a long total and packets of data; the
	 * reply is n x (ok, description). Download: head (compress, delta, user, thread id, n x (index,
	 * name)), answered by the named contents concatenated in the same form.
	 */
	private void transfer(int action, Wire.In p, DataInputStream in, DataOutputStream out) throws IOException {
		boolean compress = p.getBool();
		p.getBool(); // delta transfer: never used by the client
		p.getString(); // user
		int threadId = p.getInt();
		int n = p.getInt();
		Session s;
		synchronized (store) {
			s = sessions.get(threadId);
		}
		if (action == 80) {
			int[] index = new int[n];
			long[] length = new long[n];
			for (int i = 0; i < n; i++) {
				index[i] = p.getInt();
				length[i] = p.getLong();
				p.getString();
			}
			byte[] all = receiveFile(in);
			if (compress) all = unzip(all);
			Wire.Out reply = new Wire.Out();
			int at = 0;
			synchronized (store) {
				for (int i = 0; i < n; i++) {
					boolean fits = s != null && at + length[i] <= all.length;
					if (fits) s.uploads.put(index[i], java.util.Arrays.copyOfRange(all, at, at + (int) length[i]));
					at += (int) length[i];
					reply.putBool(fits).putString(fits ? "Sent" : s == null ? "No session " + threadId + "." : "The data is shorter than its lengths.");
				}
			}
			Wire.writePacket(out, reply.toBytes(), true);
		} else {
			ByteArrayOutputStream all = new ByteArrayOutputStream();
			synchronized (store) {
				for (int i = 0; i < n; i++) {
					p.getInt();
					String[] t = p.getString().split(":");
					FileData fd = s == null || t.length != 2 ? null : store.fileData.get(Long.parseLong(t[0]));
					Version v = fd == null ? null : fd.version(Long.parseLong(t[1]));
					if (v != null) all.write(v.content, 0, v.content.length);
				}
			}
			byte[] data = all.toByteArray();
			if (compress) data = Wire.zip("file", data);
			sendFile(out, data);
		}
	}

	/** A file as SimpleFileTransfer sends it: packet 1 = long total + up to 65532 bytes, then packets of up to 65536. */
	private static byte[] receiveFile(DataInputStream in) throws IOException {
		Wire.In first = Wire.readPacket(in);
		if (first == null) throw new IOException("no file data");
		long total = first.getLong();
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		int chunk = (int) Math.min(65532, total);
		all.write(first.getBytes(chunk), 0, chunk);
		while (all.size() < total) {
			Wire.In next = Wire.readPacket(in);
			if (next == null) throw new IOException("file data cut short");
			chunk = (int) Math.min(65536, total - all.size());
			all.write(next.getBytes(chunk), 0, chunk);
		}
		return all.toByteArray();
	}

	private static void sendFile(DataOutputStream out, byte[] data) throws IOException {
		int first = Math.min(65532, data.length);
		Wire.Out o = new Wire.Out().putLong(data.length).putBytes(java.util.Arrays.copyOf(data, first));
		Wire.writePacket(out, o.toBytes(), false);
		for (int at = first; at < data.length; at += 65536)
			Wire.writePacket(out, java.util.Arrays.copyOfRange(data, at, Math.min(data.length, at + 65536)), false);
	}

	private static byte[] unzip(byte[] zipped) throws IOException {
		try (ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(zipped))) {
			return zis.getNextEntry() == null ? new byte[0] : zis.readAllBytes();
		}
	}


	// ------------------------------------------------------------------ delete, recover, purge, pin

	private Wire.Out delete(Wire.In p, Session s) {
		boolean destroy = p.getBool();
		int n = p.getInt();
		Wire.Out o = ok();
		for (int i = 0; i < n; i++) {
			String name = p.getString();
			long id = p.getLong();
			boolean byId = p.getBool();
			Item it = lookup(s, name, id, byId, false);
			if (it == null || it.parent == null) {
				o.putInt(E_GENERAL).putString(it == null ? name + " does not exist." : "The root project cannot be deleted.");
				continue;
			}
			if (destroy) {
				store.record(it, Store.PURGE, 0, s.user, "", "Destroyed");
				purgeItem(it);
			} else {
				store.touch(it.parent);
				store.record(it, Store.DELETE, 0, s.user, "", "Deleted");
				it.deleted = true;
			}
			o.putInt(0).putString("");
		}
		return o;
	}

	private void purgeItem(Item it) {
		store.touch(it.parent);
		it.parent.children.remove(it);
		forget(it);
	}

	private void forget(Item it) {
		store.items.remove(it.id);
		if (it.project) {
			for (Item c : new ArrayList<>(it.children))
				forget(c);
		} else {
			it.data.links.remove(it);
			if (it.data.links.isEmpty()) store.fileData.remove(it.data.id);
		}
	}

	private Wire.Out recover(Wire.In p, Session s) {
		int n = p.getInt();
		Wire.Out o = ok();
		for (int i = 0; i < n; i++) {
			String name = p.getString();
			long id = p.getLong();
			boolean byId = p.getBool();
			Item it = lookup(s, name, id, byId, true);
			String why = it == null || !it.deleted ? name + " is not a deleted item." : store.child(it.parent, it.name, false) != null
					? "An item named " + it.name + " exists again in " + it.parent.fullName() + "." : null;
			if (why != null) {
				o.putBool(it != null && it.project).putFileTime(0).putFileTime(0).putLong(0).putInt(0).putLong(0).putString("")
						.putInt(E_GENERAL).putString(why);
				continue;
			}
			store.touch(it.parent);
			it.deleted = false;
			store.record(it, Store.RECOVER, 0, s.user, "", "Recovered");
			if (it.project) {
				o.putBool(true).putFileTime(it.changed).putFileTime(it.changed).putLong(0).putInt(Store.status(it)).putLong(it.version).putString("");
			} else {
				Version v = it.current();
				o.putBool(false).putFileTime(v.modTime).putFileTime(v.checkinTime).putLong(v.content.length).putInt(Store.status(it))
						.putLong(v.number).putString(it.data.checkoutUsers());
			}
			o.putInt(0).putString("");
		}
		return o;
	}

	private Wire.Out purge(Wire.In p, Session s) {
		int n = p.getInt();
		Wire.Out o = ok();
		for (int i = 0; i < n; i++) {
			String name = p.getString();
			long id = p.getLong();
			boolean byId = p.getBool();
			Item it = lookup(s, name, id, byId, true);
			if (it == null || !it.deleted) {
				o.putBool(it != null && it.project).putInt(E_GENERAL).putString(name + " is not a deleted item.");
				continue;
			}
			store.record(it, Store.PURGE, 0, s.user, "", "Purged");
			purgeItem(it);
			o.putBool(it.project).putInt(0).putString("");
		}
		return o;
	}

	private Wire.Out pin(Wire.In p, Session s) throws Refused {
		Item it = file(byName(p, s, false), "The file");
		long version = p.getLong();
		// Version 0 (a pin with no version given) pins the latest one.
		if (version == 0) version = it.data.latest().number;
		if (it.data.version(version) == null) throw new Refused("Version " + version + " does not exist.");
		if (!it.data.checkouts.isEmpty()) throw new Refused("The file is checked out.");
		store.touch(it.parent);
		it.pinned = version;
		store.record(it, Store.PIN, version, s.user, "", "Pinned at version " + version);
		Version v = it.current();
		return ok().putString(it.fullName()).putFileTime(v.modTime).putFileTime(v.checkinTime).putLong(v.content.length).putInt(Store.status(it));
	}

	private Wire.Out unpin(Wire.In p, Session s) throws Refused {
		Item it = file(byName(p, s, false), "The file");
		if (it.pinned == 0) throw new Refused("The file is not pinned.");
		store.touch(it.parent);
		it.pinned = 0;
		Version v = it.current();
		store.record(it, Store.UNPIN, v.number, s.user, "", "Unpinned");
		Wire.Out o = ok().putLong(v.number).putString(it.fullName()).putFileTime(v.modTime).putFileTime(v.checkinTime)
				.putLong(v.content.length).putInt(Store.status(it)).putString(it.data.checkoutUsers());
		putNames(o, store.shareNames(List.of(it)));
		return o;
	}

	private Wire.Out rollback(Wire.In p, Session s) throws Refused {
		Item it = file(byName(p, s, false), "The file");
		long version = p.getLong();
		String comment = p.getString();
		if (it.data.version(version) == null) throw new Refused("Version " + version + " does not exist.");
		if (!it.data.checkouts.isEmpty()) throw new Refused("The file is checked out.");
		store.touchHolders(it.data);
		it.data.versions.removeIf(v -> v.number > version);
		store.record(it, Store.ROLLBACK, version, s.user, comment, "Rolled back to version " + version);
		Wire.Out o = ok();
		putNames(o, store.shareNames(List.of(it)));
		return o;
	}

	// ------------------------------------------------------------------ shares and branches

	private Item share(Item source, Item target, String name, String user, String comment) throws Refused {
		if (store.child(target, name, false) != null) throw new Refused(name + " already exists in " + target.fullName() + ".");
		Item it = store.newItem(target, name, source.project, comment);
		if (source.project) {
			for (Item c : source.children)
				if (!c.deleted) share(c, it, c.name, user, comment);
		} else {
			it.data = source.data;
			it.data.links.add(it);
		}
		store.record(it, Store.SHARE, 0, user, comment, "Shared from " + source.fullName());
		return it;
	}

	private void branch(Item it, String user, String comment, boolean recursive) {
		if (it.project) {
			if (recursive)
				for (Item c : it.children)
					if (!c.deleted) branch(c, user, comment, true);
			return;
		}
		if (it.data.links.size() < 2) return;
		FileData old = it.data;
		old.links.remove(it);
		FileData fd = store.newFileData(old.mergeable);
		fd.versions.addAll(old.versions);
		fd.links.add(it);
		it.data = fd;
		it.branchedFrom = old.links.get(0).id;
		it.branchedVersion = fd.latest().number;
		store.record(it, Store.BRANCH, 0, user, comment, "Branched");
	}

	private Wire.Out shareFiles(Wire.In p, Session s) throws Refused {
		String targetName = p.getString();
		long targetId = p.getLong();
		boolean byId = p.getBool(), branchAfter = p.getBool();
		String comment = p.getString();
		Item target = project(lookup(s, targetName, targetId, byId, false), targetName);
		int n = p.getInt();
		Wire.Out o = ok();
		List<Item> changed = new ArrayList<>();
		for (int i = 0; i < n; i++) {
			Item source = byName(p, s, false);
			try {
				Item it = share(file(source, "The file"), target, source.name, s.user, comment);
				if (branchAfter) branch(it, s.user, comment, false);
				changed.add(it);
				o.putInt(Store.status(it)).putFileTime(it.current().modTime).putLong(it.id).putInt(0).putString("");
			} catch (Refused e) {
				o.putInt(0).putFileTime(0).putLong(0).putInt(e.code).putString(e.getMessage());
			}
		}
		putNames(o, store.shareNames(changed));
		return o;
	}

	private Wire.Out branchFiles(Wire.In p, Session s) throws Refused {
		String comment = p.getString();
		int n = p.getInt();
		Wire.Out o = ok();
		List<String> names = new ArrayList<>();
		for (int i = 0; i < n; i++) {
			Item it = byName(p, s, false);
			if (it == null || it.project) {
				o.putInt(0).putFileTime(0).putInt(E_GENERAL).putString("The file does not exist.");
				continue;
			}
			names.addAll(store.shareGroups(List.of(it)));
			branch(it, s.user, comment, false);
			o.putInt(Store.status(it)).putFileTime(it.current().modTime).putInt(0).putString("");
		}
		putNames(o, names);
		return o;
	}

	private Wire.Out branchOldVersion(Wire.In p, Session s) throws Refused {
		Item source = byName(p, s, true);
		String newName = p.getString();
		long version = p.getLong();
		String targetName = p.getString();
		long targetId = p.getLong();
		boolean byId = p.getBool();
		String comment = p.getString();
		Item target = project(lookup(s, targetName, targetId, byId, false), targetName);
		String name = newName.isEmpty() ? source.name : newName;
		if (store.child(target, name, false) != null) throw new Refused(name + " already exists in " + target.fullName() + ".");
		Item it = store.newItem(target, name, source.project, comment);
		branchAt(source, version, it, s.user, comment);
		store.record(it, Store.BRANCH, 0, s.user, comment, "Branched from " + source.fullName());
		return ok().putLong(it.id);
	}

	/** Fills the new item with the source as it stood at the version (0 or a project's current version: as it is now). */
	private void branchAt(Item source, long version, Item it, String user, String comment) throws Refused {
		if (!source.project) {
			Version v = version > 0 ? source.data.version(version) : source.current();
			if (v == null) throw new Refused("Version " + version + " does not exist.");
			it.data = store.newFileData(source.data.mergeable);
			it.data.links.add(it);
			for (Version old : source.data.versions)
				if (old.number <= v.number) it.data.versions.add(old);
			it.branchedFrom = source.id;
			it.branchedVersion = v.number;
		} else if (source.past.containsKey(version)) {
			for (Store.Past c : source.past.get(version))
				if (store.items.containsKey(c.item.id)) branchAt(c.item, c.version, store.newItem(it, c.name, c.item.project, comment), user, comment);
		} else {
			for (Item c : source.children)
				if (!c.deleted) branch(share(c, it, c.name, user, comment), user, comment, true);
		}
	}

	private Wire.Out shareProject(Wire.In p, Session s) throws Refused {
		Item source = project(byName(p, s, false), "The project");
		String newName = p.getString();
		String targetName = p.getString();
		long targetId = p.getLong();
		boolean byId = p.getBool(), recursive = p.getBool(), branchAfter = p.getBool();
		String comment = p.getString();
		Item target = project(lookup(s, targetName, targetId, byId, false), targetName);
		if (target.isUnder(source)) throw new Refused("A project cannot be shared into itself.");
		String name = newName.isEmpty() ? source.name : newName;
		if (store.child(target, name, false) != null) throw new Refused(name + " already exists in " + target.fullName() + ".");
		Item it = store.newItem(target, name, true, comment);
		for (Item c : source.children)
			if (!c.deleted && (recursive || !c.project)) share(c, it, c.name, s.user, comment);
		store.record(it, Store.SHARE, 0, s.user, comment, "Shared from " + source.fullName());
		if (branchAfter) branch(it, s.user, comment, true);
		Wire.Out o = ok();
		putNames(o, new ArrayList<>());
		return o;
	}

	private Wire.Out branchProject(Wire.In p, Session s) throws Refused {
		Item it = project(byName(p, s, false), "The project");
		boolean recursive = p.getBool();
		String comment = p.getString();
		List<String> names = new ArrayList<>();
		for (Item c : it.children)
			if (!c.project && !c.deleted) names.addAll(store.shareGroups(List.of(c)));
		for (Item c : it.children)
			if (!c.deleted) branch(c, s.user, comment, recursive);
		Wire.Out o = ok();
		putNames(o, names);
		return o;
	}

	// ------------------------------------------------------------------ history

	private boolean matches(History h, List<String> users, int actionType, String commentPart, long from, long to) {
		if (!users.isEmpty() && users.stream().noneMatch(u -> u.equalsIgnoreCase(h.user))) return false;
		if (actionType != 0 && (h.action & actionType) == 0) return false;
		if (!commentPart.isEmpty() && !h.comment.toLowerCase().contains(commentPart.toLowerCase())) return false;
		return h.time >= from && (to <= 0 || h.time <= to);
	}

	private static List<String> strings(Wire.In p) {
		List<String> list = new ArrayList<>();
		for (int i = p.getInt(); i > 0; i--)
			list.add(p.getString());
		return list;
	}

	private static Comparator<History> order(Wire.In p) {
		Comparator<History> c = null;
		for (int i = p.getInt(); i > 0; i--) {
			int by = p.getInt();
			boolean asc = p.getBool();
			Comparator<History> k = by == 0 ? Comparator.comparing(h -> h.itemName.toLowerCase())
					: by == 1 ? Comparator.comparing(h -> h.user.toLowerCase())
							: by == 3 ? Comparator.comparingLong(h -> h.version)
									: by == 4 ? Comparator.comparingInt(h -> h.action) : Comparator.comparingLong(h -> h.id);
			if (!asc) k = k.reversed();
			c = c == null ? k : c.thenComparing(k);
		}
		return c == null ? Comparator.comparingLong((History h) -> h.id).reversed() : c;
	}

	/** A file's row is marked pinned while the file is pinned at the row's version. */
	private Wire.Out putHistory(Wire.Out o, List<History> list, Comparator<History> order, int max) {
		list.sort(order);
		if (max > 0 && list.size() > max) list = list.subList(0, max);
		o.putInt(list.size());
		for (History h : list)
			o.putLong(h.itemId).putString(h.itemName).putFileTime(h.modTime).putFileTime(h.checkinTime).putLong(h.size).putBytes(h.md5)
					.putBool(h.mergeable).putBool(h.project).putLong(h.id).putLong(h.version).putLong(h.changeSet).putFileTime(h.time)
					.putInt(h.action).putString(h.description).putString(h.user).putString(h.label).putString(h.comment)
					.putBool(!h.project && store.items.get(h.itemId) != null && store.items.get(h.itemId).pinned == h.version);
		return o;
	}

	private Wire.Out fileHistory(Wire.In p, Session s) throws Refused {
		Item it = file(byName(p, s, false), "The file");
		List<String> users = strings(p);
		int actionType = p.getInt();
		p.getBool(); // include any comments
		String commentPart = p.getString();
		Comparator<History> order = order(p);
		long from = p.getFileTime(), to = p.getFileTime();
		int max = p.getInt();
		List<History> list = new ArrayList<>();
		for (History h : store.history)
			if (h.itemId == it.id && matches(h, users, actionType, commentPart, from, to)) list.add(h);
		return putHistory(ok().putInt(Store.status(it)), list, order, max);
	}

	private Wire.Out projectHistory(Wire.In p, Session s, boolean byItem) throws Refused {
		String name = p.getString();
		long id = p.getLong();
		boolean byId = p.getBool();
		Item it = project(lookup(s, name, id, byId, false), name);
		boolean recursive = true;
		List<String> users = new ArrayList<>(), extensions = new ArrayList<>(), parts = new ArrayList<>();
		int actionType = 0;
		String commentPart = "";
		Comparator<History> order = Comparator.comparingLong((History h) -> h.id).reversed();
		if (byItem) {
			recursive = p.getBool();
			users = strings(p);
			extensions = strings(p);
			parts = strings(p);
			actionType = p.getInt();
			p.getBool();
			commentPart = p.getString();
			order = order(p);
		}
		long from = p.getFileTime(), to = p.getFileTime();
		int max = p.getInt();
		List<History> list = new ArrayList<>();
		for (History h : store.history) {
			Item hi = store.items.get(h.itemId);
			if (hi == null || !(hi == it || (recursive ? hi.isUnder(it) : hi.parent == it))) continue;
			if (!matches(h, users, actionType, commentPart, from, to)) continue;
			String lower = h.itemName.toLowerCase();
			if (!extensions.isEmpty() && extensions.stream().noneMatch(e -> lower.endsWith(e.toLowerCase().replace("*", "")))) continue;
			if (!parts.isEmpty() && parts.stream().noneMatch(x -> lower.contains(x.toLowerCase()))) continue;
			list.add(byItem ? h : h.asVersionOf(it));
		}
		return putHistory(ok(), list, order, max);
	}

	private Wire.Out changeSet(Wire.In p) {
		p.getLong();
		long changeSet = p.getLong();
		List<History> list = new ArrayList<>();
		for (History h : store.history)
			if (h.changeSet == changeSet) list.add(h);
		Wire.Out o = ok().putInt(list.size());
		for (History h : list)
			o.putString(h.itemName).putLong(h.itemId).putLong(h.version).putFileTime(h.time).putString(h.user).putString(h.label)
					.putInt(h.action).putString(h.description).putString(h.comment);
		return o;
	}

	private Wire.Out setComment(Wire.In p) {
		long changeSet = p.getLong();
		String comment = p.getString();
		for (History h : store.history)
			if (h.changeSet == changeSet) h.comment = comment;
		return ok();
	}

	// ------------------------------------------------------------------ web deployment (local folders, FTP)

	private Wire.Out webProjects(Session s) {
		List<String[]> mine = new ArrayList<>();
		for (Map.Entry<String, String> w : webProjects) {
			int colon = w.getKey().indexOf(':');
			if (colon > 0 && w.getKey().substring(0, colon).equalsIgnoreCase(s.repo.name))
				mine.add(new String[] { w.getKey().substring(colon + 1), w.getValue() });
		}
		Wire.Out o = ok().putInt(mine.size());
		for (String[] w : mine)
			o.putString(w[0]).putBool(!w[1].contains("://")).putString(w[1]).putBool(w[1].contains("://"));
		return o;
	}

	private String deployFolder(Session s, Item web, String destination) throws Refused {
		String configured = null;
		for (Map.Entry<String, String> w : webProjects)
			if (w.getKey().equalsIgnoreCase(s.repo.name + ":" + web.fullName()) || w.getKey().equalsIgnoreCase(s.repo.name + ":" + web.fullName() + "/"))
				configured = w.getValue();
		if (configured == null) throw new Refused(web.fullName() + " is not a web project.");
		String folder = destination.isEmpty() ? configured : destination;
		if (folder.contains("://") && !folder.startsWith("ftp://")) throw new Refused("The stand-in server deploys to local folders and FTP only, not to " + folder + ".");
		return folder;
	}

	/**
	 * Writes the current version of each file under item into folder, below web's path, or stores it
	 * below an ftp:// folder logged in as login (user, password; no user: the URL's, else anonymous);
	 * one result per file.
	 */
	private void deploy(Item web, Item it, String folder, boolean writable, String[] login, Wire.Out results, int[] count) {
		if (it.project) {
			for (Item c : it.children)
				if (!c.deleted) deploy(web, c, folder, writable, login, results, count);
			return;
		}
		String rel = it.fullName().substring(web.fullName().length()).replaceFirst("^/", "");
		try {
			String target;
			if (folder.startsWith("ftp://"))
				target = upload(folder, rel, login, it.current().content);
			else {
				Path local = Paths.get(folder, rel.split("/"));
				Files.createDirectories(local.getParent());
				if (Files.exists(local)) local.toFile().setWritable(true);
				Files.write(local, it.current().content);
				if (!writable) local.toFile().setReadOnly();
				target = local.toString();
			}
			results.putInt(0).putString("Deployed " + it.fullName() + " to " + target);
		} catch (IOException e) {
			results.putInt(E_GENERAL).putString("Deploying " + it.fullName() + ": " + e.getMessage());
		}
		count[0]++;
	}

	/** Stores content as rel below the FTP folder url (ftp://[user@]host[:port]/path), through the JDK's ftp: handler. */
	private static String upload(String url, String rel, String[] login, byte[] content) throws IOException {
		java.net.URI u = java.net.URI.create(url);
		String user = login[0].isEmpty() && u.getUserInfo() != null ? u.getUserInfo() : login[0];
		String target = u.getHost() + (u.getPort() < 0 ? "" : ":" + u.getPort()) + u.getRawPath().replaceFirst("/$", "") + "/" + rel;
		String auth = user.isEmpty() ? "" : encode(user) + ":" + encode(login[1]) + "@";
		try (java.io.OutputStream out = new java.net.URL("ftp://" + auth + target + ";type=i").openConnection().getOutputStream()) {
			out.write(content);
		}
		return "ftp://" + target;
	}

	/** The FTP login a deploy request carries (anonymous flag, user, password): user and password, "" for anonymous. */
	private static String[] login(Wire.In p) {
		boolean anonymous = p.getBool();
		String user = p.getString(), password = p.getString();
		return anonymous ? new String[] { "", "" } : new String[] { user, password };
	}

	private static String encode(String s) {
		return java.net.URLEncoder.encode(s, java.nio.charset.StandardCharsets.UTF_8).replace("+", "%20");
	}

	private Wire.Out webDeploy(Wire.In p, Session s) throws Refused {
		Item web = project(byName(p, s, false), "The web project");
		boolean writable = p.getBool();
		p.getInt(); // end of line style
		String destination = p.getString();
		p.getBool();
		String[] login = login(p);
		String folder = deployFolder(s, web, destination);
		Wire.Out results = new Wire.Out();
		int[] count = new int[1];
		deploy(web, web, folder, writable, login, results, count);
		return ok().putInt(count[0]).putBytes(results.toBytes());
	}

	private Wire.Out webDeploy2(Wire.In p, Session s) throws Refused {
		String webName = p.getString(), destination = p.getString();
		List<String> names = strings(p);
		List<Long> ids = new ArrayList<>();
		for (int i = p.getInt(); i > 0; i--)
			ids.add(p.getLong());
		String[] login = login(p);
		boolean writable = p.getBool();
		Item web = project(store.find(s.repo, webName, false), webName);
		String folder = deployFolder(s, web, destination);
		Wire.Out results = new Wire.Out();
		int[] count = new int[1];
		for (int i = 0; i < Math.max(names.size(), ids.size()); i++) {
			Item it = i < ids.size() && ids.get(i) != 0 ? store.items.get(ids.get(i)) : i < names.size() ? store.find(s.repo, names.get(i), false) : null;
			if (it == null || it.deleted || it.repo != s.repo || !it.isUnder(web)) {
				results.putInt(E_GENERAL).putString((i < names.size() ? names.get(i) : "Item " + ids.get(i)) + " is not in " + web.fullName() + ".");
				count[0]++;
			} else {
				deploy(web, it, folder, writable, login, results, count);
			}
		}
		return ok().putInt(count[0]).putBytes(results.toBytes());
	}

	// ------------------------------------------------------------------ labels

	private void snapshot(Label l, Item it, long version) {
		l.entries.putIfAbsent(it.id, store.newId());
		if (it.project) {
			l.snapshot.put(it.id, it.version);
			for (Item c : it.children)
				if (!c.deleted) snapshot(l, c, 0);
		} else {
			l.snapshot.put(it.id, version > 0 && it.data.version(version) != null ? version : it.current().number);
		}
	}

	private Wire.Out labelItems(Wire.In p, Session s) {
		String labelName = p.getString(), comment = p.getString();
		int n = p.getInt();
		Wire.Out o = ok();
		for (int i = 0; i < n; i++) {
			String name = p.getString();
			long id = p.getLong();
			boolean byId = p.getBool();
			long version = p.getLong();
			p.getBool();
			p.getLong();
			Item it = lookup(s, name, id, byId, false);
			if (it == null) {
				o.putInt(E_GENERAL).putString(name + " does not exist.");
				continue;
			}
			Label l = new Label();
			l.id = store.newId();
			l.name = labelName;
			l.comment = comment;
			l.user = s.user;
			l.time = System.currentTimeMillis();
			l.itemId = it.id;
			snapshot(l, it, version);
			History h = store.record(it, Store.LABEL, it.project ? 0 : l.snapshot.get(it.id), s.user, comment, "Labeled " + labelName);
			h.label = labelName;
			// a label is its own change set, under the label's id: the history dialogs send it back
			// with the history id to read the labelled tree
			h.changeSet = l.id;
			l.historyId = h.id;
			l.entries.put(it.id, h.id);
			store.labels.add(l);
			o.putInt(0).putString("");
		}
		return o;
	}

	private void putLabelInfo(Wire.Out o, Label l, Item it) {
		long version = l.snapshot.get(it.id);
		Version v = it.project ? null : it.data.version(version);
		Item root = store.items.get(l.itemId);
		o.putLong(l.id).putString(l.name).putFileTime(v == null ? it.changed : v.modTime).putFileTime(v == null ? it.changed : v.checkinTime)
				.putLong(v == null ? 0 : v.content.length).putBytes(v == null ? new byte[16] : v.md5).putBool(!it.project && it.data.mergeable)
				.putLong(l.entries.get(it.id)).putBool(l.itemId == it.id).putString(it.fullName()).putLong(it.id)
				.putLong(version).putBool(it.project).putBool(it.pinned > 0)
				.putString(root == null ? "" : root.fullName()).putString(l.user).putFileTime(l.time).putString(l.comment);
	}

	private Wire.Out labelInfo(Wire.In p, Session s, boolean withSubItems) throws Refused {
		Item it = byName(p, s, true);
		boolean recursive = false, files = true, projects = true;
		if (withSubItems) {
			recursive = p.getBool();
			files = p.getBool();
			projects = p.getBool();
		}
		List<Label> found = new ArrayList<>();
		List<Item> at = new ArrayList<>();
		for (Label l : store.labels)
			for (long id : l.snapshot.keySet()) {
				Item x = store.items.get(id);
				if (x == null) continue;
				boolean wanted = x == it || (withSubItems && (recursive ? x.isUnder(it) : x.parent == it));
				if (wanted && (x.project ? projects : files)) {
					found.add(l);
					at.add(x);
				}
			}
		Wire.Out o = ok().putInt(found.size());
		for (int i = 0; i < found.size(); i++)
			putLabelInfo(o, found.get(i), at.get(i));
		return o;
	}

	private Wire.Out labelId(Wire.In p, Session s) throws Refused {
		long itemId = p.getLong();
		String itemName = p.getString(), labelName = p.getString();
		Item it = itemId != 0 ? store.items.get(itemId) : store.find(s.repo, itemName, false);
		if (it == null) throw new Refused(itemName + " does not exist.");
		for (int i = store.labels.size() - 1; i >= 0; i--) {
			Label l = store.labels.get(i);
			if (l.name.equalsIgnoreCase(labelName) && l.snapshot.containsKey(it.id)) return ok().putLong(l.id).putLong(l.entries.get(it.id));
		}
		throw new Refused("Label " + labelName + " does not exist on " + it.fullName() + ".");
	}

	private Wire.Out treeByLabel(Wire.In p) throws Refused {
		Label l = label(p.getLong());
		Long entry = l.itemOfEntry(p.getLong());
		Item root = store.items.get(entry != null ? entry : l.itemId);
		if (root == null) throw new Refused("The labeled item no longer exists.");
		List<Node> nodes;
		if (root.project) {
			nodes = tree(node(root, l.snapshot), true, true, true, true, l.snapshot);
		} else {
			nodes = new ArrayList<>();
			nodes.add(node(root, l.snapshot));
			nodes.get(0).firstProject = 0;
		}
		Wire.Out o = ok().putString(root.parent == null ? "$/" : root.parent.fullName()).putInt(nodes.size());
		for (Node n : nodes) {
			n.labelEntry = l.entries.get(n.item.id);
			putNode(o, n, null, false);
		}
		return o;
	}

	private Wire.Out addToLabel(Wire.In p, Session s) throws Refused {
		Label l = label(p.getLong());
		p.getLong();
		int n = p.getInt();
		Wire.Out o = ok();
		for (int i = 0; i < n; i++) {
			String name = p.getString();
			long id = p.getLong();
			boolean byId = p.getBool();
			long version = p.getLong();
			Item it = lookup(s, name, id, byId, false);
			if (it == null) o.putInt(E_GENERAL).putString(name + " does not exist.");
			else {
				snapshot(l, it, version);
				o.putInt(0).putString("");
			}
		}
		return o;
	}

	private Wire.Out removeFromLabel(Wire.In p) throws Refused {
		Label l = label(p.getLong());
		int n = p.getInt();
		Wire.Out o = ok();
		for (int i = 0; i < n; i++) {
			Long itemId = l.itemOfEntry(p.getLong());
			if (itemId != null && l.snapshot.remove(itemId) != null && l.entries.remove(itemId) != null) o.putInt(0).putString("");
			else o.putInt(E_GENERAL).putString("The item is not in the label.");
		}
		return o;
	}

	private Wire.Out changeLabelVersion(Wire.In p) throws Refused {
		Label l = label(p.getLong());
		Long itemId = l.itemOfEntry(p.getLong());
		long version = p.getLong();
		Item it = itemId == null ? null : store.items.get(itemId);
		if (it == null || it.project || it.data.version(version) == null) throw new Refused("The label holds no such file version.");
		l.snapshot.put(itemId, version);
		return ok();
	}

	private Wire.Out deleteLabel(Wire.In p) throws Refused {
		Label l = label(p.getLong());
		store.labels.remove(l);
		for (History h : store.history)
			if (h.id == l.historyId) h.label = "";
		return ok();
	}

	private Wire.Out versionByLabel(Wire.In p, Session s) throws Refused {
		String name = p.getString();
		long id = p.getLong();
		String labelName = p.getString();
		Item it = lookup(s, name, id, id != 0, false);
		if (it == null) throw new Refused(name + " does not exist.");
		for (int i = store.labels.size() - 1; i >= 0; i--) {
			Label l = store.labels.get(i);
			if (l.name.equalsIgnoreCase(labelName) && l.snapshot.containsKey(it.id))
				return ok().putLong(it.project ? it.version : l.snapshot.get(it.id));
		}
		throw new Refused("The label \"" + labelName + "\" is not on " + it.fullName() + ".");
	}

	/** Action 108: a new project (or file) made from what a label holds, each file a branch at its labeled version. */
	private Wire.Out branchByLabel(Wire.In p, Session s) throws Refused {
		Label l = label(p.getLong());
		Long entry = l.itemOfEntry(p.getLong());
		String newName = p.getString(), targetName = p.getString();
		long targetId = p.getLong();
		boolean byId = p.getBool();
		String comment = p.getString();
		Item target = project(lookup(s, targetName, targetId, byId, false), targetName);
		Item root = store.items.get(entry != null ? entry : l.itemId);
		if (root == null) throw new Refused("The labeled item no longer exists.");
		String name = newName.isEmpty() ? root.name : newName;
		if (store.child(target, name, false) != null) throw new Refused(name + " already exists in " + target.fullName() + ".");
		copyAtLabel(root, target, name, l, s.user, comment);
		return ok();
	}

	private void copyAtLabel(Item source, Item target, String name, Label l, String user, String comment) {
		Item it = store.newItem(target, name, source.project, comment);
		if (source.project) {
			for (Item c : source.children)
				if (l.snapshot.containsKey(c.id)) copyAtLabel(c, it, c.name, l, user, comment);
		} else {
			long version = l.snapshot.get(source.id);
			it.data = store.newFileData(source.data.mergeable);
			it.data.links.add(it);
			for (Version v : source.data.versions)
				if (v.number <= version) it.data.versions.add(v);
			it.branchedFrom = source.id;
			it.branchedVersion = version;
		}
		store.record(it, Store.BRANCH, 0, user, comment, "Branched from " + source.fullName() + " at label " + l.name);
	}

	private Wire.Out pinByLabel(Wire.In p, Session s) throws Refused {
		Label l = label(p.getLong());
		Long entry = l.itemOfEntry(p.getLong());
		Item it = file(store.items.get(entry != null ? entry : l.itemId), "The labeled file");
		store.touch(it.parent);
		it.pinned = l.snapshot.get(it.id);
		store.record(it, Store.PIN, it.pinned, s.user, "", "Pinned at label " + l.name);
		Version v = it.current();
		return ok().putString(it.fullName()).putFileTime(v.modTime).putFileTime(v.checkinTime).putLong(v.content.length)
				.putInt(Store.status(it)).putLong(v.number);
	}
}
