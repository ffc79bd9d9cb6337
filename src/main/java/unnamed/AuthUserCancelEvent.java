/*
 * An event that holds the AuthUserInfoBean it was built with; the getter returns that same
 * reference, and nothing can replace it later.
 */
package unnamed;

import com.bridenix.smartapp.common.utils.eventbus.Event;
import com.bridenix.smartapp.networkservice.model.bean.AuthUserInfoBean;

/** Devices shared with this person were taken back. */
public class AuthUserCancelEvent implements Event {
    private final AuthUserInfoBean authUserInfoBean;

    public AuthUserCancelEvent(AuthUserInfoBean authUserInfoBean) {
        this.authUserInfoBean = authUserInfoBean;
    }

    public AuthUserInfoBean getAuthUserInfoBean() {
        return authUserInfoBean;
    }
}
