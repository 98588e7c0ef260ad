// Stand-in for firebase-database (not served): the error a failed operation reports. The in-memory tree refuses
// nothing, so only a throwing transaction handler gives one.
package com.google.firebase.database;

public class DatabaseError {
    public static final int USER_CODE_EXCEPTION = -11;

    private final int code;
    private final String message;
    private final String details;

    private DatabaseError(int code, String message, String details) {
        this.code = code;
        this.message = message;
        this.details = details;
    }

    public static DatabaseError fromException(Throwable e) {
        return new DatabaseError(USER_CODE_EXCEPTION, "User code called from the Firebase Database runloop threw an exception:\n" + e, String.valueOf(e.getMessage()));
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getDetails() {
        return details;
    }

    public DatabaseException toException() {
        return new DatabaseException("Firebase Database error: " + message);
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
