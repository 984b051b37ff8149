// The start (not the app): runs AppRun under Robolectric, as Android would start the app, with the
// commands given on the command line.
package standin;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

public class Start {
    public static void main(String[] args) {
        System.setProperty("start.args", String.join("\u0001", args));
        Result result = new JUnitCore().run(AppRun.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.out.flush();
        Runtime.getRuntime().halt(result.wasSuccessful() ? 0 : 1);
    }
}
