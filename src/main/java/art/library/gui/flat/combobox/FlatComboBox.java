/*
 * A combo box whose setItems swaps in a new model over the given array, which selects that array's
 * first item.
 */
package art.library.gui.flat.combobox;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class FlatComboBox extends JComboBox<Object> {

    public void setItems(Object[] items) {
        setModel(new DefaultComboBoxModel<>(items));
    }
}
