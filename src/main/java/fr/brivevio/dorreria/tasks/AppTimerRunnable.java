package fr.brivevio.dorreria.tasks;

/** A screen driven by the application's one-second timer. */
public interface AppTimerRunnable {

    /** Called every second. */
    void executor();

    /**
     * Called when another screen takes the timer over.
     */
    void doFinalize();
}
