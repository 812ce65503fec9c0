/*
 * Drives ChangeIconActivity through a full disguise toggle and back. The first click on the switch
 * shows a warning dialog whose OK button must be pressed; after that the stored is_disguise mode
 * is 4, alias 4 is enabled and alias 0 is disabled. A second click returns the mode to 0 and
 * re-enables alias 0 with no dialog step. aliasState maps a mode number to the launcher alias
 * component it checks.
 */
package com.ralvania.picmanager.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;

import apache.rio.kluas_base.utils.SPUtils;

import com.solverio.search.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The icon switch turns the calculator disguise on after the warning, and off again. */
@RunWith(RobolectricTestRunner.class)
public class ChangeIconActivityTest {

    @Test
    public void switchTurnsCalculatorIconOnThenOff() {
        ChangeIconActivity activity = Robolectric.buildActivity(ChangeIconActivity.class).setup().get();

        activity.findViewById(R.id.cb_change_icon).performClick();
        // Idling the main looper lets the warning dialog show first, so getLatestDialog returns it
        // and not null or an older dialog.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(com.tang.project.R.id.btn_ok).performClick();
        assertEquals(4, (int) SPUtils.get(activity, "is_disguise", 0));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, aliasState(activity, 4));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, aliasState(activity, 0));

        // No dialog is confirmed on the way back, so switching off takes effect on the click
        // alone.
        activity.findViewById(R.id.cb_change_icon).performClick();
        assertEquals(0, (int) SPUtils.get(activity, "is_disguise", 0));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, aliasState(activity, 0));
    }

    /**
     * The component name is the package plus ".Alias" plus the mode, so mode 4 gives
     * <package>.Alias4. A component never changed reports COMPONENT_ENABLED_STATE_DEFAULT, so the
     * asserts only pass if the activity set each state explicitly.
     */
    private static int aliasState(Context context, int mode) {
        return context.getPackageManager().getComponentEnabledSetting(
                new ComponentName(context.getPackageName(), context.getPackageName() + ".Alias" + mode));
    }
}
