// Part of the server stand-in (stands in for the app's server): withdrawals and referral rewards.
package stub.server;

import static stub.server.StandInServer.code;
import static stub.server.StandInServer.reply;

import java.util.List;

import msg.protobuf.data.Data;
import msg.protobuf.data.Op;

/** A withdrawal is refused (0) below 100, above the balance or without a bank card; a new one has state 0. */
class MoneyHandlers {

	private static final int PAGE = 10;
	private static final float MIN_CASH = 100;

	static void register(StandInServer server) {
		State st = server.state();

		server.on(55464, body -> {
			Op.cs_sc_cashmoney in = Op.cs_sc_cashmoney.parseFrom(body);
			State.Servant s = st.servant(in.getUid());
			Op.cs_sc_cashmoney.Builder out = Op.cs_sc_cashmoney.newBuilder();
			if (s != null) {
				List<State.Withdrawal> all = s.withdrawals;
				int page = Math.max(in.getPage(), 1);
				for (int i = all.size() - 1 - (page - 1) * PAGE; i >= Math.max(all.size() - page * PAGE, 0); i--) {
					State.Withdrawal w = all.get(i);
					out.addList(Data.tb_cashmoney_info.newBuilder().setMoney(w.money).setId(w.id).setCashdate(w.cashdate)
							.setState(w.state));
				}
			}
			return reply(55464, out.build());
		});

		server.on(1014, body -> {
			Op.cs_cashmoney in = Op.cs_cashmoney.parseFrom(body);
			State.Servant s = st.servant(in.getUid());
			if (s == null || in.getMoney() < MIN_CASH || in.getMoney() > s.balance || in.getBankcard().isEmpty()
					|| in.getBankcard().contains("null") || in.getBank().isEmpty() || in.getBank().contains("null")) {
				return code(1014, 0);
			}
			State.Withdrawal w = new State.Withdrawal();
			w.id = st.nextId();
			w.money = in.getMoney();
			w.cashdate = State.seconds(in.getCashdate());
			w.bank = in.getBank();
			w.bankcard = in.getBankcard();
			w.name = in.getName();
			w.phone = in.getPhone();
			s.withdrawals.add(w);
			s.balance -= w.money;
			return code(1014, 1);
		});

		server.on(46924, body -> {
			State.Servant s = st.servant(Op.cs_remservant.parseFrom(body).getUid());
			Op.cs_remservant.Builder out = Op.cs_remservant.newBuilder();
			if (s != null) {
				for (State.Referral r : s.referrals) {
					out.addList(Data.tb_remservant_info.newBuilder().setUsername(r.username).setAmount(r.amount)
							.setState(r.state).setVelome(r.velome).setRdate(r.rdate));
				}
			}
			return reply(46924, out.build());
		});
	}
}
