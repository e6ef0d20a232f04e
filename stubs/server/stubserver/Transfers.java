// Stand-in for the app's backend: domestic transfers, swaps, Easy Pay, redeem and fees.
package stubserver;

import java.util.Map;

import static stubserver.StubServer.*;

class Transfers {
    static void register(Map<String, Op> ops) {
    }
}
