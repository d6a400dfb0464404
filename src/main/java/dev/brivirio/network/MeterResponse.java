package dev.brivirio.network;

import java.util.Locale;

/** The server's answer to the last settings request, shown by the screen. */
public enum MeterResponse {
    NONE, SAVED, STALE, INVALID, RATE_LIMIT, PEER_UNAVAILABLE;

    public String translationKey() {
        return "gui.brivirio.response." + name().toLowerCase(Locale.ROOT);
    }
}
