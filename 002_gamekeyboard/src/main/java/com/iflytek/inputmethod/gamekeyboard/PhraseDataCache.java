/*
 * Database access for GamePhraseData rows: read all, delete by type, delete all and bulk insert.
 */
package com.iflytek.inputmethod.gamekeyboard;

import com.iflytek.inputmethod.depend.input.gamekeyboard.entities.GamePhraseData;
import com.iflytek.sdk.dbcache.DataCache;

import java.util.ArrayList;
import java.util.List;

public class PhraseDataCache extends DataCache<GamePhraseData> {

    public List<GamePhraseData> findAllPhrases() {
        return syncFind(GamePhraseData.class, null);
    }

    public void deleteByType(int type) {
        List<String[]> conditions = new ArrayList<String[]>();
        String[] temp = new String[2];
        // Matches rows whose t column equals the type, passed as a bound argument.
        temp[0] = " t = ? ";
        temp[1] = String.valueOf(type);
        conditions.add(temp);
        deleteDatas(GamePhraseData.class, conditions);
    }

    public void clearAll() {
        deleteAll(GamePhraseData.class);
    }

    public void saveAll(List<GamePhraseData> datas) {
        // Only inserts; callers replacing rows delete them first, as ReplaceByTypeTask does.
        insertAll(datas);
    }
}
