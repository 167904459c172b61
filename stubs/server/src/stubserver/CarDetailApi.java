/* Stand-in backend (stubs/server): the endpoints of this group (filled by its issue). */
package stubserver;

public class CarDetailApi {
	static void register(StubServer server) {
	}

	static void seed(Store store) {
	}
}
