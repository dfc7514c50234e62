/*
 * Fetches every country record (stat) from the local REST endpoint as JSON, upper-cases each name,
 * cuts it to at most 25 characters and sends all the results back in one XML PUT that sets
 * nazZemeC25 per record id. The private helpers build other payloads with SimpleXml node trees or
 * JSONObject (received orders, bank documents, a bank account, a run of activities) and send them
 * through the same ApiCaller. main calls none of these helpers.
 */
package cz.velvavik;

import cz.velvavik.api.ApiCaller;
import cz.velvavik.api.ApiResult;
import cz.velvavik.api.ContentType;
import cz.velvavik.api.Method;
import cz.velvavik.simpleXml.SimpleXml;
import cz.velvavik.simpleXml.SimpleXmlNode;

import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Main {

    public static void main(String[] args) throws IOException, JSONException {
        String url = "https://localhost:5434/c/ch_15_6/stat.json?limit=0";

        ApiCaller caller = new ApiCaller();
        ApiResult apiResult = caller.callApiWithResult(url, "", ContentType.JSON, Arrays.asList(ContentType.JSON), Method.GET);
        // The reply must hold a winstrom object with a stat array; if either is missing,
        // getJSONObject or getJSONArray throws a JSONException, which main passes on.
        JSONArray statList = new JSONObject(apiResult.getResultString())
            .getJSONObject("winstrom")
            .getJSONArray("stat");

        // Collects one stat node per country, so the loop sends nothing and all updates go out
        // together in the single PUT after it.
        SimpleXml updateXml = new SimpleXml();
        for (int i = 0; i < statList.length(); i++) {
            JSONObject stat = statList.getJSONObject(i);
            String nazev = stat.getString("nazev");
            // Locale.ROOT keeps the upper-casing the same on every machine, whatever the default
            // locale is.
            nazev = nazev.toUpperCase(Locale.ROOT);

            // StringUtils.substring clamps the end index, so a 10-character name stays 10
            // characters while a 30-character name keeps only its first 25.
            String substring = StringUtils.substring(nazev, 0, 25);
            // Each node pairs the record's numeric id with the new value, so the server can match
            // the update to the existing record.
            updateXml.addChildren(
                SimpleXml.node("stat", new SimpleXmlNode[]{SimpleXml.node("id", stat.getInt("id")), SimpleXml.node("nazZemeC25", substring)})
            );
        }
        // The PUT result is not inspected, so a rejected update fails silently here.
        caller.callApiWithResult("https://localhost:5434/c/ch_15_6/stat", updateXml.toString(), ContentType.XML, Arrays.asList(ContentType.XML), Method.PUT);
    }

    private static void callObjednavka(ApiCaller caller) throws JSONException, IOException {
        // Fetches received order 13 as XML and prints the raw reply.
        System.out.println(caller.callApi("objednavka-prijata", "13", "", ContentType.XML, Method.GET));
    }

    private static void addObjednavka(ApiCaller apiCaller) throws JSONException, IOException {
        SimpleXml objednavka = new SimpleXml();
        // Builds one received order with two line items, each naming its price-list entry by an
        // ean: reference, with quantities 20 and 30.
        objednavka.addChildren(
            SimpleXml.node("objednavka-prijata").addChildren(
                SimpleXml.node("typDokl", "code:OBP"),
                SimpleXml.node("firma", "code:EDIA"),
                SimpleXml.node("polozkyObchDokladu")
                    .addChildren(
                        SimpleXml.node("objednavka-prijata-polozka")
                            .addChildren(
                                SimpleXml.node("cenik", "ean:bal1ea"),
                                SimpleXml.node("mnozMj", 20)
                            ),
                        SimpleXml.node("objednavka-prijata-polozka")
                            .addChildren(
                                SimpleXml.node("cenik", "ean:bal1eb"),
                                SimpleXml.node("mnozMj", 30)
                            )
                    )
            )
        );
        String result = apiCaller.callApi("objednavka-prijata", "", objednavka, ContentType.XML, Method.PUT);
        System.out.println(result);
    }

    private static void update(ApiCaller apiCaller) throws JSONException, IOException {
        SimpleXml objednavka = new SimpleXml();
        // The id elements on the order and on both items make this PUT target existing records
        // rather than create new ones.
        objednavka.addChildren(
            SimpleXml.node("objednavka-prijata").addChildren(
                SimpleXml.node("id", "13"),
                SimpleXml.node("typDokl", "code:OBP"),
                SimpleXml.node("polozkyObchDokladu")
                    .addChildren(
                        SimpleXml.node("objednavka-prijata-polozka")
                            .addChildren(
                                SimpleXml.node("id", "30"),
                                SimpleXml.node("baleniId", 2),
                                SimpleXml.node("mnozMj", 20, false)
                            ),
                        SimpleXml.node("objednavka-prijata-polozka")
                            .addChildren(
                                SimpleXml.node("id", "31"),
                                SimpleXml.node("cenik", "ean:bal2eb"),
                                SimpleXml.node("mnozMj", 30, false)
                            )
                    )
            )
        );
        String result = apiCaller.callApi("objednavka-prijata", "", objednavka, ContentType.XML, Method.PUT);
        System.out.println(result);
    }

    private static void addBanku(ApiCaller caller) throws JSONException, IOException {
        SimpleXml banka = new SimpleXml();
        banka.addChildren(
            SimpleXml.node("banka").addChildren(
                SimpleXml.node("id", "ext:T:VOJTA"),
                SimpleXml.node("typDokl", "code:BANKOVNÍ ÚČET 2"),
                SimpleXml.node("polozkyIntDokladu")
                    .addChildren(
                        SimpleXml.node("banka-polozka")
                            .addChildren(
                                SimpleXml.node("nazev", "nazev"),
                                SimpleXml.node("kopDatUcto", false),
                                SimpleXml.node("datUcto", "2023-05-15+02:00")
                            )
                    )
            )
        );

        // Uses the three-argument callApi overload, so content type and method are whatever that
        // overload supplies.
        String result = caller.callApi("banka", "", banka);
        System.out.println(result);
    }

    private static void addBankovniUcet(ApiCaller caller) throws JSONException, IOException {
        SimpleXml bankovniUcet = new SimpleXml();
        bankovniUcet.addChildren(
            SimpleXml.node("bankovni-ucet").addChildren(
                SimpleXml.node("kod", "BUCET"),
                SimpleXml.node("nazev", "Bankovni ucet")
            )
        );
        String result = caller.callApi("bankovni-ucet", "", bankovniUcet);
        System.out.println(result);
    }

    private static void generateCinnost(ApiCaller apiCaller) throws JSONException, IOException {
        // Runs 100 times, creating codes CINNOST100 through CINNOST199, each in its own request.
        for (int i = 100; i < 200; i++) {
            JSONObject request = new JSONObject().put("winstrom", new JSONObject()
                .put("cinnost", new JSONObject()
                    .put("kod", "CINNOST" + i)
                    .put("nazev", "Činnost " + i)
                )
            );
            apiCaller.callApiJson("cinnost", "", request);
        }
    }
}
