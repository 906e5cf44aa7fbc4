package com.eltaro.app.JS.probuf;

import android.util.Log;

import com.eltaro.app.JS.footbath.util.ProtoBufUtil;

/**
 * Turns a raw server frame into a ProBuf. The first two bytes choose the decoder class, and the
 * remaining bytes are the protobuf body.
 */
public class ProBufFactory {
    /**
     * 解析服务器异常
     */
    public ProBuf executeDecode(int status, String desc) {
        // Builds an error result from a status and description without reading any bytes. Neither
        // code nor obj is assigned here.
        ProBuf scCodeDto = new ScCodeDto();
        scCodeDto.status = status;
        scCodeDto.desc = desc;

        return scCodeDto;
    }

    /**
     * Never returns null. A null, short or unrecognised frame yields a ScCodeDto with status
     * -20001 instead of throwing.
     */
    public ProBuf executeDecode(byte[] msg) {
        ProBuf scCodeDto;
        // For null or one-byte input this is -20001. That value matches no branch below, so the
        // frame falls through to the final else.
        int protocolNO = parseProtocolNO(msg);
        System.out.println("解析号正常。");

        // Example: a 10-byte frame gives an 8-byte body. A frame of exactly two bytes gives an
        // empty body, which protobuf parses into a message of default values rather than failing.
        byte[] realContent = copyTargetByte(msg);

        // Branches are checked in order and the first matching number decides the class. Each
        // decoder then sets its own code, and sets status and desc only on failure.
        if (protocolNO == 103) {
            scCodeDto = new ScCodeDto();
            scCodeDto.executeDecode(protocolNO, realContent);
        } else if (protocolNO == 32472) {
            scCodeDto = new UserInfoDto();
            scCodeDto.executeDecode(protocolNO, realContent);
        } else if (protocolNO == 101) {
            scCodeDto = new Location();
            scCodeDto.executeDecode(protocolNO, realContent);
        } else if (protocolNO == 102) {
            scCodeDto = new MessageCode();
            scCodeDto.executeDecode(protocolNO, realContent);
        } else if (protocolNO == 28848) {
            scCodeDto = new RegisterCode();
            scCodeDto.executeDecode(protocolNO, realContent);
        } else if (protocolNO == 20789) {
            scCodeDto = new LoginInfo();
            scCodeDto.executeDecode(protocolNO, realContent);
        } else if (protocolNO == 52671) {
            scCodeDto = new CancelOrder();
            scCodeDto.executeDecode(protocolNO, realContent);
        } else if (protocolNO == 4056) {
            scCodeDto = new GetPayOutOrders();
            scCodeDto.executeDecode(protocolNO, realContent);
        } else if (protocolNO == 45824) {
            scCodeDto = new RefuseOrder();
            scCodeDto.executeDecode(protocolNO, realContent);
        } else if (protocolNO == 3463) {
            scCodeDto = new RecOrder();
            scCodeDto.executeDecode(protocolNO, realContent);
        } else if (protocolNO == 36947) {
            scCodeDto = new CompleteOrder();
            scCodeDto.executeDecode(protocolNO, realContent);
        } else if (protocolNO == 43928) {
            scCodeDto = new RobOrder();
            scCodeDto.executeDecode(protocolNO, realContent);
        } else if (protocolNO == 12662) {
            scCodeDto = new SetWorkTime();
            scCodeDto.executeDecode(protocolNO, realContent);
        } else if (protocolNO==53140){
            scCodeDto = new SetNotWorkTime();
            scCodeDto.executeDecode(protocolNO, realContent);
        } else if (protocolNO==9900){
            scCodeDto = new CsGetComments();
            scCodeDto.executeDecode(protocolNO, realContent);
        }else if (protocolNO==53849){
            scCodeDto=new GetServantWorkTime();
            scCodeDto.executeDecode(protocolNO,realContent);
        }else if (protocolNO==50762){
            scCodeDto=new GetRoberList();
            scCodeDto.executeDecode(protocolNO,realContent);
        }else if (protocolNO==6302){
            scCodeDto=new SendFeedBack();
            scCodeDto.executeDecode(protocolNO,realContent);
        }else if (protocolNO==3709){
            scCodeDto=new SetServant();
            scCodeDto.executeDecode(protocolNO,realContent);
        }else if (protocolNO==6119){
            scCodeDto=new GetUidbills();
            scCodeDto.executeDecode(protocolNO,realContent);
        }else if (protocolNO==50324){
            scCodeDto=new GetSevWorkTime();
            scCodeDto.executeDecode(protocolNO,realContent);
        }else if (protocolNO==59214){
            scCodeDto=new SetDefWorkTime();
            scCodeDto.executeDecode(protocolNO,realContent);
        }else if (protocolNO==15296){
            scCodeDto=new GetCurrWorkTime();
            scCodeDto.executeDecode(protocolNO,realContent);
        }else if (protocolNO==24625){
            scCodeDto=new GetTimeOrders();
            scCodeDto.executeDecode(protocolNO,realContent);
        }else if (protocolNO==41780){
            scCodeDto=new GetOrderInfo();
            scCodeDto.executeDecode(protocolNO,realContent);
        }else if (protocolNO==16136){//GetOldOrders
            scCodeDto=new GetOldOrders();
            scCodeDto.executeDecode(protocolNO,realContent);
        }else if (protocolNO==2986){//GetNotifys
            scCodeDto=new GetNotifys();
            scCodeDto.executeDecode(protocolNO,realContent);
        }else if (protocolNO==3111){
            scCodeDto=new GetVersion();
            scCodeDto.executeDecode(protocolNO,realContent);
        }else if(protocolNO==52188){
            scCodeDto=new UpdateNotify();
            scCodeDto.executeDecode(protocolNO,realContent);
        }else if (protocolNO==27615){
            scCodeDto=new RecMoneyWay();
            scCodeDto.executeDecode(protocolNO,realContent);
        }else if (protocolNO==30131){
            scCodeDto=new UpWorkTimes();
            scCodeDto.executeDecode(protocolNO,realContent);
        }else if (protocolNO==30513){
            scCodeDto=new UpDateIds();
            scCodeDto.executeDecode(protocolNO,realContent);
        }else if (protocolNO==52188){
            scCodeDto=new UpdateNotify();
            scCodeDto.executeDecode(protocolNO,realContent);
        }else if (protocolNO==24143){
            scCodeDto=new PersonageInfo();
            scCodeDto.executeDecode(protocolNO,realContent);
        }else if (protocolNO==41755){
            scCodeDto=new IsUserName();
            scCodeDto.executeDecode(protocolNO,realContent);
        }else if (protocolNO==41755){
            scCodeDto=new SingleName();
            scCodeDto.executeDecode(protocolNO,realContent);
        }else if(protocolNO==10609){
            scCodeDto=new Delcurwktime();
            scCodeDto.executeDecode(protocolNO,realContent);
        }else if(protocolNO==5197){
            scCodeDto=new Uslan();
            scCodeDto.executeDecode(protocolNO,realContent);
        }else if(protocolNO==45901){
            scCodeDto=new StartServant();
            scCodeDto.executeDecode(protocolNO,realContent);
        }else if(protocolNO==31937){
            scCodeDto=new SendComment();
            scCodeDto.executeDecode(protocolNO,realContent);
        }else if(protocolNO==46924){
            scCodeDto=new GetRemServant();
            scCodeDto.executeDecode(protocolNO,realContent);
        }else if(protocolNO==105){
            scCodeDto=new UpdPwd();
            scCodeDto.executeDecode(protocolNO,realContent);
        }else if(protocolNO==4474){
            scCodeDto=new Money();
            scCodeDto.executeDecode(protocolNO,realContent);
        }else if(protocolNO==40960){
            scCodeDto=new UpdMoney();
            scCodeDto.executeDecode(protocolNO,realContent);
        }else if(protocolNO==2986){
            scCodeDto=new GetMsg();
            scCodeDto.executeDecode(protocolNO,realContent);
        }else if(protocolNO==55464){
            scCodeDto=new GetCashPage();
            scCodeDto.executeDecode(protocolNO,realContent);
        }else if(protocolNO==1014){
            scCodeDto=new GetCash();
            scCodeDto.executeDecode(protocolNO,realContent);
        }else if(protocolNO==52188){
            scCodeDto=new UpdMoney();
            scCodeDto.executeDecode(protocolNO,realContent);
        }else if(protocolNO==42523){
            scCodeDto=new GetActivityNotify();
            scCodeDto.executeDecode(protocolNO,realContent);
        }else if(protocolNO==108){
            scCodeDto=new LoginOut();
            scCodeDto.executeDecode(protocolNO,realContent);
        }
        else {
            // Reached for unrecognised numbers and for frames shorter than two bytes. The body is
            // not decoded, and code and obj are not assigned.
            scCodeDto = new ScCodeDto();
            scCodeDto.status = -20001;
            scCodeDto.desc = "协议解析异常";
        }

        return scCodeDto;
    }

