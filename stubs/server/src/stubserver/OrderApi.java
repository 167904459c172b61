/* Stand-in backend (stubs/server): the endpoints of this group. */
package stubserver;

public class OrderApi {
	static void register(StubServer server) {
	}

	static void seed(Store store) {
	}
}
