package com.eltaro.app.JS.probuf;

import com.google.protobuf.InvalidProtocolBufferException;

import msg.protobuf.data.Op;

public class UpdPwd extends ProBuf{


    @Override
    public byte[] executeEncode(Object obj) {
        return null;
    }

    /**
     * This body is parsed as Op.sc_code. On failure, status becomes -20001 and obj is null.
     */
    @Override
    public ProBuf executeDecode(int scNo, byte[] protodata) {
        this.code=scNo;
        try {
            Op.sc_code data=Op.sc_code.parseFrom(protodata);
            obj=data;
        }catch (InvalidProtocolBufferException exc){
            exc.printStackTrace();
            status=-20001;
            desc="反序列化异常";
            obj=null;
        }
        return this;
    }

}
