// Stand-in for the host application's API (not the real host): only what the extension uses.
package com.obvezo.framework.ui.swing;

/** An event the host sends to a UI peer, with its data (a control id, a menu event, ...). */
public class SwingUIEvent {
  public enum EventType {
    apply, controlValueChanged, menuSelected
  }

  private final EventType eventType;
  private final Object eventData;

  public SwingUIEvent(EventType eventType, Object eventData) {
    this.eventType = eventType;
    this.eventData = eventData;
  }

  public EventType getEventType() {
    return eventType;
  }

  public Object getEventData() {
    return eventData;
  }
}
