package com.talreren.sourcehero;

import com.talreren.directorycache.CacheEntry;
import com.talreren.directorycache.DirectoryCache;
import com.talreren.directorycache.FileInfo;
import com.talreren.sourcehero.common.LoginSettings;
import com.talreren.sourcehero.common.LoginSettingsList;
import com.talreren.sourcehero.common.LongList;
import com.talreren.sourcehero.common.ResultInfo;
import com.talreren.sourcehero.common.ResultInfoList;
import com.talreren.sourcehero.common.SessionInfoList;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.TaskInfo;
import com.talreren.sourcehero.common.TaskInfoList;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.common.operate.ChoiceList;
import com.talreren.sourcehero.common.operate.ConfigRecord;
import com.talreren.sourcehero.common.operate.FlagList;
import com.talreren.sourcehero.common.operate.LabelOperations;
import com.talreren.sourcehero.common.operate.NamedItem;
import com.talreren.sourcehero.common.operate.NamedItemList;
import com.talreren.sourcehero.common.operate.SessionRecordList;
import com.talreren.sourcehero.common.operate.SessionState;
import com.talreren.sourcehero.common.operate.SessionStateList;
import com.talreren.sourcehero.common.operate.SettingsRecord;
import com.talreren.sourcehero.common.operate.SettingsRecordList;
import com.talreren.sourcehero.common.operate.TagList;
import com.talreren.sourcehero.define.ProductInfo;
import com.talreren.sourcehero.lowlevel.SocketClient;
import java.util.Calendar;
import java.util.Collections;

//
// Base class of the source control client
//
public abstract class AbstractSourceControl extends SocketClient {
    private int state;
    private StringList pendingFiles = new StringList();
    /**
     * Null until assigned. Every operation dereferences it without a check.
     */
    private DirectoryCache directoryCache = null;
    private static int sessionSequence;
    private static int batchSize;
    private LabelOperations labelOperations;
    /**
     * Rebuilt by refreshWebProjects and read by renameProject and refreshWebProjects to set the
     * directory flag of a project.
     */
    private ItemRegistry labelIndex;

    private static final int FLAG_DEFAULT = 1;

    // error codes
    private static final int ERROR_CODE_30003 = 30003;
    private static final int ERROR_CODE_30021 = 30021;
    private static final int ERROR_CODE_30026 = 30026;
    private static final int ERROR_CODE_30019 = 30019;
    private static final int ERROR_CODE_30027 = 30027;

    /**
     * The cache entry is rewritten only when the server call succeeds and the recursive flag comes
     * back false, and only if the cache already holds the path. Either way the result is 0 in that
     * case, even if the path is not cached.
     */
    public int unpinItem(String name, long size, boolean path, ValueHolder depth, ValueHolder recursive,
                         ValueHolder version) {
        int status;
        // Every public operation begins with ping() then disconnect() before its own request. Keep
        // this order when adding new operations.
        super.ping();
        super.disconnect();

        ValueHolder range = new ValueHolder();
        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();
        ValueHolder user = new ValueHolder();
        ValueHolder message = new ValueHolder();
        ValueHolder set = new ValueHolder();
        StringList items = new StringList();

        showMessage("Unpinning " + name + "...", true);
        status = super.queryDetails(name, size, path, range, depth, calendar1,
                calendar2, user, message, set, items, recursive, version);
        // The second argument of showMessage is the success flag throughout this class. Here the
        // server's text is shown as success only when the status is 0.
        showMessage(version.getStringValue(), status == 0);

        if (status == 0 && !recursive.getBooleanValue()) {
            if (directoryCache.containsFileByPath(name)) {
                ValueHolder label = new ValueHolder();
                ValueHolder path1 = new ValueHolder();

                // Only the name part of the returned path is stored. The parent part is split off
                // and ignored.
                splitPathParts(depth.getStringValue(), label, path1);

                FileInfo file = directoryCache.getFileInfoByPath(name);

                file.name = path1.getStringValue();
                file.createdTime = calendar1;
                file.modifiedTime = calendar2;
                file.offset = range.getLongValue();
                file.length = user.getLongValue();
                file.status = message.getIntValue();
                file.sourcePath = set.getStringValue();
                // The hash text comes from the first name in the returned list.
                file.hashText = firstCachedName(items);

                directoryCache.setFileInfoByPath(name, file);
                directoryCache.save(version);
            }

            return 0;

        } else {
            return status;
        }
    }

