/*
 * Helpers for the Swing tests. They can run a test on the event thread, start the python3 server
 * on a free port and point Device.server at it, search a component tree by type, find a button by
 * its text, send synthetic mouse clicks, and answer the next dialog from a background thread.
 */
package art.client;

import art.client.models.Shared;
import art.library.model.devices.Device;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.rules.TestRule;
import org.junit.runners.model.Statement;

public class TestSupport {

    /**
     * Runs the test, with its befores and afters, on the event thread.
     */
    public static final TestRule ON_EDT = (statement, description) -> new Statement() {
        @Override
        public void evaluate() throws Throwable {
            // A one-slot array carries the failure out of the lambda, because a captured local
            // must be effectively final.
            Throwable[] thrown = {null};
            SwingUtilities.invokeAndWait(() -> {
                try {
                    // The failure is caught inside the event-thread task and rethrown below as
                    // itself, rather than surfacing wrapped in InvocationTargetException from
                    // invokeAndWait.
                    statement.evaluate();
                } catch (Throwable ex) {
                    thrown[0] = ex;
                }
            });
            if (thrown[0] != null) {
                throw thrown[0];
            }
        }
    };

    /**
     * The server stand-in, with its data as shipped, on a free port that the client then calls.
     */
    public static Process startServer() throws Exception {
        Shared.getMessage("reads the settings first");
        int port;
        // Port 0 lets the OS choose a free port; the socket is closed at the end of the try, so
        // the child process can bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Process server = new ProcessBuilder("python3", "stubs/server.py", String.valueOf(port)).inheritIO().start();
        Device.server = "http://localhost:" + port;
        // Polls for a connection every 50 ms. The attempt with i = 101 is the 102nd, and it
        // rethrows the connection error after about 5 s of sleeps.
        for (int i = 0; ; i++) {
            try (Socket socket = new Socket("localhost", port)) {
                return server;
            } catch (Exception ex) {
                if (i > 100) {
                    throw ex;
                }
                Thread.sleep(50);
            }
        }
    }

    /**
     * Depth-first and pre-order, with the root included when it matches; non-containers contribute
     * no children.
     */
    public static <T> List<T> findAll(Component root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        for (Component child : root instanceof Container ? ((Container) root).getComponents() : new Component[0]) {
            found.addAll(findAll(child, type));
        }
        return found;
    }

    public static <T extends AbstractButton> T button(Component root, Class<T> type, String text) {
        // Returns null when no button of that type has the text; when several do, findAny promises
        // no particular one.
        return findAll(root, type).stream().filter(button -> text.equals(button.getText())).findAny().orElse(null);
    }

    public static void click(Component component, int x, int y) {
        for (int id : new int[]{MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
            // Dispatched synchronously as left-button events with one click, at coordinates
            // relative to the component, so callers should be on the event thread.
            component.dispatchEvent(new MouseEvent(component, id, 0, MouseEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
        }
    }

    /**
     * Presses the button of the next dialog shown, and tells its message.
     */
    public static CompletableFuture<Object> answerDialog(String buttonText) {
        // Runs on the common pool and spins until a showing JDialog holds a button with that text.
        // If no such dialog ever appears, the future never completes and get() blocks.
        return CompletableFuture.supplyAsync(() -> {
            while (true) {
                for (Window window : Window.getWindows()) {
                    AbstractButton button = button(window, AbstractButton.class, buttonText);
                    if (window instanceof JDialog && window.isShowing() && button != null) {
                        // The click is queued to the event thread instead of being made from this
                        // pool thread.
                        SwingUtilities.invokeLater(button::doClick);
                        // Reads the message from the dialog's first JOptionPane; a dialog without
                        // one throws IndexOutOfBoundsException.
                        return findAll(window, JOptionPane.class).get(0).getMessage();
                    }
                }
                Thread.onSpinWait();
            }
        });
    }
}
