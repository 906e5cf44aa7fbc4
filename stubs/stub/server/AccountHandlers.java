// Part of the server stand-in (stands in for the app's server): login, SMS codes, passwords, registration steps.
package stub.server;

import static stub.server.StandInServer.SC_CODE;
import static stub.server.StandInServer.code;
import static stub.server.StandInServer.reply;

import java.util.Random;

import msg.protobuf.data.Data;
import msg.protobuf.data.Op;

/** Codes as footbath.util.Hint shows them: 1 ok, 0 failed, 2 name taken, 5 wrong SMS code, 9 wrong password, 18 phone registered, 20 no such account. */
class AccountHandlers {

	private static final Random RANDOM = new Random();

	static void register(StandInServer server) {
		State st = server.state();

		server.on(20789, body -> {
			Data.login_info in = Op.cs_rq_login.parseFrom(body).getPbdata();
			State.Servant s = st.servantByPhone(in.getPhone());
			if (s == null) return code(SC_CODE, 20);
			if (!s.pwd.equals(in.getPwd())) return code(SC_CODE, 9);
			if (in.hasLocation()) locate(s, in.getLocation());
			return reply(20789, loginResult(st, s));
		});

		server.on(102, body -> {
			Op.cs_rq_sms in = Op.cs_rq_sms.parseFrom(body);
			String phone = in.getCode().getPhone();
			boolean known = st.servantByPhone(phone) != null;
			if (in.getCodetype() == 0 && known) return code(SC_CODE, 18);
			if (in.getCodetype() == 1 && !known) return code(SC_CODE, 20);
			int sms = 100000 + RANDOM.nextInt(900000);
			st.smsCodes.put(phone, new int[] {sms, in.getCodetype()});
			System.out.println("[server stand-in] SMS to " + phone + ": " + sms);
			return code(SC_CODE, 1);
		});

		server.on(105, body -> {
			Data.uppwd_info in = Op.cs_rq_uppwd.parseFrom(body).getPbdata();
			State.Servant s = st.servantByPhone(in.getPhone());
			if (s == null) return code(105, 20);
			if (!s.pwd.equals(in.getOldpwd())) return code(105, 9);
			s.pwd = in.getNewpwd();
			return code(105, 1);
		});

		server.on(107, body -> {
			Data.repwd_info in = Op.cs_rq_repwd.parseFrom(body).getPbdata();
			State.Servant s = st.servantByPhone(in.getPhone());
			if (s == null) return code(SC_CODE, 20);
			if (!smsMatches(st, in.getPhone(), 1, in.getSmscode())) return code(SC_CODE, 5);
			st.smsCodes.remove(in.getPhone());
			s.pwd = in.getNewpwd();
			return code(SC_CODE, 1);
		});

		server.on(108, body -> {
			Data.logout_info in = Op.cs_rq_logout.parseFrom(body).getPbdata();
			State.Servant s = st.servantByPhone(in.getPhone());
			if (s == null) return code(108, 20);
			s.token = "";
			return code(108, 1);
		});

		server.on(28848, body -> {
			Op.cs_rgservant in = Op.cs_rgservant.parseFrom(body);
			if (st.servantByPhone(in.getPhone()) != null) return code(SC_CODE, 18);
			if (st.servantByName(in.getUsername()) != null) return code(SC_CODE, 2);
			if (!smsMatches(st, in.getPhone(), 0, in.getSmscode())) return code(SC_CODE, 5);
			st.smsCodes.remove(in.getPhone());
			State.Servant s = st.addServant(String.valueOf(st.nextId()), in.getPhone());
			s.pwd = in.getPwd();
			s.name = in.getUsername();
			s.gender = in.getGender();
			s.city = in.getCity();
			s.area = in.getArea();
			s.lot = in.getLot();
			s.lon = in.getLon();
			return reply(28848, loginResult(st, s));
		});

		server.on(41755, body -> code(41755, st.servantByName(Op.cs_action_qy.parseFrom(body).getId()) == null ? 1 : 0));

		server.on(24143, body -> {
			Op.cs_selfinfoupdate in = Op.cs_selfinfoupdate.parseFrom(body);
			State.Servant s = st.servant(in.getUid());
			if (s == null) return code(24143, 0);
			s.selfdesc = in.getSelfdesc();
			s.tags.clear();
			s.tags.addAll(in.getTaglistList());
			s.age = in.getAge();
			s.address = in.getAddress();
			st.step(s, 2, in.getIsreject() == 1);
			return code(24143, 1);
		});

		server.on(30131, body -> {
			Op.cs_workexp in = Op.cs_workexp.parseFrom(body);
			State.Servant s = st.servant(in.getUid());
			if (s == null) return code(30131, 0);
			s.works.clear();
			s.works.addAll(in.getWklistList());
			s.certs.clear();
			s.certs.addAll(in.getCalistList());
			s.workage = in.getWorkage();
			st.step(s, 7, in.getIsreject() == 1);
			return code(30131, 1);
		});

		server.on(40960, body -> {
			Op.cs_wallets in = Op.cs_wallets.parseFrom(body);
			State.Servant s = st.servant(in.getUid());
			if (s == null) return code(40960, 0);
			s.bank = in.getBank();
			s.bankcard = in.getBankcard();
			return code(40960, 1);
		});

		server.on(27615, body -> {
			Op.cs_recmoney in = Op.cs_recmoney.parseFrom(body);
			State.Servant s = st.servant(in.getUid());
			if (s == null) return code(27615, 0);
			s.bank = in.getBank();
			s.bankcard = in.getBankcard();
			st.step(s, State.REVIEW, in.getIsreject() == 1);
			return code(27615, 1);
		});
	}

	private static Op.sc_loginrst loginResult(State st, State.Servant s) {
		Data.user_info me = Data.user_info.newBuilder().setUid(s.id).setUsername(s.name).setMobile(s.phone)
				.setAvatar(s.avatar).setGender(s.gender).build();
		return Op.sc_loginrst.newBuilder().setSinfo(st.servantInfo(s)).setUinfo(me).setToken(st.newToken(s)).build();
	}

	private static boolean smsMatches(State st, String phone, int type, int code) {
		int[] sent = st.smsCodes.get(phone);
		return sent != null && sent[1] == type && sent[0] == code;
	}

	static void locate(State.Servant s, Data.location_info loc) {
		s.lot = loc.getEAngle();
		s.lon = loc.getNAngle();
		if (loc.hasCity()) s.city = loc.getCity();
		if (loc.hasArea()) s.area = loc.getArea();
	}
}
