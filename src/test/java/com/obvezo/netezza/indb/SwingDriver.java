package com.obvezo.netezza.indb;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/** Test helpers: find components, and answer modal dialogs from another thread. */
public class SwingDriver {
  /** Components of the given type under root, depth first. */
  public static <T> List<T> all(Container root, Class<T> type) {
    List<T> found = new ArrayList<T>();
    for (Component c : root.getComponents()) {
      if (type.isInstance(c)) {
        found.add(type.cast(c));
      }
      if (c instanceof Container) {
        found.addAll(all((Container) c, type));
      }
    }
    return found;
  }

  public static AbstractButton button(Container root, String text) {
    for (AbstractButton b : all(root, AbstractButton.class)) {
      if (text.equals(b.getText())) {
        return b;
      }
    }
    throw new AssertionError("No button " + text);
  }

  /** The first showing dialog that matches, waiting up to ten seconds. */
  public static JDialog dialog(Predicate<JDialog> match) {
    for (int i = 0; i < 200; i++) {
      for (Window w : Window.getWindows()) {
        if (w instanceof JDialog && w.isShowing() && match.test((JDialog) w)) {
          return (JDialog) w;
        }
      }
      sleep(50);
    }
    throw new AssertionError("No dialog appeared");
  }

  public static JDialog dialog(String title) {
    return dialog(d -> title.equals(d.getTitle()));
  }

  /** Runs the action on the event thread later; modal dialogs it opens do not block the caller. */
  public static void later(Runnable action) {
    SwingUtilities.invokeLater(action);
  }

  /** Runs the action on the event thread and waits for it. */
  public static void onEdt(Runnable action) {
    try {
      SwingUtilities.invokeAndWait(action);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /** Answers the dialog of that title from the event thread, then waits until it and the action that opened it are done. */
  public static void answer(String title, Consumer<JDialog> answer) {
    JDialog d = dialog(title);
    onEdt(() -> answer.accept(d));
    for (int i = 0; i < 200 && d.isShowing(); i++) {
      sleep(50);
    }
    sleep(100);
    onEdt(() -> { });
  }

  /** Waits until the condition holds, up to ten seconds. */
  public static void waitFor(java.util.function.BooleanSupplier condition) {
    for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
      sleep(50);
    }
  }

  public static void sleep(long millis) {
    try {
      Thread.sleep(millis);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }
}
