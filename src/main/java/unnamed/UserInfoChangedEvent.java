package unnamed;

import com.bridenix.smartapp.common.utils.eventbus.Event;

/** The user's nickname or head photo changed. */
public class UserInfoChangedEvent implements Event {
}
