/*
 * Mutable per-session tracking state: play counts keyed by playable id and read as Integer by
 * EmbedContextEnricher, a current session id that starts empty, an extras map, and a change
 * callback that defaults to a no-op.
 */
package com.zendevia.datatracking.internal.session;

import com.zendevia.sessionmanager.SessionManager;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SessionState2 {
    public static int sessionCount;
    public final SessionManager sessionManager;
    public final HashMap playCounts;
    public String currentSessionId;
    public final HashMap extras;
    public Function1 onSessionChanged;

    public SessionState2(SessionManager sessionManager) {
        this.sessionManager = sessionManager;
        playCounts = new HashMap<>();
        currentSessionId = "";
        extras = new HashMap<>();
        onSessionChanged = sessionModel -> Unit.INSTANCE;
    }
}
