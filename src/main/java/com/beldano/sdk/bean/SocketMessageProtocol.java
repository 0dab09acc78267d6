/*
 * Plain holder of one integer message id; it stays zero until the setter assigns it.
 */
package com.beldano.sdk.bean;

/**
 * Socket 上报消息
 */
public class SocketMessageProtocol {
    private int msgId;

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }
}
