/*
 * Holds the game phrases in memory, indexed by package name and by type, backed by a database
 * cache, with GamePhraseParser.loadPhrases as the source when the cache returns null. Loads,
 * replaces and removes are queued as tasks under the same executeSerial key "game_phrase", the
 * first being the InitTask from the constructor. The static modifiedIds list, shared by every
 * instance, tracks changed preset phrase ids and is stored as a comma-separated RunConfig string.
 */
package com.iflytek.inputmethod.gamekeyboard;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.iflytek.inputmethod.depend.config.settings.RunConfig;
import com.iflytek.inputmethod.depend.input.gamekeyboard.entities.GamePhraseData;
import com.iflytek.sdk.dbcache.handler.OnCacheDataLoadListener;
import com.iflytek.sdk.thread.AsyncExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 游戏短语数据管理
 */
public class GamePhraseManager implements PhraseListener {
    public Context context;
    /**
     * 存储暂时修改的短语id，待用户主动保存
     */
    public static List<Long> modifiedIds = new CopyOnWriteArrayList<Long>();
    /**
     * Set only after ensureLoaded builds both indexes; a failed load leaves it false so the next
     * call retries.
     */
    public boolean loaded;
    public String[] packages; // 包名列表

    /**
     * Built with phrasesByType by ensureLoaded and kept in step by the replace and remove tasks;
     * null until a load succeeds.
     */
    public HashMap<String, List<GamePhraseData>> phrasesByPackage;
    public SparseArray<List<GamePhraseData>> phrasesByType;
    public List<GamePhraseData> phrases;

    public PhraseDataCache cache;
    /**
     * The manager itself, which rewrites the store with the new set.
     */
    public PhraseListener listener = this;

    public GamePhraseManager(Context context) {
        this.context = context;
        PhraseCacheFramework framework = new PhraseCacheFramework(context);
        cache = (PhraseDataCache) framework.getDataCache(PhraseDataCache.class);
        // Loading is queued, while loadModifiedIds runs on the calling thread, so the ids are
        // ready when the constructor returns and the phrases may not be.
        AsyncExecutor.executeSerial(new InitTask(this), "game_phrase");
        this.loadModifiedIds();
    }

    /**
     * 缓存预设短语修改的id值
     */
    public synchronized void loadModifiedIds() {
        // Parses a comma-separated list: "12,,x,12," gives [12], since empty pieces are skipped,
        // unparsable ones ignored and duplicates dropped. The list is cleared first, so a missing
        // value leaves it empty.
        String ids = RunConfig.getString("modified_ids");
        modifiedIds.clear();
        if (!TextUtils.isEmpty(ids)) {
            String[] strs = ids.split(",");
            if (strs != null && strs.length > 0) {
                for (int i = 0; i < strs.length; i++) {
                    if (!TextUtils.isEmpty(strs[i])) {
                        try {
                            long id = Integer.parseInt(strs[i]);
                            if (!modifiedIds.contains(id)) {
                                modifiedIds.add(id);
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }

    /**
     * 保存短语修改的记录
     *
     * @return
     */
    public synchronized static boolean saveModifiedIds() {
        // A non-empty list is written as "12,34," with a trailing comma, which loadModifiedIds
        // tolerates; only that case returns true.
        boolean result = false;
        // An empty list clears the stored value.
        if (modifiedIds.isEmpty()) {
            RunConfig.setString("modified_ids", "");
        } else {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < modifiedIds.size(); i++) {
                sb.append(modifiedIds.get(i) + ",");
            }
            if (sb != null && sb.toString().length() > 0) {
                RunConfig.setString("modified_ids", sb.toString());
                result = true;
            }
        }
        return result;
    }

    /**
     * 预设短语标记为修改过的判断
     *
     * @param id
     * @return
     */
    public static boolean isModified(long id) {
        return !modifiedIds.isEmpty() && modifiedIds.contains(id);
    }

    /**
     * Both callbacks act on the database cache alone; the in-memory list and indexes are left as
     * they are.
     */
    @Override
    public void onPhrasesReset() {
        cache.clearAll();
    }

    @Override
    public void onPhrasesChanged(List<GamePhraseData> newPhrases) {
        cache.saveAll(newPhrases);
    }

    public void setPackages(String[] packageNames) {
        packages = packageNames;
    }

    public synchronized void ensureLoaded() {
        if (!loaded) {
            // The cache is tried first; only when it returns null are parsed phrases written to
            // it, and a null parse returns with loaded still false.
            phrases = cache.findAllPhrases();
            if (phrases == null) {
                phrases = GamePhraseParser.loadPhrases(context);
                if (phrases == null) {
                    return;
                }
                cache.saveAll(phrases);
            }
            phrasesByPackage = new HashMap<String, List<GamePhraseData>>();
            phrasesByType = new SparseArray<List<GamePhraseData>>();
            for (GamePhraseData data : phrases) {
                List<String> packages = data.getPackages();
                // Only phrases with a package list enter the indexes, the type index included, so
                // a phrase with null packages stays in phrases alone.
                if (packages != null) {
                    for (String packageName : packages) {
                        List<GamePhraseData> array = phrasesByPackage.get(packageName);
                        if (array != null) {
                            array.add(data);
                        } else {
                            array = new ArrayList<GamePhraseData>(1);
                            array.add(data);
                            phrasesByPackage.put(packageName, array);
                        }
                    }
                    List<GamePhraseData> array = phrasesByType.get(data.getType());
                    if (array != null) {
                        array.add(data);
                    } else {
                        array = new ArrayList<GamePhraseData>(1);
                        array.add(data);
                        phrasesByType.put(data.getType(), array);
                    }
                }
            }
            loaded = true;
        }
    }

    public synchronized void loadAll(OnCacheDataLoadListener<GamePhraseData> listener) {
        // A null listener queues nothing; otherwise LoadAllTask loads if needed and hands over the
        // whole list.
        if (listener != null) {
            LoadAllTask task = new LoadAllTask(this, listener);
            AsyncExecutor.executeSerial(task, "game_phrase");
        }
    }


    /**
     * 直接从数据库读取全部短语
     *
     * @return
     */
    public List<GamePhraseData> queryAll() {
        // Reads the database directly, bypassing the in-memory list and indexes, which can differ
        // while tasks are pending.
        if (cache != null) {
            return cache.findAllPhrases();
        }
        return null;
    }

    public synchronized void loadByPackage(String packageName, OnCacheDataLoadListener<GamePhraseData> listener) {
        if (listener != null) {
            LoadByPackageTask task = new LoadByPackageTask(this, packageName, listener);
            AsyncExecutor.executeSerial(task, "game_phrase");
        }
    }

    public synchronized void removeByType(int type) {
        // Queued with no emptiness check, unlike replaceByType, so it is the call that clears a
        // type.
        RemoveByTypeTask task = new RemoveByTypeTask(this, type);
        AsyncExecutor.executeSerial(task, "game_phrase");
    }

    public synchronized void replaceByType(int type, List<GamePhraseData> phrases) {
        // A null or empty list queues nothing, leaving the stored phrases of that type in place.
        if (phrases != null && phrases.size() != 0) {
            ReplaceByTypeTask task = new ReplaceByTypeTask(this, type, phrases);
            AsyncExecutor.executeSerial(task, "game_phrase");
        }
    }

    public synchronized void addPhrases(List<GamePhraseData> datas) {
        if (datas != null && datas.size() != 0) {
            ReplaceAllTask task = new ReplaceAllTask(this, datas);
            AsyncExecutor.executeSerial(task, "game_phrase");
        }
    }
}
