/*
 * Parses a response body as Op.sc_loginrst rather than Op.sc_code into obj, keeping the protocol
 * number in code; encoding returns null.
 */
package com.eltaro.app.JS.probuf;

import com.google.protobuf.InvalidProtocolBufferException;

import msg.protobuf.data.Op;

public class RegisterCode extends ProBuf{



    @Override
    public byte[] executeEncode(Object obj) {
        return null;
    }

    @Override
    public ProBuf executeDecode(int scNo, byte[] protodata) {

        this.code=scNo;
        try {
            Op.sc_loginrst  data=Op.sc_loginrst.parseFrom(protodata);
            obj=data;
        }catch (InvalidProtocolBufferException exc){
            exc.printStackTrace();
            // A malformed body is flagged through status -20001 and desc, and obj is left null.
            this.status=-20001;
            desc="反序列化异常";
            obj=null;
        }

        return this;
    }
}
