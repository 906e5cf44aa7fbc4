// Part of the server stand-in (stands in for the app's server): comments, grabbing, order detail, service, chat, history.
package stub.server;

import static stub.server.StandInServer.SC_CODE;
import static stub.server.StandInServer.code;
import static stub.server.StandInServer.reply;

import java.util.ArrayList;
import java.util.List;

import msg.protobuf.data.Data;
import msg.protobuf.data.Op;

/** Codes as Hint shows them: 4 not allowed, 12 already grabbed, 13 cancelled, 15 no such order, 17 already rated. */
class OrderHandlers {

	private static final int PAGE = 10;

	static void register(StandInServer server) {
		State st = server.state();

		server.on(9900, body -> {
			Op.cs_getcomments in = Op.cs_getcomments.parseFrom(body);
			List<State.Comment> about = new ArrayList<>();
			for (State.Comment c : st.comments) {
				boolean byServant = st.servant(c.from) != null;
				if (c.to.equals(in.getUid()) && byServant == (in.getIsservant() == 1)) about.add(c);
			}
			about.sort((a, b) -> Long.compare(b.detime, a.detime));
			Op.sc_comments.Builder out = Op.sc_comments.newBuilder();
			int page = Math.max(page(in.getPage()), 1);
			for (int i = (page - 1) * PAGE; i < Math.min(page * PAGE, about.size()); i++) {
				State.Comment c = about.get(i);
				out.addCmlists(Op.sc_commentinfo.newBuilder().setCminfo(Data.comment_info.newBuilder()
						.setComment(c.comment).setId(c.orderId).setScore(c.score).setSid(c.from).setUid(c.to)
						.setDetime(c.detime)));
			}
			return reply(9900, out.build());
		});

		server.on(4056, body -> {
			Op.cs_action_get in = Op.cs_action_get.parseFrom(body);
			Op.sc_order_userlist.Builder out = Op.sc_order_userlist.newBuilder();
			for (State.Order o : st.ordersOn("", in.getWorktime())) {
				if (o.state == State.NEW) out.addLists(st.orderUser(o));
			}
			return reply(4056, out.build());
		});

		server.on(43928, body -> {
			Op.cs_order_op in = Op.cs_order_op.parseFrom(body);
			State.Order o = st.order(in.getId());
			if (st.servant(in.getUid()) == null) return code(43928, 0);
			if (o == null) return code(43928, 15);
			if (o.state == State.CANCELLED) return code(43928, 13);
			if (o.rid.equals(in.getUid())) return code(43928, 1);
			if (!o.rid.isEmpty() || o.state != State.NEW) return code(43928, 12);
			o.rid = in.getUid();
			o.state = State.ACCEPTED;
			return code(43928, 1);
		});

		server.on(41780, body -> {
			State.Order o = st.order(Op.get_action.parseFrom(body).getId());
			if (o == null) return code(SC_CODE, 15);
			State.Customer c = st.customer(o.fid);
			Op.sc_orderinfo.Builder out = Op.sc_orderinfo.newBuilder().setOinfo(st.orderInfo(o)).setUsinfo(st.score(c));
			if (c != null) out.setSinfo(st.userInfo(c));
			return reply(41780, out.build());
		});

		// A paid order starts from 15 minutes before its start hour until its end hour.
		server.on(45901, body -> {
			State.Order o = st.order(Op.get_action.parseFrom(body).getId());
			if (o == null) return code(45901, 15);
			if (o.state == State.CANCELLED) return code(45901, 13);
			if (o.state != State.PAID) return code(45901, 4);
			long now = System.currentTimeMillis() / 1000;
			long start = o.orderdate + o.shours * 3600L;
			if (now < start - 3600) return code(45901, 26);
			if (now < start - 900) return code(45901, 25);
			if (now >= o.orderdate + o.duration * 3600L) return code(45901, 0);
			if (o.started == 0) o.started = now;
			return code(45901, 1);
		});

		server.on(36947, body -> {
			Op.cs_order_op in = Op.cs_order_op.parseFrom(body);
			State.Order o = st.order(in.getId());
			int rc = HomeHandlers.check(o, in.getUid());
			if (rc != 1) return code(36947, rc);
			if (o.state != State.PAID) return code(36947, 0);
			State.Servant s = st.servant(o.rid);
			long now = System.currentTimeMillis() / 1000;
			float income = o.totalprice * 0.8f + o.addprice;
			o.state = State.DONE;
			o.finished = now;
			o.iserror = in.getIserror();
			st.addBill(s, now, income, o.id);
			s.balance += income;
			return code(36947, 1);
		});

		server.on(29109, body -> {
			Op.cs_msgtolist in = Op.cs_msgtolist.parseFrom(body);
			if (in.getListCount() == 0) return code(SC_CODE, 0);
			Op.cs_msgtomsg m = in.getList(0);
			State.Order o = st.order(m.getOrderid());
			int rc = HomeHandlers.check(o, m.getSid());
			if (rc != 1) return code(SC_CODE, rc);
			if (m.getMsg().trim().isEmpty()) return code(SC_CODE, 0);
			State.Chat c = new State.Chat();
			c.orderId = o.id;
			c.from = m.getSid();
			c.to = o.fid;
			c.text = m.getMsg();
			c.time = System.currentTimeMillis() / 1000;
			st.chats.add(c);
			return code(SC_CODE, 1);
		});

		server.on(16136, body -> {
			Op.cs_getorders in = Op.cs_getorders.parseFrom(body);
			List<State.Order> done = new ArrayList<>();
			for (State.Order o : st.orders.values()) {
				if (o.rid.equals(in.getUid()) && o.state == State.DONE) done.add(o);
			}
			done.sort((a, b) -> a.orderdate != b.orderdate ? Long.compare(b.orderdate, a.orderdate) : b.shours - a.shours);
			int count = in.getCount() > 0 ? in.getCount() : PAGE;
			int from = in.getStart() + (Math.max(page(in.getPage()), 1) - 1) * count;
			Op.sc_orders.Builder out = Op.sc_orders.newBuilder();
			for (int i = from; i < Math.min(from + count, done.size()); i++) {
				State.Order o = done.get(i);
				out.addLists(Op.sc_order_info.newBuilder().setOdif(st.orderInfo(o)).setStif(st.score(st.customer(o.fid))));
			}
			return reply(16136, out.build());
		});

		server.on(31937, body -> {
			Data.comment_info in = Op.cs_cmtcomment.parseFrom(body).getCmt();
			State.Order o = st.order(in.getId());
			if (o == null || !o.rid.equals(in.getSid()) || !o.fid.equals(in.getUid()) || o.state != State.DONE) {
				return code(31937, 0);
			}
			if (o.srstate == 1) return code(31937, 17);
			State.Comment c = new State.Comment();
			c.orderId = o.id;
			c.from = in.getSid();
			c.to = in.getUid();
			c.comment = in.getComment();
			c.score = in.getScore();
			c.detime = State.seconds(in.getDetime());
			st.comments.add(c);
			o.srstate = 1;
			return code(31937, 1);
		});
	}

	private static int page(String p) {
		try {
			return Integer.parseInt(p.trim());
		} catch (NumberFormatException e) {
			return 1;
		}
	}
}
