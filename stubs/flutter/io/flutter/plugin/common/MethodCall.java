// Stand-in for the Flutter engine's MethodCall (the engine is not served here).
package io.flutter.plugin.common;

import java.util.Map;

public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /** A value of the arguments map; null when the arguments are no map or lack the key. */
    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        // Flutter's throws ClassCastException for non-map arguments.
        return arguments instanceof Map ? (T) ((Map<?, ?>) arguments).get(key) : null;
    }
}
