/*
 * Reads a response body as Op.sc_code into obj, keeping the protocol number in code; no encoding
 * is done here.
 */
package com.eltaro.app.JS.probuf;

import com.google.protobuf.InvalidProtocolBufferException;

import msg.protobuf.data.Op;

public class SetNotWorkTime extends ProBuf{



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
            // On a parse failure, status -20001 and desc describe it and obj becomes null.
            status=-20001;
            desc="反序列化异常";
            obj=null;
        }
        return this;
    }
}
