// Part of the server stand-in (stands in for the app's server): its in-memory state, seeded from seed.txt.
package stub.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import msg.protobuf.data.Data;
import msg.protobuf.data.Op;

/** Everything the stand-in knows. Times are Unix seconds; a "day" is its local midnight. */
public class State {

	/** Order states (the numbers the app tests). */
	public static final int ACCEPTED = 1, REFUSED = 2, DONE = 4, NEW = 5, PAID = 6, CANCELLED = 7, ADD_TIME = 18;

	/** Account states in the order the registration steps pass them (LoginActivity routes on them). */
	private static final int[] FLOW = {0, 1, 3, 2, 7, 4};
	/** Account state after a rejected step is sent again: under review. */
	public static final int REVIEW = 4;

	public static class Servant {
		public String id, phone, pwd, name, realname = "", avatar = "", address = "", selfdesc = "", city = "",
				area = "", token = "", bank = "", bankcard = "", alipay = "", weixin = "";
		public int state, flag, gender, age, workage, volume;
		/** lot = longitude, lon = latitude, as the app names them. */
		public double lot, lon;
		public float score, price, timekeep, balance;
		public List<String> tags = new ArrayList<>(), certs = new ArrayList<>();
		public List<Data.worksrd_info> works = new ArrayList<>();
		/** Default working hours; dayHours: day → its working ranges (an empty list = rest day). */
		public int defStart = 10, defEnd = 22;
		public TreeMap<Long, List<Range>> dayHours = new TreeMap<>();
		/** Notifications not yet acknowledged (2986 / 52188). */
		public List<Op.sc_notifymsg> pending = new ArrayList<>();
		public List<Bill> bills = new ArrayList<>();
		public List<Withdrawal> withdrawals = new ArrayList<>();
		public List<Referral> referrals = new ArrayList<>();
	}

	public static class Customer {
		public String id, name, mobile, avatar = "", address = "";
		public int gender;
		public float score;
		public double lot, lon;
	}

	public static class Order {
		public long id, orderdate, parent, started, finished;
		/** fid = customer, rid = servant ("" while open to grab). */
		public String fid, rid = "", address = "", msg = "";
		/** duration is the end hour, as the app reads it. */
		public int state, shours, duration, otype, srstate, iserror;
		public float price, totalprice, addprice, score;
		public double lot, lon;
	}

	public static class Range {
		public int start, end;
		public Range(int start, int end) { this.start = start; this.end = end; }
	}

	public static class Bill {
		public long time, orderId;
		public float money;
	}

	public static class Withdrawal {
		public long id, cashdate;
		public float money;
		public int state;
		public String bank = "", bankcard = "", name = "", phone = "";
	}

	public static class Referral {
		public String username;
		public float amount;
		public int state, velome;
		public long rdate;
	}

	public static class Comment {
		public long orderId, detime;
		public String from, to, comment;
		public float score;
	}

	public static class Chat {
		public long orderId, time;
		public String from, to, text;
	}

	public static class Activity {
		public String title, content;
		public long time;
	}

	public static class Feedback {
		public String uid, content;
		public long dtime;
	}

	public final Map<String, Servant> servants = new LinkedHashMap<>();
	public final Map<String, Customer> customers = new LinkedHashMap<>();
	public final Map<Long, Order> orders = new TreeMap<>();
	public final List<Comment> comments = new ArrayList<>();
	public final List<Chat> chats = new ArrayList<>();
	public final List<Activity> activities = new ArrayList<>();
	/** System notices, queued to every servant as msgtype 2. */
	public final List<Activity> notices = new ArrayList<>();
	public final List<Feedback> feedback = new ArrayList<>();
	public final Map<String, byte[]> uploads = new HashMap<>();
	public final Map<String, String> shortUrls = new HashMap<>();
	/** phone → last SMS code sent, with its type (0 register, 1 forgot). */
	public final Map<String, int[]> smsCodes = new HashMap<>();
	private long nextId = 1000;

	public long nextId() {
		return ++nextId;
	}

