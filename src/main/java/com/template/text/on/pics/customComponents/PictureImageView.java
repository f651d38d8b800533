/*
 * A custom View draws multi-line text that the user can drag, pinch to scale and twist to rotate.
 * onTouchEvent passes every event to a ScaleGestureDetector and a RotateGestureDetector and
 * handles single-finger dragging itself. The listeners and the drag code update _ScaleFactor,
 * _LastAngle and _PosX/_PosY, and onDraw reads these to transform the canvas before drawing an
 * optional outline pass and then a fill pass. The styling setters only store values, so a change
 * shows on the next redraw, which touch handling triggers through invalidate(). onDraw relies on
 * _Text, _TextRect and _Display, which only the four-argument constructor sets.
 */
package com.template.text.on.pics.customComponents;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;

import com.template.text.on.pics.R;

public class PictureImageView extends View {

	/**
	 * Gesture state: ACTION_DOWN sets DRAG, and up, cancel or lifting the active pointer resets it
	 * to NONE. Only DRAG moves the text.
	 */
	int mode = NONE;
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	Display _Display;
	/**
	 * Sentinel stored in _ActivePointerId after up or cancel, meaning no finger is being tracked.
	 */
	private static final int INVALID_POINTER_ID = -1;

	// Bounds of the longest text line
	private Rect _TextRect;

	private int _Height;
	private int _Width;

	// _ActivePointerId : is the state that holds touch on screen
	private int _ActivePointerId = INVALID_POINTER_ID;

	private ScaleGestureDetector _ScaleDetector;
	/**
	 * Multiplied by each scale step in ScaleListener and clamped to 0.1–6; 1 means unscaled.
	 */
	private float _ScaleFactor = 1.f;
	private RotateGestureDetector _RotateDetector;
	/**
	 * Rotation in degrees, accumulated by RotateListener and applied by canvas.rotate in onDraw.
	 */
	private float _LastAngle = 0.f;

	// Text attributes we are going to use to draw
	private String _Text;
	/**
	 * Last position of the active pointer; each move adds its difference from this to _PosX/_PosY.
	 */
	private float _LastTouchX;
	private float _LastTouchY;
	/**
	 * Canvas translation in view pixels, changed by dragging and overwritten by a pending
	 * alignment in onDraw.
	 */
	private float _PosX;
	private float _PosY;
	private Typeface _Font;

	private RotateGestureDetector.OnRotationGestureListener _Listener;
	/**
	 * When true, onTouchEvent ignores input; RemoveTouchListener and EnableTouchListener toggle
	 * it.
	 */
	private boolean _NoTouch = false;
	// Attributes used for specifying details of our text (color,etc.)
	Paint paint = new Paint();
	private int _Color;
	private boolean _OutlineOn;
	private Paint.Style _Style;
	private int _Opacity;
	private float _Xshadow;
	private float _Yshadow;
	private float _Radius;
	/**
	 * 1 = left, 2 = centre, 3 = right; onDraw applies it once and then resets it to 0.
	 */
	private int _Alignment;
	private int _OutlineWidth;
	private Paint.Style _StyleOutline;
	private int _ColorOutline;
	
	

