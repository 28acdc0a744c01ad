/*
 * Adapts a bean method marked @StreamSubscribe to MessageConsumer, so MessageStreams handles it
 * like any other consumer. Topics, stream names and attach values come from the annotation, which
 * the constructor reads once. The message type is the type of the parameter marked
 * @MessageContent. On each delivery the arguments are built from the parameter markers, and the
 * method is called reflectively on the bean.
 */
package tech.alteto.component.message.stream.api.consumer;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.util.ReflectionUtils;

import tech.alteto.component.message.stream.api.annotation.MessageAttach;
import tech.alteto.component.message.stream.api.annotation.MessageContent;
import tech.alteto.component.message.stream.api.annotation.StreamName;
import tech.alteto.component.message.stream.api.annotation.StreamSubscribe;
import tech.alteto.component.message.stream.api.annotation.Topic;

/**
 * Hands each message to a bean's @StreamSubscribe method, by its parameters' markers.
 */
public class StreamSubscribeConsumer implements MessageConsumer<Object> {

    private final Object bean;

    private final Method method;

    private final StreamSubscribe subscribe;

    public StreamSubscribeConsumer(Object bean, Method method){
        this.bean = bean;
        this.method = method;
        this.subscribe = method.getAnnotation(StreamSubscribe.class);
        // Lets the method be called even when the class that declares it is not public.
        ReflectionUtils.makeAccessible(method);
    }

    @Override
    public List<String> getTopic(){
        return List.of(subscribe.topic());
    }

    @Override
    public List<String> getStream(){
        // An empty stream array becomes null, which MessageStreams reads as every stream; stream =
        // "memory" gives [memory].
        return subscribe.stream().length == 0 ? null : List.of(subscribe.stream());
    }

    @Override
    public Map<String, Object> getAttach(){
        // Gives null when the annotation has no params; otherwise it maps key to value, and toMap
        // throws IllegalStateException on a repeated key.
        return subscribe.params().length == 0 ? null
                : Arrays.stream(subscribe.params()).collect(Collectors.toMap(p -> p.key(), p -> p.value()));
    }

    @Override
    @SuppressWarnings("unchecked")
    public Class<Object> messageType(){
        // The first @MessageContent parameter decides the conversion target. A method without one
        // throws NoSuchElementException here, which happens when a message is delivered.
        return (Class<Object>) Arrays.stream(method.getParameters())
                .filter(p -> p.isAnnotationPresent(MessageContent.class)).findFirst().orElseThrow().getType();
    }

    @Override
    public void accept(Object message, String topic, String streamName, Map<String, Object> attach){
        // Each parameter takes the value of its first matching marker, checked in this order, and
        // an unmarked parameter gets null. For example, onOrder(@Topic, @MessageContent,
        // @MessageAttach, @StreamName) receives the topic, the message, the attach map and the
        // stream name.
        Object[] args = Arrays.stream(method.getParameters()).map(p -> p.isAnnotationPresent(MessageContent.class) ? message
                : p.isAnnotationPresent(MessageAttach.class) ? attach
                : p.isAnnotationPresent(Topic.class) ? topic
                : p.isAnnotationPresent(StreamName.class) ? streamName : null).toArray();
        // invokeMethod rethrows the method's unchecked exceptions as they are and wraps checked
        // ones as unchecked.
        ReflectionUtils.invokeMethod(method, bean, args);
    }
}
