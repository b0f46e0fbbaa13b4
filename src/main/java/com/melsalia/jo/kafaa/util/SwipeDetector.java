/*
 * Touch listener that sorts a drag into one of four swipe directions. A down event records the
 * start point and clears the result. Each move event then compares the current point with that
 * start and stores a direction once the 100-pixel threshold is passed. Callers read the result
 * through swipeDetected and getAction.
 */
package com.melsalia.jo.kafaa.util;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class SwipeDetector implements View.OnTouchListener {

	public static enum Action {
		LR, // Left to Right
		RL, // Right to Left
		TB, // Top to bottom
		BT, // Bottom to Top
		None 
	}

	private static final String logTag = "SwipeDetector";
	private static final int MIN_DISTANCE = 100;
	private float downX, downY, upX, upY;
	private Action mSwipeDetected = Action.None;

	public boolean swipeDetected() {
		return mSwipeDetected != Action.None;
	}

	public Action getAction() {
		return mSwipeDetected;
	}
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			downX = event.getX();
			downY = event.getY();
			mSwipeDetected = Action.None;
			return false; 

		}
		case MotionEvent.ACTION_MOVE: {
			upX = event.getX();
			upY = event.getY();

			float deltaX = downX - upX;
			float deltaY = downY - upY;

			// Horizontal movement is tested first, so a drag 150 pixels right and 200 down is
			// stored as LR, not TB.
			if (Math.abs(deltaX) > MIN_DISTANCE){
				if (deltaX < 0) {
					Log.d(logTag,"Swipe Left to Right");
					mSwipeDetected=Action.LR;
					return true;
				}
				if (deltaX > 0) {
					Log.d(logTag,"Swipe Right to Left");
					mSwipeDetected=Action.RL;
					return true;
				}
			}else if (Math.abs(deltaY)>MIN_DISTANCE){
				// Vertical swipes return false and leave the event unconsumed, unlike horizontal
				// swipes and sub-threshold moves.
				if(deltaY<0){
					Log.d(logTag,"Swipe Top to Bottom");
					mSwipeDetected=Action.TB;
					return false;
				}
				if(deltaY>0){
					Log.d(logTag,"Swipe Bottom to Top");
					mSwipeDetected=Action.BT;
					return false;
				}
			}
			return true;
		}
		}
		// Up and other actions leave mSwipeDetected unchanged, so the last direction stays
		// readable after the finger lifts.
		return false;
	}

}
