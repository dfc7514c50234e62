/*
 * Tests ApiCaller with the settings stored by Support.standIns before each test. The cases are
 * re-login after a refused session, 401 without a password, failure with a wrong password, PUT_EDI
 * text with accents, and a backup upload. records reads the replies as JSON through their winstrom
 * wrapper.
 */
package cz.velvavik.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.velvavik.Support;
import cz.velvavik.app.SettingItem;
import cz.velvavik.database.table.SettingsTable;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ApiCallerTest {

	@BeforeEach
	void standIns() throws Exception {
		Support.standIns();
	}

	@Test
	void aRefusedSessionLogsInOnceMore() throws Exception {
		ApiCaller caller = new ApiCaller("ch_15_6");
		ApiResult result = caller.callApiWithResult("stat", "1.json", null, ContentType.JSON, Method.GET);
		// The URL is the server URL, then /c/, the company, the evidence and the path.
		assertEquals(SettingItem.getServerUrl() + "/c/ch_15_6/stat/1.json", result.getUrl());
		assertTrue(result.getResultString().contains("Česká republika"), result.getResultString());

		// token can be set here because the test shares ApiCaller's package; the unknown value
		// makes the next call get refused.
		caller.token = "vyprsela";

		// A 200 with a changed token shows the caller logged in again instead of returning the
		// refusal.
		assertEquals(200, caller.callApiWithResult("stat", "1.json", null, ContentType.JSON, Method.GET).getCode());
		assertNotEquals("vyprsela", caller.token);
	}

	@Test
	void withoutAPasswordA401ComesBackAfterOneRetry() throws Exception {
		// The empty password overrides the one standIns stored.
		SettingsTable.insert(new SettingItem(SettingItem.Key.PASSWORD, ""));
		ApiCaller caller = new ApiCaller("ch_15_6");

		// Both the evidence form and the full-URL form retry once, then return the 401 as a result
		// instead of throwing.
		assertEquals(401, caller.callApiWithResult("stat", "", null, ContentType.JSON, Method.GET).getCode());
		assertEquals(401, caller.callApiWithResult(SettingItem.getServerUrl() + "/c/ch_15_6/stat", List.of("application/json")).getCode());
	}

	@Test
	void methodLabelsCarryTheirColourAsCss() {
		// The label is HTML whose style names the method's colour.
		assertTrue(Method.PUT_EDI.getHtmlLabel().contains("background: #ffc800;"), Method.PUT_EDI.getHtmlLabel());
	}

	@Test
	void aWrongPasswordCannotLogIn() {
		SettingsTable.insert(new SettingItem(SettingItem.Key.PASSWORD, "spatne"));

		RuntimeException error = assertThrows(RuntimeException.class,
			() -> new ApiCaller("ch_15_6").callApi("stat", "", null, ContentType.JSON, Method.GET));

		// A wrong password throws, unlike an empty one, which returns 401.
		assertTrue(error.getMessage().startsWith("Cannot login: "), error.getMessage());
	}

	@Test
	void putEdiTextArrivesWithItsAccents() throws Exception {
		ApiCaller caller = new ApiCaller("edi");

		ApiResult put = caller.callApiWithResult("banka", "", "Příliš žluťoučký kůň", ContentType.TEXT, Method.PUT_EDI);

		// The PUT reply lists the id of the new record under created.
		String id = records(put, "created").getString(0);
		ApiResult get = caller.callApiWithResult("banka", id, null, ContentType.JSON, Method.GET);
		// Text sent as plain text reads back unchanged, accents included.
		assertEquals("Příliš žluťoučký kůň", records(get, "banka").getJSONObject(0).getString("edi"));
	}

	@Test
	void uploadBackupReplacesTheCompanysRecords(@TempDir Path folder) throws Exception {
		ApiCaller caller = new ApiCaller("zaloha");
		// A record made before the upload shows whether the upload removes it.
		caller.callApiJson("cinnost", "", new JSONObject("{\"winstrom\": {\"cinnost\": {\"kod\": \"C1\"}}}"));
		Path backup = Files.writeString(folder.resolve("zaloha.xml"), "<winstrom><stat><id>7</id><kod>AT</kod></stat></winstrom>");

		// uploadBackup takes the file and the company name and returns a result carrying the HTTP
		// code.
		assertEquals(200, caller.uploadBackup(backup.toFile(), "zaloha").getCode());

		// After the upload only the backup's records remain: no cinnost, and a stat with id 7.
		assertEquals(0, records(caller.callApiWithResult("cinnost", "", null, ContentType.JSON, Method.GET), "cinnost").length());
		JSONArray stats = records(caller.callApiWithResult("stat", "", null, ContentType.JSON, Method.GET), "stat");
		assertEquals("7", stats.getJSONObject(0).getString("id"));
		assertEquals("AT", stats.getJSONObject(0).getString("kod"));
	}

	/**
	 * Parses the reply and takes the array under winstrom and the given name; JSONObject throws if
	 * either key is missing.
	 */
	private static JSONArray records(ApiResult result, String name) {
		return new JSONObject(result.getResultString()).getJSONObject("winstrom").getJSONArray(name);
	}
}
