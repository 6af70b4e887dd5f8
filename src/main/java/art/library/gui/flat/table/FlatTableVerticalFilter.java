/*
 * Shows the rows of its public Model in a scrolling JTable. Columns must be added to tableData
 * before initialise, which sets each table column's preferred width and alignment and then places
 * the table. The two flags passed in here feed the model's isCellEditable.
 */
package art.library.gui.flat.table;

import art.library.gui.flat.FlatPanel;

import java.awt.BorderLayout;
import java.util.Arrays;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * A table of row objects, its columns described by tableData.
 */
public class FlatTableVerticalFilter extends FlatPanel {

    public final Model tableData = new Model();
    private final JTable table = new JTable(tableData);

    public void initialise() {
        for (int i = 0; i < tableData.columns.size(); i++) {
            Model.TableDataColumn column = tableData.columns.get(i);
            TableColumn tableColumn = table.getColumnModel().getColumn(i);
            // A weight becomes a preferred width in pixels, e.g. 1.5 gives 150.
            tableColumn.setPreferredWidth(Math.round(column.widthWeight * 100));
            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
            renderer.setHorizontalAlignment(column.alignment);
            tableColumn.setCellRenderer(renderer);
        }
        setLayout(new BorderLayout());
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    /**
     * A cell is editable only if this flag, setEditable's flag and the column's own flag are all
     * true.
     */
    public void allowEditing(boolean value) {
        tableData.editing = value;
    }

    public void setEditable(boolean value) {
        tableData.editable = value;
    }

    public Object[] getSelectedData() {
        // Each selected row index goes straight into the model's data list, in selection order;
        // with nothing selected the array is empty.
        return Arrays.stream(table.getSelectedRows()).mapToObj(tableData.data::get).toArray();
    }
}
