package com.onegravity.sudoku;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Test-only shadow: Robolectric's showDialog calls onPrepareDialog before the dialog is created, so the
 * dialog's views are missing there. This one lets Activity's own managed-dialog code run, as on a device.
 */
@Implements(Activity.class)
public class RealDialogs extends ShadowActivity {
    @RealObject private Activity activity;

    @Implementation protected void showDialog(int id) { real().showDialog(id); }
    @Implementation protected boolean showDialog(int id, Bundle args) { return real().showDialog(id, args); }
    @Implementation protected void dismissDialog(int id) { real().dismissDialog(id); }
    @Implementation protected void removeDialog(int id) { real().removeDialog(id); }

    private ActivityDirect real() { return reflector(ActivityDirect.class, activity); }

    @ForType(Activity.class)
    interface ActivityDirect {
        @Direct void showDialog(int id);
        @Direct boolean showDialog(int id, Bundle args);
        @Direct void dismissDialog(int id);
        @Direct void removeDialog(int id);
    }
}
