// Part of the start (not the app): before Robolectric creates the manifest's Application, starts the
// backend stand-in once per sandbox and points every Domain at it through Domain's own setters.
package standin;

import com.nortevan.network.Domain;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import standin.backend.BackendStandIn;

import java.io.IOException;
import java.io.UncheckedIOException;

public class PointSdkAtStandIn implements TestEnvironmentLifecyclePlugin {
    private static BackendStandIn backend;

    /** The backend stand-in that the SDK talks to in this sandbox. */
    public static synchronized BackendStandIn backend() {
        if (backend == null) {
            try {
                backend = new BackendStandIn(0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            backend.start();
        }
        return backend;
    }

    @Override
    public void onSetupApplicationState() {
        String url = backend().url();
        for (Domain domain : Domain.values()) {
            domain.setSandbox(url);
            domain.setRelease(url);
        }
    }
}
