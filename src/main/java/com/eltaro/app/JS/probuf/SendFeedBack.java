/*
 * Decodes a response body as an Op.sc_code message into obj, with the protocol number in code;
 * executeEncode returns null.
 */
package com.eltaro.app.JS.probuf;

import com.google.protobuf.InvalidProtocolBufferException;

import msg.protobuf.data.Op;

public class SendFeedBack extends ProBuf {


    @Override
    public byte[] executeEncode(Object obj) {
        return null;
    }

    @Override
    public ProBuf executeDecode(int scNo, byte[] protodata) {
        // Set first, so code is kept even when the body fails to parse.
        this.code=scNo;
        try {
            Op.sc_code  data=Op.sc_code.parseFrom(protodata);
            obj=data;
        }catch (InvalidProtocolBufferException exc){
            exc.printStackTrace();
            status=-20001;
            desc="反序列化异常";
            obj=null;
        }
        return  this;
    }
}
