/*
 * Runs Main.main with the settings stored by Support.standIns, then reads the stat records of
 * company ch_15_6 back as JSON to check what Main wrote.
 */
package cz.velvavik;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cz.velvavik.api.ApiCaller;
import cz.velvavik.api.ContentType;
import cz.velvavik.api.Method;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class MainTest {

    @Test
    void statNamesGoBackUpperCasedAndCut() throws Exception {
        Support.standIns();

        Main.main(new String[0]);

        String reply = new ApiCaller("ch_15_6").callApiWithResult("stat", "", null, ContentType.JSON, Method.GET).getResultString();
        JSONArray stats = new JSONObject(reply).getJSONObject("winstrom").getJSONArray("stat");
        assertEquals(3, stats.length());
        assertEquals("ČESKÁ REPUBLIKA", stats.getJSONObject(0).getString("nazZemeC25"));
        // nazZemeC25 holds the upper-cased name cut to 25 characters, trailing space included:
        // SPOJENÉ KRÁLOVSTVÍ VELKÉ plus one space is exactly 25. nazev keeps the full name.
        assertEquals("SPOJENÉ KRÁLOVSTVÍ VELKÉ ", stats.getJSONObject(1).getString("nazZemeC25"));
        assertEquals("Spojené království Velké Británie a Severního Irska", stats.getJSONObject(1).getString("nazev"));
        assertEquals("NĚMECKO", stats.getJSONObject(2).getString("nazZemeC25"));
    }
}