    public int recoverItems(StringList title, LongList size, boolean path, ValueHolder depth, ValueHolder recursive,
                            TaskInfoList version) {
        super.ping();
        super.disconnect();

        assert depth != null && recursive != null && version != null;

        // The caller's list is cleared so it holds only this call's results, one TaskInfo per
        // requested item, in sorted order.
        version.clear();

        return recoverItemsImpl(title, size, path, depth, recursive, version);
    }

    private int recoverItemsImpl(StringList title, LongList size, boolean path, ValueHolder depth, ValueHolder recursive,
                                 TaskInfoList version) {
        int status;

        assert version != null && depth != null && recursive != null;

        showMessage("Recovering items...", true);

        // Titles and sizes are parallel lists and are sorted together. Entry i of size must stay
        // the size of title i, and size needs at least as many entries as title.
        sortPairs(title, size);

        SessionStateList settings = new SessionStateList();

        for (int i = 0; i < title.size(); i++) {
            SessionState setting = new SessionState();

            setting.title = (String) title.get(i);
            setting.size = (Long) size.get(i);
            setting.readOnly = path;

            settings.add(setting);
        }

        status = super.updateEntries(settings, depth, recursive);

        // A failed batch returns before the cache is touched, so no partial update is saved.
        if (status != 0) {
            showMessage(recursive.getStringValue(), false);
            return status;
        }

        boolean hidden = false;

        for (int i = 0; i < settings.size(); i++) {
            SessionState setting = (SessionState) settings.get(i);

            // A count of 0 marks a per-item success. Failed items still get a TaskInfo, but the
            // cache is left alone for them.
            if (setting.count == 0) {
                if (setting.hidden) {
                    hidden = true;

                } else {
                    // A recovered item that is missing from the cache is added under its parent
                    // and name first, so the lookup below finds it.
                    if (!directoryCache.containsFileByPath(setting.title)) {
                        ValueHolder label = new ValueHolder();
                        ValueHolder path1 = new ValueHolder();

                        splitPathParts(setting.title, label, path1);
                        directoryCache.addFile(label.getStringValue(), path1.getStringValue());
                    }

                    FileInfo file = directoryCache.getFileInfoByPath(setting.title);

                    file.createdTime = setting.start;
                    file.modifiedTime = setting.end;
                    file.offset = setting.position;
                    file.size = setting.size;
                    file.length = setting.duration;
                    file.status = setting.index;
                    file.sourcePath = setting.label;

                    directoryCache.setFileInfoByPath(setting.title, file);
                }
            }

            TaskInfo source = new TaskInfo();

            source.progress = setting.count;
            source.status = setting.tag;
            version.add(source);

            showMessage("Recovering " + setting.title + " ... : " + setting.tag, setting.count == 0);
        }

        showMessage("Completed", true);

        // Hidden items are not written one by one. Instead the parent of the first sorted entry is
        // fetched again once. Since hidden can only be set inside the loop, settings is never
        // empty here.
        if (hidden) {
            ValueHolder label = new ValueHolder();
            ValueHolder path1 = new ValueHolder();

            SessionState setting = (SessionState) settings.get(0);

            splitPathParts(setting.title, label, path1);
            getFileEntry(label.getStringValue(), 0L, false, false, depth, recursive);
        }

        // The cache is saved even when some items failed, because successful items were already
        // updated above.
        directoryCache.save(recursive);
        return 0;
    }

