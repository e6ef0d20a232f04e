// Stand-in for the app's backend: bill payments, Quick Pay, mobile money and wallets.
package stubserver;

import java.util.Map;

import static stubserver.StubServer.*;

class Payments {
    static void register(Map<String, Op> ops) {
    }
}
