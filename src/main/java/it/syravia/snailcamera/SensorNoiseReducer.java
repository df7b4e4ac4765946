package it.syravia.snailcamera;

import android.content.Context;

import java.io.IOException;

/**
 * Noise reduction and contrast processing of accumulated sensor frames:
 * sensor noise compensation, min/max stretching, hyper-contrast and
 * histogram equalization.
 */

public final class SensorNoiseReducer {

	/* name of the current sensor noise calibration file */
	private static String noiseFileName;
	/* frame counter */
	private static int frameCounter = 0;// accumulate frames in sum histogram
										// buffer

	/* sensor noise calibration */
	private static int[] noiseProfile = null;
	private static boolean noiseLoaded = false;
	private static boolean noiseRemoved = false;
	private static boolean noiseReductionActive = false; // enable/disable noise removal
	
	// used to optimize speed performance of re-grouping for hypercontrast
	private static int[] hyperHistogram = null;
	/* number of bins of the hyper histogram */
	private static int histogramSize = 0x1000;
	
	private static int minValue, maxValue, hyperMin, hyperMax;
	private static float upperCut = 0f, lowerCut = 0f;
	protected static float defaultUpperCut = 0f, defaultLowerCut = 0f;

	/* scaling factor between intensity range and hyper histogram bins */
	private static float binScale = 0;

	private static String noiseFileName(int w, int h) {
		return w + "x" + h + "sensor-noise-calibration.data";
	}

	public static int getFrameCounter() {
		return frameCounter;
	}

	public static void resetFrameCounter() {
		frameCounter = 0;
	}

	/* begin a new shot (multi-frame averaging) */
	public static void beginFrame(Context context, int[] src, int w, int h) {
		String msg = "i1. noise_reduction: " + (noiseReductionActive ? "active" : "disabled")
				+ ", noise_removed: " + (noiseRemoved ? "yes" : "no")
				+ ", noise loaded: " + (noiseLoaded ? "yes" : "no");

		boolean fileExists;
		// Cleared for every new shot; only a failed load below sets it.
		noiseRemoved = false;
		
		// The null test must come first: noiseFileName is null until the first load, so the name
		// is only compared once a profile exists.
		if (noiseProfile == null  
		 || !noiseFileName.equals(noiseFileName(w,h))) {
			noiseFileName=noiseFileName(w, h);
			fileExists = (PhotoSaver.getConfigFile(context, noiseFileName) != null);
			if (fileExists) {
				try {
					msg = "loading sensor noise as " + noiseFileName(w, h);
					noiseProfile = PhotoSaver.loadIntArray(context,
												noiseFileName(w, h));
					noiseLoaded = true;
					noiseRemoved = false;
				} catch (IOException e) {
					noiseProfile = null;
					noiseLoaded = false;
					// A failed load marks the noise as removed, so no subtraction is tried for
					// this shot.
					noiseRemoved = true;
				} finally {
					msg="sensor noise loaded?: " + (noiseLoaded?"YES":"NO");
				}
			}
		}

		for (int i = 0; i < src.length; i++) {
			src[i] = 0;
		}
		frameCounter = 0;
		msg = "i2. noise_reduction: " + (noiseReductionActive ? "active" : "disabled")
				+ ", noise_removed: " + (noiseRemoved ? "yes" : "no")
				+ ", noise loaded: " + (noiseLoaded ? "yes" : "no");
	}

	public static void addFrame(int[] sum, byte[] frame) {
		if (sum == null || frame == null)
			return;

		int l = frame.length < sum.length ? frame.length : sum.length;
		for (int i = 0; i < l; i++) {
			// Bytes are read as unsigned 0..255; an int sum overflows only after about 8.4 million
			// frames of 255.
			sum[i] += (frame[i] & 0xFF);
		}

		frameCounter++;
		String msg="add - frame_counter = "+frameCounter;
	}

