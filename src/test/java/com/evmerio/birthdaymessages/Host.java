/*
 * Resets the process-wide state that Robolectric carries from one test to the next. It also
 * registers the lifecycle provider that a real process would create, so every test starts with the
 * same ad, feed, file-provider and process-lifecycle state.
 */
package com.evmerio.birthdaymessages;

import androidx.core.content.FileProvider;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.google.android.gms.ads.MobileAds;
import com.moreappslibrary.MoreappsData;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The host's part that Robolectric does not do, for the start and the tests: Android creates the
 * manifest's providers in a fresh process, while Robolectric creates none and keeps the statics of
 * the libraries and stand-ins from one test to the next.
 */
final class Host {
    private Host() {
    }

    static void start() throws Exception {
        // With test fill off, no ad loads until a test turns it on, and the null feed means there
        // is no more-apps data.
        MobileAds.setTestFill(false);
        MoreappsData.setFeedForTests(null);
        ((Map<?, ?>) field(FileProvider.class, "sCache").get(null)).clear();
        // Zero counters, with pause and stop already marked as sent, make the next activity start
        // count as a fresh process ON_START.
        Object process = ProcessLifecycleOwner.get();
        field(ProcessLifecycleOwner.class, "mStartedCounter").set(process, 0);
        field(ProcessLifecycleOwner.class, "mResumedCounter").set(process, 0);
        field(ProcessLifecycleOwner.class, "mPauseSent").set(process, true);
        field(ProcessLifecycleOwner.class, "mStopSent").set(process, true);
        // This runs after the reset, so the owner attaches to the current application in its
        // cleared state.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, BuildConfig.APPLICATION_ID + ".lifecycle-process");
    }

    private static Field field(Class<?> owner, String name) throws NoSuchFieldException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
