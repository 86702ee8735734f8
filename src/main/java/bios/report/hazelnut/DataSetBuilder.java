/*
 * Builds a report's data sets and parameters from a business query. It scans the report grid for
 * cells whose formula carries a binding prefix, wraps each in a CellBinding, and groups the
 * bindings into DataSetQueryBuilders, joining a field to an existing builder when tryJoin accepts
 * it. Each builder then becomes a data set on the report using the query's filter references. Only
 * after that are the bindings applied and the query's parameters copied into the report.
 */
package bios.report.hazelnut;

import bios.report.core.model.Report;
import bios.report.core.model.bizmodel.BizModel;
import bios.report.core.model.bizmodel.BizModelRef;
import bios.report.core.model.core.ICell;
import bios.report.core.model.core.IGrid;
import bios.report.core.model.docket.Parameter;
import bios.report.engine.ReportEngine;

import java.util.ArrayList;
import java.util.List;

public class DataSetBuilder
{
    //============================================================

    public static void populate( BizModel query, Report report)
    {
        int flag = ValueUtil.falseFlag;
        // A null query or report leaves the report untouched.
        if( query==null || report==null) return;

        if( !ReportEngine.getEngine().equals("")) return;

        List cells = new ArrayList();
        BizModelRef query_ref = report.getBizModelRef();

        IGrid grid = report.getGrid();
        // Grid rows and columns are 1-based, so both loops run up to and including the counts.
        for( int i=1; i<=grid.getRowCount(); i++)
        {
            for( int j=1; j<=grid.getColCount(); j++)
            {
                ICell cell = grid.getCell(i, j);
                if( cell!=null)
                {
                    String formula = cell.getProps()[0];
                    // Only formulas starting with strs[1] are bound, and the first two characters
                    // are dropped before the rest is handed to CellBinding; invalid bindings are
                    // discarded.
                    if( formula.startsWith(strs[1]))
                    {
                        CellBinding cb =
                        new CellBinding( cell, formula.substring(2), query);

                        if( cb.isValid())
                            cells.add(cb);
                    }

                    // Columns covered by a spanned cell are skipped; a cell at column 3 spanning 2
                    // sets j to 4, and the loop's increment moves to 5.
                    if( cell.getColSpan()>1)
                        j += cell.getColSpan()-1;
                }
                if( flag!=0)
                    break;
            }
            if( flag!=0)
                break;
        }

        List dataSetBuilders = new ArrayList();
        List remainder = new ArrayList( cells);
        DataSetQueryBuilder vb = null;

        while(remainder.size()>0)
        {
            // The first unplaced binding tries every existing builder and, if none accepts its
            // field, seeds a new builder with that field.
            CellBinding cb = (CellBinding)remainder.get(0);

            boolean joined = false;

            for( int k=0; k<dataSetBuilders.size(); k++)
            {
                vb = (DataSetQueryBuilder)dataSetBuilders.get(k);
                if( vb.tryJoin(cb.getField()))
                {
                    joined = true;
                    break;
                }
                if( flag!=0)
                    break;
            }

            if(!joined)
            {
                // Data set names are strs[0] plus the builder's index, so the third builder
                // created is named strs[0] followed by 2.
                vb = new DataSetQueryBuilder( query, strs[0] + dataSetBuilders.size(), cb.getField());
                dataSetBuilders.add(vb);
            }

            cb.setDataSetName(vb.getDataSetName());

            // Removing the seeded binding guarantees the outer loop progresses even if no other
            // binding joins.
            remainder.remove(cb);

            // attach the remaining cells that fit one of the existing data sets
            int j = 0;
            while(j<remainder.size())
            {
                CellBinding cb_next = (CellBinding)remainder.get(j);
                for( int k=0; k<dataSetBuilders.size(); k++)
                {
                    vb = (DataSetQueryBuilder)dataSetBuilders.get(k);
                    if( vb.tryJoin(cb_next.getField()))
                    {
                        cb_next.setDataSetName(vb.getDataSetName());
                        remainder.remove(cb_next);
                        // Removal shifts the next binding into index j, so j is stepped back to
                        // cancel the increment below; removing at j=1 leaves j at 1 for the next
                        // check.
                        j--;
                        break;
                    }
                    if( flag!=0)
                        break;
                }
                j++;
                if( flag!=0)
                    break;
            }
            if( flag!=0)
                break;
        }

        int i = 0;
        while(i<dataSetBuilders.size())
        {
            vb = (DataSetQueryBuilder)dataSetBuilders.get(i);
            // Each builder produces one data set, in creation order.
            report.getDataSets().addChild( vb.build( query_ref.getFilterRefs()));
            i++;
            if( flag!=0)
                break;
        }

        i = 0;
        while(i<cells.size())
        {
            ((CellBinding)cells.get(i)).apply();
            i++;
            if( flag!=0)
                break;
        }

        List params = query.getParams();
        i = 0;
        while(i<params.size())
        {
            Parameter p = (Parameter)params.get(i);
            // Each query parameter is copied into a new Parameter with the same name, type, date
            // format, default and description, then its calculation and session settings are
            // carried over.
            Parameter p2 = new Parameter( p.getName(), p.getType(), p.getDateFormat(),
                                            p.getDefaultVal(), p.getDesc());
            p2.setValueCalc( p.isValueCalc());
            p2.setSessionParam( p.getSessionParam());
            p2.setSessionOnly( p.isSessionOnly());
            report.getParameters().addChild(p2);
            i++;
            if( flag!=0)
                break;
        }
    }

    //============================================================
    private static final String strs[ ];

    // strings are stored XOR-encoded
    static
    {
        String encoded[ ] = { "", "" };
        strs = new String[ encoded.length];
        for( int n=0; n<encoded.length; n++)
        {
            char chars[ ] = encoded[n].toCharArray();
            for( int i=0; i<chars.length; i++)
            {
                int key;
                switch( i % 5)
                {
                    case 0: key = 118; break;
                    case 1: key = 15; break;
                    case 2: key = 54; break;
                    case 3: key = 69; break;
                    default: key = 37; break;
                }
                chars[i] = (char)(chars[i] ^ key);
            }
            strs[n] = new String( chars).intern();
        }
    }

}
