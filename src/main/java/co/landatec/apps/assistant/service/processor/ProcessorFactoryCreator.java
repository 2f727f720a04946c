/*
 * Routes each incoming IM message to a processor factory chosen by its type. Factories live in a
 * static map keyed by type and are built lazily on first use. Each one gets the Context passed in
 * on that first call. Later calls reuse the cached factory and ignore any new Context until
 * clearAll empties the map. process looks up the factory, passes it the message and the isMe flag,
 * and turns any exception into a false result.
 */
package co.landatec.apps.assistant.service.processor;

import android.content.Context;
import android.util.Log;

import co.landatec.apps.assistant.service.processor.impl.common.AbstractMessageProcessorFactory;
import co.landatec.apps.assistant.service.processor.impl.common.AbstractProcessor;
import co.landatec.apps.assistant.service.processor.impl.common.IProcessorFactory;
import co.landatec.apps.assistant.service.processor.impl.group.GroupMessageProcessorFactory;
import co.landatec.apps.assistant.service.processor.impl.loads.LoadsMessageProcessorFactory;
import co.landatec.apps.assistant.service.processor.impl.receive.ReceiveStatusMessageProcessFactory;
import co.landatec.apps.assistant.service.processor.impl.user.UserMessageProcessorFactory;
import co.landatec.apps.lib.im.vo.Message;

import java.util.Hashtable;
import java.util.Map;

public class ProcessorFactoryCreator {
	private static Map<Integer,IProcessorFactory<Message>> cached;
	public static IProcessorFactory<Message> create(int type, Context context) {
		// Fetching the map through getInstance also wraps the shared notification counter. That
		// check therefore runs on every lookup.
		Map<Integer,IProcessorFactory<Message>> cached = getInstance();
		IProcessorFactory<Message> factory = cached.get(type);
		// The cache key is the raw type, so types 5 and 11 each get their own
		// ReceiveStatusMessageProcessFactory instance.
		if (factory==null){
            AbstractMessageProcessorFactory afactory;
			switch (type) {
                case 5:
                case 11:
                    afactory =  new ReceiveStatusMessageProcessFactory();
                    break;
                case 9:
                    afactory =  new GroupMessageProcessorFactory();
                    break;
                case 10:
                    afactory =  new LoadsMessageProcessorFactory();
                    break;
                // Any type not listed, including unknown ones, falls through to the user factory,
                // so this method never returns null.
                default:
                    afactory =  new UserMessageProcessorFactory();
                    break;
            }
			afactory.setContext(context);
			cached.put(type, afactory);
			factory = afactory;
		}
		return factory;
	}
	public static boolean process(Context context, Message message , boolean isMe) {
		try {
			IProcessorFactory<Message> factory = create(message.getType(), context);
			if (factory == null)
			{
				Log.d("tag", " factory is null");
			}
			if (message == null) {
				Log.d("tag", "message is null");
			}
			// The result is whatever the factory reports; a throw from any step below is caught
			// and gives false.
			return factory.process(message, isMe);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * Convenience entry that logs the message and treats it as not sent by the current user.
	 */
	public static boolean process(Context context, Message message) {
		Log.d("tag" , "message is "+message);
		return process(context,message,false);
	}
    /**
     * Setting the field to null makes the next create rebuild both the map and every factory, with
     * the Context it is then given.
     */
    public static void clearAll(){
        if(cached!=null){
            cached.clear();
        }
        cached = null;
    }
    private static Map<Integer,IProcessorFactory<Message>> getInstance(){
        // Keeps the shared notification counter in 1..100000-ish range: once it passes 100000 it
        // restarts at 1.
        if (AbstractProcessor.notification_id > 100000) {
            AbstractProcessor.notification_id = 1;
        }
        if(cached==null){
            // Hashtable is synchronized, so concurrent lookups and puts on the map itself do not
            // corrupt it.
            cached = new Hashtable<Integer, IProcessorFactory<Message>>();
        }
        return cached;
    }
}
