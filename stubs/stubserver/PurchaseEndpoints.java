/* Stand-in server endpoints of the Purchase area; see StubServer. */
package stubserver;

public final class PurchaseEndpoints {

	static void register() {
	}
}
