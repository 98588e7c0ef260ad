/*
 * Static helpers for Firebase Authentication and the profile records in the Realtime Database.
 * They cover registration, login, sign-in checks, password reset, reauthentication, password and
 * email changes, logout, account deletion and loading the public users list. Registration runs as
 * a chain: create the auth account, log in, save the public user record, save the full profile,
 * then continue. The methods share state through ProfileData.uid and through the "email_firebase"
 * preference. logIn writes that preference, changeEmail requires it and logOut clears it. Outcomes
 * are shown as popups, dialogs or toasts, and the caller's continuation usually runs only on
 * success.
 */
package net.priveno.focusapp.ui.pages.profile;

import CynoZa.InterruptableTaskHandler;

import Melrovan.SharedPrefsHelper;

import Helpers.ActionWithValue;
import Helpers.FB.FbChain2;
import Helpers.S;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import net.priveno.focusapp.R;
import net.priveno.focusapp.registersManagement.Json.ProfileData.PublicUser;
import net.priveno.focusapp.registersManagement.Json.ProfileData.UserData_JSON;
import net.priveno.focusapp.registersManagement.Json.ProjectData.ProjectDataJson;
import net.priveno.focusapp.registersManagement.Json.Tools2.BranchAdapter;
import net.priveno.focusapp.registersManagement.Json.Tools2.BranchArrayAdapter;
import net.priveno.focusapp.registersManagement.Json.Tools2.JNode;
import net.priveno.focusapp.ui.tools.Tools.Popup_native;
import net.priveno.focusapp.ui.tools.Tools.SpinnerPriveno.SimpleIOSDialog;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;

