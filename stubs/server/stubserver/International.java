// Stand-in for the app's backend: international transfers (Swap Abroad, Europe, partner corridors) and cards.
package stubserver;

import java.util.Map;

import static stubserver.StubServer.*;

class International {
    static void register(Map<String, Op> ops) {
    }
}
