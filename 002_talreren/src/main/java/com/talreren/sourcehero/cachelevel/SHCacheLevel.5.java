/*
 * Keeps a local directory cache in front of the transfer calls inherited from SourceHeroBase. Both
 * public methods take the same path. They seed one output slot per requested path and check the
 * cache for usable lengths. When any entry is missing or empty they ask the base class for
 * download status, then pass the accepted paths with their current sizes to the base download
 * call. Results go back into the caller's lists by position, either copied wholesale or matched by
 * path when some entries were rejected, and each call reads and writes the shared directoryCache
 * field.
 */
package com.talreren.sourcehero.cachelevel;

import com.talreren.directorycache.DirEntry;
import com.talreren.directorycache.DirectoryCache;
import com.talreren.directorycache.FileEntry;
import com.talreren.sourcehero.SourceHeroBase;
import com.talreren.sourcehero.common.BooleanList;
import com.talreren.sourcehero.common.DownloadStatus;
import com.talreren.sourcehero.common.DownloadStatusList;
import com.talreren.sourcehero.common.FilteredListY;
import com.talreren.sourcehero.common.IntegerList;
import com.talreren.sourcehero.common.LongList;
import com.talreren.sourcehero.common.PrimitiveHolder;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.UploadStatus;
import java.util.HashMap;

public class SHCacheLevel extends SourceHeroBase {
    /**
     * Shared by both methods: file and directory entries are created, resized and removed here as
     * status and download results arrive.
     */
    public DirectoryCache directoryCache = new DirectoryCache();
    private String cachePath;


    /**
     * Fetches the given files and fills file_indices, active and dir with one entry per input
     * path, in input order. Returns 0 on success or the first nonzero base-class status, in which
     * case the outputs may hold only the defaults added below. The rejection path writes by index
     * t1, so the output lists should start empty for slots to line up with files.
     */
    public int retrieveEntries(StringList files, IntegerList file_indices, BooleanList active, BooleanList dir, PrimitiveHolder message, PrimitiveHolder remoteStamp) {
        assert(files != null);
        assert(file_indices != null);
        assert(active != null);
        assert(dir != null);
        assert(message != null);
        assert(remoteStamp != null);

        if(files.size() < 0) {
            assert(false);
            return 0;
        }

        // An empty request returns 0 without touching the outputs or the cache.
        if(files.size() == 0)
            return 0;

        // Default slot per path (index 0, inactive, not a directory); these remain for any path
        // the status query rejects.
        for(int t1=0; t1<files.size(); t1++){
            file_indices.add(new Integer(0));
            active.add(new Boolean(false));
            dir.add(new Boolean(false));
        }

        boolean needs_download = false;

        for(int t1=0; t1 < files.size(); t1++){
            boolean fileExists = directoryCache.hasFileAt(String.valueOf(files.get(t1)));
            // A cached entry is usable only when its length is nonzero and its status is not 1;
            // anything else forces a status query for the whole batch.
            if(fileExists && (0 != (directoryCache.getFileInfo(String.valueOf(files.get(t1)))).length && !((directoryCache.getFileInfo(String.valueOf(files.get(t1)))).status==1))){
                continue;
            }
            needs_download = true;

            PrimitiveHolder parentDir = new PrimitiveHolder();
            PrimitiveHolder fileName = new PrimitiveHolder();
            // Making sure the parent directory and a placeholder file entry exist lets getFileInfo
            // and setFileInfoAt, after the status query, find an entry to update.
            splitPath(String.valueOf(files.get(t1)),parentDir, fileName);
            ensureParentCached(parentDir.getString(), directoryCache);

            if(!directoryCache.hasFile(parentDir.getString(), fileName.getString())){
                directoryCache.createFile(parentDir.getString(), fileName.getString());
            }
        }

        int status;
        // set when the status query reported an error for some of the files
        boolean has_failed_files = false;
        StringList download_files = null;
        DownloadStatusList dsl = null;
        LongList download_file_current_sizes = null;

        dsl = new DownloadStatusList();
        download_files = new StringList();
        download_file_current_sizes = new LongList();

        // Once any path needs a download, every path, cached or not, is sent to the status query,
        // and answers are read back by the same index t1, so queryDownloadStatus must keep the
        // request order.
        if(needs_download) {
            for(int t1=0; t1<files.size(); t1++){
                DownloadStatus request = new DownloadStatus();
                request.path = String.valueOf(files.get(t1));
                request.active = false;
                dsl.add(request);
            }

            status = super.queryDownloadStatus(dsl, message, remoteStamp);
            if(status != 0)
                return status;

            for(int t1=0; t1<dsl.size(); t1++){
                DownloadStatus ds;
                ds = (DownloadStatus)dsl.get(t1);
                // A nonzero progress drops the path from the download and resets its slot to
                // defaults; zero progress queues it with bytesReceived as its current size, which
                // is also written into the cached file length.
                if(ds.progress!= 0) {
                    file_indices.set(t1, new Integer(0));
                    active.set(t1, new Boolean(false));
                    dir.set(t1, new Boolean(false));
                    has_failed_files = true;
                }
                else{
                    download_files.add(files.get(t1));
                    long current_length;
                    current_length  = ((DownloadStatus)dsl.get(t1)).bytesReceived;
                    assert(0 != current_length);
                    download_file_current_sizes.add(new Long(current_length));
                    FileEntry fi;
                    fi = directoryCache.getFileInfo(String.valueOf(files.get(t1)));
                    fi.length= current_length;
                    directoryCache.setFileInfoAt(String.valueOf(files.get(t1)), fi);

                }
            }
        }
        else{
            // Everything is cached, so all paths are downloaded with their cached lengths and no
            // status query is made.
            for(int t1=0; t1<files.size(); t1++){
                download_files.add(files.get(t1));
                FileEntry f;
                f = directoryCache.getFileInfo(String.valueOf(files.get(t1)));
                Long size = new Long(f.length);
                download_file_current_sizes.add(size);
                assert(0 != f.length);

            }
        }
        IntegerList std_dl_indices = null;
        BooleanList std_dl_active = null;
        BooleanList std_dl_dir = null ;

        std_dl_indices = new IntegerList();
        std_dl_active = new BooleanList();
        std_dl_dir = new BooleanList();

        // The base call fills the std_dl lists, which are read below by the same index as
        // download_files.
        status = super.downloadFiles( download_files, download_file_current_sizes, std_dl_indices, std_dl_active, std_dl_dir, message, remoteStamp);
        if(status != 0)
            return status;

        // Example: files [a, b] with b rejected gives download_files [a]; std_dl result 0 is
        // copied into slot 0, and slot 1 keeps its defaults.
        if(has_failed_files){
            // map the downloaded results back onto the original file positions
            for(int t1 = 0; t1<files.size(); t1++){
                int std_dl_idx;
                boolean contained;
                contained = false;
                std_dl_idx = -1;

                String file = String.valueOf(files.get(t1));

                for(int t2 =0; t2<download_files.size(); t2++){
                    // Paths match case-insensitively, and a later duplicate overwrites an earlier
                    // match.
                    if((String.valueOf(download_files.get(t2)).compareToIgnoreCase(file)) == 0){
                        contained = true;
                        std_dl_idx = t2;
                    }
                }

                if(contained){
                    file_indices.set(t1, std_dl_indices.get(std_dl_idx));
                    active.set(t1, std_dl_active.get(std_dl_idx));
                    dir.set(t1, std_dl_dir.get(std_dl_idx));
                }
            }
            return status;
        }
        // No path was rejected, so download_files equals files in order and the results replace
        // the defaults one for one.
        file_indices.clear();
        active.clear();
        dir.clear();
        for(int t1=0; t1<download_files.size(); t1++){
            file_indices.add(std_dl_indices.get(t1));
            active.add(std_dl_active.get(t1));
            dir.add(std_dl_dir.get(t1));
        }
        return status;
    }


