package rs.belnorex.android;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Robolectric runner that keeps the back-end stand-in (package backend) outside the sandbox, so one server serves every test. */
public class AppRunner extends RobolectricTestRunner {
    public AppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    /** A test that starts as a new process does: it gets a sandbox of its own, in which no app class has run yet. */
    @Retention(RetentionPolicy.RUNTIME)
    public @interface NewProcess {
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        InstrumentationConfiguration.Builder b = new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("backend.");
        // a configuration of its own is a sandbox of its own
        if (method.getAnnotation(NewProcess.class) != null) b.doNotAcquireClass(method.getName());
        return b.build();
    }
}
