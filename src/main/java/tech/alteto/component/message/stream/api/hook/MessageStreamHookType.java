package tech.alteto.component.message.stream.api.hook;

/**
 * A kind of hook, named by the interface H whose beans are called with data of type E.
 */
public class MessageStreamHookType<E, H extends MessageStreamHook<E>> {

    /**
     * The hook interface whose beans are looked up each time this kind of hook fires.
     */
    private final Class<H> type;

    public Class<H> getType() {
        return type;
    }

    private MessageStreamHookType(Class<H> type) {
        this.type = type;
    }

    /**
     * Only getType is used when hooks fire, so separate instances for the same interface act the
     * same.
     */
    public static <E, H extends MessageStreamHook<E>> MessageStreamHookType<E, H> valueOf(Class<H> type){
        return new MessageStreamHookType<>(type);
    }
}
