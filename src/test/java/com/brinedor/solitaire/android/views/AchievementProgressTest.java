package com.brinedor.solitaire.android.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.solitaire.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AchievementProgressTest {

    private static int icon(AchievementProgress view, int id) {
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String text(AchievementProgress view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void progressFillsTheBarsAndLevelsOfTheCurrentCycle() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AchievementProgress view = new AchievementProgress(activity);
        view.setMax(30);

        view.setProgress(0);
        assertEquals(R.drawable.achievement_level_1, icon(view, R.id.progress_bar_image_level1));

        view.setProgress(45);
        assertEquals(R.drawable.achievement_level_1_reach, icon(view, R.id.progress_bar_image_level1));
        assertEquals(R.drawable.achievement_level_2_reach, icon(view, R.id.progress_bar_image_level2));
        assertEquals(R.drawable.achievement_level_3, icon(view, R.id.progress_bar_image_level3));
        assertEquals(10, ((AchieveProgressBar) view.findViewById(R.id.progress_bar_1)).getProgress());
        assertEquals(5, ((AchieveProgressBar) view.findViewById(R.id.progress_bar_2)).getProgress());
        assertEquals("x45", text(view, R.id.level_1_text));
        assertEquals("x2", text(view, R.id.level_2_text));
        assertEquals("x1", text(view, R.id.level_3_text));

        view.setProgress(60);
        assertEquals(R.drawable.achievement_level_4_reach, icon(view, R.id.progress_bar_image_level4));
        assertEquals(10, ((AchieveProgressBar) view.findViewById(R.id.progress_bar_3)).getProgress());

        List<Integer> levels = new ArrayList<>();
        view.setAchievementClickListener(levels::add);
        Thread.sleep(600);
        view.findViewById(R.id.progress_bar_image_level3).performClick();
        view.findViewById(R.id.progress_bar_image_level4).performClick();
        assertEquals(List.of(3), levels);
    }
}
