/* Stand-in server endpoints of the Platform area; see StubServer. */
package stubserver;

public final class PlatformEndpoints {

	static void register() {
	}
}