	public PictureImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Create our ScaleGestureDetector
		_ScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
		_RotateDetector = new RotateGestureDetector(new RotateListener(_Listener));

	}
	  /**
	   * Sets up everything onDraw needs; width and height become the measured size. Alignment
	   * starts at 2, so the first draw centres the text.
	   */
	  public PictureImageView(Context context,  int width,int height, DisplayMetrics disMet) {
		    	this(context,null,0);
		    		_TextRect = new Rect();
		    		_Width =width;
		    		_Height = height;
		    		_Text=context.getString(R.string.defoultText);
		    
		    	  
		    		// set texts for default Values
		    			_Color=this.getResources().getColor(R.color.font_color);
		    			_OutlineOn=false;
		    			_Style= Paint.Style.FILL;
		    			_StyleOutline= Paint.Style.STROKE;
		    			_OutlineWidth=2;
		    			_Opacity=255;
		    			_Xshadow=0;
		    			_Yshadow=0;
		    			_Radius=0;
		    			_Alignment=2;
		    			
		    			
		    		 int factorSize=0;
		    		 // pick a larger font size on screens of 7 inches or more
		    		float widthInches = (float)disMet.widthPixels / disMet.xdpi ;
	                float heightInches = (float)disMet.heightPixels / disMet.ydpi ;
	               
	                double diagonalInches = Math.sqrt( Math.pow(widthInches, 2) + Math.pow(heightInches, 2) );
	                if (diagonalInches >= 7)
	                	factorSize= this.getResources().getDimensionPixelSize(
								R.dimen.FontSizeForTablet);
	                
	                else
	         
	                   		factorSize=this.getResources().getDimensionPixelSize(
							R.dimen.FontSize);
	               
					paint.setTextSize(factorSize);
		    						
		    			// The display height is used in onDraw to place the text vertically.
		    			WindowManager	wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);        
		    		    _Display = wm.getDefaultDisplay();
		    	  
	}

	  public PictureImageView(Context context, AttributeSet attrs) {
	        this (context, attrs, 0);
	    }
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returns false without consuming the event, and changes no state or drawing.
		if (_NoTouch)
			return false;
		// let the ScaleGestureDetector inspect all events.
		_ScaleDetector.onTouchEvent(event);
		// Both detectors see each event before the drag logic, so scale and rotation can change
		// during the same gesture.
		_RotateDetector.onTouchEvent(event);
		final int action = event.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			// here we are doing drag operation
			mode = DRAG;
			// The fraction is dropped by the int cast, and pointer 0 becomes the tracked pointer.
			final float x = (int) event.getX();
			final float y = (int) event.getY();
			_LastTouchX = x;
			_LastTouchY = y;
			_ActivePointerId = event.getPointerId(0);

			break;
		}
		case MotionEvent.ACTION_UP: {
			_ActivePointerId = INVALID_POINTER_ID;
			mode = NONE;
			break;
		}
		case MotionEvent.ACTION_MOVE: {

			if (mode == DRAG) {

				// Only move if the ScaleGestureDetector isn't processing a
				// gesture.

				final int pointerIndex = event
						.findPointerIndex(_ActivePointerId);
				// Looks up the tracked pointer by id, because pointer indices shift as other
				// fingers go down or up.
				final float x = event.getX(pointerIndex);
				final float y = event.getY(pointerIndex);
				// During a pinch the position is not moved, but _LastTouch still updates below, so
				// dragging resumes without a jump.
				if (!_ScaleDetector.isInProgress()) {
					final float dx = x - _LastTouchX;
					final float dy = y - _LastTouchY;
					_PosX += dx;
					_PosY += dy;

				}
				_LastTouchX = x;
				_LastTouchY = y;

			} else if (mode == ZOOM) {

				if (event.getPointerCount() == 2) {

				}
			}
			break;
		}
		case MotionEvent.ACTION_CANCEL: {
			_ActivePointerId = INVALID_POINTER_ID;
			mode = NONE;
			break;
		}

		case MotionEvent.ACTION_POINTER_UP: {
			// Extracts the index of the pointer that lifted from the action's index bits.
			final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			final int pointerId = event.getPointerId(pointerIndex);
			if (pointerId == _ActivePointerId) {
				// This was our active pointer going up. Choose a new
				// active pointer and adjust accordingly.
				final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
				_LastTouchX = event.getX(newPointerIndex);
				_LastTouchY = event.getY(newPointerIndex);
				_ActivePointerId = event.getPointerId(newPointerIndex);
				mode = NONE;
			}
			break;
		}
		}
		invalidate();
		return true;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Paired with restore() at the end, so translate, scale and rotate do not build up across
		// frames.
		canvas.save();
		// put necessary calculations here to transform our canvas
		paint.setColor(_Color);
        // styles
		paint.setStyle(_Style);
		paint.setAlpha(_Opacity);
        paint.setTypeface(_Font);
        paint.setShadowLayer(_Radius, _Xshadow, _Yshadow, Color.BLACK);
        paint.setStrokeWidth(_OutlineWidth);
        // Measures the longest line by character count with the current paint; the result drives
        // alignment and the rotation pivot.
        paint.getTextBounds(maxLine(), 0, maxLine().length(), _TextRect);
        
        // this is for alignment functionality left - right center
        if (_Alignment==1){
        	_PosX=0;
    		_PosY=0;
    		_Alignment=0;
        }
       
        
        else if (_Alignment==2){
        	
        	// Centres by integer maths. Example: _Width 1000 and text width 400 give _PosX = 500 −
        	// 200 = 300. Resetting _Alignment lets later drags keep their position.
        	_PosX=_Width/2-_TextRect.width()/2;
    		_PosY=0;
    		_Alignment=0;
    		
        }
        else if (_Alignment==3){
        	_PosX=_Width-_TextRect.width();
    		_PosY=0;
    		_Alignment=0;
    		
        }
  
        
        
		// Order matters: translate, then scale, then rotate. Rotating therefore happens around the
		// centre of the longest line's box where it is drawn below, in scaled local coordinates.
		canvas.translate(_PosX, _PosY);

		canvas.scale(_ScaleFactor, _ScaleFactor);
		// Pivot is half of the box's right edge horizontally and the middle of the first line
		// vertically.
		canvas.rotate(_LastAngle, _TextRect.right / 2,
				(_Display.getHeight() - _Height) / 2 + _TextRect.height() / 2);


		// convert text to lines we can get height of it
		int x = 0;
		// Baseline of the first line: half the gap between display and view height, minus
		// _TextRect.top, which is negative above the baseline. Example: display 1920, view 1000,
		// top −40 gives y = 460 + 40 = 500.
		int y =  (_Display.getHeight() - _Height) / 2 - _TextRect.top;
	
		// The outline is drawn first so the fill pass lands on top of it.
		if (_OutlineOn) {
			paint.setStyle(_StyleOutline);
			paint.setColor(_ColorOutline);
			paint.setAlpha(_Opacity);
			String[] texts = _Text.split("\n");
			for (String text : texts) {

				canvas.drawText(text, x, y, paint);
				// ascent is negative, so y grows by the line's height plus 20. Example: ascent −40
				// and descent 10 give y -= −50, so the next line is 50 px lower.
				y -= paint.ascent() + paint.descent()-20;
				
			}

		}
		 // Restores the fill settings that the outline pass replaced.
		 paint.setColor(_Color);
	        // styles
		 paint.setStyle(_Style);
		 paint.setAlpha(_Opacity);
	     paint.setTypeface(_Font);
	     paint.setShadowLayer(_Radius, _Xshadow, _Yshadow, Color.BLACK);
	     paint.setStrokeWidth(_OutlineWidth);
		// Restarts at the same baseline so fill lines overlay the outline lines exactly.
		int y2 =  (_Display.getHeight() - _Height) / 2 - _TextRect.top;
	
		String[] texts = _Text.split("\n");
		for (String text : texts) {
			canvas.drawText(text, x, y2, paint);
			y2 -= paint.ascent() + paint.descent()-20;
		}
	
		canvas.restore();
		
	}
    /*
     *   Gets the line of text that is longest so that 
     *   we can approximate our height of our text view
     * */
	public String maxLine() {
		// On ties the first line wins; if every line is empty, the result is "".
		String[] lines = _Text.split("\n");
		String longest = "";
		for (String line : lines) {
			if (line.length() > longest.length()) {
				longest = line;
			}
		}
		return longest;
	}
    
	protected float rotation(MotionEvent event) {
		// Angle in degrees of the line from pointer 1 to pointer 0, in the atan2 range −180..180.
		// The event must hold two pointers.
		double delta_x = (event.getX(0) - event.getX(1));
		double delta_y = (event.getY(0) - event.getY(1));
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}
@SuppressLint("FloatMath")
protected float spacing(MotionEvent event) {
	
		// Straight-line distance between the first two pointers.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return  (float) Math.sqrt(x * x + y * y);
	}

	

