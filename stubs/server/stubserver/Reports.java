// Stand-in for the app's backend: reports and statements.
package stubserver;

import java.util.Map;

import static stubserver.StubServer.*;

class Reports {
    static void register(Map<String, Op> ops) {
    }
}