    public int purgeItems(StringList name, LongList size, boolean records, ValueHolder range, ValueHolder offset,
                          TaskInfoList user) {
        super.ping();
        super.disconnect();

        assert user != null;

        assert range != null;

        assert offset != null;

        // The result list is cleared even when the call returns early below.
        user.clear();

        showMessage("Purging items...", true);

        // An empty request is treated as a caller error when assertions are on. Without assertions
        // it reports success without contacting the server.
        if (name.size() == 0) {
            assert false;

            showMessage("Completed", true);
            return 0;

        }

        sortPairs(name, size);

        SettingsRecordList items = new SettingsRecordList();

        for (int i = 0; i < name.size(); i++) {
            SettingsRecord item = new SettingsRecord();

            item.name = (String) name.get(i);
            item.size = (Long) size.get(i);
            item.enabled = records;
            items.add(item);
        }

        // Purging changes only server state. The directory cache is not updated here.
        int message = super.updateItems(items, range, offset);

        if (message != 0) {
            showMessage(offset.getStringValue(), false);
            return message;
        }

        for (int i = 0; i < items.size(); i++) {
            TaskInfo status = new TaskInfo();
            SettingsRecord setting = (SettingsRecord) items.get(i);

            status.progress = setting.level;
            status.status = setting.label;
            user.add(status);

            showMessage("Purging " + setting.name + "... : " + setting.label, setting.level == 0);
        }

        showMessage("Completed", true);
        return 0;
    }

    public int renameFile(String path, long version, boolean name, String title, ValueHolder range,
                          ValueHolder depth) {
        super.ping();
        super.disconnect();

        assert range != null && depth != null;

        ValueHolder file = new ValueHolder();
        ValueHolder message = new ValueHolder();

        splitPathParts(path, file, message);

        showMessage("Renaming " + message.getStringValue() + " to " + title + "...", true);

        // Reserved names are rejected in any letter case before any cache lookup or server call,
        // and 30017 is returned. The explanation is left in depth for the caller.
        if (title.compareToIgnoreCase("MSSCCPRJ.SCC") == 0 || title.compareToIgnoreCase("vssver.scc") == 0) {
            if (title.compareToIgnoreCase("MSSCCPRJ.SCC") == 0) {
                // edition 0 is the hosted edition
                if (ProductInfo.edition == 0) {
                    depth.setStringValue("The " + title + " is a Talreren SourceAnywhere Hosted configuration file and can not be added");

                } else {
                    depth.setStringValue("The " + title + " is a Talreren SourceAnywhere Standalone configuration file and can not be added");
                }

            } else {
                if (ProductInfo.edition == 0) {
                    depth.setStringValue("The " + title + " is a Talreren SourceAnywhere Hosted local cache file and can not be added");

                } else {
                    depth.setStringValue("The " + title + " is a Talreren SourceAnywhere Standalone local cache file and can not be added");
                }
            }

            showMessage(depth.getStringValue(), false);
            return 30017;

        } else if (!directoryCache.containsFileByPath(path)) {
            assert false;

            showMessage("File " + path + " does not exist", false);
            return 30002;

        } else if (message.getStringValue().compareTo(title) == 0) {
            showMessage("File " + title + " exists already", false);
            return 30011;

        } else if (message.getStringValue().compareToIgnoreCase(title) != 0
                && directoryCache.containsFile(file.getStringValue(), title)) {
            showMessage("File " + title + " exists already", false);
            return 30011;

        } else {
            StringList settings = new StringList();
            ValueHolder note = new ValueHolder();
            int record = super.getSettingList(path, version, name, title, note, settings, range, depth);

            showMessage(depth.getStringValue(), record == 0);

            // As in unpinItem, the cache is updated only on success with the range flag false. The
            // entry stays keyed by the old path, with only its name and offset replaced.
            if (record == 0 && !range.getBooleanValue()) {
                FileInfo info = directoryCache.getFileInfoByPath(path);

                info.name = title;
                info.offset = note.getLongValue();
                directoryCache.setFileInfoByPath(path, info);

                // New full path of the renamed file, for example parent "$/p" and title "b.c" give
                // "$/p/b.c". When the parent already ends in "/", as with "$/", no extra separator
                // is added.
                String text = file.getStringValue() + (file.getStringValue().endsWith("/") ? "" : "/") + title;

                if (settings.size() > 0) {
                    // The returned list is handed on together with the new path and the old name.
                    // This runs only when the list is non-empty.
                    copyStateToChildren(settings, text, message.getStringValue());
                }

                directoryCache.save(depth);
                return 0;

            } else {
                return record;
            }


        }
    }

