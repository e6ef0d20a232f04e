// Stand-in for the app's backend: express saving account.
package stubserver;

import java.util.Map;

import static stubserver.StubServer.*;

class Savings {
    static void register(Map<String, Op> ops) {
    }
}