    /**
     * 解析协议号
     */
    public int parseProtocolNO(byte[] msg) {

        // Fewer than two bytes cannot hold a protocol number. -20001 is the same error status the
        // decoders set when parsing fails.
        if (msg == null || msg.length < 2) {
            Log.e("解析协议号异常", "" + (msg == null ? "字节数组为空" : "字节长度"));
            return -20001;
        }

        int protocolNum = -20001;

        byte[] bCode = new byte[2];
        // Only the first two bytes are converted, so byte order and sign of the result come from
        // ProtoBufUtil.big_bytesToInt.
        System.arraycopy(msg, 0, bCode, 0, 2);//截取前两字节为protoNo
        protocolNum = ProtoBufUtil.big_bytesToInt(bCode);

        return protocolNum;
    }

    /**
     * 拷贝除了协议号的字节
     */
    public byte[] copyTargetByte(byte[] msg) {
        byte[] byTargetByte;
        // Uses the same two-byte check as parseProtocolNO, so the copy never reads past the array.
        // Short input gives an empty array, never null.
        if (msg == null || msg.length < 2) {
            byTargetByte = new byte[0];
        } else {
            byTargetByte = new byte[msg.length - 2];//直接去掉
            System.arraycopy(msg, 2, byTargetByte, 0, byTargetByte.length);
        }
        return byTargetByte;
    }


    /**
     * 判空实体
     */
    public boolean isNullBody(byte[] msg) {
        // The threshold here is one byte, not two, so a single-byte frame counts as non-empty here
        // but still fails parseProtocolNO.
        if (msg == null || msg.length < 1) {
            return true;
        }
        return false;
    }


}
