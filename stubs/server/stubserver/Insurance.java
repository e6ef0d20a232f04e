// Stand-in for the app's backend: insurance products, purchases and claims.
package stubserver;

import java.util.Map;

import static stubserver.StubServer.*;

class Insurance {
    static void register(Map<String, Op> ops) {
    }
}
