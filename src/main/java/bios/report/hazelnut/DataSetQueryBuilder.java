/*
 * Builds a report DataSet from business-model fields that are fed to it one at a time. The
 * constructor picks table mode when the first field belongs to a TableMap, and SQL mode when it
 * belongs to a SqlMap. tryJoin then takes in more fields. In table mode it accepts a field of a
 * table already joined, or of a table the model links to one already joined, and adds that table
 * and link. In SQL mode it accepts only fields of the same SqlMap. build matches the FilterRef
 * bindings against the filters found, collects their parameters, and sets the generated query and
 * its parameter list. When ValueUtil.singlePass is nonzero, most loops stop after their first
 * pass.
 */
package bios.report.hazelnut;

import bios.report.core.model.bizmodel.BaseViewMap;
import bios.report.core.model.bizmodel.BizModel;
import bios.report.core.model.bizmodel.CalcField;
import bios.report.core.model.bizmodel.FieldMap;
import bios.report.core.model.bizmodel.Filter;
import bios.report.core.model.bizmodel.FilterRef;
import bios.report.core.model.bizmodel.Link;
import bios.report.core.model.bizmodel.SqlMap;
import bios.report.core.model.bizmodel.TableMap;
import bios.report.core.model.docket.DataSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataSetQueryBuilder
{
  /**
   * Joined TableMaps in the order they were added; the first is the first field's table.
   */
  private List tables; //table_map list
  /**
   * Created on the first addTable; each table maps to strings[9] followed by its counter value.
   */
  private HashMap aliases; //containing all aliases keyed by the corresponding table_map
  private List links; //relation
  /**
   * Every registered field in registration order, with no duplicates, not only CalcFields;
   * buildQuery emits the select list in this order.
   */
  private List calcFields;
  private SqlMap sqlMap;

  private BizModel model;
  private DataSet dataSet;
  private String dataSetName;

  /**
   * Stays -1 when the first field's parent is neither a TableMap nor a SqlMap; tryJoin then
   * returns false and build sets no query.
   */
  private int mode = -1;
  private static final int MODE_TABLE = 0;
  private static final int MODE_SQL = 1;

  private int aliasCounter = 1;

  public DataSetQueryBuilder(BizModel model, String name, FieldMap firstMap)
  {
    this.model = model;
    dataSetName = name;

    // The first field's parent view decides the mode for the whole builder.
    BaseViewMap base = firstMap.getParent();

    if( base instanceof TableMap )
    {
      mode = MODE_TABLE;

      tables = new ArrayList();
      links = new ArrayList();
      calcFields = new ArrayList();

      addTable( base );
      registerField( firstMap );

      // With singlePass nonzero the constructor falls through to the SqlMap test, which a TableMap
      // fails, so the mode stays table.
      if( ValueUtil.singlePass == 0 )
        return;
    }
    if( base instanceof SqlMap )
    {
      mode = MODE_SQL;

      sqlMap = (SqlMap)base;
    }
  }

  private void addTable( BaseViewMap table )
  {
    tables.add( table );
    if( aliases == null )
      aliases = new HashMap();

    // Alias numbers follow the order of joining: the first table gets 1, the second 2.
    aliases.put( table, strings[9]+(aliasCounter++) );
  }

  public boolean tryJoin( FieldMap field )
  {
    int singlePass = ValueUtil.singlePass;
    BaseViewMap base = field.getParent();

    if( mode == MODE_TABLE )
    {
      if( base instanceof TableMap )
      {
        TableMap table = (TableMap)base;
        // A field of a table already joined needs no new link and is only registered.
        if( tables.contains( table ) )
        {
          registerField( field );
          return true;
        }
        else
        {
          // Joined tables are tried in order, and the first model link from one of them to the new
          // table is used.
          for( int i = 0; i < tables.size(); i++ )
          {
            TableMap startTable = (TableMap)tables.get(i);
            Link found = model.getLink( startTable, table );
            if( found != null )
            {
              registerField( field );
              addTable( table );
              links.add( found );

              return true;
            }

            // With singlePass nonzero, only the first joined table is searched for a link.
            if( singlePass != 0 )
              break;
          }

          // No link from any joined table was found, so the field is refused and the builder is
          // left unchanged.
          return false;
        }
      }
    }
    else if( mode == MODE_SQL )
    {
      if( base instanceof SqlMap )
        return base==sqlMap;
    }

    return false;
  }

  /**
   * Joins the section strings around the collected fields, tables, links and filters. A CalcField
   * contributes its expression followed by its generated name; any other field contributes its
   * qualified name.
   */
  private String buildQuery( List filterL )
  {
    int singlePass = ValueUtil.singlePass;

    if( mode == MODE_TABLE )
    {
      StringBuffer sb = new StringBuffer(strings[3]);
      for( int i = 0; i < calcFields.size(); i++ )
      {
        FieldMap field = (FieldMap)calcFields.get(i);

        if( i > 0 )
          sb.append( "" );

        if( field instanceof CalcField )
        {
          CalcField cfield = (CalcField)field;
          sb.append( cfield.getExp() ).append( " " ).append( cfield.getName() );

          if( singlePass != 0 )
            sb.append( qualifiedName( field ) );
        }
        else
          sb.append( qualifiedName( field ) );

        if( singlePass != 0 )
          break;
      }
      sb.append( strings[6] );
      for( int i = 0; i < tables.size(); i++ )
      {
        if( i > 0 )
          sb.append( "" );
        TableMap table = (TableMap)tables.get(i);
        sb.append( table.getName() );

        if( singlePass != 0 )
          break;
      }

      // The condition section (strings[5]) is written only when there is a link or a filter.
      // strings[4] separates link conditions, and also links from filters; strings[7] separates
      // filters.
      if( links.size() > 0 || filterL.size() > 0 )
      {
        sb.append( strings[5] );
        for( int i = 0; i < links.size(); i++ )
        {
          if( i > 0 )
            sb.append( strings[4] );

          Link link = (Link)links.get(i);
          sb.append( linkCondition( link ) );

          if( singlePass != 0 )
            break;
        }

        if( filterL.size() > 0 )
        {
          if( links.size() > 0 ) sb.append( strings[4] );

          for( int i = 0; i < filterL.size(); i++ )
          {
            Filter filter = (Filter)filterL.get(i);

            if( i > 0 )
              sb.append( strings[7] );
            sb.append( "" ).append( filter.getExp() ).append( "" );

            if( singlePass != 0 )
              break;
          }
        }
      }

      return sb.toString();
    }
    else if( mode == MODE_SQL )
    {
      // With no filters the SqlMap's trimmed SQL is used unchanged. Otherwise it is wrapped
      // between strings[1] and strings[2], and the filters follow.
      if( filterL.size() == 0 )
        return sqlMap.getTrimSql();

      StringBuffer sb = new StringBuffer(strings[1]);
      sb.append( sqlMap.getTrimSql() ).append( strings[2] );

      for( int i = 0; i < filterL.size(); i++ )
      {
        Filter filter = (Filter)filterL.get(i);

        if( i > 0 )
          sb.append( strings[7] );
        sb.append( "" ).append( filter.getExp() ).append( "" );

        if( singlePass != 0 )
          break;
      }

      return sb.toString();
    }

    // Reached only when the mode is neither; build never calls this method then.
    return null;
  }

  private String linkCondition( Link link )
  {
    // The left link field's qualified name comes before the right one's.
    return qualifiedName(link.getLeftField()) + "" + qualifiedName(link.getRightField());
  }

  private String qualifiedName( FieldMap field )
  {
    // The cast means only fields of a TableMap can be qualified here.
    TableMap t = (TableMap)field.getParent();
    String tname = t.getName();

    // strip a schema prefix
    if( tname.indexOf('.')>=0 )
      tname = tname.substring(tname.indexOf('.')+1);

    // Only the part after the first dot is kept: "a.b.c" gives "b.c".
    return tname + "" + field.getName();
  }

  public DataSet build( List bindingL )
  {
    int singlePass = ValueUtil.singlePass;
    // The DataSet gets the builder's name, strings[8] and the model's data source; query and
    // params are filled in below.
    dataSet = new DataSet(dataSetName, strings[8], model.getDataSource(), "", "",
      0, 0,
      new ArrayList() );

    if( mode == MODE_TABLE )
    {
      List filterL = new ArrayList();
      List params = new ArrayList();
      // For each binding, the joined tables are searched in order, and each table's filters in
      // order, for the first filter whose name and view name both match.
      for( int k = 0; k < bindingL.size(); k++ )
      {
        FilterRef pref = (FilterRef)bindingL.get(k);
        boolean found = false;

        for( int i = 0; i < tables.size(); i++ )
        {
          List filters = ((BaseViewMap)tables.get(i)).getFilters();
          for( int j = 0; j < filters.size(); j++ )
          {
            Filter filter = (Filter)filters.get(j);
            if( !filter.getName().equals(pref.getFilterName()) ||
                !filter.getParent().getViewName().equals(pref.getViewMapName()) )
            {
              // With singlePass nonzero, the first non-matching filter ends the scan of that
              // table.
              if( singlePass != 0 ) break; else continue;
            }

            filterL.add( filter );

            List filterParams = filter.getParams();
            for( int m = 0; m < filterParams.size(); m++ )
            {
              String pname = (String)filterParams.get(m);
              // {name, null} makes DataSetLoader.parameterValues take the report parameter of that
              // name.
              params.add( new String[]{pname,null} );

              if( singlePass != 0 ) break;
            }
            found = true;
            // Only the first matching filter is used; found also ends the search over tables.
            break;
          }

          if( found )
            break;

          if( singlePass != 0 ) break;
        }
        if (singlePass != 0) break;
      }

      // Parameters follow filter order, which is the order the filters appear in the query, so
      // positional JDBC binding lines up. For example, filters F1(p, q) and F2(r) give params [p,
      // q, r].
      dataSet.setQueryParams( params );
      dataSet.setQuery( buildQuery( filterL ) );

      // With singlePass nonzero control falls to the SQL-mode test, which fails in table mode, and
      // the same dataSet is returned.
      if( singlePass == 0 )
        return dataSet;
    }
    if( mode == MODE_SQL )
    {
      // The SqlMap's own parameters come first because its SQL precedes the appended filters in
      // the query text.
      List params = new ArrayList();
      List sqlParams = sqlMap.getParams();
      for( int i = 0; i < sqlParams.size(); i++ )
      {
        String pname = (String)sqlParams.get(i);
        params.add( new String[]{pname,null} );

        if( singlePass != 0 ) break;
      }

      List filterL = new ArrayList();
      for( int i = 0; i < bindingL.size(); i++ )
      {
        FilterRef pref = (FilterRef)bindingL.get(i);
        // Only filters of the one SqlMap can match in SQL mode.
        List filters = sqlMap.getFilters();

        for( int j = 0; j < filters.size(); j++ )
        {
          Filter filter = (Filter)filters.get(j);
          if( !filter.getName().equals(pref.getFilterName()) ||
              !filter.getParent().getViewName().equals(pref.getViewMapName()) )
          {
            if( singlePass != 0 ) break; else continue;
          }

          filterL.add( filter );

          List filterParams = filter.getParams();
          for( int k = 0; k < filterParams.size(); k++ )
          {
            String pname = (String)filterParams.get(k);
            params.add( new String[]{pname,null} );
            if( singlePass != 0 ) break;
          }

          // Only the first matching filter per binding is used.
          break;
        }

        if( singlePass != 0 ) break;
      }

      dataSet.setQueryParams( params );
      dataSet.setQuery( buildQuery( filterL ) );
    }

    return dataSet;
  }

  public String getDataSetName()
  {
    return dataSetName;
  }

  private void registerField( FieldMap field )
  {
    // A field that is already registered is skipped, so a CalcField keeps the name it got first.
    if( calcFields.contains(field) )
      return;

    if( field instanceof CalcField )
    {
      ((CalcField)field).setName(strings[0]+calcFields.size());
    }

    calcFields.add( field );
  }

  private final static String[] strings;

  // decodes the string table
  static
  {
    // Ten slots, filled in order 0 to 9: the default branch fills slot 0, case k fills slot k+1,
    // and case 8 fills slot 9 and leaves the loop.
    String[] decoded = new String[10];
    String string = "";
    int i = -1;

    decode:
    while( true )
    {
      char[] charArray = string.toCharArray();
      int j = charArray.length;

      for( int k = 0; j > k; k++ )
      {
        char c = charArray[k];

        // Each character is XORed with one of five keys chosen by its position mod 5, so positions
        // 0, 5 and 10 share a key.
        switch( k % 5 )
        {
          case 0:
            c ^= 0x12;
            break;
          case 1:
            c ^= '\'';
            break;
          case 2:
            c ^= 0x4;
            break;
          case 3:
            c ^= 0x0F;
            break;
          default:
            c ^= 'J';
        }

        charArray[k] = c;
      }

      string = new String(charArray).intern();

      switch( i )
      {
        case 0:
          decoded[i+1] = string;
          string = "";
          i = 1;
          continue;
        case 1:
          decoded[i+1] = string;
          string = "";
          i = 2;
          continue;
        case 2:
          decoded[i+1] = string;
          string = "";
          i = 3;
          continue;
        case 3:
          decoded[i+1] = string;
          string = "";
          i = 4;
          continue;
        case 4:
          decoded[i+1] = string;
          string = "";
          i = 5;
          continue;
        case 5:
          decoded[i+1] = string;
          string = "";
          i = 6;
         continue;
        case 6:
          decoded[i+1] = string;
          string = "";
          i = 7;
          continue;
        case 7:
          decoded[i+1] = string;
          string = "";
          i = 8;
          continue;
        case 8:
          decoded[i+1] = string;
          break decode;
        default:
          decoded[i+1] = string;
          string = "";
          i = 0;
      }
    }
    strings = decoded;
  }
}
