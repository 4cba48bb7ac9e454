package com.ss.android.common.http;

import java.net.URI;

/**
 * A request under way: where it goes, and a way to break it off.
 */
public interface RequestInfo {

    URI getUri();

    void disconnect();
}
