package co.landatec.apps.assistant.service.processor.impl.common;

/**
 * Handles one message. The download processors return true before their work finishes.
 */
public interface IProcessor<T> {
	public  boolean process(T object);
}
