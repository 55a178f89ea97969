package ggs.shared;

/**
 * Receives events from an EventFactory; true marks the event as handled.
 */
public interface EventHandler
{
  // Rueckgabewert: true..msg behandelt, false...nicht behandelt
  boolean handle_event(EventMsg m);
}
