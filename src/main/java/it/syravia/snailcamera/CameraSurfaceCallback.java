package it.syravia.snailcamera;

import android.view.SurfaceHolder;

// ----- GESTIONE SURFACE CALLBACKs
final class CameraSurfaceCallback implements SurfaceHolder.Callback {

	final EnhancedCameraPreviewActivity context;
	
	CameraSurfaceCallback(EnhancedCameraPreviewActivity context) {
		super();
		this.context = context;
	}

	//Called when a change is made to the surface's size or format
	//(i.e. screen orientation or keyboard state)
	@Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int w, int h) 
    {
        // Surface events that arrive while no camera is held are ignored.
        if(context.camera != null)
        {
            //TEMPORANEA GESTIONE LOGGING
            String s = "#surfaceChanged w=" + w + " h=" + h + " f=" + format;            
            //preview resize for fullscreen
            try 
            {
            	// The preview is rebound before the sizes are updated. A failure is only logged,
            	// and the layout updates still run.
            	context.camera.setPreviewDisplay(context.surfaceHolder);
            }
			catch (Exception e)
			{
				e.printStackTrace();
			}
            context.updatePreviewSize();
            context.transparentView.setModeAndSize(context.settings.gridType, w, h);
            context.updateHistogramLayout();
            context.histogramView.setVisible(context.settings.histogramType);
            context.transparentView.setCrosshairVisible(context.settings.levelType);
        }
    }
	
    //Called when the surface is first created.
	@Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) 
    {
        String s = "#SurfaceCreated - camera=" + (context.camera==null?"null":"ok" );
        
        // The camera with the configured id is opened only when none is held, so repeated creates
        // reuse the same instance.
        if(context.camera == null)
        	context.camera = context.openCamera(context.settings.cameraId);
        
        try 
    	{
    		context.camera.setPreviewDisplay(context.surfaceHolder);
    	}
        catch (Exception e) 
    	{
    		e.printStackTrace();
    	}
    }

    //Called when the surface is destoyed.
	@Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) 
    {
        //stopping and releasing the camera
        if( context.camera != null )
        {
        	// Unregisters itself before releasing, so no later surface events reach this callback.
        	surfaceHolder.removeCallback(this);
        	
        	context.releaseCamera();
        }
    }
}
