/*
 * Parses a response body as Op.sc_code into obj, with the protocol number kept in code;
 * executeEncode returns null.
 */
package com.eltaro.app.JS.probuf;

import com.google.protobuf.InvalidProtocolBufferException;

import msg.protobuf.data.Op;

public class SingleName extends ProBuf{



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
            // Parse errors show up as status -20001 with desc, and obj ends up null.
            status=-20001;
            desc="反序列化异常";
            obj=null;
        }
        return this;
    }
}
