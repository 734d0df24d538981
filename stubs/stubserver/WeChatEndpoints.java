/* Stand-in server endpoints of the WeChat area; see StubServer. */
package stubserver;

public final class WeChatEndpoints {

	static void register() {
	}
}