	public Servant servant(String id) {
		return id == null ? null : servants.get(id);
	}

	public Servant servantByPhone(String phone) {
		for (Servant s : servants.values()) {
			if (s.phone.equals(phone)) return s;
		}
		return null;
	}

	public Servant servantByName(String name) {
		for (Servant s : servants.values()) {
			if (s.name.equals(name)) return s;
		}
		return null;
	}

	public Customer customer(String id) {
		return customers.get(id);
	}

	/** The first seeded customer, who books in runs and tests. */
	public Customer customer() {
		return customers.values().iterator().next();
	}

	public Order order(long id) {
		return orders.get(id);
	}

	/** A servant's orders on the day that contains time t, by start hour. */
	public List<Order> ordersOn(String servantId, long t) {
		long day = dayStart(t);
		List<Order> list = new ArrayList<>();
		for (Order o : orders.values()) {
			if (o.rid.equals(servantId) && o.orderdate == day) list.add(o);
		}
		list.sort((a, b) -> a.shours - b.shours);
		return list;
	}

	public Servant addServant(String id, String phone) {
		Servant s = new Servant();
		s.id = id;
		s.phone = phone;
		for (Activity n : notices) s.pending.add(notice(n));
		servants.put(s.id, s);
		return s;
	}

	public Order addOrder(Customer c, String servantId, long day, int start, int end, int state) {
		Order o = new Order();
		o.id = nextId();
		o.fid = c.id;
		o.rid = servantId;
		o.orderdate = dayStart(day);
		o.shours = start;
		o.duration = end;
		o.state = state;
		o.address = c.address;
		o.lot = c.lot;
		o.lon = c.lon;
		Servant s = servant(servantId);
		o.price = s == null ? 0 : s.price;
		o.totalprice = o.price * (end - start);
		orders.put(o.id, o);
		return o;
	}

	/** Queues a notification about an order for its servant. */
	public void notify(Order o, int msgtype, int optype, String from, String text) {
		Servant s = servant(o.rid);
		if (s == null) return;
		s.pending.add(Op.sc_notifymsg.newBuilder().setMsgtype(msgtype).setOrderid(o.id).setOrderoptype(optype)
				.setOrdertimes((int) o.orderdate).setSenduid(from).setMsgcontext(text).build());
	}

	/** An order's day and hours as a notification tells them, e.g. "2024-05-01 14:00-16:00". */
	public static String when(Order o) {
		return new SimpleDateFormat("yyyy-MM-dd").format(o.orderdate * 1000) + " " + o.shours + ":00-" + o.duration + ":00";
	}

	public Bill addBill(Servant s, long time, float money, long orderId) {
		Bill b = new Bill();
		b.time = time;
		b.money = money;
		b.orderId = orderId;
		s.bills.add(b);
		return b;
	}

	/** Moves an account one registration step on (never back); a rejected step goes to review. */
	public void step(Servant s, int to, boolean rejected) {
		if (rejected) {
			s.state = REVIEW;
		} else if (flowIndex(s.state) >= 0 && flowIndex(s.state) < flowIndex(to)) {
			s.state = to;
		}
	}

	private static int flowIndex(int state) {
		for (int i = 0; i < FLOW.length; i++) {
			if (FLOW[i] == state) return i;
		}
		return -1;
	}

	public String newToken(Servant s) {
		s.token = UUID.randomUUID().toString().replace("-", "");
		return s.token;
	}

	// ---- messages built from the state ----

	public Op.sc_servant_info servantInfo(Servant s) {
		Data.servant_info info = Data.servant_info.newBuilder().setId(s.id).setName(s.name).setPhone(s.phone)
				.setAvatar(s.avatar).setAddress(s.address).setSelfdesc(s.selfdesc).setRealname(s.realname)
				.setState(s.state).setFlag(s.flag).setGender(s.gender).setAge(s.age).setWorkage(s.workage)
				.setVolume(s.volume).setLot(s.lot).setLon(s.lon).setScore(s.score).setPrice(s.price)
				.setTimekeep(s.timekeep).build();
		return Op.sc_servant_info.newBuilder().setSrinfo(info).setBankcard(s.bankcard).addAllWklist(s.works)
				.addAllCalist(s.certs).addAllTaglist(s.tags).build();
	}

