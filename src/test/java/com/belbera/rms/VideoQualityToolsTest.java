package com.belbera.rms;

import static com.belbera.mobile.AppTests.context;
import static com.belbera.mobile.AppTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belbera.portal.Collector;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The quality report the player hands over after 30 s of playback, sent to the collector. */
@RunWith(RobolectricTestRunner.class)
public class VideoQualityToolsTest {
	private final Collector collector = new Collector();

	@After
	public void tearDown() throws Exception {
		collector.stop();
	}

	// the report lists each field as {"name","type","value"}
	private static String value(String report, String name) {
		for (JsonElement e : JsonParser.parseString(report).getAsJsonObject().getAsJsonArray("data")) {
			if (e.getAsJsonObject().get("name").getAsString().equals(name)) {
				return e.getAsJsonObject().get("value").getAsString();
			}
		}
		throw new AssertionError("no " + name + " in " + report);
	}

	@Test
	public void reportReachesTheCollectorWithTheMeasuredFields() throws Exception {
		collector.start(0);
		VideoQualityTools.serverAddr = "127.0.0.1";
		VideoQualityTools.serverPort = collector.port();
		VideoQualityTools tools = new VideoQualityTools();
		tools.startup(context(), "http://127.0.0.1:1/stream/3001/1/Media_Url_HD.m3u8");
		long playing = System.currentTimeMillis() + 1500;
		Thread.sleep(20); // the rate is measured over the time since startup, never 0 ms in the app
		// 30 s played, 3 s of it stalled, 720 px high
		tools.finish(playing, 30, 3, 720);

		assertTrue("no report", waitFor(() -> !collector.reports().isEmpty(), 10000));
		String report = collector.reports().get(0);
		assertEquals("720p", value(report, "quality"));
		assertEquals("30", value(report, "playTime"));
		assertEquals(0.1, Double.parseDouble(value(report, "SR")), 1e-6);
		assertEquals(1500, Long.parseLong(value(report, "loadingTime")), 1000);
		assertEquals(3.0, Double.parseDouble(value(report, "stalling_score")), 1e-6);
		double vmos = Double.parseDouble(value(report, "vMOS_score"));
		assertTrue("vMOS " + vmos, vmos >= 1 && vmos <= Double.parseDouble(value(report, "quality_score")));
	}
}