    /**
     * Fetches entry information for the given directory paths into fileInfo, one UploadStatus per
     * path in input order, returning 0 or the first nonzero base-class status. It mirrors
     * retrieveEntries but works on directory entries and DirEntry lengths, and it prunes cached
     * directories afterwards.
     */
    public int retrieveEntryInfo(StringList files, boolean discardOnError, PrimitiveHolder message, PrimitiveHolder remoteStamp, FilteredListY fileInfo) {
        assert(files != null);
        assert(message != null);
        assert(remoteStamp != null);
        assert(fileInfo != null);
        int status;
        boolean needs_refresh;
        if(files.size() < 0) {
            assert(false);
            return 0;
        }

        if(files.size() == 0)
            return 0;

        // Placeholder per path; as in retrieveEntries, fileInfo should start empty because later
        // writes go by index.
        for(int t1 =0; t1 < files.size(); t1++)
            fileInfo.add(new UploadStatus());

        needs_refresh = false;
        for(int t1 = 0; t1 < files.size(); t1++) {
            // A directory missing from the cache or with length 0 forces a status query;
            // ensureParentCached receives the path itself here, not a split parent.
            if(!directoryCache.directoryExists(String.valueOf(files.get(t1))) || 0 == (directoryCache.getDirInfo(String.valueOf(files.get(t1))).length)) {
                needs_refresh = true;
                ensureParentCached(String.valueOf(files.get(t1)), directoryCache);
            }
        }
        StringList download_files = null;
        DownloadStatusList dsl = null;
        LongList download_file_current_sizes = null;
        boolean needs_download;

        needs_download = false;
        dsl = new DownloadStatusList();
        download_files = new StringList();
        download_file_current_sizes = new LongList();

        {
            if(needs_refresh) {
                for(int t1 =0 ; t1 < files.size(); t1++){
                    DownloadStatus request = new DownloadStatus();
                    request.path = String.valueOf(files.get(t1));
                    request.active = false;
                    dsl.add(request);
                }

                status = super.queryDownloadStatus(dsl, message, remoteStamp);
                if(status != 0)
                    return status;

                for(int t1 =0 ; t1 < dsl.size(); t1++){
                    DownloadStatus ds;
                    ds = (DownloadStatus)dsl.get(t1);
                    // A nonzero progress becomes the caller's result for that slot, copying
                    // progress, bytes, path and state; needs_download then marks that results must
                    // be merged by path rather than copied.
                    if(ds.progress != 0) {
                        UploadStatus pusi;
                        pusi = new UploadStatus();
                        pusi.active = false;
                        pusi.progress = ( (DownloadStatus) dsl.get(t1)).progress;
                        pusi.bytesSent = ( (DownloadStatus) dsl.get(t1)).bytesReceived;
                        pusi.path = ( (DownloadStatus) dsl.get(t1)).path;
                        pusi.state= ( (DownloadStatus) dsl.get(t1)).state;

                        fileInfo.set(t1,pusi);
                        needs_download = true;
                    }
                    else {
                        // Zero progress queues the directory and records bytesReceived as its
                        // cached length.
                        download_files.add(files.get(t1));
                        DownloadStatus ds2;
                        ds2 = (DownloadStatus) dsl.get(t1);
                        long current_length;
                        current_length = ds2.bytesReceived;
                        assert(0 != current_length);
                        download_file_current_sizes.add(new Long(current_length));

                        DirEntry di;
                        di = directoryCache.getDirInfo(String.valueOf(files.get(t1)));
                        di.length = current_length;
                        directoryCache.setDirectoryInfo(String.valueOf(files.get(t1)), di);
                    }
                }
            }
            else {
                for(int t1 = 0; t1 < files.size(); t1++) {
                    download_files.add(files.get(t1));
                    DirEntry d;
                    d = directoryCache.getDirInfo(String.valueOf(files.get(t1)));
                    Long current_length = new Long(d.length);
                    download_file_current_sizes.add(current_length);
                    assert(0 != d.length);
                }
            }
        }

        FilteredListY std_dl_file_info = null;
        std_dl_file_info = new FilteredListY();

        // std_dl_file_info holds one UploadStatus per returned entry, each carrying its path,
        // which is how results are matched below.
        status = super.downloadEntryInfo( download_files, download_file_current_sizes, discardOnError, message, remoteStamp, std_dl_file_info );

        if(status != 0)
            return status;

        // Some slots already hold rejection results, so each input path looks up its entry by
        // case-insensitive path, the last match winning; paths with no match keep what they had.
        if(needs_download) {
            for(int t1 =0; t1 < files.size(); t1++) {
                boolean contained;
                contained = false;
                int std_dl_idx;
                std_dl_idx = -1;
                String file = String.valueOf(files.get(t1));

                for(int t2 = 0; t2 < std_dl_file_info.size(); t2++) {
                    UploadStatus pusi = (UploadStatus)std_dl_file_info.get(t2);
                    if(pusi.path.compareToIgnoreCase(file) == 0) {
                        contained = true;
                        std_dl_idx = t2;

                        // A zero-progress result removes the directory entry from the cache when
                        // one exists, so a later call sees it as missing and queries again.
                        if(0 == pusi.progress) {
                            if(directoryCache.directoryExists(pusi.path))
                                directoryCache.removeEntryAt(pusi.path);
                        }
                    }
                }

                if(contained) {
                    fileInfo.set(t1, std_dl_file_info.get(std_dl_idx));
                }
            }
            return status;
        }
        // No rejections: the base results replace the placeholders in the order returned, with the
        // same cache pruning.
        fileInfo.clear();

        for(int t1=0; t1 < std_dl_file_info.size(); t1++) {
            UploadStatus pusi = (UploadStatus)std_dl_file_info.get(t1);
            fileInfo.add(pusi);

            if( 0 == pusi.progress) {
                if(directoryCache.directoryExists(pusi.path))
                    directoryCache.removeEntryAt(pusi.path);
            }
        }

        return status;
    }

    /**
     * String-keyed wrapper over a raw HashMap; getValue casts the stored object to String, so a
     * non-String value put through the inherited raw methods would raise ClassCastException there.
     */
    private class StringMap extends HashMap {

        StringMap() {}

        void removeEntry(String entry) {
            super.remove(entry);
        }

        String getValue(String entry) {
            return (String)super.get(entry);
        }

        public void store(String key, String value){
            super.put(key, value);
        }


    }

}
