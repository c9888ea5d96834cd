/*
 * Lets another process read, replace, export and import game phrases by delegating to a shared
 * IGameKeyboard. Export turns a list into a versioned JSON document and writes it to a path.
 * Import reads such a file back, rebuilds GamePhraseData items and merges them into the keyboard's
 * current phrases before storing the result. The merge skips incoming entries whose preset id
 * GamePhraseManager reports as modified.
 */
package com.iflytek.inputmethod.gamekeyboard;

import android.text.TextUtils;

import com.iflytek.common.util.io.FileUtils;
import com.iflytek.inputmethod.depend.input.gamekeyboard.IGameKeyboard;
import com.iflytek.inputmethod.depend.input.gamekeyboard.IGameKeyboardBinder;
import com.iflytek.inputmethod.depend.input.gamekeyboard.IPhraseLoadListener;
import com.iflytek.inputmethod.depend.input.gamekeyboard.entities.GamePhraseData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏键盘导入导出的服务接口, 提供进程外导入导出功能
 */
public class IRemoteGameKBStub extends IGameKeyboardBinder.Stub {
    private static final String VERSION = "1.0";
    private static final String KEY_VERSION = "version";
    private static final String KEY_DATA = "data";
    private static final String KEY_PRE_ID = "preset_id";
    private static final String KEY_NAME = "name";
    private static final String KEY_TYPE = "type";
    private static final String KEY_PKGS = "pkgs";
    private static final String KEY_UPDATE_TIME = "update_time";
    private static final String KEY_PKG_LIST = "pkg_list";
    private static final String KEY_CONTENT = "content";

    /**
     * Each method that uses this manager checks it for null first and does nothing when it is
     * null.
     */
    private IGameKeyboard mGameKeyboardManager;

    public IRemoteGameKBStub(IGameKeyboard manager) {
        mGameKeyboardManager = manager;
    }

    @Override
    public void getPhraseData(IPhraseLoadListener cb) {
        // A null listener is dropped, so the caller receives no callback at all.
        if (mGameKeyboardManager != null && cb != null) {
            mGameKeyboardManager.getPhraseData(cb);
        }
    }

    @Override
    public void setPhraseData(List<GamePhraseData> phraseDatas) {
        if (mGameKeyboardManager != null) {
            mGameKeyboardManager.setPhraseData(phraseDatas);
        }
    }

    @Override
    public boolean exportPhraseDataToJSON(List<GamePhraseData> datas, String path) {
        // A null or empty path, or an empty list, returns false before anything is serialised, so
        // no file is written.
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        if (datas == null || datas.size() == 0) {
            return false;
        }

        boolean result = false;
        try {
            JSONObject resultJson = new JSONObject();
            resultJson.put(KEY_VERSION, VERSION);
            JSONArray dataArray = new JSONArray();
            for (int i = 0; i < datas.size(); i++) {
                GamePhraseData data = datas.get(i);
                JSONObject itemJson = new JSONObject();
                itemJson.put(KEY_PRE_ID, data.getPresetId());
                itemJson.put(KEY_NAME, data.getName());
                itemJson.put(KEY_TYPE, data.getType());
                // Packages are written both as one string and, when the list is non-empty, as
                // pkg_list. Import applies the string first and then the array.
                itemJson.put(KEY_PKGS, data.getStringPackages());
                List<String> pkgs = data.getPackages();
                if (pkgs != null && !pkgs.isEmpty()) {
                    JSONArray pkgArray = new JSONArray();
                    for (int m = 0; m < pkgs.size(); m++) {
                        pkgArray.put(pkgs.get(m));
                    }
                    itemJson.put(KEY_PKG_LIST, pkgArray);
                }
                itemJson.put(KEY_UPDATE_TIME, data.getUpdateTime());
                itemJson.put(KEY_CONTENT, data.getContent());
                dataArray.put(itemJson);
            }
            resultJson.put(KEY_DATA, dataArray);
            String resultString = resultJson.toString();
            // If any put throws JSONException, this write is skipped and the method returns false.
            result = FileUtils.writeStringToFile(resultString, path, false);
        } catch (JSONException e) {

        }

        return result;
    }

