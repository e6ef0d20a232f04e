// Stand-in for the app's backend: messages and invitations.
package stubserver;

import java.util.Map;

import static stubserver.StubServer.*;

class Messages {
    static void register(Map<String, Op> ops) {
    }
}
