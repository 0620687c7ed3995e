/* Stand-in for Firebase Authentication: anonymous sign-in gives this install a user with a new uid. */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class FirebaseAuth {

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth firebaseAuth);
    }

    private static FirebaseAuth sInstance;
    private FirebaseUser currentUser;
    private final List<AuthStateListener> listeners = new ArrayList<>();

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance(FirebaseApp app) {
        if (sInstance == null) {
            sInstance = new FirebaseAuth();
        }
        return sInstance;
    }

    public static FirebaseAuth getInstance() {
        return getInstance(FirebaseApp.getInstance());
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInAnonymously() {
        synchronized (this) {
            if (currentUser == null) {
                currentUser = new FirebaseUser(UUID.randomUUID().toString().replace("-", "").substring(0, 28));
            }
        }
        notifyListeners();
        return Tasks.forResult(new AuthResult(currentUser));
    }

    public void addAuthStateListener(AuthStateListener listener) {
        synchronized (this) {
            listeners.add(listener);
        }
        listener.onAuthStateChanged(this);
    }

    public synchronized void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    private void notifyListeners() {
        List<AuthStateListener> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (AuthStateListener l : copy) {
            l.onAuthStateChanged(this);
        }
    }
}
