package com.apps.sreeni.flippr.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

public class DimensionUtils {

	/**
	 * Get the span (in rows and columns) for the given appwidget's height and size.  This is used so we know which
	 * row and column the widget needs to be placed in within the widgetHost.
	 * 
	 * @param context
	 * @param width
	 * @param height
	 * @return Dims - height and width are pixels of the provider
	 * - rowspan and colspan are the rows and columns required
	 */
	public static Dims getSpan(Context context, int width, int height) {
			// provider and mPadding hold no real data here; mPadding is all zeros, so it removes
			// nothing from the available space.
			ComponentName provider = new ComponentName(context.getPackageName(), DimensionUtils.class.getName());
			Rect mPadding = new Rect(0,0,0,0);

	        	Dims screen = getScreenDimensions(context);
	    		int screenHeight = screen.height;
	    		int screenWidth = screen.width;
	    		
	    		int widgetBubbleDisplayedWidth = GlobalUtil.getBubbleDisplayedWidth(context);
	    		
	    		// Space taken by the visible part of the bubble is subtracted from the width
	    		// before the grid is split into cells.
	    		int availableWidth = screenWidth - widgetBubbleDisplayedWidth - (mPadding.left + mPadding.right);

	    		int availableHeight = screenHeight - (mPadding.top + mPadding.bottom);
	    		
	        	Dims globalSpans = GlobalUtil.getGlobalSpans(context);
	        	double perRowHeight;
	        	double perColumnWidth;

	    		// Rows and columns swap roles when the screen is wider than it is tall
	    		if (availableHeight > availableWidth) {
	    			// The span counts are ints, so this is integer division and truncates before
	    			// widening to double. For example, 1000/6 gives 166.0, not 166.67.
	    			perRowHeight = availableHeight/globalSpans.rowspan;
	    	    	perColumnWidth = availableWidth/globalSpans.colspan;
		        	
	    		} else {    			
	    			// In landscape the stored row count applies to width and the column count to
	    			// height, so the grid keeps its shape when the screen rotates.
	    			perRowHeight = availableHeight/globalSpans.colspan;
	    	    	perColumnWidth = availableWidth/globalSpans.rowspan;    			
	    		}

	    		
	    		// Rounds up so the widget gets whole cells. For example, height 350 with 166-pixel
	    		// rows needs 3 rows.
	    		int rows =  (int) Math.ceil(height/perRowHeight);
	    		int columns = (int) Math.ceil(width/perColumnWidth);
	    		Dims dim = new Dims();
	    		// The returned size is snapped to the cell grid, so it may be larger than the
	    		// requested width and height.
	    		dim.width = (int)Math.ceil(columns * perColumnWidth);
	    		dim.height = (int)Math.ceil(rows * perRowHeight);
	    		dim.rowspan = rows;
	    		dim.colspan = columns;
	    		return dim;
    	}
	    
		
		
	/**
	 * The inverse of getSpan: turns a cell count into pixels using the same grid maths, so the two
	 * methods must change together.
	 */
	public static Dims spanToRect(Context context, int rows, int columns) { //a provided rows and columns to a height and width
	    		Dims screen = getScreenDimensions(context);
	    		int screenHeight = screen.height;
	    		int screenWidth = screen.width;
	    		
	    		Rect mPadding = new Rect(0,0,0,0);
	    		
	    		int widgetBubbleDisplayedWidth = GlobalUtil.getBubbleDisplayedWidth(context);
	    		int availableWidth = screenWidth - widgetBubbleDisplayedWidth - (mPadding.left + mPadding.right);
				
	    		int availableHeight = screenHeight - (mPadding.top + mPadding.bottom);
				
	    	    Dims globalSpans = GlobalUtil.getGlobalSpans(context);
	    	    double perRowHeight;
	    	    double perColumnWidth;

	    		// Rows and columns swap roles when the screen is wider than it is tall
	    		if (availableHeight > availableWidth) {
		    			perRowHeight = availableHeight/globalSpans.rowspan;
		    	    	perColumnWidth = availableWidth/globalSpans.colspan;

		        	
	    		} else {    			
	    			perRowHeight = availableHeight/globalSpans.colspan;
	    	    	perColumnWidth = availableWidth/globalSpans.rowspan;    			
	    		}

	    		Dims dim = new Dims();
	    		dim.width = (int)Math.ceil(columns * perColumnWidth);
	    		dim.height = (int)Math.ceil(rows * perRowHeight);
				dim.colspan = columns;
				dim.rowspan = rows;
	    		return dim;
	    }
	    
	    
	    
	    /**
	     * Gets the screen dimensions, in pixels.
	     */
	    public static Dims getScreenDimensions(Context context) {
	        // Retrieve the correct window size based on SDK support
	        WindowManager wm = (WindowManager) context
	        		.getSystemService(Context.WINDOW_SERVICE);
	        
	        Display display = wm.getDefaultDisplay();
	        
	        Dims dims;
	        // Display.getSize exists from API 13; older devices use the deprecated getWidth and
	        // getHeight.
	        if (Build.VERSION.SDK_INT >= 13) {
		        Point size = new Point();
		        display.getSize(size);
		        dims = new Dims(size.x, size.y);
	        } else {
	        	int width = display.getWidth();
	        	int height = display.getHeight();
	        	dims = new Dims(width, height);
	        }
	        return dims;
	    }

	    
	    /**
	     * Returns 0 when the platform has no such dimension resource.
	     */
	    private static int getStatusBarHeight(Context context) { 
		      int result = 0;
		      int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		      if (resourceId > 0) {
		          result = context.getResources().getDimensionPixelSize(resourceId);
		      } 
		      return result;
		}
	    
	    private static int getNavigationBarHeight(Context context) {
	        Resources resources = context.getResources();
	        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
	        if (resourceId > 0) {
	        	return resources.getDimensionPixelSize(resourceId);
	        }
	        	
	        return 0;
	    }
}
