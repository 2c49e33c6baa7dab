// Stand-in for the app's two backend servers (util/URLS.java): app scripts at "/", sync scripts at "/pc/", answered from backend-data.xml and from what it is sent, kept in memory.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringJoiner;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class BackendServer implements HttpHandler {
	private static final String PROPERTY = "pillmanager.server";
	private static final int PAGE_SIZE = 10;
	private static final double NEAR_MILES = 25;
	private static final String NO_DATE = "0000-00-00 00:00:00";
	private static final Pattern ELEMENT = Pattern.compile("<(\\w+)((?:\\s+[\\w-]+=\"[^\"]*\")*)\\s*(?:/>|>(.*?)</\\1\\s*>)", Pattern.DOTALL);
	private static final Pattern ATTRIBUTE = Pattern.compile("([\\w-]+)=\"([^\"]*)\"");
	private static final Pattern FIELD = Pattern.compile("<(\\w+)>(.*?)</\\1\\s*>", Pattern.DOTALL);
	/** Sync script name to {data kind, S(end) R(eceive) or T (status), payload parameter}. */
	private static final Map<String, String[]> SYNC = new HashMap<>();
	/** Fields of each data kind in the order the app's sync parsers need; the last one saves the record. */
	private static final Map<String, String[]> FIELDS = new HashMap<>();

	static {
		String[][] scripts = {{"medicine", "syncdeviceapps", "syncwebsite", "synccomplete", "data"},
				{"prescription", "sendreordersync", "receivereordersync", "reordertransactionstatus", "prescriptiondetail"},
				{"bloodpressure", "sendbloodpressure", "receivebloodpressure", "bloodpressurestatus", "bloodpressuredetail"},
				{"bloodglucose", "sendbloodglucose", "receivebloodglucose", "bloodglucosestatus", "bloodglucosedetail"},
				{"bmi", "sendbmi", "receivebmi", "bmistatus", "bmidetail"},
				{"inr", "sendinr", "receiveinr", "inrstatus", "inrdetail"},
				{"vaccination", "sendvaccinations", "receivevaccinations", "vaccinationsstatus", "vaccinationdetail"},
				{"note", "sendnotes", "recievenotes", "notesstatus", "notedetail"}};
		for (String[] s : scripts) {
			for (int i = 1; i < 4; i++) {
				SYNC.put(s[i] + ".php", new String[] {s[0], "SRT".substring(i - 1, i), s[4]});
			}
		}
		FIELDS.put("medicine", "name quantity numberofdays daysofweek takenwhenneeded createddatetime startdate endeffdate infiniteflag times remindreorder remindreorderdate".split(" "));
		FIELDS.put("medicinedate", "medicinename mdcreateddatetime reminderdate alertcount alarm1 alarm2 alarm3 alarm4 alarm5 alarm6 alerttime".split(" "));
		FIELDS.put("prescription", "firstname lastname dateofbirth phone email postcode doctorname doctoraddress doctoremail prescriptiondetail pharmacyname pharmacyaddress pharmacyemail createddatetime comment pharmacyid pharmacycode pushid".split(" "));
		FIELDS.put("bloodpressure", "systolic diastolic heartrate weight createddatetime".split(" "));
		FIELDS.put("bloodglucose", "bloodglucoselevel mealtype bgtype createddatetime".split(" "));
		FIELDS.put("bmi", "gender height weight bmicalculation createddatetime".split(" "));
		FIELDS.put("inr", "reading dosage takenwhere createddatetime".split(" "));
		FIELDS.put("vaccination", "vaccin reminderdate reminderendtime createddatetime".split(" "));
		FIELDS.put("note", "notedetail createddatetime updatedatetime endeffdate".split(" "));
	}

	/** The items of backend-data.xml: each element's attributes, its "tag" and its "text". */
	private final List<Map<String, String>> data = new ArrayList<>();
	/** What the server was sent: kind, then key, then the record. */
	private final Map<String, Map<String, Map<String, String>>> store = new HashMap<>();
	/** Ids of side-effect reports, notifications, sessions and records, never reused. */
	private int sequence = 1000;

	private BackendServer() throws IOException {
		try (InputStream in = BackendServer.class.getResourceAsStream("/backend/backend-data.xml")) {
			String xml = new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll("(?s)<!--.*?-->", "");
			Matcher m = ELEMENT.matcher(xml.substring(xml.indexOf("<backend>") + 9, xml.lastIndexOf("</backend>")));
			while (m.find()) {
				Map<String, String> item = attributes(m.group(2));
				item.put("tag", m.group(1));
				String text = m.group(3) == null ? "" : m.group(3).trim();
				item.put("text", text.startsWith("<![CDATA[") ? text.substring(9, text.length() - 3) : unescape(text));
				data.add(item);
			}
		}
	}

	/** Starts the server once per JVM on a free port of 127.0.0.1, points pillmanager.server at it and returns that base. */
	public static synchronized String start() {
		String base = System.getProperty(PROPERTY);
		if (base == null) {
			try {
				base = serve(0);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			System.setProperty(PROPERTY, base);
		}
		return base;
	}

	/** Serves on the given port (default 8080) until killed. */
	public static void main(String[] args) throws Exception {
		String base = serve(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.setProperty(PROPERTY, base);
		System.out.println(base);
		Thread.currentThread().join();
	}

	private static String serve(int port) throws IOException, InterruptedException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/", new BackendServer());
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend");
			t.setDaemon(true);
			return t;
		}));
		// The dispatcher thread takes its daemon flag from the thread that starts it, so a test JVM can still exit.
		Thread starter = new Thread(server::start);
		starter.setDaemon(true);
		starter.start();
		starter.join();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/** Queues a notification for one device (null: every device), as the server's admin would; returns its push id. */
	public static int queueNotification(String deviceToken, String message, String status, String prescriptiondataid) throws IOException {
		String reply = call("admin/queuenotification", "devicetoken", deviceToken, "message", message, "status", status,
				"prescriptiondataid", prescriptiondataid);
		return Integer.parseInt(reply.replaceAll("(?s).*<id>(\\d+)</id>.*", "$1"));
	}

	/** What the server keeps of one kind (profile, eps, feedback, survey, sideeffect, prescription, ...) as a JSON array. */
	public static String records(String kind) throws IOException {
		return call("admin/records", "kind", kind);
	}

	/** Goes through HTTP, so it reaches the running server whichever class loader started it. */
	private static String call(String path, String... pairs) throws IOException {
		StringJoiner form = new StringJoiner("&");
		for (int i = 0; i < pairs.length; i += 2) {
			if (pairs[i + 1] != null) {
				form.add(pairs[i] + "=" + URLEncoder.encode(pairs[i + 1], "UTF-8"));
			}
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(start() + path).openConnection();
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(form.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
		String type = "text/xml; charset=UTF-8";
		byte[] body;
		int code = 200;
		try {
			Map<String, String> p = new HashMap<>();
			decode(exchange.getRequestURI().getRawQuery(), p);
			decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1), p);
			String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
			String text;
			if (path.startsWith("img/")) {
				type = "image/png";
				body = png(p.getOrDefault("c", "808080"), num(p.get("w"), 48), num(p.get("h"), 48));
			} else if (path.startsWith("theme/")) {
				type = "application/zip";
				body = theme(path.split("/"));
			} else if (path.equals("pc/AppConfig.json")) {
				type = "application/json; charset=UTF-8";
				body = appConfig().getBytes(StandardCharsets.UTF_8);
			} else {
				synchronized (this) {
					text = path.equals("admin/records") ? json(kept(p.getOrDefault("kind", "")).values()) : answer(path, p, base);
				}
				body = text == null ? null : (text.startsWith("<") ? "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + text : text)
						.getBytes(StandardCharsets.UTF_8);
			}
			if (body == null) {
				code = 404;
				body = ("No such address: /" + path).getBytes(StandardCharsets.UTF_8);
				type = "text/plain";
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			code = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
			type = "text/plain";
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** The XML reply to one script, or null for an unknown address. */
	private String answer(String path, Map<String, String> p, String base) {
		String token = p.getOrDefault("devicetoken", "");
		switch (path) {
		case "getgeneralpharmacylist.php":
		case "getpharmacy.php":
		case "getpharmacylist.php":
		case "getopenpharmacies.php":
			return pharmacies(p, base);
		case "getsurgerylist.php":
			return surgeries(p);
		case "getservicelist.php":
			return services(p, base);
		case "getpharmacyoffers.php":
			return offers(p);
		case "gettermsconditions.php":
			return terms(p, token);
		case "getcountrylist.php":
			return countries(p);
		case "registerpushnotification.php":
			keep("profile", token, p, true);
			return root("1", "");
		case "saveelectronicprescriptionservice.php":
			return eps(p, token);
		case "epsmessagefromserver.php":
			return root("1", tags("message", item("eps").get("text")));
		case "notificationhistory.php":
			return notifications(p, token);
		case "feedback.php":
			return root(keepIf(!p.getOrDefault("feedback", "").trim().isEmpty(), "feedback", p), "");
		case "setsurvey.php":
			return root(keepIf(p.getOrDefault("surveyid", "").matches("\\d+")
					&& p.getOrDefault("surveydata", "").matches("\\d+~\\d+(,\\d+~\\d+)*"), "survey", p), "");
		case "addsideeffectsdata.php":
			return sideEffect(p);
		case "synchflagstatus.php":
			return syncFlag(p);
		case "deleteCustomer.php":
			return deleteCustomer(token);
		case "setprescriptiondata.php":
			return root("1", tags("prescriptionid", keep("prescription", null, p, false)));
		case "setdevicepharmacyinfo.php":
			keep("devicepharmacy", token, p, true);
			return root("1", "");
		case "verifypharmacygroupcode.php":
			return verifyGroupCode(p, token, base);
		case "resetpharmacygroupcode.php":
			return kept("coupon").remove(token) != null ? root("1", tags("message", "The pharmacy group code has been reset."))
					: root("0", tags("errorcode", "102", "errormsg", "No pharmacy group code is set for this device."));
		case "getadvertimages.php":
			return banners(p, base);
		case "getpharmacyadvertisement.php":
			return advert(p, token, base);
		case "admin/queuenotification":
			p.put("id", String.valueOf(++sequence));
			p.put("messagedatetime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
			p.putIfAbsent("devicetoken", "*");
			kept("notification").put(p.get("id"), p);
			return root("1", tags("id", p.get("id")));
		case "pc/uservalidation.php":
			return auth(p, "txtemail", "txtpassword") != null ? root("1", "")
					: root("0", tags("errormsg", "The email address or password is not correct."));
		case "pc/createaccount.php":
			return createAccount(p);
		case "pc/changepasswordxml.php":
			return changePassword(p);
		case "pc/forgotpassword.php":
			return forgotPassword(p);
		case "pc/registersyncdevicedetails.php":
			return registerDevice(p, token);
		case "pc/registersyncprocess.php":
			return session(p, token);
		default:
			String[] sync = path.startsWith("pc/") ? SYNC.get(path.substring(3)) : null;
			return sync == null ? null : sync(sync, p);
		}
	}

	// ---- Searches ----

	private String pharmacies(Map<String, String> p, String base) {
		String id = first(p, "pharmacy_id");
		Map<String, String> chosen = find("pharmacy", id);
		Map<Map<String, String>, Double> miles = new IdentityHashMap<>();
		List<Map<String, String>> hits;
		if ("ListBranch".equalsIgnoreCase(p.get("doaction"))) {
			hits = chosen == null ? new ArrayList<>() : branches(chosen.get("group"));
			String postcode = norm(p.get("post_code"));
			hits.sort(Comparator.comparing((Map<String, String> b) -> postcode.isEmpty() ? 0 : Math.floorMod(postcodeRank(b.get("postcode"), postcode), 9))
					.thenComparing(b -> b.get("nextline")));
		} else if (!id.isEmpty()) {
			hits = chosen == null ? new ArrayList<>() : new ArrayList<>(List.of(chosen));
		} else {
			hits = search("pharmacy", p, miles);
			Map<String, String> service = find("service", first(p, "service_id", "serviceid"));
			if (service != null) {
				hits.removeIf(ph -> !offered(service, ph.get("id")));
			}
		}
		StringBuilder sb = new StringBuilder();
		List<Map<String, String>> page = page(hits, p);
		for (Map<String, String> ph : page) {
			Map<String, String> group = find("group", ph.get("group"));
			sb.append("<pharmacy id=\"").append(esc(ph.get("id"))).append("\" branchcount=\"").append(branches(group.get("id")).size()).append("\">");
			if (group.containsKey("theme")) {
				sb.append("<theme versionnumber=\"").append(esc(group.get("theme"))).append("\" themeurl=\"")
						.append(esc(base + "theme/" + group.get("id") + "/")).append("\"/>");
			}
			sb.append(tags("displayname", ph.get("name"), "nextlinename", ph.get("nextline"), "address", ph.get("address"),
					"phone", ph.get("phone"), "postcode", ph.get("postcode")));
			times(sb, ph);
			sb.append(tags("register", group.get("register")));
			if (group.containsKey("logo")) {
				sb.append(tags("image", image(base, "logo-" + group.get("id"), group.get("logo"), 160, 60), "weblink", group.get("weblink"),
						"reset-change", group.get("resetchange")));
			}
			if (!group.getOrDefault("welcome", "").isEmpty()) {
				sb.append(tags("welcomemessage", group.get("welcome")));
			}
			if (miles.containsKey(ph)) {
				sb.append(tags("distance", String.format(Locale.ROOT, "%.1f miles", miles.get(ph))));
			}
			sb.append("</pharmacy>");
		}
		return "<root status=\"" + (hits.isEmpty() ? 0 : 1) + "\" total=\"" + hits.size() + "\">" + sb + "</root>";
	}

	private String surgeries(Map<String, String> p) {
		List<Map<String, String>> hits = search("surgery", p, new IdentityHashMap<>());
		StringBuilder sb = new StringBuilder();
		for (Map<String, String> s : page(hits, p)) {
			sb.append("<surgery id=\"").append(esc(s.get("id"))).append("\">").append(tags("name", s.get("name"), "address", s.get("address"),
					"postcode", s.get("postcode"), "phone", s.get("phone"), "email", s.get("email")));
			times(sb, s);
			sb.append(tags("register", s.get("register"))).append("</surgery>");
		}
		return "<root status=\"" + (hits.isEmpty() ? 0 : 1) + "\" total=\"" + hits.size() + "\">" + sb + "</root>";
	}

	/** Items of the requested country matching a name, a county, a postcode or a point, best match first. */
	private List<Map<String, String>> search(String tag, Map<String, String> p, Map<Map<String, String>, Double> miles) {
		String country = p.getOrDefault("country_code", "GB"), name = first(p, "pharmacy_name", "surgery_name").toLowerCase(Locale.ROOT);
		String county = p.getOrDefault("county", "").trim().toLowerCase(Locale.ROOT), postcode = norm(p.get("post_code"));
		Map<Map<String, String>, Integer> rank = new IdentityHashMap<>();
		for (Map<String, String> it : items(tag)) {
			if (!country.equalsIgnoreCase(it.get("country"))) {
				continue;
			}
			int r = 0;
			if (!name.isEmpty()) {
				r = (it.get("name") + " " + it.getOrDefault("nextline", "")).toLowerCase(Locale.ROOT).contains(name) ? 0 : -1;
			} else if (!county.isEmpty()) {
				r = it.get("county").toLowerCase(Locale.ROOT).contains(county) ? 0 : -1;
			} else if (!postcode.isEmpty()) {
				r = postcodeRank(it.get("postcode"), postcode);
			} else if (p.containsKey("latitude") && p.containsKey("longitude")) {
				double d = miles(dbl(p.get("latitude")), dbl(p.get("longitude")), dbl(it.get("lat")), dbl(it.get("lon")));
				miles.put(it, d);
				r = d <= NEAR_MILES ? (int) (d * 1000) : -1;
			}
			if (r >= 0) {
				rank.put(it, r);
			}
		}
		List<Map<String, String>> hits = new ArrayList<>(rank.keySet());
		hits.sort(Comparator.comparing((Map<String, String> it) -> rank.get(it)).thenComparing(it -> it.get("name") + it.getOrDefault("nextline", "")));
		return hits;
	}

	/** 0: the postcode starts with the query, 1: same outward code, 2: same area, -1: no match. */
	private static int postcodeRank(String postcode, String query) {
		String pc = norm(postcode);
		if (pc.startsWith(query)) {
			return 0;
		} else if (query.length() >= 5 && pc.length() >= 5 && outward(pc).equals(outward(query))) {
			return 1;
		}
		return pc.replaceAll("\\d.*", "").equals(query.replaceAll("\\d.*", "")) ? 2 : -1;
	}

	private static String outward(String normalised) {
		return normalised.substring(0, normalised.length() - 3);
	}

	private static String norm(String postcode) {
		return postcode == null ? "" : postcode.toUpperCase(Locale.ROOT).replaceAll("[^A-Z0-9]", "");
	}

	private static double miles(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** The page of current_index (from 0), PAGE_SIZE items each. */
	private static List<Map<String, String>> page(List<Map<String, String>> hits, Map<String, String> p) {
		int from = Math.min(hits.size(), num(p.get("current_index"), 0) * PAGE_SIZE);
		return hits.subList(from, Math.min(hits.size(), from + PAGE_SIZE));
	}

	private static void times(StringBuilder sb, Map<String, String> item) {
		String[] times = item.getOrDefault("times", "").split("\\|");
		for (int i = 0; i < Math.min(7, times.length); i++) {
			sb.append(tags("time" + (i + 1), times[i]));
		}
	}

	private List<Map<String, String>> branches(String group) {
		List<Map<String, String>> branches = new ArrayList<>();
		for (Map<String, String> ph : items("pharmacy")) {
			if (ph.get("group").equals(group)) {
				branches.add(ph);
			}
		}
		return branches;
	}

	/** Whether an item with an optional "for" (group or pharmacy id) applies to the pharmacy. */
	private boolean offered(Map<String, String> item, String pharmacyId) {
		Map<String, String> ph = find("pharmacy", pharmacyId);
		String target = item.get("for");
		return target == null || target.equals(pharmacyId) || ph != null && target.equals(ph.get("group"));
	}

	// ---- Pharmacy content ----

	private String services(Map<String, String> p, String base) {
		String pharmacy = first(p, "pharmacy_id", "pharmacyid");
		int width = num(p.get("devicewidth"), 640), height = num(p.get("deviceheight"), 340);
		StringBuilder sb = new StringBuilder();
		for (Map<String, String> s : items("service")) {
			if (offered(s, pharmacy)) {
				sb.append("<service id=\"").append(esc(s.get("id"))).append("\">").append(tags("name", s.get("name"), "description", s.get("text"),
						"register", s.get("register"), "paidservice", s.get("paid"), "message", s.get("message"),
						"serviceimage", image(base, "service-" + s.get("id"), s.get("colour"), Math.max(32, width / 5), Math.max(32, width / 5)),
						"serviceimageurl", s.get("link"), "serviceurltext", s.get("linktext"),
						"servicelargeimage", image(base, "service-large-" + s.get("id"), s.get("colour"), width, Math.max(32, height / 2))))
						.append("</service>");
			}
		}
		return root(sb.length() == 0 ? "0" : "1", sb.toString());
	}

	private String offers(Map<String, String> p) {
		StringBuilder sb = new StringBuilder();
		for (Map<String, String> o : activeOffers(first(p, "pharmacyid", "pharmacy_id"))) {
			sb.append("<offer id=\"").append(esc(o.get("id"))).append("\">").append(tags("productname", o.get("productname"), "price", o.get("price"),
					"url", o.get("url"), "offerstartdate", o.get("start"), "offerenddate", o.get("end"))).append("</offer>");
		}
		return root(sb.length() == 0 ? "0" : "1", sb.toString());
	}

	private List<Map<String, String>> activeOffers(String pharmacy) {
		String today = LocalDate.now().toString();
		List<Map<String, String>> active = new ArrayList<>();
		for (Map<String, String> o : items("offer")) {
			if (offered(o, pharmacy) && o.get("start").compareTo(today) <= 0 && o.get("end").compareTo(today) >= 0) {
				active.add(o);
			}
		}
		return active;
	}

	private String banners(Map<String, String> p, String base) {
		StringBuilder sb = new StringBuilder();
		int total = 0;
		for (Map<String, String> b : items("banner")) {
			if (offered(b, first(p, "pharmacy_id", "pharmacyid"))) {
				total++;
				sb.append("<banner id=\"").append(esc(b.get("id"))).append("\">")
						.append(tags("imageurl", image(base, "banner-" + b.get("id"), b.get("colour"), 320, 100), "bannerlink", b.get("link"))).append("</banner>");
			}
		}
		return "<root status=\"" + (total == 0 ? 0 : 1) + "\" total=\"" + total + "\">" + sb + "</root>";
	}

	/** One advert for the screen's section (BMI, BP or BG), taking the matching ones in turn for each device. */
	private String advert(Map<String, String> p, String token, String base) {
		String section = first(p, "section", "type", "adtype"), pharmacy = first(p, "pharmacy_id", "pharmacyid");
		List<Map<String, String>> ads = new ArrayList<>();
		for (Map<String, String> a : items("advert")) {
			if (a.get("section").equalsIgnoreCase(section) && offered(a, pharmacy)) {
				ads.add(a);
			}
		}
		if (ads.isEmpty()) {
			return "<root status=\"0\" total=\"0\"/>";
		}
		Map<String, String> shown = kept("advertshown").computeIfAbsent(token + " " + section, k -> new HashMap<>(Map.of("count", "0")));
		int count = num(shown.get("count"), 0);
		shown.put("count", String.valueOf(count + 1));
		Map<String, String> a = ads.get(count % ads.size());
		String text = a.get("type").equals("Image") ? image(base, "advert-" + a.get("id"), a.get("colour"), 320, 50) : a.get("text");
		return "<root status=\"1\" total=\"" + ads.size() + "\"><advertisement id=\"" + esc(a.get("id")) + "\">"
				+ tags("advertise", a.get("advertise"), "textimage", text, "type", a.get("type"), "url", a.get("url")) + "</advertisement></root>";
	}

	private String verifyGroupCode(Map<String, String> p, String token, String base) {
		String code = first(p, "groupcode", "couponcode", "code");
		for (Map<String, String> g : items("group")) {
			if (!code.isEmpty() && code.equalsIgnoreCase(g.get("code"))) {
				keep("coupon", token, Map.of("groupcode", g.get("code"), "group", g.get("id")), false);
				return root("1", tags("valid", "true", "groupcode", g.get("code"), "welcomemsg", g.get("welcome"),
						"imageurl", image(base, "logo-" + g.get("id"), g.get("logo"), 160, 60)));
			}
		}
		return root("0", tags("valid", "false", "errorcode", "101", "errormsg", "This pharmacy group code is not recognised."));
	}

	private String terms(Map<String, String> p, String token) {
		Map<String, String> terms = item("terms");
		Map<String, String> served = kept("terms").get(token);
		// Without a date the date last served to this device counts.
		String since = p.getOrDefault("lastupdatedttm", served == null ? terms.get("updated") : served.get("lastupdatedttm"));
		if (since.compareTo(terms.get("updated")) >= 0) {
			return root("0", "");
		}
		keep("terms", token, Map.of("lastupdatedttm", terms.get("updated")), false);
		return root("1", tags("termsandcondition", terms.get("text"), "lastupdatedttm", terms.get("updated")));
	}

	private String countries(Map<String, String> p) {
		String filter = p.getOrDefault("flagfilter", "");
		StringBuilder sb = new StringBuilder();
		for (Map<String, String> c : items("country")) {
			if (Arrays.asList(c.get("flags").split(",")).contains(filter) || filter.isEmpty()) {
				sb.append("<country id=\"").append(esc(c.get("id"))).append("\">")
						.append(tags("name", c.get("name"), "code", c.get("code"), "currency_symbole", c.get("currency"))).append("</country>");
			}
		}
		return root(sb.length() == 0 ? "0" : "1", sb.toString());
	}

	private String syncFlag(Map<String, String> p) {
		Map<String, String> sync = item("sync");
		String message = num(p.get("appversion"), 0) < num(sync.get("minversion"), 0) ? "Please update the app to use synchronisation." : "";
		return root("1", tags("message", message, "flagsynch", sync.get("flag"), "facebook", sync.get("facebook"), "twitter", sync.get("twitter")));
	}

	private String appConfig() {
		Map<String, List<Map<String, String>>> config = new LinkedHashMap<>();
		for (Map<String, String> u : items("upgrade")) {
			Map<String, String> upgrade = new LinkedHashMap<>();
			for (String key : "messagetype messageversion messagestyle url positivebutton dismissbutton message messageurl".split(" ")) {
				upgrade.put(key, u.getOrDefault(key, ""));
			}
			config.computeIfAbsent(u.get("lang"), k -> new ArrayList<>()).add(upgrade);
		}
		return json(config);
	}

	// ---- What devices send ----

	private String eps(Map<String, String> p, String token) {
		boolean active = "true".equalsIgnoreCase(p.get("flagactive"));
		Map<String, String> pharmacy = find("pharmacy", p.getOrDefault("pharmacyid", ""));
		// Opting in needs a pharmacy that takes electronic prescriptions.
		if (active && (pharmacy == null || !"true".equals(find("group", pharmacy.get("group")).get("register")))) {
			return root("0", tags("errormsg", "This pharmacy does not take electronic prescriptions."));
		}
		keep("eps", token, p, false);
		return root("1", "");
	}

	private String sideEffect(Map<String, String> p) {
		String report = p.getOrDefault("data", "").trim();
		if (report.isEmpty()) {
			return root("0", "");
		}
		Map<String, String> fields = fields(report.replaceAll("</?root>", ""));
		fields.put("data", report);
		fields.put("devicetoken", p.getOrDefault("devicetoken", ""));
		return root("1", tags("sideeffectid", keep("sideeffect", null, fields, false)));
	}

	private String notifications(Map<String, String> p, String token) {
		int after = num(p.get("pushid"), 0);
		List<Map<String, String>> news = new ArrayList<>();
		for (Map<String, String> n : kept("notification").values()) {
			if ((n.get("devicetoken").equals("*") || n.get("devicetoken").equals(token)) && num(n.get("id"), 0) > after) {
				news.add(n);
			}
		}
		if ("NotificationCount".equalsIgnoreCase(p.get("doaction"))) {
			return root("1", tags("count", String.valueOf(news.size()), "offercount", String.valueOf(activeOffers(p.getOrDefault("pharmacyid", "")).size())));
		}
		StringBuilder sb = new StringBuilder();
		for (Map<String, String> n : news) {
			sb.append("<pushmessage id=\"").append(n.get("id")).append("\">").append(tags("message", n.get("message"), "messagedatetime", n.get("messagedatetime"),
					"status", n.getOrDefault("status", ""), "prescriptiondataid", n.getOrDefault("prescriptiondataid", "0"))).append("</pushmessage>");
		}
		return root(news.isEmpty() ? "0" : "1", sb.toString());
	}

	private String deleteCustomer(String token) {
		int removed = 0;
		for (String kind : new String[] {"profile", "eps", "coupon", "devicepharmacy", "terms"}) {
			removed += kept(kind).remove(token) == null ? 0 : 1;
		}
		kept("notification").values().removeIf(n -> n.get("devicetoken").equals(token));
		return root("1", tags("message", removed == 0 ? "There were no details of this device to delete." : "Your details have been deleted."));
	}

	// ---- Sync accounts ----

	private Map<String, String> auth(Map<String, String> p, String user, String password) {
		Map<String, String> account = kept("account").get(p.getOrDefault(user, "").trim().toLowerCase(Locale.ROOT));
		return account != null && account.get("password").equals(p.get(password)) ? account : null;
	}

	private String createAccount(Map<String, String> p) {
		String email = p.getOrDefault("txtemail", "").trim().toLowerCase(Locale.ROOT);
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			return root("0", tags("errormsg", "Please enter a valid email address."));
		} else if (p.getOrDefault("txtpassword", "").isEmpty()) {
			return root("0", tags("errormsg", "Please enter a password."));
		} else if (kept("account").containsKey(email)) {
			return root("0", tags("errormsg", "An account already exists for this email address."));
		}
		Map<String, String> account = new LinkedHashMap<>();
		for (String key : "txtfname txtlname txtmobile txtpostcode txtaddress1 txtnhsnumber txtyear txtmonth txtday lstcountry".split(" ")) {
			account.put(key.substring(key.startsWith("txt") ? 3 : 0), p.getOrDefault(key, ""));
		}
		account.put("email", email);
		account.put("password", p.get("txtpassword"));
		kept("account").put(email, account);
		return root("1", "");
	}

	private String changePassword(Map<String, String> p) {
		Map<String, String> account = auth(p, "username", "oldpassword");
		if (account == null) {
			return root("0", tags("errormessage", "The user name or current password is not correct."));
		} else if (p.getOrDefault("password", "").isEmpty()) {
			return root("0", tags("errormessage", "Please enter a new password."));
		}
		account.put("password", p.get("password"));
		return root("1", "");
	}

	/** Mails the account's password to its address; the mail is kept under "mail". */
	private String forgotPassword(Map<String, String> p) {
		Map<String, String> account = kept("account").get(p.getOrDefault("username", "").trim().toLowerCase(Locale.ROOT));
		if (account == null) {
			return root("0", tags("errormessage", "No account was found for this email address."));
		}
		keep("mail", null, Map.of("to", account.get("email"), "subject", "Your password", "body", "Your password is " + account.get("password")), false);
		return root("1", "");
	}

	/** Registers the device with the account; a second device is registered too, but the user is asked first. */
	private String registerDevice(Map<String, String> p, String token) {
		Map<String, String> account = auth(p, "username", "password");
		if (account == null) {
			return root("0", tags("errormessage", "The user name or password is not correct."));
		}
		String email = account.get("email");
		boolean known = kept("accountdevice").containsKey(email + " " + token);
		boolean others = kept("accountdevice").values().stream().anyMatch(d -> d.get("email").equals(email));
		keep("accountdevice", email + " " + token, Map.of("email", email, "devicetoken", token), false);
		return known || !others ? root("1", "")
				: root("0", tags("errormessage", "This account is already synchronised with another device. Do you want to add this device to it?"));
	}

	private String session(Map<String, String> p, String token) {
		Map<String, String> account = auth(p, "username", "password");
		if (account == null) {
			return root("0", tags("error", "The user name or password is not correct."));
		}
		String id = String.valueOf(++sequence);
		kept("session").put(id, new HashMap<>(Map.of("email", account.get("email"), "devicetoken", token)));
		return root("1", tags("sessionid", id));
	}

	// ---- Sync data ----

	private String sync(String[] script, Map<String, String> p) {
		String kind = script[0];
		Map<String, String> account = auth(p, "username", "password"), session = kept("session").get(p.getOrDefault("sessionid", ""));
		if (account == null || session == null || !session.get("email").equals(account.get("email"))) {
			return root("0", tags("error", "The sync session is not valid."));
		}
		String owner = "sync " + account.get("email") + " ";
		String[] tags = kind.equals("medicine") ? new String[] {"medicine", "medicinedate"} : new String[] {kind};
		StringBuilder sb = new StringBuilder();
		if (script[1].equals("S")) {
			// Rows already kept are replaced unless the preference is W (the website's copy wins).
			int count = 0;
			for (String tag : tags) {
				Matcher m = Pattern.compile("<" + tag + "(\\s[^>]*)?>(.*?)</" + tag + "\\s*>", Pattern.DOTALL).matcher(p.getOrDefault(script[2], ""));
				while (m.find()) {
					Map<String, String> row = fields(m.group(2));
					row.put("@id", attributes(m.group(1) == null ? "" : m.group(1)).getOrDefault("id", ""));
					String key = tag.equals("medicinedate") ? row.get("name") + " " + row.get("mdcreateddatetime") + " " + row.get("reminderdate")
							: tag.equals("medicine") ? row.get("name") + " " + row.get("createddatetime") : row.get("createddatetime");
					Map<String, String> old = kept(owner + tag).get(key);
					if (old == null || !"W".equalsIgnoreCase(p.get("preference"))) {
						row.put("@sid", old == null ? String.valueOf(++sequence) : old.get("@sid"));
						kept(owner + tag).put(key, row);
						count++;
					}
				}
			}
			session.put(kind, "sent");
			return "<root status=\"1\" count=\"" + count + "\"/>";
		} else if (script[1].equals("T")) {
			session.put(kind, "complete");
			return root("1", "");
		}
		for (String tag : tags) {
			for (Map<String, String> row : kept(owner + tag).values()) {
				received(sb, tag, row);
			}
		}
		return root("1", sb.toString());
	}

	/** Appends one kept row in the download vocabulary, leaving out rows the app could not take. */
	private static void received(StringBuilder sb, String tag, Map<String, String> row) {
		String[] names = FIELDS.get(tag);
		String[] values = new String[names.length];
		for (int i = 0; i < names.length; i++) {
			String v = row.getOrDefault(names[i], "");
			switch (names[i]) {
			case "medicinename":
				v = row.getOrDefault("name", "");
				break;
			case "takenwhenneeded":
				v = v.isEmpty() ? "N" : v;
				break;
			case "startdate":
				v = v.matches("\\d{4}-\\d\\d-\\d\\d.*") ? v.substring(0, 10) : v.matches("\\d\\d[-/]\\d\\d[-/]\\d{4}.*")
						? v.substring(6, 10) + "-" + v.substring(3, 5) + "-" + v.substring(0, 2) : "";
				break;
			case "infiniteflag":
				v = String.valueOf(v.equalsIgnoreCase("Y") || v.equalsIgnoreCase("true"));
				break;
			case "remindreorder":
			case "pushid":
				v = String.valueOf(num(v, 0));
				break;
			case "remindreorderdate":
				v = v.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d") ? v : NO_DATE;
				break;
			case "alarm1": case "alarm2": case "alarm3": case "alarm4": case "alarm5": case "alarm6":
				v = String.valueOf(num(v, -1));
				break;
			case "alertcount":
				v = row.getOrDefault("alerttime", "").isEmpty() || row.get("alerttime").equals("-1") ? "0" : "1";
				break;
			case "gender":
				v = v.equalsIgnoreCase("M") || v.equalsIgnoreCase("Male") ? "M" : "F";
				break;
			case "reminderendtime":
				Matcher time = Pattern.compile("(\\d{1,2}):(\\d\\d)").matcher(v.contains(" ") ? v.substring(v.indexOf(' ')) : v);
				v = time.find() ? String.format("%02d:%s", Integer.parseInt(time.group(1)), time.group(2)) : "";
				break;
			default:
			}
			values[i] = v;
		}
		String created = row.getOrDefault(tag.equals("medicinedate") ? "mdcreateddatetime" : "createddatetime", "");
		String detail = row.getOrDefault("prescriptiondetail", "");
		if (!tag.equals("note") && !created.contains(" ") || tag.equals("prescription") && Arrays.stream(detail.split("~~")).anyMatch(d -> !d.contains("~"))) {
			return;
		}
		sb.append('<').append(tag);
		String id = tag.equals("medicine") ? row.get("@id") : tag.equals("medicinedate") ? null : row.get("@sid");
		if (id != null) {
			sb.append(" id=\"").append(esc(id)).append('"');
		}
		sb.append('>');
		for (int i = 0; i < names.length; i++) {
			sb.append(tags(names[i], values[i]));
		}
		sb.append("</").append(tag).append('>');
	}

	// ---- Downloads ----

	private static String image(String base, String name, String colour, int width, int height) {
		return base + "img/" + name + ".png?c=" + colour + "&w=" + width + "&h=" + height;
	}

	private static byte[] png(String colour, int width, int height) {
		BufferedImage image = new BufferedImage(Math.max(1, Math.min(width, 2048)), Math.max(1, Math.min(height, 2048)), BufferedImage.TYPE_INT_RGB);
		int[] pixels = new int[image.getWidth() * image.getHeight()];
		Arrays.fill(pixels, Integer.parseInt(colour, 16));
		image.setRGB(0, 0, image.getWidth(), image.getHeight(), pixels, 0, image.getWidth());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}

	/** theme/GROUP/Android/DENSITY_image.zip: the theme images in the group's colours, sized for the density. */
	private byte[] theme(String[] path) {
		Map<String, String> group = path.length == 4 ? find("group", path[1]) : null;
		if (group == null || !group.containsKey("theme")) {
			return null;
		}
		double scale = path[3].startsWith("xxhdpi") ? 3 : path[3].startsWith("xhdpi") ? 2 : path[3].startsWith("hdpi") ? 1.5 : 1;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		List<String> unselected = Arrays.asList(item("themeimages").get("unselected").split(","));
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (String name : item("themeimages").get("names").split(",")) {
				String state = unselected.contains(name) ? "unselected" : name.matches(".*(hover|disable|_off).*") ? "hover" : "active";
				zip.putNextEntry(new ZipEntry(name + ".png"));
				zip.write(png(group.get(state), (int) (96 * scale), (int) (40 * scale)));
				zip.closeEntry();
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return bytes.toByteArray();
	}

	// ---- Helpers ----

	private List<Map<String, String>> items(String tag) {
		List<Map<String, String>> items = new ArrayList<>();
		for (Map<String, String> item : data) {
			if (item.get("tag").equals(tag)) {
				items.add(item);
			}
		}
		return items;
	}

	private Map<String, String> item(String tag) {
		return items(tag).get(0);
	}

	private Map<String, String> find(String tag, String id) {
		for (Map<String, String> item : items(tag)) {
			if (item.get("id").equals(id)) {
				return item;
			}
		}
		return null;
	}

	private Map<String, Map<String, String>> kept(String kind) {
		return store.computeIfAbsent(kind, k -> new LinkedHashMap<>());
	}

	/** Keeps a copy of the record under the key (null: a new id), merged into the kept one if asked; returns the key. */
	private String keep(String kind, String key, Map<String, String> record, boolean merge) {
		String k = key == null ? String.valueOf(++sequence) : key;
		Map<String, String> copy = new LinkedHashMap<>(merge ? kept(kind).getOrDefault(k, Map.of()) : Map.of());
		copy.putAll(record);
		copy.remove("deviceappkey");
		copy.put("received", LocalDateTime.now().toString());
		kept(kind).put(k, copy);
		return k;
	}

	/** Keeps the record if it is acceptable and returns the status to answer. */
	private String keepIf(boolean ok, String kind, Map<String, String> record) {
		if (ok) {
			keep(kind, null, record, false);
		}
		return ok ? "1" : "0";
	}

	private static String first(Map<String, String> p, String... keys) {
		for (String key : keys) {
			if (p.get(key) != null && !p.get(key).trim().isEmpty()) {
				return p.get(key).trim();
			}
		}
		return "";
	}

	private static int num(String s, int fallback) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return fallback;
		}
	}

	private static double dbl(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return Double.NaN;
		}
	}

	/** Reads form pairs into p under trimmed lower-case names, so names are matched however the app spells them. */
	private static void decode(String form, Map<String, String> p) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			p.put(text(eq < 0 ? pair : pair.substring(0, eq)).trim().toLowerCase(Locale.ROOT), eq < 0 ? "" : text(pair.substring(eq + 1)));
		}
	}

	/** Percent-decodes to bytes, read as UTF-8 where they are valid UTF-8 and as Latin-1 otherwise. */
	private static String text(String s) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '%' && i + 2 < s.length()) {
				bytes.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else {
				bytes.write(c == '+' ? ' ' : c);
			}
		}
		try {
			return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes.toByteArray())).toString();
		} catch (CharacterCodingException e) {
			return new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1);
		}
	}

	private static Map<String, String> attributes(String s) {
		Map<String, String> attributes = new LinkedHashMap<>();
		Matcher m = ATTRIBUTE.matcher(s);
		while (m.find()) {
			attributes.put(m.group(1), unescape(m.group(2)));
		}
		return attributes;
	}

	/** The simple child elements of a fragment of (possibly malformed) XML that the app built by hand. */
	private static Map<String, String> fields(String xml) {
		Map<String, String> fields = new LinkedHashMap<>();
		Matcher m = FIELD.matcher(xml);
		while (m.find()) {
			fields.put(m.group(1), unescape(m.group(2).trim()));
		}
		return fields;
	}

	private static String unescape(String s) {
		return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** name/value pairs as elements. */
	private static String tags(String... pairs) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < pairs.length; i += 2) {
			sb.append('<').append(pairs[i]).append('>').append(esc(pairs[i + 1])).append("</").append(pairs[i]).append('>');
		}
		return sb.toString();
	}

	private static String root(String status, String inner) {
		return "<root status=\"" + status + "\">" + inner + "</root>";
	}

	private static String json(Object o) {
		StringJoiner j;
		if (o instanceof Map) {
			j = new StringJoiner(",", "{", "}");
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				j.add(json(e.getKey()) + ":" + json(e.getValue()));
			}
			return j.toString();
		} else if (o instanceof Collection) {
			j = new StringJoiner(",", "[", "]");
			for (Object x : (Collection<?>) o) {
				j.add(json(x));
			}
			return j.toString();
		}
		StringBuilder sb = new StringBuilder("\"");
		for (char c : String.valueOf(o).toCharArray()) {
			sb.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		}
		return sb.append('"').toString();
	}
}
