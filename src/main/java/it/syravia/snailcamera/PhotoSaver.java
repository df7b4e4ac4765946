package it.syravia.snailcamera;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Saves the image on the external memory card (SDcard)
 * in the directory chosen in the settings, and reads/writes
 * integer configuration files in the app's external files directory.
 */
public final class PhotoSaver
{
	private CameraPreferences settings;

	private String errorTag;
	private String errorSource;
	private String errorMessage;

	private boolean hasError = false;

	/**
	 * Constructor method
	 */
	public PhotoSaver( CameraPreferences st )
	{
		settings = st;
	}

	public PhotoSaver()
	{
	}
	/**
	 * Resolves the name inside the app's external files directory, so these files need no storage
	 * permission and go away when the app is uninstalled.
	 */
	public static File getConfigFile(Context context, String filename) 
	{
		File conf = new File(context.getExternalFilesDir(null) ,filename);
		String outst="configuration file: "+conf.toString();
		return conf;
	}

	/**
	 * Writes each int as 4 big-endian bytes, so 3 values make a 12-byte file. A null or empty
	 * array writes nothing and leaves any existing file unchanged.
	 */
	public static void saveIntArray(Context context, String filename , int[] data  ) throws IOException
	{
		File cfile = getConfigFile(context, filename);
		
		if(data!=null && data.length != 0)
		{
			DataOutputStream datafile_stream = new DataOutputStream( new BufferedOutputStream( new FileOutputStream( cfile ) ) );
			try
			{
				for( int i = 0; i < data.length; i++ )
				{
					datafile_stream.writeInt(data[i]);
				}
				datafile_stream.flush();
			}
			finally
			{
				datafile_stream.close();
			}
		}
	}

	/**
	 * Reads back the format saveIntArray writes. The count comes from the file length, so a
	 * 10-byte file gives 2 ints and the last 2 bytes are ignored. A missing file throws
	 * FileNotFoundException.
	 */
	public static int[] loadIntArray(Context context, String filename) throws IOException
	{
		File cfile = getConfigFile(context, filename);
		
		FileInputStream fin = new FileInputStream( cfile );
		BufferedInputStream bin = new BufferedInputStream( fin );
		DataInputStream din = new DataInputStream( bin );

		int numParams = (int)(cfile.length()/4);
		int[] data = new int[numParams];
		for( int i = 0; i < data.length; i++ )
		{
			data[i] = din.readInt();
		}
		din.close();

		return data;
	}
	
	/**
	 * Set by every buildFileName call and passed to the EXIF writer, so the EXIF time matches the
	 * timestamp in the file name. It is static, so it holds the time of the last name built by any
	 * instance.
	 */
	private static Date captureTime;
	/**
	 * Builds the output file name in the save directory,
	 * creating the directory if it does not already exist.
	 * Type codes: 0 video, 1-2 jpeg image, 3 png image, 100 text.
	 * @return the file name, or null if the directory can't be
	 *         created or the type is unknown
	 */
	private String buildFileName(String tag, int imageType) throws Exception
	{
		String appendix;
        String extension;
        
        String name;
        File photoDirectory;
        
        name=null;
        String f="external storage state: #"+Environment.getExternalStorageState()+"# should be: #mounted#";
        // Refuse before touching the path, so callers get an exception instead of a write to
        // unmounted storage.
        if( !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) )
        {  
        	throw new Exception("No SDcard available");
        }
        
        //Get path to output files
        try
        {
        	photoDirectory=getSaveDirectory();
        	// Returns null rather than throwing when the directory cannot be created.
        	if( !photoDirectory.exists() )
        	{
        		String dm="directory doesn't exist: "+photoDirectory.toString();
        		// Create the storage directory if it does not exist
        		if( !photoDirectory.mkdirs() )
        		{
        			String md="failed to create directory: "+photoDirectory.toString();
        			return name;
        		}
        	}      
        	
	        //Set appendix and extension
	        switch(imageType)
	        {
	        	case 1:
	        	case 2:
	        		appendix="_img_";
	        		extension=".jpg";
	        		break;

	        	case 0:
	        		appendix="_vid_";
	        		extension=".mp4";
	        		break;
	        	
	        	case 100:
	        		appendix="_lte_";
	        		extension=".lte";
	        		break;
	        		
	        	case 3:
	        		appendix="_img_";
	        		extension=".png";	        		
	        		break;	        	

	        	default:
	        		return name;
	        }
	 
	        // Create the output file
			captureTime=new Date();
	        // The timestamp only goes down to the second. Two captures with the same tag in the
	        // same second get the same name, and FileOutputStream truncates the earlier file.
	        String fileNameSuffix=new SimpleDateFormat("yyyyMMdd_HHmmss").format(captureTime);
	        
	        // For type 1 and tag "x" the result is <dir>/SnailCamera_img_<yyyyMMdd_HHmmss>_x.jpg.
	        name = photoDirectory.getPath() +File.separator+ "SnailCamera" + appendix + fileNameSuffix + "_" + tag + extension;

		}
        catch(Exception e)
        {
        	String est="exception: "+e.getMessage();
			throw e;
        }
        
        String filename="filename: "+name;
        
