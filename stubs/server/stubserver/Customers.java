// Stand-in for the app's backend: customer registration, search, levels and KYC modules.
package stubserver;

import java.util.Map;

import static stubserver.StubServer.*;

class Customers {
    static void register(Map<String, Op> ops) {
    }
}
