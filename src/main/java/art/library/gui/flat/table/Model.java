/*
 * A table model whose rows are any objects and whose columns each name a public no-argument
 * method, which getValueAt calls on the row by reflection. Each added column fires a structure
 * change. setData copies the list, sorts it by the column named in properties if that column is
 * sortable, and fires a data change, so properties must be set before setData for the sort to
 * apply.
 */
package art.library.gui.flat.table;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Rows are objects; each column shows the result of a method of the row object.
 */
public class Model extends AbstractTableModel {

    public final Properties properties = new Properties();
    final List<TableDataColumn> columns = new ArrayList<>();
    /**
     * Replaced by setData rather than changed, so sorting never touches the caller's list.
     */
    List<Object> data = new ArrayList<>();
    boolean editing = true;
    boolean editable = true;

    public static class Properties {
        /**
         * Matched against column titles, not method names; null or an unknown title leaves the
         * rows in the given order.
         */
        public String sortNameColumn;
        public boolean sortAscendent = true;
    }

    public static class TableDataColumn {
        final String title;
        final String methodName;
        final float widthWeight;
        final boolean editable;
        final boolean sortable;
        final int alignment;

        private TableDataColumn(String title, String methodName, float widthWeight, boolean editable, boolean sortable, int alignment) {
            this.title = title;
            this.methodName = methodName;
            this.widthWeight = widthWeight;
            this.editable = editable;
            this.sortable = sortable;
            this.alignment = alignment;
        }

        public static TableDataColumn newTableDataColumnAlphanumeric(String title, String methodName, float widthWeight,
                                                                     boolean editable, boolean sortable, int alignment) {
            return new TableDataColumn(title, methodName, widthWeight, editable, sortable, alignment);
        }

        Object getValue(Object row) {
            try {
                // getMethod finds public methods only, inherited ones included, and the lookup is
                // repeated for every cell.
                Method method = row.getClass().getMethod(methodName);
                return method.invoke(row);
            } catch (ReflectiveOperationException ex) {
                // A missing or failing method shows as an empty cell instead of an error.
                return null;
            }
        }
    }

    public void addTableColumn(TableDataColumn column) {
        columns.add(column);
        fireTableStructureChanged();
    }

    /**
     * Shows the rows sorted by the column named in the properties, as text.
     */
    public void setData(List<Object> data) {
        this.data = new ArrayList<>(data);
        // If several sortable columns share the title, findAny lets any one of them decide the
        // order.
        columns.stream().filter(column -> column.sortable && column.title.equals(properties.sortNameColumn)).findAny().ifPresent(column -> {
            // Values are compared as text, so numbers sort by characters, e.g. 10 before 9, and a
            // null value sorts as "null".
            Comparator<Object> comparator = Comparator.comparing(row -> String.valueOf(column.getValue(row)));
            // List.sort is stable, so rows with equal text keep their given order in both
            // directions.
            this.data.sort(properties.sortAscendent ? comparator : comparator.reversed());
        });
        fireTableDataChanged();
    }

    @Override
    public int getRowCount() {
        return data.size();
    }

    @Override
    public int getColumnCount() {
        return columns.size();
    }

    @Override
    public String getColumnName(int column) {
        return columns.get(column).title;
    }

    @Override
    public Object getValueAt(int row, int column) {
        return columns.get(column).getValue(data.get(row));
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return editing && editable && columns.get(column).editable;
    }
}
