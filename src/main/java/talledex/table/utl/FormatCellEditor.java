/*
 * Edits a cell as text and gives back a value of the edited column's class: blank text gives null,
 * and text that does not parse keeps the editor open with a red border. Where the column's class is
 * Object the text is handed on as it is. The conversion is shared with SpanModel through convert.
 */
package talledex.table.utl;

import java.awt.Color;
import java.awt.Component;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.Border;

public class FormatCellEditor extends DefaultCellEditor {

    private final JTextField campoTexto;
    private final Border normalBorder;
    private Class<?> colClass;
    private Object value;

    public FormatCellEditor() {
        super(new JTextField());
        campoTexto = (JTextField) getComponent();
        normalBorder = campoTexto.getBorder();
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        colClass = table.getColumnClass(column);
        campoTexto.setBorder(normalBorder);
        String text = "";
        if (value instanceof Date) {
            text = new SimpleDateFormat("dd/MM/yyyy").format((Date) value);
        } else if (value != null) {
            text = value.toString();
        }
        campoTexto.setText(text);
        return campoTexto;
    }

    @Override
    public boolean stopCellEditing() {
        try {
            value = convert(campoTexto.getText(), colClass);
        } catch (IllegalArgumentException ex) {
            campoTexto.setBorder(BorderFactory.createLineBorder(Color.RED));
            return false;
        }
        return super.stopCellEditing();
    }

    @Override
    public Object getCellEditorValue() {
        return value;
    }

    /**
     * Converts typed text to the given class: blank text gives null, String and Object keep the
     * text, a Date is read as dd/MM/yyyy, an enum by constant name, and other classes through their
     * String constructor (Integer, Long, Double, BigDecimal...). Text that does not parse throws
     * IllegalArgumentException.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Object convert(String text, Class<?> type) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        text = text.trim();
        if (type == null || type == Object.class || type == String.class) {
            return text;
        }
        try {
            if (Date.class.isAssignableFrom(type)) {
                SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
                format.setLenient(false);
                return format.parse(text);
            }
            if (type.isEnum()) {
                return Enum.valueOf((Class<Enum>) type, text);
            }
            return type.getConstructor(String.class).newInstance(text);
        } catch (ParseException | ReflectiveOperationException ex) {
            throw new IllegalArgumentException(text, ex);
        }
    }
}
