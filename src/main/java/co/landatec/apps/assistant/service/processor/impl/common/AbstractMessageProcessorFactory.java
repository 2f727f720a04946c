/*
 * Base for message-processor factories: process asks the subclass's create for a processor by the
 * message's mtype and the isMe flag, then runs it. A null processor makes the result false. The
 * stored Context is kept for subclasses.
 */
package co.landatec.apps.assistant.service.processor.impl.common;

import android.content.Context;

import co.landatec.apps.lib.im.vo.Message;

public abstract  class AbstractMessageProcessorFactory implements IProcessorFactory<Message> {
	private Context context;
	public AbstractMessageProcessorFactory(){
		this(null);
	}
	public AbstractMessageProcessorFactory(Context context){
		this.context = context;
	}
	@Override
	public boolean process(Message  message) {
		// Messages processed without a flag are treated as not sent by the current user.
		return process(message, false);
	}

	@Override
	public boolean process(Message message, boolean isMe) {
		IProcessor<Message> processor = this.create(message.getMtype(),isMe);
		return processor!=null?processor.process(message):false;
	}

    public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}
}