	public Data.user_info userInfo(Customer c) {
		return Data.user_info.newBuilder().setUid(c.id).setUsername(c.name).setMobile(c.mobile)
				.setAvatar(c.avatar).setGender(c.gender).build();
	}

	public Data.userscore_info score(Customer c) {
		return Data.userscore_info.newBuilder().setScore(c == null ? 0 : c.score).build();
	}

	public Data.orders_info orderInfo(Order o) {
		Customer c = customer(o.fid);
		Data.orders_info.Builder b = Data.orders_info.newBuilder().setId(o.id).setFid(o.fid).setRid(o.rid)
				.setState(o.state).setOrderdate(o.orderdate).setShours(o.shours).setDuration(o.duration)
				.setOtype(o.otype).setSrstate(o.srstate).setLot(o.lot).setLon(o.lon).setAddress(o.address)
				.setPrice(o.price).setTotalprice(o.totalprice).setAddprice(o.addprice).setScore(o.score);
		if (c != null) b.setName(c.name).setPhone(c.mobile).setGender(c.gender);
		return b.build();
	}

	public Op.sc_order_user orderUser(Order o) {
		Customer c = customer(o.fid);
		Op.sc_order_user.Builder b = Op.sc_order_user.newBuilder().setOdif(orderInfo(o)).setUsinfo(score(c));
		if (c != null) b.setUiif(userInfo(c));
		return b.build();
	}

	private static Op.sc_notifymsg notice(Activity n) {
		return Op.sc_notifymsg.newBuilder().setMsgtype(2).setOrdertimes((int) n.time).setSenduid("")
				.setMsgcontext(n.content).build();
	}

	// ---- times ----

	/** Seconds; a value in milliseconds (some callers send those) is turned into seconds. */
	public static long seconds(long t) {
		return t > 100000000000L ? t / 1000 : t;
	}

