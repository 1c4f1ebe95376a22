/*
 * Keeps each type map's messages both in a hash map keyed by MessageName, for lookup, and in a
 * list, for iteration in insertion order. Adding a name that is already present replaces it in the
 * map, but the list keeps both entries.
 */
package com.jalnorex.loader.framework;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
* A MessageTypeMap defines the layout of one or
* more types of Messages.
*/
public class MessageTypeMap {
  private String _mapName;
  private Map _messages = new HashMap();
  private List _messageList = new ArrayList();

  public MessageTypeMap(String name) {
    _mapName = name;
  }

  public String getMapName() {
    return _mapName;
  }
   
  public Message addMessage(String messageName) {
    Message msg = createMessage(messageName);
    // createMessage builds its own MessageName; this second one is equal in value, so it works as
    // the lookup key.
    MessageName mn = new MessageName(messageName);
    _messages.put(mn, msg);
    _messageList.add(msg);
    return msg;
  }

  public Message addMessage(MessageName mn) {
    Message msg = createMessage(mn);
    _messages.put(mn, msg);
    _messageList.add(msg);
    return msg;
  }

  /**
   * Protected creation hooks, so a subclass can supply its own Message type.
   */
  protected Message createMessage(String messageName) {
    MessageName mn = new MessageName(messageName);
    return createMessage(mn);
  }

  protected Message createMessage(MessageName mn) {
    return new Message(mn);
  }

  /**
   * A plain string lookup only finds messages whose names have no parts, because a parts list
   * changes both equality and the hash.
   */
  public Message getMessage(String messageName) {
    MessageName mn = new MessageName(messageName);
    return (Message)_messages.get(mn);
  }

  public Message getMessage(MessageName mn) {
    return (Message)_messages.get(mn);
  }

  public Iterator getMessageIterator() {
    return _messageList.iterator();
  }

  public int getMaxKeyCount() {
    // Starts at zero, so an empty map, or messages whose key count is negative, yields 0.
    int result = 0;
    for (Iterator it = getMessageIterator(); it.hasNext(); ) {
      Message m = (Message) it.next();
      if (m.getKeyCount() > result) {
        result = m.getKeyCount();
      }
    }
    return result;
  }
}
