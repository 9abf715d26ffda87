/*
 * Checks the M3U8 parser. addStream takes a playlist's own URL with its text and resolves each
 * segment against that URL: a relative name keeps the directory, while a path starting with "/"
 * keeps only scheme, host and port. The first test feeds a media playlist directly; the second
 * fetches a master playlist from a local PortalServer and expects every variant read into its own
 * stream.
 */
package com.belbera.server.protocol;

import static org.junit.Assert.assertEquals;

import com.belbera.portal.PortalServer;
import com.belbera.server.message.ServerMessager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class M3U8Test {

	@Test
	public void mediaPlaylistGivesSegmentsWithDurationsAndAbsoluteUrls() {
		M3U8 m3u8 = new M3U8();
		m3u8.addStream(0, 1, "http://127.0.0.1:9/live/a/index.m3u8",
				"#EXTM3U\r\n#EXT-X-TARGETDURATION:10\r\n#EXTINF:9.5,first\r\nseg0.ts\r\n#EXTINF:4\r\n/other/seg1.ts\r\n#EXT-X-ENDLIST\r\n");
		M3U8Stream stream = m3u8.getStreams().get(0);
		List<M3U8Segment> segments = stream.getSegments();
		assertEquals(2, segments.size());
		assertEquals(9.5f, segments.get(0).getDuration(), 0);
		assertEquals("http://127.0.0.1:9/live/a/seg0.ts", segments.get(0).getUrl());
		assertEquals(4f, segments.get(1).getDuration(), 0);
		assertEquals("http://127.0.0.1:9/other/seg1.ts", segments.get(1).getUrl());
		// The total is the sum of the EXTINF values: 9.5 + 4 = 13.5.
		assertEquals(13.5f, stream.getAllDuration(), 0);
	}

	@Test
	public void masterPlaylistReadsEveryVariant() throws Exception {
		PortalServer portal = PortalServer.start(0);
		try {
			String url = portal.base() + "/stream/speedtest/1/master.m3u8";
			M3U8 m3u8 = new M3U8();
			// The master playlist's text is fetched with a null body and parsed against its own
			// URL.
			m3u8.addStream(0, 1, url, new ServerMessager().postToHost(url, null));
			// the stand-in's speed-test clip: four bandwidths, 40 s in 10 s segments each
			List<M3U8Stream> streams = m3u8.getStreams();
			assertEquals(4, streams.size());
			assertEquals(800000, streams.get(0).getBandwidth());
			for (M3U8Stream stream : streams) {
				assertEquals(4, stream.getSegments().size());
				assertEquals(40f, stream.getAllDuration(), 0.01);
			}
			// The last variant, index 3, is the FHD band; its first segment is 0.ts.
			assertEquals(portal.base() + "/stream/speedtest/1/Media_Url_FHD/0.ts", streams.get(3).getSegments().get(0).getUrl());
		} finally {
			portal.stop();
		}
	}
}