	/*
	 * normalize sum histo to a byte buffer
	 */
	public static byte[] normalizeFrame(int[] data, byte[] dest) {
		return scaleToBytes(data, dest, frameCounter);
	}

	/*
	 * convert (already accumulated) sum histo to a byte buffer
	 */
	public static byte[] scaleToBytes(int[] data, byte[] dest, int sampleCount) {
		/* enable automatic compensation by calibration data */
		if (noiseLoaded)
			data = subtractNoise(data, sampleCount);
		// Noise subtraction above has already used the real count; 1 only avoids dividing by zero.
		if (sampleCount == 0)
			sampleCount = 1;

		for (int i = 0; i < data.length; i++) {
			dest[i] = (byte) ((float) data[i] / sampleCount);
		}
		return dest;
	}

	/*
	 * reset accumulator histo
	 */
	public static void clearAccumulator(int[] data) {
		for (int i = 0; i < data.length; i++) {
			data[i] = 0;
		}
		frameCounter = 0;
	}

	public static void storeNoise(Context context, int[] data, int w, int h)
			throws IOException {
		PhotoSaver.saveIntArray(context, noiseFileName(w, h), data);
		// Dropping the profile makes the next beginFrame load the file just written.
		noiseLoaded = false;
		noiseProfile = null;
		String msg = "store sensor noise as " + noiseFileName(w, h);
	}

	/**
	 * subtract sensor noise from a frame that will be normalized using the
	 * number of accumulated frames for this shot
	 * 
	 * @param data accumulated frame buffer
	 * @param samples number of accumulated frames
	 * @return a compensated copy; the accumulated buffer itself is left unchanged
	 */
	private static int[] subtractNoise(int[] data, int samples) {
		int maxNoise = 0, maxData = 0, maxGap = 0, gap;
		int factor;
		int original;
		int max_len;

		String msg = "1. noise_reduction: " + (noiseReductionActive ? "active" : "disabled")
				+ ", noise_removed: " + (noiseRemoved ? "yes" : "no")
				+ ", noise loaded: " + (noiseLoaded ? "yes" : "no");

		/* do nothing if
		 *    not active 
		 *    or
		 *    the profile failed to load for this shot (noiseRemoved)
		 *    or 
		 *    calibration not loaded
		 *    */
		if (!noiseReductionActive || noiseRemoved || !noiseLoaded || noiseProfile==null)
			return data;
		// Frames are still added to the sum after a preview, so the noise comes off a copy.
		data = data.clone();
		
		// only the first two thirds of the buffer are compensated
		max_len = data.length*2/3;
		for (int i = 0; i < max_len; i++) {
			// The profile is scaled by 256 per frame; e.g. profile 640 over 10 frames gives 6400
			// >> 8 = 25 subtracted.
			factor = (noiseProfile[i] * samples) >> 8;
			maxNoise = (factor > maxNoise) ? factor : maxNoise;
			original = data[i];
			maxData = (data[i] > maxData) ? data[i] : maxData;

			// Clamped at zero so a sum below the noise level never goes negative.
			data[i] = (data[i] < factor) ? 0 : data[i] - factor;

			gap = java.lang.Math.abs(data[i] - original);
			maxGap = (gap > maxGap) ? gap : maxGap;
		}
		msg="Max gap="+maxGap+", Max noise="+maxNoise+", Max buf="+maxData;
		msg = "2. noise_reduction: " + (noiseReductionActive ? "active" : "disabled")
				+ ", noise_removed: " + (noiseRemoved ? "yes" : "no")
				+ ", noise loaded: " + (noiseLoaded ? "yes" : "no");
		return data;
	}

