// Stand-in for the app's backend: profile, settings, password and terms.
package stubserver;

import java.util.Map;

import static stubserver.StubServer.*;

class Settings {
    static void register(Map<String, Op> ops) {
    }
}
