/*
 * Lazily created singleton whose two calls toggle the application-wide ZSLApplication.isLogin
 * flag: onLoginSuccess sets it, and clear unsets it before calling finishAllActivity on
 * ZSLActivityManager.
 */
package unnamed;

import com.bridenix.androidlibrary.utils.ZSLActivityManager;
import com.bridenix.smartapp.common.base.ZSLApplication;

/**
 * The logged-in session: a log-in opens it, a log-out closes it and the screens registered with it.
 */
public class UserSession {
    private static UserSession instance;

    public static UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }
        return instance;
    }

    public void onLoginSuccess() {
        ZSLApplication.isLogin = true;
    }

    public void clear() {
        ZSLApplication.isLogin = false;
        ZSLActivityManager.getInstance().finishAllActivity();
    }
}
