/*
 * Checks two custom controls. The two checkable views grow their scale when checked and go back to
 * 0.5 when unchecked. The list that does not scroll measures itself tall enough for all its rows
 * inside a ScrollView.
 */
package com.calrorio.cdr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ControlsTest {

    /**
     * Built anew for each test, since JUnit makes a new instance for every test method.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void checkingGrowsTheBigImageAndUncheckingResetsIt() {
        ChangeView view = new ChangeView(activity);
        ChangeView2 view2 = new ChangeView2(activity);
        view.setChecked(true);
        view2.setChecked(true);
        // Two seconds of looper time let the growth run; the scale must end between 0.89 and just
        // under 0.92.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(view.scale >= 0.89f && view.scale < 0.92f);
        assertTrue(view2.scale >= 0.89f && view2.scale < 0.92f);

        view.setChecked(false);
        view2.setChecked(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Zero tolerance: one second after unchecking, both scales are exactly 0.5.
        assertEquals(0.5f, view.scale, 0f);
        assertEquals(0.5f, view2.scale, 0f);
    }

    @Test
    public void noScrollListViewMeasuresEveryRow() {
        NoScrollListView list = new NoScrollListView(activity);
        String[] rows = new String[30];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = "row " + i;
        }
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));
        ScrollView parent = new ScrollView(activity);
        parent.addView(list, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        // The parent offers at most 800 pixels of height, yet the list must still report at least
        // 30 row heights, so no row is cut off.
        parent.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        View row = list.getAdapter().getView(0, null, list);
        // One row measured alone at the same width gives the row height to compare with.
        row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        assertTrue(list.getMeasuredHeight() >= rows.length * row.getMeasuredHeight());
    }
}
