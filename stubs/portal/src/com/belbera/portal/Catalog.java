/*
 * Serves channels, contents, searches, programme guides and HLS playlists entirely from the
 * bundled /portal-data.json, with {base} replaced by the server's base address, and from the
 * system clock; nothing is encoded or recorded. Searches, filter choices and the play checks all
 * read the channel, parent and content maps that the constructor fills.
 */
package com.belbera.portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Content side of the portal stand-in: channels, movies and live channels from /portal-data.json,
 * searches over them, the EPG and the HLS playlists of the streams it serves.
 */
final class Catalog {
	static final int SEGMENT = 10; // seconds per HLS segment
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	static final DateTimeFormatter STIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
	static final String[] POSTERS = { "PC_MEDIA_POSTER_BIG", "PC_MEDIA_POSTER_HORIZONTAL_BIG", "PHONE_MEDIA_POSTER_SMALL",
			"MEDIA_PIC_RECOM2", "poster" };
	static final String[] ITEM_KEYS = { "MEDIA_NAME", "MEDIA_ACTORS", "MEDIA_INTRO", "MEDIA_HOMETOWN", "MEDIA_AGE", "channelId",
			"score", "canPlayBack" };

	/** A request the portal turns down; the message goes into the reply. */
	static class Refusal extends Exception {
		Refusal(String message) {
			super(message);
		}
	}

	final JsonObject data;
	final String base;
	final Map<String, JsonObject> channels = new LinkedHashMap<>();
	final Map<String, String> parents = new LinkedHashMap<>();
	final Map<String, JsonObject> contents = new LinkedHashMap<>(); // movies, then live channels

	Catalog(String base) throws IOException {
		this.base = base;
		try (InputStream in = Catalog.class.getResourceAsStream("/portal-data.json")) {
			if (in == null)
				throw new IOException("/portal-data.json is not on the class path");
			String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{base}", base);
			data = JsonParser.parseString(text).getAsJsonObject();
		}
		for (JsonElement c : data.getAsJsonArray("channels"))
			index(c.getAsJsonObject(), null);
		for (String list : new String[] { "movies", "lives" })
			for (JsonElement c : data.getAsJsonArray(list))
				contents.put(c.getAsJsonObject().get("id").getAsString(), c.getAsJsonObject());
	}

	private void index(JsonObject c, String parent) {
		String id = c.get("id").getAsString();
		channels.put(id, c);
		if (parent != null)
			parents.put(id, parent);
		if (c.has("children"))
			for (JsonElement k : c.getAsJsonArray("children"))
				index(k.getAsJsonObject(), id);
	}

	static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	static boolean isLive(JsonObject c) {
		return c.has("schedule");
	}

	String image(String name) {
		return base + "/img/" + name + ".png";
	}

	JsonObject content(String id) {
		return id == null ? null : "speedtest".equals(id) ? data.getAsJsonObject("speedTest") : contents.get(id);
	}

	/** Channel as the app's Channel bean; children only when asked (channels.jsp). */
	JsonObject channel(String id, boolean withChildren) {
		JsonObject c = channels.get(id);
		JsonObject o = new JsonObject();
		o.addProperty("id", c.get("id").getAsLong());
		o.addProperty("channelId", id);
		for (String k : new String[] { "name", "code", "layout", "backgroundColor" })
			o.add(k, c.get(k));
		o.addProperty("icon", image("c" + id));
		o.addProperty("poster", image("cp" + id));
		if (parents.containsKey(id))
			o.addProperty("parentName", str(channels.get(parents.get(id)), "name"));
		if (withChildren) {
			JsonArray kids = new JsonArray();
			if (c.has("children"))
				for (JsonElement k : c.getAsJsonArray("children"))
					kids.add(channel(k.getAsJsonObject().get("id").getAsString(), true));
			o.add("children", kids);
		}
		return o;
	}

	/** Content as the app's Movie bean. */
	JsonObject item(JsonObject c) {
		JsonObject o = new JsonObject();
		o.add("id", c.get("id"));
		o.add("name", c.get("MEDIA_NAME"));
		for (String k : ITEM_KEYS)
			if (c.has(k))
				o.add(k, c.get(k));
		for (String k : POSTERS)
			o.addProperty(k, image(c.get("id").getAsString()));
		return o;
	}

