/*
 * Translates lists of lines through the DeepL API in chunks of 40, making one request per chunk
 * and target language. Progress lives in atomic fields, so another thread can poll isTranslating
 * and getTranslatedLinesNum while a translation runs. translateLines builds, for each line, its
 * translations in targetLanguages order, and translateLinesToLanguage handles a single language.
 * Both append to translatedLines, which persists across calls. The API token comes from
 * SettingItem, and a missing token shows an ErrorDialog.
 */
package cz.velvavik;

import cz.velvavik.api.ApiResult;
import cz.velvavik.api.ContentType;
import cz.velvavik.api.Method;
import cz.velvavik.app.SettingItem;
import cz.velvavik.app.components.ErrorDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Translator {

    /**
     * With 95 lines the chunks are 0–40, 40–80 and 80–95, so three requests per language.
     */
    private final int maxChunkSize = 40;
    /**
     * Holds the end index of the last finished chunk, counted in source lines, for example 40, 80
     * and then 95.
     */
    private final AtomicInteger translatedLinesNum = new AtomicInteger(0);
    private final AtomicBoolean isTranslating = new AtomicBoolean(false);
    /**
     * Never cleared, so a second call on the same instance also returns the first call's results.
     * Error messages from translateLanguage are appended here too.
     */
    private List<List<String>> translatedLines = new ArrayList<>();
    private String sourceLanguage;

    private String[] targetLanguages;

    /**
     * This constructor leaves targetLanguages null, so only translateLinesToLanguage works.
     * translateLines would fail in Arrays.asList.
     */
    public Translator(String sourceLanguage) {
        this.sourceLanguage = sourceLanguage;
    }

    public Translator(String sourceLanguage, String ...targetLanguages) {
        this.sourceLanguage = sourceLanguage;
        this.targetLanguages = targetLanguages;
    }

    public List<String> translateLinesToLanguage(List<String> lines, String targetLanguage) {
        isTranslating.set(true);
        for (int startIndex = 0; startIndex < lines.size(); startIndex += maxChunkSize) {
            int endIndex = Math.min(lines.size(), startIndex + maxChunkSize);

            // subList is a view over the caller's list, so that list must not change size while
            // translation runs.
            List<String> linesToTranslate = lines.subList(startIndex, endIndex);
            List<List<String>> translated = new ArrayList<>();
            List<String> translatedLanguage = translateLanguage(linesToTranslate, targetLanguage);
            // Wraps each translation in a one-element list, keeping the same row shape as
            // translateLines.
            translatedLanguage.stream().map(s -> new ArrayList<>(Collections.singletonList(s))).forEach(translated::add);
            translatedLines.addAll(translated);
            translatedLinesNum.set(endIndex);
        }
        isTranslating.set(false);
        // Returns the first entry of every row accumulated so far, including rows from earlier
        // calls and any stored error message.
        return translatedLines.stream().map(l -> l.get(0)).collect(Collectors.toList());
    }

    public List<List<String>> translateLines(List<String> lines) {
        isTranslating.set(true);
        for (int startIndex = 0; startIndex < lines.size(); startIndex += maxChunkSize) {
            int endIndex = Math.min(lines.size(), startIndex + maxChunkSize);

            List<String> linesToTranslate = lines.subList(startIndex, endIndex);
            List<List<String>> translated = new ArrayList<>();

            Arrays.asList(targetLanguages)
                .forEach(language -> {
                    List<String> translatedLanguage = translateLanguage(linesToTranslate, language);
                    // The first language creates one row per line, and later languages append to
                    // row i by index. With targets DE and EN, each row becomes [de, en].
                    if (translated.isEmpty()) {
                        translatedLanguage.stream().map(s -> new ArrayList<>(Collections.singletonList(s))).forEach(translated::add);
                    } else {
                        for (int i = 0; i < translatedLanguage.size(); i++) {
                            translated.get(i).add(translatedLanguage.get(i));
                        }
                    }
                });
            translatedLines.addAll(translated);
            // Progress is updated only after every language for this chunk has finished.
            translatedLinesNum.set(endIndex);
        }
        isTranslating.set(false);
        return translatedLines;
    }

    /**
     * On an I/O error or a non-200 reply, the message is stored and the flag cleared before
     * throwing, so pollers see that translation has stopped. A missing token clears the flag too.
     */
    public List<String> translateLanguage(List<String> linesToTranslate, String language) {
        List<String> chunkTranslatedLines = new ArrayList<>();
        ApiResult apiResult;
        try {
            apiResult = callPrelozitApi(linesToTranslate, language);
        } catch (IOException e) {
            translatedLines.add(Collections.singletonList(e.getMessage()));
            isTranslating.set(false);
            throw new RuntimeException(e);
        }
        if (apiResult.getCode() != 200) {
            translatedLines.add(Collections.singletonList(apiResult.getResultString()));
            isTranslating.set(false);
            throw new RuntimeException(apiResult.getResultString());
        }
        // Expects a translations array whose entries each carry a text field, returned in request
        // order.
        JSONObject resultJson = new JSONObject(apiResult.getResultString());
        JSONArray translations = resultJson.getJSONArray("translations");
        for (int id = 0; id < translations.length(); id++) {
            chunkTranslatedLines.add(translations.getJSONObject(id).getString("text"));
        }
        return chunkTranslatedLines;
    }

    /**
     * Reads the atomic counter, so a polling thread sees the latest finished chunk.
     */
    public int getTranslatedLinesNum() {
        return translatedLinesNum.get();
    }

    /**
     * Returns the live list rather than a copy, so it keeps growing during translation.
     */
    public List<List<String>> getTranslatedLines() {
        return translatedLines;
    }

    private ApiResult callPrelozitApi(List<String> stringsToTranslate, String language) throws IOException {
        // Texts are URL-encoded as UTF-8. Empty strings and failed encodings are dropped, so the
        // reply can hold fewer entries than lines sent.
        String textParams = stringsToTranslate.stream()
            .map(s -> {
                try {
                    return URLEncoder.encode(s, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    return "";
                }
            })
            .filter(StringUtils::isNotBlank)
            .map(s -> "text=" + s)
            .collect(Collectors.joining("&"));

        // A blank or null source language falls back to CS.
        String sourceLang = StringUtils.defaultIfBlank(sourceLanguage, "CS");
        String deepLToken = SettingItem.getDeepLToken();
        if (deepLToken.isEmpty()) {
            ErrorDialog.display("DeepL token není vyplněn", "Vyplňte Deepl API token v Menu > Nastavení", null);
            isTranslating.set(false);
            throw new RuntimeException("Chybí DeepL token");
        }
        // All texts travel in the URL query, and the request body stays empty.
        String url = "https://api.deepl.com/v2/translate?auth_key=" + deepLToken + "&target_lang=" + language + "&source_lang=" + sourceLang + "&" + textParams;
        return new ApiResult(makeHttpRequest(url, ContentType.TEXT, "", Method.POST));
    }

    private HttpURLConnection makeHttpRequest(String urlPath, ContentType contentTypePost, String contentInput, Method method) throws IOException, JSONException {
        // the auth key is masked so it does not end up in the output
        System.out.println(urlPath.replaceAll("auth_key=[^&]*", "auth_key=***"));
        URL url = new URL(urlPath);
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        con.setRequestMethod(method.toString());
        con.setRequestProperty("Content-Type", contentTypePost.getContentType());
        con.setDoOutput(true);

        // A body is written only for PUT and POST. Here it is always empty, and the response is
        // read later through ApiResult.
        if (method == Method.PUT || method == Method.POST) {
            try (OutputStream os = con.getOutputStream()) {
                byte[] input = contentInput.getBytes(StandardCharsets.UTF_8);
                os.write(input, 0, input.length);
            }
        }
        return con;
    }

    /**
     * Lets a polling thread check whether translation is still running. The flag is cleared at the
     * end of a run or on any error path.
     */
    public boolean isTranslating() {
        return isTranslating.get();
    }


}
