/*
 * Static helpers that the tests share. standIns calls StandIns.start with a token, a user and a
 * password, then stores the same three values in SettingsTable so that ApiCaller and Translator
 * find them. find walks a component tree depth-first. onDialog polls for a dialog on a daemon
 * thread and closes it, and standardOutput swaps System.out while a task runs.
 */
package cz.velvavik;

import cz.velvavik.app.SettingItem;
import cz.velvavik.database.table.SettingsTable;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import stubs.StandIns;

/**
 * What the tests share: the stand-ins with the settings that reach them, a search through a
 * Swing tree, the closing of a modal dialog that a test's call opens, and the capture of the
 * standard output.
 */
public class Support {

    public static void standIns() throws Exception {
        StandIns.start("klic", "admin", "heslo");
        // These values go into the settings file in the user's home folder, so the tests overwrite
        // whatever was stored there.
        SettingsTable.insert(new SettingItem(SettingItem.Key.USERNAME, "admin"));
        SettingsTable.insert(new SettingItem(SettingItem.Key.PASSWORD, "heslo"));
        SettingsTable.insert(new SettingItem(SettingItem.Key.DEEPL_TOKEN, "klic"));
    }

    /**
     * The root is checked before its children; the first match in depth-first order is returned,
     * or null when none matches.
     */
    public static <T extends Component> T find(Component root, Class<T> type, Predicate<T> condition) {
        if (type.isInstance(root) && condition.test(type.cast(root))) {
            return type.cast(root);
        }
        if (root instanceof Container) {
            for (Component child : ((Container) root).getComponents()) {
                T found = find(child, type, condition);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static AbstractButton button(Component root, String text) {
        // The match needs the exact button text; a button whose text is null never matches,
        // because equals is called on the wanted text.
        return find(root, AbstractButton.class, button -> text.equals(button.getText()));
    }

    /**
     * Waits in the background for a shown dialog that matches, hands it to the action on the event
     * thread and disposes it.
     */
    public static CompletableFuture<Dialog> onDialog(Predicate<Dialog> which, Consumer<Dialog> action) {
        CompletableFuture<Dialog> done = new CompletableFuture<>();
        Thread thread = new Thread(() -> {
            try {
                // The loop runs at most 400 rounds of 50 ms, about 20 seconds, the same as the
                // 20-second wait in TranslatorTest.
                for (int i = 0; i < 400 && !done.isDone(); i++) {
                    Thread.sleep(50);
                    for (Window window : Window.getWindows()) {
                        // isDone is checked again so that a second matching window in the same
                        // round is not handled after the first.
                        if (!done.isDone() && window instanceof Dialog && window.isShowing() && which.test((Dialog) window)) {
                            // The action and dispose run on the event thread, and invokeAndWait
                            // waits for them, so the future completes only after the dialog is
                            // gone; disposing a modal dialog also lets its blocked show call
                            // return.
                            SwingUtilities.invokeAndWait(() -> {
                                action.accept((Dialog) window);
                                window.dispose();
                            });
                            done.complete((Dialog) window);
                        }
                    }
                }
                // This line is also reached after a success, but completeExceptionally has no
                // effect on a future that is already complete.
                done.completeExceptionally(new AssertionError("Dialog se neukázal"));
            } catch (Exception e) {
                done.completeExceptionally(e);
            }
        });
        // Being a daemon, the thread does not keep the JVM alive if the dialog never shows.
        thread.setDaemon(true);
        thread.start();
        return done;
    }

    public static String standardOutput(Runnable task) {
        PrintStream original = System.out;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // The stream autoflushes and writes UTF-8, matching the decoding below, so Czech text
        // survives the capture.
        System.setOut(new PrintStream(output, true, StandardCharsets.UTF_8));
        try {
            task.run();
        } finally {
            // Restoring in finally means an exception from the task never leaves System.out
            // redirected.
            System.setOut(original);
        }
        return output.toString(StandardCharsets.UTF_8);
    }
}