public class ProfileMethods {
    /**
     * aContinue runs only after the account is created, the login succeeds and both the public and
     * full profile saves succeed. Every failure stops the chain and shows a message instead.
     */
    public static void register(final UserData_JSON aToWriteA, final String aPass, final Runnable aContinue) {
        // Runs once createUserWithEmailAndPassword reports success.
        final Runnable next0 = new Runnable() {
            @Override
            public void run() {
                // Last step: passed to the public-user save as its success callback, so the full
                // profile is written only after the public record exists.
                final Runnable next1 = new Runnable() {
                    @Override
                    public void run() {
                        final Runnable onSaved = new Runnable() {
                            @Override
                            public void run() {
                                aContinue.run();
                            }
                        };
                        final ActionWithValue<DatabaseError> onFailure = new ActionWithValue<DatabaseError>() {
                            @Override
                            public void run(DatabaseError aError) {
                                Popup_native.forSimpleError(
                                        S.getString(R.string.failed, S.F.C1),
                                        aError.getMessage()
                                );
                            }
                        };

                        // Writes the whole profile at UserData_JSON.ref(). On failure, the
                        // database error message is shown and aContinue is not called.
                        aToWriteA.attempt_save(
                                false, UserData_JSON.ref(),
                                onSaved, onFailure
                        );
                    }
                };

                // Once logged in, publish the public part of the profile before saving the full profile
                final Runnable savePublicUser = new Runnable() {
                    @Override
                    public void run() {
                        // Relies on ProfileData.uid having been set by the login. In the shown
                        // code, the ProfileData auth listener and testAuth are what set it.
                        String uid = ProfileData.uid;
                        // Only first name, last name and email are copied into the public record
                        // under the users list.
                        PublicUser publicUser = new PublicUser();
                        publicUser.firstName.copyFrom(aToWriteA.firstName);
                        publicUser.lastName.copyFrom(aToWriteA.lastName);
                        publicUser.email.copyFrom(aToWriteA.email);

                        publicUser.attempt_save(
                                false, ProfileData.ref_usersList().child(uid),
                                next1,
                                new ActionWithValue<DatabaseError>() {
                                    @Override
                                    public void run(DatabaseError aError) {
                                        Popup_native.forSimpleError(
                                                S.getString(R.string.failed, S.F.C1),
                                                aError.getMessage()
                                        );
                                    }
                                }
                        );
                    }
                };

                // Logs in with the credentials just registered. If the login fails, a toast is
                // shown and neither profile record is saved.
                ProfileMethods.logIn(
                        aToWriteA.email.read(), aPass,
                        savePublicUser,
                        new ActionWithValue<Void>() {
                            @Override
                            public void run(Void aVoid) {
                                AppContext.toast_long(
                                        S.getString(R.string.errorLoggingIn, S.F.C1)
                                );
                            }
                        }
                );
            }
        };


        // Play services tasks call both listeners on failure. The complete listener shows the
        // exception message, and the failure listener adds a connection toast.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(aToWriteA.email.read(), aPass)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            next0.run();
                        } else {
                            try {
                                Popup_native.forSimpleError(
                                        S.getString(R.string.failed, S.F.C1),
                                        task.getException().getMessage()
                                );
                            } catch (NullPointerException e) {
                            }
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception aE) {
                        AppContext.toast_short(
                                S.getString(R.string.checkConnection, S.F.C1) + "!"
                        );
                    }
                })
        ;
    }

    /**
     * Reports through aThen whether a user is currently signed in. FirebaseAuth calls a newly
     * added state listener with the current state. ProfileData.uid is set when a user exists but
     * is not cleared when none does.
     */
    public static void testAuth(final ActionWithValue<Boolean> aThen) {
        final FirebaseAuth auth = FirebaseAuth.getInstance();

        AppContext.log("Known uid: " + auth.getUid());

        auth.addAuthStateListener(new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth aFirebaseAuth) {
                // Removing the listener inside its own callback makes it fire once. Without this,
                // aThen would run again on every later sign-in or sign-out.
                auth.removeAuthStateListener(this); //We only need this once here

                FirebaseUser currentUser = aFirebaseAuth.getCurrentUser();
                if (currentUser != null )
                    ProfileData.uid = currentUser.getUid();

                aThen.run(currentUser != null);
            }
        });
    }

    /**
     * Signs in with email and password behind an interruptible dialog. aDo runs on success, and
     * aDoNotLogged runs on a failed sign-in or a null password.
     */
    public static void logIn(
            final String aEmail,
            final String aPass,
            final Runnable aDo,
            @NonNull final ActionWithValue<Void> aDoNotLogged
    ) {
        AppContext.log("Attempted");
        // A null password fails straight away: aDoNotLogged gets null and no request is sent.
        if (aPass == null) {
            aDoNotLogged.run(null);
        } else {
            final FirebaseAuth auth = FirebaseAuth.getInstance();

            final InterruptableTaskHandler<Task<AuthResult>> handler = new InterruptableTaskHandler<>(
                    new ActionWithValue<Task<AuthResult>>() {
                        @Override
                        public void run(Task<AuthResult> task) {
                            AppContext.log(S.getString(R.string.successful, S.F.C1));
                            if (task.isSuccessful()) {
                                // On success the email is saved under "email_firebase", and the
                                // password is saved under its own key. changeEmail later refuses
                                // to run unless the email key is present.
                                SharedPreferences po = SharedPrefsHelper.getSharedPrefs();
                                po.edit()
                                        .putString("email_firebase", aEmail)
                                        .putString("password_firebase", aPass)
                                        .apply(
                                        );

                                aDo.run();
                            } else {
                                aDoNotLogged.run(null);
                            }
                        }
                    }
                    ,
                    new Runnable() {
                        @Override
                        public void run() {
                            auth.signOut();
                            AppContext.toast_long(
                                    S.getString(R.string.canceled, S.F.C1)
                            );
                        }
                    }
            );

            // The dialog is opened before the sign-in request is issued.
            handler.startDialog();

            auth.signInWithEmailAndPassword(aEmail, aPass).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(@NonNull Task<AuthResult> task) {
                    // The task result goes through the handler, not straight to the callbacks, so
                    // the success and failure branches above run from there.
                    handler.run(task);
                }
            })
            ;
        }
    }

    public static void claimProject(final ProjectDataJson aData, String aCode, final Runnable aWhenDone) {
        AppContext.toast_long("TODO"); //TODO claim project!
    }

    /**
     * Does a single read of the whole public users list and replaces the adapter's array with it.
     * aNextAction runs in both the success and the cancel case. When the read fails, an error
     * popup is shown and the array is left unchanged.
     */
    public static void fetchPublicUsersMap(
            final BranchArrayAdapter<PublicUser> aData,
            final Runnable aNextAction
    ) {
        ProfileData.ref_usersList().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot aSnapshot) {
                aData.array.loadFrom(aSnapshot, JNode.Behaviour.replace);
                aNextAction.run();
            }

            @Override
            public void onCancelled(DatabaseError aE) {
                Popup_native.forSimpleError(
                        S.getString(R.string.failed, S.F.C1),
                        aE.getMessage()
                );
                aNextAction.run();
            }
        });
    }

    /**
     * Sends the request and does not report any result back.
     */
    public static void resetPassword(String aGivenEmail) {
        FirebaseAuth.getInstance().sendPasswordResetEmail(aGivenEmail);
    }

    /**
     * Reauthenticates the signed-in user with the given credentials, and aContinue runs only if
     * that succeeds. With no signed-in user, a failure dialog is shown and nothing is sent. A
     * wrong password gives a failure dialog with the invalid-password message.
     */
    public static void validateAuth(String aEmail, String aPass, final Runnable aContinue) {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        FirebaseUser user = auth.getCurrentUser();

        if (user == null)
            SimpleIOSDialog.Utils.ForSimpleFailure().build();
         else {
            AuthCredential cred = EmailAuthProvider.getCredential(aEmail, aPass);

            user.reauthenticate(cred).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (task.isSuccessful()) //Verified!
                        aContinue.run();
                     else {
                        SimpleIOSDialog.Builder builder = SimpleIOSDialog.Utils.ForSimpleFailure();
                        builder.setMessage(S.getString(R.string.invalidPassword, S.F.C1));
                        builder.build(); //Invalid
                    }
                }
            });
        }
    }

    /**
     * Updates the signed-in user's password. On success, a success dialog is shown and then the
     * calling dialog is dismissed. On failure, only a failure dialog is shown, so the calling
     * dialog stays open.
     */
    public static void changePassword(final String aGivenPass, final Runnable dismissCallingDialog) {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        final FirebaseUser firebaseUser = auth.getCurrentUser();

        if (firebaseUser == null)
            SimpleIOSDialog.Utils.ForSimpleFailure().build();
         else {
            final SharedPreferences po = SharedPrefsHelper.getSharedPrefs();

            firebaseUser.updatePassword(aGivenPass).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> aTask) {
                    if (aTask.isSuccessful()) {
                        SimpleIOSDialog.Utils.ForSimpleSuccess().build();
                        dismissCallingDialog.run();
                    } else
                        SimpleIOSDialog.Utils.ForSimpleFailure().build();
                }
            })
            ;
        }
    }

    /**
     * Changes the email in Firebase Authentication first, and only on success writes the new email
     * into both the public record and the full profile. It needs a signed-in user and the stored
     * "email_firebase" preference; if either is missing, a failure dialog is shown.
     */
    public static void changeEmail(final Runnable aDismissDialog, final BranchAdapter<UserData_JSON> userAdapter, final String aNewEmail) {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        FirebaseUser firebaseUser = auth.getCurrentUser();

        if (firebaseUser == null)
            SimpleIOSDialog.Utils.ForSimpleFailure().build();
         else {
            final SharedPreferences po = SharedPrefsHelper.getSharedPrefs();

            if (po.getString("email_firebase", null) != null) {
                final Runnable updateDatabase = new Runnable() {
                    @Override
                    public void run() {
                        FbChain2 chain = new FbChain2();

                        // Built from ProfileData.uid, so that value must match the signed-in user.
                        final DatabaseReference ref = PublicUser.ref(ProfileData.uid);

                        final BranchAdapter<PublicUser> publicUserAdapter = new BranchAdapter<>(ref, PublicUser.class);

                        // Both branches are read before anything is written. That way the branch
                        // writes below carry every loaded field back with only the email replaced.
                        chain.new Link_read_branch(publicUserAdapter, null, null);
                        chain.new Link_read_branch(userAdapter, null, null);

                        chain.new Link_action(null, null) {
                            @Override
                            protected void action() {
                                publicUserAdapter.branch.email.write(aNewEmail);
                                userAdapter.branch.email.write(aNewEmail);
                            }
                        };

                        chain.new Link_write_nodeBranch(publicUserAdapter, null, null, false);
                        chain.new Link_write_nodeBranch(userAdapter, null, null, false);

                        // When the chain's runnable runs, it stores the new email in the
                        // preference, shows success and dismisses the dialog.
                        chain.start(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        po.edit().putString("email_firebase", aNewEmail).apply();

                                        SimpleIOSDialog.Utils.ForSimpleSuccess().build();
                                        aDismissDialog.run();
                                    }
                                }
                        );
                    }
                };

                //Run updateEmail
                firebaseUser.updateEmail(aNewEmail).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> aTask) {
                        //Update database if successful
                        if (aTask.isSuccessful()) //Verified!
                            updateDatabase.run();
                         else
                            SimpleIOSDialog.Utils.ForSimpleFailure().build();
                    }
                });
            } else
                SimpleIOSDialog.Utils.ForSimpleFailure().build();
        }
    }

    /**
     * Removes the stored email, since putString with null removes the key, and then signs out.
     * Until the next logIn, changeEmail will refuse to run.
     */
    public static void logOut() {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        final SharedPreferences po = SharedPrefsHelper.getSharedPrefs();

        SharedPreferences.Editor edit = po.edit();
        edit.putString("email_firebase", null);
        edit.apply();

        auth.signOut();
    }

    /**
     * Deletes the signed-in auth account and then removes its profile and public user records.
     * postUiAction runs only when the deletion succeeds.
     */
    public static void closeAccount(final Runnable postUiAction) {
        final FirebaseAuth auth = FirebaseAuth.getInstance();
        FirebaseUser user = auth.getCurrentUser();
        if (user == null) {
            SimpleIOSDialog.Utils.ForSimpleFailure().build();
        } else {
            // Both references are built before deletion, while ProfileData.uid is still set.
            // ref_meAsUser throws when uid is null.
            final DatabaseReference meAsUser = ProfileData.ref_meAsUser();
            final DatabaseReference meInUsersList = ProfileData.ref_usersList().child(ProfileData.uid);
            user.delete().addOnCompleteListener(
                    new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {
                                // setValue(null) deletes each node. These writes are not awaited,
                                // so the success dialog and postUiAction follow immediately.
                                meAsUser.setValue(null);
                                meInUsersList.setValue(null);
                                SimpleIOSDialog.Utils.ForSimpleSuccess().build();
                                postUiAction.run();
                            } else {
                                SimpleIOSDialog.Utils.ForSimpleFailure().build();
                            }
                        }
                    }
            );
        }
    }
}
