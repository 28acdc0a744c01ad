/*
 * Turns messages into bytes and back using the injected list of MessageTypeConverter beans. Both
 * directions find a converter by class: an exact forType match first, then the first converter in
 * list order whose type is a supertype.
 */
package tech.alteto.component.message.stream.api.converter;

import java.util.List;

import javax.annotation.Resource;

import tech.alteto.component.message.stream.api.converter.exception.NotFoundTypeConverterException;

/**
 * Converts with the application's MessageTypeConverter beans.
 */
public class MessageTypeConverters {

    @Resource
    private List<MessageTypeConverter<?>> typeConverters;

    @SuppressWarnings("unchecked")
    public <M> byte[] convert(M message){
        // Looks up by runtime class, so a StringBuilder is written by a CharSequence converter
        // when no exact one exists.
        return ((MessageTypeConverter<M>) find(message.getClass())).to(message);
    }

    @SuppressWarnings("unchecked")
    public <M> M convert(byte[] datas, Class<M> type){
        MessageTypeConverter<? super M> converter = (MessageTypeConverter<? super M>) find(type);
        // An exact converter uses from(bytes); one found by supertype gets the target type, for
        // example a CharSequence converter asked for StringBuilder.
        return converter.forType() == type ? (M) converter.from(datas) : converter.from(datas, type);
    }

    /**
     * The converter for exactly this type, else one for a supertype of it.
     */
    private MessageTypeConverter<?> find(Class<?> type){
        return typeConverters.stream().filter(c -> c.forType() == type).findFirst()
                .or(() -> typeConverters.stream().filter(c -> c.forType().isAssignableFrom(type)).findFirst())
                .orElseThrow(() -> new NotFoundTypeConverterException(type));
    }
}
