/*
 * On each finger lift over its view, shows the article fragment's landscape lecture title when the
 * saved lecture orientation is landscape and the action-bar background is gone.
 */
package unnamed;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;

import com.veltaren.android.lecture.ArticleLectureFragment;

public class ArticleTouchListener implements View.OnTouchListener {

    final ArticleLectureFragment fragment;

    public ArticleTouchListener(ArticleLectureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent){
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            SharedPreferences prefs = fragment.getUserSharedPreferences();
            // Portrait is the default, so nothing is shown until landscape has been saved.
            int orientation = prefs.getInt(
                    "com.veltaren.android.sa.htmlWorkshop.user.lecture_orientation",
                    Configuration.ORIENTATION_PORTRAIT);
            if (orientation == Configuration.ORIENTATION_LANDSCAPE
                    && fragment.mLectureActionBarBg.getVisibility() == View.GONE) {
                fragment.showLandscapeLectureTitle();
            }
        }

        // Returning false leaves the touch unconsumed, so the view's own handling still runs.
        return false;
    }

}
