package sspp.okapi;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import stubserver.StubServer;

/**
 * The host's part: starts the stand-in server once per JVM, outside Robolectric's sandbox, and shares its classes
 * with the tests. android-all holds stale org.apache.http classes that the sandbox would prefer over httpclient 4.5,
 * so that package is left to the normal class path too (the extra doNotAcquireClass keeps sandboxes apart, as
 * InstrumentationConfiguration.equals ignores packages).
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        // Runs each time the runner is built for a test class, before any sandbox exists, so the
        // server and its state live on the host class loader that the tests then share.
        StubServer.start(18765);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Starts from Robolectric's own configuration and only adds exclusions, so its default
        // rules still apply.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                .doNotAcquirePackage("stubserver.")
                .doNotAcquireClass("org.apache.http.conn.ssl.SSLSocketFactory")
                .build();
    }
}
