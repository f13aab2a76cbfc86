package cn.brirovia.smsbackup.international;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import com.brirovia.sh.adlayoutbi.analytics.AdLayoutBiEvent;
import com.brirovia.sh.adlayoutbi.analytics.BiEvent;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ReportTest extends Phone {
	private SharedPreferences store;

	@Before
	public void endEarlierSessions() {
		// BiEvent state is static and outlives a test. Without this reset, the previous test's
		// session and events would carry over.
		BiEvent.getInstance(app).resetKeyValue();
		BiEvent.clear();
		// Unsent events are kept here as a JSON array string under all_data.
		store = app.getSharedPreferences("AdLayoutBi", 0);
	}

	private JSONArray events() throws Exception {
		return new JSONArray(store.getString("all_data", "[]"));
	}

	private static String type(JSONArray events, int i) throws Exception {
		return events.getJSONObject(i).getString("type");
	}

	private static String session(JSONArray events, int i) throws Exception {
		return events.getJSONObject(i).getJSONObject("body").getString("session_id");
	}

	private static void later(int seconds) {
		// Moves the looper clock that SystemClock.elapsedRealtime follows here, so the 30 s
		// session timeout sees the time pass.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void resumesKeepASessionUntilItHasGoneUnusedForThirtySeconds() throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		JSONArray events = events();
		// A first start stores install, firstlaunch and appclick, in that order.
		assertEquals(3, events.length());
		assertEquals("install", type(events, 0));
		assertEquals("firstlaunch", type(events, 1));
		assertEquals("appclick", type(events, 2));
		String first = session(events, 1);
		assertEquals(first, session(events, 2));
		assertEquals(MainActivity.class.getName(),
				events.getJSONObject(2).getJSONObject("body").getString("activity"));

		// Each gap of 20 s stays under the 30 s timeout, and every resume counts as use, so 40 s
		// in all still keeps the session.
		for (int i = 0; i < 2; i++) {
			main.pause();
			later(20);
			main.resume();
		}
		events = events();
		assertEquals(5, events.length());
		assertEquals(first, session(events, 4));

		main.pause();
		// 31 s passes the timeout. The resume stores a createsession that closes the old session,
		// then an event under a new id.
		later(31);
		main.resume();
		events = events();
		assertEquals(7, events.length());
		assertEquals("createsession", type(events, 5));
		assertEquals(first, session(events, 5));
		assertNotEquals(first, session(events, 6));
	}

	@Test
	public void adAndCustomEventsAreStoredUnlessAValueIsMissing() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();
		int before = events().length();
		Date now = new Date();
		// Each call here stores one event; its twin below lacks a value.
		AdLayoutBiEvent.adLaunch(now, 1, "ad1", "banner", 2, "Main");
		AdLayoutBiEvent.adLaunch("2026-12-12", "10:00:00", "2026-12-12", "10:00:05");
		AdLayoutBiEvent.adClick(now, "http://ad.example", "ad1", "banner", 3, "Main");
		AdLayoutBiEvent.adClick("2026-12-12", "10:00:00", "2026-12-12", "10:00:05");
		AdLayoutBiEvent.abEvent(now, "page", "Main");
		Map<String, String> values = new HashMap<String, String>();
		values.put("list_table", "[1,2]");
		values.put("user", "u1");
		AdLayoutBiEvent.onEvent(app, "custom", values);

		// Each of these lacks one value, null or empty, and must store nothing.
		AdLayoutBiEvent.adLaunch(null, 1, "ad1", "banner", 2, "Main");
		AdLayoutBiEvent.adLaunch("2026-12-12", null, "2026-12-12", "10:00:05");
		AdLayoutBiEvent.adClick(now, null, "ad1", "banner", 3, "Main");
		AdLayoutBiEvent.adClick(null, "10:00:00", "2026-12-12", "10:00:05");
		AdLayoutBiEvent.abEvent(now, "", "Main");
		AdLayoutBiEvent.onEvent(app, "custom", null);

		JSONArray events = events();
		// Only the six complete events were added.
		assertEquals(before + 6, events.length());
		String[] types = { "adlaunch", "adlaunch", "adclick", "adclick", "abtest", "custom" };
		for (int i = 0; i < types.length; i++) {
			assertEquals(types[i], type(events, before + i));
			// All share the session of the last event stored before them.
			assertEquals(session(events, before - 1), session(events, before + i));
		}
		JSONObject custom = events.getJSONObject(before + 5).getJSONObject("body");
		// list_table is stored as a JSON array of two elements, not as a string.
		assertEquals(2, custom.getJSONArray("list_table").length());
		assertEquals("u1", custom.getString("user"));
	}

	@Test
	public void destroyPostsTheEventsAndTheEndingSessionThenClearsTheStore() throws Exception {
		// Destroy posts everything stored as one body.
		Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
		List<String> bodies = Start.reportServer.bodies;
		JSONArray sent = new JSONArray(bodies.get(bodies.size() - 1));
		// Install and firstlaunch, then appclick and the createsession of the ending session.
		assertEquals(4, sent.length());
		assertEquals("appclick", type(sent, 2));
		assertEquals("createsession", type(sent, 3));
		JSONObject header = sent.getJSONObject(3).getJSONObject("header");
		for (String key : new String[] { "sdk_key", "package_name", "sdk_type", "language",
				"version", "app_version", "os_version", "device_model", "timezone", "carrier",
				"resolution", "device_id", "lat", "lng", "channel", "cpu_name", "country",
				"access" }) {
			// opt gives null for a missing key, so this fails when a header field was left null.
			assertNotNull(key, header.opt(key));
		}
		assertEquals(app.getPackageName(), header.getString("package_name"));
		assertTrue(header.getString("resolution").matches("\\d+\\*\\d+"));
		// A successful post empties the store.
		assertEquals(0, events().length());
	}

	@Test
	public void storeIsKeptWhenTheServerAnswersZeroOrNoServerAnswers() throws Exception {
		// With accepting off, the server answers zero, which counts as a failure, so the four
		// events stay.
		Start.reportServer.accepting = false;
		try {
			Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
		} finally {
			Start.reportServer.accepting = true;
		}
		assertEquals(4, events().length());

		// A port just freed has no listener, so the post cannot connect.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
		Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
		// This run's three events join the four that were kept.
		assertEquals(7, events().length());
	}

	@Test
	public void aStorePast10240BytesIsPostedAtOnce() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();
		int posted = Start.reportServer.bodies.size();
		// 10240 characters of text alone push the stored array past 10240 bytes, which triggers an
		// immediate post.
		AdLayoutBiEvent.onEvent(app, "big", Collections.singletonMap("text",
				String.join("", Collections.nCopies(10240, "x"))));
		assertEquals(posted + 1, Start.reportServer.bodies.size());
		assertEquals(0, events().length());
	}
}
