// Part of the server stand-in (stands in for the app's server): notifications, location, day orders, bills, accept/refuse.
package stub.server;

import static stub.server.StandInServer.code;
import static stub.server.StandInServer.reply;

import java.util.Calendar;
import java.util.List;

import msg.protobuf.data.Data;
import msg.protobuf.data.Op;

/** Order codes as Hint shows them: 4 not allowed, 13 cancelled by the customer, 15 no such order, 16 already started. */
class HomeHandlers {

	private static final int PAGE = 10;

	static void register(StandInServer server) {
		State st = server.state();

		server.on(2986, body -> {
			State.Servant s = st.servant(Op.cs_getnotify.parseFrom(body).getUid());
			Op.sc_notiflylist.Builder out = Op.sc_notiflylist.newBuilder();
			if (s != null) out.addAllMsglist(s.pending);
			return reply(2986, out.build());
		});

		server.on(52188, body -> {
			Op.cs_getnotify in = Op.cs_getnotify.parseFrom(body);
			State.Servant s = st.servant(in.getUid());
			if (s == null) return code(52188, 0);
			s.pending.subList(0, Math.min(Math.max(in.getUpdatenum(), 0), s.pending.size())).clear();
			return code(52188, 1);
		});

		server.on(5197, body -> {
			Data.location_info in = Data.location_info.parseFrom(body);
			State.Servant s = st.servant(in.getUid());
			if (s == null) return code(5197, 0);
			AccountHandlers.locate(s, in);
			return code(5197, 1);
		});

		server.on(6119, body -> {
			Op.cs_getbills in = Op.cs_getbills.parseFrom(body);
			State.Servant s = st.servant(in.getUid());
			Op.sc_bills.Builder out = Op.sc_bills.newBuilder();
			if (s != null) {
				// The callers send 1 January for a year, the 5th for its month, any other day for that day.
				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(State.dayStart(in.getDatetime()) * 1000);
				int unit = c.get(Calendar.DAY_OF_MONTH) == 5 ? Calendar.MONTH
						: c.get(Calendar.DAY_OF_YEAR) == 1 ? Calendar.YEAR : Calendar.DAY_OF_MONTH;
				if (unit == Calendar.MONTH) c.set(Calendar.DAY_OF_MONTH, 1);
				long from = c.getTimeInMillis() / 1000;
				c.add(unit, 1);
				long to = c.getTimeInMillis() / 1000;
				for (State.Bill b : s.bills) {
					if (b.time >= from && b.time < to) {
						out.addList(Data.bills_info.newBuilder().setId(b.orderId).setMoney(b.money).setBilldate(b.time));
					}
				}
			}
			return reply(6119, out.build());
		});

		server.on(24625, body -> {
			Op.cs_action_get in = Op.cs_action_get.parseFrom(body);
			Op.sc_order_userlist.Builder out = Op.sc_order_userlist.newBuilder();
			for (State.Order o : st.ordersOn(in.getId(), in.getWorktime())) out.addLists(st.orderUser(o));
			return reply(24625, out.build());
		});

		server.on(42523, body -> {
			int page = Math.max(Op.cs_getactivty.parseFrom(body).getPage(), 1);
			List<State.Activity> all = st.activities;
			Op.sc_activtys.Builder out = Op.sc_activtys.newBuilder();
			for (int i = (page - 1) * PAGE; i < Math.min(page * PAGE, all.size()); i++) {
				State.Activity a = all.get(i);
				out.addList(Data.activity_info.newBuilder().setTitle(a.title).setContent(a.content).setAtime(a.time));
			}
			return reply(42523, out.build());
		});

		server.on(3463, body -> {
			Op.cs_order_op in = Op.cs_order_op.parseFrom(body);
			State.Order o = st.order(in.getId());
			int rc = check(o, in.getUid());
			if (rc != 1) return code(3463, rc);
			if (o.state != State.NEW && o.state != State.ADD_TIME && o.state != State.ACCEPTED) return code(3463, 0);
			o.state = State.ACCEPTED;
			return code(3463, 1);
		});

		server.on(45824, body -> {
			Op.cs_order_op in = Op.cs_order_op.parseFrom(body);
			State.Order o = st.order(in.getId());
			int rc = check(o, in.getUid());
			if (rc != 1) return code(45824, rc);
			if (o.started != 0) return code(45824, 16);
			if (o.state == State.DONE || o.state == State.REFUSED) return code(45824, 0);
			o.state = State.REFUSED;
			o.addprice = in.getAddprice();
			o.msg = in.getMsg();
			return code(45824, 1);
		});
	}

	/** 1 if the order exists, is not cancelled and is the servant's own. */
	static int check(State.Order o, String servantId) {
		if (o == null) return 15;
		if (o.state == State.CANCELLED) return 13;
		return o.rid.equals(servantId) ? 1 : 4;
	}
}
