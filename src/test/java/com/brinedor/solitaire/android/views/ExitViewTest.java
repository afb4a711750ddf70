package com.brinedor.solitaire.android.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.brinedor.adlib.ADManagerTest;
import com.brinedor.solitaire.android.HostApplication;
import com.brinedor.solitaire.android.R;
import com.brinedor.standin.GameServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExitViewTest {

    private static ExitView shownOn(Activity activity, List<String> calls) {
        ExitView.show(activity, new ExitView.ExitListener() {
            @Override
            public void onExit() {
                calls.add("exit");
            }

            @Override
            public void onCancel() {
                calls.add("cancel");
            }
        });
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (ExitView) content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void noCancelsMoreAppsShowsTheAdAndYesExits() throws Exception {
        GameServerStandIn.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ADManagerTest.ready(activity, "MoreApps");
        HostApplication.awaitStart();
        List<String> calls = new ArrayList<>();

        ExitView view = shownOn(activity, calls);
        view.findViewById(R.id.exit_no).performClick();
        assertNull(view.getParent());
        assertEquals(List.of("cancel"), calls);

        view = shownOn(activity, calls);
        view.findViewById(R.id.exit_more_apps).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        SecurityManager saved = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            view.findViewById(R.id.exit_yes).performClick();
            throw new AssertionError("yes did not end the process");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(saved);
        }
        assertEquals(List.of("cancel", "exit"), calls);
        assertTrue(activity.isFinishing());
    }
}
