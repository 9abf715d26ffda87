// Stand-in for a UPnP MediaRenderer on the local network (a TV these machines lack), reached through
// the Cling stand-in. One AVTransport instance (0), one connection (0, as on a renderer without
// PrepareForConnection). Every answer comes from the state earlier actions left; the position
// advances with wall time while PLAYING. The media itself is never fetched: a duration is known only
// for a URI described with addMedia, as the renderer would read it from the loaded media.
package org.fourthline.cling.standin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.fourthline.cling.model.action.ActionArgumentValue;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.DeviceDetails;
import org.fourthline.cling.model.meta.Icon;
import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.model.meta.RemoteService;
import org.fourthline.cling.model.types.DeviceType;
import org.fourthline.cling.model.types.ServiceType;
import org.fourthline.cling.model.types.UDAServiceId;

/**
 * A control point learns every change here only by calling Get actions, because nothing is
 * evented; a real AVTransport and RenderingControl announce changes through LastChange events. The
 * power-on values set by reset are fixed ones, not read from any hardware.
 */
public class StandInRenderer {

	/** A UPnP error answered by the renderer (code and description from the UPnP AV specs). */
	public static class Fault extends Exception {
		private static final long serialVersionUID = 1L;
		public final int code;

		Fault(int code, String description) {
			super("UPnP error " + code + ": " + description);
			this.code = code;
		}
	}

	private static final String NO_MEDIA_PRESENT = "NO_MEDIA_PRESENT";
	private static final String STOPPED = "STOPPED";
	private static final String PLAYING = "PLAYING";
	private static final String PAUSED_PLAYBACK = "PAUSED_PLAYBACK";
	private static final String UNKNOWN_DURATION = "0:00:00";

	private static final StandInRenderer network = new StandInRenderer();

	/** The one renderer on the network. */
	public static StandInRenderer get() {
		return network;
	}

	private final RemoteDevice device = new RemoteDevice(new DeviceType("schemas-upnp-org", "MediaRenderer", 1),
			new DeviceDetails("Living Room TV", "Example", "Network Media Renderer"), new Icon[0],
			new RemoteService[] {service("AVTransport"), service("RenderingControl"), service("ConnectionManager")});

	private final Map<String, Long> durations = new ConcurrentHashMap<String, Long>();

	private String transportState;
	private String currentUri;
	private String currentUriMetaData;
	private long positionMs;
	private long playingSince;
	private int volume;
	private boolean mute;

	private StandInRenderer() {
		reset();
	}

	private static RemoteService service(String name) {
		return new RemoteService(new ServiceType("schemas-upnp-org", name, 1), new UDAServiceId(name));
	}

	public RemoteDevice getDevice() {
		return device;
	}

	/** Back to power-on: no media, volume 20, not muted. */
	public synchronized void reset() {
		transportState = NO_MEDIA_PRESENT;
		currentUri = "";
		currentUriMetaData = "";
		positionMs = 0;
		volume = 20;
		mute = false;
	}

	/** Media on the network: the duration the renderer finds when it loads this URI. */
	public void addMedia(String uri, long durationMillis) {
		durations.put(uri, durationMillis);
	}

	public synchronized String getTransportState() {
		return transportState;
	}

	public synchronized String getCurrentURI() {
		return currentUri;
	}

	public synchronized long getPositionMillis() {
		// While PLAYING, the position grows with wall time without limit, even past a duration
		// given by addMedia; a real renderer that reaches the end of its media goes to STOPPED,
		// but here the state stays PLAYING until an action changes it.
		return PLAYING.equals(transportState) ? positionMs + System.currentTimeMillis() - playingSince : positionMs;
	}

	public synchronized int getVolume() {
		return volume;
	}

	public synchronized boolean isMute() {
		return mute;
	}

