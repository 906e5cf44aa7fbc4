// Part of the server stand-in (stands in for the app's server): wallet, profile update, feedback.
package stub.server;

import static stub.server.StandInServer.code;
import static stub.server.StandInServer.reply;

import msg.protobuf.data.Data;
import msg.protobuf.data.Op;

class ProfileHandlers {

	static void register(StandInServer server) {
		State st = server.state();

		server.on(4474, body -> {
			State.Servant s = st.servant(Op.cs_action_qy.parseFrom(body).getId());
			Data.wallets_info.Builder out = Data.wallets_info.newBuilder();
			if (s != null) {
				out.setAlipay(s.alipay).setWeixin(s.weixin).setBalance(s.balance).setBank(s.bank).setBankcard(s.bankcard);
			}
			return reply(4474, out.build());
		});

		server.on(3709, body -> {
			Op.cs_setservant in = Op.cs_setservant.parseFrom(body);
			State.Servant s = st.servant(in.getUid());
			if (s == null) return code(3709, 0);
			s.tags.clear();
			s.tags.addAll(in.getTaglistList());
			s.certs.clear();
			s.certs.addAll(in.getCalistList());
			s.works.clear();
			s.works.addAll(in.getWklistList());
			if (in.hasAddress()) s.address = in.getAddress();
			if (in.hasSelfdesc()) s.selfdesc = in.getSelfdesc();
			if (in.hasBankcard()) s.bankcard = in.getBankcard();
			if (in.hasWorkage()) s.workage = in.getWorkage();
			return code(3709, 1);
		});

		server.on(6302, body -> {
			Data.feedback_info in = Op.cs_feedback.parseFrom(body).getFd();
			if (st.servant(in.getUid()) == null || in.getContent().trim().isEmpty()) return code(6302, 0);
			State.Feedback f = new State.Feedback();
			f.uid = in.getUid();
			f.content = in.getContent();
			f.dtime = in.getDtime();
			st.feedback.add(f);
			return code(6302, 1);
		});
	}
}