protected void midPoint(PointF point, MotionEvent event) {
		// Averages the first two pointers' coordinates into the given point.
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}
@Override
protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
	   // Always reports the size given to the constructor, whatever the parent's measure specs.
	   setMeasuredDimension(_Width, _Height);
	}
 
    /*
	* This private class is the listener for when our scale gesture moves so we 
	* can get the scale factor which is used to transform our canvas of text 
	*/
	 private class ScaleListener extends
				ScaleGestureDetector.SimpleOnScaleGestureListener {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Scale steps multiply. Example: a factor of 2 with a step of 4 gives 8, which the
				// clamp below cuts to 6.
				_ScaleFactor *= detector.getScaleFactor();

				// Don't let the object get too small or too large.
				_ScaleFactor = Math.max(0.1f, Math.min(_ScaleFactor, 6.0f));

				return true;
			}
		}
	 // Listener for rotating gesture on screen
		private class RotateListener extends RotateGestureDetector implements
				RotateGestureDetector.OnRotationGestureListener {

			public RotateListener(OnRotationGestureListener listener) {
				super(listener);
			}

			@Override
			public boolean OnRotation(RotateGestureDetector rotationDetector) {
				// The detector's angle is subtracted, so the drawn rotation turns opposite to its
				// sign.
				_LastAngle -= rotationDetector.getAngle();
				return false;
			}

		}
		
		public void RemoveTouchListener() {
			_NoTouch = true;

		}
		public void EnableTouchListener() {
			_NoTouch = false;
		}
		public void setText(String Text){
			
			_Text=Text;
		}
		public void setFont(Typeface font,int style){
			
			// Derives a typeface with the requested style from the given font.
			_Font= Typeface.create(font,style);
		}
		public void setOutlineColor(int Color){
			_ColorOutline=Color;
		}
		public void setStyleOutline(Paint.Style Style){
			_StyleOutline=Style;
		}
	public boolean isOutlineOn() {
			return _OutlineOn;
		}

		public void setOutlineOn(boolean _OutlineOn) {
			this._OutlineOn = _OutlineOn;
		}
		public void setOutlineWidth(int width){
			// A width of 0 is ignored and the previous width is kept.
			if(!(width==0)){
			this._OutlineWidth=width;
			}
			
		}
		public void setColor(int Color){
			this._Color=Color;
		}
		
		public void setStyle(int Style){
			// Values other than 0 and 1 leave the style unchanged.
			if (Style==0)
				this._Style=Paint.Style.FILL;
			else if (Style==1)
				this._Style=Paint.Style.STROKE;
			
			
		}
		public void setOpacity(int opacity){
			
			// Passed to setAlpha in onDraw, which expects 0–255.
			this._Opacity=opacity;	
			
		}
		public void setShadow(int radius,int Xshadow,int Yshadow){
			
			this._Radius=radius;
			this._Xshadow=Xshadow;
			this._Yshadow=Yshadow;
			
			
		}
		public void setAlignment(int Alignment){
			
			// Takes effect at the next onDraw, which then resets it to 0.
			this._Alignment=Alignment;
			
			
		}
		
		
}
