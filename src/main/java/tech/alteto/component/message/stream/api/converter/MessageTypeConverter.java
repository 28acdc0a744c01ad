/*
 * Converts between byte arrays and messages of the type reported by forType.
 */
package tech.alteto.component.message.stream.api.converter;

public interface MessageTypeConverter<M> {

    Class<M> forType();

    M from(byte[] datas);

    <R extends M> R from(byte[] datas, Class<R> type);

    byte[] to(M message);

}
