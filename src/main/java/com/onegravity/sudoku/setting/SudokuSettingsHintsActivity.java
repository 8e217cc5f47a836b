/*
 * Hints tab: the title and colour lists are both empty, so every setting it owns, the hint button
 * and one switch per solving technique, sits in the third list. That list is read only by the
 * restore dialog, which resets it in full when this tab, tagged "TAB4", is in front; the tab is
 * added only when VersionInfo.isGrabNPlay() is false. Lifecycle calls reach the base class and
 * then Kiwi, while activity results and dialogs go to Kiwi first.
 */
package com.onegravity.sudoku.setting;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.amazon.android.Kiwi;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SudokuSettingsHintsActivity
     extends SudokuSettingsTabActivity {
    
    /**
     * Empty, so getTitleSettings hands nothing to the base class and restoreDefaults skips this
     * list.
     */
    static List primarySettings = Collections.emptyList();
    
    static List secondarySettings = Collections.emptyList();
    
    /**
     * restoreDefaults resets these in this order, and a technique toggle that is not listed here
     * keeps its value when the tab is restored.
     */
    static List tertiarySettings = Arrays.asList(
            AppSetting.HINT_BUTTON,
            
            AppSetting.useFullHouse,
            AppSetting.useHiddenSingle,
            AppSetting.useHiddenPair,
            AppSetting.useHiddenTriple,
            AppSetting.useHiddenQuad,
            AppSetting.useNakedSingle,
            AppSetting.useNakedPair,
            AppSetting.useNakedTriple,
            AppSetting.useNakedQuad,
            AppSetting.useLockedCandidates,
            AppSetting.useXWing,
            AppSetting.useFinnedXWing,
            AppSetting.useSwordfish,
            AppSetting.useFinnedSwordfish,
            AppSetting.useJellyfish,
            AppSetting.useFinnedJellyfish,
            AppSetting.useWWing,
            AppSetting.useXYWing,
            AppSetting.useXYZWing,
            AppSetting.useWXYZWing,
            AppSetting.useVWXYZWing,
            AppSetting.useUVWXYZWing,
            AppSetting.useTUVWXYZWing,
            AppSetting.useSTUVWXYZWing,
            AppSetting.useRSTUVWXYZWing,
            AppSetting.useALCPairs,
            AppSetting.useALCTriple,
            AppSetting.useALCQuad,
            AppSetting.useSueDeCoq,
            AppSetting.useBUG,
            AppSetting.useUniquenessTest,
            AppSetting.useHiddenUniqueRectangle,
            AppSetting.useAvoidableRectangle,
            AppSetting.useAlignedPairExclusion,
            AppSetting.useAlignedTripleExclusion,
            AppSetting.useALSXZ,
            AppSetting.useALSXYWing,
            AppSetting.useXForcingChains,
            AppSetting.useXYForcingChains,
            AppSetting.useForcingChains,
            AppSetting.useCycles,
            AppSetting.useNishioForcingChains,
            AppSetting.useRegionForcingChains,
            AppSetting.useCellForcingChains,
            AppSetting.useDynamicContradictionChains,
            AppSetting.useDynamicDoubleForcingChains
    );
    
    @Override
    protected final List getTitleSettings() {
        return primarySettings;
    }

    @Override
    protected final List getColorSettings() {
        return secondarySettings;
    }
    
    /** android life cycle **/
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Kiwi gets the result first; the base class runs only when Kiwi returns false.
        if (!Kiwi.onActivityResult(this, requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base class creates the screen before Kiwi.onCreate runs.
        super.onCreate(savedInstanceState);
        Kiwi.onCreate(this, true);
    }

    @Override
    public Dialog onCreateDialog(final int id) {
        Dialog dialog = Kiwi.onCreateDialog(this, id);
        return dialog != null ? dialog : super.onCreateDialog(id);
    }

    @Override
    public Dialog onCreateDialog(final int id, final Bundle bundle) {
        Dialog dialog = Kiwi.onCreateDialog(this, id);
        return dialog != null ? dialog : super.onCreateDialog(id, bundle);
    }

    @Override
    public void onDestroy() {
        // The base teardown finishes before Kiwi.onDestroy is called.
        super.onDestroy();
        Kiwi.onDestroy(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Kiwi.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Kiwi.onResume(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        Kiwi.onStart(this);
    }
    
    @Override
    public void onStop() {
        super.onStop();
        Kiwi.onStop(this);
    }
}
