/*
 * Stand-in for the weather server this app talks to (HttpDefines.KHostName, paths built by UrlUtil).
 * A plain JDK program, started with "java stubs/server/WeatherServer.java [port]" (default 8611,
 * the value of HttpDefines.KPort) or in-process through WeatherServer.start(port). It listens on
 * localhost only and, for each county of res/raw/weather_city, composes the live and forecast JSON
 * from a small data table with the date and hour of the request. Unknown city ids get 404. Under
 * /skin/ it lists the recommended skins it holds and serves each as a .xyws zip, and its logo.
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
	 * The skin part. GET /skin/list.xml lists the skins of KSkins in the RecommandInfo/SinigleInfo
	 * XML; /skin/<stem>.xyws is a skin package, a zip in the folder layout the app's SkinFileUtil
	 * reads; /skin/logo/<stem>_logo.png is its logo; any other path answers 404. A skin is built at
	 * its first request from the app's default skin, read from the resource folder (system property
	 * skin.res, default src/main/res of the working directory): raw/setting.xml with the skin's name
	 * and colours, and the drawable-nodpi PNGs recoloured to the skin's hue.
	 */
	private static class SkinHandler implements HttpHandler {
		private static final String KResDir = System.getProperty("skin.res", "src/main/res");
		private static final String KListPath = KPathSkin + "list.xml";
		private static final String KLogoPath = KPathSkin + "logo/";
		/** Skin folder of each image by the pattern of its name; other images are not skin images. */
		private static final String[][] KFolders = { { "bgs/", "bg\\d+" }, { "weatherIcon/", "[dn]\\d+" },
				{ "weather/", "(weather|wv|temp|mv)_.*" }, { "city/", "citymgr_.*" }, { "trend/", "trend_.*" },
				{ "setting/", "(sv|skin_item|skin_list|recommand_logo)_.*" }, { "other/", "main_indicator_.*" } };
		private static final Skin[] KSkins = {
				// Blue: fresh blue skin; blue background, icons and settings pages, light blue text.
				new Skin("blue", "\u84dd\u8272", "\u6e05\u723d\u7684\u84dd\u8272\u76ae\u80a4",
						"\u84dd\u8272\u7684\u80cc\u666f\u3001\u56fe\u6807\u548c\u8bbe\u7f6e\u9875\uff0c\u6d45\u84dd\u7684\u6587\u5b57\u3002",
						0.58f, "#FFD0ECFF", "#FFBFE3FF", "#FFFFC040", "#FF8FB8D8"),
				// Warm orange: orange background, icons and settings pages, warm white text.
				new Skin("orange", "\u6696\u6a59", "\u6e29\u6696\u7684\u6a59\u8272\u76ae\u80a4",
						"\u6a59\u8272\u7684\u80cc\u666f\u3001\u56fe\u6807\u548c\u8bbe\u7f6e\u9875\uff0c\u6696\u767d\u7684\u6587\u5b57\u3002",
						0.07f, "#FFFFF0DC", "#FFFFE0C0", "#FF40C0FF", "#FFD8B08F") };
		/** Built packages and logos by request path. */
		private static final Map<String, byte[]> sBuilt = new HashMap<String, byte[]>();

		/** name, desc and detail are shown in the app's list; the colours go into setting.xml. */
		private static class Skin {
			final String mStem, mName, mDesc, mDetail, mTextColor, mTitleColor, mHighlightColor, mDetailColor;
			final float mHue;

			Skin(String stem, String name, String desc, String detail, float hue, String textColor,
					String titleColor, String highlightColor, String detailColor) {
				mStem = stem;
				mName = name;
				mDesc = desc;
				mDetail = detail;
				mHue = hue;
				mTextColor = textColor;
				mTitleColor = titleColor;
				mHighlightColor = highlightColor;
				mDetailColor = detailColor;
			}
		}

		@Override
		public void handle(HttpExchange exchange) throws IOException {
			String path = exchange.getRequestURI().getPath();
			if (path.equals(KListPath)) {
				send(exchange, "text/xml; charset=UTF-8", composeList().getBytes(StandardCharsets.UTF_8));
				return;
			}
			for (Skin skin : KSkins) {
				boolean isPackage = path.equals(KPathSkin + skin.mStem + ".xyws");
				if (isPackage || path.equals(KLogoPath + skin.mStem + "_logo.png")) {
					byte[] body;
					try {
						body = getBuilt(path, skin, isPackage);
					} catch (IOException e) {
						// e.g. the resource folder is not where skin.res says
						System.out.println(TAG + " " + path + ": " + e);
						exchange.sendResponseHeaders(500, -1);
						exchange.close();
						return;
					}
					send(exchange, isPackage ? "application/zip" : "image/png", body);
					return;
				}
			}
			sendNotFound(exchange);
		}

		private static String composeList() {
			StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<RecommandInfo Update=\"1\">\n");
			for (Skin skin : KSkins) {
				xml.append("  <SinigleInfo Logo=\"").append(skin.mStem).append("_logo.png\" Name=\"").append(skin.mName)
						.append("\" Desc=\"").append(skin.mDesc).append("\" Detail=\"").append(skin.mDetail)
						.append("\" Url=\"").append(skin.mStem).append(".xyws\" Version=\"1\"/>\n");
			}
			return xml.append("</RecommandInfo>\n").toString();
		}

		private static synchronized byte[] getBuilt(String path, Skin skin, boolean isPackage) throws IOException {
			byte[] built = sBuilt.get(path);
			if (built == null) {
				built = isPackage ? buildPackage(skin) : encode(compose(skin, 98), false);
				sBuilt.put(path, built);
			}
			return built;
		}

		/** setting.xml, preview.png, then each skin image in its folder (backgrounds as .jpg). */
		private static byte[] buildPackage(Skin skin) throws IOException {
			String xml = new String(java.nio.file.Files.readAllBytes(new java.io.File(KResDir, "raw/setting.xml").toPath()),
					StandardCharsets.UTF_8);
			xml = setAttr(xml, "Name", skin.mName);
			xml = setAttr(xml, "Author", TAG);
			xml = setAttr(xml, "Description", skin.mDesc);
			xml = setAttr(xml, "TextColor", skin.mTextColor);
			xml = setAttr(xml, "TitleColor", skin.mTitleColor);
			xml = setAttr(xml, "HighlightColor", skin.mHighlightColor);
			xml = setAttr(xml, "DetailColor", skin.mDetailColor);
			java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
			java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes);
			putEntry(zip, "setting.xml", xml.getBytes(StandardCharsets.UTF_8));
			putEntry(zip, "preview.png", encode(compose(skin, 158), false));
			java.io.File[] files = new java.io.File(KResDir, "drawable-nodpi").listFiles();
			if (files == null) {
				throw new IOException("no drawable-nodpi in " + KResDir);
			}
			java.util.Arrays.sort(files);
			for (java.io.File file : files) {
				String name = file.getName().replace(".png", "");
				for (String[] folder : KFolders) {
					if (name.matches(folder[1])) {
						boolean isJpg = folder[0].equals("bgs/");
						putEntry(zip, folder[0] + name + (isJpg ? ".jpg" : ".png"), encode(recolour(file, skin.mHue), isJpg));
					}
				}
			}
			zip.close();
			return bytes.toByteArray();
		}

		/** Sets the first attribute of that name, which for each one changed here is the one meant. */
		private static String setAttr(String xml, String attr, String value) {
			return xml.replaceFirst(" " + attr + "=\"[^\"]*\"", " " + attr + "=\"" + value + "\"");
		}

		private static void putEntry(java.util.zip.ZipOutputStream zip, String name, byte[] data) throws IOException {
			zip.putNextEntry(new java.util.zip.ZipEntry(name));
			zip.write(data);
			zip.closeEntry();
		}

		/** Coloured pixels take the hue, at least a middle saturation, and are lightened; greys stay. */
		private static java.awt.image.BufferedImage recolour(java.io.File png, float hue) throws IOException {
			java.awt.image.BufferedImage src = javax.imageio.ImageIO.read(png);
			int w = src.getWidth();
			int h = src.getHeight();
			int[] pixels = src.getRGB(0, 0, w, h, null, 0, w);
			float[] hsb = new float[3];
			// the images are mostly flat: the last colour's result is kept
			int lastIn = 0;
			int lastOut = 0;
			for (int i = 0; i < pixels.length; i++) {
				int c = pixels[i];
				if (i == 0 || c != lastIn) {
					lastIn = c;
					java.awt.Color.RGBtoHSB(c >> 16 & 0xff, c >> 8 & 0xff, c & 0xff, hsb);
					int rgb = java.awt.Color.HSBtoRGB(hue, Math.max(hsb[1], 0.6f), 0.3f + 0.7f * hsb[2]);
					lastOut = hsb[1] > 0.1f ? c & 0xff000000 | rgb & 0xffffff : c;
				}
				pixels[i] = lastOut;
			}
			java.awt.image.BufferedImage out = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_ARGB);
			out.setRGB(0, 0, w, h, pixels, 0, w);
			return out;
		}

		/** The skin in small, for its preview and logo: background, weather-page foreground, sun icon. */
		private static java.awt.image.BufferedImage compose(Skin skin, int size) throws IOException {
			java.io.File dir = new java.io.File(KResDir, "drawable-nodpi");
			java.awt.image.BufferedImage out = new java.awt.image.BufferedImage(size, size, java.awt.image.BufferedImage.TYPE_INT_ARGB);
			java.awt.Graphics2D g = out.createGraphics();
			g.setRenderingHint(java.awt.RenderingHints.KEY_INTERPOLATION, java.awt.RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g.drawImage(recolour(new java.io.File(dir, "bg0.png"), skin.mHue), 0, 0, size, size, null);
			g.drawImage(recolour(new java.io.File(dir, "weather_fg.png"), skin.mHue), size / 8, size / 8, size * 3 / 4, size * 3 / 4, null);
			g.drawImage(recolour(new java.io.File(dir, "d0.png"), skin.mHue), size / 4, size / 4, size / 2, size / 2, null);
			g.dispose();
			return out;
		}

		private static byte[] encode(java.awt.image.BufferedImage image, boolean isJpg) throws IOException {
			java.awt.image.BufferedImage toWrite = image;
			if (isJpg) {
				// JPEG has no alpha
				toWrite = new java.awt.image.BufferedImage(image.getWidth(), image.getHeight(), java.awt.image.BufferedImage.TYPE_INT_RGB);
				toWrite.createGraphics().drawImage(image, 0, 0, null);
			}
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			javax.imageio.ImageIO.write(toWrite, isJpg ? "jpg" : "png", out);
			return out.toByteArray();
		}

		private static void send(HttpExchange exchange, String contentType, byte[] body) throws IOException {
			exchange.getResponseHeaders().set("Content-Type", contentType);
			// the length lets the app's download show its progress
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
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