    public int renameProject(String name, long version, boolean note, String range, ValueHolder value,
                             ValueHolder text) {
        super.ping();
        super.disconnect();

        assert value != null && text != null;

        showMessage("Renaming " + name + " to " + range + "...", true);

        // The root project cannot be renamed, in any letter case, and 30013 is returned.
        if (name.compareToIgnoreCase("$/") == 0) {
            showMessage("You can not rename the root project", false);
            return 30013;

        } else if (!directoryCache.directoryExists(name)) {
            assert false;

            showMessage("Project " + name + " does not exist", false);
            return 30002;

        } else {
            ValueHolder record = new ValueHolder();
            ValueHolder status1 = new ValueHolder();

            splitPathParts(name, record, status1);

            String line1 = record.getStringValue();
            String path = status1.getStringValue();
            String message = line1 + (line1.endsWith("/") ? "" : "/") + range;

            if (path.compareTo(range) == 0) {
                showMessage("Project " + message + " exists already", false);
                return 30011;

            } else if (path.compareToIgnoreCase(range) != 0 && directoryCache.directoryExists(message)) {
                showMessage("Project " + message + " exists already", false);
                return 30011;

            } else {
                StringList result = new StringList();
                ValueHolder status = new ValueHolder();
                int size = super.getSettingList(name, version, note, range, status, result, value, text);

                showMessage(text.getStringValue(), size == 0);

                if (size == 0 && !value.getBooleanValue()) {
                    CacheEntry node = directoryCache.getDirectoryInfo(name);

                    node.name = range;
                    node.lastUsed = status.getLongValue();
                    // The label items are looked up under the new path, while the cache entry is
                    // still stored under the old one. The directory flag simply records whether
                    // any items were found.
                    node.meta = labelIndex.getItems(message);

                    if (node.meta.size() != 0) {
                        node.directory = true;

                    } else {
                        node.directory = false;
                    }

                    directoryCache.setDirectoryInfo(name, node);
                    directoryCache.save(text);
                    return 0;

                } else {
                    return size;
                }
            }
        }
    }

    public int labelItems(NamedItemList title, String name, String path, ValueHolder version, ValueHolder recursive) {
        super.ping();
        super.disconnect();
        showMessage("Labeling items...", true);
        // The list serves as its own comparator. The upload and the per-item messages below both
        // follow this sorted order.
        Collections.sort(title, title);

        int snapshot = super.uploadRecords(title, name, path, version, recursive);

        if (snapshot == 0) {
            for (int i = 0; i < title.size(); i++) {
                NamedItem source = (NamedItem) title.get(i);

                // A rank of 0 marks a per-item success.
                showMessage("Labeling " + source.name + "... : " + source.path, source.rank == 0);
            }

            showMessage("Completed", true);
            return snapshot;

        } else {
            showMessage(recursive.getStringValue(), false);
            return snapshot;
        }
    }

    public int getItemLabels(String name, long version, boolean recursive, SessionInfoList note, ValueHolder labels,
                             ValueHolder progress) {
        int status;
        super.ping();
        super.disconnect();
        showMessage("Getting all label information of the item ...", true);
        status = super.queryItems(name, version, recursive, note, labels, progress);
        showMessage(progress.getStringValue(), status == 0);
        return status;
    }

    public int getItemLabels(String name, long version, boolean recursive, boolean enabled, boolean depth,
                             boolean marked, SessionInfoList range, ValueHolder value, ValueHolder title) {
        int record;
        super.ping();
        super.disconnect();
        showMessage("Getting all label information of the item ...", true);
        record = super.queryItemsByFlags(name, version, recursive, enabled, depth, marked, range, value, title);
        showMessage(title.getStringValue(), record == 0);
        return record;
    }

    public int getProjectsByLabel(long record, long progress, SessionRecordList settings, ValueHolder title,
                                  ValueHolder name) {
        super.ping();
        super.disconnect();
        showMessage("Getting project by label...", true);
        // A throwaway holder is passed for one output, so that value is discarded.
        int label = super.queryBlocks(record, progress, settings, new ValueHolder(), title, name);
        showMessage(name.getStringValue(), label == 0);
        return label;
    }

