/*
 * Unchecked exception whose message embeds the class for which no type converter was found.
 */
package tech.alteto.component.message.stream.api.converter.exception;

public class NotFoundTypeConverterException extends RuntimeException{

    public NotFoundTypeConverterException(Class<?> type){
        super(String.format("找不到 [%s] 的类型转换器",type));
    }

}
