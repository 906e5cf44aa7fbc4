/*
 * Decodes a response body as Op.sc_code into obj and records the protocol number in code;
 * executeEncode only returns null.
 */
package com.eltaro.app.JS.probuf;

import com.google.protobuf.InvalidProtocolBufferException;

import msg.protobuf.data.Op;

public class UpWorkTimes extends ProBuf{




    @Override
    public byte[] executeEncode(Object obj) {
        return null;
    }

    @Override
    public ProBuf executeDecode(int scNo, byte[] protodata) {
        this.code=scNo;
        try {
            Op.sc_code  data=Op.sc_code.parseFrom(protodata);
            obj=data;
        }catch (InvalidProtocolBufferException exc){
            exc.printStackTrace();
            // A parse failure sets status -20001 and desc and clears obj to null.
            status=-20001;
            desc="反序列化异常";
            obj=null;
        }
        return this;
    }
}
