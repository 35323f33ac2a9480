/*
 * Declares one method that starts a session from a map and two callbacks.
 */
package app.sessions;

import X3.p_2;

import java.util.Map;

public interface SessionInitializer  {

    public abstract Object initiateSession(Map map, p_2 callback, p_2 otherCallback, O3.d_2 continuation);
}
