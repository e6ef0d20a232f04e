// Stand-in for the app's backend: loans, daily loans, cooperatives and overdraft.
package stubserver;

import java.util.Map;

import static stubserver.StubServer.*;

class Loans {
    static void register(Map<String, Op> ops) {
    }
}
