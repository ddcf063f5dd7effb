/*
 * Builds a character trie from the JSON array of words in the app's badwords.json asset and uses
 * it to detect or mask those words in text. The constructor loads the asset once.
 * containsSensitiveWord and filterSensitiveWords both try every start position in the text and ask
 * checkSensitiveWord how many characters match there.
 */
package com.ellelin.mobile.api.chinaverification;

import android.content.Context;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

class AdvancedSensitiveWordFilter {
    /**
     * Trie root. Character keys map to child maps, and each child map also holds the String key
     * "isEnd" set to "1" or "0". A Character key never equals the String key, so both kinds of key
     * can share one map.
     */
    private Map<Object, Object> sensitiveWordMap = new HashMap<>();

    public AdvancedSensitiveWordFilter(Context context) {
        loadSensitiveWords(context);
    }

    private void loadSensitiveWords(Context context) {
        try {
            // 读取assets中的badwords.json文件
            InputStream is = context.getAssets().open("badwords.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            // 使用UTF_8编码读取
            String json = new String(buffer, StandardCharsets.UTF_8);
            JSONArray array = new JSONArray(json);

            // 将敏感词加入DFA
            for (int i = 0; i < array.length(); i++) {
                String word = array.getString(i);
                addWordToDFA(word);
            }
        } catch (Exception e) {
            // A read or parse failure is only printed, so the filter keeps whatever words were
            // added before the failure and matches only those.
            e.printStackTrace();
        }
    }

    private void addWordToDFA(String word) {
        // Null or empty words are skipped, so the root itself is never marked as a word end.
        if (word == null || word.isEmpty()) {
            return;
        }

        Map<Object, Object> currentMap = this.sensitiveWordMap;

        for (int i = 0; i < word.length(); i++) {
            char c = word.charAt(i);
            Object wordMapObj = currentMap.get(c);

            Map<Object, Object> wordMap;
            if (wordMapObj != null) {
                wordMap = (Map<Object, Object>) wordMapObj;
            } else {
                wordMap = new HashMap<>();
                // New nodes start as non-terminal. A reused prefix node keeps "1" if an earlier,
                // shorter word ended there.
                wordMap.put("isEnd", "0");
                currentMap.put(c, wordMap);
            }

            currentMap = wordMap;

            // 如果到达词尾，标记为敏感词结束
            if (i == word.length() - 1) {
                currentMap.put("isEnd", "1");
            }
        }
    }

    public boolean containsSensitiveWord(String txt) {
        for (int i = 0; i < txt.length(); i++) {
            int matchLen = checkSensitiveWord(txt, i);
            if (matchLen > 0) {
                return true;
            }
        }
        return false;
    }

    public String filterSensitiveWords(String txt) {
        if (txt == null || txt.isEmpty()) {
            return txt;
        }

        StringBuilder sb = new StringBuilder(txt);

        for (int i = 0; i < txt.length(); i++) {
            int matchLen = checkSensitiveWord(txt, i);
            if (matchLen > 0) {
                // 将敏感词替换为*
                for (int j = i; j < i + matchLen; j++) {
                    sb.setCharAt(j, '*');
                }
                // Moves past the masked span, and the loop's i++ supplies the last step. Example:
                // with words "ab" and "abc" and text "xabcx", position 1 matches length 2, which
                // gives "x**cx", and scanning resumes at position 3.
                i += matchLen - 1;
            }
        }

        return sb.toString();
    }

    private int checkSensitiveWord(String txt, int beginIndex) {
        boolean matched = false;
        int matchLength = 0;
        Map<Object, Object> currentMap = this.sensitiveWordMap;

        for (int i = beginIndex; i < txt.length(); i++) {
            char word = txt.charAt(i);
            Object nodeObj = currentMap.get(word);

            if (nodeObj != null) {
                currentMap = (Map<Object, Object>) nodeObj;
                matchLength++;

                // Stops at the first word end it reaches, so the shortest word starting at
                // beginIndex wins even when a longer one also fits.
                if ("1".equals(currentMap.get("isEnd"))) {
                    matched = true;
                    break;
                }
            } else {
                break;
            }
        }

        // A path that follows trie nodes without reaching an end counts as no match. For example,
        // "a" alone when only "ab" is a word returns 0.
        if (!matched) {
            matchLength = 0;
        }

        return matchLength;
    }
}
