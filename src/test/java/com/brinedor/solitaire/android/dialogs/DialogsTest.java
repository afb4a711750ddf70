package com.brinedor.solitaire.android.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.brinedor.solitaire.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void click(android.app.Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void renameHandsOnANonEmptyNameAndStaysOpenOnAnEmptyOne() {
        final List<String> names = new ArrayList<>();
        RenameDialog dialog = new RenameDialog(activity, new RenameDialog.RenameDlListener() {
            @Override
            public void confirm(String name) {
                names.add(name);
            }

            @Override
            public void cancel() {
                names.add("<cancel>");
            }
        });
        dialog.show();
        click(dialog, R.id.rename_dlg_btn_confirm);
        assertTrue(dialog.isShowing());
        assertTrue(names.isEmpty());
        ((EditText) dialog.findViewById(R.id.rename_dlg_editT)).setText("Ann");
        click(dialog, R.id.rename_dlg_btn_confirm);
        assertFalse(dialog.isShowing());
        assertEquals(List.of("Ann"), names);
    }

    @Test
    public void commonAndPriceDialogsReportTheButton() {
        final List<Integer> which = new ArrayList<>();
        CommonDialog common = new CommonDialog(activity, R.string.net_fault, R.string.cancel, R.string.ok, which::add);
        common.show();
        assertEquals(activity.getString(R.string.net_fault), ((TextView) common.findViewById(R.id.common_dlg_text)).getText().toString());
        click(common, R.id.common_dlg_btn_right);
        assertFalse(common.isShowing());
        common.show();
        click(common, R.id.common_dlg_btn_left);
        assertEquals(List.of(1, 0), which);

        which.clear();
        PRODialog price = new PRODialog(activity, "$1.99");
        price.setListener(which::add);
        price.show();
        assertEquals("$1.99", ((TextView) price.findViewById(R.id.pro_dlg_price)).getText().toString());
        click(price, R.id.pro_dlg_btn_close);
        assertTrue(which.isEmpty());
        price.show();
        click(price, R.id.pro_dlg_btn_buy);
        assertEquals(List.of(1), which);
        assertFalse(price.isShowing());
    }

    @Test
    public void recommendOpensTheInstalledAppOrElseItsStorePage() {
        RecommendDialog dialog = new RecommendDialog(activity);
        dialog.show();
        assertTrue(RecommendDialog.getHasRecommend(activity));

        ReflectionHelpers.callInstanceMethod(dialog, "startAdApp",
                ReflectionHelpers.ClassParameter.from(android.content.Context.class, activity),
                ReflectionHelpers.ClassParameter.from(String.class, "market://details?id=com.fgames.spider.solitairepro"));
        assertEquals("market://details?id=com.fgames.spider.solitairepro",
                shadowOf(activity).getNextStartedActivity().getDataString());

        PackageInfo info = new PackageInfo();
        info.packageName = "com.fgames.spider.solitairepro";
        shadowOf(activity.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(info.packageName, info.packageName + ".Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, filter);
        ReflectionHelpers.callInstanceMethod(dialog, "startAdApp",
                ReflectionHelpers.ClassParameter.from(android.content.Context.class, activity),
                ReflectionHelpers.ClassParameter.from(String.class, "market://details?id=com.fgames.spider.solitairepro"));
        assertEquals(info.packageName, shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void installDialogClosesOnItsCloseButton() {
        InstallDialog dialog = new InstallDialog(activity, 0);
        dialog.show();
        click(dialog, R.id.btn_install);
        assertTrue(dialog.isShowing());
        click(dialog, R.id.close);
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
