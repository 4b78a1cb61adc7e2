package cn.selnelix.app;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import backend.Backend;

/**
 * Runs the app under Robolectric with the backend stand-in started first (outside the sandbox, one per JVM),
 * so that Constant.BaseUrl points at it when MyApplication starts. Each test gets a sandbox of its own, as each
 * start of the app gets a process of its own: the app's singletons (preferences, chat client, ...) start afresh.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        Backend.start();
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquirePackage("backend")
                .doNotAcquireClass("fresh.sandbox." + method.getDeclaringClass().getName() + "." + method.getName()).build();
    }
}
