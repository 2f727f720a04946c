package co.landatec.apps.assistant.service.processor.impl.common;

public interface IProcessorFactory<T> {
	/**
	 * May return null for an mtype with no processor; AbstractMessageProcessorFactory then reports
	 * false.
	 */
	public IProcessor<T> create(int mtype,boolean isOwner);
	public boolean process(T object);
	public boolean process(T object,boolean isMe);
}
