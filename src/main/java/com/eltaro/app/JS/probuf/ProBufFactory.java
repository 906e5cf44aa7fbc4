/*
 * Turns a raw server message into a decoded ProBuf object. The first two bytes hold a protocol
 * number, which parseProtocolNO reads; copyTargetByte cuts away those bytes, and executeDecode
 * picks a ProBuf subclass by the number and hands it the rest to parse. A number with no branch
 * ends in a ScCodeDto with status -20001. That includes the -20001 that parseProtocolNO returns
 * for a null or too-short message. The two-argument executeDecode builds the same kind of error
 * object straight from a status and a text, without any bytes.
 */
package com.eltaro.app.JS.probuf;

import android.util.Log;

import com.eltaro.app.JS.footbath.util.ProtoBufUtil;

public class ProBufFactory {
    /**
     * 解析服务器异常
     */
    public ProBuf executeDecode(int status, String desc) {
        // No bytes are parsed on this path, so code and obj are not assigned here; only status and
        // desc tell the caller what happened.
        ProBuf scCodeDto = new ScCodeDto();
        scCodeDto.status = status;
        scCodeDto.desc = desc;

        return scCodeDto;
    }

    public ProBuf executeDecode(byte[] msg) {
        ProBuf proBuf;
        // A null or one-byte message gives -20001 here, which matches none of the branches below,
        // so such input always ends in the error object at the end of the chain.
        int protocolNO = parseProtocolNO(msg);
        System.out.println("解析号正常。");

        // Payload without the two header bytes: a 6-byte message yields 4 bytes, a 2-byte message
        // yields an empty array, and a null or 1-byte message also yields an empty array.
        byte[] realContent = copyTargetByte(msg);

        // Each branch creates a fresh object and lets it parse the payload into itself;
        // executeDecode returns that same object, so its return value is not needed here. The
        // message type to parse is chosen by the subclass, not by this method.
        if (protocolNO == 103) {
            proBuf = new ScCodeDto();
            proBuf.executeDecode(protocolNO, realContent);
        } else if (protocolNO == 32472) {
            proBuf = new UserInfoDto();
            proBuf.executeDecode(protocolNO, realContent);
        } else if (protocolNO == 101) {
            proBuf = new Location();
            proBuf.executeDecode(protocolNO, realContent);
        } else if (protocolNO == 102) {
            proBuf = new MessageCode();
            proBuf.executeDecode(protocolNO, realContent);
        } else if (protocolNO == 28848) {
            proBuf = new RegisterCode();
            proBuf.executeDecode(protocolNO, realContent);
        } else if (protocolNO == 20789) {
            proBuf = new LoginInfo();
            proBuf.executeDecode(protocolNO, realContent);
        } else if (protocolNO == 52671) {
            proBuf = new CancelOrder();
            proBuf.executeDecode(protocolNO, realContent);
        } else if (protocolNO == 4056) {
            proBuf = new GetPayOutOrders();
            proBuf.executeDecode(protocolNO, realContent);
        } else if (protocolNO == 45824) {
            proBuf = new RefuseOrder();
            proBuf.executeDecode(protocolNO, realContent);
        } else if (protocolNO == 3463) {
            proBuf = new RecOrder();
            proBuf.executeDecode(protocolNO, realContent);
        } else if (protocolNO == 36947) {
            proBuf = new CompleteOrder();
            proBuf.executeDecode(protocolNO, realContent);
        } else if (protocolNO == 43928) {
            proBuf = new RobOrder();
            proBuf.executeDecode(protocolNO, realContent);
        } else if (protocolNO == 12662) {
            proBuf = new SetWorkTime();
            proBuf.executeDecode(protocolNO, realContent);
        } else if (protocolNO==53140){
            proBuf = new SetNotWorkTime();
            proBuf.executeDecode(protocolNO, realContent);
        } else if (protocolNO==9900){
            proBuf = new CsGetComments();
            proBuf.executeDecode(protocolNO, realContent);
        }else if (protocolNO==53849){
            proBuf=new GetServantWorkTime();
            proBuf.executeDecode(protocolNO,realContent);
        }else if (protocolNO==50762){
            proBuf=new GetRoberList();
            proBuf.executeDecode(protocolNO,realContent);
        }else if (protocolNO==6302){
            proBuf=new SendFeedBack();
            proBuf.executeDecode(protocolNO,realContent);
        }else if (protocolNO==3709){
            proBuf=new SetServant();
            proBuf.executeDecode(protocolNO,realContent);
        }else if (protocolNO==6119){
            proBuf=new GetUidbills();
            proBuf.executeDecode(protocolNO,realContent);
        }else if (protocolNO==50324){
            proBuf=new GetSevWorkTime();
            proBuf.executeDecode(protocolNO,realContent);
        }else if (protocolNO==59214){
            proBuf=new SetDefWorkTime();
            proBuf.executeDecode(protocolNO,realContent);
        }else if (protocolNO==15296){
            proBuf=new GetCurrWorkTime();
            proBuf.executeDecode(protocolNO,realContent);
        }else if (protocolNO==24625){
            proBuf=new GetTimeOrders();
            proBuf.executeDecode(protocolNO,realContent);
        }else if (protocolNO==41780){
            proBuf=new GetOrderInfo();
            proBuf.executeDecode(protocolNO,realContent);
        }else if (protocolNO==16136){//GetOldOrders
            proBuf=new GetOldOrders();
            proBuf.executeDecode(protocolNO,realContent);
        }else if (protocolNO==2986){//GetNotifys
            proBuf=new GetNotifys();
            proBuf.executeDecode(protocolNO,realContent);
        }else if (protocolNO==3111){
            proBuf=new GetVersion();
            proBuf.executeDecode(protocolNO,realContent);
        }else if(protocolNO==52188){
            proBuf=new UpdateNotify();
            proBuf.executeDecode(protocolNO,realContent);
        }else if (protocolNO==27615){
            proBuf=new RecMoneyWay();
            proBuf.executeDecode(protocolNO,realContent);
        }else if (protocolNO==30131){
            proBuf=new UpWorkTimes();
            proBuf.executeDecode(protocolNO,realContent);
        }else if (protocolNO==30513){
            proBuf=new UpDateIds();
            proBuf.executeDecode(protocolNO,realContent);
        }else if (protocolNO==52188){
            proBuf=new UpdateNotify();
            proBuf.executeDecode(protocolNO,realContent);
        }else if (protocolNO==24143){
            proBuf=new PersonageInfo();
            proBuf.executeDecode(protocolNO,realContent);
        }else if (protocolNO==41755){
            proBuf=new IsUserName();
            proBuf.executeDecode(protocolNO,realContent);
        }else if (protocolNO==41755){
            proBuf=new SingleName();
            proBuf.executeDecode(protocolNO,realContent);
        }else if(protocolNO==10609){
            proBuf=new Delcurwktime();
            proBuf.executeDecode(protocolNO,realContent);
        }else if(protocolNO==5197){
            proBuf=new Uslan();
            proBuf.executeDecode(protocolNO,realContent);
        }else if(protocolNO==45901){
            proBuf=new StartServant();
            proBuf.executeDecode(protocolNO,realContent);
        }else if(protocolNO==31937){
            proBuf=new SendComment();
            proBuf.executeDecode(protocolNO,realContent);
        }else if(protocolNO==46924){
            proBuf=new GetRemServant();
            proBuf.executeDecode(protocolNO,realContent);
        }else if(protocolNO==105){
            proBuf=new UpdPwd();
            proBuf.executeDecode(protocolNO,realContent);
        }else if(protocolNO==4474){
            proBuf=new Money();
            proBuf.executeDecode(protocolNO,realContent);
        }else if(protocolNO==40960){
            proBuf=new UpdMoney();
            proBuf.executeDecode(protocolNO,realContent);
        }else if(protocolNO==2986){
            proBuf=new GetMsg();
            proBuf.executeDecode(protocolNO,realContent);
        }else if(protocolNO==55464){
            proBuf=new GetCashPage();
            proBuf.executeDecode(protocolNO,realContent);
        }else if(protocolNO==1014){
            proBuf=new GetCash();
            proBuf.executeDecode(protocolNO,realContent);
        }else if(protocolNO==52188){
            proBuf=new UpdMoney();
            proBuf.executeDecode(protocolNO,realContent);
        }else if(protocolNO==42523){
            proBuf=new GetActivityNotify();
            proBuf.executeDecode(protocolNO,realContent);
        }else if(protocolNO==108){
            proBuf=new LoginOut();
            proBuf.executeDecode(protocolNO,realContent);
        }
        else {
            // Fallback for any unmatched number: executeDecode is not called on this object, so
            // code and obj are not assigned on this path, and status and desc alone describe the
            // failure.
            proBuf = new ScCodeDto();
            proBuf.status = -20001;
            proBuf.desc = "协议解析异常";
        }

        return proBuf;
    }

