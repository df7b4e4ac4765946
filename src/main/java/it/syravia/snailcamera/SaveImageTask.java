/*
 * Saves one captured image in the background and then updates the UI. onPreExecute shows an
 * optional progress dialog. doInBackground, on a worker thread, saves a bitmap or JPEG bytes
 * through activity.fileSaver and builds a thumbnail. onPostExecute, on the UI thread, dismisses
 * the dialog and either reports the saver's error or updates the file name text, the thumbnail and
 * the last-taken preference. It also shows an optional after-save dialog and toast. Views and
 * preferences are held through weak references, so a collected one is skipped.
 */
package it.syravia.snailcamera;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;

public final class SaveImageTask
        extends AsyncTask {
    final EnhancedCameraPreviewActivity activity;
    /**
     * These weak references do not keep the views or the preferences alive while the save runs.
     */
    private final WeakReference imageViewRef;
    private final WeakReference settingsRef;
    private final WeakReference textViewRef;
    private ProgressDialog progressDialog;
    private boolean showToast;
    private int thumbWidth;
    private int thumbHeight;

    public SaveImageTask(EnhancedCameraPreviewActivity activity, TextView imageNameText, ImageView thumbView, CameraPreferences cameraSettings, Context context) {
        super();
        this.activity = activity;
        textViewRef = new WeakReference(imageNameText);
        imageViewRef = new WeakReference(thumbView);
        settingsRef = new WeakReference(cameraSettings);
        // Both the dialog choice and the toast choice are read once here, when the task is
        // created, and not when it runs.
        progressDialog = activity.settings.savingProgressDialog ? new ProgressDialog(context) : null;
        showToast = activity.settings.toastFilename;
        if (thumbView != null) {
            // The thumbnail size is the view's size at construction. Without a view, a 96×96
            // thumbnail is built.
            thumbWidth = thumbView.getWidth();
            thumbHeight = thumbView.getHeight();
        } else {
            thumbWidth = 96;
            thumbHeight = 96;
        }
    }

    @Override
    protected final Object doInBackground(Object[] request) {
        // Only the first SaveRequest is used. The same object, filled with the result text and the
        // thumbnail source, is returned to onPostExecute.
        SaveRequest saveRequest = ((SaveRequest[]) request)[0];
        String json = "SaveThreadPriority(before):" + Thread.currentThread().getPriority();

        // The priority is the setting plus 5 (Thread.NORM_PRIORITY). Thread.setPriority throws
        // IllegalArgumentException outside 1 to 10, so saveThreadPriority must lie between -4 and
        // 5.
        Thread.currentThread().setPriority(activity.settings.saveThreadPriority + 5);
        json = "SaveThreadPriority(after):" + Thread.currentThread().getPriority();


        // A bitmap takes precedence. jpegData is used only when no bitmap is given.
        if (saveRequest.bitmap != null) {
            saveRequest.resultText = activity.fileSaver.saveBitmap(saveRequest.context, saveRequest.bitmap, saveRequest.fileTag, saveRequest.format, saveRequest.quality, saveRequest.exifWriter);
            saveRequest.thumbnailSource = saveRequest.bitmap;
        } else if (saveRequest.jpegData != null) {
            saveRequest.resultText = activity.fileSaver.saveBytes(saveRequest.context, saveRequest.jpegData, saveRequest.fileTag, saveRequest.exifWriter);
            BitmapFactory.Options sampleOptions = new BitmapFactory.Options();
            // A sample size of 8 decodes at one eighth of the width and height: a 4000×3000 JPEG
            // gives a 500×375 bitmap for the thumbnail.
            sampleOptions.inSampleSize = 8;
            saveRequest.thumbnailSource = BitmapFactory.decodeByteArray(saveRequest.jpegData, 0, saveRequest.jpegData.length, sampleOptions);
        } else {
            saveRequest.resultText = "Error saving file: no image given.";
            // Recording the error in fileSaver is what makes onPostExecute report it instead of
            // updating the views.
            activity.fileSaver.setError("PowerIO.save", "", saveRequest.resultText);
        }
        // This runs on every path, including the error path, where thumbnailSource was not set
        // here.
        activity.createThumbnail(saveRequest.thumbnailSource, thumbWidth, thumbHeight);
        return saveRequest;
    }

    @Override
    protected final void onPostExecute(Object request) {
        SaveRequest saveRequest = (SaveRequest) request;
        String messageText;

        if ((progressDialog != null) && (progressDialog.isShowing())) {
            progressDialog.dismiss();
        }
        // On error, the name view, thumbnail and preferences are left untouched, and only the
        // toast, if enabled, shows the error text.
        if (!activity.fileSaver.isErrorEmpty()) {
            messageText = activity.fileSaver.getError();
        } else {
            TextView fileNameView;
            String logMsg;
            if (textViewRef != null) {
                fileNameView = (TextView) textViewRef.get();
                if (fileNameView != null) {
                    fileNameView.setText(saveRequest.resultText);
                }
            }
            if (imageViewRef != null) {
                ImageView thumbView = (ImageView) imageViewRef.get();
                if (thumbView != null) {
                    // This shows the activity's static thumbnailBitmap rather than a bitmap
                    // carried in the request.
                    thumbView.setImageBitmap(EnhancedCameraPreviewActivity.thumbnailBitmap);
                }
            }
            messageText = saveRequest.resultText;
            CameraPreferences prefs = (CameraPreferences) settingsRef.get();
            if ((settingsRef != null) && (prefs != null)) {
                // The saved name is stored as the last taken image and persisted before the
                // optional after-save dialog opens.
                prefs.setLastTaken(saveRequest.resultText);
                prefs.savePreferences();
                logMsg = "last taken filename copied to MP: " + saveRequest.resultText;
                if (prefs.afterSaveEnabled) {
                    activity.showAfterSaveDialog();
                }
            }
        }
        // The toast shows either the error text or the saved result text.
        if (showToast) {
            Toast.makeText(activity.getBaseContext(), messageText, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected final void onPreExecute() {
        if (progressDialog != null) {
            progressDialog.setMessage("Saving file...");
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }
}