	/** Runs the invocation's action: sets its outputs, or throws the UPnP error. */
	public synchronized void invoke(ActionInvocation invocation) throws Fault {
		String service = invocation.getAction().getService().getServiceId().getId();
		String action = invocation.getAction().getName();
		Map<String, ActionArgumentValue> in = invocation.getInputMap();
		if ("AVTransport".equals(service)) {
			avTransport(action, in, invocation);
		} else if ("RenderingControl".equals(service)) {
			renderingControl(action, in, invocation);
		} else if ("ConnectionManager".equals(service)) {
			connectionManager(action, in, invocation);
		} else {
			throw new Fault(401, "Invalid Action");
		}
	}

	private void avTransport(String action, Map<String, ActionArgumentValue> in, ActionInvocation out) throws Fault {
		switch (action) {
		case "SetAVTransportURI":
			instance(in);
			String uri = arg(in, "CurrentURI");
			currentUriMetaData = arg(in, "CurrentURIMetaData");
			currentUri = uri;
			positionMs = 0;
			transportState = uri.isEmpty() ? NO_MEDIA_PRESENT : STOPPED;
			break;
		case "Play":
			instance(in);
			// Only speed 1 is played. The AV spec makes 1 the one required speed, so a real
			// renderer may accept others where this one answers 717.
			if (!"1".equals(arg(in, "Speed"))) {
				throw new Fault(717, "Play speed not supported");
			}
			requireMedia();
			if (!PLAYING.equals(transportState)) {
				transportState = PLAYING;
				playingSince = System.currentTimeMillis();
			}
			break;
		case "Pause":
			instance(in);
			if (!PLAYING.equals(transportState)) {
				throw new Fault(701, "Transition not available");
			}
			positionMs = getPositionMillis();
			transportState = PAUSED_PLAYBACK;
			break;
		case "Stop":
			instance(in);
			requireMedia();
			positionMs = 0;
			transportState = STOPPED;
			break;
		case "Seek":
			instance(in);
			String unit = arg(in, "Unit");
			String target = arg(in, "Target");
			if (!"REL_TIME".equals(unit)) {
				throw new Fault(710, "Seek mode not supported");
			}
			requireMedia();
			positionMs = parseTime(target) * 1000L;
			playingSince = System.currentTimeMillis();
			break;
		case "GetTransportInfo":
			instance(in);
			out.setOutput("CurrentTransportState", transportState);
			out.setOutput("CurrentTransportStatus", "OK");
			out.setOutput("CurrentSpeed", "1");
			break;
		case "GetPositionInfo":
			instance(in);
			String relTime = formatTime(getPositionMillis() / 1000);
			out.setOutput("Track", hasMedia() ? 1L : 0L);
			out.setOutput("TrackDuration", duration());
			out.setOutput("TrackMetaData", currentUriMetaData);
			out.setOutput("TrackURI", currentUri);
			out.setOutput("RelTime", relTime);
			out.setOutput("AbsTime", relTime);
			break;
		case "GetMediaInfo":
			instance(in);
			out.setOutput("NrTracks", hasMedia() ? 1L : 0L);
			out.setOutput("MediaDuration", duration());
			out.setOutput("CurrentURI", currentUri);
			out.setOutput("CurrentURIMetaData", currentUriMetaData);
			out.setOutput("NextURI", "");
			out.setOutput("NextURIMetaData", "");
			out.setOutput("PlayMedium", hasMedia() ? "NETWORK" : "NONE");
			out.setOutput("RecordMedium", "NOT_IMPLEMENTED");
			out.setOutput("WriteStatus", "NOT_IMPLEMENTED");
			break;
		default:
			throw new Fault(401, "Invalid Action");
		}
	}

