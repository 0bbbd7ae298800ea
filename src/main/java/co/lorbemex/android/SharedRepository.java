/*
 * Opens a private preferences file on construction without keeping it; instance holds only a weak
 * reference to a repository.
 */
package co.lorbemex.android;

import android.content.Context;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

public class SharedRepository {

    public static WeakReference<SharedRepository> instance;
    public SharedRepository(@NonNull Context context) {
        context.getSharedPreferences("co.lorbemex.android.data.shared.repo", Context.MODE_PRIVATE);
    }
}