    public int addItemsToLabel(long name, long version, TagList note, ValueHolder progress, ValueHolder message) {
        super.ping();
        super.disconnect();
        showMessage("Adding items to label...", true);
        int record = super.updateBatch(name, version, note, progress, message);
        showMessage(message.getStringValue(), record == 0);
        return record;
    }

    public int deleteItemsFromLabel(long name, ChoiceList message, ValueHolder progress, ValueHolder settings) {
        super.ping();
        super.disconnect();

        assert message != null;

        assert progress != null;

        assert settings != null;

        showMessage("Deleting items from label ...: ", true);
        int range = super.submitItems(name, message, progress, settings);
        showMessage(settings.getStringValue(), range == 0);
        return range;
    }

    public int changeFileVersionInLabel(long name, long record, long text, ValueHolder depth,
                                        ValueHolder value) {
        super.ping();
        super.disconnect();
        showMessage("Changing file version in label...", true);
        int size = super.setRange(name, record, text, depth, value);
        showMessage(value.getStringValue(), size == 0);
        return size;
    }

    public int deleteLabel(long value, ValueHolder range, ValueHolder note) {
        super.ping();
        super.disconnect();
        showMessage("Deleting label ...: ", true);
        int message = super.cancelTask(value, range, note);
        showMessage(note.getStringValue(), message == 0);
        return message;
    }

    public int renameLabel(long note, String value, ValueHolder range, ValueHolder message) {
        super.ping();
        super.disconnect();
        showMessage("Renaming label...", true);
        int text = super.openFile(note, value, range, message);
        showMessage(message.getStringValue(), text == 0);
        return text;
    }

    /**
     * Success is silent. The heading and error text are shown only when the call fails.
     */
    public int getWebProjects(LoginSettingsList note, ValueHolder range, ValueHolder message) {
        super.ping();
        super.disconnect();
        int text = super.fetchEntries(note, range, message);

        if (text != 0) {
            showMessage("Getting web projects...", true);
            showMessage(message.getStringValue(), false);
        }

        return text;
    }

    public int refreshWebProjects(ValueHolder range, ValueHolder message) {
        super.ping();
        super.disconnect();

        LoginSettingsList note = new LoginSettingsList();
        int note1 = super.fetchEntries(note, range, message);

        // The label index is rebuilt from scratch only on success with the range flag false. On
        // failure the old index and cache stay as they were.
        if (note1 == 0 && !range.getBooleanValue()) {
            labelIndex.clear();

            for (int i = 0; i < note.size(); i++) {
                labelIndex.addItem((LoginSettings) note.get(i));
            }

            String name = "";

            for (int i = 0; i < note.size(); i++) {
                LoginSettings state = (LoginSettings) note.get(i);

                // Only adjacent repeats of a user name are skipped, compared without case. A name
                // that reappears later in the list is processed again.
                if (state.userName.compareToIgnoreCase(name) != 0) {
                    name = state.userName;

                    // Only projects already in the cache get their items and directory flag
                    // refreshed. Missing projects are not created.
                    if (directoryCache.directoryExists(name)) {
                        CacheEntry node = directoryCache.getDirectoryInfo(name);
                        node.meta = labelIndex.getItems(name);

                        if (node.meta.size() != 0) {
                            node.directory = true;

                        } else {
                            node.directory = false;
                        }

                        directoryCache.setDirectoryInfo(name, node);
                    }
                }
            }

            directoryCache.save(message);
            return 0;

        } else {
            showMessage("Getting web projects... " + message.getStringValue(), false);
            return note1;
        }
    }

    public int saveComment(long hashness, String text, ValueHolder name, ValueHolder result) {
        // Unlike the other operations, these calls omit the super prefix. In a subclass that
        // overrides them, the overriding versions run here.
        ping();
        disconnect();

        assert name != null && result != null;

        showMessage("Saving comment...", true);

        int size = super.submitRequest(hashness, text, name, result);

        if (size != 0) {
            showMessage(result.getStringValue(), false);

        } else {
            showMessage("Completed", true);
        }

        return size;
    }

