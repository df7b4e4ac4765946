package it.syravia.snailcamera;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

final class OpenGalleryClickListener implements View.OnClickListener {
	final EnhancedCameraPreviewActivity activity;
	
	OpenGalleryClickListener(EnhancedCameraPreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Uri gU = null;
	    // lastTakenFile must be non-null; an empty path only shows a toast and opens nothing.
	    if (activity.settings.lastTakenFile.isEmpty()) {
	        Toast.makeText(activity.getBaseContext(), "No photos taken yet", Toast.LENGTH_SHORT).show();
	    } else {
	        Intent gI = new Intent(Intent.ACTION_VIEW);
	        String dbg = "Opening file (last): " + activity.settings.lastTakenFile;
	        String dbg2 = "Opening file (path): " + Environment.getExternalStorageDirectory().getPath() + activity.settings.imageLocation;
	        String dbg3 = "Opening file (uri): " + Uri.parse("file://" + activity.settings.lastTakenFile);
	        Uri imagesUri = MediaStore.Images.Media.getContentUri("external");
	        String dbg4 = "imagesUri = " + imagesUri.toString();
	        // Matches the _data column exactly against lastTakenFile. The path is passed as a
	        // selection argument, so it needs no quoting.
	        Cursor cursor = activity.getBaseContext().getContentResolver().query(imagesUri, new String[]{"_id", "_data"}, "_data = ?", new String[]{activity.settings.lastTakenFile}, null);
	        Boolean hit = false;
	        if (cursor == null || cursor.getCount() == 0) {
	            Toast.makeText(activity.getBaseContext(), R.string.err_img_cursor, Toast.LENGTH_LONG).show();
	            if (cursor != null) cursor.close();
	            // Fall back to the most recent image taken by this app
	            cursor = activity.getBaseContext().getContentResolver().query(imagesUri, new String[]{"_id", "_data"}, "title LIKE 'SnailCamera%'", null, "datetaken DESC");
	            if (cursor == null || cursor.getCount() == 0) {
	                hit = false;
	            } else {
	                cursor.moveToFirst();
	                dbg = "_ID_=" + cursor.getString(0) + ", DATA=" + cursor.getString(1);
	                dbg = "FOUND! _ID_=" + cursor.getString(cursor.getColumnIndex("_id"));
	                gU = Uri.parse("content://media/external/images/media/" + cursor.getString(cursor.getColumnIndex("_id")));
	                dbg = "Uri=" + gU;
	                hit = true;
	                gI.setDataAndType(gU, "image/*");
	            }
	            if (!hit.booleanValue()) {
	                // With no match at all, the intent targets the internal images collection
	                // rather than a single item.
	                gI.setDataAndType(Uri.parse("content://media/internal/images/media"), "image/*");
	            }
	        } else {
	            cursor.moveToFirst();
	            dbg = "_ID_=" + cursor.getString(0) + ", DATA=" + cursor.getString(1);
	            dbg = "FOUND! _ID_=" + cursor.getString(cursor.getColumnIndex("_id"));
	            gU = Uri.parse("content://media/external/images/media/" + cursor.getString(cursor.getColumnIndex("_id")));
	            dbg = "Uri=" + gU;
	            hit = true;
	            gI.setDataAndType(gU, "image/*");
	        }
	        dbg = "Opening gallery with Uri:" + gU;
	        // Closes whichever cursor is current. The first cursor was already closed before the
	        // fallback query replaced it.
	        if (cursor != null) cursor.close();
	        // If no installed app can handle the view intent, startActivity throws
	        // ActivityNotFoundException.
	        activity.startActivity(gI);
	    }
	}
}
