/*
 * Posts the event on greenrobot EventBus's default bus, to its registered subscribers.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;

public class EventBusUtil {
    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
