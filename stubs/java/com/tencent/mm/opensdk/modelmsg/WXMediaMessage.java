// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk): a message shared to WeChat.
package com.tencent.mm.opensdk.modelmsg;

public class WXMediaMessage {
    public String title = "";
    public String description = "";
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    public interface IMediaObject {
    }
}
