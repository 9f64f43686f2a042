/*
 * ErpServer: a small stand-in written for this project, replacing the DearCar ERP server that the app
 * calls as POST http://203.0.113.10:8090/DearCar_ERP/app/invoke?clazz=..&method=.. (reached through the
 * JVM proxy setting http.proxyHost/http.proxyPort). The catalogue is catalogue.json beside this class;
 * members, SMS codes, orders and feedback live in memory. It also serves placeholder pictures for the
 * image URLs of its data (/DearCar_ERP/upload/...) and the update file (/DearCar_ERP/download/...).
 */
package erp;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class ErpServer {
	private static final DateTimeFormatter MIN = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"),
			SEC = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"), DAY = DateTimeFormatter.ofPattern("MM-dd"), STAMP = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
	/** Every field of the app's OrderDetail, as drivOrder/addOrder receives and stores them. */
	private static final List<String> ORDER_TEXT = Arrays.asList(("carPic carDesc yoooTotalTimeoutStr yoooTotalDayStr yoooCode"
			+ " yoooTakeStoreCode yoooAlsoStoreCode yoooTakeCityCode yoooAlsoCityCode yoooType yoooPaymentCode yoooPaymentNum"
			+ " yoooYbbdName yoooYbbdCode yoooYbcsName yoooYbcsCode yoooStyle yoooYsseCode yoooYsseName yoooTakeName yoooTakeCode"
			+ " yoooTakeTime yoooAlsoCode yoooAlsoName yoooAlsoTime yoooSendAddr yoooTakeAddr yoooInvoiceBegin yoooInvoiceAddr"
			+ " yoooZipcode yoooName yoooContact yoooYbcmName yoooYbcmCode yoooVariable yoooMusic yoooDrink yoocTakeCity"
			+ " yoocAlsoCity yoooTotalInsuStr yoooTotalChildStr").split(" ")),
			ORDER_NUMBERS = Arrays.asList(("dayCost yoooYbmrId yoooIsSend yoooIsTake yoooLease yoooIsInsurance yoooIsChildseat"
					+ " yoooTotalCost yoooTotalDayCost yoooProceduresCost yoooTotalInsuCost yoooTotalChildCost yoooDiffstoreCost"
					+ " yoooDiffaddrCost yoooSendCost yoooTakeCost yoooTotalTimeoutCost yoooAuthorizationCost yoooDeposit").split(" "));
	/** Order states that hold a car: W 待付款, S 预定成功, T 租赁中, D 处理中 (C 已取消 and O 已完成 do not). */
	private static final String ACTIVE = "WSTD";

	private interface Handler {
		JsonObject handle(Map<String, String> p);
	}

	private final HttpServer server;
	private final JsonObject cat;
	private final Map<String, Handler> api = new HashMap<>();
	private final Map<String, JsonObject> stores = new LinkedHashMap<>(), models = new LinkedHashMap<>(),
			series = new LinkedHashMap<>();
	private final List<JsonObject> members = new ArrayList<>(), drivOrders = new ArrayList<>(),
			rideOrders = new ArrayList<>(), buyOrders = new ArrayList<>(), feedback = new ArrayList<>();
	private final Map<String, JsonObject> codes = new HashMap<>(); // phone|type -> {code, time}
	private final Map<String, String> lastCode = new HashMap<>(), lastSms = new HashMap<>();
	private final LocalDate today = LocalDate.now();
	private final Random random = new Random();
	private int seq;

	public static ErpServer start(int port) {
		try {
			return new ErpServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Starts on the port given (default 8090); the server thread keeps the program running. */
	public static void main(String[] args) {
		ErpServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
		System.out.println("DearCar ERP stand-in listening on 127.0.0.1:" + s.port());
	}

	private ErpServer(int port) throws IOException {
		try (Reader r = new InputStreamReader(ErpServer.class.getResourceAsStream("catalogue.json"), UTF_8)) {
			cat = JsonParser.parseReader(r).getAsJsonObject();
		}
		index();
		routes();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/DearCar_ERP/app/invoke", this::invoke);
		server.createContext("/DearCar_ERP/upload/", this::image);
		server.createContext("/DearCar_ERP/download/", this::download);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	// ---- accessors for tests ----

	/** The last SMS code issued to this phone (any type), or null. */
	public synchronized String lastCode(String phone) {
		return lastCode.get(phone);
	}

	/** The last SMS text "sent" to this phone (codes and reset passwords), or null. */
	public synchronized String lastSms(String phone) {
		return lastSms.get(phone);
	}

	/** The member with this phone number (userId, phoneNum, password, username, certificateNo, ...), or null. */
	public synchronized JsonObject member(String phone) {
		return members.stream().filter(m -> s(m, "phoneNum").equals(phone)).findFirst().orElse(null);
	}

	/** The live order list of "drivOrder", "rideOrder" or "buyOrder" (newest first). */
	public synchronized List<JsonObject> orders(String clazz) {
		return clazz.equals("drivOrder") ? drivOrders : clazz.equals("rideOrder") ? rideOrders : buyOrders;
	}

	/** The stored feedback entries {ybfkName, ybfkContact, ybfkContent, createTime}. */
	public synchronized List<JsonObject> feedback() {
		return feedback;
	}

	/** The loaded catalogue (e.g. its "version" entry), live. */
	public JsonObject catalogue() {
		return cat;
	}

	/** Answers one call in-process, exactly as the HTTP endpoint does. */
	public synchronized JsonObject call(String clazz, String method, Map<String, String> params) {
		Map<String, String> p = new HashMap<>();
		params.forEach((k, v) -> p.put(k, v == null || v.equals("null") ? "" : v));
		Handler h = api.get(clazz + "." + method);
		if (h == null)
			return fail("未知的接口：" + clazz + "." + method);
		try {
			return h.handle(p);
		} catch (RuntimeException e) {
			e.printStackTrace();
			return fail("服务器繁忙，请稍后再试");
		}
	}

	// ---- HTTP ----

	private void invoke(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		form(ex.getRequestURI().getRawQuery(), p);
		form(new String(ex.getRequestBody().readAllBytes(), UTF_8), p);
		JsonObject reply = call(p.getOrDefault("clazz", ""), p.getOrDefault("method", ""), p);
		send(ex, "application/json;charset=UTF-8", reply.toString().getBytes(UTF_8));
	}

	private static void form(String s, Map<String, String> p) {
		if (s == null || s.isEmpty())
			return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8);
			String v = i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8);
			if (!p.containsKey(k) || !v.isEmpty() && !v.equals("null"))
				p.put(k, v);
		}
	}

	/** A solid PNG whose colour follows the picture's path, so different pictures differ. */
	private void image(HttpExchange ex) throws IOException {
		int w = 240, h = 160, rgb = Color.HSBtoRGB((ex.getRequestURI().getPath().hashCode() & 0xffff) / 65536f, 0.5f, 0.85f);
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		int[] px = new int[w * h];
		Arrays.fill(px, rgb);
		img.setRGB(0, 0, w, h, px, 0, w);
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ImageIO.write(img, "png", b);
		send(ex, "image/png", b.toByteArray());
	}

	/** The update file named by app/getVersion: a small archive naming the version. */
	private void download(HttpExchange ex) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(b)) {
			z.putNextEntry(new ZipEntry("version.txt"));
			z.write(("DearCar " + s(cat.getAsJsonObject("version"), "versionName")).getBytes(UTF_8));
		}
		send(ex, "application/vnd.android.package-archive", b.toByteArray());
	}

	private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(body);
		}
	}

	// ---- catalogue ----

	private void index() {
		Map<String, String> levels = dict("CAR_LEVEL");
		for (JsonObject c : array(cat, "cities"))
			for (JsonObject a : array(c, "areas"))
				for (JsonObject st : array(a, "stores")) {
					st.addProperty("cityCode", s(c, "cityCode"));
					st.addProperty("cityName", s(c, "cityName"));
					st.addProperty("areaName", s(a, "areaName"));
					stores.put(s(st, "storeCode"), st);
				}
		for (JsonObject sr : array(cat, "series")) {
			JsonObject b = find("brands", "brandCode", s(sr, "brandCode"));
			sr.addProperty("brandName", s(b, "brandName"));
			sr.addProperty("countryCode", s(b, "countryCode"));
			sr.addProperty("levelName", levels.get(s(sr, "levelCode")));
			series.put(s(sr, "seriesCode"), sr);
		}
		for (JsonObject m : array(cat, "models")) {
			JsonObject sr = series.get(s(m, "seriesCode"));
			for (String k : new String[] { "brandCode", "brandName", "seriesName", "levelCode" })
				m.addProperty(k, s(sr, k));
			models.put(s(m, "modelCode"), m);
		}
	}

	private Map<String, String> dict(String category) {
		Map<String, String> d = new HashMap<>();
		for (JsonObject e : array(cat.getAsJsonObject("dictionary"), category))
			d.put(s(e, "code"), s(e, "name"));
		return d;
	}

	private JsonObject find(String list, String key, String value) {
		return array(cat, list).stream().filter(o -> s(o, key).equals(value)).findFirst().orElse(null);
	}

	private JsonObject city(String name) {
		return array(cat, "cities").stream().filter(c -> s(c, "cityName").equals(name) || s(c, "cityCode").equals(name))
				.findFirst().orElse(null);
	}

	// ---- endpoints ----

	private void routes() {
		api.put("app.getCode", this::getCode);
		api.put("app.getVersion", p -> {
			JsonObject v = cat.getAsJsonObject("version");
			return p(p, "type").isEmpty() || p(p, "type").equals(s(v, "type")) ? ok("", v) : fail("暂无该平台的版本");
		});
		api.put("app.getCity", p -> ok("", map(array(cat, "cities"), c -> pick(c, "cityName", "cityCode"))));
		api.put("app.getAreaAndStore", this::getAreaAndStore);
		api.put("advert.getAdvertList", p -> ok("", cat.get("adverts")));
		api.put("brand.getBrandList", p -> ok("", map(array(cat, "brands"), b -> pick(b, "brandCode", "brandName", "brandPicture"))));
		api.put("dictionary.getDictionary", p -> cat.getAsJsonObject("dictionary").has(p(p, "categoryName"))
				? ok("", cat.getAsJsonObject("dictionary").get(p(p, "categoryName"))) : fail("字典不存在"));
		api.put("member.addMember", this::addMember);
		api.put("member.login", this::login);
		api.put("member.getPassword", this::getPassword);
		api.put("member.updatePassWord", this::updatePassWord);
		api.put("member.getInfo", p -> {
			JsonObject m = memberById(p(p, "userId"));
			return m == null ? fail("用户不存在") : ok("", info(m));
		});
		api.put("member.updateInfo", this::updateInfo);
		api.put("drivOrder.judgeTimeOrderCount", this::judgeTimeOrderCount);
		api.put("drivOrder.getOpenCarList", this::getOpenCarList);
		api.put("drivOrder.getOpenCarInfo", this::getOpenCarInfo);
		api.put("drivOrder.addOrder", this::addDrivOrder);
		api.put("drivOrder.getMyOrderList", p -> myOrders(drivOrders, "yoooYbmrId", "yoooType", p));
		api.put("drivOrder.getOpenOrder", p -> openOrder(drivOrders, "yoooCode", p));
		api.put("drivOrder.updateOrderCancel", p -> cancel(drivOrders, "yoooCode", "yoooType", p));
		api.put("rideCar.getRideCarList", this::getRideCarList);
		api.put("rideCar.getRideCarInfo", p -> {
			JsonObject r = find("rideCars", "yorcId", p(p, "yorcId"));
			return r == null ? fail("该车辆不存在") : ok("", ride(r));
		});
		api.put("rideOrder.addOrder", this::addRideOrder);
		api.put("rideOrder.getMyOrderList", p -> myOrders(rideOrders, "ybmrId", "yoroType", p));
		api.put("rideOrder.getOpenOrder", p -> openOrder(rideOrders, "yoroCode", p));
		api.put("rideOrder.updateOrderCancel", p -> cancel(rideOrders, "yoroCode", "yoroType", p));
		api.put("buyCar.getAppList", this::getAppList);
		api.put("buyCar.getSeriesCarList", this::getSeriesCarList);
		api.put("buyCar.getBuyCarDetailInfo", p -> {
			JsonObject c = buyCar(p(p, "buyCarId"));
			if (c == null)
				return fail("车型不存在");
			JsonObject d = pick(c, "modelName", "briefDescription", "firmName", "colorName", "carStructure", "engineName",
					"variableName", "carOil", "carSize");
			d.addProperty("firmCost", s(c, "firmCost"));
			d.addProperty("levelName", s(series.get(s(c, "seriesCode")), "levelName"));
			return ok("", d);
		});
		api.put("buyCar.getBuyCarImageList", p -> {
			JsonObject c = buyCar(p(p, "buyCarId"));
			return c == null ? fail("车型不存在") : ok("", map(strings(c.getAsJsonArray("pics")),
					u -> obj("imageUrl", u, "smallImg", u.replaceFirst("\\.png$", "_s.png"))));
		});
		api.put("buyOrder.addBuyCarOrder", this::addBuyCarOrder);
		api.put("buyOrder.getMyOrderList", p -> memberById(p(p, "userId")) == null ? fail("用户不存在")
				: ok("", map(filter(buyOrders, o -> s(o, "userId").equals(p(p, "userId"))), o -> o)));
		api.put("feedback.addFeedBack", p -> {
			if (p(p, "ybfkContent").isEmpty())
				return fail("请输入反馈内容");
			feedback.add(obj("ybfkName", p(p, "ybfkName"), "ybfkContact", p(p, "ybfkContact"), "ybfkContent",
					p(p, "ybfkContent"), "createTime", LocalDateTime.now().format(SEC)));
			return ok("提交成功", null);
		});
		api.put("special.getSpecialList", p -> page(array(cat, "specials").stream().map(sp -> {
			JsonObject m = models.get(s(sp, "modelCode"));
			return obj("ybsoId", n(sp, "ybsoId"), "carPic", s(m, "carImg"), "carName",
					s(m, "brandName") + " " + s(m, "seriesName") + " " + s(m, "modelName"), "carCost", s(m, "dayCost"),
					"specailCost", s(sp, "specailCost"), "validity", "有效期至" + today.plusDays(n(sp, "validDays")));
		}).collect(Collectors.toList()), p));
	}

	private JsonObject getCode(Map<String, String> p) {
		String phone = p(p, "phoneNum"), type = p(p, "type");
		if (!phone.matches("1\\d{10}"))
			return fail("请输入正确的手机号码");
		if (!type.equals("addCode") && !type.equals("pswCode"))
			return fail("验证码类型错误");
		if (type.equals("addCode") && member(phone) != null)
			return fail("该手机号已注册");
		if (type.equals("pswCode") && member(phone) == null)
			return fail("该手机号未注册");
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone + "|" + type, obj("code", code, "time", System.currentTimeMillis()));
		lastCode.put(phone, code);
		sms(phone, "【DearCar】您的验证码为" + code + "，10分钟内有效，请勿泄露给他人。");
		return ok("验证码已发送", null);
	}

	/** Checks and uses up the code issued for phone and type; returns the error text, or null. */
	private String useCode(String phone, String type, String code) {
		JsonObject c = codes.get(phone + "|" + type);
		if (c == null || !s(c, "code").equals(code))
			return "验证码错误";
		codes.remove(phone + "|" + type);
		return System.currentTimeMillis() - c.get("time").getAsLong() > 600000 ? "验证码已过期，请重新获取" : null;
	}

	private void sms(String phone, String text) {
		lastSms.put(phone, text);
		System.out.println("[ERP SMS] " + phone + ": " + text);
	}

	private JsonObject addMember(Map<String, String> p) {
		String phone = p(p, "phoneNum"), pwd = p(p, "password");
		if (member(phone) != null)
			return fail("该手机号已注册");
		if (pwd.length() < 6)
			return fail("密码不能少于6位");
		String err = useCode(phone, "addCode", p(p, "code"));
		if (err != null)
			return fail(err);
		JsonObject m = obj("userId", members.size() + 1, "phoneNum", phone, "password", pwd, "username", "", "email", "",
				"certificateType", "", "certificateNo", "", "integral", 0, "token", UUID.randomUUID().toString());
		members.add(m);
		return ok("注册成功", info(m));
	}

	private JsonObject login(Map<String, String> p) {
		JsonObject m = member(p(p, "phoneNum"));
		if (m == null || !s(m, "password").equals(p(p, "password")))
			return fail("手机号或密码错误");
		m.addProperty("token", UUID.randomUUID().toString());
		return ok("登录成功", info(m));
	}

	private JsonObject getPassword(Map<String, String> p) {
		String phone = p(p, "phoneNum");
		JsonObject m = member(phone);
		if (m == null)
			return fail("该手机号未注册");
		String err = useCode(phone, "pswCode", p(p, "code"));
		if (err != null)
			return fail(err);
		String pwd = String.format("%06d", random.nextInt(1000000));
		m.addProperty("password", pwd);
		sms(phone, "【DearCar】您的新密码为" + pwd + "，请登录后及时修改。");
		return ok("新密码已发送至您的手机，请注意查收", null);
	}

	private JsonObject updatePassWord(Map<String, String> p) {
		JsonObject m = memberById(p(p, "userId"));
		if (m == null)
			return fail("用户不存在");
		if (!s(m, "password").equals(p(p, "oldPassword")))
			return fail("原密码错误");
		if (p(p, "password").length() < 6)
			return fail("新密码不能少于6位");
		m.addProperty("password", p(p, "password"));
		return ok("密码修改成功", null);
	}

	private JsonObject updateInfo(Map<String, String> p) {
		JsonObject m = memberById(p(p, "userId"));
		if (m == null)
			return fail("用户不存在");
		for (String k : new String[] { "username", "certificateType", "certificateNo", "email" })
			if (p.containsKey(k))
				m.addProperty(k, p(p, k));
		return ok("保存成功", info(m));
	}

	private JsonObject info(JsonObject m) {
		JsonObject i = pick(m, "userId", "phoneNum", "email", "token", "certificateNo", "certificateType", "integral", "username");
		String id = s(m, "userId");
		i.addProperty("openOrderCount", filter(drivOrders, o -> s(o, "yoooYbmrId").equals(id)).size());
		i.addProperty("rideOrderCount", filter(rideOrders, o -> s(o, "ybmrId").equals(id)).size());
		i.addProperty("buyOrderCount", filter(buyOrders, o -> s(o, "userId").equals(id)).size());
		return i;
	}

	private JsonObject memberById(String id) {
		return members.stream().filter(m -> s(m, "userId").equals(id)).findFirst().orElse(null);
	}

	private JsonObject getAreaAndStore(Map<String, String> p) {
		JsonObject c = city(p(p, "cityName"));
		return ok("", c == null ? new JsonArray() : map(array(c, "areas"), a -> obj("areaName", s(a, "areaName"), "storeList",
				map(array(a, "stores"), st -> pick(st, "storeName", "storeCode", "areaName")))));
	}

	// ---- self-drive rental ----

	/** The member's orders (rental and ride) holding a car at some time in [take, also). */
	private long busy(String userId, LocalDateTime take, LocalDateTime also) {
		return filter(drivOrders, o -> s(o, "yoooYbmrId").equals(userId) && overlaps(o, "yoooType", "yoooTakeTime", "yoooAlsoTime", take, also)).size()
				+ filter(rideOrders, o -> s(o, "ybmrId").equals(userId) && overlaps(o, "yoroType", "takeTime", "alsoTime", take, also)).size();
	}

	private static boolean active(String type) {
		return type.length() == 1 && ACTIVE.contains(type);
	}

	private static boolean overlaps(JsonObject o, String type, String from, String to, LocalDateTime take, LocalDateTime also) {
		LocalDateTime a = time(s(o, from)), b = time(s(o, to));
		return active(s(o, type)) && a != null && b != null && a.isBefore(also) && take.isBefore(b);
	}

	/** True when the store's stock of the model is all taken by active orders overlapping [take, also). */
	private boolean full(JsonObject model, String store, LocalDateTime take, LocalDateTime also) {
		int stock = 0;
		for (JsonObject st : stores.values())
			if (store.isEmpty() || store.equals(s(st, "storeCode")))
				stock += n(st.getAsJsonObject("fleet"), s(model, "modelCode"));
		return filter(drivOrders, o -> s(o, "yoooYbcmCode").equals(s(model, "modelCode"))
				&& (store.isEmpty() || store.equals(s(o, "yoooTakeStoreCode")))
				&& overlaps(o, "yoooType", "yoooTakeTime", "yoooAlsoTime", take, also)).size() >= stock;
	}

	private JsonObject judgeTimeOrderCount(Map<String, String> p) {
		LocalDateTime take = time(p(p, "takeTime")), also = time(p(p, "alsoTime"));
		if (memberById(p(p, "userId")) == null)
			return fail("请先登录");
		if (take == null || also == null || !also.isAfter(take))
			return fail("请选择正确的取还车时间");
		long n = busy(p(p, "userId"), take, also);
		return n == 0 ? ok("该时间段可以预订", null) : fail("您在该时间段内已有" + n + "个订单，不能重复预订");
	}

	/** The price of renting model from take to also, by the tariff: whole days, then hours up to outHours, else one more day. */
	private JsonObject quote(JsonObject model, LocalDateTime take, LocalDateTime also) {
		JsonObject t = cat.getAsJsonObject("tariff");
		long minutes = Duration.between(take, also).toMinutes();
		int days = (int) (minutes / 1440), rest = (int) (minutes % 1440), outHour = 0, total = 0, holidays = 0;
		if (days == 0 || rest > n(t, "outHours") * 60)
			days++;
		else
			outHour = (rest + 59) / 60;
		for (int d = 0; d < days; d++) {
			boolean h = strings(t.getAsJsonArray("holidays")).contains(take.toLocalDate().plusDays(d).format(DAY));
			total += n(model, h ? "holidayCost" : "dayCost");
			holidays += h ? 1 : 0;
		}
		int hour = n(model, "hourCost"), ins = n(model, "insuranceCost"), child = n(t, "childCost");
		return obj("dayCost", n(model, "dayCost"), "totalDayCost", total, "avgCost", Math.round((float) total / days),
				"totalDayStr", days + "天", "holidayStr", holidays > 0 ? "含节假日" + holidays + "天" : "", "hourCost", hour,
				"timeoutCost", hour, "outHour", outHour, "totalTimeoutCost", outHour * hour,
				"totalTimeoutStr", outHour > 0 ? hour + "元/小时 x " + outHour + "小时" : "", "insuranceCost", ins,
				"totalInsuCost", ins * days, "totalInsuStr", ins + "元/天 x " + days + "天", "totalChildCost", child * days,
				"totalChildStr", child + "元/天 x " + days + "天", "proceduresCost", n(t, "proceduresCost"),
				"authorizationCost", s(model, "authorizationCost"), "lease", 0);
	}

	private JsonObject getOpenCarList(Map<String, String> p) {
		LocalDateTime take = time(p(p, "takeTime")), also = time(p(p, "alsoTime"));
		String store = p(p, "takeStore"), level = p(p, "levelCode");
		List<String> brands = csv(p(p, "brandCode"));
		int from = num(p(p, "beginCost"), 0), to = num(p(p, "endCost"), Integer.MAX_VALUE);
		if (take == null || also == null || !also.isAfter(take))
			return fail("请选择正确的取还车时间");
		if (!store.isEmpty() && !stores.containsKey(store))
			return fail("门店不存在");
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject m : models.values()) {
			boolean stocked = stores.values().stream().anyMatch(st -> (store.isEmpty() || store.equals(s(st, "storeCode")))
					&& st.getAsJsonObject("fleet").has(s(m, "modelCode")));
			int avg = n(quote(m, take, also), "avgCost");
			if (!stocked || !level.isEmpty() && !level.equals(s(m, "levelCode")) || !brands.isEmpty() && !brands.contains(s(m, "brandCode"))
					|| avg < from || avg > to)
				continue;
			JsonObject r = pick(m, "carImg", "carDesc", "brandName", "brandCode", "seriesName", "seriesCode", "modelName",
					"modelCode", "authorizationCost", "hourCost");
			r.addProperty("avgCost", avg + "");
			r.addProperty("isFull", full(m, store, take, also) ? 1 : 0);
			rows.add(r);
		}
		rows.sort(Comparator.comparingInt(r -> Integer.parseInt(s(r, "avgCost"))));
		return page(rows, p);
	}

	private JsonObject getOpenCarInfo(Map<String, String> p) {
		JsonObject m = models.get(p(p, "modelCode"));
		LocalDateTime take = time(p(p, "takeTime")), also = time(p(p, "alsoTime"));
		if (m == null)
			return fail("车型不存在");
		if (take == null || also == null || !also.isAfter(take))
			return fail("请选择正确的取还车时间");
		JsonObject t = cat.getAsJsonObject("tariff"), q = quote(m, take, also);
		JsonObject takeCity = city(p(p, "takeCity")), alsoCity = city(p(p, "alsoCity"));
		boolean otherCity = takeCity == null || alsoCity == null ? !p(p, "takeCity").equals(p(p, "alsoCity")) : takeCity != alsoCity, otherStore = !otherCity && !p(p, "takeStore").equals(p(p, "alsoStore"));
		q.addProperty("sendCost", p(p, "isSend").equals("1") ? n(t, "sendCost") : 0);
		q.addProperty("takeCost", p(p, "isCollect").equals("1") ? n(t, "takeCost") : 0);
		q.addProperty("diffaddrCost", otherCity ? n(t, "diffaddrCost") : 0);
		q.addProperty("diffstoreCost", otherStore ? n(t, "diffstoreCost") : 0);
		return ok("", q);
	}

	private JsonObject addDrivOrder(Map<String, String> p) {
		JsonObject o = new JsonObject();
		ORDER_TEXT.forEach(k -> o.addProperty(k, p(p, k)));
		ORDER_NUMBERS.forEach(k -> o.addProperty(k, num(p(p, k), 0)));
		String userId = p(p, "yoooYbmrId").isEmpty() ? p(p, "userId") : p(p, "yoooYbmrId");
		JsonObject m = models.get(s(o, "yoooYbcmCode")), take = stores.get(s(o, "yoooTakeStoreCode")),
				back = stores.get(s(o, "yoooAlsoStoreCode").isEmpty() ? s(o, "yoooTakeStoreCode") : s(o, "yoooAlsoStoreCode"));
		LocalDateTime from = time(s(o, "yoooTakeTime")), to = time(s(o, "yoooAlsoTime"));
		if (memberById(userId) == null)
			return fail("请先登录");
		if (m == null || take == null || back == null)
			return fail("订单信息不完整，请重新选择车型和门店");
		if (from == null || to == null || !to.isAfter(from))
			return fail("请选择正确的取还车时间");
		long n = busy(userId, from, to);
		if (n > 0)
			return fail("您在该时间段内已有" + n + "个订单，不能重复预订");
		if (full(m, s(take, "storeCode"), from, to))
			return fail("该车型在所选时段已租满，请选择其他车型");
		put(o, "yoooCode", code("O"), "yoooType", "W", "yoooYbmrId", num(userId, 0), "yoooTakeTime", from.format(MIN),
				"yoooAlsoTime", to.format(MIN), "yoooYbbdCode", s(m, "brandCode"), "yoooYbbdName", s(m, "brandName"),
				"yoooYbcsCode", s(m, "seriesCode"), "yoooYbcsName", s(m, "seriesName"), "yoooYbcmName", s(m, "modelName"),
				"carPic", s(m, "carImg"), "carDesc", s(m, "carDesc"), "yoooAlsoStoreCode", s(back, "storeCode"),
				"yoooTakeName", s(take, "storeName"), "yoooAlsoName", s(back, "storeName"), "yoocTakeCity", s(take, "cityName"),
				"yoocAlsoCity", s(back, "cityName"), "yoooTakeCityCode", s(take, "cityCode"), "yoooAlsoCityCode", s(back, "cityCode"));
		drivOrders.add(0, o);
		return ok("订单已提交，请尽快付款", o);
	}

	// ---- orders, common to rental and ride ----

	private JsonObject myOrders(List<JsonObject> list, String userKey, String typeKey, Map<String, String> p) {
		if (memberById(p(p, "userId")) == null)
			return fail("请先登录");
		JsonObject r = page(filter(list, o -> s(o, userKey).equals(p(p, "userId"))
				&& (p(p, typeKey).isEmpty() || p(p, typeKey).equals(s(o, typeKey)))), p);
		r.add("data", obj("count", r.remove("count").getAsString(), "list", r.get("data")));
		return r;
	}

	private JsonObject openOrder(List<JsonObject> list, String codeKey, Map<String, String> p) {
		JsonObject o = filter(list, e -> s(e, codeKey).equals(p(p, codeKey))).stream().findFirst().orElse(null);
		return o == null ? fail("订单不存在") : ok("", o);
	}

	/** Cancels an order not yet started: W 待付款 or S 预定成功 become C. */
	private JsonObject cancel(List<JsonObject> list, String codeKey, String typeKey, Map<String, String> p) {
		JsonObject o = filter(list, e -> s(e, codeKey).equals(p(p, codeKey))).stream().findFirst().orElse(null);
		if (o == null)
			return fail("订单不存在");
		if (!s(o, typeKey).equals("W") && !s(o, typeKey).equals("S"))
			return fail("订单当前状态不可取消");
		o.addProperty(typeKey, "C");
		return ok("订单已取消", null);
	}

	private String code(String prefix) {
		return prefix + LocalDateTime.now().format(STAMP) + String.format("%03d", ++seq % 1000);
	}

	// ---- ride cars ----

	private JsonObject ride(JsonObject r) {
		JsonObject m = models.get(s(r, "modelCode")), from = stores.get(s(r, "takeStore")), to = stores.get(s(r, "alsoStore"));
		return obj("yorcId", s(r, "yorcId"), "carNumber", s(r, "carNumber"), "brandName", s(m, "brandName"), "seriesName",
				s(m, "seriesName"), "modelName", s(m, "modelName"), "carImg", s(m, "carImg"), "carDesc", s(m, "carDesc"),
				"beginCity", s(from, "cityName"), "beginCityCode", s(from, "cityCode"), "endCity", s(to, "cityName"),
				"endCityCode", s(to, "cityCode"), "takeStore", s(from, "storeName"), "takeCode", s(from, "storeCode"),
				"alsoStore", s(to, "storeName"), "alsoCode", s(to, "storeCode"),
				"beginTime", today.plusDays(n(r, "beginDay")).atTime(8, 0).format(SEC),
				"endTime", today.plusDays(n(r, "endDay")).atTime(20, 0).format(SEC), "maxLease", n(r, "maxLease"),
				"maxKm", s(r, "maxKm"), "nomalRent", s(r, "nomalRent"), "discountRent", s(r, "discountRent"),
				"authorizationCost", s(r, "authorizationCost"), "yoroType", "W", "yoroCode", "", "ybmrId", 0, "takeTime", "",
				"alsoTime", "");
	}

	/** True when the ride car has an active order: a one-way car takes one booking. */
	private boolean held(String yorcId) {
		return !filter(rideOrders, o -> s(o, "yorcId").equals(yorcId) && active(s(o, "yoroType"))).isEmpty();
	}

	/** Cars whose window has not ended; a booked car is left out. */
	private JsonObject getRideCarList(Map<String, String> p) {
		String from = p(p, "beginCity"), to = p(p, "endCity");
		LocalDateTime day = time(p(p, "userTime"));
		return page(array(cat, "rideCars").stream().filter(r -> n(r, "endDay") >= 0).map(this::ride).filter(r -> {
			LocalDate b = time(s(r, "beginTime")).toLocalDate(), e = time(s(r, "endTime")).toLocalDate();
			return (from.isEmpty() || from.equals(s(r, "beginCityCode")) || from.equals(s(r, "beginCity")))
					&& (to.isEmpty() || to.equals(s(r, "endCityCode")) || to.equals(s(r, "endCity")))
					&& (day == null || !day.toLocalDate().isBefore(b) && !day.toLocalDate().isAfter(e))
					&& !held(s(r, "yorcId"));
		}).collect(Collectors.toList()), p);
	}

	private JsonObject addRideOrder(Map<String, String> p) {
		String userId = p(p, "ybmrId").isEmpty() || p(p, "ybmrId").equals("0") ? p(p, "userId") : p(p, "ybmrId");
		JsonObject r = p(p, "yorcId").isEmpty() ? find("rideCars", "carNumber", p(p, "carNumber")) : find("rideCars", "yorcId", p(p, "yorcId"));
		LocalDateTime take = time(p(p, "takeTime")), also = time(p(p, "alsoTime"));
		if (memberById(userId) == null)
			return fail("请先登录");
		if (r == null)
			return fail("该车辆不存在");
		JsonObject o = ride(r);
		if (take == null || also == null || !also.isAfter(take))
			return fail("请选择正确的用车时间");
		if (held(s(r, "yorcId")))
			return fail("该车辆已被预订");
		if (take.toLocalDate().isBefore(time(s(o, "beginTime")).toLocalDate()) || take.toLocalDate().isAfter(time(s(o, "endTime")).toLocalDate()))
			return fail("用车时间不在可租期内");
		if (also.isAfter(take.plusDays(n(r, "maxLease"))))
			return fail("超出限租期" + n(r, "maxLease") + "天");
		long n = busy(userId, take, also);
		if (n > 0)
			return fail("您在该时间段内已有" + n + "个订单，不能重复预订");
		put(o, "yoroCode", code("R"), "yoroType", "W", "ybmrId", num(userId, 0), "takeTime", take.format(MIN), "alsoTime",
				also.format(MIN));
		rideOrders.add(0, o);
		return ok("订单已提交，请尽快付款", o);
	}

	// ---- rent-to-own ----

	private JsonObject buyCar(String id) {
		return array(cat, "buyCars").stream().filter(c -> s(c, "buyCarId").equals(id)).findFirst().orElse(null);
	}

	private JsonObject getAppList(Map<String, String> p) {
		List<String> brands = csv(p(p, "brandCode"));
		int from = num(p(p, "beginCost"), 0), to = num(p(p, "endCost"), Integer.MAX_VALUE);
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject sr : series.values()) {
			List<JsonObject> cars = filter(array(cat, "buyCars"), c -> s(c, "seriesCode").equals(s(sr, "seriesCode")));
			if (!brands.isEmpty() && !brands.contains(s(sr, "brandCode"))
					|| Arrays.stream(new String[] { "levelCode", "countryCode", "variableCode" }).anyMatch(k -> !p(p, k).isEmpty() && !p(p, k).equals(s(sr, k)))
					|| cars.stream().noneMatch(c -> n(c, "firmCost") >= from && n(c, "firmCost") <= to))
				continue;
			JsonObject r = pick(sr, "seriesCode", "seriesName", "brandCode", "brandName", "seriesPic", "levelName", "isHotCar");
			r.addProperty("minCost", cars.stream().mapToInt(c -> n(c, "firmCost")).min().getAsInt() + "");
			r.addProperty("maxCost", cars.stream().mapToInt(c -> n(c, "firmCost")).max().getAsInt() + "");
			rows.add(r);
		}
		return page(rows, p);
	}

	private JsonObject getSeriesCarList(Map<String, String> p) {
		if (!series.containsKey(p(p, "seriesCode")))
			return fail("车系不存在");
		JsonObject f = cat.getAsJsonObject("finance");
		List<JsonObject> cars = filter(array(cat, "buyCars"), c -> s(c, "seriesCode").equals(p(p, "seriesCode")));
		cars.sort(Comparator.comparingInt(c -> n(c, "firmCost")));
		return ok("", map(cars, c -> {
			JsonObject r = pick(c, "modelName", "briefDescription", "modelCode", "buyCarId");
			r.addProperty("firmCost", s(c, "firmCost"));
			for (String k : f.keySet())
				r.addProperty(k, Math.round(n(c, "firmCost") * (1 + f.get(k).getAsDouble())) + "");
			return r;
		}));
	}

	private JsonObject addBuyCarOrder(Map<String, String> p) {
		if (memberById(p(p, "userId")) == null)
			return fail("请先登录");
		for (String k : new String[] { "brandName", "seriesName", "modelName", "contactorName", "contactPhoneNumber" })
			if (p(p, k).isEmpty())
				return fail("请填写完整的申请信息");
		if (!filter(buyOrders, o -> s(o, "userId").equals(p(p, "userId")) && !s(o, "yoboType").equals("C")
				&& s(o, "brandName").equals(p(p, "brandName")) && s(o, "seriesName").equals(p(p, "seriesName"))
				&& s(o, "modelName").equals(p(p, "modelName"))).isEmpty()) {
			JsonObject r = fail("您已申请过该车型，我们会尽快与您联系，请勿重复申请");
			r.addProperty("code", 30006);
			return r;
		}
		JsonObject o = obj("yoboCode", code("B"), "yoboType", "D", "createTime", LocalDateTime.now().format(SEC));
		for (String k : new String[] { "userId", "mortgagePeriod", "contactorName", "contactPhoneNumber", "contactEmail", "remark",
				"brandName", "seriesName", "modelName", "seriesPic", "briefDescription" })
			o.addProperty(k, p(p, k));
		o.addProperty("carPic", p(p, "seriesPic"));
		o.addProperty("carDesc", p(p, "briefDescription").isEmpty() ? p(p, "modelName") : p(p, "briefDescription"));
		buyOrders.add(0, o);
		return ok("申请已提交，我们会尽快与您联系", null);
	}

	// ---- replies and small helpers ----

	private static JsonObject ok(String msg, JsonElement data) {
		JsonObject r = obj("flag", true, "msg", msg, "total", 1, "code", 0);
		if (data != null)
			r.add("data", data);
		return r;
	}

	private static JsonObject fail(String msg) {
		return obj("flag", false, "msg", msg, "total", 0, "code", 0);
	}

	/** One page of rows: pageSize = page index (from 1), rows = page size (10); total = page count, count = rows matching. */
	private static JsonObject page(List<JsonObject> rows, Map<String, String> p) {
		int size = Math.max(1, num(p(p, "rows"), 10)), index = Math.max(1, num(p(p, "pageSize"), 1));
		JsonObject r = ok("", map(rows.subList(Math.min(rows.size(), (index - 1) * size), Math.min(rows.size(), index * size)), o -> o));
		r.addProperty("total", Math.max(1, (rows.size() + size - 1) / size));
		r.addProperty("count", rows.size());
		return r;
	}

	private static JsonObject obj(Object... kv) {
		return put(new JsonObject(), kv);
	}

	private static JsonObject put(JsonObject o, Object... kv) {
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			if (v instanceof JsonElement)
				o.add((String) kv[i], (JsonElement) v);
			else if (v instanceof Number)
				o.addProperty((String) kv[i], (Number) v);
			else if (v instanceof Boolean)
				o.addProperty((String) kv[i], (Boolean) v);
			else
				o.addProperty((String) kv[i], v == null ? "" : v.toString());
		}
		return o;
	}

	private static JsonObject pick(JsonObject src, String... keys) {
		JsonObject o = new JsonObject();
		for (String k : keys)
			o.add(k, src.has(k) ? src.get(k).deepCopy() : new JsonPrimitive(""));
		return o;
	}

	private static List<JsonObject> array(JsonObject o, String key) {
		List<JsonObject> l = new ArrayList<>();
		if (o != null && o.has(key))
			o.getAsJsonArray(key).forEach(e -> l.add(e.getAsJsonObject()));
		return l;
	}

	private static List<String> strings(JsonArray a) {
		List<String> l = new ArrayList<>();
		a.forEach(e -> l.add(e.getAsString()));
		return l;
	}

	private static <T> JsonArray map(List<T> list, Function<T, JsonObject> f) {
		JsonArray a = new JsonArray();
		list.forEach(e -> a.add(f.apply(e)));
		return a;
	}

	private static List<JsonObject> filter(List<JsonObject> list, Predicate<JsonObject> keep) {
		List<JsonObject> l = new ArrayList<>();
		list.forEach(o -> {
			if (keep.test(o))
				l.add(o);
		});
		return l;
	}

	private static List<String> csv(String s) {
		return s.isEmpty() ? List.of() : Arrays.asList(s.split("\\s*,\\s*"));
	}

	private static String s(JsonObject o, String key) {
		return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
	}

	private static int n(JsonObject o, String key) {
		return num(s(o, key), 0);
	}

	private static String p(Map<String, String> p, String key) {
		return p.getOrDefault(key, "").trim();
	}

	private static int num(String s, int otherwise) {
		try {
			return (int) Math.min(Integer.MAX_VALUE, Long.parseLong(s.trim()));
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	/** Reads 2026年08月02日 17:00, 2026-08-02 17:00[:00] or a date alone (00:00); null when it is no time. */
	private static LocalDateTime time(String s) {
		Matcher m = Pattern.compile("\\d+").matcher(s);
		int[] v = new int[5];
		int i = 0;
		while (i < 5 && m.find())
			v[i++] = Integer.parseInt(m.group());
		try {
			return i < 3 ? null : LocalDateTime.of(v[0], v[1], v[2], v[3], v[4]);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
