/*
 * Merges a line-by-line translation into an XML language file. main loads the XML into memory and
 * reads the source export and the translated file in lockstep. For each pair it checks that the
 * first two ":::" fields agree, then finds an XML line containing the source text followed by
 * "</titl>" and swaps in the translated text. The merged lines go to a new timestamped file.
 * callApi and makeHttpRequest send a batch of texts to DeepL and print each key with its
 * translation as "key:::text".
 */
package cz.velvavik;

import cz.velvavik.api.ApiResult;
import cz.velvavik.api.ContentType;
import cz.velvavik.api.Method;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Main2 {

    public static void main(String[] args) throws IOException {
        List<String> xml = Files.readAllLines(Paths.get("resources/lang.ucto.de.xml"));

        BufferedReader readerZdroj = Files.newBufferedReader(Paths.get("resources/export-pro-preklad"));
        BufferedReader readerPrelozeno = Files.newBufferedReader(Paths.get("resources/prelozenoDoNemciny.txt"));

        // A one-based counter of processed pairs, printed after each pair as progress.
        int linesNo = 1;
        String lineZdroj, linePrelozeno;
        // The loop stops when either file runs out. Because && short-circuits, the translated file
        // is not read once the source ends, and any extra lines in the longer file are ignored.
        while ((lineZdroj = readerZdroj.readLine()) != null &&
            (linePrelozeno = readerPrelozeno.readLine()) != null) {

            // Fields are separated by the whole ":::", so a single ':' stays inside its field. Every
            // line needs at least two fields for the key check below.
            List<String> splittedLineZdroj = new ArrayList<>(Arrays.asList(StringUtils.splitByWholeSeparator(lineZdroj, ":::")));
            List<String> splittedLinePrelozeno = new ArrayList<>(Arrays.asList(StringUtils.splitByWholeSeparator(linePrelozeno, ":::")));
            // A mismatch in either key field prints both lines and exits with status 5, before
            // anything is written.
            if (!StringUtils.equals(splittedLineZdroj.get(0), splittedLinePrelozeno.get(0)) ||
                !StringUtils.equals(splittedLineZdroj.get(1), splittedLinePrelozeno.get(1))) {
                System.out.println(lineZdroj);
                System.out.println(linePrelozeno);
                System.exit(5);
            }

            // findAny on a parallel stream may return any matching line, not necessarily the
            // first, when several lines contain the same text.
            Optional<String> matchLine = xml.stream().parallel()
                .filter(s -> {
                    return StringUtils.contains(s, splittedLineZdroj.get(splittedLineZdroj.size() - 1) + "</titl>");
                })
                .findAny();
            if (matchLine.isPresent()) {
                // StringUtils.replace swaps every occurrence of the source text within that one
                // line, not just the first.
                String updatedLine = StringUtils.replace(
                    matchLine.get(),
                    splittedLineZdroj.get(splittedLineZdroj.size() - 1),
                    splittedLinePrelozeno.get(splittedLinePrelozeno.size() - 1)
                );
                // indexOf finds the first line equal to the match. If identical lines repeat, one
                // is updated per pair, and a later pair with the same text can reach the next one.
                xml.set(xml.indexOf(matchLine.get()), updatedLine);
                System.out.println("Found: " + updatedLine);
            }

            System.out.println(linesNo);
            linesNo++;
        }
        readerZdroj.close();
        readerPrelozeno.close();
        // The millisecond timestamp gives each run its own output file. Lines are joined with
        // "\n", so the file has no trailing newline.
        Files.write(Paths.get("resources/lang.ucto.de_" + System.currentTimeMillis() + ".xml"), StringUtils.join(xml, "\n").getBytes(StandardCharsets.UTF_8));
    }

    private static void callApi(List<Pair<String, String>> splittedLinesAndToTranslate) throws IOException {
        // Each pair's value is URL-encoded and sent as a repeated text= parameter, while its key
        // is kept only for printing. If encoding fails, that entry is sent as an empty text.
        String textParams = splittedLinesAndToTranslate.stream()
            .map(Pair::getValue)
            .map(s -> {
                try {
                    return URLEncoder.encode(s, StandardCharsets.UTF_8.toString());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    return "";
                }
            })
            .map(s -> "text=" + s)
            .collect(Collectors.joining("&"));

        String url = "https://api.deepl.com/v2/translate?auth_key=YOUR_DEEPL_AUTH_KEY&target_lang=DE&source_lang=CS&" + textParams;

        ApiResult apiResult = new ApiResult(makeHttpRequest(url, ContentType.TEXT, null, "", Method.POST));
        // Any status other than 200 prints the result and ends the process with status 0.
        if (apiResult.getCode() != 200) {
            System.out.println(apiResult);
            System.exit(0);
        }
        JSONObject resultJson = new JSONObject(apiResult.getResultString());
        JSONArray translations = resultJson.getJSONArray("translations");
        // Translations come back in request order, so entry i belongs to pair i.
        for (int i = 0; i < translations.length(); i++) {
            String text = translations.getJSONObject(i).getString("text");
            System.out.println(splittedLinesAndToTranslate.get(i).getKey() + ":::" + text);
        }
        try {
            // Waits 100 ms after each batch before returning.
            Thread.sleep(100);
        } catch (InterruptedException ignored) {
        }
    }

    /**
     * Writes a body only for PUT and POST. It returns the connection unread, so the request is
     * sent when ApiResult reads the response.
     */
    private static HttpURLConnection makeHttpRequest(String urlPath, ContentType contentTypePost, List<ContentType> accepts, String contentInput, Method method) throws IOException, JSONException {
        URL url = new URL(urlPath);
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        con.setRequestMethod(method.toString());
        con.setRequestProperty("Content-Type", contentTypePost.getContentType());
        con.setDoOutput(true);

        if (method == Method.PUT || method == Method.POST) {
            try (OutputStream os = con.getOutputStream()) {
                byte[] input = contentInput.getBytes("utf-8");
                os.write(input, 0, input.length);
            }
        }
        return con;
    }
}
