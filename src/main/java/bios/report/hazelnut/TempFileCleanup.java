/*
 * A timed cache whose only extra work happens on removal. When an AttachFile entry is removed, its
 * temp file, if set, is deleted. Any exception from the delete is swallowed so that removal still
 * completes. Puts add nothing to the base class.
 */
package bios.report.hazelnut;

import bios.report.core.model.core.AttachFile;

final class TempFileCleanup
    extends TimedCache
{
    TempFileCleanup( String s, int i, int j, int k )
    {
        super( s, i, j, k );
    }

    @Override
    protected void onPut( String s, Object obj )
    {
    }

    @Override
    protected void onRemove( String s, Object obj )
    {
        if( obj instanceof AttachFile )
        {
            AttachFile attachfile = ( AttachFile )obj;
            if( attachfile.getTmpFile() != null )
                try
                {
                    attachfile.getTmpFile().delete();
                }
                catch( Exception exception )
                {
                }
        }
    }
}
