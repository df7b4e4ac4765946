/*
 * Runs the camera capture screen. It opens an android.hardware.Camera, feeds preview frames
 * through two queued callback buffers, and inflates one of four shooting-mode layouts (0 to 3)
 * into previewContainer through setShootingMode. In modes 2 and 3, SensorNoiseReducer keeps a
 * frame counter and hdrFrameBuffer holds the accumulated data. processCapturedFrames combines that
 * data into lteByteBuffer with the combiner chosen by lteMode, converts it to RGB in rgbBuffer,
 * and copies it into processedBitmap, which is then shown, edited or saved according to
 * afterShotAction. Shared state lives in StateFlags bit flags and in many static fields read by
 * listener classes, so views must be bound (in onCreate, showToolsDialog and setShootingMode)
 * before their handlers run. onResume opens the camera, reads its supported parameters, restores
 * the shooting or edit mode and starts the preview; onPause saves preferences and the accumulation
 * buffer and releases the camera.
 */
package it.syravia.snailcamera;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.acra.ACRA;

/**
 * The listener, callback and runnable classes created here each receive this instance in their
 * constructor, so they work on its package-visible fields, while the static fields let code
 * without the instance reach the shared views, buffers and exposure values.
 */
public class EnhancedCameraPreviewActivity extends Activity {

    /**
     * Filled in onCreate with package name, label, device model and author, then handed to
     * ExifWriter; its packageName is the package used for each getResources().getIdentifier lookup
     * in this class.
     */
    public ShotSettings appInfo=new ShotSettings();

    /**
     * Taken from previewSurface in onResume, where the surface callback is added; onResume and
     * switchCamera both pass it to setPreviewDisplay, so a camera switch relies on onResume having
     * set it.
     */
    SurfaceHolder surfaceHolder=null;
    private EnhancedSurfaceView previewSurface=null;

    public TextView statusText=null;
    TransparentView transparentView=null;
    HistogramView histogramView=null;
    FrameLayout previewContainer=null;
    /**
     * Bound only by the mode 2 layout (countText) and the mode 3 layout (secondsText) in
     * setShootingMode, so either can still be null, which is why resetFrameBuffers and
     * switchCamera check them before writing "0".
     */
    TextView countText=null,secondsText=null;

    /**
     * hdrBrightness and hdrEqualization are passed to the hdr combiner (lteMode 2).
     */
    public int hdrBrightness=127;
    public float hdrEqualization=0;

    /*
     * Control panels and panel items
     */
    static RelativeLayout controlPanel;
    private static RelativeLayout secondaryPanel=null;

    /**
     * When brightnessCheck is checked, processCapturedFrames applies the brightness, contrast and
     * saturation of settings.imageAdjustments; unchecked, it passes the neutral values 0, 1 and 1.
     * Mode 1 checks it, mode 2 unchecks it, and switchCamera unchecks it together with
     * overlayCheck.
     */
    CheckBox brightnessCheck,toneMappingCheck,overlayCheck;

    static GridView toolsGrid;

    public static SeekBar contrastSeekBar,
            saturationSeekBar,
            blackLevelSeekBar,
            whiteLevelSeekBar,hdrBrightnessSeekBar,hdrEqualizationSeekBar;

    static RelativeLayout toneMappingPanel;
    // tools
    static TextView flashButton,
            whiteBalanceButton,
            sceneButton,
            focusButton,
            effectButton,
            exposureButton;
    static RelativeLayout overlayPanel;
    static GridView modeGrid;

    static ImageView modeIconLeft,modeIconRight;
    static ImageView refreshPreviewButton;

    /**
     * setShootingMode binds only the button of the current shooting mode; the others keep whatever
     * view they last referred to.
     */
    ImageView pictureButton,normalizeButton,hdrButton,hyperButton,longExposureButton,thumbnailView,galleryButton,shareImage;
    TextView editCaptureButton,lteModeText;
    ImageView adjustPanelButton,toneMappingButton;
    private ImageView settingsMenuButton;
    private static ImageView discardButton;

    // LTE control panel
    private static LinearLayout lteControlPanel = null;

    ProgressBar progressIndicator;
    /**
     * Incremented by applyEditMode each time it starts an ImageProcessThread.
     */
    int applyCount = 0;
    // Noise calibration run: frames summed so far, and whether it is running
    int noiseFrameCount;
    boolean noiseCalibrating;

    /*
     * Image storage
     */
    static byte[] lteByteBuffer;
    /**
     * Copy of the frame counter taken by combineFrames, so the count used for the last combination
     * stays available after the counter is reset.
     */
    int processedFrames;
    /**
     * ARGB_8888 bitmap of previewWidth x previewHeight, recreated by allocateBuffers only when the
     * preview size changes; each conversion overwrites it, so saveResult hands a copy to the save
     * task.
     */
    static Bitmap processedBitmap;

    /*
     *  Interface helpers
     */
    static IndicatorPanel infoOverlay;

    /*
     * Camera parameters
     */
    static String[]
            supportedFlashModes,
            supportedWhiteBalance,
            supportedSceneModes,
            supportedColorEffects,
            supportedFocusModes;

    // bracketing and self-timer text
    static TextView evLabel;
    static int skippedFrameCount, filteredFrameCount;
    //  raw frame callback buffers
    private static byte[][] callbackBuffers;
    /**
     * Holds (previewWidth >> 1) * previewHeight * 3 bytes, that is width*height*1.5 for even
     * widths (640x480 gives 460800), the same size as each callback buffer.
     */
    static byte[] yuvBuffer;
    /**
     * Direct buffer from ImageLab.NativeAlloc with 4 bytes per pixel, matching processedBitmap;
     * allocateBuffers frees it with ImageLab.NativeFree and takes a new one when the required
     * capacity differs.
     */
    static ByteBuffer rgbBuffer;
    /**
     * One int per byte of a preview frame, read by combineFrames; allocateBuffers creates it only
     * for shooting modes other than 0 and 1, and onPause writes it to a file that onResume reloads
     * in edit mode.
     */
    static int[] hdrFrameBuffer;

    /*
     * Static animation resources
     */
    public static Animation
            animFadeIn, animFadeOut,
            animSlideIn, animSlideOut,
            animPanelIn, animPanelOut,
            animZoomIn, animZoomOut,
            animBlink, animBlinkAlt, animResult;

    /**
     * Set to this activity in onCreate.
     */
    public static Context appContext;

    // Values required in several other classes
    public static int maxExposureIndex = 0;
    /**
     * EV per compensation index, read from the camera in readSupportedParameters and 0 when
     * compensation is unsupported; multiplied by bracketingStep to build the "[±…ev]" labels.
     */
    public static float exposureStepValue = 0;
    /**
     * The slider index last passed to setExposure, not the compensation sent to the camera: with
     * maxExposureIndex 12, index 6 is stored as 6 but sends 0.
     */
    public static int currentExposure = 0;

    public static SeekBar
            exposureSeekBar,
            brightnessSeekBar;

    /**
     * Indexed by settings.lteMode, whose cases 0 to 3 in combineFrames follow this order; the
     * names also build the drawable "lte_<name>_big", the string "lte_mode_<name>" and the saved
     * file tag.
     */
    static String[]
            lteModeNames={"average","normalize","hdr","hyper"};
    /**
     * Set back to true by stopLongExposure once a long exposure run has ended.
     */
    static boolean readyFlag=true;
    /**
     * Each entry is both a string and a drawable resource name; settings stores the chosen index
     * and setOptionLabel turns it into the label and icon.
     */
    static String[]
            noiseReductionOptions={"noise_reduction_off","noise_reduction"},
            histogramOptions={"histogram_off","histogram"},
            gridOptions={"grid_off","grid_thirds","grid_golden","grid_diagonal"},
            levelOptions={"level_off","level"};
    private static String[]
            infoOptions={"info","info_off"},
            commandOptions={"command","command_off"};
    /**
     * Fixed candidate lists: readSupportedParameters keeps, in this order, the entries the camera
     * reports, and showToolsDialog hides a tool whose filtered list ends up null.
     */
    private static  String[]
            flashModeNames={"off","auto","on","red-eye","torch"},
            whiteBalanceNames={"auto","daylight","cloudy-daylight","twilight","incandescent","fluorescent"},
            sceneModeNames={"auto","portrait","landscape","night","night-portrait","steadyphoto","beach","snow",
            "sunset","fireworks","sports","action","party","candlelight","theatre"},
            colorEffectNames={"none","mono","sepia","aqua","negative","blackboard","whiteboard","posterize","solarize"};
    /**
     * focusModeNames is filtered like the lists above; timerOptions is indexed by
     * settings.selfTimerIndex in showExtraToolsDialog.
     */
    static String[]
            focusModeNames={"auto","macro","infinity","fixed"},
            timerOptions ={"self_timer","self_timer_2","self_timer_5","self_timer_10"};
    public static boolean sceneFlag=false;
    /**
     * Position in the bracketing cycle: 0, 1 and 2 select under, centre and over exposure in
     * nextBracketingExposure, and resetBracketing sets it back to 0.
     */
    static int bracketCounter=0;
    /**
     * Label of the last bracketing step, such as "[+0ev]", set by nextBracketingExposure.
     */
    static String bracketText="";
    static int previewFrameCount=0;
    static long lastFrameTime=0;
    /**
     * Static so the last thumbnail outlives the layout rebuilds; createThumbnail sets it and
     * setShootingMode puts it back on the freshly inflated thumbnail view.
     */
    static Bitmap thumbnailBitmap=null;
    /**
     * Set by switchCamera to the current time when frames had been caught while the long exposure
     * timer was running.
     */
    public long lastCaptureTime;
    /**
     * Seconds label placed into the mode 3 file name by saveResult, where null becomes "0".
     */
    public String elapsedSeconds;
    SelfTimer selfTimer;
    AdManager adManager;

    WebView aboutWebView;

    CameraUtils windowController;
    private LocationTracker locationTracker;
    PhotoSaver fileSaver;
    ExifWriter exifWriter;
    OrientationSensor orientationSensor;
    SoundPlayer soundPlayer;
    Camera.Parameters cameraParams;
    LayoutController layoutController;
    SeekBarController seekBarController;
    // Touch event handler
    private ScaleGestureDetector scaleDetector;

    // Background of the blinking view, restored after blinking
    Drawable savedBackground;
    StateListDrawable savedStateBackground;
    AnimationDrawable blinkAnimation;
    View blinkView;
    boolean stateListFlag;
    CameraPreferences settings;
    Dialog toolsDialog=null;
    Dialog settingsDialog=null;
    Dialog extraToolsDialog = null;
    Dialog aboutDialog = null;
    Dialog calibrationDialog = null;
    ImageView calibrationImage = null;
    Button calibrationStartButton = null;
    Button calibrationCloseButton = null;
    ProgressBar calibrationProgress = null;

    Dialog askDialog = null;

    Dialog afterSaveDialog = null;

    public int selfTimerSeconds = 0;

    public boolean selfTimerPending = false;

    Handler dialogHandler = null;

    /**
     * The one open camera: openCamera returns it when already set, and releaseCamera sets it back
     * to null after release.
     */
    Camera camera = null;
    float zoomLevel = 1;
    /**
     * applyEditMode moves the last started ImageProcessThread into previousThread before starting
     * a new one.
     */
    Thread processThread=null, previousThread = null, workerThread=null;
    protected Timer timer=null;
    protected ElapsedTimeHandler elapsedTimeHandler = new ElapsedTimeHandler(this);
    /**
     * processingFlag is true from showResult until resetResultView; showResult clears
     * resultReadyFlag and setResultReady sets it.
     */
    boolean busyFlag = false,
            processingFlag=false,
            resultReadyFlag=false;

    SurfaceHolder.Callback surfaceCallback=new CameraSurfaceCallback(this);
    /**
     * showResult posts hideResultTask on mainHandler, removing any pending post first.
     */
    Handler mainHandler = new Handler();
    Handler delayHandler = new Handler();
    final Runnable showEditResultTask = new HideViewRunnable(this);
    final Runnable clearFocusTask = new ClearFlagRunnable(this);
    private final Runnable hideResultTask = new DeferredFocusRunnable(this);

