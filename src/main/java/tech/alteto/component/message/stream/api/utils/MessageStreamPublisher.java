/*
 * Convenience facade over MessageStreams.publish: every overload funnels into the four-argument
 * byte-array form, passing null for omitted attach data or stream names.
 */
package tech.alteto.component.message.stream.api.utils;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import tech.alteto.component.message.stream.api.converter.MessageTypeConverters;
import tech.alteto.component.message.stream.api.stream.MessageStreams;

public class MessageStreamPublisher {

    @Resource
    private MessageStreams streams;

    /**
     * Typed overloads first turn the message into bytes through converters.convert, then take the
     * byte-array path.
     */
    @Resource
    private MessageTypeConverters converters;

    /**
     * The streams parameter shadows the field, so this.streams is needed to reach the injected
     * MessageStreams.
     */
    public void publish(String topic, byte[] bytes, Map<String, Object> attach, List<String> streams){
        this.streams.publish(topic, bytes, attach, streams);
    }

    public void publish(String topic, byte[] bytes, List<String> streams){
        publish(topic, bytes, null, streams);
    }

    public void publish(String topic, byte[] bytes, Map<String, Object> attach){
        publish(topic, bytes, attach, null);
    }

    public void publish(String topic, byte[] bytes){
        publish(topic, bytes, null,null);
    }

    /**
     * A call like publish("t", new byte[]{1}) picks the byte-array overload, because byte[] is
     * more specific than an unbounded T; any other object is converted first.
     */
    public <T> void publish(String topic, T message, Map<String, Object> attach, List<String> streams){
        publish(topic,converters.convert(message),attach,streams);
    }

    public <T> void publish(String topic, T message, List<String> streams){
        publish(topic,message,null,streams);
    }

    public <T> void publish(String topic,T message,Map<String,Object> attach){
        publish(topic,message,attach,null);
    }

    public <T> void publish(String topic,T message){
        publish(topic,message,null,null);
    }

}
