package com.belbera.server.protocol;

import com.belbera.server.message.ServerMessager;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * HLS (m3u8) playlists read into streams of segments. Relative URIs are resolved against the URL
 * of the playlist that names them.
 */
public class M3U8 {

	private static final String STREAM_INF = "#EXT-X-STREAM-INF:";
	private static final String EXTINF = "#EXTINF:";
	private static final Pattern BANDWIDTH = Pattern.compile("(?:^|[:,])BANDWIDTH=(\\d+)");

	private List<M3U8Stream> streams = new ArrayList<M3U8Stream>();

	/**
	 * Adds the playlist text read from url. A media playlist becomes one stream with the given
	 * bandwidth; a master playlist adds one stream per #EXT-X-STREAM-INF variant, with that
	 * variant's BANDWIDTH and the segments of its playlist, fetched with ServerMessager (none when
	 * the fetch fails). programId is not used.
	 */
	public void addStream(int programId, int bandwidth, String url, String playlist) {
		if (!playlist.contains(STREAM_INF)) {
			streams.add(new M3U8Stream(bandwidth, url, parseSegments(url, playlist)));
			return;
		}
		int variantBandwidth = 0;
		for (String line : playlist.split("\r?\n")) {
			line = line.trim();
			if (line.startsWith(STREAM_INF)) {
				Matcher m = BANDWIDTH.matcher(line.substring(STREAM_INF.length() - 1));
				variantBandwidth = m.find() ? Integer.parseInt(m.group(1)) : 0;
			} else if (line.length() > 0 && !line.startsWith("#")) {
				String variantUrl = resolve(url, line);
				String text = new ServerMessager().postToHost(variantUrl, null);
				List<M3U8Segment> segments = text != null ? parseSegments(variantUrl, text) : new ArrayList<M3U8Segment>();
				streams.add(new M3U8Stream(variantBandwidth, variantUrl, segments));
			}
		}
	}

	public List<M3U8Stream> getStreams() {
		return streams;
	}

	// each URI line of a media playlist, with the duration of the #EXTINF before it
	private static List<M3U8Segment> parseSegments(String url, String playlist) {
		List<M3U8Segment> segments = new ArrayList<M3U8Segment>();
		float duration = 0;
		for (String line : playlist.split("\r?\n")) {
			line = line.trim();
			if (line.startsWith(EXTINF)) {
				int comma = line.indexOf(',');
				duration = Float.parseFloat(line.substring(EXTINF.length(), comma > 0 ? comma : line.length()).trim());
			} else if (line.length() > 0 && !line.startsWith("#")) {
				segments.add(new M3U8Segment(duration, resolve(url, line)));
				duration = 0;
			}
		}
		return segments;
	}

	private static String resolve(String base, String uri) {
		try {
			return new URL(new URL(base), uri).toString();
		} catch (MalformedURLException e) {
			return uri;
		}
	}
}