    public int deployItems(String source, String path, StringList name, LongList version, boolean target, String value,
                           String message, boolean info, ResultInfoList result, ValueHolder offset, ValueHolder indicator) {
        super.ping();
        super.disconnect();
        showMessage("Deploying " + source + "...", true);

        int size = super.uploadFiles(source, path, name, version, target, value, message, info, result, offset, indicator);

        // Per-item results are listed only when the whole deployment succeeds. On failure only the
        // indicator text is shown.
        if (size == 0) {
            for (int i = 0; i < result.size(); i++) {
                ResultInfo pid = (ResultInfo) result.get(i);

                showMessage(pid.message, pid.success);
            }

            showMessage("Completed", true);
            return size;

        } else {
            showMessage(indicator.getStringValue(), false);
            return size;
        }
    }

    public int deployItems(String version, long path, boolean name, String title, boolean offset, boolean value,
                           String range, String result, boolean indicator, int message, ResultInfoList text,
                           ValueHolder note, ValueHolder connect) {
        super.ping();
        super.disconnect();
        showMessage("Deploying " + version + "...", true);

        int depth = super.runTask(version, path, name, title, offset, value, range, result, indicator, message,
                text, note, connect);

        if (depth == 0) {
            for (int i = 0; i < text.size(); i++) {
                ResultInfo window = (ResultInfo) text.get(i);

                showMessage(window.message, window.success);
            }

            showMessage("Completed", true);
            return depth;

        } else {
            showMessage(connect.getStringValue(), false);
            return depth;
        }
    }

    public int shareFiles(String icon, long value, boolean file, StringList text, LongList time,
                          boolean result, boolean name, String version, ValueHolder length, ValueHolder message,
                          TaskInfoList window) {
        super.ping();
        super.disconnect();

        assert length != null && message != null && window != null;

        window.clear();

        showMessage("Sharing files...", true);

        // the hosted edition (0) limits how many files may be shared at once
        if (ProductInfo.edition == 0 && LoginSettings.maxShareCount != 0
                && text.size() > LoginSettings.maxShareCount) {
            message.setStringValue("The total number of files to share exceeds the maximum allowed number.");
            showMessage(message.getStringValue(), false);
            return 30039;
        }

        sortPairs(text, time);

        // Progress is split into three stages: 0 to 10 to build the request, 10 to 90 for the
        // server call, and 90 to 100 for the cache update.
        setProgressRange(0, 100);
        setProgressRange(0, 10);

        FlagList notes = new FlagList();

        for (int i = 0; i < text.size(); i++) {
            ConfigRecord note = new ConfigRecord();

            note.host = (String) text.get(i);
            note.port = (Long) time.get(i);
            note.secure = result;
            notes.add(note);
        }

        onProgressChanged(10);
        setProgressRange(10, 90);

        StringList count = new StringList();
        int size = super.submitTasks(notes, icon, value, file, name, version, count, length, message);

        // A failed share returns before the cache is touched and without reaching 100 percent
        // progress.
        if (size != 0) {
            showMessage(message.getStringValue(), false);
            return size;
        }

        onProgressChanged(90);
        setProgressRange(90, 100);

        for (int i = 0; i < notes.size(); i++) {
            ConfigRecord status = (ConfigRecord) notes.get(i);

            showMessage("Sharing " + status.host + "... : " + status.label, status.maxSize == 0);

            // A maxSize of 0 marks a successfully shared file. The source path is expected to be
            // in the cache already.
            if (status.maxSize == 0) {
                FileInfo info = directoryCache.getFileInfoByPath(status.host);

                info.status = status.retries;
                info.createdTime = status.lastUsed;
                // The entry under the source path is stored before the size is set and before the
                // status is zeroed. Only the copy added to the target project below is built with
                // those values.
                directoryCache.setFileInfoByPath(status.host, info);
                info.size = status.timeout;

                if (name) {
                    info.status = 0;
                }

                // An existing file of the same name in the target project is left unchanged and
                // does not take the shared values.
                if (!directoryCache.containsFile(icon, info.name)) {
                    directoryCache.addFile(icon, info.name);
                    directoryCache.setFileInfo(icon, info.name, info);
                }
            }
        }

        directoryCache.save(message);
        onProgressChanged(100);
        showMessage("Completed", true);
        return 0;

    }
}
