package com.brinedor.solitaire.adUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.brinedor.adlib.ADManager;
import com.brinedor.inapppay.IabHelper;
import com.brinedor.solitaire.android.HostApplication;
import com.brinedor.solitaire.android.R;
import com.brinedor.solitaire.android.dialogs.CommonDialog;
import com.brinedor.solitaire.android.dialogs.PRODialog;
import com.brinedor.solitaire.android.theme.GameTheme;
import com.brinedor.solitaire.android.theme.GameThemeManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Set;

import unnamed.AdPurchaseStore;
import unnamed.AdRemovalManager;

@RunWith(RobolectricTestRunner.class)
public class RemoveAdsTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReflectionHelpers.setStaticField(AdRemovalManager.class, "instance", null);
        HostApplication.awaitStart();
    }

    @After
    public void restore() {
        ReflectionHelpers.<Set<String>>getStaticField(IabHelper.class, "owned").clear();
        ADManager.getInstance().setAdEnable(true);
    }

    private static int lockedThemes() {
        int locked = 0;
        for (GameTheme theme : GameThemeManager.getInstance().getGameThemes()) {
            locked += theme.isLocked() ? 1 : 0;
        }
        return locked;
    }

    @Test
    public void theOfferShowsThePriceAndABuyEndsUnpaid() {
        AdRemovalManager manager = AdRemovalManager.getInstance(activity);
        manager.init();
        manager.attachActivity(activity);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof PRODialog);
        assertEquals("$1.99", ((TextView) offer.findViewById(R.id.pro_dlg_price)).getText().toString());

        offer.findViewById(R.id.pro_dlg_btn_buy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.ad_transacte_failed_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(manager.isAdsRemoved());
        assertTrue(ADManager.getInstance().isAdEnable());
        assertFalse(manager.onActivityResult(0, Activity.RESULT_OK, null));
    }

    @Test
    public void anOwnedProductTurnsAdsOffUnlocksThemesAndOffersARestart() {
        assertTrue(lockedThemes() > 0);
        ReflectionHelpers.<Set<String>>getStaticField(IabHelper.class, "owned").add("remove_ads");
        AdRemovalManager manager = AdRemovalManager.getInstance(activity);
        manager.init();
        assertTrue(manager.isAdsRemoved());
        assertFalse(ADManager.getInstance().isAdEnable());
        assertEquals(0, lockedThemes());

        manager.attachActivity(activity);
        assertTrue(ShadowDialog.getLatestDialog() instanceof CommonDialog);
        assertEquals(activity.getString(R.string.ad_restart_tip),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.common_dlg_text)).getText().toString());
    }

    @Test
    public void initTurnsAdsOffAtOnceForABuyer() {
        AdPurchaseStore.setAdPurchased(activity, "remove_ads", true);
        ADManager.getInstance().setAdEnable(true);
        AdRemovalManager.getInstance(activity).init();
        assertFalse(ADManager.getInstance().isAdEnable());
    }
}
