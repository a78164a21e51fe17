/*
 * Renders cells of a table whose model must be a SpanModel, building a new bold field on each
 * call. A renderer registered for the cell takes over completely. Otherwise the value is formatted
 * by its type, cells the model reports as labels get the label color with a contrasting text
 * color, and other cells take an optional per-cell background plus selection colors when focused.
 * Per-cell renderers and colors share one key, the cell's column and row as a Point, set through
 * setRenderer and setCellBackColor. Border and label color come from TabSettings once, when the
 * renderer is built.
 */
package talledex.table.utl;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Point;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.DateFormatter;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import talledex.table.spn.SpanModel;

/**
 * Clase Extendida de TableCellRenderer de JTable y JFormattedTextField ya que
 * puedo usar las propiedades de ambos; segun el objeto en la celda se llena con
 * datos y se alinea
 *
 */
public class SpanCellRenderer extends JFormattedTextField implements TableCellRenderer {

    private int fontSize;
    private String format;
    private Border border;
    private Color lblColor;
    private final Color fntColor;
    /**
     * Reassigned from the lookup on every render and used only within that call.
     */
    private TableCellRenderer renderer;
    private final Map<Point, TableCellRenderer> renderers;
    /**
     * Null until the first setCellBackColor, and set back to null when the last entry is removed.
     */
    private Map<Point, Color> colors;

    public SpanCellRenderer() {
        // The second half of the pattern formats negatives in parentheses: -1234.5 shows as
        // (1,234.50) with comma grouping.
        this(14, "#,##0.00;(#,##0.00)");
    }

    public SpanCellRenderer(int fontsize) {
        this(fontsize, "#,##0.00;(#,##0.00)");
    }

    public SpanCellRenderer(int fontsize, String format) {
        super();
        this.format = format;
        // TabSettings is read only here, so its values must be set before the renderer is built;
        // without a border setting an empty border is used.
        if (TabSettings.getTabBorder() != null) {
            this.border = TabSettings.getTabBorder();
        } else {
            this.border = BorderFactory.createEmptyBorder();
        }
        if (TabSettings.getTabColor() != null) {
            this.lblColor = TabSettings.getTabColor();
        } else {
            // Without a configured color, the look and feel's active internal frame title
            // background is used, then the fixed RGB fallback below.
            this.lblColor = UIManager.getLookAndFeel().getDefaults().getColor("InternalFrame.activeTitleBackground");
        }
        if (lblColor == null) {
            lblColor = new Color(33, 137, 182);
        }
        // luminancia del color de etiqueta para elegir texto negro o blanco
        double coefiente = (0.2126 * lblColor.getRed()) + (0.7152 * lblColor.getGreen()) + (0.0722 * lblColor.getBlue());
        // The fallback (33, 137, 182) gives about 7.0 + 98.0 + 13.1 = 118.1, which is above 100,
        // so label text is black.
        if (coefiente > 100.0) {
            fntColor = Color.BLACK;
        } else {
            fntColor = Color.WHITE;
        }
        renderers = new HashMap<>();
        colors = null;
        fontSize = fontsize;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        JFormattedTextField campoTexto = new JFormattedTextField();
        if (border != null) {
            campoTexto.setBorder(border);
        }
        // A model of any other type throws ClassCastException here.
        SpanModel spanModel = (SpanModel) table.getModel();
        campoTexto.setFont(new Font("Tahoma", Font.BOLD, fontSize));
        Point key = new Point(column, row);
        renderer = renderers.get(key);
        // The delegate's component is returned as is, so the label colors, custom backgrounds and
        // focus colors below are not applied to it.
        if (renderer != null) {
            return renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }
        if (value != null) {
            if (value instanceof Date) { //Si es tipo fecha
                campoTexto.setFormatterFactory(new DefaultFormatterFactory(new DateFormatter(new SimpleDateFormat("dd/MM/yyyy"))));
                campoTexto.setHorizontalAlignment(JFormattedTextField.TRAILING);
                campoTexto.setValue(value);
            } else if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof BigDecimal) { //Si es tipo numerico
                campoTexto.setHorizontalAlignment(JFormattedTextField.CENTER);
                campoTexto.setValue(value);
            } else if (value instanceof Double) { //Si es tipo numerico
                if (format != null) {
                    campoTexto.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat(format))));
                    campoTexto.setValue(value);
                } else {
                    campoTexto.setText("" + value);
                }
                campoTexto.setHorizontalAlignment(JFormattedTextField.RIGHT);
            } else { //Si es texto u otro tipo
                String text = value.toString();
                // Same markers as in plain text: "~x~" is centered, ">x>" is right-aligned, and
                // every marker character is removed.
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
            }
        }
        // Label cells keep the label colors whatever the focus or selection state.
        if (spanModel.isLabelCell(row, column)) { //Si la celda es label
            campoTexto.setForeground(fntColor);
            campoTexto.setBackground(lblColor);
        } else {
            if (colors != null) {
                Color color = colors.get(key);
                if (color != null) {
                    campoTexto.setBackground(color);
                }
            }
            // Focus colors override any custom background set above.
            if (hasFocus) {
                campoTexto.setForeground(table.getSelectionForeground());
                campoTexto.setBackground(table.getSelectionBackground());
            }
        }
        return campoTexto;
    }

    public void setRenderer(int row, int col, TableCellRenderer renderer) {
        renderers.put(new Point(col, row), renderer);
    }

    public void setFontSize(int size) {
        this.fontSize = size;
    }

    /**
     * Replaces any earlier color stored under the same key.
     */
    public void setCellBackColor(int row, int col, Color color) {
        if (colors == null) {
            colors = new HashMap<>();
        }
        colors.put(new Point(col, row), color);
    }

    /**
     * Removing an absent key has no effect; once the map is empty it is dropped, so rendering
     * skips the lookup.
     */
    public void removeCellBackColor(int row, int col) {
        if (colors != null) {
            colors.remove(new Point(col, row));
            if (colors.isEmpty()) {
                colors = null;
            }
        }
    }

    private Color bleach(Color color, float amount) {
        int red = (int) ((color.getRed() * (1 - amount) / 255 + amount) * 255);
        int green = (int) ((color.getGreen() * (1 - amount) / 255 + amount) * 255);
        int blue = (int) ((color.getBlue() * (1 - amount) / 255 + amount) * 255);
        return new Color(red, green, blue);
    }
}
