// Stand-in for firebase-auth (not served): an account of the in-memory FirebaseAuth.
package com.google.firebase.auth;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class FirebaseUser {
    private final FirebaseAuth auth;
    private final String uid;
    private String email;
    String password;

    FirebaseUser(FirebaseAuth auth, String uid, String email, String password) {
        this.auth = auth;
        this.uid = uid;
        this.email = email;
        this.password = password;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    /** An unsigned token naming the account and its validity (one hour from now). */
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        synchronized (auth) {
            if (!auth.accounts.containsValue(this))
                return Tasks.forException(new FirebaseAuthException("ERROR_USER_NOT_FOUND", "The user account has been deleted."));
            // forceRefresh is ignored and the token is unsigned (alg none), whereas the library's
            // ID tokens are signed by the server and a true forceRefresh fetches a new one.
            long now = System.currentTimeMillis() / 1000;
            String claims = "{\"user_id\":\"" + uid + "\",\"email\":\"" + email + "\",\"iat\":" + now + ",\"exp\":" + (now + 3600) + "}";
            String token = encode("{\"alg\":\"none\"}") + "." + encode(claims) + ".";
            return Tasks.forResult(new GetTokenResult(token));
        }
    }

    private static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    public Task<Void> reauthenticate(AuthCredential credential) {
        synchronized (auth) {
            if (!credential.email.equalsIgnoreCase(email) || !credential.password.equals(password))
                return Tasks.forException(new FirebaseAuthException("ERROR_WRONG_PASSWORD", "The password is invalid or the user does not have a password."));
            return Tasks.forResult(null);
        }
    }

    public Task<Void> updateEmail(String newEmail) {
        synchronized (auth) {
            // Takes effect at once with no recent-sign-in check, whereas the library can refuse
            // with FirebaseAuthRecentLoginRequiredException.
            String key = newEmail.trim().toLowerCase(Locale.ROOT);
            if (!key.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
                return Tasks.forException(new FirebaseAuthException("ERROR_INVALID_EMAIL", "The email address is badly formatted."));
            if (auth.accounts.containsKey(key) && auth.accounts.get(key) != this)
                return Tasks.forException(new FirebaseAuthException("ERROR_EMAIL_ALREADY_IN_USE", "The email address is already in use by another account."));
            auth.accounts.remove(email.toLowerCase(Locale.ROOT));
            email = newEmail.trim();
            auth.accounts.put(key, this);
            return Tasks.forResult(null);
        }
    }

    public Task<Void> updatePassword(String newPassword) {
        synchronized (auth) {
            if (newPassword == null || newPassword.length() < 6)
                return Tasks.forException(new FirebaseAuthException("ERROR_WEAK_PASSWORD", "The given password is invalid. [ Password should be at least 6 characters ]"));
            password = newPassword;
            return Tasks.forResult(null);
        }
    }

    /** Removes the account; if it is the signed-in one, the user is signed out. */
    public Task<Void> delete() {
        synchronized (auth) {
            auth.accounts.remove(email.toLowerCase(Locale.ROOT));
            if (auth.getCurrentUser() == this) auth.signIn(null);
            return Tasks.forResult(null);
        }
    }
}