	public static byte[] stretchMinMax(int[] src, byte[] dest, int acc_len) {
		int i, min, max, acc_count;
		float factor;
		
		// Only the first two thirds of the buffer are stretched; e.g. length 1,382,400 gives
		// 921,600. The rest is only averaged.
		acc_count = src.length*2/3;
		
		if (acc_len==0) acc_len=0x00;

		if (noiseLoaded)
			src = subtractNoise(src, acc_len);

		max = computeMax(src, acc_count);
		min = computeMin(src, acc_count);

		String msg = "minmax: (" + min + "," + max + ")";

		// Maps min to 0 and max to 255; e.g. min 100, max 355 gives factor 1. A flat image keeps
		// factor 1.
		factor = (max - min) == 0 ? 1f : (255f / (max - min));

		for (i = 0; i < acc_count; i++)
			dest[i] = (byte) ((src[i] - min) * factor);

		if (acc_len != 0)
			for (i = acc_count; i < src.length; i++)
				dest[i] = (byte) ((float) src[i] / acc_len);
		else
			for (i = acc_count; i < src.length; i++)
				dest[i] = 0x00;

		return dest;
	}
	
	
	/* hyper-contrast stretch: min/max are taken from the hyper histogram
	 * after cutting the upper and lower fractions of pixels, so isolated
	 * outliers (ex:hot/dead pixels) do not polarize the scaling result.
	 */
	public static byte[] hyperStretch(int[] src, byte[] dest, int acc_len) {
		int i, acc_count;
    float tmp, factor=1.0f;

		acc_count = src.length*2/3;
		
		if (acc_len==0) acc_len=0x0;

		if (noiseLoaded)
			src = subtractNoise(src, acc_len);

		String msg = "1.minmax=[" + minValue + ","+maxValue+"] Hyper=["+hyperMin+","+hyperMax+"] factor="+factor;

		//compute min/max of src buffer
		minValue=computeMin(src,acc_count);
		maxValue=computeMax(src,acc_count);
		msg = "2.minmax=[" + minValue + ","+maxValue+"] Hyper=["+hyperMin+","+hyperMax+"] factor="+factor;
		//compute binscale for histogram
		computeBinScale(minValue, maxValue);

		msg = "3.minmax=[" + minValue + ","+maxValue+"] Hyper=["+hyperMin+","+hyperMax+"] factor="+factor;
		
		//creates the hyper histogram from the src buffer
		buildHyperHistogram(src,acc_count,minValue,binScale);
		msg = "4.minmax=[" + minValue + ","+maxValue+"] Hyper=["+hyperMin+","+hyperMax+"] factor="+factor;
		
		//calculates hypermax and hypermin on the hyper histogram
		hyperMax = findHyperMax(acc_count,minValue,binScale);
		msg = "5.minmax=[" + minValue + ","+maxValue+"] Hyper=["+hyperMin+","+hyperMax+"] factor="+factor;
		
		hyperMin = findHyperMin(acc_count,minValue,binScale);
		msg = "6.minmax=[" + minValue + ","+maxValue+"] Hyper=["+hyperMin+","+hyperMax+"] factor="+factor;
		
		factor = (hyperMax - hyperMin) == 0 ? 1f : (255f / (hyperMax - hyperMin));
    msg = "7.minmax=[" + minValue + ","+maxValue+"] Hyper=["+hyperMin+","+hyperMax+"] factor="+factor;
    //Compose final hypercontrast image
    for (i = 0; i < acc_count; i++) {
      // hyperMin/hyperMax lie inside the real range, so pixels outside them leave [0,255] and need
      // the clamp below.
      tmp = (src[i] - hyperMin)*factor;
      
      //clamp to [0,255]
      if (tmp<0.0) tmp=0.0f;
      else if (tmp>255.0) tmp=255.0f;
      dest[i]=(byte) tmp;
    }
		msg = "8.minmax=[" + minValue + ","+maxValue+"] Hyper=["+hyperMin+","+hyperMax+"] factor="+factor;

		//average the remaining buffer
		if (acc_len != 0)
			for (i = acc_count; i < src.length; i++)
				dest[i] = (byte) ((float) src[i] / acc_len);
		else
			for (i = acc_count; i < src.length; i++)
				dest[i] = 0x00;

		return dest;
	}

/**
 * Histogram equalization with an adaptive contrast lookup table.
 * 
 * @param inputframe accumulated image source
 * @param outputframe equalized output frame (reference)
 * @param s sigma, shape parameter of the ACN lookup table
 * @param c contrast factor of the ACN lookup table
 * @param sampleCount number of accumulated frames, used for noise subtraction and
 *              to average the remaining part of the buffer
 * @return outputframe
 * 
 */
public static byte[] equalizeACN(int[] inputframe, byte[] outputframe, int s, float c, int sampleCount) {
  int acc_count;
  int level=0;
  long counter_orig=0, counter_acn;
  byte[] binLevel;
  int free;
  float fact;

  acc_count = inputframe.length*2/3;
  
	if (sampleCount==0) sampleCount=0x00;

	if (noiseLoaded)
		inputframe = subtractNoise(inputframe, sampleCount);

	//compute min/max of src buffer
	computeMin(inputframe,acc_count);
	computeMax(inputframe,acc_count);
	free=(maxValue-minValue);
	String msg = "HE-ACN - 0.pre-cut minmax=[" + minValue + ","+maxValue+"], range="+free;

	//apply cutting
	maxValue=minValue + (int)(free*(1.0f-upperCut));
	minValue+=(int)(free*lowerCut);

	msg = "HE-ACN - 1.post-cut minmax=[" + minValue + ","+maxValue+"], range="+(maxValue-minValue);
	
	//compute binScale for histogram
	fact = computeBinScale(minValue, maxValue);

	//creates the hyper histogram from the src buffer
	buildHyperHistogram(inputframe,acc_count,minValue,binScale);
	
	msg = "HE-ACN - 2.sigma="+s+" c="+c;
	msg="HE-ACN - 3.anhhl="+(acc_count >> 8)+"(unused here)";
	msg="HE-ACN - 4.grouping factor="+fact;	
	
	/* 
	 * count the pixels below the cut minimum (blacks), above the cut
	 * maximum (whites) and in between (samples)
	 */
	 	int samples=0, nblacks=0, nwhites=0;
	 	msg="MIN-MAX_HYPER=" + lowerCut + "," + (1.0f - upperCut) + " min=" + minValue + " max=" + maxValue;
		for (int i=0; i<acc_count; i++) {
			if (inputframe[i]<minValue) nblacks++;
			else if (inputframe[i]>maxValue) nwhites++;
			else samples++;
		}
		msg="#blacks="+nblacks+" #range="+samples+" #whites="+nwhites;
		
		//acnLUT[i]=number of pixels which are equalized to the output level=i
		int acnLUT[]=buildACNLut(s,c,samples);
		// buildACNLut spreads only the in-range pixels; the clipped ones are placed at the two
		// ends.
		acnLUT[0]=nblacks; //pixels below the cut minimum map to 0
		acnLUT[0xff]=nwhites; //pixels above the cut maximum map to 0xff
		
	//map each hyper histogram bin to an output level: the level advances
	//once the accumulated histogram reaches the accumulated ACN counts
	binLevel=new byte[histogramSize];
	// Level 0 first takes the nblacks pixels, which all sit in bin 0.
	counter_acn=acnLUT[0];
	for (int i=0; i<histogramSize; i++) {
		// The level moves up once the pixels counted so far reach the ACN total for levels up to
		// the current one; at most one step per bin.
		if (counter_orig>=counter_acn) {
			if (++level>0xff) {
				counter_acn+=(long) acnLUT[0xff];
				if (level==0x100) {
					msg="WARNING!!! level>255, but WHY?\n#ACNlut="+acnLUT.length+"\n#hyperHist="+ hyperHistogram.length 
							+"\n#ndht="+binLevel.length+"\nlevel="+level+"\ncounter_orig="+counter_orig+"\ncounter_acn="+counter_acn+"\ni="
							+i+"/"+histogramSize;
				}
			} else {
				counter_acn+=(long) acnLUT[level];
			}
		}
		// Levels past 255 are held at 0xff.
		binLevel[i]=(byte) (level<0x100? level : 0xff);
		counter_orig+=(long) hyperHistogram[i];
	}
	msg="HE-ACN - 7.LUT created: Level="+level+" Counter_orig="+counter_orig+" count_acn="+counter_acn;

	//transform the input image using the LUT, grouped as in hyperStretch
	for (int i=0;i<acc_count;i++) {
		// Uses the same scale and rounding as buildHyperHistogram, so each pixel reads the level
		// of the bin it was counted in.
		int bin=Math.round((inputframe[i]-minValue)*fact); /*index of binLevel[] histogram bin*/

		if (bin>=histogramSize) bin=histogramSize-1;
		else if (bin<0) bin=0;
		outputframe[i]=binLevel[bin];
	}

		msg = "HE-ACN - 8.minmax=[" + minValue + ","+maxValue+"] Hyper=["+hyperMin+","+hyperMax+"] factor="+fact;

		
		//average the remaining buffer
		if (sampleCount != 0)
			for (int i = acc_count; i < inputframe.length; i++)
				outputframe[i] = (byte) ((float) inputframe[i] / sampleCount);
		else
			for (int i = acc_count; i < inputframe.length; i++)
				outputframe[i] = 0x00;

   return outputframe;
  } 
	
/**
 * Build the ACN lookup table for 8bit output levels
 * 
 * @param s sigma, shape of the cosine curve
 * @param c contrast factor, weight of the flat part
 * @param pixelCount number of pixels to distribute over the 256 levels
 * @return int[] lut ACN, the number of pixels for each output intensity level
 */
private static int[] buildACNLut(int s,float c,int pixelCount) {
  int sum=0;
  int[] lut=new int[256];
  // x runs over [0, PI) across the 256 levels.
  double step=0.01227184630308513; /* PI / 256 */
  // E.g. s 0 gives slope0 128 and slope1 128/255 ≈ 0.50; the curve rises with slope0 up to peak,
  // then falls with slope1.
  double slope0=128.0/(s+1.0);
  double slope1=slope0/(2.0*slope0-1.0);
  double peak=Math.PI/(2.0*slope0);
  double pixelsPerLevel=pixelCount/256.0;
  double amplitude=pixelCount*step*slope0*slope1/(slope0+slope1);

  for (int i=0;i<256;i++) {
    double x=i*step;
    // c blends the cosine curve with a flat share; c 1 with 256,000 pixels gives 1000 per level.
    // ceil makes the sum slightly above pixelCount.
    lut[i]=(int) Math.ceil(Math.cos((x<=peak ? slope0 : slope1)*(x-peak))*((1.0-c)*amplitude)+c*pixelsPerLevel);
    sum+=lut[i];
  }
  String msg="ACN LUT sum = "+sum+", size="+pixelCount+", anhpl="+pixelsPerLevel;
  return lut;
}

private static int computeMax(int[] src, int acc_count) {
	int len, max=0;

	//do not read past the end of the buffer
	if (acc_count>src.length) len = src.length;
	else len = acc_count;

	for (int i = 0; i < len; i++)
		max = (src[i] > max) ? src[i] : max;

	// Besides returning it, the maximum is stored in maxValue; equalizeACN ignores the return
	// value and reads this field.
	return (maxValue = max);
}

private static int computeMin(int[] src, int acc_count) {
	int len, min=Integer.MAX_VALUE;

	//do not read past the end of the buffer
	if (acc_count>src.length) len = src.length;
	else len = acc_count;

	for (int i = 0; i < len; i++)
		min = (src[i] < min) ? src[i] : min;

	// Besides returning it, the minimum is stored in minValue; equalizeACN reads this field. On an
	// empty range it stays Integer.MAX_VALUE.
	return (minValue = min);
}

public static void setUpperCut(float newUpperCut) {
    // Values outside [0,1) are ignored and the previous cut is kept.
    if (newUpperCut>=1 || newUpperCut<0) return;
	upperCut = newUpperCut;
}

public static void setLowerCut(float newLowerCut) {
	if (newLowerCut>=1 || newLowerCut<0) return;
	lowerCut = newLowerCut;
}

private static float computeBinScale(int min, int max) {
	//compute scaling factor between histogram and intensity range;
	//binScale is left unchanged for an empty range
	float factor;
	// With an empty range the returned factor is 0, so in equalizeACN every pixel falls into bin
	// 0.
	if (max==min) factor=0;
	else {
		// Maps the intensity range onto bins 0..4095; e.g. min 100, max 1100 gives 4095/1000 =
		// 4.095.
		factor=(float) (histogramSize-1)/(max-min);
		binScale = factor;
	}
	return factor;
}

/**
 * Scales the values of the image to [0 - (histogramSize - 1)]
 * range and builds the hyper histogram.
 * 
 * @param data Array that contains the gray values of the image
 * @param length number of values to use
 * @param min values below are counted in the first bin
 * @param scale scaling factor between values and bins
 */
private static void buildHyperHistogram(int[] data, int length, int min, float scale) {
	// The table is reused across calls and only reallocated when histogramSize changes; it is
	// cleared each time, so counts cover this call only.
	if (hyperHistogram == null)
		hyperHistogram = new int[histogramSize];
	else if (hyperHistogram.length != histogramSize) {
			hyperHistogram = new int[histogramSize];
			System.gc();
	}
	for (int i = 0; i < histogramSize; i++) {
		hyperHistogram[i] = 0;
	}
	if (length>data.length) length = data.length;
	
	String msg = "1.CreateHyperHist: len="+length+" - min="+min+" - groupFact="+scale;
	for (int i = 0; i < length; i++) {

			// Pixels below the cut minimum are counted in bin 0, matching where equalizeACN looks
			// them up.
			if (data[i] < min) {
				hyperHistogram[0]++;
				continue;
			}
			
			int value = Math.round((data[i] - min) * scale);
			if (value >= histogramSize)
				hyperHistogram[histogramSize - 1]++;
			else if (value < histogramSize)
				hyperHistogram[value]++;
		}
}

private static int findHyperMax(int len, int min, float binScale) {
	int i=0, topBin=histogramSize-1, cutPixels=(int)(upperCut * len);
	String msg=null;
	int counted;

	msg="1.findHyperMax: i="+topBin+"MAX_HYP_%="+cutPixels;
	counted=0;
	// Walks down from the top bin until upperCut*len pixels are counted; with upperCut 0 the loop
	// does not run and hyperMax is close to maxValue.
	for (i=topBin; i>=0 && counted<cutPixels; i--) {
		counted += hyperHistogram[i];
	}
	msg="2.findHyperMax: i="+i;

	// Converts the bin index back to an intensity; e.g. bin 4095 with scale 4.095 gives min +
	// 1000.
	hyperMax = min + (int) (i / binScale);
	msg="3.findHyperMax: i="+i+" - HyperMax="+hyperMax;
	return hyperMax;
}

private static int findHyperMin(int len, int min, float binScale) {
	int i=0, cutPixels=(int)(lowerCut*len), counted=0;
	
	// With lowerCut 0 the loop does not run and hyperMin equals min.
	for (i=0; i<histogramSize && counted < cutPixels; i++)
			counted += hyperHistogram[i];

	hyperMin = min + (int) (i / binScale);
	String msg="findHyperMin: i="+i+" - HyperMin="+hyperMin;
	return hyperMin;
}

	/**
	 * Enable/disable sensor noise reduction
	 * 
	 * @param noiseRed
	 *            flag (0->false)
	 */
public static void setNoiseReductionEnabled (int noiseRed) {
	noiseReductionActive = (noiseRed !=0);
}

}
