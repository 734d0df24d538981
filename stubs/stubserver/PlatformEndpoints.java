/*
 * Stand-in for the maker's stats server (stats.example: /AlonePostServlet, /AdYouMiGetClient over https), its
 * update server (update.example: /update) and its portal (portal.example:6501: the app page /d and the
 * activity page /act, which shows the level data in its value); see StubServer.
 */
package stubserver;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PlatformEndpoints {

	/** The version /update serves; null serves one above the version that the request carries. */
	public static volatile String updateVersion = null;

	/** The last answer of /AdYouMiGetClient: "ok" or "bad sign". */
	public static volatile String payInfoAnswer = null;

	// The update param is version, package, project id and channel id run together.
	private static final Pattern UPDATE_PARAM = Pattern.compile("^(\\d+(?:\\.\\d+)*)(.*?)(\\d*)$");

	static void register() {
		StubServer.http("/AlonePostServlet", r -> {
			r.value();
			return "ok";
		});
		StubServer.https("/AdYouMiGetClient", r -> {
			String v = r.value();
			int at = v.lastIndexOf("&sign=");
			boolean ok = at >= 0 && StubServer.md5(v.substring(0, at)).equals(v.substring(at + 6));
			payInfoAnswer = ok ? "ok" : "bad sign";
			return payInfoAnswer;
		});
		StubServer.http("/update", r -> {
			Matcher m = UPDATE_PARAM.matcher(r.value());
			if (!m.matches()) throw new IllegalArgumentException("no version in the param");
			String pkg = m.group(2);
			String version = updateVersion != null ? updateVersion : above(m.group(1));
			return "{\"package\":\"" + pkg + "\",\"version\":\"" + version + "\",\"url\":\"http://update.example:"
					+ StubServer.HTTP_PORT + "/download/" + pkg + "-" + version + ".apk\"}";
		});
		StubServer.portal("/d", r -> "<html><body><p>" + (r.path + (r.query.isEmpty() ? "" : "?" + r.query)).replace("<", "&lt;")
				+ "</p><a href=\"/act?value=\">activity</a></body></html>");
		StubServer.portal("/act", r -> {
			String v = r.value();
			String text = v == null || v.isEmpty() ? "no level data" : "level " + StubServer.Request.find(v, "level")
					+ ", score " + StubServer.Request.find(v, "score") + ", coins " + StubServer.Request.find(v, "coins")
					+ ", total " + StubServer.Request.find(v, "total");
			return "<html><body><p>" + text + "</p></body></html>";
		});
	}

	// "1.0" -> "1.1"
	private static String above(String version) {
		int dot = version.lastIndexOf('.');
		return version.substring(0, dot + 1) + (Integer.parseInt(version.substring(dot + 1)) + 1);
	}
}
