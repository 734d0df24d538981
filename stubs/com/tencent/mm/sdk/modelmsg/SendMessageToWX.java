/* Stand-in for the WeChat SDK's SendMessageToWX (com.tencent.mm.sdk.modelmsg): the share request (a
 * media message and the scene, e.g. a chat) and the WeChat app's answer. */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendMessageToWX {

	public static class Req extends BaseReq {
		public static final int WXSceneSession = 0;

		public WXMediaMessage message;
		public int scene;
	}

	public static class Resp extends BaseResp {
	}
}
