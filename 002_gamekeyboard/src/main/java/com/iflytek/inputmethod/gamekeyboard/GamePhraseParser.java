/*
 * Turns the sections of an INI file into a flat list of game phrases. For each section a template
 * is first filled from its PACKAGES, TYPE and NAME properties, then numbered keys derived from the
 * type are looked up, and each hit becomes a phrase with the template's fields, the key's value as
 * content and its number as preset id. A missing or empty property map yields an empty list.
 */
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
    public static List<GamePhraseData> loadPhrases(Context context) {
        return GamePhraseParser.parsePhrases(new IniFile(context, "game_phrase.ini", true));
    }

    public static List<GamePhraseData> parsePhrases(IniFile iniFile) {
        HashMap<String, HashMap<String, String>> sections = iniFile.getAllProperties();
        ArrayList<GamePhraseData> phrases = new ArrayList<>();
        if(sections != null) {
            if(sections.size() == 0) {
                return phrases;
            }

            long updateTime = System.currentTimeMillis();
            Iterator<Map.Entry<String, HashMap<String, String>>> sectionIterator = sections.entrySet().iterator();
            while(sectionIterator.hasNext()) {
                Map.Entry<String, HashMap<String, String>> section = sectionIterator.next();
                // Type stays 0 when the section has no TYPE key, so its ids then start at 1.
                int type = 0;
                GamePhraseData template = new GamePhraseData();
                Iterator<Map.Entry<String, String>> propertyIterator = section.getValue().entrySet().iterator();
                while(true) {
                    if(!propertyIterator.hasNext()) {
                        break;
                    }

                    Map.Entry<String, String> property = propertyIterator.next();
                    if("PACKAGES".equalsIgnoreCase(property.getKey())) {
                        template.setPackages(property.getValue());
                    }
                    else if("TYPE".equalsIgnoreCase(property.getKey())) {
                        // An unparseable value leaves type at -1; any negative value stops reading
                        // this section's remaining properties, which in hash-map order may skip
                        // PACKAGES or NAME, and leaves the template's type unset.
                        type = -1;
                        try {
                            type = Integer.valueOf(property.getValue());
                        }
                        catch(Throwable e) {
                        }

                        if(type < 0) {
                            break;
                        }

                        template.setType(type);
                    }
                    else if("NAME".equalsIgnoreCase(property.getKey())) {
                        template.setName(property.getValue());
                    }
                }

                // preset ids of a section start at type * 1000 + 1
                int idOffset = type >= 0 ? type * 1000 : 0;
                HashMap<String, String> values = section.getValue();
                // The count includes the PACKAGES, TYPE and NAME keys, so the scan may probe ids
                // past the last phrase, and missing ids are skipped; for example TYPE=2 with keys
                // NAME, TYPE, 2001 and 2003 gives count 4, probing 2001 to 2004 and producing two
                // phrases, while a key such as 2010 would not be reached.
                int count = values.size();

                for(int index = 0; index < count; ++index) {
                    long presetId = idOffset + index + 1;
                    String content = values.get(String.valueOf(presetId));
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
