/*
 * Typed consumer contract naming its topics and message class; stream names and the attach map are
 * optional and default to null.
 */
package tech.alteto.component.message.stream.api.consumer;

import java.util.List;
import java.util.Map;

public interface MessageConsumer<M> {

    List<String> getTopic();

    default List<String> getStream(){
        return null;
    }

    default Map<String, Object> getAttach(){
        return null;
    }

    Class<M> messageType();

    void accept(M message,String topic,String streamName, Map<String, Object> attach);
}