    /**
     * 解析协议号
     */
    public int parseProtocolNO(byte[] msg) {

        // Two bytes are needed for the number, so both null and a 1-byte array are rejected; the
        // log text only says which of the two cases happened.
        if (msg == null || msg.length < 2) {
            Log.e("解析协议号异常", "" + (msg == null ? "字节数组为空" : "字节长度"));
            // The same value the decoders use as their error status; no dispatch branch matches
            // it, so the caller falls through to its error object.
            return -20001;
        }

        byte[] bCode = new byte[2];
        // Only bytes 0 and 1 form the protocol number; everything after them is left for
        // copyTargetByte.
        System.arraycopy(msg, 0, bCode, 0, 2);//截取前两字节为protoNo
        return ProtoBufUtil.big_bytesToInt(bCode);
    }

    /**
     * 拷贝除了协议号的字节
     */
    public byte[] copyTargetByte(byte[] msg) {
        byte[] byTargetByte;
        // Same length test as parseProtocolNO, so the two agree on which messages have no usable
        // header.
        if (msg == null || msg.length < 2) {
            byTargetByte = new byte[0];
        } else {
            // Length 7 gives a 5-byte array filled from index 2 onward; length 2 gives an empty
            // one.
            byTargetByte = new byte[msg.length - 2];//直接去掉
            System.arraycopy(msg, 2, byTargetByte, 0, byTargetByte.length);
        }
        return byTargetByte;
    }


    /**
     * 判空实体
     */
    public boolean isNullBody(byte[] msg) {
        // This tests only for at least one byte, so a 1-byte array counts as non-empty here even
        // though parseProtocolNO rejects it.
        if (msg == null || msg.length < 1) {
            return true;
        }
        return false;
    }


}
