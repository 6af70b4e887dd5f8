/*
 * A text field that writes its Look (font, opacity, alignment) back on each revalidate, and can
 * pass every insert or removal in its document to an AWT TextListener.
 */
package art.library.gui.flat;

import java.awt.event.TextEvent;
import java.awt.event.TextListener;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class FlatTextField extends JTextField {

    /**
     * Captured after the superclass constructor has finished, so it holds the field's default
     * look.
     */
    private final Look look = new Look(this, getHorizontalAlignment());

    public Look getLook() {
        return look;
    }

    @Override
    public void revalidate() {
        // If revalidate is called while the superclass constructor runs, look is still null, and
        // the check skips applying it.
        if (look != null) {
            look.apply(this);
        }
        super.revalidate();
    }

    /**
     * The listener is told of every change of the text.
     */
    public void setTextListener(TextListener listener) {
        getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                listener.textValueChanged(new TextEvent(FlatTextField.this, TextEvent.TEXT_VALUE_CHANGED));
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                // Removals are reported like inserts, and attribute changes are not; setText can
                // fire a removal and then an insert, so one call may reach the listener twice.
                insertUpdate(e);
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
            }
        });
    }
}