    /**
     * Set by requestShare and consumed by the next shareImage call.
     */
    boolean shareFlag=false;

    Camera.ShutterCallback shutterCallback=new ShutterListener(this);

    Camera.PictureCallback pictureCallback=new PictureTakenCallback(this);

    /*
     * preview callback processor
     */
    Camera.PreviewCallback previewCallback=new EnhancedPreviewCallback(this);
    Camera.PreviewCallback multiExposureCallback = new MultiExposurePreviewCallback(this);

    /**
     * Registered by setPreviewCallbackBuffers together with the two callback buffers.
     */
    private Camera.PreviewCallback frameCallback=new PreviewFrameCallback(this);

    /*
     * GUI inflaters
     */
    private BaseAdapter modeAdapter=new ModeAdapter(this);

    private AdapterView.OnItemClickListener modeItemClickListener=new ModeItemClickListener(this);

    /**
     * onPause disconnects and clears it when it is connected.
     */
    private MediaScannerConnection mediaScanner=null;

    /*
     * GUI listeners
     */
    View.OnClickListener 	    lteModeClickListener=new LteModeClickListener(this),
            adjustPanelToggleListener=new AdjustPanelToggleListener(this),
            toneMappingToggleListener=new ToneMappingToggleListener(this);

    BaseAdapter flashModeAdapter=new FlashModeAdapter(this);

    AdapterView.OnItemClickListener flashModeListener=new FlashModeListener(this);

    BaseAdapter whiteBalanceAdapter=new WhiteBalanceAdapter(this);

    AdapterView.OnItemClickListener whiteBalanceListener=new WhiteBalanceListener(this);

    BaseAdapter   	sceneModeAdapter=new SceneModeAdapter(this);

    AdapterView.OnItemClickListener	sceneModeListener=new SceneModeListener(this);

    BaseAdapter colorEffectAdapter=new ColorEffectAdapter(this);

    AdapterView.OnItemClickListener colorEffectListener=new ColorEffectListener(this);

    BaseAdapter focusModeAdapter=new FocusModeAdapter(this);

    AdapterView.OnItemClickListener focusModeListener=new FocusModeListener(this);

    private View.OnClickListener shootingModeClickListener=new ShootingModeClickListener(this);

    private View.OnClickListener shutterClickListener=new ShutterClickListener(this);

    private View.OnClickListener captureClickListener=new CaptureClickListener(this);

    private View.OnClickListener selfTimerClickListener=new SelfTimerClickListener(this);

    private View.OnClickListener longExposureClickListener=new LongExposureClickListener(this);

    /**
     * Attached to each newly opened camera in onResume and switchCamera.
     */
    private Camera.ErrorCallback errorCallback=new CameraErrorCallback(this);

    //******************************************************************/
    //** Helpers
    //******************************************************************

    static void resetLastFrameTime() {
        lastFrameTime=0;
    }

    void setResultReady() {
        resultReadyFlag=true;
    }

    final void showResult(TransparentView tview, Bitmap pBitmap, boolean delay, boolean doAnimate){
        // Flag 256 and processingFlag mark a result on screen until resetResultView clears both;
        // the grid, histogram and crosshair are hidden here and restored there from the
        // preferences.
        processingFlag=true;
        StateFlags.addFlag(256);
        resultReadyFlag=false;
        // hide control layers
        tview.setMode(0);
        histogramView.setVisible(0);
        tview.setCrosshairVisible(0);

        // For cameraType 101 the result is flipped left to right with mirrorBitmap, which creates
        // a new bitmap and leaves processedBitmap as it is.
        if(settings.cameraType==101)
        {
            tview.setImageBitmap(mirrorBitmap(pBitmap));
        }
        else
        {
            tview.setImageBitmap(pBitmap);
        }
        // Alpha is set to full because updateAccumulatedPreview leaves the view partly transparent
        // while frames accumulate.
        tview.setAlpha(255);
        if(doAnimate) tview.startAnimation(animResult);
        tview.setVisibility(View.VISIBLE);
        // With delay, hideResultTask runs after settings.lastPhotoDisplayMillis; removing the
        // earlier post first keeps a single timeout pending when results follow each other
        // quickly.
        if(delay)
        {
            mainHandler.removeCallbacks(hideResultTask);
            mainHandler.postDelayed(hideResultTask,settings.lastPhotoDisplayMillis);
        }
    }