	private void renderingControl(String action, Map<String, ActionArgumentValue> in, ActionInvocation out) throws Fault {
		switch (action) {
		case "GetVolume":
			instance(in);
			channel(in);
			out.setOutput("CurrentVolume", volume);
			break;
		case "SetVolume":
			instance(in);
			channel(in);
			int desired = number(arg(in, "DesiredVolume"));
			if (desired < 0 || desired > 100) {
				throw new Fault(601, "Argument Value Out of Range");
			}
			volume = desired;
			break;
		case "GetMute":
			instance(in);
			channel(in);
			out.setOutput("CurrentMute", mute);
			break;
		case "SetMute":
			instance(in);
			channel(in);
			String desiredMute = arg(in, "DesiredMute");
			// Only 1, 0, true and false are taken; UDA booleans may also be yes or no, which this
			// renderer answers with 402.
			if ("1".equals(desiredMute) || "true".equalsIgnoreCase(desiredMute)) {
				mute = true;
			} else if ("0".equals(desiredMute) || "false".equalsIgnoreCase(desiredMute)) {
				mute = false;
			} else {
				throw new Fault(402, "Invalid Args");
			}
			break;
		default:
			throw new Fault(401, "Invalid Action");
		}
	}

	private void connectionManager(String action, Map<String, ActionArgumentValue> in, ActionInvocation out) throws Fault {
		switch (action) {
		case "GetCurrentConnectionIDs":
			out.setOutput("ConnectionIDs", "0");
			break;
		case "GetCurrentConnectionInfo":
			if (number(arg(in, "ConnectionID")) != 0) {
				throw new Fault(706, "Invalid connection reference");
			}
			out.setOutput("RcsID", 0);
			out.setOutput("AVTransportID", 0);
			// The protocol is inferred from the URI prefix alone, with wildcard fields; a real
			// renderer reports the protocolInfo of the stream it actually opened.
			out.setOutput("ProtocolInfo", !hasMedia() ? "" : currentUri.startsWith("rtsp") ? "rtsp-rtp-udp:*:*:*" : "http-get:*:*:*");
			out.setOutput("PeerConnectionManager", "");
			out.setOutput("PeerConnectionID", -1);
			out.setOutput("Direction", "Input");
			out.setOutput("Status", "OK");
			break;
		default:
			throw new Fault(401, "Invalid Action");
		}
	}

	/** The argument as it travels in the SOAP body (booleans as 1/0, null as empty); absent -> 402. */
	private static String arg(Map<String, ActionArgumentValue> in, String name) throws Fault {
		ActionArgumentValue argument = in.get(name);
		if (argument == null) {
			throw new Fault(402, "Invalid Args");
		}
		Object value = argument.getValue();
		if (value instanceof Boolean) {
			return (Boolean) value ? "1" : "0";
		}
		return value == null ? "" : value.toString();
	}

	private static int number(String text) throws Fault {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			throw new Fault(402, "Invalid Args");
		}
	}

	private static void instance(Map<String, ActionArgumentValue> in) throws Fault {
		if (number(arg(in, "InstanceID")) != 0) {
			throw new Fault(718, "Invalid InstanceID");
		}
	}

	private static void channel(Map<String, ActionArgumentValue> in) throws Fault {
		if (!"Master".equals(arg(in, "Channel"))) {
			throw new Fault(402, "Invalid Args");
		}
	}

	private String duration() {
		Long millis = durations.get(currentUri);
		return millis == null ? UNKNOWN_DURATION : formatTime(millis / 1000);
	}

	private boolean hasMedia() {
		return !NO_MEDIA_PRESENT.equals(transportState);
	}

	private void requireMedia() throws Fault {
		if (!hasMedia()) {
			throw new Fault(701, "Transition not available");
		}
	}

	/** "H+:MM:SS" with an optional fraction, in seconds; anything else is an illegal seek target. */
	private static long parseTime(String text) throws Fault {
		int dot = text.indexOf('.');
		String[] parts = (dot >= 0 ? text.substring(0, dot) : text).split(":");
		try {
			if (parts.length == 3 && parts[1].length() == 2 && parts[2].length() == 2) {
				long h = Long.parseLong(parts[0]);
				int m = Integer.parseInt(parts[1]);
				int s = Integer.parseInt(parts[2]);
				if (h >= 0 && m >= 0 && m < 60 && s >= 0 && s < 60) {
					return h * 3600 + m * 60 + s;
				}
			}
		} catch (NumberFormatException e) {
			// falls through to the fault
		}
		throw new Fault(711, "Illegal seek target");
	}

	private static String formatTime(long seconds) {
		return String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}
}
