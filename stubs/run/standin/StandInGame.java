// Stand-in for the game's scripts (Unity's side, not rebuilt): it receives the shell's callbacks
// through IGameListener, prints each one and keeps it, so that the start and the tests can see them.
package standin;

import com.jalnonex.proxy.IGameListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInGame implements IGameListener {
    public final List<String> calls = new CopyOnWriteArrayList<>();

    private void got(String call) {
        System.out.println("[game] " + call);
        calls.add(call);
    }

    /** The last callback whose text starts with prefix, or null. */
    public String last(String prefix) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i).startsWith(prefix)) {
                return calls.get(i);
            }
        }
        return null;
    }

    @Override
    public void OnInit(boolean result) {
        got("OnInit(" + result + ")");
    }

    @Override
    public void OnLogin(boolean nCode, String uid, String token, String name, String deviceGuid, String userInfo) {
        got("OnLogin(" + nCode + ", " + uid + ", " + token + ", " + name + ", " + deviceGuid + ", " + userInfo + ")");
    }

    @Override
    public void OnLogout(boolean nCode) {
        got("OnLogout(" + nCode + ")");
    }

    @Override
    public void OnPay(boolean nCode, String orderid, String msg) {
        got("OnPay(" + nCode + ", " + orderid + ", " + msg + ")");
    }

    @Override
    public void OnShareLink(boolean success, String msg) {
        got("OnShareLink(" + success + ", " + msg + ")");
    }

    @Override
    public void OnGiveLike(boolean success, String msg) {
        got("OnGiveLike(" + success + ", " + msg + ")");
    }

    @Override
    public void OnConnectQQSupport(boolean nCode, String platformJson) {
        got("OnConnectQQSupport(" + nCode + ", " + platformJson + ")");
    }
}