    @Override
    public boolean importPhraseDataFromJSON(String path) {
        List<GamePhraseData> datas = new ArrayList<>();
        boolean result = false;
        // A null or empty read result returns false and leaves the stored phrases unchanged.
        String content = FileUtils.readStringFromFile(path);
        if (TextUtils.isEmpty(content)) {
            return result;
        }

        try {
            JSONObject resultJson = new JSONObject(content);
            // A missing data key returns false. A data value that is not an array throws
            // ClassCastException, which is caught and treated as failure.
            JSONArray dataArray = (JSONArray) resultJson.opt(KEY_DATA);
            if (dataArray == null || dataArray.length() == 0) {
                return result;
            }
            for (int i = 0; i < dataArray.length(); i++) {
                // A non-object element throws ClassCastException and abandons the whole import,
                // because nothing is stored until the loop finishes.
                JSONObject json = (JSONObject) dataArray.get(i);
                GamePhraseData data = new GamePhraseData();
                // Missing fields fall back to the opt defaults: 0 for numbers and an empty string
                // for text.
                data.setPresetId(json.optLong(KEY_PRE_ID));
                data.setName(json.optString(KEY_NAME));
                data.setType(json.optInt(KEY_TYPE));
                data.setPackages(json.optString(KEY_PKGS));
                data.setContent(json.optString(KEY_CONTENT));
                JSONArray pkgArray = json.optJSONArray(KEY_PKG_LIST);
                List<String> pkgs = new ArrayList<>();
                if (pkgArray != null && pkgArray.length() > 0) {
                    for (int m = 0; m < pkgArray.length(); m++) {
                        String pkg = (String) pkgArray.opt(m);
                        pkgs.add(pkg);
                    }
                    data.setPackages(pkgs);
                }
                datas.add(data);
            }

            if (mGameKeyboardManager != null && !datas.isEmpty()) {
                // The merge works on the list returned by getAllPhraseSync and stores the result
                // with setPhraseData. A true result only means that this call was reached.
                List<GamePhraseData> originDatas = mGameKeyboardManager.getAllPhraseSync();
                List<GamePhraseData> newDatas = mergePhraseData(originDatas, datas);
                mGameKeyboardManager.setPhraseData(newDatas);
                result = true;
            }
        } catch (JSONException | ClassCastException e) {

        }
        return result;
    }

    /**
     * Mutates and returns originDatas rather than a copy. A null or empty new list returns
     * originDatas unchanged, and a null or empty origin returns newDatas. Example: origin ids
     * [1,2] and new ids [2,3], none modified, give [1, new 2, 3]. With id 2 modified, the result
     * is [1, old 2, 3]. An appended item can be replaced by a later incoming item with the same
     * id.
     */
    public static List<GamePhraseData> mergePhraseData(List<GamePhraseData> originDatas, List<GamePhraseData> newDatas) {
        if (newDatas == null || newDatas.isEmpty()) {
            return originDatas;
        }

        if (originDatas == null || originDatas.isEmpty()) {
            return newDatas;
        }

        for (GamePhraseData newData : newDatas) {
            long presetId = newData.getPresetId();
            // Presets that isModified reports as changed keep their existing entry, and the
            // incoming item is dropped.
            if (GamePhraseManager.isModified(presetId)) {
                continue;
            }
            boolean update = false;
            for (int i = 0; i < originDatas.size(); i++) {
                GamePhraseData originData = originDatas.get(i);
                if (originData.getPresetId() == presetId) {
                    originDatas.set(i, newData);
                    update = true;
                }
            }

            if (!update) {
                originDatas.add(newData);
            }
        }
        return originDatas;
    }
}