	public static long dayStart(long t) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(seconds(t) * 1000);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis() / 1000;
	}

	/** Midnight of today plus the given number of days. */
	public static long day(int offset) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(dayStart(System.currentTimeMillis()) * 1000);
		c.add(Calendar.DAY_OF_MONTH, offset);
		return c.getTimeInMillis() / 1000;
	}

	// ---- seed ----

	/**
	 * Reads the seed: one record per line, "kind|key=value|key=value...", '#' starts a comment.
	 * Days are offsets from today.
	 */
	public static State load(InputStream in) throws IOException {
		State st = new State();
		BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		String line;
		while ((line = r.readLine()) != null) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) continue;
			String[] parts = line.split("\\|");
			Map<String, String> f = new HashMap<>();
			for (int i = 1; i < parts.length; i++) {
				int eq = parts[i].indexOf('=');
				f.put(parts[i].substring(0, eq).trim(), parts[i].substring(eq + 1).trim());
			}
			st.seed(parts[0].trim(), new Fields(f));
		}
		return st;
	}

	private void seed(String kind, Fields f) {
		switch (kind) {
			case "servant": {
				Servant s = addServant(f.str("id"), f.str("phone"));
				s.pwd = f.str("pwd");
				s.name = f.str("name");
				s.state = f.num("state");
				s.gender = f.num("gender");
				s.age = f.num("age");
				s.workage = f.num("workage");
				s.realname = f.str("realname");
				s.address = f.str("address");
				s.selfdesc = f.str("selfdesc");
				s.city = f.str("city");
				s.price = f.flt("price");
				s.score = f.flt("score");
				s.volume = f.num("volume");
				s.timekeep = f.flt("timekeep");
				s.balance = f.flt("balance");
				s.bank = f.str("bank");
				s.bankcard = f.str("bankcard");
				s.lot = f.dbl("lot");
				s.lon = f.dbl("lon");
				if (f.has("hours")) {
					String[] h = f.str("hours").split("-");
					s.defStart = Integer.parseInt(h[0]);
					s.defEnd = Integer.parseInt(h[1]);
				}
				for (String t : f.list("tags")) s.tags.add(t);
				for (String w : f.list("works")) {
					String[] p = w.split("/");
					s.works.add(Data.worksrd_info.newBuilder().setWorktime(date(p[0])).setWorkname(p[1])
							.setPost(p[2]).build());
				}
				break;
			}
			case "customer": {
				Customer c = new Customer();
				c.id = f.str("id");
				c.name = f.str("name");
				c.mobile = f.str("mobile");
				c.gender = f.num("gender");
				c.score = f.flt("score");
				c.address = f.str("address");
				c.lot = f.dbl("lot");
				c.lon = f.dbl("lon");
				customers.put(c.id, c);
				break;
			}
			case "order": {
				String[] h = f.str("hours").split("-");
				Order o = addOrder(customer(), f.str("servant"), day(f.num("day")), Integer.parseInt(h[0]),
						Integer.parseInt(h[1]), f.num("state"));
				o.srstate = f.num("srstate");
				o.score = f.flt("score");
				if (f.has("price")) {
					o.price = f.flt("price");
					o.totalprice = o.price * (o.duration - o.shours);
				}
				break;
			}
			case "workday":
				for (String range : f.list("hours")) {
					String[] h = range.split("-");
					servant(f.str("servant")).dayHours.computeIfAbsent(day(f.num("day")), k -> new ArrayList<>())
							.add(new Range(Integer.parseInt(h[0]), Integer.parseInt(h[1])));
				}
				break;
			case "bill":
				addBill(servant(f.str("servant")), day(f.num("day")) + 12 * 3600, f.flt("money"), f.num("order"));
				break;
			case "withdrawal": {
				Servant s = servant(f.str("servant"));
				Withdrawal w = new Withdrawal();
				w.id = nextId();
				w.money = f.flt("money");
				w.cashdate = day(f.num("day")) + 10 * 3600;
				w.state = f.num("state");
				w.bank = s.bank;
				w.bankcard = s.bankcard;
				w.name = s.name;
				w.phone = s.phone;
				s.withdrawals.add(w);
				break;
			}
			case "referral": {
				Referral ref = new Referral();
				ref.username = f.str("username");
				ref.amount = f.flt("amount");
				ref.state = f.num("state");
				ref.velome = f.num("velome");
				ref.rdate = day(f.num("day"));
				servant(f.str("servant")).referrals.add(ref);
				break;
			}
			case "comment": {
				Comment c = new Comment();
				c.orderId = f.num("order");
				c.from = customer().id;
				c.to = f.str("servant");
				c.score = f.flt("score");
				c.comment = f.str("text");
				c.detime = day(f.num("day")) + 20 * 3600;
				comments.add(c);
				break;
			}
			case "activity":
			case "notice": {
				Activity a = new Activity();
				a.title = f.str("title");
				a.content = f.str("text");
				a.time = day(f.num("day"));
				if (kind.equals("activity")) {
					activities.add(a);
				} else {
					notices.add(a);
					for (Servant s : servants.values()) s.pending.add(notice(a));
				}
				break;
			}
			default:
				throw new IllegalArgumentException("seed: unknown kind " + kind);
		}
	}

	private static long date(String yyyyMMdd) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd").parse(yyyyMMdd).getTime() / 1000;
		} catch (ParseException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static class Fields {
		private final Map<String, String> m;

		Fields(Map<String, String> m) { this.m = m; }

		boolean has(String k) { return m.containsKey(k); }

		String str(String k) { return m.getOrDefault(k, ""); }

		int num(String k) { return has(k) ? Integer.parseInt(m.get(k)) : 0; }

		float flt(String k) { return has(k) ? Float.parseFloat(m.get(k)) : 0; }

		double dbl(String k) { return has(k) ? Double.parseDouble(m.get(k)) : 0; }

		String[] list(String k) { return has(k) ? m.get(k).split(",") : new String[0]; }
	}
}
