package Helpers;

public class RunnableHelper {
    /**
     * One runnable that runs the given ones in order; null entries are skipped.
     */
    public static Runnable mergeRunnables(final Runnable... runnables) {
        return new Runnable() {
            @Override
            public void run() {
                for (Runnable r : runnables) {
                    if (r != null) r.run();
                }
            }
        };
    }
}
