/*
 * Static file helpers for the editor: finding storage roots, deleting a file, formatting a file's
 * size and writing a Bitmap as a PNG. SD_CARD and PICTURE_DIRECTORY are computed once, when the
 * class loads. The methods keep no state between calls. savePhoto reports failure through its
 * boolean result and a logged stack trace, not by throwing.
 */
package grant.image.editor.utility;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

public class FileManager {

	/**
	 * Evaluated during class initialisation, so the /mnt probe runs the first time FileManager is
	 * used.
	 */
	public static final String SD_CARD = getExternalSdCardPath();
	public static final String PICTURE_DIRECTORY = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
	
	public static boolean deleteFile( String file_path )
	{
		boolean deleted = false;
		
        File f = new File(file_path);
        
        // A true result means the path existed when this check ran.
        if( f.exists() )
        {
        	f.delete();
        	deleted = true;
        }
        
       return deleted;
	}

	public static String getFileSize( String file_path )
	{
        DecimalFormat formatter = new DecimalFormat();
        formatter.setMaximumFractionDigits(2);
        // Divides as longs before widening to double, so the size is in whole kilobytes: 1,536
        // bytes gives 1 and prints 1KB.
        double kilobytes = (new File(file_path)).length()/1024;
        // For example, 2,097,152 bytes is 2048 KB, which passes this test and prints as 2MB.
        if (kilobytes >= 1024) {
        return formatter.format(kilobytes/1024) + "MB";
        } else {
        return formatter.format(kilobytes) + "KB";
        }
	}
	
	public static boolean savePhoto( Bitmap image, String file_path)
	{
		boolean saved = false;
        File f = new File( file_path );
        
        try {
			// A failure here is only logged; the FileOutputStream below still tries to create or
			// truncate the file.
			f.createNewFile();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
        
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 does not change the output; the whole image
        // is encoded in memory before anything is written to disk.
        image.compress(Bitmap.CompressFormat.PNG, 100, bos);
        byte[] bytearray = bos.toByteArray();

        try {
			FileOutputStream fos;
			fos = new FileOutputStream( f );
			try {
				fos.write(bytearray);
				fos.flush();
			} finally {
				fos.close();
			}
	        // Reached only when writing, flushing and closing all finished without an exception.
	        saved = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        return saved;
	}
	
	public static String getExternalSdCardPath() {   
	    String path = null;  
	    List<String> sdCardPossiblePath = Arrays.asList("external_sd", "ext_sd", "external", "extSdCard");  


	    // Every candidate is checked and later matches overwrite earlier ones, so the last
	    // writable directory in list order wins.
	    for (String sdPath : sdCardPossiblePath) {  
	        File file = new File("/mnt/", sdPath);  

	        if (file.isDirectory() && file.canWrite())  
	            path = file.getAbsolutePath();  
	    }  

	    File sdCardFile = null;
	    
	    if ( path != null) {  
	        sdCardFile = new File(path); 
	    } else {  
	        // Used when no candidate under /mnt is a writable directory; this is the primary
	        // external storage root.
	        sdCardFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath());  
	    }    

	    return sdCardFile.getAbsolutePath();   
	} 
}
