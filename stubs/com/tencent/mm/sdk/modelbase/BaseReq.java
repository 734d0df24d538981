/* Stand-in for the WeChat SDK's BaseReq (com.tencent.mm.sdk.modelbase): the base of a request that the
 * game sends to the WeChat app through IWXAPI.sendReq. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
