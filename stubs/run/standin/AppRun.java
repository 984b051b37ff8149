// The start's body (not the app): launches the app through Host, then runs each command. A command is
// a public static method of Manager with its arguments (login, logout, report enter_game, purchase
// p1 name desc 600 cp-1 ext, updateExtraData <13 values>, showUserCenter, showExitDialog, doExit, ...)
// or a device action: type <id> <text>, click <id>, back, sms <id> <phone>, wait <ms>.
package standin;

import com.jalnonex.proxy.Manager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

@RunWith(RobolectricTestRunner.class)
public class AppRun {
    @Test
    public void run() throws Exception {
        Host host = new Host().start();
        System.out.println("[screen] " + host.screen());
        String all = System.getProperty("start.args", "");
        Deque<String> args = new ArrayDeque<>(all.isEmpty() ? Arrays.asList() : Arrays.asList(all.split("\u0001")));
        while (!args.isEmpty() && !host.ended()) {
            String command = args.poll();
            System.out.println("> " + command);
            switch (command) {
                case "type":
                    host.type(args.poll(), args.poll()).settle();
                    break;
                case "click":
                    host.click(args.poll());
                    break;
                case "back":
                    host.back();
                    break;
                case "sms":
                    host.type(args.poll(), host.backend.lastSmsCode(args.poll())).settle();
                    break;
                case "wait":
                    host.settle(Long.parseLong(args.poll()));
                    break;
                default:
                    host.run(() -> callManager(command, args));
            }
            CharSequence toast = ShadowToast.getTextOfLatestToast();
            if (toast != null) {
                System.out.println("[toast] " + toast);
                ShadowToast.reset();
            }
            System.out.println("[screen] " + host.screen());
        }
    }

    private static void callManager(String name, Deque<String> args) {
        for (Method method : Manager.class.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (!method.getName().equals(name) || types.length > args.size()) {
                continue;
            }
            Object[] values = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                String arg = args.poll();
                values[i] = types[i] == int.class ? Integer.valueOf(arg) : types[i] == long.class ? Long.valueOf(arg) : arg;
            }
            Object result;
            try {
                result = method.invoke(null, values);
            } catch (InvocationTargetException e) {
                throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            if (method.getReturnType() != void.class) {
                System.out.println("[returns] " + (result instanceof com.jalnonex.proxy.UserInfo ? new com.google.gson.Gson().toJson(result) : result));
            }
            return;
        }
        throw new IllegalArgumentException("no command " + name);
    }
}