    /**
     * Undoes showResult: restores grid, histogram and crosshair from the given preferences, clears
     * the focus mark, flag 256 and processingFlag, then restarts the preview, which startPreview
     * skips when the camera is null.
     */
    void resetResultView(TransparentView tview,CameraPreferences psettings){
        tview.clearImage();
        tview.setMode(psettings.gridType);
        histogramView.setVisible(psettings.histogramType);
        tview.setCrosshairVisible(psettings.levelType);
        tview.clearFocus();
        // signal end of processing
        processingFlag=false;
        StateFlags.removeFlag(256);
        // back to displaying preview
        startPreview(camera);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed while flag 32 is set (enterEditMode sets it) and acts as a click on the
        // redo button, so leaving edit mode goes through its RestartClickListener instead of
        // closing the activity.
        if(keyCode == KeyEvent.KEYCODE_BACK ) {
            if(StateFlags.hasFlag(32))
            {
                editCaptureButton.performClick();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Items 0 to 4 sit in group Menu.FIRST so onPrepareOptionsMenu can hide them together; the
        // about item 9 is in Menu.NONE and stays visible. The switch item is disabled when fewer
        // than two cameras exist.
        menu.add(Menu.FIRST, 0, 0, R.string.TamronShortLabel).setIcon(R.drawable.ic_menu_parameters);
        menu.add(Menu.FIRST, 1, 1, R.string.interface_options).setIcon(R.drawable.ic_menu_stile);
        menu.add(Menu.FIRST,2,2,R.string.DyamelTamronOptions).setIcon(R.drawable.ic_menu_picture);
        menu.add(Menu.FIRST, 3, 3, R.string.SwitchCamera).setIcon(R.drawable.ic_menu_swithcam).setEnabled(Camera.getNumberOfCameras()>1);
        menu.add(Menu.FIRST,4,4,R.string.Preferences).setIcon(R.drawable.ic_menu_preferences);
        menu.add(Menu.NONE, 9, 9, R.string.AboutScreenTitle).setIcon(R.drawable.ic_menu_about);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu){
        // group, if visible
        menu.setGroupVisible(Menu.FIRST,!StateFlags.hasFlag(32));
        // Returning true lets the menu show, with the Menu.FIRST items hidden while flag 32 is
        // set.
        return true;
    }

    /*
	 * Event dispatching
	 */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Unknown ids set this to false so the framework can handle them.
        boolean retval=true;

        switch(item.getItemId()){
            case 0:
                showToolsDialog();
                break;
            case 1:
                showExtraToolsDialog();
                break;
            case 2:
                showSettingsDialog();
                break;
            case 3:
                switchCamera();
                break;
            case 4:
                startActivityForResult(new Intent(this, PreferencesActivity.class), 0);
                break;
            case 9:
            {
                // A showing about dialog is dismissed and a fresh one is built on each selection,
                // so the web view starts from the bundled page again.
                if(aboutDialog!=null && aboutDialog.isShowing()){
                    aboutDialog.dismiss();
                    aboutDialog=null;
                }
                aboutDialog = new Dialog(this, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
                aboutDialog.setContentView(R.layout.a0_screen_layout);

                aboutWebView =(WebView)aboutDialog.findViewById(R.id.a0_browser);
                aboutWebView.getSettings().setJavaScriptEnabled(true);
                aboutWebView.getSettings().setBuiltInZoomControls(true);
                aboutWebView.getSettings().setSupportZoom(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    aboutWebView.getSettings().setDisplayZoomControls(false);
                }
                aboutWebView.getSettings().setUseWideViewPort(true);
                aboutWebView.getSettings().setAllowFileAccess(true);

                aboutWebView.setWebViewClient(new WebViewClient());

                aboutWebView.setInitialScale(100);
                aboutWebView.loadUrl("file:///android_res/raw/about.html");
                aboutWebView.setWebChromeClient(new ProgressChromeClient(this));
                // Handle menu manually
                aboutDialog.findViewById(R.id.a0_man).setOnClickListener(new QuickStartGuideListener(this));
                aboutDialog.findViewById(R.id.a0_doc).setOnClickListener(new UserGuideListener(this));
                aboutDialog.findViewById(R.id.a0_faq).setOnClickListener(new FaqListener(this));
                aboutDialog.findViewById(R.id.a0_trb).setOnClickListener(new TroubleshootingListener(this));
                aboutDialog.findViewById(R.id.a0_abo).setOnClickListener(new AboutClickListener(this));
                aboutDialog.setCanceledOnTouchOutside(true);
                aboutDialog.setTitle("");
                aboutDialog.setCancelable(true);
                aboutDialog.setOnDismissListener(new ActivityDismissListener(this));
                aboutDialog.show();
                break;
            }
            default:
                retval=false;
        }
        return retval;
    }

    protected final void updateHistogramLayout(){
        // Left bound is display width minus container width minus view width plus one, right bound
        // is display width minus container width, height is the view height: a 1280 display, 200
        // container and 1080 view give 1, 1080 and the view height.
        histogramView.setBounds(getWindowManager().getDefaultDisplay().getWidth()-previewContainer.getWidth()-transparentView.getWidth()+1,
                getWindowManager().getDefaultDisplay().getWidth()-previewContainer.getWidth(),transparentView.getHeight());
    }

    void stopLongExposure() {
        // The timer is cancelled first so no further tick arrives while the frames are combined.
        if(timer!=null) {
            timer.cancel();
            timer=null;
        }
        secondsText.setText("0");
        // With at least one frame, the combined result is processed and handled by
        // afterShotAction; with none, the run ends with a message and StateFlags.deactivate().
        if(SensorNoiseReducer.getFrameCounter()!=0) {
            processCapturedFrames();
        }
        else {
            statusText.setText("No frames caught!");
            StateFlags.deactivate();
        }
        // The shutter icon is restored by resource name, and flag 16 is cleared once processing
        // has been started.
        longExposureButton.setImageResource(getResources().getIdentifier("shutter", "drawable", appInfo.packageName));
        StateFlags.removeFlag(16);
        // The window brightness goes back to the preferred luminosity when the override is on, or
        // is reset otherwise.
        windowController.setWindow(getWindow());
        if(settings.luminosityOverride) {
            windowController.setBrightness(settings.luminosity);
        }
        else {
            windowController.resetBrightness();
        }
        readyFlag=true;
    }

    void processWithoutAdjustments() {
        // Unchecking the box makes processCapturedFrames pass neutral values; the box stays
        // unchecked afterwards.
        brightnessCheck.setChecked(false);
        processCapturedFrames();
    }

    // Combine the captured frames and act as configured for the result
    final void processCapturedFrames() {
        // combineFrames writes lteByteBuffer, which the conversion below reads, so the two must
        // run in this order.
        combineFrames();
        // The adjustment values are used only when the box is checked; otherwise brightness shift
        // 0 and contrast and saturation factors 1 are passed.
        boolean checked=brightnessCheck.isChecked();
        ImageLab.convertYuvToRgb(lteByteBuffer, rgbBuffer, settings.previewWidth, settings.previewHeight,
                checked ? settings.imageAdjustments.brightnessShift : 0.0F,
                checked ? settings.imageAdjustments.contrastFactor : 1.0F,
                checked ? settings.imageAdjustments.saturationFactor : 1.0F);
        ((Buffer)rgbBuffer).rewind();
        // rgbBuffer is rewound first because copyPixelsFromBuffer reads from the buffer's current
        // position and advances it; the cast to Buffer makes the call link to Buffer.rewind on
        // every runtime.
        processedBitmap.copyPixelsFromBuffer(rgbBuffer);
        // afterShotAction chooses what follows: "ask" shows the result and a three-choice dialog,
        // "edit" enters edit mode, "save" shows the result with a timeout and saves at once; any
        // other value leaves the combined bitmap unshown.
        if(settings.afterShotAction.equals("ask"))
        {
            showResult(transparentView, processedBitmap, false, true);
            // The ask dialog is built once and reused; it cannot be cancelled or dismissed by
            // touching outside, so one of its three options must be chosen.
            if(askDialog==null)
            {
                askDialog = new Dialog(this, android.R.style.Theme_Panel);
                askDialog.setContentView(R.layout.ask_dialog);
                askDialog.setCanceledOnTouchOutside(false);
                askDialog.setTitle("");
                askDialog.setCancelable(false);
                WindowManager.LayoutParams attributes = askDialog.getWindow().getAttributes();
                attributes.gravity = Gravity.CENTER;
                askDialog.getWindow().setAttributes(attributes);
                TextView firstOption = (TextView)askDialog.findViewById(R.id.ask_save);
                TextView secondOption = (TextView)askDialog.findViewById(R.id.ask_edit);
                TextView thirdOption = (TextView)askDialog.findViewById(R.id.ask_discard);
                firstOption.setOnClickListener(new SaveClickListener(this));
                secondOption.setOnClickListener(new ClearClickListener(this));
                thirdOption.setOnClickListener(new ResetClickListener(this));
            }
            askDialog.show();
        }
        else if(settings.afterShotAction.equals("edit"))
        {
            enterEditMode();
        }
        else if(settings.afterShotAction.equals("save"))
        {
            showResult(transparentView, processedBitmap, true, true);
            saveAndReset();
        }
    }

    final void saveAndReset() {
        // Order matters: saveResult reads the frame counter for the file name before
        // resetFrameBuffers sets it back to 0.
        StateFlags.removeFlag(64);
        StateFlags.removeFlag(16);
        StateFlags.deactivate();
        saveResult();
        resetFrameBuffers();
    }

    final void resetFrameBuffers() {
        // The counter and on-screen counts return to 0 and beginFrame is called again on
        // hdrFrameBuffer at the current preview size; an exception from beginFrame is swallowed so
        // the reset still ends with StateFlags.deactivate().
        SensorNoiseReducer.resetFrameCounter();
        if(countText!=null) countText.setText("0");
        if(secondsText!=null) secondsText.setText("0");
        try {
            SensorNoiseReducer.beginFrame(getBaseContext(), hdrFrameBuffer, settings.previewWidth, settings.previewHeight);
        } catch(Exception e) {
            e.toString();
        }
        StateFlags.deactivate();
    }

    final void saveResult() {
        String fileTag;
        // The tag starts the saved file name: mode 3 and mode 2 get a descriptive prefix, every
        // other mode none.
        if(settings.shootingMode==3)
        {
            // For example, lteMode 2, elapsedSeconds "30" and 12 frames give
            // "long-time_hdr_30s_12fr_". A null label is written as "0".
            fileTag = "long-time_" + lteModeNames[settings.lteMode] + "_" + (elapsedSeconds == null ? "0" : elapsedSeconds)
                    + "s_" + SensorNoiseReducer.getFrameCounter() + "fr_";
        }
        else if(settings.shootingMode!=2)
        {
            fileTag = "";
        }
        else
        {
            // For example, lteMode 0, bracketingStep 2, a step of 0.5 and 5 frames give
            // "multi_average_[±1.0ev]5fr_". With bracketingStep 0 the bracket part is left out.
            fileTag = "multi_" + lteModeNames[settings.lteMode] + "_"
                    + (settings.bracketingStep == 0 ? "" : "[\u00b1" + settings.bracketingStep * exposureStepValue + "ev]")
                    + SensorNoiseReducer.getFrameCounter() + "fr_";
        }
        // The next combination overwrites processedBitmap, so the task started by execute gets its
        // own immutable copy.
        Bitmap bitmap = processedBitmap.copy(processedBitmap.getConfig(), false);
        new SaveImageTask(this, statusText, thumbnailView, settings, this).execute(new SaveRequest[]{
                new SaveRequest(getBaseContext(), null, bitmap, fileTag, 2, settings.jpegQuality, exifWriter)});
    }

    final void combineFrames() {
        // Each combiner reads hdrFrameBuffer, writes lteByteBuffer and receives the frame count;
        // only mode 2 also takes hdrBrightness and hdrEqualization, and an unknown lteMode falls
        // back to the mode 0 combiner.
        processedFrames = SensorNoiseReducer.getFrameCounter();
        switch(settings.lteMode)
        {
            case 0:
                SensorNoiseReducer.scaleToBytes(hdrFrameBuffer, lteByteBuffer, processedFrames);
                break;
            case 1:
                SensorNoiseReducer.stretchMinMax(hdrFrameBuffer, lteByteBuffer, processedFrames);
                break;
            case 2:
                SensorNoiseReducer.equalizeACN(hdrFrameBuffer, lteByteBuffer, hdrBrightness, hdrEqualization, processedFrames);
                break;
            case 3:
                SensorNoiseReducer.hyperStretch(hdrFrameBuffer, lteByteBuffer, processedFrames);
                break;
            default:
                SensorNoiseReducer.scaleToBytes(hdrFrameBuffer, lteByteBuffer, processedFrames);
                break;
        }
    }

    final void applyEditMode() {
        // The progress bar appears when processing starts; each call starts a new
        // ImageProcessThread and keeps the previous one in previousThread without stopping it.
        if(progressIndicator!=null) progressIndicator.setVisibility(View.VISIBLE);
        applyCount++;
        previousThread = processThread;
        processThread = new ImageProcessThread(this);
        processThread.start();
    }

    private static Bitmap mirrorBitmap(Bitmap bitmap) {
        // Pre-scaling x by -1 flips the image horizontally; createBitmap returns a new bitmap of
        // the same size, which the callers pass straight to the view.
        Matrix matrix = new Matrix();
        matrix.preScale(-1.0F, 1.0F);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
    }

    void updateExifOrientation(int rotation) {
        // The writer is reset and given the current parameters before the orientation is stored;
        // for cameraType 101, EXIF orientation 6 is written as 8 and 8 as 6, while values below 6
        // pass unchanged.
        exifWriter.reset();
        ExifWriter.setCameraParameters(camera.getParameters());
        // front camera: swap the two 90 degree orientations
        int orientation = settings.cameraType == 101 && rotation >= 6 ? (rotation == 6 ? 8 : 6) : rotation;
        exifWriter.setOrientation(orientation);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The preview surface is resized from the current window and container sizes before the
        // superclass handles the change.
        updatePreviewSize();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The StateFlags bit set is saved under "waid_value" so onCreate can restore it, for
        // example flag 32 so that onResume returns to edit mode after the activity is recreated.
        outState.putInt("waid_value", StateFlags.flags);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        StateFlags.disableLog();

        // Check previous lifecycle
        if(savedInstanceState!=null)
        {
            // The flags are restored before anything else, so onResume chooses between shooting
            // and edit mode from the saved value.
            if(savedInstanceState.containsKey("waid_value"))
            {
                StateFlags.flags=savedInstanceState.getInt("waid_value");
            }
        }

        // The layout must be set before CameraPreferences, which takes the control_panel view from
        // it.
        setContentView(R.layout.main);

        appContext=this;

        // The interstitial is loaded early; showAdIfDue is called later on mode changes and camera
        // switches.
        adManager = new AdManager(this);
        adManager.loadInterstitial();

        appInfo.packageName=getPackageName();
        appInfo.appLabel=""+getPackageManager().getApplicationLabel(getApplicationInfo());
        appInfo.deviceModel=Build.MANUFACTURER+" "+Build.BRAND+" "+Build.MODEL;
        // The first device account name is used as the EXIF author; with no accounts the index
        // fails and "Android" is used instead.
        try { appInfo.author = AccountManager.get(this).getAccounts()[0].name; } catch(Exception e) { e.toString(); appInfo.author="Android"; }

        // CameraUtils is created before CameraPreferences because the preferences take it as a
        // constructor argument.
        windowController = new CameraUtils(getApplicationContext(),getWindow());
        orientationSensor=new OrientationSensor(this);

        settings = new CameraPreferences(getApplicationContext(), windowController, findViewById(R.id.control_panel));
        locationTracker = new LocationTracker(this);
        exifWriter = new ExifWriter(appInfo, locationTracker, settings);
        fileSaver=new PhotoSaver(settings);
        selfTimer=new SelfTimer(this);
        layoutController=new LayoutController(this);
        seekBarController=new SeekBarController(this);
        // Pinch gestures reach this detector through onTouchEvent.
        scaleDetector=new ScaleGestureDetector(this,new ZoomGestureListener(this));

        // Get GUI items
        statusText = (TextView)this.findViewById(R.id.status);
        transparentView = (TransparentView)this.findViewById(R.id.transparentview);
        histogramView=(HistogramView)this.findViewById(R.id.histogramview);
        previewSurface = (EnhancedSurfaceView)this.findViewById(R.id.support_multiple_screens);
        previewContainer=(FrameLayout)this.findViewById(R.id.previewContainer);
        // Touches on the overlay view go to FocusTouchListener.
        transparentView.setOnTouchListener(new FocusTouchListener(this));

        settingsMenuButton=(ImageView)findViewById(R.id.camswitch);
        settingsMenuButton.setOnClickListener(new SettingsMenuClickListener(this));

        // Get animation resources
        animFadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        animFadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        animSlideIn = AnimationUtils.loadAnimation(this, R.anim.slide_in);
        animSlideOut = AnimationUtils.loadAnimation(this, R.anim.slide_out);
        animPanelIn = AnimationUtils.loadAnimation(this, R.anim.panel_in);
        animPanelOut = AnimationUtils.loadAnimation(this, R.anim.panel_out);
        animZoomIn = AnimationUtils.loadAnimation(this, R.anim.zoom_in);
        animZoomOut = AnimationUtils.loadAnimation(this, R.anim.zoom_out);
        animBlink = AnimationUtils.loadAnimation(this, R.anim.blink);
        // animBlink and animBlinkAlt are separate Animation objects loaded from the same resource.
        animBlinkAlt = AnimationUtils.loadAnimation(this, R.anim.blink);
        animResult = AnimationUtils.loadAnimation(this,R.anim.anim_result);

        // Overlay panel
        overlayPanel=(RelativeLayout)findViewById(R.id.overlay_panel);
        modeGrid=(GridView)findViewById(R.id.effects_grid);
        modeGrid.setAdapter(modeAdapter);
        modeGrid.setOnItemClickListener(modeItemClickListener);

        // Info overlay
        infoOverlay=new IndicatorPanel(this,getBaseContext(),findViewById(R.id.static_info_values));

        // Android 2.3+ : multiple cameras support
        if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.GINGERBREAD){
            // hide camera switch if < 2 cameras
            if(Camera.getNumberOfCameras()<2){findViewById(R.id.switch_cam).setVisibility(View.GONE);}
            // cameraCount is set only on API 9 and above, where Camera.getNumberOfCameras exists.
            settings.cameraCount=Camera.getNumberOfCameras();
        }

        // Control panels
        controlPanel=(RelativeLayout)findViewById(R.id.control_panel);
        toneMappingPanel=(RelativeLayout)findViewById(R.id.gallery_panel);
        toneMappingPanel.setVisibility(View.GONE);
        lteControlPanel=(LinearLayout)findViewById(R.id.lte_layout);
        // panel items
        ((ImageView)findViewById(R.id.reset_bright)).setOnClickListener(new BrightnessResetListener(this));
        ((ImageView)findViewById(R.id.reset_contrast)).setOnClickListener(new ContrastResetListener(this));
        ((ImageView)findViewById(R.id.reset_saturation)).setOnClickListener(new SaturationResetListener(this));

        brightnessSeekBar=(SeekBar)findViewById(R.id.bright_bar);
        // The brightness slider runs from 0 to 511 and starts at 256, the middle of its range.
        brightnessSeekBar.setMax(511);
        brightnessSeekBar.setProgress(256);
        brightnessSeekBar.setOnSeekBarChangeListener(new BrightnessSeekListener(this));

        contrastSeekBar=(SeekBar)findViewById(R.id.contrast_bar);
        // Contrast runs from 0 to 1999 and starts at 1000, the middle; saturation below uses the
        // same range.
        contrastSeekBar.setMax(1999);
        contrastSeekBar.setProgress(1000);
        contrastSeekBar.setOnSeekBarChangeListener(new ContrastSeekListener(this));

        saturationSeekBar=(SeekBar)findViewById(R.id.saturation_bar);
        saturationSeekBar.setMax(1999);
        saturationSeekBar.setProgress(1000);
        saturationSeekBar.setOnSeekBarChangeListener(new SaturationSeekListener(this));

        blackLevelSeekBar=(SeekBar)findViewById(R.id.rgain_bar);
        whiteLevelSeekBar=(SeekBar)findViewById(R.id.bgain_bar);
        ((ImageView)findViewById(R.id.reset_rgain)).setOnClickListener(new BlackLevelResetListener(this));
        ((ImageView)findViewById(R.id.reset_bgain)).setOnClickListener(new WhiteLevelResetListener(this));
        blackLevelSeekBar.setOnSeekBarChangeListener(new BlackLevelSeekListener(this));
        whiteLevelSeekBar.setOnSeekBarChangeListener(new WhiteLevelSeekListener(this));

        hdrBrightnessSeekBar=(SeekBar)findViewById(R.id.hdrbright_bar);
        hdrEqualizationSeekBar=(SeekBar)findViewById(R.id.hdreq_bar);
        ((ImageView)findViewById(R.id.reset_hdrbright)).setOnClickListener(new HdrBrightnessResetListener(this));
        ((ImageView)findViewById(R.id.reset_hdreq)).setOnClickListener(new HdrEqualizationResetListener(this));
        hdrBrightnessSeekBar.setOnSeekBarChangeListener(new HdrBrightnessSeekListener(this));
        hdrEqualizationSeekBar.setOnSeekBarChangeListener(new HdrEqualizationSeekListener(this));

        // status extra tools
        ((TextView)findViewById(R.id.settings)).setOnClickListener(new CameraSettingsClickListener(this));
        ((TextView)findViewById(R.id.tools)).setOnClickListener(new DisplayPanelsClickListener(this));
        ((TextView)findViewById(R.id.camtool)).setOnClickListener(new ToolsClickListener(this));
        ((TextView)findViewById(R.id.switch_cam)).setOnClickListener(new ActivityMethodClickListener(this));
        ((TextView)findViewById(R.id.more_tools)).setOnClickListener(new OptionsMenuClickListener(this));

        // The mode overlay starts invisible, and hideOverlayViews hides the control, LTE and
        // secondary panels and the status text.
        overlayPanel.setVisibility(View.INVISIBLE);

        hideOverlayViews();
    }

    /**
     * Every touch that reaches the activity goes to the pinch detector and is reported as handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Run detection
        this.scaleDetector.onTouchEvent(event);
        // disable propagation
        return(true);
    }

    final void switchCamera()
    {
        // With fewer than two cameras the call returns at once.
        if(Camera.getNumberOfCameras()<2)
        {
            return;
        }
        else
        {
            // reset flash apply
            if(brightnessCheck!=null && brightnessCheck.isChecked()) { brightnessCheck.setChecked(false); }
            if(overlayCheck!=null && overlayCheck.isChecked()) { overlayCheck.setChecked(false); }
            // In modes 2 and 3 any caught frames are dropped and beginFrame is called again at the
            // current preview size before the camera changes.
            if(settings.shootingMode==2 || settings.shootingMode==3)
            {
                if(SensorNoiseReducer.getFrameCounter()!=0)
                {
                    // Save count
                    if(timer!=null) { lastCaptureTime = System.currentTimeMillis(); }
                    // reset values
                    SensorNoiseReducer.resetFrameCounter();
                    if(countText!=null) countText.setText("0");
                    if(secondsText!=null) secondsText.setText("0");
                    SensorNoiseReducer.beginFrame(getBaseContext(), hdrFrameBuffer, settings.previewWidth, settings.previewHeight);
                }
            }
            showPreviewControls();

            // Store last used settings
            settings.savePreferences();
            // CLOSE camera
            stopPreview(camera);
            // The old camera is released before the other id is opened, because openCamera returns
            // the existing camera instead of opening a new one while the field is set.
            StateFlags.removeFlag(1);
            releaseCamera();
            adManager.showAdIfDue();
            // Only ids 0 and 1 are used: 0 switches to 1 and any other id switches to 0.
            if(settings.cameraId==0)
            {
                settings.cameraId=1;
                statusText.setText("Init front facing camera");
            }
            else
            {
                settings.cameraId=0;
                statusText.setText("Init back camera");
            }

            // get new camera
            camera=openCamera(settings.cameraId);
            // openCamera has shown the error and finished the activity
            if(camera==null) return;
            // Set error callback
            camera.setErrorCallback(errorCallback);
            // The new camera is attached to the existing surface holder; a failure is only
            // printed.
            try {
                camera.setPreviewDisplay(surfaceHolder);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // load existent preferences
            settings.loadPreferences(camera);

            // and apply them
            settings.applyParameters(camera, camera.getParameters());

            // re-get supported values
            readSupportedParameters();
            // restart preview
            startPreview(camera);
            // update GUI
            infoOverlay.updateIndicators(settings);
            // The status line is cleared once the new camera's preferences, supported values,
            // preview and indicators are in place; readSupportedParameters has already restarted
            // the preview through applyCameraParameters before the startPreview above.
            statusText.setText("");
        }
    }

    /*
     * 1) Scale the bitmap keeping its aspect ratio
     * 2) Crop the centered square as thumbnail
     */
    protected final void createThumbnail(Bitmap pbmp,int width,int height)
    {
        // A null bitmap or a zero dimension falls back to the default thumbnail resource.
        if(pbmp!=null && pbmp.getWidth()!=0 && pbmp.getHeight()!=0)
        {
            int cropSize=0,inPicWidth=pbmp.getWidth(),inPicHeight=pbmp.getHeight();
            Bitmap resizedBitmap;
            // The shorter side is scaled to the requested size and the longer side keeps the
            // ratio: a 640x480 picture with 96x96 requested becomes 128x96, and a 480x640 one
            // becomes 96x128.
            if(inPicWidth>inPicHeight) { width = (height * inPicWidth) / inPicHeight; }
            else                       { height = (width * inPicHeight) / inPicWidth; }
            // A requested size of 0 gives 0 here, which createScaledBitmap cannot accept, so the
            // default thumbnail is used.
            if(width==0 || height==0){
                Log.e("ERROR","This is a  very weird error, no bitmap or no bitmap sizes for thumb!!");
                thumbnailBitmap = ((BitmapDrawable)getResources().getDrawable(R.drawable.thumb_default)).getBitmap();
            }
            else
            {
                resizedBitmap = Bitmap.createScaledBitmap(pbmp, width, height, true);
                if(inPicWidth>inPicHeight)
                {
                    cropSize=height;
                    // The centred square is cut from the scaled bitmap: for 128x96 the crop starts
                    // at x = (128-96)/2 = 16 with side 96.
                    thumbnailBitmap=Bitmap.createBitmap(resizedBitmap,(width-cropSize)/2,0,cropSize,cropSize);
                }
                else
                {
                    cropSize=width;
                    thumbnailBitmap=Bitmap.createBitmap(resizedBitmap,0,(height-cropSize)/2,cropSize,cropSize);
                }
                resizedBitmap.recycle();
            }
        }
        else
        {
            Log.e("ERROR","This is a  very weird error, no bitmap or no bitmap sizes for thumb!!");
            thumbnailBitmap = ((BitmapDrawable)getResources().getDrawable(R.drawable.thumb_default)).getBitmap();
        }
    }


    //******************************************************************/
    //** Tools dialog methods
    //******************************************************************/

    static void highlightSelectedTool(TextView tool)
    {
        // Each tool button gets the normal selector back before the chosen one is highlighted, so
        // only one stays marked; the buttons are static fields bound in showToolsDialog, which
        // must have run first.
        flashButton.setBackgroundResource(R.drawable.option_selector);
        whiteBalanceButton.setBackgroundResource(R.drawable.option_selector);
        exposureButton.setBackgroundResource(R.drawable.option_selector);
        focusButton.setBackgroundResource(R.drawable.option_selector);
        sceneButton.setBackgroundResource(R.drawable.option_selector);
        effectButton.setBackgroundResource(R.drawable.option_selector);
        tool.setBackgroundResource(R.drawable.option_highlight);
    }


    public final void showToolsDialog()
    {
        // The dialog and its full-screen window size are set up once; the tool buttons below are
        // bound again on each show, so they follow the supported values of the camera now open.
        if(toolsDialog==null)
        {
            toolsDialog = new Dialog(this,android.R.style.Theme_Panel);
            toolsDialog.setContentView(R.layout.camera_tools_dialog);
            toolsDialog.setCanceledOnTouchOutside(true);
            toolsDialog.setTitle("");
            toolsDialog.setCancelable(true);
            // exposureSeekBar is static and is bound once, together with the dialog.
            exposureSeekBar = (SeekBar)toolsDialog.findViewById(R.id.exposureslider);

            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(toolsDialog.getWindow().getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            toolsDialog.getWindow().setAttributes(layoutParams);


            ((ImageView)toolsDialog.findViewById(R.id.backarrow)).setOnClickListener(new CancelAutoClickListener(this));

        }

        // The parameter panel and its container are passed to each tool's click listener.
        FrameLayout flayout=(FrameLayout)toolsDialog.findViewById(R.id.parameterspanel);
        toolsGrid=(GridView)toolsDialog.findViewById(R.id.camtool_grid);
        LinearLayout panelContainer = (LinearLayout)toolsDialog.findViewById(R.id.expoicon);
        flashButton=(TextView)toolsDialog.findViewById(R.id.flash);
        // A tool whose supported list is null is hidden; otherwise its icon is the drawable
        // "<prefix>_<current value>" for the current camera id, such as "flash_auto".
        if(supportedFlashModes==null){flashButton.setVisibility(View.GONE);}
        else{
            flashButton.setVisibility(View.VISIBLE);
            flashButton.setCompoundDrawablesWithIntrinsicBounds(0, getResources().getIdentifier("flash_"+settings.flashModes[settings.cameraId], "drawable", appInfo.packageName), 0, 0);
            flashButton.setOnClickListener(new ParametersMenuClickListener(this,panelContainer,flayout));
        }

        whiteBalanceButton=(TextView)toolsDialog.findViewById(R.id.whitebalance);
        if(supportedWhiteBalance==null){whiteBalanceButton.setVisibility(View.GONE);}
        else{
            whiteBalanceButton.setVisibility(View.VISIBLE);
            whiteBalanceButton.setCompoundDrawablesWithIntrinsicBounds(0, getResources().getIdentifier("wb_"+settings.whiteBalances[settings.cameraId], "drawable", appInfo.packageName), 0, 0);
            whiteBalanceButton.setOnClickListener(new FlashMenuClickListener(this, panelContainer, flayout));
        }

        exposureButton=(TextView)toolsDialog.findViewById(R.id.exposure);
        // Exposure is hidden when maxExposureIndex is 0, that is when the camera reports no
        // compensation range, but its listener is set in either case.
        if(maxExposureIndex==0){exposureButton.setVisibility(View.GONE);}
        else{exposureButton.setVisibility(View.VISIBLE);}
        exposureButton.setOnClickListener(new ExposureButtonListener(this,panelContainer,flayout));

        focusButton=(TextView)toolsDialog.findViewById(R.id.focus);
        if(supportedFocusModes==null){focusButton.setVisibility(View.GONE);}
        else{
            focusButton.setVisibility(View.VISIBLE);
            focusButton.setCompoundDrawablesWithIntrinsicBounds(0, getResources().getIdentifier("focus_"+settings.focusModes[settings.cameraId], "drawable", appInfo.packageName), 0, 0);
            focusButton.setOnClickListener(new OpenPickerOneListener(this,panelContainer,flayout));
        }

        sceneButton=(TextView)toolsDialog.findViewById(R.id.scene);
        if(supportedSceneModes==null){sceneButton.setVisibility(View.GONE);}
        else{
            sceneButton.setVisibility(View.VISIBLE);
            sceneButton.setCompoundDrawablesWithIntrinsicBounds(0, getResources().getIdentifier("scene_"+settings.sceneModes[settings.cameraId], "drawable", appInfo.packageName), 0, 0);
            sceneButton.setOnClickListener(new OpenPickerTwoListener(this,panelContainer,flayout));
        }

        effectButton=(TextView)toolsDialog.findViewById(R.id.effect);
        if(supportedColorEffects==null){effectButton.setVisibility(View.GONE);}
        else{
            effectButton.setVisibility(View.VISIBLE);
            effectButton.setCompoundDrawablesWithIntrinsicBounds(0, getResources().getIdentifier("fx_"+settings.colorEffects[settings.cameraId], "drawable", appInfo.packageName), 0, 0);
            effectButton.setOnClickListener(new OpenPickerThreeListener(this,panelContainer,flayout));
        }

        // The slider's maximum is the open camera's maxExposureIndex. A new maximum moves the slider
        // and would send that position to the camera, so the listener is dropped first and an open
        // exposure panel is bound again through its button.
        if(exposureSeekBar.getMax()!=maxExposureIndex){
            exposureSeekBar.setOnSeekBarChangeListener(null);
            exposureSeekBar.setMax(maxExposureIndex);
            if(panelContainer.getVisibility()==View.VISIBLE){exposureButton.performClick();}
        }

        toolsDialog.show();
    }

    public final void showSettingsDialog()
    {
        // Configure dialog
        if(settingsDialog == null)
        {
            // Built once and reused; the option labels below are refreshed on each show.
            settingsDialog = new Dialog(this,android.R.style.Theme_Panel);
            settingsDialog.setContentView(R.layout.camera_settings_dialog);
            settingsDialog.setCanceledOnTouchOutside(true);
            settingsDialog.setTitle("");
            settingsDialog.setCancelable(true);
            ((ImageView)settingsDialog.findViewById(R.id.backarrow)).setOnClickListener(new CancelCountdownListener(this));
        }

        // Each label shows the current option through setOptionLabel; for example gridType 1 shows
        // "grid_thirds".
        TextView histogramOption = (TextView)settingsDialog.findViewById(R.id.histogram);
        setOptionLabel(histogramOption,histogramOptions,settings.histogramType);
        histogramOption.setOnClickListener(new HistogramModeListener(this));

        TextView gridOption = ((TextView)settingsDialog.findViewById(R.id.grid));
        setOptionLabel(gridOption,gridOptions,settings.gridType);
        gridOption.setOnClickListener(new CompositionGridListener(this));

        TextView levelOption = ((TextView)settingsDialog.findViewById(R.id.level));
        setOptionLabel(levelOption,levelOptions,settings.levelType);
        levelOption.setOnClickListener(new LevelModeListener(this));

        settingsDialog.show();
    }


    public final void showExtraToolsDialog()
    {
        if(extraToolsDialog == null)
        {
            // Built once; the labels and visibility below are refreshed on each show.
            extraToolsDialog = new Dialog(this,android.R.style.Theme_Panel);
            extraToolsDialog.setContentView(R.layout.secondary_menu_dialog);
            extraToolsDialog.setCanceledOnTouchOutside(true);
            extraToolsDialog.setTitle("");
            extraToolsDialog.setCancelable(true);
            ((ImageView)extraToolsDialog.findViewById(R.id.backarrow)).setOnClickListener(new CancelSecondCountdownListener(this));
        }


        // Bracketing
        TextView brack = (TextView)extraToolsDialog.findViewById(R.id.sec_bracketing);
        // The label shows either the localised word or the EV spread, as computed by
        // updateBracketingLabel.
        updateBracketingLabel(brack);
        brack.setOnClickListener(new BracketingListener(this));
        // no bracketing in long exposure mode
        if(settings.shootingMode==3)
                { brack.setVisibility(View.GONE); }
        else    { brack.setVisibility(View.VISIBLE); }

        // Self-timer
        TextView times = (TextView)extraToolsDialog.findViewById(R.id.sec_timer);
        setOptionLabel(times, timerOptions, settings.selfTimerIndex);
        times.setOnClickListener(new SelfTimerListener(this));

        // Noise reduction
        TextView noise = (TextView)extraToolsDialog.findViewById(R.id.sec_noise);
        setOptionLabel(noise, noiseReductionOptions, settings.noiseReductionIndex);
        noise.setOnClickListener(new NoiseReductionListener(this));
        // Noise reduction and trigger are shown for any shooting mode other than 0 and 1.
        if (settings.shootingMode != 0 && settings.shootingMode != 1) { noise.setVisibility(View.VISIBLE); }
        else { noise.setVisibility(View.GONE); }

        TextView trigger = (TextView)extraToolsDialog.findViewById(R.id.sec_trigger);
        trigger.setOnClickListener(new TriggerCaptureListener(this));
        if (settings.shootingMode != 0 && settings.shootingMode != 1) { trigger.setVisibility(View.VISIBLE); }
        else { trigger.setVisibility(View.GONE); }

        // Show
        extraToolsDialog.show();
        statusText.setText("Tools");

    }

    void showCalibrationDialog() {
        // Built once; the start button goes to StartMultiExposureListener, and the image and close
        // button each have their own cancel listener.
        if(calibrationDialog==null)
        {
            calibrationDialog = new Dialog(this, android.R.style.Theme_Panel);
            calibrationDialog.setContentView(R.layout.noise_calibration_dialog);
            calibrationDialog.setCanceledOnTouchOutside(true);
            calibrationDialog.setTitle("");
            calibrationDialog.setCancelable(true);
            calibrationImage = (ImageView)calibrationDialog.findViewById(R.id.calib_image);
            calibrationCloseButton = (Button)calibrationDialog.findViewById(R.id.calib_close);
            calibrationStartButton = (Button)calibrationDialog.findViewById(R.id.calib_start);
            calibrationProgress = (ProgressBar)calibrationDialog.findViewById(R.id.calib_progress);
            calibrationImage.setOnClickListener(new CancelDialogListener(this));
            calibrationStartButton.setOnClickListener(new StartMultiExposureListener(this));
            calibrationCloseButton.setOnClickListener(new CancelAltDialogListener(this));
        }
        calibrationDialog.show();
    }

    void showAfterSaveDialog() {
        // Built once and centred; its dismiss listener and share option are set at creation.
        if(afterSaveDialog==null)
        {
            afterSaveDialog = new Dialog(this, android.R.style.Theme_Panel);
            afterSaveDialog.setContentView(R.layout.after_save_dialog);
            afterSaveDialog.setCanceledOnTouchOutside(true);
            afterSaveDialog.setTitle("");
            afterSaveDialog.setCancelable(true);
            afterSaveDialog.setOnDismissListener(new ConditionalDismissListener(this));
            WindowManager.LayoutParams attributes = afterSaveDialog.getWindow().getAttributes();
            attributes.gravity = Gravity.CENTER;
            afterSaveDialog.getWindow().setAttributes(attributes);
            ((TextView)afterSaveDialog.findViewById(R.id.after_save_share)).setOnClickListener(new ShareClickListener(this));
        }
        afterSaveDialog.show();
        // The handler is kept in a field so onPause can remove the pending ten-second auto-close.
        dialogHandler = new Handler();
        // close the dialog automatically after ten seconds
        dialogHandler.postDelayed(new DialogCancelRunnable(this, afterSaveDialog), 10000L);
    }

    void requestShare() {
        shareFlag=true;
    }

    void shareImage(String path) {
        // Nothing happens unless requestShare was called first; the flag is cleared before the
        // chooser starts, so one request shares one image.
        if(shareFlag)
        {
            shareFlag=false;
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            intent.setType("image/*");
            Uri uri = Uri.parse("file://" + path);
            intent.putExtra(Intent.EXTRA_SUBJECT, "Image taken with SnailCamera");
            intent.putExtra(Intent.EXTRA_TEXT, "Image taken with SnailCamera http://link.example/snailcamera");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.putExtra(Intent.EXTRA_HTML_TEXT,
                    "Image taken with SnailCamera <a href='http://link.example/snailcamera'>SnailCamera</a>");
            startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_chooser_title)));
        }
    }

    final String updateBracketingLabel(TextView button)
    {
        int resourceId;
        String resName;
        String label;
        Resources res=getResources();
        // With bracketingStep 0 the label is the localised "bracketing" string. Otherwise it is the EV
        // spread, for example bracketingStep 2 with a 0.5 step gives "[±1.0ev]".
        if(settings.bracketingStep==0)
        {
            resName = "bracketing";
            label = res.getString(res.getIdentifier("bracketing", "string", appInfo.packageName));
        }
        else
        {
            resName="bracketing_on";
            label = "[±" + settings.bracketingStep * exposureStepValue + "ev]";
        }
        // The button is optional; with null only the label is computed and returned.
        if (button != null)
        {
            button.setText(label);
            // The icon is the drawable "bracketing" or "bracketing_on", matching the label.
            resourceId = getResources().getIdentifier(resName, "drawable", appInfo.packageName);
            button.setCompoundDrawablesWithIntrinsicBounds(0, resourceId, 0, 0);
        }
        return label;
    }


    // Text displayed under icon
    void setOptionLabel(TextView text,String[] optionlist,int idx){
        int drawable;
        // Hyphens and spaces become underscores, so "cloudy-daylight" looks up "cloudy_daylight";
        // the string must exist, because getIdentifier returns 0 for a missing name and setText
        // cannot resolve id 0, while a missing drawable just leaves no icon.
        String resourceName=optionlist[idx].replace("-","_").replace(" ","_");
        text.setText(getResources().getIdentifier(resourceName,"string",appInfo.packageName));
        drawable=getResources().getIdentifier(resourceName, "drawable", appInfo.packageName);
        text.setCompoundDrawablesWithIntrinsicBounds(0,drawable,0,0);
    }

    final Camera.Parameters setExposure(int value){
        Camera.Parameters params=camera.getParameters();
        // Slider indexes run from 0 to maxExposureIndex with the camera's zero at the middle: with
        // a range of -12..12, maxExposureIndex is 24 and index 15 sends +3. The applied parameters
        // are returned.
        params.setExposureCompensation(value-(maxExposureIndex>>1));
        currentExposure=value;
        CameraUtils.applyParameters(camera,params);
        return params;
    }

    // Steps through the bracketing exposures: under, normal, over
    void nextBracketingExposure() {
        // The bracketing cycle starts from the centre index. With bracketingStep 2 and a step of 0.5
        // EV, call 0 sets centre-2 and shows "[-1.0ev]", call 1 sets the centre, and call 2 sets
        // centre+2. Any later call leaves the exposure at the centre until resetBracketing.
        int exposure = maxExposureIndex >> 1;
        switch(bracketCounter)
        {
            case 0:
                exposure -= settings.bracketingStep;
                bracketText = "[-" + settings.bracketingStep * exposureStepValue + "ev]";
                break;
            case 1:
                bracketText = "[+0ev]";
                break;
            case 2:
                exposure += settings.bracketingStep;
                bracketText = "[+" + settings.bracketingStep * exposureStepValue + "ev]";
                break;
            default:
                break;
        }
        setExposure(exposure);
        // The counter keeps growing past 2 until resetBracketing sets it back to 0.
        bracketCounter++;
    }

    void resetBracketing() {
        bracketCounter = 0;
        // The stored compensation for this camera becomes a slider index: 1.0 with a 0.5 step and
        // maxExposureIndex 8 gives 1.0/0.5 + 4 = 6, which setExposure sends as 6 - 4 = 2.
        setExposure((int)(settings.exposureCompensations[settings.cameraId] / exposureStepValue + maxExposureIndex / 2.0F));
    }

    void updateAccumulatedPreview() {
        // With no frames caught the view is left unchanged; otherwise the accumulation buffer is
        // normalised into lteByteBuffer with normalizeFrame and converted without adjustments.
        if(SensorNoiseReducer.getFrameCounter()!=0)
        {
            SensorNoiseReducer.normalizeFrame(hdrFrameBuffer, lteByteBuffer);
            ImageLab.convertYuvToRgb(lteByteBuffer, rgbBuffer, settings.previewWidth, settings.previewHeight, 0.0F, 1.0F, 1.0F);
            ((Buffer)rgbBuffer).rewind();
            processedBitmap.copyPixelsFromBuffer(rgbBuffer);
            transparentView.setImageBitmap(settings.cameraType == 101 ? mirrorBitmap(processedBitmap) : processedBitmap);
            // Alpha rises with the frame count: 1 frame gives 255-127 = 128, 3 frames 255-63 =
            // 192, 9 frames 255-25 = 230, so the overlay becomes more opaque as frames add up.
            int alpha = 255 - (int)(255.0F / (SensorNoiseReducer.getFrameCounter() + 1.0F));
            transparentView.setAlpha(alpha);
        }
    }


    //******************************************************************/
    //** GUI management routines
    //******************************************************************

    final void showPreviewControls()
    {
        // Counterpart of hidePreviewControls, except that the overlay panel is left as it is.
        findViewById(R.id.clsprwd).setVisibility(View.GONE);
        findViewById(R.id.uchs).setVisibility(View.VISIBLE);
        findViewById(R.id.camswitch).setVisibility(View.VISIBLE);
    }


    public final void hidePreviewControls()
    {
        overlayPanel.setVisibility(View.GONE);
        findViewById(R.id.clsprwd).setVisibility(View.GONE);
        findViewById(R.id.uchs).setVisibility(View.GONE);
        findViewById(R.id.camswitch).setVisibility(View.GONE);
    }


    private void hideOverlayViews()
    {
        // lteControlPanel and secondaryPanel may be null and are checked; controlPanel and
        // statusText are bound in onCreate before the first call.
        controlPanel.setVisibility(View.GONE);
        if(lteControlPanel!=null) lteControlPanel.setVisibility(View.GONE);
        if(secondaryPanel!=null) secondaryPanel.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);
    }

    void startBlinkEffect(View view)
    {
        // A blink still running is stopped first, so the background saved below is the view's own
        // and not the previous animation.
        if(blinkAnimation!=null && blinkAnimation.isRunning()){
            stopBlinkEffect();
        }
        blinkAnimation=new AnimationDrawable();
        blinkView=view;
        // A StateListDrawable background is kept whole along with its current state drawable;
        // other drawables fail the cast and are saved as they are, and a null background passes
        // the cast but fails at getCurrent, leaving savedBackground null.
        try {
            savedStateBackground=(StateListDrawable)view.getBackground();
            savedBackground=savedStateBackground.getCurrent();
            stateListFlag=true;
        } catch(ClassCastException | NullPointerException e) {
            savedBackground=view.getBackground();
            stateListFlag=false;
        }
        Drawable background;
        if(stateListFlag) {
            background=savedStateBackground;
        } else {
            background=savedBackground;
        }
        // With no background at all, a colour resource is used for the frames between the flashes.
        if(background==null) {
            background=new ColorDrawable(getResources().getColor(R.color.blink_background));
        }
        // Four one-shot frames: the fixed colour for 100 ms, the background for 60 ms, the colour
        // for 200 ms and the background for 10 ms, 370 ms in total.
        blinkAnimation.addFrame(new ColorDrawable(-13312), 100);
        blinkAnimation.addFrame(background, 60);
        blinkAnimation.addFrame(new ColorDrawable(-13312), 200);
        blinkAnimation.addFrame(background, 10);
        blinkAnimation.setOneShot(true);
        setViewBackground(view, blinkAnimation);
        blinkAnimation.start();
        // The runnable is posted 375 ms later, just after the last frame ends.
        new Handler().postDelayed(new DelayedActionRunnable(this), 375L);
    }

    final void stopBlinkEffect()
    {
        // The animation is stopped only while it is still running; then the saved background,
        // either the whole state list or the plain drawable, is put back once and forgotten.
        if(blinkAnimation!=null && blinkAnimation.isRunning()){
            blinkAnimation.stop();
            blinkAnimation=null;
        }
        if(savedBackground!=null){
            setViewBackground(blinkView,stateListFlag?savedStateBackground:savedBackground);
            savedBackground=null;
        }

    }

    private static void setViewBackground(View blinkView, Drawable background)
    {
        // View.setBackground exists from API 16; older releases use the deprecated
        // setBackgroundDrawable.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN)
        {
            blinkView.setBackground(background);
        }
        else
        {
            blinkView.setBackgroundDrawable(background);
        }
    }


    final void enterEditMode()
    {
        // The preview is stopped and flag 32 set before the layout swap, so onKeyDown,
        // onPrepareOptionsMenu, onPause and onResume treat the activity as in edit mode from here
        // on.
        stopPreview(camera);
        StateFlags.removeFlag(1);
        StateFlags.addFlag(32);
        transparentView.clearImage();
        hidePreviewControls();
        hideOverlayViews();
        // Hide status and info overlay
        infoOverlay.hideAll();
        // Edit
        boolean adjustmentsChecked= brightnessCheck.isChecked();
        // The shooting layout is replaced by the edit layout; the discard, LTE, save, progress and
        // redo views exist only after this inflate.
        previewContainer.removeAllViewsInLayout();
        settingsMenuButton.setVisibility(View.GONE);
        FrameLayout.inflate(getBaseContext(),R.layout.editmode_layout,previewContainer);
        discardButton=(ImageView) findViewById(R.id.discard);
        discardButton.setOnClickListener(shootingModeClickListener);
        // LTE button and LTE indicator
        lteModeText=(TextView)previewContainer.findViewById(R.id.lte);
        // The LTE button shows the current combiner as the drawable "lte_<name>_big" and the
        // string "lte_mode_<name>".
        lteModeText.setCompoundDrawablesWithIntrinsicBounds(0,getResources().getIdentifier("lte_"+lteModeNames[settings.lteMode]+"_big","drawable",appInfo.packageName),0,0);
        lteModeText.setText(getResources().getIdentifier("lte_mode_"+lteModeNames[settings.lteMode],"string",appInfo.packageName));
        lteModeText.setOnClickListener(lteModeClickListener);

        progressIndicator=(ProgressBar)findViewById(R.id.progress);
        progressIndicator.setVisibility(View.INVISIBLE);
        ((TextView)previewContainer.findViewById(R.id.save)).setOnClickListener(new SaveAnimationClickListener(this));

        editCaptureButton=(TextView)previewContainer.findViewById(R.id.redo);
        editCaptureButton.setOnClickListener(new RestartClickListener(this));

        // bindViews picks up the controls of the new layout before the card and effect panels are
        // shown and seekBarController.applyMode runs.
        layoutController.bindViews();
        layoutController.showPanel(layoutController.cardPanel);
        layoutController.showPanel(layoutController.effectPanel);

        stopBlinkEffect();
        seekBarController.applyMode();

        // Restore the check state after the panel assignment
        brightnessCheck.setChecked(adjustmentsChecked);

        previewContainer.startAnimation(animPanelIn);

        // The combined image is shown without timeout or animation and stays until
        // resetResultView.
        showResult(transparentView, processedBitmap,false,false);
    }


    private void allocateBuffers(int shootingMode) {
        try {
            // For 640x480: yuvSize = 320*480*3 = 460800 (1.5 bytes per pixel for even widths) and
            // rgbSize = 640*480*4 = 1228800.
            int yuvSize = (this.settings.previewWidth >> 1) * this.settings.previewHeight * 3;
            int rgbSize = this.settings.previewWidth * this.settings.previewHeight * 4;

            // RGB JNI buffer - direct access and nativeOrder
            if (rgbBuffer != null && rgbBuffer.capacity() != rgbSize) {
                // A native buffer is freed and replaced only when its capacity differs from
                // rgbSize.
                ImageLab.NativeFree(rgbBuffer);
                rgbBuffer = null;
            }

            if (rgbBuffer == null) {
                Log.e("ALLOC", "Requiring " + rgbSize + "bytes");
                rgbBuffer = ImageLab.NativeAlloc(rgbSize);
                rgbBuffer.order(ByteOrder.nativeOrder());
            }

            // YUV byte buffer
            if (yuvBuffer == null || yuvBuffer.length != yuvSize) {
                yuvBuffer = new byte[yuvSize];
            }
            // Accumulation buffer only for multiexposure and long exposure
            if (shootingMode == 0 || shootingMode == 1)
            {
                // Modes 0 and 1 drop the accumulation buffer; other modes keep it or reallocate
                // one of yuvSize ints.
                if (hdrFrameBuffer != null) { hdrFrameBuffer = null; }
            }
            else
            {
                if (hdrFrameBuffer == null || hdrFrameBuffer.length != yuvSize) { hdrFrameBuffer = new int[yuvSize]; }
            }

            // lteByteBuffer is dropped in mode 0 and kept, at yuvSize bytes, for every other mode.
            if (shootingMode == 0) { lteByteBuffer = null; }
            else { if (lteByteBuffer == null || lteByteBuffer.length != yuvSize) { lteByteBuffer = new byte[yuvSize]; } }

            // Result bitmap
            if (processedBitmap == null || processedBitmap.getHeight() != this.settings.previewHeight || processedBitmap.getWidth() != this.settings.previewWidth)
            {
                if (processedBitmap != null) { processedBitmap.recycle(); }
                processedBitmap = Bitmap.createBitmap(this.settings.previewWidth, this.settings.previewHeight, Bitmap.Config.ARGB_8888);
            }
            // Callback buffers
            if (callbackBuffers == null || callbackBuffers[0].length != yuvSize)
            {
                // Both callback buffers are rebuilt when the first no longer matches yuvSize;
                // setPreviewCallbackBuffers queues them.
                callbackBuffers = new byte[2][];
                for (int i = 0; i < 2; i++) { callbackBuffers[i] = new byte[yuvSize]; }
            }
        }
        catch(Exception oom)
        {
            Log.e("ALLOC", "Exception during alloc: " + oom.getMessage());
            oom.printStackTrace();
        }

        catch(OutOfMemoryError oom)
        {
            Log.e("ALLOC", "Memory allocation error: " + oom.getMessage());
            oom.printStackTrace();
            // On OutOfMemoryError the preview size is lowered: if a smaller size exists it is
            // saved and the activity restarts itself with the same intent in a cleared task;
            // otherwise a size is taken from the list, saved, the camera released and the activity
            // finished.
            System.gc();
            String msg="Not enough memory to manage required resolution "+settings.previewWidth+"x"+settings.previewHeight;
            if(this.settings.setLargestPreviewSizeBelow(camera,this.settings.previewWidth,this.settings.previewHeight))
            {
                this.settings.savePreviewSizePreference(this.settings.previewWidth, this.settings.previewHeight);
                settings.logPreviewSizePreference(cameraParams);
                Toast.makeText(getBaseContext(), msg+"\nRestarting with a lower res: "+settings.previewWidth+"x"+settings.previewHeight, Toast.LENGTH_LONG).show();
                Intent intent = getIntent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                finish();
                startActivity(intent);
            }
            else
            {
                settings.setPreviewSizeFromList(camera,settings.previewWidth,settings.previewHeight);
                this.settings.savePreviewSizePreference(this.settings.previewWidth, this.settings.previewHeight);
                settings.logPreviewSizePreference(cameraParams);
                Toast.makeText(getBaseContext(), "\nSorry, must quit: not enough memory to manage preview data.\n\n" + "Restarting the app, camera will use the lowest resolution available.", Toast.LENGTH_LONG).show();
                Log.e("SIZE", "Not enough memory to manage preview data. Sorry, must quit.");
                releaseCamera();
                finish();
            }
        }
    }

    final void setShootingMode(int currentMode){
        settings.shootingMode=currentMode;
        // Layout change
        previewContainer.removeAllViewsInLayout();
        // The container is rebuilt from imaging_preview_layout, so every mode view is looked up
        // again afterwards.
        FrameLayout.inflate(getBaseContext(),R.layout.imaging_preview_layout,previewContainer);
        modeIconLeft=(ImageView)findViewById(R.id.discleft);
        modeIconRight=(ImageView)findViewById(R.id.discright);
        modeIconLeft.setOnClickListener(shootingModeClickListener);
        modeIconRight.setOnClickListener(shootingModeClickListener);
        settingsMenuButton.setVisibility(View.VISIBLE);
        layoutController.hidePanels();
        // Overlay
        toneMappingPanel.setVisibility(View.GONE);
        // Inflate button panel
        RelativeLayout mainlyt=(RelativeLayout)findViewById(R.id.button_holder);
        mainlyt.removeAllViewsInLayout();
        // Buffers are allocated for the new mode before resetResultView restarts the preview, so
        // the callback buffers it registers already have the right size.
        transparentView.clearImage();
        // Allocate buffers!
        allocateBuffers(currentMode);
        // Update visibility
        resetResultView(transparentView,settings);

        // Each mode inflates its own button layout and binds its own shutter: 0 a plain shutter, 1
        // normalize, 2 multi-exposure with a frame counter and a fresh beginFrame, 3 long exposure
        // with seconds and LTE controls; other values inflate no buttons.
        switch(currentMode)
        {
            case 0:
                LinearLayout.inflate(getBaseContext(),R.layout.imaging_layout,mainlyt);
                layoutController.bindViews();
                pictureButton=(ImageView)findViewById(R.id.shutter);
                pictureButton.setOnClickListener(shutterClickListener);
                modeIconLeft.setImageResource(R.drawable.mode_camera);
                layoutController.hidePanels();
                break;
            case 1:
                LinearLayout.inflate(getBaseContext(),R.layout.normalize_layout,mainlyt);
                layoutController.bindViews();
                normalizeButton=(ImageView)findViewById(R.id.normalize);
                normalizeButton.setOnClickListener(captureClickListener);
                modeIconLeft.setImageResource(R.drawable.mode_camera_enhanced);
                // Set modes
                overlayCheck.setChecked(false);
                layoutController.hidePanel(layoutController.optionsPanel);
                layoutController.showPanel(layoutController.cardPanel);
                brightnessCheck.setChecked(true);
                break;
            case 2:
                LinearLayout.inflate(getBaseContext(),R.layout.hdr_layout,mainlyt);
                layoutController.bindViews();
                hdrButton=(ImageView)findViewById(R.id.hdr);
                hdrButton.setOnClickListener(selfTimerClickListener);
                modeIconLeft.setImageResource(R.drawable.mode_multiexposure);
                // Set modes
                brightnessCheck.setChecked(false);
                layoutController.hidePanel(layoutController.cardPanel);
                layoutController.showPanel(layoutController.optionsPanel);
                overlayCheck.setChecked(true);
                countText=(TextView)findViewById(R.id.imgc);
                SensorNoiseReducer.beginFrame(getBaseContext(),hdrFrameBuffer, settings.previewWidth, settings.previewHeight);
                hyperButton=(ImageView)findViewById(R.id.hyper);
                hyperButton.setOnClickListener(new ExposureClickListener(this));
                break;
            case 3:
                LinearLayout.inflate(getBaseContext(),R.layout.longexp_layout,mainlyt);
                layoutController.bindViews();
                longExposureButton=(ImageView)findViewById(R.id.longexp);
                longExposureButton.setOnClickListener(longExposureClickListener);
                modeIconLeft.setImageResource(R.drawable.mode_bulb);
                // Set modes
                layoutController.hidePanel(layoutController.optionsPanel);
                layoutController.showPanel(layoutController.cardPanel);
                secondsText=(TextView)findViewById(R.id.imgs);
                lteModeText=(TextView)findViewById(R.id.lte);
                lteModeText.setCompoundDrawablesWithIntrinsicBounds(0,getResources().getIdentifier("lte_"+lteModeNames[settings.lteMode]+"_big","drawable",appInfo.packageName),0,0);
                lteModeText.setText(getResources().getIdentifier("lte_mode_"+lteModeNames[settings.lteMode],"string",appInfo.packageName));
                lteModeText.setOnClickListener(lteModeClickListener);
                // no bracketing in this mode
                settings.bracketingStep=0;
                // Mode 3 forces bracketingStep to 0 and clears flag 512, which onResume sets for a
                // non-zero step.
                StateFlags.removeFlag(512);
                break;
            default:
                break;
        }

        // The status text is the string named by CameraPreferences.shootingModes for this mode.
        statusText.setText(getResources().getIdentifier(CameraPreferences.shootingModes[currentMode],"string",appInfo.packageName));
        refreshPreviewButton=(ImageView)findViewById(R.id.refreshpreview);
        refreshPreviewButton.setOnClickListener(new HideClickListener(this));
        thumbnailView=(ImageView)findViewById(R.id.thumb);
        // The static thumbnail from an earlier save is put back on the new view.
        if(thumbnailBitmap!=null) { thumbnailView.setImageBitmap(thumbnailBitmap); }

        thumbnailView.setOnClickListener(new OpenGalleryClickListener(this));

        showPreviewControls();
        previewContainer.startAnimation(animPanelIn);

        infoOverlay.updateIndicators(settings);

        adManager.showAdIfDue();

    }

    // Refreshes the tool icons from the camera parameters, or sets a single icon when there is no camera
    void updateToolIcons(Camera cam, Camera.Parameters params, View view, String resName) {
        // With a camera, fresh parameters are read (the given ones are used if reading fails), the
        // indicators updated and all five icons in toolsDialog refreshed, so toolsDialog must
        // exist; without a camera only the given view gets the named drawable.
        if(cam!=null)
        {
            Camera.Parameters current;
            try {
                current = cam.getParameters();
            } catch(Exception e) {
                Log.e("CAMERA", e.getMessage());
                current = params;
            }
            // Values become drawable names with hyphens replaced, since resource names cannot
            // contain them: "cloudy-daylight" gives "wb_cloudy_daylight".
            infoOverlay.updateFromParameters(settings, current);
            ((TextView)toolsDialog.findViewById(R.id.flash)).setCompoundDrawablesWithIntrinsicBounds(0,
                    getResources().getIdentifier("flash_"+settings.flashModes[settings.cameraId].replace("-","_"), "drawable", appInfo.packageName), 0, 0);
            ((TextView)toolsDialog.findViewById(R.id.whitebalance)).setCompoundDrawablesWithIntrinsicBounds(0,
                    getResources().getIdentifier("wb_"+settings.whiteBalances[settings.cameraId].replace("-","_"), "drawable", appInfo.packageName), 0, 0);
            ((TextView)toolsDialog.findViewById(R.id.focus)).setCompoundDrawablesWithIntrinsicBounds(0,
                    getResources().getIdentifier("focus_"+settings.focusModes[settings.cameraId].replace("-","_"), "drawable", appInfo.packageName), 0, 0);
            ((TextView)toolsDialog.findViewById(R.id.scene)).setCompoundDrawablesWithIntrinsicBounds(0,
                    getResources().getIdentifier("scene_"+settings.sceneModes[settings.cameraId].replace("-","_"), "drawable", appInfo.packageName), 0, 0);
            ((TextView)toolsDialog.findViewById(R.id.effect)).setCompoundDrawablesWithIntrinsicBounds(0,
                    getResources().getIdentifier("fx_"+settings.colorEffects[settings.cameraId].replace("-","_"), "drawable", appInfo.packageName), 0, 0);
        }
        else
        {
            ((TextView)view).setCompoundDrawablesWithIntrinsicBounds(0,
                    getResources().getIdentifier(resName, "drawable", appInfo.packageName), 0, 0);
        }
    }


    //******************************************************************/
    //** Support routines
    //******************************************************************

    public final Camera openCamera(int cameraId) {
        // Return the current camera if already set
        if (this.camera!=null) {
            // An already open camera is returned as is, so a caller wanting another id must
            // release it first, as switchCamera does.
            return(this.camera);
        }

        Camera c=null;
        try {
            // Before API 9 only the default camera can be opened and cameraId is ignored.
            if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.GINGERBREAD){
                c = Camera.open(cameraId);
            }
            else { c=Camera.open(); }
        }
        catch (Exception e) {
            // When opening fails, the activity finishes and null is returned, which callers must
            // check.
            Log.e("Snail Camera", "Camera not available! "+e.toString());
            Log.e("UTILS", "1-FINISH!");
            Toast.makeText(getBaseContext(), "Error:\n\nCamera object owned by another app.\nQuitting...",Toast.LENGTH_LONG).show();
            finish();
            return(null);
        }

        // cameraType is detected after each open; type 101 sets flag 2048 and disables
        // TransparentView globally, and any other type reverses both.
        settings.detectCameraType();
        if(settings.cameraType==101)
        {
            StateFlags.addFlag(2048);
            TransparentView.disableGlobal();
        }
        else
        {
            StateFlags.removeFlag(2048);
            TransparentView.enableGlobal();
        }
        // Collect info for the error reporter
        ACRA.getErrorReporter().putCustomData("flatten", c.getParameters().flatten());

        // Before returning, the flattened camera parameters are attached to ACRA crash reports as
        // custom data.
        return(c);
    }



    void startPreview(Camera acamera) {
        // re-set callback
        setPreviewCallbackBuffers();

        // The callback buffers are registered first; a null camera is then left alone.
        if (acamera != null) {
            try {
                // Flag 1 marks a running preview. It is set before startPreview and cleared again
                // if that call throws.
                StateFlags.addFlag(1);
                acamera.startPreview();
            } catch (Exception e) {
                // preview could not be started
                StateFlags.removeFlag(1);
            }
        }
    }

    static void stopPreview(Camera acamera) {
        // Flag 1 is cleared only when stopPreview returns normally; an exception is logged and the
        // flag stays set.
        if (acamera != null) {
            try {
                acamera.stopPreview();
                StateFlags.removeFlag(1);
            } catch (Exception e) {
                Log.e("CAMERA", "Catch error: " + e.getMessage());
            }
        }
    }


    // Fit the preview surface to the screen area left by the controls
    final void updatePreviewSize(){
        // The free area is the full display height by the display width minus the control
        // container width.
        int cw=previewContainer.getWidth(),
                ch=getWindowManager().getDefaultDisplay().getHeight(),
                rw=getWindowManager().getDefaultDisplay().getWidth()-cw;
        ViewGroup.LayoutParams layout=transparentView.getLayoutParams();
        float aspectRatio=(float)settings.previewWidth / (float)settings.previewHeight;
        float screenRatio=(float) rw/ (float)ch;
        // A preview wider than the area is limited by width, otherwise by height: 640x480 (1.33)
        // in 800x700 (1.14) becomes 800x600, and in 1000x600 (1.67) becomes 800x600 too.
        if(aspectRatio>screenRatio){
            layout.height=(int)(rw / aspectRatio);
            layout.width=rw;
        }
        else{
            layout.width=(int)(ch * aspectRatio);
            layout.height=ch;
        }
        // The layout params object taken from transparentView is resized in place and set on the
        // preview surface.
        previewSurface.setLayoutParams(layout);
    }


    final void setPreviewCallbackBuffers(){
        // The old callback is cleared first, then both buffers are queued before the buffered
        // callback is set; while callbackBuffers is null no callback is installed and no frames
        // arrive.
        if(camera!=null){
            // NULL previous callback buffer
            camera.setPreviewCallbackWithBuffer(null);
            // Add buffer
            if(callbackBuffers!=null){
                // Two queued buffers let the camera fill one while the callback works on the
                // other; the camera drops frames when no buffer is free.
                for(int n=0;n<2;n++){
                    camera.addCallbackBuffer(callbackBuffers[n]);
                }
                camera.setPreviewCallbackWithBuffer(frameCallback);
            }
        }
    }


    final void applyCameraParameters() {

        // The preview is stopped while the size changes; startPreview at the end brings it back
        // with fresh callback buffers.
        stopPreview(camera);

        // Apply dynamically preview size from loaded settings ...
        settings.testPreviewSize(camera,settings.loadPreviewSizePreference(cameraParams));
        // testPreviewSize is given the saved preview size preference, and the resulting
        // settings.previewWidth and previewHeight are then written into fresh parameters.
        cameraParams = camera.getParameters();
        cameraParams.setPreviewSize(settings.previewWidth, settings.previewHeight);
        cameraParams.flatten();
        try
        {
            // Set parameters
            camera.setParameters(cameraParams);
        }
        catch(RuntimeException e)
        {
            // When the camera rejects the size, the settings take the size the camera still
            // reports, so buffers and layout follow the real preview.
            Log.e("PreviewSize", "setParameters ERROR: " + e.toString() + " msg:" + e.getMessage());
            cameraParams = camera.getParameters();
            settings.previewWidth = cameraParams.getPreviewSize().width;
            settings.previewHeight = cameraParams.getPreviewSize().height;
        }
        finally
        {
            // Reallocate the buffers when the preview size changed
            if(callbackBuffers!=null && callbackBuffers.length>0 && callbackBuffers[0]!=null)
            {
                // Buffers are reallocated only when the frame size changed: 640x480 needs
                // 640*480*1.5 = 460800 bytes per callback buffer. Before the first allocation
                // callbackBuffers is null and nothing happens here.
                if(settings.previewWidth*settings.previewHeight*1.5!=callbackBuffers[0].length)
                {
                    allocateBuffers(settings.shootingMode);
                }
            }
        }

        startPreview(camera);
    }

    /***************************************************************************/
    /** Extracts and caches supported parameters
    /***************************************************************************/
    private void readSupportedParameters() {
        // Used to wait for camera release
        System.gc();

        // applyCameraParameters replaces cameraParams again with the camera's values after setting
        // the preview size, and the support lists below come from that later copy.
        cameraParams = camera.getParameters();

        applyCameraParameters();

        // prepare the screen size
        updatePreviewSize();

        // Read all supported values
        List<String> vals=cameraParams.getSupportedFlashModes();
        // Each list keeps the entries of the fixed name array that the camera reports, in array
        // order, and a null or empty result sets the static field to null; a camera reporting
        // flash "torch" and "off" gives {"off","torch"}.
        if(vals!=null){
            List<String> supported=new ArrayList<String>();
            for(int n=0;n<flashModeNames.length;n++){
                if(vals.contains(flashModeNames[n])){ supported.add(flashModeNames[n]); }
            }
            if(!supported.isEmpty()){
                supportedFlashModes=supported.toArray(new String[supported.size()]);
            }
            else{ supportedFlashModes=null; }
        }
        else{
            supportedFlashModes=null;
        }

        vals=cameraParams.getSupportedWhiteBalance();
        if(vals!=null){
            List<String> supported=new ArrayList<String>();
            for(int n=0;n<whiteBalanceNames.length;n++){
                if(vals.contains(whiteBalanceNames[n])){ supported.add(whiteBalanceNames[n]); }
            }
            if(!supported.isEmpty()){
                supportedWhiteBalance=supported.toArray(new String[supported.size()]);
            }
            else{ supportedWhiteBalance=null; }
        }
        else{
            supportedWhiteBalance=null;
        }

        vals=cameraParams.getSupportedSceneModes();
        if(vals!=null){
            List<String> supported=new ArrayList<String>();
            for(int n=0;n<sceneModeNames.length;n++){
                if(vals.contains(sceneModeNames[n])){ supported.add(sceneModeNames[n]); }
            }
            if(!supported.isEmpty()){
                supportedSceneModes=supported.toArray(new String[supported.size()]);
            }
            else{ supportedSceneModes=null; }
        }
        else{
            supportedSceneModes=null;
        }

        vals=cameraParams.getSupportedColorEffects();
        if(vals!=null){
            List<String> supported=new ArrayList<String>();
            for(int n=0;n<colorEffectNames.length;n++){
                if(vals.contains(colorEffectNames[n])){ supported.add(colorEffectNames[n]); }
            }
            if(!supported.isEmpty()){
                supportedColorEffects=supported.toArray(new String[supported.size()]);
            }
            else{ supportedColorEffects=null; }
        }
        else{
            supportedColorEffects=null;
        }

        vals=cameraParams.getSupportedFocusModes();
        if(vals!=null){
            List<String> supported=new ArrayList<String>();

            for(int n=0;n<focusModeNames.length;n++)
            {
                if(vals.contains(focusModeNames[n])){ supported.add(focusModeNames[n]); }
            }
            if(!supported.isEmpty()){
                supportedFocusModes=supported.toArray(new String[supported.size()]);
            }
            else
            {
                supportedFocusModes=null;
            }
        }
        else
        {
            supportedFocusModes=null;
        }

        // The range is counted in index steps: min -12 and max 12 give 24, and setExposure puts
        // index 12 at compensation 0.
        int maxIdx = cameraParams.getMaxExposureCompensation();
        int minIdx = cameraParams.getMinExposureCompensation();
        maxExposureIndex = maxIdx-minIdx;

        if(maxExposureIndex!=0){	// 0 Means not supported
            settings.exposureCompensationEnabled=true;
            exposureStepValue = cameraParams.getExposureCompensationStep();
        }
        else{   // Exposure compensation not supported
            settings.exposureCompensationEnabled=false;
            exposureStepValue = 0;
        }
    }

    /*
     * Main life cycle stuff
     */
    @Override
    protected void onStart() {
        // A SoundPlayer is created on each start, and onStop releases its sound pool.
        soundPlayer = new SoundPlayer(getApplicationContext(), settings);

        super.onStart();
    }
    
    @Override
    protected void onRestart() {
    	super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The ad timer restarts on each resume.
        adManager.resetTimer();

        // Flag 512 follows a non-zero bracketingStep.
        if(settings.bracketingStep!=0) { StateFlags.addFlag(512); }

        // The window controller is pointed at the current window and asked to keep the screen on.
        windowController.setWindow(getWindow());
        windowController.keepScreenOn();
        // The surface callback is added on each resume, and the push-buffer type is set, which
        // camera previews need before API 11.
        surfaceHolder = previewSurface.getHolder();
        surfaceHolder.addCallback(surfaceCallback);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // The stored camera id is loaded before opening, so the last used camera comes back.
        settings.loadCameraId();

        if(camera==null)
        {
            camera=openCamera(settings.cameraId);
        }

        if(camera!=null)
        {
            try
            {
                // A failure to attach the display is logged and the resume continues.
                camera.setPreviewDisplay(surfaceHolder);
            }
            catch (IOException e)
            {
                Log.e("RESUME", "setPreviewDisplay failed (should work only after gallery dialog): " + e.getMessage());
                e.printStackTrace();
            }

            // Set error callback
            camera.setErrorCallback(errorCallback);

            // readSupportedParameters also applies the preview size and starts the preview through
            // applyCameraParameters, before the preferences are loaded.
            readSupportedParameters();

            // load existent preferences
            settings.loadPreferences(camera);

            // The histogram returns to the position saved in onPause.
            histogramView.setPosition(settings.histogramX, settings.histogramY);

            // Check for last mode
            if(!StateFlags.hasFlag(32))
            {
                // Outside edit mode the shooting layout is rebuilt, the preview restarted and the
                // saved parameters applied before the indicators are refreshed.
                setShootingMode(settings.shootingMode);
                // Restart preview
                startPreview(camera);

                // Apply settings
                settings.applyParameters(camera, cameraParams);

                infoOverlay.updateFromParameters(settings, cameraParams);
            }
            else
            {
                // In edit mode the buffers are allocated, the accumulation buffer written by
                // onPause is reloaded (on a read error the allocated buffer is kept), and edit
                // mode is entered and processed again.
                allocateBuffers(settings.shootingMode);
                try {
                    hdrFrameBuffer=PhotoSaver.loadIntArray(getBaseContext(),"temporary_hdr_filename.jc");
                }
                catch (IOException e) {
                    Log.e("BUNDLE","error loading lte buffer");
                }
                enterEditMode();
                applyEditMode();
            }
            // Register orientation listener to take care of orientation changes
            orientationSensor.register();
            // The orientation sensor is registered here and unregistered in onPause.
            transparentView.setOrientationSensor(orientationSensor);

            // Location updates run only when EXIF location storage is on, using GPS as
            // storeExifLocationGps says.
            if(settings.storeExifLocation){
                locationTracker.startUpdates(settings.storeExifLocationGps);
            }
            else{
                locationTracker.stopUpdates();
            }


        } else {
            // openCamera already shows a message and finishes the activity on failure; this branch
            // repeats both.
            Log.e("RESUME", "this should NEVER execute!!! getCameraInstance() should return a camera or quit!");
            Log.e("UTILS", "1-FINISH!");
            Toast.makeText(getBaseContext(), "Error:\n\nCamera object owned by another app.\nQuitting...",Toast.LENGTH_LONG).show();
            finish();
        }

    }



    @Override
    protected void onPause() {
        // Open dialogs are dismissed and the media scanner disconnected before the activity
        // pauses.
        if(aboutDialog!=null && aboutDialog.isShowing()) {
            aboutDialog.dismiss();
        }
        if(afterSaveDialog!=null && afterSaveDialog.isShowing()) {
            afterSaveDialog.dismiss();
        }
        if(askDialog!=null && askDialog.isShowing()) {
            askDialog.dismiss();
        }
        if(mediaScanner!=null && mediaScanner.isConnected()) {
            mediaScanner.disconnect();
            mediaScanner=null;
        }

        // A running self-timer is stopped and the pending after-save auto-close removed.
        if(SelfTimer.isActive()) SelfTimer.stop();
        if(dialogHandler !=null) dialogHandler.removeCallbacksAndMessages(null);

        // save buffer when still shooting
        if (StateFlags.isActive() && SensorNoiseReducer.getFrameCounter() > 0 || StateFlags.hasFlag(32)) {
            // The condition groups as (active and at least one frame) or flag 32, so the
            // accumulation buffer is written to a file during a run with frames or in edit mode,
            // and onResume reads it back in edit mode.
            try {
                PhotoSaver.saveIntArray(getBaseContext(), "temporary_hdr_filename.jc", hdrFrameBuffer);
            } catch (IOException e) {
                Log.e("BUNDLE", "hand-saving hdr failed!");
            }
        }

        // Without a camera a quitting message is shown, but the rest of the pause still runs.
        if(camera==null){
            Toast.makeText(getBaseContext(), "Exiting:\n\nCamera object owned by another app.\nQuitting...",Toast.LENGTH_LONG).show();
        }

        try{
            // Histogram position and preferences are saved and the camera, orientation sensor and
            // location updates released; an exception at any step is logged and skips the
            // remaining ones.
            StateFlags.deactivate();

            // Save histogram position
            settings.setHistogramPosition(histogramView.posX, histogramView.posY);

            settings.savePreferences();

            // Releasing the camera here lets other apps open it while this activity is paused;
            // onResume opens it again.
            if(camera!=null) { releaseCamera(); camera=null; }
            if(orientationSensor!=null) orientationSensor.unregister();
            if(locationTracker!=null) locationTracker.stopUpdates();

        }
        catch(Exception e){
            e.printStackTrace();
            Log.e("ERROR","Quit with exception "+e.toString());
        }

        super.onPause();
    }

    @Override
    protected void onStop() {
        // The sound pool created in onStart is released and the player's references dropped.
        SoundPlayer l=soundPlayer;
        l.soundPool.release();
        l.settings=null;
        l.audioManager=null;

        super.onStop();
        // The camera is normally released in onPause; this releases it if it is still held.
        if(camera!=null)
        {
            releaseCamera();
        }
    }

    @Override
    protected void onDestroy() {
        // stop sensor listening on close
        locationTracker.release();
        // The tracker is released and dropped when the activity is destroyed.
        locationTracker=null;

        if(camera!=null)
        {
            releaseCamera();
        }
        super.onDestroy();
    }



    final void releaseCamera() {
        // The preview callback is removed before stopping and releasing; the field is set to null
        // after release, which openCamera needs in order to open a new camera.
        if (camera != null) {
            try {
                camera.setPreviewCallback(null);
                stopPreview(camera);
                StateFlags.removeFlag(1);
                camera.release();
                camera = null;
            } catch (Exception e) {
                Log.e("CAMERA", "Exception catched: "+e.getMessage());
            }
        }
    }

}
