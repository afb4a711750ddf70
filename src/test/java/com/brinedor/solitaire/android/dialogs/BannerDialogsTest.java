package com.brinedor.solitaire.android.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;

import com.brinedor.adlib.ADManagerTest;
import com.brinedor.solitaire.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppHelper;

@RunWith(RobolectricTestRunner.class)
public class BannerDialogsTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ADManagerTest.ready(activity, "DialogBanner");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int contentChildren() {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount();
    }

    @Test
    public void rateDialogOpensTheStorePageAndMarksThePraiseWithItsBanner() {
        int before = contentChildren();
        FiveFractionDialog dialog = new FiveFractionDialog(activity);
        dialog.show();
        assertEquals(before + 1, contentChildren());
        dialog.findViewById(R.id.btn_rate).performClick();
        idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
        assertTrue(AppHelper.isAppPraised(activity));
        assertFalse(dialog.isShowing());
        assertEquals(before, contentChildren());

        // with no store app the tap closes the dialog and marks nothing
        activity.getSharedPreferences("app_setting", 0).edit().clear().commit();
        shadowOf(activity.getApplication()).checkActivities(true);
        FiveFractionDialog noStore = new FiveFractionDialog(activity);
        noStore.show();
        noStore.findViewById(R.id.btn_rate).performClick();
        assertFalse(noStore.isShowing());
        assertFalse(AppHelper.isAppPraised(activity));
        shadowOf(activity.getApplication()).checkActivities(false);
    }

    @Test
    public void choiceGridReportsTheItemAndARateLockedItemAsksFirst() {
        ChoiceGridDialog.SelectObject[] items = {
                new ChoiceGridDialog.SelectObject(10, R.drawable.star_gold),
                new ChoiceGridDialog.SelectObject(11, R.drawable.star_gray, true)};
        List<Integer> chosen = new ArrayList<>();
        ChoiceGridDialog dialog = new ChoiceGridDialog(activity, "Card back", items, 10);
        dialog.setNumColumns(2);
        dialog.setListener(chosen::add);
        dialog.show();
        GridView grid = dialog.findViewById(R.id.grid_view);

        grid.performItemClick(null, 1, 1);
        CommonDialog rate = (CommonDialog) ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        assertTrue(chosen.isEmpty());
        rate.findViewById(R.id.common_dlg_btn_right).performClick();
        idle();
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
        assertTrue(AppHelper.isAppPraised(activity));

        grid.performItemClick(null, 1, 1);
        assertEquals(List.of(1), chosen);
        assertFalse(dialog.isShowing());
    }
}
