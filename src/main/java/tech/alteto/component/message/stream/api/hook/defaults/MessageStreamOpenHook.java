/*
 * Hook whose on receives a Set of strings; STREAM_OPEN keys it.
 */
package tech.alteto.component.message.stream.api.hook.defaults;

import java.util.Set;

import tech.alteto.component.message.stream.api.hook.MessageStreamHook;

public interface MessageStreamOpenHook extends MessageStreamHook<Set<String>> {
}
