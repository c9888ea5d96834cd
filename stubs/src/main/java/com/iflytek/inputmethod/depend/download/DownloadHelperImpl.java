package com.iflytek.inputmethod.depend.download;

import android.content.Context;
import android.os.IBinder;

import com.iflytek.inputmethod.depend.download.entity.DownloadObserverInfo;
import com.iflytek.sdk.thread.AsyncExecutor;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host's download helper: fetches the url (the backup url if that fails) into the
 * save folder on a thread of its own, then tells the observers bound for that type status 4 with
 * the file's path (6 on failure). An observer bound after the download ended hears it on binding.
 */
public class DownloadHelperImpl implements DownloadHelper {
    private final Map<Integer, List<DownloadTaskCallBack>> observers = new HashMap<>();
    private final Map<Integer, DownloadObserverInfo> finished = new HashMap<>();

    public DownloadHelperImpl(Context context, IBinder service) {
    }

    @Override
    public void download(final int type, String title, String description, final String url, final String saveDir,
                         int flags, final String backupUrl) {
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                DownloadObserverInfo info = fetch(url, saveDir);
                if (info.getStatus() != 4 && backupUrl != null && !backupUrl.isEmpty()) {
                    info = fetch(backupUrl, saveDir);
                }
                List<DownloadTaskCallBack> bound;
                synchronized (DownloadHelperImpl.this) {
                    finished.put(type, info);
                    bound = new ArrayList<>(observers.getOrDefault(type, new ArrayList<DownloadTaskCallBack>()));
                }
                for (DownloadTaskCallBack callBack : bound) {
                    callBack.onStatusChanged(info);
                }
            }
        });
    }

    private static DownloadObserverInfo fetch(String url, String saveDir) {
        try {
            File dir = new File(saveDir);
            dir.mkdirs();
            String name = url.substring(url.lastIndexOf('/') + 1);
            File file = new File(dir, name.isEmpty() ? "download" : name);
            try (InputStream in = new URL(url).openStream()) {
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            return new DownloadObserverInfo(4, file.getPath());
        } catch (Exception e) {
            return new DownloadObserverInfo(6, null);
        }
    }

    @Override
    public void bindObserver(int type, DownloadTaskCallBack callBack) {
        DownloadObserverInfo done;
        synchronized (this) {
            List<DownloadTaskCallBack> list = observers.get(type);
            if (list == null) {
                list = new ArrayList<>();
                observers.put(type, list);
            }
            list.add(callBack);
            done = finished.remove(type);
        }
        if (done != null) {
            callBack.onStatusChanged(done);
        }
    }

    @Override
    public synchronized void unBindObserver(DownloadTaskCallBack callBack) {
        for (List<DownloadTaskCallBack> list : observers.values()) {
            list.remove(callBack);
        }
    }
}
