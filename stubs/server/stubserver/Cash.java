// Stand-in for the app's backend: cash deposits and withdrawals at agents, PIN and secure codes.
package stubserver;

import java.util.Map;

import static stubserver.StubServer.*;

class Cash {
    static void register(Map<String, Op> ops) {
    }
}
