/*
 * Hook receiving a MessagePublishHookEntry, which pairs a message with its target stream names;
 * PUBLISH keys it.
 */
package tech.alteto.component.message.stream.api.hook.defaults;

import tech.alteto.component.message.stream.api.hook.MessageStreamHook;
import tech.alteto.component.message.stream.api.hook.entry.MessagePublishHookEntry;

public interface MessagePublishHook extends MessageStreamHook<MessagePublishHookEntry> {

}
