package com.soltanor.bpht.utils;

import android.view.MotionEvent;

/**
 * A quick utility class to centralize tracking of swipes throughout the app.
 */
public class SwipeUtils {

    public static final String TAG = SwipeUtils.class.getSimpleName();

    /**
     * Gesture state is static, so every caller shares one in-progress touch sequence.
     */
    private static long mStartTime = 0;
    private static long mEndTime = 0;
    private static float mStartY = 0;
    private static float mEndY = 0;

    private enum SWIPE_TYPE {
        NO_SWIPE,
        SWIPE_UP,
        SWIPE_DOWN
    }

    public interface SwipeCallback {
        void onSwipeUp();
        void onSwipeDown();
    }

    /**
     * Always returns false, leaving the caller to decide how the event continues.
     */
    public static boolean dispatchTouchEvent(MotionEvent event, SwipeCallback callback) {

        // Move and extra-pointer actions are ignored; only the first down and the final up are
        // measured.
        switch(event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                recordInitialTouch(event);
                break;

            case MotionEvent.ACTION_UP:
                // only register the swipe if the user did indeed touch the screen
                if (mStartTime != 0) {
                    mEndTime = System.currentTimeMillis();
                    recordLift(event);

                    switch(getSwipeType()) {
                        case SWIPE_UP:
                            Log.d(TAG, "onSwipeUp");
                            callback.onSwipeUp();
                            break;

                        case SWIPE_DOWN:
                            Log.d(TAG, "onSwipeDown");
                            callback.onSwipeDown();
                            break;

                        default:
                            break;
                    }
                    // Cleared after every up so the next up needs a fresh down.
                    resetDragValues();
                }
                break;

        }

        return false;
    }

    /**
     * Records the time and Y-value of the initial touch.
     */
    private static void recordInitialTouch(MotionEvent event) {
        resetDragValues();
        mStartTime = System.currentTimeMillis();
        // Pointer index 0 here matches getY() in recordLift, so both ends measure the same finger.
        mStartY = event.getY(0);
    }

    /**
     * Records the Y-value of the screen when it was lifted.
     */
    private static void recordLift(MotionEvent event) {
        mEndY = event.getY();
    }

    private static void resetDragValues() {
        mStartTime = 0;
        mEndTime = 0;
        mStartY = 0;
        mEndY = 0;

    }

    /**
     * If we're no more than 200 ms away from the initial touch, it is a swipe.
     * The difference in Y indicates if the swipe was up (negative difference)
     * or down (positive difference).
     *
     * @return SWIPE_UP if swiped up and 200 ms or less after initial touch.
     *         SWIPE_DOWN if swiped down and 200 ms or less after initial touch.
     *         NO_SWIPE if none of the above or a drag really.
     */
    private static SWIPE_TYPE getSwipeType() {
        SWIPE_TYPE result;

        float mDragDistance = mEndY - mStartY;

        // Over 200 ms is never a swipe; otherwise it needs more than 50 px. Screen Y grows
        // downward, so 120 ms from Y 400 to 300 is -100, a swipe up.
        if (mEndTime - mStartTime > 200) {
            result = SWIPE_TYPE.NO_SWIPE;
        } else if (mDragDistance < -50) {
            result = SWIPE_TYPE.SWIPE_UP;
        } else if (mDragDistance > 50) {
            result = SWIPE_TYPE.SWIPE_DOWN;
        } else {
            result = SWIPE_TYPE.NO_SWIPE;
        }

        return result;
    }
}
