/*
 * Hook whose on receives one String; UN_REGISTER keys it.
 */
package tech.alteto.component.message.stream.api.hook.defaults;

import tech.alteto.component.message.stream.api.hook.MessageStreamHook;

public interface MessageConsumerUnRegisterHook extends MessageStreamHook<String> {
}
