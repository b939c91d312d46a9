/*
 * Requests runtime permissions for callers and routes each outcome back to the caller's action.
 * requestPermissionsIfNecessaryForResult works out which requested permissions are not yet
 * granted. If none are missing it answers at once; otherwise it queues a pending entry and asks
 * the system. The activity's permission result must be passed to notifyPermissionsChange, which
 * settles every entry whose permissions are all granted or one of which is denied. The single
 * shared instance owns the queue, so entries stay queued until a result settles them.
 */
package com.dalvilix.wd.grant;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class PermissionsManager {

    /**
     * Every request uses this same code, so pending entries are matched by permission name, never
     * by request code.
     */
    private static final int REQUEST_CODE = 1;

    private static final PermissionsManager instance = new PermissionsManager();

    // 等待结果的申请: 动作和它还在等的权限
    private final List<PendingAction> mPendingActions = new ArrayList<>();

    private PermissionsManager() {
    }

    public static PermissionsManager getInstance() {
        return instance;
    }

    public boolean hasAllPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions, PermissionsResultAction action) {
        // A set, so a permission listed twice is requested and awaited only once.
        Set<String> missing = new HashSet<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            action.onGranted();
            return;
        }
        // The set is kept and shrinks as grants arrive; the entry is settled once it is empty.
        mPendingActions.add(new PendingAction(action, missing));
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
    }

    public void notifyPermissionsChange(String[] permissions, int[] results) {
        // Settled entries are collected first and their callbacks run after the loop. A callback
        // that starts a new request adds to mPendingActions, and that list must not change while
        // the iterator walks it.
        List<PendingAction> answered = new ArrayList<>();
        Iterator<PendingAction> iterator = mPendingActions.iterator();
        while (iterator.hasNext()) {
            PendingAction pending = iterator.next();
            for (int i = 0; i < permissions.length; i++) {
                // Results for permissions this entry is not waiting on are skipped, so one system
                // result can settle several entries.
                if (!pending.waiting.contains(permissions[i])) {
                    continue;
                }
                if (results[i] == PackageManager.PERMISSION_GRANTED) {
                    pending.waiting.remove(permissions[i]);
                } else {
                    // The first denial settles the entry, and later results in this batch are not
                    // looked at for it.
                    pending.denied = permissions[i];
                    break;
                }
            }
            // An entry with some permissions still unanswered stays queued for a later call.
            if (pending.denied != null || pending.waiting.isEmpty()) {
                iterator.remove();
                answered.add(pending);
            }
        }
        for (PendingAction pending : answered) {
            if (pending.denied != null) {
                pending.action.onDenied(pending.denied);
            } else {
                pending.action.onGranted();
            }
        }
    }

    private static class PendingAction {
        private final PermissionsResultAction action;
        private final Set<String> waiting;
        private String denied;

        PendingAction(PermissionsResultAction action, Set<String> waiting) {
            this.action = action;
            this.waiting = waiting;
        }
    }
}
