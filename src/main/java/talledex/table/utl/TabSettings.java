/*
 * Static settings shared across the package: a folder for layout files, a label color and border
 * read by SpanCellRenderer, and the frame size found by the last load. saveColsSet writes each
 * table column's model index, view position and width, plus an optional frame size, as an XStream
 * XML list in a file named after fileName. loadColsSet reads that list back and reapplies the
 * widths and column order. setPath should be called before either method, and getSizeForm reflects
 * only the most recent loadColsSet call.
 */
package talledex.table.utl;

import com.thoughtworks.xstream.XStream;

import java.awt.Color;
import java.awt.Dimension;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JTable;
import javax.swing.border.Border;

import talledex.table.frm.ListForm;

public class TabSettings {

    private static String pathSettings = "";
    /**
     * Set by loadColsSet from the "frame" entry; null when the file is missing or has no such
     * entry.
     */
    private static Dimension sizeForm = null;
    private static Color tabColor;
    private static Border tabBorder;

    public static void saveColsSet(JTable table, String fileName) {
        saveColsSet(table, fileName, null);
    }

    public static void saveColsSet(JTable table, String fileName, Dimension size) {
        try {
            List<ColSettings> colSetList = new ArrayList<>();
            // The frame size reuses a ColSettings entry named "frame" and stores the height in its
            // col field.
            if (size != null) {
                ColSettings colSet = new ColSettings();
                colSet.setColName("frame");
                colSet.setWidth(size.width);
                colSet.setCol(size.height);
                colSetList.add(colSet);
            }
            for (int i = 0; i < table.getColumnCount(); i++) {
                ColSettings colSet = new ColSettings();
                colSet.setColName(table.getColumnName(i));
                // Entries follow view order: if model column 2 is shown first, its entry has col 2
                // and order 0.
                colSet.setCol(table.getColumnModel().getColumn(i).getModelIndex());
                colSet.setOrder(i);
                colSet.setWidth(table.getColumnModel().getColumn(i).getWidth());
                colSetList.add(colSet);
            }
            File folder = new File(pathSettings);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            File file = new File(pathSettings + System.getProperty("file.separator") + fileName + ".xml");
            XStream xs = new XStream();
            try (FileOutputStream out = new FileOutputStream(file)) {
                xs.toXML(colSetList, out);
            }
        } catch (IOException ex) {
            Logger.getLogger(ListForm.class
                    .getName()).log(Level.SEVERE, null, ex);
        }
    }

    public static void loadColsSet(JTable table, String fileName) {
        // Reset first so a size from an earlier load is never returned.
        sizeForm = null;
        File file = new File(pathSettings + System.getProperty("file.separator") + fileName + ".xml");
        XStream xs = new XStream();
        if (file.exists()) {
            try (FileInputStream in = new FileInputStream(file)) {
                List<ColSettings> colSetList = (List) xs.fromXML(in);
                for (ColSettings colSet : colSetList) {
                    if ("frame".equalsIgnoreCase(colSet.getColName())) {
                        sizeForm = new Dimension(colSet.getWidth(), colSet.getCol());
                    } else {
                        // The saved model index is compared with the current column count, and
                        // convertColumnIndexToView then finds where that column sits now.
                        if (colSet.getCol() < table.getColumnModel().getColumnCount()) {
                            int col = table.convertColumnIndexToView(colSet.getCol());
                            //Valida que se encuentre dentro del rango para permitir hacer Combinaciones de listas
                            table.getColumnModel().getColumn(col).setPreferredWidth(colSet.getWidth());
                            table.getTableHeader().getColumnModel().getColumn(col).setPreferredWidth(colSet.getWidth());
                            // Entries arrive in saved view order, so moving each one to its order
                            // rebuilds the layout from left to right: for saved model columns 2,
                            // 0, 1, column 2 moves to position 0 first and the others then fall
                            // into place.
                            table.moveColumn(col, colSet.getOrder());
                        }
                    }
                }
            } catch (IOException ex) {
            }
        }

    }

    public static void setPath(String path) {
        pathSettings = path;
    }

    public static Dimension getSizeForm() {
        return sizeForm;
    }

    public static Color getTabColor() {
        return tabColor;
    }

    public static void setTabColor(Color color) {
        tabColor = color;
    }

    public static Border getTabBorder() {
        return tabBorder;
    }

    public static void setTabBorder(Border border) {
        tabBorder = border;
    }
}
