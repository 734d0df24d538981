/*
 * Share result type that adds nothing to the inherited code and reason.
 */
package com.ralbeFen.WeChat;

import com.ralbeFen.SocialResult;

public class WeChatShareResult extends SocialResult {
}
