/*
 * Runs on the UI thread after FrameProcessTask posts it. The processed preview bitmap is shown
 * only when the brightness check box is ticked, and the histogram always redraws.
 */
package it.syravia.snailcamera;

final class FrameDisplayRunnable
  implements Runnable
{
  final FrameProcessTask processor;

  FrameDisplayRunnable(FrameProcessTask frameTask)
  {
    processor = frameTask;
  }
  
  @Override
  public final void run()
  {
    if (processor.activity.brightnessCheck.isChecked())
    {
      processor.activity.transparentView.setImageBitmap(EnhancedCameraPreviewActivity.processedBitmap);
    }
    // The histogram was given the frame in FrameProcessTask.run. Invalidating it here makes it
    // redraw with that frame.
    processor.activity.histogramView.invalidate();
  }
}
