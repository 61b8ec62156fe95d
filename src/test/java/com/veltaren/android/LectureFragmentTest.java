/*
 * Checks that tapping the lecture view of each of the four lecture fragment kinds shows the title
 * bar background only when the stored lecture orientation is landscape. Each fragment is added in
 * turn to the content view of a single HomeActivity. Taps are delivered the way each fragment
 * listens: a raw touch-up for the article fragment and a click for the others. In landscape, the
 * two video fragments must also show their media controller.
 */
package com.veltaren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;

import com.veltaren.android.lecture.ArticleLectureFragment;
import com.veltaren.android.lecture.LectureFragment;
import com.veltaren.android.lecture.PDFLectureFragment;
import com.veltaren.android.lecture.VideoLectureFragment;
import com.veltaren.android.lecture.VideoMashupLectureFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LectureFragmentTest extends AppTestBase {

    private LectureFragment[] addFragments() {
        LectureFragment[] fragments = {new ArticleLectureFragment(), new PDFLectureFragment(),
                new VideoLectureFragment(), new VideoMashupLectureFragment()};
        // setup takes the activity through create, start and resume, so the fragments added next
        // get their views at once.
        Activity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        for (LectureFragment fragment : fragments) {
            // commitNow runs the transaction synchronously, so getView is already non-null when
            // tap runs.
            activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        }
        return fragments;
    }

    private static void tap(LectureFragment fragment) {
        View lectureView = fragment.getView().findViewById(R.id.lecture_view);
        if (fragment instanceof ArticleLectureFragment) {
            // The arguments are down time 0, event time 0, ACTION_UP, x 0, y 0 and meta state 0.
            // That makes a lone touch-up at the view's corner.
            lectureView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        } else {
            lectureView.performClick();
        }
    }

    @Test
    public void tapShowsTitleBarInLandscape() {
        // The preference is written before the fragments exist, so they read landscape when their
        // views are created.
        prefs().edit().putInt("com.veltaren.android.sa.htmlWorkshop.user.lecture_orientation",
                Configuration.ORIENTATION_LANDSCAPE).commit();
        LectureFragment[] fragments = addFragments();
        for (LectureFragment fragment : fragments) {
            // In landscape the bar is expected to start hidden.
            assertEquals(View.GONE, fragment.mLectureActionBarBg.getVisibility());
            tap(fragment);
            assertEquals(View.VISIBLE, fragment.mLectureActionBarBg.getVisibility());
        }
        // Indexes 2 and 3 are the video and mashup fragments, following the array order in
        // addFragments.
        assertTrue(((VideoLectureFragment) fragments[2]).controller.isShowing());
        assertTrue(((VideoMashupLectureFragment) fragments[3]).controller.isShowing());
    }

    @Test
    public void tapLeavesTitleBarWithoutLandscape() {
        for (LectureFragment fragment : addFragments()) {
            assertEquals(View.VISIBLE, fragment.mLectureActionBarBg.getVisibility());
            // Without landscape the bar starts visible. It is hidden by hand so the assertion
            // below can show that a tap does not bring it back.
            fragment.mLectureActionBarBg.setVisibility(View.GONE);
            tap(fragment);
            assertEquals(View.GONE, fragment.mLectureActionBarBg.getVisibility());
        }
    }
}
