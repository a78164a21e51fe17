/*
 * Renders a JTable cell by building a fresh JFormattedTextField on every call instead of
 * configuring this instance, so no settings carry from one cell to the next. The value's runtime
 * type chooses the text and alignment: marked strings, whole numbers, floating numbers through a
 * DecimalFormat pattern, BigDecimal through a number formatter, dates through a day/month/year
 * formatter, and anything else through toString. An alignment registered for the column with
 * setColAlignment then overrides the type's choice. Colors and border follow the cell's focus and
 * selection state, the focus flag and whether the row is odd or even.
 */
package talledex.table.utl;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.DateFormatter;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

public class FormatCellRenderer extends JFormattedTextField implements TableCellRenderer {
    /**
     * Border applied to every rendered field; null leaves the field's default border unless the
     * focused, selected case supplies one.
     */
    private final Border border;
    private String format;
    private int fontsize;
    /**
     * When true, unfocused selected cells show selection colors and unfocused unselected cells
     * show the plain table background, which replaces the alternating row shading.
     */
    private boolean isfocus;
    /**
     * Maps the view column index passed in by JTable to a horizontal alignment constant; it is
     * applied after the type-based alignment, so a registered entry wins.
     */
    private Map<Integer, Integer> colsAlignment;
    protected static Border noFocusBorder = new EmptyBorder(1, 1, 1, 1);

    /**
     * Constructor sin parametros
     */
    public FormatCellRenderer() {
        // The shorter constructors fill in these defaults for what they omit: no border, a grouped
        // two-decimal pattern, a 14-point font and the focus flag off.
        this(null, "###,##0.00", 14, false);
    }

    /**
     * Constructor que recibe formato numericos
     *
     * @param format Strig con el formato
     */
    public FormatCellRenderer(String format) {
        this(null, format, 14, false);
    }

    /**
     * Contructor que decide el borde
     *
     * @param border Borde
     */
    public FormatCellRenderer(Border border) {
        this(border, "###,##0.00", 14, false);
    }

    /**
     * Contructor que decide el borde y formato
     *
     * @param border Borde
     * @param format Formato
     */
    public FormatCellRenderer(Border border, String format) {
        this(border, format, 14, false);
    }

    /**
     * Contructor que decide el borde y tamaño de letra
     *
     * @param border Borde
     * @param fontsize Tamaño de letra
     */
    public FormatCellRenderer(Border border, int fontsize) {
        this(border, "###,##0.00", fontsize, false);
    }

    /**
     * Contructor que decide el borde, formato y tamaño de letra
     *
     * @param border Borde
     * @param format Formato
     * @param fontsize Tamaño
     */
    public FormatCellRenderer(Border border, String format, int fontsize) {
        this(border, format, fontsize, false);
    }

    /**
     * Contructor de la clase
     *
     * @param border Borde
     * @param format Formato
     * @param fontsize Tamaño
     * @param isfocus Show Foco
     */
    public FormatCellRenderer(Border border, String format, int fontsize, boolean isfocus) {
        this.border = border;
        this.format = format;
        this.fontsize = fontsize;
        this.isfocus = isfocus;
        colsAlignment = new HashMap<>();
    }

    public void setFocus(boolean value) {
        isfocus = value;
    }