        return name;
    }

	/**
	 * Get the path of the public Snailcamera directory
	 */
	private File getSaveDirectory() 
	{
		File saveDirectory;
		
		try
		{
			String path = settings.imageLocation;
			// Falls back to the default location when no location is set.
			if( path == null ) path = CameraPreferences.defaultImageLocation;
		    String wholepath = "wholepath="+path+"=";
			String cmplpath = "MP.pref_file_location_img="+CameraPreferences.defaultImageLocation+"=";
			
			//check for the presence of the path separator char ("/")
			if( path != null && !path.startsWith(File.separator) ) path = File.separator + path;//add ("/") at the start
			//divide the path in directory and filename using the last "/" as a divider
			int n = path.lastIndexOf(File.separator);
			// For "DCIM/Snail" a leading separator is added first, giving the parent "/DCIM/" and
			// the child "Snail", both under external storage.
			String destdir = path.substring(0,n+1);//get all the first part "/path/"
			String destfile = path.substring(n+1);//get the last part "filename.ext" (can be:"")
			
			saveDirectory = new File( Environment.getExternalStorageDirectory() + destdir, destfile );
			String resolvedpath = settings.imageLocation+" -> "+saveDirectory.toString();
			
			return saveDirectory;
		}
		catch(Exception e)
		{
			e.toString();
			throw e;
		}
	}
    
    
	/**
     * Saves the bitmap raw image but does not process it.
     */
    public String saveBitmap( Context context, Bitmap bitmap, String pictureCallbackTag, int type, int jpegQuality, ExifWriter exifWriter )
    {
    	FileOutputStream out = null;
    	boolean savedFile = true;
	    String  fileName = "image not saved";
    	
    	try
    	{
    		//Saves the image
            fileName = buildFileName(pictureCallbackTag,type);
            File pictureFile = new File(fileName);
            out = new FileOutputStream(pictureFile);

            Bitmap.CompressFormat compformat;
            boolean compexif;
            
            switch(type)
            {
            	// Any type other than 3 is stored as JPEG, which also keeps compformat always
            	// assigned. PNG ignores the quality value and gets no EXIF.
            	default:
        		case 1:
            	case 2:
        		{
        			compformat = Bitmap.CompressFormat.JPEG;	            			
        			compexif = true;
        		}	
        		break;
        		
        		case 3:	            			
                {
        	        compformat = Bitmap.CompressFormat.PNG;
        	        compexif = false;
                }	
        		break;	
            }
            
        	//Save bitmap
        	if( bitmap.compress(compformat, jpegQuality, out) )
            {
            }
        	else 
        	{
        		throw new Exception("Unable to save image: Jpeg compression failed.");
        	}
            
            //Exif file orientation writing
            if(compexif)
            	exifWriter.writeExif(fileName, captureTime);
            
            // Close before broadcasting, so the media scanner reads a complete file.
            closeAndScan(context, out, pictureFile);
    	}
    	catch (Exception e)
	    {
    		savedFile = false;
        	e.printStackTrace();
        	fileName+=e.toString();        	
        	// The stream closeAndScan did not reach is closed here.
        	try { if (out != null) out.close(); } catch (IOException ce) { }
	    }
    	
    	if(savedFile)
    	{
    		setError("","","");
    		return fileName.toString();
    	}
    	setError("PowerIO.save","",fileName);
		return "Error saving file "+fileName;
    }    
    
    /**
     * Save the raw image WITHOUT processing it.
     */
    public String saveBytes( Context context, byte[] bytes, String multitouchTag, ExifWriter exifWriter )
    {
        FileOutputStream out = null;
        boolean savedFile;
	    String  fileName = "image not saved";

	    try
        {
    		savedFile = true;
    		
    		//Saves the image
            fileName = buildFileName(multitouchTag, 2);
            File pictureFile = new File(fileName);
            out = new FileOutputStream(pictureFile);
            
            out.write(bytes);
            //Exif file orientation writing
            exifWriter.writeExif(fileName, captureTime);
            closeAndScan(context, out, pictureFile);
        }
        catch (Exception e)
        {
        	savedFile = false;
        	e.printStackTrace();
        	fileName+=e.toString();
        	// The stream closeAndScan did not reach is closed here.
        	try { if (out != null) out.close(); } catch (IOException ce) { }
        }
        
	    if(!savedFile)
        {
        	String source="PowerIO.save";
        	String errm="";
        	// The tag argument receives the source label, so isErrorEmpty reports a failure here.
        	setError(source,errm,fileName);
        }
        else
        	setError("","","");

        return fileName.toString();
    }
    
    /**
     * Finalize the File Output Stream and
     * tell the news to the media scanner
     */
    private static int closeAndScan(Context context, FileOutputStream fos, File file) throws IOException
    {
        fos.flush();
        fos.close();
        
        //Refresh the gallery view (send refresh intent to media scanner) 
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.fromFile(file)));
        
		// Always returns 0; any failure surfaces as an IOException.
		return 0; 
    }
    
    /**
     * Store an error tag, source and message.
     */
    void setError(String tag, String source, String message)
    {
    	errorTag = tag;
    	errorSource=source;
    	errorMessage=message;
    }
    
    /**
     * Retrieve all the information on the last error
     */
    public String getError()
    {
    	// Concatenated as source, tag, message. Before the first save the fields are null.
    	return errorSource+errorTag+errorMessage;
    }
    
    /**
     * Check if there is a stored error
     */
    public boolean isErrorEmpty()
    {
    	// Only the tag is checked. It is true before the first save and after a successful one.
    	return errorTag==null || errorTag.contentEquals("");
    }
   
}
