/*
 * Hook whose on receives a List of strings; the REGISTER constant keys it.
 */
package tech.alteto.component.message.stream.api.hook.defaults;

import java.util.List;

import tech.alteto.component.message.stream.api.hook.MessageStreamHook;

public interface MessageConsumerRegisterHook extends MessageStreamHook<List<String>> {
}