    /**
     * A later call for the same column replaces the earlier alignment.
     */
    public void setColAlignment(int col, int alignment) {
        colsAlignment.put(col, alignment);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // The component is read back with table.getValueAt at the same view position, not taken
        // from value, and it skips all formatting and coloring below.
        if (value instanceof JButton) {  //si es un JButton mostrar directamente la celda
            return (JComponent) table.getValueAt(row, column);
        }
        JFormattedTextField campoTexto = new JFormattedTextField();
        campoTexto.setFont(new Font("Tahoma", Font.PLAIN, fontsize));

        Integer alignment = colsAlignment.get(column);

        if (value instanceof String) {
            String text = value.toString();
            // "~Total~" becomes "Total" centered and ">12.50>" becomes "12.50" right-aligned;
            // replace removes every occurrence of the marker, not just the ends, and unmarked
            // strings go left.
            if (text.startsWith("~") && text.endsWith("~")) {
                text = text.replace("~", "");
                campoTexto.setHorizontalAlignment(JFormattedTextField.CENTER);
            } else if (text.startsWith(">") && text.endsWith(">")) {
                text = text.replace(">", "");
                campoTexto.setHorizontalAlignment(JFormattedTextField.RIGHT);
            } else {
                campoTexto.setHorizontalAlignment(JFormattedTextField.LEFT);
            }
            campoTexto.setText(text);
        } else if (value instanceof Integer) {
            campoTexto.setText("" + value);
            campoTexto.setHorizontalAlignment(JFormattedTextField.CENTER);
        } else if (value instanceof Long) {
            campoTexto.setText("" + value);
            campoTexto.setHorizontalAlignment(JFormattedTextField.CENTER);
        } else if (value instanceof Short) {
            campoTexto.setText("" + value);
            campoTexto.setHorizontalAlignment(JFormattedTextField.CENTER);
        } else if (value instanceof Float || value instanceof Double) {
            // With the default pattern and comma grouping, 1234.5 becomes "1,234.50"; a null
            // pattern shows the value's plain toString.
            if (format != null) {
                DecimalFormat formato = new DecimalFormat(format);
                value = formato.format(value);
            }
            campoTexto.setText("" + value);
            campoTexto.setHorizontalAlignment(JFormattedTextField.RIGHT);
        } else if (value instanceof BigDecimal) {
            if (format != null) {
                campoTexto.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat(format))));
                campoTexto.setHorizontalAlignment(JFormattedTextField.TRAILING);
                campoTexto.setValue(value);
            } else {
                campoTexto.setHorizontalAlignment(JFormattedTextField.RIGHT);
                // BigDecimal prints a zero with a large scale in scientific form, such as 0E-8, so
                // text containing "0E-" is shown as 0.
                if (value.toString().contains("0E-")) {
                    campoTexto.setText("0");
                } else {
                    campoTexto.setText(value.toString());
                }
            }
        } else if (value instanceof Date) {
            // Dates show day, month and four-digit year separated by slashes, kept as a Date value
            // in the field.
            campoTexto.setFormatterFactory(new DefaultFormatterFactory(new DateFormatter(new SimpleDateFormat("dd/MM/yyyy"))));
            campoTexto.setHorizontalAlignment(JFormattedTextField.TRAILING);
            campoTexto.setValue(value);
        } else {
            // A null value leaves the field empty.
            if (value != null) {
                campoTexto.setText(value.toString());
                campoTexto.setHorizontalAlignment(JFormattedTextField.LEFT);
            }
        }
        if (alignment != null) {
            campoTexto.setHorizontalAlignment(alignment);
        }
        Border bord = border;
        // Unfocused cells alternate shading: odd rows get the table background, and even rows, row
        // 0 included, get a brighter variant of it.
        if (!hasFocus) {
            if (row % 2 != 0) {
                campoTexto.setBackground(table.getBackground());
            } else {
                campoTexto.setBackground(table.getBackground().brighter());
            }
            campoTexto.setForeground(table.getForeground());
            if (isfocus) {
                if (isSelected) {
                    campoTexto.setBackground(table.getSelectionBackground());
                    campoTexto.setForeground(table.getSelectionForeground());
                } else {
                    campoTexto.setBackground(table.getBackground());
                    campoTexto.setForeground(table.getForeground());
                }
            }
        } else {
            // The focused cell always takes the selection colors; only when it is also selected
            // does it get the look and feel's focus border, or the empty fallback if none is
            // defined.
            if (isSelected) {
                bord = UIManager.getBorder("Table.focusCellHighlightBorder");
                if (bord == null) {
                    bord = noFocusBorder;
                }
            }
            campoTexto.setForeground(table.getSelectionForeground());
            campoTexto.setBackground(table.getSelectionBackground());
        }
        // A null border here keeps the field's default border.
        if (bord != null) {
            campoTexto.setBorder(bord);
        }
        return campoTexto;
    }

    private Color bleach(Color color, float amount) {
        int red = (int) ((color.getRed() * (1 - amount) / 255 + amount) * 255);
        int green = (int) ((color.getGreen() * (1 - amount) / 255 + amount) * 255);
        int blue = (int) ((color.getBlue() * (1 - amount) / 255 + amount) * 255);
        return new Color(red, green, blue);
    }
}
