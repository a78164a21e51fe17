/*
 * One entry of the column layout TabSettings stores: the column's name, model index, view order and
 * width (the "frame" entry keeps the frame's width and, in col, its height).
 */
package talledex.table.utl;

public class ColSettings {

    private String colName;
    private int col;
    private int order;
    private int width;

    public String getColName() {
        return colName;
    }

    public void setColName(String colName) {
        this.colName = colName;
    }

    public int getCol() {
        return col;
    }

    public void setCol(int col) {
        this.col = col;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
