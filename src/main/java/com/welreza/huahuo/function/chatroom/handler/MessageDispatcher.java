/*
 * Routes incoming chat room messages to handlers by the exact class of their content. Handlers are
 * registered under the content classes they return from getMessageTypes. Dispatch looks up the
 * list for a message's content class and calls handle on each entry in registration order. Destroy
 * releases the registered handlers and empties the map. One shared instance is reached through
 * getInstance.
 */
package com.welreza.huahuo.function.chatroom.handler;

import com.welreza.huahuo.log.Logger;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageDispatcher {
    /**
     * Each content class maps to its handlers in registration order. The map is a plain HashMap.
     */
    private Map<Class<? extends MessageContent>,List<MessageHandler>> handlersByType = new HashMap<>();

    /**
     * The holder class is initialized on the first call, which creates the single instance lazily.
     */
    public static MessageDispatcher getInstance(){
        return  InstanceHolder.instance;
    }

    public void register(MessageHandler handler){
       List<Class<? extends MessageContent>> classes = handler.getMessageTypes();
        for (int i = 0; i < classes.size(); i++) {
            Class<? extends MessageContent> clazz = classes.get(i);
            // Registering the same handler twice appends it twice, so it would then handle each
            // message twice.
            if(handlersByType.containsKey(clazz)){
                handlersByType.get(clazz).add(handler);
            }else {
                List<MessageHandler> list = new ArrayList<>();
                list.add(handler);
                handlersByType.put(clazz,list);
            }

        }
    }

    private List<MessageHandler> findHandlers(MessageContent messageType){

        // The lookup uses getClass, so content whose class is a subclass of a registered class
        // finds no handlers.
        if(handlersByType.containsKey(messageType.getClass() )){
            return  handlersByType.get(messageType.getClass());
        }
        // An unregistered content class is logged and gives null, and dispatch then does nothing.
        Logger.log("没有正确注册消息");
        return  null;
    }

    public void dispatch(Message message){
       List<MessageHandler> handlers= findHandlers(message.getContent());
       if(handlers != null){
           for (int i = 0; i < handlers.size(); i++) {
               handlers.get(i).handle(message);
           }

       }
    }

    public void destroy(){
        for(Map.Entry<Class<? extends MessageContent>,List<MessageHandler>> entry : handlersByType.entrySet()){
            List<MessageHandler> handlers = entry.getValue();
            for (MessageHandler handler : handlers) {
                // A handler registered under several content classes is released once for each
                // class.
                handler.release();
            }
        }
        // After clearing, handlers must be registered again before dispatch delivers anything.
        handlersByType.clear();

    }

    private static class InstanceHolder{
        private static MessageDispatcher instance = new MessageDispatcher();
    }
}
