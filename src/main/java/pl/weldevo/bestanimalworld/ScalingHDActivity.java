/*
 * Loads images laid out for a 1920×1080 reference screen and shrinks them, together with their
 * positions, to fit the current screen. onCreate reads the screen size, then picks a decode sample
 * size from the width, then one scale factor. The order matters because the scale factor depends
 * on the sample size. Subclasses load images into an internal list with loadHDImageViewFromAssets,
 * look them up by index or tag, and attach them to a RelativeLayout. Loading an image does not
 * show it.
 */
package pl.weldevo.bestanimalworld;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public abstract class ScalingHDActivity extends Activity {
		
	/**
	 * Views in the order they were loaded. The position arguments of the getters and the attach
	 * methods index this list.
	 */
	private Vector<ImageView> imageViews;
	private int screenWidth, screenHeight;
	/**
	 * Set by setupScaling and never above 1, so images are only ever shrunk.
	 */
	private float totalScale;
	/**
	 * Static, so every instance and the static decoder share it, and each onCreate overwrites it.
	 */
	private static int sampleSize;
		
	/**
	 * Decodes at the current sampleSize, so with 2 a 1920-pixel-wide asset comes out 960 wide.
	 * Returns null if the asset cannot be opened.
	 */
	private static Bitmap getBitmapFromAsset(Context context, String strName)
	{
	    AssetManager assetManager = context.getAssets();
	    try (InputStream istr = assetManager.open(strName)) {
	        BitmapFactory.Options options =  new BitmapFactory.Options();
	        options.inSampleSize = sampleSize;
	        return BitmapFactory.decodeStream(istr,null,options);
	    } catch (IOException e) {
	        return null;
	    }
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//Uzyskiwanie rozdzielczosci ekranu
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        
        imageViews = new Vector<ImageView>();
        
		// Must run before setupScaling, which divides the reference size by sampleSize.
		calculateSampleSize();	 
		setupScaling();
	}
	  //                                   png name                coordinates           widget tag
	protected void loadHDImageViewFromAssets(String imageName, Point location, String tag) {

		Bitmap imageSizeAdapter = getBitmapFromAsset(this, imageName);
		
		// The bitmap is already reduced by sampleSize, so only totalScale is applied here. The
		// casts truncate fractional sizes.
		imageSizeAdapter = Bitmap.createScaledBitmap(imageSizeAdapter, (int) (imageSizeAdapter.getWidth()*totalScale), (int) (imageSizeAdapter.getHeight()*totalScale), true);
		
		location.x = (int) ((location.x / sampleSize) * totalScale);
        location.y = (int) ((location.y / sampleSize) * totalScale);
        
        ImageView imView = new ImageView(this);
		imView.setX(location.x);
		imView.setY(location.y);
		imView.setImageBitmap(imageSizeAdapter);
		imView.setTag(tag);
		// Stored only. Nothing reaches a layout until one of the attach methods runs.
		imageViews.add(imView);		
	}
	
	protected int getLoadedViewsCount() {
		return imageViews.size();
	}
	protected ImageView getImageView(final int position) {
		return  imageViews.get(position);
	}
	
	/**
	 * Returns a new list of the views whose tag equals tag exactly, in load order. The list is
	 * empty when none match.
	 */
	protected Vector<ImageView> getTagedImageViews(final String tag) {
		int i, size;
		
		size = getLoadedViewsCount();
		Vector<ImageView> taggedImageViews = new Vector<ImageView>();
		for(i = 0; i < size; i++){
			if(imageViews.get(i).getTag().toString().compareTo(tag) == 0)
				taggedImageViews.add(imageViews.get(i));
		}
		return taggedImageViews;
	}
	
	/**
	 * A view can have only one parent, so attaching the same position twice makes addView throw.
	 */
	protected void attachToRelativeLayout(RelativeLayout layout, final int position) {
		
		layout.addView(imageViews.get(position));
	}
	
	protected void attachAllToRelativeLayout(RelativeLayout layout) {
		
		int i, size;
		size = getLoadedViewsCount();
		for(i = 0; i < size; i++){
			attachToRelativeLayout(layout, i);
		}
	}
	
	protected int getScreenWidth() {
		return screenWidth;
	}
	
	protected int getScreenHeight() {
		return screenHeight;
	}
	
	/**
	 * Example: a 720-pixel-wide screen gives 720/1920 = 0.375. That is above 1/4 but not above
	 * 1/2, so sampleSize is 2. Widths of 480 or less give 4.
	 */
	private void calculateSampleSize() {
		
		float ratio = screenWidth / 1920.0f;
		
		//Jeżeli jest więcej niż połowa HD
		if(ratio > 1.0f/2.0f) {
			sampleSize = 1;
		} else if(ratio > 1.0f/4.0f){
			sampleSize = 2;
		} else {
			sampleSize = 4;
		}
	}
	
	/**
	 * Uses the smaller of the width and height ratios against the reduced reference size, or 1
	 * when both fit. Example: 720×1280 with sampleSize 2 compares against 960×540; the width gives
	 * 0.75 and the height fits, so totalScale is 0.75.
	 */
	private void setupScaling() {
		
		float screenW = screenWidth;
		float screenH = screenHeight;
					
			float widthScale = 1.0f;
			float heightScale = 1.0f;
			
			float hd_width = (1920.0f)/sampleSize;
    		float hd_height = (1080.0f)/sampleSize;
    		
			if(hd_width > screenW){
    			widthScale = screenW / hd_width;
    		}
    		if(hd_height > screenH){
    			heightScale = screenH / hd_height;
    		}
    		
    		if(widthScale < 1.0f || heightScale < 1.0f){
    			if(widthScale < heightScale){
    		
    				totalScale = widthScale;
    		      
    			}else{      
    				totalScale = heightScale;
   
    			}
    		} else {
    			totalScale = 1.0f;    		
    		}
    	
	}    
}
