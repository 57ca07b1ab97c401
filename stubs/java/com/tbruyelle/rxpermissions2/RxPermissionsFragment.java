// Stand-in for RxPermissions 0.10 (com.tbruyelle.rxpermissions2), written from the app's call sites.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;

import io.reactivex.ObservableEmitter;

/** Headless fragment that asks for permissions and hands each answer to the waiting emitter. */
public class RxPermissionsFragment extends Fragment {
    private final SparseArray<String[]> names = new SparseArray<>();
    private final SparseArray<ObservableEmitter<Permission>> emitters = new SparseArray<>();
    private int nextRequestCode = 1;

    void request(String[] permissions, ObservableEmitter<Permission> emitter) {
        int requestCode = nextRequestCode++;
        names.put(requestCode, permissions);
        emitters.put(requestCode, emitter);
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        String[] asked = names.get(requestCode);
        ObservableEmitter<Permission> emitter = emitters.get(requestCode);
        if (emitter == null) return;
        names.remove(requestCode);
        emitters.remove(requestCode);
        // An interrupted request comes back with no results: each permission counts as refused.
        for (int i = 0; i < asked.length; i++) {
            boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            emitter.onNext(new Permission(asked[i], granted,
                    !granted && shouldShowRequestPermissionRationale(asked[i])));
        }
        emitter.onComplete();
    }
}