	List<JsonObject> items(JsonArray ids) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement id : ids)
			list.add(item(contents.get(id.getAsString())));
		return list;
	}

	/** The given channels and all channels below them. */
	Set<String> subtree(String ids) {
		Set<String> set = new HashSet<>();
		for (String id : ids.split(","))
			if (channels.containsKey(id.trim()))
				add(set, id.trim());
		return set;
	}

	private void add(Set<String> set, String id) {
		set.add(id);
		parents.forEach((kid, parent) -> {
			if (parent.equals(id))
				add(set, kid);
		});
	}

	/** Contents of a channel list (null = all), filtered by searchType/searchValue fields joined with '*', sorted by order/dir. */
	List<JsonObject> find(String channelIds, String searchType, String searchValue, String order, String dir) {
		Set<String> chans = channelIds == null ? null : subtree(channelIds);
		String[] fields = searchType == null ? new String[0] : searchType.split("\\*");
		String[] values = searchValue == null ? new String[0] : searchValue.split("\\*", -1);
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject c : contents.values()) {
			if (chans != null && !chans.contains(str(c, "channelId")))
				continue;
			boolean ok = true;
			for (int i = 0; i < fields.length && ok; i++)
				ok = i >= values.length || matches(c, fields[i], values[i].trim());
			if (ok)
				found.add(c);
		}
		String key = order == null ? null : switch (order) {
			case "c.monthVisitCount" -> "hot";
			case "c.createTime" -> "createTime";
			case "c.score" -> "score";
			default -> null;
		};
		if (key != null) {
			Comparator<JsonObject> by = Comparator.comparing(c -> c.has(key) ? c.get(key).getAsString() : "",
					(a, b) -> a.matches("[0-9.]+") && b.matches("[0-9.]+") ? Double.compare(Double.parseDouble(a), Double.parseDouble(b)) : a.compareTo(b));
			found.sort("asc".equalsIgnoreCase(dir) ? by : by.reversed());
		}
		return found;
	}

	private static boolean matches(JsonObject c, String field, String value) {
		if (value.isEmpty())
			return true;
		String have = str(c, field);
		if (have == null)
			return false;
		if ("MEDIA_AGE".equals(field) && value.length() <= 2) { // decade code as the app builds it: "90" = 1990s, "0" = 2000s
			int year = Integer.parseInt(have);
			return String.valueOf((year - 1900) % 100 / 10 * 10).equals(value);
		}
		return have.toLowerCase().contains(value.toLowerCase());
	}

	/** Filter choices of a channel: its sub-channels, the areas and years of its contents. */
	JsonObject properties(String channelId) {
		JsonObject o = new JsonObject();
		JsonArray types = new JsonArray();
		JsonObject c = channels.get(channelId);
		if (c != null && c.has("children"))
			for (JsonElement k : c.getAsJsonArray("children"))
				types.add(select(k.getAsJsonObject().get("id").getAsLong(), str(k.getAsJsonObject(), "name"), str(k.getAsJsonObject(), "id")));
		o.add("MEDIA_TYPE", types);
		Map<String, Long> areas = new LinkedHashMap<>();
		java.util.TreeSet<Integer> years = new java.util.TreeSet<>(Comparator.reverseOrder());
		for (JsonObject m : find(c == null ? null : channelId, null, null, null, null)) {
			if (isLive(m))
				continue;
			areas.putIfAbsent(str(m, "MEDIA_HOMETOWN"), (long) areas.size() + 1);
			years.add(Integer.parseInt(str(m, "MEDIA_AGE")));
		}
		JsonArray area = new JsonArray();
		areas.forEach((name, id) -> area.add(select(id, name, name)));
		o.add("MEDIA_HOMETOWN", area);
		JsonArray age = new JsonArray();
		for (int y : years)
			age.add(select(y, "" + y, "" + y));
		o.add("MEDIA_AGE", age);
		return o;
	}

	private static JsonObject select(long id, String name, String code) {
		JsonObject o = new JsonObject();
		o.addProperty("id", id);
		o.addProperty("name", name);
		o.addProperty("code", code);
		return o;
	}

	/** Programmes of a live channel for today and the catch-up days before it, newest first. */
	List<JsonObject> epg(JsonObject live, LocalDateTime now) {
		JsonArray sched = data.getAsJsonObject("schedules").getAsJsonArray(str(live, "schedule"));
		int days = data.get("catchUpDays").getAsInt();
		long contentId = live.get("id").getAsLong();
		List<JsonObject> list = new ArrayList<>();
		// Every day repeats the same schedule list, so each catch-up day has the same programmes
		// at the same times.
		for (LocalDate day = now.toLocalDate(), first = day.minusDays(days); !day.isBefore(first); day = day.minusDays(1))
			for (int i = sched.size() - 1; i >= 0; i--) {
				LocalDateTime begin = day.atTime(LocalTime.parse(sched.get(i).getAsJsonArray().get(0).getAsString()));
				LocalDateTime end = i + 1 < sched.size() ? day.atTime(LocalTime.parse(sched.get(i + 1).getAsJsonArray().get(0).getAsString()))
						: day.plusDays(1).atTime(LocalTime.parse(sched.get(0).getAsJsonArray().get(0).getAsString()));
				JsonObject p = new JsonObject();
				p.addProperty("id", contentId * 10_000_000L + day.toEpochDay() % 100_000 * 100 + i);
				p.addProperty("name", sched.get(i).getAsJsonArray().get(1).getAsString());
				p.addProperty("beginTime", begin.format(TIME));
				p.addProperty("endTime", end.format(TIME));
				p.addProperty("beginStr", begin.format(STIME));
				p.addProperty("dur", java.time.Duration.between(begin, end).getSeconds());
				p.addProperty("contentId", contentId);
				p.addProperty("status", now.isBefore(begin) ? 1 : now.isBefore(end) ? 2 : 3);
				list.add(p);
			}
		return list;
	}

	JsonObject band(String code) {
		for (JsonElement b : data.getAsJsonArray("bandwidths"))
			if (str(b.getAsJsonObject(), "code").equals(code))
				return b.getAsJsonObject();
		return null;
	}

	/** Bandwidth codes a content is encoded in (live channels: the source only). */
	List<String> bands(JsonObject c) {
		List<String> list = new ArrayList<>();
		if (c.has("bands"))
			c.getAsJsonArray("bands").forEach(b -> list.add(b.getAsString()));
		else
			list.add("Media_Url_Source");
		return list;
	}

	/** Checks content, clip and bandwidth of a play request; returns the bandwidth to use. */
	String checkPlay(JsonObject c, int clip, String bandwidth) throws Refusal {
		if (c == null)
			throw new Refusal("节目不存在");
		int clips = c.has("clips") ? c.get("clips").getAsInt() : 1;
		if (clip < 1 || clip > clips)
			throw new Refusal("没有第" + clip + "集");
		List<String> bands = bands(c);
		if (bandwidth == null || bandwidth.isEmpty() || "null".equals(bandwidth))
			return bands.get(0);
		if (!bands.contains(bandwidth))
			throw new Refusal("该清晰度的内容还没有编码完成");
		return bandwidth;
	}

	/** Checks time-shift (delay s) or catch-up (stime, dur s) of a live channel. */
	void checkLive(JsonObject live, long delay, String stime, long dur, long nowSec) throws Refusal {
		boolean back = delay > 0 || stime != null;
		if (back && "false".equals(str(live, "canPlayBack")))
			throw new Refusal("该频道不支持时移和回看");
		if (delay > data.get("timeShift").getAsLong())
			throw new Refusal("超出时移范围");
		if (stime != null) {
			long begin = epochOf(stime);
			long oldest = LocalDate.now().minusDays(data.get("catchUpDays").getAsInt()).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
			if (begin < oldest)
				throw new Refusal("超出回看范围");
			if (begin >= nowSec || dur <= 0)
				throw new Refusal("节目尚未开始");
		}
	}

	static long epochOf(String stime) throws Refusal {
		try {
			return LocalDateTime.parse(stime, STIME).atZone(ZoneId.systemDefault()).toEpochSecond();
		} catch (RuntimeException e) {
			throw new Refusal("时间格式不正确：" + stime);
		}
	}

	String streamPath(String contentId, int clip, String band) {
		return base + "/stream/" + contentId + "/" + clip + "/" + band;
	}

	/** Media playlist: a whole VOD clip, a catch-up programme, or a live window ending delay s before now. */
	String playlist(String contentId, int clip, String band, long delay, String stime, long dur, long nowSec) throws Refusal {
		JsonObject c = content(contentId);
		long first, end;
		boolean ended = true;
		if (isLive(c)) {
			// Live and time-shift windows are cut from the clock alone: the last three 10-second
			// slots ending at (now - delay) rounded down to a multiple of 10, so no encoder has to
			// be running.
			if (stime == null) {
				end = (nowSec - delay) / SEGMENT * SEGMENT;
				first = end - 3 * SEGMENT;
				ended = false;
			} else {
				first = epochOf(stime) / SEGMENT * SEGMENT;
				end = Math.min(first + dur, nowSec);
				ended = first + dur <= nowSec;
			}
		} else {
			first = 0;
			end = c.get("length").getAsLong();
		}
		StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + SEGMENT + "\n");
		sb.append("#EXT-X-MEDIA-SEQUENCE:").append(first / SEGMENT).append('\n');
		if (!isLive(c))
			sb.append("#EXT-X-PLAYLIST-TYPE:VOD\n");
		for (long t = first; t < end; t += SEGMENT)
			sb.append("#EXTINF:").append(Math.min(SEGMENT, end - t)).append(".0,\n")
					.append(streamPath(contentId, clip, band)).append('/').append(t / SEGMENT).append(".ts\n");
		if (ended)
			sb.append("#EXT-X-ENDLIST\n");
		return sb.toString();
	}

	/** Master playlist listing every bandwidth of a content; query is passed on to the media playlists. */
	String master(String contentId, int clip, String query) {
		StringBuilder sb = new StringBuilder("#EXTM3U\n");
		for (String code : bands(content(contentId))) {
			JsonObject b = band(code);
			sb.append("#EXT-X-STREAM-INF:PROGRAM-ID=1,BANDWIDTH=").append(b.get("kbps").getAsInt() * 1000)
					.append(",NAME=\"").append(str(b, "name")).append("\"\n")
					.append(streamPath(contentId, clip, code)).append(".m3u8").append(query == null ? "" : "?" + query).append('\n');
		}
		return sb.toString();
	}

	/** Body of a segment or progressive file: kbps*10 bytes naming what was asked for. */
	static byte[] media(String name, int kbps) {
		byte[] label = (name + "\n").getBytes(StandardCharsets.US_ASCII);
		byte[] body = new byte[kbps * 10];
		for (int i = 0; i < body.length; i++)
			body[i] = label[i % label.length];
		return body;
	}

	static long now() {
		return Instant.now().getEpochSecond();
	}
}
