// Stand-in for firebase-database (not served): transaction handler and results. The stand-in runs the handler
// once, atomically, on the current value of the in-memory tree.
package com.google.firebase.database;

public class Transaction {
    private Transaction() {
    }

    public interface Handler {
        Result doTransaction(MutableData currentData);

        void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData);
    }

    public static class Result {
        final MutableData data;

        private Result(MutableData data) {
            this.data = data;
        }

        public boolean isSuccess() {
            return data != null;
        }
    }

    public static Result success(MutableData resultData) {
        return new Result(resultData);
    }

    public static Result abort() {
        return new Result(null);
    }
}
