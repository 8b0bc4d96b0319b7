/*
 * Stand-in for the weather server this app talks to (HttpDefines.KHostName, paths built by UrlUtil).
 * A plain JDK program, started with "java stubs/server/WeatherServer.java [port]" (default 8611,
 * the value of HttpDefines.KPort) or in-process through WeatherServer.start(port). It listens on
 * localhost only and, for each county of res/raw/weather_city, composes the live and forecast JSON
 * from a small data table with the date and hour of the request. Unknown city ids get 404.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;

public class WeatherServer {
	private static final String TAG = WeatherServer.class.getSimpleName();

	/** The value of HttpDefines.KPort; main must not depend on app classes. */
	private static final int KDefaultPort = 8611;

	private static final String KPathLive = "/weather/live/";
	private static final String KPathFc = "/weather/fc/";
	private static final String KPathSkin = "/skin/";
	private static final String KJsonSuffix = ".json";
	private static final String KContentTypeJson = "application/json; charset=UTF-8";

	private static final int KFcDays = 5;
	/** Image id of an even slot that repeats the slot before it. */
	private static final String KSameAsDay = "99";
	/** Hours from this one on are night; the app's parser uses the same bound (fchh < 18 is day). */
	private static final int KNightHour = 18;

	private static final int KFine = 0;
	private static final int KCloudy = 1;
	private static final int KOvercast = 2;
	private static final int KShower = 3;

	private static final String KTempUnit = "\u2103";
	private static final String KTempWave = "~";
	private static final String KWindLevel = "\u7ea7";
	private static final String KWeekPrefix = "\u661f\u671f";
	/** Sunday first, as java.time's getDayOfWeek().getValue() % 7 counts. */
	private static final String[] KWeekDays = { "\u65e5", "\u4e00", "\u4e8c", "\u4e09", "\u56db", "\u4e94", "\u516d" };

	/** Titles of weather ids 0..29; the table uses only ids the app has icons for. */
	private static final String[] KWeatherTitles = { "\u6674", "\u591a\u4e91", "\u9634", "\u9635\u96e8", "\u96f7\u9635\u96e8", "\u96f7\u9635\u96e8\u4f34\u6709\u51b0\u96f9",
			"\u96e8\u5939\u96ea", "\u5c0f\u96e8", "\u4e2d\u96e8", "\u5927\u96e8", "\u66b4\u96e8", "\u5927\u66b4\u96e8", "\u7279\u5927\u66b4\u96e8", "\u9635\u96ea", "\u5c0f\u96ea", "\u4e2d\u96ea", "\u5927\u96ea", "\u66b4\u96ea", "\u96fe",
			"\u51bb\u96e8", "\u6c99\u5c18\u66b4", "\u5c0f\u96e8\u8f6c\u4e2d\u96e8", "\u4e2d\u96e8\u8f6c\u5927\u96e8", "\u5927\u96e8\u8f6c\u66b4\u96e8", "\u66b4\u96e8\u8f6c\u5927\u66b4\u96e8", "\u5927\u66b4\u96e8\u8f6c\u7279\u5927\u66b4\u96e8", "\u5c0f\u96ea\u8f6c\u4e2d\u96ea",
			"\u4e2d\u96ea\u8f6c\u5927\u96ea", "\u5927\u96ea\u8f6c\u66b4\u96ea", "\u6d6e\u5c18" };

	/** Day-high offsets walked through day by day, starting at a place set by the city code. */
	private static final int[] KTempSteps = { 0, 1, 2, 1, -1, -2, 0 };

	/**
	 * One row per county of res/raw/weather_city: code, base day-high temperature, base weather id
	 * (today's day), wind direction, wind level.
	 */
	private static final CityRow[] KCities = {
			new CityRow("101010100", 24, KFine, "\u5317\u98ce", 3), // Beijing
			new CityRow("101010200", 23, KFine, "\u5317\u98ce", 3), // Haidian
			new CityRow("101010300", 24, KCloudy, "\u5317\u98ce", 2), // Chaoyang
			new CityRow("101020100", 26, KCloudy, "\u4e1c\u5357\u98ce", 3), // Shanghai
			new CityRow("101020200", 26, KOvercast, "\u4e1c\u5357\u98ce", 2), // Minhang
			new CityRow("101200101", 28, KCloudy, "\u4e1c\u98ce", 2), // Wuhan
			new CityRow("101200201", 27, KFine, "\u5317\u98ce", 2), // Xiangfan
			new CityRow("101200202", 27, 7, "\u5317\u98ce", 2), // Xiangcheng
			new CityRow("101200901", 27, KShower, "\u5357\u98ce", 2), // Yichang
			new CityRow("101280101", 31, 4, "\u5357\u98ce", 2), // Guangzhou
			new CityRow("101280601", 30, KShower, "\u4e1c\u5357\u98ce", 3), // Shenzhen
			new CityRow("101280701", 30, KCloudy, "\u4e1c\u5357\u98ce", 3), // Zhuhai
	};

	private static final Map<String, CityRow> sCityMap = new HashMap<String, CityRow>();

	static {
		for (CityRow row : KCities) {
			sCityMap.put(row.mCode, row);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : KDefaultPort;
		start(port);
		System.out.println(TAG + " listening on localhost:" + port);
	}

	/** Starts the server on localhost at the given port and returns it running; stop() ends it. */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(KPathLive, new WeatherHandler(KPathLive, false));
		server.createContext(KPathFc, new WeatherHandler(KPathFc, true));
		server.createContext(KPathSkin, new SkinHandler());
		server.start();
		return server;
	}

	/** GET <prefix><cityId>.json: the live or forecast JSON of a known city, else 404. */
	private static class WeatherHandler implements HttpHandler {
		private final String mPrefix;
		private final boolean mIsFc;

		WeatherHandler(String prefix, boolean isFc) {
			mPrefix = prefix;
			mIsFc = isFc;
		}

		@Override
		public void handle(HttpExchange exchange) throws IOException {
			String path = exchange.getRequestURI().getPath();
			CityRow row = null;
			if (path.startsWith(mPrefix) && path.endsWith(KJsonSuffix)) {
				row = sCityMap.get(path.substring(mPrefix.length(), path.length() - KJsonSuffix.length()));
			}
			if (row == null) {
				sendNotFound(exchange);
				return;
			}
			LocalDateTime now = LocalDateTime.now();
			String json = mIsFc ? composeFc(row, now) : composeLive(row, now);
			sendJson(exchange, json);
		}
	}

	/**
	 * Place of the skin part (list /skin/list.xml, packages /skin/<Url>, logos /skin/logo/<Logo>):
	 * it comes later; until then every skin path answers 404.
	 */
	private static class SkinHandler implements HttpHandler {
		@Override
		public void handle(HttpExchange exchange) throws IOException {
			sendNotFound(exchange);
		}
	}

	private static void sendJson(HttpExchange exchange, String json) throws IOException {
		byte[] body = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", KContentTypeJson);
		// A fixed length makes the server send Content-Length.
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static void sendNotFound(HttpExchange exchange) throws IOException {
		// -1: no body, sent with Content-Length 0.
		exchange.sendResponseHeaders(404, -1);
		exchange.close();
	}

	/** {"weatherinfo":{"temp","WD","WS","SD","time"}} for the hour of the request. */
	private static String composeLive(CityRow row, LocalDateTime now) {
		int hour = now.getHour();
		int hi = row.getHigh(0);
		int lo = row.getLow(0);
		// Warmest at 14h, coolest twelve hours away from it.
		int dist = Math.abs(hour - 14);
		if (dist > 12) {
			dist = 24 - dist;
		}
		int temp = lo + (hi - lo) * (12 - dist) / 12;
		int weatherId = hour < KNightHour ? row.getDayId(0) : row.getNightId(0);

		JsonBuilder json = new JsonBuilder();
		json.put("temp", String.valueOf(temp));
		json.put("WD", row.mWindDir);
		json.put("WS", row.mWindLevel + KWindLevel);
		json.put("SD", (45 + weatherId % 10 * 4) + "%");
		json.put("time", String.format("%02d:%02d", hour, now.getMinute()));
		return json.build();
	}

	/**
	 * The forecast JSON: today's date, weekday and hour, then ten half-day slots. Before 18h the
	 * slots start with today's day, from 18h on with tonight, which is the order the app's parser
	 * reads in each case.
	 */
	private static String composeFc(CityRow row, LocalDateTime now) {
		int hour = now.getHour();
		boolean isDay = hour < KNightHour;
		LocalDate date = now.toLocalDate();
		int todayId = isDay ? row.getDayId(0) : row.getNightId(0);
		int hi = row.getHigh(0);
		int dayId = row.getDayId(0);
		boolean isWet = dayId >= KShower;

		JsonBuilder json = new JsonBuilder();
		json.put("date_y", date.getYear() + "\u5e74" + date.getMonthValue() + "\u6708" + date.getDayOfMonth() + "\u65e5");
		json.put("week", KWeekPrefix + KWeekDays[date.getDayOfWeek().getValue() % 7]);
		json.put("fchh", String.format("%02d", hour));
		json.put("img_single", String.valueOf(todayId));
		json.put("img_title_single", getTitle(todayId));
		json.put("index", hi >= 32 ? "\u708e\u70ed" : hi >= 28 ? "\u70ed" : hi >= 23 ? "\u8212\u9002" : hi >= 18 ? "\u8f83\u8212\u9002" : "\u8f83\u51b7");
		json.put("index_uv", dayId == KFine ? "\u5f3a" : dayId == KCloudy ? "\u4e2d\u7b49" : "\u5f31");
		json.put("index_xc", isWet ? "\u4e0d\u5b9c" : "\u9002\u5b9c");
		json.put("index_tr", isWet ? "\u4e00\u822c" : "\u9002\u5b9c");
		json.put("index_co", hi >= 30 ? "\u8f83\u4e0d\u8212\u9002" : "\u8212\u9002");
		json.put("index_cl", isWet ? "\u4e0d\u5b9c" : "\u9002\u5b9c");
		json.put("index_ls", isWet ? "\u4e0d\u5b9c" : dayId == KOvercast ? "\u57fa\u672c\u9002\u5b9c" : "\u9002\u5b9c");
		json.put("index_ag", dayId == KFine ? "\u8f83\u6613\u53d1" : "\u4e0d\u6613\u53d1");

		int start = isDay ? 0 : 1;
		for (int n = 1; n <= KFcDays; n++) {
			int first = start + 2 * n - 2;
			int second = first + 1;
			json.put("temp" + n, row.getSlotTemp(first) + KTempUnit + KTempWave + row.getSlotTemp(second) + KTempUnit);
			json.put("wind" + n, row.mWindDir + row.getWindLevel(n - 1) + KWindLevel);
		}
		for (int n = 1; n <= KFcDays * 2; n++) {
			int slot = start + n - 1;
			int id = row.getSlotId(slot);
			boolean repeats = n % 2 == 0 && id == row.getSlotId(slot - 1);
			json.put("img" + n, repeats ? KSameAsDay : String.valueOf(id));
			json.put("img_title" + n, getTitle(id));
		}
		return json.build();
	}

	private static String getTitle(int weatherId) {
		return KWeatherTitles[weatherId];
	}

	/** One county of the table; day d counts from today (0). */
	private static class CityRow {
		private final String mCode;
		private final int mTemp;
		private final int mWeatherId;
		private final String mWindDir;
		private final int mWindLevel;
		/** Where this city starts in the day-by-day variations, so cities differ. */
		private final int mSeed;

		CityRow(String code, int temp, int weatherId, String windDir, int windLevel) {
			mCode = code;
			mTemp = temp;
			mWeatherId = weatherId;
			mWindDir = windDir;
			mWindLevel = windLevel;
			mSeed = Integer.parseInt(code.substring(5));
		}

		int getHigh(int day) {
			return mTemp + KTempSteps[(day + mSeed) % KTempSteps.length];
		}

		int getLow(int day) {
			return getHigh(day) - 7 - (day + mSeed) % 3;
		}

		/** Today keeps the base id; every fourth day of the walk turns cloudy (or fine if cloudy). */
		int getDayId(int day) {
			if (day > 0 && (day + mSeed) % 4 == 3) {
				return mWeatherId == KCloudy ? KFine : KCloudy;
			}
			return mWeatherId;
		}

		/** Every other night differs from its day: fine turns cloudy, cloudy overcast, else cloudy. */
		int getNightId(int day) {
			int dayId = getDayId(day);
			if ((day + mSeed) % 2 == 0) {
				return dayId;
			}
			return dayId == KFine ? KCloudy : dayId == KCloudy ? KOvercast : KCloudy;
		}

		int getWindLevel(int day) {
			return mWindLevel + (day + mSeed) % 2;
		}

		/** Half-day slot s: day s/2, its day part when s is even, its night part when odd. */
		int getSlotTemp(int slot) {
			return slot % 2 == 0 ? getHigh(slot / 2) : getLow(slot / 2);
		}

		int getSlotId(int slot) {
			return slot % 2 == 0 ? getDayId(slot / 2) : getNightId(slot / 2);
		}
	}

	/** A flat JSON object of string values; the values here need no escaping beyond quotes. */
	private static class JsonBuilder {
		private final StringBuilder mBuilder = new StringBuilder();

		void put(String key, String value) {
			mBuilder.append(mBuilder.length() == 0 ? "" : ",");
			mBuilder.append('"').append(key).append("\":\"").append(value.replace("\"", "\\\"")).append('"');
		}

		String build() {
			return "{\"weatherinfo\":{" + mBuilder + "}}";
		}
	}
}
