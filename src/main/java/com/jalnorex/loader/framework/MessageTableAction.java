package com.jalnorex.loader.framework;

/**
 * Holds one table action as read. The reader adds it only when when, type, command and arguments
 * are all non-empty.
 */
public class MessageTableAction {
  private String _prePost;
  private String _actionType;
  private String _action;
  private String _arguments;

  /**
   * Define an action to take place when we're loading a table.
   *
   * @param prePost Specifies whether the action should take place
   *   before or after populating this table.
   *
   * @param actionType Specifies the type of action.
   * @param action The actual command.
   * @param arguments Arguments for the command.
   */
  public MessageTableAction(String prePost, String actionType, String action, 
    String arguments) {
    _prePost = prePost;
    _actionType = actionType;
    _action = action;
    _arguments = arguments;
  }

  public String getPrePost() { return _prePost; }
  public String getActionType() { return _actionType; }
  public String getAction() { return _action; }
  public String getArguments() { return _arguments; }
}
