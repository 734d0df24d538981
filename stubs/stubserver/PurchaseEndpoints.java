/*
 * Stand-in server endpoints of the Purchase area (com.google.purchase); see StubServer.
 * The web pay pages (alimit, aComit), and the order servers of UpPay, CmgbPay and YeePay, which
 * take a posted value=<Base64 of the order's query string>. CmgbPay and YeePay bill: unpaid unless
 * a test sets cmgbPaid or yeeAccepted.
 */
package stubserver;

public final class PurchaseEndpoints {

	/** CmgbPay takes a pay with a sign code only when a test sets this. */
	public static volatile boolean cmgbPaid = false;

	/** YeePay accepts a card only when a test sets this. */
	public static volatile boolean yeeAccepted = false;

	static void register() {
		StubServer.http("/alimit", new StubServer.Endpoint() {
			public String answer(StubServer.Request r) {
				return page("price " + r.param("price") + " for " + r.param("username"));
			}
		});
		StubServer.http("/aComit", new StubServer.Endpoint() {
			public String answer(StubServer.Request r) {
				return page(r.param("subject") + ": price " + r.param("price") + " app " + r.param("aid")
						+ "/" + r.param("pid") + " channel " + r.param("mid"));
			}
		});
		StubServer.http("/uppay", new StubServer.Endpoint() {
			public String answer(StubServer.Request r) {
				String d = StubServer.Request.find(r.value(), "D");
				if (d == null || d.isEmpty()) {
					return "<resultCode>1</resultCode><resultMsg>no order</resultMsg>";
				}
				return "<resultCode>0</resultCode><resultNum>TN" + d + "</resultNum>";
			}
		});
		StubServer.http("/cmgbpay", new StubServer.Endpoint() {
			public String answer(StubServer.Request r) {
				String order = r.value();
				String s = StubServer.Request.find(order, "S");
				if (s == null || s.isEmpty()) {
					return "<resultCode>2</resultCode><resultMsg>code sent to " + StubServer.Request.find(order, "P")
							+ "</resultMsg>";
				}
				return cmgbPaid ? "<resultCode>0</resultCode>" : "<resultCode>1</resultCode><resultMsg>unpaid</resultMsg>";
			}
		});
		StubServer.http("/yeepay", new StubServer.Endpoint() {
			public String answer(StubServer.Request r) {
				String kn = StubServer.Request.find(r.value(), "KN");
				return yeeAccepted && kn != null && !kn.isEmpty()
						? "<resultCode>1</resultCode><resultMsg>accepted</resultMsg>"
						: "<resultCode>0</resultCode><resultMsg>refused</resultMsg>";
			}
		});
	}

	// a page that ends the pay through the WapPayActivity's wap_pay interface
	private static String page(String text) {
		return "<html><body><p>" + text.replace("<", "&lt;") + "</p>"
				+ "<button onclick=\"wap_pay.onPaySuccess()\">pay</button>"
				+ "<button onclick=\"wap_pay.onPayFailed()\">cancel</button></body></html>";
	}
}
