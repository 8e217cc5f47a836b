/*
 * Callbacks for an enabled-state change, an Intent result and completion; Serializable, so every
 * implementation is too.
 */
package com.a.a.solver2;

import android.content.Intent;

import java.io.Serializable;

public interface ResultListener extends Serializable {

    public void onEnabledChanged(boolean enabled);

    public void onIntentResult(Intent intent);

    public void onComplete();
}
