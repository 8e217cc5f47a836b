/*
 * Robolectric shadows that replace the default TabHost, TabSpec, ActivityGroup and TabActivity
 * shadows with empty ones, so that every call they do not implement reaches the real framework
 * code. The two activity shadows also inherit RealDialogs' direct dialog calls.
 */
package com.onegravity.sudoku;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Test-only shadows: Robolectric's TabHost/TabActivity shadows are fakes; these let the real framework code run. */
@SuppressWarnings("deprecation")
public final class RealTabs {
    private RealTabs() { }
    @Implements(TabHost.class)          public static class RealTabHost extends ShadowViewGroup { }
    @Implements(TabHost.TabSpec.class)  public static class RealTabSpec { }
    /**
     * Extending RealDialogs makes activity groups and tab activities show, dismiss and remove
     * managed dialogs through Activity's own code as well.
     */
    @Implements(ActivityGroup.class)    public static class RealActivityGroup extends RealDialogs { }
    @Implements(TabActivity.class)      public static class RealTabActivity extends RealActivityGroup { }
    /**
     * The class is named by string because it is not part of the public SDK; every intent is
     * reported as not being a sandbox-activity intent, whatever the context.
     */
    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
    public static class NoSdkSandboxActivities {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) { return false; }
    }
}
