// Stand-in for the maker's framework session manager, which no registry serves. It keeps the
// contexts it is given, by session id, in memory.
package com.ai.abc.core.session;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SessionManager {

    private static final SessionManager INSTANCE = new SessionManager();

    private final Map<String, SessionContext> sessions = new ConcurrentHashMap<>();

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    public SessionContext getSession(String sessionId) {
        return sessions.get(sessionId);
    }

    public void createSession(String sessionId, SessionContext context) {
        sessions.put(sessionId, context);
    }
}
