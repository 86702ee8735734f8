/*
 * Column style of a grid: a props array seeded from PROP_DEFAULT_VALUES, whose formulas BaseGrid
 * evaluates in the grid set by setGrid. Props 0 and 2 are parsed as integers for the type and the
 * width. The width goes through getPropValue, so an override or a formula result changes it.
 */
package bios.report.engine;

import bios.report.core.model.core.ICell;
import bios.report.core.model.core.IColumn;
import bios.report.core.model.core.IGrid;

import java.util.ArrayList;
import java.util.List;

public class ColStyle extends BaseGrid
    implements IColumn
{

    public ColStyle()
    {
        // Copies the defaults so later setPropValue calls leave the shared default array
        // untouched.
        props = new String[PROP_NAMES.length];
        System.arraycopy(PROP_DEFAULT_VALUES, 0, props, 0, props.length);
    }

    @Override
    public IGrid getGrid()
    {
        return grid;
    }

    @Override
    public void setGrid(IGrid igrid)
    {
        grid = igrid;
    }

    @Override
    protected ExtGrid getOwnerGrid()
    {
        // Column formulas are evaluated in the owning grid, so setGrid must be called before
        // prepareProps.
        return (ExtGrid) grid;
    }

    @Override
    public int getType()
    {
        // Reads the raw props entry, not getPropValue, so an override of property 0 does not
        // change the type.
        return Integer.parseInt(props[0]);
    }

    @Override
    public int getColIndex()
    {
        return colIndex;
    }

    @Override
    public void setColIndex(int i)
    {
        colIndex = i;
    }

    @Override
    public ICell[] getCells()
    {
        List list = new ArrayList();
        // Rows are 1-based; only cells whose top-left corner lies in this column are collected, so
        // a spanning cell is listed once.
        for (int i = 1; i <= grid.getRowCount(); i++)
        {
            if (grid.isTopLeft(i, colIndex))
                list.add(grid.getCell(i, colIndex));
            if (BaseGrid.singleStep)
                break;
        }

        return (ICell[])list.toArray(new ICell[list.size()]);
    }

    @Override
    public void move(int i)
    {
        colIndex += i;
    }

    @Override
    public void setPropValue(int i, String s)
    {
        props[i] = s;
    }

    @Override
    public void resetPropValue(int i)
    {
        props[i] = PROP_DEFAULT_VALUES[i];
    }

    @Override
    public int getColWidth()
    {
        return Integer.parseInt(getPropValue(2));
    }

    @Override
    public String[] getPropNames()
    {
        return PROP_NAMES;
    }

    @Override
    public String[] getProps()
    {
        return props;
    }

    protected void setProps(String as[])
    {
        props = as;
    }

    @Override
    public Object clone()
    {
        try
        {
            ColStyle gridcolumn = (ColStyle)super.clone();
            // BaseGrid.clone copies the overrides; props is copied here so the clone's properties
            // can be changed separately.
            gridcolumn.props = props.clone();
            return gridcolumn;
        }
        catch (CloneNotSupportedException cloneNotSupportedException)
        {
            throw new RuntimeException(cloneNotSupportedException);
        }
    }

    private static final long serialVersionUID = 3007L;
    private IGrid grid;
    private int colIndex;
    private String props[];
}
