// Part of the server stand-in (stands in for the app's server): working hours of a day and default hours.
package stub.server;

import static stub.server.StandInServer.code;
import static stub.server.StandInServer.reply;

import java.util.ArrayList;
import java.util.List;

import msg.protobuf.data.Op;

/** A day without its own ranges works the default hours; a 0-0 range marks a rest day. 19: an order lies in that time. */
class WorkTimeHandlers {

	static void register(StandInServer server) {
		State st = server.state();

		server.on(15296, body -> {
			Op.cs_action_get in = Op.cs_action_get.parseFrom(body);
			State.Servant s = st.servant(in.getId());
			Op.sc_areadlytime.Builder out = Op.sc_areadlytime.newBuilder();
			List<State.Range> day = s == null ? null : s.dayHours.get(State.dayStart(in.getWorktime()));
			if (day != null && day.isEmpty()) out.addMlist(Op.sc_setime.newBuilder().setXstart(0).setXend(0));
			if (day != null) {
				for (State.Range r : day) out.addMlist(Op.sc_setime.newBuilder().setXstart(r.start).setXend(r.end));
			}
			return reply(15296, out.build());
		});

		server.on(50324, body -> {
			State.Servant s = st.servant(Op.cs_action_get.parseFrom(body).getId());
			Op.sc_areadlytime.Builder out = Op.sc_areadlytime.newBuilder();
			if (s != null && s.defStart < s.defEnd) out.addMlist(Op.sc_setime.newBuilder().setXstart(s.defStart).setXend(s.defEnd));
			return reply(50324, out.build());
		});

		server.on(12662, body -> {
			Op.cs_setworktime in = Op.cs_setworktime.parseFrom(body);
			State.Servant s = st.servant(in.getUid());
			int a = in.getStarthours(), b = in.getEndhours();
			if (s == null) return code(12662, 0);
			long day = State.dayStart(in.getDatetime());
			if (a == 0 && b == 0) {
				if (busy(st, s, day, 0, 24)) return code(12662, 19);
				s.dayHours.put(day, new ArrayList<>());
				return code(12662, 1);
			}
			if (a < 0 || a >= b || b > 24) return code(12662, 0);
			List<State.Range> ranges = s.dayHours.computeIfAbsent(day, k -> new ArrayList<>());
			for (State.Range r : ranges) {
				if (a < r.end && r.start < b) return code(12662, 0);
			}
			ranges.add(new State.Range(a, b));
			ranges.sort((x, y) -> x.start - y.start);
			return code(12662, 1);
		});

		server.on(10609, body -> {
			Op.cs_setworktime in = Op.cs_setworktime.parseFrom(body);
			State.Servant s = st.servant(in.getUid());
			if (s == null) return code(10609, 0);
			long day = State.dayStart(in.getDatetime());
			List<State.Range> ranges = s.dayHours.get(day);
			if (ranges == null) return delDefault(s, in);
			if (in.getStarthours() == 0 && in.getEndhours() == 0) {
				if (!ranges.isEmpty()) return code(10609, 0);
				s.dayHours.remove(day);
				return code(10609, 1);
			}
			for (State.Range r : ranges) {
				if (r.start == in.getStarthours() && r.end == in.getEndhours()) {
					if (busy(st, s, day, r.start, r.end)) return code(10609, 19);
					ranges.remove(r);
					if (ranges.isEmpty()) s.dayHours.remove(day);
					return code(10609, 1);
				}
			}
			return delDefault(s, in);
		});

		server.on(59214, body -> {
			Op.cs_setworktime in = Op.cs_setworktime.parseFrom(body);
			State.Servant s = st.servant(in.getUid());
			int a = in.getStarthours(), b = in.getEndhours();
			if (s == null || a < 0 || a >= b || b > 24) return code(59214, 0);
			s.defStart = a;
			s.defEnd = b;
			return code(59214, 1);
		});
	}

	/** PlanDefWorkTimeNewActivity deletes a default period with the same request: no such day range, so the default goes. */
	private static StandInServer.Reply delDefault(State.Servant s, Op.cs_setworktime in) {
		if (s.defStart >= s.defEnd || in.getStarthours() != s.defStart || in.getEndhours() != s.defEnd) return code(10609, 0);
		s.defStart = s.defEnd = 0;
		return code(10609, 1);
	}

	/** Whether the servant has a live order on that day overlapping the hours. */
	private static boolean busy(State st, State.Servant s, long day, int start, int end) {
		for (State.Order o : st.ordersOn(s.id, day)) {
			boolean live = o.state == State.NEW || o.state == State.ACCEPTED || o.state == State.PAID
					|| o.state == State.ADD_TIME;
			if (live && o.shours < end && start < o.duration) return true;
		}
		return false;
	}
}
