package com.fendalor.xiaowo.account.shield.util;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Message ids of the authentication results.
 */
public final class IdUtils {

    private IdUtils() {
    }

    /**
     * A 32-hex-digit message id derived from the seed (a name-based UUID without dashes): the same
     * seed always gives the same id, different seeds different ids.
     */
    public static String toMsgId(String seed) {
        String source = seed == null ? "" : seed;
        return UUID.nameUUIDFromBytes(source.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }
}
