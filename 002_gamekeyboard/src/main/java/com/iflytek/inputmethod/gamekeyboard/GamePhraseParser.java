package com.iflytek.inputmethod.gamekeyboard;

import android.content.Context;

import com.iflytek.inputmethod.common.parse.fileparse.IniFile;
import com.iflytek.inputmethod.depend.input.gamekeyboard.entities.GamePhraseData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class GamePhraseParser {
    public GamePhraseParser() {
        super();
    }

    /**
     * Reads the bundled game_phrase.ini; each section becomes one group of phrases.
     */
    public static List<GamePhraseData> loadPhrases(Context context) {
        return GamePhraseParser.parsePhrases(new IniFile(context, "game_phrase.ini", true));
    }

    public static List<GamePhraseData> parsePhrases(IniFile iniFile) {
        HashMap sections = iniFile.getAllProperties();
        ArrayList<GamePhraseData> phrases = new ArrayList<>();
        if(sections != null) {
            if(sections.size() == 0) {
                return phrases;
            }

            // All phrases from one parse share a single update time.
            long updateTime = System.currentTimeMillis();
            Iterator sectionIterator = sections.entrySet().iterator();
            while(sectionIterator.hasNext()) {
                Map.Entry section = (Map.Entry) sectionIterator.next();
                int type = 0;
                GamePhraseData template = new GamePhraseData();
                Iterator propertyIterator = ((HashMap)section.getValue()).entrySet().iterator();
                while(true) {
                    if(!propertyIterator.hasNext()) {
                        break;
                    }

                    Map.Entry property = (Map.Entry) propertyIterator.next();
                    if("PACKAGES".equalsIgnoreCase(((String)property.getKey()))) {
                        template.setPackages(((String)property.getValue()));
                    }
                    else if("TYPE".equalsIgnoreCase(((String)property.getKey()))) {
                        // A TYPE value that is missing, non-numeric or negative stops reading that
                        // section's remaining properties, so a later PACKAGES or NAME is skipped.
                        type = -1;
                        try {
                            type = Integer.valueOf(((String)property.getValue()));
                        }
                        catch(Throwable e) {
                        }

                        if(type < 0) {
                            break;
                        }

                        template.setType(type);
                    }
                    else if("NAME".equalsIgnoreCase(((String)property.getKey()))) {
                        template.setName(((String)property.getValue()));
                    }
                }

                // preset ids of a section start at type * 1000 + 1
                int idOffset = type >= 0 ? type * 1000 : 0;
                Map properties = (Map) section.getValue();
                int count = properties.size();
                // This iterator is advanced once but never read; only count is used below.
                Iterator keyIterator = properties.keySet().iterator();
                if(keyIterator.hasNext()) {
                    keyIterator.next();
                }

                // Ids are probed from offset+1 up to the section's property count, which includes
                // PACKAGES, TYPE and NAME, so ids beyond that count are never read and missing ids
                // are skipped.
                for(int index = 0; index < count; ++index) {
                    HashMap values = ((HashMap)section.getValue());
                    long presetId = ((long)(idOffset + (index + 1)));
                    String content = ((String)values.get(String.valueOf(presetId)));
                    if(content != null) {
                        GamePhraseData phrase = new GamePhraseData();
                        phrase.setUpdateTime(updateTime);
                        phrase.setName(template.getName());
                        phrase.setType(template.getType());
                        phrase.setPackages(template.getPackages());
                        phrase.setContent(content);
                        phrase.setPresetId(presetId);
                        phrases.add(phrase);
                    }
                }
            }

            return phrases;
        }

        return phrases;
    }
}
